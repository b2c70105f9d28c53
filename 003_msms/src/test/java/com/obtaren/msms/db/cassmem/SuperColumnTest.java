/*
 * Builds a super column from a Column and an anonymous Columnable, and checks that its printed
 * form lists both in the given order, each in the same quoted 'name':'value' form.
 */
package com.obtaren.msms.db.cassmem;

import static org.junit.Assert.assertEquals;

import com.obtaren.msms.db.cassandra.Columnable;

import java.util.Arrays;

import org.junit.Test;

/**
 * A super column copies the columns it is given.
 */
public class SuperColumnTest {

	@Test
	public void columnsOfAnotherColumnTypeAreCopiedByNameAndValue() {
		Columnable size = new Columnable() {
			public String s_getName() {
				return "size";
			}

			public Object s_getValue() {
				return "17";
			}
		};
		SuperColumn volume = new SuperColumn("sys1~1001", Arrays.asList(new Column("name", "vol_a"), size));
		assertEquals("'sys1~1001':['name':'vol_a', 'size':'17']", volume.toString());
	}
}
