package com.obtaren.consolidatedView;

import com.obtaren.common.objects.LdapFullConfig;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.AbstractChangesManager;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.msms.interfaces.IChangesGetRequest;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.ChangeObject;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Extends Abstract changes manager for consolidated view - changes are applied as object removal/addition/update in the consolidated cache.
 */
public class ConsolidatedChangesManager extends AbstractChangesManager {
	/**
	 * Eager singleton. The private constructor makes this the only instance.
	 */
	private static ConsolidatedChangesManager instance = new ConsolidatedChangesManager();
	private static final Logger log = Logger.getLogger(ConsolidatedChangesManager.class);
	
	private ConsolidatedChangesManager(){
		
	}
	
	public static ConsolidatedChangesManager getInstance(){
		return instance;
	}

	
	public Map<String, Collection<ChangeObject>> getChanges(Map<String, IChangesGetRequest> systemsChangesGetRequestMap, Map<String, String> systemsToForceReload) {
		// A request map with no second map. getChangesRequestsList adds the right map only when
		// Util.isEmpty says it is not empty.
		return getChanges(new Pair<Map<String,IChangesGetRequest>,Map<String,IChangesGetRequest>>(systemsChangesGetRequestMap, null), systemsToForceReload);
	}
	
	
	
	/**
	 * Get changes for the systems in both maps of the pair
	 * 
	 * @param systemsChangesGetRequestMap
	 * @param systemsToForceReload
	 * @return
	 */
	public Map<String, Collection<ChangeObject>> getChanges(Pair<Map<String, IChangesGetRequest>, Map<String, IChangesGetRequest>> systemsChangesGetRequestMap, Map<String, String> systemsToForceReload) {
		Map<String, Collection<ChangeObject>> changes = new HashMap<String, Collection<ChangeObject>>();
		
		//call MsmsManager to get changes
		Map<String, MishmashMapResponse> changesMap;
		// If the remote server is unavailable, an empty map is returned. No change index is
		// advanced and no system is marked for reload.
		try{
			Collection<IChangesGetRequest> changesRequestsList = getChangesRequestsList(systemsChangesGetRequestMap);					
			changesMap = MishmashManager.getInstance().getChanges(changesRequestsList);					
		}
		catch(RemoteServerUnavailableException e){
			log.error(e.getMessage(), e);
			return changes;
		}
		
		// Responses are matched to requests through the left map only, and change indexes are
		// updated on those request objects.
		handleChangesMapResponse(changesMap, changes, systemsChangesGetRequestMap.left, systemsToForceReload);

		return changes;
	}
	
