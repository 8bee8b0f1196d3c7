/*
 * Builds the Events tab: planet selection, midpoint settings and an optional Navamsa box above a
 * scrolling events table. fill recomputes both outputs. It puts progressed-to-natal events from
 * pdpUtil into the events table, and natal aspects among the chosen points into the midpoint
 * settings' aspects table. It runs on each natal or progressed change and when the show button is
 * pressed. It always uses the natal lists stored by the last natal change.
 */
package telbetor.gui.eventstable;

import telbetor.AspectFinder;
import telbetor.IntervalData;
import telbetor.PlanetDegree;
import telbetor.TransitAspect;
import telbetor.analyse.EventInterval;
import telbetor.analyse.PDPUtil2;
import telbetor.analyse.ProfileData;
import telbetor.analyse.TimeUtil;
import telbetor.gui.HoroscopeDataChangeListener;
import telbetor.gui.PlanetSelectionPanel;
import telbetor.gui.WhitePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JScrollPane;

/**
 * The Events tab: the progressed aspects of the planets ticked in the planet selection to the
 * natal points ticked in the midpoint settings, and the natal aspects among those points. pdpUtil
 * is set by the host.
 */
public class EventsPanel extends WhitePanel implements HoroscopeDataChangeListener {
	public PlanetSelectionPanel planetSelection = new PlanetSelectionPanel();
	public MidPointsSettingsPanel midPointsSettings = new MidPointsSettingsPanel();
	public NavamsaSettingsPanel navamsaSettings;
	public EventsTable3 eventsTable = new EventsTable3();
	/**
	 * Stays null until set from outside; while it is null, fill leaves the events table empty but
	 * still fills the aspects table.
	 */
	public PDPUtil2 pdpUtil;
	private ArrayList<PlanetDegree> natalHouses = new ArrayList<PlanetDegree>();
	private ArrayList<PlanetDegree> natalPlanets = new ArrayList<PlanetDegree>();

	public EventsPanel() {
		this(null);
	}

	/**
	 * Each NavamsaSettingsPanel takes the one Navamsa box to itself, so a window makes one and
	 * hands it to its own Events tab.
	 */
	public EventsPanel(NavamsaSettingsPanel navamsaSettings) {
		this.navamsaSettings = navamsaSettings;
		setLayout(new BorderLayout());
		WhitePanel settings = new WhitePanel();
		settings.add(planetSelection);
		settings.add(midPointsSettings);
		if (navamsaSettings != null) {
			settings.add(navamsaSettings);
		}
		add(settings, BorderLayout.NORTH);
		add(new JScrollPane(eventsTable), BorderLayout.CENTER);
		midPointsSettings.showButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fill();
			}
		});
	}

	@Override
	public void onNatalDataChange(String name, Calendar birthDatetime, double latitude, double longitude, int timezone, ProfileData pfd,
			ArrayList<PlanetDegree> natalHouses, ArrayList<PlanetDegree> natalPlanets) {
		// Keeps the caller's lists, not copies of them.
		this.natalHouses = natalHouses;
		this.natalPlanets = natalPlanets;
		fill();
	}

	@Override
	public void onProgressedDataChange(ArrayList<PlanetDegree> progressedHouses, ArrayList<PlanetDegree> progressedPlanets) {
		// The progressed lists are not used: the events come from pdpUtil and the aspects from the
		// natal points.
		fill();
	}

	private void fill() {
		// Clears first, so an earlier chart's events disappear even when pdpUtil is null.
		eventsTable.getEvModel().clear();
		if (pdpUtil != null) {
			List<EventInterval> events = new ArrayList<EventInterval>();
			for (int p : planetSelection.getSelected()) {
				// Asks for the whole time range, so every stored interval of the planet comes
				// back; a null result means nothing is stored for it, and the planet is skipped.
				IntervalData<EventInterval> data = pdpUtil.aspectMap.get(p).query(Long.MIN_VALUE, Long.MAX_VALUE);
				if (data == null) {
					continue;
				}
				for (EventInterval ei : data.getData()) {
					// Keeps only events whose first object is this planet, progressed, and whose
					// second object is natal and ticked in the midpoint settings.
					if (ei.pd1.getName() == p && ei.pd1.isProgressed() && !ei.pd2.isProgressed()
							&& midPointsSettings.isSelected(ei.pd2.getName())) {
						events.add(ei);
					}
				}
			}
			// Sorted with TimeUtil's comparator before conversion; the table's row sorter can
			// still reorder the rows.
			events.sort(TimeUtil.eventIntervalComparator);
			eventsTable.getEvModel().addEvents(pdpUtil.convertToEvents(events));
		}

		List<PlanetDegree> points = new ArrayList<PlanetDegree>(midPointsSettings.getHouses(natalHouses));
		points.addAll(midPointsSettings.getPlanets(natalPlanets));
		List<TransitAspect> aspects = new ArrayList<TransitAspect>();
		// j starts after i, so each unordered pair is tested once; 5 points give 10 pairs.
		for (int i = 0; i < points.size(); i++) {
			for (int j = i + 1; j < points.size(); j++) {
				PlanetDegree a = points.get(i), b = points.get(j);
				int aspect = AspectFinder.findAspect(a.getDegree(), b.getDegree(), planetSelection.getOrb());
				// -1 means no aspect within the orb; pairs of two houses are left out, while
				// house-planet and planet-planet pairs are kept.
				if (aspect != -1 && !(a.isHouse() && b.isHouse())) {
					aspects.add(new TransitAspect(a, b, aspect, null, null, false, "", -1));
				}
			}
		}
		midPointsSettings.aspsTable.setAspects(aspects);
	}
}
