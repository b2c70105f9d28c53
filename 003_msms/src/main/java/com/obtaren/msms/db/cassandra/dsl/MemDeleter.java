/*
 * Deletes from the in-memory store within the table's column family, limited to rows whose keys
 * fall between the selector's start key and its end key extended with the highest char. Every
 * method acts immediately and returns the shared no-op Commitable, so commit() adds nothing.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassandra.Columnable;
import com.obtaren.msms.db.cassmem.MemCass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NavigableMap;
import java.util.SortedMap;

import org.apache.log4j.Logger;

public class MemDeleter extends MemDbAccess implements Deleter {

	private static final Logger log = Logger.getLogger(MemDeleter.class);

	public MemDeleter(String keySpace, String table, AbstractRowSelector rowSelector) {
  	super(keySpace, table, rowSelector);
  	log.debug("deleter for |"+keySpace+"|:|"+table+"|"+rowSelector.getStartRowKey() + " -> " + rowSelector.getEndRowKey()  + "|");
  }

  @Override
	public Commitable superColumns(Iterable<String> list) throws DbException {
	  // Extending the end key keeps rows whose keys start with it, e.g. end "a" still covers "a7".
	  SortedMap<String, MemCass.Row> rows = ((MemCass.ColumnFamily)memDb.getKeyspace().get(table))
  			.getRange(rowSelector.getStartRowKey(), getRangeEnd(rowSelector.getEndRowKey()));
	  for (String rowKey : rows.keySet()) {
		  for (String column : list)
			  rows.get(rowKey).remove(column);
		  // A row left with no columns is removed from the column family.
		  if (rows.get(rowKey).size() == 0) {
			  @SuppressWarnings("rawtypes")
				MemCass.ColumnFamily<? extends Columnable> tab = (MemCass.ColumnFamily) memDb.getKeyspace().get(table);
			  tab.remove(rowKey);
		  }
	  }
	  return nopCommitable;
	}

	@Override
	public Commitable superColumns( String... list) throws DbException {
		return superColumns(Arrays.asList(list));
	}

	@Override
	public Commitable columnRange(String start, String end) throws DbException {
	  NavigableMap<String, MemCass.Row> rows = ((MemCass.ColumnFamily)memDb.getKeyspace().get(table))
  			.getRange(rowSelector.getStartRowKey(), getRangeEnd(rowSelector.getEndRowKey()));
	  for (MemCass.Row row : rows.values())
		  row.subMap(start, true, getRangeEnd(end), true).clear();
		return nopCommitable;
	}

	@Override
	public Commitable entireRow() throws DbException {
	  @SuppressWarnings("rawtypes")
		MemCass.ColumnFamily<? extends Columnable> tab = (MemCass.ColumnFamily) memDb.getKeyspace().get(table);
		NavigableMap<String, MemCass.Row> rows = tab.getRange(rowSelector.getStartRowKey(), getRangeEnd(rowSelector.getEndRowKey()));
	  // Keys are copied first so the loop does not iterate a map that the removals may change.
	  for (String key : new ArrayList<String>(rows.keySet()))
		  tab.remove(key);
		return nopCommitable;
	}


}
