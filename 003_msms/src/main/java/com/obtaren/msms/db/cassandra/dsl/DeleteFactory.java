/*
 * Builds a Deleter for one keyspace; each SelectorWithTable holds one.
 */
package com.obtaren.msms.db.cassandra.dsl;

interface DeleteFactory {
  Deleter get(String keySpace);
}
