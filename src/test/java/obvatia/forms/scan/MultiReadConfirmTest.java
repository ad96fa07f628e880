/*
 * Drives the multi-read scan screen with confirmation on. Tags are read only after Start, and they
 * change the server only when the batch is assigned; Reject discards them. Each test opens a
 * screen through the base class, feeds tag lines to the reader, and waits for the shown counters
 * and buttons. It then checks the garment statuses in the server's store.
 */
package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.sql.Date;
import java.util.HashMap;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import obvatia.bl.customer.Customer;
import obvatia.stub.server.Garment;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;

/**
 * Confirm mode: Start reads, Assign processes the batch on the server, Reject discards it.
 */
class MultiReadConfirmTest extends MultiReadTestBase {

	/**
	 * JUnit runs this after the base class's setup, which turns confirmation off, so the true
	 * value set here is the one the screen sees.
	 */
	@BeforeEach
	void confirmMode() {
		ABSSettings.getWorkstationSettings().setConfirmMultiReadScans(true);
	}

	/**
	 * Looks the garment up in the server's store on every call, so a status read after a click
	 * shows the server's current state; it gives null when no garment has the code.
	 */
	Garment garment(String idCode) {
		return server.getStore().all(Garment.class).stream().filter(g -> g.getIdCode().equals(idCode)).findFirst().orElse(null);
	}

	/**
	 * Clicks synchronously on the EDT, so the assertions that follow see the action's result;
	 * unlike the base class's click, it would hold the test if the button opened a modal dialog.
	 */
	void clickNow(String key) throws Exception {
		onEdt(() -> button(key).doClick());
	}

	@Test
	void inscanStartAssignRejectAndCloseAsks() throws Exception {
		open(2);
		// Before Start nothing has been read, so the F10 assign button is still disabled.
		assertFalse(button("btnStopReceiveF10").isEnabled());
		clickNow("btnStartScan");
		// Reading begins only after Start, which the reader receives as a START line.
		waitFor(() -> reader.received().contains("START"));
		send("TAG E2001008", "TAG E2001009");
		waitFor(() -> button("btnStopReceiveF10").isEnabled() && is("2", () -> value("lblApproved")));
		// While the batch waits for confirmation, the garment keeps its earlier status.
		assertEquals("AT_CUSTOMER", garment("E2001008").getStatus());
		close();
		// Closing with an unassigned batch asks first; answering No keeps the frame open, as the
		// isDisplayable check below shows.
		assertEquals(RES.getString("msgThereAreItems"), answer("No"));
		Date inscanDate = Date.valueOf("2026-12-10");
		// The date chosen in the screen's date field goes with the assign and arrives as the
		// second garment's inscan time.
		onEdt(() -> find(frame.getContentPane(), JABSDateField.class, f -> true).setDate(inscanDate));
		clickNow("btnStopReceiveF10");
		assertTrue(frame.isDisplayable());
		assertEquals("SOILED", garment("E2001008").getStatus());
		assertEquals(inscanDate.getTime(), garment("E2001009").getInscanDate());
		// After the assign the approved counter restarts at 0 and the server holds no batch.
		assertEquals("0", value("lblApproved"));
		assertTrue(noBatch());

		clickNow("btnStartScan");
		send("TAG E2001010");
		waitFor(() -> button("btnRejectESC").isEnabled() && is("1", () -> value("lblApproved")));
		clickNow("btnRejectESC");
		// Reject leaves the garment's status unchanged and also removes the batch.
		assertEquals("DELIVERED", garment("E2001010").getStatus());
		assertTrue(noBatch());
	}

	@Test
	void ragStartsOnceReasonsAreChosenAndAssignPassesThem() throws Exception {
		open(10);
		// On this screen Start stays disabled until both reason combos have a choice; selecting
		// only the rag reason is not enough.
		assertFalse(button("btnStartScan").isEnabled());
		// disabled buttons paint their icons greyed
		onEdt(() -> frame.paint(new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
		onEdt(() -> find(frame.getContentPane(), JComboBox.class, c -> "cbRagReason".equals(c.getName())).setSelectedIndex(1));
		assertFalse(button("btnStartScan").isEnabled());
		onEdt(() -> find(frame.getContentPane(), JComboBox.class, c -> "cbReasonCode".equals(c.getName())).setSelectedIndex(1));
		assertTrue(button("btnStartScan").isEnabled());
		clickNow("btnStartScan");
		send("TAG E2001011");
		waitFor(() -> button("btnStopRagF7").isEnabled() && is("1", () -> value("lblApproved")));
		clickNow("btnStopRagF7");
		// The chosen reasons go with the assign, so the garment becomes RAG and carries the rag
		// reason ID of the selected entry.
		assertEquals("RAG", garment("E2001011").getStatus());
		assertEquals(321, garment("E2001011").getRagReasonID());
	}

	/**
	 * The work-order or purchase-order screen puts its header in the table; Assign processes only
	 * the codes that validated.
	 */
	@ParameterizedTest
	@CsvSource({ "6, E2002001, E2002003, ISSUED", "8, E2002002, E2002004, ISSUED", "14, E2002005, E2001002, ISSUED", "7, E2003001, E2001003, IN_STOCK" })
	void issueAndReceiveScreensWithHeader(int screenType, String good, String bad, String status) throws Exception {
		// Each row gives a screen type, a code that validates, a code that does not, and the
		// status the good code should get.
		open(screenType);
		// Fills the header map the batch table keeps, which validation and assign read.
		HashMap<HeaderInfoKeys, Object> header = ((MultiReadDirectIssuePoolBatchContentsTable) screen.getBatchContentsTable()).getHeaderInfo();
		header.put(HeaderInfoKeys.CUSTOMER, new Customer(221));
		header.put(HeaderInfoKeys.PRODUCT_ID, 101L);
		header.put(HeaderInfoKeys.SIZE_ID, 311L);
		header.put(HeaderInfoKeys.STOCKROOM_ID, 1L);
		// The bad garment's status is kept so the test can show that Assign left it untouched.
		String badStatus = garment(bad).getStatus();
		clickNow("btnStartScan");
		send("TAG " + good, "TAG " + bad);
		// Waiting for one rejected code ensures that both codes were validated before Assign is
		// clicked.
		waitFor(() -> button("btnStopAssignF10").isEnabled() && is("1", () -> value("lblRejected")));
		assertEquals("1", value("lblApproved"));
		clickNow("btnStopAssignF10");
		assertEquals(status, garment(good).getStatus());
		assertEquals(badStatus, garment(bad).getStatus());
	}
}
