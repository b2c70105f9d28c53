package com.obtaren.perfClass;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * Add performance class action.
 * Enabled when at least one selected system supports performance classes
 * and allows adding one more.
 */
public class ActionPerfClassAdd extends XIVPerfClassAction {

	private static final long serialVersionUID = 12L;

	public ActionPerfClassAdd(XIVAbstractInternalFrameWithXTable element) {
		super(Constants.TOOLBAR_ADD_HRL_GROUP, element, ActionPerfClassAdd.class.getName(), true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
	    // Tech users cannot use this action (see isEnabled)
        SystemState system = getSystemFromSelectedObject();
        ScriptCommandResultObject result = PerformanceClassUtils.createPerfClass(system, getElement(), false);
        
        // A null result or an empty object id means nothing was created, so no search for the new
        // class is run.
        if (result != null && !Util.isEmpty(result.getObjectId())) {
            //Find the new performance class and select it
            QuickSearchAndSelectWorker.findAndSelect(null, ObjectsManager.ObjectType.PERF_CLASS_GROUP, this);
        }
	}
	
	@Override
    public boolean isEnabled() {
	    Collection<SystemState> systems = SystemSelectionManager.getSelectedSystems();
        // One supporting system is enough to reach the full checks, and those checks scan every
        // selected connected system. With no systems selected, or none supporting the feature, the
        // reason is an unsupported version.
        for (SystemState system : systems) {
            if (FeatureSupport.Feature.QosPerformenceClass.isSupported(system)) {
                //Check if it is allowed to add performance class for at least one from the selected systems
                return super.isEnabled() && isNotTech() && canAddPerfClassForAtLeastOneSystem();
            }
        }
        setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION);
        return false;
    }
	
	/**
	 * Checks if it is allowed to add performance class for at least one from the selected systems.
	 * @return true if it is allowed to add performance class for at least one system
	 */
	private boolean canAddPerfClassForAtLeastOneSystem() {
	    // Privilege is checked only on systems below their limit. The first such system where the
	    // user is privileged enables the action.
	    boolean nonPrivilegedUserDetected = false;
	    Collection<SystemState> selectedConnectedSystems = SystemSelectionManager.getSelectedConnectedSystems(-1);
	    for (SystemState sysState : selectedConnectedSystems) {
            if (canAddPerfClass(sysState)) {
                if (PerformanceClassUtils.isUserPrivilegedToHandlePerfClass(sysState)) {
                    return true;
                } else {
                    nonPrivilegedUserDetected = true;
                }
            }
        }
	    
        // Not permitted takes precedence over limits. With one connected system, the max-objects
        // reason set by canAddPerfClass stays. With several, it is replaced by the all-systems
        // message. With none, no reason is set here.
        if (nonPrivilegedUserDetected) {
            setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
        } else {
            if (selectedConnectedSystems.size() > 1) {
                setReasonId(ActionReasons.ReasonIDs.MAX_PERF_CLASS_DEFINE_ON_ALL_SELECTED_SYSTEMS);
            }            
        }
        
        return false;
	}
	
	private boolean canAddPerfClass(SystemState system) {
        int limit = system.getSysDefs().getMaxPerformanceClasses();
        // Reaching the limit blocks, so a limit of 4 with 4 defined fails. The reason is set even
        // if a later system then succeeds.
        if (system.getPerfClassTotal() >= limit) {
            setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "Performance Classes", limit + "");
            return false;
        }
        
        return true;
	}

	/**
	 * return icon for add button
	 */
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddUserGroup;
	}
}
