package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

public interface ContractMgr extends GenericMgr {
	ArrayList getAllContracts(SelectionCriteria sc) throws RemoteException, ServerArchipelException;

	ArrayList getAllContractBrands(SelectionCriteria sc) throws RemoteException, ServerArchipelException;

	/**
	 * The next day from the date (the date itself when fromDate) that the customer, or its
	 * department (-1: any), is delivered; dates as milliseconds.
	 */
	long getNextDeliveryDate(long date, long customerID, long departmentID, int scanType, boolean fromDate) throws RemoteException, ServerArchipelException;
}
