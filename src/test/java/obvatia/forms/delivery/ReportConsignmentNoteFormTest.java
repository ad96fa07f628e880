/*
 * Drives the consignment note report form against the server store that the base class exposes:
 * generation, email export, reprint, note cancellation and input checks. Private form fields are
 * reached through reflection and changed on the event thread. OK is clicked with invokeLater so
 * the test thread can then answer modal dialogs or close the JGenerationProgress dialog.
 * Generation runs on threads whose class name ends in ReportConsignmentNoteForm$MyThread, and
 * awaitWorkers joins them before checks. Printed jobs are files under target/print: a test
 * snapshots them, clicks OK, reads the first new file and maps its report run ID to note IDs
 * through ReportParam rows.
 */
package obvatia.forms.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obvatia.ABSClient;
import obvatia.StandInServerTest;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.JGenerationProgress;

class ReportConsignmentNoteFormTest extends StandInServerTest {
	private static final Path PRINT = Path.of("target/print");
	/**
	 * Exported files land here, and the export test clears this directory before it runs.
	 */
	private static final Path EXPORT = Path.of("target/export");

	private static <T> T edt(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static ReportConsignmentNoteForm open() throws Exception {
		return edt(() -> {
			// Builds the form and shows it on the event thread, then returns it to the test
			// thread.
			ReportConsignmentNoteForm form = new ReportConsignmentNoteForm(null);
			form.setVisible(true);
			return form;
		});
	}

	private static ReportConsignmentNoteForm open(String date) throws Exception {
		ReportConsignmentNoteForm form = open();
		setDate(form, date);
		return form;
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(ReportConsignmentNoteForm form, String name) throws Exception {
		// Reads a private field of the form by name through reflection. The unchecked cast lets
		// each caller pick the field type, so a wrong type fails only where the value is used.
		Field f = ReportConsignmentNoteForm.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(form);
	}

	private static void setDate(ReportConsignmentNoteForm form, String date) throws Exception {
		JABSDateField df = get(form, "dfDeliveryDate");
		// A null date clears the field. Otherwise the yyyy-mm-dd text is parsed by
		// java.sql.Date.valueOf, which throws IllegalArgumentException on any other format.
		onEdt(() -> df.setDate(date == null ? null : Date.valueOf(date)));
	}

	private static void click(ReportConsignmentNoteForm form, String group, int value) throws Exception {
		ABSRBBtnGroup g = get(form, group);
		// Clicks the group's radio button for that value, which fires its listeners just as a user
		// click would.
		onEdt(() -> g.getRBButton(value).doClick());
	}

	private static void toggle(ReportConsignmentNoteForm form, String checkBox) throws Exception {
		JABSCheckBox cb = get(form, checkBox);
		onEdt(() -> cb.doClick());
	}

	private static void type(ReportConsignmentNoteForm form, String field, String text) throws Exception {
		JTextField tf = get(form, field);
		onEdt(() -> {
			tf.setText(text);
			// postActionEvent fires the field's action listeners as if Enter were pressed, so the
			// form reacts to the text. setText alone fires no action event.
			tf.postActionEvent();
		});
	}

	/**
	 * Selects the entry whose text starts with the prefix (null: none).
	 */
	private static void select(ReportConsignmentNoteForm form, String combo, String prefix) throws Exception {
		JComboBox<?> cmb = get(form, combo);
		onEdt(() -> {
			Object item = null;
			// The loop does not stop at a match, so the last item starting with the prefix wins. A
			// null prefix leaves item null, which clears the selection.
			for (int i = 0; i < cmb.getItemCount(); i++) {
				if (prefix != null && cmb.getItemAt(i) != null && cmb.getItemAt(i).toString().startsWith(prefix)) {
					item = cmb.getItemAt(i);
				}
			}
			cmb.setSelectedItem(item);
		});
	}

	private static List<String> items(ReportConsignmentNoteForm form, String combo) throws Exception {
		JComboBox<?> cmb = get(form, combo);
		return edt(() -> {
			List<String> list = new ArrayList<>();
			for (int i = 0; i < cmb.getItemCount(); i++) {
				// String.valueOf turns a null item into the text "null" instead of failing.
				list.add(String.valueOf(cmb.getItemAt(i)));
			}
			return list;
		});
	}

	/**
	 * Clicks OK later, so that a dialog it opens can be answered.
	 */
	private static void ok(ReportConsignmentNoteForm form) {
		// Finds OK by its text at click time, on the event thread.
		SwingUtilities.invokeLater(() -> find(form, JButton.class, b -> b.getText().equals("OK")).doClick());
	}

	private static void awaitWorkers() throws Exception {
		// Joins each live thread of the form's inner worker class, waiting up to 10000 ms for each
		// one. Threads that have already ended are not in the set.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("ReportConsignmentNoteForm$MyThread")) {
				t.join(10000);
			}
		}
	}

