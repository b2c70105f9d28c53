/*
 * Action that attaches the selected destination groups to a domain through the shared domain
 * utilities, using the "destgroup" object type. It stays enabled only when every selected object
 * is fully managed by the current user, no rule events are pending, and at least one selected
 * object is not yet attached to any domain.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionDestinationGroupAttachToDomain extends ActionDestinationModify {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.ATTACH_TO_DOMAIN;
	private String objectType = "destgroup";

	public ActionDestinationGroupAttachToDomain(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationGroupAttachToDomain.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		DomainsUtils.attachObjectToDomain(objectType, getElement());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && areSelectedObjectsFullyManaged() && isAllEventsClear(Constants.TREE_2_EVENTS_RULE)
				&& DomainsUtils.isAnyNotAttachedToAnyDomain(this, isGroupsRowsSelected());
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconEdit;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}
}
