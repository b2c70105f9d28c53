/*
 * Decides when the action that moves hosts, pools or domains into a performance class is
 * available, based on the rows selected in the frame's table. The selection check walks the
 * selection once. It requires a single owning system and either only hosts or only pools and
 * domains, and it records a reason id whenever it refuses. Object checking is permissive, and
 * PerformanceClassUtils works out which class the selection shares.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.List;

public class ActionMoveObjectToPerfClass extends APerfClassObjectAction {
    private static final long serialVersionUID = -8108799410530803328L;
    /**
     * Resolved once when the class loads, so every instance shows the same localized label.
     */
    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.titles, Constants.MOVE_OBJECTS_TO_PERF_CLASS_TITLE);
    
	public ActionMoveObjectToPerfClass(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ActionMoveObjectToPerfClass.class.getName());
	}
	
	@Override
	public boolean isMultiSelectionValid() {
	    // The same NO_ITEM_SELECTED reason covers both a missing frame and an empty selection.
	    if (getElement() == null) {
	        setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
            return false;
        }
	    
	    List<Object> selectedObjects = getElement().getSelectedRowObjects();
	    
	    if (Util.isEmpty(selectedObjects)) {
	        setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
            return false;
        }
	    
	    boolean hostSelected = false;
	    boolean poolOrDomainSelected = false;
	    
	    // The first row's system id is the reference, and each row, including the first, is
	    // compared against it.
	    SystemState firstObjectSystem = ((XIVAbstractObject)selectedObjects.get(0)).getOwnerSystemState();
	    String firstObjectSystemID = firstObjectSystem.getUniqueId();
	    
	    // The system check runs before the type check, so rows from two systems report the
	    // multi-system reason even if their types are also mixed. Example: [host, pool] sets
	    // hostSelected on the host, then the pool fails with WRONG_MULTI_SELECT; [pool, domain]
	    // passes.
	    for (Object object : selectedObjects) {
            ObjectsManager.ObjectType objectType = ((XIVAbstractObject)object).getObjectTypeEnum();
            SystemState objectSystem = ((XIVAbstractObject)object).getOwnerSystemState();
            String objectSystemID = objectSystem.getUniqueId();
            
            if(!objectSystemID.equals(firstObjectSystemID)) {
                setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
                return false;
            }
            
            if (objectType == ObjectsManager.ObjectType.HOST) {
                if (poolOrDomainSelected) {
                    setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
                    return false;
                } else {
                    hostSelected = true;
                }
            } else if (objectType == ObjectsManager.ObjectType.POOL || objectType == ObjectsManager.ObjectType.DOMAIN) {
                if (hostSelected) {
                    setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
                    return false;
                } else {
                    poolOrDomainSelected = true;
                }
            } else {
                setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
                return false;
            }
        }
	    
        return true;
	}
    
    /**
     * Always true, so eligibility rests on isMultiSelectionValid and the superclass checks.
     */
    @Override
    protected boolean checkSelectedObjects() {
        return true;
    }

    @Override
    protected String getSelectedObjectsSharedPerfClass() {
        Collection<Object> selectedObjects = getElement().getTable().getSelectedRowObjects();
        return PerformanceClassUtils.getSelectedObjectsSharedPerfClass(selectedObjects);
    }
}
