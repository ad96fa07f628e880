package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import obvatia.StandInServerTest;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;

/**
 * Opens multi-read scan screens as the start does, against the stand-in server, with the reader
 * stand-in as the workstation's TCP/IP reader.
 */
abstract class MultiReadTestBase extends StandInServerTest {
	static final ABSResourceBundle RES = ABSResourceBundle.getBundle("MultiReadScan_Res");
	ReaderStandIn reader;
	MultiReadScanFrame frame;

	@BeforeEach
	void workstation() throws Exception {
		reader = new ReaderStandIn(0);
		Workstation ws = ABSSettings.getWorkstationSettings();
		ws.setIPAddress("localhost");
		ws.setPortNumber(reader.getPort());
		ws.setConfirmMultiReadScans(false);
		ws.setMultiReadOperationMode(0);
		ws.setSocketProtocol(0);
		ws.setTagValidationInterval(100);
		ws.setTagValidationMaxBatchSize(100);
		ws.setMinimumTimeStableTagCount(300);
	}

	@AfterEach
	void closeScreen() throws Exception {
		if (frame != null && frame.isDisplayable()) {
			SwingUtilities.invokeLater(() -> frame.getMultiRead().setClosedByDialogButton(true));
			close();
			waitFor(() -> !frame.isDisplayable());
		}
		reader.close();
	}

	MultiReadScanFrame open(int screenType) throws Exception {
		onEdt(() -> {
			frame = new MultiReadScanFrame("screen " + screenType, screenType);
			frame.setVisible(true);
		});
		waitFor(() -> reader.isConnected());
		return frame;
	}

	/** Closes the frame as the window's close box does; it may ask first. */
	void close() {
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
	}

	void send(String... lines) {
		for (String line : lines) {
			reader.send(line);
		}
	}

	/** The value shown beside the caption of the bundle key on the reader or validation panel. */
	String value(String captionKey) throws Exception {
		String[] text = new String[1];
		onEdt(() -> {
			JLabel caption = find(frame.getContentPane(), JLabel.class, l -> RES.getString(captionKey).equals(l.getText()));
			Container row = caption.getParent();
			text[0] = ((JLabel) ((BorderLayout) row.getLayout()).getLayoutComponent(BorderLayout.EAST)).getText();
		});
		return text[0];
	}

	JButton button(String key) {
		return find(frame.getContentPane(), JButton.class, b -> RES.getString(key).equals(b.getText()));
	}

	/** Clicks later on the EDT, for a button that may open a modal dialog. */
	void click(String key) {
		JButton b = button(key);
		SwingUtilities.invokeLater(b::doClick);
	}

	boolean state(int state) {
		return frame.getMultiRead().currentTransition.get() == state;
	}

	boolean noBatch() {
		return server.getStore().all(MultiReadScanBatch.class).isEmpty();
	}

	/**
	 * Like answerDialog, but waits for a dialog with the button and presses it later on the EDT,
	 * so a dialog it opens in turn does not hold the test up.
	 */
	static String answer(String button) throws Exception {
		String[] message = new String[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
					JOptionPane pane = find((JDialog) w, JOptionPane.class, c -> true);
					JButton b = find((JDialog) w, JButton.class, c -> button.equals(c.getText()));
					if (b != null) {
						message[0] = pane == null ? null : String.valueOf(pane.getMessage());
						SwingUtilities.invokeLater(b::doClick);
						return true;
					}
				}
			}
			return false;
		});
		return message[0];
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < deadline, "timed out");
			Thread.sleep(20);
		}
	}

	/** Reader on a free port: accepts the screen's connection, keeps what it receives. */
	static class ReaderStandIn {
		final java.net.ServerSocket server;
		final java.util.List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();
		volatile java.io.PrintWriter out;

		ReaderStandIn(int port) throws java.io.IOException {
			server = new java.net.ServerSocket(port);
			Thread t = new Thread(() -> {
				try {
					while (true) {
						java.net.Socket s = server.accept();
						java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
						out = new java.io.PrintWriter(s.getOutputStream(), true);
						new Thread(() -> {
							try {
								for (String l = in.readLine(); l != null; l = in.readLine()) {
									received.add(l);
								}
							} catch (java.io.IOException e) {
							}
						}).start();
					}
				} catch (java.io.IOException e) {
				}
			});
			t.setDaemon(true);
			t.start();
		}

		int getPort() {
			return server.getLocalPort();
		}

		boolean isConnected() {
			return out != null;
		}

		void send(String line) {
			out.println(line);
		}

		void close() throws java.io.IOException {
			server.close();
		}
	}

	static boolean is(String expected, java.util.concurrent.Callable<String> actual) {
		try {
			return expected.equals(actual.call());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
