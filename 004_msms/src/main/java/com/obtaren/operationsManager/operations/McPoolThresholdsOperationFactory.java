/*
 * Builds pool_change_config commands for a named pool on the system the job runs on. A copy gives
 * that pool the thresholds a source pool has for one of two usage events. A restore returns the
 * pool to the system-wide thresholds. The copy reads both pools from pool_list on every run. It
 * chooses its starting values from the target pool's current mode and lets ThresholdsPlanner turn
 * the current and wanted arrays into steps, one command per step. Unlike the other copy
 * operations, it does not skip the source system.
 */
package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.operationsManager.operations.OperationsTypes.PoolThresholdsOperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Makes the operations that set a pool's own usage thresholds.
 */
public class McPoolThresholdsOperationFactory {

	/**
	 * These are the only two events with per-pool thresholds. thresholdsField maps each one to its
	 * pool_list field.
	 */
	private static final String VOLUME_USAGE_CODE = "STORAGE_POOL_VOLUME_USAGE_INCREASED";
	private static final String SNAPSHOT_USAGE_CODE = "STORAGE_POOL_SNAPSHOT_USAGE_INCREASED";

	/**
	 * Gives a pool (on the system the operation runs on) the thresholds of a source pool for the
	 * event, which is STORAGE_POOL_VOLUME_USAGE_INCREASED or STORAGE_POOL_SNAPSHOT_USAGE_INCREASED.
	 * A source pool that uses the system-wide thresholds makes the pool use them too.
	 */
	public static McOperation<PoolThresholdsOperationType> copy(String eventCode, String sourceSystemId,
			String sourcePoolId, String poolName) {
		return new PoolThresholdsCopy(eventCode, sourceSystemId, sourcePoolId, poolName);
	}

	/**
	 * Makes a pool use the system-wide thresholds again.
	 */
	public static McOperation<PoolThresholdsOperationType> restoreDefaults(String poolName) {
		return new McCommandsOperation<PoolThresholdsOperationType>(PoolThresholdsOperationType.RESTORE_DEFAULTS,
				Collections.singletonList(restoreCommand(poolName)));
	}

	/**
	 * Shared by restoreDefaults and by a copy whose source pool uses the system-wide thresholds.
	 */
	private static String restoreCommand(String poolName) {
		return new CommandLine("pool_change_config").quoted("pool", poolName).plain("restore_thresholds", "yes")
				.toString();
	}

	/**
	 * Only the exact value "yes" counts as having its own thresholds. A missing field or any other
	 * value means the pool uses the system-wide ones.
	 */
	private static boolean usesOwnThresholds(Map<String, IMsmsParameterValue> pool) {
		return "yes".equals(ResponseReader.string(pool, "use_pool_thresholds"));
	}

	private static class PoolThresholdsCopy extends McOperation<PoolThresholdsOperationType> {

		private static final long serialVersionUID = 1L;

		private final String eventCode;
		private final String sourceSystemId;
		private final String sourcePoolId;
		private final String poolName;

		PoolThresholdsCopy(String eventCode, String sourceSystemId, String sourcePoolId, String poolName) {
			super(PoolThresholdsOperationType.COPY);
			// Any other event code is rejected when the operation is made, not when the job runs.
			// This is also why thresholdsField can treat every code other than the volume one as
			// the snapshot one.
			if (!VOLUME_USAGE_CODE.equals(eventCode) && !SNAPSHOT_USAGE_CODE.equals(eventCode)) {
				throw new IllegalArgumentException("No pool thresholds for event " + eventCode);
			}
			this.eventCode = eventCode;
			this.sourceSystemId = sourceSystemId;
			this.sourcePoolId = sourcePoolId;
			this.poolName = poolName;
		}

		@Override
		public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
			Map<String, IMsmsParameterValue> source = findPool(context, sourceSystemId, "id", sourcePoolId);
			Map<String, IMsmsParameterValue> target = findPool(context, systemId, "name", poolName);
			// A source on system-wide thresholds has nothing of its own to copy. The target gets a
			// restore only if it has its own thresholds; otherwise it gets no commands.
			if (!usesOwnThresholds(source)) {
				return usesOwnThresholds(target) ? Collections.singletonList(restoreCommand(poolName))
						: Collections.<String> emptyList();
			}
			int[] wanted = ThresholdsPlanner.read(source.get(thresholdsField()));
			// A pool on the system-wide thresholds gets all of its own at once, starting from the
			// system-wide values.
			boolean switching = !usesOwnThresholds(target);
			// A switching pool has no thresholds of its own to start from, so its current values
			// are the target system's event thresholds. These are read through the event factory
			// and then thrown if the event has no definition there.
			int[] current = switching ? McEventThresholdOperationFactory.readEventThresholds(context, systemId, eventCode)
					: ThresholdsPlanner.read(target.get(thresholdsField()));
			List<String> commands = new ArrayList<String>();
			for (ThresholdsPlanner.Step step : ThresholdsPlanner.plan(current, wanted, switching)) {
				commands.add(new CommandLine("pool_change_config").quoted("pool", poolName)
						.plain("severity", step.getSeverity()).plain("threshold", step.getValueText())
						.plain("code", eventCode).toString());
			}
			return commands;
		}

		/**
		 * For example, STORAGE_POOL_SNAPSHOT_USAGE_INCREASED reads "snapshot_usage_thresholds".
		 */
		private String thresholdsField() {
			return VOLUME_USAGE_CODE.equals(eventCode) ? "volume_usage_thresholds" : "snapshot_usage_thresholds";
		}

		/**
		 * A pool that is missing makes the operation fail on that system with MsmsException
		 * instead of producing no commands. The source pool is looked up by id and the target pool
		 * by name.
		 */
		private static Map<String, IMsmsParameterValue> findPool(IMcOperationContext context, String systemId,
				String field, String value) throws MsmsException {
			Map<String, IMsmsParameterValue> pool = ResponseReader.find(context.query(systemId, "pool_list"), "pool",
					field, value);
			if (pool == null) {
				throw new MsmsException("No pool with " + field + " " + value + " on system " + systemId, (String) null);
			}
			return pool;
		}
	}
}
