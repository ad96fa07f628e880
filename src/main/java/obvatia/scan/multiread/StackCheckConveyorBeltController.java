/*
 * Schedules open and close commands for up to four valves on a stack-check conveyor belt. Valves
 * are numbered 1 to 4 and map to configured outputs A to D. Each output's timing is read from the
 * stack-check properties once, when the object is built: its pulse high time, its delay, and which
 * sensor edge the delay counts from. The constructor starts a valve thread only for outputs whose
 * trigger setting is above zero. triggerOutput turns a sensor event's timestamps into an absolute
 * start time and queues an open, plus a matching close when the pulse is finite;
 * closeAllOpenValves queues closes for outputs whose pulse never ends on its own.
 */
package obvatia.scan.multiread;

import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.view.ContinuousStackCheckReadingMultiReadPanel;

public class StackCheckConveyorBeltController extends ConveyorBeltController {

    /**
     * Pulse high time meaning the valve stays open until closeAllOpenValves queues a close for it.
     */
    public static final int INDEFINITE = -1;
    /**
     * Pulse high time meaning no automatic close is queued; triggerOutput treats it like
     * INDEFINITE, but closeAllOpenValves does not close such outputs.
     */
    public static final int NOT_APPLICABLE = 0;
    /**
     * Delay-start values: 0 counts the delay from the sensor's high timestamp, while any other
     * value, not only 1, counts it from the low timestamp, because getStartTimeForDelay compares
     * only against 0.
     */
    public static final int DELAY_START_SENSOR_HIGH = 0;
    public static final int DELAY_START_SENSOR_LOW = 1;

    /**
     * Pulse and delay values are added to the sensor timestamps passed to triggerOutput to get
     * absolute schedule times.
     */
    private int outputAPulseHighTime;
    private int outputADelay;
    private int outputBPulseHighTime;
    private int outputBDelay;
    private int outputCPulseHighTime;
    private int outputCDelay;
    private int outputDPulseHighTime;
    private int outputDDelay;

    /**
     * Trigger and port settings are read in field initializers, which run before the constructor
     * body, so they are already set when the constructor tests the triggers.
     */
    private int outputATrigger = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
            .getOutputATrigger();
    private int outputBTrigger = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
            .getOutputBTrigger();
    private int outputCTrigger = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
            .getOutputCTrigger();
    private int outputDTrigger = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
            .getOutputDTrigger();
    private int outputAPortNumber = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
            .getOutputAPortNumber();
    private int outputBPortNumber = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
            .getOutputBPortNumber();
    private int outputCPortNumber = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
            .getOutputCPortNumber();
    private int outputDPortNumber = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
            .getOutputDPortNumber();

    private int outputADelayStart;
    private int outputBDelayStart;
    private int outputCDelayStart;
    private int outputDDelayStart;
    private ContinuousStackCheckReadingMultiReadPanel continuousStackCheckReadingMultiReadPanel;

    /**
     * Loads the timing settings, then starts one valve thread for each output with a positive
     * trigger, passing its valve number, its port and the devices of the panel's controller. The
     * panel is kept for the confirmation-button step in triggerOutput.
     */
    public StackCheckConveyorBeltController(ContinuousStackCheckReadingMultiReadPanel continuousStackCheckReadingMultiReadPanel) {
        outputAPulseHighTime = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputAPulseHighTime();
        outputBPulseHighTime = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputBPulseHighTime();
        outputCPulseHighTime = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputCPulseHighTime();
        outputDPulseHighTime = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputDPulseHighTime();
        outputADelay = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().getOutputADelay();
        outputBDelay = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().getOutputBDelay();
        outputCDelay = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().getOutputCDelay();
        outputDDelay = ConfigurationFactory.getConfigurationManager().getStackCheckProperties().getOutputDDelay();

        outputADelayStart = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputADelayStart();
        outputBDelayStart = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputBDelayStart();
        outputCDelayStart = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputCDelayStart();
        outputDDelayStart = ConfigurationFactory.getConfigurationManager().getStackCheckProperties()
                .getOutputDDelayStart();
        this.continuousStackCheckReadingMultiReadPanel = continuousStackCheckReadingMultiReadPanel;
        // A trigger of zero or less leaves that output without a valve thread.
        if (outputATrigger > 0)
            createAndStartValveThread(1, outputAPortNumber,
                    continuousStackCheckReadingMultiReadPanel.getController().getDevices());
        if (outputBTrigger > 0)
            createAndStartValveThread(2, outputBPortNumber,
                    continuousStackCheckReadingMultiReadPanel.getController().getDevices());
        if (outputCTrigger > 0)
            createAndStartValveThread(3, outputCPortNumber,
                    continuousStackCheckReadingMultiReadPanel.getController().getDevices());
        if (outputDTrigger > 0)
            createAndStartValveThread(4, outputDPortNumber,
                    continuousStackCheckReadingMultiReadPanel.getController().getDevices());
    }

