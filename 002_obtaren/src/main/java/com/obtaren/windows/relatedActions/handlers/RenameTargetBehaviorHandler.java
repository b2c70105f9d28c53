/*
 * Supplies the rename-target related action: a title constant, a RenameTarget frame built from the
 * mediator's system and target name, and a parameter array that matches the frame's constructor
 * arguments. When forceCreate is true, a single-space name replaces the stored TARGET_NAME entry.
 * Both the frame method and the parameter method return null whenever the name or the system is
 * missing.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.mirror.RenameTarget;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;

/**
 * {@link RelatedActionBehaviorHandler} to handle the rename target related action behavior
 *
 */
public class RenameTargetBehaviorHandler extends RelatedActionBehaviorHandler {


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return ActionConstants.RENAME_TARGET;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate,boolean isThumbnail) {
        // With forceCreate true the name is never null, so only a missing system can make this
        // method return null.
        String targetName = forceCreate ? " " :  (String) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.TARGET_NAME, forceCreate);
        SystemState system = getSystem(forceCreate);
        if (targetName != null && system != null) {
            return new RenameTarget(system, targetName, null);
        }
        return null;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        String targetName = forceCreate ? " " :  (String) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.TARGET_NAME, forceCreate);
        SystemState system = getSystem(forceCreate);
        if (targetName != null && system != null) {
            // The array holds the same system, name and null that RenameTarget receives, so
            // areTheSameParameters can compare it element by element with a later call's array.
            return new Object[]{getSystem(forceCreate), targetName, null};
        }
        return null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {
    }

}
