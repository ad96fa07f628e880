/*
 * Stand-in for the application server's contract manager: contracts and contract brands.
 */
package obvatia.stub.server;

import java.util.ArrayList;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractBrand;
import obvatia.server.ContractMgr;
import obvatia.util.SelectionCriteria;

public class StubContractMgr extends StubGenericMgr implements ContractMgr {

	public StubContractMgr(Store store) {
		super(store);
	}

	public ArrayList getAllContracts(SelectionCriteria sc) {
		return new ArrayList<>(store.select(Contract.class, sc));
	}

	public ArrayList getAllContractBrands(SelectionCriteria sc) {
		return new ArrayList<>(store.select(ContractBrand.class, sc));
	}

	public long getNextDeliveryDate(long date, long customerID, long departmentID, int scanType, boolean fromDate) {
		return new MultiReadScans(store).nextDeliveryDate(date, customerID, departmentID, fromDate);
	}
}
