package com.obtaren.msms.persistent_database;

/**
 * The object types the engine keeps in its own (persistent) database rather than reading from the
 * systems: cross-system consistency groups and their snapshot groups.
 */
public enum PersistentDbObjectTypeEnum {
	CS_CONS_GROUP, CS_SNAP_GROUP;

	/**
	 * The type of that name (as search results give it in "object_type"), or null when the name
	 * is no persistent type.
	 */
	public static PersistentDbObjectTypeEnum findTypeByDbObjectType(String typeName) {
		for (PersistentDbObjectTypeEnum type : values()) {
			if (type.name().equals(typeName)) {
				return type;
			}
		}
		return null;
	}
}
