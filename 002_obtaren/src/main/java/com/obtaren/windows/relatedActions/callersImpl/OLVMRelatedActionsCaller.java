/*
 * Drives the related-action thumbnails shown beside the OLVM creation frame, working out from that
 * frame's target combo and the system behind the chosen target which thumbnails are shown, enabled
 * and captioned. checkTargetStatus is the shared check: it returns null when the selection is
 * usable, or a tooltip message saying why not, and visibility, enabled state and tooltips all
 * derive from that message. getDataForRelatedAction feeds values from the frame to the action
 * handlers. relatedActionResultCallback refreshes the frame and reselects whatever the finished
 * action created or changed.
 */
package com.obtaren.windows.relatedActions.callersImpl;

import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.objects.Target;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.drp.CreateOLVM;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.windows.relatedActions.RelatedActionMediator.RelatedDataKey;
import com.obtaren.windows.relatedActions.RelatedActionThumbnail;
import com.obtaren.windows.relatedActions.RelatedActionsPanel;

import java.util.Map;

import org.apache.log4j.Logger;

public class OLVMRelatedActionsCaller extends DefaultRelatedActionsCaller {
    private static final Logger log = Logger.getLogger(com.obtaren.windows.relatedActions.callersImpl.OLVMRelatedActionsCaller.class);

    public OLVMRelatedActionsCaller(XIVInternalFrame callerFrame) {
        super(callerFrame);
    }

    /**
     * The order of this array is the order in which the related actions are offered.
     */
    @Override
    protected RelatedActionsPanel.RelatedActions[] getCallerRelatedActions() {
        return new RelatedActionsPanel.RelatedActions[]{
                RelatedActionsPanel.RelatedActions.ADD_TARGET,
                RelatedActionsPanel.RelatedActions.ADD_POOL,
                RelatedActionsPanel.RelatedActions.RESIZE_POOL,
                RelatedActionsPanel.RelatedActions.RENAME_TARGET,
                RelatedActionsPanel.RelatedActions.CONNECTIVITY

        };  
    }

    /**
     * The caller frame must be a CreateOLVM, or this cast fails.
     */
    @Override
    protected CreateOLVM getCallerFrame() {
        return (CreateOLVM) super.getCallerFrame();
    }

    /**
     * Pool actions get captions naming the target pool, because here they act on the target's
     * side. Every other action keeps the inherited title.
     */
    @Override
    protected String getThumbTitle(RelatedActionThumbnail relatedActionThumbnail) {
        RelatedActionsPanel.RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
        if (RelatedActionsPanel.RelatedActions.ADD_POOL.equals(relatedAction)) {
            return BundleManager.getInstance().getMessage(Resource.labels, "ADD_TARGET_POOL");
        } else if (RelatedActionsPanel.RelatedActions.RESIZE_POOL.equals(relatedAction)) {
            return BundleManager.getInstance().getMessage(Resource.labels, "RESIZE_TARGET_POOL");
        }
        return super.getThumbTitle(relatedActionThumbnail);
    }

    /**
     * Unauthorized actions are hidden outright; the other checks are not run for them. RESIZE_POOL
     * needs a pool in the frame, and any action not tested below stays visible.
     */
    @Override
    protected boolean isThumbVisible(RelatedActionThumbnail relatedActionThumbnail) {
        RelatedActionsPanel.RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
        CreateOLVM callerFrame = getCallerFrame();
        if (!callerFrame.isCurrentUserAuthorized(relatedAction)) {
            return false;
        }
        boolean visible = true;
        if (RelatedActionsPanel.RelatedActions.ADD_POOL.equals(relatedAction)) {
            // ADD_POOL is hidden only when no target is selected; a disconnected target still
            // shows it, and getThumbStatusAndTooltip disables it instead.
            visible = (checkTargetStatus(false) == null);
        } else if (RelatedActionsPanel.RelatedActions.RESIZE_POOL.equals(relatedAction)) {
            visible = callerFrame.getPoolObject() != null;
        } else if (RelatedActionsPanel.RelatedActions.RENAME_TARGET.equals(relatedAction)) {
            // RENAME_TARGET appears only when the status check returns exactly the mismatch
            // message. A null status (a healthy target) or any other message hides it, since
            // equals(null) is false.
            String checkTargetStatus = checkTargetStatus(true);
            String renameNeededMsg = XIVProperties.getInstance().getTooltipProperty("TARGET_SYSTEM_NOT_MATCHING_MONITORED_TARGET");
            visible = renameNeededMsg.equals(checkTargetStatus);
        }
        return visible;
    }

