/*
 * Detaches the selected rules from their domain through DomainsUtils, using the object type
 * "rule". The action is enabled only when one or more fully managed rules are selected and all
 * rule events are clear. The selected objects must also share a common domain, and every one of
 * them must be attached to some domain.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionRuleDetachFromDomain extends ActionRuleModify {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.DETACH_FROM_DOMAIN;

    /**
     * Object type label passed to DomainsUtils along with the element.
     */
    private String objectType = "rule";

    public ActionRuleDetachFromDomain(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleDetachFromDomain.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	DomainsUtils.detachObjectFromDomain(objectType, getElement());
    }

    @Override
    public boolean isEnabled() {
	return super.isEnabled() && isRowsSelected() && areRulesFullyManaged()  &&  isAllEventsClear(Constants.TREE_2_EVENTS_RULE) && DomainsUtils.selectedObjectsBelongToCommonDomain(this, false)
		&& DomainsUtils.areAllAttachedToSomeDomains(this, false);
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
