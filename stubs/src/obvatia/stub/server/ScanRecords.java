/*
 * Stand-in server records of the scans that only the server keeps: sizes, the status
 * change each scan screen type makes, the tags registered for multi-read scan batches, delivery
 * days and delivery notes.
 */
package obvatia.stub.server;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;

class Size extends POCodeDescription {
}

/** A garment in one of the statuses "from" (comma separated) suits the screen type; processing gives it status "to". */
class ScanRule extends PersistentObject {
	int screenType;
	String from;
	String to;

	public void setScreenType(int screenType) {
		this.screenType = screenType;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}
}

/** A tag registered for a multi-read scan batch: approved when reason is null. */
class BatchTag extends PersistentObject {
	long batchID;
	int screenType;
	String idCode;
	String reason;
}

/** A weekday (1 Monday .. 7 Sunday) the customer (department 0: every department) is delivered. */
class DeliveryDay extends PersistentObject {
	long customerID;
	long departmentID;
	int weekday;

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}
}

class DeliveryNote extends PersistentObject {
	long customerID;
	long deliveryDate;
	long businessUnitID;
}
