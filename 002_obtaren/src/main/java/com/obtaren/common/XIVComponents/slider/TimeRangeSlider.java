/*
 * A slider whose integer values 0 to 4 index the five labels in TIME_RANGES, starting at 0.
 */
package com.obtaren.common.XIVComponents.slider;

import javax.swing.JSlider;

/**
 * 时间范围选择滑块
 */
public class TimeRangeSlider extends JSlider {

	/** 时间范围数组 */
	public static final String[] TIME_RANGES = new String[] { "Hour", "Day",
			"Week", "Month", "Year" };

	public TimeRangeSlider() {
		super(0, TIME_RANGES.length - 1, 0);
	}

}
