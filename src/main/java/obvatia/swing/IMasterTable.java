package obvatia.swing;

/**
 * A table that has slave tables and must act before its rows are sorted.
 */
public interface IMasterTable {
	void actionBeforeSort();
}
