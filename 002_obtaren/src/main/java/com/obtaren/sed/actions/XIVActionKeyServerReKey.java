/*
 * Opens the re-key dialog for key servers. The portal's modal-dialog flag is set around the
 * dialog's display. isEnabled adds two conditions to the usual security checks: a non-demo
 * session, and encryption enabled on at least one selected connected system. Here "key server
 * defined" means a master key server.
 */
package com.obtaren.sed.actions;

import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.sed.components.McKeyServerReKeyDialog;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionKeyServerReKey extends XIVActionSecurity {
	private static final long	serialVersionUID	= 12L;
	
	public XIVActionKeyServerReKey(SystemState system) {
		super(ActionConstants.SED_KS_REKEY, system, XIVActionKeyServerReKey.class.getName());
	}
	
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		McKeyServerReKeyDialog ugDialog = new McKeyServerReKeyDialog();
		// When the dialog is modal, setVisible blocks until it closes, so the flag stays true
		// exactly while it is open.
		XIVPortal.setModalDialogIsOpened(true);
		ugDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
    }
	
	@Override
	public boolean isEnabled() {
		return (isAllSelectedSystemsConnected() && isAnyEncryptionImplementedWithReason() && MenuBarPopupMenus.isAnySystemsSecAdmin() && isNotDemo() &&
				isAnyMasterKeyServerDefinedForAnySystem() && isAnyEncryptionEnabled());
	}
	
	// check if any of the selected systems is with encryption enabled. 
	protected boolean isAnyEncryptionEnabled() {
		// Returns true at the first system with encryption enabled. When no system has it enabled,
		// including when the collection is empty, it records SED_ENCRYPTION_DISABLED.
		Collection<SystemState> systems = SystemSelectionManager.getSelectedConnectedSystems(-1);
		
		for (SystemState sys : systems) {
			if (isEncryptionEnabled(sys)) {
				return true;
			}
		}
		
		setReasonId(ActionReasons.ReasonIDs.SED_ENCRYPTION_DISABLED);
		return false;
	}
	
	
	@Override
	protected boolean isAnyKeyServerDefined() {
		return isAnyMasterKeyServerDefinedForAnySystem();
	}
}
