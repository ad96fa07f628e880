/*
 * Stand-in server record: a garment's chip (unique item) and the business unit that holds it.
 */
package obvatia.stub.server;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

class GarmentChip extends PersistentObject {
	String idCode;
	BusinessUnit businessUnit;

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}
}
