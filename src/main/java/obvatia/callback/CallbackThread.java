package obvatia.callback;

import javax.swing.SwingUtilities;

import obvatia.util.JGenerationProgress;

/**
 * Shows what the server reports to a callback object in its progress dialog, until the dialog
 * closes or the server reports the end.
 */
public class CallbackThread extends Thread {
	private final JGenerationProgress progressDlg;
	private final CallbackObject callbackObj;

	public CallbackThread(JGenerationProgress progressDlg, CallbackObject callbackObj) {
		this.progressDlg = progressDlg;
		this.callbackObj = callbackObj;
		setDaemon(true);
	}

	public void run() {
		try {
			while (progressDlg.isDisplayable()) {
				String text;
				int done;
				int total;
				boolean finished;
				synchronized (callbackObj) {
					text = callbackObj.getText();
					done = callbackObj.getDone();
					total = callbackObj.getTotal();
					finished = callbackObj.isFinished();
				}
				SwingUtilities.invokeLater(() -> progressDlg.showProgress(text, done, total, finished));
				if (finished) {
					return;
				}
				synchronized (callbackObj) {
					if (callbackObj.getDone() == done && callbackObj.getText().equals(text) && !callbackObj.isFinished() && !callbackObj.isCancelled()) {
						callbackObj.wait(500);
					}
				}
			}
		} catch (InterruptedException e) {
			// nothing more to show
		}
	}
}
