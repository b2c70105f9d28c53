package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;

import java.util.Arrays;
import java.util.Vector;

/**
 * Event rule settings; destinations arrive as one comma-separated string.
 */
public class Rule extends XIVMultiDomainManagedObject
{
	private String MinSeverity;
	private String EventCode;
	private Vector<String> Destinations;
	private String EscalationRule;
	private Integer EscalationTime;
	private Integer SnoozeTime;
	private Boolean active;
	
	/**
	 * @return the minSeverity
	 */
	public String getMinSeverity()
	{
		return MinSeverity;
	}

	/**
	 * @param minSeverity the minSeverity to set
	 */
	@Attribute("min_severity")
	public void setMinSeverity(String minSeverity)
	{
		this.MinSeverity = minSeverity;
	}

	/**
	 * @return the eventCode
	 */
	public String getEventCode()
	{
		return EventCode;
	}

	/**
	 * @param eventCode the eventCode to set
	 */
	@Attribute("codes")
	public void setEventCode(String eventCode)
	{
		this.EventCode = eventCode;
	}

	/**
	 * @return the destinations
	 */
	public Vector<String> getDestinations()
	{
		return Destinations;
	}
	
	public String getDestinationsAsString()
	{
		return StorageUtil.getCollectionAsString(getDestinations());
	}

	/**
	 * @param destinations the destinations to set
	 */
	@Attribute("dests")
	public void setDestinations(String destinations)
	{
		// "".split(",") would yield one empty name, so empty text maps to an empty vector. Names
		// are not trimmed: "a, b" gives "a" and " b".
		if(destinations.isEmpty())
		{
			setDestinations(new Vector<String>());
		}
		else
		{
			// Copied into a Vector because the list from Arrays.asList is fixed-size.
			setDestinations(new Vector<String>(Arrays.asList(destinations.split(","))));
		}
		
	}

	/**
	 * @param destinations the destinations to set
	 */
	public void setDestinations(Vector<String> destinations)
	{
		this.Destinations = destinations;
	}

	/**
	 * @return the escalationRule
	 */
	public String getEscalationRule()
	{
		return EscalationRule;
	}

	/**
	 * @param escalationRule the escalationRule to set
	 */
	@Attribute("escalation_rule")
	public void setEscalationRule(String escalationRule)
	{
		this.EscalationRule = escalationRule;
	}

	/**
	 * @return the escalationTime
	 */
	public Integer getEscalationTime()
	{
		return EscalationTime;
	}

	/**
	 * @param escalationTime the escalationTime to set
	 */
	@Attribute("escalation_time")
	public void setEscalationTime(Integer escalationTime)
	{
		this.EscalationTime = escalationTime;
	}

	/**
	 * @return the snoozeTime
	 */
	public Integer getSnoozeTime()
	{
		return SnoozeTime;
	}

	/**
	 * @param snoozeTime the snoozeTime to set
	 */
	@Attribute("snooze_time")
	public void setSnoozeTime(Integer snoozeTime)
	{
		this.SnoozeTime = snoozeTime;
	}

	@Attribute(
	{ "active", "yes" })
	public void setActive(Boolean active)
	{
		this.active = active;
	}
	
	/**
	 * Returns null when the attribute was never set.
	 */
	public Boolean isActive()
	{
		return this.active;
	}
}
