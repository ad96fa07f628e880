package obvatia.exceptions;

/**
 * The server refused a record because another one already holds its unique code.
 */
public class UniqueConstrainedException extends ServerArchipelException {
	public UniqueConstrainedException(String message) {
		super(message);
	}
}
