package com.obtaren.common.XIVComponents.Tree;

import com.obtaren.common.XIVComponents.Table.XIVTableSorter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Sorts the rows of a tree table by the first sort key of its XIVTableSorter, keeping each group
 * together with its rows (see TreeTableSorter). Without a sort key the order is kept.
 */
public class XIVTreeTableSorter {

	/** TreeTableSorter's sort type that keeps the order. */
	private static final int NOT_SORTED = -1;

	private static final XIVTreeTableSorter instance = new XIVTreeTableSorter();

	private XIVTreeTableSorter() {
	}

	public static XIVTreeTableSorter getInstance() {
		return instance;
	}

	/**
	 * @param dataToControlPointer the data column that holds the index of the row's control
	 * @return [0] the sorted controls, [1] the data rows in the same order
	 */
	@SuppressWarnings("rawtypes")
	public Vector sortByGroups(Vector<TreeTableRowControl> controlsBeforeSort, Vector<Vector<Object>> dataBeforeSort,
			ArrayList<XIVTableSorter.Directive> sortingColumns, int noOfFathers, int dataToControlPointer) {
		int sortType = NOT_SORTED;
		int direction = XIVTableSorter.ASCENDING;
		if (sortingColumns != null && !sortingColumns.isEmpty()) {
			sortType = sortingColumns.get(0).getColumn();
			direction = sortingColumns.get(0).getDirection();
		}
		return new TreeTableSorter(controlsBeforeSort, dataBeforeSort, noOfFathers, sortType, direction, dataToControlPointer).sortByGroups();
	}
}
