package com.obtaren.windows.top.ekg;

import com.obtaren.XIVImages;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.ChartFilter;
import com.obtaren.statistics.ChartRenderer;
import com.obtaren.statistics.charts.TimeChartObject;
import com.obtaren.statistics.objects.StatisticsObject;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * Holds timeChart Axis and Plots.
 */
public class EkgTimeChartObject extends TimeChartObject
{
	/**
	 * Kept fixed so serialized instances stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = 10L;

	private static final Logger log = Logger.getLogger(EkgTimeChartObject.class);
	private JFreeChart chart;
	private XYPlot plot;
	private XYItemRenderer renderer;
	private ChartFilter chartFilter;
	private ChartRenderer chartRenderer;
	
	/*
	 * the data containers of the time chart.
	 */
	private TimeSeriesCollection[] dataSet = new TimeSeriesCollection[3];
	/**
	 * All 11 entries are null until setChartObjects replaces the whole array.
	 */
	private StatisticsObject[] statisticsObjects = new StatisticsObject[11];

	/*
	 * Upper bound of each Y axis, and whether the next update of that axis is forced to auto range.
	 */
	private double[] yAxisRangeMax = {100.0, 4000.0, 300.0};
	/**
	 * Each flag is cleared on its first use, so auto range is forced once per index.
	 */
	private boolean firstTimeAutoScale[] = {true, true, true};
	
	public EkgTimeChartObject()
	{
		super(0);
		initialize();
	}

	private void initialize()
	{
		this.chartFilter = new ChartFilter();

		this.chart =  createChart();
		log.debug("Is border visible?" + this.chart.isBorderVisible());
		chartRenderer = new ChartRenderer(chart, this, true);
		
        super.setOpaque(false);
        super.setBackground(XIVImages.transparentBG);
        BorderLayout bl = new BorderLayout();
        bl.setVgap(0);
        super.setLayout(bl);
        super.add(chartRenderer, "Center");
    }	

	/**
	 * Tooltip generator that shows the date in the system's time zone.
	 */
	private class DBTooltipGenerator extends StandardXYToolTipGenerator
	{
		private static final long serialVersionUID = 10L;
		private int DBIndex = 0;
		public DBTooltipGenerator()
		{
			this(0);
		}
		public DBTooltipGenerator(int DBIndex)
		{
			// {2} is the Y value and {1} the X date; Y is shown as a whole number.
			this("{2} , {1}", new SimpleDateFormat("dd MMM yyyy HH:mm:ss"), new DecimalFormat("0"), DBIndex);
		}
		public DBTooltipGenerator(String formatter, DateFormat xDate, NumberFormat yformat, int DBIndex)
		{
			super(formatter, xDate, yformat);
			this.DBIndex = DBIndex;
			try
			{
				DateFormat df = this.getXDateFormat();
				String currentTimeZone = XIVState.getCurrentSystem().getSystemTimeZone();
				// On any failure the tooltip keeps the date format's default time zone.
				df.setTimeZone(TimeZone.getTimeZone(currentTimeZone));
			}
			catch (Exception e)
			{
				log.warn("Couldn't set Chart Tooltip TimeZone to System Time Zone: " + e.getMessage());
			}
		}
	}
	private JFreeChart createChart()
	{
		log.debug("Creating empty chart");
		// create an empty time series collection
		for (int i=0; i<3; i++)
			dataSet[i] = new TimeSeriesCollection();
		// Arguments are title, time axis label, value axis label, dataset, legend, tooltips and
		// URLs; only dataSet[0] is attached to the plot here.
		JFreeChart newChart = ChartFactory.createTimeSeriesChart(
				null, 
				null, 
				null,
				dataSet[0],
				false, 
				true, 
				false);
		plot = newChart.getXYPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setBackgroundPaint(XIVImages.transparentBG);
		plot.setDomainGridlinePaint(XIVImages.chartGrid);
		plot.setRangeGridlinePaint(XIVImages.chartGrid);
		plot.setAxisOffset(new RectangleInsets(5.0D, 5.0D, 5.0D, 5.0D));
		// axis setup
		NumberAxis tempAxis = (NumberAxis)plot.getRangeAxis();
		tempAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		tempAxis.setTickLabelFont(XIVImages.chartXfont);
		// Y ranges are set explicitly in updateYAxisRange rather than following the data.
		tempAxis.setAutoRange(false);
		// renderer
		renderer = plot.getRenderer();
		for (int i=0; i<3; i++)
			renderer.setSeriesPaint(i, XIVImages.chartLine[i]);
		// tooltips
		renderer.setBaseToolTipGenerator(new DBTooltipGenerator());
		return newChart;
	}
	@Override
	public XYPlot getChartPlot()
	{
		return chart.getXYPlot();
	}

