package com.obtaren.windows.relatedActions;

import java.util.List;
import java.util.Map;

/**
 * Window that starts related actions. It supplies input data per action and key, receives results
 * after an action's frame closes, and lists its thumbnails.
 */
public interface RelatedActionsCaller {
    /**
     * 
     * @param action
     * @param key
     * @param forcedCreatedFrame - This flag signals the implementing caller whether the related actions will be built with
     * 		forceFrameCreation or not, and the implementor may need to treat this case differently
     */
    Object getDataForRelatedAction(RelatedActionsPanel.RelatedActions action, RelatedActionMediator.RelatedDataKey key, boolean forcedCreatedFrame);
    void relatedActionResultCallback(RelatedActionsPanel.RelatedActions action, Map<RelatedActionMediator.RelatedDataKey, Object> resultsData);  
    /**
     * Read on every mediator refresh to set which thumbnails the layer shows.
     */
    List<RelatedActionThumbnail> getRelatedActions();
    boolean isCallerShowing();
}
