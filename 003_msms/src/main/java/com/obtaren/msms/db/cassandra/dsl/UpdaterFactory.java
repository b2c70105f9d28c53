/*
 * Produces an Updater for a given key.
 */
package com.obtaren.msms.db.cassandra.dsl;

public interface UpdaterFactory {

	Updater get(String key);
}
