/*
 * Drives the Swing feature window on a stored sample chart. Natal data fills the feature combo,
 * and choosing an item rebuilds the aspects table. The filter checkbox switches the table layout.
 * Progressed data adds progressed features that the renderer draws in red. The window must open
 * beside its parent.
 */
package telbetor.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.Charts;
import telbetor.PlanetDegree;
import telbetor.analyse.PDPUtil;
import telbetor.analyse.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class FeatureFrameTest {

	/**
	 * Collects column 0 of the aspects table, one entry per row.
	 */
	static List<Object> column(FeatureFrame frame) {
		List<Object> labels = new ArrayList<Object>();
		for (int r = 0; r < frame.aspsTable.getRowCount(); r++)
			labels.add(frame.aspsTable.getValueAt(r, 0));
		return labels;
	}

	@Test
	void featuresListedChosenAndOrganized() throws Exception {
		Charts c = Charts.load("Sample Person");
		FeatureFrame frame = new FeatureFrame();
		// Loading natal data fills the combo with 14 features and selects the first.
		frame.onNatalDataChange("Sample Person", c.birth, 52.52, 13.405, 2, c.pfd, c.houses, c.planets);
		assertEquals(14, frame.featureCombo.getItemCount());
		Feature first = (Feature) frame.featureCombo.getSelectedItem();
		assertFalse(first.eventsEmpty());
		List<Object> rows = column(frame);
		assertEquals(Util.getPlanetName(first.house.getName()), rows.get(0));
		// Two label rows, one for the house and one for the ruler, plus one row per event.
		assertEquals(2 + first.houseEvents.size() + first.rulerEvents.size(), rows.size());

		// the Mc, ruled by Mercury
		Feature mc = FeatureUtil.natalFeatures.get(210).get(0);
		// Events are not filled until the feature is chosen in the combo.
		assertTrue(mc.eventsEmpty());
		frame.featureCombo.setSelectedItem(mc);
		assertFalse(mc.eventsEmpty());
		assertEquals("\u2169", column(frame).get(0));
		// The Mc feature's 10 events plus the two label rows.
		assertEquals(10 + 2, column(frame).size());

		// Switching on the filter replaces the table with the organized layout, headed by a
		// Strengths group and including a JAsps group.
		frame.filterByCommon.setSelected(true);
		assertEquals(List.of("\u2169", "Strengths"), column(frame).subList(0, 2));
		assertTrue(column(frame).contains("JAsps"));
		frame.filterByCommon.setSelected(false);
		assertEquals(12, column(frame).size());
		assertFalse(column(frame).contains("JAsps"));
		// Toggling the filter leaves the feature's own event count at 7.
		assertEquals(7, mc.houseEvents.size());
	}

	@Test
	void progressedFeaturesFollowNatalOnesInRed() throws Exception {
		Charts c = Charts.load("Sample Person");
		FeatureFrame frame = new FeatureFrame();
		frame.onNatalDataChange("Sample Person", c.birth, 52.52, 13.405, 2, c.pfd, c.houses, c.planets);
		// A feature is chosen before progressed data arrives, to check the selection survives.
		frame.featureCombo.setSelectedIndex(3);
		PDPUtil pdpUtil = new PDPUtil(c.birth, c.pfd);
		Calendar date = Charts.utc(2020, 1, 1, 0, 0);
		ArrayList<PlanetDegree> houses = pdpUtil.getProgressedHouses(date), planets = pdpUtil.getProgressedPlanets(date);
		frame.onProgressedDataChange(houses, planets);
		// The combo now holds natal and progressed features together, and index 3 is still
		// selected.
		assertEquals(FeatureUtil.natalFeatures.size() + FeatureUtil.progFeatures.size(), frame.featureCombo.getItemCount());
		assertEquals(3, frame.featureCombo.getSelectedIndex());
		// Each progressed feature follows its natal one: the natal Asc at 0, the progressed Asc at
		// 1.
		Feature asc = (Feature) frame.featureCombo.getItemAt(0), progAsc = (Feature) frame.featureCombo.getItemAt(1);
		assertEquals(201, asc.house.getName());
		assertFalse(asc.house.isProgressed());
		assertTrue(progAsc.house.isProgressed());

		FeatureComboRenderer renderer = new FeatureComboRenderer();
		JList<Object> list = new JList<Object>();
		Component natal = renderer.getListCellRendererComponent(list, asc, 0, false, false);
		// Natal features render black and progressed ones red.
		assertEquals(Color.black, natal.getForeground());
		Component prog = renderer.getListCellRendererComponent(list, progAsc, 1, false, false);
		assertEquals(Color.red, prog.getForeground());
	}

	@Test
	void shownBesideTheParent() {
		JFrame parent = new JFrame();
		parent.setBounds(50, 40, 700, 500);
		// the window system may still move an undecorated frame: the place asked for is checked
		Point asked = new Point();
		// Records the requested location, since the actual location may differ.
		FeatureFrame frame = new FeatureFrame() {
			@Override
			public void setLocation(int x, int y) {
				asked.setLocation(x, y);
				super.setLocation(x, y);
			}
		};
		frame.parentFrame = parent;
		frame.showFeatureFrame();
		assertTrue(frame.isShowing());
		assertEquals(new Dimension(300, 400), frame.getSize());
		// The parent's right edge is 50 + 700 = 750, and the frame lines up with the parent's top
		// at 40.
		assertEquals(new Point(750, 40), asked);
		frame.setVisible(false);
		asked.setLocation(0, 0);
		// Showing the hidden frame again asks for the same place.
		frame.showFeatureFrame();
		assertTrue(frame.isShowing());
		assertEquals(new Point(750, 40), asked);
		frame.dispose();
		parent.dispose();
	}
}
