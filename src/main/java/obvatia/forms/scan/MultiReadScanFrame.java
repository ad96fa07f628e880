package obvatia.forms.scan;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The frame of a multi-read scan screen that stands alone: its screen's panels, and on closing
 * the screen's leave to close, then its readers and batch released.
 */
public class MultiReadScanFrame extends JFrame
{
	private MultiReadScan multiRead;
	
	public MultiReadScanFrame(String title, int screenType)
	{
		super(title);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		multiRead = new MultiReadScan(this, screenType);
		multiRead.addPanelsToParentPanel(getContentPane());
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
