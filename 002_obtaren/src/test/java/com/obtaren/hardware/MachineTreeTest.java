package com.obtaren.hardware;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hardware tree's RPS and UPS NMC slots: empty (id -1) in a new tree and again after a reset, so a
 * component the system no longer reports is not drawn as present.
 */
public class MachineTreeTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void rpsAndUpsNmcSlotsAreEmptyInANewTreeAndAfterAReset() {
		MachineTree tree = new SystemState(new SystemConfiguration()).getMachineTree();
		assertEquals(-1, tree.getRps(0).getID());
		assertEquals(-1, tree.getUpsNmc(0).getID());

		tree.getRps(0).setID(1);
		tree.getUpsNmc(0).setID(1);
		tree.reset();
		assertEquals(-1, tree.getRps(0).getID());
		assertEquals(-1, tree.getUpsNmc(0).getID());
	}
}
