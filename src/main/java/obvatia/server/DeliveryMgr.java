package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.callback.Callback;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProcessCancelledException;

/**
 * Deliveries: routes and consignment notes. Dates are passed as ABSUtil.fromDateToLong gives them.
 */
public interface DeliveryMgr extends GenericMgr {
	/**
	 * The routes that have deliveries on the date, by route number.
	 */
	ArrayList getRoutesForRouteControls(long deliveryDate) throws RemoteException, ServerArchipelException;

	/**
	 * Makes the consignment notes of the deliveries of the date on the routes whose number lies in
	 * the range, reporting to the callback; returns the new notes.
	 */
	ArrayList generateConsignmentNoteForRoutes(Callback callback, long deliveryDate, long fromRouteNumber, long toRouteNumber, String externalOrderNr) throws RemoteException, ServerArchipelException, ProcessCancelledException;

	ArrayList generateConsignmentNoteForRoute(Callback callback, long deliveryDate, long routeID, String externalOrderNr) throws RemoteException, ServerArchipelException, ProcessCancelledException;

	/**
	 * Makes the consignment notes of a customer's deliveries of the date, within the department
	 * number range (level 2) or delivery-point code range (level 3); -1 and null: no range. With
	 * again, notes are made also where the date has one already.
	 */
	ArrayList generateConsignmentNoteForCustomer(Callback callback, long deliveryDate, long customerID, long minDepartment, long maxDepartment, String minDeliveryPoint, String maxDeliveryPoint, String externalOrderNr, boolean again) throws RemoteException, ServerArchipelException, ProcessCancelledException;

	ArrayList getConsignmentNotesForRouteAndDate(long deliveryDate, long fromRouteNumber, long toRouteNumber, String minBusinessUnit, String maxBusinessUnit) throws RemoteException, ServerArchipelException;

	ArrayList getConsignmentNotesForRouteAndDate(long deliveryDate, long routeID, String minBusinessUnit, String maxBusinessUnit) throws RemoteException, ServerArchipelException;

	ArrayList getConsignmentNotesForCustomerAndDate(long deliveryDate, long customerID, String minBusinessUnit, String maxBusinessUnit) throws RemoteException, ServerArchipelException;

	/**
	 * The ID of the note with this number, or -1 when there is none, -2 when it is cancelled, -3
	 * when it is invoiced.
	 */
	long getConsignmentStateFroNoteNumber(long noteNumber) throws RemoteException, ServerArchipelException;

	void cancelConsignmentNote(long consignmentNoteID) throws RemoteException, ServerArchipelException;

	/**
	 * Exports a consignment note, with the parameters of its report run, as a file in the folder.
	 */
	void exportConsignmentNoteOnServer(String exportPath, long reportRunID, long noteNumber, long customerNumber, Boolean correctionTickets, String minBusinessUnit, String maxBusinessUnit, long minDepartment, long maxDepartment, String minDeliveryPoint, String maxDeliveryPoint, String externalOrderNr, String languageCode) throws RemoteException, ServerArchipelException;

	/**
	 * Exports the order form of a consignment note, with the parameters of its report run, as a
	 * file in the folder.
	 */
	void exportOrderFormOnServer(String exportPath, long reportRunID, long noteNumber, long customerNumber, String minBusinessUnit, String maxBusinessUnit, long minDepartment, long maxDepartment, String languageCode) throws RemoteException, ServerArchipelException;
}
