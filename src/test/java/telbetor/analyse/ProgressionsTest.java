/*
 * Runs the progression analysis on a progressed sample chart. It covers progressed positions and
 * sign ingresses, Feature relations and the merged and detailed intervals, and aspect matching by
 * date window. It also covers the tuples EventGenerator prints to standard output, captured by
 * redirecting System.out.
 */
package telbetor.analyse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.AspectFinder;
import telbetor.Charts;
import telbetor.Computations;
import telbetor.HouseWithRuler;
import telbetor.PlanetDegree;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.junit.jupiter.api.Test;

class ProgressionsTest {

	/**
	 * Pairs each house with each of the rulers of the sign its degree falls in, so a house with
	 * two rulers gives two entries.
	 */
	static List<HouseWithRuler> candidates(ProfileData pfd) {
		List<HouseWithRuler> list = new ArrayList<HouseWithRuler>();
		for (int h : Computations.houses)
			for (int r : Computations.getRulersList(pfd.getHouseByName(h).getDegree()))
				list.add(new HouseWithRuler(pfd.getHouseByName(h), pfd.getPlanetByName(r)));
		return list;
	}

	/**
	 * Linear search through the progressed feature map; it returns the first feature whose planet
	 * has the given name, or null.
	 */
	static Feature feature(Charts c, int planet) {
		for (Feature f : c.pdpUtil2.featureMap.values())
			if (f.planet.getName() == planet)
				return f;
		return null;
	}

	@Test
	void progressedPositionsAndIngresses() throws Exception {
		Charts c = Charts.progressed();
		// One year of 365 days after birth, leap days ignored.
		long year = c.birth.getTimeInMillis() + 365L * 86400000L;
		// About one year after birth, both the progressed Sun and house 201 have moved about one
		// degree from their natal places.
		assertEquals(1.0, c.pdpUtil2.computeProgressedObject(0, year) - c.pfd.getPlanetByName(0).getDegree(), 0.1);
		assertEquals(1.0, c.pdpUtil2.computeProgressedObject(201, year) - c.pfd.getHouseByName(201).getDegree(), 0.1);

		EventInterval ingress = null;
		// Keeps the first "-->" event met in the collection's iteration order.
		for (EventInterval ei : c.pdpUtil2.ingresses.get(201))
			if (ei.eventType.equals("-->") && ingress == null)
				ingress = ei;
		int sign = ingress.getIngressSign();
		long t = ingress.interval.getStartMillis();
		// At the start of the ingress interval the progressed position is already in the new sign.
		assertEquals(sign, Computations.getSign(c.pdpUtil2.computeProgressedObject(201, t)));
		// 31 days earlier it is still in the previous sign; (sign + 11) % 12 wraps sign 0 back to
		// 11.
		assertEquals((sign + 11) % 12, Computations.getSign(c.pdpUtil2.computeProgressedObject(201, t - 31L * 86400000L)));
		assertTrue(c.pdpUtil2.getMatchingIngresses(201, sign, ingress.interval).contains(ingress.interval));
		// The ingress interval must match its own sign and not the next one.
		assertTrue(c.pdpUtil2.getMatchingIngresses(201, (sign + 1) % 12, ingress.interval).isEmpty());
		// Each ingress converts to exactly one event.
		assertEquals(c.pdpUtil2.ingresses.get(201).size(), c.pdpUtil2.convertToEvents(c.pdpUtil2.ingresses.get(201)).size());
	}

	@Test
	void featureBasics() throws Exception {
		Charts c = Charts.progressed();
		ProfileData pfd = c.pfd;
		// Mars in Virgo, ruled by Mercury; of the houses they own only the Asc in Virgo joins
		Feature mars = feature(c, 4);
		assertEquals(2, mars.dispositee.getName());
		assertTrue(mars.isActive());
		assertEquals(List.of(pfd.getHouseByName(201)), mars.featureHouses);
		// Map.of compares as a map, so entry order does not matter.
		assertEquals(Map.of(2, 7, 4, 5), mars.activationSigns);
		assertEquals("\u2642 - \u263F  \u2160 ", mars.toUIString());
		// A feature built by hand with a different dispositee is not active.
		Feature other = new Feature(99);
		other.planet = pfd.getPlanetByName(4);
		other.dispositee = pfd.getPlanetByName(5);
		assertFalse(other.isActive());
		// isHousePart returns a list that is non-empty for house 201 and empty for house 208.
		assertEquals(List.of(2), mars.isHousePart(pfd.getHouseByName(201), pfd));
		assertTrue(mars.isHousePart(pfd.getHouseByName(208), pfd).isEmpty());

		// Relation keys are the house numeral and the planet glyph joined by '-'.
		HashMap<String, String> relations = mars.computeRelations(candidates(pfd), pfd);
		assertEquals("FEATURE_FULL", relations.get("\u2160-\u263F"));
		assertEquals("FEATURE_THREE", relations.get("\u2169-\u263F"));
		assertFalse(relations.containsKey("\u2165-\u2645"));
	}

