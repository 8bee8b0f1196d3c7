/*
 * Decides whether a house and a planet both stand in aspect with either of two feature objects,
 * featurePlnt or featureDisp. aspectMatch tests each of the two against a precomputed aspect
 * multimap. When exactly one passes, the other is retried with nearMatch. nearMatch takes the last
 * aspect interval recorded for the pair in pdpUtil2.aspectTable before the activation period and
 * checks whether the positions at the period start still form the same aspect. The static
 * LAST_ASPECT_SUFFICIENT flag reduces that check to finding any earlier aspect.
 */
package telbetor.analyse;

import telbetor.AspectFinder;
import telbetor.IntervalData;
import telbetor.IntervalTree;
import telbetor.PlanetDegree;

import com.google.common.collect.ArrayListMultimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.joda.time.Interval;

public class AspectMatcher {
	public static boolean aspectMatch( int house, int planet, 
			int featurePlnt, int featureDisp, ArrayListMultimap<Integer, Integer> aspMap, 
			            PDPUtil2 pdpUtil2, Interval activationPeriod ) {
		
		// Example: aspMap links house to featurePlnt but links planet to neither, so houseMatch is
		// true and planetMatch false, and only planet is retried below. If neither matches, no
		// retry runs and the result is false.
		boolean houseMatch = match( house, featurePlnt, featureDisp, aspMap );
		boolean planetMatch = match( planet, featurePlnt, featureDisp, aspMap );
		
		if( houseMatch && planetMatch ) {
			return true;
		}
			
		//if only one matches, try approximative aspect logic:
		if( houseMatch ) {
			planetMatch = nearMatch( planet, featurePlnt, featureDisp, pdpUtil2, activationPeriod );
		}
		else if( planetMatch ) {
			houseMatch = nearMatch( house, featurePlnt, featureDisp, pdpUtil2, activationPeriod );
		}
		if( houseMatch && planetMatch ) {
			return true;
		}
		return false;
	}
	
	public static boolean match( int candidate, int featurePlnt, int featureDisp, ArrayListMultimap<Integer, Integer> aspMap ) {
		// Both directions are checked because an aspect may be stored under either object. Guava's
		// get returns an empty list for an absent key, so an unknown object simply fails to match.
		if( !aspMap.get( candidate ).contains( featurePlnt ) &&
			 !aspMap.get( candidate ).contains( featureDisp ) &&
			 !aspMap.get( featurePlnt ).contains( candidate ) && 
			 !aspMap.get( featureDisp ).contains( candidate ) ) {
			return false;
		}
		return true;
	}
	

	/**
	 * Shared by all calls; when true, any earlier aspect interval found for the pair counts as a
	 * near match and the position comparison is skipped.
	 */
	public static boolean LAST_ASPECT_SUFFICIENT = false;
	
	private static boolean nearMatch( int candidate, int featurePlnt, int featureDisp, PDPUtil2 pdpUtil2, Interval activationPeriod ) {
		boolean match1 = nearMatch( candidate, featurePlnt, pdpUtil2, activationPeriod  );
		boolean match2 = nearMatch( candidate, featureDisp, pdpUtil2, activationPeriod  );
		if( !match1 && !match2 ) {
			return false;
		}
		return true;
	}
	
	
	private static boolean nearMatch( int p1, int p2, 
			                          PDPUtil2 pdpUtil2, Interval activationPeriod ) {
		/*
		 * 1. find last aspect before the beginning of the interval
		 * 2. objects that were progressed in that aspect are progressed to
		 *    the beginning of the interval
		 * 3. check if the current positions form the same aspect
		 */
		
		IntervalTree<EventInterval> tree = pdpUtil2.aspectTable.get( p1, p2 );
		IntervalData<EventInterval> data = tree.query( 0L, activationPeriod.getStartMillis() );
		if( data != null ) {
			Collection<EventInterval> dataItems = data.getData();
			if( LAST_ASPECT_SUFFICIENT ) {
				if( !dataItems.isEmpty() ) {
					return true;
				}
			}
			else {
				ArrayList<EventInterval> list = new ArrayList<EventInterval>();
				list.addAll( dataItems );
				// Sorts a copy; its last element in eventIntervalComparator's order is taken as
				// the most recent aspect.
				Collections.sort( list, TimeUtil.eventIntervalComparator );
				
				EventInterval lastAspect = null;
				if( list.size() > 0 ) {
					lastAspect = list.get( list.size() - 1 );
				}
				else {
					return false;
				}
				int lastAspectDef = AspectFinder.findNearestAspect( lastAspect.pd1.getDegree(), lastAspect.pd2.getDegree() );
				
				// An object is moved to its progressed position at the period start only if it
				// took part in the last aspect with dynamic 1. Otherwise its natal house or planet
				// from pfd is used.
				boolean p1Prog = false;
				boolean p2Prog = false;
				if( lastAspect.pd1.getName() == p1 && lastAspect.pd1.getDynamic() == 1 ) {
					p1Prog = true;
				}
				if( lastAspect.pd2.getName() == p1 && lastAspect.pd2.getDynamic() == 1 ) {
					p1Prog = true;
				}
				if( lastAspect.pd1.getName() == p2 && lastAspect.pd1.getDynamic() == 1 ) {
					p2Prog = true;
				}
				if( lastAspect.pd2.getName() == p2 && lastAspect.pd2.getDynamic() == 1 ) {
					p2Prog = true;
				}
				
				PlanetDegree p1Deg = PlanetDegree.isHouse( p1 ) ? pdpUtil2.pfd.getHouseByName(p1) :
									 pdpUtil2.pfd.getPlanetByName(p1);
				if( p1Prog ) {
					p1Deg = new PlanetDegree(p1, 
							                 pdpUtil2.computeProgressedObject( p1,  activationPeriod.getStartMillis() ), 
							                 1);
				}
				
				PlanetDegree p2Deg = PlanetDegree.isHouse( p2 ) ? pdpUtil2.pfd.getHouseByName(p2) :
					 				 pdpUtil2.pfd.getPlanetByName(p2);
				if( p2Prog ) {
					p2Deg = new PlanetDegree(p2, 
							                 pdpUtil2.computeProgressedObject( p2,  activationPeriod.getStartMillis() ), 
							                 1);
				}
				
				int computedAspDef1 = AspectFinder.findNearestAspect( p1Deg.getDegree(), p2Deg.getDegree() );
				if( lastAspectDef == computedAspDef1 ) {
					System.out.println( "lastAspect=" + lastAspect + "; currentPositions=" + p1Deg + "," + p2Deg ) ;
					return true;
				}
			}
		}
		return false;
	}

}
