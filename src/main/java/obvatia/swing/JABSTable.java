package obvatia.swing;

import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The grid that the table panels show.
 */
public class JABSTable extends JABSTableTrans {
	static {
		// JABSTableTrans asks the look and feel for "ABSTableUI": it paints as a plain table.
		UIManager.put("ABSTableUI", UIManager.get("TableUI"));
	}

	public JABSTable(TableModel dm) {
		super(dm);
	}

	public JABSTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
	}
}
