package stubs.managementserver;

import com.obtaren.core.common.Constants;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.PersistentObjects;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.license.CapacityChangeData;
import com.obtaren.msms.license.License;
import com.obtaren.msms.license.LicensingCallHomeData;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.msms.license.LicensingSummaryData;
import com.obtaren.msms.persistent_database.dbOperations.CscgAndCssgOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperation;
import com.obtaren.msms.persistent_database.dbOperations.LicenseOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a management server's own database, in memory: the cross-system consistency
 * groups (XCG) and their snapshot groups with the consistency and snapshot groups of the systems
 * that belong to them, the SDS licences, and the changes of licensed capacity as systems are
 * added and removed. Every object gets a new id, and every change raises the index the views
 * compare (getIndex).
 */
final class ServerDatabase implements PersistentObjects {

	private final ServerEngine engine;
	private long lastId;
	private long index;
	private final Map<Long, Map<String, String>> xcgs = new LinkedHashMap<Long, Map<String, String>>();
	private final Map<Long, Map<String, String>> snapGroups = new LinkedHashMap<Long, Map<String, String>>();
	/** CS_CONS_GROUP_CG: system_id, cg_id, cscg_id. */
	private final List<Map<String, String>> groupMembers = new ArrayList<Map<String, String>>();
	/** CS_SNAP_GROUP_SG: system_id, cg_id, sg_id, cssg_id. */
	private final List<Map<String, String>> snapGroupMembers = new ArrayList<Map<String, String>>();
	private final Map<Long, License> licences = new LinkedHashMap<Long, License>();
	private final List<CapacityChangeData> capacityChanges = new ArrayList<CapacityChangeData>();

	ServerDatabase(ServerEngine engine) {
		this.engine = engine;
	}

	@Override
	public synchronized long getIndex() {
		return index;
	}

	@Override
	public synchronized List<Map<String, IMsmsParameterValue>> of(CONSOLIDATED_OBJECT_TYPE kind) {
		Collection<Map<String, String>> rows = kind == CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP ? xcgs.values()
				: kind == CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP ? snapGroups.values()
						: kind == CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP_CG ? groupMembers
								: kind == CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP_SG ? snapGroupMembers : new ArrayList<Map<String, String>>();
		List<Map<String, IMsmsParameterValue>> copies = new ArrayList<Map<String, IMsmsParameterValue>>();
		for (Map<String, String> row : rows) {
			Map<String, IMsmsParameterValue> copy = new HashMap<String, IMsmsParameterValue>();
			for (Map.Entry<String, String> field : row.entrySet()) {
				copy.put(field.getKey(), new MsmsStringValue(field.getValue()));
			}
			copies.add(copy);
		}
		return copies;
	}

	/**
	 * @return status 0 with the new object's "id", or status 1 with an error code and text
	 */
	synchronized MishmashMapResponse perform(DbOperation<?> operation) {
		MishmashMapResponse response = new MishmashMapResponse();
		try {
			Long id = operation instanceof LicenseOperation ? perform((LicenseOperation) operation) : perform((CscgAndCssgOperation) operation);
			index++;
			response.addStatusContent("SUCCESS", 0, "Command completed successfully");
			if (id != null) {
				response.put("id", new MsmsStringValue(id.toString()));
			}
		} catch (IllegalArgumentException e) {
			response.addStatusContent(e.getMessage().substring(0, e.getMessage().indexOf(':')), 1, e.getMessage().substring(e.getMessage().indexOf(':') + 2));
		}
		return response;
	}

	/* ------- cross-system groups ------- */

