/*
 * Keeps the emblem templates linked to a contract brand as ContractEmbTempBrand rows. The base
 * table lists the server's EmblemTemplate records, createRow wraps the one the user picks in a new
 * row, and the shared model shows each row through its template.
 */
package obvatia.forms.contract;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractEmbTempBrand;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.models.contract.ContractBrandChildTableModel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.table.IABSTableModel;

/**
 * The emblem templates of a contract brand.
 */
public class ContractEmbTempBrandTable extends ContractBrandChildTable {

	public ContractEmbTempBrandTable(JABSPresentationObject parentDataEntryForm) {
		super(parentDataEntryForm, EmblemTemplate.class);
	}

	protected IABSTableModel initTableModel() {
		// The lambda casts each row, so the list may hold only ContractEmbTempBrand rows.
		return new ContractBrandChildTableModel(row -> ((ContractEmbTempBrand) row).getEmblemTemplate());
	}

	protected PersistentObject createRow(POCodeDescription record) {
		ContractEmbTempBrand row = new ContractEmbTempBrand();
		row.setEmblemTemplate((EmblemTemplate) record);
		return row;
	}
}
