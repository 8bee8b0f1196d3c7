/*
 * Models one pairing of a planet with its dispositee, works out the signs that would activate it
 * and the houses joined to it from a ProfileData, and matches it against candidate houses. Callers
 * set planet, dispositee and sign before calling computeSignsAndHouses, which fills
 * activationSigns and featureHouses. For progressions, computeProgRelations queries the occupancy
 * and ingress interval trees for a period. It records each matching event as an IntervalWrapper
 * clipped to that period, then merges the wrappers per house key and keeps only the merged
 * intervals that still pass FeatureMatchCriteria.progMatch.
 */
package telbetor.analyse;

import telbetor.Computations;
import telbetor.HouseWithRuler;
import telbetor.IntervalData;
import telbetor.IntervalTree;
import telbetor.PlanetDegree;
import telbetor.gui.eventstable.FeatureMatchCriteria;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.HashMultimap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Interval;

public class Feature implements Comparable<Feature> {

	public int id;
	/**
	 * The dispositor side of the pair; compareTo orders features by its name, and equals compares
	 * it together with dispositee.
	 */
	public PlanetDegree planet;
	public PlanetDegree dispositee;
	/**
	 * Filled by computeJoinedHouses and only ever appended to, so a second computeSignsAndHouses
	 * call adds the same houses again.
	 */
	public List<PlanetDegree> featureHouses = new ArrayList<PlanetDegree>();

	// sign is the sign occupied by the feature.
	public int sign;
	/**
	 * Keyed by planet name, so for each key only the last sign put by computeActivationSigns
	 * survives.
	 */
	public Map<Integer, Integer> activationSigns = new HashMap<Integer, Integer>();
	public Feature(int id) {
		this.id = id;
	}

	/**
	 * Returns an empty string until planet is set; once it is, dispositee must also be set,
	 * because its name is read without a check.
	 */
	public String toUIString() {
		if (planet == null) {
            return "";
        }
		String planetStr = "";
		String houseStr = "";

		String temp = Util.getPlanetName(dispositee.getName()) + " ";
		planetStr = planetStr + temp;

		for (PlanetDegree h : featureHouses) {
			String houseName = Util.getPlanetName(h.getName()) + " ";
			houseStr = houseStr + houseName;
		}

		return (Util.getPlanetName(planet.getName()) + " - " + planetStr + " " + houseStr);
	}

	/**
	 * Same layout as toUIString but with each planet's name string, and the occupied sign appended
	 * after a second dash.
	 */
	public String toString() {
		if (planet == null) {
			return "invalid";
		}

		String planetStr = "";
		String houseStr = "";

		String temp = dispositee.getPlanetNameString() + " ";
		planetStr = planetStr + temp;

		for (PlanetDegree dispositee : featureHouses) {
			String tempx = dispositee.getPlanetNameString() + " ";
			houseStr = houseStr + tempx;
		}

		String row = planet.getPlanetNameString() + " - " + planetStr + " " + houseStr + " - " + Computations.getSignName(sign);
		return row;
	}
    
    /**
     * True when the given name matches either side of the pair; it reads planet and dispositee
     * directly, so both must be set.
     */
    public boolean hasPlanet(int name) {
        if (this.planet.getName() == name) {
            return true;
        }
        if (this.dispositee.getName() == name) {
            return true;
        }
        return false;
    }

