/*
 * Bulk action that restores default thresholds on every selected pool that has its own threshold
 * settings. isEnabled decides whether the action can run and records why not. doActionPerformed
 * builds the propagation data from the target pools and opens a propagation dialog. For each pool,
 * the dialog's createOperations hook returns either no operation or one restore-defaults
 * operation. The first target pool serves as the source pool, and its owning system serves as the
 * source system.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.massConfig.MassConfigPropagationDialog;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McPoolThresholdsOperationFactory;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Mass restore of default pool thresholds
 */
public class XIVActionMassConfigRestoreDefaultPoolThresholdConfiguration extends XIVPoolMassConfigAction {

	private static final long serialVersionUID = 0xc;

	public XIVActionMassConfigRestoreDefaultPoolThresholdConfiguration(List<Pool> seletedPools) {
		super("MC_PT_CONFIG_RESTORE_THRESHOLDS", null, XIVActionMassConfigRestoreDefaultPoolThresholdConfiguration.class.getName(), seletedPools);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// An empty selection ends the action before any dialog is built, which also keeps
		// getMCSourcePool from reading index 0 of an empty list.
		Collection<Pool> targetPools = getMCTargetPools();
		if (Util.isEmpty(targetPools)) {
			return;
		}
		// The source pool and source system are derived from the first target pool, so the dialog
		// data always describes a pool that is also among the targets.
		PoolThresholdsMassConfigPropagationDialogData dialogData = new PoolThresholdsMassConfigPropagationDialogData(PropagationMode.RESTORE_POOL_THRESHOLDS,
				getMCSourcePool(), getMCSourceSystem(), targetPools, getMCTargetSystems());
		MassConfigPropagationDialog dialog = new AbstractPoolThresholdsMassConfigPropagationDialog(dialogData) {

			@Override
			protected List<McOperation<?>> createOperations(Pool pool) {
				List<McOperation<?>> operations = new LinkedList<>();
				// A pool already on default thresholds gets an empty operation list, so no restore
				// command is issued for it.
				if (!pool.isUsingDefaultPoolThresholds()) {
					operations.add(McPoolThresholdsOperationFactory.restoreDefaults(pool.getName()));
				}
				return operations;
			}

			@Override
			protected String getHeaderText(String headerResourceTextID) {
				// The header ignores headerResourceTextID and always uses the restore-pools key,
				// filled in with the number of target pools.
				return String.format("<html>%s</html>", BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_HDR_RESTORE_POOLS_THRESHOLDS",
						getDialogData().getTargetPools().size()));
			}
		};
		dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		dialog.setVisible(true);
	}

	@Override
	protected Pool getMCSourcePool() {
		// The first target is treated as the source; on an empty list this throws
		// IndexOutOfBoundsException, so callers check for emptiness first.
		return getMCTargetPools().get(0);
	}

	@Override
	protected SystemState getMCSourceSystem() {
		return getMCSourcePool().getOwnerSystemState();
	}

	@Override
	public boolean isEnabled() {
		Collection<Pool> targetPools = getMCTargetPools();
		if (Util.isEmpty(targetPools)) {
			setReasonId(ActionReasons.ReasonIDs.MC_PT_TARGET_IS_EMPTY);
			return false;
		}
		// When this or the permission check fails, no reason is set here; only the other failing
		// checks call setReasonId.
		if (!isAllPoolsSupportsPoolThresholds(getMCTargetPools())) {
			return false;
		}
		if (!allSystemsButSourceAreDisconnected(getMCTargetSystems())) {
			setReasonId(ActionReasons.ReasonIDs.MC_TARGET_SYSTEM_DISCONNECTED);
			return false;
		}
		if (!isPermittedForCurrentUser()) {
			return false;
		}
		// The action is only enabled when at least one target pool has non-default thresholds;
		// otherwise there would be nothing to restore.
		if (allPoolsUseDefaultThresholds(getMCTargetPools())) {
			setReasonId(ActionReasons.ReasonIDs.MC_PT_NO_INDIVIDUAL_CONFIG_ON_SOURCE_POOL);
			return false;
		}
		return true;
	}

	/**
	 * The loop returns false at the first pool with its own thresholds. An empty list yields true,
	 * but isEnabled has already rejected that case.
	 */
	private boolean allPoolsUseDefaultThresholds(List<Pool> pools) {
		for (Pool pool : pools) {
			if (!pool.isUsingDefaultPoolThresholds()) {
				return false;
			}
		}
		return true;
	}

}
