/*
 * Opens the add-system dialog for the group taken from the current selection. The action is
 * enabled only while the server workspace is unlocked and that group has room for one more system.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.dialogs.server.AddSystemToServer;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class XIVActionServerSystemAdd extends XIVActionServerSystemsManage {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = Constants.TOOLBAR_ADD_SYSTEM;
    private final static Logger log = Logger.getLogger(XIVActionServerSystemAdd.class);

    public XIVActionServerSystemAdd(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemAdd.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVPreloadImages.barIconAddSystem;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        String groupId = getGroupIdFromSelectedObject();
        // The dialog gets null as its first argument, so it opens without an existing system
        // state, unlike XIVActionServerSystemModify, which passes a state built from the selected
        // row. It also gets the current systems collection and the group id from the selection.
        AddSystemToServer addSystemDialog = new AddSystemToServer(null,
                                                                  getXIVSystems(),
                                                                  groupId);
        addSystemDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        addSystemDialog.setVisible(true);
    }

    @Override
    public boolean isEnabled() {
        // The room check asks for exactly one free place, which is the one system this dialog
        // adds.
        return super.isEnabled() && !isServerWorkspaceLocked() && isGroupHasRoom(getGroupIdFromSelectedObject(),1);
    }

    @Override
    public boolean isPermanent() {
        return true;
    }
}
