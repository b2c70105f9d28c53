/*
 * Keeps one process-wide, static copy of the users group view and its sort settings in three-slot
 * int arrays. Slot 0 holds the view, slot USER_GROUP holds the sort column and slot USER holds the
 * sort direction. Before each new sort is stored, the previous pair is copied into a second array,
 * so callers can compare the old sort with the new one.
 */
package com.obtaren.user;

import org.apache.log4j.Logger;

public class UsersControlManager {
	private static final Logger log = Logger.getLogger(UsersControlManager.class);
	public static final int USER_GROUP = 1; 
	public static final int USER = 2; 
	public static final int HOST = 3;
	public static final int CLUSTER = 4;
	public static final int PRE_DEF_USER = 5;	
	public static final int NO_GROUPS = 3;	
	public static final int SHOW_USERS = 0;
	public static final int SHOW_UG = 1;
	public static final int SHOW_UG_ACCESS = 2;	
	/**
	 * Slot 0 is the view set by setUsersGroupView, slot 1 is the sort column and slot 2 is the
	 * direction; both getters return these live arrays, not copies.
	 */
	private static int[] usersGroupViewSortDirection = new int[3];
	private static int[] usersOldGroupViewSortDirection = new int[3];
	
	/**
	 * Snapshots the current column and direction first, so the old array holds the sort that was
	 * in force before this call.
	 */
	public static void setUsersGroupSort(int sortBy, int direction) {
		log.debug("Sort Group by " + sortBy);
		updateOldGroupSortToCurrentGroupSort();
		usersGroupViewSortDirection[UsersControlManager.USER_GROUP] = sortBy;
		usersGroupViewSortDirection[UsersControlManager.USER] = direction;
	}

	/**
	 * Uses -1 for both the column and the direction to mean no sort; the old-sort array is left
	 * unchanged here.
	 */
	public static void resetUsersGroupSort() {
		usersGroupViewSortDirection[UsersControlManager.USER] = -1; 
		usersGroupViewSortDirection[UsersControlManager.USER_GROUP] = -1; 		
	}
	
	public static int[] getUsersGroupViewSortDirection() {		
		return usersGroupViewSortDirection;
	}	
	
	public static int[] getUsersOldGroupViewSortDirection() {
		return usersOldGroupViewSortDirection;
	}
	
	public static void updateOldGroupSortToCurrentGroupSort() {
		usersOldGroupViewSortDirection[USER_GROUP] = usersGroupViewSortDirection[USER_GROUP];
		usersOldGroupViewSortDirection[USER] = usersGroupViewSortDirection[USER];
	}

	public static void setUsersGroupView(int groupView, boolean withRefresh) {
		setUsersGroupView(groupView);
	} 
	public static void setUsersGroupView(int groupView) {
		usersGroupViewSortDirection[0] = groupView;
	}
	
}
