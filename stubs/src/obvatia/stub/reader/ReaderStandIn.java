/*
 * Stand-in for an RFID or TCP/IP reader: listens on a port, prints each line a client sends it
 * (START, STOP, GPO port 0|1), and sends each line of its input (standard input, or the file given
 * as second argument) to the clients: TAG code [CONTAINER], GPI port 0|1,
 * STATUS ERROR|WARNING|INFO message [side]. A client gets lines once it has sent its first one.
 * Arguments: port [file].
 */
package obvatia.stub.reader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReaderStandIn {
	private final ServerSocket serverSocket;
	private final PrintStream log;
	private final List<PrintWriter> clients = new CopyOnWriteArrayList<>();

	private ReaderStandIn(ServerSocket serverSocket, PrintStream log) {
		this.serverSocket = serverSocket;
		this.log = log;
	}

	/**
	 * Listens on the port, sends the lines of input, prints what it receives to log.
	 */
	public static ReaderStandIn start(int port, InputStream input, PrintStream log) throws IOException {
		ReaderStandIn reader = new ReaderStandIn(new ServerSocket(port), log);
		new Thread(reader::accept).start();
		daemon(() -> reader.send(input));
		return reader;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				daemon(() -> receive(socket));
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void receive(Socket socket) {
		PrintWriter out = null;
		try (socket) {
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				log.println(line);
				if (!clients.contains(out)) {
					clients.add(out);
					synchronized (clients) {
						clients.notifyAll();
					}
				}
			}
		} catch (IOException e) {
			log.println("connection lost: " + e.getMessage());
		}
		clients.remove(out);
	}

	private void send(InputStream input) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				synchronized (clients) {
					while (clients.isEmpty()) {
						clients.wait();
					}
				}
				for (PrintWriter out : clients) {
					out.print(line + "\n");
					out.flush();
				}
			}
		} catch (IOException | InterruptedException e) {
			log.println("input ended: " + e.getMessage());
		}
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		boolean fromFile = args.length > 1 && !args[1].isEmpty();
		start(port, fromFile ? new FileInputStream(args[1]) : System.in, System.out);
		System.out.println("Reader stand-in on port " + port + ", sending the lines of " + (fromFile ? args[1] : "standard input"));
	}
}
