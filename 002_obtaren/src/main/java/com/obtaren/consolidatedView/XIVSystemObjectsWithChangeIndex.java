/*
 * Groups one system's objects by object type, each keyed by its unique id, together with a change
 * index. The outer map is created lazily on the first write, so getObjectsMap and
 * getObjectsMapForType return null until something is stored. setObjectsForType replaces a type's
 * map, while addObjectsForType merges into it. After construction, the change index moves only
 * through the two compare-and-set methods.
 */
package com.obtaren.consolidatedView;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class XIVSystemObjectsWithChangeIndex {
	private Map<ObjectsManager.ObjectType, Map<Object, XIVAbstractObject>> objectsMap;
	private long lastChangeIndex;


	public XIVSystemObjectsWithChangeIndex(long lastChangeIndex) {
		this.lastChangeIndex = lastChangeIndex;
	}

	public Map<ObjectsManager.ObjectType, Map<Object, XIVAbstractObject>> getObjectsMap() {
		return objectsMap;
	}

	public void setObjectsForType(ObjectsManager.ObjectType type, Map<Object, XIVAbstractObject> objects) {
		if (objectsMap == null) {
			objectsMap = new HashMap<>();
		}
		// The caller's map is stored by reference, so later changes to it show here.
		objectsMap.put(type, objects);
	}

	public void setObjectsForType(ObjectsManager.ObjectType type, Collection<XIVAbstractObject> objects) {
		if (objectsMap == null) {
			objectsMap = new HashMap<>();
		}
		// Copies the objects into a fresh map keyed by getUniqueId(); when two objects share an
		// id, the one iterated later wins.
		Map<Object, XIVAbstractObject> tempMap = new HashMap<>(objects.size());
		for (XIVAbstractObject object : objects) {
			tempMap.put(object.getUniqueId(), object);
		}
		objectsMap.put(type, tempMap);
	}

	public void addObjectsForType(ObjectsManager.ObjectType type, XIVAbstractObject object) {
		Map<Object, XIVAbstractObject> tempMap = new HashMap(1);
		tempMap.put(object.getUniqueId(), object);
		addObjectsForType(type, tempMap);
	}


	public void addObjectsForType(ObjectsManager.ObjectType type, Map<Object, XIVAbstractObject> objects) {
		if (objectsMap == null) {
			objectsMap = new HashMap<>();
		}
		Map<Object, XIVAbstractObject> map = objectsMap.get(type);
		if (map == null) {
			map = new HashMap<>();
			objectsMap.put(type, map);
		}
		// Entries whose key already exists overwrite the stored object; only the contents of the
		// caller's map are copied, not the map itself.
		map.putAll(objects);
	}

	public Map<Object, XIVAbstractObject> getObjectsMapForType(ObjectsManager.ObjectType type) {
		return objectsMap == null ? null : objectsMap.get(type);
	}


	public void setObjectsMap(Map<ObjectsManager.ObjectType, Map<Object, XIVAbstractObject>> objectsMap) {
		// Accepts null too, which makes the next write start a new outer map.
		this.objectsMap = objectsMap;
	}

	public long getLastChangeIndex() {
		return lastChangeIndex;
	}

	public void setLastChangeIndexIfNewer(long lastChangeIndex) {
		if (lastChangeIndex > this.lastChangeIndex) {
			this.lastChangeIndex = lastChangeIndex;
		}
	}

	public void setLastChangeIndexIfOlder(long lastChangeIndex) {
		// A current value of zero or less counts as unset and is always replaced. For example,
		// from 0, passing 50 gives 50, then passing 30 gives 30, and then passing 40 leaves 30.
		if (lastChangeIndex < this.lastChangeIndex || this.lastChangeIndex <= 0) {
			this.lastChangeIndex = lastChangeIndex;
		}
	}

}
