/*
 * Shows and loads the price lines of a general price list in an editable table, optionally
 * filtered by product group. Loading runs through getCollection, which builds selection criteria,
 * asks the app server's contract manager for the lines and rounds each price to the currency's
 * decimals. A refresh runs actionsBeforeRefresh, which records the selected row, then populate,
 * then actionsAfterRefresh, which reselects that row. The product group checkbox and combo box
 * exist only when a subclass's hasProductGroupSelection returns true. productGroupID keeps the
 * group of the last load so that picking the same group again does not reload.
 */
package obvatia.forms.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.product.ProductGroup;
import obvatia.forms.product.ProductGroupComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOActiveChildTableModel;
import obvatia.swing.table.AmountCellRenderer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Date;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;

public abstract class GenericPriceTable extends JABSTablePanel
{
	protected JCheckBox cbOnlyShowActive;
	
	protected int decimals;
	
	protected int priceType;
	
	protected AmountCellRenderer acr;
	
	protected ABSResourceBundle res;
	
	private JABSCheckBox cbProductGroup;
	
	private ProductGroupComboBox cmbProductGroup;
	
	Object deleted;

	/**
	 * Holds the ID of the product group used by the last server load, or -1 when none has been
	 * loaded or the defaults were reset.
	 */
	private long productGroupID = -1l;
	
	protected boolean hasTrade;

	/**
	 * The selected row
	 */
	private int selectedRow;

	public GenericPriceTable(JABSPresentationObject parentDataEntryForm)
	{
		this(parentDataEntryForm, true);
	}
	
	public GenericPriceTable(JABSPresentationObject parentDataEntryForm, boolean populateOnOpen)
	{
		super(false,
			  127,
			  false,
			  true,
			  populateOnOpen,
			  false);

		setTitle(res.getString("titleProducts"));

		setAccessLevel(parentDataEntryForm.getAccessLevel());
		setDelFromDatabase(true);
		setParentPresentationObject(parentDataEntryForm);
		setOneFaddingLabel();
		
		initialize();
	}
	
