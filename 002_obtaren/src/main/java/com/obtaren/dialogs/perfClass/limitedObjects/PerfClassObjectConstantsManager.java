/*
 * Keeps a single registry that maps an object type to its performance-class constants and builds
 * add and remove command strings from those entries. The map is filled once in the private
 * constructor with the host, pool and domain entries. For any other type, getInfo returns null and
 * both command builders fail with a NullPointerException on the first method call on info.
 */
package com.obtaren.dialogs.perfClass.limitedObjects;

import com.obtaren.common.util.StorageUtil;
import com.obtaren.manager.ObjectsManager;

import java.util.HashMap;
import java.util.Map;

public class PerfClassObjectConstantsManager {

	public static PerfClassObjectConstantsManager instance = new PerfClassObjectConstantsManager();

	public static PerfClassObjectConstantsManager instance() {
		return instance;
	}

	private Map<ObjectsManager.ObjectType, PerfClassObjectConstants> infoPerObjectType = new HashMap<ObjectsManager.ObjectType, PerfClassObjectConstants>();

	/**
	 * Returns null for any type that the constructor did not register.
	 */
	public PerfClassObjectConstants getInfo(ObjectsManager.ObjectType objectType) {
		return infoPerObjectType.get(objectType);
	}

	/**
	 * Builds the prefix, then perf_class=, then the class name, a space, then the type's attribute
	 * and the object name, passing each name through StorageUtil.addQuoteToName. For example, HOST
	 * with object "h1" and class "gold" gives "perf_class_add_host perf_class=" plus the quoted
	 * "gold", then " host=" plus the quoted "h1".
	 */
	public static String getAddObjectToPerfClassCommand(ObjectsManager.ObjectType objectType, String objectName, String perfClassName) {
		PerfClassObjectConstants info = PerfClassObjectConstantsManager.instance().getInfo(objectType);
		String command = info.addCommand();
		String objectNameAttr = info.addCommandObjectNameAttr();
		return command + "perf_class=" + StorageUtil.addQuoteToName(perfClassName) + " " + objectNameAttr + StorageUtil.addQuoteToName(objectName);
	}

	/**
	 * Needs no performance-class name, so the command holds only the object's attribute and its
	 * quoted name.
	 */
	public static String getRemoveObjectFromPerfClassCommand(ObjectsManager.ObjectType objectType, String objectName) {
		PerfClassObjectConstants info = PerfClassObjectConstantsManager.instance().getInfo(objectType);
		String command = info.removeCommand();
		String objectNameAttr = info.removeCommandObjectNameAttr();
		return command + " " + objectNameAttr + StorageUtil.addQuoteToName(objectName);
	}

	/**
	 * Private, so the static instance is the only registry, and no shown code changes the map
	 * after these three puts.
	 */
	private PerfClassObjectConstantsManager() {
		infoPerObjectType.put(ObjectsManager.ObjectType.HOST, new PerfClassHostConstants());
		infoPerObjectType.put(ObjectsManager.ObjectType.POOL, new PerfClassPoolConstants());
		infoPerObjectType.put(ObjectsManager.ObjectType.DOMAIN, new PerfClassDomainConstants());
	}

}
