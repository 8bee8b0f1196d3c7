/*
 * Pins down the text forms of the analysis value types: the plain toString forms, and the UI forms
 * that use zodiac and planet glyphs and Roman house numerals. It also checks how an ingress event
 * prints differently from an aspect event.
 */
package telbetor.analyse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import telbetor.PlanetDegree;
import telbetor.features.RulerAndHouse;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.Interval;
import org.junit.jupiter.api.Test;

class TextsTest {
	/**
	 * The third argument 0 marks each degree as natal, which prints as "N-".
	 */
	PlanetDegree sun = new PlanetDegree(0, 84.76, 0), mer = new PlanetDegree(2, 109.2, 0), mc = new PlanetDegree(210, 82.92, 0);

	/**
	 * Local midnight of the given day, as epoch milliseconds.
	 */
	static long local(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c.getTimeInMillis();
	}

	@Test
	void featureSignFeature2AndRulerAndHouse() {
		FeatureSign fs = new FeatureSign();
		fs.sign = 2;
		fs.planets.add(0);
		fs.houses.add(210);
		// Sign glyph first, then planet glyphs, then house numerals.
		assertEquals("\u264A - \u2609 \u2169 ", fs.toString());

		Feature2 f2 = new Feature2();
		// A Feature2 with no fields set prints as an empty string.
		assertEquals("", f2.toString());
		f2.planet = sun;
		f2.dispositee = mer;
		f2.aspector = 4;
		f2.house = mc;
		assertEquals("Sun-Mer Mar Mc ", f2.toString());

		RulerAndHouse rh = new RulerAndHouse();
		rh.ruler = mer;
		rh.house = mc;
		// Without houseConjunct the text ends with a dangling "- ".
		assertEquals("N-Mer 109.20 - N-Mc 82.92 - ", rh.toString());
		rh.houseConjunct = sun;
		assertEquals("N-Mer 109.20 - N-Mc 82.92 - N-Sun 84.76", rh.toString());
	}

	@Test
	void intervalWrapperAndEventIntervalTexts() {
		Interval i = new Interval(local(2024, 11, 2), local(2024, 12, 30));
		IntervalWrapper iw = new IntervalWrapper();
		iw.interval = i;
		iw.mergedKeys.add("k");
		iw.pd1 = sun;
		iw.pd2 = mer;
		// The expected text uses the same pattern and default locale, so month names match
		// whatever locale the JVM runs in.
		SimpleDateFormat f = new SimpleDateFormat("yy-MMM-dd");
		String span = f.format(i.getStartMillis()) + " " + f.format(i.getEndMillis());
		assertEquals("[k]" + span, iw.toString());
		assertEquals("\u2609 : \u263F |" + span + "|", iw.toUIString());

		EventInterval ei = new EventInterval();
		ei.pd1 = sun;
		ei.pd2 = mer;
		ei.interval = i;
		ei.eventType = " Squ";
		// Event dates print as dd.MM.yyyy.
		assertEquals("N-Sun 84.76 N-Mer 109.20 02.11.2024 30.12.2024", ei.toString());
		assertEquals("\u2609 Squ \u263F |02.11.2024 30.12.2024|", ei.toUIString());
		ei.eventType = "-->";
		// The "-->" type switches to the ingress layout, with the second body in braces.
		assertEquals("\u2609--> {\u263F} |02.11.2024 30.12.2024|", ei.toUIString());
		assertEquals("\u2609--> {\u263F}", ei.toUIStringNoInterval());
		// The ingress sign comes from the first degree: 84.76 / 30 gives sign 2, while Mercury's
		// 109.2 would give 3.
		assertEquals(2, ei.getIngressSign());
	}
}
