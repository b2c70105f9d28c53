/*
 * Shows the properties of the single selected data migration. It stays available for read-only
 * users and for disconnected systems with cached data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.DataMigration;

import java.awt.event.ActionEvent;

public class XIVActionDMProperties extends XIVDataMigrationAction {
	
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "DM_PROPERTIES";
	
	public XIVActionDMProperties(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, XIVActionDMProperties.class.getName());
		// These three flags relax the base enablement checks, because showing properties changes
		// nothing on the system.
		setAllowedForReadOnly(true);
		setPermanent(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		DMUtils.showDMProperties((DataMigration)getElement().getSelectedRowObject());
	}
	
	@Override
	public boolean isEnabled() {
		// The action needs exactly one row, because it reads that row through
		// getSelectedRowObject.
		return super.isEnabled() && isOneRowSelected();
	}
}
