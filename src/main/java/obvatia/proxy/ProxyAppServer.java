package obvatia.proxy;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.HashMap;
import java.util.Map;

import obvatia.exceptions.ServerArchipelException;
import obvatia.server.AppServerMgr;
import obvatia.server.ApplicationAccessMgr;
import obvatia.server.BillingMgr;
import obvatia.server.ConfigurationMgr;
import obvatia.server.ContractMgr;
import obvatia.server.CustomerMgr;
import obvatia.server.DeliveryMgr;
import obvatia.server.GenericMgr;
import obvatia.server.PlantMgr;
import obvatia.server.ScanMgr;

/**
 * The client's link to the application server: looks up the server's managers in its RMI
 * registry and hands them out, with the setting and module queries the screens make.
 */
public class ProxyAppServer {
	private static ProxyAppServer instance = new ProxyAppServer();

	private Registry registry;
	private final Map<String, Remote> managers = new HashMap<>();
	private long currentSysUserID;

	public static ProxyAppServer getInstance() {
		return instance;
	}

	/**
	 * Finds the server at host and port and signs the user in at the workstation.
	 */
	public synchronized void connect(String host, int port, String user, String workstation) throws RemoteException, ServerArchipelException {
		registry = LocateRegistry.getRegistry(host, port);
		managers.clear();
		currentSysUserID = getApplicationAccessMgr().login(user, workstation);
	}

	private synchronized Remote lookup(String name) {
		Remote mgr = managers.get(name);
		if (mgr == null) {
			try {
				mgr = registry.lookup(name);
			} catch (Exception e) {
				throw new IllegalStateException("The application server has no " + name, e);
			}
			managers.put(name, mgr);
		}
		return mgr;
	}

	public long getCurrentSysUserID() {
		return currentSysUserID;
	}

	public AppServerMgr getAppServerMgr() {
		return (AppServerMgr) lookup("AppServerMgr");
	}

	public ApplicationAccessMgr getApplicationAccessMgr() {
		return (ApplicationAccessMgr) lookup("ApplicationAccessMgr");
	}

	public PlantMgr getPlantMgr() {
		return (PlantMgr) lookup("PlantMgr");
	}

	public ContractMgr getContractMgr() {
		return (ContractMgr) lookup("ContractMgr");
	}

	public DeliveryMgr getDeliveryMgr() {
		return (DeliveryMgr) lookup("DeliveryMgr");
	}

	public CustomerMgr getCustomerMgr() {
		return (CustomerMgr) lookup("CustomerMgr");
	}

	public BillingMgr getBillingMgr() {
		return (BillingMgr) lookup("BillingMgr");
	}

	public GenericMgr getGenericMgr() {
		return (GenericMgr) lookup("GenericMgr");
	}

	public ScanMgr getScanMgr() {
		return (ScanMgr) lookup("ScanMgr");
	}

	public ConfigurationMgr getConfigurationMgr() {
		return (ConfigurationMgr) lookup("ConfigurationMgr");
	}

	public ConfigurationMgrHelper getConfigurationMgrHelper() {
		return new ConfigurationMgrHelper(getConfigurationMgr());
	}

	public boolean hasModule(String plantCode, String module) throws RemoteException, ServerArchipelException {
		return getAppServerMgr().hasModule(plantCode, module);
	}

	public String getStringSettingValue(String name) throws RemoteException, ServerArchipelException {
		return getAppServerMgr().getSettingValue(name);
	}

	/**
	 * A setting that is not set reads as 0.
	 */
	public int getIntegerSettingValue(String name) throws RemoteException, ServerArchipelException {
		String value = getStringSettingValue(name);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public boolean getBooleanSettingValue(String name) throws RemoteException, ServerArchipelException {
		String value = getStringSettingValue(name);
		return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
	}
}
