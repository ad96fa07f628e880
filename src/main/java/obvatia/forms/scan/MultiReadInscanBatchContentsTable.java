/*
 * Shows an inscan batch's contents in five columns (product, customer, department, size and
 * quantity) through the shared line table model; the one-argument constructor passes access level
 * 0.
 */
package obvatia.forms.scan;

import obvatia.bl.PersistentObject;
import obvatia.models.scan.MultiReadBatchContentsLineTableModel;
import obvatia.swing.table.IABSTableModel;

/**
 * Inscan batch contents: the approved garments by product, customer, department and size.
 */
public class MultiReadInscanBatchContentsTable extends MultiReadBatchContentsTable
{
	public MultiReadInscanBatchContentsTable(PersistentObject parentObject)
	{
		this(parentObject, 0);
	}
	
	public MultiReadInscanBatchContentsTable(PersistentObject parentObject, int accessLevel)
	{
		super(parentObject, accessLevel);
	}
	
	protected IABSTableModel initTableModel()
	{
		// The columns appear in the order the keys are listed, and colQuantity is the only one
		// typed Integer.
		return new MultiReadBatchContentsLineTableModel("colProduct", "colCustomer", "colDepartment", "colSize", "colQuantity");
	}
}
