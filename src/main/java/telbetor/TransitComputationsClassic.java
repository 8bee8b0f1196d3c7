/*
 * Finds when a planet's computed position reaches a given degree by stepping a Calendar forward in
 * fixed increments, with one search method per planet calling the matching ComputationsClassic
 * position routine. The search methods advance and return the caller's own Calendar. The file also
 * converts between real time and progressed time around a birth date, where one day after birth
 * stands for one year of life, and it formats a Calendar as space-separated fields. The
 * progression methods work on a clone of the birth date and leave both inputs unchanged.
 */
package telbetor;

import java.util.Calendar;

public class TransitComputationsClassic
{
	/**
	 * Returns only once the position is within 0.017 degrees of the target, as the loop has no
	 * other exit. At about 1 degree per day a 15-minute step moves the Sun roughly 0.0104 degrees,
	 * less than the 0.034-degree width of the accepted window.
	 */
	public static Calendar findSunTransitTime(double degree, Calendar startDate)
	{
		// The Sun moves approx. 1 degree/day, or 1/24 degree/hour
		double pos = ComputationsClassic.computeSun(startDate);
		int increment = 15; // minutes
		while(Math.abs(pos - degree) > 0.017) 
		{
			startDate.add(Calendar.MINUTE, increment);
			pos = ComputationsClassic.computeSun(startDate);
		}
		return startDate;
	}
	
	/**
	 * At about 13 degrees per day a 1-minute step moves the Moon roughly 0.009 degrees, which
	 * keeps each step inside the accepted window.
	 */
	public static Calendar findMoonTransitTime(double degree, Calendar startDate)
	{
		// The Moon moves approx. 13 degree/day, or 13/24 degree/hour
		double pos = ComputationsClassic.computeMoon(startDate);
		int increment = 1; // minutes
		while(Math.abs(pos - degree) > 0.017)
		{
			startDate.add(Calendar.MINUTE, increment);
			pos = ComputationsClassic.computeMoon(startDate);
		}
		return startDate;
	}
	
	/**
	 * Uses the same loop and tolerance as the Sun search, with a 10-minute step.
	 */
	public static Calendar findMercuryTransitTime(double degree, Calendar startDate)
	{
		double pos = ComputationsClassic.computeMercury(startDate);
		int increment = 10; // minutes
		while(Math.abs(pos - degree) > 0.017) 
		{
			startDate.add(Calendar.MINUTE, increment);
			pos = ComputationsClassic.computeMercury(startDate);
		}
		return startDate;
	}
	
	public static Calendar findVenusTransitTime(double degree, Calendar startDate)
	{
		double pos = ComputationsClassic.computeVenus(startDate);
		int increment = 10; // minutes
		while(Math.abs(pos - degree) > 0.017) 
		{
			startDate.add(Calendar.MINUTE, increment);
			pos = ComputationsClassic.computeVenus(startDate);
		}
		return startDate;
	}
	
	public static Calendar findMarsTransitTime(double degree, Calendar startDate)
	{
		double pos = ComputationsClassic.computeMars(startDate);
		int increment = 20; // minutes
		while(Math.abs(pos - degree) > 0.017) 
		{
			startDate.add(Calendar.MINUTE, increment);
			pos = ComputationsClassic.computeMars(startDate);
		}
		return startDate;
	}
	
	public static Calendar findJupiterTransitTime(double degree, Calendar startDate)
	{
		double pos = ComputationsClassic.computeJupiter(startDate);
		int increment = 60; // minutes
		while(Math.abs(pos - degree) > 0.017) 
		{
			startDate.add(Calendar.MINUTE, increment);
			pos = ComputationsClassic.computeJupiter(startDate);
		}
		return startDate;
	}
	
	public static Calendar findSaturnTransitTime(double degree, Calendar startDate)
	{
		double pos = ComputationsClassic.computeSaturn(startDate);
		// Slower planets step in hours rather than minutes, so Calendar.HOUR_OF_DAY is the field
		// advanced.
		int increment = 2; // hours
		while(Math.abs(pos - degree) > 0.017) 
		{
			startDate.add(Calendar.HOUR_OF_DAY, increment);
			pos = ComputationsClassic.computeSaturn(startDate);
		}
		return startDate;
	}
	
