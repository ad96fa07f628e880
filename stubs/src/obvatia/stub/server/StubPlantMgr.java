/*
 * Stand-in for the application server's plant manager: plants and business units.
 */
package obvatia.stub.server;

import java.util.ArrayList;

import obvatia.bl.plant.BusinessUnit;
import obvatia.server.PlantMgr;

public class StubPlantMgr extends StubGenericMgr implements PlantMgr {

	public StubPlantMgr(Store store) {
		super(store);
	}

	public ArrayList getAllBusinessUnits() {
		return new ArrayList<>(store.all(BusinessUnit.class));
	}
}
