/*
 * Holds one pairing of planet and dispositee linked to a house and an aspecting planet, along with
 * the sets of houses and aspectors gathered for it. Instances can be folded together with add, and
 * lists of them can be sorted by house, by aspector or by the pair's name string using the shared
 * static comparators.
 */
package telbetor.analyse;

import telbetor.PlanetDegree;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Feature2 {
	public PlanetDegree planet;
	public PlanetDegree dispositee;
	public boolean planetIsHouseRuler = false;
	public boolean dispositeeIsHouseRuler = false;
	public PlanetDegree house;
	public Set<Integer> houses = new HashSet<Integer>();
	public Set<Integer> aspectors = new HashSet<Integer>();
	public int aspector;
	
	/**
	 * When planet is set, dispositee and house must be too, because their names are read without a
	 * check.
	 */
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		
		if (planet != null) {
			sbf.append(PlanetDegree.getPlanetNameString(planet.getName()) + "-");
			sbf.append(PlanetDegree.getPlanetNameString(dispositee.getName()) + " ");
			sbf.append(PlanetDegree.getPlanetNameString(aspector) + " ");
			sbf.append(PlanetDegree.getPlanetNameString(house.getName()) + " ");
		}
		
		return sbf.toString();
	}

	/**
	 * Takes planet, dispositee and aspector from f and unions its houses and aspectors into this
	 * one; house and the two ruler flags stay as they were.
	 */
	public void add(Feature2 f) {
		
		System.out.println("Combining: "+this +" with " + f);
		
		planet = f.planet;
		dispositee = f.dispositee;
		houses.addAll(f.houses);
		aspectors.addAll(f.aspectors);
		aspector = f.aspector;
		
	}
	
	private static Comparator<Feature2> houseComparator = new Comparator<Feature2>() {

		@Override
		public int compare(Feature2 o1, Feature2 o2) {
			// The comparators subtract the two int codes, so the sort order follows their numeric
			// order.
			return o1.house.getName() - o2.house.getName();
		}
	};
	
	private static Comparator<Feature2> aspectorComparator = new Comparator<Feature2>() {

		@Override
		public int compare(Feature2 o1, Feature2 o2) {
			return o1.aspector - o2.aspector;
		}
	};
	
	private static Comparator<Feature2> featureComparator = new Comparator<Feature2>() {

		@Override
		public int compare(Feature2 o1, Feature2 o2) {
			// Orders features by their "planet-dispositee" name strings, compared alphabetically.
			String str1 = PlanetDegree.getPlanetNameString(o1.planet.getName()) + 
					"-" + PlanetDegree.getPlanetNameString(o1.dispositee.getName());
			
			String str2 = PlanetDegree.getPlanetNameString(o2.planet.getName()) + 
					"-" + PlanetDegree.getPlanetNameString(o2.dispositee.getName());
			
			return str1.compareTo(str2);
		}
	};

	public static void sortByHouse(List<Feature2> features) {
		Collections.sort(features, houseComparator);
	}

	public static void sortByAspector(List<Feature2> features) {
		Collections.sort(features, aspectorComparator);
	}
	
	public static void sortByFature(List<Feature2> features) {
		Collections.sort(features, featureComparator);
	}
}
