/*
 * Shows per-disk statistics of data modules as a vertical bar chart inside a Swing panel. The
 * constructor builds a styled JFreeChart with an empty dataset, wraps it in a ChartRenderer and
 * adds that to the panel centre. replaceData rebuilds the dataset from the shared
 * XIVState.s_disks_parms list over the index range [startRange, endRange). It makes one series per
 * disk and chosen parameter, and one category per data module. Title, legend and time title go to
 * the ChartRenderer. The filters and range it keeps let rangeChanged redraw with only new bounds.
 */
package com.obtaren.statistics;

import com.obtaren.XIVImages;
import com.obtaren.state.XIVState;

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

public class BarChartObject extends com.obtaren.statistics.objects.ChartObject {

	private static final long serialVersionUID = 10L;
	private static final Logger 	log= Logger.getLogger(BarChartObject.class);

	private JFreeChart chart;
	private CategoryPlot plot;
	private BarRenderer renderer;
	private ChartRenderer chartRenderer;
	private CategoryDataset dataSet;
	/**
	 * Indices into DataModuleSample.DISK_PARMS, one per plotted parameter; set only by
	 * replaceData(int[], boolean).
	 */
	private int[] filters;
	private boolean multiItem;
	/**
	 * Half-open index range into XIVState.s_disks_parms; -1 marks it unset until the first
	 * replaceData picks the whole list.
	 */
	private int startRange, endRange;

	public BarChartObject(int chartIndex) {
		super(chartIndex);
		initialize();
	}

	private void initialize() {
		chart = createChart();
		log.debug("Is border visible?" + chart.isBorderVisible());
		chartRenderer = new ChartRenderer(chart, this);
		setOpaque(false);
		setBackground(XIVImages.transparentBG);
		setLayout(new BorderLayout());
		add(chartRenderer,BorderLayout.CENTER);
		// Starts unset, so the first data load covers every sample.
		setRange(-1,-1);
	}

	private JFreeChart createChart() {
		log.debug("Creating empty chart");
		CategoryAxis  xAxis;
		NumberAxis yAxis;
		dataSet = new DefaultCategoryDataset();
		// No title, no axis labels and no built-in legend; tooltips are on and URLs off. Title and
		// legend text are handed to chartRenderer in replaceData instead.
		JFreeChart barChart = ChartFactory.createBarChart(null, null,null, dataSet, PlotOrientation.VERTICAL, false, true, false);

		plot = barChart.getCategoryPlot();
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setBackgroundPaint(XIVImages.transparentBG);
		plot.setDomainGridlinePaint(XIVImages.chartGrid);
		plot.setRangeGridlinePaint(XIVImages.chartGrid);
		plot.setAxisOffset(new RectangleInsets(5.0,5.0,5.0,5.0));

		xAxis = plot.getDomainAxis();
		xAxis.setTickLabelFont(XIVImages.chartXfont);
		// Tilts category labels upward by pi/6 (30 degrees) so long "Data Module n" labels fit.
		xAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI/6));
		log.debug("Original margins: "+xAxis.getLowerMargin()+"-"+xAxis.getCategoryMargin()+"-"+xAxis.getUpperMargin());
		xAxis.setLowerMargin(0.02);
		xAxis.setCategoryMargin(0.1);
		xAxis.setUpperMargin(0.02);

		yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		yAxis.setTickLabelFont(XIVImages.chartXfont);

		renderer =(BarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);
		log.debug("Original margins within category: "+renderer.getItemMargin());
		renderer.setItemMargin(0.3);
		renderer.setBaseItemLabelGenerator(new DiskItemLabelGenerator());
		renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE6 ,TextAnchor.BOTTOM_CENTER));
		renderer.setBaseItemLabelPaint(Color.white);
		return barChart;
	}
	
	/**
	 * Relies on filters stored by an earlier replaceData(int[], boolean) call, since the
	 * no-argument replaceData reuses them.
	 */
	public void rangeChanged(int _startRange, int _endRange) {
		setRange(_startRange, _endRange);
		replaceData();
	}

	public void setRange(int _startRange, int _endRange) {
		startRange = _startRange;
		endRange = _endRange;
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

	public void replaceData(int[] _filters,boolean _multiItem) {
		log.debug("Replacing Chart Data - How many lines? "+_filters.length+", multi item? "+_multiItem);

		filters = _filters;
		multiItem = _multiItem;

	    // Example: with the range still at -1,-1 and 15 samples in the list, the range becomes
	    // 0..15.
	    if (startRange<0) setRange(0,XIVState.s_disks_parms.size());

	    // Value labels show for fewer than 4 modules with one parameter, or for a single module
	    // with any number of parameters. Example: range 3..5 with 1 filter shows them; with 2
	    // filters they are hidden.
	    renderer.setBaseItemLabelsVisible(((endRange-startRange<4) && (_filters.length==1)) || (endRange-startRange<2));
	    // The big font is used only for exactly one module and fewer than three parameters.
	    renderer.setBaseItemLabelFont(((endRange-startRange==1) && (_filters.length<3))?XIVImages.chartBarBfont:XIVImages.chartBarSfont);
		
		plot.setDataset(replaceDataset("",0,_filters));

		String chartTitle;
		String[] legendItems;
			chartTitle = "Data Modules - Disks Statuses";
			legendItems = new String[_filters.length];
			for (int i=0;i<_filters.length;i++)
				legendItems[i] = DataModuleSample.DISK_PARMS[_filters[i]];
 
		chartRenderer.setChartTitle(chartTitle);
		chartRenderer.setChartLegend(legendItems);
		// Reads element 0, so the sample list must not be empty here.
		chartRenderer.setAxisTimeTitle(((DataModuleSample) XIVState.s_disks_parms.get(0)).getDmTime());
}

	public void refreshBG() {
		chartRenderer.updateBackgroundColor();
	}

	private CategoryDataset replaceDataset(String name, double base,int[] filters) {
		log.debug("XIVState.s_disks_parms.size() = "+XIVState.s_disks_parms.size()+", filters size = "+filters.length+", Range: "+startRange+"-"+endRange);
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		
		// Series keys are added in order disk j, then filter k, so series index j*filters.length+k
		// matches the colouring loop below.
		for (int i=startRange;i<endRange;i++) {
			DataModuleSample dm = (DataModuleSample) XIVState.s_disks_parms.get(i);
			for (int j=0;j<XIVState.getCurrentSystem().MAX_DISKS_NODE;j++)
				for(int k=0;k<filters.length;k++) {
					dataset.addValue(dm.getDiskData(j,filters[k]),DataModuleSample.DISK_PARMS[filters[k]]+" of Disk "+j,"Data Module "+dm.getDm());
				}
		}
		
		for (int i=0;i<XIVState.getCurrentSystem().MAX_DISKS_NODE;i++) {
			for(int k=0;k<filters.length;k++) {
				// Colour depends only on the filter position, so one parameter keeps the same
				// colour on every disk. Example: with 2 filters, disk 3 and filter 1 give series
				// 7, painted chartBar[1].
				renderer.setSeriesPaint(i*(filters.length)+k,XIVImages.chartBar[k]);
			}
		}

		return dataset;
	}

}
