package obvatia.forms.delivery;

import java.util.ArrayList;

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
	 * Loads the routes with deliveries on the date. The list holds only routes; on a date without
	 * any it keeps the empty entry, so the first entry is always there to preselect.
	 */
	public void refreshForRouteControls(java.sql.Date deliveryDate) {
		try {
			ArrayList<?> routes = ProxyAppServer.getInstance().getDeliveryMgr().getRoutesForRouteControls(ABSUtil.fromDateToLong(deliveryDate));
			setNotNull(!routes.isEmpty());
			setItems(routes);
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "");
		}
	}
}
