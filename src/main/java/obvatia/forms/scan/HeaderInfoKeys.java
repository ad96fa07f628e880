package obvatia.forms.scan;

/**
 * Keys of the header that a work-order or purchase-order screen gives the direct issue, issue
 * from stock and purchase-order receive scans (MultiReadDirectIssuePoolBatchContentsTable).
 */
public enum HeaderInfoKeys
{
	CUSTOMER,
	WO_ID,
	WOL_ID,
	PRODUCT_ID,
	SIZE_ID,
	FIN_MET_ID,
	REASON_ID,
	GRADE_ID,
	ISSUED_GRADE_ID,
	END_DATE_RENT,
	ITEM_WILL_BE_SOLD,
	IS_UNIQUE_STOCK,
	WORK_ORDER_ORIGIN,
	STOCKROOM_ID,
	STOCKROOM_LOCATION_IDs,
	CUSTOMER_OWNED,
	IS_TEMPORARY_ID,
	SUPPLIER_ID,
	IS_PASSIVE_STOCK_OWNED,
	PO_ID,
	POL_ID,
	UPDATING_TRANSFER_STOCK
}
