/*
 * Lists the customers under a contract with whether each one complies with one contract field, and
 * lets the user push that field's contract value onto the selected customers or onto all of them.
 * The parent form configures the table through its setters: the contract, the field name, the
 * value to enforce, the price history and the compliancy label. It then fills the rows with
 * populate. Enforcing writes the value to the server one customer at a time, updates each row's
 * DTO, and flags the field as compliant for that customer. It then refreshes the label and the
 * table. A details button opens one of two dialogs, depending on whether the current field is a
 * group attribute or a single field.
 */
package obvatia.forms.contract;

import obvatia.bl.POCodeDescription;
import obvatia.bl.billing.CustomerBillingComment;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractPrice;
import obvatia.bl.contract.IContractFields;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.bl.customer.CustomerExtraInfo;
import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.ReasonCode;
import obvatia.dto.contract.DTOContractCompliancyDetails;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.models.customer.CompliancyRuleCustomersTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSCompliancyLabel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.AmountCellRenderer;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.RealCellEditor;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Acts as its own table selection listener, so the toolbar buttons are enabled again each time the
 * selection changes.
 */
public class CompliancyRuleCustomersTable extends JABSTablePanel implements ListSelectionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Shares one resource bundle between the button texts, the title and the cell renderer's
     * "compliant" text. The renderer's colouring depends on matching that text.
     */
    private ABSResourceBundle res = ABSResourceBundle.getBundle("ContractComponents_Res");
    public JABSButton btnEnforceSelected;
    public JABSButton btnEnforceAll;
    public JABSButton btnDetails;
    /**
     * Internal name of the contract field the table is currently showing. Every branch of
     * enforceContractCustomers and both details paths choose their behaviour by comparing this
     * name with IContractFields names.
     */
    public String currentFieldName;
    /**
     * Value to enforce for the current field. Its runtime type depends on the field: a
     * PaymentTerms, an InvoiceFrequency, a Boolean, an Integer, a String amount, a comment object,
     * a budget protection component and so on. Each enforce branch casts it to the type it
     * expects.
     */
    private Object fieldValue;
    /**
     * One-way switch set by setDisabledEnforceButtons. Nothing here sets it back to false, so once
     * it is set, both enforce buttons stay disabled for the life of the panel.
     */
    private boolean isDisabledEnforceButtons = false;
    private Contract contract;
    /**
     * Price history for the current field. The prep-charge enforce branch rebuilds customer prices
     * from it, and the attribute details dialog displays it.
     */
    private List<DTOContractCompliancyDetails> contractCompliancyHistory;
    /**
     * Must be set through setCompliancyyLabel before any enforce action, because
     * enforceContractCustomers calls refreshCompliancy on it after every run.
     */
    private JABSCompliancyLabel label;
    /**
     * Both detail dialogs are created on first use and then reused; each opening only resets their
     * attribute and contract.
     */
    private ContractCompliancyDetailsDialog contractCompliancyDetailsDlg;
    private ProductCompliancyStatusDialog productCompliancyStatusDlg;

    public CompliancyRuleCustomersTable(JABSPresentationObject parentPresentationObject) {
        // Hands two fixed arguments to JABSTablePanel, whose meaning is defined there.
        super(false, 102);
        // Copies the parent's access level. enableDisableToolbarButtons enables enforcing only
        // when this level is 0.
        setAccessLevel(parentPresentationObject.getAccessLevel());
        setParentPresentationObject(parentPresentationObject);
        setDelFromDatabase(true);
        // Multiple-interval selection lets the user pick any set of customers for the
        // enforce-selected button.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Registers this panel on the selection model, so valueChanged updates the button states
        // after each selection change.
        table.getSelectionModel().addListSelectionListener(this);
        setTitle(res.getString("titleCustomers"));
    }

    @Override
    protected void createActionsAndButtons() {
        super.createActionsAndButtons();

        // If this override is reached from a superclass constructor, the field initializer for res
        // has not run yet, so the bundle is loaded here before the button text needs it.
        if (res == null) {
            res = ABSResourceBundle.getBundle("ContractComponents_Res");
        }
        
        btnEnforceSelected = new JABSButton(true);
        btnEnforceSelected.setName("btnEnforceSelected");
        btnEnforceSelected.setTABTraverseable(false);
        btnEnforceSelected.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/thunderbolt.png"));
        btnEnforceSelected.addActionListener(e -> {
            // Collects the selected view rows. Each one is converted to a model row before the DTO
            // is fetched, so the right customers are picked even when the view is sorted or
            // filtered differently from the model.
            int[] selectedRows = table.getSelectedRows();
            // With no selection the action does nothing. The button is normally disabled in that
            // state anyway.
            if (selectedRows == null || selectedRows.length == 0) {
                return;
            }
            List<DTOCustomerContractCompliancy> list = new ArrayList<>();
            for (int i = 0; i < selectedRows.length; i++) {
                list.add((DTOCustomerContractCompliancy) tableModel
                        .getObjectAt(table.convertViewRowToModelRow(selectedRows[i])));
            }
            enforceContractCustomers(currentFieldName, list);
        });
        
        btnEnforceAll = new JABSButton(true);
        btnEnforceAll.setName("btnEnforceAll");
        btnEnforceAll.setTABTraverseable(false);
        btnEnforceAll.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Process.gif"));
        // Enforces on every row held by the model, not only on the visible or selected rows.
        btnEnforceAll.addActionListener(ev -> enforceContractCustomers(currentFieldName, tableModel.getDataArray()));
        
        btnDetails = new JABSButton(true);
        btnDetails.setName("btnDetails");
        btnDetails.setText(res.getString("btnDetails"));
        btnDetails.setTABTraverseable(false);
        btnDetails.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/find.gif"));
        btnDetails.addActionListener(ev -> actionShowDetails());
    }
    
    /**
     * Group attributes go to the product compliancy status dialog. Any other field goes to the
     * single-attribute details dialog, which enableDisableToolbarButtons enables only for the
     * prep-charge price field.
     */
    protected void actionShowDetails() {
        if (isGroupAttribute()) {
            actionShowDetailsGroupAttribute();
        } else {
            actionShowDetailsAttribute();
        }
    }
    
    protected void actionShowDetailsGroupAttribute() {
        // The dialog is built once, with this table's model, and reused. The group attribute and
        // the contract are pushed into its presentation object each time, so it always reflects
        // the current field.
        if (productCompliancyStatusDlg == null) {
            try {
                productCompliancyStatusDlg = new ProductCompliancyStatusDialog(1, tableModel);
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
        
        ((JProductCompliancyStatus) productCompliancyStatusDlg.getPresentationObject())
                .setGroupAttribute(currentFieldName);
        ((JProductCompliancyStatus) productCompliancyStatusDlg.getPresentationObject())
                .setContract(contract);
        // TOOLKIT_EXCLUDE keeps the dialog from being blocked by toolkit-modal dialogs, so it
        // stays usable alongside other open modal windows.
        productCompliancyStatusDlg.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
        // Opens the dialog with this panel as its owner, in the mode the dialog defines for the
        // argument 2.
        productCompliancyStatusDlg.actionOpen(2, this);

    }
    
    /**
     * Shows the details of the first selected row only, even when several rows are selected. The
     * caller must ensure a row is selected, which the button's enable rule requires.
     */
    protected void actionShowDetailsAttribute() {
        if (contractCompliancyDetailsDlg == null) {
            // The field name passed here is only used when the dialog is created. setAttribute
            // below updates it on every later opening.
            contractCompliancyDetailsDlg = new ContractCompliancyDetailsDialog(getParentFrame(),
                    getAccessLevel(), currentFieldName);
        }
        contractCompliancyDetailsDlg.setAttribute(currentFieldName);
        contractCompliancyDetailsDlg.setContract(contract);
        final DTOCustomerContractCompliancy dto = (DTOCustomerContractCompliancy) tableModel
                .getObjectAt(table.convertViewRowToModelRow(table.getSelectedRow()));
        // Passes the customer's row together with the contract-side history, so the dialog can
        // show the customer's values next to the contract's.
        contractCompliancyDetailsDlg.populate(dto, contractCompliancyHistory);
        contractCompliancyDetailsDlg.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
        contractCompliancyDetailsDlg.setVisible(true);
    }

    /**
     * Each customer in the list gets its own server call or calls for the current field, chosen by
     * comparing fieldName with the contract field names. Its DTO is then updated to the new value.
     * Any exception aborts the whole run at the outer catch. Customers processed before the
     * failure stay updated on the server, and the rest are left as they were; the label and table
     * refresh is also skipped.
     */
    private void enforceContractCustomers(String fieldName, List<DTOCustomerContractCompliancy> list) {
        try {
            for (DTOCustomerContractCompliancy dto : list) {
                // Reference fields send the selected object's ID, or null when no value is chosen.
                // The DTO keeps the object itself.
                if (fieldName.equals(IContractFields.FIELDS.cmbPaymentTerms.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "PAYMENTTERMS_ID",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue != null ? ((PaymentTerms) fieldValue).getID() : null);
                    dto.setPaymentTerms((PaymentTerms) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.sfFinancialChargeDays.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "FINANCECHARGEDAYS",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setFinancialChargeDays((Integer) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.rbPutOn.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "FINANCECHARGEPUTON",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setPutFinanceChargeOn((Integer) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.txtPrepChargePrice.getName())) {
                    // Builds prep-charge prices for this customer from the contract history. Each
                    // entry's first description is parsed as the price amount, and an optional
                    // reason code is taken from its second description. A description that does
                    // not parse as a number throws NumberFormatException, which ends the run at
                    // the outer catch.
                    ArrayList<CustomerPrepCharge> contractPrices = new ArrayList<>();
                    Date today = new Date(System.currentTimeMillis());
                    for (DTOContractCompliancyDetails d : contractCompliancyHistory) {
                        CustomerPrepCharge customerPrice = new CustomerPrepCharge();
                        customerPrice.setPrice(Double.valueOf(d.getDescription1()));
                        if (d.getDescription2() != null) {
                            customerPrice.setReasonCode(new ReasonCode(d.getDescription2().getID()));
                        }
                        customerPrice.setStartDate(d.getStartDate());
                        customerPrice.setCustomer(new Customer(dto.getID()));
                        contractPrices.add(customerPrice);
                    }
                    ArrayList<CustomerPrepCharge> customerPriceList = new ArrayList<>();
                    if (!contractPrices.isEmpty()) {
                        // Newest first: keep the price currently in effect (starting today at the earliest)
                        // and every price that starts later.
                        contractPrices.sort((p1, p2) -> ABSUtil.compareSQLDates(p2.getStartDate(), p1.getStartDate()));
                        boolean found = false;
                        for (final CustomerPrepCharge price : contractPrices) {
                            // The comparisons read compareSQLDates as returning 1 when the first
                            // date is later. The first price not starting after today is kept, and
                            // its start is moved up to today if it began earlier. Prices starting
                            // after today are kept in the else branch. Example with today as day D
                            // and starts D+10, D-5, D-20: D+10 is kept, D-5 is kept with its start
                            // set to D, and D-20 is dropped.
                            if (!found && ABSUtil.compareSQLDates(price.getStartDate(), today) != 1) {
                                price.setStartDate(ABSUtil
                                        .compareSQLDates(price.getStartDate(), today) < 0 ? today : price.getStartDate());
                                customerPriceList.add(price);
                                found = true;
                            } else {
                                // Reached before the current price is found only for future
                                // prices, which are kept. After it is found, older prices are
                                // dropped, but one starting exactly today is still kept.
                                if (ABSUtil.compareSQLDates(price.getStartDate(), today) != -1) {
                                    customerPriceList.add(price);
                                }
                            }
                        }
                    }
                    // The customer's charge-prep-charges flag becomes Y when at least one price
                    // survived the filtering and N when none did, for example when the history is
                    // empty or every price is in the past except none.
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "CHARGEPRECHARGES",
                            "Customer_ID",
                            dto.getID(),
                            customerPriceList != null && customerPriceList.size() > 0 ? "Y" : "N");
                    // Hands the filtered list to the server to replace the customer's prep-charge
                    // prices. The same list is then stored on the DTO so the row shows the
                    // enforced prices.
                    ProxyAppServer.getInstance().getCustomerMgr()
                            .enforceCustomerPrices(dto.getID(), customerPriceList, CustomerPrepCharge.class);
                    dto.setCustomerPrepChargePrices(customerPriceList);
                } else if (fieldName.equals(IContractFields.FIELDS.cmbInvoiceFrequency.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "INVOICEFREQUENCY_ID",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue != null ? ((InvoiceFrequency) fieldValue).getID() : null);
                    dto.setInvoiceFrequency((InvoiceFrequency) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cbStatementPerCustomer.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "STATEMENTPERCUSTOMER",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setStatementPerCustomer(((Boolean) fieldValue).booleanValue());
                } else if (fieldName.equals(IContractFields.FIELDS.btnCommentOnStatement.getName()) || fieldName
                        .equals(IContractFields.FIELDS.btnCommentOnInvoice.getName())) {
                    // The contract's comment object is reused for every customer. Its ID is
                    // overwritten with each customer's ID before it is saved, so it ends up
                    // carrying the last customer's ID.
                    CustomerBillingComment cbc = (CustomerBillingComment) fieldValue;
                    cbc.setID(dto.getID());
                    // Updating is tried first. If the update throws for any reason, the comment is
                    // created instead, and an error from that create reaches the outer catch.
                    try {
                        ProxyAppServer.getInstance().getCustomerMgr().genericUpdate(cbc);
                    } catch (Exception e) {
                        ProxyAppServer.getInstance().getCustomerMgr().genericCreate(cbc);
                    }
                    // Type 1 is filed as the invoice comment. Any other type is filed as the
                    // statement comment.
                    if (cbc.getType() == 1) {
                        dto.setCommentOnInvoice(cbc);
                    } else {
                        dto.setCommentOnStatement(cbc);
                    }
                } else if (fieldName.equals(IContractFields.FIELDS.cbAttachInvoice.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "ATTACHINVOICECOPIES",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setAttachInvoiceCopies((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cmbFrequencyStatement.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "STATEMENTFREQUENCY_ID",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue != null ? ((InvoiceFrequency) fieldValue).getID() : null);
                    dto.setStatementFrequency((InvoiceFrequency) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.rbSendStatement.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "SENDSTATEMENT",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setSendStatement((Integer) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.txtMinInvoiceAmount.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "MINIMUMINVOICEAMOUNT",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setMinimumInvoiceAmount(Double.valueOf((String) fieldValue));
                } else if (fieldName.equals(IContractFields.FIELDS.cbSendByFaxStat.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "SENDSTATEMENTBYFAX",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setSendStatementByFax((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cbSendByEmailStat.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerBillingInfo.class,
                            "CustomerBillingInfo",
                            "SENDSTATEMENTBYEMAIL",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setSendStatementByEmail((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cbAllowAutomaticSales.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "ALLOWAUTOMATICSALES",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setAllowAutomaticSales((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cbSplitInvoicesPerActivity.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "SPLITINVOICESPERACTIVITY",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setSplitInvoicesPerActivity((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cbChargeLossForPoolAfterXDays.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "CHARGELOSSFORPOOLITEMS",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? 1 : 0);
                    dto.setChargeLossForPoolItems((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.sfChargeLossForPoolNoDays.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "CHARGELOSSUNIQUEPOOLDAYS",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setChargeLossForUniquePoolDays((Integer) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cmbCustomerRelated.getName())) {
                    // The radio option's own value is written to the column and copied to the DTO,
                    // without translation.
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "CUSTOMERRELATED",
                            "Customer_ID",
                            dto.getID(),
                            ((ABSRBBtnGroupModel.MyOption) fieldValue).getValue());
                    dto.setCustomerRelated(((ABSRBBtnGroupModel.MyOption) fieldValue).getValue());
                } else if (fieldName.equals(IContractFields.FIELDS.cbSoilCount.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "SOILCOUNT",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setSoilCount((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.txtAutoSoil.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "AUTOSOILPERCENTAGE",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setAutoSoilPercentage(Double.valueOf((String) fieldValue));
                } else if (fieldName.equals(IContractFields.FIELDS.cbInternetOrdering.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "INTERNETORDERING",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setInternetOrdering((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cbCustomGarmentCharge.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "CUSTOMGARMENTCHARGE",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setCustomGarmentCharge((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.budgetProtectionField.getName())) {
                    // Budget protection goes through a dedicated server call, which returns the
                    // customer-side protection. That returned object is stored on the row.
                    ContractComponentBgProtection contractComponentBgProtection = (ContractComponentBgProtection) fieldValue;

                    CustomerBudgetProtection customerBudgetProtection = ProxyAppServer
                            .getInstance().getCustomerMgr().enforceCustomerBudgetProtection(dto.getID(),
                                    contractComponentBgProtection);

                    dto.setCustomerBudgetProtection(customerBudgetProtection);
                } else if (fieldName.equals(IContractFields.FIELDS.cbUseProdSizeSurchargePricing.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "USEPRODSIZESURCHARGEPRICING",
                            "Customer_ID",
                            dto.getID(),
                            ((Boolean) fieldValue).booleanValue() ? "Y" : "N");
                    dto.setUseProdSizeSurchargePricing((Boolean) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.poRequired.getName())) {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            Customer.class,
                            "Customer",
                            "poRequired",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setPoRequired((Integer) fieldValue);
                } else if (fieldName.equals(IContractFields.FIELDS.cmbNameLabelLayout.getName())) {
                    // The layout column is written only when the value is a LabelLayout or null.
                    // Any other non-null value skips this update but still builds prices below.
                    if (fieldValue instanceof LabelLayout || fieldValue == null) {
                        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                                Customer.class,
                                Customer.class.getSimpleName(),
                                "namelabellayout_id",
                                "Customer_ID",
                                dto.getID(),
                                fieldValue != null ? ((LabelLayout) fieldValue).getID() : null);
                        dto.setNameLabelLayout((LabelLayout) fieldValue);
                    }
                    // A null layout sends a null price list to enforceCustomerPrices. A non-null
                    // value sends the contract's label-layout prices, filtered by
                    // constructCustomerPriceList.
                    ArrayList<CustomerLabelLayoutPrice> customerPriceList = null;
                    if (fieldValue != null) {
                        customerPriceList = constructCustomerPriceList(dto);
                    }
                    ProxyAppServer.getInstance().getCustomerMgr()
                            .enforceCustomerPrices(dto.getID(), customerPriceList, CustomerLabelLayoutPrice.class);
                } else if (fieldName.equals(IContractFields.FIELDS.cmbGarmentRentSpecification.getName())) {
                    // Only a POCodeDescription value is enforced. Its long ID is narrowed to an
                    // int through safeLongToInt before it is written and stored. Any other value
                    // type leaves the customer unchanged here, though the field is still flagged
                    // compliant below.
                    if (fieldValue instanceof POCodeDescription) {
                        int intFieldValue = ABSUtil.safeLongToInt(((POCodeDescription) fieldValue).getID());
                        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                                Customer.class,
                                Customer.class.getSimpleName(),
                                "GARMENTRENTSPECIFICATION",
                                "Customer_ID",
                                dto.getID(),
                                intFieldValue);
                        dto.setGarmentRentSpecification(intFieldValue);
                    }
                } else if (fieldName.equals(IContractFields.FIELDS.emblemTemplateGroup.getName())) {
                    // The server copies the contract's emblem template group onto the customer
                    // using both IDs. The row's not-compliant attribute list is then cleared and
                    // its emblem flag set.
                    ProxyAppServer.getInstance().getContractMgr().updateEmblemTemplateGroupForCompliancy(dto.getID(), contract.getID());
                    dto.setNotCompliantAttributs("");
                    dto.setEmblemTemplateGroup(true);
                } else if (fieldName.equals(IContractFields.FIELDS.cbSpecialSizeCharge.getName())) {
                    try {
                        // The load only checks that the extra-info row exists. A missing row
                        // raises NoDataFoundException, and the handler creates the row with this
                        // customer's ID before the charge is written.
                        ProxyAppServer.getInstance().getApplicationAccessMgr()
                                .genericLoad(dto.getID(), CustomerExtraInfo.class, false);
                    } catch (NoDataFoundException e) {
                        CustomerExtraInfo cei = new CustomerExtraInfo();
                        cei.setID(dto.getID());
                        ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(cei);
                    }
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerExtraInfo.class,
                            "CustomerExtraInfo",
                            "SPECIALSIZECHARGE",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setSpecialSizeCharge((boolean) fieldValue);
                    
                } else if (fieldName.equals(IContractFields.FIELDS.cbMerchandiseBuyoutCharge.getName())) {
                    // Same load-or-create step as in the special size charge branch, so the column
                    // update below always has an extra-info row to write to.
                    try {
                        ProxyAppServer.getInstance().getApplicationAccessMgr()
                            .genericLoad(dto.getID(), CustomerExtraInfo.class, false);
                    } catch (NoDataFoundException e) {
                        CustomerExtraInfo cei = new CustomerExtraInfo();
                        cei.setID(dto.getID());
                        ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(cei);
                    }
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdateColumn(
                            CustomerExtraInfo.class,
                            "CustomerExtraInfo",
                            "MERCHANDISEBUYOUTCHARGE",
                            "Customer_ID",
                            dto.getID(),
                            fieldValue);
                    dto.setMerchandiseBuyoutCharge((boolean) fieldValue);
                }
                // Each customer reached in the loop gets this field flagged compliant in its DTO,
                // whichever branch ran. A field name that matches no branch is therefore flagged
                // without any server call.
                dto.getFieldCompliancy().put(fieldName, true);
            }
            // The parent must be a JContractCompliancyRule. Its selected rule is saved before
            // refreshCompliancy and set again afterwards, so the rule shown stays as the user left
            // it, even if the refresh changes the selection.
            int selectedCompliancyRule = ((JContractCompliancyRule) getParentPresentationObject()).rbCompliancyRule.getSelectedValue();
            label.refreshCompliancy();
            ((JContractCompliancyRule) getParentPresentationObject()).rbCompliancyRule.setSelectedValue(selectedCompliancyRule);
            // Redraws the table from the DTOs updated above. getCollection returns the model's own
            // rows, so no reload from the server happens here.
            actionRefresh();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
    
    /**
     * Converts the contract's label-layout prices into prices for one customer. Each copy keeps
     * the price type, amount, start date, user, timestamp and database flag, and is linked to the
     * customer by its ID. The same today-based filtering as for prep charges is applied. An empty
     * contract price list yields an empty customer list, not null.
     */
    private ArrayList<CustomerLabelLayoutPrice> constructCustomerPriceList(DTOCustomerContractCompliancy dto) throws ServerArchipelException {
        ArrayList<ContractPrice> contractPrices = new ArrayList<>();
        // If the server call fails, the error goes to the caller's handler, so no customer's
        // prices are replaced by an empty list.
        contractPrices = ProxyAppServer.getInstance().getGarmentMgr()
                .getAllPrices(contract.getID(), "CONTRACTNAMELABELLAYOUTPRICE");
        Date today = new Date(System.currentTimeMillis());
        ArrayList<CustomerLabelLayoutPrice> customerPriceList = new ArrayList<>();
        if (!contractPrices.isEmpty()) {
            // Newest start date first, so the loop below meets future prices before the one in
            // effect today.
            contractPrices.sort((p1, p2) -> ABSUtil.compareSQLDates(p2.getStartDate(), p1.getStartDate()));
            boolean found = false;
            for (final ContractPrice price : contractPrices) {
                CustomerLabelLayoutPrice custprice = new CustomerLabelLayoutPrice();
                custprice.setLabelType(price.getPriceType());
                custprice.setPrice(price.getPrice());
                custprice.setStartDate(price.getStartDate());
                custprice.setSystemUserID(price.getSystemUserID());
                custprice.setTimestamp(price.getTimestamp());
                custprice.setDbFlag(price.getDbFlag());
                custprice.setParentPriceObject(new Customer(dto.getID()));
                // Keeps the first price not starting after today and moves its start up to today
                // if it began earlier. Prices starting today or later are kept, and older ones are
                // dropped. Example with today D and starts D+3, D, D-7: D+3 and D are kept, and
                // D-7 is dropped.
                if (!found && ABSUtil.compareSQLDates(price.getStartDate(), today) != 1) {
                    custprice.setStartDate(ABSUtil
                            .compareSQLDates(price.getStartDate(), today) < 0 ? today : price.getStartDate());
                    customerPriceList.add(custprice);
                    found = true;
                } else {
                    if (ABSUtil.compareSQLDates(price.getStartDate(), today) != -1) {
                        customerPriceList.add(custprice);
                    }
                }
            }
        }
        return customerPriceList;
    }

    @Override
    protected ArrayList<JABSButton> getButtonsToolBarStandard() {
        // The toolbar order is details, enforce selected, enforce all. The standard buttons of the
        // superclass are not included in this list.
        ArrayList<JABSButton> tbList = new ArrayList<JABSButton>();
        tbList.add(btnDetails);
        tbList.add(btnEnforceSelected);
        tbList.add(btnEnforceAll);
        return tbList;
    }

    @Override
    public Collection<?> getCollection(SelectionCriteria sc) throws Exception {
        // Returns the rows already held by the model, so a refresh redisplays the current DTOs,
        // including changes made by enforcing, without fetching customers again.
        return tableModel.getDataArray();
    }

    @Override
    public void deleteRecord(long id) throws Exception {
    }

    @Override
    protected void openDialog(int mode) throws Exception {
    }

    @Override
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return null;
    }

    @Override
    protected IABSTableModel initTableModel() {
        return new CompliancyRuleCustomersTableModel();
    }

    @Override
    protected TableColumnModel initTableColumnModel() {
        // Only model columns 0, 1, 6 and 7 are shown, with preferred widths of 100, 200, 100 and
        // 100. The other model columns stay hidden. Column 6 holds the customer's value and column
        // 7 the compliancy text, as configured elsewhere in this class.
        TableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(new TableColumn(0, 100));
        tcm.addColumn(new TableColumn(1, 200));
        tcm.addColumn(new TableColumn(6, 100));
        tcm.addColumn(new TableColumn(7, 100));
        return tcm;
    }
    
    @Override
    protected void enableDisableToolbarButtons() {
        super.enableDisableToolbarButtons();
        final int[] selectedRows = table.getSelectedRows();
        boolean isSelectedRow = selectedRows != null && selectedRows.length != 0;

        // Enforcing requires access level 0 and any mode other than 3. The details button ignores
        // these and depends only on the selection and the current field.
        final boolean hasAccess = getAccessLevel() == 0 && getMode() != 3;
        boolean enabled = hasAccess && !isDisabledEnforceButtons;
        
        btnEnforceSelected.setEnabled(enabled && isSelectedRow);
        btnEnforceAll.setEnabled(enabled);
        // Details is enabled only with at least one row selected, and only for the prep-charge
        // price field or one of the six group attributes that isGroupAttribute recognises.
        btnDetails.setEnabled(isSelectedRow && (IContractFields.FIELDS.txtPrepChargePrice.getName().equals(currentFieldName)
                || isGroupAttribute()));
    }
    
    /**
     * Disables both enforce buttons for good and applies the change at once.
     */
    public void setDisabledEnforceButtons() {
        isDisabledEnforceButtons = true;
        enableDisableToolbarButtons();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        enableDisableToolbarButtons();
    }

    /**
     * Replaces the table's rows with the given customers. Enforce-all and getCollection work on
     * exactly this list afterwards.
     */
    public void populate(List<DTOCustomerContractCompliancy> allCustomers) {
        tableModel.populate(allCustomers);
    }

    @Override
    protected void configureTable() {
        // Column 7 gets the coloured renderer, so each compliancy cell is painted by its text.
        table.setCellRenderer(7, new MyColorCellRenderer());
    }

    /**
     * Colours a cell green when its text equals the bundle's compliant label and red for any other
     * non-null value. Null cells keep the default look. The colours are applied whether or not the
     * row is selected, so they replace the selection highlight on this column.
     */
    private class MyColorCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int col) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            // Skips the colouring when the bundle is not yet available, because the comparison
            // needs its compliant text.
            if (value != null && res != null) {
                if (comp instanceof JLabel) {
                    ((JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);
                }

                if (value.equals(res.getString("lblCompliant"))) {
                    comp.setBackground(ABSStyleProperties.NEW_GREEN_COLOR);
                    comp.setForeground(Color.WHITE);
                } else {
                    comp.setBackground(ABSStyleProperties.NEW_RED_COLOR);
                    comp.setForeground(Color.WHITE);
                }
            }
            return comp;
        }
    }

    /**
     * Only the prep-charge price field changes the table setup. It gets a real-number editor and
     * an amount renderer on column 6, whose decimal places follow the contract currency when one
     * is found. setContract must be called first, since the currency lookup dereferences the
     * contract. The name must not be null.
     */
    public void setCurrentFieldName(String internalName) {
        currentFieldName = internalName;
        if (internalName.equals(IContractFields.FIELDS.txtPrepChargePrice.getName())) {
            // The two arguments are passed to createRealCellEditor unchanged. When a currency is
            // found, the decimal count below overrides the editor's own setting.
            RealCellEditor myRealTextEditor = RealCellEditor.createRealCellEditor(10, 5);
            table.setCellEditor(6, myRealTextEditor);

            AmountCellRenderer acr = new AmountCellRenderer();
            table.setCellRenderer(6, acr);
            Currency currency = getContractCurrency(contract);
            if (currency != null) {
                myRealTextEditor.setNoOfDecimals(currency.getDecimals());
                acr.setFractionDigits(currency.getDecimals());
            }
        }
    }
    
    /**
     * Tries four sources in order: the master agreement's country, the contract's country, the
     * currency of the master agreement's customer link, and finally the contract customer's
     * currency. It returns null when none of them is present or the chosen lookup yields nothing.
     */
    public static Currency getContractCurrency(Contract contract) {
        Currency currency = null;

        if (contract.getMasterAgreement() != null && contract.getMasterAgreement().getCountry() != null) {
            Country country = contract.getMasterAgreement().getCountry();
            // The country is reloaded from the server to get its full data. If the load fails, the
            // error is only logged and the currency is read from the country object the contract
            // already held.
            try {
                country = (Country) ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(country.getID(), Country.class);
            } catch (ServerArchipelException e) {
                ExceptionHandler.handleWithLogOnly(e, e.getMessage());
            }
            currency = country.getDefaultCurrency();
        } else if (contract.getCountry() != null) {
            Country country = contract.getCountry();
            try {
                country = (Country) ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(country.getID(), Country.class);
            } catch (ServerArchipelException e) {
                ExceptionHandler.handleWithLogOnly(e, e.getMessage());
            }
            currency = country.getDefaultCurrency();
        } else if (contract.getMasterAgreement() != null && contract.getMasterAgreement().getCustomerLink() != null) {
            // A lookup failure here is only logged and leaves the currency null. The later
            // fallbacks are not tried in that case.
            try {
                currency = ProxyAppServer.getInstance().getCustomerMgr()
                        .getCustomerCurrency(contract.getMasterAgreement().getCustomerLink().getID());
            } catch (ServerArchipelException e) {
                ExceptionHandler.handleWithLogOnly(e, e.getMessage());
            }
        } else if (contract.getCustomer() != null) {
            currency = contract.getCustomer().getCurrency();
        }

        return currency;
    }
    
    /**
     * The value must match the type the enforce branch for the current field expects, because it
     * is cast without checking.
     */
    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }
    
    public void setContractHistory(List<DTOContractCompliancyDetails> contractCompliancyHistory) {
        this.contractCompliancyHistory = contractCompliancyHistory;
    }

    public void setCompliancyyLabel(JABSCompliancyLabel label) {
        this.label = label;
    }
    
    /**
     * The six group names recognised here decide both which details dialog opens and whether the
     * details button can be enabled. A null current field name matches none of them.
     */
    private boolean isGroupAttribute() {
        return IContractFields.FIELDS.billingGroup.getName().equals(currentFieldName)
                || IContractFields.FIELDS.pricingGroup.getName().equals(currentFieldName)
                || IContractFields.FIELDS.logisticsGroup.getName().equals(currentFieldName)
                || IContractFields.FIELDS.miscellaneousGroup.getName().equals(currentFieldName)
                || IContractFields.FIELDS.budgetProtectionGroup.getName().equals(currentFieldName)
                || IContractFields.FIELDS.imageCareGroup.getName().equals(currentFieldName);
    }
}
