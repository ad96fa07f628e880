/*
 * Stand-in for the application server's configuration manager: unique-ID configurations, and the
 * UHF readers and serial scanners of the workstations, from the records of the data file.
 */
package obvatia.stub.server;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.WorkstationDevice;
import obvatia.bl.configuration.UniqueIdConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.server.ConfigurationMgr;
import obvatia.util.SelectionCriteria;

public class StubConfigurationMgr extends StubGenericMgr implements ConfigurationMgr {

	public StubConfigurationMgr(Store store) {
		super(store);
	}

	public ArrayList getAllUniqueIdConfigurations(SelectionCriteria sc) {
		return new ArrayList<>(store.select(UniqueIdConfiguration.class, sc));
	}

	public ArrayList getWorkstationUHFReaders(long workstationID) {
		return new ArrayList<>(store.select(WorkstationUHFReader.class, workstation(workstationID)));
	}

	public ArrayList getWorkstationDevices(long workstationID) {
		return new ArrayList<>(store.select(WorkstationDevice.class, workstation(workstationID)));
	}

	private static SelectionCriteria workstation(long workstationID) {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("WORKSTATION_ID", SelectionCriteria.EQUAL, Long.valueOf(workstationID), 9);
		return sc;
	}
}
