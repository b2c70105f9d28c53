/*
 * Opens the dialog that adds a group of systems. Its title comes from the toolbar constant, and it
 * takes no parameters and fixes none.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.common.Constants;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.dialogs.systems.AddSystemsGroupToStage;

public class AddSystemsGroupBehaviorHandler extends RelatedActionBehaviorHandler {

    @Override
    public String getTitle() {
        return Constants.TOOLBAR_ADD_SYSTEM_GROUP;
    }

    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail) {
        // Each call returns a new frame, whatever the flags.
        return new AddSystemsGroupToStage();
    }

    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        return new Object[]{};
    }

    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {
    }
}
