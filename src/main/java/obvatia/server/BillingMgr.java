package obvatia.server;

import java.rmi.RemoteException;

import obvatia.exceptions.ServerArchipelException;

/**
 * Billing: invoices and the state of what they bill.
 */
public interface BillingMgr extends GenericMgr {
	/**
	 * Sets one column of the record with the ID in the table to the value, of the given
	 * SelectionCriteria value type.
	 */
	void updateColumn(String table, String column, long id, Object value, int type) throws RemoteException, ServerArchipelException;
}
