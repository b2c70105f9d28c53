package com.obtaren.msms.consolidated.infras;

import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;

/**
 * The types of the consolidated views: the kinds of rows, and the predicates of field filters.
 */
public class CommonTypes {

	/**
	 * The kinds of rows a consolidated view holds. Most are the objects of one system object type
	 * (getDBObjectType) or of one type of the engine's own database (getPersistentType); the
	 * others are rows the view makes to group objects: the sets (DUMMY_..._SET) a parent's
	 * children of one kind are gathered in, the per-system group of the objects that belong to no
	 * parent (SYSTEM_HAVING_...), and the row that stands for the children a window left out
	 * (HAS_MORE_CHILDREN). Where several kinds share a system object type, the first is the one
	 * that type stands for.
	 */
	public enum CONSOLIDATED_OBJECT_TYPE {
		VOLUME(DbObjectTypeEnum.VOLUME),
		/**
		 * Volumes and snapshots together.
		 */
		VOLUME_SNAPSHOTS(DbObjectTypeEnum.VOLUME),
		SNAPSHOT(DbObjectTypeEnum.VOLUME),
		POOL(DbObjectTypeEnum.POOL),
		HOST(DbObjectTypeEnum.HOST),
		CLUSTER(DbObjectTypeEnum.CLUSTER),
		/**
		 * A host port.
		 */
		PORT(DbObjectTypeEnum.PORT),
		MAP(DbObjectTypeEnum.MAP),
		CONSISTENCY_GROUP(DbObjectTypeEnum.CONSISTENCY_GROUP),
		SNAPSHOT_GROUP(DbObjectTypeEnum.SNAPSHOT_GROUP),
		MIRROR(DbObjectTypeEnum.REMOTE_MIRROR),
		/**
		 * A mirror of a volume or snapshot in the mirroring view, with both its sides (a coupled mirror in the GUI).
		 */
		MIRRORED_VOLUME_SNAPSHOT(DbObjectTypeEnum.REMOTE_MIRROR),
		/**
		 * As MIRRORED_VOLUME_SNAPSHOT, for a 3-way mirror.
		 */
		X_MIRRORED_VOLUME_SNAPSHOT(DbObjectTypeEnum.REMOTE_MIRROR),
		MIRRORED_CG(DbObjectTypeEnum.REMOTE_MIRROR),
		XMIRRORS(DbObjectTypeEnum.XMIRROR),
		/**
		 * A 3-way mirror in the mirroring view: one row for the xmirrors of its three systems.
		 */
		THREE_WAY_MIRROR(DbObjectTypeEnum.THREE_WAY_MIRROR),
		TARGET(DbObjectTypeEnum.TARGET),
		TARGET_PORT(DbObjectTypeEnum.TARGET_PORT),
		/**
		 * A connection between a local port and a target port.
		 */
		CONNECTION(DbObjectTypeEnum.CONNECTION),
		IPINTERFACE(DbObjectTypeEnum.IPINTERFACE),
		USER(DbObjectTypeEnum.USER),
		USER_GROUP(DbObjectTypeEnum.USER_GROUP),
		DOMAIN(DbObjectTypeEnum.DOMAIN),
		PERF_CLASS(DbObjectTypeEnum.PERF_CLASS),
		OLVM(DbObjectTypeEnum.OLVM),
		DATA_MIGRATION(DbObjectTypeEnum.DATA_MIGRATION),
		SCHEDULE(DbObjectTypeEnum.SCHEDULE),
		RULE(DbObjectTypeEnum.RULE),
		VOL_TRANSFORM(DbObjectTypeEnum.VOLUME_TRANSFORM),
		VOL_COMPRESSTIMATE(DbObjectTypeEnum.VOL_COMPRESSTIMATE),
		PUSH_NOTIFICAITON_PREFERENCE(DbObjectTypeEnum.PUSH_NOTIFICATION_PREFERENCE),
		HARDWARE_MODULE(DbObjectTypeEnum.MODULE),
		HARDWARE_DISK(DbObjectTypeEnum.DISK),
		HARDWARE_SSD(DbObjectTypeEnum.SSD),
		/**
		 * A module's Ethernet (iSCSI) port.
		 */
		HARDWARE_PORT(DbObjectTypeEnum.ETHERNET_PORT),
		/**
		 * A cross-system consistency group (XCG).
		 */
		CS_CONS_GROUP(PersistentDbObjectTypeEnum.CS_CONS_GROUP),
		/**
		 * A consistency group as a member of an XCG.
		 */
		CS_CONS_GROUP_CG(),
		/**
		 * A snapshot group of an XCG.
		 */
		CS_SNAP_GROUP(PersistentDbObjectTypeEnum.CS_SNAP_GROUP),
		/**
		 * A system's snapshot group as a member of a cross-system snapshot group.
		 */
		CS_SNAP_GROUP_SG(),
		DUMMY_SYSTEM_VOLUMES_SET(),
		DUMMY_SYSTEM_CGS_SET(),
		DUMMY_CG_VOLUMES_SET(),
		DUMMY_CSCG_CGS_SET(),
		DUMMY_PERF_CLASS_HOSTS_SET(),
		DUMMY_PERF_CLASS_POOLS_SET(),
		DUMMY_PERF_CLASS_DOMAINS_SET(),
		DUMMY_HARDWARE_DISKS_SET(),
		DUMMY_HARDWARE_SSDS_SET(),
		DUMMY_HARDWARE_PORTS_SET(),
		SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER(),
		SYSTEM_HAVING_HOSTS_WITHOUT_PERF_CLASS(),
		SYSTEM_HAVING_USER_WITHOUT_GROUP(),
		SYSTEM_HAVING_VOLUMES_WITHOUT_CG(),
		SYSTEM_HAVING_CG_WITHOUT_CSCG(),
		/**
		 * The volumes of a mirroring view that belong to no mirrored group.
		 */
		MIRRORED_VOLUMES_ORPHAN_HOLDER(),
		HAS_MORE_CHILDREN();

