/*
 * Holds a plant with a name separate from its description, an Address held by reference, and phone
 * and fax numbers as plain strings. Each of these stays null until it is set.
 */
package obvatia.bl.plant;

import obvatia.bl.Address;
import obvatia.bl.POCodeDescription;

public class Plant extends POCodeDescription {
	private String name;
	private Address address;
	private String phoneNo;
	private String faxNo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}
}
