package obvatia.bl.applicationaccess;

import obvatia.bl.POCodeDescription;
import obvatia.bl.plant.BusinessUnit;

/**
 * A workstation and the settings the client reads for it.
 */
public class Workstation extends POCodeDescription {
	private BusinessUnit businessUnit;

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}
}
