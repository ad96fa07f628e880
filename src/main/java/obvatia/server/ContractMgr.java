package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

public interface ContractMgr extends GenericMgr {
	ArrayList getAllContracts(SelectionCriteria sc) throws RemoteException, ServerArchipelException;

	ArrayList getAllContractBrands(SelectionCriteria sc) throws RemoteException, ServerArchipelException;
}
