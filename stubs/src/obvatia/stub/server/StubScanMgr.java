/*
 * Stand-in for the application server's scan manager, over the GarmentChip records of the data
 * file, and for its multi-read scan procedures (MultiReadScans).
 */
package obvatia.stub.server;

import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.ReasonCode;
import obvatia.exceptions.IntegrityConstraintException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.ScanMgr;

public class StubScanMgr extends StubGenericMgr implements ScanMgr {
	private final StubApplicationAccessMgr access;
	private final MultiReadScans scans;

	public StubScanMgr(Store store, StubApplicationAccessMgr access, MultiReadScans scans) {
		super(store);
		this.access = access;
		this.scans = scans;
	}

	public String getBusinessUnitInformationForUniqueItem(String idCode) {
		long ownID = access.getSignedInWorkstation().getBusinessUnit().getID();
		for (GarmentChip chip : store.all(GarmentChip.class)) {
			BusinessUnit bu = chip.businessUnit;
			if (chip.idCode.equalsIgnoreCase(idCode) && bu.getID() != ownID) {
				return bu.getCode() + " " + bu.getDescription();
			}
		}
		return null;
	}

	public void genericDelete(long id, Class<?> cls) throws ServerArchipelException {
		if (cls == MultiReadScanBatch.class) {
			scans.deleteBatch(id);
		} else {
			super.genericDelete(id, cls);
		}
	}

	public int deleteMultiReadBatchesConnectedTo(long workstationID) throws ServerArchipelException {
		return scans.deleteBatchesOf(workstationID);
	}

	public int registerMultiReadScannedTags(int screenType, ArrayList<String> idCodes, long multiReadScanBatchID, int subBatchNumber, int operationOnIDCodes, boolean isContainer)
			throws ServerArchipelException, IntegrityConstraintException {
		try {
			return scans.register(screenType, idCodes, multiReadScanBatchID, operationOnIDCodes, isContainer);
		} catch (RuntimeException e) {
			return 3;
		}
	}

	public int doMultiReadProcedure(int screenType, long multiReadScanBatchID, int operation, HashMap<String, String> params) throws ServerArchipelException {
		return scans.procedure(screenType, multiReadScanBatchID, operation, params);
	}

	public void doCompleteBundleOutscan(long multiReadScanBatchID) throws ServerArchipelException {
		scans.completeBundles(multiReadScanBatchID, 3);
	}

	public void doCompleteBundleReceiveScan(long multiReadScanBatchID) throws ServerArchipelException {
		scans.completeBundles(multiReadScanBatchID, 11);
	}

	public void doUpPhaseProcessing(long multiReadScanBatchID) {
		scans.endStartupPhase(multiReadScanBatchID);
	}

	public ArrayList<MultiReadOutscanBatchContentsLine> getMultiReadBatchContents(long multiReadScanBatchID, boolean byIDCode) throws ServerArchipelException {
		return scans.contents(multiReadScanBatchID, byIDCode);
	}

	public ArrayList<MultiReadExceptionReasonInfo> getMultiReadRejectionReasons(long multiReadScanBatchID) {
		return scans.rejectionReasons(multiReadScanBatchID);
	}

	public ArrayList<MultiReadDirectIssuePoolBatchContents> processIDCodes(long customerID, Long workOrderID, Long workOrderLineID, Long productID, Long sizeID, Long finishingMethodID,
			Long reasonID, Long gradeID, Long issuedGradeID, String ownerAlias, long endDateRent, Boolean itemWillBeSold, boolean separateGarmentIDs, Boolean chargeItem,
			ArrayList<String> idCodes, Boolean directIssuePool, Boolean onlyOverallUnique, Boolean onlyValidateIDCodes, Boolean processIDCodes) throws ServerArchipelException {
		return scans.validateAndProcess(Boolean.TRUE.equals(directIssuePool) ? 6 : 8, idCodes, false, productID, sizeID, customerID, onlyValidateIDCodes, processIDCodes);
	}

	public ArrayList<MultiReadDirectIssuePoolBatchContents> processIDCodesIssueFromStock(ArrayList<String> idCodes, Long workOrderLineID, Long workOrderID, long businessUnitID, Long reasonID,
			Long issuedGradeID, Long gradeID, Boolean separateGarmentIDs, int processingCodeID, boolean isContainerID, String masterID, String parentID, Boolean forceReIssueItems,
			long workAreaID, long sectionID, String ownerAlias, int countryID, Customer customer, Integer workOrderOrigin, Boolean onlyValidateIDCodes, Boolean processIDCodes)
			throws ServerArchipelException {
		return scans.validateAndProcess(14, idCodes, false, null, null, customer == null ? -1 : customer.getID(), onlyValidateIDCodes, processIDCodes);
	}

	public ArrayList getAllRagReasons() {
		return new ArrayList<>(store.all(RagReason.class));
	}

	public ArrayList getAllReasonCodes() {
		return new ArrayList<>(store.all(ReasonCode.class));
	}

	public long createOutscanDeliveryNote(long customerID, long departmentID, long routeID, long deliveryDate, long processingBusinessUnitID) throws ServerArchipelException {
		return scans.createDeliveryNote(customerID, departmentID, routeID, deliveryDate, processingBusinessUnitID);
	}

	public ArrayList<MultiReadOutscanBatchContentsLine> getCompletenessCheckList(long customerID, long departmentID, long routeID) throws ServerArchipelException {
		return scans.completenessCheck(customerID, departmentID, routeID);
	}
}
