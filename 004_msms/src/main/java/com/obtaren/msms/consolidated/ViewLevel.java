package com.obtaren.msms.consolidated;

import static com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE.*;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.FieldConstants;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.views.consistency_groups.ConsistencyGroupsRequest;
import com.obtaren.msms.consolidated.views.cscg_and_cssg.CscgAndCssgRequest;
import com.obtaren.msms.consolidated.views.domains.DomainsRequest;
import com.obtaren.msms.consolidated.views.hardware.HardwareRequest;
import com.obtaren.msms.consolidated.views.hardware.HardwareStatusEnum;
import com.obtaren.msms.consolidated.views.hardware.ModuleComplexStatus;
import com.obtaren.msms.consolidated.views.hosts_and_clusters.HostsAndClustersRequest;
import com.obtaren.msms.consolidated.views.hosts_connectivity.HostsConnectivityRequest;
import com.obtaren.msms.consolidated.views.iscsi_connectivity.ISCSIConnectivityRequest;
import com.obtaren.msms.consolidated.views.mapped_volumes.MappedVolumesRequest;
import com.obtaren.msms.consolidated.views.migration.MigrationRequest;
import com.obtaren.msms.consolidated.views.mirroring.MirroringRequest;
import com.obtaren.msms.consolidated.views.olvm.OLVMRequest;
import com.obtaren.msms.consolidated.views.push_notification_preference.PushNotificationPreferenceRequest;
import com.obtaren.msms.consolidated.views.qos_performance_class.QoSPerformanceClassRequest;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.msms.consolidated.views.storage_pools.StoragePoolsRequest;
import com.obtaren.msms.consolidated.views.users.UsersRequest;
import com.obtaren.msms.consolidated.views.volumes_and_snapshots.VolumesAndSnapshotsRequest;
import com.obtaren.msms.consolidated.views.volumes_by_hosts.VolumesByHostsRequest;
import com.obtaren.msms.consolidated.views.volumes_by_pools.VolumesByPoolsRequest;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

/**
 * One kind of row of a consolidated view, with the kinds of rows under it: the table each view is
 * built from. A level either holds a system's objects (those of a type that belong under the
 * row's owner: its parent, or the parent of the set it stands in), or the engine's own
 * cross-system objects (PersistentObjects), or is a row the view makes: one per system (the
 * objects that belong to no parent) or one set per parent.
 */
final class ViewLevel {

	/** Whether an object belongs under the owner's row (owner null for the top level). */
	interface Link {
		boolean test(Map<String, IMsmsParameterValue> object, Map<String, IMsmsParameterValue> owner, SystemObjects system);
	}

	/** The rows of a level under an owner, when they are not simply objects of one type. */
	interface Rows {
		List<Map<String, IMsmsParameterValue>> under(SystemObjects system, Map<String, IMsmsParameterValue> owner);
	}

	/** Adds fields to a level's rows. */
	interface Fields {
		void add(Map<String, IMsmsParameterValue> row, SystemObjects system);
	}

	enum Made {
		NO, PER_SYSTEM, SET, CROSS_SYSTEM
	}

	final CONSOLIDATED_OBJECT_TYPE kind;
	final Made made;
	final List<ViewLevel> children = new ArrayList<ViewLevel>();
	private final DbObjectTypeEnum type;
	private final Link link;
	private final Rows rows;
	private Fields fields;
	/** The type the level's rows carry to the GUI; the level's kind unless set. */
	CONSOLIDATED_OBJECT_TYPE shownAs;

	private ViewLevel(CONSOLIDATED_OBJECT_TYPE kind, Made made, DbObjectTypeEnum type, Link link, Rows rows) {
		this.kind = kind;
		this.shownAs = kind;
		this.made = made;
		this.type = type;
		this.link = link;
		this.rows = rows;
	}

	/** Whether the level's rows are objects (of the systems or cross-system), not rows the view makes. */
	boolean isObjects() {
		return made == Made.NO || made == Made.CROSS_SYSTEM;
	}

	private ViewLevel with(ViewLevel... levels) {
		children.addAll(Arrays.asList(levels));
		return this;
	}

	private ViewLevel adding(Fields added) {
		this.fields = added;
		return this;
	}

	private ViewLevel shownAs(CONSOLIDATED_OBJECT_TYPE type) {
		this.shownAs = type;
		return this;
	}

