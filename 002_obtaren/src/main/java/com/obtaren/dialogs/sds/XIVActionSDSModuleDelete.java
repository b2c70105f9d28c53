/*
 * Action that removes every selected SDS module from the module table after the user confirms. The
 * prompt names the module index when one row is selected and uses a generic message for several.
 * Declining leaves the table unchanged.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionSDSModuleDelete extends XIVActionSDSModule {

	private static final long serialVersionUID = 12l;
	private static final String DISPLAY_NAME = ActionConstants.DELETE;

	public XIVActionSDSModuleDelete(SDSModuleConfigTable element) {
		super(DISPLAY_NAME, element, XIVActionSDSModuleDelete.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		List<Object> selectedNodes = getElement().getSelectedObjects();
		// Read before the size check. isEnabled requires a selection, so index 0 exists whenever
		// the action runs.
		SDSModuleData moduleData = (SDSModuleData)selectedNodes.get(0);
		String message;
		if (selectedNodes.size() == 1) {
			message = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_DELETE_1", moduleData.getModuleIndex());
		} else { // we have more that one module
			message = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_DELETE_MANY");
		}
		// The returned boolean is the user's answer to the prompt. False returns before any module
		// is removed.
		boolean deleteRemovableDisksAsWell = MessageDialogs.confirmMessage(message,
				Constants.DEPLOY_SDS_MODULE_DELETE_TITLE, false, new String[0]);

		if (!deleteRemovableDisksAsWell) {
			return;
		}
		// delete all selected
		for (Object data : selectedNodes)
			getElement().removeModuleData((SDSModuleData)data);
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconDelete;
	}

	public boolean isEnabled() {
		return super.isEnabled() && isRowsSelected();
	}
	
}
