/*
 * Adds to GenericMgr's remote record operations one call that returns business units as an
 * ArrayList.
 */
package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

public interface PlantMgr extends GenericMgr {
	ArrayList getAllBusinessUnits() throws RemoteException, ServerArchipelException;
}
