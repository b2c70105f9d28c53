/*
 * Drives the related actions shown beside the data migration dialog, offering add target, add
 * pool, resize pool and connectivity. Each thumbnail's visibility, enabled state, tooltip and
 * highlight are worked out from the dialog's target and pool combos, the user's authorization and
 * the dialog's last validity check result. Data handed to an action comes from the same combos,
 * and when an add or resize action reports back, the dialog is refreshed and the new or resized
 * object is selected.
 */
package com.obtaren.windows.relatedActions.callersImpl;

import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.drp.CreateDataMigration;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.windows.relatedActions.RelatedActionMediator.RelatedDataKey;
import com.obtaren.windows.relatedActions.RelatedActionThumbnail;
import com.obtaren.windows.relatedActions.RelatedActionsPanel.RelatedActions;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.util.Map;

import org.apache.log4j.Logger;

public class DMRelatedActionsCaller extends DefaultRelatedActionsCaller {
	private static final Logger log = Logger.getLogger(DMRelatedActionsCaller.class);

	public DMRelatedActionsCaller(XIVInternalFrame callerFrame) {
		super(callerFrame);
	}

	@Override
	protected RelatedActions[] getCallerRelatedActions() {
		return new RelatedActions[] { RelatedActions.ADD_TARGET, RelatedActions.ADD_POOL, RelatedActions.RESIZE_POOL,
		        RelatedActions.CONNECTIVITY };
	}

	/**
	 * Narrowing cast: this caller must be built with a CreateDataMigration frame, or every
	 * overridden method fails here.
	 */
	@Override
	protected CreateDataMigration getCallerFrame() {
		return (CreateDataMigration) super.getCallerFrame();
	}

	/**
	 * Authorization is checked first, so an unauthorized action is hidden whatever the combos
	 * hold. CONNECTIVITY shows only when a real target is selected, ADD_POOL only while the pool
	 * combo is visible, RESIZE_POOL also needs a selected pool, and ADD_TARGET shows whenever it
	 * is authorized.
	 */
	@Override
	protected boolean isThumbVisible(RelatedActionThumbnail relatedActionThumbnail) {
		RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
		CreateDataMigration callerFrame = getCallerFrame();
		boolean visible = true;

		if (!callerFrame.isCurrentUserAuthorized(relatedAction)) {
			return false;
		}

		if (RelatedActions.CONNECTIVITY.equals(relatedAction)) {
			visible = checkTargetStatus() == null;
		} else if (RelatedActions.ADD_POOL.equals(relatedAction)) {
			visible = getCallerFrame().getJComboPool().isVisible();
		} else if (RelatedActions.RESIZE_POOL.equals(relatedAction)) {
			visible = getCallerFrame().getJComboPool().isVisible() && callerFrame.getPoolObject() != null;
		}
		return visible;
	}

	@Override
	protected boolean isThumbEnabled(RelatedActionThumbnail relatedActionThumbnail) {
		// Uses the same helper as getThumbTooltip, so the enabled state and the tooltip always
		// agree on the reason.
		Pair<Boolean, String> status = getThumbStatusAndTooltip(relatedActionThumbnail);
		return status.left;
	}

	/**
	 * A non-null local tooltip is a blocking reason: it disables the thumbnail and replaces the
	 * default tooltip. For example, RESIZE_POOL with no pool gives NO_POOL_SELECTED and false;
	 * with no reason, the enabled state and tooltip come from the superclass.
	 */
	private Pair<Boolean, String> getThumbStatusAndTooltip(RelatedActionThumbnail relatedActionThumbnail) {
		RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
		String tooltip = null;
		if (RelatedActions.CONNECTIVITY.equals(relatedAction)) {
			tooltip = checkTargetStatus();
		} else if (RelatedActions.RESIZE_POOL.equals(relatedAction)) {
			if (getCallerFrame().getPoolObject() == null) {
				tooltip = XIVProperties.getInstance().getTooltipProperty("NO_POOL_SELECTED");
			}
		}
		boolean isEnabled = tooltip == null;
		// Raw Pair: left holds the enabled flag, right holds the tooltip text.
		return new Pair(isEnabled && super.isThumbEnabled(relatedActionThumbnail), tooltip == null ? super.getThumbTooltip(relatedActionThumbnail)
		        : tooltip);
	}