	@Test
	void progRelationsMergedAndDetailed() throws Exception {
		Charts c = Charts.progressed();
		Feature mars = feature(c, 4);
		List<HouseWithRuler> candidates = candidates(c.pfd);
		Interval window = new Interval(new DateTime(2000, 1, 1, 0, 0), new DateTime(2010, 1, 1, 0, 0));
		HashMultimap<String, Interval> merged = HashMultimap.create();
		HashMultimap<String, IntervalWrapper> detailed = HashMultimap.create();
		// computeProgRelations fills both multimaps passed in for the window. Merged keys must be
		// a subset of the detailed ones, and there must be more detailed entries.
		mars.computeProgRelations(candidates, c.pfd, mars.computeRelations(candidates, c.pfd), window, c.pdpUtil2, merged, detailed);
		assertTrue(detailed.keySet().containsAll(merged.keySet()));
		assertTrue(detailed.size() > merged.size());
		// Merged intervals lie wholly inside the window, while detailed wrappers need only overlap
		// it.
		for (Map.Entry<String, Interval> e : merged.entries())
			assertTrue(window.contains(e.getValue()));
		for (IntervalWrapper iw : detailed.values())
			assertTrue(iw.interval.overlaps(window) && !iw.eventList.isEmpty() && !iw.mergedKeys.isEmpty());
		assertTrue(merged.containsKey("\u2160-\u263F"));
	}

	@Test
	void aspectMatcherDirectNearAndNone() throws Exception {
		Charts c = Charts.progressed();
		// Copying into a new multimap leaves the shared static aspect lists unchanged when the
		// planet aspects are added.
		ArrayListMultimap<Integer, Integer> asps = ArrayListMultimap.create(AspectFinder.activeHouseAsps);
		asps.putAll(AspectFinder.activePlanetAsps);
		Interval y2000 = new Interval(new DateTime(2000, 1, 1, 0, 0), new DateTime(2001, 1, 1, 0, 0));
		// Mc conjunct the Sun, Sun conjunct Venus
		assertTrue(AspectMatcher.aspectMatch(210, 3, 0, 2, asps, c.pdpUtil2, y2000));
		// the Moon aspects neither Sun nor Mercury natally; its last progressed aspect still holds
		assertTrue(AspectMatcher.aspectMatch(210, 1, 0, 2, asps, c.pdpUtil2, y2000));
		// The same query a few decades later finds no aspect.
		assertFalse(AspectMatcher.aspectMatch(210, 1, 0, 2, asps, c.pdpUtil2,
				new Interval(new DateTime(2035, 1, 1, 0, 0), new DateTime(2036, 1, 1, 0, 0))));
		// Here aspectMatch returns false for house 205 in the same year.
		assertFalse(AspectMatcher.aspectMatch(205, 1, 5, 2, asps, c.pdpUtil2, y2000));
	}

