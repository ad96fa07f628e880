/*
 * A persistent record that ties one numbered reader slot of a workstation to a UHF reader
 * configuration, holding just these three values behind plain getters and setters.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;

/**
 * Reader configuration number N of a workstation: which UHF reader it uses.
 */
public class WorkstationUHFReader extends PersistentObject {
	private long workstationID;
	/**
	 * The number of this reader among the workstation's readers.
	 */
	private int readerNo;
	private UhfReaderConfiguration uhfReaderConfiguration;

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public int getReaderNo() {
		return readerNo;
	}

	public void setReaderNo(int readerNo) {
		this.readerNo = readerNo;
	}

	public UhfReaderConfiguration getUhfReaderConfiguration() {
		return uhfReaderConfiguration;
	}

	public void setUhfReaderConfiguration(UhfReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}
}
