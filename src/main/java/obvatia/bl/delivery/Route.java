package obvatia.bl.delivery;

import obvatia.bl.POCodeDescription;

/**
 * A delivery route; route ranges go by route number.
 */
public class Route extends POCodeDescription {
	private long routeNumber;

	public Route() {
	}

	public Route(long ID) {
		setID(ID);
	}

	public long getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(long routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String toString() {
		return routeNumber + " " + getDescription();
	}
}
