/*
 * Shows read-only details of the certificate stored for one selected system, and disables itself
 * with a reason when there is none. Both the action and isEnabled use getSelectedSystemCert, so
 * the button state and the dialog rest on the same lookup.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog.CertificateDetailsDialogType;
import com.obtaren.dialogs.server.ServerSystemsTabPanel;
import com.obtaren.manager.MishmashManager;

import java.awt.event.ActionEvent;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Set;

import org.apache.log4j.Logger;

public class XIVActionServerSystemCertShow extends XIVActionServerSystemsManage {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = Constants.CERTIFICATE_SHOW;
    private final static Logger log = Logger.getLogger(XIVActionServerSystemCertShow.class);

    public XIVActionServerSystemCertShow(ServerSystemsTabPanel element) {
        super(DISPLAY_NAME, element, XIVActionServerSystemCertShow.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        X509Certificate cert = getSelectedSystemCert();
        if (cert != null) {
            CertificateDetailsDialog dlg = new CertificateDetailsDialog(cert,
                    CertificateDetailsDialogType.ONLY_DETAILS);
            dlg.setVisible(true);
        }
    }

    @Override
    public boolean isEnabled() {
        // The no-certificate reason is set only when the selection checks pass and no certificate
        // is found. If those checks fail, this method returns false without setting a reason.
        if (super.isEnabled() && isRowsSelected() && isOneRowSelected()) {
            if (getSelectedSystemCert() == null) {
                setReasonId(ReasonIDs.CERT_NO_CERTIFICATE_INFO_AVAILABLE);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //if a certificate is found for the selected system: return that certificate. else: return null

    private X509Certificate getSelectedSystemCert() {
        Set<XIVSystemGeneralObject> selectedSystemsObjects = getSelectedSystemsObjects();
        if (!Util.isEmpty(selectedSystemsObjects)) {
            Set<String> selectedSystemsIds = getSelectedSystemsIds();
            // A selection that resolves to several system ids gives null, the same as a system
            // that has no certificate.
            if (selectedSystemsIds.size() == 1) {
                String sysID = selectedSystemsIds.iterator().next();
                Certificate cert = MishmashManager.getInstance().getSystemCertificate(sysID);
                // A certificate of any other type is treated as missing, because the details
                // dialog is built from an X509Certificate.
                if (cert != null && cert instanceof X509Certificate) {
                    return (X509Certificate)cert;
                }
            }
        }
        return null;
    }
}
