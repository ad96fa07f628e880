/*
 * Holds a customer, with its name kept as the POCodeDescription description and its code as the
 * text toString returns. The ID constructor builds a reference to a stored customer: since
 * PersistentObject compares by class and ID, new Customer(42) equals a loaded customer with ID 42.
 * The consignment level, email flag, language, communication method and business unit are plain
 * fields, stored without checks.
 */
package obvatia.bl.customer;

import obvatia.bl.POCodeDescription;
import obvatia.bl.plant.BusinessUnit;

/**
 * A customer of the laundry; its description is its name. Its consignment level says what a
 * consignment note covers: 1 the customer, 2 a department, 3 a delivery point (0: no notes).
 */
public class Customer extends POCodeDescription {
	private long number;
	private int consignmentLevel;
	private String languageCode;
	private boolean consignmentnoteToEmail;
	private CommunicationMethod communicationMethod;
	private BusinessUnit businessUnit;

	public Customer() {
	}

	/**
	 * Only the ID is set, so code, name and the other fields stay empty until loaded.
	 */
	public Customer(long ID) {
		setID(ID);
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	/**
	 * getName and setName go through the description, so name and description are the same value.
	 */
	public String getName() {
		return getDescription();
	}

	public void setName(String name) {
		setDescription(name);
	}

	/**
	 * This returns the consignmentLevel field; note that the getter and setter names differ.
	 */
	public int getConsignmentNoteLevel() {
		return consignmentLevel;
	}

	public void setConsignmentLevel(int consignmentLevel) {
		this.consignmentLevel = consignmentLevel;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public boolean isConsignmentnoteToEmail() {
		return consignmentnoteToEmail;
	}

	/**
	 * Department and DeliveryPoint carry their own flag of the same name, separate from this one.
	 */
	public void setConsignmentnoteToEmail(boolean consignmentnoteToEmail) {
		this.consignmentnoteToEmail = consignmentnoteToEmail;
	}

	public CommunicationMethod getCommunicationMethod() {
		return communicationMethod;
	}

	public void setCommunicationMethod(CommunicationMethod communicationMethod) {
		this.communicationMethod = communicationMethod;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}
}
