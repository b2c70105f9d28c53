/*
 * A JFreeChart line-chart panel that plots statistics samples over time, with a legend, a title
 * and a subtitle built from filter names. The constructor builds an empty plot with three dataset
 * slots and three line renderers. timeRangeChanged stores the new range, fetches samples, then
 * calls replaceData, which picks a mode. In multi-counter mode each filter row gets its own
 * dataset and range axis. In single-counter mode one dataset holds every line, with group-limit
 * lines interleaved. setChartObjects must come before replaceData, and replaceData with arguments
 * must run once before the no-argument form, which reuses the stored filters, multiItem and names.
 */
package com.obtaren.statistics.charts;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.perfClass.PerformanceClassUtils;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.ChartFilter;
import com.obtaren.statistics.ChartRenderer;
import com.obtaren.statistics.PerfClassLimitForStatistics;
import com.obtaren.statistics.StatisticsCmd;
import com.obtaren.statistics.StatisticsFrame;
import com.obtaren.statistics.StatisticsSample;
import com.obtaren.statistics.objects.ChartObject;
import com.obtaren.statistics.objects.StatisticsObject;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Panel used to draw line graphs.
*/
public class TimeChartObject extends ChartObject
{
  private static final long serialVersionUID = 12L;

  private static final Logger log = Logger.getLogger(TimeChartObject.class);

  private JFreeChart chart; //The chart object (Drawing area).
  /**
   * Cached from the chart in createChart; renderer is the plot's index-0 renderer after
   * fixChartRendererForZeroPointers has replaced it.
   */
  private XYPlot plot;
  private XYItemRenderer renderer;
  /**
   * Samples from the last storage query or from setS_statistics, read as StatisticsSample;
   * replaceDataset tolerates null, replaceAdditionalDataset does not.
   */
  private Collection s_statistics;
  private ChartFilter chartFilter;
  private ChartRenderer chartRenderer;
  /**
   * One collection per plot dataset slot; slot i is mapped to range axis i in multi-counter mode.
   */
  private TimeSeriesCollection dataSet[] = new TimeSeriesCollection[3];
  private String interfaceName;
  /**
   * Slot 11 decides the HRL group mode in replaceDataset; any slot whose object holds more than
   * one name switches to multi-object mode.
   */
  private StatisticsObject statisticsObjects[] = new StatisticsObject[13];
  private String objectName;
  /**
   * One row per plotted line; columns 0 to 4 index the size, type, state and field names, and a
   * 1-based A_F name where 0 or less means none.
   */
  private int filters[][];
  /**
   * Which filter column varies between lines: 0 type, 1 state, 2 size, 3 counter, 4 A_F; a
   * negative value yields an empty legend.
   */
  private int multiItem;
  /**
   * Rebuilt by replaceDataset as a side effect and read afterwards by replaceData to lay out the
   * interleaved limit lines.
   */
  private PerfClassLimitForStatistics[] groupsLimits = null;
  /**
   * Upper bound for each of the three range axes, kept between updates so that a non-auto update
   * reapplies the last bound.
   */
  private double[] yAxisRangeMax = {300, 500, 150};
  /**
   * Forces auto-ranging on the first update of each axis, whatever the caller asks.
   */
  private boolean[] firstTimeAutoScale = {true, true, true};

  /**
   * Builds the whole chart at once, so the panel can be shown before any data arrives.
   */
  public TimeChartObject(int chartIndex)
  {
    super(chartIndex);

    initialize();
  }

  
  /**
   * initialize passes the negation of this to ChartRenderer, so here it passes false; a subclass
   * returning false passes true.
   */
  protected boolean isGui()
  {
    return true;
  }
  

  private void initialize() //Drawes the default chart panel.
  {
    //Charts data
    chartFilter = new ChartFilter();
    // The chart must exist before ChartRenderer is built, because the renderer receives it.
    chart = createChart();
    chartRenderer = new ChartRenderer(chart, this, !isGui());
    chartRenderer.setWasDataFound(false);
    // Not opaque, so the container's background shows through wherever the chart does not paint.
    this.setOpaque(false);
    this.setLayout(new BorderLayout());
    this.add(chartRenderer, BorderLayout.CENTER); //Draw the chart.
  }

