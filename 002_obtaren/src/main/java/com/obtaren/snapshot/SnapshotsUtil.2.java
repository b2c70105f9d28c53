package com.obtaren.snapshot;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.views.mapped_volumes.MappedVolumesRequest;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SnapshotsUtil {

    public static Logger log = Logger.getLogger(SnapshotsUtil.class);

    /**
     * Returns true as soon as one volume, after getVolumesOfMirrors, takes part in OLVM relations
     * but is not an OLVM destination in proxy phase. An empty collection gives false.
     */
    public static boolean isOneVolHasOLVMButNotDestinationInProxyPhase(Collection<XIVAbstractObject> volumes) {
    	List<XIVAbstractObject> realVolumes = getVolumesOfMirrors(volumes);
		
    	for (XIVAbstractObject obj : realVolumes) {
    		Volume vol = (Volume) obj;
    		
        	if (vol.isVolumeParticipateInOLVMRelations()) {
	        	if (!vol.isVolumeOLVMDestinationInProxyPhase()) {
	        		return true;
	        	}
        	}
        }
    	return false;
    }
    
    /**
     * Returns true if any volume is an OLVM destination that is not yet in proxy phase. Volumes
     * that are not destinations are ignored, and an empty collection gives false.
     */
    public static boolean isOneVolOLVMDestinationNotInProxiedPhase(Collection<XIVAbstractObject> volumes) {

    	List<XIVAbstractObject> realVolumes = getVolumesOfMirrors(volumes);
    	
    	for (XIVAbstractObject obj : realVolumes) {
    		Volume vol = (Volume) obj;
    		
    		if (vol.isVolumeOLVMDestination()) {
	        	if (!vol.isVolumeOLVMDestinationInProxyPhase()) {
	        		return true;
	        	}
        	}
        }
    	
    	return false;
    }
    
    /**
     * An empty collection gives false. Otherwise every volume's pool id is compared with the first
     * volume's pool id.
     */
    public static boolean isAllVolumesBelongsToTheSamePool(Collection<XIVAbstractObject> volumes) {

    	List<XIVAbstractObject> realVolumes = getVolumesOfMirrors(volumes);
    	
    	if (Util.isEmpty(realVolumes)) {
    		return false;
    	}
    	
    	Volume vol = (Volume) realVolumes.get(0);
    	String poolID = vol.getPoolId();
    	
    	for (XIVAbstractObject obj : realVolumes) {
    		vol = (Volume) obj;
        	if (!poolID.equals(vol.getPoolId())) {
        		return false;
        	}
        }
    	return true;
    }
    
	/**
	 * True when at least one mirror contains one of the given volumes.
	 */
	public static boolean isOneVolHasMirror(Collection<XIVAbstractObject> volumes) {
		
		// We get the mirrors which contains those volumes id- this will help to decide
		Collection<XIVAbstractObject> volumesMirrors = getMirrorsOfVolumes(volumes);
		return volumesMirrors.size() > 0;
	}

	public static boolean isOneVolHasDM(List<XIVAbstractObject> volumes) {

		Collection<XIVAbstractObject> volumesDMs = getVolumesDMs(volumes);
		return volumesDMs.size() > 0;
	}
	
	public static boolean isOneVolIsMapped(Collection<XIVAbstractObject> volumes) {
		
		Collection<Volume> volumesWithMapData = getLunMapsForVolumes(volumes);
		
		return volumesWithMapData.size() > 0;
	}
	
	/**
	 * Every input volume is first put as false and then overwritten with true for each volume the
	 * server reports as mapped, so the order of the two loops matters. An empty or null input
	 * returns an empty map without querying the server.
	 */
	public static HashMap<Volume, Boolean> getLunMapsForVolumesMap(Collection<XIVAbstractObject> volumes) {
		
		HashMap<Volume, Boolean> map = new HashMap<Volume, Boolean>();
		
		if (Util.isEmpty(volumes)) {
			return map;
		}
		
		Collection<Volume> volsWithMap = getLunMapsForVolumes(volumes);
		
		for (XIVAbstractObject vol : volumes) {
			map.put((Volume) vol, false);
		}
		
		for (Volume volWithMap : volsWithMap) {
			map.put(volWithMap, true);
		}
		
		return map;
	}

	/**
	 * Builds one consolidated query for all given volume ids, grouped by system, asking for rows 0
	 * to Integer.MAX_VALUE so that every mapped volume comes back in a single page. Only volumes
	 * that have map data are returned, and a null server result gives an empty list.
	 */
	private static Collection<Volume> getLunMapsForVolumes(Collection<? extends XIVAbstractObject> volumes) {
		
		Map<String, Set<String>> volumesIdsBySystemMap = getVolumesIdsBySystemMap(volumes, false);
		MappedVolumesRequest request = new MappedVolumesRequest(volumesIdsBySystemMap.keySet(), 0, Integer.MAX_VALUE);
		ObjectsHelper.addFilterByMultipleValues(volumesIdsBySystemMap, "id", request);
		
		QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
		
		Collection<Volume>  volumesWithMapData = new LinkedList<Volume>();
		
		if (consolidatedObjectsFromServer == null) {
			return volumesWithMapData;
		}
		
		ConsolidatedResultsForQuery.ObjectsFromServer consolidatedTypesResults = consolidatedObjectsFromServer.getConsolidatedTypesResults();
		List<XIVAbstractObject> objects = new ArrayList<XIVAbstractObject>(consolidatedTypesResults.getObjects());
		
		for (XIVAbstractObject xivAbstractObject : objects) {
			volumesWithMapData.add((Volume) xivAbstractObject);
		}
		
		return volumesWithMapData;
	}
	
	/**
	 * Wraps the single volume so that it goes through the same mapped-volumes query.
	 */
	public static boolean isVolIsMapped(Volume vol) {

		Collection<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>(1);

		volumes.add(vol);
		
		return isOneVolIsMapped(volumes);
	}
	
	/**
	 * hostOrCluster must be a Host or a Cluster, and lunToCheck must be a Volume or a LunMap; any
	 * other type fails with a ClassCastException. The check compares volume index strings against
	 * every entry of the host's or cluster's map, and a missing map means not mapped.
	 */
	public static boolean isLunMapMappedToObject(XIVAbstractObject lunToCheck, XIVAbstractObject hostOrCluster) {
		
		String mapIndex = hostOrCluster instanceof Host ? ((Host) hostOrCluster).getMapIndex() : ((Cluster) hostOrCluster).getMapIndex(); 
		Mappings map = (Mappings) ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(hostOrCluster.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.MAP, mapIndex, "id", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		
		if (map == null) {
			return false;
		}
		
		String volIndex = null;
		
		if (lunToCheck instanceof Volume) {
			volIndex = ((Volume) lunToCheck).getIndex();
		} else {
			volIndex = ((LunMap) lunToCheck).getVolumeIndex();
		}
		
		for (LunMap lunMap : map.getMappings()) {
			if (lunMap.getVolumeIndex().equals(volIndex)) {
				// Found the same VolumeIndex
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A null source system falls back to the current system, and a null or empty target name means
	 * not mapped. When the target is connected, the volume is looked up there by name. Otherwise
	 * the mapping list is requested through the source system.
	 */
	public static boolean isTargetVolIsMapped(SystemState sourceSystem, String targetSystemName, String volumeName) {
		if (sourceSystem == null) {
			sourceSystem = XIVState.getCurrentSystem();
		}
		
		if (targetSystemName == null || targetSystemName.equals("")) {
			return false;
		}
		
		SystemState targetSystem = SystemsManager.getInstance().getSystem(null, targetSystemName);
		
		if (targetSystem != null && targetSystem.isConnected()) {
			Volume vol = (Volume) ObjectsManager.getInstance().getObjectByName(targetSystem, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, volumeName);

			if (vol == null) {
				return false;
			}
			
			return isVolIsMapped(vol);
		} else {
			// Target is not connected: ask it through mishmash from the source system
			MishmashMapResponse response = null;
			// The volume name is placed inside double quotes in the command text. A null response
			// or a non-zero status is treated as not mapped rather than as an error.
			response = MishmashManager.getInstance().performTargetCall(sourceSystem.getUniqueId(), "vol_mapping_list vol=\"" + volumeName + "\"", targetSystemName, null, true);
			
			if (response == null || response.getStatus() != 0) {
				return false;
			}
			
			IMsmsParameterValue msmsParameterValue = response.get("vol_mapping");
			
			if (msmsParameterValue != null) {
				return true;
			}
			
			// Mishmash returned success but no mapping for this volume
			return false;
		}
	}
	
	
	/**
	 * Returns the snapshots in the given pool whose delete_priority equals "0". Both fields are
	 * compared as strings.
	 */
	public static Collection<XIVAbstractObject> getGoldenSnapshotsPerPool(SystemState sys , String poolId) {
		IFilterDescriptor poolFilter  = new FieldFilterDescriptor("pool", poolId, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		IFilterDescriptor  snapshotFilter = new FieldFilterDescriptor("delete_priority", "0", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		IFilterDescriptor filter = new AndFilterDescriptor(poolFilter,snapshotFilter );
		 return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(sys, CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT, filter);
	}
	
	/**
	 * Counts snapshots on the server whose master_id matches one of the given volumes.
	 */
	public static boolean isOneVolHasSnapshot(List<XIVAbstractObject> volumes) {
		int snapshotsCount = ObjectsHelper.countChildrenByTypeFromServer(volumes,CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT,"master_id");
		return snapshotsCount > 0;
	}
	
	public static boolean isVolHasSnapshot(Volume vol) {
		return isOneVolHasSnapshot(Arrays.asList(new XIVAbstractObject[]{vol}));
	}
	
    /**
     * The user confirms once for the whole batch. Names are trimmed before they are passed as
     * command targets. The change poller is notified after the batch has run.
     */
    public static void deleteVolumes(List<XIVAbstractObject>  volumes, XIVAbstractInternalFrame frame) {
        String message = XIVProperties.getInstance().getMessageProperty("VOLUME_DELETE_MULTIPLE");
    	String title = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_VOLUMES");
    	
        if (!MessageDialogs.confirmMessage(message, title)) {
            return;
        }

        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();

        int i = 0;
        for (XIVAbstractObject obj : volumes) {
        	Volume vol = (Volume) obj;
            names.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName().trim(), "DELETING_VOLUMES", new Object[]{vol.getName().trim()}));
        }
        
        MultipleCommandsUtil.runMultipleCommand("vol_delete ", "vol=", names, frame, "vol_delete ", false, frame);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

	/**
	 * The volume name is quoted into one command line. Nothing runs unless the user confirms.
	 */
	public static void deleteVolume(Volume vol, XIVAbstractInternalFrame frame) {
		log.debug("Going to delete volume " + vol.getName());
	
		String commandName = "vol_delete ";
		String commandArg  = "vol=";
	
		String fullCommand;
		String message;
		
		fullCommand = commandName + commandArg + StorageUtil.addQuoteToName(vol.getName());
		
		// Checking for snapshots queries the server before the dialog is shown, so the warning can
		// say that snapshots will go too.
		if (!isVolHasSnapshot(vol)) {
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_DELETE_1", vol.getName());
		} else {
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_DELETE_WITH_SNAPSHOTS", vol.getName());
		}
		
        String title = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_VOLUME");
        if (!MessageDialogs.confirmMessage(message, title)) {
			return;
		}
        
        log.debug("deleting volume " + vol.getIndex());
        StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "vol_delete ", fullCommand);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	/**
	 * More than one selected row takes the batch path. Otherwise the single selected row is cast
	 * to Volume.
	 */
	public static void deleteSnapshots(XIVAbstractInternalFrame frame) {
		if (frame.getSelectedRowCount() > 1) {
        	deleteSnapshots(frame.getSelectedRowObjects(), frame);
        } else {
        	deleteSnapshot((Volume)frame.getSelectedRowObject(), frame);
        }
	}
	
	/**
	 * An empty list returns true without showing a dialog. The confirmation text names only the
	 * first snapshot's master volume. False is returned only when the user declines.
	 */
	public static boolean deleteSnapshots(List<XIVAbstractObject> snapshots, XIVAbstractInternalFrame frame) {
		if (snapshots.size() == 0) {
			return true;
		}
		String masterVolume = ((Volume)snapshots.get(0)).getMasterName();
		String message = XIVProperties.getInstance().getMessageProperty("VOLUME_DELETE_MANY_SNAPSHOTS", masterVolume);
		String title = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_SNAPSHOTS");
		
		if (!MessageDialogs.confirmMessage(message, title)) {
			return false;
		}
		log.debug("deleting");

		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (XIVAbstractObject obj : snapshots) {
			Volume snap = (Volume) obj;
			names.add(i++, new SingleCommandChangingData(snap.getOwnerSystemState(), snap.getName().trim(), "DELETING_SNAPSHOT", new Object[]{snap.getName().trim()}));
		}
		String commandName = Constants.CLONE_DELETE[1];
		String commandArg = Constants.CLONE_NAME[1];
        MultipleCommandsUtil.runMultipleCommand(commandName, commandArg, names, frame, commandName, true, frame);
		return true;
	}
	
	public static boolean deleteSnapshot(Volume snap, XIVAbstractInternalFrame frame) {
		log.debug("Going to delete volume " + snap.getName());
	
			String commandName = Constants.CLONE_DELETE[1];
			String commandArg  = Constants.CLONE_NAME[1];

		String fullCommand;
		String message;
		
		fullCommand = commandName + commandArg + StorageUtil.addQuoteToName(snap.getName());
		
		message = XIVProperties.getInstance().getMessageProperty("SNAPSHOT_DELETE_1", snap.getName());
        String title = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_SNAPSHOT");
        if (!MessageDialogs.confirmMessage(message, title)) {
			return false;
		}
        
        log.debug("deleting");
        StorageFunctions.runVolumeSetCommand(snap.getOwnerSystemState(), frame, "vol_delete ", fullCommand);
        return true;
	}
	
	/**
	 * The current priority is clamped to at least 0 before it is shown in the dialog. No command
	 * is sent when the dialog is cancelled (negative result) or the same priority is picked again.
	 * For example, picking 3 adds "delete_priority=3" to the command.
	 */
	public static boolean changeSnapshotPriority(Volume snap, XIVAbstractInternalFrame frame) {
		String volumeName = snap.getName().trim();
		int currentPriority = snap.getDeletePriority();
		// The golden priority option is offered only if this snapshot's system supports it.
		int pIndex = StorageFunctions.openSelectPriorityDialog(Math.max(currentPriority, 0), Constants.S_C_CHANGE_PRIORITY, FeatureSupport.Feature.GoldenSnapshot.isSupported(snap.getOwnerSystemState()));
		
		if (pIndex >= 0 && pIndex != currentPriority) {
			log.debug("Going to change clone " + volumeName + " priority to " + pIndex);
			String fullCommand = Constants.CLONE_CHANGE_PRIORITY[1] + Constants.CLONE_NAME[1] + StorageUtil.addQuoteToName(volumeName) + " " + "delete_priority=" + pIndex;
			log.debug("changing");
			StorageFunctions.runVolumeSetCommand(snap.getOwnerSystemState(), frame, Constants.CLONE_CHANGE_PRIORITY[1], fullCommand);
			return true;
		}
		return false;
	}
	
    /**
     * The dialog starts at priority 0, and the golden option is offered only when every snapshot's
     * system supports it. A negative result means the dialog was cancelled. Snapshots already at
     * the chosen priority are still listed but flagged to be skipped.
     */
    public static boolean changeSnapshotsPriority(List<XIVAbstractObject> snaps, XIVAbstractInternalFrame frame) {
    	boolean goldenPriSupported = areAllObjectsSystemsSupportGoldenSnapshot(snaps);
        int pIndex = StorageFunctions.openSelectPriorityDialog(0, Constants.S_C_CHANGE_PRIORITY, goldenPriSupported);
        
        if (pIndex < 0) {
            return false;
        }

        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        int indexCommand = 1;

        int i = 0;
        for (XIVAbstractObject obj : snaps) {
        	Volume snap = (Volume) obj;
            int currentPriority = snap.getDeletePriority();
            boolean ignoreCommand = currentPriority == pIndex;
            names.add(i++, new SingleCommandChangingData(snap.getOwnerSystemState(), snap.getName().trim(), "CHANGING_DELETE_PRIORITY", ignoreCommand, new Object[]{snap.getName().trim(), Integer.valueOf(pIndex)}));
        }
        
        // The chosen priority is built into the shared command prefix, so one value applies to
        // every snapshot, and each snapshot name is appended after CLONE_NAME.
        String fullCommand = Constants.CLONE_CHANGE_PRIORITY[indexCommand] + "delete_priority=" + pIndex;
        log.debug("changing priority");
        MultipleCommandsUtil.runMultipleCommand(fullCommand, Constants.CLONE_NAME[indexCommand], names, frame, Constants.CLONE_CHANGE_PRIORITY[indexCommand], true, frame);
        
        return true;
    }

	/**
	 * An empty list counts as supported. The loop stops at the first object whose system lacks
	 * golden snapshot support.
	 */
	public static boolean areAllObjectsSystemsSupportGoldenSnapshot(List<XIVAbstractObject> objects) {
		boolean goldenPriSupported = true;
		
        for (XIVAbstractObject xivAbstractObject : objects) {
			if (!FeatureSupport.Feature.GoldenSnapshot.isSupported(xivAbstractObject.getOwnerSystemState())) {
	   				goldenPriSupported = false;
	   				break;
	   			}
		}
		return goldenPriSupported;
	}
	
	/**
	 * The success message and the refresh request happen only when the command returns true.
	 */
	public static void formatSnapshot(Volume vol, XIVAbstractInternalFrame frame) {
        log.debug("Going to format snapshot " + vol.getName());
        String fullCommand = "snapshot_format " + Constants.CLONE_NAME[1] + StorageUtil.addQuoteToName(vol.getName());
        String title = BundleManager.getInstance().getMessage(Resource.actions, "FORMAT_SNAPSHOT");
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(
                       "SNAPSHOT_FORMAT_1", vol.getName()), title)) {
                return;
        }
        log.debug("formating volume " + vol.getName());
        if (StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "snapshot_format ", fullCommand)) {
                MessageDialogs.showMessage(Constants.COMMAND_SUCCEED, title, 2, true);
                ChangesPoller.getInstance().notifyChangesGetNeeded();
        }

	}

	public static void formatSnapshots(List<XIVAbstractObject> volumes, XIVAbstractInternalFrame frame) {

		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(
				"SNAPSHOT_FORMAT_MULTIPLE"), BundleManager.getInstance().getMessage(Resource.actions, "FORMAT_SNAPSHOTS"))) {
			return;
		}

		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		
		int i = 0;
		for (XIVAbstractObject obj : volumes) {
			Volume vol = (Volume) obj;
			names.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "FORMATTING_SNAPSHOT", new Object[]{vol.getName()}));
		}

        MultipleCommandsUtil.runMultipleCommand("snapshot_format ", Constants.CLONE_NAME[1], names, frame, "snapshot_format ", false, frame);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
	
	}

	/**
	 * The success message and the refresh request happen only when the command returns true.
	 */
	public static void formatVolume(Volume vol, XIVAbstractInternalFrame frame) {
        log.debug("Going to format volume " + vol.getName());
        String fullCommand = "vol_format vol=" + StorageUtil.addQuoteToName(vol.getName());
        
		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(
				"VOLUME_FORMAT_1", vol.getName()), BundleManager.getInstance().getMessage(Resource.actions, "FORMAT_VOLUME"))) {
			return;
		}
		
		log.debug("formating volume " + vol.getName());
		if (StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "vol_format ", fullCommand)) {
			MessageDialogs.showMessage(Constants.COMMAND_SUCCEED, BundleManager.getInstance().getMessage(Resource.actions, "FORMAT_VOLUME"), 2, true);
			ChangesPoller.getInstance().notifyChangesGetNeeded();
		}
	}

	public static void formatVolumes(List<XIVAbstractObject> volumes, XIVAbstractInternalFrame frame) {

		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(
				"VOLUME_FORMAT_MULTIPLE"), BundleManager.getInstance().getMessage(Resource.actions, "FORMAT_VOLUMES"))) {
			return;
		}

		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		
		int i = 0;
		for (XIVAbstractObject obj : volumes) {
			Volume vol = (Volume) obj;
			names.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "FORMATTING_VOLUME", new Object[]{vol.getName()}));
		}

        MultipleCommandsUtil.runMultipleCommand("vol_format ", "vol=", names, frame, "vol_format ", false, frame);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
	
	}
	
	/**
	 * Returns null for an empty selection or when the first item is not a Volume. The new
	 * consistency group is created on the first volume's system and pool. Volumes are moved only
	 * when a non-empty group name comes back.
	 */
	public static String addVolumeToNewCG(List<XIVAbstractObject> selectedVolumes, XIVAbstractInternalFrame frame) {
		
		if (selectedVolumes.size() == 0) {
			return null;
		}
		
		if (!(selectedVolumes.get(0) instanceof Volume)) {
			return null;
		}
		
		Volume vol = (Volume) selectedVolumes.get(0);
		String cgName = createConsistencyGroup(vol.getOwnerSystemState(), vol.getPoolName());
		
		if (!Util.isEmpty(cgName)) {
			if (selectedVolumes.size() == 1) {
				moveVolumeToCG(vol, cgName, frame);
			} else {
				moveVolumesToCG(selectedVolumes, cgName, frame);
			}
		}
		return cgName;
	}
}
