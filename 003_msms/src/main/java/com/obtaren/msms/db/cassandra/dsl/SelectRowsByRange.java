/*
 * Selects rows between an explicit start and end key, returning both exactly as passed to the
 * constructor.
 */
package com.obtaren.msms.db.cassandra.dsl;

public class SelectRowsByRange extends AbstractRowSelector {

	private final String end;
	private final String start;

	public SelectRowsByRange(String start, String end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String getEndRowKey() {
		return end;
	}

	@Override
	protected String getStartRowKey() {
		return start;
	}
}
