/*
 * Holds the names chosen for this statistics object. They start as a one-element array holding the
 * ST_ALL entry at index 3, which resetObject restores; getObjectName returns only the first name.
 */
package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;

import org.apache.log4j.Logger;

public class StatisticsTarget implements StatisticsObject
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsTarget.class);
	private String[] selectedTargets = null;

	public StatisticsTarget()
	{
		resetObject();
	}

	@Override
	public void refreshComboList() {}

	@Override
	public void resetObject()
	{
		selectedTargets = new String[1];
		selectedTargets[0] = Constants.ST_ALL[3];
	}
	
	@Override
	public String getObjectName()
	{
		log.debug("Return target: " + selectedTargets[0]);

		return selectedTargets[0];
	}

	@Override
	public void setSelectedObjects(String[] selectedObjects)
	{
		// Keeps the given array itself, which must hold at least one element or getObjectName
		// throws.
		this.selectedTargets = selectedObjects;
	}

	@Override
	public String[] getObjectsNames()
	{
		return selectedTargets;
	}

	@Override
	public void selectItem(String item) {}
}
