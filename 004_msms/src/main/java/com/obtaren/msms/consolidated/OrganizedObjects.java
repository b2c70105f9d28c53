package com.obtaren.msms.consolidated;

import com.obtaren.msms.consolidated.infras.CommonTypes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts the objects of a consolidated view by kind while the view is organized: how many there
 * are and how many of them passed the view's filters.
 */
public class OrganizedObjects implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The counts of one kind of object.
	 */
	public static class ObjectCounters implements Serializable {

		private static final long serialVersionUID = 1L;

		private int total;
		private int passedFilter;

		public int getTotal() {
			return total;
		}

		public int getPassedFilter() {
			return passedFilter;
		}

		/**
		 * Counts one object.
		 */
		public void count(boolean passed) {
			total++;
			if (passed) {
				passedFilter++;
			}
		}
	}

	private final Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, ObjectCounters> counters = new HashMap<CommonTypes.CONSOLIDATED_OBJECT_TYPE, ObjectCounters>();

	/**
	 * Counts one object of the kind.
	 */
	public void count(CommonTypes.CONSOLIDATED_OBJECT_TYPE type, boolean passedFilter) {
		ObjectCounters typeCounters = counters.get(type);
		if (typeCounters == null) {
			typeCounters = new ObjectCounters();
			counters.put(type, typeCounters);
		}
		typeCounters.count(passedFilter);
	}

	public Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, ObjectCounters> getCounters() {
		return counters;
	}
}