	private Long perform(CscgAndCssgOperation operation) {
		switch (operation.getOperationType()) {
		case CREATE_XCG:
			uniqueName(xcgs, operation.getCscgName(), "XCG_NAME_EXISTS");
			long id = ++lastId;
			xcgs.put(id, fields("id", String.valueOf(id), "name", operation.getCscgName()));
			addGroups(id, operation.getCgIdBySystemId());
			return id;
		case RENAME_XCG:
			uniqueName(xcgs, operation.getCscgName(), "XCG_NAME_EXISTS");
			xcg(operation.getCscgId()).put("name", operation.getCscgName());
			return operation.getCscgId();
		case DELETE_XCG:
			xcg(operation.getCscgId());
			String xcgId = operation.getCscgId().toString();
			for (Map<String, String> group : snapGroups.values()) {
				if (group.get("cscg_id").equals(xcgId)) {
					snapGroupMembers.removeIf(member -> member.get("cssg_id").equals(group.get("id")));
				}
			}
			snapGroups.values().removeIf(group -> group.get("cscg_id").equals(xcgId));
			groupMembers.removeIf(member -> member.get("cscg_id").equals(xcgId));
			xcgs.remove(operation.getCscgId());
			return operation.getCscgId();
		case ADD_CG_TO_XCG:
			xcg(operation.getCscgId());
			addGroups(operation.getCscgId(), operation.getCgIdBySystemId());
			return operation.getCscgId();
		case REMOVE_CG_FROM_XCG:
			for (Map<String, List<String>> groups : Arrays.asList(operation.getCgIdBySystemId(), operation.getCgIdByPersistentSystemId())) {
				if (groups != null) {
					for (Map.Entry<String, List<String>> system : groups.entrySet()) {
						groupMembers.removeIf(member -> member.get("system_id").equals(system.getKey()) && system.getValue().contains(member.get("cg_id")));
					}
				}
			}
			return operation.getCscgId();
		case CREATE_XCG_SNAP_GROUP:
			xcg(operation.getCscgId());
			uniqueName(snapGroups, operation.getCssgName(), "CSSG_NAME_EXISTS");
			long cssgId = ++lastId;
			snapGroups.put(cssgId, fields("id", String.valueOf(cssgId), "name", operation.getCssgName(), "cscg_id", operation.getCscgId().toString()));
			if (operation.getSystemIdToCgIdToSnapGroupId() != null) {
				for (Map.Entry<String, Map<String, String>> system : operation.getSystemIdToCgIdToSnapGroupId().entrySet()) {
					for (Map.Entry<String, String> group : system.getValue().entrySet()) {
						snapGroupMembers.add(fields("system_id", system.getKey(), "cg_id", group.getKey(), "sg_id", group.getValue(), "cssg_id",
								String.valueOf(cssgId)));
					}
				}
			}
			return cssgId;
		case RENAME_XCG_SNAP_GROUP:
			uniqueName(snapGroups, operation.getCssgName(), "CSSG_NAME_EXISTS");
			snapGroup(operation.getCssgId()).put("name", operation.getCssgName());
			return operation.getCssgId();
		case DELETE_XCG_SNAP_GROUP:
			snapGroup(operation.getCssgId());
			snapGroupMembers.removeIf(member -> member.get("cssg_id").equals(operation.getCssgId().toString()));
			snapGroups.remove(operation.getCssgId());
			return operation.getCssgId();
		default:
			throw new IllegalArgumentException("UNKNOWN_OPERATION: Unknown operation " + operation.getOperationType());
		}
	}

	/** Each consistency group belongs to one XCG at most. */
	private void addGroups(long xcgId, Map<String, List<String>> groups) {
		if (groups == null) {
			return;
		}
		for (Map.Entry<String, List<String>> system : groups.entrySet()) {
			for (String group : system.getValue()) {
				for (Map<String, String> member : groupMembers) {
					if (member.get("system_id").equals(system.getKey()) && member.get("cg_id").equals(group)) {
						throw new IllegalArgumentException("CG_ALREADY_IN_XCG: Consistency group " + group + " of " + system.getKey()
								+ " already belongs to XCG " + member.get("cscg_id"));
					}
				}
			}
		}
		for (Map.Entry<String, List<String>> system : groups.entrySet()) {
			for (String group : system.getValue()) {
				groupMembers.add(fields("system_id", system.getKey(), "cg_id", group, "cscg_id", String.valueOf(xcgId)));
			}
		}
	}

	private Map<String, String> xcg(Long id) {
		Map<String, String> xcg = id == null ? null : xcgs.get(id);
		if (xcg == null) {
			throw new IllegalArgumentException("XCG_DOES_NOT_EXIST: No XCG has the id " + id);
		}
		return xcg;
	}

	private Map<String, String> snapGroup(Long id) {
		Map<String, String> group = id == null ? null : snapGroups.get(id);
		if (group == null) {
			throw new IllegalArgumentException("CSSG_DOES_NOT_EXIST: No cross-system snapshot group has the id " + id);
		}
		return group;
	}

	private static void uniqueName(Map<Long, Map<String, String>> objects, String name, String code) {
		if (name == null || name.trim().isEmpty()) {
			throw new IllegalArgumentException("NAME_MISSING: No name was given");
		}
		for (Map<String, String> object : objects.values()) {
			if (object.get("name").equals(name)) {
				throw new IllegalArgumentException(code + ": The name " + name + " is already used");
			}
		}
	}

