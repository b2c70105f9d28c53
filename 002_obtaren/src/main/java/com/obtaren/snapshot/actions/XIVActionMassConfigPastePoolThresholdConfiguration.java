/*
 * Pastes the pool threshold settings of a source pool onto a set of target pools, which may be on
 * other systems, through a mass-configuration propagation dialog. isEnabled requires a source
 * pool, a non-empty target set that is not just the source itself, a passing target-system
 * connection check, threshold support in every target pool, and permission for the current user.
 * doActionPerformed repeats the source and target tests and also requires the source pool's system
 * to be connected. It then builds the dialog data and opens a dialog whose createOperations turns
 * each target pool into copy operations.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.massConfig.MassConfigPropagationDialog;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McPoolThresholdsOperationFactory;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class XIVActionMassConfigPastePoolThresholdConfiguration extends XIVPoolMassConfigAction {

    private static final long serialVersionUID = 12L;

    public XIVActionMassConfigPastePoolThresholdConfiguration(List<Pool> seletedPools) {
        super("MC_PT_CONFIG_PASTE_THRESHOLDS",
                null,
                XIVActionMassConfigPastePoolThresholdConfiguration.class.getName(),
                seletedPools);
    }

    @Override
    public boolean isEnabled() {
        Pool selPool = getMCSourcePool();
        Collection<Pool> targetPools = getMCTargetPools();
        if (selPool == null) {
            setReasonId(ActionReasons.ReasonIDs.MC_PT_NO_SOURCE_POOL);
            return false;
        }
        if (Util.isEmpty(targetPools)) {
            setReasonId(ActionReasons.ReasonIDs.MC_PT_TARGET_IS_EMPTY);
            return false;
        }
        // Pool identity is compared by unique id. For example, source P1 with targets [P1]
        // disables the action with MC_SOURCE_POOL_SAME_AS_TARGET, while targets [P1, P2] pass this
        // check.
        if ((targetPools.size() == 1) && (targetPools.iterator().next().getUniqueId().equals(selPool.getUniqueId()))) {
            setReasonId(ActionReasons.ReasonIDs.MC_SOURCE_POOL_SAME_AS_TARGET);
            return false;
        }

        // When this helper returns false for the target systems, the action is disabled with
        // MC_TARGET_SYSTEM_DISCONNECTED.
        if (!allSystemsButSourceAreDisconnected(getMCTargetSystems())) {
            setReasonId(ActionReasons.ReasonIDs.MC_TARGET_SYSTEM_DISCONNECTED);
            return false;
        }

        // The threshold-support and permission checks return false without setting a reason in
        // this method.
        if (!isAllPoolsSupportsPoolThresholds(targetPools))
            return false;


        if (!isPermittedForCurrentUser())
            return false;
        return true;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        Pool selPool = getMCSourcePool();
        Collection<Pool> targetPools = getMCTargetPools();
        // These conditions repeat the isEnabled tests and add one more: the source pool's owner
        // system must be connected. If any condition fails, no dialog opens and nothing is copied.
        if ((!Util.isEmpty(targetPools)) && (selPool != null)
                && (selPool.getOwnerSystemState().isConnected())) {
            PoolThresholdsMassConfigPropagationDialogData dialogData = new PoolThresholdsMassConfigPropagationDialogData(
                    PropagationMode.INDIVIDUAL_POOL_THRESHOLDS, selPool, getMCSourceSystem(), targetPools, getMCTargetSystems());

            MassConfigPropagationDialog dialog = new AbstractPoolThresholdsMassConfigPropagationDialog(dialogData) {

                @Override
                protected List<McOperation<?>> createOperations(Pool pool) {
                    List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
                    PoolThresholdsMassConfigPropagationDialogData ptDialogData = getDialogData();
                    String sourcePoolId = ptDialogData.getSourcePool().getUniqueId();
                    String sourcePoolSystemId = ptDialogData.getSourcePool().getOwnerSystemId();
                    String systemId = ptDialogData.getSourceSystem().getUniqueId();
                    // The source pool itself is skipped. A target with the source pool's id yields
                    // no operations unless the source system's id differs from the source pool's
                    // owner system id. For example, P1 on its own system gives an empty list,
                    // while P2 gives two operations.
                    if (!pool.getUniqueId().equals(sourcePoolId) ||
                            !systemId.equals(sourcePoolSystemId)) {
                        operations.add(McPoolThresholdsOperationFactory.copy("STORAGE_POOL_VOLUME_USAGE_INCREASED", systemId, sourcePoolId, pool.getName()));
                        operations.add(McPoolThresholdsOperationFactory.copy("STORAGE_POOL_SNAPSHOT_USAGE_INCREASED", systemId, sourcePoolId, pool.getName()));
                    }
                    return operations;
                }
            };
            // The dialog is positioned relative to the portal panel before it is shown.
            dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
            dialog.setVisible(true);
        }
    }

}
