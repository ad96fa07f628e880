/*
 * Holds colour constants the screens share.
 */
package obvatia.util;

import java.awt.Color;

/**
 * Colours the client's screens share.
 */
public class ABSStyleProperties {
	public static final Color NEW_GREEN_COLOR = new Color(144, 238, 144);
	public static final Color NEW_RED_COLOR = new Color(255, 128, 128);
	public static final Color NEW_YELLOW_COLOR = new Color(255, 255, 150);
	/**
	 * Not final, so any change here affects later readers.
	 */
	public static Color tableAlternateColor = new Color(235, 235, 235);
}
