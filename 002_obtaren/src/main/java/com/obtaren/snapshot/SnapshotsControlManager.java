/*
 * Holds static type ids for snapshot view rows and view modes, shared view and sort state, and
 * helpers that map types to icons and sort rows by group. The current state array holds the view
 * at index 0, the sort column at 1 and the direction at 2. The old array receives only indices 1
 * and 2, copied each time a new group sort is set. Both getters return the live arrays, so every
 * caller reads and writes the same state.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class SnapshotsControlManager {
	private static final Logger log = Logger.getLogger(SnapshotsControlManager.class);
	public static final int MASTER_V = 1;
	public static final int CLONE_V = 2;
	public static final int COUPLING_VOL = 3;
    public static final int COUPLING_CG = 4;
    public static final int DATA_MIGRATION = 5;
    public static final int CONSISTENCY_G = 6;
    public static final int CLONE_OF_C_S = 7;
    public static final int POOL_G = 8;
    public static final int DEFAULT_POOL_G = 9;
    public static final int NON_CG_G = 10;
    public static final int MASTER_AS_LEAF_V = 11;
    public static final int VOLUME_SET_G = 12;
    public static final int CLONE_SET_G = 13;
    public static final int NO_GROUPS = 6;
    
    public static final int SHOW_VOLUMES = 0;
    public static final int SHOW_CG = 1;
    public static final int SHOW_PG = 2;
    public static final int SHOW_VOLUMES_BY_PG = 3;
    public static final int SHOW_MIRROR = 4;
    public static final int SHOW_DM = 5;
    public static final int SHOW_CG_IN_TREE = 6;
    public static final int SHOW_VOL_IN_TREE = 7;
    
    private static int[] snapshotsGroupViewSortDirection= new int[3];
    private static int[] snapshotsOldGroupViewSortDirection= new int[3];
	
	/**
	 * Four row types count as volumes; all group types and the view-mode ids do not.
	 */
	public static boolean isVolume(int type){
		return type == MASTER_V || type == MASTER_AS_LEAF_V || type == CLONE_V || type == CLONE_OF_C_S;
	}
	
	public static int[] getSnapshotsGroupViewSortDirection(){
		return snapshotsGroupViewSortDirection;
	}
	
	public static int[] getSnapshotsOldGroupViewSortDirection(){
		return snapshotsOldGroupViewSortDirection;
	}
	
	/**
	 * withRefresh does not change the result; this behaves the same as the one-argument form.
	 */
	public static void setSnapshotsGroupView(int groupView, boolean withRefresh){
		setSnapshotsGroupView(groupView);
	}
	
	public static void setSnapshotsGroupView(int groupView){
		snapshotsGroupViewSortDirection[0] = groupView;		
	}
	
	/**
	 * The current sort is copied into the old array before it is overwritten, so the old array
	 * holds the previous sort.
	 */
	public static void setSnapshotsGroupSort(int sortBy, int direction){
		log.debug("Sort Group by " + sortBy);
		updateOldGroupSortToCurrentGroupSort();
		snapshotsGroupViewSortDirection[1] = sortBy;
		snapshotsGroupViewSortDirection[2] = direction;		
	}
	
	/**
	 * Sets sort column and direction to -1 and leaves the old array as it was.
	 */
	public static void resetSnapshotsGroupSort(){
		snapshotsGroupViewSortDirection[1] = snapshotsGroupViewSortDirection[2] = -1;		
	}
	
	/**
	 * Orders the rows of a view so that each group keeps its rows, sorting each level by sortBy
	 * (-1 keeps the order) in the given direction. With noOfFathers 0 there are no group rows on
	 * top. Returns the sorted controls, then the data rows in the same order.
	 */
	public static Vector sortSnapshotsByGroups(Vector controls, Vector rows, int sortBy, int direction, int noOfFathers){
		// A single directive is passed, so every level is sorted by the same column and direction.
		ArrayList<XIVTableSorter.Directive> sortingColumns = new ArrayList<XIVTableSorter.Directive>();
		sortingColumns.add(new XIVTableSorter.Directive(sortBy, direction));
		return TreeControlManager.sortElementsByGroups(controls, rows, sortingColumns, noOfFathers, Constants.SnapsTablesColumns.DATA_CONTROL.ordinal());
	}
	
	public static void updateOldGroupSortToCurrentGroupSort(){
		snapshotsOldGroupViewSortDirection[1] = snapshotsGroupViewSortDirection[1];
		snapshotsOldGroupViewSortDirection[2] = snapshotsGroupViewSortDirection[2];	
	}
	
	/**
	 * Only three types have an icon; any other type returns null, so callers must handle a missing
	 * image.
	 */
	public static ImageIcon getObjectImageByType(int type) {
		switch (type) {
		case MASTER_V:
			return XIVPreloadImages.searchVolume;
		case CLONE_V:
			return XIVPreloadImages.searchSnapshot;
		case POOL_G:
			return XIVPreloadImages.searchPool;
		}
		return null;
	}

}
