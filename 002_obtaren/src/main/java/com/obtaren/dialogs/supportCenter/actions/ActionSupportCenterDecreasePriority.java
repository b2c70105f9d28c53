package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.supportCenter.SupportCenterDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * The Class ActionSupportCenterDecreasePriority.
 */
public class ActionSupportCenterDecreasePriority extends
		AbstractActionSupportCenter {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 12L;

	/** The Constant DISPLAY_NAME. */
	private static final String DISPLAY_NAME = BundleManager.getInstance()
			.getMessage(Resource.actions, "DECREASE_PRIORITY_SUPPORT_CENTER");

	/**
	 * Instantiates a new action support center decrease priority.
	 * 
	 * @param element
	 *            the element
	 */
	public ActionSupportCenterDecreasePriority(SupportCenterDialog element) {
		super(DISPLAY_NAME, element,
				ActionSupportCenterDecreasePriority.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// false moves the selected center one step toward lower priority.
		getElement().reorderSupportCenters(false);
		getElement().getChangesAndRefreshTable();
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconMoveDown;
	}

	/**
	 * Checks if is not already lowest priority.
	 * 
	 * @return true, if is not already lowest priority
	 */
	private boolean isNotAlreadyLowestPriority() {
		// Rows run from highest priority at row 0 to lowest at the last row. For example, with 3
		// rows, row 2 cannot move down.
		if (getElement().getList().getSelectedRow() == getElement().getXModel()
				.getRowCount() - 1) {
			setReasonId(ActionReasons.ReasonIDs.SUPPORT_CENTER_LOWEST_PRIORITY);
			return false;
		}
		return true;
	}

	@Override
	public boolean isEnabled() {
		// Order matters. The conflict reason takes precedence, and the selection checks run before
		// getSelectedRow is read. With no single selected row, the row index is never compared.
		return isNotPriorityConflictExists() && super.isEnabled()
				&& isRowsSelected() && isOneRowSelected()
				&& isNotAlreadyLowestPriority();
	}

}
