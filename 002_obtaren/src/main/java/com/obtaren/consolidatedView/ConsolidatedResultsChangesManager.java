/*
 * Tracks change indexes for one consolidated query result set: one index per system and one
 * persistent index. It also keeps the result set's unfiltered objects in step with objects added
 * or removed. A system's index moves forward when a removal change arrives, but moves back to the
 * smaller value when server data for that system is merged. Both getters report -1 while nothing
 * has been recorded. handleSetResultsFromOtherResults copies values from another result set only
 * where this one has none yet.
 */
package com.obtaren.consolidatedView;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConsolidatedResultsChangesManager {
	

	private static final Logger log = Logger.getLogger(ConsolidatedResultsChangesManager.class);
	private ConsolidatedResultsForQuery consResultsToManage;
	/**
	 * Last change index per system, keyed by system unique id; a system with no entry reads as -1
	 * through getSystemChangeIndex.
	 */
	private Map<String, Long> systemsChangeIndexMap = new HashMap<String, Long>();
	/**
	 * Null until first set; getPersistentChangeIndex reports -1 until then.
	 */
	private Long persistentChangeIndex = null;

	public ConsolidatedResultsChangesManager(ConsolidatedResultsForQuery consResultsToManage) {
		this.consResultsToManage = consResultsToManage;
	}
	
	/**
	 * Keeps the larger index and ignores null input. Example: with 10 stored, 12 replaces it but 8
	 * leaves it at 10; with no entry, any non-null value is stored.
	 */
	public void setLastChangeIndexIfNewer(String systemId, Long lastChangeIndex) {
		
		if(lastChangeIndex == null){
			return;
		}
		Long currentChangeIndex = systemsChangeIndexMap.get(systemId);
		if(currentChangeIndex == null || lastChangeIndex > currentChangeIndex){
			systemsChangeIndexMap.put(systemId, lastChangeIndex);
		}
	}
	
	/**
	 * Mirror of setLastChangeIndexIfNewer that keeps the smaller index: with 10 stored, 8 replaces
	 * it and 12 is ignored.
	 */
	public void setLastChangeIndexIfOlder(String systemId, Long lastChangeIndex) {
		if(lastChangeIndex == null){
			return;
		}
		
		Long currentChangeIndex = systemsChangeIndexMap.get(systemId);
		if(currentChangeIndex == null || lastChangeIndex < currentChangeIndex){
			systemsChangeIndexMap.put(systemId, lastChangeIndex);
		}
	}
	
	public Long getSystemChangeIndex(String systemId) {
		
		Long changeIndex = systemsChangeIndexMap.get(systemId);
		return  changeIndex == null ? -1 : changeIndex;
	}
	

	public Long getPersistentChangeIndex() {
		return persistentChangeIndex == null ? -1 : persistentChangeIndex;
	}

	public void setLastPersistentChangeIndexIfNewer(Long lastChangeIndex) {
		if(lastChangeIndex == null){
			return;
		}
		
		if(persistentChangeIndex == null || lastChangeIndex > persistentChangeIndex ){
			persistentChangeIndex = lastChangeIndex;
		}

	}

	/**
	 * For each system of this query, only a missing index is filled from the other results,
	 * through the keep-newer rule. The persistent index is likewise copied only while it is still
	 * null.
	 */
	public void handleSetResultsFromOtherResults(ConsolidatedResultsForQuery otherResults) {
		for(String systemId: getQuery().getSystems()){
			//for each system in this query results - if we don't have a change index - add the change index from the other results
			if(systemsChangeIndexMap.get(systemId) == null){
				setLastChangeIndexIfNewer(systemId, otherResults.getSystemChangeIndex(systemId));
			}
		}
		
		if(persistentChangeIndex == null){
			setLastPersistentChangeIndexIfNewer(otherResults.getPersistentChangeIndex());
		}
	}

	private QueryObjects getQuery() {
		return consResultsToManage.getQuery();
	}

	/**
	 * Takes the smaller index, so merging two fetches of one system taken at 15 and at 12 leaves
	 * 12 stored.
	 */
	public void handleAddObjectsFromSystemsMap(String system,
			XIVSystemObjectsWithChangeIndex systemObjectsMapFromServer) {
		//update change index - ALWAYS taking OLDER.
		long lastChangeIndex = systemObjectsMapFromServer.getLastChangeIndex();
		setLastChangeIndexIfOlder(system, lastChangeIndex);
	}

	/**
	 * Only types the query marks as unfiltered are stored by this method; objects of any other
	 * type are left untouched here.
	 */
	public void handleAddObjects(ObjectsManager.ObjectType type, Collection<XIVAbstractObject> objs) {
		if(getQuery().isTypeIsUnfiltered(type)){
			handleAddUnfilteredTypeObjects(type, objs);
			return;
		}
			
	}

	/**
	 * Groups objects by their owner system's unique id, so each object must have a non-null owner
	 * system. A system without an entry gets a new container whose change index is -1.
	 */
	private void handleAddUnfilteredTypeObjects(ObjectsManager.ObjectType type, Collection<XIVAbstractObject> objs) {
		//for each object - add it to the relevant system.
		for (XIVAbstractObject xivAbstractObject : objs) {
			SystemState system = xivAbstractObject.getOwnerSystemState();
			Map<String, XIVSystemObjectsWithChangeIndex> unfilteredResultsFromServer = consResultsToManage.getUnfilteredResultsFromServer();
			XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = unfilteredResultsFromServer.get(system.getUniqueId());
			if(xivSystemObjectsWithChangeIndex == null){
				xivSystemObjectsWithChangeIndex = new XIVSystemObjectsWithChangeIndex(-1L);
				unfilteredResultsFromServer.put(system.getUniqueId(), xivSystemObjectsWithChangeIndex);
			}
			xivSystemObjectsWithChangeIndex.addObjectsForType(type, xivAbstractObject);
			
		}
	}

	/**
	 * The change index is advanced before any checks, so it moves even when the type is filtered
	 * or the object is not found.
	 */
	public void removeObject(SystemState system, ObjectsManager.ObjectType type,
			XIVAbstractObject obj, long changeIndex) {
		//update change index
		setLastChangeIndexIfNewer(system.getUniqueId(), changeIndex);
		
		if(getQuery().isTypeIsUnfiltered(type)){
			//check if object to remove is in the unfiltered types. if yes - remove it
			if(isObjectExists(system, type, obj.getUniqueId())){
				//remove the object from the unfiltered objects
				XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = consResultsToManage.getUnfilteredResultsFromServer().get(system.getUniqueId());
				// The object's unique id is used as the key into the per-type map, the same id the
				// existence check looked up.
				xivSystemObjectsWithChangeIndex.getObjectsMapForType(type).remove(obj.getUniqueId());
			}
			return;
		}
	}

	/**
	 * The lookup goes through the result set that owns this manager, by system, type and id.
	 */
	private boolean isObjectExists(SystemState system, ObjectsManager.ObjectType type, Object uniqueIdWithoutSystem) {
		return consResultsToManage.getObjectByUniqueId(system, type, uniqueIdWithoutSystem) != null;
	}

	
}
