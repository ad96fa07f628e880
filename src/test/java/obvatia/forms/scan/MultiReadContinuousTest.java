/*
 * Exercises the multi-read scan screen with confirmation off: tags are counted, validated in bulks
 * and registered once the count has stayed stable. Tests open different screen types and feed tag
 * and status lines to the reader. They then check counters, tables, dialogs and garment statuses
 * in the server's store. Some tests go on to the delivery note and completeness dialogs, the print
 * output directory and the main window's menu.
 */
package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import obvatia.ABSClient;
import obvatia.stub.server.Garment;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSTableSorter;
import obvatia.util.ABSResourceBundle;

/**
 * Continuous reading (no confirm mode): tags are counted, validated in bulks and processed at once.
 */
class MultiReadContinuousTest extends MultiReadTestBase {

	/**
	 * Unlike the confirm test's lookup, this throws when no garment has the code, so a mistyped
	 * code fails at once.
	 */
	Garment garment(String idCode) {
		return server.getStore().all(Garment.class).stream().filter(g -> g.getIdCode().equals(idCode)).findFirst().get();
	}

	@Test
	void inscanCountsValidatesRejectsAndCloses() throws Exception {
		open(2);
		// Five lines give four scanned tags because the repeated E2001007 counts once; X999 and
		// E2001011 are the two rejected codes.
		send("TAG E2001006", "TAG E2001007", "TAG E2001007", "TAG X999", "TAG E2001011");
		// Waits for the done state, full progress and four tags together, so the counts read next
		// are final.
		waitFor(() -> state(MultiRead.STATE_DONE) && is("100%", () -> value("lblProcessing")) && is("4", () -> value("lblTagsScanned")));
		assertEquals("2", value("lblApproved"));
		assertEquals("2", value("lblRejected"));
		// Only the two approved codes land in the batch table.
		assertEquals(2, screen.getBatchContentsTable().getTableModel().getRowCount());
		assertEquals("SOILED", garment("E2001006").getStatus());
		assertEquals("SOILED", garment("E2001007").getStatus());
		// the data file's workstation reads on after a pass
		send("TAG E2001008");
		waitFor(() -> "SOILED".equals(garment("E2001008").getStatus()));
		close();
		waitFor(() -> !frame.isDisplayable());
		// With nothing waiting for confirmation, closing needs no answer; the reader is sent STOP
		// and the batch is removed.
		assertTrue(reader.received().contains("STOP"));
		assertTrue(noBatch());
	}

	@Test
	void outscanMakesDeliveryNoteAndChecksCompleteness() throws Exception {
		open(1);
		send("TAG E2001001", "TAG E2001002");
		waitFor(() -> state(MultiRead.STATE_DONE) && button("btnDeliveryNote").isEnabled());
		// Uses click rather than a synchronous click because the button opens a modal dialog that
		// would block the EDT call.
		click("btnDeliveryNote");
		// The first dialog chooses to make the note; the confirmation that follows is answered
		// with OK and its text is checked.
		answer(RES.getString("btnMakeDeliveryNote"));
		assertTrue(answer("OK").startsWith(RES.getString("msgDeliveryNoteMade")));
		assertTrue(garment("E2001001").getDeliveryNoteID() > 0);
		// Both garments share one delivery note with a positive ID.
		assertEquals(garment("E2001001").getDeliveryNoteID(), garment("E2001002").getDeliveryNoteID());
		click("btnCompletenessCheck");
		waitFor(() -> dialogTable() != null);
		// E2001003 of the same customer is still to go out
		assertEquals(1, ((ABSTableSorter) dialogTable().getModel()).getModel().getRowCount());
		assertEquals("E2001003", dialogTable().getValueAt(0, 0));
		answer(RES.getString("btnClose"));
	}

	@Test
	void outscanOfTwoCustomersKeepsDeliveryNoteDisabled() throws Exception {
		open(1);
		send("TAG E2001015", "TAG E2001004");
		waitFor(() -> state(MultiRead.STATE_DONE) && button("btnCompletenessCheck").isEnabled());
		// Codes of two customers keep the delivery note button off, even while the completeness
		// check is enabled.
		assertFalse(button("btnDeliveryNote").isEnabled());
	}

