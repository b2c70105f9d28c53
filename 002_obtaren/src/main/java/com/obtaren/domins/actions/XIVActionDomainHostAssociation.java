/*
 * Table action that opens the domain dialog in association mode to manage the hosts of one
 * selected domain. isEnabled requires the base checks, a single selected row, a non-global domain,
 * the global-domain-user and storage-admin roles on the domain's system, and at least one host on
 * that system. Only that last check records a reason id.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionDomainHostAssociation extends XIVDomainAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_MANAGE_HOSTS;
	private static final String ACTION_ID = "DomainManageHost";


	public XIVActionDomainHostAssociation(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION,
				(Domain) getElement().getSelectedRowObject());
		// Open the dialog on the hosts tab
		CreateDomain newPoolDialog = new CreateDomain(parameter, 2);
		newPoolDialog.setVisible(true);
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		if (!isOneRowSelected()) {
			return false;
		}
		// The list holds exactly one entry here, because isOneRowSelected passed.
		ArrayList<Object> selectedObjects = getElement().getSelectedRowObjects();

		Domain domain = (Domain) selectedObjects.get(0);
		// Global domain
		if (isGlobalDomain(domain)) {
			return false;
		}

		// The role failures return without setting a reason id.
		if (!super.isGlobalDomainUser(domain.getOwnerSystemState()) || !super.isStorageAdminOrXIV()) {
			return false;
		}

		// Additional action specific constraints
		SystemState domainsSystem = domain.getOwnerSystemState();
		// Only getHostsTotal is consulted. A total of 0 sets the reason id and disables the
		// action.
		if (domainsSystem.getHostsTotal() == 0) {
			setReasonId(ActionReasons.ReasonIDs.HOST_NO_HOSTS_AND_CLUSTERS);
			return false;
		}
		return true;
	}
}
