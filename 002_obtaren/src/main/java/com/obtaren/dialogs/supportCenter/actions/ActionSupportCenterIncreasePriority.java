package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.supportCenter.SupportCenterDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * The Class ActionSupportCenterIncreasePriority.
 */
public class ActionSupportCenterIncreasePriority extends
		AbstractActionSupportCenter {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 12L;

	/** The Constant DISPLAY_NAME. */
	private static final String DISPLAY_NAME = BundleManager.getInstance()
			.getMessage(Resource.actions, "INCREASE_PRIORITY_SUPPORT_CENTER");

	/**
	 * Instantiates a new action support center increase priority.
	 * 
	 * @param element
	 *            the element
	 */
	public ActionSupportCenterIncreasePriority(SupportCenterDialog element) {
		super(DISPLAY_NAME, element,
				ActionSupportCenterIncreasePriority.class.getCanonicalName());

	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// true moves the selected center one step toward higher priority.
		getElement().reorderSupportCenters(true);
		getElement().getChangesAndRefreshTable();
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconMoveUp;
	}

	/**
	 * Checks if is not already highest priority.
	 * 
	 * @return true, if is not already highest priority
	 */
	private boolean isNotAlreadyHighestPriority() {
		// Row 0 holds the highest priority, so it cannot move up.
		if (getElement().getList().getSelectedRow() == 0) {
			setReasonId(ActionReasons.ReasonIDs.SUPPORT_CENTER_HIGHEST_PRIORITY);
			return false;
		}
		return true;
	}

	@Override
	public boolean isEnabled() {
		// The conflict check comes first so its reason takes precedence. The selection checks must
		// pass before getSelectedRow is compared with 0.
		return isNotPriorityConflictExists()
				&& super.isEnabled()
				&& isRowsSelected()
				&& isOneRowSelected()
				&& isNotAlreadyHighestPriority();
	}

}
