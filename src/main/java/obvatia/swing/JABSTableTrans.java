package obvatia.swing;

import obvatia.models.garment.StockQuantityTableModel;
import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.AmountCellRenderer;
import obvatia.swing.table.IABSActiveRowTableModel;
import obvatia.swing.table.IABSBackColoredRowTableModel;
import obvatia.swing.table.IABSBackColourCellTableModel;
import obvatia.swing.table.IABSColoredRowTableModel;
import obvatia.swing.table.IABSColourCellRenderer;
import obvatia.swing.table.IABSDynTableModel;
import obvatia.swing.table.NumberCellEditor;
import obvatia.swing.table.SortColumnIcon;
import obvatia.util.ABSDouble;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.IndexIterator;
import obvatia.util.IndexValidator;
import obvatia.util.StringAsNumber;

import org.oxbow.swingbits.table.filter.ITableFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Extends JTable with several transactional functionalities like sorting,
 * editing, searching
 */

@SuppressWarnings({"unused", "unchecked"})
public class JABSTableTrans extends JTable implements PropertyChangeListener {

	ABSResourceBundle res = ABSResourceBundle.getBundle("Dialog_Res");

	public static final int SIMPLE_SEARCH = 0;
	public static final int MULTIPLE_SEARCH = 1;
	private String prevCharacterSimpleSearch;
	private int prevIndexSimpleSearch = -1;

	protected Color backgroundAlt = Color.lightGray;
	protected TableColumn[] dataModelColumns = null;

	protected int searchMode = MULTIPLE_SEARCH;

	protected TableModel initialModel = null;

	/**
	 * Before to change the selection from a cell the table takes the focus. The
	 * next flag will enable to do a request focus if the focus is taken by
	 * another component. It cause problem for the stopCellEditing on a
	 * JOptionPane.
	 */
	protected boolean alwaysGrabFocus = true;

	/**
	 * Indicates if the sorting is active. In some situations you can disable
	 * this feature.
	 */
	protected boolean sortingAllowed = true;
	protected boolean editingAllowed = true;

	/**
	 * Indicates to move on next row after editing.
	 */
	protected boolean nextRowOnEnter = true;
	protected boolean nextRowWhenStopEdit = true;

	private IMasterTable masterTable;

	private ArrayList sortingChangeListeners = null;
	private JComponent requestFocusOnEditStop;
	private boolean canChangeColumnOnEditing = false;

	/**
	 * Constructs a default <code>JABSTableTrans</code> that is
	 * initialized with a default data model, a default column model, and a
	 * default selection model.
	 * 
	 * @see #createDefaultDataModel
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public JABSTableTrans() {
		this(null, null);
	}

	/**
	 * Constructs a <code>JABSTableTrans</code> that is initialized with
	 * <code>dm</code> as the data model, a default column model, and a
	 * default selection model.
	 * 
	 * @param dm
	 *            the data model for the table
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public JABSTableTrans(TableModel dm) {
		this(dm, null);
	}

	/**
	 * Constructs a <code>JABSTableTrans</code> that is initialized with
	 * <code>dm</code> as the data model, <code>cm</code> as the column
	 * model, and a default selection model.
	 * 
	 * @param dm
	 *            the data model for the table
	 * @param cm
	 *            the column model for the table
	 * @see #createDefaultSelectionModel
	 */
	public JABSTableTrans(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
		Color color = UIManager.getColor("ABSTable.alternateBackground");
		if (color != null) {
			backgroundAlt = color;
		}

		// Field initializers of this class run only after super(dm, cm) returns, so the
		// initialModel and dataModelColumns that setModel filled during super construction are
		// reset to null at that point. They are restored here and by initTable.
		initialModel = dm;
		initTable();
	}

	public String getVisibleColumnsSpecification() { // looks like "0,1,5,2"
		// Model indices in view order, joined by commas. At least one column must be visible: with
		// none, substring(1) on the empty result throws.
		String result = "";
		TableColumnModel tcm = getColumnModel();
		for (int i = 0; i < getColumnCount(); i++) {
			result += ("," + tcm.getColumn(i).getModelIndex());
		}
		return result.substring(1);
	}

	public String getSortedColumnsSpecification() { // looks like "0 A,1 D,5
													// A,2 D"
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();
		return tableSorter.getSortedColumnsSpecification();
	}

	public TableColumn[] getDataModelColumns() {
		return dataModelColumns;
	}

	// Linear search by model index; returns null when no column has that index.
	public TableColumn getDataModelColumn(int modelColumn) {
		for (int i = 0; i < dataModelColumns.length; i++) {
			if (dataModelColumns[i].getModelIndex() == modelColumn) {
				return dataModelColumns[i];
			}
		}

		return null;
	}

	/**
	 * Sets the reference to the master table is it's having a slave table or
	 * slave tables.
	 */
	public void setMasterTable(IMasterTable masterTable) {
		this.masterTable = masterTable;
	}

	public void setColumnHeaderText(int modelColumn, String text) {
		TableColumn tc = getDataModelColumn(modelColumn);
		if (tc != null) {
			ABSHeaderValue hv = (ABSHeaderValue) tc.getHeaderValue();
			hv.setColumnName(text);
		}
	}

	/**
	 * This percolates up to the UI as the UI resource to look for.
	 */
	public String getUIClassID() {
		return "ABSTableUI";
	}

	public void setNextRowWhenStopEdit(boolean b) {
		nextRowWhenStopEdit = b;
	}

	public void setCanChangeColumnOnEditing(boolean canChangeColumnOnEditing) {
		this.canChangeColumnOnEditing = canChangeColumnOnEditing;
	}

	/**************************************************************************************************************************************************************************
	 * Overwrites TableComponent.java
	 **************************************************************************************************************************************************************************/

	@Override
	public void editingStopped(ChangeEvent e) {
		// Take in the new value
		TableCellEditor editor = getCellEditor();
		if (editor != null) {
			Object value = editor.getCellEditorValue();
			// Read before setValueAt so the change check below compares against the stored value.
			// A date that getValueAt maps to null counts as null here.
			Object oldValue = getValueAt(editingRow, editingColumn);
			setValueAt(value, editingRow, editingColumn);

			/*
			 * If the editor moves to the next row disable the default behavior
			 */
			if (nextRowOnEnter && editingRow == getSelectedRow() && editingColumn == getSelectedColumn() && editingRow + 1 < initialModel.getRowCount()) {
				// The selection advances only when the edit stopped on the selected cell and a
				// following data row exists; in the last row it stays put. nextRowWhenStopEdit set
				// to false suppresses a single advance and then resets itself to true.
				if (nextRowWhenStopEdit) {
					setRowSelectionInterval(editingRow + 1, editingRow + 1);
				} else {
					nextRowWhenStopEdit = true;
					setRowSelectionInterval(editingRow, editingRow);
				}
			}

			// The selection move must come first because removeEditor resets editingRow and
			// editingColumn to -1.
			removeEditor();

			// *** Notify listeners that the cell value has been changed if old
			// or new value is different ***
			// If the old value was null and the new value is empty string then
			// the value is not modified
			if (value != null && oldValue == null && value.toString().equals("")) {
				// Returning here also skips requestFocusOnEditStop.
				return;
			}

			// If the new value is the same as the old value and the old value
			// was not null then the value is not modified
			if ((value != null && !value.equals(oldValue)) || (oldValue != null && value == null)) {
				// The check uses equals, so an Integer 5 replaced by a Double 5.0 still counts as
				// a change.
				firePropertyChange("text", false, true);
			}

			if (requestFocusOnEditStop != null) {
				requestFocusOnEditStop.requestFocus();
			}
		}
	}

	/**
	 * This method sets the component that wants the focus when the edit is
	 * stopped. This can be a search filter or text. This component must have
	 * the next focusable component set as the JTable.
	 * 
	 * @param requestFocusComp
	 */
	public void setCompFocusWhenEditStop(JComponent requestFocusComp) {
		requestFocusOnEditStop = requestFocusComp;
	}

	/**
	 * Dates of 12/31/2099 are returned as null.
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */

	@Override
	public Object getValueAt(int row, int column) {
		// This applies to every read through the table, including the renderer, the editor and the
		// change checks in editingStopped and propertyChange. The model itself still holds the
		// date.
		if (Date.class.isAssignableFrom(getColumnClass(column))) {
			Date date = (Date) super.getValueAt(row, column);
			if (date == null) {
				return null;
			}

			// The calendar uses the default time zone, so the check is made on the local calendar
			// day.
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			if (cal.get(Calendar.YEAR) == 2099 && cal.get(Calendar.MONTH) == Calendar.DECEMBER && cal.get(Calendar.DAY_OF_MONTH) == 31) {
				return null;
			} else {
				return date;
			}

		} else {
			return super.getValueAt(row, column);
		}
	}

