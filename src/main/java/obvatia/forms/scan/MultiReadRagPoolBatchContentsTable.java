/*
 * Shows a rag scan batch as product, size and quantity, with one combo box for the rag reason and
 * one for the reason code, both filled from the server's scan manager. Each box starts with an
 * empty string entry, so nothing real is selected at first. Every selection change in either box
 * recomputes shouldEnableStartButton and passes the result to the MultiRead screen. That result is
 * true only once both boxes hold real objects.
 */
package obvatia.forms.scan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.RagReason;
import obvatia.bl.scan.ReasonCode;
import obvatia.models.scan.MultiReadBatchContentsLineTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ExceptionHandler;

/**
 * Rag scan: the approved garments by product and size, and the rag reason and reason code the
 * batch is booked under. Reading can start only once both are chosen.
 */
public class MultiReadRagPoolBatchContentsTable extends MultiReadBatchContentsTable
{
	private JComboBox<Object> cbRagReason = new JComboBox<Object>();
	private JComboBox<Object> cbReasonCode = new JComboBox<Object>();
	
	public MultiReadRagPoolBatchContentsTable(PersistentObject parentObject, MultiRead multiRead)
	{
		super(parentObject, 0);
		cbRagReason.setName("cbRagReason");
		cbReasonCode.setName("cbReasonCode");
		// The empty string is the first item and therefore the first selection. Since it is
		// neither a RagReason nor a ReasonCode, the getters return null for it, which keeps start
		// disabled.
		cbRagReason.addItem("");
		cbReasonCode.addItem("");
		// If a server call fails, the error is handled and the boxes keep only what was added
		// before the failure. A box left with just the empty entry blocks start.
		try
		{
			for (Object o : ProxyAppServer.getInstance().getScanMgr().getAllRagReasons())
				cbRagReason.addItem(o);
			for (Object o : ProxyAppServer.getInstance().getScanMgr().getAllReasonCodes())
				cbReasonCode.addItem(o);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		// Nothing calls enableStartButton here, so the button's state before the first selection
		// change is up to the MultiRead screen.
		cbRagReason.addActionListener(e -> multiRead.enableStartButton(shouldEnableStartButton()));
		cbReasonCode.addActionListener(e -> multiRead.enableStartButton(shouldEnableStartButton()));
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(res.getString("lblRagReason")));
		panel.add(cbRagReason);
		panel.add(new JLabel(res.getString("lblReasonCode")));
		panel.add(cbReasonCode);
		northPanel.add(panel, BorderLayout.CENTER);
	}
	
	protected IABSTableModel initTableModel()
	{
		return new MultiReadBatchContentsLineTableModel("colProduct", "colSize", "colQuantity");
	}
	
	public boolean shouldEnableStartButton()
	{
		return getSelectedRagReason() != null && getSelectedReasonCode() != null;
	}
	
	public RagReason getSelectedRagReason()
	{
		// An instanceof test is used rather than a null check because the empty string entry is
		// also a selectable item.
		return cbRagReason.getSelectedItem() instanceof RagReason ? (RagReason) cbRagReason.getSelectedItem() : null;
	}
	
	public ReasonCode getSelectedReasonCode()
	{
		return cbReasonCode.getSelectedItem() instanceof ReasonCode ? (ReasonCode) cbReasonCode.getSelectedItem() : null;
	}
}
