/*
 * Handles the related action that creates a consistency group on the system supplied by the
 * mediator. It is enabled only when the system has at least one pool and has not reached its
 * consistency-group limit, and the tooltip reports the first of these that fails. Unless forced,
 * no frame and no parameters are produced for a missing system or one with no pools.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.XIVProperties;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.dialogs.volumes.CreateCG;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

public class CreateCGBehaviorHandler extends RelatedActionBehaviorHandler {
    
    @Override
    public String getTitle() {
        return ActionConstants.CREATE_CG_SHORT;
    }
    
    @Override
    public boolean isEnabled() {
        SystemState system = getSystem(false);
        // Pools are counted here with getPoolsTotal(false), the same call the tooltip and the
        // frame guards use.
        return system != null && !SnapshotsUtil.isMaxCGsReached(system) && system.getPoolsTotal(false) > 0; 
    }
    
    @Override
    public String getTooltip() {
        SystemState system = getSystem(false);
        // When no system exists, or nothing blocks the action, the inherited tooltip is used.
        if (isEnabled() || system == null) {
            return super.getTooltip();
        } 
        // The missing-pools reason is checked before the limit, so a system failing both reports
        // the pools.
        if (system.getPoolsTotal(false) == 0) {
            return XIVProperties.getInstance().getTooltipProperty("NO_POOLS_DEFINED_ON_SYSTEM", system.getMachineName());
        }
        if (SnapshotsUtil.isMaxCGsReached(system)) {
            Integer maxCGs = XIVState.getSystemDefs(system).getMaxCGs();
            return XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED_ON_SYSTEM", "consistencygroups", maxCGs.toString(), system.getMachineName());
        }
        return super.getTooltip();
    }
    
    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail) {
        SystemState system = getSystem(forceCreate);
        // A forced frame is built even with no system or no pools.
        if (!forceCreate && (system == null || system.getPoolsTotal(false) == 0)) {
            return null;
        }
        return new CreateCG(null, system);
    }
    
    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        SystemState system = getSystem(forceCreate);
        // This is the same guard as in getActionInternalFrame, so parameters and frame are either
        // both produced or both withheld.
        if (!forceCreate && (system == null || system.getPoolsTotal(false) == 0)) {
            return null;
        }
        return new Object[]{null, getSystem(forceCreate)};
    }
    
    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {
    }
    
}
