package obvatia.bl;

import java.io.Serializable;

/**
 * A business object the server stores; ID 0 until it is created.
 */
public abstract class PersistentObject implements Serializable {
	private long ID;

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}
}
