package telbetor;

import telbetor.analyse.Util;

/**
 * A house with one ruler of its sign.
 */
public class HouseWithRuler
{
	public PlanetDegree house;
	public PlanetDegree planet;

	public HouseWithRuler(PlanetDegree house, PlanetDegree planet)
	{
		this.house = house;
		this.planet = planet;
	}

	public String toUIString()
	{
		return Util.getPlanetName(house.getName()) + "-" + Util.getPlanetName(planet.getName());
	}
}