	public void setNextRowOnEnter(boolean nextRowOnEnter) {
		this.nextRowOnEnter = nextRowOnEnter;
	}

	public boolean isSortingAllowed() {
		return sortingAllowed;
	}

	/**
	 * @param editingAllowed
	 */
	public void setEditingAllowed(boolean editingAllowed) {
		this.editingAllowed = editingAllowed;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.setEditingAllowed(enabled);
		// Only editing follows the flag here and the table itself stays enabled;
		// setEnabledCompletely disables both.
		super.setEnabled(true);
	}

	public void setEnabledCompletely(boolean enabled) {
		this.setEditingAllowed(enabled);
		super.setEnabled(enabled);
	}

	public void setSortingAllowed(boolean sortingAllowed) {
		this.sortingAllowed = sortingAllowed;

		// All sort markers and criteria are cleared; no sort() call follows here.
		if (!sortingAllowed) {
			ABSTableSorter tableSorter = (ABSTableSorter) getModel();
			ABSHeaderValue hv;
			for (int i = 0; i < dataModelColumns.length; i++) {
				if (dataModelColumns[i] != null) {
					hv = (ABSHeaderValue) dataModelColumns[i].getHeaderValue();
					if (hv.getSortIndex() != -1) {
						hv.setSortIndex(-1);
						tableSorter.removeSortingColumn(i); // model column
					}
				}
			}
		}
	}

	public void clearSortColumn(int column) {
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();
		ABSHeaderValue hv;
		if (dataModelColumns[column] != null) {
			hv = (ABSHeaderValue) dataModelColumns[column].getHeaderValue();
			if (hv.getSortIndex() != -1) {
				hv.setSortIndex(-1);
				tableSorter.removeSortingColumn(column); // model column
			}
		}
	}

	public void clearSortColumns(boolean clearSortingColumns) {
		if (clearSortingColumns) {
			ABSTableSorter tableSorter = (ABSTableSorter) getModel();
			ABSHeaderValue hv;
			for (int i = 0; i < dataModelColumns.length; i++) {
				if (dataModelColumns[i] != null) {
					hv = (ABSHeaderValue) dataModelColumns[i].getHeaderValue();
					if (hv.getSortIndex() != -1) {
						hv.setSortIndex(-1);
						tableSorter.removeSortingColumn(i); // model column
					}
				}
			}
		}
	}

	/**
	 * Gets default search mode
	 * 
	 * @return int default search mode
	 */
	public int getSearchMode() {
		return searchMode;
	}

	/**
	 * Sets default search mode
	 * 
	 * @param searchMode
	 *            { SIMPLE_SEARCH, MULTIPLE_SEARCH}
	 */
	public void setSearchMode(int searchMode) {
		// Any other value is ignored and the current mode kept.
		if (!(searchMode == SIMPLE_SEARCH) && !(searchMode == MULTIPLE_SEARCH))
			return;

		this.searchMode = searchMode;
	}

	public Color getBackgroundAlt() {
		return backgroundAlt;
	}

	public void setBackgroundAlt(Color backgroundAlt) {
		// backgroundAlt must not be null, because ColorUIResource reads its RGB value.
		this.backgroundAlt = new ColorUIResource(backgroundAlt);
	}

	/*
	 * Overwrites JTable
	 */
	@Override
	public void setCellEditor(TableCellEditor anEditor) {
		super.setCellEditor(anEditor);

		if (anEditor != null && (anEditor instanceof DefaultCellEditor)) {
			DefaultCellEditor dce = (DefaultCellEditor) anEditor;
			// Pairs with removeEditor, which unregisters the listener, so a reused editor
			// component does not accumulate listeners across edits.
			dce.getComponent().addPropertyChangeListener(this);
		}
	}

	@Override
	public void removeEditor() {
		TableCellEditor anEditor = getCellEditor();
		if (anEditor != null && (anEditor instanceof DefaultCellEditor)) {
			DefaultCellEditor dce = (DefaultCellEditor) anEditor;
			// The editor is read before super.removeEditor clears it.
			dce.getComponent().removePropertyChangeListener(this);
		}

		super.removeEditor();
	}

	/*
	 * Overwrites JTable
	 */
	@Override
	public void setModel(TableModel dataModel) {
		if (dataModel == null) {
			throw new IllegalArgumentException("Cannot set a null TableModel");
		}

		initialModel = dataModel;
		// dataModelColumns must be rebuilt before super.setModel, which can call
		// createDefaultColumnsFromModel and addColumn, both reading this array. The raw model
		// stays in initialModel while getModel() returns the ABSTableSorter wrapper; every cast to
		// ABSTableSorter in this class relies on that.
		initDataModelColumns();

		super.setModel(new ABSTableSorter(dataModel));
	}

	/*
	 * Overwrites JTable
	 */
	@Override
	public void setColumnModel(TableColumnModel columnModel) {
		if (columnModel == null) {
			throw new IllegalArgumentException("Cannot set a null ColumnModel");
		}

		/*
		 * very tricky to be sure that nothing happens before everything is set
		 * up: 1. init the columns 2. change the factory of the edit and render
		 * of all columns 3. set null the columnModel (important!)
		 */

		this.columnModel = columnModel;
		// initDataModelColumns looks columns up through getColumnModel, so the new model is
		// installed in the field first. TableColumn objects already in it are reused rather than
		// recreated.
		initDataModelColumns();
		// Clearing the field makes super.setColumnModel see a changed model, so it stores
		// columnModel and registers the table as its listener. Left equal, that call would do
		// neither.
		this.columnModel = null;

		super.setColumnModel(columnModel);
	}

	@Override
	public void addColumn(TableColumn aColumn) {
		int modelColumn = aColumn.getModelIndex();
		// The passed column only supplies a model index. The shared instance from dataModelColumns
		// is added instead, so the index must be below dataModelColumns.length.
		getColumnModel().addColumn(dataModelColumns[modelColumn]);
	}

	/*
	 * Overwrites JTable
	 */
	@Override
	public void createDefaultColumnsFromModel() {
		TableModel m = getModel();
		if (m != null) {
			// Remove any current columns
			TableColumnModel cm = getColumnModel();
			while (cm.getColumnCount() > 0) {
				cm.removeColumn(cm.getColumn(0));
			}

			// Create new columns from the data model info
			for (int i = 0; i < dataModelColumns.length; i++) {
				// Columns come from dataModelColumns rather than new TableColumn objects, so
				// renderers, editors and header values set per column survive this rebuild. Every
				// model column is shown again, including ones removed earlier.
				addColumn(dataModelColumns[i]);
			}
		}
	}

