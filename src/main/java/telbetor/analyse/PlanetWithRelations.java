package telbetor.analyse;

import telbetor.PlanetDegree;

/**
 * A planet as it relates to another object of the chart.
 */
public class PlanetWithRelations {
	public PlanetDegree planet;

	public PlanetWithRelations(PlanetDegree planet) {
		this.planet = planet;
	}
}
