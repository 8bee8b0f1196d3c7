/*
 * Shows one ruler's natal relations and its event tables, and forwards a picked event to the
 * active-planet panels. Choosing a symbol in the combo fires an item event that maps the symbol
 * back to a planet number and fills the two labels from pfd's occupant and aspector maps. A single
 * click on a row in either table takes that row's Event2 and passes it to all four active-planet
 * panels. pfd and the four active-planet fields are public and set from outside, and they must be
 * in place before the combo changes or a table is clicked.
 */
package telbetor.gui;

import telbetor.PlanetDegree;
import telbetor.analyse.PDPUtil2;
import telbetor.analyse.PlanetWithRelations;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;
import telbetor.gui.eventstable.AstroTextLabel;
import telbetor.gui.eventstable.Event2;
import telbetor.gui.eventstable.EventsTable3;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.joda.time.Interval;

/**
 * Profile of one ruling planet. The combo picks the planet, the labels list its natal occupants
 * and aspectors from pfd, and a single click on an occupants or aspectors row sends that event to
 * the four active-planet panels.
 */
public class RulerProfilePanel extends JPanel implements MouseListener {
	public EventsTable3 occupantsTable;
	public JScrollPane occupantsJsp;
	public EventsTable3 aspectorsTable;
	public JScrollPane aspectorsJsp;
	public JComboBox planetCombo;
	public AstroTextLabel natalOccupants, natalAspects;
	public PDPUtil2 pdpUtil;
	public ProfileData pfd;
	public Interval interval;
	/**
	 * Assigned by HouseProfilePanel, so all four ruler panels share the same instances.
	 */
	public ActivePlanetProfilePanel activePlanet1Panel, activePlanet2Panel, activePlanet3Panel, activePlanet4Panel;
	
	public RulerProfilePanel() {
		occupantsTable = new EventsTable3();
		occupantsJsp = new JScrollPane(occupantsTable);
		aspectorsTable = new EventsTable3();
		aspectorsJsp = new JScrollPane(aspectorsTable);
		planetCombo = new JComboBox<>();
		natalOccupants = new AstroTextLabel(SwingConstants.CENTER);
		natalAspects = new AstroTextLabel(SwingConstants.CENTER);
		
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(occupantsJsp, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
						.addComponent(aspectorsJsp, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(planetCombo, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
							.addGap(1)
							.addComponent(natalOccupants, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
							.addGap(1)
							.addComponent(natalAspects, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)))
					.addGap(1))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(1)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(planetCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(natalOccupants, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addComponent(natalAspects, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
					.addGap(1)
					.addComponent(occupantsJsp, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
					.addGap(1)
					.addComponent(aspectorsJsp, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
					.addGap(1))
		);
		// Linking vertical size gives both labels the larger preferred height, 27 rather than 25.
		groupLayout.linkSize(SwingConstants.VERTICAL, new Component[] {natalOccupants, natalAspects});
		setLayout(groupLayout);
		
		// A single label is reused for every combo cell, so each call only resets its text; a null
		// value shows as empty.
		ListCellRenderer<String> cellRenderer = new ListCellRenderer<String>() {
			private AstroTextLabel ntRenderer = new AstroTextLabel(SwingConstants.CENTER);

			@Override
			public Component getListCellRendererComponent(JList list, String value, int index, boolean isSelected, boolean cellHasFocus) {
				String str = "";
				if (value != null) {
					str = value;
				}
				ntRenderer.setText(str);
				return ntRenderer;
			}
		};
		planetCombo.setRenderer(cellRenderer);
		// "-" is the first item, placed ahead of the planet symbols from Util.planets.
		planetCombo.addItem("-");
		for (String plnt : Util.planets) {
			planetCombo.addItem(Util.getPlanetSymbol(plnt));
		}
		
		occupantsTable.addMouseListener(this);
		aspectorsTable.addMouseListener(this);
		planetCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// JComboBox also fires DESELECTED for the previous item; only the new selection
				// triggers a refresh.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					populateNatals(Util.getPlanetName(e.getItem().toString()));
				}
			}
		});
	}
	
	/**
	 * Selects the ruler's symbol. Re-selecting the current item fires no event, so the labels are
	 * not refreshed.
	 */
	public void setPlanet(int ruler) {
		planetCombo.setSelectedItem(Util.getPlanetName(ruler));
	}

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

	@Override
	public void mouseClicked(MouseEvent e) {
		// Double clicks and other multi-clicks are ignored.
		if (e.getClickCount() != 1) {
			return;
		}
		EventsTable3 eventsTable = (EventsTable3) e.getSource();
		int row = eventsTable.rowAtPoint(e.getPoint());
		// The view row is converted because the table may be sorted or filtered, while the data
		// list is in model order.
		int modelRow = eventsTable.convertRowIndexToModel(row);
		Event2 evt = eventsTable.getEvModel().getData().get(modelRow);
		// Both tables register this panel as their listener, so a click in either one sends the
		// event to all four active-planet panels.
		if (eventsTable == occupantsTable || eventsTable == aspectorsTable) {
			activePlanet1Panel.populateAspectsAndOccupants(evt);
			activePlanet2Panel.populateAspectsAndOccupants(evt);
			activePlanet3Panel.populateAspectsAndOccupants(evt);
			activePlanet4Panel.populateAspectsAndOccupants(evt);
		}
	}
	
	private void populateNatals(int ruler) {
		PlanetDegree plnt = pfd.getPlanetByName(ruler);
		// When pfd has no planet for this ruler, both labels are cleared instead.
		if (plnt != null) {
			showNatals(pfd.planetVsOccupantsMap.get(plnt), natalOccupants);
			showNatals(pfd.planetVsAspectorsMap.get(plnt), natalAspects);
		}
		else {
			natalOccupants.setText("");
			natalAspects.setText("");
		}
	}

	private void showNatals(ArrayList<PlanetWithRelations> natals, AstroTextLabel label) {
		label.setText("");
		String str = "";
		for (PlanetWithRelations pwr : natals) {
			// Each relation adds its planet name plus "; ", so two occupants give "X; Y; " with a
			// trailing separator, and an empty list leaves the label empty.
			str += Util.getPlanetName(pwr.planet.getName()) + "; ";
		}
		label.setText(str);
	}
}