	private void initialize()
	{
		try {
			// Asks the app server whether the current business unit's plant has the "TRADE"
			// module; any exception during the lookup leaves hasTrade false.
			hasTrade = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "TRADE");
		}
		catch (Exception ex) {
			hasTrade = false;
		}
	}
	
	/**
	 * @return <code>true</code> if only active products may be shown
	 */
	protected boolean isAdditionalProductFilter()
	{
		// The Boolean.FALSE value is auto-unboxed to false; subclasses override this method to
		// change it.
		return Boolean.FALSE;
	}

	@Override
	protected void createAddToolPanel()
	{
		// res is assigned here and again in createHeaderPanel, so it is set whichever of the two
		// panels gets built.
		res = ABSResourceBundle.getBundle("GeneralPriceList_Res");
		
		addToolPanel = new JPanel();
		
		cbOnlyShowActive = new JCheckBox(res.getString("cbShow_active_only"));
		
		// Toggling this checkbox passes the active-only flag to the table model and repopulates
		// the table through MyItemListener.
		cbOnlyShowActive.addItemListener(new MyItemListener());
	
		addToolPanel.add(cbOnlyShowActive);
	}
	
	/**
	 * This is a hook for subclasses; when it returns false, no header is built and cbProductGroup
	 * and cmbProductGroup stay null, so setVisibleProductGroup and
	 * setEnabledAndUncheckedProductGroup need it to be true.
	 */
	protected boolean hasProductGroupSelection()
	{
		return false;
	}
	
	protected void putDefaults()
	{
		if (hasProductGroupSelection()) {			
			cbProductGroup.setSelected(true);
			// The checkbox can be toggled only while the parent form is in mode 2 or 3.
			cbProductGroup.setEnabled(getParentPresentationObject().getMode() == 2 ||
					getParentPresentationObject().getMode() == 3);
			cmbProductGroup.setEnabled(true);
			cmbProductGroup.setNotNull(true);
			cmbProductGroup.setSelectedItem(null);
			// Resetting to -1 makes the next combo box action reload without comparing group IDs.
			productGroupID = -1l;
		}
	}

	@Override
	public void dialogClosed()
	{
		super.dialogClosed();
				
		// After a dialog closes with the parent in mode 1 or 6, both product group controls are
		// disabled; the grid is refreshed in every case.
		if (hasProductGroupSelection() && (cmbProductGroup != null) && (getParentPresentationObject().getMode() == 1 ||
				getParentPresentationObject().getMode() == 6)) {			
			cbProductGroup.setEnabled(false);
			cmbProductGroup.setEnabled(false);						
		}
		
		actionRefreshGrid();
	}
	
	@Override
	protected void createHeaderPanel()
	{
		if (!hasProductGroupSelection()) {
			return;
		}

		res = ABSResourceBundle.getBundle("GeneralPriceList_Res");
		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		cbProductGroup = new JABSCheckBox(res.getString("lblProductGroup_Text"));
		cbProductGroup.setSelected(true);
		cbProductGroup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The combo box is enabled and required only while the checkbox is checked. Its
				// selection is cleared, so a checked box makes getCollection return null until a
				// group is picked.
				cmbProductGroup.setEnabled(cbProductGroup.isSelected());
				cmbProductGroup.setNotNull(cbProductGroup.isSelected());		
				cmbProductGroup.setSelectedItem(null);
				
				actionRefresh();
			}			
		});
		
		cmbProductGroup = ProductGroupComboBox.createComboBox();
		cmbProductGroup.refresh();
		cmbProductGroup.setNotNull(false);
		cmbProductGroup.setEnabled(true);
		cmbProductGroup.setSelectedItem(null);
		cmbProductGroup.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbProductGroup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{				
				// This reloads when nothing has been loaded yet, when the combo box is empty, or
				// when the chosen group differs from the last one loaded. For example, if group 12
				// was loaded, choosing 12 again does nothing, while choosing 15 reloads.
				if (productGroupID == -1l || 
					!hasProductGroupSelection() || 
					cmbProductGroup == null ||
					cmbProductGroup.getSelectedItem() == null ||	
					productGroupID != ((ProductGroup) cmbProductGroup.getSelectedItem()).getID())
					{					
						actionRefresh();					  
					}				
			}
		});
				
		headerPanel.add(cbProductGroup);
		headerPanel.add(cmbProductGroup);
	}
	
	@Override
	public void actionRefreshGrid()
	{
		// The selected row must be captured before populate replaces the rows, so that
		// actionsAfterRefresh can restore it.
		if (!actionsBeforeRefresh()) {
			return;
		}
		
		populate();
		
		actionsAfterRefresh();
		
	}
	
	/**
	 * Method used to determine which line is selected by the user.
	 * It is used in <code>actionsAfterRefresh</code>.
	 *
	 * @return <code>true</code> if the refresh should be fired,
	 *         <code>false</code> if the refresh should be canceled.
	 */
	@Override
	public boolean actionsBeforeRefresh()
	{
		// getMinSelectionIndex gives -1 when no row is selected.
		selectedRow = getTable().getSelectionModel().getMinSelectionIndex();
		return super.actionsBeforeRefresh();
	}

	@Override
	public void actionsAfterRefresh()
	{
		super.actionsAfterRefresh();
		// Reselect the previously selected row.
		getTable().getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
	}

	@Override
	public void populate()
	{		
		// The first call only turns on populate-on-focus without loading anything; every later
		// call reloads using the last selection criteria.
		if (!isPopulateOnFocus()) {
			setPopulateOnFocus(true);
		}
		else {
			populateLastSelectionCriteria();
		}
	}	

	/**
	 * Sets the number of fraction digits shown for prices.
	 * 
	 * @param decimals number of digits
	 */
	public void setNumberOfPriceDecimals(int decimals)
	{
		// The digit count reaches only the amount renderer, and only once that renderer exists.
		if (acr != null) {
			acr.setFractionDigits(decimals);	
		}		
	}

	@Override
	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		GeneralPriceList gpl = (GeneralPriceList)getParentObject();
		ProductGroup pg = null;

		if (gpl != null) {
			// A list with an ID of zero or less is served from its in-memory lines, without
			// calling the server.
			if (gpl.getID() <= 0) {
				return gpl.getPriceLines();
			}
			else {
				if (sc == null) {
					sc = new SelectionCriteria();
				}

				if (hasProductGroupSelection() && (cmbProductGroup != null)) {
					pg = (ProductGroup) cmbProductGroup.getSelectedItem();
					
					// With the group filter checked but no group chosen, this returns null instead
					// of loading lines for every group.
					if (cbProductGroup.isSelected()) {
						if (pg != null) {							
							sc.addCondition("productgroup_id", SelectionCriteria.EQUAL, Long.valueOf(pg.getID()), 9);
						}
						else {
							return null;
						}															
					}						
				}

				// For price types 1 to 4, an empty "memoryCheck" condition is added unless the
				// criteria already carry one, so reusing the same criteria does not add it twice.
				if ((gpl.getPriceType() == 1) ||
					(gpl.getPriceType() == 2) ||
					(gpl.getPriceType() == 3) ||
					(gpl.getPriceType() == 4))	{
									
					SelectionCriteria.ConditionObject co = sc.getConditionForField("memoryCheck");
        			if (co == null) {
        				sc.addCondition("memoryCheck", SelectionCriteria.EQUAL, "",	9);
        			}
				}
				
				if (pg != null) {
					// Records the loaded group so the combo box listener can skip reloading the
					// same group.
					productGroupID = pg.getID();
				}
				
				Collection lines = ProxyAppServer.getInstance().getContractMgr().loadAllPriceLines(gpl, sc);

				// In parent mode 4, every loaded line gets the db flag 'I'.
				if (getParentPresentationObject().getMode() == 4) {
					Iterator it = lines.iterator();
					while (it.hasNext()) {
						IPOChild row = (IPOChild) it.next();
						row.setDbFlag('I');
					}
				}

				// round prices to the number of decimals of the currency
				if ((lines != null) && (lines.size() > 0)) {
					// The currency's decimals drive the rounding; for example, with 2 decimals
					// each price is rounded by ABSUtil.round to two fraction digits.
					int decimals = gpl.getCurrency().getDecimals();

					GenericPrice gp;
					Iterator it = lines.iterator();
					while (it.hasNext()) {
						gp = (GenericPrice) it.next();

						gp.setPrice(ABSUtil.round(gp.getPrice(), decimals));
					}
				}

				return lines;
			}
		}
		else {
			return null;
		}
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		super.tableChanged(e);

		JABSPresentationObject po = getParentPresentationObject();
		if (po != null) {
			// Only a parent of type JGenericPriceList is told about table changes.
			if (po instanceof JGenericPriceList) {
				((JGenericPriceList) po).productsTableChanged();
			}
		}
	}

	public boolean isProductGroupSelected()
	{
		// The short-circuit keeps cbProductGroup from being read when no header was built.
		return hasProductGroupSelection() && cbProductGroup.isSelected();
	}
	
	private class MyItemListener implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent ie)
		{
			((ABSPOActiveChildTableModel) tableModel).setShowOnlyActive(cbOnlyShowActive.isSelected());
			populate();
		}
	} 

	public void setVisibleProductGroup(boolean visible)
	{
		cbProductGroup.setVisible(visible);
		cmbProductGroup.setVisible(visible);
		// Hiding the controls also unchecks the box, so getCollection stops filtering by product
		// group.
		cbProductGroup.setSelected(visible);
	}
	
	public boolean isVisibleProductGroup()
	{
		if (cbProductGroup != null) {			
			return cbProductGroup.isVisible();
		}
		// Without a header, this reports visible (true).
		return true; 
	}
	
	public void setEnabledAndUncheckedProductGroup(boolean enabled)
	{
		cbProductGroup.setEnabled(enabled);
		// Enabling and checking are inverse. With enabled set to true the box is unchecked and the
		// combo box disabled; with false the box is checked and the combo box enabled and
		// required.
		cbProductGroup.setSelected(!enabled);
		cmbProductGroup.setEnabled(cbProductGroup.isSelected());
		cmbProductGroup.setNotNull(cbProductGroup.isSelected());		
		cmbProductGroup.setSelectedItem(null);
		
		actionRefreshGrid();
	}
	
	@Override
	protected void refreshToolbar()
	{
		super.refreshToolbar();
		
		if (getParentPresentationObject() != null) {
			// The parent presentation object must be a JGenericPriceList, or this cast throws.
			GeneralPriceList gpl = (GeneralPriceList) ((JGenericPriceList) getParentPresentationObject()).getObject();
			UserGroup userGroup = ProxyAppServer.getInstance().getSysUserProfile().getUserGroup();

			if (gpl != null) {
				// Editing is allowed when the user's group has price list rights and the list
				// either has no owning group or belongs to the same group. Access level 0 is also
				// required.
				boolean mayEditPriceList = userGroup.isAuthRightsPricelist() &&
					(gpl.getUserGroup() == null || gpl.getUserGroup().equals(userGroup));

				adjustToolbarButtons(mayEditPriceList && getAccessLevel() == 0);
			}
		}
	}
	
	@Override
	protected  void openDialog(int mode) throws Exception
	{
		GeneralPriceList gpl = (GeneralPriceList) ((JGenericPriceList) getParentPresentationObject()).getObject();
		ProxyAppServer.getInstance().getSysUserProfile().getUserGroup();

		if (gpl != null) {
			Date today = new java.sql.Date(System.currentTimeMillis());
	
			// The view row is converted to a model row, so that a sorted table still picks the
			// right price line.
			int row = getTable().convertViewRowToModelRow(getTable().getSelectedRow());
	
			// Modes 1 and 6 open the normal dialog. Any other mode opens read-only when
			// compareSQLDates of the price's start date against today is zero or positive.
			if ((mode == 1) || (mode == 6)) {
				super.openDialog(mode);
			}
			else {
				GenericPrice price = (GenericPrice)getTableModel().getObjectAt(row);
	
				openDialogReadOnly(ABSUtil.compareSQLDates(price.getStartDate(), today) >= 0, mode);
			}
		}

	}
}
