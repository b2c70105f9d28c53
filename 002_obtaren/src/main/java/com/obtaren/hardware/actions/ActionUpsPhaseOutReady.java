package com.obtaren.hardware.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.hardware.MachineHW;

import java.awt.event.ActionEvent;

/**
 * Manually phasing OUT the UPS for NOT failed
 *
 */
@Deprecated
public class ActionUpsPhaseOutReady extends XIVUpsAction {
	private static final long serialVersionUID = 12L;
	private static String displayName = ActionConstants.UPS_PHASEOUT_READY;

	/**
	 * Constructor
	 * @param element the MachineHW object that the UI call this constructor
	 */
	public ActionUpsPhaseOutReady(MachineHW element) {
		super(displayName, element, ActionUpsPhaseOutReady.class.getName());
	}

	/*
	 * Does nothing.
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
	}

	/*
	 * Defines when this action should be enabled/disabled.
	 */
	@Override
	public boolean isEnabled() {
		// Same OK rule as the failed phase-out, differing only in the reason ID,
		// COMPONENT_NOT_OK_READY, shown when the UPS is not OK.
		return super.isEnabled() &&
				isComponentOK(getElement().getUpsForPopup(), ActionReasons.ReasonIDs.COMPONENT_NOT_OK_READY, "ups");
	}
}
