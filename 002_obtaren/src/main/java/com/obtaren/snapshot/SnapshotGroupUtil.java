/*
 * Implements the snapshot-group actions used from an internal frame: delete, disband, overwrite,
 * rename, change delete priority, duplicate, lock and unlock, and a property window, along with
 * predicates that inspect a selection. Most actions read the selection from the frame and branch
 * on whether more than one row is selected. They then confirm with the user and build a command
 * string from a Constants prefix plus the quoted group name. The command runs through
 * StorageFunctions for one group or MultipleCommandsUtil for a batch, after which ChangesPoller is
 * asked to fetch changes. A group's membership is found by scanning every volume that
 * ObjectsManager holds for the system and matching each volume's snapshot group name.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.volumes.CreateClone;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SnapshotGroupUtil {

    /**
     * Shared by every method for debug traces of each action.
     */
    public static Logger log = Logger.getLogger(SnapshotsUtil.class);

    /**
     * More than one selected row goes to the batch path. Any other count, including zero, takes
     * the single path, which casts the selected row object to SnapshotGroup.
     */
    public static void deleteSnapshotGroups(XIVAbstractInternalFrame mainFrame) {
        if (mainFrame.getSelectedRowCount() > 1)
            deleteSnapshotGroups(mainFrame.getSelectedRowObjects(), mainFrame);
        else {
            deleteSnapshotGroup((SnapshotGroup) mainFrame.getSelectedRowObject(), mainFrame);
        }
    }

    private static void deleteSnapshotGroup(SnapshotGroup selectedRowObject, XIVAbstractInternalFrame mainFrame) {
        String snapshotGroupName = selectedRowObject.getName();
        log.debug("Going to delete clone set " + snapshotGroupName);
        // Built as delete prefix + clone-set name parameter + quoted group name. It is built
        // before the confirmation and simply discarded if the user declines.
        String fullCommand =
                Constants.CG_CLONE_SET_DELETE[1] + Constants.CLONE_SET_NAME[1]
                        + StorageUtil.addQuoteToName(snapshotGroupName);
        // Declining returns before any command runs or any poll is requested.
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(
                "VOLUME_CS_DELETE", snapshotGroupName),
                BundleManager.getInstance().getMessage(Resource.actions, "DELETE_SNAPSHOTS_GROUP")))
            return;
        log.debug("deleting");
        // Runs against the group's own system. The boolean result is not checked, so the poller is
        // notified whatever the outcome.
        StorageFunctions.runVolumeSetCommand(selectedRowObject.getOwnerSystemState(), mainFrame,
                Constants.CG_CLONE_SET_DELETE[1], fullCommand);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * The raw list's elements are cast to SnapshotGroup one by one. One confirmation covers the
     * whole batch.
     */
    private static void deleteSnapshotGroups(ArrayList selectedRowObjects, XIVAbstractInternalFrame mainFrame) {
        String message =
                XIVProperties.getInstance().getMessageProperty("VOLUME_CS_DELETE_MULTIPLE");
        if (!MessageDialogs.confirmMessage(message, BundleManager
                .getInstance().getMessage(Resource.actions, "DELETE_MULTIPLE_SNAPSHOTS_GROUP")))
            return;

        // Each entry carries its group's own system, so a selection that spans several systems
        // sends each command to the right owner. The message key and name argument go with each
        // entry.
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (Object object : selectedRowObjects) {
            String snapshotGroupName = ((SnapshotGroup) object).getName();
            SystemState system = ((XIVAbstractObject) object).getOwnerSystemState();
            names.add(new SingleCommandChangingData(system, snapshotGroupName, "DELETING_SNAPSHOT_GROUP",
                    new Object[]{snapshotGroupName}));
        }
        // The command prefix and the name parameter are passed separately here, whereas the single
        // path concatenates them itself.
        MultipleCommandsUtil.runMultipleCommand(Constants.CG_CLONE_SET_DELETE[1], Constants.CLONE_SET_NAME[1], names,
                mainFrame, Constants.CG_CLONE_SET_DELETE[1], false, mainFrame);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }


    /**
     * Returns true as soon as any listed group has at least one mapped volume according to
     * SnapshotsUtil.isOneVolIsMapped. An empty list returns false.
     */
    public static boolean areSnapGroupsHaveMappedVols(List<XIVLogicalObject> selectedRowObjects) {
        for (XIVLogicalObject snapGroups : selectedRowObjects) {
            String snapGroupName = snapGroups.getName();
            if (SnapshotsUtil.isOneVolIsMapped(getSnapshotGroupVolumes(snapGroups.getOwnerSystemState(), snapGroupName)))
                return true;
        }
        return false;
    }

    /**
     * Single-group form of the check above. It uses the same volume scan over the group's owner
     * system.
     */
    public static boolean isSnapGroupsHaveMappedVols(SnapshotGroup sg) {
        String snapGroupName = sg.getName();
        return SnapshotsUtil.isOneVolIsMapped(getSnapshotGroupVolumes(sg.getOwnerSystemState(), snapGroupName));
    }

    /**
     * Scans every volume of the system, so the cost grows with the volume count, and callers
     * repeat the scan once per group. Each object is cast to Volume, so the VOLUME type query must
     * yield only Volume instances. Returns a new list, which is empty when nothing matches.
     */
    public static Collection<XIVAbstractObject> getSnapshotGroupVolumes(SystemState system, String snapshotGroupName) {
        Collection<XIVAbstractObject> allSnapshotGroupVols = new ArrayList<XIVAbstractObject>();
        Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.VOLUME);
        for (XIVAbstractObject obj : objectsByType) {
            if (((Volume) obj).getSnapshotGroupName().equals(snapshotGroupName))
                allSnapshotGroupVols.add(obj);
        }
        return allSnapshotGroupVols;
    }

    /**
     * For each group, looks up the master volumes of its consistency group on the owner system.
     * Returns false as soon as none of those volumes is in the current access control. An empty
     * collection returns true.
     */
    public static boolean areCgVolsUnderAccessControl(Collection<SnapshotGroup> snapshotGroups) {
        Set<Pair<String, String>> alreadyCheckedCgs = new HashSet<Pair<String, String>>();
        for (SnapshotGroup snapGroup : snapshotGroups) {
            String cgName = snapGroup.getConsistencyGroupName();
            Pair<String, String> systemIdWithCgName = new Pair<String, String>(snapGroup.getOwnerSystemId(), cgName);
            if (!alreadyCheckedCgs.contains(systemIdWithCgName)) {
                Collection<XIVAbstractObject> cgMasterVols = ConsistencyGroupUtil.getCGMasterVols(snapGroup.getOwnerSystemState(), cgName);
                if (!SnapshotsUtil.isOneVolInCurrentAccessControl(cgMasterVols))
                    return false;
            }
        }
        return true;
    }

    /**
     * Only groups whose system reports an app-admin user are examined; for any other user a group
     * passes. A group with no volumes also passes. Otherwise its first volume stands for the whole
     * group, and the method returns false unless that volume's master is found and lies in the
     * current access control.
     */
    public static boolean areSnapGroupsUnderAccessControl(Collection<SnapshotGroup> snapshotGroups) {
        for (SnapshotGroup snapGroup : snapshotGroups) {
            SystemState system = snapGroup.getOwnerSystemState();
            boolean appAdminUser = UserCategories.isAppAdminUser(system);
            if (appAdminUser) {
                Collection<XIVAbstractObject> snapshotGroupVolumes = getSnapshotGroupVolumes(snapGroup.getOwnerSystemState(), snapGroup.getName());
                if (!Util.isEmpty(snapshotGroupVolumes)) {
                    // Only this first volume is examined. Its identity follows the iteration order
                    // that getSnapshotGroupVolumes inherits from ObjectsManager.
                    Volume snapshot = (Volume) snapshotGroupVolumes.iterator().next();
                    Volume masterVol = null;
                    UserCategories.Category snapshotcreatorCategory = snapshot.getCreatorCategory();
                    // A null creator category, or a storage-admin or XIV creator, leaves masterVol
                    // null. This forces the false return below for these snapshots.
                    if (snapshotcreatorCategory == null || snapshotcreatorCategory.equals(UserCategories.Category.STORAGE_ADMIN) || snapshotcreatorCategory.equals(UserCategories.Category.XIV)) {
                        masterVol = null;
                    } else {
                        Collection<XIVAbstractObject> volumesForSystem = ObjectsManager.getInstance().getObjectsByType(snapshot.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME);
                        String masterId = snapshot.getMasterId();
                        // The master is looked up by the snapshot's master id among all volumes of
                        // the snapshot's system. A miss leaves it null, which also leads to false.
                        masterVol = SnapshotsUtil.getVolumeByIndex(volumesForSystem, masterId);
                    }
                    if (masterVol == null || !SnapshotsUtil.isVolInCurrentAccessControl(masterVol)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uses the same selection-size dispatch as deleteSnapshotGroups, this time to the disband
     * paths.
     */
    public static void disbandSnapshotGroups(XIVAbstractInternalFrame mainFrame) {
        if (mainFrame.getSelectedRowCount() > 1)
            disbandSnapshotGroups(mainFrame.getSelectedRowObjects(), mainFrame);
        else {
            disbandSnapshotGroup((SnapshotGroup) mainFrame.getSelectedRowObject(), mainFrame);
        }
    }

    private static void disbandSnapshotGroup(SnapshotGroup selectedRowObject, XIVAbstractInternalFrame mainFrame) {
        String snapshotGroupName = selectedRowObject.getName();
        log.debug("Going to disband clone set " + snapshotGroupName);
        // Built as disband prefix + clone-set name parameter + quoted name, in the same form as
        // the delete command.
        String fullCommand =
                Constants.CG_CLONE_SET_DISBAND[1] + Constants.CLONE_SET_NAME[1]
                        + StorageUtil.addQuoteToName(snapshotGroupName);
        // Declining skips both the command and the poll notification.
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(
                "VOLUME_CS_DISBAND", snapshotGroupName),
                BundleManager.getInstance().getMessage(Resource.actions, "DISBAND_SNAPSHOTS_GROUP")))
            return;
        log.debug("disbanding");
        // The result is ignored, and the poller is notified regardless.
        StorageFunctions.runVolumeSetCommand(selectedRowObject.getOwnerSystemState(), mainFrame,
                Constants.CG_CLONE_SET_DISBAND[1], fullCommand);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * One confirmation covers every selected group. Each element of the raw list is cast to
     * SnapshotGroup.
     */
    private static void disbandSnapshotGroups(ArrayList selectedRowObjects, XIVAbstractInternalFrame mainFrame) {
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CS_DISBAND_MULTIPLE_SNAPSHOT"), BundleManager
                .getInstance().getMessage(Resource.actions, "DISBAND_MULTIPLE_SNAPSHOTS_GROUP")))
            return;

        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (Object object : selectedRowObjects) {
            String snapshotGroupName = ((SnapshotGroup) object).getName();
            SystemState system = ((XIVAbstractObject) object).getOwnerSystemState();
            // Each entry again carries the group's own system, so a batch can span systems.
            names.add(new SingleCommandChangingData(system, "DISBANDING_SNAPSHOT_GROUP", snapshotGroupName));

        }
        log.debug("disbanding");
        // The flag passed here is true, unlike the false passed by the batch delete; the two calls
        // are otherwise the same.
        MultipleCommandsUtil.runMultipleCommand(Constants.CG_CLONE_SET_DISBAND[1], Constants.CLONE_SET_NAME[1], names,
                mainFrame, Constants.CG_CLONE_SET_DISBAND[1], true, mainFrame);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * Returns null when the user declines, and otherwise the group's system whether or not the
     * command succeeded, so a caller can tell a cancel from an attempt.
     */
    public static SystemState overwriteSnapshotGroup(XIVAbstractInternalFrame mainFrame) {
        SnapshotGroup snapGroup = (SnapshotGroup) mainFrame.getSelectedRowObject();
        String snapshotGroupName = snapGroup.getName();
        if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_CLONE_SET_OVERWRITE", snapshotGroupName),
                BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_SNAPSHOTS_GROUP"))) {
            return null;
        }
        String cgName = snapGroup.getConsistencyGroupName();

        log.debug("Going to overwrite clone set" + snapshotGroupName + " of consistency group " + cgName);
        // Built as create prefix + "cg=" + quoted consistency group name + a space + overwrite
        // parameter + quoted group name. This takes a new set from the consistency group in place
        // of the named group.
        String fullCommand =
                Constants.CG_CLONE_SET_CREATE[1] + "cg=" + StorageUtil.addQuoteToName(cgName) + " "
                        + Constants.OVERWRITE[1] + StorageUtil.addQuoteToName(snapshotGroupName);

        log.debug("overriding - updating");
        SystemState system = snapGroup.getOwnerSystemState();
        // Clears the system's list of new-object ids before running. After a success, the list
        // then holds only the id added below.
        system.getNewObjectsObjectIDs().clear();
        ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, mainFrame, Constants.CLONE_CREATE[1],
                fullCommand);
        if (result.isSuccessful()) {
            // The poll and the id bookkeeping happen only when the result reports success.
            ChangesPoller.getInstance().notifyChangesGetNeeded();
            XIVLogicalObject cgObject = ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, snapGroup.getConsistencyGroupName());
            // The first returned id is recorded as a SNAPSHOT_GROUP. The consistency group's
            // unique id is recorded with it, or null when no group of that name is found.
            system.addNewObjectsIDs(ObjectsManager.ObjectType.SNAPSHOT_GROUP, result.getObjectId().get(0), cgObject == null ? null : cgObject.getUniqueId());
        }
        return system;
    }

    /**
     * Opens a rename dialog for the selected group, then runs the clone-set rename command on the
     * group's own system.
     */
    public static void rename(XIVAbstractInternalFrame mainFrame) {
        XIVLogicalObject obj = (XIVLogicalObject) mainFrame.getSelectedRowObject();
        String snapshotGroupName = ((SnapshotGroup) obj).getName();
        XIVDialogParm parm = new XIVRenameDialogParam(snapshotGroupName, obj.getOwnerSystemState());
        // Prefilling the return string with the current name means the dialog starts from it. A
        // null after the dialog closes means nothing is renamed.
        parm.setReturnString(snapshotGroupName);
        parm.setObjectType(ObjectsManager.ObjectType.SNAPSHOT_GROUP);
        // New names are limited to 63 characters.
        parm.setMaxLength(63);

        XIVDialog renameDialog =
                new XIVDialog(BundleManager.getInstance().getMessage(Resource.titles, "RENAME_SNAPSHOT_GROUP", snapshotGroupName),
                        BundleManager.getInstance().getMessage(Resource.actions, "ENTER_NEW_SNAPSHOT_GROUP_NAME"),
                        2, 3, parm);

        renameDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The portal's modal flag is set only while setVisible runs and is cleared right after it
        // returns.
        XIVPortal.setModalDialogIsOpened(true);
        renameDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);

        String newName = parm.getReturnString();
        // Only null stops the rename here; an unchanged name still reaches the command.
        if (newName == null)
            return;

        log.debug("Going to rename Snapshot Group " + snapshotGroupName + " to " + newName);

        String fullCommand = "";
        String renameCommand = "";
        fullCommand = StorageFunctions.getCloneSetRenameCommand(newName, snapshotGroupName);
        renameCommand = Constants.CG_CLONE_SET_RENAME[1];
        // Only a true result from the command triggers the poll.
        if (StorageFunctions.runVolumeSetCommand(obj.getOwnerSystemState(), mainFrame, renameCommand, fullCommand)) {
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }
    }

    /**
     * Same selection-size dispatch as the other actions, here to the single or batch priority
     * change.
     */
    public static void changeSnapshotsPriority(XIVAbstractInternalFrame mainFrame) {
        if (mainFrame.getSelectedRowCount() > 1)
            changeSnapshotsPriority(mainFrame.getSelectedRowObjects(), mainFrame);
        else {
            changeSnapshotPriority((SnapshotGroup) mainFrame.getSelectedRowObject(), mainFrame);
        }
    }

    /**
     * A negative stored priority is shown as 0 in the dialog; for example, -1 becomes 0 through
     * Math.max. The dialog also receives whether golden snapshots are supported on the group's
     * system.
     */
    public static void changeSnapshotPriority(SnapshotGroup snapGroup, XIVAbstractInternalFrame mainFrame) {
        int currentPriority = snapGroup.getDeletePriority();
        int pIndex = StorageFunctions.openSelectPriorityDialog(Math.max(currentPriority, 0), Constants.S_C_CHANGE_PRIORITY,
                FeatureSupport.Feature.GoldenSnapshot.isSupported(snapGroup.getOwnerSystemState()));
        // A negative index means the dialog was cancelled. An index equal to the current priority
        // means no change, so no command is sent.
        if (pIndex < 0 || pIndex == currentPriority)
            return;
        log.debug("Going to change snapshot group " + snapGroup.getName() + " priority to " + pIndex);
        // For example, picking 3 yields: priority prefix + name parameter + quoted name + "
        // delete_priority=3".
        String fullCommand =
                Constants.CG_CLONE_SET_PRIORITY[1] + Constants.CLONE_SET_NAME[1]
                        + StorageUtil.addQuoteToName(snapGroup.getName()) + " " + "delete_priority=" + pIndex;

        log.debug("changing priority");
        StorageFunctions.runVolumeSetCommand(snapGroup.getOwnerSystemState(), mainFrame, Constants.CG_CLONE_SET_PRIORITY[1], fullCommand);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * The dialog starts at 0 and offers golden priority only when every selected group's system
     * supports it. Because all groups receive the same value, "delete_priority=" + pIndex is baked
     * into the shared command prefix.
     */
    public static void changeSnapshotsPriority(List<XIVAbstractObject> snapGroups, XIVAbstractInternalFrame mainFrame) {
        boolean goldenPriSupported = SnapshotsUtil.areAllObjectsSystemsSupportGoldenSnapshot(snapGroups);
        int pIndex = StorageFunctions.openSelectPriorityDialog(0, Constants.S_C_CHANGE_PRIORITY, goldenPriSupported);
        if (pIndex < 0)
            return;

        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (XIVAbstractObject obj : snapGroups) {
            SnapshotGroup snapGroup = (SnapshotGroup) obj;
            String snapshotGroupName = snapGroup.getName();
            // Groups whose delete priority already equals the chosen index are flagged so that
            // their command is ignored. Their entries still stay in the list.
            boolean ignoreCommand = snapGroup.getDeletePriority() == pIndex;
            names.add(new SingleCommandChangingData(obj.getOwnerSystemState(), snapshotGroupName, "CHANGING_GROUP_DELETE_PRIORITY",
                    ignoreCommand, new Object[]{snapshotGroupName, pIndex}));
        }
        String fullCommand = Constants.CG_CLONE_SET_PRIORITY[1] + "delete_priority=" + pIndex;

        log.debug("changing priority");

        MultipleCommandsUtil.runMultipleCommand(fullCommand, Constants.CLONE_SET_NAME[1], names, mainFrame,
                Constants.CLONE_CHANGE_PRIORITY[1], true, mainFrame);
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * Runs the duplicate command for the selected group without asking for confirmation. On
     * success it records the first returned id as a new VOLUME with no parent, but only when at
     * least one id came back. It then notifies the poller.
     */
    public static void duplicate(XIVAbstractInternalFrame mainFrame) {
        XIVLogicalObject selectedRowObject = (XIVLogicalObject) mainFrame.getSelectedRowObject();
        String snapgroupName = selectedRowObject.getName();
        log.debug("Going to duplicate snapshot group to volume " + snapgroupName);

        String fullCommand = Constants.CG_CLONE_SET_DUPLICATE[1] + Constants.CLONE_SET_NAME[1] + StorageUtil.addQuoteToName(snapgroupName);


        log.debug("duplicating");
        SystemState system = selectedRowObject.getOwnerSystemState();
        // Cleared first, so after a success the new-object list holds at most the duplicate's id.
        system.getNewObjectsObjectIDs().clear();
        ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, mainFrame, Constants.CLONE_DUPLICATE[1],
                fullCommand);
        if (result.isSuccessful()) {
            if (!Util.isEmpty(result.getObjectId())) {
                system.addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, result.getObjectId().get(0), null);
            }
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }
    }

    /**
     * Opens a modal CreateClone dialog with the group's system, name and current delete priority,
     * plus two true flags. No command or poll is issued here.
     */
    public static void duplicateAdvanced(XIVAbstractInternalFrame mainFrame) {
        SnapshotGroup snapshotGroup = (SnapshotGroup) mainFrame.getSelectedRowObject();

        String snapgroupName = snapshotGroup.getName();
        int currentPriority = snapshotGroup.getDeletePriority();

        log.debug("Going to duplicate snapshot group " + snapshotGroup);
        CreateClone newCloneDialog =
                new CreateClone(snapshotGroup.getOwnerSystemState(), snapgroupName, currentPriority, true, true);
        newCloneDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        newCloneDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }


    /**
     * True as soon as any selected group is locked. An empty list gives false.
     */
    public static boolean isOneSnapshotGroupLocked(ArrayList selectedRowObjects) {
        for (Object object : selectedRowObjects) {
            SnapshotGroup snapGroup = (SnapshotGroup) object;
            if (snapGroup.isLocked())
                return true;
        }
        return false;
    }

    /**
     * True as soon as any selected group is unlocked. An empty list gives false.
     */
    public static boolean isOneSnapshotGroupUnlocked(ArrayList selectedRowObjects) {
        for (Object object : selectedRowObjects) {
            SnapshotGroup snapGroup = (SnapshotGroup) object;
            if (!snapGroup.isLocked())
                return true;
        }
        return false;
    }

    /**
     * False as soon as one group is unlocked, so an empty collection gives true.
     */
    public static boolean isAllSnapshotGroupLocked(Collection<SnapshotGroup> snapGroups) {
        for (SnapshotGroup sg : snapGroups) {
            if (!sg.isLocked())
                return false;
        }
        return true;
    }

    /**
     * False as soon as one group is locked, so an empty collection gives true.
     */
    public static boolean isAllSnapshotGroupUnlocked(Collection<SnapshotGroup> snapGroups) {
        for (SnapshotGroup sg : snapGroups) {
            if (sg.isLocked())
                return false;
        }
        return true;
    }


    /**
     * A null list gives false. Elements that are not SnapshotGroup are skipped instead of cast.
     */
    public static boolean isOneSnapshotGroupInternal(ArrayList<XIVAbstractObject> selectedRowObjects) {
        if (selectedRowObjects == null)
            return false;
        for (XIVAbstractObject object : selectedRowObjects) {
            if (!(object instanceof SnapshotGroup))
                continue;
            SnapshotGroup snapGroup = (SnapshotGroup) object;
            if (isSnapshotGroupInternal(snapGroup))
                return true;
        }
        return false;
    }

    /**
     * A group counts as internal when SnapshotsUtil finds any internal volume among its members.
     */
    public static boolean isSnapshotGroupInternal(SnapshotGroup snapGroup) {
        Collection<XIVAbstractObject> volumes = getSnapshotGroupVolumes(snapGroup.getOwnerSystemState(), snapGroup.getName());
        return SnapshotsUtil.isOneVolInternal(volumes);
    }


    /**
     * The poller is notified after either path, even when the user cancels the unlock
     * confirmation.
     */
    public static void lockSnapshotGroups(XIVAbstractInternalFrame mainFrame, boolean lock) {
        if (mainFrame.getSelectedRowCount() > 1)
            doLockSnapshotGroups(mainFrame, lock);
        else {
            doLockSnapshotGroup(mainFrame, lock);
        }
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    private static void doLockSnapshotGroups(XIVAbstractInternalFrame mainFrame, boolean lock) {
        // Only unlocking asks for confirmation; locking proceeds at once.
        if (!lock
                && !MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CS_UNLOCK_MULTIPLE"), BundleManager
                .getInstance().getMessage(Resource.actions, "UNLOCK_MULTIPLE_SNAPSHOTS_GROUP")))
            return;
        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        for (Object obj : mainFrame.getSelectedRowObjects()) {
            SnapshotGroup snapGroup = (SnapshotGroup) obj;
            String snapshotGroupName = snapGroup.getName();
            // Groups already in the requested state get ignoreCommand. For example, locking a
            // selection of one locked group and one unlocked group flags only the locked one.
            boolean ignoreCommand = lock == snapGroup.isLocked().booleanValue();
            String messageKey = lock ? "LOCKING_SNAPSHOT_GROUP" : "UNLOCKING_SNAPSHOT_GROUP";
            names.add(new SingleCommandChangingData(snapGroup.getOwnerSystemState(), snapshotGroupName, messageKey, ignoreCommand,
                    new Object[]{snapshotGroupName}));
        }
        // The same string serves as the command prefix and as the command name passed to
        // MultipleCommandsUtil.
        String command = lock ? Constants.CG_CLONE_SET_LOCK[1] : Constants.CG_CLONE_SET_UNLOCK[1];
        MultipleCommandsUtil.runMultipleCommand(command, Constants.CLONE_SET_NAME[1], names, mainFrame, command, false, mainFrame);
    }

    /**
     * Unlike the batch path, the single path sends the command even when the group is already in
     * the requested state.
     */
    private static void doLockSnapshotGroup(XIVAbstractInternalFrame mainFrame, boolean lock) {
        SnapshotGroup snapGroup = (SnapshotGroup) mainFrame.getSelectedRowObject();
        log.debug("Going to " + (lock ? "lock" : "unlock") + " clone set " + snapGroup.getName());
        if (!lock
                && !MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CS_UNLOCK"), BundleManager
                .getInstance().getMessage(Resource.actions, "UNLOCK_SNAPSHOTS_GROUP")))
            return;

        // Built as lock or unlock prefix + clone-set name parameter + quoted name.
        String fullCommand =
                (lock ? Constants.CG_CLONE_SET_LOCK[1] : Constants.CG_CLONE_SET_UNLOCK[1]) + Constants.CLONE_SET_NAME[1]
                        + StorageUtil.addQuoteToName(snapGroup.getName());
        StorageFunctions.runVolumeSetCommand(snapGroup.getOwnerSystemState(), mainFrame, lock ? Constants.CG_CLONE_SET_LOCK[1] : Constants.CG_CLONE_SET_UNLOCK[1], fullCommand);
    }


    /**
     * Builds a table with one row per property, each holding a label, a value and a
     * field-descriptor string, and shows it in a modal property window.
     */
    public static void showSnapshotGroupProperties(SnapshotGroup snapGroup) {
        String csName = snapGroup.getName();
        String cgName = snapGroup.getConsistencyGroupName();
        String poolName = snapGroup.getPoolName();
        SystemState sgSystemState = snapGroup.getOwnerSystemState();

        // The consistency group is fetched by unique id. When the group's own pool name is empty,
        // the consistency group's pool is used instead.
        ConsistencyGroup consistencyGroup = (ConsistencyGroup) ObjectsManager.getInstance().getObjectByUniqueId(sgSystemState, ObjectsManager.ObjectType.CG, snapGroup.getConsistencyGroupId());
        if (Util.isEmpty(poolName) && consistencyGroup != null)
            poolName = consistencyGroup.getPoolName();

        // The domain is null when the consistency group is not found.
        String domainName = consistencyGroup != null ? consistencyGroup.getDomain() : null;
        String xcgName = snapGroup.getCscgName();
        String cssgName = snapGroup.getCssgName();
        String locked = snapGroup.isLocked() ? "yes" : "no";

        String title = BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_GROUP_PROPERTIES");

        // Six base rows cover system, name, consistency group, pool, delete priority and lock. An
        // XCG name adds two rows, and each supported feature adds one. For example, with an XCG
        // name and both features, rows = 8 + 1 + 1 = 10, and the fills below advance i to exactly
        // 10.
        int rows = xcgName == null ? 6 : 8;
        boolean withDomain = FeatureSupport.Feature.MultiTenancyUsed.isSupported(sgSystemState);
        if (withDomain)
            rows++;
        boolean isExternallyManagedObjectSupported = FeatureSupport.Feature.VVOLAndMultitenancy.isSupported(sgSystemState);
        if (isExternallyManagedObjectSupported)
            rows++;
        int i = 0;
        String[][] csProperties = new String[rows][3];
        csProperties[i][0] = Constants.TITLE_SYSTEM;
        csProperties[i][1] = snapGroup.getOwnerSystemName();
        csProperties[i++][2] = "TextField| Title";

        if (withDomain) {
            csProperties[i][0] = Constants.TITLE_DOMAIN_SC;
            csProperties[i][1] = domainName;
            csProperties[i++][2] = "TextField| Domain";
        }
        csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_GROUP_PROPERTIES.NAME");
        // The name is the only value that is trimmed.
        csProperties[i][1] = csName.trim();
        csProperties[i++][2] = "JtextField| name";

        csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_GROUP_PROPERTIES.CG");
        csProperties[i][1] = cgName;
        csProperties[i++][2] = "TextField| Consistency group";

        if (xcgName != null) {
            csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "CSCG_NAME_PROPERTY_DIALOG");
            csProperties[i][1] = xcgName;
            csProperties[i++][2] = "TextField| XCG";

            csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "CSSG_NAME_PROPERTY_DIALOG");
            csProperties[i][1] = cssgName;
            csProperties[i++][2] = "TextField| CSSG";
        }

        csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT_GROUP_PROPERTIES.POOL");
        csProperties[i][1] = poolName;
        csProperties[i++][2] = "TextField| Pool";

        csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DELETE");
        // The delete priority is shown as its decimal text.
        csProperties[i][1] = snapGroup.getDeletePriority().toString();
        csProperties[i++][2] = "TextField| Delete";

        csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.LOCKED");
        // "yes" or "no" is used as the key into the YES_NO_COMBO enum bundle to get the localized
        // text.
        csProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", locked);
        csProperties[i++][2] = "ComboBox| Lock behaviour";

        if (isExternallyManagedObjectSupported) {
            csProperties[i][0] = Constants.EXTERNALLY_MANAGED_SC;
            // Shows the Constants YES or NO value according to whether the group is managed.
            csProperties[i][1] = (snapGroup.isManaged() ? Constants.YES : Constants.NO);
            csProperties[i++][2] = "TextField| Externally Managed";
        }

        // The row order built above is the display order. The window uses the snapshot name width
        // from XIVLayout.
        XIVPropertyWindow pDialog =
                new XIVPropertyWindow(csProperties, XIVLayout.pTextSnapsNameWidth, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The modal flag brackets setVisible, the same pattern the other dialogs here use.
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }


}
