/*
 * Holds one series row of a statistics tooltip (pointer index, series name, value label and value)
 * and measures the pixel widths of its left part (pointer image and name) and right part (label
 * and value).
 */
package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.XIVImages;

import java.awt.FontMetrics;

public class XIVToolTipStatisticsData {

	private static final long serialVersionUID = 12L;

	public static final int AFTER_POINTER_SPACE = 10;

	private int pointerIndex;
	private String serieName;
	private String valueLabel;
	private String value;

	public XIVToolTipStatisticsData(int pointerIndex, String serieName, String valueLabel, String value) {
		super();
		this.pointerIndex = pointerIndex;
		this.serieName = serieName;
		this.valueLabel = valueLabel;
		this.value = value;
	}

	public int getPointerIndex() {
		return pointerIndex;
	}

	public void setPointerIndex(int pointerIndex) {
		this.pointerIndex = pointerIndex;
	}

	public String getSerieName() {
		return serieName;
	}

	public void setSerieName(String serieName) {
		this.serieName = serieName;
	}

	public String getValueLabel() {
		return valueLabel;
	}

	public String getValue() {
		return value;
	}

	public int getLeftWidth(FontMetrics fm) {
		// Pointer width + 10 + name width, plus another 10 only when the name is non-empty. A 12
		// px pointer and a 40 px name give 72; an empty name gives 22.
		return XIVImages.statisticsPointers[1][0].getWidth(null) + AFTER_POINTER_SPACE + fm.stringWidth(getSerieName()) + (getSerieName().length() > 0 ? AFTER_POINTER_SPACE : 0);
	}

	public int getRightWidth(FontMetrics fm) {
		// Measures the label and value joined by one space.
		return fm.stringWidth(getValueLabel() + " " + getValue());
	}

}