	/**
	 * The data of a cross-system level's rows under the owner (null at the top), with the fields
	 * the GUI reads of the group's systems: those of its members (id,name pairs), how many
	 * members it has and how many are on the request's systems, and its members' systems that
	 * are not monitored or not in the request.
	 */
	List<Map<String, IMsmsParameterValue>> crossRowsUnder(PersistentObjects persistent, Map<String, IMsmsParameterValue> owner,
			Map<String, String> monitored, Collection<String> requested) {
		List<Map<String, IMsmsParameterValue>> list = new ArrayList<Map<String, IMsmsParameterValue>>();
		boolean snapGroup = kind == CS_SNAP_GROUP;
		for (Map<String, IMsmsParameterValue> object : persistent.of(kind)) {
			if (owner != null && !link.test(object, owner, null)) {
				continue;
			}
			Set<String> systems = new LinkedHashSet<String>();
			int members = 0;
			int onRequested = 0;
			for (Map<String, IMsmsParameterValue> member : persistent.of(snapGroup ? CS_SNAP_GROUP_SG : CS_CONS_GROUP_CG)) {
				if (text(member, snapGroup ? "cssg_id" : "cscg_id").equals(text(object, "id"))) {
					members++;
					systems.add(text(member, "system_id"));
					onRequested += requested.contains(text(member, "system_id")) ? 1 : 0;
				}
			}
			List<String> named = new ArrayList<String>();
			List<String> missing = new ArrayList<String>();
			List<String> notRequested = new ArrayList<String>();
			for (String system : systems) {
				if (!monitored.containsKey(system)) {
					missing.add(system);
				} else {
					named.add(system + "," + monitored.get(system));
					if (!requested.contains(system)) {
						notRequested.add(system);
					}
				}
			}
			if (snapGroup) {
				object.put("CSSG_SGS_COUNT", new MsmsStringValue(String.valueOf(members)));
				object.put("CSSG_SYSTEM_IDS", new MsmsStringValue(String.join(",", systems)));
				for (Map<String, IMsmsParameterValue> xcg : persistent.of(CS_CONS_GROUP)) {
					if (text(xcg, "id").equals(text(object, "cscg_id"))) {
						object.put("CSSG_CSCG_NAME_ATTR", xcg.get("name"));
					}
				}
			} else {
				object.put("CSCG_SYSTEM_IDS", new MsmsStringValue(String.join(";", named)));
				object.put("CSCG_CGS_COUNT", new MsmsStringValue(String.valueOf(members)));
				object.put("CSCG_PRIVILEGED_CGS_COUNT", new MsmsStringValue(String.valueOf(onRequested)));
				object.put("CSCG_MISSING_SYSTEMS_PERSISTENT_IDS", new MsmsStringValue(String.join(",", missing)));
				object.put("CSCG_NOT_IN_REQUEST_SYSTEMS_IDS", new MsmsStringValue(String.join(",", notRequested)));
				object.put("CSCG_NOT_PRIVILEGED_SYSTEMS", new MsmsStringValue(""));
			}
			list.add(object);
		}
		return list;
	}

	/**
	 * The data of the level's rows under the owner (copies the caller may change); only for levels
	 * of objects.
	 */
	List<Map<String, IMsmsParameterValue>> rowsUnder(SystemObjects system, Map<String, IMsmsParameterValue> owner) {
		List<Map<String, IMsmsParameterValue>> list;
		if (rows != null) {
			list = rows.under(system, owner);
		} else {
			list = new ArrayList<Map<String, IMsmsParameterValue>>();
			for (Map<String, IMsmsParameterValue> object : system.of(type)) {
				if (link.test(object, owner, system)) {
					list.add(new HashMap<String, IMsmsParameterValue>(object));
				}
			}
		}
		if (fields != null) {
			for (Map<String, IMsmsParameterValue> row : list) {
				fields.add(row, system);
			}
		}
		return list;
	}

	/* ------- the views ------- */

