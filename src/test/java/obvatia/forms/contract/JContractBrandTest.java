/*
 * Drives the contract brand list and its entry dialog through Swing as a user would, then checks
 * the records in the server store that the base class exposes. Component work runs on the event
 * thread through edt. Clicks that may open modal dialogs are queued with invokeLater, and the test
 * thread polls Window.getWindows until the expected dialog shows. Each test builds a
 * ContractBrandTable, opens the dialog with Add, Modify or View, fills in fields or child-table
 * rows, and presses OK or Cancel. The store is shared by all tests, and codes such as CARE, CHEF
 * and BASIC are used as already present.
 */
package obvatia.forms.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obvatia.StandInServerTest;
import obvatia.bl.POCodeDescription;
import obvatia.bl.contract.ContractBrand;
import obvatia.bl.contract.ContractCustomerBrand;
import obvatia.bl.contract.ContractProductBrand;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSTableSorter;

/**
 * The contract brand form as the brands list opens it, against the stand-in server.
 */
class JContractBrandTest extends StandInServerTest {

	/**
	 * Runs work on the event dispatch thread and blocks until it ends. task.get returns the
	 * result, or rethrows a failure wrapped in ExecutionException, so a failure on the event
	 * thread surfaces in the test thread.
	 */
	private static <T> T edt(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 * Polls the condition every 20 ms for up to 10000 ms, which is about 500 checks. It throws
	 * AssertionError once the deadline has passed with the condition still false. The condition
	 * runs on the test thread, not the event thread.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Clicks the button of that name under root; later, since it may open a modal dialog.
	 */
	private static void click(Container root, String name) throws Exception {
		JButton button = edt(() -> find(root, JButton.class, b -> name.equals(b.getName())));
		// invokeLater returns at once, so the caller can go on to wait for and answer whatever the
		// click opens.
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Clicks a list button and returns the entry dialog it opens. The one-element array lets the
	 * lambda hand the found dialog out. If several JDataEntryDialog windows are showing, the last
	 * one in Window.getWindows order is returned.
	 */
	private static JDataEntryDialog open(ContractBrandTable list, String button) throws Exception {
		click(list, button);
		JDataEntryDialog[] dialog = new JDataEntryDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDataEntryDialog && w.isShowing()) {
					dialog[0] = (JDataEntryDialog) w;
				}
			}
			return dialog[0] != null;
		});
		return dialog[0];
	}

	/**
	 * Waits for an option pane, picks the choice of that code (if any) and presses the button;
	 * returns the pane's message.
	 */
	private static String answer(String button, String choice) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// A showing JDialog counts only if it contains a JOptionPane, so the entry dialog
				// itself does not match.
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, p -> true) != null) {
					pane[0] = find((JDialog) w, JOptionPane.class, p -> true);
				}
			}
			return pane[0] != null;
		});
		return edt(() -> {
			// The choice is matched against each item's toString. If none matches, the combo keeps
			// its current selection. If several match, the last one is selected.
			if (choice != null) {
				JComboBox<?> combo = find(pane[0], JComboBox.class, c -> true);
				for (int i = 0; i < combo.getItemCount(); i++) {
					if (choice.equals(combo.getItemAt(i).toString())) {
						combo.setSelectedIndex(i);
					}
				}
			}
			// Presses the button by its visible text, such as OK or Yes, not by component name.
			// The message is read afterwards and returned for assertions.
			find(pane[0], JButton.class, b -> button.equals(b.getText())).doClick();
			return String.valueOf(pane[0].getMessage());
		});
	}

	private static JABSTablePanel tab(JDataEntryDialog dialog, int index) throws Exception {
		// The dialog's tabbed pane holds one JABSTablePanel per child table. The tests use indices
		// 0 to 3, with products at 0 and customers at 1.
		return edt(() -> (JABSTablePanel) find(dialog, JTabbedPane.class, t -> true).getComponentAt(index));
	}

	/**
	 * Adds one child row: the tab's btnAdd opens an option pane with a combo of codes, and answer
	 * selects the code and presses OK.
	 */
	private static void addRow(JDataEntryDialog dialog, int tab, String code) throws Exception {
		click(tab(dialog, tab), "btnAdd");
		answer("OK", code);
	}

	private static void fill(JDataEntryDialog dialog, String code, String description) throws Exception {
		edt(() -> {
			find(dialog, JABSStringTextField.class, f -> f.getName().equals("txtCode")).setText(code);
			find(dialog, JABSStringTextField.class, f -> f.getName().equals("txtDescription")).setText(description);
			return null;
		});
	}

	private static JDataEntryDialog openNew(ContractBrandTable list, String code, String description) throws Exception {
		JDataEntryDialog dialog = open(list, "btnAdd");
		fill(dialog, code, description);
		return dialog;
	}

	/**
	 * Modify acts on the selected list row, so the row is selected before the button is clicked.
	 */
	private static JDataEntryDialog openModify(ContractBrandTable list, String code) throws Exception {
		select(list, code);
		return open(list, "btnModify");
	}

	private static void ok(JDataEntryDialog dialog) throws Exception {
		click(dialog, "btnOK");
		waitFor(() -> !dialog.isShowing());
	}

	/**
	 * The codes of the rows of the table panel, in model order.
	 */
	private static List<String> codes(JABSTablePanel panel) throws Exception {
		return edt(() -> {
			List<String> codes = new ArrayList<>();
			for (int row = 0; row < panel.getTableModel().getRowCount(); row++) {
				// Column 0 of the model holds the code, and reading the model rather than the view
				// gives the unsorted order.
				codes.add((String) panel.getTableModel().getValueAt(row, 0));
			}
			return codes;
		});
	}

	private static void select(ContractBrandTable list, String code) throws Exception {
		// codes works in model order while selection works in view order. The model row is
		// therefore converted through the ABSTableSorter that the table uses as its model.
		int row = codes(list).indexOf(code);
		edt(() -> {
			int viewRow = ((ABSTableSorter) list.getTable().getModel()).getViewRow(row);
			list.getTable().setRowSelectionInterval(viewRow, viewRow);
			return null;
		});
	}

	/**
	 * Scans every ContractBrand in the store and returns the first one with that code, or null
	 * when none has it. Tests use the null result to show that nothing was saved.
	 */
	private static ContractBrand stored(String code) {
		for (ContractBrand brand : server.getStore().all(ContractBrand.class)) {
			if (brand.getCode().equals(code)) {
				return brand;
			}
		}
		return null;
	}

	private static List<String> codes(List<?> rows) {
		List<String> codes = new ArrayList<>();
		for (Object row : rows) {
			// Rows are either product links or customer links, and any other type fails the cast
			// with ClassCastException. Each link is reduced to the code of the record it points
			// at.
			POCodeDescription record = row instanceof ContractProductBrand ? ((ContractProductBrand) row).getProduct() : ((ContractCustomerBrand) row).getCustomer();
			codes.add(record.getCode());
		}
		return codes;
	}

	@Test
	void newBrandWithRowsIsStoredListedAndReopened() throws Exception {
		ContractBrandTable list = edt(ContractBrandTable::new);
		JDataEntryDialog dialog = openNew(list, "WORK", "Workwear line");
		addRow(dialog, 0, "TROUSERS");
		addRow(dialog, 0, "JACKET");
		addRow(dialog, 1, "CUST-GRAND");
		addRow(dialog, 1, "CUST-ST-ANNA");
		ok(dialog);
		ContractBrand brand = stored("WORK");
		// Links are stored in the order they were added: TROUSERS then JACKET, and CUST-GRAND then
		// CUST-ST-ANNA.
		assertEquals(List.of("TROUSERS", "JACKET"), codes(brand.getContractProducts()));
		assertEquals(List.of("CUST-GRAND", "CUST-ST-ANNA"), codes(brand.getContractCustomers()));
		assertTrue(codes(list).contains("WORK"));

		dialog = openModify(list, "WORK");
		assertEquals(List.of("TROUSERS", "JACKET"), codes(tab(dialog, 0)));
		assertEquals(List.of("CUST-GRAND", "CUST-ST-ANNA"), codes(tab(dialog, 1)));
		// Tab 2 gets no rows in this flow, so it reopens empty.
		assertEquals(List.of(), codes(tab(dialog, 2)));
		click(dialog, "btnCancel");
	}

	@Test
	void modifyChangesTheDescriptionAndTheRows() throws Exception {
		ContractBrandTable list = edt(ContractBrandTable::new);
		JDataEntryDialog dialog = openNew(list, "MOD", "Before");
		addRow(dialog, 0, "TROUSERS");
		addRow(dialog, 0, "JACKET");
		ok(dialog);

		dialog = openModify(list, "MOD");
		fill(dialog, "MOD", "After");
		JABSTablePanel products = tab(dialog, 0);
		edt(() -> {
			// Selects view row 0, which is TROUSERS, the first product added. Deleting it leaves
			// JACKET, and APRON is then appended, so the reopened dialog shows JACKET, APRON.
			products.getTable().setRowSelectionInterval(0, 0);
			return null;
		});
		click(products, "btnDelete");
		// The delete asks for confirmation, and Yes removes the row from the dialog's table.
		answer("Yes", null);
		addRow(dialog, 0, "APRON");
		assertEquals(List.of("TROUSERS", "JACKET"), codes(stored("MOD").getContractProducts()), "rows stay in memory until the brand is saved");
		ok(dialog);
		assertEquals("After", stored("MOD").getDescription());

		dialog = openModify(list, "MOD");
		assertEquals(List.of("JACKET", "APRON"), codes(tab(dialog, 0)));
		click(dialog, "btnCancel");
	}

	@Test
	void anEmptyRequiredFieldIsRefusedBeforeAnythingIsSent() throws Exception {
		ContractBrandTable list = edt(ContractBrandTable::new);
		JDataEntryDialog dialog = open(list, "btnAdd");
		// Two refused inputs: an empty code, and then a description of a single space, which the
		// form also treats as empty.
		for (String[] fields : new String[][] { { "", "No code" }, { "NODESC", " " } }) {
			fill(dialog, fields[0], fields[1]);
			click(dialog, "btnOK");
			assertEquals("Please fill in every required field.", answer("OK", null));
			// The dialog stays open after each refusal, so the loop reuses it for the second case.
			assertTrue(dialog.isShowing());
		}
		// Neither case reached the store: there is no brand NODESC and no brand with an empty
		// code.
		assertEquals(null, stored("NODESC"));
		assertEquals(null, stored(""));
		click(dialog, "btnCancel");
	}

	@Test
	void aDuplicateCodeIsRefusedOnNewAndOnModify() throws Exception {
		ContractBrandTable list = edt(ContractBrandTable::new);
		// CARE already exists, so adding a second brand with that code is refused with a message
		// and the dialog stays open.
		JDataEntryDialog dialog = openNew(list, "CARE", "Second care line");
		click(dialog, "btnOK");
		assertEquals("Another brand already has this code.", answer("OK", null));
		assertTrue(dialog.isShowing());
		click(dialog, "btnCancel");
		waitFor(() -> !dialog.isShowing());

		JDataEntryDialog modify = openModify(list, "CHEF");
		// Renaming CHEF to CARE through Modify is refused in the same way.
		fill(modify, "CARE", "Kitchen line");
		click(modify, "btnOK");
		assertEquals("Another brand already has this code.", answer("OK", null));
		assertTrue(modify.isShowing());
		click(modify, "btnCancel");
		// The existing brands keep their IDs 1 and 2, and exactly one CARE brand remains, so
		// neither refused attempt changed the store.
		assertEquals(List.of(1L, 2L), List.of(stored("CARE").getID(), stored("CHEF").getID()));
		assertEquals(1, server.getStore().all(ContractBrand.class).stream().filter(b -> b.getCode().equals("CARE")).count());
	}

	@Test
	void viewModeMakesEveryFieldAndChildTableReadOnly() throws Exception {
		ContractBrandTable list = edt(ContractBrandTable::new);
		select(list, "CARE");
		JDataEntryDialog dialog = open(list, "btnView");
		List<JABSTablePanel> tabs = List.of(tab(dialog, 0), tab(dialog, 1), tab(dialog, 2), tab(dialog, 3));
		// Eleven flags, all expected false: whether code and description are editable, whether OK
		// is enabled, and whether btnAdd and btnDelete are enabled on each of the four tabs (3 + 4
		// × 2 = 11).
		assertEquals(List.of(false, false, false, false, false, false, false, false, false, false, false), edt(() -> {
			List<Boolean> enabled = new ArrayList<>();
			enabled.add(find(dialog, JABSStringTextField.class, f -> f.getName().equals("txtCode")).isEditable());
			enabled.add(find(dialog, JABSStringTextField.class, f -> f.getName().equals("txtDescription")).isEditable());
			enabled.add(find(dialog, JButton.class, b -> "btnOK".equals(b.getName())).isEnabled());
			for (JABSTablePanel tab : tabs) {
				enabled.add(find(tab, JButton.class, b -> "btnAdd".equals(b.getName())).isEnabled());
				enabled.add(find(tab, JButton.class, b -> "btnDelete".equals(b.getName())).isEnabled());
			}
			return enabled;
		}));
		click(dialog, "btnCancel");
	}

	@Test
	void aNewBrandIsLinkedToTheChosenContract() throws Exception {
		ContractBrandTable list = edt(ContractBrandTable::new);
		edt(() -> {
			// The list's contract combo decides the new brand's contract: index 2 gives contract
			// ID 2 and index 0 gives 0, as the assertion at the end checks.
			find(list, JComboBox.class, c -> true).setSelectedIndex(2);
			return null;
		});
		JDataEntryDialog dialog = openNew(list, "HOTEL2", "Hotel line");
		ok(dialog);
		edt(() -> {
			find(list, JComboBox.class, c -> true).setSelectedIndex(0);
			return null;
		});
		dialog = openNew(list, "FREE", "No contract");
		ok(dialog);
		assertEquals(List.of(2L, 0L), List.of(stored("HOTEL2").getContractID(), stored("FREE").getContractID()));
	}

	@Test
	void deleteRemovesTheBrand() throws Exception {
		ContractBrandTable list = edt(ContractBrandTable::new);
		select(list, "BASIC");
		click(list, "btnDelete");
		answer("Yes", null);
		// Polls until BASIC is gone from the store, then checks that the list no longer shows it.
		waitFor(() -> stored("BASIC") == null);
		assertFalse(codes(list).contains("BASIC"));
	}

	@Test
	void theServerRefusesACodeThatAnotherBrandHolds() throws Exception {
		// Calls the generic manager directly, without the form. This shows that the server itself
		// rejects a duplicate code on create and on update, while an update that keeps a brand's
		// own code succeeds.
		ContractBrand first = new ContractBrand();
		first.setCode("U1");
		first.setID(ProxyAppServer.getInstance().getGenericMgr().genericCreate(first));
		ContractBrand second = new ContractBrand();
		second.setCode("U1");
		assertThrows(UniqueConstrainedException.class, () -> ProxyAppServer.getInstance().getGenericMgr().genericCreate(second));
		second.setCode("U2");
		second.setID(ProxyAppServer.getInstance().getGenericMgr().genericCreate(second));
		second.setCode("U1");
		assertThrows(UniqueConstrainedException.class, () -> ProxyAppServer.getInstance().getGenericMgr().genericUpdate(second));
		first.setDescription("Kept its own code");
		ProxyAppServer.getInstance().getGenericMgr().genericUpdate(first);
		// U1 carries the description from the later update of first, and U2 is still stored under
		// second's ID after the refused update.
		assertEquals(List.of("Kept its own code", second.getID()), List.of(stored("U1").getDescription(), stored("U2").getID()));
	}

	@Test
	void childTablesFollowTheFormsMode() throws Exception {
		assertEquals(List.of(true, true, false, false, true, true), edt(() -> {
			JContractBrand form = new JContractBrand(1, 0, null);
			JABSTablePanel products = find(form, ContractProductBrandTable.class, t -> true);
			List<Boolean> enabled = new ArrayList<>();
			// Sets modes 1, 3 and 2 in turn. The expected list has btnAdd and btnDelete enabled
			// under 1 and 2 and disabled under 3, so the child table follows each setMode call,
			// including the switch back.
			for (int mode : new int[] { 1, 3, 2 }) {
				form.setMode(mode);
				enabled.add(find(products, JButton.class, b -> "btnAdd".equals(b.getName())).isEnabled());
				enabled.add(find(products, JButton.class, b -> "btnDelete".equals(b.getName())).isEnabled());
			}
			return enabled;
		}));
	}
}
