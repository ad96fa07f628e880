package obvatia.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import obvatia.bl.PersistentObject;

/**
 * A data entry form for one business object. The form builds its screen in jbInit; its text
 * fields are editable except in view mode (3).
 */
public abstract class JABSPresentationObject extends JPanel {
	private int mode;
	private int accessLevel;
	private PersistentObject parentObject;

	public JABSPresentationObject() {
		jbInit();
	}

	public JABSPresentationObject(int mode, int accessLevel, DataEntryFormIC dataEntryFormIC) {
		this.accessLevel = accessLevel;
		jbInit();
		setMode(mode);
	}

	protected abstract void jbInit();

	/**
	 * Shows the object of the selected row (modes 2 and 3), or a new object (mode 1).
	 */
	public abstract void open(PersistentObject row) throws Exception;

	public abstract void create() throws Exception;

	public abstract void store() throws Exception;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		setEditable(this, mode != 3);
	}

	private static void setEditable(Container container, boolean editable) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTextComponent) {
				((JTextComponent) c).setEditable(editable);
			} else if (c instanceof Container) {
				setEditable((Container) c, editable);
			}
		}
	}

	/**
	 * The first required string field that is left empty, or null when all are filled.
	 */
	public JABSStringTextField getEmptyRequiredField() {
		return getEmptyRequiredField(this);
	}

	private static JABSStringTextField getEmptyRequiredField(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JABSStringTextField) {
				JABSStringTextField field = (JABSStringTextField) c;
				if (field.isNotNull() && !field.isFilled()) {
					return field;
				}
			} else if (c instanceof Container) {
				JABSStringTextField field = getEmptyRequiredField((Container) c);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public PersistentObject getParentObject() {
		return parentObject;
	}

	public void setParentObject(PersistentObject parentObject) {
		this.parentObject = parentObject;
	}
}
