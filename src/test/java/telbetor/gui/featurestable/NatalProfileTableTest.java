/*
 * Checks the natal profile table. It shows one row per house ruler, drawing the feature as glyphs
 * and the house and ruler inputs as two lists inside each row. It sets row heights from the number
 * of input lines and refills itself when another chart's data arrives. A final test checks that a
 * CopyableList copies its selected items to the system clipboard.
 */
package telbetor.gui.featurestable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.Charts;
import telbetor.gui.CopyableList;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class NatalProfileTableTest {

	/**
	 * Builds a table from a stored chart; latitude, longitude and offset are passed as zero
	 * because only the chart data is used.
	 */
	static NatalProfileTable table(String name) throws Exception {
		Charts c = Charts.load(name);
		NatalProfileTable table = new NatalProfileTable();
		table.onNatalDataChange(name, c.birth, 0, 0, 0, c.pfd, c.houses, c.planets);
		return table;
	}

	@Test
	void oneRowPerHouseRulerDrawnInGlyphs() throws Exception {
		NatalProfileTable table = table("Sample Person");
		// The sample chart gives 14 rows.
		assertEquals(14, table.getRowCount());
		// row 11: the Mc in Gemini, ruled by Mercury in Cancer, ruled by the Moon
		assertEquals("\u2169\u263F\u263D", table.getValueAt(11, 0));
		String inputs = (String) table.getValueAt(11, 1);
		// Exactly one '|' separates the house inputs from the ruler inputs.
		assertEquals(inputs.indexOf('|'), inputs.lastIndexOf('|'));

		JComponent feature = (JComponent) table.prepareRenderer(table.getCellRenderer(11, 0), 11, 0);
		assertEquals("Mc - Mer", feature.getToolTipText());
		assertEquals(1, ((JList<?>) feature).getModel().getSize());
		// six house inputs and four ruler inputs, each in two lines of three: two lines and a spare
		JPanel lists = (JPanel) table.prepareRenderer(table.getCellRenderer(11, 1), 11, 1);
		assertEquals(2, ((JList<?>) lists.getComponent(0)).getModel().getSize());
		assertEquals(2, ((JList<?>) lists.getComponent(1)).getModel().getSize());
		// Two lines of inputs give a row height of 48.
		assertEquals(48, table.getRowHeight(11));
		assertEquals("Mc - Mer", lists.getToolTipText());
	}

	@Test
	void anotherChartRefillsIt() throws Exception {
		NatalProfileTable table = table("Sample Person");
		Object first = table.getValueAt(0, 0);
		Charts c = Charts.load("Ada Example");
		table.onNatalDataChange("Ada Example", c.birth, 0, 0, 0, c.pfd, c.houses, c.planets);
		assertNotEquals(first, table.getValueAt(0, 0));
		// The other chart gives at least 12 rows.
		assertTrue(table.getRowCount() >= 12);
	}

	@Test
	void copyableListCopiesItsSelection() throws Exception {
		DefaultListModel<String> model = new DefaultListModel<String>();
		model.addElement("one");
		model.addElement("two");
		model.addElement("three");
		CopyableList<String> list = new CopyableList<String>(model);
		list.setSelectedIndices(new int[] { 0, 2 });
		// Rows 0 and 2 land on the system clipboard joined by a newline, without a trailing one;
		// this needs a real, non-headless clipboard.
		assertEquals("one\nthree", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}
