/*
 * Fetches storage-system objects from the server through MishmashManager, or from the
 * ObjectsManager cache, and turns each raw parameter map into an XIVAbstractObject through
 * createObjectByType. Single-system fetches choose between cached data, a direct call and a call
 * routed to a remote system. Multi-system fetches build one change-indexed holder per system
 * through handleMishmashMapResponse, which also queues type-specific follow-up work on the Swing
 * event thread. Consolidated query results are mapped to ObjectType values, and ids of dummy set
 * rows and "has more" rows are rewritten so the tree can link children to parents. Child lookups
 * send one OR of per-system AND filters.
 */
package com.obtaren.manager;

import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_CG_VOLUMES_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_CSCG_CGS_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_DISKS_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_PORTS_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_SSDS_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_DOMAINS_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_HOSTS_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_PERF_CLASS_POOLS_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_CGS_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.DUMMY_SYSTEM_VOLUMES_SET;
import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG;

import com.ibm.icu.util.TimeZone;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.EventDef;
import com.obtaren.common.objects.EventObjectType;
import com.obtaren.common.objects.LdapFullConfig;
import com.obtaren.common.objects.LdapServer;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.XIVSystemObjectsWithChangeIndex;
import com.obtaren.consolidatedView.frames.ConsolidatedXCGFrame;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.msms.consolidated.AConsolidatedResponse;
import com.obtaren.msms.consolidated.OrganizedObjects.ObjectCounters;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.SET_PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.OrFilterDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Holds only static helpers; the logger is the only shared state.
 */
public class ObjectsHelper {

	private static Logger log = Logger.getLogger(ObjectsHelper.class);

	/**
	 * Reloads system objects by type.<br>
	 * This operation might be slow depending on the speed of the connection
	 * to the system and the amount of data queried.
	 * @param system
	 * @param type
	 * @return
	 */
	public static Collection<XIVAbstractObject> getObjectsByType(SystemState system, ObjectType type) {
		// A null remote system means the objects belong to system itself, which also lets
		// pre-fetched types be served from the cache.
		return ObjectsHelper.getObjectsFromServer(system, type, null);
	}

	public static Collection<XIVAbstractObject> getObjectsFromServer(
			SystemState system, ObjectType type, String remoteSystem) {
		// force is false here, so pre-fetched types come from the ObjectsManager cache instead of
		// the server.
		return getObjectsFromServer(system, type, remoteSystem, false);

	}
	/**
	 * Picks one of four fetch paths: the cache, a direct call by DB type, a remote call by list
	 * command, or a call by the type's own fetch command. On an exception, a null response or a
	 * nonzero status it logs and returns an empty list rather than null.
	 */
	public static Collection<XIVAbstractObject> getObjectsFromServer(
			SystemState system, ObjectType type, String remoteSystem, boolean force) {
		Collection<XIVAbstractObject> objects = new ArrayList<XIVAbstractObject>();
		MishmashMapResponse response = null;
		try{
			// Types with a DB object type are requested by that DB type; types without one use
			// their fetch command string.
			if (type.getDbObjectType() != null) {
				if (remoteSystem == null) {
					// Cached objects are returned as they are, without re-parsing and without
					// owner ids being set here.
					if(type.isPreFetchedByConsolidatedObjectsManager() && !force){
						// vector is pre-fetched so return from the already prefetched data.
						return ObjectsManager.getInstance().getObjectsByType(system, type);

					}else{
						// pre-fetching disabled so fetch data from server.
						response  = MishmashManager.getInstance().performCall(
								system.getUniqueId(), type.getDbObjectType());
					}
				}
				else {
					// The DB type's list command is sent through system to the named remote
					// system.
					response  = MishmashManager.getInstance().performTargetCall(
							system.getUniqueId(), type.getDbObjectType().getListCommandName(),
							remoteSystem, null, true);
				}
			}
			else {
				if (remoteSystem == null) {
					response  = MishmashManager.getInstance().performCall(
							system.getUniqueId(), type.getFetchCommand());
				}
				else {
					response  = MishmashManager.getInstance().performTargetCall(
							system.getUniqueId(), type.getFetchCommand(),
							remoteSystem, null, true);
				}
			}
		}
		catch(Exception e){
			// The exception is swallowed, so response stays null and the code falls through to the
			// error log and the empty list.
			log.error(e.getMessage(), e);
		}

		// A status of 0 is the only status treated as success.
		if(response != null && response.getStatus() == 0){
			@SuppressWarnings("unchecked")
			IMsmsParameterValue msmsParameterValue =
				response.get(type.getTypeTag() != null ? type.getTypeTag() : system.getUniqueId());
			if(msmsParameterValue != null){
				// The payload is a collection with one parameter map per object.
				Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>)msmsParameterValue.getValue();
				for(Map<String, IMsmsParameterValue> objParams :  objsParamsList){
					// Objects read through a remote system are owned by that remote system; for
					// example, system "A" with remote "B" yields objects whose owner id is "B".
					XIVAbstractObject oneObj = ObjectsHelper.createObjectByType(type, objParams, remoteSystem == null ? system.getUniqueId() : remoteSystem);
					// createObjectByType returns null only when the class cannot be instantiated;
					// such entries are dropped.
					if(oneObj != null){
						objects.add(oneObj);
					}
				}
			}

			return objects;
		} else{
			// Reached on a null response or a nonzero status; the failure is logged and an empty
			// list is returned below.
			log.error("couldn't get " + type.getTypeTag() + ": " + (response == null ? null : response.getStatusStr()) + " Sys: " + system + " Remote sys: " +remoteSystem);
		}

