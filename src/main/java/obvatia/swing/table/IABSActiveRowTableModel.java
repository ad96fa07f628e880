package obvatia.swing.table;

/**
 * A table model whose inactive rows are painted in gray.
 */
public interface IABSActiveRowTableModel {
	boolean isRowActive(int row);
}
