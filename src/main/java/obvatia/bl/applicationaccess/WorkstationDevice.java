package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A serial (COM) scanner of a workstation: its device type (BAR, CHP, MAT, SRT, PRN), port and
 * speed.
 */
public class WorkstationDevice extends PersistentObject {
	private long workstationID;
	private String deviceType;
	private String portName;
	private int baudRate;

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
}
