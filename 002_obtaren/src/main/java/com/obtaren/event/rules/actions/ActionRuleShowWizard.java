/*
 * Offers a wizard action to a lists dialog. Running it opens a rule wizard frame centred over that
 * dialog and then has the dialog fetch changes and refresh its table. The action is enabled only
 * while the inherited enabled check passes and isAllEventsClear reports true for
 * Constants.TREE_2_EVENTS_RULE.
 */
package com.obtaren.event.rules.actions;

import com.obtaren.Wizards.WizardRule;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * Action that opens the rule wizard and refreshes the rules table afterwards.
 *
 */

public class ActionRuleShowWizard extends XIVListsDialogXModelAction {
	private static final long serialVersionUID = 12L;
	private final static String DISPLAY_NAME = ActionConstants.WIZARD;
	
	public ActionRuleShowWizard(XIVListsDialogXModel element) {
		// The canonical class name is passed alongside the display name and element, so each
		// instance carries this class's own identifier.
		super(DISPLAY_NAME, element, ActionRuleShowWizard.class.getCanonicalName());
	}

	private void showWizard(){
		XIVWizardFrame wf = new WizardRule(10);
		wf.setLocationRelativeTo(getElement());
		wf.setVisible(true);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		showWizard();
		// This runs as soon as setVisible returns, so the refresh sees wizard results only if
		// showing the frame waits until it is closed.
		getElement().getChangesAndRefreshTable();
	}	
		
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconWizard;
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_RULE);
	}
}