	/**
	 * Calls the probe every 20 ms for up to 10000 ms until it returns non-null. Null means "not
	 * yet", so probes that only signal return true or null.
	 */
	private static <T> T await(Callable<T> probe) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			T value = probe.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static JButton progressButton(String text) throws Exception {
		return await(() -> edt(() -> {
			// The probe runs on the event thread. While no progress dialog is showing it returns
			// null, and await keeps polling.
			for (Window w : Window.getWindows()) {
				if (w instanceof JGenerationProgress && w.isShowing()) {
					return find((JGenerationProgress) w, JButton.class, b -> b.getText().equals(text));
				}
			}
			return null;
		}));
	}

	/**
	 * Waits for the generation to end and closes its progress dialog.
	 */
	private static void closeProgress() throws Exception {
		// Fetches the Close button first so the dialog is known to be showing. The workers are
		// then joined, so generation has ended before Close is pressed.
		JButton close = progressButton("Close");
		awaitWorkers();
		onEdt(close::doClick);
	}

	private static List<File> jobs() {
		// listFiles returns null when the print directory does not exist yet, and that is treated
		// as no jobs.
		File[] files = PRINT.toFile().listFiles();
		return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
	}

	private static String newJob(List<File> before) throws Exception {
		// Polls until a file appears that is not in the snapshot, then returns its contents. If
		// several are new, the first one listed is read.
		File job = await(() -> jobs().stream().filter(f -> !before.contains(f)).findFirst().orElse(null));
		return Files.readString(job.toPath());
	}

	/**
	 * Clicks OK, closes the progress dialog when the generation ends, and returns the job printed.
	 */
	private static String generated(ReportConsignmentNoteForm form) throws Exception {
		// The snapshot is taken before OK, so only the job printed by this click counts as new.
		List<File> before = jobs();
		ok(form);
		closeProgress();
		return newJob(before);
	}

	private static String answer(String button) throws Exception {
		String message = answerDialog(button);
		// Joins the workers after the reply, so any work the answer triggers has finished before
		// the caller asserts.
		awaitWorkers();
		return message;
	}

	/**
	 * Clicks OK and returns the message it gives, answered.
	 */
	private static String refusal(ReportConsignmentNoteForm form) throws Exception {
		ok(form);
		return answer(null);
	}

	private static List<ConsignmentNote> notes(Predicate<ConsignmentNote> test) {
		return server.getStore().all(ConsignmentNote.class).stream().filter(test).collect(Collectors.toList());
	}

	private static Predicate<ConsignmentNote> on(String date) {
		return cn -> cn.getDeliveryDate().toString().equals(date);
	}

	/**
	 * The note IDs of the report run the job names.
	 */
	private static List<Long> run(String job) {
		// (?s) lets .* span lines, and the greedy prefix takes the digits after the last
		// PARAM_REPORT_RUN_ID entry; a job line {?PARAM_REPORT_RUN_ID}=42 gives run 42. If the
		// entry is absent, replaceAll returns the whole job and parseLong throws
		// NumberFormatException.
		long runID = Long.parseLong(job.replaceAll("(?s).*\\{\\?PARAM_REPORT_RUN_ID\\}=(\\d+).*", "$1"));
		// Each ReportParam of that run contributes the number before the first comma of its
		// toString, in store order. A row printing as 271,... yields 271.
		return server.getStore().all(ReportParam.class).stream().filter(rp -> rp.getRunID() == runID).map(rp -> Long.valueOf(rp.toString().split(",")[0])).collect(Collectors.toList());
	}

	private static List<Long> ids(List<ConsignmentNote> notes) {
		return notes.stream().map(PersistentObject::getID).collect(Collectors.toList());
	}

