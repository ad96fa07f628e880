/*
 * Renders numeric cells as text with exactly two decimals in the default locale's format,
 * right-aligned; any other value falls back to the default renderer.
 */
package obvatia.swing.table;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows amounts right-aligned with two decimals.
 */
public class AmountCellRenderer extends DefaultTableCellRenderer {
	private final NumberFormat format = NumberFormat.getInstance();

	public AmountCellRenderer() {
		setHorizontalAlignment(SwingConstants.RIGHT);
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
	}

	@Override
	protected void setValue(Object value) {
		if (value instanceof Number) {
			// Goes through doubleValue, so 3.456 shows as 3.46 with the locale's separators.
			setText(format.format(((Number) value).doubleValue()));
		} else {
			super.setValue(value);
		}
	}
}
