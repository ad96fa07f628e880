package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A customer of a contract brand. Stored with the brand.
 */
public class ContractCustomerBrand extends PersistentObject {
	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
