package obvatia.server;

import java.rmi.RemoteException;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

public interface ApplicationAccessMgr extends GenericMgr {
	/**
	 * Signs the user in at the workstation; returns the user's ID.
	 */
	long login(String user, String workstation) throws RemoteException, ServerArchipelException;

	Workstation getWorkstation(String code) throws RemoteException, ServerArchipelException;
}
