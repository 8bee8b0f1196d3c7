/*
 * Builds the feature-table data for a chart. identifyNatalAsps links each planet to its sign
 * rulers, their rulers and its dispositees in the shared natalRlrships multimap. It then sorts the
 * active aspects into those that follow such a link, those that do not, and planets with no aspect
 * at all. createFTs expands every house into candidate FT rows, one per ruler chain and ally
 * planet, scores them through FT and orders each house's list from the highest score down.
 */
package telbetor.gui.featurestable;

import telbetor.AspectFinder;
import telbetor.Computations;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;

import com.google.common.collect.HashMultimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Utility class for all kind of
 * calculations and reference data related to Feature Table (FT) class.
 * @see FT
 */
public class FTUtil {
         
        public static  HashMap<Integer, List<FT>> ftMap;
        public static  HashMultimap<Integer, Integer> natalRlrships = HashMultimap.create();

        public static List<List<String>> identifyNatalAsps(ProfileData pfd) {
    		// The multimap is static and shared across calls, so it is emptied first; otherwise
    		// links from an earlier chart would remain.
    		natalRlrships.clear();
    		for (int p : Computations.allPlanets) {
    			PlanetDegree pd = pfd.getPlanetByName(p);
    			
    			
    			// Each link is stored in both directions so the aspect check below matches
    			// whichever planet the aspect lists first; the multimap ignores pairs it already
    			// holds.
    			Iterator<Integer> it = Computations.getSignRulersWithOrb(pd.getDegree()).iterator();
    			while (it.hasNext()) {
    				int rlr = it.next();
    				natalRlrships.put(p, rlr);
    				natalRlrships.put(rlr, p);
    				
    				Iterator<Integer> it2 = Computations.getSignRulersWithOrb(pfd.getPlanetByName(rlr).getDegree()).iterator();    				
    				while(it2.hasNext()){
    					int rlr2 = it2.next();
        				natalRlrships.put(p, rlr2);
        				natalRlrships.put(rlr2, p);
    				}
    				
    				// This sits inside the ruler loop, so dispositees are added once per ruler,
    				// which changes nothing because duplicates collapse. A planet with no rulers
    				// returned gets no dispositee links either.
    				Iterator<Integer> it3 = pfd.getDispositeesWithOrb(p).iterator();    				
    				while(it3.hasNext()){
    					int disp = it3.next();
        				natalRlrships.put(p, disp);
        				natalRlrships.put(disp, p);
    				}
    			}
    		}    		

    		List<List<String>> list = new ArrayList<List<String>>();

    		List<String> relatedAsps = new ArrayList<String>();
    		List<String> unRelatedAsps = new ArrayList<String>();
    		List<String> orphans = new ArrayList<String>();
    		
    		for (Map.Entry<Integer, Integer> entry : AspectFinder.activePlanetAsps.entries()) {
    			
    			if (natalRlrships.containsEntry(entry.getKey(), entry.getValue())) {
    				relatedAsps.add(Util.getPlanetName(entry.getKey()) + " "
    						+ Util.getPlanetName(entry.getValue()));
    			} else {
    				unRelatedAsps.add(Util.getPlanetName(entry.getKey()) + " "
    						+ Util.getPlanetName(entry.getValue()));
    			}
    		}
    		
    		// A planet is an orphan when its name occurs, as a substring, in no aspect string of
    		// either list.
    		for(int p:Computations.allPlanets){
        		boolean add = true;
    			for(String s:relatedAsps){
    				if(s.contains(Util.getPlanetName(p))){
    					add = false;
    					break;
    				}
    			}    			
    			for(String s:unRelatedAsps){
    				if(s.contains(Util.getPlanetName(p))){
    					add = false;
    					break;
    				}
    			}
    			if(add)
    				orphans.add(Util.getPlanetName(p));
    		}

    		// Callers receive the three lists in this fixed order: related, unrelated, orphans.
    		list.add(relatedAsps);
    		list.add(unRelatedAsps);
    		list.add(orphans);
    		return list;
        }

        /**
         * rlrs[1] and r1[1] are -1 when there is no second ruler, so each house yields one to four
         * (R, R1) chains. fillRx turns each chain into one row per planet.
         */
        public static HashMap<Integer,List<FT>> createFTs(ProfileData pfd,int LR){
        	HashMap<Integer,List<FT>> fts = new HashMap<Integer, List<FT>>();

        	for(int h:Util.allHouses){
        		List<FT> ftList = fts.get(h);
        		if(ftList==null){
        			ftList = new ArrayList<FT>();
        			fts.put(h,ftList);
        		}
        		int[] rlrs = Computations.getSignRulers(pfd.getHouseByName(h).getDegree());
        		FT f1 = new FT();
        		f1.house = h;
        		f1.R = rlrs[0];
        		f1.LR = LR;
        		int[] r1 = Computations.getSignRulers(pfd.getPlanetByName(rlrs[0]).getDegree());
        		f1.R1 = r1[0];
        		ftList.addAll(fillRx(f1,pfd));
        		if(r1[1]!=-1){
        			FT f11 = new FT();
        			f11.house = h;
        			f11.R = rlrs[0];
        			f11.LR = LR;
        			f11.R1 = r1[1];
        			ftList.addAll(fillRx(f11,pfd));
        		}

        		if(rlrs[1]!=-1){
        			FT f2 = new FT();
        			f2.house = h;
        			f2.R = rlrs[1];
        			f2.LR = LR;
        			r1 = Computations.getSignRulers(pfd.getPlanetByName(rlrs[1]).getDegree());
        			f2.R1 = r1[0];
                 	ftList.addAll(fillRx(f2,pfd));
        			if(r1[1]!=-1){
        				FT f22 = new FT();
        				f22.house = h;
        				f22.R = rlrs[1];
        				f22.LR = LR;
        				f22.R1 = r1[1];
                     	ftList.addAll(fillRx(f22,pfd));
        			}
        		}


        	}

        	// Sorting runs only after all chains are added, so rows from different chains of one
        	// house interleave by score.
        	for(int h:fts.keySet()){
        		List<FT> ftsList = fts.get(h);
        		Collections.sort(ftsList, comparatorFT);
        	}

        	return fts;

        }

        /**
         * Sorts by descending score: for o1 scoring 3 and o2 scoring 5 it returns 5-3=2, so the
         * row with 5 comes first.
         */
        public static Comparator<FT> comparatorFT = new Comparator<FT>() {
        	@Override
        	public int compare(FT o1, FT o2) {
        		return o2.score-o1.score;
        	}
        };
        
        /**
         * Only house, R, R1 and LR are copied from the template, which is itself never scored or
         * returned. Each copy is scored here from AspectFinder's counts, so those must already be
         * filled.
         */
        private static List<FT> fillRx(FT f,ProfileData pfd){
        	List<FT> fts = new ArrayList<FT>();
        	for(int p:Computations.allPlanets){
        		FT nf  = new FT();
        		nf.house=f.house;
        		nf.R = f.R;nf.R1 = f.R1; nf.Rx = p; nf.LR=f.LR;
        		nf.computeNatalScore(pfd);
        		fts.add(nf);
        	}
        	return fts;
        }
}
