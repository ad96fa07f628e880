package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import obvatia.StandInServerTest;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.stub.reader.ReaderStandIn;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSResourceBundle;

/**
 * Opens multi-read scan screens as the start does, against the stand-in server, with the reader
 * stand-in as the workstation's TCP/IP reader.
 */
abstract class MultiReadTestBase extends StandInServerTest {
	static final ABSResourceBundle RES = ABSResourceBundle.getBundle("MultiReadScan_Res");
	Reader reader;
	JFrame frame;
	MultiRead screen;

	@BeforeEach
	void workstation() throws Exception {
		reader = new Reader();
		Workstation ws = ABSSettings.getWorkstationSettings();
		ws.setIPAddress("localhost");
		ws.setPortNumber(reader.port);
		ws.setConfirmMultiReadScans(false);
		ws.setAllowScanContainers(false);
		ws.setMultiReadOperationMode(0);
		ws.setTagValidationInterval(100);
		ws.setTagValidationMaxBatchSize(100);
		ws.setMinimumTimeStableTagCount(300);
	}

	@AfterEach
	void closeScreen() throws Exception {
		if (frame != null && frame.isDisplayable()) {
			screen.setClosedByDialogButton(true);
			close();
			waitFor(() -> !frame.isDisplayable());
		}
		reader.close();
	}

	void open(int screenType) throws Exception {
		onEdt(() -> {
			MultiReadScanFrame f = new MultiReadScanFrame("screen " + screenType, screenType);
			frame = f;
			screen = f.getMultiRead();
			frame.setVisible(true);
		});
		waitFor(() -> reader.out.size() > 0);
	}

	/** Opens a screen the test makes, in a frame that closes as the start's frames do. */
	void open(Function<JFrame, MultiRead> make) throws Exception {
		onEdt(() -> {
			frame = new JFrame();
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			screen = make.apply(frame);
			screen.addPanelsToParentPanel(frame.getContentPane());
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					if (screen.actionBeforeClosing()) {
						screen.actionDestroy();
						frame.dispose();
					}
				}
			});
			frame.setVisible(true);
		});
		waitFor(() -> reader.out.size() > 0);
	}

	/** Closes the frame as the window's close box does; it may ask first. */
	void close() {
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
	}

	void send(String... lines) throws IOException {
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
		return screen.currentTransition.get() == state;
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

	/** The reader stand-in on a free port: lines are fed to it, what it receives is kept. */
	static class Reader {
		final ServerSocket socket = new ServerSocket(0);
		final int port = socket.getLocalPort();
		final PipedOutputStream input = new PipedOutputStream();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ReaderStandIn standIn;

		Reader() throws IOException {
			socket.close();
			standIn = ReaderStandIn.start(port, new PipedInputStream(input), new PrintStream(out, true));
		}

		List<String> received() {
			return Arrays.asList(out.toString(StandardCharsets.UTF_8).split("\n"));
		}

		void send(String line) throws IOException {
			input.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			input.flush();
		}

		void close() throws IOException {
			standIn.stop();
			input.close();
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
