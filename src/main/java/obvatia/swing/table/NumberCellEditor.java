package obvatia.swing.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import obvatia.util.ABSDouble;

/**
 * Edits a number in a text field and gives it back as the column's class, or null for an empty
 * field. Text that is not a number keeps the editor open.
 */
public class NumberCellEditor extends DefaultCellEditor {
	private Class<?> numberClass;
	private Number value;

	public NumberCellEditor() {
		super(new JTextField());
		((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		numberClass = table.getColumnClass(column);
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	@Override
	public boolean stopCellEditing() {
		String text = ((JTextField) getComponent()).getText().trim();
		try {
			value = text.isEmpty() ? null : toNumber(text);
		} catch (Exception e) {
			return false;
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	private Number toNumber(String text) throws Exception {
		if (numberClass == ABSDouble.class) {
			return new ABSDouble(Double.parseDouble(text));
		}
		if (numberClass == Number.class || !Number.class.isAssignableFrom(numberClass)) {
			return Double.valueOf(text);
		}
		// Integer, Long, Double, BigDecimal and the like all have a constructor taking the text.
		return (Number) numberClass.getConstructor(String.class).newInstance(text);
	}
}
