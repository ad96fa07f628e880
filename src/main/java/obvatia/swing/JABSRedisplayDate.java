package obvatia.swing;

import java.text.DateFormat;

import javax.swing.JLabel;

/**
 * Shows the date of a date field in words, in a DateFormat style (0 full ... 3 short).
 */
public class JABSRedisplayDate extends JLabel {
	private final int style;

	public JABSRedisplayDate(int style) {
		this.style = style;
	}

	public void setRedisplayFor(JABSDateField dateField) {
		dateField.addDateChangeListener(ev -> {
			java.sql.Date date = dateField.getSQLDate();
			setText(date == null ? "" : DateFormat.getDateInstance(style).format(date));
		});
	}
}
