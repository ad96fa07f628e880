/*
 * Holds a business unit known by code and description, linked to one plant.
 */
package obvatia.bl.plant;

import obvatia.bl.POCodeDescription;

public class BusinessUnit extends POCodeDescription {
	private Plant plant;

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}
}
