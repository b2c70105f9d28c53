/*
 * Base action for mass-configuring pool thresholds from a source pool, read from the XIVPortal
 * singleton, onto a list of selected target pools. The constructor stores the targets, the set of
 * their owner systems, and whether every target uses default thresholds. isEnabled runs its checks
 * in a fixed order and sets a reason ID at the first one that fails. The nested dialog data
 * carries the source and target pools to the nested abstract dialog. That dialog turns each target
 * pool into operations through createOperations and groups them by owner system id when there are
 * several target systems, or returns one flat list when there is exactly one.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.massConfig.MassConfigPropagationDialog;
import com.obtaren.dialogs.massConfig.MassConfigPropagationDialogData;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Common code for all pool actions that supposed to mass config pool threshold parameters like pool threshold, snapshot
 * threshold, snapshot threshold, soft threshold and hard threshold.
 * 
 */
public class XIVPoolMassConfigAction extends XIVAction<Pool> {
    private static final long serialVersionUID = 12L;

    /**
     * Owner systems of the selected pools, ordered and deduplicated by
     * SystemState.COMPARATOR_BY_ID; stays null when no pools were passed, which makes
     * getMCTargetSystems fall back to the global system selection.
     */
    protected TreeSet<SystemState> seletedPoolsSystems;

    /**
     * Stays null when the constructor gets an empty selection, so isEnabled then reports
     * MC_PT_TARGET_IS_EMPTY.
     */
    protected List<Pool> seletedPools;

    /**
     * Starts true and is AND-ed over every selected pool, so an empty selection leaves it true.
     */
    private boolean isAllPoolsUsingDefaultThresholdConfig = true;

    public XIVPoolMassConfigAction(String displayName, Pool element, String actionID, List<Pool> seletedPools) {
        super(BundleManager.getInstance().getMessage(Resource.actions, displayName), element, actionID);

        if (!Util.isEmpty(seletedPools)) {
            seletedPoolsSystems = new TreeSet<>(SystemState.COMPARATOR_BY_ID);
            for (Pool pool : seletedPools) {
                // Once one pool is not on defaults the flag stays false; for pools [default,
                // custom, default] it goes true, false, false.
                isAllPoolsUsingDefaultThresholdConfig =
                        isAllPoolsUsingDefaultThresholdConfig && pool.isUsingDefaultPoolThresholds();
                // Two pools on the same system add one entry, since the TreeSet drops systems that
                // compare equal by id.
                seletedPoolsSystems.add(pool.getOwnerSystemState());
            }
            this.seletedPools = seletedPools;
        }

    }

    @Override
    public boolean isEnabled() {
        Pool selPool = getMCSourcePool();
        Collection<Pool> targetPools = getMCTargetPools();

        // The global-domain check runs first, so its NOT_PERMITED reason wins even when no source
        // pool is set.
        if (!isAnyGlobalDomainUser(getMCTargetSystems(), this)) {
            return false;
        }

        if (selPool == null) {
            setReasonId(ActionReasons.ReasonIDs.MC_PT_NO_SOURCE_POOL);
            return false;
        }

        if (Util.isEmpty(targetPools)) {
            setReasonId(ActionReasons.ReasonIDs.MC_PT_TARGET_IS_EMPTY);
            return false;
        }

        // A single target whose unique id equals the source pool's is rejected; two targets that
        // include the source pool pass this check.
        if (targetPools.size() == 1 && targetPools.iterator().next().getUniqueId().equals(selPool.getUniqueId())) {
            setReasonId(ActionReasons.ReasonIDs.MC_SOURCE_POOL_SAME_AS_TARGET);
            return false;
        }

        // Passes when any target system other than the portal's source system is connected, or
        // when the source system is among the targets and connected.
        if (!allSystemsButSourceAreDisconnected(getMCTargetSystems())) {
            setReasonId(ActionReasons.ReasonIDs.MC_TARGET_SYSTEM_DISCONNECTED);
            return false;
        }

        if (!isPermittedForCurrentUser()) {
            return false;
        }

        return true;
    }

