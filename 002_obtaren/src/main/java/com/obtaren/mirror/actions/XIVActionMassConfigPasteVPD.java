/*
 * Paste step that propagates VPD from the mass-config source system to the targets through
 * MassConfigPropagationDialog in VPD mode. Enablement is the base-class rule unchanged.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.util.Util;
import com.obtaren.dialogs.massConfig.MassConfigPropagationDialog;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.manager.Selection;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionMassConfigPasteVPD extends XIVMassConfigAction {
    
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "MC_CONFIG_PASTE_VPD";
	
	public XIVActionMassConfigPasteVPD(SystemState element,Selection selection) {
		super(DISPLAY_NAME, element,XIVActionMassConfigPasteVPD.class.getName(),selection);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
        SystemState selSystem = getMCSourceSystem();
        Collection<SystemState> targetSystems = getMCTargetSystems();
		// Nothing opens without at least one target and a source that is present and connected.
		if (Util.isEmpty(targetSystems) || (selSystem == null) || !selSystem.isConnected()) {
			return;
	    }
        MassConfigPropagationDialog dialog = new MassConfigPropagationDialog(selSystem, targetSystems, PropagationMode.VPD);
        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The portal's modal-dialog flag is raised just before setVisible and cleared once that
        // call returns.
        XIVPortal.setModalDialogIsOpened(true);
        dialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
	}
	
	@Override
	public boolean isEnabled() {
	   return super.isEnabled();
	}

}
