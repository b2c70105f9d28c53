/*
 * Declares a column's name and its value, read through prefixed accessors.
 */
package com.obtaren.msms.db.cassandra;

public interface Columnable {
	String s_getName();
	Object s_getValue();
}
