package obvatia.forms.customer;

import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

/**
 * A combo box of the delivery points of a customer, by code.
 */
public class DeliveryPointComboBox extends JABSComboBox {

	public static DeliveryPointComboBox createComboBox() {
		return new DeliveryPointComboBox();
	}

	public void refresh(long customerID) {
		try {
			setItems(ProxyAppServer.getInstance().getCustomerMgr().getDeliveryPoints(customerID));
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "");
		}
	}
}
