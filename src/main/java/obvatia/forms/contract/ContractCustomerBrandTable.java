/*
 * Keeps the customers linked to a contract brand as ContractCustomerBrand rows. The base table
 * offers the server's Customer records, createRow wraps the picked one in a new row, and the
 * shared model shows each row through its customer.
 */
package obvatia.forms.contract;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractCustomerBrand;
import obvatia.bl.customer.Customer;
import obvatia.models.contract.ContractBrandChildTableModel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.IABSTableModel;

/**
 * The customers of a contract brand.
 */
public class ContractCustomerBrandTable extends ContractBrandChildTable {

	public ContractCustomerBrandTable(JABSPresentationObject parentDataEntryForm) {
		super(parentDataEntryForm, Customer.class);
	}

	protected IABSTableModel initTableModel() {
		// The lambda casts each row, so the table's list must hold only ContractCustomerBrand
		// rows.
		return new ContractBrandChildTableModel(row -> ((ContractCustomerBrand) row).getCustomer());
	}

	protected PersistentObject createRow(POCodeDescription record) {
		ContractCustomerBrand row = new ContractCustomerBrand();
		row.setCustomer((Customer) record);
		return row;
	}
}
