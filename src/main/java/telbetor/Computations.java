/*
 * Maps ecliptic longitudes to signs, navamsas and the planets ruling them, and builds the natal or
 * progressed object lists of a moment from ComputationsClassic. Sign and navamsa lookups normalise
 * the degree with range first, so negative or wrapped longitudes work; ruler lookups index the
 * rulers table by the sign found.
 */
package telbetor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Signs, navamsas and rulers of ecliptic longitudes, and the planet and house lists of a moment.
 */
public class Computations
{
	/**
	 * Codes in cusp order, so index i is house i+1; getHouses relies on that.
	 */
	public static int[] houses = { 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212 };
	public static int[] allPlanets = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	/**
	 * The node, code 12, sits last to match the degrees array in getPlanets.
	 */
	public static int[] allPlanetsWithNode = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 12 };

	private static final String[] signNames = { "Ari", "Tau", "Gem", "Can", "Leo", "Vir", "Lib", "Sco", "Sag", "Cap", "Aqu", "Pis" };

	/**
	 * Rulers of each sign from Aries; -1 where a sign has one ruler.
	 */
	private static final int[][] rulers = { { 4, -1 }, { 3, -1 }, { 2, -1 }, { 1, -1 }, { 0, -1 }, { 2, -1 },
			{ 3, -1 }, { 4, -1 }, { 5, -1 }, { 6, -1 }, { 6, 7 }, { 5, 8 } };

	public static String getSignName(int sign)
	{
		return signNames[sign];
	}

	public static int getSign(double degree)
	{
		// Example: 45 gives sign 1, Tau; -10 normalises to 350 and gives 11.
		return (int) Math.floor(range(degree) / 30.0) % 12;
	}

	public static int getNavamsa(double degree)
	{
		// Each navamsa spans 3 1/3 degrees, counted from 0 Aries and taken mod 12: 45 lies in
		// navamsa 13, which gives 1.
		return (int) Math.floor(range(degree) / (30.0 / 9.0)) % 12;
	}

	public static int[] getSignRulers(double degree)
	{
		// The clone keeps callers from changing the shared table.
		return rulers[getSign(degree)].clone();
	}

	public static int[] getNavamsaRulers(double degree)
	{
		return rulers[getNavamsa(degree)].clone();
	}

	public static int[] getSignsForRuler(int planet)
	{
		Set<Integer> set = getSignsForRulerAsSet(planet);
		int[] signs = new int[set.size()];
		int i = 0;
		for (int s : set)
			signs[i++] = s;
		return signs;
	}

	public static Set<Integer> getSignsForRulerAsSet(int planet)
	{
		// Walks the signs from Aries, so planet 6 gives 9 then 10; a code ruling nothing gives an
		// empty set.
		Set<Integer> signs = new LinkedHashSet<Integer>();
		for (int s = 0; s < 12; s++)
			if (rulers[s][0] == planet || rulers[s][1] == planet)
				signs.add(s);
		return signs;
	}

	public static List<Integer> getRulersList(double degree)
	{
		List<Integer> list = new ArrayList<Integer>();
		for (int r : getSignRulers(degree))
			if (r != -1)
				list.add(r);
		return list;
	}

	/**
	 * The sign, and the neighbouring sign when the degree lies within 1 of the boundary.
	 */
	public static Set<Integer> getSignsWithOrb(double degree)
	{
		Set<Integer> signs = new LinkedHashSet<Integer>();
		signs.add(getSign(degree));
		// Probing 1 degree either side adds the neighbouring sign near a boundary: 29.5 gives {0,
		// 1}, 0.5 gives {0, 11}; the set drops repeats.
		signs.add(getSign(degree - 1));
		signs.add(getSign(degree + 1));
		return signs;
	}

	public static Set<Integer> getSignRulersWithOrb(double degree)
	{
		Set<Integer> set = new LinkedHashSet<Integer>();
		for (int s : getSignsWithOrb(degree))
			for (int r : rulers[s])
				if (r != -1)
					set.add(r);
		return set;
	}

	public static ArrayList<PlanetDegree> getPlanets(Calendar c, int dynamic)
	{
		double[] degrees = { ComputationsClassic.computeSun(c), ComputationsClassic.computeMoon(c),
				ComputationsClassic.computeMercury(c), ComputationsClassic.computeVenus(c), ComputationsClassic.computeMars(c),
				ComputationsClassic.computeJupiter(c), ComputationsClassic.computeSaturn(c), ComputationsClassic.computeUranus(c),
				ComputationsClassic.computeNeptune(c), ComputationsClassic.computeNode(c) };
		ArrayList<PlanetDegree> list = new ArrayList<PlanetDegree>();
		// Both arrays share one index, so degrees[9], the node, gets code 12.
		for (int i = 0; i < allPlanetsWithNode.length; i++)
			list.add(new PlanetDegree(allPlanetsWithNode[i], degrees[i], dynamic));
		return list;
	}

	public static ArrayList<PlanetDegree> getHouses(Calendar c, double latitude, double longitude, int dynamic)
	{
		double[] cusps = ComputationsClassic.computeHouses(c, latitude, longitude);
		ArrayList<PlanetDegree> list = new ArrayList<PlanetDegree>();
		// Cusp 0, the Asc, gets code 201.
		for (int i = 0; i < 12; i++)
			list.add(new PlanetDegree(houses[i], cusps[i], dynamic));
		return list;
	}

	private static double range(double d)
	{
		d = d % 360.0;
		return d < 0 ? d + 360.0 : d;
	}
}
