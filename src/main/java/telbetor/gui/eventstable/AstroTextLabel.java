package telbetor.gui.eventstable;

import telbetor.analyse.Util;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A label in the astro font: black for natal (type 0), red for progressed (type 1).
 */
public class AstroTextLabel extends JLabel {
	private int houseFontSize = -1;
	private int planetFontSize = -1;

	public AstroTextLabel(int type) {
		setFont(Util.astroFont);
		setOpaque(true);
		setBackground(Color.white);
		setForeground(type == 1 ? Color.red : Color.black);
	}

	/**
	 * Text that starts with a house glyph is drawn at houseFontSize, other text at planetFontSize.
	 */
	public AstroTextLabel(int type, int houseFontSize, int planetFontSize) {
		this(type);
		this.houseFontSize = houseFontSize;
		this.planetFontSize = planetFontSize;
		setFont(Util.astroFont.deriveFont((float) planetFontSize));
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		if (planetFontSize > 0) {
			boolean house = text != null && !text.isEmpty() && text.charAt(0) >= '\u2160' && text.charAt(0) <= '\u216B';
			setFont(Util.astroFont.deriveFont((float) (house ? houseFontSize : planetFontSize)));
		}
	}
}
