/*
 * Builds test charts from resources/horoscopes.txt and resources/atlas.csv: the birth time in UTC,
 * the houses, the planets and ProfileData, and it fills AspectFinder's static tables. progressed
 * adds PDPUtil and PDPUtil2 over a 90-year span the first time and reuses them afterwards.
 */
package telbetor;

import telbetor.analyse.PDPUtil;
import telbetor.analyse.PDPUtil2;
import telbetor.analyse.ProfileData;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.Interval;

/**
 * A chart computed from its line in resources/horoscopes.txt, with AspectFinder filled for it.
 */
public class Charts {
	public Calendar birth;
	public ArrayList<PlanetDegree> houses, planets;
	public ProfileData pfd;
	public PDPUtil pdpUtil;
	public PDPUtil2 pdpUtil2;
	public Interval period;
	/**
	 * A lazily built cache shared by all callers of progressed.
	 */
	private static Charts progressed;

	/**
	 * Sample Person with its progressions from birth to 90 years, built once.
	 */
	public static Charts progressed() throws Exception {
		if (progressed == null) {
			progressed = load("Sample Person");
			progressed.pdpUtil = new PDPUtil(progressed.birth, progressed.pfd);
			// 365L keeps the product in long arithmetic, because 90 * 365 * 86400000 exceeds the
			// int range; leap days are not counted.
			progressed.period = new Interval(progressed.birth.getTimeInMillis(), progressed.birth.getTimeInMillis() + 90 * 365L * 86400000L);
			progressed.pdpUtil2 = new PDPUtil2(progressed.pfd, progressed.pdpUtil, progressed.period);
		}
		// Runs on every call because any load in between overwrites AspectFinder's static tables
		// with another chart's aspects.
		AspectFinder.findAspects(progressed.houses, progressed.planets, new ArrayList<PlanetDegree>(), new ArrayList<PlanetDegree>());
		return progressed;
	}

	public static Charts load(String name) throws Exception {
		for (String line : Files.readAllLines(Paths.get("resources/horoscopes.txt"))) {
			// The fields are the name, the local date and time, the UTC offset in hours, and the
			// city name.
			String[] f = line.split(";");
			if (!f[0].equals(name))
				continue;
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			Charts c = new Charts();
			c.birth = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// Parses the local time as if it were UTC, then subtracts the offset: "2000-01-01
			// 12:00" with offset 2 gives 10:00 UTC, and with 5.5 gives 06:30.
			c.birth.setTimeInMillis(fmt.parse(f[1]).getTime() - (long) (Double.parseDouble(f[2]) * 3600000));
			// Every atlas line is read, so the last matching city sets the houses; with no match,
			// houses stays null.
			for (String cityLine : Files.readAllLines(Paths.get("resources/atlas.csv"))) {
				City city = City.parse(cityLine);
				if (city.name.equals(f[3]))
					c.houses = Computations.getHouses(c.birth, city.latitude, city.longitude, 0);
			}
			c.planets = Computations.getPlanets(c.birth, 0);
			c.pfd = new ProfileData(c.houses, c.planets);
			AspectFinder.findAspects(c.houses, c.planets, new ArrayList<PlanetDegree>(), new ArrayList<PlanetDegree>());
			return c;
		}
		// Reached only when no line has the name.
		throw new IllegalArgumentException(name);
	}

	public static Calendar utc(int y, int m, int d, int h, int min) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the seconds and milliseconds, which set leaves untouched.
		c.clear();
		// Calendar months are zero-based, so m is taken as the usual 1 to 12.
		c.set(y, m - 1, d, h, min);
		return c;
	}
}
