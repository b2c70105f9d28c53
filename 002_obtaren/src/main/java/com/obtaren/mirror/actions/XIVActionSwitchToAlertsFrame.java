/*
 * Switches the portal to the error messages frame for all systems and supplies the alerts bar
 * icons.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionSwitchToAlertsFrame extends XIVAction<Void>{
	private static final long serialVersionUID = 12L;
	public XIVActionSwitchToAlertsFrame(String displayName,
			String classNameForProperties) 
	{
		// The action is bound to no element.
		super(displayName, null, classNameForProperties);
	}

	@Override
	public void doActionPerformed(ActionEvent e) 
	{
		// The frame id and "All Systems" scope are fixed and do not depend on the event.
		XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME,"All Systems");	
	}

	public Image[] getIcons()
	{
		return XIVImages.barIconAlertsFrame;
	}
}
