/*
 * Finds which aspects (conjunction, sextile, square, trine, opposition) join the objects of a
 * chart and keeps them in public static maps that callers read after findAspects runs. findAspects
 * pairs house lists with planet lists through fillHouseAsps, pairs the natal planets, then counts
 * every active aspect among all objects. Each test goes through findAspect, which takes the aspect
 * nearest the folded separation and keeps it only within the orb. Every map is cleared before it
 * is refilled, so the maps hold only the last chart passed in.
 */
package telbetor;

import com.google.common.collect.ArrayListMultimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Close aspects of a chart, kept in static maps that findAspects refills. Active aspects lie
 * within 3 degrees, influencing ones within 6 but not within 3.
 */
public class AspectFinder
{
	public static final double ACTIVE_ORB = 3.0;
	/**
	 * A pair within 6 degrees of an aspect but not within 3 goes only to the influencing maps,
	 * because of the else branches.
	 */
	private static final double INFLUENCING_ORB = 6.0;

	public static ArrayListMultimap<Integer, Integer> activeHouseAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> activePlanetAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> influencingHouseAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> influencingPlanetAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> progHouse_NatalAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> progHouse_ProgAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> natalHouse_ProgAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> influencing_progHouse_NatalAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> influencing_progHouse_ProgAsps = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Integer> influencing_natalHouse_ProgAsps = ArrayListMultimap.create();

	/**
	 * Keyed "Sun Moon" and "Moon Sun": how many active aspects the natal and progressed positions
	 * of the two objects form, and which.
	 */
	public static HashMap<String, Integer> aspCount = new HashMap<String, Integer>();
	public static HashMap<String, List<String>> aspCountDetail = new HashMap<String, List<String>>();

	/**
	 * Indexed by the AspectName codes 0..4, so an aspect's code is its index here.
	 */
	private static final double[] aspectDegrees = { 0, 60, 90, 120, 180 };

	/**
	 * Codes outside 0..4, such as the join code 30, give 0.
	 */
	public static double getDegreeForAspectName(int aspectName)
	{
		if (aspectName >= 0 && aspectName < aspectDegrees.length)
			return aspectDegrees[aspectName];
		return 0;
	}

	private static double separation(double d1, double d2)
	{
		// Folds the raw difference into 0..180: 350 and 10 differ by 340, which becomes 20.
		double s = Math.abs(d1 - d2) % 360.0;
		return s > 180 ? 360 - s : s;
	}

	/**
	 * The aspect whose angle lies nearest the separation of the two longitudes.
	 */
	public static int findNearestAspect(double d1, double d2)
	{
		double sep = separation(d1, d2);
		// The strict test keeps the smaller aspect on a tie: a separation of 75 lies 15 from both
		// 60 and 90 and yields the sextile, code 1.
		int nearest = 0;
		for (int a = 1; a < aspectDegrees.length; a++)
			if (Math.abs(sep - aspectDegrees[a]) < Math.abs(sep - aspectDegrees[nearest]))
				nearest = a;
		return nearest;
	}

	/**
	 * The aspect formed within orb, or -1.
	 */
	public static int findAspect(double d1, double d2, double orb)
	{
		int a = findNearestAspect(d1, d2);
		// Trying only the nearest aspect suffices for orbs under 15, half the smallest gap between
		// aspect angles. Example: 95 and 5 separate by 90 exactly, so the square, code 2.
		return Math.abs(separation(d1, d2) - aspectDegrees[a]) <= orb ? a : -1;
	}

	public static boolean areInConjunction(double d1, double d2)
	{
		// 359 and 1 are 2 apart and pass.
		return separation(d1, d2) <= ACTIVE_ORB;
	}

	/**
	 * Clears and refills every map from the natal lists and the progressed ones, which may be
	 * empty.
	 */
	public static void findAspects(List<PlanetDegree> natalHouses, List<PlanetDegree> natalPlanets,
			List<PlanetDegree> progHouses, List<PlanetDegree> progPlanets)
	{
		// The four passes pair natal houses with natal planets, progressed houses with natal
		// planets, progressed houses with progressed planets and natal houses with progressed
		// planets.
		fillHouseAsps(natalHouses, natalPlanets, activeHouseAsps, influencingHouseAsps);
		fillHouseAsps(progHouses, natalPlanets, progHouse_NatalAsps, influencing_progHouse_NatalAsps);
		fillHouseAsps(progHouses, progPlanets, progHouse_ProgAsps, influencing_progHouse_ProgAsps);
		fillHouseAsps(natalHouses, progPlanets, natalHouse_ProgAsps, influencing_natalHouse_ProgAsps);
		activePlanetAsps.clear();
		influencingPlanetAsps.clear();
		// Requiring the lower code first stores each natal pair once and skips an object with
		// itself.
		for (PlanetDegree p1 : natalPlanets)
			for (PlanetDegree p2 : natalPlanets)
				if (p1.getName() < p2.getName())
				{
					if (findAspect(p1.getDegree(), p2.getDegree(), ACTIVE_ORB) != -1)
						activePlanetAsps.put(p1.getName(), p2.getName());
					else if (findAspect(p1.getDegree(), p2.getDegree(), INFLUENCING_ORB) != -1)
						influencingPlanetAsps.put(p1.getName(), p2.getName());
				}

		aspCount.clear();
		aspCountDetail.clear();
		List<PlanetDegree> all = new ArrayList<PlanetDegree>();
		all.addAll(natalHouses);
		all.addAll(natalPlanets);
		all.addAll(progHouses);
		all.addAll(progPlanets);
		for (PlanetDegree a : all)
			for (PlanetDegree b : all)
			{
				// Equal codes mean one object at two times, such as natal and progressed Sun, and
				// are skipped. Every other pair is met in both orders, so one aspect adds to both
				// "Sun Moon" and "Moon Sun".
				if (a.getName() == b.getName() || (a.isHouse() && b.isHouse()))
					continue;
				int asp = findAspect(a.getDegree(), b.getDegree(), ACTIVE_ORB);
				if (asp == -1)
					continue;
				// The key uses names only, so natal and progressed positions of the same two
				// objects add to one count.
				String key = a.getPlanetNameString() + " " + b.getPlanetNameString();
				aspCount.merge(key, 1, Integer::sum);
				aspCountDetail.computeIfAbsent(key, k -> new ArrayList<String>())
						.add(a.getDynamicStr() + "-" + a.getPlanetNameString() + " " + AspectName.getAspectNameString(asp) + " "
								+ b.getDynamicStr() + "-" + b.getPlanetNameString());
			}
	}

	private static void fillHouseAsps(List<PlanetDegree> houses, List<PlanetDegree> planets,
			ArrayListMultimap<Integer, Integer> active, ArrayListMultimap<Integer, Integer> influencing)
	{
		active.clear();
		influencing.clear();
		for (PlanetDegree h : houses)
			for (PlanetDegree p : planets)
			{
				if (findAspect(h.getDegree(), p.getDegree(), ACTIVE_ORB) != -1)
					active.put(h.getName(), p.getName());
				else if (findAspect(h.getDegree(), p.getDegree(), INFLUENCING_ORB) != -1)
					influencing.put(h.getName(), p.getName());
			}
	}
}
