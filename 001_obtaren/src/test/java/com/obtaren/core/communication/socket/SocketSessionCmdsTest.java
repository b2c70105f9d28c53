/*
 * Runs admin commands over one SystemState connection against two StorageSystemStandIn processes
 * started once for the class: sys1, and a second one that sys1 passes commands for target t1 on
 * to. Each test checks that the SAX result (from AdministratorCmd or runAdminCommandH) and the DOM
 * result (from GeneralCommandsJDOM or XMLMachine) agree. All tests share the static username and
 * password, which the SystemState overrides read on every call. A test that changes them must
 * restore them in finally, because later tests log in with them. connect has to finish first: it
 * points user.home and the certificate folder at the temporary folder and defines target t1.
 */
package com.obtaren.core.communication.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.obtaren.core.cmds.GeneralCommandsJDOM;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.common.xml.XMLParser;
import com.obtaren.core.communication.AdministratorCmd;
import com.obtaren.core.communication.ResponseErrors;
import com.obtaren.core.hardware.MachineTree;
import com.obtaren.core.state.IUserCredentialsProvider;
import com.obtaren.core.state.OldSystemsManager;
import com.obtaren.core.state.SystemConfigurationState;
import com.obtaren.core.state.SystemState;
import com.obtaren.core.state.SystemsManager;
import com.obtaren.core.state.XIVSystems;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.MishmashMapResponseSAXHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * The core client of a system on port 7778 (TLS) against a storage-system stand-in, on both reading
 * paths: SAX (the default of AdministratorCmd, through AServerClient) and DOM (GeneralCommandsJDOM and
 * the line reader). The system passes commands for target t1 on to a second stand-in that holds pool p1.
 */
public class SocketSessionCmdsTest {

