package obvatia.forms.customer;

import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

/**
 * A combo box of the departments of a customer.
 */
public class DepartmentComboBox extends JABSComboBox {

	public static DepartmentComboBox createComboBox() {
		return new DepartmentComboBox();
	}

	/**
	 * Loads the departments of the customer, by number when ordered.
	 */
	public void refresh(long customerID, boolean ordered) {
		try {
			setItems(ProxyAppServer.getInstance().getCustomerMgr().getDepartments(customerID, ordered));
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "");
		}
	}
}
