/*
 * Holds one serializable line of batch contents that is not a PersistentObject, so it has no
 * stored ID and equality is by identity. Customer, department and route each appear as an ID, a
 * number and a text, so a line can be shown without loading those objects. A grouped line, for
 * example 3 approved shirts in size L for one customer and route, has quantity 3 and no ID code. A
 * tag line has its ID code set and quantity 1. All setters store their values without checks.
 */
package obvatia.bl.scan;

import java.io.Serializable;
import java.sql.Date;

/**
 * A line of the contents of a multi-read scan batch: the approved garments of one customer,
 * department, route, product and size with their quantity, or one tag (ID code set, quantity 1).
 */
public class MultiReadOutscanBatchContentsLine implements Serializable {
	/**
	 * This is set only on lines for a single tag and stays null on grouped lines.
	 */
	private String idCode;
	private String productDescription;
	private String sizeDescription;
	/**
	 * On a grouped line this is the number of approved garments; on a tag line it is 1.
	 */
	private int quantity;
	/**
	 * The ID links the line to the stored customer, while the number and name are kept for
	 * display.
	 */
	private long customerID;
	private long customerNumber;
	private String customerName;
	/**
	 * The department's ID, number and description follow the same pattern as the customer's, and
	 * stay at their defaults of 0 and null when unset.
	 */
	private long departmentID;
	private long departmentNumber;
	private String departmentDescription;
	/**
	 * The route's ID, number and description follow the same pattern as the customer's.
	 */
	private long routeID;
	private long routeNumber;
	private String routeDescription;
	/**
	 * This is a java.sql.Date, a date with no time of day.
	 */
	private Date deliveryDate;

	public String getIDCode() {
		return idCode;
	}

	public void setIDCode(String idCode) {
		this.idCode = idCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDepartmentDescription() {
		return departmentDescription;
	}

	public void setDepartmentDescription(String departmentDescription) {
		this.departmentDescription = departmentDescription;
	}

	public long getRouteID() {
		return routeID;
	}

	public void setRouteID(long routeID) {
		this.routeID = routeID;
	}

	public long getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(long routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getRouteDescription() {
		return routeDescription;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
}
