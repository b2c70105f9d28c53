/*
 * Tries to select newly created objects in a consolidated table, where the objects are given as id
 * sets keyed by system id and then by object type. Each run raises a try counter held by the frame
 * and resolves the ids into real objects through the frame. If the frame still wants them selected
 * and a tracking map holds entries, it selects the matching rows and scrolls to them once the page
 * loads. With no matching row it retries, later expands and scrolls to one object, and finally
 * gives up. Success, giving up or a frame change clear the tracking maps and reset the counter.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.HierarchySupportable;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.xtable.ConsolidatedXTable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SelectNewlyCreatedObjectsAfterPageWasLoaded implements Runnable {
	private static final Logger log = Logger.getLogger(SelectNewlyCreatedObjectsAfterPageWasLoaded.class);
	/**
	 * Compared with the counter value read before it is raised: at 2 or 3 a failed run expands and
	 * scrolls to one object.
	 */
	private static final int TIMES_TO_RETRY_BEFORE_SCROLLING_TO_SPECIFIC_OBJECT = 2;
	/**
	 * At a pre-increment counter of 4 or more, a failed run stops trying and clears the maps.
	 */
	private static final int TIMES_TO_GIVE_UP = 4;
	/**
	 * Only the inner maps are emptied on finish, and their emptiness also gates whether a
	 * selection is tried at all.
	 */
	final private Map<String, Map<ObjectType, Collection<Pair<Object, Object>>>> mapsToClearAfter;
	final private Map<String, Map<ObjectType, Set<Object>>> newObjectsIdsMap;
	final private ConsolidatedFrame consFrame;
	final private ConsolidatedXTable table;

	public SelectNewlyCreatedObjectsAfterPageWasLoaded(
			Map<String, Map<ObjectType, Collection<Pair<Object, Object>>>> mapsToClearAfter,
			Map<String, Map<ObjectType, Set<Object>>> newObjectsIdsMap, ConsolidatedFrame consFrame) {
		this.mapsToClearAfter = mapsToClearAfter;
		this.newObjectsIdsMap = newObjectsIdsMap;
		this.consFrame = consFrame;
		this.table = consFrame.getTable();
	}

	@Override
	public void run() {
		// Read before the increment, so a run that starts at a counter of 2 takes the expand path
		// even though the frame then holds 3.
		int timesAlreadyRun = consFrame.getCounterOfTriesToSelectNewlyCreatedObjects();
		consFrame.increaseTriesToSelectNewlyCreatedObjects();

		log.debug("Running find for objects: " + newObjectsIdsMap.values());

		// look up the real objects by their ids
		Map<String, Object> realObjectsByIds = getRealObjectsByIds(newObjectsIdsMap);

		// make sure the user doesn't move to another frame
		if (!consFrame.shouldSelectObjectsInCurrentFrame(realObjectsByIds.values())) {
			clearNewlyIdsMaps();
			return;
		}

		// If no objects resolve or every tracking map is empty, the run does nothing further, yet
		// the counter stays raised.
		if (!realObjectsByIds.isEmpty() && atLeastOneMapNotEmpty(mapsToClearAfter.values())) {
			// An empty result means none of the resolved objects matched a row, which sends
			// control to the retry branch.
			List<Integer> selectRowObjects = table.selectRowObjects(realObjectsByIds.values(), true);
			if (!Util.isEmpty(selectRowObjects)) {

				// save current selection
				table.saveSelection();

				// after page was loaded scroll to selection
				table.getModel().invokeAfterPageLoad(new Runnable() {

					@Override
					public void run() {
						table.scrollTableToSelectedRows(true);
					}
				});
				// The maps are cleared before the scroll runs, since the scroll is deferred until
				// the page load finishes.
				clearNewlyIdsMaps();

				table.setSelectedObjects(realObjectsByIds);
			} else {
				// after enough failed tries, expand and scroll to the object; later give up
				if ((timesAlreadyRun >= TIMES_TO_RETRY_BEFORE_SCROLLING_TO_SPECIFIC_OBJECT)) {
					log.debug("timesAlreadyRun = " + timesAlreadyRun);
					if (timesAlreadyRun >= TIMES_TO_GIVE_UP) {
						log.debug("Giving up");
						clearNewlyIdsMaps();
					} else {
						log.debug("Using expandAndScrollToSpecificObject");
						// The object comes from a HashMap iteration, so which one is used is not
						// fixed when several resolve.
						table.expandAndScrollToSpecificObject(
								(XIVAbstractObject) realObjectsByIds.values().iterator().next(), false,
								consFrame.getObjectsQuery(), false, false);
					}
				}
			}
		}
	}

	/**
	 * Outer map entries remain; only their inner maps are emptied, which makes a later
	 * atLeastOneMapNotEmpty return false.
	 */
	private void clearNewlyIdsMaps() {
		for (Map<ObjectType, Collection<Pair<Object, Object>>> map : mapsToClearAfter.values()) {
			map.clear();
		}

		// reset counter
		consFrame.resetTriesToSelectNewlyCreatedObjects();
	}

	/**
	 * Objects are keyed by the first element of the hierarchy's unique id, so two objects sharing
	 * that element keep only the last one put.
	 */
	private Map<String, Object> getRealObjectsByIds(final Map<String, Map<ObjectType, Set<Object>>> newObjectsIdsMap) {
		Map<String, Object> realObjectsByIds = new HashMap<String, Object>();
		final HierarchySupportable hierarchy = table.getModel().getHierarchy();

		Map<ObjectType, Map<String, Set<String>>> newObjectIdsByObjectTypeBySystem = getMapByObjectTypePrimaryKey(newObjectsIdsMap);
		Set<ObjectType> types = newObjectIdsByObjectTypeBySystem.keySet();

		for (ObjectType type : types) {
			// Get the consolidated objects
			Collection<XIVAbstractObject> objectsFromMultipleSystems = consFrame.getRealObjectsByIds(
					newObjectIdsByObjectTypeBySystem.get(type), getFilterAttributeByType(type), type);
			if (objectsFromMultipleSystems != null) {
				for (XIVAbstractObject obj : objectsFromMultipleSystems) {
					final String key = hierarchy.getUniqueId(obj)[0];
					realObjectsByIds.put(key, obj);
				}
			}
		}
		return realObjectsByIds;
	}

	/**
	 * Names the attribute the frame filters on for each type, for example "port_name" for PORT and
	 * "id" for a volume-like default.
	 */
	protected String getFilterAttributeByType(ObjectType type) {

		if (ObjectType.PORT.equals(type)) {
			return "port_name";
		} else if (ObjectType.SNAPSHOT_GROUP.equals(type)) {
			return "name";
		} else {// default is ID
			return "id";
		}
	}

	/**
	 * Inverts the nesting to type first, converting ids to strings: {"s1": {PORT: {7}}} becomes
	 * {PORT: {"s1": {"7"}}}.
	 */
	private Map<ObjectType, Map<String, Set<String>>> getMapByObjectTypePrimaryKey(
			Map<String, Map<ObjectType, Set<Object>>> newObjectsIdsMap) {

		Map<ObjectType, Map<String, Set<String>>> convertedMap = new HashMap<ObjectType, Map<String, Set<String>>>();

		for (String sysId : newObjectsIdsMap.keySet()) {
			Map<ObjectType, Set<Object>> objectTypeMap = newObjectsIdsMap.get(sysId);
			for (ObjectType type : objectTypeMap.keySet()) {
				Map<String, Set<String>> sysIdToObjectsMap = convertedMap.get(type);
				Set<Object> objects = objectTypeMap.get(type);
				if (sysIdToObjectsMap == null) {
					sysIdToObjectsMap = new HashMap<String, Set<String>>();
					convertedMap.put(type, sysIdToObjectsMap);
				}
				sysIdToObjectsMap.put(sysId, getSetOfStrings(objects));
			}
		}

		return convertedMap;
	}

	/**
	 * Uses toString on each id so the frame lookup receives string keys.
	 */
	private Set<String> getSetOfStrings(Set<Object> objects) {
		Set<String> convertedSet = new HashSet<String>(objects.size());
		for (Object obj : objects) {
			convertedSet.add(obj.toString());
		}
		return convertedSet;

	}

	private Map<String, Set<Object>> getMapWithoutObjectType(Map<String, Map<ObjectType, Set<Object>>> newObjectsIdsMap) {
		Map<String, Set<Object>> newMap = new HashMap<String, Set<Object>>(newObjectsIdsMap.size());

		for (String sysId : newObjectsIdsMap.keySet()) {
			Map<ObjectType, Set<Object>> map = newObjectsIdsMap.get(sysId);
			Set<Object> mergedSet = new HashSet<Object>();
			for (Set<Object> set : map.values()) {
				mergedSet.addAll(set);
			}
			newMap.put(sysId, mergedSet);
		}
		return newMap;
	}

	/**
	 * Stops at the first non-empty inner map, and returns false for an empty outer collection.
	 */
	private boolean atLeastOneMapNotEmpty(Collection<Map<ObjectType, Collection<Pair<Object, Object>>>> values) {
		if (!Util.isEmpty(values)) {
			for (Map<ObjectType, Collection<Pair<Object, Object>>> map : values) {
				if (!map.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}
}
