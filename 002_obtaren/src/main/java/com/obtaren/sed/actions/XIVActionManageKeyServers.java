/*
 * Opens key server management for the selected system through SEDUtils.manageKeyServers.
 * Enablement and permissions are left entirely to XIVActionSecurity.
 */
package com.obtaren.sed.actions;

import com.obtaren.common.Constants;
import com.obtaren.sed.SEDUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionManageKeyServers extends XIVActionSecurity {
	private static final long	serialVersionUID	= 12L;
	private static final String	DISPLAY_NAME	 = Constants.MKS_TITLE;
	
	
	public XIVActionManageKeyServers(SystemState system) {
		super(DISPLAY_NAME, system, XIVActionManageKeyServers.class.getName());
	}
	
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		SEDUtils.manageKeyServers(getSelectedSystem());
	}
}
