package telbetor.gui;

import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.Util;
import telbetor.gui.eventstable.AstroTextLabel;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * One sign of the square chart: its glyph, and a label per object in it, natal in black and
 * progressed in red.
 */
public class SignPanel extends WhitePanel {
	/**
	 * Set once the main window has taken its first resize.
	 */
	public static boolean reshape = false;

	private int sign;
	private List<AstroTextLabel> labels = new ArrayList<AstroTextLabel>();
	private List<PlanetDegree> objects = new ArrayList<PlanetDegree>();

	public SignPanel(int sign) {
		this.sign = sign;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createLineBorder(Color.gray));
		JLabel glyph = new JLabel(Util.getSignName(sign));
		glyph.setFont(Util.astroFont);
		glyph.setForeground(Color.gray);
		add(glyph);
	}

	/**
	 * Shows the objects of the lists that stand in this sign.
	 */
	public void setObjects(List<PlanetDegree> pds) {
		for (Component c : labels) {
			remove(c);
		}
		labels.clear();
		objects.clear();
		for (PlanetDegree pd : pds) {
			if (Computations.getSign(pd.getDegree()) == sign) {
				AstroTextLabel label = new AstroTextLabel(pd.getDynamic());
				double inSign = pd.getDegree() % 30;
				label.setText(Util.getPlanetName(pd.getName()) + " " + (int) inSign + "\u00B0" + String.format("%02d", (int) ((inSign % 1) * 60)) + "'");
				labels.add(label);
				objects.add(pd);
				add(label);
			}
		}
		revalidate();
		repaint();
	}

	public void highlightBackground(PlanetDegree pd, Color color) {
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i).getName() == pd.getName() && objects.get(i).getDynamic() == pd.getDynamic()) {
				labels.get(i).setBackground(color);
			}
		}
	}

	public void removeHighlightBackground() {
		for (AstroTextLabel label : labels) {
			label.setBackground(Color.white);
		}
	}
}
