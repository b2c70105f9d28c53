/*
 * Thumbnail for the caller's own frame rather than for a related action. It passes a null action
 * to the base class and wraps the given frame directly, so initActionInternalFrame has nothing to
 * build. It takes its title from that frame and always reports a refresh as needed.
 */
package com.obtaren.windows.relatedActions;

import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.windows.relatedActions.handlers.RelatedActionBehaviorHandler;

public class RelatedActionCallerThumbnail extends RelatedActionThumbnail {
    private static final long serialVersionUID = 1L;
    private boolean isActiveFrame = false;
    public RelatedActionCallerThumbnail(XIVInternalFrame caller) {
        super(null);
        this.actionInternalFrameWithParams = new RelatedActionBehaviorHandler.XIVInternalFrameWithInitParams(caller, false); 
    }
    @Override
    protected void initActionInternalFrame() {
        // the caller's frame is set in the constructor, nothing to create here
    }
    public void setActiveFrame(boolean isActiveFrame) {
        this.isActiveFrame = isActiveFrame;
    }
    public boolean isActiveFrame() {
        return isActiveFrame;
    } 
    
    @Override
    protected boolean isRefreshNeeded() {
        return true;
    }
    @Override
    protected String getThumbTitle() {
        return actionInternalFrameWithParams.getFrame().getTitle();
    }
    
    @Override
    public void refreshIfNeeded(boolean force) {
        // The frame is never re-created here and force is ignored. The flag only makes the next
        // getThumbImage call schedule a fresh snapshot of the caller frame.
        forceCreateBufferedImage = true;
        if (isVisible()) {
            repaint();
        }
    }
}
