package obvatia.bl.customer;

import obvatia.bl.POCodeDescription;

/**
 * A place of a customer where goods are delivered, known by its code.
 */
public class DeliveryPoint extends POCodeDescription {
	private Customer customer;
	private boolean consignmentnoteToEmail;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isConsignmentnoteToEmail() {
		return consignmentnoteToEmail;
	}

	public void setConsignmentnoteToEmail(boolean consignmentnoteToEmail) {
		this.consignmentnoteToEmail = consignmentnoteToEmail;
	}

	public String toString() {
		return getCode() + " " + getDescription();
	}
}
