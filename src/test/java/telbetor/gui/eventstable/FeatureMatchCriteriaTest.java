/*
 * Checks the numeric relation codes that FeatureMatchCriteria gives when a planet or a two-planet
 * feature meets a house and its ruler, by occupying them or aspecting them, in the natal sample
 * chart. It also checks how two codes combine into a relation name, and how progressed events are
 * matched against a feature: computeMatches keys each hit by the house's UI string, and progMatch
 * judges a set of those hits.
 */
package telbetor.gui.eventstable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.Charts;
import telbetor.HouseWithRuler;
import telbetor.PlanetDegree;
import telbetor.analyse.EventInterval;
import telbetor.analyse.Feature;
import telbetor.analyse.ProfileData;

import com.google.common.collect.ArrayListMultimap;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.joda.time.Interval;
import org.junit.jupiter.api.Test;

import static telbetor.gui.eventstable.FeatureMatchCriteria.*;

class FeatureMatchCriteriaTest {

	/**
	 * Builds a feature from a planet and its dispositee, with id 0.
	 */
	static Feature feature(ProfileData pfd, int planet, int dispositee) {
		Feature f = new Feature(0);
		f.planet = pfd.getPlanetByName(planet);
		f.dispositee = pfd.getPlanetByName(dispositee);
		return f;
	}

	/**
	 * A bare event with both positions and a fixed 0 to 1000 ms interval; these tests read only
	 * the positions.
	 */
	static EventInterval event(PlanetDegree pd1, PlanetDegree pd2) {
		EventInterval ei = new EventInterval();
		ei.pd1 = pd1;
		ei.pd2 = pd2;
		ei.interval = new Interval(0, 1000);
		return ei;
	}

	@Test
	void occupancyAndAspectMatches() throws Exception {
		ProfileData pfd = Charts.load("Sample Person").pfd;
		// the VI house in Aquarius, ruled by Uranus in Scorpio
		HouseWithRuler vi = new HouseWithRuler(pfd.getHouseByName(206), pfd.getPlanetByName(7));
		// Planet 6 gives the house code, planet 4 the ruler code and planet 7, the ruler itself,
		// the combined code; planet 0 gives -1, meaning no match.
		assertEquals(HOUSE_JOIN, occupancyMatch(vi, pfd.getPlanetByName(6), pfd));
		assertEquals(RULER_JOIN, occupancyMatch(vi, pfd.getPlanetByName(4), pfd));
		assertEquals(HOUSE_RULER_JOIN, occupancyMatch(vi, pfd.getPlanetByName(7), pfd));
		assertEquals(-1, occupancyMatch(vi, pfd.getPlanetByName(0), pfd));
		// For a feature, the code grows with how many of its two planets match: full on both ends,
		// full on one, or half on both.
		assertEquals(FEATURE_FULL_FULL_JOIN, occupancyMatch(vi, feature(pfd, 7, 7), pfd));
		assertEquals(FEATURE_FULL_HALF_JOIN, occupancyMatch(vi, feature(pfd, 7, 4), pfd));
		assertEquals(FEATURE_HALF_HALF_JOIN, occupancyMatch(vi, feature(pfd, 6, 4), pfd));
		assertEquals(-1, occupancyMatch(vi, feature(pfd, 4, 0), pfd));

		assertEquals(HOUSE_ASP, aspectMatch(vi, pfd.getPlanetByName(0), pfd));
		assertEquals(RULER_ASP, aspectMatch(vi, pfd.getPlanetByName(1), pfd));
		assertEquals(HOUSE_RULER_ASP, aspectMatch(vi, pfd.getPlanetByName(7), pfd));
		assertEquals(FEATURE_FULL_FULL_ASP, aspectMatch(vi, feature(pfd, 7, 7), pfd));
		assertEquals(FEATURE_FULL_HALF_ASP, aspectMatch(vi, feature(pfd, 7, 0), pfd));
		assertEquals(FEATURE_HALF_HALF_ASP, aspectMatch(vi, feature(pfd, 0, 1), pfd));
		HouseWithRuler xi = new HouseWithRuler(pfd.getHouseByName(211), pfd.getPlanetByName(1));
		// For house 211 with ruler 1, neither planet 0 nor the feature of planets 0 and 3 aspects
		// anything, so both give -1.
		assertEquals(-1, aspectMatch(xi, pfd.getPlanetByName(0), pfd));
		assertEquals(-1, aspectMatch(xi, feature(pfd, 0, 3), pfd));

		assertEquals(FEATURE_FULL_PROG, occupancyMatchProg(vi, feature(pfd, 6, 4), pfd, false, true, true, false));
		// The same feature yields FEATURE_FULL_PROG for one combination of the four flags and null
		// for the other.
		assertNull(occupancyMatchProg(vi, feature(pfd, 6, 4), pfd, true, false, false, true));
	}

