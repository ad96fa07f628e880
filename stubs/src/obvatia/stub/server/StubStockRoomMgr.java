/*
 * Stand-in for the application server's stock room manager: receive of ID codes into stock
 * against a purchase order (scan rule of screen type 7).
 */
package obvatia.stub.server;

import java.util.ArrayList;

import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.StockRoomMgr;

public class StubStockRoomMgr extends StubGenericMgr implements StockRoomMgr {
	private final MultiReadScans scans;

	public StubStockRoomMgr(Store store, MultiReadScans scans) {
		super(store);
		this.scans = scans;
	}

	public ArrayList<MultiReadDirectIssuePoolBatchContents> receiveIdCodesIntoStockPO(boolean createTransaction, boolean transferStock, Long stockRoomID, Long productID, Long sizeID,
			long gradeID, long reasonID, Boolean customerOwned, long customerID, ArrayList stockRoomLocationIDs, ArrayList quantities, Boolean isTemporaryID,
			ArrayList primaryIDCodes, Long supplierID, Boolean isPassiveStockOwned, Long purchaseOrderID, Long purchaseOrderLineID, Boolean updatingTransferStock,
			String ownerAlias, ArrayList<String> idCodes, Boolean onlyValidateIDCodes, Boolean processIDCodes) throws ServerArchipelException {
		return scans.validateAndProcess(7, idCodes, true, productID, sizeID, Boolean.TRUE.equals(customerOwned) ? customerID : -1, onlyValidateIDCodes, processIDCodes);
	}
}
