package stubs.managementserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.msms.IMsmsAdministration;
import com.obtaren.msms.IResilientSystemsManagement;
import com.obtaren.msms.IResilientSystemsManagementListener;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.MishmashProxyFactory;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.msms.consolidated.AConsolidatedResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.consolidated.views.cscg_and_cssg.CscgAndCssgRequest;
import com.obtaren.msms.persistent_database.dbOperations.CscgAndCssgOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperationsTypes.CscgOperationType;
import com.obtaren.smtp.SMTPConfiguration;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * The GUI's proxy in server mode, against the management-server stand-in over a storage-system
 * stand-in.
 */
public class ServerModeTest {

	private static final TemporaryFolder home = new TemporaryFolder();
	private static StorageSystemStandIn system;
	private static ManagementServerStandIn server;

	@BeforeClass
	public static void start() throws Exception {
		home.create();
		System.setProperty("user.home", home.getRoot().getPath());
		system = StorageSystemStandIn.start("--port", "0", "--set", "system_name=sys-a", "--set", "user.tester=secret1,storageadmin");
		server = ManagementServerStandIn.start("--port", "0", "--system", "127.0.0.1:" + system.getPort(), "--robot", "admin=adm1n",
				"--access-code", "code1");
	}

	@AfterClass
	public static void stop() throws Exception {
		try {
			server.close();
		} finally {
			system.close();
			home.delete();
		}
	}

	@Test(timeout = 60000)
	public void serverModeListsTheServersSystemsChecksTheAccessCodeAndKeepsXcgs() throws Exception {
		IResilientSystemsManagement proxy = MishmashProxyFactory.createSystemsManagementProxy("tester", "secret1", null);
		assertTrue(proxy.moveToServerMode("127.0.0.1", server.getPort()));
		assertTrue(proxy.isOnline());
		Collection<SystemIdentifier> systems = proxy.getAllManagedSystems();
		assertEquals(1, systems.size());
		SystemIdentifier managed = systems.iterator().next();
		assertEquals("sys-a", managed.getName());
		assertTrue(managed.isConnected() && managed.isAuthorizedForUser());

		IMsmsAdministration administration = (IMsmsAdministration) proxy;
		SMTPConfiguration smtp = new SMTPConfiguration();
		smtp.setFromAddress("server@example.com");
		try {
			administration.setSMTPConfiguration(smtp);
			fail("set without the access code");
		} catch (MsmsAUthenticationFailureException e) {
			// refused
		}
		assertFalse(administration.authenticateManagerAccessCode("wrong"));
		assertTrue(administration.authenticateManagerAccessCode("code1"));
		administration.setSMTPConfiguration(smtp);
		assertEquals("server@example.com", administration.getSMTPConfiguration().getFromAddress());

		CscgAndCssgOperation create = new CscgAndCssgOperation(CscgOperationType.CREATE_XCG);
		create.setCscgName("xcg1");
		MishmashMapResponse created = proxy.performDbOperation(create);
		long id = Long.parseLong(created.get("id").getValue().toString());
		CscgAndCssgRequest request = new CscgAndCssgRequest();
		request.setSystems(Collections.singleton(managed.getMachineId()));
		request.setWindowSize(100);
		AConsolidatedResponse view = proxy.getConsolidatedObjects(request);
		boolean shown = false;
		for (ConsolidatedObject row : view.getConsolidatedObjectsList()) {
			shown |= row.getType() == CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP && row.getObjectId().equals(String.valueOf(id))
					&& "xcg1".equals(row.getObjectData().get("name").getValue());
		}
		assertTrue(shown);
		assertTrue(view.getPersistentObjectIndex() > 0);
		proxy.moveToDirectMode();
		assertFalse(proxy.isOnline());
	}

	/**
	 * After an address where no server listens, a move as the GUI makes it (its systems removed
	 * from the proxy first) reaches the server at the next address.
	 */
	@Test(timeout = 60000)
	public void aMoveAfterAnUnreachableServerReachesTheNextOne() throws Exception {
		IResilientSystemsManagement proxy = MishmashProxyFactory.createSystemsManagementProxy("tester", "secret1", null);
		int unused;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			unused = socket.getLocalPort();
		}
		try {
			proxy.moveToServerMode("127.0.0.1", unused);
			fail("reached a server where none listens");
		} catch (RemoteServerUnavailableException e) {
			assertFalse(proxy.isOnline());
		}
		proxy.removeAllSystemsFromProxy();
		assertTrue(proxy.moveToServerMode("127.0.0.1", server.getPort()));
		assertTrue(proxy.isOnline());
		assertEquals(1, proxy.getAllManagedSystems().size());
		proxy.moveToDirectMode();
	}

	/**
	 * A lost server refuses the calls until it is back, and the listener hears of both.
	 */
	@Test(timeout = 60000)
	public void aLostServerIsReconnected() throws Exception {
		final CountDownLatch lost = new CountDownLatch(1);
		final CountDownLatch back = new CountDownLatch(1);
		IResilientSystemsManagement proxy = MishmashProxyFactory.createSystemsManagementProxy("tester", "secret1",
				new IResilientSystemsManagementListener() {
					public void reconnectingToServer() {
						lost.countDown();
					}

					public void serverReconnected() {
						back.countDown();
					}
				});
		proxy.moveToServerMode("127.0.0.1", server.getPort());
		server.close(false);
		try {
			proxy.getServerTime();
			fail("answered without the server");
		} catch (RemoteServerUnavailableException e) {
			assertTrue(lost.await(5, TimeUnit.SECONDS));
		}
		assertFalse(proxy.isOnline());
		server = server.restart();
		assertTrue(back.await(20, TimeUnit.SECONDS));
		assertTrue(proxy.isOnline());
		assertEquals(1, proxy.getAllManagedSystems().size());
		proxy.moveToDirectMode();
	}
}
