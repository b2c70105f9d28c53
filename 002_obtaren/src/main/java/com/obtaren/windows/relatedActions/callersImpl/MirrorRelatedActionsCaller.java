/*
 * Drives the related-action thumbnails of the create-mirror frame from the frame's current
 * selections. The target combo, the secondary pool, the primary consistency-group flag and the
 * last validity check decide each thumb's visibility, highlight, enabled state and tooltip.
 * getThumbStatusAndTooltip works out enabled state and tooltip together, using checkTargetStatus,
 * which returns a reason message or null. getDataForRelatedAction answers the data keys a launched
 * action asks for. relatedActionResultCallback then refreshes the frame and selects the created or
 * changed object.
 */
package com.obtaren.windows.relatedActions.callersImpl;

import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.Target;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.drp.CreateMirror;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.relatedActions.RelatedActionMediator.RelatedDataKey;
import com.obtaren.windows.relatedActions.RelatedActionThumbnail;
import com.obtaren.windows.relatedActions.RelatedActionsPanel.RelatedActions;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.util.Map;

import org.apache.log4j.Logger;

public class MirrorRelatedActionsCaller extends DefaultRelatedActionsCaller {
	private static final Logger log = Logger.getLogger(MirrorRelatedActionsCaller.class);

	public MirrorRelatedActionsCaller(XIVInternalFrame callerFrame) {
		super(callerFrame);
	}

	@Override
	protected RelatedActions[] getCallerRelatedActions() {
		// The array order is the thumbnail order; ADD_TARGET, RENAME_TARGET and CONNECTIVITY keep
		// the handler's own title.
		return new RelatedActions[] { RelatedActions.ADD_TARGET, RelatedActions.ADD_POOL, RelatedActions.RESIZE_POOL, RelatedActions.RESIZE_VOLUME, RelatedActions.CREATE_CG, RelatedActions.RENAME_TARGET, RelatedActions.CONNECTIVITY };
	}

	@Override
	protected CreateMirror getCallerFrame() {
		// The frame passed to the constructor must be a CreateMirror; any other frame fails this
		// cast on first use.
		return (CreateMirror) super.getCallerFrame();
	}

	@Override
	protected String getThumbTitle(RelatedActionThumbnail relatedActionThumbnail) {
		RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
		// Pool, consistency-group and volume actions get target-specific label keys; the rest fall
		// back to the handler title.
		if (RelatedActions.ADD_POOL.equals(relatedAction)) {
			return BundleManager.getInstance().getMessage(Resource.labels, "ADD_TARGET_POOL");
		} else if (RelatedActions.RESIZE_POOL.equals(relatedAction)) {
			return BundleManager.getInstance().getMessage(Resource.labels, "RESIZE_TARGET_POOL");
		} else if (RelatedActions.CREATE_CG.equals(relatedAction)) {
			return BundleManager.getInstance().getMessage(Resource.labels, "ADD_TARGET_CG");
		} else if (RelatedActions.RESIZE_VOLUME.equals(relatedAction)) {
			return BundleManager.getInstance().getMessage(Resource.labels, "RESIZE_TARGET_VOL");
		} else {
			return super.getThumbTitle(relatedActionThumbnail);
		}
	}

