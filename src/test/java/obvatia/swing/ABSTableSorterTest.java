/*
 * Builds small table models and checks the view-to-model row order that ABSTableSorter gives for
 * one or more sorting columns, and the specification string it reports.
 */
package obvatia.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import obvatia.swing.table.ABSTableSorter;

class ABSTableSorterTest {

	/**
	 * A model with columns C0, C1, ..., each of the class of its value in the first row.
	 */
	static DefaultTableModel model(Object[]... rows) {
		// Column count comes from the first row, so at least one row is needed.
		Object[] names = new Object[rows[0].length];
		for (int i = 0; i < names.length; i++) {
			names[i] = "C" + i;
		}
		return new DefaultTableModel(rows, names) {
			@Override
			public Class<?> getColumnClass(int column) {
				// Each column's class is that of its row-0 value, which must therefore be
				// non-null.
				return getValueAt(0, column).getClass();
			}
		};
	}

	private static List<Integer> sortedRows(ABSTableSorter sorter) {
		// sort() runs before reading, and getModelRow maps each view row back to its model row.
		sorter.sort();
		List<Integer> rows = new ArrayList<>();
		for (int row = 0; row < sorter.getRowCount(); row++) {
			rows.add(sorter.getModelRow(row));
		}
		return rows;
	}

	@Test
	void sortsOnSeveralColumnsInOrder() {
		ABSTableSorter sorter = new ABSTableSorter(model(new Object[] { "b", 1 }, new Object[] { "A", 2 }, new Object[] { "b", 3 }, new Object[] { "a", 1 }));
		sorter.addSortingColumn(0, true, false);
		sorter.addSortingColumn(1, false, true);

		// Column 0 orders "A" (row 1), "a" (row 3), then the two "b" rows; column 1 descending
		// puts row 2 (3) before row 0 (1).
		assertEquals(List.of(1, 3, 2, 0), sortedRows(sorter));
		assertEquals("0 A,1 D", sorter.getSortedColumnsSpecification());
	}

	@Test
	void keepsTheModelOrderOfEqualValues() {
		ABSTableSorter sorter = new ABSTableSorter(model(new Object[] { 2 }, new Object[] { 1 }, new Object[] { 2 }, new Object[] { 1 }, new Object[] { 2 }));
		sorter.addSortingColumn(0, false, false);

		// The 2s in rows 0, 2 and 4 come before the 1s in rows 1 and 3, each group in model order.
		assertEquals(List.of(0, 2, 4, 1, 3), sortedRows(sorter));
	}
}
