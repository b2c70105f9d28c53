/*
 * Opens the edit dialog for a target, centred on the portal panel, and marks a modal dialog as
 * open while it is shown.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.objects.Target;
import com.obtaren.dialogs.targets.EditTarget;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class XIVActionTargetEdit extends XIVAction<Target> implements Action {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(XIVActionTargetEdit.class);
	public static final String ACTION_ID = "EditTarget";

	public XIVActionTargetEdit(Target element) {
		super(ActionConstants.EDIT_TARGET, element, ACTION_ID);
	}

	@Override
	public boolean isEnabled() {
		// Always enabled, so the dialog can open for any target.
		return true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		EditTarget editTargetDialog = new EditTarget(getElement());
		editTargetDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The flag is set before setVisible and cleared after it returns, so it is only cleared
		// once the dialog releases the call.
		XIVPortal.setModalDialogIsOpened(true);
		editTargetDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

	}

}
