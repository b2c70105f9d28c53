/*
 * Keeps process-wide static state for how the hosts view is grouped and sorted, plus integer codes
 * for object kinds and view modes. The current state is a three-slot array: slot 0 holds the group
 * view, slot 1 the sort key and slot 2 the sort direction. setHostsGroupSort first copies slots 1
 * and 2 into a second array, so callers can compare the previous sort with the new one.
 * resetHostsGroupSort clears only the sort pair.
 */
package com.obtaren.host;

import org.apache.log4j.Logger;

public class HostsControlManager
{
	private static final Logger log = Logger.getLogger(HostsControlManager.class);

	public static final int CLUSTER = 1;
	public static final int HOST = 2;
	public static final int HOST_IN_CLUSTER = 3;
	public static final int PORT = 4;
	public static final int VOL_MAPPED_TO_HOST = 5;
	public static final int NO_GROUPS = 3;
	public static final int SHOW_HOSTS = 0;
	public static final int SHOW_HOSTS_MAPPINGS = 1;
	public static final int SHOW_HOSTS_CONN = 2;

	/**
	 * All slots start at 0; slot 0 is written only by setHostsGroupView, and slots 1 and 2 by the
	 * sort methods.
	 */
	private static int[] hostsGroupViewSortDirection = new int[3];
	/**
	 * Only slots 1 and 2 are ever written, by updateOldGroupSortToCurrentGroupSort.
	 */
	private static int[] hostsOldGroupViewSortDirection = new int[3];

	public static boolean isHost(int num)
	{
		// NO_GROUPS shares the value 3 with HOST_IN_CLUSTER, so isHost(NO_GROUPS) is also true.
		return num == HOST || num == HOST_IN_CLUSTER;
	}

	public static void setHostsGroupSort(int groupViewSort, int groupViewSortDirection)
	{
		log.debug("Sort Group by " + groupViewSort);

		// The copy must come before the overwrite: with a current sort of (1, 0),
		// setHostsGroupSort(4, 1) leaves the old array at (1, 0) and the current one at (4, 1).
		updateOldGroupSortToCurrentGroupSort();
		hostsGroupViewSortDirection[1] = groupViewSort;
		hostsGroupViewSortDirection[2] = groupViewSortDirection;
	}

	public static void resetHostsGroupSort()
	{
		// Sets both the sort key and the direction to -1, and leaves the group view and the old
		// array unchanged.
		hostsGroupViewSortDirection[1] = (hostsGroupViewSortDirection[2] = -1);
	}

	public static int[] getHostsGroupViewSortDirection()
	{
		// Returns the shared array itself, so any write by a caller changes the state that every
		// other caller sees.
		return hostsGroupViewSortDirection;
	}

	public static int[] getHostsOldGroupViewSortDirection()
	{
		return hostsOldGroupViewSortDirection;
	}

	public static void updateOldGroupSortToCurrentGroupSort()
	{
		hostsOldGroupViewSortDirection[1] = hostsGroupViewSortDirection[1];
		hostsOldGroupViewSortDirection[2] = hostsGroupViewSortDirection[2];
	}

	/**
	 * @see HostsControlManager#setHostsGroupView(int)
	 */
	public static void setHostsGroupView(int groupView, boolean withRefresh)
	{
		// withRefresh is ignored; both overloads only store the group view.
		setHostsGroupView(groupView);
	}

	public static void setHostsGroupView(int groupView)
	{
		hostsGroupViewSortDirection[0] = groupView;
	}
}
