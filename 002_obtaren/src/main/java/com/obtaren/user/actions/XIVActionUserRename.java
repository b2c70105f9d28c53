/*
 * Renames the single selected user through UserUtils.renameUser, passing the frame along. The
 * action is enabled only for one selected row whose owning system allows storage-admin actions,
 * and NOT_PERMITED is recorded otherwise.
 */
package com.obtaren.user.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.User;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;

public class XIVActionUserRename extends XIVUserAction {

	private static final long serialVersionUID = 1L;

	private final static String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "RENAME");
	
	private final static String ACTION_ID = "UserRename";

	public XIVActionUserRename(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME,  element, ACTION_ID);
		setPermanent(true);
	}

	public void doActionPerformed(final ActionEvent evt) {
	    UserUtils.renameUser((User)getElement().getTable().getSelectedRowObject(), getElement());
	}

	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected() && operationPermited();
	}
	
	private boolean operationPermited() {
		// Reached only after isOneRowSelected passes, so there is one row to cast to User; the
		// permission comes from the system that owns that user.
		if (!UserCategories.allowActionsForStorageAdmin(((User)getElement().getSelectedRowObject()).getOwnerSystemState())) {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		return true;
	}
}
