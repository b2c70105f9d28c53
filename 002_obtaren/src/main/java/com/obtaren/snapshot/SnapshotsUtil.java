package com.obtaren.snapshot;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.dialogs.volumes.PoolSizeDialog;
import com.obtaren.dialogs.volumes.VolumeSizeDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.snapshot.xcgActions.XCGUtil;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Static helpers for formatting times, looking up mirrors, data migrations and OLVMs related
 * to volumes, and renaming or resizing storage objects.
 */
public class SnapshotsUtil {
    public static Logger log = Logger.getLogger(SnapshotsUtil.class);

    private static final String REQUIRED_SOFT = "soft";
    private static final String REQUIRED_HARD = "hard";
    private static final String REQUIRED_CG = "cg";
    private static final String REQUIRED_DM = "dm";
    private static final String REQUIRED_MIRROR = "mirror";
    private static final String REQUIRED_VOLUME = "volume";
    private static final String REQUIRED_POOL = "pool";
    
    public static String formatTimes(final String time, final boolean raw)
    {
        // Raw requests and empty times are returned unchanged.
        if (!raw && !Util.isEmpty(time))
            return TimeUtils.formatPiiTime(TimeUtils.parseSystemTime(time), DateHandler.BOTH, 3, 3);
        else
            return time;
    }
    
    public static String formatTimes(SystemState system, String time, boolean isGUITime)
    {
        return formatPiiTime(system, time, isGUITime, false);
    }
    
    public static String formatTimesWithSeconds(SystemState system, String time, boolean isGUITime)
    {
       return formatPiiTime(system, time, isGUITime, true); 
    }

    private static String formatPiiTime(SystemState system, String time, boolean isGUITime, 
            boolean parceFullTimeWithSeconds)
    {
        if (Util.isEmpty(time))
            return time;
        Date date = TimeUtils.parseSystemTime(time,system);
        // For GUI time a null system is passed to the formatter, so the system only affects
        // parsing. The seconds flag changes only the last style argument.
        return TimeUtils.formatPiiTime(isGUITime ? null : system, date, DateHandler.BOTH, 3, parceFullTimeWithSeconds ? 2 : 3);
    }
        
    public static Mirror getVolumeMirror(Volume vol)
    {
        if (vol == null)
            return null;
        // A snapshot is looked up by its master's name, so it reports the mirror of its master
        // volume.
        String volName = vol.getMasterName();
        if ((volName == null) || (volName.equals("")))
            volName = vol.getName();
        return getMirrorByObjName(vol.getOwnerSystemState(), volName );
    }

    public static List<Mirror> getVolumeMirrors(Volume vol)
    {
        ArrayList<Mirror> result = new ArrayList<>();
        if(vol == null || vol.getOwnerSystemState() == null)
            return result;
        String volName = vol.getMasterName() ;
        if (Util.isEmpty(volName))
            volName = vol.getName() ;
        if(volName == null)
            return result;
        
       SystemState system = vol.getOwnerSystemState();
       // With XMirror support a volume may have several mirrors, so all matches are collected.
       // Otherwise there is at most one mirror, found by a single name lookup.
       if(FeatureSupport.Feature.XMirror.isSupported(system)){
           Collection<XIVAbstractObject> mirrors = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, volName,  Mirror.getLocalNameTag(system), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
           if(mirrors != null){
               for (XIVAbstractObject mirror : mirrors) {
                   result.add((Mirror)mirror);
               }
           }
       }else{
           Mirror m = getVolumeMirror(vol);
           if(m != null)
               result.add(m);
       }
       return result ;
    }
    