  /**
   * Tooltip text is the legend entry and a Y title, then the base text; DBIndex picks which axis
   * counter names the value when no Y title is set.
   */
  private class DBTooltipGenerator extends StandardXYToolTipGenerator
  {
    private static final long serialVersionUID = 12L;
    private int DBIndex = 0;
    public DBTooltipGenerator()
    {
      this(0);
    }
    public DBTooltipGenerator(int DBIndex)
    {
      // In the base generator {2} is the Y value and {1} the X value, so the tooltip reads the
      // value as a whole number, then the date and time.
      this("{2} , {1}",
           new SimpleDateFormat("dd MMM yyyy HH:mm:ss"),
           new DecimalFormat("0"), DBIndex);
    }
    public DBTooltipGenerator(String formatString, DateFormat dFormat, NumberFormat nFormat, int DBIndex)
    {
      super(formatString, dFormat, nFormat);
      this.DBIndex = DBIndex;
      // The time zone is taken from the current system; if that fails it is only logged, and dates
      // stay in the JVM's zone.
      try
      {
        if (XIVState.getCurrentSystem() != null)
        {
          this.getXDateFormat().setTimeZone(ObjectsHelper.getJavaTimeZone(XIVState.getCurrentSystem()));
        }
      }
      catch (Exception e)
      {
        log.warn("Couldn't set Chart Tooltip TimeZone to System Time Zone: " + e.getMessage());
      }
    }
    @Override
    public String generateToolTip(XYDataset dataset, int series, int item)
    {
      // Example: DBIndex 1 with axis counters {3, 5, -1} and an empty title gives
      // IO_FIELDS_NAMES[5].
      String yAxisTitle = chartRenderer.getAxisYTitle();
      if (yAxisTitle.equals(""))
      {
        yAxisTitle = StatisticsSample.IO_FIELDS_NAMES[chartRenderer.getAxisYCounter()[DBIndex]];
      }
      String legendItem = chartRenderer.getChartLegendItem(series);
      // Result shape: "legend :\nTitle: value , date", or just "Title: value , date" when the
      // series has no legend entry.
      return (legendItem == null?"":(legendItem + " :\n")) +
             yAxisTitle +
             ": " +
             super.generateToolTip(dataset, series, item);
    }
  }

  /**
   * Arguments to createTimeSeriesChart are title, time label, value label, dataset, legend,
   * tooltips, URLs; only tooltips are on, and datasets are set later by replaceData.
   */
  private JFreeChart createChart()
  {
    log.debug("Creating empty chart");
    for (int i=0; i<3; i++)
    {
      dataSet[i] = new TimeSeriesCollection();
    }
    
    JFreeChart timeChart = ChartFactory.createTimeSeriesChart(
        null,
        null,
        null,
        null,
        false,
        true,
        false);

    
    // Must run before plot.getRenderer() below, so that the renderer field and the tooltip
    // generator set on it refer to the replacement.
    fixChartRendererForZeroPointers(timeChart);
    plot = timeChart.getXYPlot();
    plot.setOrientation(PlotOrientation.VERTICAL);
    plot.setDomainGridlinePaint(XIVImages.chartGrid);
    plot.setRangeGridlinePaint(XIVImages.chartGrid);
    plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
    rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    rangeAxis.setTickLabelFont(XIVImages.chartXfont);
    // The range is set explicitly by update1YAxisRange rather than left to JFreeChart.
    rangeAxis.setAutoRange(false);
    renderer = plot.getRenderer();
    for (int i=0; i<3; i++)
    {
      // Only index-0 series paints are set here; replaceData repaints series per line.
      renderer.setSeriesPaint( i, XIVImages.chartLine[i] );
    }
    renderer.setBaseToolTipGenerator( new DBTooltipGenerator() );
    return timeChart;
  }

  // Replaces the first three renderers with line renderers that also register
  // entities for points lying just on the bottom edge of the data area.
  public static void fixChartRendererForZeroPointers(JFreeChart chart)
  {
    // Each pass copies the generators from plot renderer 0; after the first pass that is already
    // the replacement, which carries the original's generators, so all three end up with the same
    // ones.
    for (int i = 0 ; i < 3; i++)
    {
      XYLineAndShapeRenderer renderer = new XYLineAndShapeRendererFixed(true,false);
      renderer.setBaseToolTipGenerator (((XYPlot)chart.getPlot ()).getRenderer ().getBaseToolTipGenerator ()) ;
      renderer.setURLGenerator(((XYPlot)chart.getPlot ()).getRenderer ().getURLGenerator ());
      ((XYPlot)chart.getPlot ()).setRenderer(i, renderer);
    }
  }
  /**
   * Line-only renderer whose private constructor limits construction to this outer class; it adds
   * tooltip entities for points the base pass leaves out.
   */
  public final static class XYLineAndShapeRendererFixed extends org.jfree.chart.renderer.xy.XYLineAndShapeRenderer
  {
    private static final long serialVersionUID = 12L;
    private XYLineAndShapeRendererFixed (boolean lines, boolean shapes)
    {
      super(lines, shapes);
    }

