/*
 * Tracks the expand state of tree rows on two levels. Each level has a default flag and
 * exceptions, meaning rows whose state is the opposite of the default. Exceptions are kept as row
 * objects and as ids grouped by system. Setting a level clears its exceptions. isExpanded combines
 * the default, both exception stores and an overridable hook. Collapsing the first level also
 * collapses the second.
 */
package com.obtaren.consolidatedView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExpandCollapseRowsState
{	
	private boolean firstLevelExpanded = false;
	private boolean secondLevelExpanded = false;
	private Set<Object> firstLevelRowsExceptions = new HashSet<Object>();
	private Set<Object> secondLevelRowsExceptions = new HashSet<Object>();
	
	/**
	 * Exceptions keyed by system id, each holding row ids. They are checked together with the
	 * row-object exceptions.
	 */
	Map<String,Set<String>> firstLevelAdditionalExceptions = new HashMap<String,Set<String>>();
	Map<String,Set<String>> secondLevelAdditionalExceptions = new HashMap<String,Set<String>>();
	
	/**
	 * The exceptions are cleared because they were relative to the old default. Expanding the
	 * first level leaves the second level as it is, while collapsing it resets both.
	 */
	public void setLevelExpanded(boolean isExpanded, boolean firstLevel)
	{
		if (firstLevel)
		{
			firstLevelExpanded = isExpanded;
			firstLevelRowsExceptions.clear();
			firstLevelAdditionalExceptions.clear();
			if(!isExpanded)
			{
				// handle second level.
				secondLevelExpanded = isExpanded;
				secondLevelRowsExceptions.clear();
				secondLevelAdditionalExceptions.clear();
			}
		} else
		{
			secondLevelExpanded = isExpanded;
			secondLevelRowsExceptions.clear();
			secondLevelAdditionalExceptions.clear();
		}
	}
	
	/**
	 * An exception is stored only when the requested state differs from the default. With the
	 * level expanded, collapsing a row adds it, and expanding it again removes it.
	 */
	public void changeRowState(Object row, boolean isExpanded, boolean firstLevel)
	{
		Set<Object> rowsExceptions = getRowsExceptions(firstLevel);
		boolean levelExpanded = firstLevel ? firstLevelExpanded : secondLevelExpanded;
		if (isExpanded == levelExpanded)
		{
			rowsExceptions.remove(row);
		} else
		{
			rowsExceptions.add(row);
		}
	}
	
	/**
	 * Same rule as above, applied to the id set of the given system. A null systemId gives a null
	 * set here, so it cannot be used.
	 */
	public void changeRowState(String systemId, String id, boolean isExpanded, boolean firstLevel)
	{
		Set<String> rowsExceptions = getRowsExceptions(systemId, firstLevel);
		boolean levelExpanded = firstLevel ? firstLevelExpanded : secondLevelExpanded;
		if (isExpanded == levelExpanded)
		{
			rowsExceptions.remove(id);
		} else
		{
			rowsExceptions.add(id);
		}
	}
	
	public Set<Object> getRowsExceptions(boolean firstLevel)
	{
		return firstLevel ? firstLevelRowsExceptions : secondLevelRowsExceptions; 
	}
	
	public Map<String,Set<String>> getRowsAdditionalExceptionsBySystems(boolean firstLevel)
	{
		return firstLevel ? firstLevelAdditionalExceptions : secondLevelAdditionalExceptions; 
	}
	
	/**
	 * Lookup creates and keeps an empty set for an unknown system. Even read-only calls from
	 * isExpanded therefore add map entries, and the caller can change the returned set. A null
	 * systemId gives null.
	 */
	public Set<String> getRowsExceptions(String systemId, boolean firstLevel)
	{
		if (systemId == null)
		{
			return null;
		} 
		
		Set<String> set ;
		if (firstLevel)
		{
			set = firstLevelAdditionalExceptions.get(systemId);
			if (set == null)
			{
				set = new HashSet<String>();
				firstLevelAdditionalExceptions.put(systemId, set);
			}
		} else
		{
			set = secondLevelAdditionalExceptions.get(systemId);
			if (set == null)
			{
				set = new HashSet<String>();
				secondLevelAdditionalExceptions.put(systemId, set);
			}
		}
		
		return set; 
	}
	
	public boolean isLevelExpanded(boolean firstLevel)
	{
		return firstLevel ? firstLevelExpanded : secondLevelExpanded; 
	}

	/**
	 * Expanded default: the row is collapsed if it is in either store. Collapsed default: the row
	 * is expanded if it is in either store, or if the hook says so. For example, with the first
	 * level collapsed and id "v1" in system s1's set, the row is expanded.
	 */
	public boolean isExpanded(Object row, boolean firstLevel, String systemId, String id)
	{
		boolean expanded;
		boolean levelExpanded = firstLevel ? firstLevelExpanded : secondLevelExpanded;
		Set<Object> rowsExceptions = getRowsExceptions(firstLevel);
		Set<String> rowsExceptionsBySystem = getRowsExceptions(systemId,firstLevel);
		
		if (levelExpanded)
		{
			expanded = !rowsExceptions.contains(row);
			if (rowsExceptionsBySystem != null && expanded)
			{
				expanded = !rowsExceptionsBySystem.contains(id);
			}
		}
		else
		{
			expanded = rowsExceptions.contains(row);
			if (rowsExceptionsBySystem != null && !expanded)
			{
				expanded = rowsExceptionsBySystem.contains(id);
				if (!expanded)
				{
					expanded  = checkIsExpandedSpecialTreatment(row, id, rowsExceptionsBySystem);
				}
			}
		}
		
		return expanded;
	}
	
	/**
	 * In some cases even though the row is not an exception, it is 
	 * expanded/collapsed the opposite way. Subclasses can handle these cases specially.
	 * @param row the row to check
	 * @param id the row id
	 * @param rowsExceptionsBySystem the exception list by system
	 * @return true if expanded or false if not
	 */
	protected boolean checkIsExpandedSpecialTreatment(Object row, String id, Set<String> rowsExceptionsBySystem) 
	{	
		return false;
	}

	/**
	 * Row-object exceptions and the default flags are kept.
	 */
	public void clearAdditionalExceptions() 
	{
		firstLevelAdditionalExceptions.clear();
		secondLevelAdditionalExceptions.clear();
	}
	
}
