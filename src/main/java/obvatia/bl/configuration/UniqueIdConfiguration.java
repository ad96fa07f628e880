package obvatia.bl.configuration;

import obvatia.bl.POCodeDescription;

/**
 * Which ID codes are valid for a business unit: a code is accepted when it starts with the prefix
 * and, when a length is set, has that length. Chip configurations accept chip codes.
 */
public class UniqueIdConfiguration extends POCodeDescription {
	private long businessUnitID;
	private int idType;
	private String prefix;
	private int length;
	private boolean chip;

	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isChip() {
		return chip;
	}

	public void setChip(boolean chip) {
		this.chip = chip;
	}

	public boolean accepts(String idCode) {
		return idCode.toUpperCase().startsWith(prefix == null ? "" : prefix.toUpperCase()) && (length == 0 || idCode.length() == length);
	}
}
