package obvatia.exceptions;

/**
 * The server refused a write because it breaks an integrity constraint, e.g. scanned tags
 * registered for a multi-read scan batch that no longer exists.
 */
public class IntegrityConstraintException extends Exception {

	public IntegrityConstraintException(String message) {
		super(message);
	}
}
