/*
 * Checks the classic ephemeris routines against fixed reference values. It covers Sun and Moon
 * longitudes for a stored chart, a Sun search for longitude 90 and the node at a fixed noon. It
 * also checks that the house cusps run in order round the circle and that cusps[9] lies at the
 * local sidereal time.
 */
package telbetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import net.sourceforge.novaforjava.SiderealTime;
import net.sourceforge.novaforjava.Transform;
import net.sourceforge.novaforjava.api.LnEquPosn;
import net.sourceforge.novaforjava.api.LnLnlatPosn;

class EphemerisTest {

	@Test
	void sunAndMoonAreOfDate() throws Exception {
		Calendar c = Charts.load("Sample Person").birth;
		assertEquals(84.48, ComputationsClassic.computeSun(c), 0.03);
		assertEquals(117.09, ComputationsClassic.computeMoon(c), 0.06);
		Calendar solstice = TransitComputationsClassic.findSunTransitTime(90.0, c);
		// 3600000 ms is one hour, so the search started at the birth instant must land within an
		// hour of the given UTC time.
		assertTrue(Math.abs(solstice.getTimeInMillis() - Charts.utc(1980, 6, 21, 5, 30).getTimeInMillis()) <= 3600000);
		assertEquals(125.04, ComputationsClassic.computeNode(Charts.utc(2000, 1, 1, 12, 0)), 0.01);
	}

	@Test
	void cuspsRunInOrderAndTheMcCulminates() {
		Calendar c = Charts.utc(2000, 1, 1, 12, 0);
		double[] cusps = ComputationsClassic.computeHouses(c, 51.5, -0.13);
		double total = 0;
		for (int i = 0; i < 12; i++) {
			// Adding 360 before the modulo keeps the arc positive across 0 degrees: a cusp at 350
			// followed by one at 20 gives (20 - 350 + 360) % 360 = 30.
			double arc = (cusps[(i + 1) % 12] - cusps[i] + 360) % 360;
			assertTrue(arc > 0 && arc < 180);
			total += arc;
		}
		assertEquals(360, total, 1e-6);
		// The seventh cusp must lie exactly opposite the first.
		assertEquals(180, (cusps[6] - cusps[0] + 360) % 360, 1e-9);

		// Julian day from Unix milliseconds: the epoch is JD 2440587.5 and a day is 86400000 ms.
		double jd = c.getTimeInMillis() / 86400000.0 + 2440587.5;
		LnLnlatPosn mc = new LnLnlatPosn();
		mc.lng = cusps[9];
		LnEquPosn equ = new LnEquPosn();
		Transform.ln_get_equ_from_ecl(mc, jd, equ);
		// Sidereal time in hours times 15 gives degrees, and adding the longitude -0.13 turns it
		// into the local value.
		double ramc = (SiderealTime.ln_get_apparent_sidereal_time(jd) * 15 - 0.13 + 360) % 360;
		assertEquals(ramc, equ.ra, 0.05);
	}
}
