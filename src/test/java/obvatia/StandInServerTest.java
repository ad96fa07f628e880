package obvatia;

import java.awt.Window;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import obvatia.stub.server.StandInServer;

/**
 * Starts the stand-in server of stubs/ on a free port and signs in through the start's own code,
 * as client.properties says but for the port. Each test class gets a fresh server.
 */
public abstract class StandInServerTest {
	protected static StandInServer server;

	@BeforeAll
	static void startServer() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = StandInServer.start(port, Path.of("stubs/data/server-data.txt"));
		Properties props = new Properties();
		try (InputStream in = new FileInputStream("client.properties")) {
			props.load(in);
		}
		props.setProperty("appserver.port", String.valueOf(port));
		ABSClient.connect(props);
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	protected static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Waits for a showing modal dialog.
	 */
	protected static JDialog waitForDialog() throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog showed");
	}

	/**
	 * Waits for a showing modal dialog, returns the message of its option pane and closes it with
	 * the button of the given text (null: just closes it).
	 */
	protected static String answerDialog(String button) throws Exception {
		JDialog dialog = waitForDialog();
		String[] message = new String[1];
		onEdt(() -> {
			JOptionPane pane = find(dialog, JOptionPane.class, c -> true);
			message[0] = pane == null ? null : String.valueOf(pane.getMessage());
			JButton b = button == null ? null : find(dialog, JButton.class, c -> button.equals(c.getText()));
			if (b != null) {
				b.doClick();
			} else {
				dialog.dispose();
			}
		});
		return message[0];
	}

	@SuppressWarnings("unchecked")
	protected static <T> T find(java.awt.Container root, Class<T> type, Predicate<T> test) {
		for (java.awt.Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c)) {
				return (T) c;
			}
			if (c instanceof java.awt.Container) {
				T found = find((java.awt.Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
