/*
 * Read operations on the rows a row selector chooses: all super or plain columns, one column or
 * super column by name, a keyed map of super columns between two names, or the keys.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassmem.Column;
import com.obtaren.msms.db.cassmem.SuperColumn;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Fetcher {
  List<SuperColumn> allSuperColumns() throws DbException;
  List<Column> allColumns() throws DbException;
  Column column(String name) throws DbException;
  SuperColumn superColumn(String name) throws DbException;
  Map<String, List<SuperColumn>> superSlice(String start, String end) throws DbException;
  Collection<String> keys() throws DbException;
}
