/*
 * Tests FeatureUtil and Feature on a stored sample chart. init builds one feature per house-ruler
 * pair into the static natalFeatures and progFeatures maps. addJoiners and addAspectors fill a
 * feature's event lists, which the tree builders then group into plain, organized and filtered
 * nodes. Features compare by house and ruler name only.
 */
package telbetor.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.Charts;
import telbetor.PlanetDegree;
import telbetor.analyse.PDPUtil;
import telbetor.features.table.FeatureNode;
import telbetor.gui.eventstable.AspectEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FeaturesModelTest {

	/**
	 * init replaces the static feature maps, so each test starts from fresh natal features with no
	 * progressed ones.
	 */
	static Charts natal() throws Exception {
		Charts c = Charts.load("Sample Person");
		FeatureUtil.init(c.houses, c.planets, new ArrayList<PlanetDegree>(), new ArrayList<PlanetDegree>(), c.pfd);
		return c;
	}

	/**
	 * Labels of a node's direct children, in order.
	 */
	static List<String> labels(FeatureNode n) {
		List<String> list = new ArrayList<String>();
		for (FeatureNode child : n.getChildren())
			list.add(child.toString());
		return list;
	}

	@Test
	void initMakesOneFeaturePerHouseRuler() throws Exception {
		Charts c = natal();
		// ten houses with one ruler, Aquarius (VI) and Pisces (VII) with two
		assertEquals(14, FeatureUtil.natalFeatures.size());
		// House 206 has two rulers and so two features.
		assertEquals(2, FeatureUtil.natalFeatures.get(206).size());
		assertTrue(FeatureUtil.progFeatures.isEmpty());
		Feature mc = FeatureUtil.natalFeatures.get(210).get(0);
		// The Mc's ruler is Mercury, 2.
		assertEquals(2, mc.planet.getName());
		// Sun and Venus in Gemini with the Mc; the Moon in Cancer with Mercury
		assertEquals(Set.of(0, 3), mc.houseJoiners);
		assertEquals(Set.of(0, 3, 6, 8, 12), mc.houseAspectors);
		assertEquals(Set.of(1), mc.planetJoiners);
		assertEquals(Set.of(4, 6), mc.planetAspectors);

		PDPUtil pdpUtil = new PDPUtil(c.birth, c.pfd);
		// Initialising again with progressed houses and planets for 2020 leaves the natal count at
		// 14.
		FeatureUtil.init(c.houses, c.planets, pdpUtil.getProgressedHouses(Charts.utc(2020, 1, 1, 0, 0)),
				pdpUtil.getProgressedPlanets(Charts.utc(2020, 1, 1, 0, 0)), c.pfd);
		assertEquals(14, FeatureUtil.natalFeatures.size());
		// the progressed Mc has reached Leo, ruled by the progressed Sun
		Feature prog = FeatureUtil.progFeatures.get(210).get(0);
		assertTrue(prog.house.isProgressed() && prog.planet.isProgressed());
		assertEquals(0, prog.planet.getName());
	}

	@Test
	void eventsFilledAndSplit() throws Exception {
		natal();
		Feature mc = FeatureUtil.natalFeatures.get(210).get(0);
		// Before the add calls the event lists are empty; addJoiners and addAspectors fill 7 house
		// events and 3 ruler events.
		assertTrue(mc.eventsEmpty());
		FeatureUtil.addJoiners(mc);
		FeatureUtil.addAspectors(mc);
		assertFalse(mc.eventsEmpty());
		assertEquals(7, mc.houseEvents.size());
		assertEquals(3, mc.rulerEvents.size());

		// Excluding Sun and Moon leaves one join, by Venus, 3.
		List<AspectEvent> joins = mc.getJoinEventsExcludeSunMoon(mc.houseEvents);
		assertEquals(1, joins.size());
		assertEquals(3, joins.get(0).getP1().getName());
		assertEquals(4, mc.getAspEventsExcludeSunMoon(mc.houseEvents).size());
		// Two of the house events involve the Sun.
		assertEquals(2, mc.filterByPlanet(mc.houseEvents, 0).size());
		// Venus joins the Mc: its aspects are the conjunction with the Sun and the sextile with the Node
		assertEquals(2, mc.getJoinAspEvents(joins, 210).size());
		// The Sun and Saturn are the common planets found in the house events.
		assertEquals(Set.of(0, 6), mc.filterByCommonPlanet(mc.houseEvents).keySet());
	}

	@Test
	void trees() throws Exception {
		natal();
		Feature mc = FeatureUtil.natalFeatures.get(210).get(0);
		FeatureUtil.addJoiners(mc);
		FeatureUtil.addAspectors(mc);
		FeatureNode root = mc.createRootNode();
		// The plain tree has a house node and a ruler node; the house node holds all 7 events,
		// with Venus's join second.
		assertEquals(List.of("\u2169", "\u263F"), labels(root));
		assertEquals(7, root.getChildren().get(0).getChildren().size());
		assertEquals("\u2640 Join \u2169", root.getChildren().get(0).getChildren().get(1).toString());

		FeatureNode organized = mc.createOrganizedRootNode();
		// The organized tree groups the house node into four fixed groups; Strengths holds the
		// Sun's join and conjunction.
		assertEquals(List.of("Strengths", "Joins", "Asps", "JAsps"), labels(organized.getChildren().get(0)));
		assertEquals(List.of("\u2609 Join \u2169", "\u2609 Con \u2169"), labels(organized.getChildren().get(0).getChildren().get(0)));

		// Saturn squares the Mc and aspects Mercury; Sun and Moon events are folded in
		FeatureNode filtered = mc.createFilteredRootNode();
		// The filtered tree has one child per common planet, here only Saturn, with its house and
		// ruler events underneath.
		assertEquals(List.of("\u2644"), labels(filtered));
		assertEquals(List.of("\u2644 Squ \u2169", "\u2609 Join \u2169", "\u2609 Con \u2169"), labels(filtered.getChildren().get(0).getChildren().get(0)));
		assertEquals(List.of("\u2644 Sex \u263F", "\u263D Join \u263F"), labels(filtered.getChildren().get(0).getChildren().get(1)));
	}

	@Test
	void natalAndProgressedFeaturesOfOneHouseAndRulerAreEqual() throws Exception {
		Charts c = natal();
		Feature natal = FeatureUtil.natalFeatures.get(210).get(0);
		Feature prog = new Feature();
		prog.house = new PlanetDegree(210, 100, 1);
		prog.planet = new PlanetDegree(2, 120, 1);
		// Equality and hash code ignore degree and progressed flag: the same house and ruler names
		// are enough.
		assertEquals(natal, prog);
		assertEquals(natal.hashCode(), prog.hashCode());
		prog.planet = c.pfd.getPlanetByName(0);
		// A different ruler makes the features unequal.
		assertNotEquals(natal, prog);
	}
}