	/**
	 * Returns null when a real target is selected. An empty combo, or the entry whose "key="
	 * metadata is ADD_TARGET, counts as no target and yields the MC_TARGET_IS_EMPTY tooltip.
	 */
	private String checkTargetStatus() {
		XIVListString selectedItem = (XIVListString) getCallerFrame().getJComboTarget().getSelectedItem();
		if (selectedItem != null && !RelatedActions.ADD_TARGET.equals(selectedItem.getMetaData("key="))) {
			return null; // when selected, no issues with the item.
		}
		return XIVProperties.getInstance().getTooltipProperty("MC_TARGET_IS_EMPTY");
	}

	@Override
	protected String getThumbTitle(RelatedActionThumbnail relatedActionThumbnail) {
		RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();

		if (RelatedActions.ADD_TARGET.equals(relatedAction)) { // special title for data migration
			return BundleManager.getInstance().getMessage(Resource.buttons, "TOOLBAR_ADD_DATA_MIGRATION_TARGET");
		}
		return super.getThumbTitle(relatedActionThumbnail);
	}

	@Override
	protected String getThumbTooltip(RelatedActionThumbnail relatedActionThumbnail) {
		Pair<Boolean, String> status = getThumbStatusAndTooltip(relatedActionThumbnail);
		return status.right;
	}

	/**
	 * A finished validity check takes priority: only the actions it lists are highlighted. Before
	 * that, highlighting follows focus, so a focused target combo lights ADD_TARGET and
	 * CONNECTIVITY, and a focused pool combo lights both pool actions.
	 */
	@Override
	protected boolean isThumbHighlight(RelatedActionThumbnail relatedActionThumbnail) {
		RelatedActions relatedAction = relatedActionThumbnail.getRelatedAction();
		ValidityCheckResult lastValidityCheckResult = getCallerFrame().getLastValidityCheckResult();
		if (lastValidityCheckResult != null && !lastValidityCheckResult.isInitializing()) { // may be null in case the check has not been
			                                                                                // invoked yet
			return ViewUtils.contains(lastValidityCheckResult.getAppropriateRelatedAction(), relatedAction);
		}
		CreateDataMigration callerFrame = getCallerFrame();
		if (RelatedActions.ADD_TARGET.equals(relatedAction)) {
			return callerFrame.getJComboTarget().isFocusOwner();
		} else if (RelatedActions.CONNECTIVITY.equals(relatedActionThumbnail.getRelatedAction())) {
			return callerFrame.getJComboTarget().isFocusOwner();
		} else if (RelatedActions.ADD_POOL.equals(relatedAction) || RelatedActions.RESIZE_POOL.equals(relatedAction)) {
			return callerFrame.getJComboPool().isFocusOwner();
		}
		return super.isThumbHighlight(relatedActionThumbnail);
	}

	/**
	 * SYSTEM and SOURCE_SYSTEM both map to the dialog's system, and IS_DM is always TRUE. When
	 * forcedCreatedFrame is set, TARGET_NAME gives a single space instead of the selection. Keys
	 * not handled here give null.
	 */
	@Override
	public Object getDataForRelatedAction(RelatedActions action, RelatedDataKey key, boolean forcedCreatedFrame) {
		Object selectedTarget = getCallerFrame().getJComboTarget().getSelectedItem();
		switch (key) {
		case SYSTEM:
		case SOURCE_SYSTEM:
			return getCallerFrame().getSystem();
		case IS_DM:
			return Boolean.TRUE;
		case TARGET_NAME:
			if (forcedCreatedFrame) {
				return " ";
			}
			if (Util.isEmpty(selectedTarget)) {
				return null;
			}
			return selectedTarget.toString();
		case POOL_OBJECT:
			return getCallerFrame().getPoolObject();
		}
		return null;
	}

	@Override
	public void relatedActionResultCallback(RelatedActions action, Map<RelatedDataKey, Object> resultData) {
		if (RelatedActions.CONNECTIVITY.equals(action)) {
			// no need for handling here
		} else if (RelatedActions.ADD_POOL.equals(action) || RelatedActions.ADD_TARGET.equals(action)) {
			Pair<ObjectType, String> newlyCreatedObjectId = getNewlyCreatedObjectId(getCallerFrame().getSystem());
			if (newlyCreatedObjectId != null) {
				getCallerFrame().refreshAndSelect(newlyCreatedObjectId);
			}
		} else if (RelatedActions.RESIZE_POOL.equals(action)) {

			// pool was resized so refresh and select the resized pool.

			Object object = resultData == null ? null : resultData.get(RelatedDataKey.POOL_ID);
			if (object != null) {
				getCallerFrame().refreshAndSelect(new Pair(ObjectType.POOL, resultData.get(RelatedDataKey.POOL_ID).toString()));
			}
		}
	}
}
