package obvatia.callback;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The client's callback that a server process reports to: exported for the server when it is made,
 * it keeps the last report until the CallbackThread shows it.
 */
public class CallbackObject extends UnicastRemoteObject implements Callback {
	private final String key;
	private String text = "";
	private int done;
	private int total;
	private boolean finished;
	private boolean cancelled;

	public CallbackObject(String key) throws RemoteException {
		this.key = key;
	}

	public synchronized void setProgress(String text, int done, int total) {
		this.text = text;
		this.done = done;
		this.total = total;
		notifyAll();
	}

	public synchronized void setFinished(String text) {
		this.text = text;
		this.done = total;
		finished = true;
		notifyAll();
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}

	public synchronized void cancel() {
		cancelled = true;
		notifyAll();
	}

	synchronized String getText() {
		return text;
	}

	synchronized int getDone() {
		return done;
	}

	synchronized int getTotal() {
		return total;
	}

	synchronized boolean isFinished() {
		return finished;
	}

	public String toString() {
		return key;
	}
}
