/*
 * Keeps a plain-text note for each chart under resources/notes, shown in an editable pane with a
 * Save button. setHoroscope switches charts: it offers to save unsaved edits, derives the file
 * name, and then readText reloads the pane. writeText stores the pane text and records it as
 * saved. oldText is the shared baseline that the key listener and setHoroscope compare the pane
 * against to decide whether there are unsaved edits.
 */
package telbetor.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class NotesPanel extends JPanel {
	/**
	 * Empty until a usable chart name is given; while it is empty, reading and writing do nothing.
	 */
	private String file = "";
	JTextPane pane = new JTextPane();
	JPanel saveButtonPanel = new JPanel();
	JButton saveButton = new JButton("Save");
	String oldText = "";
	
	public NotesPanel() {
		saveButtonPanel.add(saveButton);
		setLayout(new BorderLayout());
		add(saveButtonPanel, BorderLayout.NORTH);
		saveButton.setEnabled(false);
		JScrollPane sp = new JScrollPane(pane);
		add(sp);
		pane.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Save is enabled only while the text differs from the last loaded or saved version;
				// on release the key's change is already in the text.
				if (oldText.equals(pane.getText())) {
					saveButton.setEnabled(false);
				} else {
					saveButton.setEnabled(true);
				}
			}
		});
		
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				writeText();
			}
		});
	}
	
	public void setHoroscope(String name) {
		// Asks only when a file is set. OK_OPTION equals YES_OPTION, so Yes saves, while No and
		// Cancel both go on to load the new notes without saving.
		if (!oldText.equals(pane.getText()) && file.length() > 0) {
			int option = JOptionPane.showConfirmDialog(NotesPanel.this, "Do you want to save changes?");
			if (option == JOptionPane.OK_OPTION) {
				writeText();
			}
		}
		// A null or blank name keeps the previous file and reloads it; otherwise the name is
		// trimmed and spaces become underscores, e.g. " My Chart " becomes My_Chart.txt.
		if (name != null && name.trim().length() > 0) {
			file = name.trim().replace(' ', '_') + ".txt";
		}
		readText();
		saveButton.setEnabled(false);
	}
	
	private void readText() {
		oldText = "";
		pane.setText("");
		if (file.length() > 0) {
			try {
				BufferedReader bfr = new BufferedReader(new FileReader("resources/notes/" + file));
				try {
					String str = bfr.readLine();
					while (str != null) {
						// Each line gets a newline appended, so loaded text ends with one even if
						// the file did not. The pane is then set from this same string, so it
						// starts equal to the baseline.
						oldText += str + "\n";
						str = bfr.readLine();
					}
					bfr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				pane.setText(oldText);
			} catch (FileNotFoundException e) {
				// no notes saved yet for this chart
			}			
		}
	}

	public void writeText() {
		if (file.length() > 0) {
			PrintWriter pfr;
			try {
				pfr = new PrintWriter(new FileWriter("resources/notes/" + file));
				pfr.print(pane.getText());
				pfr.flush();
				pfr.close();
				// Resetting the baseline after a successful write keeps Save disabled until the
				// next edit; on an IOException the baseline and the button stay as they were.
				oldText = pane.getText();
				saveButton.setEnabled(false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
