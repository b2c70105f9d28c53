package com.obtaren.msms.db.cassmem;

import com.obtaren.msms.db.cassandra.Columnable;

import java.io.Serializable;

/**
 * A named string value of the in-memory store. The fields are package-visible so SuperColumn can
 * copy them.
 */
public class Column implements Columnable, Serializable {
	private static final long serialVersionUID = 1L;

	String name;
	String value;

	public Column(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String s_getName() {
		return name;
	}

	public Object s_getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Prints as 'name':'value', in the form SuperColumn uses.
		return "'" + name + "':'" + value + "'";
	}

}
