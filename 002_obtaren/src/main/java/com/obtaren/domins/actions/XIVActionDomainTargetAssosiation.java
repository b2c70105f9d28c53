/*
 * Table action that opens the domain dialog in association mode to manage the targets of one
 * selected domain. isEnabled requires the base checks, a single selected row, a non-global domain,
 * the global-domain-user and storage-admin roles on the domain's system, and a nonzero target
 * total on that system.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionDomainTargetAssosiation extends XIVDomainAction {

	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_MANAGE_TARGETS;
	private static final String ACTION_ID = "DomainManagerTarget";



	public XIVActionDomainTargetAssosiation(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION,
				(Domain) getElement().getSelectedRowObject());
		// Open the dialog on the targets tab
		CreateDomain editDomainDialog = new CreateDomain(parameter, 4);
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
		// Global domain
		if (isGlobalDomain(domain)) {
			return false;
		}

		SystemState domainsSystem = domain.getOwnerSystemState();
		// The same domainsSystem object is passed to the role check and later queried for its
		// targets.
		if (!super.isGlobalDomainUser(domainsSystem) || !super.isStorageAdminOrXIV()) {
			return false;
		}
		// Additional action specific constraints
		if (domainsSystem.getTargetsTotal() == 0) {
			setReasonId(ActionReasons.ReasonIDs.DOMAIN_CLUSTER_NO_TARGETS);
			return false;
		}
		return true;
	}

}
