/*
 * Deletes the selected data migrations, through DMUtils for one row or for several. After a delete
 * that succeeds, it asks ChangesPoller to fetch changes. It is enabled only when every selected
 * migration is synchronized, and several rows count as a valid selection only if they are all of
 * the same row type.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ChangesPoller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionDMDelete extends XIVDataMigrationAction{
	
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "DM_DELETE";
	
	public XIVActionDMDelete(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionDMDelete.class.getName());
		// Marked permanent in the constructor, unlike the activate and deactivate actions.
		setPermanent(true);
	}
	
	private void deleteDataMigration() {
		ArrayList<XIVAbstractObject> selectedDMs = getElement().getSelectedRowObjects();
		// More than one row takes the multi-row helper, and otherwise row 0 is cast to
		// DataMigration, so at least one selected row is required.
		boolean isMultiSelect = selectedDMs.size() > 1;
		if (isMultiSelect){
			if (DMUtils.deleteMultipleDMs(selectedDMs, getElement(), getElement())){
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
		}else if (DMUtils.deleteSingleDM((DataMigration) selectedDMs.get(0), getElement())){
			ChangesPoller.getInstance().notifyChangesGetNeeded();
		}
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		deleteDataMigration();
	}
	
	@Override
	public boolean isMultiSelectionValid() {
		// A mixed selection is reported as invalid for several rows even when each row would pass
		// on its own.
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}
	
	@Override
	public boolean isEnabled() {
		ArrayList<XIVAbstractObject> selectedDMs = getElement().getSelectedRowObjects();
		return super.isEnabled() && isAllDMsSynchronized(selectedDMs, ActionReasons.ReasonIDs.SOME_MIRRORS_NOT_SYNCHRONIZED_DM_CANT_DELETE);
	}
}
