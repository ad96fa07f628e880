package obvatia.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the client's texts from the bundle files of obvatia/res. A key that the bundle lacks gives
 * the key itself, so a screen still opens.
 */
public class ABSResourceBundle {
	private final ResourceBundle bundle;

	private ABSResourceBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static ABSResourceBundle getBundle(String name) {
		return new ABSResourceBundle(ResourceBundle.getBundle("obvatia.res." + name));
	}

	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			ExceptionHandler.handleWithLogOnly(e, "Missing resource " + key);
			return key;
		}
	}
}
