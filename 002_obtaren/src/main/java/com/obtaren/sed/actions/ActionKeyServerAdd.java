package com.obtaren.sed.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.sed.SEDUtils;
import com.obtaren.sed.components.KeyServersManagementDialog;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * Toolbar action in the key server management dialog that adds a key server to the system of the
 * currently selected object.
 */
public class ActionKeyServerAdd extends XIVListsDialogXModelAction {
	private static final long	serialVersionUID	= 12L;
	private static final String	DISPLAY_NAME	 = ActionConstants.ADD;
	
	
	public ActionKeyServerAdd(KeyServersManagementDialog element) {
		super(DISPLAY_NAME, element, ActionKeyServerAdd.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// get the system of the selected object so the key server is added to that system
		SystemState system = getSystemFromSelectedObject();
		
		String newKeyServerName = SEDUtils.addKeyServer(system, getElement());
		((KeyServersManagementDialog)getElement()).addNewlyCreatedKeyServer(newKeyServerName);
	}
	
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAdd;
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		
		SystemState system = getSystemFromSelectedObject();
		// With no system resolved, the action stays enabled and the limit check is skipped.
		if (system != null)	{
			
			// check if we can add another key server. to that end get the maximum number for encryption
			// objects we can define
			int maxKeyServers = XIVState.getSystemDefs(system).getMaxKeyServers();
			
			// get the current number we have:
			Collection<XIVAbstractObject> keyServers = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.KEY_SERVER);
			
			// Adding is allowed only while the count is strictly below the maximum. At the
			// maximum, a reason is recorded so the disabled state can be explained.
			if (maxKeyServers > keyServers.size()) {
				return true;
			}
			else {
				setReasonId(ActionReasons.ReasonIDs.SED_MAX_KEY_SERVERS_DEFINED);
				return false;
			}
		}

		return true;
	}

	@Override
	protected boolean isPermittedForCurrentUser() {
		return isSecurityAdmin() || isXIVUser();
	}

}
