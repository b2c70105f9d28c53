/*
 * Panel base class that keeps the chart index passed to its constructor and, unless a subclass
 * overrides getChartFilter, reports no chart filter.
 */
package com.obtaren.statistics.objects;

import com.obtaren.statistics.ChartFilter;

import javax.swing.JPanel;

/**
 * Defines selectable item
 */
public abstract class ChartObject extends JPanel {
    private int chartIndex;

    public ChartObject(int chartIndex) {
        this.chartIndex = chartIndex;
    }

    public int getChartIndex() {
        return chartIndex;
    }

    public ChartFilter getChartFilter() {
        return null;
    }
}