	/**
	 * The top levels of the request's view (none for a view of the engine's own objects).
	 */
	static List<ViewLevel> of(AConsolidatedRequest request) {
		if (request instanceof MappedVolumesRequest) {
			return list(rows(VOLUME_SNAPSHOTS, mappedVolumes(null)));
		}
		if (request instanceof SingleObjectTypeRequest) {
			CONSOLIDATED_OBJECT_TYPE kind = ((SingleObjectTypeRequest) request).getType();
			if (kind == CS_CONS_GROUP || kind == CS_SNAP_GROUP) {
				return list(new ViewLevel(kind, Made.CROSS_SYSTEM, null, ALL, null));
			}
			if (kind == CS_CONS_GROUP_CG) {
				return list(objects(CS_CONS_GROUP_CG, DbObjectTypeEnum.CONSISTENCY_GROUP, (cg, owner, system) -> !isUnset(text(cg, "cscg_id"))).adding(MEMBER_CG));
			}
			if (kind == CS_SNAP_GROUP_SG) {
				return list(objects(CS_SNAP_GROUP_SG, DbObjectTypeEnum.SNAPSHOT_GROUP, (sg, owner, system) -> !isUnset(text(sg, "cssg_id"))).adding(MEMBER_SG));
			}
			if (kind.getDBObjectType() == null) {
				return Collections.emptyList();
			}
			return list(objects(kind, kind.getDBObjectType(), kind == VOLUME ? MASTER : kind == SNAPSHOT ? SNAPSHOT_OF_ANY : ALL));
		}
		if (request instanceof VolumesByPoolsRequest) {
			return list(objects(POOL, DbObjectTypeEnum.POOL, ALL).with(
					objects(VOLUME, DbObjectTypeEnum.VOLUME, and(MASTER, same("pool", "id"))).adding(COMPRESSION).with(snapshots())));
		}
		if (request instanceof VolumesAndSnapshotsRequest) {
			return list(objects(VOLUME, DbObjectTypeEnum.VOLUME, MASTER).adding(COMPRESSION).with(snapshots()));
		}
		if (request instanceof StoragePoolsRequest) {
			return list(objects(POOL, DbObjectTypeEnum.POOL, ALL));
		}
		if (request instanceof UsersRequest) {
			return list(objects(USER_GROUP, DbObjectTypeEnum.USER_GROUP, ALL).with(objects(USER, DbObjectTypeEnum.USER, same("group", "name"))),
					perSystem(SYSTEM_HAVING_USER_WITHOUT_GROUP).with(objects(USER, DbObjectTypeEnum.USER, unset("group"))));
		}
		if (request instanceof HostsAndClustersRequest) {
			ViewLevel ports = objects(PORT, DbObjectTypeEnum.PORT, same("host", "name"));
			if (request instanceof HostsConnectivityRequest) {
				ports.adding(CONNECTED_MODULES);
			}
			return list(objects(CLUSTER, DbObjectTypeEnum.CLUSTER, ALL).adding(MAPPED_TO_CLUSTER).with(
					objects(HOST, DbObjectTypeEnum.HOST, same("cluster_id", "id")).adding(MAPPED_TO_HOST).with(ports)),
					perSystem(SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER).with(objects(HOST, DbObjectTypeEnum.HOST, unset("cluster_id")).adding(MAPPED_TO_HOST).with(ports)));
		}
		if (request instanceof VolumesByHostsRequest) {
			ViewLevel hostVolumes = rows(VOLUME_SNAPSHOTS, mappedVolumes(DbObjectTypeEnum.HOST));
			return list(objects(CLUSTER, DbObjectTypeEnum.CLUSTER, ALL).adding(MAPPED_TO_CLUSTER).with(
					objects(HOST, DbObjectTypeEnum.HOST, same("cluster_id", "id")).adding(MAPPED_TO_HOST).with(hostVolumes),
					rows(VOLUME_SNAPSHOTS, mappedVolumes(DbObjectTypeEnum.CLUSTER))),
					perSystem(SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER).with(objects(HOST, DbObjectTypeEnum.HOST, unset("cluster_id")).adding(MAPPED_TO_HOST).with(hostVolumes)));
		}
		if (request instanceof ConsistencyGroupsRequest) {
			return list(objects(CONSISTENCY_GROUP, DbObjectTypeEnum.CONSISTENCY_GROUP, ALL).adding(POOL_OF_GROUP).with(
					objects(SNAPSHOT_GROUP, DbObjectTypeEnum.SNAPSHOT_GROUP, same("cg", "name")).with(
							objects(SNAPSHOT, DbObjectTypeEnum.VOLUME, and(SNAPSHOT_OF_ANY, same("sg_name", "name")))),
					set(DUMMY_CG_VOLUMES_SET).with(objects(VOLUME, DbObjectTypeEnum.VOLUME, and(MASTER, same("cg_id", "id"))))),
					perSystem(SYSTEM_HAVING_VOLUMES_WITHOUT_CG).with(
							set(DUMMY_SYSTEM_VOLUMES_SET).with(objects(VOLUME, DbObjectTypeEnum.VOLUME, and(MASTER, unset("cg_id"))))));
		}
		if (request instanceof CscgAndCssgRequest) {
			return list(new ViewLevel(CS_CONS_GROUP, Made.CROSS_SYSTEM, null, ALL, null).with(
					set(DUMMY_CSCG_CGS_SET).with(objects(CS_CONS_GROUP_CG, DbObjectTypeEnum.CONSISTENCY_GROUP, same("cscg_id", "id")).adding(MEMBER_CG)),
					new ViewLevel(CS_SNAP_GROUP, Made.CROSS_SYSTEM, null, same("cscg_id", "id"), null).with(
							objects(CS_SNAP_GROUP_SG, DbObjectTypeEnum.SNAPSHOT_GROUP, same("cssg_id", "id")).adding(MEMBER_SG))),
					perSystem(SYSTEM_HAVING_CG_WITHOUT_CSCG).with(
							set(DUMMY_SYSTEM_CGS_SET).with(objects(CS_CONS_GROUP_CG, DbObjectTypeEnum.CONSISTENCY_GROUP, unset("cscg_id")).adding(MEMBER_CG))));
		}
		if (request instanceof QoSPerformanceClassRequest) {
			Link inClass = same("perf_class", "name");
			return list(objects(PERF_CLASS, DbObjectTypeEnum.PERF_CLASS, ALL).with(
					set(DUMMY_PERF_CLASS_HOSTS_SET).with(objects(HOST, DbObjectTypeEnum.HOST, inClass)),
					set(DUMMY_PERF_CLASS_POOLS_SET).with(objects(POOL, DbObjectTypeEnum.POOL, inClass)),
					set(DUMMY_PERF_CLASS_DOMAINS_SET).with(objects(DOMAIN, DbObjectTypeEnum.DOMAIN, inClass))));
		}
		if (request instanceof HardwareRequest) {
			Link inModule = (object, owner, system) -> moduleOf(object).equals(text(owner, "component_id"));
			return list(objects(HARDWARE_MODULE, DbObjectTypeEnum.MODULE, ALL).adding(MODULE_STATUS).with(
					set(DUMMY_HARDWARE_DISKS_SET).with(objects(HARDWARE_DISK, DbObjectTypeEnum.DISK, inModule)),
					set(DUMMY_HARDWARE_SSDS_SET).with(objects(HARDWARE_SSD, DbObjectTypeEnum.SSD, inModule)),
					set(DUMMY_HARDWARE_PORTS_SET).with(objects(HARDWARE_PORT, DbObjectTypeEnum.ETHERNET_PORT, inModule))));
		}
		if (request instanceof MirroringRequest) {
			Link groupMirror = (object, owner, system) -> isGroupMirror(object);
			Link memberMirror = (object, owner, system) -> !isGroupMirror(object)
					&& groupOfMirroredVolume(object, system).equals(text(owner, "local_peer_name"));
			Link orphanMirror = (object, owner, system) -> !isGroupMirror(object) && !isThreeWayMirrorMember(object)
					&& !mirroredGroups(system).contains(groupOfMirroredVolume(object, system));
			Link threeWayMember = (object, owner, system) -> isThreeWayMirrorMember(object) && IntStream.rangeClosed(1, 3).anyMatch(
					i -> system.systemId.equals(text(owner, "system_" + i + ":systemId")) && text(object, "xmirror_uid").equals(text(owner, "system_" + i + ":id")));
			return list(new ViewLevel(THREE_WAY_MIRROR, Made.CROSS_SYSTEM, null, ALL, null).with(
					objects(MIRROR, DbObjectTypeEnum.REMOTE_MIRROR, threeWayMember).adding(MIRROR_SIDES).shownAs(MIRRORED_VOLUME_SNAPSHOT)),
					objects(MIRRORED_CG, DbObjectTypeEnum.REMOTE_MIRROR, groupMirror).adding(MIRROR_SIDES).with(
					objects(MIRROR, DbObjectTypeEnum.REMOTE_MIRROR, memberMirror).adding(MIRROR_SIDES).shownAs(MIRRORED_VOLUME_SNAPSHOT)),
					perSystem(MIRRORED_VOLUMES_ORPHAN_HOLDER).with(objects(MIRROR, DbObjectTypeEnum.REMOTE_MIRROR, orphanMirror).adding(MIRROR_SIDES)
							.shownAs(MIRRORED_VOLUME_SNAPSHOT)));
		}
		if (request instanceof DomainsRequest) {
			return list(objects(DOMAIN, DbObjectTypeEnum.DOMAIN, ALL));
		}
		if (request instanceof ISCSIConnectivityRequest) {
			return list(objects(IPINTERFACE, DbObjectTypeEnum.IPINTERFACE, ALL));
		}
		if (request instanceof MigrationRequest) {
			return list(objects(DATA_MIGRATION, DbObjectTypeEnum.DATA_MIGRATION, ALL).adding(VOLUME_OF_MIGRATION));
		}
		if (request instanceof OLVMRequest) {
			return list(objects(OLVM, DbObjectTypeEnum.OLVM, ALL).adding(VOLUME_OF_OLVM));
		}
		if (request instanceof PushNotificationPreferenceRequest) {
			return list(objects(PUSH_NOTIFICAITON_PREFERENCE, DbObjectTypeEnum.PUSH_NOTIFICATION_PREFERENCE, ALL));
		}
		throw new IllegalArgumentException("No consolidated view for " + request.getClass().getName());
	}