    /**
     * Returns true at the first system where a global-domain admin may act; an empty collection
     * skips the loop and sets NOT_PERMITED on the given action.
     */
    public static boolean isAnyGlobalDomainUser(Collection<SystemState> targetSystems, XIVAction<?> action) {
        // check if exists at least one system of global-domain
        for (SystemState sys : targetSystems) {
            if (UserCategories.allowActionForGlobalDomainAdmin(sys)) {
                return true;
            }
        }
        // there's no global domain system selected, don't allow the action
        action.setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
        return false;
    }

    /**
     * Systems are matched to the source by reference. Returns true at the first connected
     * non-source system; otherwise returns whether the source system, if present, is connected.
     * Example: {source connected, B disconnected} gives true, {source disconnected, B
     * disconnected} gives false, and an empty collection gives false.
     */
    protected boolean allSystemsButSourceAreDisconnected(Collection<SystemState> systems) {
        if (Util.isEmpty(systems)) {
            return false;
        }

        boolean result = false;
        SystemState srcSys = getMCSourceSystem();
        for (SystemState sys : systems) {
            if (sys == srcSys) {
                result = sys.isConnected();
            } else if (sys.isConnected()) {
                return true;
            }
        }

        return result;
    }

    protected boolean isAllPoolsUsingDefaultThresholdConfig() {
        return isAllPoolsUsingDefaultThresholdConfig;
    }

    protected Collection<SystemState> getMCTargetSystems() {
        if (seletedPoolsSystems == null) {
            return SystemSelectionManager.getSelectedSystems();
        }

        return seletedPoolsSystems;
    }

    protected SystemState getMCSourceSystem() {
        return XIVPortal.getInstance().getMCSourceSystem();
    }

    protected Pool getMCSourcePool() {
        return XIVPortal.getInstance().getMCSourcePool();
    }

    protected List<Pool> getMCTargetPools() {
        return seletedPools;
    }

    /**
     * Counts as permanent only while the portal has a source system set.
     */
    @Override
    public boolean isPermanent() {
        return getMCSourceSystem() != null;
    }

    /**
     * Sets MC_PT_NO_INDIVIDUAL_CONFIG_ON_SOURCE_POOL when the pool uses default thresholds.
     */
    protected boolean isNotUsingDefaultPoolThresholds(Pool pool) {
        if (pool.isUsingDefaultPoolThresholds()) {
            setReasonId(ActionReasons.ReasonIDs.MC_PT_NO_INDIVIDUAL_CONFIG_ON_SOURCE_POOL);
            return false;
        }

        return true;
    }

    /**
     * Stops at the first pool whose system lacks the per-pool thresholds feature, leaving
     * POOL_NOT_SUPPORT_PT set; an empty collection returns true.
     */
    protected boolean isAllPoolsSupportsPoolThresholds(Collection<Pool> pools) {
        for (Pool pool : pools) {
            if (!isPoolSupportsPT(pool)) {
                return false;
            }
        }

        return true;
    }

    protected boolean isPoolSupportsPT(Pool pool) {
        if (!FeatureSupport.Feature.PoolsThresholdsPerPool.isSupported(pool.getOwnerSystemState())) {
            setReasonId(ActionReasons.ReasonIDs.POOL_NOT_SUPPORT_PT);
            return false;
        }

        return true;
    }

    /**
     * Adds the source pool and the target pools to the generic propagation data that the dialog
     * reads.
     */
    protected static class PoolThresholdsMassConfigPropagationDialogData extends MassConfigPropagationDialogData {

        private Pool sourcePool;

        private Collection<Pool> targetPools;

        public PoolThresholdsMassConfigPropagationDialogData(PropagationMode dataMode, Pool sourcePool,
                SystemState sourceSystem, Collection<Pool> targetPools, Collection<SystemState> targetSystems) {
            super(sourceSystem, targetSystems, dataMode);
            this.sourcePool = sourcePool;
            this.targetPools = targetPools;
        }

        public Collection<Pool> getTargetPools() {
            return targetPools;
        }

        public Pool getSourcePool() {
            return sourcePool;
        }

