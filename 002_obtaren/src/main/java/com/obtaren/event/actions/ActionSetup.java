/*
 * Opens the event configuration wizard, centred on the portal panel, and shows it with the wizard
 * bar icon. It is enabled only when five conditions all hold: the base checks, not a technician, a
 * storage admin or XIV role, no uncleared events, and a single system selection.
 */
package com.obtaren.event.actions;

import com.obtaren.Wizards.WizardEventConfiguration;
import com.obtaren.XIVImages;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionSetup extends XIVEventAction {
	
	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.SETUP;
	
	public ActionSetup(XIVAbstractInternalFrameWithXTable element) {		
		super(DISPLAY_NAME, element, ActionSetup.class.getName());
	
	}

	@Override
	public void doActionPerformed(ActionEvent ae) {
		showWizard();		
	}

	/**
	 * This method will show the Event Configurations Wizard 
	 */
	private void showWizard(){
	   	// A new wizard is built on every invocation, with the argument 5 passed unchanged.
	   	XIVWizardFrame 		wf			= new WizardEventConfiguration(5);
	    wf.setLocationRelativeTo(XIVPortal.getPortalPanel());
		wf.setVisible(true);
	}

	@Override
	public Image[] getIcons() {		
		return XIVImages.barIconWizard;
	}

	@Override
	public boolean isEnabled() {
		// The conditions are short-circuited left to right, so later checks run only when the
		// earlier ones pass.
		return super.isEnabled() && 
			   isNotTech() && 
			   isStorageAdminOrXIV() &&
			   isNoUnClearedEventsExist() &&
			   isSingleSystemSelection();
	}
}
