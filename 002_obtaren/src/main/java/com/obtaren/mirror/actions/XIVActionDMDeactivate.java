/*
 * Deactivates the selected data migrations after the user confirms, sharing the activation helpers
 * in DMUtils with the active flag set to false. It is enabled only when every selected migration
 * is active and every migration target is connected.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionDMDeactivate extends XIVDataMigrationAction{
	
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "DM_DEACTIVATE";
	
	public XIVActionDMDeactivate(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionDMDeactivate.class.getName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList<XIVAbstractObject> selectedDMs = getElement().getSelectedRowObjects();
		// The confirmation text comes from the message properties, and the title comes from the
		// titles bundle under this action's display name.
		String message = XIVProperties.getInstance().getMessageProperty("DATA_MIGRATION_DEACTIVATE");
		String title = BundleManager.getInstance().getMessage(Resource.titles, DISPLAY_NAME);
		// Cancelling returns before either path runs, so nothing is changed and nothing is polled.
		if (!MessageDialogs.confirmMessage(message, title)) return;
		if (selectedDMs.size() > 1) {
			// Passing false selects deactivation in the same helper that XIVActionDMActivate calls
			// with true.
			DMUtils.activateMultipleDMs(selectedDMs, getElement(), false, getElement());
		}else if (DMUtils.activateDM((DataMigration)selectedDMs.get(0), getElement(), false)) 
			ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	@Override
	public boolean isEnabled() {
		ArrayList<XIVAbstractObject> selectedDMs = getElement().getSelectedRowObjects();
		// Each check receives the reason id to set if it fails, and evaluation stops at the first
		// failure.
		return super.isEnabled() && isAllDMsActive(selectedDMs, ActionReasons.ReasonIDs.SOME_DMS_INACTIVE_CANT_DEACTIVATE) && 
				isAllDMTargetConnected(selectedDMs, ActionReasons.ReasonIDs.SOME_MIRRORS_TARGETS_NOT_CONNECTED_DM_CANT_DEACTIVATE);
	}

}
