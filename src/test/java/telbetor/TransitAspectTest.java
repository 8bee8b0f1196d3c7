/*
 * Exercises TransitAspect end to end. It checks the orb derived from two degrees and an aspect
 * index, the text form with and without dates, the dates shifted relative to a birth date, the SQL
 * insert text, the ID string and what a clone shares with its source.
 */
package telbetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class TransitAspectTest {
	/**
	 * The third constructor argument decides the label: the 1 on the Sun prints as "P-", the 0 on
	 * Mars as "N-".
	 */
	PlanetDegree sun = new PlanetDegree(0, 10, 1);
	PlanetDegree mars = new PlanetDegree(4, 95, 0);

	/**
	 * Builds a local-time calendar with every other field cleared; the 1-based month is turned
	 * into Calendar's 0-based one.
	 */
	static Calendar local(int y, int m, int d, int h, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, min);
		return c;
	}

	@Test
	void orbIsFixedByTheFullConstructor() {
		// Sun at 10 and Mars at 95 are 85 apart; aspect index 2 prints as Squ, and the orb comes
		// out as 5.
		assertEquals(5, new TransitAspect(sun, mars, 2, null, null, true, "", -1).getOrb(), 1e-9);
		// 355 and 5 are 10 apart; 24 and 261 are 123 apart
		assertEquals(10, new TransitAspect(new PlanetDegree(0, 355, 0), new PlanetDegree(1, 5, 0), 0, null, null, false, "", -1).getOrb(), 1e-9);
		assertEquals(3, new TransitAspect(new PlanetDegree(208, 24, 0), new PlanetDegree(8, 261, 0), 3, null, null, false, "", -1).getOrb(), 1e-9);
		// The no-argument constructor leaves the orb at 0.
		assertEquals(0, new TransitAspect().getOrb());
	}

	@Test
	void toStringWithAndWithoutDates() {
		TransitAspect ta = new TransitAspect(sun, mars, 2, local(2020, 1, 2, 9, 5), local(2020, 1, 3, 21, 5), false, "", -1);
		// Hours are printed without padding, so 9:05 has one digit before the colon.
		assertEquals("2020-01-02 9:05 P-Sun 10.00-Can Squ N-Mar 95.00-Leo 2020-01-03 21:05", ta.toString());
		// With null dates only the surrounding spaces remain.
		assertEquals(" P-Sun 10.00-Can Squ N-Mar 95.00-Leo ", new TransitAspect(sun, mars, 2, null, null, false, "", -1).toString());

		TransitAspect prog = new TransitAspect(sun, mars, 2, local(1980, 1, 11, 0, 0), null, true, "", -1);
		prog.setBirthDate(local(1980, 1, 1, 0, 0));
		// The start is 10 days after birth and prints as ten years after birth, 1990-01-01.
		assertEquals("1990-01-01 0:00 P-Sun 10.00-Can Squ N-Mar 95.00-Leo ", prog.toString());
		prog.setBirthDate(local(1981, 1, 1, 0, 0));
		// Once the birth date falls after the start date, the date text is replaced by a message.
		assertEquals("This is before birth date... P-Sun 10.00-Can Squ N-Mar 95.00-Leo ", prog.toString());
	}

	@Test
	void sqlIdAndClone() {
		TransitAspect ta = new TransitAspect(sun, mars, 2, local(2020, 1, 2, 9, 5), local(2020, 1, 3, 21, 5), true, "joined", 3);
		// The true flag shows up as 'progressed' for the first planet, and the orb 5.0 is appended
		// after the two dates.
		assertEquals("insert into PUBLIC.ASPECT(Plnt1, Plnt2, Plnt1_Degree, Plnt2_Degree, asp_name, Plnt1_type, Plnt2_type, start_time, end_time, orb)"
				+ " values ('Sun','Mar',10.0,95.0,'Squ','progressed','natal','2020-01-02 9:05','2020-01-03 21:05',5.0)", ta.getSQL());
		assertEquals("PSunNMarSqu", ta.contructIDString());
		// A planet name containing ':' makes contructIDString return the supplied string "joined"
		// instead of the built ID.
		PlanetDegree odd = new PlanetDegree(0, 10, 0) {
			public String getPlanetNameString() {
				return "a:b";
			}
		};
		assertEquals("joined", new TransitAspect(odd, mars, 2, null, null, false, "joined", 3).contructIDString());

		ta.setBirthDate(local(1980, 1, 1, 0, 0));
		// The clone shares the planet and start-date objects and keeps the orb and join sign, but
		// it does not carry the birth date over.
		TransitAspect copy = ta.clone();
		assertSame(sun, copy.getTransitingPlanet());
		assertSame(ta.getStartDate(), copy.getStartDate());
		assertEquals(5, copy.getOrb(), 1e-9);
		assertEquals(3, copy.getJoinSign());
		assertNull(copy.getBirthDate());
	}
}
