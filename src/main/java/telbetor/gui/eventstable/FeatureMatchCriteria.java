/*
 * Classifies how a feature's two planet-degrees, its planet and its dispositee, relate to a house
 * and its ruler, and turns those classes into table labels. The PlanetDegree overloads ask
 * ProfileData about rulership, aspect and join for the house and for the ruler separately and
 * return a per-planet code; the Feature overloads combine the two codes into a feature code, which
 * getRelationName maps to a label. occupancyMatchProg reuses occupancyMatch and upgrades half
 * joins with progressed flags from the caller, while computeMatches tags event intervals per
 * house-with-ruler and progMatch judges a set of those tags. All methods are static and keep no
 * state.
 */
package telbetor.gui.eventstable;

import telbetor.HouseWithRuler;
import telbetor.PlanetDegree;
import telbetor.analyse.EventInterval;
import telbetor.analyse.Feature;
import telbetor.analyse.ProfileData;

import com.google.common.collect.ArrayListMultimap;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/*
	 * Given an Occupancy Event Relation find out where in the x profile is harmony, relating 'aspectsOfPlanet' of occupying planets in two x sets 
	 */
public class FeatureMatchCriteria {

	// OCCUPANCY MATCH CRITERIA
	public final static int HOUSE_JOIN=0;	
	/**
	 * Per-planet codes 0 to 2 come from the occupancy overloads and 3 to 5 from the aspect
	 * overloads, with -1 for no match, so they never collide with the feature codes 10 to 17.
	 */
	public final static int RULER_JOIN=1;	
	public final static int HOUSE_RULER_JOIN=2;

	// ASPECTED BY MATCH CRITERIA
	public final static int HOUSE_ASP=3;	
	public final static int RULER_ASP=4;	
	public final static int HOUSE_RULER_ASP=5;

	// RESULTS

	// full-full-join
	public final static int FEATURE_FULL_FULL_JOIN=10; 
	
	// three-quarter-join
	public final static int FEATURE_FULL_HALF_JOIN=11; 

	// half-half 
	public final static int FEATURE_FULL_ZERO_JOIN=12; 
    public final static int FEATURE_HALF_HALF_JOIN=13; 

    // equal aspects
    public final static int FEATURE_FULL_FULL_ASP=14; 
    public final static int FEATURE_FULL_HALF_ASP=15; 
	public final static int FEATURE_FULL_ZERO_ASP=16; 
    public final static int FEATURE_HALF_HALF_ASP=17; 
    
    
	// join
	public final static String FEATURE_FULL="FEATURE_FULL";
	public final static String FEATURE_FULL_PROG="FEATURE_FULL_PROG";
    public final static String FEATURE_HALF_PROG="FEATURE_HALF_PROG";
	public final static String FEATURE_HALF="FEATURE_HALF";
	public final static String FEATURE_THREE="FEATURE_THREE";


	// aspect
	public final static String FEATURE_ASP="FEATURE_ASP";


	/**
	 * computeMatches puts the FTRPLNT tags when the feature planet shares an interval with the
	 * house or the ruler, and the FTRDISP tags when the dispositee does; progMatch tests the
	 * resulting set.
	 */
	public final static String FTRPLNT_HOUSE_JOIN="FTRPLNT_HOUSE_JOIN";
	public final static String FTRPLNT_RLR_JOIN="FTRPLNT_RLR_JOIN";
	public final static String FTRDISP_HOUSE_JOIN="FTRDISP_HOUSE_JOIN";
	public final static String FTRDISP_RLR_JOIN="FTRDISP_RLR_JOIN";


	// Check if a planet-degree is joined with the house or with its ruler,
	// or is the ruler itself.

	/*
	return -1 if not joined, otherwise
	HouseJoin
	RulerJoin
	HouseRulerJoin	
	 */
	public static int occupancyMatch(HouseWithRuler hwr, PlanetDegree pd, ProfileData pfd) {
		// The house side passes false to ProfileData and the ruler side passes true; only the
		// ruler side also counts the planet being the ruler itself.
		boolean houseJoin = pfd.inRulership(hwr.house.getName(), pd.getName(), false) ||
				pfd.join(hwr.house.getName(), pd.getName(), false);
		boolean rulerJoin = pfd.inRulership(hwr.planet.getName(), pd.getName(), true) ||
				pfd.join(hwr.planet.getName(), pd.getName(), true) ||
				hwr.planet.getName()==pd.getName();
				
		// The combined case is tested first so that a planet joined to both is not reported as a
		// plain house join.
		if (houseJoin && rulerJoin)
			return HOUSE_RULER_JOIN;
		if (houseJoin)
			return HOUSE_JOIN;
		if (rulerJoin)
			return RULER_JOIN;
		
		return -1;
	}

