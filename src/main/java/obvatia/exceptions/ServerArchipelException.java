package obvatia.exceptions;

/**
 * An error the application server reports to the client.
 */
public class ServerArchipelException extends Exception {
	public ServerArchipelException(String message) {
		super(message);
	}
}
