/*
 * Holds a planet and house number with natal and progressed activations, an aggravation and
 * related activation lists, and renders them as one display line. computeHouseSignIngresses fills
 * houseSignIngresses from the signs of the progressed activations through a PDPUtil2 lookup.
 * toString builds the line once and caches it in displayStr, so fields or ingresses set after the
 * first toString call do not appear. clone copies that cache along with the fields.
 */
package telbetor.analyse;

import telbetor.Computations;
import telbetor.PlanetDegree;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.Interval;

public class Tuple { 
	/**
	 * Cache for toString; null means not yet built, and nothing here resets it.
	 */
	String displayStr = null;
	int planet;
	int house;
	Activation natalActivation;
	ExtendedFeature natalFeature;
	ExtendedFeature natalAspectingFeature;
	Activation progressedActivation;
	Aggravation aggravation;
	List<Activation> containedByProgActivations;
	List<Activation> intersectedProgActivations;
	List<Aggravation> containedByAggravations;
	List<Aggravation> intersectedAggravations;
	/**
	 * Maps a sign number to the ingress intervals found for it; starts empty rather than null.
	 */
	HashMap<Integer,List<Interval>> houseSignIngresses = new HashMap<Integer, List<Interval>>();
	private static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
	
	@Override
	public String toString(){
		// Built once. Each optional part is appended only when its field is non-null: the natal
		// activation in parentheses, the natal feature in square brackets and the aspecting
		// feature in curly brackets.
		if(displayStr == null){
			displayStr = PlanetDegree.getPlanetNameString(planet)+" "+PlanetDegree.getPlanetNameString(house);
			if(natalActivation != null) displayStr +=" ("+natalActivation.toShortString()+")";
			if(natalFeature != null) displayStr +=" ["+natalFeature.toShortString()+"]";
			if(natalAspectingFeature != null) displayStr +=" {"+natalAspectingFeature.toShortString()+"}";
			if(progressedActivation != null){
				displayStr +=" ["+progressedActivation.toShortString();
				if(containedByProgActivations != null){
					for(Activation a: containedByProgActivations){
						displayStr += "; "+a.toShortString();
					}
				}
				// The progressed block reads "[main; contained... dates --intersected-- ]", with
				// the closing bracket added in both branches.
				displayStr += " "+progressedActivation.toDtString()+" ";
				if(intersectedProgActivations != null && intersectedProgActivations.size()>0){
					for(Activation a: intersectedProgActivations){
						displayStr += "--"+a.toShortStringDt()+"-- ";
					}
					displayStr += "]";
				}else displayStr += "]";
	
			}

			if(aggravation != null){
				displayStr +=" ["+aggravation.toShortString();
				if(containedByAggravations != null){
					for(Aggravation a: containedByAggravations){
						displayStr += "; "+a.toShortString();
					}
				}
				displayStr += " "+aggravation.toDtString()+" ";
				if(intersectedAggravations != null&& intersectedAggravations.size()>0){
					for(Aggravation a: intersectedAggravations){
						displayStr += "--"+a.toShortStringDt()+"-- ";
					}
					displayStr += "]";
				}else displayStr += "]";
			}
			
			if(houseSignIngresses != null && houseSignIngresses.size()>0){
				displayStr += "["+PlanetDegree.getPlanetNameString(house)+"->[";
				// Iterates in HashMap order, so the sign order in the string is not fixed. Each
				// interval prints as two dd.MM.yyyy dates taken from its millis.
				for(int sign: houseSignIngresses.keySet()){
					displayStr += Computations.getSignName(sign)+"-(";
					for(Interval i: houseSignIngresses.get(sign)){
						displayStr += format.format(i.getStartMillis())+" "+format.format(i.getEndMillis())+"; ";
					}
					displayStr += ")";
				}
				displayStr += "]]";
			}
		}
		return displayStr;
	}
	
	/**
	 * Gathers the signs of the progressed activation and of its contained and intersected
	 * activations. For each sign, it asks pdpUtil2 for the house's ingresses into that sign within
	 * the progressed activation's interval and keeps only non-empty results. Does nothing without
	 * a progressed activation. Earlier entries are not cleared, only overwritten per sign. Call it
	 * before the first toString, because the cached line is not rebuilt.
	 */
	public void computeHouseSignIngresses(PDPUtil2 pdpUtil2){
		if(progressedActivation != null){
			Set<Integer> signs = new HashSet<Integer>();
			signs.addAll(progressedActivation.signs);
			if(containedByProgActivations != null){
				for(Activation a: containedByProgActivations){
					signs.addAll(a.signs);
				}
			}
			if(intersectedProgActivations != null){
				for(Activation a: intersectedProgActivations){
					signs.addAll(a.signs);
				}
			}
			for(int sign: signs){
				List<Interval> list = pdpUtil2.getMatchingIngresses(house, sign, progressedActivation.interval);
				if(list.size()>0)houseSignIngresses.put(sign, list);
			}
			
		}
	}
	
	/**
	 * Copies the cached displayStr and shares the referenced objects. The activation and
	 * aggravation lists and the ingress map are new containers, but the interval lists inside the
	 * map are shared.
	 */
	@Override
	public Tuple clone(){
		Tuple t = new Tuple();
		// Copying the cached line means the clone keeps showing the source's text even if its own
		// fields change afterwards.
		t.displayStr = displayStr;
		t.planet = planet;
		t.house = house;
		t.natalActivation = natalActivation;
		t.progressedActivation = progressedActivation;
		t.aggravation = aggravation;
		t.natalFeature = natalFeature;
		t.natalAspectingFeature = natalAspectingFeature;
		if(containedByProgActivations!= null){
			t.containedByProgActivations = new ArrayList<Activation>();
			t.containedByProgActivations.addAll(containedByProgActivations);
		}
		if(intersectedProgActivations != null){
			t.intersectedProgActivations = new ArrayList<Activation>();
			t.intersectedProgActivations.addAll(intersectedProgActivations);
		}
		if(containedByAggravations != null){
			t.containedByAggravations = new ArrayList<Aggravation>(containedByAggravations);
		}
		if(intersectedAggravations != null){
			t.intersectedAggravations = new ArrayList<Aggravation>(intersectedAggravations);
		}
		
		t.houseSignIngresses = new HashMap<Integer, List<Interval>>();
		t.houseSignIngresses.putAll(houseSignIngresses);
	
		return t;
	}
}
