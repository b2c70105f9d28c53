/*
 * Action that detaches the selected destination groups from their domain through the shared domain
 * utilities, using the "destgroup" object type.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionDestinationGroupDetachFromDomain extends ActionDestinationModify {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.DETACH_FROM_DOMAIN;
	private String objectType = "destgroup";

	public ActionDestinationGroupDetachFromDomain(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationGroupDetachFromDomain.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		DomainsUtils.detachObjectFromDomain(objectType, getElement());
	}

	@Override
	public boolean isEnabled() {
		// Enabled only when every selected object is fully managed by the current user, no rule
		// events are pending, the selection shares one common domain, and every selected object is
		// already attached to some domain. The group-selection flag is passed to both domain
		// checks.
		return super.isEnabled() && areSelectedObjectsFullyManaged() && isAllEventsClear(Constants.TREE_2_EVENTS_RULE)
				&& DomainsUtils.selectedObjectsBelongToCommonDomain(this, areGroupObjectsSelected())
				&& DomainsUtils.areAllAttachedToSomeDomains(this, areGroupObjectsSelected());
	}

	public Image[] getIcons() {
		return XIVImages.barIconEdit;
	}

	public boolean isPermanent() {
		return true;
	}

}
