/*
 * Shows the ingress intervals and the natal occupants and aspectors of the house picked in
 * houseCombo, and drives up to four ruler and active-planet panels. Picking a house fills the
 * ingress table, stores the house's rulers and sets each ruler panel's planet. Clicking an ingress
 * row then queries pdpUtil's interval trees for occupants, aspects and feature activations within
 * that interval, while clicking an occupant or aspector row forwards that event to the
 * active-planet panels. pdpUtil, pfd and the eight profile panels are public fields that must be
 * assigned before the first pick, and row clicks rely on rulers from that pick.
 */
package telbetor.gui;

import telbetor.IntervalData;
import telbetor.IntervalTree;
import telbetor.PlanetDegree;
import telbetor.analyse.EventInterval;
import telbetor.analyse.PDPUtil2;
import telbetor.analyse.PlanetWithRelations;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;
import telbetor.gui.eventstable.AstroTextLabel;
import telbetor.gui.eventstable.Event2;
import telbetor.gui.eventstable.EventsTable3;

import com.google.common.collect.ArrayListMultimap;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.joda.time.Interval;

public class HouseIngressPanel extends JPanel implements MouseListener {

    public PDPUtil2 pdpUtil;
    public ProfileData pfd;
	
	/**
	 * Combo labels in house order after a leading "-"; Util.getHouseName turns the chosen label
	 * into the key used by pdpUtil's maps and by pfd.
	 */
	public String[] hs = { "-", "Asc", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "Mc", "XI", "XII" };
	
	public JComboBox houseCombo = new JComboBox(hs);
	
	public AstroTextLabel natalOccupants = new AstroTextLabel(SwingConstants.CENTER);
	public AstroTextLabel natalAspects = new AstroTextLabel(SwingConstants.CENTER);

	/**
	 * Each table sits in its own scroll pane, and the layout places the scroll panes rather than
	 * the tables.
	 */
	public EventsTable3 houseIngressesTable = new EventsTable3();
	public JScrollPane houseIngressesJsp = new JScrollPane(houseIngressesTable);

	public EventsTable3 houseOccupantsTable = new EventsTable3();
	public JScrollPane houseOccupantsJsp = new JScrollPane(houseOccupantsTable);

	public EventsTable3 houseAspectorsTable = new EventsTable3();
	public JScrollPane houseAspectorsJsp = new JScrollPane(houseAspectorsTable);
	
	public RulerProfilePanel ruler1Panel;
	public RulerProfilePanel ruler2Panel;
	public RulerProfilePanel ruler3Panel;
	public RulerProfilePanel ruler4Panel;
	
	public ActivePlanetProfilePanel activePlanet1Panel;
	public ActivePlanetProfilePanel activePlanet2Panel;
	public ActivePlanetProfilePanel activePlanet3Panel;
	public ActivePlanetProfilePanel activePlanet4Panel;
	
	/**
	 * Rulers of the last chosen house. Index i feeds ruler panel i+1 and active-planet panel i+1,
	 * so the list's size decides how many panels a click refreshes.
	 */
	public ArrayList<PlanetDegree> rulers;
	
