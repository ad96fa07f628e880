package obvatia.forms.contract;

import java.util.Collection;

import javax.swing.JOptionPane;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * A child table of the contract brand form. Its rows belong to the brand in memory until the brand
 * is saved: add picks one of the server's records of a class, delete removes the selected row. Both
 * are off in view mode (3).
 */
public abstract class ContractBrandChildTable extends JABSTablePanel {
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("ContractBrand_Res");
	private final Class<? extends POCodeDescription> recordClass;

	protected ContractBrandChildTable(JABSPresentationObject parentDataEntryForm, Class<? extends POCodeDescription> recordClass) {
		this.recordClass = recordClass;
		setAccessLevel(parentDataEntryForm.getAccessLevel());
		btnRefresh.setVisible(false);
		btnModify.setVisible(false);
		btnView.setVisible(false);
	}

	/**
	 * A new row pointing at the picked record.
	 */
	protected abstract PersistentObject createRow(POCodeDescription record);

	protected boolean isEditingRecords() {
		return true;
	}

	public Collection getCollection(SelectionCriteria sc) {
		return tableModel.getDataArray();
	}

	public void setMode(int mode) {
		btnAdd.setEnabled(mode != 3);
		btnDelete.setEnabled(mode != 3);
	}

	/**
	 * Adds a row for the record the user picks from the server's records of the class.
	 */
	protected void openDialog(int mode) throws Exception {
		Object[] records = ProxyAppServer.getInstance().getGenericMgr().genericLoadAll(recordClass).toArray();
		Object record = JOptionPane.showInputDialog(this, res.getString("msgChoose"), dialogRes.getString("btnAdd"), JOptionPane.QUESTION_MESSAGE, null, records, null);
		if (record != null) {
			tableModel.getDataArray().add(createRow((POCodeDescription) record));
			actionRefresh();
		}
	}

	protected void deleteRecord(PersistentObject po) {
		tableModel.getDataArray().remove(po);
	}
}