	@Test
	void generatesAllRoutesFromTheMenuAndPrintsOneJobThenFindsNothingNew() throws Exception {
		JFrame main = edt(() -> new ABSClient().createMainWindow());
		onEdt(() -> {
			for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
				for (int j = 0; j < main.getJMenuBar().getMenu(i).getItemCount(); j++) {
					JMenuItem item = main.getJMenuBar().getMenu(i).getItem(j);
					if ("menuConsignmentNotes".equals(item.getName())) {
						item.doClick();
					}
				}
			}
		});
		// Clicking the menu item does not return the form, so the test takes it from the showing
		// windows.
		ReportConsignmentNoteForm form = (ReportConsignmentNoteForm) Arrays.stream(Window.getWindows()).filter(w -> w instanceof ReportConsignmentNoteForm && w.isShowing()).findFirst().get();
		setDate(form, "2026-12-01");
		String job = generated(form);
		List<ConsignmentNote> made = notes(on("2026-12-01"));
		// Three notes are made for 2026-12-01, with consecutive numbers above 5005.
		assertEquals(3, made.size());
		long first = made.get(0).getNoteNumber();
		assertTrue(first > 5005);
		assertEquals(List.of(first, first + 1, first + 2), made.stream().map(ConsignmentNote::getNoteNumber).collect(Collectors.toList()));
		assertEquals(ids(made), run(job));
		// The job starts with fixed header lines and the language, then holds the default ranges:
		// business unit BU1 to BU1, departments 0 to 999999, and delivery points from a space to
		// ZZZZZZZZZZZZ.
		assertTrue(job.startsWith("job=ReportConsignmentNote\nreport=ConsignmentNote.rpt\nprinter=Dispatch printer\ncopies=1\n{?PARAM_LANGUAGECODE}=FR\n"), job);
		assertTrue(job.contains("{?PARAM_MIN_BUSINESSUNIT}=BU1\n{?PARAM_MAX_BUSINESSUNIT}=BU1\n{?PARAM_MIN_DEPARTMENT}=0\n{?PARAM_MAX_DEPARTMENT}=999999\n{?PARAM_MIN_DELIVERYPOINT}= \n{?PARAM_MAX_DELIVERYPOINT}=ZZZZZZZZZZZZ\n{?PARAM_EXTERNAL_ORDER_NUMBER}=\n"), job);

