/*
 * Handles the related action that adds a pool on the system that the mediator supplies. getTooltip
 * checks, in a fixed order, whether the pool limit is reached, whether hard capacity is short and
 * whether soft capacity is used up. isEnabled then depends on that tooltip being null. The dialog
 * it opens is a PoolSizeDialog, which also receives the mirror target that links the system to the
 * source system unless the action is a DM one.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.XIVProperties;
import com.obtaren.common.objects.Target;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.dialogs.volumes.PoolSizeDialog;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;

public class AddPoolBehaviorHandler extends RelatedActionBehaviorHandler {

    @Override
    public String getTitle() {
        return ActionConstants.POOL_ADD;
    }

    @Override
    public boolean isEnabled() {
        // Enabling requires the inherited tooltip to be null as well, because getTooltip falls
        // back to it.
        return getSystem(false) != null && getTooltip() == null;
    }
    
    @Override
    public String getTooltip() {
        SystemState system = getSystem(false);
        if (system != null) {
            Integer maxPools = XIVState.getSystemDefs(system).getMaxPools();
            // Only the first failing condition is reported; for example, with as many pools as
            // maxPools, the limit message wins even if capacity is also short.
            if (system.getPoolsTotal(true) >= maxPools) {
                return XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED_ON_SYSTEM", "pools", maxPools.toString(), system.getMachineName());
            } else if (system.getFreeCapacity() < Math.round(system.VOLUME_UNIT)) {
                return XIVProperties.getInstance().getTooltipProperty("HARD_NO_STORAGE");
            } else if (system.getFreeSoftCapacity() <= 0) {
                return XIVProperties.getInstance().getTooltipProperty("SOFT_NO_STORAGE");
            }
        }
        
        return super.getTooltip();
    }

    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail) {
        Target target = null;
        // For DM actions no target is looked up, so the dialog gets a null target.
        if (!(Boolean) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.IS_DM, forceCreate)) {
            SystemState source = getSourceSystem(forceCreate);
            target = MirrorUtils.getTargetBySystemState(getSystem(forceCreate), source);
        }
        return new PoolSizeDialog(0, null, getSystem(forceCreate), target, isThumbnail);
    }

    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        // The values follow the order of the PoolSizeDialog constructor's leading arguments.
        return new Object[]{0, null, getSystem(forceCreate), true};
    }

    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {
    }

}
