/*
 * Provides the table action that opens the domain dialog in association mode to manage the
 * clusters of one selected domain. isEnabled checks, in order, the base-class conditions, a
 * single-row selection, a non-global domain, the user's roles on the domain's owning system, and
 * that this system has at least one cluster. doActionPerformed builds the dialog parameter from
 * the selected row object and shows the dialog.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionDomainClusterAssosiation extends XIVDomainAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_MANAGE_CLUSTERS;
	private static final String ACTION_ID = "DomainManageCluster";



	public XIVActionDomainClusterAssosiation(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION,
				(Domain) getElement().getSelectedRowObject());
		// Open the dialog on the clusters tab
		CreateDomain editDomainDialog = new CreateDomain(parameter, 3);
		editDomainDialog.setVisible(true);
	}

	@Override
	public boolean isEnabled() {
		// The checks return at the first failure. Only the no-clusters case records a reason id in
		// this method.
		if (!super.isEnabled()) {
			return false;
		}
		if (!isOneRowSelected()) {
			return false;
		}
		// Index 0 is the only row, because isOneRowSelected passed above.
		Domain domain = (Domain) getElement().getSelectedRowObjects().get(0);

		// Global domain
		if (isGlobalDomain(domain)) {
			return false;
		}

		SystemState domainsSystem = domain.getOwnerSystemState();
		if (!super.isGlobalDomainUser(domain.getOwnerSystemState()) || !super.isStorageAdminOrXIV()) {
			return false;
		}
		// Additional action specific constraints
		if (domainsSystem.getClustersTotal() == 0) {
			setReasonId(ActionReasons.ReasonIDs.DOMAIN_CLUSTER_NO_CLUSTERS);
			return false;
		}

		return true;
	}

}