        /**
         * @see com.obtaren.dialogs.massConfig.MassConfigPropagationDialogData#getHeaderId()
         */
        @Override
        public String getHeaderId() {
            // More than one target pool selects the plural header from the propagation mode.
            return getDataMode().getHeaderId(getTargetPools().size() > 1);
        }

    }

    protected static abstract class AbstractPoolThresholdsMassConfigPropagationDialog
            extends MassConfigPropagationDialog {

        /**
         * Subclasses build the operations that apply the source pool's settings to one target
         * pool; both operation methods below call this once per target pool.
         */
        protected abstract List<McOperation<?>> createOperations(Pool targetPool);

        /**
         * constructor
         */
        public AbstractPoolThresholdsMassConfigPropagationDialog(
                PoolThresholdsMassConfigPropagationDialogData dialogData) {
            super(dialogData);
        }

        /**
         * @see com.obtaren.dialogs.massConfig.MassConfigPropagationDialog#getDialogData()
         */
        @Override
        public PoolThresholdsMassConfigPropagationDialogData getDialogData() {
            // The constructor accepts only PoolThresholdsMassConfigPropagationDialogData, and this
            // cast relies on that.
            return (PoolThresholdsMassConfigPropagationDialogData) super.getDialogData();
        }

        /**
         * @see com.obtaren.dialogs.massConfig.MassConfigPropagationDialog#getOperationsBySystem()
         */
        @Override
        protected Map<String, List<McOperation<?>>> getOperationsBySystem() {

            // Returns null for zero or one target system, so for a non-empty target set exactly
            // one of this method and getOperations returns operations. Example: pools on S1, S1
            // and S2 give {S1: operations of two pools, S2: operations of one pool}.
            if (Util.isEmpty(getDialogData().getTargetSystems()) || getDialogData().getTargetSystems().size() == 1) {
                return null;
            }

            Map<String, List<McOperation<?>>> operations = new HashMap<String, List<McOperation<?>>>();
            for (Pool targetPool : getDialogData().getTargetPools()) {
                // Keys are owner system ids, and each system's list is created the first time one
                // of its pools is seen.
                List<McOperation<?>> operationsBySystem = operations.get(targetPool.getOwnerSystemId());
                if (operationsBySystem == null) {
                    operationsBySystem = new LinkedList<McOperation<?>>();
                    operations.put(targetPool.getOwnerSystemId(), operationsBySystem);
                }

                operationsBySystem.addAll(createOperations(targetPool));
            }

            return operations;
        }

        /**
         * @see com.obtaren.dialogs.massConfig.MassConfigPropagationDialog#getOperations()
         */
        @Override
        protected List<McOperation<?>> getOperations() {

            // Covers only the single-system case, which getOperationsBySystem leaves out.
            if (Util.isEmpty(getDialogData().getTargetSystems()) || getDialogData().getTargetSystems().size() > 1) {
                return null;
            }

            List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
            for (Pool targetPool : getDialogData().getTargetPools()) {
                operations.addAll(createOperations(targetPool));
            }

            return operations;
        }

        /**
         * @see com.obtaren.dialogs.massConfig.MassConfigPropagationDialog#getHeaderText(java.lang.String)
         */
        @Override
        protected String getHeaderText(String headerResourceTextID) {
            // The source pool name is italicised with an HTML span, and the message gets it and
            // the target pool count as arguments.
            String machineName = String.format("<span style='font-style: italic'>%s</span>",
                    getDialogData().getSourcePool().getName());
            return String.format("<html>%s</html>", BundleManager
                    .getInstance().getMessage(Resource.titles, headerResourceTextID, machineName,
                            getDialogData().getTargetPools().size()));
        }

        /**
         * @see com.obtaren.dialogs.massConfig.MassConfigPropagationDialog#getOperationTitle()
         */
        @Override
        protected String getOperationTitle() {
            // Uses the same header id and arguments as getHeaderText, without the HTML markup.
            return BundleManager.getInstance()
                    .getMessage(Resource.titles, getDialogData().getHeaderId(),
                            getDialogData().getSourcePool().getName(), getDialogData().getTargetPools().size());
        }
    }
}
