/*
 * Static helpers behind the mirror, three-way mirror and OLVM actions: most action methods confirm
 * with the user or let them choose in a dialog, build a storage command string or an operation
 * object, and pass it to StorageFunctions, MultipleCommandsUtil or a progress handler to run.
 * Multi-object methods collect per-object command data first and run the batch only after the
 * confirmations have passed. Three-way mirror flows build operations through
 * Mc3WayMirrorOperationFactory and run them in MassConfigProgressHandler subclasses that register
 * new objects on success. The isOne… and isAll… helpers report whether any or all of a selection
 * meet a condition. Lookup helpers resolve targets, remote systems and volume mirrors through
 * ObjectsManager, SystemsManager and target-fault data.
 */
package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Schedule;
import com.obtaren.common.objects.ScheduleInterval;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.XMirror;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.LunUtil;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SubAtomicCommandData;
import com.obtaren.common.util.SubAtomicFullCommandData;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.MuiltipleFullCommandsProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.dialogs.drp.CreateMirror;
import com.obtaren.dialogs.drp.CreateThreeWayMirrorData;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.operationsManager.operations.Mc3WayMirrorOperationFactory;
import com.obtaren.operationsManager.operations.McMirrorOperation;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.snapshot.SnapshotsOperations;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Has no instance state: every member is static except the nested mouse adapter, which keeps its
 * own frame reference.
 */
public class MirrorUtils
{
    /**
     * Property keys for mirror table columns; STATUS_TITLE is also compared with column header
     * values in BarModeChangeMouseAdapter, so the header value of the status column must equal
     * this string.
     */
    public static final String STATUS_TITLE = "MIRROR.STATUS";
    public static final String REMOTE_VOLUME = "MIRROR.REMOTE_VOLUME";
    public static final String MIRROR_TYPE = "MIRROR.TYPE";
    public static final String MIRROR_LINK_STATUS = "MIRROR.LINK_STATUS";
    public static final String LOCAL_DOMAIN_NAME = "MIRROR.SOURCE_DOMAIN_NAME";
    public static final String DESTINATION_DOMAIN_NAME = "MIRROR.DESTINATION_DOMAIN_NAME";
    public static final String LOCAL_POOL_NAME = "MIRROR.SOURCE_POOL_NAME";

    /**
     * The answer selects between the cg= and vol= attribute in every command string built in this
     * class.
     */
    public static boolean isMirrorObjectCG(Mirror theMirror)
    {
        return theMirror.getObjectType().equals(Mirror.MirrorObjectType.CG);
    }

    /**
     * Returns false only when the user declines. One confirmation covers all the mirrors, and each
     * CG that still holds volumes gets its own warning before anything is run.
     */
    public static boolean deleteMultipleMirrors(ArrayList<?> theMirrors, Component refComponent, MultipleCommandUserInterface caller)
    {
        String message = XIVProperties.getInstance().getMessageProperty("COUPLING_DELETE_MULTIPLE");
        String title = BundleManager.getInstance().getMessage(Resource.titles,"DELETE_MULTIPLE_MIRRORS");
        if (!MessageDialogs.confirmMessage(message, title))
        {
            return false;
        }

        // Commands are only collected in this loop and run after it, so declining a CG warning
        // partway through returns false with no mirror deleted.
        ArrayList<SubAtomicFullCommandData> commands = new ArrayList<SubAtomicFullCommandData>();

        for (Object oneMirror : theMirrors)
        {
            Mirror theMirror = (Mirror) oneMirror;
            boolean isCG = isMirrorObjectCG(theMirror);

            if (isCG)  //if this is CG - check if the CG contains volumes
            {
                String mirrorName = theMirror.getLocalName();
                // Checked per CG mirror on its own owner system; a volume mirror skips this extra
                // warning.
                boolean hasVolumes = StorageFunctions.doesCGHaveVolumes(theMirror.getOwnerSystemState(), mirrorName);
                if (hasVolumes)
                {
                    message = XIVProperties.getInstance().getMessageProperty("COUPLING_CG_DELETE_WITH_VOLS");
                    if (!MessageDialogs.confirmMessage(message, title))
                    {
                        return false;
                    }
                }
            }
            // Each sub-command keeps its own owner system, so one batch can delete mirrors on
            // several systems; the bare "mirror_delete " is passed as the command name.
            String fullCommand = createDeleteMirrorCommand(theMirror);
            SubAtomicFullCommandData subCommand = new SubAtomicFullCommandData(theMirror.getOwnerSystemState(), fullCommand, "mirror_delete ");
            commands.add(subCommand);

        }

        // The message variable is reused for the progress text; the handler is shown before the
        // batch starts.
        message = XIVProperties.getInstance().getMessageProperty("MIRROR_DELETION_IN_PROGRESS");
        ProgressHandler progressHandler =  new MuiltipleFullCommandsProgressHandler(commands,message,refComponent);
        progressHandler.showProgressImmediately();
        MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
        return true;
    }

    /**
     * Example: a CG mirror with local name cg1 and target t2 on a system where TargetAttribute is
     * supported gives "mirror_delete cg=" plus cg1 and " target=" plus t2, each name passed
     * through StorageUtil.addQuoteToName.
     */
    public static String createDeleteMirrorCommand(Mirror theMirror)
    {
        boolean isCG = isMirrorObjectCG(theMirror);
        String mirrorName = theMirror.getLocalName();
        String fullCommand = "mirror_delete " + (isCG?"cg=":"vol=") + StorageUtil.addQuoteToName(mirrorName);

        SystemState system = theMirror.getOwnerSystemState();
        // A null owner system or one without TargetAttribute support gets the command without the
        // target= attribute.
        if (system != null && FeatureSupport.Feature.TargetAttribute.isSupported(system))
        {
            fullCommand+= (" target=" + StorageUtil.addQuoteToName(theMirror.getTargetName()));
        }

        return fullCommand;
    }

    public static boolean deleteSingleMirror(Mirror theMirror, Component refComponent)
    {
        String mirrorName = theMirror.getLocalName();
        log.debug("Going to delete mirror " + mirrorName);
        boolean isCG = isMirrorObjectCG(theMirror);
        // For a CG mirror the key becomes COUPLING_DELETE_PRIMARY_CG; if that CG still holds
        // volumes the text is replaced below by the volumes warning, so only one confirmation is
        // shown.
        String message = XIVProperties.getInstance().getMessageProperty("COUPLING_DELETE_PRIMARY" + (isCG?"_CG":""), mirrorName);

        if (isCG)  //if this is CG - check if the CG contains volumes
        {
            boolean hasVolumes = StorageFunctions.doesCGHaveVolumes(theMirror.getOwnerSystemState(),mirrorName);
            if (hasVolumes)
            {
                message = XIVProperties.getInstance().getMessageProperty("COUPLING_CG_DELETE_WITH_VOLS");
            }
        }
        String title = BundleManager.getInstance().getMessage(Resource.titles,"DELETE_MIRROR");
        if (!MessageDialogs.confirmMessage(message, title))
        {
            return false;
        }

        String fullCommand = createDeleteMirrorCommand(theMirror);

        log.debug("deleting");
        // The result of runVolumeSetCommand is dropped: true here means the user confirmed, not
        // that the deletion succeeded.
        StorageFunctions.runVolumeSetCommand(theMirror.getOwnerSystemState(), refComponent, "mirror_delete ", fullCommand);
        return true;
    }

    /**
     * Lets the user choose which mirror of the source volume to keep, then disbands the three-way
     * mirror, deleting the other mirror and any standby mirror; returns the kept mirror, or null
     * when no choice was made.
     */
    public static Mirror deleteSingleThreeWayMirror(ThreeWayMirror threeWayMirror, Component refComponent, QueryObjects query)
    {
        log.debug("Going to delete xmirror " + threeWayMirror.getName());
        
        // The candidates are all mirrors of the source volume, found by name on the three-way
        // mirror's source system.
        SystemState system = SystemsManager.getInstance().getSystemById(threeWayMirror.getSourceSystemId());
        Volume vol = (Volume)ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getSourceVolName());
        Collection<Mirror> mirrors = SnapshotsUtil.getVolumeMirrors(vol);
        
        // Keyed by topology display name, which is also the text of each list item, so the
        // dialog's return string maps straight back to a mirror; two mirrors with the same display
        // name would leave only the later one in the map.
        HashMap<String,Mirror> mirrorsMap = new HashMap<String,Mirror>();
        ArrayList<XIVListString> revertItems = new ArrayList<XIVListString>();
        boolean isAnyMirrorLinkDown = false;
        for (Mirror mirror : mirrors)
		{
			mirrorsMap.put(mirror.getTopologyDisplayName(), mirror);
			revertItems.add(new XIVListString(mirror.getTopologyDisplayName(), true, null));
			// One unlinked mirror is enough to show the connectivity warning later.
			isAnyMirrorLinkDown = isAnyMirrorLinkDown || !mirror.isLinked(); 
		}

        // The message must split on newlines into at least three parts, since the template has
        // three %s slots and String.format throws when arguments run short; extra parts are
        // ignored.
        Object[] messages = XIVProperties.getInstance().getMessageProperty("XMIRROR_DELETE",threeWayMirror.getName()).split("\\n");
        String htmlTemplate = "<html><head><title></title></head><body><span style=\"font-family: arial;font-size:11px;font-weight:bold;\">%s</span><br>" + 
        					  "<span style=\"font-family: arial;font-size:8.5px;\">%s</span><br><br>" +
        					  "<span style=\"font-family: arial;font-size:11px;font-weight:bold;\">%s</span></body></html>";
        String message = String.format(htmlTemplate, messages);

        String title = BundleManager.getInstance().getMessage(Resource.titles, "REVERT_XMIRROR");
		XIVDialogParm param = new XIVDialogParm();
		param.setDialogWidthAddition(60);
		param.setDialogFixedHeightDelta(60);
        param.setList(revertItems.toArray());
        
