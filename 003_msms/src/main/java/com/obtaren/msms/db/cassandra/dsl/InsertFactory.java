/*
 * Builds an Inserter, called once per inKeySpace selection.
 */
package com.obtaren.msms.db.cassandra.dsl;

interface InsertFactory {
  Inserter get(String keySpace);
}
