package com.obtaren.msms.consolidated.infras;

/**
 * Field names of the consolidated objects that requests name (for example in
 * AddFieldsModifierDescriptor).
 */
public class FieldConstants {

	/**
	 * The field of a volume transformation that holds the id of the volume being made.
	 */
	public static final String TRANSFORM_TARGET = "target_vol_uid";

	/**
	 * The field of a volume transformation that holds the id of the volume it starts from.
	 */
	public static final String TRANSFORM_SOURCE = "source_vol_uid";

	/**
	 * The fields of a volume transformation that are added to its volumes (with the prefix
	 * "transform_").
	 */
	public static final String[] TRANSFORM_FIELDS = { "mode", "status", "original_ratio", "progress", "position",
			"failure_reason", "pending_reason", "estimated_complete_duration", "queue_length", "rank" };

	/**
	 * The field of a compression estimate that holds the id of its volume.
	 */
	public static final String COMPRESSTIMATE_VOL_UID = "vol_uid";

	/**
	 * The fields of a compression estimate that are added to its volume (with the prefix
	 * "compresstimate_").
	 */
	public static final String[] COMPRESSTIMATE_FIELDS = { "ratio", "last_estimation_time", "status" };
}
