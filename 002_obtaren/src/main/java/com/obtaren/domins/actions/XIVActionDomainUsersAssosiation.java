/*
 * Table action that opens the domain dialog in association mode to manage the users of one
 * selected domain. It accepts security admins as well as storage admins. It is disabled when the
 * domain's system is in LDAP mode. It also needs a user that is neither predefined nor the
 * system's robot user, or else a domain on the system that has users. Each disabling condition
 * after the role check records its own reason id.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;

public class XIVActionDomainUsersAssosiation extends XIVDomainAction {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.DOMAIN_MANAGE_USERS;
	private static final String ACTION_ID = "DomainManagerUsers";

	public XIVActionDomainUsersAssosiation(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		// Allows security admins to use the action, alongside the role test in isEnabled below.
		setAllowedForSecAdmin(true);

	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION,
				(Domain) getElement().getSelectedRowObject());
		// Open the dialog on the users tab
		CreateDomain editDomainDialog = new CreateDomain(parameter, 0);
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
		// Passes for either a storage admin or a security admin, and refuses only a user with
		// neither role. No global-domain-user check is made here.
		if (!super.isStorageAdminOrXIV() && !super.isSecurityAdmin()) {
			return false;
		}
		// With LDAP mode active, the action is disabled with LDAP_AUTHENTICATION_ACTIVE before any
		// user scan.
		if(domainsSystem.isLdapModeActive()){
			setReasonId(ActionReasons.ReasonIDs.LDAP_AUTHENTICATION_ACTIVE);
			return false;
		}
		// The robot user's name for this system is left out of the scan below, as are predefined
		// users.
		String msmsUser = UserUtils.getRobotUser(domainsSystem);
		// Additional action specific constraints
		boolean hasUserDefinedUser = false;
		// Stops at the first user that is neither predefined nor the robot user. For example, a
		// system with only predefined users and the robot user leaves the flag false.
		for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(domainsSystem, ObjectsManager.ObjectType.USER)) {
			User user = (User) obj;
			if (!UserCategories.isPreDefineUser(user.getName()) && !user.getName().equals(msmsUser)) {
				hasUserDefinedUser = true;
				break;
			}
		}

		// If no user defined user was found, search domains
		if (!hasUserDefinedUser)
			for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(domainsSystem, ObjectsManager.ObjectType.DOMAIN)) {
				Domain currentDomain = (Domain) obj;
				if (DomainsUtils.domainHasUsers(currentDomain) == true) {
					hasUserDefinedUser = true;
					break;
				}
			}

		// False here means neither scan found a user, so SYSTEM_HAS_NO_USER is recorded.
		if (!hasUserDefinedUser) {
			setReasonId(ActionReasons.ReasonIDs.SYSTEM_HAS_NO_USER);
			return false;
		}

		return true;
	}
}
