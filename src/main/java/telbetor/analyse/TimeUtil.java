/*
 * Turns collections of Joda intervals into merged or split lists. The static mergeIntervals and
 * mergeIntervalWrappers sort by start and fuse overlapping neighbours, repeating until a pass
 * changes nothing; mergeEventIntervals groups event intervals by point pair and feeds each group
 * to mergeIntervals. An instance splits overlaps instead: performMerge fills the newIntervals
 * field, mergeIntervals() repeatedly has computeMerge cut the first overlapping neighbour pair
 * into pieces carrying the union of keys, and the fields mergedIntervals1 and mergedIntervals2
 * hand the consumed pair back so it can be removed. normaliseIntervals and normaliseIntervalMap
 * cut the time line at every boundary and attach each piece to the ingresses covering it.
 */
package telbetor.analyse;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class TimeUtil {
	private static SimpleDateFormat format = new SimpleDateFormat("yy-MMM-dd");

	/**
	 * Sorts the caller's list in place and walks neighbour pairs. An overlapping pair becomes one
	 * interval: either the one that contains the other, or the span from the earlier start to the
	 * later end. The pass then recurses until no pair overlaps. Joda treats abutting intervals as
	 * not overlapping, so [1,5) and [5,8) stay separate. Example: [1,5),[3,8),[10,12) gives
	 * [1,8),[10,12) in the first pass, and the recursive pass changes nothing. Empty input returns
	 * an empty list.
	 */
	public static List<Interval> mergeIntervals(List<Interval> intervals) {
		boolean allOptimized = true;
		Collections.sort(intervals, intervalComparator); //sort on startdate
		List<Interval> newList = new ArrayList<Interval>();
		// Neighbours are compared in turn; the i++ below moves to the second element of the pair,
		// and a pair that does not overlap hands its second element on to the next pair.
		for (int i = 0; i < intervals.size(); i++) {
			Interval i1 = intervals.get(i);
			// The last element has no partner, so it is added alone; this also covers a
			// single-element list.
			if(i == (intervals.size()-1)){
				newList.add(i1);
				break;
			}
			i++; 
			Interval i2 = intervals.get(i);
			// Both members of an overlapping pair are consumed here, so a third interval that
			// overlaps the result is only handled by the recursive pass.
			if(i1.overlaps(i2)){
				allOptimized = false; //flag that at least one interval has been merged -> new collection will be created 
				if(i1.contains(i2)) newList.add(i1);
				else if(i2.contains(i1))newList.add(i2);
				else{ //else merge the two intervals
					DateTime start = (i1.getStartMillis() < i2.getStartMillis())?i1.getStart():i2.getStart();
					DateTime end = (i1.getEndMillis() > i2.getEndMillis())?i1.getEnd():i2.getEnd();
					Interval newIntvl = new Interval(start,end);
					newList.add(newIntvl);
				}
			}else{
				// The contains check skips an interval equal to one already collected, and i--
				// makes i2 the first member of the next pair.
				if(!newList.contains(i1)) newList.add(i1);
				i--;
			}
		}
		// Each pass with a merge turns two entries into one, so the list shrinks and the recursion
		// ends.
		if(!allOptimized) return mergeIntervals(newList); //new collection was created these need to be optimized again
		else {
			return newList;
		}
	}

	/**
	 * Uses the same pairing and recursion as mergeIntervals, but carries mergedKeys and eventList
	 * along. When one interval contains the other, the containing wrapper itself receives the
	 * other's keys and events, so the caller's objects are changed. A partial overlap instead
	 * yields a new wrapper holding both sets.
	 */
	public static List<IntervalWrapper> mergeIntervalWrappers(List<IntervalWrapper> intervals) {
		boolean allOptimized = true;
		Collections.sort(intervals, intervalWrapperComparator); //sort on startdate
		List<IntervalWrapper> newList = new ArrayList<IntervalWrapper>();
		for (int i = 0; i < intervals.size(); i++) {
			IntervalWrapper i1 = intervals.get(i);
			if(i == (intervals.size()-1)){
				newList.add(i1);
				break;
			}
			i++; 
			IntervalWrapper i2 = intervals.get(i);
			if(i1.interval.overlaps(i2.interval)){
				allOptimized = false; //flag that at least one interval has been merged -> new collection will be created 
				if(i1.interval.contains(i2.interval)){
					newList.add(i1);
					i1.mergedKeys.addAll(i2.mergedKeys);
					i1.eventList.addAll(i2.eventList);
				}else if(i2.interval.contains(i1.interval)){
					newList.add(i2);
					i2.mergedKeys.addAll(i1.mergedKeys);
					i2.eventList.addAll(i1.eventList);
				}else{ //else merge the two intervals
					DateTime start = (i1.interval.getStartMillis() < i2.interval.getStartMillis())?i1.interval.getStart():i2.interval.getStart();
					DateTime end = (i1.interval.getEndMillis() > i2.interval.getEndMillis())?i1.interval.getEnd():i2.interval.getEnd();
					Interval newIntvl = new Interval(start,end);
					IntervalWrapper newWrapper = new IntervalWrapper();
					newWrapper.interval = newIntvl;
					newWrapper.mergedKeys.addAll(i1.mergedKeys);
					newWrapper.mergedKeys.addAll(i2.mergedKeys);
					newWrapper.eventList.addAll(i1.eventList);
					newWrapper.eventList.addAll(i2.eventList);
					newList.add(newWrapper);
				}
			}else{
				if(!newList.contains(i1)) newList.add(i1);
				i--;
			}
		}
		if(!allOptimized) return mergeIntervalWrappers(newList); //new collection was created these need to be optimized again
		else {
			return newList;
		}
	}

	/**
	 * Working state for performMerge. newIntervals holds the current pieces. computeMerge records
	 * in mergedIntervals1 and mergedIntervals2 the two inputs it consumed, so that
	 * mergeIntervals() can remove them. performMerge clears all three first, so each run replaces
	 * the previous state.
	 */
	private List<IntervalWrapper> mergedIntervals1 = new ArrayList<IntervalWrapper>();
	private List<IntervalWrapper> mergedIntervals2 = new ArrayList<IntervalWrapper>();
	private List<IntervalWrapper> newIntervals = new ArrayList<IntervalWrapper>();
	/**
	 * Wraps every (key, interval) entry in its own wrapper with one key and a running id.
	 * mergeIntervals() then splits all overlaps into pieces, and each piece is returned mapped to
	 * the keys covering it. Example: A=[1,5) and B=[3,8) give [1,3)->A, [3,5)->A,B and [5,8)->B.
	 */
	public ArrayListMultimap<Interval,String> performMerge(ArrayListMultimap<String, Interval> intervals){
		mergedIntervals1.clear();
		mergedIntervals2.clear();
		newIntervals.clear();
		int counter = 0;
		for(String key: intervals.keySet()){
			List<Interval> intList = intervals.get(key);
			for(Interval i: intList){
				IntervalWrapper iw = new IntervalWrapper();
				iw.interval = i;
				iw.mergedKeys.add(key);
				iw.id = counter++;
				newIntervals.add(iw);
			}
		}
		Collections.sort(newIntervals,intervalWrapperComparator);
		mergeIntervals();
		ArrayListMultimap<Interval,String> output = ArrayListMultimap.create();
		for(IntervalWrapper i: newIntervals){
			// Pieces equal in value fall under the same multimap key, so their key lists are
			// appended together.
			output.putAll(i.interval, i.mergedKeys);
		}
		return output;
	}

	/**
	 * Scans the sorted list for the first wrapper, not yet flagged merged, whose right neighbour
	 * overlaps it. A wrapper found not to overlap its neighbour is flagged so later scans skip it.
	 * On a hit, the two consumed wrappers are replaced by computeMerge's pieces, and the list is
	 * resorted, deduplicated and scanned again recursively. It stops when a full scan finds no
	 * overlapping pair.
	 */
	public void mergeIntervals(){
		Collections.sort(newIntervals,intervalWrapperComparator);
		List<IntervalWrapper> merged = null;
		for(int i=0;i<newIntervals.size();i++){
			if(!newIntervals.get(i).merged){
				IntervalWrapper one = newIntervals.get(i);
				if(i+1 < newIntervals.size()){
					IntervalWrapper two = newIntervals.get(i+1);
					merged = computeMerge(one,two);
					// computeMerge returns null only when the pair does not overlap, so a non-null
					// list means the pair was split.
					if(merged != null) break;
					else one.merged = true;
				}
			}
		}
		if(merged != null){
			// Removal relies on mergedIntervals1 and mergedIntervals2 still holding the pair from
			// the last computeMerge call, so no other computeMerge call may come between the loop
			// and here.
			newIntervals.removeAll(mergedIntervals1);
			newIntervals.removeAll(mergedIntervals2);
			newIntervals.addAll(merged);
			Collections.sort(newIntervals,intervalWrapperComparator);
			removeDuplicates(newIntervals);
			mergeIntervals();
		}
	}

	/**
	 * Splits an overlapping pair into pieces, each carrying the keys of every input that covers
	 * it; returns null when the pair does not overlap. The list returned is a local one, separate
	 * from the newIntervals field it shadows.
	 */
	private List<IntervalWrapper> computeMerge(IntervalWrapper interval1, IntervalWrapper interval2){
		mergedIntervals1.clear();
		mergedIntervals2.clear();
		List<IntervalWrapper> newIntervals = new ArrayList<IntervalWrapper>();
		if(interval1.interval.overlaps(interval2.interval)){
			// Equal intervals become one new wrapper carrying both key sets.
			if(interval1.interval.equals(interval2.interval)){
				IntervalWrapper ei1 = new IntervalWrapper();
				ei1.interval = new Interval(interval1.interval.getStart(),interval1.interval.getEnd());			
				ei1.mergedKeys.addAll(interval1.mergedKeys);
				ei1.mergedKeys.addAll(interval2.mergedKeys);
				mergedIntervals1.add(interval1);
				mergedIntervals2.add(interval2);
				newIntervals.add(ei1);
			}else{
				Interval overlap = interval1.interval.overlap(interval2.interval); 
				//if overlap is one of the two intervals
				if(overlap.equals(interval1.interval) && edge(interval1.interval, interval2.interval)){
					IntervalWrapper ei1 = new IntervalWrapper();
					ei1.interval = overlap;
					ei1.mergedKeys.addAll(interval1.mergedKeys);					
					ei1.mergedKeys.addAll(interval2.mergedKeys);
					IntervalWrapper ei2 = computeNonOverlapEdge(interval2, overlap);
					if(ei2 != null) newIntervals.add(ei2);
					mergedIntervals1.add(interval1);
					mergedIntervals2.add(interval2);

					newIntervals.add(ei1);
				}else if(overlap.equals(interval2.interval) && edge(interval1.interval, interval2.interval)){
					IntervalWrapper ei1 = new IntervalWrapper();
					ei1.interval = overlap;
					ei1.mergedKeys.addAll(interval1.mergedKeys);					
					ei1.mergedKeys.addAll(interval2.mergedKeys);
					IntervalWrapper ei2 = computeNonOverlapEdge(interval1, overlap);
					if(ei2 != null) newIntervals.add(ei2);
					mergedIntervals1.add(interval1);
					mergedIntervals2.add(interval2);

					newIntervals.add(ei1);
				} else if(interval1.interval.contains(interval2.interval)){ 
					Interval intr1 = new Interval(interval1.interval.getStart(),interval2.interval.getStart());
					Interval intr2 = new Interval(interval2.interval.getStart(),interval2.interval.getEnd());
					Interval intr3 = new Interval(interval2.interval.getEnd(),interval1.interval.getEnd());
					IntervalWrapper ei1 = new IntervalWrapper();
					ei1.interval = intr1;
					ei1.mergedKeys.addAll(interval1.mergedKeys);					
					IntervalWrapper ei2 = new IntervalWrapper();
					ei2.interval = intr2;
					ei2.mergedKeys.addAll(interval1.mergedKeys);					
					ei2.mergedKeys.addAll(interval2.mergedKeys);
					IntervalWrapper ei3 = new IntervalWrapper();
					ei3.interval = intr3;
					ei3.mergedKeys.addAll(interval1.mergedKeys);					

					newIntervals.add(ei1);
					newIntervals.add(ei2);
					newIntervals.add(ei3);
					mergedIntervals1.add(interval1);
					mergedIntervals2.add(interval2);
				}else if(interval2.interval.contains(interval1.interval)){ 
					Interval intr1 = new Interval(interval2.interval.getStart(),interval1.interval.getStart());
					Interval intr2 = new Interval(interval1.interval.getStart(),interval1.interval.getEnd());
					Interval intr3 = new Interval(interval1.interval.getEnd(),interval2.interval.getEnd());
					IntervalWrapper ei1 = new IntervalWrapper();
					ei1.interval = intr1;
					// Mirror of the branch above. Here the first two pieces are flagged merged, so
					// later scans in mergeIntervals() never take them as the left member of a
					// pair; the right piece stays eligible.
					ei1.merged = true;
					ei1.mergedKeys.addAll(interval2.mergedKeys);					
					IntervalWrapper ei2 = new IntervalWrapper();
					ei2.interval = intr2;
					ei2.merged = true;
					ei2.mergedKeys.addAll(interval1.mergedKeys);	
					ei2.mergedKeys.addAll(interval2.mergedKeys);
					IntervalWrapper ei3 = new IntervalWrapper();
					ei3.interval = intr3;
					ei3.merged = false;
					ei3.mergedKeys.addAll(interval2.mergedKeys);					

					newIntervals.add(ei1);
					newIntervals.add(ei2);
					newIntervals.add(ei3);
					mergedIntervals1.add(interval1);
					mergedIntervals2.add(interval2);
				}else{
					// Partial overlap. Example: [1,5) and [3,8) give the overlap [3,5) with both
					// keys, [1,3) with interval1's keys and [5,8) with interval2's keys.
					IntervalWrapper ei1 = new IntervalWrapper();
					ei1.interval = overlap;
					ei1.mergedKeys.addAll(interval1.mergedKeys);					
					ei1.mergedKeys.addAll(interval2.mergedKeys);

					IntervalWrapper ei2 = computeNonOverlap(interval1, overlap);
					IntervalWrapper ei3 = computeNonOverlap(interval2, overlap);
					if(ei2 != null) newIntervals.add(ei2);	
					if(ei3 != null) newIntervals.add(ei3);
					mergedIntervals1.add(interval1);
					mergedIntervals2.add(interval2);

					newIntervals.add(ei1);

				}
			}
			return newIntervals;
		}
		return null;
	}

	/**
	 * True when the intervals share their start millis or their end millis.
	 */
	private boolean edge(Interval interval1, Interval interval2){
		if(interval1.getStartMillis() == interval2.getStartMillis() || interval1.getEndMillis() == interval2.getEndMillis()) return true;
		else return false;
	}

	/**
	 * Returns the part of the wrapper's interval outside an overlap that shares one of its
	 * boundaries, keeping the wrapper's keys. Overlap [1,5) in [1,8) gives [5,8); overlap [3,8) in
	 * [1,8) gives [1,3). Returns null when the overlap touches neither boundary.
	 */
	private IntervalWrapper computeNonOverlapEdge(IntervalWrapper intvwrap, Interval overlap){
		if(overlap.getStartMillis() == intvwrap.interval.getStartMillis()){
			IntervalWrapper ei2 = new IntervalWrapper();
			ei2.mergedKeys.addAll(intvwrap.mergedKeys);
			ei2.interval = new Interval(overlap.getEndMillis(),intvwrap.interval.getEndMillis());
			return ei2;
		} else if(overlap.getEndMillis() == intvwrap.interval.getEndMillis()){
			IntervalWrapper ei2 = new IntervalWrapper();
			ei2.mergedKeys.addAll(intvwrap.mergedKeys);
			ei2.interval = new Interval(intvwrap.interval.getStartMillis(),overlap.getStartMillis());
			return ei2;
		}
		return null;
	}

	/**
	 * Returns the remainder on the side the overlap does not cover. If the overlap starts after
	 * the wrapper, that is the left part up to the overlap start; otherwise it is the right part
	 * from the overlap end. With overlap [3,5), [1,5) gives [1,3) and [3,8) gives [5,8).
	 */
	private IntervalWrapper computeNonOverlap(IntervalWrapper intvwrap, Interval overlap){
		if(overlap.getStartMillis() > intvwrap.interval.getStartMillis()){
			IntervalWrapper ei2 = new IntervalWrapper();
			ei2.mergedKeys.addAll(intvwrap.mergedKeys);
			ei2.interval = new Interval(intvwrap.interval.getStartMillis(),overlap.getStartMillis());
			return ei2;
		}else if(overlap.getStartMillis() <= intvwrap.interval.getStartMillis()){
			IntervalWrapper ei2 = new IntervalWrapper();
			ei2.mergedKeys.addAll(intvwrap.mergedKeys);
			ei2.interval = new Interval(overlap.getEndMillis(),intvwrap.interval.getEndMillis());
			return ei2;
		}
		return null;
	}

	/**
	 * Removes every element that has an equal element later in the list, so only the last of each
	 * group of equals survives: [a,b,a] becomes [b,a]. Each step scans the list twice, so the cost
	 * grows with the square of the size.
	 */
	public static void removeDuplicates(List<IntervalWrapper> intervals) {
		Iterator<IntervalWrapper> iterator = intervals.iterator();
		while(iterator.hasNext()){
			IntervalWrapper intvl = iterator.next();
			int ind1 = intervals.indexOf(intvl);
			int ind2 = intervals.lastIndexOf(intvl);
			if(ind1 != ind2) {
				iterator.remove();
			}
		}
	}
	/**
	 * Same as removeDuplicates for plain Joda intervals, which are equal when start, end and
	 * chronology match.
	 */
	public static void removeDuplicateIntervals(List<Interval> intervals) {
		Iterator<Interval> iterator = intervals.iterator();
		while(iterator.hasNext()){
			Interval intvl = iterator.next();
			int ind1 = intervals.indexOf(intvl);
			int ind2 = intervals.lastIndexOf(intvl);
			if(ind1 != ind2) {
				iterator.remove();
			}
		}
	}
	/**
	 * Orders by start only; Collections.sort is stable, so entries with equal starts keep their
	 * previous relative order.
	 */
	public static Comparator<IntervalWrapper> intervalWrapperComparator = new Comparator<IntervalWrapper>() {
		@Override
		public int compare(IntervalWrapper x, IntervalWrapper y) {
			return x.interval.getStart().compareTo(y.interval.getStart());
		}
	};
	public static Comparator<Interval> intervalComparator = new Comparator<Interval>() {
		@Override
		public int compare(Interval o1, Interval o2) {
			return o1.getStart().compareTo(o2.getStart());
		}
	};
	public static Comparator<EventInterval> eventIntervalComparator = new Comparator<EventInterval>() {
		@Override
		public int compare(EventInterval o1, EventInterval o2) {
			return o1.interval.getStart().compareTo(o2.interval.getStart());
		}
	};

	/**
	 * Groups event intervals by the unordered pair of point names, skipping any event where either
	 * side is a progressed moon, then merges each group with mergeIntervals. The first order seen
	 * fixes the key: an A/B event followed by a B/A event both land under "A-B".
	 */
	public static ArrayListMultimap<String, Interval> mergeEventIntervals(Collection<EventInterval> resultList) {
		ArrayListMultimap<String, EventInterval> inputMap = ArrayListMultimap.<String, EventInterval>create();
		ArrayListMultimap<String, Interval> outputMap = ArrayListMultimap.<String, Interval>create();
		for(EventInterval ei: resultList){
			if(!ei.pd1.isProgressedMoon() && !ei.pd2.isProgressedMoon() && ei.pd1.getName()!= ei.pd2.getName()){
				String key1 = ei.pd1.getName()+"-"+ei.pd2.getName();
				String key2 = ei.pd2.getName()+"-"+ei.pd1.getName();
				if(inputMap.keySet().contains(key2)) inputMap.put(key2, ei);
				else inputMap.put(key1, ei);
			}
		}
		for(String key: inputMap.keySet()){
			List<EventInterval> list1 = inputMap.get(key);
			List<Interval> list2 = new ArrayList<Interval>();
			for(EventInterval ei:list1){
				list2.add(ei.interval);
			}
			// Each group is merged through a fresh list, so the sort inside mergeIntervals leaves
			// inputMap untouched.
			outputMap.putAll(key, TimeUtil.mergeIntervals(list2));
		}
		return outputMap;
	}

	/**
	 * Collects the distinct start and end millis, sorts them together and pairs each value with
	 * the next. Example: [1,5) and [3,8) give 1,3,5,8, so [1,3), [3,5) and [5,8).
	 */
	public static List<Interval> normaliseIntervals(List<IngressInterval> intervals) {
		HashSet<Long> startSet = new HashSet<Long>();
		HashSet<Long> endSet = new HashSet<Long>();
		for(IngressInterval i: intervals){
			startSet.add(i.interval.getStartMillis());
			endSet.add(i.interval.getEndMillis());
		}
		List<Long> sortedList = new ArrayList<Long>();
		sortedList.addAll(startSet);
		// Removing the starts from the ends keeps each boundary value once. With fewer than two
		// distinct values, the loop below produces nothing.
		endSet.removeAll(startSet);
		sortedList.addAll(endSet);
		Collections.sort(sortedList);

		ArrayList<Interval> outputList = new ArrayList<Interval>();
		// Gaps between input intervals also become pieces: [1,3) and [5,8) give [1,3), [3,5) and
		// [5,8).
		for(int i=0;i<sortedList.size()-1;i++){
			Interval interval = new Interval(sortedList.get(i).longValue(),sortedList.get(i+1).longValue());
			outputList.add(interval);
		}		

		return outputList;
	}
	/**
	 * Cuts all intervals in the map at every boundary, then maps each piece to the ingress of
	 * every input interval that covers it. Pieces lying in a gap are covered by nothing and get no
	 * entry. HashMultimap keeps one copy of a repeated (piece, ingress) pair. The work grows with
	 * the number of pieces times the number of input intervals.
	 */
	public static HashMultimap<Interval,Ingress> normaliseIntervalMap(HashMultimap<Integer,IngressInterval> intervalMap) {
		HashMultimap<Interval, Ingress> normalisedMap = HashMultimap.create();

		List<Interval> normalised = normaliseIntervals(new ArrayList<IngressInterval>(intervalMap.values()));
		for(Interval normalisedInterval: normalised){
			for(int key: intervalMap.keySet()){
				for(IngressInterval i: intervalMap.get(key)){
					if(i.interval.contains(normalisedInterval) || i.interval.equals(normalisedInterval)){
						normalisedMap.put(normalisedInterval,i.getIngress());
					}
				}
			}
		}
		return normalisedMap;
	}
	
}
