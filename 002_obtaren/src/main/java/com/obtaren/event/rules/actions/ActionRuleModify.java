/*
 * Abstract base for rule actions, adding checks that the selected rules are fully managed by the
 * current user. isRuleFullyManaged checks only the single selected object. areRulesFullyManaged
 * checks each selected rule in order and stops at the first that fails. Both record
 * RULE_EXIST_IN_DOMAINS_OUT_OF_SCOPE with the failing rule's name and return false.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Rule;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

public abstract class ActionRuleModify extends XIVListsDialogXModelAction {

    private static final long serialVersionUID = 1L;

    public ActionRuleModify(String displayName, XIVListsDialogXModel element, String actionID) {
	super(displayName, element, actionID);
    }

    protected boolean isRuleFullyManaged() {
	Rule theRule = (Rule) getElement().getSelectedObjet();
	if (!theRule.isCompletelyManagedByCurrentUser()) {
	    setReasonId(ActionReasons.ReasonIDs.RULE_EXIST_IN_DOMAINS_OUT_OF_SCOPE, theRule.getName());
	    return false;
	}
	return true;
    }
    
    protected boolean areRulesFullyManaged() {
	// An empty selection passes the loop and returns true, so callers pair this with a selection
	// check.
	for (Object obj:getElement().getSelectedObjects()) {
	    Rule theRule = (Rule)obj;
	    if (!theRule.isCompletelyManagedByCurrentUser()) {
		setReasonId(ActionReasons.ReasonIDs.RULE_EXIST_IN_DOMAINS_OUT_OF_SCOPE, theRule.getName());
		return false;
	    }
	}
	return true;
    }

   

}
