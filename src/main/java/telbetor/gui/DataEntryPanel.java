/*
 * Keeps the chart list read from horoscope lines, a form to add a chart, and the progression
 * controls, and drives recalculation when any of them changes. Choosing a chart parses the birth
 * time at its fixed UTC offset, finds the city, computes natal houses and planets, builds
 * ProfileData, PDPUtil and a PDPUtil2 spanning 90 years from birth, and resets the house profile
 * tabs. It then notifies the listeners and, with Prog ticked, recomputes progressions.
 * horoscopePanel must be set before a chart is chosen, and horoscopesFile before one is added.
 */
package telbetor.gui;

import telbetor.AspectFinder;
import telbetor.City;
import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.PDPUtil;
import telbetor.analyse.PDPUtil2;
import telbetor.analyse.ProfileData;
import telbetor.gui.featurestable.HighLighter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SimpleTimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.joda.time.Interval;

/**
 * Chooses, enters and computes charts. Lines read "name;yyyy-MM-dd HH:mm;utcOffsetHours;city".
 * Choosing a chart computes its positions, profile, aspects and progressions, hands them to the
 * panels and tells every listener; the progression date does the same for progressed positions.
 */
public class DataEntryPanel extends JPanel {
	/**
	 * Read and appended by addHoroscope; each line is one chart.
	 */
	public String horoscopesFile;
	public HoroscopePanel horoscopePanel;
	public HighLighter highlighter;
	/**
	 * getListeners notifies these first and the highlighter, if set, last.
	 */
	public List<HoroscopeDataChangeListener> listeners = new ArrayList<HoroscopeDataChangeListener>();

