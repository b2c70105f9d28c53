/*
 * Deletes the selected rules after a confirmation dialog, sending one rule_delete command per rule
 * and refreshing the list afterwards. The confirmation names the rule when one rule is selected
 * and uses a generic message for several. Commands run in selection order against the owner system
 * of the first rule. The loop stops at the first command that reports failure, so later rules are
 * not sent. The action is disabled when any selected rule is named as another rule's escalation
 * rule.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

import org.apache.log4j.Logger;

public class ActionRuleDelete extends ActionRuleModify {

    private static final long serialVersionUID = 12L;

    // logger
    private static final Logger log = Logger.getLogger(ActionRuleDelete.class);

    private static final String DISPLAY_NAME = ActionConstants.DELETE;

    public ActionRuleDelete(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleDelete.class.getCanonicalName());
    }

    private void deleteRules() {
	List<Object> selectedRules = getElement().getSelectedObjects();
	String fullCommand = "";
	String message = "";
	// Requires a non-empty selection, because get(0) is read before the size check.
	String ruleName = ((Rule) selectedRules.get(0)).getName();
	if (selectedRules.size() == 1) {
	    message = XIVProperties.getInstance().getMessageProperty("RULE_DELETE_1", ruleName);
	} else {
	    message = XIVProperties.getInstance().getMessageProperty("RULE_DELETE_MANY");
	}
	// Cancelling returns before any command is sent, but doActionPerformed still refreshes the
	// table.
	if (!MessageDialogs.confirmMessage(message, Constants.DELETE_RULE_TITLE, false, new String[] {})) {
	    return;
	}

	log.debug("deleting");
	SystemState system = null;
	String title = BundleManager.getInstance().getMessage(Resource.titles, "PARTIALLY_FAILED");
	for (Object oneRule : selectedRules) {
	    Rule rule = (Rule) oneRule;
	    ruleName = rule.getName();
	    log.debug("Going to delete rule " + ruleName);
	    fullCommand = "rule_delete rule=" + StorageUtil.addQuoteToName(ruleName);
	    // The last flag is true only for the element equal to the final one in the list. For
	    // example, with rules A, B and C it is true only for C.
	    boolean lastOne = selectedRules.get(selectedRules.size() - 1).equals(oneRule);
	    // The system is taken from the first rule and reused for every later command.
	    if (system == null) {
		system = rule.getOwnerSystemState();
	    }
	    // A false result ends the method. For example, with A, B and C, if B fails then C is never
	    // sent.
	    if (!StorageFunctions.runSetCommand(system,getElement(), "rule_delete ", fullCommand, "OPERATION_PARTIALLY_FAILED", title,
		    false, lastOne)) {
		return;
	    }
	}
    }

    @Override
    public Image[] getIcons() {
	return XIVImages.barIconDelete;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	this.deleteRules();
	getElement().getChangesAndRefreshTable();
    }

    @Override
    public boolean isEnabled() {
	return super.isEnabled() && isRowsSelected() && areRulesFullyManaged() && //
		isAllEventsClear(Constants.TREE_2_EVENTS_RULE) && !areDependentRulesExist();
    }

    /**
     * For each selected rule, searches the owner system's rules for one whose escalation rule
     * equals that rule's name. At the first match, it records the single-rule or
     * multiple-selection reason with the name and returns true. If no rule has a dependent, it
     * returns false.
     */
    private boolean areDependentRulesExist() {

	List<Object> selectedRules = getElement().getSelectedObjects();
	for (Object oneRule : selectedRules) {
	    Rule rule = (Rule) oneRule;
	    String ruleName = rule.getName();
	    XIVAbstractObject dependentRule = ObjectsManager.getInstance().getObjectByFilter(rule.getOwnerSystemState(), ObjectsManager.ObjectType.RULE,
		    ruleName, new ObjectsFilter<XIVAbstractObject>() {

			@Override
			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
			    // searchVal is the rule name passed above. Calling equals on it also handles rules
			    // with a null escalation rule.
			    return searchVal.equals(((Rule) obj).getEscalationRule());

			}
		    });
	    if (dependentRule != null) {
		setReasonId(
			getElement().getSelectedObjects().size() == 1 ? ActionReasons.ReasonIDs.RULE_HAS_RULE_DEPENDENT : ActionReasons.ReasonIDs.DEPENDENT_MULTIPLE_SELECTED,
			ruleName);
		return true;
	    }
	}
	return false;
    }

    @Override
    public boolean isPermanent() {
	return true;
    }

}
