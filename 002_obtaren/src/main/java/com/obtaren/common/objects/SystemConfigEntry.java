/*
 * Represents one system configuration entry and copies such entries into a SystemState.
 * ConfigNames lists the known keys. UpdateTask takes either a supplied collection or the system's
 * SYSTEM_CONFIG objects from ObjectsManager and writes each entry's name and value as a system
 * property.
 */
package com.obtaren.common.objects;

import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;

public class SystemConfigEntry extends ConfigEntry {

	private static final long serialVersionUID = 12L;

	/**
	 * Each constant carries its own key string. For USE_IPSEC, USE_IPV6 and TRACK_TUNNELS this
	 * string differs from the constant's name(), so callers must use toString or getTag to get the
	 * key.
	 */
	public enum ConfigNames {
		 
		DNS_PRIMARY("DNS_PRIMARY"),
		DNS_SECONDARY("DNS_SECONDARY"),
		SYSTEM_NAME("SYSTEM_NAME"),
		SNMP_LOCATION("SNMP_LOCATION"),
		SNMP_CONTACT("SNMP_CONTACT"),
		SNMP_COMMUNITY("SNMP_COMMUNITY"),
		SNMP_TRAP_COMMUNITY("SNMP_TRAP_COMMUNITY"),
		SNMP_TYPE("SNMP_TYPE"),
		SNMPV3_USER("SNMPV3_USER"),
		SNMPV3_ENCRYPTION_TYPE("SNMPV3_ENCRYPTION_TYPE"),
		SNMPV3_ENCRYPTION_PASSPHRASE("SNMPV3_ENCRYPTION_PASSPHRASE"),
		SNMPV3_ENCRYPTION_PASSPHRASE_RETYPE("SNMPV3_ENCRYPTION_PASSPHRASE_RETYPE"),
		SNMPV3_AUTHENTICATION_TYPE("SNMPV3_AUTHENTICATION_TYPE"),
		SNMPV3_AUTHENTICATION_PASSPHRASE("SNMPV3_AUTHENTICATION_PASSPHRASE"),
		SNMPV3_AUTHENTICATION_PASSPHRASE_RETYPE("SNMPV3_AUTHENTICATION_PASSPHRASE_RETYPE"),
		SYSTEM_ID("SYSTEM_ID"),
		MACHINE_TYPE("MACHINE_TYPE"),
		MACHINE_MODEL("MACHINE_MODEL"),
		MACHINE_SERIAL_NUMBER("MACHINE_SERIAL_NUMBER"),
		MACHINE_UNIQUE_ID("MACHINE_UNIQUE_ID"),
		EMAIL_SENDER_ADDRESS("EMAIL_SENDER_ADDRESS"),
		EMAIL_REPLY_TO_ADDRESS("EMAIL_REPLY_TO_ADDRESS"),
		EMAIL_SUBJECT_FORMAT("EMAIL_SUBJECT_FORMAT"),
		ISCSI_NAME("ISCSI_NAME"),
		NTP_SERVER("NTP_SERVER"),
		SUPPORT_CENTER_PORT_TYPE("SUPPORT_CENTER_PORT_TYPE"),		
		USE_IPSEC("IPSEC_STATE"),
		USE_IPV6("IPV6_STATE"),
		TRACK_TUNNELS("IPSEC_TRACK_TUNNELS");


		private String name;

		private ConfigNames(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}

		/**
		 * Lower-cases the stored key, not the constant name; for example, USE_IPV6 gives
		 * "ipv6_state".
		 */
		public String getTag() {
			return name.toLowerCase();
		}
	}

	public static final class UpdateTask implements AdditionalUpdatesActions {

		@Override
		public void doAdditionalUpdates(SystemState system, Collection<XIVAbstractObject> objects) {
			if (system == null) {
				return;
			}

			// A null collection means the entries are loaded from ObjectsManager for this system.
			// Every element is then cast to SystemConfigEntry, so a supplied collection holding
			// another type throws ClassCastException.
			if (objects == null) {
				objects = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.SYSTEM_CONFIG);
			}
			for (XIVAbstractObject obj : objects) {
				SystemConfigEntry systemConfigEntry = (SystemConfigEntry) obj;
				system.setSystemProperty(systemConfigEntry.getName(), systemConfigEntry.getValue());
			}

		}
	}
}
