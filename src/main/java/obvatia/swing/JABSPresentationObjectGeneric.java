package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.proxy.ProxyAppServer;

/**
 * A data entry form for business objects of type T: it loads the object from the server, shows it
 * (mapObjectToScreen), takes the screen back into it (mapScreenToObject) and creates or stores it
 * through the server's generic calls.
 */
public abstract class JABSPresentationObjectGeneric<T extends PersistentObject> extends JABSPresentationObject {
	private T currentObject;

	public JABSPresentationObjectGeneric() {
	}

	public JABSPresentationObjectGeneric(int mode, int accessLevel, DataEntryFormIC dataEntryFormIC) {
		super(mode, accessLevel, dataEntryFormIC);
	}

	protected abstract void mapObjectToScreen(T po);

	protected abstract void mapScreenToObject(T po);

	public void setCurrentObject(T currentObject) {
		this.currentObject = currentObject;
	}

	/**
	 * Mode 1 starts from a new, empty object of the current object's class; the other modes load
	 * the row's object from the server.
	 */
	@SuppressWarnings("unchecked")
	public void open(PersistentObject row) throws Exception {
		if (getMode() == 1) {
			currentObject = (T) currentObject.getClass().getDeclaredConstructor().newInstance();
		} else {
			currentObject = (T) ProxyAppServer.getInstance().getGenericMgr().genericLoad(row.getID(), row.getClass());
		}
		mapObjectToScreen(currentObject);
	}

	public void create() throws Exception {
		mapScreenToObject(currentObject);
		currentObject.setID(ProxyAppServer.getInstance().getGenericMgr().genericCreate(currentObject));
	}

	public void store() throws Exception {
		mapScreenToObject(currentObject);
		ProxyAppServer.getInstance().getGenericMgr().genericUpdate(currentObject);
	}
}
