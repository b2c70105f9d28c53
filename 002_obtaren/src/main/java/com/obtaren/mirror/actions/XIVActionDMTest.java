/*
 * Runs a test of the single selected data migration through DMUtils. It is enabled only when
 * exactly one row is selected and its migration target is connected.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.XIVAbstractObject;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionDMTest extends XIVDataMigrationAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "DM_TEST";
	
	public XIVActionDMTest(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionDMTest.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The frame is passed along with the migration, so DMUtils can work with the table that
		// started the test.
		DMUtils.testDataMigration((DataMigration)getElement().getSelectedRowObject(), getElement());
	}

	@Override
	public boolean isEnabled() {
		List<XIVAbstractObject> theDMs = getElement().getSelectedRowObjects();
		// isOneRowSelected runs first, so the target connection check sees a list holding exactly
		// one migration.
		return super.isEnabled() && isOneRowSelected() && 
				isAllDMTargetConnected(theDMs, ActionReasons.ReasonIDs.SOME_MIRRORS_TARGETS_NOT_CONNECTED_DM_CANT_TEST);
	}
	
}
