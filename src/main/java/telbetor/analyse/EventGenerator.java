package telbetor.analyse;

import telbetor.PlanetDegree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Start with planet, add either natal/progressed
 * activation or feature.
 */

public class EventGenerator {

	/**
	 * Every helper appends to this one static list. generate clears it first, so each call prints
	 * only its own tuples.
	 */
	private static List<Tuple> list = new ArrayList<Tuple>();

	/**
	 * Builds one tuple per planet and per house that planet owns. A planet owning no houses
	 * contributes nothing.
	 */
	public static void generate(ProfileData pfd, PDPUtil pdpUtil, PDPUtil2 pdpUtil2, List<Activation> natalActivations,
			List<Activation> progressedActivations, Set<ExtendedFeature> extendedFeatures) {
		/*
		 * for each planet and each house - generate combination.
		 */
		list.clear();
		for (PlanetDegree p : pfd.getPlanets()) {
			List<PlanetDegree> ownedHouses = pfd.getOwnedHouses(p);
			for (PlanetDegree h : ownedHouses) {
				Tuple t = new Tuple();
				t.planet = p.getName();
				t.house = h.getName();
				/*
				 * Find all natal activations matching this planet. Try to
				 * join with progressed activations of the same planets or
				 * with 1-planet progressed activations. If there is no join - 
				 * leave it natal+nothing.
				 */				
				for( Activation a: natalActivations ) {
					// The planet may sit on either side of the natal activation.
					if( a.planet1 == p.getName() ||
						a.planet2 == p.getName() ) {
						Tuple natalActivationTuple = t.clone();
						natalActivationTuple.natalActivation = a;
						// On a match, the helper has already added its own tuples. Otherwise the
						// tuple added here carries the natal activation alone.
						if( !matchNatalActivationWithProgressed( p, h, a, natalActivationTuple.clone(), progressedActivations ) ) {
							list.add( natalActivationTuple );							
						}
					}					
				}
							
				/*
				 * Find all extendedFeatures that match this planet. Try to join with progressed
				 * activations of the same planets or with natural aggravations. If 
				 * there is no join - leave it natal+nothing.
				 */
				List<ExtendedFeature> planetAspectingFeatures = new ArrayList<ExtendedFeature>();
				for( ExtendedFeature ef: extendedFeatures ) {
					if( ef.ruler == p.getName() ||
						ef.dispositees.contains( p.getName() ) ) {
						Tuple natalFeatureTuple = t.clone();
						natalFeatureTuple.natalFeature = ef;
						
						// Aggravations are tried only when no progressed activation matched,
						// because && short-circuits. Either helper adds its own tuples on success.
						if( !matchNatalFeatureWithProgressedActivations( p, h, ef, natalFeatureTuple.clone(),
							progressedActivations ) && !matchNatalFeatureWithAggravations( p, h, ef,
							natalFeatureTuple.clone(), pfd, pdpUtil, pdpUtil2 ) ) {
							
							list.add( natalFeatureTuple );
						}
					}
					else {
						//check if the planet aspects or is aspected by owner or dispositee:
						if( pfd.inAspect( ef.ruler, p.getName(), true ) || pfd.inAspect( p.getName(), ef.dispositees, true ) ) {
							planetAspectingFeatures.add(ef);
						}
					}
				}
				
				/*
				 * Find all extendedFeatures that match this planet trough aspect. Try to join with progressed
				 * activations of the same planets or with natural aggravations. If 
				 * there is no join - leave it natal+nothing.
				 */
				for( ExtendedFeature ef: planetAspectingFeatures ) {
					Tuple natalAspectingFeatureTuple = t.clone();
					natalAspectingFeatureTuple.natalAspectingFeature = ef;
					
					if( !matchNatalFeatureWithProgressedActivations( p, h, ef, natalAspectingFeatureTuple.clone(), 
								progressedActivations ) && !matchNatalFeatureWithAggravations( p, h, ef, 
										natalAspectingFeatureTuple.clone(), pfd, pdpUtil, pdpUtil2 ) ) {
						list.add(natalAspectingFeatureTuple);
					}					
				}
			}
		}
		
		// Ingresses are computed only once every tuple has been collected.
		for( Tuple t: list ) {
			t.computeHouseSignIngresses( pdpUtil2 );
			System.out.println( t );
		}
	}

	
	
