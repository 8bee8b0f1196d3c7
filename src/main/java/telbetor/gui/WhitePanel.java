package telbetor.gui;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * A JPanel with a white background.
 */
public class WhitePanel extends JPanel {

	public WhitePanel() {
		setBackground(Color.white);
	}
}
