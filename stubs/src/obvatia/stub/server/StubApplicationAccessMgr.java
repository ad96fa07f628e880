/*
 * Stand-in for the application server's sign-in: a user of the data file is accepted at a
 * workstation of the data file, with no password.
 */
package obvatia.stub.server;

import java.util.ArrayList;

import obvatia.bl.applicationaccess.ReportParam;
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
	 * Stores the rows of a run; the run ID is the ID of its first row.
	 */
	public long createReportParams(ArrayList<ReportParam> params) throws ServerArchipelException {
		long runID = 0;
		for (ReportParam rp : params) {
			store.create(rp);
			runID = runID == 0 ? rp.getID() : runID;
			rp.setRunID(runID);
		}
		return runID;
	}

	/**
	 * A ReportParam ID is a run ID: all rows of the run go.
	 */
	public void genericDelete(long id, Class<?> cls) throws ServerArchipelException {
		if (cls != ReportParam.class) {
			super.genericDelete(id, cls);
			return;
		}
		for (ReportParam rp : store.all(ReportParam.class)) {
			if (rp.getRunID() == id) {
				store.delete(ReportParam.class, rp.getID());
			}
		}
	}

	/**
	 * The workstation of the last sign-in.
	 */
	Workstation getSignedInWorkstation() {
		return signedInWorkstation;
	}
}
