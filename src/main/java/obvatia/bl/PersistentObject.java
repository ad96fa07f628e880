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

	/**
	 * Two copies of one stored record (same class and ID) are equal, e.g. a record chosen in a list
	 * and the same record loaded again.
	 */
	public boolean equals(Object other) {
		if (ID == 0 || other == null || other.getClass() != getClass()) {
			return this == other;
		}
		return ((PersistentObject) other).ID == ID;
	}

	public int hashCode() {
		return ID == 0 ? System.identityHashCode(this) : Long.hashCode(ID);
	}
}
