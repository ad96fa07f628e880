/*
 * Stand-in for the application server's generic load, create, update and delete, on the records
 * of the Store. Every stand-in manager extends it.
 */
package obvatia.stub.server;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.GenericMgr;

public class StubGenericMgr implements GenericMgr {
	protected final Store store;

	public StubGenericMgr(Store store) {
		this.store = store;
	}

	public PersistentObject genericLoad(long id, Class<?> cls) throws ServerArchipelException {
		return store.get(cls, id);
	}

	public long genericCreate(PersistentObject po) throws ServerArchipelException {
		return store.create(po);
	}

	public void genericUpdate(PersistentObject po) throws ServerArchipelException {
		store.update(po);
	}

	public void genericDelete(long id, Class<?> cls) throws ServerArchipelException {
		store.delete(cls, id);
	}

	public ArrayList genericLoadAll(Class<?> cls) {
		return new ArrayList<>(store.all(cls));
	}
}
