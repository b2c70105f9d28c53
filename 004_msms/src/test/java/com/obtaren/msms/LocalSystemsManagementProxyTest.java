/*
 * Both StorageSystemStandIn systems, the temporary home and the proxy are built once in
 * startSystems and shared by every test, so what one test creates (vol_x, h1, h2) stays for the
 * others; the tests avoid clashes by each using its own object names. Setup has a fixed order:
 * system properties first, then the systems, then the proxy, its credentials and the two adds, and
 * finally a wait of up to 20 seconds for both systems to report connected. Replies come back as
 * MishmashMapResponse maps whose collection entries the helpers unpack. Mass-configuration jobs
 * are polled through waitFor until their aggregated progress reaches 100.
 */
package com.obtaren.msms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.interfaces.IChangesGetRequest;
import com.obtaren.operationsManager.operations.McHostOperationFactory;
import com.obtaren.operationsManager.operations.McOperation;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * The direct-mode proxy over two storage-system stand-ins: it lists the systems added through
 * it, runs commands on them and reports their changes, and runs mass-configuration jobs on both.
 */
public class LocalSystemsManagementProxyTest {

	/**
	 * A plain static field, not a rule, so startSystems creates it and stopSystems deletes it by
	 * hand.
	 */
	private static final TemporaryFolder home = new TemporaryFolder();
	private static StorageSystemStandIn systemA;
	private static StorageSystemStandIn systemB;
	private static LocalSystemsManagementProxy proxy;
	/**
	 * idA and idB are the machine ids that addMachineByAddress returns. The tests pass them back
	 * to the proxy and compare them with getMachineId.
	 */
	private static String idA;
	/**
	 * A random loopback address, so system A is reached at an address of its own while system B
	 * stays on 127.0.0.1.
	 */
	private static String addressA;
	private static String idB;

	@BeforeClass
	public static void startSystems() throws Exception {
		// The folder must exist before it is used as user.home and as the certificate folder.
		home.create();
		// Keeps the files the proxy reads and writes under user.home inside the temporary folder.
		System.setProperty("user.home", home.getRoot().getPath());
		// Set before the proxy is constructed, so it is already in place when the proxy starts.
		System.setProperty(LocalSystemsManagementProxy.READ_XML_CONFIG, "false");
		// system A speaks TLS (port 7778) and writes the certificate it presents where the engine trusts it
		System.setProperty("msms_ssl.predefined_certificates_folder", home.getRoot().getPath());
		// Math.random() * 150 lies in [0, 150), the cast gives 0 to 149, and adding 100 gives a
		// last byte from 100 to 249; for example 0.5 gives 127.0.0.175.
		addressA = "127.0.0." + (100 + (int) (Math.random() * 150));
		// System A has pool p1 (used by vol_create), user tester/secret1 with storageadmin, and
		// writes its certificate into the home folder, where the certificate test reads it back.
		systemA = StorageSystemStandIn.start("--address", addressA, "--port", "7778", "--set", "system_name=sys-a", "--set",
				"pools=p1:1000", "--set", "user.tester=secret1,storageadmin", "--set",
				"certificate_file=" + home.getRoot().getPath() + "/sys-a.pem");
		// Port 0 lets system B take any free port, read back with getPort. Its timezone and
		// snapshot thresholds are checked by the summary test, and its remote_target ta points at
		// system A's address and port 7778.
		systemB = StorageSystemStandIn.start("--port", "0", "--set", "system_name=sys-b", "--set", "system_id=1002",
				"--set", "machine_serial_number=1300002", "--set", "user.tester=secret1,storageadmin", "--set", "timezone=Europe/Paris",
				"--set", "event_thresholds.STORAGE_POOL_SNAPSHOT_USAGE_INCREASED=none,70,80,85,90", "--set", "remote_target.ta=" + addressA + ":7778");
		proxy = new LocalSystemsManagementProxy(null, null);
		// Credentials are set before the systems are added, so the adds log in as tester with
		// secret1, the user both systems were started with.
		proxy.changeUserCredentials("tester", "secret1");
		// Only one address is given for system A: the one it was started on, joined to its port.
		idA = proxy.addMachineByAddress(addressA + ":" + systemA.getPort());
		idB = proxy.addMachineByAddress("127.0.0.1:" + systemB.getPort());
		// until both have loaded their objects
		for (long end = System.currentTimeMillis() + 20000; !allConnected() && System.currentTimeMillis() < end;) {
			// The loop ends after 20 seconds even if a system never connects; the tests then fail
			// on their own assertions.
			Thread.sleep(50);
		}
	}

