package obvatia.proxy;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;
import obvatia.server.ConfigurationMgr;
import obvatia.util.SelectionCriteria;

/**
 * The configuration queries the screens make, put to the server's ConfigurationMgr.
 */
public class ConfigurationMgrHelper {
	private final ConfigurationMgr configurationMgr;

	ConfigurationMgrHelper(ConfigurationMgr configurationMgr) {
		this.configurationMgr = configurationMgr;
	}

	/**
	 * The unique-ID configurations of the business unit for the ID type.
	 */
	public ArrayList getAllUniqueIdConfigurations(long businessUnitID, int idType) throws RemoteException, ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("BUSINESS_UNIT_ID", SelectionCriteria.EQUAL, Long.valueOf(businessUnitID), 9);
		sc.addCondition("ID_TYPE", SelectionCriteria.EQUAL, Integer.valueOf(idType), 9);
		return configurationMgr.getAllUniqueIdConfigurations(sc);
	}
}
