/*
 * Keeps the products linked to a contract brand as ContractProductBrand rows. The base table
 * offers the server's Product records, createRow wraps the picked product in a new row, and the
 * shared model shows each row through its product.
 */
package obvatia.forms.contract;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractProductBrand;
import obvatia.bl.product.Product;
import obvatia.models.contract.ContractBrandChildTableModel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.IABSTableModel;

/**
 * The products of a contract brand.
 */
public class ContractProductBrandTable extends ContractBrandChildTable {

	public ContractProductBrandTable(JABSPresentationObject parentDataEntryForm) {
		super(parentDataEntryForm, Product.class);
	}

	protected IABSTableModel initTableModel() {
		// The cast in the lambda means every row in the list must be a ContractProductBrand.
		return new ContractBrandChildTableModel(row -> ((ContractProductBrand) row).getProduct());
	}

	protected PersistentObject createRow(POCodeDescription record) {
		ContractProductBrand row = new ContractProductBrand();
		row.setProduct((Product) record);
		return row;
	}
}
