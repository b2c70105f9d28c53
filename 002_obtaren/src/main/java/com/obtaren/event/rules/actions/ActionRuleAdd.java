/*
 * Opens the rule-creation dialog for the system of the selected list object, centred on the portal
 * panel. Before opening it, the action checks that one more rule would not exceed that system's
 * maximum rule count. If the limit would be exceeded, it shows a message quoting the maximum and
 * opens no dialog. Either way, the list then fetches changes and refreshes. The action is enabled
 * while the base checks pass and all rule events are clear.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.event.rules.CreateRule;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionRuleAdd extends XIVListsDialogXModelAction {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.ADD;

    public ActionRuleAdd(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleAdd.class.getCanonicalName());
    }

    private void createRule() {
	SystemState system = getSystemFromSelectedObject();
	// The new total is compared with the system's maximum. For example, with a maximum of 100 and
	// 100 existing rules, 101 > 100, so the message is shown. With 99 existing rules, 100 is not
	// greater than 100, so the dialog opens.
	if (getSystemFromSelectedObject().getRulesTotal() + 1 > XIVState.getSystemDefs(system).getMaxRules()) {
	    MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("RULE_TOO_MANY",
		    XIVState.getSystemDefs(system).getMaxRules()), Constants.DR_TITLE, false);
	    return;
	}
	CreateRule newRuleDialog = new CreateRule(system);
	newRuleDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	newRuleDialog.setVisible(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	// Add Rule
	createRule();
	getElement().getChangesAndRefreshTable();
    }

    @Override
    public Image[] getIcons() {
	return XIVImages.barIconAdd;
    }

    @Override
    public boolean isEnabled() {
	return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_RULE);
    }

}
