package obvatia.server;

import java.rmi.RemoteException;

import obvatia.exceptions.ServerArchipelException;

/**
 * The server's scan processing.
 */
public interface ScanMgr extends GenericMgr {
	/**
	 * Code and description of another business unit than the signed-in one that holds the unique
	 * item (chip) of this ID code, or null when none does.
	 */
	String getBusinessUnitInformationForUniqueItem(String idCode) throws RemoteException, ServerArchipelException;
}
