/*
 * Checks the transit search methods and the conversions between real dates and progressed dates.
 * The searches must hit the target longitude within 0.017 degrees, about one arc minute. Dates
 * before birth must give null in both directions.
 */
package telbetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class TransitComputationsClassicTest {

	@Test
	void transitSearchStopsInsideTheWindow() {
		Calendar start = Charts.utc(2000, 1, 1, 0, 0);
		// The target lies half a degree ahead of the Sun's current position.
		double sun = ComputationsClassic.computeSun(start) + 0.5;
		Calendar found = TransitComputationsClassic.findSunTransitTime(sun, start);
		// The search moves and returns the very calendar it was given rather than a new one.
		assertSame(start, found);
		assertEquals(sun, ComputationsClassic.computeSun(found), 0.017);

		Calendar s2 = Charts.utc(2000, 1, 1, 0, 0);
		double moon = ComputationsClassic.computeMoon(s2) + 1;
		assertEquals(moon, ComputationsClassic.computeMoon(TransitComputationsClassic.findMoonTransitTime(moon, s2)), 0.017);

		Calendar s3 = Charts.utc(2000, 1, 1, 0, 0);
		double mars = ComputationsClassic.computeMars(s3) + 0.3;
		assertEquals(mars, ComputationsClassic.computeMars(TransitComputationsClassic.findMarsTransitTime(mars, s3)), 0.017);
	}

	@Test
	void progressedDatesFollowTheirExamples() {
		Calendar birth = Charts.utc(1980, 6, 15, 11, 0);
		Calendar date = (Calendar) birth.clone();
		// 10.5 days after birth.
		date.add(Calendar.HOUR_OF_DAY, 10 * 24 + 12);
		// 10.5 days after birth maps to 10 years, 182 days and 15 hours after birth.
		Calendar expected = (Calendar) birth.clone();
		expected.add(Calendar.YEAR, 10);
		expected.add(Calendar.DAY_OF_MONTH, 182);
		expected.add(Calendar.HOUR, 15);
		assertEquals(expected.getTimeInMillis(), TransitComputationsClassic.getProgressedDate(birth, date).getTimeInMillis());

		Calendar later = (Calendar) birth.clone();
		// 3835.125 days is 10.5 years of 365.25 days, so the reverse mapping must land 10.5 days,
		// 252 hours, after birth.
		later.setTimeInMillis(birth.getTimeInMillis() + (long) (3835.125 * 86400000L));
		assertEquals(birth.getTimeInMillis() + (10 * 24 + 12) * 3600000L,
				TransitComputationsClassic.reverseProgressedDate(birth, later).getTimeInMillis());

		// A date before birth gives null.
		assertNull(TransitComputationsClassic.getProgressedDate(birth, Charts.utc(1970, 1, 1, 0, 0)));
		assertNull(TransitComputationsClassic.reverseProgressedDate(birth, Charts.utc(1970, 1, 1, 0, 0)));
	}
}
