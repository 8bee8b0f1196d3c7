/*
 * Fills a two-column table from the natal data: one row for each house and each ruler of that
 * house's sign, holding a glyph string for the relation and the inputs from EvtsUtil. rows,
 * features and inputs are parallel lists filled in step, so index i in each belongs to the same
 * row. The constructor sets the cell renderers of both columns.
 */
package telbetor.gui.featurestable;

import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;
import telbetor.gui.HoroscopeDataChangeListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * One row per natal house and ruler of its sign: the feature (house, ruler and the ruler's own
 * rulers) and the inputs of house and ruler, in glyphs.
 */
public class NatalProfileTable extends JTable implements HoroscopeDataChangeListener {
	private ProfileModel model = new ProfileModel();

	public NatalProfileTable() {
		setModel(model);
		getColumnModel().getColumn(0).setCellRenderer(new FeatureRenderer());
		getColumnModel().getColumn(1).setCellRenderer(new DoubleFeatureRenderer());
	}

	/**
	 * Gives the renderer the row's house and ruler names as its tooltip.
	 */
	public static void identifyRow(Component c, TableModel m, int row) {
		// The cast needs the model to be this table's ProfileModel; hr[0] is the house and hr[1]
		// the ruler.
		int[] hr = ((ProfileModel) m).rows.get(row);
		((JComponent) c).setToolTipText(PlanetDegree.getPlanetNameString(hr[0]) + " - " + PlanetDegree.getPlanetNameString(hr[1]));
	}

	@Override
	public void onNatalDataChange(String name, Calendar birthDatetime, double latitude, double longitude, int timezone, ProfileData pfd,
			ArrayList<PlanetDegree> natalHouses, ArrayList<PlanetDegree> natalPlanets) {
		model.rows.clear();
		model.features.clear();
		model.inputs.clear();
		for (PlanetDegree h : natalHouses) {
			// A sign with two rulers gives its house two rows, one for each ruler.
			for (int r : Computations.getRulersList(h.getDegree())) {
				String feature = Util.getPlanetName(h.getName()) + Util.getPlanetName(r);
				// Appends the rulers of the sign the ruler stands in, so with one such ruler the
				// feature has three glyphs.
				for (int rr : Computations.getRulersList(pfd.getPlanetByName(r).getDegree())) {
					feature += Util.getPlanetName(rr);
				}
				model.rows.add(new int[] { h.getName(), r });
				model.features.add(feature);
				// The house inputs and the ruler inputs are joined with a bar.
				model.inputs.add(EvtsUtil.getHouseInputs(h.getName(), r, pfd) + "|" + EvtsUtil.getRulerInputs(r, pfd));
			}
		}
		model.fireTableDataChanged();
	}

	/**
	 * Left empty because the table depends only on natal data.
	 */
	@Override
	public void onProgressedDataChange(ArrayList<PlanetDegree> progressedHouses, ArrayList<PlanetDegree> progressedPlanets) {
	}

	private static class ProfileModel extends AbstractTableModel {
		List<int[]> rows = new ArrayList<int[]>();
		List<String> features = new ArrayList<String>();
		List<String> inputs = new ArrayList<String>();

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Feature" : "Inputs";
		}

		@Override
		public Object getValueAt(int row, int column) {
			return column == 0 ? features.get(row) : inputs.get(row);
		}
	}
}
