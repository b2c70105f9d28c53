/*
 * Keeps the view mode and group sort of the performance class table in static arrays shared by all
 * callers: slot 0 holds the view mode, slot 1 the sort column and slot 2 the sort direction. The
 * old array holds the sort that was in force before the latest setPerfClassGroupSort, and only its
 * slots 1 and 2 are ever written.
 */
package com.obtaren.qos;

import com.obtaren.XIVDesktop;

import org.apache.log4j.Logger;

public class QosPerfClassControlManager {

	private static final Logger log = Logger.getLogger(QosPerfClassControlManager.class);

	public static final int PERF_CLASS = 1;
	public static final int HOST = 2;

	private static int[] usersGroupViewSortDirection = new int[3];
	private static int[] usersOldGroupViewSortDirection = new int[3];

	public static void setPerfClassGroupSort(int sortBy, int sortDir) {
		log.debug("Sort Group by " + sortBy);
		updateOldGroupSortToCurrentGroupSort();
		usersGroupViewSortDirection[1] = sortBy;
		usersGroupViewSortDirection[2] = sortDir;
	}

	/**
	 * Clears the current sort to -1 and leaves both the view mode and the old sort as they are.
	 */
	public static void resetPerfClasssGroupSort() {
		usersGroupViewSortDirection[1] = usersGroupViewSortDirection[2] = -1;
	}

	/**
	 * Returns the live array, so any writes by a caller change the shared state.
	 */
	public static int[] getPerfClassGroupViewSortDirection() {
		return usersGroupViewSortDirection;
	}

	public static int[] getPerfClassOldGroupViewSortDirection() {
		return usersOldGroupViewSortDirection;
	}

	public static void updateOldGroupSortToCurrentGroupSort() {
		usersOldGroupViewSortDirection[1] = usersGroupViewSortDirection[1];
		usersOldGroupViewSortDirection[2] = usersGroupViewSortDirection[2];
	}

	public static void setPerfClassView(int showBy, boolean reload) {
		setPerfClassGroupView(showBy);

		if (reload) {
			XIVDesktop.getInstance().setQosPerfClassFrameVisible(true);
		}
	}

	public static void setPerfClassGroupView(int showBy) {
		usersGroupViewSortDirection[0] = showBy;
	}

}
