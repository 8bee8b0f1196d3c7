/*
 * Draws a table cell's feature glyphs in the astro font as a list with ten glyphs per line,
 * growing the row to fit and following the table's selection colour.
 */
package telbetor.gui.featurestable;

import telbetor.analyse.Util;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for the feature glyph list for JTable (NatalProfileTable)
 *
 */
public class FeatureRenderer extends JList<String> implements TableCellRenderer {
	FeatureRenderer() {
		setFont(Util.astroFont);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// After commas and spaces are removed, the lookbehind splits at every tenth character, so
		// 23 glyphs give three lines of 10, 10 and 3.
		setListData(value.toString().replace(",", "").replace(" ", "").split("(?<=\\G.{10})")); // grouped by ten characters
		// This allows 16 pixels per line plus one spare line, so three lines need 64.
		int requiredRowHeight = 16 * (this.getModel().getSize() + 1);

		// The row only ever grows here and is never shrunk.
		if (table.getRowHeight(row) < requiredRowHeight) {
			table.setRowHeight(row, requiredRowHeight);
		}
		if (isSelected) {
			setBackground(UIManager.getColor("Table.selectionBackground"));
		}
		else {
			setBackground(UIManager.getColor("Table.background"));
		}

		NatalProfileTable.identifyRow(this, table.getModel(), row);

		return this;
	}
}
