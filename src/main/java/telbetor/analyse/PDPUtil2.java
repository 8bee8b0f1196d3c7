/*
 * Builds every progressed event of a period in its constructor. At each monthly step it computes
 * progressed houses and planets, compares them with the previous step for sign and navamsa
 * ingresses, and calls relate for each progressed-natal and progressed-progressed pair, keeping
 * one open event per pair until the relation changes. Events still open are closed at the period's
 * end, grouped by object code into interval trees that callers query, and computeFeatures then
 * derives features and their activations.
 */
package telbetor.analyse;

import telbetor.AspectFinder;
import telbetor.AspectName;
import telbetor.Computations;
import telbetor.HouseWithRuler;
import telbetor.IntervalData;
import telbetor.IntervalTree;
import telbetor.NavamsaSettings;
import telbetor.PlanetDegree;
import telbetor.gui.eventstable.Event2;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.Interval;

/**
 * The progressed events of a period, found by stepping through it month by month: sign and
 * navamsa ingresses, progressed objects sharing a sign with (occupancy) or aspecting within 1
 * degree a natal or progressed object, and the feature activations they make.
 */
public class PDPUtil2 {
	/**
	 * Aspects count only within 1 degree, tighter than the AspectFinder orbs.
	 */
	private static final double ORB = 1.0;

	public ProfileData pfd;
	private PDPUtil pdpUtil;

	public HashMap<Integer, List<EventInterval>> ingresses = new HashMap<Integer, List<EventInterval>>();
	public HashMap<Integer, IntervalTree<EventInterval>> ingressesMap = new HashMap<Integer, IntervalTree<EventInterval>>();
	public HashMap<Integer, IntervalTree<EventInterval>> occupancyMap = new HashMap<Integer, IntervalTree<EventInterval>>();
	public HashMap<Integer, IntervalTree<EventInterval>> aspectMap = new HashMap<Integer, IntervalTree<EventInterval>>();
	/**
	 * Row and column are object codes; each aspect is stored both ways, so get(a, b) and get(b, a)
	 * hold the same events.
	 */
	public HashBasedTable<Integer, Integer, IntervalTree<EventInterval>> aspectTable = HashBasedTable.create();
	public HashMap<Integer, Feature> featureMap = new HashMap<Integer, Feature>();
	public ArrayListMultimap<Integer, Integer> planetFeatureMap = ArrayListMultimap.create();
	public HashMap<Integer, IntervalTree<Event2>> activationByFeatureMap = new HashMap<Integer, IntervalTree<Event2>>();

	public PDPUtil2(ProfileData pfd, PDPUtil pdpUtil, Interval period) {
		this.pfd = pfd;
		this.pdpUtil = pdpUtil;
		// Navamsa ingresses are found when any box's flag is on.
		boolean navamsa = false;
		for (AtomicBoolean on : NavamsaSettings.navamsaSettingsMap.values()) {
			navamsa |= on.get();
		}
		// Houses first, then planets; the progressed list of each step has the same order, and
		// index i must name one object in both, since ingresses pair prog.get(i) with
		// natal.get(i).
		List<PlanetDegree> natal = new ArrayList<PlanetDegree>();
		for (int h : Computations.houses) {
			natal.add(pfd.getHouseByName(h));
		}
		natal.addAll(pfd.getPlanets());
		int n = natal.size();

		ArrayListMultimap<Integer, EventInterval> ingressLists = ArrayListMultimap.create();
		ArrayListMultimap<Integer, EventInterval> occupancies = ArrayListMultimap.create();
		ArrayListMultimap<Integer, EventInterval> aspects = ArrayListMultimap.create();
		ArrayListMultimap<String, EventInterval> pairAspects = ArrayListMultimap.create();

		// open events: sign and navamsa ingresses per object, relations per pair (progressed
		// with natal, then progressed with progressed)
		EventInterval[] signIngress = new EventInterval[n], navamsaIngress = new EventInterval[n];
		// Slot i*n+j holds progressed i with natal j, slot n*n+i*n+j progressed i with progressed
		// j. With n = 10, progressed 2 with natal 5 uses slot 25, with progressed 5 slot 125.
		EventInterval[] relations = new EventInterval[2 * n * n];
		int[] relationCodes = new int[2 * n * n];
		List<PlanetDegree> previous = null;
		Calendar step = period.getStart().toCalendar(null);
		long t = step.getTimeInMillis();
		while (t <= period.getEndMillis()) {
			List<PlanetDegree> prog = new ArrayList<PlanetDegree>(pdpUtil.getProgressedHouses(step));
			prog.addAll(pdpUtil.getProgressedPlanets(step));
			for (int i = 0; i < n; i++) {
				PlanetDegree p = prog.get(i);
				// The first step has nothing to compare with, so no ingress starts there.
				if (previous != null) {
					double before = previous.get(i).getDegree();
					if (Computations.getSign(before) != Computations.getSign(p.getDegree())) {
						signIngress[i] = startIngress(signIngress[i], "-->", p, natal.get(i), t, ingressLists);
					}
					if (navamsa && Computations.getNavamsa(before) != Computations.getNavamsa(p.getDegree())) {
						navamsaIngress[i] = startIngress(navamsaIngress[i], "->", p, natal.get(i), t, ingressLists);
					}
				}
				for (int j = 0; j < n; j++) {
					relate(relations, relationCodes, i * n + j, p, natal.get(j), t, occupancies, aspects, pairAspects);
					// Relates each progressed pair once and never an object with itself.
					if (j > i) {
						relate(relations, relationCodes, n * n + i * n + j, p, prog.get(j), t, occupancies, aspects, pairAspects);
					}
				}
			}
			previous = prog;
			// Event times are step times, up to a month after the change itself.
			step.add(Calendar.MONTH, 1);
			t = step.getTimeInMillis();
		}
		// Events still open, marked by a zero-length interval, end at the period's end.
		long end = period.getEndMillis();
		for (EventInterval ei : signIngress) {
			close(ei, end);
		}
		for (EventInterval ei : navamsaIngress) {
			close(ei, end);
		}
		for (int k = 0; k < relations.length; k++) {
			close(relations[k], end);
		}

		for (PlanetDegree o : natal) {
			int code = o.getName();
			ingresses.put(code, ingressLists.get(code));
			ingressesMap.put(code, createTree(ingressLists.get(code)));
			occupancyMap.put(code, createTree(occupancies.get(code)));
			aspectMap.put(code, createTree(aspects.get(code)));
			for (PlanetDegree o2 : natal) {
				// Every pair of natal codes gets a tree, empty when no aspect was found, so
				// aspectTable.get on two of these codes never returns null.
				aspectTable.put(code, o2.getName(), createTree(pairAspects.get(code + " " + o2.getName())));
			}
		}
		computeFeatures(period);
	}

