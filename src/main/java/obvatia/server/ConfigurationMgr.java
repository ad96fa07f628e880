package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * The server's configurations: unique-ID configurations and the readers and scanners of the
 * workstations.
 */
public interface ConfigurationMgr extends GenericMgr {
	/**
	 * The UniqueIdConfigurations that meet the criteria (null: all).
	 */
	ArrayList getAllUniqueIdConfigurations(SelectionCriteria sc) throws RemoteException, ServerArchipelException;

	/**
	 * The WorkstationUHFReaders of the workstation.
	 */
	ArrayList getWorkstationUHFReaders(long workstationID) throws RemoteException, ServerArchipelException;

	/**
	 * The WorkstationDevices (serial scanners) of the workstation.
	 */
	ArrayList getWorkstationDevices(long workstationID) throws RemoteException, ServerArchipelException;
}
