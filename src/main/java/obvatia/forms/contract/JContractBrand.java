/*
 * Edits a ContractBrand: a code and a description field, plus four tabbed child tables for
 * products, customers, emblem templates and wearer functions. mapObjectToScreen fills the fields
 * and populates each table from the brand's lists, and mapScreenToObject copies the text and each
 * table's data array back. setMode passes the same mode to all four tables. create and store show
 * a duplicate-brand message on a unique-constraint failure and rethrow it. Both constructors start
 * from a new, empty ContractBrand.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractBrand;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JContractBrand extends JABSPresentationObjectGeneric<ContractBrand> {
    private transient ABSResourceBundle res;
    private JLabel lblCode;
    private JABSStringTextField txtCode;
    private JLabel lblDescription;
    private JABSStringTextField txtDescription;
    private ContractProductBrandTable contractProductBrandTable;
    private ContractCustomerBrandTable contractCustomerBrandTable;
    private ContractEmbTempBrandTable contractEmbTempBrandTable;
    private ContractWearerFuncBrandTable contractWearerFuncBrandTable;

    public JContractBrand() {
        ContractBrand brand = new ContractBrand();
        this.setCurrentObject(brand);
    }

    public JContractBrand(int mode, int accessLevel, DataEntryFormIC dataEntryFormIC) {
        super(mode, accessLevel, dataEntryFormIC);
        ContractBrand brand = new ContractBrand();
        this.setCurrentObject(brand);
    }

    /**
     * Run from jbInit, so the bundle, fields and tables stay null until then. Each table receives
     * this form as its parent.
     */
    private void initialize() {
        this.res = ABSResourceBundle.getBundle("ContractBrand_Res");
        this.lblCode = new JLabel(this.res.getString("lblCode"));
        this.txtCode = new JABSStringTextField();
        this.txtCode.setName("txtCode");
        this.txtCode.setNotNull(true);
        this.txtCode.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        // Code is limited to 15 characters and description to 50, and both are marked as required.
        this.txtCode.setNoOfChars(15);
        this.lblCode.setLabelFor(this.txtCode);
        this.lblDescription = new JLabel(this.res.getString("lblDescription"));
        this.txtDescription = new JABSStringTextField();
        this.txtDescription.setName("txtDescription");
        this.txtDescription.setNoOfChars(50);
        this.txtDescription.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        this.txtDescription.setNotNull(true);
        this.lblDescription.setLabelFor(this.txtDescription);
        this.contractProductBrandTable = new ContractProductBrandTable(this);
        this.contractCustomerBrandTable = new ContractCustomerBrandTable(this);
        this.contractEmbTempBrandTable = new ContractEmbTempBrandTable(this);
        this.contractWearerFuncBrandTable = new ContractWearerFuncBrandTable(this);
    }

    protected void jbInit() {
        this.initialize();
        ABSGridBagPanel gridBagPanel = new ABSGridBagPanel();
        gridBagPanel.addComponent(this.lblCode, 1, 1);
        gridBagPanel.addComponent(this.txtCode, 1, 2);
        gridBagPanel.addComponent(this.lblDescription, 2, 1);
        gridBagPanel.addComponent(this.txtDescription, 2, 2);
        JPanel panelDummy = new JPanel();
        panelDummy.setLayout(new BorderLayout());
        // "Before" is BorderLayout.BEFORE_LINE_BEGINS, which keeps the code and description grid
        // at the leading edge instead of stretching it across the width.
        panelDummy.add(gridBagPanel, "Before");
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(this.res.getString("titleProducts"), this.contractProductBrandTable);
        tabbedPane.add(this.res.getString("titleCustomers"), this.contractCustomerBrandTable);
        tabbedPane.add(this.res.getString("titleEmblemTemplates"), this.contractEmbTempBrandTable);
        tabbedPane.addTab(this.res.getString("titleWearerFunctions"), this.contractWearerFuncBrandTable);
        this.setLayout(new BorderLayout());
        this.add(panelDummy, "North");
        this.add(tabbedPane, "Center");
    }

    protected void mapObjectToScreen(ContractBrand po) {
        // In mode 1, when the parent is a Contract, the brand is stamped with that contract's ID
        // before it is displayed.
        if (this.getMode() == 1 && this.getParentObject() instanceof Contract) {
            po.setContractID(this.getParentObject().getID());
        }

        this.txtCode.setText(po.getCode());
        this.txtDescription.setText(po.getDescription());
        this.contractProductBrandTable.getTableModel().populate(po.getContractProducts());
        this.contractCustomerBrandTable.getTableModel().populate(po.getContractCustomers());
        this.contractWearerFuncBrandTable.getTableModel().populate(po.getContractWearerFunctions());
        this.contractEmbTempBrandTable.getTableModel().populate(po.getContractEmblemTemplates());
    }

    protected void mapScreenToObject(ContractBrand po) {
        po.setCode(this.txtCode.getText());
        po.setDescription(this.txtDescription.getText());
        po.setContractProducts(this.contractProductBrandTable.getTableModel().getDataArray());
        po.setContractCustomers(this.contractCustomerBrandTable.getTableModel().getDataArray());
        po.setContractEmblemTemplates(this.contractEmbTempBrandTable.getTableModel().getDataArray());
        po.setContractWearerFunctions(this.contractWearerFuncBrandTable.getTableModel().getDataArray());
    }

    /**
     * Relies on jbInit having built the four tables; each one gets the same mode as the form.
     */
    public void setMode(int mode) {
        super.setMode(mode);
        this.contractCustomerBrandTable.setMode(mode);
        this.contractProductBrandTable.setMode(mode);
        this.contractEmbTempBrandTable.setMode(mode);
        this.contractWearerFuncBrandTable.setMode(mode);
    }

    /**
     * The message is shown before the exception is rethrown, so the caller still sees the failure.
     */
    public void create() throws Exception {
        try {
            super.create();
        } catch (UniqueConstrainedException e) {
            this.showUniqueErrorMessage();
            throw e;
        }
    }

    public void store() throws Exception {
        try {
            super.store();
        } catch (UniqueConstrainedException e) {
            this.showUniqueErrorMessage();
            throw e;
        }
    }

    /**
     * Uses the bundle loaded in initialize, so it works only after jbInit has run.
     */
    private void showUniqueErrorMessage() {
        JOptionPane.showMessageDialog(this, this.res.getString("msgDuplicateBrand"), this.res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
    }
}
