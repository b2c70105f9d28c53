/*
 * Records the objects whose expand or collapse state differs from the default, in four groups.
 * Regular objects are kept per system as id sets, and dummy parents per system as (parent id,
 * prefix) pairs. Objects that span systems are kept as a flat id set, and the last group holds
 * system ids for ungrouped rows. Every group is a set, so adding the same entry twice has no
 * effect.
 */
package com.obtaren.consolidatedView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExpandCollapseExceptionsData 
{	
	private Map<String,Set<String>> regularObjectsExceptions = new HashMap<String,Set<String>>();
	private Map<String,Set<DummyObjectData>> dummyObjectsObjectsExceptions = new HashMap<String,Set<DummyObjectData>>();
	private Set<String> multiSystemsObjectsExceptions = new HashSet<String>();
	/**
	 * Created lazily by addUngroupedObjectException, so it stays null until the first system is
	 * added.
	 */
	private Set<String> ungroupedObjectsExceptions;
	
	/**
	 * With no object ids given, nothing is stored, and no empty set is created for the system.
	 */
	public void addRegularObjectException(String sysId , String ... objectIds)
	{
		for (String objectId: objectIds)
		{
			addExceptionToMap(sysId, objectId, regularObjectsExceptions);
		}
	}
	
	
	public void addMultiSystemsObjectException(String ... objectIds)
	{
		for (String objectId: objectIds)
		{
			multiSystemsObjectsExceptions.add(objectId);
		}
	}
	

	/**
	 * The same prefix is used for every id. For example, ids a and b give the pairs (a, prefix)
	 * and (b, prefix).
	 */
	public void addDummyObjectException(String sysId, String prefix , String ... objectIds)
	{
		for (String objectId: objectIds)
		{
			addDummyExceptionToMap(sysId, objectId, prefix, dummyObjectsObjectsExceptions);
		}
	}
	

	public void addUngroupedObjectException(String sysId)
	{
		if (ungroupedObjectsExceptions == null)
		{
			ungroupedObjectsExceptions = new HashSet<String>();
		}
		ungroupedObjectsExceptions.add(sysId);
	}
	
	/**
	 * Creates the system's set the first time an id is added for that system, then adds the id.
	 */
	private void addExceptionToMap(String sysId, String objectId, Map<String, Set<String>> exceptionsMap) 
	{
		Set<String> set = exceptionsMap.get(sysId);
		if (set == null)
		{
			set = new HashSet<String>();
			exceptionsMap.put(sysId, set);
		} 
		set.add(objectId);	
	}
	
	private void addDummyExceptionToMap(String sysId, String objectId, String dummyObjectPrefix ,Map<String, Set<DummyObjectData>> exceptionsMap) 
	{
		Set<DummyObjectData> set = exceptionsMap.get(sysId);
		if (set == null)
		{
			set = new HashSet<DummyObjectData>();
			exceptionsMap.put(sysId, set);
		} 
		set.add(new DummyObjectData(objectId, dummyObjectPrefix));	
	}

	public Map<String, Set<String>> getRegularObjectsExceptions() 
	{
		return regularObjectsExceptions;
	}

	public Set<String> getMultiSystemsObjectsExceptions()
	{
		return multiSystemsObjectsExceptions;
	}
	
	public Map<String, Set<DummyObjectData>> getDummyObjectsObjectsExceptions() 
	{
		if (dummyObjectsObjectsExceptions == null)
		{
			dummyObjectsObjectsExceptions= new HashMap<String, Set<DummyObjectData>>(1);	
		}
		return dummyObjectsObjectsExceptions;
	}
	
	/**
	 * Before any system has been added, this gives a new empty set that is not stored. Adding to
	 * that set is therefore lost, so callers must use addUngroupedObjectException.
	 */
	public Set<String> getUngroupedObjectsExceptions() 
	{
		if (ungroupedObjectsExceptions == null)
		{
			return new HashSet<String>(1);	
		}
		return ungroupedObjectsExceptions;
	}
	
	/**
	 * Identifies a dummy parent object by its parent id together with its prefix,
	 * so parents with the same id but different prefixes are kept apart.
	 */
	public static class DummyObjectData
	{
		private String parentId;
		private String dummyPrefix;
		
		public DummyObjectData(String parentId, String dummyPrefix)
		{
			this.parentId = parentId;
			this.dummyPrefix = dummyPrefix;
		}

		public String getParentId() 
		{
			return parentId;
		}

		public String getDummyPrefix() 
		{
			return dummyPrefix;
		}

		/**
		 * Keeps only the parent ids. Pairs (p, x) and (p, y) both give p, so the result can be
		 * smaller than the input.
		 */
		public static Set<String> createParentIdSet(Set<DummyObjectData> dummyObjectDataSet)
		{
			Set<String> parentIdSet = new HashSet<String>();
			for (DummyObjectData dummyObjectData :dummyObjectDataSet)
			{
				parentIdSet.add(dummyObjectData.getParentId());
			}
			return parentIdSet;
		}

		/**
		 * Uses both fields, matching equals, so HashSet keeps pairs apart when their prefixes
		 * differ. A null field counts as 0.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((dummyPrefix == null) ? 0 : dummyPrefix.hashCode());
			result = prime * result + ((parentId == null) ? 0 : parentId.hashCode());
			return result;
		}

		/**
		 * Two instances are equal only if they have the same concrete class and equal prefixes and
		 * parent ids. Two nulls in the same field count as equal.
		 */
		@Override
		public boolean equals(Object obj) 
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}
			DummyObjectData other = (DummyObjectData) obj;
			if (dummyPrefix == null) 
			{
				if (other.dummyPrefix != null)
				{
					return false;
				}
			} else if (!dummyPrefix.equals(other.dummyPrefix))
			{
				return false;
			}
			if (parentId == null) 
			{
				if (other.parentId != null)
				{
					return false;
				}
			} else if (!parentId.equals(other.parentId))
			{
				return false;
			}
			return true;
		}
		
	}

	
}
