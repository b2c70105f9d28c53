/*
 * Shows per-disk values from data module samples as a vertical bar chart, with one category per
 * sample's data module label and one bar series per disk and selected parameter. The constructor
 * builds an empty chart and puts it in a ChartRenderer that fills the panel. replaceData(int[],
 * boolean) stores the parameter indexes and rebuilds the dataset from XIVState.s_disks_parms
 * between startRange (inclusive) and endRange (exclusive). rangeChanged and replaceData() reuse
 * the stored indexes, so the two-argument call must come first. A start of -1 stands for the whole
 * sample list.
 */
package com.obtaren.statistics.charts;

import com.obtaren.XIVImages;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.ChartRenderer;
import com.obtaren.statistics.DataModuleSample;
import com.obtaren.statistics.DiskItemLabelGenerator;
import com.obtaren.statistics.objects.ChartObject;

import java.awt.BorderLayout;
import java.awt.Color;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

public class BarChartObject extends ChartObject {

	/**
	 * Default Serial Version UID
	 */
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(BarChartObject.class);

	/* Chart objects */	
	private JFreeChart chart;
	private CategoryPlot plot;
	private BarRenderer renderer;
	private ChartRenderer chartRenderer;

	/* Chart's dataset object */
	private CategoryDataset dataSet;

	private int[] filters;
	private boolean multiItem;
	
	private int startRange;
	private int endRange;

	// Data Modules Chart Frame - Bar Chart instance
	public BarChartObject(int labelsOnChart) {
		super(labelsOnChart);
		initialize();	
	}
	
	private void initialize() {
		
		chart = createChart();
		log.debug("Is border visible?" + chart.isBorderVisible());
		chartRenderer = new ChartRenderer(chart, this, false);

		setOpaque(false);

		setLayout(new BorderLayout());
		add(chartRenderer, BorderLayout.CENTER);
		
		// The -1 start is not used as an index: the first replaceData call turns it into the full
		// sample list.
		setRange(-1, -1);
	}
	
