package com.obtaren.windows.top.ekg;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.Button.XIVRadioButton;
import com.obtaren.windows.XIVTop;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * The live chart of XIVTop. It follows up to {@link XIVTop#MAX_OBJETS_IN_CHART} volumes or hosts picked in
 * the tables, over the last maxItemAge seconds, showing one counter (IOPS, latency or bandwidth) for each;
 * with "All" and a single object it shows the three counters of that object on three axes.
 */
public class XIVTopEkgPanel extends JPanel {

	private static final long serialVersionUID = 10L;

	private static final Logger log = Logger.getLogger(XIVTopEkgPanel.class);

	/** Index of the chart objects when none are shown; 1 is volumes and 2 is hosts, as XIVTop passes them. */
	private static final int NO_OBJECTS = 0;

	private static final int VOLUMES = 1;

	private static final int HOSTS = 2;

	private static final String[] COUNTERS = { "IOPS", "Latency (mS)", "BW (MBps)" };

	/** Headroom above the largest value on a value axis. */
	private static final double RANGE_MARGIN = 1.1;

	/** The counter shown for each object when the chart does not show all counters. */
	public boolean showIOPS = true;

	public boolean showLatency = false;

	public boolean showBW = false;

	/** "All" is chosen: all counters of a single object. */
	private boolean showAllCounters = false;

	private final int maxItemAge;

	private final EkgTimeChartObject chartObject;

	private final XYPlot plot;

	/** One dataset and value axis per counter; in the single-counter view only the first is used. */
	private final TimeSeriesCollection[] dataSets = new TimeSeriesCollection[COUNTERS.length];

	private final NumberAxis[] axes = new NumberAxis[COUNTERS.length];

	private int currentObjectIndex = NO_OBJECTS;

	private final List<String> selectedObjects = new ArrayList<String>();

	private boolean chartEmpty = true;

	private final List<JRadioButton> counterButtons = new ArrayList<JRadioButton>();

	/**
	 * @param maxItemAge how many seconds of observations the chart keeps
	 */
	public XIVTopEkgPanel(int maxItemAge) {
		super(new BorderLayout());
		this.maxItemAge = maxItemAge;
		setOpaque(false);
		chartObject = new EkgTimeChartObject();
		plot = chartObject.getChartPlot();
		for (int i = 0; i < COUNTERS.length; i++) {
			dataSets[i] = new TimeSeriesCollection();
			axes[i] = i == 0 ? (NumberAxis) plot.getRangeAxis() : new NumberAxis();
			axes[i].setLabel(COUNTERS[i]);
			axes[i].setTickLabelFont(XIVImages.chartXfont);
			axes[i].setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			axes[i].setAutoRange(false);
			plot.setDataset(i, dataSets[i]);
			if (i > 0) {
				XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
				renderer.setSeriesPaint(0, XIVImages.chartLine[i]);
				plot.setRenderer(i, renderer);
			}
			plot.mapDatasetToRangeAxis(i, i);
		}
		add(createCountersPanel(), BorderLayout.NORTH);
		add(chartObject, BorderLayout.CENTER);
		setFilterEnableState(false);
		rebuildSeries();
	}

	private JPanel createCountersPanel() {
		JPanel countersPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		countersPanel.setOpaque(false);
		ButtonGroup group = new ButtonGroup();
		String[] names = { COUNTERS[0], COUNTERS[1], COUNTERS[2], "All" };
		for (int i = 0; i < names.length; i++) {
			final int counter = i;
			JRadioButton button = new XIVRadioButton(names[i], i == 0);
			button.setFont(XIVImages.topComboBoxFont);
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectCounter(counter);
				}
			});
			group.add(button);
			counterButtons.add(button);
			countersPanel.add(button);
		}
		return countersPanel;
	}

	/**
	 * @param counter 0 IOPS, 1 latency, 2 bandwidth, 3 all counters
	 */
	private void selectCounter(int counter) {
		showAllCounters = counter == COUNTERS.length;
		if (!showAllCounters) {
			showIOPS = counter == 0;
			showLatency = counter == 1;
			showBW = counter == 2;
		}
		rebuildSeries();
	}

	/**
	 * Enables the counter choice; off while no system is selected.
	 */
	public void setFilterEnableState(boolean enabled) {
		for (JRadioButton button : counterButtons) {
			button.setEnabled(enabled);
		}
	}

	/**
	 * @param objectIndex 1 for volumes, 2 for hosts
	 * @return the objects shown, padded with nulls to the chart's limit; all nulls when the chart shows
	 *         the other kind of object
	 */
	public String[] getCurrentSelectedObjects(int objectIndex) {
		String[] names = new String[XIVTop.MAX_OBJETS_IN_CHART];
		if (objectIndex == currentObjectIndex) {
			for (int i = 0; i < selectedObjects.size(); i++) {
				names[i] = selectedObjects.get(i);
			}
		}
		return names;
	}

	/**
	 * @return 1 when the chart shows volumes, 2 for hosts, 0 for nothing
	 */
	public int getCurrentObjectIndex() {
		return currentObjectIndex;
	}

	/**
	 * Shows these objects instead of the current ones; the observations XIVTop kept for them are drawn
	 * again.
	 *
	 * @param objectIndex 1 for volumes, 2 for hosts
	 * @param objectsNames the names; null entries are skipped
	 */
	public void applyObjectsToChart(int objectIndex, String[] objectsNames) {
		selectedObjects.clear();
		for (String name : objectsNames) {
			if (name != null && !selectedObjects.contains(name) && selectedObjects.size() < XIVTop.MAX_OBJETS_IN_CHART) {
				selectedObjects.add(name);
			}
		}
		currentObjectIndex = selectedObjects.isEmpty() ? NO_OBJECTS : objectIndex;
		log.debug("Chart objects (" + currentObjectIndex + "): " + selectedObjects);
		rebuildSeries();
	}

	/**
	 * Removes all objects from the chart.
	 */
	public void resetChart() {
		selectedObjects.clear();
		currentObjectIndex = NO_OBJECTS;
		rebuildSeries();
	}

	public boolean isObjectSelected(String name) {
		return selectedObjects.contains(name);
	}

	/**
	 * @return true when the chart shows all counters of its single object on three axes
	 */
	public boolean isMultiRangeView() {
		return showAllCounters && selectedObjects.size() == 1;
	}

	/**
	 * @return whether the chart was emptied since the last call (then the value ranges follow the next
	 *         observations); the next call returns false
	 */
	public boolean testAndSetIsChartEmpty() {
		boolean wasEmpty = chartEmpty;
		chartEmpty = false;
		return wasEmpty;
	}

	/**
	 * Adds one value of the shown counter of an object.
	 */
	public void addObjectObservation(String name, double value, RegularTimePeriod time) {
		TimeSeries series = dataSets[0].getSeries(name);
		if (series != null) {
			series.addOrUpdate(time, value);
		}
	}

	/**
	 * Adds the three counters of the single object of the multi-range view.
	 */
	public void addObjectFullObservations(double iops, double latency, double bw, RegularTimePeriod time) {
		double[] values = { iops, latency, bw };
		for (int i = 0; i < values.length; i++) {
			if (dataSets[i].getSeriesCount() > 0) {
				dataSets[i].getSeries(0).addOrUpdate(time, values[i]);
			}
		}
	}

	/**
	 * Sets the value axes from the largest values seen: the three axes in the multi-range view, else the
	 * axis of the shown counter.
	 */
	public void updateValuesRange(long maxIOPS, long maxLatency, long maxBW) {
		long[] maxima = { maxIOPS, maxLatency, maxBW };
		if (isMultiRangeView()) {
			for (int i = 0; i < maxima.length; i++) {
				setUpperBound(axes[i], maxima[i]);
			}
		} else {
			setUpperBound(axes[0], maxima[getShownCounter()]);
		}
	}

	private static void setUpperBound(NumberAxis axis, long max) {
		axis.setRange(0, Math.max(1, max * RANGE_MARGIN));
	}

	/**
	 * Moves the time axis so it ends now and spans maxItemAge seconds.
	 */
	public void updateTimeRange(long currentTimeMillis) {
		plot.getDomainAxis().setRange(currentTimeMillis - maxItemAge * 1000L, currentTimeMillis);
	}

	/**
	 * Drops the chart objects that the last data of the hosts no longer has.
	 */
	public void updateHosts(Vector<HashMap<String, XIVTop.ObjectData>> hostsData) {
		if (currentObjectIndex == HOSTS) {
			dropMissingObjects(hostsData);
		}
	}

	/**
	 * Drops the chart objects that the last data of the volumes no longer has.
	 */
	public void updateVolumes(Vector<HashMap<String, XIVTop.ObjectData>> volumesData) {
		if (currentObjectIndex == VOLUMES) {
			dropMissingObjects(volumesData);
		}
	}

	/**
	 * @param objectsData the objects reported on each interface, by id
	 */
	private void dropMissingObjects(Vector<HashMap<String, XIVTop.ObjectData>> objectsData) {
		Set<String> names = new HashSet<String>();
		for (HashMap<String, XIVTop.ObjectData> interfaceData : objectsData) {
			for (XIVTop.ObjectData data : interfaceData.values()) {
				names.add(data.name);
			}
		}
		// no data yet (or none any more) says nothing about the objects
		if (names.isEmpty() || names.containsAll(selectedObjects)) {
			return;
		}
		selectedObjects.retainAll(names);
		if (selectedObjects.isEmpty()) {
			currentObjectIndex = NO_OBJECTS;
		}
		rebuildSeries();
	}

	private int getShownCounter() {
		return showIOPS ? 0 : (showLatency ? 1 : 2);
	}

	/**
	 * Makes the series for the current objects and view, empty the chart and draw the kept observations
	 * again.
	 */
	private void rebuildSeries() {
		for (TimeSeriesCollection dataSet : dataSets) {
			dataSet.removeAllSeries();
		}
		boolean multiRange = isMultiRangeView();
		if (multiRange) {
			for (int i = 0; i < COUNTERS.length; i++) {
				dataSets[i].addSeries(createSeries(COUNTERS[i]));
				plot.setRangeAxis(i, axes[i]);
			}
			axes[0].setLabel(COUNTERS[0]);
			plot.getRenderer(0).setSeriesPaint(0, XIVImages.chartLine[0]);
		} else {
			for (int i = 1; i < COUNTERS.length; i++) {
				plot.setRangeAxis(i, null);
			}
			axes[0].setLabel(COUNTERS[getShownCounter()]);
			for (int i = 0; i < selectedObjects.size(); i++) {
				dataSets[0].addSeries(createSeries(selectedObjects.get(i)));
				plot.getRenderer(0).setSeriesPaint(i, XIVImages.chartLine[i]);
			}
		}
		chartEmpty = true;
		for (String name : selectedObjects) {
			XIVTop.getInstance().insertExistingDataToChart(name);
		}
	}

	private TimeSeries createSeries(String key) {
		TimeSeries series = new TimeSeries(key);
		series.setMaximumItemAge(maxItemAge);
		return series;
	}
}
