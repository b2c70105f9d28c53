/*
 * One MsmsMonitor is built over an in-memory MemDbImpl, and an anonymous Mishmash returns that
 * monitor and the admin credentials. Both systems are added through it and loaded with objects by
 * command before the ConsolidatedEngine that every test queries is built. Each test that changes a
 * system sends its commands as queries and then calls updateMsms twice on the systems it touched
 * before reading views. The size-sort test deletes its objects again, because other tests count
 * system a's volumes. Views are built from request objects (systems, filters, sorts,
 * collapse/expand defaults and exceptions, windows). Their ConsolidatedObject rows are compared
 * mostly through their name field via names.
 */
package com.obtaren.msms.consolidated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.state.ISystemsList;
import com.obtaren.msms.Mishmash;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.SET_PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FalseFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.consolidated.requests.OrFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.requests.TrueFilterDescriptor;
import com.obtaren.msms.consolidated.views.hardware.HardwareRequest;
import com.obtaren.msms.consolidated.views.hosts_and_clusters.HostsAndClustersRequest;
import com.obtaren.msms.consolidated.views.migration.MigrationRequest;
import com.obtaren.msms.consolidated.views.mirroring.MirroringRequest;
import com.obtaren.msms.consolidated.views.olvm.OLVMRequest;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.msms.consolidated.views.volumes_by_hosts.VolumesByHostsRequest;
import com.obtaren.msms.consolidated.views.volumes_by_pools.VolumesByPoolsRequest;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.db.cassmem.MemDbImpl;
import com.obtaren.msms.engine.ISearchEngine;
import com.obtaren.msms.engine.MsmsMonitor;
import com.obtaren.msms.engine.SearchResults;
import com.obtaren.msms.persistency.FileDataChunk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
 * The consolidated views, search and export over two storage-system stand-ins monitored through
 * Mishmash. System a: pool p1 with vol_a1 (and its snapshot), vol_a2 and vol_b1; cluster c1 with
 * host h1 (one FC port) and the standalone host h2. System b: pool p1 with vol_a3.
 */
public class ConsolidatedEngineTest {

	/**
	 * As a ClassRule, the folder is created before monitorTwoSystems and deleted after stop.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private static StorageSystemStandIn standInA;
	private static StorageSystemStandIn standInB;
	private static Mishmash mishmash;
	/**
	 * Built once, after both systems' objects have been loaded into the monitor's database.
	 */
	private static ConsolidatedEngine engine;
	/**
	 * a and b are the machine ids that addMachineByAddress returned; they are used both as command
	 * targets and in request system lists.
	 */
	private static String a;
	private static String b;

	@BeforeClass
	public static void monitorTwoSystems() throws Exception {
		// Set before the monitor starts, so its files under user.home go into the temporary
		// folder.
		System.setProperty("user.home", home.getRoot().getPath());
		standInA = start("sys-a");
		standInB = start("sys-b");
		// The monitor logs in to both systems with these fixed credentials.
		final MsmsMonitor monitor = new MsmsMonitor() {
			public String getUsername() {
				return "admin";
			}

			public String getPassword() {
				return "adm1n";
			}
		};
		// The database is attached before initMonitor. It finds its systems through the monitor's
		// manager, which the overridden method returns.
		monitor.setDb(new MemDbImpl() {
			protected ISystemsList getSystemsManager() {
				return monitor.getManagerInstance();
			}
		});
		// The Mishmash returns this monitor and the same credentials, so commands and monitoring
		// share one login.
		mishmash = new Mishmash() {
			public MsmsMonitor getMsmsMonitor() {
				return monitor;
			}

			protected String getUserName() {
				return "admin";
			}

			protected String getPassword() {
				return "adm1n";
			}
		};
		// Started only after setDb, so the monitor has its database from the first poll.
		monitor.initMonitor();
		a = mishmash.addMachineByAddress("127.0.0.1:" + standInA.getPort());
		b = mishmash.addMachineByAddress("127.0.0.1:" + standInB.getPort());
		// All three volumes, vol_b1 included, are created on system a in pool p1.
		for (String name : new String[] { "vol_a1", "vol_a2", "vol_b1" }) {
			command(a, "vol_create", "vol", name, "size", "17", "pool", "p1");
		}
		command(a, "snapshot_create", "vol", "vol_a1", "name", "snap_a1");
		command(a, "cluster_create", "cluster", "c1");
		command(a, "host_define", "host", "h1", "cluster", "c1");
		// The FC port of h1; the collapse test expects it back as port_name without its colons.
		command(a, "host_add_port", "host", "h1", "fcaddress", "10:00:00:00:00:00:00:01");
		command(a, "host_define", "host", "h2");
		// Maps vol_a2 to cluster c1; the volumes-by-hosts test expects it under c1.
		command(a, "map_vol", "cluster", "c1", "vol", "vol_a2", "lun", "2");
		// System b holds only vol_a3.
		command(b, "vol_create", "vol", "vol_a3", "size", "17", "pool", "p1");
		// the commands are sent as queries; two change rounds bring all of them in
		monitor.updateMsms(a, b);
		// The second round picks up what the first round did not.
		monitor.updateMsms(a, b);
		engine = new ConsolidatedEngine(mishmash);
	}