	@Override
	protected boolean isThumbVisible(RelatedActionThumbnail relatedActionThumbnail) {
		RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
		CreateMirror callerFrame = getCallerFrame();
		boolean visible = true;

		// Authorization is checked first, so an unauthorized action is hidden whatever the other
		// conditions are.
		if (!callerFrame.isCurrentUserAuthorized(relatedAction)) {
			visible = false;
		} else if (RelatedActions.ADD_POOL.equals(relatedAction)) {
			// ADD_POOL shows when the create-secondary checkbox is selected or the primary is a
			// consistency group.
			visible = getCallerFrame().getJCheckCreateSecondary().isSelected();
			visible = visible || callerFrame.isSelectedPrimaryCG();
		} else if (RelatedActions.RESIZE_POOL.equals(relatedAction)) {
			visible = callerFrame.getSecondaryPoolObject() != null;
		} else if (RelatedActions.RESIZE_VOLUME.equals(relatedAction)) {
			// RESIZE_VOLUME stays hidden unless a finished validity check lists it among its
			// appropriate actions.
			visible = false;
			ValidityCheckResult lastValidityCheckResult = getCallerFrame().getLastValidityCheckResult();
			if (lastValidityCheckResult != null && !lastValidityCheckResult.isInitializing()) {
				visible = ViewUtils.contains(lastValidityCheckResult.getAppropriateRelatedAction(), relatedAction);
			}
		} else if (RelatedActions.CREATE_CG.equals(relatedAction)) {
			// CG selected
			visible = callerFrame.isSelectedPrimaryCG();
		} else if (RelatedActions.RENAME_TARGET.equals(relatedAction)) {
			// RENAME_TARGET shows only when the connected-target check yields exactly the mismatch
			// message. That is the case where the selected target has no system, but its fault
			// points to a system the manager knows.
			String checkTargetStatus = checkTargetStatus(true);
			String renameNeededMsg = XIVProperties.getInstance().getTooltipProperty("TARGET_SYSTEM_NOT_MATCHING_MONITORED_TARGET");
			visible = renameNeededMsg.equals(checkTargetStatus);
		}
		return visible;
	}
	
	@Override
	protected boolean isThumbEnabled(RelatedActionThumbnail relatedActionThumbnail) {
		Pair<Boolean, String> status = getThumbStatusAndTooltip(relatedActionThumbnail);
		// Enabled state and tooltip each call getThumbStatusAndTooltip, so the checks run twice
		// per thumb on each refresh.
		return status.left;
	}

	private Pair<Boolean, String> getThumbStatusAndTooltip(RelatedActionThumbnail relatedActionThumbnail) {
		RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
		CreateMirror callerFrame = getCallerFrame();
		String tooltip = null;
		// An unmonitored source system overrides every per-action reason. ADD_TARGET and
		// RENAME_TARGET have no check of their own, so otherwise they depend only on their
		// handler. CONNECTIVITY passes false and so only needs a target to be selected.
		if (!callerFrame.getSystem().isMonitored()) {
			tooltip = XIVProperties.getInstance().getTooltipProperty("MIRRORING_SOURCE_SYSTEM_NOT_MONITORED");
		} else if (RelatedActions.CONNECTIVITY.equals(relatedAction)) {
			tooltip = checkTargetStatus(false);
		} else if (RelatedActions.ADD_POOL.equals(relatedAction)) {
			tooltip = checkTargetStatus(true);
		} else if (RelatedActions.RESIZE_POOL.equals(relatedAction)) {
			tooltip = checkTargetStatus(true);
			if (tooltip == null && callerFrame.getSecondaryPoolObject() == null) {
				tooltip = XIVProperties.getInstance().getTooltipProperty("NO_TARGET_POOL_SELECTED");
			}
		} else if (RelatedActions.RESIZE_VOLUME.equals(relatedAction)) {
			tooltip = checkTargetStatus(true);
		} else if (RelatedActions.CREATE_CG.equals(relatedAction)) {
			tooltip = checkTargetStatus(true);
		}

		// Enabled needs both no reason and an enabled handler. The tooltip is the reason if there
		// is one, else the handler tooltip. For example, RESIZE_POOL with a connected target but
		// no secondary pool gives (false, the no-target-pool message).
		boolean isEnabled = (tooltip == null);
		return new Pair<Boolean, String>(isEnabled && super.isThumbEnabled(relatedActionThumbnail), (tooltip == null ? super.getThumbTooltip(relatedActionThumbnail) : tooltip));
	}

