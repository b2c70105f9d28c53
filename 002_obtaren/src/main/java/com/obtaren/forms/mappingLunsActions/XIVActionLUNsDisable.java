/*
 * Turns LUN zero off in the mapping frame, and is offered only while LUN zero is free.
 */
package com.obtaren.forms.mappingLunsActions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.action.XIVAction;

import java.awt.event.ActionEvent;

public class XIVActionLUNsDisable extends XIVAction<MappingLUNsXFrame> {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "LUNS_DISABLE");

	public XIVActionLUNsDisable(MappingLUNsXFrame element) {
		super(DISPLAY_NAME, element, XIVActionLUNsDisable.class.getName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		// The selection is cleared before the LUN rows are updated, and button states are
		// recomputed last, so enablement is judged against the updated LUN list.
		getElement().setLunZeroEnabled(false);
		getElement().clearLUNsSelection();
		getElement().updateLuns();
		getElement().updateButtonsState();
	}
	
	@Override
	public boolean isEnabled() {
		// Only LUN zero is checked; if it is occupied, the action stays disabled and records a
		// tooltip reason.
		if(!getElement().isLunFree(0))
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_NOT_ALL_SELECTED_LUNS_EMPTY);
			return false;
		}
		return true;
	}
}
