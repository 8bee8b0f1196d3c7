package telbetor.analyse;

import telbetor.Computations;
import telbetor.ComputationsClassic;
import telbetor.PlanetDegree;
import telbetor.TransitComputationsClassic;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Secondary progressions of one chart: the planets of a life date stand where they stood the
 * matching day after birth; the house cusps move by the solar arc.
 */
public class PDPUtil {
	private Calendar birth;
	private ProfileData pfd;

	public PDPUtil(Calendar birth, ProfileData pfd) {
		this.birth = birth;
		this.pfd = pfd;
	}

	private Calendar getProgressedMoment(Calendar date) {
		Calendar moment = TransitComputationsClassic.reverseProgressedDate(birth, date);
		return moment == null ? (Calendar) birth.clone() : moment;
	}

	public ArrayList<PlanetDegree> getProgressedPlanets(Calendar date) {
		return Computations.getPlanets(getProgressedMoment(date), 1);
	}

	public ArrayList<PlanetDegree> getProgressedHouses(Calendar date) {
		double arc = ComputationsClassic.computeSun(getProgressedMoment(date)) - pfd.getPlanetByName(0).getDegree();
		ArrayList<PlanetDegree> houses = new ArrayList<PlanetDegree>();
		for (int h : Computations.houses) {
			houses.add(new PlanetDegree(h, ((pfd.getHouseByName(h).getDegree() + arc) % 360 + 360) % 360, 1));
		}
		return houses;
	}
}
