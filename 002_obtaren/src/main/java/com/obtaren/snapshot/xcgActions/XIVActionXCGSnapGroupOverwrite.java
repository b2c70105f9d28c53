/*
 * Overwrites one selected cross-system snapshot group after the user confirms, by sending a single
 * overwrite operation for that group and its parent cross-system consistency group to the systems
 * that own it. isEnabled chains several checks with &&. Each check records a reason ID when it
 * fails, and because && stops at the first false, the reason shown is the one from the first check
 * that fails. The per-system check visits every consistency group of the parent grouping and
 * returns at the first problem it finds.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XIVActionXCGSnapGroupOverwrite extends XIVXCGSnapshotGroupAction {

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.OVERWRITE_SNAPSHOT_GROUP;
    private static final String ACTION_ID = XIVActionXCGSnapGroupOverwrite.class.getName();
    protected String snapGroupName = null;

    public XIVActionXCGSnapGroupOverwrite(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
        super(DISPLAY_NAME, element, ACTION_ID);
        setDeferredEnableCheck(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // Both selections rely on isEnabled having already required exactly one selected row.
        CrossSystemSnapGroup cssg = getSelectedCSSG();
        CrossSystemCG cscg = getParentXCGOfSelectedCSSG();
        String snapshotGroupName = cssg.getName();
        // If the user cancels, nothing has been built yet, so returning here sends no operation.
        if (!MessageDialogs
                .confirmMessage(XIVProperties.getInstance().getMessageProperty("CSSG_OVERWRITE_SINGLE", snapshotGroupName),
                        BundleManager.getInstance().getMessage(Resource.actions, "OVERWRITE_SNAPSHOTS_GROUP"))) {
            return;
        }

        // Capacity is 1 because the overwrite of one snapshot group is exactly one operation.
        List<McOperation<?>> operations = new ArrayList<McOperation<?>>(1);
        // The operation identifies its target by the parent cross-system consistency group ID and
        // the snapshot group ID, and it carries the snapshot group's maximum priority.
        operations.add(McXcgSnapGroupOperationFactory.overwriteXcgSnapGroup(cscg.getCscgId(), cssg.getCssgId(),
                cssg.getMaximumPriority()));
        // The progress handler gets the operation list and the snapshot group's owner system IDs,
        // and its title comes from the titles resource bundle. MultipleCommandsUtil then runs it.
        ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, cssg.getOwnerSystemsIds(), true,
                BundleManager.getInstance().getMessage(Resource.titles, "MC_LOG_TITLE_CSCG_SNAP_GROUP_OVERWRITE"));
        MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
    }

    @Override
    public boolean isEnabled() {
        // isOneRowSelected runs before the checks that call getSelectedCSSG, so those checks
        // always work on a single selection. The more costly per-system check runs last.
        return super.isEnabled() && isOneRowSelected() && isCssgSnapGroupsCountEqualsCscgCgsCount()
                && areCSSGSnapGroupsHaveAccessControl()
                && areCSSGSnapGroupsMatchCGVolumes() && isCreateSnapGroupAllowedForEveryCGinCSCG();
    }

    /**
     * Goes through each owner system and each of its consistency groups. The checks run in this
     * order: access control for app-admin users, presence of a master volume, system volume
     * capacity, mirror slave volumes, and pool snapshot space. The first failure disables the
     * action.
     */
    private boolean isCreateSnapGroupAllowedForEveryCGinCSCG() {
        CrossSystemCG cscg = getParentXCGOfSelectedCSSG();
        Map<String, List<ConsistencyGroup>> sysIdsToCgs = cscg.getSysIdsToCgs();
        Set<String> sysIds = sysIdsToCgs.keySet();
        for (String sysId : sysIds) {
            SystemState system = SystemsManager.getInstance().getSystemById(sysId);
            List<ConsistencyGroup> cgsObjects = sysIdsToCgs.get(sysId);
            for (ConsistencyGroup cg : cgsObjects) {
                // The access-control limit applies only when the user is an app-admin on that
                // system. Other users skip this check.
                if (UserCategories.isAppAdminUser(system) && !SnapshotsUtil.isAllVolsInCurrentAccessControl(cg)) {
                    setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
                    return false;
                }
                // The single group is wrapped in a list only because areCGsHaveMasterVol takes a
                // list.
                if (!ConsistencyGroupUtil.areCGsHaveMasterVol(Arrays.asList(cg))) {
                    setReasonId(ActionReasons.ReasonIDs.CG_OF_CSCG_HAS_NO_VOLS, cg.getOwnerSystemName(), cg.getName());
                    return false;
                }
                // The + 1 counts the snapshot volume the overwrite would add. For example, with
                // 1000 volumes and a maximum of 1000, 1001 > 1000, so the action is disabled and
                // the reason names the limit and the machine.
                if (system.getVolumesTotal(true) + 1 > XIVState.getSystemDefs(system).getMaxVolumes()) { //validate for snapshot volumes
                    setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED_ON_SYSTEM,
                            "volumes", XIVState.getSystemDefs(system).getMaxVolumes() + "", system.getMachineName());
                    return false;
                }
                // This branch sets no reason ID in this method.
                if (isOneCgVolumeIsMirrorSlave(cg)) {
                    return false;
                }
                String poolId = cg.getPoolId();
                // The pool is looked up on the same system by the group's pool ID, and the result
                // is cast straight to Pool.
                Pool pool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId(system, ObjectsManager.ObjectType.POOL, poolId);
                // A pool whose snapshot size is 0 disables the action, and the reason names the
                // machine and the consistency group.
                if ((pool.getSnapshotsSize()).intValue() == 0) {
                    setReasonId(ActionReasons.ReasonIDs.POOL_SNAPSHOT_SIZE_ZERO, system.getMachineName(), cg.getName());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The count comparison itself is done in XCGUtil. This method only records the reason when the
     * counts differ.
     */
    private boolean isCssgSnapGroupsCountEqualsCscgCgsCount() {
        CrossSystemSnapGroup cssg = getSelectedCSSG();
        CrossSystemCG cscg = getParentXCGOfSelectedCSSG();
        if (!XCGUtil.isCssgSnapGroupsCountEqualsCscgCgsCount(cscg, cssg)) {
            setReasonId(ActionReasons.ReasonIDs.CSSG_SG_COUNT_NOT_MATCH_CG_COUNT);
            return false;
        }
        return true;
    }

}
