/*
 * Validates or processes scanned codes for a stock issue through the scan manager's
 * processIDCodesIssueFromStock call. Each hook calls one helper with its own validate and process
 * flags, then marks the event as an issue validation and stores the returned contents. Work-order,
 * reason, grade, customer and origin values come from the fixed parameters, and the business unit
 * comes from the current settings.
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
import obvatia.swing.ABSSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ValidateAndProcessTaskIssueStockDelivery extends ValidateAndProcessTask {

		public ValidateAndProcessTaskIssueStockDelivery(
				int screen,
				TaskOperationType operationType,
				Set<MultiReadScanEvent> events) {
			super(screen, operationType, events);
	
		}

		@Override
		protected void doValidateAndProcess(MultiReadValidationEvent event, MultiReadDTO multiReadDTO)
				throws ServerArchipelException {
			// Validate and process both true; the raw cast stores the returned list as
			// IMultiReadBatchContents.
			List<IMultiReadBatchContents> allValidated = (ArrayList) processIDCodes(multiReadDTO,true,true);
			event.setIssueValidation(true);
			event.setAllValidated(allValidated);
		}
	
		@Override
		protected void doProcess(MultiReadValidationEvent event, MultiReadScanBatch batch, MultiReadDTO multiReadDTO)
				throws ServerArchipelException {
			// Process only: validate false, process true; the batch argument is not used.
			List<IMultiReadBatchContents> allValidated = (ArrayList) processIDCodes(multiReadDTO,false,true);
			event.setIssueValidation(true);
			event.setAllValidated(allValidated);
			
		}

		@Override
		protected void doValidate(MultiReadValidationEvent event, MultiReadDTO multiReadDTO)
				throws ServerArchipelException {
			// Validate only: validate true, process false.
			List<IMultiReadBatchContents> allValidated = (ArrayList) processIDCodes(multiReadDTO,true,false);
			event.setIssueValidation(true);
			event.setAllValidated(allValidated);
		}
		

		/**
		 * Unlike the other tasks, the ids are cast to boxed Long and Integer, so a missing key
		 * yields null at the cast instead of failing there. The customer is passed as an object,
		 * not as an id.
		 */
		private List<MultiReadDirectIssuePoolBatchContents> processIDCodes(MultiReadDTO multiReadDTO, boolean validate, boolean process) throws ServerArchipelException {
			final Map<String,Object> params = MultiReadFixedParametersManager.getInstance().getParams();
			final ArrayList<String> idCodeList = multiReadDTO.getIdcodes().stream().collect(Collectors.toCollection(ArrayList::new));

			// Codes go first in this call, in the iteration order of the code set. The business
			// unit is the one current in ABSSettings when the task runs. The remaining flags,
			// counts and -1 values are fixed literals.
			final ArrayList<MultiReadDirectIssuePoolBatchContents> allValidated = ProxyAppServer.getInstance().getScanMgr().processIDCodesIssueFromStock(
					idCodeList, ((Long)params.get(HeaderInfoKeys.WOL_ID.name())),
					((Long)params.get(HeaderInfoKeys.WO_ID.name())),
					ABSSettings.getCurrentBusinessUnit().getID(),
					((Long)params.get(HeaderInfoKeys.REASON_ID.name())),
					((Long)params.get(HeaderInfoKeys.ISSUED_GRADE_ID.name())),
					((Long)params.get(HeaderInfoKeys.GRADE_ID.name())),
					Boolean.FALSE,1,false,null,null,
					Boolean.FALSE,
					-1,-1,null,-1,(Customer)params.get(HeaderInfoKeys.CUSTOMER.name()),
					(Integer)params.get(HeaderInfoKeys.WORK_ORDER_ORIGIN.name()), validate, process);
	
			return allValidated;
		}
}