	@AfterClass
	public static void stopSystems() throws Exception {
		// The finally block clears the properties, closes the systems and deletes the folder even
		// when stopping the proxy throws.
		try {
			// The proxy is null if startSystems failed before constructing it.
			if (proxy != null) {
				proxy.stopMonitorAndClear();
			}
		} finally {
			System.clearProperty(LocalSystemsManagementProxy.READ_XML_CONFIG);
			System.clearProperty("msms_ssl.predefined_certificates_folder");
			systemA.close();
			systemB.close();
			home.delete();
		}
	}

	@Test(timeout = 30000)
	public void addedSystemsAreListedConnected() {
		// A TreeSet makes the comparison independent of the order getAllManagedSystems returns.
		TreeSet<String> names = new TreeSet<String>();
		for (SystemIdentifier system : proxy.getAllManagedSystems()) {
			// The assertion message is the system's name, so a failure shows which system was not
			// connected or not authorized.
			assertTrue(system.getName(), system.isConnected() && system.isAuthorizedForUser());
			names.add(system.getName() + "=" + system.getMachineId());
		}
		assertEquals(new TreeSet<String>(Arrays.asList("sys-a=" + idA, "sys-b=" + idB)), names);
	}

	@Test(timeout = 30000)
	public void volumeCreatedByPassThroughIsReadBackAndReportedAsChange() throws Exception {
		// The change index is read before the create, so the changes requested from it onward hold
		// only what this test does.
		long index = proxy.performCall(idA, DbObjectTypeEnum.VOLUME).getLastChangeIndex();
		Map<String, String> args = new HashMap<String, String>();
		args.put("vol", "vol_x");
		args.put("size", "17");
		args.put("pool", "p1");
		// Sent without _is_query, so the VOLUME read right after it is expected to list vol_x
		// already.
		assertEquals("SUCCESS", proxy.performCall(idA, "vol_create", args, null).getErrorCode());

		MishmashMapResponse volumes = proxy.performCall(idA, DbObjectTypeEnum.VOLUME);
		assertEquals(Collections.singletonList("vol_x"), names(volumes, "volume"));
		// The id of the first (only) volume is used to read that one object back by id.
		String volumeId = (String) ((MsmsCollectionValue) volumes.get("volume")).getValue().get(0).get("id").getValue();
		assertEquals(Collections.singletonList("vol_x"), names(proxy.performCall(idA, DbObjectTypeEnum.VOLUME, volumeId), "volume"));

		// the pool made at start is an earlier change and of another type
		IChangesGetRequest request = new ChangesGetRequest(idA, Math.max(index, 0), false,
				Collections.singletonList(DbObjectTypeEnum.VOLUME));
		// changesGet answers with a map keyed by system id.
		MishmashMapResponse changes = proxy.changesGet(Collections.singletonList(request)).get(idA);
		assertEquals(0, changes.getStatus());
		// The create must have moved the system's change index past the one read before it.
		assertTrue(changes.getLastChangeIndex() > index);
		List<Map<String, IMsmsParameterValue>> list = ((MsmsCollectionValue) changes.get("changes")).getValue();
		// A single change is expected, because the request asks only for VOLUME changes from the
		// earlier index.
		assertEquals(1, list.size());
		Map<String, IMsmsParameterValue> info = ((MsmsCollectionValue) list.get(0).get("change_info")).getValue().get(0);
		assertEquals("ELEMENT_ADDED", info.get("change_type").getValue());
		assertEquals(Collections.singletonList("vol_x"), names(list.get(0), "data"));
	}