		private final DbObjectTypeEnum dbObjectType;
		private final PersistentDbObjectTypeEnum persistentType;

		private CONSOLIDATED_OBJECT_TYPE() {
			this.dbObjectType = null;
			this.persistentType = null;
		}

		private CONSOLIDATED_OBJECT_TYPE(DbObjectTypeEnum dbObjectType) {
			this.dbObjectType = dbObjectType;
			this.persistentType = null;
		}

		private CONSOLIDATED_OBJECT_TYPE(PersistentDbObjectTypeEnum persistentType) {
			this.dbObjectType = null;
			this.persistentType = persistentType;
		}

		/**
		 * The system object type the rows are objects of; null for rows of the engine's own
		 * database and rows the view makes.
		 */
		public DbObjectTypeEnum getDBObjectType() {
			return dbObjectType;
		}

		/**
		 * The type of the engine's own database the rows are objects of; null for the others.
		 */
		public PersistentDbObjectTypeEnum getPersistentType() {
			return persistentType;
		}

		/**
		 * True for the kinds whose objects belong to no single system (those of the engine's own
		 * database); they are asked for across systems and named by ids that hold on every system.
		 */
		public boolean isMultiSystemsObject() {
			return persistentType != null;
		}

		/**
		 * The kind that a system object type stands for, or null.
		 */
		public static CONSOLIDATED_OBJECT_TYPE findTypeByDbObjectType(DbObjectTypeEnum dbObjectType) {
			if (dbObjectType == null) {
				return null;
			}
			for (CONSOLIDATED_OBJECT_TYPE type : values()) {
				if (dbObjectType.equals(type.dbObjectType)) {
					return type;
				}
			}
			return null;
		}

		/**
		 * The kind of the objects of a type of the engine's own database, or null.
		 */
		public static CONSOLIDATED_OBJECT_TYPE findTypeByPersistentType(PersistentDbObjectTypeEnum persistentType) {
			if (persistentType == null) {
				return null;
			}
			for (CONSOLIDATED_OBJECT_TYPE type : values()) {
				if (persistentType.equals(type.persistentType)) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * How a FieldFilterDescriptor compares an object's field with its value (the field's value is
	 * taken as text).
	 */
	public enum PREDICATE_TYPE {
		/**
		 * The field equals the value.
		 */
		EQUALS_AS_STRING,
		NOT_EQUALS_AS_STRING,
		/**
		 * The field contains the value, case ignored.
		 */
		INSENSITIVE_CONTAINS_STRING,
		/**
		 * The value is a comma-separated list that holds the field, case ignored.
		 */
		CSV_INSENSITIVE_CONTAINS_AS_STRING,
		/**
		 * No object passes.
		 */
		FALSE
	}

	/**
	 * How a FieldFilterDescriptor compares an object's field with its set of values.
	 */
	public enum SET_PREDICATE_TYPE {
		/**
		 * The set holds the field.
		 */
		CONTAINS,
		NOT_CONTAINS
	}
}
