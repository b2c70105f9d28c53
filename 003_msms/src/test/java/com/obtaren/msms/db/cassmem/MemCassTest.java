/*
 * Builds an in-memory store with a VOLUME super column family that holds two volumes in row
 * "sys1~". Checks that the volumes read back in numeric key order, and that a serialized copy
 * keeps that order for old and new rows.
 */
package com.obtaren.msms.db.cassmem;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The in-memory keyspace: super column families, their rows and a copy of the whole store.
 */
public class MemCassTest {

	private static MemCass storeWithTwoVolumes() {
		MemCass cass = new MemCass();
		MemCass.SuperColumnFamily volumes = cass.new SuperColumnFamily();
		cass.getKeyspace().put("VOLUME", volumes);
		// A plain string order would put sys1~10 first, since '1' sorts before '2'; the expected
		// output puts sys1~2 first even though sys1~10 is inserted first.
		volumes.get("sys1~").insert(new SuperColumn("sys1~10", Arrays.asList(new Column("name", "vol_b"))));
		volumes.get("sys1~").insert(new SuperColumn("sys1~2", Arrays.asList(new Column("name", "vol_a"))));
		return cass;
	}

	@Test
	public void aRowReadForTheFirstTimeInASuperColumnFamilyIsCreatedAndKeepsWhatIsInserted() {
		MemCass.ColumnFamily<?> volumes = storeWithTwoVolumes().getKeyspace().get("VOLUME");
		assertEquals("['sys1~2':['name':'vol_a'], 'sys1~10':['name':'vol_b']]", volumes.get("sys1~").values().toString());
	}

	@Test
	public void aStoreIsCopiedWholeThroughSerialization() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(storeWithTwoVolumes());
		out.close();
		MemCass copy = (MemCass) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		MemCass.Row<?> row = copy.getKeyspace().get("VOLUME").get("sys1~");
		// still in numeric order, and a new row still gets that order
		assertEquals("[sys1~2, sys1~10]", row.keySet().toString());
		// Reading the unknown row "sys2~" adds it to the copied family, which then lists both row
		// keys in order.
		copy.getKeyspace().get("VOLUME").get("sys2~");
		assertEquals("[sys1~, sys2~]", copy.getKeyspace().get("VOLUME").keySet().toString());
	}
}
