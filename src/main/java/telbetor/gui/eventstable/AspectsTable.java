/*
 * Shows a list of TransitAspect as a four-column table: the first object, the aspect name, the
 * second object and the orb.
 */
package telbetor.gui.eventstable;

import telbetor.AspectName;
import telbetor.TransitAspect;
import telbetor.analyse.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Lists aspects: the two objects, the aspect and its orb.
 */
public class AspectsTable extends JTable {
	private static final String[] columns = { "Object", "Aspect", "Object", "Orb" };
	private List<TransitAspect> aspects = new ArrayList<TransitAspect>();

	/**
	 * Reads the current aspects field on every call, so replacing that list and firing a change is
	 * enough to refresh the view.
	 */
	private AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return aspects.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			TransitAspect ta = aspects.get(row);
			switch (column) {
			case 0:
				return Util.getPlanetName(ta.getTransitingPlanet().getName());
			case 1:
				return AspectName.getAspectNameString(ta.getAspectName());
			case 2:
				return Util.getPlanetName(ta.getAspectedPlanet().getName());
			default:
				// Column 3 and any higher index land here; Locale.ROOT gives a dot, so an orb of
				// 1.256 shows as 1.26.
				return String.format(Locale.ROOT, "%.2f", ta.getOrb());
			}
		}
	};

	public AspectsTable() {
		setModel(model);
		setFont(Util.astroFont);
		setRowHeight(20);
	}

	public void setAspects(List<TransitAspect> aspects) {
		// Copies the caller's list, so later changes to that list do not alter the rows until
		// setAspects is called again.
		this.aspects = new ArrayList<TransitAspect>(aspects);
		model.fireTableDataChanged();
	}
}
