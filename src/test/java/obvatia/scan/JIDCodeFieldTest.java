/*
 * Tests the ID code field. Typed codes are checked against unique ID configurations and reported
 * to scan and action listeners. The TCP/IP and RFID readers deliver tags, input port changes and
 * status lines, and take output settings. Reader tests connect to a test reader, wait for its
 * START, send lines and take events from the shared queue with next. The tests also cover
 * container validation and the low duty cycle's once-per-tag reporting.
 */
package obvatia.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.swing.ABSSettings;

class JIDCodeFieldTest extends ScanFieldTest {

	@Test
	void typedCodeReachesScanAndActionListeners() throws Exception {
		JIDCodeField field = new JIDCodeField(false, false);
		field.setUniqueIdConfigurations(configurations());
		AtomicInteger actions = new AtomicInteger();
		field.addActionListener(e -> actions.incrementAndGet());
		field.addScanListener(events::add);
		type(field, "B1234567");
		ScanEvent se = next();
		assertEquals("B1234567", se.getIDCode());
		assertTrue(se.isScanOk());
		// One typed code gives one passing scan event and exactly one action.
		assertEquals(1, actions.get());
	}

	@Test
	void codeNoConfigurationAcceptsFails() throws Exception {
		JIDCodeField field = new JIDCodeField(false, false);
		field.setUniqueIdConfigurations(configurations());
		field.addScanListener(events::add);
		type(field, "X999");
		ScanEvent se = next();
		assertFalse(se.isScanOk());
		// A code matching no configuration fails with a message naming it; B123 also fails, while
		// e2abc passes.
		assertEquals("ID code X999 matches no unique ID configuration", se.getErrorMessage());
		type(field, "B123");
		assertFalse(next().isScanOk());
		type(field, "e2abc");
		assertTrue(next().isScanOk());

		// This field fails a code that is no chip code and passes E2000001.
		JIDCodeField assignChip = new JIDCodeField(false, new String[] {"CHP"}, false, true);
		assignChip.setUniqueIdConfigurations(configurations());
		assignChip.addScanListener(events::add);
		type(assignChip, "B1234567");
		assertEquals("ID code B1234567 is no chip code", next().getErrorMessage());
		type(assignChip, "E2000001");
		assertTrue(next().isScanOk());
	}

	@Test
	void tcpipReaderSendsTagsGpiAndStatusAndGetsGpo() throws Exception {
		try (Reader reader = new Reader()) {
			BlockingQueue<String> gpi = new LinkedBlockingQueue<>();
			// Overrides the GPI callback to record each port and state as text.
			JIDCodeField field = new JIDCodeField(true, false) {
				@Override
				public void callbackStateGPIChanged(int port, boolean state) {
					gpi.add(port + " " + state);
				}
			};
			field.addScanListener(events::add);
			// Here the third argument is false, and START follows only from startReadingTCPIP; the
			// container test passes true and sees START without that call.
			field.openTCPPort("localhost", reader.port, false);
			field.startReadingTCPIP();
			reader.awaitReceived("START", 1);
			reader.send("TAG E2000001");
			assertEquals("E2000001", next().getIDCode());
			reader.send("GPI 1 1");
			assertEquals("1 true", gpi.poll(10, TimeUnit.SECONDS));
			reader.send("STATUS ERROR DOOR_ALARM LEFT");
			ScanEvent status = next();
			// A status line gives an event without an ID code, split into type, message and side.
			assertNull(status.getIDCode());
			assertEquals("ERROR", status.getUDMessageType());
			assertEquals("DOOR_ALARM", status.getUDAdditionalMessage());
			assertEquals("LEFT", status.getSide());
			// join waits until the call completes before the outputs are awaited.
			field.setGPOState(new ArrayList<>(List.of(2, 4)), true).join();
			reader.awaitReceived("GPO 2 1", 1);
			reader.awaitReceived("GPO 4 1", 1);
			field.stopReadingTCPIP();
			reader.awaitReceived("STOP", 1);
			reader.send("TAG E2000009");
			reader.send("STATUS INFO READY");
			// the tag read after STOP never reaches the listeners
			assertEquals("READY", next().getUDAdditionalMessage());
			field.closeTCPPort();
		}
	}

	@Test
	void containerTagsCountOnlyWhenContainersAreValidated() throws Exception {
		try (Reader reader = new Reader()) {
			JIDCodeField field = new JIDCodeField(true, false);
			field.addScanListener(events::add);
			field.openTCPPort("localhost", reader.port, true);
			reader.awaitReceived("START", 1);
			// Without container validation the container tag is skipped, so the next event is the
			// plain tag.
			reader.send("TAG C1 CONTAINER");
			reader.send("TAG E2000001");
			assertEquals("E2000001", next().getIDCode());
			field.setShouldValidateContainer(true);
			reader.send("TAG C1 CONTAINER");
			// With container validation on, the container tag is reported and flagged as a
			// container.
			assertTrue(next().isContainerTag());
			field.setShouldValidateOnlyContainers(true);
			reader.send("TAG E2000001");
			reader.send("TAG C2 CONTAINER");
			// With only containers validated, the plain tag is skipped and C2 comes next.
			assertEquals("C2", next().getIDCode());
			field.closeTCPPort();
		}
	}

	@Test
	void lowDutyCycleReportsEachTagOnceUntilCleared() throws Exception {
		try (Reader reader = new Reader()) {
			WorkstationUHFReader reader0 = ABSSettings.getUhfReaderConfiguration(0);
			reader0.getUhfReaderConfiguration().setPort(reader.port);
			JIDCodeField field = new JIDCodeField(false, true);
			field.setEnableLowDutyCycle(true);
			field.addScanRFIDListener(events::add);
			field.openRFID(reader0);
			assertTrue(field.isAtLeastOneOpennedCorrectly());
			field.enableAndStartROSpec();
			reader.awaitReceived("START", 1);
			reader.send("TAG E2000001");
			reader.send("TAG E2000001");
			reader.send("TAG E2000005");
			assertEquals("E2000001", next().getIDCode());
			// With the low duty cycle, the second read of E2000001 is not reported.
			assertEquals("E2000005", next().getIDCode());
			// Clearing E2000001 from the scanned list lets it be reported again, while E2000005,
			// still in the list, is skipped.
			field.clearRFID_IDsBarcodeScanned(new ArrayList<>(List.of("E2000001")));
			reader.send("TAG E2000005");
			reader.send("TAG E2000001");
			assertEquals("E2000001", next().getIDCode());
			field.closeRFID();
		}
	}
}
