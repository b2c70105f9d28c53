/*
 * Writes columns or supercolumns into the row named by the selector's start key of one table in
 * the in-memory store. Each call rebuilds the given items by name into a map and records a debug
 * trace entry per item. It then merges the map into that row with putAll, so entries with the same
 * name are replaced and others stay. The returned nopCommitable comes after the write is already
 * done.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassmem.Column;
import com.obtaren.msms.db.cassmem.MemCass;
import com.obtaren.msms.db.cassmem.SuperColumn;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MemInserter extends MemDbAccess implements Inserter {

	static final Logger log = Logger.getLogger(MemInserter.class);
	protected ThreadLocalDebugInformation debugInfo;

	public MemInserter(String keySpace, String table, AbstractRowSelector rowSelector) {
		super(keySpace, table, rowSelector);
		this.debugInfo = ThreadLocalDebugInformation.getInstance();
	}

	@Override
	public Commitable columns(List<Column> columnList) throws DbException {
		try {
			debugInfo.put("Insert to db: table: ", table, ": ");

			// Keyed by name, so when the list holds two columns with one name, the later one wins.
			Map<String, Column> map = new HashMap<String, Column>();
			for (Column c : columnList) {

				String name = getName(c);
				// Copies the column with its name and value turned into Strings before storing it.
				Column value = new Column(name, new String(c.getValue()));
				map.put(name, value);
				debugInfo.put("(", name, ")");
			}
			((MemCass.ColumnFamily) memDb.getKeyspace().get(table)).get(rowSelector.getStartRowKey()).putAll(map);

			return nopCommitable;
		} catch (Exception e) {
			throw new DbException("failure while inserting columns for [" + keySpace + "," + table + "," + rowSelector + "]", e);
		}

	}

	private String getName(Column c) {
		return new String(c.getName());
	}

	private String getName(SuperColumn c) {
		return c.s_getName();
	}

	@Override
	public Commitable superColumns(Iterable<? extends SuperColumn> superColumnList) throws DbException {
		try {
			debugInfo.put("Insert to db: table: " + table + ": ");

			Map<String, SuperColumn> map = new HashMap<String, SuperColumn>();
			for (SuperColumn c : superColumnList) {

				String name = getName(c);
				SuperColumn value = new SuperColumn(name, c.getColumns());
				map.put(name, value);
				debugInfo.put("(" + name + ")");
			}
			((MemCass.ColumnFamily) memDb.getKeyspace().get(table)).get(rowSelector.getStartRowKey()).putAll(map);

			return nopCommitable;
		} catch (Exception e) {
			throw new DbException("failure while inserting supercolumns for [" + keySpace + "," + table + "," + rowSelector + "]", e);
		}

	}

	@Override
	public Commitable superColumns(SuperColumn... superColumn) throws DbException {
		// Varargs form that forwards to the Iterable overload.
		return superColumns(Arrays.asList(superColumn));
	}
}
