/*
 * Replaces the server workspace with systems read from an XML file. After a warning if the
 * workspace is not empty, the user picks a file; it is loaded, checked, built into the local
 * workspace and trimmed to the systems in view. Its XML text is then saved on the server as the
 * shared workspace and imported there. The lock flag is on from the build through the upload, and
 * finally clears it.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class XIVActionServerSystemsImport extends XIVActionServerSystemsManage {
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = Constants.IMPORT_SYSTEM_FILE_TITLE;
    private static final Logger log = Logger.getLogger(XIVActionServerSystemsImport.class);

    public XIVActionServerSystemsImport(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemsImport.class.getCanonicalName());
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconImportXML;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // The warning appears only when systems already exist; declining stops before the file
        // chooser opens.
        if (!getXIVSystems().isEmpty()) {
            if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("SERVER_IMPORT_WARN"),
                    Constants.IMPORT_SYSTEM_FILE_TITLE)) {
                return;
            }
        }
        String suggestedFileName = "*.xml";
        String selectedFile = ImportExportFileUtil.getImportExportSelectedFile(true, suggestedFileName, "xml",
                Constants.IMPORT_SYSTEM_FILE_TITLE, getElement());

        // An empty result, or one that still ends with the suggested "*.xml" pattern, counts as no
        // file chosen and ends the action.
        if (!Util.isEmpty(selectedFile) && !selectedFile.endsWith(suggestedFileName)) {
            Object loadedXML = XIVSystems.getInstance().getXMLDocument(selectedFile, false, false);
            // A file that cannot be loaded gets the failure message and stops the import.
            if (loadedXML == null) {
                MessageDialogs.showMessage(Constants.IMPORT_SYSTEM_FILE_FAILED, Constants.IMPORT_SYSTEM_FILE_FAILED_TITLE);
                return;
            }
            // A document that fails validation ends the import without changing the workspace.
            boolean checkXMLValid = XIVSystems.checkXMLValid(loadedXML, true);
            if (checkXMLValid) {
                try {
                    XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(true);
                    // Leaves the single-system frame first, because the systems it shows may not
                    // survive the import.
                    if (SystemSelectionManager.isSingleSelectionFrame()) {
                        XIVPortal.switchToFrame(SystemSelectionManager.getCurrentAllSystemFrame(), null, null);
                    }
                    getXIVSystems().buildSystemsFromXML(loadedXML, null);
                    getXIVSystems().removeAllSystemsNotInView();
                    // The same XML text is saved as the shared workspace first, then imported to
                    // the server. Failures are logged and reported to the user.
                    String xmlContent = getXIVSystems().getXMLContent().toString();
                    MishmashManager.getInstance().saveSharedWorkspaceOnServer(xmlContent);
                    MishmashManager.getInstance().importSystemsXMLToServer(xmlContent);
                } catch (Exception ex) {
                    // Any failure, local or on the server, is logged and reported with the same
                    // failure message. Changes already made to the local workspace stay.
                    log.error(ex.getMessage(), ex);
                    MessageDialogs.showMessage(Constants.IMPORT_SYSTEM_FILE_FAILED, Constants.IMPORT_SYSTEM_FILE_FAILED_TITLE);
                }finally {
                    XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(false);
                }
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && !isServerWorkspaceLocked();
    }
}
