/*
 * Holds Event2 rows and shows the start date, the end date and the event text in three columns.
 */
package telbetor.gui.eventstable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of Event2: from, to and the event in glyphs.
 */
public class EventsTableModel extends AbstractTableModel {
	private static final String[] columns = { "From", "To", "Event" };
	/**
	 * Dates are formatted in the JVM's default time zone, in the dd.MM.yyyy pattern that
	 * EventsTable3 rearranges when sorting.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
	private List<Event2> data = new ArrayList<Event2>();

	public void clear() {
		data.clear();
		fireTableDataChanged();
	}

	public void addEvents(List<Event2> events) {
		data.addAll(events);
		fireTableDataChanged();
	}

	public List<Event2> getData() {
		// Returns the live list; a caller that changes it must fire a table event itself.
		return data;
	}

	@Override
	public int getRowCount() {
		return data.size();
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
		Event2 e = data.get(row);
		if (column == 0) {
			return format.format(e.getFrom().getTime());
		}
		if (column == 1) {
			return format.format(e.getTo().getTime());
		}
		// Column 2 and any higher index show the text.
		return e.text;
	}
}
