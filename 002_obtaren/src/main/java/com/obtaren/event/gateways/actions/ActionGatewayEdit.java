/*
 * Table action that edits the one selected gateway. It reads the selected row's object and
 * branches on whether it is an SMSGateway. It copies that gateway's fields into a prefilled create
 * dialog, shows the dialog and then has the table element fetch changes and refresh. The action is
 * enabled only when one row is selected and the gateway tree node has no pending events, so the
 * cast of the selection to Gateway relies on exactly one row being chosen.
 */
package com.obtaren.event.gateways.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Gateway;
import com.obtaren.common.objects.SMSGateway;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.event.gateways.CreateSMSGateway;
import com.obtaren.event.gateways.CreateSMTPGateway;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * The Edit option in the Eventhandler -> Gateways -> Table.
 */
public class ActionGatewayEdit extends ActionGateway
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.EDIT;

    public ActionGatewayEdit(XIVListsDialogXModel element)
    {
        // Besides the display name and table element, the base action receives this class's
        // canonical name.
        super(DISPLAY_NAME, element, ActionGatewayEdit.class.getCanonicalName());
    }

    /**
     * Gathers all the data from the selected SMTP Gateway and opens an update SMTP Gateway dialog
     * 
     * @param theGateway
     */
    private void updateSMTPGateway(SMTPGateway theGateway)
    {
        String selectedName = theGateway.getName();
        String selectedAddress = theGateway.getAddress();
        String selectedFromAddress = theGateway.getFromAddress();

        // The SMTP dialog is prefilled only with name, address and sender address; priority is not
        // passed in.
        CreateSMTPGateway newSMTPGatewayDialog = new CreateSMTPGateway(selectedName,
                selectedAddress, selectedFromAddress);
        newSMTPGatewayDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        newSMTPGatewayDialog.setVisible(true);
        // Runs only after setVisible returns, so the table is reloaded from the element to show
        // whatever the dialog changed.
        getElement().getChangesAndRefreshTable();
    }

    /**
     * Gathers all the data from the selected SMS Gateway and opens an update SMS Gateway dialog
     * 
     * @param theGateway
     */
    private void updateSMSGateway(SMSGateway theGateway)
    {
        String selectedName = theGateway.getName();
        String selectedEmail = theGateway.getAddress();
        String selectedSubject = theGateway.getSubject();
        String selectedBody = theGateway.getBody();
        // extracting the smtp gateway list
        String selectedGateways = StorageUtil.getCollectionAsString(theGateway.getGateways());

        // Unlike the SMTP dialog, the SMS dialog also gets the gateway's owning system state and
        // the linked gateways flattened to one string.
        CreateSMSGateway newSMSGatewayDialog = new CreateSMSGateway(
                theGateway.getOwnerSystemState(), selectedName, selectedEmail, selectedSubject,
                selectedBody, selectedGateways);
        newSMSGatewayDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        newSMSGatewayDialog.setVisible(true);
        // Reloads the table the same way as the SMTP path once the dialog call returns.
        getElement().getChangesAndRefreshTable();
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        Gateway gateway = (Gateway) getElement().getSelectedObjet();
        // The else branch treats every selected Gateway that is not an SMSGateway as an
        // SMTPGateway.
        if (gateway instanceof SMSGateway)
            updateSMSGateway((SMSGateway) gateway);
        else
            // SMTP
            updateSMTPGateway((SMTPGateway) gateway);
    }

    @Override
    public Image[] getIcons()
    {
        return XIVImages.barIconEdit;
    }

    @Override
    public boolean isEnabled()
    {
        // && stops at the first false check, so later checks run only when a single row is
        // selected.
        return super.isEnabled() && isRowsSelected() && isOneRowSelected()
                && isAllEventsClear(Constants.TREE_2_EVENTS_GATEWAY);
    }
}
