/*
 * Turns LUN zero back on in the mapping frame. It refuses when row zero holds a named LUN that
 * belongs to the containing cluster for the current map index.
 */
package com.obtaren.forms.mappingLunsActions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.core.common.util.Util;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.forms.MappingLUNsXTable;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.action.XIVAction;

import java.awt.event.ActionEvent;

public class XIVActionLUNsEnable extends XIVAction<MappingLUNsXFrame> {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "LUNS_ENABLE");

	public XIVActionLUNsEnable(MappingLUNsXFrame element) {
		super(DISPLAY_NAME, element, XIVActionLUNsEnable.class.getName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
			// Unlike the disable action, only the flag is set here; this method does not clear the
			// selection, update the LUNs or refresh the buttons.
			getElement().setLunZeroEnabled(true);
	}
	
	@Override
	public boolean isEnabled() {
		// Row 0 is read directly; an empty name means the row holds no LUN, so the cluster check
		// is skipped and enabling is allowed.
		MappingLUNsXTable.LUNsTableObject lunByRow = getElement().getLunByRow(0);
		if(!Util.isEmpty(lunByRow.getName()) && MappingLUNsUtil.isLunBelongsToContainingCluster(lunByRow.getSystem(),lunByRow,MappingLUNsXFrame.getMapIndex()))
		{
			setReasonId(ActionReasons.ReasonIDs.LUNS_CANT_ENABLE_CLUSTER_LUNS);
			return false;
		}
		return true;
	}
}
