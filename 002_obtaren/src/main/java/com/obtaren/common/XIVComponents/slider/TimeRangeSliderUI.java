package com.obtaren.common.XIVComponents.slider;

/**
 * 时间范围选择滑块UI类
 */
public class TimeRangeSliderUI extends XIVSliderUI {
}
