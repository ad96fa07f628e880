/*
 * Stand-in for the application server: binds a stand-in of each manager in an RMI registry on
 * this machine, over the records of the data file. Arguments: port, data file.
 */
package obvatia.stub.server;

import java.nio.file.Path;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

public class StandInServer {
	/** The server main starts: referenced for as long as the process runs, so RMI keeps its managers. */
	private static StandInServer running;

	private final Registry registry;
	private final Store store;
	private final List<Remote> managers = new ArrayList<>();

	private StandInServer(Registry registry, Store store) {
		this.registry = registry;
		this.store = store;
	}

	public static StandInServer start(int port, Path dataFile) throws Exception {
		System.setProperty("java.rmi.server.hostname", "localhost");
		Store store = new Store(dataFile);
		StandInServer server = new StandInServer(LocateRegistry.createRegistry(port), store);
		server.bind("AppServerMgr", new StubAppServerMgr(store));
		StubApplicationAccessMgr access = new StubApplicationAccessMgr(store);
		server.bind("ApplicationAccessMgr", access);
		server.bind("PlantMgr", new StubPlantMgr(store));
		server.bind("ContractMgr", new StubContractMgr(store));
		server.bind("DeliveryMgr", new StubDeliveryMgr(store));
		server.bind("CustomerMgr", new StubCustomerMgr(store));
		server.bind("BillingMgr", new StubBillingMgr(store));
		MultiReadScans scans = new MultiReadScans(store);
		server.bind("ScanMgr", new StubScanMgr(store, access, scans));
		server.bind("StockRoomMgr", new StubStockRoomMgr(store, scans));
		server.bind("ConfigurationMgr", new StubConfigurationMgr(store));
		server.bind("GenericMgr", new StubGenericMgr(store));
		return server;
	}

	private void bind(String name, Remote mgr) throws Exception {
		managers.add(mgr);
		registry.rebind(name, UnicastRemoteObject.exportObject(mgr, 0));
	}

	public Store getStore() {
		return store;
	}

	public void stop() throws NoSuchObjectException {
		for (Remote mgr : managers) {
			UnicastRemoteObject.unexportObject(mgr, true);
		}
		UnicastRemoteObject.unexportObject(registry, true);
	}

	public static void main(String[] args) throws Exception {
		running = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Stand-in application server on port " + args[0] + ", data " + args[1]);
	}
}
