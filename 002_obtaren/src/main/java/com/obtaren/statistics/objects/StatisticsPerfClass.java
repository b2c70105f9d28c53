/*
 * Holds the names chosen for this statistics object. They start as a one-element array holding the
 * ST_ALL entry at index 11, which resetObject restores; getObjectName returns only the first name.
 */
package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;

import org.apache.log4j.Logger;

public class StatisticsPerfClass implements StatisticsObject
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsPerfClass.class);
	private String[] selectedGroups = null;

	public StatisticsPerfClass()
	{
		resetObject();
	}
	
	@Override
	public void refreshComboList() {}

	@Override
	public void resetObject()
	{
		selectedGroups = new String[1];
		selectedGroups[0] = Constants.ST_ALL[11];
	}
	
	@Override
	public String getObjectName()
	{
		log.debug("Return HRL Group: " + selectedGroups[0]);

		return selectedGroups[0];
	}
	
	@Override
	public void setSelectedObjects(String[] selectedObjects)
	{
		// Keeps the given array itself, which must hold at least one element or getObjectName
		// throws.
		this.selectedGroups = selectedObjects;
	}
	
	@Override
	public String[] getObjectsNames()
	{
		return selectedGroups;
	}

	@Override
	public void selectItem(String item) {}
}
