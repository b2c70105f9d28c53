/*
 * Plots usage statistics as hourly time-series lines in a JFreeChart held by a ChartRenderer
 * panel. The caller supplies StatisticsObject selections through setChartObjects. timeRangeChanged
 * then stores the window in the ChartFilter, fetches samples with a usage_get or usage_obj_get
 * command, and calls replaceData. replaceData refills the shared TimeSeriesCollection through
 * replaceDataset and refreshes the titles, legend, colours and Y axis. If some object names more
 * than one item, the first such object gives one line per name; otherwise a single line is drawn.
 * The Y axis auto-scales on the first draw and afterwards keeps its stored top unless that top is
 * below one.
 */
package com.obtaren.statistics.charts;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.ChartFilter;
import com.obtaren.statistics.ChartRenderer;
import com.obtaren.statistics.StatisticsCmd;
import com.obtaren.statistics.UsageSample;
import com.obtaren.statistics.objects.ChartObject;
import com.obtaren.statistics.objects.StatisticsObject;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Hour;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

/** 
 * Usage Chart Object
 * 
 * This class holds a Usage statistics related chart
 */
public class UsageChartObject extends ChartObject {

	/**
	 * Default Serial Version UID
	 */
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(UsageChartObject.class);

	/* Chart objects */
	private JFreeChart chart;
	private XYPlot plot;
	private XYItemRenderer renderer;
	/**
	 * These are the usage samples read by replaceDataset. It casts this collection to ArrayList
	 * and treats the first element as the earliest sample and the last as the latest.
	 */
	private Collection s_statistics;
	private ChartFilter chartFilter;

	private ChartRenderer chartRenderer;

	/* Chart's dataset object */
	private TimeSeriesCollection dataSet = new TimeSeriesCollection();
	/**
	 * setChartObjects replaces this array; until then its entries are null.
	 * statisticsObjectsWereSet keeps timeRangeChanged from building a command from them.
	 */
	private StatisticsObject[] statisticsObjects = new StatisticsObject[13];
	private boolean statisticsObjectsWereSet = false;
	private String objectName;
	
	// Y Axis auto-scale
	private double yAxisRangeMax = 300.0;
	/**
	 * Forces the first update1YAxisRange call to auto-scale, even when false is passed.
	 */
	private boolean firstTimeAutoScale = true;

	public UsageChartObject(int labelsOnChart) {
		super(labelsOnChart);
		initialize();
	}

	private void initialize() {

		chartFilter = new ChartFilter();
		
		chart = createChart();
		log.debug("Is border visible?" + chart.isBorderVisible());
		chartRenderer = new ChartRenderer(chart, this, false);
		chartRenderer.setWasObjectSelected(false);
		
		setOpaque(false);
		setLayout(new BorderLayout());
		add(chartRenderer, BorderLayout.CENTER);

	}

	/**
	 * Builds tooltip text from the series' legend name, the Y axis title, and then the y value and
	 * date.
	 */
	private class DBTooltipGenerator extends StandardXYToolTipGenerator {

		/**
		 * Default Serial Version UID
		 */
		private static final long serialVersionUID = 12L;

		private int DBIndex = 0;
		
		public DBTooltipGenerator() {
			this(0);
		}
		
		public DBTooltipGenerator(int DBIndex) {
			// In the pattern, {2} is the y value and {1} is the x date. The date is printed to the
			// second and the number with no decimals.
			this("{2} , {1}", new SimpleDateFormat("dd MMM yyyy HH:mm:ss"), new DecimalFormat("0"), DBIndex);
		}
	
		public DBTooltipGenerator(String formatString, DateFormat dFormat, NumberFormat nFormat, int DBIndex) {
			super(formatString, dFormat, nFormat);
			
			this.DBIndex = DBIndex;
			
			// Times are shown in the storage system's time zone when one is current. Any failure
			// is only logged, and the default zone stays in use.
			try {
				if (XIVState.getCurrentSystem() != null) {
					getXDateFormat().setTimeZone(ObjectsHelper.getJavaTimeZone(XIVState.getCurrentSystem()));
				}
			} catch (Exception e) {
				log.warn("Couldn't set Chart Tooltip TimeZone to System Time Zone: " + e.getMessage());
			}
		}
		