	public JComboBox<String> horoscopeCombo = new JComboBox<String>();
	public JTextField nameField = new JTextField(10);
	/**
	 * The default value has the form parseBirth expects.
	 */
	public JTextField dateField = new JTextField("2000-01-01 12:00", 11);
	public JTextField offsetField = new JTextField("0", 3);
	public JComboBox<City> cityCombo = new JComboBox<City>();
	public JButton addButton = new JButton("Add");
	/**
	 * Today's date; computeProgressions adds " 12:00" and parses it at offset 0.
	 */
	public JTextField progDateField = new JTextField(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), 7);
	public JCheckBox progCheck = new JCheckBox("Prog");
	public JCheckBox houseCheck = new JCheckBox("House");
	public JButton featuresButton = new JButton("Features");
	public JLabel message = new JLabel(" ");
	public DataEntryPanelSettingsPanel settingsPanel = new DataEntryPanelSettingsPanel();

	public ProfileData pfd;
	public PDPUtil pdpUtil;
	public PDPUtil2 pdpUtil2;
	public ArrayList<PlanetDegree> natalHouses = new ArrayList<PlanetDegree>();
	public ArrayList<PlanetDegree> natalPlanets = new ArrayList<PlanetDegree>();
	public ArrayList<PlanetDegree> progHouses = new ArrayList<PlanetDegree>();
	public ArrayList<PlanetDegree> progPlanets = new ArrayList<PlanetDegree>();
	/**
	 * Keyed by chart name in file order; a repeated name keeps its first position but the later
	 * line's fields, while the combo lists the name twice.
	 */
	private LinkedHashMap<String, String[]> horoscopes = new LinkedHashMap<String, String[]>();
	private Calendar birth;

	/**
	 * One shared instance, so loadHoroscopes can detach and reattach it around a refill.
	 */
	private ItemListener chartListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				chooseChart((String) e.getItem());
			}
		}
	};

	public DataEntryPanel() {
		JPanel rows = new JPanel(new GridLayout(4, 1));
		JPanel chartRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		chartRow.add(horoscopeCombo);
		chartRow.add(houseCheck);
		chartRow.add(featuresButton);
		JPanel entryRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		entryRow.add(nameField);
		entryRow.add(dateField);
		entryRow.add(offsetField);
		entryRow.add(cityCombo);
		entryRow.add(addButton);
		JPanel progRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		progRow.add(progDateField);
		progRow.add(progCheck);
		message.setForeground(Color.red);
		rows.add(chartRow);
		rows.add(entryRow);
		rows.add(progRow);
		rows.add(message);
		setLayout(new BorderLayout());
		add(rows, BorderLayout.CENTER);
		add(settingsPanel, BorderLayout.EAST);

		horoscopeCombo.addItemListener(chartListener);
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addHoroscope();
			}
		});
		// Shared by ticking Prog and pressing Enter in the progression date field.
		ActionListener progression = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				computeProgressions();
			}
		};
		progCheck.addActionListener(progression);
		progDateField.addActionListener(progression);
		featuresButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				horoscopePanel.featureFrame.showFeatureFrame();
			}
		});
	}

	/**
	 * Fills the chart list from horoscope lines; no chart is chosen.
	 */
	public void loadHoroscopes(ArrayList lines) {
		// The listener is detached while refilling because addItem selects the first item of an
		// empty combo, which would otherwise compute that chart.
		horoscopes.clear();
		horoscopeCombo.removeItemListener(chartListener);
		horoscopeCombo.removeAllItems();
		for (Object line : lines) {
			String[] fields = line.toString().split(";");
			// Other field counts are skipped; split drops trailing empty fields, so "A;2000-01-01
			// 12:00;1;" gives three and is skipped.
			if (fields.length == 4) {
				horoscopes.put(fields[0], fields);
				horoscopeCombo.addItem(fields[0]);
			}
		}
		// Clears the selection, so no chart is chosen until the user picks one.
		horoscopeCombo.setSelectedIndex(-1);
		horoscopeCombo.addItemListener(chartListener);
	}

	public void loadCities(ArrayList<City> cities) {
		cityCombo.removeAllItems();
		for (City c : cities) {
			cityCombo.addItem(c);
		}
	}

	private static Calendar parseBirth(String date, double offset) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Strict parsing: "2000-02-30 12:00" throws ParseException instead of rolling into March.
		format.setLenient(false);
		// Hours become milliseconds: an offset of 5.5 gives 19800000.
		SimpleTimeZone zone = new SimpleTimeZone((int) (offset * 3600000), "chart");
		format.setTimeZone(zone);
		// The calendar uses the same zone, so its fields read in the chart's local time.
		Calendar c = Calendar.getInstance(zone);
		c.setTime(format.parse(date));
		return c;
	}

	private City getCity(String name) {
		for (int i = 0; i < cityCombo.getItemCount(); i++) {
			if (cityCombo.getItemAt(i).name.equals(name)) {
				return cityCombo.getItemAt(i);
			}
		}
		return null;
	}

	private void chooseChart(String name) {
		// The name comes from the combo, so it is a key of horoscopes.
		String[] fields = horoscopes.get(name);
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The offset may be fractional here, but listeners later receive it cast to int, so
			// 5.5 reaches them as 5.
			double offset = Double.parseDouble(fields[2]);
			birth = parseBirth(fields[1], offset);
			City city = getCity(fields[3]);
			natalHouses = Computations.getHouses(birth, city.latitude, city.longitude, 0);
			natalPlanets = Computations.getPlanets(birth, 0);
			pfd = new ProfileData(natalHouses, natalPlanets);
			// No progressed positions yet; computeProgressions reruns this with them when Prog is
			// ticked.
			AspectFinder.findAspects(natalHouses, natalPlanets, new ArrayList<PlanetDegree>(), new ArrayList<PlanetDegree>());
			pdpUtil = new PDPUtil(birth, pfd);
			// Cloned so birth is not moved; the PDPUtil2 interval runs 90 years from birth.
			Calendar end = (Calendar) birth.clone();
			end.add(Calendar.YEAR, 90);
			pdpUtil2 = new PDPUtil2(pfd, pdpUtil, new Interval(birth.getTimeInMillis(), end.getTimeInMillis()));

			HouseProfilePanel houses = horoscopePanel.houseProfilePanel;
			houses.ingressesPanel.pfd = pfd;
			houses.ingressesPanel.pdpUtil = pdpUtil2;
			// The tab is left as a fresh start shows it for the chosen house: nothing clicked, new rulers.
			houses.ingressesPanel.houseOccupantsTable.getEvModel().clear();
			houses.ingressesPanel.houseAspectorsTable.getEvModel().clear();
			// Each ruler panel gets the new data, its combo set to the first entry and its texts
			// and tables cleared.
			for (RulerProfilePanel r : new RulerProfilePanel[] { houses.ruler1Panel, houses.ruler2Panel, houses.ruler3Panel, houses.ruler4Panel }) {
				r.pfd = pfd;
				r.pdpUtil = pdpUtil2;
				r.planetCombo.setSelectedIndex(0);
				r.natalOccupants.setText("");
				r.natalAspects.setText("");
				r.occupantsTable.getEvModel().clear();
				r.aspectorsTable.getEvModel().clear();
			}
			for (ActivePlanetProfilePanel a : new ActivePlanetProfilePanel[] { houses.activePlanet1Panel, houses.activePlanet2Panel,
					houses.activePlanet3Panel, houses.activePlanet4Panel }) {
				a.pdpUtil = pdpUtil2;
				a.featureCombo.removeAllItems();
				a.activationsTable.getEvModel().clear();
				a.planetOccupantsTable.getEvModel().clear();
				a.planetAspectorsTable.getEvModel().clear();
			}
			JComboBox houseCombo = houses.ingressesPanel.houseCombo;
			// Index 0 and no selection (-1) are not reselected, so the tab stays cleared for them.
			int house = houseCombo.getSelectedIndex();
			if (house > 0) {
				// the combo fills the tab only when its selection changes
				houseCombo.setSelectedItem(null);
				houseCombo.setSelectedIndex(house);
			}
			horoscopePanel.eventsPanel.pdpUtil = pdpUtil2;
			horoscopePanel.notesPanel.setHoroscope(name);
			ClipboardUtil.setHoroscopeName(name);
			message.setText(" ");

			// Listeners hear the change only after every panel has the new data.
			for (HoroscopeDataChangeListener l : getListeners()) {
				l.onNatalDataChange(name, birth, city.latitude, city.longitude, (int) offset, pfd, natalHouses, natalPlanets);
			}
			// Recomputed so progressed data belongs to the newly chosen chart.
			if (progCheck.isSelected()) {
				computeProgressions();
			}
		} catch (ParseException e) {
			message.setText("Unreadable date: " + fields[1]);
		} finally {
			// The cursor is restored even when an exception leaves the method.
			setCursor(Cursor.getDefaultCursor());
		}
	}

	private List<HoroscopeDataChangeListener> getListeners() {
		// A copy, so the highlighter is added without changing listeners.
		List<HoroscopeDataChangeListener> all = new ArrayList<HoroscopeDataChangeListener>(listeners);
		if (highlighter != null) {
			all.add(highlighter);
		}
		return all;
	}

	/**
	 * With Prog ticked, the progressed positions of the progression date; else none.
	 */
	private void computeProgressions() {
		// Before any chart is chosen there is nothing to progress from.
		if (pdpUtil == null) {
			return;
		}
		// Reset first, so an unticked box, or a failed parse, leaves no progressed positions.
		progHouses = new ArrayList<PlanetDegree>();
		progPlanets = new ArrayList<PlanetDegree>();
		if (progCheck.isSelected()) {
			try {
				// Noon of the given date at UTC offset 0.
				Calendar date = parseBirth(progDateField.getText().trim() + " 12:00", 0);
				progHouses = pdpUtil.getProgressedHouses(date);
				progPlanets = pdpUtil.getProgressedPlanets(date);
				message.setText(" ");
			} catch (ParseException e) {
				message.setText("Unreadable progression date: " + progDateField.getText());
				// Unticked on failure, so later events also treat progressions as off.
				progCheck.setSelected(false);
			}
		}
		// Aspects are refound with the current progressed lists, empty when progressions are off.
		AspectFinder.findAspects(natalHouses, natalPlanets, progHouses, progPlanets);
		for (HoroscopeDataChangeListener l : getListeners()) {
			l.onProgressedDataChange(progHouses, progPlanets);
		}
	}

	/**
	 * Appends the entered chart to horoscopesFile, reloads the list and chooses the chart. An
	 * empty name or an unreadable date or offset is refused and nothing is written.
	 */
	private void addHoroscope() {
		String name = nameField.getText().trim();
		if (name.isEmpty()) {
			message.setText("Enter a name.");
			return;
		}
		// The city is written as the selected item's string form.
		String line = name + ";" + dateField.getText().trim() + ";" + offsetField.getText().trim() + ";" + cityCombo.getSelectedItem();
		try {
			// Parsing only validates; the value is discarded, and a bad offset throws
			// NumberFormatException.
			parseBirth(dateField.getText().trim(), Double.parseDouble(offsetField.getText().trim()));
		} catch (ParseException | NumberFormatException e) {
			message.setText("Enter the date as yyyy-MM-dd HH:mm and the offset in hours.");
			return;
		}
		try {
			// A missing file counts as empty; the text is read only to see whether it ends with a
			// newline.
			String text = Files.exists(Paths.get(horoscopesFile)) ? new String(Files.readAllBytes(Paths.get(horoscopesFile))) : "";
			PrintWriter writer = new PrintWriter(new FileWriter(horoscopesFile, true));
			// A file whose last line lacks "\n" gets one first, so the new line does not merge
			// into it.
			writer.print((text.isEmpty() || text.endsWith("\n") ? "" : "\n") + line + "\n");
			writer.close();
			// Reloading rebuilds the map and combo from the file and leaves nothing chosen.
			loadHoroscopes(new ArrayList<String>(Files.readAllLines(Paths.get(horoscopesFile))));
		} catch (IOException e) {
			message.setText("Could not write " + horoscopesFile);
			return;
		}
		// Selecting the name fires chartListener, which chooses the chart; with a repeated name
		// the first combo entry is selected, but the map holds the newest fields.
		horoscopeCombo.setSelectedItem(name);
	}
}