	@AfterClass
	public static void stop() throws Exception {
		// The monitor is stopped before the systems it polls are closed.
		mishmash.stopMonitorAndClear();
		standInA.close();
		standInB.close();
	}

	@Test(timeout = 120000)
	public void mirroringViewShowsVolumeMirrorsAsCoupledRows() throws Exception {
		command(a, "target_define", "target", "sys-b");
		// Mirrors vol_a2 on a to vol_a3 over the target sys-b.
		command(a, "mirror_create", "vol", "vol_a2", "target", "sys-b", "slave_vol", "vol_a3");
		// As in setup, two update rounds bring the new target and mirror into the database.
		mishmash.getMsmsMonitor().updateMsms(a);
		mishmash.getMsmsMonitor().updateMsms(a);

		MirroringRequest request = new MirroringRequest();
		request.setSystems(Arrays.asList(a));
		// Systems expanded by default, so the mirror rows under system a are listed.
		request.setSystemsCollapseExpandDefault(true);
		List<ConsolidatedObject> rows = engine.getConsolidatedObjects(request).getConsolidatedObjectsList();
		// The mirror is expected as the last row of the view.
		ConsolidatedObject mirror = rows.get(rows.size() - 1);
		assertEquals(CONSOLIDATED_OBJECT_TYPE.MIRRORED_VOLUME_SNAPSHOT, mirror.getType());
		assertEquals("vol_a2", mirror.getObjectData().get("local_peer_name").getValue());
	}

	@Test(timeout = 120000)
	public void bothPeersOfAMirrorShowTheMasterAsSourceAndTheSlaveAsDestination() throws Exception {
		// the targets name no system: their system id (both stand-ins keep the default) finds the other one
		command(a, "target_define", "target", "tb", "system_id", "1001");
		// Both targets carry system id 1001, which the existing comment says both systems keep, so
		// each one resolves to the other system.
		command(b, "target_define", "target", "ta", "system_id", "1001");
		command(a, "mirror_create", "vol", "vol_b1", "target", "tb", "slave_vol", "vol_a3");
		command(b, "mirror_create", "vol", "vol_a3", "target", "ta", "slave_vol", "vol_b1");
		// After the role change, the test expects both peers to report a as the local (master)
		// system.
		command(b, "mirror_change_role", "vol", "vol_a3");
		mishmash.getMsmsMonitor().updateMsms(a, b);
		mishmash.getMsmsMonitor().updateMsms(a, b);

		Map<String, IMsmsParameterValue> master = mirrorRow(a, "vol_b1");
		Map<String, IMsmsParameterValue> slave = mirrorRow(b, "vol_a3");
		// Each row, whether read from a's view or b's, names a as the local system and b as the
		// remote one.
		for (Map<String, IMsmsParameterValue> row : Arrays.asList(master, slave)) {
			assertEquals(a, row.get("MSMS_LOCAL_SYSTEM_ID").getValue());
			assertEquals("sys-a", row.get("MSMS_LOCAL_SYSTEM_NAME").getValue());
			assertEquals(b, row.get("MSMS_REMOTE_SYSTEM_ID").getValue());
		}
		// The peers point at each other: the master's remote peer id is the slave's local peer id,
		// and the slave's local peer id field holds the master's own id.
		assertEquals(slave.get("local_peer_id").getValue(), master.get("MSMS_REMOTE_PEER_ID").getValue());
		assertEquals(master.get("local_peer_id").getValue(), slave.get("MSMS_LOCAL_PEER_ID").getValue());
	}

