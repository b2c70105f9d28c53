/*
 * Toolbar action that starts the TOP statistics application for a system's state. It is allowed
 * for read-only users and blocked in demo mode, for technicians, and while TOP is already
 * starting.
 */
package com.obtaren.hardware.actions;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.statistics.StatisticsCategoriesGroup;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionSystemLaunchTop extends XIVAction<SystemState> {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.SYSTEM_LAUNCH_TOP;

	public ActionSystemLaunchTop(SystemState element) {
		super(displayName, element, ActionSystemLaunchTop.class.getName());
		// Marks the action usable by read-only users, in contrast with the hardware actions here.
		this.isAllowedForReadOnly = true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		StatisticsCategoriesGroup.runTopApplication(getElement());
	}

	@Override
	public boolean isEnabled() {
		// The checks run left to right and stop at the first false, so isNotTopStarting is reached
		// only after the demo and technician checks pass.
		return super.isEnabled() && isNotDemo() && isNotTech() && isNotTopStarting();
	}

	@Override
	public Image[] getIcons() {
		return XIVPreloadImages.barIconLaunchTOP;
	}

	/**
	 * Reads the portal's TOP-starting flag and records TOP_STARTING as the reason when it is set.
	 */
	protected boolean isNotTopStarting() {

		if (!XIVPortal.isTopStarting()) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.TOP_STARTING);
		return false;

	}
}
