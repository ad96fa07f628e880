package obvatia.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.JTextField;

import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;

/**
 * A field to type a date in, in the short date format of the default locale. When the typed date
 * is taken (Enter or leaving the field) or set, and differs from the last one, the date change
 * listeners are told.
 */
public class JABSDateField extends JTextField {
	private java.sql.Date lastDate;

	public JABSDateField() {
		super(8);
		addActionListener(e -> commit());
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
	}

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

	public void setDate(java.util.Date date) {
		setText(date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date));
		commit();
	}

	public void addDateChangeListener(DateChangeListener l) {
		listenerList.add(DateChangeListener.class, l);
	}

	/**
	 * Takes the typed date; a text that holds no date is left for the user to mend.
	 */
	private void commit() {
		java.sql.Date date = getSQLDate();
		if ((date == null && !getText().trim().isEmpty()) || (date == null ? lastDate == null : date.equals(lastDate))) {
			return;
		}
		lastDate = date;
		Calendar cal = null;
		if (date != null) {
			cal = Calendar.getInstance();
			cal.setTime(date);
		}
		DateChangeEvent ev = new DateChangeEvent(this, cal);
		for (DateChangeListener l : listenerList.getListeners(DateChangeListener.class)) {
			l.dateChanged(ev);
		}
	}
}
