package obvatia.swing.table;

import java.awt.Color;

/**
 * A table model that gives the foreground colour of a row; null keeps the table's colour.
 */
public interface IABSColoredRowTableModel {
	Color getForegroundColorForRow(int row);
}
