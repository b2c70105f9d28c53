/*
 * Starts a local storage system, launches the GUI connected to it and waits until its domains have
 * loaded. It then creates a domain with a command and polls the GUI's objects for up to 30 seconds
 * until that domain shows up. Afterwards the standard streams are put back and all windows closed.
 */
package com.obtaren.consolidatedView;

import static org.junit.Assert.assertTrue;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.state.SystemState;
import com.obtaren.windows.PortalLauncherTest;

import java.awt.Window;
import java.io.PrintStream;

import org.junit.Test;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * The objects the GUI fetches of a system beforehand (ConsolidatedObjectsManager) follow the
 * system's changes: a domain made on the system after the GUI loaded its domains is among them.
 */
public class PreFetchedObjectsTest {

	@Test(timeout = 120000)
	public void aDomainMadeAfterTheStartIsAmongTheDomainObjects() throws Exception {
		String address = "127.0.0." + (100 + (int) (Math.random() * 150));
		// Kept so the finally block can put them back once the launch has run.
		PrintStream out = System.out, err = System.err;
		try (StorageSystemStandIn standIn = StorageSystemStandIn.start("--address", address, "--port", "7778",
				"--set", "system_name=domains-test", "--set", "version=11.6.0", "--set", PortalLauncherTest.trustedCertificate(address))) {
			SystemState system = PortalLauncherTest.launchAndConnect(address, "domains-test", "target/pre-fetched-objects-test.log");
			// Waiting for the first domain load means the new domain is made after it, the case
			// under test; only the 120-second test timeout bounds this loop.
			while (!ConsolidatedObjectsManager.getInstance().isObjectLoaded(system.getUniqueId(), ObjectType.DOMAIN)) {
				Thread.sleep(500);
			}
			assertTrue(AdministratorCmd.getInstance().launchSetCommand(system.getUniqueId(), "domain_create ", "domain_create domain=dNew").isSuccessful());

			boolean found = false;
			// Checks every 500 ms, with the sleep done after each pass, until the domain is found
			// or 30 seconds have passed.
			for (long end = System.currentTimeMillis() + 30000; !found && System.currentTimeMillis() < end; Thread.sleep(500)) {
				for (XIVAbstractObject domain : ObjectsManager.getInstance().getObjectsByType(system, ObjectType.DOMAIN)) {
					// The |= keeps found true once any domain matches.
					found |= "dNew".equals(((XIVLogicalObject) domain).getName());
				}
			}
			assertTrue("dNew is not among the GUI's domains (see target/pre-fetched-objects-test.log)", found);
		} finally {
			System.setOut(out);
			System.setErr(err);
			// Closing every window also closes the ones the launched GUI opened.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		}
	}
}
