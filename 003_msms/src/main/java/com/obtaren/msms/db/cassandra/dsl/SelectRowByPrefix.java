/*
 * Selects rows by prefix: the prefix is the start key and DbAccess.getRangeEnd of it is the end
 * key.
 */
package com.obtaren.msms.db.cassandra.dsl;

public class SelectRowByPrefix extends AbstractRowSelector {

	private final transient String prefix;

	public SelectRowByPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public String getEndRowKey() {
		return DbAccess.getRangeEnd(prefix);
	}

	@Override
	protected String getStartRowKey() {
		return prefix;
	}
}
