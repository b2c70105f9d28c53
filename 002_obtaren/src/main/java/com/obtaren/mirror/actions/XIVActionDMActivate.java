/*
 * Activates the data migrations selected in the table, with one path for several rows and another
 * for a single row. It is enabled only when the base checks pass, every selected migration is
 * inactive, and every migration target is connected.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ChangesPoller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionDMActivate extends XIVDataMigrationAction{
	
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "DM_ACTIVATE";
	
	public XIVActionDMActivate(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionDMActivate.class.getName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList<XIVAbstractObject> selectedDMs = getElement().getSelectedRowObjects();
		// The multi-row path passes the frame to DMUtils twice, and the single-row path casts row
		// 0, so at least one selected row is required. Only the single-row path asks ChangesPoller
		// for new changes here, and only when activateDM reports success.
		if (selectedDMs.size() > 1) {
			DMUtils.activateMultipleDMs(selectedDMs, getElement(), true, getElement());
		}else if (DMUtils.activateDM((DataMigration)selectedDMs.get(0), getElement(), true)) 
			ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	@Override
	public boolean isEnabled() {
		ArrayList<XIVAbstractObject> selectedDMs = getElement().getSelectedRowObjects();
		// The checks stop at the first failure, so the reason shown is the one for the first check
		// that fails.
		return super.isEnabled() && isAllDMsInactive(selectedDMs, ActionReasons.ReasonIDs.SOME_DMS_ACTIVE_DM_CANT_ACTIVATE) && 
				isAllDMTargetConnected(selectedDMs, ActionReasons.ReasonIDs.SOME_MIRRORS_TARGETS_NOT_CONNECTED_DM_CANT_ACTIVATE);
	}
}