    /**
     * The pair is recomputed on each call, so this method and getThumbTooltip always agree.
     */
    @Override
    protected boolean isThumbEnabled(RelatedActionThumbnail relatedActionThumbnail) {
        Pair<Boolean, String> status = getThumbStatusAndTooltip(relatedActionThumbnail);
        return status.left;
    }

    /**
     * Returns whether the thumbnail is enabled, plus its tooltip. CONNECTIVITY needs only a
     * selected target, while both pool actions also need a connected target system. A non-null
     * tooltip disables the thumbnail and is shown in place of the inherited tooltip.
     */
    private Pair<Boolean, String> getThumbStatusAndTooltip(RelatedActionThumbnail relatedActionThumbnail) {
        RelatedActionsPanel.RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
        String tooltip = null;
        if (RelatedActionsPanel.RelatedActions.CONNECTIVITY.equals(relatedAction)) {
            tooltip = checkTargetStatus(false);
        } else if (RelatedActionsPanel.RelatedActions.ADD_POOL.equals(relatedAction)) {
            tooltip = checkTargetStatus(true);
        } else if (RelatedActionsPanel.RelatedActions.RESIZE_POOL.equals(relatedAction)) {
            tooltip = checkTargetStatus(true);
            // The pool test runs only when the target itself passed, so the more basic target
            // message takes precedence.
            if (tooltip == null && getCallerFrame().getPoolObject() == null) {
                tooltip = XIVProperties.getInstance().getTooltipProperty("NO_TARGET_POOL_SELECTED");
            }
        }
        boolean isEnabled = tooltip == null;
        // Even with no local objection, the inherited enabled check can still disable the
        // thumbnail.
        return new Pair<>(isEnabled && super.isThumbEnabled(relatedActionThumbnail), tooltip == null ? super.getThumbTooltip(relatedActionThumbnail) : tooltip);
    }

    /**
     * Returns null when the selection is acceptable, or a tooltip message. When checkConnected is
     * false, only an empty selection is rejected.
     */
    private String checkTargetStatus(boolean checkConnected) {
        XIVListString selectedItem = (XIVListString) getCallerFrame().getJComboTarget().getSelectedItem();
        // An item whose "key=" metadata equals ADD_TARGET counts as no selection, just like an
        // empty combo.
        if (selectedItem == null || RelatedActionsPanel.RelatedActions.ADD_TARGET.equals(selectedItem.getMetaData("key="))) {
            return XIVProperties.getInstance().getTooltipProperty("MC_TARGET_IS_EMPTY");
        }
        SystemState targetSystem = getCallerFrame().getSystemFromTarget();
        // Rejects a target whose system is missing, and also one whose system exists but is not
        // connected.
        if (checkConnected && (targetSystem == null || !targetSystem.isConnected())) {
            if (targetSystem == null) {
                //if there was a matched system but it is not in the stage then show a proper message
                TargetFault singleTargetFault = ConnectivityStage.getSingleTargetFault(getSelectedTarget());
                if (singleTargetFault != null) {
                    String matchedSystemId = singleTargetFault.getMatchedSystemId();
                    SystemState matchedSystem = SystemsManager.getInstance().getSystemById(matchedSystemId);
                    if (matchedSystem != null) {
                        return XIVProperties.getInstance().getTooltipProperty("TARGET_SYSTEM_NOT_MATCHING_MONITORED_TARGET");
                    }
                } 
            }
            // Reached for a disconnected system, for a missing system without a fault, and for a
            // fault whose matched system is unknown.
            return XIVProperties.getInstance().getTooltipProperty("TARGET_SYSTEM_NOT_MONITORED_OR_DISCONNECTED");
        }
        return null;
    }

