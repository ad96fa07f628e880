/*
 * Lists the purchase orders of the Contract that is this panel's parent object and lets the user
 * open, add, replace and delete them. populateGrid asks the contract manager for the rows, stores
 * them on the Contract and hands them to populate. populate keeps the full list for getCollection
 * and, when the "only active" checkbox is ticked, shows a filtered copy. The replace button sets
 * isReplacePONumber, which openDialog forwards through the inner dialog to JContractPurchaseOrder;
 * ordinary opens clear it. Three renderers format amounts with the currency's invoice decimals and
 * color expiration and invoiced cells using model columns 5 and 6, which the column model does not
 * display.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.customer.Currency;
import obvatia.models.customer.ContractPurchaseOrdersTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTable;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSDuplicateButton;
import obvatia.swing.table.ABSPOChildTableModel;
import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStyleProperties;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ContractPurchaseOrdersTable extends JABSTablePanel {
    /**
     * createAddToolPanel reloads this bundle when it is still null, and getButtonsToolBarSpecial
     * reloads it on every call, so both can run whether or not this initializer has run yet.
     */
    transient ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");
    protected JABSButton btnReplacePONumber;
    protected JCheckBox cbOnlyShowActive;
    /**
     * Full, unfiltered list from the last populate call; getCollection returns it whatever
     * conditions it is given, and it stays null until populate runs.
     */
    private ArrayList data;
    private Action actionReplacePONumber;
    /**
     * Set to true only by the replace button while it opens the dialog, and reset when that open
     * ends and by openDialogFromExistingRow. It is passed to the dialog on every openDialog.
     */
    private boolean isReplacePONumber = false;

    /**
     * Copies the access level from the parent form and links to it as the parent presentation
     * object, which deleteRecord, openDialog and valueChanged read for its mode.
     */
    public ContractPurchaseOrdersTable(JABSPresentationObject parentDataEntryForm) {
        super(false, 111);
        this.setTitle(this.res.getString("titlePurchaseOrderNumbers"));
        this.setAccessLevel(parentDataEntryForm.getAccessLevel());
        this.setDelFromDatabase(true);
        this.setParentPresentationObject(parentDataEntryForm);
        this.setDisplayCounterInStatusBar(false);
    }

    /**
     * Unlike the other constructor, this one sets no title, access level or parent presentation
     * object.
     */
    public ContractPurchaseOrdersTable(JABSPresentationObject parentDataEntryForm, int configChildReadonly, boolean ownCounter, boolean sortOnFirstColumn, boolean populateOnOpen, boolean fetchOnePage) {
        super(false, configChildReadonly, ownCounter, sortOnFirstColumn, populateOnOpen, fetchOnePage);
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return this.data;
    }

    /**
     * The server delete is skipped when the parent's mode is 1, the same mode in which openDialog
     * refuses mode 1 and asks for the contract to be saved first; with no parent presentation
     * object it always deletes.
     */
    public void deleteRecord(long id) throws Exception {
        if (this.getParentPresentationObject() == null || this.getParentPresentationObject().getMode() != 1) {
            ProxyAppServer.getInstance().getContractMgr().deleteContractPurchaseOrder(id);
        }
    }

    protected IABSTableModel initTableModel() {
        return new ContractPurchaseOrdersTableModel();
    }

    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        return new ContractPurchaseOrdersDialog(this.getAccessLevel(), this.tableModel);
    }

    /**
     * Clears replace mode so an ordinary open of an existing row never inherits it;
     * actionReplacePONumberBtnPressed bypasses this override for that reason.
     */
    protected void openDialogFromExistingRow(int mode) throws Exception {
        this.isReplacePONumber = false;
        super.openDialogFromExistingRow(mode);
    }

    /**
     * Opening in mode 1 while the parent is also in mode 1 only shows the save-the-contract-first
     * error. Otherwise the dialog is built once, then reused on every later open.
     */
    protected void openDialog(int mode) throws Exception {
        if (mode == 1 && this.getParentPresentationObject() != null && this.getParentPresentationObject().getMode() == 1) {
            JOptionPane.showMessageDialog(this, this.res.getString("msgContractShouldBeSavedFirst"), this.res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (this.dataEntryDialog == null) {
            this.dataEntryDialog = this.createDataEntryDialog();
        }

        // Because the dialog is reused, the parent object, access level and replace flag are
        // pushed again before every open, so values from an earlier open are never left in place.
        this.dataEntryDialog.setParentObject(this.getParentObject());
        this.dataEntryDialog.setAccessLevel(this.getAccessLevel());
        ((ContractPurchaseOrdersDialog) this.dataEntryDialog).setReplacePONumber(this.isReplacePONumber);
        this.dataEntryDialog.actionOpen(mode, this, this.getParentPresentationObject());
    }

    /**
     * Non-static so that createPresentationObject can reach the enclosing table's
     * getDataEntryFormIC.
     */
    public class ContractPurchaseOrdersDialog extends JDataEntryDialog {
        private ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");

        public ContractPurchaseOrdersDialog(int accessLevel, IABSTableModel myModel) throws Exception {
            super(accessLevel, myModel, true);
            this.setTitleForm(this.res.getString("titlePurchaseOrderNumbers"));
        }

        protected JABSPresentationObject createPresentationObject() {
            return new JContractPurchaseOrder(this.getMode(), this.getAccessLevel(), ContractPurchaseOrdersTable.this.getDataEntryFormIC());
        }

        public void setReplacePONumber(boolean replacePONumber) {
            ((JContractPurchaseOrder) this.getPresentationObject()).setReplacePONumber(replacePONumber);
        }
    }

    /**
     * The full list is saved before filtering. With the checkbox ticked, a row stays only if its
     * expiration date compares not below today, its close action is 1, and its value is 0 or above
     * the invoiced amount: value 1000 with 400 invoiced stays, 1000 with 1000 invoiced is dropped,
     * value 0 stays whatever was invoiced.
     */
    public void populate(ArrayList data) {
        ABSPOChildTableModel poChildTM = (ABSPOChildTableModel) this.tableModel;
        this.data = data;
        if (this.cbOnlyShowActive.isSelected()) {
            data = (ArrayList) data.stream().filter(d -> {
                return ABSUtil.compareSQLDates(((ContractPurchaseOrder) d).getExpirationDate(), new Date(System.currentTimeMillis())) >= 0 && (((ContractPurchaseOrder) d).getValue() == 0.0D || ((ContractPurchaseOrder) d).getValue() > ((ContractPurchaseOrder) d).getInvoicedAmount()) && ((ContractPurchaseOrder) d).getCloseAction() == 1;
            }).collect(Collectors.toList());
        }
        poChildTM.populate(data);
    }

    /**
     * Five visible columns with model indexes 0 to 4; the renderers in configureTable target
     * indexes 2, 3 and 4.
     */
    protected TableColumnModel initTableColumnModel() {
        TableColumnModel tcm = new DefaultTableColumnModel();
        tcm.addColumn(new TableColumn(0, 75));
        tcm.addColumn(new TableColumn(1, 320));
        tcm.addColumn(new TableColumn(2, 75));
        tcm.addColumn(new TableColumn(3, 75));
        tcm.addColumn(new TableColumn(4, 75));
        return tcm;
    }

    /**
     * The checkbox state also goes to the server query in populateGrid, and toggling it reloads
     * the grid through MyItemListener.
     */
    protected void createAddToolPanel() {
        this.addToolPanel = new JPanel();
        if (this.res == null) {
            this.res = ABSResourceBundle.getBundle("Contract_Res");
        }

        this.cbOnlyShowActive = new JCheckBox(this.res.getString("cbOnlyActive"));
        this.cbOnlyShowActive.addItemListener(new MyItemListener());
        this.addToolPanel.add(this.cbOnlyShowActive);
    }

    private class MyItemListener implements ItemListener {
        private MyItemListener() {
        }

        /**
         * Reloads only when a parent object exists, since populateGrid casts it to Contract and
         * reads its ID.
         */
        public void itemStateChanged(ItemEvent ie) {
            if (ContractPurchaseOrdersTable.this.getParentObject() != null) {
                ContractPurchaseOrdersTable.this.populateGrid();
            }
        }
    }

    public void actionRefresh() {
        this.populateGrid();
    }

    /**
     * The base refresh runs first, then the rows are fetched again for the current contract.
     */
    public void actionRefreshGrid() {
        super.actionRefreshGrid();
        this.populateGrid();
    }

    /**
     * Needs the parent object to be a Contract: the cast and getID run before the try. The fetched
     * list is stored on the contract before display, so the contract carries the same list the
     * grid shows. A failing fetch is only logged and the grid keeps its previous rows.
     */
    public void populateGrid() {
        Contract contract = (Contract) this.getParentObject();
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, Long.valueOf(contract.getID()), 9);

        try {
            contract.setContractPurchaseOrderList(ProxyAppServer.getInstance().getContractMgr().getAllContractPurchaseOrders(sc, this.cbOnlyShowActive.isSelected()));
            this.populate(contract.getContractPurchaseOrderList());
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
        }

    }

    /**
     * Builds the single extra toolbar button and binds the replace action to it and to F3, fired
     * on key release (the true argument).
     */
    protected ArrayList getButtonsToolBarSpecial() {
        this.res = ABSResourceBundle.getBundle("Contract_Res");
        this.btnReplacePONumber = new JABSDuplicateButton(true);
        this.btnReplacePONumber.setText(this.res.getString("btnReplacePONumber_Text"));
        this.btnReplacePONumber.setToolTipText(this.res.getString("btnReplacePONumber_Text"));
        this.btnReplacePONumber.setTABTraverseable(false);
        this.btnReplacePONumber.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/replaceitem.gif"));
        this.actionReplacePONumber = new ReplacePONumberAction();
        this.linkActionToButton(this.actionReplacePONumber, this.btnReplacePONumber, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, true));
        ArrayList listToolBar = new ArrayList();
        listToolBar.add(this.btnReplacePONumber);
        return listToolBar;
    }

    public class ReplacePONumberAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            ContractPurchaseOrdersTable.this.actionReplacePONumberBtnPressed();
        }
    }

    /**
     * Turns on replace mode, then opens through the super method so the override does not clear
     * the flag. Wait cursor 3 is restored and replace mode turned off in finally.
     */
    public void actionReplacePONumberBtnPressed() {
        this.isReplacePONumber = true;

        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // When actionsBeforeDuplicate returns false nothing opens; the finally block still
            // resets the cursor and clears replace mode.
            if (!this.actionsBeforeDuplicate()) {
                this.setCursor(Cursor.getDefaultCursor());
                return;
            }

            super.openDialogFromExistingRow(4);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, ex.toString(), this.getParentFrame());
        } finally {
            this.setCursor(Cursor.getDefaultCursor());
            this.isReplacePONumber = false;
        }

    }

    /**
     * Expose the inherited toolbar buttons to code outside the panel.
     */
    public JABSButton getModifyButton() {
        return this.btnModify;
    }

    public JABSButton getDuplicateButton() {
        return this.btnDuplicate;
    }

    public JABSButton getAddButton() {
        return this.btnAdd;
    }

    /**
     * Column 3 is formatted as an amount, column 2 is colored by expiration, and column 4 is
     * colored by how much has been invoiced.
     */
    protected void configureTable() {
        this.table.setCellRenderer(3, new AmountCellRenderer());
        this.table.setCellRenderer(2, new MyColorExpDateCellRenderer());
        this.table.setCellRenderer(4, new MyColorInvAmountCellRenderer());
    }

    /**
     * Uses the contract's currency, or the current business unit's plant country default when the
     * parent is not a Contract or has none. It is called for every rendered amount cell, so a
     * currency change shows on the next repaint.
     */
    protected int getInvoiceAmountDecimals() {
        Currency currency = null;
        if (this.getParentObject() instanceof Contract) {
            currency = ((Contract) this.getParentObject()).getCurrency();
        }

        if (currency == null) {
            currency = ABSSettings.getCurrentBusinessUnit().getPlant().getCountry().getDefaultCurrency();
        }

        return currency.getInvoiceAmountDecimals();
    }

    /**
     * Colors the invoiced amount against the PO value in column 3 and the warning percentage in
     * column 5, then formats it like AmountCellRenderer.
     */
    private class MyColorInvAmountCellRenderer extends DefaultTableCellRenderer {
        private MyColorInvAmountCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            JABSTable absTable = null;
            if (table instanceof JABSTable) {
                absTable = (JABSTable) table;
            }

            // Returns no component at all when the table is not a JABSTable, since the sorter
            // model is needed for the other columns.
            if (absTable == null) {
                return null;
            }
            this.setHorizontalAlignment(SwingConstants.RIGHT);

            try {
                ABSTableSorter tableSorter = (ABSTableSorter) absTable.getModel();
                if (value == null) {
                    return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, col);
                }

                int status = 0;
                double invoicedAmount = (Double) value;
                double poValue = (Double) tableSorter.getValueAt(row, 3);
                double warnPercentage = (Double) tableSorter.getValueAt(row, 5);
                // Red when invoiced reaches the PO value and is non-zero; otherwise yellow when
                // the invoiced share reaches a positive warning percentage. Example: value 1000,
                // warning 80, invoiced 850 gives 85 percent and yellow; invoiced 1000 gives red.
                // With value 0 and invoiced 50 the share is infinite, which is not below any
                // positive warning, so it is yellow. With value 0 and invoiced 0, 0/0 is NaN and
                // the row stays uncolored.
                if (invoicedAmount >= poValue && invoicedAmount != 0.0D) {
                    status = 1;
                } else if (invoicedAmount / poValue * 100.0D >= warnPercentage && warnPercentage > 0.0D) {
                    status = 2;
                }

                switch (status) {
                    case 1:
                        this.setBackground(ABSStyleProperties.NEW_RED_COLOR);
                        break;
                    case 2:
                        this.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
                        break;
                    default:
                        this.setBackground(Color.WHITE);
                        // Even rows get the alternate color. DefaultTableCellRenderer keeps these
                        // colors as the unselected background, so selected rows still show the
                        // selection color.
                        if (row % 2 == 0) {
                            this.setBackground(ABSStyleProperties.tableAlternateColor);
                        }
                }
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }

            // Minimum and maximum fraction digits are both set, so every value shows exactly the
            // currency's decimals: with 2 decimals, 1234.5 shows as 1,234.50 in an English locale.
            Double amount = (Double) value;
            int currencyInvoiceAmountDecimals = ContractPurchaseOrdersTable.this.getInvoiceAmountDecimals();
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(currencyInvoiceAmountDecimals);
            numberFormat.setMinimumFractionDigits(currencyInvoiceAmountDecimals);
            Component comp = null;
            if (table != null) {
                comp = super.getTableCellRendererComponent(table, numberFormat.format(amount.doubleValue()), isSelected, hasFocus, row, col);
            }

            return comp;
        }
    }

    /**
     * Colors the expiration date using the warning-day count in model column 6; the date text
     * itself comes from the default renderer.
     */
    private static class MyColorExpDateCellRenderer extends DefaultTableCellRenderer {
        private MyColorExpDateCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            JABSTable absTable = table instanceof JABSTable ? (JABSTable) table : null;
            if (absTable != null) {
                try {
                    ABSTableSorter tableSorter = (ABSTableSorter) absTable.getModel();
                    if (value == null) {
                        return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, col);
                    }

                    int status = 0;
                    Date today = new Date(System.currentTimeMillis());
                    // Red when ABSUtil.compareSQLDates(today, expiry) is positive. Otherwise
                    // column 6 gives a number of days: with 30 the threshold is today plus 30
                    // days, and the cell is yellow when that threshold compares not below the
                    // expiry.
                    if (ABSUtil.compareSQLDates(today, (Date) value) > 0) {
                        status = 1;
                    } else {
                        Integer warnDays = (Integer) tableSorter.getValueAt(row, 6);
                        if (ABSUtil.compareSQLDates(ABSUtil.getDatePlusDays(today, warnDays), (Date) value) >= 0) {
                            status = 2;
                        }
                    }

                    switch (status) {
                        case 1:
                            this.setBackground(ABSStyleProperties.NEW_RED_COLOR);
                            break;
                        case 2:
                            this.setBackground(ABSStyleProperties.NEW_YELLOW_COLOR);
                            break;
                        default:
                            this.setBackground(Color.WHITE);
                            if (row % 2 == 0) {
                                this.setBackground(ABSStyleProperties.tableAlternateColor);
                            }
                    }
                } catch (Exception ex) {
                    ExceptionHandler.handle(ex);
                }
            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        }
    }

    /**
     * Right-aligns the PO value with the currency's invoice decimals. A null value renders as an
     * empty cell and clears any tooltip.
     */
    private class AmountCellRenderer extends DefaultTableCellRenderer {
        private AmountCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            this.setHorizontalAlignment(SwingConstants.RIGHT);
            if (value == null) {
                Component comp = super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, col);
                this.setToolTipText(null);
                return comp;
            } else {
                Double amount = (Double) value;
                int currencyInvoiceAmountDecimals = ContractPurchaseOrdersTable.this.getInvoiceAmountDecimals();
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(currencyInvoiceAmountDecimals);
                numberFormat.setMinimumFractionDigits(currencyInvoiceAmountDecimals);
                return super.getTableCellRendererComponent(table, numberFormat.format(amount.doubleValue()), isSelected, hasFocus, row, col);
            }
        }
    }

    /**
     * After the base toolbar refresh, re-evaluates the replace button; valueChanged ignores its
     * event, so null is accepted.
     */
    protected void refreshToolbar() {
        super.refreshToolbar();
        this.valueChanged(null);
    }

    /**
     * Returns early until getButtonsToolBarSpecial has built the button. The button is disabled
     * first and enabled only with access level 0, at least one row, and a parent presentation
     * object whose mode is not 3.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (this.btnReplacePONumber == null) {
            return;
        }
        this.btnReplacePONumber.setEnabled(false);
        if (this.getAccessLevel() == 0 && this.tableModel.getRowCount() != 0) {
            boolean parentInModify = this.getParentPresentationObject() != null && this.getParentPresentationObject().getMode() != 3;
            if (this.btnReplacePONumber != null) {
                this.btnReplacePONumber.setEnabled(this.getAccessLevel() == 0 && parentInModify);
            }
        }
    }
}
