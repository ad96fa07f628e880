/*
 * Stand-in for the application server's customer manager: customers, departments, delivery points.
 */
package obvatia.stub.server;

import java.util.ArrayList;
import java.util.Comparator;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.CustomerMgr;
import obvatia.util.SelectionCriteria;

public class StubCustomerMgr extends StubGenericMgr implements CustomerMgr {

	public StubCustomerMgr(Store store) {
		super(store);
	}

	public ArrayList getCustomers(SelectionCriteria sc) {
		return new ArrayList<>(store.select(Customer.class, sc));
	}

	public ArrayList getDepartments(long customerID, boolean ordered) {
		ArrayList<Department> result = new ArrayList<>();
		for (Department d : store.all(Department.class)) {
			if (d.getCustomer().getID() == customerID) {
				result.add(d);
			}
		}
		if (ordered) {
			result.sort(Comparator.comparingLong(Department::getNumber));
		}
		return result;
	}

	public ArrayList getDeliveryPoints(long customerID) {
		ArrayList<DeliveryPoint> result = new ArrayList<>();
		for (DeliveryPoint dp : store.all(DeliveryPoint.class)) {
			if (dp.getCustomer().getID() == customerID) {
				result.add(dp);
			}
		}
		result.sort(Comparator.comparing(DeliveryPoint::getCode, String.CASE_INSENSITIVE_ORDER));
		return result;
	}

	public String getCustomerLanguageCode(long customerID) throws ServerArchipelException {
		return ((Customer) store.get(Customer.class, customerID)).getLanguageCode();
	}

	public Customer getCustomerInfo(long customerID) throws ServerArchipelException {
		return (Customer) store.get(Customer.class, customerID);
	}
}