	private static Map<String, String> fields(String... namesAndValues) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			fields.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return fields;
	}

	/* ------- licences ------- */

	private Long perform(LicenseOperation operation) {
		switch (operation.getOperationType()) {
		case CREATE_LICENSE:
			check(operation);
			long id = ++lastId;
			licences.put(id, licence(id, operation));
			return id;
		case UPDATE_LICENSE:
			licence(operation.getId());
			check(operation);
			licences.put(operation.getId(), licence(operation.getId(), operation));
			return operation.getId();
		default:
			licence(operation.getId());
			licences.remove(operation.getId());
			return operation.getId();
		}
	}

	private License licence(Long id) {
		License licence = id == null ? null : licences.get(id);
		if (licence == null) {
			throw new IllegalArgumentException("LICENSE_DOES_NOT_EXIST: No licence has the id " + id);
		}
		return licence;
	}

	private static void check(LicenseOperation operation) {
		if (operation.getType() == null) {
			throw new IllegalArgumentException("LICENSE_TYPE_MISSING: The licence has no type");
		}
		if (operation.getCapacity() == null || operation.getCapacity() <= 0) {
			throw new IllegalArgumentException("LICENSE_CAPACITY_NOT_VALID: The capacity must be more than 0 GiB");
		}
		if (operation.getStartDate() == null || (operation.getExpirationDate() != null && !operation.getExpirationDate().after(operation.getStartDate()))) {
			throw new IllegalArgumentException("LICENSE_DATES_NOT_VALID: The licence must start before it expires");
		}
	}

	private static License licence(long id, LicenseOperation operation) {
		return new License(id, operation.getType().name(), operation.getDescription(), operation.getStartDate(), operation.getExpirationDate(),
				operation.getCapacity());
	}

	/* ------- capacity of the systems ------- */

	/**
	 * A system the server now monitors adds its capacity, read (in the background) once the
	 * engine has loaded the system (or has given up for a minute).
	 */
	void systemAdded(final String systemId) {
		final Date added = new Date();
		Thread reader = new Thread("Capacity of " + systemId) {
			@Override
			public void run() {
				try {
					for (int i = 0; i < 120 && !engine.isLoaded(systemId); i++) {
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
					return;
				}
				String name = engine.systemNames().get(systemId);
				long capacity = hardCapacity(systemId);
				synchronized (ServerDatabase.this) {
					capacityChanges.add(new CapacityChangeData(name, added, capacity, Constants.CapacityChangeReason.SYSTEM_ADD));
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	void systemRemoved(String systemId) {
		String name = engine.systemNames().get(systemId);
		long capacity = hardCapacity(systemId);
		synchronized (this) {
			capacityChanges.add(new CapacityChangeData(name, new Date(), -capacity, Constants.CapacityChangeReason.SYSTEM_REMOVE));
		}
	}

	/** The hard size of the system's pools, in GB. */
	private long hardCapacity(String systemId) {
		long capacity = 0;
		for (Map<String, IMsmsParameterValue> pool : engine.objects(systemId, DbObjectTypeEnum.POOL)) {
			capacity += number(ServerEngine.text(pool, "hard_size"));
		}
		return capacity;
	}

	/** The capacity the system's volumes and snapshots use, in GB. */
	long usedCapacity(String systemId) {
		long capacity = 0;
		for (Map<String, IMsmsParameterValue> pool : engine.objects(systemId, DbObjectTypeEnum.POOL)) {
			capacity += number(ServerEngine.text(pool, "used_by_volumes")) + number(ServerEngine.text(pool, "used_by_snapshots"));
		}
		return capacity;
	}

	static long number(String text) {
		try {
			return text.isEmpty() ? 0 : Math.round(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The licences, the capacity changes, each system's used capacity and whether it has a
	 * support center to call home to, and the totals: used, and licensed by the licences in force
	 * now.
	 */
	LicensingData licensingData(Collection<String> systemIds) {
		Map<String, String> names = engine.systemNames();
		LicensingData data = new LicensingData();
		long used = 0;
		for (String systemId : systemIds) {
			LicensingCallHomeData system = new LicensingCallHomeData();
			system.setSystemId(systemId);
			system.setSystemName(names.get(systemId));
			long systemUsed = usedCapacity(systemId);
			system.setUsedCapacity(systemUsed);
			system.setCallHomeEnabled(!engine.objects(systemId, DbObjectTypeEnum.SUPPORT_CENTER).isEmpty());
			data.getCallHomeDataList().add(system);
			used += systemUsed;
		}
		long perpetual = 0;
		long leasedFixed = 0;
		Date now = new Date();
		synchronized (this) {
			data.getLicensesDataList().addAll(licences.values());
			data.getCapacityChangesDataList().addAll(capacityChanges);
			for (License licence : licences.values()) {
				boolean inForce = !licence.getStartDate().after(now) && (licence.getExpirationDate() == null || licence.getExpirationDate().after(now));
				if (inForce && licence.getType() == Constants.LicenseType.PERPETUAL) {
					perpetual += licence.getCapacity();
				} else if (inForce && licence.getType() == Constants.LicenseType.LEASED_FIXED) {
					leasedFixed += licence.getCapacity();
				}
			}
		}
		data.setSummaryData(new LicensingSummaryData(used, perpetual, leasedFixed));
		return data;
	}
}
