/*
 * Opens the destination wizard positioned over the owning list element. Once showWizard returns,
 * it reloads the table so that destinations added through the wizard appear. The action is enabled
 * whenever no destination events are pending, whatever the selection.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.Wizards.WizardDestination;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * The Class ActionDestinationShowWizard.
 */
public class ActionDestinationShowWizard extends XIVListsDialogXModelAction {

	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.WIZARD;

	public ActionDestinationShowWizard(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, ActionDestinationShowWizard.class.getCanonicalName());
	}

	/**
	 * show the destination wizard.
	 */
	private void showWizard() {
		// The argument 13 is passed to the wizard constructor as is.
		XIVWizardFrame wf = new WizardDestination(13);
		wf.setLocationRelativeTo(getElement());
		wf.setVisible(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		showWizard();
		// Refreshes after showWizard returns, so the table picks up whatever the wizard changed.
		getElement().getChangesAndRefreshTable();
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconWizard;
	}

	@Override
	public boolean isEnabled() {
		// No selection is required, because the wizard creates rather than edits.
		return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION);
	}

}
