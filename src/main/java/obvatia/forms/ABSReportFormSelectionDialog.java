package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import obvatia.swing.ABSGridBagPanel;
import obvatia.util.ABSResourceBundle;

/**
 * A dialog that asks the selections of a report: the subclass builds mainPanel in
 * initializeMainPanel, which runs in the constructor; OK runs actionOk and closes the dialog when
 * it returns true, Cancel closes it.
 */
public abstract class ABSReportFormSelectionDialog extends javax.swing.JDialog {
	protected ABSGridBagPanel mainPanel;

	public ABSReportFormSelectionDialog(Frame owner) {
		super(owner);
		ABSResourceBundle res = ABSResourceBundle.getBundle("Dialog_Res");
		initializeMainPanel();
		JButton btnOk = new JButton(res.getString("btnOK"));
		btnOk.addActionListener(e -> {
			if (actionOk()) {
				dispose();
			}
		});
		JButton btnCancel = new JButton(res.getString("btnCancel"));
		btnCancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnOk);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	public abstract void initializeMainPanel();

	public abstract boolean actionOk();

	/**
	 * Links a from-to pair: picking a from entry fills an empty to entry with it.
	 */
	protected void linkFromToField(JComboBox<?> from, JComboBox<?> to) {
		from.addActionListener(e -> {
			if (to.getSelectedItem() == null) {
				to.setSelectedItem(from.getSelectedItem());
			}
		});
	}
}
