package obvatia.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field for a string value: it takes at most its number of characters, and may be marked
 * as required.
 */
public class JABSStringTextField extends JTextField {
	private int noOfChars;
	private boolean notNull;
	private boolean allowOnlyDigits;

	public JABSStringTextField() {
		setDocument(new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str != null && allowOnlyDigits) {
					str = str.replaceAll("[^0-9]", "");
				}
				if (str != null && noOfChars > 0 && getLength() + str.length() > noOfChars) {
					str = str.substring(0, Math.max(0, noOfChars - getLength()));
				}
				super.insertString(offs, str, a);
			}
		});
	}

	public JABSStringTextField(int noOfChars) {
		this();
		setNoOfChars(noOfChars);
		setColumns(noOfChars);
	}

	public void setNoOfChars(int noOfChars) {
		this.noOfChars = noOfChars;
	}

	/**
	 * When set, the field takes digits only.
	 */
	public void setAllowOnlyDigits(boolean allowOnlyDigits) {
		this.allowOnlyDigits = allowOnlyDigits;
	}

	public boolean isNotNull() {
		return notNull;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}

	/**
	 * True when the field holds more than blanks.
	 */
	public boolean isFilled() {
		return !getText().trim().isEmpty();
	}
}
