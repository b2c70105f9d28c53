/*
 * Gathers static helpers for the volume, snapshot and pool views: time formatting, lookups of
 * mirrors, data migrations, OLVMs, mappings and snapshots through ConsolidatedObjectsManager and
 * ObjectsHelper queries, and user actions that open dialogs, build command strings such as
 * vol_delete or cg_add_vol and run them through StorageFunctions or MultipleCommandsUtil. Most
 * actions keep one order: ask the user, build the command, run it, then ask ChangesPoller for a
 * refresh. Move dialogs for pools, CGs and domains list every candidate but attach a tooltip
 * reason to those that fail capacity or domain checks. It also builds the action menus, tree
 * builders and table columns these views use.
 */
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
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.views.mapped_volumes.MappedVolumesRequest;
import com.obtaren.state.XIVState;
import java.util.Arrays;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.SubAtomicCommandData;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.volumes.CreateCG;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.dialogs.volumes.CreateClone;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.state.CapacityDataInterface;
import java.awt.Component;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.user.UserUtils;
import java.util.Comparator;
import java.util.Iterator;
import com.obtaren.dialogs.drp.CreateOLVM;
import com.obtaren.dialogs.volumes.VolumeALUBindingsXModel;
import com.obtaren.dialogs.volumes.VolumeMappingsXModel;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import javax.swing.JComponent;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.dialogs.domains.CreateDomainProgressHandler;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;
import java.util.Collections;
import com.obtaren.common.objects.Mirror.MirrorObjectType;
import com.obtaren.common.objects.Mirror.SyncType;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.SET_PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.FieldConstants;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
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
import javax.swing.Action;
import com.obtaren.XIVImages;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.perfClass.ActionAddObjectsToPerfClass;
import com.obtaren.perfClass.ActionCreatePerfClassWithSelectedObjects;
import com.obtaren.snapshot.actions.XIVActionMassConfigPastePoolThresholdConfiguration;
import com.obtaren.snapshot.actions.XIVActionMassConfigRestoreDefaultPoolThresholdConfiguration;
import com.obtaren.snapshot.actions.XIVActionMassPoolThresholdConfigCopy;
import com.obtaren.snapshot.actions.XIVActionPoolChangeCompressionDefault;
import com.obtaren.snapshot.actions.XIVActionPoolChangeLockBehavior;
import com.obtaren.snapshot.actions.XIVActionPoolConfigurePoolThreshold;
import com.obtaren.snapshot.actions.XIVActionPoolDelete;
import com.obtaren.snapshot.actions.XIVActionPoolMoveToDomain;
import com.obtaren.snapshot.actions.XIVActionPoolProperties;
import com.obtaren.snapshot.actions.XIVActionPoolRename;
import com.obtaren.snapshot.actions.XIVActionPoolResize;
import com.obtaren.snapshot.actions.XIVActionPoolsCreateDomain;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.snapshot.actions.XIVPoolCompressAction;
import com.obtaren.snapshot.actions.XIVPoolCompressionStopAction;
import com.obtaren.snapshot.actions.XIVPoolDecompressAction;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXCompressionSavingColumn;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;
import javax.swing.SwingConstants;

/**
 * Static helpers for formatting times, looking up mirrors, data migrations and OLVMs related
 * to volumes, and renaming or resizing storage objects.
 */
public class SnapshotsUtil {
    public static Logger log = Logger.getLogger(SnapshotsUtil.class);

    /**
     * These values equal the literal keys that getAllRequiredObjectsForPools writes into the
     * required-resources map and that areAdjasmentsNeeded reads back; those two methods spell the
     * strings directly, so a renamed key must change in all three places.
     */
    private static final String REQUIRED_SOFT = "soft";
    private static final String REQUIRED_HARD = "hard";
    private static final String REQUIRED_CG = "cg";
    private static final String REQUIRED_DM = "dm";
    private static final String REQUIRED_MIRROR = "mirror";
    private static final String REQUIRED_VOLUME = "volume";
    private static final String REQUIRED_POOL = "pool";
    
    /**
     * Returns the input unchanged when raw is true or the string is empty, so callers can pass a
     * null or blank time safely; otherwise the system time string is parsed and reformatted with
     * both date and time parts.
     */
    public static String formatTimes(final String time, final boolean raw)
    {
        if (!raw && !Util.isEmpty(time))
            return TimeUtils.formatPiiTime(TimeUtils.parseSystemTime(time), DateHandler.BOTH, 3, 3);
        else
            return time;
    }
    
    /**
     * Same as formatTimesWithSeconds except that the last formatting argument is 3 instead of 2.
     */
    public static String formatTimes(SystemState system, String time, boolean isGUITime)
    {
        return formatPiiTime(system, time, isGUITime, false);
    }
    
    public static String formatTimesWithSeconds(SystemState system, String time, boolean isGUITime)
    {
       return formatPiiTime(system, time, isGUITime, true); 
    }

    /**
     * An empty or null time is returned as it is, before any parsing. The string is parsed
     * relative to the given system, and when isGUITime is true null is passed in place of the
     * system to formatPiiTime; the last argument is 2 when seconds are requested and 3 otherwise.
     */
    private static String formatPiiTime(SystemState system, String time, boolean isGUITime, 
            boolean parceFullTimeWithSeconds)
    {
        if (Util.isEmpty(time))
            return time;
        Date date = TimeUtils.parseSystemTime(time,system);
        return TimeUtils.formatPiiTime(isGUITime ? null : system, date, DateHandler.BOTH, 3, parceFullTimeWithSeconds ? 2 : 3);
    }
        
    /**
     * Returns null for a null volume. A snapshot carries its master's name, so it resolves to the
     * mirror of its master volume; a master volume has an empty master name and falls back to its
     * own name. At most one mirror is returned, matched on the system's local-name tag.
     */
    public static Mirror getVolumeMirror(Volume vol)
    {
        if (vol == null)
            return null;
        String volName = vol.getMasterName();
        if ((volName == null) || (volName.equals("")))
            volName = vol.getName();
        return getMirrorByObjName(vol.getOwnerSystemState(), volName );
    }

    /**
     * The result list is never null: a null volume, a volume without an owner system or without
     * any name gives an empty list.
     */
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
       // With the XMirror feature a volume may have several mirrors, so every mirror whose local
       // name equals the volume (or master) name is collected; without the feature the
       // single-mirror lookup is used and adds at most one entry.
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
     * Returns null when the volume has no use-default flag or when SSD caching is disabled on its
     * system, so callers such as showVolumeProperties leave the row out.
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
            int keyIndex = isEnabled ? 1 : 3;
            // Worked example: cache "Enabled" and not using the default gives 1 + 1 = 2, so the
            // title key "VOLUME.SSD_TEXT_2" is read; disabled and using the default gives 3 + 0 =
            // 3.
            keyIndex = keyIndex + (isUsingDefault.booleanValue() ? 0 : 1);
            return BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SSD_TEXT_" + keyIndex);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * True for a null or empty list. Otherwise the number of mirrors found must equal the number
     * of volumes, and every mirror must point at the same target as the first one.
     */
    public static boolean areAllVolsHaveMatchingMirrors(List<XIVAbstractObject> volumes)
    {
        if ((volumes == null) || (volumes.isEmpty()))
            return true;
        
        // Mirrors are looked up by master id, so two snapshots of the same master collapse into
        // one id and one mirror; with two such snapshots the sizes are 2 and 1 and the method
        // returns false.
        Collection<XIVAbstractObject> mirrors = getMirrorsOfVolumes(volumes);
        if(mirrors.size() != volumes.size())
            return false;
        
        String targetName = ((Mirror)mirrors.iterator().next()).getTargetName();
        for (XIVAbstractObject obj : mirrors) {
            Mirror mirror = (Mirror)obj;
            if (!mirror.getTargetName().equals(targetName))
                return false;
        }
        return true;
    }
    
