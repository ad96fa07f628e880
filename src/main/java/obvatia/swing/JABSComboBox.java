package obvatia.swing;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box of business objects. Unless it is marked as required, its list starts with an empty
 * entry.
 */
public class JABSComboBox extends JComboBox<Object> {
	private boolean notNull;

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}

	/**
	 * True when an entry other than the empty one is selected.
	 */
	public boolean isFilled() {
		return getSelectedItem() != null;
	}

	public void clearField() {
		setSelectedItem(null);
	}

	/**
	 * Puts the items in the list, nothing selected.
	 */
	protected void setItems(List<?> items) {
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
		if (!notNull) {
			model.addElement(null);
		}
		for (Object item : items) {
			model.addElement(item);
		}
		model.setSelectedItem(null);
		setModel(model);
	}
}
