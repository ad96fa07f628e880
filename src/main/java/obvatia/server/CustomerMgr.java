package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Customers, their departments and delivery points.
 */
public interface CustomerMgr extends GenericMgr {
	ArrayList getCustomers(SelectionCriteria sc) throws RemoteException, ServerArchipelException;

	/**
	 * The departments of the customer, by number when ordered.
	 */
	ArrayList getDepartments(long customerID, boolean ordered) throws RemoteException, ServerArchipelException;

	/**
	 * The delivery points of the customer, by code.
	 */
	ArrayList getDeliveryPoints(long customerID) throws RemoteException, ServerArchipelException;

	String getCustomerLanguageCode(long customerID) throws RemoteException, ServerArchipelException;

	/**
	 * The customer with its details.
	 */
	Customer getCustomerInfo(long customerID) throws RemoteException, ServerArchipelException;
}