	/**
	 * How much a shown top-level row counts in the window: 2 in the views whose top rows are tall
	 * (the GUI's tree views), 1 elsewhere. Every other shown row counts 1.
	 */
	static int topRowWeight(AConsolidatedRequest request) {
		return request instanceof VolumesByPoolsRequest || request instanceof HostsAndClustersRequest
				|| request instanceof VolumesByHostsRequest || request instanceof UsersRequest
				|| request instanceof ConsistencyGroupsRequest || request instanceof CscgAndCssgRequest
				|| request instanceof QoSPerformanceClassRequest || request instanceof HardwareRequest
				|| request instanceof MirroringRequest ? 2 : 1;
	}

	private static List<ViewLevel> list(ViewLevel... levels) {
		return Arrays.asList(levels);
	}

	private static ViewLevel objects(CONSOLIDATED_OBJECT_TYPE kind, DbObjectTypeEnum type, Link link) {
		return new ViewLevel(kind, Made.NO, type, link, null);
	}

	private static ViewLevel rows(CONSOLIDATED_OBJECT_TYPE kind, Rows rows) {
		return new ViewLevel(kind, Made.NO, null, null, rows);
	}

	private static ViewLevel perSystem(CONSOLIDATED_OBJECT_TYPE kind) {
		return new ViewLevel(kind, Made.PER_SYSTEM, null, null, null);
	}

