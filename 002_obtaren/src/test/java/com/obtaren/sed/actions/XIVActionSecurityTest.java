/*
 * Registers a SystemConfiguration named sys1 that is never connected, and expects
 * isAllSelectedSystemsConnected of XIVActionKeyServerReKey to be false.
 */
package com.obtaren.sed.actions;

import static org.junit.Assert.assertFalse;

import com.obtaren.TestInstall;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemConfiguration;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Encryption actions over the selected systems: one that is not connected disables them.
 */
public class XIVActionSecurityTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void aSelectedSystemThatIsNotConnectedDisablesTheAction() {
		SystemConfiguration configuration = new SystemConfiguration();
		configuration.setMachineName("sys1");
		// The system goes into the shared SystemsManager instance and is not removed afterwards.
		SystemsManager.getInstance().addSystem(configuration);
		assertFalse(new XIVActionKeyServerReKey(null).isAllSelectedSystemsConnected());
	}
}
