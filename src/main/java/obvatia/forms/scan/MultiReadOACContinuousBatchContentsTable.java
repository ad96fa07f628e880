package obvatia.forms.scan;

/**
 * The scan history of the continuous (dense reader) send to laundry scan: one row for each tag read.
 */
public class MultiReadOACContinuousBatchContentsTable extends MultiReadInscanContinuousBatchContentsTable
{
	public MultiReadOACContinuousBatchContentsTable()
	{
		super(0);
	}
}
