/*
 * Keeps business-object rows in a list behind fixed columns; populate replaces the rows and tells
 * listeners, and each cell comes from the subclass's getColumnValue.
 */
package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for business-object rows: each subclass names its columns and reads a cell from a
 * row object.
 */
public abstract class ABSPOTableModel extends AbstractTableModel implements IABSTableModel {
	protected ArrayList data = new ArrayList();
	private final String[] columnNames;
	/**
	 * Indexed like columnNames, so it needs at least as many entries.
	 */
	private final Class[] columnClasses;

	protected ABSPOTableModel(String[] columnNames, Class[] columnClasses) {
		this.columnNames = columnNames;
		this.columnClasses = columnClasses;
	}

	protected abstract Object getColumnValue(Object row, int column);

	public void populate(Collection rows) {
		// A null collection gives an empty table; the rows are copied, so later changes to the
		// passed collection do not reach the model.
		data = rows == null ? new ArrayList() : new ArrayList(rows);
		fireTableDataChanged();
	}

	public ArrayList getDataArray() {
		// Changes made through this list fire no event.
		return data;
	}

	public Object getRow(int modelRow) {
		return data.get(modelRow);
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Class getColumnClass(int column) {
		return columnClasses[column];
	}

	public Object getValueAt(int row, int column) {
		return getColumnValue(data.get(row), column);
	}
}
