/*
 * Holds one row of an events table, copied from an EventInterval, with the interval's start and
 * end turned into Calendars in the default time zone.
 */
package telbetor.gui.eventstable;

import telbetor.PlanetDegree;
import telbetor.analyse.EventInterval;

import java.util.Calendar;

import org.joda.time.Interval;

/**
 * One row of an events table: two objects, the event in glyphs and its time span.
 */
public class Event2 {
	public PlanetDegree pd1;
	public PlanetDegree pd2;
	public String type;
	public String text;
	private Calendar from;
	private Calendar to;

	public Event2(EventInterval ei) {
		pd1 = ei.pd1;
		pd2 = ei.pd2;
		type = ei.eventType;
		// The text leaves out the interval because the table shows the dates in their own columns.
		text = ei.toUIStringNoInterval();
		from = Calendar.getInstance();
		from.setTimeInMillis(ei.interval.getStartMillis());
		to = Calendar.getInstance();
		to.setTimeInMillis(ei.interval.getEndMillis());
	}

	public Event2(Event2 e) {
		pd1 = e.pd1;
		pd2 = e.pd2;
		type = e.type;
		text = e.text;
		// Clones the calendars so that changing the dates of one copy leaves the other unchanged;
		// the objects and strings are shared.
		from = (Calendar) e.from.clone();
		to = (Calendar) e.to.clone();
	}

	public Calendar getFrom() {
		return from;
	}

	public Calendar getTo() {
		return to;
	}

	public Interval getInterval() {
		// Joda's Interval rejects an end before the start, so from must not be moved past to.
		return new Interval(from.getTimeInMillis(), to.getTimeInMillis());
	}
}
