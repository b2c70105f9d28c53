/*
 * Table action that deletes the selected domains through DomainsUtils.deleteDomains. It is enabled
 * only when the base checks pass and every selected domain meets four conditions: it is
 * non-global, the user is a global-domain user on its system, and it has no pools, no users and no
 * user groups.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Domain;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionDomainDelete extends XIVDomainAction {

	private static final long serialVersionUID = 1L;

	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_DELETE;
	private static final String ACTION_ID = "DomainDelete";



	public XIVActionDomainDelete(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		DomainsUtils.deleteDomains(getElement());
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		// Check that all selected Domains are deletable
		for (Object domainObj : getElement().getSelectedRowObjects()) {
			Domain domain = (Domain) domainObj;
			// Global domain
			if (isGlobalDomain(domain)) {
				return false;
			}

			// The && chain short-circuits, so the pool, user and user-group checks run only when
			// the global-domain-user check passes.
			if (!(super.isGlobalDomainUser(domain.getOwnerSystemState()) && domainHasNoPool(domain) && domainHasNoUser(domain)
					&& domainHasNoUserGroup(domain))) {
				// Additional action specific constraints
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

}
