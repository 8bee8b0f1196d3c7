/*
 * Records a planet's or house's position as a sign plus a navamsa, with links to related Ingress
 * objects, and answers whether two positions join or aspect. Equality and hashing use only planet,
 * sign and navamsa, so instances work as set members in rulersAndRuledSign and
 * rulersAndRuledNvmsa. The join and aspect checks first try this object, then the linked ones, and
 * return the object that matched.
 */
package telbetor.analyse;

import telbetor.AspectFinder;
import telbetor.Computations;
import telbetor.PlanetDegree;

import java.util.HashSet;
import java.util.Set;

public class Ingress {
	public int planet=-1;
	public int sign;
	public int navamsa;
	public int occupyingHouse1=-1;
	public int occupyingHouse2=-1;
	public int occupyingHouse3=-1;
	public Set<Ingress> rulersAndRuledSign = new HashSet<Ingress>();
	public Set<Ingress> rulersAndRuledNvmsa = new HashSet<Ingress>();
	
	public String toString() {
		return PlanetDegree.getPlanetNameString(planet) + "-" + 
		Computations.getSignName(sign) + "-" + 
		Computations.getSignName(navamsa);
	}

	@Override
	public int hashCode() {
		// The occupying houses and the linked sets are left out, so changing them does not move an
		// Ingress within a HashSet.
		final int prime = 31;
		int result = 1;
		result = prime * result + navamsa;
		result = prime * result + planet;
		result = prime * result + sign;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Ingress other = (Ingress) obj;
		if (navamsa != other.navamsa)
			return false;
		if (planet != other.planet)
			return false;
		if (sign != other.sign)
			return false;
		return true;
	}
	
	/**
	 * Copies only the three identity fields; the clone starts with empty linked sets and will
	 * compute its own ruled signs.
	 */
	public Ingress clone() {
		Ingress clone = new Ingress();
		clone.planet=planet;
		clone.sign=sign;
		clone.navamsa=navamsa;
		return clone;
	}
	
	/**
	 * Filled on the first call to getRuledSigns and not refreshed, so planet must be set before
	 * that call.
	 */
	Set<Integer> ruledSigns=null;
	public Set<Integer> getRuledSigns() {
		if (ruledSigns == null) {
			ruledSigns = Computations.getSignsForRulerAsSet(planet);
		}
		return ruledSigns;
	}
	
	public boolean isInOwnSign() {
		if (getRuledSigns().contains(sign) || getRuledSigns().contains(navamsa)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only a planet may call this. A join means the house shares this object's sign; otherwise
	 * each linked object is tried, and its own links are searched in turn. Returns the object that
	 * joins, or null.
	 */
	public Ingress houseJoins(Ingress house) {
		Set<Ingress> allRulersAndRuled=new HashSet<Ingress>();
		if (rulersAndRuledSign != null) {
			allRulersAndRuled.addAll(rulersAndRuledSign);
		}
		if (rulersAndRuledNvmsa != null) {
			allRulersAndRuled.addAll(rulersAndRuledNvmsa);
		}
		if (PlanetDegree.isHouse(planet)) {
			throw new RuntimeException();
		}
		boolean joins = house.sign == sign;
		if (joins) {
			return this;
		} 
		for (Ingress i : allRulersAndRuled) {
			if (i.houseJoins(house) != null) {
				return i;
			}
		}
		return null;
	}
	
	/**
	 * Unlike houseJoins, this checks only this object and its direct links against
	 * AspectFinder.activeHouseAsps for the house's planet.
	 */
	public Ingress closeAsp(Ingress house) {
		Set<Ingress> allRulersAndRuled=new HashSet<Ingress>();
		if (rulersAndRuledSign != null) {
			allRulersAndRuled.addAll(rulersAndRuledSign);
		}
		if (rulersAndRuledNvmsa != null) {
			allRulersAndRuled.addAll(rulersAndRuledNvmsa);
		}
		if (PlanetDegree.isHouse(planet)) {
			throw new RuntimeException();
		}
		boolean asp = AspectFinder.activeHouseAsps.get(house.planet).contains(planet);
		if (asp) {
			return this;			
		} 
		for (Ingress i : allRulersAndRuled) {
			if (AspectFinder.activeHouseAsps.get(house.planet).contains(i.planet)) {
				return i;
			}
		}
		return null;
	}
	
	/**
	 * Same search as closeAsp, but the aspect is tested with ProfileData.inAspect with the flag
	 * set to false.
	 */
	public Ingress weakAsp(Ingress house, ProfileData pfd) {
		Set<Ingress> allRulersAndRuled=new HashSet<Ingress>();
		if (rulersAndRuledSign != null) {
			allRulersAndRuled.addAll(rulersAndRuledSign);
		}
		if (rulersAndRuledNvmsa != null) {
			allRulersAndRuled.addAll(rulersAndRuledNvmsa);
		}
		if (PlanetDegree.isHouse(planet)) {
			throw new RuntimeException();
		}
		boolean asp = pfd.inAspect(house.planet, planet, false);
		if (asp) {
			return this;			
		} 
		for (Ingress i : allRulersAndRuled) {
			if (pfd.inAspect(house.planet, i.planet, false)) {
				return i;
			}
		}
		return null;
	}
	
	/**
	 * True when the other planet's sign or navamsa is one this planet rules.
	 */
	public boolean planetInRuledSigns(Ingress other) {
		if (PlanetDegree.isHouse(other.planet)) {
			throw new RuntimeException("House passed.");
		}
		if (getRuledSigns().contains(other.sign) || getRuledSigns().contains(other.navamsa)) {
			return true;
		}
		
		return false;
	}
	/**
	 * There are three cases. If other is a house, the search is houseJoins. If this is a house, it
	 * joins when the signs match, when one navamsa crosses the other's sign, or when its sign or
	 * navamsa is ruled by other. Between two planets, a match also counts when either planet rules
	 * the sign or navamsa of the other.
	 */
	public boolean planetJoins(Ingress other) {
		if (PlanetDegree.isHouse(other.planet)) {
			if (houseJoins(other) != null) {
				return true;
			}
			return false;
		}
		
		// this is a house and other is a planet.
		if (PlanetDegree.isHouse(planet)) {
			if (other.sign == sign || other.navamsa == sign || navamsa == other.sign ||
					other.getRuledSigns().contains(sign) || other.getRuledSigns().contains(navamsa)) {
				return true;
			}
			return false;
		}
		
		if (other.sign == sign || other.navamsa == sign || navamsa == other.sign
				||
			getRuledSigns().contains(other.sign) || getRuledSigns().contains(other.navamsa)
				||
			other.getRuledSigns().contains(sign) || other.getRuledSigns().contains(navamsa)
				
				) {
			return true;
		}
		
		return false;
	}

}
