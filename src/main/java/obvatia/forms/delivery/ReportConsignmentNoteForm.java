/*
 * A Swing dialog that generates, reprints or cancels consignment notes for a delivery date. Notes
 * are chosen either by a route range or by one customer, with optional department, delivery-point
 * and business-unit ranges. initializeMainPanel builds and wires the controls, and the action,
 * selection-type and 'All' handlers keep the enabled state and default values of the range combos
 * in step with each other. actionOk runs validateSelections, which for a cancel also looks up the
 * note id and asks for confirmation, then copies the choices into a MyThread and starts it. That
 * thread calls the application server to generate notes and print them once its progress dialog
 * closes, to reprint them directly, or to cancel the note whose id validateSelections stored in
 * idOfConsignmentNote.
 */
package obvatia.forms.delivery;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.forms.ABSReportFormSelectionDialog;
import obvatia.forms.customer.DeliveryPointComboBox;
import obvatia.forms.customer.DepartmentComboBox;
import obvatia.forms.customer.JABSCustomerSearchField;
import obvatia.forms.plant.BusinessUnitComboBox;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.newprintingengine.ReportInvoiceInfo;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.calendar.DateChangeEvent;
import obvatia.swing.calendar.DateChangeListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;
import obvatia.util.ProcessCancelledException;
import obvatia.util.SelectionCriteria;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Listens to the selection-type radio group as a PropertyChangeListener and to the delivery date
 * field as a DateChangeListener; both are registered in the constructor.
 */
public class ReportConsignmentNoteForm extends ABSReportFormSelectionDialog implements PropertyChangeListener, DateChangeListener
{
  /**
   * Loaded in initializeMainPanel; every label, option text and error message of the outer form is
   * read from it.
   */
  private ABSResourceBundle res;
  private javax.swing.JLabel lblAction;
  private ABSRBBtnGroup btnGroupAction;
  private JABSFaddingLabel titleSelections;
  private javax.swing.JLabel lblDeliveryDate;
  private JABSDateField dfDeliveryDate;
  private JABSRedisplayDate txtDeliveryDate;
  private ABSRBBtnGroup btnGroupSelectionType;
  private RouteComboBox cmbFromRoute;
  private RouteComboBox cmbToRoute;
  private JABSCheckBox cbAllRoutes;
  private JABSCustomerSearchField srfCustomer;
  private javax.swing.JLabel lblFromBusinessUnit;
  private javax.swing.JLabel lblToBusinessUnit;
  private BusinessUnitComboBox cmbFromBusinessUnit;
  private BusinessUnitComboBox cmbToBusinessUnit;
  private JABSCheckBox cbAllBusinessUnits;
  private javax.swing.JLabel lblFromDepartment;
  private javax.swing.JLabel lblToDepartment;
  private DepartmentComboBox cmbFromDepartment;
  private DepartmentComboBox cmbToDepartment;
  private JABSCheckBox cbAllDepartments;
  private javax.swing.JLabel lblFromDeliveryPoint;
  private javax.swing.JLabel lblToDeliveryPoint;
  private DeliveryPointComboBox cmbFromDeliveryPoint;
  private DeliveryPointComboBox cmbToDeliveryPoint;
  private JABSCheckBox cbAllDeliveryPoints;
  private javax.swing.JLabel lblExternalOrder;
  private JABSStringTextField txtExternalOrder;
  /**
   * Decided once in initializeMainPanel; when false the external order row is not laid out, but
   * txtExternalOrder still exists and stays empty, so the thread then passes no external order
   * number.
   */
  private boolean hasExternalOrderNumberModule = false;
  /**
   * Overwritten on every printConsignmentNotes call from a fresh module check; it only gates the
   * extra order form export.
   */
  private boolean hasBagTransfer = false;
  /**
   * Read from the CONSNOTEPERBU setting. The value 2 adds the business-unit row to the layout.
   * With 0 or 1, setBusinessUnitSelectionEnabled preselects the current business unit even while
   * the combos are disabled. A failed read leaves 0.
   */
  private int consNotePerBU;
  private JABSStringTextField txtCancelNoteNumber;

  /**
   * Holds -1 until a cancel is validated. validateSelections stores the server's answer here,
   * where -1, -2 and -3 are error codes and any other value is a note id. getConfirmDialog and
   * MyThread.run then read it.
   */
  private long idOfConsignmentNote = -1;

  /**
   * These values are the radio values of btnGroupAction, are passed to getRBButton for the layout,
   * and, minus one, are the array positions in ActionRBBtnGroup.
   */
  private static final int ACTION_GEN_PRINT = 1;
  private static final int ACTION_REPRINT = 2;
  private static final int ACTION_CANCEL_NOTE = 3;

  /**
   * The lines below use res and the controls, which only initializeMainPanel creates, so they rely
   * on the panel having been built during super(owner).
   */
  public ReportConsignmentNoteForm(Frame owner)
  {
    super(owner);
    setTitle(res.getString("Consignment_Note"));
    btnGroupSelectionType.addPropertyChangeListener(this);
    dfDeliveryDate.addDateChangeListener(this);
    // The dialog opens on generate-and-print with route selection.
    btnGroupAction.setSelectedValue(ACTION_GEN_PRINT);
    btnGroupSelectionType.setSelectedValue(1);
    // Disabling clears the business-unit combos. With consNotePerBU 0 or 1 it then reselects the
    // current business unit in both; with 2 it leaves them empty, so the thread falls back to its
    // open business-unit range.
    setBusinessUnitSelectionEnabled(false);
    cbAllBusinessUnits.setEnabled(false);
  }

  /**
   * Creates every control, reads two server settings, wires the listeners and lays out mainPanel.
   * Listeners added early, such as the action handler, refer to controls created further down, so
   * none of them may fire before this method returns.
   */
  public void initializeMainPanel()
  {
    res = ABSResourceBundle.getBundle("ConsignmentNote_Res");
    
    try
    {
      // A failed read is only logged, and consNotePerBU falls back to 0, so the dialog still
      // opens, without the business-unit row.
      consNotePerBU = ProxyAppServer.getInstance().getIntegerSettingValue("CONSNOTEPERBU");
    } catch (Exception ex)
    {
      ExceptionHandler.handleWithLogOnly(ex, "");
      consNotePerBU = 0;
    }

    lblAction = new javax.swing.JLabel();
    lblAction.setText(res.getString("lblAction_Text"));

    btnGroupAction = new ActionRBBtnGroup().createABSRBBtnGroup();
    // Runs on every action switch and recomputes which controls are usable. Switching to reprint
    // unticks 'All' and enables the business-unit combos with the current unit preselected.
    // Switching to generate or cancel disables and clears them.
    btnGroupAction.addActionListener((ActionEvent e) ->
    {
      cbAllBusinessUnits.setSelected(false);
      setBusinessUnitSelectionEnabled(btnGroupAction.getSelectedValue() == ACTION_REPRINT && !cbAllBusinessUnits.isSelected());
      cbAllBusinessUnits.setEnabled(btnGroupAction.getSelectedValue() == ACTION_REPRINT);
      // Cancel works on a single note number, so every date and range control is switched off for
      // it.
      boolean otherThanCancel = btnGroupAction.getSelectedValue() != ACTION_CANCEL_NOTE;

      dfDeliveryDate.setEnabled(otherThanCancel);
      dfDeliveryDate.setEnabled(otherThanCancel);
      btnGroupSelectionType.getRBButton(1).setEnabled(otherThanCancel);
      btnGroupSelectionType.getRBButton(2).setEnabled(otherThanCancel);
      // For cancel the selection type is forced back to route. propertyChange is then called
      // directly with an event whose source is btnGroupSelectionType, so the customer, department
      // and delivery-point state is reset exactly as on a user switch.
      if (!otherThanCancel)
      {
        btnGroupSelectionType.setSelectedValue(1);
        propertyChange(new PropertyChangeEvent(btnGroupSelectionType, null, null, null));
      }
      // The route combos are editable only outside cancel mode, in route mode, and with 'All'
      // unticked.
      cmbToRoute.setEnabled(otherThanCancel && btnGroupSelectionType.getSelectedValue() == 1 && !cbAllRoutes.isSelected());
      cmbFromRoute.setEnabled(otherThanCancel && btnGroupSelectionType.getSelectedValue() == 1 && !cbAllRoutes.isSelected());
      srfCustomer.setEnabled(otherThanCancel && btnGroupSelectionType.getSelectedValue() == 2);
      txtExternalOrder.setEnabled(otherThanCancel);
      // The note number is emptied on every action switch, so a number typed for an earlier cancel
      // is not carried over.
      txtCancelNoteNumber.setText("");
      txtCancelNoteNumber.setEnabled(!otherThanCancel);
    });

    // The external order fields are only shown if the plant has the 'External Order Nr' module
    try
    {
      // The module is checked for the plant of the current business unit. A failure shows an error
      // dialog and hides the external order row.
      hasExternalOrderNumberModule = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "EXTERNALORDER");
    } catch (Exception ex)
    {
      ExceptionHandler.handleWithDialog(ex, "");
      hasExternalOrderNumberModule = false;
    }

