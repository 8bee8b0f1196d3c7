/*
 * Runs the whole AnalyserFrame as a user would, through its combos, buttons, check boxes and key
 * events. It checks that choosing or adding a chart refreshes every tab, that progressions
 * recolour the chart and extend the feature list, that the highlighter marks labels, that notes
 * save, and that each way of starting opens the expected horoscope file. Tests share files on
 * disk, so they run in a fixed order. Any analysis file that appears during the run is deleted at
 * the end, and every frame is disposed after each test.
 */
package telbetor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.features.Feature;
import telbetor.gui.eventstable.AstroTextLabel;
import telbetor.gui.eventstable.EventsTable3;
import telbetor.gui.featurestable.HighLighter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Order values put addAChart (2) before the progression test (3) and the start-up test (4), after
 * the two tests marked 1.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {
	/**
	 * Names of the files in resources/analysis before any test runs; removeWrittenNotes deletes
	 * every file not in this list.
	 */
	static List<String> analysisBefore;
	AnalyserFrame frame;

	@BeforeAll
	static void snapshot() {
		analysisBefore = Arrays.asList(new File("resources/analysis").list());
	}

	@AfterAll
	static void removeWrittenNotes() {
		for (File f : new File("resources/analysis").listFiles())
			if (!analysisBefore.contains(f.getName()))
				f.delete();
	}

	/**
	 * Disposes every open frame, including ones opened through AnalyserFrame.main; it is also
	 * called mid-test so a second start() gets a fresh frame.
	 */
	@AfterEach
	void close() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/**
	 * Takes only the AstroTextLabels that are direct children of each sign panel.
	 */
	static List<AstroTextLabel> labels(HoroscopePanel hp) {
		List<AstroTextLabel> list = new ArrayList<AstroTextLabel>();
		for (SignPanel sp : hp.signPanels)
			for (Component c : sp.getComponents())
				if (c instanceof AstroTextLabel)
					list.add((AstroTextLabel) c);
		return list;
	}

	/**
	 * Flattens everything visible on the houses tab into one list in a fixed order, so two states
	 * of the tab can be compared with equals. Texts, combo selections and feature counts come
	 * first, then each table's row count followed by its cells row by row.
	 */
	static List<Object> houseTab(HouseProfilePanel h) {
		HouseIngressPanel ip = h.ingressesPanel;
		List<Object> shown = new ArrayList<Object>(Arrays.asList(ip.natalOccupants.getText(), ip.natalAspects.getText()));
		List<EventsTable3> tables = new ArrayList<EventsTable3>(Arrays.asList(ip.houseIngressesTable, ip.houseOccupantsTable, ip.houseAspectorsTable));
		for (RulerProfilePanel r : new RulerProfilePanel[] { h.ruler1Panel, h.ruler2Panel, h.ruler3Panel, h.ruler4Panel }) {
			shown.addAll(Arrays.asList(r.planetCombo.getSelectedItem(), r.natalOccupants.getText(), r.natalAspects.getText()));
			tables.addAll(Arrays.asList(r.occupantsTable, r.aspectorsTable));
		}
		for (ActivePlanetProfilePanel a : new ActivePlanetProfilePanel[] { h.activePlanet1Panel, h.activePlanet2Panel, h.activePlanet3Panel,
				h.activePlanet4Panel }) {
			shown.add(a.featureCombo.getItemCount());
			tables.addAll(Arrays.asList(a.activationsTable, a.planetOccupantsTable, a.planetAspectorsTable));
		}
		for (EventsTable3 t : tables) {
			shown.add(t.getRowCount());
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColumnCount(); c++)
					shown.add(t.getValueAt(r, c));
		}
		return shown;
	}

	HoroscopePanel start() {
		frame = new AnalyserFrame();
		return frame.dataentryPanel.horoscopePanel;
	}

	@Test
	@Order(1)
	void chooseAnotherChartAndEveryTabFollows() {
		HoroscopePanel hp = start();
		assertTrue(hp.centre.getText().contains("Sample Person"));
		// Values from the first chart, read before switching, so the asserts below can show they
		// changed.
		Object profile = hp.natalProfileTable.getValueAt(0, 0);
		Object feature = hp.featureFrame.featureCombo.getItemAt(0);
		hp.selectItem("Ada Example");
		assertTrue(hp.centre.getText().contains("Ada Example"));
		assertEquals(22, labels(hp).size());
		assertNotEquals(profile, hp.natalProfileTable.getValueAt(0, 0));
		assertNotEquals(((Feature) feature).planet, ((Feature) hp.featureFrame.featureCombo.getItemAt(0)).planet);
		// Identity checks: both tabs must hold the very PDPUtil2 instance the data entry panel now
		// has.
		assertTrue(hp.eventsPanel.pdpUtil == hp.dep.pdpUtil2 && hp.houseProfilePanel.ingressesPanel.pdpUtil == hp.dep.pdpUtil2);
	}

	@Test
	@Order(1)
	void choosingAChartRefillsTheHousesTabAsAFreshStartShowsIt() {
		HouseProfilePanel h = start().houseProfilePanel;
		h.ingressesPanel.houseCombo.setSelectedItem("II");
		// The state a fresh frame shows for house II, before and after clicking its first ingress.
		List<Object> chosen = houseTab(h);
		HouseProfilePanelTest.click(h.ingressesPanel.houseIngressesTable, 0);
		List<Object> clicked = houseTab(h);
		// Disposes the first frame so the second start() is compared against it alone.
		close();
		HoroscopePanel hp = start();
		hp.selectItem("Ada Example");
		h = hp.houseProfilePanel;
		h.ingressesPanel.houseCombo.setSelectedItem("II");
		HouseProfilePanelTest.click(h.ingressesPanel.houseIngressesTable, 0);
		// The same steps on the other chart must give a different tab, or the final equalities
		// would prove nothing.
		assertNotEquals(chosen, houseTab(h));
		hp.selectItem("Sample Person");
		// Switching back must restore house II exactly as a fresh start showed it, and the same
		// click must give the same tables.
		assertEquals(chosen, houseTab(h));
		HouseProfilePanelTest.click(h.ingressesPanel.houseIngressesTable, 0);
		assertEquals(clicked, houseTab(h));
	}

	@Test
	@Order(2)
	void addAChart() throws Exception {
		HoroscopePanel hp = start();
		// Works on a temporary copy so the real horoscopes file is never changed by adding a
		// chart.
		Path file = Files.createTempFile("horoscopes", ".txt");
		Files.copy(Paths.get("resources/horoscopes.txt"), file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		hp.dep.horoscopesFile = file.toString();
		try {
			// A blank name is rejected before the date is looked at.
			hp.dep.nameField.setText(" ");
			hp.dep.addButton.doClick();
			assertEquals("Enter a name.", hp.dep.message.getText());
			hp.dep.nameField.setText("New Person");
			// Month 13 fails the date check; the file still has its 3 lines, so nothing was
			// appended.
			hp.dep.dateField.setText("1990-13-04 05:06");
			hp.dep.addButton.doClick();
			assertTrue(hp.dep.message.getText().startsWith("Enter the date"));
			assertEquals(3, Files.readAllLines(file).size());

			hp.dep.dateField.setText("1990-03-04 05:06");
			hp.dep.offsetField.setText("1");
			hp.dep.cityCombo.setSelectedIndex(2);
			hp.dep.addButton.doClick();
			// An accepted chart is appended as name;date;offset;city. City index 2 is Paris here.
			assertEquals("New Person;1990-03-04 05:06;1;Paris", Files.readAllLines(file).get(3));
			// The combo grows from 3 to 4 entries and selects the new chart.
			assertEquals(4, hp.dep.horoscopeCombo.getItemCount());
			assertEquals("New Person", hp.dep.horoscopeCombo.getSelectedItem());
			assertTrue(hp.centre.getText().contains("New Person<br>1990-03-04 05:06<br>48.86 N, 2.35 E"));
		} finally {
			Files.delete(file);
		}
	}

	@Test
	@Order(3)
	void progressionsHighlighterFeaturesAndNotes() {
		HoroscopePanel hp = start();
		// The date is set before ticking Prog, since the tick computes the progressions from it.
		hp.dep.progDateField.setText("2020-01-01");
		hp.dep.progCheck.doClick();
		long red = labels(hp).stream().filter(l -> l.getForeground().equals(Color.red)).count();
		// All 22 labels turn red once progressed positions are shown.
		assertEquals(22, red);
		assertEquals(28, hp.featureFrame.featureCombo.getItemCount());

		hp.dep.houseCheck.doClick();
		HighLighter highlighter = hp.dep.highlighter;
		assertTrue(highlighter.frame.isVisible());
		assertTrue(highlighter.houseCombo.getItemCount() > 1 && highlighter.aspectCombo.getItemCount() > 1);
		highlighter.houseCombo.setSelectedItem("Sun - Mc");
		// Picks the Sun label still drawn in black, not a red progressed one.
		AstroTextLabel sun = labels(hp).stream().filter(l -> l.getText().startsWith("\u2609") && l.getForeground().equals(Color.black)).findFirst().get();
		assertEquals(Color.cyan, sun.getBackground());
		hp.dep.houseCheck.doClick();
		assertFalse(highlighter.frame.isVisible());
		// Unticking hides the highlighter and returns the label background to white.
		assertEquals(Color.white, sun.getBackground());

		hp.dep.featuresButton.doClick();
		assertTrue(hp.featureFrame.isShowing());
		// the last progressed feature chosen, then Prog unticked
		hp.featureFrame.featureCombo.setSelectedIndex(27);
		hp.dep.progCheck.doClick();
		assertEquals(13, hp.featureFrame.featureCombo.getSelectedIndex());

		hp.notesPanel.setHoroscope("MainWindowTest");
		NotesPanel notes = hp.notesPanel;
		// one key typed into the unchanged notes, delivered as to the focused pane
		KeyboardFocusManager keys = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Delivered through the focus manager, the events reach the pane without it needing real
		// focus. The typed key changes the text, and the release is followed by the Save button
		// being enabled.
		keys.redispatchEvent(notes.pane, new KeyEvent(notes.pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'e'));
		keys.redispatchEvent(notes.pane, new KeyEvent(notes.pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
		assertTrue(notes.saveButton.isEnabled());
		String typed = notes.pane.getText();
		notes.saveButton.doClick();
		// saved: switching asks nothing, and the text comes back
		assertEquals(typed, notes.oldText);
		notes.setHoroscope("MainWindowTest");
		// Reloading the saved notes gives the typed text with a trailing newline.
		assertEquals(typed + "\n", notes.pane.getText());
		// The notes file lives under resources/notes, outside the folder that removeWrittenNotes
		// cleans, so it is deleted here.
		new File("resources/notes/MainWindowTest.txt").delete();
	}

	@Test
	@Order(4)
	void startsWithEachHoroscopeFile() {
		HoroscopePanel hp = start();
		assertEquals("SquareChart", frame.getTitle());
		assertEquals("Sample Person", hp.dep.horoscopeCombo.getSelectedItem());
		frame.dispose();
		// The two-argument constructor opens the named databank, which holds 2 charts.
		frame = new AnalyserFrame(true, "Databank Beta");
		assertEquals(2, frame.dataentryPanel.horoscopeCombo.getItemCount());
		assertTrue(frame.dataentryPanel.horoscopePanel.centre.getText().contains("Databank Beta"));
		frame.dispose();
		AnalyserFrame.main(new String[] { "test" });
		DataEntryPanel dep = null;
		// Finds the frame that main opened by scanning for a still-displayable AnalyserFrame;
		// frames disposed earlier are skipped.
		for (Frame f : Frame.getFrames())
			if (f instanceof AnalyserFrame && f.isDisplayable())
				dep = ((AnalyserFrame) f).dataentryPanel;
		assertEquals("Test One", dep.horoscopeCombo.getItemAt(0));
		// Started this way, the first chart is listed but none is selected.
		assertEquals(-1, dep.horoscopeCombo.getSelectedIndex());
	}
}
