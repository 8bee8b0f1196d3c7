/*
 * Tests how Ingress links its planet, sign and navamsa values to other ingresses. The links can be
 * direct, or go through the lists rulersAndRuledSign and rulersAndRuledNvmsa. The tests cover
 * houseJoins, closeAsp, weakAsp and planetJoins, the last reading both ways.
 */
package telbetor.analyse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import telbetor.Charts;

import org.junit.jupiter.api.Test;

class IngressTest {

	/**
	 * Fills the public fields directly; all other fields keep their defaults.
	 */
	static Ingress ingress(int planet, int sign, int navamsa) {
		Ingress i = new Ingress();
		i.planet = planet;
		i.sign = sign;
		i.navamsa = navamsa;
		return i;
	}

	@Test
	void houseJoinsDirectlyOrThroughARelatedIngress() {
		Ingress sun = ingress(0, 2, 5), mer = ingress(2, 3, 0);
		// An ingress for 210 in the same sign 2 joins the Sun directly, so the Sun itself comes
		// back.
		assertSame(sun, sun.houseJoins(ingress(210, 2, 0)));
		sun.rulersAndRuledSign.add(mer);
		// No direct match in sign 3, but the related Mercury ingress stands there and is returned.
		assertSame(mer, sun.houseJoins(ingress(210, 3, 0)));
		assertNull(sun.houseJoins(ingress(210, 7, 0)));
		// Calling houseJoins on an ingress for 201 throws rather than returning null.
		assertThrows(RuntimeException.class, () -> ingress(201, 2, 0).houseJoins(ingress(210, 2, 0)));
	}

	@Test
	void closeAndWeakAspects() throws Exception {
		ProfileData pfd = Charts.load("Sample Person").pfd;
		Ingress mc = ingress(210, 2, 0);
		// Sun conjunct Mc within orb; Moon not, Saturn squares it
		Ingress sun = ingress(0, 2, 0), moon = ingress(1, 3, 0), sat = ingress(6, 5, 0);
		assertSame(sun, sun.closeAsp(mc));
		// The Moon alone has no close aspect to the Mc.
		assertNull(moon.closeAsp(mc));
		moon.rulersAndRuledNvmsa.add(sat);
		// Once Saturn is listed as related, closeAsp returns Saturn.
		assertSame(sat, moon.closeAsp(mc));
		// by sign: Gemini and Virgo square, Gemini and Cancer not
		assertSame(sat, sat.weakAsp(mc, pfd));
		assertSame(sat, moon.weakAsp(mc, pfd));
		// A fresh Moon ingress with no related ingresses finds no weak aspect.
		assertNull(ingress(1, 3, 0).weakAsp(mc, pfd));
	}

	@Test
	void planetJoinsBySignOrRulership() {
		Ingress sun = ingress(0, 2, 5), mar = ingress(4, 7, 1);
		assertTrue(sun.planetJoins(ingress(210, 2, 0)));
		// planetJoins is checked in both directions: the house ingress as receiver with the Sun as
		// argument.
		assertTrue(ingress(210, 5, 0).planetJoins(sun));
		assertFalse(ingress(210, 8, 0).planetJoins(sun));
		// Mars rules Scorpio, the sign Mars stands in, not Gemini
		assertFalse(sun.planetJoins(mar));
		// A Mercury ingress in sign 9 still joins the Sun, so the link is not by equal signs.
		assertTrue(sun.planetJoins(ingress(2, 9, 9)));
		assertTrue(ingress(4, 9, 2).planetJoins(sun));
		assertTrue(ingress(4, 0, 0).isInOwnSign());
	}
}
