/*
 * Records two planet codes, the interval over which an EventInterval relates them and the signs of
 * both positions, and formats them for display.
 */
package telbetor.analyse;

import telbetor.Computations;
import telbetor.PlanetDegree;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.Interval;

/**
 * Two planets in relation over an interval, with the signs they stand in.
 */
public class Activation {
	/**
	 * Dates only, day first; toDtString joins start and end with "-".
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

	public int planet1;
	public int planet2;
	public Interval interval;
	/**
	 * Holds one sign when both positions share it, else two.
	 */
	public Set<Integer> signs = new HashSet<Integer>();

	public Activation(EventInterval ei) {
		planet1 = ei.pd1.getName();
		planet2 = ei.pd2.getName();
		interval = ei.interval;
		signs.add(Computations.getSign(ei.pd1.getDegree()));
		signs.add(Computations.getSign(ei.pd2.getDegree()));
	}

	protected Activation(Activation a) {
		planet1 = a.planet1;
		planet2 = a.planet2;
		interval = a.interval;
		// Copies into this object's own set, so the clone's signs change apart from the
		// original's.
		signs.addAll(a.signs);
	}

	public boolean samePlanets(Activation a) {
		// Order does not matter: Sun-Moon matches Moon-Sun.
		return (planet1 == a.planet1 && planet2 == a.planet2) || (planet1 == a.planet2 && planet2 == a.planet1);
	}

	public String toShortString() {
		return PlanetDegree.getPlanetNameString(planet1) + "-" + PlanetDegree.getPlanetNameString(planet2);
	}

	public String toDtString() {
		return format.format(interval.getStartMillis()) + "-" + format.format(interval.getEndMillis());
	}

	public String toShortStringDt() {
		return toShortString() + " " + toDtString();
	}

	@Override
	public Activation clone() {
		return new Activation(this);
	}
}
