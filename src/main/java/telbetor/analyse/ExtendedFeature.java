package telbetor.analyse;

import telbetor.IntervalData;
import telbetor.PlanetDegree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A ruler and the planets it disposes.
 */
public class ExtendedFeature {
	public int ruler;
	public Set<Integer> dispositees;

	public ExtendedFeature(int ruler, Set<Integer> dispositees) {
		this.ruler = ruler;
		this.dispositees = dispositees;
	}

	/**
	 * Both planets of the activation belong to the feature.
	 */
	public boolean matchActivation(Activation a) {
		return (a.planet1 == ruler || dispositees.contains(a.planet1)) && (a.planet2 == ruler || dispositees.contains(a.planet2));
	}

	/**
	 * The progressed aspect events between the ruler and each of its dispositees.
	 */
	public List<Aggravation> computeNaturalAggravations(ProfileData pfd, PDPUtil pdpUtil, PDPUtil2 pdpUtil2) {
		List<Aggravation> aggravations = new ArrayList<Aggravation>();
		for (int d : dispositees) {
			if (d == ruler) {
				continue;
			}
			IntervalData<EventInterval> data = pdpUtil2.aspectTable.get(ruler, d).query(Long.MIN_VALUE, Long.MAX_VALUE);
			if (data != null) {
				for (EventInterval ei : data.getData()) {
					aggravations.add(new Aggravation(ei));
				}
			}
		}
		return aggravations;
	}

	public String toShortString() {
		String str = PlanetDegree.getPlanetNameString(ruler) + ":";
		for (int d : dispositees) {
			str += " " + PlanetDegree.getPlanetNameString(d);
		}
		return str;
	}
}
