package obvatia.forms.contract;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import obvatia.bl.contract.Contract;
import obvatia.models.contract.ContractBrandTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

/**
 * The list of the contract brands the server holds.
 */
public class ContractBrandTable extends JABSTablePanel {

	public ContractBrandTable() {
		actionRefresh();
	}

	protected IABSTableModel initTableModel() {
		return new ContractBrandTableModel();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception {
		Map<Long, Contract> contracts = new HashMap<>();
		for (Object o : ProxyAppServer.getInstance().getContractMgr().getAllContracts(new SelectionCriteria())) {
			contracts.put(((Contract) o).getID(), (Contract) o);
		}
		((ContractBrandTableModel) tableModel).setContracts(contracts);
		return ProxyAppServer.getInstance().getContractMgr().getAllContractBrands(sc);
	}
}
