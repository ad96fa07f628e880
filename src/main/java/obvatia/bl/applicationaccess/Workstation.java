package obvatia.bl.applicationaccess;

import obvatia.bl.POCodeDescription;
import obvatia.bl.plant.BusinessUnit;

/**
 * A workstation and the settings the client reads for it.
 */
public class Workstation extends POCodeDescription {
	private BusinessUnit businessUnit;
	private String printerName;

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
}
