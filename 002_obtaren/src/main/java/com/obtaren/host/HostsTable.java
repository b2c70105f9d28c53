/*
 * Lists the columns of the hosts table, and each constant carries the header text shown for it.
 * The twelve interface columns take their headers from row 0 of Constants.HOST_IF_COLUMNS_NAMES.
 * That row must have at least twelve entries, or the enum fails to initialise with an
 * ArrayIndexOutOfBoundsException.
 */
package com.obtaren.host;

import com.obtaren.common.Constants;

/**
 * Host table representation
 */
public class HostsTable
{
	public static enum HostsTablesColumns
	{
		TREE_CONTROL("Tree Control")
		, DATA_CONTROL("Data -> Control")
		, NAME("Name")
		, TYPE("Type")
		, PORT("Port")
		, CREATOR("Creator")
		, INTERFACE_1(Constants.HOST_IF_COLUMNS_NAMES[0][0])
		, INTERFACE_2(Constants.HOST_IF_COLUMNS_NAMES[0][1])
		, INTERFACE_3(Constants.HOST_IF_COLUMNS_NAMES[0][2])
		, INTERFACE_4(Constants.HOST_IF_COLUMNS_NAMES[0][3])
		, INTERFACE_5(Constants.HOST_IF_COLUMNS_NAMES[0][4])
		, INTERFACE_6(Constants.HOST_IF_COLUMNS_NAMES[0][5])
		, INTERFACE_7(Constants.HOST_IF_COLUMNS_NAMES[0][6])
		, INTERFACE_8(Constants.HOST_IF_COLUMNS_NAMES[0][7])
		, INTERFACE_9(Constants.HOST_IF_COLUMNS_NAMES[0][8])
		, INTERFACE_10(Constants.HOST_IF_COLUMNS_NAMES[0][9])
		, INTERFACE_11(Constants.HOST_IF_COLUMNS_NAMES[0][10])
		, INTERFACE_12(Constants.HOST_IF_COLUMNS_NAMES[0][11])
		, CLUSTER("Cluster")
		, MAP("LUN Map")
		, MAP_ID("LUN Map ID")
		, ACCESS("Access")
		, CHAP_NAME("CHAP Name")
		, INDEX("Index")
		, LUN("LUN");
		;

		/**
		 * Set once by the constructor and exposed through getColumnName.
		 */
		private String columnName;

		private HostsTablesColumns(String columnName)
		{
			this.columnName = columnName;
		}

		public String getColumnName()
		{
			return columnName;
		}
	}
}
