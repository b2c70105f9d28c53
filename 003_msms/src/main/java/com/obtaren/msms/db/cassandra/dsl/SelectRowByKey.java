/*
 * Selects one row: start and end key are both the given key.
 */
package com.obtaren.msms.db.cassandra.dsl;

public class SelectRowByKey extends AbstractRowSelector {

	private final transient String key;

	public SelectRowByKey(String key) {
		this.key = key;
	}

	@Override
	public String getEndRowKey() {
		return key;
	}

	@Override
	protected String getStartRowKey() {
		return key;
	}
}