	private static ViewLevel set(CONSOLIDATED_OBJECT_TYPE kind) {
		return new ViewLevel(kind, Made.SET, null, null, null);
	}

	private static ViewLevel snapshots() {
		return objects(SNAPSHOT, DbObjectTypeEnum.VOLUME, and(SNAPSHOT_OF_ANY, same("master_id", "id")));
	}

	/* ------- links ------- */

	private static final Link ALL = (object, owner, system) -> true;
	private static final Link MASTER = unset("master_id");
	private static final Link SNAPSHOT_OF_ANY = (object, owner, system) -> !isUnset(text(object, "master_id"));

	/** The object's field holds the owner's field. */
	private static Link same(final String field, final String ownerField) {
		return (object, owner, system) -> text(object, field).equals(text(owner, ownerField));
	}

	/** The object's field names no object ("" or "0"). */
	private static Link unset(final String field) {
		return (object, owner, system) -> isUnset(text(object, field));
	}

	private static Link and(final Link first, final Link second) {
		return (object, owner, system) -> first.test(object, owner, system) && second.test(object, owner, system);
	}

	private static boolean isUnset(String value) {
		return value.isEmpty() || "0".equals(value);
	}

	/**
	 * A field as text, "" when the object or the field is missing.
	 */
	static String text(Map<String, IMsmsParameterValue> object, String field) {
		IMsmsParameterValue value = object == null ? null : object.get(field);
		return value == null || value.getValue() == null ? "" : value.getValue().toString();
	}

	/* ------- rows and fields some views add ------- */

	/**
	 * One row per volume mapping: the volume with the LUN, the mapping's id and its creator. With
	 * an owner type, only the mappings of the owner (a host's own mapping: not the one it shares
	 * with its cluster).
	 */
	private static Rows mappedVolumes(final DbObjectTypeEnum ownerType) {
		return (system, owner) -> {
			List<Map<String, IMsmsParameterValue>> list = new ArrayList<Map<String, IMsmsParameterValue>>();
			for (Map<String, IMsmsParameterValue> map : system.of(DbObjectTypeEnum.MAP)) {
				if (ownerType != null && !ownsMapping(ownerType, owner, map, system)) {
					continue;
				}
				IMsmsParameterValue luns = map.get("lun");
				if (!(luns instanceof MsmsCollectionValue)) {
					continue;
				}
				for (Map<String, IMsmsParameterValue> lun : ((MsmsCollectionValue) luns).getValue()) {
					Map<String, IMsmsParameterValue> volume = system.byId(DbObjectTypeEnum.VOLUME, text(lun, "volume_id"));
					if (volume != null) {
						Map<String, IMsmsParameterValue> row = new HashMap<String, IMsmsParameterValue>(volume);
						row.put("msms_lun_id", new MsmsStringValue(text(lun, "id")));
						row.put("msms_mapping_id", new MsmsStringValue(text(map, "id")));
						row.put("msms_mapping_creator", new MsmsStringValue(text(map, "creator")));
						list.add(row);
					}
				}
			}
			return list;
		};
	}

	private static boolean ownsMapping(DbObjectTypeEnum ownerType, Map<String, IMsmsParameterValue> owner,
			Map<String, IMsmsParameterValue> map, SystemObjects system) {
		String mapId = text(owner, "map_id");
		if (!text(map, "id").equals(mapId)) {
			return false;
		}
		return ownerType == DbObjectTypeEnum.CLUSTER || isUnset(text(owner, "cluster_id"))
				|| !mapId.equals(text(system.byId(DbObjectTypeEnum.CLUSTER, text(owner, "cluster_id")), "map_id"));
	}

	/**
	 * A cross-system snapshot group shows what its systems' snapshot groups share: locked and
	 * modified when any of them is, the delete priorities of them all (comma-separated) and the
	 * time of the first.
	 */
	static void addSnapGroupFields(Map<String, IMsmsParameterValue> group, List<Map<String, IMsmsParameterValue>> members) {
		boolean locked = false;
		boolean modified = false;
		Set<String> priorities = new LinkedHashSet<String>();
		for (Map<String, IMsmsParameterValue> member : members) {
			locked |= "yes".equals(text(member, "locked"));
			modified |= "yes".equals(text(member, "modified"));
			priorities.add(text(member, "delete_priority"));
		}
		group.put("locked", new MsmsStringValue(locked ? "yes" : "no"));
		group.put("modified", new MsmsStringValue(modified ? "yes" : "no"));
		group.put("delete_priority", new MsmsStringValue(String.join(",", priorities)));
		group.put("snapshot_time", new MsmsStringValue(members.isEmpty() ? "" : text(members.get(0), "snapshot_time")));
	}

	/** A consistency group as a member of an XCG is named by cg_id too. */
	private static final Fields MEMBER_CG = (row, system) -> row.put("cg_id", new MsmsStringValue(text(row, "id")));

