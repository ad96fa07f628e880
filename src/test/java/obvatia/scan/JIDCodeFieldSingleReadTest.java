/*
 * Tests the single-read ID code field. Tags from an RFID reader or typed codes reach its
 * listeners, a missing reader or module leaves it without RFID, and a chip code held by another
 * business unit fails the scan while the server can be asked. Tests share the base class's event
 * queue and helpers. They point reader 0 at a test reader, and one test stops and restarts the
 * server.
 */
package obvatia.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.proxy.ProxyAppServer;
import obvatia.stub.server.StandInServer;
import obvatia.swing.ABSSettings;

class JIDCodeFieldSingleReadTest extends ScanFieldTest {

	@Test
	void rfidTagsLandInTheFieldOnceUntilPortsClose() throws Exception {
		try (Reader reader = new Reader()) {
			// Reader 0 is pointed at the test reader before the field is made, and the field
			// reports a UHF reader.
			ABSSettings.getUhfReaderConfiguration(0).getUhfReaderConfiguration().setPort(reader.port);
			JIDCodeFieldSingleRead field = new JIDCodeFieldSingleRead(false);
			assertTrue(field.hasUHFDefined());
			BlockingQueue<String> actions = new LinkedBlockingQueue<>();
			field.addActionListener(e -> actions.add(field.getText()));
			field.addScanListener(events::add);
			// Opening the RFID port makes the reader receive START, and the device panel shows a
			// label of the form localhost:port.
			field.openRFIDPort();
			reader.awaitReceived("START", 1);
			assertNotNull(find(field.getCOMDevicesPanel(), JLabel.class, l -> l.getText().equals("localhost:" + reader.port)));
			reader.send("TAG E2000001");
			assertEquals("E2000001", next().getIDCode());
			// A tag reaches the scan listener and fires an action with the code as the field's
			// text.
			assertEquals("E2000001", actions.poll(10, TimeUnit.SECONDS));
			reader.send("TAG E2000001");
			reader.send("TAG E2000005");
			// The repeated E2000001 is not reported again, so E2000005 is the next event.
			assertEquals("E2000005", next().getIDCode());
			field.closeComPorts();
			reader.send("TAG E2000005");
			assertEquals("E2000005", next().getIDCode());
			assertEquals("E2000005", actions.poll(10, TimeUnit.SECONDS));
			// After closeComPorts, the same E2000005 is reported again, so two actions with that
			// text are queued.
			assertEquals("E2000005", actions.poll(10, TimeUnit.SECONDS));
			field.closeRFIDPort();
		}
	}

	@Test
	void noRfidFieldWithoutModuleOrReader0() throws Exception {
		BusinessUnit bu = ABSSettings.getCurrentBusinessUnit();
		try {
			// An empty reader list leaves the field without UHF.
			ABSSettings.setUhfReaderConfigurations(new ArrayList());
			assertFalse(new JIDCodeFieldSingleRead(false).hasUHFDefined());
			ABSSettings.setUhfReaderConfigurations(ProxyAppServer.getInstance().getConfigurationMgr().getWorkstationUHFReaders(ABSSettings.getWorkstationSettings().getID()));
			BusinessUnit unlicensed = new BusinessUnit();
			unlicensed.setPlant(new Plant());
			unlicensed.getPlant().setCode("P2");
			// Even with the readers reloaded from the server, a business unit whose plant has code
			// P2 gives no UHF reader.
			ABSSettings.setCurrentBusinessUnit(unlicensed);
			JIDCodeFieldSingleRead field = new JIDCodeFieldSingleRead(false);
			assertFalse(field.hasUHFDefined());
			field.openRFIDPort();
			// Opening then adds nothing to the device panel.
			assertEquals(0, field.getCOMDevicesPanel().getComponentCount());
		} finally {
			ABSSettings.setCurrentBusinessUnit(bu);
		}
	}

	@Test
	void chipAnotherBusinessUnitHoldsFailsTheScan() throws Exception {
		JIDCodeFieldSingleRead field = new JIDCodeFieldSingleRead(false);
		field.setUniqueIdConfigurations(configurations());
		field.setCheckChipCodeUnicity(true);
		field.addScanListener(events::add);
		type(field, "E2000002");
		ScanEvent se = next();
		assertFalse(se.isScanOk());
		// The scan fails with a message naming the business unit that holds E2000002.
		assertEquals("ID code E2000002 belongs to business unit BU2 Laundry South", se.getErrorMessage());
		type(field, "E2000003");
		assertTrue(next().isScanOk());
		type(field, "E2000004");
		// E2000003 and E2000004 pass the same check.
		assertTrue(next().isScanOk());
	}

	@Test
	void serverFailureLetsTheChipScanPass() throws Exception {
		JIDCodeFieldSingleRead field = new JIDCodeFieldSingleRead(false);
		field.setUniqueIdConfigurations(configurations());
		field.setCheckChipCodeUnicity(true);
		field.addScanListener(events::add);
		// With the server stopped, the unicity check cannot be made and the chip scan passes.
		server.stop();
		try {
			type(field, "E2000002");
			assertTrue(next().isScanOk());
		} finally {
			// A new server is started on a free port from the same data file, and the proxy
			// reconnects, so later tests have a server again.
			int port = freePort();
			server = StandInServer.start(port, Path.of("stubs/data/server-data.txt"));
			ProxyAppServer.getInstance().connect("localhost", port, "admin", ABSSettings.getWorkstationSettings().getCode());
		}
	}
}
