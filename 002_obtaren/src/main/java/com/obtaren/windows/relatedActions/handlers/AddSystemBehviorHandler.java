/*
 * Opens the dialog for adding a system, with no preset values. Its title comes from the toolbar's
 * add-system constant, and no parameters are fixed afterwards.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.common.Constants;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.dialogs.systems.CreateSystem;
import com.obtaren.windows.XIVPortal;

public class AddSystemBehviorHandler extends RelatedActionBehaviorHandler {

    @Override
    public String getTitle() {
        return Constants.TOOLBAR_ADD_SYSTEM;
    }
    
    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail) {
        // The frame does not depend on forceCreate or isThumbnail; every call builds the same
        // CreateSystem frame.
        return new CreateSystem(null, XIVPortal.getInstance(), null);
    }
    
    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        return new Object[]{null};
    }
    
    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {
    }
    
}