	@Test
	void relationNames() {
		// Both codes feed one name, and -1 means that side is absent; with both -1 there is no
		// name.
		assertEquals(FEATURE_FULL, getRelationName(FEATURE_FULL_FULL_JOIN, -1));
		assertEquals(FEATURE_THREE, getRelationName(FEATURE_FULL_HALF_JOIN, FEATURE_FULL_FULL_ASP));
		assertEquals(FEATURE_HALF, getRelationName(FEATURE_FULL_ZERO_JOIN, -1));
		assertEquals(FEATURE_ASP, getRelationName(FEATURE_HALF_HALF_JOIN, FEATURE_FULL_FULL_ASP));
		assertNull(getRelationName(-1, -1));
	}

	@Test
	void progressedMatches() throws Exception {
		ProfileData pfd = Charts.load("Sample Person").pfd;
		HouseWithRuler vi = new HouseWithRuler(pfd.getHouseByName(206), pfd.getPlanetByName(7));
		List<HouseWithRuler> hwrs = List.of(vi);
		Feature f = feature(pfd, 6, 4);
		HashMap<String, String> natal = new HashMap<String, String>();
		// Progressed planet 6 meeting the house gives one feature-planet-to-house hit, filed under
		// the house's UI string.
		ArrayListMultimap<String, String> m = computeMatches(event(new PlanetDegree(6, 300, 1), vi.house), hwrs, f, natal, pfd);
		assertEquals(List.of(FTRPLNT_HOUSE_JOIN), m.get(vi.toUIString()));
		// Planet 4, the feature's dispositee, meeting the ruler gives a dispositee-to-ruler hit.
		m = computeMatches(event(new PlanetDegree(4, 230, 1), vi.planet), hwrs, f, natal, pfd);
		assertEquals(List.of(FTRDISP_RLR_JOIN), m.get(vi.toUIString()));
		// another house, or the ruler with a planet outside the feature, gives nothing
		assertTrue(computeMatches(event(new PlanetDegree(6, 300, 1), pfd.getHouseByName(201)), hwrs, f, natal, pfd).isEmpty());
		assertTrue(computeMatches(event(new PlanetDegree(3, 230, 1), vi.planet), hwrs, f, natal, pfd).isEmpty());

		// Each true set holds a feature-planet hit and a dispositee hit and touches both house and
		// ruler; each false set lacks one of these.
		assertTrue(progMatch(Set.of(FTRPLNT_HOUSE_JOIN, FTRDISP_RLR_JOIN), null, ""));
		assertTrue(progMatch(Set.of(FTRPLNT_HOUSE_JOIN, FTRPLNT_RLR_JOIN, FTRDISP_HOUSE_JOIN), null, ""));
		assertTrue(progMatch(Set.of(FTRPLNT_RLR_JOIN, FTRDISP_HOUSE_JOIN, FTRDISP_RLR_JOIN), null, ""));
		assertFalse(progMatch(Set.of(FTRPLNT_HOUSE_JOIN, FTRDISP_HOUSE_JOIN), null, ""));
		assertFalse(progMatch(Set.of(FTRPLNT_HOUSE_JOIN, FTRPLNT_RLR_JOIN), null, ""));
	}
}
