/*
 * Base for certificate list actions: it allows application admins, refuses read-only users,
 * permits security admins besides whoever the parent permits, and always reports itself as
 * permanent.
 */
package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

public abstract class XIVCertificateAction extends XIVListsDialogXModelAction {

	public XIVCertificateAction(String displayName,
			XIVListsDialogXModel element, String actionID) {
		super(displayName, element, actionID);
		setAllowedForAppAdmin(true);
		setAllowedForReadOnly(false);
	}

	@Override
	protected boolean isPermittedForCurrentUser() {
		return super.isPermittedForCurrentUser() || isSecurityAdmin();
	}

	@Override
	public boolean isPermanent() {
		return true;
	}
}