	private String checkTargetStatus(boolean checkConnected) {
		XIVListString selectedItem = (XIVListString) getCallerFrame().getJComboTarget().getSelectedItem();
		// No selection, or the item whose key metadata is ADD_TARGET, counts as no target chosen.
		if (selectedItem == null || RelatedActions.ADD_TARGET.equals(selectedItem.getMetaData("key="))) {
			return XIVProperties.getInstance().getTooltipProperty("MC_TARGET_IS_EMPTY");
		}

		SystemState targetSystem = getSystemFromTarget();

		// With checkConnected false, any real selection returns null here.
		if (checkConnected && (targetSystem == null || !targetSystem.isConnected())) {
			if (targetSystem == null) {
				// When no system matches the target, the single fault of the selected target is
				// examined. If it is not the faulty-but-ports-match case and its matched system id
				// is one the manager knows, the mismatch message replaces the generic one.
				TargetFault singleTargetFault = ConnectivityStage.getSingleTargetFault(getSelectedTarget());
				if (singleTargetFault != null && !MirrorUtils.isTargetIsFaultyButPortsMatches(singleTargetFault)) {
					String matchedSystemId = singleTargetFault.getMatchedSystemId();
					if (SystemsManager.getInstance().getSystemById(matchedSystemId) != null) {
						return XIVProperties.getInstance().getTooltipProperty("TARGET_SYSTEM_NOT_MATCHING_MONITORED_TARGET");
					}
				}
			}
			return XIVProperties.getInstance().getTooltipProperty("TARGET_SYSTEM_NOT_MONITORED_OR_DISCONNECTED");
		}
		return null;
	}
	
	@Override
	protected String getThumbTooltip(RelatedActionThumbnail relatedActionThumbnail) {
		Pair<Boolean, String> status = getThumbStatusAndTooltip(relatedActionThumbnail);
		return status.right;
	}

	protected SystemState getSystemFromTarget() {
		return getCallerFrame().getSystemFromTarget();
	}