	@Test(timeout = 120000)
	public void aThreeWayMirrorRowHoldsTheXmirrorsOfTheSystemsItsTargetsPointAtAndItsMirrors() throws Exception {
		command(a, "target_define", "target", "tx", "system_id", "1001");
		command(a, "target_define", "target", "ty", "system_id", "1001");
		command(b, "target_define", "target", "sys-a");
		command(a, "mirror_create", "vol", "vol_a1", "target", "tx", "slave_vol", "vol_x");
		command(a, "mirror_create", "vol", "vol_a1", "target", "ty", "slave_vol", "vol_y");
		command(b, "mirror_create", "vol", "vol_a3", "target", "sys-a", "slave_vol", "vol_a1");
		// An xmirror x1 over vol_a1, with tx as the secondary-master target and ty as the slave
		// target.
		command(a, "xmirror_define", "xmirror", "x1", "vol", "vol_a1", "smaster_target", "tx", "slave_target", "ty");
		mishmash.getMsmsMonitor().updateMsms(a);
		mishmash.getMsmsMonitor().updateMsms(a);
		// the secondary master's side, as the master's stand-in defines it on its peer
		command(b, "peer_xmirror_define", "xmirror", "x1", "xmirror_id", threeWayRow().getObjectId(), "vol", "vol_a3", "role", "smaster",
				"caller_id", "-", "caller_name", "sys-a");
		// The xmirror id passed above was read from a's 3-way row, so b's side is defined with the
		// same id as a's xmirror.
		mishmash.getMsmsMonitor().updateMsms(b);
		mishmash.getMsmsMonitor().updateMsms(b);

		// Read again after b's updates, so the row now carries system_2's fields.
		ConsolidatedObject threeWay = threeWayRow();
		assertEquals(a, threeWay.getObjectData().get("system_1:systemId").getValue());
		assertEquals(b, threeWay.getObjectData().get("system_2:systemId").getValue());
		assertEquals("vol_a3", threeWay.getObjectData().get("system_2:local_volume_name").getValue());
		// Two children are expected under the 3-way row.
		assertEquals(Integer.valueOf(2), threeWay.getTotalNumberChilds());
	}

	@Test(timeout = 120000)
	public void migrationOLVMAndClusterRowsCarryTheFieldsOfTheirVolumes() throws Exception {
		// A target with xiv_features set to no, used as the migration source for vol_b1.
		command(a, "target_define", "target", "dm-source", "xiv_features", "no");
		command(a, "dm_define", "target", "dm-source", "vol", "vol_b1", "lun", "1");
		command(a, "target_define", "target", "olvm-dest");
		// An OLVM of vol_b1 to the target olvm-dest in the remote pool p1.
		command(a, "olvm_create", "vol", "vol_b1", "target", "olvm-dest", "remote_pool", "p1");
		mishmash.getMsmsMonitor().updateMsms(a);
		mishmash.getMsmsMonitor().updateMsms(a);

		MigrationRequest migrations = new MigrationRequest();
		OLVMRequest olvms = new OLVMRequest();
		// Both request types share setSystems from AConsolidatedRequest, and the first row of each
		// is checked.
		for (AConsolidatedRequest request : Arrays.asList(migrations, olvms)) {
			request.setSystems(Arrays.asList(a));
			Map<String, IMsmsParameterValue> row = engine.getConsolidatedObjects(request).getConsolidatedObjectsList().get(0).getObjectData();
			assertEquals("17", row.get("VOLUME.size").getValue());
			assertEquals("p1", row.get("pool_name").getValue());
			// local_object_creator is admin, the user the commands were sent as.
			assertEquals("admin", row.get("local_object_creator").getValue());
		}
		// A window of 0 to Integer.MAX_VALUE covers every row; the first row must also carry
		// VOLUME.size.
		HostsAndClustersRequest hosts = new HostsAndClustersRequest(Arrays.asList(a), 0, Integer.MAX_VALUE);
		assertEquals("17", engine.getConsolidatedObjects(hosts).getConsolidatedObjectsList().get(0).getObjectData().get("VOLUME.size").getValue());
	}