		/**
		 * Generates a tool tip text item for a chart entity.
		 *
		 * @param dataset the dataset.
		 * @param series the series index (zero-based).
		 * @param item the item index (zero-based).
		 *
		 * @return The tool tip text.
		 */
		@Override
		public String generateToolTip(XYDataset dataset, int series, int item) {
			// The title is read at hover time, so it follows later setAxisYTitle calls. An empty
			// title falls back to the usage field name.
			String yAxisTitle = chartRenderer.getAxisYTitle();
			if (yAxisTitle.equals("")) {
				yAxisTitle = UsageSample.USAGE_FIELD_NAME;
			}
			
			String legendItem = chartRenderer.getChartLegendItem(series);
			
			// No line-name prefix is added when the renderer has no legend entry for this series.
			return (legendItem == null ? "" : legendItem + " :\n") + yAxisTitle + ": " + 
						 super.generateToolTip(dataset, series, item);
		}
	}
			
	private JFreeChart createChart() {
		log.debug("Creating empty chart");
		/*
		 * We create a time series chart object but don't assign it any values
		 * yet. Setting the data set to null will show a big white space,
		 * therefore we use an empty TimeSeriesCollection object instead.
		 */
		JFreeChart chart = ChartFactory.createTimeSeriesChart(null, // Chart Title
				null, // Domain Axis Label 
				null, // Range Axis Label
				dataSet, // Time Series Dataset
				false, // Include Legend?
				true, // Tooltips?
				false // URLs?
		);
		
		TimeChartObject.fixChartRendererForZeroPointers(chart);

		plot = chart.getXYPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setDomainGridlinePaint(XIVImages.chartGrid);
		plot.setRangeGridlinePaint(XIVImages.chartGrid);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

		// Configure Y Axis
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setTickLabelFont(XIVImages.chartXfont);

		// Configure X Axis
		plot.getDomainAxis().setTickLabelFont(XIVImages.chartXfont);

		// Set the date/time format on the domain axis
		DateAxis dateAxis = (DateAxis)plot.getDomainAxis();
		// SimpleDateFormat treats these digits as literal text, so every tick reads 00:00 until
		// replaceData clears the override.
		dateAxis.setDateFormatOverride(new SimpleDateFormat("00:00"));
		
		// The range is set by update1YAxisRange instead of following the data.
		rangeAxis.setAutoRange(false);

		renderer = plot.getRenderer();
		
		// Sets colours for the first three series; replaceData repaints as many series as there
		// are lines.
		for (int i = 0; i < 3; i++) {
			renderer.setSeriesPaint(i, XIVImages.chartLine[i]);
		}
		
		renderer.setBaseToolTipGenerator(new DBTooltipGenerator());	
		
		return chart;
	}
	
	public XYPlot getChartPlot() {
		return chart.getXYPlot();
	}		

	// Clean label and graph
	public void cleanChart() {
		// Shows a fresh empty collection instead of clearing the shared dataSet, which
		// replaceDataset refills and puts back on the next replaceData.
		chart.getXYPlot().setDataset(new TimeSeriesCollection());
		
		chartRenderer.setChartTitle("");
		chartRenderer.setAxisTimeTitle("");
		chartRenderer.setChartLegend(getLegendItems());
		chartRenderer.setWasObjectSelected(false);
	}

	private String getSubTitle() {
		return "";
	}

	/**
	 * Returns no names for a single-object chart, where the object name goes into the title
	 * instead. Otherwise it returns one name per line, in the order replaceDataset draws the
	 * lines.
	 */
	private String[] getLegendItems() {
		String[] legendItems = new String[0];
		
		if (runMultipleObjectsCommand()) {
			legendItems = new String[statisticsObjects[getMultipleObjectIndex()].getObjectsNames().length];

			for (int i = 0; i < statisticsObjects[getMultipleObjectIndex()].getObjectsNames().length; i++) {
				log.debug("Legend Object " + i + " is <" + 
																statisticsObjects[getMultipleObjectIndex()].getObjectsNames()[i] + ">");
				legendItems[i] = statisticsObjects[getMultipleObjectIndex()].getObjectsNames()[i];
			}
		}
		
		return legendItems;
	}

