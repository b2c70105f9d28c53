/*
 * Shows the rules configuration dialog held by the desktop singleton, positioned relative to the
 * portal panel. It is enabled only when the base checks pass, the user is not a technician and a
 * single system is selected.
 */
package com.obtaren.event.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionShowRuleConfigurationDialog extends XIVEventAction {

	private static final long serialVersionUID = 12L;
	
	private static final String DISPLAY_NAME = Constants.TREE_2_EVENTS_RULE;
	
	public ActionShowRuleConfigurationDialog(XIVAbstractInternalFrameWithXTable element) {	
		super(DISPLAY_NAME, element, ActionShowRuleConfigurationDialog.class.getName(), true);
	}

	@Override
	public void doActionPerformed(ActionEvent ae) {
		showRuleConfiguration();		
	}

	/**
	 * The dialog is fetched from the desktop twice and positioned before being made visible, so it
	 * opens in place.
	 */
	private void showRuleConfiguration(){		
		XIVDesktop.getInstance().getDialogRulesConfiguration().
		    	 					setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVDesktop.getInstance().getDialogRulesConfiguration().setVisible(true);
	
	}
	
	@Override
	public Image[] getIcons() {
		// Uses the gateway bar icon.
		return XIVImages.barIconGateway;
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isNotTech() && isSingleSystemSelection();
	}
}
