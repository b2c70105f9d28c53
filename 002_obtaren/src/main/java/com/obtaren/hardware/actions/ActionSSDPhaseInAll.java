/*
 * Disk popup action that phases in every SSD of the current system that is ready or phasing out,
 * not only the one clicked.
 */
package com.obtaren.hardware.actions;

import com.obtaren.common.objects.SSD;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.hardware.MachineHW;
import com.obtaren.manager.ObjectsManager;

import java.awt.event.ActionEvent;

public class ActionSSDPhaseInAll extends XIVDiskAction {
	private static String displayName = ActionConstants.SSD_PHASEIN_ALL;
	private static final long serialVersionUID = 12L;

	public ActionSSDPhaseInAll(MachineHW element) {
		super(displayName, element, ActionSSDPhaseInAll.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The list comes from ObjectsManager for getSystem() and the SSD object type, which is why
		// each entry can be cast to SSD.
		for (XIVAbstractObject oneSSD : ObjectsManager.getInstance().getObjectsByType(getSystem(),
				ObjectsManager.ObjectType.SSD)) {
			SSD ssd = (SSD) oneSSD;
			// SSDs in other states are skipped; each phase-in call is independent, and the loop
			// continues after every call.
			if (isDiskReadyOrPhasingOut(ssd)) {
				MachineHWUtils.phaseInComponent(ssd.getComponentID(), getElement());
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// Enablement looks only at the popup SSD and its containing module.
		return super.isEnabled() && isContainingModuleOk(displayName)
				&& isComponentReady(getElement().getSSDForPopup(), "SSD");
	}
}
