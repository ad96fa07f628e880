/*
 * A modal dialog that shows the customer, department and delivery date of an outscan delivery
 * note. On confirmation it asks the server's scan manager to create the note and then reports the
 * note number. The caller passes the customer, department, route and date, may call
 * setProcessingBU, and shows the dialog. The process listener is told when the server call starts
 * and when it finishes.
 */
package obvatia.forms.scan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.delivery.Route;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

/**
 * Makes the delivery note of the garments just outscanned for one customer (and department, when
 * outscans confirm department changes) for the next delivery date.
 */
public class OutscanMakeDeliveryNoteForm extends JDialog
{
	private ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadScan_Res");
	
	private ABSProcessListener processListener;
	private Customer customer;
	private Department department;
	private Route route;
	private Date deliveryDate;
	/**
	 * This value is sent to the server as given and stays 0 unless setProcessingBU is called
	 * before OK is pressed.
	 */
	private long processingBU;
	
	public OutscanMakeDeliveryNoteForm(Window owner, ABSProcessListener processListener, Customer customer, Department department, boolean byDepartment, Date deliveryDate, Route route)
	{
		super(owner, ModalityType.APPLICATION_MODAL);
		setTitle(res.getString("titleDeliveryNote"));
		this.processListener = processListener;
		this.customer = customer;
		// When byDepartment is false the department is dropped, so the label stays blank and the
		// server call sends -1 for it.
		this.department = byDepartment ? department : null;
		this.deliveryDate = deliveryDate;
		this.route = route;
		
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("colCustomer")), 1, 1);
		// A null customer shows a blank label; otherwise the number and name are joined by one
		// space.
		panel.addComponent(new JLabel(customer == null ? "" : customer.getNumber() + " " + customer.getName()), 1, 2);
		panel.addComponent(new JLabel(res.getString("colDepartment")), 2, 1);
		panel.addComponent(new JLabel(this.department == null ? "" : this.department.getNumber() + " " + this.department.getDescription()), 2, 2);
		panel.addComponent(new JLabel(res.getString("lblDeliveryDate")), 3, 1);
		// The date is formatted with the pattern dd-MM-yyyy, with day and month zero-padded to two
		// digits.
		panel.addComponent(new JLabel(deliveryDate == null ? "" : new SimpleDateFormat("dd-MM-yyyy").format(deliveryDate)), 3, 2);
		
		JButton btnOk = new JButton(res.getString("btnMakeDeliveryNote"));
		btnOk.addActionListener(e -> actionOk());
		JButton btnCancel = new JButton(res.getString("btnCancel"));
		btnCancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnCancel);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}
	
	public void setProcessingBU(long processingBU)
	{
		this.processingBU = processingBU;
	}
	
	private void actionOk()
	{
		// Stays 0 unless the server call returns a number.
		long noteNumber = 0;
		processListener.processStarted();
		try
		{
			// Each absent customer, department or route is sent as -1, and the date is converted
			// to a long by ABSUtil.
			noteNumber = ProxyAppServer.getInstance().getScanMgr().createOutscanDeliveryNote(customer == null ? -1 : customer.getID(), department == null ? -1 : department.getID(),
					route == null ? -1 : route.getID(), ABSUtil.fromDateToLong(deliveryDate), processingBU);
		}
		catch (Exception e)
		{
			// On failure the dialog closes before the error is shown, and the return skips the
			// success message; the finally block still runs first.
			dispose();
			ExceptionHandler.handle(e);
			return;
		}
		finally
		{
			// This runs on both success and failure, so every processStarted call is matched by a
			// processFinished call.
			processListener.processFinished();
		}
		dispose();
		// The message is shown after dispose, parented to the owner window, with the note number
		// appended after a space.
		JOptionPane.showMessageDialog(getOwner(), res.getString("msgDeliveryNoteMade") + " " + noteNumber, res.getString("titleDeliveryNote"), JOptionPane.INFORMATION_MESSAGE);
	}
}
