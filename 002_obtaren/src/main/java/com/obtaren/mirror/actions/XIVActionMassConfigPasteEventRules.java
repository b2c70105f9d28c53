/*
 * Paste step that propagates event rules from the mass-config source system to the target systems
 * through MassConfigPropagationDialog in RULES mode. doActionPerformed does nothing unless there
 * is at least one target and a connected source. When it runs, it centres the dialog on the portal
 * panel and raises the portal's modal-dialog flag while setVisible runs. isEnabled adds two
 * refusals to the base rule, and each refusal records a reason id.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.massConfig.MassConfigPropagationDialog;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionMassConfigPasteEventRules extends XIVMassConfigAction {
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "MC_CONFIG_PASTE_RULES";
	
	public XIVActionMassConfigPasteEventRules(SystemState element,Selection selection) {
		super(DISPLAY_NAME, element,XIVActionMassConfigPasteEventRules.class.getName(),selection);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
        SystemState selSystem = getMCSourceSystem();
        Collection<SystemState> targetSystems = getMCTargetSystems();
		if (Util.isEmpty(targetSystems) || (selSystem == null) || !selSystem.isConnected()) {
			return;
	    }
        MassConfigPropagationDialog dialog = new MassConfigPropagationDialog(selSystem, targetSystems, PropagationMode.RULES);
        dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        dialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
	}
	
	@Override
	public boolean isEnabled() {
	   // Short-circuit order: the alerting-event check runs first, so its reason id wins when both
	   // checks would refuse.
	   return super.isEnabled() && !isAllHasAlertingEvents() && !areAllWithDomains();
	}
	
    private boolean areAllWithDomains() {
    	if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(getMCTargetSystems())){
    		setReasonId(ActionReasons.ReasonIDs.EVENT_PASTR_MULTI_TENANT);
    		return true;
		}
		return false;
	}

	/**
	 * True only when every target has at least one uncleared event. The first target with zero
	 * returns false without recording a reason. An empty target collection also yields true and
	 * sets the reason.
	 */
	protected boolean isAllHasAlertingEvents() {
	   for (SystemState sys : getMCTargetSystems()) {
		   if(SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(sys.getMachineName()) == 0) {
			   return false;
		   }
	   }
	   setReasonId(ActionReasons.ReasonIDs.UNCLEARED_ALERTING_EVENTS_EXIST_PASTE);
	   return true;
	}
}