	/**
	 * Get changes in bulk method
	 * @param bulkChangesGetRequestMap
	 * @param systemsToForceReload
	 * @return
	 */
	public Map<String, Map<String, Collection<ChangeObject>>> getBulkChanges(Map<String, Map<String, IChangesGetRequest>> bulkChangesGetRequestMap, Map<String, Map<String, String>> systemsToForceReload) {
		
		Map<String, Map<String, Collection<ChangeObject>>> bulkChanges = new HashMap<String, Map<String, Collection<ChangeObject>>>();
				
		//construct bulk query object
		Map<String, Collection<IChangesGetRequest>> changesGetRequestsForBulkCall = new HashMap<String, Collection<IChangesGetRequest>>();
		Collection<String> keySet = bulkChangesGetRequestMap.keySet();

		for(String key: keySet){				
			// Each bulk key gets its own request list built from a single map.
			changesGetRequestsForBulkCall.put(key, getChangesRequestsList(new Pair(bulkChangesGetRequestMap.get(key), null)));
		}
		
		//Get changes map for each system from msms manager
		Map<String, Map<String, MishmashMapResponse>> bulkChangesMap;
		try{						
			bulkChangesMap = MishmashManager.getInstance().getChanges(changesGetRequestsForBulkCall);
		}
		catch(RemoteServerUnavailableException e){
			log.error(e.getMessage(), e);
			return bulkChanges;
		}
		
		// Every requested key gets a result map, even if it ends up with no changes.
		for(String key: keySet){
			Map<String, MishmashMapResponse> changeMap = bulkChangesMap.get(key);
			bulkChanges.put(key, new HashMap<String, Collection<ChangeObject>>());
			handleChangesMapResponse(changeMap, bulkChanges.get(key), bulkChangesGetRequestMap.get(key), systemsToForceReload.get(key));
		}
		
		return bulkChanges;
	}

	
	/**
	 * Handles single system changes map response
	 * 
	 * @param changesMap
	 * @param changes
	 * @param changesGetRequestMap
	 * @param systemsToForceReload
	 */
	protected void handleChangesMapResponse(Map<String, MishmashMapResponse> changesMap,
			Map<String, Collection<ChangeObject>> changes, Map<String, IChangesGetRequest> changesGetRequestMap, Map<String, String> systemsToForceReload) {
		// Status 0 is success. A success advances the request's change index and collects that
		// system's changes. Anything else marks the system for forced reload.
		for(String sysId:changesMap.keySet()){					
			// get response
			MishmashMapResponse response = changesMap.get(sysId);
			
			//For each one, update the change index
			IChangesGetRequest iChangesGetRequest = changesGetRequestMap.get(sysId);
			if(response != null && response.getStatus() == 0){
				long newChangeIndex = response.getLastChangeIndex();
				// The index went backwards. The stored index is kept and nothing is applied. A
				// reload is forced only if the response actually carries changes.
				if(newChangeIndex < iChangesGetRequest.getChangeIndex()){
					if(response.containsKey("changes")){
						log.error(sysId +": new change index (" + newChangeIndex + ") is smaller than last change index (" + iChangesGetRequest.getChangeIndex() + ")");
						log.error("Reloading " + sysId);
						// The reload entry has no error code.
						systemsToForceReload.put(sysId, null);
					}
					continue;
				}
				// The index is advanced before the "changes" check, so a response with no changes
				// still moves it forward.
				iChangesGetRequest.setChangeIndex(newChangeIndex);					
				
				if(response.containsKey("changes")==false) continue;
				Collection<Map<String, IMsmsParameterValue>> changesList = (Collection<Map<String, IMsmsParameterValue>>)response.get("changes").getValue();

				// go over each change from the changes collection
				for (Map<String, IMsmsParameterValue> changeMap : changesList) {
					// Change maps that give no change object are dropped. A system gets an entry
					// in the result only once it has at least one change.
					ChangeObject oneChange = getChangeObject(changeMap);
					if(oneChange != null){
						Collection<ChangeObject> collection = changes.get(sysId);
						if(collection == null)
							collection = new ArrayList<ChangeObject>();
						
						collection.add(oneChange);
						changes.put(sysId, collection);
					}
				}
			}else // if there is no response or status is not 0 - force load the system
			{
				log.error("couldn't get changes for system " + sysId + ": changeIndex sent = " + iChangesGetRequest.getChangeIndex() + (response == null ? "null" : ">> response status is " + response.getStatus() + " : " + response.getStatusStr()));
				// The value is the response's error code, or null when there was no response at
				// all.
				systemsToForceReload.put(sysId, response == null ? null : response.getErrorCode());
			}
		}
	}
	
	
	/**
	 * Constructs a list of all iChangesGetRequest from both maps of the pair
	 * 
	 * @param systemsChangesGetRequestMap
	 * @return
	 */
	private Collection<IChangesGetRequest> getChangesRequestsList(Pair<Map<String, IChangesGetRequest>, Map<String, IChangesGetRequest>> systemsChangesGetRequestMap) {
		// The left map is required. The right map is optional. Left requests come first in the
		// returned list.
		Map<String, IChangesGetRequest> map = systemsChangesGetRequestMap.left;
		Collection<IChangesGetRequest> requests= new LinkedList<IChangesGetRequest>();
		requests.addAll(map.values());
		map=systemsChangesGetRequestMap.right;
		if(Util.isEmpty(map)==false){
			requests.addAll(map.values());
		}
		return requests;
	}
	
	
	/**
	 * Linear search by unique id. Returns null when no system matches. sysId must not be null.
	 */
	public static SystemState getSystemFromSet(Collection<SystemState> systems, String sysId){
		for(SystemState sys:systems){
			if(sysId.equals(sys.getUniqueId())){
				return sys;
			}
		}
		
		return null;
	}

	//no change is ignored
	@Override
	protected boolean checkIfShouldIgnoreChange(ObjectsManager.ObjectType objType, long changeIndex) {
		// Every change is applied in the consolidated view, whatever its index.
		return false;
	}
	
	@Override
	/**
	 * Reflects the operation of the parent class for consolidated view
	 */
	protected synchronized void updateObject(ObjectsManager.ObjectType objType, XIVAbstractObject obj,
			ChangeType changeType, long changeIndex, SystemState system, QueryObjects query) {
		// LDAP_FULL_CONFIG is never added or removed here. Whatever its change type, it goes to
		// the update branch. A change type none of the branches matches updates nothing in the
		// cache.
		if(changeType == ChangeType.ELEMENT_ADDED && !objType.equals(ObjectType.LDAP_FULL_CONFIG)){
			log.debug("change number " + changeIndex + " is to add an object");
			
			//add object
			ConsolidatedObjectsManager.getInstance().addObject(objType, obj, changeIndex, system, query);
		}
		else if(changeType == ChangeType.ELEMENT_REMOVED && !objType.equals(ObjectType.LDAP_FULL_CONFIG)){
			log.debug("change number " + changeIndex + " is to delete an object");
			
			//remove object
			ConsolidatedObjectsManager.getInstance().removeObject(objType, obj, changeIndex, system, query);
		}
		else if(changeType == ChangeType.ELEMENT_CHANGED || changeType==ChangeType.ARRAY_ELEMENT_CHANGED || changeType==ChangeType.NODE_CHANGED || objType.equals(ObjectType.LDAP_FULL_CONFIG)){
			log.debug("change number " + changeIndex + " is to change an object");
			
			//update object
			ConsolidatedObjectsManager.getInstance().updateObject(objType, obj, changeIndex, system, query);
		}
		
		
		// Runs for every change, including ones that updated nothing in the cache.
		doAdditionalUpdateObjectTasks(obj, system, changeType, objType);

	}


