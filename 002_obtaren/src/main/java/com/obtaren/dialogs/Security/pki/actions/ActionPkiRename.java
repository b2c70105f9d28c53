package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.PKI;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * @Title:        ActionPkiRename<br>
 * @Description:  The operation of renaming certificates
 */
 
public class ActionPkiRename extends XIVCertificateAction
{
private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.RENAME_CERTIFICATE;

	/**
	 * Creates new ActionPkiRename instance.
	 *
	 * @param element -uiElement
	 */
	public ActionPkiRename(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element, ActionPkiRename.class.getCanonicalName());
	}

    /**
     * The icon used for this Action
     *
     * @return Image
     */
    @Override
    public Image[] getIcons()
    {
		return XIVImages.barIconDelete;
	}

	/**
	 * Perform action associated with this action object.
	 *
	 * @param e -action event
	 */
    @Override
    public void doActionPerformed(ActionEvent e)
    {
		List<Object> selectedPki = getElement().getSelectedObjects();
		// Only the first selected PKI is renamed. The enablement check requires exactly one
		// selected row.
		String pkiName = ((PKI)selectedPki.get(0)).getName();

		String newName = openChangeAliasDialog(pkiName);
		// Null means the dialog was cancelled, so no command is built.
		if (newName == null)
		{
			  return;
		}
		
		String command = StorageFunctions.getPkiRenameCommand(newName, pkiName);

		// The result is not checked. The poller notification and the table refresh run whether or
		// not the rename succeeded.
		StorageFunctions.runSetCommand(((PKI)selectedPki.get(0)).getOwnerSystemState(), getElement(), "pki_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true);

		// Tell the changes poller that a refresh is needed
		ChangesPoller.getInstance().notifyChangesGetNeeded();
		getElement().getChangesAndRefreshTable();
    }

	/**
	 * Determine the enablement of the action object.
	 *
	 * @return boolean
	 */
    @Override
    public boolean isEnabled()
    {
        return (super.isEnabled() && isOneRowSelected());
    }

	/**
	 * Open the rename dialog for the given pki name.
	 * 
	 * @return the new name, or null if cancelled
	 */
	private static String openChangeAliasDialog(String objName)
	{
        // The rename dialog is bound to the globally selected system, not to the PKI's owner
        // system state.
        XIVDialogParm parm = new XIVRenameDialogParam(objName, XIVState.getSelectedSystem());
        // Prefilled with the current name. The error text below covers confirming it unchanged.
        parm.setReturnString(objName);
        parm.setObjectType(ObjectsManager.ObjectType.PKI);
        // New PKI names are capped at 63 characters in the dialog.
        parm.setMaxLength(63);
        parm.setErrorTextWhenRenameToSameName(BundleManager.getInstance().getMessage(Resource.messages, "PKI_CHANGE_ALIAS_SAME_ERROR"));
        String title = BundleManager.getInstance().getMessage(Resource.messages, "PKI_CHANGE_ALIAS_TITLE", new Object[] { objName } );
        String message = BundleManager.getInstance().getMessage(Resource.messages, "PKI_CHANGE_ALIAS_MESSAGE");
        XIVDialog renameDialog = new XIVDialog(title, message, 2, 3, parm);
        renameDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        renameDialog.setVisible(true);

        return parm.getReturnString();
	}
}
