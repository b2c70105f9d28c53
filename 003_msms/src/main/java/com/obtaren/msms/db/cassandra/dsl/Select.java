/*
 * Entry point of the query DSL: static factories turn a row key, key prefix or key range into a
 * row selector. From that selector, callers chain table, keyspace and a fetch, insert or delete
 * action.
 */
package com.obtaren.msms.db.cassandra.dsl;

import java.util.ArrayList;

public class Select {

	static boolean isMemoryImplementation = false;

	/**
	 * Only true is accepted: it installs the in-memory initializer on AbstractRowSelector and sets
	 * the flag. False throws UnsupportedOperationException.
	 */
	public static void setCassMem(boolean enable) {
		if (enable) {
			AbstractRowSelector.initializer = new AbstractRowSelector.MemDbInitializer();
			isMemoryImplementation = true;
		} else {
			throw new UnsupportedOperationException("No Cassandra support available");
		}

	}

	/**
	 * Shows the chained call forms for single reads and writes, and for batched insert and delete
	 * with commit.
	 */
	public static void main(String[] args) throws DbException {
		Select.key("aKey").fromTable("table").inKeySpace("Keyspace1").fetch.allColumns();
		Select.key("aKey").fromTable("table").inKeySpace("Keyspace1").fetch.allSuperColumns();
		Select.keyPrefix("aKeyPrefix").fromTable("table").inKeySpace("Keyspace1").fetch.column("cName");
		Select.key("aKey").fromTable("table").inKeySpace("Keyspace1").fetch.superColumn("sc1");

		Select.key("mn").fromTable("t1").inKeySpace("ks1").insert.columns(new ArrayList<>());

		Select.key("mn").fromTable("t1").inKeySpace("ks1").insert.superColumns(new ArrayList());

		new Batch().Select_2.key("mn").fromTable("t1").inKeySpace("ks1").insert.superColumns(new ArrayList()).commit();

		new Batch().Select_2.key("mn").fromTable("t1").inKeySpace("ks1").delete.superColumns(new ArrayList()).commit();

		new Batch().Select_2.key("mn").fromTable("t1").inKeySpace("ks1").delete.columnRange("from", "to").commit();

	}

	public static AbstractRowSelector keyPrefix(String prefix) {
		return new SelectRowByPrefix(prefix);
	}

	public static AbstractRowSelector keyRange(String start, String end) {
		return new SelectRowsByRange(start, end);
	}

	public static AbstractRowSelector key(String key) {
		return new SelectRowByKey(key);
	}
}
