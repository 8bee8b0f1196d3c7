/*
 * Ties a planet's sign and navamsa to the time interval they span.
 */
package telbetor.analyse;

import org.joda.time.Interval;

public class IngressInterval {
	public int planet;
	public int sign;
	public int navamsa;
	public Interval interval;
	
	/**
	 * The new Ingress carries no interval and has empty linked sets.
	 */
	public Ingress getIngress() {
		Ingress ii = new Ingress();
		ii.planet=planet;
		ii.sign=sign;
		ii.navamsa=navamsa;
		
		return ii;
	}
}
