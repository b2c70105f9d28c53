package com.obtaren.msms.db.alerts;

/**
 * The kinds and severities of the alerts the engine raises about the monitored systems (the ALERT
 * object type). Alert rows carry both by name.
 */
public class AlertsMetaData {

	public enum AlertType {
		/**
		 * A hardware component of the system (outside the modules).
		 */
		HARDWARE,
		/**
		 * A component inside a module, such as a disk.
		 */
		HARDWARE_INSIDE_MODULE,
		/**
		 * A module itself.
		 */
		HARDWARE_MODULE,
		POOL_UTILIZATION,
		/**
		 * A connection between systems; its parameters name the systems.
		 */
		CONNECTIVITY,
		SYSTEM_STATUS,
		ALERTING_EVENTS,
		LICENSING,
		SECURITY,
		VOLUME;

		/**
		 * The type of that name (case ignored), or null for a name that is no type.
		 */
		public static AlertType getTypeByName(String name) {
			for (AlertType type : values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * From the most to the least severe.
	 */
	public enum AlertSeverity {
		CRITICAL, MAJOR, MINOR, WARNING, INFO;

		/**
		 * The severity of that name (case ignored), or null for a name that is no severity.
		 */
		public static AlertSeverity getSeverityByName(String name) {
			for (AlertSeverity severity : values()) {
				if (severity.name().equalsIgnoreCase(name)) {
					return severity;
				}
			}
			return null;
		}
	}
}
