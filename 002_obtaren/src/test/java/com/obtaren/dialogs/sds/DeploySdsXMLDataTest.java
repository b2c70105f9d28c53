/*
 * Parses a fixed one-server deployment file with DeploySdsXMLData and checks the values read back,
 * both directly and through an SDSModuleData built from the server. It also writes an executable
 * shell script as a deployment kit and expects isValidPackageFile to return null for it.
 * loadedServer parses the file again for each test that calls it.
 */
package com.obtaren.dialogs.sds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.XIVPreloadImages;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A deployment file as the dialog saves it gives back its servers when it is loaded; a deployment
 * kit of this system's kind is accepted.
 */
public class DeploySdsXMLDataTest {

	/**
	 * One machine with one server, whose route gateway and datastore lists the tests compare
	 * against.
	 */
	private static final String FILE = "<sds_machine name=\"m1\"><esx_servers>"
			+ "<server datastore=\"ds1\" hostname=\"esx1\" interconnect_ip_address=\"192.168.1.5\""
			+ " data_disks_datastores=\"vd1 vd2\" ssd_disks_datastores=\"vs1\">"
			+ "<route subnet_gateway=\"192.168.1.1\"/><disk identifier=\"d1\" index=\"1\"/></server>"
			+ "</esx_servers></sds_machine>";

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
		XIVPreloadImages.load(true);
	}

	private static DeploySdsXMLData.DeploySdsServerXMLData loadedServer() {
		DeploySdsXMLData loaded = new DeploySdsXMLData();
		// initContent must report success and give exactly one server before get(0) is called.
		assertTrue(loaded.initContent(FILE));
		assertEquals(1, loaded.getServersData().size());
		return loaded.getServersData().get(0);
	}

	@Test
	public void theInterconnectGatewayIsLoaded() {
		assertEquals("192.168.1.1", loadedServer().getServerInterconnectIpGateway());
	}

	@Test
	public void aModuleBuiltFromALoadedServerKeepsItsVirtualDisks() {
		SDSModuleData module = new SDSModuleData(loadedServer(), false);
		// The datastore lists come back as the file wrote them, space-separated and in order.
		assertEquals("vd1 vd2", module.getVirtualDisksDataAsString());
		assertEquals("vs1", module.getVirtualSSDsDataAsString());
	}

	@Test
	public void aUnixKitIsAcceptedWithoutTheWindowsScript() throws Exception {
		// The file gets the kit's .sh name inside a fresh temporary directory.
		File kit = new File(Files.createTempDirectory("sds-kit").toFile(), "xiv_sds_deployment_kit.sh");
		Files.write(kit.toPath(), "#!/bin/sh\necho 'Version: XIV_SYS-11.6.0-b1/1.5'\n".getBytes());
		// The script is made executable, and the assertion fails the test if that cannot be done.
		assertTrue(kit.setExecutable(true));
		// A null result stands for an accepted kit.
		assertNull(new DeploySDSDeploymentTabPanel().isValidPackageFile(kit.getPath()));
	}
}