	@Test(timeout = 120000)
	public void migrationRowsSortedByTheSizeColumnComeInSizeOrder() throws Exception {
		command(a, "target_define", "target", "dm-sort", "xiv_features", "no");
		// Created in descending size order, so a sorted result must differ from the creation
		// order; names and LUNs are taken from the size, giving vol_m68 with LUN 68.
		List<String> made = Arrays.asList("68", "34");
		for (String size : made) {
			command(a, "vol_create", "vol", "vol_m" + size, "size", size, "pool", "p1");
			command(a, "dm_define", "target", "dm-sort", "vol", "vol_m" + size, "lun", size);
		}
		mishmash.getMsmsMonitor().updateMsms(a);
		mishmash.getMsmsMonitor().updateMsms(a);
		try {
			MigrationRequest request = new MigrationRequest();
			request.setSystems(Arrays.asList(a));
			// The rows are expected back in ascending size.
			request.setDataMigrationSort(Arrays.asList(new SortDescriptor("size", true)));
			List<Double> sizes = new ArrayList<Double>();
			for (ConsolidatedObject migration : engine.getConsolidatedObjects(request).getConsolidatedObjectsList()) {
				// Each size goes through String to Double, so it compares as a number. With vol_b1
				// (17) from another test, the order is 17, 34, 68; as strings, "100" would sort
				// before "17".
				sizes.add(Double.valueOf(String.valueOf(migration.getObjectData().get("VOLUME.size").getValue())));
			}
			List<Double> inSizeOrder = new ArrayList<Double>(sizes);
			Collections.sort(inSizeOrder);
			assertEquals(inSizeOrder, sizes);
		} finally {
			// the other tests count the volumes of system a
			for (String size : made) {
				// The migration is deleted before its volume.
				command(a, "dm_delete", "vol", "vol_m" + size);
				command(a, "vol_delete", "vol", "vol_m" + size);
			}
			// Two rounds, so the deletions reach the database before the next test reads system a.
			mishmash.getMsmsMonitor().updateMsms(a);
			mishmash.getMsmsMonitor().updateMsms(a);
		}
	}

	/** The 3-way mirror row of a view of system a only. */
	private static ConsolidatedObject threeWayRow() {
		// No collapse default is set here, unlike in mirrorRow.
		MirroringRequest request = new MirroringRequest();
		request.setSystems(Arrays.asList(a));
		for (ConsolidatedObject row : engine.getConsolidatedObjects(request).getConsolidatedObjectsList()) {
			if (row.getType() == CONSOLIDATED_OBJECT_TYPE.THREE_WAY_MIRROR) {
				return row;
			}
		}
		// Fails the test when system a's view holds no 3-way row.
		throw new AssertionError("no 3-way mirror row");
	}

	/**
	 * Returns the first row whose local_peer_name is the given volume, skipping rows that lack the
	 * field.
	 */
	private static Map<String, IMsmsParameterValue> mirrorRow(String system, String volume) {
		MirroringRequest request = new MirroringRequest();
		request.setSystems(Arrays.asList(system));
		request.setSystemsCollapseExpandDefault(true);
		for (ConsolidatedObject row : engine.getConsolidatedObjects(request).getConsolidatedObjectsList()) {
			IMsmsParameterValue name = row.getObjectData().get("local_peer_name");
			if (name != null && volume.equals(name.getValue())) {
				return row.getObjectData();
			}
		}
		throw new AssertionError("no mirror of " + volume);
	}

	private static StorageSystemStandIn start(String name) throws Exception {
		// Both systems start the same way: version 11.5.0, pool p1 of 1000, and 2 modules with 2
		// disks each. Only system_name differs.
		return StorageSystemStandIn.start("--port", "0", "--set", "system_name=" + name, "--set", "pools=p1:1000", "--set", "version=11.5.0",
				"--set", "module_count=2", "--set", "interface_modules=2", "--set", "disks_per_module=2");
	}

	private static void command(String system, String action, String... arguments) throws Exception {
		// Arguments are read as name/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException at the last name.
		Map<String, String> args = new HashMap<String, String>();
		for (int i = 0; i < arguments.length; i += 2) {
			args.put(arguments[i], arguments[i + 1]);
		}
		Map<String, String> query = new HashMap<String, String>();
		// Every command is sent as a query and must return SUCCESS; the action name is the
		// assertion message.
		query.put("_is_query", "true");
		assertEquals(action, "SUCCESS", mishmash.performCall(system, action, args, query).getErrorCode());
	}

