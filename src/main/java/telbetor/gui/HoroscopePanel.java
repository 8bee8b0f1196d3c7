/*
 * Builds the main panel: the data entry panel on top and a tab strip below, whose Chart tab is a
 * square chart of twelve SignPanels around a centre label. The constructor wires the entry panel,
 * the feature frame, the factor tab and the midpoint settings back to this panel and the window,
 * then registers the panel and four of its tabs on the entry panel's listener list. A natal change
 * replaces the stored natal list and redraws every sign. A progressed change is drawn on top of
 * that stored natal list, so a natal change must come first.
 */
package telbetor.gui;

import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.features.FeatureFrame;
import telbetor.gui.eventstable.EventsPanel;
import telbetor.gui.eventstable.NavamsaSettingsPanel;
import telbetor.gui.featurestable.FactorTab;
import telbetor.gui.featurestable.NatalProfileTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * The data entry above the program's tabs: the square chart, houses, events, profile, factors
 * and notes.
 */
public class HoroscopePanel extends JPanel implements HoroscopeDataChangeListener {
	/**
	 * Cells of the 4x4 square, from Aries; the centre 2x2 names the chart.
	 */
	private static final int[][] cells = { { 1, 0 }, { 2, 0 }, { 3, 0 }, { 3, 1 }, { 3, 2 }, { 3, 3 }, { 2, 3 }, { 1, 3 },
			{ 0, 3 }, { 0, 2 }, { 0, 1 }, { 0, 0 } };

	public DataEntryPanel dep;
	public SignPanel[] signPanels = new SignPanel[12];
	public JLabel centre = new JLabel("", SwingConstants.CENTER);
	public JTabbedPane tabs = new JTabbedPane();
	public HouseProfilePanel houseProfilePanel = new HouseProfilePanel();
	public EventsPanel eventsPanel = new EventsPanel(new NavamsaSettingsPanel());
	public NatalProfileTable natalProfileTable = new NatalProfileTable();
	public FactorTab factorTab = new FactorTab();
	public NotesPanel notesPanel = new NotesPanel();
	public FeatureFrame featureFrame = new FeatureFrame();
	/**
	 * Natal houses followed by natal planets from the latest natal change; kept so a progressed
	 * change can redraw natal and progressed objects together.
	 */
	private ArrayList<PlanetDegree> natal = new ArrayList<PlanetDegree>();

	public HoroscopePanel(JFrame frame) {
		dep = new DataEntryPanel();
		dep.horoscopePanel = this;
		featureFrame.parentFrame = frame;
		factorTab.hp = this;
		factorTab.parentFrame = frame;
		eventsPanel.midPointsSettings.parentFrame = frame;

		WhitePanel chart = new WhitePanel();
		chart.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		gc.weighty = 1;
		// Sign s goes to cells[s]: Aries sits at (1,0) and the signs run clockwise round the
		// border, so Cancer sits at (3,1) and Pisces at (0,0).
		for (int s = 0; s < 12; s++) {
			signPanels[s] = new SignPanel(s);
			gc.gridx = cells[s][0];
			gc.gridy = cells[s][1];
			chart.add(signPanels[s], gc);
		}
		// The centre label spans the free 2x2 block starting at (1,1); fill BOTH and the weights
		// carry over from the loop.
		gc.gridx = 1;
		gc.gridy = 1;
		gc.gridwidth = 2;
		gc.gridheight = 2;
		chart.add(centre, gc);

		tabs.add("Chart", chart);
		tabs.add("Houses", houseProfilePanel);
		tabs.add("Events", eventsPanel);
		tabs.add("Profile", new JScrollPane(natalProfileTable));
		tabs.add("Factors", factorTab);
		tabs.add("Notes", notesPanel);

		// Registers the panel itself, the feature frame, the factor tab, the events tab and the
		// profile table on the entry panel's listener list.
		for (HoroscopeDataChangeListener l : new HoroscopeDataChangeListener[] { this, featureFrame, factorTab, eventsPanel, natalProfileTable }) {
			dep.listeners.add(l);
		}
		setLayout(new BorderLayout());
		add(dep, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
	}

	public void selectItem(String name) {
		dep.horoscopeCombo.setSelectedItem(name);
	}

	/**
	 * Offers to save unsaved notes.
	 */
	public void close() {
		notesPanel.setHoroscope(null);
	}

	/**
	 * The sign index of the object's degree picks the one SignPanel that can hold its label.
	 */
	public void highlightBackground(PlanetDegree pd, Color color) {
		signPanels[Computations.getSign(pd.getDegree())].highlightBackground(pd, color);
	}

	public void removeHighlights() {
		removeHighlightBackground();
	}

	public void removeHighlightBackground() {
		for (SignPanel sp : signPanels) {
			sp.removeHighlightBackground();
		}
	}

	@Override
	public void onNatalDataChange(String name, Calendar birthDatetime, double latitude, double longitude, int timezone, ProfileData pfd,
			ArrayList<PlanetDegree> natalHouses, ArrayList<PlanetDegree> natalPlanets) {
		// Copies the houses list before appending planets, so the caller's list is left unchanged.
		natal = new ArrayList<PlanetDegree>(natalHouses);
		natal.addAll(natalPlanets);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Formats in the birth calendar's own time zone, so the centre shows the entered local
		// time rather than the time in the JVM's default zone.
		format.setTimeZone(birthDatetime.getTimeZone());
		// Locale.ROOT keeps a dot as the decimal mark; a latitude of -33.867 shows as 33.87 S and
		// a longitude of 151.2 as 151.20 E.
		centre.setText("<html><center>" + name + "<br>" + format.format(birthDatetime.getTime()) + "<br>"
				+ String.format(Locale.ROOT, "%.2f %s, %.2f %s", Math.abs(latitude), latitude < 0 ? "S" : "N", Math.abs(longitude), longitude < 0 ? "W" : "E")
				+ "</center></html>");
		for (SignPanel sp : signPanels) {
			sp.setObjects(natal);
		}
	}

	@Override
	public void onProgressedDataChange(ArrayList<PlanetDegree> progressedHouses, ArrayList<PlanetDegree> progressedPlanets) {
		// Starts from a fresh copy of the natal list each time, so progressed objects from earlier
		// calls never pile up.
		ArrayList<PlanetDegree> all = new ArrayList<PlanetDegree>(natal);
		all.addAll(progressedHouses);
		all.addAll(progressedPlanets);
		for (SignPanel sp : signPanels) {
			sp.setObjects(all);
		}
	}
}
