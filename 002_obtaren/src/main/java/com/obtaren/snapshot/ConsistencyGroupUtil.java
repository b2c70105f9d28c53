/*
 * Static helpers behind the consistency-group views: they turn a frame's selected rows into
 * storage commands (delete, move to pool, restore from a snapshot group, create or overwrite a
 * snapshot group), fetch a group's volumes and snapshot groups, answer yes/no questions about a
 * selection, and define the table columns for groups and their volumes. Most actions follow one
 * path: read the selection, fetch related objects, confirm or choose through a modal dialog, run
 * one command through StorageFunctions or a batch through MultipleCommandsUtil, then call
 * notifyChangesGetNeeded on the change poller. Volume lookups go through
 * buildCGVolumesRequestAndFetch, which adds a cg_name filter and transformation fields to a
 * consolidated server request. The snapshot-group list from getCGSnapshotGroups feeds the restore,
 * create and overwrite flows. Static state is a label resolved once and progressImageMap, which
 * keeps one compression progress image per volume row across repaints.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.dialogs.volumes.CreateClone;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.mirror.actions.XIVMirrorAction;
import com.obtaren.mirror.actions.XIVOLVMAction;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.FieldConstants;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.snapshot.xcgActions.XCGUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXCompressionSavingColumn;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeLevelInfoVolumeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The Class ConsistencyGroupUtil.
 */
public class ConsistencyGroupUtil {

    /**
     * The log.
     */
    public static Logger log = Logger.getLogger(SnapshotsUtil.class);

    /**
     * Resolved once when the class loads; the name column shows this label for volume-set rows
     * instead of an object name.
     */
    private static final String VOLUME_SET = BundleManager.getInstance().getMessage(Resource.labels, "VOLUME_SET");

    /**
     * Keyed by the row object, so one volume row keeps the same CompressionProgressImage across
     * repaints: the compression status column creates an entry on first render and calls update on
     * it afterwards, and the tooltip reads the same entry.
     */
    private static Map<Object, CompressionProgressImage> progressImageMap = new HashMap<Object, CompressionProgressImage>();
    
    /**
     * @param frame
     */
    public static void deleteConsistencyGroups(XIVAbstractInternalFrame frame) {
        // More than one selected row takes the batch path, which asks one confirmation for all
        // groups; a single row takes the single path, whose confirmation text depends on whether
        // that group has snapshot groups.
        if (frame.getSelectedRowCount() > 1) {
            deleteConsistencyGroups(frame.getSelectedRowObjects(), frame);
        } else {
            deleteConsistencyGroup((ConsistencyGroup) frame.getSelectedRowObject(), frame);
        }
    }

