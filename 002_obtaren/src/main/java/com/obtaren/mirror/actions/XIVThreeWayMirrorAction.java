/*
 * Base for actions run on three-way mirror rows of a consolidated frame. Its check methods share
 * one pattern: on failure they record a reason ID through setReasonId, usually with the mirror
 * name, and return false. Subclasses can chain them with &&, so the first failing check leaves its
 * reason. It also gathers the systems and volumes behind the selected mirrors for the inherited
 * permission and selection logic.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class XIVThreeWayMirrorAction extends XIVMirrorAppAdminAction{

	private static final long serialVersionUID = 12L;

	public XIVThreeWayMirrorAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID) {
		// Defaults to a non-toolbar action.
		this(displayName, element, actionID, false);
	}

	public XIVThreeWayMirrorAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID,
			boolean isToolbarAction) {
		super(displayName, element, actionID, isToolbarAction);
	}

    @Override
	protected boolean isPermittedForCurrentUser() {
		return isStorageAdminOrXIV() || (isAllowedForAppAdmin() && isAppAdminOrHigher()); // application admins for some actions
	}

	@Override
	public ConsolidatedFrame getElement() {
		// Narrows the element type: the action must be built with a ConsolidatedFrame, or this
		// cast throws ClassCastException.
		return (ConsolidatedFrame) super.getElement();
	}

	@Override
	protected Collection<SystemState> getAllSystemsFromSelectedObjects() {
		// A set, so a system shared by several selected mirrors is listed once; rows that are not
		// ThreeWayMirror and null systems are skipped.
		Set<SystemState> selectedSystems = new HashSet<SystemState>();
		if (getElement() != null) {
			List selectedRowObjects = getElement().getSelectedRowObjects();
			for (Object obj : selectedRowObjects) {
				if (obj instanceof ThreeWayMirror) {
					ThreeWayMirror threeWayMirror = (ThreeWayMirror) obj;
					for (SystemState system : threeWayMirror.getAllSystems()) {
						if (system!=null){
							selectedSystems.add(system);
						}
					}
				}
			}
		}
		// When no mirror contributed a system, falls back to the first system of the user
		// selection; the returned set can still be empty.
		if (selectedSystems.size()==0){
			SystemState firstSystemInUserSelection = getFirstSystemInUserSelection();
			if (firstSystemInUserSelection!=null){
				selectedSystems.add(firstSystemInUserSelection);
			}
		}
		return selectedSystems;
	}
	
	/**
	 * Looks up the Master role system best-effort; the secondary source and destination checks
	 * below do the same for SMaster and Slave, each with its own reason ID.
	 */
	protected boolean isSourceSystemMonitored(ThreeWayMirror threeWayMirror) {
		return isSystemMonitored(threeWayMirror.getSystemBestEffort(ThreeWayMirror.Role.Master), threeWayMirror.getName(), ActionReasons.ReasonIDs.CANT_PROCEED_ON_UNMONITORED_MASTER);
	}
	
	protected boolean isSecondarySourceSystemMonitored(ThreeWayMirror threeWayMirror) {
		return isSystemMonitored(threeWayMirror.getSystemBestEffort(ThreeWayMirror.Role.SMaster), threeWayMirror.getName(), ActionReasons.ReasonIDs.CANT_PROCEED_ON_UNMONITORED_SMASTER);
	}

	protected boolean isDestinationSystemMonitored(ThreeWayMirror threeWayMirror) {
		return isSystemMonitored(threeWayMirror.getSystemBestEffort(ThreeWayMirror.Role.Slave), threeWayMirror.getName(), ActionReasons.ReasonIDs.CANT_PROCEED_ON_UNMONITORED_SLAVE);
	}
	
	protected boolean isSystemMonitored(SystemState systemState, String mirrorName, ActionReasons.ReasonIDs reason) {
		// A missing system is treated the same as a disconnected one, and both record the given
		// reason with the mirror name.
		if ((systemState == null) || (!systemState.isConnected())) {
			setReasonId(reason, mirrorName);
			return false;
		}
		return true;
	}
	
	protected boolean isNotContainsRoleConflictThreeWayMirror(ThreeWayMirror threeWayMirror) {
		// A mirror in role conflict refuses the action and records the 3-way role-conflict reason.
		if (threeWayMirror.isRoleConflict()) {
			setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_ROLE_CONFLICT_3WAY, threeWayMirror.getName());
			return false;
		}
		
		return true;
	}

	@Override
	protected List<XIVAbstractObject> getSelectedMirrorsVolumes() {
		// Reads the table selection and treats every row as a ThreeWayMirror, so the element must
		// be non-null here and the table must hold only such rows.
		List<ThreeWayMirror> theMirrors = getElement().getTable().getSelectedRowObjects();
		List<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>();
		for (ThreeWayMirror threeWayMirror: theMirrors) {
			volumes.addAll(threeWayMirror.getAllVolumes());
		}
		return volumes;
	}
	
}
