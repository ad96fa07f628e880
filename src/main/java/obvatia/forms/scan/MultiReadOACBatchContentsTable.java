package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.models.scan.MultiReadBatchContentsLineTableModel;
import obvatia.swing.table.IABSTableModel;

/**
 * Send to laundry batch contents: the approved garments by department, product and size.
 */
public class MultiReadOACBatchContentsTable extends MultiReadBatchContentsTable
{
	public MultiReadOACBatchContentsTable(PersistentObject parentObject)
	{
		super(parentObject, 0);
	}
	
	protected IABSTableModel initTableModel()
	{
		return new MultiReadBatchContentsLineTableModel("colDepartment", "colProduct", "colSize", "colQuantity");
	}
}
