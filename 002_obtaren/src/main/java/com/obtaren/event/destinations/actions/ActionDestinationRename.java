/*
 * Renames the single selected destination by asking for a new name in a dialog, then running a
 * rename command against the destination's system. A name already used by a destination group is
 * rejected with a message, and no command is sent. After either outcome the table is refreshed,
 * but a cancelled dialog returns before the refresh.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Destination;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * The Class ActionDestinationRename.
 */
public class ActionDestinationRename extends ActionDestinationModify {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.RENAME;

    private static final Logger log = Logger.getLogger(ActionDestinationRename.class);

    public ActionDestinationRename(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationRename.class.getCanonicalName());
    }

    /**
     * rename the selected Destination.
     */
    private void renameDestination() {
        Destination destination = (Destination) getElement().getSelectedObjet();
        String selectedName = destination.getName();

        // Open the rename dialog
        SystemState system = destination.getOwnerSystemState();
        // The trailing false is passed through unchanged to the dialog helper.
        String newName = StorageFunctions.openRenameDialog(system, selectedName, ObjectsManager.ObjectType.DESTINATION, false);

        // null means the user changed his mind (cancel)
        if (newName == null) {
            return;
        }

        // The check is against destination groups, not destinations, so a clash with an existing
        // group name stops the rename here.
        if (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION_GROUP, newName)) {
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DESTINATION_EXIST_AS_DESTINATION_GROUP"), Constants.CD_TITLE, false);
        }
        else { //unique name
            log.debug("Going to rename Destination " + selectedName + " to " + newName);
            // The new name is passed first and the current name second.
            String command = StorageFunctions.getDestinationRenameCommand(newName, selectedName);

            // On failure, the helper is given the OPERATION_FAILED key and failure title to
            // report.
            StorageFunctions.runSetCommand(getElement(), "dest_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, false);
        }

        // Runs after both the rejection message and the command, so the table reflects whatever
        // state the system now has.
        getElement().getChangesAndRefreshTable();
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        renameDestination();
    }

    @Override
    public boolean isEnabled() {
        // Needs exactly one row, fully managed selected objects, and no pending destination
        // events.
        return super.isEnabled() && isOneRowSelected() && areSelectedObjectsFullyManaged() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION);
    }
}
