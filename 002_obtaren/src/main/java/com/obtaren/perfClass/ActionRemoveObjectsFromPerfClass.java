/*
 * Removes the selected hosts, pools or domains from their performance classes. A single selection
 * uses per-object removal and then asks ChangesPoller to fetch changes for that object's system;
 * larger selections use the bulk removal. It is available only for a non-empty selection, and each
 * non-pool row requires the user to be privileged on that row's owning system.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes the selected objects from their Performance Classes.
 *
 */
public class ActionRemoveObjectsFromPerfClass extends XIVFrameWithHierarchcalObjectAction {
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.titles, Constants.REMOVE_OBJECTS_FROM_PERF_CLASS_ACTION);
    
    
	public ActionRemoveObjectsFromPerfClass(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ActionRemoveObjectsFromPerfClass.class.getName());
		setPermanent(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
	    // The selection is typed as XIVAbstractObject so the single-row branch can read its owner
	    // system.
	    ArrayList<XIVAbstractObject> selectedObjects = getElement().getTable().getSelectedRowObjects();
	    if (selectedObjects.size() == 1) {
	        PerformanceClassUtils.removeSingleObjectFromPerfClass(selectedObjects.get(0), getElement());
	        // The change fetch is requested only in the single-row branch, after the removal call
	        // returns.
	        SystemState system = selectedObjects.get(0).getOwnerSystemState();
	        //get changes
	        ChangesPoller.getInstance().notifyChangesGetNeeded(system);
	    } else {
	        PerformanceClassUtils.removeObjectsFromPerfClass(selectedObjects, getElement());
	    }
	}

    /**
     * Narrows the base element type so the frame's table and selection accessors are reachable.
     */
    @Override
    public XIVAbstractInternalFrameWithXTable getElement() {
        return (XIVAbstractInternalFrameWithXTable)super.getElement();
    }

    @Override
    public boolean isMultiSelectionValid() {
        List<Object> selectedObjects = getElement().getSelectedRowObjects();
        
        if (Util.isEmpty(selectedObjects)) {
            setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
            return false;
        }
        
        for (Object object: selectedObjects) {
            XIVAbstractObject xivObject = (XIVAbstractObject)object;
            ObjectsManager.ObjectType objectType = xivObject.getObjectTypeEnum();
            // Pool rows skip the privilege check. Hosts and domains each check their own system,
            // so one system without privilege rejects the whole selection.
            if (objectType != ObjectsManager.ObjectType.POOL) {
                SystemState system = xivObject.getOwnerSystemState();
                if (!PerformanceClassUtils.isUserPrivilegedToHandlePerfClass(system)) {
                    setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
                    return false;
                }
            }
        }
        return true;
    }
}