	/**
	 * Additional tasks to be done when updating objects. 
	 * @param obj
	 * @param system
	 * @param changeType
	 * @param objType
	 */
	private void doAdditionalUpdateObjectTasks(XIVAbstractObject obj,
			SystemState system, ChangeType changeType, ObjectType objType) {
		// Only additions or removals of volumes that are not master volumes count here.
		if((changeType == ChangeType.ELEMENT_REMOVED || changeType == ChangeType.ELEMENT_ADDED)&& objType.equals(ObjectType.VOLUME)){
			if(SnapshotsUtil.isMasterVolume((Volume) obj) == false){
				//we have a snapshot being added or removed, remove the snapshot group queries of this system from the cached queries
				
				LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery> objectsByQueryView = ConsolidatedObjectsManager.getInstance().getObjectsByQueryView(QueryObjects.QueryView.CACHED_QUERY);
				// Matching queries are collected first and removed after the loop, so the map is
				// not changed while its keys are iterated.
				Set<QueryObjects> queriesToRemove = new HashSet<QueryObjects>();
				
				for(QueryObjects currentQuery: objectsByQueryView.keySet()){
					//query contains this system and snapshot groups
					if(currentQuery.getSystems().contains(system.getUniqueId()) && currentQuery.getTypes(QueryObjects.DbObjectTypeFilter.SYSTEM_OBJECTS).contains(ObjectType.SNAPSHOT_GROUP)){
						queriesToRemove.add(currentQuery);
					}
				}
				
				ConsolidatedObjectsManager.getInstance().removeQueryEntries(QueryObjects.QueryView.CACHED_QUERY, queriesToRemove);
				
				
			}
		}
	}

	@Override
	protected synchronized void doUpdateMasterObject(
			ObjectsManager.ObjectType objType, XIVAbstractObject obj,
			ChangeType changeType, long changeIndex, SystemState system, String masterObjectIndex, QueryObjects query) {
		// If the master Mappings object is not cached, the change is dropped and the type's change
		// index is not updated.
		Collection objsList = null;
		if(objType.equals(ObjectsManager.ObjectType.LUN_MAP)){
			Mappings map = (Mappings) ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(system, objType, masterObjectIndex, query.getView(), query);
			if (map == null)
				return;
			objsList = map.getMappings();
			// An array change that sets the volume index to "0" is handled as a removal.
			if(changeType == ChangeType.ARRAY_ELEMENT_CHANGED && ((LunMap)obj).getVolumeIndex().equals("0")){
				//if the LUN map is changed to be unmapped, change change type to Element removed
				changeType = ChangeType.ELEMENT_REMOVED;
			}
			//remove old object from array
			objsList.remove(obj);
			
			if(changeType == ChangeType.ELEMENT_ADDED){
				log.debug("change number " + changeIndex + " is to add an object in the list");
				
				objsList.add(obj);
			}
			else if(changeType == ChangeType.ELEMENT_CHANGED || changeType==ChangeType.ARRAY_ELEMENT_CHANGED|| changeType == ChangeType.NODE_CHANGED){
				log.debug("change number " + changeIndex + " is to change an object in the list");
				
				//update object
				objsList.add(obj);
			}
			else if(changeType == ChangeType.ELEMENT_REMOVED)
			{
				log.debug("change number " + changeIndex + " is to delete an object in the list");

			}
			
			//update change index of the type with the received change index
			ConsolidatedObjectsManager.getInstance().handleTypeChangeIndex(changeIndex, system.getUniqueId(), objType);
		}
		else if(objType.equals(ObjectType.LDAP_FULL_CONFIG)){
			//we need to remove the LDAP full config from system's objects and then make a new sync request for these objects.
			LdapFullConfig ldapObjToRemove = new LdapFullConfig();
			// The cached config is removed using an object whose index is "0".
			ldapObjToRemove.setIndex("0");
			ConsolidatedObjectsManager.getInstance().removeObject(ObjectType.LDAP_FULL_CONFIG, ldapObjToRemove,changeIndex, system, query);
			
			// The config is fetched from the server while this manager's lock is held. Only the
			// first object returned is used. If none comes back, the old config stays removed.
			Iterator<XIVAbstractObject> ldapObjs = ObjectsHelper.getObjectsFromServer(system, objType, null, true).iterator();
			if(ldapObjs.hasNext()){
				XIVAbstractObject ldapObjToAdd = ldapObjs.next();
				LdapFullConfig ldapObj = (LdapFullConfig)ldapObjToAdd;
				log.info(system.getUniqueId() + ": Got LDAP_FULL_CONFIG change. replacing old object. IsActive = " + ldapObj.isActive());
				ConsolidatedObjectsManager.getInstance().addObject(ObjectType.LDAP_FULL_CONFIG, ldapObjToAdd, changeIndex, system, query);
			}
			else{
				log.info(system.getUniqueId() + ": Got LDAP_FULL_CONFIG change but there is no data from server");
			}
			
		}
		
	}

	

}
