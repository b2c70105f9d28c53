/*
 * Base for actions that manage encryption on one selected system. isEnabled requires exactly one
 * selected, connected system, the superclass checks, and at least one selected connected system
 * that supports both the SED_CAPABLE and SED_IMPLEMENTED features. The helper checks return a
 * boolean and, on failure, record a reason id through setReasonId so a caller can explain why the
 * action is unavailable. Only security admins and XIV users are permitted.
 */
package com.obtaren.sed.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.KeyServer;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.sed.SEDCmd;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;

import java.util.Collection;

public abstract class XIVActionSecurity extends XIVAction<SystemState> {
	public XIVActionSecurity(String displayName, SystemState system,String actionID) {
		super(displayName, system,actionID);
		setDeferredAllowedInDirectMode(true);
		setDeferredEnableCheck(true);
	}

	@Override
	public boolean isEnabled() {
		// The && chain stops at the first false, so the encryption check runs, and sets its
		// reason, only after selection, connection and superclass checks pass.
		return isSingleSystemSelection() && isSystemConnected(getSelectedSystem()) && super.isEnabled() && isAnyEncryptionImplementedWithReason();
	}

	@Override
	protected boolean isPermittedForCurrentUser() {
	    // permit Security Admin and XIV (support) users
		return isSecurityAdmin() || isXIVUser();
	}

	protected boolean isAnyKeyServerDefined() {
		// Only the single selected system's key servers are looked at; a null or empty collection
		// fails with SED_NO_KEY_SERVER_DEFINED.
		if (Util.isEmpty(ObjectsManager.getInstance().getObjectsByType(getSelectedSystem(), ObjectsManager.ObjectType.KEY_SERVER))) {
			setReasonId(ActionReasons.ReasonIDs.SED_NO_KEY_SERVER_DEFINED);
			return false;
		}
		return true;
	}

	protected boolean isRecoveryKeyGenerated() {
		if (SEDCmd.getCurrentRecoveryKey(getSelectedSystem()) == null) {
			setReasonId(ActionReasons.ReasonIDs.SED_NO_RECOVERY_KEY_DEFINED);
			return false;
		}
		return true;
	}


    protected boolean isEncryptionEnabled(SystemState selectedSystem) {
        if(selectedSystem == null){
            setReasonId(ActionReasons.ReasonIDs.NO_SYSTEM_SELECTED);
            return false;
        }
        
        // Only ACTIVE and PARTIAL count as enabled; any other state fails with
        // SED_ENCRYPTION_DISABLED.
        if (selectedSystem.getEncryptionState() != SystemState.EncryptionState.ACTIVE && selectedSystem.getEncryptionState() != SystemState.EncryptionState.PARTIAL) {
            setReasonId(ActionReasons.ReasonIDs.SED_ENCRYPTION_DISABLED);
            return false;
        }
        return true;
    }
    

	public static boolean isAnyEncryptionImplemented() {
		// Returns true at the first selected connected system with both features; no such system,
		// including an empty selection, gives false, and being static it sets no reason.
		for(SystemState sys: SystemSelectionManager.getSelectedConnectedSystems(-1)) {
		    if (FeatureSupport.Feature.SED_CAPABLE.isSupported(sys) && 
		    		FeatureSupport.Feature.SED_IMPLEMENTED.isSupported(sys)){
					return true;
		    }
		}
		return false;
	}

	protected boolean isAnyEncryptionImplementedWithReason() {
        if(!isAnyEncryptionImplemented()){
            setReasonId(ActionReasons.ReasonIDs.SED_NOT_CAPABLE);
            return false;
		}
		return true;
	}

    protected boolean isAnyMasterKeyServerDefinedForAnySystem() {
        Collection<SystemState> systems = SystemSelectionManager.getSelectedConnectedSystems(-1);
        // Key servers are pooled across every selected connected system, so one master on any
        // system passes; no servers gives SED_NO_KEY_SERVER_DEFINED, servers without a master give
        // SED_NO_MASTER_KEY_SERVER_DEFINED.
        Collection<XIVAbstractObject> keyServers = ObjectsManager.getInstance().getObjectsByType(systems, ObjectsManager.ObjectType.KEY_SERVER);
        if (!Util.isEmpty(keyServers)) {
            for (XIVAbstractObject keyServerObject : keyServers) {
                if (((KeyServer) keyServerObject).isMaster()) {
                    return true;
                }
            }
            
            setReasonId(ActionReasons.ReasonIDs.SED_NO_MASTER_KEY_SERVER_DEFINED);
            return false;
        }
        
        setReasonId(ActionReasons.ReasonIDs.SED_NO_KEY_SERVER_DEFINED);
        return false;
    }
   
    protected boolean isAllSelectedSystemsConnected() {
        // Checks every selected system, connected or not, sets no reason, and returns true for an
        // empty selection.
        Collection<SystemState> systems = SystemSelectionManager.getSelectedSystems();
        for (SystemState systemState : systems) {
            if (!isSystemConnected(systemState)) {
                return false;
            }
        }

        return true;
    }
}