	// Match both planets of a feature
	public static int occupancyMatch(HouseWithRuler hwr, Feature fd,  ProfileData pfd) {
		int match1 = occupancyMatch(hwr, fd.planet, pfd);
		int match2 = occupancyMatch(hwr, fd.dispositee, pfd);
			
		// Example: planet HOUSE_RULER_JOIN (2) and dispositee RULER_JOIN (1) reach the second test
		// and give FEATURE_FULL_HALF_JOIN (11). Two half joins count only when one covers the
		// house and the other the ruler, so HOUSE_JOIN with HOUSE_JOIN, or any -1, gives -1.
		if (match1 == HOUSE_RULER_JOIN && match2 == HOUSE_RULER_JOIN)
			return FEATURE_FULL_FULL_JOIN;
		if (match1 == HOUSE_RULER_JOIN && (match2 ==HOUSE_JOIN || match2==RULER_JOIN))
			return FEATURE_FULL_HALF_JOIN;
		if (match2 == HOUSE_RULER_JOIN && (match1 ==HOUSE_JOIN || match1==RULER_JOIN))
			return FEATURE_FULL_HALF_JOIN;
		if (match1==HOUSE_JOIN && match2==RULER_JOIN)
			return FEATURE_HALF_HALF_JOIN;
		if (match1==RULER_JOIN && match2==HOUSE_JOIN)
			return FEATURE_HALF_HALF_JOIN;
		
		return -1;
	}

	
	public static int aspectMatch(HouseWithRuler hwr, PlanetDegree pd, ProfileData pfd) {
		// Same shape as the occupancy test but using inAspect; a join also counts as aspected,
		// while the ruler being the planet itself does not.
		boolean houseAspected = pfd.inAspect(hwr.house.getName(), pd.getName(), false) || 
				pfd.join(hwr.house.getName(), pd.getName(), false);
	    boolean rulerAspected = pfd.inAspect(hwr.planet.getName(), pd.getName(), true) || 
	    		pfd.join(hwr.planet.getName(), pd.getName(), true);

	    
		if (houseAspected && rulerAspected)
			return HOUSE_RULER_ASP;
		if (houseAspected)
			return HOUSE_ASP;
		if (rulerAspected)
			return RULER_ASP;
		return -1;

	}

	public static int aspectMatch(HouseWithRuler hwr, Feature fd,  ProfileData pfd) {
		int match1 = aspectMatch(hwr, fd.planet, pfd);
		int match2 = aspectMatch(hwr, fd.dispositee, pfd);

		// Occupancy codes are needed only by the fallback tests at the end, where an aspect on one
		// planet is paired with a join on the other.
		int match1occ = occupancyMatch(hwr, fd.planet, pfd);
		int match2occ = occupancyMatch(hwr, fd.dispositee, pfd);

		
		// Tests run from strongest to weakest and the first hit wins; planet HOUSE_RULER_ASP with
		// dispositee HOUSE_ASP returns FEATURE_FULL_HALF_ASP before the fallback for the same
		// planet is reached.
		if (match1==HOUSE_RULER_ASP && match2==HOUSE_RULER_ASP)
			return FEATURE_FULL_FULL_ASP;
		
		if (match1==HOUSE_RULER_ASP && (match2==HOUSE_ASP || match2==RULER_ASP))
			return FEATURE_FULL_HALF_ASP;

		if ((match1==HOUSE_ASP || match1==RULER_ASP) && (match2==HOUSE_RULER_ASP))
			return FEATURE_FULL_HALF_ASP;
		
		if (match1==HOUSE_ASP && match2==RULER_ASP)
			return FEATURE_HALF_HALF_ASP;

		if (match1==RULER_ASP && match2==HOUSE_ASP)
			return FEATURE_HALF_HALF_ASP;

		// Mixed fallbacks: a full aspect on one planet plus any join of the other, a house aspect
		// on the planet with a ruler join of the dispositee, or a ruler aspect on the dispositee
		// with a house join of the planet, all give FEATURE_HALF_HALF_ASP.
		if (match2==HOUSE_RULER_ASP && match1occ!=-1)
			return FEATURE_HALF_HALF_ASP;
		if (match1==HOUSE_RULER_ASP && match2occ!=-1)
			return FEATURE_HALF_HALF_ASP;
		
		if (match1==HOUSE_ASP && match2occ==RULER_JOIN)
			return FEATURE_HALF_HALF_ASP;
		
		if (match2==RULER_ASP && match1occ==HOUSE_JOIN)
			return FEATURE_HALF_HALF_ASP;
		
		return -1;

	}

