/*
 * A Swing panel that shows a read-only principle text loaded from a file at the top, with two
 * editable panes, factors and notes, stacked below. As a listener it keeps the latest natal
 * profile and progressed positions it receives. The constructor chooses the file: the energy
 * principle for the no-argument form, the house principle when a house number is given.
 */
package telbetor.gui.featurestable;

import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.gui.HoroscopeDataChangeListener;
import telbetor.gui.HoroscopePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * A 'Factors' tab showing a principle text read from file,
 * above panes for the factors and notes.
 */
public class FactorTab extends JPanel implements HoroscopeDataChangeListener {
        ProfileData pfd = null;
        private String horoscopeName = "";
        public HoroscopePanel hp;
        public Component parentFrame;
        String principleStr = "";
        int house = -1;
        public JTextPane factors = new JTextPane();
        public JTextPane notes = new JTextPane();
        File f = null;

        public FactorTab() {
                // The path is relative, so it resolves against the process working directory.
                f = new File("../EnergyPrinciple");
                setLayout();
        }

        public FactorTab(int house) {
                this.house = house;
                f = new File("../HousePrinciple");
                setLayout();
        }
	
		/**
		 * Sets layout for the factor tab,
		 * the main Principle portion is displayed
		 * as the first component, followed by the factors pane
		 * and the notes pane.
		 */
		public void setLayout(){
	
		// If the file is missing or unreadable, the error is printed and principleStr stays empty,
		// so the tab still builds with a blank principle pane.
		try {
	        //open a stream on the principle file
	    BufferedReader reader = new BufferedReader(new FileReader(f));
	
		StringBuffer sbf = new StringBuffer();
	    // Every line, including the first, is stored with a trailing newline, so a two-line file
	    // gives "a\nb\n".
	    String line = reader.readLine();
	    if(line != null){
	    	// append each line of the file to the buffer
	    	sbf.append(line+"\n");
	    	// read the next line
	    	while (line != null)  {
	    		line = reader.readLine();
	    		if(line != null)
	    			sbf.append(line+"\n");
	      	} 
	    } 
	
		// close the input file
	    reader.close();
	
	    principleStr = sbf.toString();
		} 
		catch (Exception fnfe) 
		{
			fnfe.printStackTrace();
		    System.out.println("Could not read resources/defaults.properties");
		}
		
		setLayout(new BorderLayout());
		JScrollPane jsp = new JScrollPane();
		JTextPane principle = new JTextPane();
		principle.setText(principleStr);
		jsp.setViewportView(principle);
		// Disabling the pane blocks editing, and the black disabled colour keeps the text readable
		// instead of greyed out.
		principle.setEnabled(false);
		principle.setDisabledTextColor(Color.black);
		principle.setBorder(BorderFactory.createLineBorder(Color.black));
		// BorderLayout.NORTH honours only the preferred height, so this fixes the principle area
		// at 100 pixels while the width stretches to fit.
		jsp.setPreferredSize(new Dimension(1,100));
		
		add(jsp,BorderLayout.NORTH);
		
		JScrollPane jspp = new JScrollPane();
		jspp.setViewportView(factors);
		factors.setBorder(BorderFactory.createLineBorder(Color.black));

		JScrollPane jsp2 = new JScrollPane();
		jsp2.setViewportView(notes);
		JPanel jp = new JPanel();
		// The two rows split the remaining height equally between factors and notes.
		jp.setLayout(new GridLayout(2,1));
		jp.add(jspp);
		jp.add(jsp2);
		add(jp,BorderLayout.CENTER);
	
	}
	
		@Override
		public void onNatalDataChange(String horoscopeName, Calendar birthDate,
				double latitude, double longitude, int timezone,
				ProfileData pfd, ArrayList natalHouses, ArrayList natalPlanets) {
			// The profile is replaced only when the horoscope name changes; a new profile under
			// the same name leaves the earlier one in place.
			if (!this.horoscopeName.equals(horoscopeName)) {
				this.horoscopeName = horoscopeName;
				this.pfd = pfd;
			}
		}
	
		
		ArrayList<PlanetDegree> progHouses = new ArrayList<PlanetDegree>();
		ArrayList<PlanetDegree> progPlanets = new ArrayList<PlanetDegree>();
		ArrayList<PlanetDegree> progPlanetsAndHouses = new ArrayList<PlanetDegree>();

		@Override
		public void onProgressedDataChange(final ArrayList progHouses,
				final ArrayList progPlanets) {
			 // hp is dereferenced without a check, so it must be assigned before progressed data
			 // arrives.
			 hp.removeHighlights();
	            hp.removeHighlightBackground();
	            // The parameters shadow these fields, hence the this prefix. The lists are cleared
	            // and refilled rather than replaced, and the combined list holds houses first,
	            // then planets.
	            this.progHouses.clear();
	            this.progPlanets.clear();
	            progPlanetsAndHouses.clear();
	            this.progHouses.addAll(progHouses);
	            this.progPlanets.addAll(progPlanets);
	            progPlanetsAndHouses.addAll(progHouses);
	            progPlanetsAndHouses.addAll(progPlanets);
		}
}
