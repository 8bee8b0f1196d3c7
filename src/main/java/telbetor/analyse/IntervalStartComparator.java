/*
 * Orders event intervals by their start instant; equal starts compare as 0.
 */
package telbetor.analyse;

import java.util.Comparator;

class IntervalStartComparator implements Comparator<EventInterval> {
	@Override
	public int compare(EventInterval x, EventInterval y) {
		return x.interval.getStart().compareTo(y.interval.getStart());
	}
}
