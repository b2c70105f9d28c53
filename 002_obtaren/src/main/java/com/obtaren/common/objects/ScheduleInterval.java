package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.ScheduleUtil;

/**
 * This class represents a specific interval which can be chosen in an array list by the user.
 * Every interval has an int value and a string representation (1 hour/ 2 hours etc..)
 */
public class ScheduleInterval extends XIVDefaultObject implements
		Comparable<ScheduleInterval>
{
	private static final long serialVersionUID = 12L;
	private Integer interval;
	private String formattedInterval;
	private String interval4Display;

	public Integer getInterval()
	{
		return interval;
	}

	@Attribute("value")
	public void setInterval(Integer interval)
	{
		// interval must not be null; both display strings are rebuilt here so they stay in step
		// with the value.
		this.interval = interval;
		setInterval4Display(ScheduleUtil.getIntervalAsString(interval.intValue()));
		setFormattedInterval((ScheduleUtil.getIntervalAsTime(interval, true)));
	}

	public String getFormattedInterval()
	{
		return formattedInterval;
	}

	public void setFormattedInterval(String formattedInterval)
	{
		this.formattedInterval = formattedInterval;
	}

	public String getInterval4Display()
	{
		return interval4Display;
	}

	public void setInterval4Display(String interval4Display)
	{
		this.interval4Display = interval4Display;
	}

	@Override
	public int compareTo(ScheduleInterval o)
	{
		// Negated, so sorting is descending: 2 hours comes before 1 hour.
		return -1 * this.getInterval().compareTo(o.getInterval());
	}

}
