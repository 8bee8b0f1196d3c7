/*
 * Settings panel of check boxes for natal and progressed houses and planets, used to filter
 * PlanetDegree lists by the natal selections and to open a separate aspects window. The
 * constructor builds one box per id from Computations.houses and Computations.allPlanetsWithNode
 * through createCheckBox, which files it in one of four maps; getHouses, getPlanets and isSelected
 * read only the natal maps. The panel listens to its own boxes: the two "*" boxes cascade to their
 * natal map, and every change forces a relayout of parentFrame, which callers must assign since
 * the List button reads it too.
 */
package telbetor.gui.eventstable;

import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.Util;
import telbetor.gui.WhiteButton;
import telbetor.gui.WhiteCheckBox;
import telbetor.gui.WhitePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MidPointsSettingsPanel extends WhitePanel implements ItemListener, ActionListener {

	public WhiteCheckBox midPoints = new WhiteCheckBox("MP");

	HashMap<Integer, JCheckBox> natalHouses = new HashMap<Integer, JCheckBox>();
	HashMap<Integer, JCheckBox> natalPlanets = new HashMap<Integer, JCheckBox>();
	
	HashMap<Integer, JCheckBox> progHouses = new HashMap<Integer, JCheckBox>();
	HashMap<Integer, JCheckBox> progPlanets = new HashMap<Integer, JCheckBox>();
	

	WhiteButton showButton = new WhiteButton();

	/**
	 * Created once and only hidden on close, so each press of List reuses the same window and
	 * table.
	 */
	public JFrame aspsFrame = new JFrame();
	public AspectsTable aspsTable = new AspectsTable();

	WhitePanel p1 = new WhitePanel();
	WhitePanel p2 = new WhitePanel();
	WhitePanel p3 = new WhitePanel();
	WhitePanel p4 = new WhitePanel();
	
	WhiteCheckBox allHouses = new WhiteCheckBox("*");
	WhiteCheckBox allPlanets = new WhiteCheckBox("*");
	public WhiteCheckBox drawCheck = new WhiteCheckBox("Draw");
	
	public Component parentFrame ; 
	
	public MidPointsSettingsPanel() {

		showButton.setText("List");
		showButton.addActionListener(this);
		showButton.setPreferredSize(new Dimension(70, 20));
		
		p1.add(allHouses);
		p3.add(allPlanets);
		
		p3.add(midPoints);
		
		allHouses.addItemListener(this);
		allPlanets.addItemListener(this);
		midPoints.addItemListener(this);
		drawCheck.addItemListener(this);


		// Each house gets a natal box in p1 and a progressed box in p2; planets do the same in p3
		// and p4.
		for (int h: Computations.houses) {
			createCheckBox(h, true, false, p1);
			createCheckBox(h, true, true, p2);

		}
		p1.add(showButton );
		p1.add(drawCheck);
		drawCheck.setSelected(true);

		for (int p: Computations.allPlanetsWithNode) {
			createCheckBox(p, false, false, p3);
			createCheckBox(p, false, true, p4);
		}  
		
		p1.setPreferredSize(new Dimension(180, 100));
		p3.setPreferredSize(new Dimension(180, 120));
		p4.setPreferredSize(new Dimension(220, 60));
		p2.setPreferredSize(new Dimension(220, 90));

		add(p1);
		add(p3);
		
		setBorder(BorderFactory.createLineBorder(Color.black));
		setPreferredSize(new Dimension(210, 235));
		

		ImageIcon icon = new ImageIcon(
				getClass().getClassLoader().getResource("images/icons/9thhouse.png"));
		if (icon!=null) {
			aspsFrame.setIconImage(icon.getImage());
		}
		aspsFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		JScrollPane jsp = new JScrollPane(aspsTable);
		aspsFrame.getContentPane().add(jsp);
		aspsFrame.setTitle("Aspects");

	}

	/**
	 * Progressed boxes are red and planet boxes use Util.astroFont; which map receives the box
	 * decides which getter later reads it.
	 */
	private void createCheckBox(int ph, boolean house, boolean progressed, JPanel p) {
		String name = house ? Util.getHouseName(ph) : Util.getPlanetName(ph);
		WhiteCheckBox jcb = new WhiteCheckBox(name);
		jcb.addItemListener(this);

		// only ids 0 and 1 start selected
		if (ph == 0 || ph == 1) {
			jcb.setSelected(true);
		} else {
			jcb.setSelected(false);
		}

		if (house) {
			if (progressed) {
				progHouses.put(ph, jcb);
				jcb.setForeground(Color.red);
			} else {
				natalHouses.put(ph, jcb);
			}
		}
		if (!house) {

			jcb.setFont(Util.astroFont);

			if (progressed) {
				progPlanets.put(ph, jcb);
				jcb.setForeground(Color.red);
			} else {
				natalPlanets.put(ph, jcb);
			}
		}
		p.add(jcb);
	}

	public ArrayList<PlanetDegree> getHouses(ArrayList<PlanetDegree> pds) {
		return getSelectedItems(natalHouses, pds);
	}

	// manually selected planets
	public ArrayList<PlanetDegree> getPlanets(ArrayList<PlanetDegree> pds) {
		return getSelectedItems(natalPlanets, pds);
	}

	/**
	 * Planet boxes are checked before house boxes, so an id present in both maps is decided by its
	 * planet box; an id in neither gives false.
	 */
	public boolean isSelected(int pd) {
		JCheckBox jcb = natalPlanets.get(pd);
		if (jcb == null)
			jcb = natalHouses.get(pd);
		if (jcb != null)
			return jcb.isSelected();
		return false;
	}

	/**
	 * Result order follows HashMap key iteration, not the order of pds; a selected id for which
	 * Util.getPlanet finds nothing in pds is dropped, and no selection yields an empty list.
	 */
	private ArrayList<PlanetDegree> getSelectedItems(HashMap<Integer, JCheckBox> hashmap, ArrayList<PlanetDegree> pds) {
		Iterator<Integer> ite = hashmap.keySet().iterator();

		ArrayList<Integer> selected = new ArrayList<Integer>();
		while (ite.hasNext()) {
			Integer key = ite.next();
			JCheckBox jcb = hashmap.get(key);
			if (jcb.isSelected()) {
				selected.add(key);
			}
		}
		int[] selectedIds = new int[selected.size()];
		for (int i = 0; i < selected.size(); i++) {
			selectedIds[i] = selected.get(i);
		}

		// refine to give fully formed pds from the set
		ArrayList<PlanetDegree> filtered = new ArrayList<PlanetDegree>();
		for (int h : selectedIds) {
			PlanetDegree pd = Util.getPlanet(h, pds);
			if (pd != null)
				filtered.add(pd);
		}
		return filtered;
	}

	/**
	 * Always false.
	 */
	public boolean nearestOnly() {
		return false;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
		Iterator<JCheckBox> jbs;
		
		
		if (e.getSource()==allHouses) { 
			jbs = natalHouses.values().iterator();
			while (jbs.hasNext()) {
				JCheckBox jb = jbs.next();
				// The listener is detached while each box is set so the cascade does not re-enter
				// this method once per box, repeating the relayout each time.
				jb.removeItemListener(this);
				jb.setSelected(allHouses.isSelected());
				jb.addItemListener(this);
			}
		}
		
		if (e.getSource()==allPlanets) { 
			jbs = natalPlanets.values().iterator();
			while (jbs.hasNext()) {
				JCheckBox jb = jbs.next();
				jb.removeItemListener(this);
				jb.setSelected(allPlanets.isSelected());
				jb.addItemListener(this);
			}
		}
		
		
		
		// Growing and shrinking by 1 and restoring forces a relayout; the parent ends at its original
		// size.
		if (parentFrame!=null) {
			Dimension d = parentFrame.getSize();
			parentFrame.setSize((int)d.getWidth(), (int)(d.getHeight()+1));
			parentFrame.invalidate();
			parentFrame.setSize((int)d.getWidth(), (int)(d.getHeight()-1));
			parentFrame.invalidate();
			parentFrame.setSize((int)d.getWidth(), (int)(d.getHeight()));
		}


	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==showButton){ 
			// Precondition: parentFrame must be set. Example: a parent at x=100 with width 500
			// puts the 300x400 window at x=600, aligned with the parent's top.
			Point p = parentFrame.getLocation();
			Dimension d = parentFrame.getSize();
			
			int newX = (int)(p.getX()+d.getWidth());
			aspsFrame.setSize(300, 400);
			aspsFrame.setVisible(true);
			aspsFrame.setLocation(newX, (int)p.getY());

		}

	}

}
