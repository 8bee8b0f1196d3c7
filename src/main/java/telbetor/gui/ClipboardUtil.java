/*
 * Keeps one notes file per horoscope open in a static writer. setHoroscopeName closes the previous
 * file and reopens resources/analysis/<name>_notes.txt with its old text, and addToClipboard then
 * appends one line per selected feature.
 */
package telbetor.gui;

import telbetor.analyse.Feature;
import telbetor.gui.eventstable.Event2;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;

public class ClipboardUtil {

	public static StringSelection stringSelection = new StringSelection("");
	public static Clipboard clipboard = Toolkit.getDefaultToolkit()
			.getSystemClipboard();
	
    private static final String directory = "resources/analysis/";
    private static PrintWriter writer;
    private static StringBuffer fileText = new StringBuffer();

    
	/**
	 * setHoroscopeName must have run first, since writer starts null; flushing each line keeps the
	 * file current while the writer stays open.
	 */
	public static void addToClipboard(Feature f) {
        writer.println("Selected Feature: "+f.toString());
        writer.flush();
	}

	public static void addActivationAndCatchment(Feature f, Event2 evt) {
	}
	
	public static void addRulerOccupantToClipboard(Feature f, Event2 evt) {
	}

	public static void addRulerAspectToClipboard(Feature f, Event2 evt) {
	}

	public static void addHouseOccupantToClipboard(Feature f, Event2 evt) {
	}

	public static void addHouseAspectToClipboard(Feature f, Event2 evt) {
	}

	/**
	 * Closes the previous chart's file and opens name_notes.txt. An existing file is read in full
	 * first, because the PrintWriter below truncates it.
	 */
	public static void setHoroscopeName(String horoscopeName) {
		
		if(writer != null) writer.close();
		try {
			File f = new File(directory+horoscopeName+"_notes.txt");
			// Reset for each chart so that text read from the previous file is not carried into
			// this one.
			fileText = new StringBuffer();
			if(f.exists()){
				BufferedReader reader = new BufferedReader(new FileReader(f));
		        String txt = reader.readLine();
		        while (txt != null) {
		        	// readLine strips line terminators, so each one is restored as a newline.
		        	// println then rewrites the saved text and adds one more line separator, so a
		        	// file holding two lines gains an empty line each time it is reopened.
		        	fileText.append(txt+"\n");
		        	txt = reader.readLine();
		        } 
		        reader.close();
			}else{
				f.createNewFile();
			}
			writer = new PrintWriter(f);
	        writer.println(fileText);
	        writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}
	
	
}
