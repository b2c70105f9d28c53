/*
 * Table action that opens the domain dialog in edit mode for the single selected domain. isEnabled
 * requires the base checks, exactly one selected row, a non-global domain, and both the
 * global-domain-user and storage-admin roles on the domain's system.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionDomainEdit extends XIVDomainAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_EDIT;
	private static final String ACTION_ID = "DomainEdit";

	public XIVActionDomainEdit(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		Domain domain = (Domain) getElement().getSelectedRowObject();
		// Global domain
		if (isGlobalDomain(domain)) {
			return;
		}

		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.EDIT, domain);
		new CreateDomain(parameter).setVisible(true);
	}

	@Override
	public boolean isEnabled() {
		// The || stops at the first failure, so isOneRowSelected runs only when the base checks
		// pass.
		if (!super.isEnabled() || !isOneRowSelected()) {
			return false;
		}

		Domain domain = (Domain) getElement().getSelectedRowObjects().get(0);

		// Global domain
		if (isGlobalDomain(domain)) {
			return false;
		}
		
		// Both role checks must pass. Failing either one returns false without setting a reason id
		// here.
		if (!super.isGlobalDomainUser(domain.getOwnerSystemState()) || !super.isStorageAdminOrXIV()) {
			return false;
		}

		return true;
	}

}
