/*
 * Holds a brand's contract ID and four raw lists that are saved along with it. Each setter keeps
 * the list it is given and each getter returns that same list, so changing a returned list changes
 * the brand. The lists are raw ArrayLists, so the compiler does not check what they hold.
 */
package obvatia.bl.contract;

import java.util.ArrayList;

import obvatia.bl.POCodeDescription;

/**
 * A brand of garments, optionally bound to one contract. Its products, customers, emblem templates
 * and wearer functions are stored with it.
 */
public class ContractBrand extends POCodeDescription {
	/**
	 * The field defaults to 0 until it is set; it holds the contract's ID, not the Contract
	 * object.
	 */
	private long contractID;
	/**
	 * A list that was never set is null rather than empty.
	 */
	private ArrayList contractProducts;
	private ArrayList contractCustomers;
	private ArrayList contractEmblemTemplates;
	private ArrayList contractWearerFunctions;

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	public ArrayList getContractProducts() {
		return contractProducts;
	}

	public void setContractProducts(ArrayList contractProducts) {
		this.contractProducts = contractProducts;
	}

	public ArrayList getContractCustomers() {
		return contractCustomers;
	}

	public void setContractCustomers(ArrayList contractCustomers) {
		this.contractCustomers = contractCustomers;
	}

	public ArrayList getContractEmblemTemplates() {
		return contractEmblemTemplates;
	}

	public void setContractEmblemTemplates(ArrayList contractEmblemTemplates) {
		this.contractEmblemTemplates = contractEmblemTemplates;
	}

	public ArrayList getContractWearerFunctions() {
		return contractWearerFunctions;
	}

	public void setContractWearerFunctions(ArrayList contractWearerFunctions) {
		this.contractWearerFunctions = contractWearerFunctions;
	}
}
