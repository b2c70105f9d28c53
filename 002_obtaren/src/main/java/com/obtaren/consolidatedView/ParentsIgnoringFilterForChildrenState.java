/*
 * Records, per system id, the ids of parent rows whose children ignore the filter, in separate
 * maps for first and second level. clearAll empties both maps.
 */
package com.obtaren.consolidatedView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ParentsIgnoringFilterForChildrenState {

	private Map<String,Set<String>> firstLevelParentsExceptions = new HashMap<String, Set<String>>();
	private Map<String,Set<String>> secondLevelParentsExceptions = new HashMap<String, Set<String>>();
	
	public Map<String,Set<String>> getParents(boolean firstLevel) {
		return (firstLevel ? firstLevelParentsExceptions : secondLevelParentsExceptions);
	}
	
	/**
	 * Creates and stores an empty set on first access, so changes through the returned set stay in
	 * the map.
	 */
	public Set<String> getParentsForSystem(String systemId, boolean firstLevel) {
		Set<String> ids = getParents(firstLevel).get(systemId);
		if (ids == null) {
			ids = new HashSet<String>();
			getParents(firstLevel).put(systemId, ids);
		}
		return ids;
	}
	
	/**
	 * Adding an id twice or removing an absent id changes nothing.
	 */
	public void changeRowState(String systemId, String id, boolean isIgnoreFilter, boolean firstLevel) {
		Set<String> ids = getParentsForSystem(systemId, firstLevel);
		if (isIgnoreFilter) {
			ids.add(id);
		} else {
			ids.remove(id);
		}
	}

	public void clearAll() {
		this.firstLevelParentsExceptions.clear();
		this.secondLevelParentsExceptions.clear();
	}
	
}
