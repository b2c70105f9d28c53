/*
 * Deactivates the selected mirrors, either singly or as a batch. isEnabled requires the base
 * checks and then, in order, no volume under a mirrored CG, at least one active mirror, every
 * mirror primary and none mandatory, recording the reason of the first failure.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.mirror.MirrorUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Mirror - Deactivate
 */
public class XIVActionMirrorDeactivate extends XIVMirrorAction {

	private static final long serialVersionUID = 12L;
	
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "MIRROR_DEACTIVATE");

	public XIVActionMirrorDeactivate(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionMirrorDeactivate.class.getName());
		setDeferredEnableCheck(true);
		setAllowedForAppadminInAdvancedMode(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {		
		ArrayList<XIVAbstractObject> selectedRowObjects = getSelectedMirrors();
		// Both branches call the activation routines with false. The single-mirror path asks the
		// poller for changes only when activateMirror returns true, while the batch path passes
		// the element twice and does not call the poller here.
		if (selectedRowObjects.size() > 1) {
			MirrorUtils.activateMultipleMirrors(selectedRowObjects, getElement(), false, getElement());
		} else {
			Mirror mirror = (Mirror) selectedRowObjects.get(0);
			if (MirrorUtils.activateMirror(mirror, getElement(), false))
				ChangesPoller.getInstance().notifyChangesGetNeeded();
		}
	}
	
	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}

		final List<XIVAbstractObject> theMirrors = getSelectedMirrors();
		// At least one active mirror is enough, unlike the all-primary rule, so a mix of active
		// and inactive mirrors can still be deactivated.
		return isNoMirrorVolUnderMirroredCG(theMirrors,
				ActionReasons.ReasonIDs.MIRRORED_VOL_BELONGS_TO_MIRRORED_CG_CANT_DEACTIVATE)
				&& isAtLeastOneMirrorActive(theMirrors,
						ActionReasons.ReasonIDs.SOME_MIRRORS_INACTIVE_CANT_DEACTIVATE)
				&& isAllMirrorsPrimary(theMirrors,
						ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_PRIMARY_CANT_DEACTIVATE)
				&& isAllMirrorsNotMandatory(theMirrors);
	}
}
