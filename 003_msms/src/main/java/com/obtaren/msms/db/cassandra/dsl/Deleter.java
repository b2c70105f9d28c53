/*
 * Delete operations on selected rows: named super columns, a column range, or whole rows.
 */
package com.obtaren.msms.db.cassandra.dsl;

public interface Deleter {
  Commitable superColumns(Iterable<String> list) throws DbException;
  Commitable superColumns(String ... list) throws DbException;
  Commitable columnRange(String start, String end) throws DbException;
  Commitable entireRow() throws DbException;
}
