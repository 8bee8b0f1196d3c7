/*
 * Checks the sign, navamsa and ruler tables of Computations, the glyph and name lookups of Util
 * and PlanetDegree, and the relations that ProfileData and AspectFinder derive for the chart
 * loaded by Charts. The last two tests read the resources files through Charts.load. AspectFinder
 * keeps its results in static tables, so they hold for whichever chart was loaded last.
 */
package telbetor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ChartRulesTest {

	@Test
	void signsNavamsasAndRulers() {
		assertEquals(0, Computations.getSign(0));
		assertEquals(11, Computations.getSign(359.9));
		// A negative degree wraps into the last sign, since -1 equals 359.
		assertEquals(11, Computations.getSign(-1));
		// These values fit counting ninths of a sign, 3 1/3 degrees each, from 0 and wrapping
		// every 12: 3.4 gives 1, and 40 gives 12, which wraps to 0.
		assertEquals(1, Computations.getNavamsa(3.4));
		assertEquals(0, Computations.getNavamsa(40));
		int[][] expected = { { 4, -1 }, { 3, -1 }, { 2, -1 }, { 1, -1 }, { 0, -1 }, { 2, -1 }, { 3, -1 }, { 4, -1 },
				{ 5, -1 }, { 6, -1 }, { 6, 7 }, { 5, 8 } };
		// Each sign is probed at its middle, 15 degrees in, so no orb near a boundary can add a
		// second sign; the last two signs carry two rulers.
		for (int s = 0; s < 12; s++)
			assertArrayEquals(expected[s], Computations.getSignRulers(s * 30 + 15));
		// 40 degrees lies in the navamsa of Aries
		assertArrayEquals(new int[] { 4, -1 }, Computations.getNavamsaRulers(40));
		// Ruler 6 appears for signs 9 and 10 in the expected table above.
		assertArrayEquals(new int[] { 9, 10 }, Computations.getSignsForRuler(6));
		// 345 lies in sign 11, so this matches expected[11].
		assertEquals(List.of(5, 8), Computations.getRulersList(345));
		assertEquals("Pis", Computations.getSignName(11));
	}

	@Test
	void withOrbSetsWidenNearABoundary() {
		assertEquals(Set.of(0), Computations.getSignsWithOrb(15));
		// 29.5 lies within the orb of the boundary at 30, so the next sign joins; 0.5 wraps back
		// to sign 11.
		assertEquals(Set.of(0, 1), Computations.getSignsWithOrb(29.5));
		assertEquals(Set.of(0, 11), Computations.getSignsWithOrb(0.5));
		// 299.5 sits next to the boundary between sign 9, ruled by 6, and sign 10, ruled by 6 and
		// 7, so both rulers appear.
		Set<Integer> rulers = Computations.getSignRulersWithOrb(299.5);
		assertEquals(Set.of(6, 7), rulers);
		// Changing the returned set does not affect a later call, which shows that each call
		// builds its own set.
		rulers.remove(6);
		assertEquals(Set.of(6, 7), Computations.getSignRulersWithOrb(299.5));
	}

	@Test
	void glyphsAndNames() {
		assertEquals("\u2609", Util.getPlanetName(0));
		assertEquals(0, Util.getPlanetName("\u2609"));
		// An unknown glyph maps to -1, and -1 maps back to an empty string.
		assertEquals(-1, Util.getPlanetName("-"));
		assertEquals("", Util.getPlanetName(-1));
		// House numbers start at 201, whose glyph is the first of the range that AstroTextLabel
		// draws at house size.
		assertEquals("\u2160", Util.getPlanetName(201));
		assertEquals(210, Util.getHouseName("Mc"));
		assertEquals(-1, Util.getHouseName("-"));
		assertEquals("\u263F", Util.getPlanetSymbol("Mer"));
		assertEquals("Node", PlanetDegree.getPlanetNameString(12));
		// toString shows the degree with two decimals, so 280.3712 becomes 280.37.
		assertEquals("N-Sun 280.37", new PlanetDegree(0, 280.3712, 0).toString());
	}

	@Test
	void profileRelationsOfTheSampleChart() throws Exception {
		// Uses the sample chart's line and its city from the resources files.
		ProfileData pfd = Charts.load("Sample Person").pfd;
		// Sun and Venus in Gemini, Mars in Virgo, Mercury in Cancer
		assertTrue(pfd.join(0, 3, false));
		assertTrue(pfd.inAspect(0, 4, false));
		// join holds for the Sun and Venus while inAspect does not, so the two checks are separate
		// relations.
		assertFalse(pfd.inAspect(0, 3, false));
		assertTrue(pfd.inAspect(1, Arrays.asList(0, 4), false));
		assertTrue(pfd.inRulership(2, 0, false));
		assertTrue(pfd.isRulerOf(2, 0));
		assertFalse(pfd.isRulerOf(0, 2));
		assertEquals(Set.of(2), pfd.getDispositorsWithOrb(0));
		assertEquals(Set.of(0, 3, 4, 5, 6), pfd.getDispositeesWithOrb(2));
		// the Mc shares Gemini with the Sun
		assertEquals(Set.of(3, 210), pfd.getPlanetOccupantsWithOrb(0));
		assertEquals(Arrays.asList(pfd.getHouseByName(201), pfd.getHouseByName(210)), pfd.getOwnedHouses(pfd.getPlanetByName(2)));
		assertEquals(3, pfd.houseVsOccupantsMap.get(pfd.getHouseByName(201)).size());
		assertTrue(pfd.houseVsOccupantsMap.get(pfd.getHouseByName(205)).isEmpty());
		assertEquals(2, pfd.planetVsAllRulersMap.get(pfd.getPlanetByName(0)).get(0).planet.getName());
		// Planet 9 is absent from this chart's planet list, so the lookup gives null.
		assertNull(pfd.getPlanetByName(9));
	}

	@Test
	void aspectFinderOnTheSampleChart() throws Exception {
		// Loading refills AspectFinder's static tables for this chart before they are read.
		Charts.load("Sample Person");
		// Sun 84.8 conjunct Venus 84.5, not in aspect with the Moon at 117.4
		assertEquals(List.of(3, 12), AspectFinder.activePlanetAsps.get(0));
		assertTrue(AspectFinder.activeHouseAsps.get(210).contains(0));
		assertEquals(1, AspectFinder.aspCount.get("Sun Ven"));
		// The count key is "Sun Ven" while the detail key is "Ven Sun", so the two maps are keyed
		// in different orders.
		assertEquals(List.of("N-Ven Con N-Sun"), AspectFinder.aspCountDetail.get("Ven Sun"));
		assertNull(AspectFinder.aspCount.get("Sun Moon"));
		assertTrue(AspectFinder.influencingPlanetAsps.get(0).contains(6));
		assertTrue(AspectFinder.progHouse_NatalAsps.isEmpty());
		assertEquals(2, AspectFinder.findNearestAspect(10, 95));
		// The check wraps at 0: 359 and 1 are 2 degrees apart.
		assertTrue(AspectFinder.areInConjunction(359, 1));
		assertEquals(120, AspectFinder.getDegreeForAspectName(3));
	}
}