	/**
	 * A phased-out disk is Failed and alerts, as the events do that it raised, until it is phased in and the event is cleared.
	 */
	@Test(timeout = 30000)
	public void aPhasedOutDiskAlertsUntilPhasedInAndItsEventCleared() throws Exception {
		// The same component string is used for the phase-out and the phase-in.
		Map<String, String> disk = Collections.singletonMap("component", "1:Disk:1:3");
		assertEquals("SUCCESS", proxy.performCall(idA, "component_phaseout", disk, null).getErrorCode());
		// Sorted alert strings: the event alert carries no parameters, and the hardware alert
		// carries the component and its Failed status in the system's key~=~value~,~ form.
		assertEquals(Arrays.asList("ALERTING_EVENTS:", "HARDWARE_INSIDE_MODULE:component~=~1:Disk:1:3~,~componentStatus~=~Failed"), alerts());

		assertEquals("SUCCESS", proxy.performCall(idA, "component_phasein", disk, null).getErrorCode());
		// After the phase-in the hardware alert is gone, but the event alert stays until its event
		// is cleared.
		assertEquals(Arrays.asList("ALERTING_EVENTS:"), alerts());
		Map<String, String> uncleared = Collections.singletonMap("event_id", eventId("DISK_FAILED"));
		assertEquals("SUCCESS", proxy.performCall(idA, "event_clear", uncleared, null).getErrorCode());
		assertEquals(Collections.emptyList(), alerts());
	}

	/** The types of the alerts of system A, with the parameters of those about hardware. */
	private static List<String> alerts() throws Exception {
		// The getAlerts reply is keyed by system id twice: once for the reply and once for the
		// collection inside it.
		List<String> alerts = new java.util.ArrayList<String>();
		for (Map<String, IMsmsParameterValue> alert : ((MsmsCollectionValue) proxy.getAlerts(Collections.singletonList(idA)).get(idA).get(idA)).getValue()) {
			String type = (String) alert.get("type").getValue();
			// Each alert becomes "type:" followed by its parameters for HARDWARE types and nothing
			// for other types. Sorting below makes the list independent of alert order, and no
			// alerts gives an empty list.
			alerts.add(type + ":" + (type.startsWith("HARDWARE") ? alert.get("parameters").getValue() : ""));
		}
		Collections.sort(alerts);
		return alerts;
	}

	private static String eventId(String code) throws Exception {
		// event_list filtered by code, taking the id of the first event; with no matching event,
		// get(0) throws.
		MishmashMapResponse events = proxy.performCall(idA, "event_list", Collections.singletonMap("code", code), null);
		return (String) ((MsmsCollectionValue) events.get("event")).getValue().get(0).get("id").getValue();
	}

	@Test(timeout = 30000)
	public void massConfigDefinesHostOnEachSystem() throws Exception {
		// Only the host name h1 is given to the factory.
		List<McOperation<?>> defineHost = Collections.<McOperation<?>> singletonList(McHostOperationFactory.add("h1", null, null,
				null, null, null));
		long job = proxy.mcPerformCall(defineHost, Arrays.asList(idA, idB), false);
		// mcPerformCall returns a job id at once, so the job's results are read only after it
		// reaches 100 percent.
		waitFor(job);
		for (McJobStatus status : proxy.getMcJobStatus(job)) {
			assertEquals(status.getSystemId(), McJobStatus.McExecutionStatus.SUCCEDED, status.getStatus());
		}
		// One success per system, so 2 for the two systems.
		assertEquals(2, proxy.getMcJobAggregatedProgress(job).getTotalSuccess());
		assertEquals(Collections.singletonList("h1"), names(proxy.performCall(idB, DbObjectTypeEnum.HOST), "host"));
	}

	@Test(timeout = 30000)
	public void massConfigFailsWhereHostExistsAndSkipsUnknownSystem() throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		query.put("_is_query", "true");
		// h2 is defined on system B beforehand, so the job's host_define fails there with
		// HOST_NAME_EXISTS.
		assertEquals("SUCCESS", proxy.performCall(idB, "host_define host=h2", null, query).getErrorCode());

