/*
 * Starts socat once for the class to make a linked pair of pseudo-terminals and registers a
 * barcode device on the first one for the current workstation in the test server's store.
 * eachLineIsAScan checks that a field reading that port turns each newline-ended line written to
 * the second terminal into one scan event, in order. socketProtocol4OpensNoPorts checks that with
 * socket protocol 4 the field shows no device label at all. socat is destroyed after all tests.
 */
package obvatia.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import obvatia.bl.applicationaccess.WorkstationDevice;
import obvatia.swing.ABSSettings;

/**
 * A serial scanner on one end of a socat pseudo-terminal pair; the test writes to the other end.
 */
class SerialScannerTest extends ScanFieldTest {
	private static Process socat;
	private static final List<String> ptys = new ArrayList<>();

	@BeforeAll
	static void startSocat() throws Exception {
		socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0").start();
		BufferedReader err = new BufferedReader(new InputStreamReader(socat.getErrorStream(), StandardCharsets.UTF_8));
		// With -d -d, socat reports each end on stderr as "PTY is <path>"; the loop reads until
		// both paths are kept, and a null line means socat ended before naming two.
		Pattern pty = Pattern.compile("PTY is (\\S+)");
		while (ptys.size() < 2) {
			String line = err.readLine();
			assertNotNull(line, "socat gave no pseudo-terminals");
			Matcher m = pty.matcher(line);
			if (m.find()) {
				ptys.add(m.group(1));
			}
		}
		// Type "BAR" and the first path make up the label "BAR <path>" that eachLineIsAScan looks
		// for in the devices panel.
		WorkstationDevice scanner = new WorkstationDevice();
		scanner.setWorkstationID(ABSSettings.getWorkstationSettings().getID());
		scanner.setDeviceType("BAR");
		scanner.setPortName(ptys.get(0));
		scanner.setBaudRate(9600);
		server.getStore().create(scanner);
	}

	@AfterAll
	static void stopSocat() {
		socat.destroy();
	}

	@Test
	void eachLineIsAScan() throws Exception {
		JIDCodeField field = new JIDCodeField(false, false);
		field.addScanListener(events::add);
		field.openComPorts();
		assertNotNull(find(field.getCOMDevicesPanel(), JLabel.class, l -> l.getText().equals("BAR " + ptys.get(0))));
		// The test writes to the second end, which socat relays to the port the field opened;
		// closing the stream does not end the relay.
		try (OutputStream out = new FileOutputStream(ptys.get(1))) {
			out.write("B1234567\nE2000001\n".getBytes(StandardCharsets.UTF_8));
		}
		// Scans reach the queue through the listener added above; next() waits up to ten seconds
		// for each.
		assertEquals("B1234567", next().getIDCode());
		assertEquals("E2000001", next().getIDCode());
		field.closeComPorts();
	}

	@Test
	void socketProtocol4OpensNoPorts() throws Exception {
		try {
			ABSSettings.getWorkstationSettings().setSocketProtocol(4);
			JIDCodeFieldSingleRead field = new JIDCodeFieldSingleRead(false);
			field.openComPorts();
			// The predicate accepts any label, so null means the panel holds no JLabel at all.
			assertNull(find(field.getCOMDevicesPanel(), JLabel.class, l -> true));
		} finally {
			// Workstation settings are shared with the other tests, so protocol 0 is restored even
			// when the assertion fails.
			ABSSettings.getWorkstationSettings().setSocketProtocol(0);
		}
	}
}
