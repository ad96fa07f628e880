/*
 * A table model whose columns are chosen by the resource bundle keys passed to the constructor.
 * Each key supplies the column title from MultiReadScan_Res, the column class, and which field of
 * a MultiReadOutscanBatchContentsLine the cell shows. Columns appear in the order of the keys.
 */
package obvatia.models.scan;

import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

/**
 * Rows of multi-read batch contents lines; each scan table names the columns it shows by the
 * bundle keys of their titles.
 */
public class MultiReadBatchContentsLineTableModel extends ABSPOTableModel {
	private final String[] columns;

	public MultiReadBatchContentsLineTableModel(String... columns) {
		// titles and classes are static because they must run inside the super call, before the
		// columns field is set.
		super(titles(columns), classes(columns));
		this.columns = columns;
	}

	private static String[] titles(String[] columns) {
		ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
		String[] titles = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			titles[i] = res.getString(columns[i]);
		}
		return titles;
	}

	private static Class[] classes(String[] columns) {
		Class[] classes = new Class[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// colQuantity is the only Integer column; every other key, known or not, is typed
			// String.
			classes[i] = columns[i].equals("colQuantity") ? Integer.class : String.class;
		}
		return classes;
	}

	protected Object getColumnValue(Object row, int column) {
		MultiReadOutscanBatchContentsLine line = (MultiReadOutscanBatchContentsLine) row;
		switch (columns[column]) {
		case "colIDCode":
			return line.getIDCode();
		case "colCustomer":
			// The customer is shown as the number and the name joined by one space, with no null
			// check.
			return line.getCustomerNumber() + " " + line.getCustomerName();
		case "colDepartment":
			// Department and route are null when their description is null; otherwise they show
			// the number, a space and the description.
			return line.getDepartmentDescription() == null ? null : line.getDepartmentNumber() + " " + line.getDepartmentDescription();
		case "colRoute":
			return line.getRouteDescription() == null ? null : line.getRouteNumber() + " " + line.getRouteDescription();
		case "colProduct":
			return line.getProductDescription();
		case "colSize":
			return line.getSizeDescription();
		// Any key not listed above, including colQuantity, falls through to the quantity.
		default:
			return line.getQuantity();
		}
	}
}
