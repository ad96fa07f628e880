/*
 * Stand-in for the application server's delivery records: what is delivered to a customer (its
 * department or delivery point) on a route on a date; consignment notes are made from them.
 */
package obvatia.stub.server;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.Route;

class Delivery extends PersistentObject {
	Customer customer;
	Department department;
	DeliveryPoint deliveryPoint;
	Route route;
	Date deliveryDate;

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
}
