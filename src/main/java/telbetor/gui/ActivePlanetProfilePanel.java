/*
 * Shows, for the Feature chosen in featureCombo, its events from an activation map given to
 * showActivations, and for a chosen event the occupancy and aspect intervals of its planet that
 * overlap the event's interval, read from pdpUtil. Choosing a feature refreshes the activations
 * table and copies the feature to the clipboard, but only once an activation map has been set.
 * Each table is cleared before it is refilled, so it shows only the latest choice. The fields are
 * public and DataEntryPanel resets them directly when a new chart is chosen.
 */
package telbetor.gui;

import telbetor.IntervalData;
import telbetor.PlanetDegree;
import telbetor.analyse.EventInterval;
import telbetor.analyse.Feature;
import telbetor.analyse.PDPUtil2;
import telbetor.gui.eventstable.AstroTextLabel;
import telbetor.gui.eventstable.Event2;
import telbetor.gui.eventstable.EventsTable3;

import com.google.common.collect.ArrayListMultimap;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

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
 * The features of one ruler with their activations over an interval, and the occupants and
 * aspectors of a chosen planet. pdpUtil is set by the host.
 */
public class ActivePlanetProfilePanel extends JPanel {
	public EventsTable3 activationsTable = new EventsTable3();
	public EventsTable3 planetOccupantsTable = new EventsTable3();
	public EventsTable3 planetAspectorsTable = new EventsTable3();
	public JComboBox featureCombo = new JComboBox();
	public Interval interval;
	/**
	 * Null until showActivations runs; the combo listener does nothing while it is null.
	 */
	public ArrayListMultimap<Integer, Event2> activationMap;
	public PDPUtil2 pdpUtil;

	public ActivePlanetProfilePanel() {
		JScrollPane activationsJsp = new JScrollPane(activationsTable);
		JScrollPane occupantsJsp = new JScrollPane(planetOccupantsTable);
		JScrollPane aspectorsJsp = new JScrollPane(planetAspectorsTable);
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(featureCombo, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
				.addComponent(activationsJsp, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
				.addComponent(occupantsJsp, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
				.addComponent(aspectorsJsp, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
		);
		groupLayout.setVerticalGroup(
			groupLayout.createSequentialGroup()
				.addGap(1)
				.addComponent(featureCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(1)
				.addComponent(activationsJsp, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
				.addGap(1)
				.addComponent(occupantsJsp, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
				.addGap(1)
				.addComponent(aspectorsJsp, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
				.addGap(1)
		);
		setLayout(groupLayout);

		featureCombo.setRenderer(new ListCellRenderer<Object>() {
			// One label is reused for every cell; a null value, as in an empty combo, shows blank
			// text.
			private AstroTextLabel label = new AstroTextLabel(SwingConstants.CENTER);

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				label.setText(value == null ? "" : ((Feature) value).toUIString());
				return label;
			}
		});
		featureCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Swing fires DESELECTED for the old item and SELECTED for the new one; acting
				// only on SELECTED refreshes once per change.
				if (e.getStateChange() == ItemEvent.SELECTED && activationMap != null) {
					showSelectedActivations();
					ClipboardUtil.addToClipboard((Feature) e.getItem());
				}
			}
		});
	}

	/**
	 * Stores the map first, because showSelectedActivations reads it for the current selection.
	 */
	public void showActivations(ArrayListMultimap<Integer, Event2> activationMap) {
		this.activationMap = activationMap;
		showSelectedActivations();
	}

	private void showSelectedActivations() {
		// Cleared first, so with no selection the table stays empty.
		activationsTable.getEvModel().clear();
		Feature f = (Feature) featureCombo.getSelectedItem();
		if (f != null) {
			// ArrayListMultimap.get gives an empty list for an absent id, so a feature without
			// activations shows an empty table rather than failing.
			activationsTable.getEvModel().addEvents(activationMap.get(f.id));
		}
	}

	/**
	 * Shows the occupants and aspectors of the event's planet (its first object that is not a
	 * house) over the event's interval.
	 */
	public void populateAspectsAndOccupants(Event2 evt) {
		planetOccupantsTable.getEvModel().clear();
		planetAspectorsTable.getEvModel().clear();
		// The planet is pd2 when pd1 is a house, otherwise pd1.
		PlanetDegree planet = evt.pd1.isHouse() ? evt.pd2 : evt.pd1;
		Interval i = evt.getInterval();
		// The maps must hold an entry for the planet's name; a null query result means nothing
		// overlaps, and the table is left empty.
		IntervalData<EventInterval> occupants = pdpUtil.occupancyMap.get(planet.getName()).query(i.getStartMillis(), i.getEndMillis());
		if (occupants != null) {
			planetOccupantsTable.getEvModel().addEvents(pdpUtil.convertToEvents(occupants.getData(), i));
		}
		IntervalData<EventInterval> aspectors = pdpUtil.aspectMap.get(planet.getName()).query(i.getStartMillis(), i.getEndMillis());
		if (aspectors != null) {
			planetAspectorsTable.getEvModel().addEvents(pdpUtil.convertToEvents(aspectors.getData(), i));
		}
	}
}
