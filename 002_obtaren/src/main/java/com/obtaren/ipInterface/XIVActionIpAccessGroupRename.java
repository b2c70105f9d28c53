/*
 * Renames the single IP access group selected in a list dialog. A rename dialog collects the new
 * name, and if one is entered a rename command runs on the group's owner system; the table is
 * refreshed afterwards in every case. The dialog parameter carries the object type, the maximum
 * name length and an error text for the dialog to use, and an empty return string means no command
 * is sent.
 */
package com.obtaren.ipInterface;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class XIVActionIpAccessGroupRename extends XIVListsDialogXModelAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.RENAME;

	private static final Logger log = Logger.getLogger(XIVActionIpAccessGroupRename.class);

	public XIVActionIpAccessGroupRename(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, XIVActionIpAccessGroupRename.class.getCanonicalName());
		this.setAllowedForSecAdmin(true);
	}

	
	/**
	 * This method will be called after selecting a relevant action from the context menu
	 * @param e
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {

		renameIpAccessGroup();
		this.getElement().getChangesAndRefreshTable();
	}

	/**
	 * The dialog blocks until it closes, and the entered name is then read back from parm.
	 */
	private void renameIpAccessGroup() {
		IpAccessGroup group = (IpAccessGroup)this.getElement().getSelectedObjet();
		String selectedName = group.getName();
		SystemState system = XIVState.getCurrentSystem();
		XIVDialogParm parm = new XIVRenameDialogParam("", system);

		// Starting from an empty return string means a dialog closed without setting a name yields
		// empty, which the check below treats as nothing to do.
		parm.setReturnString("");
		parm.setObjectType(ObjectsManager.ObjectType.IP_ACCESS_GROUP);
		// The length limit comes from the system definitions of the current system, while the
		// command below is sent to the group's owner system.
		parm.setMaxLength(system.getSysDefs().getIpAccessGroupsNameLength());
	    parm.setErrorTextWhenRenameToSameName(XIVProperties.getInstance().getMessageProperty("NAME_EMPTY"));
		String title = BundleManager.getInstance().getMessage(Resource.messages, "RENAME_IP_ACCESS_GROUP");
		String message = BundleManager.getInstance().getMessage(Resource.messages, "RENAME_MESSAGE");

		XIVDialog renameDialog = new XIVDialog(title, message, 2, 3, parm);
		renameDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		renameDialog.setVisible(true);

		String newName = parm.getReturnString();

		if (Util.isEmpty(newName)) {
			return;
		}

		log.debug("Going to rename Ip access group " + selectedName + " to " + newName);
		// The new name is passed first and the old name second.
		String command = StorageFunctions.getIpAccessGroupRenameCommand(newName, selectedName);
		
		// Failure is reported under the generic failed title; the result is not checked, and
		// doActionPerformed refreshes the table either way.
		StorageFunctions.runSetCommand(group.getOwnerSystemState(), this.getElement(), "ip_access_group_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null);
	}

	@Override
	public boolean isEnabled() {

		// Exactly one selected row is required because renameIpAccessGroup reads a single selected
		// object.
		return super.isEnabled() && isOneRowSelected(); 
	}

	@Override
	public boolean isPermanent() {

		return true;
	}

	/**
	 * This method will display the 'pencil' icon as canonical with the action name 
	 */
	@Override
	public Image[] getIcons() {

		return XIVImages.barIconEdit;
	}

}
