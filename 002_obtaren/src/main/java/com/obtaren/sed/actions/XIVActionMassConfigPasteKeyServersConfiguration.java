/*
 * Pastes the key server configuration of a mass-config source system onto the target systems
 * through a MassConfigPropagationDialog in KEY_SERVER mode. isEnabled first requires that
 * encryption is implemented on some system, then the base checks, security admin rights on any
 * system, SED support on the source, and at least one target with encryption DISABLED. Each
 * failing check records its own reason ID.
 */
package com.obtaren.sed.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.massConfig.MassConfigPropagationDialog;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.manager.Selection;
import com.obtaren.mirror.actions.XIVMassConfigAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionMassConfigPasteKeyServersConfiguration extends XIVMassConfigAction {
	
	private static final long serialVersionUID = 12L;

	
	public XIVActionMassConfigPasteKeyServersConfiguration(SystemState system, Selection originalSelection) {
		super("MC_CONFIG_PASTE_KSC", system, XIVActionMassConfigPasteKeyServersConfiguration.class.getName(), originalSelection);
	}

	@Override
	public boolean isEnabled() {
		// Checked before super.isEnabled, so SED_NOT_CAPABLE is the reason reported whenever
		// encryption is not implemented anywhere.
		if (!XIVActionSecurity.isAnyEncryptionImplemented()) {
			setReasonId(ActionReasons.ReasonIDs.SED_NOT_CAPABLE);
			return false;
		}

		return super.isEnabled() && isSecurityAdmin() && isSourceSystemSupportsSED() && isAnySystemEncryptionSupported();
	}
	
	
	// we must have at least 1 system that its encryption is disabled
	private boolean isAnySystemEncryptionSupported() {
		// Example: targets whose states are ENABLED then DISABLED return true at the second one.
		// Targets with no DISABLED state, or no targets at all, return false with
		// ENCRYPTION_ENABLED.
		for (SystemState system : getMCTargetSystems()) {
			if (system.getEncryptionState().equals(SystemState.EncryptionState.DISABLED)) {
				return true;
			}
		}
		
		setReasonId(ActionReasons.ReasonIDs.ENCRYPTION_ENABLED);		
		return false;
	} 
	
	
	private boolean isSourceSystemSupportsSED() {
		if (FeatureSupport.Feature.SED_IMPLEMENTED.isSupported(getMCSourceSystem())) {		
			return true;
		}
		
		setReasonId(ActionReasons.ReasonIDs.SOURCE_NOT_SUPPORT_SED);
		return false;
	}
		
	@Override
	protected  boolean isSecurityAdmin(){
		if (MenuBarPopupMenus.isAnySystemsSecAdmin()) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
		return false;
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		SystemState selSystem = getMCSourceSystem();
		Collection<SystemState> targetSystems = getMCTargetSystems();
		// The dialog opens only when there are targets and the source system is present and
		// connected. Otherwise the action does nothing and shows no message.
		if (!Util.isEmpty(targetSystems) && selSystem != null && selSystem.isConnected()) {
			MassConfigPropagationDialog dialog = new MassConfigPropagationDialog(selSystem, targetSystems, PropagationMode.KEY_SERVER);
			dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			dialog.setVisible(true);
		}
	}
	
}
