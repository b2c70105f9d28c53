/*
 * Holds the names chosen for this statistics object. They start as a one-element array holding the
 * ST_ALL entry at index 8, which resetObject restores; getObjectName returns only the first name.
 */
package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;

import org.apache.log4j.Logger;

public class StatisticsTargetFC implements StatisticsObject
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsTargetFC.class);
	private String[] selectedPorts = null;

	public StatisticsTargetFC()
	{
		resetObject();
	}

	@Override
	public void refreshComboList() {}

	@Override
	public void resetObject()
	{
		selectedPorts = new String[1];
		selectedPorts[0] = Constants.ST_ALL[8];
	}
	
	@Override
	public String getObjectName()
	{
		log.debug("Return remote fc port: " + selectedPorts[0]);

		return selectedPorts[0];
	}
	
	@Override
	public void setSelectedObjects(String[] selectedObjects)
	{
		// Keeps the given array itself, which must hold at least one element or getObjectName
		// throws.
		this.selectedPorts = selectedObjects;
	}

	@Override
	public String[] getObjectsNames()
	{
		return selectedPorts;
	}

	@Override
	public void selectItem(String item) {}
}
