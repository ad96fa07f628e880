package obvatia.util;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads the client's icons from the class path once and hands out the same instance afterwards.
 */
public class ABSIconProvider {
	private static final ABSIconProvider INSTANCE = new ABSIconProvider();
	private final Map<String, ImageIcon> icons = new HashMap<>();

	public static ABSIconProvider getInstance() {
		return INSTANCE;
	}

	public synchronized ImageIcon getImageIcon(String path) {
		return icons.computeIfAbsent(path, p -> {
			URL url = ABSIconProvider.class.getResource(p);
			return url == null ? new ImageIcon() : new ImageIcon(url);
		});
	}
}
