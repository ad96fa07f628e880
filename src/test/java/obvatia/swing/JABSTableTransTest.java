package obvatia.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JABSTableTransTest {
	private JABSTable table;

	private static <T> T edt(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	@BeforeEach
	void createTable() throws Exception {
		table = edt(() -> new JABSTable(ABSTableSorterTest.model(new Object[] { "Bob", 2, Date.valueOf("2099-12-31") }, new Object[] { "Bert", 1, Date.valueOf("2024-05-01") },
				new Object[] { "Carl", 2, Date.valueOf("2024-05-02") }, new Object[] { "Anna", 1, Date.valueOf("2024-05-03") })));
	}

	/**
	 * Clicks the header of the view column and returns the sort specification and column 0 in view
	 * order, like "0 A:Anna,Bert,Bob,Carl".
	 */
	private String click(int viewColumn, boolean ctrl) {
		JTableHeader header = table.getTableHeader();
		Rectangle rect = header.getHeaderRect(viewColumn);
		table.mouseClickedOnHeader(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, ctrl ? InputEvent.CTRL_DOWN_MASK : 0, rect.x + 1, 1, 1, false, MouseEvent.BUTTON1));
		List<String> names = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			names.add((String) table.getValueAt(row, 0));
		}
		return table.getSortedColumnsSpecification() + ":" + String.join(",", names);
	}

	private String sortLabel(int viewColumn) {
		Object value = table.getColumnModel().getColumn(viewColumn).getHeaderValue();
		JABSTableTrans.ABSTableHeaderRenderer renderer = (JABSTableTrans.ABSTableHeaderRenderer) table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, false,
				false, -1, viewColumn);
		return renderer.labelSortInfo.getText();
	}

	@Test
	void headerClicksSortThenReverseThenRemove() throws Exception {
		assertEquals(List.of("0 A:Anna,Bert,Bob,Carl", "0 D:Carl,Bob,Bert,Anna", ":Bob,Bert,Carl,Anna"), edt(() -> List.of(click(0, false), click(0, false), click(0, false))));
	}

	@Test
	void ctrlClickAppendsAndTheHeaderShowsTheSortNumber() throws Exception {
		assertEquals(List.of("1 A:Bert,Anna,Bob,Carl", "1 A,0 A:Anna,Bert,Bob,Carl", "1", "2"), edt(() -> List.of(click(1, false), click(0, true), sortLabel(1), sortLabel(0))));
	}

	@Test
	void visibleColumnsFollowAMovedColumn() throws Exception {
		assertEquals("1,2,0", edt(() -> {
			table.moveColumn(0, 2);
			return table.getVisibleColumnsSpecification();
		}));
	}

	@Test
	void simpleSearchSelectsTheFirstThenTheNextMatch() throws Exception {
		assertEquals(List.of(1, 1, 2, 2), edt(() -> {
			click(0, false);
			return List.of(table.simpleSearch("b"), table.getSelectedRow(), table.simpleSearch("B"), table.getSelectedRow());
		}));
	}

	@Test
	void theLastDayOf2099ReadsAsNull() throws Exception {
		assertNull(edt(() -> table.getValueAt(0, 2)));
		assertNotNull(edt(() -> table.getValueAt(1, 2)));
	}

	/**
	 * Edits column 0 of the row and returns the new value and the row selected afterwards.
	 */
	private String edit(int row) {
		table.changeSelection(row, 0, false, false);
		table.editCellAt(row, 0);
		((JTextField) table.getEditorComponent()).setText("Dan");
		table.getCellEditor().stopCellEditing();
		return table.getValueAt(row, 0) + " " + table.getSelectedRow();
	}

	@Test
	void editingStoppedMovesToTheNextRowButNotPastTheLast() throws Exception {
		assertEquals(List.of("Dan 1", "Dan 3"), edt(() -> List.of(edit(0), edit(3))));
	}
}