	/*
	 * Overwrites TableComponent.java
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// For dynamic models, a cell whose class differs from its column class gets the default
		// editor for the cell's class.
		if (initialModel instanceof IABSDynTableModel) {
			IABSDynTableModel dynTableModel = (IABSDynTableModel) initialModel;
			int modelRow = convertViewRowToModelRow(row);
			int modelColumn = convertColumnIndexToModel(column);

			if (!(dynTableModel.getCellClass(modelRow, modelColumn)).equals(initialModel.getColumnClass(modelColumn))) {
				return getDefaultEditor(dynTableModel.getCellClass(modelRow, modelColumn));
			}
		}

		return super.getCellEditor(row, column);

	}

	/*
	 * Overwrites TableComponent.java
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		JComponent tcr;
		int modelRow = convertViewRowToModelRow(row);
		int modelColumn = convertColumnIndexToModel(column);
		boolean activeRow = true;

		// For the extra rows added (not belonging to the initialModel)
		if (row >= initialModel.getRowCount()) {
			TableColumn tableColumn = getColumnModel().getColumn(column);
			TableCellRenderer renderer = tableColumn.getCellRenderer();
			if (renderer == null) {
				renderer = getDefaultRenderer(String.class);
			}

			tcr = (JComponent) renderer;

		} else {
			if (initialModel instanceof IABSDynTableModel) {
				IABSDynTableModel dynTableModel = (IABSDynTableModel) initialModel;
				if ((dynTableModel.getCellClass(modelRow, modelColumn)).equals(initialModel.getColumnClass(modelColumn))) {
					tcr = (JComponent) super.getCellRenderer(row, column);

				} else {
					tcr = (JComponent) getDefaultRenderer(dynTableModel.getCellClass(modelRow, modelColumn));
				}

			} else {
				tcr = (JComponent) super.getCellRenderer(row, column);
			}
		}

		boolean colorSet = (((tcr instanceof IABSColourCellRenderer) || (initialModel instanceof IABSBackColoredRowTableModel) || (initialModel instanceof IABSBackColourCellTableModel)) && row < initialModel
				.getRowCount());

		// Renderer components are shared between cells, so the background is set on every call;
		// otherwise the colour of the previously painted cell would remain. Even view rows use
		// backgroundAlt, odd rows the normal background.
		if (!colorSet) {
			if (row % 2 == 0) {
				tcr.setBackground(getBackgroundAlt());
			} else {
				tcr.setBackground(getBackground());
			}

		}

		// *****************************************************************************************************************
		// Companies cases
		// *****************************************************************************************************************

		// Active companies are set background color if defined
		if (initialModel instanceof IABSBackColoredRowTableModel && modelRow != -1) {
			Color c = ((IABSBackColoredRowTableModel) initialModel).getBackgroundColorForRow(modelRow);
			if (c != null) {
				tcr.setBackground(c);
			}
		}

		// Set for rows/column background color if defined
		if (initialModel instanceof IABSBackColourCellTableModel && modelRow != -1) {
			// set the color for specific cell (att normal color and modification
			// color)
			Color c = ((IABSBackColourCellTableModel) initialModel).getBackgroundColorForRowColumn(modelRow, modelColumn);
			if (c != null) {
				tcr.setBackground(c);
			}
		}

		// Inactive companies are set color to gray
		if (initialModel instanceof IABSActiveRowTableModel) {
			if (modelRow != -1) {
				activeRow = (((IABSActiveRowTableModel) initialModel).isRowActive(modelRow));
			}

			if (!activeRow) {
				tcr.setForeground(Color.gray);
			} else {
				tcr.setForeground(this.getForeground());
			}
		}

		// If the row has the foreground color defined
		if (initialModel instanceof IABSColoredRowTableModel) {
			Color c = ((IABSColoredRowTableModel) initialModel).getForegroundColorForRow(modelRow);
			if (c != null) {
				tcr.setForeground(c);
			} else {
				tcr.setForeground(this.getForeground());
			}
		}

		return (TableCellRenderer) tcr;
	}

	protected boolean shouldRowUseBoldFont(int row) {
		return false;
	}

	/*
	 * Overwrites JTable
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Object value = getValueAt(row, column);

		boolean isSelected = isCellSelected(row, column);

		// Set the current cell with a border. Normally this needs to be
		// done in the LnF, but those cannot be modified at runtime
		boolean rowIsAnchor = (selectionModel.getAnchorSelectionIndex() == row);
		// The focus border goes only on the anchor cell of both selection models, and only while
		// the table itself has focus.
		boolean colIsAnchor = (columnModel.getSelectionModel().getAnchorSelectionIndex() == column);
		boolean hasFocus = (rowIsAnchor && colIsAnchor) && hasFocus();

		Component c = renderer.getTableCellRendererComponent(this, value, isSelected, hasFocus, row, column);

		if ((c.getFont() != null) && shouldRowUseBoldFont(row)) {
			c.setFont(c.getFont().deriveFont(Font.BOLD));
		}

		// Alternate row color
		// Note: this color will be override in case of companies (different color background for
		// the registered
		boolean colorSet = (((c instanceof IABSColourCellRenderer) || (initialModel instanceof IABSBackColoredRowTableModel) || (initialModel instanceof IABSBackColourCellTableModel) || (initialModel instanceof StockQuantityTableModel)) && row < initialModel
				.getRowCount());

		// If the cell is not selected and the renderer is a boolean
		if (!isSelected && (value instanceof Boolean || value == null) && (!colorSet)) {
			// Only Boolean or null cells get the alternating colour again here. MyBooleanRenderer
			// sets its own background while rendering, and the other renderers were already
			// coloured in getCellRenderer.
			if (row % 2 == 0) {
				c.setBackground(getBackgroundAlt());
			} else {
				c.setBackground(getBackground());
			}
		}

		return c;
	}

	@Override
	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Object value = getValueAt(row, column);

		boolean isSelected = isCellSelected(row, column);
		Component comp = editor.getTableCellEditorComponent(this, value, isSelected, row, column);

		// patch for the first tab editing color:
		if (!(comp instanceof JABSDateField) && (comp.getFont() != null)) {
			// Editor components are shared, so the font is set to bold or plain on every call; a
			// JABSDateField keeps its font.
			if (this.shouldRowUseBoldFont(row)) {
				comp.setFont(comp.getFont().deriveFont(Font.BOLD));
			} else {
				comp.setFont(comp.getFont().deriveFont(Font.PLAIN));
			}
		}

		// Tabbing from editing cell goes to table if nothing else to tab to
		if (comp instanceof JComponent) {
			JComponent jComp = (JComponent) comp;
			if (jComp.getNextFocusableComponent() == null) {
				// Tabbing out of the editor returns to the table when no other target is set.
				jComp.setNextFocusableComponent(this);
			}
		}
		// The whole text is selected so the first typed character replaces the value instead of
		// being appended.
		if (comp instanceof JTextField) {
			((JTextField) comp).selectAll();
		}
		comp.requestFocusInWindow();

		return comp;
	}

	/**
	 * Returns the model row index for a view row index.
	 */
	public int convertViewRowToModelRow(int viewRow) {
		// Bounds use the raw model's count, so extra rows and -1 (no selection) both map to -1.
		// sort() and mouseClickedOnHeader pass getSelectedRow() straight in.
		if ((viewRow < 0) || (viewRow >= initialModel.getRowCount()))

			return -1;

		return ((ABSTableSorter) getModel()).getModelRow(viewRow);
	}

	/**
	 * Returns the view row index for a model row index.
	 */
	public int convertModelRowToViewRow(int modelRow) {
		if ((modelRow < 0) || (modelRow >= initialModel.getRowCount()))

			return -1;

		return ((ABSTableSorter) getModel()).getViewRow(modelRow);
	}

	/**
	 * Returns the model index iterator. It starts with the current selected row
	 * so you can have a cyclic iterator.
	 */
	public IndexIterator getModelIndexIterator() {
		// With no selection, the iterator starts at row 0.
		if (getSelectedRow() == -1) {
			return ((ABSTableSorter) getModel()).getIterator(0);

		} else {
			return ((ABSTableSorter) getModel()).getIterator(getSelectedRow());
		}
	}

