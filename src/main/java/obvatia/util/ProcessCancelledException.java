package obvatia.util;

/**
 * Thrown by a long server process that the user cancelled through its progress callback.
 */
public class ProcessCancelledException extends Exception {
	public ProcessCancelledException(String message) {
		super(message);
	}
}
