/*
 * Drives a HouseProfilePanel outside any frame, wiring its ingress, ruler and active-planet
 * subpanels to the progressed sample chart by hand. Choosing a house in the combo fills the
 * ingress table and the ruler panels. Clicking an ingress row then fills the occupant, aspector,
 * ruler and activation tables for that ingress's interval, and clicking an occupant or aspector
 * shows that planet in the first active-planet panel. The static click helper is reused by
 * MainWindowTest.
 */
package telbetor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.Charts;
import telbetor.analyse.Feature;
import telbetor.gui.eventstable.Event2;
import telbetor.gui.eventstable.EventsTable3;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.joda.time.Interval;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HouseProfilePanelTest {
	Charts c;
	HouseProfilePanel panel = new HouseProfilePanel();

	/**
	 * Sends one synchronous click at x = 5 and y = row * rowHeight + 2, two pixels inside the
	 * row's top edge. With a row height of 16, row 3 is clicked at y = 50.
	 */
	static void click(EventsTable3 table, int row) {
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, row * table.getRowHeight() + 2, 1, false));
	}

	/**
	 * Every subpanel gets its data before the house is chosen, since choosing Asc is what fills
	 * the tables the tests read.
	 */
	@BeforeEach
	void host() throws Exception {
		c = Charts.progressed();
		ClipboardUtil.setHoroscopeName("HouseProfilePanelTest");
		panel.ingressesPanel.pfd = c.pfd;
		panel.ingressesPanel.pdpUtil = c.pdpUtil2;
		for (RulerProfilePanel r : new RulerProfilePanel[] { panel.ruler1Panel, panel.ruler2Panel, panel.ruler3Panel, panel.ruler4Panel })
			r.pfd = c.pfd;
		for (ActivePlanetProfilePanel a : new ActivePlanetProfilePanel[] { panel.activePlanet1Panel, panel.activePlanet2Panel,
				panel.activePlanet3Panel, panel.activePlanet4Panel })
			a.pdpUtil = c.pdpUtil2;
		// the Asc in Virgo, ruled by Mercury in Cancer
		panel.ingressesPanel.houseCombo.setSelectedItem("Asc");
	}

	/**
	 * Removes the notes file named after the horoscope set in host, if the panel wrote one.
	 */
	@AfterEach
	void removeNotes() throws Exception {
		Files.deleteIfExists(Paths.get("resources/analysis/HouseProfilePanelTest_notes.txt"));
	}

	@Test
	void choosingAHouseListsItsIngressesAndRulers() {
		// The row count must equal the progressed ingresses stored under key 201, the key paired
		// with Asc here, just as 210 goes with Mc below.
		assertEquals(c.pdpUtil2.ingresses.get(201).size(), panel.ingressesPanel.houseIngressesTable.getRowCount());
		assertEquals("\u263F", panel.ruler1Panel.planetCombo.getSelectedItem());
		// Natal occupants are shown as glyphs, each followed by "; ".
		assertEquals("\u263D; ", panel.ruler1Panel.natalOccupants.getText());
		// Setting planet 2 on the second ruler panel must give the same view the house selection
		// gave the first.
		panel.ruler2Panel.setPlanet(2);
		assertEquals("\u263F", panel.ruler2Panel.planetCombo.getSelectedItem());
		assertEquals("\u263D; ", panel.ruler2Panel.natalOccupants.getText());
		// The ingress panel lists the house's own natal occupants, three of them here.
		assertEquals("\u2642; \u2643; \u2644; ", panel.ingressesPanel.natalOccupants.getText());
		panel.ingressesPanel.houseCombo.setSelectedItem("Mc");
		assertEquals(c.pdpUtil2.ingresses.get(210).size(), panel.ingressesPanel.houseIngressesTable.getRowCount());
	}

	@Test
	void clickingAnIngressFillsTheTablesForItsInterval() {
		HouseIngressPanel ip = panel.ingressesPanel;
		// Clicking the first ingress makes its interval the window for every table below.
		click(ip.houseIngressesTable, 0);
		Interval i = ip.houseIngressesTable.getEvModel().getData().get(0).getInterval();
		assertTrue(ip.houseOccupantsTable.getRowCount() > 0);
		assertTrue(ip.houseAspectorsTable.getRowCount() > 0);
		for (Event2 e : ip.houseOccupantsTable.getEvModel().getData())
			assertTrue(i.contains(e.getInterval()) || e.getInterval().getStart().equals(i.getEnd()));
		assertTrue(panel.ruler1Panel.occupantsTable.getRowCount() + panel.ruler1Panel.aspectorsTable.getRowCount() > 0);

		ActivePlanetProfilePanel active = panel.activePlanet1Panel;
		// The combo holds one entry per feature that planetFeatureMap lists for planet 2.
		assertEquals(c.pdpUtil2.planetFeatureMap.get(2).size(), active.featureCombo.getItemCount());
		for (Event2 e : active.activationsTable.getEvModel().getData())
			assertTrue(!e.getFrom().getTime().before(i.getStart().toDate()) && !e.getTo().getTime().after(i.getEnd().toDate()));
		Feature shown = (Feature) active.featureCombo.getSelectedItem();
		assertEquals(active.activationMap.get(shown.id).size(), active.activationsTable.getRowCount());
		// Switching to the last feature must refill the activation table from activationMap under
		// that feature's id.
		active.featureCombo.setSelectedIndex(active.featureCombo.getItemCount() - 1);
		Feature other = (Feature) active.featureCombo.getSelectedItem();
		assertEquals(active.activationMap.get(other.id).size(), active.activationsTable.getRowCount());
	}

	@Test
	void clickingAnOccupantOrAspectorShowsThatPlanet() {
		HouseIngressPanel ip = panel.ingressesPanel;
		click(ip.houseIngressesTable, 0);
		click(ip.houseAspectorsTable, 0);
		Event2 evt = ip.houseAspectorsTable.getEvModel().getData().get(0);
		// An aspector event pairs a planet with a house, so the planet is whichever side is not
		// the house.
		int planet = (evt.pd1.isHouse() ? evt.pd2 : evt.pd1).getName();
		List<Event2> occupants = panel.activePlanet1Panel.planetOccupantsTable.getEvModel().getData();
		List<Event2> aspectors = panel.activePlanet1Panel.planetAspectorsTable.getEvModel().getData();
		assertFalse(occupants.isEmpty() && aspectors.isEmpty());
		for (Event2 e : aspectors)
			assertTrue(e.pd1.getName() == planet || e.pd2.getName() == planet);

		// After this clear, the aspector list can only be filled again by the click on the ruler's
		// aspector table.
		panel.activePlanet1Panel.planetAspectorsTable.getEvModel().clear();
		click(panel.ruler1Panel.aspectorsTable, 0);
		assertFalse(panel.activePlanet1Panel.planetOccupantsTable.getEvModel().getData().isEmpty()
				&& panel.activePlanet1Panel.planetAspectorsTable.getEvModel().getData().isEmpty());
	}
}
