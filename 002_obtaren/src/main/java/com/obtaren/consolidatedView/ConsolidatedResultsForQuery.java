/*
 * Keeps one query's results: raw per-system object maps for the query's systems, plus an optional
 * page of consolidated results from the server. Change indexes and add or remove events all go to
 * a ConsolidatedResultsChangesManager that is built with this instance, so it can read the same
 * maps. Objects are looked up by system, type and id in the per-system map. Data from a new server
 * response is merged through addObjectsFromSystemsMap, which also reports each merged system to
 * the changes manager.
 */
package com.obtaren.consolidatedView;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.OrganizedObjects;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConsolidatedResultsForQuery 
{
	private static final Logger	log	= Logger.getLogger(ConsolidatedResultsForQuery.class);
	
	private QueryObjects	query;
	/**
	 * Keyed by system id, as the lookups in getObjectByUniqueId and addObjectsFromSystemsMap show.
	 * Each value holds that system's objects, grouped by type.
	 */
	private Map<String, XIVSystemObjectsWithChangeIndex> objectTypeToUnfilteredResultsFromServer = new HashMap<String, XIVSystemObjectsWithChangeIndex>();
	/**
	 * Stays null until consolidated results are set, and becomes null again after makeEmpty.
	 */
	private ObjectsFromServer consolidatedTypesResults;
	private ConsolidatedResultsChangesManager changesManager;

	public ConsolidatedResultsForQuery(QueryObjects query) 
	{
		this.query = query;
		// The manager gets this instance while the constructor is still running, so query is
		// assigned first.
		changesManager = new ConsolidatedResultsChangesManager(this);
	}

	public QueryObjects getQuery() 
	{
		return query;
	}
	
	public ObjectsFromServer getConsolidatedTypesResults()
	{
		return consolidatedTypesResults;
	}

	public Map<String, XIVSystemObjectsWithChangeIndex> getUnfilteredResultsFromServer() 
	{
		return objectTypeToUnfilteredResultsFromServer;
	}
	
	public void setLastChangeIndexIfNewer(String systemId, Long lastChangeIndex)
	{
		changesManager.setLastChangeIndexIfNewer(systemId, lastChangeIndex);
	}
	
	public Long getSystemChangeIndex(String systemId)
	{
		return changesManager.getSystemChangeIndex(systemId);
	}
	
	public void setLastPersistentChangeIndexIfNewer(Long lastChangeIndex)
	{
		changesManager.setLastPersistentChangeIndexIfNewer(lastChangeIndex);
	}
	
	public Long getPersistentChangeIndex()
	{
		return changesManager.getPersistentChangeIndex();
	}
	
	/**
	 * Collects the objects of one type from every system into a new list. Systems with no objects
	 * of that type are skipped. Order follows HashMap iteration, so it is not stable between
	 * systems.
	 */
	public List<XIVAbstractObject> getObjectsForType(ObjectsManager.ObjectType type)
	{
		List<XIVAbstractObject> objectsByType = new ArrayList<XIVAbstractObject>();
		for (XIVSystemObjectsWithChangeIndex systemsObjects : objectTypeToUnfilteredResultsFromServer.values())
		{
			if ( !Util.isEmpty(systemsObjects.getObjectsMapForType(type)))
			{
				objectsByType.addAll(systemsObjects.getObjectsMapForType(type).values());
			}
		}
		return objectsByType;
	}
	
	public void setConsolidatedObjectsResults(int startIndex, int totalResults, int totalWeight, List<XIVAbstractObject> objects, Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> counts) 
	{
		consolidatedTypesResults = new ObjectsFromServer(startIndex, totalResults, totalWeight, objects, counts);
	}

	/**
	 * True only when no system maps are held, no consolidated page is set, and the query does name
	 * at least one system.
	 */
	public boolean isEmpty() 
	{
		return objectTypeToUnfilteredResultsFromServer.isEmpty() && (consolidatedTypesResults == null)  &&  !Util.isEmpty(query.getSystems());
	}
	
	/**
	 * Clears both kinds of results. The query and the change indexes held by the changes manager
	 * are left as they are.
	 */
	public void makeEmpty()
	{
		objectTypeToUnfilteredResultsFromServer.clear();
		consolidatedTypesResults = null;
	}
	
	public void handleAddObjects(ObjectsManager.ObjectType type, Collection<XIVAbstractObject> objs)
	{
		changesManager.handleAddObjects(type, objs);
	}
	
	/**
	 * Gives null in three cases: the type is not unfiltered for this query, the system has no
	 * entry, or the id is absent. The system is matched by its unique id, and the object by its id
	 * without the system part.
	 */
	public XIVAbstractObject getObjectByUniqueId(SystemState system, ObjectsManager.ObjectType type, Object uniqueIdWithoutSystem) 
	{
		if (query.isTypeIsUnfiltered(type))
		{
			XIVAbstractObject xivAbstractObject = null;
			XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = objectTypeToUnfilteredResultsFromServer.get(system.getUniqueId());
			if (xivSystemObjectsWithChangeIndex != null)
			{
				Map<Object, XIVAbstractObject> objectsMapForType = xivSystemObjectsWithChangeIndex.getObjectsMapForType(type);
				xivAbstractObject = objectsMapForType.get(uniqueIdWithoutSystem);
			}
			return xivAbstractObject;
	     }
		return null;		     
	}
	public void removeObject(SystemState system, ObjectsManager.ObjectType type, XIVAbstractObject obj, long changeIndex)
	{
		changesManager.removeObject(system, type, obj, changeIndex);
	}

	/**
	 * Inner class holding one page of consolidated results: where the page starts, the server-side
	 * totals, the objects and the per-type counters. The list and the map are kept as the
	 * references passed in.
	 */
	public class ObjectsFromServer 
	{
		private int startIndex;
		private int totalResultsInServer;
		private int totalWeightInServer;
		private List<XIVAbstractObject> objects;
		private Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> responseCounters;

		public ObjectsFromServer(int startIndex, int totalResultsInServer, int totalWeightInServer, List<XIVAbstractObject> objects, Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> responseCounters) 
		{
			this.startIndex = startIndex;
			this.totalResultsInServer = totalResultsInServer;
			this.totalWeightInServer = totalWeightInServer;
			this.objects = objects;
			this.responseCounters = responseCounters;
		}

		public int getStartIndex() 
		{
			return startIndex;
		}

		/**
		 * Only startIndex can change after construction. It lets callers shift the page offset,
		 * for example from 20 to 17 after decreaseStartIndex(3).
		 */
		public void decreaseStartIndex(int num)
		{
			startIndex -= num;
		}

		public void increaseStartIndex(int num)
		{
			startIndex += num;
		}
		
		public int getTotalResultsInServer() 
		{
			return totalResultsInServer;
		}

		public int getTotalWeightInServer() 
		{
			return totalWeightInServer;
		}

		public List<XIVAbstractObject> getObjects()
		{
			return objects;
		}

		public Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> getResponseCounters() 
		{
			return responseCounters;
		}

	}

	/**
	 * Takes the other instance's ObjectsFromServer by reference, so later start-index shifts are
	 * seen by both instances. The manager is told after the page is replaced.
	 */
	public void setConsolidatedTypesResults(ConsolidatedResultsForQuery otherResults)
	{
		consolidatedTypesResults = otherResults.getConsolidatedTypesResults();
		changesManager.handleSetResultsFromOtherResults(otherResults);
	}
	
	/**
	 * Systems that are not in the query, or that have no entry in the response, are ignored. The
	 * first data for a system is stored as the very instance given. After that, the new objects
	 * are merged into the held instance type by type through addObjectsForType.
	 */
	public void addObjectsFromSystemsMap(Map<String, XIVSystemObjectsWithChangeIndex> objectsFromServer)
	{
		Set<String> systems = query.getSystems();
		for (String systemId : systems)
		{
			XIVSystemObjectsWithChangeIndex systemObjectsMapFromServer = objectsFromServer.get(systemId);
			if (systemObjectsMapFromServer == null)
			{
				continue;
			}
			
			XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = objectTypeToUnfilteredResultsFromServer.get(systemId);
			if (xivSystemObjectsWithChangeIndex == null)
			{
				objectTypeToUnfilteredResultsFromServer.put(systemId, systemObjectsMapFromServer);
			}
			else
			{
				Map<ObjectsManager.ObjectType, Map<Object,XIVAbstractObject>> objectsMap = systemObjectsMapFromServer.getObjectsMap();
				for (ObjectsManager.ObjectType type :objectsMap.keySet())
				{
					xivSystemObjectsWithChangeIndex.addObjectsForType(type, objectsMap.get(type));
				}	
			}
			// The manager is called once for each merged system, whether the data was new or
			// merged.
			changesManager.handleAddObjectsFromSystemsMap(systemId, systemObjectsMapFromServer);
		}
	}
}
