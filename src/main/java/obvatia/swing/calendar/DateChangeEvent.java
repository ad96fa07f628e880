package obvatia.swing.calendar;

import java.util.EventObject;

/**
 * A date change of a date field: the new date as a Calendar, null when the field was cleared.
 */
public class DateChangeEvent extends EventObject {
	private final Object newValue;

	public DateChangeEvent(Object source, Object newValue) {
		super(source);
		this.newValue = newValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
