package obvatia.swing.table;

import java.awt.Color;

/**
 * A table model that gives the background colour of a cell; null keeps the table's colour.
 */
public interface IABSBackColourCellTableModel {
	Color getBackgroundColorForRowColumn(int row, int column);
}
