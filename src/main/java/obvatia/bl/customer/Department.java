/*
 * Holds a department of a customer. It extends PersistentObject directly and keeps its own number
 * and description. toString joins the two, so number 12 and description "Kitchen" give "12
 * Kitchen". The ID constructor creates a reference that equals a loaded department with the same
 * ID.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A department of a customer, known by its number.
 */
public class Department extends PersistentObject {
	/**
	 * The customer is held as an object, so a department references its customer rather than
	 * storing the customer's ID.
	 */
	private Customer customer;
	private long number;
	private String description;
	private boolean consignmentnoteToEmail;

	public Department() {
	}

	public Department(long ID) {
		setID(ID);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isConsignmentnoteToEmail() {
		return consignmentnoteToEmail;
	}

	public void setConsignmentnoteToEmail(boolean consignmentnoteToEmail) {
		this.consignmentnoteToEmail = consignmentnoteToEmail;
	}

	public String toString() {
		return number + " " + description;
	}
}
