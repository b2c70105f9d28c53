/*
 * Defines the layout of a ten-column table and builds an XIVTable whose tree controller does
 * nothing. Column positions 0 to 9 are public constants, and each array below is indexed or filled
 * in that same column order, so a column that is added or moved must be changed in every array
 * together. The constructor passes the given model and name to XIVTable, with null for two more
 * arguments and an inline AbstractTreeController whose rebuild is empty and whose getters return
 * null.
 */
package com.obtaren.mpio;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Tree.AbstractTreeController;

import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class SampleTable extends XIVTable {

	private static final long serialVersionUID = 10L;
	public static final int treeUserTableColControl = 0;
	public static final int userColDataToControlPointer = 1;
	public static final int sampleColName = 2;
	public static final int sampleColCategory = 3;
	public static final int sampleColGroup = 4;
	public static final int sampleColPhone = 5;
	public static final int sampleColEmail = 6;
	public static final int sampleColAccess = 7;
	public static final int sampleColType = 8;
	public static final int sampleColIndex = 9;

	/**
	 * Header texts in column order: entry k heads the column whose constant is k, e.g.
	 * sampleColEmail 6 is "Email".
	 */
	public static final String[] USER_COLUMNS_NAMES = { "Tree Control", "Data -> Control", "Name", "Category", "Group", "Phone", "Email", "Full Access", "Type", "Index" };
	/**
	 * The first two entries come from the UsersTablesColumns ordinals instead of the local
	 * constants; the rest are the local column constants.
	 */
	public static final int[] USER_COLUMNS_INDICES = { Constants.UsersTablesColumns.TREE_CONTROL.ordinal(), Constants.UsersTablesColumns.DATA_CONTROL.ordinal(), sampleColName, sampleColCategory,
			sampleColGroup, sampleColPhone, sampleColEmail, sampleColAccess, sampleColType, sampleColIndex };

	public static final int[] USER_EMPTY_COL_IND = { treeUserTableColControl, userColDataToControlPointer };
	public static final int[] USER_VISIBLE_COL_IND = { treeUserTableColControl, userColDataToControlPointer, sampleColName, sampleColType, sampleColIndex };
	public static final int[] USER_UNRESIZE_COL_IND = { treeUserTableColControl, userColDataToControlPointer, sampleColIndex };
	/**
	 * One alignment per column: only the tree control column is centered, and only the data
	 * pointer and index columns are right-aligned.
	 */
	public static final int[] USER_COLUMNS_ALIGNMENTS = { SwingConstants.CENTER, SwingConstants.RIGHT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT,
			SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.RIGHT };
	/**
	 * One-based ids, each the column constant plus one, e.g. sampleColIndex 9 has id 10.
	 */
	public static final int[] USER_COLUMN_IDS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

	public SampleTable(AbstractTableModel tableSorter, String tableName) {
		super(tableSorter, tableName, null, null, new AbstractTreeController(null) {

			@Override
			public void rebuildControls() {
			}

			@Override
			public Vector getTableControls() {
				return null;
			}

			@Override
			public Vector getTableData() {
				return null;
			}
		});
	}
}
