/*
 * Serves as the single edit entry point for the destinations view. It opens the group editor when
 * exactly one group row is selected, and the destination editor otherwise. Enabling needs one
 * selected row counted across both lists, fully managed objects, and no pending destination
 * events.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionDestinationsEdit extends ActionDestinationModify {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = Constants.EDIT;

    public ActionDestinationsEdit(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationsEdit.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // Exactly one selected group row counts, unlike the delete action, which accepts one or
        // more.
        boolean selectedGroupsRow = getElement().getGroupsList().getSelectedRowCount() == 1;

        if (selectedGroupsRow) { // if group is selected in the table
            new ActionDestinationGroupEdit(getElement()).actionPerformed(e);
        }
        else {
            new ActionDestinationEdit(getElement()).actionPerformed(e);
        }
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconEdit;
    }

    @Override
    public boolean isEnabled() {
        // The one-row check includes the groups list, so a single selected group can enable the
        // action.
        return super.isEnabled() && super.areSelectedObjectsFullyManaged() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION) && isOneRowSelectedIncludongGroups();
    }
}
