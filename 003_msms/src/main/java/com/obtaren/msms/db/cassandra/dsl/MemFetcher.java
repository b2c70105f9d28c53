/*
 * Reads rows and columns out of the in-memory store for one table, limited to the row keys its row
 * selector yields. Each public read looks up the column family in memDb's keyspace by table name.
 * It takes the key range from the selector's start key up to getRangeEnd of its end key, and
 * collects row values from there. Failures are rethrown as DbException carrying keyspace, table
 * and selector.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassandra.Columnable;
import com.obtaren.msms.db.cassmem.Column;
import com.obtaren.msms.db.cassmem.MemCass;
import com.obtaren.msms.db.cassmem.SuperColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class MemFetcher extends MemDbAccess implements Fetcher {

	private static final Logger log = Logger.getLogger(MemFetcher.class);

	public MemFetcher(String keySpace, String table, AbstractRowSelector rowSelector) {
		super(keySpace, table, rowSelector);
		log.debug("fetcher for |" + keySpace + "|:|" + table + "|" + rowSelector.getStartRowKey() + " -> " + rowSelector.getEndRowKey() + "|");
	}

	@Override
	public List<SuperColumn> allSuperColumns() throws DbException {
		try {
			List res = getall();
			return res;

		} catch (Exception e) {
			throw new DbException("failure while getting supercolumns for [" + keySpace + "," + table + "," + rowSelector + "]", e);
		}
	}

	/**
	 * Walks every row key in the selector's range in sorted order and appends each row's values,
	 * so the result mixes columns from all matched rows. An empty range gives an empty list.
	 */
	private List getall() {
		List res = new ArrayList();
		MemCass.ColumnFamily<? extends Columnable> cf = getCf();
		Set<String> keyrange = getRangeKeys();
		for (String key : keyrange) {
			MemCass.Row<? extends Columnable> r = cf.get(key);
			res.addAll(r.values());
		}
		return res;
	}

	private MemCass.ColumnFamily<? extends Columnable> getCf() {
		return (MemCass.ColumnFamily) memDb.getKeyspace().get(table);
	}

	private Set<String> getRangeKeys() {
		return getCf().getRange(rowSelector.getStartRowKey(), getRangeEnd(rowSelector.getEndRowKey())).keySet();
	}

	@Override
	public List<Column> allColumns() throws DbException {
		try {

			List res = getall();
			return res;

		} catch (Exception e) {
			throw new DbException("failure while getting columns for [" + keySpace + "," + table + "," + rowSelector + "]", e);
		}

	}

	@Override
	public Column column(String name) throws DbException {
		try {

			return (Column) getOne(name);
		} catch (Exception e) {
			throw new DbException("failed fetching column " + name + " from " + table + " with key " + rowSelector.getStartRowKey(), e);
		}

	}

	/**
	 * Looks only at rows from the start key to getRangeEnd of that same start key, ignoring the
	 * selector's end key, and reads the named entry from the first of them. Returns null when no
	 * row matches; the row's own get decides what a missing name gives.
	 */
	private Columnable getOne(String name) {
		Collection<MemCass.Row> range = getCf().getRange(rowSelector.getStartRowKey(), getRangeEnd(rowSelector.getStartRowKey())).values();
		if (range.isEmpty()) {
			return null;
		}
		return (Columnable) range.iterator().next().get(name);
	}

	@Override
	public SuperColumn superColumn(String name) throws DbException {
		try {

			return (SuperColumn) getOne(name);
		} catch (Exception e) {
			throw new DbException("failed fetching supercolumn " + name + " from " + table + " with key " + rowSelector.getStartRowKey(), e);
		}
	}

	@Override
	public Map<String, List<SuperColumn>> superSlice(String start, String end) throws DbException {
		try {

			// A TreeMap keeps row keys sorted in the result. Each row contributes the entries
			// whose names lie from start through getRangeEnd(end), both ends inclusive, even when
			// that list is empty.
			Map<String, List<SuperColumn>> res = new TreeMap();
			SortedMap<String, ?> range = getRange();
			for (String key : range.keySet()) {
				MemCass.Row row = (MemCass.Row) range.get(key);
				res.put(key, new ArrayList(row.subMap(start, true, getRangeEnd(end), true).values()));
			}
			return res;

		} catch (Exception e) {
			throw new DbException("failure while getting slice [" + start + "," + end + "] for [" + keySpace + "," + table + "," + rowSelector + "]", e);
		}
	}

	private NavigableMap<String, MemCass.Row> getRange() {
		return getCf().getRange(rowSelector.getStartRowKey(), getRangeEnd(rowSelector.getEndRowKey()));
	}

	@Override
	public Collection<String> keys() throws DbException {
		// Unlike the other reads, failures here are not wrapped in DbException.
		return getRange().keySet();
	}
}
