package obvatia.forms.scan;

import obvatia.bl.PersistentObject;

/**
 * The ID codes received into stock against a purchase order line, with their validation, and the
 * header (stock room, product, size, purchase order ...) that the purchase-order screen gives.
 */
public class MultiReadReceiveItemsPOBatchContentsTable extends MultiReadDirectIssuePoolBatchContentsTable
{
	public MultiReadReceiveItemsPOBatchContentsTable(PersistentObject parentObject)
	{
		super(parentObject);
	}
}