	/**
	 * As a ClassRule, the folder exists before connect runs and is deleted after stop, so each run
	 * of the class starts with empty certificate and home folders.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private static StorageSystemStandIn remote;
	private static StorageSystemStandIn standIn;
	private static SystemState system;
	private static volatile String username = "admin";
	private static volatile String password = "adm1n";

	@BeforeClass
	public static void connect() throws Exception {
		// Set before anything starts, so that code reading user.home during the startups below
		// sees the temporary folder.
		System.setProperty("user.home", home.getRoot().getPath());
		// Port 0 leaves the port choice to the system; getPort then gives the bound port to the
		// remote_target.t1 setting below.
		remote = StorageSystemStandIn.start("--port", "0", "--set", "pools=p1:1000");
		// the connections trust the certificates of this folder, where the stand-in writes its own
		File certificates = home.newFolder("certificates");
		System.setProperty("msms_ssl.predefined_certificates_folder", certificates.getPath());
		standIn = StorageSystemStandIn.start("--address", "127.0.0.77", "--port", "7778", "--set",
				"remote_target.t1=127.0.0.1:" + remote.getPort(), "--set", "certificate_file=" + certificates + "/sys1.pem");
		SystemConfigurationState conf = new SystemConfigurationState();
		conf.setMachineName("sys1");
		conf.setMachineIP(0, "127.0.0.77");
		// as SystemsManager.generator makes it
		final SystemsManager manager = new OldSystemsManager() {
			protected IUserCredentialsProvider getCred() {
				return system;
			}

			public XIVSystems getSysConfs() {
				return new XIVSystems();
			}
		};
		// The overrides give an empty MachineTree and the manager above, and take the credentials
		// from the static fields, so each login uses whatever username and password are current.
		system = new SystemState(conf) {
			protected MachineTree createMachine() {
				return new MachineTree() {
				};
			}

			protected SystemsManager getSystemsManager() {
				return manager;
			}

			protected boolean shouldReAuthenticate() {
				return false;
			}

			public String getUsername() {
				return username;
			}

			public String getPassword() {
				return password;
			}

			public boolean _shouldFailWithSslError() {
				return false;
			}
		};
		// Defining t1 on sys1 is what lets the tests address commands to target t1.
		system.getSystemConnection().runAdminCommand("target_define target=t1");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Connections close before the processes they talk to; the property is cleared last, so
		// later classes do not trust this folder.
		system.closeConnections();
		standIn.close();
		remote.close();
		System.clearProperty("msms_ssl.predefined_certificates_folder");
	}

	@Test(timeout = 30000)
	public void aSystemWhoseCertificateNoTrustStoreHoldsIsRefused() throws Exception {
		try (StorageSystemStandIn other = StorageSystemStandIn.start("--address", "127.0.0.78", "--port", "7778")) {
			// sys2 is started without a certificate_file setting, so its certificate is not among
			// those in the trusted folder.
			SocketSessionCmds connection = new SocketSessionCmds("127.0.0.78", 7778, "", 0, false, "sys2") {
				protected String getPassword() {
					return password;
				}

				protected String getUsername() {
					return username;
				}

				protected boolean _triggerSslException() {
					return false;
				}
			};
			// the handshake refuses the certificate: no answer
			assertNull(connection.runAdminCommand("version_get"));
		}
	}

	@Test(timeout = 30000)
	public void versionIsReadOnTheSaxAndTheDomPath() throws Exception {
		Map<String, String> version = new HashMap<String, String>();
		version.put("version", "11.1.0");
		version.put("build_label", "standin-11.1.0");
		// Both paths must yield exactly these two entries; HashMap equality ignores order.
		assertEquals(version, AdministratorCmd.getInstance().launchGetDataAsMapCommand(system, "version_get "));
		assertEquals(version, new GeneralCommandsJDOM().getMachineVersion(system));
	}

	@Test(timeout = 30000)
	public void aRefusedCommandGivesItsCodeOnBothPaths() throws Exception {
		// The next login reads this password through getPassword; both paths must report the
		// refusal code in the error entry rather than throw.
		password = "wrong";
		try {
			assertEquals("INCORRECT_PASSWORD", AdministratorCmd.getInstance().launchGetDataAsMapCommand(system, "version_get ").get("error"));
			assertEquals("INCORRECT_PASSWORD", new GeneralCommandsJDOM().getMachineVersion(system).get("error"));
		} finally {
			password = "adm1n";
		}
	}

	@Test(timeout = 30000)
	public void aPasswordWithASpaceLogsInBefore10_2OnBothPaths() throws Exception {
		// Defined while still logged in as admin; the quotes keep the space inside one parameter
		// value.
		system.getSystemConnection().runAdminCommand(
				"user_define user=u2 password=\"pass word\" password_verify=\"pass word\" category=storageadmin");
		username = "u2";
		password = "pass word";
		// false selects the login used for systems before 10.2, the case under test; finally
		// resets it together with the credentials.
		system.support10_2 = false;
		try {
			Map<String, String> login = AdministratorCmd.getInstance().launchGetDataAsMapCommand(system, "user_authenticate ");
			// On the SAX path, none in the error entry marks a successful login.
			assertEquals("none", login.get("error"));
			assertEquals("storageadmin", login.get("category"));
			assertEquals("storageadmin", new GeneralCommandsJDOM().checkUserAuthentication(system, "u2").get("category"));
		} finally {
			system.support10_2 = true;
			username = "admin";
			password = "adm1n";
		}
	}

	@Test(timeout = 30000)
	public void theRemoteTargetsAnswerIsUnwrappedOnBothPaths() throws Exception {
		SocketSessionCmds connection = system.getSystemConnection();
		// DOM path: getCommandElement takes the command element of the parsed answer; rc 0 and a
		// pool named p1 show that remote's answer reached the caller.
		Object command = XMLMachine.getCommandElement(connection.runAdminCommand("pool_list", "t1"));
		XMLParser parser = XMLMachine.getXmlparser();
		assertEquals(0, XMLMachine.getXMLrc(command));
		assertEquals("p1", parser.getElementSonValueAtt(parser.getFirstChildElement(parser.getFirstChildElement(command, "return"), "pool"), "name"));

		// SAX path: the handler is initialised before runAdminCommandH fills it.
		MishmashMapResponseSAXHandler handler = new MishmashMapResponseSAXHandler(true);
		handler.init();
		assertEquals(ResponseErrors.OK, connection.runAdminCommandH("pool_list", "t1", handler));
		MishmashMapResponse response = handler.getMishmashResponse();
		assertEquals("SUCCESS", response.getErrorCode());
		// Pools arrive as a collection of maps, one per pool element.
		List<Map<String, IMsmsParameterValue>> pools = ((MsmsCollectionValue) response.get("pool")).getValue();
		assertEquals("p1", pools.get(0).get("name").getValue());
	}

	@Test(timeout = 30000)
	public void aFailedRemoteDeliveryThrowsAndTheConnectionStaysInStep() throws Exception {
		SocketSessionCmds connection = system.getSystemConnection();
		try {
			// t9 was never defined, so delivery fails and both paths throw
			// XcliCommandFailedException instead of returning an answer.
			connection.runAdminCommand("pool_list", "t9");
			fail("delivered to an unknown target");
		} catch (XcliCommandFailedException e) {
			// the outer status is TARGET_BAD_NAME
		}
		MishmashMapResponseSAXHandler handler = new MishmashMapResponseSAXHandler(true);
		handler.init();
		try {
			connection.runAdminCommandH("pool_list", "t9", handler);
			fail("delivered to an unknown target");
		} catch (XcliCommandFailedException e) {
			// BAD_STATUS
		}
		// the next answers are read whole from the same socket
		assertEquals("11.1.0", new GeneralCommandsJDOM().getMachineVersion(system).get("version"));
		// getSystemConnection still returns the same object, so the answers above came over the
		// connection that saw both failures.
		assertEquals("11.1.0", AdministratorCmd.getInstance().launchGetDataAsMapCommand(system, "version_get ").get("version"));
		assertSame(connection, system.getSystemConnection());
	}
}
