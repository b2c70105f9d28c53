/*
 * Base for table actions that put the rows selected in a frame's table into an existing
 * performance class. isEnabled runs a fixed chain of checks and records a reason ID at the first
 * failure. Along the way it calls the subclass hook checkSelectedObjects and, through
 * hasAvailablePerfClass, getSelectedObjectsSharedPerfClass. doActionPerformed hands the selection
 * to PerformanceClassUtils.addObjectsToPerfClass. When a destination class comes back,
 * jumpToAffectedObjects registers the selected IDs in the system's new-objects map, selects
 * performance class groups through a quick search, and expands the parents of those objects in the
 * performance class frame.
 */
package com.obtaren.perfClass;

import com.obtaren.XIVDesktop;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.XTable;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class APerfClassObjectAction extends XIVFrameWithHierarchcalObjectAction {
	private static final long serialVersionUID = 306080396899769156L;

	public APerfClassObjectAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID) {
		super(displayName, element, actionID);
		setPermanent(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		XTable table = getElement().getTable();
		List<XIVAbstractObject> selectedObjects = table.getSelectedRowObjects();
		// The returned destination class is the only sign of success; on a null result nothing
		// further happens and no jump follows.
		PerformanceClass destPerfClass = PerformanceClassUtils.addObjectsToPerfClass(selectedObjects, null, false);
		if (destPerfClass != null) {
			SystemState system = getSystemFromSelectedObject(); 
			jumpToAffectedObjects(selectedObjects, destPerfClass, system);			
		}
	}
	
	@Override
	public boolean isEnabled() {
		// Parent checks run first; when they fail, their reason stays in place and none of the
		// checks below run.
		if (!super.isEnabled()) {
			return false;
		}
		
		List<Object> selectedObjects = getElement().getTable().getSelectedRowObjects();
		// This guard must come before get(0) below, which would throw on an empty list.
		if (selectedObjects.isEmpty()) {
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}

		// The system is taken from the first row only; the next check confirms that every other
		// row belongs to the same system.
		XIVAbstractObject firstSelectedObject = (XIVAbstractObject) selectedObjects.get(0);
		SystemState system = firstSelectedObject.getOwnerSystemState(); 
		Set<ObjectsManager.ObjectType> selectedObjectTypes = PerformanceClassUtils.getObjectTypes(selectedObjects);

		// The order of these branches decides the reported reason, because the first failing one
		// wins. For example, a pool selected on a system without pool and domain support reports
		// NOT_SUPPORTED_FOR_VERSION even if the user also lacks privileges.
		if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsSystem(selectedObjects, system)) { 
			setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
			return false;
		}			
		else if ( (selectedObjectTypes.contains(ObjectsManager.ObjectType.POOL) || selectedObjectTypes.contains(ObjectsManager.ObjectType.DOMAIN)) && 
					!FeatureSupport.Feature.PoolsAndDomainsInPerfClass.isSupported(system) ) {
			setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION);
			return false;
		}
		else if (!PerformanceClassUtils.isUserPrivilegedOnTypes(selectedObjectTypes, system)) {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		else if (!PerformanceClassUtils.isObjectsTypeSelectionValid(selectedObjectTypes))  {
			setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
			return false;
		}
		else if (!checkSelectedObjects()) {
			return false;
		}
		else if (!hasAvailablePerfClass(selectedObjectTypes, system)) {
			return false;
		}
			
		return true;
	}

	protected abstract boolean checkSelectedObjects();
	
	/**
	 * Returns true when at least one performance class group of the system could receive the
	 * selection. The manager's collection is copied into a new list, so the removals below leave
	 * it untouched. A class is dropped when its name equals the selection's shared class or when
	 * it cannot take the selected types; a null shared name matches no class. Example: three
	 * classes, one shared and one refusing the types, leaves one, so the result is true.
	 */
	protected boolean hasAvailablePerfClass(Set<ObjectsManager.ObjectType> selectedObjectTypes, SystemState system) {	
		Collection<XIVAbstractObject> perfClassesToChooseFrom = new ArrayList<>(ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.PERF_CLASS_GROUP));
	
		if (perfClassesToChooseFrom.isEmpty()) {
			setReasonId(ActionReasons.ReasonIDs.NO_HRL_GROUP);
			return false;
		}
		
		String sharedPerfClass = getSelectedObjectsSharedPerfClass();
		List<XIVAbstractObject> notAvaiablePerfClasses = new ArrayList<>();
		for (XIVAbstractObject perfClass : perfClassesToChooseFrom) {
			PerformanceClass currentPerfClass = (PerformanceClass) perfClass;
			if (currentPerfClass.getName().equals(sharedPerfClass)) {
				notAvaiablePerfClasses.add(perfClass);
			}
			else if (!PerformanceClassUtils.canAddTypesToPerfClass(selectedObjectTypes, currentPerfClass)) {
				notAvaiablePerfClasses.add(perfClass);
			}
		}
		perfClassesToChooseFrom.removeAll(notAvaiablePerfClasses);
		
		if (perfClassesToChooseFrom.isEmpty()) {
			setReasonId(ActionReasons.ReasonIDs.NO_HRL_GROUP_AVAILABLE);
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean isMultiSelectionValid() {
		// Toolbar actions skip the same-type check
		if (isToolbarAction()) {
			return true;
		}
		
		// All selected rows must be of the same type
		if ((getElement() != null) && !areSameRowTypesSelected(getElement().getSelectedRowObjects())) {
			setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
			return false;
		}
		
		return true;
	}
	
	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		return (XIVAbstractInternalFrameWithXTable)super.getElement();
	}
	
	protected abstract String getSelectedObjectsSharedPerfClass();

	protected void jumpToAffectedObjects(List<XIVAbstractObject> selectedObjects, PerformanceClass destPerfClass, SystemState system) {
		// clean the new objects map before registering the selected objects
		Map<ObjectsManager.ObjectType, Collection<Pair<Object, Object>>> addedObjects = system.getNewObjectsObjectIDs();
		addedObjects.clear();

		for (XIVAbstractObject selectedObject: selectedObjects) {
			// Each selected object is registered by its type and unique ID, with null as the last
			// argument.
			system.addNewObjectsIDs(selectedObject.getObjectTypeEnum(), selectedObject.getUniqueId(), null);
		}
		
		// The quick search works on the PERF_CLASS_GROUP type of the same system and receives this
		// action.
		QuickSearchAndSelectWorker.findAndSelect(system,ObjectsManager.ObjectType.PERF_CLASS_GROUP, this);
		
		//expand the parents of the selected objects in the performance class frame
		XIVDesktop.getInstance().getPerfClassConsFrame().expandSelectedObjectsParents(selectedObjects, destPerfClass, system);	
	}
}
