/*
 * Holds the names chosen for this statistics object. They start as a one-element array holding the
 * ST_ALL entry at index 10, which resetObject restores; getObjectName returns only the first name.
 */
package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;

import org.apache.log4j.Logger;

public class StatisticsPool implements StatisticsObject
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsPool.class);
	private String[] selectedPools = null;

	public StatisticsPool()
	{
		resetObject();
	}

	@Override
	public void refreshComboList() {}

	@Override
	public void resetObject()
	{
		selectedPools = new String[1];
		selectedPools[0] = Constants.ST_ALL[10];
	}
	
	@Override
	public String getObjectName()
	{
		log.debug("Return pool: " + selectedPools[0]);

		return selectedPools[0];
	}

	@Override
	public void setSelectedObjects(String[] selectedObjects)
	{
		// Keeps the given array itself, which must hold at least one element or getObjectName
		// throws.
		this.selectedPools = selectedObjects;
	}
	
	@Override
	public String[] getObjectsNames()
	{
		return selectedPools;
	}

	@Override
	public void selectItem(String item) {}
}
