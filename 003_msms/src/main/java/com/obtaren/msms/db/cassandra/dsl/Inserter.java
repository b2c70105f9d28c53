/*
 * Write operations for the selected rows, taking plain columns, or super columns as varargs or any
 * iterable; each returns a Commitable.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassmem.Column;
import com.obtaren.msms.db.cassmem.SuperColumn;

import java.util.List;

public interface Inserter  {
  Commitable columns(List<Column> columns) throws DbException ;
  Commitable superColumns(SuperColumn ... superColumns) throws DbException;
  Commitable superColumns(Iterable<? extends SuperColumn> superColumnList) throws DbException;
}
