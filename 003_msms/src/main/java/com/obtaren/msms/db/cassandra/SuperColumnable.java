/*
 * A column that also holds a collection of nested columns.
 */
package com.obtaren.msms.db.cassandra;

import java.util.Collection;

public interface SuperColumnable extends Columnable {
	public Collection<? extends Columnable> getColumns();
}
