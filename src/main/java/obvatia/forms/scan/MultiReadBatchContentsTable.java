package obvatia.forms.scan;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.MultiReadOutscanBatchContentsLine;
import obvatia.models.scan.MultiReadInscanContinuousBatchContentsTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * The grid of a multi-read scan screen: the contents of the current multi-read scan batch, loaded
 * from the server by batch ID (populate), with a title above and the grid's tool bar. The screen
 * gives the fonts, row height and column widths.
 */
public abstract class MultiReadBatchContentsTable extends JABSTablePanel
{
	protected ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
	
	protected JPanel northPanel = new JPanel(new BorderLayout());
	
	private JLabel lblTitle = new JLabel();
	
	protected long multiReadScanBatchID;
	
	public MultiReadBatchContentsTable(PersistentObject parentObject, int accessLevel)
	{
		setParentObject(parentObject);
		setAccessLevel(accessLevel);
		remove(toolBar);
		northPanel.add(lblTitle, BorderLayout.NORTH);
		add(northPanel, BorderLayout.NORTH);
		createAddToolPanel();
		
		table.getTableHeader().setFont(getHeaderFont());
		table.setFont(getDefaultFont());
		table.setRowHeight(getRowHeight());
		ArrayList<Integer> sizes = getColumnSizes();
		for (int i = table.getColumnCount() - 1; i >= 0; i--)
		{
			int column = table.getColumnModel().getColumn(i).getModelIndex();
			if (!isColumnSuposeToShow(column))
				table.removeColumn(table.getColumnModel().getColumn(i));
			else if (sizes != null && column < sizes.size())
				table.getColumnModel().getColumn(i).setPreferredWidth(sizes.get(column));
		}
	}
	
	/**
	 * Puts the grid's tool bar above the grid.
	 */
	protected void createAddToolPanel()
	{
		northPanel.add(toolBar, BorderLayout.SOUTH);
	}
	
	public boolean isColumnSuposeToShow(int column)
	{
		return true;
	}
	
	public Font getHeaderFont()
	{
		return table.getTableHeader().getFont();
	}
	
	public Font getDefaultFont()
	{
		return table.getFont();
	}
	
	public int getRowHeight()
	{
		return table.getRowHeight();
	}
	
	public ArrayList<Integer> getColumnSizes()
	{
		return null;
	}
	
	public void setTitle(String title)
	{
		lblTitle.setText(title);
	}
	
	public void setTitleFont(Font font)
	{
		lblTitle.setFont(font);
	}
	
	public void setMultiReadScanBatchID(long multiReadScanBatchID)
	{
		this.multiReadScanBatchID = multiReadScanBatchID;
	}
	
	/**
	 * The lines of the current batch: per ID code for the continuous (scan history) tables, else
	 * per customer, department, route, product and size.
	 */
	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		if (multiReadScanBatchID == 0)
			return new ArrayList();
		return ProxyAppServer.getInstance().getScanMgr().getMultiReadBatchContents(multiReadScanBatchID, tableModel instanceof MultiReadInscanContinuousBatchContentsTableModel);
	}
	
	/**
	 * Loads the rows of the current batch from the server.
	 */
	public void populate()
	{
		actionRefresh();
	}
	
	public void clearTable()
	{
		tableModel.populate(new ArrayList());
	}
	
	/**
	 * The number of garments the rows hold.
	 */
	public long getNoOfApprovedItems()
	{
		long quantity = 0;
		for (Object row : tableModel.getDataArray())
			quantity += getQuantity(row);
		return quantity;
	}
	
	protected long getQuantity(Object row)
	{
		return ((MultiReadOutscanBatchContentsLine) row).getQuantity();
	}
	
	public void actionDestroy()
	{
		clearTable();
	}
}
