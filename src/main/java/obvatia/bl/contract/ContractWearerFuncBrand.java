package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WearerFunction;

/**
 * A wearer function of a contract brand. Stored with the brand.
 */
public class ContractWearerFuncBrand extends PersistentObject {
	private WearerFunction wearerFunction;

	public WearerFunction getWearerFunction() {
		return wearerFunction;
	}

	public void setWearerFunction(WearerFunction wearerFunction) {
		this.wearerFunction = wearerFunction;
	}
}
