/*
 * Shows EventsTableModel rows in a table with a row sorter whose From and To columns compare by
 * date instead of by text.
 */
package telbetor.gui.eventstable;

import telbetor.analyse.Util;

import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

/**
 * A sortable table of events; the dates sort by time.
 */
public class EventsTable3 extends JTable {
	private EventsTableModel model = new EventsTableModel();

	public EventsTable3() {
		setModel(model);
		setFont(Util.astroFont);
		setRowHeight(20);
		TableRowSorter<EventsTableModel> sorter = new TableRowSorter<EventsTableModel>(model);
		// Turns dd.MM.yyyy into yyyyMMdd so that text order is date order: 05.03.1990 becomes
		// 19900305 and sorts before 01.01.1991.
		Comparator<String> byDate = Comparator.comparing((String s) -> s.substring(6) + s.substring(3, 5) + s.substring(0, 2));
		sorter.setComparator(0, byDate);
		sorter.setComparator(1, byDate);
		setRowSorter(sorter);
	}

	public EventsTableModel getEvModel() {
		return model;
	}
}