    /**
     * True for an empty list; false when some volume has no mirror (counts differ) or when
     * MirrorUtils reports a mirror that is not primary.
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
    
    /**
     * True for an empty list; false when the mirror count differs from the volume count or when
     * not all mirrors are synchronized according to MirrorUtils.
     */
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
        return getMirrorsOrDMs(volumes, true);
    }
    
    public static Collection<XIVAbstractObject> getVolumesDMs(final Collection<? extends XIVAbstractObject> volumes) {
        return getMirrorsOrDMs(volumes, false);
    }
    
    
    /**
     * An empty or null input gives a new empty list. Ids are grouped per owning system, with
     * snapshots replaced by their master id, and ObjectsHelper fetches the mirror or
     * data-migration objects whose local-id field holds one of those ids.
     */
    public static Collection<XIVAbstractObject> getMirrorsOrDMs(final Collection<? extends XIVAbstractObject> volumes,
            final boolean isMirror)
    {
        if(Util.isEmpty(volumes))return new ArrayList<XIVAbstractObject>(1);
        SystemState firstSystem =volumes.iterator().next().getOwnerSystemState();
        Map<String, Set<String>> masterIdsBySystemMap = getVolumesIdsBySystemMap(volumes, true);
        // The mirror local-id tag is taken from the first volume's system and applied to every
        // system in the map, so mixed-system input is queried with that one tag.
        String localIdTag = (isMirror ? Mirror.getLocalIdTag(firstSystem) : "local_volume_id");
        CommonTypes.CONSOLIDATED_OBJECT_TYPE type = isMirror ? CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR : CommonTypes.CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION;
        return ObjectsHelper.getDirectChildrenForSpecificParents(masterIdsBySystemMap, type, localIdTag);
    }
    
    /**
     * OLVMs are matched by volume name rather than id: names are taken from toString of each
     * object, grouped per system, and compared with the OLVM local_volume_name field.
     */
    public static Collection<XIVAbstractObject> getOLVMs(final Collection<? extends XIVAbstractObject> volumes) {
        if(Util.isEmpty(volumes))return new ArrayList<XIVAbstractObject>(1);
        
        Map<String, Set<String>> namesBySystemMap = getVolumesNamesBySystemMap(volumes);
        return ObjectsHelper.getDirectChildrenForSpecificParents(namesBySystemMap, CommonTypes.CONSOLIDATED_OBJECT_TYPE.OLVM, "local_volume_name");
    }
    
    /**
     * Accepts a mix of volumes and mirrors and returns only volumes: Volume entries are kept as
     * they are and placed first, and every other entry is expected to be a Mirror whose local
     * index is resolved to its volume through the "id" field. Empty input gives an empty list.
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
        
        // For a Mirror the id map holds its local index, which is the id of the mirrored volume,
        // so the "id" lookup returns those volumes.
        Map<String, Set<String>> masterIdsBySystemMap = getVolumesIdsBySystemMap(mirrors, true);
        Collection<XIVAbstractObject> volumesFromMirrors = ObjectsHelper.getDirectChildrenForSpecificParents(masterIdsBySystemMap, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME, "id");
        volumes.addAll(volumesFromMirrors);
        return volumes;
    }
    
    /**
     * Builds system id to set of object ids. A Mirror contributes its local index; a snapshot
     * contributes its master id when getMasterIds is true, else its own id; a master volume
     * contributes its own id. Sets remove duplicates, which changes counts that callers compare.
     */
    public static Map<String, Set<String>> getVolumesIdsBySystemMap(final Collection<? extends XIVAbstractObject> volumesOrMirrors, final boolean getMasterIds){
        Map<String, Set<String>> masterIdsBySystemMap = new HashMap<String, Set<String>>();
        for (XIVAbstractObject volOrMirror : volumesOrMirrors) {
            String volId = volOrMirror.getUniqueId();
            // Example: snapshots S1 and S2 of master M on system A, with getMasterIds true, give
            // {A: {M}}; with false they give {A: {S1, S2}}.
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
    
    /**
     * Names come from toString, which the OLVM lookup in getOLVMs compares with local_volume_name;
     * duplicates within one system collapse in the set.
     */
    public static Map<String, Set<String>> getVolumesNamesBySystemMap(final Collection<? extends XIVAbstractObject> volumes) {
        Map<String, Set<String>> namesBySystemsMap = new HashMap<String, Set<String>>();
        for(XIVAbstractObject xivAbstractObject:volumes){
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
     * Returns null when either the name or the system is null; otherwise the one mirror whose
     * local-name field equals the name, which may be a volume or a CG name.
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
        // Data migrations are matched on the local_volume_name field, so a snapshot resolves to
        // the migration of its master.
        XIVAbstractObject objectByFilterAttribute = ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(vol.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, volName, "local_volume_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
        return (DataMigration)objectByFilterAttribute;
    }
    
    /**
     * Like getVolumeDM but returns every matching migration; the result list is empty, not null,
     * when none match and the query returns an empty collection.
     */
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
    
    /**
     * Collects every OLVM whose local_volume_name equals the volume name, or the master name for a
     * snapshot.
     */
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

    /**
     * Any status other than SYNCHRONIZED, including a null status, counts as unsynchronized; no
     * migration at all gives false.
     */
    public static boolean isVolHasUnsyncDM(Volume vol)
    {
        DataMigration dm = getVolumeDM(vol);
        return dm != null && ! Mirror.SyncStatus.SYNCHRONIZED.equals(dm.getStatus());
    }

    /**
     * Looks up all migrations of the given volumes in one query and stops at the first that is not
     * SYNCHRONIZED; an empty volume list yields no migrations and false.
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
   
    /**
     * Returns false for anything that is not an XIVLogicalObject. The dialog parameter is seeded
     * with the current name and a maximum length of 63, and the chosen name is read back from it
     * once the dialog has been shown.
     */
    public static boolean rename(ObjectsManager.ObjectType objType, Object selectedObj,  XIVAbstractInternalFrame frame)
    {
    	if(!(selectedObj instanceof XIVLogicalObject))
    		return false;
    	XIVLogicalObject obj = (XIVLogicalObject)selectedObj;
        final String objName = obj.getName();
        XIVDialogParm parm = new XIVRenameDialogParam(objName, obj.getOwnerSystemState());
        parm.setReturnString(objName);
        parm.setObjectType(objType);
        parm.setMaxLength(63);
        String type;
        // The label only changes the dialog texts: a VOLUME that is not a master is called a
        // snapshot, CG and XCG get fixed labels, and every other type uses its type tag.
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
        // A null return string is treated as a cancel and nothing runs.
        String newName = parm.getReturnString();
        if (newName == null)
            return false;
        log.debug("Going to rename " + objType.name() + " "  + objName + " to " + newName);
        // Cross-system CGs are renamed by their CSCG id through XCGUtil and skip the command path
        // below, including the refresh request.
        if (objType.equals(ObjectsManager.ObjectType.XCG)){
        	return XCGUtil.renameXCG(((CrossSystemCG)obj).getCscgId(), newName);
        }

        String fullCommand="";
        String renameCommand="";
        // Only VOLUME, POOL and CG build a command; StorageFunctions forms the full command from
        // the new and old names, and the short name is passed separately for reporting.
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

        // A refresh is requested only when the command succeeds, and that result is the method's
        // return value.
        if (StorageFunctions.runVolumeSetCommand(obj.getOwnerSystemState(), frame, renameCommand, fullCommand))
        {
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

    /**
     * The dialog is opened with mode 1 and the existing pool; createPool uses mode 0 with no pool,
     * so the mode selects between resizing and creating.
     */
    public static void resizePool(Pool pool, boolean isGuidedProcess) {
        PoolSizeDialog resizePoolDialog = new PoolSizeDialog(1, pool, pool.getOwnerSystemState(), null);
        resizePoolDialog.setVisible(true, isGuidedProcess);
    }

    
    /**
     * Entries that are not volumes are skipped; true at the first locked volume, false for an
     * empty list or a list with no locked volume.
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
     * Non-volume entries are skipped, so an empty list or a list without volumes returns true.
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
     * A null collection returns false; non-volume entries are skipped and the first internal
     * volume returns true.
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
    
    /**
     * Mirror image of isOneVolIsLocked: true at the first volume that is not locked.
     */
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
    
    /**
     * Resolves the volume behind a LUN mapping by its volume index in the mapping's system; null
     * in, null out.
     */
    public static Volume getVolumeFromLunMap (LunMap lunmap)
    {
        if (lunmap == null)
            return null;
        return (Volume)(ObjectsManager.getInstance().getObjectByUniqueId(lunmap.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, lunmap.getVolumeIndex()));
    }
    
    /**
     * Mirrors in the input are first resolved to their volumes, so a mirror row counts through its
     * local volume; a volume counts when its consistency-group name is not empty.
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
    
  /**
   * Same resolution of mirrors to volumes; true as soon as one volume has an empty
   * consistency-group name.
   */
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
   * True when any resolved volume takes part in an OLVM relation, either as source or destination.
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
  
  /**
   * True when any resolved volume is an OLVM source in the proxy phase.
   */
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

    /**
     * True for the first volume that takes part in an OLVM relation but is not an OLVM destination
     * in the proxy phase; volumes outside OLVM relations never make it true.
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
     * Only OLVM destinations are checked; true when one of them has not reached the proxy phase.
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
     * Unlike most checks here, an empty selection returns false. Every resolved volume is compared
     * by pool id with the first one.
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
	 * Mirrors are looked up by master id, so a snapshot counts as mirrored when its master has a
	 * mirror.
	 */
	public static boolean isOneVolHasMirror(Collection<XIVAbstractObject> volumes) {
		
		// We get the mirrors which contains those volumes id- this will help to decide
		Collection<XIVAbstractObject> volumesMirrors = getMirrorsOfVolumes(volumes);
		return volumesMirrors.size() > 0;
	}
	/**
	 * Migrations are also matched through master ids; any match makes the result true.
	 */
	public static boolean isOneVolHasDM(List<XIVAbstractObject> volumes) {

		Collection<XIVAbstractObject> volumesDMs = getVolumesDMs(volumes);
		return volumesDMs.size() > 0;
	}
	/**
	 * Asks the server for the mapped-volumes view filtered to these volume ids; true when at least
	 * one of them comes back.
	 */
	public static boolean isOneVolIsMapped(Collection<XIVAbstractObject> volumes) {
		
		Collection<Volume> volumesWithMapData = getLunMapsForVolumes(volumes);
		
		return volumesWithMapData.size() > 0;
	}
	/**
	 * Every input entry must be a Volume. Each starts as false, and each volume returned by the
	 * mapped-volumes query is then put with true, replacing the matching entry. An empty input
	 * returns an empty map without querying.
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
	 * Snapshots are checked under their own id (getMasterIds false), since a snapshot can be
	 * mapped on its own. The request covers all involved systems with the full row range, and a
	 * null query result gives an empty list.
	 */
	private static Collection<Volume> getLunMapsForVolumes(Collection<? extends XIVAbstractObject> volumes) {
		
		Map<String, Set<String>> volumesIdsBySystemMap = getVolumesIdsBySystemMap(volumes, false);
		// Rows 0 to Integer.MAX_VALUE are requested so no mapped volume is cut off by paging.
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
	 * Wraps one volume in a list and runs the same server query as isOneVolIsMapped.
	 */
	public static boolean isVolIsMapped(Volume vol) {

		Collection<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>(1);

		volumes.add(vol);
		
		return isOneVolIsMapped(volumes);
	}
	/**
	 * hostOrCluster must be a Host or a Cluster; any other type is cast to Cluster. The LUN to
	 * check may be a Volume or a LunMap.
	 */
	public static boolean isLunMapMappedToObject(XIVAbstractObject lunToCheck, XIVAbstractObject hostOrCluster) {
		
		// The host's or cluster's map index is the id of its MAP object, which holds its LUN
		// mappings; a missing map means nothing is mapped.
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
		
		// A LUN counts as mapped when any mapping in the map carries the same volume index.
		for (LunMap lunMap : map.getMappings()) {
			if (lunMap.getVolumeIndex().equals(volIndex)) {
				// Found the same VolumeIndex
				return true;
			}
		}
		
		return false;
	}
	/**
	 * A null source system falls back to the current system, and an empty target name returns
	 * false. A connected target is checked from its own cached objects; otherwise the question is
	 * sent to the target through the source system.
	 */
	public static boolean isTargetVolIsMapped(SystemState sourceSystem, String targetSystemName, String volumeName) {
		if (sourceSystem == null) {
			sourceSystem = XIVState.getCurrentSystem();
		}
		
		if (targetSystemName == null || targetSystemName.equals("")) {
			return false;
		}
		
		// The target is looked up by name across all systems; when found and connected, the volume
		// is searched by name among volumes and snapshots there, and an unknown volume returns
		// false.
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
			// The volume name is wrapped in double quotes inside the command string; a null
			// response or any status other than 0 is reported as not mapped.
			response = MishmashManager.getInstance().performTargetCall(sourceSystem.getUniqueId(), "vol_mapping_list vol=\"" + volumeName + "\"", targetSystemName, null, true);
			
			if (response == null || response.getStatus() != 0) {
				return false;
			}
			
			// The presence of a vol_mapping parameter in the response is enough to report the
			// volume as mapped.
			IMsmsParameterValue msmsParameterValue = response.get("vol_mapping");
			
			if (msmsParameterValue != null) {
				return true;
			}
			
			// Mishmash returned success but no mapping for this volume
			return false;
		}
	}
	/**
	 * Returns the snapshots of the given pool id whose delete_priority equals "0", combined with
	 * an AND filter; these are what the callers treat as golden snapshots.
	 */
	public static Collection<XIVAbstractObject> getGoldenSnapshotsPerPool(SystemState sys , String poolId) {
		IFilterDescriptor poolFilter  = new FieldFilterDescriptor("pool", poolId, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		IFilterDescriptor  snapshotFilter = new FieldFilterDescriptor("delete_priority", "0", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		IFilterDescriptor filter = new AndFilterDescriptor(poolFilter,snapshotFilter );
		 return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(sys, CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT, filter);
	}
	/**
	 * Counts, on the server, snapshots whose master_id is one of the given volumes' ids; any count
	 * above 0 is true.
	 */
	public static boolean isOneVolHasSnapshot(List<XIVAbstractObject> volumes) {
		int snapshotsCount = ObjectsHelper.countChildrenByTypeFromServer(volumes,CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT,"master_id");
		return snapshotsCount > 0;
	}
	public static boolean isVolHasSnapshot(Volume vol) {
		return isOneVolHasSnapshot(Arrays.asList(new XIVAbstractObject[]{vol}));
	}
    /**
     * One confirmation covers all volumes. Each volume becomes one entry holding its system, its
     * trimmed name and the progress message arguments; the command prefix "vol_delete " and the
     * parameter name "vol=" are passed separately to MultipleCommandsUtil, followed by a refresh
     * request.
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
	 * Whether the volume has snapshots is queried before the dialog so the warning can mention
	 * them; the name is quoted by StorageUtil before it goes into the command.
	 */
	public static void deleteVolume(Volume vol, XIVAbstractInternalFrame frame) {
		log.debug("Going to delete volume " + vol.getName());
	
		String commandName = "vol_delete ";
		String commandArg  = "vol=";
	
		String fullCommand;
		String message;
		
		fullCommand = commandName + commandArg + StorageUtil.addQuoteToName(vol.getName());
		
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
	 * With more than one selected row the list form is used; otherwise the single selected row
	 * must be a Volume.
	 */
	public static void deleteSnapshots(XIVAbstractInternalFrame frame) {
		if (frame.getSelectedRowCount() > 1) {
        	deleteSnapshots(frame.getSelectedRowObjects(), frame);
        } else {
        	deleteSnapshot((Volume)frame.getSelectedRowObject(), frame);
        }
	}
	/**
	 * An empty list returns true without asking. The warning names only the master of the first
	 * snapshot, so a selection spanning several masters still shows one name.
	 */
	public static boolean deleteSnapshots(List<XIVAbstractObject> snapshots, XIVAbstractInternalFrame frame) {
		if (snapshots.size() == 0) {
			return true;
		}
		// getMasterName is used here because every entry is expected to be a snapshot; a master
		// volume would give an empty name.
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
	/**
	 * Returns false only when the user cancels; after confirmation it returns true whatever the
	 * command result, and no refresh is requested here.
	 */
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
	 * A negative current priority is shown as 0 in the dialog (Math.max). The golden-priority
	 * choice is offered only when the snapshot's system supports golden snapshots.
	 */
	public static boolean changeSnapshotPriority(Volume snap, XIVAbstractInternalFrame frame) {
		String volumeName = snap.getName().trim();
		int currentPriority = snap.getDeletePriority();
		int pIndex = StorageFunctions.openSelectPriorityDialog(Math.max(currentPriority, 0), Constants.S_C_CHANGE_PRIORITY, FeatureSupport.Feature.GoldenSnapshot.isSupported(snap.getOwnerSystemState()));
		
		// A negative result is treated as a cancel, and choosing the current priority again runs
		// nothing; for example current 2, chosen 2 returns false.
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
     * The dialog starts at priority 0 and offers the golden choice only when every snapshot's
     * system supports it. A negative result cancels.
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
            // Snapshots already at the chosen priority are still listed but flagged to be skipped,
            // so they appear in progress reporting without sending a command.
            boolean ignoreCommand = currentPriority == pIndex;
            names.add(i++, new SingleCommandChangingData(snap.getOwnerSystemState(), snap.getName().trim(), "CHANGING_DELETE_PRIORITY", ignoreCommand, new Object[]{snap.getName().trim(), Integer.valueOf(pIndex)}));
        }
        
        // The delete_priority argument is already part of the prefix, so each entry only adds the
        // snapshot-name parameter after it.
        String fullCommand = Constants.CLONE_CHANGE_PRIORITY[indexCommand] + "delete_priority=" + pIndex;
        log.debug("changing priority");
        MultipleCommandsUtil.runMultipleCommand(fullCommand, Constants.CLONE_NAME[indexCommand], names, frame, Constants.CLONE_CHANGE_PRIORITY[indexCommand], true, frame);
        
        return true;
    }
	/**
	 * Stops at the first object whose system lacks golden-snapshot support; an empty list returns
	 * true.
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
	 * The success message and the refresh request appear only when the command succeeds; a
	 * cancelled confirmation runs nothing.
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
	/**
	 * One confirmation for all snapshots, then one entry per snapshot under the "snapshot_format "
	 * prefix, followed by a refresh request.
	 */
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
	 * Same flow as formatSnapshot but with "vol_format vol=" and the volume title for both the
	 * confirmation and the success message.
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
	/**
	 * Batch form of formatVolume: one confirmation, one entry per volume and a refresh request at
	 * the end.
	 */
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
	 * Returns null for an empty list or when the first entry is not a Volume. The new CG is
	 * created in the first volume's pool, and its name is returned even when it is null or empty,
	 * in which case nothing is moved.
	 */
	public static String addVolumeToNewCG(List<XIVAbstractObject> selectedVolumes, XIVAbstractInternalFrame frame) {
		
		if (selectedVolumes.size() == 0) {
			return null;
		}
		
		if (!(selectedVolumes.get(0) instanceof Volume)) {
			return null;
		}
		
		Volume vol = (Volume) selectedVolumes.get(0);
		// createConsistencyGroup may return null when the system CG limit is reached or the dialog
		// gives no name; Util.isEmpty guards both.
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

	/**
	 * Create a consistency group in the preselected pool.
	 * 
	 * @param cgPool
	 *            Name of pool that the new CG will be in.
	 * @return The new CG's name.
	 */
	public static String createConsistencyGroup(SystemState system, String cgPool) {
		if (system != null) {
			int cgAfterAdd = system.getCGTotal(true) + 1;
			if (cgAfterAdd > XIVState.getSystemDefs(system).getMaxCGs().intValue()) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_TOO_MANY",
						"" + XIVState.getSystemDefs(system).getMaxCGs()), Constants.CO_G_TITLE);
				return null;
			}
		}
		// When a pool name is given it is resolved by name on the same system and passed to
		// CreateCG as the preselected pool.
		Pool preSelectedPool = null;
		if (null != cgPool) {
			preSelectedPool = (Pool) ObjectsManager.getInstance().getObjectByName(system,
					CommonTypes.CONSOLIDATED_OBJECT_TYPE.POOL, cgPool);
		}
		CreateCG createCGDialog = new CreateCG(preSelectedPool);
		createCGDialog.setVisible(true);
		return createCGDialog.getCG();
	}
	/**
	 * Add a single volume to CG
	 * 
	 * @param vol
	 *            The volume selected.
	 * @param cgName
	 * @param frame
	 *            The internal frame of the current panel.
	 */
	public static void moveVolumeToCG(Volume vol, String cgName, XIVAbstractInternalFrame frame) {
		String fullCommand = "";
		String volumeName = vol.getName();
		log.debug("Going to add volume " + volumeName + " to CG " + cgName);
		// StorageFunctions builds the add command from the CG and volume names; the trailing true
		// passed to runVolumeSetCommand is kept as is.
		fullCommand = StorageFunctions.getAddToCGCommand(cgName, volumeName);
		StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "cg_add_vol ", fullCommand, true);
		// Waits for the update and expands the CG so the moved volume is shown under it; this
		// follows the command so the tree already contains the change.
		SnapshotsOperations.waitForUpdateAndExpandSelectedVolumesInCG(frame, Arrays.asList(new Volume[] { vol }), cgName);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	/**
	 * Add multiple volumes to CG
	 * 
	 * @param theVolumes
	 * @param cgName
	 * @param frame
	 *            The internal frame of the current panel
	 */
	public static void moveVolumesToCG(final Collection<XIVAbstractObject> theVolumes, final String cgName,
			final XIVAbstractInternalFrame frame) {
		String fullCommand = "";
		ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (XIVAbstractObject obj : theVolumes) {
			Volume vol = (Volume) obj;
			vols.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "ADDING_TO_CG",
					new Object[] { vol.getName(), cgName }));
		}
		fullCommand = "cg_add_vol cg=" + StorageUtil.addQuoteToName(cgName);

		// The callback expands the CG once all commands are done; its error hook does nothing, so
		// failures are reported only through MultipleCommandsUtil.
		MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", vols, frame, "cg_add_vol ", true,
				new MultipleCommandUserInterface() {

					@Override
					public void handleMultiCommandError(Exception ex) {
					}

					@Override
					public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> errors) {
						SnapshotsOperations.waitForUpdateAndExpandSelectedVolumesInCG(frame, theVolumes, cgName);
					}
				});

	}
	/**
	 * Compares how many CGs live in the named pool with how many mirrors point at those CGs.
	 */
	public static boolean isPoolHasUnmirroredCG(SystemState system, String poolName) {
		Collection<XIVAbstractObject> allPoolCG = ConsolidatedObjectsManager.getInstance()
				.getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, poolName,
						"pool", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		// A pool with no CGs has no unmirrored CG.
		if (Util.isEmpty(allPoolCG)) {
			return false;
		}

		// fewer mirrors than CGs in the pool means some CG is not mirrored
		int numberOfMirrors = ObjectsHelper.countChildrenByTypeFromServer(allPoolCG,
				CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, Mirror.getLocalIdTag(system));

		return numberOfMirrors < allPoolCG.size();
	}
	/**
	 * The candidate CGs come from StorageFunctions, which receives the current CG to leave out and
	 * the volumes being moved. The chosen name, or null, is read from parm.
	 */
	private static String getDestCGName(SystemState system, String currentPool, String ignoreCG,
			List<XIVAbstractObject> volumesMoved) {
		XIVDialogParm parm = new XIVDialogParm();
		parm.setList(StorageFunctions.getCGsForVolumesAddition(system, currentPool, ignoreCG, volumesMoved));
		XIVDialog poolDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
				"MOVE_VOLUMES_TO_ANOTHER_CG"), BundleManager.getInstance().getMessage(Resource.actions, "SELECT_CG"),
				2, 5, parm);
		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The portal's modal flag is raised just before the dialog is shown and lowered right
		// after; the same pairing is used by every dialog helper below that sets it.
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		return parm.getReturnString();
	}
	/**
	 * Move volume from its CG to another one chosen by the user: the volume is removed from its CG and then added to
	 * the chosen one.
	 * 
	 * @param theVolume
	 * @param refComponent
	 * @return false if no destination CG was chosen, otherwise true.
	 */
	public static boolean moveVolumeToDifferentCG(Volume theVolume, XIVAbstractInternalFrame refComponent) {
		String volumeName = theVolume.getName();
		String poolName = theVolume.getPoolName();
		String ignoreCGName = theVolume.getConsistencyGroupName();
		List<XIVAbstractObject> volList = new ArrayList<XIVAbstractObject>(1);
		volList.add(theVolume);
		String cgName = getDestCGName(theVolume.getOwnerSystemState(), poolName, ignoreCGName, volList);
		if (null == cgName) {
			return false;
		}
		// The removal command is built from the volume name only; the CG is not named in it.
		String fullCommand = StorageFunctions.getRemoveFromCGCommand(volumeName);
		StorageFunctions.runVolumeSetCommand(theVolume.getOwnerSystemState(), refComponent, "cg_remove_vol ",
				fullCommand, true);
		moveVolumeToCG(theVolume, cgName, refComponent);
		return true;
	}
	/**
	 * Move volumes from their CG to another one chosen by the user.
	 * 
	 * @param theVolumes
	 * @param frame
	 * @return false if the user canceled the operation with the dialog
	 */
	public static boolean moveVolumesToDifferentCG(List<XIVAbstractObject> theVolumes, XIVAbstractInternalFrame frame) {
		Volume volume = (Volume) theVolumes.get(0);
		String poolName = volume.getPoolName();
		String oldCGName = volume.getConsistencyGroupName();
		String newCgName = getDestCGName(volume.getOwnerSystemState(), poolName, oldCGName, theVolumes);
		if (null == newCgName)
			return false;

		return moveVolumesToDifferentCG(theVolumes, frame, oldCGName, newCgName);
	}
	/**
	 * Move volumes from one existing CG to another.
	 * 
	 * @param theVolumes
	 * @param frame
	 * @return false if the user canceled the operation with the dialog
	 */
	public static boolean moveVolumesToDifferentCG(List<XIVAbstractObject> theVolumes, XIVAbstractInternalFrame frame,
			final String oldCGName, final String newCgName) {
		if (!MessageDialogs.confirmMessage(
				XIVProperties.getInstance().getMessageProperty("VOLUME_CG_REMOVE_MANY", oldCGName),
				BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_VOLUMES_FROM_CG"))) {
			return false;
		}

		log.debug("moving volumes");

		if (Util.isEmpty(theVolumes)) {
			return true;
		}

		ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
		for (XIVAbstractObject oneVol : theVolumes) {
			Volume theVolume = (Volume) oneVol;
			vols.add(new SingleCommandChangingData(theVolume.getOwnerSystemState(), theVolume.getName(),
					"MOVING_VOLUMES_TO_DIFFERENT_CG", new Object[] { theVolume.getName(), oldCGName, newCgName }));
		}
		// Both sub-commands share the same entry list: each volume is first removed from its CG
		// and then added to the new one, in the order set by indexes 0 and 1.
		SubAtomicCommandData removeVolFromCgCommand = new SubAtomicCommandData("cg_remove_vol ", "vol=", vols, null,
				null, "cg_remove_vol ");
		SubAtomicCommandData addVolToCgCommand = new SubAtomicCommandData("cg_add_vol cg="
				+ StorageUtil.addQuoteToName(newCgName), "vol=", vols, null, null, "cg_add_vol ");
		ArrayList<SubAtomicCommandData> moveVolCommands = new ArrayList<SubAtomicCommandData>();
		moveVolCommands.add(0, removeVolFromCgCommand);
		moveVolCommands.add(1, addVolToCgCommand);

		// The whole move runs as one multiple command; when it is done the callback expands the
		// new CG with the moved volumes.
		MultipleCommandsUtil.runMultipleCommand(moveVolCommands, true, vols, null, "cg_remove_vol ", frame, true,
				new MultipleCommandUserInterface() {
					@Override
					public void handleMultiCommandError(Exception ex) {
					}

					@Override
					public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> errors) {
						SnapshotsOperations.waitForUpdateAndExpandSelectedVolumesInCG(frame, theVolumes, newCgName);
					}
				});
		return true;
	}
	/**
	 * A selected mirror row is resolved to its local volume from the server; when that lookup
	 * gives null, nothing runs.
	 */
	public static void removeVolumeFromCG(XIVAbstractObject selectedRowObject, XIVAbstractInternalFrame frame) {
		Volume vol;
		if (selectedRowObject instanceof Mirror) {
			vol = (Volume) ObjectsHelper.getObjectByIdFromServer(((Mirror) selectedRowObject).getOwnerSystemState(),
					ObjectsManager.ObjectType.VOLUME, ((Mirror) selectedRowObject).getLocalIndex());
		} else {
			vol = (Volume) selectedRowObject;
		}

		if (vol == null)
			return;

		log.debug("Going to remove volume " + vol.getName() + " from CG " + vol.getConsistencyGroupName());
		String fullCommand = StorageFunctions.getRemoveFromCGCommand(vol.getName());
		StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "cg_remove_vol ", fullCommand, true);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	public static void removeVolumeFromCG(XIVAbstractInternalFrame frame, Volume vol) {
		if (null == vol)
			return;
		String fullCommand = StorageFunctions.getRemoveFromCGCommand(vol.getName());
		StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "cg_remove_vol ", fullCommand, true);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	/**
	 * An empty collection returns at once. Every entry must be a volume or a mirror of a volume; a
	 * mirror of another object type or any other object aborts the whole request before the
	 * dialog.
	 */
	public static void removeVolumesFromCG(XIVAbstractInternalFrame frame, Collection<XIVAbstractObject> volumes) {
		if (volumes.size() == 0)
			return;

		// all objects must be volumes or mirrors of volumes
		List<Volume> volumesList = new ArrayList<Volume>(volumes.size());
		// Mirrors are resolved to their local volumes from the server so the command can name the
		// volume.
		for (XIVAbstractObject volOrMirror : volumes) {
			if (volOrMirror instanceof Volume) {
				volumesList.add((Volume) volOrMirror);
			} else if (volOrMirror instanceof Mirror) {
				Mirror.MirrorObjectType objectType = ((Mirror) volOrMirror).getObjectType();
				if (!objectType.equals(Mirror.MirrorObjectType.VOLUME)) {
					return;
				}
				volumesList.add((Volume) ObjectsHelper.getObjectByIdFromServer(volOrMirror.getOwnerSystemState(),
						ObjectsManager.ObjectType.VOLUME, ((Mirror) volOrMirror).getLocalIndex()));
			} else {
				return;
			}
		}

		// the CG name is taken from the first volume
		String cgName = volumesList.iterator().next().getConsistencyGroupName();
		if (!MessageDialogs.confirmMessage(
				XIVProperties.getInstance().getMessageProperty("VOLUME_CG_REMOVE_MANY", cgName),
				BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_VOLUMES_FROM_CG"))) {
			return;
		}
		log.debug("removing given volumes from consistency group: " + cgName);

		ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (Volume vol : volumesList) {
			vols.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "REMOVING_FROM_CG",
					new Object[] { cgName, vol.getName() }));
		}

		MultipleCommandsUtil.runMultipleCommand("cg_remove_vol ", "vol=", vols, frame, "cg_remove_vol ", true, frame);
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	/**
	 * Move a single volume to another Pool
	 * 
	 * @param volumes
	 *            The selected volumes; the first one is moved.
	 * @param frame
	 *            The internal frame of the current panel
	 * @return The name of the pool to which the volume was moved or null, if operation was not performed
	 */
	public static String moveVolumeToPool(List<XIVAbstractObject> volumes, XIVAbstractInternalFrame frame) {
		Volume vol = (Volume) volumes.get(0);
		String poolName = getMoveToPoolNames(vol.getOwnerSystemState(), vol.getPoolId(), volumes);
		if (poolName == null)
			return null;
		String fullCommand = "";
		String volumeName = vol.getName().trim();

		log.debug("Going to move volume " + volumeName + " to Pool " + poolName);
		fullCommand = StorageFunctions.getMoveToPoolCommand(poolName, volumeName);
		StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), frame, "vol_move ", fullCommand, true);
		return poolName;
	}
	/**
	 * The pool to exclude is the first volume's pool; every given volume is moved to the chosen
	 * pool.
	 */
	public static String moveVolumesToPool(List<XIVAbstractObject> volumes, XIVAbstractInternalFrame frame) {
		Volume volume = (Volume) volumes.get(0);
		String poolId = volume.getPoolId();
		String poolName = getMoveToPoolNames(volume.getOwnerSystemState(), poolId, volumes);
		if (poolName == null)
			return null;
		moveVolumesToNewPool(frame, poolName, volumes);
		return poolName;
	}
	/**
	 * The destination pool is part of the command prefix, and each volume adds its own "vol="
	 * parameter.
	 */
	public static void moveVolumesToNewPool(XIVAbstractInternalFrame frame, String destPoolName,
			Collection<XIVAbstractObject> volumesToMove) {
		String fullCommand = "";
		ArrayList<SingleCommandChangingData> vols = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (XIVAbstractObject obj : volumesToMove) {
			Volume vol = (Volume) obj;
			vols.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "ADDING_TO_POOL",
					new Object[] { destPoolName, vol.getName() }));
		}
		fullCommand = "vol_move pool=" + StorageUtil.addQuoteToName(destPoolName) + " ";
		MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", vols, frame, "vol_move ", true, frame);
	}
	/*
	 * Get pool name for remove CG from pool operation.
	 */
	public static String getDestPoolName(SystemState system, String currentPoolId, List<Volume> volumes,
			final Collection<ConsistencyGroup> cgsToBeMoved) {
		XIVDialogParm parm = new XIVDialogParm();
		// The current pool is removed by object identity from the collection returned after
		// removeManagedObjects.
		Collection<XIVAbstractObject> pools = DomainsUtils.removeManagedObjects(ObjectsManager.getInstance()
				.getObjectsByType(system, ObjectsManager.ObjectType.POOL));
		pools.remove(ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.POOL,
				currentPoolId));
		Pair<Collection<Pair<String, Object>>, Map<Object, String>> removeSmallPools = validatePoolsForCgs(pools,
				volumes, cgsToBeMoved);
		parm.setHierarchyCBData((Collection) removeSmallPools.left, null, (Map) removeSmallPools.right);
		XIVDialog poolDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions, "MOVE_TO_POOL"),
				BundleManager.getInstance().getMessage(Resource.actions, "SELECT_POOL"),
				2, 14, parm);

		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		return parm.getHierarchyCBReturnObjectAsString();
	}
	/*
	 * Lists all pools and marks those that cannot take the volumes, with the reason as tooltip.
	 */
	private static Pair<Collection<Pair<String, Object>>, Map<Object, String>> validatePoolsForCgs(
			Collection<XIVAbstractObject> pools, List<Volume> volumes, final Collection<ConsistencyGroup> cgsToBeMoved) {
		Collection<Pair<String, Object>> allPools = new ArrayList<Pair<String, Object>>();
		Map<Object, String> invalidPools = new HashMap<Object, String>();
		// Shared across all pools of this call so that pools of the same domain reuse one domain
		// check result.
		Map<String, String> domainResourcesReason = new HashMap<String, String>();

		for (XIVAbstractObject poolObj : pools) {
			allPools.add(new Pair<String, Object>(null, poolObj));
			Pool pool = (Pool) poolObj;
			String tooltip = ConsistencyGroupUtil.getCapacityProblemString(pool, volumes);
			// The domain check runs only when the capacity check passed.
			if (tooltip == null && FeatureSupport.Feature.MultiTenancyUsed.isSupported(pool.getOwnerSystemState())) {
				tooltip = checkResourcesInNewDomain(pool, volumes, cgsToBeMoved, domainResourcesReason);
			}
			if (tooltip == null) {
				if (!validateNoCompressedVolToRegularPool(pool, volumes)) {
					tooltip = XIVProperties.getInstance().getTooltipProperty("CG_COMPRESSED_VOL_MOVE_POOL_REGULAR");
				}
			}
			if (tooltip != null)
				invalidPools.put(poolObj, tooltip);
		}

		return new Pair<Collection<Pair<String, Object>>, Map<Object, String>>(allPools, invalidPools);
	}
	/**
	 * A pool that is not thin counts as regular; one compressed volume is enough to reject it.
	 * Thin pools always pass.
	 */
	private static boolean validateNoCompressedVolToRegularPool(Pool pool, List<Volume> volumes) {
		boolean isOK = true;
		boolean isRegularPool = !pool.isThinPool();
		// a regular pool must not receive any compressed volume
		if (isRegularPool) {
			for (Volume volume : volumes) {
				if (volume.isCompressed()) {
					isOK = false;
					break;
				}
			}
		}
		return isOK;
	}
	/*
	 * Get pool name for moving volume operation.
	 */
	public static String getMoveToPoolNames(SystemState system, String currentPoolId, Collection<XIVAbstractObject> volumes) {
		XIVDialogParm parm = getPoolsForVolumesMove(system, currentPoolId, volumes);
		XIVDialog poolDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
				"MOVE_VOLUME_TO_POOL_TITLE"), BundleManager.getInstance().getMessage(Resource.actions, "SELECT_POOL"),
				2, 14, parm);

		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		poolDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		return parm.getHierarchyCBReturnObjectAsString();
	}
	/**
	 * Hard space needed is the sum of used capacities, skipping volumes whose used capacity is
	 * null; soft space needed is the sum of sizes. For sizes 17 and 34 the soft need is 51, so a
	 * pool with 50 soft free gets the not-enough-soft tooltip.
	 */
	private static XIVDialogParm getPoolsForVolumesMove(SystemState system, String currentPoolId,
			Collection<XIVAbstractObject> volumes) {
		XIVDialogParm parm = new XIVDialogParm();
		ArrayList<Pair<String, Object>> theList = new ArrayList<Pair<String, Object>>();
		HashMap<Object, String> invalidItems = new HashMap<Object, String>();
		Collection<XIVAbstractObject> pools = DomainsUtils.removeManagedObjects(ObjectsManager.getInstance()
				.getObjectsByType(system, ObjectsManager.ObjectType.POOL));
		int hardFreeNeeded = 0;
		int softFreeNeeded = 0;

		boolean isAnyVolumeCompressed = false;

		for (XIVAbstractObject obj : volumes) {
			Volume vol = (Volume) obj;
			if (vol.getUsedCapacity() != null) {
				hardFreeNeeded += vol.getUsedCapacity();
			}
			softFreeNeeded += vol.getSize();

			isAnyVolumeCompressed = isAnyVolumeCompressed || (vol).isTransformationStatusCompressed();
		}

		Map<String, String> domainResourcesReason = new HashMap<String, String>();

		for (XIVAbstractObject obj : pools) {
			String tooltip = null;
			Pool pool = (Pool) obj;
			XIVListString poolsXIVListString = new XIVListString(pool.getName());
			// The current pool is skipped only after its list item is built, so it never enters
			// the list.
			if (pool.getUniqueId().equals(currentPoolId))
				continue;
			theList.add(new Pair<String, Object>(null, poolsXIVListString));
			// Checks run in order soft, hard, domain, compression, and the first failure gives the
			// tooltip.
			if (pool.getSoftFree().intValue() < softFreeNeeded) {
				tooltip = XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_SOFT",
						getSizeString(pool.getSoftFree().intValue()), getSizeString(softFreeNeeded));
			} else if (pool.getFree().intValue() < hardFreeNeeded) {
				tooltip = XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_HARD",
						getSizeString(pool.getFree().intValue()), getSizeString(hardFreeNeeded));
			} else if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
				tooltip = checkResourcesInNewDomain(pool, volumes, null, domainResourcesReason);
			} else if (isAnyVolumeCompressed) {
				if (!pool.isThinPool()) {
					tooltip = XIVProperties.getInstance().getMessageProperty("POOL_THIN_CANNOT_CONTAIN_COMPRESSED");
				}
			}

			if (tooltip != null) {
				poolsXIVListString.setTooltip(tooltip);
				invalidItems.put(poolsXIVListString, tooltip);
			}
		}
		parm.setHierarchyCBData(theList, null, invalidItems);
		return parm;
	}

	/**
	 * Returns null when the pool's domain can take the objects, else a tooltip. The answer is
	 * cached per domain key in domainResourcesReason, and a cached null counts as a hit because
	 * containsKey is used.
	 */
	public static String checkResourcesInNewDomain(Pool pool, Collection<? extends XIVAbstractObject> volumes, Collection<ConsistencyGroup> cgsToBeMoved,
			Map<String, String> domainResourcesReason) {
		String domainUid = pool.getDomainUid();
		if (domainResourcesReason.containsKey(domainUid)) {
			return domainResourcesReason.get(domainUid);
		}
		String domainName = pool.getDomain();
		// A pool counts as outside any domain when its domain name is empty or "no-domain"; then
		// the system id is used as the cache key.
		boolean poolInDomain = !Util.isEmpty(domainName) && !"no-domain".equals(domainName);
		if (!poolInDomain) {
			domainUid = pool.getOwnerSystemId();
		}
		CapacityDataInterface poolContainerCapacityData = pool.getContainerCapacityData();
		Set<Target> targetsNeeded = new HashSet<Target>();
		// Only objects not already in the pool's domain need new resources; with a null uid,
		// objects outside any domain are the ones filtered out.
		Collection<XIVAbstractObject> volumesNotInTheSameDomain = filterOutObjectsInDomain(volumes, poolInDomain ? domainUid : null);
		Collection<XIVAbstractObject> cgsNotInTheSameDomain = cgsToBeMoved == null ? null : filterOutObjectsInDomain(cgsToBeMoved, poolInDomain ? domainUid : null);
		Collection<XIVAbstractObject> olvmsNotInTheSameDomain = getOLVMs(volumesNotInTheSameDomain);

		Set<String> volIds = new HashSet<String>(volumesNotInTheSameDomain.size());
		for (XIVAbstractObject vol : volumesNotInTheSameDomain) {
			volIds.add(vol.getUniqueId());
		}
		// Direct snapshots of the moving volumes are added because they take volume slots in the
		// new domain too.
		volumesNotInTheSameDomain.addAll(
				getVolumeDirectSnapshots(pool.getOwnerSystemState(), volIds, null, false));

		String tooltip = isEnoughFreeReasourcesExist(pool,
				poolContainerCapacityData, targetsNeeded, volumesNotInTheSameDomain, cgsNotInTheSameDomain, olvmsNotInTheSameDomain);
		// Target and host/cluster membership matter only for a real domain, and only after the
		// resource counts passed.
		if (tooltip == null && poolInDomain) {
			tooltip = areAllRequiredTargetsInDomain(domainName, targetsNeeded);
			if (tooltip == null) {
				tooltip = areAllRequiredHostsAndClustersInDomain(domainName, volumesNotInTheSameDomain);
			}
		}
		// Stored under the final key, which is the system id for pools outside any domain.
		domainResourcesReason.put(domainUid, tooltip);
		return tooltip;
	}
	/**
	 * Hosts and clusters come from the mappings of the moving volumes. Clusters are checked before
	 * hosts, and the first one outside the domain gives the tooltip.
	 */
	private static String areAllRequiredHostsAndClustersInDomain(String domainName, Collection<XIVAbstractObject> volumesNotInTheSameDomain) {
		Set<Host> neededHosts = new HashSet<Host>();
		Set<Cluster> neededClusters = new HashSet<Cluster>();
		Collection<Volume> mappedVolumes = getLunMapsForVolumes(volumesNotInTheSameDomain);
		for (Volume volume : mappedVolumes) {
			neededHosts.addAll(HostsUtils.getHostsFromVolume(volume));
			neededClusters.addAll(HostsUtils.getClustersFromVolume(volume));
		}
		for (Cluster cluster : neededClusters) {
			if (!cluster.isInDomain(domainName)) {
				return XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_EXISTING_OBJECTS", "CLUSTER", cluster.getName(), domainName);
			}
		}
		for (Host host : neededHosts) {
			if (!host.isInDomain(domainName)) {
				return XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_EXISTING_OBJECTS", "HOST", host.getName(), domainName);
			}
		}
		return null;
	}
	/**
	 * targetsNeeded is filled by isEnoughFreeReasourcesExist; the first target not in the domain
	 * gives the tooltip.
	 */
	private static String areAllRequiredTargetsInDomain(String domainName, Set<Target> targetsNeeded) {
		for (Target target : targetsNeeded) {
			if (!target.isInDomain(domainName)) {
				return XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_EXISTING_OBJECTS", "TARGET", target.getName(), domainName);
			}
		}
		return null;
	}
	/**
	 * Checks volume, migration, CG and mirror slots of the pool's container in that order. Mirror
	 * slots count 3 for each async-interval mirror and 1 for others, plus 1 per OLVM; for example
	 * 2 sync, 1 async-interval and 1 OLVM need 6.
	 */
	private static String isEnoughFreeReasourcesExist(Pool pool, CapacityDataInterface poolContainerCapacityData, Set<Target> targetsNeeded,
			Collection<XIVAbstractObject> volumesNotInTheSameDomain, Collection<XIVAbstractObject> cgsNotInTheSameDomain, Collection<XIVAbstractObject> olvmsNotInTheSameDomain) {
		String tooltip = null;
		boolean poolInDomain = !Util.isEmpty(pool.getDomain()) && !"no-domain".equals(pool.getDomain());
		String domainName = poolInDomain ? pool.getDomain() : "no-domain";
		Collection<XIVAbstractObject> volumesDms = getVolumesDMs(volumesNotInTheSameDomain);
		// Direct snapshots were added to this collection by the caller, so they count as volumes
		// here.
		if (poolContainerCapacityData.getAvailableVolumes() < volumesNotInTheSameDomain.size()) {
			tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_ENOUGH_OBJECTS", domainName, "VOLUME");
		} else if (poolContainerCapacityData.getAvailableDms() < volumesDms.size()) {
			tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_ENOUGH_OBJECTS", domainName, "DM");
		} else if (!Util.isEmpty(cgsNotInTheSameDomain) && poolContainerCapacityData.getAvailableCgs() < cgsNotInTheSameDomain.size()) {
			tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_ENOUGH_OBJECTS", domainName, "CG");
		} else {
			Collection<XIVAbstractObject> volumesMirrors = getMirrorsOfVolumes(volumesNotInTheSameDomain);
			int neededMirrorsCount = 0;
			SystemState poolSystem = pool.getOwnerSystemState();
			
			// Besides the count, this fills targetsNeeded, which the caller later checks for
			// domain membership; it is filled only when the earlier checks passed, and then the
			// tooltip is still null.
			neededMirrorsCount = updateRequiredMirrorResources(poolSystem, neededMirrorsCount, targetsNeeded, volumesMirrors);
			
			Collection<XIVAbstractObject>  cgsMirrors = ConsistencyGroupUtil.getCgsMirrors(cgsNotInTheSameDomain);
			neededMirrorsCount = updateRequiredMirrorResources(poolSystem, neededMirrorsCount, targetsNeeded, cgsMirrors);
		
			// Each OLVM takes one mirror slot and needs its target in the domain.
			for (XIVAbstractObject olvm : olvmsNotInTheSameDomain) {
				neededMirrorsCount++;
				((OLVM)olvm).getTargetName();
				Target target = (Target)(ObjectsManager.getInstance().getObjectByName(poolSystem, ObjectsManager.ObjectType.TARGET, ((OLVM)olvm).getTargetName()));
				targetsNeeded.add(target);
			}

			for (XIVAbstractObject dm : volumesDms) {
				String targetName = ((DataMigration)dm).getTargetName();
				Target target = (Target)(ObjectsManager.getInstance().getObjectByName(poolSystem, ObjectsManager.ObjectType.TARGET, targetName));
				targetsNeeded.add(target);
			}
			if (poolContainerCapacityData.getAvailableMirrors() < neededMirrorsCount) {
				tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_NOT_ENOUGH_OBJECTS", domainName, "MIRROR");
			}
		}
		return tooltip;
	}
	/**
	 * Returns the updated count instead of changing the argument; targets are looked up by name on
	 * the given system and added to the shared set.
	 */
	private static int updateRequiredMirrorResources(SystemState system, int neededMirrorsCount,
			Set<Target> targetsNeeded, Collection<XIVAbstractObject> mirrors) {
	
		for (XIVAbstractObject mirrorObj : mirrors) {
			Mirror mirror = (Mirror)mirrorObj;
			if (mirror.getSyncType().equals(Mirror.SyncType.ASYNC_INTERVAL)) {
				neededMirrorsCount += 3;
			} else {
				neededMirrorsCount++;
			}
			Target target = (Target)(ObjectsManager.getInstance().getObjectByName(system, ObjectsManager.ObjectType.TARGET, mirror.getTargetName()));
			targetsNeeded.add(target);
		}
		return neededMirrorsCount;
	}
	/**
	 * Keeps the objects that are not in the given domain. With a uid, objects of that domain are
	 * dropped; with null, objects outside any domain are dropped. Objects that are not
	 * domain-managed are always kept.
	 */
	private static Collection<XIVAbstractObject> filterOutObjectsInDomain(Collection<? extends XIVAbstractObject> volumes, String domainUid) {
		Collection<XIVAbstractObject> filteredList = new LinkedList<XIVAbstractObject>();
		for (XIVAbstractObject obj : volumes) {
			boolean filterOut = false;
			if (obj instanceof XIVDomainManagedObject) {
				XIVDomainManagedObject xivDomainManagedObject = (XIVDomainManagedObject)obj;
				String domainName = xivDomainManagedObject.getDomain();
				boolean isInDomain = !Util.isEmpty(domainName) && !"no-domain".equals(domainName);
				// Example: for uid "7", a volume in domain uid "7" is dropped and a volume with no
				// domain is kept; for null, the volume with no domain is dropped instead.
				if ((isInDomain && xivDomainManagedObject.getDomainUid().equals(domainUid))  || (!isInDomain && domainUid == null)) {
					filterOut = true;
				}
			}
			if (!filterOut) {
				filteredList.add(obj);
			}
		}
		return filteredList;
	}
	/**
	 * Creates a snapshot with the system's default settings and returns the volume's system. The
	 * system's new-object ids are cleared first, so after success they hold only the created
	 * snapshot, recorded with the source volume as parent.
	 */
	public static SystemState createSnapshot(Volume vol, Component refComponent) {
		String volumeName = vol.getName();
		log.debug("Going to create clone to volume " + volumeName);
		String fullCommand = Constants.CLONE_CREATE[1] + "vol=" + StorageUtil.addQuoteToName(volumeName);
		log.debug("creating snapshot");
		SystemState system = vol.getOwnerSystemState();
		system.getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, refComponent, Constants.CLONE_CREATE[1], fullCommand);
		// The first id in the result is taken as the new snapshot; a refresh is requested only for
		// this system.
		if (result.isSuccessful()) {
			Object parentId = vol == null ? null : vol.getUniqueId();
			system.addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, result.getObjectId().get(0), parentId);
			ChangesPoller.getInstance().notifyChangesGetNeeded(system);
		}
		return system;
	}
	/**
	 * Shows the advanced snapshot dialog for the volume and returns the system it reports.
	 */
	public static SystemState createSnapshotAdvanced(Volume vol) {
		log.debug("Going to create clone to volume " + vol.getName());
		CreateClone newCloneDialog = new CreateClone(vol.getOwnerSystemState(), vol.getName(), -1 , false, false);
		newCloneDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		newCloneDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		return newCloneDialog.getSystem();
	}
	public static SystemState createPool(SystemState system, boolean isGuidedProcess) {
		PoolSizeDialog newPoolDialog = new PoolSizeDialog(0, null, system, null);
		newPoolDialog.setVisible(true, isGuidedProcess);
		return newPoolDialog.getSystem();
	}
	/**
	 * An empty pool name is turned into null before the dialog so it is not treated as a pool
	 * name.
	 */
	public static Pair<Pool, List<String>> createVolumes(SystemState system, String selectedPool) {
		if (selectedPool != null && selectedPool.isEmpty()){
			selectedPool = null;
		}
		return createNewVolumes(system, selectedPool);

	}
	/**
	 * When no pool is listed, the message depends on whether the selected systems have any free
	 * capacity at all; null is returned in both cases. The first pool is looked up only to log its
	 * free space.
	 */
	public static Pair<Pool, List<String>> createNewVolumes(SystemState system, String preSelectedPool) {
		List<XIVAbstractObjectComboItem> freePools = getPoolsWithFreeSpaceFromAllSystems();
		if (freePools.size() == 0) {
			if (getTotalFreeCapacity() == 0) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_STORAGE"),
						BundleManager.getInstance().getMessage(Resource.titles, "NEW_VOLUME"));
			} else {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_FREE_POOL"),
						BundleManager.getInstance().getMessage(Resource.actions, "NEW_VOLUME"));
			}
			return null;
		}
		// Picks the preselected pool when it exists on the given system, so its free space is the
		// one logged.
		Pool firstPool = getPoolFromAbstractObjectComboItemsByName(freePools, preSelectedPool, system);
		double poolFree = StorageUtil.convertSizeFromRoundGBToExactSize(firstPool.getSoftFree().intValue(), firstPool.getOwnerSystemState());
		log.debug("Pool " + firstPool.getName() + " free space is " + poolFree);
		VolumeSizeDialog newVolumeDialog = new VolumeSizeDialog(system, 0, freePools, null, preSelectedPool);
		newVolumeDialog.setVisible(true);
		return newVolumeDialog.getNewVolumesNamesAndPool();
	}
	/**
	 * The list must not be empty. An exact name and system match wins; otherwise the first pool
	 * with free space; otherwise the first item.
	 */
	public static Pool getPoolFromAbstractObjectComboItemsByName( List<XIVAbstractObjectComboItem> freePools, String preSelectedPool, SystemState system) {
		Pool firstNotFullPool = null;
		for (XIVAbstractObjectComboItem comboItem : freePools) {
			Pool pool = (Pool) comboItem.getValue();
			if (pool.getName().equals(preSelectedPool) && pool.getOwnerSystemState().equals(system)) {
				return pool;
			} else if (firstNotFullPool == null && isPoolHasFreeSpace(pool)) {
				firstNotFullPool = pool;
			}
		}
		return firstNotFullPool != null ? firstNotFullPool : (Pool) freePools.get(0).getValue();
	}
	/**
	 * Sums free capacity over the selected connected systems and truncates to int, so a total of
	 * 0.6 becomes 0 and is reported as no storage.
	 */
	private static int getTotalFreeCapacity() {
		Collection<SystemState> systems = SystemSelectionManager.getSelectedConnectedSystems(-1);
		double freeCapacity = 0;
		for (SystemState system : systems) {
			freeCapacity += system.getFreeCapacity();
		}
		return (int) freeCapacity;
	}
	/**
	 * Reads the system's cached pools and keeps those with at least one volume unit of soft space
	 * free.
	 */
	public static ArrayList<Pool> getPoolsWithFreeSpace(SystemState system) {
		ArrayList<Pool> pools = new ArrayList<Pool>();
		for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.POOL)) {
			Pool pool = (Pool) obj;
			if (isPoolHasFreeSpace(pool)) {
				pools.add(pool);
			}
		}
		return pools;
	}
	/**
	 * Systems where the user is a security admin are left out. Pools of systems whose license is
	 * not accepted or modified are moved to the end of the list, and externally managed pools are
	 * skipped. Each item is enabled only when it has no tooltip.
	 */
	public static List<XIVAbstractObjectComboItem> getPoolsWithFreeSpaceFromAllSystems() {
		List<Pool> pools = new LinkedList<Pool>();
		List<Pool> unlicensedSystemsPools = new LinkedList<Pool>();
		Collection<SystemState> selectedConnectedSystems = new LinkedList<SystemState>();
		 Set<String> unlicensedSystems = new HashSet<String>();
		 for (SystemState system : XIVState.getSelectedConnectedSystems()) {
			 if (!UserCategories.isSecurityAdminUser(system)) {
				 selectedConnectedSystems.add(system);
					 ELicenseStatus licenseStatusGet = XIVPortal.licenseStatusGet(system);
					 // Only these two license states put a system's pools at the end; other states
					 // keep them in the main list.
					 if (ELicenseStatus.NOT_ACCEPTED.equals(licenseStatusGet) || ELicenseStatus.MODIFIED.equals(licenseStatusGet)){
						 unlicensedSystems.add(system.getUniqueId());
					 }
			 }
		 }
		for (XIVAbstractObject obj : ObjectsManager.getInstance()
				.getObjectsByType(selectedConnectedSystems, ObjectsManager.ObjectType.POOL)) {
			Pool pool = (Pool) obj;
			if (pool.isManaged()) {
				continue;
			}
			if (unlicensedSystems.contains(pool.getOwnerSystemId())) {
				unlicensedSystemsPools.add(pool);
			} else {
				pools.add(pool);
			}

		}
		// Appending after the loop keeps licensed pools first while keeping their original order
		// in each group.
		pools.addAll(unlicensedSystemsPools);
		List<XIVAbstractObjectComboItem> resList = new ArrayList<XIVAbstractObjectComboItem>(pools.size());
		String tooltip = null;
		String message = BundleManager.getInstance().getMessage(Resource.systemErrors, "NO_MORE_FREE_SPACE_IN_POOL");
		String maxVolsReachedMessage = BundleManager.getInstance().getMessage(Resource.systemErrors, "MAX_VOLS_IN_DOMAIN_REACHED");
		for (Pool currentPool : pools) {
			Domain domain = null;
			if ( currentPool !=null && !Util.isEmpty(currentPool.getDomain())
					&& DomainsUtils.getOwnerDomain(currentPool) != null){
				domain = DomainsUtils.getOwnerDomain(currentPool);
			}
			// No free space is checked first; the domain volume limit applies only to pools with
			// space, when used volumes equal the maximum.
			if (!isPoolHasFreeSpace(currentPool)) {
				tooltip = message;
			} else if (domain != null && domain.getMaxVolumes() == domain.getUsedVolumes()) {
				tooltip = maxVolsReachedMessage;
			} else {
				tooltip = null;
			}
			resList.add(new XIVAbstractObjectComboItem(currentPool, tooltip == null, false, tooltip,
					currentPool.getOwnerSystemName()));
		}
		return resList;
	}
	/**
	 * A null soft free counts as 0. The free space is converted to an exact size and both it and
	 * the current system's volume unit are rounded before comparing; 16.4 against 17.2 compares 16
	 * with 17 and gives false.
	 */
	public static boolean isPoolHasFreeSpace(Pool pool) {
		double poolFree = pool.getSoftFree() == null ? 0 : StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftFree().intValue(), pool.getOwnerSystemState());
		// The unit comes from the current system, not the pool's own system.
		return Math.round(poolFree) >= Math.round(XIVState.getCurrentSystem().VOLUME_UNIT);
	}
	/**
	 * Sums the volume sizes and compares after rounding both sides; soft free must not be null.
	 */
	public static boolean isPoolHasFreeSpaceForVolumes(Pool pool, List<Volume> volumes) {
		double poolFree = StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSoftFree().intValue(), pool.getOwnerSystemState());

		double totalVolumesSize = 0.0;
		for(Volume vol:volumes){
			totalVolumesSize += vol.getSize();
		}
		return Math.round(poolFree) >= Math.round(totalVolumesSize);
	}
	/**
	 * Returns false for a null pool or an empty list. It keeps the largest and second-largest
	 * sizes; if any transformation is running on the pool's system, soft free must cover the
	 * largest volume only.
	 */
	public static boolean isThereEnoughSizeForTransformation(Pool pool, List<Volume> volumes) {
		boolean result = false;
		if (pool != null && volumes != null && volumes.size() > 0) {
			boolean isThereAnyTransformationRunning = false;
			double maxVolumeSize = 0;
			double secondMaxVolumeSize = 0;
			// For sizes [10, 30, 20] the loop ends with max 30 and second 20; equal sizes [30, 30]
			// give max 30 and second 30.
			for(Volume volume:volumes){
				if(volume.getSize() > maxVolumeSize){
					secondMaxVolumeSize = maxVolumeSize;
					maxVolumeSize = volume.getSize();
				} else if(volume.getSize() > secondMaxVolumeSize){
					secondMaxVolumeSize = volume.getSize();
				}
			}
			SingleObjectTypeRequest request = new SingleObjectTypeRequest(CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOL_TRANSFORM, Arrays.asList(pool.getOwnerSystemState().getUniqueId()), 0, Integer.MAX_VALUE);
			request.addFilter(new FieldFilterDescriptor("status", "Running", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING));
			List<ConsolidatedObject> objects = MishmashManager.getInstance().getConsolidatedResponse(request).getConsolidatedObjectsList();
			isThereAnyTransformationRunning = objects.size() > 0;
			// Running transformations are queried from the server with status "Running" for the
			// pool's system.
			if (isThereAnyTransformationRunning) {
				result = pool.getSoftFree().intValue() >= maxVolumeSize;
			}else{
				// Otherwise one volume needs its own size, and several need the first volume plus
				// the largest other: [10, 30, 20] needs 10 + 30 = 40, and [30, 10, 20] needs 30 +
				// 20 = 50.
				if(volumes.size() == 1){
					result = pool.getSoftFree().intValue() >= volumes.get(0).getSize();
				}
				else if(maxVolumeSize == volumes.get(0).getSize()){
					result = pool.getSoftFree().intValue() >= secondMaxVolumeSize +  volumes.get(0).getSize();
				}else{
					result = pool.getSoftFree().intValue() >= maxVolumeSize + volumes.get(0).getSize();
				}
			}
		}
		return result;

	}

	/**
	 * Lists the volume's direct snapshots, hiding those from non-application admins when the user
	 * is one. No snapshots shows a message; a chosen snapshot is overwritten by taking a new
	 * snapshot of the volume into it.
	 */
	public static void overwriteSnapshot(Volume vol,
			Component refComponent) {
		int indexCommand = 1;
        String fullCommand;

        // Snapshots in snapshot groups are already left out by getVolumeDirectSnapshots.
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
        if (snapName == null) {
            return;
        }

        log.debug("Going to overwrite clone" + snapName + " of volume" + " " + vol.getName());
        // The command names the volume and the snapshot to overwrite, each quoted.
        fullCommand = Constants.CLONE_CREATE[indexCommand] +
                    "vol=" + StorageUtil.addQuoteToName(vol.getName()) + " " +
                    Constants.OVERWRITE[1]+StorageUtil.addQuoteToName(snapName);

        log.debug("overriding - updating");
        StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), refComponent,
                                             Constants.CLONE_CREATE[indexCommand],
                                             fullCommand);
    }
	/**
	 * The master name comes from the snapshot itself, so it must be a snapshot. After confirmation
	 * the overwrite command runs for that master.
	 */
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
        final SystemState sys = snap.getOwnerSystemState();
        boolean isCommandSucceed = StorageFunctions.runVolumeSetCommand(sys, refComponent,
                                             Constants.CLONE_CREATE[1],
                                             fullCommand);
        // On success it waits for the change to reach the client, then after the next change on
        // the GUI thread records the refreshed snapshot as a new object with its master as parent.
        if (isCommandSucceed) {
        	MishmashManager.waitForChangesGetOnCleintAndMSMS(false, sys);
        	// The snapshot is looked up again by name after the change, because its record is
        	// replaced by the overwrite; a missing lookup adds nothing.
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
	 /**
	  * A volume is a master exactly when its master name is empty; snapshots carry their master's
	  * name.
	  */
	 public static boolean isMasterVolume(Volume vol) {
		return Util.isEmpty(vol.getMasterName());
	}
	/**
	 * Offers as destinations the unlocked master volumes with no snapshots, other than the source,
	 * sorted by name. After a confirmed copy the destination is recorded as a new object with its
	 * pool id as parent, a refresh is requested and its name returned; otherwise null.
	 */
	public static String copyFromVolume (Volume vol, Component refComponent) {
		
		String sourceName = vol.getName().trim();
				
		boolean isSnapshot = !isMasterVolume(vol);
        Collection<XIVAbstractObject> allVolumes = getVolumesWithMirrorDmAndTransformationData(vol.getOwnerSystemState(), null);
		Set<String> volumesIdsToRemove = new HashSet<String>();
		int totalCompressedVolumes = 0;
		Iterator<XIVAbstractObject> iterator = allVolumes.iterator();
		// First pass: counts compressed volumes over the whole list, drops locked masters, the
		// source and every snapshot, and notes each snapshot's master id.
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
		
		// Second pass: drops masters noted above, so a master with any snapshot is never a
		// destination.
		Iterator<XIVAbstractObject> iterator1 = allVolumes.iterator();
		while (iterator1.hasNext()) {
			Volume currentVol = (Volume) iterator1.next();
			// got a master volume - remove from list if it belongs to removal list
			if (volumesIdsToRemove.contains(currentVol.getUniqueId()))  {
				iterator1.remove();
		}
		}

		// Sorting by name gives the dialog a stable order.
		Object[] validVolumes = allVolumes.toArray();
		Arrays.sort(validVolumes, new Comparator<Object>() {

			public int compare(Object o1, Object o2) {
				String o1Name = ((Volume) o1).getName();
				String o2Name = ((Volume) o2).getName();
				return o1Name.compareTo(o2Name);
			}
		});
		
		// Every remaining volume is listed, but those that fail a check also carry a reason in the
		// invalid map.
		Pair<Collection<Pair<String, Object>>, Map<Object, String>> removeSmallVolumes = getVolumesCopyValidations(vol.getOwnerSystemState(), vol, validVolumes, totalCompressedVolumes);
					
		Volume targetVolume = openCopyVolumeSelectVolumeDialog(removeSmallVolumes.left , removeSmallVolumes.right ,
					BundleManager.getInstance().getMessage(Resource.actions, "COPY_TITLE", new Object[] {(isSnapshot ? "Snapshot " : "Volume "),sourceName}),
					BundleManager.getInstance().getMessage(Resource.actions, "SELECT_DESTINATION_VOLUME"), (isSnapshot ? "SNAPSHOT_COPY_FROM_INVALID" : "VOLUME_COPY_FROM_INVALID")); 
				
		if (targetVolume == null) {
			return null;
			}

		// Cleared before the copy so only the target is recorded as new afterwards.
		targetVolume.getOwnerSystemState().getNewObjectsObjectIDs().clear();
		if (SnapshotsUtil.copyVolume(vol.getOwnerSystemState(),sourceName,refComponent,isSnapshot,targetVolume.getName())) {
			targetVolume.getOwnerSystemState().addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME,
					targetVolume.getUniqueId(), targetVolume.getPoolId());
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			return targetVolume.getName();
				}
		return null;
		}
	 /**
	  * Checks each destination in order: it must be empty, its pool must have hard space for the
	  * source's used capacity and soft space for any size growth, compression must match, it must
	  * not be transforming, and a compressed copy must not cross the system's compressed capacity
	  * limit.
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
			// The source itself and temporary transformation volumes are left out of the list
			// entirely, not marked invalid.
			if ((vol.getName().equals(sourceVolName)) || (vol.isTemporaryTransformationVolume())) continue;
			
			Pool destinationPool = (Pool) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.POOL, vol.getPoolName());

				double sourceUsedCapacity = (sourceVol.getUsedCapacity() == null) ? 0.0 : sourceVol.getUsedCapacity().doubleValue();
				// A non-zero used capacity on the destination means it holds data and is reported
				// as not formatted.
				if (vol.getUsedCapacity() != null && vol.getUsedCapacity().doubleValue() != 0) {
					tooltip = XIVProperties.getInstance().getMessageProperty("SNAP_NOT_FORMATTED");
				} else if (sourceUsedCapacity > destinationPool.getFree().intValue()) {
					tooltip = XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_HARD",getSizeString(destinationPool.getFree().intValue()),getSizeString(sourceUsedCapacity));
				} else if (sourceVol.getSize() > vol.getSize() + destinationPool.getSoftFree().intValue()) {
					// The destination's own size is counted as space already available: source
					// 100, destination 40 and 50 soft free gives 100 > 90, so it is invalid.
					tooltip = XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_SOFT",getSizeString(vol.getSize() + destinationPool.getSoftFree().intValue()),getSizeString(sourceVol.getSize()));
				} else if ((isSourceVolumeCompressed) && !(vol.isCompressed())) {
					tooltip = XIVProperties.getInstance().getMessageProperty("VOLUME_COPY_SRC_COMPRESSED");
			} else if (!(isSourceVolumeCompressed) && (vol.isCompressed())) {
					tooltip = XIVProperties.getInstance().getMessageProperty("VOLUME_COPY_DST_COMPRESSED");
				} else if (vol.isTransformationExist()) {
				   tooltip = XIVProperties.getInstance().getMessageProperty("VOLUME_COPY_DST_TRANSFORMING");
				} else if (isSourceVolumeCompressed && system.isCompressedCapacityLimitationReached(sourceVol.getSizeInBlocks() - vol.getSizeInBlocks())) {
					// The extra compressed capacity is the block difference between source and
					// destination.
					tooltip = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.RTC_MAX_COMPRESSED_CAPACITY_REACHED.toString(), system.getMachineName(),
							Long.toString((long) StorageUtil.convertBlockAmountToGB(system.getMaxCompressedCapacityBlocks())));
					}
				// Listed whether or not a tooltip was found.
				allVolumes.add(new Pair<String, Object>(null, vol));
				if (tooltip != null) {
					invalidVolumes.put(vol, tooltip);
				}
			}
			return new Pair<Collection<Pair<String,Object>>,Map<Object,String>>(allVolumes,invalidVolumes);
		}
	/**
	 * Returns true only when the user confirms and the vol_copy command succeeds; the success
	 * message is shown before returning.
	 */
	private static boolean copyVolume(SystemState system, String sourceName, Component refComponent, boolean isSourceSnapshot, String targetName) {
		 
		 log.debug("Going to copy " + (isSourceSnapshot ? "snapshot " : "volume ") + sourceName + " to volume " + targetName);
		 String message = XIVProperties.getInstance().getMessageProperty((isSourceSnapshot ? "SNAPSHOT_COPY" : "VOLUME_COPY"),sourceName,targetName);
		 String title = isSourceSnapshot ? BundleManager.getInstance().getMessage(Resource.actions, "COPY_SNAPSHOT_TITLE"): BundleManager.getInstance().getMessage(Resource.actions, "COPY_VOLUME_TITLE");
		 
		 if (!MessageDialogs.confirmMessage(message,title)) {
            return false;
        }        
		 	// Both names are quoted; the source is vol_src and the destination vol_trg.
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
	  * An empty candidate list shows errorMsg and returns null before any dialog. The chosen
	  * object is cast to Volume; no choice gives null.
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
    		XIVPortal.setModalDialogIsOpened(true);
    		selectVolumeDialog.setVisible(true);
    		XIVPortal.setModalDialogIsOpened(false);

    		final Object hierarchyCBReturnObject = parm
    				.getHierarchyCBReturnObject();
    		return (Volume) hierarchyCBReturnObject;

	 }
    /**
     * For a master, its own direct snapshots are offered; for a snapshot, the other direct
     * snapshots of its master. The user picks the source, then confirms; a snapshot target adds
     * target_snapshot to the command.
     */
    public static void restoreSnapshot(Volume vol, boolean isMaster,
			Component refComponent) {
		String targetMaster;
		
		String targetName = vol.getName().trim();
		// A snapshot target uses its master id so sibling snapshots are offered; its own name is
		// passed to be ignored.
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

	        if (!isMaster)
	        	fullCommand += " target_snapshot="+ StorageUtil.addQuoteToName(targetName);
	        // The confirmation comes after the source is chosen so the message can name both the
	        // target and the source.
	        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(((isMaster)? "VOLUME_RESTORE_SNAPSHOT" : "SNAPSHOT_RESTORE_SNAPSHOT"), targetName, sourceSnapshot), ((isMaster)? Constants.TITLE_CLONE_RESTORE_VOL : Constants.TITLE_CLONE_RESTORE_SNAP)))
	        	return;
	        
	        log.debug("restoring");
	        
	        StorageFunctions.runVolumeSetCommand(vol.getOwnerSystemState(), refComponent,
	                                             Constants.CLONE_RESTORE[1],
	                                             fullCommand);
	        ChangesPoller.getInstance().notifyChangesGetNeeded();
	        
	    }
    // Returns only the direct snapshots of the volume (snapshots inside a snapshot group are left out)
    public static Collection<XIVAbstractObject> getVolumeDirectSnapshots(SystemState system, String volId, String snapshotNameToIngore, boolean isAppAdmin) {
    	Set<String> volIds = new HashSet<String>(1);
    	volIds.add(volId);
    	return getVolumeDirectSnapshots(system, volIds, snapshotNameToIngore, isAppAdmin);
    }
    // Same as above for a set of volume ids
	public static Collection<XIVAbstractObject> getVolumeDirectSnapshots(SystemState system, Set<String> volIds, String snapshotNameToIngore, boolean isAppAdmin) { 
		   Map<String, Set<String>> masterIdsBySystemMap = new HashMap<String, Set<String>>(1);
		   masterIdsBySystemMap.put(system.getUniqueId(), volIds);
		   Collection<XIVAbstractObject> snapshots = ObjectsHelper.getDirectChildrenForSpecificParents(masterIdsBySystemMap,
				   CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT, "master_id");
		   Iterator<XIVAbstractObject> iterator = snapshots.iterator();
	       while (iterator.hasNext()) {
			    Volume snapshot = (Volume) iterator.next();
			    
			    if ((snapshot.getName().equals(snapshotNameToIngore)) || ((!Util.isEmpty(snapshot.getSnapshotGroupName()) ))) {
				    // remove the ignored snapshot and snapshots that belong to a snapshot group
			  		iterator.remove();
			  		continue;
			 	}
			    // Creators are checked only for an application admin; other users see every direct
			    // snapshot.
			    if (isAppAdmin) {
			        boolean creatorIsAppAdmin = UserUtils.isUserApplicationAdminOrNotExisting(system, snapshot.getCreator());
			  		if (!creatorIsAppAdmin) {
			  			// an application admin only sees snapshots created by application admins
			  			iterator.remove();
			  		}
			    }
			  }
	      return snapshots;
    }
    /**
     * The message key depends on snapshot or volume and on lock or unlock; the command is vol_lock
     * or vol_unlock with the quoted name.
     */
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
  /**
   * One confirmation for all; volumes already in the requested state are flagged to be skipped.
   */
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
        	boolean ignoreCommand = lock == vol.isLocked();
            String messageKey = lock ? "LOCKING_VOLUMES" : "UNLOCKING_VOLUMES";
        	names.add(i++ ,new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName().trim(), messageKey, ignoreCommand, new Object[] {vol.getName().trim() }));
        }
        
        String command = (lock ? "vol_lock " : "vol_unlock "); 
        String mainCommand = command;
        String parameterName = "vol=";
    	MultipleCommandsUtil.runMultipleCommand(mainCommand, parameterName, names, frame, command, false, frame);
    }
	/**
	 * When no mirror is given, the volume's mirror is looked up; no mirror means not a slave, and
	 * a mirror whose local side is not the master means slave.
	 */
	public static boolean isVolSlave(Volume vol, Mirror mirror) {
		if (mirror == null) {
			mirror = SnapshotsUtil.getVolumeMirror(vol);
		}
		if (mirror == null) return false;
		
		return ((mirror != null) && (! mirror.isLocalType() ));
	}
	/**
	 * Uses master-id mirror lookup, so a snapshot counts through its master's mirror.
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
	/**
	 * Migration targets for a migration; async-mirroring targets for a CG; mirroring targets
	 * otherwise.
	 */
	public static Collection<Target> getTargetsForMirrorOrDM(SystemState system, boolean forDM, boolean isCG) {
        Collection<Target> filteredTargets;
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

	public static boolean areThereTargetsForMirrorOrDM(SystemState system, boolean forDM, boolean isCG) {
		return getTargetsForMirrorOrDM(system, forDM, isCG).size() > 0;
	}
	/**
	 * True at the first target that is connected and whose remote system is not known to be
	 * disconnected while in play status; an empty target list gives false.
	 */
	public static boolean areThereConnectedTargets(SystemState gridSystem,
			boolean isDataMigration, boolean isAnyMirrorOpType) {
		Collection<Target> targetsForMirrorOrDM = getTargetsForMirrorOrDM(gridSystem, isDataMigration, isAnyMirrorOpType);
		for (Target target : targetsForMirrorOrDM) {
			SystemState remoteSystem = SystemsManager.getInstance().getSystem(null,target.getName());
			// skip targets whose remote system is disconnected while in play status, or which are not connected
			if ((remoteSystem != null && !remoteSystem.isConnected() && remoteSystem.isPlayStatus())
					|| !target.isConnected())
				continue;
			return true;
		}
		return false;
	}
	/**
	 * Mirrors and migrations share one limit, and the +1 counts the one about to be created: 99 +
	 * 0 + 1 > 100 is false, 100 + 0 + 1 > 100 is true.
	 */
	public static boolean isMaxMirrorsAndDMReached(SystemState system){
		
		return (system.getMirrorsTotal() + system.getDataMigrationTotal() + 1 > XIVState.getSystemDefs(system).getMaxMirrors());
	}
	/**
	 * Counts existing CGs only, so reaching the maximum already blocks a new one.
	 */
	public static boolean isMaxCGsReached(SystemState system) {
		if (system.getCGTotal(true) >= XIVState.getSystemDefs(system).getMaxCGs())
			return true;
		
		return false;
	}
	/**
	 * A sync mirror needs one free slot; an async one needs three, the same weight used when
	 * counting async-interval mirrors. With 2 slots left, async is blocked and sync is not.
	 */
	public static boolean isMaxMirrorsReached(CapacityDataInterface system, boolean isSync) {
		if (isSync)
			return system.getAvailableMirrors() == 0;
		return system.getAvailableMirrors() < 3;
	}
	public static boolean isMaxDmsReached(CapacityDataInterface system) {
		return system.getAvailableDms() == 0;
	}
    // check if max cgs reached on all systems and domains
	public static boolean isMaxCGsReachedOnAllSystemsAndDomains(Collection<SystemState> systems) {
    	for (SystemState system : systems) {
    		if (system.hasGlobalsDomainAccess() && system.getCGTotal(true) < XIVState.getSystemDefs(system).getMaxCGs())
    			return false;
         }
    	for (XIVAbstractObject domainObj : ObjectsManager.getInstance().getObjectsByType(systems, ObjectsManager.ObjectType.DOMAIN)) {
    		Domain domain  = (Domain)domainObj;
    		if (domain.getUsedCgs() < domain.getMaxCgs())
    			return false;
    	}
    	return true;
    }
	// check if max volumes reached on all domains and systems
	public static boolean isMaxVolumesReachedOnAllSystemsAndDomains(Collection<SystemState> systems) {
		for (XIVAbstractObject domainObj : ObjectsManager.getInstance().getObjectsByType(systems, ObjectsManager.ObjectType.DOMAIN)) {
			Domain domain  = (Domain)domainObj;
			if (domain.getUsedVolumes() < domain.getMaxVolumes())
				return false;
		}
		for (SystemState system : systems) {
    		if (system.hasGlobalsDomainAccess() && system.getVolumesTotal(true) < XIVState.getSystemDefs(system).getMaxVolumes())
    			return false;
         }
		
		return true;
	}
	// check is any pool on user domain
	public static boolean isAnyPoolOnUserDomain(Collection<SystemState> selectedSystems) {
		if (!ObjectsManager.getInstance().getObjectsByType(selectedSystems, ObjectsManager.ObjectType.POOL).isEmpty()) {
			return true;
		}
		return false;
	}
	public static boolean isMaxVolumesReachedOnSystem(SystemState system){
		if (system.getVolumesTotal(true) >= XIVState.getSystemDefs(system).getMaxVolumes())
			return true;
		return false;
	}
	/**
	 * Unlike the CG and volume checks, system pool limits count whether or not the user has
	 * global-domain access.
	 */
	public static boolean isMaxPoolsReachedOnAllSystemsAndDomains(Collection<SystemState> systems) {
		for (SystemState system : systems) {
    		if (system.getPoolsTotal(true) < XIVState.getSystemDefs(system).getMaxPools())
    			return false;
        }
		
		for (XIVAbstractObject domainObj : ObjectsManager.getInstance().getObjectsByType(systems, ObjectsManager.ObjectType.DOMAIN)) {
			Domain domain  = (Domain)domainObj;
			if (domain.getUsedPools() < domain.getMaxPools())
				return false;
		}
		
		return true;
	}
	public static boolean isMaxPoolsReachedSystem(SystemState system){
		if (system.getPoolsTotal(true) < XIVState.getSystemDefs(system).getMaxPools())
			return false;
		return true;
	}
	/**
	 * Returns null when the dialog was cancelled, else the system the dialog reports.
	 */
	public static SystemState createOLVM(SystemState system, XIVAbstractObject source) {
		CreateOLVM createOLVM = new CreateOLVM(system, source);
		createOLVM.setVisible(true);
		return createOLVM.isWindowCanceled() ? null : createOLVM.getSystem();
	}
	/**
	 * Volumes use master-name mirror lookup and CGs use their name; any other object type has no
	 * mirror and makes the result false. An empty list gives true.
	 */
	public static boolean areAllObjsHasMirror(List<XIVAbstractObject> objs) {
		for (XIVAbstractObject obj : objs)  {
			Mirror mirror = null;
			if (obj instanceof Volume)
				mirror = SnapshotsUtil.getVolumeMirror((Volume)obj);
			else 
				if (obj instanceof ConsistencyGroup)
					mirror = SnapshotsUtil.getMirrorByObjName(obj.getOwnerSystemState(), ((ConsistencyGroup)obj).getName());
			if (mirror == null)
				return false;
		}
		return true;
	}
	/**
	 * checks whether a Sync Now operation is supported on the remote system of a mirror.
	 * version 10.2.1 is required on the remote system, unless the remote system is unknown.
	 */
	public static boolean isSyncNowSupportedOnRemoteSystem(XIVLogicalObject obj){
		Mirror mirror;
		if (obj instanceof Volume)
			mirror = SnapshotsUtil.getVolumeMirror((Volume)obj);
		else
			mirror = getMirrorByObjName(obj.getOwnerSystemState(), obj.getName());
		
		// The object must have a mirror. When the target system is not known here, Sync Now is
		// allowed.
		SystemState target = SystemsManager.getInstance().getSystem(null,mirror.getTargetName());
		if (target == null || target.isSupportingVersion(SystemState.Version.Version_10_2_1))
			return true;
		return false;
	}
	/**
	 * Volumes without a CG name or whose CG is not found are skipped; the CG counts as mirrored
	 * when a mirror carries the CG's name.
	 */
	public static boolean isOneVolumeBelongsToAMirroredCG(List<XIVAbstractObject> volumes) {
		for (XIVAbstractObject obj : volumes) {
			Volume vol  = (Volume)obj;
			if (Util.isEmpty(vol.getConsistencyGroupName()))
				continue;
			
			ConsistencyGroup cg = (ConsistencyGroup)ObjectsManager.getInstance().getObjectByUniqueId(vol.getOwnerSystemState(), ObjectsManager.ObjectType.CG, vol.getConsistencyGroupId());
			if (cg == null)
				continue;
			
			if (SnapshotsUtil.getMirrorByObjName(vol.getOwnerSystemState(), cg.getName()) != null)
				return true;
		}
		return false;
	}
	public static boolean isVolMirrorCG(Volume vol) 
	{
		return isVolMirror(vol, Mirror.MirrorObjectType.CG);
	}
	/**
	 * Uses the volume's own name, so for a CG-type mirror this matches a mirror named like the
	 * volume.
	 */
	public static boolean isVolMirror(Volume vol,Mirror.MirrorObjectType type) {
		if (vol == null)
			return false;
		
		Mirror mirror = SnapshotsUtil.getMirrorByObjName(vol.getOwnerSystemState(), vol.getName());
		if (mirror != null && mirror.getObjectType() == type)
			return true;
		
		return false;
	}
	/**
	 * Looks only at the first selected row for the mirror test; a mirror of a non-CG type returns
	 * false.
	 */
	public static boolean isOneSelectedObjCGOrEmpty(XTable table) {
		if (!(table.getSelectedRowObject() instanceof XIVLogicalObject))
			return false;
		XIVLogicalObject logicalObj = (XIVLogicalObject)table.getSelectedRowObject();
		Mirror mir = SnapshotsUtil.getMirrorByObjName(logicalObj.getOwnerSystemState(),logicalObj.getName());
		if (mir!=null && mir.getObjectType()!=Mirror.MirrorObjectType.CG) return false;
		
		// True when any selected row has no children in the table model.
		for (Object obj : table.getSelectedRowObjects()) {
			if (((XTableModel)table.getModel()).getChildCountOfRow(obj) == 0) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns true only when isActive is true and the mirror exists but is not active.
	 */
	public static boolean isMirrorInactive(final XIVLogicalObject obj, final boolean isActive) {
		final Mirror mirror = SnapshotsUtil.getMirrorByObjName(obj.getOwnerSystemState(), obj.getName());
		if (isActive && mirror != null && !mirror.isActive())
			return true;
		
		return false;
	}
	public static boolean isPrimaryMirror(final XIVLogicalObject obj) {
		final Mirror mirror = SnapshotsUtil.getMirrorByObjName(obj.getOwnerSystemState(), obj.getName());
		if (mirror != null && mirror.isLocalType())
			return true;
		
		return false;
	}
	/**
	 * Non-logical objects and objects without a mirror are skipped.
	 */
	public static boolean isOneMirrorNotOperational(final List<XIVAbstractObject> objs) {
		for (final XIVAbstractObject obj : objs) {
			if (!(obj instanceof XIVLogicalObject))
				continue;
			final Mirror mirror = SnapshotsUtil.getMirrorByObjName(obj.getOwnerSystemState(), ((XIVLogicalObject)obj).getName());
			if (mirror != null && !mirror.isOperational())
				return true;
		}
		return false;
	}
	/**
	 * A refresh is requested only when SnapshotsOperations reports that the snapshot was created.
	 */
	public static void createMirrorSnapshotDialog(XIVAbstractObject selectedRow) {
		if (!(selectedRow instanceof XIVLogicalObject))
			return;
		
		String name = ((XIVLogicalObject)selectedRow).getName();
		Mirror mirror = getMirrorByObjName(selectedRow.getOwnerSystemState(), name);
		
		// create snapshot dialog
		boolean isSnapCreated = SnapshotsOperations.createMirrorSnapshotDialog(mirror);	
		
		if (isSnapCreated)
		{	ChangesPoller.getInstance().notifyChangesGetNeeded();	}
	}
/**
 * Maps volumes to a host or cluster chosen in a dialog
 */
public static void mapVolumesToHost(final SystemState system, final List<Volume> volumes, final JComponent parent,final boolean isAutoMap)
{
	final XIVDialogParm parm = new XIVDialogParm();
	String dialogTitle = BundleManager.getInstance().getMessage(Resource.actions,
		"MAP_VOLUMES_TO_HOST");
	
	// HostsUtils fills parm with hosts grouped by clusters and validity per volume; the chosen
	// host or cluster is read back from parm.
	HostsUtils.setHierarchyCBDataWithHostsByClusters(system,parm,volumes, isAutoMap,true);
	
	XIVDialog hostsDialog =
		new XIVDialog(dialogTitle, BundleManager.getInstance().getMessage(Resource.actions,
		"SELECT_HOST_CLUSTER"), 2,
		14, parm);
	
	hostsDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	hostsDialog.setVisible(true);
	
	// Check if OK or Cancel button was pressed.
	final Object retObj = parm.getHierarchyCBReturnObject();
	// Nothing happens when no choice was made or the choice is not a logical object.
	if ( retObj == null) 
		return;
	
	if (!(retObj instanceof XIVLogicalObject)) 
		return;
		
	// In automatic mode the LUNs are picked here and the callback shows the new mappings;
	// otherwise the manual mapping view opens with the chosen object.
	if (isAutoMap)
	{
		String mapIdx;
		Host.HostType selHostType;
		String selType;
		if (retObj instanceof Cluster)
		{
			selHostType = ((Cluster)retObj).getType();
			mapIdx = ((Cluster)retObj).getMapIndex();
			selType = "Cluster";
		}
		else if (retObj instanceof Host)
		{
			selHostType = ((Host)retObj).getType();
			mapIdx = ((Host)retObj).getMapIndex();
			selType = "Host";
			
		}else
		{
			return;
		}
		final String selName = ((XIVLogicalObject)retObj).getName();
		// The callback captures the system, name, map index and volumes so the mappings window can
		// be shown after the next change.
		MultipleCommandUserInterface ifc =
			getAutoMappingMultipleCommandsUserIfc(system, selName, mapIdx,volumes);
		
		mapVolumesToHost(system, volumes, selName, selHostType, selType, mapIdx, parent,ifc);
	}
		else
			StorageFunctions.goToMapping((XIVLogicalObject)retObj, volumes);
}
/**
 * Returns null when mapping is allowed, else a message. Checks run in order: cluster
 * authorization, domain attachment, free LUN count, then volumes already mapped.
 */
public static String isHostOrClusterEnabled(HashMap<String,List<LunMap>> lunsMaps, int maxLuns, String mapIndex, List<Volume> volumes,
		Host.HostType objType,int typeOfNode, boolean isCheckForCluster, Cluster cluster, Host host) {
	
	//Check if the cluster is not authorized
	if(cluster != null && !cluster.isAuthorized()) {
		// Only a cluster is checked for authorization; for a host, cluster is expected to be null.
		return BundleManager.getInstance().getMessage(
				Resource.tooltips, ActionReasons.ReasonIDs.CLUSTER_NOT_AUTHORIZED.name());
	}
	//Check if all volumes are with domain the same as host or cluster
	if(!isHostOrClusterAttachedToAllVolumesDomain(host, cluster, volumes))
	{
		// The key names a cluster whenever host is null.
		ActionReasons.ReasonIDs key = (host == null) ? 
				ActionReasons.ReasonIDs.CLUSTER_NOT_ATTACHED_TO_VOLUME_DOMAIN :
				ActionReasons.ReasonIDs.HOST_NOT_ATTACHED_TO_VOLUME_DOMAIN;
		return BundleManager.getInstance().getMessage(Resource.tooltips, key.name());
	}
	
	List<LunMap> currentMappedLuns = lunsMaps.get(mapIndex);
	int currentMappedLunsNum = (currentMappedLuns == null) ? 0 : currentMappedLuns.size();
	String hostOrCluster = isCheckForCluster ? "Cluster" : "Host";
		
	// Free LUNs are the maximum minus the first usable index minus LUNs in use: a maximum of 10
	// with 3 mapped gives 7 for HPUX and 6 otherwise.
	int freeLuns = maxLuns - getHostOrClusterFirstLunIndex(objType) - currentMappedLunsNum;
	if (volumes.size() > freeLuns)
		return XIVProperties.getInstance().getMessageProperty("LUNS_VOLUMES_TOO_MANY", volumes.size()+"",freeLuns + "",hostOrCluster);
	
	// A volume whose id already appears in the map stops the check; on a cluster with typeOfNode 3
	// the private-mapping message is chosen.
	if (currentMappedLuns != null)  {
	    for ( Volume oneVolume : volumes) {
	    	for (LunMap oneMappedLun : currentMappedLuns ) {
	    		if (oneMappedLun.getVolumeIndex().equals(oneVolume.getUniqueId())) {
	    			if ((typeOfNode == 3) && isCheckForCluster)
			    		return XIVProperties.getInstance().getMessageProperty(volumes.size() == 1 ? "LUN_ALREADY_PRIVATE_MAPPED": "LUNS_ALREADY_PRIVATE_MAPPED", hostOrCluster);
	    			else 
	    				return XIVProperties.getInstance().getMessageProperty(volumes.size() == 1 ? "LUN_ALREADY_MAPPED": "LUNS_ALREADY_MAPPED", hostOrCluster);
	    		}
	    	}
	    }
	}
	return null;
}
/**
 * Checks that host or cluster are attached to all volumes's domains
 * @return true if host or cluster are attached to all volumes's domains
 */
private static boolean isHostOrClusterAttachedToAllVolumesDomain(Host host, Cluster cluster, List<Volume> volumes) {
	
	// Without multi-tenancy every volume passes. The system comes from the host, or from the
	// cluster when host is null.
	SystemState system = (host != null) ? host.getOwnerSystemState() :  cluster.getOwnerSystemState();
	if(!FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
		return true;
	}
	
	// Volumes with no domain never block; the host and the cluster, when given, must each list the
	// volume's domain.
	for(Volume volume : volumes) {
		if (host != null && !Util.isEmpty(volume.getDomain()) && !host.getDomains().contains(volume.getDomain()))
		{
			return false;
		}
		if (cluster != null && !Util.isEmpty(volume.getDomain()) && !cluster.getDomains().contains(volume.getDomain()))
		{
			return false;
		}	
	}
	return true;
}
/**
 * HPUX hosts start at LUN 0; every other type starts at 1.
 */
private static int getHostOrClusterFirstLunIndex(Host.HostType objType)
{
	return (objType == Host.HostType.HPUX) ? 0 : 1;	
	}
/**
 * Shows the host or cluster mappings on the GUI thread after the next change, so they include the
 * new LUNs; errors are ignored.
 */
private static MultipleCommandUserInterface getAutoMappingMultipleCommandsUserIfc(final SystemState system, final String name, final String mapIndex, final List<Volume> volumes)
{
	return new MultipleCommandUserInterface() {
		@Override public void doneMultiCommand(String atomicCommandId,
			List<ScriptCommandResultObject> results) {
			ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
			{
				@Override public void run() { 
					HostsUtils.showHostMappings(system,name,mapIndex, volumes);
				}
			});
		}		
		@Override public void handleMultiCommandError(Exception e) {}
	};
}
/**
 * Returns false when the map or its mappings are missing. LUNs already used by the map are
 * collected first.
 */
private static boolean mapVolumesToHost( SystemState system,
		final Collection<Volume> volumes, final String objName,
		final Host.HostType type, final String objType, final String mapIndex, final Component comp,MultipleCommandUserInterface ifc) {
	
	Mappings map = (Mappings)ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.LUN_MAP, mapIndex);
			
	if ( map == null || map.getMappings() == null) 
		return false;
	
	// For a cluster, every member host's LUNs are added too so the chosen numbers are free on the
	// cluster and on each host.
	HashSet<Integer> usedLuns = new HashSet<Integer>();
	for (LunMap oneMap : map.getMappings()) {
		usedLuns.add(oneMap.getLunIndex());
	}
	
	if ("Cluster" == objType) {
		Cluster cluster = (Cluster)ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CLUSTER, objName);
		Collection<XIVAbstractObject> hosts = HostsUtils.getHostsByCluster(cluster);
		ArrayList<Mappings> hostsMappings = HostsUtils.getHostsMappings(hosts);
		for (Mappings oneMap : hostsMappings) {
			for (LunMap oneLunMap : oneMap.getMappings()) {
				usedLuns.add(oneLunMap.getLunIndex());
			}
		}
	}
	
	// Numbers are handed out in ascending order from the first usable index: used {1, 2, 4} with
	// three volumes on a non-HPUX host gives 3, 5, 6.
	int currentLunIndex = getHostOrClusterFirstLunIndex(type);
	int[] luns = new int[volumes.size()];
	for (int i=0; i < luns.length; i++) {
		luns[i] = getNextFreeLun(currentLunIndex,usedLuns,XIVState.getSystemDefs(system).getMaxLuns());
		currentLunIndex = luns[i] +1;  
	}
	if (luns.length != volumes.size())
		return false;	
	
	StorageFunctions.createLuns(objType, objName, volumes, luns, comp, ifc);
	return true;
	}
	/**
	 * Returns the first number from startFrom below maxLuns that is not used, or -1 when there is
	 * none.
	 */
	private static int getNextFreeLun(int startFrom, HashSet<Integer> usedLuns,int maxLuns) {
		for (int i = startFrom; i < maxLuns; i++) {
			if (!usedLuns.contains(i))
				return i;
		}
	return -1;
	}
	/**
	 * Opens the mappings view for the volume's index and name with the portal's modal flag raised.
	 */
	public static void showMappings(Volume vol) {
		final VolumeMappingsXModel pDialog = new VolumeMappingsXModel(vol.getOwnerSystemState(),vol.getIndex(),vol.getName());
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);		
		
		pDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	public static void showALUMappings(Volume vol) {
		final VolumeALUBindingsXModel pDialog = new VolumeALUBindingsXModel(vol.getOwnerSystemState(),vol.getIndex(),vol.getName());
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);		
		
		pDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}

    /**
     * The properties array is sized from a base of 11 rows plus optional rows; each optional row
     * written below must be counted here, or the next index runs past the array.
     */
    public static void showVolumeProperties(Volume vol) {
    	
    	String volumeName = vol.getName();
        int volumeConsumeSize = vol.getSize().intValue();
        long volumeBlockSize = vol.getSizeInBlocks();
        long volumeBlockSizeDst = 0;
        boolean isRtcSupported = FeatureSupport.Feature.RealTimeCompression.isSupported(vol.getOwnerSystemState());

        String title = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.PROPERTIES");
        String cgName = vol.getConsistencyGroupName();
        String poolName = vol.getPoolName();
        String locked = vol.isLocked().booleanValue() ? "yes" : "no";
        String usedCapacity = vol.getUsedCapacity() == null ? "0" : "" + vol.getUsedCapacity();
        String usedCapacityMiB = "" + vol.getUsedCapacityMiB();
        String serial = ""+StorageFunctions.getVolDisplaySerial(vol.getSerialNumber());
        String ssdCacheState = getSSDCacheStateForVolume(vol);
        String usedCapacityDst = null;
        String usedCapacityMiBDst = null;
        
        Volume remoteVol = null;
        SystemState volSystemState = vol.getOwnerSystemState();
        // Only an OLVM source in the proxy phase shows remote sizes: the OLVM with the volume's
        // name gives the target, and the remote master volume with the same name supplies its size
        // and usage.
        if (vol.isVolumeOLVMSourceInProxyPhase()) {
        	OLVM olvm = (OLVM)ObjectsManager.getInstance().getObjectByName(volSystemState, CommonTypes.CONSOLIDATED_OBJECT_TYPE.OLVM, volumeName);
        	if (olvm != null) {
        		Collection<XIVAbstractObject> allvols = getTargetVolumes(volSystemState, null, olvm.getTargetName(), true);
        		if (allvols != null) {
        			for (XIVAbstractObject obj: allvols) {
        				if (obj instanceof Volume) {
        					if (((Volume)obj).getName().equals(volumeName)) {
        						remoteVol = (Volume)obj; // found remote peer volume
        						volumeBlockSizeDst = remoteVol.getSizeInBlocks();
        						usedCapacityDst = remoteVol.getUsedCapacity() == null ? "0" : "" + remoteVol.getUsedCapacity();
        						usedCapacityMiBDst = "" + remoteVol.getUsedCapacityMiB();
        						break;
        					}
        				}
        			}
        		}
			}
        }
        // The 11 base rows are system, name, size, used, disk, serial, CG, pool, locked, WWN and
        // id.
        int lines = 11;
        if (ssdCacheState != null)
        	lines++;
		if (remoteVol != null) {
        	lines+=2;
        }
        // With externally managed objects two rows are added for the externally managed flag and
        // the domain; otherwise multi-tenancy alone adds the domain row.
        final boolean isMultiTenancySupported = FeatureSupport.Feature.MultiTenancyUsed.isSupported(volSystemState);
        boolean isExternallyManagedObjectSupported = FeatureSupport.Feature.VVOLAndMultitenancy.isSupported(volSystemState);
        if(isExternallyManagedObjectSupported) {
        	lines += 2; //add extern-managed and domain
        }
        else if (isMultiTenancySupported) { 
            lines++;
		}
        if (FeatureSupport.Feature.TotalSnapshotSize.isSupported(vol.getOwnerSystemState())) {
			lines++;
		}
        if(isRtcSupported) {
        	lines++;
        	if (vol.shouldShowCompressionDataInProperties()) {
        		lines = lines + 2;
        	}
        }
        
        // Each row holds the title, the value and a field description.
        String[][] volumeProperties = new String[lines][3];
        int i=0;
        
         volumeProperties[i][0] = Constants.TITLE_SYSTEM;
         volumeProperties[i][1] = vol.getOwnerSystemName();
         volumeProperties[i++][2] = "TextField| Title";
         if(isMultiTenancySupported) {
        	 volumeProperties[i][0] = Constants.TITLE_DOMAIN_SC; 
        	 volumeProperties[i][1] = vol.getDomain();
        	 volumeProperties[i++][2] = "TextField| Domain";
         }
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.NAME"); 
         volumeProperties[i][1] = volumeName.trim();
         volumeProperties[i++][2] = "JtextField| name";    
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE"); 
         // The block count is multiplied by 512 before formatting, and the raw block count is
         // shown next to it.
         volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT", StorageUtil.getFormattedSize(volumeBlockSize * 512, false), volumeBlockSize,"Blocks"); 
         volumeProperties[i++][2] = "JTextField| Size"; 
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED"); 
         volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED_TEXT",usedCapacity,"GB",usedCapacityMiB,"MiB"); 
         volumeProperties[i++][2] = "TextField| Used";
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DISK"); 
         volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DISK_TEXT", volumeConsumeSize, "GB"); 
         volumeProperties[i++][2] = "TextField| Size on disk";
         if(isRtcSupported) {
             volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION");
             volumeProperties[i][1] = vol.getCompressionState();
             volumeProperties[i++][2] = "JtextField| name";
         	  
         	 if (vol.shouldShowCompressionDataInProperties()) {
         	
         		// Capacity Saving:  15.2GB, 15560MiB
	         	volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION_SAVING");
	         	volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION_SAVING_TEXT", vol.getCapacitySaving(), "GB", vol.getCompressionSavedMib(), "MiB");
	         	volumeProperties[i++][2] = "JtextField| name";
	         	volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION_RATIO");
	         	// Compression ratio: 55%
	         	volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION_RATIO_TEXT", vol.getCompressionRatio(), "%");
	         	volumeProperties[i++][2] = "JtextField| name";
         	 }
         	  
         }
         if (FeatureSupport.Feature.TotalSnapshotSize.isSupported(vol.getOwnerSystemState())) {
			// The snapshot usage is in MiB; integer division by 1024 drops the remainder before
			// the conversion, so 1500 MiB gives 1.
			Double usedSnapshotCapacity = StorageUtil.convertGiBAmountToGB(vol.getUsedBySnapshots()/1024);
			Long usedSnapshotCapacityMiB = vol.getUsedBySnapshots();
			volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.TOTAL_SNAPSHOT_SIZE"); 
	        volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.TOTAL_SNAPSHOT_TEXT", usedSnapshotCapacity.longValue(),"GB",usedSnapshotCapacityMiB,"MiB");
	        volumeProperties[i++][2] = "TextField| Total Snapshot Capacity";
		}
         if (remoteVol != null){
        	 volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE.REMOTE"); 
        	 volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT", StorageUtil.getFormattedSize(volumeBlockSizeDst * 512, false), volumeBlockSizeDst,"Blocks"); 
        	 volumeProperties[i++][2] = "TextField| Remote Size";
        	 volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED.REMOTE"); 
        	 volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED_TEXT",usedCapacityDst,"GB",usedCapacityMiBDst,"MiB");
        	 volumeProperties[i++][2] = "TextField| Remote Used size";
         }
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SERIAL"); 
       	 volumeProperties[i][1] = serial;
       	 volumeProperties[i++][2] = "TextField| Serial";
        volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.CG"); 
        volumeProperties[i][1] = cgName;
        volumeProperties[i++][2] = "TextField| Consistency group";
        volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.POOL"); 
        volumeProperties[i][1] = poolName;
        volumeProperties[i++][2] = "TextField| Pool";
        volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.LOCKED"); 
        volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", locked);
        volumeProperties[i++][2] = "ComboBox| Lock behaviour";
        if (ssdCacheState != null) {
	        volumeProperties[i][0] = Constants.SSD_CACHING_STATE_TITLE;
	    	volumeProperties[i][1] = ssdCacheState;
	    	volumeProperties[i++][2] = "TextField| Caching state";
        }
        volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.WWN"); 
        volumeProperties[i][1] = vol.getWwn();
        volumeProperties[i++][2] = "TextField| WWN";
        volumeProperties[i][0] = Constants.OBJECT_ID_TITLE;
        volumeProperties[i][1] = vol.getUniqueId();
        volumeProperties[i++][2] = "TextField| Id";
        if(isExternallyManagedObjectSupported) {
	        volumeProperties[i][0] = Constants.EXTERNALLY_MANAGED_SC;
	        volumeProperties[i][1] = (vol.isManaged() ? Constants.YES : Constants.NO);
	        volumeProperties[i++][2] = "TextField| Externally Managed";
        }
        final XIVPropertyWindow pDialog = new XIVPropertyWindow(volumeProperties, XIVLayout.pTextSnapsNameWidth, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }
    /**
     * Internal snapshots are read again through a vol_list command, and the first returned object
     * replaces the cached one. The table has 15 base rows plus one each for domain and the
     * externally managed flag.
     */
    public static void showSnapshotProperties(Volume snap) {
		
		SystemState snapSystemState = snap.getOwnerSystemState();
	
		
		boolean isInternal = snap.isInternal();
		if (isInternal) {
			MishmashMapResponse msmsResponse = AdministratorCmd.getInstance().runCommandThroughMSMS(snapSystemState, "vol_list" + " " + "vol" + "=" + StorageUtil.addQuoteToName(snap.getName()));
		    IMsmsParameterValue msmsParameterValue = msmsResponse.get(ObjectsManager.ObjectType.VOLUME.getTypeTag());	
		    // take only first object from list - only one should be there
		    if (msmsParameterValue != null) {
		    	// Only the first element of the returned collection is used.
		    	Map<String, IMsmsParameterValue> msmsObject = (Map<String, IMsmsParameterValue>) ((Collection) msmsParameterValue.getValue()).iterator().next();
		    	
		    	snap = (Volume) ObjectsHelper.createObjectByType(ObjectsManager.ObjectType.VOLUME, msmsObject, snap.getOwnerSystemId());
		    }
		}
	    	    
		String volumeName = snap.getName();
	    int volumeConsumeSize = snap.getSize().intValue();
	    long volumeBlockSize = snap.getSizeInBlocks();
	    String masterName = snap.getMasterName();

	    String title = BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT.PROPERTIES");
	    String cgName = snap.getConsistencyGroupName();
	    String poolName = snap.getPoolName();
	    // The creation time is shown in the time zone the current frame uses.
	    String volumeCreatedTime = TimeUtils.getTimeStringWithOriginString(snap.getCreatedTimeForTimezone(TimeUtils.isCurrentFrameTimeZoneLocal()));
	    String volumeCreatedOnMasterTime = snap.getCreatedTimeOnMaster();
	    String locked = snap.isLocked().booleanValue() ? "yes" : "no";
	    String modified = snap.isModified().booleanValue() ? "yes" : "no";
	    String serial = ""+StorageFunctions.getVolDisplaySerial(snap.getSerialNumber());
	    int priority = snap.getDeletePriority();
	    int lines = 15;
	    boolean isMultiTenancySupported = FeatureSupport.Feature.MultiTenancyUsed.isSupported(snapSystemState);
	    if (isMultiTenancySupported) {
	    	lines++;
	    }
	    boolean isExternallyManagedObjectsSupported = FeatureSupport.Feature.VVOLAndMultitenancy.isSupported(snapSystemState);
	    if (isExternallyManagedObjectsSupported) {
	    	lines++;
	    }
	    String[][] volumeProperties = new String[lines][3];
	    int i = 0;
	     volumeProperties[i][0] = Constants.TITLE_SYSTEM;
	     volumeProperties[i][1] = snap.getOwnerSystemName();
	     volumeProperties[i++][2] = "TextField| Title";
	     if(isMultiTenancySupported) {
	     volumeProperties[i][0] = Constants.TITLE_DOMAIN_SC;
	     volumeProperties[i][1] = snap.getDomain();
	     volumeProperties[i++][2] = "TextField| Domain";
	     }
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.NAME");
	     volumeProperties[i][1] = volumeName.trim();
	     volumeProperties[i++][2] = "JtextField| name";    
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE"); 
	     volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT", StorageUtil.getFormattedSize(volumeBlockSize * 512, false), volumeBlockSize,"Blocks"); 
	     volumeProperties[i++][2] = "TextField| Volume Size";
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED");
	     volumeProperties[i][1] = snap.getUsedCapacity() == null ? Constants.N_A : BundleManager.getInstance().getMessage(Resource.titles,"VOLUME.SIZE_TEXT3", snap.getUsedCapacity(), "MiB"); 
	     volumeProperties[i++][2] = "TextField| Volume used size";
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DISK"); 
	     volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", volumeConsumeSize, "GB"); 
	     volumeProperties[i++][2] = "TextField| Size on disk";
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SERIAL");
	     volumeProperties[i][1] = serial;
	     volumeProperties[i++][2] = "TextField| Serial";    
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.MASTER"); 
	     volumeProperties[i][1] = masterName;
	     volumeProperties[i++][2] = "JTextField| Machine Name ";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.CG");
	    volumeProperties[i][1] = cgName;
	    volumeProperties[i++][2] = "TextField| Consistency group";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.POOL");
	    volumeProperties[i][1] = poolName;
	    volumeProperties[i++][2] = "TextField| Pool";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.LOCKED"); 
	    volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", locked);
	    volumeProperties[i++][2] = "ComboBox| Lock behaviour";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.MODIFIED"); 
	    volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", modified);
	    volumeProperties[i++][2] = "ComboBox| Fc Enabled";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DELETE");
	    volumeProperties[i][1] = "" + priority;
	    volumeProperties[i++][2] = "TextField| Delete";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.CREATED");
	    volumeProperties[i][1] = volumeCreatedTime;
	    volumeProperties[i++][2] = "TextField| Created";
	    volumeProperties[i][0] =  BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.CREATED_ON_MASTER");
		volumeProperties[i][1] = volumeCreatedOnMasterTime;
		volumeProperties[i++][2] = "TextFiled| Time";
		
	    volumeProperties[i][0] = Constants.OBJECT_ID_TITLE;
	    volumeProperties[i][1] = snap.getUniqueId();
	    volumeProperties[i++][2] = "TextField| Id";
	    if(isExternallyManagedObjectsSupported) {
		    volumeProperties[i][0] = Constants.EXTERNALLY_MANAGED_SC;
		    volumeProperties[i][1] = (snap.isManaged() ? Constants.YES : Constants.NO);
		    volumeProperties[i++][2] = "TextField| Externally Managed";
	    }
	
	    final XIVPropertyWindow pDialog = new XIVPropertyWindow(volumeProperties, XIVLayout.pTextSnapsNameWidth, title);
	    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	    XIVPortal.setModalDialogIsOpened(true);
	    pDialog.setVisible(true);
	    XIVPortal.setModalDialogIsOpened(false);
	}
    /**
     * The volume size is the exact soft size minus exact soft free minus exact snapshot size,
     * truncated to int.
     */
    public static void showPoolProperties(Pool onePool) {
    	    	
    	String poolName = onePool.getName();
    	int softSize = onePool.getSoftSize();
        int softSizeFree = onePool.getSoftFree();
        int hardSize = onePool.getSize();
        int hardSizeFree = onePool.getFree();
        int volumeSizeUsed = onePool.getVolumesUsed();
        int snapSize = onePool.getSnapshotsSize();
        int snapSizeUsed = onePool.getSnapshotsUsed();
        int volumeSize = (int)(StorageUtil.convertSizeFromRoundGBToExactSize(softSize, onePool.getOwnerSystemState())
        		- StorageUtil.convertSizeFromRoundGBToExactSize(softSizeFree, onePool.getOwnerSystemState()) 
        		- StorageUtil.convertSizeFromRoundGBToExactSize(snapSize, onePool.getOwnerSystemState()));
        
        String title = BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES");
                
        String[][] poolProperties = new String[5][3];
        int i = 0;
           
         poolProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.NAME"); 
         poolProperties[i][1] = poolName.trim();
         poolProperties[i++][2] = "JtextField| name";
         
         poolProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SOFT"); 
         poolProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SIZE_TEXT", softSize, softSizeFree);
         poolProperties[i++][2] = "JTextField| Soft size"; 
         poolProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.HARD");
         poolProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SIZE_TEXT", hardSize, hardSizeFree);
         poolProperties[i++][2] = "JTextField| Size"; 
         poolProperties[i][0] =  BundleManager.getInstance().getMessage(Resource.titles, "POOL.VOLUMES");
         poolProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SIZE_TEXT", volumeSize, volumeSizeUsed);
         poolProperties[i++][2] = "TextField| Volume Size";
         poolProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SNAPSHOTS"); 
         poolProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SIZE_TEXT", snapSize, snapSizeUsed);
         poolProperties[i++][2] = "JTextField| Snapshot size";
        
         final XIVPropertyWindow pDialog = new XIVPropertyWindow(poolProperties, XIVLayout.pTextSnapsNameWidth + 50, title);
         pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
         XIVPortal.setModalDialogIsOpened(true);
         pDialog.setVisible(true);
         XIVPortal.setModalDialogIsOpened(false);
    }

  /**
   * Delegates to the CG check, so a snapshot counts as grouped when its consistency-group name is
   * not empty.
   */
  public static boolean isOneSnapshotPartOfSnapshotGroup(
          List<XIVAbstractObject> snapshots) {
    return isOneVolHasCG(snapshots);
  }
  /**
   * Opens the snapshot dialog in duplicate mode with the current priority and group flag; returns
   * the system it reports.
   */
  public static SystemState duplicateSnapshotDialog(
          SystemState system, String name, int currentPriority, boolean isSnapshotGroup) {
    CreateClone newSnapshotDialog =
            new CreateClone(system, name, currentPriority, isSnapshotGroup, true);
    newSnapshotDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    newSnapshotDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    return newSnapshotDialog.getSystem();
  }
  public static boolean isFullMode() {
    return (XIVState.getCurrentSystem().getMode() == 2)
            || (XIVState.getCurrentSystem().getMode() == 4);
  }
  /**
   * More than one selected row uses the batch form; otherwise the single row must be a Pool.
   */
  public static void changeLockBehavior(XIVAbstractInternalFrame frame) {
    if (frame.getSelectedRowCount() > 1) {
      changeMultipleLockBehavior(frame.getSelectedRowObjects(), frame);
    } else {
      changeSingleLockBehavior((Pool) frame.getSelectedRowObject(), frame);
    }
  }
  /**
   * The combo starts at the current behavior's ordinal; the choice comes back as its presentation
   * literal and is mapped to the enum.
   */
  private static boolean changeSingleLockBehavior(Pool pool,
                                                  XIVAbstractInternalFrame frame) {
    String poolName = pool.getName();
    Pool.LockBehavior poolLockBehavior = pool.getLockBehavior();
    XIVDialogParm parm = new XIVDialogParm();
    parm.setList(Pool.LockBehavior.values());
    parm.setSelectedComboIndex(poolLockBehavior.ordinal());
    XIVDialog pDialog =
            new XIVDialog(BundleManager.getInstance().getMessage(
                    Resource.actions, "POOL_LOCK_BEHAVIOR"),
                    BundleManager.getInstance().getMessage(
                            Resource.actions, "CHOOSE_POOL_LOCK_BEHAVIOR"),
                    2, 5,
                    parm, "POOL_LOCK_COMBO");
    // Center dialog over the portal panel
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    pDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    Pool.LockBehavior newLock =
            Pool.LockBehavior.getEnumByPresentationLiteral(parm.getReturnString());
    // A command runs only when a value was chosen and it differs from the current one.
    if (newLock != null && !newLock.equals(poolLockBehavior)) {
      log.debug("Going to change behavior of pool " + poolName + " to " + newLock);
      String fullCommand =
              "pool_change_config pool=" + StorageUtil.addQuoteToName(poolName)
                      + " " + "lock_behavior=" + newLock.getValue();
      log.debug("fullCommand=" + fullCommand);
      StorageFunctions.runVolumeSetCommand(pool.getOwnerSystemState(), frame, "pool_change_config ", fullCommand);
      return true;
    } else {
      return false;
    }
  }
  /**
   * The first selected object must be a Pool; the combo starts at its behavior.
   */
  private static boolean changeMultipleLockBehavior(
          List<XIVAbstractObject> pools, XIVAbstractInternalFrame frame) {
    if (!(pools.get(0) instanceof Pool)) {
      return false;
    }
    Pool thePool = (Pool) pools.get(0);
    Pool.LockBehavior poolLockBehavior = thePool.getLockBehavior();
    XIVDialogParm parm = new XIVDialogParm();
    parm.setList(Pool.LockBehavior.values());
    parm.setSelectedComboIndex(poolLockBehavior.ordinal());
    XIVDialog pDialog =
            new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
                    "POOLS_LOCK_BEHAVIOR"), BundleManager.getInstance().getMessage(
                    Resource.actions, "CHOOSE_POOLS_LOCK_BEHAVIOR"),
                    2, 5,
                    parm, "POOL_LOCK_COMBO");
    // Center dialog over the portal panel
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    pDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    Pool.LockBehavior newLock =
            Pool.LockBehavior.getEnumByPresentationLiteral(parm.getReturnString());
    if (newLock == null) {
      return false;
    }
    ArrayList<SingleCommandChangingData> names =
            new ArrayList<SingleCommandChangingData>();
    int i = 0;
    String lockString = newLock.toString();
    for (XIVAbstractObject obj : pools) {
      Pool pool = (Pool) obj;
      Pool.LockBehavior currentLockBehavior = pool.getLockBehavior();
      // Pools already at the chosen behavior are flagged to be skipped.
      boolean ignoreCommand = newLock.equals(currentLockBehavior);
      names.add(
              i++, new SingleCommandChangingData(pool.getOwnerSystemState(), pool.getName().trim(),
                      "CHANGING_POOL_LOCK_BEHAVIOR", ignoreCommand, new Object[]{
                      lockString, pool.getName().trim()}));
    }
    // The lock behavior is in the command prefix; each pool adds its "pool=" parameter.
    String fullCommand =
            "pool_change_config lock_behavior="
                    + newLock.getValue();
    log.debug("fullCommand=" + fullCommand);
    MultipleCommandsUtil.runMultipleCommand(fullCommand, "pool=",
            names, frame, "pool_change_config ", true, frame);
    return true;
  }
  /**
   * Same flow as changeSingleLockBehavior for the pool's compression default.
   */
  private static boolean changeSingleCompressionDefault(Pool pool,
                                                        XIVAbstractInternalFrame frame) {
    String poolName = pool.getName();
    Pool.CompressionDefault compressionDefault =
            pool.getCompressionDefault();
    XIVDialogParm parm = new XIVDialogParm();
    parm.setList(Pool.CompressionDefault.values());
    parm.setSelectedComboIndex(compressionDefault.ordinal());
    XIVDialog pDialog =
            new XIVDialog(BundleManager.getInstance().getMessage(
                    Resource.actions, "POOL_COMPRESSION_DEFAULT"),
                    BundleManager.getInstance().getMessage(
                            Resource.actions, "CHOOSE_POOL_COMPRESSION_DEFAULT"),
                    2, 5,
                    parm, "POOL_COMPRESSION_DEFAULT_COMBO");
    // Center dialog over the portal panel
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    pDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    Pool.CompressionDefault newCompressionDefault =
            Pool.CompressionDefault.getEnumByPresentationLiteral(parm.getReturnString());
    if (newCompressionDefault != null && !newCompressionDefault.equals(compressionDefault)) {
      log.debug("Going to change compression default of pool " + poolName + " to " + newCompressionDefault);
      String fullCommand =
              "pool_change_config pool=" + StorageUtil.addQuoteToName(poolName)
                      + " " + "compress=" + newCompressionDefault.getValue();
      log.debug("fullCommand=" + fullCommand);
      StorageFunctions.runVolumeSetCommand(pool.getOwnerSystemState(), frame, "pool_change_config ", fullCommand);
      return true;
    } else {
      return false;
    }
  }
  /**
   * Batch form: the combo starts at the first pool's default and pools already at the chosen value
   * are skipped.
   */
  private static boolean changeMultipleCompressionDefault(
          List<XIVAbstractObject> pools, XIVAbstractInternalFrame frame) {
    if (!(pools.get(0) instanceof Pool)) {
      return false;
    }
    Pool thePool = (Pool) pools.get(0);
    Pool.CompressionDefault compressionDefault = thePool.getCompressionDefault();
    XIVDialogParm parm = new XIVDialogParm();
    parm.setList(Pool.CompressionDefault.values());
    parm.setSelectedComboIndex(compressionDefault.ordinal());
    XIVDialog pDialog =
            new XIVDialog(BundleManager.getInstance().getMessage(Resource.actions,
                    "POOLS_COMPRESSION_DEFAULT"), BundleManager.getInstance().getMessage(
                    Resource.actions, "CHOOSE_POOLS_COMPRESSION_DEFAULT"),
                    2, 5,
                    parm, "POOL_COMPRESSION_DEFAULT_COMBO");
    // Center dialog over the portal panel
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    pDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);
    Pool.CompressionDefault newCompressionDefault =
            Pool.CompressionDefault.getEnumByPresentationLiteral(parm.getReturnString());
    if (newCompressionDefault == null) {
      return false;
    }
    ArrayList<SingleCommandChangingData> names =
            new ArrayList<SingleCommandChangingData>();
    int i = 0;
    String newCompressionDefaultString = newCompressionDefault.toString();
    for (XIVAbstractObject obj : pools) {
      Pool pool = (Pool) obj;
      Pool.CompressionDefault currentCompressionDefault = pool.getCompressionDefault();
      boolean ignoreCommand = newCompressionDefault.equals(currentCompressionDefault);
      names.add(i++,
              new SingleCommandChangingData(pool.getOwnerSystemState(), pool.getName().trim(),
                      "CHANGING_POOL_COMPRESSION_DEFAULT", ignoreCommand, new Object[]{
                      newCompressionDefaultString, pool.getName().trim()}));
    }
    String fullCommand =
            "pool_change_config compress="
                    + newCompressionDefault.getValue();
    log.debug("fullCommand=" + fullCommand);
    MultipleCommandsUtil.runMultipleCommand(fullCommand, "pool=",
            names, frame, "pool_change_config ", true, frame);
    return true;
  }
  /**
   * More than one selected row uses the batch form; otherwise the single row must be a Pool.
   */
  public static void deletePools(XIVAbstractInternalFrame frame) {
    if (frame.getSelectedRowCount() > 1) {
      deletePools(frame.getSelectedRowObjects(), frame);
    } else {
      deletePool((Pool) frame.getSelectedRowObject(), frame);
    }
  }
  /**
   * Nothing happens when no domain is chosen. Selected pools are split into three groups, each
   * turned into domain commands, and the commands run through a CreateDomain progress handler in
   * association mode.
   */
  public static void movePoolsToDomain(XIVAbstractInternalFrame frame) {
    String domain = getDomainForPoolMove(frame);
    if (!Util.isEmpty(domain)) {
      SystemState system = ((Pool) frame.getSelectedRowObject()).getOwnerSystemState();
      Collection<Pool> poolsToMove = new LinkedList<Pool>();
      Collection<Pool> poolsToRemove = new LinkedList<Pool>();
      Collection<String> poolsToAdd = new LinkedList<String>();
      boolean isRemoveFromDomain = domain.equals("no-domain");
      for (Object poolObj : frame.getSelectedRowObjects()) {
        Pool pool = (Pool) poolObj;
        // A domain uid of "-1" marks a pool in no domain; it is added. Choosing "no-domain"
        // removes pools from their domains; pools already in the chosen domain are left out.
        if (pool.getDomainUid().equals("-1")) {
          poolsToAdd.add(pool.getName());
        } else if (isRemoveFromDomain) {
          poolsToRemove.add(pool);
        } else if (!pool.getDomain().equals(domain)) {
          poolsToMove.add(pool);
        }
      }

      ArrayList<SubAtomicCommandData> commands =
              new ArrayList<SubAtomicCommandData>();
      CreateDomain.getMovePoolCommands(domain, system, poolsToMove, commands);
      CreateDomain.getAddPoolCommands(domain, system, poolsToAdd, commands);
      // Each removal names the pool's current domain, so removals run per pool.
      for (Pool poolToRemove : poolsToRemove) {
        CreateDomain.getRemovePoolCommands(
                poolToRemove.getDomain(), commands, system, Collections.singleton(poolToRemove.getName()));
      }
      ArrayList<SingleCommandChangingData> domains = new ArrayList<SingleCommandChangingData>();
      domains.add(new SingleCommandChangingData(system, domain, "DOMAIN_CREATE", new Object[]{domain}));
      CreateDomain.DomainDialogParameter parameter =
              new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION, null);
      CreateDomain parentDialog = new CreateDomain(parameter);
      CreateDomainProgressHandler handler =
              new CreateDomainProgressHandler(
                      parentDialog.errors, commands, parentDialog, domains, false);
      MultipleCommandsUtil.runMultipleCommandWithLogics(handler);
    }
  }
  /**
   * Returns the chosen domain name, or null when none was chosen.
   */
  private static String getDomainForPoolMove(XIVAbstractInternalFrame frame) {
    XIVDialogParm parm = getDomainsForObjectsMove(frame);
    XIVDialog poolDialog = new XIVDialog(
            BundleManager.getInstance().getMessage(
                    Resource.actions, "MOVE_POOL_TO_DOMAIN_TITLE"),
            BundleManager.getInstance().getMessage(Resource.actions, "SELECT_DOMAIN"),
            2,
            14,
            parm);
    poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.setModalDialogIsOpened(true);
    poolDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);

    Object retObj = parm.getHierarchyCBReturnObjectAsString();
    return retObj != null ? retObj.toString() : null;
  }
  /**
   * All selected pools must be on the first pool's system. Domains the user can see are listed,
   * each checked for required hosts, clusters and targets, resource room and user authorization;
   * "no-domain" is added only with global-domain access.
   */
  private static XIVDialogParm getDomainsForObjectsMove(XIVAbstractInternalFrame frame) {
    Collection<Pool> pools = new LinkedList<Pool>();
    for (Object poolObj : frame.getSelectedRowObjects()) {
      Pool pool = (Pool) poolObj;
      pools.add(pool);
    }
    XIVDialogParm parm = new XIVDialogParm();
    ArrayList<Pair<String, Object>> theList =
            new ArrayList<Pair<String, Object>>();

    HashMap<Object, String> invalidItems = new HashMap<Object, String>();
    HashMap<Object, String> alertingItems = new HashMap<Object, String>();

    // When all pools share one domain, that domain is marked invalid because they are already
    // there.
    String poolsDomain = getCommonDomain(pools);
    areAllSelectedPoolInTheSameDomain(pools, invalidItems, poolsDomain);

    // Filled by getAllRequiredObjectsForPools with the counts that the capacity checks compare.
    Map<String, Integer> totalPoolsRequiredResources = new HashMap<String, Integer>();
    Map<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>> poolsRequiredObjects =
            getAllRequiredObjectsForPools(pools, totalPoolsRequiredResources);

    SystemState systemState = pools.iterator().next().getOwnerSystemState();
    Collection<XIVAbstractObject> domains =
            ObjectsManager.getInstance().getObjectsByType(systemState, ObjectsManager.ObjectType.DOMAIN);
    for (XIVAbstractObject domainObj : domains) {
      Domain domain = (Domain) domainObj;
      if (includeDomain(systemState, domain)) {
        String domainName = domain.getName();
        // The host check runs first; the cluster and target checks skip a domain already marked,
        // so the first reason is kept.
        areAllRequiredHostsInTheDomain(invalidItems, poolsRequiredObjects, domainName);
        areAllRequiredClustersInTheDomain(invalidItems, poolsRequiredObjects, domainName);
        areAllRequiredTargetsInTheDomain(invalidItems, poolsRequiredObjects, domainName);
        // Capacity shortfalls are alerts rather than invalid items, and only for domains still
        // valid.
        isAdjasmentsNeeded(invalidItems, alertingItems, totalPoolsRequiredResources, domain, domainName);
        isAnyPoolBelongsToDomainAndHasNoAccessToNewDomain(invalidItems, domain, pools);
        theList.add(new Pair<String, Object>(null, domainName));
      }
    }
    if (systemState.hasGlobalsDomainAccess()) {
      isGlobalAdjusmentsNeeded(alertingItems, totalPoolsRequiredResources, systemState);
      theList.add(new Pair<String, Object>(null, "{!00!}no-domain"));
    }
    parm.setHierarchyCBData(theList, null, invalidItems, alertingItems);
    return parm;
  }
  /**
   * A pool may move when the system has global-domain access with an open policy, when it is in no
   * domain, or when the user's domains include the target. A later failing pool overwrites the
   * message.
   */
  private static void isAnyPoolBelongsToDomainAndHasNoAccessToNewDomain(
          HashMap<Object, String> invalidItems,
          Domain domain,
          Collection<Pool> pools) {
    for (Pool pool : pools) {
      String poolDomainUid = pool.getDomainUid();
      SystemState system = pool.getOwnerSystemState();
      boolean isAuthorized =
              (system.hasGlobalsDomainAccess()
                      && system.isAccessPolicyOpen())
                      || poolDomainUid.equals("-1") ||
                      system.getDomainsForUser().contains(domain.getUniqueId());
      if (!isAuthorized) {
        invalidItems.put(domain.getName(), ActionsTooltips.getInstance().getTooltip(
                ActionReasons.ReasonIDs.MUST_DISSOCIATE_BEFORE_ASSOCIATE,
                pool.getName(), pool.getDomain()));
      }
    }
  }
  /**
   * A null common domain means the pools differ, and no domain is marked.
   */
  private static void areAllSelectedPoolInTheSameDomain(
          Collection<Pool> pools,
          HashMap<Object, String> invalidItems,
          String poolsDomain) {
    if (poolsDomain != null) {
      String message = null;
      if (pools.size() == 1) {
        message = XIVProperties.getInstance().getMessageProperty("POOL_IS_ATTACHED_TO_DOMAIN");
      } else {
        message = XIVProperties.getInstance().getMessageProperty("POOLS_ARE_ATTACHED_TO_DOMAIN");
      }
      invalidItems.put(poolsDomain, message);
    }
  }
  /**
   * Compares the total needs with the system's global capacity and alerts on "no-domain" when
   * short.
   */
  private static void isGlobalAdjusmentsNeeded(
          HashMap<Object, String> alertingItems,
          Map<String, Integer> totalPoolsRequiredResources,
          SystemState systemState) {
    SystemCapacityData capacityData = new SystemCapacityData(systemState);
    if (areAdjasmentsNeeded(totalPoolsRequiredResources, capacityData)) {
      alertingItems.put("no-domain", XIVProperties.getInstance().getMessageProperty("DOMAIN_ADJASMENTS_ARE_NEEDED"));
    }
  }
  /**
   * Domains already invalid get no alert.
   */
  private static void isAdjasmentsNeeded(
          HashMap<Object, String> invalidItems,
          HashMap<Object, String> alertingItems,
          Map<String, Integer> totalPoolsRequiredResources,
          Domain domain,
          String domainName) {
    if (!invalidItems.containsKey(domainName)) {
      DomainCapacityData capacityData = new DomainCapacityData(domain);
      if (areAdjasmentsNeeded(totalPoolsRequiredResources, capacityData)) {
        alertingItems.put(domainName, XIVProperties.getInstance().getMessageProperty("DOMAIN_ADJASMENTS_ARE_NEEDED"));
      }
    }
  }
  /**
   * Reads the target set from the map filled by getAllRequiredObjectsForPools; the first target
   * outside the domain marks it.
   */
  private static void areAllRequiredTargetsInTheDomain(
          HashMap<Object, String> invalidItems,
          Map<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>> poolsRequiredObjects,
          String domainName) {
    if (!invalidItems.containsKey(domainName)) {
      for (XIVMultiDomainManagedObject target : poolsRequiredObjects.get(ObjectsManager.ObjectType.TARGET)) {
        if (!target.isInDomain(domainName)) {
          invalidItems.put(domainName, XIVProperties.getInstance().getMessageProperty("TARGET_NOT_IN_DOMAIN", target.getName()));
          break;
        }
      }
    }
  }
  private static void areAllRequiredClustersInTheDomain(
          HashMap<Object, String> invalidItems,
          Map<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>> poolsRequiredObjects,
          String domainName) {
    if (!invalidItems.containsKey(domainName)) {
      for (XIVMultiDomainManagedObject cluster : poolsRequiredObjects.get(ObjectsManager.ObjectType.CLUSTER)) {
        if (!cluster.isInDomain(domainName)) {
          invalidItems.put(domainName, XIVProperties.getInstance().getMessageProperty("CLUSTER_NOT_IN_DOMAIN", cluster.getName()));
          break;
        }
      }
    }
  }
  /**
   * This check runs first in the caller, so it does not test whether the domain is already marked.
   */
  private static void areAllRequiredHostsInTheDomain(
          HashMap<Object, String> invalidItems,
          Map<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>> poolsRequiredObjects,
          String domainName) {
    for (XIVMultiDomainManagedObject host : poolsRequiredObjects.get(ObjectsManager.ObjectType.HOST)) {
      if (!host.isInDomain(domainName)) {
        invalidItems.put(domainName, XIVProperties.getInstance().getMessageProperty("HOST_NOT_IN_DOMAIN", host.getName()));
        break;
      }
    }
  }
  /**
   * Global-domain access shows every domain; otherwise only domains in the user's list.
   */
  private static boolean includeDomain(SystemState systemState, Domain domain) {
    return systemState.hasGlobalsDomainAccess() ||
            systemState.getDomainsForUser().contains(domain.getIndex());
  }

	/**
	 * True when any one capacity is below its need. The map must hold all seven keys; a missing
	 * key fails when unboxed.
	 */
	private static boolean areAdjasmentsNeeded(
			Map<String, Integer> totalPoolsRequiredResources,
			CapacityDataInterface capacityData) {
		return capacityData.getFreeHardCapacity() < totalPoolsRequiredResources.get("hard") ||
				capacityData.getFreeSoftCapacity() < totalPoolsRequiredResources.get("soft") ||
				capacityData.getAvailableCgs() < totalPoolsRequiredResources.get("cg") ||
				capacityData.getAvailableDms() < totalPoolsRequiredResources.get("dm") ||
				capacityData.getAvailableMirrors() < totalPoolsRequiredResources.get("mirror") ||
				capacityData.getAvailableVolumes() < totalPoolsRequiredResources.get("volume") ||
				capacityData.getAvailablePools() < totalPoolsRequiredResources.get("pool");
	}
	/**
	 * All pools must be on the first pool's system. Sums hard and soft sizes, counts volumes in
	 * the pools and finds their hosts and clusters, counts mirror, migration and OLVM slots and
	 * their targets, counts CGs, and writes the totals into the given map.
	 */
	private static Map<ObjectType, Set<XIVMultiDomainManagedObject>> getAllRequiredObjectsForPools(
			Collection<Pool> pools, Map<String,Integer> totalPoolsRequiredResources) {
		SystemState system = pools.iterator().next().getOwnerSystemState();
		Set<String> poolsNames = new HashSet<String>();
		int totalHard = 0;
		int totalSoft = 0;
		for (Pool pool : pools) {
			poolsNames.add(pool.getName());
			totalHard += pool.getSize().intValue();
			totalSoft += pool.getSoftSize().intValue();
		}

		// Volumes with LUN data are needed so hosts and clusters can be found from mappings.
		Collection<XIVAbstractObject> volumes = getAllVolumesWithMappingData(system);
		
		Set<XIVMultiDomainManagedObject> hosts = new HashSet<XIVMultiDomainManagedObject>();
		Set<XIVMultiDomainManagedObject> clusters = new HashSet<XIVMultiDomainManagedObject>();
		int volumesInPools = getAllRequiredHostsAndClustersForPools(poolsNames,volumes, hosts,clusters);

		Set<String> targetsNames = new HashSet<String>();
		Set<XIVMultiDomainManagedObject> targets = new HashSet<XIVMultiDomainManagedObject>();
		
		Collection<XIVAbstractObject> mirrors = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.MIRROR);
		Collection<XIVAbstractObject> dms = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.DATA_MIGRATION);
		Collection<XIVAbstractObject> olvms = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.OLVM);
		int mirrorsInPools = 0; 
		int dmsInPools = 0; 
		Map<String, Mirror> mirrorObjIdToMirror = new HashMap<String, Mirror>();
		Set<String> volumesIds = new HashSet<String>();
		Set<String> cgsIds = new HashSet<String>();

		// Mirrors are indexed by local index, and split by whether they mirror a CG or a volume.
		for (XIVAbstractObject m : mirrors) {
			Mirror mirror = (Mirror)m;
			mirrorObjIdToMirror.put(mirror.getLocalIndex(), mirror);
			if (mirror.getObjectType().equals(MirrorObjectType.CG))
				cgsIds.add(mirror.getLocalIndex());
			else
				volumesIds.add(mirror.getLocalIndex());
		}

		// One server query returns every mirrored volume; only those in the selected pools count.
		IFilterDescriptor nameFilter = new FieldFilterDescriptor("id",volumesIds,SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> mirrorsVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,nameFilter);
		for (XIVAbstractObject vol : mirrorsVolumes) {
			Volume volume = (Volume)vol;
			String poolName = volume.getPoolName();
			if (poolsNames.contains(poolName)) {
				Mirror mirror = mirrorObjIdToMirror.get(volume.getUniqueId());
				targetsNames.add(mirror.getTargetName());
				// An async-interval volume mirror counts 3 slots, others 1: one async-interval and
				// one sync mirror give 4.
				mirrorsInPools+=(mirror.getSyncType().equals(SyncType.ASYNC_INTERVAL) ? 3 : 1);
			}
		}

		nameFilter = new FieldFilterDescriptor("id",cgsIds,SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> cgVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP,nameFilter);
		for (XIVAbstractObject cg : cgVolumes) {
			ConsistencyGroup group = (ConsistencyGroup)cg;
			String poolName = group.getPoolName();
			if (poolsNames.contains(poolName)){
				Mirror mirror = mirrorObjIdToMirror.get(group.getUniqueId());
				targetsNames.add(mirror.getTargetName());
				// A mirrored CG counts one slot whatever its sync type.
				mirrorsInPools++;
			}
		}		


		// The id set is reused for migrations after clearing.
		Map<String, DataMigration> dmObjIdToDm = new HashMap<String, DataMigration>();
		volumesIds.clear();
		for (XIVAbstractObject dm : dms) {
			DataMigration dataMigration = (DataMigration)dm;
			dmObjIdToDm.put(dataMigration.getLocalIndex(),dataMigration);
			volumesIds.add(dataMigration.getLocalIndex());
		}

		nameFilter = new FieldFilterDescriptor("id",volumesIds,SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> dmsVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,nameFilter);
		for (XIVAbstractObject vol : dmsVolumes) {
			Volume volume = (Volume)vol;
			String poolName = volume.getPoolName();
			if (poolsNames.contains(poolName)) {
				DataMigration dataMigration = dmObjIdToDm.get(volume.getUniqueId());
				targetsNames.add(dataMigration.getTargetName());
				dmsInPools++;
			}
		}

		// OLVMs are keyed by name, since their volumes are matched by name here.
		Map<String, OLVM> olvmObjIdToOlvm = new HashMap<String, OLVM>();
		volumesIds.clear();
		for (XIVAbstractObject olvmObj : olvms) {
			OLVM olvm =(OLVM)olvmObj;
			olvmObjIdToOlvm.put(olvm.getName(),olvm);
			volumesIds.add(olvm.getName());
		}

		nameFilter = new FieldFilterDescriptor("name",volumesIds,SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> olvmsVolumes = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,nameFilter);
		for (XIVAbstractObject vol : olvmsVolumes) {
			Volume volume = (Volume)vol;
			String poolName = volume.getPoolName();
			if (poolsNames.contains(poolName)) {
				OLVM olvm = olvmObjIdToOlvm.get(volume.getName());
				targetsNames.add(olvm.getTargetName());
				mirrorsInPools++;
			}
		}
		
		// Target names collected from mirrors, migrations and OLVMs are turned into target
		// objects.
		getAllRequiredTargetsForPool(system, targetsNames, targets);
		
		int cgsInPools = getTotalCgCountInPools(system, poolsNames);
		Map<ObjectType, Set<XIVMultiDomainManagedObject>> objectsByType = new HashMap<ObjectsManager.ObjectType, Set<XIVMultiDomainManagedObject>>();	
		objectsByType.put(ObjectType.TARGET, targets);
		objectsByType.put(ObjectType.HOST, hosts);
		objectsByType.put(ObjectType.CLUSTER, clusters);
		
		// These literal keys must match those read by areAdjasmentsNeeded.
		totalPoolsRequiredResources.put("mirror", mirrorsInPools);
		totalPoolsRequiredResources.put("dm", dmsInPools);
		totalPoolsRequiredResources.put("cg", cgsInPools);
		totalPoolsRequiredResources.put("pool", pools.size());
		totalPoolsRequiredResources.put("volume", volumesInPools);
		totalPoolsRequiredResources.put("hard", totalHard);
		totalPoolsRequiredResources.put("soft", totalSoft);	
		
		return objectsByType;
	}
	/**
	 * Counts CGs whose pool name is one of the given pools.
	 */
	private static int getTotalCgCountInPools(SystemState system, Set<String> poolsNames) {
		Collection<XIVAbstractObject> cgs =  ObjectsManager.getInstance().getObjectsByType(system, ObjectType.CG);
		int cgsInPools = 0;
		for (XIVAbstractObject cgObj : cgs) {
			ConsistencyGroup cg = (ConsistencyGroup)cgObj;
			if (poolsNames.contains(cg.getPoolName()))
				cgsInPools++;
		}
		return cgsInPools;
	}
	/**
	 * Adds the system's targets whose names are in the set; names with no target add nothing.
	 */
	private static void getAllRequiredTargetsForPool(SystemState system, Set<String> targetsNames, Set<XIVMultiDomainManagedObject> targets) {
		Collection<XIVAbstractObject> targetObjs = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.TARGET);
		for (XIVAbstractObject targetObj : targetObjs) {
			Target target = (Target)targetObj;
			if (targetsNames.contains(target.getName()))
				targets.add(target);
		}
	}
	/**
	 * Returns the number of volumes in the given pools and adds their hosts and clusters to the
	 * given sets.
	 */
	private static int getAllRequiredHostsAndClustersForPools(Set<String> poolsNames, 
			Collection<XIVAbstractObject> volumes,
			Set<XIVMultiDomainManagedObject> hosts,
			Set<XIVMultiDomainManagedObject> clusters) {
		int volumesInPools = 0;
		for (XIVAbstractObject v : volumes) {
			Volume vol = (Volume)v;
			if (poolsNames.contains(vol.getPoolName())) {
				volumesInPools++;
				for (Host host : HostsUtils.getHostsFromVolume(vol))
					hosts.add(host);
				for (Cluster cluster : HostsUtils.getClustersFromVolume(vol))
					clusters.add(cluster);
			}
		}
		return volumesInPools;
	}
	/**
	 * Cached volumes equal to one with LUN data are replaced by the LUN-data version.
	 */
	private static Collection<XIVAbstractObject> getAllVolumesWithMappingData(
			SystemState system) {
		Collection<XIVAbstractObject> volumes = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.VOLUME);
		for (XIVAbstractObject v : MappingLUNsUtil.getVolumesWithLunData(system.getUniqueId(), true)) {
			// Remove then add swaps in the object that carries LUN data, relying on the two being
			// equal.
			if (volumes.contains(v)) {
				volumes.remove(v);
				volumes.add(v);
			}
		}
		return volumes;
	}
	/**
	 * The collection must not be empty. Returns null as soon as two pools differ, else the shared
	 * domain.
	 */
	private static String getCommonDomain(Collection<Pool> pools) {
		String domain = null;
		boolean firstDomain = true;
		for (Pool pool : pools) {
			if (!firstDomain && !pool.getDomain().equals(domain))
				return null;
			firstDomain = false;
			domain = pool.getDomain();
		}
		// An empty domain is reported as "no-domain".
		return (domain.isEmpty() ? "no-domain" : domain);
	}
	/**
	 * A null pool returns false. Returns true once the user confirms, whatever the command result.
	 */
	private static boolean deletePool(Pool pool, XIVAbstractInternalFrame frame) {
		if (pool == null)
			return false;
		String poolName = pool.getName();
		log.debug("Going to delete pool " + poolName);

		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_POOL_DELETE", poolName), BundleManager
				.getInstance().getMessage(Resource.actions,"DELETE_POOL")))
			return false;
		log.debug("deleting");
		String fullCommand = "pool_delete pool=" + StorageUtil.addQuoteToName(poolName);
		StorageFunctions.runVolumeSetCommand(pool.getOwnerSystemState(), frame, "pool_delete ", fullCommand);
		return true;
	}
	/**
	 * One confirmation, then one "pool=" entry per trimmed pool name under "pool_delete ".
	 */
	private static boolean deletePools(List<XIVAbstractObject> pools, XIVAbstractInternalFrame frame) {
		String message = XIVProperties.getInstance().getMessageProperty("VOLUME_POOL_DELETE_MULTIPLE");
		if (!MessageDialogs.confirmMessage(message, BundleManager.getInstance().getMessage(Resource.actions, "DELETE_MULTIPLE_POOLS")))
			return false;
		
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		int i = 0;
		for (XIVAbstractObject obj : pools) {
			Pool pool = (Pool)obj;
			names.add(i++, new SingleCommandChangingData(pool.getOwnerSystemState(),pool.getName().trim(), "DELETING_POOLS", 
					new Object[] { pool.getName().trim() }));
		}
		MultipleCommandsUtil.runMultipleCommand("pool_delete ", "pool=", names, frame, "pool_delete ", false, frame);
		return true;
	}
	/**
	 * Counts CGs on the server whose pool_id is one of the given pools.
	 */
	public static boolean isOnePoolHasCG(List<XIVAbstractObject> pools){
		//fetch all cgs.
		int count = ObjectsHelper.countChildrenByTypeFromServer(pools, CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, "pool_id");
		return count >0; 
		
	}
	public static boolean isOnePoolHasVolume(List<XIVAbstractObject> pools){
		
		for (XIVAbstractObject obj : pools) {
			if(!( obj instanceof Pool) )
				continue;
			Pool pool = (Pool) obj;
			// a pool has volumes when its soft size exceeds its free and snapshot space
			boolean hasVolumes = pool.getSoftSizeMib() == null? false : 
				pool.getSoftSizeMib() > pool.getSoftFreeMib() + pool.getSnapshotSizeMib(); 		
			// Example: soft size 1000 MiB, 600 free and 300 for snapshots: 1000 > 900, so the pool
			// has volumes.
			if (hasVolumes)
				return true;	
		}
		return false;
	}
	/**
	 * No volumes are forced in.
	 */
	public static Collection<XIVAbstractObject> getVolumesForRemoteOperations(SystemState system, String poolName){
		return getVolumesForRemoteOperations(system, poolName, null);
	}
	/**
	 * Gets the volumes for remote operations.
	 * 
	 * @param system the system
	 * @param poolName the pool name in the system
	 * @param forceIncludeVolumeIds a list of volumes that must be included in the return even if they are local. If a volume UID is not among the fetched volumes 
	 * 			then it is not relevant and will be ignored.
	 * @return the volumes for remote operations
	 */
	public static Collection<XIVAbstractObject> getVolumesForRemoteOperations(SystemState system, String poolName, List<String> forceIncludeVolumeIds){
		//get all volumes from this system
		Collection<XIVAbstractObject> objects = getVolumesWithMirrorDmAndTransformationData(system, poolName);		
		
		// Excluded are names with "#", volumes with a mirror role unless forced in, volumes with a
		// remote LUN, OLVM participants other than proxy-phase destinations, and externally
		// managed volumes.
		List<XIVAbstractObject> volumes = new LinkedList<XIVAbstractObject>();		
		for (XIVAbstractObject obj:objects){
			Volume vol = (Volume) obj;
			if (vol.getName().contains("#")
			|| ( vol.isLocalType() != null && ((forceIncludeVolumeIds == null || !forceIncludeVolumeIds.contains(vol.getUniqueId())))) // local 
			|| vol.getRemoteLUN() != null // remote mapped
			|| (vol.isVolumeParticipateInOLVMRelations() && !vol.isVolumeOLVMDestinationInProxyPhase()) //excluded if in OLVM relationship
			|| vol.isManaged()) //volumes that are managed
				continue;
			volumes.add(vol);
		}
		// Sorted by toString for the dialog.
		Collections.sort(volumes, new Comparator<XIVAbstractObject>() {

			@Override
			public int compare(XIVAbstractObject o1, XIVAbstractObject o2) {
				return o1.toString().compareTo(o2.toString());
			}
		});
		return volumes;


	}
	/**
	 * Fetches the system's volumes, optionally filtered by pool name, with fields from mirrors,
	 * migrations, transformations and compression estimates joined on volume id.
	 */
	public static Collection<XIVAbstractObject> getVolumesWithMirrorDmAndTransformationData(SystemState system, String poolName){
		//fetch volumes with mirror, data migration, transformation and compresstimate data
		SingleObjectTypeRequest request = new SingleObjectTypeRequest(CONSOLIDATED_OBJECT_TYPE.VOLUME, Arrays.asList(system.getUniqueId()), 0, Integer.MAX_VALUE);					
		
		if (poolName != null)
			request.addFilter(new FieldFilterDescriptor("pool_name", poolName, PREDICATE_TYPE.EQUALS_AS_STRING));		
		// Mirrors join on either local id field and add the local master flag and current role.
		IModifierDescriptor mirrorModifier = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.MIRROR, 
				new String[]{"local_peer_id", "local_volume_id"},
				new String[]{"id"},  // same as volUID
				Arrays.asList("local_is_master", "current_role"), null);
		IModifierDescriptor  dmModifier = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, 
				"local_volume_id", 
				"id",  // same as volUID
				Arrays.asList("remote_volume_lun"), null);
		// Transformation fields are joined twice, once as target and once as source, both with the
		// "transform_" prefix.
		IModifierDescriptor transformationModifierTarget = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.VOL_TRANSFORM, 
				FieldConstants.TRANSFORM_TARGET,  // target uid
				"id", // vol uid
				Arrays.asList(FieldConstants.TRANSFORM_FIELDS), 
				 "transform_");
		IModifierDescriptor transformationModifierSource = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.VOL_TRANSFORM,
				FieldConstants.TRANSFORM_SOURCE,  // src uid
				"id", // vol uid
				Arrays.asList(FieldConstants.TRANSFORM_FIELDS),
				"transform_");
		IModifierDescriptor compresstimatorDescriptor = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.VOL_COMPRESSTIMATE,
				FieldConstants.COMPRESSTIMATE_VOL_UID,  // vol uid
				"id", // vol uid
				Arrays.asList(FieldConstants.COMPRESSTIMATE_FIELDS),
				"compresstimate_");
		request.setModifierDescriptors(Arrays.asList(mirrorModifier, dmModifier, transformationModifierTarget, transformationModifierSource, compresstimatorDescriptor));
		// The query goes through the cached-query lookup.
		QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
		Collection<XIVAbstractObject> objects = consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects();
		
		return objects;

	}
	/**
	 * A null source uses the current system; a null or empty target gives an empty list.
	 */
	public static Collection<XIVAbstractObject> getTargetVolumes(SystemState sourceSystem, String byPool, Object targetObj, boolean masterOnly){
		if (sourceSystem==null)
			sourceSystem = XIVState.getCurrentSystem();
		if (targetObj == null)
			return new ArrayList<XIVAbstractObject>();
		String targetName = targetObj.toString();
		if (targetName.equals(""))
			return new ArrayList<XIVAbstractObject>();		
		SystemState system = MirrorUtils.getSystemByTargetName(sourceSystem,targetName);
		Collection<XIVAbstractObject> vols;
		// A known target with cached data is read locally, by pool when a pool is given.
		if (system!=null && system.isCachedDataAvailable()){
			if (byPool == null){
				vols =  ObjectsHelper.getObjectsByType(system, ObjectsManager.ObjectType.VOLUME);
			}
			else{
				vols = ObjectsHelper.getVolumesByPool(system,byPool,null);
			}
		}									
		else if (byPool == null){
			// Otherwise the target's volumes are asked from the server through the source system.
			vols = ObjectsHelper.getObjectsFromServer(sourceSystem, ObjectsManager.ObjectType.VOLUME, targetName);
		}
		else{
			vols = ObjectsHelper.getVolumesByPool(sourceSystem,byPool,targetName);
		}
		return filterVolumes(vols,masterOnly);	
	}
	/**
	 * Keeps masters only when masterOnly is true; otherwise copies every volume.
	 */
	public static Collection<XIVAbstractObject> filterVolumes(Collection<XIVAbstractObject> vols, boolean masterOnly){
		List<XIVAbstractObject> masters = new ArrayList<XIVAbstractObject>();
				for (XIVAbstractObject v:vols){
					if (masterOnly && !isMasterVolume((Volume) v))
						continue;
					masters.add(v);
				}
		return masters;
	}

    /**
     * Keeps CGs with no mirror role that are not externally managed, sorted by name.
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
            if(cg.isLocalType()==null && (!cg.isManaged())) {
                cgs.add(cg);
            }
        }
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
     * True as soon as one volume is mapped to a host or cluster in the user's access list.
     */
    public static boolean isOneVolInCurrentAccessControl(Collection<XIVAbstractObject> volumes)
    {
        return isVolInCurrentAccessControl(volumes,true);
    }
    /**
     * This method returns true if ALL the provided volumes are in ACL
     * @param volumes the volumes to check if in the current user ACL
     * @return true if ALL the volumes are public
     */
    public static boolean isAllVolsInCurrentAccessControl(Collection<XIVAbstractObject> volumes)
    {
        return isVolInCurrentAccessControl(volumes,false);
    }
    /**
     * This method returns true if the provided volume is in ACL
     * @param volume the volume to check if in the current user ACL
     * @return true if the volume is public
     */
    public static boolean isVolInCurrentAccessControl(XIVAbstractObject volume)
    {
        // True only when the single volume is in the user's access list.
        return isVolInCurrentAccessControl(Arrays.asList(volume),false);
    }
    /**
     * Checks the master volumes of the named CG.
     */
    public static boolean isAllVolsInCurrentAccessControl(ConsistencyGroup cg)
    {
       return isAllVolsInCurrentAccessControl(
                                    ConsistencyGroupUtil.getCGMasterVols(cg.getOwnerSystemState(), cg.getName()));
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

        // The system is taken from the first volume, so all volumes must be on it.
        SystemState system = volumes.iterator().next().getOwnerSystemState();
        // A Boolean answer ends the check; a UserGroup means its access list decides.
        Object isHaveAccessOrUserGroup = isUserHaveAccess(system);
        if(isHaveAccessOrUserGroup instanceof Boolean)
        {
            return (Boolean)isHaveAccessOrUserGroup;
        }

        String groupName = ((UserGroup)isHaveAccessOrUserGroup).getName();
        Collection<XIVAbstractObject> accessList = UserUtils.getAccessList(system, groupName);
        // With an empty access list, the non-empty volume list gives false.
        if(accessList.isEmpty())
        {
            return volumes.isEmpty();
        }
        else
        {
            Collection<XIVAbstractObject> volumesForSystem = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.VOLUME);
            Collection<XIVAbstractObject> mappings = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.LUN_MAP);
            // Volumes are removed as they are found mapped to an allowed host or cluster.
            ArrayList<XIVAbstractObject> volumesNotInACL = new ArrayList<XIVAbstractObject>(volumes);
            for (XIVAbstractObject hostOrCluster : accessList)
            {
                String mapIndex;
                if(hostOrCluster instanceof Host)
                {
                    mapIndex = ((Host)hostOrCluster).getMapIndex();
                }
                else
                {
                    mapIndex = ((Cluster)hostOrCluster).getMapIndex();
                }

                Mappings map = getMappingFromMapIndex(mappings,mapIndex);

                if(map == null)
                {
                    continue;
                }
                for (LunMap lunMap : map.getMappings())
                {
                    Volume mappedVol = getVolumeByIndex(volumesForSystem, lunMap.getVolumeIndex());
                    if(mappedVol != null)
                    {
                        // The removal works only when the given volume equals the cached one.
                        if(volumesNotInACL.remove(mappedVol) && returnIfOneMapped)
                        {
                            return true;
                        }
                    }
                }
            }

            // True when every volume was found mapped.
            return volumesNotInACL.isEmpty();
        }
    }
    /**
     * Linear search by unique id; empty or null gives null.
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
     * Linear search of mappings by unique id; empty or null gives null.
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
      // A found user with full access, or a XIV user, is allowed; otherwise their group is used.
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
          // Without a user record, the system's user group is used.
          groupName = system.getUserGroup();
      }

      // A storage admin is allowed whatever the group.
      if(UserCategories.isStorageAdminUser(system)) {
          return Boolean.TRUE;
      }
      
      // No group means no access.
      if(groupName == null || groupName == "")
      {
          return false;
      }
      
      UserGroup userGroup = (UserGroup)ObjectsManager.getInstance().getObjectByName(system ,CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER_GROUP, groupName);
      if(userGroup == null)
      {
          return false;
      }
        // A group with access to all returns true; otherwise the group is returned so the caller
        // checks its list.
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
     * Every entry must be a snapshot created by the last user, with a master found on its system;
     * otherwise false. Each master is checked once.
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

            // The creator is compared with the last user stored in the properties.
            String currentUser = XIVProperties.getInstance().getProperty("last_user");
            if(!snapshot.getCreator().equals(currentUser))
            {
                return false;
            }

            Collection<XIVAbstractObject> volumesForSystem = ObjectsManager.getInstance().getObjectsByType(snapshot.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME);
            String masterId = snapshot.getMasterId();
            Volume masterVol = SnapshotsUtil.getVolumeByIndex(volumesForSystem, masterId);
            if(masterVol != null)
            {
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
            
        // The snapshot check passes when every master volume passes the access check.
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
        // A Boolean answer decides; otherwise the host's or cluster's user group must equal the
        // user's group.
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
        return false;
    }
    /**
     * The list order is the menu order; separators split resize and delete, rename and priority,
     * duplicate, copy and restore, lock, mapping and properties.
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

            // The SSD cache action is added only when the selected object's system supports SSD.
            actions.add(new XIVActionVolumeSSDCacheSet(element));

        }
        // SEPARATOR
        actions.add(new XIVActionSeparator());

        // CG, snapshot and mirroring actions are added as groups, then compression when any
        // selected system supports it.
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
    /**
     * The four CG actions are wrapped in one group item.
     */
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
    /**
     * Snapshot creation and overwrite actions share one group.
     */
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
    /**
     * The OLVM action is added only when a monitored system supports OLVM.
     */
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
    /**
     * Compress, decompress and stop-transform share one compression group.
     */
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
    /**
     * The selected row must be a Volume.
     */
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
            // ALU bindings are shown only for externally managed volumes.
            mappingActions.add(new XIVActionVolumeViewALUBindings(element));
        }

        XIVActionGroup manageActionsGroup = new XIVActionGroupMapping(mappingActions);

        actions.add(manageActionsGroup);
       
    }

	/**
	 * Domain actions appear only with multi-tenancy, compression only with RTC, and threshold
	 * actions only when requested.
	 */
	public static List<XIVAction<?>> getPoolActions(XIVAbstractInternalFrameWithXTable element, boolean  includePoolThresholdMenus)
	{
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		
		//add all the actions by the order
		actions.add(new XIVActionPoolResize(element));
		actions.add(new XIVActionPoolDelete(element));
		
		//SEPARATOR
		actions.add(new XIVActionSeparator());
		
		actions.add(new XIVActionPoolRename(element));
		
		//SEPARATOR
		actions.add(new XIVActionSeparator());
		
		actions.add(new ActionAddObjectsToPerfClass(element, ObjectsManager.ObjectType.POOL));
		actions.add(new ActionCreatePerfClassWithSelectedObjects(element, ObjectsManager.ObjectType.POOL));
		
		//SEPARATOR
		actions.add(new XIVActionSeparator());
		

		actions.add(new XIVActionPoolChangeLockBehavior(element));

		//Real Time Compression actions

		if(FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSystemSupported(element.getSystemsFromSelectedObjects()))
		{	
			actions.add(new XIVActionPoolChangeCompressionDefault(element));
		}

		actions.add(new XIVActionVolumeAdd(element, false));
		
		if(FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSystemSupported(element.getSystemsFromSelectedObjects()))
		{
			//SEPARATOR
			actions.add(new XIVActionSeparator());
			
			actions.add(new XIVActionPoolMoveToDomain(element));
			
			actions.add(new XIVActionPoolsCreateDomain(element));
		}
		
		if(FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSystemSupported(element.getSystemsFromSelectedObjects()))
		{
			//SEPARATOR
			actions.add(new XIVActionSeparator());

			
			addPoolCompressionActions(element, actions);
		}
		
		if (includePoolThresholdMenus)
		{
			List<Pool> selectedPools = element.getTable().getSelectedRowObjects();
			
			//SEPARATOR
			actions.add(new XIVActionSeparator());
			
			actions.add(new XIVActionPoolConfigurePoolThreshold(element));
			
			actions.add(new XIVActionMassConfigRestoreDefaultPoolThresholdConfiguration(selectedPools));
			
			actions.add(new XIVActionMassPoolThresholdConfigCopy(selectedPools));
			
			actions.add(new XIVActionMassConfigPastePoolThresholdConfiguration(selectedPools));

		}
		
		//SEPARATOR
		actions.add(new XIVActionSeparator());
		
		actions.add(new XIVActionPoolProperties(element));
		
		return actions;
	}
		/**
		 * Pool compress, decompress and stop actions share one group.
		 */
		private static void addPoolCompressionActions(
				XIVAbstractInternalFrameWithXTable element,
				ArrayList<XIVAction<?>> actions)
			{
		
				List<Action> realTimeCompressionActionsList = new ArrayList<Action>();

				XIVPoolCompressAction compressPoolAction = new XIVPoolCompressAction(element);
				realTimeCompressionActionsList.add(compressPoolAction);

				XIVPoolDecompressAction decompressPoolAction = new XIVPoolDecompressAction(element);
				realTimeCompressionActionsList.add(decompressPoolAction);
				
				XIVPoolCompressionStopAction compressionStopActionAction = new XIVPoolCompressionStopAction(element);
				realTimeCompressionActionsList.add(compressionStopActionAction);

				XIVActionGroup manageActionsGroup = new XIVActionGroupCompression(realTimeCompressionActionsList);
				
				actions.add(manageActionsGroup);
		
			}
	/**
	 * Returns null when the move is possible, else a reason: different systems, different pools,
	 * or no other CG in the pool.
	 */
	public static ActionReasons.ReasonIDs checkMovingVolumesCGPossible(List<XIVAbstractObject> volumes) {
		Volume firstVol = (Volume) volumes.iterator().next();
		String poolName = firstVol.getPoolName();
		String masterSystem = firstVol.getOwnerSystemId();
		SystemState system = firstVol.getOwnerSystemState();

		// The volumes' current CGs are excluded from the search.
		Set<String> ignoreCgsSet = new HashSet<String>();
		for (XIVAbstractObject obj : volumes) {
			Volume volume = (Volume) obj;

			if (!masterSystem.equals(volume.getOwnerSystemId())) {
				return ActionReasons.ReasonIDs.VOLUMES_IN_DIFFERENT_SYSTEMS;
			}

			if (!poolName.equals(volume.getPoolName())) {
				return ActionReasons.ReasonIDs.VOLUMES_IN_DIFFERENT_POOLS;
			}

			ignoreCgsSet.add(volume.getConsistencyGroupId());
		}

		FieldFilterDescriptor poolFilter = new FieldFilterDescriptor("pool",
				poolName, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		FieldFilterDescriptor cgsFilter = new FieldFilterDescriptor("id",
				ignoreCgsSet, CommonTypes.SET_PREDICATE_TYPE.NOT_CONTAINS);

		AndFilterDescriptor filter = new AndFilterDescriptor(poolFilter, cgsFilter);

		Collection<XIVAbstractObject> validCgs = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(
				system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, filter);

		// A null or empty result means there is no CG to move to.
		if (validCgs == null || validCgs.size() <= 0) {
			return ActionReasons.ReasonIDs.NO_CONSISTENCY_GROUPS_EXIST;
		}

		return null;
	}
	/**
	 * The first volume must have a mirror; its target and pool select the mirrored CGs.
	 */
	public static boolean isValidMirroredCGExist(List<XIVAbstractObject> volumes, ConsistencyGroup specificCG) {
		Volume oneVol = (Volume)volumes.get(0);
		Mirror oneMirror = getVolumeMirror(oneVol);
		String mirrorTargetName = oneMirror.getTargetName();

		SystemState system = oneVol.getOwnerSystemState();
		Collection<Mirror> cgMirrors = MirrorUtils.getMirroredCGsFromPoolAndTarget(system, oneVol.getPoolName(), mirrorTargetName, null, false);

		// Without a specific CG, any matching mirrored CG is enough.
		if (specificCG == null) {
			return !cgMirrors.isEmpty();
		}

		String cgId = specificCG.getUniqueId();
		for (XIVAbstractObject mirror : cgMirrors) {
			if (cgId.equals(((Mirror)mirror).getLocalIndex())) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Two levels: volumes whose master id is "0" at the top, and snapshots below their master by
	 * master id.
	 */
	public static XTreeBuilder generateVolumesAndSnapshotsTree(boolean withUnGrouped) {

		//set Tree Builder to show snapshots under their master volume
		XTreeBuilder treeBuilder = new XTreeBuilder(false, withUnGrouped);

		XTreeLevel volsLevel = new XTreeLevel();
		// A master id of "0" marks a volume with no master.
		XTreeLevelInfo snapVolInfo = new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {

			@Override
			public boolean isObjectVisible(XIVAbstractObject obj) {
				return ((Volume)obj).getMasterId().equals("0");
			}
		};
		volsLevel.addLevelInfo(snapVolInfo); //add volume info - the parent

		XTreeLevel snapsLevel = new XTreeLevel();
		// A child is attached to the row whose id equals its master id.
		XTreeLevelInfo childSnapInfo = new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {

			@Override
			public String getParentUniqueId(XIVAbstractObject obj) {
				return ((Volume)obj).getMasterId(); //return volume's master id
			}

			@Override
			public boolean isObjectVisible(XIVAbstractObject obj) {
				return !((Volume)obj).getMasterId().equals("0");
			}
		};
		snapsLevel.addLevelInfo(childSnapInfo); //add snapshot info - the child

		treeBuilder.addLevel(volsLevel);
		treeBuilder.addLevel(snapsLevel);

		return treeBuilder;
	}
	/**
	 * True only when the snapshot-format value is present and ends with "yes".
	 */
	public static boolean isSnapFormatted(Volume vol)
	{
		return vol.getSnapshotFormat() != null && !vol.getSnapshotFormat().isEmpty() &&
				vol.getSnapshotFormat().endsWith("yes");
	}
	/**
	 * The size is truncated to int, so 15.9 shows as 15.
	 */
	public static String getSizeString(double sizeInGB)
	{

		return BundleManager.getInstance().getMessage(Resource.titles, "SIZE_TEXT", (int)sizeInGB, "GB");
	}
	enum MirrorImageMirroringStatus
	{
		NONE,MASTER, SLAVE, DM
	}
;

	/**
	 * The mirror role sets master or slave, a remote LUN sets migration, and OLVM participation
	 * takes precedence over both.
	 */
	public static XIVImageIcon getMirrorStatusImage(Volume oneVolume)
	{
		MirrorImageMirroringStatus mirStatus = MirrorImageMirroringStatus.NONE;
		if (oneVolume.isLocalType() != null) {
			mirStatus = oneVolume.isLocalType().booleanValue() ?
					MirrorImageMirroringStatus.MASTER : MirrorImageMirroringStatus.SLAVE;
		}
		// A remote LUN overrides the mirror role.
		if (oneVolume.getRemoteLUN() != null)
		{
			mirStatus = MirrorImageMirroringStatus.DM;
		}

		// An OLVM participant that is neither source nor destination falls through to null.
		if (oneVolume.isVolumeParticipateInOLVMRelations()) {
			if (oneVolume.isVolumeOLVMSource()) {
				return XIVImages.olvmVolSource;
			}

			else if (oneVolume.isVolumeOLVMDestination()) {
				return XIVImages.olvmVolDestination;
			}
		} else {
			switch (mirStatus) {
			case NONE:
				return null;
			case MASTER:
				return XIVImages.mirrorSourceVolume;
			case SLAVE:
				return XIVImages.mirrorDestinationVolume;
			case DM:
				return XIVImages.dmVolume;
			}
		}

		return null;
	}
	/**
	 * Non-volume entries are skipped; true at the first internal volume.
	 */
	public static boolean isOneVolIsInternal(List<XIVAbstractObject> volumes)
	{
		for (XIVAbstractObject obj : volumes)
		{
			if (!(obj instanceof  Volume))
			{
				continue;
			}

			Volume vol = (Volume)obj;

			if (vol.isInternal())
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * checks if the give volume has LRS patterns snapshots
	 * @param vol check if this volume has LRS
	 * @param isAppAdmin the current user is application admin
	 * @param lrsPatterns patterns to search
	 * @return true if the volume has LRS, false otherwise
	 */
	public static boolean isVolumeHasLRSSnapshots(Volume vol, boolean isAppAdmin, String[] lrsPatterns)
	{
		// A null volume or one whose system cannot be found gives false.
		if (vol == null)
		{
			return false;
		}

		SystemState volumeSystem = vol.getOwnerSystemState();

		if (volumeSystem == null)
		{
			// The owner system id is used as the target name to find the system.
			volumeSystem = MirrorUtils.getSystemByTargetName(null, vol.getOwnerSystemId());
		}

		if (volumeSystem == null)
		{
			return false;
		}


		//get the direct snapshots of this volume

		Collection<XIVAbstractObject> lrsCandidates = getVolumeDirectSnapshots(volumeSystem, vol.getUniqueId(), null, isAppAdmin);


		//take the snapshots that match the LRS patterns
		for (int i = 0; i < lrsPatterns.length; i++) {
			// Each pattern is prefixed to the volume name: pattern "p" and volume "v1" match a
			// snapshot shown as "pv1".
			String lrsName = lrsPatterns[i] + vol.getName();

			for (XIVAbstractObject candidate : lrsCandidates) {

				if (lrsName.equals(candidate.getPresentationValue()))
				{
					return true;
				}
			}

		}

		return false;
	}
	/**
	 * The cell is empty when used capacity is unknown, N/A when the system lacks the feature, else
	 * the MiB value.
	 */
	public static AbstractXColumn getTotalSnapshotSizeColumn()
	{
		return new AbstractXColumn("VOLUME_COL_TOTAL_SNAPSHOT_SIZE_GB",
				72,
				AbstractXColumn.XVisibility.USER)
		{

			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Volume)
				{
					Volume vol = (Volume) row;
					//if capacity used is not set, leave the cell as empty from capacity to prevent misleading encoding of total snapshot size = 0.
					if (((Volume) row).getUsedCapacity() == null) {
						return "";
					}
					// Unsupported systems show N/A instead of a number.
					if( !FeatureSupport.Feature.TotalSnapshotSize.isSupported(
							vol.getOwnerSystemState())){
						return Constants.N_A;
					}
					return vol.getUsedBySnapshots();
				}

				return "";
			}

			public String getToolTipText(Object rowObj)
			{
				if (rowObj instanceof Volume)
				{
					Volume vol = (Volume)rowObj;
					if (((Volume) rowObj).getUsedCapacity() == null)
					{
						return super.getToolTipText(rowObj);
					}

					if (!FeatureSupport.Feature.TotalSnapshotSize.isSupported(vol.getOwnerSystemState())){
						return Constants.TOTAL_SNAPSHOT_NOT_SUPPORTED;
					}

					return super.getToolTipText(rowObj);
				}

				return super.getToolTipText(rowObj);
			}

			@Override
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				// Server sort uses the snapshot-used MiB field.
				return new ServerSortAttributeMap(Long.class, "capacity_used_by_snapshots_MiB");
			}

			public boolean isVisible()
			{
				// Hidden unless at least one connected system supports the feature.
				return super.isVisible() && FeatureSupport.Feature.TotalSnapshotSize.isAtLeastOneSelectedConnectedSystemSupported();
			}

			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number.intValue(), null);
			}

		};
	}
	/**
	 * Unsupported systems show a not-supported tip; thick pools with good savings show a
	 * recommendation.
	 */
	public static String getPoolCompressionColumnTooltip(Object rowObj,
			String superTolltip)
	{
		if (rowObj instanceof Pool)
		{
			Pool pool = (Pool)rowObj;
			SystemState ownerSystemState = pool.getOwnerSystemState();
			if (!FeatureSupport.Feature.RealTimeCompression.isSupported(ownerSystemState)){
				return Constants.REAL_TIME_COMPRESSION_NOT_SUPPORTED;
			}

			if (!pool.isThinPool() && isCompressionRecommended(pool, ownerSystemState))
			{
				return Constants.COMPRESSION_IS_RECOMMENDED_FOR_THICK_POOL;
			}

			return superTolltip;
		}

		return superTolltip;
	}
	/**
	 * Recommended when the potential saving is above the minimal threshold.
	 */
	private static boolean isCompressionRecommended(Pool pool, SystemState ownerSystemState)
	{
		return pool.getPotentialSavingPercentage() > MishmashManager.getInstance().getMinimalRecommendedThreshold();
	}
	/**
	 * The cell is empty for non-pools and unsupported systems.
	 */
	public static AbstractXColumn getSavedByCompressionAggregatedColumn()
	{
		return new AbstractXCompressionSavingColumn("VOLUME_COL_COMPRESSION_SAVING",
				72,
				AbstractXColumn.XVisibility.USER)
		{

			@Override
			public Object getValue(Object row)
			{
				if (row instanceof Pool)
				{
					Pool pool = (Pool) row;
					if( !FeatureSupport.Feature.RealTimeCompression.isSupported(
							pool.getOwnerSystemState())){
						return "";
					}
					return pool.getAggregatedPoolCompressionSaving();
				}

				return "";
			}

			public String getToolTipText(Object rowObj)
			{
				return SnapshotsUtil.getPoolCompressionColumnTooltip(rowObj, super.getToolTipText(rowObj));
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				// Server sort uses the aggregated saving MiB field.
				return new ServerSortAttributeMap (Double.class, "aggregated_saving_MiB");
			}

			@Override
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number.intValue(), "GB");
			}
		};
	}
	/**
	 * True when any volume is transforming.
	 */
	public static boolean isAnyTransforming(Collection<XIVAbstractObject> selectedVolumes)
	{
		return getFirstTransforming(selectedVolumes) != null;
	}
	/**
	 * Returns the name of the first transforming volume, or null.
	 */
	public static String getFirstTransforming(Collection<XIVAbstractObject> vols) {
		for (XIVAbstractObject volObj : vols)
		{
			Volume volume = (Volume) volObj;
			if (volume.isTransforming())
			{
				return volume.getName();
			}
		}

		return null;
	}
	/**
	 * return the first system that reached it's compressed volumes limit
	 * @param systems the systems to test
	 * @return the first system that reached it's compressed volumes limit. null if all systems are ok.
	 */
	public static SystemState isAnyReachedCommpressedVolumeLimit(Collection<SystemState> systems) {
		// Checks whether adding one compressed volume reaches the limit.
		return isAnyReachedCommpressedVolumeLimit(systems, 1);
	}
	/**
	 * checks if any of the given systems reached it's compressed volumes limit when adding the given amount of volumes
	 * @param systems the systems to test
	 * @param amountToAdd the amount of volumes we'd like to add to the systems
	 * @return the first system that reached it's compressed volumes limit. null if all systems are ok.
	 */
	public static SystemState isAnyReachedCommpressedVolumeLimit(Collection<SystemState> systems, int amountToAdd) {
		// Returns the first system whose compressed volume count plus the amount exceeds its
		// maximum.
		for (SystemState system : systems) {
			int maxCompressedVolumes = system.getSysDefs().getMaxCompressedVolumes();

			FieldFilterDescriptor compressedFilter = new FieldFilterDescriptor("compressed", "yes",
		                CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);

			Collection<XIVAbstractObject> objects = ConsolidatedObjectsManager.getInstance().
		                getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, compressedFilter);
			int compressedVolumes = objects != null? objects.size() : 0;

			// Example: maximum 100 with 99 compressed: adding 1 gives 100, allowed; adding 2 gives
			// 101, over the limit.
			if ((maxCompressedVolumes < (compressedVolumes + amountToAdd))) {
				return system;
			}
		}

		return null;
	}
	/**
	 * Returns the first compressed volume's name, or null.
	 */
	public static String getFirstCompressed(Collection<XIVAbstractObject> vols) {
		for (XIVAbstractObject volObj : vols)
		{
			Volume volume = (Volume) volObj;
			if (volume.isCompressed())
			{
				return volume.getName();
			}
		}

		return null;
	}
	/**
	 * A HashSet drops duplicate volumes.
	 */
	public static Collection<Volume> getCompressed(Collection<XIVAbstractObject> vols) {
		Collection<Volume> compressedVolumes = new HashSet<Volume>();
		for (XIVAbstractObject volObj : vols)
		{
			Volume volume = (Volume) volObj;
			if (volume.isCompressed())
			{
				compressedVolumes.add(volume);
			}
		}

		return compressedVolumes;
	}
	/**
	 * More than one selected row uses the batch form; otherwise the single row must be a Pool.
	 */
	public static void changeCompressionDefault(XIVAbstractInternalFrameWithXTable frame) {
		if (frame.getSelectedRowCount() > 1) {
			changeMultipleCompressionDefault(frame.getSelectedRowObjects(), frame);
		} else {
			changeSingleCompressionDefault((Pool)frame.getSelectedRowObject(), frame);
		}
	}
	/**
	 * Sums blocks of compressed volumes per system; null input gives an empty map.
	 */
	public static Map<SystemState, Long> getCompressedCapacityToAddBySystem(Collection<XIVAbstractObject> volumes) {
		Map<SystemState, Long> compressedCapacityToAddBySystem = new HashMap<SystemState, Long>();
		if (volumes != null) {
			for (XIVAbstractObject volObj : volumes)
			{
				Volume vol = (Volume) volObj;
				if (vol.isCompressed())
				{
					SystemState system = vol.getOwnerSystemState();
					if (!compressedCapacityToAddBySystem.containsKey(system)) {
						compressedCapacityToAddBySystem.put(system, 0l);
					}

					Long currentBlocksToAdd = compressedCapacityToAddBySystem.get(system);
					// Example: compressed volumes of 100 and 50 blocks on one system give 150.
					compressedCapacityToAddBySystem.put(system, currentBlocksToAdd + vol.getSizeInBlocks());
				}
			}
		}

		return compressedCapacityToAddBySystem;
	}

}
