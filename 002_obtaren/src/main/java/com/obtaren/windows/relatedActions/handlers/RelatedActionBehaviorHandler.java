package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * {@link RelatedActionBehaviorHandler} to handle related action behavior. This object is responsible to provide action behavior object
 * in additional to action params that will override default
 *
 */
public abstract class RelatedActionBehaviorHandler {
    private static final Logger log = Logger.getLogger(RelatedActionBehaviorHandler.class);
    /**
     * Key for every mediator lookup made by this handler. It stays null until setRelatedAction is
     * called, so the setter must run before any data or frame is requested.
     */
    private RelatedActionsPanel.RelatedActions relatedAction;

    public void setRelatedAction(RelatedActionsPanel.RelatedActions relatedAction) {
        this.relatedAction = relatedAction;
    }

    public RelatedActionsPanel.RelatedActions getRelatedAction() {
        return relatedAction;
    }

    /**
     *
     * @return <code>true</code> if associated related action shall be visible, <code>false</code> otherwise
     */
    public boolean isVisible() {
        return true;
    }


    /**
     * Method will be called in order to know if associated related action is highlighted or not.
     *
     * @return <code>true</code> if associated related action shall be highlighted, <code>false</code> otherwise
     */
    public boolean isHighlight() {
        return false;
    }

    /**
     * @return <code>true</code> if associated related action shall be enabled, <code>false</code> otherwise
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * @return {@link String} that will be shown as tool-tip of the related action
     */
    public String getTooltip() {
        return null;
    }

    /**
     * @return {@link String} that will be shown as title of the related action
     */
    public abstract String getTitle();


    /**
     * @return {@link SystemState} for the the calling {@link XIVInternalFrame}
     */
    protected SystemState getSystem(boolean forceCreate) {
        // The cast assumes the mediator stores a SystemState under SYSTEM. Any other type there
        // throws ClassCastException.
        return (SystemState) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.SYSTEM, forceCreate);
    }


    /**
     * @return {@link SystemState} for source of mirror
     */
    protected SystemState getSourceSystem(boolean forceCreate) {
        return (SystemState) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.SOURCE_SYSTEM, forceCreate);
    }


    /**
     * @return data stored under the given key for the associated related action
     */
    protected Object getDataForRelatedAction(RelatedActionMediator.RelatedDataKey key, boolean forceCreate) {
        // All related-action data comes from the mediator singleton, keyed by the related action
        // that is set on this handler.
        return RelatedActionMediator.getInstance().getDataForRelatedAction(getRelatedAction(), key, forceCreate);

    }


    /**
     * Creates the related action {@link XIVInternalFrame} together with the initialisation parameters that
     * will be populated in the frame. The frame is only created while the caller is showing and a system is available.
     *
     * @return {@link XIVInternalFrameWithInitParams}
     */
    public XIVInternalFrameWithInitParams createActionFrame(boolean forceCreate, boolean isThumbnail) {
        XIVInternalFrame actionInternalFrame = null;
        // The && short-circuits, so the system is looked up only while the caller is showing. The
        // frame is built only when both conditions hold.
        if (RelatedActionMediator.getInstance().isCallerShowing() && getSystem(forceCreate) != null) {
            actionInternalFrame = getActionInternalFrame(forceCreate, isThumbnail);
            if (actionInternalFrame != null) {
                // Fixed parameters are applied after the frame exists and only to a non-null
                // frame. Subclasses may cast it to their concrete dialog type.
                applyFixedParams(actionInternalFrame, forceCreate);
            }
        }

        // A result is always returned, even when no frame was built. Its frame may be null, and
        // the parameters are still computed so callers can compare them. A null array from
        // getFrameParams is stored as null params, not as a one-element array.
        return new XIVInternalFrameWithInitParams(actionInternalFrame, forceCreate, getFrameParams(forceCreate));
    }


    /**
     * Create action {@link XIVInternalFrame} based on the data from the calling frame/mirror or to be from thumb nail
     *
     * @param forceCreate <code>true</code> to create the frame with default data
     * @param isThumbnail <code>true</code> if this is the thumbnail of a frame
     * @return {@link XIVInternalFrame}
     */
    protected abstract XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail);



    /**
     * Method will create the frame parameters that will populate in the created {@link XIVInternalFrame}
     *
     * @param forceCreate <code>true</code> to create the parameters from default data
     * @return list of parameters
     */
    public abstract Object[] getFrameParams(boolean forceCreate);



    /**
     * Method will apply any fixed parameter to the XIV internal frame created
     *
     * @param actionInternalFrame {@link XIVInternalFrame}
     * @param forceCreate <code>true</code> if the frame was created with default data
     */
    protected abstract void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate);

    /**
     * Method will be called in order to know if related action shall refresh its frame before execution. Default implementation returns <code>false</code>
     * Override per specific action if target {@link XIVInternalFrame} shall be refreshed before usage
     *
     * @return <code>true</code> if related action client shall request frame refresh <code>false</code> otherwise
     */
    public boolean isRefreshNeeded()  {
        return false;
    }

    /**
     * Pairs a frame with the parameters and forceCreate flag it was built from. A caller can then
     * tell whether the frame still matches the current data.
     */
    public static class XIVInternalFrameWithInitParams {
        private XIVInternalFrame frame = null;
        private Object[] params = null;
        private boolean forceCreate;

        /**
         * Constructor for this object
         *
         * @param theFrame {@link XIVInternalFrame}
         * @param forceCreate <code>true</code> if the frame was created with default data
         * @param params {@link Object}
         */
        public XIVInternalFrameWithInitParams(XIVInternalFrame theFrame, boolean forceCreate, Object... params) {
            this.frame = theFrame;
            this.params = params;
            this.forceCreate = forceCreate;
        }

        /**
         * @return {@link XIVInternalFrame}
         */
        public XIVInternalFrame getFrame() {
            return frame;
        }

        /**
         * @return frame parameters
         */
        public Object[] getParams() {
            return params;
        }

        public boolean areTheSameParameters(Object[] frameParams, boolean forceCreate) {
            // Both the flag and the parameters must match. Arrays.equals compares element by
            // element with equals. Two null arrays count as equal; a null array and a non-null one
            // do not.
            return this.forceCreate == forceCreate && Arrays.equals(this.params, frameParams);
        }

    }
}
