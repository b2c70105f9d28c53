/*
 * Builds a Fetcher for a keyspace; Batch installs one that always throws.
 */
package com.obtaren.msms.db.cassandra.dsl;

interface FetchFactory {
  Fetcher get(String keySpace);
}