        // The standby mirror is looked up only when one is defined and the secondary source system
        // is present and connected; otherwise it stays null and is neither warned about nor
        // deleted.
        Mirror standbyMirror = null;
        if(threeWayMirror.isStandbyMirrorDefined())
        {
        	system = SystemsManager.getInstance().getSystemById(threeWayMirror.getSecondarySourceSystemId());
			if(SystemsManager.isSystemExistsAndConnected(system))
			{
				vol = (Volume)ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getSecondarySourceVolName());
				// First tries an ASYNC_INTERVAL mirror of the secondary source volume whose target
				// resolves to the destination system.
				standbyMirror = getMirrorToSystem(vol, threeWayMirror.getDestinationSystemId(), Mirror.SyncType.ASYNC_INTERVAL);
				if(standbyMirror == null)
				{
					// Falls back to matching by the slave target name of the source XMirror, for
					// when the target cannot be resolved to the destination system.
					standbyMirror = getMirrorToTarget(vol, threeWayMirror.getSource().getSlaveTargetName(), Mirror.SyncType.ASYNC_INTERVAL);
				}
			}
        }
        if(standbyMirror != null)
        {
        	isAnyMirrorLinkDown = isAnyMirrorLinkDown || !standbyMirror.isLinked();
        }
        // Copied into a final local so the anonymous dialog below can read it.
        final boolean isAnyMirrorLinkDownState = isAnyMirrorLinkDown;
        XIVDialog dialog = new XIVDialog(title, message, 0, 5, param)
		{
			private static final long serialVersionUID = 1L;

			// With a list selection in mode 5, OK follows the item's enabled flag, and the item's
			// tooltip becomes both the button tooltip and the status text when disabled.
			@Override
			public void updateOKButtonEnableState()
			{
				if (dialogMode == 5 && jComboField.getSelectedItem() instanceof XIVListString)
				{
					XIVListString listString = (XIVListString) jComboField.getSelectedItem();
					getJButtonOK().setEnabled(listString.isEnabled());
					getJButtonOK().setToolTipText(listString.isEnabled() ? null : listString.getTooltip());
					
					// With an enabled item and any mirror link down, a blue connectivity warning
					// is shown; the OK button stays enabled.
					if(listString.isEnabled() && !Util.isEmpty(mirrors))
					{
						if(isAnyMirrorLinkDownState)
						{
							String changeRoleExplanation = BundleManager.getInstance().getMessage(Resource.messages, "XMIRROR_REVERT_CONNECTIVITY_WARNING");
							setExtraTextToShow(changeRoleExplanation);
							setExtraTextColor(Color.BLUE);
						}
					}
					else
					{
						// Disabled item: the status line repeats the OK button tooltip set just
						// above, in the resize-dialog status colour.
						setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
						setExtraTextToShow(getJButtonOK().getToolTipText());
					}
					
				}
				else
				{
					super.updateOKButtonEnableState();
				}
			}

			protected Color getExtraTextColor()
			{
				return extraTextColor;
			}
			
			// Left-aligns the interactive panel's FlowLayout with a 7-pixel gap and resizes it
			// before the base class builds the full panel.
			protected JPanel getJPanelAllCC()
			{
				FlowLayout layout = (FlowLayout)getJPanelInteractive().getLayout();
				layout.setHgap(7);
				layout.setAlignment(FlowLayout.LEFT);
				XIVLayout.setComponentSize(getJPanelInteractive(), XIVLayout.alertMessageDSmaller);
				
				return super.getJPanelAllCC();
			};
		};

		dialog.setVisible(true);
		// The return string is the chosen display name; cancelling gives no match in the map, so
		// null is returned and nothing is deleted.
		Mirror mirrorToLeave = mirrorsMap.get(param.getReturnString());
		if (mirrorToLeave == null)
		{
			return null;
		}

		McMirrorOperation deleteCombinedMirrorOperation = null;
		McMirrorOperation deleteStandbyMirrorOperation = null;
		// Every mirror other than the kept one produces a delete operation, but the variable is
		// overwritten each time, so the one passed on is for the last such mirror in iteration
		// order.
		for (Mirror mirror : mirrors)
		{
			if (!mirror.getUniqueId().equals(mirrorToLeave.getUniqueId()))
			{
				deleteCombinedMirrorOperation = Mc3WayMirrorOperationFactory.deleteMirror(mirror.getOwnerSystemId(), mirror.getLocalName(), mirror.getTargetName(), true);
			}
		}
		
		// The standby mirror found above is deleted together with the disband.
		if (standbyMirror != null)
		{
			deleteStandbyMirrorOperation = Mc3WayMirrorOperationFactory.deleteMirror(standbyMirror.getOwnerSystemId(), standbyMirror.getLocalName(), standbyMirror.getTargetName(), true);
		}
        
		log.debug("deleting");
		List<McOperation<?>> operations = new ArrayList<McOperation<?>>();
		// One disband operation carries both nested delete operations; either may be null.
		operations.add(Mc3WayMirrorOperationFactory.disband(threeWayMirror.getName(), threeWayMirror.getSourceSystemId(), threeWayMirror.getSecondarySourceSystemId(), 
				threeWayMirror.getDestinationSystemId(), deleteCombinedMirrorOperation, deleteStandbyMirrorOperation, false));
		
        // Progress covers the source and secondary source systems.
        ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, Arrays.asList(new String[] {
                threeWayMirror.getSourceSystemId(), threeWayMirror.getSecondarySourceSystemId()}), true,
                XIVProperties.getInstance().getMessageProperty("3WAY_MIRROR_DISBAND_IN_PROGRESS"))
        {
        	// After success the kept mirror's system has its new-object IDs cleared and then the
        	// kept mirror registered as a new MIRROR object.
        	protected void doWhenNoFailuers(List<McJobStatus> jobStatuses, List<McResponseWrapper> successfullResultWrappers)
            {
        		mirrorToLeave.getOwnerSystemState().getNewObjectsObjectIDs().clear();
        		mirrorToLeave.getOwnerSystemState().addNewObjectsIDs(ObjectsManager.ObjectType.MIRROR, mirrorToLeave.getUniqueId(), "0");
            }
        };
        MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
        
        // The kept mirror is returned once runMultipleCommandWithLogics returns.
        return mirrorToLeave;
    }
    
    /**
     * Adds a standby mirror to a three-way mirror, first building an operation that creates the
     * standby mirror when the secondary source volume has only one mirror.
     */
    public static void addStandbyMirror(ThreeWayMirror threeWayMirror, Component refComponent, QueryObjects query)
    {
		SystemState smasterSystemState = threeWayMirror.getSecondarySourceSystem();
		Volume smasterSourceVolume = (Volume) ObjectsManager.getInstance().getObjectByName(smasterSystemState, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getSecondarySourceVolName());
		// Mirrors of the secondary source volume; a count of exactly one means no standby mirror
		// exists there yet.
		List<Mirror> existingMirrors = SnapshotsUtil.getVolumeMirrors(smasterSourceVolume);
		
        Volume sourceVolume = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(threeWayMirror.getSourceSystem(), ObjectsManager.ObjectType.VOLUME, threeWayMirror.getSourceVolId());

		// The source volume must have an ASYNC_INTERVAL mirror to the destination system, because
		// its target name is read unconditionally below.
		Mirror asyncMirror = MirrorUtils.getMirrorToSystem(sourceVolume, threeWayMirror.getDestinationSystemId(), Mirror.SyncType.ASYNC_INTERVAL);
        
        McOperation<?> createStandbyMirrorOperation = null;
        // With any other count no creation operation is built and null is passed to
        // addStandByMirror.
        if(existingMirrors.size() == 1)
        {
	        SystemState slaveSystemState = SystemsManager.getInstance().getSystemById(threeWayMirror.getDestinationSystemId());
			Volume slaveVolume = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(slaveSystemState, ObjectsManager.ObjectType.VOLUME, threeWayMirror.getDestinationVolId());
	        
        	// The standby mirror copies the async mirror's RPO, converted to seconds and then to a
        	// string, as well as its schedule name and init type, so both async legs use matching
        	// settings.
        	String rpo = String.valueOf(ScheduleUtil.getSecondsFromTime(asyncMirror.getRpo(), 30));
        	String schedule = asyncMirror.getScheduler();
    		String initType = asyncMirror.getInitType();
    		
    		// Create the standby mirror from the perspective of the slave system in the sync mirror
    		String targetName = asyncMirror.getTargetName();
    		String sourceSystemId = threeWayMirror.getSecondarySourceSystemId();
    		String sourceVolumeName = threeWayMirror.getSecondarySourceVolName();
    		String secondaryVolumeName = threeWayMirror.getDestinationVolName();
    		// The new mirror goes into the pool of the existing destination volume.
    		String secondaryPoolName = slaveVolume.getPoolName();
    		
            createStandbyMirrorOperation = Mc3WayMirrorOperationFactory.createMirror(sourceSystemId, sourceVolumeName, targetName, secondaryPoolName, 
        			secondaryVolumeName, "no", "ASYNC_INTERVAL", rpo, schedule, true, initType);
        }
        
        List<McOperation<?>> operations = new ArrayList<McOperation<?>>();
        // The target name of the async mirror is reused for the standby mirror, as the secondary
        // source system reaches the same destination through it.
        operations.add(Mc3WayMirrorOperationFactory.addStandByMirror(threeWayMirror.getSecondarySourceSystemId(), threeWayMirror.getName(), asyncMirror.getTargetName(), createStandbyMirrorOperation));
        ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, Arrays.asList(new String[] {threeWayMirror
                .getSecondarySourceSystemId()}), true, XIVProperties.getInstance().getMessageProperty("3WAY_MIRROR_ADD_STANDBY"));
        MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
    }

    /**
     * Builds one activate or deactivate command per mirror that is not already in the requested
     * state and runs them as one batch with progress.
     */
    public static void activateMultipleMirrors(List<XIVAbstractObject> theMirrors, Component refComponent, boolean activate, MultipleCommandUserInterface caller)
    {
        ArrayList<SubAtomicFullCommandData> commands = new ArrayList<SubAtomicFullCommandData>();
        String command = activate?"mirror_activate ":"mirror_deactivate ";
        for (int i = 0; i < theMirrors.size(); i++)
        {
            Mirror theMirror = (Mirror)theMirrors.get(i);
            boolean isCG = isMirrorObjectCG(theMirror);
            // Mirrors already in the requested state are skipped; if all are, the batch is run
            // with an empty command list.
            if (activate != theMirror.isActive().booleanValue())
            {
                String fullCommand = createActivateDeactivateMirrorCommand(theMirror.getLocalName(), isCG, theMirror.getTargetName(), theMirror.getOwnerSystemState(), activate);
                SubAtomicFullCommandData subCommand = new SubAtomicFullCommandData(theMirror.getOwnerSystemState(), fullCommand, command);
                commands.add(subCommand);
            }
        }
        // Progress text matches the direction, for example MIRROR_DEACTIVATION_IN_PROGRESS when
        // activate is false.
        String message = XIVProperties.getInstance().getMessageProperty(activate?"MIRROR_ACTIVATION_IN_PROGRESS":"MIRROR_DEACTIVATION_IN_PROGRESS");
        ProgressHandler  progressHandler = new MuiltipleFullCommandsProgressHandler(commands,message,refComponent);
        progressHandler.showProgressImmediately();
        MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
    }
    
    /**
     * Batch activation or deactivation of three-way mirrors, each command sent to the mirror's
     * source system with an xmirror= name attribute.
     */
    public static void activateMultipleThreeWayMirrors(List<XIVAbstractObject> theMirrors,Component refComponent, boolean activate, MultipleCommandUserInterface caller)
	{
		ArrayList<SingleCommandChangingData> mirrorsNames = new ArrayList<SingleCommandChangingData>();
		String command = activate?"xmirror_activate ":"xmirror_deactivate ";
        String nameAtt = "xmirror="; 
        String messageCode = activate?"ACTIVATING_XMIRROR":"DEACTIVATING_XMIRROR";
	    for(XIVAbstractObject xivAbstractObject : theMirrors)
	    {
	    	// Elements that are not ThreeWayMirror are skipped silently.
	    	if(xivAbstractObject instanceof ThreeWayMirror)
	    	{
		    	ThreeWayMirror theMirror = (ThreeWayMirror)xivAbstractObject; 
		    	// Role-conflicted mirrors are left out of the batch entirely.
		    	if(theMirror.isRoleConflict())
	    		{
	    			continue;
	    		}
	    		// Only mirrors that report they can move to the requested state are added.
	    		if((activate && theMirror.canBeActivated()) || (!activate && theMirror.canBeDeactivated()))
	    		{
	    			SystemState masterSystem = theMirror.getSourceSystem();
	    			// A mirror whose source system is null cannot receive the command and is
	    			// skipped.
	    			if(masterSystem != null)
					{
		    			mirrorsNames.add(new SingleCommandChangingData(masterSystem, theMirror.getName(), messageCode, new Object[]{theMirror.getName()}));
					}
	    		}
	    	}
	    }
		
		MultipleCommandsUtil.runMultipleCommand(command, nameAtt, mirrorsNames,refComponent, command, true, caller);
	}
    
    /**
     * Derives name, CG flag, target and system from the mirror and delegates.
     */
    public static boolean activateMirror(Mirror theMirror, Component refComponent, boolean activate)
    {
        return  activateMirror(theMirror.getLocalName(), isMirrorObjectCG(theMirror), theMirror.getTargetName(), theMirror.getOwnerSystemState(), refComponent, activate);
    }
    
    /**
     * Returns the result of runVolumeSetCommand, unlike deleteSingleMirror, which returns true
     * after confirmation.
     */
    public static boolean activateMirror(String mirrorName, boolean isCG, String targetName, SystemState system, Component refComponent, boolean activate)
    {
        log.debug("Going to " +(activate?"activate":"deactivate") + " mirror of " + mirrorName);
        String command = activate?"mirror_activate ":"mirror_deactivate ";
        String fullCommand = createActivateDeactivateMirrorCommand(mirrorName, isCG, targetName, system, activate);
        return StorageFunctions.runVolumeSetCommand(system, refComponent, command, fullCommand);
    }

    /**
     * Example: activate true, isCG false, name v1, target t1 on a system supporting
     * TargetAttribute gives "mirror_activate vol=" plus v1 and " target=" plus t1, each quoted
     * through StorageUtil.addQuoteToName.
     */
    private static String createActivateDeactivateMirrorCommand(String mirrorName, boolean isCG, String targetName, SystemState system, boolean activate)
    {
        String command = activate?"mirror_activate ":"mirror_deactivate ";
        String fullCommand = command + (isCG?"cg=":"vol=") + StorageUtil.addQuoteToName(mirrorName);

        if (system != null && FeatureSupport.Feature.TargetAttribute.isSupported(system))
        {
            fullCommand+= (" target=" + StorageUtil.addQuoteToName(targetName));
        }
        return fullCommand;
    }

    /**
     * Example: activate false and name xm1 gives "xmirror_deactivate xmirror=" followed by xm1
     * passed through addQuoteToName.
     */
    public static boolean activateThreeWayMirror(String mirrorName, SystemState system, Component refComponent, boolean activate)
    {
        log.debug("Going to " +(activate?"activate":"deactivate") + " 3-way mirror of " + mirrorName);
        String command = activate?"xmirror_activate ":"xmirror_deactivate ";
        String fullCommand = command + "xmirror=" + StorageUtil.addQuoteToName(mirrorName);
        return StorageFunctions.runVolumeSetCommand(system, refComponent, command, fullCommand);
    }


    /**
     * True only for a volume mirror whose local volume belongs to a consistency group that itself
     * has a mirror on the same system; CG mirrors give false.
     */
    public static boolean isMirrorVolUnderMirroredCG(Mirror theMirror)
    {
        if (theMirror.getObjectType().equals(Mirror.MirrorObjectType.CG))
            return false;
        Volume mirrorLocalVol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(theMirror.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, theMirror.getLocalIndex());
        String cgIndex = mirrorLocalVol.getConsistencyGroupId();
        // A blank CG id after trimming means the volume is in no consistency group.
        if (!cgIndex.trim().equals(""))
        {
            // Searches mirrors on the owner system for one whose local index equals the CG id,
            // which is how a CG-level mirror points at its group.
            Mirror cgMirror = (Mirror) ObjectsManager.getInstance().getObjectByFilter(theMirror.getOwnerSystemState(), ObjectsManager.ObjectType.MIRROR, cgIndex, new ObjectsFilter()
            {
                public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal)
                {
                    return ((Mirror) obj).getLocalIndex().equals(searchVal);
                }
            });
            if (cgMirror != null)
            {
                return true;
            }            
        }
        return false;
    }
    
    /**
     * Batch form of isMirrorVolUnderMirroredCG: returns true if any listed volume mirror's volume
     * lies in a mirrored CG, resolving everything on a single system.
     */
    public static boolean isOneMirrorVolUnderMirroredCGForSingleSystem(List<XIVAbstractObject> theMirrors)
    { 
        Mirror theMirror = null;
        Set<String> volumeIds = new HashSet<String>();
        for(XIVAbstractObject oneMirror : theMirrors)
        {
            theMirror = (Mirror) oneMirror;
            // Any CG mirror in the list makes the whole answer false at once.
            if (theMirror.getObjectType().equals(Mirror.MirrorObjectType.CG))
            {
                return false;
            }
            volumeIds.add(theMirror.getLocalIndex());
        }

        // The last mirror's owner system is used for every volume and mirror lookup, so the list
        // must come from one system; an empty list leaves theMirror null and returns false.
        if(theMirror != null)
        {
            SystemState state = theMirror.getOwnerSystemState();
            Collection<XIVAbstractObject> volumes = LunUtil.getVolumesByIds(state, volumeIds);
            Volume theVolume = null;
            Set<String> cgIds = new HashSet<String>();
            for(XIVAbstractObject oneVolume : volumes)

            {
                theVolume = (Volume) oneVolume;
                if(!Util.isEmpty(theVolume.getConsistencyGroupId()))
                {
                    cgIds.add(theVolume.getConsistencyGroupId());
                }
            }
            Collection<XIVAbstractObject> mirroredCgs = null;
            // When no volume has a CG id, the query is skipped and mirroredCgs stays null when
            // passed to Util.isEmpty.
            if(!cgIds.isEmpty())
            {
                // A single SET CONTAINS filter on the local-id tag finds every mirror whose local
                // object is one of the collected CG ids.
                FieldFilterDescriptor idsFilter = new FieldFilterDescriptor(Mirror.getLocalIdTag(state), cgIds, CommonTypes.SET_PREDICATE_TYPE.CONTAINS);
                mirroredCgs = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(state, CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, idsFilter);
            }

            return !Util.isEmpty(mirroredCgs);
        }
        return false;
    }

    /**
     * Returns true on the first inactive mirror; an empty list gives false.
     */
    public static boolean isOneMirrorInactive(List<XIVAbstractObject> mirrors)
    {
        for(XIVAbstractObject oneMirror :mirrors)
        {
            if(!(((Mirror)oneMirror).isActive()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true on the first active mirror; an empty list gives false.
     */
    public static boolean isOneMirrorActive(List<XIVAbstractObject> mirrors)
    {
        for(XIVAbstractObject oneMirror :mirrors)
        {
            if(((Mirror)oneMirror).isActive())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Primary here is the local-type flag; changeRole and the batch role checks all decide through
     * it.
     */
    private static boolean isMirrorPrimary(Mirror theMirror)
    {
        return theMirror.isLocalType();
    }

    /**
     * Returns true on the first mirror that is not local type; an empty collection gives false.
     */
    public static boolean isOneMirrorNotPrimary(Collection<XIVAbstractObject> mirrors)
    {
        for(XIVAbstractObject oneMirror :mirrors)
        {
            if(!isMirrorPrimary((Mirror) oneMirror))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true on the first mirror whose sync type display name is not the async one.
     */
    public static boolean isOneMirrorNotAsync(Collection<XIVAbstractObject> mirrors)
    {
        for(XIVAbstractObject oneMirror :mirrors)
        {
            if(!isMirrorAsync((Mirror) oneMirror))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Async is decided by comparing the sync type's display name with
     * COUPLING_TYPE_ASYNC_4_DISPLAY, not by comparing the enum value.
     */
    public static boolean isMirrorAsync(Mirror mirror)
    {
        return mirror.getSyncType().getDisplayName().equals(Mirror.COUPLING_TYPE_ASYNC_4_DISPLAY);
    }

    /**
     * Returns true on the first mirror with sync type MANDATORY.
     */
    public static boolean isOneMirrorMandatory(List<XIVAbstractObject> mirrors)
    {
        for(XIVAbstractObject oneMirror :mirrors)
        {
            if(((Mirror)oneMirror).getSyncType().equals(Mirror.SyncType.MANDATORY))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true on the first mirror that reports being part of a three-way mirror.
     */
    public static boolean isOneMirrorIsOrPartOfXMirror(List<XIVAbstractObject> mirrors)
    {
        for(XIVAbstractObject oneMirror :mirrors)
        {
            if(((Mirror)oneMirror).isPartOfXMirror())
            {
                return true;
            }
        }
        return false;
    } 

    /**
     * Asks for confirmation, then runs mirror_change_role on the mirror's own system; returns
     * false only when the user declines.
     */
    public static boolean changeRole(Mirror theMirror,Component refComponent)
    {
        String mirrorName = theMirror.getLocalName();
        log.debug("Going to change role of " + mirrorName);
        boolean isCG = isMirrorObjectCG(theMirror);
        boolean isPrimary = isMirrorPrimary(theMirror);
        String fullCommand =  "mirror_change_role " + (isCG?"cg=":"vol=") + StorageUtil.addQuoteToName(mirrorName);
        String title = BundleManager.getInstance().getMessage(Resource.titles,"CHANGE_ROLE");
        // A primary ASYNC_INTERVAL mirror that is inactive gets the data-loss warning instead of
        // the normal confirmation.
        if (isPrimary && (!theMirror.isActive()) && theMirror.getSyncType().equals(Mirror.SyncType.ASYNC_INTERVAL))
        {
            if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LOCAL_REVERSE_DATA_LOSS",mirrorName), title))
            {
                return false;
            }
        }
        else
        {
            // The normal message names the object kind and the role the mirror will take: a
            // primary mirror becomes Slave, any other becomes Master.
            if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LOCAL_REVERSE",(isCG?"Consistency Group":"Volume"),mirrorName,(isPrimary?"Slave":"Master")), title))
            {
                return false;
            }
        }
        log.debug("reversing");
        StorageFunctions.runVolumeSetCommand(theMirror.getOwnerSystemState(), refComponent, "mirror_change_role ", fullCommand);
        return true;
    }

    /**
     * Lets the user pick which system's XMirror of the three-way mirror changes role, then sends
     * xmirror_change_role to that system; returns false on cancel, otherwise the command result.
     */
    public static boolean changeRole(ThreeWayMirror mirror, Component refComponent)
    {
    	HashMap<String,XMirror> xmirrorsMap = new HashMap<String,XMirror>();
    	ArrayList<XIVListString> dialogListItems = new ArrayList<XIVListString>();
    	
    	for(XMirror xmirror : mirror.getAllXMirrors())
    	{
    		if(xmirror != null && xmirror.getOwnerSystemState() != null)
    		{
        		SystemState system = xmirror.getOwnerSystemState();
            	// Display text such as a machine name followed by its role in parentheses is both
            	// list label and map key; two items with the same text would leave only the later
            	// XMirror in the map.
            	String itemDisplayString = system.getMachineName() + " (" + mirror.getRole(system.getUniqueId()) + ")";
    			xmirrorsMap.put(itemDisplayString, xmirror);
    			
                boolean isSystemExistsAndConnected = SystemsManager.isSystemExistsAndConnected(system);
                // A system that is missing or not connected disables its item with a not-monitored
                // tooltip.
                String tooltip = isSystemExistsAndConnected ? null : XIVProperties.getInstance().getTooltipProperty("TARGET_NOT_MONITORED_WITH_PARAM", system.getMachineName());
                
                // An active Master whose opposite role is not Slave cannot change role, so its
                // item is disabled with an explanatory tooltip.
                if(tooltip == null && xmirror.isActive() && (xmirror.getRole() == ThreeWayMirror.Role.Master && xmirror.getOppositeRole() != ThreeWayMirror.Role.Slave))
                {
                	tooltip = XIVProperties.getInstance().getTooltipProperty("CHANGE_ROLE_NOT_PERMITED_ON_MASTER");
                }
                
            	// An item is enabled exactly when no tooltip was assigned.
            	XIVListString listItem = new XIVListString(itemDisplayString, Util.isEmpty(tooltip), tooltip);
                dialogListItems.add(listItem);
    		}
    	}

        String message = BundleManager.getInstance().getMessage(Resource.messages,"XMIRROR_CHANGE_ROLE");
        String title = BundleManager.getInstance().getMessage(Resource.actions,"THREE_WAY_CHANGE_ROLE");

		// Validation runs on the dialog's selection: enabled items are valid and show the
		// current-to-next role warning in blue; disabled items are invalid and show their tooltip.
		XIVDialogParm param = new XIVDialogParm()
		{
			private String extraTextToShow = null;

			@Override
			public XIVDialogCallBackValidationInterface.ValidationState callBackValidation(Object objToValidate, boolean showMessage, XIVDialog caller)
			{
				// Reset on each call so text from a previous selection does not remain.
				extraTextToShow = null;
				JComboBox jComboField = caller.getJComboField();

				if (caller.getDialogMode() == 5 && jComboField.getSelectedItem() instanceof XIVListString)
				{
					XIVListString listString = (XIVListString) jComboField.getSelectedItem();
					
					if(listString.isEnabled() && !Util.isEmpty(xmirrorsMap))
					{
						// The selected label maps back to its XMirror, whose current and opposite
						// roles fill the warning message.
						XMirror xmirror = xmirrorsMap.get(listString.getValue());
						ThreeWayMirror.Role nextRole = xmirror.getOppositeRole();
						extraTextToShow = BundleManager.getInstance().getMessage(Resource.messages,"XMIRROR_CHANGE_ROLE_WARNING", xmirror.getRole().getDisplayValue(), nextRole.getDisplayValue());
						caller.setExtraTextColor(Color.BLUE);
						caller.setExtraTextToShow(extraTextToShow);
						return XIVDialogCallBackValidationInterface.ValidationState.VALID;
					}
					else
					{
						extraTextToShow = listString.isEnabled() ? null : listString.getTooltip();
						caller.setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
						caller.setExtraTextToShow(extraTextToShow);
						// Disabled items always carry a tooltip, so this returns INVALID for them;
						// an enabled item reaching here only when the map is empty returns VALID.
						return Util.isEmpty(extraTextToShow) ? XIVDialogCallBackValidationInterface.ValidationState.VALID : XIVDialogCallBackValidationInterface.ValidationState.INVALID;
					}
					
				}
				else
				{
					// Other modes or non-list selections use the default validation.
					return super.callBackValidation(objToValidate, showMessage, caller);
				}
			}

			public String getExtraTextToShow()
			{
				return extraTextToShow;
			}
		};
        
        param.setList(dialogListItems.toArray());
        // The override exposes the dialog's extraTextColor field so the colours set during
        // validation take effect.
        XIVDialog dialog = new XIVDialog(title, message, 0, 5, param)
		{
			protected Color getExtraTextColor()
			{
				return extraTextColor;
			}
		};
		dialog.setVisible(true);
		
		// Cancelling or choosing a label not in the map returns false with no command sent.
		XMirror selectedXmirror = xmirrorsMap.get(param.getReturnString());
		if (selectedXmirror == null)
		{
			return false;
		}
		
		// The new role is the opposite of the current one; its id, not its display value, goes
		// into new_role=.
		ThreeWayMirror.Role newRole = selectedXmirror.getOppositeRole();
        String fullCommand = "xmirror_change_role " + "xmirror=" + StorageFunctions.addQuoteToName(selectedXmirror.getName()) + " " +
        					 "new_role" + "=" + newRole.getId();
        SystemState system = selectedXmirror.getOwnerSystemState();
        
        return StorageFunctions.runVolumeSetCommand(system, refComponent, "xmirror_change_role ", fullCommand);
    }

    /**
     * Changes roles of a batch of mirrors after one confirmation; the first mirror alone decides
     * the CG attribute and the role wording, so the list must be non-empty and is expected to be
     * uniform.
     */
    public static void changeMultipleRoles(List<XIVAbstractObject> theMirrors, Component refComponent, MultipleCommandUserInterface caller)
    {
        ArrayList<SingleCommandChangingData> mirrorsName = new ArrayList<SingleCommandChangingData>();

        boolean isCG = isMirrorObjectCG((Mirror) theMirrors.get(0));
        boolean isPrimary = isMirrorPrimary((Mirror) theMirrors.get(0));

        // Any primary, inactive ASYNC_INTERVAL mirror in the batch switches the whole confirmation
        // to the data-loss warning.
        boolean isAnyPrimaryAsyncAndDeactivated = isAnyPrimaryMirrorAsyncAndDeactivated(theMirrors);
        String title = BundleManager.getInstance().getMessage(Resource.titles,"CHANGE_ROLE");
        if (isAnyPrimaryAsyncAndDeactivated)
        {
            if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LOCAL_REVERSE_DATA_LOSS_MULTI"), title))
            {
                return;
            }
        }
        else
        {
            // Wording comes from the first mirror: if it is primary the text names Slave as the
            // new role.
            if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("COUPLING_MULTI_REVERSE", (isCG ? "Consistency Group" : "Volume"), (isPrimary ? "Slave" : "Master")), title))
            {
                return;
            }
        }

        // Each entry runs on its own owner system, keyed by local name, with a CHANGING_ROLE
        // progress message.
        for(XIVAbstractObject theMirror : theMirrors)
        {
            mirrorsName.add(new SingleCommandChangingData(theMirror.getOwnerSystemState(), ((Mirror)theMirror).getLocalName(), "CHANGING_ROLE",new Object[] {((Mirror)theMirror).getLocalName()}));
        }
        // The name attribute is cg= or vol= for the whole batch, taken from the first mirror.
        MultipleCommandsUtil.runMultipleCommand("mirror_change_role ", (isCG?"cg=":"vol="), mirrorsName,refComponent, "mirror_change_role ", true, caller);
    }

    /**
     * True on the first mirror that is primary, ASYNC_INTERVAL and inactive; this is the same
     * condition that triggers the data-loss warning in the single-mirror changeRole.
     */
    private static boolean isAnyPrimaryMirrorAsyncAndDeactivated(List<XIVAbstractObject> theMirrors)
    {
        for(XIVAbstractObject mirror : theMirrors)
        {
            if(isMirrorPrimary((Mirror) mirror))
            {
                if (((Mirror)mirror).getSyncType().equals(Mirror.SyncType.ASYNC_INTERVAL) && !((Mirror)mirror).isActive())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Confirms, then runs mirror_switch_roles on the mirror's own system; returns false only when
     * the user declines.
     */
    public static boolean switchRoles(Mirror theMirror,Component refComponent)
    {
        String mirrorName = theMirror.getLocalName();
        log.debug("Going to switch roles for " + mirrorName);
        boolean isCG = isMirrorObjectCG(theMirror);
        String fullCommand =  "mirror_switch_roles " + (isCG?"cg=":"vol=") + StorageUtil.addQuoteToName(mirrorName);
        String title = BundleManager.getInstance().getMessage(Resource.titles,"SWITCH_ROLE");
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("COUPLING_ROLE_SWITCH",mirrorName), title))
        {
            return false;
        }
        log.debug("switching");
        StorageFunctions.runVolumeSetCommand(theMirror.getOwnerSystemState(), refComponent, "mirror_switch_roles ", fullCommand);
        return true;
    }

    /**
     * Batch role switch with a single confirmation; returns without running anything if the user
     * declines.
     */
    public static void switchMultipleRoles(List<XIVAbstractObject> theMirrors, Component refComponent, MultipleCommandUserInterface caller)
    {
        ArrayList<SingleCommandChangingData> mirrorsName = new ArrayList<SingleCommandChangingData>();

        String title = BundleManager.getInstance().getMessage(Resource.titles,"SWITCH_ROLE");
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("COUPLING_ROLE_SWITCH_MULTI"), title))
        {
            return;
        }

        // Read after the confirmation, so an empty list passes the dialog and only then fails on
        // get(0).
        boolean isCG = isMirrorObjectCG((Mirror) theMirrors.get(0));

        for(XIVAbstractObject theMirror : theMirrors)
        {
            mirrorsName.add(new SingleCommandChangingData(theMirror.getOwnerSystemState(), ((Mirror)theMirror).getLocalName(), "SWITCHING_ROLES",new Object[] {((Mirror)theMirror).getLocalName()}));
        }
        MultipleCommandsUtil.runMultipleCommand("mirror_switch_roles ", (isCG?"cg=":"vol="), mirrorsName,refComponent, "mirror_switch_roles ", true, caller);
    }

    /**
     * Returns false on the first mirror that is neither SYNCHRONIZED nor RPO_OK; an empty
     * collection gives true.
     */
    public static boolean isAllMirrorsSynchronized(Collection<XIVAbstractObject> theMirrors)
    {
        for (XIVAbstractObject oneMirror : theMirrors)
        {
            Mirror theMirror = (Mirror) oneMirror;
            if (!isMirrorSynchronized(theMirror))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts either SYNCHRONIZED or RPO_OK regardless of sync type; isVolumeSyncStateOK below is
     * stricter and ties the status to the type.
     */
    public static boolean isMirrorSynchronized(Mirror theMirror)
    {
        return theMirror.getStatus().equals(Mirror.SyncStatus.SYNCHRONIZED) || theMirror.getStatus().equals(Mirror.SyncStatus.RPO_OK);
    }

    /**
     * Resolves each mirror's target by its target index on the owner system and returns false on
     * the first disconnected target; an empty list gives true.
     */
    public static boolean isAllMirrorTargetsConnected(List<XIVAbstractObject> theMirrors)
    {
        for (XIVAbstractObject oneMirror : theMirrors)
        {
            Mirror theMirror = (Mirror) oneMirror;
            Target mirrorTarget = (Target) ObjectsManager.getInstance().getObjectByUniqueId(theMirror.getOwnerSystemState(), ObjectsManager.ObjectType.TARGET, theMirror.getTargetIndex());
            if (!mirrorTarget.isConnected())
            {
                return false;
            }
        }
        return true;

    }

    /**
     * Returns false on the first mirror whose status is INITALIZING; an empty list gives true.
     */
    public static boolean isAllMirrorsNotInitializing(List<XIVAbstractObject> theMirrors)
    {
        for (XIVAbstractObject oneMirror : theMirrors)
        {
            Mirror theMirror = (Mirror) oneMirror;
            if (theMirror.getStatus().equals(Mirror.SyncStatus.INITALIZING))
            {
                return false;
            }
        }
        return true;

    }
    /**
     * Compares each mirror's local-type flag with the first mirror's, so the list must be
     * non-empty; a single mirror gives true.
     */
    public static boolean isAllMirrorsHaveTheSameRole(List<XIVAbstractObject> theMirrors)
    {
        boolean firstPrimary = ((Mirror)theMirrors.get(0)).isLocalType();
        for (XIVAbstractObject oneMirror : theMirrors)
        {
            Mirror theMirror = (Mirror) oneMirror;
            if (firstPrimary != theMirror.isLocalType())
            {
                return false;
            }
        }
        return true;

    }

    /**
     * Each element is cast to CoupledMirror; returns false on the first one in role conflict.
     */
    public static boolean isAllMirrorsIsNotInRoleConflict(List<XIVAbstractObject> theMirrors)
    {
        for (XIVAbstractObject oneMirror : theMirrors)
        {
            CoupledMirror theMirror = (CoupledMirror) oneMirror;
            if (theMirror.isRoleConflict())
            {
                return false;
            }
        }
        return true;

    }

    /**
     * Finds the position of the mirror's current schedule in the interval list offered by
     * getPossibleIntervals, falling back to index 0 when no entry matches.
     */
    public static int getSelectedIntervalIndex(Mirror mirror, Vector<String> possibleIntervals)
    {
        String schedulerName = mirror.getScheduler();
        // The interval string is derived from the schedule even for the two special names handled
        // below.
        String interval = ScheduleUtil.getIntervalAsString(ScheduleUtil.getIntervalFromScheduleName(mirror.getOwnerSystemState(), schedulerName));
        //System case that we use names and not display values
        if (schedulerName.equals("never") || schedulerName.equals("min_interval"))
        {
            // For never or min_interval the raw name is looked up, since the list holds those
            // names as they are; indexOf gives -1 if the name is absent.
            return possibleIntervals.indexOf(schedulerName);
        }
        for (int i = 0; i < possibleIntervals.size(); i++)
        {
            if (possibleIntervals.get(i).equals(interval))
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Queries the system's CG-level mirrors, optionally limited to one target and one pool, then
     * filters locally by primary role and async type; isAsync null means either sync type is kept.
     */
    public static Collection<Mirror> getMirroredCGsFromPoolAndTarget(final SystemState system, String poolName, final String targetName, Boolean isAsync, boolean ignoreNonPrimary)
    {
        // One request scoped to this system's unique id; the bounds 0 and Integer.MAX_VALUE are
        // passed with it.
        SingleObjectTypeRequest request = new SingleObjectTypeRequest(CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, Arrays.asList(new String[] {system.getUniqueId()}), 0, Integer.MAX_VALUE);
        // A null target name leaves mirrors to every target in the result.
        if (targetName != null)
        {
            request.addFilter(new FieldFilterDescriptor("target_name", targetName, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING));
        }
        request.addFilter(new FieldFilterDescriptor("mirror_object", Mirror.MirrorObjectType.CG.toString(), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING));
        // The pool filter is registered with addFilterAfterModify, so it is applied after the
        // modifier below has run.
        request.addFilterAfterModify(new FieldFilterDescriptor("pool", poolName, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING));

        // The modifier is set up with the consistency-group object type, the id key field, the
        // local peer and local volume id fields and the pool field.
        IModifierDescriptor poolModifier = new AddFieldsModifierDescriptor(CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, new String[] { "id" }, new String[] { "local_peer_id", "local_volume_id" }, Arrays.asList(new String[]{"pool"}), null);
        request.setModifierDescriptors(Arrays.asList(new IModifierDescriptor[] { poolModifier }));
        
        // The request goes through getCachedQueryForRequest before the objects are fetched.
        QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
        ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);

        List<XIVAbstractObject> objects = consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects();
        Collection<Mirror> mirrorsCgs = new LinkedList<Mirror>();
        for(XIVAbstractObject obj : objects)
        {
            Mirror theMirror = (Mirror)obj;
            // By Java precedence this reads (ignoreNonPrimary and not local) or (isAsync given and
            // differing from the mirror's async state); either part alone skips the mirror.
            if (ignoreNonPrimary && !theMirror.isLocalType() || (isAsync != null && isAsync.booleanValue() != isMirrorAsync(theMirror)))
            {
                continue;
            }
            mirrorsCgs.add(theMirror);
        }

        return mirrorsCgs;
    }

    /**
     * Local names sorted in natural String order, which is case-sensitive: for example B, a, A
     * sorts to A, B, a.
     */
    private static String[] getSortedNameListFromMirrorCGList(Collection<Mirror> cgMirrors)
    {
        String[] sortedNames = new String[cgMirrors.size()];
        int index = 0;
        for (Mirror mirror : cgMirrors)
        {
            sortedNames[index++] = mirror.getLocalName();
        }
        Arrays.sort(sortedNames);
        return sortedNames;
    }

    /**
     * Returns the first mirror whose local name equals cgName exactly, or null; here it looks up
     * names taken from the same collection.
     */
    private static Mirror getCGMirrorFromListByName(Collection<Mirror> cgMirrors, String cgName)
    {
        for (Mirror oneMirror : cgMirrors)
        {
            if (oneMirror.getLocalName().equals(cgName))
            {
                return oneMirror;
            }
        }
        return null;
    }

    /**
     * Async mirrors must be RPO_OK and all others SYNCHRONIZED; a synchronous mirror reporting
     * RPO_OK fails this check.
     */
    public static boolean isVolumeSyncStateOK(Mirror theMirror)
    {
        Mirror.SyncStatus status = theMirror.getStatus();
        if (isMirrorAsync(theMirror))
            return status.equals(Mirror.SyncStatus.RPO_OK);
        return status.equals(Mirror.SyncStatus.SYNCHRONIZED);
    }

    /**
     * Makes the volume mirror's schedules match the CG mirror's on both sides: first the local
     * schedule, then the remote volume mirror's schedule; returns false on the first failed step.
     */
    private static boolean matchMirrorsSchedules(final SystemState system, Component refComponent, final Mirror volumeMirror, final Mirror cgMirror, boolean showErrorMessage)
    {
        final String volumeTargetName = volumeMirror.getTargetName();
        final String volLocalSchedule = volumeMirror.getScheduler();
        final String cgLocalSchedule = cgMirror.getScheduler();

        // Compared by schedule name; different names trigger replaceSchedule, which gives the
        // volume mirror the CG mirror's schedule.
        if (!volLocalSchedule.equals(cgLocalSchedule))
        {
            if (!ScheduleUtil.replaceSchedule(refComponent, system, cgLocalSchedule, volumeMirror, showErrorMessage))
            {
                return false;
            }
        }

        // Mirrors are fetched through the volume mirror's target, and the loop finds the remote CG
        // mirror and remote volume mirror by matching local names to the remote names recorded on
        // the local mirrors.
        Collection<XIVAbstractObject> remoteMirrors = ScheduleUtil.getMirrors(system, volumeTargetName);
        Mirror remoteCGMirror = null;
        Mirror remoteVolMirror = null;
        String volRemoteName = volumeMirror.getRemoteName();
        String cgRemoteName = cgMirror.getRemoteName();
        for (XIVAbstractObject oneRemoteMirror : remoteMirrors)
        {
            Mirror remoteMirror = (Mirror) oneRemoteMirror;
            String couplingName = remoteMirror.getLocalName();
            // The first match of each kind is kept; later entries of an already found kind are
            // skipped.
            if (remoteMirror.getObjectType().equals(Mirror.MirrorObjectType.CG))
            {
                if (remoteCGMirror != null)
                {
                    continue;
                }
                if (couplingName.equals(cgRemoteName))
                {
                    remoteCGMirror = remoteMirror;
                }
            }
            else
            {
                if (remoteVolMirror != null)
                {
                    continue;
                }
                if (couplingName.equals(volRemoteName))
                {
                    remoteVolMirror = remoteMirror;
                }
            }
            // Stops once both remote mirrors are found.
            if (remoteVolMirror != null && remoteCGMirror != null)
            {
                break;
            }
        }
        
        // Both remote mirrors must have been found, since their fields are read here without a
        // null check.
        String volTargetName = remoteVolMirror.getTargetName();
        String volRemoteSchedule = remoteVolMirror.getScheduler();
        String cgRemoteSchedule = remoteCGMirror.getScheduler();
        if (!volRemoteSchedule.equals(cgRemoteSchedule))
        {
            // Updates the remote volume mirror to use the remote CG mirror's schedule, addressed
            // by the volume's remote name and the remote mirror's own target name.
            if (!ScheduleUtil.updateMirrorSchedule(system, refComponent, volRemoteName, volTargetName, false, cgRemoteSchedule, volumeTargetName, showErrorMessage))
            {
                return false;
            }
            // Run only after a remote schedule change, removing schedules reached through the
            // volume's target that no longer have a use.
            ScheduleUtil.deleteUnusedGuiSchedules(system, refComponent, volumeTargetName, showErrorMessage);
        }
        return true;
    }

    /**
     * Sends mirror_change_rpo for a volume or CG mirror; returns the outcome of runSetCommand.
     */
    public static boolean updateMirrorRPO(SystemState system, Component caller, String name, String targetName, boolean isMirrorCG, boolean isMirrorLinkUp, int newRPO, boolean showErrorMessage)
    {
        log.debug("Going to change rpo for mirror: " + name + " to: " + newRPO + " seconds");

        StringBuilder command = new StringBuilder("mirror_change_rpo ");
        // Example with TargetAttribute support, vol v1, target t1, rpo 120 and link up:
        // "mirror_change_rpo target=" plus t1, then " vol=" plus v1, " rpo=120 remote_rpo=120",
        // names quoted through addQuoteToName.
        if (system != null && FeatureSupport.Feature.TargetAttribute.isSupported(system))
        {
            command.append("target=").append(StorageUtil.addQuoteToName(targetName)).append(" ");
        }
        command.append((isMirrorCG ? "cg=" : "vol=")).append(StorageUtil.addQuoteToName(name)).append(" ")
                .append("rpo=").append(newRPO);

        // remote_rpo is added only while the link is up; with the link down the command carries
        // just rpo=.
        if (isMirrorLinkUp)
        {
            command.append(" remote_rpo=" + newRPO);
        }

        // The error message key and title are fixed; showErrorMessage decides whether a failure is
        // shown to the user.
        if (!StorageFunctions.runSetCommand(system, caller, "mirror_change_rpo ", command.toString(),
                "OPERATION_FAILED", Constants.FAILED_TITLE, showErrorMessage, true, true))
        {
            return false;
        }
        return true;
    }
    
    /**
     * Converts a textual RPO to seconds with ScheduleUtil.getSecondsFromTime and applies it
     * through updateMirrorRPO.
     */
    public static boolean matchMirrorsRPO(SystemState system, Component refComponent, boolean isCG, boolean isMirrorLinkUp, String name, String targetName, String newRPO, boolean showErrorMessage)
    {
        if (!updateMirrorRPO(system, refComponent, name, targetName, isCG, isMirrorLinkUp, ScheduleUtil.getSecondsFromTime(newRPO, 30), showErrorMessage))
            return false;
        return true;
    }

    /**
     * Adds a mirrored volume to a mirrored consistency group, either the given one or one the user
     * picks from compatible CGs, after bringing the volume mirror's RPO and schedules in line with
     * the CG mirror; returns false on any refusal or failed step.
     */
    public static boolean addVolumeToMirroredCG(Mirror theMirrorWithPoolName, Component refComponent, ConsistencyGroup toCG)
    {
        boolean isVolAsync = isMirrorAsync(theMirrorWithPoolName);
        String volumeTargetName = theMirrorWithPoolName.getTargetName();
        String dialogTitle = BundleManager.getInstance().getMessage(Resource.titles,"ADD_MIRROR_TO_CG");
        Mirror cgMirror = null;
        String toCGName;
        SystemState system = theMirrorWithPoolName.getOwnerSystemState();
        // With a CG given, its mirror is found by name on the CG's own system and no list is
        // shown.
        if(toCG != null)
        {
            toCGName = toCG.getName();
            cgMirror = SnapshotsUtil.getMirrorByObjName(toCG.getOwnerSystemState(),toCGName);
        }
        else
        {
            XIVDialogParm parm = new XIVDialogParm();
            String volumePool = theMirrorWithPoolName.getPoolName();
            // Only primary CG mirrors in the same pool, to the same target and with the same async
            // state are offered; with none the method returns false without a message.
            Collection<Mirror> mirrorsCgs = getMirroredCGsFromPoolAndTarget(system, volumePool, volumeTargetName, isVolAsync, true);
            if (Util.isEmpty(mirrorsCgs))
            {
                return false;
            }
            parm.setList(getSortedNameListFromMirrorCGList(mirrorsCgs));
    
            String message = BundleManager.getInstance().getMessage(Resource.messages,"ADD_MIRROR_TO_CG");
            XIVDialog cgDialog = new XIVDialog(dialogTitle, message, 2, 5, parm);
            cgDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
            // The portal's modal flag is set around the blocking dialog and cleared right after it
            // closes.
            XIVPortal.setModalDialogIsOpened(true);
            cgDialog.setVisible(true);
            XIVPortal.setModalDialogIsOpened(false);
            String cgName = parm.getReturnString();
            // A null return string means the dialog was cancelled.
            if (cgName == null)
            {
                return false;
            }
            toCGName = cgName;
            cgMirror = getCGMirrorFromListByName(mirrorsCgs, toCGName);
        }
        boolean sameSyncType = theMirrorWithPoolName.getSyncType().equals(cgMirror.getSyncType());
        boolean isCgAsync = isMirrorAsync(cgMirror);
        // Checks run in order: the volume's own sync state, then matching sync type, then equal
        // sync status; each failure shows its own message and returns false.
        if (!isVolumeSyncStateOK(theMirrorWithPoolName))
        {
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("COUPLING_NOT_SYNCHRONIZED"),dialogTitle);
            return false;
        }
        else if (sameSyncType)
        {
            Mirror.SyncStatus volStatus = theMirrorWithPoolName.getStatus();
            Mirror.SyncStatus cgStatus = cgMirror.getStatus();
            if (volStatus.equals(cgStatus))
            {
                if (isCgAsync)   //if type of CG is not ASYNC then there is no schedule
                {
                    // RPOs are compared as text first; only when the strings differ are they
                    // converted to seconds.
                    String volRPO = theMirrorWithPoolName.getRpo();
                    String cgRPO = cgMirror.getRpo();

                    boolean isMirrorLinkUp = theMirrorWithPoolName.isLinked();

                    if (volRPO.equals(cgRPO))
                    {
                        // With equal RPOs only the schedules are aligned, and a failure here does
                        // not stop the volume from being added.
                        matchMirrorsSchedules(system, refComponent, theMirrorWithPoolName, cgMirror, true);
                    }
                    else
                    {
                        int volRPOInSeconds = ScheduleUtil.getSecondsFromTime(volRPO, 30);
                        int cgRPOInSeconds = ScheduleUtil.getSecondsFromTime(cgRPO, 30);
                        String volName = theMirrorWithPoolName.getLocalName();
                        String targetName = theMirrorWithPoolName.getTargetName();
                        
                        // The order depends on which RPO is larger: with a volume RPO of 120 s and
                        // a CG RPO of 60 s, schedules are matched first and then the volume RPO is
                        // lowered to 60 s; with 30 s against 60 s the RPO is raised first and the
                        // schedules follow.
                        if (volRPOInSeconds > cgRPOInSeconds)
                        {
                            if (!matchMirrorsSchedules(system, refComponent, theMirrorWithPoolName, cgMirror, true))
                            {
                                return false;
                            }
                            // The false argument marks the target as a volume mirror, since the
                            // volume's RPO is set to the CG's RPO.
                            if (!matchMirrorsRPO(system, refComponent, false, isMirrorLinkUp, volName, targetName, cgRPO, true))
                            {
                                return false;
                            }
                        }
                        else
                        {
                            if (!matchMirrorsRPO(system, refComponent, false, isMirrorLinkUp, volName, targetName, cgRPO, true))
                            {
                                return false;
                            }
                            if (!matchMirrorsSchedules(system, refComponent, theMirrorWithPoolName, cgMirror, true))
                            {
                                return false;
                            }
                        }
                    }
                }
                // Reached only when the statuses match; for non-async mirrors no RPO or schedule
                // work is done before the move.
                moveVolumeToMirroredCG(system, theMirrorWithPoolName.getLocalName(), refComponent, toCGName);
                return true;
            }
            else
            {
                MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("COUPLING_CANT_ADD_VOL_TO_CG"),dialogTitle);
                return false;
            }
        }
        else
        {
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("COUPLING_SYNC_TYPE_MUST_MATCH"),dialogTitle);
            return false;
        }
    }

    /**
     * Builds the cg_add_vol command through StorageFunctions.getAddToCGCommand and runs it on the
     * volume mirror's system.
     */
    private static void moveVolumeToMirroredCG(SystemState system, String volumeName, Component refComponent, String cgName)
    {
        String command = "cg_add_vol ";
        String fullCommand = "";
        fullCommand = StorageFunctions.getAddToCGCommand(cgName,volumeName);
        StorageFunctions.runVolumeSetCommand(system, refComponent, command, fullCommand, true);
    }


    /**
     * Lists schedule choices for the mirror: never (on systems supporting version 10.2.1),
     * min_interval, and each defined interval that is shorter than the RPO or equal to the current
     * schedule's interval, sorted by their length in seconds.
     */
    public static Vector<String> getPossibleIntervals(Mirror mirror)
    {
        int rpo = ScheduleUtil.getSecondsFromTime(mirror.getRpo(),30);
        Vector<String> validInterval = new Vector<String>();

        SystemState system = mirror.getOwnerSystemState();
        // never is offered only on systems supporting Version_10_2_1; min_interval always is.
        if(system.isSupportingVersion(SystemState.Version.Version_10_2_1))
        {
            validInterval.add("never");
        }
        validInterval.add("min_interval");

        Schedule currentSchedule = (Schedule) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.SCHEDULE,
                mirror.getScheduler());
        // The current schedule is looked up by name and must exist, as its interval is read
        // without a null check.
        int currentInterval = ScheduleUtil.getSecondsFromTime(currentSchedule.getInterval(), 0);

        for (XIVAbstractObject oneScheduleInterval : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.SCHEDULE_INTERVAL))
        {
            ScheduleInterval scheduleInterval = (ScheduleInterval) oneScheduleInterval;
            int intervalInSeconds = scheduleInterval.getInterval();
            String interval4Display = scheduleInterval.getInterval4Display();
            // Example: RPO 60 s, current interval 120 s, defined intervals 30, 60, 120 and 300 s
            // keeps 30 (below RPO) and 120 (current) and drops 60 and 300.
            if (intervalInSeconds == currentInterval || intervalInSeconds < rpo)
            {
                validInterval.add(interval4Display);
            }
        }

        // Sorted by the seconds ScheduleUtil gives for each display string, including the two
        // special names; identical strings return 0 without a lookup.
        Collections.sort(validInterval, new Comparator<String>()
        {
            public int compare(String o1, String o2)
            {
                if(o1.equals(o2))
                {
                    return 0;
                }

                Integer o1Interval4DisplayInSeconds = ScheduleUtil.getInterval4DisplayInSeconds(system, o1);
                Integer o2Interval4DisplayInSeconds = ScheduleUtil.getInterval4DisplayInSeconds(system, o2);
                return o1Interval4DisplayInSeconds.compareTo(o2Interval4DisplayInSeconds);
            }
        });
        return validInterval;
    }

    /**
     * Removes, through the iterator, every target that is not a mirroring target from the
     * collection getObjectsByType returned, and returns that same collection.
     */
    public static Collection<XIVAbstractObject> getMirrorTargets(SystemState system)
    {
        Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.TARGET);
        for(Iterator<XIVAbstractObject> iterator = objectsByType.iterator(); iterator.hasNext();)
        {
            Target target = (Target)iterator.next();
            if(!target.isMirroring())
                iterator.remove();
        }
        return objectsByType;
    }

    /**
     * Narrows the mirroring targets further to those currently connected.
     */
    public static Collection<XIVAbstractObject> getConnectedMirrorTargets(SystemState system)
    {
        Collection<XIVAbstractObject> mirrorTargets = getMirrorTargets(system);
        for(Iterator<XIVAbstractObject> iterator = mirrorTargets.iterator(); iterator.hasNext();)
        {
            Target target = (Target)iterator.next();
            if(!target.isConnected())
                iterator.remove();
        }
        return mirrorTargets;
    }

    /**
     * The local index of a CG mirror is used as the consistency group's unique id.
     */
    public static ConsistencyGroup getCGFromMirror(Mirror mirror)
    {
        return (ConsistencyGroup) ObjectsManager.getInstance().getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectsManager.ObjectType.CG, mirror.getLocalIndex());
    }

    /**
     * For a volume mirror the local index is the volume's unique id.
     */
    public static Volume getVolumeFromMirror(Mirror mirror)
    {
        return (Volume) ObjectsManager.getInstance().getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, mirror.getLocalIndex());
    }

    /**
     * The remote system is resolved from the mirror's target; returns null when it cannot be
     * resolved, otherwise the volume named by the mirror's remote name.
     */
    public static Volume getRemoteVolumeFromMirror(Mirror mirror)
    {
        SystemState targetSystem = getSystemByTargetName(mirror.getOwnerSystemState(), mirror.getTargetName());
        return targetSystem == null ? null :(Volume) ObjectsManager.getInstance().getObjectByName(targetSystem, ObjectsManager.ObjectType.VOLUME, mirror.getRemoteName());
    }

    /**
     * Returns the consistency group or the volume depending on the mirror object type.
     */
    public static XIVLogicalObject getLocalObjectFromMirror(Mirror mirror)
    {
        if(mirror.getObjectType().equals(Mirror.MirrorObjectType.CG)) return getCGFromMirror(mirror);
        else return getVolumeFromMirror(mirror);
    }

    /**
     * A change poll is requested only when the snapshot dialog reports that something was created.
     */
    public static void createMirrorSnapshotDialog(Mirror mirror)
    {
        if(SnapshotsOperations.createMirrorSnapshotDialog(mirror))
        {
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }
    }

    /**
     * True when at least one primary CG mirror exists in the mirror's pool and target with the
     * same async state, the same set addVolumeToMirroredCG offers.
     */
    public static boolean consistencyGroupsExistForVolumePoolAndTarget(Mirror mirrorWithAdditionalAttributes)
    {
        String mirrorTargetName = mirrorWithAdditionalAttributes.getTargetName();
        SystemState system = mirrorWithAdditionalAttributes.getOwnerSystemState();
        Boolean isAsync = isMirrorAsync(mirrorWithAdditionalAttributes);
        return !Util.isEmpty(getMirroredCGsFromPoolAndTarget(system, mirrorWithAdditionalAttributes.getPoolName(), mirrorTargetName, isAsync, true));
    }

    /**
     * Returns true on the first mirrored CG whose async state equals isAsync; the CG type is
     * checked again on each result.
     */
    public static boolean cgExistForSyncType(SystemState system, boolean isAsync)
    {
       Collection<XIVAbstractObject> mirroredCGs = getMirroredCGs(system);
       for (XIVAbstractObject oneMirrorCG : mirroredCGs)
       {
           Mirror mirrorCG = (Mirror)oneMirrorCG;
           if (mirrorCG.getObjectType().equals(Mirror.MirrorObjectType.CG) && isMirrorAsync(mirrorCG) == isAsync)
           {
               return true;
           }
       }
       return false;
    }

    /**
     * Fetches mirrors of the system whose mirror_object field equals the CG type name.
     */
    public static Collection<XIVAbstractObject> getMirroredCGs(SystemState system)
    {
        return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, Mirror.MirrorObjectType.CG.toString(), "mirror_object", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING );
    }

    /**
     * Returns false if any mirror is a CG mirror or has a consistency group name; an empty list
     * gives true.
     */
    public static boolean AllMirrorsNotPartOfCG(List<XIVAbstractObject> theMirrorsWithAdditionalAttributes)
    {
        for (XIVAbstractObject oneMirror : theMirrorsWithAdditionalAttributes)
        {
            Mirror mirror = (Mirror) oneMirror;
            if (mirror.getObjectType().equals(Mirror.MirrorObjectType.CG) || !Util.isEmpty(mirror.getConsistencyGroupName()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Each element is cast to OLVM; returns true on the first active one.
     */
    public static boolean isOneOLVMActive(List<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (((OLVM) oneOLVM).isActive())
            {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isOneOLVMInactive(List<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (!((OLVM) oneOLVM).isActive())
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns true on the first OLVM that is not the source side.
     */
    public static boolean isOneOLVMNotSource(Collection<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (!((OLVM) oneOLVM).isSource())
            {
                return true;
            }
        }
        return false;
    }
    /**
     * True on the first OLVM in proxy phase; the next two helpers test the negations of proxy and
     * proxy-ready.
     */
    public static boolean isOneOLVMInProxyPhase(List<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (((OLVM) oneOLVM).isProxy())
            {
                return true;
            }
        }
        return false;
    }
    public static boolean isOneOLVMNotInProxyPhase(List<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (!((OLVM) oneOLVM).isProxy())
            {
                return true;
            }
        }
        return false;
    }
    public static boolean isOneOLVMNotInProxyReadyPhase(List<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (!((OLVM) oneOLVM).isProxyReady())
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns true on the first OLVM that is not linked.
     */
    public static boolean isOneOLVMNotLinked(Collection<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (!((OLVM) oneOLVM).isLinked())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true on the first OLVM whose source volume is mapped.
     */
    public static boolean isOneOLVMSourceVoumeMapped(Collection<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (isOLVMSourceVoumeMapped((OLVM)oneOLVM))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The volume is looked up by the OLVM's own name among VOLUME_SNAPSHOTS objects of the owner
     * system; no such volume counts as not mapped.
     */
    public static boolean isOLVMSourceVoumeMapped(OLVM olvm)
    {
        Volume vol = (Volume)ObjectsManager.getInstance().getObjectByName(olvm.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, olvm.getName());
        if (vol != null)
        {
        	return SnapshotsUtil.isVolIsMapped(vol); 
        }
        return false;
    }
    
    public static boolean isOneOLVMTargetVoumeNotMapped(Collection<XIVAbstractObject> olvms)
    {
        for (XIVAbstractObject oneOLVM : olvms)
        {
            if (!isOLVMTargetVoumeMapped((OLVM)oneOLVM))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks SnapshotsUtil whether the volume with the OLVM's name is mapped on the system behind
     * the OLVM's target.
     */
    public static boolean isOLVMTargetVoumeMapped(OLVM olvm)
    {
    	return SnapshotsUtil.isTargetVolIsMapped(olvm.getOwnerSystemState(), olvm.getTargetName(), olvm.getName());
    }
    
    /**
     * Batches olvm_activate or olvm_deactivate over the OLVMs not already in the requested state,
     * each run on its own owner system with a vol= attribute.
     */
    public static void activateMultipleOLVMs(List<XIVAbstractObject> theOLVMs, Component refComponent, boolean activate, MultipleCommandUserInterface caller)
    {
        ArrayList<SingleCommandChangingData> olvmsName = new ArrayList<SingleCommandChangingData>();
        String command = activate?"olvm_activate ":"olvm_deactivate ";
        for (int i = 0; i < theOLVMs.size(); i++)
        {
            OLVM theOLVM = (OLVM)theOLVMs.get(i);
            if ((activate && !theOLVM.isActive()) ||
                (!activate && theOLVM.isActive()))
            {
                String messageCode = activate?"ACTIVATING_OLVM":"DEACTIVATING_OLVM";
            	// Inserting at index size() appends, so the batch keeps the input order.
            	olvmsName.add(olvmsName.size(),new SingleCommandChangingData(theOLVM.getOwnerSystemState(), theOLVM.getName(), messageCode,new Object[]{theOLVM.getName()}));
            }
        }
        MultipleCommandsUtil.runMultipleCommand(command, "vol=",olvmsName,refComponent, command, true, caller);
    }

    /**
     * Runs the single command and returns true regardless of its result.
     */
    public static boolean activateOLVM(OLVM theOLVM, Component refComponent, boolean activate)
    {
        String olvmName = theOLVM.getName();
        log.debug("Going to " + (activate?"activate":"deactivate") + " OLVM of " + olvmName);
        String cmd = activate?"olvm_activate ":"olvm_deactivate ";
        StringBuffer fullCommand = new StringBuffer(cmd);
        fullCommand.append("vol=").append(StorageUtil.addQuoteToName(olvmName));
        StorageFunctions.runVolumeSetCommand(theOLVM.getOwnerSystemState(), refComponent, cmd, fullCommand.toString());
        return true;
    }
    
    /**
     * Aborts a batch of OLVMs after one dialog whose checkbox can also request deletion of the
     * matching volumes on the target systems; returns false if any element is not an OLVM or the
     * user declines.
     */
    public static boolean abortMultipleOLVMs(ArrayList<?> theOLVMs, Component refComponent, MultipleCommandUserInterface caller)
    {
        boolean allowRemoteVolumeDeletion = true;
        ArrayList<SingleCommandChangingData> olvms = new ArrayList<SingleCommandChangingData>();
        ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
    	for(Object olvm : theOLVMs)
    	{
        	// A non-OLVM element ends the method before any dialog is shown.
        	if (!(olvm instanceof OLVM))
        	{
        		return false;
        	}
        	
            OLVM oneOLVM = (OLVM)olvm;
            olvms.add(new SingleCommandChangingData(oneOLVM.getOwnerSystemState(), oneOLVM.getName(), "ABORTING_OLVM",new Object[]{oneOLVM.getName()}));
            SystemState targetSystem = SystemsManager.getInstance().getSystem(null, oneOLVM.getTargetName());
            // One OLVM whose target system is unknown or disconnected disables remote volume
            // deletion for the whole batch, even for OLVMs whose targets are connected.
            if(targetSystem == null || !targetSystem.isConnected())
            {
            	allowRemoteVolumeDeletion = false;
            }
            else
           	{
            	// The delete entry targets a volume with the OLVM's name on the target system.
            	vols.add(new SingleCommandChangingData(targetSystem, oneOLVM.getName(), "DELETING_VOLUMES",new Object[]{oneOLVM.getName()}));
           	}
    	}
    	
    	String title = BundleManager.getInstance().getMessage(Resource.titles,"ABORT_MULTIPLE_OLVMS");
    	String message = XIVProperties.getInstance().getMessageProperty("ABORT_MULTIPLE_OLVMS");
    	String messageDelVol = XIVProperties.getInstance().getMessageProperty("ABORT_OLVM_DELETE_VOLS");
    	
    	XIVDialogParm parm = new XIVDialogParm();
        // When deletion is not allowed, the dialog gets a tooltip that explains the disabled
        // checkbox.
        if(!allowRemoteVolumeDeletion)
        {
    		parm.setDisabledItemTooltip(BundleManager.getInstance().getMessage(Resource.tooltips, "OLVM_DESTINATION_SYSTEM_NOT_MONITORED"));
        }
		MessageDialogs.showMessage(message, title, 0, true,
									LayersManager.getInstance().getMainFrame(), 17,
									parm, messageDelVol);
		
        if (!parm.isReturnBoolean())
        {
        	return false;
        }

        // The checkbox counts only when deletion is allowed, so a checked box is ignored if any
        // target system is unavailable.
        boolean deleteRemoteVolume = parm.isReturnChecked() && allowRemoteVolumeDeletion;
        
        ArrayList<SubAtomicCommandData> abortCommands = new ArrayList<SubAtomicCommandData>();
        // Abort goes at index 0 and volume deletion at index 1, so the batch lists aborts before
        // deletes.
        SubAtomicCommandData abortingOLVM = new SubAtomicCommandData("olvm_abort ", "vol=", olvms, null, null, "olvm_abort ");
        abortCommands.add(0,abortingOLVM);
        
        if(deleteRemoteVolume)
		{
            SubAtomicCommandData deletingVolumes = new SubAtomicCommandData("vol_delete ", "vol=", vols, null, null, "vol_delete ");
            abortCommands.add(1,deletingVolumes);
		}
        
        MultipleCommandsUtil.runMultipleCommand(abortCommands, true , olvms, null, "olvm_abort ", refComponent, true, caller, null, true);
        return true;
    }
    

    /**
     * Aborts one OLVM and, if the user ticks the checkbox and the target system is connected,
     * deletes the volume with the same name on that target system; returns false only when the
     * user declines.
     */
    public static boolean abortSingleOLVM(OLVM theOLVM, Component refComponent)
    {
        String olvmName = theOLVM.getName();
        SystemState targetSystem = SystemsManager.getInstance().getSystem(null, theOLVM.getTargetName());
        boolean allowRemoteVolumeDeletion = (targetSystem != null && targetSystem.isConnected());
        log.debug("Going to abort OLVM " + olvmName);
        String title = BundleManager.getInstance().getMessage(Resource.titles,"ABORT_OLVM");
        String message = XIVProperties.getInstance().getMessageProperty("ABORT_OLVM", olvmName);
        String messageDelVol = XIVProperties.getInstance().getMessageProperty("ABORT_OLVM_DELETE_VOL");
        
        XIVDialogParm parm = new XIVDialogParm();
        if(!allowRemoteVolumeDeletion)
        {
    		parm.setDisabledItemTooltip(BundleManager.getInstance().getMessage(Resource.tooltips, "OLVM_DESTINATION_SYSTEM_NOT_MONITORED"));
        }
		
		MessageDialogs.showMessage(message, title, 0, true,
									LayersManager.getInstance().getMainFrame(), 17,
									parm, messageDelVol);
		
        if (!parm.isReturnBoolean())
        {
        	return false;
        }

        boolean deleteRemoteVolume = parm.isReturnChecked() && allowRemoteVolumeDeletion;
        
        StringBuffer fullCommand = new StringBuffer("olvm_abort ");
        fullCommand.append("vol=").append(StorageUtil.addQuoteToName(olvmName));
        
        // The volume is deleted only after olvm_abort succeeds; a failed abort leaves the remote
        // volume alone.
        if(StorageFunctions.runSetCommand(theOLVM.getOwnerSystemState(), refComponent, "olvm_abort ", fullCommand.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE, false, true)
           && deleteRemoteVolume)
		{	
			fullCommand = new StringBuffer("vol_delete ");
			fullCommand.append("vol=").append(StorageUtil.addQuoteToName(olvmName));
			StorageFunctions.runSetCommand(targetSystem, refComponent, "vol_delete ", fullCommand.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
		}
        
        return true;
    }

    /**
     * Confirms with an HTML-wrapped message, runs olvm_delete on the owner system and returns true
     * whatever the command result.
     */
    public static boolean deleteSingleOLVM(OLVM theOLVM, Component refComponent)
    {
        String olvmName = theOLVM.getName();
        log.debug("Going to delete OLVM " + olvmName);
        String title = BundleManager.getInstance().getMessage(Resource.titles,"DELETE_OLVM");
        String message = XIVLayout.makeHTMLFormattedMessage(XIVProperties.getInstance().getMessageProperty("DELETE_OLVM", olvmName), 85, 1);
        if (!MessageDialogs.confirmMessage(message, title))
        {
            return false;
        }
        StringBuffer fullCommand = new StringBuffer("olvm_delete ");
        fullCommand.append("vol=").append(StorageUtil.addQuoteToName(olvmName));
        StorageFunctions.runSetCommand(theOLVM.getOwnerSystemState(), refComponent, "olvm_delete ", fullCommand.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
        return true;
    }

    /**
     * One confirmation covers the whole batch; each OLVM is deleted on its own owner system with a
     * vol= attribute.
     */
    public static boolean deleteMultipleOLVMs(ArrayList<?> theOLVMs, Component refComponent, MultipleCommandUserInterface caller)
    {
    	log.debug("Going to delete multiple OLVMs ");
        String title = BundleManager.getInstance().getMessage(Resource.titles,"DELETE_MULTIPLE_OLVM");
    	String message = XIVLayout.makeHTMLFormattedMessage(XIVProperties.getInstance().getMessageProperty("DELETE_MULTIPLE_OLVMS"), 85, 1);
    	if (!MessageDialogs.confirmMessage(message, title))
    	{
    		return false;
    	}
        ArrayList<SingleCommandChangingData> olvmsName = new ArrayList<SingleCommandChangingData>();
    	for(int i = 0; i < theOLVMs.size(); i++)
    	{
    		OLVM theOLVM = (OLVM)theOLVMs.get(i);
    		olvmsName.add(i,new SingleCommandChangingData(theOLVM.getOwnerSystemState(), theOLVM.getName(), "DELETING_OLVM",new Object[]{theOLVM.getName()}));
    	}
        MultipleCommandsUtil.runMultipleCommand("olvm_delete ","vol=", olvmsName,refComponent, "olvm_delete ", true, caller);
    	return true;
    }

    /**
     * Confirms, runs olvm_proxy on the owner system and returns true whatever the command result.
     */
    public static boolean proxySingleOLVM(OLVM theOLVM, Component refComponent)
    {
        String olvmName = theOLVM.getName();
        log.debug("Going to Proxy OLVM " + olvmName);
        String title = BundleManager.getInstance().getMessage(Resource.titles,"PROXY_OLVM");
        String message = XIVLayout.makeHTMLFormattedMessage(XIVProperties.getInstance().getMessageProperty("PROXY_OLVM", olvmName), 85, 1);
        if (!MessageDialogs.confirmMessage(message, title))
        {
            return false;
        }
        StringBuffer fullCommand = new StringBuffer("olvm_proxy ");
        fullCommand.append("vol=").append(StorageUtil.addQuoteToName(olvmName));
        StorageFunctions.runSetCommand(theOLVM.getOwnerSystemState(), refComponent, "olvm_proxy ", fullCommand.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
        return true;    }

    /**
     * Batch form of proxySingleOLVM with one confirmation for all OLVMs.
     */
    public static boolean proxyMultipleOLVMs(ArrayList<?> theOLVMs, Component refComponent, MultipleCommandUserInterface caller)
    {

        log.debug("Going to proxy multiple OLVMs ");
        String title = BundleManager.getInstance().getMessage(Resource.titles,"PROXY_MULTIPLE_OLVM");
    	String message = XIVLayout.makeHTMLFormattedMessage(XIVProperties.getInstance().getMessageProperty("PROXY_MULTIPLE_OLVMS"), 85, 1);
    	if (!MessageDialogs.confirmMessage(message, title))
    	{
    		return false;
    	}
        ArrayList<SingleCommandChangingData> olvmsName = new ArrayList<SingleCommandChangingData>();
    	for(int i = 0; i < theOLVMs.size(); i++)
    	{
    		OLVM theOLVM = (OLVM)theOLVMs.get(i);
    		olvmsName.add(i,new SingleCommandChangingData(theOLVM.getOwnerSystemState(), theOLVM.getName(), "PROXIENG_OLVM",new Object[]{theOLVM.getName()}));
    	}
        MultipleCommandsUtil.runMultipleCommand("olvm_proxy ","vol=", olvmsName,refComponent, "olvm_proxy ", true, caller);
    	return true;
    }
    
    /**
     * First treats the target name as a system name known to SystemsManager; failing that, uses
     * the system id matched in the target's fault data, and returns null when neither resolves.
     */
    public static SystemState getSystemByTargetName(SystemState sys, String targetName)
    {
    	SystemState system = SystemsManager.getInstance().getSystem(null, targetName);
    	if(system == null)
    	{
    		Target target = (Target)ObjectsManager.getInstance().getObjectByName(sys, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);
    		TargetFault singleTargetFault = ConnectivityStage.getSingleTargetFault(target);
    		if(singleTargetFault != null)
    		{
    			String matchedSystemId = singleTargetFault.getMatchedSystemId();
    			system = SystemsManager.getInstance().getSystemById(matchedSystemId);
    		}
    	}
    	return system;
    }
    
    
    /**
     * Returns the first target on the source system whose fault data matches the target system's
     * unique id, or null if either system is null or nothing matches.
     */
    public static Target getTargetObjectForSystem(SystemState sourceSystem, SystemState targetSystem)
    {
        if (sourceSystem == null || targetSystem == null)
        {
            return null;
        }

        Collection<XIVAbstractObject> targets = ObjectsManager.getInstance().getObjectsByType(sourceSystem, ObjectsManager.ObjectType.TARGET);
        for (XIVAbstractObject oneTarget : targets)
        {
            Target target = (Target)oneTarget;
            TargetFault singleTargetFault = ConnectivityStage.getSingleTargetFault(target);
            if (singleTargetFault != null && targetSystem.getUniqueId().equals(singleTargetFault.getMatchedSystemId()))
            {
                return target;
            }
        }
        return null;
    }
    
    /**
     * Unlike getTargetObjectForSystem, resolves each target through getSystemByTargetName using
     * the target's toString, so name matches are tried before fault data; targetSys must be
     * non-null.
     */
    public static Target getTargetBySystemState(SystemState source, SystemState targetSys)
    {
        Collection<XIVAbstractObject> targets = ObjectsManager.getInstance().getObjectsByType(source, ObjectsManager.ObjectType.TARGET);
        for (XIVAbstractObject target : targets) 
        {
            SystemState systemByTargetName = getSystemByTargetName(source, target.toString());
            
            if(targetSys.equals(systemByTargetName))
            {
                return (Target) target;
            }
        }
        return null;
    }

    /**
     * Returns false as soon as one system has fewer targets than its maximum; an empty collection
     * gives true.
     */
    public static boolean isMaxTargetsReachedOnAllSystems(Collection<SystemState> systems)
    {
        for (SystemState system : systems)
        {
        	if(system.getTargetsTotal() < XIVState.getSystemDefs(system).getMaxTargets().intValue())
        return false;
        }
        return true;
    }

    /**
     * Resolves the system by name, then opens the dialog for it.
     */
    public static void openConnectivityPatchPanelDialog(String systemName, String targetName, boolean isDM)
    {
        SystemState system = SystemsManager.getInstance().getSystem(null, systemName);
        openConnectivityPatchPanelDialog(system, targetName, isDM);
    }

    public static void openConnectivityPatchPanelDialog(SystemState system, String targetName, boolean isDM)
    {
        // For DM no target system is resolved, so only the source system's access is checked
        // below.
        SystemState targetSystem = isDM ? null : getSystemByTargetName(system, targetName);

        // Returns without opening the dialog if the system, or a resolved target system, lacks
        // globals-domain access.
        if(!system.hasGlobalsDomainAccess() || (targetSystem != null && !targetSystem.hasGlobalsDomainAccess()))
        {
            return;
        }

        PatchPanelConnectivityDialog patchPanelConnectivityDialog = new PatchPanelConnectivityDialog(system, targetName, isDM);
        patchPanelConnectivityDialog.setVisible(true);
    }

    /**
     * A null fault counts as not matching.
     */
    public static boolean isTargetIsFaultyButPortsMatches(TargetFault fault)
    {
        return fault != null && fault.isTargetIsFaultyButPortsMatches();
    }

    /**
     * Returns the first mirror of the volume with the given sync type whose target resolves to the
     * given system; a null system id accepts any resolved target, and mirrors whose target system
     * cannot be resolved are always skipped.
     */
    public static Mirror getMirrorToSystem(Volume vol, String targetSystemId, Mirror.SyncType syncType)
    {
        List<Mirror> existingMirrors = SnapshotsUtil.getVolumeMirrors(vol);
		for(Mirror mirror : existingMirrors)
		{
            SystemState targetSystem = getSystemByTargetName(mirror.getOwnerSystemState(), mirror.getTargetName());
            if(targetSystem == null)
            {
            	continue;
            }
            if(mirror.getSyncType() == syncType && (targetSystemId == null || targetSystem.getUniqueId().equals(targetSystemId)))
            {
            	return mirror;
            }
		}

		return null;
    }
    
    /**
     * Matches by target name instead of system, so no system resolution is needed; a null name
     * accepts the first mirror of the given sync type.
     */
    public static Mirror getMirrorToTarget(Volume vol, String targetName, Mirror.SyncType syncType)
    {
        List<Mirror> existingMirrors = SnapshotsUtil.getVolumeMirrors(vol);
		for(Mirror mirror : existingMirrors)
		{
            if(mirror.getSyncType() == syncType && (targetName == null || mirror.getTargetName().equals(targetName)))
            {
            	return mirror;
            }
		}

		return null;
    }
    
    /**
     * Inverse of getMirrorToSystem: the first mirror of the sync type whose resolved target system
     * differs from the given id; unresolved targets are skipped.
     */
    public static Mirror getMirrorNotToSystem(Volume vol, String targetSystemId, Mirror.SyncType syncType)
    {
        List<Mirror> existingMirrors = SnapshotsUtil.getVolumeMirrors(vol);
		for(Mirror mirror : existingMirrors)
		{
            SystemState targetSystem = getSystemByTargetName(mirror.getOwnerSystemState(), mirror.getTargetName());
            if(targetSystem == null)
            {
            	continue;
            }
            if(mirror.getSyncType() == syncType && (targetSystemId == null || !targetSystem.getUniqueId().equals(targetSystemId)))
            {
            	return mirror;
            }
		}

		return null;
    }
    
    /**
     * Inverse of getMirrorToTarget: the first mirror of the sync type whose target name differs; a
     * null name accepts any.
     */
    public static Mirror getMirrorNotToTarget(Volume vol, String targetName, Mirror.SyncType syncType)
    {
        List<Mirror> existingMirrors = SnapshotsUtil.getVolumeMirrors(vol);
		for(Mirror mirror : existingMirrors)
		{
            if(mirror.getSyncType() == syncType && (targetName == null || !mirror.getTargetName().equals(targetName)))
            {
            	return mirror;
            }
		}

		return null;
    }

    /**
     * Prompts for a new three-way mirror name and sends xmirror_rename to the source system;
     * returns false on cancel, otherwise true whatever the command result.
     */
    public static boolean rename(ObjectsManager.ObjectType objType, ThreeWayMirror threeWayMirror, XIVAbstractInternalFrame frame, boolean isFirstModalDialog)
    {
        SystemState masterSystemState = threeWayMirror.getSourceSystem();
        // Get the name of the object and the type
        String objName = threeWayMirror.getName();
        String type = objType.getDisplayString().trim();
        
        // The dialog starts with the current name and limits input to 63 characters.
        XIVDialogParm parm = new XIVRenameDialogParam(objName, masterSystemState);
        parm.setReturnString(objName);
        parm.setObjectType(objType);
        parm.setMaxLength(63);
        
        XIVDialog renameDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
                "RENAME_OBJECT_NAME", type, objName), BundleManager.getInstance().getMessage(Resource.actions, "ENTER_NEW_OBJECT_NAME",type),
                2, 3, parm);
        renameDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        
        // The portal's modal flag is held only while the dialog is open.
        XIVPortal.setModalDialogIsOpened(true);
        renameDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);

        String newName = parm.getReturnString();
        if (newName == null)
        {
            return false;
        }

        log.debug("Going to rename " + type + " " + objName + " to " + newName);
        // Example: renaming xm1 to xm2 gives "xmirror_rename xmirror=" plus xm1 and " new_name="
        // plus xm2, both passed through addQuoteToName.
        String fullCommand = "xmirror_rename " + "xmirror=" + StorageUtil.addQuoteToName(objName) + " " +
        				     "new_name" + "=" + StorageUtil.addQuoteToName(newName);

        StorageFunctions.runSetCommand(masterSystemState, frame, "xmirror_rename ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false,true);
        return true;
    }

    /**
     * Opens the create dialog for a source object and returns the system the dialog reports once
     * setVisible returns.
     */
    public static SystemState createMirror(SystemState system, XIVAbstractObject source)
    {
    	CreateMirror createMirror = new CreateMirror(system, source);
    	createMirror.setVisible(true);
		return createMirror.getSystem();
    	
    }

    /**
     * Same as above but seeded with three-way creation data.
     */
    public static SystemState createMirror(SystemState system, CreateThreeWayMirrorData creationData)
    {
    	CreateMirror createMirror = new CreateMirror(system, creationData);
    	createMirror.setVisible(true);
		return createMirror.getSystem();
    	
    }
    
	/**
	 * When the source mirror already has a combined mirror, confirms and defines a three-way
	 * mirror, optionally creating the standby mirror in the same operation; otherwise opens the
	 * create dialog with the prepared data. The given system is returned on every path through the
	 * first branch.
	 */
	public static SystemState convertToThreeWayMirror(SystemState system, Mirror source)
	{
		CreateThreeWayMirrorData creationData = CreateThreeWayMirrorData.createCreateThreeWayMirrorData(source);
		if(creationData.getCombinedMirror() != null)
		{
			String message = BundleManager.getInstance().getMessage(Resource.messages, "XMIRROR_DEFINE", 
					creationData.getSourceMirror().getTopologyDisplayName(), 
					creationData.getCombinedMirror().getTopologyDisplayName(),
					creationData.getStandbyMirror() == null ? "" : creationData.getStandbyMirror().getTopologyDisplayName());
			String title = String.format(Constants.XMI_TITLE, "");
	        XIVDialogParm param = new XIVDialogParm();
			Mirror syncMirror = creationData.getSyncMirror();
			Mirror asyncMirror = creationData.getAsyncMirror(); 
			// The secondary source system is wherever the sync mirror's target resolves; its id
			// may be null.
			SystemState secondarySourceSystem = getSystemByTargetName(syncMirror.getOwnerSystemState(), syncMirror.getTargetName());
			String secondarySourceSystemId = secondarySourceSystem == null ? null : secondarySourceSystem.getUniqueId();
			int dialogMode = 9; 
			
			//In case the standby mirror isn't defined and the secondary source system is connected,
			//open a dialog asking the user to create a standby mirror.
			if(creationData.getStandbyMirror() == null && SystemsManager.isSystemExistsAndConnected(secondarySourceSystem) && creationData.getSourceMirrorTargetVolume() != null)
			{
				dialogMode = 17;
				param.setReturnChecked(true);
			}

			String checkboxTitle = BundleManager.getInstance().getMessage(Resource.labels, "AUTOMATICALY_CREATE_STANDBY_MIRROR");
	        MessageDialogs.showMessage(message, title, 0, true, 
	        		LayersManager.getInstance().getMainFrame(), dialogMode, param, checkboxTitle);
	        // Declining returns the system unchanged with nothing run.
	        if(!param.isReturnBoolean())
	        {
		        return system;
	        }
	        
			SystemState destinationSystem = getSystemByTargetName(asyncMirror.getOwnerSystemState(), asyncMirror.getTargetName());
	        
	        McOperation<?> createStandbyMirrorOperation = null;
			// The standby mirror is built only when the box is still checked and none exists; in
			// mode 9 the checked flag stays at its default.
			if(param.isReturnChecked() && creationData.getStandbyMirror() == null)
			{
	        	String rpo = null;
	        	String schedule = null;
	    		String initType = null;
	    		// The standby mirror copies the async mirror's RPO in seconds, its schedule name
	    		// and its init type.
	    		rpo = String.valueOf(ScheduleUtil.getSecondsFromTime(asyncMirror.getRpo(), 30));
	        	schedule = asyncMirror.getScheduler();
	    		initType = asyncMirror.getInitType();

	    		SystemState targetSystem = creationData.getCombinedMirrorTargetVolume().getOwnerSystemState();
	    		// A remote system whose license status is NOT_ACCEPTED stops the whole definition
	    		// with an error message.
	    		if ((targetSystem != null) && 
	                (ELicenseStatus.NOT_ACCEPTED.equals(XIVPortal.licenseStatusGet(targetSystem))))
	            {
	    			message = BundleManager.getInstance().getMessage(Resource.messages,"REMOTE_SYSTEM_UNLICENSED");
	    			title = BundleManager.getInstance().getMessage(Resource.titles,"ERROR_CREATING_MIRROR");
	    			MessageDialogs.showMessage(message, title);
	    			return system;
	            }				
	    		// Standby source is the sync mirror's remote volume on the secondary source
	    		// system; its destination is the async mirror's remote volume on the destination
	    		// system, reached through the async mirror's target name.
	    		Volume syncMirrorTargetVolume = (Volume) ObjectsManager.getInstance().getObjectByName(secondarySourceSystem, ObjectsManager.ObjectType.VOLUME, syncMirror.getRemoteName());
	    		Volume asyncMirrorTargetVolume = (Volume) ObjectsManager.getInstance().getObjectByName(destinationSystem, ObjectsManager.ObjectType.VOLUME, asyncMirror.getRemoteName());
	    		
	    		createStandbyMirrorOperation = Mc3WayMirrorOperationFactory.createMirror(syncMirrorTargetVolume.getOwnerSystemId(), syncMirrorTargetVolume.getName(), asyncMirror.getTargetName(), 
						asyncMirrorTargetVolume.getPoolName(), asyncMirrorTargetVolume.getName(), "no", "ASYNC_INTERVAL", rpo, schedule, true, initType);

			}

			List<McOperation<?>> operations = new ArrayList<McOperation<?>>();
			// The name is generated from the creation data, not entered by the user.
			String generatedXMirrorName = creationData.generateThreeWayMirrorName();
			operations.add(Mc3WayMirrorOperationFactory.create(generatedXMirrorName, creationData.getSourceMirror().getOwnerSystemId(), 
					creationData.getSourceMirror().getOwnerSystemName(), creationData.getSourceMirrorSourceVolume().getName(), secondarySourceSystemId, syncMirror.getTargetName(), 
					destinationSystem.getUniqueId(), asyncMirror.getTargetName(), null, createStandbyMirrorOperation));
			
            // Progress covers the source system and the secondary source system.
            ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, Arrays.asList(new String[] {
                    creationData.getSourceMirror().getOwnerSystemId(), secondarySourceSystemId}), true,
                    XIVProperties.getInstance().getMessageProperty("3WAY_MIRROR_DEFINE_IN_PROGRESS"))
            {
            	// The new object's id is read from the xmirror_define response: the first map in
            	// remote_xmirror, field xmirror_global_id; it stays null if no successful response
            	// came from that command.
            	protected void doWhenNoFailuers(List<McJobStatus> jobStatuses, List<McResponseWrapper> successfullResultWrappers)
                {
            		Object newlyCreatedObjectId = null;
            		for (McResponseWrapper resultWrapper : successfullResultWrappers)
                    {
                        MishmashMapResponse response = resultWrapper.getResponse();

                        if(resultWrapper.getCommand().contains("xmirror_define "))
                        {
                            HashMap xmirrorAtributes = (HashMap)((List)response.get("remote_xmirror").getValue()).get(0);
                            newlyCreatedObjectId = ((MsmsStringValue) xmirrorAtributes.get("xmirror_global_id")).getValue();
                        }
                    }
            		// Registers the id as a new cross-system three-way mirror, then requests a
            		// change poll.
            		QuickSearchAndSelectWorker.getInstance().addNewCrossSystemsObjectsIDs(ObjectsManager.ObjectType.THREE_WAY_MIRROR, newlyCreatedObjectId, null);
            		ChangesPoller.getInstance().notifyChangesGetNeeded();
                }
            	
            	// The first VOLUME_HAS_STANDBY_SNAPSHOTS failure gets its own 600x270 message and
            	// is removed, and the method returns at once, so the remaining failures are not
            	// passed to the default handling.
            	protected void handleFailures(List<MishmashMapResponse> failures)
            	{
                    for(MishmashMapResponse mishmashMapResponse : failures)
                    {
                    	if ("VOLUME_HAS_STANDBY_SNAPSHOTS".equals(mishmashMapResponse.getErrorCode()))
                        {
                        	MessageDialogs.showFailureMessage(BundleManager.getInstance().getMessage(Resource.messages, "VOLUME_HAS_STANDBY_SNAPSHOTS_ERROR_MESSAGE"), 
                        			new Dimension(600, 270));
                        	failures.remove(mishmashMapResponse);
                            return;
                        }
                    }
                    super.handleFailures(failures);
                }
            };
            MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
			
			return system;
		}
		
		// Without a combined mirror the full create dialog takes over with the prepared data.
		return createMirror(system, creationData);
	}
    
    /**
     * Finds the mirror on the remote volume that points back to this mirror's owner system with
     * the same sync type; null in, null out.
     */
    public static Mirror getOppositeMirror(Mirror mirror)
    {
    	if(mirror == null)
    	{
    		return null;
    	}
    	
		Volume remoteVolume = getRemoteVolumeFromMirror(mirror);
		return MirrorUtils.getMirrorToSystem(remoteVolume, mirror.getOwnerSystemId(), mirror.getSyncType());
    }
    
    /**
     * Returns the id unchanged on systems with hexadecimal id support, converts a decimal id to
     * hex otherwise, and returns null for a null system.
     */
    public static String validateMirrorID(SystemState system, String mirrorID)
    {
    	if(system == null)
    	{
    		return null;
    	}
    	
    	if(!FeatureSupport.Feature.HexadecimalIdFormat.isSupported(system))
		{
    		mirrorID = convertToHexa(mirrorID);
		}
    	
    	return mirrorID;
    }
    
    /**
     * Parses as a decimal long and renders it as hex: "255" gives "ff"; a negative value gives its
     * two's-complement form, so "-1" gives "ffffffffffffffff"; unparsable input is returned
     * unchanged.
     */
    public static String convertToHexa(String id)
    {
		try 
		{
			long idAsLong = Long.parseLong(id);
			id = Long.toHexString(idAsLong);
		} 
		catch (NumberFormatException e1) 
		{
			if(log.isDebugEnabled())
			{
				log.debug("Failed to translate mirror id from deicmal to hexadecimal: " + id);
			}
		}

		return id;
    }
    
    /**
     * Parses as hex into an int and renders it in decimal: "ff" gives "255"; input that is not hex
     * or exceeds the int range, such as "ffffffff", is returned unchanged.
     */
    public static String convertToDec(String id)
    {
    	try 
		{
			return Integer.toString(Integer.parseInt(id, 16));
		} 
		catch (NumberFormatException e1) 
		{
			if(log.isDebugEnabled())
			{
				log.debug("Failed to translate mirror id from deicmal to hexadecimal: " + id);
			}

			return id;
		}
    }
    
    /**
     * Table mouse listener: a left-button press while the status column is selected updates the
     * DRP status mode for the selected row's object and repaints the table.
     */
    public static final class BarModeChangeMouseAdapter extends MouseAdapter
	{
    	private XIVAbstractInternalFrameWithXTable frame;

    	public BarModeChangeMouseAdapter(XIVAbstractInternalFrameWithXTable frame)
    	{
			this.frame = frame;
		}
    	
    	public void mousePressed(MouseEvent e)
		{
			// Only the left button reacts.
			if (e.getButton() != MouseEvent.BUTTON1)
			{
				return;
			}

			// No selected column means nothing to act on.
			int selectedColumn = frame.getTable().getSelectedColumn();
			if (selectedColumn == -1)
			{
				return;
			}
			
			TableColumn column = frame.getTable().getColumnModel().getColumn(selectedColumn);
			// The header value is compared with the STATUS_TITLE key string, not a translated
			// label.
			if (column.getHeaderValue().equals(STATUS_TITLE))
			{
				Object selectedRowObject = frame.getSelectedRowObject();
				// Rows whose object is not an XIVAbstractObject are ignored.
				if(!(selectedRowObject instanceof XIVAbstractObject))
				{
					return;
				}
				
				SystemState system = ((XIVAbstractObject)selectedRowObject).getOwnerSystemState();
				if (system != null)
				{
					// The mode is updated for the object's unique id on its own system, and the
					// repaint makes the table redraw afterwards.
					StorageFunctions.updateSnapshotDRPStatusMode(system, ((XIVAbstractObject)selectedRowObject).getUniqueId());
					frame.getTable().repaint();
				}
			}
		}
	}
    
    /**
     * Shared by the static methods above for debug logging.
     */
    public static Logger log = Logger.getLogger(MirrorUtils.class);
}