	private JFreeChart createChart() {
		log.debug("Creating empty chart");
		/* 
		 * We create a 2D Bar Chart object but don't assign it any values yet.
		 * Setting the data set to null will show a big white space, therefore
		 * we use an empty CategoryDataset object instead.
		 */		
		dataSet = new DefaultCategoryDataset();
		JFreeChart chart = ChartFactory.createBarChart(
		                null, // Chart Title
		                null, // Domain Axis Label 
		                null, // Range Axis Label
		                dataSet, // DataSet (Category Dataset)
		                PlotOrientation.VERTICAL, // Plot Orientation 
		                false, // Include Legend?
		                true, // Tooltips?
		                false // URLs?
		        );

		plot = chart.getCategoryPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setBackgroundPaint(XIVImages.transparentBG);		
		plot.setDomainGridlinePaint(XIVImages.chartGrid);
		plot.setRangeGridlinePaint(XIVImages.chartGrid);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

		// Configure X Axis - Disks
		CategoryAxis axis = plot.getDomainAxis();
		axis.setTickLabelFont(XIVImages.chartXfont);
		// Category labels start rotated up by PI/6 (30 degrees); replaceData may steepen this when
		// many data modules are shown.
		axis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));		
		log.debug("Original margins: " + axis.getLowerMargin() + "-" + 
													axis.getCategoryMargin() + "-" + 
													axis.getUpperMargin());
		// Leaves 2% of the axis before the first and after the last category, and puts a 10% gap
		// between data module categories.
		axis.setLowerMargin(0.02);
		axis.setCategoryMargin(0.1);
		axis.setUpperMargin(0.02);

		// Configure Y Axis - Disk Information
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setTickLabelFont(XIVImages.chartXfont);

		renderer = (BarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);
		
		log.debug("Original margins within category: " + renderer.getItemMargin());
		// Gives 30% of each category's width to the space between its bars, which are one per disk
		// and parameter.
		renderer.setItemMargin(0.3);
		
		// Item labels use this generator, but whether they are shown at all is decided in
		// replaceData from the range width and filter count.
		renderer.setBaseItemLabelGenerator(new DiskItemLabelGenerator());
		
		renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE6, TextAnchor.BOTTOM_CENTER));
		renderer.setBaseItemLabelPaint(Color.white);

		return chart;
	}	
	
	/**
	 * Stores the new sample window and rebuilds the chart with the parameter indexes from the last
	 * replaceData(int[], boolean) call.
	 */
	public void rangeChanged(int startRange, int endRange) {
		setRange(startRange, endRange);
		replaceData();
	}
	
	public void setRange(int startRange, int endRange) {
		this.startRange = startRange;
		this.endRange = endRange;
	}

	public int getStartRange() {
		return startRange;
	}	

	public int getEndRange() {
		return endRange;
	}

	public void replaceData() {
		replaceData(filters, multiItem);
	}
	
	public void replaceData(int[] filters, boolean multiItem) {
		log.debug("Replacing Chart Data - How many lines? " + filters.length + ", multi item? " + multiItem);
		
		this.filters = filters;
		this.multiItem = multiItem;
		
		// A negative start means no range was chosen. For example, with 5 samples the range
		// becomes 0 to 5.
		if (startRange < 0) {
			setRange(0, XIVState.s_disks_parms.size());
		}
		
		// Values are drawn on the bars only when few bars appear. A width of 3 shows them with one
		// parameter but not with two, and a width of 1 always shows them.
		renderer.setBaseItemLabelsVisible((endRange - startRange < 4 && filters.length == 1) ||
																								endRange - startRange < 2);
		
		// The larger bar font is used only for a single data module with one or two parameters.
		renderer.setBaseItemLabelFont(endRange - startRange == 1 && filters.length < 3 ? 
				XIVImages.chartBarBfont :	XIVImages.chartBarSfont);

		// Rotate the category labels further when the range is wide
		if (endRange - startRange > XIVState.getCurrentSystem().MAX_DISKS_NODE - 3) {
			// Compares the number of data modules shown with the disk count per module minus 3.
			// For example, with 12 disks, 10 or more modules get the steeper 72-degree rotation.
			plot.getDomainAxis().setCategoryLabelPositions(
					CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 2.5));
		}
		
		plot.setDataset(replaceDataset("", 0.0, filters));

		String chartTitle = BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_DISK_STATUSES");

		// The legend holds one parameter name per filter index, in filter order. This matches the
		// order in which replaceDataset assigns bar colours.
		String[] legendItems = new String[filters.length];
		for (int i = 0; i < filters.length; i++) {
			legendItems[i] = DataModuleSample.DISK_PARMS[filters[i]];
		}
		chartRenderer.setChartTitle(chartTitle);
		chartRenderer.setChartLegend(legendItems);
		// The time title comes from the first sample of the whole list, not from the first sample
		// of the selected range.
		chartRenderer.setAxisTimeTitle(((DataModuleSample)XIVState.s_disks_parms.get(0)).getDmTime());
	}
	
	public void refreshBG() {
		chartRenderer.updateBackgroundColor();
	}

	private CategoryDataset replaceDataset(String name, double base, int[] filters) {
		
		log.debug("XIVState.s_disks_parms.size() = " + XIVState.s_disks_parms.size() +
							", filters size = " + filters.length + ", Range: " + startRange + "-" + endRange);		
		
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		
		// Columns are data modules in range order. Row keys combine the parameter name and the
		// disk index, so each disk and parameter pair forms its own series across all columns.
		for (int i = startRange; i < endRange; i++) {
			DataModuleSample dm = (DataModuleSample)XIVState.s_disks_parms.get(i);

			for (int j = 0; j < XIVState.getCurrentSystem().MAX_DISKS_NODE; j++) {
				for (int k = 0; k < filters.length; k++) {
					// The first sample creates rows in the order disk j, then parameter k. Each
					// pair therefore has row index j * filters.length + k, and the colour loop
					// below relies on this.
					dataset.addValue(dm.getDiskData(j, filters[k]), 
						BundleManager.getInstance().getMessage(Resource.titles, 
								"STATISTICS_DISK_PARAM", DataModuleSample.DISK_PARMS[filters[k]], j), 
						BundleManager.getInstance().getMessage(Resource.titles, 
								"STATISTICS_DATA_MODULE", dm.getDm()));
				}
			}
		}

		// Set colors of the Bars
		for (int i = 0; i < XIVState.getCurrentSystem().MAX_DISKS_NODE; i++) {
			for (int k = 0; k < filters.length; k++) {
				// Colour depends only on the parameter position k and cycles through four colours,
				// so a parameter keeps the same colour on every disk. For example, with 2 filters,
				// series 5 is disk 2, parameter 1.
				renderer.setSeriesPaint((i * filters.length) + k, XIVImages.chartBar[k % 4]);
			}
		}
		
		// Data counts as found only when some value is positive. The object counts as selected
		// when there is at least one row, which an empty range or an empty filter array leaves
		// false.
		chartRenderer.setWasDataFound(isDataFound(dataset));
		chartRenderer.setWasObjectSelected(dataset.getRowCount() > 0);
		
		return dataset;
	}

	private boolean isDataFound(DefaultCategoryDataset dataset) {
		boolean isDataFound = false;
		
		if (dataset == null || dataset.getColumnCount() < 1 || dataset.getRowCount() < 1) {
		} else {
			// Iterate over disks
			for (Object d : dataset.getColumnKeys()) {
				// Iterate over status types
				for (Object t : dataset.getRowKeys()) {
					// intValue truncates, so a value such as 0.7 counts as zero here.
					int value = dataset.getValue((Comparable) t,(Comparable) d).intValue();
					if(value > 0) {
						// For a perfectly healthy system we will get 0. Therefore, data is only found when
						// we find at least a non-zero value.
						isDataFound = true;
						// Exits only the inner loop; the outer loop keeps running, but the result
						// stays true.
						break;
					}
				}
			}
		}
		
		return isDataFound;
	}	
}
