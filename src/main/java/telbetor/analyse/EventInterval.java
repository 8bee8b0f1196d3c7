/*
 * Holds one timed event between two positioned objects, pd1 and pd2, with a Joda interval and a
 * type string, and renders, trims and copies it. Equality and hashing compare intervals as
 * day-precision date text, so events with the same objects (in either order) over the same days
 * count as equal. An eventType containing "->" marks an ingress. For display and for
 * getIngressSign, "->" reads the navamsa of pd1's degree and "-->" reads its sign.
 */
package telbetor.analyse;

import telbetor.Computations;
import telbetor.IntervalData;
import telbetor.PlanetDegree;

import java.text.SimpleDateFormat;

import org.joda.time.Interval;

public class EventInterval implements Comparable<EventInterval> {
	
	public String id = null;
	public Interval interval;
	public boolean merged = false;
	public String eventType = "";
	public PlanetDegree pd1 = null;
	public PlanetDegree pd2 = null;
	/**
	 * Stays -1 until set; prune and clone copy it.
	 */
	public int joinSign = -1;
	public boolean intervalTruncated = false;
	
	/**
	 * Shared by every instance and static helper; it formats to day precision in the JVM default
	 * time zone.
	 */
	private static SimpleDateFormat format2 = new SimpleDateFormat("dd.MM.yyyy");
	
	
	@Override
	public String toString() {
		return pd1 + " " + pd2 + " " +(interval == null ? "" : format2.format(interval.getStartMillis())) + " " + (interval == null ? "" : format2.format(interval.getEndMillis()));
	}
	
	@Override
	public int hashCode() {
		// Built from the interval text alone, which equals also requires to match, so equal
		// objects hash alike.
		return getIntervalStr( interval ).hashCode();
	}
	
	@Override
	public boolean equals( Object ei ) {
		if( ei == null ) { return false; }
		EventInterval other = (EventInterval)ei;
		
		// Name and dynamic pairs may match in either order, so an event (a,b) equals (b,a) over
		// the same dates. Intervals that differ only within a day are also equal.
		if( ( ( ( pd1.getName() == other.pd1.getName() && pd2.getName() == other.pd2.getName() &&
				pd1.getDynamic() == other.pd1.getDynamic() && pd2.getDynamic() == other.pd2.getDynamic() ) ) ||
				( pd2.getName() == other.pd1.getName() && pd1.getName() == other.pd2.getName() && 
						pd2.getDynamic() == other.pd1.getDynamic() && pd1.getDynamic() == other.pd2.getDynamic() ) ) &&
		    getIntervalStr( interval ).equals(getIntervalStr(other.interval)) ) {
			return true;
		}
		return false;
	}
	
	public IntervalData<EventInterval> asIntervalData() {
		IntervalData<EventInterval> id = new IntervalData<EventInterval>(interval.getStartMillis(), interval.getEndMillis(),  this );
		return id;
	}
	
	@Override
	public int compareTo( EventInterval o ) {
		// Ordered by start. Equal starts give 0 when both objects and the event type match, and
		// are otherwise ordered by the objects and the event type as text.
		int compare = this.interval.getStart().compareTo(o.interval.getStart());
		if( compare == 0 ) {
			if( pd1.equals(o.pd1) && pd2.equals(o.pd2) && eventType == o.eventType ) {
				return 0;
			}
			return ( pd1 + " " + pd2 + " " + eventType ).compareTo( o.pd1 + " " + o.pd2 + " " + o.eventType );
		}
		return compare;
	}
	
	public String toUIString() {
		if( !eventType.contains("->") ) {
			return Util.getPlanetName( pd1.getName() ) + eventType + " " + 
		           Util.getPlanetName( pd2.getName() ) + " |" + getIntervalStr( interval ) + "|";
		}
		else {
			String p2 = "{";
			// A type containing "->" other than the two handled leaves this empty, which prints as
			// {}.
			int[] rlrs = new int[0];
			if( eventType.equals("->") ) {
				rlrs = Computations.getNavamsaRulers( pd1.getDegree() );
			}
			else if( eventType.equals( "-->") ) {
				rlrs = Computations.getSignRulers( pd1.getDegree() );
			}
			for( int ruler: rlrs ) {
				p2 += Util.getPlanetName( ruler );
			}
			p2 += "}";
			
			return Util.getPlanetName( pd1.getName() ) + eventType + " " + 
		           p2 + " |" + getIntervalStr( interval ) + "|";
		}
	}
	
