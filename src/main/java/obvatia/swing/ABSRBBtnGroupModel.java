package obvatia.swing;

import javax.swing.table.TableCellRenderer;

/**
 * The options of a radio button group. A table column whose class extends this is drawn with the
 * renderer of a new instance of that class.
 */
public abstract class ABSRBBtnGroupModel {

	public abstract TableCellRenderer createTableCellRenderer();
}
