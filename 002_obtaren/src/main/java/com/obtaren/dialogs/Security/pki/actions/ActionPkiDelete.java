package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PKI;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @Title:        ActionPkiDelete<br>
 * @Description:  Action for to delete pki certificate
 */
 
public class ActionPkiDelete extends XIVCertificateAction
{
private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.DELETE;
    private static final Logger log = Logger.getLogger(ActionPkiDelete.class);

	/**
	 * Creates new ActionPkiDelete instance.
	 *
	 * @param element -uiElement
	 */
	public ActionPkiDelete(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element, ActionPkiDelete.class.getCanonicalName());
	}

	/**
	 * Delete pkis
	 */
	private void deletePkis()
	{
		List<Object> selectedPki = getElement().getSelectedObjects();
        String fullCommand = "";
        String message = "";

        // A single selection names the PKI in the confirmation. Any larger selection gets the
        // generic message.
        if (selectedPki.size() == 1)
        {
            String pkiName = ((PKI)selectedPki.get(0)).getName();
            message = XIVProperties.getInstance().getMessageProperty("PKI_DELETE_1", pkiName);
        }
        else
        {
            message = XIVProperties.getInstance().getMessageProperty("PKI_DELETE_MANY");
        }
        // If the user declines, nothing is sent and no PKI is touched.
        if (!MessageDialogs.confirmMessage(message, Constants.DELETE_PKI_TITLE, false))
		{
			return;
		}
        else
        	log.debug("deleting");

        for (Object onePki : selectedPki)
		{
			PKI pki = (PKI) onePki;
            log.debug("Going to delete pki " + pki.getName());

            // The name is quoted so that it passes to the command as one value.
            fullCommand = "pki_remove  name=" + StorageUtil.addQuoteToName(pki.getName());

            // Flags the entry equal to the last selected object. This flag is passed as the final
            // argument of runSetCommand.
            boolean lastOne = selectedPki.get(selectedPki.size() - 1).equals(onePki);

			// Removal is sequential. On the first failure the loop stops: PKIs removed earlier
			// stay removed, and later ones are never attempted.
			if (!StorageFunctions.runSetCommand(pki.getOwnerSystemState(), getElement(), "pki_remove ", fullCommand, false, lastOne))
			{
				break;	  //stop when a command fails
			}
		}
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
		// The table is refreshed after the deletes, including when the user cancelled or a command
		// failed.
		deletePkis();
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
        // Short-circuit order matters: the default check only runs when at least one row is
        // selected.
        return (super.isEnabled() && isRowsSelected() && isAllSelectedPkiNotDefault());
    }

    /**
     * if one or more of the selected row contains a default PKI it is illegal to delete 
     * @return
     */
    private boolean isAllSelectedPkiNotDefault()
    {
		List<Object> selectedPki = getElement().getSelectedObjects();

		// A single default PKI in the selection disables the whole delete.
		for (Object onePki : selectedPki)
		{
			PKI pki = (PKI) onePki;
			if (pki.isDefault())
			{
				setReasonId(ActionReasons.ReasonIDs.CANNOT_DELETE_DEFAULT_CERTIFICATE);
				return false;
			}

		}

    	return true;
    }
}
