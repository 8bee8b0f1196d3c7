/*
 * Checks the helpers behind the feature tables on the natal sample chart. FTUtil sorts natal
 * aspects into three lists by rulership and builds scored rows per house. EvtsUtil turns aspects
 * and houses into glyph texts while filling shared static sets of active planets and activators.
 * The last test checks the check for rulers in aspect.
 */
package telbetor.gui.featurestable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.Charts;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FeatureTableTest {

	@Test
	void natalAspectsSplitByRulership() throws Exception {
		ProfileData pfd = Charts.load("Sample Person").pfd;
		// Three lists: aspects where one planet rules the other, aspects without such a tie, and a
		// third list of single glyphs.
		List<List<String>> lists = FTUtil.identifyNatalAsps(pfd);
		// the Node lies in Leo, so the Sun disposes it; Venus has no tie with the Sun
		assertTrue(lists.get(0).contains("\u2609 \u260A"));
		assertTrue(lists.get(1).contains("\u2609 \u2640"));
		assertEquals(List.of("\u263D", "\u2643"), lists.get(2));
	}

	@Test
	void featureTableRowsAreScoredAndSorted() throws Exception {
		ProfileData pfd = Charts.load("Sample Person").pfd;
		HashMap<Integer, List<FT>> fts = FTUtil.createFTs(pfd, 5);
		// createFTs returns one entry for each of the 12 houses.
		assertEquals(12, fts.size());
		// the Mc in Gemini: ruler Mercury in Cancer, whose ruler is the Moon; one row per planet
		List<FT> mc = fts.get(210);
		assertEquals(9, mc.size());
		for (int i = 1; i < mc.size(); i++)
			assertTrue(mc.get(i - 1).score >= mc.get(i).score);
		FT sat = mc.stream().filter(f -> f.Rx == 6).findFirst().get();
		assertEquals(2, sat.R);
		assertEquals(1, sat.R1);
		// Mc square Saturn; Mercury sextile Saturn, and Mercury rules Saturn's Virgo
		assertEquals(1, sat.H_Rx);
		assertEquals(2, sat.R_Rx);
		// The score of 3 equals H_Rx plus R_Rx here, 1 + 2.
		assertEquals(3, sat.score);
		assertFalse(sat.isCircuitCompleted());
		// Once the three missing links are set to 1, the circuit counts as completed.
		sat.H_R = sat.H_R1 = sat.R1_Rx = 1;
		assertTrue(sat.isCircuitCompleted());
	}

	@Test
	void eventTexts() throws Exception {
		ProfileData pfd = Charts.load("Sample Person").pfd;
		// EvtsUtil keeps static sets that its calls add to, so they are cleared first.
		EvtsUtil.clear();
		assertTrue(EvtsUtil.getJoinedAsps(pfd).startsWith("\u2169 {5 \u2609 \u2640 \u2644 \u2646 } ; \u2609{1 \u2640 } \u2640{1 \u2609 } \n"));
		// pairs with the Node are left out
		assertEquals("\u2609 \u2640\n\u263F \u2642\n\u263F \u2644\n\u2644 \u2645\n\u2644 \u2646\n", EvtsUtil.getPlanetAspects(pfd));
		// activePlanets is read after getPlanetAspects, and activators after getHouseAspects, once
		// the calls that fill them have run.
		assertTrue(EvtsUtil.activePlanets.contains(pfd.getPlanetByName(2)));
		String houses = EvtsUtil.getHouseAspects(pfd);
		assertTrue(houses.contains("\u2169 {\u263F} : \u2609 \u2640\u2644\u2646\u260A\n"));
		assertEquals(Set.of("\u2640", "\u2644", "\u2645", "\u2609"), EvtsUtil.activators);
		assertTrue(EvtsUtil.indirectActivators.contains("\u263F"));
		assertEquals(Set.of("\u2609", "\u2640", "\u2643", "\u2644", "\u2646", "\u260A"), Set.of(EvtsUtil.getHouseInputs(210, 2, pfd).split(" ")));
		assertEquals(Set.of("\u263D", "\u263F", "\u2642", "\u2644"), Set.of(EvtsUtil.getRulerInputs(2, pfd).split(" ")));
		// Planet 5 has no ruler inputs, so the text is empty.
		assertEquals("", EvtsUtil.getRulerInputs(5, pfd));
	}

	@Test
	void rulersInAspectThroughKeyAndValue() throws Exception {
		ProfileData pfd = Charts.load("Sample Person").pfd;
		PlanetDegree sun = pfd.getPlanetByName(0), mer = pfd.getPlanetByName(2), ven = pfd.getPlanetByName(3), mar = pfd.getPlanetByName(4);
		assertTrue(EvtsUtil.inAspect(mer, sun, sun, mer));
		// Venus is ruled by Mercury like the Sun
		assertTrue(EvtsUtil.inAspect(mer, sun, ven, sun));
		assertFalse(EvtsUtil.inAspect(mer, sun, mar, mar));
		// A null in the third place gives false rather than an exception.
		assertFalse(EvtsUtil.inAspect(mer, sun, null, sun));
	}
}