    /**
     * Queues an open or a close for valveNo at an absolute time. Sensor-driven calls act at once;
     * other calls use the chosen sensor edge plus the output's delay. Example: delay start high,
     * highTimestamp 10000 and delay 300 give a start of 10300, and a pulse high time of 500 then
     * queues a close at 10800.
     */
    public void triggerOutput(int valveNo, boolean shouldOpenValve, long highTimestamp, long lowTimestamp,
                              boolean fromSensor) {
        // Used only for sensor-driven calls, which ignore both timestamps.
        long startTime = System.currentTimeMillis();
        if (!fromSensor) {
            startTime = getStartTimeForDelay(valveNo, highTimestamp, lowTimestamp) + getOutputDelay(valveNo);
        }

        addItemToValveNo(valveNo, shouldOpenValve, startTime);

        // Only a delayed open schedules a follow-up; closes and sensor-driven opens queue a single
        // item.
        if (shouldOpenValve && !fromSensor) {
            int outputPulseHighTime = getOutputPulseHighTime(valveNo);
            // With no finite pulse the valve is left open. If PED functionality is on and reading
            // is not OFF, the panel's conveyor confirmation button is enabled instead of queueing
            // a close.
            if (outputPulseHighTime == NOT_APPLICABLE || outputPulseHighTime == INDEFINITE) {
                if (continuousStackCheckReadingMultiReadPanel.isPEDfunctionality()) {
                    if (continuousStackCheckReadingMultiReadPanel.getController().getReadingStatus() != MultiReadDevice.ReadingStatus.OFF)
                        continuousStackCheckReadingMultiReadPanel.enableConfirmationForConveyorBtn(true);
                }
            } else
                addItemToValveNo(valveNo, false, getStartTimeForDelay(valveNo, highTimestamp, lowTimestamp)
                        + getOutputDelay(valveNo) + outputPulseHighTime);
        }
    }

    /**
     * Queues a close 100 ms from now, and only for outputs whose pulse time is INDEFINITE; outputs
     * with NOT_APPLICABLE or a finite pulse get nothing here.
     */
    public void closeAllOpenValves() {
        if (outputAPulseHighTime == INDEFINITE)
            addItemToValveNo(1, false, System.currentTimeMillis() + 100);
        if (outputBPulseHighTime == INDEFINITE)
            addItemToValveNo(2, false, System.currentTimeMillis() + 100);
        if (outputCPulseHighTime == INDEFINITE)
            addItemToValveNo(3, false, System.currentTimeMillis() + 100);
        if (outputDPulseHighTime == INDEFINITE)
            addItemToValveNo(4, false, System.currentTimeMillis() + 100);
    }

    /**
     * Picks the timestamp the output's delay counts from. A valveNo outside 1 to 4 yields 0, and
     * getOutputDelay also yields 0, so such a valve is scheduled at time 0.
     */
    private long getStartTimeForDelay(int valveNo, long highTimestamp, long lowTimestamp) {
        switch (valveNo) {
            case 1:
                return outputADelayStart == DELAY_START_SENSOR_HIGH ? highTimestamp : lowTimestamp;
            case 2:
                return outputBDelayStart == DELAY_START_SENSOR_HIGH ? highTimestamp : lowTimestamp;
            case 3:
                return outputCDelayStart == DELAY_START_SENSOR_HIGH ? highTimestamp : lowTimestamp;
            case 4:
                return outputDDelayStart == DELAY_START_SENSOR_HIGH ? highTimestamp : lowTimestamp;
        }
        return 0;
    }

    /**
     * Maps valves 1 to 4 to the delays of outputs A to D; other numbers get 0.
     */
    private int getOutputDelay(int valveNo) {
        switch (valveNo) {
            case 1:
                return outputADelay;
            case 2:
                return outputBDelay;
            case 3:
                return outputCDelay;
            case 4:
                return outputDDelay;
        }
        return 0;
    }

    /**
     * Other numbers give 0, which equals NOT_APPLICABLE, so triggerOutput queues no close for
     * them.
     */
    private int getOutputPulseHighTime(int valveNo) {
        switch (valveNo) {
            case 1:
                return outputAPulseHighTime;
            case 2:
                return outputBPulseHighTime;
            case 3:
                return outputCPulseHighTime;
            case 4:
                return outputDPulseHighTime;
        }
        return 0;
    }

}
