package obvatia.swing.table;

/**
 * Marks a cell renderer that sets its own background, so the table does not alternate it.
 */
public interface IABSColourCellRenderer {
}
