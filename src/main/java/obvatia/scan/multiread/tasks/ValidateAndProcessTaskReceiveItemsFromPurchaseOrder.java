/*
 * Receives scanned codes into stock against a purchase order line through the stock room manager's
 * receiveIdCodesIntoStockPO call. The three hooks pass their own validate and process flags to one
 * helper, then mark the event as an issue validation and store the returned contents. Stock room,
 * product, supplier, order and location values all come from the fixed parameters.
 */
package obvatia.scan.multiread.tasks;

import obvatia.bl.customer.Customer;
import obvatia.bl.scan.IMultiReadBatchContents;
import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.comm.MultiReadScanEvent;
import obvatia.dto.multiread.MultiReadDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.scan.HeaderInfoKeys;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.events.MultiReadValidationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ValidateAndProcessTaskReceiveItemsFromPurchaseOrder extends ValidateAndProcessTask {


	public ValidateAndProcessTaskReceiveItemsFromPurchaseOrder(int screen, TaskOperationType operationType, Set<MultiReadScanEvent> events) {
		super(screen,operationType,events);
	}
	
	@Override
	protected void doValidateAndProcess(MultiReadValidationEvent event, MultiReadDTO multiReadDTO)
			throws ServerArchipelException {
		// Validate and process both true; the raw cast stores the returned list as
		// IMultiReadBatchContents.
		List<IMultiReadBatchContents> allValidated = (ArrayList) processIDCodes(multiReadDTO, true, true);
		event.setIssueValidation(true);
		event.setAllValidated(allValidated);
	}

	@Override
	protected void doProcess(MultiReadValidationEvent event, MultiReadScanBatch batch, MultiReadDTO multiReadDTO)
			throws ServerArchipelException {
		// Process only: validate false, process true; the batch argument is not used.
		List<IMultiReadBatchContents> allValidated = (ArrayList) processIDCodes(multiReadDTO, false, true);
		event.setIssueValidation(true);
		event.setAllValidated(allValidated);
		
	}

	@Override
	protected void doValidate(MultiReadValidationEvent event, MultiReadDTO multiReadDTO)
			throws ServerArchipelException {
		// Validate only: validate true, process false.
		List<IMultiReadBatchContents> allValidated = (ArrayList) processIDCodes(multiReadDTO, true, false);
		event.setIssueValidation(true);
		event.setAllValidated(allValidated);
	}
	
	
	/**
	 * Reads the fixed parameters and sends one receive request for every scanned code in the pass.
	 * Primitive casts unbox, so a missing required key throws NullPointerException, which the base
	 * class catch passes to the exception handler.
	 */
	private List<MultiReadDirectIssuePoolBatchContents> processIDCodes(MultiReadDTO multiReadDTO, boolean validate, boolean process) throws ServerArchipelException {
		Map<String,Object> params = MultiReadFixedParametersManager.getInstance().getParams();
		ArrayList<String> idCodeList = multiReadDTO.getIdcodes().stream().collect(Collectors.toCollection(ArrayList::new));
		Customer customer = (Customer)params.get(HeaderInfoKeys.CUSTOMER.name());
		// A single quantity of 1 is sent, whatever the number of codes in the list.
		final ArrayList<Object> quantities = new ArrayList<Object>();
		quantities.add(1);

		// GRADE_ID and REASON_ID are optional and default to -1, as does a missing customer. Every
		// other long or boolean key must be present. The location ids are an unchecked cast of the
		// stored object to ArrayList<Long>.
		final ArrayList<MultiReadDirectIssuePoolBatchContents> allValidated = ProxyAppServer.getInstance().getStockRoomMgr()
				.receiveIdCodesIntoStockPO(true, false,
				(long) params.get(HeaderInfoKeys.STOCKROOM_ID.name()),
						(long) params.get(HeaderInfoKeys.PRODUCT_ID.name()),
							(long)params.get(HeaderInfoKeys.SIZE_ID.name()),
								params.get(HeaderInfoKeys.GRADE_ID.name())!=null?(long)params.get(HeaderInfoKeys.GRADE_ID.name()):-1,
									params.get(HeaderInfoKeys.REASON_ID.name())!=null?(long)params.get(HeaderInfoKeys.REASON_ID.name()):-1,
											(boolean)params.get(HeaderInfoKeys.CUSTOMER_OWNED.name()),
							customer!=null?customer.getID():-1,
					(ArrayList<Long>)params.get(HeaderInfoKeys.STOCKROOM_LOCATION_IDs.name()),
				quantities,
				(boolean)params.get(HeaderInfoKeys.IS_TEMPORARY_ID.name()),
				null,
				(long)params.get(HeaderInfoKeys.SUPPLIER_ID.name()),
						(boolean)params.get(HeaderInfoKeys.IS_PASSIVE_STOCK_OWNED.name()),
				(long)params.get(HeaderInfoKeys.PO_ID.name()),
				(long)params.get(HeaderInfoKeys.POL_ID.name()),
						(boolean)params.get(HeaderInfoKeys.UPDATING_TRANSFER_STOCK.name()),
				null,
				idCodeList,
				validate, process);
		return allValidated;
	}

}
