/*
 * ChartRenderer extends JFreeChart's ChartPanel. It draws one statistics chart inside an image
 * frame, with a column of action icons, a title, a subtitle, a legend, a refresh countdown and a
 * lock icon, and it turns mouse input into calls on the owning ChartObject. The constructor reads
 * the chart kind (time, usage or bar) from the parent's class, and decides between the full
 * variant with eight icons and the top variant with four icons. Mouse moves update overArea,
 * tipText and circlesOnGraphMap, which the paint, tooltip and press handlers then read. Icon
 * presses shift the visible time or index range through the parent, drags zoom time and usage
 * charts, and export and printing reuse paintChartToGraphics.
 */
package com.obtaren.statistics;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRenderer;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipStatisticsData;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipStatisticsView;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.PrintThread;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.event.EventFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.charts.BarChartObject;
import com.obtaren.statistics.charts.TimeChartObject;
import com.obtaren.statistics.charts.UsageChartObject;
import com.obtaren.statistics.objects.ChartObject;
import com.obtaren.statistics.objects.XYItemEntityWrapper;
import com.obtaren.windows.GlassPaneUtil;
import com.obtaren.windows.XIVPortal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

/**
 * Printing enters through print; the icon hit areas are exposed to tooltip code through
 * areaIndexAtPoint and getAreaBoundsByPoint.
 */
public class ChartRenderer extends ChartPanel implements MouseListener, Printable, XIVTooltipable, AreasRenderer {

	/**
	 * Action IDs equal icon indexes in the full chart. In the top chart, icons 0 to 3 map to
	 * actions 4 to 7 through getActionIDByArea (+4), and back again through getIconIndexByActionID
	 * (-4).
	 */
	public static final int ACTION_ZOOM_IN 	       		= 0;
	public static final int ACTION_ZOOM_OUT 	   		= 1;
	public static final int ACTION_SCROLL_LEFT 	   		= 2;
	public static final int ACTION_SCROLL_RIGHT 		= 3;
	public static final int ACTION_RESCALE 	   			= 4;
	public static final int ACTION_SAVE 				= 5;
	public static final int ACTION_PRINT 		   		= 6;
	public static final int ACTION_CHANGE_BACKGROUND_COLOR  = 7;