	@Test(timeout = 120000)
	public void volumesByPoolsAreFilteredSortedCountedAndWindowed() {
		VolumesByPoolsRequest request = new VolumesByPoolsRequest();
		request.setSystems(Arrays.asList(a, b));
		request.setPoolCollapseExpandDefault(true);
		// Case-insensitive contains: "VOL_A" matches vol_a1, vol_a2 and vol_a3 but not vol_b1.
		request.setVolumeFilter(new FieldFilterDescriptor("name", "VOL_A", PREDICATE_TYPE.INSENSITIVE_CONTAINS_STRING), false);
		// Volumes sort by name descending, giving vol_a2 before vol_a1.
		request.setVolumeSort(Arrays.asList(new SortDescriptor("name", false)));

		AConsolidatedResponse whole = engine.getConsolidatedObjects(request);
		// pools weigh 2, volumes 1: p1(a) vol_a2 vol_a1 p1(b) vol_a3
		assertEquals(Arrays.asList("p1", "vol_a2", "vol_a1", "p1", "vol_a3"), names(whole.getConsolidatedObjectsList()));
		// 2 pools × 2 + 3 passing volumes × 1 = 7.
		assertEquals(7, whole.getTotalViewSize());
		// All four volumes are counted in total; only the three vol_a ones pass the filter.
		assertEquals(4, whole.getCounters().get(CONSOLIDATED_OBJECT_TYPE.VOLUME).getTotal());
		assertEquals(3, whole.getCounters().get(CONSOLIDATED_OBJECT_TYPE.VOLUME).getPassedFilter());
		assertEquals(1, whole.getCounters().get(CONSOLIDATED_OBJECT_TYPE.SNAPSHOT).getTotal());
		ConsolidatedObject volA1 = whole.getConsolidatedObjectsList().get(2);
		// vol_a1 is at level 1 under its pool at level 0, and its one child is snap_a1.
		assertEquals(1, volA1.getLevel());
		assertEquals(1, volA1.getTotalNumberChilds().intValue());
		assertEquals(CONSOLIDATED_OBJECT_TYPE.POOL.name(), volA1.getObjectData().get("PARENT_TYPE").getValue());
		// System a has a positive change index after loading, and neither system reported an
		// error.
		assertTrue(whole.getChangeIndex(a) > 0);
		assertTrue(whole.getErrorSystems().isEmpty());

		// the window from weight 3 holds vol_a1 and the second pool; the first pool comes as its parent
		request.setWindowOffset(3);
		request.setWindowSize(3);
		AConsolidatedResponse window = engine.getConsolidatedObjects(request);
		assertEquals(Arrays.asList("p1", "vol_a1", "p1"), names(window.getConsolidatedObjectsList()));
		// The actual start index stays 3 even though p1(a) is added before it as a parent.
		assertEquals(3, window.getActualStartIndex());
		assertEquals(a, window.getConsolidatedObjectsList().get(0).getSystemId());
		assertEquals(b, window.getConsolidatedObjectsList().get(2).getSystemId());
	}

	@Test(timeout = 120000)
	public void hostsAndClustersShowAHostUnderItsCluster() {
		// The window spans every row.
		HostsAndClustersRequest request = new HostsAndClustersRequest(Arrays.asList(a), 0, Integer.MAX_VALUE);
		request.setClusterCollapseExpandDefault(true);
		List<ConsolidatedObject> rows = engine.getConsolidatedObjects(request).getConsolidatedObjectsList();

		// The nameless third row groups system a's hosts without a cluster; h2 stays inside it as
		// its one child.
		assertEquals(Arrays.asList("c1", "h1", null), names(rows));
		assertEquals(CONSOLIDATED_OBJECT_TYPE.HOST, rows.get(1).getType());
		// The host's PARENT_PRIMARY_KEY is its cluster's object id.
		assertEquals(rows.get(0).getObjectId(), rows.get(1).getObjectData().get("PARENT_PRIMARY_KEY").getValue());
		// h1's single child is its one FC port.
		assertEquals(1, rows.get(1).getTotalNumberChilds().intValue());
		assertEquals(CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER, rows.get(2).getType());
		assertEquals(1, rows.get(2).getTotalNumberChilds().intValue());
	}

