/*
 * Renames the selected gateway. It opens a rename dialog seeded with the current name and stops if
 * no name comes back. Otherwise it builds an SMTP or SMS rename command from the new and old
 * names, runs it through StorageFunctions.runSetCommand and refreshes the table. The SMTP or SMS
 * branch depends only on whether the selection is an SMTPGateway.
 */
package com.obtaren.event.gateways.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Gateway;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.event.gateways.GatewaysUtils;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * The Rename Gateway option in the Eventhandler -> Gateways -> Table.
 */
public class ActionGatewayRename extends ActionGateway
{
    private static final Logger log = Logger.getLogger(ActionGatewayRename.class);

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.RENAME;

    /**
     * Default constructor
     * 
     * @param element
     *            - table element
     */
    public ActionGatewayRename(XIVListsDialogXModel element)
    {
        super(DISPLAY_NAME, element, ActionGatewayRename.class.getCanonicalName());
    }

    /**
     * Renames the selected object
     * 
     * @param gateway
     *            the gateway selected in the table
     */
    private void renameGateway(Gateway gateway)
    {
        boolean isSMTP = gateway instanceof SMTPGateway;
        String selectedName = gateway.getName();

        // The dialog receives the owning system state, the current name and the type label that
        // GatewaysUtils gives for SMTP or SMS; the final false flag is passed as is.
        String newName = StorageFunctions.openRenameDialog(gateway.getOwnerSystemState(),
                selectedName, GatewaysUtils.getGatewaysType(isSMTP), false);

        // A null result ends the method with no command run and no table refresh.
        if (newName == null)
        {
            return;
        }

        log.debug("Going to rename Gateway " + selectedName + " to " + newName);

        // Both command builders take the new name first and the old name second.
        String command = isSMTP ? StorageFunctions.getSMTPGatewayRenameCommand(newName,
                selectedName) : StorageFunctions.getSMSGatewayRenameCommand(newName, selectedName);

        // The same "smtpgw_rename " tag is passed for both SMTP and SMS renames, along with the
        // OPERATION_FAILED key and failure title used on error.
        StorageFunctions.runSetCommand(getElement(), "smtpgw_rename ",
                command, "OPERATION_FAILED", Constants.FAILED_TITLE, false);
        // The refresh runs after the command call returns, so the table shows the new name once
        // the command has taken effect.
        getElement().getChangesAndRefreshTable();
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        renameGateway((Gateway) getElement().getSelectedObjet());
    }

    @Override
    public boolean isEnabled()
    {
        // Requires one selected row and clear gateway events; unlike Edit, it does not call
        // isRowsSelected.
        return super.isEnabled() && isOneRowSelected()
                && isAllEventsClear(Constants.TREE_2_EVENTS_GATEWAY);
    }
}
