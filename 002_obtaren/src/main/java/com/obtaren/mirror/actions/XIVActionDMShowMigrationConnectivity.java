/*
 * Shows the migration connectivity of the single selected data migration. Like the properties
 * action, it is permanent, allowed for read-only users, and allowed for disconnected systems with
 * cached data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.DataMigration;

import java.awt.event.ActionEvent;

public class XIVActionDMShowMigrationConnectivity extends XIVDataMigrationAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "DM_SHOW_MIGRATION_CONNECTIVITY";
	
	public XIVActionDMShowMigrationConnectivity(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionDMShowMigrationConnectivity.class.getName());
		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		DMUtils.ShowMigrationConnectivity((DataMigration)getElement().getSelectedRowObject());
	}
	
	@Override
	public boolean isEnabled() {
		// One row is required, because doActionPerformed casts getSelectedRowObject to
		// DataMigration.
		return super.isEnabled() && isOneRowSelected();
	}
}
