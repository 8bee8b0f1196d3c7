package telbetor;

import java.util.Calendar;

import net.sourceforge.novaforjava.Nutation;
import net.sourceforge.novaforjava.SiderealTime;
import net.sourceforge.novaforjava.Transform;
import net.sourceforge.novaforjava.api.LnEquPosn;
import net.sourceforge.novaforjava.api.LnLnlatPosn;
import net.sourceforge.novaforjava.api.LnNutation;
import net.sourceforge.novaforjava.solarsystem.Jupiter;
import net.sourceforge.novaforjava.solarsystem.Lunar;
import net.sourceforge.novaforjava.solarsystem.Mars;
import net.sourceforge.novaforjava.solarsystem.Mercury;
import net.sourceforge.novaforjava.solarsystem.Neptune;
import net.sourceforge.novaforjava.solarsystem.Saturn;
import net.sourceforge.novaforjava.solarsystem.Solar;
import net.sourceforge.novaforjava.solarsystem.Uranus;
import net.sourceforge.novaforjava.solarsystem.Venus;

/**
 * Geocentric tropical ecliptic longitudes, in degrees 0..360, of the instant a Calendar holds.
 */
public class ComputationsClassic
{
	private static double getJulianDay(Calendar c)
	{
		return c.getTimeInMillis() / 86400000.0 + 2440587.5;
	}

	private static double toEcliptic(LnEquPosn equ, double jd)
	{
		LnLnlatPosn ecl = new LnLnlatPosn();
		Transform.ln_get_ecl_from_equ(equ, jd, ecl);
		return range(ecl.lng);
	}

	private static double range(double d)
	{
		d = d % 360.0;
		return d < 0 ? d + 360.0 : d;
	}

	public static double computeSun(Calendar c)
	{
		LnLnlatPosn ecl = new LnLnlatPosn();
		Solar.ln_get_solar_ecl_coords(getJulianDay(c), ecl);
		return range(ecl.lng);
	}

	public static double computeMoon(Calendar c)
	{
		LnLnlatPosn ecl = new LnLnlatPosn();
		Lunar.ln_get_lunar_ecl_coords(getJulianDay(c), ecl, 1e-5);
		return range(ecl.lng);
	}

	public static double computeMercury(Calendar c)
	{
		double jd = getJulianDay(c);
		LnEquPosn equ = new LnEquPosn();
		Mercury.ln_get_mercury_equ_coords(jd, equ);
		return toEcliptic(equ, jd);
	}

	public static double computeVenus(Calendar c)
	{
		double jd = getJulianDay(c);
		LnEquPosn equ = new LnEquPosn();
		Venus.ln_get_venus_equ_coords(jd, equ);
		return toEcliptic(equ, jd);
	}

	public static double computeMars(Calendar c)
	{
		double jd = getJulianDay(c);
		LnEquPosn equ = new LnEquPosn();
		Mars.ln_get_mars_equ_coords(jd, equ);
		return toEcliptic(equ, jd);
	}

	public static double computeJupiter(Calendar c)
	{
		double jd = getJulianDay(c);
		LnEquPosn equ = new LnEquPosn();
		Jupiter.ln_get_jupiter_equ_coords(jd, equ);
		return toEcliptic(equ, jd);
	}

	public static double computeSaturn(Calendar c)
	{
		double jd = getJulianDay(c);
		LnEquPosn equ = new LnEquPosn();
		Saturn.ln_get_saturn_equ_coords(jd, equ);
		return toEcliptic(equ, jd);
	}

	public static double computeUranus(Calendar c)
	{
		double jd = getJulianDay(c);
		LnEquPosn equ = new LnEquPosn();
		Uranus.ln_get_uranus_equ_coords(jd, equ);
		return toEcliptic(equ, jd);
	}

	public static double computeNeptune(Calendar c)
	{
		double jd = getJulianDay(c);
		LnEquPosn equ = new LnEquPosn();
		Neptune.ln_get_neptune_equ_coords(jd, equ);
		return toEcliptic(equ, jd);
	}

	/**
	 * The mean ascending lunar node.
	 */
	public static double computeNode(Calendar c)
	{
		return range(Lunar.ln_get_lunar_long_asc_node(getJulianDay(c)));
	}

	/**
	 * Porphyry cusps 1..12: the Asc and the MC from the apparent sidereal time, each quadrant
	 * trisected.
	 */
	public static double[] computeHouses(Calendar c, double latitude, double longitude)
	{
		double jd = getJulianDay(c);
		LnNutation nut = new LnNutation();
		Nutation.ln_get_nutation(jd, nut);
		double eps = Math.toRadians(nut.ecliptic);
		double ramc = Math.toRadians(range(SiderealTime.ln_get_apparent_sidereal_time(jd) * 15.0 + longitude));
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
