/*
 * Renames the single selected rule. A rename dialog for the rule's owner system supplies the new
 * name. StorageFunctions then builds the rename command from the new and current names, and the
 * command runs with OPERATION_FAILED as its failure message. A null name from the dialog sends
 * nothing, though the list is refreshed either way. The action is enabled only for one fully
 * managed rule while all rule events are clear.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Rule;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class ActionRuleRename extends ActionRuleModify {

    private static final long serialVersionUID = 12L;

    // logger
    private static final Logger log = Logger.getLogger(ActionRuleRename.class);

    private static final String DISPLAY_NAME = ActionConstants.RENAME;

    public ActionRuleRename(XIVListsDialogXModel element) {
	super(DISPLAY_NAME, element, ActionRuleRename.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
	renameRule();
	getElement().getChangesAndRefreshTable();
    }

    private void renameRule() {
	Rule rule = (Rule) getElement().getSelectedObjet();
	String selectedName = rule.getName();
	SystemState system = rule.getOwnerSystemState();
	String newName = StorageFunctions.openRenameDialog(system,selectedName, ObjectsManager.ObjectType.RULE, false);
	if (null == newName) {
	    return;
	}
	log.debug("Going to rename Rule " + selectedName + " to " + newName);
	String command = StorageFunctions.getRuleRenameCommand(newName, selectedName);
	// This overload takes no system and no last-command flag, unlike the one used for deletion.
	StorageFunctions.runSetCommand(getElement(), "rule_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, false);
    }

    @Override
    public boolean isEnabled() {
	return super.isEnabled() && isOneRowSelected() && isRuleFullyManaged()  && isAllEventsClear(Constants.TREE_2_EVENTS_RULE);
    }

    @Override
    public boolean isPermanent() {
	return true;
    }
}