	/**
	 * 	Show ruler in case of house-sign ingress.
	 */
	public String toUIStringNoInterval() {
		
		if( !eventType.contains( "->" ) ) {
			return Util.getPlanetName( pd1.getName() ) + eventType + " " + 
		           Util.getPlanetName( pd2.getName() );
		}
		else {
			String p2 = "{";
			int[] rlrs = new int[0];
			if( eventType.equals("->") ) {
				rlrs = Computations.getNavamsaRulers( pd1.getDegree() );
			}
			else if( eventType.equals( "-->") ) {
				rlrs = Computations.getSignRulers( pd1.getDegree() );
			}
			for( int ruler: rlrs ) {
				p2 += Util.getPlanetName( ruler );
			}
			p2 += "}";
			
			return Util.getPlanetName( pd1.getName() ) + eventType + " " + 
				   p2;
		}
	}
	
	public static String getIntervalStr( Interval interval ) {
		return 	format2.format(interval.getStartMillis()) + " " +
		        format2.format(interval.getEndMillis());
	}
	
	
	/**
	 * 	Returns a copy limited to the given interval.
	 *  May shorten interval; then it is marked as truncated.
	 *  @param i the limits; the end is exclusive.
	 */
	public EventInterval prune( Interval i ) {
		EventInterval ei = new EventInterval();
		ei.id = null;
		// Clamps the start up and the end down to i. Example: an event from 1 Mar to 1 Jun with i
		// from 1 Apr to 1 May gives 1 Apr to 1 May, marked truncated. If the two intervals do not
		// overlap, the start falls after the end and Joda's Interval constructor throws
		// IllegalArgumentException.
		ei.interval = new Interval( interval.getStartMillis() < i.getStartMillis() ? i.getStartMillis() : interval.getStartMillis(),
				                    interval.getEndMillis() > i.getEndMillis() ? i.getEndMillis() : interval.getEndMillis() );
		if( interval.getStartMillis() < i.getStartMillis() || 
				interval.getEndMillis() > i.getEndMillis() ) {
			ei.intervalTruncated = true;
		}
		ei.merged = merged;
		ei.eventType = eventType;
		// pd1 and pd2 are shared with the source, not copied; id is left null.
		ei.pd1 = pd1;
		ei.pd2 = pd2;
		ei.joinSign = joinSign;
		return ei;
	}
	
	
	public int getIngressSign() {
		
		if( eventType.equals( "->" ) ) {
			return Computations.getNavamsa( pd1.getDegree() );
		}
		else if( eventType.equals( "-->" ) ) {
			return Computations.getSign( pd1.getDegree() );
		}
		// Any type that is not an ingress gives -1.
		return -1;

	}
	
	public int getSign() {
		return Computations.getSign( pd1.getDegree() );
	}
	
	public IngressInterval getIngressInterval() {
		IngressInterval ii = new IngressInterval();
		ii.planet = this.pd1.getName();
		// Sign and navamsa both come from pd1's degree; the interval object is shared, not copied.
		ii.sign = Computations.getSign( pd1.getDegree() );
		ii.navamsa = Computations.getNavamsa( pd1.getDegree() );
		ii.interval = this.interval;
		return ii;
	}
	
	public Ingress getIngress() {
		Ingress ii = new Ingress();
		ii.planet = this.pd1.getName();
		ii.sign = Computations.getSign( pd1.getDegree() );
		ii.navamsa = Computations.getNavamsa( pd1.getDegree() );
		return ii;
	}
	
	@Override
	public EventInterval clone() {
		// intervalTruncated is not carried over, so the copy reads false. The pd objects are
		// shared, as in prune.
		EventInterval ei = new EventInterval();
		ei.id = null;
		ei.interval = new Interval( interval.getStartMillis(), interval.getEndMillis() );
		ei.merged = merged;
		ei.eventType = eventType;
		ei.pd1 = pd1;
		ei.pd2 = pd2;
		ei.joinSign = joinSign;
		return ei;
	}
	
	/**
	 * 	Find if event type is moon navamsa
	 */
	public boolean isMoonNavamsa() {
		// Dynamic 1 is the value AspectMatcher treats as progressed. toStandardDays truncates, so
		// a span of 119 days and 23 hours counts as 119 and passes.
		if( ( ( pd1.getName() == 1 && pd1.getDynamic() == 1 ) || 
				( pd2.getName() == 1 && pd2.getDynamic() == 1 ) ) &&
				( interval.toDuration().toStandardDays().getDays() < 120 ) ) {
			return true;
		}
		return false;
	}
}
