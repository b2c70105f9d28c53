package com.obtaren.operationsManager.operations;

import com.obtaren.core.common.util.IMsmsParameterValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works out how to change the five usage thresholds of an event (one per severity, from
 * Informational to Critical) from their current values to new ones, one threshold at a time,
 * keeping what the system insists on after every step: the set thresholds rise with the severity,
 * and at least one is set. A value of 0 means "not set" (NONE).
 */
class ThresholdsPlanner {

	/**
	 * The severities in threshold id order (id 0 is Informational), as the system names them.
	 */
	static final String[] SEVERITIES = { "Informational", "Warning", "Minor", "Major", "Critical" };

	/**
	 * The highest threshold value, given to a threshold for a moment when it is in the way.
	 */
	private static final int MAX_VALUE = 100;

	private ThresholdsPlanner() {
	}

	/**
	 * One step: set the threshold of a severity (by id) to a value (0 for NONE).
	 */
	static final class Step {
		final int id;
		final int value;

		Step(int id, int value) {
			this.id = id;
			this.value = value;
		}

		String getSeverity() {
			return SEVERITIES[id];
		}

		/**
		 * The value as the system takes it: the number, or NONE.
		 */
		String getValueText() {
			return value == 0 ? "NONE" : Integer.toString(value);
		}
	}

	/**
	 * Reads thresholds given as {id, value} entries ("none" for not set) into values by id.
	 */
	static int[] read(IMsmsParameterValue thresholds) {
		int[] values = new int[SEVERITIES.length];
		for (Map<String, IMsmsParameterValue> entry : ResponseReader.idValueEntries(thresholds)) {
			int id = Integer.parseInt(ResponseReader.string(entry, "id"));
			String value = ResponseReader.string(entry, "value");
			values[id] = "none".equalsIgnoreCase(value) ? 0 : Integer.parseInt(value);
		}
		return values;
	}

	/**
	 * The steps from current to wanted. Only the thresholds that differ are set, unless force is
	 * true, in which case every threshold is set once to its wanted value.
	 * 
	 * @throws IllegalArgumentException when wanted has no threshold set or its thresholds do not
	 *         rise with the severity
	 */
	static List<Step> plan(int[] current, int[] wanted, boolean force) {
		checkWanted(wanted);
		int[] values = current.clone();
		List<Integer> pending = new ArrayList<Integer>();
		for (int id = 0; id < wanted.length; id++) {
			if (force || values[id] != wanted[id]) {
				pending.add(id);
			}
		}
		List<Step> steps = new ArrayList<Step>();
		while (!pending.isEmpty()) {
			boolean progress = false;
			for (Integer id : new ArrayList<Integer>(pending)) {
				if (canSet(values, id, wanted[id])) {
					values[id] = wanted[id];
					steps.add(new Step(id, wanted[id]));
					pending.remove(id);
					progress = true;
				}
			}
			if (!progress) {
				// Every pending step is blocked by a threshold that is itself waiting to be
				// cleared but is the last one set, or that lies between a pending value and its
				// neighbours. Move the blocking threshold out of the way for now; it stays
				// pending, so it gets its wanted value later.
				if (steps.size() > 4 * SEVERITIES.length) {
					throw new IllegalStateException("Thresholds cannot be changed step by step");
				}
				Step unblock = unblock(values, pending, wanted);
				values[unblock.id] = unblock.value;
				steps.add(unblock);
			}
		}
		return steps;
	}

	private static void checkWanted(int[] wanted) {
		int last = 0;
		boolean anySet = false;
		for (int value : wanted) {
			if (value != 0) {
				if (value < last) {
					throw new IllegalArgumentException("Thresholds must rise with the severity");
				}
				last = value;
				anySet = true;
			}
		}
		if (!anySet) {
			throw new IllegalArgumentException("At least one threshold must be set");
		}
	}

	/**
	 * Whether a threshold may take the value now: clearing it must leave another one set; setting
	 * it must keep it between the nearest set thresholds below and above it.
	 */
	private static boolean canSet(int[] values, int id, int value) {
		if (value == 0) {
			return countSet(values) > (values[id] == 0 ? 0 : 1);
		}
		for (int i = id + 1; i < values.length; i++) {
			if (values[i] != 0) {
				if (values[i] < value) {
					return false;
				}
				break;
			}
		}
		for (int i = id - 1; i >= 0; i--) {
			if (values[i] != 0) {
				if (values[i] > value) {
					return false;
				}
				break;
			}
		}
		return true;
	}

	/**
	 * For the first pending threshold to be set, the nearest set threshold in its way: moved to
	 * the top (when above it) or bottom (when below it) of the range.
	 */
	private static Step unblock(int[] values, List<Integer> pending, int[] wanted) {
		for (Integer id : pending) {
			int value = wanted[id];
			if (value == 0) {
				continue;
			}
			for (int i = id + 1; i < values.length; i++) {
				if (values[i] != 0) {
					if (values[i] < value) {
						return new Step(i, MAX_VALUE);
					}
					break;
				}
			}
			for (int i = id - 1; i >= 0; i--) {
				if (values[i] != 0) {
					if (values[i] > value) {
						return new Step(i, 1);
					}
					break;
				}
			}
		}
		throw new IllegalStateException("Thresholds cannot be changed step by step");
	}

	private static int countSet(int[] values) {
		int count = 0;
		for (int value : values) {
			if (value != 0) {
				count++;
			}
		}
		return count;
	}
}
