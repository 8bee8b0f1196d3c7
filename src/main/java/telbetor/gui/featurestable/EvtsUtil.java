/*
 * Builds text reports from the aspect tables held in AspectFinder and the chart in a ProfileData,
 * and records active and activating planets and houses in public static collections.
 * getHouseAspects fills activators, indirectActivators and activeHouses, while getPlanetAspects
 * and addActivePlanets add to activePlanets. These collections persist across calls and profiles,
 * and only clear() resets all of them. Call it before processing another profile, or results from
 * the previous one accumulate.
 */
package telbetor.gui.featurestable;

import telbetor.AspectFinder;
import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;

import com.google.common.collect.HashMultimap;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public class EvtsUtil {
	
	public static String getJoinedAsps(ProfileData pfd)
	{
		StringBuffer sbf = new StringBuffer(); 
		
		// The loop below reads signs 0 to 11. getSignsWithOrb can return more than one sign for a
		// degree, so one body may be listed under several signs.
		HashMultimap<Integer,Integer> signWisePlanets = HashMultimap.create();
		HashMultimap<Integer,Integer> signWiseHouses = HashMultimap.create();
		for(int planetId: Computations.allPlanets)
		{
			Set<Integer> signs = Computations.getSignsWithOrb( pfd.getPlanetByName(planetId).getDegree() );
			for(int sign: signs)
			{
				signWisePlanets.put(sign, planetId);
			}
		}
		for(int houseId: Computations.houses)
		{
			Set<Integer> signs = Computations.getSignsWithOrb( pfd.getHouseByName(houseId).getDegree() );
			for(int sign: signs)
			{
				signWiseHouses.put(sign, houseId);
			}
		}
				
		for(int sign=0;sign < 12;sign++)
		{
			boolean  housePass = false;
			boolean  planetPass = false;
			
			StringBuffer sbf2 = new StringBuffer(); 
			for(int houseNum: signWiseHouses.get(sign))
			{
				// The count covers every entry in the house's list, while the name loop below
				// skips id 12. A list [3, 12] therefore gives count 2 with only planet 3 named.
				int houseAspCount = AspectFinder.activeHouseAsps.get(houseNum).size();
				StringBuffer houseAspsStr =  new StringBuffer();
				for(int houseAsp: AspectFinder.activeHouseAsps.get(houseNum))
				{
					if(houseAsp != 12)
					{
						houseAspsStr.append(Util.getPlanetName(houseAsp)).append(" ");
					}else
					{
						houseAsp --;
					}
				}
				// Houses with no active aspects are left out; a sign goes on to the planet step
				// only if at least one of its houses passes.
				if(houseAspCount > 0)
				{
					sbf2.append( Util.getPlanetName(houseNum) + " {" + houseAspCount + " " + houseAspsStr + "}");
					housePass = true;
				}
			}
			if(housePass )
			{
				sbf2.append( " ; " );
				for(int planetId: signWisePlanets.get(sign))
				{
					int plntCount = 0;
					StringBuffer plntAspsStr = new StringBuffer();
					// Every aspect pair is scanned once per planet. When the planet is on either
					// side, the other side's name is appended, so a pair is counted for both of
					// its planets.
					for(Map.Entry < Integer, Integer> entry: AspectFinder.activePlanetAsps.entries() )
					{
						if( (entry.getKey() != 12) && (entry.getValue() != 12))
						{						
							if( (entry.getKey() == planetId) || (entry.getValue()== planetId))
							{
								plntCount ++;
								if( entry.getKey() == planetId )
								{
									plntAspsStr.append(Util.getPlanetName(entry.getValue())).append(" ");
								}else
								{
									plntAspsStr.append(Util.getPlanetName(entry.getKey())).append(" ");
								}
							}
						}
					}
					if(plntCount > 0)
					{
						planetPass = true;
						sbf2.append( Util.getPlanetName(planetId) + "{" + plntCount +" " +plntAspsStr + "} " );
					}
				}
			}
			// A sign's line is kept only when both a house and a planet in it have aspects;
			// otherwise the partly built sbf2 is dropped.
			if(housePass && planetPass)
			{
				sbf.append(sbf2).append("\n");
			}
		}
		return sbf.toString();
	}
	
	public static String getPlanetAspects(ProfileData pfd)
	{
		StringBuffer sbf = new StringBuffer();
		for(Map.Entry < Integer, Integer> entry: AspectFinder.activePlanetAsps.entries() )
		{
			if((entry.getKey() != 12) && (entry.getValue() != 12) )
			{
				// A planet is marked active when isRulerOf holds with it as the first argument and
				// its partner as the second; both directions are checked.
				if( pfd.isRulerOf(entry.getKey(), entry.getValue() ) )
			    {
					activePlanets.add(pfd.getPlanetByName(entry.getKey()));
			    }
				if( pfd.isRulerOf(entry.getValue(), entry.getKey() ) )
			    {
					activePlanets.add(pfd.getPlanetByName(entry.getValue()));
			    }
				Set<Integer> rlrs1 =  Computations.getSignRulersWithOrb( pfd.getPlanetByName(entry.getKey()).getDegree() );
				Set<Integer> rlrs2 =  Computations.getSignRulersWithOrb( pfd.getPlanetByName(entry.getValue()).getDegree() );
				// Both ids are removed from both ruler sets so the pair's own rulership does not
				// count as shared. For example, key rulers {4,5} and value rulers {5,9} with key 9
				// leave {4,5} and {5}, which share 5, so both planets become active.
				rlrs1.remove(entry.getValue());
				rlrs1.remove(entry.getKey());
				rlrs2.remove(entry.getValue());
				rlrs2.remove(entry.getKey());
			    if( CollectionUtils.intersection(rlrs1, rlrs2).size() > 0 )
			    {
			    	activePlanets.add(pfd.getPlanetByName(entry.getKey()));
			    	activePlanets.add(pfd.getPlanetByName(entry.getValue()));
			    }
				// Every pair not involving id 12 is listed, whether or not it marked any planet
				// active.
				sbf.append(Util.getPlanetName(entry.getKey())).append(" ").append(Util.getPlanetName(entry.getValue())).append("\n");
			}
		}
		return sbf.toString();
	}
	
	public static void addActivePlanets(ProfileData pfd)
	{
		for(PlanetDegree pd: pfd.planetVsAllRulersMap.keySet())
		{
			// A planet is added when its own id appears among its dispositees with orb.
			if( pfd.getDispositeesWithOrb(pd.getName()).contains(pd.getName()))
			{
				activePlanets.add(pd); 
			}
		}
	}
	
	public static String getHouseAspects(ProfileData pfd)
	{
		// Only the two activator sets are reset here; activeHouses and activePlanets keep growing
		// until clear() is called.
		activators.clear();
		indirectActivators.clear();
		StringBuffer sbf = new StringBuffer();
		for(int house: AspectFinder.activeHouseAsps.keySet())
		{
			List<Integer> planets = AspectFinder.activeHouseAsps.get(house);
			for(int planet: planets)
			{
				PlanetDegree housePd = pfd.getHouseByName(house);
				PlanetDegree planetPd = pfd.getPlanetByName(planet);
				Set<Integer> rulers =  Computations.getSignRulersWithOrb( housePd.getDegree() );
				
				// A planet counts only if it rules a sign of the house's degree or is conjunct the
				// house; all others are skipped.
				if( (!rulers.contains(planet)) && !AspectFinder.areInConjunction( housePd.getDegree(), planetPd.getDegree() ) )
				{
					continue;
				}
				
				// A direct activator wins: it is removed from the indirect set, and later indirect
				// adds skip anything already in activators. The final sets can therefore depend on
				// house iteration order.
				if(rulers.contains(planet))
				{
					indirectActivators.remove(Util.getPlanetName(planet));
					activators.add(Util.getPlanetName(planet));
				}else
				{
					// with two rulers, prefer 7 when present, otherwise 8
					int rlr = (rulers.size()==2)? (rulers.contains(7)? 7 : 8) : rulers.iterator().next();
					if(!activators.contains( Util.getPlanetName(rlr)))
					{
						indirectActivators.add( Util.getPlanetName(rlr));
					}
				}
				activeHouses.add(pfd.getHouseByName(house));
				
				String rulerStr = "";
				// With one ruler, its name is used. With several, only rulers that are the planet
				// itself or are also in the house's list are named, falling back to all rulers
				// when none match.
				for(int rlr: rulers)
				{
					if(rulers.size() == 1)
					{
						rulerStr += Util.getPlanetName(rlr);
						continue;
					}
					if((planet == rlr) || planets.contains(rlr))
					{
						rulerStr += Util.getPlanetName(rlr);
					}
				}
				if(rulerStr.length() == 0 )
				{
					for(int rlr: rulers)
					{
						rulerStr += Util.getPlanetName(rlr);
					}
				}
				
				// The line reads "House {rulers} : ", then the planet unless it is a ruler, a
				// space, and then the other planets' names run together without separators.
				sbf.append(Util.getPlanetName(house)).append(" " + "{"+ rulerStr+"} : ");
				if(!rulers.contains(planet))
				{
					sbf.append(Util.getPlanetName(planet));
				}
				sbf.append(" ");
				for(int other:planets)
				{
					if(other != planet)
					{
						sbf.append(Util.getPlanetName(other)).append("");
					}
				}
				
				sbf.append("\n");
				// Only the first qualifying planet produces a line, so each house yields at most
				// one line.
				break;
			}
		}
		return sbf.toString();
	}

	
	
	public static void  fillActivatorDetails(ProfileData pfd)
	{
		// Working on a new set leaves activators unchanged while the indirect activators are
		// merged in.
		Set<String> allActivators = new HashSet<>(activators);
		allActivators.addAll(indirectActivators);
		for(String actStr: allActivators)
		{
			Util.getPlanetName(actStr);
		}
	}
	
	public static void clear()
	{
		// Resets all eight shared collections, whereas getHouseAspects resets only the two
		// activator sets.
		activators.clear(); indirectActivators.clear(); 
		activatorAsps.clear(); activatorDisps.clear(); activatorJoiners.clear();
		activatorDispAsps.clear();
		activeHouses.clear();activePlanets.clear();
	}
	
	/**
	 * Public static mutable state, read and written by the methods here and by any caller.
	 */
	public static Set<String> activators = new HashSet<>(); public static Set<String> indirectActivators = new HashSet<>(); 
	public static HashMultimap<String, String> activatorDisps = HashMultimap.create();public static HashMultimap<String, String> activatorJoiners = HashMultimap.create(); 
	public static HashMultimap<String, String> activatorAsps = HashMultimap.create();public static HashMultimap<String, String> activatorDispAsps = HashMultimap.create();
	public static Set<PlanetDegree> activeHouses = new HashSet<>();public static Set<PlanetDegree> activePlanets = new HashSet<>();
	
	public static String getHouseInputs(int house, int ruler, ProfileData pfd)
	{
		// The set merges duplicates, so a planet that is both listed and a dispositor appears
		// once. Output follows HashSet order and ends with a space.
		Set<Integer> inputs = new HashSet<>();
		List<Integer> planets = AspectFinder.activeHouseAsps.get(house);
		for(int p:planets)
		{
			inputs.add(p);
			inputs.addAll(pfd.getDispositorsWithOrb(p));
		}
		// The ruler is dropped last, so it is excluded even if it came in as a dispositor. For
		// example, list [2,5] with dispositors {3} and {5, ruler} gives 2, 3 and 5.
		inputs.remove(ruler);
		StringBuffer sbf = new StringBuffer();
		for(int x: inputs)
		{
			sbf.append(Util.getPlanetName(x)+ " ");
		}
		return sbf.toString();
	}
	
	public static String getRulerInputs(int ruler, ProfileData pfd)
	{
		Set<Integer> inputs = new HashSet<>();
		Set<Integer> planets = new HashSet<>();
		// The ruler's partner is collected whichever side of the pair it is on.
		for(Map.Entry<Integer, Integer> entry : AspectFinder.activePlanetAsps.entries())
		{
			if( entry.getKey() == ruler )
			{
				planets.add(entry.getValue());
			}
			if( entry.getValue() == ruler )
			{
				planets.add(entry.getKey());
			}
		}
		for(int p:planets)
		{
			inputs.add(p);
			inputs.addAll(pfd.getDispositorsWithOrb(p));
		}
		// The ruler's own dispositors are added only when it has at least one aspect partner, so a
		// ruler with none yields an empty string. The ruler itself is never removed from the
		// result.
		if( inputs.size() > 0 )
		{
			inputs.addAll(pfd.getDispositorsWithOrb(ruler));
		}
		StringBuffer sbf = new StringBuffer();
		for(int x: inputs)
		{
			sbf.append(Util.getPlanetName(x)+ " ");
		}
		return sbf.toString();
	}
		
	public static boolean inAspect(PlanetDegree rlrPd, PlanetDegree aspctrPd, PlanetDegree key, PlanetDegree value)
	{
		// Only key and value are checked for null, so rlrPd and aspctrPd must be non-null.
		if( (key == null) || (value == null) )
		{
			return false;
		}
		int rlr = rlrPd.getName(); int aspctr = aspctrPd.getName();
		Set<Integer> rlrRulers =  Computations.getSignRulersWithOrb( rlrPd.getDegree() );
		Set<Integer> aspctrRlrs =  Computations.getSignRulersWithOrb( aspctrPd.getDegree() );
		// The checks go on only when rlr and aspctr are linked: one rules a sign of the other's
		// degree, or the two share a sign ruler.
		if( rlrRulers.contains(aspctr) || aspctrRlrs.contains(rlr) || (!CollectionUtils.intersection(rlrRulers,  aspctrRlrs).isEmpty()) )
		{
			// The pair matches directly when key and value are rlr and aspctr, in either order.
			if( ((key.getName() == rlr) && (value.getName() == aspctr)) ||
				((key.getName() == aspctr) && (value.getName() == rlr)) )
			{
				return true;
			}
			Set<Integer> keyRulers =  Computations.getSignRulersWithOrb( key.getDegree() );
			Set<Integer> valueRulers =  Computations.getSignRulersWithOrb( value.getDegree() );
			// Otherwise each side of the pair may stand in for rlr or aspctr through the rulers of
			// its degree, for example when key is rlr and value's sign is ruled by aspctr. The
			// next test covers the swapped orientation.
			if( ((key.getName() == rlr) && valueRulers.contains(aspctr)) || 
				 (keyRulers.contains(rlr) && (value.getName() == aspctr)) || 
				 (keyRulers.contains(rlr) && valueRulers.contains(aspctr)) )
			{
				return true;
			}
			if( ((key.getName() == aspctr) && valueRulers.contains(rlr)) || 
				 (keyRulers.contains(aspctr) && (value.getName() == rlr)) || 
				 (keyRulers.contains(aspctr) && valueRulers.contains(rlr)) )
			{
				return true;
			}
		}
		return false;
	}
}
