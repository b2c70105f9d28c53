/*
 * Starts StorageSystemStandIn with pool p1 and connects the GUI to it through
 * PortalLauncherTest.launchAndConnect. It then fetches the pools with getObjectsFromServer and
 * checks each one by its unique id with isObjectExists.
 */
package com.obtaren.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.state.SystemState;
import com.obtaren.windows.PortalLauncherTest;

import java.awt.Window;
import java.io.PrintStream;
import java.util.Collection;

import org.junit.Test;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * The objects of a type that ObjectsManager fetches from a system are known to it afterwards.
 */
public class ObjectsManagerTest {

	@Test(timeout = 120000)
	public void aFetchedPoolExists() throws Exception {
		String address = "127.0.0." + (100 + (int) (Math.random() * 150));
		// launchAndConnect redirects System.out and System.err to its log, so the originals are
		// kept here and restored in finally. Every window is disposed there too.
		PrintStream out = System.out, err = System.err;
		try (StorageSystemStandIn standIn = StorageSystemStandIn.start("--address", address, "--port", "7778",
				"--set", "system_name=objects-test", "--set", "pools=p1:1000", "--set", PortalLauncherTest.trustedCertificate(address))) {
			SystemState system = PortalLauncherTest.launchAndConnect(address, "objects-test", "target/objects-manager-test.log");
			Collection<XIVAbstractObject> pools = ObjectsManager.getInstance().getObjectsFromServer(system, ObjectType.POOL, null);

			assertFalse(pools.isEmpty());
			for (XIVAbstractObject pool : pools) {
				assertTrue(ObjectsManager.getInstance().isObjectExists(ObjectType.POOL, pool.getUniqueId(), system));
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		}
	}
}
