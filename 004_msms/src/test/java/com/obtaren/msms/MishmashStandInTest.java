package com.obtaren.msms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.state.ISystemsList;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.db.cassmem.MemDbImpl;
import com.obtaren.msms.engine.MsmsMonitor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.storagesystem.StorageSystemStandIn;

/**
 * The monitoring back end runs through a storage-system stand-in of a version after 11.1 (it lists
 * what those versions have): Mishmash adds the system by address, the monitor logs in and loads its
 * objects, volumes made with vol_create come back through the change polling, and the system refuses
 * a wrong password and an existing volume name.
 */
public class MishmashStandInTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test(timeout = 60000)
	public void volumesCreatedThroughMishmashAreReadBack() throws Exception {
		// the properties (and xiv-systems.xml, absent here) are kept under <user.home>/.xiv
		System.setProperty("user.home", home.getRoot().getPath());
		StorageSystemStandIn system = StorageSystemStandIn.start("--port", "0", "--set", "system_name=sys-a",
				"--set", "pools=p1:1000", "--set", "user.tester=secret1,storageadmin", "--set", "version=11.6.0");
		final MsmsMonitor monitor = new MsmsMonitor() {
			public String getUsername() {
				return "tester";
			}

			public String getPassword() {
				return "secret1";
			}
		};
		monitor.setDb(new MemDbImpl() {
			protected ISystemsList getSystemsManager() {
				return monitor.getManagerInstance();
			}
		});
		Mishmash mishmash = new Mishmash() {
			public MsmsMonitor getMsmsMonitor() {
				return monitor;
			}

			protected String getUserName() {
				return monitor.getUsername();
			}

			protected String getPassword() {
				return monitor.getPassword();
			}
		};
		monitor.initMonitor();
		try {
			String id = mishmash.addMachineByAddress("127.0.0.1:" + system.getPort());
			assertTrue(id, id.startsWith("sys-a:"));
			// each create waits for the next change poll; the first poll follows the full load, so
			// vol_b always reaches the store through changes_get
			assertEquals("SUCCESS", createVolume(mishmash, id, "vol_a", null).getErrorCode());
			assertEquals("SUCCESS", createVolume(mishmash, id, "vol_b", null).getErrorCode());

			TreeSet<String> names = new TreeSet<String>();
			MsmsCollectionValue volumes = (MsmsCollectionValue) mishmash.performCall(id, DbObjectTypeEnum.VOLUME).get("volume");
			for (Map<String, IMsmsParameterValue> volume : volumes.getValue()) {
				names.add((String) volume.get("name").getValue());
			}
			assertEquals(new TreeSet<String>(Arrays.asList("vol_a", "vol_b")), names);

			// refused commands change nothing, so they are sent as queries (no wait for a refresh)
			Map<String, String> wrongPassword = new HashMap<String, String>();
			wrongPassword.put("_user_password", "wrong");
			wrongPassword.put("_is_query", "true");
			assertEquals("INCORRECT_PASSWORD", createVolume(mishmash, id, "vol_c", wrongPassword).getErrorCode());
			Map<String, String> query = new HashMap<String, String>();
			query.put("_is_query", "true");
			assertEquals("VOLUME_EXISTS", createVolume(mishmash, id, "vol_a", query).getErrorCode());
		} finally {
			mishmash.stopMonitorAndClear();
			system.close();
		}
	}

	private static MishmashMapResponse createVolume(Mishmash mishmash, String id, String name, Map<String, String> msmsParams) throws Exception {
		Map<String, String> args = new HashMap<String, String>();
		args.put("vol", name);
		args.put("size", "17");
		args.put("pool", "p1");
		return mishmash.performCall(id, "vol_create", args, msmsParams);
	}
}
