/*
 * Table action that opens the domain dialog in association mode to manage the pools of one
 * selected domain. Its enablement follows the other association actions: base checks, one selected
 * row, then the role checks on the domain's owning system. It also turns away managed domains and
 * systems whose domain pool total is 0, and only that last case records a reason id.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionDomainPoolAssosiation extends XIVDomainAction {


	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_MANAGE_POOLS;
	private static final String ACTION_ID = "DomainManagerPool";



	public XIVActionDomainPoolAssosiation(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION,
				(Domain) getElement().getSelectedRowObject());
		// Open the dialog on the pools tab
		CreateDomain editDomainDialog = new CreateDomain(parameter, 5);
		editDomainDialog.setVisible(true);
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		if (!isOneRowSelected()) {
			return false;
		}
		Domain domain = (Domain) getElement().getSelectedRowObjects().get(0);

		// Global or managed domain
		if (isGlobalDomain(domain) || isManagedDomain(domain)) {
			return false;
		}

		SystemState domainsSystem = domain.getOwnerSystemState();
		// Failing either role check returns without setting a reason id.
		if (!super.isGlobalDomainUser(domain.getOwnerSystemState()) || !super.isStorageAdminOrXIV()) {
			return false;
		}
		// Additional action specific constraints

		if (domainsSystem.getDomainPoolsTotal(false) == 0) {
			setReasonId(ActionReasons.ReasonIDs.DOMAIN_NO_POOLS);
			return false;
		}

		return true;
	}

}
