package telbetor.features;

import telbetor.AspectName;
import telbetor.PlanetDegree;
import telbetor.analyse.Util;
import telbetor.features.table.FeatureNode;
import telbetor.gui.eventstable.AspectEvent;

import com.google.common.collect.ArrayListMultimap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/*
 * feature funnels are grouped by (house, ruler) pairs.
 */
public class Feature {

	/**
	 * Ruler side of the feature. Its getName() value and the house's getName() value together make
	 * the whole identity used by equals and hashCode.
	 */
	public PlanetDegree planet;
	public PlanetDegree house;
	public Set<Integer> planetJoiners = new HashSet<Integer>(); //which planets join the house/ruler
	public Set<Integer> houseJoiners = new HashSet<Integer>();
	public Set<Integer> planetAspectors = new HashSet<Integer>(); //which planets aspect the house/ruler
	public Set<Integer> houseAspectors = new HashSet<Integer>();

	public ArrayList<AspectEvent> houseEvents = new ArrayList<AspectEvent>();
	public ArrayList<AspectEvent> rulerEvents = new ArrayList<AspectEvent>();

	@Override
	public String toString() {
		String featureStr = Util.getPlanetName(house.getName()) + " - " + 
				Util.getPlanetName(planet.getName());
		return featureStr;
	}

	/**
	 * Groups events by each planet that touches both sides. Such a planet is in planetJoiners or
	 * planetAspectors and also in houseJoiners or houseAspectors. An event naming two such planets
	 * is stored under both keys. A key with no matching event is absent from keySet.
	 */
	public ArrayListMultimap<Integer, AspectEvent> filterByCommonPlanet(ArrayList<AspectEvent> evts) {
		ArrayListMultimap<Integer, AspectEvent> filtered = ArrayListMultimap.create();
		Set<Integer> filteredPlanets = new HashSet<Integer>();
		for(int planetNum : planetJoiners)
			if(houseJoiners.contains(planetNum) || houseAspectors.contains(planetNum))
				filteredPlanets.add(planetNum);
		for(int planetNum : planetAspectors)
			if(houseJoiners.contains(planetNum) || houseAspectors.contains(planetNum))
				filteredPlanets.add(planetNum);
		// Planets 0 and 1 are always keys unless the ruler is that planet itself. For example,
		// with ruler 1 only 0 is added.
		if(planet.getName() != 0)
			filteredPlanets.add(0);
		if(planet.getName() != 1)
			filteredPlanets.add(1);

		for(int planetNum : filteredPlanets) {
			for(AspectEvent ev : evts) {
				if(ev.getP1().getName() == planetNum || 
						ev.getP2().getName() == planetNum) {
					filtered.put(planetNum, ev);
				}
			}		
		}
		return filtered;		
	}
	/**
	 * Keeps the order of evts. An event is added once even when both of its sides are the planet.
	 */
	public List<AspectEvent> filterByPlanet(ArrayList<AspectEvent> evts, int planet) {
		List<AspectEvent> filtered = new ArrayList<AspectEvent>();

		for(AspectEvent ev : evts) {
			if(ev.getP1().getName() == planet || 
					ev.getP2().getName() == planet) {
				filtered.add(ev);
			}
		}		

		return filtered;		
	}

	//filters SCM to determine the joins for feature cell
	public List<AspectEvent> getJoinEventsExcludeSunMoon(ArrayList<AspectEvent> events) {
		List<AspectEvent> joins = new ArrayList<AspectEvent>();
		// An aspect value of 30 or more counts as a join. getAspEventsExcludeSunMoon takes the
		// values below 30 with the same 0/1 exclusion, so each event without 0 or 1 lands in
		// exactly one of the two lists.
		for(AspectEvent hj : events)
			//add if asp is join and planets arent scm
			if(hj.getAspect() >= AspectName.JOIN && 
					hj.getP1().getName() != 0 && 
					hj.getP2().getName() != 0 && 
					hj.getP1().getName() != 1 && 
					hj.getP2().getName() != 1)
				joins.add(hj);
		return joins;
	}
	//filters SCM to determine the aspects for feature cell
	public List<AspectEvent> getAspEventsExcludeSunMoon(ArrayList<AspectEvent> events) {
		List<AspectEvent> joins = new ArrayList<AspectEvent>();
		for(AspectEvent hj : events)
			//add if asp is not a join and planets arent scm
			if(hj.getAspect() < AspectName.JOIN && 
					hj.getP1().getName() != 0 && 
					hj.getP2().getName() != 0 && 
					hj.getP1().getName() != 1 && 
					hj.getP2().getName() != 1)
				joins.add(hj);
		return joins;
	}

	/**
	 * hOrP is the house or ruler name the joins were found for, and the other participant is the
	 * joiner. If neither side equals hOrP, P1 is taken. The set drops aspects shared by several
	 * joiners, so the returned order is not stable.
	 */
	public List<AspectEvent> getJoinAspEvents(List<AspectEvent> joins, int hOrP) {
		Set<AspectEvent> jasps = new HashSet<AspectEvent>();
		for(AspectEvent hj : joins) {
			int joiner = hj.getP1().getName() == hOrP ? hj.getP2().getName() : hj.getP1().getName();
			jasps.addAll(FeatureUtil.getPlanetAspects(joiner));
		}

		return new ArrayList<AspectEvent>(jasps);
	}

	/**
	 * The frame uses this check to fill the event lists only on first display.
	 */
	public boolean eventsEmpty() {
		if(houseEvents.isEmpty() && rulerEvents.isEmpty()) return true;
		return false;
	}