    titleSelections = new JABSFaddingLabel();
    titleSelections.setText(res.getString("titleSelections_Text"));

    lblDeliveryDate = new javax.swing.JLabel();
    lblDeliveryDate.setText(res.getString("lblDeliveryDate_Text"));

    dfDeliveryDate = new JABSDateField();;
    txtDeliveryDate = new JABSRedisplayDate(0);
    // txtDeliveryDate redisplays whatever date dfDeliveryDate holds.
    txtDeliveryDate.setRedisplayFor(dfDeliveryDate);
    lblDeliveryDate.setLabelFor(dfDeliveryDate);

    btnGroupSelectionType = new SelectionRBBtnGroup().createABSRBBtnGroup();

    cmbFromRoute = RouteComboBox.createComboBox();
    cmbFromRoute.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
    // Picking a from route copies it into the to combo, so a single route is the default range
    // until the user widens it.
    cmbFromRoute.addActionListener((ActionEvent e) ->
    {
      cmbToRoute.setSelectedItem(cmbFromRoute.getSelectedItem());
    });
    cmbFromRoute.setEnabled(false);

    cmbToRoute = RouteComboBox.createComboBox();
    cmbToRoute.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
    cmbToRoute.setEnabled(false);

    cbAllRoutes = new JABSCheckBox();
    cbAllRoutes.setText(res.getString("lblAll"));
    cbAllRoutes.addActionListener((ActionEvent e) ->
    {
      setRouteSelectionEnabled(!cbAllRoutes.isSelected());
    });
    // Ticking 'All' here and disabling the combos below leaves both route combos empty. In that
    // state actionOk passes null routes with allRoutes true.
    cbAllRoutes.setSelected(true);

    setRouteSelectionEnabled(false);
    linkFromToField(cmbFromRoute, cmbToRoute);

    srfCustomer = new JABSCustomerSearchField();
    srfCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
    srfCustomer.setNotNull(true);
    srfCustomer.setFilterForProcessedOrDefaultBU(true);
    // The customer search only offers customers whose consignmentlevel is greater than 0.
    SelectionCriteria sc = new SelectionCriteria();
    sc.addCondition("consignmentlevel", SelectionCriteria.GREATER, Integer.valueOf(0), 9);

    srfCustomer.setAdditionalSelectionCriteria(sc);

    // Each customer pick resets the department and delivery-point ranges to their 'All' state
    // through checkCustomerSelection.
    srfCustomer.addActionListener((ActionEvent e) -> checkCustomerSelection());

    lblFromBusinessUnit = new javax.swing.JLabel();
    lblFromBusinessUnit.setText(res.getString("lblFromBusinessUnit_Text"));

    cmbFromBusinessUnit = new BusinessUnitComboBox();
    cmbFromBusinessUnit.setNotNull(true);
    cmbFromBusinessUnit.refresh();
    cmbFromBusinessUnit.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

    lblToBusinessUnit = new javax.swing.JLabel();
    lblToBusinessUnit.setText(res.getString("lblTo_Text"));

    cmbToBusinessUnit = new BusinessUnitComboBox();
    cmbToBusinessUnit.setNotNull(true);
    cmbToBusinessUnit.refresh();
    cmbToBusinessUnit.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
    linkFromToField(cmbFromBusinessUnit, cmbToBusinessUnit);

    cbAllBusinessUnits = new JABSCheckBox();
    cbAllBusinessUnits.setText(res.getString("lblAll"));

    // The business-unit combos become editable only when 'All' is unticked in reprint mode; in any
    // other action, unticking has no effect.
    cbAllBusinessUnits.addActionListener((ActionEvent e) ->
    {
      setBusinessUnitSelectionEnabled(!cbAllBusinessUnits.isSelected() && btnGroupAction.getSelectedValue() == ACTION_REPRINT);
    });

    lblFromDepartment = new javax.swing.JLabel();
    lblFromDepartment.setText(res.getString("lblFromDepartment_Text"));

    cmbFromDepartment = DepartmentComboBox.createComboBox();
    cmbFromDepartment.setNotNull(true);
    cmbFromDepartment.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

    lblToDepartment = new javax.swing.JLabel();
    lblToDepartment.setText(res.getString("lblTo_Text"));

    cmbToDepartment = DepartmentComboBox.createComboBox();
    cmbToDepartment.setNotNull(true);
    cmbToDepartment.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

    linkFromToField(cmbFromDepartment, cmbToDepartment);

    cbAllDepartments = new JABSCheckBox();
    cbAllDepartments.setText(res.getString("lblAll"));
    cbAllDepartments.addActionListener((ActionEvent e) ->
    {
      // Enabling loads the selected customer's departments; disabling also resets the
      // delivery-point range.
      setDepartmentSelectionEnabled(!cbAllDepartments.isSelected());
    });

    lblFromDeliveryPoint = new javax.swing.JLabel();
    lblFromDeliveryPoint.setText(res.getString("lblFromDeliveryPoint_Text"));

    cmbFromDeliveryPoint = DeliveryPointComboBox.createComboBox();
    cmbFromDeliveryPoint.setNotNull(true);
    cmbFromDeliveryPoint.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

    lblToDeliveryPoint = new javax.swing.JLabel();
    lblToDeliveryPoint.setText(res.getString("lblTo_Text"));


    cmbToDeliveryPoint = DeliveryPointComboBox.createComboBox();
    cmbToDeliveryPoint.setNotNull(true);
    cmbToDeliveryPoint.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

    linkFromToField(cmbFromDeliveryPoint, cmbToDeliveryPoint);

    cbAllDeliveryPoints = new JABSCheckBox();
    cbAllDeliveryPoints.setText(res.getString("lblAll"));
    cbAllDeliveryPoints.addActionListener((ActionEvent e) ->
    {
      setDeliveryPointSelectionEnabled(!cbAllDeliveryPoints.isSelected());
    });

    lblExternalOrder = new javax.swing.JLabel();
    lblExternalOrder.setText(res.getString("lblExternalOrder_Text"));

    txtExternalOrder = new JABSStringTextField(18);

    // Digits only, because validateSelections turns the text into a number with Long.parseLong;
    // empty text still fails there and is reported as a missing note.
    txtCancelNoteNumber = new JABSStringTextField(18);
    txtCancelNoteNumber.setAllowOnlyDigits(true);
    txtCancelNoteNumber.setEnabled(false);
    txtCancelNoteNumber.addActionListener((ActionEvent e) ->
    {
    });