	/** A snapshot group as a member of a cross-system snapshot group is named by its descriptor (sg_id). */
	private static final Fields MEMBER_SG = (row, system) -> row.put("sg_id", new MsmsStringValue(text(row, "snap_group_descriptor")));

	/** A consistency group gets the sizes of its pool. */
	private static final AddFieldsModifierDescriptor POOL_SIZES = new AddFieldsModifierDescriptor(POOL, "name", "pool",
			Arrays.asList("hard_size", "soft_size", "empty_space_hard", "used_by_volumes"), null);

	private static final Fields POOL_OF_GROUP = (row, system) -> POOL_SIZES.modify(row, system.of(DbObjectTypeEnum.POOL));

	/**
	 * A data migration (by its volume's id) and an OLVM (by its volume's name) get the size, used
	 * capacity, pool, serial and creator of their volume as "VOLUME.size", ..., which the GUI's
	 * migration and OLVM read, and all but the creator also as "size", ..., which their views sort
	 * on; the creator, as the row has its own, is sorted on as "local_object_creator".
	 */
	private static final List<String> VOLUME_FIELDS = Arrays.asList("size", "capacity", "used_capacity", "used_capacity_MiB", "pool_name", "serial",
			"creator");

	private static Fields volumeOf(String volumeField, String rowField) {
		AddFieldsModifierDescriptor shown = new AddFieldsModifierDescriptor(VOLUME, volumeField, rowField, VOLUME_FIELDS, "VOLUME.");
		return (row, system) -> {
			shown.modify(row, system.of(DbObjectTypeEnum.VOLUME));
			for (String field : VOLUME_FIELDS) {
				IMsmsParameterValue value = row.get("VOLUME." + field);
				if (value != null) {
					row.put(field.equals("creator") ? "local_object_creator" : field, value);
				}
			}
		};
	}

	private static final Fields VOLUME_OF_MIGRATION = volumeOf("id", "local_volume_id");

	private static final Fields VOLUME_OF_OLVM = volumeOf("name", "name");

	/**
	 * A host or cluster gets the total size and used capacity (GB) and size in blocks of the
	 * volumes mapped to it, as its mapped volumes' rows show under it, as "VOLUME.size", ...,
	 * which its row shows, and as "size", ..., which the views sort on.
	 */
	private static Fields mappedSizes(DbObjectTypeEnum ownerType) {
		Rows mapped = mappedVolumes(ownerType);
		return (row, system) -> {
			List<Map<String, IMsmsParameterValue>> volumes = mapped.under(system, row);
			if (volumes.isEmpty()) {
				return;
			}
			for (String field : new String[] { "size", "used_capacity", "capacity" }) {
				long total = 0;
				for (Map<String, IMsmsParameterValue> volume : volumes) {
					String value = text(volume, field);
					if (!value.isEmpty()) {
						total += Long.parseLong(value);
					}
				}
				row.put("VOLUME." + field, new MsmsStringValue(String.valueOf(total)));
				row.put(field, new MsmsStringValue(String.valueOf(total)));
			}
		};
	}

	private static final Fields MAPPED_TO_CLUSTER = mappedSizes(DbObjectTypeEnum.CLUSTER);

	private static final Fields MAPPED_TO_HOST = mappedSizes(DbObjectTypeEnum.HOST);

	/**
	 * A volume gets the fields of its transformation (as the volume made or the one it starts from)
	 * and of its compression estimate, as the GUI's volume requests add them, and whether its pool
	 * is thin (soft size above hard size), where alone volumes are compressed.
	 */
	private static final AddFieldsModifierDescriptor[] COMPRESSION_FIELDS = {
			new AddFieldsModifierDescriptor(VOL_TRANSFORM, FieldConstants.TRANSFORM_TARGET, "id", Arrays.asList(FieldConstants.TRANSFORM_FIELDS), "transform_"),
			new AddFieldsModifierDescriptor(VOL_TRANSFORM, FieldConstants.TRANSFORM_SOURCE, "id", Arrays.asList(FieldConstants.TRANSFORM_FIELDS), "transform_"),
			new AddFieldsModifierDescriptor(VOL_COMPRESSTIMATE, FieldConstants.COMPRESSTIMATE_VOL_UID, "id", Arrays.asList(FieldConstants.COMPRESSTIMATE_FIELDS),
					"compresstimate_") };

	private static final Fields COMPRESSION = (row, system) -> {
		for (AddFieldsModifierDescriptor added : COMPRESSION_FIELDS) {
			added.modify(row, system.of(added.getType().getDBObjectType()));
		}
		Map<String, IMsmsParameterValue> pool = system.byId(DbObjectTypeEnum.POOL, text(row, "pool"));
		row.put("is_pool_thin", new MsmsStringValue(pool != null && !text(pool, "soft_size").equals(text(pool, "hard_size")) ? "yes" : "no"));
	};

