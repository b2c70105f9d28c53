/*
 * Updates supercolumns in the row named by the selector's start key by merging their columns into
 * what is already stored. A MemFetcher built with the same keyspace, table and selector reads each
 * current supercolumn. Its columns are combined with the new ones by name, and the merged
 * supercolumn is written back with putAll.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassandra.Columnable;
import com.obtaren.msms.db.cassmem.MemCass;
import com.obtaren.msms.db.cassmem.SuperColumn;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class MemUpdater extends MemDbAccess implements Updater {

	static final Logger log = Logger.getLogger(MemUpdater.class);
	protected ThreadLocalDebugInformation debugInfo;

	private MemFetcher fetcher;

	public MemUpdater(String keySpace, String table, AbstractRowSelector rowSelector) {
		super(keySpace, table, rowSelector);
		this.fetcher = new MemFetcher(keySpace, table, rowSelector);
		this.debugInfo = ThreadLocalDebugInformation.getInstance();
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
				// The name must already be stored in the row: a null result makes the loop below
				// throw, which the catch reports as DbException.
				SuperColumn existing = fetcher.superColumn(name);
				Map<String, Columnable> lstCols = new HashMap<String, Columnable>();
				for (Columnable col : existing.getColumns()) {
					lstCols.put(col.s_getName(), col);
				}
				// Added after the stored columns, so a new column replaces a stored one with the
				// same name, e.g. stored {a, b} plus new {b'} gives {a, b'}.
				for (Columnable col : c.getColumns()) {
					lstCols.put(col.s_getName(), col);
				}

				SuperColumn replacement = new SuperColumn(name, lstCols.values());
				map.put(name, replacement);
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
		return superColumns(Arrays.asList(superColumn));
	}

}
