/*
 * Lists the server's contract brands in an editable table, with a toolbar combo box that sets the
 * table's parent object to one contract or to none. The combo box starts with a no-contract text
 * entry followed by every contract loaded once at construction. Each refresh loads all contracts
 * again into a map by ID, gives it to the table model, and then asks the server for the brands
 * under the selection criteria. New and edited brands open in ContractBrandDialog, which shows a
 * JContractBrand form.
 */
package obvatia.forms.contract;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import obvatia.bl.contract.Contract;
import obvatia.models.contract.ContractBrandTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * The list of the contract brands the server holds. The contract chosen in the toolbar (or none)
 * is the parent object: a brand made while a contract is chosen is linked to it.
 */
public class ContractBrandTable extends JABSTablePanel {
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("ContractBrand_Res");
	private final JComboBox<Object> cmbContract = new JComboBox<>();

	public ContractBrandTable() {
		cmbContract.setName("cmbContract");
		// This first entry is a plain text item, not a Contract, so selecting it sets the parent
		// object to null through the instanceof check below.
		cmbContract.addItem(res.getString("itemNoContract"));
		try {
			for (Object o : ProxyAppServer.getInstance().getContractMgr().getAllContracts(new SelectionCriteria())) {
				cmbContract.addItem(o);
			}
		} catch (Exception e) {
			// If the contracts fail to load, only the no-contract entry remains, and the table is
			// still refreshed below.
			ExceptionHandler.handleWithDialog(e, "", this);
		}
		cmbContract.addActionListener(e -> setParentObject(cmbContract.getSelectedItem() instanceof Contract ? (Contract) cmbContract.getSelectedItem() : null));
		toolBar.add(new JLabel(res.getString("lblContract")));
		toolBar.add(cmbContract);
		actionRefresh();
	}

	protected boolean isEditingRecords() {
		return true;
	}

	protected IABSTableModel initTableModel() {
		return new ContractBrandTableModel();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception {
		// The map is built fresh on every refresh and handed to the model before the brands
		// return, so a contract added since the combo box was filled is still found by its ID.
		Map<Long, Contract> contracts = new HashMap<>();
		for (Object o : ProxyAppServer.getInstance().getContractMgr().getAllContracts(new SelectionCriteria())) {
			contracts.put(((Contract) o).getID(), (Contract) o);
		}
		((ContractBrandTableModel) tableModel).setContracts(contracts);
		// The map is set before this call, so it is in place even when loading the brands throws.
		return ProxyAppServer.getInstance().getContractMgr().getAllContractBrands(sc);
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception {
		return new ContractBrandDialog(getAccessLevel(), tableModel);
	}

	public class ContractBrandDialog extends JDataEntryDialog {

		public ContractBrandDialog(int accessLevel, IABSTableModel myModel) throws Exception {
			super(accessLevel, myModel, true);
			setTitleForm(res.getString("titleContractBrand"));
		}

		protected JABSPresentationObject createPresentationObject() {
			return new JContractBrand(getMode(), getAccessLevel(), ContractBrandTable.this.dataEntryDialog);
		}
	}
}
