/*
 * Shows, in a dialog that its constructor builds and opens, the completeness check list the scan
 * manager returns for a customer, a department of it, or a route. Three radio buttons choose the
 * scope, and each one reloads the table when clicked. The first choice depends on the confirm
 * flags and on which of customer, department and route were given. refresh turns the selected
 * button into a customer, a department and a route ID, sending -1 for each one not used, and hands
 * the server's list to the table model.
 */
package obvatia.forms.scan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.Route;
import obvatia.models.scan.MultiReadBatchContentsLineTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTable;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Lists the garments of a customer, its department or a route that are still to be scanned out,
 * so the user sees what is missing from the delivery. It shows itself when made.
 */
public class CompletnessCheckDialog extends JDialog
{
	private ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
	
	private Customer customer;
	private Department department;
	private Route route;
	
	private MultiReadBatchContentsLineTableModel tableModel = new MultiReadBatchContentsLineTableModel("colIDCode", "colProduct", "colSize", "colCustomer", "colDepartment", "colRoute");
	
	private JRadioButton rbCustomer;
	private JRadioButton rbDepartment;
	private JRadioButton rbRoute;
	
	/**
	 * The check starts on the route when route changes are confirmed, else on the department when
	 * department changes are, else on the customer.
	 */
	public CompletnessCheckDialog(JFrame parent, String source, Customer customer, Department department, Route route, boolean confirmCustChange, boolean confirmDeptChange,
			boolean confirmRouteChange, Date date, boolean modal)
	{
		super(parent, modal);
		this.customer = customer;
		this.department = department;
		this.route = route;
		setTitle(res.getString("titleCompletenessCheck") + " " + source + " " + new SimpleDateFormat("dd-MM-yyyy").format(date));
		
		rbCustomer = new JRadioButton(res.getString("colCustomer"));
		// enableCustomerCompletnessOption returns false here, so the customer scope stays disabled
		// unless a subclass overrides it.
		rbCustomer.setEnabled(customer != null && enableCustomerCompletnessOption());
		rbDepartment = new JRadioButton(res.getString("colDepartment"));
		// The department scope also needs the customer, because refresh sends the customer ID
		// together with the department ID.
		rbDepartment.setEnabled(customer != null && department != null);
		rbRoute = new JRadioButton(res.getString("colRoute"));
		rbRoute.setEnabled(route != null);
		ButtonGroup group = new ButtonGroup();
		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JRadioButton rb : new JRadioButton[] { rbCustomer, rbDepartment, rbRoute })
		{
			group.add(rb);
			options.add(rb);
			rb.addActionListener(e -> refresh());
		}
		// Example: with confirmRouteChange false, confirmDeptChange true and a department given,
		// the department is selected. When no button is enabled, none is selected, and refresh
		// sends -1 for all three IDs.
		if (confirmRouteChange && rbRoute.isEnabled())
			rbRoute.setSelected(true);
		else if (confirmDeptChange && rbDepartment.isEnabled())
			rbDepartment.setSelected(true);
		else if (rbCustomer.isEnabled())
			rbCustomer.setSelected(true);
		else if (rbRoute.isEnabled())
			rbRoute.setSelected(true);
		
		JButton btnClose = new JButton(res.getString("btnClose"));
		btnClose.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnClose);
		getContentPane().add(options, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JABSTable(tableModel)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// setSelected fires no action event, so the first load for the preselected scope has to
		// run here.
		refresh();
		setSize(800, 400);
		setLocationRelativeTo(parent);
		// For a modal dialog, setVisible blocks until the dialog closes, so the constructor
		// returns only after that.
		setVisible(true);
	}
	
	/**
	 * Whether the whole customer may be checked.
	 */
	public boolean enableCustomerCompletnessOption()
	{
		return false;
	}
	
	private void refresh()
	{
		// Each ID stays -1 unless the selected scope uses it.
		long customerID = -1;
		long departmentID = -1;
		long routeID = -1;
		// The route scope sends only the route ID. The department scope sends both the customer
		// and department IDs; for example, customer 10 and department 3 give (10, 3, -1).
		if (rbRoute.isSelected())
			routeID = route.getID();
		else if (rbCustomer.isSelected() || rbDepartment.isSelected())
			customerID = customer.getID();
		if (rbDepartment.isSelected())
			departmentID = department.getID();
		try
		{
			tableModel.populate(ProxyAppServer.getInstance().getScanMgr().getCompletenessCheckList(customerID, departmentID, routeID));
		}
		catch (Exception e)
		{
			// On failure populate is skipped, so the table keeps its previous rows.
			ExceptionHandler.handle(e);
		}
	}
}
