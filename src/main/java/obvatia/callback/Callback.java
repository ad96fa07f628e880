package obvatia.callback;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What a long server process reports its progress to, and asks whether the user cancelled it.
 */
public interface Callback extends Remote {
	/**
	 * Reports that done of total steps are finished, with a text about the step now running.
	 */
	void setProgress(String text, int done, int total) throws RemoteException;

	/**
	 * Reports that the process has finished.
	 */
	void setFinished(String text) throws RemoteException;

	boolean isCancelled() throws RemoteException;
}