	public HouseIngressPanel() {
		
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(houseCombo, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
							.addGap(1)
							.addComponent(natalOccupants, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
							.addGap(1)
							.addComponent(natalAspects, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(1)
							.addComponent(houseIngressesJsp, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
							.addGap(1)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(houseAspectorsJsp, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
								.addComponent(houseOccupantsJsp, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))))
					.addGap(1))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(houseCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(natalOccupants, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addComponent(natalAspects, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
					.addGap(1)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(houseOccupantsJsp, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
							.addGap(1)
							.addComponent(houseAspectorsJsp, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE))
						.addComponent(houseIngressesJsp, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE))
					.addGap(1))
		);
		// Gives both natal labels the same height even though their preferred heights are 25 and
		// 27 pixels.
		groupLayout.linkSize(SwingConstants.VERTICAL, new Component[] {natalOccupants, natalAspects});
		this.setLayout(groupLayout);
		
		houseCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo change fires DESELECTED for the old item and SELECTED for the new one,
				// so this filter refreshes once per pick; it also sets rulers before any row click
				// reads them.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					populateIngresses();
					populateNatals();
				}
			}
		});
		
		houseIngressesTable.addMouseListener(this);
		houseOccupantsTable.addMouseListener(this);
		houseAspectorsTable.addMouseListener(this);
	}

	private void populateIngresses() {
		int houseName = Util.getHouseName(houseCombo.getSelectedItem().toString());
		List<EventInterval> ingresses = pdpUtil.ingresses.get(houseName);
		this.houseIngressesTable.getEvModel().clear();
		this.houseIngressesTable.getEvModel().addEvents(pdpUtil.convertToEvents(ingresses));
		// Index 0 is read unguarded, so the chosen house needs at least one ruler. Ruler panels
		// beyond the ruler count keep their earlier planet, and rulers past the fourth are not
		// shown.
		rulers = Util.getAllRulers(pfd.getHouseByName(houseName), pfd.getPlanets());
		
		ruler1Panel.planetCombo.setSelectedItem(Util.getPlanetSymbol(rulers.get(0).getPlanetNameString()));
		if (rulers.size() > 1) ruler2Panel.planetCombo.setSelectedItem(Util.getPlanetSymbol(rulers.get(1).getPlanetNameString()));
		if (rulers.size() > 2) ruler3Panel.planetCombo.setSelectedItem(Util.getPlanetSymbol(rulers.get(2).getPlanetNameString()));
		if (rulers.size() > 3) ruler4Panel.planetCombo.setSelectedItem(Util.getPlanetSymbol(rulers.get(3).getPlanetNameString()));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 1) {
			EventsTable3 eventsTable = (EventsTable3) e.getSource();
			int row = eventsTable.rowAtPoint(e.getPoint());  
            // The view row is mapped to the model row because the table may be sorted or filtered:
            // if view row 0 shows model row 3, the event read is data.get(3).
            int modelRow = eventsTable.convertRowIndexToModel(row);
            Event2 evt = eventsTable.getEvModel().getData().get(modelRow);
            // An ingress row's interval fills the house tables first. Then, for each existing
            // ruler i, it fills both the occupant and aspect tables of ruler panel i and the
            // activations of active-planet panel i.
            if (eventsTable == this.houseIngressesTable) {
            	populateAspectsAndOccupants(evt.getInterval());
            	populateAspectsAndOccupantsForRuler(rulers.get(0), evt.getInterval(), this.ruler1Panel);
            	populateActivationsForRuler(rulers.get(0), evt.getInterval(), this.activePlanet1Panel);
            	if (rulers.size() > 1) {
            		populateAspectsAndOccupantsForRuler(rulers.get(1), evt.getInterval(), this.ruler2Panel);
            		populateActivationsForRuler(rulers.get(1), evt.getInterval(), this.activePlanet2Panel);
            	}
            	if (rulers.size() > 2) {
            		populateAspectsAndOccupantsForRuler(rulers.get(2), evt.getInterval(), this.ruler3Panel);
            		populateActivationsForRuler(rulers.get(2), evt.getInterval(), this.activePlanet3Panel);
            	}
            	if (rulers.size() > 3) {
	            	populateAspectsAndOccupantsForRuler(rulers.get(3), evt.getInterval(), this.ruler4Panel);
	            	populateActivationsForRuler(rulers.get(3), evt.getInterval(), this.activePlanet4Panel);
            	}
            }

            // Occupant and aspector rows leave the house tables unchanged; the clicked event goes
            // to as many active-planet panels as there are rulers.
            if (eventsTable == this.houseOccupantsTable || eventsTable == this.houseAspectorsTable) {
            	this.activePlanet1Panel.populateAspectsAndOccupants(evt);
            	if (rulers.size() > 1) this.activePlanet2Panel.populateAspectsAndOccupants(evt);
            	if (rulers.size() > 2) this.activePlanet3Panel.populateAspectsAndOccupants(evt);
            	if (rulers.size() > 3) this.activePlanet4Panel.populateAspectsAndOccupants(evt);
            }
		}
	}

	/**
	 * Both tables are cleared first, so an interval with no overlapping entries leaves them empty.
	 * A null query result over the interval's start and end millis is treated as no overlap.
	 */
	private void populateAspectsAndOccupants(Interval interval) {
		this.houseOccupantsTable.getEvModel().clear();
		this.houseAspectorsTable.getEvModel().clear();
		IntervalTree<EventInterval> occupantTree = pdpUtil.occupancyMap.get(Util.getHouseName(houseCombo.getSelectedItem().toString()));
		IntervalData<EventInterval> occupantData = occupantTree.query(interval.getStartMillis(), interval.getEndMillis());
		if (occupantData != null) {
			// Occupants are converted together with the clicked interval, while aspects are
			// converted without it.
			this.houseOccupantsTable.getEvModel().addEvents(pdpUtil.convertToEvents(occupantData.getData(), interval));
		}
		IntervalTree<EventInterval> aspectTree = pdpUtil.aspectMap.get(Util.getHouseName(houseCombo.getSelectedItem().toString()));
		IntervalData<EventInterval> aspectData = aspectTree.query(interval.getStartMillis(), interval.getEndMillis());
		if (aspectData != null) {
			this.houseAspectorsTable.getEvModel().addEvents(pdpUtil.convertToEvents(aspectData.getData()));
		}
		
	}

	/**
	 * Runs the same queries as the house version, but keyed by the ruler's name instead of the
	 * house number, and fills the given ruler panel's tables.
	 */
	private void populateAspectsAndOccupantsForRuler(PlanetDegree ruler, Interval interval, RulerProfilePanel rulerPanel) {
		rulerPanel.occupantsTable.getEvModel().clear();
		rulerPanel.aspectorsTable.getEvModel().clear();
		IntervalTree<EventInterval> occupantTree = pdpUtil.occupancyMap.get(ruler.getName());
		IntervalData<EventInterval> occupantData = occupantTree.query(interval.getStartMillis(), interval.getEndMillis());
		if (occupantData != null) {
			Collection<EventInterval> ci = occupantData.getData();
			ArrayList<EventInterval> list = new ArrayList<EventInterval>();
			for (EventInterval cie : ci) {
				list.add(cie);
			}
			rulerPanel.occupantsTable.getEvModel().addEvents(pdpUtil.convertToEvents(list, interval));
		}
		IntervalTree<EventInterval> aspectTree = pdpUtil.aspectMap.get(ruler.getName());
		IntervalData<EventInterval> aspectData = aspectTree.query(interval.getStartMillis(), interval.getEndMillis());
		if (aspectData != null) {
			rulerPanel.aspectorsTable.getEvModel().addEvents(pdpUtil.convertToEvents(aspectData.getData()));
		}
	}

	/**
	 * Resets every part of the panel, including interval and activationMap, before rebuilding, so
	 * nothing from the previous ruler or interval survives. It then collects the ruler's
	 * activations, grouped by feature.
	 */
	private void populateActivationsForRuler(PlanetDegree planet, Interval interval, ActivePlanetProfilePanel activePlanetPanel) {
		activePlanetPanel.activationsTable.getEvModel().clear();
		activePlanetPanel.planetOccupantsTable.getEvModel().clear();
		activePlanetPanel.planetAspectorsTable.getEvModel().clear();
		activePlanetPanel.featureCombo.removeAllItems();
		activePlanetPanel.interval = interval;
		activePlanetPanel.activationMap = null;
		List<Integer> features = pdpUtil.planetFeatureMap.get(planet.getName());
		ArrayListMultimap<Integer, Event2> map = ArrayListMultimap.create();
		for (int feature : features) {
			IntervalTree<Event2> activationTree = pdpUtil.activationByFeatureMap.get(feature);
			// Features with no activation tree are skipped here, but they still get a combo entry
			// below.
			if (activationTree == null) continue;
			IntervalData<Event2> activationData = activationTree.query(interval.getStartMillis(), interval.getEndMillis());
			if (activationData != null) {
				Collection<Event2> ci = activationData.getData();
				for (Event2 evt: ci) {
					// clip a copy of the activation to the selected interval
					Event2 ev = new Event2(evt);
					// Clamping example: an activation from 10 to 50 ms, seen in an interval from
					// 20 to 40 ms, is stored as 20 to 40; one lying wholly inside the interval is
					// kept as it is.
					if (ev.getFrom().getTimeInMillis() < interval.getStartMillis()) {
						ev.getFrom().setTimeInMillis(interval.getStartMillis());
					}
					if (ev.getTo().getTimeInMillis() > interval.getEndMillis()) {
						ev.getTo().setTimeInMillis(interval.getEndMillis());
					}
					map.put(feature, ev);
				}
				
			}
		}
		// The combo lists every feature of the planet, in the order planetFeatureMap gives,
		// whether or not any activation was found for it.
		for (int f : features) {
			activePlanetPanel.featureCombo.addItem(pdpUtil.featureMap.get(f));
		}
		activePlanetPanel.showActivations(map);
	}

	/**
	 * Only clicks are used; these MouseListener methods exist because the interface requires them.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}
	
	/**
	 * Natal occupants and aspectors come from pfd's maps, which are keyed by the house
	 * PlanetDegree rather than by the house number.
	 */
	private void populateNatals() {
		int houseName = Util.getHouseName(houseCombo.getSelectedItem().toString());
		PlanetDegree house = pfd.getHouseByName(houseName);
		showNatals(pfd.houseVsOccupantsMap.get(house), this.natalOccupants);
		showNatals(pfd.houseVsAspectorsMap.get(house), this.natalAspects);
	}

	/**
	 * Joins planet names with "; ", including after the last one, so A and B give "A; B; "; an
	 * empty list leaves the label blank.
	 */
	private void showNatals(ArrayList<PlanetWithRelations> natals, AstroTextLabel label) {
		label.setText("");
		String text = "";
		for (PlanetWithRelations pwr: natals) {
			text = text + Util.getPlanetName(pwr.planet.getName()) + "; ";
		}
		label.setText(text);
	}
	
}
