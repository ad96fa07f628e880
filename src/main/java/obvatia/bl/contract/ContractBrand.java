package obvatia.bl.contract;

import obvatia.bl.POCodeDescription;

/**
 * A brand of garments, optionally bound to one contract.
 */
public class ContractBrand extends POCodeDescription {
	private long contractID;

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}
}
