package obvatia.bl.applicationaccess;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * One row of a report run's parameters: the server stores the rows of a run under one run ID,
 * which the report reads them by.
 */
public class ReportParam extends PersistentObject {
	private long runID;
	private long number1Value;
	private long number2Value;
	private long number5Value;
	private int intValue;
	private String stringValue;
	private Date dateValue1;

	public ReportParam(long number1Value) {
		this.number1Value = number1Value;
	}

	public ReportParam(long number1Value, int intValue, String stringValue) {
		this(number1Value);
		this.intValue = intValue;
		this.stringValue = stringValue;
	}

	public long getRunID() {
		return runID;
	}

	public void setRunID(long runID) {
		this.runID = runID;
	}

	public void setNumber2Value(long number2Value) {
		this.number2Value = number2Value;
	}

	public void setNumber5Value(long number5Value) {
		this.number5Value = number5Value;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public void setDateValue1(Date dateValue1) {
		this.dateValue1 = dateValue1;
	}

	public String toString() {
		return number1Value + "," + number2Value + "," + number5Value + "," + intValue + "," + stringValue + "," + dateValue1;
	}
}
