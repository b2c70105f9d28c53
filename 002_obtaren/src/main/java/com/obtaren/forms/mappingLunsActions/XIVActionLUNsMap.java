/*
 * Maps the selected volumes to LUNs through MappingLUNsUtil, while isEnabled checks permissions
 * and the volume and LUN counts before the action is offered. The checks run in order, each
 * failure records a reason id for the tooltip and returns false, so the first failing check
 * supplies the reason.
 */
package com.obtaren.forms.mappingLunsActions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.action.XIVAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class XIVActionLUNsMap extends XIVAction<MappingLUNsXFrame> implements Action {

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "LUNS_MAP");
	private static final String ACTION_ID = "LUNsMap";

	public XIVActionLUNsMap(MappingLUNsXFrame element) {
		super(DISPLAY_NAME, element, ACTION_ID);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		MappingLUNsUtil.mapLuns(getElement());
	}

	@Override
	public boolean isEnabled() {
		// Users not allowed app-admin actions are blocked only when the selected system's mode is
		// 1.
		if(!UserCategories.allowActionsForAppAdmin() && getSelectedSystem().getMode()==1)
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		// When the volumes to map are shown on the LUN table itself, the remaining selection
		// checks are skipped.
		if(getElement().shouldPresentVolumesToMapOnLunTable())
		{//volumes are presented on the LUN table, no selection checks needed
			return true;
		}
		if(getElement().getSelectedVolumes().size() == 0)
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_NO_SELECTED_VOLS);
			return false;
		}
		// Occupied selected LUNs block mapping only when no suggested LUNs exist.
		if(getElement().areAllSelectedLunsFree() == false &&
				getElement().getSuggestedLUNs().size() == 0)
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_NOT_ALL_SELECTED_LUNS_EMPTY);
			return false;
		}
		// More selected LUNs than volumes is reported with its own reason, before the exact-count
		// check.
		if(getElement().getSelectedVolumes().size() < getElement().getSelectedLUNs().size())
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_VOL_AND_LUNS_NOT_EQUAL_OR_MORE_THAN_ONE_LUNS);
			return false;
		}
		// Selected volumes must equal selected plus suggested LUNs. Example: 3 volumes with 1
		// selected and 2 suggested LUNs passes, while 3 volumes with 1 selected and 1 suggested
		// fails, with MENU_EXPAND passed along with the reason.
		if(getElement().getSelectedVolumes().size()!= getElement().getSelectedLUNs().size() + getElement().getSuggestedLUNs().size())
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_VOL_AND_LUNS_ARE_NOT_EQUAL,Constants.MENU_EXPAND);
			return false;
		}
		return true;
	}
}
