package com.obtaren.state;

import com.obtaren.TestInstall;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What a multi-tenancy system has left for new objects, asked before its global
 * domain is loaded.
 */
public class SystemCapacityDataTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test(timeout = 20000)
	public void theAvailableCountsAnswerWhileTheGlobalDomainIsNotLoaded() {
		SystemState system = new SystemState(new SystemConfiguration());
		system.setSystemVersion("11.5.0");
		new SystemCapacityData(system).getAvailableVolumes();
	}
}
