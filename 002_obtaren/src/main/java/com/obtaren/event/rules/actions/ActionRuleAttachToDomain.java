/*
 * Attaches the selected rules to a domain by handing the list element and the object type "rule"
 * to DomainsUtils. The action is enabled only when one or more rules are selected and the current
 * user fully manages each of them. All rule events must also be clear, and at least one selected
 * object must be unattached to any domain.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionRuleAttachToDomain extends ActionRuleModify {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.ATTACH_TO_DOMAIN;

    /**
     * Object type label passed to DomainsUtils along with the element.
     */
    private String objectType = "rule";

    public ActionRuleAttachToDomain(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleAttachToDomain.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	DomainsUtils.attachObjectToDomain(objectType, getElement());
    }

    @Override
    public boolean isEnabled() {
	return super.isEnabled() && isRowsSelected() && areRulesFullyManaged() &&  isAllEventsClear(Constants.TREE_2_EVENTS_RULE)
		&& DomainsUtils.isAnyNotAttachedToAnyDomain(this, false);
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
