package com.obtaren.snapshot.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action for switching the portal to the volumes by pools frame.
 */
public class XIVActionVolumeByPoolsSwitchFrame extends XIVAction<Object> implements Action {
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.VOLUMES_BY_POOL;
	private static final String ACTION_ID = "PoolVolumesByPools";

	/**
	 * Construct new action to switch to the volumes by pools frame
	 */
	public XIVActionVolumeByPoolsSwitchFrame() {
		super(DISPLAY_NAME, null, ACTION_ID);
	}

	/**
	 * Switches to frame 30, or to frame 10 in demo mode. The value is passed straight to
	 * XIVPortal.switchToFrame.
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
		int frameToSwitch = XIVLayout.VOLS_BY_POOLS_CONS_FRAME;
		// demo mode uses a different frame
		if (XIVPortal.isDemoMode())
			frameToSwitch = XIVLayout.VOLUMES_BY_POOLS_FRAME;
		XIVPortal.switchToFrame(frameToSwitch);
	}

	/**
	 * Always enabled, whatever is selected.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconVPViewSwitch;
	}

}