	/*
	Progressed matches
	 */
	/*
	return FEATURE_FULL_PROG if both feature planets reach a house and ruler join
	once the progressed joins are taken into account, otherwise null
	 */
	public static String occupancyMatchProg(HouseWithRuler hwr, Feature fd, ProfileData pfd, 
			boolean plntHouseJoinProg, 
			boolean plntRlrJoinProg, 
			boolean dispHouseJoinProg, 
			boolean dispRlrJoinProg) {

		// The flags act only on natal codes already found, so a -1 relation is never upgraded,
		// even when both progressed flags for that planet are true.
		int plntRel = occupancyMatch(hwr, fd.planet, pfd);

		int dispRel = occupancyMatch(hwr, fd.dispositee, pfd);
		
		// this is to acomodate transformations of HOUSE_JOIN to HOUSE_RULER_JOIN through progressions
		// using the progressed joins:
		// plntHouseJoinProg
		// plntRlrJoinProg
		// dispHouseJoinProg
		// dispRlrJoinProg
		if (plntRel==HOUSE_JOIN && plntRlrJoinProg)
			plntRel=HOUSE_RULER_JOIN;
		
		if (plntRel==RULER_JOIN && plntHouseJoinProg)
			plntRel=HOUSE_RULER_JOIN;
		
		if (dispRel==HOUSE_JOIN && dispRlrJoinProg)
			dispRel=HOUSE_RULER_JOIN;
		
		if (dispRel==RULER_JOIN && dispHouseJoinProg)
			dispRel=HOUSE_RULER_JOIN;
		
		// Example: planet HOUSE_JOIN with plntRlrJoinProg true becomes HOUSE_RULER_JOIN, yet null
		// is still returned unless the dispositee also ends at HOUSE_RULER_JOIN.
		if (plntRel==HOUSE_RULER_JOIN && dispRel==HOUSE_RULER_JOIN) {
			return FEATURE_FULL_PROG;
		}

		return null;

	}

	/*
	Get general relation code for rendering table
	 */
	public static String getRelationName(int relationOcc, int relationAsp) {
		// Occupancy decides first; any other occupancy code, including FEATURE_HALF_HALF_JOIN and
		// -1, falls through to the aspect code, where each of the four aspect codes yields
		// FEATURE_ASP and anything else yields null.
		switch (relationOcc) {
			case FEATURE_FULL_FULL_JOIN : return FEATURE_FULL; 	
			case FEATURE_FULL_HALF_JOIN : return FEATURE_THREE; 	
			case FEATURE_FULL_ZERO_JOIN : return FEATURE_HALF; 	
			default : 
				switch (relationAsp) {
					case FEATURE_FULL_FULL_ASP : return FEATURE_ASP; 	
					case FEATURE_FULL_HALF_ASP : return FEATURE_ASP; 	
					case FEATURE_FULL_ZERO_ASP : return FEATURE_ASP; 	
					case FEATURE_HALF_HALF_ASP : return FEATURE_ASP; 
				}
				return null;
		} 
	}


	/*
	// Collect the join keys an occurrence produces for each house with ruler
	 */
	
