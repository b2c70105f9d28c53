/*
 * Unmaps the selected LUNs through MappingLUNsUtil. isEnabled allows this only when the user may
 * act, no selected LUN belongs to the containing cluster or to a private host mapping, at least
 * one selected LUN is occupied, and no suggested LUNs exist. The checks form an if/else chain, so
 * the first matching branch decides both the result and the reason.
 */
package com.obtaren.forms.mappingLunsActions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.forms.MappingLUNsXTable;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.action.XIVAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

public class XIVActionLUNsUnmap extends XIVAction<MappingLUNsXFrame> implements Action{

	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "LUNS_UNMAP");
	private static final String ACTION_ID = "LUNsUnmap";

	public XIVActionLUNsUnmap(MappingLUNsXFrame element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		MappingLUNsUtil.unmapLUNs(getElement());
	}

	@Override
	public boolean isEnabled() {
		if(!UserCategories.allowActionsForAppAdmin() && getSelectedSystem().getMode()==1)
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		else if(MappingLUNsUtil.isOneLunBelongsToContainingCluster(getElement().getSelectedLUNs()))
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_SELECTED_LUNS_BELONG_TO_CLUSTER);
			return false;
		}
		else if(getElement().getSelectedLUNs().size() == 0)
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_NO_SELECTED_LUNS);
			return false;
		}
		else if(isSelectedLunIsPrivateMapping(getElement()))
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_SELECTED_LUNS_BELONG_TO_HOST);
			return false;
		}
		else if(getElement().areAllSelectedLunsFree() == false &&
				getElement().getSuggestedLUNs().size() == 0)
		{
			return true;
		}
		else
		{
			// Reached when all selected LUNs are free or suggested LUNs exist; only the all-free
			// case sets a reason, and both cases return false.
			if(getElement().areAllSelectedLunsFree())
			{
				setReasonId(ActionReasons.ReasonIDs.LUNS_ALL_SELECTED_LUNS_EMPTY);
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Returns true when MappingLUNsUtil counts at least one of the selected LUNs as part of a
	 * private mapping.
	 */
	private boolean isSelectedLunIsPrivateMapping(MappingLUNsXFrame lunsXFrame) {
		List<MappingLUNsXTable.LUNsTableObject> selectedLUNs = lunsXFrame.getSelectedLUNs();
		int numberOfLunsInPrivateMapping = MappingLUNsUtil.getNumberOfLunsInPrivateMapping(selectedLUNs);
		return numberOfLunsInPrivateMapping > 0;
	}
}
