package telbetor.features;

import telbetor.PlanetDegree;

/**
 * Bean class for rulers and houses to show in ui list
 */

public class RulerAndHouse {
	
	public PlanetDegree ruler;
	public PlanetDegree house;
	public PlanetDegree houseConjunct;
	
	@Override
	public String toString(){
		
		StringBuffer sbf = new StringBuffer();
		
		// ruler and house must be non-null; the trailing separator appears even without a
		// conjunct.
		sbf.append(ruler.toString() + " - " + house.toString() + " - ");
		if (houseConjunct!=null)
			sbf.append(houseConjunct.toString());
		
		return sbf.toString();
		
	}
	
	
}
