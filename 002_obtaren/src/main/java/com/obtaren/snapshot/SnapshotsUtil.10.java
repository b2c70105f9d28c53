package com.obtaren.snapshot;

import com.obtaren.XIVProperties;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.snapshot.actions.XIVActionSnapshotChangeDeletionPriority;
import com.obtaren.snapshot.actions.XIVActionSnapshotCopyThisSnapshot;
import com.obtaren.snapshot.actions.XIVActionSnapshotDelete;
import com.obtaren.snapshot.actions.XIVActionSnapshotDuplicate;
import com.obtaren.snapshot.actions.XIVActionSnapshotDuplicateAdvanced;
import com.obtaren.snapshot.actions.XIVActionSnapshotFormat;
import com.obtaren.snapshot.actions.XIVActionSnapshotLock;
import com.obtaren.snapshot.actions.XIVActionSnapshotMapSelectedVolumes;
import com.obtaren.snapshot.actions.XIVActionSnapshotMapSelectedVolumesManually;
import com.obtaren.snapshot.actions.XIVActionSnapshotOverwrite;
import com.obtaren.snapshot.actions.XIVActionSnapshotProperties;
import com.obtaren.snapshot.actions.XIVActionSnapshotRename;
import com.obtaren.snapshot.actions.XIVActionSnapshotResize;
import com.obtaren.snapshot.actions.XIVActionSnapshotRestore;
import com.obtaren.snapshot.actions.XIVActionSnapshotUnlock;
import com.obtaren.snapshot.actions.XIVActionSnapshotViewVolumeMapping;
import com.obtaren.snapshot.actions.XIVActionVolumeAddToCG;
import com.obtaren.snapshot.actions.XIVActionVolumeCompress;
import com.obtaren.snapshot.actions.XIVActionVolumeCopyThisVolume;
import com.obtaren.snapshot.actions.XIVActionVolumeCreateCGWithSelectedVols;
import com.obtaren.snapshot.actions.XIVActionVolumeCreateMirror;
import com.obtaren.snapshot.actions.XIVActionVolumeCreateMirroredSnapshot;
import com.obtaren.snapshot.actions.XIVActionVolumeCreateOLVM;
import com.obtaren.snapshot.actions.XIVActionVolumeCreateSnapshot;
import com.obtaren.snapshot.actions.XIVActionVolumeCreateSnapshotAdvanced;
import com.obtaren.snapshot.actions.XIVActionVolumeDecompress;
import com.obtaren.snapshot.actions.XIVActionVolumeDelete;
import com.obtaren.snapshot.actions.XIVActionVolumeFormat;
import com.obtaren.snapshot.actions.XIVActionVolumeLock;
import com.obtaren.snapshot.actions.XIVActionVolumeMapSelectedVols;
import com.obtaren.snapshot.actions.XIVActionVolumeMapSelectedVolsManual;
import com.obtaren.snapshot.actions.XIVActionVolumeMoveToCG;
import com.obtaren.snapshot.actions.XIVActionVolumeMoveToPool;
import com.obtaren.snapshot.actions.XIVActionVolumeOverwriteSnapshot;
import com.obtaren.snapshot.actions.XIVActionVolumeProperties;
import com.obtaren.snapshot.actions.XIVActionVolumeRemoveFromCG;
import com.obtaren.snapshot.actions.XIVActionVolumeRename;
import com.obtaren.snapshot.actions.XIVActionVolumeResize;
import com.obtaren.snapshot.actions.XIVActionVolumeRestore;
import com.obtaren.snapshot.actions.XIVActionVolumeSSDCacheSet;
import com.obtaren.snapshot.actions.XIVActionVolumeStatistics;
import com.obtaren.snapshot.actions.XIVActionVolumeStopTransform;
import com.obtaren.snapshot.actions.XIVActionVolumeUnlock;
import com.obtaren.snapshot.actions.XIVActionVolumeViewALUBindings;
import com.obtaren.snapshot.actions.XIVActionVolumeViewVolMapping;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGroup;
import com.obtaren.stage.action.XIVActionGroupCG;
import com.obtaren.stage.action.XIVActionGroupCompression;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.user.UserUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

public class SnapshotsUtil
{
    
