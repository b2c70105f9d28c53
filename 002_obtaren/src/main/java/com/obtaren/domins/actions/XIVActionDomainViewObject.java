/*
 * Defines an action that, for one selected domain row, switches the portal to a destination frame
 * of the domain's owning system and then filters that frame's table down to the domain. isEnabled
 * gates the action in order: a one-row selection, then a security-admin check, then a
 * closed-access-policy check for users with global domain access. When it returns false after the
 * row check, it records a NOT_PERMITED reason. The filter is applied in a later event-queue task,
 * after the frame switch has been requested.
 */
package com.obtaren.domins.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.filter.FilterByEnum;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * View the selected object in selected domain
 */
public class XIVActionDomainViewObject extends XIVDomainAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Frame identifier handed unchanged to XIVPortal.switchToFrame.
	 */
	private int destination;
	/**
	 * When false, global-access users are subject to the closed-policy check in isEnabled.
	 */
	private boolean allowGlobalAdminWithClosedPolicy = true;
	private boolean allowSecurityAdmin = false;
	
	/**
	 * displayName serves as both the shown name and the action ID passed to the superclass.
	 */
	public XIVActionDomainViewObject(String displayName, int destination, XIVAbstractInternalFrameWithXTable element, boolean allowGlobalAdminWithClosedPolicy, boolean allowSecurityAdmin) {
		super(displayName, element, displayName);
		this.allowSecurityAdmin = allowSecurityAdmin;
		this.destination = destination;
		this.allowGlobalAdminWithClosedPolicy = allowGlobalAdminWithClosedPolicy;
	}

	@Override
	public boolean isEnabled() {
		if (!isOneRowSelected()) {
			return false;
		}
		// Assumes the selected row object is a Domain; the cast fails otherwise.
		Domain domain = (Domain) getElement().getSelectedRowObject();
		SystemState ownerSystemState = domain.getOwnerSystemState();
		// Security admins of the owning system are refused unless the constructor allowed them.
		if (!allowSecurityAdmin && UserCategories.isSecurityAdminUser(ownerSystemState)) {
			this.setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		// Example: allowGlobalAdminWithClosedPolicy false, global access, policy closed, domain ID
		// not in the user's list, domain not global, so the action is disabled. If any one of
		// these differs, the check passes.
		if(allowGlobalAdminWithClosedPolicy == false && ownerSystemState.hasGlobalsDomainAccess()){
			// if the type is admin , and the accessPolicy is closed, the global admin can not switch to the domain
			if(!ownerSystemState.isAccessPolicyOpen() && !ownerSystemState.getDomainsForUser().contains(domain.getUniqueId()) && !domain.isGlobalDomain()){
				this.setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
				return false;
			}
		}
		return true;
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {
		// Move from Domain objects(tree) to selected domain in selected object type table
		final Domain domain = (Domain) getElement().getSelectedRowObject();
		SystemState ownerSystemState = domain.getOwnerSystemState();
		XIVPortal.switchToFrame(ownerSystemState.getMachineName(), destination, ownerSystemState);
		// Deferred with invokeLater so it reads the current frame only after events already
		// queued, including any queued by the switch, have run.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();
				// Only a ConsolidatedFrame receives the domain filter, built as the DOMAIN prefix
				// plus the quoted domain name; the tip is shown in every case.
				if (frame instanceof ConsolidatedFrame) {
					((ConsolidatedFrame) frame).getXTableFrame().setFilterFieldText(FilterByEnum.DOMAIN.getPrefix() + StorageUtil.addQuoteToName(domain.getName()));
				}
				TipsManager.getInstance().showTipMessage(TipsManager.TIPS.DOMAIN_FILTER_TIP);
			}
		});
	}
}