	@Override
	public ChartFilter getChartFilter()
	{
		return chartFilter;
	}

	@Override
	public void setChartObjects(StatisticsObject[] statisticsObjects)
	{
		// Stores the caller's array itself, so later changes by the caller show through here.
		this.statisticsObjects = statisticsObjects;
	}
	@Override
	public StatisticsObject[] getStatisticsObjects()
	{
		return this.statisticsObjects;
	}
	private int getMultipleObjectIndex()
	{
		// Every entry must be non-null, which holds only after setChartObjects; returns the first
		// index with more than one name.
		for (int i=0; i<this.statisticsObjects.length; i++)
			if (this.statisticsObjects[i].getObjectsNames().length > 1)
				return i;
		return -1;
	}
	@Override
	public boolean runMultipleObjectsCommand()
	{
		return XIVState.getCurrentSystem().support10_0 && getMultipleObjectIndex() >= 0;
	}
	
	/**
	 * update Time axis title of time chart
	 */
	@Override
	public void updateTimeAxis()
	{
		chartRenderer.setAxisTimeTitle(this.chartFilter.getTimeTitle());
	}
	
	/**
	 * @param timeLeft the time left until the next auto update, shown on the chart
	 */
	public void setAutoRefreshTimeLeft(int timeLeft)
	{
		this.chartRenderer.setTimeLeft(timeLeft);
	}

	/**
	 * @return the chart renderer panel
	 */
	public ChartRenderer getChartRenderer()
	{
		return this.chartRenderer;
	}

	/**
	 * 
	 * @return XYPlot renderer 
	 */
	public XYItemRenderer getItemRenderer()
	{
		return this.renderer;
	}


	/**
	 * Updates the y axis.
	 * @param autoRange Adjust Y Axis to the new instance data?
	 * @param selectedCounters the selected counter of each axis, negative if none
	 */
	@Override
	public void updateYAxisRange(boolean autoRange, int[] selectedCounters)
	{
		// A counter on the second axis means separate axes; the plot must then have a range axis
		// at every selected index.
		if (selectedCounters[1] >= 0)	// more than 1 items are selected ==> use separate axes
		{
			for (int i=0; i<3; i++)
			{
				if (selectedCounters[i] >= 0)
				{
					NumberAxis tempAxis = (NumberAxis)plot.getRangeAxis(i);
					// The counter value, not the axis index, indexes yAxisRangeMax and
					// firstTimeAutoScale, so it must be 0 to 2. The factor grows per axis (0,
					// 0.75, 1.5) so the lines sit apart vertically.
					update1YAxisRange(autoRange, tempAxis, selectedCounters[i], i*0.75);
				}
			}
		}
		else						// only ONE main item is selected
		{
			NumberAxis tempAxis = (NumberAxis)plot.getRangeAxis();
			update1YAxisRange(autoRange, tempAxis, selectedCounters[0], 0);
		}
	}

	/**
	 * Sets the range of one Y axis; auto range is forced the first time for each index.
	 * @param autoRange
	 * @param tempAxis
	 * @param i
	 * @param separateOnYAxisFactor extra fraction added to the upper bound
	 */
	private void update1YAxisRange(boolean autoRange, NumberAxis tempAxis, int i, double separateOnYAxisFactor)
	{
		log.debug("Y Axis: autoRange? " + autoRange + 
				", rangeMax[" + i + "] = " + this.yAxisRangeMax[i]);
		// Replaces the preset maximum (100, 4000 or 300) with one taken from the data, whatever
		// the caller asked.
		if (firstTimeAutoScale[i])
		{
			log.debug("firstTimeAutoScale["+i+"] so use autoRange");
			autoRange = true;
			firstTimeAutoScale[i] = false;
		}
		if (autoRange)
		{
			tempAxis.setAutoRange(autoRange);
			tempAxis.setAutoRangeIncludesZero(autoRange);
	        // Read after enabling auto range so the bound reflects the current data.
	        yAxisRangeMax[i] = tempAxis.getUpperBound();
	        // Example: upper bound 200 with factor 0.75 gives 350.
	        yAxisRangeMax[i] *= (1+separateOnYAxisFactor);
			// Fixing the range also turns auto range off again, so later non-auto updates keep
			// this maximum.
			tempAxis.setRange(0, this.yAxisRangeMax[i]);
			log.debug("rangeTop["+i+"] = " + this.yAxisRangeMax[i]);
		}
		else
			tempAxis.setRange(0, this.yAxisRangeMax[i]);
	}
	/**
	 * not used
	 */
	public void timeRangeChanged(long newStartMS, long newEndMS)
	{
		
	}
	@Override
	public void restoreZoom()
	{
		chartRenderer.restoreZoom();
	}
	@Override
	public void refreshBG()
	{
		chartRenderer.updateBackgroundColor();
	}
}
