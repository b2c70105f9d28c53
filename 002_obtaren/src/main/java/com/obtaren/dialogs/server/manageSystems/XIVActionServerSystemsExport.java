/*
 * Exports the server workspace's systems to a file through ImportExportFileUtil, offering
 * xiv-systems-server as the name. The action is disabled while the workspace lock flag, which
 * removal and import set, is on.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionServerSystemsExport extends XIVActionServerSystemsManage {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = Constants.EXPORT_SYSTEM_FILE_TITLE;

    public XIVActionServerSystemsExport(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemsExport.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconExportXML;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        ImportExportFileUtil.exportSystems(getXIVSystems(), "xiv-systems-server", getElement());
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && !isServerWorkspaceLocked();
    }

}
