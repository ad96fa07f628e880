/*
 * Stand-in for the application server's sign-in: a user of the data file is accepted at a
 * workstation of the data file, with no password.
 */
package obvatia.stub.server;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.ApplicationAccessMgr;

public class StubApplicationAccessMgr extends StubGenericMgr implements ApplicationAccessMgr {
	private Workstation signedInWorkstation;

	public StubApplicationAccessMgr(Store store) {
		super(store);
	}

	public long login(String user, String workstation) throws ServerArchipelException {
		Workstation ws = getWorkstation(workstation);
		for (SysUser u : store.all(SysUser.class)) {
			if (u.code.equals(user)) {
				signedInWorkstation = ws;
				return u.getID();
			}
		}
		throw new ServerArchipelException("Unknown user " + user);
	}

	public Workstation getWorkstation(String code) throws ServerArchipelException {
		for (Workstation ws : store.all(Workstation.class)) {
			if (ws.getCode().equals(code)) {
				return ws;
			}
		}
		throw new ServerArchipelException("Unknown workstation " + code);
	}

	/**
	 * The workstation of the last sign-in.
	 */
	Workstation getSignedInWorkstation() {
		return signedInWorkstation;
	}
}
