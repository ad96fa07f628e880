/*
 * Stand-in for the application server's settings and licensed modules, read from the Setting and
 * Module records of the data file.
 */
package obvatia.stub.server;

import obvatia.server.AppServerMgr;

public class StubAppServerMgr implements AppServerMgr {
	private final Store store;

	public StubAppServerMgr(Store store) {
		this.store = store;
	}

	public String getSettingValue(String name) {
		for (Setting s : store.all(Setting.class)) {
			if (s.name.equalsIgnoreCase(name)) {
				return s.value;
			}
		}
		return null;
	}

	public boolean isDatabaseSettingsOverAllUniqueGarmentID() {
		String value = getSettingValue("OVERALLUNIQUEGARMENTID");
		return value != null && value.equals("1");
	}

	public boolean hasModule(String plantCode, String module) {
		for (Module m : store.all(Module.class)) {
			if (m.plantCode.equals(plantCode) && m.name.equalsIgnoreCase(module)) {
				return true;
			}
		}
		return false;
	}
}