	/**
	 * Activation signs first, then houses; both steps read planet and dispositee, and the first
	 * also reads sign, so all three must be set beforehand.
	 */
	public void computeSignsAndHouses(ProfileData pfd) {
		computeActivationSigns();
		computeDispositeeHouses(pfd);
	}
	private void computeDispositeeHouses(ProfileData pfd) {
		computeJoinedHouses(pfd);
	}
	/**
	 * Takes the houses owned by the dispositor and then those owned by the dispositee, and keeps
	 * each house that joins either planet; if both sides are the same planet, one list is scanned
	 * twice.
	 */
	private void computeJoinedHouses(ProfileData pfd) {
		List<PlanetDegree> ownedHouses = pfd.getOwnedHouses(planet);
		for (PlanetDegree h : ownedHouses) {
			// join, dispositor to dispositees ruled houses
			if (pfd.join(h.getName(), planet.getName(), false) || pfd.join(h.getName(), dispositee.getName(), false)) {
				featureHouses.add(h);
			}
		}
		List<PlanetDegree> ownedHousesDispo = pfd.getOwnedHouses(dispositee);
		for (PlanetDegree h : ownedHousesDispo) {
			// join, dispositor to dispositees ruled houses
			if (pfd.join(h.getName(), planet.getName(), false) || pfd.join(h.getName(), dispositee.getName(), false)) {
				featureHouses.add(h);
			}
		}
	}
	/**
	 * For example, if the dispositor rules signs {a, b} and the feature occupies a, only b is
	 * stored, under the dispositee's name.
	 */
	private void computeActivationSigns() {
		int[] signs = Computations.getSignsForRuler(planet.getName());
		for (int s : signs) {
			if (s != sign) {
				activationSigns.put(dispositee.getName(), s);
			}
		}
		// The dispositee's ruled signs are stored under the dispositor's name without excluding
		// the occupied sign, so the last one in the array wins.
		int[] dispositeeSigns = Computations.getSignsForRuler(dispositee.getName());
		for (int s : dispositeeSigns) {
			// can be conjunct
			activationSigns.put(planet.getName(), s);
		}
	}
	@Override
	public int compareTo(Feature o) {
		// Plain subtraction of the two names gives negative, zero or positive in name order.
		int diff = planet.getName() - o.planet.getName();
		return diff;
	}
	/**
	 * Active when the pair is one planet ruling itself, or when the dispositee rules the sign at
	 * the dispositor's degree.
	 */
	public boolean isActive() {
		if (hasOneOwnHousePlanet()) {
            return true;
        }
		if (hasOnePlanetInAnothersSign()) {
            return true;
        }
			
		return false;
		
	}
	private boolean hasOneOwnHousePlanet() {
		// Both planets accn. same sign. Activated.
		if (dispositee.getName() == planet.getName()) {
			return true;
		}
		
		//TODO see if conjunct in own sign.
		return false;
	}
	private boolean hasOnePlanetInAnothersSign() {
		// The rulers of the sign at the dispositor's degree; a match with the dispositee means the
		// dispositor sits in a sign the dispositee rules.
		int[] rulers = Computations.getSignRulers(planet.getDegree());
		for (int rlr : rulers) {
			if (rlr == dispositee.getName()) {
				return true;
			}
		}
		return false;
	}
	// join or aspect.
	public List<Integer> isHousePart(PlanetDegree house, ProfileData pfd) {
		// A ruler of the house's sign qualifies when it or the dispositor aspects the house, and
		// it also aspects or joins the dispositor; the flag passed is false for the house checks
		// and true for the dispositor checks. The list is empty when no ruler qualifies.
		List<Integer> rulers = new ArrayList<Integer>();
        
		for (int rlr : Computations.getRulersList(house.getDegree())) {
			if ( (pfd.inAspect(rlr, house.getName(), false) || pfd.inAspect(planet.getName(), house.getName(), false)) 
                    &&
                        (pfd.inAspect(rlr, planet.getName(), true) || pfd.join(rlr, planet.getName(), true)) ) {
                rulers.add(rlr);
            }
		}

        return rulers;
	}
	/**
	 * Maps each candidate's UI string to its relation name; candidates for which computeRelation
	 * returns null are left out, and candidates with the same UI string overwrite one another.
	 */
	public HashMap<String,String> computeRelations(List<HouseWithRuler> candidates, ProfileData pfd) {
		HashMap<String,String> relations = new HashMap<String, String>();
        
		for (HouseWithRuler hwr : candidates) {
			String relation = computeRelation(hwr, pfd);
			if (relation != null) {
                relations.put(hwr.toUIString(), relation);
            }
		}

        return relations;
	}
	/**
	 * Combines the occupancy score and the aspect score from FeatureMatchCriteria into one
	 * relation name.
	 */
	public String computeRelation(HouseWithRuler hwr, ProfileData pfd) {
		int relationOcc = FeatureMatchCriteria.occupancyMatch(hwr, this, pfd);
		int relationAsp = FeatureMatchCriteria.aspectMatch(hwr, this, pfd);

        return FeatureMatchCriteria.getRelationName(relationOcc, relationAsp);
	}
	// also create output suitable for showing in UI.
	public void computeProgRelations(List<HouseWithRuler> candidates, ProfileData pfd, HashMap<String, String> natalRelations,
			Interval md, PDPUtil2 pdpUtil2,
			HashMultimap<String,Interval> mergedOutput, HashMultimap<String,IntervalWrapper> detailedOutput) {
		// Both trees write into the same detailedOutput, which this method never clears, so it
		// keeps whatever the caller passed in plus the new wrappers.
		processTree(pdpUtil2.occupancyMap, candidates, natalRelations, md, detailedOutput, pfd);
		processTree(pdpUtil2.ingressesMap, candidates, natalRelations, md, detailedOutput, pfd);
		
		// compute the merged output using recreated input
		
		// create multimap from list
		ArrayListMultimap<String, IntervalWrapper> unmergedOutput = ArrayListMultimap.create();
		// Copies the set-valued multimap into a list-valued one, so each key's wrappers can be
		// handed to TimeUtil.mergeIntervalWrappers as a List.
		for (String k : detailedOutput.keySet()) {
			for (IntervalWrapper ei : detailedOutput.get(k)) {
				unmergedOutput.put(k, ei);
			}
		}
		
		// input created, now combine.
		for (String k : unmergedOutput.keySet()) {
			// After merging, each wrapper's keys and events are checked again with progMatch, and
			// only the intervals that pass go into mergedOutput.
			List<IntervalWrapper> lst2 = TimeUtil.mergeIntervalWrappers(unmergedOutput.get(k));
			// recheck condition
			for (IntervalWrapper iw : lst2) {
				if (FeatureMatchCriteria.progMatch(iw.mergedKeys, iw.eventList, k)) {
					mergedOutput.put(k, iw.interval);
				}
			}
		}
		
	}