	@Override
	public ChartFilter getChartFilter() {
		return chartFilter;
	}

	public void setChartObjects(StatisticsObject[] statisticsObjects) {
		this.statisticsObjects = statisticsObjects;
		statisticsObjectsWereSet = true;
	}
	
	public StatisticsObject[] getStatisticsObjects() {
		return statisticsObjects;
	}
	
	public void setS_statistics(Collection newData) {
		s_statistics = newData;
	}

	/**
	 * Returns the index of the first object naming more than one item, or -1. When several objects
	 * qualify, only the first one drives the lines and the legend.
	 */
	private int getMultipleObjectIndex() {
		
		for (int i = 0; i < statisticsObjects.length; i++) {
			if (statisticsObjects[i].getObjectsNames().length > 1) {
				return i;
			}
		}
		
		return -1;
	}
	
	public boolean runMultipleObjectsCommand() {
		return getMultipleObjectIndex() >= 0;
	}

	public void updateTimeAxis() {
		String timeTitle = chartFilter.getTimeTitle();

		chartRenderer.setAxisTimeTitle(timeTitle);
	}
	
	/** 
	 * Set the Y axis to be auto-scale or use last axis' size setting
	 * @param autoRange
	 */
	public void updateYAxisRange(boolean autoRange) {
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();

		update1YAxisRange(autoRange, yAxis);
	}
	
	/**
	 * Reached through updateYAxisRange, which passes the plot's range axis.
	 */
	private void update1YAxisRange(boolean autoRange, NumberAxis yAxis) {
		
		log.debug("Y Axis: autoRange? " + autoRange + ", rangeMax = " + yAxisRangeMax);
		
		// In the first time we draw the chart we are going to auto-rescale to the whole range,
		// Otherwise, we don't do auto-scale as default
		if (firstTimeAutoScale) {
			log.debug("firstTimeAutoScale so use autoRange");
			autoRange = true;
			firstTimeAutoScale = false;
		}			
		
		// Turning auto range on fits the axis to the dataset now on the plot, so the upper bound
		// read next reflects the new lines. setRange then fixes the axis at 0 to that bound and
		// stores the bound as the top for later redraws.
		if (autoRange) {
			yAxis.setAutoRange(autoRange);
			yAxis.setAutoRangeIncludesZero(autoRange);
			
			yAxisRangeMax = yAxis.getUpperBound();
			yAxis.setRange(0, yAxisRangeMax);
			
			log.debug("rangeTop = " + yAxisRangeMax);
		} else {
			// Reuses the stored top, so the scale stays the same between redraws.
			yAxis.setRange(0, yAxisRangeMax);
		}	
	}
	
	/**
	 * Stores the new window in the ChartFilter and resets the zoom even when no objects are set.
	 * It fetches and redraws only after setChartObjects has been called.
	 */
	public void timeRangeChanged(long newStartMS, long newEndMS) {
		log.debug("newStart = " + new Date(newStartMS) + ", newEnd = " + new Date(newEndMS));

		chartFilter.setUsageTimeRange(newStartMS, newEndMS);
		
		restoreZoom();
		
		if (!statisticsObjectsWereSet) {
			return;
		}
		
		// Get usage statistics
		String command = StatisticsCmd.createCommand(this, statisticsObjects, -1);
		// A null command is treated as an invalid selection: the chart is emptied and a message is
		// shown instead of fetching.
		if (command == null) {
			cleanChart();
			
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("USAGE_INVALID"), 
					BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_GET_USAGE"));
			return;
		}
		
		// Objects that name several items use usage_obj_get; all others use usage_get.
		s_statistics = StorageFunctions.getTableData(XIVState.getCurrentSystem(), 
				(runMultipleObjectsCommand() ? "usage_obj_get " : "usage_get "), 
				command, "USAGE_GET"); 

		replaceData();
		
		// After a fetch, a non-custom filter is switched to custom and the statistics frame is
		// shown.
		if (!chartFilter.isCustom()) {
			chartFilter.resetToCustom();
			
			XIVDesktop.getInstance().setCurrentFrameVisible(XIVLayout.STATISTICS_FRAME);
		}
	}
	
