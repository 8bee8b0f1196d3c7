/*
 * Renders each list item as its toString text in one shared AstroTextLabel. The same label is
 * reused for every row, and each call only swaps its text and background.
 */
package telbetor.gui.featurestable;

import telbetor.gui.eventstable.AstroTextLabel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * To render the planets and houses with astro font
 */
public class AstroCellRenderer implements ListCellRenderer {
	/**
	 * This single label is returned for every cell, so the list paints it once per row right after
	 * reconfiguring it.
	 */
	private AstroTextLabel ntRenderer;
	
	public AstroCellRenderer() {
		ntRenderer = new AstroTextLabel(0);
	}
	
	public AstroCellRenderer(int houseFontSize, int planetFontSiz) {
		ntRenderer = new AstroTextLabel(0,houseFontSize, planetFontSiz);
	}

	/* (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// A null item shows as an empty string rather than "null".
		String text = "";
		if( (value != null) )
		{
			text = value.toString();
		}
		ntRenderer.setText(text);
		// Selected items get light gray and all others white; focus does not change the styling.
		if (isSelected) {
			ntRenderer.setBackground(Color.lightGray);
		} else {
			ntRenderer.setBackground(Color.white);
		}
		return ntRenderer;
	}
	
}
