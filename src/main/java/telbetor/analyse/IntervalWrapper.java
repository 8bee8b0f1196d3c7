package telbetor.analyse;

import telbetor.PlanetDegree;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.joda.time.Interval;

/**
 * Wraps a time interval with the house keys and events that produced it, for merging and display.
 * Wrappers sort by interval start, and equality depends on id when both have one set, otherwise on
 * the interval and the key set.
 */
public class IntervalWrapper implements Comparable<IntervalWrapper> {
    private static SimpleDateFormat format = new SimpleDateFormat("yy-MMM-dd");

    /**
     * Filled by Feature.processTree and checked with FeatureMatchCriteria.progMatch after merging.
     */
    public HashSet<String> mergedKeys = new HashSet<>();

    public List<EventInterval> eventList = new ArrayList<>();

    public Interval interval;

    public boolean merged = false;

    /**
     * Left at -1 means no id, and equals then falls back to comparing interval and keys.
     */
    public int id = -1;

    public PlanetDegree pd1 = null, pd2 = null;

    @Override
    public int compareTo(IntervalWrapper o) {

        return interval.getStart().compareTo(o.interval.getStart());
    }

    @Override
    public int hashCode() {

        // Hashes the interval only, so wrappers that equals compares by interval and keys land in
        // the same bucket.
        return interval.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        IntervalWrapper other = (IntervalWrapper) obj;

        if (id != -1 && other.id != -1) {
            if (id == other.id) {
                return true;
            }
        }

        // equal when both intervals and merged keys are the same
        boolean equal = true;
        // Equal sizes plus every key of this found in the other means the two key sets are the
        // same.
        if (this.interval.equals(other.interval)) {
            if (this.mergedKeys.size() == other.mergedKeys.size()) {
                for (String key : this.mergedKeys) {
                    if (!other.mergedKeys.contains(key)) {
                        equal = false;
                        break;
                    }
                }
            } else {
                equal = false;
            }
        } else {
            equal = false;
        }
        return equal;
    }

    public String toString() {
        return mergedKeys.toString() + format.format(interval.getStartMillis()) + " " + format.format(interval.getEndMillis());
    }

    /**
     * Needs pd1 and pd2 set; both default to null.
     */
    public String toUIString() {
        return Util.getPlanetName(pd1.getName()) + " : " +
                Util.getPlanetName(pd2.getName()) + " |" +
                getIntervalStr(interval) + "|";
    }

    private String getIntervalStr(Interval interval) {
        return format.format(interval.getStartMillis()) + " " + format.format(interval.getEndMillis());
    }

}
