/*
 * Offers check boxes for planets 0 to 8, a "*" box that ticks or clears them all, and a text field
 * for an orb. Callers read the choice with getSelected or isSelected and the orb with getOrb.
 * selectPlanet, unselectPlanet and setSelected change ticks from code but do nothing while "*" is
 * ticked, so the all-state holds until the user clears it.
 */
package telbetor.gui;

import telbetor.analyse.Util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PlanetSelectionPanel extends JPanel {
	private Font astroFont = Util.astroFont;
	/**
	 * These planet numbers are the map keys; isSelected, selectPlanet and unselectPlanet need one
	 * of them.
	 */
	int[] planetNames = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	HashMap<Integer, PlanetCheckBox> planetMap;
	private JTextField orbField;
	private JCheckBox checkAll;
	
	public PlanetSelectionPanel() {
		planetMap = new HashMap<>();
		checkAll = new JCheckBox("*");
		add(checkAll);
		for (int i = 0; i < planetNames.length; i++) {
			int val = planetNames[i];
			PlanetCheckBox box = new PlanetCheckBox(Util.getPlanetName(val));
			planetMap.put(val, box);
			add(box);
		}
		orbField = new JTextField("1.0");
		add(orbField);
		
		checkAll.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					selectAll();
				} else {
					// On DESELECTED the star box is already clear, so the guard in clearSelection
					// passes and every box is cleared.
					clearSelection();
				}
			}
		});
		
		// Preferred, minimum and maximum are all 250 by 60, which fixes the panel's size in
		// layouts that honour them.
		setPreferredSize(new Dimension(250, 60));
		setMaximumSize(new Dimension(250, 60));
		setMinimumSize(new Dimension(250, 60));
	}
	
	public double getOrb() {
		// Fallback when the field text does not parse: "abc" gives 0.5 and "2" gives 2.0. The
		// field itself starts at 1.0.
		double orb = .5;
		try {
			orb = Double.parseDouble(orbField.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orb;
	}
	
	private class PlanetCheckBox extends JCheckBox {
		
		public PlanetCheckBox(String txt) {
			super(txt);
			setFont(astroFont);
			setMargin(new Insets(0, 0, 0, 0));
		}
	}

	public ArrayList<Integer> getSelected() {
		ArrayList<Integer> list = new ArrayList<>();
		// Iterates in HashMap key order, so the returned list is not promised to be sorted.
		Iterator<Integer> ite = planetMap.keySet().iterator();
		while (ite.hasNext()) {
			Integer plnt = ite.next();
			PlanetCheckBox pcb = planetMap.get(plnt);
			if (pcb.isSelected()) {
				list.add(plnt);
			}
		}
		return list;
	}
	
	public boolean isSelected(int planetName) {
		return planetMap.get(planetName).isSelected();
	}
	
	public void clearSelection() {
		if (checkAll.isSelected()) {
		} else {
			Iterator ite = planetMap.keySet().iterator();
			while (ite.hasNext()) {
				planetMap.get(ite.next()).setSelected(false);
			}
		}
	}
	
	public void selectAll() {
		Iterator ite = planetMap.keySet().iterator();
		while (ite.hasNext()) {
			planetMap.get(ite.next()).setSelected(true);
		}
	}
	
	public void selectPlanet(int planet) {
		if (checkAll.isSelected()) {
		} else {
			planetMap.get(planet).setSelected(true);
		}
	}
	
	public void unselectPlanet(int planet) {
		if (checkAll.isSelected()) {
		} else {
			planetMap.get(planet).setSelected(false);
		}
	}
	
	public void setSelected(ArrayList<Integer> planetNames) {
		if (checkAll.isSelected()) {
			return;
		} else {
			// Clears first so the listed planets become the whole selection; duplicates in the
			// list are harmless.
			clearSelection();
		}
		for (int i = 0; i < planetNames.size(); i++) {
			planetMap.get(planetNames.get(i)).setSelected(true);
		}
	}
}
