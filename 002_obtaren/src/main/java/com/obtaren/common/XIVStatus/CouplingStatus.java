package com.obtaren.common.XIVStatus;

import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.ResourceCacheKey;
import com.obtaren.state.XIVState;

import java.util.Arrays;

public class CouplingStatus {

	public static final String COUPLING_TYPE_ASYNC_DISPLAY = "Async";
	public static final String COUPLING_TYPE_SYNC_P10_2 = "SYNC_BEST_EFFORT";
	public static final String COUPLING_TYPE_ASYNC = "ASYNC_INTERVAL";
	public static final String COUPLING_SYNC_TYPE_P10_2[] = { "Sync", COUPLING_TYPE_ASYNC_DISPLAY };

	/**
	 * Wraps a sync status, an OLVM sync state or an error status under one type; ordinal is the
	 * source enum's ordinal, and isError marks the error-derived kind.
	 */
	public static class Status {
		private String name;
		private String displayName;
		private int color;
		private int ordinal;
		private String toolTipText;
		private boolean isError;

		public Status(Mirror.SyncStatus syncStatus) {
			// Sync statuses are never flagged as errors.
			this(syncStatus.toString(), syncStatus.getDisplayName(), syncStatus.getToolTip(), syncStatus.getColor(),
			     syncStatus.ordinal(), false);
		}

		/**
		 * OLVM states supply no tooltip, so toolTipText starts as null.
		 */
		public Status(OLVM.SyncState syncState) {
			this(syncState.toString(), syncState.getDisplayName(), null, syncState.getColor(), syncState.ordinal(), false);
		}

		public Status(Mirror.ErrorStatus errorStatus) {
			this(errorStatus.toString(), errorStatus.getDisplayName(), errorStatus.getToolTip(), errorStatus.getColor(),
			     errorStatus.ordinal(), true);
		}

		private Status(String name, String displayName, String toolTip, int color, int ordinal, boolean isError) {
			this.name = name;
			this.displayName = displayName;
			this.toolTipText = toolTip;
			this.color = color;
			this.isError = isError;
			this.ordinal = ordinal;
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getDisplayName(String pattern) {
			return BundleManager.getInstance().getMessage(Resource.enums, pattern, getDisplayName());
		}

		public int getColor() {
			return color;
		}

		public boolean isError() {
			return isError;
		}

		/**
		 * Errors weigh 2000 per ordinal and other statuses 120. For example, error ordinal 1 at 0%
		 * gives 2000, and sync ordinal 3 at 50% gives 310.
		 */
		public int calculatePriority(int percentage) {
			int factor = 120;
			if(isError){
				factor = 2000;
			}
			return factor * this.ordinal - percentage;
		}

		public String getDisplayName(ResourceCacheKey key) {
			if (key.getMessage() == null || key.getMessage().length() == 0) {
				return BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_STATUS", getDisplayName());
			} else {
				// A non-empty message selects the key "MIRROR_STATUS_" plus the message and needs
				// at least one entry in getParams().
				return BundleManager.getInstance().getMessage(Resource.enums, "MIRROR_STATUS_" + key.getMessage(),
				                                              getDisplayName(), key.getParams()[0]);
			}
		}

		public String getToolTipText() {
			return this.toolTipText;
		}

		public void setToolTipText(String tooltip) {
			this.toolTipText = tooltip;
		}
	}

	/**
	 * An error wins unless it is null, NO_ERROR or UNKNOWN_ERROR; otherwise syncStatus is used and
	 * must then be non-null.
	 */
	public static Status getCouplingStatus(Mirror.SyncStatus syncStatus, Mirror.ErrorStatus errorStatus) {
		if (errorStatus != null && !Mirror.ErrorStatus.NO_ERROR.equals(errorStatus)
				&& !Mirror.ErrorStatus.UNKNOWN_ERROR.equals(errorStatus)) {
			return new Status(errorStatus);
		} else {
			return new Status(syncStatus);
		}
	}

	public static Status getCouplingStatus(CoupledMirror mirror) {
		return getCouplingStatus(mirror.getStatus(), mirror.getError());
	}

	/**
	 * Same precedence as getCouplingStatus, with an OLVM sync state as the fallback.
	 */
	public static Status getOLVMCouplingStatus(OLVM.SyncState syncState, Mirror.ErrorStatus errorStatus) {
		if (errorStatus != null && !Mirror.ErrorStatus.NO_ERROR.equals(errorStatus)
				&& !Mirror.ErrorStatus.UNKNOWN_ERROR.equals(errorStatus)) {
			return new Status(errorStatus);
		} else {
			return new Status(syncState);
		}
	}

	public static Status getThreeWayStatus(ThreeWayMirror threeWayMirror) {
		return getCouplingStatus(threeWayMirror.getSyncStatus(), threeWayMirror.getError());
	}

	/**
	 * Status of a coupling given as the status and error literals of a coupling list row, with the
	 * same precedence as getCouplingStatus. Unknown literals count as unknown status and error.
	 */
	public static Status getCouplingStatusPos(String status, String error) {
		return getCouplingStatus(Mirror.SyncStatus.getEnumFromLiteral(status), Mirror.ErrorStatus.getEnumFromLiteral(error));
	}

	/**
	 * Display name of a sync type literal of a coupling list row; an unknown literal is shown as
	 * it is.
	 */
	public static String getCouplingConfig(String syncType) {
		Mirror.SyncType type = Mirror.SyncType.getEnumFromLiteral(syncType);
		return type == null ? syncType : type.getDisplayName();
	}

	/**
	 * Sync types a mirror can be configured with: synchronous or asynchronous on systems with 10.0
	 * support, best effort or mandatory before.
	 */
	private static Mirror.SyncType[] getCouplingSyncTypes(boolean support10_0) {
		return support10_0 ? new Mirror.SyncType[] { Mirror.SyncType.SYNC_BEST_EFFORT, Mirror.SyncType.ASYNC_INTERVAL }
				: new Mirror.SyncType[] { Mirror.SyncType.BEST_EFFORT, Mirror.SyncType.MANDATORY };
	}

	/**
	 * Display names of the sync types the current system offers, in the order that
	 * getCouplingGUIConfigPos and getCouplingSendConfig use.
	 */
	public static String[] getCouplingConfigs() {
		Mirror.SyncType[] types = getCouplingSyncTypes(XIVState.getCurrentSystem().support10_0);
		String[] configs = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			configs[i] = types[i].getDisplayName();
		}
		return configs;
	}

	/**
	 * Position of a sync type display name in getCouplingConfigs, or -1 when it is not offered.
	 */
	public static int getCouplingGUIConfigPos(String syncType) {
		return Arrays.asList(getCouplingConfigs()).indexOf(syncType);
	}

	/**
	 * Sync type literal to send for the given position of getCouplingConfigs.
	 */
	public static String getCouplingSendConfig(boolean support10_0, int pos) {
		return getCouplingSyncTypes(support10_0)[pos].toString();
	}
}
