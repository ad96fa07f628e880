package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.customer.Customer;
import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;
import obvatia.exceptions.IntegrityConstraintException;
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

	/**
	 * Deletes the multi-read scan batches of the workstation with their tags; returns how many.
	 */
	int deleteMultiReadBatchesConnectedTo(long workstationID) throws RemoteException, ServerArchipelException;

	/**
	 * Registers the tags (or container tags) of a bulk for the batch and screen type: approved when
	 * the garment's status suits the screen type, else rejected with the reason. Operation 1
	 * validates, 3 also processes. Returns 0 done, 1 batch not found, 2 batch empty, 3 database
	 * error; a batch that does not exist gives IntegrityConstraintException.
	 */
	int registerMultiReadScannedTags(int screenType, ArrayList<String> idCodes, long multiReadScanBatchID, int subBatchNumber, int operationOnIDCodes, boolean isContainer)
			throws RemoteException, ServerArchipelException, IntegrityConstraintException;

	/**
	 * Runs the batch procedure of the screen type; operation 2 processes the approved garments
	 * (parameters INSCANDATE, REASON_ID, RAGREASON_ID). Returns as registerMultiReadScannedTags.
	 */
	int doMultiReadProcedure(int screenType, long multiReadScanBatchID, int operation, HashMap<String, String> params) throws RemoteException, ServerArchipelException;

	void doCompleteBundleOutscan(long multiReadScanBatchID) throws RemoteException, ServerArchipelException;

	void doCompleteBundleReceiveScan(long multiReadScanBatchID) throws RemoteException, ServerArchipelException;

	void doUpPhaseProcessing(long multiReadScanBatchID) throws RemoteException, ServerArchipelException;

	/**
	 * The approved garments of the batch, one line per ID code or by customer, department, route,
	 * product and size.
	 */
	ArrayList<MultiReadOutscanBatchContentsLine> getMultiReadBatchContents(long multiReadScanBatchID, boolean byIDCode) throws RemoteException, ServerArchipelException;

	ArrayList<MultiReadExceptionReasonInfo> getMultiReadRejectionReasons(long multiReadScanBatchID) throws RemoteException, ServerArchipelException;

	/**
	 * Validates and (when asked) issues ID codes of stock to a customer's work order line.
	 */
	ArrayList<MultiReadDirectIssuePoolBatchContents> processIDCodes(long customerID, Long workOrderID, Long workOrderLineID, Long productID, Long sizeID, Long finishingMethodID,
			Long reasonID, Long gradeID, Long issuedGradeID, String ownerAlias, long endDateRent, Boolean itemWillBeSold, boolean separateGarmentIDs, Boolean chargeItem,
			ArrayList<String> idCodes, Boolean directIssuePool, Boolean onlyOverallUnique, Boolean onlyValidateIDCodes, Boolean processIDCodes) throws RemoteException, ServerArchipelException;

	ArrayList<MultiReadDirectIssuePoolBatchContents> processIDCodesIssueFromStock(ArrayList<String> idCodes, Long workOrderLineID, Long workOrderID, long businessUnitID, Long reasonID,
			Long issuedGradeID, Long gradeID, Boolean separateGarmentIDs, int processingCodeID, boolean isContainerID, String masterID, String parentID, Boolean forceReIssueItems,
			long workAreaID, long sectionID, String ownerAlias, int countryID, Customer customer, Integer workOrderOrigin, Boolean onlyValidateIDCodes, Boolean processIDCodes)
			throws RemoteException, ServerArchipelException;

	ArrayList getAllRagReasons() throws RemoteException, ServerArchipelException;

	ArrayList getAllReasonCodes() throws RemoteException, ServerArchipelException;

	/**
	 * Puts the outscanned garments of the customer (department, route; -1 any) that are on no
	 * delivery note on a new one; returns its number.
	 */
	long createOutscanDeliveryNote(long customerID, long departmentID, long routeID, long deliveryDate, long processingBusinessUnitID) throws RemoteException, ServerArchipelException;

	/**
	 * The garments of the customer (department) or route (-1 any) still to be scanned out.
	 */
	ArrayList<MultiReadOutscanBatchContentsLine> getCompletenessCheckList(long customerID, long departmentID, long routeID) throws RemoteException, ServerArchipelException;
}
