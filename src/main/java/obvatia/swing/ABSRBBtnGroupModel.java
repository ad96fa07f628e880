package obvatia.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The options of a radio button group: their values and texts. A table column whose class extends
 * this is drawn with the renderer of a new instance of that class.
 */
public abstract class ABSRBBtnGroupModel {
	protected int[] optionValues;
	protected String[] optionText;

	/**
	 * A group of radio buttons, one for each option.
	 */
	public ABSRBBtnGroup createABSRBBtnGroup() {
		return new ABSRBBtnGroup(optionValues, optionText);
	}

	/**
	 * Shows a cell's value as the text of its option.
	 */
	public TableCellRenderer createTableCellRenderer() {
		return new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Object text = value;
				for (int i = 0; i < optionValues.length; i++) {
					if (value instanceof Number && ((Number) value).intValue() == optionValues[i]) {
						text = optionText[i];
					}
				}
				return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
			}
		};
	}
}
