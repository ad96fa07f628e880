package obvatia.bl.uhf;

import obvatia.bl.POCodeDescription;

/**
 * The workstation's TCP/IP (HF) reader: whether a sensor starts and stops its reading.
 */
public class HfReaderConfiguration extends POCodeDescription {
	private boolean sensor;

	public boolean isSensor() {
		return sensor;
	}

	public void setSensor(boolean sensor) {
		this.sensor = sensor;
	}
}
