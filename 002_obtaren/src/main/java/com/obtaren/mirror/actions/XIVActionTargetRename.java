/*
 * Renames a target shown by an unmonitored machine view through a rename dialog. The dialog
 * suggests a new name, taken from the system matched by the view's alert when that system is
 * known, and otherwise the target's current name. Only storage admin users or XIV users of the
 * current system can use the action.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Target;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.RenameTarget;
import com.obtaren.mirror.components.XIVUnmonitoredMachineView;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class XIVActionTargetRename extends XIVAction<XIVUnmonitoredMachineView> implements Action {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(XIVActionTargetRename.class);
	public static final String ACTION_ID = "RenameTarget";

	public XIVActionTargetRename(XIVUnmonitoredMachineView element) {
		super(ActionConstants.RENAME_TARGET, element, ACTION_ID);
	}

	@Override
	public boolean isEnabled() {
		SystemState system = XIVState.getCurrentSystem();
		// Permission is checked against the current system, not the target's owner system.
		boolean permitted = UserCategories.isStorageAdminUser(system)
				|| UserCategories.isXIVUser(system);
		if (!permitted) {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			// Always returns false here, after the not-permitted reason has been recorded.
			return permitted;
		}
		return true;
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		Target target = getElement().getTarget();
		String targetName = target.getName();
		
		SystemState suggestedTarget = null; 
		// The suggestion comes from the alert's matched system id, so a missing alert, a null id
		// or an unknown system all fall back to the current name.
		TargetFault alert = getElement().getAlert();
		if (alert != null)
		{
			String sysId = alert.getMatchedSystemId();
			if (sysId != null)
				suggestedTarget = SystemsManager.getInstance().getSystemById(sysId);
		}
		
		
		
		String suggestedTargetName = 
				suggestedTarget != null ?	
				suggestedTarget.getMachineName() :
				targetName;
		// The dialog works on the target's owner system and receives both the current and the
		// suggested name.
		RenameTarget renameDialog = new RenameTarget(target.getOwnerSystemState(),
				targetName, suggestedTargetName);
		renameDialog.setVisible(true);
	}

}