    private SimpleDateFormat format = new SimpleDateFormat("yy-MMM");

	/**
	 * For each tree, takes the events whose intervals meet md, asks FeatureMatchCriteria which
	 * candidate keys each event matches, and stores one wrapper per key.
	 */
	private void processTree(HashMap<Integer, IntervalTree<EventInterval>> map, List<HouseWithRuler> candidates,
			HashMap<String, String> natalRelations, Interval md, HashMultimap<String, IntervalWrapper> relations,
			ProfileData pfd) {
		// query each tree for the period md and filter with candidates.
		for (int key : map.keySet()) {
			IntervalTree<EventInterval> tree = map.get(key);
			if (tree == null) {
				continue;
			}
			// The query runs over md's start and end in milliseconds; a missing tree, result or
			// data list skips that key.
			IntervalData<EventInterval> data = tree.query(md.getStartMillis(), md.getEndMillis());
			if (data == null) {
				continue;
			}
			Collection<EventInterval> events = data.getData();
			if (events == null) {
				continue;
			}
			for (EventInterval e : events) {
				ArrayListMultimap<String, String> hwrMap = FeatureMatchCriteria.computeMatches(e, candidates, this, natalRelations, pfd);
				// keys() repeats a key once per value, so identical wrappers can be built; the
				// HashMultimap keeps only one, because IntervalWrapper equality compares interval
				// and mergedKeys.
				for (String hwr : hwrMap.keys()) {
					// hwr can be multiple. Do we need to create period for all?
                    Interval ip = createTimePeriod(e.interval, md);
                    // Events that only touch md, without sharing time with it, produce no wrapper.
                    if (ip == null) {
                        continue;
                    }
					{
						IntervalWrapper wrapper = new IntervalWrapper();
						wrapper.interval = ip;
						wrapper.mergedKeys.addAll(hwrMap.get(hwr));
						wrapper.eventList.add(e);
						relations.put(hwr, wrapper);
					}
				}
			}
		}
	}
	/**
	 * Clips the event to the query period: an event over [0,10) with md over [5,20) gives [5,10);
	 * if they merely abut, null is returned.
	 */
	private Interval createTimePeriod(Interval evt, Interval md) {
		if (evt.overlaps(md)) {
			return evt.overlap(md);
		}
		return null;
	}
	@Override
	public boolean equals(Object o) {
		// Equal when both dispositor and dispositee names match; sign and houses are ignored.
		if (o instanceof Feature) {
			Feature other = (Feature)o;
			if (this.planet.getName() == other.planet.getName() &&
				this.dispositee.getName() == other.dispositee.getName()) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * Builds two one-second intervals that share one millisecond, prints their abuts and overlaps
	 * results, and prints what TimeUtil.mergeIntervals makes of them.
	 */
	public static void main(String[] args) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 2000);
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long t = c.getTimeInMillis();
		Interval i = new Interval(t, t+1000);
		Interval j = new Interval(t+999, t+2000);
		System.out.println("abuts="+i.abuts(j) + " overlaps=" + i.overlaps(j));
		ArrayList<Interval> lst = new ArrayList<Interval>();
		lst.add(i);
		lst.add(j);
		System.out.println(TimeUtil.mergeIntervals(lst));
	}
	
}