    // idx is the grid row. Post-incrementing it on a row's last component moves on to the next
    // row. Rows 1 and 2 hold the first two actions. Row 3 holds the cancel option and its note
    // number. Row 4 holds the title and row 5 the date. When consNotePerBU is 2, row 6 holds the
    // business units, and the route, customer, department, delivery-point and optional external
    // order rows follow.
    mainPanel = new ABSGridBagPanel();
    int idx = 1;
    mainPanel.addComponent(lblAction, idx, 1);
    mainPanel.addComponent(btnGroupAction.getRBButton(ACTION_GEN_PRINT), idx++, 2, 2, 1);
    mainPanel.addComponent(btnGroupAction.getRBButton(ACTION_REPRINT), idx++, 2, 2, 1);
    mainPanel.addComponent(btnGroupAction.getRBButton(ACTION_CANCEL_NOTE), idx, 2, 2, 1);
    mainPanel.addComponent(txtCancelNoteNumber, idx++, 4, 3, 1);

    mainPanel.addFilledComponent(titleSelections, idx++, 1, 9, 1, 2);
    mainPanel.addComponent(lblDeliveryDate, idx, 1);
    mainPanel.addComponent(dfDeliveryDate, idx, 2, 1, 1);
    mainPanel.addComponent(txtDeliveryDate, idx++, 3, 7, 1);
    // The business-unit range is only offered when consNotePerBU is 2; otherwise the combos stay
    // off screen but are still read by the thread.
    if (consNotePerBU == 2)
    {
      mainPanel.addComponent(lblFromBusinessUnit, idx, 1);
      mainPanel.addComponent(cmbFromBusinessUnit, idx, 2, 3, 1);
      mainPanel.addComponent(lblToBusinessUnit, idx, 5);
      mainPanel.addComponent(cmbToBusinessUnit, idx, 6, 3, 1);
      mainPanel.addComponent(cbAllBusinessUnits, idx++, 9, 1, 1);
    }
    mainPanel.addComponent(btnGroupSelectionType.getRBButton(1), idx, 1);
    mainPanel.addComponent(cmbFromRoute, idx, 2, 3, 1);
    mainPanel.addComponent(new javax.swing.JLabel(res.getString("lblTo_Text")), idx, 5);
    mainPanel.addComponent(cmbToRoute, idx, 6, 3, 1);
    mainPanel.addComponent(cbAllRoutes, idx++, 9, 1, 1);
    mainPanel.addComponent(btnGroupSelectionType.getRBButton(2), idx, 1);
    mainPanel.addComponent(srfCustomer, idx++, 2, 3, 1);
    mainPanel.addComponent(lblFromDepartment, idx, 1);
    mainPanel.addComponent(cmbFromDepartment, idx, 2, 3, 1);
    mainPanel.addComponent(lblToDepartment, idx, 5);
    mainPanel.addComponent(cmbToDepartment, idx, 6, 3, 1);
    mainPanel.addComponent(cbAllDepartments, idx++, 9, 1, 1);
    mainPanel.addComponent(lblFromDeliveryPoint, idx, 1);
    mainPanel.addComponent(cmbFromDeliveryPoint, idx, 2, 3, 1);
    mainPanel.addComponent(lblToDeliveryPoint, idx, 5);
    mainPanel.addComponent(cmbToDeliveryPoint, idx, 6, 3, 1);
    mainPanel.addComponent(cbAllDeliveryPoints, idx++, 9, 1, 1);
    if (hasExternalOrderNumberModule)
    {
      mainPanel.addComponent(lblExternalOrder, idx, 1);
      mainPanel.addComponent(txtExternalOrder, idx++, 2, 2, 1);
    }
  }

  /**
   * Called on every customer pick. It first forces both the department and delivery-point ranges
   * to 'All', disabled. It then enables only the 'All' box that matches the customer's consignment
   * note level: 2 for departments, 3 for delivery points. A level 2 customer can therefore untick
   * departments to choose a range, while delivery points stay locked to all.
   */
  public void checkCustomerSelection()
  {
    setDepartmentSelectionEnabled(false);
    cbAllDepartments.setSelected(true);
    cbAllDepartments.setEnabled(false);

    setDeliveryPointSelectionEnabled(false);
    cbAllDeliveryPoints.setSelected(true);
    cbAllDeliveryPoints.setEnabled(false);
    if (srfCustomer.getSelectedCustomer() != null)
    {
      if (srfCustomer.getSelectedCustomer().getConsignmentNoteLevel() == 2)
      {
        cbAllDepartments.setEnabled(true);
      }

      if (srfCustomer.getSelectedCustomer().getConsignmentNoteLevel() == 3)
      {
        cbAllDeliveryPoints.setEnabled(true);
      }
    }
  }

  /**
   * Disabling empties both combos. Enabling keeps the lists and selects the current business unit
   * in both, giving a one-unit range. When disabled with consNotePerBU 0 or 1, the current unit is
   * also preselected, so the range still covers just that unit.
   */
  private void setBusinessUnitSelectionEnabled(boolean enabled)
  {
    if (!enabled)
    {
      cmbFromBusinessUnit.clearField();
      cmbToBusinessUnit.clearField();
    }
    cmbFromBusinessUnit.setEnabled(enabled);
    cmbToBusinessUnit.setEnabled(enabled);
    if (enabled || consNotePerBU == 0 || consNotePerBU == 1)
    {
      cmbFromBusinessUnit.setSelectedItem(ABSSettings.getCurrentBusinessUnit());
      cmbToBusinessUnit.setSelectedItem(ABSSettings.getCurrentBusinessUnit());
    }
  }

  /**
   * Disabling empties the department range and cascades to the delivery-point range, forcing it to
   * 'All' and disabled. Enabling needs a selected customer, since its id is dereferenced. It
   * reloads both combos with that customer's departments and selects the first and last entries,
   * so by default the range spans every loaded department.
   */
  private void setDepartmentSelectionEnabled(boolean enabled)
  {
    if (!enabled)
    {
      cmbFromDepartment.setSelectedItem(null);
      cmbToDepartment.setSelectedItem(null);
      cbAllDeliveryPoints.setSelected(true);
      cbAllDeliveryPoints.setEnabled(false);
      setDeliveryPointSelectionEnabled(false);

    }
    cmbFromDepartment.setEnabled(enabled);
    cmbToDepartment.setEnabled(enabled);

    if (enabled)
    {
      cmbFromDepartment.refresh(srfCustomer.getSelectedCustomer().getID(), true);
      cmbFromDepartment.setSelectedIndex(0);
      cmbToDepartment.refresh(srfCustomer.getSelectedCustomer().getID(), true);
      cmbToDepartment.setSelectedIndex(cmbFromDepartment.getModel().getSize() - 1);
    }
  }

  /**
   * Disabling empties both route combos and ticks 'All'. Enabling reloads both lists for the
   * current delivery date and selects the first and last entries. The route list depends on the
   * date, which is why dateChanged reloads the enabled combos.
   */
  private void setRouteSelectionEnabled(boolean enabled)
  {
    if (!enabled)
    {
      cmbFromRoute.setSelectedItem(null);
      cmbToRoute.setSelectedItem(null);
      cbAllRoutes.setSelected(true);
    }
    cmbFromRoute.setEnabled(enabled);
    cmbToRoute.setEnabled(enabled);

    if (enabled)
    {
      cmbFromRoute.refreshForRouteControls(dfDeliveryDate.getSQLDate());
      cmbFromRoute.setSelectedIndex(0);
      cmbToRoute.refreshForRouteControls(dfDeliveryDate.getSQLDate());
      cmbToRoute.setSelectedIndex(cmbToRoute.getModel().getSize() - 1);
    }
  }

  /**
   * Disabling empties both combos. When enabled with no customer selected, the method returns
   * early, so the combos end up enabled but not loaded. Otherwise both are loaded with the
   * customer's delivery points, and the range runs from the first entry to the last.
   */
  private void setDeliveryPointSelectionEnabled(boolean enabled)
  {
    cmbFromDeliveryPoint.setEnabled(enabled);
    cmbToDeliveryPoint.setEnabled(enabled);
    if (!enabled)
    {
      cmbFromDeliveryPoint.setSelectedItem(null);
      cmbToDeliveryPoint.setSelectedItem(null);
    }

    if (enabled)
    {
      if (srfCustomer.getSelectedCustomer() == null)
      {
        return;
      }

      if (srfCustomer.getSelectedCustomer() == null)
      {
        return;
      }
      cmbFromDeliveryPoint.refresh(srfCustomer.getSelectedCustomer().getID());
      cmbFromDeliveryPoint.setSelectedIndex(0);
      cmbToDeliveryPoint.refresh(srfCustomer.getSelectedCustomer().getID());
      cmbToDeliveryPoint.setSelectedIndex(cmbToDeliveryPoint.getModel().getSize() - 1);
    }
  }

  /**
   * Returns false when validation fails or when building or starting the thread throws; the
   * exception is shown in a dialog. For generate-and-print, the MyThread constructor already opens
   * the progress dialog. Only the date, routes, customer and 'All routes' flag are copied into the
   * thread. The business-unit, department, delivery-point and external order values are read by
   * the thread from the controls later.
   */
  public boolean actionOk()
  {
    try
    {
      if (!validateSelections())
      {
        return false;
      }
      MyThread thread = new MyThread(btnGroupAction.getSelectedValue());
      thread.setDeliveryDate(dfDeliveryDate.getSQLDate());
      thread.setSelectedFromRoute((Route) cmbFromRoute.getSelectedItem());
      thread.setSelectedToRoute((Route) cmbToRoute.getSelectedItem());
      thread.setSelectedCustomer(srfCustomer.getSelectedCustomer());
      thread.setAllRoutes(cbAllRoutes.isSelected());
      thread.start();
    } catch (Exception ex)
    {
      ExceptionHandler.handleWithDialog(ex, "");
      return false;
    }
    return true;
  }

  /**
   * Loads the note found by validateSelections and shows its number, customer, delivery date and
   * any department, delivery point or external order in a yes/no dialog. The summary panel is
   * built into mainPanel. A load failure is reported and returns false, which aborts the cancel.
   * Only an explicit Yes returns true.
   */
  private boolean getConfirmDialog()
  {
    ConsignmentNote cn = null;

    try
    {
      cn = (ConsignmentNote) ProxyAppServer.getInstance().getDeliveryMgr().genericLoad(idOfConsignmentNote, ConsignmentNote.class);
    } catch (Exception ex)
    {
      ExceptionHandler.handle(ex, "");
      return false;
    }
    mainPanel = new ABSGridBagPanel();
    int idx = 1;
    JABSRedisplayField txtNote = new JABSRedisplayField();
    txtNote.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
    txtNote.setText(String.valueOf(cn.getNoteNumber()));

    JABSRedisplayField txtCustomer = new JABSRedisplayField();
    txtCustomer.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
    txtCustomer.setText(String.valueOf(cn.getCustomer().getNumber()), cn.getCustomer().getName());

    JABSRedisplayField txtDepartment = null;
    // Department, delivery point and external order rows are added only when the note has them, so
    // idx counts only the rows actually shown.
    if (cn.getDepartment() != null)
    {
      txtDepartment = new JABSRedisplayField();
      txtDepartment.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
      txtDepartment.setText(String.valueOf(cn.getDepartment().getNumber()), cn.getDepartment().getDescription());
    }

    JABSRedisplayField txtDeliveryPoint = null;
    if (cn.getDeliveryPoint() != null)
    {
      txtDeliveryPoint = new JABSRedisplayField();
      txtDeliveryPoint.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
      txtDeliveryPoint.setText(String.valueOf(cn.getDeliveryPoint().getCode()), cn.getDeliveryPoint().getDescription());
    }

    JABSRedisplayField txtDelivery = new JABSRedisplayField();
    txtDelivery.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
    txtDelivery.setText(String.valueOf(cn.getDeliveryDate()));

    JABSRedisplayField txtExternal = null;
    if (cn.getExternalOrder() != null)
    {
      txtExternal = new JABSRedisplayField();
      txtExternal.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
      txtExternal.setText(cn.getExternalOrder());
    }

    mainPanel.addComponent(new javax.swing.JLabel(res.getString("msgSure")), idx++, 1, 2, 1);
    mainPanel.addComponent(new javax.swing.JLabel(res.getString("lblNoteNumber")), idx, 1);
    mainPanel.addComponent(txtNote, idx++, 2);
    mainPanel.addComponent(new javax.swing.JLabel(res.getString("lblCustomer")), idx, 1);
    mainPanel.addComponent(txtCustomer, idx++, 2);
    if (txtDepartment != null)
    {
      mainPanel.addComponent(new javax.swing.JLabel(res.getString("lblDepartment")), idx, 1);
      mainPanel.addComponent(txtDepartment, idx++, 2);
    }
    if (txtDeliveryPoint != null)
    {
      mainPanel.addComponent(new javax.swing.JLabel(res.getString("lblDeliveryPoint")), idx, 1);
      mainPanel.addComponent(txtDeliveryPoint, idx++, 2);
    }
    mainPanel.addComponent(new javax.swing.JLabel(res.getString("lblDeliveryDate")), idx, 1);
    mainPanel.addComponent(txtDelivery, idx++, 2);
    if (txtExternal != null)
    {
      mainPanel.addComponent(new javax.swing.JLabel(res.getString("lblExtOrder")), idx, 1);
      mainPanel.addComponent(txtExternal, idx++, 2);
    }

    return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, mainPanel, res.getString("msgWarning"), JOptionPane.YES_NO_OPTION);
  }

  /**
   * Returns false after showing the first failed check, and true otherwise. For generate and
   * reprint it checks the route range or the customer's ranges. For cancel it resolves the typed
   * number to a note id and needs the user's confirmation.
   */
  private boolean validateSelections()
  {
    if (btnGroupAction.getSelectedValue() != ACTION_CANCEL_NOTE)
    {
      if (btnGroupSelectionType.getSelectedValue() == 1)
      {
        // Unless 'All' is ticked, both route combos must hold a value.
        if (!cbAllRoutes.isSelected() && (!cmbFromRoute.isFilled() || !cmbToRoute.isFilled()))
        {
          JOptionPane.showMessageDialog(this, res.getString("Route_must_be_filled"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // Routes are compared by route number, not by list position. For example, from route 12
        // and to route 7 gives 12 > 7, so the range is rejected.
        if (!cbAllRoutes.isSelected() && ((Route) cmbFromRoute.getSelectedItem()).getRouteNumber() > ((Route) cmbToRoute.getSelectedItem()).getRouteNumber())
        {
          JOptionPane.showMessageDialog(this, res.getString("toRouteShouldbeGreater"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
      } else
      {
        if (!srfCustomer.isFilled())
        {
          JOptionPane.showMessageDialog(this, res.getString("Customer_must_be"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }

        // The department range is checked only for level 2 customers who unticked 'All'. Numbers
        // compare as longs, so from 30 and to 10 fails because 10 < 30.
        if (srfCustomer.getSelectedCustomer().getConsignmentNoteLevel() == 2 && !cbAllDepartments.isSelected())
        {
          if (cmbFromDepartment.getSelectedItem() == null)
          {
            JOptionPane.showMessageDialog(this, res.getString("msgMinDepartment"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
          }

          long minNr = ((Department) cmbFromDepartment.getSelectedItem()).getNumber();

          if (cmbToDepartment.getSelectedItem() == null)
          {
            JOptionPane.showMessageDialog(this, res.getString("msgMaxDepartment"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
          }

          long maxNr = ((Department) cmbToDepartment.getSelectedItem()).getNumber();
          if (maxNr < minNr)
          {
            JOptionPane.showMessageDialog(this, res.getString("msgMaxDepartment1"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        // The delivery-point range is checked only for level 3 customers who unticked 'All'.
        if (srfCustomer.getSelectedCustomer().getConsignmentNoteLevel() == 3 && !cbAllDeliveryPoints.isSelected())
        {
          if (cmbFromDeliveryPoint.getSelectedItem() == null)
          {
            JOptionPane.showMessageDialog(this, res.getString("msgMinDeliveryPoint"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
          }

          String minCode = ((DeliveryPoint) cmbFromDeliveryPoint.getSelectedItem()).getCode();

          if (cmbToDeliveryPoint.getSelectedItem() == null)
          {
            JOptionPane.showMessageDialog(this, res.getString("msgMaxDeliveryPoint"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
          }

          String maxCode = ((DeliveryPoint) cmbToDeliveryPoint.getSelectedItem()).getCode();
          // Codes compare as text, ignoring case, not as numbers. From "DP2" and to "dp10" is
          // rejected, because "dp10" sorts before "dp2" at the character '1'.
          if (maxCode.compareToIgnoreCase(minCode) < 0)
          {
            JOptionPane.showMessageDialog(this, res.getString("msgMaxDeliveryPoint1"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
      }
    } else
    {
      // Resetting first means that a failed parse, such as an empty field, or a failed server call
      // leaves -1 and is reported as a missing note.
      idOfConsignmentNote = -1;
      try
      {
        idOfConsignmentNote = ProxyAppServer.getInstance().getDeliveryMgr().getConsignmentStateFroNoteNumber(Long.parseLong(txtCancelNoteNumber.getText()));

      } catch (Exception ex)
      {
        ExceptionHandler.handle(ex, "");
      }

      if (idOfConsignmentNote == -1)
      {
        JOptionPane.showMessageDialog(this, res.getString("msgNotExist"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // Each negative code from the server gets its own message. Any value other than -1, -2 or -3
      // is treated as the note id and shown for confirmation.
      if (idOfConsignmentNote == -2)
      {
        JOptionPane.showMessageDialog(this, res.getString("msgAlready"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      if (idOfConsignmentNote == -3)
      {
        JOptionPane.showMessageDialog(this, res.getString("msgInvoiced"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (!getConfirmDialog())
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Fired by the selection-type radio group and also called directly by the action handler. In
    // route mode it reloads the enabled route combos for the current date. Otherwise it empties
    // them.
    if (evt.getSource() == btnGroupSelectionType)
    {
      cbAllRoutes.setEnabled(btnGroupSelectionType.getSelectedValue() == 1);
      srfCustomer.setEnabled(btnGroupSelectionType.getSelectedValue() == 2);
      cmbFromRoute.setEnabled(btnGroupSelectionType.getSelectedValue() == 1 && !cbAllRoutes.isSelected());
      cmbToRoute.setEnabled(btnGroupSelectionType.getSelectedValue() == 1 && !cbAllRoutes.isSelected());
      if (cmbFromRoute.isEnabled())
      {
        cmbFromRoute.refreshForRouteControls(dfDeliveryDate.getSQLDate());
      } else
      {
        cmbFromRoute.setSelectedItem(null);
      }
      if (cmbToRoute.isEnabled())
      {
        cmbToRoute.refreshForRouteControls(dfDeliveryDate.getSQLDate());
      } else
      {
        cmbToRoute.setSelectedItem(null);
      }
      // Leaving customer mode drops the customer and forces departments and delivery points back
      // to 'All', disabled. This matters because MyThread reads those combos in every mode.
      if (!srfCustomer.isEnabled())
      {
        srfCustomer.setPersistentObject(null);

        cbAllDepartments.setSelected(true);
        cbAllDepartments.setEnabled(false);
        setDepartmentSelectionEnabled(false);

        cbAllDeliveryPoints.setSelected(true);
        cbAllDeliveryPoints.setEnabled(false);
        setDeliveryPointSelectionEnabled(false);

      }
    }
  }

  /**
   * A cleared date is replaced with today's date, and the method returns without reloading routes.
   * Any other date is converted from the Calendar into a java.sql.Date and used to reload
   * whichever route combos are enabled. Errors are shown in a dialog.
   */
  @Override
  public void dateChanged(DateChangeEvent ev)
  {
    try
    {
      Calendar cal = (Calendar) ev.getNewValue();
      Date newDate = null;
      if (cal == null)
      {
        newDate = new Date(System.currentTimeMillis());
        dfDeliveryDate.setDate(newDate);
        return;
      } else
      {
        newDate = new Date(((Calendar) ev.getNewValue()).getTime().getTime());
      }

      if (cmbFromRoute.isEnabled())
      {
        cmbFromRoute.refreshForRouteControls(newDate);
      }
      if (cmbToRoute.isEnabled())
      {
        cmbToRoute.refreshForRouteControls(newDate);
      }
    } catch (Exception ex)
    {
      ExceptionHandler.handleWithDialog(ex, res.getString("Error"));
    }
  }

  /**
   * Stores each option at its action constant minus one, so the positions 0, 1 and 2 hold the
   * generate, reprint and cancel values 1, 2 and 3.
   */
  private class ActionRBBtnGroup extends ABSRBBtnGroupModel
  {
    ABSResourceBundle res = ABSResourceBundle.getBundle("ConsignmentNote_Res");

    ActionRBBtnGroup()
    {
      optionValues = new int[3];
      optionText = new String[3];
      optionValues[ACTION_GEN_PRINT - 1] = ACTION_GEN_PRINT;
      optionText[ACTION_GEN_PRINT - 1] = res.getString("Generate_and_Print");
      optionValues[ACTION_REPRINT - 1] = ACTION_REPRINT;
      optionText[ACTION_REPRINT - 1] = res.getString("Reprint");
      optionValues[ACTION_CANCEL_NOTE - 1] = ACTION_CANCEL_NOTE;
      optionText[ACTION_CANCEL_NOTE - 1] = res.getString("lblCancelNoteNumber");
    }
  }

  /**
   * Route mode is value 1 and customer mode value 2; the rest of the form compares against these
   * raw numbers.
   */
  private class SelectionRBBtnGroup extends ABSRBBtnGroupModel
  {
    ABSResourceBundle res = ABSResourceBundle.getBundle("ConsignmentNote_Res");

    SelectionRBBtnGroup()
    {
      optionValues = new int[2];
      optionText = new String[2];
      optionValues[0] = 1;
      optionText[0] = res.getString("Route");
      optionValues[1] = 2;
      optionText[1] = res.getString("Customer");
    }
  }

  /**
   * Runs one action off the event thread. For generate-and-print, run creates the notes on the
   * server and sets bOk. Printing then happens in windowClosed, once the progress dialog closes.
   * For reprint, run calls printConsignmentNotes directly. For cancel, it cancels the note with
   * idOfConsignmentNote.
   */
  private class MyThread extends Thread implements WindowListener
  {
    ABSResourceBundle res = ABSResourceBundle.getBundle("ConsignmentNote_Res");
    private JGenerationProgress progressDlg;
    private int action;
    private boolean bOk; // set to 'true' once generation has finished without being cancelled.

    private Route selectedFromRoute;
    private Route selectedToRoute;
    private Customer selectedCustomer;
    private Date deliveryDate;
    /**
     * Filled by run during generation and read by printConsignmentNotes when it is called from
     * windowClosed.
     */
    private ArrayList generatedConsignmentNotes;
    private boolean allRoutes;

    /**
     * Only generate-and-print gets a progress dialog; for the other actions progressDlg stays
     * null. The callback object is named after this thread's hash code and handed to both the
     * dialog and a CallbackThread. The dialog's callback object is later passed to every generate
     * call on the server. The thread registers itself as the dialog's window listener so that
     * closing the dialog triggers printing.
     */
    MyThread(int action) throws RemoteException
    {
      this.action = action;

      if (action == ACTION_GEN_PRINT)
      {
        progressDlg = new JGenerationProgress(res.getString("Generate_and_Print1"), false, true, true);
        progressDlg.setSize(600, 300);
        progressDlg.setVisible(true);
        progressDlg.addWindowListener(this);

        CallbackObject callbackObj = new CallbackObject("" + this.hashCode());
        progressDlg.setCallbackObject(callbackObj);

        CallbackThread callbackThread = new CallbackThread(progressDlg, callbackObj);
        callbackThread.start();
      }

      generatedConsignmentNotes = null;
      bOk = false;
    }

    /**
     * Gets the note list, either from generation or, for reprint, from a server query. For
     * generate-and-print, notes flagged for e-mail are exported as PDF on the server, and all
     * other notes are collected into one batch print. For reprint, every note goes to the batch.
     * The bounds are passed through unchanged to the report parameters and server calls. Any
     * failure shows a print error dialog.
     */
    public void printConsignmentNotes(String minBU, String maxBU, long minDep, long maxDep, String minDp, String maxDp, String externalOrderNr)
    {
      try
      {
        ArrayList consNotes = null;

        if (action == ACTION_GEN_PRINT)
        {
          consNotes = generatedConsignmentNotes;
        } else
        {
          if (btnGroupSelectionType.getSelectedValue() == 1)
          {
            if (allRoutes)
            {
              // 'All routes' is queried as the route-number range 0 to 999999. The same route at
              // both ends is queried by route id, and any other range by route numbers.
              consNotes = ProxyAppServer.getInstance().getDeliveryMgr().getConsignmentNotesForRouteAndDate(ABSUtil.fromDateToLong(deliveryDate), 0, 999999, minBU, maxBU);
            } else if (selectedFromRoute.equals(selectedToRoute))
            {
              consNotes = ProxyAppServer.getInstance().getDeliveryMgr().getConsignmentNotesForRouteAndDate(ABSUtil.fromDateToLong(deliveryDate), selectedFromRoute.getID(), minBU, maxBU);
            } else
            {
              consNotes = ProxyAppServer.getInstance().getDeliveryMgr().getConsignmentNotesForRouteAndDate(ABSUtil.fromDateToLong(deliveryDate), selectedFromRoute.getRouteNumber(), selectedToRoute.getRouteNumber(), minBU, maxBU);
            }
          } else
          {
            // Customer mode queries the customer's notes for the date, within the business-unit
            // bounds.
            consNotes = ProxyAppServer.getInstance().getDeliveryMgr().getConsignmentNotesForCustomerAndDate(ABSUtil.fromDateToLong(deliveryDate), selectedCustomer.getID(), minBU, maxBU);
          }
        }

        if (consNotes == null || consNotes.isEmpty())
        {
          JOptionPane.showMessageDialog(ReportConsignmentNoteForm.this, res.getString("No_Consignment_Note"), res.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
          return;
        }

        // The plant is loaded once per call and only used for the order form parameters.
        Plant plant = (Plant) ProxyAppServer.getInstance().getPlantMgr().genericLoad(ABSSettings.getCurrentBusinessUnit().getPlant().getID(), Plant.class);

        String pdfExportPath = null;
        try
        {
          // A failure leaves pdfExportPath null, so no note is exported in this call.
          pdfExportPath = ProxyAppServer.getInstance().getStringSettingValue("PDFEXPORTPATH");
        } catch (Exception e)
        {
          ExceptionHandler.handle(e);
        }

        try
        {
          hasBagTransfer = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(), "BAGTRANSFER");
        } catch (Exception e)
        {
          ExceptionHandler.handleWithDialog(e, "");
          hasBagTransfer = false;
        }

        String languageCode = null;
        // In customer mode one language code is looked up for all notes. In route mode it is
        // looked up per note in the loop, because each note can belong to a different customer.
        if (btnGroupSelectionType.getSelectedValue() == 2)
        {
          languageCode = ProxyAppServer.getInstance().getCustomerMgr().getCustomerLanguageCode(selectedCustomer.getID());
        }

        ArrayList<ReportParam> parameters = new ArrayList<ReportParam>();

        Iterator it = consNotes.iterator();
        // Holds the id of the last report parameter run created for an export. Each new export
        // deletes that run before creating its own, so at most one is left behind when the loop
        // ends.
        long lastSeqReport = -1; // this variable keeps the sequence number of last report param used. So that in the beginning just delete if last report param >0
        while (it.hasNext())
        {
          ConsignmentNote consNote = (ConsignmentNote) it.next();
          ReportEngineNew ren = new ReportEngineNew("ConsignmentNote.rpt");

          if (btnGroupSelectionType.getSelectedValue() == 1)
          {
            // Finds language code of each different customer.
            languageCode = ProxyAppServer.getInstance().getCustomerMgr().getCustomerLanguageCode(consNote.getCustomer().getID());
          }
          
          ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
          ren.setParameter("{?PARAM_CORRECTIONTICKETS}", String.valueOf(Boolean.TRUE));
          ren.setParameter("{?PARAM_MIN_BUSINESSUNIT}", String.valueOf(minBU));
          ren.setParameter("{?PARAM_MAX_BUSINESSUNIT}", String.valueOf(maxBU));
          ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(minDep));
          ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(maxDep));
          ren.setParameter("{?PARAM_MIN_DELIVERYPOINT}", String.valueOf(minDp));
          ren.setParameter("{?PARAM_MAX_DELIVERYPOINT}", String.valueOf(maxDp));
          ren.setParameter("{?PARAM_EXTERNAL_ORDER_NUMBER}", String.valueOf(externalOrderNr));

          if (action == ACTION_GEN_PRINT)
          {
            // A note goes the e-mail route when its customer, its department or its delivery point
            // is flagged. When no export path is configured, such a note is neither exported nor
            // added to the batch.
            if (consNote.getCustomer().isConsignmentnoteToEmail()
                    || (consNote.getDepartment() != null && consNote.getDepartment().isConsignmentnoteToEmail())
                    || (consNote.getDeliveryPoint() != null && consNote.getDeliveryPoint().isConsignmentnoteToEmail()))
            {
              if (pdfExportPath != null && !pdfExportPath.equals(""))
              {

                // export to pdf 
                ArrayList<ReportParam> parametersCN = new ArrayList<>();
                ren.setPdfExportPath(pdfExportPath);
                ren.setInvoiceInfo(new ReportInvoiceInfo(consNote.getNoteNumber(),
                        4, consNote.getCustomer().getNumber(),
                        ProxyAppServer.getInstance().getIntegerSettingValue("EMAILPDFPREFIX"), 0L));

                // Each export gets its own parameter run holding just this note's id, language and
                // delivery date. The new run id is passed to both the report engine and the
                // server-side export.
                ReportParam rp = new ReportParam(consNote.getID(), 1, languageCode);
                rp.setDateValue1(dfDeliveryDate.getSQLDate());
                parametersCN.add(rp);
                if (lastSeqReport > 0)
                {
                  ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(lastSeqReport,ReportParam.class );
                }
                long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parametersCN);

                lastSeqReport = reportRunID;
                ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

                ProxyAppServer.getInstance().getDeliveryMgr().exportConsignmentNoteOnServer(pdfExportPath, reportRunID, consNote.getNoteNumber(), consNote.getCustomer().getNumber(), Boolean.TRUE, minBU, maxBU, minDep, maxDep, minDp, maxDp, externalOrderNr, languageCode);

                // Export also Order Form 
                if (hasBagTransfer
                        && consNote.getCustomer().getCommunicationMethod().getCode().equals("ORDER")
                        && consNote.getCustomer().isConsignmentnoteToEmail())
                {
                  ren = new ReportEngineNew("OrderForm.rpt");
                  ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
                  ren.setParameter("{?PARAM_MIN_BUSINESSUNIT}", String.valueOf(minBU));
                  ren.setParameter("{?PARAM_MAX_BUSINESSUNIT}", String.valueOf(maxBU));
                  ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(minDep));
                  ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(maxDep));
                  ren.setParameter("{?PARAM_MIN_DISTRIBUTIONPOINT}", String.valueOf(0));
                  ren.setParameter("{?PARAM_MAX_DISTRIBUTIONPOINT}", String.valueOf(999999));

                  ren.setPdfExportPath(pdfExportPath);
                  ren.setInvoiceInfo(new ReportInvoiceInfo(consNote.getNoteNumber(),
                          4, consNote.getCustomer().getNumber(),
                          ProxyAppServer.getInstance().getIntegerSettingValue("EMAILPDFPREFIX"), 0L));

                  // Missing plant street, phone and fax values are replaced with empty strings
                  // before the plant details are copied into the report parameters.
                  if (plant.getAddress().getStreet() == null)
                  {
                    plant.getAddress().setStreet("");
                  }
                  if (plant.getPhoneNo() == null)
                  {
                    plant.setPhoneNo("");
                  }
                  if (plant.getFaxNo() == null)
                  {
                    plant.setFaxNo("");
                  }

                  ren.setParameter("{?PARAM_PLANT}", plant.getName());
                  ren.setParameter("{?PARAM_PLANT_CITY}", plant.getAddress().getCity());
                  ren.setParameter("{?PARAM_PLANT_ZIPCODE}", plant.getAddress().getZipCode());
                  ren.setParameter("{?PARAM_PLANT_STATE}", plant.getAddress().getState());

                  String hlpStr = "";
                  if (plant.getAddress().getStreet() != null)
                  {
                    hlpStr = plant.getAddress().getStreet();
                  }

                  ren.setParameter("{?PARAM_PLANT_ADDRESS}", hlpStr);

                  hlpStr = "";
                  if (plant.getPhoneNo() != null)
                  {
                    hlpStr = plant.getPhoneNo();
                  }

                  ren.setParameter("{?PARAM_PLANT_PHONE}", hlpStr);

                  hlpStr = "";
                  if (plant.getFaxNo() != null)
                  {
                    hlpStr = plant.getFaxNo();
                  }

                  ren.setParameter("{?PARAM_PLANT_FAX}", hlpStr);
                  ren.setParameter("{?PARAM_PAGE_PER_DEPARTMENT}", String.valueOf(false));

                  ren.setParameter("{?PARAM_PRINTDELIVERYDATE}", String.valueOf(true));

                  // rp2 is appended to parametersCN, which still holds rp, so the order form run
                  // carries both entries. A route id is added only when a from route with a
                  // positive id was chosen.
                  ReportParam rp2 = new ReportParam(consNote.getCustomer().getID());
                  rp2.setDateValue1(dfDeliveryDate.getSQLDate());
                  if (selectedFromRoute != null && selectedFromRoute.getID() > 0)
                  {
                    rp2.setNumber2Value(selectedFromRoute.getID());
                  }
                  rp2.setNumber5Value(consNote.getBusinessUnit().getID());


                  parametersCN.add(rp2);

                  // lastSeqReport was just set to the consignment note run created above, so that
                  // run is deleted here before the order form run replaces it.
                  if (lastSeqReport >0)
                  {
                    ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(lastSeqReport,  ReportParam.class);
                  }
                  long reportRunID2 = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parametersCN);
                  lastSeqReport = reportRunID2;
                                    
                  ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID2));
                  ProxyAppServer.getInstance().getDeliveryMgr().exportOrderFormOnServer(pdfExportPath, reportRunID2, consNote.getNoteNumber(), consNote.getCustomer().getNumber(), minBU, maxBU, minDep, maxDep, languageCode);
                }
                // After the exports, the billing manager updates the note's EMAILSTATUS column.
                ProxyAppServer.getInstance().getBillingMgr().updateColumn("CONSIGNMENTNOTE", "EMAILSTATUS", consNote.getID(), 1, 4);

              }
            } else
            {
              // Notes not flagged for e-mail are collected for the batch print. Each parameter
              // entry carries its own language code.
              ReportParam rp = new ReportParam(consNote.getID());
              rp.setStringValue(languageCode);
              parameters.add(rp);
            }

          } else
          {
            // A reprint always goes to the batch, including notes flagged for e-mail.
            ReportParam rp = new ReportParam(consNote.getID());
            rp.setStringValue(languageCode);
            parameters.add(rp);
          }
        }

        // All collected notes print in a single run of the report. PARAM_LANGUAGECODE gets
        // whatever languageCode holds after the loop. In route mode that is the last note's
        // customer language, while each note's own language travels in its parameter entry.
        if (!parameters.isEmpty())
        {
          ReportEngineNew ren = new ReportEngineNew("ConsignmentNote.rpt");
          ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
          ren.setParameter("{?PARAM_CORRECTIONTICKETS}", String.valueOf(Boolean.TRUE));
          ren.setParameter("{?PARAM_MIN_BUSINESSUNIT}", String.valueOf(minBU));
          ren.setParameter("{?PARAM_MAX_BUSINESSUNIT}", String.valueOf(maxBU));
          ren.setParameter("{?PARAM_MIN_DEPARTMENT}", String.valueOf(minDep));
          ren.setParameter("{?PARAM_MAX_DEPARTMENT}", String.valueOf(maxDep));
          ren.setParameter("{?PARAM_MIN_DELIVERYPOINT}", String.valueOf(minDp));
          ren.setParameter("{?PARAM_MAX_DELIVERYPOINT}", String.valueOf(maxDp));
          ren.setParameter("{?PARAM_EXTERNAL_ORDER_NUMBER}", String.valueOf(externalOrderNr));
          long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);

          ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));

          PrintingEngineManager.getInstance().doPrintConfigured(ren, null, 0, "ReportConsignmentNote", true, 0, ABSSettings.getWorkstationSettings());
        }

      } catch (Exception e)
      {
        ExceptionHandler.handleWithDialog(e, res.getString("Cannot_Print"));
      }
    }

    /**
     * Prints only after a generation that finished; after a cancellation or failure, bOk is false
     * and nothing happens. The bounds fall back to full ranges: " " to "ZZZZZZZZZZZZ" for business
     * units and delivery points, and 0 to 999999 for departments. For example, with no department
     * chosen, the notes print with departments 0 to 999999.
     */
    @Override
    public void windowClosed(WindowEvent e)
    {
      if (!bOk)
      {
        return;
      }

      String minBU = " ";
      String maxBU = "ZZZZZZZZZZZZ";

      if (cmbFromBusinessUnit.getSelectedItem() != null)
      {
        minBU = ((BusinessUnit) cmbFromBusinessUnit.getSelectedItem()).getCode();
      }

      if (cmbToBusinessUnit.getSelectedItem() != null)
      {
        maxBU = ((BusinessUnit) cmbToBusinessUnit.getSelectedItem()).getCode();
      }

      long minDep = 0;
      long maxDep = 999999;

      if (cmbFromDepartment.getSelectedItem() != null)
      {
        minDep = ((Department) cmbFromDepartment.getSelectedItem()).getNumber();
      }

      if (cmbToDepartment.getSelectedItem() != null)
      {
        maxDep = ((Department) cmbToDepartment.getSelectedItem()).getNumber();
      }

      String minDp = " ";
      String maxDp = "ZZZZZZZZZZZZ";

      if (cmbFromDeliveryPoint.getSelectedItem() != null)
      {
        minDp = ((DeliveryPoint) cmbFromDeliveryPoint.getSelectedItem()).getCode();
      }

      if (cmbToDeliveryPoint.getSelectedItem() != null)
      {
        maxDp = ((DeliveryPoint) cmbToDeliveryPoint.getSelectedItem()).getCode();
      }
      // An empty field is passed on as an empty string, never as null.
      String externalOrderNr = txtExternalOrder.isFilled() ? txtExternalOrder.getText() : null;

      printConsignmentNotes(minBU, maxBU, minDep, maxDep, minDp, maxDp, externalOrderNr == null ? "" : externalOrderNr);
    }

    @Override
    public void windowOpened(WindowEvent e)
    {
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
    }

    @Override
    public void windowIconified(WindowEvent e)
    {
    }

    @Override
    public void windowDeiconified(WindowEvent e)
    {
    }

    @Override
    public void windowActivated(WindowEvent e)
    {
    }

    @Override
    public void windowDeactivated(WindowEvent e)
    {
    }

    /**
     * Reads the business-unit, department, delivery-point and external order controls at the
     * moment it runs, not when OK was pressed. A ProcessCancelledException ends the thread
     * silently, leaving bOk false, so closing the progress dialog then prints nothing.
     */
    @Override
    public void run()
    {
      try
      {
        String externalOrderNr = txtExternalOrder.isFilled() ? txtExternalOrder.getText() : null;
        String minBU = " ";
        String maxBU = "ZZZZZZZZZZZZ";

        if (cmbFromBusinessUnit.getSelectedItem() != null)
        {
          minBU = ((BusinessUnit) cmbFromBusinessUnit.getSelectedItem()).getCode();
        }

        if (cmbToBusinessUnit.getSelectedItem() != null)
        {
          maxBU = ((BusinessUnit) cmbToBusinessUnit.getSelectedItem()).getCode();
        }

        // -1 and null mean no range was chosen. Each action branch below decides how to replace
        // them.
        long minDep = -1;
        long maxDep = -1;

        if (cmbFromDepartment.getSelectedItem() != null)
        {
          minDep = ((Department) cmbFromDepartment.getSelectedItem()).getNumber();
        }

        if (cmbToDepartment.getSelectedItem() != null)
        {
          maxDep = ((Department) cmbToDepartment.getSelectedItem()).getNumber();
        }

        String minDp = null;
        String maxDp = null;

        if (cmbFromDeliveryPoint.getSelectedItem() != null)
        {
          minDp = ((DeliveryPoint) cmbFromDeliveryPoint.getSelectedItem()).getCode();
        }

        if (cmbToDeliveryPoint.getSelectedItem() != null)
        {
          maxDp = ((DeliveryPoint) cmbToDeliveryPoint.getSelectedItem()).getCode();
        }

        if (action == ACTION_GEN_PRINT)
        {
          if (btnGroupSelectionType.getSelectedValue() == 1)
          {
            if (allRoutes)
            {
              // 'All routes' generates for route numbers 0 to 999999. The same route at both ends
              // generates by route id, and any other range by route numbers.
              generatedConsignmentNotes = ProxyAppServer.getInstance().getDeliveryMgr().generateConsignmentNoteForRoutes(progressDlg.getCallbackObject(), ABSUtil.fromDateToLong(deliveryDate), 0, 999999, externalOrderNr);
            } else if (selectedFromRoute.equals(selectedToRoute))
            {
              generatedConsignmentNotes = ProxyAppServer.getInstance().getDeliveryMgr().generateConsignmentNoteForRoute(progressDlg.getCallbackObject(), ABSUtil.fromDateToLong(deliveryDate), selectedFromRoute.getID(), externalOrderNr);
            } else
            {
              generatedConsignmentNotes = ProxyAppServer.getInstance().getDeliveryMgr().generateConsignmentNoteForRoutes(progressDlg.getCallbackObject(), ABSUtil.fromDateToLong(deliveryDate), selectedFromRoute.getRouteNumber(), selectedToRoute.getRouteNumber(), externalOrderNr);
            }
          } else
          {
            // Only the level that applies gets a full default range. A level 2 customer with no
            // department choice gets 0 to 999999, and a level 3 customer with no delivery-point
            // choice gets " " to "ZZZZZZZZZZZZ". All other cases are sent as they stand; a level 1
            // customer, for example, is sent -1, -1, null and null.
            if (minDep == -1 && selectedCustomer.getConsignmentNoteLevel() == 2)
            {
              minDep = 0;
              maxDep = 999999;
            }
            if (minDp == null && selectedCustomer.getConsignmentNoteLevel() == 3)
            {
              minDp = " ";
              maxDp = "ZZZZZZZZZZZZ";
            }
            generatedConsignmentNotes = ProxyAppServer.getInstance().getDeliveryMgr().generateConsignmentNoteForCustomer(progressDlg.getCallbackObject(), ABSUtil.fromDateToLong(deliveryDate), selectedCustomer.getID(), minDep, maxDep, minDp, maxDp, externalOrderNr, false);

          }
          // Set only after the server call returns, so printing from windowClosed sees the
          // generated list.
          bOk = true;
        } else if (action == ACTION_REPRINT)
        {
          // Reprint fills any missing department or delivery-point range with full bounds,
          // whatever the customer's level.
          if (minDep == -1)
          {
            minDep = 0;
            maxDep = 999999;
          }
          if (minDp == null)
          {
            minDp = " ";
            maxDp = "ZZZZZZZZZZZZ";
          }
          printConsignmentNotes(minBU, maxBU, minDep, maxDep, minDp, maxDp, externalOrderNr == null ? "" : externalOrderNr);
        } else
        {
          // Uses the id that validateSelections stored after the user confirmed.
          ProxyAppServer.getInstance().getDeliveryMgr().cancelConsignmentNote(idOfConsignmentNote);
        }
      } catch (ProcessCancelledException e)
      {
      } catch (Throwable ex)
      {
        // The progress dialog is disposed before the error is shown. bOk is still false here, so
        // the windowClosed event that disposal triggers prints nothing.
        ex.printStackTrace();
        if (progressDlg != null)
        {
          progressDlg.dispose();
        }
        ExceptionHandler.handleWithDialog(ex, res.getString("Cannot_generate"));
      }
    }

    /**
     * @param selectedFromRoute the selectedFromRoute to set
     */
    public void setSelectedFromRoute(Route selectedFromRoute)
    {
      // actionOk passes the raw combo item, which is null when 'All' is ticked or in customer
      // mode. run and printConsignmentNotes only dereference it when allRoutes is false in route
      // mode, and the order form export checks it for null.
      this.selectedFromRoute = selectedFromRoute;
    }

    /**
     * @return the selectedFromRoute
     */
    public Route getSelectedFromRoute()
    {
      return selectedFromRoute;
    }

    /**
     * @param selectedToRoute the selectedToRoute to set
     */
    public void setSelectedToRoute(Route selectedToRoute)
    {
      this.selectedToRoute = selectedToRoute;
    }

    /**
     * @return the selectedToRoute
     */
    public Route getSelectedToRoute()
    {
      return selectedToRoute;
    }

    /**
     * @param selectedCustomer the selectedCustomer to set
     */
    public void setSelectedCustomer(Customer selectedCustomer)
    {
      this.selectedCustomer = selectedCustomer;
    }

    /**
     * @return the selectedCustomer
     */
    public Customer getSelectedCustomer()
    {
      return selectedCustomer;
    }

    /**
     * @param deliveryDate the deliveryDate to set
     */
    public void setDeliveryDate(Date deliveryDate)
    {
      this.deliveryDate = deliveryDate;
    }

    /**
     * @return the deliveryDate
     */
    public Date getDeliveryDate()
    {
      return deliveryDate;
    }

    /**
     * @return the allRoutes
     */
    public boolean isAllRoutes()
    {
      return allRoutes;
    }

    /**
     * @param allRoutes the allRoutes to set
     */
    public void setAllRoutes(boolean allRoutes)
    {
      // A snapshot of the 'All routes' box taken when OK was pressed.
      this.allRoutes = allRoutes;
    }
  }
}