	@Test
	void containerTagRegistersTheGarmentsInIt() throws Exception {
		ABSSettings.getWorkstationSettings().setAllowScanContainers(true);
		open(2);
		// One container tag counts as one scanned tag but approves the two garments it holds,
		// E2001010 among them.
		send("TAG E2009001 CONTAINER");
		waitFor(() -> state(MultiRead.STATE_DONE) && is("2", () -> value("lblApproved")));
		assertEquals("1", value("lblTagsScanned"));
		assertEquals("SOILED", garment("E2001010").getStatus());
	}

	/**
	 * Returns the table of the showing completeness dialog, or null until the dialog appears,
	 * which lets waitFor poll on it.
	 */
	JTable dialogTable() {
		for (Window w : Window.getWindows()) {
			if (w instanceof CompletnessCheckDialog && w.isShowing()) {
				return find((CompletnessCheckDialog) w, JTable.class, t -> true);
			}
		}
		return null;
	}

	@Test
	void resetTotalsClearsCountersAndTables() throws Exception {
		ABSSettings.getWorkstationSettings().setMultiReadOperationMode(1);
		open(2);
		send("TAG E2001013", "TAG E2001014");
		waitFor(() -> state(MultiRead.STATE_DONE) && is("2", () -> value("lblApproved")));
		assertEquals(2, screen.getBatchContentsTable().getTableModel().getRowCount());
		// Resets asynchronously, so the new counts are awaited rather than read at once.
		click("btnResetTotals");
		waitFor(() -> is("0", () -> value("lblTagsScanned")) && is("0", () -> value("lblApproved")));
		assertEquals(0, screen.getBatchContentsTable().getTableModel().getRowCount());
		// The reset empties both the batch contents table and the product table.
		assertEquals(0, screen.batchContentsProductTable.getTableModel().getRowCount());
	}

	@Test
	void doorStatusLinesShowTheirTexts() throws Exception {
		open(2);
		// Each status line carries a type, a message and an optional side; the screen shows a
		// readable text built from the message and side, such as Door alarm left.
		send("STATUS ERROR DOOR_ALARM LEFT");
		waitFor(() -> is("Door alarm left", () -> value("lblReadingProcessStatus")));
		send("STATUS WARNING OBSTACLE_DETECTED");
		waitFor(() -> is("Obstacle detected", () -> value("lblReadingProcessStatus")));
		send("STATUS INFO READING_COMPLETED RIGHT");
		waitFor(() -> is("Reading completed right", () -> value("lblReadingProcessStatus")));
	}

	@Test
	void printSendsTheSendToLaundryReportForBUB() throws Exception {
		open(12);
		// The time taken before the click lets printed pick only a report file written by this
		// print.
		long before = System.currentTimeMillis();
		click("lblPrint");
		waitFor(() -> printed(before) != null);
		// The report's parameter lines carry the current business unit's ID.
		assertTrue(Files.readAllLines(printed(before)).contains("{?PARAM_BUSINESSUNIT_ID}=" + ABSSettings.getCurrentBusinessUnit().getID()));
	}

	/**
	 * Finds a SendToLaundry.rpt file in target/print modified no earlier than one second before
	 * the given time; a missing directory gives null, so waitFor keeps polling.
	 */
	Path printed(long after) {
		try (Stream<Path> files = Files.list(Path.of("target/print"))) {
			return files.filter(f -> f.getFileName().toString().startsWith("SendToLaundry.rpt") && f.toFile().lastModified() >= after - 1000).findFirst().orElse(null);
		} catch (IOException e) {
			return null;
		}
	}

	@Test
	void scanningMenuOpensTheScreenInAFrame() throws Exception {
		// Builds the main window and clicks the menu item named menuScan2 on the EDT.
		onEdt(() -> {
			JMenuBar bar = new ABSClient().createMainWindow().getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				for (Component item : bar.getMenu(m).getMenuComponents()) {
					if ("menuScan2".equals(item.getName())) {
						((JMenuItem) item).doClick();
					}
				}
			}
		});
		// Takes the showing scan frame into frame and screen, so the base class's cleanup closes
		// it.
		for (Window w : Window.getWindows()) {
			if (w instanceof MultiReadScanFrame && w.isShowing()) {
				frame = (MultiReadScanFrame) w;
				screen = ((MultiReadScanFrame) w).getMultiRead();
			}
		}
		assertEquals(ABSResourceBundle.getBundle("Main_Res").getString("menuScan2"), frame.getTitle());
		// The frame takes its title from the menu caption and holds the inscan batch table.
		assertTrue(screen.getBatchContentsTable() instanceof MultiReadInscanBatchContentsTable);
	}
}
