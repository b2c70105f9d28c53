/*
 * Deletes the selected certificates after a yes/no confirmation, then refreshes the owning content
 * panel once. The action is enabled only outside demo mode, when the base checks pass and every
 * selected object is a certificate.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.xtable.XTable;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

/**
 * to delete a Certificate
 * 
 */
public class XIVCertActionRemove extends XIVCertificateManagementAction {

	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_MANAGE_REMOVE_CERT");
	private CertificateManagementContentPanel contentPanel;

	public XIVCertActionRemove(XTable table, CertificateManagementContentPanel cp) {
		super(DISPLAY_NAME, table, XIVCertActionRemove.class.getCanonicalName());
		this.contentPanel = cp;
	}

	@Override
	public boolean isEnabled() {
		// Demo mode and the base checks are tested before the selection content.
		if (!isNotDemo() || !super.isEnabled()) {
			return false;
		}

		// A selection that mixes in anything other than certificates disables the action and
		// records the multi-select reason.
		if (!isAllSelectedObjetcsAreCerts()) {
			setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
			return false;
		}
		return true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		ArrayList<CertManagementCertificate> certsToDel = new ArrayList<CertManagementCertificate>();
		// With an empty element nothing is collected, so no confirmation is shown.
		if (!Util.isEmpty(getElement())) {
			for (Object obj : getSelectedObjects()) {
				// Selected objects of any other type are skipped.
				if (obj instanceof CertManagementCertificate) {
					certsToDel.add((CertManagementCertificate) obj);
				}
			}
		}
		if (!Util.isEmpty(certsToDel)) {
			
			String title = BundleManager.getInstance().getMessage(Resource.messages, "CERTIFICATE_MANAGEMENT_CONFIRM_REMOVE_TITLE");
			// Uses the singular message when exactly one certificate is selected, otherwise the
			// plural one.
			String message = BundleManager.getInstance().getMessage(Resource.messages, (certsToDel.size() == 1 ? "CERTIFICATE_MANAGEMENT_CONFIRM_REMOVE_MESSAGE_SINGLE" : "CERTIFICATE_MANAGEMENT_CONFIRM_REMOVE_MESSAGE_MULTIPLE"));
			if( MessageDialogs.confirmMessage(message, title, new String []{Constants.YES, Constants.NO})){
				for (CertManagementCertificate cert : certsToDel) {
					// Each certificate is removed in selection order; the panel is refreshed only
					// once, after the loop.
					cert.remove();
				}

				contentPanel.updateContentAfterRemove();
			}
		}
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconDelete;
	}

}
