/*
 * Writes supercolumns to the selected row, given one by one or as an Iterable.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassmem.SuperColumn;

public interface Updater {

	Commitable superColumns(SuperColumn... superColumn) throws DbException;

	Commitable superColumns(Iterable<? extends SuperColumn> superColumnList) throws DbException;

}
