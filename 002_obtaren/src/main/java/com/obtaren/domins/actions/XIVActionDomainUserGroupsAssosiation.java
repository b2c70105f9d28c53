/*
 * Table action that opens the domain dialog in association mode to manage the user groups of one
 * selected domain. After the base, single-row, non-global and storage-admin checks, it needs at
 * least one user group to exist. It first looks for user groups across the system and then scans
 * each domain on that system through DomainsUtils. If neither search finds any, it records
 * SYSTEM_HAS_NO_USER_GROUP.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionDomainUserGroupsAssosiation extends XIVDomainAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_MANAGE_USER_GROUPS;
	private static final String ACTION_ID = "DomainManagerUserGroupss";



	public XIVActionDomainUserGroupsAssosiation(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);

	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION,
				(Domain) getElement().getSelectedRowObject());
		// Open the dialog on the user groups tab
		CreateDomain editDomainDialog = new CreateDomain(parameter, 1);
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

		// Only the storage-admin check applies in this action. No global-domain-user check is
		// made.
		if (!super.isStorageAdminOrXIV()) {
			return false;
		}
		// Additional action specific constraints
		boolean hasUserGroups = false;
		// User groups are looked up system-wide first. The domain scan below runs only when the
		// system reports none.
		hasUserGroups = (ObjectsManager.getInstance().getObjectsByType(domainsSystem, ObjectsManager.ObjectType.USER_GROUP).isEmpty() == false);
		if (!hasUserGroups) {
			// Stops at the first domain for which DomainsUtils.domainHasUserGroups is true. For
			// example, 0 system user groups but one domain with groups still enables the action.
			for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(domainsSystem, ObjectsManager.ObjectType.DOMAIN)) {
				Domain currentDomain = (Domain) obj;
				if (DomainsUtils.domainHasUserGroups(currentDomain) == true) {
					hasUserGroups = true;
					break;
				}
			}
		}
		// This is false only when both searches found nothing.
		if (!hasUserGroups) {
			setReasonId(ActionReasons.ReasonIDs.SYSTEM_HAS_NO_USER_GROUP);
			return false;
		}

		return true;
	}

}
