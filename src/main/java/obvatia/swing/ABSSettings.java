package obvatia.swing;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;

/**
 * What the client knows of where it runs: filled at the start, read by every screen.
 */
public class ABSSettings {
	private static BusinessUnit currentBusinessUnit;
	private static Workstation workstationSettings;

	public static BusinessUnit getCurrentBusinessUnit() {
		return currentBusinessUnit;
	}

	public static void setCurrentBusinessUnit(BusinessUnit businessUnit) {
		currentBusinessUnit = businessUnit;
	}

	public static String getABSFontName() {
		return "Arial";
	}

	public static Workstation getWorkstationSettings() {
		return workstationSettings;
	}

	public static void setWorkstationSettings(Workstation workstation) {
		workstationSettings = workstation;
	}
}
