package obvatia.scan;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import obvatia.StandInServerTest;
import obvatia.proxy.ProxyAppServer;
import obvatia.stub.reader.ReaderStandIn;
import obvatia.swing.ABSSettings;

/**
 * Scan field tests: the scans the fields hand out, typing, and the reader stand-in on a free port.
 */
abstract class ScanFieldTest extends StandInServerTest {
	protected final BlockingQueue<ScanEvent> events = new LinkedBlockingQueue<>();

	protected ScanEvent next() throws InterruptedException {
		ScanEvent se = events.poll(10, TimeUnit.SECONDS);
		assertNotNull(se, "no scan came");
		return se;
	}

	protected static void type(JIDCodeField field, String idCode) throws Exception {
		onEdt(() -> {
			field.setText(idCode);
			field.postActionEvent();
		});
	}

	/**
	 * The unique-ID configurations of type 1 of the current business unit, as the server has them.
	 */
	protected static ArrayList configurations() throws Exception {
		return ProxyAppServer.getInstance().getConfigurationMgrHelper().getAllUniqueIdConfigurations(ABSSettings.getCurrentBusinessUnit().getID(), 1);
	}

	protected static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * The reader stand-in on a free port: lines are fed to it, and what it receives is kept.
	 */
	static class Reader implements AutoCloseable {
		final int port = freePort();
		private final PipedOutputStream input = new PipedOutputStream();
		private final ByteArrayOutputStream received = new ByteArrayOutputStream();
		private final ReaderStandIn reader = ReaderStandIn.start(port, new PipedInputStream(input), new PrintStream(received, true));

		Reader() throws IOException {
		}

		void send(String line) throws IOException {
			input.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			input.flush();
		}

		/**
		 * Waits until the reader has received the line the given number of times.
		 */
		void awaitReceived(String line, int times) throws InterruptedException {
			long deadline = System.currentTimeMillis() + 10000;
			while (Arrays.stream(received.toString(StandardCharsets.UTF_8).split("\n")).filter(line::equals).count() < times) {
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("the reader did not receive " + line + ": " + received);
				}
				Thread.sleep(10);
			}
		}

		public void close() throws IOException {
			reader.stop();
			input.close();
		}
	}
}
