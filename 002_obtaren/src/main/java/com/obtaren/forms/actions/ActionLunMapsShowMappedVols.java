/*
 * Toggles the volumes table of the LUN mapping frame between showing all volumes and showing only
 * unmapped ones, then refreshes the frame so it redraws in the new mode. The mode is read and set
 * only through static methods of MappingLUNsXFrame, not on the frame instance.
 */
package com.obtaren.forms.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.forms.MappingLUNsXFrame.VolumesTableMode;
import com.obtaren.stage.action.XIVAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionLunMapsShowMappedVols extends XIVAction<MappingLUNsXFrame>{

	private static final long serialVersionUID = 12L;

	public ActionLunMapsShowMappedVols(MappingLUNsXFrame element){
		super(getName(), element,ActionLunMapsShowMappedVols.class.getName());
	}
	
	@Override
	public void doActionPerformed(ActionEvent actionEvent) {
		VolumesTableMode newVolTableMode;
		// Any mode other than FULL, not only ONLY_UNMAPPED_VOLS, switches back to FULL.
		if(MappingLUNsXFrame.getVolTableMode().equals(VolumesTableMode.FULL)){
			newVolTableMode = VolumesTableMode.ONLY_UNMAPPED_VOLS;
		}
		else{
			newVolTableMode = VolumesTableMode.FULL;
		}
		MappingLUNsXFrame.setVolTableMode(newVolTableMode);
		getElement().refresh();
		}

	private static String getName() {
		// Label index 0 is chosen while only unmapped volumes are shown, index 1 otherwise; the
		// label is computed when the constructor passes it to super.
		return Constants.MP_HIDE_MAPPED_VOL_MODE[MappingLUNsXFrame.getVolTableMode().equals(VolumesTableMode.ONLY_UNMAPPED_VOLS) ? 0 : 1];
	}
	
	@Override
	public Image[] getIcons() {
		return XIVImages.barIconLViewSwitch;
	}
}
