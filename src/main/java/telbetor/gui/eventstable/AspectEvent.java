package telbetor.gui.eventstable;

import telbetor.PlanetDegree;
import telbetor.TransitAspect;

/**
 * An aspect or join (code 30) between two objects, without dates.
 */
public class AspectEvent extends TransitAspect {

	public AspectEvent(PlanetDegree p1, PlanetDegree p2, int aspect) {
		super(p1, p2, aspect, null, null, p1.isProgressed(), "", -1);
	}

	public PlanetDegree getP1() {
		return getTransitingPlanet();
	}

	public PlanetDegree getP2() {
		return getAspectedPlanet();
	}

	public int getAspect() {
		return getAspectName();
	}
}
