/*
 * Groups the planets and houses found in one sign, with an active flag, and orders groups by sign
 * number.
 */
package telbetor.analyse;

import java.util.HashSet;
import java.util.Set;

public class FeatureSign implements Comparable<FeatureSign> {

	public int sign;
	// planets occupying this sign
	public Set<Integer> planets = new HashSet<Integer>();
	public Set<Integer> houses = new HashSet<Integer>();
	public boolean active = false;
	@Override
	public int compareTo(FeatureSign o) {
		return sign - o.sign;
	}
	
	public String toString() {
		String str=Util.getSignName(sign) + " - ";
		for (int p : planets) {
			str+=Util.getPlanetName(p) + " ";
		}
		for (int p : houses) {
			str+=Util.getPlanetName(p) + " ";
		}
		return str;
	}
	
}
