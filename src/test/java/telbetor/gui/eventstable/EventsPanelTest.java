/*
 * Exercises the events tab. Ticked progressed planets and natal planets or houses produce a table
 * of aspect events, and the close aspects appear in a side frame placed beside the parent frame.
 * It also checks the star boxes that tick or clear a whole group, the orb field, and the Navamsa
 * box that switches between two kinds of ingress in the chart's PDPUtil2. The find helper locates
 * controls by type and label.
 */
package telbetor.gui.eventstable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.Charts;
import telbetor.analyse.EventInterval;
import telbetor.analyse.PDPUtil2;
import telbetor.gui.AnalyserFrame;
import telbetor.gui.HoroscopePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class EventsPanelTest {

	/**
	 * Depth-first search that returns the first component of the given type. A non-null text is
	 * compared via JCheckBox.getText, so text is only passed when looking for check boxes.
	 */
	static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((JCheckBox) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void listShowsProgressedAspectsAndNatalAspects() throws Exception {
		Charts c = Charts.progressed();
		EventsPanel panel = new EventsPanel();
		JFrame parent = new JFrame();
		parent.setBounds(100, 50, 500, 400);
		panel.midPointsSettings.parentFrame = parent;
		Point asked = new Point();
		// Records the position the settings ask for, so the placement rule can be checked without
		// a real screen position.
		panel.midPointsSettings.aspsFrame = new JFrame() {
			@Override
			public void setLocation(int x, int y) {
				asked.setLocation(x, y);
				super.setLocation(x, y);
			}
		};
		panel.pdpUtil = c.pdpUtil2;
		panel.onNatalDataChange("Sample Person", c.birth, 52.52, 13.405, 2, c.pfd, c.houses, c.planets);
		// Nothing is ticked yet, so the events table stays empty.
		assertEquals(0, panel.eventsTable.getRowCount());

		// progressed Sun and Moon; natal Sun, Moon, Venus and the Mc ticked
		panel.planetSelection.selectPlanet(0);
		panel.planetSelection.selectPlanet(1);
		panel.midPointsSettings.natalPlanets.get(3).setSelected(true);
		panel.midPointsSettings.natalHouses.get(210).setSelected(true);
		panel.midPointsSettings.showButton.doClick();
		List<Event2> events = panel.eventsTable.getEvModel().getData();
		assertFalse(events.isEmpty());
		for (Event2 e : events) {
			// Every event pairs a progressed Sun or Moon on the first side with a natal body
			// ticked above on the second.
			assertTrue(e.pd1.isProgressed() && (e.pd1.getName() == 0 || e.pd1.getName() == 1));
			assertTrue(!e.pd2.isProgressed() && List.of(0, 1, 3, 210).contains(e.pd2.getName()));
			assertTrue(e.getFrom().before(e.getTo()));
		}
		assertTrue(panel.midPointsSettings.aspsFrame.isVisible());
		// The aspect frame is placed at the parent's right edge, x 100 + width 500 = 600, and at
		// its top, y 50.
		assertEquals(new Point(600, 50), asked);
		// among them only the Sun conjunct Venus lies within the orb of 1
		assertEquals(1, panel.midPointsSettings.aspsTable.getRowCount());
		assertEquals("Con", panel.midPointsSettings.aspsTable.getValueAt(0, 1));

		// Ticking and then unticking each star box clears its whole group, as the next test shows,
		// so no body remains selected.
		panel.planetSelection.setSelected(new java.util.ArrayList<Integer>());
		panel.midPointsSettings.allHouses.setSelected(true);
		panel.midPointsSettings.allHouses.setSelected(false);
		panel.midPointsSettings.allPlanets.setSelected(true);
		panel.midPointsSettings.allPlanets.setSelected(false);
		panel.midPointsSettings.showButton.doClick();
		assertEquals(0, panel.eventsTable.getRowCount());
		assertEquals(0, panel.midPointsSettings.aspsTable.getRowCount());

		// Text that is not a number gives an orb of 0.5.
		find(panel.planetSelection, JTextField.class, null).setText("wide");
		assertEquals(0.5, panel.planetSelection.getOrb());
		panel.midPointsSettings.aspsFrame.dispose();
		parent.dispose();
	}

	@Test
	void starBoxesTickAndClearTheirGroups() {
		EventsPanel panel = new EventsPanel();
		JCheckBox allHouses = panel.midPointsSettings.allHouses;
		allHouses.setSelected(true);
		assertTrue(panel.midPointsSettings.natalHouses.values().stream().allMatch(JCheckBox::isSelected));
		assertFalse(panel.midPointsSettings.progHouses.values().stream().anyMatch(JCheckBox::isSelected));
		allHouses.setSelected(false);
		assertFalse(panel.midPointsSettings.natalHouses.values().stream().anyMatch(JCheckBox::isSelected));
		panel.midPointsSettings.allPlanets.setSelected(true);
		assertTrue(panel.midPointsSettings.natalPlanets.values().stream().allMatch(JCheckBox::isSelected));

		JCheckBox star = find(panel.planetSelection, JCheckBox.class, "*");
		star.setSelected(true);
		// The planet star box selects 9 planets.
		assertEquals(9, panel.planetSelection.getSelected().size());
		panel.planetSelection.unselectPlanet(3);
		// While the star is ticked, unselecting one planet leaves all 9 selected.
		assertEquals(9, panel.planetSelection.getSelected().size());
		star.setSelected(false);
		assertTrue(panel.planetSelection.getSelected().isEmpty());
	}

	@Test
	void navamsaBoxOnTheShownEventsTabSwitchesNavamsaIngresses() {
		AnalyserFrame frame = new AnalyserFrame();
		HoroscopePanel hp = frame.dataentryPanel.horoscopePanel;
		hp.tabs.setSelectedComponent(hp.eventsPanel);
		// The Navamsa box must be reached on the events tab while that tab is showing.
		JCheckBox navamsa = find(hp.eventsPanel, JCheckBox.class, "Navamsa");
		try {
			assertTrue(navamsa.isShowing() && navamsa.isSelected());
			navamsa.doClick();
			hp.selectItem("Ada Example");
			hp.houseProfilePanel.ingressesPanel.houseCombo.setSelectedItem("Asc");
			List<Event2> rows = hp.houseProfilePanel.ingressesPanel.houseIngressesTable.getEvModel().getData();
			assertFalse(rows.isEmpty());
			// With Navamsa off, the chosen chart's Asc shows only "-->" ingresses.
			assertTrue(rows.stream().allMatch(e -> e.type.equals("-->")));
			navamsa.doClick();
			hp.selectItem("Sample Person");
			// Ticking it again and choosing a chart brings back "->" ingresses.
			assertTrue(navamsaIngresses(hp.dep.pdpUtil2) > 0);
		} finally {
			// The box is re-ticked even if an assert fails.
			navamsa.setSelected(true);
			frame.dispose();
		}
	}

	/**
	 * Counts "->" ingresses across every house list in the map.
	 */
	static int navamsaIngresses(PDPUtil2 pdpUtil2) {
		int n = 0;
		for (List<EventInterval> list : pdpUtil2.ingresses.values())
			for (EventInterval ei : list)
				if (ei.eventType.equals("->"))
					n++;
		return n;
	}
}
