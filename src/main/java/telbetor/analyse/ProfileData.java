/*
 * Precomputes, from the house cusps and planets given at construction, which planets share a whole
 * sign with each house and with each other planet, which stand in whole-sign aspect to them, and
 * which planets rule each planet's sign or a neighbouring sign within orb. The constructor fills
 * the five public maps using join and inAspect without orb, plus getDispositorsWithOrb. The query
 * methods look objects up by integer name and compare the sign sets that Computations gives for
 * their degrees. Both lists are kept by reference, so later changes to them show in the queries
 * but not in the maps.
 */
package telbetor.analyse;

import telbetor.Computations;
import telbetor.PlanetDegree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Natal relations by sign. Where a method takes a boolean withOrb, an object within 1 degree of a
 * sign boundary also counts in the neighbouring sign.
 */
public class ProfileData {
	/**
	 * getObject searches these lists by name, so names must be unique within a list; otherwise the
	 * first match is used everywhere.
	 */
	private ArrayList<PlanetDegree> houses;
	private ArrayList<PlanetDegree> planets;

	/**
	 * Every house gets its own list, even if empty; it holds the planets whose sign equals the
	 * sign of the house cusp, with no orb.
	 */
	public HashMap<PlanetDegree, ArrayList<PlanetWithRelations>> houseVsOccupantsMap = new HashMap<PlanetDegree, ArrayList<PlanetWithRelations>>();
	/**
	 * Planets whose sign lies 2, 3, 4 or 6 signs from the house's sign, with no orb.
	 */
	public HashMap<PlanetDegree, ArrayList<PlanetWithRelations>> houseVsAspectorsMap = new HashMap<PlanetDegree, ArrayList<PlanetWithRelations>>();
	/**
	 * Same as the house maps but between planets; a planet is never listed against itself.
	 */
	public HashMap<PlanetDegree, ArrayList<PlanetWithRelations>> planetVsOccupantsMap = new HashMap<PlanetDegree, ArrayList<PlanetWithRelations>>();
	public HashMap<PlanetDegree, ArrayList<PlanetWithRelations>> planetVsAspectorsMap = new HashMap<PlanetDegree, ArrayList<PlanetWithRelations>>();
	/**
	 * Planets that rule the planet's sign, or the neighbouring sign within orb, as Computations
	 * reports them.
	 */
	public HashMap<PlanetDegree, ArrayList<PlanetWithRelations>> planetVsAllRulersMap = new HashMap<PlanetDegree, ArrayList<PlanetWithRelations>>();

	public ProfileData(ArrayList<PlanetDegree> houses, ArrayList<PlanetDegree> planets) {
		this.houses = houses;
		this.planets = planets;
		for (PlanetDegree h : houses) {
			houseVsOccupantsMap.put(h, new ArrayList<PlanetWithRelations>());
			houseVsAspectorsMap.put(h, new ArrayList<PlanetWithRelations>());
			for (PlanetDegree p : planets) {
				// join and inAspect take names and look the objects up again, so h and p are
				// compared through that lookup, not directly.
				if (join(h.getName(), p.getName(), false)) {
					houseVsOccupantsMap.get(h).add(new PlanetWithRelations(p));
				}
				if (inAspect(h.getName(), p.getName(), false)) {
					houseVsAspectorsMap.get(h).add(new PlanetWithRelations(p));
				}
			}
		}
		for (PlanetDegree p : planets) {
			planetVsOccupantsMap.put(p, new ArrayList<PlanetWithRelations>());
			planetVsAspectorsMap.put(p, new ArrayList<PlanetWithRelations>());
			planetVsAllRulersMap.put(p, new ArrayList<PlanetWithRelations>());
			for (PlanetDegree o : planets) {
				// The identity check skips only this same object; another entry with an equal name
				// would still be compared.
				if (o == p) {
					continue;
				}
				if (join(p.getName(), o.getName(), false)) {
					planetVsOccupantsMap.get(p).add(new PlanetWithRelations(o));
				}
				if (inAspect(p.getName(), o.getName(), false)) {
					planetVsAspectorsMap.get(p).add(new PlanetWithRelations(o));
				}
			}
			for (int r : getDispositorsWithOrb(p)) {
				planetVsAllRulersMap.get(p).add(new PlanetWithRelations(getPlanetByName(r)));
			}
		}
	}

	public List<PlanetDegree> getPlanets() {
		return planets;
	}

	public PlanetDegree getHouseByName(int name) {
		return getPlanetByName(name, houses);
	}

	public PlanetDegree getPlanetByName(int name) {
		return getPlanetByName(name, planets);
	}

