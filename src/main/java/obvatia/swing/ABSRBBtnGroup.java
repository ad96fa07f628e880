package obvatia.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.event.EventListenerList;

/**
 * Radio buttons for the options of an ABSRBBtnGroupModel, one selected. A change of the selected
 * value is told to the property change listeners (source: this group); a click on a button also to
 * the action listeners.
 */
public class ABSRBBtnGroup extends ButtonGroup {
	private final int[] optionValues;
	private final JRadioButton[] buttons;
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private final EventListenerList actionListeners = new EventListenerList();
	private int selectedValue;

	public ABSRBBtnGroup(int[] optionValues, String[] optionText) {
		this.optionValues = optionValues;
		buttons = new JRadioButton[optionValues.length];
		for (int i = 0; i < optionValues.length; i++) {
			int value = optionValues[i];
			buttons[i] = new JRadioButton(optionText[i]);
			add(buttons[i]);
			buttons[i].addActionListener(e -> {
				setSelectedValue(value);
				for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
					l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(value)));
				}
			});
		}
	}

	/**
	 * The button of the option with this value.
	 */
	public JRadioButton getRBButton(int value) {
		for (int i = 0; i < optionValues.length; i++) {
			if (optionValues[i] == value) {
				return buttons[i];
			}
		}
		return null;
	}

	public int getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(int value) {
		int old = selectedValue;
		selectedValue = value;
		getRBButton(value).setSelected(true);
		changes.firePropertyChange("selectedValue", old, value);
	}

	public void addActionListener(ActionListener l) {
		actionListeners.add(ActionListener.class, l);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}
}
