/*
 * Defines mirroring targets between the two systems of an XIVConnection, one on each side, each
 * pointing at the other. The constructor copies the machine names, stage and protocol from the
 * connection. doActionPerformed resolves both systems and refreshes system config for any system
 * that is not the current one. It then creates the first-to-second target and, only if that
 * succeeds, the second-to-first target. isEnabled chains short-circuit checks, and the first
 * failing check sets the reason id shown to the user.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public class XIVActionCreateConnection extends XIVAction<XIVConnection> 
{
	private static final long serialVersionUID = 1L;
	static final Logger log = Logger.getLogger(XIVActionCreateConnection.class);

	/**
	 * The user's category name is compared against each entry, and any match blocks connection
	 * creation.
	 */
	private final static String[] NOT_AUTORIZED_TO_CREATE_CONNECTION = 
		new String[]
		   {
		UserCategories.USER_READ_ONLY,
		UserCategories.USER_TECH,
		UserCategories.USER_OPS_ADMIN
		   };

    /**
     * These values are taken from the connection once, at construction, and are not re-read later.
     */
    private AbstractStage stage = null;
    private String firstMachineName = null;
    private String secondMachineName = null;
    private String protocol;
    private boolean zoomAfterSuccess = true;


	/**
	 * Zooming to patch panels after success is on by default.
	 */
	public XIVActionCreateConnection(XIVConnection connection, String actionID)
	{
		this(connection, actionID, true);
	}
	
	public XIVActionCreateConnection(XIVConnection connection, String actionID, boolean zoomAfterSuccess)
	{
		super(BundleManager.getInstance().getMessage(Resource.actions, actionID), connection, actionID);
		this.firstMachineName = connection.getFirstMachineName();
		this.secondMachineName = connection.getSecondMachineName();
		this.stage = connection.getStage();
		this.protocol = connection.getProtocol();
		this.zoomAfterSuccess = zoomAfterSuccess;
	}

	public void doActionPerformed(final ActionEvent e)
	{
		SystemState firstSystem = SystemsManager.getInstance().getSystem(null, firstMachineName);
		SystemState secondSystem = SystemsManager.getInstance().getSystem(null, secondMachineName);

		// Systems are matched by machine name. A non-current system's config is loaded from the
		// server so that createTarget can read its system ID. The returned collection is
		// discarded.
		if (!firstMachineName.equals(XIVState.getCurrentSystem().getMachineName()))
		{
			ObjectsManager.getInstance().getObjectsFromServer(firstSystem, ObjectsManager.ObjectType.SYSTEM_CONFIG, null);
		}

		if (!secondMachineName.equals(XIVState.getCurrentSystem().getMachineName()))
		{
			ObjectsManager.getInstance().getObjectsFromServer(secondSystem, ObjectsManager.ObjectType.SYSTEM_CONFIG, null);
		}

		
		// If the second direction fails, the target created in the first direction stays defined.
		boolean success = createTarget(firstSystem, secondSystem);
		if (success)
		{
			success = createTarget(secondSystem, firstSystem);
			
		}

		if (success && zoomAfterSuccess)
		{
			XIVActionCreateConnection.this.getElement().zoomToPatchPanels();
		}

	}

	/**
	 * The target is named after the target system's machine name. An existing target with that
	 * name counts as success and nothing is sent.
	 */
	private boolean createTarget(SystemState sourceSystem, SystemState targetSystem)
	{
		String targetName = targetSystem.getMachineName();
		
		// Make sure there isn't already a target defined with this name on the source.
		if (StorageFunctions.getObjectFromName(sourceSystem.getTargets().getS_objectTable()
				, 1, targetSystem.getMachineName())
				!= null)
		{
			return true;
		}

		// Don't create a new target if it will exceed machine number of targets configured for the machine.
		if ((sourceSystem.getTargets().getSize() + 1) > sourceSystem.getSysDefs().getMaxTargets().intValue())
		{
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGETS_TOO_MANY"
    				, sourceSystem.getSysDefs().getMaxTargets())
    			, Constants.CT_TITLE, false);
			return false;
		}
		

			// machineID must not be null, because its length is read. An empty value leaves
			// system_id out of the command.
			String machineID = SystemsManager.getInstance()
				.getSystemPropertyFromSystemNameForTargetOperations(null, targetName, SystemConfigEntry.ConfigNames.SYSTEM_ID.getTag());

			log.debug("Going to create target " + targetName + " in protocol " + getProtocol() + " with machine ID " + machineID);

			// Example: FC with machineID 7 gives target_define target=<quoted name> system_id=7
			// protocol=<p> xiv_features=yes. The doubled space appears because the empty iSCSI
			// part keeps its trailing space.
			final String fullCommand = "target_define " + "target="
			+ StorageUtil.addQuoteToName(targetName) + " "
			
			+ (machineID.length() > 0 ? "system_id=" + machineID + " " : "")
			
			+ (isFC() ? "" : "iscsi_name=" + getScsiName(targetName)) + " "
			
			+ "protocol=" + getProtocol() + " "
			+ "xiv_features=" + "yes";


		 if (StorageFunctions.runSetCommand(sourceSystem, stage
				, "target_define ", fullCommand, "OPERATION_FAILED"
				 , Constants.FAILED_TITLE, false, true, null))
		{
		 	String newTarget = targetName;
		 	
			// If mirroring access cannot be allowed, the freshly defined target is deleted again
			// before the failure is reported.
			if (!allowMirroringAccess(sourceSystem, newTarget))
			{
				deleteTarget(sourceSystem, newTarget);
				
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_CREATION_FAILED"
						, newTarget), Constants.TARGET_CREATION_FAILED);
				return false;
			}
			return true;
		}
		return false;
	}

	
	
	
	
	
	
	private void deleteTarget(SystemState sourceSystem, String targetName)
	{
		log.debug("Going to delete target " + targetName);

		final String fullCommand = "target_delete " + "target="
		+ StorageUtil.addQuoteToName(targetName);

		 // The delete result is ignored; the caller returns false regardless of it.
		 StorageFunctions.runSetCommand(sourceSystem, stage
				, "target_delete ", fullCommand, "OPERATION_FAILED"
				 , Constants.FAILED_TITLE, true, true, null);
	}

	private boolean allowMirroringAccess(SystemState sourceSystem
			, final String targetName)
	{
		log.debug("Going to allow access to target " + targetName);

		final String fullCommand = "target_mirroring_allow " + "target="
		+ StorageUtil.addQuoteToName(targetName);

		 return StorageFunctions.runSetCommand(sourceSystem, stage
				, "target_mirroring_allow ", fullCommand, "OPERATION_FAILED"
				 , Constants.FAILED_TITLE, false, true, true);
	}


	protected boolean isFC()
	{
		return TargetProtocols.isFC(getProtocol());
	}

	
	protected String getProtocol()
	{
		return protocol;
	}

    @Override
    public boolean isEnabled()
    {
    	SystemState firstSystem = SystemsManager.getInstance().getSystem(null,firstMachineName);
    	SystemState secondSystem = SystemsManager.getInstance().getSystem(null,secondMachineName);
    	
    	// Because && short-circuits, the later checks run only for systems already confirmed
    	// non-null and connected. checkAreConnected and checkAlreadyConnectedWithAnotherProtocol
    	// return true when creation must be blocked, so they are negated here.
    	return checkIsConnected(firstSystem) && 
    		   checkIsConnected(secondSystem) && 
	  		   checkIsAuthorized(firstSystem) && 
	  		   checkIsAuthorized(secondSystem) && 
	  		   !checkAreConnected(firstSystem, secondSystem) && 
	  		   !checkAlreadyConnectedWithAnotherProtocol(firstSystem, secondSystem) && 
	  		   checkMaxTargets(firstSystem, secondSystem.getMachineName()) && 
	  		   checkMaxTargets(secondSystem, firstSystem.getMachineName());
    }

    
    
	private boolean checkIsAuthorized(SystemState system)
	{
		// The system's raw category is converted to a category name before comparison.
		String currentCateg = UserCategories.getUserCategory(system.getUserCategory());
		
		for(String userCategory : NOT_AUTORIZED_TO_CREATE_CONNECTION)
		{
			if (userCategory.equals(currentCateg))
			{
				setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED_DEFINE_CONNECTION, system.getMachineName());
				return false;
			}
		}

		return true;
	}

    
	// Checks that even though the systems are not connected with the current protocol, that they are both not mistakenly connected on the other protocol.
	private boolean checkAlreadyConnectedWithAnotherProtocol(SystemState first, SystemState second)
	{
		// Column 1 of each target row holds the target name and column 3 holds its protocol. The
		// first-to-second direction is checked first, so its reason wins when both directions
		// conflict.
		String targetProtocol = StorageFunctions.getNameFromName(first.getTargets().getS_objectTable()
		, 1, second.getMachineName(), 3);
		
		if (targetProtocol != null && (targetProtocol.length() > 0) && !targetProtocol.equals(getProtocol()))
		{
			setReasonId(ActionReasons.ReasonIDs.TARGET_ALREADY_DEFINED, second.getMachineName(), targetProtocol, first.getMachineName());
			return true;
		}
		else
		{			
			targetProtocol = StorageFunctions.getNameFromName(second.getTargets().getS_objectTable()
			, 1, first.getMachineName(), 3);
		
			if (targetProtocol != null && (targetProtocol.length() > 0) && !targetProtocol.equals(getProtocol()))
			{
				setReasonId(ActionReasons.ReasonIDs.TARGET_ALREADY_DEFINED, first.getMachineName(), targetProtocol, second.getMachineName());
				return true;
			}
			else
			{
				return false;
			}
		}
		
	}
	
	private boolean checkMaxTargets(SystemState system, String targetCandidate)
	{
		// First search if the candidate is already set as a target of the system.
		if (findTargetByName(system, targetCandidate) != null)
		{
		// If so, no new target is needed and the limit doesn't apply.
			return true;
		}
		// Only when the candidate is not in the table of targets is the limit checked.
		else if ((system.getTargets().getSize() + 1) > system.getSysDefs().getMaxTargets().intValue())
		{
			// The reason carries the machine name and the limit as a string.
			setReasonId(ActionReasons.ReasonIDs.TOO_MANY_TARGETS, system.getMachineName(), "" + system.getSysDefs().getMaxTargets());
			return false;
		}
		else
		{
			return true;
		}
	}

	protected String getScsiName(String targetName)
	{
		// The target system must be known to SystemsManager, since getSystemProperty is called on
		// the result directly. This value is used only for non-FC targets.
		return SystemsManager.getInstance().getSystem(null,targetName).getSystemProperty(SystemConfigEntry.ConfigNames.ISCSI_NAME.getTag());
	}

	private boolean checkAreConnected(final SystemState firstSystem, final SystemState secondSystem)
	{
		// Example: a mirroring target exists only from first to second. Neither non-mirror test
		// fires and the symmetric test fails, so false is returned. Creation may go ahead;
		// createTarget then skips the existing side and defines only the missing one.
		Vector<?> oneTargetFirstToSecond = findTargetByName(firstSystem, secondSystem.getMachineName());
		
		// A non-mirroring target from first to second counts as an existing connection.
		if (oneTargetFirstToSecond != null && !isMirrorTarget(oneTargetFirstToSecond))
		{
			setReasonId(ActionReasons.ReasonIDs.DM_ALREADY_EXIST);
			return true;
		}
		
		final Vector<?> oneTargetSecondToFirst = findTargetByName(secondSystem, firstSystem.getMachineName());

		
		// A non-mirroring target from second to first counts as an existing connection.
		if (oneTargetSecondToFirst != null && !isMirrorTarget(oneTargetSecondToFirst))
		{
			setReasonId(ActionReasons.ReasonIDs.DM_ALREADY_EXIST);
			return true;
		}
		
		// Targets in both directions form a symmetrical connection.
		if (oneTargetFirstToSecond != null && oneTargetSecondToFirst != null)
		{
			// The reported protocol is the one on the first-to-second target.
			setReasonId(ActionReasons.ReasonIDs.SYMETRICAL_CONN_EXIST, getProtocol(oneTargetFirstToSecond));
			return true;
		}

			return false;

	}
	
	private String getProtocol(Vector<?> oneTarget)
	{
		return (String)oneTarget.get(3);
	}
	
	private boolean isMirrorTarget(Vector<?> oneTarget)
	{
		// Column 4 holds the mirroring flag. Calling equals on the literal makes a null entry read
		// as not mirroring.
		return "yes".equals(oneTarget.get(4));
	}
	
	private Vector<?> findTargetByName(SystemState system, String targetName)
	{
		// Returns the target row whose column 1 matches the name, or null.
		return StorageFunctions.getObjectFromName(system.getTargets().getS_objectTable()
				, 1, targetName);
	}

	private boolean checkIsConnected(SystemState firstSystem)
	{
		// A null system returns false without setting a reason id.
		if (firstSystem != null && firstSystem.isConnected())
		{
			return true;
		}
		else
		{
			if (firstSystem != null)
			{
				setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, firstSystem.getMachineName());	
			}
			return false;
		}
	}
}
