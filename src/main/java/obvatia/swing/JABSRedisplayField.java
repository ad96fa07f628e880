package obvatia.swing;

import javax.swing.JTextField;

/**
 * A read-only field that shows a value, or a code with its description.
 */
public class JABSRedisplayField extends JTextField {

	public JABSRedisplayField() {
		setEditable(false);
	}

	public void setText(String code, String description) {
		setText(description == null ? code : code + " - " + description);
	}
}
