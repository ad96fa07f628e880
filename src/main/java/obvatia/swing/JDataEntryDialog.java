package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The dialog a table panel opens its form in. OK creates (mode 1) or stores (mode 2) the object and
 * refreshes the table panel; the dialog stays open when a required field is empty or the server
 * refuses the object. The form is made once and shown again on each open.
 */
public abstract class JDataEntryDialog extends JDialog implements DataEntryFormIC {
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("Dialog_Res");
	private final IABSTableModel model;
	private final JButton btnOK = new JButton(res.getString("btnOK"));
	private int mode;
	private int accessLevel;
	private PersistentObject parentObject;
	private JABSPresentationObject presentationObject;
	private JABSTablePanel tablePanel;

	public JDataEntryDialog(int accessLevel, IABSTableModel model, boolean modal) throws Exception {
		super((Frame) null, modal);
		this.accessLevel = accessLevel;
		this.model = model;
		JButton btnCancel = new JButton(res.getString("btnCancel"));
		btnOK.setName("btnOK");
		btnCancel.setName("btnCancel");
		btnOK.addActionListener(e -> actionOK());
		btnCancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	protected abstract JABSPresentationObject createPresentationObject();

	public JABSPresentationObject getPresentationObject() {
		if (presentationObject == null) {
			presentationObject = createPresentationObject();
			getContentPane().add(presentationObject, BorderLayout.CENTER);
		}
		return presentationObject;
	}

	public void setTitleForm(String title) {
		setTitle(title);
	}

	public int getMode() {
		return mode;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public void setParentObject(PersistentObject parentObject) {
		this.parentObject = parentObject;
	}

	/**
	 * Opens the form in the mode, on the selected row of the table panel for modes 2 and 3; OK is
	 * off in view mode.
	 */
	public void actionOpen(int mode, JABSTablePanel tablePanel) throws Exception {
		this.mode = mode;
		this.tablePanel = tablePanel;
		JABSPresentationObject po = getPresentationObject();
		po.setParentObject(parentObject);
		po.setMode(mode);
		po.open(mode == 1 ? null : (PersistentObject) model.getRow(tablePanel.getSelectedModelRow()));
		btnOK.setEnabled(mode != 3);
		pack();
		setLocationRelativeTo(tablePanel);
		setVisible(true);
	}

	private void actionOK() {
		JABSStringTextField empty = presentationObject.getEmptyRequiredField();
		if (empty != null) {
			JOptionPane.showMessageDialog(this, res.getString("msgFieldRequired"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			empty.requestFocusInWindow();
			return;
		}
		try {
			if (mode == 1) {
				presentationObject.create();
			} else {
				presentationObject.store();
			}
		} catch (UniqueConstrainedException e) {
			// The form has told the user; the dialog stays open.
			return;
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "", this);
			return;
		}
		dispose();
		tablePanel.actionRefresh();
	}
}
