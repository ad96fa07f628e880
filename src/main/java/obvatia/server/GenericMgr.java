package obvatia.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;

/**
 * Load, create, update and delete of any business object, shared by every manager.
 */
public interface GenericMgr extends Remote {
	PersistentObject genericLoad(long id, Class<?> cls) throws RemoteException, ServerArchipelException;

	/**
	 * Returns the ID the server gave the new record.
	 */
	long genericCreate(PersistentObject po) throws RemoteException, ServerArchipelException, UniqueConstrainedException;

	void genericUpdate(PersistentObject po) throws RemoteException, ServerArchipelException, UniqueConstrainedException;

	void genericDelete(long id, Class<?> cls) throws RemoteException, ServerArchipelException;

	/**
	 * Every record of the class.
	 */
	ArrayList genericLoadAll(Class<?> cls) throws RemoteException, ServerArchipelException;
}
