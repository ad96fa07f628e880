package obvatia.swing.table;

/**
 * A table model whose cells may have another class than their column, each edited and rendered
 * as its own class.
 */
public interface IABSDynTableModel {
	Class<?> getCellClass(int row, int column);
}
