package obvatia.scan;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A button of the scan screens that its function key (or Escape) presses from anywhere in the
 * window.
 */
public class JScanButton extends JButton
{
	public JScanButton(int keyCode, String text, Action action)
	{
		super(action);
		setText(text);
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), "scanKey");
		getActionMap().put("scanKey", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEnabled())
					doClick();
			}
		});
	}
}
