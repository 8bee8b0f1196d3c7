/*
 * Builds and shows the main window: it reads horoscope lines and atlas cities from files under the
 * working directory into the data-entry panel, attaches a HighLighter to that panel's house
 * checkbox, and preselects a chart. The static flags test and databanktest choose which horoscope
 * file is read, so main or the constructor must set them before doInit runs. On close, the
 * horoscope panel's close runs before the process exits.
 */
package telbetor.gui;

import telbetor.City;
import telbetor.gui.eventstable.EventsPanel;
import telbetor.gui.featurestable.HighLighter;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class AnalyserFrame extends JFrame {

	public DataEntryPanel dataentryPanel;
	private static boolean databanktest = false;
	private static boolean test = false;
	String horoscopeName = "";
	
	 /**
	  * Sets the static databanktest flag before doInit, because doInit reads it through
	  * getHoroscopeFileName. Being static, the flag also carries over to later frames; a non-empty
	  * horoscopeName is the chart selected after loading.
	  */
	 public AnalyserFrame(boolean dbanktest, String horoscopeName) {
		 super();
		 databanktest = dbanktest;
		 this.horoscopeName = horoscopeName;
		 doInit();
	 }

	 public AnalyserFrame() {
		super();
		doInit();
	}

	/**
	 * Resolves against the absolute working directory. test is checked last, so with both flags
	 * set the test file wins, giving <dir>/resources/test-horoscopes.txt.
	 */
	private String getHoroscopeFileName() {
		String filename = "resources/horoscopes.txt";
		
		Path currentRelativePath = Paths.get("");
		String currentDir = currentRelativePath.toAbsolutePath().toString();
		try {
		 filename = currentDir+"/resources/horoscopes.txt";
		
		if (databanktest) {
			filename = currentDir+"/resources/databank/horoscopes.txt";
		}
		if (test) {
			filename = currentDir+"/resources/test-horoscopes.txt";
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filename;
	}

	private void doInit() {
		 JTabbedPane mainPanel = new JTabbedPane();
		HoroscopePanel p = new HoroscopePanel(this);
		dataentryPanel = p.dep;
		dataentryPanel.horoscopesFile = getHoroscopeFileName();
		ArrayList data = getHoroscopeData();
		dataentryPanel.loadHoroscopes(data);
		dataentryPanel.loadCities(getAtlasData());
		mainPanel.add("Horoscope", p);
		
		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		pane.setTopComponent(mainPanel);
        new EventsPanel();
	    pane.setDividerLocation(800);
	    
	    HighLighter hl = new HighLighter();
	    hl.hp = dataentryPanel.horoscopePanel;
	    hl.parentFrame = this;
	    dataentryPanel.highlighter = hl;
	    
	    hl.houseChk = dataentryPanel.houseCheck;
	    hl.houseChk.addItemListener(hl);
	    
		this.getContentPane().add(p);
		// With no requested name, the sample chart is chosen only outside test mode, and only if
		// some loaded line contains that text, since the check runs on the list's joined string
		// form.
		if (horoscopeName == "") {
			if (test == false && data.toString().contains("Sample Person")) p.selectItem("Sample Person");
		} else {
			p.selectItem(horoscopeName);
		}
		
	    pane.setOneTouchExpandable(true);
	    
		// Window listeners are notified before the default close operation, so p.close() finishes
		// before EXIT_ON_CLOSE ends the process.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				p.close();
			}
		});

		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				
				// SignPanel.reshape makes this one-shot: the first resize shrinks the height by
				// one pixel, so 750x630 becomes 750x629. Because the flag is set first, the resize
				// that setSize itself triggers does nothing.
				if (SignPanel.reshape == false) {
					SignPanel.reshape = true;
					
					Dimension d = e.getComponent().getSize();
					d.setSize(d.getWidth(), d.getHeight()-1);
					
					e.getComponent().setSize(d);
				}
			}
		});

		this.setTitle("SquareChart");
		
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setSize(750, 630);
		this.setVisible(true);
	}

	public static void main(String[] args) {
		 if (args.length > 0 && args[0].equalsIgnoreCase("databanktest")) {
			 databanktest = true;
		 }
		 if (args.length > 0 && args[0].equalsIgnoreCase("test")) {
			 test = true;
		 }
		 try {
			 UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 new AnalyserFrame();
	}

	/**
	 * Returns every line of the horoscope file unparsed; on a read error it prints the trace and
	 * returns the lines read so far, which is empty if the file could not be opened.
	 */
	@SuppressWarnings({"unchecked" })
	private ArrayList getHoroscopeData() {
		ArrayList data = new ArrayList();
		try {
			String filename = getHoroscopeFileName();
			InputStream is = new FileInputStream(new File(filename));
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bfr = new BufferedReader(isr);
			String line = bfr.readLine();
			while (line != null) {
				data.add(line);
				line = bfr.readLine();
			}
			bfr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Extracts city, latitude & longitude data from atlas.csv
	 */
	private ArrayList<City> getAtlasData() {
		// Resolved relative to the working directory, with one City per line; a failed read
		// returns the cities parsed before the error.
		ArrayList<City> data = new ArrayList<City>();
		try {
			String filename = "resources/atlas.csv";
			
			InputStream is = new FileInputStream(new File(filename));
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bfr = new BufferedReader(isr);
			String line = bfr.readLine();
			while (line != null) {
				data.add(City.parse(line));
				line = bfr.readLine();
			}
			bfr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}
	
}