	@Test
	void eventGeneratorPrintsTuples() throws Exception {
		Charts c = Charts.progressed();
		List<Activation> natal = new ArrayList<Activation>();
		// One natal activation per active planet aspect pair, spanning the chart's whole period.
		for (Map.Entry<Integer, Integer> e : AspectFinder.activePlanetAsps.entries()) {
			EventInterval ei = new EventInterval();
			ei.pd1 = c.pfd.getPlanetByName(e.getKey());
			ei.pd2 = c.pfd.getPlanetByName(e.getValue());
			ei.interval = c.period;
			natal.add(new Activation(ei));
		}
		Set<EventInterval> events = new HashSet<EventInterval>();
		// Every planet's aspect intervals are queried over all time, keeping only planet-to-planet
		// events; a set holds each event once.
		for (int p : Computations.allPlanets)
			for (EventInterval ei : c.pdpUtil2.aspectMap.get(p).query(Long.MIN_VALUE, Long.MAX_VALUE).getData())
				if (!ei.pd2.isHouse())
					events.add(ei);
		List<Activation> progressed = new ArrayList<Activation>();
		for (EventInterval ei : events)
			progressed.add(new Activation(ei));
		// One extended feature per planet, with its dispositees within orb.
		Set<ExtendedFeature> features = new HashSet<ExtendedFeature>();
		for (int p : Computations.allPlanets)
			features.add(new ExtendedFeature(p, c.pfd.getDispositeesWithOrb(p)));

		String printed = generate(c, natal, progressed, features);
		// Mercury owns the Asc and the Mc; its natal sextile with Mars meets progressed aspects
		assertTrue(printed.contains("Mer Asc (Mer-Mar) ["));
		assertTrue(printed.contains("Mer Mc [Mer: Sun Ven Mar Jup Sat] [Mer-Mar 15.10.2009-15.04.2014 ]"));
		assertTrue(printed.contains("[Mc->[Can-(15.12.1987 15.05.2019; )]]"));
		// a second run prints its own tuples only
		assertEquals(printed, generate(c, natal, progressed, features));
	}

	/**
	 * Captures standard output as UTF-8. The finally block restores the original stream even when
	 * generate throws, so later output is not swallowed into the buffer.
	 */
	static String generate(Charts c, List<Activation> natal, List<Activation> progressed, Set<ExtendedFeature> features) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			EventGenerator.generate(c.pfd, c.pdpUtil, c.pdpUtil2, natal, progressed, features);
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	void unmatchedNatalPartsStayInTheirTuples() throws Exception {
		Charts c = Charts.progressed();
		EventInterval ei = new EventInterval();
		ei.pd1 = c.pfd.getPlanetByName(2);
		ei.pd2 = c.pfd.getPlanetByName(4);
		ei.interval = c.period;
		// Mercury's feature has no dispositee, so no aggravation; Mercury aspects Mars by sign, not the Sun
		Set<ExtendedFeature> features = Set.of(new ExtendedFeature(2, Set.of()), new ExtendedFeature(4, Set.of(0)));
		// A single natal Mercury-Mars activation and no progressed ones.
		List<String> lines = generate(c, List.of(new Activation(ei)), List.of(), features).lines().toList();
		assertTrue(lines.contains("Mer Asc (Mer-Mar)"));
		assertTrue(lines.contains("Mer Asc [Mer:]"));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("Mer Asc {Mar: Sun}")));
		// No bare "Mer Asc" line is printed.
		assertFalse(lines.contains("Mer Asc"));

		// A tuple whose aggravation sits in both of its lists must print the same as its clone.
		Tuple t = new Tuple();
		t.aggravation = new Aggravation(ei);
		t.containedByAggravations = List.of(t.aggravation);
		t.intersectedAggravations = List.of(t.aggravation);
		assertEquals(t.clone().toString(), t.toString());
	}

	@Test
	void extendedFeatureAndActivation() throws Exception {
		Charts c = Charts.progressed();
		ExtendedFeature mer = new ExtendedFeature(2, c.pfd.getDispositeesWithOrb(2));
		EventInterval ei = new EventInterval();
		// A progressed Mars at 100 degrees aspecting the natal Sun over two months.
		ei.pd1 = new PlanetDegree(4, 100, 1);
		ei.pd2 = c.pfd.getPlanetByName(0);
		ei.interval = new Interval(new DateTime(2000, 1, 1, 0, 0), new DateTime(2000, 3, 1, 0, 0));
		Activation a = new Activation(ei);
		// matchActivation also fills the activation's signs, checked next.
		assertTrue(mer.matchActivation(a));
		assertEquals(Set.of(3, 2), a.signs);
		assertEquals("Mar-Sun 01.01.2000-01.03.2000", a.clone().toShortStringDt());
		// Every natural aggravation of Mercury's feature involves Mercury as one of its two
		// planets.
		for (Aggravation agg : mer.computeNaturalAggravations(c.pfd, c.pdpUtil, c.pdpUtil2))
			assertTrue(agg.planet1 == 2 || agg.planet2 == 2);
		assertFalse(mer.computeNaturalAggravations(c.pfd, c.pdpUtil, c.pdpUtil2).isEmpty());
	}
}
