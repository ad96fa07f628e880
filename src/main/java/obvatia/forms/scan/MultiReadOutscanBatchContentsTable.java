package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.models.scan.MultiReadBatchContentsLineTableModel;
import obvatia.swing.table.IABSTableModel;

/**
 * Outscan batch contents: the approved garments by customer, department, route, product and size.
 */
public class MultiReadOutscanBatchContentsTable extends MultiReadBatchContentsTable
{
	public MultiReadOutscanBatchContentsTable(PersistentObject parentObject)
	{
		super(parentObject, 0);
	}
	
	protected IABSTableModel initTableModel()
	{
		return new MultiReadBatchContentsLineTableModel("colCustomer", "colDepartment", "colRoute", "colProduct", "colSize", "colQuantity");
	}
}
