/*
 * Holds the settings of one workstation that ABSClient.connect fetches by name after sign-in and
 * stores in ABSSettings. Its business unit becomes the current one, its ID is used to look up the
 * UHF readers, and its code appears in the main window's status label. Every property is a plain
 * field whose setter stores the value without range checks. Equality comes from PersistentObject,
 * so two loaded copies with the same ID are equal.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.POCodeDescription;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.uhf.HfReaderConfiguration;

/**
 * A workstation and the settings the client reads for it. Socket protocol 4: the scan screens
 * open no ports. IP address and port number: its TCP/IP reader.
 */
public class Workstation extends POCodeDescription {
	/**
	 * connect passes this straight to ABSSettings as the current business unit; if it is null, the
	 * main window fails when it reads the unit's description.
	 */
	private BusinessUnit businessUnit;
	private String printerName;
	/**
	 * Only the value 4 is given a meaning in the class comment; this class does not interpret the
	 * number.
	 */
	private int socketProtocol;
	private String ipAddress;
	private int portNumber;
	/**
	 * This is a separate object from the UHF readers, which connect loads by workstation ID and
	 * not through this class.
	 */
	private HfReaderConfiguration hfReaderConfiguration;
	private boolean multiReadScannerAttached;
	private boolean allowScanContainers;
	private boolean confirmMultiReadScans;
	private int uhfClearScreenDelayTime;
	/**
	 * These three longs are stored as they are; this class gives them no unit and no limits.
	 */
	private long minimumTimeStableTagCount;
	private long tagValidationInterval;
	private long tagValidationMaxBatchSize;
	/**
	 * This int is stored without a check; this class does not interpret it.
	 */
	private int multiReadOperationMode;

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

	public int getSocketProtocol() {
		return socketProtocol;
	}

	public void setSocketProtocol(int socketProtocol) {
		this.socketProtocol = socketProtocol;
	}

	/**
	 * The accessors are spelled IPAddress, while UhfReaderConfiguration uses getIpAddress, so
	 * callers must use each class's own spelling.
	 */
	public String getIPAddress() {
		return ipAddress;
	}

	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public HfReaderConfiguration getHfReaderConfiguration() {
		return hfReaderConfiguration;
	}

	public void setHfReaderConfiguration(HfReaderConfiguration hfReaderConfiguration) {
		this.hfReaderConfiguration = hfReaderConfiguration;
	}

	public boolean isMultiReadScannerAttached() {
		return multiReadScannerAttached;
	}

	public void setMultiReadScannerAttached(boolean multiReadScannerAttached) {
		this.multiReadScannerAttached = multiReadScannerAttached;
	}

	public boolean isAllowScanContainers() {
		return allowScanContainers;
	}

	public void setAllowScanContainers(boolean allowScanContainers) {
		this.allowScanContainers = allowScanContainers;
	}

	public boolean isConfirmMultiReadScans() {
		return confirmMultiReadScans;
	}

	public void setConfirmMultiReadScans(boolean confirmMultiReadScans) {
		this.confirmMultiReadScans = confirmMultiReadScans;
	}

	public int getUhfClearScreenDelayTime() {
		return uhfClearScreenDelayTime;
	}

	public void setUhfClearScreenDelayTime(int uhfClearScreenDelayTime) {
		this.uhfClearScreenDelayTime = uhfClearScreenDelayTime;
	}

	public long getMinimumTimeStableTagCount() {
		return minimumTimeStableTagCount;
	}

	public void setMinimumTimeStableTagCount(long minimumTimeStableTagCount) {
		this.minimumTimeStableTagCount = minimumTimeStableTagCount;
	}

	public long getTagValidationInterval() {
		return tagValidationInterval;
	}

	public void setTagValidationInterval(long tagValidationInterval) {
		this.tagValidationInterval = tagValidationInterval;
	}

	public long getTagValidationMaxBatchSize() {
		return tagValidationMaxBatchSize;
	}

	public void setTagValidationMaxBatchSize(long tagValidationMaxBatchSize) {
		this.tagValidationMaxBatchSize = tagValidationMaxBatchSize;
	}

	public int getMultiReadOperationMode() {
		return multiReadOperationMode;
	}

	public void setMultiReadOperationMode(int multiReadOperationMode) {
		this.multiReadOperationMode = multiReadOperationMode;
	}
}
