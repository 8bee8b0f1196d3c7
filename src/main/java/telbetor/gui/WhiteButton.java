package telbetor.gui;

import java.awt.Color;

import javax.swing.JButton;

/**
 * A JButton with a white background.
 */
public class WhiteButton extends JButton {

	public WhiteButton() {
		setBackground(Color.white);
	}
}
