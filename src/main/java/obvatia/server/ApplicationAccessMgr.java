package obvatia.server;

import java.rmi.RemoteException;
import java.util.ArrayList;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

public interface ApplicationAccessMgr extends GenericMgr {
	/**
	 * Signs the user in at the workstation; returns the user's ID.
	 */
	long login(String user, String workstation) throws RemoteException, ServerArchipelException;

	Workstation getWorkstation(String code) throws RemoteException, ServerArchipelException;

	/**
	 * Stores the rows of a report run under a new run ID and returns it; genericDelete of that ID
	 * with ReportParam.class removes the run.
	 */
	long createReportParams(ArrayList<ReportParam> params) throws RemoteException, ServerArchipelException;
}