	public static Calendar findUranusTransitTime(double degree, Calendar startDate)
	{
		double pos = ComputationsClassic.computeUranus(startDate);
		int increment = 6; // hours
		while(Math.abs(pos - degree) > 0.017)
		{
			startDate.add(Calendar.HOUR_OF_DAY, increment);
			pos = ComputationsClassic.computeUranus(startDate);
		}
		return startDate;
	}
	
	public static Calendar findNeptuneTransitTime(double degree, Calendar startDate)
	{
		double pos = ComputationsClassic.computeNeptune(startDate);
		int increment = 12; // hours
		while(Math.abs(pos - degree) > 0.017)
		{
			startDate.add(Calendar.HOUR_OF_DAY, increment);
			pos = ComputationsClassic.computeNeptune(startDate);
		}
		return startDate;
	}
	
	/**
	 * Whole elapsed days become years and the day fraction becomes days, hours and minutes. For
	 * 10.5 days after birth, 0.5 times 365.25 is 182.625, giving 10 years, 182 days, 15 hours and
	 * 0 minutes. Any seconds left over are dropped by the truncations.
	 */
	public static Calendar getProgressedDate(Calendar birthDate, Calendar date)
	{
		if(date.before(birthDate)) 
			return null;
			
		Calendar progressedDt = (Calendar)birthDate.clone();
		// The difference is taken in milliseconds, so time zone and daylight-saving offsets do not
		// affect the elapsed span.
		long ms = date.getTime().getTime() - birthDate.getTime().getTime();
		double _days = ms/ (24.0*3600.0*1000.0);
		// Each elapsed day counts as one progressed year
		int _yrs = (int) _days;
		double dys = (_days - _yrs) * 365.25;
		int _dys = (int) dys;
		double _hrs = (dys - _dys) * 24.0;
		int _hours = (int) _hrs;
		double _mins = (_hrs - _hours) * 60.0;
		int _minutes = (int)_mins;
		// Update the progressed date
		progressedDt.add(Calendar.YEAR, _yrs);
		progressedDt.add(Calendar.DAY_OF_MONTH, _dys);
		progressedDt.add(Calendar.HOUR, _hours);
		progressedDt.add(Calendar.MINUTE, _minutes);
		return progressedDt;
	}
	
	/**
	 * This is the inverse mapping, where elapsed time in years becomes days after birth. For
	 * 3835.125 elapsed days, dividing by 365.25 gives 10.5, which yields 10 days and 12 hours
	 * after the birth date.
	 */
	public static Calendar reverseProgressedDate(Calendar birthDate, Calendar date)
	{
		if(date.before(birthDate)) 
			return null;
			
		Calendar progressedDt = (Calendar)birthDate.clone();
		long ms = date.getTime().getTime() - birthDate.getTime().getTime();
		double _days = ms/ (24.0*3600.0*1000.0);
		// Each elapsed year maps back to one day
		_days = _days / 365.25;
		int _yrs = (int) _days;
		double _hrs = (_days - _yrs) * 24.0;
		int _hours = (int) _hrs;
		double _mins = (_hrs - _hours) * 60.0;
		int _minutes = (int)_mins;
		// Update the progressed date i.e date AFTER birth date.
		progressedDt.add(Calendar.DAY_OF_MONTH, _yrs);
		progressedDt.add(Calendar.HOUR, _hours);
		progressedDt.add(Calendar.MINUTE, _minutes);
		return progressedDt;
	}
	
	public static String getCalendarString(Calendar gc)
   {
	   // Calendar months are zero-based, so one is added to print them from 1 to 12.
	   return gc.get(Calendar.YEAR) + " " + (gc.get(Calendar.MONTH)+1) + " " + gc.get(Calendar.DAY_OF_MONTH) + " " +
	   			gc.get(Calendar.HOUR_OF_DAY) + " " + gc.get(Calendar.MINUTE) + " " + gc.get(Calendar.SECOND)	;  
   }


}
