/*
 * Permanent toolbar action that adds a system group to the connectivity frame's stage and then
 * refreshes the toolbar. It is enabled only outside demo mode and when the stage's
 * canAddSystemGroup returns no reason.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.stage.action.XIVAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionAddSystemGroup extends XIVAction<Void>

{

    private static final long serialVersionUID = 1L;

	private static final String DISPLAY_NAME = Constants.TOOLBAR_ADD_SYSTEM_GROUP;
	
	public XIVActionAddSystemGroup()
	{
		super(DISPLAY_NAME, null, "AddGroup");
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}

	public void doActionPerformed(ActionEvent e)
	{
		XIVDesktop.getInstance().getConnectivityFrame().getStage().addSystemGroup();
		
		// Refreshing after the add lets every toolbar action re-evaluate isEnabled against the
		// changed stage.
		XIVDesktop.getInstance().getConnectivityFrame().refreshToolbarState();
	}
	
	public boolean isEnabled()
	{
		if (!isNotDemo())
		{
			return false;
		}
		final ActionReasons.ReasonWithArgs reason = XIVDesktop.getInstance().getConnectivityFrame().getStage().canAddSystemGroup();
		// A non-null reason both disables the action and supplies the id and arguments recorded by
		// setReasonId.
		if (reason != null)
		{
			setReasonId(reason.reasonID, reason.args);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public Image[] getIcons()
	{
		return XIVPreloadImages.barIconAddSystemGroup;
	}

	
	
}
