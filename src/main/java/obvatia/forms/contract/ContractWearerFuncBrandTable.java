/*
 * Keeps the wearer functions linked to a contract brand as ContractWearerFuncBrand rows. The base
 * table offers the server's WearerFunction records, createRow wraps the one picked in a fresh row,
 * and the shared model shows each row through its wearer function.
 */
package obvatia.forms.contract;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractWearerFuncBrand;
import obvatia.bl.customer.WearerFunction;
import obvatia.models.contract.ContractBrandChildTableModel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.IABSTableModel;

/**
 * The wearer functions of a contract brand.
 */
public class ContractWearerFuncBrandTable extends ContractBrandChildTable {

	public ContractWearerFuncBrandTable(JABSPresentationObject parentDataEntryForm) {
		super(parentDataEntryForm, WearerFunction.class);
	}

	protected IABSTableModel initTableModel() {
		// The lambda casts each row, so only ContractWearerFuncBrand rows may be in the table's
		// list.
		return new ContractBrandChildTableModel(row -> ((ContractWearerFuncBrand) row).getWearerFunction());
	}

	protected PersistentObject createRow(POCodeDescription record) {
		ContractWearerFuncBrand row = new ContractWearerFuncBrand();
		row.setWearerFunction((WearerFunction) record);
		return row;
	}
}
