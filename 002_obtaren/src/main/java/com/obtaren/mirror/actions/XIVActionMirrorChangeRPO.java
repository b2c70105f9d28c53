/*
 * Opens ChangeMirrorRPO for the selected mirrors and then asks ChangesPoller for a refresh. The
 * action is enabled only when the base checks pass and every selected mirror is async, primary and
 * not under a mirrored consistency group. These checks short-circuit in that order, so the first
 * failure decides which reason id is recorded.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.dialogs.drp.ChangeMirrorRPO;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
* Change mirror RPO action
 *
 */
public class XIVActionMirrorChangeRPO extends XIVMirrorAction {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager
			.getInstance().getMessage(Resource.actions, "CHANGE_RPO");

	public XIVActionMirrorChangeRPO(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionMirrorChangeRPO.class.getName());
		setDeferredEnableCheck(true);
	}

	/**
	 * Change RPO action
	 */
	private void changeRPO() {
		// Get selected replications
		final ArrayList<XIVAbstractObject> selectedMirrors = getSelectedMirrors();
		// Prepare change RPO dialog
		ChangeMirrorRPO changeRPODialog = new ChangeMirrorRPO(selectedMirrors);
		changeRPODialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The refresh request follows setVisible without looking at any dialog result, so it is
		// made whether or not an RPO was changed.
		changeRPODialog.setVisible(true);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		changeRPO();
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}

		List<XIVAbstractObject> theMirrors = getSelectedMirrors();
		return isAllMirrorsAsync(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_ASYNC_CANT_CHANGE_RPO)
				&& isAllMirrorsPrimary(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_PRIMARY_CANT_CHANGE_RPO)
				&& isNoMirrorVolUnderMirroredCG(theMirrors, ActionReasons.ReasonIDs.MIRRORED_VOL_BELONGS_TO_MIRRORED_CG_CANT_CHANGE_RPO);
	}

}
