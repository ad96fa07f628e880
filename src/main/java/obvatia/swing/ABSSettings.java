package obvatia.swing;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.uhf.WorkstationUHFReader;

/**
 * What the client knows of where it runs: filled at the start, read by every screen.
 */
public class ABSSettings {
	private static BusinessUnit currentBusinessUnit;
	private static Workstation workstationSettings;
	private static ArrayList uhfReaderConfigurations = new ArrayList();

	public static BusinessUnit getCurrentBusinessUnit() {
		return currentBusinessUnit;
	}

	public static void setCurrentBusinessUnit(BusinessUnit businessUnit) {
		currentBusinessUnit = businessUnit;
	}

	public static Workstation getWorkstationSettings() {
		return workstationSettings;
	}

	public static void setWorkstationSettings(Workstation workstation) {
		workstationSettings = workstation;
	}

	/**
	 * The workstation's reader configuration of that number, or null when it has none.
	 */
	public static WorkstationUHFReader getUhfReaderConfiguration(int readerNo) {
		for (Object reader : uhfReaderConfigurations) {
			if (((WorkstationUHFReader) reader).getReaderNo() == readerNo) {
				return (WorkstationUHFReader) reader;
			}
		}
		return null;
	}

	public static void setUhfReaderConfigurations(ArrayList readers) {
		uhfReaderConfigurations = readers;
	}
}
