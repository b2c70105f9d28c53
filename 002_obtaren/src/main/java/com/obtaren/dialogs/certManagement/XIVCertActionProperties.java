/*
 * Opens a details-only dialog for exactly one selected certificate; multi-select is turned off.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.xtable.XTable;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.security.cert.X509Certificate;

/**
 *
 * to show Certificate properties
 *
 */
public class XIVCertActionProperties extends XIVCertificateManagementAction {

	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_MANAGE_PROPERTIES");

	public XIVCertActionProperties(XTable table) {
		super(DISPLAY_NAME, table, XIVCertActionProperties.class.getCanonicalName());
	}

	@Override
	protected boolean allowMultiSelect(){
		return false;
	}

	@Override
	public boolean isEnabled() {
		// Base checks run first; then exactly one certificate must be selected, and the reason is
		// recorded when the action is disabled.
		if(!super.isEnabled()){
			return false;
		}

		if(!isOneCertSelected()){
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}
		return true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		CertManagementCertificate cmc = getSelectedCertManagemntCert();
		// A null result means the selection yielded no certificate, and no dialog opens.
		if (cmc != null) {
			showCertPropertiesDialog(cmc.getCert());
		}
	}

	/**
	 * Static so any X509Certificate can be shown without an action instance.
	 */
	public static void showCertPropertiesDialog(X509Certificate cert){
		CertificateDetailsDialog dlg = new CertificateDetailsDialog(cert, CertificateDetailsDialog.CertificateDetailsDialogType.ONLY_DETAILS);
		dlg.setVisible(true);
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconProperties;
	}

}
