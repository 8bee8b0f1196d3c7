package telbetor.gui;

import java.awt.Color;

import javax.swing.JCheckBox;

/**
 * A JCheckBox with a white background.
 */
public class WhiteCheckBox extends JCheckBox {

	public WhiteCheckBox(String text) {
		super(text);
		setBackground(Color.white);
	}
}
