/*
 * Holds one aspect between a transiting or progressed planet and an aspected planet over a time
 * window, and renders it as display text, an SQL insert statement or an identifier string. The
 * full constructor fixes the orb from the two planets' degrees and the aspect's nominal angle
 * taken from AspectFinder. The setters change fields but never recompute the orb. When the aspect
 * is progressed and a birth date has been set, toString converts the start date through
 * TransitComputationsClassic.getProgressedDate.
 */
package telbetor;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TransitAspect implements Serializable
{
	/**
	 * Shared by toString and getSQL for both dates, with the hour unpadded in 24-hour form;
	 * setDateFormat replaces it for this object only.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd H:mm");
	private NumberFormat numberFormat = NumberFormat.getInstance();
	private boolean isProgressed;
	private PlanetDegree transitingPlanet, aspectedPlanet;
	/**
	 * Integer code passed both to AspectFinder.getDegreeForAspectName for the angle and to
	 * AspectName.getAspectNameString for the label.
	 */
	private int aspectName;
	private Calendar startDate, endDate;
	private Aspect midPointAspect;
	/**
	 * Stays 0 for objects built with the no-argument constructor, since only the full constructor
	 * computes it.
	 */
	private double orb = 0;
	/**
	 * Stands in for the identifier in contructIDString when the built identifier contains a colon.
	 */
	private String joinStr = "";
	private int joinSign = -1;
	/**
	 * While null, toString prints the raw start date even for progressed aspects.
	 */
	private Calendar birthDate = null;
	
	
	/**
	 * Holds each unordered pair of the nine short planet names exactly once, 36 entries, with the
	 * earlier name in the fixed order Sun, Moon, Mer through Nep placed first.
	 */
	static public List<String> joinedPlanets = new ArrayList<String>();
	static
	{
		joinedPlanets.add("Sun-Moon");
		joinedPlanets.add("Sun-Mer"); joinedPlanets.add("Sun-Ven"); joinedPlanets.add("Sun-Mar"); joinedPlanets.add("Sun-Jup");
		joinedPlanets.add("Sun-Sat"); joinedPlanets.add("Sun-Ura"); joinedPlanets.add("Sun-Nep");
		
		joinedPlanets.add("Moon-Mer"); joinedPlanets.add("Moon-Ven"); joinedPlanets.add("Moon-Mar"); joinedPlanets.add("Moon-Jup");
		joinedPlanets.add("Moon-Sat"); joinedPlanets.add("Moon-Ura"); joinedPlanets.add("Moon-Nep");
		
		joinedPlanets.add("Mer-Ven"); joinedPlanets.add("Mer-Mar"); joinedPlanets.add("Mer-Jup");
		joinedPlanets.add("Mer-Sat"); joinedPlanets.add("Mer-Ura"); joinedPlanets.add("Mer-Nep");
		
		joinedPlanets.add("Ven-Mar"); joinedPlanets.add("Ven-Jup");
		joinedPlanets.add("Ven-Sat"); joinedPlanets.add("Ven-Ura"); joinedPlanets.add("Ven-Nep");
		
		joinedPlanets.add("Mar-Jup");
		joinedPlanets.add("Mar-Sat"); joinedPlanets.add("Mar-Ura"); joinedPlanets.add("Mar-Nep");
		
		joinedPlanets.add("Jup-Sat"); joinedPlanets.add("Jup-Ura"); joinedPlanets.add("Jup-Nep");
		
		joinedPlanets.add("Sat-Ura"); joinedPlanets.add("Sat-Nep");
		
		joinedPlanets.add("Ura-Nep");		
	}
	
	/**
	 * Leaves both planets null, so they must be set before toString, getSQL or contructIDString is
	 * called.
	 */
	public TransitAspect()
	{
	}
	
	public TransitAspect(PlanetDegree transitingPlanet, PlanetDegree aspectedPlanet,
				  int aspectName, Calendar startDate, Calendar endDate,
				  boolean isProgressed, String joinStr, int joinSign)
	{
		this.transitingPlanet = transitingPlanet;
		this.aspectedPlanet = aspectedPlanet;
		this.aspectName = aspectName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isProgressed = isProgressed;
		this.joinStr = joinStr;
		this.joinSign = joinSign;
		
		// Nominal angle of the aspect, which the orb is measured against.
		double degrees = AspectFinder.getDegreeForAspectName(aspectName);
		double separation = Math.abs(transitingPlanet.getDegree() - aspectedPlanet.getDegree());
		// Separations above 180 are taken the short way round. For planets at 355 and 5 the
		// separation is 350, which becomes 10, so against a conjunction the orb is 10.
		if(separation > 180) separation = 360 - separation;
		// The orb is the deviation from the exact angle: a nominal 120 with a separation of 115
		// gives an orb of 5.
		orb = Math.abs(degrees - separation);
	}
	
	public double getOrb()
	{
		return orb;
	}
	
	public void setIsProgressed(boolean isProgressed)
	{
		this.isProgressed = isProgressed;
	}
	
	public void setTransitingPlanet(PlanetDegree transitingPlanet)
	{
		this.transitingPlanet = transitingPlanet;
	}
	
	public void setAspectedPlanet(PlanetDegree aspectedPlanet)
	{
		this.aspectedPlanet = aspectedPlanet;
	}
	
	public void setMidPointAspect(Aspect midPointAspect)
	{
		this.midPointAspect = midPointAspect;
	}
	
	public void setAspectName(int aspectName)
	{
		this.aspectName = aspectName;
	}
	
	public void setStartDate(Calendar startDate)
	{
		this.startDate = startDate;
	}
	
	public void setEndDate(Calendar endDate)
	{
		this.endDate = endDate;
	}
	
	public void setBirthDate(Calendar date)
	{
		this.birthDate = date;
	}
	
	public boolean getIsProgressed()
	{
		return this.isProgressed;
	}
	
	public PlanetDegree getTransitingPlanet()
	{
		return this.transitingPlanet;
	}
	
	public PlanetDegree getAspectedPlanet()
	{
		return this.aspectedPlanet;
	}
	
	public Aspect getMidPointAspect()
	{
		return this.midPointAspect;
	}
	
	public int getAspectName()
	{
		return this.aspectName;
	}
	
	public Calendar getStartDate()
	{
		return this.startDate;
	}
	
	public Calendar getEndDate()
	{
		return this.endDate;
	}
	
	public Calendar getBirthDate()
	{
		return this.birthDate;
	}
	
	public void setDateFormat(SimpleDateFormat dateFormat)
	{
		this.dateFormat = dateFormat;
	}
	
	/**
	 * Produces "start transiting-sign aspect aspected-sign end", where a null date contributes an
	 * empty string and each sign is the navamsa sign of that planet's degree.
	 */
	public String toString()
	{
		String str = "";
		String startTimeStr = "";
		if(startDate!=null)
		{
			if(birthDate!=null && isProgressed)
			{	
				// A null result means the start date precedes the birth date, which is reported as
				// text instead of a date.
				Calendar start = TransitComputationsClassic.getProgressedDate(birthDate, startDate);
				if(start==null)
					startTimeStr = "This is before birth date...";
				else
					startTimeStr = dateFormat.format(start.getTime());
			}
			else
			{
				startTimeStr = dateFormat.format(startDate.getTime());
			}
		}
		String endTimeStr = "";
		if(endDate!=null)
			endTimeStr = dateFormat.format(endDate.getTime());
		
		str = str + startTimeStr + " ";
		str = str + transitingPlanet.toString() + "-" + Computations.getSignName(Computations.getNavamsa(transitingPlanet.getDegree())) + " " + AspectName.getAspectNameString(aspectName) + " " + aspectedPlanet.toString()
		+ "-" + Computations.getSignName(Computations.getNavamsa(aspectedPlanet.getDegree())) + " " + endTimeStr;
		return str;
	}
	
	/**
	 * Both dates must be non-null, since each is formatted without a check; planet names, aspect
	 * label, types and dates go in single quotes, while degrees and orb are written as raw
	 * doubles.
	 */
	public String getSQL()
	{
		return  "insert into PUBLIC.ASPECT(Plnt1, Plnt2, Plnt1_Degree, Plnt2_Degree, asp_name, Plnt1_type, Plnt2_type, start_time, end_time, orb)"
			+ " values ('" + transitingPlanet.getPlanetNameString() + "','" + aspectedPlanet.getPlanetNameString() + "',"
			+ transitingPlanet.getDegree() + "," + aspectedPlanet.getDegree() + ",'" + AspectName.getAspectNameString(aspectName) + "','"
			+ transitingPlanet.getDynamicString() + "','" + aspectedPlanet.getDynamicString() + "','"
			+ dateFormat.format(startDate.getTime()) + "','" +  dateFormat.format(endDate.getTime()) + "'," + orb + ")"
			;
	}
	
	/**
	 * Builds the identifier from each planet's getDynamicStr value and name followed by the aspect
	 * label; if any piece put a colon into it, joinStr is returned in its place.
	 */
	public String contructIDString()
	{
		String str = "";
		str = str + transitingPlanet.getDynamicStr() + transitingPlanet.getPlanetNameString() +
		 aspectedPlanet.getDynamicStr() + aspectedPlanet.getPlanetNameString() ;
		str = str + AspectName.getAspectNameString(aspectName);
		 
		if(str.contains(":"))
			str = joinStr;
		
		return str;
	}
	
	/**
	 * Goes through the full constructor, so the orb is recomputed and the same planet and Calendar
	 * objects are shared with the original; midPointAspect, birthDate and any replaced dateFormat
	 * are not carried over.
	 */
	public TransitAspect clone()
	{
		TransitAspect ta = new TransitAspect(this.transitingPlanet, this.aspectedPlanet, 
    										 this.aspectName, this.startDate, this.endDate, this.isProgressed, this.joinStr, this.joinSign);
		return ta;
	}
	
	public int getJoinSign()
	{
		return this.joinSign;
	}
	
}