	public static PlanetDegree getPlanetByName(int name, ArrayList<PlanetDegree> pds) {
		return Util.getPlanet(name, pds);
	}

	private PlanetDegree getObject(int name) {
		// Names that PlanetDegree.isHouse accepts are searched only among houses, all others only
		// among planets; an unknown name gives null, and getSigns then throws
		// NullPointerException.
		return PlanetDegree.isHouse(name) ? getHouseByName(name) : getPlanetByName(name);
	}

	/**
	 * Without orb the set holds exactly one sign; with orb Computations may add the neighbouring
	 * sign.
	 */
	private Set<Integer> getSigns(int name, boolean withOrb) {
		double degree = getObject(name).getDegree();
		if (withOrb) {
			return Computations.getSignsWithOrb(degree);
		}
		Set<Integer> signs = new HashSet<Integer>();
		signs.add(Computations.getSign(degree));
		return signs;
	}

	private boolean rulesSignOf(int ruler, int name, boolean withOrb) {
		// Houses rule nothing, so a house as ruler is always false.
		if (PlanetDegree.isHouse(ruler)) {
			return false;
		}
		Set<Integer> ruled = Computations.getSignsForRulerAsSet(ruler);
		// True as soon as any one of the object's signs is ruled by ruler.
		for (int s : getSigns(name, withOrb)) {
			if (ruled.contains(s)) {
				return true;
			}
		}
		return false;
	}

	public boolean join(int a, int b, boolean withOrb) {
		// Objects join when any sign of a matches any sign of b; with orb, an object near a
		// boundary can join objects in two signs.
		for (int s : getSigns(a, withOrb)) {
			if (getSigns(b, withOrb).contains(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A whole-sign aspect: the signs lie 2, 3, 4 or 6 apart.
	 */
	public boolean inAspect(int a, int b, boolean withOrb) {
		for (int s1 : getSigns(a, withOrb)) {
			for (int s2 : getSigns(b, withOrb)) {
				// Distance folded onto 0..6: signs 1 and 11 give d = 10, then min(10, 2) = 2, an
				// aspect; signs 0 and 5 give 5, no aspect; a shared sign gives 0, which counts as
				// a join, not an aspect.
				int d = Math.abs(s1 - s2);
				d = Math.min(d, 12 - d);
				if (d == 2 || d == 3 || d == 4 || d == 6) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if a aspects any member; an empty collection gives false.
	 */
	public boolean inAspect(int a, Collection<Integer> others, boolean withOrb) {
		for (int b : others) {
			if (inAspect(a, b, withOrb)) {
				return true;
			}
		}
		return false;
	}

	public boolean inRulership(int a, int b, boolean withOrb) {
		// True when either object rules a sign of the other, without orb when withOrb is false.
		return rulesSignOf(a, b, withOrb) || rulesSignOf(b, a, withOrb);
	}

	public boolean isRulerOf(int ruler, int name) {
		return rulesSignOf(ruler, name, false);
	}

	public Set<Integer> getDispositorsWithOrb(int name) {
		return getDispositorsWithOrb(getObject(name));
	}

	public Set<Integer> getDispositorsWithOrb(PlanetDegree pd) {
		return Computations.getSignRulersWithOrb(pd.getDegree());
	}

	public Set<Integer> getDispositeesWithOrb(int planet) {
		Set<Integer> dispositees = new HashSet<Integer>();
		for (PlanetDegree p : planets) {
			// Only planets are checked, and the planet itself is included when it rules its own
			// sign.
			if (rulesSignOf(planet, p.getName(), true)) {
				dispositees.add(p.getName());
			}
		}
		return dispositees;
	}

	public Set<Integer> getPlanetOccupantsWithOrb(int planet) {
		Set<Integer> occupants = new HashSet<Integer>();
		for (PlanetDegree o : planets) {
			// The planet itself is excluded, but houses sharing a sign are added too, so the set
			// mixes planet and house names.
			if (o.getName() != planet && join(planet, o.getName(), true)) {
				occupants.add(o.getName());
			}
		}
		for (PlanetDegree h : houses) {
			if (join(planet, h.getName(), true)) {
				occupants.add(h.getName());
			}
		}
		return occupants;
	}

	public List<PlanetDegree> getOwnedHouses(PlanetDegree planet) {
		List<PlanetDegree> owned = new ArrayList<PlanetDegree>();
		for (PlanetDegree h : houses) {
			// Rulership here is checked without orb.
			if (isRulerOf(planet.getName(), h.getName())) {
				owned.add(h);
			}
		}
		return owned;
	}
}
