/*
 * Holds a contract known by code and description, with an end date; a ContractBrand points to it
 * only through its contractID.
 */
package obvatia.bl.contract;

import java.sql.Date;

import obvatia.bl.POCodeDescription;

public class Contract extends POCodeDescription {
	/**
	 * 2099-12-31 stands for a contract without end.
	 */
	private Date endDate;

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
