/*
 * Deactivates the single selected rule by sending a rule_deactivate command that carries the
 * rule's quoted name, then refreshes the list. The action is enabled only when exactly one row is
 * selected, the current user fully manages that rule, and the rule is currently active. When a
 * check fails, it records a reason id.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class ActionRuleDeactivate extends ActionRuleModify {

    private static final long serialVersionUID = 12L;

    // logger
    private static final Logger log = Logger.getLogger(ActionRuleDeactivate.class);

    private static final String DISPLAY_NAME = ActionConstants.DEACTIVATE;

    public ActionRuleDeactivate(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleDelete.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	Rule rule = (Rule) getElement().getSelectedObjet();
	deactivateRule(rule);
	getElement().getChangesAndRefreshTable();
    }

    private void deactivateRule(Rule rule) {
	String fullCommand = "rule_deactivate rule=" + StorageUtil.addQuoteToName(rule.getName());
	StorageFunctions.runSetCommand(getElement(), "rule_deactivate ", fullCommand, false, true);
    }

    @Override
    public boolean isEnabled() {
	Rule rule = (Rule) getElement().getSelectedObjet();
	// Unlike activation, this checks management through isRuleFullyManaged, which looks only at
	// the single selected rule. With exactly one row selected, the result matches
	// areRulesFullyManaged.
	return super.isEnabled() && isOneRowSelected() && //
		super.isRuleFullyManaged() && this.isRuleActivated(rule);
    }

    /**
     * Returns false and records RULE_ALREADY_DEACTIVE when the rule is inactive.
     */
    private boolean isRuleActivated(Rule rule) {
	if (rule.isActive()) {
	    return true;
	}
	setReasonId(ActionReasons.ReasonIDs.RULE_ALREADY_DEACTIVE);
	return false;
    }
}
