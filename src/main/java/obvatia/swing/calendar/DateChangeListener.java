package obvatia.swing.calendar;

import java.util.EventListener;

/**
 * Told when the date of a date field changes.
 */
public interface DateChangeListener extends EventListener {
	void dateChanged(DateChangeEvent ev);
}
