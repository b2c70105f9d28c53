/*
 * Deletes a named target from a storage system, removes the target's ports first, and decides
 * whether deletion is allowed. deleteTargetPorts picks the target's ports. It may ask for
 * confirmation, then runs one batch command that removes the ports. When the batch finishes, it
 * hands off to deleteTheTarget, which looks the target up again and deletes it. Each outcome is
 * reported through the caller's ActionCallback. For the current system, port and target lists come
 * from getObjectsByType; for any other system they come from getObjectsFromServer.
 * isEnabledForSystem runs its checks in a fixed order, and the first one that fails records the
 * reason id.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.stage.action.ActionCallback;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

public abstract class DeleteTargetSystem extends XIVAction<XIVBasicMachineView>
{

	private static final long serialVersionUID = 1L;


	public DeleteTargetSystem(String displayName, XIVBasicMachineView targetView, String actionID)
	{
		super(displayName, targetView, actionID);
	}
	
	
	
	/**
	 * targetName must not be null, since equals is called on it. targetProtocol decides whether
	 * each port is identified by its FC address or its iSCSI address.
	 */
	protected void deleteTargetPorts(JComponent comp, final SystemState system, String targetProtocol, final String targetName, final ActionCallback callback, boolean showConfirmMessage)
	{
		ArrayList<SingleCommandChangingData> portsToDelete = new ArrayList<SingleCommandChangingData>();


		
		Collection<XIVAbstractObject> targetPorts;
		 
		if (system == XIVState.getCurrentSystem())
		{
			targetPorts = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.TARGET_PORT); 
		}
		else
		{
			targetPorts = ObjectsManager.getInstance().getObjectsFromServer(system, ObjectsManager.ObjectType.TARGET_PORT, null);
		}
		
		String command;
		
		// Ports whose target name differs are skipped. A port with a null target name simply fails
		// the equals test and is skipped too.
		for(XIVAbstractObject t : targetPorts)
		{
			TargetPort onePort = (TargetPort)t;
			
			if (!targetName.equals(onePort.getTargetName()))
				continue;
			
			
			if (TargetProtocols.isFC(targetProtocol))
			{	
				final String msgKey = "DELETING_FC_PORT";
				final String wwpn = onePort.getFCAddr();
				// Each entry is keyed by the port address, and that address is also the argument
				// for the DELETING_FC_PORT progress message.
				portsToDelete.add(new SingleCommandChangingData(system, wwpn, msgKey, new Object[]{wwpn}));
			}
			else
			{
				final String msgKey = "DELETING_ISCSI_PORT";
				final String ip = onePort.getSCSIAddr();
				portsToDelete.add(new SingleCommandChangingData(system, ip, msgKey, new Object[]{ip}));

			}
		}
		
		// With no matching ports there is nothing to confirm or batch, so control goes straight to
		// deleting the target.
		if (portsToDelete.size() > 0)
		{
			String confirmationTitle = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_TARGET_WITH_PORTS");
			String confirmationMessage = XIVProperties.getInstance().getMessageProperty("TARGET_WITH_CONN_DEL_CONFIRM", targetName);
			// Confirmation is asked only when showConfirmMessage is set. If the user declines, the
			// method returns without calling the callback.
			if (showConfirmMessage && !MessageDialogs.confirmMessage(confirmationMessage, confirmationTitle))
			{
				return;
			}
			
			command = Constants.TARGET_PORT_DELETE[1] + 
			 "target=" + StorageUtil.addQuoteToName(targetName);
			
			// The prefix passed here matches the address type stored in each entry: fcaddress= for
			// FC ports and ipaddress= for iSCSI ports.
			MultipleCommandsUtil.runMultipleCommand(command, TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=",
					portsToDelete, comp, Constants.TARGET_PORT_DELETE[1], true, new MultipleCommandUserInterface()
					{

						public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results)
						{
							// The target is deleted only after the whole port batch completes; the
							// per-port results are not examined.
							deleteTheTarget(system, targetName, callback);
						}
						public void handleMultiCommandError(Exception e)
						{
							// On a batch error the callback gets the exception and the target is
							// left in place.
							callback.errorOccured(e);
						}
					}
			
			);
		}
		else
		{
			deleteTheTarget(system, targetName, callback);
		}
	}
	
	/**
	 * If the target is no longer found, this counts as success. Otherwise
	 * StorageFunctions.deleteTarget is called with the system's first IP and machine name, and a
	 * false result becomes an exception passed to the callback.
	 */
	private void deleteTheTarget(final SystemState system, final String targetName, final ActionCallback callback)
	{
		if (findTarget(system, targetName) == null)
		{
			callback.doneSuccessfully();
			return;
		}

		if (StorageFunctions.deleteTarget(system.getFirstIP(), system.getMachineName(), targetName, getElement().getStage()))
		{
			callback.doneSuccessfully();
		}
		else
		{
			callback.errorOccured(new Exception("Could not delete target " + targetName));
		}
	}


	
	/**
	 * Linear search by exact, case-sensitive name that returns the first match, or null. It uses
	 * the same current-system versus server choice as the port lookup.
	 */
	private Target findTarget(SystemState system, String targetName)
	{
		Collection<XIVAbstractObject> targetsCol;
		
		if (system == XIVState.getCurrentSystem())
		{
			targetsCol = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.TARGET); 
		}
		else
		{
			targetsCol = ObjectsManager.getInstance().getObjectsFromServer(system, ObjectsManager.ObjectType.TARGET, null);
		}
		
		for(XIVAbstractObject t : targetsCol)
		{
			Target target = (Target)t;
			
			if (target.getName().equals(targetName))
			{
				return target;
			}
		}
		
		return null;
	}	
	
	public boolean isEnabled()
	{
    	SystemState system = XIVState.getCurrentSystem();
		return isEnabledForSystem(system, getElement().getTargetName());
	}
	
	protected boolean isEnabledForSystem(SystemState system, String targetName)
	{

		// Only storage admin and XIV user categories may delete; any other category stops the
		// checks here.
		boolean permitted = UserCategories.isStorageAdminUser(system) || UserCategories.isXIVUser(system);
		
		if (!permitted)
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return permitted;
		}
		
		// Target deletion is not allowed while any connectivity in the Connectivity Manager uses this system.
		boolean connectivitiesExist = checkConnectivitiesExist(system);
		if (connectivitiesExist)
		{
			setReasonId(ActionReasons.ReasonIDs.CONNECTIVITIES_EXISTS);
			return false;
		}
		
		if (isMirroringExistContainingTarget(system, targetName))
		{
			setReasonId(ActionReasons.ReasonIDs.MIRRORING_EXISTS);
			return false;
		}
		
		if (isOLVMExistContainingTarget(system, targetName))
		{
			setReasonId(ActionReasons.ReasonIDs.OLVM_EXISTS);
			return false;
		}
		
		return true;
	}

	/**
	 * A null connection list counts as no connectivities. Otherwise any connection attached to
	 * this system's machine name blocks deletion.
	 */
	private boolean checkConnectivitiesExist(SystemState system)
	{
		List<XIVConnection> systemConnections = getElement().getSystemConnections();
		
		if (systemConnections == null)
		{
			return false;
		}
		
		for(XIVConnection connection : systemConnections)
		{
			if (connection.isConnectedTo(system.getMachineName()))
			{
				return true;
			}
		}
		
		return false;
	}

	private boolean isMirroringExistContainingTarget(SystemState system, String targetName)
	{
		// Asks for mirrors whose target_name attribute equals targetName, compared as strings. Any
		// non-empty result means the target is still in use.
		Collection<XIVAbstractObject> mirrors = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(
				system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, targetName, "target_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		
		return !Util.isEmpty(mirrors);
	}

	private boolean isOLVMExistContainingTarget(SystemState system, String targetName)
	{
		Collection<XIVAbstractObject> olvms = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(
				system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.OLVM, targetName, "target_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		
		return !Util.isEmpty(olvms);
	}
}
