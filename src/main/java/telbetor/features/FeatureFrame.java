/*
 * Shows the features of the current horoscope in their own window: a combo box picks a feature,
 * and a tree table lists its events either as plain house and ruler branches or, with the organize
 * box checked, split into strengths, joins, aspects and join-aspects. Natal and progressed data
 * changes arrive through the listener methods, which rebuild the shared FeatureUtil state and
 * refill the combo box. Item events from the combo box and the check box then rebuild the table
 * model. Natal data must arrive before progressed data, because the progressed rebuild reuses the
 * stored natal lists and profile.
 */
package telbetor.features;

import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;
import telbetor.features.table.FeatureDataModel;
import telbetor.features.table.FeatureTreeTable;
import telbetor.gui.HoroscopeDataChangeListener;
import telbetor.gui.WhiteCheckBox;
import telbetor.gui.WhitePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class FeatureFrame extends JFrame implements HoroscopeDataChangeListener, ItemListener {

	
	/**
	 * Stored on each natal change so that onProgressedDataChange can pass them back to
	 * FeatureUtil.init along with the progressed lists.
	 */
	ProfileData pfd ;
	ArrayList<PlanetDegree> natalHouses;
	ArrayList<PlanetDegree> natalPlanets;
	ArrayList<PlanetDegree> progHouses;
	ArrayList<PlanetDegree> progPlanets;
	

	
	/**
	 * Must be set before showFeatureFrame is called, because that method reads its location and
	 * size.
	 */
	public Component parentFrame;
	//combo box of features to select
	public JComboBox featureCombo = new JComboBox();
	
	//check box to show the organized view of the selected feature
	public WhiteCheckBox filterByCommon = new WhiteCheckBox("organize");
	
	//tree table
	FeatureDataModel treeTableModel = new FeatureDataModel();
	public FeatureTreeTable aspsTable = new FeatureTreeTable(treeTableModel);
			
	
	public FeatureFrame() {
		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("images/" + "icons/9thhouse.png"));
		if(icon != null)
			setIconImage(icon.getImage());
		// Hiding rather than disposing keeps the frame and its listeners alive, so
		// showFeatureFrame can show it again.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		WhitePanel contentPanel = new WhitePanel();
		contentPanel.setLayout(new BorderLayout());
		
		JScrollPane scrollPane = new JScrollPane(aspsTable);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		WhitePanel filterPanel = new WhitePanel();
		filterPanel.add(filterByCommon);
		contentPanel.add(filterPanel, BorderLayout.NORTH);
		
		featureCombo.setBorder(new EmptyBorder(5, 5, 5, 5));
		featureCombo.setRenderer(new FeatureComboRenderer());
		
		getContentPane().add(featureCombo, BorderLayout.NORTH);
		getContentPane().add(contentPanel);
		
		setTitle("Features");
	
		featureCombo.addItemListener(this);		
		filterByCommon.addItemListener(this);
	}
	
	//show this feature frame to the right side of main frame
	public void showFeatureFrame() {
		// Acts only while the frame is hidden, so a visible frame keeps its place. For a parent at
		// x 100 with width 800, the frame opens at x 900, level with the parent's top edge.
		if(!isShowing()) {
			Point p = parentFrame.getLocation();
			Dimension d = parentFrame.getSize();
			int newX = (int)(p.getX() + d.getWidth());
			setSize(300, 400);
			setVisible(true);
			setLocation(newX,	(int) p.getY());
		}
	}



	//When natal data changes, we have to load all aspects, and the features require this.
	@Override
	public void onNatalDataChange(String horoscopeName, Calendar birthDate, double latitude, double longitude, int timezone,
			ProfileData pfd, ArrayList<PlanetDegree> natalHouses, ArrayList<PlanetDegree> natalPlanets
			) {
		this.natalHouses = natalHouses;
		this.natalPlanets = natalPlanets;
		this.pfd = pfd;
		// The progressed lists are passed empty here, so after a natal change only natal features
		// are listed until progressed data arrives.
		FeatureUtil.init(natalHouses, natalPlanets, new ArrayList<PlanetDegree>(), new ArrayList<PlanetDegree>(), pfd);
		
		//update feature combo box with new findings
		featureCombo.removeItemListener(this);
		filterByCommon.removeItemListener(this);
		featureCombo.removeAllItems();
		aspsTable.setModel(new FeatureDataModel());
		for(Feature f : FeatureUtil.natalFeatures.values()) {
			featureCombo.addItem(f);
		}
		featureCombo.addItemListener(this);
		filterByCommon.addItemListener(this);
		
		// Adding the first item already selected it while no listener was attached, so this
		// usually fires no event; the explicit itemStateChanged call below rebuilds the table for
		// it.
		featureCombo.setSelectedIndex(0);
		
		//update table with selected feature item
		itemStateChanged(new ItemEvent(
				featureCombo,
				1,
				null,
				ItemEvent.SELECTED
				)
				);
	}
	
	//only when progressed data change
	@Override
	public void onProgressedDataChange(ArrayList<PlanetDegree> progHouses, ArrayList<PlanetDegree> progPlanets) {
		this.progHouses = progHouses;
		this.progPlanets = progPlanets;
		FeatureUtil.init(natalHouses, natalPlanets, progHouses, progPlanets, pfd);
		// The selection is restored by position, not by feature. The rebuilt list is ordered by
		// house, with natal features before progressed ones, so the index may point at a different
		// feature, or at the last one when the list got shorter.
		int selected = featureCombo.getSelectedIndex();
		featureCombo.removeItemListener(this);
		filterByCommon.removeItemListener(this);
		featureCombo.removeAllItems();
		aspsTable.setModel(new FeatureDataModel());
		for(int h : Util.allHouses) {
			if(FeatureUtil.natalFeatures.containsKey(h))
			for(Feature f : FeatureUtil.natalFeatures.get(h))
				featureCombo.addItem(f);
			if(FeatureUtil.progFeatures.containsKey(h))
			for(Feature f : FeatureUtil.progFeatures.get(h))
				featureCombo.addItem(f);			
		}
		featureCombo.addItemListener(this);
		filterByCommon.addItemListener(this);
		
		featureCombo.setSelectedIndex(Math.min(selected, featureCombo.getItemCount() - 1));

		
		itemStateChanged(new ItemEvent(
				featureCombo,
				1,
				null,
				ItemEvent.SELECTED
				)
				);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
		if(e.getStateChange() == ItemEvent.SELECTED) {
			if(e.getSource() == featureCombo) {
				Feature f = (Feature) featureCombo.getSelectedItem();
				// Events are filled on first selection: a feature whose house and ruler event
				// lists are both empty gets its joiners and aspectors added through FeatureUtil,
				// and later selections reuse them.
				if(f.eventsEmpty()) {
					FeatureUtil.addJoiners(f);
					FeatureUtil.addAspectors(f);
				}
				
				// The organize box decides which tree is built each time the selection changes.
				if(filterByCommon.isSelected())
					aspsTable.setModel(new FeatureDataModel(f.createOrganizedRootNode()));
				else
					aspsTable.setModel(new FeatureDataModel(f.createRootNode()));
			} else if(e.getSource() == filterByCommon) {
				// Checking organize rebuilds the table with the organized tree for the current
				// feature; unchecking it, in the else branch, restores the plain house and ruler
				// tree.
				Feature f = (Feature) featureCombo.getSelectedItem();
				aspsTable.setModel(new FeatureDataModel(f.createOrganizedRootNode()));
			}
		} else {
			if(e.getSource() == filterByCommon) {
				Feature f = (Feature) featureCombo.getSelectedItem();
				aspsTable.setModel(new FeatureDataModel(f.createRootNode()));
			}
		}
	}



}
