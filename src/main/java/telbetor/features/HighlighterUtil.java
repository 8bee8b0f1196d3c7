/*
 * Fills Swing combo boxes with planet and house labels, and highlights chosen aspecting planets on
 * a horoscope panel, using the aspect multimaps read as static fields of AspectFinder. Combo
 * filling starts at findActiveHouses. It gathers labels for planet index 0 into the house combo
 * and for index 1 into the aspect combo through the getHActives and getPActives overloads, then
 * reloads each combo through addPlanetsToCombo. highlightAspectors takes integer selections and
 * paints the matching natal or progressed planet cyan. Every combo refill detaches the combo's
 * first item listener while editing and reattaches it afterwards, so each combo must already have
 * a listener.
 */
package telbetor.features;

import telbetor.AspectFinder;
import telbetor.PlanetDegree;
import telbetor.analyse.ProfileData;
import telbetor.analyse.Util;
import telbetor.gui.HoroscopePanel;

import com.google.common.collect.ArrayListMultimap;

import java.awt.Color;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class HighlighterUtil {
	
	/**
	 * Takes user selection form combos and highlighted aspectors in horoscope 
	 * @param selectedHouse
	 * @param selectedRuler
	 * @param selectedAspector
	 * @param natalHouses
	 * @param natalPlanets
	 * @param transitingHouses
	 * @param transitingPlanets
	 * @param pfd
	 * @param hp
	 * @param natalActiveHouses
	 * @param progActiveHouses
	 */
	public static void highlightAspectors(int selectedHouse, int selectedRuler, int selectedAspector,
			ArrayList<PlanetDegree> natalHouses, ArrayList<PlanetDegree> natalPlanets,
			ArrayList<PlanetDegree> transitingHouses, ArrayList<PlanetDegree> transitingPlanets,
			ProfileData pfd, HoroscopePanel hp,
			ArrayListMultimap<Integer, Integer> natalActiveHouses, ArrayListMultimap<Integer, Integer> progActiveHouses
			) {
		highlightAspectors(selectedHouse, selectedRuler, selectedAspector, natalPlanets, transitingPlanets, pfd, hp);
	}
	/**
	 * Collects the natal and progressed planet codes that aspect or influence the selected house,
	 * then highlights only the one equal to selectedAspector. Example: with selectedAspector 4 in
	 * both sets and selectedRuler 7, both natal and progressed planet 4 turn cyan; had
	 * selectedRuler been 4, it would be removed first and nothing would be highlighted.
	 */
	private static void highlightAspectors(int selectedHouse, int selectedRuler, int selectedAspector,
			ArrayList<PlanetDegree> natalPlanets,
			ArrayList<PlanetDegree> transitingPlanets, ProfileData pfd, HoroscopePanel hp) {
		
		//matches with either natal houses, or selected rulers
		
		Set<Integer> natalAspectors = new HashSet<Integer>();
		// Natal and progressed codes are kept apart because each set is looked up in its own
		// planet list below.
		Set<Integer> transitingAspectors = new HashSet<Integer>();
		
		//planets aspecting the house
		natalAspectors.addAll(AspectFinder.activeHouseAsps.get(selectedHouse));
		// ArrayListMultimap.get returns an empty list for a house with no entries, so an absent
		// house adds nothing instead of failing.
		natalAspectors.addAll(AspectFinder.influencingHouseAsps.get(selectedHouse));
		
		//progressed aspects only when progressed planets are present
		if (!transitingPlanets.isEmpty()){
			
			
			// Entries from the maps named with NatalAsps go to the natal set, and those named with
			// ProgAsps go to the transiting set.
			natalAspectors.addAll(AspectFinder.progHouse_NatalAsps.get(selectedHouse));
			transitingAspectors.addAll(AspectFinder.progHouse_ProgAsps.get(selectedHouse));
			transitingAspectors.addAll(AspectFinder.natalHouse_ProgAsps.get(selectedHouse));
			
			natalAspectors.addAll(AspectFinder.influencing_progHouse_NatalAsps.get(selectedHouse));
			transitingAspectors.addAll(AspectFinder.influencing_progHouse_ProgAsps.get(selectedHouse));
			transitingAspectors.addAll(AspectFinder.influencing_natalHouse_ProgAsps.get(selectedHouse));
			
		}
		// The ruler is dropped from both sets, so choosing the same planet as ruler and aspector
		// highlights nothing; remove takes an Object, so the int is boxed and matched by value.
		natalAspectors.remove(selectedRuler);
		transitingAspectors.remove(selectedRuler);
		
		// Sets hold each code once, so each loop highlights at most one planet.
		for (int asp : natalAspectors){
			if (selectedAspector==asp){
				// The lookup result goes straight to the panel here, whereas the progressed loop
				// below skips a null result.
				hp.highlightBackground(ProfileData.getPlanetByName(asp, natalPlanets), Color.cyan);
			}
		}
		
		for (int asp : transitingAspectors){
			if (selectedAspector==asp){
				
				PlanetDegree pd = ProfileData.getPlanetByName(asp, transitingPlanets);
				// A progressed code with no matching entry in the progressed list is skipped
				// rather than passed to the panel.
				if (pd==null){
					continue;
				}
				
				hp.highlightBackground(pd, Color.cyan);
			}
		}
		
	}
	

	
	/**
	 * Partial combo population
	 * 
	 * @param pfd
	 * @param houseCombo
	 * @param aspectCombo
	 * @param progCheck
	 * @param natalHouses
	 */
	public static void findActiveHouses(ProfileData pfd,
			JComboBox houseCombo, JComboBox aspectCombo, JCheckBox progCheck, ArrayList<PlanetDegree> natalHouses) {
		
		populateSunMoonAsps(pfd, houseCombo, aspectCombo,
				progCheck, natalHouses);
	}
	
	/**
	 * Builds two label sets, index 0 for houseCombo and index 1 for aspectCombo, taking house
	 * aspects first and planet aspects second.
	 */
	private static void populateSunMoonAsps(ProfileData pfd, JComboBox houseCombo,
			JComboBox aspectCombo, JCheckBox progCheck,
			ArrayList<PlanetDegree> natalHouses) {
		
		// LinkedHashSet drops repeated labels but keeps first-found order, which becomes the order
		// shown in the combo.
		Set<String> sunPlanets = new LinkedHashSet<String>();
		Set<String> moonPlanets = new LinkedHashSet<String>();
		
		getHActives(AspectFinder.activeHouseAsps, pfd, sunPlanets, moonPlanets);
		getHActives(AspectFinder.influencingHouseAsps, pfd, sunPlanets, moonPlanets);
		
		if (progCheck.isSelected()){
		
		}
		
		getPActives(AspectFinder.activePlanetAsps, pfd, sunPlanets, moonPlanets);
		getPActives(AspectFinder.influencingPlanetAsps, pfd, sunPlanets, moonPlanets);
		
		if (progCheck.isSelected()){
		
		}
		
		
		
		
		
		
		addPlanetsToCombo(houseCombo, sunPlanets);
		addPlanetsToCombo(aspectCombo, moonPlanets);
		
	}
	/**
	 * Replaces all entries with a blank first item followed by the labels, then selects the blank
	 * one. Only the first listener is detached, so it misses the clearing and refilling while any
	 * further listeners still get those events. Throws ArrayIndexOutOfBoundsException if the combo
	 * has no item listener.
	 */
	private static void addPlanetsToCombo(JComboBox combo,
			Set<String> planets) {
		//temporarily remove listener
		ItemListener itemListener = combo.getItemListeners()[0];
		combo.removeItemListener(itemListener);
		
		combo.removeAllItems();
		combo.addItem("");
		
		for (String p : planets){
			combo.addItem(p);
		}
		
		combo.setSelectedIndex(0);
		
		combo.addItemListener(itemListener);
		
	}
	private static void getHActives(
			ArrayListMultimap<Integer, Integer> houseAsps, ProfileData pfd,
			Set<String> sunPlanets, Set<String> moonPlanets) {
		getHActives(houseAsps, pfd, sunPlanets, 0);
		getHActives(houseAsps, pfd, moonPlanets, 1);
	}
	/**
	 * Dispositors of the planet get a " - d" suffix, and house aspects read "planet - house". The
	 * four checks below all add the same label, so one entry appears if any of them holds.
	 */
	private static void getHActives(
			ArrayListMultimap<Integer, Integer> houseAsps, ProfileData pfd,
			Set<String> planets, int planet) {
		
		//dispositors of the planet
		for (int p : pfd.getDispositorsWithOrb(planet)){
			
			planets.add(PlanetDegree.getPlanetNameString(p) + " - d");
			
		}
		
		//asps
		for (int house : houseAsps.keys()){
			for (int p : houseAsps.get(house)){
				
				//planet itself aspects the house
				if (p==planet){
					planets.add(PlanetDegree.getPlanetNameString(p) + " - " + 
							PlanetDegree.getPlanetNameString(house));
				}
				
				
				//planet close to selected 
				if (pfd.getDispositorsWithOrb(p).contains(planet)){
					planets.add(PlanetDegree.getPlanetNameString(p) + " - " + 
							PlanetDegree.getPlanetNameString(house));
				}
				
				//house close to selected 
				if (pfd.getDispositorsWithOrb(house).contains(planet)){
					planets.add(PlanetDegree.getPlanetNameString(p) + " - " + 
							PlanetDegree.getPlanetNameString(house));
				}
				
				//active occupants
				if (pfd.getPlanetOccupantsWithOrb(planet).contains(house)){
					planets.add(PlanetDegree.getPlanetNameString(p) + " - " + 
							PlanetDegree.getPlanetNameString(house));
				}
				
				
			}
		}
	}
	private static void getPActives(
			ArrayListMultimap<Integer, Integer> planetAsps, ProfileData pfd,
			Set<String> sunPlanets, Set<String> moonPlanets) {
		
		getPActives(planetAsps, pfd, sunPlanets, 0);
		getPActives(planetAsps, pfd, moonPlanets, 1);
		
	}
	/**
	 * Adds three kinds of labels for the given planet: each planet aspecting it with a " - a"
	 * suffix, aspect pairs where it disposes one side in "disposed - other" order, and pairs
	 * touching its occupants joined with " ja ".
	 */
	private static void getPActives(
			ArrayListMultimap<Integer, Integer> planetAsps, ProfileData pfd,
			Set<String> planets, int planet) {
		for (int p : planetAsps.get(planet)){
			
			planets.add(PlanetDegree.getPlanetNameString(p) + " - a");
			
		}
		// keySet yields each key once, unlike keys() in getHActives. Both checks can fire for one
		// pair, which gives both "key - val" and "val - key".
		for (int key : planetAsps.keySet()){
			for (int val : planetAsps.get(key)){
				
				//show on selected planets dispositor 
				if (pfd.getDispositorsWithOrb(key).contains(planet)){
					planets.add(PlanetDegree.getPlanetNameString(key) + " - " + 
							PlanetDegree.getPlanetNameString(val));
				}
				
				//show on selected planets dispositor 
				if (pfd.getDispositorsWithOrb(val).contains(planet)){
					planets.add(PlanetDegree.getPlanetNameString(val) + " - " + 
							PlanetDegree.getPlanetNameString(key));
				}
				
			}
		}
		
		// This loop must follow the dispositor loop, because a pair already listed in either dash
		// order is not added again with " ja ".
		for (int key : planetAsps.keySet()){
			for (int val : planetAsps.get(key)){
				
				//show if any part is occupant
				if (pfd.getPlanetOccupantsWithOrb(planet).contains(key) || pfd.getPlanetOccupantsWithOrb(planet).contains(val)){
					
					String key1 = PlanetDegree.getPlanetNameString(key) + " - " + 
							PlanetDegree.getPlanetNameString(val);
					String key2 = PlanetDegree.getPlanetNameString(val) + " - " +
							PlanetDegree.getPlanetNameString(key);
					
					// key1.contains is a substring test against the planet's own name, so pairs
					// naming that planet are left out. Example: for pair A,B with B an occupant,
					// nothing new is added if "B - A" is already there; if neither dash form is
					// present, "A ja B" is added.
					if (!key1.contains(PlanetDegree.getPlanetNameString(planet)) && !planets.contains(key1) && !planets.contains(key2)){

						planets.add(PlanetDegree.getPlanetNameString(key) + " ja " +
								PlanetDegree.getPlanetNameString(val));
					}
				}
				
			}
		}
		
		
	}
	/**
	 * 
	 * @param pfd
	 * @param houseCombo
	 * @param aspectCombo
	 * @param progCheck
	 * @param natalHouses
	 */
	private static void populateHouseCombo(ProfileData pfd, JComboBox houseCombo,
			JComboBox aspectCombo, JCheckBox progCheck,
			ArrayList<PlanetDegree> natalHouses) {
		//temporarily remove listener
		ItemListener itemListener = houseCombo.getItemListeners()[0];
		houseCombo.removeItemListener(itemListener);
		
		houseCombo.removeAllItems();
		houseCombo.addItem("");
		
		// indx walks natalHouses in step with Util.houses, so natalHouses needs at least as many
		// entries, or get throws IndexOutOfBoundsException.
		int indx=0;
		
		for (String str : Util.houses){
			
			// A house with no dispositor in orb adds no entry; a house with several adds one
			// "house - ruler" entry per ruler.
			Set<Integer> rulers = pfd.getDispositorsWithOrb(natalHouses.get(indx++));
			
			for (int r : rulers){
				houseCombo.addItem(str + " - " + PlanetDegree.getPlanetNameString(r));
			}
			
		}
		
		houseCombo.setSelectedIndex(0);
		
		houseCombo.addItemListener(itemListener);
		
		// Runs after the blank entry is selected and the listener restored, so the aspect combo is
		// filled from that blank selection.
		populateAspectCombo(houseCombo, aspectCombo, progCheck);

	}
	
	/**
	 * Selection made on Ruler combo is updated to aspectCombo
	 * @param houseCombo
	 * @param aspectCombo
	 * @param progCheck
	 */
	private static void populateAspectCombo(final JComboBox houseCombo,
			final JComboBox aspectCombo, final JCheckBox progCheck) {
		
		//temporarily remove listener
		ItemListener itemListener = aspectCombo.getItemListeners()[0];
		aspectCombo.removeItemListener(itemListener);
		aspectCombo.removeAllItems();
		
		aspectCombo.addItem("");
			
			// house stays -1 unless the label parses; -1 and any value not above 200 skip every
			// lookup, which leaves only the blank entry.
			int house=-1;
			
			// The selected item must not be null. The house label is the text before the first " -
			// ", as in the entries populateHouseCombo creates.
			String[] parts = houseCombo.getSelectedItem().toString().split(" - ");
			
			if (parts!=null && parts.length>0){
				house = Util.getHouseName(parts[0]);
			}
			
			
			// A HashSet removes repeated planet names but, unlike the LinkedHashSet above, gives
			// the combo no defined order.
			Set<String> planets = new HashSet<String>();
			
			if (house>200){
				
				if (AspectFinder.activeHouseAsps.containsKey(house)){
					
					for (int h : AspectFinder.activeHouseAsps.get(house) ){
						
						planets.add(PlanetDegree.getPlanetNameString(h));
						
					}
					
				}
				
				if (AspectFinder.influencingHouseAsps.containsKey(house)){
					
					for (int h : AspectFinder.influencingHouseAsps.get(house) ){
						
						planets.add(PlanetDegree.getPlanetNameString(h));
						
					}
					
				}
				
				// Progressed maps are read only while the checkbox is ticked, and all six feed the
				// same name set.
				if (progCheck.isSelected()){
				
					if (AspectFinder.progHouse_NatalAsps.containsKey(house)){
						
						for (int h : AspectFinder.progHouse_NatalAsps.get(house) ){
							
							planets.add(PlanetDegree.getPlanetNameString(h));
							
						}
						
					}
					
					if (AspectFinder.progHouse_ProgAsps.containsKey(house)){
						
						for (int h : AspectFinder.progHouse_ProgAsps.get(house) ){
							
							planets.add(PlanetDegree.getPlanetNameString(h));
							
						}
						
					}
					
					if (AspectFinder.natalHouse_ProgAsps.containsKey(house)){
						
						for (int h : AspectFinder.natalHouse_ProgAsps.get(house) ){
							
							planets.add(PlanetDegree.getPlanetNameString(h));
							
						}
						
					}
					
					if (AspectFinder.influencing_natalHouse_ProgAsps.containsKey(house)){
						
						for (int h : AspectFinder.influencing_natalHouse_ProgAsps.get(house) ){
							
							planets.add(PlanetDegree.getPlanetNameString(h));
							
						}
						
					}
					
					if (AspectFinder.influencing_progHouse_NatalAsps.containsKey(house)){
						
						for (int h : AspectFinder.influencing_progHouse_NatalAsps.get(house) ){
							
							planets.add(PlanetDegree.getPlanetNameString(h));
							
						}
						
					}
					
					if (AspectFinder.influencing_progHouse_ProgAsps.containsKey(house)){
						
						for (int h : AspectFinder.influencing_progHouse_ProgAsps.get(house) ){
							
							planets.add(PlanetDegree.getPlanetNameString(h));
							
						}
						
					}
					
				}
				
				
			}
			
			for (String p : planets){
				aspectCombo.addItem(p);
			}
			
		
		// Only the first listener was removed, so any other listeners saw every removal and
		// addition made above.
		aspectCombo.addItemListener(itemListener);

	}

}
