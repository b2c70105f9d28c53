/*
 * Offers target creation for a system and decides when that is allowed. isEnabled follows one of
 * two paths. With no element set, it checks the user's selection of connected systems for role,
 * connection state, maintenance mode and the target limit. With an element set, it asks the
 * connectivity stage whether that element can take a target. Each failed check stores a reason id
 * through setReasonId before it returns false. doActionPerformed passes the element and both flags
 * to ConnectivityStage.createTarget.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Util;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class XIVActionCreateTargetDialog extends XIVAction<SystemState> {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(XIVActionCreateTargetDialog.class);

	public static final String ACTION_ID = "CreateTarget";
	public static final String ACTION_NAME = Constants.TOOLBAR_CREATE_TARGET;
	private boolean doSymmetrical = false;
	private boolean isDM = false;
	
	public XIVActionCreateTargetDialog(SystemState system, boolean isDM) {
		// The symmetrical flag is the inverse of isDM, so a data migration target is created
		// one-sided and any other target symmetrically.
		this(ACTION_NAME, system, !isDM, isDM);
	}
	
	public XIVActionCreateTargetDialog(String displayName, SystemState system, boolean doSymmetrical, boolean isDM) {
		super(displayName, system, ACTION_ID);
		this.doSymmetrical = doSymmetrical;
		this.isDM = isDM;
	}

	@Override
	public boolean isEnabled() {
		// This runs before either path, so a user who is not a global domain admin is refused
		// whether or not an element is set.
		if (!isAnyGlobalDomainAdmin()) return false;

		if (getElement()==null) {
			// These helper checks run left to right and stop at the first failure, so the reason
			// id left behind belongs to the check that failed.
			if (testDisconnectedStateWithCache() && super.isEnabled() && testNotSecAdmin() && isNotTech()) {
				Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
				// This returns false without setting a reason here, so any reason comes from
				// XIVMassConfigAction, which receives this action.
				if (!(XIVMassConfigAction.isAnyGlobalDomainUser(selectedConnectedSystems, this)))
					return false;
				// One selected system gets the single-system reason and a larger selection gets
				// the all-systems reason.
				if (isAllSystemsInMaintenanceMode(selectedConnectedSystems)){
					// maintenance Mode check				
					setReasonId(selectedConnectedSystems.size()==1 ? ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE : ActionReasons.ReasonIDs.ALL_SYSTEMS_IN_MAINTENANCE);
					return false;
				}
				else if (MirrorUtils.isMaxTargetsReachedOnAllSystems(selectedConnectedSystems)) {
					// The selection cannot be empty here, because testDisconnectedStateWithCache
					// returns false on an empty selection, so the first system exists and its
					// maximum target count becomes the reason argument.
					setReasonId(ActionReasons.ReasonIDs.TARGETS_TOO_MANY, XIVState.getSystemDefs(getFirstSystemInUserSelection()).getMaxTargets() + "");
					return false;
				}
				else return true;
			}else{
				return false;
			}
		}
		
		// an element is set: ask the stage whether a target can be created for it
		if (super.isEnabled() && testNotSecAdmin()) {
			ActionReasons.ReasonWithArgs reason = XIVDesktop.getInstance().getConnectivityFrame().getStage().canCreateTarget(getElement());
			// A null reason from the stage means the target may be created, and a non-null one
			// carries both the reason id and its arguments.
			boolean bCanAdd = reason == null;
			if (!bCanAdd) {
				setReasonId(reason.reasonID, reason.args);
			}
			return bCanAdd;
		}
		return false;
	}

	/**
	 * This is true only if every system is in maintenance mode; an empty collection gives true.
	 */
	private boolean isAllSystemsInMaintenanceMode(Collection<SystemState> selectedConnectedSystems) {
		for (SystemState systemState : selectedConnectedSystems) {
			if (!systemState.isSystemInMaintenanceMode()){
				return false;
			}
		}
		return true;
	}

	/**
	 * This passes as soon as one selected system's user is not a security admin, and fails with
	 * NOT_PERMITED only when all are, or when nothing is selected.
	 */
	private boolean testNotSecAdmin() {
		Collection<SystemState> systems = XIVState.getSelectedConnectedSystems();
		for (SystemState sys : systems) {
			if (!UserCategories.isSecurityAdminUser(sys)){
				return true;
			}
		}
		setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
		return false;
	}
	
	/**
	 * This passes if at least one selected system is not disconnected with cached data, and fails
	 * on an empty selection as well.
	 */
	public boolean testDisconnectedStateWithCache() {
		Collection<SystemState> systems = XIVState.getSelectedConnectedSystems();
		for (SystemState sys : systems) {
			if (!sys.isSystemDisconnectedWithCacheDataAvailable()){
				return true;
			}
		}
		setReasonId(ActionReasons.ReasonIDs.NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA);
		return false;
	}

	/**
	 * This returns the first system in the selection's iteration order, or null when the selection
	 * is empty.
	 */
	protected SystemState getFirstSystemInUserSelection() {
		Collection<SystemState> selectedSystems = XIVState.getSelectedConnectedSystems();
		if (!Util.isEmpty(selectedSystems)) {
			return selectedSystems.iterator().next();
		}
		return null;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		ConnectivityStage.createTarget(getElement(), isDM, doSymmetrical, false);
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAdd;
	}
}