    /**
     * Collects the consistency groups of this system that can be offered for asynchronous
     * mirroring. The request covers every consistency group of this one system, with the mirror
     * fields local_is_master and current_role attached.
     */
    public static Collection<XIVAbstractObject> getCGsForAsyncMirroring(SystemState system)
    {
        SingleObjectTypeRequest request = new SingleObjectTypeRequest(CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, Arrays.asList(system.getUniqueId()), 0, Integer.MAX_VALUE);
        IModifierDescriptor mirrorModifier = new AddFieldsModifierDescriptor(CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, new String[]{"local_peer_id", "local_volume_id"}, new String[]{"id"}, Arrays.asList(new String[]{"local_is_master", "current_role"}),null);
        request.setModifierDescriptors(Arrays.asList(new IModifierDescriptor[]{mirrorModifier}));
        QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
        ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
        Collection<XIVAbstractObject> objects = consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects();
        List<XIVAbstractObject> cgs = new ArrayList<XIVAbstractObject>();
        for (XIVAbstractObject object : objects) {
            ConsistencyGroup cg = (ConsistencyGroup)object;
            // Only groups with no local type that are not managed are kept; every other group is
            // dropped.
            if(cg.isLocalType()==null && (!cg.isManaged())) {
                cgs.add(cg);
            }
        }
        // The list is sorted by display string so the order is stable and alphabetical, whatever
        // order the server returned.
        Collections.sort(cgs, new Comparator<XIVAbstractObject>(){

            @Override
            public int compare(XIVAbstractObject o1, XIVAbstractObject o2)
            {
                return o1.toString().compareTo(o2.toString());
            }
            
        });
        return cgs;
    }
    
    /**
     * True when at least one volume is mapped to a host or cluster in the user's access list. An
     * empty collection also gives true.
     */
    public static boolean isOneVolInCurrentAccessControl(Collection<XIVAbstractObject> volumes)
    {
        boolean isAtLeastOnePublicVol = isVolInCurrentAccessControl(volumes,true);
        return isAtLeastOnePublicVol;
    }

    /**
     * This method returns true if ALL the provided volumes are in ACL
     * @param volumes the volumes to check if in the current user ACL
     * @return true if ALL the volumes are public
     */
    public static boolean isAllVolsInCurrentAccessControl(Collection<XIVAbstractObject> volumes)
    {
        boolean isAllVolsPublic = isVolInCurrentAccessControl(volumes,false);
        return isAllVolsPublic;
    }

    /**
     * This method returns true if the provided volume is in ACL
     * @param volume the volume to check if in the current user ACL
     * @return true if the volume is public
     */
    public static boolean isVolInCurrentAccessControl(XIVAbstractObject volume)
    {
        boolean isAllVolsPublic = isVolInCurrentAccessControl(Arrays.asList(volume),false);
        return isAllVolsPublic;
    }

    /**
     * Checks the master volumes of the consistency group, looked up by the group's system and
     * name.
     */
    public static boolean isAllVolsInCurrentAccessControl(ConsistencyGroup cg)
    {
       boolean isAllVolsPublic = isAllVolsInCurrentAccessControl(
                                    ConsistencyGroupUtil.getCGMasterVols(cg.getOwnerSystemState(), cg.getName()));
       return isAllVolsPublic;
    }

    /**
     * 
     * @param volumes the volumes to check
     * @param returnIfOneMapped if one mapped --> true, if all the volumes in ACL --> false
     * @return true if the volumes pass the check selected by returnIfOneMapped
     */
    private static boolean isVolInCurrentAccessControl(Collection<XIVAbstractObject> volumes,boolean returnIfOneMapped)
    {
        // in case is there is no volumes
        if(Util.isEmpty(volumes))
        {
            return true;
        }

        // All volumes are taken to belong to the system of the first one. The user and the access
        // list are resolved only against that system.
        SystemState system = volumes.iterator().next().getOwnerSystemState();
        Object isHaveAccessOrUserGroup = isUserHaveAccess(system);
        if(isHaveAccessOrUserGroup instanceof Boolean)
        {
            return (Boolean)isHaveAccessOrUserGroup;
        }

        // Here isUserHaveAccess returned a UserGroup, so the group's host and cluster access list
        // decides.
        String groupName = ((UserGroup)isHaveAccessOrUserGroup).getName();
        Collection<XIVAbstractObject> accessList = UserUtils.getAccessList(system, groupName);
        if(accessList.isEmpty())
        {
            // The volumes are not empty at this point, so this yields false. A group whose access
            // list is empty reaches no volume.
            return volumes.isEmpty();
        }
        else
        {
            Collection<XIVAbstractObject> volumesForSystem = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.VOLUME);
            Collection<XIVAbstractObject> mappings = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.LUN_MAP);
            // A working copy, so that removing found volumes never changes the caller's
            // collection.
            ArrayList<XIVAbstractObject> volumesNotInACL = new ArrayList<XIVAbstractObject>(volumes);
            for (XIVAbstractObject hostOrCluster : accessList)
            {
                String mapIndex;
                // Anything in the access list that is not a Host is cast to Cluster.
                if(hostOrCluster instanceof Host)
                {
                    mapIndex = ((Host)hostOrCluster).getMapIndex();
                }
                else
                {
                    mapIndex = ((Cluster)hostOrCluster).getMapIndex();
                }

                Mappings map = getMappingFromMapIndex(mappings,mapIndex);

                // A host or cluster with no matching mapping object grants nothing and is skipped.
                if(map == null)
                {
                    continue;
                }
                for (LunMap lunMap : map.getMappings())
                {
                    Volume mappedVol = getVolumeByIndex(volumesForSystem, lunMap.getVolumeIndex());
                    if(mappedVol != null)
                    {
                        // remove is true only when the volume was still outstanding. In the
                        // one-mapped mode the first such hit decides.
                        if(volumesNotInACL.remove(mappedVol) && returnIfOneMapped)
                        {
                            return true;
                        }
                    }
                }
            }