    @Override
    protected void drawSecondaryPass(Graphics2D g2, XYPlot plot, XYDataset dataset, int pass, int series, int item, ValueAxis domainAxis, Rectangle2D dataArea, ValueAxis rangeAxis, CrosshairState crosshairState, EntityCollection entities)
    {
      // The base class draws and handles points inside the data area; the code below only adds
      // entities for points that fall outside it.
      super.drawSecondaryPass(g2, plot, dataset, pass, series, item, domainAxis, dataArea, rangeAxis, crosshairState, entities);
      double x1 = dataset.getXValue(series, item);
      double y1 = dataset.getYValue(series, item);
      // A NaN coordinate is a gap in the series, so there is nothing to hit-test.
      if (Double.isNaN(y1) || Double.isNaN(x1))
      {
        return;
      }
      else
      {
        PlotOrientation orientation = plot.getOrientation();
        RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
        double transX1 = domainAxis.valueToJava2D(x1, dataArea, xAxisLocation);
        double transY1 = rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation);

        double xx = transX1,yy = transY1;
        // In horizontal orientation the domain runs vertically, so the two screen coordinates
        // swap.
        if (orientation == PlotOrientation.HORIZONTAL)
        {
          xx = transY1;
          yy = transX1;
        }

        // add an entity for points just outside the data area (e.g. zero values on the bottom edge)
        if (null != entities)
        { // is EntityCollection
          // Rectangle2D.contains excludes the bottom edge: for an area with y 10 and height 200, a
          // zero value maps to y 210, and 210 < 210 fails; with height 201, 210 < 211 passes and
          // the entity is added.
          if (!dataArea.contains(xx, yy))
          {
            Rectangle2D newRect = (Rectangle2D)
                                                dataArea.clone();
            newRect.setRect(dataArea.getX(), dataArea.getY(),
                            dataArea.getWidth(), dataArea.getHeight()+1);
            if (newRect.contains(xx, yy))
            {
              addEntity(entities, null, dataset, series, item, xx, yy);
            }
          }
        }// end (null != entities)
      }
      return;
    }
  }
  
  public XYPlot getChartPlot()
  {
    return chart.getXYPlot(); 
  }

  /**
   * With A_F unset (column 4 <= 0) and multiItem not 4, joins the type, state and size names of
   * row 0, leaving out the varied one; with an A_F set and multiItem not 4 the subtitle is that
   * A_F name; with multiItem 4 it is empty.
   */
  private String getSubTitle(int multiItem, int[][] filters)
  {
    String subTitle = "";
    if (multiItem == 4 || filters[0][4] <= 0)
    {
      if (multiItem != 4)
      {
        if (multiItem != 0)
        {
          subTitle += StatisticsSample.IO_TYPES_NAMES[filters[0][1]];
        }
        if (multiItem != 1)
        {
          // The " - " separator is added only when text already exists and the next name is
          // non-empty; for example, multiItem 1 gives "type - size", or just "size" when the type
          // name is empty.
          if (subTitle.length() > 0 && StatisticsSample.IO_STATES_NAMES[filters[0][2]].length() > 0)
          {
            subTitle += " - ";
          }
          subTitle += StatisticsSample.IO_STATES_NAMES[filters[0][2]];
        }
        if (multiItem != 2)
        {
          if (subTitle.length() > 0 && StatisticsSample.IO_SIZES_NAMES[filters[0][0]].length() > 0)
          {
            subTitle += " - ";
          }
          subTitle += StatisticsSample.IO_SIZES_NAMES[filters[0][0]];
        }
      }

    }
    else
    {
      subTitle += StatisticsSample.IO_A_F_NAMES[filters[0][4]-1];
    }

    return  subTitle;
  }

  private String[] getLegendItems(int multiItem, int[][] filters)
  {
    // A negative multiItem gives a zero-length array; the switch below then matches no case, so
    // nothing is written.
    String[] legendItems = new String[multiItem < 0? 0 : filters.length];

    // Handle legend for comparing different objects chart
    if (runMultipleObjectsCommand())
    {
      // In multi-object mode the legend lists object names, not filter values, and is sized from
      // the object list.
      boolean hasUnlimitedGroup = false;
      int legendIndex = 0;
      legendItems   = new String[statisticsObjects[getMultipleObjectIndex()].getObjectsNames().length];
      for (int i = 0; i < statisticsObjects[getMultipleObjectIndex()].getObjectsNames().length; i++)
      {
        String legendText = statisticsObjects[getMultipleObjectIndex()].getObjectsNames()[i];
        log.debug("Legend Object " + i + " is <" + legendText + ">");
        if (Constants.UNLIMITED_GROUP_NAME.equals(legendText))
        {
          hasUnlimitedGroup = true;
        }
        else
        {
          legendItems[legendIndex++] = legendText;
        }
      }
      // Example: names {A, UNLIMITED, B} become {A, B, UNLIMITED}, which matches replaceDataset
      // appending the unlimited series last.
      if (hasUnlimitedGroup) // moving the unlimited group to be the last element
      {
        legendItems[legendIndex++] = Constants.UNLIMITED_GROUP_NAME;
      }
    }
    else
    {
      for (int i = 0; i < filters.length; i++)
      {
        switch (multiItem)
        {
        case 0:
          legendItems[i] = StatisticsSample.IO_TYPES_LEGEND[filters[i][1]];
          break;
        case 1:
          legendItems[i] = StatisticsSample.IO_STATES_LEGEND[filters[i][2]];
          break;
        case 2:
          legendItems[i] = StatisticsSample.IO_SIZES_LEGEND[filters[i][0]];
          break;
        case 3:
          legendItems[i] = StatisticsSample.IO_FIELDS_NAMES[filters[i][3]];
          break;
        case 4:
          // Column 4 is 1-based, so 1 maps to the first A_F name.
          legendItems[i] = StatisticsSample.IO_A_F_NAMES[filters[i][4]-1];
          break;
        }
      }
    }
    return legendItems;
  }

  @Override
  public ChartFilter getChartFilter()
  {
    return chartFilter;
  }

  /**
   * Takes the interface name from element 0, which must be non-null; call this before replaceData,
   * which reads the array.
   */
  public void setChartObjects(StatisticsObject[] statisticsObjects)
  {
    interfaceName = statisticsObjects[0].getObjectName();
    this.statisticsObjects = statisticsObjects;
  }
  public StatisticsObject[] getStatisticsObjects()
  {
    return statisticsObjects;
  }
  
  /**
   * Order matters: store the range, reset zoom, build the command from the new filter and objects,
   * fetch samples, then rebuild with the stored filters.
   */
  public void timeRangeChanged(long newStartMS, long newEndMS, boolean calledFromRenderer)
  {
    chartFilter.setTimeRange(newStartMS, newEndMS);
    
    restoreZoom();
    
    String command = StatisticsCmd.createCommand(this, statisticsObjects, -1);
    // The query name switches to the object command when any object slot holds several names.
    s_statistics = StorageFunctions.getTableData(
        XIVState.getCurrentSystem(),
        runMultipleObjectsCommand() ? "statistics_obj_get " : Constants.STATISTICS_GET[0],
        command,
        "STATISTICS_GET");
    replaceData();
    
    // The first change marks the filter custom and brings the statistics frame forward; later
    // changes skip both.
    if (!chartFilter.isCustom())
    {
      chartFilter.setCustom(true);
      XIVDesktop.getInstance().setCurrentFrameVisible(XIVLayout.STATISTICS_FRAME);
    }
    StatisticsFrame statsFrame = XIVDesktop.getInstance().getStatisticsFrame();
    // Only a change that started in this chart's plot is pushed to the other charts.
    if (calledFromRenderer)  // if called from a plot then change time range to other charts as well:
    {
      statsFrame.changeTimeRangeToOtherCharts();
    }
  }

  public void mouseDraggedOnChart(long chartStartTime, long chartEndTime)
  {
    // Skips the forwarding when no desktop instance exists.
    if (XIVDesktop.isInstanceExist())
    {
      StatisticsFrame statsFrame = XIVDesktop.getInstance().getStatisticsFrame();
      statsFrame.doDragOnOtherCharts(chartStartTime, chartEndTime);
    }
  }

  public void setS_statistics(Collection newData)
  {
    s_statistics = newData;
  }
  
  public boolean runMultipleCommand()
  {
    return false;
  }
  
  /**
   * Returns the first non-null slot holding more than one object name, or -1, which the callers
   * read as single-object mode.
   */
  private int getMultipleObjectIndex()
  {
    for (int i = 0; i < statisticsObjects.length; i++)
    {
      if (statisticsObjects[i] != null && statisticsObjects[i].getObjectsNames().length > 1)
      {
        return i;
      }
    }
    return -1;
  }
  
  public boolean runMultipleObjectsCommand()
  {
    return getMultipleObjectIndex() >= 0;
  }

  public void updateTimeAxis()
  {
    chartRenderer.setAxisTimeTitle(chartFilter.getTimeTitle());
  }
  
  /**
   * The three counters are reset to -1 in replaceData and filled per filter row, so a non-negative
   * second counter marks multi-counter mode.
   */
  public void updateYAxisRange(boolean autoRange, int[] selectedCounters)
  {
    if (selectedCounters[1] >= 0)  // Multiple counter Y axis
    {
      for (int i=0; i < 3; i++)
      {
        if (selectedCounters[i] >= 0)  // Multiple counter Y axis
        {
          NumberAxis yAxis = (NumberAxis) plot.getRangeAxis(i);
          // Factors 0, 0.75 and 1.5 stretch axes 0, 1 and 2 so their lines sit apart; for example,
          // an axis-1 bound of 400 becomes 700.
          update1YAxisRange(autoRange, yAxis, selectedCounters[i], i * 0.75);
        }
      }
    }
    else
    {
      NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
      update1YAxisRange(autoRange, yAxis, selectedCounters[0], 0);
    }
  }

  /**
   * On auto-range the axis first computes its bound from the data; that bound is scaled, stored,
   * then fixed as [0, max], and setRange turns auto-ranging off again.
   */
  private void update1YAxisRange(boolean autoRange, NumberAxis yAxis, int i, double separateOnYAxisFactor)  // note: i = 0, 1, or 2
  { 
    log.debug("Y Axis: autoRange? " + autoRange + ", rangeMax[" + i + "] = " + yAxisRangeMax[i]);
    if (firstTimeAutoScale[i])
    {
      log.debug("firstTimeAutoScale[" + i + "] so use autoRange");
      autoRange = true;
      firstTimeAutoScale[i] = false;
    }
    if (autoRange)
    {
      yAxis.setAutoRange(autoRange);
      yAxis.setAutoRangeIncludesZero(autoRange);
      yAxisRangeMax[i] = yAxis.getUpperBound();
      yAxisRangeMax[i] = (yAxisRangeMax[i]) * (1 + separateOnYAxisFactor);
      yAxis.setRange(0, yAxisRangeMax[i]);
      log.debug("rangeTop[" + i + "] = " + yAxisRangeMax[i]);
    }
    else
    {
      yAxis.setRange(0, yAxisRangeMax[i]);
    }
    // When the bound is below 0.01, ticks are forced to whole numbers; otherwise the default tick
    // format is restored.
    yAxis.setNumberFormatOverride(yAxisRangeMax[i] < 0.01 ? new DecimalFormat("0") : null);
  }

  /**
   * Reuses the filters, multiItem and names stored by the last replaceData call.
   */
  private void replaceData()
  {
    replaceData(filters, multiItem, objectName, interfaceName);
  }

  /**
   * Stores its arguments for later no-argument calls, builds titles, fills datasets in one of two
   * modes, then updates titles, legend and time axis.
   */
  public void replaceData(int filters[][], int multiItem, String objectName, String interfaceName)
  {
    log.debug("Replacing Chart Data - How many lines? " + (filters == null? 0 : filters.length) + ", multi item? " + multiItem);
    
    this.filters = filters;
    this.multiItem = multiItem;
    this.objectName = objectName;
    this.interfaceName = interfaceName;
    
    String systemTitle = "";
    // An interface equal to ST_ALL[0] titles itself; a multi-object slot of 0 gives the compare
    // title; otherwise a localized title wraps the interface name.
    String chartTitle = interfaceName.equals(Constants.ST_ALL[0])? interfaceName : (getMultipleObjectIndex() == 0 ? Constants.COMPARE_INTERFACES_TITLE : BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_INTERFACE_NAME", interfaceName));
    String objectTitle;
    // indexOf <= 0 covers both ST_NAME[0] absent and ST_NAME[0] at the very start, in which case
    // the object name is used as-is.
    if (!runMultipleObjectsCommand() && 
         (objectName.indexOf(Constants.ST_NAME[0]) <= 0 ||
         objectName.contains(BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_IP"))))
    {
      objectTitle = objectName;
    }
    else
    {
      if ( (Constants.COMPARE_INTERFACES_TITLE.equals(chartTitle)) && 
           (!objectName.isEmpty()) )
      {
        // Drops the leading " - " from the object name, so " - X" yields X inside the compare
        // message, and the chart title is cleared to avoid repeating it.
        objectTitle = BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_COMPARE_IFCS_2", objectName.substring(" - ".length()));
        chartTitle = "";
      }
      else
      {
        objectTitle = "";
      }
    } 
    
    
    // Clearing all counters to -1 makes updateYAxisRange treat the chart as single-counter unless
    // this branch sets more.
    for (int i=0; i < 3; i++)
    {
      chartRenderer.setAxisYCounter(i, -1);  // Y Axis ticks (Y axis still visible due to special properties)
    }
    // Row i uses dataset slot i and range axis i; slot 2 is cleared first, so with two rows it
    // stays empty.
    if (multiItem == 3 && filters.length > 1) // multiple counters
    {
      resetDB(2); //Reset the third data-set.
      chartRenderer.setAxisYTitle(-1);
      for (int i=0; i < filters.length; i++)
      {
        log.debug("Dev: Multiple Counters Selected: filters[" + i + "][3]=" + filters[i][3]);
        chartRenderer.setAxisYCounter(i, filters[i][3]);

        plot.setDataset(i, replaceAdditionalDataset(dataSet[i], "", 0.0, filters, i)); //Update the graph with this data.
        plot.mapDatasetToRangeAxis(i, i);
        // Axes 1 and 2 are rebuilt each time on the right, colored like their line, starting from
        // the stored bound.
        if (i > 0)
        {
          XYItemRenderer rendererDB2 = plot.getRenderer(i);
          rendererDB2.setSeriesPaint( 0, XIVImages.chartLine[i]);
          rendererDB2.setBaseToolTipGenerator( new DBTooltipGenerator(i) );
          NumberAxis yAxisDB2 = new NumberAxis();
          yAxisDB2.setRange(0.0, yAxisRangeMax[i]);
          yAxisDB2.setAutoRange(false);
          yAxisDB2.setAutoRangeIncludesZero(true);
          yAxisDB2.setTickLabelFont(XIVImages.chartXfont);
          yAxisDB2.setLabelPaint(XIVImages.chartLine[i]);
          yAxisDB2.setTickLabelPaint(XIVImages.chartLine[i]);
          plot.setRangeAxis(i, yAxisDB2);
          plot.setRangeAxisLocation(i, AxisLocation.BOTTOM_OR_RIGHT);
        }
        else  // this is for index 0
        {
          NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
          yAxis.setLabelPaint(XIVImages.chartLine[i]);
          yAxis.setTickLabelPaint(XIVImages.chartLine[i]);
        }
        // Runs in each iteration; in the first, counter 1 is still -1, so only axis 0 is ranged,
        // and later iterations range axis 0 again along with the new axes.
        updateYAxisRange(shouldAutoRescale(), chartRenderer.getAxisYCounter()); 
        ((DateAxis)plot.getDomainAxis()).setDateFormatOverride(null);
      }
      chartRenderer.setGroupsLimits(null);
    }
    else // single counter
    {
      // Also rebuilds groupsLimits, which must happen before hrlGroupsChart is read below.
      plot.setDataset( replaceDataset(dataSet[0], "", 0.0, filters) ); //Update the graph with this data.
      chartRenderer.setAxisYCounter(0, filters[0][3]);  // Y Axis ticks (Y axis still visible due to special properties)
      chartRenderer.setAxisYTitle(filters[0][3]);  // Y Axis title can still be set!
      updateYAxisRange(shouldAutoRescale(), chartRenderer.getAxisYCounter()); 

      NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
      yAxis.setLabelPaint(Color.black);
      yAxis.setTickLabelPaint(Color.black);

      ((DateAxis)plot.getDomainAxis()).setDateFormatOverride(null);

      // One line per filter row or per compared object, plus one per non-null group limit.
      int linesOnChart = runMultipleObjectsCommand()? statisticsObjects[getMultipleObjectIndex()].getObjectsNames().length : filters.length;
      boolean hrlGroupsChart = groupsLimits != null;
      Stroke originalSeriesStroke = plot.getRenderer().getSeriesStroke(0);

      if (hrlGroupsChart)
      {
        for (int i=0 ; i<groupsLimits.length; i++)
        {
          if (groupsLimits[i] != null)
          {
            linesOnChart++;  // for HRL limits
          }
        }
      }
      for (int i=0 ; i<linesOnChart; i++)
      {
        // With groups, series alternate data and limit; limit series at odd indices get a
        // zero-width stroke and white paint, and the limits are passed on through setGroupsLimits
        // instead.
        if (hrlGroupsChart && i%2 == 1)
        {
          // set invisible series stroke
          plot.getRenderer().setSeriesStroke(i, new BasicStroke(0.0f));
        }
        else
        {
          plot.getRenderer().setSeriesStroke(i, originalSeriesStroke);
        }
        // Example with groups {A, B}: series 0 uses color 0, series 1 is hidden, series 2 uses
        // color 1 and series 3 is hidden.
        renderer.setSeriesPaint( i, hrlGroupsChart? (i%2 == 1? Color.white : XIVImages.chartLine[i/2]) : XIVImages.chartLine[i] );
      }
      // Removes datasets and axes left in slots 1 and 2 by an earlier multi-counter chart.
      for (int i = 1; i < 3; i++)
      {
        resetDB(i); //Reset all other data-sets.
      }
      chartRenderer.setGroupsLimits(groupsLimits);
    }
    
    chartRenderer.setChartTitle(systemTitle + chartTitle + objectTitle);
    chartRenderer.setChartSubTitle(getSubTitle(multiItem, filters));
    chartRenderer.setChartLegend(getLegendItems(multiItem, filters));
    chartRenderer.setWasDataFound(true);

    updateTimeAxis();

  }
  /**
   * True when any stored bound is below 1; the initial bounds of 300, 500 and 150 give false, and
   * firstTimeAutoScale covers the first update instead.
   */
  private boolean shouldAutoRescale()
  {
    for (int i=0; i<yAxisRangeMax.length; i++)
    {
      if (yAxisRangeMax[i] < 1)
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Clears both the dataset and the range axis of the slot.
   */
  private void resetDB(int index)
  {
    plot.setDataset(index, null);
    plot.setRangeAxis(index, null);
  }

  public void restoreZoom()
  {
    chartRenderer.restoreZoom();
  }

  public void refreshBG()
  {
    //Reapplies the chart background color.
    chartRenderer.updateBackgroundColor();
  }

  public void rescaleGraph()
  {
    chartRenderer.rescaleYAxisForTimeChart();
  }

  public ChartRenderer getChartRenderer()
  {
    return chartRenderer;
  }


  /**
   * Rebuilds the collection with one series per line, plus a limit series after each non-unlimited
   * HRL group series. In multi-object mode every line shares filter row 0, and j picks the object
   * inside each sample.
   */
  private XYDataset replaceDataset(TimeSeriesCollection dataSet, String name, double base, int[][] filters)
  {
    boolean isIops = false;
    int limitIndex = 0;
    String groupName = null;
    PerformanceClass hrlGroup = null;
    dataSet.removeAllSeries();
    
    TimeSeries limitSeries = null;
    TimeSeries unlimitedGroupSerie = null;
    // Group mode applies when slot 11 holds something other than ST_ALL[11]; the limits array has
    // room for half of getNoOfObjects().
    boolean isHRLGroup = !statisticsObjects[11].getObjectName().equals(Constants.ST_ALL[11]);
    if (isHRLGroup)
    {
      groupsLimits = new PerfClassLimitForStatistics[StatisticsSample.getNoOfObjects() / 2];
    }
    else
    {
      groupsLimits = null;
    }
    
    int linesOnChart = runMultipleObjectsCommand()? statisticsObjects[getMultipleObjectIndex()].getObjectsNames().length : filters.length;
    for (int j=0; j < linesOnChart; j++)
    {
      TimeSeries series = new TimeSeries(name, chartFilter.getTimePeriod().getClass());  //Create a new TimeSeries.
      int field = filters[runMultipleObjectsCommand()? 0 : j][3];
      if (isHRLGroup) // dealing with hrl groups
      {
        limitSeries = new TimeSeries(BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_HRL"), chartFilter.getTimePeriod().getClass());  //Create a new Limit TimeSeries.
  
        // Field 0 selects the I/O-rate limit; any other field selects the bandwidth limit.
        isIops = (field == 0);
        groupName = statisticsObjects[11].getObjectsNames()[j];
        hrlGroup = (PerformanceClass) ObjectsManager.getInstance().
                   getObjectByName(XIVState.getSelectedSystem(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, groupName);
      }
  
      RegularTimePeriod period = chartFilter.getTimePeriod(); // copy period object (be aware not to change the original period)
      // Starts at 70, not 60, so a lone sample or the first one is never taken for the skipped
      // case.
      long samplesDiff = 70;
      int sampleCount = 0;
      StatisticsSample prevSample = null;
      if (s_statistics != null)
      {
        for (Object oneSample : s_statistics)
        {
          StatisticsSample statSample = (StatisticsSample)oneSample;
          if (prevSample != null)
          {
            samplesDiff = statSample.getIoTimeMS() - prevSample.getIoTimeMS();
          }
          sampleCount++;
          prevSample = statSample;
          // Sample times are multiplied by 1000 to make a Date, so a gap of 60 is one minute; only
          // the final sample with exactly that gap is dropped.
          if (samplesDiff != 60 || sampleCount != s_statistics.size())// skip the last sample when it is 60 after the previous one
          {
            RegularTimePeriod p = period;
            // For minute periods the point is placed at the sample's own minute; other period
            // types use the stepped period.
            if (p instanceof Minute)
            {
              p = new Minute(new Date(statSample.getIoTimeMS() * 1000L));
            }
            series.add( p, 
                Math.round( statSample.getIOData(
                          runMultipleObjectsCommand()? j : 0, 
                          filters[runMultipleObjectsCommand()? 0 : j][0], 
                          filters[runMultipleObjectsCommand()? 0 : j][1], 
                          filters[runMultipleObjectsCommand()? 0 : j][2], 
                          field, 
                          filters[runMultipleObjectsCommand()? 0 : j][4])
                          ) ); //Add point to the graph.
          }
          
          // The limit point uses the stepped period and the same constant for every sample, so it
          // draws as a flat line.
          if (isHRLGroup)// dealing with hrl groups
          {
            if (!groupName.equals(Constants.UNLIMITED_GROUP_NAME))
            {
              limitSeries.add(period, isIops? PerformanceClassUtils.getMaxIoRatePerMachine(hrlGroup) :
                                           PerformanceClassUtils.getMaxBwRatePerMachine(hrlGroup));
            }
          }
          log.debug("Adding: " + period.toString());
          // The period advances for every sample, skipped or not, by getItersPerUnit steps.
          for (int k=0 ; k<chartFilter.getItersPerUnit(); k++)
          {
            period = period.next();
          }
        }
      }
      
      // The unlimited group has no limit and is held back; the others add data then limit, which
      // gives the even/odd layout replaceData expects.
      if (isHRLGroup) // dealing with hrl groups
      {
        if (groupName.equals(Constants.UNLIMITED_GROUP_NAME))
        {
          unlimitedGroupSerie = series;
        }
        else
        {
          dataSet.addSeries(series);  //add data serie
          // The limit takes the line color at limitIndex, the same color replaceData gives this
          // group's data series, index i/2.
          PerfClassLimitForStatistics hrlLimit = new PerfClassLimitForStatistics(isIops? PerformanceClassUtils.getMaxIoRatePerMachine(hrlGroup) : PerformanceClassUtils.getMaxBwRatePerMachine(hrlGroup), isIops, groupName, XIVImages.chartLine[limitIndex], null);
          groupsLimits[limitIndex++] = hrlLimit;
          dataSet.addSeries(limitSeries); //add limit serie
        }
      }
      else
      {
        dataSet.addSeries(series);  //add data serie
      }
    }
    // Appended after all other series, matching the legend, which moves the unlimited name last.
    if (unlimitedGroupSerie != null)
    {
      dataSet.addSeries(unlimitedGroupSerie);  //add the unlimited data serie
    }

    return dataSet;  //Return the data-set.
  }
  
  /**
   * Builds the single series for filter row dsIndex, always using object 0 and the stepped period,
   * without the last-sample skip; s_statistics must be non-null.
   */
  private XYDataset replaceAdditionalDataset(TimeSeriesCollection dataSet, String name, double base, int[][] filters, int dsIndex)
  {
    log.debug("XIVState.s_statistics.size() = "+s_statistics.size()+", filters size = "+filters.length);
    log.debug("=====================> Replace data with:");
    log.debug("Class: \t \t"+chartFilter.getTimePeriod().getClass());
    log.debug("Range MS: \t"+chartFilter.getStartMS()+" - "+chartFilter.getEndMS());
    log.debug("Class Range :"+chartFilter.getTimePeriod().getFirstMillisecond());
    log.debug("Class Range Start :"+new Date(chartFilter.getTimePeriod().getFirstMillisecond()).toString());
    log.debug("--------------------------------------------------------------------------");
    dataSet.removeAllSeries();  //Remove old series.
    
    TimeSeries series = new TimeSeries(name, chartFilter.getTimePeriod().getClass());  //Create a new TimeSeries.
    RegularTimePeriod period = chartFilter.getTimePeriod(); // copy period object (be aware not to change the original period)

    for (Object oneSample : s_statistics)
    {
      StatisticsSample statSample = (StatisticsSample)oneSample;
      series.add(period, Math.round(
          statSample.getIOData( 0,
                                filters[dsIndex][0], 
                                filters[dsIndex][1], 
                                filters[dsIndex][2], 
                                filters[dsIndex][3], 
                                filters[dsIndex][4])
                                )); //Add point to the graph.
      // The stepping matches replaceDataset, so points line up with slot 0 when both use stepped
      // periods.
      for (int k=0 ; k<chartFilter.getItersPerUnit(); k++)
      {
        period = period.next();
      }
    }

    dataSet.addSeries(series);  //add data serie

    return dataSet;  //Return the data-set.
  }
  
  /**
   * Both bounds come from the filter range set by timeRangeChanged.
   */
  public long getStartMS()
  {
    return chartFilter.getStartMS();
  }

  public long getEndMS()
  {
    return chartFilter.getEndMS();
  }

}