	private EventInterval startIngress(EventInterval open, String type, PlanetDegree p, PlanetDegree natal, long t,
			ArrayListMultimap<Integer, EventInterval> ingressLists) {
		// Ends the object's previous ingress of this kind at t, so sign changes found at months 3
		// and 20 give spans 3..20 and 20..end.
		close(open, t);
		EventInterval ei = new EventInterval();
		ei.eventType = type;
		ei.pd1 = p;
		ei.pd2 = natal;
		ei.interval = new Interval(t, t);
		ingressLists.put(p.getName(), ei);
		return ei;
	}

	private void close(EventInterval ei, long t) {
		// Only open events change, so a second close keeps the first end.
		if (ei != null && ei.interval.getEndMillis() == ei.interval.getStartMillis()) {
			ei.interval = new Interval(ei.interval.getStartMillis(), t);
		}
	}

	/**
	 * Opens, keeps or closes the event of one pair: a join (code 30) while the two share a sign,
	 * else the aspect within orb.
	 */
	private void relate(EventInterval[] relations, int[] codes, int k, PlanetDegree p1, PlanetDegree p2, long t,
			ArrayListMultimap<Integer, EventInterval> occupancies, ArrayListMultimap<Integer, EventInterval> aspects,
			ArrayListMultimap<String, EventInterval> pairAspects) {
		int code = -1;
		// An object with its own natal position, or two houses, get -1: no relation.
		if (p1.getName() != p2.getName() && !(p1.isHouse() && p2.isHouse())) {
			// A shared sign wins over an aspect: 10 and 10.5 give the join, while 29.8 and 0.3, in
			// neighbouring signs, give a conjunction, code 0.
			code = Computations.getSign(p1.getDegree()) == Computations.getSign(p2.getDegree()) ? AspectName.JOIN
					: AspectFinder.findAspect(p1.getDegree(), p2.getDegree(), ORB);
		}
		// The null test matters since codes start at 0, the conjunction code; an unchanged
		// relation keeps its event open.
		if (relations[k] != null && codes[k] == code) {
			return;
		}
		if (relations[k] != null) {
			close(relations[k], t);
			relations[k] = null;
		}
		codes[k] = code;
		if (code == -1) {
			return;
		}
		EventInterval ei = new EventInterval();
		ei.eventType = " " + AspectName.getAspectNameString(code);
		ei.pd1 = p1;
		ei.pd2 = p2;
		ei.interval = new Interval(t, t);
		// Joins go under both codes in occupancies; aspects under both codes and under both "a b"
		// and "b a" keys, from which aspectTable is built.
		if (code == AspectName.JOIN) {
			ei.joinSign = Computations.getSign(p1.getDegree());
			occupancies.put(p1.getName(), ei);
			occupancies.put(p2.getName(), ei);
		} else {
			aspects.put(p1.getName(), ei);
			aspects.put(p2.getName(), ei);
			pairAspects.put(p1.getName() + " " + p2.getName(), ei);
			pairAspects.put(p2.getName() + " " + p1.getName(), ei);
		}
		relations[k] = ei;
	}

