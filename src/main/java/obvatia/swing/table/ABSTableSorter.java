package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import obvatia.util.IndexIterator;
import obvatia.util.IndexValidator;

/**
 * Shows the rows of a raw table model sorted on one or more columns, each ascending or
 * descending. Rows with equal values keep their order in the raw model. Past the raw model's rows
 * it shows empty rows until the number of displayed rows is reached.
 */
public class ABSTableSorter extends AbstractTableModel implements TableModelListener {
	private final TableModel model;

	/** The sorting columns in sort order. */
	private final List<SortColumn> sortColumns = new ArrayList<>();

	/** Model row of each view row, and view row of each model row. */
	private int[] modelRows = new int[0];
	private int[] viewRows = new int[0];

	private int noOfDisplayedRows = 0;
	private IndexValidator indexValidator;

	public ABSTableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		index();
	}

	/**
	 * Returns the raw model.
	 */
	public TableModel getModel() {
		return model;
	}

	public int getRowCount() {
		return Math.max(modelRows.length, noOfDisplayedRows);
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return row < modelRows.length ? model.getValueAt(modelRows[row], column) : null;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (row < modelRows.length) {
			model.setValueAt(value, modelRows[row], column);
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return row < modelRows.length && model.isCellEditable(modelRows[row], column);
	}

	/**
	 * Repaints the rows when cells of the raw model changed, keeping the order until the next
	 * sort(). Any other change reallocates the indexes and sorts again.
	 */
	public void tableChanged(TableModelEvent e) {
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			index();
			fireTableStructureChanged();
		} else if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE && modelRows.length == model.getRowCount()) {
			// An update of the rows, unlike a data change, keeps the table's selection, which
			// editingStopped then moves to the next row.
			fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, e.getColumn()));
		} else {
			sort();
		}
	}

	public int getModelRow(int viewRow) {
		return modelRows[viewRow];
	}

	public int getViewRow(int modelRow) {
		return viewRows[modelRow];
	}

	/**
	 * Returns the sorting columns in sort order with A for ascending or D for descending, like
	 * "0 A,1 D,5 A"; empty when nothing is sorted.
	 */
	public String getSortedColumnsSpecification() {
		StringBuilder result = new StringBuilder();
		for (SortColumn sortColumn : sortColumns) {
			if (result.length() > 0) {
				result.append(',');
			}
			result.append(sortColumn.column).append(sortColumn.ascending ? " A" : " D");
		}
		return result.toString();
	}

	/**
	 * Adds a sorting column after the others, or as the only one when append is false. The rows
	 * are reordered by the next sort().
	 */
	public void addSortingColumn(int column, boolean ascending, boolean append) {
		if (!append) {
			sortColumns.clear();
		}
		removeSortingColumn(column);
		sortColumns.add(new SortColumn(column, ascending));
	}

	public void removeSortingColumn(int column) {
		sortColumns.removeIf(sortColumn -> sortColumn.column == column);
	}

	public void changeSortingDirection(int column) {
		for (SortColumn sortColumn : sortColumns) {
			if (sortColumn.column == column) {
				sortColumn.ascending = !sortColumn.ascending;
			}
		}
	}

	public int getSortingColCount() {
		return sortColumns.size();
	}

	/**
	 * Returns the first sorting column, or -1 when nothing is sorted.
	 */
	public int getFirstSortingCol() {
		return sortColumns.isEmpty() ? -1 : sortColumns.get(0).column;
	}

	/**
	 * Sorts the raw model's rows on the sorting columns and tells the listeners that all rows
	 * changed. Without sorting columns the rows are in the raw model's order.
	 */
	public void sort() {
		index();
		fireTableDataChanged();
	}

	/**
	 * Rebuilds the indexes after rows were added to or removed from the raw model, keeping the
	 * sorting.
	 */
	public void reallocateIndexes() {
		sort();
	}

	private void index() {
		Integer[] rows = new Integer[model.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i;
		}
		// Arrays.sort on objects is stable, so equal rows stay in the raw model's order.
		Arrays.sort(rows, this::compareRows);

		modelRows = new int[rows.length];
		viewRows = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			modelRows[i] = rows[i];
			viewRows[rows[i]] = i;
		}
	}

	private int compareRows(int row1, int row2) {
		for (SortColumn sortColumn : sortColumns) {
			int result = compareValues(model.getValueAt(row1, sortColumn.column), model.getValueAt(row2, sortColumn.column));
			if (result != 0) {
				return sortColumn.ascending ? result : -result;
			}
		}
		return 0;
	}

	/**
	 * Nulls come first, numbers compare by value, strings ignoring case.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object value1, Object value2) {
		if (value1 == null || value2 == null) {
			return (value1 == null ? 0 : 1) - (value2 == null ? 0 : 1);
		}
		if (value1 instanceof Number && value2 instanceof Number) {
			return Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
		}
		if (value1 instanceof Date && value2 instanceof Date) {
			return Long.compare(((Date) value1).getTime(), ((Date) value2).getTime());
		}
		if (value1 instanceof String && value2 instanceof String) {
			return ((String) value1).compareToIgnoreCase((String) value2);
		}
		if (value1 instanceof Comparable && value1.getClass() == value2.getClass()) {
			return ((Comparable) value1).compareTo(value2);
		}
		return value1.toString().compareTo(value2.toString());
	}

	/**
	 * Returns the first view row from startViewRow whose value in the first sorting column starts
	 * with the mask, ignoring case; -1 when there is none.
	 */
	public int findRow(String mask, int startViewRow) {
		return findRowFromLine(mask, startViewRow);
	}

	/**
	 * Returns the first view row from line that matches the mask in the first sorting column; -1
	 * when there is none or nothing is sorted.
	 */
	public int findRowFromLine(Object mask, int line) {
		int column = getFirstSortingCol();
		return column == -1 ? -1 : findRowFromLine(mask, line, column);
	}

	/**
	 * Returns the first view row from line whose value in the column matches the mask; -1 when
	 * there is none. A string mask matches values starting with it, ignoring case; a number mask
	 * numbers of equal value; a date mask dates of the same day; any other mask equal values.
	 * Rows that the index validator refuses are skipped.
	 */
	public int findRowFromLine(Object mask, int line, int column) {
		for (int row = Math.max(line, 0); row < modelRows.length; row++) {
			if (isValid(modelRows[row]) && matches(model.getValueAt(modelRows[row], column), mask)) {
				return row;
			}
		}
		return -1;
	}

	private static boolean matches(Object value, Object mask) {
		if (value == null) {
			return false;
		}
		if (mask instanceof String) {
			return value.toString().toLowerCase().startsWith(((String) mask).toLowerCase());
		}
		if (mask instanceof Number && value instanceof Number) {
			return ((Number) mask).doubleValue() == ((Number) value).doubleValue();
		}
		if (mask instanceof Date && value instanceof Date) {
			// java.sql.Date prints the day in the default time zone, without the time.
			return new java.sql.Date(((Date) mask).getTime()).toString().equals(new java.sql.Date(((Date) value).getTime()).toString());
		}
		return mask.equals(value);
	}

	/**
	 * Returns the model rows in view order, starting at the view row and going on from the first
	 * row after the last, each once. Rows that the index validator refuses are skipped.
	 */
	public IndexIterator getIterator(int startViewRow) {
		List<Integer> rows = new ArrayList<>();
		for (int i = 0; i < modelRows.length; i++) {
			int modelRow = modelRows[(startViewRow + i) % modelRows.length];
			if (isValid(modelRow)) {
				rows.add(modelRow);
			}
		}

		Iterator<Integer> iterator = rows.iterator();
		return new IndexIterator() {
			public boolean hasNext() {
				return iterator.hasNext();
			}

			public int next() {
				return iterator.next();
			}
		};
	}

	/**
	 * Sets the number of rows that fit in the view; empty rows fill the view up to it.
	 */
	public void setNoOfDisplayedRows(int noOfDisplayedRows) {
		int oldCount = getRowCount();
		this.noOfDisplayedRows = noOfDisplayedRows;
		int newCount = getRowCount();
		if (newCount > oldCount) {
			fireTableRowsInserted(oldCount, newCount - 1);
		} else if (newCount < oldCount) {
			fireTableRowsDeleted(newCount, oldCount - 1);
		}
	}

	public void setIndexValidator(IndexValidator indexValidator) {
		this.indexValidator = indexValidator;
	}

	private boolean isValid(int modelRow) {
		return indexValidator == null || indexValidator.isValid(modelRow);
	}

	/**
	 * A sorting column and its direction.
	 */
	private static class SortColumn {
		private final int column;
		private boolean ascending;

		SortColumn(int column, boolean ascending) {
			this.column = column;
			this.ascending = ascending;
		}
	}
}
