package com.obtaren.statistics.objects;

import com.obtaren.common.Constants;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;

import java.text.DateFormat;
import java.util.Date;

import org.jfree.chart.entity.XYItemEntity;

public class XYItemEntityWrapper {

	private static final long serialVersionUID = 12L;

	/**
	 * Indicate the XYItemEntity wrapper should paint the item to indicate it is
	 * selected
	 */
	private boolean shouldPaint = false;

	/**
	 * Indicate the XYItemEntity owner is a usage data chart
	 */
	private boolean isUsageChart = false;

	private XYItemEntity entity;

	private int dataSetIndex;

	/**
	 * Resolved once when the class loads, so a later change of locale does not reach these labels.
	 */
	private static final String STATISTICS_LATENCY_WITH_SPACER = BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_LATENCY") + " :";
	private static final String IOPS_WITH_SPACER = BundleManager.getInstance().getMessage(Resource.titles, "IOPS") + " :";
	private static final String STATISTICS_LATENCY_BTN = BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_LATENCY");
	private static final String STATISTICS_BANDWIDTH_BTN = BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_BANDWIDTH");


	public XYItemEntityWrapper(int dataSetIndex, XYItemEntity entity, boolean isUsageChart) {
		this.dataSetIndex = dataSetIndex;
		this.entity = entity;
		this.isUsageChart = isUsageChart;
	}

	/**
	 * Identity is the dataset index plus the series index. The item index is ignored, so every
	 * point of one series compares equal and hashes alike, which keeps hashCode consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + dataSetIndex;
		result = prime * result + ((entity == null) ? 0 : entity.getSeriesIndex());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		XYItemEntityWrapper other = (XYItemEntityWrapper) obj;
		if (dataSetIndex != other.dataSetIndex)
			return false;
		if (entity == null) {
			if (other.entity != null)
				return false;
		}
		else if (entity.getSeriesIndex() != other.entity.getSeriesIndex())
			return false;
		return true;
	}

	/**
	 * Return the dataSetIndex
	 *
	 * @return an <code>int</code>
	 */
	public int getDataSetIndex() {
		return dataSetIndex;
	}

	/**
	 * Return the seriesIndex
	 *
	 * @return an <code>int</code>
	 */
	public int getSeriesIndex() {
		return entity.getSeriesIndex();
	}

	/**
	 * Return the entity
	 *
	 * @return a <code>XYItemEntity</code>
	 */
	public XYItemEntity getEntity() {
		return entity;
	}

	/**
	 * Return the serie name
	 *
	 * @return the serie name
	 */
	public String getSerieName() {
		// Latency and IOPS tooltips map to the button labels instead of the text before the
		// separator. The bandwidth label is checked first, so it wins when both appear.
		String toolTipText = entity.getToolTipText();
		if (toolTipText.contains(STATISTICS_LATENCY_WITH_SPACER) || toolTipText.contains(IOPS_WITH_SPACER)) {
			if (toolTipText.contains(STATISTICS_BANDWIDTH_BTN)) {
				return STATISTICS_BANDWIDTH_BTN;
			}
			if (toolTipText.contains(STATISTICS_LATENCY_BTN)) {
				return STATISTICS_LATENCY_BTN;
			}
		}

		// Otherwise the name is whatever precedes the first " :\n". Without that separator the
		// result is empty, and callers skip removing the key.
		int indexOf = toolTipText.indexOf(" :\n");
		if (indexOf != -1) {
			return toolTipText.substring(0, indexOf);
		}
		return "";
	}

	/**
	 * Return the time
	 *
	 * @return a <code>String</code> the time
	 */
	public String getTime() {
		// The x value is read as epoch milliseconds.
		final Date date = new Date(entity.getDataset().getX(getSeriesIndex(), entity.getItem()).longValue());
		final DateHandler handler = DateHandler.getDefault();
		handler.setPattern(DateHandler.BOTH, DateFormat.SHORT, DateFormat.SHORT);
		return handler.getFormatedValue(date);
	}

	/**
	 * Return the value label
	 *
	 * @return a <code>String</code> with value
	 */
	public String getValueLabel() {
		// The tooltip must be at least 8 characters long, or the trimming below throws.
		String toolTipText = entity.getToolTipText();
		// remove the time
		toolTipText = toolTipText.substring(0, toolTipText.length() - 8);
		// remove the key
		int serieNameLength = getSerieName().length();
		if (serieNameLength > 0) {
			// Searching from the name's length skips any colon inside the name itself.
			toolTipText = toolTipText.substring(toolTipText.indexOf(":", serieNameLength) + 1);
		}
		// return value
		String valueLabel = toolTipText.substring(0, toolTipText.indexOf(":") + 1).trim();

		// A label equal to the series name is returned empty.
		if (valueLabel.replaceAll(":", "").equals(getSerieName())) {
			return "";
		}

		return valueLabel;
	}

	/**
	 * Return the value
	 *
	 * @return a <code>String</code> with value
	 */
	public String getValue() {
		String toolTipText = entity.getToolTipText();
		// remove the time
		toolTipText = toolTipText.substring(0, toolTipText.length() - 8);
		// remove the key
		int serieNameLength = getSerieName().length();
		if (serieNameLength > 0) {
			toolTipText = toolTipText.substring(toolTipText.indexOf(":", serieNameLength) + 1);
		}
		// return value
		String value = toolTipText.substring(toolTipText.indexOf(":") + 1).trim();
		// The value must be followed by a space; with none, indexOf gives -1 and substring throws.
		value = value.substring(0, value.indexOf(" ")).trim();

		// Zero on a usage chart is shown as Constants.N_A rather than as a figure.
		if (isUsageChart && "0".equals(value)) {
			return Constants.N_A;
		}

		return value;
	}

	/**
	 * Indicate whether to paint the item to indicate it is selected
	 *
	 * @param shouldPaint
	 *            boolean to indicate whether to paint the item to indicate it is
	 *            selected
	 */
	public void setShouldPaint(boolean shouldPaint) {
		this.shouldPaint = shouldPaint;
	}

	/**
	 * Get whether to paint the item to indicate it is selected
	 *
	 * @return a <code>boolean</code> indicating whether to paint the item to
	 *         indicate it is selected
	 */
	public boolean getShouldPaint() {
		return shouldPaint;
	}

}
