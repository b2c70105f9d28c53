/*
 * Describes one tree level for XTreeBuilder: the object type to fetch, plus hooks that subclasses
 * override to filter, replace or parent objects. By default the hooks keep every object as it is
 * and give it no parent or children. getObjId and getParentId are final and prefix ids with the
 * object's owner system, so objects from different systems with equal ids stay distinct.
 */
package com.obtaren.xtable;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.manager.ObjectsManager;

import java.util.Collection;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class XTreeLevelInfo {

	private ObjectsManager.ObjectType objType;

	public XTreeLevelInfo(ObjectsManager.ObjectType objType) {
		this.objType = objType;
	}

	public final ObjectsManager.ObjectType getObjectType() {
		return objType;
	}

	public Collection<XIVAbstractObject> getObjectsByType(
			QueryObjects query) {
		// Prefetched types come from ObjectsManager by the query's system states. Other types come
		// from the query's consolidated results, where a non-null consolidated request returns the
		// consolidated objects whatever this level's type is. A null result returns null, which
		// XTreeBuilder turns into an empty list.
		if (getObjectType().isPreFetchedByConsolidatedObjectsManager()) {
			return ObjectsManager.getInstance().getObjectsByType(
					query.getSystemsStates(), getObjectType());
		} else {
			ConsolidatedResultsForQuery results = ConsolidatedObjectsManager
					.getInstance().getObjectsByQuery(query);
			if (results == null) {
				return null;
			} else if (query.getConsolidatedRequest() != null) {
				return results.getConsolidatedTypesResults().getObjects();
			} else {
				return results.getObjectsForType(getObjectType());
			}
		}
	}
	

	public String getChildrenList(XIVAbstractObject obj) {
		return null;
	}

	public Collection<XIVAbstractObject> getChildrenObjectList(
			XIVAbstractObject obj) {
		return null;
	}

	public boolean isObjectVisible(XIVAbstractObject obj) {
		return true;
	}

	protected String getUniqueId(XIVAbstractObject obj) {
		return obj.getUniqueId();
	}

	/**
	 * Example: owner system "S1" and unique id "42" give "S1_42"; a null unique id gives null.
	 */
	public final String getObjId(XIVAbstractObject obj) {
		String uniqueId = getUniqueId(obj);
		if (uniqueId == null) {
			return null;
		}
		return getIdWithSystem(uniqueId, obj.getOwnerSystemId());
	}

	protected String getParentUniqueId(XIVAbstractObject obj) {
		return null;
	}

	/**
	 * Prefixes the parent id with the child's own owner system, so a parent is only matched on
	 * that same system.
	 */
	protected final String getParentId(XIVAbstractObject obj) {
		String parentUniqueId = getParentUniqueId(obj);
		if (parentUniqueId == null) {
			return null;
		}
		return getIdWithSystem(parentUniqueId, obj.getOwnerSystemId());
	}

	protected String getIdWithSystem(String id, String systemOwner) {
		return systemOwner + "_" + id;
	}

	public XIVAbstractObject getObject(XIVAbstractObject obj) {
		return obj;
	}

	/**
	 * XTreeBuilder calls this before each extra pass of a recurring last level, so an override can
	 * reset any state it keeps between passes.
	 */
	protected void initialize() {
	}

	/**
	 * override to add extra validation step where adding an entry to the tree
	 * model.
	 * 
	 * @param obj
	 * @param nodes
	 * @return
	 */
	public boolean doExtraParentsCheck(
			XIVAbstractObject obj, HashMap<String, DefaultMutableTreeNode> nodes) {
		return true;
	}


}
