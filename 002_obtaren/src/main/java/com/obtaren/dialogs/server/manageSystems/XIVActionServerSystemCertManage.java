/*
 * Lets the user accept the problem certificate reported for one selected system, then reloads
 * every system that reports the same certificate. Control runs from the single selected system id
 * to the manager's certificate error list. It then goes through a details dialog that offers only
 * "accept always", the manager's accept call, and a scan of all systems' certificate problems that
 * builds the reload set. A separate helper tells whether the first selected system shows a
 * certificate error status.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.common.Constants;
import com.obtaren.common.util.Util;
import com.obtaren.core.state.CertificateErrorHolder.CertificateError;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog.CertificateDetailsDialogResponse;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog.CertificateDetailsDialogType;
import com.obtaren.dialogs.certManagement.XIVCertificateManagementAction;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.manager.MishmashManager;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class XIVActionServerSystemCertManage extends XIVActionServerSystemsManage {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = Constants.CERTIFICATE_MANAGE;
    private final static Logger log = Logger.getLogger(XIVActionServerSystemCertManage.class);

    public XIVActionServerSystemCertManage(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemCertManage.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();
        if (!Util.isEmpty(selectedSystemsObjects)) {
            Set<String> selectedSystemsIds = getSelectedSystemsIds();
            // With any other number of ids nothing happens, so the action works on exactly one
            // system.
            if (selectedSystemsIds.size() == 1) {
                String sysID = selectedSystemsIds.iterator().next();
                List<CertificateError> errs = MishmashManager.getInstance().getSystemCertificateError(sysID);
                if (!Util.isEmpty(errs)) {
                    // Only the first error in the list is shown and accepted, and any later errors
                    // for this system are not shown.
                    CertificateError err = errs.iterator().next();
                    CertificateDetailsDialog dlg = new CertificateDetailsDialog(err,
                            CertificateDetailsDialogType.ACCEPT_ALWAYS_ONLY);
                    dlg.setVisible(true);
                    // Any response other than ACCEPT_ALWAYS leaves the certificate store and the
                    // systems untouched.
                    if (CertificateDetailsDialogResponse.ACCEPT_ALWAYS.equals(dlg.getResponse())) {
                        log.info("Accept certificate from system: " + sysID);
                        MishmashManager.getInstance().acceptCertificate(err.getCertificate(),
                                null,
                                false,
                                false);

                        HashSet<String> systemsToReload = new HashSet<String>();
                        Map<String, List<CertificateError>> allSystemsWithCertError =
                            MishmashManager.getInstance().getAllCertificatesProblems();
                        // Collects each system whose error list holds a certificate equal to the
                        // accepted one. The break stops at the first match, so each system is
                        // added once. Example: if S1 and S2 both list that certificate and S3
                        // lists only another one, S1 and S2 are reloaded and S3 is not.
                        for (String sys : allSystemsWithCertError.keySet()) {
                            List<CertificateError> certErrors = allSystemsWithCertError.get(sys);
                            for (CertificateError ce : certErrors) {
                                if (ce.getCertificate().equals(err.getCertificate())) {
                                    systemsToReload.add(sys);
                                    break;
                                }
                            }
                        }
                        XIVCertificateManagementAction.reloadSystems(systemsToReload);
                    }
                }
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isRowsSelected() && isOneRowSelected();
    }

    public boolean isSelectedSystemInCertErrorStatus() {
        Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();
        // An empty selection counts as not being in certificate error.
        if (Util.isEmpty(selectedSystemsObjects)) {
            return false;
        }
        XIVSystemGeneralObject xivSystemGeneralObject = selectedSystemsObjects.iterator().next();
        // The status is compared with both a fixed English text and the constant, so either form
        // counts as a certificate error.
        if (!xivSystemGeneralObject.getStatus().equals("Certificate Error") &&
            !xivSystemGeneralObject.getStatus().equals(Constants.BAR_S_CERT_ERROR)) {
            return false;
        }

        return true;
    }
}
