package telbetor;

import java.util.Calendar;

import net.sourceforge.novaforjava.SiderealTime;
import net.sourceforge.novaforjava.api.LnHelioPosn;
import net.sourceforge.novaforjava.api.LnLnlatPosn;
import net.sourceforge.novaforjava.solarsystem.Earth;
import net.sourceforge.novaforjava.solarsystem.Jupiter;
import net.sourceforge.novaforjava.solarsystem.Lunar;
import net.sourceforge.novaforjava.solarsystem.Mars;
import net.sourceforge.novaforjava.solarsystem.Mercury;
import net.sourceforge.novaforjava.solarsystem.Neptune;
import net.sourceforge.novaforjava.solarsystem.Saturn;
import net.sourceforge.novaforjava.solarsystem.Uranus;
import net.sourceforge.novaforjava.solarsystem.Venus;

/**
 * Geocentric tropical ecliptic longitudes, in degrees 0..360, of the instant a Calendar holds,
 * referred to the mean equinox of date.
 * The library's equatorial, solar and nutation routines fail from 1990.25 to 1992 (its table of
 * dynamical time ends there), so the planets come from VSOP87 heliocentric positions, the Sun
 * with aberration, and the houses from the mean obliquity and sidereal time; nutation, under 0.005
 * degrees, is left out. The library's planet, Sun and Moon longitudes are referred to J2000, so
 * they get the general precession in longitude since then.
 */
public class ComputationsClassic
{
	private static double getJulianDay(Calendar c)
	{
		return c.getTimeInMillis() / 86400000.0 + 2440587.5;
	}

	/**
	 * The general precession in longitude from J2000 to the instant, in degrees.
	 */
	private static double precession(Calendar c)
	{
		double t = (getJulianDay(c) - 2451545.0) / 36525;
		return (5029.0966 * t + 1.11113 * t * t) / 3600;
	}

	private interface Heliocentric
	{
		void compute(double jd, LnHelioPosn position);
	}

	/**
	 * The planet's heliocentric position, less the Earth's, with the planet taken where it was
	 * when its light left it.
	 */
	private static double geocentric(Heliocentric planet, Calendar c)
	{
		double jd = getJulianDay(c);
		LnHelioPosn earth = new LnHelioPosn();
		Earth.ln_get_earth_helio_coords(jd, earth);
		double x = 0, y = 0, distance = 0;
		for (int i = 0; i < 2; i++)
		{
			LnHelioPosn p = new LnHelioPosn();
			planet.compute(jd - 0.0057755183 * distance, p);
			x = rect(p, true) - rect(earth, true);
			y = rect(p, false) - rect(earth, false);
			double z = p.R * Math.sin(Math.toRadians(p.B)) - earth.R * Math.sin(Math.toRadians(earth.B));
			distance = Math.sqrt(x * x + y * y + z * z);
		}
		return range(Math.toDegrees(Math.atan2(y, x)) + precession(c));
	}

	private static double rect(LnHelioPosn p, boolean x)
	{
		double l = Math.toRadians(p.L);
		return p.R * Math.cos(Math.toRadians(p.B)) * (x ? Math.cos(l) : Math.sin(l));
	}

	private static double range(double d)
	{
		d = d % 360.0;
		return d < 0 ? d + 360.0 : d;
	}

	public static double computeSun(Calendar c)
	{
		LnHelioPosn earth = new LnHelioPosn();
		Earth.ln_get_earth_helio_coords(getJulianDay(c), earth);
		return range(earth.L + 180 - 20.4898 / 3600 / earth.R + precession(c));
	}

	public static double computeMoon(Calendar c)
	{
		LnLnlatPosn ecl = new LnLnlatPosn();
		Lunar.ln_get_lunar_ecl_coords(getJulianDay(c), ecl, 1e-5);
		return range(ecl.lng + precession(c));
	}

	public static double computeMercury(Calendar c)
	{
		return geocentric(Mercury::ln_get_mercury_helio_coords, c);
	}

	public static double computeVenus(Calendar c)
	{
		return geocentric(Venus::ln_get_venus_helio_coords, c);
	}

	public static double computeMars(Calendar c)
	{
		return geocentric(Mars::ln_get_mars_helio_coords, c);
	}

	public static double computeJupiter(Calendar c)
	{
		return geocentric(Jupiter::ln_get_jupiter_helio_coords, c);
	}

	public static double computeSaturn(Calendar c)
	{
		return geocentric(Saturn::ln_get_saturn_helio_coords, c);
	}

	public static double computeUranus(Calendar c)
	{
		return geocentric(Uranus::ln_get_uranus_helio_coords, c);
	}

	public static double computeNeptune(Calendar c)
	{
		return geocentric(Neptune::ln_get_neptune_helio_coords, c);
	}

	/**
	 * The mean ascending lunar node.
	 */
	public static double computeNode(Calendar c)
	{
		return range(Lunar.ln_get_lunar_long_asc_node(getJulianDay(c)));
	}

	/**
	 * Porphyry cusps 1..12: the Asc and the MC from the sidereal time, each quadrant trisected.
	 */
	public static double[] computeHouses(Calendar c, double latitude, double longitude)
	{
		double jd = getJulianDay(c);
		double t = (jd - 2451545.0) / 36525;
		double eps = Math.toRadians(23.4392911 - 0.0130042 * t - 1.64e-7 * t * t + 5.04e-7 * t * t * t);
		double ramc = Math.toRadians(range(SiderealTime.ln_get_mean_sidereal_time(jd) * 15.0 + longitude));
		double lat = Math.toRadians(latitude);
		double mc = range(Math.toDegrees(Math.atan2(Math.sin(ramc), Math.cos(ramc) * Math.cos(eps))));
		double asc = range(Math.toDegrees(Math.atan2(Math.cos(ramc),
				-(Math.sin(ramc) * Math.cos(eps) + Math.tan(lat) * Math.sin(eps)))));
		double ic = range(mc + 180);
		double[] cusps = new double[12];
		double q1 = range(ic - asc) / 3.0;
		double q2 = range(asc + 180 - ic) / 3.0;
		for (int i = 0; i < 3; i++)
		{
			cusps[i] = range(asc + i * q1);
			cusps[i + 3] = range(ic + i * q2);
		}
		for (int i = 0; i < 6; i++)
			cusps[i + 6] = range(cusps[i] + 180);
		return cusps;
	}
}
