/*
 * Stand-in server record of a garment: ID code, product, size, customer, department, route and
 * status, the container and bundle it travels in, and what the scans booked on it.
 */
package obvatia.stub.server;

import obvatia.bl.PersistentObject;

/**
 * Holds a garment record in package-private fields; MultiReadScans reads and writes them directly,
 * so inscanDate, ragReasonID and deliveryNoteID change without setters.
 */
public class Garment extends PersistentObject {
	String idCode;
	long productID;
	long sizeID;
	long customerID;
	long departmentID;
	long routeID;
	String status;
	String container;
	String bundle;
	boolean startupPhase;
	long inscanDate;
	long ragReasonID;
	long reasonCodeID;
	long deliveryNoteID;

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public void setRouteID(long routeID) {
		this.routeID = routeID;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public void setStartupPhase(boolean startupPhase) {
		this.startupPhase = startupPhase;
	}

	public String getIdCode() {
		return idCode;
	}

	public String getStatus() {
		return status;
	}

	public long getCustomerID() {
		return customerID;
	}

	public long getInscanDate() {
		return inscanDate;
	}

	public long getRagReasonID() {
		return ragReasonID;
	}

	public long getDeliveryNoteID() {
		return deliveryNoteID;
	}
}
