/*
 * Holds one sample of I/O statistics as a table indexed by object, I/O type, cache state, request
 * size and counter, plus aborted and failed counts and a sample time. setIOData overwrites a cell
 * and addIOData merges into it, with latency averaged by IOps. Both find the cell from the short
 * codes in IO_TYPES, IO_STATES and IO_SIZES. getIOData reads a single cell, or a total along any
 * dimension whose index equals that code array's length. Latency totals are IOps-weighted
 * averages, other counters are plain sums, and totals across states count only the first two
 * states.
 */
package com.obtaren.statistics;

import com.obtaren.common.Constants;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.util.Date;

import org.apache.log4j.Logger;

public class StatisticsSample {
	private static final Logger log = Logger
			.getLogger(StatisticsSample.class);
	/**
	 * Number of objects used by the no-argument constructor, through getNoOfObjects.
	 */
	private static final int MAX_OBJECTS = 12;
	public static final String IO_A_F_SUCCESS = BundleManager.getInstance()
			.getMessage(Resource.buttons, "STATISTICS_SUCCEEDED");
	public static final String[] IO_A_F_FULL = new String[] {
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_ABORTED"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_FAILED") };
	public static final String[] IO_TYPES_FULL = new String[] {
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_READ"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_WRITE") };
	public static final String[] IO_STATES_FULL = new String[] {
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_HIT"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_MISS"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_MEMORY_HIT"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_SSD_HIT") };
	/**
	 * The position of each code is its index in ioData, so for example type "W" maps to index 1
	 * and size "L" to index 2.
	 */
	public static final String[] IO_A_F = new String[] { "A", "F" };
	public static final String[] IO_TYPES = new String[] { "R", "W" };
	public static final String[] IO_STATES = new String[] { "H", "M", "MH",
			"FH" };
	public static final String[] IO_SIZES = new String[] { "S", "M", "L", "H" };

	public static final String[] IO_TYPES_SYS = new String[] { "read", "write" };
	public static final String[] IO_STATES_SYS = new String[] { "hit", "miss",
			"memory_hit", "ssd_hit" };
	public static final String[] IO_SIZES_SYS = new String[] { "small",
			"medium", "large", "very_large" };
	public static final String[] IO_A_F_NAMES = new String[] {
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_ABORTED"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_FAILED") };
	/**
	 * One entry longer than IO_TYPES, so index IO_TYPES.length, which getIOData reads as the total
	 * over all types, still has a label, here empty; the states and sizes name arrays below follow
	 * the same pattern.
	 */
	public static final String[] IO_TYPES_NAMES = new String[] {
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_READ"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_WRITE"), "" };
	public static final String[] IO_STATES_NAMES = new String[] {
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_HIT"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_MISS"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_MEMORY_HIT"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_SSD_HIT"), "" };
	public static final String[] IO_SIZES_NAMES = new String[] {
		"0-8 (KB)", ">8-64 (KB)", ">64-512 (KB)", ">512 (KB)", "" };
	public static final String[] IO_FIELDS_NAMES = new String[] {
			Constants.IOPS,
			BundleManager.getInstance().getMessage(Resource.titles,
					"STATISTICS_LATENCY"),
			BundleManager.getInstance().getMessage(Resource.titles,
					"STATISTICS_BANDWIDTH"),
			BundleManager.getInstance().getMessage(Resource.titles,
					"STATISTICS_USAGE") };

	/**
	 * The last entry labels the combined series, at the same index getIOData treats as all values
	 * of that dimension.
	 */
	public static final String[] IO_TYPES_LEGEND = new String[] {
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_READ"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_WRITE"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_READ_WRITE") };
	public static final String[] IO_STATES_LEGEND = new String[] {
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_HIT"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_MISS"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_MEMORY_HIT"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_SSD_HIT"),
			BundleManager.getInstance().getMessage(Resource.buttons,
					"STATISTICS_HIT_MISS") };
	public static final String[] IO_SIZES_LEGEND = new String[] { "0-8 (KB)",
		">8-64 (KB)", ">64-512 (KB)", ">512 (KB)", 
		BundleManager.getInstance().getMessage(Resource.buttons, "ALL") };
	
	/**
	 * Counters per cell: IO_PER_SECOND, IO_LATENCY and IO_BANDWIDTH are indexes 0, 1 and 2 of the
	 * last dimension.
	 */
	public static final int IO_COUNTER = 3;

	public static final int IO_PER_SECOND = 0;
	public static final int IO_LATENCY = 1;
	public static final int IO_BANDWIDTH = 2;
	/**
	 * Raw latency and bandwidth are divided by 1000 when scaling is on, so a raw latency of 2500
	 * is stored as 2.5.
	 */
	private static final double LATENCY_SCALE = 1000;
	private static final double BANDWIDTH_SCALE = 1000;
	private double[][][][][] ioData;
	private int ioFailed;
	private int ioAborted;
	/**
	 * printSample multiplies this by 1000 before building a Date, so it is treated there as
	 * seconds since the epoch.
	 */
	private long ioTimeMS;

	public StatisticsSample() {
		this(getNoOfObjects());
	}

	// no. objects, types, states, sizes, 3 counters
	public StatisticsSample(int numberOfObjects) {
		// Storage order is object, type, state, size, counter, while the public accessors take
		// size before type, so arguments must be reordered when indexing directly.
		ioData = new double[numberOfObjects][IO_TYPES.length][IO_STATES.length][IO_SIZES.length][IO_COUNTER];
		for (int o = 0; o < numberOfObjects; o++) {
			for (int i = 0; i < IO_TYPES.length; i++) {
				for (int j = 0; j < IO_STATES.length; j++) {
					for (int k = 0; k < IO_SIZES.length; k++) {
						for (int l = 0; l < IO_COUNTER; l++) {
							ioData[o][i][j][k][l] = 0;
						}
					}
				}
			}
		}
		ioAborted = 0;
		ioFailed = 0;
	}

	public void printSample() {
		log.debug("Sample time: " + new Date(ioTimeMS * 1000L).toString());
		for (int o = 0; o < ioData.length; o++) {
			for (int i = 0; i < IO_TYPES.length; i++) {
				for (int j = 0; j < IO_STATES.length; j++) {
					for (int k = 0; k < IO_SIZES.length; k++) {
						for (int l = 0; l < IO_COUNTER; l++) {
							log.debug("Sample of object " + o + ": "
							    		+ IO_TYPES[i] + "-" + IO_STATES[j] + "-"
									    + IO_SIZES[k] + ": " + l + "=" + ioData[o][i][j][k][l]);							
						}
					}
				}
			}
		}
		log.debug("Sample: IO Failed=" + ioFailed);
		log.debug("Sample: IO Aborted=" + ioAborted);
	}

	/**
	 * Overwrites a cell with latency and bandwidth scaled down by 1000.
	 */
	public void setIOData(int o, String size, String type, String state,
			double counterIOps, double counterLatency, double counterBW) {
		setIOData(o, size, type, state, counterIOps, counterLatency, counterBW,
				true);
	}

	public void setIOData(int o, String size, String type, String state,
			double counterIOps, double counterLatency, double counterBW,
			boolean divideByScale) {
		// A code that is not found gives a negative position; the method then logs and leaves the
		// table unchanged. The object index o is not range-checked, so an out-of-range o throws.
		int ioType = StorageUtil.findStringPositionInArray(IO_TYPES, type);
		int ioState = StorageUtil.findStringPositionInArray(IO_STATES, state);
		int ioSize = StorageUtil.findStringPositionInArray(IO_SIZES, size);
		if ((ioType < 0) || (ioState < 0) || (ioSize < 0)) {
			log.error("Bad char from system statistics: type,state,size = " + type + ","
					+ state + "," + size);
		} else {
			// With divideByScale false, the raw values are stored as given, so latency 2500 stays
			// 2500 instead of 2.5.
			ioData[o][ioType][ioState][ioSize][IO_PER_SECOND] = counterIOps;
			ioData[o][ioType][ioState][ioSize][IO_LATENCY] = counterLatency
					/ (divideByScale ? LATENCY_SCALE : 1);
			ioData[o][ioType][ioState][ioSize][IO_BANDWIDTH] = counterBW
					/ (divideByScale ? BANDWIDTH_SCALE : 1);
		}
	}

	public void addIOData(int o, String size, String type, String state,
			int counterIOps, int counterLatency, int counterBW) {
		int ioType = StorageUtil.findStringPositionInArray(IO_TYPES, type);
		int ioState = StorageUtil.findStringPositionInArray(IO_STATES, state);
		int ioSize = StorageUtil.findStringPositionInArray(IO_SIZES, size);
		if ((ioType < 0) || (ioState < 0) || (ioSize < 0)) {
			log.error("Bad char from system statistics: type,state,size = " + type + ","
					+ state + "," + size);
		} else {
			// Only positive IOps merge, so a zero count leaves even bandwidth untouched. Example:
			// a stored cell of 100 IOps at latency 2.0 plus 50 IOps at raw latency 5000 gives
			// (2.0*100 + 5.0*50)/150 = 3.0.
			if (counterIOps > 0) {
				// IOps-weighted average of the latency
				ioData[o][ioType][ioState][ioSize][IO_LATENCY] = (ioData[o][ioType][ioState][ioSize][IO_LATENCY]
						* ioData[o][ioType][ioState][ioSize][IO_PER_SECOND] + (counterLatency / LATENCY_SCALE)
						* counterIOps)
						/ (ioData[o][ioType][ioState][ioSize][IO_PER_SECOND] + counterIOps);
				// Incremented only after the latency average, which needs the old IOps as its
				// weight; swapping these lines would skew the average.
				ioData[o][ioType][ioState][ioSize][IO_PER_SECOND] += counterIOps;
				ioData[o][ioType][ioState][ioSize][IO_BANDWIDTH] += counterBW
						/ BANDWIDTH_SCALE;
			}
		}
	}

	/**
	 * Combines read and write for one state and size. Latency is weighted by IOps, for example 100
	 * IOps at 2.0 and 300 IOps at 4.0 give 1400/400 = 3.5, returned as 3. A zero IOps total
	 * returns 0 instead of dividing by zero.
	 */
	private int getIOAllTypes(int o, int state, int size, int field) {
		long typeTotal = 0;
		if (field == IO_LATENCY) {
			int iopsTotal = 0;
			for (int i = 0; i < IO_TYPES.length; i++) {
				typeTotal += ioData[o][i][state][size][IO_PER_SECOND]
						* ioData[o][i][state][size][IO_LATENCY];
				iopsTotal += ioData[o][i][state][size][IO_PER_SECOND];
			}
			return iopsTotal == 0 ? 0 : (int) (typeTotal / iopsTotal);
		} else {
			for (int i = 0; i < IO_TYPES.length; i++) {
				typeTotal += ioData[o][i][state][size][field];
			}
			return (int) typeTotal;
		}
	}

	/**
	 * Same as getIOAllTypes but across states, covering only the states counted by
	 * getStatesLengthForSum.
	 */
	private int getIOAllStates(int o, int type, int size, int field) {
		long stateTotal = 0;
		if (field == IO_LATENCY) {
			int iopsTotal = 0;
			for (int i = 0; i < getStatesLengthForSum(); i++) {
				stateTotal += ioData[o][type][i][size][IO_PER_SECOND]
						* ioData[o][type][i][size][IO_LATENCY];
				iopsTotal += ioData[o][type][i][size][IO_PER_SECOND];
			}
			return iopsTotal == 0 ? 0 : (int) (stateTotal / iopsTotal);
		} else {
			for (int i = 0; i < getStatesLengthForSum(); i++) {
				stateTotal += ioData[o][type][i][size][field];
			}
			return (int) stateTotal;
		}
	}

	// only hit and miss are summed; memory and SSD hits are left out
	private int getStatesLengthForSum() {
		// With four states this is 2, so only indexes 0 and 1 are included.
		return IO_STATES.length - 2;
	}

	private int getIOAllStatesIOps(int o, int type, int size) {
		int iopsTotal = 0;
		for (int i = 0; i < getStatesLengthForSum(); i++) {
			iopsTotal += ioData[o][type][i][size][IO_PER_SECOND];
		}
		return iopsTotal;
	}

	/**
	 * Covers all four sizes, unlike the state totals.
	 */
	private int getIOAllSizes(int o, int type, int state, int field) {
		long sizeTotal = 0;
		if (field == IO_LATENCY) {
			int iopsTotal = 0;
			for (int i = 0; i < IO_SIZES.length; i++) {
				sizeTotal += ioData[o][type][state][i][IO_PER_SECOND]
						* ioData[o][type][state][i][IO_LATENCY];
				iopsTotal += ioData[o][type][state][i][IO_PER_SECOND];
			}
			return iopsTotal == 0 ? 0 : (int) (sizeTotal / iopsTotal);
		} else {
			for (int i = 0; i < IO_SIZES.length; i++) {
				sizeTotal += ioData[o][type][state][i][field];
			}
			return (int) sizeTotal;
		}
	}

	private int getIOAllSizesIOps(int o, int type, int state) {
		int iopsTotal = 0;
		for (int i = 0; i < IO_SIZES.length; i++) {
			iopsTotal += ioData[o][type][state][i][IO_PER_SECOND];
		}
		return iopsTotal;
	}

	/**
	 * Two-level average: each type's state-level latency, already truncated to int, is weighted by
	 * that type's hit and miss IOps.
	 */
	private int getIOAllTypesStates(int o, int size, int field) {
		long total = 0;
		if (field == IO_LATENCY) {
			int iopsTotal = 0;
			for (int i = 0; i < IO_TYPES.length; i++) {
				int iops = getIOAllStatesIOps(o, i, size);
				total += iops * getIOAllStates(o, i, size, field);
				iopsTotal += iops;
			}
			return iopsTotal == 0 ? 0 : (int) (total / iopsTotal);
		} else {
			for (int i = 0; i < IO_TYPES.length; i++) {
				total += getIOAllStates(o, i, size, field);
			}
			return (int) total;
		}
	}

	/**
	 * For each type, the size-averaged latency is weighted by that type's IOps over all sizes in
	 * the given state.
	 */
	private int getIOAllTypesSizes(int o, int state, int field) {
		long total = 0;
		if (field == IO_LATENCY) {
			int iopsTotal = 0;
			for (int i = 0; i < IO_TYPES.length; i++) {
				int iops = getIOAllSizesIOps(o, i, state);
				total += iops * getIOAllSizes(o, i, state, field);
				iopsTotal += iops;
			}
			return iopsTotal == 0 ? 0 : (int) (total / iopsTotal);
		} else {
			for (int i = 0; i < IO_TYPES.length; i++) {
				total += getIOAllSizes(o, i, state, field);
			}
			return (int) total;
		}
	}

	/**
	 * Iterates states only up to getStatesLengthForSum, so memory and SSD hits are left out here
	 * too.
	 */
	private int getIOAllStatesSizes(int o, int type, int field) {
		long total = 0;
		if (field == IO_LATENCY) {
			int iopsTotal = 0;
			for (int i = 0; i < getStatesLengthForSum(); i++) {
				int iops = getIOAllSizesIOps(o, type, i);
				total += iops * getIOAllSizes(o, type, i, field);
				iopsTotal += iops;
			}
			return iopsTotal == 0 ? 0 : (int) (total / iopsTotal);
		} else {
			for (int i = 0; i < getStatesLengthForSum(); i++) {
				total += getIOAllSizes(o, type, i, field);
			}
			return (int) total;
		}
	}

	/**
	 * Weights each type and size pair by its hit and miss IOps, so the result matches a single
	 * average over all those cells apart from int truncation at each level.
	 */
	private int getIOAllTypesStatesSizes(int o, int field) {
		long total = 0;
		if (field == IO_LATENCY) {
			int iopsTotal = 0;
			for (int i = 0; i < IO_TYPES.length; i++) {
				for (int j = 0; j < IO_SIZES.length; j++) {
					int iops = getIOAllStatesIOps(o, i, j);
					total += iops * getIOAllStates(o, i, j, field);
					iopsTotal += +iops;
				}
			}
			return iopsTotal == 0 ? 0 : (int) (total / iopsTotal);
		} else {
			for (int i = 0; i < IO_TYPES.length; i++) {
				for (int j = 0; j < IO_SIZES.length; j++) {
					total += getIOAllStates(o, i, j, field);
				}
			}
			return (int) total;
		}
	}

	/**
	 * abortFail 1 returns the aborted count and 2 the failed count, ignoring every other argument.
	 * Otherwise an index equal to its code array's length means all values of that dimension, and
	 * combined cases are checked before single ones. For example type 2, state 4, size 1 goes to
	 * getIOAllTypesStates(o, 1, field).
	 */
	public double getIOData(int o, int size, int type, int state, int field,
			int abortFail) {
		try {
			if (abortFail == 1) {
				return ioAborted;
			} else if (abortFail == 2) {
				return ioFailed;
			} else if ((type == IO_TYPES.length)
					&& (state == IO_STATES.length)
					&& (size == IO_SIZES.length)) {
				return getIOAllTypesStatesSizes(o, field);
			} else if ((type == IO_TYPES.length)
					&& (state == IO_STATES.length)) {
				return getIOAllTypesStates(o, size, field);
			} else if ((type == IO_TYPES.length) && (size == IO_SIZES.length)) {
				return getIOAllTypesSizes(o, state, field);
			} else if ((state == IO_STATES.length)
					&& (size == IO_SIZES.length)) {
				return getIOAllStatesSizes(o, type, field);
			} else if (type == IO_TYPES.length) {
				return getIOAllTypes(o, state, size, field);
			} else if (state == IO_STATES.length) {
				return getIOAllStates(o, type, size, field);
			} else if (size == IO_SIZES.length) {
				return getIOAllSizes(o, type, state, field);
			} else {
				return ioData[o][type][state][size][field];
			}
		} catch (Exception e) {
			log.debug("Couldn't find object-type-state-size-field: " + o + ":" + type
					+ "-" + state + "-" + size + "-" + field);
		}
		return 0;
	}

	public void setIoTimeMS(long ioTimeMS) {
		this.ioTimeMS = ioTimeMS;
	}

	/**
	 * The set methods replace the counts, while the add methods below accumulate across calls.
	 */
	public void setIoAborted(int ioAborted) {
		this.ioAborted = ioAborted;
	}

	public void addIoAborted(int ioAborted) {
		this.ioAborted += ioAborted;
	}

	public void setIoFailed(int ioFailed) {
		this.ioFailed = ioFailed;
	}

	public void addIoFailed(int ioFailed) {
		this.ioFailed += ioFailed;
	}

	public long getIoTimeMS() {
		return ioTimeMS;
	}

	public static int getNoOfObjects() {
		
		return MAX_OBJECTS;
	}

	/**
	 * Sums one exact cell over every object. There is no handling for all-values indexes and no
	 * catch, so an index equal to a code array's length throws. Latency is summed here, not
	 * averaged, and each addition is narrowed to int.
	 */
	public int getAggregatedIOData(int size, int type, int state, int field) {
		int sum = 0;
		for (int o = 0; o < ioData.length; o++) {
			sum += ioData[o][type][state][size][field];
		}
		return sum;
	}
}
