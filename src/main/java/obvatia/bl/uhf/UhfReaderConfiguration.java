package obvatia.bl.uhf;

import obvatia.bl.POCodeDescription;

/**
 * A UHF RFID reader: where it listens, and how reading is started and stopped and which sensors
 * it has.
 */
public class UhfReaderConfiguration extends POCodeDescription {
	private String ipAddress;
	private int port;
	private int readerStartStopControl;
	private int sensorConfiguration;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getReaderStartStopControl() {
		return readerStartStopControl;
	}

	public void setReaderStartStopControl(int readerStartStopControl) {
		this.readerStartStopControl = readerStartStopControl;
	}

	public int getSensorConfiguration() {
		return sensorConfiguration;
	}

	public void setSensorConfiguration(int sensorConfiguration) {
		this.sensorConfiguration = sensorConfiguration;
	}
}