		List<File> after = jobs();
		// A second run for the same date finds every note already made: it reports "No consignment
		// note", adds no notes and prints no job.
		form = open("2026-12-01");
		ok(form);
		closeProgress();
		assertEquals("No consignment note", answer(null));
		assertEquals(3, notes(on("2026-12-01")).size());
		assertEquals(after, jobs());
		onEdt(main::dispose);
	}

	@Test
	void generatesForOneRouteAndForThePreselectedRange() throws Exception {
		ReportConsignmentNoteForm form = open("2026-12-02");
		toggle(form, "cbAllRoutes");
		// With cbAllRoutes toggled, choosing 20 as the from route also sets the to route to 20
		// South, so only South Clinic's note is made.
		select(form, "cmbFromRoute", "20");
		assertEquals("20 South", String.valueOf(((JComboBox<?>) get(form, "cmbToRoute")).getSelectedItem()));
		String job = generated(form);
		List<ConsignmentNote> made = notes(on("2026-12-02"));
		assertEquals(List.of("South Clinic"), made.stream().map(cn -> cn.getCustomer().getName()).collect(Collectors.toList()));
		assertEquals(ids(made), run(job));

		// Left untouched, the range runs from 10 North to 30 East. Route 20 already has its note,
		// so only City Hospital and Grand Hotel get new ones.
		form = open("2026-12-02");
		toggle(form, "cbAllRoutes");
		assertEquals("10 North", String.valueOf(((JComboBox<?>) get(form, "cmbFromRoute")).getSelectedItem()));
		assertEquals("30 East", String.valueOf(((JComboBox<?>) get(form, "cmbToRoute")).getSelectedItem()));
		job = generated(form);
		made = notes(on("2026-12-02").and(cn -> cn.getRoute().getRouteNumber() != 20));
		assertEquals(List.of("City Hospital", "Grand Hotel"), made.stream().map(cn -> cn.getCustomer().getName()).collect(Collectors.toList()));
		assertEquals(ids(made), run(job));
	}

	@Test
	void refusesAReversedOrEmptyRouteRange() throws Exception {
		ReportConsignmentNoteForm form = open("2026-12-02");
		toggle(form, "cbAllRoutes");
		select(form, "cmbFromRoute", "30");
		select(form, "cmbToRoute", "10");
		// A from route of 30 with a to route of 10 is a reversed range and is refused.
		assertEquals("The to route must not be lower than the from route.", refusal(form));
		// After the date change the check box is toggled twice, and the from-route combo then
		// holds one entry. OK is refused because no route is filled.
		setDate(form, "2026-11-30");
		toggle(form, "cbAllRoutes");
		toggle(form, "cbAllRoutes");
		assertEquals(1, items(form, "cmbFromRoute").size());
		assertEquals("Route must be filled.", refusal(form));
		onEdt(form::dispose);
	}

	@Test
	void generatesForACustomerByDepartmentAndByDeliveryPointRange() throws Exception {
		ReportConsignmentNoteForm form = open("2026-12-03");
		// With selection type 2 and customer 1002, choosing department 2 as the start gives the
		// range 2 to 3 in the job. Only the Rooms and Spa notes are made.
		click(form, "btnGroupSelectionType", 2);
		type(form, "srfCustomer", "1002");
		toggle(form, "cbAllDepartments");
		select(form, "cmbFromDepartment", "2");
		String job = generated(form);
		assertTrue(job.contains("{?PARAM_LANGUAGECODE}=FR\n") && job.contains("{?PARAM_MIN_DEPARTMENT}=2\n{?PARAM_MAX_DEPARTMENT}=3\n"), job);
		List<ConsignmentNote> made = notes(on("2026-12-03"));
		assertEquals(List.of("Rooms", "Spa"), made.stream().map(cn -> cn.getDepartment().getDescription()).collect(Collectors.toList()));
		assertEquals(ids(made), run(job));

		form = open("2026-12-03");
		click(form, "btnGroupSelectionType", 2);
		type(form, "srfCustomer", "1003");
		// For customer 1003, setting the to point to B1 gives the range A1 to B1. Notes with no
		// delivery point are left out of the check.
		toggle(form, "cbAllDeliveryPoints");
		select(form, "cmbToDeliveryPoint", "B1");
		job = generated(form);
		assertTrue(job.contains("{?PARAM_MIN_DELIVERYPOINT}=A1\n{?PARAM_MAX_DELIVERYPOINT}=B1\n"), job);
		made = notes(on("2026-12-03").and(cn -> cn.getDeliveryPoint() != null));
		assertEquals(List.of("A1", "B1"), made.stream().map(cn -> cn.getDeliveryPoint().getCode()).collect(Collectors.toList()));
		assertEquals(ids(made), run(job));
	}

	@Test
	void refusesReversedOrOpenCustomerRangesAndNoCustomer() throws Exception {
		ReportConsignmentNoteForm form = open("2026-12-03");
		click(form, "btnGroupSelectionType", 2);
		assertEquals("Customer must be filled.", refusal(form));
		type(form, "srfCustomer", "1002");
		JTextField customer = get(form, "srfCustomer");
		// setText fires no action, so the form still holds no accepted customer and refuses OK.
		onEdt(() -> customer.setText("1003"));
		assertEquals("Customer must be filled.", refusal(form));
		// Calling the focus-lost listeners directly has the same effect as the user leaving the
		// field. The customer is accepted, shown as 1003 Care Home, and the delivery point check
		// box is enabled.
		onEdt(() -> Arrays.stream(customer.getFocusListeners()).forEach(l -> l.focusLost(new FocusEvent(customer, FocusEvent.FOCUS_LOST))));
		assertEquals("1003 Care Home", customer.getText());
		assertTrue(((JABSCheckBox) get(form, "cbAllDeliveryPoints")).isEnabled());
		type(form, "srfCustomer", "1007");
		// Customer 1007 is not taken up as shown text: the field never contains Walk-in.
		assertFalse(((JTextField) get(form, "srfCustomer")).getText().contains("Walk-in"));
		type(form, "srfCustomer", "1002");
		toggle(form, "cbAllDepartments");
		select(form, "cmbFromDepartment", "3");
		select(form, "cmbToDepartment", "1");
		assertEquals("The to department must not be lower than the from department.", refusal(form));
		select(form, "cmbToDepartment", null);
		// An empty end of the range gets its own message, separate from the reversed-range one;
		// delivery points behave the same way below.
		assertEquals("The to department must be filled.", refusal(form));
		type(form, "srfCustomer", "1003");
		toggle(form, "cbAllDeliveryPoints");
		select(form, "cmbFromDeliveryPoint", "C1");
		select(form, "cmbToDeliveryPoint", "A1");
		// Delivery points are compared by order, so C1 to A1 is refused because the to point comes
		// before the from point.
		assertEquals("The to delivery point must not come before the from delivery point.", refusal(form));
		select(form, "cmbFromDeliveryPoint", null);
		assertEquals("The from delivery point must be filled.", refusal(form));
		onEdt(form::dispose);
	}

	@Test
	void exportsNotesByEmailOnTheServerAndPrintsTheOthers() throws Exception {
		// Clears earlier exports so the file checks see only this run. A missing directory yields
		// an empty array.
		for (File f : EXPORT.toFile().listFiles() == null ? new File[0] : EXPORT.toFile().listFiles()) {
			f.delete();
		}
		List<File> before = jobs();
		ReportConsignmentNoteForm form = open("2026-12-04");
		ok(form);
		closeProgress();
		List<ConsignmentNote> made = notes(on("2026-12-04"));
		assertEquals(3, made.size());
		long spa = made.get(0).getNoteNumber();
		long inn = made.get(1).getNoteNumber();
		// Polls until the 1005 note file exists, then reads the 1004 note file. Both names end in
		// the note's own number.
		String note = await(() -> Files.exists(EXPORT.resolve("ConsignmentNote_1005_" + inn + ".txt")) ? Files.readString(EXPORT.resolve("ConsignmentNote_1004_" + spa + ".txt")) : null);
		assertTrue(note.contains("reportRun=") && note.contains("language=EN") && note.contains("row=" + made.get(0).getID() + ",0,0,1,EN,2026-12-04"), note);
		String orderForm = Files.readString(EXPORT.resolve("OrderForm_1004_" + spa + ".txt"));
		// The order form repeats the note's row and adds a second row with ID 224.
		assertTrue(orderForm.contains("row=" + made.get(0).getID() + ",0,0,1,EN,2026-12-04\nrow=224,0,1,0,null,2026-12-04"), orderForm);
		// Only the 1004 note gets an order form.
		assertFalse(Files.exists(EXPORT.resolve("OrderForm_1005_" + inn + ".txt")));
		// Waits until two notes have email status 1, then checks that the third note is the only
		// one in the printed job.
		await(() -> server.getStore().select(ConsignmentNote.class, criteria("emailstatus", 1)).size() == 2 ? true : null);
		assertEquals(List.of(made.get(2).getID()), run(newJob(before)));
	}

	private static obvatia.util.SelectionCriteria criteria(String field, Object value) {
		obvatia.util.SelectionCriteria sc = new obvatia.util.SelectionCriteria();
		// Adds one EQUAL condition on the field; the last argument is passed as 0.
		sc.addCondition(field, obvatia.util.SelectionCriteria.EQUAL, value, 0);
		return sc;
	}

	@Test
	void cancelFromTheProgressDialogPrintsNothing() throws Exception {
		List<File> before = jobs();
		ReportConsignmentNoteForm form = open("2026-12-05");
		// The server's records are held until Cancel is clicked, so the generation cannot end first.
		synchronized (server.getStore()) {
			onEdt(() -> {
				find(form, JButton.class, b -> b.getText().equals("OK")).doClick();
				for (Window w : Window.getWindows()) {
					if (w instanceof JGenerationProgress && w.isShowing()) {
						find((JDialog) w, JButton.class, b -> b.getText().equals("Cancel")).doClick();
					}
				}
			});
		}
		awaitWorkers();
		// An empty task sent through onEdt, so events queued before it are handled before the
		// checks.
		onEdt(() -> {
		});
		assertTrue(notes(on("2026-12-05")).isEmpty());
		assertEquals(before, jobs());
	}

	@Test
	void reprintsByRouteAndByCustomerWithinTheBusinessUnitRange() throws Exception {
		List<File> before = jobs();
		ReportConsignmentNoteForm form = open("2026-12-06");
		click(form, "btnGroupAction", 2);
		ok(form);
		// The reprint by route prints note 271, and selecting customer 1001 finds the same note.
		assertEquals(List.of(271L), run(newJob(before)));

		form = open("2026-12-06");
		click(form, "btnGroupAction", 2);
		click(form, "btnGroupSelectionType", 2);
		type(form, "srfCustomer", "1001");
		before = jobs();
		ok(form);
		assertEquals(List.of(271L), run(newJob(before)));

		// The setting is put back in finally, so later tests see 0 even if an assertion fails.
		server.getStore().setSetting("CONSNOTEPERBU", "2");
		try {
			form = open();
			// With CONSNOTEPERBU at 2 the business unit combo is showing, and widening the range
			// to BU2 adds note 272.
			assertTrue(((JComboBox<?>) get(form, "cmbFromBusinessUnit")).isShowing());
			setDate(form, "2026-12-06");
			click(form, "btnGroupAction", 2);
			select(form, "cmbToBusinessUnit", "BU2");
			before = jobs();
			ok(form);
			String job = newJob(before);
			assertEquals(List.of(271L, 272L), run(job));
			assertTrue(job.contains("{?PARAM_MIN_BUSINESSUNIT}=BU1\n{?PARAM_MAX_BUSINESSUNIT}=BU2\n"), job);
		} finally {
			server.getStore().setSetting("CONSNOTEPERBU", "0");
		}
	}

	@Test
	void cancelsANoteOnlyWhenItMayAndTheUserSaysYes() throws Exception {
		ReportConsignmentNoteForm form = open();
		click(form, "btnGroupAction", 3);
		type(form, "txtCancelNoteNumber", "9999");
		// Each note number gives its own refusal: 9999 does not exist, 5003 is already cancelled
		// and 5004 is invoiced.
		assertEquals("This consignment note does not exist.", refusal(form));
		type(form, "txtCancelNoteNumber", "5003");
		assertEquals("This consignment note is already cancelled.", refusal(form));
		type(form, "txtCancelNoteNumber", "5004");
		assertEquals("This consignment note is invoiced and cannot be cancelled.", refusal(form));

		type(form, "txtCancelNoteNumber", "5005");
		// Note 5005 is answered No first and then Yes, in the same form. The store holds it under
		// ID 275.
		for (String button : new String[] { "No", "Yes" }) {
			ok(form);
			// The confirmation is taken as the first showing modal JDialog, and its redisplay
			// fields are read in component order.
			JDialog confirm = await(() -> edt(() -> (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()).findFirst().orElse(null)));
			List<String> shown = edt(() -> {
				List<String> texts = new ArrayList<>();
				collect(confirm, texts);
				return texts;
			});
			assertEquals(List.of("5005", "1002 - Grand Hotel", "1 - Kitchen", "2026-12-07", "PO-778"), shown);
			answer(button);
			if (button.equals("Yes")) {
				await(() -> ((ConsignmentNote) server.getStore().get(ConsignmentNote.class, 275)).isCancelled() ? true : null);
			} else {
				// After No the form stays open and the note stays uncancelled. After Yes the test
				// polls until the store shows the note cancelled.
				assertTrue(form.isShowing());
				assertFalse(((ConsignmentNote) server.getStore().get(ConsignmentNote.class, 275)).isCancelled());
			}
		}
	}

	/**
	 * Walks the component tree depth first and collects redisplay field texts in component order.
	 * It does not descend into a redisplay field.
	 */
	private static void collect(java.awt.Container c, List<String> texts) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JABSRedisplayField) {
				texts.add(((JABSRedisplayField) child).getText());
			} else if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, texts);
			}
		}
	}

	@Test
	void changingTheDateReloadsTheRoutesAndClearingItPutsBackToday() throws Exception {
		ReportConsignmentNoteForm form = open("2026-12-01");
		toggle(form, "cbAllRoutes");
		// The routes depend on the delivery date: 2026-12-01 offers 10 and 20, and 2026-12-02 adds
		// 30 East.
		assertEquals(List.of("10 North", "20 South"), items(form, "cmbFromRoute"));
		setDate(form, "2026-12-02");
		assertEquals(List.of("10 North", "20 South", "30 East"), items(form, "cmbToRoute"));
		setDate(form, null);
		JABSDateField df = get(form, "dfDeliveryDate");
		// A cleared date comes back as today's date, compared as java.sql.Date text.
		assertEquals(new Date(System.currentTimeMillis()).toString(), String.valueOf(df.getSQLDate()));
		assertNotNull(df.getSQLDate());
		onEdt(form::dispose);
	}
}
