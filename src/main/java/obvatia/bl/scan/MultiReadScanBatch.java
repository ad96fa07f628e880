package obvatia.bl.scan;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;

/**
 * A batch of tags read by a multi-read scan screen: the server registers the tags under it and
 * processes them together.
 */
public class MultiReadScanBatch extends PersistentObject {
	private BusinessUnit businessUnit;
	private Workstation workstation;
	private long systemUserID;
	private Timestamp timestamp;
	private String packingNote;

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public void setPackingNote(String packingNote) {
		this.packingNote = packingNote;
	}
}
