/*
 * Single shared coordinator between the window offering related actions (the caller) and the
 * thumbnails in the related-actions layer. It forwards data requests to the caller and opens a
 * clicked thumbnail's action frame, then hands that frame's results back to the caller. It also
 * rebuilds the layer from the caller's thumbnail list. The frame-to-thumbnail map and
 * lastActiveFrame track the one action frame open from a click, and setting a null caller clears
 * them.
 */
package com.obtaren.windows.relatedActions;

import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.windows.LayersManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RelatedActionMediator {
    private static final Logger log = Logger.getLogger(RelatedActionMediator.class);
    
    /**
     * Keys for the data exchanged between the caller and action frames, both in
     * getDataForRelatedAction requests and in the results maps passed to
     * relatedActionResultCallback.
     */
    public enum RelatedDataKey {
        SYSTEM,
        SOURCE_SYSTEM,
        TARGET_NAME,
        POOL_ID,
        POOL_OBJECT,
        VOLUME_ID,
        REMOTE_VOLUME_OBJECT,
        LOCAL_VOLUME_OBJECT,
        IS_DM,
        IS_OLVM,
        SYSTEM_ADDRESS;
    }
    
    /**
     * Holds an entry only while a clicked action frame is shown, so getFrameThumbnail can map that
     * frame back to its thumbnail.
     */
    private Map<XIVInternalFrame, RelatedActionThumbnail> frameToThumbnailMap = new HashMap<>();
    private XIVInternalFrame lastActiveFrame = null;
    private boolean disableThumbClicks = false;
    /**
     * Re-entry guard for refreshRelatedActions. A request made while a refresh runs is recorded
     * and replayed once afterwards instead of nesting, so two requests during one refresh collapse
     * into a single extra run.
     */
    private boolean refreshInProgress;
    private boolean refreshRequestedWhileInProgress;
    
    private RelatedActionsCaller caller = null;
    
    public static RelatedActionMediator getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Initialization-on-demand holder: INSTANCE is built when getInstance first loads this class.
     */
    private static class SingletonHolder {
        private static final RelatedActionMediator INSTANCE = new RelatedActionMediator();
    }
    
    public void setRelatedActionsCaller(RelatedActionsCaller caller) {
        this.caller = caller;
        // A null caller hides every thumbnail, which also hides their frames, then drops all
        // mappings and resets the layer's image. Any caller resets the refresh flags, so a
        // deferred refresh is not replayed after a switch.
        if (caller == null) {
            // clean up memory
            for(RelatedActionThumbnail thumb: frameToThumbnailMap.values()) {
                thumb.setThumbVisible(false);
            }
            frameToThumbnailMap.clear();
            lastActiveFrame = null;
            LayersManager.getInstance().getRelatedActionsLayer().resetBufferedImage();
        }
        refreshInProgress = false;
        refreshRequestedWhileInProgress = false;
    }
    
    public RelatedActionsCaller getRelatedActionsCaller() {
        return caller;
    }
    
    public Object getDataForRelatedAction(RelatedActionsPanel.RelatedActions action, RelatedDataKey key, boolean forcedCreatedFrame) {
    	if (caller == null) {
    		return null;
    	}
        return caller.getDataForRelatedAction(action, key, forcedCreatedFrame);
    }
    
    public void doRelatedActionClicked(RelatedActionThumbnail relatedActionThumbnail) {
        // Ignores clicks while disabled and clicks on the thumbnail whose frame is already open.
        // With no open frame, getFrameThumbnail(null) returns null from the HashMap, so any
        // thumbnail passes.
        if (disableThumbClicks || relatedActionThumbnail == getFrameThumbnail(lastActiveFrame)) {
            return;
        }
        try {
            lastActiveFrame = 
                    relatedActionThumbnail.getRelatedAction().getHandler().createActionFrame(false, false).getFrame();
            // The mapping must exist while setVisible shows the frame, so code running meanwhile
            // can find the thumbnail. It is removed after setVisible returns and before the
            // results go to the caller.
            frameToThumbnailMap.put(lastActiveFrame, relatedActionThumbnail);
            lastActiveFrame.setVisible(true, true); // this is a modal thing
            frameToThumbnailMap.remove(lastActiveFrame);
            caller.relatedActionResultCallback(relatedActionThumbnail.getRelatedAction(), lastActiveFrame.getResultsData());
            lastActiveFrame = null;
        } catch (Exception e) {
            // On failure the mapping and lastActiveFrame are cleared so later clicks are not
            // blocked, and the caller gets no callback.
            log.error(e.getMessage(), e);
            frameToThumbnailMap.remove(lastActiveFrame);
            lastActiveFrame = null;
        } 
    }
    
    public void setDisableThumbClicks(boolean disableThumbClicks) {
        this.disableThumbClicks = disableThumbClicks; 
    }
    
    public RelatedActionThumbnail getFrameThumbnail(XIVInternalFrame frame) {
        return frameToThumbnailMap.get(frame);
    }
    
    public void refreshRelatedActions() {
        if (!LayersManager.getInstance().getRelatedActionsLayer().isVisible()) {
            return;
        }
        if (caller != null && !refreshInProgress) {
            try {
                refreshInProgress = true;
                // The layer takes the caller's current thumbnail list. The finally block clears
                // the guard even if this throws, then replays one deferred request.
                LayersManager.getInstance().getRelatedActionsLayer().setVisible(caller.getRelatedActions());
                LayersManager.getInstance().getRelatedActionsLayer().repaint();
            } finally {
                refreshInProgress = false;
                if (refreshRequestedWhileInProgress) {
                    refreshRequestedWhileInProgress = false;
                    refreshRelatedActions();
                }
            }
        } else if (caller != null) {
            // a refresh is already running; run again once it finishes
            refreshRequestedWhileInProgress = true;
        }
    }
    
    public boolean isCallerShowing() {
        // Requires a caller to be set.
        return caller.isCallerShowing();
    }
}