    /**
     * @param frame
     */
    private static void deleteConsistencyGroups(List<XIVAbstractObject> consGroups, XIVAbstractInternalFrame frame) {
        // The batch path uses the message that mentions snapshot groups for every selection,
        // without querying each group, so one confirmation covers groups with and without them.
        String message = XIVProperties.getInstance().getMessageProperty(
            "VOLUME_CG_DELETE_MULTIPLE_WITH_CLONE_SETS");
        String title = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_CGS");
        // A false answer means the user declined; nothing is sent and no refresh is requested.
        if (!MessageDialogs.confirmMessage(message, title)) {
            return; // abort
        }
        // One entry per group, holding its owner system, its name, the progress message key and
        // the name as the message argument.
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        // Index-based add keeps entries in selection order; every element must be a
        // ConsistencyGroup or the cast throws ClassCastException.
        for (int i = 0; i < consGroups.size(); i++) {
            ConsistencyGroup theCG = (ConsistencyGroup) consGroups.get(i);
            names
                .add(i, new SingleCommandChangingData(theCG.getOwnerSystemState(), theCG.getName(), "DELETING_CG",
                    new Object[] { theCG.getName() }));
        }
        // The command prefix, the "cg=" key and the per-group entries go to the batch runner
        // together with the frame, passed twice; this call passes false where the batch move
        // passes true.
        MultipleCommandsUtil.runMultipleCommand("cg_delete ", "cg=", names, frame,
            "cg_delete ", false, frame);
        // A refresh is requested after the batch is handed off, so the views fetch the changed set
        // of groups.
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * Delete consistency group.
     * 
     * @param frame the frame
     */
    private static void deleteConsistencyGroup(ConsistencyGroup cg, XIVAbstractInternalFrame frame) {
        // The single path quotes the group name with addQuoteToName before appending it after cg=,
        // as the other single-command paths here do for every name they place in a command.
        String cgName = cg.getName();
        log.debug("Going to delete consistency group " + cgName);
        String fullCommand = "cg_delete cg="
                             + StorageUtil.addQuoteToName(cgName);
        String msg = "";
        // Costs one lookup through isCGHasSnapshotGroups; the text that warns about snapshot
        // groups is used only when at least one snapshot group refers to this group.
        if (!isCGHasSnapshotGroups(cg)) {
            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_DELETE", cgName);        
        } else {
            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_DELETE_WITH_CLONE_SETS",
                cgName);
        }
        String title = BundleManager.getInstance().getMessage(Resource.titles, "DELETE_CG");
        // Declining the confirmation returns before any command runs.
        if (!MessageDialogs.confirmMessage(msg, title)) {
            return; // abort
        }
        log.debug("deleting");
        // runVolumeSetCommand receives the owning system, the frame, the bare command name and the
        // full command line built above.
        StorageFunctions.runVolumeSetCommand(cg.getOwnerSystemState(), frame, "cg_delete ", fullCommand);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * Checks if is cg has snapshot groups.
     * 
     * @param cg the cg
     * 
     * @return true, if is cg has snapshot groups
     */
    public static boolean isCGHasSnapshotGroups(ConsistencyGroup cg) {
        // Asks the consolidated manager for a SNAPSHOT_GROUP object whose cg attribute equals the
        // group name, compared as strings; a null group skips the query so obj stays null.
        XIVAbstractObject obj = cg == null ? null : ConsolidatedObjectsManager.getInstance()
            .getObjectByFilterAttribute(cg.getOwnerSystemState(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.SNAPSHOT_GROUP,
                cg.getName(), "cg", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
        // True when at least one matching snapshot group was found, false for a null group or no
        // match.
        return obj != null;
    }

    /**
     * @param selectedRowObjects
     * 
     * @return
     */
    public static boolean isAllCGAreTheSamePool(List<ConsistencyGroup> selectedRowObjects) {
        // The first group's pool name becomes the reference and each later group is compared with
        // equals; an empty list returns true. Example: pools A, A, B returns false at the third
        // group. While the reference is still null, a group with a null pool name leaves it null
        // and the next group's name becomes the reference.
        String pool = null;
        for (ConsistencyGroup consistencyGroup : selectedRowObjects) {
            if (pool == null) {
                pool = consistencyGroup.getPoolName();
            } else if (!pool.equals(consistencyGroup.getPoolName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param selectedRowObjects
     * 
     * @return true if at least one CG has volummes (valid volume)
     */
    public static boolean areCGsHaveMasterVol(List<ConsistencyGroup> selectedRowObjects) {
        // Returns on the first group that has at least one master volume, so a group with none
        // does not decide the result; an empty list returns false. Each group visited costs one
        // server query through getCGMasterVols.
        for (ConsistencyGroup cg : selectedRowObjects) {
            Collection<XIVAbstractObject> vols = getCGMasterVols(cg.getOwnerSystemState(), cg.getName());
            if (!vols.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the name of the first transforming volume in the given CGs
     * 
     * @param selectedRowObjects
     * @return
     */
    public static String getFirstTransformingsVolume(List<ConsistencyGroup> selectedRowObjects) {
        // Groups are checked in list order; each group's master volumes go to
        // SnapshotsUtil.getFirstTransforming and the first non-null name found is returned, or
        // null when no group yields one.
        for (ConsistencyGroup cg : selectedRowObjects) {
            Collection<XIVAbstractObject> vols = getCGMasterVols(cg.getOwnerSystemState(), cg.getName());
            String transformingVolumeName = SnapshotsUtil.getFirstTransforming(vols);
            if (transformingVolumeName != null){
            	return transformingVolumeName;
            }
        }
        return null;
    }
    
    /**
     * @param system
     * @param cgName
     * 
     * @return
     */
    public static Collection<XIVAbstractObject> getCGMasterVols(SystemState system, String cgName) {
        // Requests VOLUME objects scoped to the one system's unique id, with 0 and
        // Integer.MAX_VALUE as the request's range arguments; the shared builder then adds the
        // group filter and runs it.
        SingleObjectTypeRequest request = new SingleObjectTypeRequest(CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME,
            Arrays.asList(new String[] { system.getUniqueId() }), 0, Integer.MAX_VALUE);
        return buildCGVolumesRequestAndFetch(cgName, request);
    }

    /**
     * Shared by getCGMasterVols and getCGVols, which differ only in the object type of the
     * request: this adds the group filter, attaches the transformation fields and runs the query,
     * returning the result objects that callers cast to Volume.
     */
    private static Collection<XIVAbstractObject> buildCGVolumesRequestAndFetch(String cgName,
            SingleObjectTypeRequest request) {
        // A null name adds no cg_name filter, so the request is limited only by its type and
        // system.
        if (cgName != null) {
        	request.addFilter(new FieldFilterDescriptor("cg_name", cgName, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING));
        }
		// Two modifiers copy the TRANSFORM_FIELDS of VOL_TRANSFORM objects onto each volume, one
		// joined through TRANSFORM_TARGET and one through TRANSFORM_SOURCE, both on "id" and with
		// the "transform_" prefix; the compression status column sorts on transform_rank, a field
		// with the same prefix.
		IModifierDescriptor transformationModifierTarget = new AddFieldsModifierDescriptor(CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOL_TRANSFORM, FieldConstants.TRANSFORM_TARGET, "id", Arrays.asList(FieldConstants.TRANSFORM_FIELDS),
				"transform_");
		IModifierDescriptor transformationModifierSource = new AddFieldsModifierDescriptor(CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOL_TRANSFORM, FieldConstants.TRANSFORM_SOURCE, "id", Arrays.asList(FieldConstants.TRANSFORM_FIELDS),
				"transform_");
		request.setModifierDescriptors(Arrays.asList(transformationModifierTarget, transformationModifierSource));
        // The query object comes from getCachedQueryForRequest and is then run by the consolidated
        // manager; the objects are read from its consolidated type results.
        QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
        ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance()
                .getObjectsByQuery(query);
        Collection<XIVAbstractObject> objects = consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects();
		return objects;
    }

    /**
     * @param system
     * @param cgName
     * @return
     */
    public static Collection<XIVAbstractObject> getCGVols(SystemState system, String cgName) {
        // Same builder as getCGMasterVols but with the VOLUME_SNAPSHOTS type; getCGSnapshotGroups
        // separates master volumes from snapshots within this one result, and moveCGsToPool sums
        // sizes over it.
        SingleObjectTypeRequest request = new SingleObjectTypeRequest(CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS,
            Arrays.asList(new String[] { system.getUniqueId() }), 0, Integer.MAX_VALUE);
        return buildCGVolumesRequestAndFetch(cgName, request);
    }

    /**
     * Checks if is cg has locked vols.
     *
     * @param cg the cg
     * @return true, if is cg has locked vols
     */
    public static boolean isCGHasLockedVols(ConsistencyGroup cg) {
        // Each result is cast to Volume; true on the first locked master volume, false when none
        // is locked or the group has no volumes.
        Collection<XIVAbstractObject> vols = getCGMasterVols(cg.getOwnerSystemState(), cg.getName());
        for (XIVAbstractObject xivAbstractObject : vols) {
            Volume vol = (Volume) xivAbstractObject;
            if (vol.isLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param cg
     * 
     * @return
     */
    public static boolean isCGHasMirroredVols(ConsistencyGroup cg) {
        // Delegates to SnapshotsUtil.isOneVolHasMirror with the group's master volumes fetched
        // from the server.
        Collection<XIVAbstractObject> vols = getCGMasterVols(cg.getOwnerSystemState(), cg.getName());
        return SnapshotsUtil.isOneVolHasMirror(vols);
    }

    /**
     * @param cg
     * 
     * @return
     */
    public static boolean isCGHasDataMigrationDefinedVols(ConsistencyGroup cg) {
        // The system is read once because it scopes both the volume query and the local id tag.
        SystemState system = cg.getOwnerSystemState();
        Collection<XIVAbstractObject> vols = getCGMasterVols(system, cg.getName());
        // Counts DATA_MIGRATION children of the master volumes on the server, matched with the
        // local id tag Mirror builds for this system; any count above zero gives true.
        int dmCount = ObjectsHelper.countChildrenByTypeFromServer(vols,
        		CommonTypes.CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION, Mirror.getLocalIdTag(system));
        return dmCount > 0;
    }

    public static void moveConsistencyGroupsToPool(XIVAbstractInternalFrame frame) {
        // Same dispatch as deletion: several rows take the batch move, one row the single move;
        // the selection must hold ConsistencyGroup objects.
        if (frame.getSelectedRowCount() > 1) {
            moveCGsToPool(frame.getSelectedRowObjects(), frame);
        } else {
            moveCGToPool((ConsistencyGroup) frame.getSelectedRowObject(), frame);
        }
    }

    /**
     * @param targetPool
     * @param volumes
     * 
     * @return
     */
    public static String getCapacityProblemString(Pool targetPool, List<Volume> volumes) {
        // Sums what the volumes need: used capacity (null counts as 0) against the pool's hard
        // free space and size against its soft free space. The sums are ints, so each compound
        // addition truncates; used values 10.7 then 5.2 give 10, then 15.
        int hardFreeNeeded = 0, softFreeNeeded = 0;
        for (Volume vol : volumes) {
            hardFreeNeeded += (vol.getUsedCapacity() == null ? 0.0 : vol.getUsedCapacity().doubleValue());
            softFreeNeeded += vol.getSize();
        }
        // Soft space is checked first, so when both are short only the soft message is returned;
        // pool values are compared through intValue. Example: soft free 100 and sizes 60 + 50 =
        // 110 returns the soft message. Null means both fit.
        if (targetPool.getSoftFree().intValue() < softFreeNeeded) {// not enough soft space
            return XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_SOFT");
        } else if (targetPool.getFree().intValue() < hardFreeNeeded) {// not enough hard space
            return XIVProperties.getInstance().getMessageProperty("POOL_NOT_ENOUGH_HARD");
        }
        return null;
    }

    /**
     * @param sizeInGB
     * 
     * @return
     */
    public static String getSizeString(double sizeInGB) {
        // Scales decimal gigabytes by 10^9 before CapacityHandler formats the value; 2.5 becomes
        // 2.5E9.
        return new CapacityHandler().getFormatedValue(Double.valueOf(sizeInGB * 1E09));
    }

    /**
     * @param selectedRowObjects
     */
    private static void moveCGsToPool(List<ConsistencyGroup> selectedRowObjects, XIVAbstractInternalFrame frame) {
        // The volumes come from getCGVols, so snapshots are counted with master volumes. The first
        // group supplies the system and current pool id for the whole selection, and
        // getDestPoolName also receives the volumes and groups; a null result aborts.
        List<Volume> volumes = getSelectedCGsVolumes(selectedRowObjects);
        ConsistencyGroup firstVol = selectedRowObjects.get(0);
        String newPoolName = SnapshotsUtil.getDestPoolName(firstVol.getOwnerSystemState(), firstVol.getPoolId(), volumes,
            selectedRowObjects);
        if (newPoolName == null) {
            return; // abort
        }
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (ConsistencyGroup theCG : selectedRowObjects) {
            String currentPool = theCG.getPoolName();
            // A group already in the chosen pool is kept in the list but flagged with
            // ignoreCommand = true instead of being dropped.
            boolean ignoreCommand = newPoolName.equals(currentPool);
            names.add(new SingleCommandChangingData(theCG.getOwnerSystemState(), theCG.getName(), "MOVING_CG_TO_POOL",
                ignoreCommand, new Object[] { theCG.getName(), newPoolName }));
        }
        // The target pool is the same for every group, so it is part of the shared command prefix
        // and only the cg= value differs per entry.
        String fullCommand = "cg_move pool=" + StorageUtil.addQuoteToName(newPoolName);
        MultipleCommandsUtil.runMultipleCommand(fullCommand, "cg=", names, frame,
            "cg_move ", true, frame);

        // notify changes
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * @param selectedCGs
     * 
     * @return
     */
    private static List<Volume> getSelectedCGsVolumes(List<ConsistencyGroup> selectedCGs) {
        // Collects the volumes of every group into one list, casting each result to Volume; groups
        // are visited in list order.
        List<Volume> volumes = new LinkedList<Volume>();
        for (ConsistencyGroup cg : selectedCGs) {
            for (XIVAbstractObject obj : getCGVols(cg.getOwnerSystemState(), cg.getName())) {
                volumes.add((Volume) obj);
            }
        }
        return volumes;
    }

    /**
     * @param cg
     * @param frame
     */
    private static void moveCGToPool(ConsistencyGroup cg, XIVAbstractInternalFrame frame) {
        // The single group is wrapped in a list so it can use the same getSelectedCGsVolumes and
        // getDestPoolName calls as the batch path.
        List<ConsistencyGroup> cgs = new LinkedList<ConsistencyGroup>();
        cgs.add(cg);
        List<Volume> volumes = getSelectedCGsVolumes(cgs);
        String cgName = cg.getName();
        String newPoolName = SnapshotsUtil.getDestPoolName(cg.getOwnerSystemState(), cg.getPoolId(), volumes, cgs);
        // A null pool name means no target was chosen; nothing runs.
        if (newPoolName == null) {
            return; // abort
        }
        log.debug("Going to move consistency group " + cgName + " to Pool " + newPoolName);
        // Builds one line of the form cg_move cg=<quoted group> pool=<quoted pool>, naming both
        // values in a single command.
        String fullCommand = "cg_move cg="
                             + StorageUtil.addQuoteToName(cgName) + " " + "pool="
                             + StorageUtil.addQuoteToName(newPoolName);
        StorageFunctions.runVolumeSetCommand(cg.getOwnerSystemState(), frame, "cg_move ", fullCommand);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * Restore consistency group.
     * 
     * @param frame the frame
     */
    public static void restoreCG(XIVAbstractInternalFrame frame) {
        // Only snapshot groups whose snapshots map onto this group's master volumes are offered;
        // for an application-admin user the list is narrowed to snapshot groups with at least one
        // snapshot whose creator passes UserUtils.isUserApplicationAdminOrNotExisting.
        ConsistencyGroup cg = (ConsistencyGroup) frame.getSelectedRowObject();
        String[] snapshotGroupsList = getCGSnapshotGroups(cg.getOwnerSystemState(), cg.getName(), UserCategories
            .isAppAdminUser(cg.getOwnerSystemState()));
        // With nothing to restore from, an information message is shown and no dialog opens.
        if (snapshotGroupsList.length == 0) {
            // no clone sets found
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_RESTORE_NO_SNAPSHOT_GROUP_FROM",
                cg.getName()), Constants.TITLE_CLONE_RESTORE_CG, 2, true);
            return;
        }
        // The same parm object carries the list into the dialog and the chosen name back out
        // through getReturnString.
        XIVDialogParm parm = new XIVDialogParm();
        parm.setList(snapshotGroupsList);
        XIVDialog restoreToCloneSetDialog = new XIVDialog(Constants.TITLE_CLONE_RESTORE_CG,
            Constants.CLONE_RESTORE_CG, 2, 5, parm);
        restoreToCloneSetDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The portal's modal flag brackets setVisible, and the chosen name is read from parm only
        // after setVisible returns.
        XIVPortal.setModalDialogIsOpened(true);
        restoreToCloneSetDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
        String sourceSnapshotsGroup = parm.getReturnString();
        // A null choice means the dialog was cancelled.
        if (sourceSnapshotsGroup == null) {
            return; // abort
        }
        log.debug("Going to restore snapshots group " + sourceSnapshotsGroup + " to Consistency Group "
                  + cg.getName());
        // The command is the second element of CG_CLONE_SET_RESTORE followed by the second element
        // of CLONE_SET_NAME and the quoted snapshot-group name.
        String fullCommand = Constants.CG_CLONE_SET_RESTORE[1] + Constants.CLONE_SET_NAME[1]
                             + StorageUtil.addQuoteToName(sourceSnapshotsGroup);
        // The confirmation comes after the choice so its text can name both the group and the
        // chosen snapshot group.
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_RESTORE",
            cg.getName(), sourceSnapshotsGroup), Constants.TITLE_CLONE_RESTORE_CG)) {
            return; // abort
        }
        log.debug("restoring");
        // The second element of CG_CLONE_SET_RESTORE is passed as the command name, the same text
        // that starts fullCommand.
        StorageFunctions.runVolumeSetCommand(cg.getOwnerSystemState(), frame, Constants.CG_CLONE_SET_RESTORE[1],
            fullCommand);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * @param system
     * @param cgName
     * @param onlyCreatedByApplicationAdmin
     * 
     * @return
     */
    public static String[] getCGSnapshotGroups(SystemState system, String cgName, boolean onlyCreatedByApplicationAdmin) {
        log.debug("Find clone sets of " + cgName);
        // One server query returns both the master volumes and the snapshots of the group; the
        // steps below split them, group snapshots by name, filter and match.
        Collection<XIVAbstractObject> snapGroupsSnapshotsList = getCGVols(system, cgName);
        Collection<XIVAbstractObject> cgMasterVols = new LinkedList<XIVAbstractObject>();

        // collect the master volumes and keep only volumes that belong to a snapshot group
        for (Iterator<XIVAbstractObject> iterator = snapGroupsSnapshotsList.iterator(); iterator.hasNext();) {
            Volume vol = (Volume) iterator.next();
            if (SnapshotsUtil.isMasterVolume(vol)) {
                cgMasterVols.add(vol);
            }
            if (Util.isEmpty(vol.getSnapshotGroupName())) {
                iterator.remove();
            }
        }
        // Maps each snapshot-group name to its snapshots among the remaining volumes.
        Map<String, List<Volume>> snapshotGroupsMap = new HashMap<String, List<Volume>>();

        for (XIVAbstractObject xivAbstractObject : snapGroupsSnapshotsList) {
            Volume vol = (Volume) xivAbstractObject;
            // The list is created on the first sighting of a name; snapshots s1 and s2 in SG1 and
            // s3 in SG2 give {SG1: [s1, s2], SG2: [s3]}.
            List<Volume> snapshots = snapshotGroupsMap.get(vol.getSnapshotGroupName());
            if (snapshots == null) {
                snapshots = new ArrayList<Volume>();
                snapshotGroupsMap.put(vol.getSnapshotGroupName(), snapshots);
            }
            snapshots.add(vol);
        }
        String snapshotGroups = "";
        Set<String> snapshotGroupsNamesSet = new HashSet<String>();
        // For an application-admin user, a snapshot-group name qualifies when any of its snapshots
        // has a creator that passes isUserApplicationAdminOrNotExisting.
        if (onlyCreatedByApplicationAdmin) {
            for (XIVAbstractObject xivAbstractObject : snapGroupsSnapshotsList) {
                Volume vol = (Volume) xivAbstractObject;
                boolean creatorIsAppAdmin = UserUtils.isUserApplicationAdminOrNotExisting(vol.getOwnerSystemState(), vol.getCreator());
                if (creatorIsAppAdmin && !snapshotGroupsNamesSet.contains(vol.getSnapshotGroupName())) {
                    snapshotGroupsNamesSet.add(vol.getSnapshotGroupName());
                }
            }
        }
        // A name is kept when the user filter allows it and snapshotGroupMatchingCGVolumes accepts
        // its snapshots; kept names are joined with a trailing comma each.
        for (String snapshotGroupName : snapshotGroupsMap.keySet()) {
            if (!onlyCreatedByApplicationAdmin || snapshotGroupsNamesSet.contains(snapshotGroupName)) {
                // filter snapshot groups only matching cg
                if (snapshotGroupMatchingCGVolumes(snapshotGroupsMap.get(snapshotGroupName), cgMasterVols)) {
                    snapshotGroups += snapshotGroupName + ",";
                }
            }
        }
        log.debug("Clone Sets created " + snapshotGroups);
        // String.split on "" would return one empty element, so an empty result returns an empty
        // array here instead.
        if (snapshotGroups.length() == 0) {
            return new String[] {};
        }
        // Splitting "SG2,SG1," drops the trailing empty entry and yields [SG2, SG1], which the
        // sort turns into [SG1, SG2]; HashMap iteration order therefore does not reach callers.
        String[] cloneSetsArray = snapshotGroups.split(",");
        Arrays.sort(cloneSetsArray);
        return cloneSetsArray;
    }

    /**
     * @param snapshotsOfSnapGroup
     * @param cgMasterVols
     * @return
     */
    private static boolean snapshotGroupMatchingCGVolumes(Collection<? extends XIVAbstractObject> snapshotsOfSnapGroup,
            Collection<XIVAbstractObject> cgMasterVols) {
        // A snapshot group with no snapshots never matches.
        if (snapshotsOfSnapGroup.isEmpty()) {
            return false;
        }
        // Counts must be equal: a group with 3 master volumes matches only a snapshot group of
        // exactly 3 snapshots.
        if (snapshotsOfSnapGroup.size() != cgMasterVols.size()) {
            return false;
        }
        // check whether there is a snapshot whose master is not in the CG volumes list
        for (XIVAbstractObject snapshot : snapshotsOfSnapGroup) {
            // Every snapshot's master id must equal the unique id of one of the master volumes;
            // snapshots of masters v1, v2, v3 match masters {v1, v2, v3}.
            if (!isVolumeExistInList(cgMasterVols, ((Volume) snapshot).getMasterId())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isVolumeExistInList(Collection<XIVAbstractObject> allCgVolumes, String masterId) {
        // Linear scan comparing each object's unique id with masterId through equals; returns at
        // the first hit.
        for (XIVAbstractObject obj : allCgVolumes) {
            if (obj.getUniqueId().equals(masterId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean areSnapGroupVolumesMatchCgVolumes(SnapshotGroup sg) {
        SystemState system = sg.getOwnerSystemState();
        // Checks one snapshot group with the same matching rules as getCGSnapshotGroups, but the
        // master volumes come from ObjectsManager through getCGMasterVolsByManualFilter instead of
        // the consolidated query.
        Collection<XIVAbstractObject> snapshotGroupVolumes = SnapshotGroupUtil.getSnapshotGroupVolumes(system, sg.getName());
        Collection<XIVAbstractObject> cgMasterVols = getCGMasterVolsByManualFilter(system, sg.getConsistencyGroupName());
        return ConsistencyGroupUtil.snapshotGroupMatchingCGVolumes(snapshotGroupVolumes, cgMasterVols);
    }

    /**
     * @param frame
     */
    public static SystemState createSnapshotGroup(XIVAbstractInternalFrame frame) {
        final ConsistencyGroup selectedRowObject = (ConsistencyGroup) frame.getSelectedRowObject();
        final String cgName = selectedRowObject.getName();
        log.debug("Going to create clone set to CG " + cgName);
        String fullCommand = Constants.CG_CLONE_SET_CREATE[1] + "cg=" + StorageUtil.addQuoteToName(cgName);        
        final SystemState system = selectedRowObject.getOwnerSystemState();
        // The system's new-object id list is cleared before the command; addNewObjectsIDs below
        // then records the created snapshot group in it.
        system.getNewObjectsObjectIDs().clear();
        // Snapshot groups known before the command are kept so the deferred lookup can find the
        // new one by set difference.
        final Set<String> oldSnapshotGroups = new HashSet<String>(Arrays.asList(getCGSnapshotGroups(system, cgName, UserCategories.isAppAdminUser(system))));
        ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, frame, Constants.CLONE_CREATE[1], fullCommand);
        if (result.isSuccessful()) {
            // The first returned object name is cut at its last dot, so "a.b.c" becomes "a.b"; a
            // name without a dot is kept whole.
            String cgsgName = result.getObjectName().get(0);
            int lastIndexOf = cgsgName.lastIndexOf(".");
            if (lastIndexOf > -1) {
                cgsgName = cgsgName.substring(0, lastIndexOf);
            }
            // A trimmed name that does not start with the group's name is not used as the
            // snapshot-group name; the new name is looked up after the next change instead.
            if (!cgsgName.startsWith(cgName)) {
                // it's not a CG name, since all CG Snap Group names should start with the CG Name
                log.debug("Finding newly created Snapshot Group");
                // The lookup is deferred through invokeAfterNextChangeGuiThread; the anonymous
                // Runnable reads the final locals system, cgName, oldSnapshotGroups and
                // selectedRowObject.
                ConsolidatedChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
                    /*
                     * (non-Javadoc)
                     * 
                     * @see java.lang.Runnable#run()
                     */
                    @Override
                    public void run() {
                        Set<String> newSnapshotGroups = new HashSet<String>(Arrays.asList(getCGSnapshotGroups(system, cgName, UserCategories.isAppAdminUser(system))));
                        // Set difference leaves only snapshot groups that appeared since the
                        // command: old {A, B} and now {A, B, C} leaves {C}. When several appear,
                        // HashSet iteration decides which one is recorded; when none does, nothing
                        // is recorded.
                        newSnapshotGroups.removeAll(oldSnapshotGroups);
                        if (!newSnapshotGroups.isEmpty()) {
                            String cgsgName = newSnapshotGroups.iterator().next();
                            system.addNewObjectsIDs(ObjectsManager.ObjectType.SNAPSHOT_GROUP,
                                    cgsgName,
                                    selectedRowObject.getUniqueId());
                            ChangesPoller.getInstance().notifyChangesGetNeeded();
                        }
                    }
                });
            } else {
                // The trimmed name is recorded directly as the new snapshot group under the
                // group's unique id, and a refresh is requested.
                system.addNewObjectsIDs(ObjectsManager.ObjectType.SNAPSHOT_GROUP,
                        cgsgName,
                        selectedRowObject.getUniqueId());
                ChangesPoller.getInstance().notifyChangesGetNeeded();
            }
            // The system is returned only on success; a failed command returns null.
            return system;
        }
        return null;
    }
    
    /**
     * Creates the snapshot group of the selected row cg.
     *
     * @param element the element
     * @return 
     */
    public static SystemState createSnapshotGroupAdvanced(XIVAbstractInternalFrame element) {
        // Opens the CreateClone dialog for the group's system and name, passing -1, true and false
        // as given, and returns whatever system the dialog reports after it is closed.
        ConsistencyGroup cg  = (ConsistencyGroup)element.getSelectedRowObject();
        log.debug("Going to create snapshot group to cg "+ cg.getName());
        CreateClone newCloneDialog = new CreateClone(cg.getOwnerSystemState(), cg.getName(), -1, true, false);
        newCloneDialog.setVisible(true);
        return newCloneDialog.getSystem();
    }

    /**
     * Overwrite snapshot group.
     * 
     * @param frame the frame
     */
    public static SystemState overwriteSnapshotGroup(XIVAbstractInternalFrame frame) {
        final ConsistencyGroup cg = (ConsistencyGroup) frame.getSelectedRowObject();
        final String cgName = cg.getName();
        String title = BundleManager.getInstance().getMessage(Resource.titles, "OVERWRITE_SNAPSHOTS_GROUP");
        final SystemState system = cg.getOwnerSystemState();
        // The same snapshot-group list as restoreCG, filtered for application-admin users in the
        // same way.
        String[] snapshotGroupsList = getCGSnapshotGroups(system, cgName, UserCategories.isAppAdminUser(system));
        // With no snapshot group to overwrite, a message is shown and null is returned.
        if (snapshotGroupsList.length == 0) {
            // no clone sets found
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_NO_CLONE_SETS"),
                title, 2, true);
            return null;
        }
        // Anonymous subclass adds a check ahead of the default validation: a chosen name that
        // XCGUtil.isSnapshotGroupIsPartOfCSSG reports for this system and group id is INVALID;
        // otherwise the inherited rule decides.
        XIVDialogParm parm = new XIVDialogParm() {

            /*
             * (non-Javadoc)
             * 
             * @see com.obtaren.common.XIVComponents.Dialog.XIVDialogParm#callBackValidation(java.lang.Object, boolean, com.obtaren.common.XIVComponents.Dialog.XIVDialog)
             */
            @Override
            public XIVDialogCallBackValidationInterface.ValidationState callBackValidation(Object objToValidate,
                    boolean showMessage, XIVDialog caller) {
                if (XCGUtil.isSnapshotGroupIsPartOfCSSG(system, cg.getUniqueId(),
                        objToValidate.toString())) {
                    return XIVDialogCallBackValidationInterface.ValidationState.INVALID;
                }
                return super.callBackValidation(objToValidate, showMessage, caller);
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.obtaren.common.XIVComponents.Dialog.XIVDialogParm#getValidationErrorMessage()
             */
            @Override
            public String getValidationErrorMessage() {
                // The validation error text is the tooltip property for a snapshot group that is
                // part of another snapshot group, with "OVERWRITTEN" as its argument.
                return XIVProperties.getInstance().getTooltipProperty("SNAP_GROUP_IS_PART_OF_SNAPSHOT_GROUP",
                    "OVERWRITTEN");
            }
        };
        parm.setList(snapshotGroupsList);
        // Reuses the CLONE_RESTORE_CG dialog layout with the overwrite title; the chosen name
        // again comes back through parm.
        XIVDialog clOverDialog = new XIVDialog(title, Constants.CLONE_RESTORE_CG,
            2, 5, parm);
        clOverDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        clOverDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
        String cloneName = parm.getReturnString();
        // A null choice means the dialog was cancelled; null is returned and nothing runs.
        if (cloneName == null) {
            return null; // abort
        }
        log.debug("Going to overwrite clone set" + cloneName + " of consistency group " + cgName);
        // Same create command as createSnapshotGroup with the second element of OVERWRITE and the
        // quoted chosen name appended, so the existing snapshot group is named in the command.
        String fullCommand = Constants.CG_CLONE_SET_CREATE[1] + "cg="
                             + StorageUtil.addQuoteToName(cgName) + " " + Constants.OVERWRITE[1]
                             + StorageUtil.addQuoteToName(cloneName);
        log.debug("overwriting - updating");
        // The new-object list is cleared right before the command, as in createSnapshotGroup.
        system.getNewObjectsObjectIDs().clear();
        ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, frame, Constants.CLONE_CREATE[1], fullCommand);
        // On success the refresh is requested and the overwritten snapshot group is recorded under
        // the group's id. The system is returned whether or not the command succeeded, while
        // createSnapshotGroup returns null on failure.
        if (result.isSuccessful()) {
        	ChangesPoller.getInstance().notifyChangesGetNeeded();
        	system.addNewObjectsIDs(ObjectsManager.ObjectType.SNAPSHOT_GROUP,
                    cloneName,
                    cg.getUniqueId());
        }
        return system;
    }

    /**
     * @param system
     * @param cg
     * 
     * @return
     */
    public static boolean isCGHasMirror(SystemState system, ConsistencyGroup cg) {
        // True when SnapshotsUtil finds a mirror whose object name matches the group's name on the
        // given system.
        if (SnapshotsUtil.getMirrorByObjName(system, cg.getName()) != null) {
            return true;
        }
        return false;
    }

    public static Collection<XIVAbstractObject> getCgsMirrors(Collection<XIVAbstractObject> cgs) {
        // An empty input returns a new empty list without touching the object helpers.
        if (Util.isEmpty(cgs)) {
            return new ArrayList<XIVAbstractObject>(1);
        }
        // The first group's system supplies the local id tag used for all groups, so the
        // collection is expected to come from one system.
        SystemState firstSystem = cgs.iterator().next().getOwnerSystemState();
        String localIdTag = Mirror.getLocalIdTag(firstSystem);
        // Returns the direct MIRROR children of the given groups, matched with that tag.
        return ObjectsHelper.getDirectChildrenForSpecificParents(cgs,
        		CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR, localIdTag);
    }

    /**
     * @param cg
     * 
     * @return
     */
    public static boolean isOneCgVolumeIsMirrorSlave(ConsistencyGroup cg) {
        // True as soon as one mirror of the group's master volumes is not of local type; false
        // when there are no mirrors.
        Collection<XIVAbstractObject> vols = getCGMasterVols(cg.getOwnerSystemState(), cg.getName());
        Collection<XIVAbstractObject> volumesMirrors = SnapshotsUtil.getMirrorsOfVolumes(vols);
        for (XIVAbstractObject volMirror : volumesMirrors) {
            if (!((Mirror) volMirror).isLocalType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param cg
     */
    public static void showCGProperties(ConsistencyGroup cg) {
        final int lines = 4;
        String cgName = cg.getName();
        String poolName = cg.getPoolName();
        SystemState cgSystemState = cg.getOwnerSystemState();
        String title = BundleManager.getInstance().getMessage(Resource.titles, "CONSISTENCY_GROUP_PROPERTIES");
        boolean isExternallyManagedObjectSupported = FeatureSupport.Feature.VVOLAndMultitenancy
            .isSupported(cgSystemState);
        boolean isMultiTenancySupported = FeatureSupport.Feature.MultiTenancyUsed.isSupported(cgSystemState);
        // The base 4 rows are system, name, pool and id. Support for externally managed objects
        // adds 1 row, and multi-tenancy adds 1 row for the domain.
        int theLines = lines;
        if (isExternallyManagedObjectSupported) {
            theLines += 1;
        }
        if (isMultiTenancySupported) {
            theLines += 1;
        }
        // The index i advances only after a row's third cell is filled, so optional rows push
        // later ones down. With both features on the order is system, domain, name, pool, id,
        // externally managed: 6 rows.
        int i = 0;
        String[][] cgProperties = new String[theLines][3];
        cgProperties[i][0] = Constants.TITLE_SYSTEM;
        cgProperties[i][1] = cg.getOwnerSystemName();
        cgProperties[i++][2] = "TextField| Title";
        if (isMultiTenancySupported) {
            cgProperties[i][0] = Constants.TITLE_DOMAIN_SC;
            cgProperties[i][1] = cg.getDomain();
            cgProperties[i++][2] = "TextField| Domain";
        }
        cgProperties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "GENERAL_NAME");
        // The name is trimmed for display only; cgName is not used elsewhere in this method.
        cgProperties[i][1] = cgName.trim();
        cgProperties[i++][2] = "JtextField| General";
        cgProperties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "STORAGE_POOLS.POOL");
        cgProperties[i][1] = poolName;
        cgProperties[i++][2] = "JtextField| name";
        cgProperties[i][0] = Constants.OBJECT_ID_TITLE;
        cgProperties[i][1] = cg.getUniqueId();
        cgProperties[i++][2] = "TextField| Id";
        if (isExternallyManagedObjectSupported) {
            cgProperties[i][0] = Constants.EXTERNALLY_MANAGED_SC;
            // The managed flag is shown as the YES or NO constant.
            cgProperties[i][1] = cg.isManaged() ? Constants.YES : Constants.NO;
            cgProperties[i++][2] = "TextField| Externally Managed";
        }
        XIVPropertyWindow pDialog = new XIVPropertyWindow(cgProperties,
            XIVLayout.pTextSnapsNameWidth, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The modal flag brackets the property window's setVisible, as in the other dialogs here.
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }

    /**
     * @param cg
     * 
     * @return
     */
    public static Pool getPoolFromCG(ConsistencyGroup cg) {
        // Looks the pool up in ObjectsManager by the group's pool id and casts the result to Pool.
        return (Pool) ObjectsManager.getInstance().getObjectByUniqueId(cg.getOwnerSystemState(),
            ObjectsManager.ObjectType.POOL, cg.getPoolId());
    }

    /**
     * @param cg
     * @param numberOfRequestedVolumes
     * @return
     */
    public static boolean isCGHasEnoughRoom(ConsistencyGroup cg, int numberOfRequestedVolumes) {
        // Counts current master volumes plus the requested number against the system's
        // MaxVolsInCG: with a limit of 100, 98 + 3 gives false and 98 + 2 = 100 still fits.
        if (getCGMasterVols(cg.getOwnerSystemState(), cg.getName()).size() + numberOfRequestedVolumes > XIVState
            .getSystemDefs(cg.getOwnerSystemState()).getMaxVolsInCG().intValue()) {
            return false;
        }
        return true;
    }

    /**
     * Checks if is mirrored cg valid for volumes.
     * 
     * @param cg the cg
     * @param volumes the volumes
     * 
     * @return true, if is mirrored cg valid for volumes
     */
    public static boolean isMirroredCGValidForVolumes(ConsistencyGroup cg, List<XIVAbstractObject> volumes) {
        SystemState system = cg.getOwnerSystemState();
        Mirror cgMirror = SnapshotsUtil.getMirrorByObjName(system, cg.getName());

        // A group without a mirror accepts any volumes; the volume checks below apply only to
        // mirrored groups.
        if (cgMirror == null) {
            // not mirrored cg
            return true;
        }

        // All four conditions must hold, evaluated left to right with short-circuit, so later
        // SnapshotsUtil checks run only when the earlier ones passed.
        return (SnapshotsUtil.areAllVolsHaveMatchingMirrors(volumes) && SnapshotsUtil.areAllVolsMirrorsPrimary(volumes)
                && SnapshotsUtil.areAllVolsMirrorsSynched(volumes) && SnapshotsUtil.isValidMirroredCGExist(volumes, cg));
    }

    public static void setConsistencyGroupsColumns(final XTable table) {
        // Columns are added in the order they appear; each getValue returns "" for row types it
        // does not describe.
        XTableModel model = (XTableModel) table.getModel();
        model
            .addColumn(new AbstractXColumn("GENERAL_NAME", 404, AbstractXColumn.XVisibility.ALWAYS) {
                /*
                 * (non-Javadoc)
                 * 
                 * @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue()
                 */
                @Override
                public Object getValue(Object row) {
                    // Volume-set rows show the shared label; other logical objects show their
                    // name.
                    if (row instanceof XTreeLevelInfoVolumeSet.VolumeSetObject) {
                        return VOLUME_SET;
                    }
                    if (row instanceof XIVLogicalObject) {
                        return ((XIVLogicalObject) row).getName();
                    }
                    return "";
                }

                @Override
                public ImageIcon getRowIcon(Object row) {
                    // Loading placeholder rows get the small volume icon; volumes get an icon
                    // chosen for the volume; other rows fall back to the default.
                    if (row instanceof ConsolidatedXTableModel.LoadingRow) {
                        return XIVImages.volumeSmall;
                    }
                    else if (row instanceof Volume) {
                        return XIVImages.getVolumeImage((Volume)row);
                    }
                    return super.getRowIcon(row);
                }

                @Override
                protected boolean isMouseOverIcon(Object rowObj) {
                    return VolumesByPoolsXFrame.isMouseOverMainOrAlertIcon(rowObj, table);
                }

                @Override
                public String getIconTooltipText(Object row) {
                    String iconTooltipText = super.getIconTooltipText(row);
                    // The inherited tooltip wins; the volume icon tooltip is used only when it is
                    // null.
                    return iconTooltipText != null ? iconTooltipText : VolumesByPoolsXFrame.getVolumeIconTooltip(row, table);
                }

                @Override
                public void rowClicked(Object row, boolean isMouseOverTextInCell) {
                    // A click on an offline volume while the mouse is over its alert icon opens
                    // the error messages frame filtered to volume alerts; the icon width used for
                    // the hit test is that of poolSnapshotAlertRed.
                    if (row instanceof Volume) {
                        Volume oneVol = (Volume) row;
                        if (!oneVol.isOnline() && VolumesByPoolsXFrame.isMouseOverAlertIcon(table, XIVImages.poolSnapshotAlertRed.getWidth(null))) {
                            XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, ErrorsXFrame.getColumnFilterString(Alert.getTypeDisplayName(AlertsMetaData.AlertType.VOLUME)));
                        }
                    }
                    // The inherited handler always runs afterwards, with false passed for
                    // isMouseOverTextInCell.
                    super.rowClicked(row, false);
                }

                @Override
                public ServerSortAttributeMap getAttributeForServerSort() {
                    // Server-side sorting for this column uses the name attribute as a String.
                    return new ServerSortAttributeMap(String.class, "name");
                }

            });
        // The shared domain column comes right after the name column.
        model
                .addColumn(CommonColumnsUtil.getDomainColumn());

        model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_GB", 72, AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // Size in blocks is converted to GB by StorageUtil.
                    return StorageUtil.convertBlockAmountToGB(((Volume) row).getSizeInBlocks());
                }
                return "";
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Double.class, "size");
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getAlignment()
             */
            @Override
            public int getAlignment() {
                return 4;
            }

            @Override
            public String format(Number number) {
                // Formatted through the CAPACITY_NO_FRACTION message with the number as its
                // argument.
                return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number, null);
            }

        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_USED_GB", AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // Used capacity is returned as the volume reports it; format renders it below.
                    return ((Volume) row).getUsedCapacity();
                }
                return "";
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Double.class, "used_capacity");
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getAlignment()
             */
            @Override
            public int getAlignment() {
                return 4;
            }

            @Override
            public String format(Number number) {
                // intValue drops any fraction before formatting, so 12.9 is shown as 12.
                return BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", number.intValue(),
                    null);
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_BLOCKS", AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // Raw block count, formatted by IntegerHandler.
                    return ((Volume) row).getSizeInBlocks();
                }
                return "";
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getAlignment()
             */
            @Override
            public int getAlignment() {
                return 4;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                // Sorts on the same capacity field as the disk size column below.
                return new ServerSortAttributeMap(Long.class, "capacity");
            }


            @Override
            public String format(Number number) {
                return new IntegerHandler().getFormatedValue(number);
            }

        });
        model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_DISK", AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // Volume size, formatted through VOLUME.SIZE_TEXT2 with the "GB" unit
                    // argument.
                    return ((Volume) row).getSize();
                }
                return "";
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getAlignment()
             */
            @Override
            public int getAlignment() {
                return 4;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Long.class, "capacity");
            }


            @Override
            public String format(Number number) {
                // intValue truncates here as well, so 40.6 is shown as 40 with the GB unit.
                return BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", number.intValue(),
                    "GB");
            }

        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_USED_CAPACITY", AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // Used capacity in MiB, sorted on its own used_capacity_MiB field.
                    return ((Volume) row).getUsedCapacityMiB();
                }
                return "";
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getAlignment()
             */
            @Override
            public int getAlignment() {
                return 4;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Long.class, "used_capacity_MiB");
            }


            @Override
            public String format(Number number) {
                return BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", number.intValue(),
                    null);
            }

        });