	public void replaceData() {
		replaceData(objectName);
	}

	/**
	 * Order matters here. The Y counters are cleared before the dataset is rebuilt, and the Y axis
	 * is rescaled only after plot.setDataset so that auto range sees the new lines.
	 */
	public void replaceData(String objectName) {
		log.debug("Replacing Usage Chart Data");

		this.objectName = objectName;
		
		String chartTitle = BundleManager.getInstance().getMessage(Resource.columnsNames, "POOLS.USAGE");
		// With several objects the title gets no object name, because the legend lists them
		// instead.
		String objectTitle = runMultipleObjectsCommand() ? "" : objectName;

		for (int i = 0; i < 3; i++) {
			chartRenderer.setAxisYCounter(i, -1);
		}
		
		plot.setDataset(replaceDataset(dataSet,	"", 0.0));
		
		chartRenderer.setAxisYCounter(0, 0);
		chartRenderer.setAxisYTitle(-1);

		// Rescales only on the first draw or when the stored top is below 1; otherwise the
		// previous scale is kept.
		updateYAxisRange(shouldAutoRescale());
		
		// Set YAxis back to black letters after error report
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setLabelPaint(Color.black);
		yAxis.setTickLabelPaint(Color.black);

		// Clearing both overrides restores the axes' default number and date formats, including
		// replacing the literal 00:00 set in createChart.
		yAxis.setNumberFormatOverride(null);	
		
		DateAxis timeAxis = (DateAxis)plot.getDomainAxis();
		timeAxis.setDateFormatOverride(null);	
		
		int linesOnChart = runMultipleObjectsCommand() ? 
				statisticsObjects[getMultipleObjectIndex()].getObjectsNames().length : 1;
		for (int i = 0; i < linesOnChart; i++) {
			renderer.setSeriesPaint(i, XIVImages.chartLine[i]);
		}

		chartRenderer.setChartTitle(chartTitle + objectTitle);
		chartRenderer.setChartSubTitle(getSubTitle());	
		chartRenderer.setChartLegend(getLegendItems());
		chartRenderer.setAxisYTitle(3);
		updateTimeAxis();
	}
	
	private boolean shouldAutoRescale() {
		if (yAxisRangeMax < 1) {
			return true;
		}
		
		return false;
	}

	// Restore Zoom to initial state
	public void restoreZoom() {
		chartRenderer.restoreZoom();
	}
	
	public void refreshBG() {
		chartRenderer.updateBackgroundColor();
	}
	
