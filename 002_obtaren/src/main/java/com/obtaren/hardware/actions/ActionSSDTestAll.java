/*
 * Runs a component test on each failed SSD of the current system, sending one component_test
 * command per SSD through StorageFunctions. A single success message follows when all commands
 * succeed.
 */
package com.obtaren.hardware.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.SSD;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.hardware.MachineHW;
import com.obtaren.manager.ObjectsManager;

import java.awt.event.ActionEvent;

public class ActionSSDTestAll extends XIVDiskAction {
	private static String displayName = ActionConstants.SSD_TEST_ALL;
	private static final long serialVersionUID = 12L;

	public ActionSSDTestAll(MachineHW element) {
		super(displayName, element, ActionSSDTestAll.class.getName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		boolean success = true;
		for (XIVAbstractObject oneSSD : ObjectsManager.getInstance().getObjectsByType(getSystem(),
				ObjectsManager.ObjectType.SSD)) {
			SSD ssd = (SSD) oneSSD;
			// Only failed SSDs get a command; for example, with four SSDs of which two failed, two
			// commands are sent.
			if (isComponentFailed(ssd)) {
				String cmd = "component_test component=" + ssd.getComponentID();
				// The first false result ends the method at once, so the remaining SSDs are not
				// tested and no success message is shown.
				success = StorageFunctions.runSetCommand(getElement(), "component_test ",
						cmd, "OPERATION_FAILED", Constants.FAILED_TITLE, true);
				if (!success) {
					return;
				}
			}
		}
		// Reached when every command succeeded, including when no SSD was failed and no command
		// was sent.
		MessageDialogs.showMessage(Constants.COMMAND_SUCCEED, ActionConstants.TEST, 2, true);
	}

	@Override
	public boolean isEnabled() {
		// Enablement depends on the popup SSD and its module, not on the other SSDs the loop
		// visits.
		return super.isEnabled() && isContainingModuleOk(displayName)
				&& isComponentFailed(getElement().getSSDForPopup(), "SSD");
	}
}
