package com.obtaren.common.XIVComponents.Table;

/**
 * Control of one row of a table: the row's type, the object it shows and where it is shown. The
 * control vectors of the tables hold TreeTableRowControl objects, which add the group structure of
 * tree tables.
 */
public interface TableRowControl {

	/**
	 * @return the type of the row, which tells what kind of object it shows
	 */
	int getRowType();

	/**
	 * @return the index of the row in the table model, -1 while the row is not shown
	 */
	int getRealIndex();

	/**
	 * @return the ID of the object the row shows
	 */
	String getObjectID();
}
