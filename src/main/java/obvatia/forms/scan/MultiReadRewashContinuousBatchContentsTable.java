package obvatia.forms.scan;

/**
 * The scan history of the continuous (dense reader) rewash scan: one row for each tag read.
 */
public class MultiReadRewashContinuousBatchContentsTable extends MultiReadInscanContinuousBatchContentsTable
{
	public MultiReadRewashContinuousBatchContentsTable()
	{
		super(0);
	}
}