    /**
     * Looks up the selected target by its combo text among the objects of the frame's own system.
     * It returns null when the frame has no system or nothing is selected.
     */
    protected Target getSelectedTarget() {
        Target target = null;
        SystemState system = getCallerFrame().getSystem();
        if (system != null) {
            XIVListString selectedItem = (XIVListString) getCallerFrame().getJComboTarget().getSelectedItem();
            if (selectedItem != null) {
                target = (Target) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, selectedItem.toString());
            }
        }
        return target;
    }

    @Override
    protected String getThumbTooltip(RelatedActionThumbnail relatedActionThumbnail) {
        Pair<Boolean, String> status = getThumbStatusAndTooltip(relatedActionThumbnail);
        return status.right;
    }

    @Override
    protected boolean isThumbHighlight(RelatedActionThumbnail relatedActionThumbnail) {
        return super.isThumbHighlight(relatedActionThumbnail);
    }
    
    /**
     * Supplies the frame's data to related-action handlers by key. Keys not listed here return
     * null.
     */
    @Override
    public Object getDataForRelatedAction(RelatedActionsPanel.RelatedActions action, RelatedDataKey key, boolean forcedCreatedFrame) {
        Object selectedTarget = getCallerFrame().getJComboTarget().getSelectedItem();
        switch (key) {
            // Pool actions that are not forced work on the system behind the selected target.
            // Other actions, and forced ones, get the frame's pool system.
            case SYSTEM: //for some special cases we want to work on the target rather than the pool system
                if (forcedCreatedFrame) {
                    getCallerFrame().getSystem();
                } else if (RelatedActionsPanel.RelatedActions.RESIZE_POOL.equals(action) || RelatedActionsPanel.RelatedActions.ADD_POOL.equals(action)) {
                    return getCallerFrame().getSystemFromTarget();
                }
                return getCallerFrame().getSystem();
            case SOURCE_SYSTEM:
                return getCallerFrame().getSystem();
            case IS_DM:
                return Boolean.FALSE;
            case IS_OLVM:
                return Boolean.TRUE;    
            case TARGET_NAME:
                if (forcedCreatedFrame) {
                    // A forced frame gets a single space, so handlers receive a non-null name even
                    // with nothing selected.
                    return " ";
                }
                // A null name tells handlers that no target is chosen.
                return (Util.isEmpty(selectedTarget) ? null : selectedTarget.toString());
            case POOL_OBJECT:
                return getCallerFrame().getPoolObject();
            default:
                return null;
        }
    }
    
    /**
     * After an action finishes, refreshes the frame and selects the object the action created or
     * changed. Connectivity results change nothing here.
     */
    @Override
    public void relatedActionResultCallback(RelatedActionsPanel.RelatedActions action, Map<RelatedDataKey, Object> resultData) {
        if (!RelatedActionsPanel.RelatedActions.CONNECTIVITY.equals(action)) {
            if (RelatedActionsPanel.RelatedActions.ADD_POOL.equals(action)) {
                // The new pool was created on the target's system, so that system, not the frame's
                // own, is searched for the new object.
                Pair<ObjectsManager.ObjectType, String> newlyCreatedObjectId = getNewlyCreatedObjectId(getCallerFrame().getSystemFromTarget());
                if (newlyCreatedObjectId != null) {
                    getCallerFrame().refreshAndSelect(newlyCreatedObjectId);
                }
            } else if (RelatedActionsPanel.RelatedActions.RESIZE_POOL.equals(action)) {
                // Only a result map holding POOL_ID leads to a reselect. A null map or a missing
                // id leaves the frame untouched.
                Object object = resultData == null ? null : resultData.get(RelatedDataKey.POOL_ID);
                if (resultData != null && object != null) {
                    getCallerFrame().refreshAndSelect(new Pair<>(ObjectsManager.ObjectType.POOL, resultData.get(RelatedDataKey.POOL_ID).toString()));
                }
            } else if (RelatedActionsPanel.RelatedActions.ADD_TARGET.equals(action)) {
                Pair<ObjectsManager.ObjectType, String> newlyCreatedObjectId = getNewlyCreatedObjectId(getCallerFrame().getSystem());
                if (newlyCreatedObjectId != null) {
                    getCallerFrame().refreshAndSelect(newlyCreatedObjectId);
                }
            } else if (RelatedActionsPanel.RelatedActions.RENAME_TARGET.equals(action)) {
                // The renamed target is selected by the new name returned in the result map.
                Object object = resultData == null ? null : resultData.get(RelatedDataKey.TARGET_NAME);
                if (object != null) {
                    getCallerFrame().refreshAndSelect(new Pair<>(ObjectsManager.ObjectType.TARGET, resultData.get(RelatedDataKey.TARGET_NAME).toString()));
                }
            }
        }
    }

}
