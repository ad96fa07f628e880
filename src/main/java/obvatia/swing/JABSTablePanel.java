package obvatia.swing;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import obvatia.bl.PersistentObject;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * A grid of business objects with its toolbar. Subclasses give the table model and load the rows.
 */
public abstract class JABSTablePanel extends JPanel {
	protected ABSResourceBundle dialogRes = ABSResourceBundle.getBundle("Dialog_Res");
	protected IABSTableModel tableModel;
	protected JABSTable table;
	protected JToolBar toolBar = new JToolBar();
	protected JButton btnRefresh;
	protected JButton btnFind;
	protected JButton btnAdd;
	protected JButton btnModify;
	protected JButton btnView;
	protected JButton btnDelete;
	/**
	 * Made by createDataEntryDialog on the first open and shown again on each open.
	 */
	protected DataEntryFormIC dataEntryDialog;
	private int accessLevel;
	private PersistentObject parentObject;

	public JABSTablePanel() {
		tableModel = initTableModel();
		table = new JABSTable(tableModel);
		btnRefresh = new JButton(dialogRes.getString("btnRefresh"));
		btnRefresh.setName("btnRefresh");
		btnRefresh.addActionListener(e -> actionRefresh());
		btnFind = new JButton(dialogRes.getString("btnFind"));
		btnFind.setName("btnFind");
		btnFind.addActionListener(e -> table.multipleSearch());
		btnAdd = button("btnAdd", () -> openDialog(1));
		btnModify = button("btnModify", () -> openDialog(2));
		btnView = button("btnView", () -> openDialog(3));
		btnDelete = button("btnDelete", () -> actionDelete());
		toolBar.setFloatable(false);
		if (isEditingRecords()) {
			toolBar.add(btnAdd);
			toolBar.add(btnModify);
			toolBar.add(btnView);
			toolBar.add(btnDelete);
		}
		toolBar.add(btnRefresh);
		toolBar.add(btnFind);
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private interface Command {
		void run() throws Exception;
	}

	private JButton button(String key, Command action) {
		JButton button = new JButton(dialogRes.getString(key));
		button.setName(key);
		button.addActionListener(e -> {
			try {
				action.run();
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, "", this);
			}
		});
		return button;
	}

	protected abstract IABSTableModel initTableModel();

	/**
	 * A panel whose rows the user adds, opens and deletes shows the buttons for it.
	 */
	protected boolean isEditingRecords() {
		return false;
	}

	/**
	 * The dialog that shows the form of a row; a panel whose buttons open no form gives none.
	 */
	protected DataEntryFormIC createDataEntryDialog() throws Exception {
		return null;
	}

	/**
	 * Opens the form of the selected row in the mode (2 modify, 3 view), or of a new row (mode 1).
	 */
	protected void openDialog(int mode) throws Exception {
		if (mode != 1 && getSelectedModelRow() < 0) {
			return;
		}
		if (dataEntryDialog == null) {
			dataEntryDialog = createDataEntryDialog();
		}
		dataEntryDialog.setParentObject(getParentObject());
		dataEntryDialog.setAccessLevel(getAccessLevel());
		dataEntryDialog.actionOpen(mode, this);
	}

	/**
	 * Deletes the selected row once the user confirms, then loads the rows again.
	 */
	public void actionDelete() throws Exception {
		int row = getSelectedModelRow();
		if (row >= 0 && JOptionPane.showConfirmDialog(this, dialogRes.getString("msgConfirmDelete"), dialogRes.getString("msgWarning"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			deleteRecord((PersistentObject) tableModel.getRow(row));
			actionRefresh();
		}
	}

	protected void deleteRecord(PersistentObject po) throws Exception {
		ProxyAppServer.getInstance().getGenericMgr().genericDelete(po.getID(), po.getClass());
	}

	/**
	 * The model row of the selected grid row, or -1 when none is selected.
	 */
	public int getSelectedModelRow() {
		int viewRow = table.getSelectedRow();
		return viewRow < 0 ? -1 : ((ABSTableSorter) table.getModel()).getModelRow(viewRow);
	}

	/**
	 * The rows to show, loaded from the server.
	 */
	public abstract Collection getCollection(SelectionCriteria sc) throws Exception;

	/**
	 * Loads the rows again; the sort the user chose stays.
	 */
	public void actionRefresh() {
		try {
			tableModel.populate(getCollection(new SelectionCriteria()));
			table.sort();
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, "", this);
		}
	}

	public IABSTableModel getTableModel() {
		return tableModel;
	}

	public JABSTable getTable() {
		return table;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public PersistentObject getParentObject() {
		return parentObject;
	}

	public void setParentObject(PersistentObject parentObject) {
		this.parentObject = parentObject;
	}
}
