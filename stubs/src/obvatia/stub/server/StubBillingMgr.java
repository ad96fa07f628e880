/*
 * Stand-in for the application server's billing manager: the column updates the client makes.
 */
package obvatia.stub.server;

import obvatia.exceptions.ServerArchipelException;
import obvatia.server.BillingMgr;

public class StubBillingMgr extends StubGenericMgr implements BillingMgr {

	public StubBillingMgr(Store store) {
		super(store);
	}

	public void updateColumn(String table, String column, long id, Object value, int type) throws ServerArchipelException {
		store.updateColumn(table, column, id, String.valueOf(value));
	}
}
