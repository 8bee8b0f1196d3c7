/*
 * Draws each entry of the feature combo box as a "house - planet" label, using one of two prepared
 * labels: a progressed one with red text when the feature's house is progressed, and a natal one
 * for natal features and any other value.
 */
package telbetor.features;

import telbetor.analyse.Util;
import telbetor.gui.eventstable.AstroTextLabel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class FeatureComboRenderer implements ListCellRenderer {
	
		
	/**
	 * Both labels are reused for every cell, so each call resets the text and background before
	 * returning one of them.
	 */
	private AstroTextLabel ntRenderer; //natal
	private AstroTextLabel prgRenderer; //progressed
	
	public FeatureComboRenderer() {
		ntRenderer = new AstroTextLabel(0); //natal
		prgRenderer = new AstroTextLabel(1); //progressed
	}
	
	public FeatureComboRenderer(int houseFontSize, int planetFontSiz) {
		ntRenderer = new AstroTextLabel(0, houseFontSize, planetFontSiz);
		prgRenderer = new AstroTextLabel(1, houseFontSize, planetFontSiz);
	}

	@Override
	public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		
		list.setSelectionBackground(Color.white);
		// A null value leaves this empty, and a value that is not a Feature shows its toString.
		String str = "";
		
		if(value != null) {
			if(value instanceof Feature) {
				Feature f = (Feature)value;
				str = Util.getPlanetName(f.house.getName()) + " - " + 
						Util.getPlanetName(f.planet.getName());
				if(f.house.isProgressed()) {
					prgRenderer.setText(str);
					if(isSelected) {
						prgRenderer.setBackground(Color.lightGray);
						prgRenderer.setForeground(Color.red);
					} else {
						prgRenderer.setBackground(Color.white);
						prgRenderer.setForeground(Color.red);
					}
					list.setSelectionForeground(Color.red);
					return prgRenderer;
				}
			} else {
				str = value.toString();
			}
		}		

		ntRenderer.setText(str);
		if(isSelected) {
			ntRenderer.setBackground(Color.lightGray);
		} else {
			ntRenderer.setBackground(Color.white);
		}
		list.setSelectionForeground(Color.black);
		return ntRenderer;
	}


}
