/*
 * Adds helpers that check which system owns the objects selected in a frame. The static checks
 * compare owner system ids against one system's unique id; the instance helpers read the selection
 * that subclasses supply and map each model object to its owner system.
 */
package com.obtaren.common;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract internal frame 
 */
public abstract class XIVAbstractInternalFrameWithHierarchicalModelObject extends XIVAbstractInternalFrame {

	
	
    public XIVAbstractInternalFrameWithHierarchicalModelObject(boolean isAnAllSystemsFrame) {
		super(isAnAllSystemsFrame);
	}
	
	/**
	 * return true if the row objects has the same parent object
	 * @param rowObjects - list os the selected objects
	 * @return - true if all row objects have the same parent, otherwise - false
	 */
	public abstract boolean isRowObjectsHaveTheSameParent(List rowObjects);
	
	/**
	 * True only when every element is an XIVAbstractObject owned by the given system; an empty
	 * list or null system gives false.
	 */
	public static boolean isObjectsBelongsSystem(List<Object> objects, SystemState system) {
		if (Util.isEmpty(objects) || system == null) {
			return false;
		}
		
		for(Object obj : objects) {
			if (!(obj instanceof XIVAbstractObject)) {
				return false;
			}
			
			if (!(((XIVAbstractObject)obj).getOwnerSystemId()).equals(system.getUniqueId())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The first object's owner is the reference: if A is owned by S1 and B by S2, B fails and the
	 * result is false.
	 */
	public static boolean isObjectsBelongsToTheSameSystem(List<Object> objects) {
		if (Util.isEmpty(objects)) {
			return false;
		}
		
		if (!(objects.get(0) instanceof XIVAbstractObject)) {
			return false;
		}
		
		return isObjectsBelongsSystem(objects, ((XIVAbstractObject)objects.get(0)).getOwnerSystemState());
	}
	
	public SystemState getSystemFromSelectedObject() {
		Object selectedRowObject = this.getSelectedRowObject();
		if (selectedRowObject instanceof XIVAbstractObject){
			return ((XIVAbstractObject)selectedRowObject).getOwnerSystemState();
		}
		return null;
	}
	
	public Collection<SystemState> getSystemsFromSelectedObjects() {
		List<SystemState> systems = new LinkedList<SystemState>();
		
		// Non-XIVAbstractObject entries are skipped and duplicates are kept, one system per owned
		// selected object.
		for (Object selectedRowObject : this.getSelectedRowObjects()) {
			if (selectedRowObject instanceof XIVAbstractObject){
				systems.add(((XIVAbstractObject)selectedRowObject).getOwnerSystemState());
			}
		}
		
		return systems;
	}
	
	public abstract boolean isObjectExpanded(Object object); 
}