	/**
	 * Refills the given collection in place with one hourly series per line. It then tells the
	 * renderer whether there is enough data to draw.
	 */
	private XYDataset replaceDataset(TimeSeriesCollection dataSet, String name, 
			double base) {
		
		log.debug("XIVState.s_statistics.size() = " + s_statistics.size());		
		log.debug("=====================> Replace usage data with:");
		log.debug("Class: \t \t" + Hour.class);
		log.debug("Range MS: \t" + chartFilter.getUsageStartMS() + " - " + chartFilter.getEndMS());
		log.debug("Range Time: \t" + new Date(chartFilter.getUsageStartMS()).toString() + " - " + 
				new Date(chartFilter.getEndMS()).toString());
		log.debug("--------------------------------------------------------------------------");

		dataSet.removeAllSeries();
		
		// Sample times are multiplied by 1000 to give milliseconds; the value is 0 when there are
		// no samples.
		long lastSampleTime = s_statistics.size() > 0 ? 
				((UsageSample) ((ArrayList) s_statistics).get(s_statistics.size() - 1)).getIoTimeMS() * 1000L : 0;
		
		// In demo mode every sample time is shifted so the last sample lands at the current time.
		// For example, a last sample one day old moves all points one day later.
		long demoTimeDiff = (!XIVPortal.isDemoMode()) ? 0 : System.currentTimeMillis() - lastSampleTime;
		int samplesCounter = 0;
		
		int linesOnChart = runMultipleObjectsCommand() ? 
				statisticsObjects[getMultipleObjectIndex()].getObjectsNames().length : 1;
		
		for (int j = 0; j < linesOnChart; j++) {
			// One series per line, with hourly periods
			TimeSeries series = new TimeSeries(name, Hour.class);
			
			// Get Minimal value to start as dummy one, when needed
			if (s_statistics.isEmpty() || chartFilter.getUsageStartMS() < ((UsageSample) ((ArrayList) s_statistics)
							.get(0)).getIoTimeMS() * 1000L + demoTimeDiff) {
				long minAvailableTime;
				if (s_statistics.isEmpty()) {
					minAvailableTime = chartFilter.getEndMS();
				} else {
					minAvailableTime = ((UsageSample) ((ArrayList) s_statistics).get(0)).getIoTimeMS() * 1000L + demoTimeDiff;
				}
				
				// Caps the second zero point's time at the window end when the first sample lies
				// beyond the window.
				if (minAvailableTime > chartFilter.getEndMS()) {
					minAvailableTime = chartFilter.getEndMS();
				}
				
				RegularTimePeriod dummyPeriod = new Hour(new Date(chartFilter.getUsageStartMS()));
				log.debug("Adding pre-value: " + dummyPeriod.toString() + ": 0");
				series.add(dummyPeriod, 0);
				samplesCounter++;
				
				dummyPeriod = new Hour(new Date(minAvailableTime));
				
				dummyPeriod = dummyPeriod.previous();
				log.debug("Adding pre-value: " + dummyPeriod.toString() + ": 0");
				// Uses addOrUpdate because the previous hour can equal the start hour. For
				// example, a start of 10:15 and a first sample at 11:05 both give 10:00, and add
				// would throw for the duplicate period.
				series.addOrUpdate(dummyPeriod, 0);
				samplesCounter++;
			}
	
			log.debug("Create Usage Series: " + name + ", " + Hour.class.getName());
			log.debug("Usage statistics size: " + s_statistics.size());
			for (int i = 0; i < s_statistics.size(); i++) {
				// The item index is the line j only for multi-object charts. The field index is 2
				// when the object name marks a pool filter, otherwise 0.
				int value = ((UsageSample) ((ArrayList) s_statistics).get(i)).getIOData(runMultipleObjectsCommand() ? j : 0, isFilteringPools() ? 2 : 0);
				
				// Don't take samples out of our given range
				if (chartFilter.getEndMS() < ((UsageSample) ((ArrayList) s_statistics).get(i)).getIoTimeMS() * 1000L + demoTimeDiff || 
						chartFilter.getUsageStartMS() > ((UsageSample) ((ArrayList) s_statistics).get(i)).getIoTimeMS() * 1000L + demoTimeDiff) {
					log.debug("DANA-Ignoring (out of range):" + new Date(((UsageSample) ((ArrayList) s_statistics).get(i)).getIoTimeMS() * 1000L + demoTimeDiff).toString());
					continue;
				}
				
				// Sample time is multiplied by 1000 to get milliseconds
				RegularTimePeriod period = 
						new Hour(new Date(((UsageSample) ((ArrayList) s_statistics).get(i)).getIoTimeMS() * 1000L + demoTimeDiff));

				// Integer division by 1024 truncates before the conversion; for example, 2047
				// becomes 1 before convertGiBAmountToGB is applied.
				value = (int)StorageUtil.convertGiBAmountToGB(value / 1024);

				log.debug("Adding sample: " + period.toString() + ": " + value);

				// Samples in the same hour share one period, so the last of them replaces the
				// earlier ones.
				series.addOrUpdate(period, value);
				samplesCounter++;
			}

			log.debug("Total number of samples: " + samplesCounter);
			dataSet.addSeries(series);
		}
		
		chartRenderer.setWasObjectSelected(true);
		// samplesCounter runs over all lines and includes the zero points. Data counts as found
		// when the average per line, by integer division, is above one; for example, 3 points over
		// 2 lines gives 1, which is not found.
		chartRenderer.setWasDataFound(samplesCounter/linesOnChart > 1, s_statistics.size() > 0);
		
		return dataSet;
	}

	private boolean isFilteringPools() {
		// Pool filtering is detected by the object name starting with " - " followed by the
		// localized pool button label.
		return objectName != null && objectName.startsWith(" - " + 
				BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_POOL"));
	}
}