	@Test(timeout = 120000)
	public void collapseExpandExceptionsTurnTheDefaultRound() {
		HostsAndClustersRequest request = new HostsAndClustersRequest(Arrays.asList(a), 0, Integer.MAX_VALUE);
		request.setClusterCollapseExpandDefault(true);
		// h1 is taken from the second row of the expanded view.
		String h1 = engine.getConsolidatedObjects(request).getConsolidatedObjectsList().get(1).getObjectId();
		// With no cluster exceptions, c1 stays expanded. The h1 exception expands h1, showing its
		// port, and the system exception expands a, showing h2 under the hosts-without-cluster
		// row.
		request.setClusterCollapseExpandExceptions(a, Collections.<String> emptyList());
		request.setHostCollapseExpandExceptions(a, Arrays.asList(h1));
		request.setSystemsCollapseExpandExceptions(Arrays.asList(a));
		List<ConsolidatedObject> rows = engine.getConsolidatedObjects(request).getConsolidatedObjectsList();
		assertEquals(Arrays.asList("c1", "h1", null, null, "h2"), names(rows));
		// port_name is h1's FC address without its colons.
		assertEquals("1000000000000001", rows.get(2).getObjectData().get("port_name").getValue());

		// An exception for c1 turns its expanded default round, so h1 and its port disappear.
		request.setClusterCollapseExpandExceptions(a, Arrays.asList(rows.get(0).getObjectId()));
		assertEquals(Arrays.asList("c1", null, "h2"), names(engine.getConsolidatedObjects(request).getConsolidatedObjectsList()));
	}

	@Test(timeout = 120000)
	public void volumesByHostsHangAHostsOwnMappingUnderItAndAClustersUnderTheCluster() throws Exception {
		// Gives the standalone host h2 its own mapping, LUN 1.
		command(a, "map_vol", "host", "h2", "vol", "vol_a1", "lun", "1");
		mishmash.getMsmsMonitor().updateMsms(a);
		mishmash.getMsmsMonitor().updateMsms(a);
		VolumesByHostsRequest request = new VolumesByHostsRequest(Arrays.asList(a), 0, Integer.MAX_VALUE);
		request.setClusterCollapseExpandDefault(true);
		request.setHostCollapseExpandDefault(true);
		request.setSystemsCollapseExpandDefault(true);
		List<ConsolidatedObject> rows = engine.getConsolidatedObjects(request).getConsolidatedObjectsList();
		// h1 shares its cluster's mapping, which stands under c1 only
		assertEquals(Arrays.asList("c1", "h1", "vol_a2", null, "h2", "vol_a1"), names(rows));
		// h1 has no children, because the mapping it shares stands under c1.
		assertEquals(0, rows.get(1).getTotalNumberChilds().intValue());
		// the GUI hangs a mapping row under the row whose id is the mapping's: the cluster's map, the standalone host itself
		assertEquals(rows.get(0).getObjectData().get("map_id").getValue(), rows.get(2).getObjectData().get("msms_mapping_id").getValue());
		assertEquals(rows.get(4).getObjectId(), rows.get(5).getObjectData().get("msms_mapping_id").getValue());
		// The LUN from map_vol comes back as the string "1".
		assertEquals("1", rows.get(5).getObjectData().get("msms_lun_id").getValue());
	}

	@Test(timeout = 120000)
	public void filtersOfEveryKindSelectVolumes() {
		// The request covers system a only, so vol_a3 never appears.
		assertEquals(Arrays.asList("vol_a1"), volumes(new FieldFilterDescriptor("name", "vol_a1", PREDICATE_TYPE.EQUALS_AS_STRING)));
		assertEquals(Arrays.asList("vol_a2", "vol_b1"), volumes(new FieldFilterDescriptor("name", "vol_a1", PREDICATE_TYPE.NOT_EQUALS_AS_STRING)));
		assertEquals(Arrays.asList("vol_b1"), volumes(new FieldFilterDescriptor("name", "B", PREDICATE_TYPE.INSENSITIVE_CONTAINS_STRING)));
		// The comma-separated values are matched without regard to case, so "VOL_B1" selects
		// vol_b1.
		assertEquals(Arrays.asList("vol_a1", "vol_b1"), volumes(new FieldFilterDescriptor("name", "VOL_B1, vol_a1", PREDICATE_TYPE.CSV_INSENSITIVE_CONTAINS_AS_STRING)));
		// A FALSE predicate selects nothing, whatever the value.
		assertEquals(Arrays.asList(), volumes(new FieldFilterDescriptor("name", "", PREDICATE_TYPE.FALSE)));
		// "x" matches no volume, so only vol_a2 is selected.
		assertEquals(Arrays.asList("vol_a2"), volumes(new FieldFilterDescriptor("name", Arrays.asList("vol_a2", "x"), SET_PREDICATE_TYPE.CONTAINS)));
		assertEquals(Arrays.asList("vol_a1", "vol_b1"), volumes(new FieldFilterDescriptor("name", Arrays.asList("vol_a2"), SET_PREDICATE_TYPE.NOT_CONTAINS)));
		assertEquals(Arrays.asList("vol_a1", "vol_a2", "vol_b1"), volumes(new FieldFilterDescriptor(IFilterDescriptor.SYSTEM_ID_FIELD, a, PREDICATE_TYPE.EQUALS_AS_STRING)));
		IFilterDescriptor a1 = new FieldFilterDescriptor("name", "vol_a1", PREDICATE_TYPE.EQUALS_AS_STRING);
		// AND with an always-true filter and OR with an always-false filter both leave a1's result
		// unchanged.
		assertEquals(Arrays.asList("vol_a1"), volumes(new AndFilterDescriptor(a1, new TrueFilterDescriptor())));
		assertEquals(Arrays.asList("vol_a1"), volumes(new OrFilterDescriptor(a1, new FalseFilterDescriptor())));
	}

