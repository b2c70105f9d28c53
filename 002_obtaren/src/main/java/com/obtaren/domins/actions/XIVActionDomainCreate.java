/*
 * Offers the action that creates a domain. It takes a null table element, so it judges enablement
 * from the systems chosen in SystemSelectionManager rather than from a table selection. isEnabled
 * chains six conditions, and two of them record a reason id when they fail. doActionPerformed
 * shows the create dialog in simple mode and, on success, finds and selects the new domain.
 * Subclasses reuse the title constructor and can override the capacity check.
 */
package com.obtaren.domins.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionDomainCreate extends XIVDomainAction {

	private static final long serialVersionUID = 1L;

	public XIVActionDomainCreate() {
		this(ActionConstants.DOMAIN_ADD);
	}

	public XIVActionDomainCreate(String title) {
		// The title serves as both the display name and the action id.
		super(title, null, title);
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddDomain;
	}

	@Override
	public boolean isEnabled() {
		// The || chain stops at the first failing check, so only that check's reason id is set.
		// For example, if no selected system is connected, the max-domains and capacity checks
		// never run.
		if (isAnySelectedSystemConnected() == false || 
				isAnySystemSupportsMultiTenancy() == false || 
				super.isStorageAdminOrXIV() == false || isAnyGlobalDomainAdmin() == false || 
				isAnySystemsNotReachedMax() == false ||
				isAnySystemHasEnoughHardCapacity() == false) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true as soon as one selected system's domain count differs from that system's max.
	 * Otherwise it records MAX_DOMAINS_REACHED with the max of the last system visited. For
	 * example, two full systems capped at 50 and 60 report 60. With no systems selected the loop
	 * never runs, and the initial value is reported.
	 */
	private boolean isAnySystemsNotReachedMax() {
		int maxDomains = 128;
		for (SystemState sys : SystemSelectionManager.getSelectedSystems()) {
			maxDomains = sys.getSysDefs().getMaxDomains();
			if (ObjectsManager.getInstance().getObjectsByType(sys, ObjectsManager.ObjectType.DOMAIN).size() != maxDomains) {
				return true;
			}
		}

		setReasonId(ActionReasons.ReasonIDs.MAX_DOMAINS_REACHED, Integer.toString(maxDomains));

		return false;
	}

	protected boolean isAnySystemHasEnoughHardCapacity() {
		// A non-null reason from DomainsUtils becomes this action's reason id and disables the
		// action.
		ActionReasons.ReasonIDs reason = DomainsUtils.isAnySystemHasEnoughCapacity(SystemSelectionManager.getSelectedSystems());
		if (reason != null) {
			setReasonId(reason);
			return false;
		}
		return true;
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {

		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.CREATE_SIMPLE, null);
		CreateDomain newPoolDialog = new CreateDomain(parameter);
		newPoolDialog.setVisible(true);

		// Find and select the created domain if it was created
		if (newPoolDialog.isSuccess()) {
			// Reached only after setVisible returns and the dialog reports success. The search is
			// limited to the system the dialog used.
			QuickSearchAndSelectWorker.findAndSelect(newPoolDialog.getSystem(), ObjectsManager.ObjectType.DOMAIN, this);
		}

	}

}
