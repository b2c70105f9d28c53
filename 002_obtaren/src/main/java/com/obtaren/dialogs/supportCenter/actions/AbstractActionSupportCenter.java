package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.supportCenter.SupportCenterDialog;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

/**
 * The Class AbstractActionSupportCenter.
 */
public abstract class AbstractActionSupportCenter extends
		XIVListsDialogXModelAction {

	/**
	 * Instantiates a new abstract action support center.
	 * 
	 * @param displayName
	 *            the display name
	 * @param element
	 *            the element
	 * @param actionID
	 *            the action id
	 */
	public AbstractActionSupportCenter(String displayName,
			SupportCenterDialog element, String actionID) {
		super(displayName, element, actionID);

	}

	/**
	 * Checks if is not priority conflict exists.
	 * 
	 * @return the boolean
	 */
	protected boolean isNotPriorityConflictExists() {
		// Records the reason id before returning false so the disabled action can report why. The
		// priority actions call this first, so a conflict reason wins over any later check.
		if (getElement().isPriorityConflictExists()) {
			setReasonId(ActionReasons.ReasonIDs.SUPPORT_CENTER_PRIORITY_CONFLICT);
			return false;
		}
		return true;
	}

	/**
	 * The && binds tighter than ||, so tech users pass without the feature check. Storage admins
	 * pass only when the selected system supports the feature.
	 */
	@Override
	public boolean isEnabled() {
		// storage admins need the admin support center permission feature
		return super.isEnabled()
				&& (isTech() || isStorageAdmin()
						&& FeatureSupport.Feature.AdminSupportCenterPermission
								.isSupported(getSystemFromSelectedObject()));
	}

	@Override
	public SupportCenterDialog getElement() {
		return (SupportCenterDialog) super.getElement();
	}

}
