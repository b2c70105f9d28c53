/*
 * Base for in-memory accessors; each instance captures the store given to setDbInstance at
 * construction, so set it before building any accessor.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassmem.MemCass;

public class MemDbAccess extends DbAccess {

	static MemCass _memDb;

	public MemDbAccess(String keySpace, String table, AbstractRowSelector rowSelector) {
		super(keySpace, table, rowSelector);
		memDb = _memDb;
	}

	MemCass memDb;
	
  protected Commitable nopCommitable = new Commitable() {
		@Override
		public void commit() {
		}
	};

	public static void setDbInstance(MemCass instance) {
		_memDb = instance;
	} 

}
