/*
 * Static helpers behind volume actions: adding volumes to a CG, opening the mirror snapshot
 * dialog, and starting, retrying, resuming or stopping compression and decompression transforms.
 * Each public action first shows a modal dialog whose XIVDialogParm carries the user's choice
 * back. If the user confirms, the helper builds one command string per volume, runs them as a
 * batch with a progress handler, and then asks ChangesPoller to refresh. No mutable state is
 * shared between calls apart from the logger.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SubAtomicFullCommandData;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.MuiltipleFullCommandsProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.dialogs.drp.MirrorSyncNowAdvanced;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SnapshotsOperations
{
    private static final Logger log= Logger.getLogger(SnapshotsOperations.class);

    /*
     * Add volume to CG
     * 
     */
    private static void moveVolumeToCG(Volume theVolume,Component refComponent, String cgName)
    {
        String fullCommand="";
        String volumeName=theVolume.getName();
        log.debug("Going to add volume "+volumeName + " to CG "+cgName);
        fullCommand=StorageFunctions.getAddToCGCommand(cgName,volumeName);
        StorageFunctions.runVolumeSetCommand(theVolume.getOwnerSystemState(),refComponent, "cg_add_vol ",fullCommand,true);
    }

    /**
     * Batch form of the add: each volume becomes a SingleCommandChangingData carrying its system,
     * its name and the "ADDING_TO_CG" message arguments (volume name, CG name). The shared prefix
     * and the "vol=" key go with them to runMultipleCommand, which reports completion through
     * caller.
     */
    private static void moveVolumesToCG(Collection<XIVAbstractObject> theVolumes,Component refComponent, String cgName,MultipleCommandUserInterface caller)
    {
        String fullCommand="";
        ArrayList<SingleCommandChangingData> vols=new ArrayList<SingleCommandChangingData>();
        for (XIVAbstractObject volume : theVolumes)
        {
            ((Volume) volume).getName();
            vols.add(new SingleCommandChangingData(volume.getOwnerSystemState(),((Volume) volume).getName(),"ADDING_TO_CG",new Object[] {((Volume) volume).getName(),cgName}));
        }
        fullCommand="cg_add_vol cg="+StorageUtil.addQuoteToName(cgName);
        MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=",vols,refComponent, "cg_add_vol ",true,caller);
    }

    /**
     * An empty list returns before any dialog is shown. The first volume alone supplies the pool
     * and system used to list candidate CGs, so the selection is expected to come from one system.
     */
    public static void addVolumesToCG(final List<XIVAbstractObject> volumes, final XIVAbstractInternalFrame frame)
    {
        XIVDialog cgDialog;
        XIVDialogParm parm;
        String title,message;
        if (volumes.size()==0) return;
        final Volume firstVolume=(Volume)volumes.iterator().next();
        String volumePool=firstVolume.getPoolName();

        parm=new XIVDialogParm();
        parm.setList(StorageFunctions.getCGsForVolumesAddition(firstVolume.getOwnerSystemState(),volumePool,null,volumes));
        title=BundleManager.getInstance().getMessage(Resource.titles,"ADD_VOLUME_TO_CG");
        message=BundleManager.getInstance().getMessage(Resource.messages,"ADD_VOLUME_TO_CG");
        cgDialog=new XIVDialog(title,message,2,5,parm);
        cgDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The portal's modal flag is raised only while the dialog is visible and is cleared as
        // soon as setVisible returns.
        XIVPortal.setModalDialogIsOpened(true);
        cgDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
        final String cgName=parm.getReturnString();
        // A null return string means no CG was chosen, so nothing is run.
        if (cgName==null) return;
        // One volume is added directly and expanded straight away; several are sent as a batch,
        // and expansion waits for doneMultiCommand. The error handler is empty, so a failed batch
        // expands nothing.
        if (volumes.size()==1)
        {
            moveVolumeToCG(firstVolume,frame,cgName);
            waitForUpdateAndExpandSelectedVolumesInCG(frame,volumes,cgName);
        }
        else
        {
            moveVolumesToCG(volumes,frame,cgName,new MultipleCommandUserInterface()
            {
                @Override
                public void handleMultiCommandError(Exception e) {}
                @Override
                public void doneMultiCommand(String atomicCommandId,List<ScriptCommandResultObject> results)
                {                                  
                    waitForUpdateAndExpandSelectedVolumesInCG(frame,volumes,cgName);                               
                }
            });
        }
    }


    /**
     * Collects the names of the Volume entries, taking the system from the first one, and returns
     * early if the CG name is empty, no volume was found, or no system was found. Otherwise it
     * switches to the CG view, waits for the CG table to hold the named CG with those volumes
     * under it, expands it, and then requests a change poll.
     */
    public static void waitForUpdateAndExpandSelectedVolumesInCG(XIVAbstractInternalFrame frame,Collection<? extends XIVAbstractObject> volumes,String cgName)
	{
    	ArrayList<String> volNameList=new ArrayList<String>(); 
		SystemState sys=null;
		
		for (XIVAbstractObject vol:volumes)
		{
			if (vol instanceof Volume) { volNameList.add(((Volume)vol).getName());if(sys==null) sys=vol.getOwnerSystemState();};
			
		}
		if (Util.isEmpty(cgName) || Util.isEmpty(volNameList) || sys==null) return;
		//go to CG even when the calling frame is volumes frame:
		QuickSearchAndSelectWorker.findAndSelect( sys, ObjectsManager.ObjectType.CG, null);
		// The CG frame is looked up by its layout id and cast to a table frame; the cast assumes
		// the frame registered under CG_CONS_FRAME has an XTable.
		XIVAbstractInternalFrame frameByID=XIVDesktop.getInstance().getFrameByID(XIVLayout.CG_CONS_FRAME);
		((XIVAbstractInternalFrameWithXTable)frameByID).getTable().waitForUpdateAndExpandByName(sys,cgName,ObjectsManager.ObjectType.VOLUME_SET, volNameList,ObjectsManager.ObjectType.VOLUME);
		ChangesPoller.getInstance().notifyChangesGetNeeded();

	}

     /**
      * Shows the mirror sync dialog modally. It returns true whatever the user does in the dialog.
      */
     public static boolean createMirrorSnapshotDialog(Mirror mirror)
     {
          MirrorSyncNowAdvanced newCloneDialog = new MirrorSyncNowAdvanced(mirror);
          newCloneDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
          XIVPortal.setModalDialogIsOpened(true);
          newCloneDialog.setVisible(true);
          XIVPortal.setModalDialogIsOpened(false);
          return true;
     }


	public static void compressVolumes(List<Volume> selectedVolumes,Component refComponent,
			XIVAbstractInternalFrameWithHierarchicalModelObject element, SystemState system) {
		// The mode text keeps its leading and trailing spaces because proccessTransformationAction
		// compares it with exactly " mode=compress " to choose the compression dialog.
		String progressMessage = Constants.COMPRESSING_VOLUMES_MESSAGE;
		String mode = " mode=compress ";
		proccessTransformation(selectedVolumes, refComponent, system, progressMessage, mode, true);
		
		
	}

	/**
	 * Splits the selection by transform state. Failed volumes are retried, suspended ones resumed,
	 * and all others get a new transform; anything that is not a Volume is dropped. Failed is
	 * tested first, so a volume that is both failed and suspended is retried. Each non-empty group
	 * gets its own confirmation and batch, in the order start, retry, resume, and declining one
	 * group does not cancel the others. For example, three volumes with one failed produce a
	 * create dialog for two volumes and then a retry dialog for one.
	 */
	private static void proccessTransformation(List<? extends XIVAbstractObject> selectedVolumes,
			Component refComponent, SystemState system, String progressMessage, String mode, boolean isCompression) {
		List<XIVAbstractObject> startTransform = new ArrayList<XIVAbstractObject>();
		List<XIVAbstractObject> retryTansform = new ArrayList<XIVAbstractObject>();
		List<XIVAbstractObject> resumeTransform = new ArrayList<XIVAbstractObject>();
		for (XIVAbstractObject abstractObject : selectedVolumes) {

			if (abstractObject instanceof Volume) {
				Volume volume = (Volume) abstractObject;
				if (volume.isTransformationFailed()) {
					retryTansform.add(volume);
				}
				else if (volume.isTransformationSuspended()) {
					resumeTransform.add(volume);
				}else {
					startTransform.add(volume);
				}
			}
		}
		if (!startTransform.isEmpty()) {
			proccessTransformationAction(startTransform, refComponent, system, progressMessage, mode);
		}
		if (!retryTansform.isEmpty()) {
			proccessRetryTransformationAction(retryTansform, refComponent, system, progressMessage, mode,isCompression);
		}
		if(!Util.isEmpty(resumeTransform)){
			preoccessResumeTransformationAction(resumeTransform, refComponent,system,progressMessage,mode,isCompression);
		}
	}
	/**
	 * Asks the user to confirm the resume, with the message counting the volumes. Each volume then
	 * gets "vol_transform_update action=resume" followed by " vol=" and its quoted presentation
	 * name, run on that volume's system.
	 */
	private static void preoccessResumeTransformationAction(List<XIVAbstractObject> resumeTransform,
			Component refComponent, SystemState system, String progressMessage, String mode, boolean isCompression) {
		XIVDialogParm parm = createRetrySuspendParm(resumeTransform, false, isCompression);
		if(!parm.isReturnBoolean()){
			return;
		}
		StringBuilder fullCommand = new StringBuilder();
		String command = "vol_transform_update";
		String retryAction = " action=resume";
		fullCommand.append(command).append(retryAction);
		ArrayList<SubAtomicFullCommandData> transformCommands = new ArrayList<SubAtomicFullCommandData>();
		for (XIVAbstractObject volObject : resumeTransform) {
			Volume vol = (Volume) volObject;
			String volNameAttribute = " vol=" + StorageUtil.addQuoteToName(vol.getPresentationValue());
			SubAtomicFullCommandData subCommand = new SubAtomicFullCommandData(
					vol.getOwnerSystemState(),
					fullCommand.toString() + volNameAttribute, command);
			transformCommands.add(subCommand);
		}
		proccessMultileCommand(refComponent, system, progressMessage, transformCommands);
	}

	public static void decompressVolumes(List<? extends XIVAbstractObject> selectedVolumes, Component refComponent,SystemState system) {
		String progressMessage = Constants.DECOMPRESSING_VOLUMES_MESSAGE;
		String mode = " mode=decompress ";
		// Same flow as compressVolumes, but with the decompress mode and isCompression false,
		// which selects the decompression titles and messages.
		proccessTransformation(selectedVolumes,refComponent,system,progressMessage,mode,false);
	}

	/**
	 * Confirms the cancel, then runs "vol_transform_delete vol=<quoted command name>" for each
	 * volume. The commands are gathered in a HashSet, so the batch runs in the set's iteration
	 * order rather than the selection order.
	 */
	public static void proccessStopTransformAction(List<Volume> selectedVolumes,Component refComponent, SystemState system) {
		XIVDialogParm parm=createStopTransformationParm(system,selectedVolumes);
		if(!parm.isReturnBoolean()){
			return;
		}
		StringBuilder fullCommand = new StringBuilder();
		String command = "vol_transform_delete"; 
		fullCommand.append(command);
		
		Set <SubAtomicFullCommandData> transformCommands=new HashSet<SubAtomicFullCommandData>();
		String fullCommandStr = fullCommand.toString();
		for (Volume vol : selectedVolumes) {
			String volNameCommand = " vol=" + StorageUtil.addQuoteToName(vol.getNameForCommands());
			SubAtomicFullCommandData subCommand = new SubAtomicFullCommandData(
					vol.getOwnerSystemState(),
					fullCommandStr + volNameCommand, command);
			transformCommands.add(subCommand);
		}
		ProgressHandler progressHandler = new MuiltipleFullCommandsProgressHandler
				(new ArrayList<SubAtomicFullCommandData>(transformCommands),Constants.STOP_TRANSFORM_VOLUMES_MESSAGE, refComponent);
		progressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
		ChangesPoller.getInstance().notifyChangesGetNeeded(system);
	}

	/**
	 * Builds the create command from the dialog answer. With the keep-original box ticked it sends
	 * delete_source=no, otherwise delete_source=yes. Example for an unticked box:
	 * "vol_transform_create delete_source=yes mode=compress " followed by " vol=" and the quoted
	 * name, which leaves two spaces between the mode and vol attributes.
	 */
	private static void proccessTransformationAction(List<? extends XIVAbstractObject> selectedVolumes,
			Component refComponent, SystemState system, String progressMessage, String mode) {
		XIVDialogParm parm=createCompressDecompressParm(system, selectedVolumes,mode.equals(" mode=compress "));
		if (!parm.isReturnBoolean()) {
			return;
		}
		boolean shouldKeepOriginal = parm.isReturnChecked();
		StringBuilder fullCommand = new StringBuilder();
		String command = "vol_transform_create"; 
		String deleteSourceCommand = " delete_source=" + (shouldKeepOriginal ? "no" : "yes");
		fullCommand.append(command).append(deleteSourceCommand).append(mode);
		String fullCommandStr = fullCommand.toString();
		ArrayList<SubAtomicFullCommandData> transformCommands = new ArrayList<SubAtomicFullCommandData>();
		for (XIVAbstractObject volObject : selectedVolumes) {
			Volume vol = (Volume) volObject;
			String volNameCommand = " vol=" + StorageUtil.addQuoteToName(vol.getPresentationValue());
			SubAtomicFullCommandData subCommand = new SubAtomicFullCommandData(
					vol.getOwnerSystemState(),
					fullCommandStr + volNameCommand, command);
			transformCommands.add(subCommand);
		}
		proccessMultileCommand(refComponent, system, progressMessage, transformCommands);
	}

	/**
	 * Mirrors the resume path but confirms with the retry message and sends action=retry for each
	 * failed volume.
	 */
	private static void proccessRetryTransformationAction(List<XIVAbstractObject> selectedVolumes,
			Component refComponent, SystemState system, String progressMessage, String mode, boolean isCompression) {
		XIVDialogParm parm = createRetrySuspendParm(selectedVolumes, true, isCompression);
		if(!parm.isReturnBoolean()){
			return;
		}
		StringBuilder fullCommand = new StringBuilder();
		String command = "vol_transform_update";
		String retryAction = " action=retry";
		fullCommand.append(command).append(retryAction);
		ArrayList<SubAtomicFullCommandData> transformCommands = new ArrayList<SubAtomicFullCommandData>();
		for (XIVAbstractObject volObject : selectedVolumes) {
			Volume vol = (Volume) volObject;
			String volNameAttribute = " vol=" + StorageUtil.addQuoteToName(vol.getPresentationValue());
			SubAtomicFullCommandData subCommand = new SubAtomicFullCommandData(
					vol.getOwnerSystemState(),
 					fullCommand.toString() + volNameAttribute, command);
			transformCommands.add(subCommand);
		}
		proccessMultileCommand(refComponent, system, progressMessage, transformCommands);
	}

	/**
	 * Shared runner for the create, retry and resume batches: the progress handler is shown before
	 * the commands run, and a change poll for the given system is requested afterwards.
	 */
	private static void proccessMultileCommand(Component refComponent, SystemState system, String progressMessage,
			ArrayList<SubAtomicFullCommandData> transformCommands) {
		ProgressHandler progressHandler = new MuiltipleFullCommandsProgressHandler(transformCommands,progressMessage, refComponent);
		progressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
		ChangesPoller.getInstance().notifyChangesGetNeeded(system);
	}
	/**
	 * Shows the cancel confirmation with the message picked by getMessageKeyForStopTransform; the
	 * caller reads the answer from the returned parm's isReturnBoolean.
	 */
	private static XIVDialogParm createStopTransformationParm(SystemState system, List<Volume> selectedVolumes) {
		String title;
		String message;
		title = Constants.CANCEL_TITLE;
		message = getMessageKeyForStopTransform(selectedVolumes);

		XIVDialogParm parm = new XIVDialogParm();
		MessageDialogs.showMessage
		(message, title, 
				0, true,
				LayersManager.getInstance().getMainFrame(),
				9,
				parm,"");
		return parm;
	}
	/**
	 * Treats any transform that is not decompress as compression and stops at the first volume
	 * that disagrees with the ones before it. Example: [compress, decompress] gives
	 * CANCEL_MIXED_COMPRESSION, [compress, compress] gives CANCEL_COMPRESSION_MESSAGE_N, and one
	 * decompressing volume gives CANCEL_DECOMPRESSION_MESSAGE_1. The list must not be empty,
	 * because the ternaries unbox isCompressed.
	 */
	private static String getMessageKeyForStopTransform(List<Volume> selectedVolumes) {
		boolean isMixed = false;
		Boolean isCompressed=null;
		for (Volume vol : selectedVolumes) {
			boolean isCurrentTransformationCompress = !vol.isTransformationModeDecompress();
			if (isCompressed!=null && isCurrentTransformationCompress!=isCompressed) {
				isMixed  = true;
				break;
			}

			isCompressed=isCurrentTransformationCompress;
		}
		if (isMixed) {
			return Constants.CANCEL_MIXED_COMPRESSION;
		}
		if (selectedVolumes.size()>1) {
			return isCompressed?Constants.CANCEL_COMPRESSION_MESSAGE_N:Constants.CANCEL_DECOMPRESSION_MESSAGE_N;
		}
		else {
			return isCompressed?Constants.CANCEL_COMPRESSION_MESSAGE_1:Constants.CANCEL_DECOMPRESSION_MESSAGE_1;
		}
	}

	/**
	 * Chooses one of four message keys (retry or resume, compression or decompression) and formats
	 * it with the volume count; for example, retrying two compressions uses "COMPRESSION_RETRY"
	 * with the argument 2.
	 */
	private static XIVDialogParm createRetrySuspendParm(List<? extends XIVAbstractObject> selectedVolumes,
			boolean isRetry, boolean isCompression) 
	{
		String unglobalizedMessage = 
				isRetry?getUnglobalizedMessageForRetry(isCompression):getUnglobalizedMessageForSuspend(isCompression);
		String title = isCompression?Constants.COMPRESSION_TITLE:Constants.DECOMPRESSION_TITLE;
		String message = BundleManager.getInstance().getMessage(Resource.messages, 
						unglobalizedMessage, Integer.valueOf(selectedVolumes.size()));
		XIVDialogParm parm = new XIVDialogParm();
		MessageDialogs.showMessage(message, title, 
				0, true, LayersManager.getInstance().getMainFrame(), 
				9,	parm,"");
		return parm;
	}

	private static String getUnglobalizedMessageForRetry(boolean isCompression) {
		return isCompression?"COMPRESSION_RETRY":"DECOMPRESSION_RETRY";
	}
	private static String getUnglobalizedMessageForSuspend(boolean isCompression) {
		return isCompression?"COMPRESSION_RESUME":"DECOMPRESSION_RESUME";
	}
	private static XIVDialogParm createCompressDecompressParm(SystemState system,List<? extends XIVAbstractObject> selectedVolumes, boolean isCompression) {
		// Ask the user to confirm the compression or decompression, optionally keeping the source volume:
		String title =isCompression
				? Constants.COMPRESSION_TITLE:Constants.DECOMPRESSION_TITLE;

		StringBuilder msg = new StringBuilder();
		if (isCompression) {
			// Only volumes with a last estimate and used capacity above zero count toward the
			// lowest ratio. The minimum starts at Integer.MAX_VALUE, so when no volume qualifies
			// no warning is shown.
			long compresstimateRecommendationLevelNo=MishmashManager.getInstance().getMinimalRecommendedThreshold();
			long lowestPotentialCompressionRatio=Integer.MAX_VALUE;
			//should deal with compression estimate feature - not all volumes have estimate yet:
			for (XIVAbstractObject vol:selectedVolumes) {
				if (vol instanceof Volume) {
					Volume aVolume = (Volume) vol;
					if ((aVolume.getPotentialCompressionRatio().intValue() < lowestPotentialCompressionRatio) && (aVolume.getLastEstimated() !=null) && (aVolume.getUsedCapacity()>0))
						lowestPotentialCompressionRatio=aVolume.getPotentialCompressionRatio().intValue();
				}
			}
			// Example: with a threshold of 20 and qualifying ratios 35 and 12, the lowest ratio is
			// 12, which is below 20, so the not-recommended text is used. For one volume it cites
			// both 12 and 20; for several it cites only the threshold.
			if (lowestPotentialCompressionRatio < compresstimateRecommendationLevelNo) {
				//compress is not recommended:
				if (selectedVolumes.size() == 1) {
					msg.append(BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSION_NOT_RECOMMENDED_1",Long.valueOf(lowestPotentialCompressionRatio),Long.valueOf(compresstimateRecommendationLevelNo)));
				}else{
					msg.append(BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSION_NOT_RECOMMENDED_N",Long.valueOf(compresstimateRecommendationLevelNo)));
				}
				
			}else {
				if (selectedVolumes.size() == 1) {
					msg.append(BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSION_CONFIRMATION_1"));
				}else{
					msg.append(BundleManager.getInstance().getMessage(Resource.messages, "COMPRESSION_CONFIRMATION_N"));
				}
			}
		}else {
			if (selectedVolumes.size() == 1) {
				msg.append(BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSION_CONFIRMATION_1"));
			}else {
				msg.append(BundleManager.getInstance().getMessage(Resource.messages, "DECOMPRESSION_CONFIRMATION_N"));
			}
		}

		String checkBoxMessage =Constants.COMPRESSION_KEEP_ORIGINAL_MESSAGE;
		// The parm validates the dialog value. A Boolean false is rejected as INVALID when any
		// selected volume has a snapshot, and the reason is stored for the dialog to show; any
		// other value clears that text and falls back to the default validation.
		XIVDialogParm parm = new XIVDialogParm() {
			// Shared between the validation callback and both getters, so the text shown always
			// reflects the most recent validation.
			private String extraTextToShow = null;
			@Override
			public XIVDialogCallBackValidationInterface.ValidationState callBackValidation(Object objToValidate, boolean showMessage, XIVDialog caller) {
				// The unchecked cast relies on the selection holding XIVAbstractObject entries,
				// which the wildcard bound guarantees.
				if (objToValidate.equals(false) && SnapshotsUtil.isOneVolHasSnapshot((List<XIVAbstractObject>) selectedVolumes)) {
					extraTextToShow=isCompression?Constants.COMPRESSION_CANT_DELETE_SNAPSHOTS:Constants.DECOMPRESSION_CANT_DELETE_SNAPSHOTS;
					return XIVDialogCallBackValidationInterface.ValidationState.INVALID;
				}else {
					extraTextToShow = null;
					return super.callBackValidation(objToValidate, showMessage, caller);
				}
			}
			@Override
			public String getExtraTextToShow() {
				return extraTextToShow;
			}
			@Override 
			public String getValidationErrorMessage() {
				return extraTextToShow;
			}
			
			
		};
		
		parm.setDialogHeightAddition(20);
		// The keep-original box starts unticked, so the default answer sends delete_source=yes and
		// triggers the snapshot check in the validation callback.
		parm.setReturnChecked(false);
		parm.setCheckBoxToolTip(isCompression?Constants.COMPRESSION_KEEP_SOURCE_TOOLTIP:Constants.DECOMPRESSION_KEEP_SOURCE_TOOLTIP);
		// Unlike the confirmations above, this call passes a non-empty checkbox label, which is
		// how the keep-original choice reaches isReturnChecked.
		MessageDialogs.showMessage(msg.toString(), title,
				0, true,
				LayersManager.getInstance().getMainFrame(),
				17, parm,
				 checkBoxMessage);
		return parm;
	}



}
