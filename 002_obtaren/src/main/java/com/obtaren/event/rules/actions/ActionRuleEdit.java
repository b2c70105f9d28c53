/*
 * Opens the rule dialog for the single selected rule, passing its owner system and the rule
 * itself, and centres it on the portal panel. Afterwards the list fetches changes and refreshes.
 * The action is enabled only when one row is selected, the current user fully manages that rule,
 * and all rule events are clear.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Rule;
import com.obtaren.event.rules.CreateRule;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionRuleEdit extends ActionRuleModify {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.EDIT;

    public ActionRuleEdit(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleEdit.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	updateRule();
	getElement().getChangesAndRefreshTable();
    }

    private void updateRule() {
	Rule theRule = (Rule) getElement().getSelectedObjet();
	// Unlike the single-argument call in ActionRuleAdd, this constructor also receives the
	// existing rule, so the dialog works on that rule.
	CreateRule newRuleDialog = new CreateRule(theRule.getOwnerSystemState(), theRule);
	newRuleDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	newRuleDialog.setVisible(true);
    }

    @Override
    public boolean isEnabled() {
	return super.isEnabled() && isRowsSelected() && isOneRowSelected() && isRuleFullyManaged() && isAllEventsClear(Constants.TREE_2_EVENTS_RULE);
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
