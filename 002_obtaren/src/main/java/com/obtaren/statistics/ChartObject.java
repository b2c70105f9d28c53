/*
 * Abstract Swing panel that only keeps the chart index given at construction.
 */
package com.obtaren.statistics;

import javax.swing.JPanel;

public abstract class ChartObject extends JPanel {

	private int chartIndex;

	public ChartObject(int _chartIndex) {
		chartIndex = _chartIndex;
	}

	public int getChartIndex() {
		return chartIndex;
	}
}