            return volumesNotInACL.isEmpty();
        }
    }

    /**
     * A linear search by unique id. It returns null for an empty collection or when no id matches.
     */
    public static Volume getVolumeByIndex(Collection<XIVAbstractObject> volumesForSystem, String volumeIndex)
    {
        if(Util.isEmpty(volumesForSystem))
        {
            return null;
        }
        
        for (XIVAbstractObject vol : volumesForSystem)
        {
            if(vol.getUniqueId().equals(volumeIndex))
            {
                return (Volume)vol;
            }
        }
        
        return null;
    }
    
    /**
     * Same lookup as getVolumeByIndex, for mapping objects keyed by map index.
     */
    public static Mappings getMappingFromMapIndex(Collection<XIVAbstractObject> mappings, String mapIndex)
    {
        if(Util.isEmpty(mappings))
        {
            return null;
        }
        
        for (XIVAbstractObject map : mappings)
        {
            if(map.getUniqueId().equals(mapIndex))
            {
                return (Mappings)map;
            }
        }
        
        return null;
    }
    
   /**
    *
    * @return a Boolean telling whether the user has access, or the user group to check the ACL of
    */
    private static Object isUserHaveAccess(SystemState system)
    {
      // the user name is taken from the properties, not from the active console
      String userName = XIVProperties.getInstance().getProperty("last_user");
      User user = (User)ObjectsManager.getInstance().getObjectByName(system ,CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER, userName);
      String groupName = null;
      if(user != null)
      {
        if (user.isFullAccess() || UserCategories.isXIVUser(system))
        {
            return true;
        }
        else
        {
            groupName = user.getGroup();
        }
      }
      else
      {
          // The user is not found on this system, so the group the system reports for the session
          // is used instead.
          groupName = system.getUserGroup();
      }

      // A storage admin is granted access even when the group lookup below would fail.
      if(UserCategories.isStorageAdminUser(system)) {
          return Boolean.TRUE;
      }
      
      if(groupName == null || groupName == "")
      {
          return false;
      }
      
      UserGroup userGroup = (UserGroup)ObjectsManager.getInstance().getObjectByName(system ,CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER_GROUP, groupName);
      if(userGroup == null)
      {
          return false;
      }
        // A group with access to all objects needs no per-object check.
        if(userGroup.getAccessAll())
        {
            return true;
        }
        else
        {
            return userGroup;
        }
    }
    
    /**
     * True only when every item is a snapshot created by the last logged-in user and all their
     * master volumes are in the ACL. An empty collection yields true, since no masters are
     * collected.
     */
    public static boolean isAllSnapshotsInCurrentAccessControl(Collection<XIVAbstractObject> volumes)
    {
        Map<String,XIVAbstractObject> masterVolumes = new HashMap<String,XIVAbstractObject>();
        for (XIVAbstractObject xivAbstractObject : volumes)
        {
            Volume snapshot = (Volume)xivAbstractObject;

            //Check if there is a master vol
            if(isMasterVolume(snapshot))
            {
                //Master vol, meaning not a snapshot.
                return false;
            }

            // The creator is compared with the stored last_user property, the same source
            // isUserHaveAccess uses.
            String currentUser = XIVProperties.getInstance().getProperty("last_user");
            if(!snapshot.getCreator().equals(currentUser))
            {
                return false;
            }

            Collection<XIVAbstractObject> volumesForSystem = ObjectsManager.getInstance().getObjectsByType(snapshot.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME);
            String masterId = snapshot.getMasterId();
            // A snapshot whose master cannot be found among the system's volumes fails the whole
            // check.
            Volume masterVol = SnapshotsUtil.getVolumeByIndex(volumesForSystem, masterId);
            if(masterVol != null)
            {
                // Masters are deduplicated by unique id, so several snapshots of one master are
                // checked only once.
                if(masterVolumes.containsKey(masterVol.getUniqueId()))
                {
                    continue;
                }
                masterVolumes.put(masterVol.getUniqueId(), masterVol);
            }
            else
            {
                return false;
            }
        }
            
        return isAllVolsInCurrentAccessControl(masterVolumes.values());
    }
    
    /**
     * This methods check if the user is allowed to perform actions on the host or cluster:
     * A. user has full access
     * B. user is xiv user or storage admin
     * C. host or cluster belongs to the user's group
     * @param hostOrCluster the host or cluster to check
     * @return true if the user may act on the host or cluster
     */
    public static boolean isHostOrClusterInCurrentAccessControl(XIVLogicalObject hostOrCluster)
    {
        // A Boolean answer from the user and system alone needs no look at the object's group.
        Object isHaveAccessOrUserGroup = isUserHaveAccess(hostOrCluster.getOwnerSystemState());
        if(isHaveAccessOrUserGroup instanceof Boolean)
        {
            return (Boolean)isHaveAccessOrUserGroup;
        }
        
        String groupName = ((UserGroup)isHaveAccessOrUserGroup).getName();
        if(hostOrCluster instanceof Host)
        {
            return ((Host)hostOrCluster).getUserGroup().equals(groupName);
        }
        else if(hostOrCluster instanceof Cluster)
        {
            return ((Cluster)hostOrCluster).getUserGroup().equals(groupName);
        }
        // Objects that are neither Host nor Cluster are never allowed.
        return false;
    }
    
    
    /**
     * Builds the snapshot context menu. The list order is the menu order, and separators split it
     * into sections.
     */
    public static List<? extends Action> getSnapshotsActions(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        //ACTIONS GOES RESIZE, DELETE, FORMAT, OVERWRITE

        actions.add(new XIVActionSnapshotResize(element));
        actions.add(new XIVActionSnapshotDelete(element));
        actions.add(new XIVActionSnapshotFormat(element));
        actions.add(new XIVActionSnapshotOverwrite(element));


         // SEPARATOR
        actions.add(new XIVActionSeparator());

        actions.add(new XIVActionSnapshotRename(element));
        actions.add(new XIVActionSnapshotChangeDeletionPriority(element));

 
         // SEPARATOR
        actions.add(new XIVActionSeparator());

        actions.add(new XIVActionSnapshotDuplicate(element));
        actions.add(new XIVActionSnapshotDuplicateAdvanced(element));

         // SEPARATOR
        actions.add(new XIVActionSeparator());


        actions.add(new XIVActionSnapshotCopyThisSnapshot(element));
        actions.add(new XIVActionSnapshotRestore(element));

         // SEPARATOR
         actions.add(new XIVActionSeparator());

            actions.add(new XIVActionSnapshotLock(element));
            actions.add(new XIVActionSnapshotUnlock(element));

         // SEPARATOR
            actions.add(new XIVActionSeparator());

            actions.add(new XIVActionSnapshotMapSelectedVolumes(element));
            actions.add(new XIVActionSnapshotMapSelectedVolumesManually(element));
            actions.add(new XIVActionSnapshotViewVolumeMapping(element));
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionSnapshotProperties(element));

            return actions;

    }
    
    
    /**
     * Builds the volume context menu in display order. Some entries and groups depend on feature
     * support.
     */
    public static List<? extends Action> getVolumeActions(XIVAbstractInternalFrameWithHierarchicalModelObject element)
    {
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

        actions.add(new XIVActionVolumeResize(element));

        actions.add(new XIVActionVolumeDelete(element));

        actions.add(new XIVActionVolumeFormat(element));

        actions.add(new XIVActionVolumeRename(element));

        actions.add(new XIVActionVolumeMoveToPool(element));

        actions.add(new XIVActionVolumeCopyThisVolume(element));

        actions.add(new XIVActionVolumeRestore(element));

        actions.add(new XIVActionSeparator());

        actions.add(new XIVActionVolumeLock(element));

        actions.add(new XIVActionVolumeUnlock(element));

        /** Show Volume SSD Cache option */

        if(FeatureSupport.Feature.SSD.isSupported(element.getSystemFromSelectedObject())){

            actions.add(new XIVActionVolumeSSDCacheSet(element));

        }
        // SEPARATOR
        actions.add(new XIVActionSeparator());

        addConsistencyGroupActions(element, actions);

        addSnapshotActions(element, actions);

        addMirroringActions(element, actions);

        //only for RTC systems
        if(FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSelectedSystemSupported())
        {
            addCompressionActions(element, actions);

        }

        addMappingActions(element, actions);

        actions.add(new XIVActionSeparator());

        actions.add(new XIVActionVolumeStatistics(element));

        // SEPARATOR
        actions.add(new XIVActionSeparator());

        actions.add(new XIVActionVolumeProperties(element));

        return actions;

    }
    
    
    private static void addConsistencyGroupActions(XIVAbstractInternalFrameWithHierarchicalModelObject element, ArrayList<XIVAction<?>> actions)
    {
        // add group of actions

        List<Action> cgActions = new ArrayList<Action>();

        cgActions.add(new XIVActionVolumeCreateCGWithSelectedVols(element));

        cgActions.add(new XIVActionVolumeAddToCG(element));

        cgActions.add(new XIVActionVolumeRemoveFromCG(element));

        cgActions.add(new XIVActionVolumeMoveToCG(element));

        XIVActionGroup manageActionsGroup = new XIVActionGroupCG(cgActions);

        actions.add(manageActionsGroup);
    }

    private static void addSnapshotActions(XIVAbstractInternalFrameWithHierarchicalModelObject element, ArrayList<XIVAction<?>> actions)
    {
        // add group of actions

        List<Action> snapshotActions = new ArrayList<Action>();

        snapshotActions.add(new XIVActionVolumeCreateSnapshot(element));

        snapshotActions.add(new XIVActionVolumeCreateSnapshotAdvanced(element));

        snapshotActions.add(new XIVActionVolumeOverwriteSnapshot(element));

        XIVActionGroup manageActionsGroup = new XIVActionGroupSnapshot(snapshotActions);

        actions.add(manageActionsGroup);
    }

    private static void addMirroringActions(XIVAbstractInternalFrameWithHierarchicalModelObject element, ArrayList<XIVAction<?>> actions)
    {
        // add group of actions

        List<Action> mirroringActions = new ArrayList<Action>();

        mirroringActions.add(new XIVActionVolumeCreateMirror(element));

        mirroringActions.add(new XIVActionVolumeCreateMirroredSnapshot(element));

        // add only if one of the monitored systems supports OLVM
        if(FeatureSupport.Feature.OLVM.isAtLeastOneMonitoredSystemSupported())
        {
        	mirroringActions.add(new XIVActionVolumeCreateOLVM(element));
        }

        XIVActionGroup manageActionsGroup = new XIVActionGroupMirroring(mirroringActions);

        actions.add(manageActionsGroup);

    }

    private static void addCompressionActions(XIVAbstractInternalFrameWithHierarchicalModelObject element, ArrayList<XIVAction<?>>  actions)
    {
        // add group of actions

        List<Action> rtcActions = new ArrayList<Action>();

        rtcActions.add(new XIVActionVolumeCompress(element));

        rtcActions.add(new XIVActionVolumeDecompress(element));

        rtcActions.add(new XIVActionVolumeStopTransform(element));

        XIVActionGroup manageActionsGroup = new XIVActionGroupCompression(rtcActions);

        actions.add(manageActionsGroup);
        
    }
    
    
    private static void addMappingActions(XIVAbstractInternalFrameWithHierarchicalModelObject element, ArrayList<XIVAction<?>> actions)
    {
        // add group of actions

        List<Action> mappingActions = new ArrayList<Action>();

        mappingActions.add(new XIVActionVolumeMapSelectedVols(element));

        mappingActions.add(new XIVActionVolumeMapSelectedVolsManual(element));

        mappingActions.add(new XIVActionVolumeViewVolMapping(element));

        // we should show this action only in case of managed vols
        if(((Volume)element.getSelectedRowObject()).isManaged())
        {
            mappingActions.add(new XIVActionVolumeViewALUBindings(element));
        }

        XIVActionGroup manageActionsGroup = new XIVActionGroupMapping(mappingActions);

        actions.add(manageActionsGroup);
       
    }
}
