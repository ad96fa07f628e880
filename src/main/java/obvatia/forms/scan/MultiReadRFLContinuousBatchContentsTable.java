package obvatia.forms.scan;

/**
 * The scan history of the continuous (dense reader) receive from laundry scan: one row for each tag read.
 */
public class MultiReadRFLContinuousBatchContentsTable extends MultiReadInscanContinuousBatchContentsTable
{
	public MultiReadRFLContinuousBatchContentsTable()
	{
		super(0);
	}
}
