package com.obtaren.stage.action;

import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.Selection;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

/**
 * This class implements the <code>AbstractAction</code> for enabling compression
 * on the system.
 *
 */
public final class XIVActionEnableCompression extends XIVAction<SystemState>
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only to reject selections of more than one system in isEnabled.
	 */
	private final Selection selection;

    /**
     * Constructor that receives the system on which the enable compression
     * command will be sent and the current selection.
     *
     * @param system
     *            the system on which to send the command
     * @param selection
     *            the current selection
     */
    public XIVActionEnableCompression(SystemState system, Selection selection)
    {
        super(ActionConstants.ENABLE_COMPRESSION, system, "ENABLE_COMPRESSION");
        this.selection = selection;
    }

    /**
     * This method sends the command "system_compression_enable" to the system.
     */
    @Override
    public void doActionPerformed(ActionEvent e)
    {	
    	// Show a confirm message to the user asking him if he accept the license
    	XIVDialogParm parm = createLisenceParm();		
		
		// check if accepted
		if(!parm.isReturnBoolean())
		{
			// the user not accept the license
			return;
		}

    	// The same string is passed both as the command and as the next argument to runSetCommand.
    	String command = "system_compression_enable";

    	// run the command
    	StorageFunctions.runSetCommand(getElement(), XIVPortal.getInstance(), command,
    			command, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);
    }
    
    /**
	 * Creating a message dialog for the user with the license and
	 * returns the information objects of this dialog.
	 */
	private XIVDialogParm createLisenceParm()
	{
		// initialize the dialog properties
		String title = Constants.TITLE_ENABLE_COMPRESSION;
		String message = Constants.ENABLE_COMPRESSION_MESSAGE;
		
		// Filled in by showMessage; doActionPerformed reads the user's answer from it with
		// isReturnBoolean once this method returns.
		XIVDialogParm parm = new XIVDialogParm();
		
		// call the creation method
		MessageDialogs.showMessage(
				message,
				title,
				0,
				true,
				LayersManager.getInstance().getMainFrame(),
				9,
				parm,
				message);
		
		return parm;
	}
    
    /**
     * Returns true if user allowed to run the command in this action
     */
    @Override
    public boolean isEnabled()
    {    	
    	// Replaces the base isEnabled entirely, so setEnabled and the role flags are not consulted
    	// here. The order of checks decides which reason the tooltip shows, because the first
    	// failure wins. getElement() must not be null.
    	if (!getElement().isConnected())
        {
            setReasonId(ReasonIDs.SYSTEM_NOT_CONNECTED, getElement().getMachineName());
            return false;
        }
    	else if(XIVPortal.isDemoMode())
        {
        	setReasonId(ReasonIDs.DEMO_MODE);
            return false;
        }
        else if (!isStorageAdminOrXIV())
        {
        	// Replaces the NOT_PERMITED reason just set by isStorageAdminOrXIV with a more
        	// specific one.
        	setReasonId(ReasonIDs.COMPRESSION_ENABLE_ALLOWED_ONLY_FOR_STORAGE_ADMIN);
            return false;
        }
        else if (selection.getSelectedSystems().size() > 1)
        {
        	setReasonId(ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
        	return false;
        }
        else if (getElement().isCompressionEnabled())
        {
        	setReasonId(ReasonIDs.COMPRESSION_ALREADY_ENABLED);
            return false;
        }
        else if (!getElement().isStateOn())
        {
        	setReasonId(ReasonIDs.SYSTEM_STATE_INCORRECT);
            return false;
        }
        else if (!getElement().isRedundancyFull())
        {
        	setReasonId(ReasonIDs.REDUNDANCY_STATE_INCORRECT);
            return false;
        }
        else if(getElement().hasFailedModule())
        {
        	setReasonId(ReasonIDs.FAILED_MODULES_EXISTS);
        	return false;
        }
        else if(getElement().getFreeSoftCapacity() <= 0)
        {
        	// Free soft capacity must be strictly positive; exactly 0 disables the action.
        	setReasonId(ReasonIDs.SYSTEM_NO_SPACE_TO_ENABLE_COMPRESSION);
        	return false;
        }
        else if(getElement().isDSOUser())
        {
        	setReasonId(ReasonIDs.SYSTEM_DSO_USER_CAN_NOT_ENABLE_COMPRESSION);
        	return false;
        }
        else
        {
            return true;
        }
    }
}