	/**
	 * Equality and hash use only the two getName() values, so a natal and a progressed feature
	 * with the same house and ruler are equal.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(house.getName(), planet.getName());
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Feature other = (Feature) obj;
		if (Objects.equals(house.getName(), other.house.getName())
				&& Objects.equals(planet.getName(), other.planet.getName()))
			return true;
		return false;
	}

	/**
	 * Children are the house first, then the ruler, each with its full event list.
	 */
	public FeatureNode createRootNode() {
		List<FeatureNode> rootNodes = new ArrayList<>();
		FeatureNode houseRoot = new FeatureNode(house, houseEvents);
		FeatureNode rulerRoot = new FeatureNode(planet, rulerEvents);
		rootNodes.add(houseRoot);
		rootNodes.add(rulerRoot);
		return new FeatureNode(rootNodes);	
	}

	public FeatureNode createFilteredRootNode() {
		List<FeatureNode> rootNodes = new ArrayList<>();
		ArrayListMultimap<Integer, AspectEvent> houseMap = filterByCommonPlanet(houseEvents);
		ArrayListMultimap<Integer, AspectEvent> plntMap = filterByCommonPlanet(rulerEvents);

		// Keys 0 and 1 get no node of their own, because their events are appended under every
		// other key.
		for(int key : houseMap.keySet()) {
			if(key == 0 || key == 1 ) continue;
			FeatureNode keyRoot = new FeatureNode(key);
			// get returns a write-through view, so these addAll calls also grow the local
			// multimaps. The rulerRoot below therefore sees the added events through a fresh get.
			List<AspectEvent> houseEvts = houseMap.get(key);
			houseEvts.addAll(houseMap.get(0));
			houseEvts.addAll(houseMap.get(1));
			FeatureNode houseRoot = new FeatureNode(house, houseEvts);

			// A key present only in plntMap gets no node, since iteration runs over the houseMap
			// keys.
			List<AspectEvent> planetEvts = plntMap.get(key);
			planetEvts.addAll(plntMap.get(0));
			planetEvts.addAll(plntMap.get(1));
			FeatureNode rulerRoot = new FeatureNode(planet, plntMap.get(key));
			keyRoot.getChildren().add(houseRoot);
			keyRoot.getChildren().add(rulerRoot);

			rootNodes.add(keyRoot);
		}

		return new FeatureNode(rootNodes);	
	}	

	public FeatureNode createOrganizedRootNode() {
		List<FeatureNode> rootNodes = new ArrayList<>();

		// Each side gets four groups. Strengths holds events with 0 or 1. Joins and Asps split the
		// remaining events at aspect 30. JAsps holds the aspects of the joining planets.
		FeatureNode houseRoot = new FeatureNode(house.getName());
		//add sub nodes for Strengths, Joins, Asps, JAsps
		List<AspectEvent> houseStrengths = filterByPlanet(houseEvents, 0); //add s
		houseStrengths.addAll(filterByPlanet(houseEvents, 1)); //add m
		FeatureNode houseStrengthsNode = new FeatureNode("Strengths", houseStrengths);
		houseRoot.getChildren().add(houseStrengthsNode);
		//add joins but filter out joins that include Sun and Moon, which are counted as strengths only
		List<AspectEvent> hJoins = getJoinEventsExcludeSunMoon(houseEvents);
		FeatureNode houseJoinsNode = new FeatureNode("Joins", hJoins);
		houseRoot.getChildren().add(houseJoinsNode);
		//add PURE aspects (no aspects containing sun or moon, no joins)
		FeatureNode houseAspsNode = new FeatureNode("Asps", getAspEventsExcludeSunMoon(houseEvents));
		houseRoot.getChildren().add(houseAspsNode);		
		//add Join-Aspects (aspects of the joining planets)
		FeatureNode houseJANode = new FeatureNode("JAsps", getJoinAspEvents(hJoins, house.getName()));
		houseRoot.getChildren().add(houseJANode);


		FeatureNode rulerRoot = new FeatureNode(planet.getName());
		//add sub nodes for Strengths, Joins, Asps, JAsps
		List<AspectEvent> rulerStrengths = filterByPlanet(rulerEvents, 0); //add s
		rulerStrengths.addAll(filterByPlanet(rulerEvents, 1)); //add m
		FeatureNode rulerStrengthsNode = new FeatureNode("Strengths", rulerStrengths);
		rulerRoot.getChildren().add(rulerStrengthsNode);
		//add joins but filter out joins that include Sun and Moon, which are counted as strengths only
		List<AspectEvent> rJoins = getJoinEventsExcludeSunMoon(rulerEvents);
		FeatureNode rulerJoinsNode = new FeatureNode("Joins", rJoins);
		rulerRoot.getChildren().add(rulerJoinsNode);
		//add PURE aspects (no aspects containing sun or moon, no joins)
		FeatureNode rulerAspsNode = new FeatureNode("Asps", getAspEventsExcludeSunMoon(rulerEvents));
		rulerRoot.getChildren().add(rulerAspsNode);		
		//add Join-Aspects (aspects of the joining planets)
		FeatureNode rulerJANode = new FeatureNode("JAsps", getJoinAspEvents(rJoins, planet.getName()));
		rulerRoot.getChildren().add(rulerJANode);

		rootNodes.add(houseRoot);
		rootNodes.add(rulerRoot);

		return new FeatureNode(rootNodes);		
	}
}
