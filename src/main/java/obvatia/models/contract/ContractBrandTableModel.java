/*
 * A table model for contract brands with four columns: code, description, the code of the brand's
 * contract and that contract's end date. Each contract cell looks up the brand's contract ID in a
 * map that the caller supplies through setContracts.
 */
package obvatia.models.contract;

import java.util.HashMap;
import java.util.Map;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractBrand;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Rows of contract brands: code, description, and the code and end date of the brand's contract.
 */
public class ContractBrandTableModel extends ABSPOTableModel {
	private static final ABSResourceBundle RES = ABSResourceBundle.getBundle("ContractBrand_Res");
	/**
	 * The map starts empty, so before setContracts is called both contract columns show null.
	 */
	private Map<Long, Contract> contracts = new HashMap<>();

	public ContractBrandTableModel() {
		super(new String[] { RES.getString("colCode"), RES.getString("colDescription"), RES.getString("colContract"), RES.getString("colContractEnd") },
				new Class[] { String.class, String.class, String.class, java.util.Date.class });
	}

	public void setContracts(Map<Long, Contract> contracts) {
		// The map passed in is kept as given.
		this.contracts = contracts;
	}

	protected Object getColumnValue(Object row, int column) {
		ContractBrand brand = (ContractBrand) row;
		// A brand whose contract ID is missing from the map gets null in both contract columns.
		Contract contract = contracts.get(brand.getContractID());
		switch (column) {
		case 0:
			return brand.getCode();
		case 1:
			return brand.getDescription();
		case 2:
			return contract == null ? null : contract.getCode();
		// The default branch serves column 3, the end date, and would also serve any higher index.
		default:
			return contract == null ? null : contract.getEndDate();
		}
	}
}