	public static ArrayListMultimap<String, String> computeMatches(EventInterval occupancy, List<HouseWithRuler> hwrs, Feature feature, HashMap<String, String> natalRelations, ProfileData pfd) {
		// One multimap serves every entry of hwrs, keyed by hwr.toUIString(); a key appears only
		// if at least one tag was put for it, so an empty result means no house-with-ruler
		// matched.
		ArrayListMultimap<String, String> matches = ArrayListMultimap.create();

		for (HouseWithRuler hwr : hwrs) {

			// Reset for each house-with-ruler, recording which of the four tags this iteration
			// put.
			boolean plntHouseJoin = false;
			boolean plntRlrJoin = false;
			boolean dispHouseJoin = false;
			boolean dispRlrJoin = false;

				// skip when a house in the occurrence is not the house of this ruler
				if (occupancy.pd1.isHouse() 
						&& occupancy.pd1.getName()!=hwr.house.getName()
						|| occupancy.pd2.isHouse() 
						&& occupancy.pd2.getName()!=hwr.house.getName()
						) {
						// Example: an interval touching house A is skipped for every entry whose
						// house is B, before any tag is put.
						continue;
					}
					
					// A house tag needs the entry's house on one end of the interval and the
					// feature planet on the other, in either order.
					if (
							(hwr.house.getName()==occupancy.pd1.getName() ||
							hwr.house.getName()==occupancy.pd2.getName()
							) 
							&&
							// plnt-event join hwr.house
							(feature.planet.getName()==occupancy.pd2.getName() ||
							feature.planet.getName()==occupancy.pd1.getName()) 
							) {
						plntHouseJoin = true;
						matches.put(hwr.toUIString(), FTRPLNT_HOUSE_JOIN);
					}
					
					if (
							(hwr.house.getName()==occupancy.pd1.getName() ||
							hwr.house.getName()==occupancy.pd2.getName()
							) 
							&&
							// disp-event join hwr.house
							(feature.dispositee.getName()==occupancy.pd2.getName() ||
							feature.dispositee.getName()==occupancy.pd1.getName()) 
							){
						dispHouseJoin = true;
						matches.put(hwr.toUIString(), FTRDISP_HOUSE_JOIN);
					}
					
					// skip planet-only occurrences not involving the ruler together with a feature planet
					if (!occupancy.pd1.isHouse() && !occupancy.pd2.isHouse() && (
							occupancy.pd1.getName()!=hwr.planet.getName() 
							&&
							occupancy.pd2.getName()!=hwr.planet.getName() 
							||occupancy.pd1.getName()==hwr.planet.getName() && (
									occupancy.pd2.getName()!=feature.planet.getName() && 
									occupancy.pd2.getName()!=feature.dispositee.getName() &&
									occupancy.pd2.getName()!=1
									)
							||occupancy.pd2.getName()==hwr.planet.getName() && (
									occupancy.pd1.getName()!=feature.planet.getName() && 
									occupancy.pd1.getName()!=feature.dispositee.getName() &&
									occupancy.pd1.getName()!=1
									)
							)) {
						// Intervals containing a house bypass this skip; between two planets the
						// interval is kept only when the ruler is on one end and the other end is
						// the feature planet, the dispositee or the value 1.
						continue;
					}

						// Ruler tags mirror the house tags, with hwr.planet in place of hwr.house.
						if (
								(hwr.planet.getName()==occupancy.pd1.getName() ||
										hwr.planet.getName()==occupancy.pd2.getName()
										) 
										&&
										// plnt-event join hwr.planet
										(feature.planet.getName()==occupancy.pd2.getName() ||
										feature.planet.getName()==occupancy.pd1.getName()) 
										) {
							plntRlrJoin = true;
							matches.put(hwr.toUIString(), FTRPLNT_RLR_JOIN);
							}

							if (
									(hwr.planet.getName()==occupancy.pd1.getName() ||
									hwr.planet.getName()==occupancy.pd2.getName()
									) 
									&&
									// disp-event join hwr.planet
									(feature.dispositee.getName()==occupancy.pd2.getName() ||
									feature.dispositee.getName()==occupancy.pd1.getName()) 
									) {
									dispRlrJoin = true;
									matches.put(hwr.toUIString(), FTRDISP_RLR_JOIN);
								}

						}

		return matches;
	}
	
	/**
	 * Returns true exactly when both feature planets carry a tag and the tags together cover both
	 * the house and the ruler. Example: {FTRPLNT_HOUSE_JOIN, FTRDISP_RLR_JOIN} passes the cross
	 * test, while {FTRPLNT_HOUSE_JOIN, FTRDISP_HOUSE_JOIN} fails every test because nothing covers
	 * the ruler.
	 */
	public static boolean progMatch(Set<String> values, List<EventInterval> occurances, String hwrKey)  {
		// all four joins
		if (values.contains(FTRPLNT_HOUSE_JOIN) && values.contains(FTRPLNT_RLR_JOIN) &&
				values.contains(FTRDISP_HOUSE_JOIN) && values.contains(FTRDISP_RLR_JOIN)
				) {
			return true;
		}

		// either Rlr or House join of the dispositee not accounted
		if (values.contains(FTRPLNT_HOUSE_JOIN) && values.contains(FTRPLNT_RLR_JOIN) &&
				(values.contains(FTRDISP_HOUSE_JOIN) || values.contains(FTRDISP_RLR_JOIN))
				) {
			return true;
		}

		if (
				(values.contains(FTRPLNT_HOUSE_JOIN) || values.contains(FTRPLNT_RLR_JOIN)) 
				&& values.contains(FTRDISP_HOUSE_JOIN) && values.contains(FTRDISP_RLR_JOIN)
				) {
			return true;
		}

		// weaker match of occurrence but both features match
		if (values.contains(FTRPLNT_HOUSE_JOIN) && values.contains(FTRDISP_RLR_JOIN) ||
				values.contains(FTRDISP_HOUSE_JOIN) && values.contains(FTRPLNT_RLR_JOIN)
				) {
			return true;
		}

		return false;
	}

}
