/*
 * Maps the integer object names used across the program to labels and one-character glyphs, and
 * back. Houses are named 201 to 212, paired by position with the labels in houses; planet names
 * from 0 index planetGlyphs, and name 12 gets nodeGlyph. The reverse lookups try each name of
 * Computations.allPlanetsWithNode, then allHouses, and return -1 when nothing matches.
 * getAllRulers turns the ruler numbers Computations gives for a house degree into PlanetDegree
 * objects from a supplied list.
 */
package telbetor.analyse;

import telbetor.Computations;
import telbetor.PlanetDegree;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * Names and glyphs of planets, houses and signs. Each glyph is one character, drawn with
 * astroFont.
 */
public class Util {
	public static Font astroFont = new Font("DejaVu Sans", Font.PLAIN, 14);

	/**
	 * allHouses and houses are parallel: index i pairs name 201 + i with label houses[i].
	 */
	public static int[] allHouses = { 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212 };
	public static String[] houses = { "Asc", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "Mc", "XI", "XII" };
	public static String[] planets = { "Sun", "Moon", "Mer", "Ven", "Mar", "Jup", "Sat", "Ura", "Nep" };

	private static final String planetGlyphs = "\u2609\u263D\u263F\u2640\u2642\u2643\u2644\u2645\u2646";
	private static final String nodeGlyph = "\u260A";

	/**
	 * Exact, case-sensitive match: "IV" is index 3, so 204.
	 */
	public static int getHouseName(String label) {
		for (int i = 0; i < houses.length; i++) {
			if (houses[i].equals(label)) {
				return allHouses[i];
			}
		}
		return -1;
	}

	public static String getHouseName(int house) {
		// No range check: 201 gives "Asc", 210 gives "Mc", and names outside 201..212 throw
		// ArrayIndexOutOfBoundsException.
		return houses[house - 201];
	}

	/**
	 * First object with the name, or null if none.
	 */
	public static PlanetDegree getPlanet(int name, ArrayList<PlanetDegree> pds) {
		for (PlanetDegree pd : pds) {
			if (pd.getName() == name) {
				return pd;
			}
		}
		return null;
	}

	public static String getPlanetName(int p) {
		// Names from 0 up to the glyph count take one character; houses take the character at
		// 0x2160 plus (name - 201), so 204 gives 0x2163; all other names give an empty string.
		if (p >= 0 && p < planetGlyphs.length()) {
			return planetGlyphs.substring(p, p + 1);
		}
		if (p == 12) {
			return nodeGlyph;
		}
		if (p > 200 && p <= 212) {
			return String.valueOf((char) (0x2160 + p - 201));
		}
		return "";
	}

	public static int getPlanetName(String glyph) {
		for (int p : Computations.allPlanetsWithNode) {
			if (getPlanetName(p).equals(glyph)) {
				return p;
			}
		}
		for (int h : allHouses) {
			if (getPlanetName(h).equals(glyph)) {
				return h;
			}
		}
		return -1;
	}

	public static String getPlanetSymbol(String name) {
		for (int p : Computations.allPlanetsWithNode) {
			if (PlanetDegree.getPlanetNameString(p).equals(name)) {
				return getPlanetName(p);
			}
		}
		return "";
	}

	public static String getSignName(int sign) {
		// Sign 0 gives the character 0x2648 and each later sign the next code point.
		return String.valueOf((char) (0x2648 + sign));
	}

	/**
	 * The planets that rule the house's sign, or the neighbouring sign within orb, in that order.
	 */
	public static ArrayList<PlanetDegree> getAllRulers(PlanetDegree house, List<PlanetDegree> planets) {
		// Rulers keep Computations' order; every planet in the list with a matching name is added,
		// so duplicate names are added more than once.
		ArrayList<PlanetDegree> rulers = new ArrayList<PlanetDegree>();
		for (int r : Computations.getSignRulersWithOrb(house.getDegree())) {
			for (PlanetDegree pd : planets) {
				if (pd.getName() == r) {
					rulers.add(pd);
				}
			}
		}
		return rulers;
	}
}
