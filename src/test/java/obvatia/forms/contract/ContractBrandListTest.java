/*
 * Drives the contract brand list against the test server that the base class starts, running each
 * UI step on the event thread and reading the grid back as text. A fresh list opens before every
 * test. The codes helper condenses the table into its sort specification plus the codes in view
 * order, and the assertions compare against that. Header clicks, typed keys and the Find dialog
 * are simulated directly.
 */
package obvatia.forms.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obvatia.StandInServerTest;
import obvatia.bl.contract.ContractBrand;
import obvatia.swing.JABSTable;
import obvatia.swing.JABSTableTrans;

/**
 * The brands list of the start against the stand-in server: the grid's sorting, searching and
 * date display as a user meets them there.
 */
class ContractBrandListTest extends StandInServerTest {
	private ContractBrandTable list;
	private JABSTable table;

	/**
	 * Runs the work on the event thread and waits for it. task.get rethrows a failure wrapped in
	 * ExecutionException, so the test sees either the UI's result or its error.
	 */
	private static <T> T edt(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private JButton button(String name) {
		// Matches the component name rather than the label, so it relies on the names set on the
		// list's buttons.
		return find(list, JButton.class, b -> name.equals(b.getName()));
	}

	@BeforeEach
	void openList() throws Exception {
		list = edt(ContractBrandTable::new);
		table = list.getTable();
	}

	/**
	 * The codes in view order, after the sort specification: "0 A:BASIC,CARE,CHEF".
	 */
	private String codes() {
		List<String> codes = new ArrayList<>();
		for (int row = 0; row < list.getTableModel().getRowCount(); row++) {
			codes.add((String) table.getValueAt(row, 0));
		}
		// An unsorted grid has an empty specification, so the result then starts with the colon.
		return table.getSortedColumnsSpecification() + ":" + String.join(",", codes);
	}

	private String click(int viewColumn, boolean ctrl) {
		JTableHeader header = table.getTableHeader();
		Rectangle rect = header.getHeaderRect(viewColumn);
		// Aims one pixel inside the column's header rectangle so the click lands on that column.
		// The Ctrl mask adds the column to the sort rather than replacing it.
		table.mouseClickedOnHeader(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, ctrl ? InputEvent.CTRL_DOWN_MASK : 0, rect.x + 1, 1, 1, false, MouseEvent.BUTTON1));
		return codes();
	}

	private String headerLabel(int viewColumn) {
		Object value = table.getColumnModel().getColumn(viewColumn).getHeaderValue();
		JABSTableTrans.ABSTableHeaderRenderer renderer = (JABSTableTrans.ABSTableHeaderRenderer) table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, false,
				false, -1, viewColumn);
		// The third child of the header renderer carries the sort-order number asserted below.
		return ((JLabel) renderer.getComponent(2)).getText();
	}

	@Test
	void showsTheStoredBrandsAndRefreshReloadsThem() throws Exception {
		// Before any click, rows keep the order the server sent them in.
		assertEquals(":CARE,CHEF,BASIC", edt(this::codes));
		ContractBrand brand = new ContractBrand();
		brand.setCode("SPORT");
		// Writes straight to the server's store, so the list only shows the new brand after
		// Refresh reloads.
		server.getStore().create(brand);
		assertEquals(":CARE,CHEF,BASIC,SPORT", edt(() -> {
			button("btnRefresh").doClick();
			return codes();
		}));
	}

	@Test
	void headerClicksSortReverseAndCtrlClickAddsANumberedColumn() throws Exception {
		// Clicking column 0 sorts it ascending and a second click reverses it. Clicking column 2
		// replaces the sort, and a Ctrl-click on column 0 appends it. The headers then number
		// column 2 first and column 0 second.
		assertEquals(List.of("0 A:BASIC,CARE,CHEF", "0 D:CHEF,CARE,BASIC", "2 A:BASIC,CARE,CHEF", "2 A,0 A:BASIC,CARE,CHEF", "1", "2"),
				edt(() -> List.of(click(0, false), click(0, false), click(2, false), click(0, true), headerLabel(2), headerLabel(0))));
		assertEquals("1,2,3,0", edt(() -> {
			// After view column 0 moves to the end, the specification lists model indexes in view
			// order.
			table.moveColumn(0, 3);
			return table.getVisibleColumnsSpecification();
		}));
	}

	@Test
	void typingSearchesTheFirstSortedColumn() throws Exception {
		assertEquals(List.of(1, 2), edt(() -> {
			click(0, false);
			List<Integer> rows = new ArrayList<>();
			for (int i = 0; i < 2; i++) {
				// Each typed c moves the selection to the next match in the sorted column: CARE at
				// row 1, then CHEF at row 2.
				table.keyTypedForSearch(new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_C, 'c'));
				rows.add(table.getSelectedRow());
			}
			return rows;
		}));
	}

	/**
	 * Opens the multiple search of the list on the selected column, types the text and presses
	 * Find next; returns the message that follows (the dialog of a hit is closed with No).
	 */
	private String find(String text) throws Exception {
		// Posted rather than run through edt, because the modal dialog blocks this click until it
		// closes, and invokeAndWait would then never return.
		SwingUtilities.invokeLater(() -> button("btnFind").doClick());
		JDialog dialog = waitForDialog();
		edt(() -> {
			find(dialog, JTextField.class, f -> true).setText(text);
			find(dialog, JButton.class, b -> b.getText().equals("Find next")).doClick();
			return null;
		});
		return answerDialog("No");
	}

	@Test
	void multipleSearchFindsInTheSelectedColumnOrSaysWhy() throws Exception {
		edt(() -> click(0, false));
		SwingUtilities.invokeLater(() -> button("btnFind").doClick());
		// With no cell selected, Find only reports the missing column; passing null just closes
		// that message.
		assertEquals("There is no column selected.", answerDialog(null));

		edt(() -> {
			table.changeSelection(0, 1, false, false);
			return null;
		});
		find("kitchen");
		// The search ran on column 1 and selected CHEF's row.
		assertEquals("CHEF", edt(() -> table.getValueAt(table.getSelectedRow(), 0)));
		assertEquals("Description Nothing not found", find("Nothing"));
	}

	@Test
	void multipleSearchInTheSecondSortColumnResortsOnItAlone() throws Exception {
		edt(() -> {
			click(2, false);
			// Column 1 is now the second sort key. Searching it makes it the only sort column, as
			// the asserted 1 A shows.
			click(1, true);
			table.changeSelection(0, 1, false, false);
			return null;
		});
		find("Care");
		assertEquals(List.of("1 A", "CARE"), edt(() -> List.of(table.getSortedColumnsSpecification(), table.getValueAt(table.getSelectedRow(), 0))));
	}

	@Test
	void theContractEndOf31Dec2099ShowsEmpty() throws Exception {
		List<String> cells = edt(() -> {
			List<String> texts = new ArrayList<>();
			for (int row = 0; row < 2; row++) {
				// prepareRenderer applies the renderer and value the table would paint, so the
				// label text is what the user sees.
				JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(row, 3), row, 3);
				texts.add(cell.getText());
			}
			return texts;
		});
		// Row 0 holds the no-end date and renders empty, while row 1 shows a real year.
		assertEquals("", cells.get(0));
		assertTrue(cells.get(1).contains("2027"), cells.get(1));
	}
}