    /**
     * vol must not be null. Returns null when the default flag is unknown or SSD caching is off on
     * the owning system.
     */
    public static String getSSDCacheStateForVolume(Volume vol)
    {
        Boolean isUsingDefault = vol.isUseSSDCacheDefault();
        if (isUsingDefault != null && vol.getOwnerSystemState().isSSDCachingEnabled())
        {
            // Key index in the titles properties:
            //  1-  enabled, using default
            //  2-  enabled, not using default
            //  3-  disabled, using default
            //  4-  disabled, not using default
            boolean isEnabled = "Enabled".equalsIgnoreCase(vol.getSSDCache());
            // Example: caching enabled and not using the default gives 1 + 1 = 2, so
            // "VOLUME.SSD_TEXT_2". Disabled and using the default gives 3 + 0 = 3.
            int keyIndex = isEnabled ? 1 : 3;
            keyIndex = keyIndex + (isUsingDefault.booleanValue() ? 0 : 1);
            String result = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SSD_TEXT_" + keyIndex);
            return result;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Returns true only when every volume has a mirror and all those mirrors share one target
     * name. A null or empty list counts as matching. Snapshots are looked up through their
     * master's id, and ids are kept in a set. So two snapshots of the same master give one mirror,
     * the counts differ, and the result is false.
     */
    public static boolean areAllVolsHaveMatchingMirrors(List<XIVAbstractObject> volumes)
    {
        if ((volumes == null) || (volumes.isEmpty()))
            return true;
        
        Collection<XIVAbstractObject> mirrors = getMirrorsOfVolumes(volumes);
        // A count mismatch means at least one volume has no mirror, or several volumes share one.
        if(mirrors.size() != volumes.size())
            return false;
        
        // The collection cannot be empty here, because its size equals the size of the non-empty
        // volume list.
        String targetName = ((Mirror)mirrors.iterator().next()).getTargetName();
        for (XIVAbstractObject obj : mirrors) {
            Mirror mirror = (Mirror)obj;
            if (!mirror.getTargetName().equals(targetName))
                return false;
        }
        return true;
    }
    
    /**
     * Same rules as areAllVolsHaveMatchingMirrors: an empty list is true, and a missing or shared
     * mirror is false.
     */
    public static boolean areAllVolsMirrorsPrimary(List<XIVAbstractObject> volumes)
    {
        if ((volumes == null) || (volumes.isEmpty()))
            return true;
        
        Collection<XIVAbstractObject> mirrors = getMirrorsOfVolumes(volumes);
        if (mirrors.size() != volumes.size())
            return false;
        
        return !MirrorUtils.isOneMirrorNotPrimary(mirrors);
    }
    
    public static boolean areAllVolsMirrorsSynched(List<XIVAbstractObject> volumes)
    {
        if ((volumes == null) || (volumes.isEmpty()))
            return true;
        Collection<XIVAbstractObject> mirrors = getMirrorsOfVolumes(volumes);
        if (mirrors.size() != volumes.size())
            return false;
       
        return MirrorUtils.isAllMirrorsSynchronized(mirrors);
    }
    
    public static Collection<XIVAbstractObject> getMirrorsOfVolumes(final Collection<? extends XIVAbstractObject> volumes) {
        Collection<XIVAbstractObject> mirrors = getMirrorsOrDMs(volumes, true);
        return mirrors;
    }
    
    public static Collection<XIVAbstractObject> getVolumesDMs(final Collection<? extends XIVAbstractObject> volumes) {
        Collection<XIVAbstractObject> mirrors = getMirrorsOrDMs(volumes, false);
        return mirrors;
    }
    
    
    /**
     * Collects the mirrors (isMirror true) or data migrations of the volumes. Snapshots resolve to
     * their master volume, and the parents are grouped by owning system. Null or empty input gives
     * a new, empty, modifiable list.
     */
    public static Collection<XIVAbstractObject> getMirrorsOrDMs(final Collection<? extends XIVAbstractObject> volumes,
            final boolean isMirror)
    {
        if(Util.isEmpty(volumes))return new ArrayList<XIVAbstractObject>(1);
        SystemState firstSystem =volumes.iterator().next().getOwnerSystemState();
        Map<String, Set<String>> masterIdsBySystemMap = getVolumesIdsBySystemMap(volumes, true);
        // The mirror id tag is taken from the first volume's system only, and then used for every
        // system in the map.
        String localIdTag = (isMirror ? Mirror.getLocalIdTag(firstSystem) : "local_volume_id");
        CommonTypes.CONSOLIDATED_OBJECT_TYPE type = isMirror ? CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR : CommonTypes.CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION;
        Collection<XIVAbstractObject> mirrorsOrDms = ObjectsHelper.getDirectChildrenForSpecificParents(masterIdsBySystemMap, type, localIdTag);
        return mirrorsOrDms;
    }
    
    public static Collection<XIVAbstractObject> getOLVMs(final Collection<? extends XIVAbstractObject> volumes) {
        if(Util.isEmpty(volumes))return new ArrayList<XIVAbstractObject>(1);
        
        Map<String, Set<String>> namesBySystemMap = getVolumesNamesBySystemMap(volumes);
        Collection<XIVAbstractObject> olvms = ObjectsHelper.getDirectChildrenForSpecificParents(namesBySystemMap, CommonTypes.CONSOLIDATED_OBJECT_TYPE.OLVM, "local_volume_name");
        return olvms;
    }
    
    /**
     * Volumes in the input are kept as they are and are not resolved to masters. Every other
     * object is treated as a mirror and replaced by the volume whose id is the mirror's local
     * index. Callers cast every result to Volume.
     */
    public static List<XIVAbstractObject> getVolumesOfMirrors(final Collection<XIVAbstractObject> mirrorsOrVirtualVolumes) {
        if(Util.isEmpty(mirrorsOrVirtualVolumes))return new ArrayList<XIVAbstractObject>(1);
        
        List<XIVAbstractObject> volumes = new LinkedList<XIVAbstractObject>();
        List<XIVAbstractObject> mirrors = new LinkedList<XIVAbstractObject>();
        for (XIVAbstractObject obj : mirrorsOrVirtualVolumes) {
            if(obj instanceof Volume){
                volumes.add(obj);
            }else{
                mirrors.add(obj);
            }
        }
        
        Map<String, Set<String>> masterIdsBySystemMap = getVolumesIdsBySystemMap(mirrors, true);
        Collection<XIVAbstractObject> volumesFromMirrors = ObjectsHelper.getDirectChildrenForSpecificParents(masterIdsBySystemMap, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME, "id");
        volumes.addAll(volumesFromMirrors);
        return volumes;
    }
    
    /**
     * Groups ids by owning system id. A mirror gives its local index. A snapshot gives its master
     * id when getMasterIds is set. Anything else gives its unique id. With getMasterIds set, an
     * object that is neither Mirror nor Volume fails the Volume cast. Duplicate ids within a
     * system collapse in the set.
     */
    public static Map<String, Set<String>> getVolumesIdsBySystemMap(final Collection<? extends XIVAbstractObject> volumesOrMirrors, final boolean getMasterIds){
        Map<String, Set<String>> masterIdsBySystemMap = new HashMap<String, Set<String>>();
        for (XIVAbstractObject volOrMirror : volumesOrMirrors) {
            String volId = volOrMirror.getUniqueId();
            if (volOrMirror instanceof Mirror) {
                volId = ((Mirror) volOrMirror).getLocalIndex();
            }else if(getMasterIds && ! isMasterVolume((Volume)volOrMirror)){
                volId = ((Volume) volOrMirror).getMasterId();
            }
            String sysId = volOrMirror.getOwnerSystemId();
            Set<String> set = masterIdsBySystemMap.get(sysId);
            if (set == null) {
                set = new HashSet<String>();
                masterIdsBySystemMap.put(sysId, set);
            }
            set.add(volId);
        }
        return masterIdsBySystemMap;
    }
    
    public static Map<String, Set<String>> getVolumesNamesBySystemMap(final Collection<? extends XIVAbstractObject> volumes) {
        Map<String, Set<String>> namesBySystemsMap = new HashMap<String, Set<String>>();
        for(XIVAbstractObject xivAbstractObject:volumes){
            // The name is taken from toString(), so the lookup relies on toString() returning the
            // volume name.
            String volName = xivAbstractObject.toString();
            String sysId = xivAbstractObject.getOwnerSystemId();
            Set<String> set = namesBySystemsMap.get(sysId);
            if (set == null) {
                set = new HashSet<String>();
                namesBySystemsMap.put(sysId, set);
            }
            set.add(volName);
        }
        return namesBySystemsMap;
    }


    /**
     * Returns null when the name or the system is null. Otherwise it returns the first mirror
     * whose local name equals the name.
     */
    public static Mirror getMirrorByObjName(SystemState system, String name )
    {
         XIVAbstractObject objectByFilterAttribute;
            if (name != null && system!=null)
            {
                objectByFilterAttribute = ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, name, Mirror.getLocalNameTag(system), CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
                return (Mirror)objectByFilterAttribute;
            }
            return null;
    }
        
    public static boolean isVolHasMirror(Volume vol)
    {
        return getVolumeMirror(vol) != null;
    }
    
    /* returns the data migration of the volume, or null if it has none */
    public static DataMigration getVolumeDM(Volume vol) {
        // use the master volume name when there is one
        String volName = vol.getMasterName();
        if (Util.isEmpty(volName))
            volName = vol.getName();
        XIVAbstractObject objectByFilterAttribute = ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(vol.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, volName, "local_volume_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
        return (DataMigration)objectByFilterAttribute;
    }
    
    public static Collection<DataMigration> getVolumeDMs(Volume vol) {
        // use the master volume name when there is one
        String volName = vol.getMasterName();
        Collection<DataMigration> result = new ArrayList<DataMigration>();
        if (Util.isEmpty(volName))
            volName = vol.getName();
        Collection<XIVAbstractObject> objectByFilterAttribute = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(vol.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, volName, "local_volume_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
        for (XIVAbstractObject item :  objectByFilterAttribute) {
            result.add((DataMigration)item);
        }
        return result;
    }
    
    public static Collection<OLVM> getVolumeOLVMs(Volume vol) {
        // use the master volume name when there is one
        String volName = vol.getMasterName();
        Collection<OLVM> result = new ArrayList<OLVM>();
        if (Util.isEmpty(volName))
            volName = vol.getName();
        Collection<XIVAbstractObject> objectByFilterAttribute = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(vol.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.OLVM, volName, "local_volume_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
        for (XIVAbstractObject item :  objectByFilterAttribute) {
            result.add((OLVM)item);
        }
        return result;
    }

    public static boolean isVolHasDM(Volume vol)
    {
        return getVolumeDM(vol) != null;
    }

    public static boolean isVolHasUnsyncDM(Volume vol)
    {
        DataMigration dm = getVolumeDM(vol);
        // Any status other than SYNCHRONIZED counts as unsynchronized, including a null status.
        return dm != null && ! Mirror.SyncStatus.SYNCHRONIZED.equals(dm.getStatus());
    }

    /**
     * Null or empty input gives false, because no migrations are found.
     */
    public static boolean isOneVolHasUnsyncDM(List<XIVAbstractObject> volumes)
    {
        Collection<XIVAbstractObject> volumesDMs = getVolumesDMs(volumes);
        for (XIVAbstractObject obj : volumesDMs) {
            DataMigration dm =(DataMigration)obj;
            if(! Mirror.SyncStatus.SYNCHRONIZED.equals(dm.getStatus()))
                return true;
        }
        return false;
    }
   
    public static boolean rename(ObjectsManager.ObjectType objType, Object selectedObj,  XIVAbstractInternalFrame frame)
    {
    	// Only logical objects can be renamed. Anything else returns false without showing a
    	// dialog.
    	if(!(selectedObj instanceof XIVLogicalObject))
    		return false;
    	XIVLogicalObject obj = (XIVLogicalObject)selectedObj;
        final String objName = obj.getName();
        XIVDialogParm parm = new XIVRenameDialogParam(objName, obj.getOwnerSystemState());
        parm.setReturnString(objName);
        parm.setObjectType(objType);
        // New names are limited to 63 characters.
        parm.setMaxLength(63);
        String type;
        // A non-master volume is labelled as a snapshot in the dialog title and prompt.
        if (objType.equals(ObjectsManager.ObjectType.VOLUME) && obj instanceof Volume && !SnapshotsUtil.isMasterVolume((Volume)obj))
        	type = "Snapshot";
        else if (objType.equals(ObjectsManager.ObjectType.CG))
        	type = "Consistency Group";
        else if (objType.equals(ObjectsManager.ObjectType.XCG))
        	type = "xcg";
        else
        	type = objType.getTypeTag();
        XIVDialog renameDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions, "RENAME_OBJECT_NAME", type, objName), BundleManager.getInstance().getMessage(Resource.actions, "ENTER_NEW_OBJECT_NAME", type), 2, 3, parm);
        renameDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        renameDialog.setVisible(true);
        // A null return string means the dialog was dismissed without a name.
        String newName = parm.getReturnString();
        if (newName == null)
            return false;
        log.debug("Going to rename " + objType.name() + " "  + objName + " to " + newName);
        if (objType.equals(ObjectsManager.ObjectType.XCG)){
        	// Cross-system consistency groups are renamed through XCGUtil, and its result is
        	// returned as is. The changes poller is not notified on this path.
        	return XCGUtil.renameXCG(((CrossSystemCG)obj).getCscgId(), newName);
        }

        String fullCommand="";
        String renameCommand="";
        if (objType == ObjectsManager.ObjectType.VOLUME)
        {
            fullCommand = StorageFunctions.getVolumeRenameCommand(newName, objName);
            renameCommand =  "vol_rename ";
        }
        else if (objType == ObjectsManager.ObjectType.POOL)
        {
            fullCommand = StorageFunctions.getPoolRenameCommand(newName, objName);
            renameCommand = "pool_rename ";
        }
        else if (objType == ObjectsManager.ObjectType.CG)
        {
            fullCommand = StorageFunctions.getCGRenameCommand(newName, objName);
            renameCommand = "cg_rename ";
        }

        if (StorageFunctions.runVolumeSetCommand(obj.getOwnerSystemState(), frame, renameCommand, fullCommand))
        {
            // After a successful command, the poller is asked to fetch changes so that views pick
            // up the new name.
            ChangesPoller.getInstance().notifyChangesGetNeeded();
            return true ;
        }
        return false ;
    }

    public static void resizeVolume(Volume vol) {
        String masterName = vol.getMasterName();
        // 2 resizes a snapshot, 1 a volume
        int mode = ((masterName != null) && (!masterName.equals("")) ? 2 : 1);
        VolumeSizeDialog resizeVolumeDialog =new VolumeSizeDialog(vol.getOwnerSystemState(), mode, null, vol, null);
        resizeVolumeDialog.setVisible(true);
    }

    public static void resizePool(Pool pool, boolean isGuidedProcess) {
        PoolSizeDialog resizePoolDialog = new PoolSizeDialog(1, pool, pool.getOwnerSystemState(), null);
        resizePoolDialog.setVisible(true, isGuidedProcess);
    }

    
    /**
     * Objects that are not volumes are ignored. An empty list gives false. A null list throws.
     */
    public static boolean isOneVolIsLocked(List<XIVAbstractObject> volumes)
    {
        for (XIVAbstractObject obj : volumes)
        {
        	if(!(obj instanceof Volume))
        		continue;
        	final Volume vol = (Volume)obj;
            if (vol.isLocked())
                return true;
        }
        return false;
    }
    
    /**
     * Objects that are not volumes are ignored, so an empty list, or one with no volumes, gives
     * true.
     */
    public static boolean areAllVolsLocked(List<XIVAbstractObject> volumes)
    {
        for (XIVAbstractObject obj : volumes)
        {
        	if(!(obj instanceof Volume))
        		continue;
        	final Volume vol = (Volume)obj;
            if (!vol.isLocked())
                return false;
        }
        return true;
    }

    /**
     * Unlike the lock checks, a null collection is accepted here and gives false.
     */
    public static boolean isOneVolInternal(Collection<XIVAbstractObject> volumes)
    {
        if (volumes == null) return false;
        for (XIVAbstractObject obj : volumes)
        {
        	if(!(obj instanceof Volume))
        		continue;
        	final Volume vol = (Volume)obj;
            if (vol.isInternal())
                return true;
        }
        return false;
    }
    
    public static boolean isOneVolIsUnlocked(List<XIVAbstractObject> volumes)
    {
        for (XIVAbstractObject obj : volumes)
        {
        	if(!(obj instanceof Volume))
        		continue;
        	final Volume vol = (Volume)obj;
            if (!vol.isLocked())
                return true;
        }
        return false;
    }
    
    public static Volume getVolumeFromLunMap (LunMap lunmap)
    {
        if (lunmap == null)
            return null;
        // The volume is found by the lun map's volume index in its owning system. Null is returned
        // for a null lun map.
        return (Volume)(ObjectsManager.getInstance().getObjectByUniqueId(lunmap.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, lunmap.getVolumeIndex()));
    }
    
    /**
     * Mirrors in the list are first replaced by their volumes, so the consistency group check
     * applies to the mirrored volumes.
     */
    public static boolean isOneVolHasCG(List<XIVAbstractObject> volumes)
    {
       List<XIVAbstractObject> realVolumes = getVolumesOfMirrors(volumes);
       for(XIVAbstractObject obj:realVolumes){
           Volume vol = (Volume)obj;
           if(!Util.isEmpty(vol.getConsistencyGroupName()))
               return true;
       }
       return false ;
       
    }
    
  public static boolean isOneVolHasNoCG(List<XIVAbstractObject> mirrors)
    {
       List<XIVAbstractObject> realVolumes = getVolumesOfMirrors(mirrors);
       for(XIVAbstractObject obj:realVolumes){
           Volume vol = (Volume)obj;
           if(Util.isEmpty(vol.getConsistencyGroupName()))
               return true;
       }
       return false ;
    }
  
  /**
   * Mirrors are resolved to their volumes before the OLVM check.
   */
  public static boolean isOneVolHasOLVM(Collection<XIVAbstractObject> volumes)
  {
     List<XIVAbstractObject> realVolumes = getVolumesOfMirrors(volumes);
     for(XIVAbstractObject obj:realVolumes){
         Volume vol = (Volume)obj;
         if(vol.isVolumeParticipateInOLVMRelations())
             return true;
     }
     return false ;
  }
  
  public static boolean isOneVolProxyOLVMVolume(Collection<XIVAbstractObject> volumes)
  {
     List<XIVAbstractObject> realVolumes = getVolumesOfMirrors(volumes);
     for(XIVAbstractObject obj:realVolumes){
         Volume vol = (Volume)obj;
         if(vol.isVolumeOLVMSourceInProxyPhase())
             return true;
     }
     return false ;
  }
}
