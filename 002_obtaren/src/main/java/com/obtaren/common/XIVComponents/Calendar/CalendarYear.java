/*
 * Year spinner that starts at the system calendar's year and keeps a linked day panel and property
 * listeners in step with each year set.
 */
package com.obtaren.common.XIVComponents.Calendar;

import com.ibm.icu.util.Calendar;

public class CalendarYear extends XIVSpinObject
{
	private static final long serialVersionUID = 12L;
	protected CalendarDay day;

	public CalendarYear() 
	{
		super();
		initialize();
	}

	/**
	 * This method initializes this year panel
	 */
	private void initialize() 
	{
		
		setOpaque(false);
		Calendar calendar = XIVCalendar.getSystemCalendar();
		this.setValue(calendar.get(Calendar.YEAR));
		this.day=null;
	}
	
	/**
	 *see super class
	 */
	public void setValue(int newValue)
	{
		setYear(newValue);
	}
	
	public void setDay(CalendarDay day)
	{
		this.day=day;
	}

    public int getYear()
	{
		return super.getValue();
	}
	
	public void setYear(int newYear)
	{
		super.setValue(newYear, true, false);
		spinner.setValue(new Integer(value));
		if (day!=null) day.setYear(value);	
		// The old value 0 makes the event fire for any nonzero year, even if unchanged.
		firePropertyChange("year", 0, value);
	}
}