		return new ArrayList<XIVAbstractObject>();
	}

	/**
	 * Pairs a map of objects keyed by id with a change index that can be updated after
	 * construction.
	 */
	public static class XIVObjectsWithLastChangeIndex {
		Map<Object,XIVAbstractObject> objectsMap;
		long lastChangeIndex;
		public XIVObjectsWithLastChangeIndex(Map<Object, XIVAbstractObject> objectsMap,
				long lastChangeIndex) {
			this.objectsMap = objectsMap;
			this.lastChangeIndex = lastChangeIndex;
		}
		public Map<Object, XIVAbstractObject> getObjectsMap() {
			return objectsMap;
		}
		public long getLastChangeIndex() {
			return lastChangeIndex;
		}
		public void setLastChangeIndex(long lastChangeIndex) {
			this.lastChangeIndex = lastChangeIndex;
		}

	}

	/**
	 * Fetches several DB types from several systems in one batch call. Returns null when systems
	 * is empty or the batch call gives null; otherwise each system gets a holder whose change
	 * index starts at -1 and is then updated from each response.
	 */
	public static Map<String, XIVSystemObjectsWithChangeIndex> getObjectsFromServer(Collection<String> systems, Collection<ObjectType> types){
		if (Util.isEmpty(systems)){
			return null;
		}

		// One DB type per ObjectType, kept in the same order as types.
		List<DbObjectTypeEnum> dbTypes = new ArrayList<DbObjectTypeEnum>(types.size());
		for (ObjectType objType : types) {
			dbTypes.add(objType.getDbObjectType());
		}

		Map<String, Map<DbObjectTypeEnum,MishmashMapResponse>> response  = MishmashManager.getInstance().performCall(systems, dbTypes);
		if(response == null){
			return null;
		}

		Map<String, XIVSystemObjectsWithChangeIndex> result = new HashMap<String, XIVSystemObjectsWithChangeIndex>();
		for (String sysId : systems) {
			// A system id that appears twice in systems reuses its first holder.
			XIVSystemObjectsWithChangeIndex systemObjectsWithChangeIndex = result.get(sysId);
			if(systemObjectsWithChangeIndex == null){
				systemObjectsWithChangeIndex = new XIVSystemObjectsWithChangeIndex(-1L);
				result.put(sysId,systemObjectsWithChangeIndex);
			}

			for (DbObjectTypeEnum dbObjectTypeEnum : dbTypes) {
				// Maps the DB type back to its ObjectType by name so the response can be parsed.
				ObjectType type = ObjectType.findTypeByDbObjectType(dbObjectTypeEnum.toString());
				// A missing entry for a system or DB type gives a null response, which is skipped
				// in handleMishmashMapResponse.
				Map<DbObjectTypeEnum,MishmashMapResponse> sysResponse = response.get(sysId);
				MishmashMapResponse mishmashMapResponse = sysResponse == null ? null : sysResponse.get(dbObjectTypeEnum);
				// An auth failure on any type removes the system's whole holder and break skips
				// its remaining types, so objects already gathered for earlier types are dropped
				// as well.
				if(mishmashMapResponse != null && "FAILED_TO_AUTH_USER".equals(mishmashMapResponse.getErrorCode())) {
					//if unauthorized, should be only one iteration in result
					log.warn("Not adding unauthorized system to result: " + sysId);
					result.remove(sysId);
					break;
				}

				handleMishmashMapResponse(systemObjectsWithChangeIndex, type, mishmashMapResponse, sysId);
			}
		}
		return result;
	}

	/**
	 * Same shape as the multi-system DB fetch but for alerts only; returns null on empty systems
	 * or a null batch response.
	 */
	public static Map<String, XIVSystemObjectsWithChangeIndex> getAlertsFromServer(Collection<String> systems){
		if (Util.isEmpty(systems)){
			return null;
		}

		Map<String, MishmashMapResponse> response  = MishmashManager.getInstance().getAlerts(systems);
		if(response == null){
			return null;
		}

		Map<String, XIVSystemObjectsWithChangeIndex> result = new HashMap<String, XIVSystemObjectsWithChangeIndex>();
		for (String sysId : systems) {
			XIVSystemObjectsWithChangeIndex systemObjectsWithChangeIndex = result.get(sysId);
			if(systemObjectsWithChangeIndex == null){
				systemObjectsWithChangeIndex = new XIVSystemObjectsWithChangeIndex(-1L);
				result.put(sysId,systemObjectsWithChangeIndex);
			}

			MishmashMapResponse mishmashMapResponse = response.get(sysId);
			// The MSMS_SYSTEMS entry is never dropped for an auth error. An unauthorized system is
			// dropped and the loop goes on with the next system.
			if(mishmashMapResponse != null && !"MSMS_SYSTEMS".equals(sysId) && "FAILED_TO_AUTH_USER".equals(mishmashMapResponse.getErrorCode())){
				//if unauthorized, should be only one iteration in result
				log.warn("Not adding unauthorized system to result: " + sysId);
				result.remove(sysId);
				continue;
			}

			// A missing response leaves this system with an empty holder whose change index stays
			// at -1.
			handleMishmashMapResponse(systemObjectsWithChangeIndex, ObjectType.ALERT, mishmashMapResponse, sysId);
		}
		return result;
	}

	/**
	 * Merges one response into the system's holder for one type; a null response is a no-op.
	 * Objects go into a per-type map keyed by unique id, so an object with an id already present
	 * replaces the earlier one.
	 */
	private static void handleMishmashMapResponse(
			XIVSystemObjectsWithChangeIndex systemObjectsWithChangeIndex,
			ObjectType type,
			MishmashMapResponse mishmashMapResponse, String sysId) {
		if(mishmashMapResponse == null) {
			//couldn't get data for sysId
			return;
		}

		// Each response's change index is passed to the shared holder before its objects are
		// parsed.
		systemObjectsWithChangeIndex.setLastChangeIndexIfOlder(mishmashMapResponse.getLastChangeIndex());
		// An existing map for the type is reused, so repeated calls for the same type accumulate
		// into one map.
		Map<Object, XIVAbstractObject> objects = systemObjectsWithChangeIndex.getObjectsMapForType(type);
		if(objects == null){
			objects = new HashMap<Object, XIVAbstractObject>();
			systemObjectsWithChangeIndex.setObjectsForType(type, objects);
		}

		@SuppressWarnings("unchecked")
		IMsmsParameterValue msmsParameterValue = (type.getTypeTag() != null) ? mishmashMapResponse.get(type.getTypeTag()) : mishmashMapResponse.get(sysId);
		if(msmsParameterValue != null){
			Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>)msmsParameterValue.getValue();
			for(Map<String, IMsmsParameterValue> objParams :  objsParamsList){
				XIVAbstractObject oneObj = ObjectsHelper.createObjectByType(type, objParams, sysId);
				if(oneObj != null){
					objects.put(oneObj.getUniqueId(),oneObj);
				}
			}
		}

		// Resolved before invokeLater so the runnable captures final values.
		final SystemState systemById = SystemsManager.getInstance().getSystemById(sysId);
		// values() is a live view of the map, so the runnable sees the map's contents at the
		// moment it runs.
		final Collection<XIVAbstractObject> values = objects.values();
		// The type's follow-up actions run later on the Swing event thread, after this method has
		// returned.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				type.runAdditionalUpdatesActions(systemById,values);

			}});
	}

	/**
	 * Fetches types that have no DB type, using each type's fetch command. An empty types
	 * collection gives an empty map, not null.
	 */
	public static Map<String, XIVSystemObjectsWithChangeIndex> getNonDBObjectsFromServer(Collection<String> systemsIds, Collection<ObjectType> types){
		if (Util.isEmpty(types)){
			return new HashMap<String, XIVSystemObjectsWithChangeIndex>(1);
		}

		List<String> fetchCommands = new ArrayList<String>();
		for (ObjectType objType : types) {
			fetchCommands.add(objType.getFetchCommand());
		}

		Map<String, XIVSystemObjectsWithChangeIndex> result = new HashMap<String, XIVSystemObjectsWithChangeIndex>();

		// The batch result is keyed first by fetch command, then by system id.
		Map<String,Map<String,MishmashMapResponse>> performCall  =
			MishmashManager.getInstance().performCall(systemsIds, fetchCommands, null, true);

		for (ObjectType objType : types) {
			Map<String, MishmashMapResponse> sysToResponseMap = performCall.get(objType.getFetchCommand());

			// Every system gets a holder even when it has no response for this type;
			// handleMishmashMapResponse skips null responses.
			for (String sysId : systemsIds) {
				XIVSystemObjectsWithChangeIndex systemObjectsWithChangeIndex = result.get(sysId);
				MishmashMapResponse mishmashMapResponse = null;
				if(systemObjectsWithChangeIndex == null){
					systemObjectsWithChangeIndex = new XIVSystemObjectsWithChangeIndex(-1L);
					result.put(sysId,systemObjectsWithChangeIndex);
				}

				mishmashMapResponse = sysToResponseMap.get(sysId);
				handleMishmashMapResponse(systemObjectsWithChangeIndex, objType, mishmashMapResponse, sysId);
			}
		}
		return result;
	}

	/**
	 * get a single object based on its unique id
	 * If object type is pre-fetched, the objects of that type are fetched instead and the
	 * one with the given unique id is returned
	 * @param system
	 * @param type
	 * @param objectId
	 * @return
	 */
	public static XIVAbstractObject getObjectByIdFromServer(SystemState system, ObjectType type, Object objectId){
		// vector is pre-fetched so return from the already prefetched data.
		if(ConsolidatedObjectsManager.getInstance().isTypeDBPreFetched(type)){
			// For pre-fetched types this resolves to the cache, and the object is found by
			// comparing objectId.toString() with each unique id.
			Collection<XIVAbstractObject> objectsByType =
				getObjectsByType(system, type);

			if(!Util.isEmpty(objectsByType)){
				for(XIVAbstractObject obj : objectsByType){
					if(objectId.toString().equals(obj.getUniqueId())){
						return obj;
					}
				}
			}
			return null;
		}

		log.info("Getting object by id directly from server: System = " + system + ", type = " + type);


		MishmashMapResponse mishmashMapResponse;
		try {
			// A server-unavailable error gives null; other results are parsed below.
			mishmashMapResponse = MishmashManager.getInstance().getObjectById(system, type, objectId.toString());
		} catch (RemoteServerUnavailableException e) {
			log.error(e.getMessage(), e);
			return null;
		}
		// Only the type tag is used as the key here, without the system-id fallback used by the
		// other fetches.
		IMsmsParameterValue msmsParameterValue = mishmashMapResponse == null ? null : mishmashMapResponse.get(type.getTypeTag());
		if(msmsParameterValue != null){
			@SuppressWarnings("unchecked")
			Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>)msmsParameterValue.getValue();
			for(Map<String, IMsmsParameterValue> objParams :  objsParamsList){
				// Empty parameter maps are skipped; the first map that yields an object is
				// returned.
				if (!Util.isEmpty(objParams)) {
					XIVAbstractObject oneObj = ObjectsHelper.createObjectByType(type, objParams, system.getUniqueId());
					if(oneObj != null){
						return oneObj;
					}
				}
			}
		}

		return null;
	}

	/**
	 * A query without a consolidated request gets an empty result object for that query.
	 */
	public static ConsolidatedResultsForQuery getConsolidatedObjectsFromServer(QueryObjects query) {
		if(query.getConsolidatedRequest() != null){
			return getConsolidatedObjectsResponse(query);
		}

		return new ConsolidatedResultsForQuery(query);
	}

	private static ConsolidatedResultsForQuery getConsolidatedObjectsResponse(QueryObjects query) {
		// Filled in with change indexes, objects and counters from one consolidated response; a
		// null response gives it back empty.
		ConsolidatedResultsForQuery consolidatedObjectsToAdd = new ConsolidatedResultsForQuery(query);

		long time = System.nanoTime();
		AConsolidatedResponse consolidatedResponse = MishmashManager.getInstance().getConsolidatedResponse(query.getConsolidatedRequest());

		if( consolidatedResponse == null){
			log.warn("consolidatedResponse is null for query: " + query);
			return consolidatedObjectsToAdd;
		}

		time = System.nanoTime()-time;

		// Each queried system's change index from the response is recorded through
		// setLastChangeIndexIfNewer.
		for(String systemId : query.getSystems()){
			Long lastChangeIndex = consolidatedResponse.getChangeIndex(systemId);
			consolidatedObjectsToAdd.setLastChangeIndexIfNewer(systemId, lastChangeIndex);
		}

		Long lastPersistentChangeIndex = consolidatedResponse.getPersistentObjectIndex();
		consolidatedObjectsToAdd.setLastPersistentChangeIndexIfNewer(lastPersistentChangeIndex);

		List<ConsolidatedObject> objects = consolidatedResponse.getConsolidatedObjectsList();
		List<XIVAbstractObject> xivObjects = new ArrayList<XIVAbstractObject>(objects.size());

		for(ConsolidatedObject consolidatedObject : objects){
			// Converts the row, which also rewrites its id fields for dummy and "has more" rows.
			XIVAbstractObject currentObject = getXIVObjectFromConsolidatedObject(consolidatedObject);

			String systemId = currentObject.getOwnerSystemId();

			xivObjects.add(currentObject);

			// The server-side child count drives whether a placeholder child is added below.
			Integer childrenCount = consolidatedObject.getTotalNumberChilds();
			currentObject.setChildrenCount(childrenCount);

			// Falls back to the full unique id when the query cannot give one without the system
			// part.
			String[] objectUniqueId = query.getObjectUniqueIdWithoutSystem(currentObject);
			if(objectUniqueId == null){
				objectUniqueId = new String[]{currentObject.getUniqueId()};
			}

			//if object has children and was not expanded - we should add a dummy child
			if (childrenCount>0 && !query.isObjectExpanded(consolidatedObject, currentObject)){
				Map<String,IMsmsParameterValue> dummyChildData = new HashMap<String, IMsmsParameterValue>(2);
				dummyChildData.put("id", new MsmsStringValue(objectUniqueId[0]+"_child"));
				dummyChildData.put("PARENT_PRIMARY_KEY", new MsmsStringValue(objectUniqueId[0]));
				XIVAbstractObject dummyChildObject = ObjectsHelper.createObjectByType(ObjectType.DUMMY_CHILD, dummyChildData, systemId);
				xivObjects.add(dummyChildObject);
			}
		}

		int totalWeight = consolidatedResponse.getTotalViewSize();
		// -1 is passed as the total result count; the view size is passed separately as
		// totalWeight.
		int totalResults = - 1;
		int startIndex = consolidatedResponse.getActualStartIndex();

		@SuppressWarnings("unchecked")
		Map<CONSOLIDATED_OBJECT_TYPE,ObjectCounters> counters = consolidatedResponse.getCounters();
		consolidatedObjectsToAdd.setConsolidatedObjectsResults(startIndex, totalResults, totalWeight, xivObjects, counters);

		return consolidatedObjectsToAdd;
	}

	/**
	 * create an xiv object from a consolidated object
	 * @param consolidatedObject
	 * @return
	 */
	public static XIVAbstractObject getXIVObjectFromConsolidatedObject(
			ConsolidatedObject consolidatedObject) {
		//create xivObject based on consolidatedObject
		Map<String,IMsmsParameterValue> objectData = consolidatedObject.getObjectData();
		// The DB type is tried first, then a direct ObjectType match on the consolidated type,
		// then the switch below for dummy set and "has more" rows.
		CONSOLIDATED_OBJECT_TYPE type = consolidatedObject.getType();
		DbObjectTypeEnum dbObjectType = type.getDBObjectType();
		ObjectType currentType = null;
		// try to find a class type matching the consolidated type. If it doesn't exist it'll be null
		ObjectType objectTypeByConsObjectType = ObjectType.findTypeByConsolidatedObjectType(type);
		String systemId = consolidatedObject.getSystemId();
		if(dbObjectType != null){
			// Lookup is by the DB type's name and can give null when no ObjectType matches it.
			currentType = getObjectTypeForConsolidatedObject(consolidatedObject, dbObjectType);

			//for couples mirror and couples mirror CG, in consolidated, the mirrors differ from 'normal' real
			//mirrors, but we display in the same way
			if(type == CONSOLIDATED_OBJECT_TYPE.MIRRORED_VOLUME_SNAPSHOT ||
					type == CONSOLIDATED_OBJECT_TYPE.X_MIRRORED_VOLUME_SNAPSHOT){
				currentType = ObjectType.COUPLED_MIRROR;
			}
			else if(type == CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG){
				currentType = ObjectType.COUPLED_MIRROR_CG;
			}

		} else if (objectTypeByConsObjectType != null){
			currentType = objectTypeByConsObjectType;
		} else{
			// Each dummy set type maps to its *_SET object type and gets an "id" equal to the
			// consolidated object id, so the set can be found when the tree is built.
			switch(type){
				case DUMMY_PERF_CLASS_HOSTS_SET :
					currentType = ObjectType.HOST_SET;
					addIdToDummyObject(consolidatedObject);
					break;

				case DUMMY_PERF_CLASS_DOMAINS_SET :
					currentType = ObjectType.DOMAIN_SET;
					addIdToDummyObject(consolidatedObject);
					break;

				case DUMMY_PERF_CLASS_POOLS_SET :
					currentType = ObjectType.POOL_SET;
					addIdToDummyObject(consolidatedObject);
					break;

				case DUMMY_CG_VOLUMES_SET :
				case DUMMY_SYSTEM_VOLUMES_SET :
					currentType = ObjectType.VOLUME_SET;
					addIdToDummyObject(consolidatedObject);
					break;

				case DUMMY_CSCG_CGS_SET :
				case DUMMY_SYSTEM_CGS_SET :
					currentType = ObjectType.CG_SET;
					addIdToDummyObject(consolidatedObject);
					break;
				case DUMMY_HARDWARE_DISKS_SET :
					currentType = ObjectType.DISK_SET;
					addIdToDummyObject(consolidatedObject);
					break;
				case DUMMY_HARDWARE_PORTS_SET :
					currentType = ObjectType.PORT_SET;
					addIdToDummyObject(consolidatedObject);
					break;
				case DUMMY_HARDWARE_SSDS_SET :
					currentType = ObjectType.SSD_SET;
					addIdToDummyObject(consolidatedObject);
					break;
				// PARENT_TYPE must be present in the data. Each handler returns at once unless the
				// parent type is one of its own, so the three calls can run in any order.
				case HAS_MORE_CHILDREN:
					currentType = ObjectType.HAS_MORE_CHILD;
					// check if the parent type is one of the known specific parent types and
					// if so fix the parent id so that it'll fit
					String parentType = objectData.get("PARENT_TYPE").getValue().toString();
					handleCgAndVolumeAndMirrorSet(consolidatedObject, parentType);
					handlePerfClassSet(consolidatedObject, parentType);
					handleDiskAndPortSet(consolidatedObject, parentType);
					break;
				default:
					// Unknown types become ungrouped rows whose "name" is the consolidated type's
					// name.
					currentType = ObjectType.UNGROUPED_OBJECT;
					addIdToDummyObject(consolidatedObject);

					//add object type to data so that the table model will know what to do when getting these objects
					consolidatedObject.getObjectData().put("name", new MsmsStringValue(consolidatedObject.getType().toString()));
					break;
			}
		}

		// objectData is the same map that the steps above modified, so the rewritten id fields
		// reach the new object.
		XIVAbstractObject currentObject = ObjectsHelper.createObjectByType(currentType, objectData, systemId);
		// Rows the server marks invisible are kept but flagged hidden.
		if(!consolidatedObject.isVisible()){
			currentObject.setHidden(true);
		}

		return currentObject;
	}

	/**
	 * Rewrites both PARENT_PRIMARY_KEY and id to a prefix plus the parent id, with no space
	 * between them; parent "7" under a disk set becomes "Disk Set7". Other parent types are left
	 * unchanged.
	 */
	private static void handleDiskAndPortSet(
			ConsolidatedObject consolidatedObject, String parentType) {

		boolean isDiskSet = DUMMY_HARDWARE_DISKS_SET.name().equals(parentType);
		boolean isPortSet = DUMMY_HARDWARE_PORTS_SET.name().equals(parentType);
		boolean isSSDSet = DUMMY_HARDWARE_SSDS_SET.name().equals(parentType);

		String newIdPrefix = null;

		if(isDiskSet){
			newIdPrefix = "Disk Set";
		}
		else if(isPortSet){
			newIdPrefix = "Port Set";
		}
		else if(isSSDSet){
			newIdPrefix = "SSD Set";
		}
		else{
			return;
		}

		String parentId = consolidatedObject.getObjectData().get("PARENT_PRIMARY_KEY").getValue().toString();
		String newId = newIdPrefix + parentId;
		consolidatedObject.getObjectData().put("PARENT_PRIMARY_KEY", new MsmsStringValue(newId));
		consolidatedObject.getObjectData().put("id", new MsmsStringValue(newId));
	}

	/**
	 * Same rewrite as for hardware sets, for host, domain and pool sets; parent "3" under a pool
	 * set becomes "Pool Set3".
	 */
	private static void handlePerfClassSet(
			ConsolidatedObject consolidatedObject, String parentType) {
		boolean isHostSet = DUMMY_PERF_CLASS_HOSTS_SET.name().equals(parentType);
		boolean isDomainSet = DUMMY_PERF_CLASS_DOMAINS_SET.name().equals(parentType);
		boolean isPoolSet = DUMMY_PERF_CLASS_POOLS_SET.name().equals(parentType);

		String newIdPrefix = null;

		if(isHostSet){
			newIdPrefix = "Host Set";
		}
		else if(isDomainSet){
			newIdPrefix = "Domain Set";
		}
		else if(isPoolSet){
			newIdPrefix = "Pool Set";
		}
		else{
			return;
		}

		String parentId = consolidatedObject.getObjectData().get("PARENT_PRIMARY_KEY").getValue().toString();
		String newId = newIdPrefix + parentId;
		consolidatedObject.getObjectData().put("PARENT_PRIMARY_KEY", new MsmsStringValue(newId));
		consolidatedObject.getObjectData().put("id", new MsmsStringValue(newId));
	}

	/**
	 * Volume and CG sets get a prefixed parent key and id, while mirrored CGs only have their
	 * parent key trimmed.
	 */
	private static void handleCgAndVolumeAndMirrorSet(
			ConsolidatedObject consolidatedObject, String parentType) {
		boolean isVolumeSet = DUMMY_SYSTEM_VOLUMES_SET.name().equals(parentType) || DUMMY_CG_VOLUMES_SET.name().equals(parentType);
		boolean isCGSet = DUMMY_CSCG_CGS_SET.name().equals(parentType) || DUMMY_SYSTEM_CGS_SET.name().equals(parentType);;

		if (isVolumeSet || isCGSet) {
			String parentId = consolidatedObject.getObjectData().get("PARENT_PRIMARY_KEY").getValue().toString();

			// The volume prefix ends in a space, so parent "12" becomes "Volume Set 12"; CG sets
			// use the ConsolidatedXCGFrame.CG_SET prefix.
			String newId = (isVolumeSet ? "Volume Set ": ConsolidatedXCGFrame.CG_SET) + parentId;

			consolidatedObject.getObjectData().put("PARENT_PRIMARY_KEY", new MsmsStringValue(newId));

			//add an id to the dummy set so we could find it in the result map when building the tree
			consolidatedObject.getObjectData().put("id", new MsmsStringValue(newId));

		} else if (MIRRORED_CG.name().equals(parentType)) {
			// Only the parent key changes here; "id" is not touched.
			String newId = consolidatedObject.getObjectData().get("PARENT_PRIMARY_KEY").getValue().toString();
			//for mirrored cg's building a SyncMirror with 2 cgs from the same system, the ids passed from the server will be <cg>~local
			//and <cg>~target. we need to remove -local and -target because we don't know in the grid panel if the cg is under local/target group and we want to refer to the same cg for both
			//sync mirrors..
			int endOfId = newId.indexOf("~");
			// Cuts at the first "~", so "cg1~local" and "cg1~target" both become "cg1"; an id
			// without "~" is kept whole.
			if(endOfId > -1){
				newId = newId.substring(0,endOfId);
			}

			consolidatedObject.getObjectData().put("PARENT_PRIMARY_KEY", new MsmsStringValue(newId));
		}
	}

	/**
	 * Looks up the ObjectType whose DB type name matches; the consolidated object is not read.
	 */
	private static ObjectType getObjectTypeForConsolidatedObject(
			ConsolidatedObject consolidatedObject, DbObjectTypeEnum dbObjectType) {
		// this will return null if there is no match for the object type
		return ObjectType.findTypeByDbObjectType(dbObjectType.toString());
	}

	private static void addIdToDummyObject(
			ConsolidatedObject consolidatedObject) {
		// Replaces any "id" already in the data with the consolidated object id.
		consolidatedObject.getObjectData().put("id", new MsmsStringValue(consolidatedObject.getObjectId()));
	}

	/**
	 * Creates an object of the given type, initializes it from params
	 * and sets its owner system
	 * @param type
	 * @param params
	 * @return
	 */
	public static XIVAbstractObject createObjectByType(ObjectType type, Map<String, IMsmsParameterValue> params, String systemId){
		// Builds the object through the type class's no-argument constructor, initialises it from
		// params and sets its owner. Returns null only when instantiation fails.
		XIVAbstractObject oneObj = null;

		try {
			oneObj = (XIVAbstractObject) type.getTypeClass().newInstance();

		} catch (InstantiationException e) {
			log.error("couldn't create object of type " + type.getTypeClass().toString() + " with params " + params, e);
		} catch (IllegalAccessException e) {
			log.error("couldn't create object of type " + type.getTypeClass().toString() + " with params " + params, e);
		}

		if (oneObj == null) {
			return null;
		}

		try {
			// If initialisation throws, the error is logged and the object is still returned; the
			// owner id is then not set, because setOwnerSystemId comes after initObject.
			type.getObjectInitializer().initObject(params, oneObj);
			oneObj.setOwnerSystemId(systemId);
		} catch (Exception e) {
			log.error("Could not initialize object of type " + type.getTypeClass().toString() + " with params " + params, e);
		}

		return oneObj;
	}

	/**
	 * Uses the first cached TIMEZONE object, and only while the system is connected; otherwise the
	 * default ICU time zone.
	 */
	public static TimeZone getTimeZone(SystemState system) {
		Collection<XIVAbstractObject> preloadedObjectsByType =
			system == null || !system.isConnected() ? null : ObjectsManager.getInstance().getObjectsByType(system, ObjectType.TIMEZONE);
		if(Util.isEmpty(preloadedObjectsByType)) {
			return TimeZone.getDefault();
		}
		com.obtaren.common.objects.TimeZone timezone = (com.obtaren.common.objects.TimeZone)preloadedObjectsByType.iterator().next();
		return TimeZone.getTimeZone(timezone.getZone());
	}

	public static java.util.TimeZone getJavaTimeZone(SystemState system) {
		// Converts the ICU zone to a java.util zone through its ID string.
		return java.util.TimeZone.getTimeZone(getTimeZone(system).getID());
	}

	/**
	 * Get current system time in milliseconds. The time that appears in the
	 * system's time zone, while still changing according to system's clock
	 * @param system
	 * @return
	 */
	public static long getSystemTimeInMillis(SystemState system) {
		// Unlike getTimeZone, this checks for cached data rather than a live connection; without a
		// TIMEZONE object it falls back to the local clock.
		Collection<XIVAbstractObject> preloadedObjectsByType =
			system == null || !system.isCachedDataAvailable() ? null : ObjectsManager.getInstance().getObjectsByType(system, ObjectType.TIMEZONE);

		if(Util.isEmpty(preloadedObjectsByType)) {
			return System.currentTimeMillis();
		}
		else{
			com.obtaren.common.objects.TimeZone timezone = (com.obtaren.common.objects.TimeZone)preloadedObjectsByType.iterator().next();
			return timezone.getCurrentSystemTime();
		}
	}

	public static Collection<XIVAbstractObject> getVolumesByPool(SystemState system, String poolName, String remoteSystem){
		Collection<XIVAbstractObject> volsByPools = new ArrayList<XIVAbstractObject>();
		// Fetches every volume on each call, then keeps those whose pool name equals poolName
		// exactly.
		Collection<XIVAbstractObject> volumes = getObjectsFromServer(system, ObjectType.VOLUME, remoteSystem);

		for(XIVAbstractObject obj : volumes){
			if (((Volume)obj).getPoolName().equals(poolName)){
				volsByPools.add(obj);
			}
		}

		return volsByPools;
	}

	public static Collection<XIVAbstractObject> getObjectsFromTarget(
			SystemState currentSystem,
			String targetName,
			ObjectType type) {
		// An empty target name gives an empty list with no call made.
		if(Util.isEmpty(targetName)){
			return new ArrayList<XIVAbstractObject>();
		}

		SystemState system = SystemsManager.getInstance().getSystem(null, targetName);
		// A target known here with cached data is read directly; otherwise its objects are fetched
		// by routing through currentSystem.
		if (system != null && system.isCachedDataAvailable()) {
			return ObjectsHelper.getObjectsByType(system, type);
		} else {
			return getObjectsFromServer(currentSystem, type, targetName);
		}
	}

	/**
	 * Returns the first object of the type, or null when there are none; the flag chooses between
	 * the cache and the fetch path.
	 */
	public static XIVAbstractObject getObjectByType(ObjectType type, boolean isSystemObjectsLoaded, SystemState system) {
		Collection<XIVAbstractObject> objectsByType = null;
		if (isSystemObjectsLoaded) {
			objectsByType = ObjectsManager.getInstance().getObjectsByType(system, type);
		} else {
			objectsByType = ObjectsHelper.getObjectsByType(system, type);
		}

		if (objectsByType.isEmpty()) {

			return null;
		}

		return objectsByType.iterator().next();
	}

	@Deprecated
	public static Collection<XIVAbstractObject> getObjectsByType(ObjectType type, boolean isSystemObjectsLoaded, SystemState system) {
		// Reads from the ObjectsManager cache.
		return ObjectsManager.getInstance().getObjectsByType(system, type);
	}

	/**
	 * Scans the cached objects for an exact name match; the scan returns null at the first object
	 * that is not an XIVLogicalObject.
	 */
	public static XIVLogicalObject getObjectsByName(ObjectType type, boolean isSystemObjectsLoaded, SystemState system, String name) {
		Collection<XIVAbstractObject> objectsByType = getObjectsByType(type, isSystemObjectsLoaded, system);
		for (XIVAbstractObject obj : objectsByType) {
			if (! (obj instanceof XIVLogicalObject)) {

				return null;
			}
			if (((XIVLogicalObject) obj).getName().equals(name)) {

				return (XIVLogicalObject) obj;
			}
		}
		return null;
	}

	public static XIVAbstractObject getObjectsByUniqueId(ObjectType type, boolean isSystemObjectsLoaded, SystemState system, String uniqueId) {
		Collection<XIVAbstractObject> objectsByType = getObjectsByType(type, isSystemObjectsLoaded, system);
		for (XIVAbstractObject obj : objectsByType) {
			if (! (obj instanceof XIVAbstractObject)) {

				return null;
			}
			// Compares the object's index, not its unique id, with the given value.
			if (obj.getIndex().equals(uniqueId)) {

				return obj;
			}
		}
		return null;
	}

	public static String getConfigEntry(SystemState system, SystemConfigEntry.ConfigNames configEntry) {
		// Finds the config entry whose unique id is the enum's tag and returns its value.
		return ((SystemConfigEntry)ObjectsManager.getInstance().
				getObjectByUniqueId(system, ObjectType.SYSTEM_CONFIG, configEntry.getTag())).
				getValue();
	}

	public static String getVPDConfigEntry(SystemState system, SystemVpdConfigEntry.VpdConfigNames configEntry) {
    	// Same lookup as for system config, against the VPD config objects.
    	return  ((SystemVpdConfigEntry) ObjectsManager.getInstance().
    			getObjectByUniqueId(system, ObjectType.SYSTEM_VPD_CONFIG, configEntry.getTag())).
    			getValue();
    }

	/**
	 *
	 * @param system
	 * @return a Map of LDAP servers of this system, <list_name, LdapServer object>
	 */
	public static Map<String, LdapServer> getLdapServers(SystemState system){
		// Uses the first LDAP_FULL_CONFIG object; returns null when there is none.
		Collection<XIVAbstractObject> ldapConfigs =
			 ObjectsManager.getInstance().getObjectsByType(system, ObjectType.LDAP_FULL_CONFIG);

		if(ldapConfigs != null && ldapConfigs.size() > 0){
			return ((LdapFullConfig)ldapConfigs.iterator().next()).getServers();
		}

		return null;
	}

	/**
	 * Parses the given collection of objectTypes and returns a vector of all
	 * types.
	 * @param eventsObjectTypes
	 * @return
	 */
	public static Vector<String> getEventTypes(Collection<XIVAbstractObject> eventsObjectTypes) {
		// "all" comes first; the rest are unique types in the order first seen, and every element
		// must be an EventObjectType.
		Vector<String> eventObjectTypes = new Vector<String>();
		eventObjectTypes.add("all");
		for (Object oneObjectType : eventsObjectTypes) {
			if (!eventObjectTypes.contains((((EventObjectType) oneObjectType).getType()))){
				eventObjectTypes.add((((EventObjectType) oneObjectType).getType()));
			}
		}
		return eventObjectTypes;
	}
	/**
	 * returns a list of the event codes
	 * @param system
	 * @return
	 */
	public static Vector<String> getEventCodes(SystemState system) {
		// Starts with "all"; codes are kept in cache order and are not de-duplicated.
		Vector<String> codes = new Vector<String>();
		Collection<XIVAbstractObject> eventDefs = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.EVENT_DEF);
		codes.add("all");
		for (XIVAbstractObject oneDef : eventDefs) {
			EventDef eventDef = (EventDef) oneDef;
			boolean internalEvent = Boolean.TRUE.equals(eventDef.getInternal());
			// Internal event codes are listed only when the user category allows tech actions on
			// this system.
			if (internalEvent && !UserCategories.allowActionsForTech(system)) {
				continue;
			}
			codes.add(eventDef.getCode());
		}

		return codes;
	}

	public static int countChildrenByTypeFromServer(Collection<XIVAbstractObject> parents, CONSOLIDATED_OBJECT_TYPE childType, String parentIdAttInChild){
		// The count is found by fetching every matching child and taking the size.
		Collection<XIVAbstractObject> directChildrenForSpecificParents = getDirectChildrenForSpecificParents(parents, childType, parentIdAttInChild);
		return directChildrenForSpecificParents.size();
	}


	/**
	 * Groups parents' unique ids by owner system; a repeated id in one system collapses into one
	 * entry.
	 */
	public static Map<String, Set<String>> getParentsIdsBySystemMap(Collection<? extends XIVAbstractObject> parents) {
		Map<String, Set<String>> parentsIdsBySystem = new HashMap<String, Set<String>>();
		for (XIVAbstractObject parent : parents) {
			String sysId = parent.getOwnerSystemId();
			Set<String> set = parentsIdsBySystem.get(sysId);
			if(set == null){
				set = new HashSet<String>();
				parentsIdsBySystem.put(sysId, set);
			}
			set.add(parent.getUniqueId());
		}
		return parentsIdsBySystem;
	}


	public static Collection<XIVAbstractObject> getDirectChildrenForSpecificParents(Collection<XIVAbstractObject> parents, CONSOLIDATED_OBJECT_TYPE childType, String parentIdAttInChild){
		Map<String,Set<String>> parentsIdsBySystem = getParentsIdsBySystemMap(parents);
		return getDirectChildrenForSpecificParents(parentsIdsBySystem, childType, parentIdAttInChild);

	}

	/**
	 * will send a request for specific parents, as their ids defined by parentsIdsBySystem.
	 * @param parentsIdsBySystem
	 * @param childType
	 * @param parentIdAttInChild
	 * @return
	 */
	public static Collection<XIVAbstractObject> getDirectChildrenForSpecificParents(
			Map<String, Set<String>> parentsIdsBySystem,
			CONSOLIDATED_OBJECT_TYPE childType, String parentIdAttInChild) {

		// No parents means no request and an empty list.
		if(Util.isEmpty(parentsIdsBySystem)){
			return new ArrayList<XIVAbstractObject>(1);
		}

		// One request covers every system in the map, from start index 0 with up to
		// Integer.MAX_VALUE results.
		SingleObjectTypeRequest request = new SingleObjectTypeRequest(childType,new ArrayList<String>(parentsIdsBySystem.keySet()),0,Integer.MAX_VALUE);

		addFilterByMultipleValues(
				parentsIdsBySystem, parentIdAttInChild, request);

		return getResultsForRequestUsingObjectsManager(request);
	}

	private static Collection<XIVAbstractObject> getResultsForRequestUsingObjectsManager(
			SingleObjectTypeRequest request) {

		// Reuses a cached query for this request and resolves it through
		// ConsolidatedObjectsManager.
		QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
		ConsolidatedResultsForQuery consolidatedObjectsFromServer =
			ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
		if(consolidatedObjectsFromServer == null){
			return new ArrayList<XIVAbstractObject>(1);
		}

		Collection<XIVAbstractObject> objects = new ArrayList<XIVAbstractObject>(1);
		ConsolidatedResultsForQuery.ObjectsFromServer consolidatedTypesResults = consolidatedObjectsFromServer.getConsolidatedTypesResults();
		if(consolidatedTypesResults != null){
			// Copies the objects so the caller gets its own list; without type results the list
			// stays empty.
			objects = new ArrayList<XIVAbstractObject>(consolidatedTypesResults.getObjects());

		}
		return objects;
	}


	/**
	 * combines provided filter with the system by which it should be done
	 * and adds the result to provided request.
	 * When we query for children of parents by there ids, we need to send a different filter per system.
	 * @param valuesForFilterBySystem
	 * @param attributeToFilterBy - needs to be part of provided values defined in valuesForFilterBySystem.
	 * @param request
	 */
	public static void addFilterByMultipleValues(
			Map<String, Set<String>> valuesForFilterBySystem,
			String attributeToFilterBy, SingleObjectTypeRequest request) {

		// Builds one AND per system (system id equals, attribute in that system's set) and ORs
		// them together; {"s1":{"a","b"},"s2":{"c"}} gives (s1 AND in {a,b}) OR (s2 AND in {c}).
		Set<String> systemsSet = valuesForFilterBySystem.keySet();
		List<IFilterDescriptor> filtersBySystems = new ArrayList<IFilterDescriptor>(systemsSet.size());
		for (String sysId : systemsSet) {
			Set<String> valuesForInFilter = valuesForFilterBySystem.get(sysId);

			FieldFilterDescriptor systemFilter = new FieldFilterDescriptor("MSMS_system-id", sysId, PREDICATE_TYPE.EQUALS_AS_STRING);
			FieldFilterDescriptor valuesFilter = new FieldFilterDescriptor(attributeToFilterBy,valuesForInFilter, SET_PREDICATE_TYPE.CONTAINS);

			AndFilterDescriptor valuesAndSystemFilter = new AndFilterDescriptor(systemFilter, valuesFilter);

			filtersBySystems.add(valuesAndSystemFilter);
		}

		OrFilterDescriptor orFilter = new OrFilterDescriptor(filtersBySystems);
		request.setFilterAfterModify(orFilter);
	}

	/**
	 * fetches query directly from server. will query with both updater and from consolidated.
	 * @param query
	 * @return
	 */
	public static ConsolidatedResultsForQuery getResultsForQueryDirectly(QueryObjects query) {
		// Combines a direct per-type fetch for unfiltered and immediate-load types with the
		// consolidated fetch for the rest.
		ConsolidatedResultsForQuery allObjects = new ConsolidatedResultsForQuery(query);
		Collection<ObjectType> unfilteredTypes = query.getUnfilteredTypes();
		// Immediate-load types are added to the unfiltered types so both go out in one batch
		// fetch.
		unfilteredTypes.addAll(query.getTypesForImmediateLoad());
		if (!Util.isEmpty(unfilteredTypes)) {
			// This can yield null, for instance when the query has no systems.
			Map<String, XIVSystemObjectsWithChangeIndex> objectsFromServer = getObjectsFromServer(query.getSystems(), unfilteredTypes);
			allObjects.addObjectsFromSystemsMap(objectsFromServer);
		}

		// The consolidated part is fetched separately and stored as its own result.
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = getConsolidatedObjectsFromServer(query);
		allObjects.setConsolidatedTypesResults(consolidatedObjectsFromServer);
		return allObjects;
	}

	/**
	 * get objects in multiple systems by applying a filter on single specific attribute.
	 * from each system the filter value should be different, therefore gets a map between
	 * system id and filter values.
	 * @param valuesForFilterBySystem
	 * @param attributeToFilterBy
	 * @param type
	 * @return
	 */
	public static Collection<XIVAbstractObject> getObjectsFromMultipleSystems(
			Map<String, Set<String>> valuesForFilterBySystem, String attributeToFilterBy, ObjectType type) {

		// Returns null, not an empty collection, when the type has no consolidated type.
		CONSOLIDATED_OBJECT_TYPE consolidatedObjectType = type.getConsolidatedObjectType();
		if(consolidatedObjectType ==null){
			log.warn("CONSOLIDATED_OBJECT_TYPE does not exist for object type: " + type);
			return null;
		}
		// Built the same way as the child lookup, one request across all the map's systems with a
		// per-system filter.
		SingleObjectTypeRequest request = new SingleObjectTypeRequest(consolidatedObjectType, new ArrayList<String>(valuesForFilterBySystem.keySet()),0,Integer.MAX_VALUE);

		addFilterByMultipleValues(
				valuesForFilterBySystem, attributeToFilterBy, request);

		return getResultsForRequestUsingObjectsManager(request);
	}


}