	/** A host port gets the modules it is connected to ("module", comma-separated). */
	private static final Fields CONNECTED_MODULES = (row, system) -> {
		Set<String> modules = new LinkedHashSet<String>();
		for (Map<String, IMsmsParameterValue> connection : system.of(DbObjectTypeEnum.HOST_CONNECTIVITY)) {
			if (text(connection, "host_port").equalsIgnoreCase(text(row, "port_name"))
					&& (text(connection, "host").isEmpty() || text(connection, "host").equals(text(row, "host")))
					&& !text(connection, "module").isEmpty()) {
				modules.add(text(connection, "module"));
			}
		}
		if (!modules.isEmpty()) {
			row.put("module", new MsmsStringValue(String.join(",", modules)));
		}
	};

	/**
	 * A module gets the status of its disks, SSDs and ports ("encoded_status", see
	 * ModuleComplexStatus): per kind, how many are not OK and their common status.
	 */
	private static final Fields MODULE_STATUS = (row, system) -> {
		List<String> encoded = new ArrayList<String>();
		for (DbObjectTypeEnum type : new DbObjectTypeEnum[] { DbObjectTypeEnum.DISK, DbObjectTypeEnum.SSD, DbObjectTypeEnum.ETHERNET_PORT }) {
			Set<String> statuses = new LinkedHashSet<String>();
			int notOk = 0;
			for (Map<String, IMsmsParameterValue> component : system.of(type)) {
				String status = text(component, "status");
				if (moduleOf(component).equals(text(row, "component_id")) && HardwareStatusEnum.getStatus(status) != HardwareStatusEnum.OK) {
					statuses.add(status);
					notOk++;
				}
			}
			String status = statuses.isEmpty() ? HardwareStatusEnum.OK.getStatus()
					: statuses.size() == 1 ? statuses.iterator().next() : HardwareStatusEnum.MULTIPLE_ISSUES.getStatus();
			encoded.add(ModuleComplexStatus.encode(type, status, notOk));
		}
		row.put("encoded_status", new MsmsStringValue(String.join(",", encoded)));
	};

	/**
	 * The module a component is in: its module field, or the module part of its component id
	 * ("1:Disk:3:5" is in "1:Module:3").
	 */
	private static String moduleOf(Map<String, IMsmsParameterValue> component) {
		for (String field : new String[] { "module_id", "module" }) {
			if (!text(component, field).isEmpty()) {
				return text(component, field);
			}
		}
		String[] parts = text(component, "component_id").split(":");
		return parts.length < 3 ? "" : parts[0] + ":Module:" + parts[2];
	}

	private static boolean isGroupMirror(Map<String, IMsmsParameterValue> mirror) {
		return "CG".equals(text(mirror, "mirror_object"));
	}

	/** Whether a mirror is one of a 3-way mirror's (its xmirror_uid names its system's xmirror; -1 for none). */
	private static boolean isThreeWayMirrorMember(Map<String, IMsmsParameterValue> mirror) {
		return !text(mirror, "xmirror_uid").isEmpty() && !"-1".equals(text(mirror, "xmirror_uid"));
	}

	/** The consistency group of a mirror's local volume ("" for none). */
	private static String groupOfMirroredVolume(Map<String, IMsmsParameterValue> mirror, SystemObjects system) {
		for (Map<String, IMsmsParameterValue> volume : system.of(DbObjectTypeEnum.VOLUME)) {
			if (text(volume, "name").equals(text(mirror, "local_peer_name"))) {
				return text(volume, "cg_name");
			}
		}
		return "";
	}

	private static Set<String> mirroredGroups(SystemObjects system) {
		Set<String> groups = new LinkedHashSet<String>();
		for (Map<String, IMsmsParameterValue> mirror : system.of(DbObjectTypeEnum.REMOTE_MIRROR)) {
			if (isGroupMirror(mirror)) {
				groups.add(text(mirror, "local_peer_name"));
			}
		}
		return groups;
	}

