/*
 * Builds a JABSTable on the event thread from the sorter test's model, then checks how it reads
 * date cells and where the selection goes after an edit stops.
 */
package obvatia.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JABSTableTransTest {
	private JABSTable table;

	/**
	 * Runs the work on the event thread, waits, and returns its result; an exception from the work
	 * comes back from get() wrapped.
	 */
	private static <T> T edt(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	@BeforeEach
	void createTable() throws Exception {
		// Column 1 holds java.sql.Date values, so the model reports Date as its class.
		table = edt(() -> new JABSTable(ABSTableSorterTest.model(new Object[] { "Bob", Date.valueOf("2099-12-31") }, new Object[] { "Bert", Date.valueOf("2099-12-30") },
				new Object[] { "Carl", Date.valueOf("2100-12-31") }, new Object[] { "Anna", Date.valueOf("2024-05-03") })));
	}

	@Test
	void onlyTheLastDayOf2099ReadsAsNull() throws Exception {
		// Only row 0's 2099-12-31 must read as null; the day before and a year later read as
		// stored.
		assertEquals(Arrays.asList(null, Date.valueOf("2099-12-30"), Date.valueOf("2100-12-31")), edt(() -> Arrays.asList(table.getValueAt(0, 1), table.getValueAt(1, 1), table.getValueAt(2, 1))));
	}

	/**
	 * Edits column 0 of the row and returns the new value and the row selected afterwards.
	 */
	private String edit(int row) {
		table.changeSelection(row, 0, false, false);
		table.editCellAt(row, 0);
		((JTextField) table.getEditorComponent()).setText("Dan");
		table.getCellEditor().stopCellEditing();
		// The result is "<new value> <selected row>", for example "Dan 1".
		return table.getValueAt(row, 0) + " " + table.getSelectedRow();
	}

	@Test
	void editingStoppedMovesToTheNextRowButNotPastTheLast() throws Exception {
		// Editing row 0 leaves row 1 selected; row 3 is the last of four, so the selection stays
		// there.
		assertEquals(List.of("Dan 1", "Dan 3"), edt(() -> List.of(edit(0), edit(3))));
	}
}
