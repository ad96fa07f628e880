/*
 * Validates or processes scanned codes for issuing pool items from stock through the scan
 * manager's processIDCodes call. The three hooks differ only in the validate and process flags
 * they give the shared helper. Each hook marks the event as an issue validation and stores the
 * returned contents on it. All other call arguments are read from the fixed-parameter map.
 */
package obvatia.scan.multiread.tasks;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.PurchaseOrderLine;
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
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ValidateAndProcessTaskIssuePoolItemsFromStock extends ValidateAndProcessTask {

	public ValidateAndProcessTaskIssuePoolItemsFromStock(int screen, TaskOperationType operationType, Set<MultiReadScanEvent> events) {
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
		// Process only: validate false, process true; the batch passed in is not used.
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
	 * The long-typed ids are unboxed from the parameter map, so any missing key throws
	 * NullPointerException, which the base class catch hands to the exception handler.
	 */
	private List<MultiReadDirectIssuePoolBatchContents> processIDCodes(MultiReadDTO multiReadDTO,boolean validate, boolean process) throws ServerArchipelException {
		Map<String,Object> params = MultiReadFixedParametersManager.getInstance().getParams();
		final Customer customer = (Customer)params.get(HeaderInfoKeys.CUSTOMER.name());
		// The set of codes becomes a list in the set's iteration order.
		final ArrayList<String> idCodeList = multiReadDTO.getIdcodes().stream().collect(Collectors.toCollection(ArrayList::new));

		// A missing customer becomes -1 and a missing END_DATE_RENT becomes ABSUtil's max date.
		// ITEM_WILL_BE_SOLD fills two arguments. This call passes Boolean.FALSE plus the
		// IS_UNIQUE_STOCK parameter where the direct-issue task passes TRUE and false.
		final ArrayList<MultiReadDirectIssuePoolBatchContents> allValidated = ProxyAppServer.getInstance().getScanMgr().processIDCodes(
				customer!=null?customer.getID():-1,
				(long)params.get(HeaderInfoKeys.WO_ID.name()),
				(long)params.get(HeaderInfoKeys.WOL_ID.name()),
				(long)params.get(HeaderInfoKeys.PRODUCT_ID.name()),
				(long)params.get(HeaderInfoKeys.SIZE_ID.name()),
				(long)params.get(HeaderInfoKeys.FIN_MET_ID.name()),
				(long)params.get(HeaderInfoKeys.REASON_ID.name()),
				(long)params.get(HeaderInfoKeys.GRADE_ID.name()),
				(long)params.get(HeaderInfoKeys.ISSUED_GRADE_ID.name()),
				null,
				params.get(HeaderInfoKeys.END_DATE_RENT.name())!=null?ABSUtil.fromDateToLong((java.sql.Date)params.get(HeaderInfoKeys.END_DATE_RENT.name())):ABSUtil.fromDateToLong(ABSUtil.getABSMaxDate()),
					(Boolean)params.get(HeaderInfoKeys.ITEM_WILL_BE_SOLD.name()),
					false,
					(Boolean)params.get(HeaderInfoKeys.ITEM_WILL_BE_SOLD.name()),
						idCodeList,
							Boolean.FALSE,
								(Boolean)params.get(HeaderInfoKeys.IS_UNIQUE_STOCK.name()),
					 validate, process, (PurchaseOrderLine)params.get(HeaderInfoKeys.PURCHASE_ORDER_LINE.name()));
		return allValidated;
	}

}