	/**
	 * A mirror gets the fields the mirroring view shows for its two sides, from the local side's
	 * own fields, the system and the target's system (when it is monitored: its id and the remote
	 * peer's); a group mirror is named for its members by its id, and a member by its group's
	 * mirror.
	 */
	private static final Fields MIRROR_SIDES = (row, system) -> {
		SystemObjects remote = system.systemOfTarget(text(row, "target_name"));
		Map<String, IMsmsParameterValue> remotePeer = remote == null ? null
				: remote.named(isGroupMirror(row) ? DbObjectTypeEnum.CONSISTENCY_GROUP : DbObjectTypeEnum.VOLUME, text(row, "remote_peer_name"));
		String[][] sides = { { "MSMS_LOCAL_SYSTEM_ID", system.systemId }, { "MSMS_LOCAL_SYSTEM_NAME", system.config("system_name") },
				{ "MSMS_LOCAL_MIRROR_ID", text(row, "id") }, { "MSMS_LOCAL_PEER_ID", text(row, "local_peer_id") },
				{ "MSMS_LOCAL_PEER_NAME", text(row, "local_peer_name") }, { "MSMS_REMOTE_PEER_NAME", text(row, "remote_peer_name") },
				{ "MSMS_REMOTE_PEER_ID", text(remotePeer, "id") }, { "MSMS_REMOTE_MIRROR_ID", text(row, "remote_mirror_id") },
				{ "MSMS_REMOTE_SYSTEM_ID", remote == null ? "" : remote.systemId },
				{ "MSMS_REMOTE_SYSTEM_NAME", remote == null ? text(row, "target_name") : remote.config("system_name") } };
		// a slave's own mirror is the destination side of its couple
		boolean slave = "no".equals(text(row, "local_is_master"));
		for (String[] side : sides) {
			String key = !slave ? side[0] : side[0].contains("LOCAL") ? side[0].replace("LOCAL", "REMOTE") : side[0].replace("REMOTE", "LOCAL");
			row.put(key, new MsmsStringValue(side[1]));
		}
		if (isGroupMirror(row)) {
			row.put("MIRRORED_CG_MERGED_ID", new MsmsStringValue(text(row, "id")));
			return;
		}
		String group = groupOfMirroredVolume(row, system);
		for (Map<String, IMsmsParameterValue> mirror : system.of(DbObjectTypeEnum.REMOTE_MIRROR)) {
			if (isGroupMirror(mirror) && !group.isEmpty() && group.equals(text(mirror, "local_peer_name"))) {
				row.put("MIRRORED_CG_ID", new MsmsStringValue(text(mirror, "id")));
			}
		}
	};

	/**
	 * The 3-way mirrors of the systems, one row each (by its global xmirror id), with each
	 * system's xmirror as system_1 (master), system_2 (secondary master) and system_3 (slave):
	 * its fields under "system_N:", its system's id and serial; and over all of them whether it
	 * is active (yes, no or Partial) and which role more than one system claims. The other
	 * systems of a 3-way mirror are those its xmirror's targets point at, when monitored.
	 */
	static List<Map<String, IMsmsParameterValue>> threeWayMirrors(List<SystemObjects> requested) {
		List<String> roles = Arrays.asList("master", "smaster", "slave");
		Map<String, List<Map<String, IMsmsParameterValue>>> byId = new LinkedHashMap<String, List<Map<String, IMsmsParameterValue>>>();
		List<SystemObjects> systems = new ArrayList<SystemObjects>(requested);
		Set<String> systemIds = new HashSet<String>();
		for (SystemObjects system : systems) {
			systemIds.add(system.systemId);
		}
		for (int s = 0; s < systems.size(); s++) {
			SystemObjects system = systems.get(s);
			for (Map<String, IMsmsParameterValue> xmirror : system.of(DbObjectTypeEnum.XMIRROR)) {
				for (String target : new String[] { "master_target_name", "smaster_target_name", "slave_target_name" }) {
					SystemObjects other = text(xmirror, target).isEmpty() ? null : system.systemOfTarget(text(xmirror, target));
					if (other != null && systemIds.add(other.systemId)) {
						systems.add(other);
					}
				}
				Map<String, IMsmsParameterValue> side = new HashMap<String, IMsmsParameterValue>(xmirror);
				side.put("systemId", new MsmsStringValue(system.systemId));
				side.put("system_serial", new MsmsStringValue(system.config("machine_serial_number")));
				byId.computeIfAbsent(text(xmirror, "xmirror_id"), id -> new ArrayList<Map<String, IMsmsParameterValue>>()).add(side);
			}
		}
		List<Map<String, IMsmsParameterValue>> list = new ArrayList<Map<String, IMsmsParameterValue>>();
		for (Map.Entry<String, List<Map<String, IMsmsParameterValue>>> entry : byId.entrySet()) {
			List<Map<String, IMsmsParameterValue>> sides = entry.getValue();
			sides.sort((a, b) -> Integer.compare(roles.indexOf(text(a, "xmirror_role")), roles.indexOf(text(b, "xmirror_role"))));
			Map<String, IMsmsParameterValue> row = new HashMap<String, IMsmsParameterValue>();
			row.put("id", new MsmsStringValue(entry.getKey()));
			row.put("name", sides.get(0).get("name"));
			Set<String> active = new LinkedHashSet<String>();
			int[] claims = new int[roles.size()];
			for (int i = 0; i < sides.size(); i++) {
				for (Map.Entry<String, IMsmsParameterValue> field : sides.get(i).entrySet()) {
					row.put("system_" + (i + 1) + ":" + field.getKey(), field.getValue());
				}
				active.add(text(sides.get(i), "active"));
				int role = roles.indexOf(text(sides.get(i), "xmirror_role"));
				if (role >= 0) {
					claims[role]++;
				}
			}
			row.put("Active", new MsmsStringValue(active.size() == 1 ? active.iterator().next() : "Partial"));
			String conflict = claims[0] > 1 ? "Master:" + claims[0] : claims[1] > 1 ? "SMaster:" + claims[1] : null;
			if (conflict != null) {
				row.put("ROLE_CONFLICT", new MsmsStringValue(conflict));
			}
			list.add(row);
		}
		return list;
	}
}