	private static boolean matchNatalFeatureWithProgressedActivations(PlanetDegree p, PlanetDegree h, ExtendedFeature ef,
			Tuple t, List<Activation> progressedActivations) {
	
		/*
		 * If the feature ruler/planet/disposititee is aspected - return whole progressed aspect with
		 * natalFeature+progActivation the same way it's done with natal planet.
		 * The condition that the feature aspects the planet is checked outside the method.
		 */
		
		List<Activation> matchedItems = new ArrayList<Activation>();
		for( Activation pa: progressedActivations ) {
			// Matches when both sides are this planet, or when the feature accepts the activation.
			if( ( pa.planet1 == p.getName() && pa.planet2 == p.getName() ) ||
					ef.matchActivation( pa ) ) {						
						matchedItems.add( pa );					
				}	
		}
		
		// Runs before the size check so that every match becomes a tuple. An empty list adds
		// nothing.
		computeIntersectionsInProgActivations( matchedItems, t );
		if(  matchedItems.size() > 0 )	 {
			return true;
		}
		
		return false;
	}
	
	private static boolean matchNatalActivationWithProgressed( PlanetDegree p, PlanetDegree h, 
			Activation natal, Tuple t, List<Activation> progressedActivations ) {
		List<Activation> matchedItems = new ArrayList<Activation>();
		for( Activation pa: progressedActivations ) {
			if( ( pa.planet1 == p.getName() && pa.planet2 == p.getName() ) ||
					pa.samePlanets( natal ) ) {						
						matchedItems.add( pa );					
				}	
		}

		computeIntersectionsInProgActivations( matchedItems, t );
		if( matchedItems.size() > 0 ) {
			return true;
		}		
		return false;
	}
	
	private static boolean matchNatalFeatureWithAggravations( PlanetDegree p, PlanetDegree h, ExtendedFeature ef,
			Tuple t, ProfileData pfd, PDPUtil pdpUtil, PDPUtil2 pdpUtil2 ) {
		
		List<Aggravation> naturalAggravations = ef.computeNaturalAggravations( pfd, pdpUtil, pdpUtil2 );
		computeIntersectionsInAggravations( naturalAggravations, t );
		if( naturalAggravations.size() > 0 ) {
			return true;
		}
		return false;
	}
	
	/*
	 * Check for each other aggravation if it containts or intersects with current.
	 * If containd add to class containedBy
	 * If intersects add to class intersects
	 */
	
	private static void computeIntersectionsInProgActivations(List<Activation> progressedActivations, Tuple t) {
		for (Activation matched : progressedActivations) {
			
			List<Activation> containedBy = new ArrayList<Activation>();
			List<Activation> intersected = new ArrayList<Activation>();

			for (Activation pa : progressedActivations) {
				if (pa.equals(matched)) { continue; }
				else if (pa.interval.contains(matched.interval)) {
					containedBy.add(pa);
				}
				else if( matched.interval.contains( pa.interval ) ) {
					continue;
				} 
				else if (pa.interval.overlaps(matched.interval)) {
					// The interval is replaced on the clone, not on pa, because later iterations
					// still compare against pa.
					Activation newPa = pa.clone();
					newPa.interval = newPa.interval.overlap(matched.interval);
					intersected.add(newPa);
				}
			}
			Tuple t2 = t.clone();
			t2.progressedActivation = matched;
			if (containedBy.size() > 0) {
				t2.containedByProgActivations = containedBy;
			}
			list.add(t2);

			if( intersected.size() > 0 ) {
				Tuple t3 = t2.clone();
				t3.intersectedProgActivations = intersected;
				list.add(t3);
			}
		}
	}
	
	/**
	 * Same scheme as computeIntersectionsInProgActivations, applied to aggravations.
	 */
	private static void computeIntersectionsInAggravations(List<Aggravation> aggravations, Tuple t) {
		for (Aggravation matched : aggravations) {
			
			List<Aggravation> containedBy = new ArrayList<Aggravation>();
			List<Aggravation> intersected = new ArrayList<Aggravation>();

			for (Aggravation pa : aggravations) {
				if (pa.equals(matched)) { continue; }
				else if (pa.interval.contains(matched.interval)) {
					containedBy.add(pa);
				}
				else if( matched.interval.contains( pa.interval ) ) {
					continue;
				} 
				else if (pa.interval.overlaps(matched.interval)) {
					Aggravation newPa = pa.clone();
					newPa.interval = newPa.interval.overlap(matched.interval);
					intersected.add(newPa);
				}
			}
			Tuple t2 = t.clone();
			t2.aggravation = matched;
			if (containedBy.size() > 0) {
				t2.containedByAggravations = containedBy;
			}
			list.add(t2);

			if( intersected.size() > 0 ) {
				Tuple t3 = t2.clone();
				t3.intersectedAggravations = intersected;
				list.add(t3);
			}
		}
	}

}
