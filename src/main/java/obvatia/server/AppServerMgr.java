package obvatia.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import obvatia.exceptions.ServerArchipelException;

/**
 * The server's settings and licensed modules.
 */
public interface AppServerMgr extends Remote {
	/**
	 * The value of a setting, or null when it is not set.
	 */
	String getSettingValue(String name) throws RemoteException, ServerArchipelException;

	boolean hasModule(String plantCode, String module) throws RemoteException, ServerArchipelException;

	/**
	 * Whether a garment ID code is unique over all business units of the database.
	 */
	boolean isDatabaseSettingsOverAllUniqueGarmentID() throws RemoteException, ServerArchipelException;
}
