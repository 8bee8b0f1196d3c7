/*
 * Tests the interval merging in TimeUtil. Plain intervals and wrappers are joined when they
 * overlap and kept apart when they only touch. Overlapping keyed intervals are split at every
 * boundary, and events are merged per planet pair. Per-planet ingress intervals are normalised
 * into pieces, each carrying the ingresses active in it. EventInterval ordering must be consistent
 * for equal starts.
 */
package telbetor.analyse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.PlanetDegree;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.joda.time.Interval;
import org.junit.jupiter.api.Test;

class TimeUtilTest {

	/**
	 * The first body sits at degree 10 with the given flag; the second is natal at 20.
	 */
	static EventInterval event(int p1, int dyn1, int p2, long start, long end) {
		EventInterval ei = new EventInterval();
		ei.pd1 = new PlanetDegree(p1, 10, dyn1);
		ei.pd2 = new PlanetDegree(p2, 20, 0);
		ei.interval = new Interval(start, end);
		return ei;
	}

	@Test
	void mergeIntervalsJoinsOverlaps() {
		// Unsorted input: [1,5] and [3,8] merge to [1,8], while [10,12] stays apart.
		List<Interval> list = new ArrayList<Interval>(Arrays.asList(new Interval(10, 12), new Interval(3, 8), new Interval(1, 5)));
		assertEquals(Arrays.asList(new Interval(1, 8), new Interval(10, 12)), TimeUtil.mergeIntervals(list));
		// abutting intervals stay apart
		assertEquals(2, TimeUtil.mergeIntervals(new ArrayList<Interval>(Arrays.asList(new Interval(1, 3), new Interval(3, 5)))).size());
		// only the second and third overlap
		list = new ArrayList<Interval>(Arrays.asList(new Interval(1, 2), new Interval(3, 6), new Interval(5, 8), new Interval(9, 10)));
		assertEquals(Arrays.asList(new Interval(1, 2), new Interval(3, 8), new Interval(9, 10)), TimeUtil.mergeIntervals(list));
		List<IntervalWrapper> wrappers = new ArrayList<IntervalWrapper>();
		// list still holds the four original intervals, so each wrapper is keyed by its start.
		for (Interval i : list) {
			IntervalWrapper iw = new IntervalWrapper();
			iw.interval = i;
			iw.mergedKeys.add("k" + i.getStartMillis());
			wrappers.add(iw);
		}
		List<IntervalWrapper> merged = TimeUtil.mergeIntervalWrappers(wrappers);
		assertEquals(3, merged.size());
		// The merged middle wrapper carries the union of the keys of [3,6] and [5,8].
		assertEquals(Set.of("k3", "k5"), merged.get(1).mergedKeys);
	}

	@Test
	void performMergeSplitsIntoPieces() {
		ArrayListMultimap<String, Interval> input = ArrayListMultimap.create();
		input.put("A", new Interval(1, 5));
		input.put("B", new Interval(3, 8));
		// The boundaries 1, 3, 5 and 8 cut A [1,5] and B [3,8] into [1,3] for A, [3,5] for both
		// and [5,8] for B.
		ArrayListMultimap<Interval, String> out = new TimeUtil().performMerge(input);
		assertEquals(List.of("A"), out.get(new Interval(1, 3)));
		assertEquals(Set.of("A", "B"), Set.copyOf(out.get(new Interval(3, 5))));
		assertEquals(List.of("B"), out.get(new Interval(5, 8)));
		assertEquals(3, out.keySet().size());
	}

	@Test
	void mergeEventIntervalsByPair() {
		// Sun-Mars and Mars-Sun share the key "0-4", so [1,5] and [3,8] merge to [1,8]. The pair
		// with a flagged first body and the one pairing planet 2 with itself yield no key.
		List<EventInterval> events = Arrays.asList(event(0, 0, 4, 1, 5), event(4, 0, 0, 3, 8), event(1, 1, 4, 1, 9), event(2, 0, 2, 1, 9));
		ArrayListMultimap<String, Interval> out = TimeUtil.mergeEventIntervals(events);
		assertEquals(Set.of("0-4"), out.keySet());
		assertEquals(List.of(new Interval(1, 8)), out.get("0-4"));
	}

	@Test
	void normaliseIntervalMapAttachesIngresses() {
		IngressInterval a = new IngressInterval();
		a.planet = 0;
		a.sign = 2;
		a.interval = new Interval(1, 5);
		IngressInterval b = new IngressInterval();
		b.planet = 0;
		b.sign = 3;
		b.interval = new Interval(5, 9);
		IngressInterval c = new IngressInterval();
		c.planet = 1;
		c.interval = new Interval(7, 12);
		HashMultimap<Integer, IngressInterval> map = HashMultimap.create();
		map.put(0, a);
		map.put(0, b);
		map.put(1, c);
		// The boundaries 1, 5, 7, 9 and 12 give four pieces, each carrying the ingresses active in
		// it: b alone until c starts at 7, then both until b ends at 9.
		HashMultimap<Interval, Ingress> out = TimeUtil.normaliseIntervalMap(map);
		assertEquals(Set.of(a.getIngress()), out.get(new Interval(1, 5)));
		assertEquals(Set.of(b.getIngress()), out.get(new Interval(5, 7)));
		assertEquals(Set.of(b.getIngress(), c.getIngress()), out.get(new Interval(7, 9)));
		assertEquals(Set.of(c.getIngress()), out.get(new Interval(9, 12)));
	}

	@Test
	void eventsOfOneStartSortEitherWay() {
		EventInterval a = event(0, 0, 4, 1, 5), b = event(1, 0, 4, 1, 9);
		// Two events with the same start must still order consistently both ways and never compare
		// as equal.
		assertEquals(-Integer.signum(a.compareTo(b)), Integer.signum(b.compareTo(a)));
		assertTrue(a.compareTo(b) != 0);
	}
}
