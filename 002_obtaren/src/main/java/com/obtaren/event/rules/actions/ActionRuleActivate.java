/*
 * Activates the single selected rule by sending a rule_activate command that carries the rule's
 * quoted name, then has the list fetch changes and refresh. The action is enabled only when the
 * base checks pass, exactly one row is selected, every selected rule is fully managed by the
 * current user, and the rule is not already active. When a check fails, it records a reason id.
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

public class ActionRuleActivate extends ActionRuleModify {

    private static final long serialVersionUID = 12L;

    // logger
    private static final Logger log = Logger.getLogger(ActionRuleActivate.class);

    private static final String DISPLAY_NAME = ActionConstants.ACTIVATE;

    public ActionRuleActivate(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleDelete.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	Rule rule = (Rule) getElement().getSelectedObjet();
	activateRule(rule);
	getElement().getChangesAndRefreshTable();
    }

    private void activateRule(Rule rule) {
	String fullCommand = "rule_activate rule=" + StorageUtil.addQuoteToName(rule.getName());
	StorageFunctions.runSetCommand(getElement(), "rule_activate ", fullCommand, false, true);
    }

    @Override
    public boolean isEnabled() {
	Rule rule = (Rule) getElement().getSelectedObjet();
	// The checks short-circuit from left to right, so isRuleDeactivated runs only after the
	// selection and management checks pass. Its reason id therefore replaces nothing set by an
	// earlier failing check.
	return super.isEnabled() && isOneRowSelected() && //
		areRulesFullyManaged() && this.isRuleDeactivated(rule);
    }

    /**
     * Returns false and records RULE_ALREADY_ACTIVE when the rule is already active, so the
     * disabled state carries an explanation.
     */
    private boolean isRuleDeactivated(Rule rule) {
	if (rule.isActive()) {
	    setReasonId(ActionReasons.ReasonIDs.RULE_ALREADY_ACTIVE);
	    return false;
	}
	return true;
    }

}
