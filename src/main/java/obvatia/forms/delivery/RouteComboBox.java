package obvatia.forms.delivery;

import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

/**
 * A combo box of the routes that deliver on a date.
 */
public class RouteComboBox extends JABSComboBox {

	public static RouteComboBox createComboBox() {
		return new RouteComboBox();
	}

	/**
	 * Loads the routes with deliveries on the date.
	 */
	public void refreshForRouteControls(java.sql.Date deliveryDate) {
		try {
			setItems(ProxyAppServer.getInstance().getDeliveryMgr().getRoutesForRouteControls(ABSUtil.fromDateToLong(deliveryDate)));
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "");
		}
	}
}