	private static IntervalTree<EventInterval> createTree(Collection<EventInterval> events) {
		List<IntervalData<EventInterval>> list = new ArrayList<IntervalData<EventInterval>>();
		for (EventInterval ei : events) {
			list.add(ei.asIntervalData());
		}
		return new IntervalTree<EventInterval>(list);
	}

	/**
	 * One feature for each natal planet and each ruler of its sign, and the activations of each
	 * feature over the period.
	 */
	private void computeFeatures(Interval period) {
		List<HouseWithRuler> candidates = new ArrayList<HouseWithRuler>();
		// A cusp in Aquarius or Pisces has two rulers and yields two candidates.
		for (int h : Computations.houses) {
			for (int r : Computations.getRulersList(pfd.getHouseByName(h).getDegree())) {
				candidates.add(new HouseWithRuler(pfd.getHouseByName(h), pfd.getPlanetByName(r)));
			}
		}
		int id = 0;
		for (int p : Computations.allPlanets) {
			PlanetDegree planet = pfd.getPlanetByName(p);
			// One feature per ruler of the planet's sign, ids counting up from 0: a planet in
			// Aquarius makes two features.
			for (int r : Computations.getRulersList(planet.getDegree())) {
				Feature f = new Feature(id);
				f.planet = planet;
				f.dispositee = pfd.getPlanetByName(r);
				f.sign = Computations.getSign(planet.getDegree());
				f.computeSignsAndHouses(pfd);
				featureMap.put(id, f);
				planetFeatureMap.put(p, id);
				// A planet ruling its own sign, as the Sun in Leo, is entered once.
				if (r != p) {
					planetFeatureMap.put(r, id);
				}

				HashMultimap<String, Interval> merged = HashMultimap.create();
				f.computeProgRelations(candidates, pfd, f.computeRelations(candidates, pfd), period, this, merged,
						HashMultimap.<String, IntervalWrapper>create());
				List<IntervalData<Event2>> activations = new ArrayList<IntervalData<Event2>>();
				for (HouseWithRuler hwr : candidates) {
					// Only intervals stored under a candidate's toUIString key become activations.
					for (Interval i : merged.get(hwr.toUIString())) {
						EventInterval ei = new EventInterval();
						ei.eventType = "-";
						ei.pd1 = hwr.house;
						ei.pd2 = hwr.planet;
						ei.interval = i;
						activations.add(new IntervalData<Event2>(i.getStartMillis(), i.getEndMillis(), new Event2(ei)));
					}
				}
				activationByFeatureMap.put(id, new IntervalTree<Event2>(activations));
				id++;
			}
		}
	}

	/**
	 * The object's progressed longitude at t, or -1 when the code is in neither list.
	 */
	public double computeProgressedObject(int object, long t) {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(t);
		List<PlanetDegree> list = PlanetDegree.isHouse(object) ? pdpUtil.getProgressedHouses(date) : pdpUtil.getProgressedPlanets(date);
		for (PlanetDegree pd : list) {
			if (pd.getName() == object) {
				return pd.getDegree();
			}
		}
		return -1;
	}

	public List<Event2> convertToEvents(Collection<EventInterval> events) {
		List<Event2> list = new ArrayList<Event2>();
		for (EventInterval ei : events) {
			list.add(new Event2(ei));
		}
		return list;
	}

	/**
	 * The events clipped to the interval.
	 */
	public List<Event2> convertToEvents(Collection<EventInterval> events, Interval interval) {
		List<Event2> list = new ArrayList<Event2>();
		for (EventInterval ei : events) {
			list.add(new Event2(ei.prune(interval)));
		}
		return list;
	}

	/**
	 * The intervals of the object's sign ingresses into the sign that overlap the interval.
	 */
	public List<Interval> getMatchingIngresses(int object, int sign, Interval interval) {
		List<Interval> list = new ArrayList<Interval>();
		for (EventInterval ei : ingresses.get(object)) {
			// The type test drops navamsa ingresses, which share this list; the object must be a
			// natal code, or ingresses.get gives null.
			if (ei.eventType.equals("-->") && ei.getIngressSign() == sign && ei.interval.overlaps(interval)) {
				list.add(ei.interval);
			}
		}
		return list;
	}
}
