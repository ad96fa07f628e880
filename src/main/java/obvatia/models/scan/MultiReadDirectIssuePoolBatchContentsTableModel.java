package obvatia.models.scan;

import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Rows of ID codes validated by an issue or purchase-order receive scan: the code, its product and
 * size, and OK or the reason it failed.
 */
public class MultiReadDirectIssuePoolBatchContentsTableModel extends ABSPOTableModel {
	private static final ABSResourceBundle RES = ABSResourceBundle.getBundle("MultiReadScan_Res");

	public MultiReadDirectIssuePoolBatchContentsTableModel() {
		super(new String[] { RES.getString("colIDCode"), RES.getString("colProduct"), RES.getString("colSize"), RES.getString("colStatus") },
				new Class[] { String.class, String.class, String.class, String.class });
	}

	protected Object getColumnValue(Object row, int column) {
		MultiReadDirectIssuePoolBatchContents line = (MultiReadDirectIssuePoolBatchContents) row;
		switch (column) {
		case 0:
			return line.getIDCode();
		case 1:
			return line.getProductDescription();
		case 2:
			return line.getSizeDescription();
		default:
			return line.isValidatedOK() ? RES.getString("OK") : RES.getString(line.getErrorMessage());
		}
	}
}
