package obvatia.models.garment;

import javax.swing.table.AbstractTableModel;

/**
 * The stock quantities of garments shown in a table.
 */
public abstract class StockQuantityTableModel extends AbstractTableModel {
}
