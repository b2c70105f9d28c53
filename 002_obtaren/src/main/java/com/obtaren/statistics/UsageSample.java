/*
 * Holds one usage sample: a table of 12 objects by two usage types, written through setIOData
 * keyed by the localized type label and read through getIOData. In getIOData, a type index equal
 * to USAGE_TYPES.length returns the sum of both types. The sample time is stored alongside, and
 * printSample logs every cell at debug level.
 */
package com.obtaren.statistics;

import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.util.Date;

import org.apache.log4j.Logger;

public class UsageSample {
	private static final Logger log = Logger
			.getLogger(UsageSample.class);
	public static final int MAX_OBJECTS = 12;
	/**
	 * setIOData matches incoming type strings against these localized labels, not against
	 * USAGE_TYPES_SYS.
	 */
	public static final String[] USAGE_TYPES = new String[] {
			BundleManager.getInstance().getMessage(Resource.titles,
					"STATISTICS_TYPE_V"),
			BundleManager.getInstance().getMessage(Resource.titles,
					"STATISTICS_TYPE_S") };
	public static final String[] USAGE_TYPES_SYS = new String[] {
		"volume_usage", "snapshot_usage" };
	/**
	 * The trailing empty entry sits at index 2, the index getIOData treats as the total of both
	 * types.
	 */
	public static final String[] USAGE_TYPES_NAMES = new String[] {
			BundleManager.getInstance().getMessage(Resource.columnsNames,
					"VOLUMES_BY_POOLS.VOLUME"),
			BundleManager.getInstance().getMessage(Resource.messages,
					"SEARCH_SNAPSHOTS_STR"), "" };
	public static final String USAGE_FIELD_NAME = BundleManager.getInstance()
			.getMessage(Resource.titles, "STATISTICS_USAGE_PERCENT");
	/**
	 * The third entry labels the combined series at index USAGE_TYPES.length.
	 */
	public static final String[] USAGE_LEGEND = new String[] {
			BundleManager.getInstance().getMessage(Resource.columnsNames,
					"VOLUMES_BY_POOLS.VOLUME"),
			BundleManager.getInstance().getMessage(Resource.messages,
					"SEARCH_SNAPSHOTS_STR"),
			BundleManager.getInstance().getMessage(Resource.titles,
					"IOPS_TOTAL") };
	/**
	 * Integer division by 1 leaves usage unchanged, so stored values equal the inputs.
	 */
	private static final int USAGE_SCALE = 1;
	private int[][] ioData;
	private long ioTimeMS;

	// no. objects, usage types
	public UsageSample() {
		ioData = new int[MAX_OBJECTS][USAGE_TYPES.length];
		for (int o = 0; o < MAX_OBJECTS; o++) {
			for (int i = 0; i < USAGE_TYPES.length; i++) {
				ioData[o][i] = 0;
			}
		}
	}

	public void printSample() {
		log.debug("Sample time: " + new Date(ioTimeMS * 1000L).toString());
		for (int o = 0; o < MAX_OBJECTS; o++) {
			for (int i = 0; i < USAGE_TYPES.length; i++) {
				log.debug("Sample of object " + o + ": "
						+ USAGE_TYPES[i] + "=" + ioData[o][i]);
			}
		}
	}

	/**
	 * An unrecognised type is logged and ignored; o is not range-checked and throws if out of
	 * range.
	 */
	public void setIOData(int o, String type, int usage) {
		int usageType = StorageUtil.findStringPositionInArray(USAGE_TYPES, type);
		if (usageType < 0) {
			log.error("Bad char from system statistics: type = " + type);
		} else {
			ioData[o][usageType] = usage / USAGE_SCALE;
		}
	}

	private int getUsageAllTypes(int o) {
		long typeTotal = 0;
		for (int i = 0; i < USAGE_TYPES.length; i++) {
			typeTotal += ioData[o][i];
		}
		return (int) typeTotal;
	}

	/**
	 * An out-of-range o or type is caught, logged at debug level, and gives 0.
	 */
	public int getIOData(int o, int type) {
		try {
			if (type == USAGE_TYPES.length) {
				return getUsageAllTypes(o);
			} else {
				return ioData[o][type];
			}
		} catch (Exception e) {
			log.debug("Couldn't find object-type: " + o + ":" + type);
		}
		return 0;
	}

	public void setIoTimeMS(long ioTimeMS) {
		this.ioTimeMS = ioTimeMS;
	}

	public long getIoTimeMS() {
		return ioTimeMS;
	}
}
