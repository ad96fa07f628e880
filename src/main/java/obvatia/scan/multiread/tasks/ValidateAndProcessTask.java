/*
 * Runs one validation task over a set of scanned read events. It takes one batch, builds a request
 * first from the container tags and then from the other tags, and passes each non-empty request to
 * a subclass hook chosen by the operation type. The hooks fill a MultiReadValidationEvent. run()
 * then gives the event from the second pass to every registered listener. Subclasses supply only
 * the three hooks; the batch, the fixed parameters and the exception handler come from shared
 * singletons.
 */
package obvatia.scan.multiread.tasks;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.comm.MultiReadScanEvent;
import obvatia.comm.UHFMultiReadScanEvent;
import obvatia.dto.multiread.MultiReadDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.exceptions.ExceptionHandlerFactory;
import obvatia.scan.multiread.listeners.MultiReadValidationListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class ValidateAndProcessTask implements Runnable{

	/**
	 * Set once in the constructor and read by the switch in doValidateAndProcess; it can differ
	 * from the type the caller asked for.
	 */
	private final TaskOperationType operationType;

	protected final int screen;
	private final Set<MultiReadScanEvent> events;
	private final Set<MultiReadValidationListener> validationListeners;

	public ValidateAndProcessTask(int screen, TaskOperationType operationType, Set<MultiReadScanEvent> events) {
		this.screen = screen;
		// On screens 20, 10 and 22 a VALIDATE_AND_PROCESS request is stored as VALIDATE, so only
		// the validate hook runs there; every other type or screen keeps the requested type.
		if(operationType==TaskOperationType.VALIDATE_AND_PROCESS) { //on these screens validateAndProcess is downgraded to validate only
			if(this.screen == 20 || this.screen == 10|| this.screen == 22) {
				this.operationType = TaskOperationType.VALIDATE;
			}
			else {
				this.operationType = operationType;
			}
		}
		else {
			this.operationType = operationType;
		}

		this.events = events;
		validationListeners = new HashSet<MultiReadValidationListener>();
	}

	@Override
	public void run() {
		// Listeners are notified on the thread that runs the task, after both passes; being a
		// HashSet, they are called in no fixed order.
		MultiReadValidationEvent event = validateAndProcess();
		validationListeners.forEach(listener->listener.multiReadBatchValidationFinished(event));
	}

	public void addMultiReadValidationListener(MultiReadValidationListener listener) {
		validationListeners.add(listener);
	}

	public void removeMultiReadValidationListener(MultiReadValidationListener listener) {
		validationListeners.remove(listener);
	}

	public MultiReadValidationEvent validateAndProcess() {
		// One batch is taken per call and shared by both passes, so the container and item
		// requests carry the same batch.
		MultiReadScanBatch batch =
				MultiReadScanBatchManager.getInstance().incrementSubatchAndGet();

		// The container pass runs first and its event is discarded; only the event from the
		// non-container pass is returned and reaches listeners.
		validateAndProcess(batch,true);
		return validateAndProcess(batch,false);

	}

	private MultiReadValidationEvent validateAndProcess(MultiReadScanBatch batch,boolean forContainer) {

		MultiReadValidationEvent event = new MultiReadValidationEvent();

		event.setScanEvents(events);
		// Collected into a set, so duplicate barcodes collapse: events A (container), B, B give
		// {A} on the container pass and {B} on the other.
		Set<String> IDCodes =
				events.stream()
				.filter(e-> (forContainer ? e.isContainerTag() : !e.isContainerTag()))
				.map(e->e.getBarcode())
				.collect(Collectors.toSet());

		// Both passes collect every UHF event, ignoring the container filter, and keep the
		// distinct non-null reader configuration ids.
		List<Long> uhfReaderConfigurationsIds =
				events.stream()
				.filter(e->e instanceof UHFMultiReadScanEvent)
				.map(e->(UHFMultiReadScanEvent)e)
				.map(e->e.getUhfReaderConfiguration())
				.filter(urc->urc!=null)
				.map(urc->urc.getID())
				.distinct()
				.collect(Collectors.toList());

		MultiReadDTO multiReadDTO = new MultiReadDTO(batch, IDCodes);

		Map<String,String> parameters = new HashMap<>();
		// Values are copied into a fresh map of strings; String.valueOf turns a null value into
		// the text "null".
		MultiReadFixedParametersManager.getInstance().getParams().forEach((k,v)->parameters.put(k, String.valueOf(v)));
		multiReadDTO.setParams(parameters);

		multiReadDTO.setContainer(forContainer);
		
		// Only the presence of the key counts; its value is never read.
		if(MultiReadFixedParametersManager.getInstance().getParams().containsKey("virtual")){
			multiReadDTO.setVirtualBundles(true);
		}

		// Only the first id is sent: ids 7, 7, 9 become [7, 9] and 7 is used, where "first"
		// follows the event set's iteration order.
		if(!uhfReaderConfigurationsIds.isEmpty()) {
			multiReadDTO.setUhfReaderConfigurationID(uhfReaderConfigurationsIds.get(0));
		}

		// With no codes for this pass nothing is sent, and the returned event carries only the
		// scan events.
		if(!IDCodes.isEmpty()) {
			doValidateAndProcess(event,batch,multiReadDTO);
		}
		return event;

	}

	private void doValidateAndProcess(MultiReadValidationEvent event, MultiReadScanBatch batch,MultiReadDTO multiReadDTO) {
		try {
			switch(operationType) {
			case VALIDATE:
				doValidate(event,multiReadDTO);
				break;
			case PROCESS:
				doProcess(event,batch,multiReadDTO);
				// Set only after the hook returns normally; if the hook throws, the event does not
				// report processing.
				event.setProcessing(true);
				break;
			case VALIDATE_AND_PROCESS:
				doValidateAndProcess(event,multiReadDTO);
				event.setProcessing(true);
				break;
			default:
				break;
			}

		}
		catch(Exception e) {
			// Any exception, checked or runtime, goes to the shared handler and is not rethrown,
			// so the event is still returned, possibly partly filled.
			ExceptionHandlerFactory.getFactory().handle(e);
		}
	}

	/**
	 * Hook for a combined validate-and-process request; called only when the stored operation type
	 * is VALIDATE_AND_PROCESS.
	 */
	protected abstract void doValidateAndProcess(MultiReadValidationEvent event,
			MultiReadDTO multiReadDTO) throws ServerArchipelException;

	/**
	 * Hook for a process-only request; it is the only hook that also receives the batch.
	 */
	protected abstract void doProcess(MultiReadValidationEvent event,
			MultiReadScanBatch batch,
			MultiReadDTO multiReadDTO) throws ServerArchipelException;

	protected abstract void doValidate(MultiReadValidationEvent event,
			MultiReadDTO multiReadDTO) throws ServerArchipelException; 
}
