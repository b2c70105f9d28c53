package com.obtaren.snapshot;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Volume and snapshot actions for the GUI: overwrite, copy, restore, lock and unlock, plus helpers
 * for snapshot lists and mirror roles. Each action asks the user first and returns early on cancel
 * or when there is nothing to choose.
 */
public class SnapshotsUtil {

	public static Logger log = Logger.getLogger(SnapshotsUtil.class);

	public static void overwriteSnapshot(Volume vol,
			Component refComponent) {
		int indexCommand = 1;
        String fullCommand;

        // Application admins are offered only snapshots created by application admins. An empty
        // result ends with a message.
        Collection<XIVAbstractObject> objs = getVolumeDirectSnapshots(vol.getOwnerSystemState(),vol.getUniqueId(), null, UserCategories.isAppAdminUser(vol.getOwnerSystemState()));

        if (objs.size() == 0) {
        	String title = BundleManager.getInstance().getMessage(Resource.titles,"OVERWRITE_SNAPSHOTS");
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_SNAPSHOTS"),title,
                                   2, true);
            return;
        }
        XIVDialogParm parm = new XIVDialogParm();
        parm.setList(objs.toArray());

        XIVDialog clOverDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_SNAPSHOT_TITLE"),
                                              BundleManager.getInstance().getMessage(Resource.actions, "SELECT_SNAPSHOT"),
                                              2,
                                              5,
                                              parm);
        clOverDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        clOverDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);

        String snapName = parm.getReturnString();
        // A null choice means the dialog was cancelled.
        if (snapName == null) {
            return;
        }

        log.debug("Going to overwrite clone" + snapName + " of volume" + " " + vol.getName());
        fullCommand = Constants.CLONE_CREATE[indexCommand] +
                    "vol=" + StorageUtil.addQuoteToName(vol.getName()) + " " +
                    Constants.OVERWRITE[1]+StorageUtil.addQuoteToName(snapName);

        log.debug("overriding - updating");
        StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), refComponent,
                                             Constants.CLONE_CREATE[indexCommand],
                                             fullCommand);
    }

	public static void overwriteThisClone(Volume snap, Component refComponent) {
		 String volumeName = snap.getMasterName().trim();
		String cloneName = snap.getName().trim();
		
	       if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_SNAPSHOT_OVERWRITE",cloneName),BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_SNAPSHOT_TITLE"))) {
	            return;
	        }

        log.debug("Going to overwrite clone" + cloneName + " of volume " + volumeName);
        String fullCommand = Constants.CLONE_CREATE[1] +
                    "vol=" + StorageUtil.addQuoteToName(volumeName) + " " +
                    Constants.OVERWRITE[1]+StorageUtil.addQuoteToName(cloneName);

        log.debug("overriding - updating");
        // sys is final so the Runnable can capture it.
        final SystemState sys = snap.getOwnerSystemState();
        boolean isCommandSucceed = StorageFunctions.runVolumeSetCommand(sys, refComponent,
                                             Constants.CLONE_CREATE[1],
                                             fullCommand);
        if (isCommandSucceed) {
        	// After a successful overwrite the code waits for the change, then on the GUI thread
        	// looks the clone up again by name and marks it as new. If the name is not found,
        	// nothing is marked.
        	MishmashManager.waitForChangesGetOnCleintAndMSMS(false, sys);
        	ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
				@Override
				public void run() {
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByName(sys, ObjectsManager.ObjectType.VOLUME, cloneName);
					if (vol != null) {
						sys.addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, vol.getUniqueId(), vol.getMasterId());
					}
					
				}
			});

        }
		
	}

	 public static boolean isMasterVolume(Volume vol) {
		// A volume with an empty master name is a master. Any other volume is a snapshot.
		return Util.isEmpty(vol.getMasterName());
	}

	public static String copyFromVolume (Volume vol, Component refComponent) {
		
		String sourceName = vol.getName().trim();
				
		boolean isSnapshot = !isMasterVolume(vol);
        // Pass one counts compressed volumes over the full list before any removal, so locked
        // volumes, snapshots and the source are counted too. It drops locked masters, the source
        // itself and every snapshot, and records the master id of each snapshot.
        Collection<XIVAbstractObject> allVolumes = getVolumesWithMirrorDmAndTransformationData(vol.getOwnerSystemState(), null);
		Set<String> volumesIdsToRemove = new HashSet<String>();
		int totalCompressedVolumes = 0;
		Iterator<XIVAbstractObject> iterator = allVolumes.iterator();
		while (iterator.hasNext()) {
			Volume currentVol = (Volume) iterator.next();
			totalCompressedVolumes += (currentVol.isCompressed() ? 1 : 0);
			
			boolean isMaster = isMasterVolume(currentVol);
			if (isMaster) {
				if (currentVol.isLocked()) {
					// remove locked volumes
					iterator.remove();
				} else {
					// remove the source volume itself
					if (currentVol.getUniqueId().equals(vol.getUniqueId())) {
						iterator.remove();
					}
				}
			} else {
				// if found snap - add it's master to later removal
				volumesIdsToRemove.add(currentVol.getMasterId());
				// remove current snapshot
				iterator.remove();
			}
		}
		
		// Pass two has to be separate because a master may come before its snapshots in the list.
		// Only after pass one has seen every snapshot is the set of masters with snapshots
		// complete, and those masters are left out as targets.
		Iterator<XIVAbstractObject> iterator1 = allVolumes.iterator();
		while (iterator1.hasNext()) {
			Volume currentVol = (Volume) iterator1.next();
			// got a master volume - remove from list if it belongs to removal list
			if (volumesIdsToRemove.contains(currentVol.getUniqueId()))  {
				iterator1.remove();
		}
		}

		Object[] validVolumes = allVolumes.toArray();
		// Targets are shown sorted by name, e.g. "a", "b", "c", whatever order the system
		// returned.
		Arrays.sort(validVolumes, new Comparator<Object>() {

			public int compare(Object o1, Object o2) {
				String o1Name = ((Volume) o1).getName();
				String o2Name = ((Volume) o2).getName();
				return o1Name.compareTo(o2Name);
			}
		});
		
		Pair<Collection<Pair<String, Object>>, Map<Object, String>> removeSmallVolumes = getVolumesCopyValidations(vol.getOwnerSystemState(), vol, validVolumes, totalCompressedVolumes);
					
		Volume targetVolume = openCopyVolumeSelectVolumeDialog(removeSmallVolumes.left , removeSmallVolumes.right ,
					BundleManager.getInstance().getMessage(Resource.actions, "COPY_TITLE", new Object[] {(isSnapshot ? "Snapshot " : "Volume "),sourceName}),
					BundleManager.getInstance().getMessage(Resource.actions, "SELECT_DESTINATION_VOLUME"), (isSnapshot ? "SNAPSHOT_COPY_FROM_INVALID" : "VOLUME_COPY_FROM_INVALID")); 
				
		if (targetVolume == null) {
			return null;
			}

		// New-object ids are cleared before the copy, so after a successful copy only the target
		// is marked as new.
		targetVolume.getOwnerSystemState().getNewObjectsObjectIDs().clear();
		// Returns the target name only when the user confirmed and the command succeeded. Cancel
		// in either dialog or a failed command returns null.
		if (SnapshotsUtil.copyVolume(vol.getOwnerSystemState(),sourceName,refComponent,isSnapshot,targetVolume.getName())) {
			targetVolume.getOwnerSystemState().addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME,
					targetVolume.getUniqueId(), targetVolume.getPoolId());
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			return targetVolume.getName();
				}
		return null;
		}
	
	 /**
	  * Every candidate goes into the list. Candidates that fail a check are also put in the map
	  * with a tooltip giving the reason, so the dialog can show them without letting them be
	  * chosen.
	  */
	 private static Pair<Collection<Pair<String,Object>>, Map<Object, String>> getVolumesCopyValidations(SystemState system, Volume sourceVol, Object[] validVolumes, int totalCopressedVolumes) {
			String sourceVolName = sourceVol.getName();
		Collection<Pair<String, Object>> allVolumes = new ArrayList<Pair<String, Object>>();
			Map<Object, String> invalidVolumes = new HashMap<Object, String>();
		
		// source and destination must agree on compression
		boolean isSourceVolumeCompressed = sourceVol.isCompressed();		
		
		for (Object obj : validVolumes) {
	
			String tooltip = null;
			Volume vol = (Volume) obj;
			// Skipped outright, not shown as invalid. Matching is by name, not by id.
			if ((vol.getName().equals(sourceVolName)) || (vol.isTemporaryTransformationVolume())) continue;
			
			Pool destinationPool = (Pool) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.POOL, vol.getPoolName());

				// A null used capacity on the source counts as 0, so the hard-space check then
				// passes.
				double sourceUsedCapacity = (sourceVol.getUsedCapacity() == null) ? 0.0 : sourceVol.getUsedCapacity().doubleValue();
				// The checks form an else-if chain, so only the first failing reason is shown. A
				// target that already holds data is rejected before any capacity check.
				if (vol.getUsedCapacity().doubleValue() != 0) {
					tooltip = XIVProperties.getInstance().getMessageProperty("SNAP_NOT_FORMATTED");
				} else if (sourceUsedCapacity > destinationPool.getFree().intValue()) {
					tooltip = XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_HARD",getSizeString(destinationPool.getFree().intValue()),getSizeString(sourceUsedCapacity));
				} else if (sourceVol.getSize() > vol.getSize() + destinationPool.getSoftFree().intValue()) {
					tooltip = XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_SOFT",getSizeString(vol.getSize() + destinationPool.getSoftFree().intValue()),getSizeString(sourceVol.getSize()));
				} else if ((isSourceVolumeCompressed) && !(vol.isCompressed())) {
					tooltip = XIVProperties.getInstance().getMessageProperty("VOLUME_COPY_SRC_COMPRESSED");
			} else if (!(isSourceVolumeCompressed) && (vol.isCompressed())) {
					tooltip = XIVProperties.getInstance().getMessageProperty("VOLUME_COPY_DST_COMPRESSED");
				} else if (vol.isTransformationExist()) {
				   tooltip = XIVProperties.getInstance().getMessageProperty("VOLUME_COPY_DST_TRANSFORMING");
				} else if (isSourceVolumeCompressed && system.isCompressedCapacityLimitationReached(sourceVol.getSizeInBlocks() - vol.getSizeInBlocks())) {
					tooltip = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.RTC_MAX_COMPRESSED_CAPACITY_REACHED.toString(), system.getMachineName(),
							Long.toString((long) StorageUtil.convertBlockAmountToGB(system.getMaxCompressedCapacityBlocks())));
					}
				allVolumes.add(new Pair<String, Object>(null, vol));
				if (tooltip != null) {
					invalidVolumes.put(vol, tooltip);
				}
			}
			return new Pair<Collection<Pair<String,Object>>,Map<Object,String>>(allVolumes,invalidVolumes);
		}

	/**
	 * Returns true only if the user confirmed and the command succeeded. A success message is
	 * shown before returning.
	 */
	private static boolean copyVolume(SystemState system, String sourceName, Component refComponent, boolean isSourceSnapshot, String targetName) {
		 
		 log.debug("Going to copy " + (isSourceSnapshot ? "snapshot " : "volume ") + sourceName + " to volume " + targetName);
		 String message = XIVProperties.getInstance().getMessageProperty((isSourceSnapshot ? "SNAPSHOT_COPY" : "VOLUME_COPY"),sourceName,targetName);
		 String title = isSourceSnapshot ? BundleManager.getInstance().getMessage(Resource.actions, "COPY_SNAPSHOT_TITLE"): BundleManager.getInstance().getMessage(Resource.actions, "COPY_VOLUME_TITLE");
		 
		 if (!MessageDialogs.confirmMessage(message,title)) {
            return false;
        }        
		 	String fullCommand = "vol_copy vol_src=" + StorageUtil.addQuoteToName(sourceName) + " " +
                "vol_trg=" + StorageUtil.addQuoteToName(targetName);
		 
		 if (StorageFunctions.runVolumeSetCommand(system, refComponent,
      			"vol_copy ",fullCommand)) {
			 BundleManager.getInstance().getMessage(Resource.titles,(isSourceSnapshot ? "COPY_SNAPSHOT" : "COPY_VOLUME"));
           MessageDialogs.showMessage(Constants.COMMAND_SUCCEED,title,2,true);
           return true;

         }
		 return false;
		 
	 }
	 
	 /**
	  * An empty list shows errorMsg and returns null without opening the dialog. Otherwise the
	  * object the dialog reports as chosen is returned, cast to Volume.
	  */
	 private static Volume openCopyVolumeSelectVolumeDialog(Collection<Pair<String,Object>> allVolumes,Map<Object, String> invalidVols,String title,String msg,String errorMsg) {
		 
	        XIVDialogParm parm = new XIVDialogParm();
            
            if (allVolumes.size() == 0) {
    			 MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty(errorMsg), BundleManager
    				        .getInstance().getMessage(Resource.actions, "COPY_VOLUME_TITLE"));
    			                 return null;
    			     
            }
            
            parm
    				.setHierarchyCBData(allVolumes, null, invalidVols);
    		XIVDialog selectVolumeDialog = new XIVDialog(title, msg,
    				2, 14, parm);
    		selectVolumeDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    		// The portal flag is set only while the modal dialog is open. setVisible blocks until
    		// the dialog closes, and then the flag is cleared.
    		XIVPortal.setModalDialogIsOpened(true);
    		selectVolumeDialog.setVisible(true);
    		XIVPortal.setModalDialogIsOpened(false);

    		final Object hierarchyCBReturnObject = parm
    				.getHierarchyCBReturnObject();
    		return (Volume) hierarchyCBReturnObject;

	 }

    public static void restoreSnapshot(Volume vol, boolean isMaster,
			Component refComponent) {
		String targetMaster;
		
		String targetName = vol.getName().trim();
		// For a master the choices are its own snapshots. For a snapshot they are its siblings
		// under the same master, and the target snapshot itself is excluded.
		targetMaster = ((isMaster)? vol.getUniqueId() : vol.getMasterId().trim());
		Collection<XIVAbstractObject> snapList = getVolumeDirectSnapshots(vol.getOwnerSystemState(),targetMaster, ((isMaster)? null : targetName), false);
		  if (snapList.size() == 0) {
	            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_RESTORE_NO_SNAPSHOT_FROM", targetName),((isMaster)? Constants.TITLE_CLONE_RESTORE_VOL :Constants.TITLE_CLONE_RESTORE_SNAP),
	                                   2, true);
	            return;
	        }
	        XIVDialogParm parm = new XIVDialogParm();
	        parm.setList(snapList.toArray());

	        XIVDialog restoreToCloneDialog = new XIVDialog(((isMaster)? Constants.TITLE_CLONE_RESTORE_VOL : Constants.TITLE_CLONE_RESTORE_SNAP),
	                                              BundleManager.getInstance().getMessage(Resource.actions, "SELECT_SOURCE_SNAPSHOT"),
	                                              2,
	                                              5,
	                                              parm);
	        restoreToCloneDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	        XIVPortal.setModalDialogIsOpened(true);
	        restoreToCloneDialog.setVisible(true);
	        XIVPortal.setModalDialogIsOpened(false);

	        String sourceSnapshot = parm.getReturnString();
	        if (sourceSnapshot == null) {
	            return;
	        }

	        log.debug("Going to restore snapshot " + sourceSnapshot);
	        String fullCommand = Constants.CLONE_RESTORE[1] +
	          Constants.CLONE_NAME[1]+StorageUtil.addQuoteToName(sourceSnapshot);

	        // target_snapshot is added only when a snapshot is restored. A master is restored
	        // without naming a target.
	        if (!isMaster)
	        	fullCommand += " target_snapshot="+ StorageUtil.addQuoteToName(targetName);
	        // Confirmation comes after the selection so the message can name both the target and
	        // the chosen snapshot.
	        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(((isMaster)? "VOLUME_RESTORE_SNAPSHOT" : "SNAPSHOT_RESTORE_SNAPSHOT"), targetName, sourceSnapshot), ((isMaster)? Constants.TITLE_CLONE_RESTORE_VOL : Constants.TITLE_CLONE_RESTORE_SNAP)))
	        	return;
	        
	        log.debug("restoring");
	        
	        StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), refComponent,
	                                             Constants.CLONE_RESTORE[1],
	                                             fullCommand);
	        // Changes are requested whatever the command's result.
	        ChangesPoller.getInstance().notifyChangesGetNeeded();
	        
	    }

    // Returns only the direct snapshots of the volume (snapshots inside a snapshot group are left out)
    public static Collection<XIVAbstractObject> getVolumeDirectSnapshots(SystemState system, String volId, String snapshotNameToIngore, boolean isAppAdmin) {
    	// Wraps the single id so both overloads share one query.
    	Set<String> volIds = new HashSet<String>(1);
    	volIds.add(volId);
    	return getVolumeDirectSnapshots(system, volIds, snapshotNameToIngore, isAppAdmin);
    }

    // Same as above for a set of volume ids
	public static Collection<XIVAbstractObject> getVolumeDirectSnapshots(SystemState system, Set<String> volIds, String snapshotNameToIngore, boolean isAppAdmin) { 
		   // The query is keyed by system id, and here it covers only this one system.
		   Map<String, Set<String>> masterIdsBySystemMap = new HashMap<String, Set<String>>(1);
		   masterIdsBySystemMap.put(system.getUniqueId(), volIds);
		   Collection<XIVAbstractObject> snapshots = ObjectsHelper.getDirectChildrenForSpecificParents(masterIdsBySystemMap,
				   CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT, "master_id");
		   Iterator<XIVAbstractObject> iterator = snapshots.iterator();
	       while (iterator.hasNext()) {
			    Volume snapshot = (Volume) iterator.next();
			    
			    // A null snapshotNameToIngore never equals a name, so in that case no snapshot is
			    // skipped by name.
			    if ((snapshot.getName().equals(snapshotNameToIngore)) || ((!Util.isEmpty(snapshot.getSnapshotGroupName()) ))) {
				    // remove the ignored snapshot and snapshots that belong to a snapshot group
			  		iterator.remove();
			  		continue;
			 	}
			    if (isAppAdmin) {
			        // Filtering applies only when isAppAdmin is true. Other callers get every
			        // direct snapshot.
			        boolean creatorIsAppAdmin = UserUtils.isUserApplicationAdminOrNotExisting(system, snapshot.getCreator());
			  		if (!creatorIsAppAdmin) {
			  			// an application admin only sees snapshots created by application admins
			  			iterator.remove();
			  		}
			    }
			  }
	      return snapshots;
    }

    public static void doLockVolume(Volume selectedVolume,	XIVAbstractInternalFrame frame, boolean lock, boolean isSnapshot) {
    	String volumeName = selectedVolume.getName().trim();
        
        String propertyName;
        
        if (isSnapshot)
        	propertyName = (lock ? "SNAPSHOT_LOCK_1" : "SNAPSHOT_UNLOCK_1");
        else
        	propertyName = (lock ? "VOLUME_LOCK_1" : "VOLUME_UNLOCK_1");
        
        String message = XIVProperties.getInstance().getMessageProperty(propertyName, volumeName);
        if (!MessageDialogs.confirmMessage(message, BundleManager.getInstance().getMessage(Resource.actions, "LOCK_VOLUME_TITLE"))) {
            return;
        }
        log.debug("Going to " + (lock ? "lock" : "unlock") + " volume " + volumeName);
        String fullCommand = (lock ? "vol_lock " : "vol_unlock ") +
                               "vol=" + StorageUtil.addQuoteToName(volumeName);

        StorageFunctions.runVolumeSetCommand(selectedVolume.getOwnerSystemState(), frame,"vol_lock ", fullCommand);
    }
    
  public static void doLockVolumes(List<XIVAbstractObject> volumes, XIVAbstractInternalFrame frame, boolean lock, boolean isSnapshot) {
    	
    	String propertyName;
        
        if (isSnapshot)
        	propertyName = (lock ? "SNAPSHOT_LOCK_MULTIPLE" : "SNAPSHOT_UNLOCK_MULTIPLE");
        else
        	propertyName = (lock ? "VOLUME_LOCK_MULTIPLE" : "VOLUME_UNLOCK_MULTIPLE");
        
        String message = XIVProperties.getInstance().getMessageProperty(propertyName);
        if (!MessageDialogs.confirmMessage(message, BundleManager.getInstance().getMessage(Resource.actions, "LOCK_MULTIPLE_VOLUMES"))) {
            return;
        }
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
	       
        int i = 0;
        for (XIVAbstractObject obj : volumes) {
        	Volume vol = (Volume) obj;
        	// Volumes already in the requested state stay in the list but are flagged so their
        	// command is skipped.
        	boolean ignoreCommand = lock == vol.isLocked();
            String messageKey = lock ? "LOCKING_VOLUMES" : "UNLOCKING_VOLUMES";
        	// The index grows with each entry, so names keeps the order of volumes.
        	names.add(i++ ,new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName().trim(), messageKey, ignoreCommand, new Object[] {vol.getName().trim() }));
        }
        
        String command = (lock ? "vol_lock " : "vol_unlock "); 
        String mainCommand = command;
        String parameterName = "vol=";
    	MultipleCommandsUtil.runMultipleCommand(mainCommand, parameterName, names, frame, command, false, frame);
    }

	/**
	 * A null mirror is looked up from the volume. The result is true only when a mirror exists and
	 * is not local type.
	 */
	public static boolean isVolSlave(Volume vol, Mirror mirror) {
		if (mirror == null) {
			mirror = SnapshotsUtil.getVolumeMirror(vol);
		}
		if (mirror == null) return false;
		
		return ((mirror != null) && (! mirror.isLocalType() ));
	}

	/**
	 * True as soon as any mirror of the given volumes is not local type. With no mirrors the
	 * result is false.
	 */
	public static boolean isOneVolIsSlave(List<XIVAbstractObject>volumes) {
		Collection<XIVAbstractObject> volumesMirrors = getMirrorsOfVolumes(volumes);
		for (XIVAbstractObject volumeMirror : volumesMirrors) {
			Mirror mirror = (Mirror) volumeMirror;
			if (!mirror.isLocalType()) {
				return true;
			}
		}
		return false;
	}
	
	public static Collection<Target> getTargetsForMirrorOrDM(SystemState system, boolean forDM, boolean isCG) {
        Collection<Target> filteredTargets;
        // forDM takes priority, and isCG is only consulted for mirroring targets.
        if (forDM) {
            filteredTargets = StorageFunctions.getTargetsForDM(system);
        } else {
            if(isCG)
                filteredTargets = StorageFunctions.getTargetsForAsyncMirroring(system);
            else
                filteredTargets = StorageFunctions.getTargetsForMirroring(system);
        }
        
        return filteredTargets;
    }

}
