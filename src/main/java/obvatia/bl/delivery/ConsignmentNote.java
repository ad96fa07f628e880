/*
 * Holds a consignment note with its own note number, separate from the stored ID. It points to its
 * customer, department, delivery point, route and business unit as objects, and carries a delivery
 * date, an external order, cancelled and invoiced flags and an email status. Every setter stores
 * its value without checks; this class does not enforce which of customer, department or delivery
 * point is set. The email status can be set but not read through this class.
 */
package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.plant.BusinessUnit;

/**
 * The note that goes with a delivery: for a customer, or one of its departments or delivery points,
 * on a delivery date.
 */
public class ConsignmentNote extends PersistentObject {
	/**
	 * The note number is printed on the note, and it is separate from the ID that PersistentObject
	 * keeps.
	 */
	private long noteNumber;
	private Customer customer;
	private Department department;
	private DeliveryPoint deliveryPoint;
	private Route route;
	private BusinessUnit businessUnit;
	/**
	 * This is a java.sql.Date, a date with no time of day.
	 */
	private Date deliveryDate;
	private String externalOrder;
	/**
	 * Cancelled and invoiced are independent booleans; this class allows any combination of the
	 * two.
	 */
	private boolean cancelled;
	private boolean invoiced;
	private int emailStatus;

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getExternalOrder() {
		return externalOrder;
	}

	public void setExternalOrder(String externalOrder) {
		this.externalOrder = externalOrder;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isInvoiced() {
		return invoiced;
	}

	public void setInvoiced(boolean invoiced) {
		this.invoiced = invoiced;
	}

	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}
}
