package obvatia.swing;

import java.text.DateFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A field to type a date in, in the short date format of the default locale.
 */
public class JABSDateField extends JTextField {

	/**
	 * Returns the typed date, or null when the field is empty or holds no date.
	 */
	public java.sql.Date getSQLDate() {
		String text = getText().trim();
		if (text.isEmpty()) {
			return null;
		}

		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
		format.setLenient(false);
		try {
			return new java.sql.Date(format.parse(text).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