	private List<String> volumes(IFilterDescriptor filter) {
		// Sorting the names makes each comparison independent of row order.
		SingleObjectTypeRequest request = new SingleObjectTypeRequest(CONSOLIDATED_OBJECT_TYPE.VOLUME, Arrays.asList(a), 0, Integer.MAX_VALUE);
		request.setFilter(filter);
		List<String> names = names(engine.getConsolidatedObjects(request).getConsolidatedObjectsList());
		Collections.sort(names);
		return names;
	}

	@Test(timeout = 120000)
	public void modifiersAddFieldsThatTheFiltersAfterThemSee() {
		// Both systems are included; "vol_a" selects vol_a1, vol_a2 and vol_a3.
		SingleObjectTypeRequest request = new SingleObjectTypeRequest(CONSOLIDATED_OBJECT_TYPE.VOLUME, Arrays.asList(a, b), 0, Integer.MAX_VALUE);
		request.setFilter(new FieldFilterDescriptor("name", "vol_a", PREDICATE_TYPE.INSENSITIVE_CONTAINS_STRING));
		request.setModifierDescriptors(Arrays.<IModifierDescriptor> asList(new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.POOL, "id",
				"pool", Arrays.asList("soft_size"), "pool_")));
		// The filter after the modifier reads pool_soft_size, the pool's soft_size added with the
		// pool_ prefix.
		request.setFilterAfterModify(new FieldFilterDescriptor("pool_soft_size", "1000", PREDICATE_TYPE.EQUALS_AS_STRING));
		// All three remain, because each system's p1 was created with 1000.
		assertEquals(3, engine.getConsolidatedObjects(request).getConsolidatedObjectsList().size());
		request.setFilterAfterModify(new FieldFilterDescriptor("pool_soft_size", "999", PREDICATE_TYPE.EQUALS_AS_STRING));
		assertTrue(engine.getConsolidatedObjects(request).getConsolidatedObjectsList().isEmpty());
	}

	@Test(timeout = 120000)
	public void aStrictFilterDropsTheSubtreeAndALooseOneKeepsItsPath() {
		VolumesByPoolsRequest request = new VolumesByPoolsRequest();
		request.setSystems(Arrays.asList(a));
		request.setPoolCollapseExpandDefault(true);
		// No pool is named "other". With false, the pool row is kept but hidden, together with its
		// three volumes.
		request.setPoolFilter(new FieldFilterDescriptor("name", "other", PREDICATE_TYPE.EQUALS_AS_STRING), false);
		List<ConsolidatedObject> rows = engine.getConsolidatedObjects(request).getConsolidatedObjectsList();
		assertEquals(4, rows.size());
		assertFalse(rows.get(0).isVisible());
		// Only the three volumes count toward the view size; the hidden pool does not.
		assertEquals(3, engine.getConsolidatedObjects(request).getTotalViewSize());

		request.setPoolFilter(new FieldFilterDescriptor("name", "other", PREDICATE_TYPE.EQUALS_AS_STRING), true);
		// With true, the pool and its whole subtree are dropped.
		assertTrue(engine.getConsolidatedObjects(request).getConsolidatedObjectsList().isEmpty());
		request.forcePassFilterPoolsChildren(a, Arrays.asList(rows.get(0).getObjectId()));
		// Forcing that pool's children to pass does not bring them back under the strict filter.
		assertTrue(engine.getConsolidatedObjects(request).getConsolidatedObjectsList().isEmpty());
	}

	@Test(timeout = 120000)
	public void hiddenSetsLeaveTheirChildrenUnderTheModule() {
		HardwareRequest request = new HardwareRequest();
		request.setSystem(a);
		request.setModuleCollapseExpandDefault(true);
		request.setModuleDisksSetCollapseExpandDefault(true);
		List<ConsolidatedObject> rows = engine.getConsolidatedObjects(request).getConsolidatedObjectsList();
		// The row after the module is a disks-set row.
		assertEquals(CONSOLIDATED_OBJECT_TYPE.DUMMY_HARDWARE_DISKS_SET, rows.get(1).getType());
		// With the set shown, the disk sits at level 2, under it.
		assertEquals(2, rows.get(2).getLevel());
		// The module carries an encoded status summarizing its components.
		assertEquals("DISK-0-OK,SSD-0-OK,ETHERNET_PORT-0-OK", rows.get(0).getObjectData().get("encoded_status").getValue());

		// Once the sets are hidden, the disk is read at level 1 with the module as its parent.
		request.hideDisksSets();
		rows = engine.getConsolidatedObjects(request).getConsolidatedObjectsList();
		assertEquals(CONSOLIDATED_OBJECT_TYPE.HARDWARE_DISK, rows.get(1).getType());
		assertEquals(1, rows.get(1).getLevel());
		assertEquals(CONSOLIDATED_OBJECT_TYPE.HARDWARE_MODULE.name(), rows.get(1).getObjectData().get("PARENT_TYPE").getValue());
	}

	@Test(timeout = 120000)
	public void searchFindsVolumesByPartOfTheirNameOnBothSystems() {
		// "OL_A" matches vol_a1, vol_a2 and vol_a3 without regard to case; with a limit of 2 and
		// descending order, only vol_a3 and vol_a2 come back, while the total still counts 3.
		SearchResults results = engine.search(Arrays.asList(a, b), Arrays.asList(DbObjectTypeEnum.VOLUME), "OL_A", 2,
				ISearchEngine.SearchSchemeEnum.NAME_SYSTEM, ISearchEngine.OrderingScheme.DESCENDING);
		assertEquals(3, results.getTotalNumberOfMatchingObjects());
		assertEquals("vol_a3", results.getResults().get(0).get("name"));
		assertEquals(b, results.getResults().get(0).get("system"));
		assertEquals("vol_a2", results.getResults().get(1).get("name"));
		assertEquals("VOLUME", results.getResults().get(1).get("object_type"));
		// Result fields are strings, so is_snapshot is "false".
		assertEquals("false", results.getResults().get(1).get("is_snapshot"));
	}

	@Test(timeout = 120000)
	public void anExportedViewReadsBackComplete() throws Exception {
		VolumesByPoolsRequest request = new VolumesByPoolsRequest();
		request.setSystems(Arrays.asList(a, b));
		request.setPoolCollapseExpandDefault(true);
		request.setVolumeCollapseExpandDefault(true);
		request.setWindowSize(2);
		ExportedConsolidatedObjectsResult exported = engine.saveConsolidatedQueryToFile(request, "volumes by pools");
		// The export holds all 7 rows even though the window size is 2.
		assertEquals(7, exported.getTotalResults());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileDataChunk chunk;
		do {
			// Reads the export in 100-byte chunks from the offset already read, until no bytes are
			// left.
			chunk = engine.getExportedFileContents(exported.getFileId(), bytes.size(), 100, true);
			bytes.write(chunk.getData(), 0, chunk.getBytesRead());
		} while (chunk.getBytesLeft() > 0);
		// The export is a Java serialization stream; one ConsolidatedObject is read per exported
		// result.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		List<ConsolidatedObject> rows = new ArrayList<ConsolidatedObject>();
		for (int i = 0; i < exported.getTotalResults(); i++) {
			rows.add((ConsolidatedObject) in.readObject());
		}
		// With everything expanded, snap_a1 follows vol_a1, and volumes come in ascending name
		// order under each pool.
		assertEquals(Arrays.asList("p1", "vol_a1", "snap_a1", "vol_a2", "vol_b1", "p1", "vol_a3"), names(rows));
	}

	private static List<String> names(List<ConsolidatedObject> rows) {
		List<String> names = new ArrayList<String>();
		for (ConsolidatedObject row : rows) {
			IMsmsParameterValue name = row.getObjectData().get("name");
			// A row without a name field gives null, which the expected lists use for nameless
			// rows.
			names.add(name == null ? null : (String) name.getValue());
		}
		return names;
	}
}
