package com.obtaren.msms.consolidated.views.hardware;

/**
 * The statuses of the hardware view's components, as the systems name them.
 */
public enum HardwareStatusEnum {
	OK("OK"),
	READY("Ready"),
	INITIALIZING("Initializing"),
	PHASE_IN("Phasing In"),
	PHASE_OUT("Phasing Out", "Phased Out"),
	FAILED("Failed"),
	/**
	 * The components of a kind in a module are in different states that are not OK.
	 */
	MULTIPLE_ISSUES("Multiple Issues"),
	/**
	 * A status none of the others is.
	 */
	UNKNOWN("Unknown");

	private final String status;
	private final String[] otherNames;

	private HardwareStatusEnum(String status, String... otherNames) {
		this.status = status;
		this.otherNames = otherNames;
	}

	/**
	 * The status as the systems name it.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * The status of that name (case and surrounding spaces ignored); UNKNOWN for any other name,
	 * null included.
	 */
	public static HardwareStatusEnum getStatus(String name) {
		if (name != null) {
			String trimmed = name.trim();
			for (HardwareStatusEnum value : values()) {
				if (value.status.equalsIgnoreCase(trimmed)) {
					return value;
				}
				for (String otherName : value.otherNames) {
					if (otherName.equalsIgnoreCase(trimmed)) {
						return value;
					}
				}
			}
		}
		return UNKNOWN;
	}
}
