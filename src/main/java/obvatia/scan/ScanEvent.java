package obvatia.scan;

import java.util.EventObject;

/**
 * One scan: an ID code (a container tag or not) that passed validation or failed with an error
 * message, or, without an ID code, a reader's status message (type ERROR, WARNING or INFO, the
 * message and the side it concerns). Two scans of the same ID code are equal.
 */
public class ScanEvent extends EventObject
{
	private String idCode;
	private boolean containerTag;
	private boolean scanOk = true;
	private String errorMessage;
	private String statusMessage;
	private String udMessageType;
	private String udAdditionalMessage;
	private String side;

	public ScanEvent(Object source, String idCode)
	{
		super(source);
		this.idCode = idCode;
	}

	public String getIDCode()
	{
		return idCode;
	}

	public boolean isContainerTag()
	{
		return containerTag;
	}

	public void setContainerTag(boolean containerTag)
	{
		this.containerTag = containerTag;
	}

	public boolean isScanOk()
	{
		return scanOk;
	}

	public void setScanOk(boolean scanOk)
	{
		this.scanOk = scanOk;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}

	public String getUDMessageType()
	{
		return udMessageType;
	}

	public String getUDAdditionalMessage()
	{
		return udAdditionalMessage;
	}

	public String getSide()
	{
		return side;
	}

	/**
	 * Makes this a status message: "type message [side]".
	 */
	public void setStatus(String type, String message, String side)
	{
		this.udMessageType = type;
		this.udAdditionalMessage = message;
		this.side = side;
		this.statusMessage = type + " " + message + (side == null ? "" : " " + side);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ScanEvent && idCode != null && idCode.equalsIgnoreCase(((ScanEvent) o).idCode);
	}

	@Override
	public int hashCode()
	{
		return idCode == null ? 0 : idCode.toUpperCase().hashCode();
	}
}
