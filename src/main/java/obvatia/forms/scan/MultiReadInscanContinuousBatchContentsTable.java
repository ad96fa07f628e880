package obvatia.forms.scan;

import obvatia.models.scan.MultiReadInscanContinuousBatchContentsTableModel;
import obvatia.swing.table.IABSTableModel;

/**
 * The scan history of the continuous (dense reader) inscan: one row for each tag read.
 */
public class MultiReadInscanContinuousBatchContentsTable extends MultiReadBatchContentsTable
{
	public MultiReadInscanContinuousBatchContentsTable(int accessLevel)
	{
		super(null, accessLevel);
	}
	
	protected IABSTableModel initTableModel()
	{
		return new MultiReadInscanContinuousBatchContentsTableModel();
	}
	
	protected long getQuantity(Object row)
	{
		return 1;
	}
}
