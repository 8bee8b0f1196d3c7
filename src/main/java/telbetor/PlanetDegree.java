/*
 * Holds one planet, node or house cusp with its longitude and whether it is natal or progressed,
 * and turns codes into short labels used for display and as map keys.
 */
package telbetor;

import java.util.Locale;

/**
 * A planet or house cusp (codes above 200) at an ecliptic longitude, natal (dynamic 0) or
 * progressed (dynamic 1).
 */
public class PlanetDegree
{
	private static final String[] planetNames = { "Sun", "Moon", "Mer", "Ven", "Mar", "Jup", "Sat", "Ura", "Nep" };
	private static final String[] houseNames = { "Asc", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "Mc", "XI", "XII" };

	private int name;
	private double degree;
	/**
	 * 1 means progressed; any other value counts as natal in every test here.
	 */
	private int dynamic;

	public PlanetDegree(int name, double degree, int dynamic)
	{
		this.name = name;
		this.degree = degree;
		this.dynamic = dynamic;
	}

	public int getName()
	{
		return name;
	}

	public double getDegree()
	{
		return degree;
	}

	public int getDynamic()
	{
		return dynamic;
	}

	public String getDynamicStr()
	{
		return dynamic == 1 ? "P" : "N";
	}

	public String getDynamicString()
	{
		return dynamic == 1 ? "progressed" : "natal";
	}

	public String getPlanetNameString()
	{
		return getPlanetNameString(name);
	}

	public static String getPlanetNameString(int p)
	{
		if (p >= 0 && p < planetNames.length)
			return planetNames[p];
		if (p == 12)
			return "Node";
		// House codes 201..212 index houseNames from 0, so 210 gives "Mc"; codes in no range give
		// an empty string.
		if (p > 200 && p <= 212)
			return houseNames[p - 201];
		return "";
	}

	public boolean isHouse()
	{
		return isHouse(name);
	}

	public static boolean isHouse(int p)
	{
		// Any code above 200 counts, even one without a house name.
		return p > 200;
	}

	public boolean isProgressed()
	{
		return dynamic == 1;
	}

	public boolean isProgressedMoon()
	{
		return name == 1 && dynamic == 1;
	}

	public String toString()
	{
		return getDynamicStr() + "-" + getPlanetNameString() + " " + String.format(Locale.ROOT, "%.2f", degree);
	}
}