        model
            .addColumn(new AbstractXColumn("VOLUME_COL_MASTER", 90, AbstractXColumn.XVisibility.USER) {
                /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
                @Override
                public Object getValue(Object row) {
                    if (row instanceof Volume) {
                        // Name of the volume's master as the volume reports it.
                        return ((Volume) row).getMasterName();
                    }
                    return "";
                }

                @Override
                public ServerSortAttributeMap getAttributeForServerSort() {
                    return new ServerSortAttributeMap(String.class, "master_name");
                }

            });

        model
            .addColumn(new AbstractXColumn("VOLUME_COL_CG", AbstractXColumn.XVisibility.USER) {
                /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
                @Override
                public Object getValue(Object row) {
                    if (row instanceof SnapshotGroup) {
                        return ((SnapshotGroup) row).getConsistencyGroupName();
                    }
                    if (row instanceof Volume) {
                        return ((Volume) row).getConsistencyGroupName();
                    }
                    return "";
                }

                @Override
                public ServerSortAttributeMap getAttributeForServerSort() {
                    // Rows sort on cg in general, while VOLUME rows map to their cg_name field.
                    ServerSortAttributeMap ssaMap = new ServerSortAttributeMap(String.class, "cg");
                    ssaMap.addSortAttribute(ObjectsManager.ObjectType.VOLUME, String.class, "cg_name");
                    return ssaMap;
                }
            });

