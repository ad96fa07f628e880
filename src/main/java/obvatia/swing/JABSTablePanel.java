package obvatia.swing;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import obvatia.bl.PersistentObject;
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
		toolBar.setFloatable(false);
		toolBar.add(btnRefresh);
		toolBar.add(btnFind);
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	protected abstract IABSTableModel initTableModel();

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
