/*
 * Contract for tables shown as a tree of up to three levels. Implementations give unique ids with
 * and without the system part, the parent's id, the id used for expand and collapse exceptions,
 * row weight, and which levels and types exist.
 */
package com.obtaren.consolidatedView;

import com.obtaren.manager.ObjectsManager;

public interface HierarchySupportable 
{
	/**
	 * Level numbers passed to doesTableHaveLevelInTree, from 0 at the top to 2 for child rows.
	 */
	public static final int GRAND_PARENT_LEVEL = 0;
	public static final int PARENT_LEVEL = 1;
	public static final int CHILD_LEVEL = 2;
	
	String getParentUniqueId(Object originalObject);
	String getParentUniqueIdWithoutSystem(Object originalObject);
	String[] getUniqueId(Object originalObject);
	String[] getUniqueIdWithoutSystem(Object originalObject);
	
	String getUniqueIdForExpandCollapseExceptions(Object originalObject);
	boolean isTopLevelType(ObjectsManager.ObjectType type);
	boolean isTopLevelObject(Object originalObject);
	int getRowWeight(Object originalObject);
	boolean doesTableHaveLevelInTree(int level);
}