	/**
	 * Resolves the combo text as a target name on the source system; null when there is no source
	 * system or no selection.
	 */
	protected Target getSelectedTarget() {
		Target target = null;
		SystemState system = getCallerFrame().getSystem();
		if (system != null) {
			XIVListString selectedItem = ((XIVListString) getCallerFrame().getJComboTarget().getSelectedItem());
			if (selectedItem != null) {
				target = (Target) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, selectedItem.toString());
			}
		}
		return target;
	}

	@Override
	protected boolean isThumbHighlight(RelatedActionThumbnail relatedActionThumbnail) {
		RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
		ValidityCheckResult lastValidityCheckResult = getCallerFrame().getLastValidityCheckResult();
		// A finished validity check decides alone: only the actions it recommends are highlighted.
		// Without one, highlight follows which combo has focus, and actions not handled here fall
		// back to the handler.
		if (lastValidityCheckResult != null && !lastValidityCheckResult.isInitializing()) {
			return ViewUtils.contains(lastValidityCheckResult.getAppropriateRelatedAction(), relatedAction);
		} else {
			CreateMirror callerFrame = getCallerFrame();
			if (RelatedActions.ADD_TARGET.equals(relatedAction)) {
				return callerFrame.getJComboTarget().isFocusOwner();
			} else if (RelatedActions.CONNECTIVITY.equals(relatedActionThumbnail.getRelatedAction())) {
				return callerFrame.getJComboTarget().isFocusOwner();
			} else if (RelatedActions.CREATE_CG.equals(relatedAction)) {
				return callerFrame.isSelectedPrimaryCG() && ((callerFrame.getJComboSecondaryName().isFocusOwner() || callerFrame.getJComboPrimary().isFocusOwner()));
			} else if (RelatedActions.ADD_POOL.equals(relatedAction)) {
				return callerFrame.getJComboSecondaryPool().isFocusOwner();
			} else {
				return super.isThumbHighlight(relatedActionThumbnail);
			}
		}
	}

	@Override
	// called per each related action that needs the data<br>
	// use the switch based on data.getDataKey for the needed specific data<br>
	// return null if you don't know how to answer the request
	public Object getDataForRelatedAction(final RelatedActions action, RelatedDataKey dataKey, boolean forcedCreatedFrame) {
		Object selectedTarget = getCallerFrame().getJComboTarget().getSelectedItem();
		switch (dataKey) {
		// RESIZE_POOL, ADD_POOL and CREATE_CG get the target system unless forcedCreatedFrame is
		// set; in every other case SYSTEM answers with the frame's source system.
		case SYSTEM:
			if (forcedCreatedFrame) { // means in case of creation of related action - the frame will be destroyed - so use this for data that is in panels and is anyway needed
				 getCallerFrame().getSystem();
			} else if (RelatedActions.RESIZE_POOL.equals(action) || RelatedActions.ADD_POOL.equals(action) || RelatedActions.CREATE_CG.equals(action)) {
				return getSystemFromTarget();
			}
			return getCallerFrame().getSystem();
		case SOURCE_SYSTEM:
			return getCallerFrame().getSystem();
		case IS_DM:
			return false;
		case TARGET_NAME:
			// A forced-created frame gets a single space; otherwise the selected item's text, or
			// null when nothing usable is selected.
			if (forcedCreatedFrame) {
				return " ";
			} else {
				if (Util.isEmpty(selectedTarget)) {
					return null;
				} else {
					return selectedTarget.toString();
				}
			}
		case POOL_OBJECT:
			return getCallerFrame().getSecondaryPoolObject();
		case REMOTE_VOLUME_OBJECT:
			return getCallerFrame().getSecondaryVolumeObject();
		case LOCAL_VOLUME_OBJECT:
			return getCallerFrame().getPrimaryVolumeObject();
		default:
			return null;
		}	
	}

	@Override
	public void relatedActionResultCallback(RelatedActions action, Map<RelatedDataKey, Object> resultData) {
		if (RelatedActions.CONNECTIVITY.equals(action)) {
			// do nothing
		} else if (RelatedActions.ADD_POOL.equals(action) || RelatedActions.CREATE_CG.equals(action)) {
			// New pool or consistency-group ids are read from the target system, new target ids
			// from the source system; getNewlyCreatedObjectId consumes what it reads.
			Pair<ObjectType, String> newlyCreatedPoolId = getNewlyCreatedObjectId(getSystemFromTarget());
			if (newlyCreatedPoolId != null) {
				getCallerFrame().refreshAndSelect(newlyCreatedPoolId);
			}
		} else if (RelatedActions.RESIZE_POOL.equals(action)) {
			// These branches rely on ids the action put into resultData; a null map or a missing
			// key leaves the frame unchanged.
			Object object = resultData == null ? null : resultData.get(RelatedDataKey.POOL_ID);
			if (object != null) {
				getCallerFrame().refreshAndSelect(new Pair<>(ObjectsManager.ObjectType.POOL, resultData.get(RelatedDataKey.POOL_ID).toString()));
			}
		} else if (RelatedActions.RESIZE_VOLUME.equals(action)) {
			Object object = resultData == null ? null : resultData.get(RelatedDataKey.VOLUME_ID);
			if (object != null) {
				getCallerFrame().refreshAndSelect(new Pair<>(ObjectsManager.ObjectType.VOLUME, resultData.get(RelatedDataKey.VOLUME_ID).toString()));
			}
		} else if (RelatedActions.ADD_TARGET.equals(action)) {
			Pair<ObjectType, String> newlyCreatedObjectId = getNewlyCreatedObjectId(getCallerFrame().getSystem());
			if (newlyCreatedObjectId != null) {
				getCallerFrame().refreshAndSelect(newlyCreatedObjectId);
			}
		} else if (RelatedActions.RENAME_TARGET.equals(action)) {
			Object object = resultData == null ? null : resultData.get(RelatedDataKey.TARGET_NAME);
			if (object != null) {
				// The renamed target is selected by its new name from resultData.
				getCallerFrame().refreshAndSelect(new Pair<>(ObjectsManager.ObjectType.TARGET, resultData.get(RelatedDataKey.TARGET_NAME).toString()));
			}
		}
	}
	
	/**
	 * Returns null when a system group may be added, otherwise the reason message. An automatic
	 * view refuses first. Then a view whose total count is at or above MAX_SYSTEMS_PER_SCREEN is
	 * full, so a count equal to the maximum already gets the too-many message.
	 */
	public static String checkCanAddSystemGroup() {
		if (XIVSystems.getInstance().getCurrentView().isAutomaticView()) {
			return XIVProperties.getInstance().getTooltipProperty(ReasonIDs.CANT_ADD_GROUP_IN_AUTOMATIC_VIEW.name(), XIVSystems.getInstance().getCurrentView().getDisplayName());
		}
		int totalCount = XIVSystems.getInstance().getCurrentView().getTotalCount();
		if (totalCount >= XIVSystems.MAX_SYSTEMS_PER_SCREEN) {
			return XIVProperties.getInstance().getTooltipProperty(ReasonIDs.ELEMENTS_TOO_MANY.name(), Integer.toString(XIVSystems.MAX_SYSTEMS_PER_SCREEN));
		}
		return null;
	}
}
