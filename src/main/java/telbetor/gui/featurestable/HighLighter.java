/*
 * Drives a "Highlight" frame with two combo boxes that HighlighterUtil fills from the profile
 * data; choosing an entry highlights planets on the HoroscopePanel chart. The class listens to the
 * house checkbox. Ticking it fills the combos and shows the frame at the right edge of
 * parentFrame; unticking hides the frame and removes the highlights. Data changes store the latest
 * natal and progressed lists and refill the combos only while the frame is visible. hp,
 * parentFrame and houseChk must be set before the checkbox fires.
 */
package telbetor.gui.featurestable;

import telbetor.AspectFinder;
import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;
import telbetor.features.HighlighterUtil;
import telbetor.gui.HoroscopeDataChangeListener;
import telbetor.gui.HoroscopePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * While the house box is ticked, a small frame beside the main window offers the Sun's and the
 * Moon's active relations; choosing one highlights the planets it names in the chart.
 */
public class HighLighter implements ItemListener, HoroscopeDataChangeListener {
	public HoroscopePanel hp;
	public Component parentFrame;
	public JCheckBox houseChk;

	public JFrame frame = new JFrame("Highlight");
	public JComboBox houseCombo = new JComboBox();
	public JComboBox aspectCombo = new JComboBox();
	private ProfileData pfd;
	private ArrayList<PlanetDegree> natalHouses = new ArrayList<PlanetDegree>();
	private ArrayList<PlanetDegree> natalPlanets = new ArrayList<PlanetDegree>();
	private ArrayList<PlanetDegree> progHouses = new ArrayList<PlanetDegree>();
	private ArrayList<PlanetDegree> progPlanets = new ArrayList<PlanetDegree>();

	public HighLighter() {
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(houseCombo);
		frame.getContentPane().add(aspectCombo);
		// Closing the frame only hides it, so the same frame comes back on the next tick.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		ItemListener choose = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo fires a deselect for the old item and a select for the new one; only the
				// select highlights.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					highlight(e.getItem().toString());
				}
			}
		};
		for (JComboBox combo : new JComboBox[] { houseCombo, aspectCombo }) {
			combo.setRenderer(new AstroCellRenderer());
			combo.addItemListener(choose);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (houseChk.isSelected()) {
			fill();
			frame.pack();
			frame.setLocation(parentFrame.getX() + parentFrame.getWidth(), parentFrame.getY());
			frame.setVisible(true);
		} else {
			frame.setVisible(false);
			hp.removeHighlights();
		}
	}

	private void fill() {
		// Until a natal change has supplied profile data, the combos stay as they are.
		if (pfd != null) {
			HighlighterUtil.findActiveHouses(pfd, houseCombo, aspectCombo, hp.dep.progCheck, natalHouses);
		}
	}

	/**
	 * An entry "planet - house" highlights the planet where it aspects the house; other entries
	 * highlight the planets they name.
	 */
	private void highlight(String entry) {
		hp.removeHighlightBackground();
		// Splits on " - " or " ja ", so "A - B" gives two parts and "A ja B ja C" gives three.
		String[] parts = entry.split(" - | ja ");
		int planet = Util.getPlanetName(Util.getPlanetSymbol(parts[0]));
		// getHouseName yields -1 for a part that is not a house name, and the entry is then
		// handled as a list of planets.
		int house = parts.length > 1 ? Util.getHouseName(parts[1]) : -1;
		if (house != -1) {
			// Only the first entry of getSignRulers for the sign on the house cusp is used; a
			// second entry is ignored here.
			int ruler = Computations.getSignRulers(pfd.getHouseByName(house).getDegree())[0];
			HighlighterUtil.highlightAspectors(house, ruler, planet, natalHouses, natalPlanets, progHouses, progPlanets, pfd, hp,
					AspectFinder.activeHouseAsps, AspectFinder.natalHouse_ProgAsps);
			return;
		}
		for (String part : parts) {
			// Looks up each named planet among the natal planets only; a part with no match gives
			// null and is skipped.
			PlanetDegree pd = ProfileData.getPlanetByName(Util.getPlanetName(Util.getPlanetSymbol(part)), natalPlanets);
			if (pd != null) {
				hp.highlightBackground(pd, Color.cyan);
			}
		}
	}

	@Override
	public void onNatalDataChange(String name, Calendar birthDatetime, double latitude, double longitude, int timezone, ProfileData pfd,
			ArrayList<PlanetDegree> natalHouses, ArrayList<PlanetDegree> natalPlanets) {
		this.pfd = pfd;
		this.natalHouses = natalHouses;
		this.natalPlanets = natalPlanets;
		// Progressed lists from an earlier chart are dropped so they never mix with the new natal
		// data.
		progHouses = new ArrayList<PlanetDegree>();
		progPlanets = new ArrayList<PlanetDegree>();
		if (frame.isVisible()) {
			fill();
		}
	}

	@Override
	public void onProgressedDataChange(ArrayList<PlanetDegree> progressedHouses, ArrayList<PlanetDegree> progressedPlanets) {
		progHouses = progressedHouses;
		progPlanets = progressedPlanets;
		if (frame.isVisible()) {
			fill();
		}
	}
}
