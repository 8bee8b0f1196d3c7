/*
 * Checks that ClipboardUtil writes a selected feature as the second line of a notes file under
 * resources/analysis named after the current horoscope. Setting the same name again keeps that
 * line, and switching to another name uses a separate file without it. Both files are removed in
 * finally, so each run starts with no notes.
 */
package telbetor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import telbetor.Charts;
import telbetor.analyse.Feature;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class ClipboardUtilTest {

	@Test
	void selectedFeaturesAreKeptPerChart() throws Exception {
		Charts c = Charts.load("Sample Person");
		Feature f = new Feature(1);
		f.planet = c.pfd.getPlanetByName(4);
		f.dispositee = c.pfd.getPlanetByName(2);
		Path file = Paths.get("resources/analysis/ClipboardUtilTest_notes.txt");
		Path other = Paths.get("resources/analysis/ClipboardUtilTestOther_notes.txt");
		// Deleting first means line index 1 can only come from this run's addToClipboard.
		Files.deleteIfExists(file);
		try {
			ClipboardUtil.setHoroscopeName("ClipboardUtilTest");
			ClipboardUtil.addToClipboard(f);
			String line = "Selected Feature: Mar - Mer   - Ari";
			assertEquals(line, Files.readAllLines(file).get(1));
			// Choosing the same chart again must not empty or rewrite its file.
			ClipboardUtil.setHoroscopeName("ClipboardUtilTest");
			assertEquals(line, Files.readAllLines(file).get(1));
			// a new chart's file starts empty
			ClipboardUtil.setHoroscopeName("ClipboardUtilTestOther");
			assertFalse(Files.readAllLines(other).contains(line));
		} finally {
			Files.deleteIfExists(file);
			Files.deleteIfExists(other);
		}
	}
}
