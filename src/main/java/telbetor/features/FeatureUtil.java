/*
 * Builds the features of a natal and a progressed chart in one init call and keeps the combined
 * planet list and its aspect events in static fields that later calls read, so init must run
 * first. init merges natal and progressed planets into allPlanets, records each aspect between two
 * of them once as an AspectEvent, then makes one Feature for each house and each ruler
 * Computations gives for its degree. Join and aspect checks always run against the merged list, so
 * a natal feature also collects progressed planets. addJoiners and addAspectors turn the same
 * checks into events on a given Feature.
 */
package telbetor.features;

import telbetor.AspectFinder;
import telbetor.AspectName;
import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.gui.eventstable.AspectEvent;

import com.google.common.collect.ArrayListMultimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The features of a chart: one per house and ruler of its sign, natal and progressed, with the
 * natal and progressed planets that join (share a sign with) or aspect (within the active orb)
 * the house and the ruler.
 */
public class FeatureUtil {
	/**
	 * Keyed by house name; a house with several rulers maps to several features, in ruler order.
	 */
	public static ArrayListMultimap<Integer, Feature> natalFeatures = ArrayListMultimap.create();
	public static ArrayListMultimap<Integer, Feature> progFeatures = ArrayListMultimap.create();

	/**
	 * Replaced by each init and read by every other method.
	 */
	private static List<PlanetDegree> allPlanets = new ArrayList<PlanetDegree>();
	private static List<AspectEvent> planetAspects = new ArrayList<AspectEvent>();

	public static void init(ArrayList<PlanetDegree> natalHouses, ArrayList<PlanetDegree> natalPlanets,
			ArrayList<PlanetDegree> progHouses, ArrayList<PlanetDegree> progPlanets, ProfileData pfd) {
		allPlanets = new ArrayList<PlanetDegree>(natalPlanets);
		allPlanets.addAll(progPlanets);
		// A fresh list, so events of the previous chart do not remain.
		planetAspects = new ArrayList<AspectEvent>();
		for (int i = 0; i < allPlanets.size(); i++) {
			// j starts after i, so each pair is recorded once; pairs with equal names get no
			// aspect from aspect().
			for (int j = i + 1; j < allPlanets.size(); j++) {
				int a = aspect(allPlanets.get(i), allPlanets.get(j));
				if (a != -1) {
					planetAspects.add(new AspectEvent(allPlanets.get(i), allPlanets.get(j), a));
				}
			}
		}
		natalFeatures = createFeatures(natalHouses, natalPlanets);
		progFeatures = createFeatures(progHouses, progPlanets);
	}

	private static ArrayListMultimap<Integer, Feature> createFeatures(List<PlanetDegree> houses, ArrayList<PlanetDegree> planets) {
		ArrayListMultimap<Integer, Feature> features = ArrayListMultimap.create();
		for (PlanetDegree h : houses) {
			for (int r : Computations.getRulersList(h.getDegree())) {
				Feature f = new Feature();
				f.house = h;
				f.planet = ProfileData.getPlanetByName(r, planets);
				// The joiner and aspector sets hold names, so planets with an equal name, natal or
				// progressed, count once.
				collect(f.house, f.houseJoiners, f.houseAspectors);
				collect(f.planet, f.planetJoiners, f.planetAspectors);
				features.put(h.getName(), f);
			}
		}
		return features;
	}

	private static void collect(PlanetDegree target, Set<Integer> joiners, Set<Integer> aspectors) {
		for (PlanetDegree p : allPlanets) {
			if (joins(p, target)) {
				joiners.add(p.getName());
			}
			if (aspect(p, target) != -1) {
				aspectors.add(p.getName());
			}
		}
	}

	private static boolean joins(PlanetDegree p, PlanetDegree target) {
		// Same sign with no orb; an object never joins another of the same name.
		return p.getName() != target.getName() && Computations.getSign(p.getDegree()) == Computations.getSign(target.getDegree());
	}

	/**
	 * The aspect within the active orb, or -1; an object makes none with itself.
	 */
	private static int aspect(PlanetDegree p, PlanetDegree target) {
		// -1 means no aspect; every caller tests for it.
		return p.getName() == target.getName() ? -1 : AspectFinder.findAspect(p.getDegree(), target.getDegree(), AspectFinder.ACTIVE_ORB);
	}

	/**
	 * Events follow allPlanets order, natal planets before progressed ones.
	 */
	public static void addJoiners(Feature f) {
		for (PlanetDegree p : allPlanets) {
			if (joins(p, f.house)) {
				f.houseEvents.add(new AspectEvent(p, f.house, AspectName.JOIN));
			}
			if (joins(p, f.planet)) {
				f.rulerEvents.add(new AspectEvent(p, f.planet, AspectName.JOIN));
			}
		}
	}

	public static void addAspectors(Feature f) {
		for (PlanetDegree p : allPlanets) {
			// aspect is computed twice with the same inputs, so the test and the stored aspect
			// agree.
			if (aspect(p, f.house) != -1) {
				f.houseEvents.add(new AspectEvent(p, f.house, aspect(p, f.house)));
			}
			if (aspect(p, f.planet) != -1) {
				f.rulerEvents.add(new AspectEvent(p, f.planet, aspect(p, f.planet)));
			}
		}
	}

	/**
	 * The aspect events between the natal and progressed planets that involve planet p; the same
	 * event objects on every call.
	 */
	public static List<AspectEvent> getPlanetAspects(int p) {
		// A new list each call, but matched by name, so natal and progressed planets of that name
		// both qualify.
		List<AspectEvent> list = new ArrayList<AspectEvent>();
		for (AspectEvent e : planetAspects) {
			if (e.getP1().getName() == p || e.getP2().getName() == p) {
				list.add(e);
			}
		}
		return list;
	}
}
