package obvatia.swing;

import obvatia.bl.PersistentObject;

/**
 * A data entry form container: it opens a form for a row of a table panel, in one of the data
 * entry modes (1 new, 2 modify, 3 view).
 */
public interface DataEntryFormIC {
	void setParentObject(PersistentObject parentObject);

	void setAccessLevel(int accessLevel);

	void actionOpen(int mode, JABSTablePanel tablePanel) throws Exception;
}
