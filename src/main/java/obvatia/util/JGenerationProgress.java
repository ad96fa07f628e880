package obvatia.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import obvatia.callback.Callback;
import obvatia.callback.CallbackObject;

/**
 * Shows the progress of a server process that reports to its callback object. Cancel asks the
 * server to stop and closes the dialog; once the process has finished, the button closes it.
 */
public class JGenerationProgress extends JDialog {
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("Dialog_Res");
	private final JLabel lblText = new JLabel(" ");
	private final JProgressBar progressBar = new JProgressBar();
	private final JButton btnCancel = new JButton(res.getString("btnCancel"));
	private CallbackObject callbackObj;
	private boolean finished;

	public JGenerationProgress(String title, boolean modal, boolean showProgressBar, boolean cancellable) {
		setTitle(title);
		setModal(modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel progress = new JPanel(new BorderLayout(8, 8));
		progress.add(lblText, BorderLayout.NORTH);
		progressBar.setVisible(showProgressBar);
		progressBar.setStringPainted(true);
		progress.add(progressBar, BorderLayout.CENTER);
		panel.add(progress, BorderLayout.NORTH);
		btnCancel.setVisible(cancellable);
		btnCancel.addActionListener(e -> {
			if (!finished && callbackObj != null) {
				callbackObj.cancel();
			}
			dispose();
		});
		JPanel buttons = new JPanel();
		buttons.add(btnCancel);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
	}

	public void setCallbackObject(CallbackObject callbackObj) {
		this.callbackObj = callbackObj;
	}

	public Callback getCallbackObject() {
		return callbackObj;
	}

	/**
	 * Shows a report of the process; when it has finished, Cancel becomes Close.
	 */
	public void showProgress(String text, int done, int total, boolean finished) {
		this.finished = finished;
		lblText.setText(text);
		progressBar.setMaximum(Math.max(total, 1));
		progressBar.setValue(finished ? progressBar.getMaximum() : done);
		if (finished) {
			btnCancel.setText(res.getString("btnClose"));
			btnCancel.setVisible(true);
		}
	}
}
