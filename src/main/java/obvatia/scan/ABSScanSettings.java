package obvatia.scan;

import java.awt.Font;

import obvatia.swing.ABSSettings;

/**
 * Look of the scan screens.
 */
public class ABSScanSettings
{
	public static final Font BUTTON_FONT = new Font(ABSSettings.getABSFontName(), Font.BOLD, 16);
}
