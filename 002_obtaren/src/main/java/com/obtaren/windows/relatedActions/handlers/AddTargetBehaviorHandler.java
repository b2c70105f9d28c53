/*
 * Handles the related action that creates a target on the system the mediator supplies. It is
 * enabled only when that system can take another target and the user has global domain access;
 * otherwise the tooltip explains which of those checks failed. The CreateTarget dialog is built
 * with the DM flag and its inverse, and once the frame exists, applyFixedParams locks the choices
 * the caller has already made.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.dialogs.targets.CreateTarget;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;

public class AddTargetBehaviorHandler extends RelatedActionBehaviorHandler {
    @Override
    public String getTitle() {
        return Constants.TOOLBAR_CREATE_TARGET;
    }
    
    @Override
    public boolean isEnabled() {
        SystemState system = getSystem(false);
        // All three conditions must hold; a missing system disables the action.
        return system != null && ConnectivityStage.canAddTargetToSystem(system) && system.hasGlobalsDomainAccess();
    }
    
    @Override
    public String getTooltip() {
        SystemState system = getSystem(false);
        // A missing system falls back to the inherited tooltip instead of a reason.
        if (isEnabled() || system == null) {
            return super.getTooltip();
        } 
        if (!system.hasGlobalsDomainAccess()) {
            return BundleManager.getInstance().getMessage(Resource.tooltips, ActionReasons.ReasonIDs.NOT_PERMITED.name());
        }
        // If domain access is present, the only remaining reason for being disabled is that
        // canAddTargetToSystem refused, so the target-limit message is shown.
        Integer maxTargets = XIVState.getSystemDefs(system).getMaxTargets();
        return XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED_ON_SYSTEM", "targets", maxTargets.toString(), system.getMachineName());
    }
    
    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail) {
        boolean isDM = (Boolean)getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.IS_DM, forceCreate);
        // The last two arguments are always opposite: a DM request passes true, false and any
        // other passes false, true.
        CreateTarget createTarget =  new CreateTarget(getSystem(forceCreate), isDM, !isDM);
        // The frame stays in place after it creates the target, so the caller can reselect it
        // through the result callback.
        createTarget.setSwitchFrameAfterCreate(false);
        return createTarget;
    }
    
    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        boolean isDM = (Boolean) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.IS_DM, forceCreate);
        return new Object[]{getSystem(forceCreate), isDM, !isDM};
    }
    
    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {
        ((CreateTarget)actionInternalFrame).getJComboSystem().setEnabled(false);
        ((CreateTarget)actionInternalFrame).getJComboTargetType().setEnabled(false);

        // For OLVM the protocol combo is also locked to its first entry. A missing IS_OLVM value
        // leaves it editable.
        Boolean isOLVM = (Boolean)getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.IS_OLVM, forceCreate);
        if (isOLVM != null && isOLVM) {
           ((CreateTarget)actionInternalFrame).getJComboProtocol().setEnabled(false);
           ((CreateTarget)actionInternalFrame).getJComboProtocol().setSelectedIndex(0);   
        }
        
    }
    
}
