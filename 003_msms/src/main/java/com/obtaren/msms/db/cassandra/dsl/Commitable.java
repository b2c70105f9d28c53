/*
 * Handle returned by write operations; commit() completes the write.
 */
package com.obtaren.msms.db.cassandra.dsl;

public interface Commitable {
	public void commit();
}
