/*
 * Renames the far-side target of a mirroring connection shown in a satellite view. The action is
 * enabled only for storage-admin or XIV users on the connection's first machine. Running it asks
 * the user for a new name through a dialog, checks that name, and sends a target rename command to
 * the first machine's system. Each of the rename checks and the dialog resolve the system again
 * from the connection's first machine name, rather than sharing stored state.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.mirror.components.XIVSatteliteView;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Action;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class XIVActionRenameTargetDialog extends XIVAction<XIVSatteliteView> implements Action
{
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(XIVActionRenameTargetDialog.class);
	public static final String ACTION_ID = "RenameTarget";

	public XIVActionRenameTargetDialog(String displayName, XIVSatteliteView element)
	{
		super(displayName, element, ACTION_ID);
	}
	
	@Override
	public boolean isEnabled()
	{
		XIVConnection conn = getElement().getConnectionToSystem();			
		SystemState system = SystemsManager.getInstance().getSystem(conn.getFirstMachineName());
		
		boolean permitted = UserCategories.isStorageAdminUser(system) || UserCategories.isXIVUser(system);
		if (!permitted)
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return permitted;
		}
		return true;
	}


	@Override
	protected void doActionPerformed(ActionEvent e)
	{
		XIVConnection conn = getElement().getConnectionToSystem();			
		SystemState system = SystemsManager.getInstance().getSystem(conn.getFirstMachineName());

		String targetName = conn.getSecondMachineName();
		String targetProtocol = conn.getProtocol();
		
		SystemState suggestedTarget = MirrorUtils.getSystemByTargetName(system, targetName);
		// If no system on this side is known under the target's name, the current target name
		// itself is offered as the suggestion.
		String suggestedTargetName = (suggestedTarget != null) ? suggestedTarget.getMachineName() : targetName;
		String newName = getNewTargetName(system, targetName, suggestedTargetName);
		// A null result or an unchanged name ends the action without sending any command.
		if (newName == null || newName.equals(targetName))
		{
			return;
		}
		
		// Only for an alerting connection whose new name matches a known system: all target ports
		// must belong to that system, and for protocols other than FC the iSCSI initiator name
		// must also match; either failure shows a message and stops.
		if(getElement().isAlerting()){
			SystemState sys = SystemsManager.getInstance().getSystem(newName);
			if(sys != null){
				if(!StorageFunctions.areAllTargetPortsBelongToSystem(targetName, newName, system)){
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_CANNOT_RENAME1"), "Rename Failed");
					return;
				}
				if(!TargetProtocols.isFC(conn.getProtocol())){
					if(!StorageFunctions.doesISCSIInitiatorNameMatch(sys, system, targetName)){
						MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_CANNOT_RENAME2"), "Rename Failed");
						return;
					}
				}
			}
		}
		
		// A target may not take the same name as the system it is defined on.
		if (newName.equals(system.getMachineName()))
		{
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_WRONG_NAME"), "Rename Failed");
			return;
		}

		log.debug("Going to rename target to " + newName);
		
		// The command is built from both names, new first and old second.
		String fullCommand = StorageFunctions.getTargetRenameCommand(newName, targetName);
		
		StorageFunctions.runSetCommand(system, conn.getStage(), "target_rename ", fullCommand, "OPERATION_FAILED", "Failed", false, true, null);
	}
	
	/**
	 * Opens the rename dialog seeded with the suggested name and reads the result back from the
	 * same parameter object the dialog was given.
	 */
	private String getNewTargetName(SystemState system, String targetName, String suggestedTargetName)
	{
		XIVDialogParm parm = new XIVDialogParm();
		Vector<String> availableTargets = new Vector<String>(StorageFunctions.getTargetNamesForCurrentSystem(system));
		// The list of existing target names and the list-based editor mode are used only when at
		// least one target exists.
		if(availableTargets.size() > 0)
		{
			parm.setList(availableTargets.toArray());
		}
		parm.setReturnString(suggestedTargetName);
		parm.setMaxLength(63);
		parm.setComparableName(targetName);
		int editorMode = availableTargets.size() > 0 ? 7 : 3;			
		XIVDialog renameDialog = new XIVDialog("Rename Target " + targetName, "Enter New Target Name", 2, editorMode, parm);
		renameDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The portal's modal flag is set just before the dialog is shown and cleared right after
		// setVisible returns.
		XIVPortal.setModalDialogIsOpened(true);
		renameDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		return parm.getReturnString();
	}
}
