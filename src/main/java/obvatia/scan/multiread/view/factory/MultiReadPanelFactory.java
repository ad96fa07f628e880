package obvatia.scan.multiread.view.factory;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.configuration.ConfigurationManager;
import obvatia.scan.multiread.view.ContinuousReadingMultiReadPanel;
import obvatia.scan.multiread.view.GeneralMultiReadPanel;
import obvatia.scan.multiread.view.OpticalSensorControlledMultiReadPanel;
import obvatia.scan.multiread.view.SensorControlledMultiReadPanel;

import java.util.Optional;

/**
 * Multi-read panel factory class decides which kind of multi-read scan panel should be used based on:
 * 
 * - whether confirmation is required for scanned products
 * - sensor configuration
 * 
 * Only panels which shares the same base class {@link GeneralMultiReadPanel} can be returned by this factory
 * 
 *
 */
public class MultiReadPanelFactory {
    
    
    /**
     * The manager is stored through ConfigurationFactory, and every helper below reads it back
     * from there, so it must be set before getMultiReadPanel runs.
     */
    public MultiReadPanelFactory(ConfigurationManager configurationManager) {
        ConfigurationFactory.setConfigurationManager(configurationManager);
    }

    /**
     * This method will return correct multi-read panel based on:
     * 
     * - the screen type
     * - whether a confirmation of scan should be displayed
     * - sensor configuration for panel
     * 
     * @param screenType type of the multi-read screen
     * @return the multi-read panel to use
     */
    public GeneralMultiReadPanel getMultiReadPanel(int screenType) {

	// Allow or reject
	if (screenAllowsOnlyApproveRejectConfiguration(screenType)) {
	    // These screen types always get the allow/confirm panel, before the workstation operation
	    // mode is consulted.
	    return AllowConfirmMultiReadPanelFactory.getAllowConfirmOrRejectReadingPanel(screenType);
	}
    // Batch reading
    if (isBatchReading(screenType)) {

        // allow/reject
        if (isAllowConfirmScans()) {
            return AllowConfirmMultiReadPanelFactory.getAllowConfirmOrRejectReadingPanel(screenType);
        } else {
            // Sensor panels are only considered for batch reading without confirmation; null means
            // no sensor setup was found, which falls back to the continuous reading panel.
            GeneralMultiReadPanel sensorBasedPanel = findSensorBasedPanelIfSensorConfigurationIsSet(screenType);
            if (sensorBasedPanel != null) {
                return sensorBasedPanel;
            } else {
                return new ContinuousReadingMultiReadPanel(screenType);
            }
        }
    } else {
        // Continuous
        return ContinuousMultiReadPanelFactory.getContinuousReadingPanel(screenType);
    }

    }


    /**
     * Checks if multireadscreen allows only approve reject configuration.
     * 
     * @param screenType type of the multi-read screen
     * @return true if only approve/reject panels are allowed for the screen type
     */
    private static boolean screenAllowsOnlyApproveRejectConfiguration(int screenType) {
	// The screen types are fixed here, so a new approve/reject-only screen has to be added to this
	// list.
	return screenType == 10 || screenType == 15
		|| screenType == 21 || screenType == 22;
    }

    /**
     * A multi UHF reader found by findSensorControlledReaderConfiguration takes precedence over the workstation HF
     * sensor. Sensor configuration 3 selects the optical panel and any other value selects the
     * plain sensor panel. Returns null when neither source applies.
     */
    private static GeneralMultiReadPanel findSensorBasedPanelIfSensorConfigurationIsSet(int screenType) {
        Optional<UhfReaderConfiguration> startStopSensorConfiguration = findSensorControlledReaderConfiguration();
        if (startStopSensorConfiguration.isPresent()) {
            if (startStopSensorConfiguration.get().getSensorConfiguration() == 3) {
                return new OpticalSensorControlledMultiReadPanel(screenType);
            }
            else {
                return new SensorControlledMultiReadPanel(screenType);
            }
        } else {
            if (isSensorSetOnWorkstationLevelForHF()) {
                return new SensorControlledMultiReadPanel(screenType);
            } else {
                return null;
            }
        }
    }


    private static boolean isBatchReading(int screenType) {
        Workstation workstation = ConfigurationFactory.getConfigurationManager().getWorkstationSettings();
        // Batch reading requires operation mode 0, and screen type 5 is never treated as batch.
        return (workstation.getMultiReadOperationMode() == 0) && screenType != 5;
    }
    
    private static Optional<UhfReaderConfiguration> findSensorControlledReaderConfiguration() {
        // Only the first matching reader is used; the single/multi flag is compared ignoring case.
        return ConfigurationFactory.getConfigurationManager().getUhfReaderConfigurations().stream()
                .map(r -> r.getUhfReaderConfiguration())
                .filter(r -> "M".equalsIgnoreCase(r.getSingleMulti()))
                .filter(r -> r.getReaderStartStopControl() == 2).findFirst();
    }
    
    private static boolean isSensorSetOnWorkstationLevelForHF() {
        Workstation workstation = ConfigurationFactory.getConfigurationManager().getWorkstationSettings();
        // A missing HF configuration counts as no sensor.
        return workstation.getHfReaderConfiguration() != null && workstation.getHfReaderConfiguration().isSensor();
    }
    
    private static boolean isAllowConfirmScans() {
        Workstation workstation = ConfigurationFactory.getConfigurationManager().getWorkstationSettings();
        return workstation.isConfirmMultiReadScans();
    }


}
