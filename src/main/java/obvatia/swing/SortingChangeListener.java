package obvatia.swing;

import javax.swing.event.ChangeEvent;

/**
 * Told after a table has sorted its rows.
 */
public interface SortingChangeListener {
	void sortingChanged(ChangeEvent e);
}
