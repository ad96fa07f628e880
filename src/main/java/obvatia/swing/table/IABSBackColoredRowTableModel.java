package obvatia.swing.table;

import java.awt.Color;

/**
 * A table model that gives the background colour of a row; null keeps the table's colour.
 */
public interface IABSBackColoredRowTableModel {
	Color getBackgroundColorForRow(int row);
}
