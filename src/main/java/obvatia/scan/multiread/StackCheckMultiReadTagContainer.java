/*
 * Collects multi-read scan events for a stack-check screen and batches them into validation tasks.
 * Barcode events pass through the screen's scanning filter into eventsScanned and are forwarded to
 * scan listeners. Events without a barcode reach antenna-status listeners as a CUSTOM status, but
 * only when they are TCP events. A single scheduled thread repeatedly asks a
 * WorkstationValidationRule, built from the event count and last scan time, whether to dispatch,
 * applies a stack-mode check, and hands a copy of the collected events to a task on a
 * work-stealing pool. The task reports back through multiReadBatchValidationFinished; its results
 * are kept until processValidatedItems runs them as a PROCESS task or rejectValidatedItems drops
 * them.
 */
package obvatia.scan.multiread;

import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.WilgengroepInterfaceRequest;
import obvatia.comm.MultiReadScanEvent;
import obvatia.diagnostics.ClientDiagnostics;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.devices.AntennaStatus;
import obvatia.scan.multiread.events.AntennaStateEvent;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.events.TCPMultiReadScanEvent;
import obvatia.scan.multiread.listeners.MultiReadAntennaStatusListener;
import obvatia.scan.multiread.listeners.MultiReadScanAgainListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.MultiReadValidationListener;
import obvatia.scan.multiread.tagfilters.ScanningFilter;
import obvatia.scan.multiread.tagfilters.ScanningFilterMultiReadFactory;
import obvatia.scan.multiread.tasks.TaskOperationType;
import obvatia.scan.multiread.tasks.ValidateAndProcessTask;
import obvatia.scan.multiread.tasks.ValidateAndProcessTaskFactory;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class StackCheckMultiReadTagContainer implements MultiReadTagContainer {

    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Passed to the scanning filter factory and the task factory when creating them.
     */
    private int screen;
    /**
     * Runs validation tasks asynchronously; processValidatedItems instead runs its task on the
     * caller's thread.
     */
    private ExecutorService taskService;
    /**
     * Single thread that polls sendProcessAndValidationTaskWhenNeeded.
     */
    private ScheduledExecutorService consumerService;

    /**
     * Its write lock serialises recording validation results against processing or rejecting them.
     */
    private ReadWriteLock validationLock;

    /**
     * Synchronized sets, since scans and validation results arrive on different threads; an event
     * equal to one already held is not added again.
     */
    private Set<MultiReadScanEvent> eventsScanned;
    private Set<MultiReadValidationEvent> eventsValidated;
    /**
     * Time of the last accepted scan in ms. It is set to 0 once the stable time is reached and
     * reset by resetStableTime.
     */
    private long lastScannedTimestamp;

    /**
     * Plain HashSets, so a listener registered twice is notified once.
     */
    private Set<MultiReadValidationListener> validationListeners;
    private Set<MultiReadScanListener> scanListeners;
    private Set<MultiReadScanAgainListener> scanAgainListeners;
    private Set<MultiReadAntennaStatusListener> antennaStatusListeners;

    /**
     * Read from the workstation settings once, at construction.
     */
    private boolean allowConfirmScans;
    /**
     * Whether the plant of the current business unit has the AUTOSTACKCHECKINTERFACE module; it
     * stays false if the lookup throws.
     */
    private boolean hasAutoStackCheckInterface;

    private ScanningFilter scanningFilter;

    /**
     * Last request received from the interface; null until wilgengroepMessageReceived is called.
     */
    private WilgengroepInterfaceRequest wilgengroepInterfaceRequest;

    public StackCheckMultiReadTagContainer(int screen) {
        this.screen = screen;
        try {
            hasAutoStackCheckInterface = ProxyAppServer.getInstance().hasModule(
                    ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "AUTOSTACKCHECKINTERFACE");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        this.taskService = Executors.newWorkStealingPool();
        this.consumerService = Executors.newSingleThreadScheduledExecutor();

        this.eventsScanned = Collections.synchronizedSet(new HashSet<>());
        this.eventsValidated = Collections.synchronizedSet(new HashSet<>());
        this.validationLock = new ReentrantReadWriteLock();

        this.validationListeners = new HashSet<>();
        this.scanListeners = new HashSet<>();
        this.scanAgainListeners = new HashSet<>();
        this.antennaStatusListeners = new HashSet<>();

        allowConfirmScans = ConfigurationFactory.getConfigurationManager().getWorkstationSettings()
                .isConfirmMultiReadScans();
        scanningFilter = ScanningFilterMultiReadFactory.createScanningFilter(screen);

        // Scheduled last, so the first poll finds the sets, settings and filter already in place.
        initConsumerThread();
    }

    /**
     * Uses the workstation's tag validation interval in ms both as the initial delay and as the
     * gap between the end of one poll and the start of the next. For example, 500 gives polls
     * about 500 ms apart plus each poll's run time.
     */
    private void initConsumerThread() {
        long tagValidationInterval = ConfigurationFactory.getConfigurationManager().getWorkstationSettings()
                .getTagValidationInterval();

        consumerService.scheduleWithFixedDelay(this::sendProcessAndValidationTaskWhenNeeded, tagValidationInterval,
                tagValidationInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Routes by barcode presence: a barcode means a tag read, and null means a reader status
     * message.
     */
    @Override
    public synchronized void multiReadScanPerformed(MultiReadScanEvent event) {
        if (event.getBarcode() != null) {
            doForBarcodeEvent(event);
        } else {
            processReadStatusMessage(event);
        }
    }

    /**
     * Synchronized on the same monitor as multiReadScanPerformed, so a scan cannot land between
     * copying and clearing eventsScanned and be lost.
     */
    public synchronized void sendProcessAndValidationTaskWhenNeeded() {
        if (shouldSendToValidation()) {
            sendProcessAndValidationTask();
        }
    }

    private void doForBarcodeEvent(MultiReadScanEvent event) {
        logger.info(LocalDateTime.now() + " --> doForBarcodeEvent " + event.getBarcode());

        // The filter may replace the event. An event it marks invalid is dropped without updating
        // the stable time or notifying anyone; with no filter, every barcode event is kept.
        if (scanningFilter != null) {
            event = scanningFilter.getValidEvent(event);
            if (!event.isValid()) {
                return;
            }
        }

        eventsScanned.add(event);
        // Each accepted scan restarts the stable-time wait measured by WorkstationValidationRule.
        lastScannedTimestamp = System.currentTimeMillis();

        // READING is announced on every accepted scan, before scan listeners are told.
        notifyAntennaStatusListeners(new AntennaStateEvent(AntennaStatus.READING));
        notifyAllContainerScanListeners(event);
    }

    @Override
    public void multiReadBatchValidationFinished(MultiReadValidationEvent event) {
        try {
            validationLock.writeLock().lock();

            notifyAllContainerValidationListeners(event);
            if (!event.isProcessing()) {
                eventsValidated.add(event);
            }
        } finally {
            validationLock.writeLock().unlock();
        }
    }

    @Override
    public void addMultiReadValidationListener(MultiReadValidationListener listener) {
        validationListeners.add(listener);
    }

    public void removeMultiReadValidationListener(MultiReadValidationListener listener) {
        validationListeners.remove(listener);
    }

    private void notifyAllContainerValidationListeners(MultiReadValidationEvent event) {
        validationListeners.forEach(validationListener -> validationListener.multiReadBatchValidationFinished(event));
    }

    @Override
    public void addMultiReadScanListener(MultiReadScanListener listener) {
        scanListeners.add(listener);
    }

    public void removeMultiReadScanListener(MultiReadScanListener listener) {
        scanListeners.remove(listener);
    }

    private void notifyAllContainerScanListeners(MultiReadScanEvent event) {
        scanListeners.forEach(scanListener -> {
            scanListener.multiReadScanPerformed(event);
        });
    }

    @Override
    public void addMultiReadScanAgainListener(MultiReadScanAgainListener listener) {
        scanAgainListeners.add(listener);
    }

    public void removeMultiReadScanAgainListener(MultiReadScanAgainListener listener) {
        scanAgainListeners.remove(listener);
    }

    private void notifyAllContainerScanAgainListeners(MultiReadScanEvent event) {
        scanAgainListeners.forEach(scanListener -> {
            scanListener.multiReadScanPerformedAgain(event);
        });
    }

    @Override
    public void addMultiReadAntennaStatusListener(MultiReadAntennaStatusListener listener) {
        antennaStatusListeners.add(listener);
    }

    public void removeMultiReadAntennaStatusListener(MultiReadAntennaStatusListener listener) {
        antennaStatusListeners.remove(listener);
    }

    private void notifyAntennaStatusListeners(AntennaStateEvent status) {
        antennaStatusListeners.forEach(listener -> listener.antennaStatusChanged(status));
    }

    /**
     * Copies and then clears the scanned set, so scans arriving later start a new batch. The
     * container registers itself on the task so that it receives the task's result.
     */
    private void sendProcessAndValidationTask() {
        Set<MultiReadScanEvent> eventsCopy = eventsScanned.stream().collect(Collectors.toSet());
        eventsScanned.clear();

        ValidateAndProcessTask validateAndProcessTask = ValidateAndProcessTaskFactory.getTask(screen,
                allowConfirmScans ? TaskOperationType.VALIDATE : TaskOperationType.VALIDATE, eventsCopy);
        validateAndProcessTask.addMultiReadValidationListener(this);
        taskService.execute(validateAndProcessTask);
    }

    /**
     * Returns whether to dispatch now. As a side effect, it announces DONE and zeroes
     * lastScannedTimestamp when the stable time is reached.
     */
    private boolean shouldSendToValidation() {
        WorkstationValidationRule workstationValidationRule = new WorkstationValidationRule(eventsScanned.size(),
                lastScannedTimestamp);

        if (workstationValidationRule.stableTimeReached()) {
            // Zeroed after announcing DONE; the next accepted scan or resetStableTime sets it
            // again.
            lastScannedTimestamp = 0;
            notifyAntennaStatusListeners(new AntennaStateEvent(AntennaStatus.DONE));
        }

        boolean shouldProcess = workstationValidationRule.validationShouldBeDoneStackCheck();
        if (ClientDiagnostics.isScansLoggingEnabled()) {
            ExceptionHandler.addToLog(
                    "[" + LocalDateTime.now() + "][" + Thread.currentThread() + "] shouldProcess - phase 1: "
                    + shouldProcess);
        }

        // The second phase can only turn a positive first-phase result false, depending on the
        // stack mode.
        if (shouldProcess) {
            // The stackmode parameter must be present as an Integer, or the unboxing here throws.
            int currentStackCheckMode = (Integer) MultiReadFixedParametersManager.getInstance().getParams().get("stackmode");

            boolean hasWilgengroepInterface = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                    .isWilgengroepInterface();
            // True only with the module, the configured interface and a received request. Example:
            // mode 2 with the interface configured and no request yet gives false in phase 2, mode
            // 2 without the interface configured gives true, and any other mode gives true.
            boolean shouldProcessForWInterface =
                    hasAutoStackCheckInterface && hasWilgengroepInterface && wilgengroepInterfaceRequest != null;
            if (ClientDiagnostics.isScansLoggingEnabled()) {
                ExceptionHandler.addToLog(
                        "[" + LocalDateTime.now() + "][" + Thread.currentThread() + "] shouldProcessForWInterface: "
                        + shouldProcessForWInterface + ", hasAutoStackCheckInterface: " + hasAutoStackCheckInterface
                        + ", hasWilgengroepInterface: " + hasWilgengroepInterface + ", wilgengroepInterfaceRequest: "
                        + wilgengroepInterfaceRequest);
            }
            // In stack mode 2 with the interface configured, validation waits for an interface request
            shouldProcess = currentStackCheckMode != 2 || (currentStackCheckMode == 2 &&
                                                           (shouldProcessForWInterface || !hasWilgengroepInterface));
            if (ClientDiagnostics.isScansLoggingEnabled()) {
                ExceptionHandler.addToLog(
                        "[" + LocalDateTime.now() + "][" + Thread.currentThread() + "] shouldProcess - phase 2: "
                        + shouldProcess + ", currentStackCheckMode: " + currentStackCheckMode);
            }
        }

        return shouldProcess;
    }

    @Override
    public void shutdownContainer() {
        ABSUtil.shutdownAndAwaitTerminationExecutorService(taskService, 1000);
        ABSUtil.shutdownAndAwaitTerminationExecutorService(consumerService, 1000);
    }

    @Override
    public MultiReadScanBatch createMultiReadScanBatch() {
        return MultiReadScanBatchManager.getInstance().createNewMultiReadScanBatchRecord();
    }

    @Override
    public void deleteMultiReadScanBatch() {
        MultiReadScanBatchManager.getInstance().deleteMultiReadScanBatchRecord();
    }

    @Override
    public void processValidatedItems() {
        try {
            validationLock.writeLock().lock();
            Set<MultiReadScanEvent> scanEventsToProcess = new HashSet<>();
            for (MultiReadValidationEvent ev : eventsValidated) {
                scanEventsToProcess.addAll((Collection) ev.getScanEvents().stream().collect(Collectors.toSet()));
            }
            ValidateAndProcessTask validateAndProcessTask = ValidateAndProcessTaskFactory.getTask(screen,
                    TaskOperationType.PROCESS, scanEventsToProcess);
            validateAndProcessTask.run();
            eventsValidated.clear();
        } finally {
            validationLock.writeLock().unlock();
        }
    }

    /**
     * Drops the kept results without processing them; results that arrive later are kept afresh.
     */
    public void rejectValidatedItems() {
        try {
            validationLock.writeLock().lock();
            eventsValidated.clear();
        } finally {
            validationLock.writeLock().unlock();
        }
    }

    @Override
    public void resetStableTime() {
        lastScannedTimestamp = System.currentTimeMillis();
    }

    /**
     * Only TCP events become CUSTOM antenna states, which carry the original event; other
     * barcode-less events are ignored.
     */
    private void processReadStatusMessage(MultiReadScanEvent event) {
        if (event instanceof TCPMultiReadScanEvent) {
            AntennaStateEvent ev = new AntennaStateEvent(AntennaStatus.CUSTOM);
            ev.setScanEvent((TCPMultiReadScanEvent) event);
            notifyAntennaStatusListeners(ev);
        }
    }

    /**
     * Kept for the stack-mode-2 check in shouldSendToValidation; a later request replaces it.
     */
    public void wilgengroepMessageReceived(WilgengroepInterfaceRequest event) {
        wilgengroepInterfaceRequest = event;
    }

    @Override
    public void multiReadScanPerformedAgain(MultiReadScanEvent event) {
        notifyAllContainerScanAgainListeners(event);
    }

    @Override
    public void multiReadBatchValidationStarted() {
        validationListeners.forEach(validationListener -> validationListener.multiReadBatchValidationStarted());
    }
}
