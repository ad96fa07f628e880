/*
 * A two-column table model of rejection reasons, with the reason as String and its quantity as
 * Integer, both read from each MultiReadExceptionReasonInfo row.
 */
package obvatia.models.scan;

import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Rows of rejection reasons with their quantities.
 */
public class MultiReadExceptionReasonInfoTableModel extends ABSPOTableModel {
	private static final ABSResourceBundle RES = ABSResourceBundle.getBundle("MultiReadScan_Res");

	public MultiReadExceptionReasonInfoTableModel() {
		super(new String[] { RES.getString("colReason"), RES.getString("colQuantity") }, new Class[] { String.class, Integer.class });
	}

	protected Object getColumnValue(Object row, int column) {
		MultiReadExceptionReasonInfo info = (MultiReadExceptionReasonInfo) row;
		// Column 0 is the reason, and any other index returns the quantity.
		return column == 0 ? info.getReason() : info.getQuantity();
	}
}
