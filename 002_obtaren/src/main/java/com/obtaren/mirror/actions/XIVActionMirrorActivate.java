/*
 * Activates the selected mirrors from a table frame. The constructor defers the enable check,
 * marks the action permanent and allows it for app admins in advanced mode. isEnabled chains the
 * base checks with mirror-state checks and stops at the first failure, handing most checks their
 * own reason id. doActionPerformed activates either several mirrors in one batch or a single one.
 * It asks ChangesPoller for a refresh only when a single activation returns true.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.mirror.MirrorUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class XIVActionMirrorActivate extends XIVMirrorAction {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager
			.getInstance().getMessage(Resource.actions, "MIRROR_ACTIVATE");

	/**
	 * @param element
	 */
	public XIVActionMirrorActivate(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionMirrorActivate.class.getName());
		setDeferredEnableCheck(true);
		setPermanent(true);
		setAllowedForAppadminInAdvancedMode(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList<XIVAbstractObject> selectedRowObjects = getSelectedMirrors();
		// get(0) requires at least one selected mirror. When more than one is selected,
		// MirrorUtils handles them as a batch.
		if (selectedRowObjects.size() > 1) {
			MirrorUtils.activateMultipleMirrors(selectedRowObjects, getElement(), true, getElement());
		} else if (MirrorUtils.activateMirror((Mirror)selectedRowObjects.get(0), getElement(), true)) {
			ChangesPoller.getInstance().notifyChangesGetNeeded();
		}
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		List<XIVAbstractObject> theMirrors = getSelectedMirrors();
		// Order matters: the first failing check decides the reason. The role-conflict test looks
		// at getSelectedCoupledMirrors rather than at theMirrors.
		return isNoMirrorVolUnderMirroredCG(theMirrors, ActionReasons.ReasonIDs.MIRRORED_VOL_BELONGS_TO_MIRRORED_CG_CANT_ACTIVATE)
		    && isAtLeastOneMirrorInactive(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_ACTIVE_CANT_ACTIVATE)
				&& isAllMirrorsPrimary(theMirrors, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_PRIMARY_CANT_ACTIVATE)
				&& isMirrorValidForActivation(theMirrors, ActionReasons.ReasonIDs.SECOND_MIRROR_ON_VOLUME_CANNOT_BE_ACTIVATED)
				&& isNotAllMirrorsInRoleConflict(getSelectedCoupledMirrors().toArray
						(new XIVAbstractObject[theMirrors.size()])) && isNotContainsStandByMirrors(theMirrors,
								ActionReasons.ReasonIDs.NOT_PERMITED_FOR_STANDBY_MIRROR);
	}
	
	/**
	 * This method tests if for each mirror, there is no other mirror with the same target+volume
	 * that is active
	 * @param mirrors
	 * @param reason
	 * @return
	 */
	public boolean isMirrorValidForActivation(List<XIVAbstractObject> mirrors, ActionReasons.ReasonIDs reason) {
		// For each mirror outside an XMirror, MirrorUtils.getMirrorNotToTarget looks up a second
		// mirror on the same volume, given this mirror's target name and the opposite sync type.
		// The action is refused only if that second mirror exists and is active. A missing or
		// inactive second mirror lets the loop continue.
		for (XIVAbstractObject xivObj : mirrors) {
			Mirror firstMirror = (Mirror) xivObj;
			// Mirrors that are part of an XMirror are not checked
			if (firstMirror.isPartOfXMirror()) {
				continue;
			}
			Volume volume = MirrorUtils.getVolumeFromMirror(firstMirror);
			Mirror secondMirror = MirrorUtils.getMirrorNotToTarget(volume, 
					firstMirror.getTargetName(), firstMirror.getSyncType().getOppositType());
			if (secondMirror == null) {
				continue;
			}
			if (secondMirror.isActive()) {
				setReasonId(reason);
				return false;
			}
		}
		return true;
	}

}