		List<McOperation<?>> defineHost = Collections.<McOperation<?>> singletonList(McHostOperationFactory.add("h2", null, null,
				null, null, null));
		// The third id belongs to no managed system, so that entry is skipped instead of run.
		long job = proxy.mcPerformCall(defineHost, Arrays.asList(idA, idB, "no-such-system"), true);
		waitFor(job);
		assertEquals(McJobStatus.McExecutionStatus.SUCCEDED, proxy.getMcJobStatus(job, idA).getStatus());
		McJobStatus failed = proxy.getMcJobStatus(job, idB);
		assertEquals(McJobStatus.McExecutionStatus.FAILED, failed.getStatus());
		// The first result wrapper holds system B's reply to the define, with the system's error
		// code.
		assertEquals("HOST_NAME_EXISTS", failed.getResultWrappers().get(0).getResponse().getErrorCode());
		assertEquals(McJobStatus.SkipReasonCode.MC_LOG_SKIP_CON, proxy.getMcJobStatus(job, "no-such-system").getSkipReasonCode());
	}

	@Test(timeout = 30000)
	public void systemCertificateIsTheOneTheSystemPresented() throws Exception {
		// chain[0] is the leaf certificate that system A presented.
		java.security.cert.Certificate[] chain = proxy.getSystemCertificate(idA);
		assertNotNull(chain);
		try (InputStream pem = new FileInputStream(home.getRoot().getPath() + "/sys-a.pem")) {
			// Certificate.equals compares encoded forms, so the certificate parsed from the PEM
			// file must match the presented one byte for byte.
			assertEquals(CertificateFactory.getInstance("X.509").generateCertificate(pem), chain[0]);
		}
	}

	@Test(timeout = 30000)
	public void summaryCarriesTimeZoneAndPoolThresholds() throws Exception {
		Map<String, IMsmsParameterValue> data = null;
		// Polls the summary of all systems ("*") until system B's row carries the snapshot
		// threshold. The loop has no bound of its own and ends only through the test's 30-second
		// timeout.
		while (data == null || data.get("STORAGE_POOL_SNAPSHOT_USAGE_INCREASED") == null) {
			Thread.sleep(100);
			for (Map<String, IMsmsParameterValue> row : ((MsmsCollectionValue) proxy.performCall("*", DbObjectTypeEnum.SYSTEMS_SUMMARY)
					.get("system_data")).getValue()) {
				// Keeps B's row, matched by machine id, and leaves data unchanged for other rows.
				data = idB.equals(row.get("machine_id").getValue()) ? row : data;
			}
		}
		assertEquals("Europe/Paris", data.get("timezone").getValue());
		// by severity, informational first, as SystemsSummaryThread reads them
		assertEquals("none,80,90,95,98", data.get("STORAGE_POOL_VOLUME_USAGE_INCREASED").getValue());
		assertEquals("none,70,80,85,90", data.get("STORAGE_POOL_SNAPSHOT_USAGE_INCREASED").getValue());
	}

	/** System B's target ta is system A: A's version comes as a row holding system_version, as the GUI reads it. */
	@Test(timeout = 30000)
	public void targetVersionIsARowHoldingSystemVersion() throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		query.put("_is_query", "true");
		// A copy of query is passed, so putting remote_target into query afterwards leaves this
		// call's parameters unchanged.
		assertEquals("SUCCESS", proxy.performCall(idB, "target_define", Collections.singletonMap("target", "ta"), new HashMap<String, String>(query)).getErrorCode());
		// With remote_target set, version_get sent to B is answered for target ta, which B was
		// started pointing at system A.
		query.put("remote_target", "ta");
		MishmashMapResponse version = proxy.performCall(idB, "version_get", null, query);
		assertEquals("11.1.0", ((MsmsCollectionValue) version.get("version")).getValue().get(0).get("system_version").getValue());
	}

	@Test(expected = NoRemoteServerConfiguredException.class)
	public void serverModeWithoutAddressIsRefused() throws Exception {
		// An empty server address must be refused with NoRemoteServerConfiguredException.
		proxy.moveToServerMode("", 1199);
	}

	/**
	 * True when every listed system is connected, including when none are listed.
	 */
	private static boolean allConnected() {
		for (SystemIdentifier system : proxy.getAllManagedSystems()) {
			if (!system.isConnected()) {
				return false;
			}
		}
		return true;
	}

	private static void waitFor(long job) throws InterruptedException {
		// No limit besides the test timeout; each check reads the job's aggregated progress again.
		while (proxy.getMcJobAggregatedProgress(job).getAggregatedProgress() < 100) {
			Thread.sleep(100);
		}
	}

	/**
	 * Accepts any parameter map, a whole reply or a single change entry. It returns the sorted
	 * names under tag, with duplicates merged, so a result can be compared with singletonList.
	 */
	private static List<String> names(Map<String, IMsmsParameterValue> response, String tag) {
		TreeSet<String> names = new TreeSet<String>();
		for (Map<String, IMsmsParameterValue> object : ((MsmsCollectionValue) response.get(tag)).getValue()) {
			names.add((String) object.get("name").getValue());
		}
		return new java.util.ArrayList<String>(names);
	}
}
