/*
 * Builds an abstract Swing form panel with one grid row per budget protection option: material
 * maintenance, garment setup, garment maintenance, garment loss and garment repair, plus
 * merchandise buyout when the plant has that module. The constructor first creates the widgets and
 * reads the module flag in initialize, then lays them out in jbInit, so the flag must be known
 * before layout. Ticking a checkbox asks the subclass for a price through setBudgetPrice, and
 * unticking marks that price field not applicable. Whether a field can be edited depends on both
 * the stored mode, checked through canEnable, and the row's checkbox.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Currency;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSLabel;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

public abstract class BudgetProtectionControls extends ABSGridBagPanel {

    /**
     * Loaded at the start of initialize, before any widget reads its label text from it.
     */
    public ABSResourceBundle res;

    public JABSCheckBox cbMaterialMaintenanceProtection;
    public JABSCheckBox cbSpecific;
    public JABSRealTextField txtMaintenancePercentage;
    public JABSRedisplayField txtCurrencyForMMP;
    public JABSRealTextField mmpPriceField;

    public JABSCheckBox cbGarmentSetupProtection;
    public JABSRedisplayField txtCurrencyForGSP;
    public JBudgetProtectionPriceField gspPriceField;

    public JABSCheckBox cbGarmentMaintenanceProtection;
    public JABSRedisplayField txtCurrencyForGMP;
    public JBudgetProtectionPriceField gmpPriceField;

    public JABSCheckBox cbGarmentLossProtection;
    public JABSRedisplayField txtCurrencyForGLP;
    public JBudgetProtectionPriceField glpPriceField;

    public JABSCheckBox cbGarmentRepairProtection;
    public JABSRedisplayField txtCurrencyForGRP;
    public JBudgetProtectionPriceField grpPriceField;

    /**
     * Set once in initialize from the module check. When it is false the merchandise buyout
     * widgets are never created and stay null, so every use of them is guarded by this flag.
     */
    public boolean hasMERCHANDISEBUYOUTCHARGE;
    public JABSCheckBox cbMerchandiseBuyoutProtection;
    public JABSRealTextField txtMBYOPPercentage;
    public JABSLabel lblPercentage;
    public JABSRedisplayField txtCurrencyForMBYOP;
    public JBudgetProtectionPriceField mbyopPriceField;

    /**
     * Defaults to 0, which canEnable treats as read-only, so all fields start disabled until
     * setMode stores 1 or 2.
     */
    private int mode;

    /**
     * Receives the price field and its component number, which match setPriceFields: 1 garment
     * maintenance, 2 garment setup, 3 garment loss, 4 garment repair, 5 merchandise buyout.
     */
    protected abstract void setBudgetPrice(JBudgetProtectionPriceField budgetPriceField, int priceComponent);

    protected abstract void setMMPercentage();

    protected abstract void actionMaterialMaintenance();

    protected abstract void actionTxtMBYOPPercentage();

    protected abstract void actionCbMerchandiseBuyoutProtection();

    /**
     * Both steps are protected and run inside this constructor, so a subclass override executes
     * before the subclass's own field initializers have run.
     */
    public BudgetProtectionControls() {
        initialize();
        jbInit();
    }

    /**
     * Components are placed by (row, column). Column 1 holds the checkbox, 2 the specific box, 3
     * the percentage, 4 the percent label, 5 the currency code and 6 the price. The garment rows
     * leave columns 2 to 4 empty.
     */
    protected void jbInit() {
        addComponent(cbMaterialMaintenanceProtection, 1, 1);
        addComponent(cbSpecific, 1, 2);
        addComponent(txtMaintenancePercentage, 1, 3);
        addComponent(txtCurrencyForMMP, 1, 5);
        addComponent(mmpPriceField, 1, 6);

        addComponent(cbGarmentSetupProtection, 2, 1);
        addComponent(txtCurrencyForGSP, 2, 5);
        addComponent(gspPriceField, 2, 6);

        addComponent(cbGarmentMaintenanceProtection, 3, 1);
        addComponent(txtCurrencyForGMP, 3, 5);
        addComponent(gmpPriceField, 3, 6);

        addComponent(cbGarmentLossProtection, 4, 1);
        addComponent(txtCurrencyForGLP, 4, 5);
        addComponent(glpPriceField, 4, 6);

        addComponent(cbGarmentRepairProtection, 5, 1);
        addComponent(txtCurrencyForGRP, 5, 5);
        addComponent(grpPriceField, 5, 6);

        if (hasMERCHANDISEBUYOUTCHARGE) {
            addComponent(cbMerchandiseBuyoutProtection, 6, 1);
            addComponent(txtMBYOPPercentage, 6, 3);
            addComponent(lblPercentage, 6, 4);
            addComponent(txtCurrencyForMBYOP, 6, 5);
            addComponent(mbyopPriceField, 6, 6);
        }
    }

    protected void initialize() {
        res = ABSResourceBundle.getBundle("BudgetProtection_Res");
        hasMERCHANDISEBUYOUTCHARGE = hasMERCHANDISEBUYOUTCHARGE();

        initializeMaterialMaintenanceProtection();
        initializeGarmentSetupProtection();
        initializeGarmentMaintenanceProtection();
        initializeGarmentLossProtection();
        initializeGarmentRepairProtection();
        if (hasMERCHANDISEBUYOUTCHARGE) {
            initializeMerchandiseBuyoutProtection();
        }
    }

    /**
     * A null currency leaves the currency codes as they were, but the enable state and the
     * component numbers are still refreshed.
     */
    public void setPriceFields(Currency currency) {
        if (currency != null) {
            txtCurrencyForMMP.setText(currency.getCode());
            txtCurrencyForGSP.setText(currency.getCode());
            txtCurrencyForGMP.setText(currency.getCode());
            txtCurrencyForGLP.setText(currency.getCode());
            txtCurrencyForGRP.setText(currency.getCode());
            if (hasMERCHANDISEBUYOUTCHARGE) {
                txtCurrencyForMBYOP.setText(currency.getCode());
            }
        }

        enablePriceFields();

        // These numbers must stay in step with the numbers passed to setBudgetPrice in the action
        // methods.
        gspPriceField.setPriceComponent(2);
        gmpPriceField.setPriceComponent(1);
        glpPriceField.setPriceComponent(3);
        grpPriceField.setPriceComponent(4);

        if (hasMERCHANDISEBUYOUTCHARGE) {
            mbyopPriceField.setPriceComponent(5);
        }
    }

    /**
     * A price field is editable only when the mode allows editing and its checkbox is ticked. An
     * unticked row is set not applicable whatever the mode, while a ticked row keeps its value.
     * The material maintenance price field is not touched here and stays disabled from its
     * creation.
     */
    public void enablePriceFields() {
        boolean canEnable = canEnable();
        gspPriceField.setEnabled(canEnable && cbGarmentSetupProtection.isSelected());
        gmpPriceField.setEnabled(canEnable && cbGarmentMaintenanceProtection.isSelected());
        glpPriceField.setEnabled(canEnable && cbGarmentLossProtection.isSelected());
        grpPriceField.setEnabled(canEnable && cbGarmentRepairProtection.isSelected());
        if (hasMERCHANDISEBUYOUTCHARGE) {
            mbyopPriceField.setEnabled(canEnable && cbMerchandiseBuyoutProtection.isSelected());
        }

        if (!cbGarmentSetupProtection.isSelected()) {
            gspPriceField.setNotApplicable();
        }
        if (!cbGarmentMaintenanceProtection.isSelected()) {
            gmpPriceField.setNotApplicable();
        }
        if (!cbGarmentLossProtection.isSelected()) {
            glpPriceField.setNotApplicable();
        }
        if (!cbGarmentRepairProtection.isSelected()) {
            grpPriceField.setNotApplicable();
        }
        if (hasMERCHANDISEBUYOUTCHARGE) {
            if (!cbMerchandiseBuyoutProtection.isSelected()) {
                mbyopPriceField.setNotApplicable();
            }
        }
    }

    /**
     * Runs when the setup checkbox is clicked. Ticking it in read-only mode still fetches the
     * price through setBudgetPrice, but the field stays disabled.
     */
    protected void actionGarmentSetup() {
        gspPriceField.setEnabled(canEnable() && cbGarmentSetupProtection.isSelected());
        if (cbGarmentSetupProtection.isSelected()) {
            setBudgetPrice(gspPriceField, 2);
        } else {
            gspPriceField.setNotApplicable();
        }
    }

    protected void actionGarmentMaintenance() {
        gmpPriceField.setEnabled(canEnable() && cbGarmentMaintenanceProtection.isSelected());
        if (cbGarmentMaintenanceProtection.isSelected()) {
            setBudgetPrice(gmpPriceField, 1);
        } else {
            gmpPriceField.setNotApplicable();
        }
    }

    protected void actionGarmentLoss() {
        glpPriceField.setEnabled(canEnable() && cbGarmentLossProtection.isSelected());
        if (cbGarmentLossProtection.isSelected()) {
            setBudgetPrice(glpPriceField, 3);
        } else {
            glpPriceField.setNotApplicable();
        }
    }

    protected void actionGarmentRepair() {
        grpPriceField.setEnabled(canEnable() && cbGarmentRepairProtection.isSelected());
        if (cbGarmentRepairProtection.isSelected()) {
            setBudgetPrice(grpPriceField, 4);
        } else {
            grpPriceField.setNotApplicable();
        }
    }

    /**
     * The percentage field opens only when the mode allows editing and the specific box is ticked;
     * the material maintenance percentage is then recalculated by the subclass.
     */
    protected void actionSpecificPercentage() {
        txtMaintenancePercentage.setEnabled(canEnable() && cbSpecific.isSelected());
        setMMPercentage();
    }

    /**
     * The rent type is read with the current UNDERUSE module flag, so the same product can yield a
     * different type on another plant.
     */
    protected GenericPrice getRentPrice(ProductListPerCustomer plpc) {
        GenericPrice genericPrice = null;
        int rentType = plpc.getRentType(hasUnderUse());
        // these rent types use the current price of component 2; all others need a single change-per-week price
        if (rentType == 1 || rentType == 5
                || rentType == 6 || rentType == 7
                || rentType == 10) {
            // Takes the current price of component 2; this may be null if the product has none.
            genericPrice = plpc.getCurrentPrice(2);
        } else {
            // In the other rent types a price is returned only when there is exactly one
            // change-per-week price. For example, a list of two prices, an empty list or null all
            // give null.
            ArrayList<GenericPrice> allChangePerWeekPrices = plpc.getAllChangePerWeekCurrentPrices();
            if (allChangePerWeekPrices != null && allChangePerWeekPrices.size() == 1) {
                genericPrice = allChangePerWeekPrices.get(0);
            }
        }
        return genericPrice;
    }

    /**
     * Unticks every option, marks the garment prices not applicable and empties the percentages.
     * It ends with enablePriceFields so the enabled state matches the now unticked boxes.
     */
    public void clearFields() {
        cbGarmentSetupProtection.setSelected(false);
        cbGarmentMaintenanceProtection.setSelected(false);
        cbGarmentLossProtection.setSelected(false);
        cbGarmentRepairProtection.setSelected(false);
        cbMaterialMaintenanceProtection.setSelected(false);
        gspPriceField.setNotApplicable();
        gmpPriceField.setNotApplicable();
        glpPriceField.setNotApplicable();
        grpPriceField.setNotApplicable();
        txtMaintenancePercentage.setText(null);
        if (hasMERCHANDISEBUYOUTCHARGE) {
            cbMerchandiseBuyoutProtection.setSelected(false);
            txtMBYOPPercentage.setText(null);
            mbyopPriceField.setNotApplicable();
        }
        enablePriceFields();
    }

    /**
     * Clicking the material maintenance checkbox only triggers the subclass percentage
     * calculation; the specific box's enabled state is not changed here.
     */
    private void initializeMaterialMaintenanceProtection() {
        cbMaterialMaintenanceProtection = new JABSCheckBox();
        cbMaterialMaintenanceProtection.setText(res.getString("cbMaterialMaintenanceProtection"));
        cbMaterialMaintenanceProtection.addActionListener(e -> setMMPercentage());

        cbSpecific = new JABSCheckBox();
        cbSpecific.setText(res.getString("cbSpecific") + " %");
        // During construction the mode is still 0, so canEnable is false and the specific box
        // starts disabled.
        cbSpecific.setEnabled(canEnable() && cbMaterialMaintenanceProtection.isSelected());
        cbSpecific.addActionListener(e -> actionSpecificPercentage());

        txtMaintenancePercentage = new JABSRealTextField(5, 1);
        txtMaintenancePercentage.setPositive(true);
        // Depends on the specific box's enabled state, which is false at construction, so this
        // field also starts disabled.
        txtMaintenancePercentage.setEnabled(canEnable() && cbSpecific.isEnabled());
        txtMaintenancePercentage.setPreferredSize(SHORT_FIELD);
        // Both losing focus and pressing Enter call actionMaterialMaintenance, so a value
        // confirmed with Enter and then left is handled twice.
        txtMaintenancePercentage.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                super.focusLost(e);
                actionMaterialMaintenance();
            }
        });
        txtMaintenancePercentage.addActionListener(e -> actionMaterialMaintenance());

        txtCurrencyForMMP = new JABSRedisplayField();
        txtCurrencyForMMP.setPreferredSize(SHORT_3_FIELD);

        // Used only for display: it is disabled here and no code in this class enables it.
        mmpPriceField = new JABSRealTextField(6, 3);
        mmpPriceField.setEnabled(false);
        mmpPriceField.setPositive(true);
        mmpPriceField.setPreferredSize(SHORT_2_FIELD);
    }

    private void initializeGarmentSetupProtection() {
        cbGarmentSetupProtection = new JABSCheckBox();
        cbGarmentSetupProtection.setText(res.getString("cbGarmentSetupProtection"));
        cbGarmentSetupProtection.addActionListener(e -> actionGarmentSetup());

        txtCurrencyForGSP = new JABSRedisplayField();
        txtCurrencyForGSP.setPreferredSize(SHORT_3_FIELD);

        gspPriceField = new JBudgetProtectionPriceField(9);
        gspPriceField.setPreferredSize(SHORT_2_FIELD);
    }

    private void initializeGarmentMaintenanceProtection() {
        cbGarmentMaintenanceProtection = new JABSCheckBox();
        cbGarmentMaintenanceProtection.setText(res.getString("cbGarmentMaintenanceProtection"));
        cbGarmentMaintenanceProtection.addActionListener(e -> actionGarmentMaintenance());

        txtCurrencyForGMP = new JABSRedisplayField();
        txtCurrencyForGMP.setPreferredSize(SHORT_3_FIELD);

        gmpPriceField = new JBudgetProtectionPriceField(9);
        gmpPriceField.setPreferredSize(SHORT_2_FIELD);
    }

    private void initializeGarmentLossProtection() {
        cbGarmentLossProtection = new JABSCheckBox();
        cbGarmentLossProtection.setText(res.getString("cbGarmentLossProtection"));
        cbGarmentLossProtection.addActionListener(e -> actionGarmentLoss());

        txtCurrencyForGLP = new JABSRedisplayField();
        txtCurrencyForGLP.setPreferredSize(SHORT_3_FIELD);

        glpPriceField = new JBudgetProtectionPriceField(9);
        glpPriceField.setPreferredSize(SHORT_2_FIELD);
    }

    /**
     * Creates the merchandise buyout row. It is called only when the module flag is true.
     */
    private void initializeMerchandiseBuyoutProtection() {
        cbMerchandiseBuyoutProtection = new JABSCheckBox();
        cbMerchandiseBuyoutProtection.setText(res.getString("cbMerchandiseBuyoutProtection"));
        cbMerchandiseBuyoutProtection.addActionListener(ev -> actionCbMerchandiseBuyoutProtection());

        txtMBYOPPercentage = new JABSRealTextField(5, 1);
        txtMBYOPPercentage.setEnabled(false);
        txtMBYOPPercentage.setPositive(true);
        // Limits the buyout percentage to the range 0 to 100 inclusive.
        txtMBYOPPercentage.setMinValue(0.0);
        txtMBYOPPercentage.setMaxValue(100.0);
        txtMBYOPPercentage.setPreferredSize(SHORT_2_FIELD);
        // A listener registered without a property name receives every bound property change of
        // the field, not only value changes, so the subclass action can also run on changes such
        // as the enabled state.
        txtMBYOPPercentage.addPropertyChangeListener(ev -> actionTxtMBYOPPercentage());

        lblPercentage = new JABSLabel();
        lblPercentage.setText(res.getString("lblPercentage"));
        lblPercentage.setPreferredSize(new Dimension(10, 19));

        txtCurrencyForMBYOP = new JABSRedisplayField();
        txtCurrencyForMBYOP.setPreferredSize(SHORT_3_FIELD);

        mbyopPriceField = new JBudgetProtectionPriceField(9);
        mbyopPriceField.setPreferredSize(SHORT_2_FIELD);
    }

    private void initializeGarmentRepairProtection() {
        cbGarmentRepairProtection = new JABSCheckBox();
        cbGarmentRepairProtection.setText(res.getString("cbGarmentRepairProtection"));
        cbGarmentRepairProtection.addActionListener(e -> actionGarmentRepair());

        txtCurrencyForGRP = new JABSRedisplayField();
        txtCurrencyForGRP.setPreferredSize(SHORT_3_FIELD);

        grpPriceField = new JBudgetProtectionPriceField(9);
        grpPriceField.setPreferredSize(SHORT_2_FIELD);
    }

    /**
     * Any exception from the module lookup is logged and treated as no module. The lookup is
     * repeated on every getRentPrice call.
     */
    private boolean hasUnderUse() {
        boolean underUse = false;
        try {
            underUse = ProxyAppServer.getInstance().hasModuleForCurrentPlant("UNDERUSE");
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Cannot check module UNDERUSE");
        }
        return underUse;
    }

    /**
     * Errors are logged and read as false, which hides the buyout row. It is called only once from
     * initialize, so a later module change does not alter an existing panel.
     */
    private boolean hasMERCHANDISEBUYOUTCHARGE() {
        boolean merchandisebuyoutcharge = false;
        try {
            merchandisebuyoutcharge = ProxyAppServer.getInstance().hasModuleForCurrentPlant("MERCHANDISEBUYOUTCHARGE");
        } catch (Exception ex) {
            ExceptionHandler.handleWithLogOnly(ex, "Cannot check module MERCHANDISEBUYOUTCHARGE");
        }
        return merchandisebuyoutcharge;
    }

    /**
     * Only stores the value. Callers must then call enablePriceFields or setPriceFields for the
     * widgets to reflect the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Modes 1 and 2 allow editing; every other value, including the default 0, keeps fields
     * read-only.
     */
    public boolean canEnable() {
        return mode == 2 || mode == 1;
    }

}
