package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.exceptions.ServerArchipelException;

/**
 * Stock rooms and the garments received into them.
 */
public interface StockRoomMgr extends GenericMgr {
	/**
	 * Validates ID codes received into a stock room against a purchase order line (a code the
	 * server knows already fails), and, when asked, makes garments of the product and size of the
	 * codes that pass.
	 */
	ArrayList<MultiReadDirectIssuePoolBatchContents> receiveIdCodesIntoStockPO(boolean createTransaction, boolean transferStock, Long stockRoomID, Long productID, Long sizeID,
			long gradeID, long reasonID, Boolean customerOwned, long customerID, ArrayList stockRoomLocationIDs, ArrayList quantities, Boolean isTemporaryID,
			ArrayList primaryIDCodes, Long supplierID, Boolean isPassiveStockOwned, Long purchaseOrderID, Long purchaseOrderLineID, Boolean updatingTransferStock,
			String ownerAlias, ArrayList<String> idCodes, Boolean onlyValidateIDCodes, Boolean processIDCodes) throws RemoteException, ServerArchipelException;
}
