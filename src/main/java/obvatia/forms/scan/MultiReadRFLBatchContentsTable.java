package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.models.scan.MultiReadBatchContentsLineTableModel;
import obvatia.swing.table.IABSTableModel;

/**
 * Receive from laundry batch contents: the approved garments by department, product and size.
 */
public class MultiReadRFLBatchContentsTable extends MultiReadBatchContentsTable
{
	public MultiReadRFLBatchContentsTable(PersistentObject parentObject)
	{
		super(parentObject, 0);
	}
	
	protected IABSTableModel initTableModel()
	{
		return new MultiReadBatchContentsLineTableModel("colDepartment", "colProduct", "colSize", "colQuantity");
	}
}