	/**
	 * Indexes into the first dimension of XIVImages.statisticsPointers; only BIG_POINTER is used
	 * in this class.
	 */
	public static final short BIG_POINTER   = 0;
	public static final short SMALL_POINTER = 1;
	/**
	 * Round dotted stroke (1 px on, 2 px off), used for the vertical cursor line that
	 * paintCirclePointsOverGraph draws through the hovered points.
	 */
	public static final BasicStroke lineStroke = new BasicStroke(1.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] 
          {1f, 2f}, 1f);
	
	/**
	 * The tooltip texts are resolved once, when the class loads, so they keep the locale that was
	 * active at that moment.
	 */
	private static final String ZOOM_IN   				= BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_ZOOM_IN");
	private static final String ZOOM_OUT  				= BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_ZOOM_OUT");
	private static final String SCROLL_LEFT  			= BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_SCROLL_LEFT");
	private static final String SCROLL_RIGHT  			= BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_SCROLL_RIGHT");
	private static final String SCALE  					= BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_SCALE");
	private static final String SAVE 					= BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_SAVE");
	private static final String PRINT 					= BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_PRINT");
	private static final String CHANGE_BACKGROUND_COLOR = BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_CHANGE_BG_COLOR");
	
	private static final int VALUES_TOOLTIP_OFFSET = 50;
		
	private static final long serialVersionUID = 12L;
		
	private static final Logger log = Logger.getLogger(ChartRenderer.class);
	
	/**
	 * Pixel origin of the icon bar. Each clickable area is its icon rectangle moved in by margin
	 * on every side.
	 */
	int xShift = 9;
	int yShift = 27;
	int margin = 3;
		
	/**
	 * Parallel per-icon geometry, indexed by icon index. The Top arrays repeat the widths, heights
	 * and X shifts of the last four full icons, but stack those icons from the top. A negative Y
	 * shift, as on the last icon (-52), is measured from the component's bottom edge instead of
	 * from yShift.
	 */
	private static final int [] iconsShiftX  = {7,7,6,15,8,8,5,5};
	private static final int [] iconsTopShiftX  = {8,8,5,5};
	private static final int [] iconsShiftY  = {8,32,56,56,81,107,130,-52};
	private static final int [] iconsTopShiftY  = {8,32,56,-52};
	private static final int [] iconsWidth   = {25,25,16,16,21,21,26,27};
	private static final int [] iconsTopWidth   = {21,21,26,27};
	private static final int [] iconsHeight  = {27,27,24,24,23,20,22,23};
	private static final int [] iconsTopHeight  = {23,20,22,23};
	
	/**
	 * Size of the left cap of the legend background, read once from the image when the class
	 * loads.
	 */
	private static final int legendBGLWidth  = XIVImages.chartLegendL.getWidth(null);
	private static final int legendBGLHeight = XIVImages.chartLegendL.getHeight(null);
		
	private static final int subTitleHeight = 51;
	private static final int timeTitleHeight = 23;
	private static final int chartTopFrameMiddleHeight = XIVLayout.chartFrameTopMiddleHeight - 6;
	private static final int chartBottomFrameMiddleHeight = XIVLayout.chartFrameBottomMHeight - 3;
	/**
	 * Order is top, left, bottom, right, as createEmptyBorder expects. The top margin adds the
	 * subtitle strip to the frame height, and the bottom margin adds the time-title strip.
	 * clearTitlesBG reuses these values to find both strips.
	 */
	private static final int[] graphMargins = new int [] {chartTopFrameMiddleHeight+subTitleHeight, 48, chartBottomFrameMiddleHeight+timeTitleHeight, 22};
	
	/**
	 * Indexed by area index. The empty strings pad the array past the icon count.
	 */
	protected static final String [] TOOLTIPS = {
		ZOOM_IN, ZOOM_OUT, SCROLL_LEFT, SCROLL_RIGHT, SCALE, SAVE, PRINT, CHANGE_BACKGROUND_COLOR,
		"", "", "", "", "", "", "", "", "", ""	
		
	};
	/**
	 * Tooltips for the four icons of the top variant, which are the scale, save, print and colour
	 * actions.
	 */
	protected static final String [] TOP_TOOLTIPS = {
		SCALE, SAVE, PRINT, CHANGE_BACKGROUND_COLOR,
		"", "", "", "", "", "", "", "", "", ""	
		
	};
	/**
	 * Legend entries of this length or shorter are never truncated, and truncated entries end with
	 * legendSuffix.
	 */
	private static final int legendMinLength = 2;
	private static final String legendSuffix = "..";
	/**
	 * 4 for the top variant and 8 for the full variant; this count sets the size of areas and the
	 * range of every icon loop.
	 */
	private int iconsCount = 0;// set in the constructor
	private XIVComponentArea [] areas;
	/**
	 * Fixed at 13 slots, and paintLegend writes one slot per legend entry, so chartLegend may hold
	 * at most 13 entries.
	 */
	private XIVComponentArea [] legendAreas = new XIVComponentArea[13];
	/**
	 * Index of the icon area under the mouse, or -1 when the mouse is over none.
	 */
	private int overArea = -1;
	/**
	 * Maps each data item found at the mouse x to its screen point. mouseMoved rebuilds it, and it
	 * is cleared when the mouse leaves the chart.
	 */
	private Map <XYItemEntityWrapper, Point> circlesOnGraphMap = new HashMap <XYItemEntityWrapper, Point>( 12 );
	/**
	 * Screen point whose event button was pressed. handleEventButtonReleased consumes it and
	 * resets it to null.
	 */
	private Point circlePointPressed = null;
	private ChartObject parent;
	
	private JFreeChart chart;
	
	private String chartTitle = "";
	private String chartSubTitle = "";
	private String[] chartLegend = new String[0];
	private String axisYTitle = "";
	/**
	 * Three counter slots that initialize sets to {0, -1, -1}. The array is passed as is to
	 * TimeChartObject.updateYAxisRange.
	 */
	private int[] axisYCounter = new int[3];
	
	private String axisTimeTitle = "";
	
	/**
	 * -1 means no drag is in progress; the first drag event records its x here as the anchor.
	 */
	private int xDragged = -1;
	/**
	 * Domain values of the current drag selection, in ms. -1 means there is none, and
	 * paintMouseDraggedInOtherChart draws only when the end is greater than the start.
	 */
	private long chartMouseDragStartTime = -1;
	private long chartMouseDragEndTime = -1;
	/**
	 * Index into XIVImages.chartBGColor1 and chartBGColor2, cycled through 0 to 4 by the colour
	 * action.
	 */
	private int currentBGColor = 0;
	/**
	 * A value above 0 shows a countdown, 0 shows the refreshing message, and a negative value
	 * shows nothing.
	 */
	private int timeLeft = -1;
	
	// The isTimeChart var 'true' means chart is traditional time type chart
	// The isTimeChart var 'false' means chart is a bar or usage chart
	private boolean isTimeChart;
	/**
	 * Unlike isTimeChart, this flag and isBarChart accept only the exact class, not subclasses.
	 */
	private boolean isUsageChart;
	private boolean isBarChart;
	/**
	 * Set while the mouse is over an icon or a legend entry. While it is non-null, getToolTipText
	 * returns it instead of building the data-point tooltip.
	 */
	private String tipText = null;
	/**
	 * Filled lazily from the top or full icon set. iconsEnabledState is sized from the number of
	 * rows in this array.
	 */
	private Image[][] iconImages;
	private boolean[] iconsEnabledState;
	/**
	 * The background gradient ends at this fraction of the component height.
	 */
	private float limitFactor = 0.60f;
	private boolean noDataFoundInRange = false;
	private boolean noDataFoundAtAll = false;
	private boolean noSelectedObjects = false;
	/**
	 * False for the top variant. This flag chooses the icon set, the tooltips, the action-ID
	 * offset, the event buttons and the lock icon.
	 */
	private boolean isGui = true;
	/**
	 * A rectangle of -1 means no lock icon is shown; Rectangle.contains is false for a negative
	 * width, so clicks then toggle nothing.
	 */
	private Rectangle lockIconBounds = new Rectangle(-1, -1, -1, -1);

	/**
	 * Kept sorted in the reverse of its natural order. Group mode is on whenever this list is
	 * non-empty.
	 */
	private List<PerfClassLimitForStatistics> groupsLimits = null;
	/**
	 * Built lazily on the first paint in group mode, from the limits merged by screen overlap. It
	 * is reset to null whenever the limits change.
	 */
	private List<PerfClassLimitForStatisticsComposite> groupsLimitsForPaint = null;
	
	/**
	 * The parent's class and isTop decide every mode flag before initialize runs. initialize
	 * depends on iconsCount and on the areas array that is sized here.
	 */
	public ChartRenderer(JFreeChart chart, ChartObject parent, boolean isTop) {
		
		super(chart);
		this.chart = chart;
        isGui = !isTop;
		this.parent = parent;
		// A time chart is TimeChartObject itself or any direct subclass of it.
		isTimeChart = (parent.getClass() == TimeChartObject.class || parent.getClass().getSuperclass() == TimeChartObject.class);
		isUsageChart = (parent.getClass() == UsageChartObject.class);
		isBarChart = (parent.getClass() == BarChartObject.class);
		
		// The iconsCount assignment must come before areas is allocated, because the array length
		// depends on it.
		this.iconsCount = (!isGui)?4:8; 
		areas = new XIVComponentArea[iconsCount];
		// ChartPanel's own domain zoom is enabled only for time and usage charts in the full
		// variant; bar charts get range zoom. The popup menu is removed.
		super.setDomainZoomable((isTimeChart || isUsageChart) && isGui);
		super.setRangeZoomable(isBarChart);
		super.setPopupMenu(null);
		
		// At construction the height is still 0, so this call returns early. componentResized
		// applies the gradient once the component has a size.
		updateBackgroundColor();
		initialize();		
		
	}
	
	/**
	 * Builds the data tooltip only when points are hovered and neither an icon nor a legend entry
	 * is hovered. The pointer index is the dataset index plus the series index. In group mode only
	 * even series reach the map, so the index is halved and the legend name is taken at the halved
	 * index: series 4 becomes pointer 2 with the name chartLegend[2]. The title is the time of
	 * whichever entry the HashMap yields first.
	 */
	@Override
	public String getToolTipText(MouseEvent evt) {
		
		if (circlesOnGraphMap.isEmpty() == false && tipText == null) {
			
			String title = null;

			boolean groupMode = groupsLimits != null && groupsLimits.size() > 0;
			List<XIVToolTipStatisticsData> data = new ArrayList<XIVToolTipStatisticsData>(circlesOnGraphMap.size());
			for (XYItemEntityWrapper entityWrap : circlesOnGraphMap.keySet()) {
				XIVToolTipStatisticsData tooltipData = new XIVToolTipStatisticsData(
									entityWrap.getDataSetIndex() + entityWrap.getSeriesIndex(), 
									entityWrap.getSerieName(), 
									entityWrap.getValueLabel(), 
									entityWrap.getValue());
				
				if (groupMode) {//Group limit mode - only series indexes 0,2,4 are real groups
					int newPointerIndex = tooltipData.getPointerIndex() / 2;
					if (chartLegend.length > newPointerIndex) {
						tooltipData.setSerieName(chartLegend[newPointerIndex]);
					}
					tooltipData.setPointerIndex(newPointerIndex);
				}
				
				data.add(tooltipData);
				
				if (title == null) {
					title = entityWrap.getTime();
				}
			}

			return XIVToolTipStatisticsView.getBarViewToolTipText(title, data);
		}
		
		return tipText;	
	}

	@SuppressWarnings("unused")
	private String getToolTipExtandArea(MouseEvent evt) {
		
		boolean overACircle = false;
		int pointerRadius = 3;
		String tooltip = null;
		
		for (int x = -pointerRadius ; x <= pointerRadius; x++) {
			for (int y = -pointerRadius ; y <= pointerRadius; y++) {
				evt.translatePoint(x, y);
				if (tooltip == null) {
					tooltip = super.getToolTipText(evt);
				}
				
				for (XYItemEntityWrapper entityWrap : circlesOnGraphMap.keySet()) {
					if (evt.getPoint().equals(circlesOnGraphMap.get(entityWrap))) {
						overACircle = true;
					}
				}
				
				evt.translatePoint(-x, -y);
			}	
		}
		
		return (overACircle)?tooltip:null;
	}
	
	/**
	 * Sets the border and listeners, then builds the icon and legend hit areas and the Y-counter
	 * defaults. The listeners read areas, so every listener callback depends on the loops at the
	 * end of this method.
	 */
	private void initialize() {
		
		// The empty border reserves graphMargins around the plot, so that the titles, legend and
		// frame images can be painted there.
		setBorder (BorderFactory.createEmptyBorder (graphMargins[0], graphMargins[1], graphMargins[2], graphMargins[3]));

		// White chart background by default.
		chart.setBackgroundPaint(Color.WHITE);

		
		// Not opaque, so the parent's background shows through where the frame images are
		// transparent.
		setOpaque (false);
		addMouseMotionListener(new MouseMotionAdapter() {
			
			// Finds the icon under the mouse first. Turning the shared ToolTipManager off and on
			// hides any tooltip still showing once the mouse leaves the icons. A legend hit then
			// overrides tipText with the full legend text. The whole component is repainted only
			// when the hovered icon changes. For non-bar charts the hover points are rebuilt, and
			// the chart is repainted when some points exist or some have disappeared.
			public void mouseMoved(MouseEvent e) {
				
				int last = overArea;			
				overArea = -1;
				
				for (int i=0; i<iconsCount; i++)
					if (areas[i].inside(e.getX(), e.getY())) {
						overArea = i;
						break;
					}
				if (overArea == -1) {
					tipText = null;
					ToolTipManager.sharedInstance().setEnabled (false);
					ToolTipManager.sharedInstance().setEnabled (true);
				} else
					tipText = getTooltips()[overArea];
				for (int i=0; i<legendAreas.length; i++)
					if (legendAreas[i].inside(e.getX(), e.getY())) {
						tipText = legendAreas[i].getID();
						break;
					}
				if (last != overArea) {
					log.debug("Going to repaint ... last, overArea: " + last + "," + overArea);
					repaint();
				}
				
				int oldSize = circlesOnGraphMap.size();
				if (!isBarChart) {
					handlePointsOverGraph(e.getX());
					
					if ((circlesOnGraphMap.size() > 0) || (oldSize > circlesOnGraphMap.size())) {
						removeFarPointsOverGraph(e.getPoint());
						repaint();
					}
				}
			}

			// Only the point closest to the mouse by Euclidean distance gets its paint flag set.
			// Each time a closer point is found, the previous closest is turned off. Entries that
			// were never the closest keep whatever flag they already had.
			private void removeFarPointsOverGraph(Point mousePoint) {
				
				Point closestPoint = null;
				XYItemEntityWrapper closestKey = null;
				Point currPoint;

				for (XYItemEntityWrapper key : circlesOnGraphMap.keySet()) {
					currPoint = circlesOnGraphMap.get(key);
					
					if (closestPoint == null) {
						closestPoint = currPoint;
						closestKey = key;
						closestKey.setShouldPaint(true);
					}
					else if (closestPoint.distance(mousePoint) > currPoint.distance(mousePoint)){
						closestPoint = currPoint;
						closestKey.setShouldPaint(false);
						closestKey = key;
						closestKey.setShouldPaint(true);
					}
					
				}
			}
			
		});
		addMouseListener (new MouseAdapter () {
			
			// A click on a chart that is not selected only selects it, shows the statistics frame
			// and handles the lock icon; icon actions and event buttons need a second click.
			public void mousePressed (MouseEvent e) {
				
				if (getSystem().getSelectedChart() != parent.getChartIndex()) {
					getSystem().setSelectedChart(parent.getChartIndex());
					
					XIVDesktop.getInstance().setCurrentFrameVisible(XIVLayout.STATISTICS_FRAME);
					
					handleLockPressed(e);
					return;
				}
				
				if (overArea >= 0) {
					performAreaAction();
				}
				handleLockPressed(e);
				handleEventButtonPressed(e);

			}
			
			// Each event button sits just above the pointer image centred on its point. When
			// buttons overlap, the last match in iteration order wins.
			private void handleEventButtonPressed(MouseEvent e) {
				circlePointPressed = null;				
				Rectangle eventRect;
				for (XYItemEntityWrapper entity : circlesOnGraphMap.keySet()) {
					Image image = 
							XIVImages.statisticsPointers[BIG_POINTER][entity.getSeriesIndex()];
					Point p = circlesOnGraphMap.get(entity);
					int imageX = p.x - image.getWidth(null) / 2;
					int imageY = p.y - image.getHeight(null) / 2;		
					
					eventRect = getEventButtonRectangle(imageX, imageY);
					if (eventRect.contains(e.getPoint())) {
							circlePointPressed = p;
					} 
				}
				if (circlePointPressed != null) {
					repaint();
				}
			}
			
			// lockIconBounds is set only while paintLockUnlockStatus shows the icon, so clicks
			// toggle the lock mode of this chart index only then.
			public void handleLockPressed (MouseEvent e) {
				
				if (lockIconBounds.contains(e.getPoint())) {
					// Swith Lock Mode off / on for Current Chart
					StatisticsFrame statsFrame = XIVDesktop.getInstance().getStatisticsFrame();
					boolean inLockedMode = statsFrame.isInLockedMode(parent.getChartIndex());
					statsFrame.setLockMode(!inLockedMode, parent.getChartIndex());
					repaint();
				}
			}
			
			// Clearing the map removes the pointers and the cursor line on the next paint.
			public void mouseExited(MouseEvent e) {
				circlesOnGraphMap.clear();
				repaint();
			}

		});

		// The arrays for the current variant are fetched once and captured by the resize listener
		// below.
		final int[] widths = getIconWidths();
		final int[] heights = getIconHeights();
		final int[] shiftsY = getIconShiftsY();
		final int[] shiftsX = getIconShiftsX();
		
		addComponentListener(new ComponentAdapter() {
			
			// The gradient depends on the height, so it is rebuilt here on every resize. The
			// bottom-anchored icon gets y = height + shiftY + margin, with a shiftY of -52 for the
			// last icon.
			public void componentResized (ComponentEvent e) {
				
				// Only the last icon is anchored to the bottom edge
				for (int i=iconsCount-1; i<iconsCount; i++)
					areas[i].setRectLocation(xShift + shiftsX[i] + margin , getHeight() + shiftsY[i] + margin);
				
				updateBackgroundColor();
			}

		});

		// Example for full icon 0: x = 9 + 7 + 3 = 19, y = 27 + 8 + 3 = 38, width = 25 - 6 = 19,
		// height = 27 - 6 = 21. The y of the last area is replaced on every resize.
		for (int i=0; i<iconsCount; i++)
			areas[i] = new XIVComponentArea (new Rectangle (xShift + shiftsX[i] + margin, 
				yShift + shiftsY[i] + margin, widths[i] - 2 * margin, heights[i] - 2 * margin));

		for (int i=0; i<legendAreas.length; i++)
			legendAreas[i] = new XIVComponentArea (new Rectangle ());
		// Leaves axisYCounter as {0, -1, -1}.
		for (int i=0; i<3; i++) {
			axisYCounter[i] = -1;			
		}
		axisYCounter[0] = 0;
		
	}
	
	/**
	 * The top variant swaps in tooltip, size and shift arrays that hold entries only for its four
	 * icons.
	 */
	protected String [] getTooltips() {
		return (!isGui)?TOP_TOOLTIPS:TOOLTIPS;
	}

	private int [] getIconHeights() {
		return (!isGui)?iconsTopHeight:iconsHeight;
	}

	private int [] getIconWidths() {
		return (!isGui)?iconsTopWidth:iconsWidth;
	}

	private int [] getIconShiftsX() {
		return (!isGui)?iconsTopShiftX:iconsShiftX;
	}

	private int [] getIconShiftsY() {
		return (!isGui)?iconsTopShiftY:iconsShiftY;
	}	

	/**
	 * Skipped while the height is 0, before the component has been laid out. For a height of 500
	 * the gradient runs from chartBGColor1 at y 0 to chartBGColor2 at y 300 (500 × 0.60). Being
	 * acyclic, it stays at the second colour below that point.
	 */
	public void updateBackgroundColor () {
		if (this.getHeight() == 0) 
			return;
		
		int bottomGradientLimit = (int) (this.getHeight() * limitFactor);
		
		Color fromColor = XIVImages.chartBGColor1[currentBGColor];
		Color toColor = XIVImages.chartBGColor2[currentBGColor];
	
		chart.setBackgroundPaint(new GradientPaint(0, 0,fromColor , 0, bottomGradientLimit, toColor));
	}
	
	/**
	 * Restores only the domain bounds; the Y range is left as it is.
	 */
	public void restoreZoom () {
		
		super.restoreAutoDomainBounds();
	}
	
	/**
	 * Icons get the plain tooltip. Hovered data points and legend entries, where overArea is -1,
	 * get the statistics tooltip.
	 */
	public JToolTip createToolTip() {
		
		if (overArea != -1) {
				
			return XIVToolTip.createToolTip(this);
		} else {
			
			return XIVToolTip.createStatisticsToolTip(this);
		}
	}
	
	public Point getToolTipLocation(MouseEvent event) {
		
		return XIVToolTip.getTooltipLocation(event, this);
	}
	
	/**
	 * In demo mode, areas 0 to 3 do nothing; for the top variant these are all four of its icons.
	 * An icon that paintComponent marked disabled also does nothing. Otherwise the action is
	 * dispatched by chart kind.
	 */
	private void performAreaAction() {
		
		if (XIVPortal.isDemoMode() && overArea < 4) {
			return;
		}
				
		log.debug("Going to peform action " + overArea);
		if (!isActiveAreaActionEnabled()) {
			return;
		}
		
		if (isTimeChart) {
			performTimeAreaAction();
		}
		else if(isUsageChart) {
			performUsageAreaAction();
		} else {
			performBarAreaAction();
		}
		
	}

	/**
	 * The area is mapped to an action and back to an icon index, which gives overArea itself in
	 * both variants. The flag read is the one paintComponent last recomputed.
	 */
	private boolean isActiveAreaActionEnabled () {

		int actionID = getActionIDByArea(overArea);
		int iconIndex = getIconIndexByActionID(actionID);
		return getIconsEnabledState()[iconIndex];
	}

	/**
	 * shift is a quarter of the visible span. For a range of 0 to 4000: zoom in gives 1000 to
	 * 3000. Zoom out gives -2000 to 6000 before clamping. Scroll left gives -3000 to 1000, and
	 * scroll right gives 3000 to 7000. Each result is passed to the parent with the flag set to
	 * true.
	 */
	private void performTimeAreaAction () {
		
		long currentVisibleStartMS = ((TimeChartObject) parent).getChartFilter().getStartMS();
		long currentVisibleEndMS = ((TimeChartObject) parent).getChartFilter().getEndMS();
		log.debug("Current chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
		log.debug("Current first visible time is: " + new Date(currentVisibleStartMS).toString());
		long shift = (currentVisibleEndMS - currentVisibleStartMS) / 4;
		int actionID = getActionIDByArea(overArea);
		
		switch (actionID) {
		
			case ACTION_ZOOM_IN: {
				currentVisibleStartMS += shift;
				currentVisibleEndMS -= shift;
				log.debug("New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				((TimeChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS, true);
				break;
			}
		
			// The start is clamped to no earlier than the system time minus 31536000000 ms, and
			// the end to no later than the system time, so the new span can be less than three
			// times the old one.
			case ACTION_ZOOM_OUT: {
							
				currentVisibleStartMS -= (2 * shift);
				currentVisibleStartMS = Math.max(currentVisibleStartMS,
							ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L);
				currentVisibleEndMS += (2 * shift);
				currentVisibleEndMS = Math.min(currentVisibleEndMS, ObjectsHelper.getSystemTimeInMillis(getSystem()));
				log.debug("New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				((TimeChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS, true);
				
			
				break;
			}
		
			// Only the start is clamped here, so a clamped scroll left also shortens the range.
			case ACTION_SCROLL_LEFT: {
				
				currentVisibleStartMS -= (3 * shift);
				currentVisibleStartMS = Math.max(currentVisibleStartMS,
						ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L);
				currentVisibleEndMS -= (3 * shift);
				log.debug("New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				((TimeChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS, true);
				break;
			}
			
			// Only the end is clamped to the system time, so scrolling right near the present
			// shortens the range.
			case ACTION_SCROLL_RIGHT: {
				
				currentVisibleStartMS += (3 * shift);
				currentVisibleEndMS += (3 * shift);
				currentVisibleEndMS = Math.min(currentVisibleEndMS, ObjectsHelper.getSystemTimeInMillis(getSystem()));
				log.debug("New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				((TimeChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS, true);
				break;
			}
			
			// Ignores the time range; this action only refits the Y axis through the parent.
			case ACTION_RESCALE: {
				
				log.debug("Going to rescale Y Axis");
				rescaleYAxisForTimeChart();
				break;
			}
		
			default:
			{
				performCommonAreaAction(actionID);
				break;
			}
		}
		
		
	}
	
	/**
	 * Passes the shared axisYCounter array together with the flag true. A backward drag release
	 * calls the same parent method with the flag false.
	 */
	public void rescaleYAxisForTimeChart() {
		
		((TimeChartObject) parent).updateYAxisRange(true, axisYCounter);
	}
	
	/**
	 * Uses the same quarter-span arithmetic and clamps as performTimeAreaAction. The start comes
	 * from getUsageStartMS, and the two-argument timeRangeChanged is called.
	 */
	private void performUsageAreaAction () {
		
		long currentVisibleStartMS = ((UsageChartObject) parent).getChartFilter().getUsageStartMS();
		long currentVisibleEndMS = ((UsageChartObject) parent).getChartFilter().getEndMS();
		log.debug("Current chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
		log.debug("Current first visible time is: " + new Date(currentVisibleStartMS).toString());
		long shift = (currentVisibleEndMS - currentVisibleStartMS) / 4;
		int actionID = getActionIDByArea(overArea);
		
		switch (actionID) {
		
			case ACTION_ZOOM_IN: {
				currentVisibleStartMS += shift;
				currentVisibleEndMS -= shift;
				log.debug("New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				((UsageChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS);
				break;
			}
		
			case ACTION_ZOOM_OUT: {
				
				currentVisibleStartMS -= (2 * shift);
				currentVisibleStartMS = Math.max(currentVisibleStartMS,
							ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L);
				currentVisibleEndMS += (2 * shift);
				currentVisibleEndMS = Math.min(currentVisibleEndMS, ObjectsHelper.getSystemTimeInMillis(getSystem()));
				log.debug("New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				((UsageChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS);
			
				break;
			}
		
			case ACTION_SCROLL_LEFT: {
				
				currentVisibleStartMS -= (3 * shift);
				currentVisibleStartMS = Math.max(currentVisibleStartMS,
						ObjectsHelper.getSystemTimeInMillis(getSystem()) - 31536000000L);
				currentVisibleEndMS -= (3 * shift);
				log.debug("New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				((UsageChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS);
			
				break;
			}
			
			case ACTION_SCROLL_RIGHT: {
				
				currentVisibleStartMS += (3 * shift);
				currentVisibleEndMS += (3 * shift);
				currentVisibleEndMS = Math.min(currentVisibleEndMS, ObjectsHelper.getSystemTimeInMillis(getSystem()));
				log.debug("New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				((UsageChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS);
			
				break;
			}
			
			case ACTION_RESCALE: {
				
				log.debug("Going to rescale Y Axis");
				((UsageChartObject) parent).updateYAxisRange(true);
				break;
			}
		
			default:
			{
				performCommonAreaAction(actionID);
				break;
			}
		}
	}
	
	/**
	 * Works on item indexes in the range 0 to XIVState.s_disks_parms.size(), with shift again a
	 * quarter of the span.
	 */
	private void performBarAreaAction () {
		
		double startDouble = ((BarChartObject) parent).getStartRange();
		double endDouble = ((BarChartObject) parent).getEndRange();
		log.debug("Current Range: " + startDouble + " - " + endDouble + " from total range of 0-" + XIVState.s_disks_parms.size());
		double shift = (endDouble - startDouble) / (double) 4;
		int startRange, endRange;
		int actionID = getActionIDByArea(overArea);
		
		switch (actionID) {
		
			case ACTION_ZOOM_IN: {
				
				// Only spans longer than 1 are zoomed. For 0 to 10: shift 2.5 gives 2.5 to 7.5, so
				// the start is ceil(2.5) = 3 and the end is max(4, floor(7.5)) = 7. The start + 1
				// floor keeps at least one index.
				if (endDouble - startDouble > 1) {
					startDouble += shift;
					endDouble -= shift;					
					startRange = (int) Math.ceil(startDouble); 
					endRange = (int) Math.max(1 + startRange, Math.floor(endDouble));
					log.debug("New chart Range: " + startRange + " - " + endRange);
					((BarChartObject) parent).rangeChanged(startRange, endRange);	
				}				
				break;
			}
		
			// For 2 to 6 the shift is 1, which gives 0 to 8. That is then floored and ceiled to
			// whole indexes and clamped to 0 and the list size.
			case ACTION_ZOOM_OUT: {				
				
				startDouble -= (2 * shift);
				endDouble += (2 * shift);
				startRange = (int) Math.max(Math.floor(startDouble), 0);
				endRange = (int) Math.min(XIVState.s_disks_parms.size(), Math.ceil(endDouble));
				log.debug("New chart Range: " + startRange + " - " + endRange);
				((BarChartObject) parent).rangeChanged(startRange, endRange);
				break;
			}
		
			// 4 × shift is the whole span, so the width is kept. For 2 to 8 (span 6): the start is
			// max(-4, 0) = 0 and the end is 0 + 6 = 6.
			case ACTION_SCROLL_LEFT: {
				
				startDouble -= (4 * shift);
				startRange = (int) Math.max(startDouble, 0);
				endRange = startRange + (int) (4 * shift);
				log.debug("New chart Range: " + startRange + " - " + endRange);
				((BarChartObject) parent).rangeChanged(startRange, endRange);
				break;
			}
			
			// Mirrors scroll left from the upper bound. With a size of 10 and a range of 4 to 8,
			// the end becomes min(10, 12) = 10 and the start 10 - 4 = 6.
			case ACTION_SCROLL_RIGHT: {
				
				endDouble += (4 * shift);
				endRange = (int) Math.min(XIVState.s_disks_parms.size(), endDouble);
				startRange = endRange - (int) (4 * shift);
				log.debug("New chart Range: " + startRange + " - " + endRange);
				((BarChartObject) parent).rangeChanged(startRange, endRange);
				break;
			}
			
			// ChartPanel.restoreAutoBounds restores both axes of the bar chart.
			case ACTION_RESCALE: {
				log.debug("Going to rescale Y Axis");
				restoreAutoBounds();
				break;
			}
		
			default:
			{
				performCommonAreaAction(actionID);
				break;
			}
		}
	}
	
	/**
	 * Area indexes of the top variant start at action 4, ACTION_RESCALE.
	 */
	private int getActionIDByArea(int area) {

		return (!isGui)?(area+4):area;

	}
	
	
	/**
	 * Save, print and background colour are shared by all chart kinds. The default branch catches
	 * ACTION_CHANGE_BACKGROUND_COLOR and any other ID, and it cycles currentBGColor through 0 to
	 * 4, so both colour arrays need at least five entries.
	 */
	private void performCommonAreaAction(int action) {
		
		switch (action) {
		
			case ChartRenderer.ACTION_SAVE: {
				exportChart();
				break;
			}
						
			case ChartRenderer.ACTION_PRINT: {
				printChart();
				break;
			}
					
			//Last chart button - ACTION_CHANGE_BACKGROUND_COLOR
			default:
			{
				currentBGColor = (currentBGColor + 1) % 5 ;
				updateBackgroundColor();
			
				break;
			}
		}
		
	}

	
	/**
	 * The first drag event fixes the anchor x. Bar charts use ChartPanel's rubber-band zoom. Time
	 * and usage charts convert the anchor and the current x to domain values in ms. Only the end
	 * is clamped to the axis upper bound. A leftward drag gives an end below the start, which
	 * paintMouseDraggedInOtherChart does not draw.
	 */
	public void mouseDragged(MouseEvent mEvent) {
		
		if (xDragged < 0)
			xDragged = mEvent.getX();

		if (isDomainZoomable())
			this.setCursor(XIVImages.getZoomCursor());
		
		if (!isTimeChart && !isUsageChart) {  // For bar chart
			super.mouseDragged(mEvent);
		} else {
			final XYPlot plot = (XYPlot) chart.getPlot();
			RectangleEdge domainAxisLocation = plot.getDomainAxisEdge();
		    Rectangle2D plotArea = getScreenDataArea();
		    long chartStartTime = (long) (plot.getDomainAxis().java2DToValue(xDragged, plotArea, domainAxisLocation));
		    long chartEndTime = (long) (plot.getDomainAxis().java2DToValue(mEvent.getX(), plotArea, domainAxisLocation));
		    long maxChartTime = (long) plot.getDomainAxis().getUpperBound();
		    
		    if (chartEndTime > maxChartTime) {
		    	chartEndTime = maxChartTime;
		    }
		    
		    // Draws the selection on this chart. Time charts also report it to the parent
		    // TimeChartObject.
		    mouseDraggedInOtherChart(chartStartTime, chartEndTime);
		    
		    if (isTimeChart) {
		    	((TimeChartObject) parent).mouseDraggedOnChart(chartStartTime, chartEndTime);
		    }
		}
			
	}
	
	/**
	 * Stores the selection in ms and repaints. A rectangle is drawn only while the end is greater
	 * than the start, so passing -1, -1 removes it.
	 */
	public void mouseDraggedInOtherChart(long chartStartTime, long chartEndTime) {
		
		chartMouseDragStartTime = chartStartTime;
		chartMouseDragEndTime = chartEndTime;
		repaint();

	}
	
	/**
	 * ChartPanel finishes its own mouse handling first. For a full time or usage chart outside
	 * demo mode after a drag, a left-to-right drag applies the dragged times as the new range. Any
	 * other drag, including one ending at the anchor x, calls updateYAxisRange(false). The drag
	 * state is then always reset.
	 */
	public void mouseReleased(MouseEvent mEvent) {
		super.mouseReleased(mEvent);
        this.setCursor(XIVPreloadImages.DefaultCursor);
		
		
		if (isGui && !XIVPortal.isDemoMode() && (isTimeChart || isUsageChart) && xDragged >= 0) {
			if (xDragged < mEvent.getX()) {
				
				DateAxis timeAxis = (DateAxis) ((XYPlot) this.chart.getPlot()).getDomainAxis();
				log.debug("\n\nMinimum Date is " + timeAxis.getMinimumDate().toString()
						+ " at Default Time Zone " + 
						TimeZone.getDefault().getDisplayName() + " - " + TimeZone.getDefault().getID() + ". Need to fix DateAxis Range by <" + getFixTimeZoneDayLightSaving() + ">\n");
				
				// These values are the ones mouseDragged last stored, not recomputed from the
				// release position.
				long currentVisibleStartMS = chartMouseDragStartTime;
				long currentVisibleEndMS = chartMouseDragEndTime;
				
				log.debug("After Zoom -  New chart Range: " + currentVisibleStartMS + " - " + currentVisibleEndMS);
				log.debug("After Zoom -  New chart Range: " + new Date(currentVisibleStartMS) + " - " + new Date(currentVisibleEndMS) 
						+ " in time zone: " + TimeZone.getDefault().getDisplayName());
				
				if (isTimeChart) {
					((TimeChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS, true);
				}
				else {
					((UsageChartObject) parent).timeRangeChanged(currentVisibleStartMS, currentVisibleEndMS);
				}
			}
			else {
				if (isTimeChart) {
					((TimeChartObject) parent).updateYAxisRange(false, axisYCounter);
				}
				else {
					((UsageChartObject) parent).updateYAxisRange(false);
				}
			}
	
		}
		
		// Reset even when no action was taken, so the next drag records a fresh anchor and the
		// selection rectangle disappears.
		xDragged = -1;
		
		chartMouseDragEndTime = -1;
		chartMouseDragStartTime = -1;
		
		//send stop dragged to time chart
		if (isTimeChart) {
	    	((TimeChartObject) parent).mouseDraggedOnChart(-1, -1);
	    }
		
		// Runs after the drag handling, so a press on an event button also opens the events frame
		// here.
		handleEventButtonReleased();
	}
	
	/**
	 * Opens the all-events frame, filtered from the chart's visible start to its visible end,
	 * whichever point's button was pressed. Usage charts use getUsageStartMS as the start. The
	 * press state is cleared and the chart repainted.
	 */
	public void handleEventButtonReleased() {
		if (circlePointPressed != null) {
			XYItemEntity pressedEntity = null;
			for (XYItemEntityWrapper entity : circlesOnGraphMap.keySet()) {
				if (circlesOnGraphMap.get(entity).equals(circlePointPressed)) {
					pressedEntity = entity.getEntity();
					break;
				}
			}
			// The calendar only turns the millisecond values into Date objects for the filter map
			// keys EventFilter.AFTER and EventFilter.BEFORE.
			Calendar cal =  Calendar.getInstance(TimeUtils.getTimeZone());
			ChartFilter chartFilter = parent.getChartFilter();
			long currentVisibleStartMS = isTimeChart ? 
					chartFilter.getStartMS() : chartFilter.getUsageStartMS();
			cal.setTimeInMillis(currentVisibleStartMS);
			Date startDate = cal.getTime();
			long currentVisibleEndMS = chartFilter.getEndMS();
			cal.setTimeInMillis(currentVisibleEndMS);
			Date endDate = cal.getTime();
			
			Map<String, Object> paramMap = new HashMap<String, Object>(2);
			paramMap.put(EventFilter.AFTER, startDate);
			paramMap.put(EventFilter.BEFORE, endDate);
			XIVPortal.switchToFrame(XIVLayout.ALL_EVENTS_FRAME, paramMap);
			circlePointPressed = null;
			repaint();	
		}
		
		}
	
	private long getFixTimeZoneDayLightSaving() {
		long fixMS = 0; 
        
		return fixMS;
	}
	
	/**
	 * Repaints only a 160 × 18 strip, 190 px from the right edge and 46 px from the bottom,
	 * instead of the whole chart.
	 */
	public void setTimeLeft(int timeLeft) {
		
		this.timeLeft = timeLeft;
		repaint (this.getWidth() - 190, this.getHeight() - 46, 160, 18);
	}
	
	public void setChartTitle(String chartTitle) { this.chartTitle = chartTitle; }
	/**
	 * A negative counter gives an empty title; any other value must be a valid index into
	 * StatisticsSample.IO_FIELDS_NAMES.
	 */
	public void setAxisYTitle(int axisYCounter) {
		
		axisYTitle = (axisYCounter < 0) ? "" : StatisticsSample.IO_FIELDS_NAMES[axisYCounter];
	}
	
	public void setAxisYTitle(String title) {
		
		this.axisYTitle = title;
	}
	
	
	/**
	 * The index must be 0, 1 or 2, because axisYCounter has three slots.
	 */
	public void setAxisYCounter(int index, int axisYCounter) {
		
		this.axisYCounter[index] = axisYCounter;
	}
	
	/**
	 * Returns the internal array itself, so changes by the caller reach the next rescale.
	 */
	public int[] getAxisYCounter() { return axisYCounter;}
	
	public String getAxisYTitle() { return axisYTitle;}
	
	/**
	 * When the mouse is over this chart, the hover points are dropped and the chart repainted.
	 * They are rebuilt on the next mouse move.
	 */
	public void setAxisTimeTitle(String axisTimeTitle) {
		
		this.axisTimeTitle = axisTimeTitle;
		
		Point mousePosition = GlassPaneUtil.convertMousePositionToComp(this);
		if (mousePosition != null) {
			circlesOnGraphMap.clear();
			repaint();
		}

	}
	
	public void setChartSubTitle(String chartSubTitle) { this.chartSubTitle = chartSubTitle; }

	/**
	 * The array is stored as given and indexes both legendAreas and XIVImages.chartLegend, so its
	 * length is bounded by both.
	 */
	public void setChartLegend(String []chartLegend) {
		this.chartLegend = chartLegend;
	}
	
	/**
	 * Returns null for any index outside the legend.
	 */
	public String getChartLegendItem(int index) {
		if (index >= 0 && index < chartLegend.length) {
			return chartLegend[index];
		}
		
		return null;
	}
	
	/**
	 * Only page 0 exists. The chart is drawn into the page's imageable area, without the frame or
	 * icons.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		
		
		if (pageIndex != 0)
			return Printable.NO_SUCH_PAGE;
		
		final int x = (int) pf.getImageableX();
		final int y = (int) pf.getImageableY();
		final int w = (int) pf.getImageableWidth();
		final int h = (int) pf.getImageableHeight();
		paintChartToGraphics(g, x, y, w, h);
		
		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * Anything that is not a bar chart, both time and usage charts, is exported by
	 * exportTimeChart.
	 */
	private String getChartExportedData() {
		String exportedStr;
		if (isBarChart) {
			
			exportedStr = exportBarChart();
		}
		else {
			
			exportedStr = exportTimeChart();
		}
		return exportedStr;
	}
	
	/**
	 * Assumes the row keys come in blocks of numberOfHeaders per disk, and that there are
	 * columnCount blocks. For columns m1, m2 and rows a to f: the headers are ",a,b,c,", the disks
	 * are a and d, and the rows are "m1 a" with (a,m1),(b,m1),(c,m1), then "m1 d" with
	 * (d,m1),(e,m1),(f,m1). A blank line follows before the m2 rows. A dataset with no columns
	 * throws ArithmeticException on the division.
	 */
	private String exportBarChart() {
		
		StringBuffer headers = new StringBuffer(",");
		StringBuffer data = new StringBuffer();
		CategoryDataset categoryDataset = chart.getCategoryPlot().getDataset();
		List<String> columnKeys = categoryDataset.getColumnKeys();
		int columnCount = columnKeys.size();
		List<String> rowKeys = categoryDataset.getRowKeys();
		int numberOfHeaders = rowKeys.size()/columnCount;
		String rowKey;
		
		for (int i = 0; i < numberOfHeaders; i++) {
		    rowKey = rowKeys.get(i);
		    headers.append(rowKey).append(",");
		}
		
		List<String> diskNames = new ArrayList<String>(columnCount);
		for (int i = 0; i < columnCount; i++){
		    rowKey = rowKeys.get(i*numberOfHeaders);
		    diskNames.add(rowKey);
		}
		    
		List<String> leftHeaders = new ArrayList<String>(rowKeys.size());
		for (String colKey : columnKeys){
		    for (String disk: diskNames){
		        leftHeaders.add(colKey + " " + disk);
		    }
		}
		
		// diskIndex wraps after each disk, and each wrap moves to the next column, or module, and
		// adds an extra blank line.
		int moduleNum = 0;
		int diskIndex = 0;
		int numberOfDisks = diskNames.size();
		for (String leftHeader : leftHeaders){
		    data.append(leftHeader).append(",");
		    for (int i = 0; i < numberOfHeaders; i++){
		        rowKey = rowKeys.get(diskIndex*numberOfHeaders+i);
		        String columnKey = columnKeys.get(moduleNum);
		        // StringBuffer.append(Object) writes a null value as "null".
		        data.append(categoryDataset.getValue(rowKey, columnKey)).append(",");
		        
		    }
		    diskIndex = (diskIndex+1)%numberOfDisks;
		    if (diskIndex==0){
		        data.append("\n");
		        moduleNum++;
		    }
		    data.append("\n");
		}
		headers.append("\n").append(data);
		return headers.toString();
	}

	/**
	 * One row per item of series 0 in dataset 0. Each row starts with the sample time in
	 * TimeUtils' zone, as year-MM-dd.HH-mm-ss with zero padding, followed by one truncated int
	 * value per included series. The header row is built only while the first item is processed.
	 * An empty chart yields just a comma and a newline.
	 */
	public String exportTimeChart() {
		final GregorianCalendar calendar = new GregorianCalendar(TimeUtils.getTimeZone());
		String headers = ",";
		String data = "";
		final XYDataset firstDB = ((XYPlot) this.chart.getPlot()).getDataset(0);
		
		for (int i = 0;i<firstDB.getItemCount(0); i++) {
			calendar.setTimeInMillis(firstDB.getX(0, i).longValue());
			// Calendar.MONTH is zero-based, hence the +1.
			String sampleTime = calendar.get(Calendar.YEAR)+"-"+
					StorageUtil.addLeadingChar((1+calendar.get(Calendar.MONTH)), 2, "0")+"-"+
					StorageUtil.addLeadingChar((calendar.get(Calendar.DAY_OF_MONTH)), 2, "0")+"."+
					StorageUtil.addLeadingChar((calendar.get(Calendar.HOUR_OF_DAY)), 2, "0")+"-"+
					StorageUtil.addLeadingChar((calendar.get(Calendar.MINUTE)), 2, "0")+"-"+
					StorageUtil.addLeadingChar((calendar.get(Calendar.SECOND)), 2, "0");
					
					
					data += sampleTime + ",";

					for (int j = 0; j < ((XYPlot) this.chart.getPlot()).getDatasetCount(); j++) {
					
						final XYDataset db = ((XYPlot) this.chart.getPlot()).getDataset(j);

						if (db != null) {
							for (int k = 0; k < db.getSeriesCount(); k++) {
								
								// XYPlot.getSeriesCount counts the series of the primary dataset.
								// When it is above 1, only series that have a legend entry are
								// exported, and the legend is chosen by series index. Otherwise
								// every series is exported, and the legend is chosen by dataset
								// index.
								if (((XYPlot) this.chart.getPlot()).getSeriesCount() <= 1 || chartLegend.length > k) {
									if (i == 0) {
										String legendItem = (chartLegend.length == 0) ? "" : chartLegend[(((XYPlot) this.chart.getPlot()).getSeriesCount() > 1) ? k : j];
										headers += chartTitle + " " + chartSubTitle +  " " + getAxisYTitle()+ " " +legendItem + ",";
										}
									data += (int)db.getYValue(k, i) + ",";
								}
							}
						}
					}
					
					data += "\n";
					
		}
		headers += "\n" + data;
		return headers;
	}
	
	/**
	 * The suggested name always ends in .csv. The format follows the extension of the chosen name,
	 * ignoring case: images are rendered at a fixed 1024 × 768, and CSV writes
	 * getChartExportedData. Other extensions are only logged as a warning. Write failures are
	 * logged, and the user is not told.
	 */
	public void exportChart() {
		
		log.debug("Going to export chart");
		
		String suggestedFileName = "XIV-Stats-" + getSystem().getMachineName() + "-" + 
		XIVState.dateTimeFormatter.format(new Date()).toString() + ".csv";
		
		List<String> fileNameAndPath = showSaveDialog(suggestedFileName);
		
		if (fileNameAndPath != null) {
			String fileName = fileNameAndPath.get(0);
			String fullPath = fileNameAndPath.get(1);
			
			log.debug("Going to export chart to " + fullPath);
			
			if (fileName.toLowerCase().endsWith(".png")) {
				
				saveChartAsPNG(fullPath, 1024, 768);
			}
			
			else if (fileName.toLowerCase().endsWith(".jpg") || 
					 fileName.toLowerCase().endsWith(".jpeg")) {
				
				saveChartAsJPEG(fullPath, 1024, 768);
			}
			
			else if (fileName.toLowerCase().endsWith(".csv")) {
			
				String exportedData = getChartExportedData();
				
				if (exportedData == null) {
					return;
				}
				
				// UTF-8 with a byte order mark
				try (BufferedWriter pw = new BufferedWriter (new OutputStreamWriter(
						new FileOutputStream(fullPath), "UTF-8"))) {
					pw.write( '\ufeff' );
					pw.append(exportedData);
				} catch (final IOException e) {
					log.error("Couldn't export chart data. File not found: " + fileName);
				}
			}
			else {
				log.warn("Couldn't export chart data. Not a valid file format: " + fileName);
			}
		}
		else {
			log.debug("User cancelled export command");
		}	
	}
	
	
	/**
	 * Returns [file name, full path], or null when the dialog is cancelled. fileExt is a
	 * one-element array, so that the anonymous chooser and the listener can both update the
	 * current extension from inside the closure.
	 */
	public List<String> showSaveDialog(String suggestedFileName) {
		 List<String> fileNameAndPath = null;
		 String title = BundleManager.getInstance().getMessage(Resource.titles, "TITLE_STATISTICS_EXPORT_CHART");
	     final String[] fileExt = new String[] {"csv"};
		
	     // The override appends the current extension to any name without a dot. This is also what
	     // makes the substring in the filter listener find a dot.
	     final JFileChooser fc = new JFileChooser(suggestedFileName) {
		    	@Override
				public File getSelectedFile() {
					
		    		File selectedFile = super.getSelectedFile();
		    		if (selectedFile != null) {
		    			String name = selectedFile.getName();
		    			if (!name.contains(".")) {
		    				selectedFile = new File(selectedFile.getParentFile(), name + "."+fileExt[0]);
		    			}
		    			
		    		}
		    		return selectedFile;
				}
		    	
		    	// In save dialogs, an existing file is overwritten only after the user answers
		    	// yes.
		    	@Override
				public void approveSelection() {
		    		if (getDialogType() == JFileChooser.SAVE_DIALOG) {
		    			File selectedFile = getSelectedFile();
		    			if (selectedFile != null && selectedFile.exists()) {
		    				int response = JOptionPane.showConfirmDialog(
		    					this, 
		    					BundleManager.getInstance().getMessage(Resource.messages, "FILE_EXISTS", selectedFile.getName()), 
		    					BundleManager.getInstance().getMessage(Resource.titles, "FILE_EXISTS", selectedFile.getName()), 
		    					JOptionPane.YES_NO_OPTION, 
		    					JOptionPane.WARNING_MESSAGE);
		    				
		    				if (response != JOptionPane.YES_OPTION) {
		    					return;
		    				}
		    			}
		    		}
		    		
		    		super.approveSelection();
				}
		};
		// updateUI is called after setLocale so that the chooser's own texts follow the
		// application locale.
		fc.setLocale(BundleManager.getInstance().getLocale().toLocale());
		fc.updateUI();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		
		fc.addChoosableFileFilter(new FileNameExtensionFilter(BundleManager.getInstance().getMessage(Resource.titles, "JPEG_IMAGE"), "jpg", "jpeg"));
		fc.addChoosableFileFilter(new FileNameExtensionFilter(BundleManager.getInstance().getMessage(Resource.titles, "PNG_IMAGE"), "png"));
		fc.addChoosableFileFilter(new FileNameExtensionFilter(BundleManager.getInstance().getMessage(Resource.titles, "CSV_DOCUMENT"), "csv"));
		
		
		fc.setDialogTitle(title);
		fc.setSelectedFile(new File(suggestedFileName));
		// Switching the filter records its first extension and rewrites the selected name's
		// extension; the name loses its directory part. With the PNG filter, "stats.csv" becomes
		// "stats.png".
		fc.addPropertyChangeListener ("fileFilterChanged", new PropertyChangeListener () {
			public void propertyChange (PropertyChangeEvent evt) {
				Object o = evt.getNewValue ();
				if (o instanceof FileNameExtensionFilter) {
					final FileNameExtensionFilter filter = (FileNameExtensionFilter) o;
					String ex = filter.getExtensions()[0];
					fileExt[0] = ex;
					File selectedFile = fc.getSelectedFile();
					if (selectedFile == null) {
						selectedFile = new File(suggestedFileName);
					}
					String path = selectedFile.getName();
					path = path.substring(0, path.lastIndexOf("."));
					fc.setSelectedFile (new File (path+ "."+ex));
				}
			}
		});
		final int returnVal = fc.showSaveDialog(this.getParent());
		// A name that does not already end with the filter's extension gets it appended. Typing
		// "report.txt" with the PNG filter gives "report.txt.png".
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			final File file = fc.getSelectedFile();
			fileNameAndPath = new ArrayList<String>(2);
			String fileName = file.getName();
			String fullPath = file.getPath();
			if (!fileName.endsWith(fileExt[0])) {
				fileName +=  "."+fileExt[0];
				fullPath +=  "."+fileExt[0];
			}
			fileNameAndPath.add(fileName);
			fileNameAndPath.add(fullPath);
		}
		return fileNameAndPath;
	}
	
	/**
	 * Hands this Printable to a new PrintThread and starts it.
	 */
	public void printChart () {
		
		final PrintThread printTable = new PrintThread(this, false);
		printTable.start();
	}

	/**
	 * Repaints the subtitle strip and the time-title strip over what ChartPanel drew, in the
	 * gradient's top and bottom colours, between the left and right margins. The titles are then
	 * drawn over a solid colour.
	 */
	private void clearTitlesBG (Graphics g, int w, int h) {
		
		g.setColor(XIVImages.chartBGColor1[currentBGColor]);
		g.fillRect(graphMargins[1], ChartRenderer.chartTopFrameMiddleHeight, w - graphMargins[1] - graphMargins[3], subTitleHeight);
		g.setColor(XIVImages.chartBGColor2[currentBGColor]);
		g.fillRect(graphMargins[1], h - ChartRenderer.chartBottomFrameMiddleHeight - timeTitleHeight, w - graphMargins[1] - graphMargins[3], timeTitleHeight);
	}

	/**
	 * Width budget for the legend, which grows with the window width beyond 1024. With a width of
	 * 1280, the wide budget is 693 + 256 = 949 and the narrow one is 283 + 128 = 411. No system,
	 * or a layout below 2, uses the wide budget. In layout 2 only chart 0 gets the wide budget,
	 * and layout 3 is always narrow. Unknown layouts get 99.
	 */
	private int getMaxChartWidthForLegend() {
		
		if (getSystem() == null  
				|| getSystem().getChartLayout() < 2) {
			return 693 + (XIVPreloadImages.winCurrentWidth - 1024);
		} 
		else if (getSystem().getChartLayout() == 2) {
			if (parent.getChartIndex() == 0) {
				return 693 + (XIVPreloadImages.winCurrentWidth - 1024);
			} else {
				return 283 + (XIVPreloadImages.winCurrentWidth - 1024) / 2;
			}
			
		} 
		else if (getSystem().getChartLayout() == 3) {
			return 283 + (XIVPreloadImages.winCurrentWidth - 1024) / 2;
			
		} 
		else if (getSystem().getChartLayout() == 4) {
			return 693 + (XIVPreloadImages.winCurrentWidth - 1024);
			
		}
		else if (getSystem().getChartLayout() == 5) {
			return 693 + (XIVPreloadImages.winCurrentWidth - 1024);
			
		} else {
			log.debug("Noa, should not get here. Chart Layout " + getSystem().getChartLayout());
			return 99;
			
		}
	}
	
	/**
	 * All system-dependent decisions in this class read the currently selected system from
	 * XIVState, not a stored reference.
	 */
	private SystemState getSystem() {
		return XIVState.getSelectedSystem();
	}

	/**
	 * 17 px per entry are reserved for its icon and spacing, and the rest is the budget for the
	 * text. It returns 0 when the full texts fit. Otherwise it returns the number of characters to
	 * cut from each entry, capped at one more than the longest entry.
	 */
	private int getLegendCharsCut (Graphics g) {

		int maxChartWidthForLegend = getMaxChartWidthForLegend();
		int maxChartWidthForLegendText = maxChartWidthForLegend - 17 * chartLegend.length;
		int totalLegendTextWidth = 0;
		for (int i = 0; i < chartLegend.length; i++)
			totalLegendTextWidth += g.getFontMetrics(XIVImages.chartLegendfont)
			.stringWidth(chartLegend[i]);

		if (totalLegendTextWidth <= maxChartWidthForLegendText)
			return 0;

		int legendCharsCut = 0;
		legendCharsCut = 0;
		int maxLegendLength = 0;
		for (int i = 0; i < chartLegend.length; i++)
			maxLegendLength = Math.max(maxLegendLength, chartLegend[i].length());
		// Cuts one more character per pass until the total fits or every entry is fully cut. The
		// returned value is one more than the last cut measured.
		while (totalLegendTextWidth > maxChartWidthForLegendText && legendCharsCut <= maxLegendLength) {
			
			totalLegendTextWidth = 0;
			for (int i = 0; i < chartLegend.length; i++) {
				String legendAfterCut = getLegendAfterCut (chartLegend[i], legendCharsCut);
				totalLegendTextWidth += g.getFontMetrics(XIVImages.chartLegendfont)
					.stringWidth(legendAfterCut); 
			} 
			legendCharsCut++;
		}
		
		return legendCharsCut;
	}
	
	/**
	 * For "Latency" (7 chars) with a cut of 1, the result is substring(0, 7 - 1 - 2 = 4) + "..",
	 * which is "Late..". A cut of 5 leaves nothing, so only ".." is returned. A null entry also
	 * becomes "..".
	 */
	private String getLegendAfterCut(String legend, int legendCharsCut) {
		if (legend == null) {
			return legendSuffix;
		}
		if (legendCharsCut == 0 || legend.length() <= legendMinLength) {
			return legend;
		}
		
		if (legend.length() - legendCharsCut - legendSuffix.length() <= 0) {	
			return legendSuffix;
		}
		
		
		return legend.substring(0, legend.length() - legendCharsCut - legendSuffix.length()) + legendSuffix;
	}
	
	/**
	 * The first pass walks from the right edge w + shiftX to the left, subtracting text width + 20
	 * per entry and then 16 for padding, to find where the background starts. The background is a
	 * left cap, a stretched middle and a right cap at the right edge. The second pass draws each
	 * icon 18 px left of the current edge and its text after it. It records each hit area with the
	 * full text as its ID. It always returns the right edge.
	 */
	private int paintLegend(Graphics g, int w, int shiftX, int y) {
		
		g.setColor(XIVImages.chartSubTitle);
		g.setFont(XIVImages.chartLegendfont);
		
		
		int legendCharsCut = getLegendCharsCut (g);
		
		
		int legendX = w + shiftX;
		int legendY = y + 2;
		for (int i = chartLegend.length-1; i >=0 ; i--) {
			String legendToDraw = getLegendAfterCut (chartLegend[i], legendCharsCut);
			int textWidth = g.getFontMetrics(XIVImages.chartLegendfont).stringWidth(legendToDraw);
			legendX -= textWidth + 20;
		}
		
		if (chartLegend.length > 0) {
			//paint legend background
			legendX -= 16;
			int legendMWidth = w + shiftX - legendX - legendBGLWidth;
			g.drawImage(XIVImages.chartLegendL, legendX, legendY, this);
			g.drawImage(XIVImages.chartLegendM, legendX + legendBGLWidth, legendY, 
				legendMWidth, legendBGLHeight, this);
			g.drawImage(XIVImages.chartLegendR, w + shiftX, legendY, this);
		}
		legendX = w + shiftX;
		for (int i = chartLegend.length-1; i >=0 ; i--) {
			g.drawImage(XIVImages.chartLegend[i], 
					legendX - 18, legendY + 3, this);
			String legendToDraw = getLegendAfterCut (chartLegend[i], legendCharsCut);
			int textWidth = g.getFontMetrics(XIVImages.chartLegendfont).stringWidth(legendToDraw);
			legendX -= textWidth + 20;
			g.drawString (legendToDraw, legendX, legendY + 15);
			legendAreas[i].setRectBounds (legendX - 5, legendY, textWidth + 20, 20);
			legendAreas[i].setID(chartLegend[i]);
		}
		
		return w + shiftX;		
	}
	
	/**
	 * Centred in w. When the title is wider than the legend budget plus 120, everything up to and
	 * including the first " - " (if not at position 0) is dropped, and the remainder is clipped to
	 * that width.
	 */
	private void paintTitle(Graphics g, int w, int y) {
		
		g.setColor(XIVImages.chartTitle);
		g.setFont (XIVImages.chartTitlefont);
		String showTitle = chartTitle;
		FontMetrics fm = g.getFontMetrics (XIVImages.chartTitlefont);
        int textWidth = fm.stringWidth (showTitle);
        int maxWidth = getMaxChartWidthForLegend() + 120;
        
        if (textWidth > maxWidth) {
        	// Drop the system name prefix before clipping
        	int posAfterSystemName = showTitle.indexOf(" - ");
            if (posAfterSystemName > 0) {
                showTitle = showTitle.substring(posAfterSystemName + 3);
            }
            
            showTitle = ViewUtils.getClippedText(showTitle, fm, maxWidth);
            textWidth = fm.stringWidth (showTitle);
        }
        int alignX = (w - textWidth) / 2;
        g.drawString(showTitle, alignX , y);
	}
		
	/**
	 * Centres the subtitle between x = 60 and the legend's right edge. With legendX at 900 and
	 * text 200 px wide: (840 - 200) / 2 + 60 = 380.
	 */
	private void paintSubTitle(Graphics g, int legendX, int yAxisX, int y) {
		
		g.setColor(XIVImages.chartSubTitle);
		g.setFont (XIVImages.chartSubTitlefont);
		
		int alignX = legendX - 60;
		int textWidth = g.getFontMetrics (XIVImages.chartSubTitlefont)
			.stringWidth (chartSubTitle);
		alignX = (alignX - textWidth) / 2 + 60;
		g.drawString (chartSubTitle, alignX, y + subTitleHeight - 9);
	}
	
	/**
	 * Returns the x just after the drawn title, so callers know where it ends.
	 */
	private int paintYAxisTitle(Graphics g, int x, int y) {
		
		g.setColor(XIVImages.chartSubTitle);
		g.setFont (XIVImages.chartSubTitlefont);
		int yAxisX = x;
		int textWidth = g.getFontMetrics (XIVImages.chartSubTitlefont)
			.stringWidth(axisYTitle);
		g.drawString(axisYTitle, yAxisX, y + subTitleHeight - 9);
		yAxisX += textWidth;
		return yAxisX;
	}

	/**
	 * The text colour follows the countdown: index 0 above 10 s, 1 from 4 to 10 s, and 2
	 * otherwise. With a background, the text is white on a three-part image sized to the text. The
	 * text is right-aligned 41 px left of w.
	 */
	private void paintYAxisMessage(Graphics g, String msg, int w, int y, boolean withBG) {
		
		g.setColor(withBG ? Color.white : XIVImages.chartSubTitleMsg[(timeLeft > 10) ? 0 : (timeLeft > 3) ? 1 : 2]);
		g.setFont (XIVImages.chartBarSfont);
		int textWidth = g.getFontMetrics (XIVImages.chartBarSfont).stringWidth (msg);
		
		if (withBG) {
			g.drawImage (XIVImages.barRefreshing[0], w - textWidth - 48, y - 10, this);
			g.drawImage (XIVImages.barRefreshing[1], w - textWidth - 44, y - 10, textWidth + 5, 14, this);
			g.drawImage (XIVImages.barRefreshing[2], w - 39, y - 10, this);				
		}
		
		g.drawString (msg, w - textWidth - 41, y);
		
	}

	/**
	 * Centred with a 25 px offset. The lock icon is drawn only for the full variant, when more
	 * than one chart is visible and the time title is not empty. Otherwise the bounds go back to
	 * -1, so clicks cannot toggle the lock.
	 */
	private void paintXAxisTitle(Graphics g, int w, int h, int y) {
		
		g.setColor(XIVImages.chartSubTitle);
		g.setFont (XIVImages.chartSubTitlefont);
		
		int textWidth = g.getFontMetrics(XIVImages.chartSubTitlefont)
			 .stringWidth(axisTimeTitle);
		
		int alignX = 25 + (w - textWidth) / 2;
		
		g.drawString(axisTimeTitle, alignX, h - y - 1);
		
		if (getSystem().isOnlyOneChartVisible() || !isGui || axisTimeTitle.isEmpty()) {
			lockIconBounds.setBounds(-1, -1, -1, -1);
		} else {
			paintLockUnlockStatus(g, alignX + textWidth, h - y - 1);
		}
	}
	
	/**
	 * Draws the icon 10 px right of the title's end and records its bounds for handleLockPressed.
	 * The lock state is kept per chart index by the statistics frame.
	 */
	private void paintLockUnlockStatus(Graphics g, int x, int y) {
		
		StatisticsFrame statsFrame = XIVDesktop.getInstance().getStatisticsFrame();
		ImageIcon img = (statsFrame.isInLockedMode(parent.getChartIndex())) ? 
				XIVImages.chartLocked : XIVImages.chartUnLocked;
		
		g.drawImage(img.getImage(), x + 10, y - 10, null);
		lockIconBounds.setBounds(x + 10, y - 10, img.getIconWidth(), img.getIconHeight());
	}
	
	@Override
	public Insets getInsets () {
		
		return super.getInsets();
	}
	
	/**
	 * ChartPanel draws the chart and its background first. The title strips are then cleared and
	 * the legend, Y title, refresh message, subtitle and time title are drawn over them. The
	 * legend ends 49 px left of the right edge.
	 */
	private void paintChartToScreen(Graphics g) {
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		
		super.paintComponent(g);
		
		int w = this.getWidth();
		int h = this.getHeight();
		int y = ChartRenderer.chartTopFrameMiddleHeight + 9;
        
		clearTitlesBG (g, w, h);
		int legendX = paintLegend (g, w, -49, y);
		int yAxisX = paintYAxisTitle (g, graphMargins[1] + 10, y);
		
		if (timeLeft > 0) 
			paintYAxisMessage (g, BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_NEXT_REFRESH", Integer.valueOf (timeLeft)), w, h - y + 2, false);
		else if (timeLeft == 0)
			paintYAxisMessage (g, BundleManager.getInstance().getMessage(Resource.titles, "STATISTICS_REFRESHING"), w, h - y + 2, true);
		paintSubTitle (g, legendX, yAxisX, y);
		paintXAxisTitle (g, w, h, y);
		
	}
	
	/**
	 * Used for printing and image export. It draws the titles and legend relative to the given
	 * origin, then the chart itself in a box starting 30 px below them and 64 px shorter than h.
	 * The local yShift hides the field of the same name. No frame, icons or hover points are
	 * drawn.
	 */
	private void paintChartToGraphics(Graphics g, int x, int y, int w, int h) {
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		
		int yShift = y + ChartRenderer.chartTopFrameMiddleHeight - 8;
		paintTitle (g, w + x, yShift - 5);
		
		int legendX = paintLegend (g, w, x - 22, yShift);
		int yAxisX = paintYAxisTitle (g, x + 5, yShift - 20);
		paintSubTitle (g, legendX, yAxisX, yShift);
		paintXAxisTitle (g, w + x, h + 2 * y, yShift - 15);
		chart.draw(g2d, new Rectangle2D.Double(x, yShift + 30, w, h - 64), getAnchor(), null);
		paintGroupLimitText(g);
	}

	/**
	 * Paint order matters: the chart and titles first, then the hover pointers, then the frame
	 * images over the edges, then the no-data text, the icon bar and icons, and last the title,
	 * group limits and the drag rectangle.
	 */
	@Override
	public void paintComponent (Graphics g) {
	
		paintChartToScreen(g);
		
		paintCirclePointsOverGraph(g);
		
		// 0 selects the frame and icon images for the selected chart, or for no system; 1 selects
		// those for the other charts.
		int chartType = (getSystem() == null || getSystem().getSelectedChart() == parent.getChartIndex()) ? 0 : 1;
		
		g.drawImage (XIVImages.chartFrameLT[chartType], 0, 0, this);
		g.drawImage (XIVImages.chartFrameRT[chartType], getWidth() - XIVLayout.chartFrameRightWidth, 0, this);
		g.drawImage (XIVImages.chartFrameLB[chartType], 0, getHeight() - XIVLayout.chartFrameBottomHeight, this);
		g.drawImage (XIVImages.chartFrameRB[chartType], getWidth() - XIVLayout.chartFrameRightWidth, 
			getHeight() - XIVLayout.chartFrameBottomHeight, this);
		g.drawImage (XIVImages.chartFrameL[chartType], 0, XIVLayout.chartFrameTopHeight, 
			XIVImages.chartFrameL[0].getWidth(null), 
			getHeight() - XIVLayout.chartFrameTopHeight - XIVLayout.chartFrameBottomHeight, this);
		g.drawImage (XIVImages.chartFrameR[chartType], getWidth() - XIVImages.chartFrameR[0].getWidth(null), XIVLayout.chartFrameTopHeight, 
			XIVImages.chartFrameR[0].getWidth(null), 
			getHeight() - XIVLayout.chartFrameTopHeight - XIVLayout.chartFrameBottomHeight, this);
		g.drawImage (XIVImages.chartFrameT[chartType], XIVLayout.chartFrameLeftWidth, 0, 
			getWidth() - XIVLayout.chartFrameLeftWidth - XIVLayout.chartFrameRightWidth, 
			XIVLayout.chartFrameTopMiddleHeight, this);
		
		g.drawImage (XIVImages.chartFrameB[chartType], XIVLayout.chartFrameLeftWidth, getHeight() - XIVLayout.chartFrameBottomMHeight, 
			getWidth() - XIVLayout.chartFrameLeftWidth - XIVLayout.chartFrameRightWidth, 
			XIVLayout.chartFrameBottomMHeight, this);
		
		
		if (noSelectedObjects || noDataFoundInRange) {
			
			
			String text = BundleManager.getInstance().getMessage(Resource.messages,
					"NO_DATA_FOUND");
			// When no objects are selected, that message replaces the no-data message.
			if (noSelectedObjects) {
				text = BundleManager.getInstance().getMessage(Resource.messages,
				"NO_OBJECTS_SELECTED");
			}
			TextStyle style = new TextStyle(new Color(80,80,80, 60), new Color (60, 60, 60, 0), 
					BundleManager.getInstance().getFont("FONT1_BOLD_17"), new Point(0, -2));
			
			
			int stringWidth = g.getFontMetrics(style.getFont()).stringWidth(text);
			int stringHeight = g.getFontMetrics(style.getFont()).getHeight();
			final int startStringX = (this.getWidth()/2) - (stringWidth/2);
			final int startStringY = (this.getHeight()/2) - (stringHeight/2);
			ViewUtils.drawStringByTextStyle(g, text, startStringX + 16, startStringY + 40, style, null); // 16 and 40 are shifts to create visual center
		}
		
		// The bar top sits at (xShift, yShift), the middle is stretched to the bottom cap, and the
		// bottom cap ends 20 px above the component's bottom.
		int y = yShift + XIVImages.chartBarT[0].getHeight(null);
		int y2 = 20 + XIVImages.chartBarB[0].getHeight(null);
		g.drawImage (XIVImages.chartBarT[chartType], xShift, yShift, this);
		g.drawImage (XIVImages.chartBarM[chartType], xShift, y, 
			XIVImages.chartBarM[0].getWidth(null),	
			getHeight() - y - y2, this);
		g.drawImage (XIVImages.chartBarB[chartType], xShift, getHeight() - y2, this);
		
		final int[] shiftsX = getIconShiftsX();
		final int[] shiftsY = getIconShiftsY();
		final Image[][] iconImages = getIconImages();
		final boolean[] enabledState = getIconsEnabledState();
		for (int i=0; i<iconsCount; i++) {
			
			// The enabled flags are recomputed on every paint. An icon is enabled on the selected
			// chart when objects are selected and data was found in the range. Icon 7 is always
			// enabled. Otherwise only icon 1 of the full variant stays enabled, and only when some
			// data exists at all.
			if (chartType != 1 && !noSelectedObjects && !noDataFoundInRange || i == 7) {
				enabledState[i] = true;
			} else {
				enabledState[i] = (noDataFoundAtAll == true || i != 1 || !isGui)?false:true; 
			}
			
			// Image column 2 is for the hovered icon, 0 for an enabled icon on the selected chart,
			// and 1 for disabled icons and for every icon on unselected charts. The last icon's y
			// is measured from the bottom, as in componentResized.
			g.drawImage (iconImages[i][(enabledState[i] && chartType != 1) ? ((i == overArea) ? 2 : chartType) : 1], 
				xShift + shiftsX[i], (i == iconsCount-1) ? getHeight()  + shiftsY[i] : yShift + shiftsY[i], this);
		}
		
		paintTitle (g, getWidth(), 20);
		paintGroupLimitText(g);
		paintMouseDraggedInOtherChart(g);
	}

	/**
	 * Draws the pointer image, indexed by dataset index + series index, centred on each flagged
	 * point. In the full variant a down, over or up event button is drawn above it. The vertical
	 * dotted line goes through the x of the first point the map yields, over the full data area.
	 */
	public void paintCirclePointsOverGraph(Graphics g) {
		for (XYItemEntityWrapper entity : circlesOnGraphMap.keySet()) {
			if (entity.getShouldPaint()) {
				Image image = 
						XIVImages.statisticsPointers[BIG_POINTER][entity.getDataSetIndex() + entity.getSeriesIndex()];
				Point p = circlesOnGraphMap.get(entity);
				int imageX = p.x - image.getWidth(null) / 2;
				int imageY = p.y - image.getHeight(null) / 2;			
				g.drawImage(image, imageX, imageY, this);			
				if (isGui) {
					Rectangle eventRect = getEventButtonRectangle(imageX, imageY);
					if (circlePointPressed != null && p.equals(circlePointPressed)) {
						g.drawImage(XIVImages.statisticsEventDown, eventRect.x, eventRect.y, this);
					} else {
						Point mousePosition = getMousePosition();
						if (mousePosition != null && eventRect.contains(mousePosition)) {
							g.drawImage(XIVImages.statisticsEventOver, eventRect.x, eventRect.y, this);
						} else {
							g.drawImage(XIVImages.statisticsEventUp, eventRect.x, eventRect.y, this);
						}
					}					
				}
			}		
		}
		if (!circlesOnGraphMap.isEmpty()) {
			int x = circlesOnGraphMap.values().iterator().next().x;
			
			((Graphics2D) g).setStroke(lineStroke);
			((Graphics2D) g).drawLine(x, (int)getScreenDataArea().getY(), x, (int)(getScreenDataArea().getY()+getScreenDataArea().getHeight()));		
		}
		
	}

	/**
	 * The button has the size of the up image and sits directly above the pointer image's top-left
	 * corner.
	 */
	private Rectangle getEventButtonRectangle(int imageX, int imageY) {
		return new Rectangle(imageX,
				imageY - XIVImages.statisticsEventUp.getHeight(null),
				XIVImages.statisticsEventUp.getWidth(null),
				XIVImages.statisticsEventUp.getHeight(null));
	}

	/**
	 * On the first paint after the limits change, the merged groups are built from the limits
	 * above 0, in sorted order, and a repaint is requested. Later paints give each group the
	 * current Graphics, plot area and Y pixel of its limit, and let it draw its text.
	 */
	private void paintGroupLimitText(final Graphics g) {
		if (groupsLimits == null || groupsLimits.size() == 0) {
			return;
		}
		g.setFont (XIVImages.chartLegendfont);
		
		XYPlot plot = (XYPlot) this.chart.getPlot();
		RectangleEdge rangeAxisLocation = plot.getRangeAxisEdge();
		Rectangle2D plotArea = getScreenDataArea();
		if (groupsLimitsForPaint != null) {
			for (PerfClassLimitForStatisticsComposite group : groupsLimitsForPaint) {
				group.setGraphics(g);
				group.setChartWidth((int)plotArea.getWidth());
				group.setPlotArea(plotArea);
				double transY = plot.getRangeAxis().valueToJava2D(group.getLimit(), plotArea, rangeAxisLocation);
				
				group.setYCoordinate((int)transY);
				group.paintGroupLimitText();
			}
			return;
		}

		for (PerfClassLimitForStatistics hrlGroupLimit : groupsLimits) {
			if ((hrlGroupLimit != null) && (hrlGroupLimit.getLimit() > 0)) {
				double transY = plot.getRangeAxis().valueToJava2D(hrlGroupLimit.getLimit(), plotArea, rangeAxisLocation);
				addGroupToGroupLimitForPaint(hrlGroupLimit,(int)transY, g, plotArea);
			}
		}	
		repaint();
	}
	
	/**
	 * A limit joins the first existing group that reports an overlap with its Y pixel. Otherwise
	 * it starts a new group.
	 */
	private void addGroupToGroupLimitForPaint(PerfClassLimitForStatistics hrlGroupLimit, int yCoordinate, Graphics g, Rectangle2D plotArea) {
		if (groupsLimitsForPaint == null) {
			groupsLimitsForPaint = new ArrayList<PerfClassLimitForStatisticsComposite>();
		}
		int chartWidth = (int) plotArea.getWidth();
		if (groupsLimitsForPaint.isEmpty()) {
			groupsLimitsForPaint.add(new PerfClassLimitForStatisticsComposite(hrlGroupLimit, chartWidth, yCoordinate, plotArea, g));
			return;
		}
		
		for (PerfClassLimitForStatisticsComposite group : groupsLimitsForPaint) {
			if (group.isOverlaps(yCoordinate)) {
				group.addToGroupsList(hrlGroupLimit, yCoordinate);
				return;
			}
		}
		
		groupsLimitsForPaint.add(new PerfClassLimitForStatisticsComposite(hrlGroupLimit, chartWidth, yCoordinate, plotArea, g));
	}

	/**
	 * Outlines the dragged time span over the full height of the range axis. The span may come
	 * from this chart or, through mouseDraggedInOtherChart, from another one.
	 */
	private void paintMouseDraggedInOtherChart(final Graphics g) {
		if (chartMouseDragEndTime - chartMouseDragStartTime > 0) {
			XYPlot plot = (XYPlot) this.chart.getPlot();
			Rectangle2D plotArea = getScreenDataArea();
			int leftX = (int) plot.getDomainAxis().valueToJava2D(chartMouseDragStartTime, plotArea, plot.getDomainAxisEdge());
			int rightX = (int) plot.getDomainAxis().valueToJava2D(chartMouseDragEndTime, plotArea, plot.getDomainAxisEdge());
			int topY =  (int) plot.getRangeAxis().valueToJava2D(plot.getRangeAxis().getUpperBound(), plotArea, plot.getRangeAxisEdge());
			int buttomY = (int) plot.getRangeAxis().valueToJava2D(plot.getRangeAxis().getLowerBound(), plotArea, plot.getRangeAxisEdge());
			g.drawRect(leftX, topY, rightX - leftX, buttomY - topY);
		}
	}


	/**
	 * The icon set is fixed by the variant, so it is fetched once.
	 */
	private Image[][] getIconImages() {
		
		if (iconImages == null) {
			iconImages = (!isGui)?XIVImages.topChartBarIcons:XIVImages.chartBarIcons;
		}
		
		return iconImages;
	}
	
	/**
	 * All icons start enabled; the length follows the number of rows in the icon image set.
	 */
	private boolean[] getIconsEnabledState() {
		
		if (iconsEnabledState == null) {
			int length = getIconImages().length;
			iconsEnabledState = new boolean[length]; 
			for (int i=0; i<iconsEnabledState.length; i++) {
				iconsEnabledState[i] = true;
			}
		}
		return iconsEnabledState;
	}
	
	/**
	 * For the top variant, actionID must be 4 or more. paintComponent overwrites the flags of
	 * visible icons on every paint, so a value set here lasts only until the next repaint.
	 */
	public void setActionEnabled (int actionID, boolean enabled) {
		
		int iconIndex = getIconIndexByActionID(actionID);
		getIconsEnabledState()[iconIndex] = enabled;
	}

	private int getIconIndexByActionID(int actionID) {
		if (!isGui) {
			return actionID - 4;
		}
		
		return actionID;
	}

	/**
	 * Uses the same hit test as mouseMoved, but with a local overArea, so the hover state is left
	 * unchanged.
	 */
	public int areaIndexAtPoint(final Point p) {
		
		int overArea = -1;
		for (int i=0; i<iconsCount; i++) {
			if (areas[i].inside((int)p.getX(), (int)p.getY())) {
				overArea = i;
				break;
			}
		}
		return overArea;
	}
	
	/**
	 * A point more than 50 px from the left edge, past the icon bar, gives an empty rectangle at
	 * the current mouse position when the mouse is over the chart. Otherwise it gives the hit box
	 * of the icon under p, or an empty rectangle at p.
	 */
	public Rectangle getAreaBoundsByPoint(final Point p) {
		if (p.x > 50) {
			Point mouse = getMousePosition();
			if (mouse != null) {
				return new Rectangle(mouse.x,mouse.y,0,0);
			}
		}
		final int areaIndex = areaIndexAtPoint(p);
		if (areaIndex == -1) { 
			return new Rectangle(p);
		}
		return areas[areaIndex].getBoundingBox();
	}
	
	private void saveChartAsJPEG(String fileName, int width, int height) {

		saveChartAsImage(fileName, width, height, "jpg");
	}

	private void saveChartAsPNG(String fileName, int width, int height) {

		saveChartAsImage(fileName, width, height, "png");
	}

	/**
	 * An RGB image prefilled with white, so that areas paintChartToGraphics leaves untouched are
	 * white. Write errors are only logged.
	 */
	private void saveChartAsImage(String fileName, int width, int height, String format) {
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);		
		paintChartToGraphics(g, 0, 0, width, height);
		try {
			File file = new File(fileName);
			ImageIO.write(bi, format, file);
		} catch (IOException e) {
			log.error("Couldn't export chart to image", e);
		}
	}

	/**
	 * Stored inverted. noDataFoundInRange hides the data and disables icons; noDataFoundAtAll also
	 * disables icon 1 of the full variant.
	 */
	public void setWasDataFound(boolean dataFoundInRange, boolean dataFoundAtAll) {
		noDataFoundInRange = !dataFoundInRange;
		noDataFoundAtAll = !dataFoundAtAll;
	}

	/**
	 * Always marks "no data at all" as true, whatever dataFound is.
	 */
	public void setWasDataFound(boolean dataFound) {
		setWasDataFound(dataFound, false);
	}

	public void setWasObjectSelected(boolean objectSelected) {
		noSelectedObjects = !objectSelected;
	}

	/**
	 * A null array clears group mode. Null entries are skipped, and the rest are sorted in the
	 * reverse of their natural order, so the elements must be Comparable. The merged groups are
	 * reset so that the next paint rebuilds them.
	 */
	public void setGroupsLimits(PerfClassLimitForStatistics[] groupsLimitsArray) {
		groupsLimitsForPaint = null;
		if (groupsLimitsArray == null) {
			groupsLimits = null;
			return;
		}
		
		groupsLimits = new ArrayList<PerfClassLimitForStatistics>(groupsLimitsArray.length);
		for (int i = 0; i < groupsLimitsArray.length; i++) {
			if (groupsLimitsArray[i] != null) {
				groupsLimits.add(groupsLimitsArray[i]);
			}
		}
		Collections.sort(groupsLimits, Collections.reverseOrder());
	}

	/**
	 * With no rendering info yet, the map simply stays empty. Otherwise the item entities are
	 * grouped by dataset and matched against the mouse x.
	 */
	private void handlePointsOverGraph( int mouseX) {
		circlesOnGraphMap.clear();
		if (getChartRenderingInfo() == null) {
			return;
		}
		EntityCollection allEntities = getChartRenderingInfo().getEntityCollection();
		
		Object[] dividedByDataSetsEntities = divideEntitiesByDataSets(allEntities);
		for (int i = 0; i < dividedByDataSetsEntities.length; i++) {
			if (dividedByDataSetsEntities[i] != null) {
				getMatchingGraphsInGivenX( i, (List)dividedByDataSetsEntities[i], mouseX);
			}
		}
	}
	
	/**
	 * Only the first three dataset slots are checked, using equals. An entity from any other
	 * dataset is counted as dataset 0.
	 */
	private int getDataSetIndex( final XYDataset dataSet ) {
		for ( int i = 0; i < 3; i++ ) {
			final XYDataset currDataSet = ((XYPlot) this.chart.getPlot()).getDataset(i);
			if ( dataSet.equals( currDataSet ) ) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Returns three slots, one per dataset index. A slot stays null when its dataset drew no
	 * items.
	 */
	private Object[] divideEntitiesByDataSets(final EntityCollection allEntities) {
		
		@SuppressWarnings("unchecked")
		Collection<ChartEntity> allEntitiesList = allEntities.getEntities();
		Object[] dividedByDataSetsEntities = new Object[3];
		for (Iterator<ChartEntity> iter = allEntitiesList.iterator() ; iter.hasNext() ; ) {
			// Besides the item entities the collection holds the chart's own entity and others
			// (plot, axes): only the item entities are divided.
			ChartEntity next = iter.next();
			if (!(next instanceof XYItemEntity)) {
				continue;
			}
			XYItemEntity entity = (XYItemEntity) next;
			int dataSetIndex = getDataSetIndex(entity.getDataset());
			if (dividedByDataSetsEntities[dataSetIndex] == null) {	
				dividedByDataSetsEntities[dataSetIndex] = new ArrayList<XYItemEntity>();
			}
			
			@SuppressWarnings("unchecked")
			List<XYItemEntity> xyList = (List<XYItemEntity>)dividedByDataSetsEntities[dataSetIndex];
			xyList.add(entity);
		}
		return dividedByDataSetsEntities;
	}

	/**
	 * Odd series are skipped in group mode, and items past the end of their series are skipped
	 * too. Each remaining item is converted to screen coordinates, with the range axis of its
	 * dataset and the primary domain axis. When an equal key is already present, only the point
	 * closer to the mouse in x is kept. The remove before put makes the new wrapper object the
	 * stored key, because HashMap.put on an existing key keeps the old key object.
	 */
	private boolean getMatchingGraphsInGivenX(int dataSetIndex, final List<ChartEntity> entities, final int mouseX) {
		boolean foundEntity = false;
		XYPlot plot = (XYPlot) this.chart.getPlot();
		RectangleEdge rangeAxisLocation = plot.getRangeAxisEdge( dataSetIndex );
		RectangleEdge domainAxisLocation = plot.getDomainAxisEdge( dataSetIndex );
	    Rectangle2D plotArea = getScreenDataArea();
	    Insets insets = getInsets();
	    List<XYItemEntity> entitiesAtX = getMatchingEntitiesAtX(entities, mouseX, insets);
	    
		if (entitiesAtX != null) {
			for (XYItemEntity entity : entitiesAtX) {
				int seriesIndex = entity.getSeriesIndex();
				if (groupsLimits != null && groupsLimits.size() > 0 && (seriesIndex % 2 != 0)) {
					continue;//In group mode we ignore odd indexes
				}
				
				foundEntity = true;
				if (entity.getItem() >= entity.getDataset().getItemCount(seriesIndex)) {
					continue;
				}
						

				double transY = plot.getRangeAxis( dataSetIndex ).valueToJava2D(
						entity.getDataset().getYValue(seriesIndex, entity.getItem()), plotArea, rangeAxisLocation);
				double transX = plot.getDomainAxis().valueToJava2D(
						entity.getDataset().getXValue(seriesIndex, entity.getItem()), plotArea, domainAxisLocation);
				XYItemEntityWrapper key = new XYItemEntityWrapper(dataSetIndex, entity, isUsageChart);
						
				if (!circlesOnGraphMap.containsKey(key)) {
					circlesOnGraphMap.put(key, new Point((int)transX, (int)transY));
				} else {
					if (Math.abs(circlesOnGraphMap.get(key).x - mouseX) > Math.abs(transX - mouseX)) {
						circlesOnGraphMap.remove(key);
						circlesOnGraphMap.put(key, new Point((int)transX, (int)transY));
					}
				}
			}	
		}
		
		return foundEntity;
	}

	/**
	 * Entity areas are in chart coordinates, so the mouse x is moved by the left inset and divided
	 * by ChartPanel's scale. Matches within 3 px on each side count. With a mouse x of 200, a left
	 * inset of 48 and a scale of 1, the test point is 152, which matches an entity at x 150 with
	 * width 4 (147 to 157).
	 */
	protected List<XYItemEntity> getMatchingEntitiesAtX( final List< ChartEntity> entities, final int mouseX,
			final Insets insets ) {
		List<XYItemEntity> entitiesAtX = new ArrayList<XYItemEntity>();
		final int xForFilter = (int)( ( mouseX - insets.left ) / getScaleX() );
	    for (ChartEntity entity : entities ) {
			Rectangle bounds = entity.getArea().getBounds();
			if ( xForFilter >= (bounds.x - 3) && xForFilter <= (bounds.x + bounds.width + 3) ) {//increase the margin for selecting the entity
				entitiesAtX.add( (XYItemEntity)(Object)entity );
			}
		}
		return entitiesAtX;
	}

}
