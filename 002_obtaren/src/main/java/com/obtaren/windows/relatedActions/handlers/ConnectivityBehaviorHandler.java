/*
 * Handles the related action that opens the patch-panel connectivity dialog between a system and a
 * named target. The action is enabled when the user has global domain access on the system and on
 * the target's system, if one is found. The dialog and its parameters are built only when a target
 * name is present, and for a forced frame a fixed name is used.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.mirror.PatchPanelConnectivityDialog;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;

public class ConnectivityBehaviorHandler extends RelatedActionBehaviorHandler {
    
    @Override
    public String getTitle() {
        return Constants.T_CONNECTIVITY;
    }
    
    /**
     * Always asks for a refresh after the action.
     */
    @Override
    public boolean isRefreshNeeded() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        SystemState system = getSystem(false);
        // Without a system the action stays enabled; no permission can be checked.
        if(system == null) {
            return true;
        }
        String targetName = (String)getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.TARGET_NAME, false);
        SystemState targetSystem = MirrorUtils.getSystemByTargetName(system, targetName);
        // A target name that resolves to no system does not block the action; only the caller's
        // own access is required then.
        return system.hasGlobalsDomainAccess() && (targetSystem == null || targetSystem.hasGlobalsDomainAccess());
    }

    @Override
    public String getTooltip() {
        if (!isEnabled()) {
            // isEnabled fails only on permissions, so the not-permitted reason is the only one
            // reported.
            return BundleManager.getInstance().getMessage(Resource.tooltips, ActionReasons.ReasonIDs.NOT_PERMITED.name());
        }
        return super.getTooltip();
    }
    
    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail) {
        boolean isDM = (Boolean) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.IS_DM, forceCreate);
        String targetName = forceCreate ? " " : (String) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.TARGET_NAME, forceCreate);
        SystemState system = getSystem(forceCreate);
        // No dialog is opened when the target name is the system's own machine name, when either
        // value is missing, or when a forced frame's " " name does not qualify.
        if (targetName != null && system != null && !targetName.equals(system.getMachineName())) {
            return new PatchPanelConnectivityDialog(system, targetName, isDM);
        }
        return null;
    }
    
    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        boolean isDM= (Boolean)getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.IS_DM, forceCreate);
        // A forced frame uses the name "XIV"; otherwise a null target name means no parameters at
        // all.
        String targetName = forceCreate ? "XIV" : (String)getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.TARGET_NAME, forceCreate);
        if (targetName == null) {
            return null;
        }
        return new Object[]{getSystem(forceCreate),targetName,isDM};
    }
    
    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {
    }
}
