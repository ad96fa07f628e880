package obvatia.forms.customer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * A field to pick a customer by typing its number and pressing Enter: the customer is looked up
 * (within the additional criteria, and the current business unit when filtered) and shown with its
 * name before the action listeners are told. A number that finds none clears the field. Leaving the
 * field looks its number up as Enter does, and a customer is handed out only while the field shows it.
 */
public class JABSCustomerSearchField extends JABSStringTextField {
	private Customer selectedCustomer;
	private boolean filterForProcessedOrDefaultBU;
	private SelectionCriteria additionalSelectionCriteria;

	public JABSCustomerSearchField() {
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary() && getSelectedCustomer() == null) {
					postActionEvent();
				}
			}
		});
	}

	public Customer getSelectedCustomer() {
		return selectedCustomer != null && getText().equals(textOf(selectedCustomer)) ? selectedCustomer : null;
	}

	public void setPersistentObject(Customer customer) {
		selectedCustomer = customer;
		setText(customer == null ? "" : textOf(customer));
	}

	private static String textOf(Customer customer) {
		return customer.getNumber() + " " + customer.getName();
	}

	/**
	 * When set, only customers of the current business unit are found.
	 */
	public void setFilterForProcessedOrDefaultBU(boolean filter) {
		filterForProcessedOrDefaultBU = filter;
	}

	public void setAdditionalSelectionCriteria(SelectionCriteria sc) {
		additionalSelectionCriteria = sc;
	}

	public boolean isFilled() {
		return getSelectedCustomer() != null;
	}

	protected void fireActionPerformed() {
		Customer found = null;
		String number = getText().trim().split(" ")[0];
		if (number.matches("[0-9]+")) {
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("number", SelectionCriteria.EQUAL, Long.valueOf(number), 2);
			if (additionalSelectionCriteria != null) {
				sc.getConditions().addAll(additionalSelectionCriteria.getConditions());
			}
			try {
				for (Object c : ProxyAppServer.getInstance().getCustomerMgr().getCustomers(sc)) {
					if (!filterForProcessedOrDefaultBU || ABSSettings.getCurrentBusinessUnit().equals(((Customer) c).getBusinessUnit())) {
						found = (Customer) c;
					}
				}
			} catch (Exception ex) {
				ExceptionHandler.handleWithDialog(ex, "");
			}
		}
		setPersistentObject(found);
		super.fireActionPerformed();
	}
}
