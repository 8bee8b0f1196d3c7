/*
 * A JXTreeTable in the astrology font with a hidden root; each setModel swaps the model, widens
 * the feature column and expands every row.
 */
package telbetor.features.table;

import telbetor.analyse.Util;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The tree table of the Features window, shown expanded.
 */
public class FeatureTreeTable extends JXTreeTable {

	public FeatureTreeTable(FeatureDataModel model) {
		super(model);
		setFont(Util.astroFont);
		setRowHeight(20);
		setRootVisible(false);
	}

	public void setModel(FeatureDataModel model) {
		setTreeTableModel(model);
		getColumnModel().getColumn(0).setPreferredWidth(120);
		expandAll();
	}
}
