package obvatia.forms.scan;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.MultiReadExceptionReasonInfo;
import obvatia.models.scan.MultiReadExceptionReasonInfoTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

/**
 * Why the tags of the current batch were rejected, and how many for each reason: the server's
 * reasons for the batch, and the tags the reader itself failed (wrong length, unknown format).
 */
public class MultiReadExceptionReasonInfoTable extends MultiReadBatchContentsTable
{
	/** Tags failed by the reader, by error message; the server never saw them. */
	private Map<String, Integer> readerRejections = new LinkedHashMap<String, Integer>();
	
	public MultiReadExceptionReasonInfoTable(PersistentObject parentObject)
	{
		super(parentObject, 0);
		setTitle(res.getString("titleRejectionReasons"));
		setTitleFont(getTableTitleFont());
	}
	
	protected IABSTableModel initTableModel()
	{
		return new MultiReadExceptionReasonInfoTableModel();
	}
	
	public Font getTableTitleFont()
	{
		return getFont();
	}
	
	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		ArrayList rows = new ArrayList();
		if (multiReadScanBatchID != 0)
			rows.addAll(ProxyAppServer.getInstance().getScanMgr().getMultiReadRejectionReasons(multiReadScanBatchID));
		synchronized (readerRejections)
		{
			for (Map.Entry<String, Integer> e : readerRejections.entrySet())
				rows.add(new MultiReadExceptionReasonInfo(e.getKey(), e.getValue()));
		}
		return rows;
	}
	
	/**
	 * Counts a tag the reader failed, under its error message.
	 */
	public void increaseQuantityRejectionsBecauseOfLength(String errorMessage)
	{
		synchronized (readerRejections)
		{
			readerRejections.merge(String.valueOf(errorMessage), 1, Integer::sum);
		}
	}
	
	public long getNoOfRejectedItems()
	{
		return getNoOfApprovedItems();
	}
	
	protected long getQuantity(Object row)
	{
		return ((MultiReadExceptionReasonInfo) row).getQuantity();
	}
	
	public void clearTable()
	{
		synchronized (readerRejections)
		{
			readerRejections.clear();
		}
		super.clearTable();
	}
}