	/**
	 * Initializes the table.
	 */
	protected void initTable() {
		setAutoscrolls(true);
		// Column widths stay fixed and a wide table scrolls horizontally. Single selection also
		// makes selectAll a no-op.
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		setDefaultRenderer(Timestamp.class, new TimestampRenderer());
		setDefaultRenderer(Double.class, new AmountCellRenderer());
		setDefaultRenderer(Float.class, new AmountCellRenderer());
		setDefaultRenderer(Boolean.class, new MyBooleanRenderer());
		setDefaultRenderer(Time.class, new TimeRenderer());
		setDefaultRenderer(ABSDouble.class, new AmountCellRenderer());
		setIntercellSpacing(new Dimension(1, 1));

		// Typing on a cell starts editing and moves the focus into the editor component.
		setSurrendersFocusOnKeystroke(true);

		// Add listener for sorting columns
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					mouseClickedOnHeader(e);
				}
			}
		});

		getTableHeader().setDefaultRenderer(new ABSTableHeaderRenderer());

		requestFocusOnEditStop = null;

		configureEditors();
		// Runs again after the super constructor because the field initializers cleared
		// dataModelColumns. The columns already in the column model are reused here.
		initDataModelColumns();

		// With this JTable client property, losing focus stops the edit instead of leaving the
		// editor open.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	public void setCellRenderer(int modelColumn, TableCellRenderer tcr) {
		TableColumn tc = getDataModelColumn(modelColumn);
		// modelColumn must name an existing model column, since getDataModelColumn returns null
		// otherwise.
		tc.setCellRenderer(tcr);
	}

	public void setCellEditor(int modelColumn, TableCellEditor tce) {
		TableColumn tc = getDataModelColumn(modelColumn);
		tc.setCellEditor(tce);
	}

	private void configureEditors() {
	}

	private void configureTextField(JTextField textField) {
		textField.setToolTipText(res.getString("txtPress_enter_to_start_editing"));
	}

	protected void initDataModelColumns() {
		if (initialModel == null) {
			return;
		}

		// Create new columns from the data model info
		TableModel tableModel = initialModel;

		dataModelColumns = new TableColumn[tableModel.getColumnCount()];

		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			TableColumn tc;
			// A column already in the column model is reused, keeping its width, renderer and
			// editor. Only model columns that are not shown get a new TableColumn.
			int viewIndex = convertColumnIndexToView(i);
			if (viewIndex == -1) {
				tc = new TableColumn(i);
				if (tableModel.getColumnClass(i).equals(Timestamp.class)) {
					// Only newly created columns get this width; reused columns keep theirs.
					tc.setPreferredWidth(150);
				}
			} else {
				tc = getColumnModel().getColumn(viewIndex);
			}

			Class columnClass = tableModel.getColumnClass(i);
			if (ABSRBBtnGroupModel.class.isAssignableFrom(columnClass)) {
				try {
					// Column classes implementing ABSRBBtnGroupModel are instantiated through
					// their no-argument constructor only to obtain a renderer. If that fails, the
					// renderer is cleared and the default renderer for the column class applies.
					ABSRBBtnGroupModel rbBtnGroupModel = (ABSRBBtnGroupModel) columnClass.newInstance();
					tc.setCellRenderer(rbBtnGroupModel.createTableCellRenderer());
				} catch (Exception ex) {
					ex.printStackTrace();
					tc.setCellRenderer(null);
				}
			}

			// the first value is the string value to be displayed in the header
			tc.setHeaderValue(new ABSHeaderValue(tableModel.getColumnName(i)));
			dataModelColumns[i] = tc;
		}
	}

	@Override
	protected void configureEnclosingScrollPane() {
		super.configureEnclosingScrollPane();

		Container p = getParent();
		if (p instanceof JViewport) {
			p.addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {
					viewportResized(e);
					getTableHeader().repaint();
				}
			});
		}
	}

	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		int currentRowIndex = getSelectedRow();

		// Clicks on rows past the raw model's count keep the current row but still change the
		// column.
		if (rowIndex >= initialModel.getRowCount()) {
			super.changeSelection(currentRowIndex, columnIndex, toggle, extend);
		} else {
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
		}

	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);

		// If all the rows are deleted
		if (this.getRowCount() <= 0 || this.getColumnCount() <= 0)
			return;

		// If we are still selecting and the selection is
		// not yet finished
		if (e.getValueIsAdjusting()) {
			return;
		}

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();

		if (!lsm.isSelectionEmpty()) {
			// Find out which indexes are selected.
			int selectedRow = lsm.getLeadSelectionIndex();

			// With no column selected, the first column's rectangle is used, so the row still
			// scrolls into view.
			int selectedCol = Math.max(getSelectedColumn(), 0);

			// Scroll the table so that the selected rows can be seen
			// Usage: scrollRectToVisible(Rectangle aRect)

			// The rectangle is in the coordinate system of the table
			// so let's set the rectangle to have the x and y
			// coordinate of the table as origin
			// the width
			Rectangle rowRect;
			rowRect = getCellRect(selectedRow, selectedCol, false);

			if (rowRect != null) {
				scrollRectToVisible(rowRect);
			}

		}

	}

	/**
	 * Add sort criteria for a particular model column.
	 * 
	 * @param modelColumn
	 *            The column to add the sorting to.
	 * @param ascending
	 *            If the sorting is done on ascending or descending.
	 * @param append
	 *            For the column sorting, set to true if more column sorting are
	 *            done in the same time; otherwise use false.
	 */
	public void addSortCriteria(int modelColumn, boolean ascending, boolean append) {
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();
		ABSHeaderValue hv;

		hv = (ABSHeaderValue) dataModelColumns[modelColumn].getHeaderValue();
		if (!append) {
			for (int i = 0; i < dataModelColumns.length; i++) {
				if (dataModelColumns[i] != null) {
					ABSHeaderValue hv1 = (ABSHeaderValue) dataModelColumns[i].getHeaderValue();
					hv1.setSortIndex(-1);
				}
			}
			// Without append, every marker is cleared and this column becomes the only criterion,
			// at position 0.
			hv.setSortIndex(0);
		} else {
			// Appended criteria take the next position: with two columns sorted, the new one gets
			// index 2 and its header shows 3.
			hv.setSortIndex(tableSorter.getSortingColCount());
		}

		hv.setAscending(ascending);

		tableSorter.addSortingColumn(modelColumn, ascending, append);

	}

	/**
	 * Update the sort criteria for the selected column.This method is used when
	 * clicking on the column header.
	 * 
	 * @param viewColumn
	 *            This is the view column which calls this.
	 * @param append
	 *            When calling this method the column's index for sorting is
	 *            added. The selected must have at least one column sorted.
	 * @return returns the ascending ore descending property of the sorting
	 *         column. False indicates descending.
	 */
	public boolean updateSortCriterias(int viewColumn, boolean append) {
		return (updateSortCriterias(viewColumn, append, true));
	}

	/**
	 * Update the sort criteria for the selected column.This method is used when
	 * clicking on the column header.
	 * 
	 * @param viewColumn
	 *            This is the view column which calls this.
	 * @param append
	 *            When calling this method the column's index for sorting is
	 *            added. The selected must have at least one column sorted.
	 * @param ascending
	 *            Set to true for ascending order of sorting; otherwise use
	 *            false.
	 * @return returns the descending ore ascending property of the search.
	 * 
	 *         false means "desc"; true "asc".
	 */

	public boolean updateSortCriterias(int viewColumn, boolean append, boolean ascending) {

		// An invalid view column index is logged and no sorting is changed
		TableColumn column = null;
		// An out-of-range view column is logged, returns false and leaves the sort unchanged.
		try {
			column = getColumnModel().getColumn(viewColumn);
		} catch (ArrayIndexOutOfBoundsException e) {
			column = null;
			ExceptionHandler.handleWithLogOnly(e, "Column not found for index " + viewColumn);
		}

		if (column == null) {
			return false;
		}

		ABSHeaderValue hv = (ABSHeaderValue) column.getHeaderValue();

		// model column
		int dataColumn = convertColumnIndexToModel(viewColumn);
		return (updateSortCriteriasForModelColumn(hv, dataColumn, append, ascending));
	}

	/**
	 * Update the sort criteria based on the column header from a specific
	 * column index. If the column header already exists then toggle the sorting
	 * direction on a descending order. If the column header is new add new
	 * sorting column on the last sort column.
	 * 
	 * @param dataModelColumn
	 *            this is the column index from the database or table model.
	 * @param append
	 *            To disable the rest of the sorting set this to false.
	 * @param ascending
	 *            To sort descending and asc tun ascending set false on this.
	 * @return returns true as column or sorting changed the validity and false
	 *         if the sorting direction is back to the initial position (for
	 *         example: the sorting toggles from desc -> none).
	 */
	public boolean updateSortCriteriasForModelColumn(int dataModelColumn, boolean append, boolean ascending) {
		// This throwaway header value has sort index -1, so it always takes the adding path. The
		// column is appended, or made the only criterion without append, but no column header
		// shows the new marker.
		ABSHeaderValue hv = new ABSHeaderValue("_");
		hv.setSortIndex(-1);

		return (updateSortCriteriasForModelColumn(hv, dataModelColumn, append, ascending));
	}

	/**
	 * Private method to update the sorting.
	 * 
	 * @param hv
	 *            The header value. this contains the sort index and the
	 *            ascending flag.
	 * @param dataColumn
	 *            the column index from the database or table model.
	 * @param append
	 *            To disable the rest of the sorting set this to false.
	 * @param ascending
	 *            To sort descending and asc tun ascending set false on this.
	 * @return
	 */
	private boolean updateSortCriteriasForModelColumn(ABSHeaderValue hv, int dataColumn, boolean append, boolean ascending) {
		// With ascending true, header clicks cycle a column through none, ascending, descending
		// and back to none. Returns false only for the step from descending to none, which
		// mouseClickedOnHeader uses to skip masterTable.actionBeforeSort.
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();

		/*
		 * If the column was already selected as sorting column for the table
		 * and the sorting is descending remove it from the sorting
		 */
		if (hv.getSortIndex() != -1 && hv.isAscending() == false)

		{
			// Later criteria close the gap: with indices 0, 1 and 2, removing 1 moves the former 2
			// to 1.
			for (int i = 0; i < dataModelColumns.length; i++) {
				if (dataModelColumns[i] != null) {
					ABSHeaderValue hv1 = (ABSHeaderValue) dataModelColumns[i].getHeaderValue();

					/*
					 * Remove from the sorting order the column and establish
					 * the new order
					 */
					if (hv1.getSortIndex() > hv.getSortIndex())
						hv1.setSortIndex(hv1.getSortIndex() - 1);
				}
			}

			hv.setSortIndex(-1);
			tableSorter.removeSortingColumn(dataColumn); // model column
			return false;
		}

		/*
		 * If the column is sorted on asc (ascending, descending is ok) then for
		 * a valid user experience we should toggle the asc -> desc. In order to
		 * add a new sorting column another column should be sorted based on the
		 * cell value.
		 */
		if (hv.getSortIndex() != -1 && hv.isAscending() == true) {
			hv.setAscending(false);
			// Changing the direction keeps the column's position in the sort order.
			tableSorter.changeSortingDirection(dataColumn);
			return true;
		}

		if (!append) {
			for (int i = 0; i < dataModelColumns.length; i++) {
				if (dataModelColumns[i] != null) {
					ABSHeaderValue hv1 = (ABSHeaderValue) dataModelColumns[i].getHeaderValue();
					hv1.setSortIndex(-1);
				}
			}

			hv.setSortIndex(0);
		} else {
			hv.setSortIndex(tableSorter.getSortingColCount());
		}

		hv.setAscending(ascending);
		tableSorter.addSortingColumn(dataColumn, ascending, append);

		return true;
	}

	/**
	 * It applies the current sorting or filtering to the table data model. This
	 * can be used at the beginning of the class, if a sorting is expected and
	 * also in the code to do a sorting before operation (like delete).
	 */
	public void sort() {
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();

		// The selection is captured as a model row before sorting so the same row can be found
		// again after the rows move.
		int viewRow = getSelectedRow();
		int modelRow = convertViewRowToModelRow(viewRow);
		int viewColumn = getSelectedColumn();
		boolean editing = isEditing();
		// Editing is stopped first so the typed value reaches the model before the rows are
		// reordered. The editor is reopened afterwards on the same view column.
		if (editing) {
			editingStopped(new ChangeEvent(this));
		}

		// The ABSTableSorter now sorts all the columns present in the data model
		// no matter what is displayed in the original table
		// this is necessary for future keyed search on firstVisibleColumn
		tableSorter.sort();

		// Keep the selected row when sorting or filtering
		viewRow = convertModelRowToViewRow(modelRow);
		// -1 when nothing was selected or the row is no longer shown; no row selection is set
		// then.
		if (viewRow != -1) {
			setRowSelectionInterval(viewRow, viewRow);
		}
		if (viewColumn != -1) {
			setColumnSelectionInterval(viewColumn, viewColumn);
		}
		if (editing && viewRow != -1 && viewColumn != -1) {
			editCellAt(viewRow, viewColumn);
		}

		// Notify all interested listeners
		fireSortingChangeListeners();
	}

	/**
	 * Sorts the table based on the header value.
	 */
	public void mouseClickedOnHeader(MouseEvent e) {
		// Only single clicks count. The second event of a double click has count 2 and is ignored,
		// so the column does not toggle twice.
		if (e.getClickCount() != 1)
			return;

		if (!isSortingAllowed()) {
			return;
		}

		int viewColumn = getColumnModel().getColumnIndexAtX(e.getX());
		if (viewColumn == -1) {
			return;
		}

		// Ctrl-click appends the column to the existing criteria instead of replacing them.
		boolean append = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
		int selRow = convertViewRowToModelRow(getSelectedRow());
		boolean bOk = updateSortCriterias(viewColumn, append);
		getTableHeader().repaint();

		// Skipped when the click removed the column from the sort (bOk false).
		if (masterTable != null && bOk) {
			masterTable.actionBeforeSort();
		}

		// do sort
		sort();

		// sort() already restores the selection; this repeats it from the row captured before the
		// criteria changed.
		int viewRow = convertModelRowToViewRow(selRow);
		if (viewRow != -1) {
			setRowSelectionInterval(viewRow, viewRow);
		}

		if (alwaysGrabFocus) {
			requestFocus();
		}
	}

	public void addSortingChangeListener(SortingChangeListener scl) {
		// The list is created lazily; firing with no listeners does nothing.
		if (sortingChangeListeners == null)
			sortingChangeListeners = new ArrayList();

		sortingChangeListeners.add(scl);
	}

	public void removeSortingChangeListener(SortingChangeListener scl) {
		if (sortingChangeListeners == null)
			sortingChangeListeners = new ArrayList();

		sortingChangeListeners.remove(scl);
	}

	protected void fireSortingChangeListeners() {
		if (sortingChangeListeners == null)
			return;

		SortingChangeListener scl;
		Iterator it = sortingChangeListeners.iterator();
		while (it.hasNext()) {
			scl = (SortingChangeListener) it.next();
			// Each listener gets its own ChangeEvent with this table as its source.
			scl.sortingChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Executes a simple search and sets the focused row on the searched row
	 * 
	 * @param searchMask
	 * @return the row number if found, -1 otherwise
	 */
	public int simpleSearch(String searchMask) {
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();
		int index = -1;
		// Simple search works only on the first sorted column. Without any sorted column it
		// returns -1.
		int searchColumn = tableSorter.getFirstSortingCol();

		if (searchColumn == -1) {
			return -1;
		}

		Class type = tableSorter.getColumnClass(searchColumn);
		// Date and Boolean columns are not searched.
		if (Date.class.isAssignableFrom(type)) {
			// If the first sorted column is of date type
			// and the column is filled in
			// do nothing now
			// TODO: implement the search on date type
			return -1;
		}

		if (Boolean.class.isAssignableFrom(type)) {
			return -1;
		}

		// Repeating the same mask, ignoring case, continues from the last hit: findRow gets one
		// more than the row found last time. A different or null mask restarts at 0.
		if (searchMask != null && searchMask.equalsIgnoreCase(prevCharacterSimpleSearch)) {
			prevIndexSimpleSearch++;
		} else {
			prevIndexSimpleSearch = 0;
		}
		prevCharacterSimpleSearch = searchMask;

		index = tableSorter.findRow(searchMask, prevIndexSimpleSearch);

		if (index != -1) {
			prevIndexSimpleSearch = index;
			setRowSelectionInterval(index, index);

		} else if (getSearchMode() == MULTIPLE_SEARCH) { // show error message box
			// The message box appears only in MULTIPLE_SEARCH mode; in SIMPLE_SEARCH a miss is
			// silent.
			JOptionPane.showMessageDialog(this.getParent(), tableSorter.getColumnName(searchColumn) + " " + searchMask + " " + res.getString("msgNot_found"), res.getString("msgError"),
					JOptionPane.ERROR_MESSAGE);
		}

		return index;
	}

	/**
	 * Executes multiple search and sets the focused row on the searched row
	 */
	public int multipleSearch() {
		Object searchField;
		Object searchMask;

		ABSTableSorter tableSorter = (ABSTableSorter) getModel();
		int firstSortedColumn = tableSorter.getFirstSortingCol();

		// Multiple search uses the selected column, not the sorted one. Without a selected column
		// it warns and stops.
		int selectedViewColumn = getSelectedColumn();

		if (selectedViewColumn == -1) {
			JOptionPane.showMessageDialog(this.getParent(), res.getString("msgThere_is_no_column_selected"), res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
			return -1;
		}

		int searchColumn = convertColumnIndexToModel(selectedViewColumn);

		Class type = tableSorter.getColumnClass(searchColumn);
		// Only Number, String, StringAsNumber and Date columns, including their subclasses, can be
		// searched.
		if (!(Number.class.isAssignableFrom(type)) && !(String.class.isAssignableFrom(type)) && !(StringAsNumber.class.isAssignableFrom(type)) && !(Date.class.isAssignableFrom(type))) {
			JOptionPane.showMessageDialog(this.getParent(), res.getString("msgYou_can_search_only"), res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
			return -1;
		}

		// getMask later casts searchField to the type matching the column class, so the two must
		// agree.
		if (Date.class.isAssignableFrom(type)) {
			searchField = new JABSDateField();
		} else {
			searchField = new JTextField();
		}

		Object[] message = new Object[2];

		// The message array shows the label and the input field stacked in the dialog.
		message[0] = "Enter " + tableSorter.getColumnName(searchColumn);

		message[1] = searchField;

		String hlpYes = res.getString("btnFindNext");
		try {
			if ((hlpYes == null) || hlpYes.equals("")) {
				throw new java.util.MissingResourceException("btnFindNext", "btnFindNext",

				"btnFindNext");
			}
		} catch (java.util.MissingResourceException iae) {
			ExceptionHandler.handle(iae, "btnFindNext");
		}

		String hlpNo = res.getString("btnNo");
		try {
			if ((hlpNo == null) || hlpNo.equals("")) {
				throw new java.util.MissingResourceException("btnNo", "btnNo", "btnNo");
			}
		} catch (java.util.MissingResourceException iae) {
			ExceptionHandler.handle(iae, "btnNo");
		}

		Object[] optionsYesNo = { hlpYes, hlpNo };

		// Only the first button returns 0. Any other button, or closing the dialog, cancels the
		// search.
		int nRet = JOptionPane.showOptionDialog(this.getParent(), message, res.getString("msgQuick_search"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, optionsYesNo,
				optionsYesNo[0]);

		if (nRet != 0) { // "No" selected, cancel search
			return -1;
		}

		searchMask = null;

		searchMask = getMask(searchField);

		if (searchMask == null) { // cancelled
			return -1;
		}

		/*
		 * If the search is made on a column not sorted or after a date field
		 * then that column is cleared for sort and a new simple sort is made on
		 * the selected column. This is useful to have the same display when
		 * sorting on a column and doing a search. In reverse, all can use the
		 * date field for search that's why the sorting should be changed.
		 */
		if (searchColumn != firstSortedColumn && this.isSortingAllowed()) {
			// Searching a column that is not the first sort column re-sorts on it alone, so hits
			// follow that column's order, unless sorting is disabled.
			addSortCriteria(searchColumn, true, false);
			getTableHeader().repaint();
			sort();
		}

		/*
		 * Search in the table starting with the next row after the selected one
		 * and ending with the row before current selection. If no row is found
		 * then the search for this option is exhausted for this column.
		 */
		int lineStart = getSelectedRow() + 1;
		// The search runs from the row after the selection to the end, then wraps from row 0 up to
		// and including the row that was selected. With no selection, the first pass starts at row
		// 0.
		int i = lineStart;
		boolean searchInGrid = true;
		int lineFound1 = -1;
		int lineFound2 = -1;
		while (searchInGrid) {
			/*
			 * The first return shows if the found values are in board. The
			 * second value indicates if there are some rows to the top of the
			 * table (from 0 row to the current row - 1).
			 */
			lineFound1 = getFoundIndex(i, getModel().getRowCount(), searchColumn, message, optionsYesNo, searchField);
			if (lineFound1 == -1) { // user want to exit
				return -1;
			}

			// A positive value means the user changed the search text at a hit. The search
			// restarts from the row after that hit, using the new text.
			if (lineFound1 > 0) { // found the search
				i = lineFound1;
				lineStart = i;
				continue;
			}

			lineFound2 = getFoundIndex(0, lineStart - 1, searchColumn, message, optionsYesNo, searchField);
			if (lineFound2 == -1) {// user want to exit
				return -1;
			}

			if (lineFound2 > 0) { // found the search
				i = lineFound2;
				lineStart = i;
				continue;
			}

			searchInGrid = false;
		}

		if (getSearchMode() == MULTIPLE_SEARCH) { // Show the message box only when searching
			// -2 from either pass means at least one hit was shown; a closing warning follows.
			if (lineFound1 == -2 || lineFound2 == -2) { // search text found
				JOptionPane.showMessageDialog(this.getParent(), res.getString("msgSearchFinish"), res.getString("msgError"), JOptionPane.WARNING_MESSAGE);
			}

			// Both passes returned 0, so nothing matched. The mask is read again to build the
			// message.
			if (lineFound1 == 0 && lineFound2 == 0) {// no text found
				searchMask = getMask(searchField);

				if (searchMask == null) { // cancelled
					return -1;
				}

				String searchText = "";
				if ((tableSorter.getColumnName(searchColumn)).equalsIgnoreCase("Customer Number")) {
					try {
						// For the column named here, a numeric mask is shown without decimals, so
						// 1234.0 becomes "1234". Text that does not parse falls back to
						// getMaskString.
						searchText = (int) Double.parseDouble(searchMask.toString()) + "";

					} catch (NumberFormatException e) {
						/**
						 * the search text is given in alphanumeric format &
						 * the actual search mask is a number
						 */
						searchText = getMaskString(searchMask);
					}

				} else {
					searchText = getMaskString(searchMask);
				}
				JOptionPane.showMessageDialog(this.getParent(), tableSorter.getColumnName(searchColumn) + " " + searchText + " " + res.getString("msgNot_found"), res.getString("msgError"),
						JOptionPane.ERROR_MESSAGE);
			}
		}

		// On success, returns the selected row, which is the last hit shown; otherwise -1.
		if (lineFound1 == -2 || lineFound2 == -2) { // search text found
			return getSelectedRow();
		}

		return -1;
	}

	/**
	 * Get the mask to search the text from the user field
	 */
	private Object getMask(Object searchField) {
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();
		int selectedViewColumn = getSelectedColumn();
		// The column is derived from the current selection, not from a parameter, so the selected
		// column must not change while a search runs.
		int searchColumn = convertColumnIndexToModel(selectedViewColumn);

		Class type = tableSorter.getColumnClass(searchColumn);

		Object searchMask = null;
		if (Date.class.isAssignableFrom(type)) {
			searchMask = ((JABSDateField) searchField).getSQLDate();
		} else if (Number.class.isAssignableFrom(type)) {
			try {
				// Number columns are searched with a Double. Text that does not parse shows an
				// error and returns null, which callers treat as a cancel.
				searchMask = new Double(((JTextField) searchField).getText());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this.getParent(), res.getString("msgThe_number_you_typed_is_invalid"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
		} else if (StringAsNumber.class.isAssignableFrom(type)) {
			searchMask = new StringAsNumber(((JTextField) searchField).getText());

			// String is the default class
		} else {
			searchMask = ((JTextField) searchField).getText();
		}
		return searchMask;
	}

	private String getMaskString(Object searchMask) {
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();
		int selectedViewColumn = getSelectedColumn();
		int searchColumn = convertColumnIndexToModel(selectedViewColumn);

		Class type = tableSorter.getColumnClass(searchColumn);

		String searchText = "";
		if (Date.class.isAssignableFrom(type)) {
			searchText = DateFormat.getDateInstance().format(searchMask);
		} else if (Number.class.isAssignableFrom(type)) {
			if (((Number) searchMask).doubleValue() == ((Number) searchMask).longValue()) {
				searchText = NumberFormat.getIntegerInstance().format(searchMask);
			} else {
				searchText = NumberFormat.getInstance().format(searchMask);
			}
		} else {
			searchText = searchMask.toString();// we suppose that it's a string
		}
		return searchText;
	}

	/*
	 * Searches the rows from lineStart to lineEnd, selecting each found row and
	 * asking the user whether to continue.
	 * 
	 * @return the row after the last found one if the search text was changed,
	 * -2 if at least one row was found, 0 if no row was found and -1 when the
	 * user wants to exit before the end of the search
	 */
	private int getFoundIndex(int lineStart, int lineEnd, int searchColumn, Object[] message, Object[] optionsYesNo, Object searchField) {
		int index = 0;

		ABSTableSorter tableSorter = (ABSTableSorter) getModel();

		boolean lineFound = false;
		Object searchMask = null;

		searchMask = getMask(searchField);

		Object saveSearchMask = searchMask;
		// index starts at 0, so the loop runs whenever the range is not empty. A miss (-1) or a
		// hit past lineEnd ends it.
		while (lineStart <= lineEnd && index != -1 && index <= lineEnd) {
			// With sorting allowed, findRowFromLine is called without a column; otherwise the
			// search column is passed explicitly.
			if (this.isSortingAllowed()) {
				index = tableSorter.findRowFromLine(searchMask, lineStart);

			} else {
				index = tableSorter.findRowFromLine(searchMask, lineStart, searchColumn);
			}

			/*
			 * If it found the search after the end line then this shouldn't be
			 * taken into account.
			 */
			if (index != -1 && index <= lineEnd) {
				if (lineFound == false) {
					lineFound = true;
				}

				// The next lookup starts after this hit.
				lineStart = index + 1;
				setRowSelectionInterval(index, index);
				int nRet = JOptionPane.showOptionDialog(this.getParent(), message, res.getString("msgQuick_search"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, optionsYesNo,
						optionsYesNo[0]);

				if (nRet != 0) { // "No" selected, cancel search
					return -1;
				}

				searchMask = getMask(searchField);
				if (searchMask == null) { // cancelled
					return -1;
				}

				// A changed mask hands control back to multipleSearch, with the row after this hit
				// as the new start.
				if (!searchMask.equals(saveSearchMask)) { // search text changed
					return lineStart;
				}
			}
		}

		if (lineFound == true) {
			return -2;
		}

		return 0;
	}

	/**
	 * Let's simple search on the first sorted column.
	 * 
	 * @param e
	 */

	public void keyTypedForSearch(KeyEvent e) {
		// Ctrl combinations are left to their key bindings, and only letters and digits start a
		// search.
		if (e.isControlDown()) {
			return;
		}
		char ch = e.getKeyChar();
		if (!Character.isLetterOrDigit(ch)) {
			return;
		}

		simpleSearch("" + ch);

		if (alwaysGrabFocus) {
			requestFocus();
		}
	}

	/**
	 * Notifies the table sorter of the number of rows that fit in the
	 * viewport.
	 * 
	 * @param e
	 *            The ComponentEvent of the resized viewport.
	 */
	public void viewportResized(ComponentEvent e) {
		// Integer division: a 400 pixel viewport with 16 pixel rows reports 25 rows, and a partly
		// visible row is not counted.
		int maxNoOfVisibleRows = e.getComponent().getHeight() / getRowHeight();
		ABSTableSorter tableSorter = (ABSTableSorter) getModel();
		tableSorter.setNoOfDisplayedRows(maxNoOfVisibleRows);

		revalidate();
	}

	/**
	 * Sets whether the table requests the focus after sorting or searching.
	 * 
	 * @param alwaysGrabFocus
	 *            Set to true to request the focus. Otherwise use false.
	 */
	public void setAlwaysGrabFocus(boolean alwaysGrabFocus) {

		this.alwaysGrabFocus = alwaysGrabFocus;
	}

	/**
	 * Tells whether the table requests the focus after sorting or searching.
	 * 
	 * @return Returns true if the table requests the focus; otherwise false.
	 */
	public boolean isAlwaysGrabFocus() {
		return alwaysGrabFocus;
	}

	/**
	 * Checks if the row is not from the data in the source table.
	 * 
	 * @param row
	 *            The row to check.
	 * @return Returns true if the row is a dummy value; otherwise false.
	 */

	public boolean isDummyRow(int row) {
		// True for rows past the raw model's count, which have no model row.
		return row >= initialModel.getRowCount();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// editingAllowed is checked before the model, so a disabled table refuses edits even on
		// editable cells.
		if (!editingAllowed) {
			return false;

		} else {
			return super.isCellEditable(row, col);
		}
	}

	public int getFirstEditableColumn(int row) {
		for (int column = 0; column < initialModel.getColumnCount(); column++) {
			// The raw model is asked with the row as given. Returns -1 when no column in that row
			// is editable.
			if (initialModel.isCellEditable(row, column)) {
				return column;
			}
		}
		// nothing editable
		return -1;
	}

	@Override
	public void setRowSelectionInterval(int min, int max) {
		// Nothing to select without a model
		if(initialModel == null) return;
		
		int viewRow = convertRowIndexToView(min);

		// The upper bound is the row sorter's view count when a RowSorter is set, otherwise the
		// raw model's count. An interval touching a row outside it is ignored entirely.
		int maxRows = initialModel.getRowCount();
		if (getRowSorter() != null) {
			maxRows = getRowSorter().getViewRowCount();
		}

		// Ignore rows outside the table
		if (min < 0 || min >= maxRows) {
			return;
		}

		if (max < 0 || max >= maxRows) {
			return;
		}

		super.setRowSelectionInterval(min, max);
		
		int viewColumn = getSelectedColumn();
		// With canChangeColumnOnEditing, the column moves to the row's first editable one when the
		// current one is not editable. It falls back to view column 0 when that column is hidden
		// or none is editable.
		if (canChangeColumnOnEditing) {
			int modelColum = convertColumnIndexToModel(viewColumn);
			if (!initialModel.isCellEditable(min, modelColum)) {
				modelColum = getFirstEditableColumn(min);
			}
			viewColumn = convertColumnIndexToView(modelColum);
			if (viewColumn == -1) {
				viewColumn = 0;
			}
			setColumnSelectionInterval(viewColumn, viewColumn);

		} else if (viewColumn == -1) {
			// Without a selected column, the first one is selected so the selection names a cell.
			setColumnSelectionInterval(0, 0);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Reached through the listeners added in setCellEditor, so the table reports "text"
		// changes while the user is still typing. It uses the same null and empty-text rules as
		// editingStopped.
		if (evt.getPropertyName() == "text") {
			int row = getEditingRow();
			int col = getEditingColumn();

			if (row == -1 || col == -1) {
				return;
			}

			// *** Notify listeners that the cell value has been changed if old
			// or new value is different ***

			// If the old value was null
			// and the new value is empty string then the value is not modified
			Object newValue = evt.getNewValue();
			Object oldValue = getValueAt(row, col);
			if (newValue.toString().equals("") && oldValue == null) {
				return;
			}

			// If the new value is the same as the old value and the old value
			// was not null then the value is not modified
			if (!newValue.equals(oldValue)) {
				firePropertyChange("text", false, true);
			}
		}
	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		boolean retValue = super.processKeyBinding(ks, e, condition, pressed);
		// Keys that no binding consumed, released while the table itself has focus and no editor
		// is open, feed the type-ahead search.
		if (!retValue && (condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) && hasFocus() && !pressed) {
			Component editorComponent = getEditorComponent();
			if (editorComponent == null && !e.isAltDown() && !e.isControlDown() && e.getID() == KeyEvent.KEY_RELEASED) {
				keyTypedForSearch(e);
			}
		}

		return retValue;
	}

	public void setIndexValidator(IndexValidator indexValidator) {
		((ABSTableSorter) getModel()).setIndexValidator(indexValidator);
	}

	/**
	 * Cleans up any resources which are hold by the model.
	 */
	public void actionDestroy() {
		for (int i = 0; i < dataModelColumns.length; i++) {
			// Editor and renderer are cleared only for columns that have an editor.
			if (dataModelColumns[i].getCellEditor() != null) {
				if (dataModelColumns[i].getCellEditor() instanceof ABSDataEntryField) {
					((ABSDataEntryField) dataModelColumns[i].getCellEditor()).actionDestroy();
				}
				dataModelColumns[i].setCellEditor(null);
				dataModelColumns[i].setCellRenderer(null);
			}
		}

		setDefaultRenderer(Timestamp.class, null);
		setDefaultRenderer(Double.class, null);
		setDefaultRenderer(Float.class, null);
		setDefaultRenderer(Boolean.class, null);
		setDefaultRenderer(Time.class, null);
		setDefaultRenderer(ABSDouble.class, null);

		// Detaches the sorter from the raw model, so the model no longer holds this table's sorter
		// as a listener.
		initialModel.removeTableModelListener((ABSTableSorter) dataModel);
	}

	/**
	 * Starts editing on the selected row, on the given column (model columns).
	 * Previous of this column must exists at least one column for this to
	 * apply.
	 * 
	 * @param columnIndex
	 *            The column to start editing.
	 */

	public void startEditing(int columnIndex) {
		this.requestFocus();
		int selectedRow = this.getSelectedRow();
		int column = this.convertColumnIndexToView(columnIndex);

		// Needs a view column after the first; for a hidden column or column 0 nothing happens.
		// Selecting the previous column first makes the second call a real change. The editor
		// found must be a NumberCellEditor.
		if (column > 0) {
			this.setColumnSelectionInterval(column - 1, column - 1);
			this.setColumnSelectionInterval(column, column);
			this.editCellAt(selectedRow, column);
			// Later edits of this cell start on a single click.
			NumberCellEditor rce = (NumberCellEditor) this.getCellEditor(selectedRow, column);
			rce.setClickCountToStart(1);
		}
	}

	/******************************************************************************************************************************************************************************
	 * The following methods are part of ABSTableHeaderRenderer class
	 ******************************************************************************************************************************************************************************/
	/**
	 * The class <code>ABSTableHeaderRenderer</code> extends JPanel and
	 * implements TableCellRenderer. This is used for table header renderer. The
	 * class has the capabilities to display independently the columns ordered
	 * for sorting in table.
	 */
	public static class ABSTableHeaderRenderer extends JPanel implements TableCellRenderer {
		/**
		 * The label for the table column header. This contains the name of the
		 * column.
		 */
		protected JLabel labelTitle = new JLabel();

		/**
		 * This represents the sorting index for a particular column from the
		 * table.
		 */
		protected JLabel labelSortInfo = new JLabel();

		/**
		 * For ascending order for sorting on column from table.
		 */
		protected transient Icon iconUp = new SortColumnIcon(true);

		/**
		 * For descending order for sorting on column from table.
		 */
		protected transient Icon iconDown = new SortColumnIcon(false);

		protected JLabel labelFilter = new JLabel();


		private ITableFilter tableFilter;

		private boolean rendererInit = true;
		private int originalHorizontalTextPosition;

		ABSTableHeaderRenderer() {
			try {
				// *******************************************************************************************************************************************
				// Label Title - center
				// *******************************************************************************************************************************************
				labelTitle.setHorizontalAlignment(SwingConstants.LEFT);

				// Position the text to the left of the icon
				// (avoiding space)
				labelTitle.setHorizontalTextPosition(SwingConstants.LEFT);

				labelTitle.setVerticalAlignment(SwingConstants.BOTTOM);
				labelTitle.setVerticalTextPosition(SwingConstants.BOTTOM);

				// *******************************************************************************************************************************************
				// Label Sort Info - east
				// *******************************************************************************************************************************************
				labelSortInfo.setAlignmentY(Component.TOP_ALIGNMENT);
				labelSortInfo.setHorizontalAlignment(SwingConstants.RIGHT);
				labelSortInfo.setHorizontalTextPosition(SwingConstants.RIGHT);
				labelSortInfo.setIconTextGap(0);
				labelSortInfo.setVerticalAlignment(SwingConstants.TOP);
				labelSortInfo.setVerticalTextPosition(SwingConstants.TOP);

				// *******************************************************************************************************************************************
				// Label Filter - west
				// *******************************************************************************************************************************************

				// Lable for filter icon
				labelFilter.setAlignmentY(Component.TOP_ALIGNMENT);
				labelFilter.setHorizontalAlignment(SwingConstants.LEFT);
				labelFilter.setHorizontalTextPosition(SwingConstants.LEFT);
				labelFilter.setIconTextGap(0);
				labelFilter.setText(" ");
				labelFilter.setVerticalAlignment(SwingConstants.TOP);
				labelFilter.setVerticalTextPosition(SwingConstants.TOP);

				setLayout(new BorderLayout());
				add(labelFilter, "West"); // Filter icon
				add(labelTitle, "Center");
				add(labelSortInfo, "East"); // Ascending/Descending icon

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public JLabel getLabelFilter() {
			return labelFilter;
		}

		public void setFilter(ITableFilter newFilter) {
			tableFilter = newFilter;
		}

		/*
		 * Overwrites JLabel.java
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if (table != null) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					setBackground(header.getBackground());
					labelTitle.setForeground(header.getForeground());
					labelTitle.setFont(header.getFont());
				}
			}

			try {
				ABSHeaderValue hv = (ABSHeaderValue) value;

				try {
					// Remember the initial text position of the title
					if (rendererInit) {
						// The title's text position is captured on the first render only, before
						// any change, and is reused to restore the filter label.
						originalHorizontalTextPosition = labelTitle.getHorizontalTextPosition();
						rendererInit = false;
					}

					// Show the filter icon when a filter is set
					table.convertColumnIndexToModel(column);
					// One renderer instance serves every column, so the filter icon depends only
					// on whether a filter is set, not on the column.
					if (tableFilter != null) {
						labelFilter.setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/funnel.png"));
						labelFilter.setHorizontalTextPosition(SwingConstants.TRAILING);
					} else {
						// Restore the initial text position
						labelFilter.setHorizontalTextPosition(originalHorizontalTextPosition);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				labelTitle.setText(hv.getColumnName());

				if (hv.getSortIndex() != -1) {
					// Sort positions are 0-based and the label is 1-based: index 0 shows "1".
					labelSortInfo.setText(hv.getSortIndex() + 1 + "");

					if (hv.isAscending()) {
						labelSortInfo.setIcon(iconUp);
					} else {
						labelSortInfo.setIcon(iconDown);
					}

				} else {
					labelSortInfo.setText("");
					labelSortInfo.setIcon(null);
				}

				setToolTipText(hv.getColumnName());

			} catch (Exception ex) {
				// A header value that is not an ABSHeaderValue ends here and is shown as plain
				// text without a sort number.
				labelSortInfo.setText("");
				labelTitle.setText(value == null ? null : value.toString());
			}

			// The next border must be provided by Look&Feel
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			return this;
		}
	}

	/**************************************************************************************************************************************************************************
	 * The following classes are part of ABSHeaderValue class
	 **************************************************************************************************************************************************************************/
	/**
	 * The class <code>ABSHeaderValue</code> is represents the value that can be
	 * displayed in a table header renderer. This is used to specify the column
	 * name and the order index when sorting in ascending/descending on this
	 * column.
	 * 
	 * @see JABSTableTrans.ABSTableHeaderRenderer
	 * 
	 * 
	 */
	public static class ABSHeaderValue {
		private String columnName;

		/**
		 * -1 means not sorted; otherwise this is the column's 0-based position among the sort
		 * criteria.
		 */
		private transient int sortIndex = -1;
		private transient boolean ascending = true;
		private transient boolean filtrable = false;

		private transient boolean filterSet = false;

		public ABSHeaderValue(String columnName) {
			this.columnName = columnName;
		}

		public String getColumnName() {
			return columnName;
		}

		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}

		public void setSortIndex(int sortIndex) {
			this.sortIndex = sortIndex;
		}

		public int getSortIndex() {
			return sortIndex;
		}

		public void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		public boolean isAscending() {
			return ascending;
		}

		public String toString() {
			// Renderers that fall back to toString show the column name.
			return columnName;
		}

		public void setFiltrable(boolean filtrable) {
			this.filtrable = filtrable;
		}

		public boolean isFiltrable() {
			return filtrable;
		}

		public void setFilterSet(boolean filterSet) {
			this.filterSet = filterSet;
		}

		public boolean isFilterSet() {
			return filterSet;
		}
	}

	/**************************************************************************************************************************************************************************
	 * The following methods are part of TimestampRenderer class
	 **************************************************************************************************************************************************************************/
	/**
	 * The class <code>TimestampRenderer</code> is a table cell renderer for
	 * Timestamp objects, extends DefaultTableCellRenderer
	 * 
	 * 
	 */
	protected static class TimestampRenderer extends DefaultTableCellRenderer {
		public TimestampRenderer() {
		}

		/*
		 * Overwrites JLabel.java
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			String str = null;
			// A null or non-date value makes format throw, which shows an empty cell. Dates use
			// the medium date and short time formats of the default locale.
			try {
				/*
				 * Sometimes we call this renderer with a date. Convert
				 * that to a date-time for display
				 */

				str = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(value);
			} catch (Exception ex) {
				str = "";
			}
			return super.getTableCellRendererComponent(table, str, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * The class <code>TimeRenderer</code> is a table cell renderer for Time
	 * objects, extends DefaultTableCellRenderer
	 * 
	 * 
	 */
	protected static class TimeRenderer extends DefaultTableCellRenderer {
		public TimeRenderer() {
		}

		/*
		 * Overwrites JLabel.java
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			String str = null;
			try {
				// Likewise, a value the format rejects shows an empty cell.
				str = ABSUtil.getDefaultTimeFormat().format(value);
			} catch (Exception ex) {
				str = "";
			}
			return super.getTableCellRendererComponent(table, str, isSelected, hasFocus, row, column);

		}
	}

	// ************************************************************************************************************
	// The following methods are part of MyBooleanRenderer class
	// ************************************************************************************************************
	/**
	 * The class <code>MyBooleanRenderer</code> is a table cell renderer for
	 * Boolean objects, extends JCheckBox
	 * 
	 * 
	 */
	private static class MyBooleanRenderer extends JCheckBox implements TableCellRenderer {
		public MyBooleanRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		/*
		 * Overwrites TableCellRenderer.java
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// The check box is reused for every Boolean cell, so its colours are reset on every
			// call.
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());

				if (table.getModel() instanceof ABSTableSorter &&
						(((ABSTableSorter) table.getModel()).getModel() instanceof IABSBackColoredRowTableModel) || (((ABSTableSorter) table.getModel()).getModel() instanceof IABSBackColourCellTableModel)) {
					int modelRow = ((ABSTableSorter) table.getModel()).getModelRow(row);
					int modelColumn = table.convertColumnIndexToModel(column);

					if (((ABSTableSorter) table.getModel()).getModel() instanceof IABSBackColoredRowTableModel) {
						setBackground(((IABSBackColoredRowTableModel) ((ABSTableSorter) table.getModel()).getModel()).getBackgroundColorForRow(modelRow));
					}
					if (((ABSTableSorter) table.getModel()).getModel() instanceof IABSBackColourCellTableModel) {
						setBackground(((IABSBackColourCellTableModel) ((ABSTableSorter) table.getModel()).getModel()).getBackgroundColorForRowColumn(modelRow, modelColumn));
					}
				} else {
					setBackground(table.getBackground());
				}
			}

			// Focus colours override the selection and row colours on the focused editable cell.
			if (hasFocus && table.isCellEditable(row, column)) {
				setForeground(UIManager.getColor("Table.focusCellForeground"));
				setBackground(UIManager.getColor("Table.focusCellBackground"));
			}

			// null shows as unchecked.
			setSelected((value != null && ((Boolean) value).booleanValue()));

			return this;

		}
	}

	@Override
	public void selectAll() {
		// selectAll is a no-op in single selection, the mode set by initTable.
		if (getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			return;
		}

		// With an empty model, nothing is selected.
		if (initialModel.getRowCount() != 0) {
			setRowSelectionInterval(0, initialModel.getRowCount() - 1);
		}
	}
}
