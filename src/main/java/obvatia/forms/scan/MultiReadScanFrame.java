package obvatia.forms.scan;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.util.ABSResourceBundle;

/**
 * The frame of a multi-read scan screen that stands alone: its title with the readers, its
 * screen's panels (on inscan the inscan date), and on closing the screen's leave to close, then
 * its readers and batch released.
 */
public class MultiReadScanFrame extends JFrame
{
	private MultiReadScan multiRead;
	
	public MultiReadScanFrame(String title, int screenType)
	{
		super(title);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		multiRead = new MultiReadScan(this, screenType);
		if (multiRead.getCOMDevicesPanel() != null)
		{
			JABSFaddingLabel titleLbl = new JABSFaddingLabel();
			titleLbl.setLayout(new BorderLayout());
			titleLbl.setText(title);
			multiRead.setTitleFaddingLabel(titleLbl);
		}
		multiRead.addPanelsToParentPanel(getContentPane());
		if (screenType == 2)
		{
			// the inscan date the batch is processed with, today unless the user changes it
			JABSDateField dateField = new JABSDateField();
			dateField.addDateChangeListener(e -> multiRead.setInscanDate(dateField.getSQLDate()));
			dateField.setDate(new java.util.Date());
			ABSGridBagPanel datePanel = new ABSGridBagPanel();
			datePanel.addComponent(new JLabel(ABSResourceBundle.getBundle("MultiReadScan_Res").getString("lblInscanDate")), 1, 1);
			datePanel.addComponent(dateField, 1, 2);
			multiRead.addPanelToContentPanelNorth(datePanel);
		}
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if (multiRead.actionBeforeClosing())
				{
					multiRead.actionDestroy();
					dispose();
				}
			}
		});
		setSize(1200, 700);
	}
	
	public MultiReadScan getMultiRead()
	{
		return multiRead;
	}
}
