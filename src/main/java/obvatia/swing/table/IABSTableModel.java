package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.TableModel;

/**
 * A table model whose rows are business objects.
 */
public interface IABSTableModel extends TableModel {
	void populate(Collection rows);

	ArrayList getDataArray();

	Object getRow(int modelRow);
}