        model.addColumn(new AbstractXColumn("VOLUME_COL_POOL", 90, AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof ConsistencyGroup) {
                    return ((ConsistencyGroup) row).getPoolName();
                }
                if (row instanceof Volume) {
                    return ((Volume) row).getPoolName();
                }
                return "";
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                ServerSortAttributeMap ssaMap = new ServerSortAttributeMap(String.class, "pool");
                // Rows sort on pool in general, while VOLUME rows map to their pool_name field.
                ssaMap.addSortAttribute(ObjectsManager.ObjectType.VOLUME, String.class, "pool_name");
                return ssaMap;
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_LOCKED", 24, AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                // Locked snapshot groups and locked volumes show the lock icon; anything else
                // shows an empty cell.
                if (row instanceof SnapshotGroup) {
                    if (((SnapshotGroup) row).isLocked()) {
                        return XIVImages.locked;
                    }
                } else if (row instanceof Volume) {
                    if (((Volume) row).isLocked()) {
                        return XIVImages.locked;
                    }
                }
                return "";
            }

            @Override
            public boolean isEmptyHeader() {
                return true;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "locked");
            }

        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_MODIFIED", 24, AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof SnapshotGroup) {
                    if (((SnapshotGroup) row).isModified()) {
                        return XIVImages.nonClone;
                    }
                } else if (row instanceof Volume) {
                    // A volume whose master id is "0" gets no icon here even when modified; the
                    // modified icon shows only for other volumes that report isModified.
                    if (!((Volume) row).getMasterId().equals("0") && ((Volume) row).isModified()) {
                        return XIVImages.nonClone;
                    }
                }
                return "";
            }

            @Override
            public boolean isEmptyHeader() {
                return true;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "modified");
            }

        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_COUPLING", 24, AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // Volumes show a mirror status image from SnapshotsUtil.
                    return SnapshotsUtil.getMirrorStatusImage((Volume) row);
                }

                return "";
            }

            @Override
            public boolean isEmptyHeader() {
                return true;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "VOLUME_COUPLING_STATUS");
            }

            @Override
            public void rowClicked(Object row, boolean isMouseOverTextInCell) {
                if (row instanceof Volume) {
                    Volume oneVol = (Volume) row;
                    // Click routing: OLVM participants switch to the OLVM view and return without
                    // calling the inherited handler; otherwise a volume with a non-null local type
                    // goes to its mirror, and failing that a volume with a remote LUN goes to data
                    // migration.
                    if (oneVol.isVolumeParticipateInOLVMRelations()) {
                        XIVOLVMAction.switchToOLVM(oneVol.getOwnerSystemName(), oneVol.getName());
                        return;
                    } else if (oneVol.isLocalType() != null) {
                        XIVMirrorAction.switchToMirrorFromVolume(oneVol);
                    } else if (oneVol.getRemoteLUN() != null) {
                        XIVMirrorAction.switchToDMFromVolume(oneVol);
                    }
                }
                super.rowClicked(row, false);
            }

            @Override
            public boolean showHandCursor(Object row) {
                // The hand cursor appears under the same conditions that make a click switch views
                // above.
                if (row instanceof Volume) {
                    if (((Volume) row).isVolumeParticipateInOLVMRelations())
                        return true;
                    if (((Volume) row).isLocalType() != null || ((Volume) row).getRemoteLUN() != null)
                        return true;
                }
                return super.showHandCursor(row);
            }

        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_DELETE_PRIORITY", AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof SnapshotGroup) {
                    return ((SnapshotGroup) row).getDeletePriority();
                }
                if (row instanceof Volume) {
                    // Delete priority is shown for snapshot groups and for volumes that are not
                    // master volumes.
                    if (!SnapshotsUtil.isMasterVolume((Volume) row))
                        return ((Volume) row).getDeletePriority();
                }
                return "";
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Integer.class, "delete_priority");
            }
        });

        model
                .addColumn(new AbstractXColumn("VOLUME_COL_CREATED_GUI_TIME", 135, AbstractXColumn.XVisibility.USER) {
                    @Override
                    public Object getValue(Object row) {
                        if (row instanceof SnapshotGroup) {
                            return ((SnapshotGroup) row).getCreatedTimeForTimezone(true);
                        }
                        if (row instanceof Volume) {
                            return ((Volume) row).getCreatedTimeForTimezone(true);
                        }
                        return "";
                    }

                    // The GUI-time column is hidden by default when the frame's time zone is
                    // local, and the system-time column below when it is not, so by default only
                    // one of the pair shows.
                    @Override
                    public boolean isHiddenByDefault() {
                        return TimeUtils.isCurrentFrameTimeZoneLocal();
                    }

                    @Override
                    public ServerSortAttributeMap getAttributeForServerSort() {
                        // Both created-time columns sort on snapshot_time using the compare class
                        // that TimeUtils supplies.
                        return new ServerSortAttributeMap(
                                TimeUtils.getSortByDateCompareClass(),
                                "snapshot_time");
                    }
                });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATED_SYSTEM_TIME", 135, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof SnapshotGroup) {
                    return ((SnapshotGroup) row).getCreatedTimeForTimezone(false);
                }
                if (row instanceof Volume) {
                    return ((Volume) row).getCreatedTimeForTimezone(false);
                }
                return "";
            }

            @Override
            public boolean isHiddenByDefault() {
                return !TimeUtils.isCurrentFrameTimeZoneLocal();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(
                        TimeUtils.getSortByDateCompareClass(),
                        "snapshot_time");
            }
        });

        model
        .addColumn(new AbstractXColumn("VOLUME_COL_CREATED_ON_MASTER_GUI_TIME", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // Creation time on the master, in GUI time; the system-time counterpart below
                    // is hidden by the opposite rule.
                    return ((Volume) row).getCreatedTimeOnMasterForTimezone(true);
                }

                return "";
            }

            @Override
            public boolean isHiddenByDefault() {
                return TimeUtils.isCurrentFrameTimeZoneLocal();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(
                        TimeUtils.getSortByDateCompareClass(),
                        "snapshot_time_on_master");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATED_ON_MASTER_SYSTEM_TIME", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getCreatedTimeOnMasterForTimezone(false);
                }
                return "";
            }

            @Override
            public boolean isHiddenByDefault() {
                return !TimeUtils.isCurrentFrameTimeZoneLocal();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(
                        TimeUtils.getSortByDateCompareClass(),
                        "snapshot_time_on_master");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATOR", AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof ConsistencyGroup) {
                    // Creator of a group or a volume, sorted on the creator field.
                    return ((ConsistencyGroup) row).getCreator();
                }
                if (row instanceof Volume) {
                    return ((Volume) row).getCreator();
                }
                return "";
            }
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "creator");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_SERIAL_NO", AbstractXColumn.XVisibility.USER) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // The serial number is shown through StorageFunctions.getVolDisplaySerial and
                    // sorted as an Integer.
                    return StorageFunctions.getVolDisplaySerial(((Volume) row).getSerialNumber());
                }
                return "";
            }
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Integer.class, "serial");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_INDEX", AbstractXColumn.XVisibility.XIV) {
            /* (non-Javadoc) @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXColumn#getValue() */
            @Override
            public Object getValue(Object row) {
                if (row instanceof XIVAbstractObject) {
                    // Index of any abstract object, under the XIV visibility value.
                    return ((XIVAbstractObject) row).getIndex();
                }
                return "";
            }
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "id");
            }
        });
        
        // Shared managed-status and total snapshot size columns.
        model.addColumn(CommonColumnsUtil.getIsManagedColumn());
        model.addColumn(SnapshotsUtil.getTotalSnapshotSizeColumn());

        model.addColumn(new AbstractXCompressionSavingColumn("VOLUME_COL_COMPRESSION_STATUS", 150,
            AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Volume) {
					Volume vol = ((Volume) row);
					// Only master volumes get a progress image; it is created on first render,
					// then updated with the current volume, and the stored object itself is
					// returned for the cell.
					if (SnapshotsUtil.isMasterVolume(vol)) {
						// HashMap lookups rely on the row's equals and hashCode, so a later row
						// equal to an earlier one reuses and updates that image.
						if(progressImageMap.get(row)==null){
							progressImageMap.put(row,new CompressionProgressImage(vol));
						} else {
							progressImageMap.get(row).update(vol);
						}								
						return progressImageMap.get(row);
					}
				}
				return "";
			}
	
			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				// Sorted on the server by the transform_rank field.
				return new ServerSortAttributeMap(Double.class, "transform_rank");
			}	

			@Override
	        public String getToolTipText(Object rowObj) {
	            if (rowObj instanceof Volume) {
	            	Volume vol = (Volume)rowObj;
	            	if (SnapshotsUtil.isMasterVolume(vol)) {
		            	// A failed transformation shows its transform reason, used as a message
		            	// key; otherwise the stored image supplies the tooltip, and a master
		            	// volume not yet rendered has none.
		            	if (vol.isTransformationFailed()){
		            		return BundleManager.getInstance().getMessage(Resource.messages, (((Volume)rowObj).getTransformReason()));
		            	}
		            	CompressionProgressImage progressImage = progressImageMap.get(rowObj);
		            	if(progressImage!=null)
		            		return progressImage.getTooltip();
	            	}
	            }
	            return null;
	        }
			
			@Override
			public int getMinimumWidth() {
				// Minimum width for the compression status column.
				return 185;
			}
        });
        
        model.addColumn(new AbstractXCompressionSavingColumn("VOLUME_COL_COMPRESSION_SAVING", 150, AbstractXColumn.XVisibility.USER) {			
			@Override
			public Object getValue(Object row) {
				if (row instanceof Volume) {
					// Capacity saving of a volume, sorted on saving and formatted through
					// CAPACITY_NO_FRACTION with intValue and the "GB" unit.
					return ((Volume) row).getCapacitySaving();	
				}
				return "";
			}
			
			/* (non-Javadoc)
			 * @see com.obtaren.common.XIVComponents.XTable.XColumns.AbstractXCompressionSavingColumn#getAlignment()
			 */
			@Override
			public int getAlignment() {
				return 4;
			}
			@Override
	        public ServerSortAttributeMap getAttributeForServerSort() {
	            return new ServerSortAttributeMap(Integer.class, "saving");
	        }	
	
			@Override
	        public String format(Number number) { 
	             return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number.intValue(), "GB");
	        }
        });
    }
    
	/**
	 * Gets cg master volumes (volumes list) as model objects, not as cg object.
	 *
	 * @param system the system
	 * @param consistencyGroupName the consistency group name
	 * @return the cG master vols by manual filter
	 */
	public static Collection<XIVAbstractObject> getCGMasterVolsByManualFilter(SystemState system,	String consistencyGroupName) {
		// Scans every VOLUME object ObjectsManager holds for the system and keeps master volumes
		// whose group name equals the given one; the name must be non-null, since equals is called
		// on it.
		List<XIVAbstractObject> vols = new LinkedList<XIVAbstractObject>();
		Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType(
				system, ObjectsManager.ObjectType.VOLUME);
		for (XIVAbstractObject obj : objectsByType) {
			Volume volume = (Volume) obj;
			if(SnapshotsUtil.isMasterVolume(volume)){
				if(consistencyGroupName.equals(volume.getConsistencyGroupName())){
					vols.add(volume);
				}
			}
		}
		return vols;
	}

    public static String getFirstCompressedVolume(List<ConsistencyGroup> selectedRowObjects) {
		// Groups are checked in order; the first name from SnapshotsUtil.getFirstCompressed that
		// Util.isEmpty does not reject is returned, otherwise null.
		for (ConsistencyGroup cg : selectedRowObjects) {
            Collection<XIVAbstractObject> vols = getCGMasterVols(cg.getOwnerSystemState(), cg.getName());
            String compressedVolumeName = SnapshotsUtil.getFirstCompressed(vols);
            if (!Util.isEmpty(compressedVolumeName)){
            	return compressedVolumeName;
            }
        }
		return null;
	}
    
    public static Collection<Volume> getAllCompressedVolume(List<ConsistencyGroup> selectedRowObjects) {
        // A HashSet gathers the compressed master volumes of all groups, so volumes equal by
        // equals are kept once.
        Collection<Volume> volumes = new HashSet<Volume>();
        for (ConsistencyGroup cg : selectedRowObjects) {
            Collection<XIVAbstractObject> vols = getCGMasterVols(cg.getOwnerSystemState(), cg.getName());
            volumes.addAll(SnapshotsUtil.getCompressed(vols));
        }
        return volumes;
    }

}
