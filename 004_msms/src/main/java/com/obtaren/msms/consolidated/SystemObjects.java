package com.obtaren.msms.consolidated;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.msms.Mishmash;
import com.obtaren.msms.MishmashError;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The monitored objects of one system, read through Mishmash one type at a time when first asked
 * for. The first read that fails makes the system failed (error) and every later read empty; the
 * change index is the lowest the reads were made at, so no change after it is missed. A
 * consistency group of an XCG tells its XCG (cscg_id), and a snapshot group of a cross-system
 * snapshot group tells that group (cssg_id).
 */
final class SystemObjects {

	final String systemId;
	private final Mishmash mishmash;
	private final PersistentObjects persistent;
	private final Map<DbObjectTypeEnum, List<Map<String, IMsmsParameterValue>>> objects = new EnumMap<DbObjectTypeEnum, List<Map<String, IMsmsParameterValue>>>(DbObjectTypeEnum.class);
	private final Map<DbObjectTypeEnum, Map<String, Map<String, IMsmsParameterValue>>> byId = new EnumMap<DbObjectTypeEnum, Map<String, Map<String, IMsmsParameterValue>>>(DbObjectTypeEnum.class);
	private Long changeIndex;
	private MishmashError error;
	private final Map<String, SystemObjects> targetSystems = new HashMap<String, SystemObjects>();

	SystemObjects(Mishmash mishmash, String systemId) {
		this(mishmash, systemId, PersistentObjects.NONE);
	}

	SystemObjects(Mishmash mishmash, String systemId, PersistentObjects persistent) {
		this.mishmash = mishmash;
		this.systemId = systemId;
		this.persistent = persistent;
		if (!mishmash.getMsmsMonitor().isMonitoringSystem(systemId)) {
			error = new MishmashError("SYSTEM_NOT_MONITORED", 1, "The system is not monitored: " + systemId);
		}
	}

	/**
	 * The objects of the type (the stored maps: callers copy before changing them).
	 */
	List<Map<String, IMsmsParameterValue>> of(DbObjectTypeEnum type) {
		List<Map<String, IMsmsParameterValue>> list = objects.get(type);
		if (list == null) {
			list = new ArrayList<Map<String, IMsmsParameterValue>>();
			if (error == null) {
				MishmashMapResponse response = mishmash.performCall(systemId, type);
				if (response.getStatus() != 0) {
					error = new MishmashError(response.getErrorCode(), response.getStatus(), response.getStatusStr());
				} else {
					IMsmsParameterValue value = response.get(type.getDescriptiveName());
					if (value instanceof MsmsCollectionValue) {
						list.addAll(((MsmsCollectionValue) value).getValue());
					}
					if (type == DbObjectTypeEnum.CONSISTENCY_GROUP) {
						addMembership(list, CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP_CG, "id", "cg_id", "cscg_id");
					} else if (type == DbObjectTypeEnum.SNAPSHOT_GROUP) {
						addMembership(list, CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP_SG, "snap_group_descriptor", "sg_id", "cssg_id");
					}
					long index = response.getLastChangeIndex();
					if (index >= 0 && (changeIndex == null || index < changeIndex)) {
						changeIndex = index;
					}
				}
			}
			objects.put(type, list);
		}
		return list;
	}

	/**
	 * Each object that belongs to a cross-system group gets the group's id (groupField), as the
	 * membership rows of the kind (of this system) name it by its field (by memberField).
	 */
	private void addMembership(List<Map<String, IMsmsParameterValue>> list, CONSOLIDATED_OBJECT_TYPE kind, String field, String memberField,
			String groupField) {
		for (Map<String, IMsmsParameterValue> member : persistent.of(kind)) {
			if (!systemId.equals(ViewLevel.text(member, "system_id"))) {
				continue;
			}
			for (int i = 0; i < list.size(); i++) {
				if (ViewLevel.text(list.get(i), field).equals(ViewLevel.text(member, memberField))) {
					Map<String, IMsmsParameterValue> object = new HashMap<String, IMsmsParameterValue>(list.get(i));
					object.put(groupField, member.get(groupField));
					list.set(i, object);
				}
			}
		}
	}

	PersistentObjects getPersistentObjects() {
		return persistent;
	}

	/**
	 * The object of the type with that id, or null.
	 */
	Map<String, IMsmsParameterValue> byId(DbObjectTypeEnum type, String id) {
		Map<String, Map<String, IMsmsParameterValue>> index = byId.get(type);
		if (index == null) {
			index = new HashMap<String, Map<String, IMsmsParameterValue>>();
			for (Map<String, IMsmsParameterValue> object : of(type)) {
				index.put(ViewLevel.text(object, "id"), object);
			}
			byId.put(type, index);
		}
		return index.get(id);
	}

	/**
	 * The value of the system's configuration entry ("" when it has none).
	 */
	String config(String name) {
		for (Map<String, IMsmsParameterValue> entry : of(DbObjectTypeEnum.CONFIG)) {
			if (name.equals(ViewLevel.text(entry, "name"))) {
				return ViewLevel.text(entry, "value");
			}
		}
		return "";
	}

	/**
	 * The object of the type with that name, or null.
	 */
	Map<String, IMsmsParameterValue> named(DbObjectTypeEnum type, String name) {
		for (Map<String, IMsmsParameterValue> object : of(type)) {
			if (ViewLevel.text(object, "name").equals(name)) {
				return object;
			}
		}
		return null;
	}

	/**
	 * The monitored system this system's target of that name points at: the one whose system id is
	 * the target's, else the one of the target's name; null when none is monitored.
	 */
	SystemObjects systemOfTarget(String targetName) {
		if (!targetSystems.containsKey(targetName)) {
			String targetSystemId = ViewLevel.text(named(DbObjectTypeEnum.TARGET, targetName), "system_id");
			SystemObjects byName = null;
			SystemObjects byId = null;
			for (String id : mishmash.getMsmsMonitor().getMachines()) {
				SystemObjects other = id.equals(systemId) ? null : new SystemObjects(mishmash, id, persistent);
				if (other != null && !targetSystemId.isEmpty() && targetSystemId.equals(other.config("system_id"))) {
					byId = other;
				} else if (other != null && targetName.equals(other.config("system_name"))) {
					byName = other;
				}
			}
			targetSystems.put(targetName, byId != null ? byId : byName);
		}
		return targetSystems.get(targetName);
	}

	/**
	 * Null while every read succeeded.
	 */
	MishmashError getError() {
		return error;
	}

	/**
	 * Null when nothing was read.
	 */
	Long getChangeIndex() {
		return changeIndex;
	}
}
