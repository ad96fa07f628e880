/*
 * Fills with the server's business units on each refresh; a failed load shows an error dialog and
 * leaves the previous items.
 */
package obvatia.forms.plant;

import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

/**
 * A combo box of the business units.
 */
public class BusinessUnitComboBox extends JABSComboBox {

	public void refresh() {
		try {
			setItems(ProxyAppServer.getInstance().getPlantMgr().getAllBusinessUnits());
		} catch (Exception ex) {
			ExceptionHandler.handleWithDialog(ex, "");
		}
	}
}
