package obvatia.forms.scan;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JLabel;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.MultiReadDirectIssuePoolBatchContents;
import obvatia.models.scan.MultiReadDirectIssuePoolBatchContentsTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

/**
 * The ID codes of a direct issue or issue from stock scan with their validation, and the header
 * (customer, work order, product, size ...) that the work-order screen gives the scan.
 */
public class MultiReadDirectIssuePoolBatchContentsTable extends MultiReadBatchContentsTable
{
	private HashMap<HeaderInfoKeys, Object> headerInfo = new HashMap<HeaderInfoKeys, Object>();
	
	private JLabel lblQuantities = new JLabel();
	
	public MultiReadDirectIssuePoolBatchContentsTable(PersistentObject parentObject)
	{
		super(parentObject, 0);
		northPanel.add(lblQuantities, BorderLayout.CENTER);
	}
	
	protected IABSTableModel initTableModel()
	{
		return new MultiReadDirectIssuePoolBatchContentsTableModel();
	}
	
	/**
	 * The rows are the codes validated on this screen; the server keeps no batch of them.
	 */
	public Collection getCollection(SelectionCriteria sc)
	{
		return tableModel.getDataArray();
	}
	
	public HashMap<HeaderInfoKeys, Object> getHeaderInfo()
	{
		return headerInfo;
	}
	
	protected long getQuantity(Object row)
	{
		return ((MultiReadDirectIssuePoolBatchContents) row).isValidatedOK() ? 1 : 0;
	}
	
	public long getNoOfRejectedItems()
	{
		return tableModel.getRowCount() - getNoOfApprovedItems();
	}
	
	/**
	 * Shows how many codes passed and failed.
	 */
	public void refreshQuantities(long approved)
	{
		lblQuantities.setText(res.getString("lblApproved") + " " + approved + "   " + res.getString("lblRejected") + " " + getNoOfRejectedItems());
	}
}
