/*
 * Stand-in for the application server's scan manager, over the GarmentChip records of the data
 * file.
 */
package obvatia.stub.server;

import obvatia.bl.plant.BusinessUnit;
import obvatia.server.ScanMgr;

public class StubScanMgr extends StubGenericMgr implements ScanMgr {
	private final StubApplicationAccessMgr access;

	public StubScanMgr(Store store, StubApplicationAccessMgr access) {
		super(store);
		this.access = access;
	}

	public String getBusinessUnitInformationForUniqueItem(String idCode) {
		long ownID = access.getSignedInWorkstation().getBusinessUnit().getID();
		for (GarmentChip chip : store.all(GarmentChip.class)) {
			BusinessUnit bu = chip.businessUnit;
			if (chip.idCode.equalsIgnoreCase(idCode) && bu.getID() != ownID) {
				return bu.getCode() + " " + bu.getDescription();
			}
		}
		return null;
	}
}
