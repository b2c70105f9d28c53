/*
 * Base for actions on performance class rows, built on the host action base; its constructors pass
 * their arguments straight through, and it adds one permission check that asks
 * PerformanceClassUtils about the whole selection and records NOT_PERMITED when that fails.
 */
package com.obtaren.perfClass;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.host.actions.XIVHostAction;

import java.util.List;

/**
 * XIV action on Performance class objects
 *
 */
public abstract class XIVPerfClassAction extends XIVHostAction {

    public XIVPerfClassAction(String displayName , XIVAbstractInternalFrameWithXTable element, String actionID) {
        super(displayName, element, actionID);
    }

    public XIVPerfClassAction(String displayName , XIVAbstractInternalFrameWithXTable element, String actionID, boolean isToolbarAction) {
        super(displayName, element, actionID, isToolbarAction);
    }

    /**
     * 
     * @return true if the user is privileged to handle all selected performance class objects
     */
	protected boolean isUserPrivilegedToDoAction(){
    	List<Object> perfClasses = getElement().getSelectedRowObjects();
    	boolean res = PerformanceClassUtils.isUserPrivilegedToHandlePerfClass(perfClasses);
    	// The reason is set only on failure; on success, any reason set earlier is left untouched.
    	if( !res ){
    		setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
    	}
    	return res;
    }

}
