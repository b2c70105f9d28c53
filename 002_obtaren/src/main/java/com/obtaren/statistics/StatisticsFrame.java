/*
 * Builds and drives a Swing internal frame that shows performance statistics in three modes: four
 * time charts, a bar chart of per-node parameters, and a usage chart, above a strip of filter
 * radio groups, object pickers and a time-range selector. User actions on radios, combos, the
 * object popup and the calendar copy widget state into the selected chart's ChartFilter through
 * updateTimeChartFilter. The replaceChartData family then fetches rows through an
 * XIVStatisticsSwingWorker and hands them to that chart. loadFilters runs the other way, copying a
 * chart's ChartFilter back into the widgets whenever the selected chart changes. State is shared
 * through SystemState's selected-chart index, the statisticsObjects array indexed by object kind,
 * and chartMode; locked charts mirror the selected chart's time range.
 */
package com.obtaren.statistics;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVRadioButton;
import com.obtaren.common.XIVComponents.Calendar.TimeRangeData;
import com.obtaren.common.XIVComponents.Calendar.XIVStatisticsCalendar;
import com.obtaren.common.XIVComponents.Calendar.XIVStatisticsCalendarField;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipData;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.XIVStatisticsSwingWorker;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.core.state.DomainAccessPolicy;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.charts.BarChartObject;
import com.obtaren.statistics.charts.TimeChartObject;
import com.obtaren.statistics.charts.UsageChartObject;
import com.obtaren.statistics.objects.ObjectDialog;
import com.obtaren.statistics.objects.StatisticsDomain;
import com.obtaren.statistics.objects.StatisticsHost;
import com.obtaren.statistics.objects.StatisticsHostFC;
import com.obtaren.statistics.objects.StatisticsHostiSCSI;
import com.obtaren.statistics.objects.StatisticsModule;
import com.obtaren.statistics.objects.StatisticsModuleFC;
import com.obtaren.statistics.objects.StatisticsModuleiSCSI;
import com.obtaren.statistics.objects.StatisticsObject;
import com.obtaren.statistics.objects.StatisticsObjectLabel;
import com.obtaren.statistics.objects.StatisticsPerfClass;
import com.obtaren.statistics.objects.StatisticsPool;
import com.obtaren.statistics.objects.StatisticsTarget;
import com.obtaren.statistics.objects.StatisticsTargetFC;
import com.obtaren.statistics.objects.StatisticsTargetiSCSI;
import com.obtaren.statistics.objects.StatisticsVolume;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jfree.chart.axis.DateAxis;

/**
 * Internal frame that owns every chart, filter widget and the object popup. Many methods act on
 * "the selected chart", read from SystemState on each call, so several of them temporarily switch
 * that index to reach another chart and then restore it.
 */
public class StatisticsFrame extends XIVAbstractInternalFrame {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(StatisticsFrame.class);
    
    /**
     * Chart indices are shared with SystemState: 0 to 3 are the time charts, 4 is the bar chart
     * and 5 the usage chart. STATISTICS_CHART doubles as the chartMode value for the time-chart
     * view.
     */
    private final static int NO_STATISTICS_CHARTS = 4;
    private static final int STATISTICS_CHART = 0;
    public  static final int BAR_CHART = 4;
    private static final int USAGE_CHART = BAR_CHART + 1;
    
    private JPanel jContentPane = null;
    private JPanel jFilterPanel = null;
    private int jFilterPanelMinWidth = 0;
    private JPanel jControlPanelH = null;
    private JPanel jPanelLayoutControl = null;
    /**
     * Indexed by chart id 0 to 3; resetState nulls the slots and create2ChartsIn1Row refills them
     * lazily through getJChartPanels.
     */
    private TimeChartObject[] jChartPanels = new TimeChartObject[NO_STATISTICS_CHARTS];
    /**
     * Filled by resetState(true) and read by loadFilters, which copies a saved chart's settings,
     * minus object names, into the new chart that replaces it.
     */
    private ChartFilter[] savedChartFilters = new ChartFilter[NO_STATISTICS_CHARTS];
    private BarChartObject jBarChartPanel = null;
    private UsageChartObject jUsageChartPanel = null;
    private StatisticsCategoriesGroup jFilterCategory = null;
    private StatisticsFilterGroup jFilterObjectP9 = null;
    private StatisticsFilterGroup jFilterObjectP10 = null;
    private StatisticsFilterGroup jFilterUsageObject = null;
    private StatisticsFilterGroup jFilterAF = null;
    private StatisticsFilterGroup jFilterRW = null;
    private StatisticsFilterGroup jFilterHM = null;
    private StatisticsFilterGroup jFilterSize = null;
    private StatisticsFilterGroup jFilterCounter = null;
    private StatisticsFilterGroup jFilterCounterForHRLGroups = null;
    private StatisticsFilterGroup jFilterTime = null;
    private StatisticsControlGroup jFilterControl = null;
    private StatisticsFilterGroup jFilterDisks = null;
    
    /**
     * One selector per object kind: 0 module, 1 volume, 2 host, 3 target, 4 module FC, 5 module
     * iSCSI, 6 host FC, 7 host iSCSI, 8 target FC, 9 target iSCSI, 10 pool, 11 host rate limit
     * group, 12 domain. Entries 0, 1, 2 and 12 are created by the combo getters and 3 to 11 by
     * getJFilterObjectP10. A kind is "unfiltered" when its name equals Constants.ST_ALL at the
     * same index.
     */
    private StatisticsObject statisticsObjects[] = new StatisticsObject[13];
    /**
     * Four clickable labels in the statistics object panel; updateSelectedObjectLabel maps the
     * thirteen object kinds onto them.
     */
    private StatisticsObjectLabel statisticsObjectLabel[] = new StatisticsObjectLabel[NO_STATISTICS_CHARTS];
    /**
     * Usage-mode labels; getJUsageObjectLabel ties label 0 to object kind 10 and label 1 to object
     * kind 1.
     */
    private StatisticsObjectLabel statisticsUsageObjectLabel[] = new StatisticsObjectLabel[2];
    
    private  JPopupMenu objectPopupDialog;
    private  ObjectDialog objectDialogContent;
    
    /**
     * Index 0 abort, 1 fail, 2 success ("none"). getCurrentFilters only looks at the first two and
     * encodes them as 1 and 2, leaving 0 for "neither".
     */
    private JRadioButton[] jRadioAF = new JRadioButton[3];
    /**
     * Index 0 read, 1 write, 2 read-write; resetFilterRW falls back to 2.
     */
    private StatisticsRB[] jRadioRW = new StatisticsRB[3];
    /**
     * Index 0 hit, 1 miss, 2 memory hit, 3 SSD hit, 4 hit/miss; resetFilterHM falls back to 4. The
     * panel adds them in the order 0, 2, 1, 3, 4, so screen order differs from array order.
     */
    private StatisticsRB[] jRadioHM = new StatisticsRB[5];
    /**
     * Five size buckets; index 4 is "any" and the reset default. The panel adds them in the order
     * 0, 2, 1, 3, a blank cell, then 4.
     */
    private StatisticsRB[] jRadioSize = new StatisticsRB[5];
    /**
     * Index 0 IOPS, 1 latency, 2 bandwidth; index 0 is the reset default.
     */
    private StatisticsRB[] jRadioCounter = new StatisticsRB[3];
    /**
     * Mirror of the counter group shown only in host-rate-limit group mode: entry 0 follows
     * counter 0 and entry 1 follows counter 2. Latency has no mirror.
     */
    private StatisticsRB[] jRadioCounterForHrlGroups = new StatisticsRB[2];
    
    private JRadioButton jRadioTimeRangeSlider = null;
    private JRadioButton jRadioCustomTime = null;
    
    /**
     * Up to twelve bar-chart parameter radios whose texts are loaded from a file by
     * updateDiskParmsFromFile; unused slots stay hidden.
     */
    private StatisticsRB[] jRadioDisk = new StatisticsRB[12];

    private ItemListener timeRangeComboItemListener = null;
    private JPanel customDatePanel = null;
    private JLabel jLabelCustom = null;
    private XIVStatisticsCalendarField calendarField = null;
    private XIVComboBox timeRangeCombo = null;
    /**
     * Static, so it is shared by every instance of the frame; it keeps the custom and slider time
     * radios mutually exclusive.
     */
    private static final ButtonGroup lastPeriods = new ButtonGroup();
    
	private boolean tooltipsAdded = false;
    private JPanel jPanelAll = null;
    private JPanel jPanelCE = null;
    private StatisticsMainButton[] jMainLayoutButtons = new StatisticsMainButton[NO_STATISTICS_CHARTS];
    
    private JPanel jChartsPanel = null;
    private JPanel jPanelRow1 = null;
    private JPanel jPanelRow2 = null;
    private JPanel jPanelRow3 = null;
    private JPanel jPanelRow4 = null;

    /**
     * Chooses which filter groups switchFilterPanel shows and which chart refreshChart and the
     * popups act on.
     */
    private int chartMode = STATISTICS_CHART;
    /**
     * While true, object selections and combo changes update filters without fetching data;
     * refresh and setActivated set it while they reposition widgets.
     */
    private boolean freezeRefresh = false;
    private boolean timeZoneInitialized = false ;
    
    /**
     * Read by the object panels' paintComponent to draw the popup triangle; set by resetOpenObject
     * and cleared when the popup closes.
     */
    private boolean objectOpened = false;
    /**
     * Object kind whose popup was last opened by objectClicked; refreshObjectList uses it to route
     * a tab change to the matching fill method.
     */
    private int openedObjectIndex = -1;
    
    /**
     * Object kind last chosen through the popup or an apply method, or -1 when none;
     * refreshExistingSelectedObjects prunes only this kind.
     */
    private int lastSelectedObjectIndex = -1;

    /**
     * True only while showTipMessage runs; refresh skips its layout and filter reload when it
     * finds this set.
     */
    private boolean _isInTipMode = false;

	/**
	 * Per-time-chart lock flags, all set to true in initialize. Locked, visible, initialized
	 * charts follow the selected chart's time range and drags.
	 */
	private boolean[] isInLockedModeArray = new boolean[4];
    
    /**
     * Minimum widths of the filter groups. Each getter sets preferred and maximum width to the
     * larger of this value and the group's own preferred width, with the shared small-filter
     * height.
     */
    private Dimension filterCounterDim = new Dimension(80, XIVLayout.smallFilterD.height);
    private Dimension sizeFilterDim = new Dimension(187, XIVLayout.bigFilterSizeD.height);
    private Dimension readWriteDim = new Dimension(78, XIVLayout.smallFilterD.height);
    private Dimension hitMissDim = new Dimension(155, XIVLayout.smallFilterD.height);
    private Dimension objectsDim = new Dimension(121, XIVLayout.smallFilterD.height);

    /**
     * Combo order matters: index 0 to 4 is the same number that ChartFilter.setRange stores and
     * getCurrentTimeRange returns.
     */
    public static final String[] TIME_RANGES = {"Hour", "Day", "Week", "Month", "Year"};
    
	/**
     * This constructor creates a new StatisticsFrame.
     * 
     */
    public StatisticsFrame(String accessibleName) {
        // TIMEZONE is added to the inherited typesToLoad set before any widget is built.
        super(false);
        typesToLoad.add(ObjectType.TIMEZONE);
        // Must run before the accessible name is set, because it builds the whole component tree
        // that the name is attached to.
        initialize();
        AutomationUtils.setAccessibleName(this, accessibleName);
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // Building the content pane creates every filter group and radio, which
        // setSuspendedFilters below dereferences.
        setContentPaneWithInsets(getJContentPane());
        setBorder(XIVMachineLayout.panelEmptyBorder);
        // Creates objectDialogContent as a side effect; every select and fill method writes into
        // it.
        getJPopupDialog(); //creates the popup
        // Starts with the abort/fail group dimmed and the other groups active.
        setSuspendedFilters(true);
		for( int i=0 ; i<isInLockedModeArray.length ; i++ )
			isInLockedModeArray[i] = true;
        // On the first componentShown only, gathers every filter radio into one list and sets
        // tooltipsAdded so the block does not run again.
        addComponentListener(new ComponentAdapter() {
        	public void componentShown(ComponentEvent e) {
        		if (!tooltipsAdded){
        			ArrayList<JRadioButton> allRadios = new ArrayList<JRadioButton>();
        			allRadios.addAll(Arrays.asList(jRadioAF));
        			allRadios.addAll(Arrays.asList(jRadioRW));
        			allRadios.addAll(Arrays.asList(jRadioHM));
        			allRadios.addAll(Arrays.asList(jRadioSize));
        			allRadios.addAll(Arrays.asList(jRadioCounter));
        			allRadios.addAll(Arrays.asList(jRadioCounterForHrlGroups));
        			allRadios.addAll(Arrays.asList(jRadioDisk));
        			tooltipsAdded=true;
        		}
        	}
        });
    }

	/**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane()
    {
        if(jContentPane == null)
        {
            jContentPane = new JPanel(new BorderLayout(0,1));
            jContentPane.add(getJPanelAll(), BorderLayout.CENTER);
            jContentPane.setOpaque(false);
            jContentPane.setOpaque(false);
        }
        return jContentPane;
    }

    /**
     * Sets lock mode 
     * @param isLocked
     * @param chartIndex
     */
	public void setLockMode(boolean isLocked, int chartIndex) {
		// chartIndex must be 0 to 3. Locking a chart immediately pushes the selected chart's range
		// to the charts that are now locked.
		isInLockedModeArray[chartIndex] = isLocked;
		if( isLocked ){
			changeTimeRangeToOtherCharts();
		}
	}

	/**
	 *  changes time range of all locked charts to match that of the selected chart
	 */
	public void changeTimeRangeToOtherCharts() {

		// loadFilters and the data methods act on the selected chart, so the loop below reaches
		// each peer by switching the selected index, and the last lines restore it and reload its
		// filter into the widgets. Nothing happens unless the selected chart is itself locked.
		int selectedChartIndex = getSystem().getSelectedChart();
		
		if( !isInLockedMode(selectedChartIndex) ){
			return;
		}

		// The range, custom flag and combo index are captured before the loop because each
		// loadFilters call inside it rewrites the widgets from another chart's filter.
		long startMS = jChartPanels[selectedChartIndex].getStartMS();
		long endMS = jChartPanels[selectedChartIndex].getEndMS();
		boolean isCustom = jRadioCustomTime.isSelected();
		int timeRangeSliderValue = timeRangeCombo.getSelectedIndex();
		
		for( int i=0 ; i<4 ; i++ ){
			ChartFilter chartFilter = jChartPanels[i].getChartFilter();
			// Skips the source chart, hidden charts, unlocked charts and charts whose filter has
			// never been loaded.
			if( i != selectedChartIndex && getSystem().isChartVisible(i) && isInLockedMode(i) && chartFilter.isFilterInitialized() ){
				replaceChartTimeRangeIteration(startMS, endMS, isCustom, timeRangeSliderValue, i, chartFilter);
			}
		}
		
		// Restores the selection and reloads its filter so the widgets again describe the chart
		// the user picked.
		getSystem().setSelectedChart(selectedChartIndex);
		loadFilters();
	}

	/**
	 *  changes time range for one iteration
	 */
	public void replaceChartTimeRangeIteration(long startMS, long endMS, boolean isCustom, int timeRangeSliderValue, int chartIndex, ChartFilter chartFilter) {
		// Selecting the target chart and loading its filter comes first because
		// replaceChartDataTimeRangeChange builds the request from the widgets. A custom range is
		// applied by exact start and end milliseconds; a slider range is stored in the filter and
		// the data is fetched again.
		getSystem().setSelectedChart(chartIndex);
		
		loadFilters();
		if( isCustom )
			jChartPanels[chartIndex].timeRangeChanged(startMS, endMS, false);
		else{ //Slider
			chartFilter.setCustom(false);
			chartFilter.setRange(timeRangeSliderValue);
			replaceChartDataTimeRangeChange(timeRangeSliderValue);
		}
		jChartPanels[chartIndex].rescaleGraph();
	}

	/**
	 * Forwards a drag on the selected chart to every other visible, locked, initialized chart's
	 * renderer; unlike the time-range path, the selected chart index is never changed.
	 */
	public void doDragOnOtherCharts(long chartStartTime, long chartEndTime) {
		
		int selectedChartIndex = getSystem().getSelectedChart();
		
		if( !isInLockedMode(selectedChartIndex) ){
			return;
		}

		for( int i=0 ; i<4 ; i++ ){
			ChartFilter chartFilter = jChartPanels[i].getChartFilter();
			if( i != selectedChartIndex && getSystem().isChartVisible(i) && isInLockedMode(i) && chartFilter.isFilterInitialized() ){
				jChartPanels[i].getChartRenderer().mouseDraggedInOtherChart(chartStartTime, chartEndTime);
			}
		}
	}
	
    /**
     * Removes only the first item listener. Paired with addTimeRangeComboListener, it brackets
     * programmatic setSelectedIndex calls so they do not trigger doTimeRangeValueChanged and a
     * data fetch.
     */
    private void removeTimeRangeComboListener(){
    	ItemListener[] changeListeners = timeRangeCombo.getItemListeners();
    	if (changeListeners.length>0)
    		timeRangeCombo.removeItemListener(changeListeners[0]);
    }
    
    private void addTimeRangeComboListener(){
    	// One listener instance is created lazily and reused, so remove and add always deal with
    	// the same object.
    	if (timeRangeComboItemListener==null){
    		timeRangeComboItemListener = new ItemListener() {
    			public void itemStateChanged(ItemEvent e) {
    				// The SELECTED flag is passed as valueIsAdjusting, so the reload runs on the
    				// DESELECTED event rather than the SELECTED one and happens once per change.
    				doTimeRangeValueChanged(e.getStateChange()==ItemEvent.SELECTED);
    			}
    		};
    	}
    	// Adding only when no listener is registered keeps repeated calls from stacking
    	// duplicates.
    	if (timeRangeCombo.getItemListeners().length==0)
    		timeRangeCombo.addItemListener(timeRangeComboItemListener);
	}
	
	private void doTimeRangeValueChanged(boolean valueIsAdjusting) {
        // Any combo change switches back to slider mode: the slider radio is selected and the
        // combo enabled.
        setCustomEnableDisable(false);
        if(!valueIsAdjusting) {
            // This is where the GUI is redrawn after adjusting 
            // the time range value
        	if(((XIVListString)(timeRangeCombo.getSelectedItem())).isEnabled()){  
	            updateTimeChartFilter();
	            replaceChartDataTimeRangeChange(timeRangeCombo.getSelectedIndex());
	            rescaleGraph();
	            changeTimeRangeToOtherCharts();
        	}
        	else { // time range combo default to another available value
        		// A disabled entry steps back one; the combo's setSelectedIndex override then
        		// walks further down if that entry is disabled too. Example: year (4) disabled,
        		// the user lands on it, selection becomes month (3), or week (2) if month is also
        		// off.
        		timeRangeCombo.setSelectedIndex(timeRangeCombo.getSelectedIndex()-1);
        	}
        }
    }

	/**
	 * Reacts to the frame being shown. The frame parameter, when present, must be a non-empty
	 * List; its first element decides whether it is treated as host rate limit groups, volumes or
	 * hosts. freezeRefresh is cleared just before each apply call so that call fetches data.
	 */
	protected void setActivated() {
        setTitle(Constants.TREE_2_STATISTICS);
        freezeRefresh = true;
        XIVPortal.getPortalPanel().requestFocus();
        handleSSDFilter();
        Object currentFrameParameter = XIVState.getCurrentFrameParameter();
        Collection<SystemState> systems = XIVState.getSelectedConnectedSystems();
        // A parameter whose first object belongs to a different system than the first selected
        // connected system is dropped, so objects are never applied to the wrong system.
        if (!Util.isEmpty(systems) && currentFrameParameter != null){
        	Object firstItem = ((List)currentFrameParameter).iterator().next();  
        	if (firstItem instanceof XIVAbstractObject && ((XIVAbstractObject)firstItem).getOwnerSystemId() != null && 
        		 !(((XIVAbstractObject)firstItem).getOwnerSystemId().equals(systems.iterator().next().getUniqueId()))){
        		currentFrameParameter = null;
        	}
        }
		if (currentFrameParameter != null) {
			Object firstItem = ((List) currentFrameParameter).iterator().next();
			if (firstItem instanceof PerformanceClass) {
				List<PerformanceClass> newGroups = (List<PerformanceClass>) currentFrameParameter;
				freezeRefresh = false;
				applyHostRateLimit(newGroups);
			} 
			else if (firstItem instanceof Volume) {
				freezeRefresh = false;
				applyListOfVolumes((List<Volume>) currentFrameParameter); 
			}
			else if (firstItem instanceof Host) {
				freezeRefresh = false;
				applyListOfHosts((List<Host>) currentFrameParameter); 
			}
		}
		else if (currentFrameParameter == null && isHRLGroupMode()) { // opened without a frame parameter while in group mode
		    freezeRefresh = false;
	        showStatisticsFilter(); // push statistics button
	    }
	    // isValidSystemState is called here for its side effect of queuing the "statistics
	    // unavailable" message.
	    if (getChartFilter().isFilterInitialized() && !isValidSystemState()){
	    	return;
	    }
	}
	
	/**
	 * this methods disables mem and ssd radios in case ssd option is missing from system
	 */
	private void handleSSDFilter(){
		// Memory-hit and SSD-hit radios are enabled only when the SSD feature is supported on the
		// selected system; otherwise both get the same "disabled" tooltip.
		boolean ssdEnable = FeatureSupport.Feature.SSD.isSupported(getSystem());
		getJRadioMemHit().setEnabled(ssdEnable);
		getJRadioSSDHit().setEnabled(ssdEnable);
		if (ssdEnable){
			getJRadioMemHit().setToolTipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.STATISTICS_MEM_HIT_TOOLTIP));
			getJRadioSSDHit().setToolTipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.STATISTICS_SSD_HIT_TOOLTIP));
		}
		else {
			String tooltip = ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.STATISTICS_SSD_DISABLED);
			getJRadioMemHit().setToolTipText(tooltip);
			getJRadioSSDHit().setToolTipText(tooltip);
			// If one of the now-disabled radios was selected, the chart filter is switched to
			// plain hit and the chart is redrawn from its cached data, without a fetch.
			if (getJRadioMemHit().isSelected() || getJRadioSSDHit().isSelected()){
				// change filter only if mem or ssd were selected
				ChartFilter chartFilter = getChartFilter();
			    chartFilter.setHit(true);
		        chartFilter.setSSDHit(false);
		        chartFilter.setMemoryHit(false);  
		        replaceChartData();
			}
		}
		handleHitRadioTooltip();
	}
	
	/**
	 * this method sets radio hit button tooltip based on selected read/write selected radios
	 */
	private void handleHitRadioTooltip() {
		// Builds the hit radio tooltip from the selected read/write radios, one line per
		// selection. With more than one selected, each line is prefixed by its radio's text, for
		// example read and write give "<read text> : <read tip>" then "<write text>: <write tip>".
		// Without SSD support the tooltip is removed.
		boolean ssdEnable = FeatureSupport.Feature.SSD.isSupported(getSystem());
		if (!ssdEnable){
			getJRadioH().setToolTipText(null);
			return;
		}
		String hitTooltipRead = ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.STATISTICS_HIT_TOOLTIP_READ);
		String hitTooltipWrite = ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.STATISTICS_HIT_TOOLTIP_WRITE);
		String hitTooltipRW = ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.STATISTICS_HIT_TOOLTIP_RW);
		StringBuffer hitTooltip = new StringBuffer();
		boolean multiSelected = countFilterCheckedRadioButtons(jRadioRW)>1;
		if (jRadioRW[0].isSelected())
			hitTooltip.append(multiSelected?jRadioRW[0].getText() +" : ":"").append(hitTooltipRead);
		if (jRadioRW[1].isSelected()){
			String newLine = hitTooltip.length()==0?"":"\n";
			hitTooltip.append(newLine).append(multiSelected?jRadioRW[1].getText() +": ":"").append(hitTooltipWrite);
		}
		if (jRadioRW[2].isSelected()){
			String newLine = hitTooltip.length()==0?"":"\n";
			hitTooltip.append(newLine).append(multiSelected?jRadioRW[2].getText() +" : ":"").append(hitTooltipRW);
			// A lone read-write selection is passed through insertTooltipDataIntoText with a
			// maximum aspect of 1000 before being wrapped as left-aligned HTML.
			if (!multiSelected){
				XIVToolTipData tipData = new XIVToolTipData();
				tipData.setMaxXtoYAspect(1000);
				hitTooltip = new StringBuffer(XIVToolTipData.insertTooltipDataIntoText(hitTooltip.toString(),(tipData)));
			}
		}
		getJRadioH().setToolTipText(XIVToolTip.createHtmlString(hitTooltip.toString(), "left"));
	}
	
	/**
	 * Invisible refreshes are ignored. freezeRefresh is set so that repositioning widgets issues
	 * no commands, and it is cleared at the end of the normal path.
	 */
	protected void refresh(boolean visible) {        
        if (!visible) {
            return;
        }
		//freezeRefresh makes sure we do not issue commands, etc...
        freezeRefresh = true;
		updateChartsTimezone();
        if(!_isInTipMode) {
        	// When the bar chart is selected and the user is in neither of the two user categories
        	// checked by isAllowed, the frame switches to the time-chart view and returns early,
        	// skipping the reload below.
        	if(isAllowed()){
        		showStatisticsFilter();
        		return;
	        } else {
	            switchViewBasedOnPhase();
	            updateChartsLayout();
	            jFilterCategory.setAreas();
	            // The second timezone update runs once after each resetState, which clears
	            // timeZoneInitialized.
	            if(!timeZoneInitialized) {
	            	updateChartsTimezone();
	            	timeZoneInitialized = true;
	            }
	            
	            updateSelectedObjectLabel();
	            loadFilters();
	        }
        }
        updateToolActions();
        freezeRefresh = false;
    }

    /**
     * True only for the bar chart (index 4) and a user who is neither a storage admin nor in the
     * XIV user category; refresh uses it to move such users back to the time charts.
     */
    public boolean isAllowed() {
    	return !UserCategories.isStorageAdminUser(getSystem()) &&
		  !UserCategories.isXIVUser(getSystem()) &&
		  (getSystem().getSelectedChart() == 4); // bar chart was selected
	}

	public void updateChartsTimezone() {
		
		// Skipped when the bar chart is selected; with any other selection, including usage, all
		// four time charts are rebuilt.
		if(getSystem().getSelectedChart() == 4) return; // Parms chart
		
		for(int i=0; i<4; i++)
		{
			// Each chart gets a new DateAxis in the current application time zone, keeping its
			// label and font. An empty chart gets a short time pattern so its axis still shows
			// readable times.
			TimeZone tz = TimeZone.getTimeZone(TimeUtils.getTimeZone().getID());
			DateAxis newAxis = new DateAxis(jChartPanels[i].getChartPlot().getDomainAxis().getLabel(),tz);
			newAxis.setTickLabelFont(XIVImages.chartXfont);
			if (jChartPanels[i].getChartPlot().getDataset() == null){
				newAxis.setDateFormatOverride(new SimpleDateFormat(DateHandler.getTimePattern(DateFormat.SHORT)));
			}
			jChartPanels[i].getChartPlot().setDomainAxis(newAxis);
			// The axis title is recomputed from the chart's filter so it matches the new zone.
			jChartPanels[i].getChartRenderer().setAxisTimeTitle(jChartPanels[i].getChartFilter().refreshTimeTitle());
		}
	}

	private void switchViewBasedOnPhase() {
        // Writes shared static layout values: the category width is pinned to 90 and the object
        // panel offset is recomputed from it, so adjustTableHeight must come after.
        XIVMachineLayout.categoryFilterWidth = 90;
        XIVLayout.setComponentSize(jFilterCategory, new Dimension(XIVMachineLayout.categoryFilterWidth, XIVMachineLayout.filterPanelThickness));
        
        XIVMachineLayout.statisticsObjectShiftX = XIVMachineLayout.calcStatisticsObjectX();
        adjustTableHeight();
	}
	
    /**
     * Keeps object selections from conflicting after a change to kind selectedObject (-1 means a
     * filter group changed). With -1, every kind holding more than one name is reset. With 0,
     * nothing happens if the module has exactly one name; otherwise other multi-name kinds are
     * reset. With any other single-name kind, every other kind except the module is reset. With a
     * multi-name kind, the module is reset as well if it holds more than one name. Example: volume
     * [v1] chosen while hosts hold [h1,h2] and module [m1]: hosts reset, module kept.
     */
    private void resetOtherObjects(int selectedObject)
    {
        if(selectedObject == 0 && statisticsObjects[selectedObject].getObjectsNames().length == 1)
            return;

        for(int i=0; i<statisticsObjects.length; i++)
        {
            boolean reset = (selectedObject == 0?
                        (statisticsObjects[i].getObjectsNames().length != 1):
                            (selectedObject >= 0 && (statisticsObjects[selectedObject].getObjectsNames().length == 1) ? i != 0 :
                                ((i != 0 && selectedObject >= 0) || (statisticsObjects[i].getObjectsNames().length != 1))	));
            if(i != selectedObject && reset )
                statisticsObjects[i].resetObject();
        }
        updateSelectedObjectLabel();
    }

    public void showPopupObjects(boolean visible)
    {
        // Hiding first lets show reposition the popup when it is already open.
        objectPopupDialog.setVisible(false);
        if(visible)
        {
        	// The popup opens on the visible object panel (usage or statistics), shifted up by the
        	// dialog height minus 4 pixels so it sits above the panel.
        	objectPopupDialog.show(chartMode == USAGE_CHART?jFilterUsageObject:jFilterObjectP10, 0, -objectDialogContent.getDialogHeight() + 4); 
            XIVPortal.getPortalPanel().repaint(
                    XIVMachineLayout.statisticsObjectShiftX - XIVMachineLayout.portalShiftX,
                    XIVMachineLayout.statisticsObjectShiftY - XIVMachineLayout.portalShiftY,
                    chartMode == USAGE_CHART?jFilterUsageObject.getWidth():jFilterObjectP10.getWidth(),
                    chartMode == USAGE_CHART?jFilterUsageObject.getHeight():jFilterObjectP10.getHeight());
            // When no object kind is marked open, index 1 is used only to turn on the panel's
            // triangle marker.
            if(!objectOpened) //No objectIndex was selected
                resetOpenObject(1);
        }
        else
            resetOpenObject();
    }
    
    /**
     * Applies the popup's current selection to object kind objectIndex. An empty selection stands
     * for that kind's ST_ALL sentinel.
     */
    public void applyObjectsToChart(int objectIndex)
    {
        lastSelectedObjectIndex = objectIndex;
        
        String[] selectedObjects = objectDialogContent.getSelectedObjects();
        if(selectedObjects.length == 0)
        {
            selectedObjects = new String[1];
            selectedObjects[0] = Constants.ST_ALL[objectIndex];
            statisticsObjects[objectIndex].setSelectedObjects(selectedObjects);
        }
        else
        {
            statisticsObjects[objectIndex].setSelectedObjects(selectedObjects);
            resetOtherObjects(objectIndex);
            // With several objects selected, the series already vary by object, so any radio group
            // holding more than one choice is collapsed to its default; groups with exactly one
            // choice are left alone.
            if(selectedObjects.length > 1) {
                resetFilterAF(-1,false);
                resetFilterRW(-1,false);
                resetFilterHM(-1,false);
                resetFilterSize(-1,false);
                resetFilterCounter(-1,false);
            }
        }

        // A real host rate limit group selection takes the dedicated path, which also switches the
        // filter panel to group mode.
        if(objectIndex == 11 && !selectedObjects[0].equals(Constants.ST_ALL[objectIndex])) {
        	applyHostRateLimit(selectedObjects);
        	return;
        }
        // Order matters: year availability depends on the new selection, the filter must be
        // updated before the fetch, and labels are refreshed last.
        updateJRadioYearStatus();
        updateTimeChartFilter();
        // A negative time range, used for the bar chart and for a custom range in time-chart mode,
        // skips the fetch.
        if(!freezeRefresh && getCurrentTimeRange() >= 0)
            replaceChartData(getCurrentTimeRange());
        updateSelectedObjectLabel();
	}

	/**
	 * Turns group names from the popup into PerformanceClass objects. The unlimited group is
	 * synthesized because it is not looked up by name; names not found on the system are skipped,
	 * and if nothing remains no change is made.
	 */
	private void applyHostRateLimit(String[] hrlGroupsNames) {
    	List<PerformanceClass> hrlGroupsList = new ArrayList<PerformanceClass>();
    	if(hrlGroupsNames[0].equals(Constants.ST_ALL[11])) { // All hrlGroups selected - do nothing
    		return;
    	}
    	for(String groupName:hrlGroupsNames) {
    		if(groupName.equals(Constants.UNLIMITED_GROUP_NAME)) {
    			PerformanceClass unlimitedGroup = new PerformanceClass();
    			unlimitedGroup.setName(Constants.UNLIMITED_GROUP_NAME);
    			hrlGroupsList.add(unlimitedGroup);
    			continue;
    		}
    		PerformanceClass objectByName = (PerformanceClass)ObjectsManager.getInstance().getObjectByName(getSystem(), CommonTypes.CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, groupName);
    		if(objectByName != null) {
    			hrlGroupsList.add(objectByName);
    		}
    	}
    	if(hrlGroupsList.size() > 0) {
    		applyHostRateLimit(hrlGroupsList);
    	}
	}

    /**
     * Switches the selected chart into host rate limit group mode for the given groups. If the
     * chart's filter was never loaded, the layout and filter are initialized first so the reset
     * below works on live widgets.
     */
    public void applyHostRateLimit(List<PerformanceClass> hrlGroup) {

    	lastSelectedObjectIndex = 11;
    	String[] selectedObjects = getHrlGroupNames(hrlGroup);
    	ChartFilter chartFilter = getChartFilter();
		if(!chartFilter.isFilterInitialized()) {//show statistics for the first time using the host rate limit window - init filter
			updateChartsLayout();
			loadFilters();
		}

		statisticsObjects[lastSelectedObjectIndex].setSelectedObjects(selectedObjects); // hrl groups names
        resetOtherObjects(lastSelectedObjectIndex);
		// Forced resets put every radio group at its default: no abort/fail choice, read-write,
		// hit/miss, any size, IOPS, with the group-mode IOPS radio selected too.
		if(selectedObjects.length > 0) {
        	resetFilterAF(-1,true);
        	resetFilterRW(-1,true);
        	resetFilterHM(-1,true);
        	resetFilterSize(-1,true);
        	resetFilterCounter(-1,true);
        	getJRadioIOpsForHrlGroups().setSelected(true);
        }
        updateJRadioYearStatus();
		updateTimeChartFilter();
		if(!freezeRefresh && getCurrentTimeRange() >= 0) {
			replaceChartData(getCurrentTimeRange());
		}
	    updateSelectedObjectLabel();
	    // With object 11 no longer "all", switchFilterPanel hides the regular filter groups and
	    // shows the group-mode counter radios.
	    switchFilterPanel();

	}
    
    /**
     * Names are returned in the list's iteration order, one per group.
     */
    private String[] getHrlGroupNames(List<PerformanceClass> hrlGroup) {
    	String[] names = new String[hrlGroup.size()];
    	int i=0;
    	for(PerformanceClass hostRateLimitGroup: hrlGroup) {
    		names[i++] = hostRateLimitGroup.getName();
    	}
    	return names;
	}

	/**
	 * Same sequence as the host rate limit path, for volumes (object kind 1), except that chart
	 * visibility is not recomputed before loading an uninitialized filter.
	 */
	private void applyListOfVolumes(List<Volume> volumes) {

    	lastSelectedObjectIndex = 1;
    	String[] selectedObjects = getVolumesNames(volumes);
    	ChartFilter chartFilter = getChartFilter();
		if(!chartFilter.isFilterInitialized()) {//show statistics for the first time - init filter
			loadFilters();
		}

		statisticsObjects[lastSelectedObjectIndex].setSelectedObjects(selectedObjects); // volume names
        resetOtherObjects(lastSelectedObjectIndex);
		if(selectedObjects.length > 0) {
        	resetFilterAF(-1,true);
        	resetFilterRW(-1,true);
        	resetFilterHM(-1,true);
        	resetFilterSize(-1,true);
        	resetFilterCounter(-1,true);
        	getJRadioIOpsForHrlGroups().setSelected(true);
        }
        updateJRadioYearStatus();
		updateTimeChartFilter();
		if(!freezeRefresh && getCurrentTimeRange() >= 0) {
			replaceChartData(getCurrentTimeRange());
		}
	    updateSelectedObjectLabel();
	    switchFilterPanel();

	}

	/**
	 * Names are returned in the list's iteration order, one per volume.
	 */
	private String[] getVolumesNames(List<Volume> volumes) {
    	String[] names = new String[volumes.size()];
    	int i=0;
    	for(Volume vol: volumes) {
    		names[i++] = vol.getName();
    	}
    	return names;
	}

	/**
	 *  changes chart based on the specified host list
	 * @param hosts
	 */
    private void applyListOfHosts(List<Host> hosts) {

    	// Same sequence as applyListOfVolumes, for hosts (object kind 2).
    	lastSelectedObjectIndex = 2;
    	String[] selectedObjects = getHostsNames(hosts);
    	ChartFilter chartFilter = getChartFilter();
		if(!chartFilter.isFilterInitialized()) {//show statistics for the first time - init filter
			loadFilters();
		}

		statisticsObjects[lastSelectedObjectIndex].setSelectedObjects(selectedObjects); // Host names
        resetOtherObjects(lastSelectedObjectIndex);
		if(selectedObjects.length > 0) {
        	resetFilterAF(-1,true);
        	resetFilterRW(-1,true);
        	resetFilterHM(-1,true);
        	resetFilterSize(-1,true);
        	resetFilterCounter(-1,true);
        	getJRadioIOpsForHrlGroups().setSelected(true);
        }
        updateJRadioYearStatus();
		updateTimeChartFilter();
		if(!freezeRefresh && getCurrentTimeRange() >= 0) {
			replaceChartData(getCurrentTimeRange());
		}
	    updateSelectedObjectLabel();
	    switchFilterPanel();

	}

	/**
	 * Names are returned in the list's iteration order, one per host.
	 */
	private String[] getHostsNames(List<Host> hosts) {
    	String[] names = new String[hosts.size()];
    	int i=0;
    	for(Host hst: hosts) {
    		names[i++] = hst.getName();
    	}
    	return names;
	}
	
	/**
	 * In time-chart mode, the year entry stays enabled only while every object kind from 1 to 12
	 * is at its "all" sentinel; the module (0) is not checked. In the other modes the loop does
	 * not run and year is enabled. Month is re-enabled here unconditionally, undoing
	 * setSuspendedTimeP9.
	 */
	private void updateJRadioYearStatus()
    {
        boolean enable = true;
        for(int i=1; i<statisticsObjects.length && chartMode == STATISTICS_CHART; i++) {
            if(!statisticsObjects[i].getObjectName().equals(Constants.ST_ALL[i])) {
                enable = false;
                break;
            }
        }

        removeTimeRangeComboListener();
        XIVListString strMonth = (XIVListString)timeRangeCombo.getItemAt(3);
        strMonth.setEnabled(true);
        XIVListString strYear = (XIVListString)timeRangeCombo.getItemAt(4);
        strYear.setEnabled(enable);
        if (!enable)
        	strYear.setTooltip(BundleManager.getInstance().getMessage(Resource.tooltips, "TIME_RANGE_TOOLTIP"));
		else strYear.setTooltip(null);
        
        // A selected year that has just become unavailable falls back to month; the listener is
        // detached so this does not trigger a fetch.
        if(timeRangeCombo.getSelectedIndex() == 4 && !enable) {
            timeRangeCombo.setSelectedIndex(3);
        }
        addTimeRangeComboListener();
    }

    /**
     * Drops names of the last selected object kind that no longer exist on the system. Kinds with
     * ST_COL_NAMES equal to -1 are not looked up and keep all names; if no name survives, the kind
     * reverts to its "all" sentinel.
     */
    public void refreshExistingSelectedObjects() {
    	if (lastSelectedObjectIndex < 0)
    		return;
        String[] selectedObjects = statisticsObjects[lastSelectedObjectIndex]. getObjectsNames();
        Vector<String> existingObjects = new Vector<String>();
        for(int i=0; i<selectedObjects.length; i++) {
        	if (Constants.ST_COL_NAMES[lastSelectedObjectIndex] == -1 || StorageFunctions.getXIVObjectFromName(StatisticsCmd.getTableFromObjectIndex(getSystem(), lastSelectedObjectIndex),
                    statisticsObjects[lastSelectedObjectIndex].getObjectsNames()[i])!=null){
                existingObjects.add(selectedObjects[i]);
            }
        }
        String[] existingNames;
        if (existingObjects.size() == 0)
        	existingNames = new String[]{Constants.ST_ALL[lastSelectedObjectIndex]};
        else{
        	existingNames = new String[existingObjects.size()];
        	existingObjects.toArray(existingNames);
        }
        statisticsObjects[lastSelectedObjectIndex].setSelectedObjects(existingNames);
    }
    
    private void resetOpenObject()
    {
        resetOpenObject(-1);
    }
    
    private void resetOpenObject(int objectIndex)
    {
        // Any index of 0 or more marks the object panel as open; the repaint covers only that
        // panel so its triangle appears or disappears.
        objectOpened = objectIndex >= 0;
        XIVPortal.getPortalPanel().repaint(
                XIVMachineLayout.statisticsObjectShiftX - XIVMachineLayout.portalShiftX,
                XIVMachineLayout.statisticsObjectShiftY - XIVMachineLayout.portalShiftY,
                chartMode == USAGE_CHART?jFilterUsageObject.getWidth():jFilterObjectP10.getWidth(),
                chartMode == USAGE_CHART?jFilterUsageObject.getHeight():jFilterObjectP10.getHeight());
    }

    /**
     * Only modules, volumes, hosts, targets and pools open from a label; the FC and iSCSI variants
     * are reached through tabs in the popup via refreshObjectList.
     */
    public void objectClicked(int objectIndex)
    {
        openedObjectIndex = objectIndex;
        resetOpenObject(objectIndex);
        switch(objectIndex)
        {
            case 0:
                selectModules(); break;
            case 1:
            	selectVolumes(); break;
            case 2:
                selectHosts(); break;
            case 3:
                selectTargets(); break;
            case 10:
                selectPools(); break;
            default:
                log.warn("Unknown object type clicked in statistics "+objectIndex);
        }
    }
    
    public void refreshObjectList(int objectIndex) {
    	// objectIndex here is a tab index inside the open popup, routed by which object kind
    	// opened it. Example: host popup on a non-SDS system, tab 1 lists host FC ports; on SDS
    	// tab 1 becomes 2 and lists host iSCSI ports.
    	objectIndex = adaptIndexForSDSSystems(objectIndex);
        switch(openedObjectIndex)
        {
            case 0: 
            	switch (objectIndex) {
            		case 0: fillModules(); break;
            		case 1: fillModuleFCs(); break;
            		case 2: fillModuleiSCSIs(); break;
            	}
            	break;
            case 1: 
            	switch (objectIndex) {
            		// The volume tab calls selectVolumes, which rebuilds the list and shows the
            		// popup again instead of only refilling it.
            		case 0: selectVolumes(); break;
            		case 1: fillDomains(); break;
            	}
            	break;
            case 2:
            	switch (objectIndex) {
        			case 0: fillHosts(); break; 
        			case 1: fillHostFCs(); break;
        			case 2: fillHostiSCSIs(); break;
            	}
            	break;
            case 3:
            	switch (objectIndex) {
        			case 0: fillTargets(); break;
        			case 1: fillTargetFCs(); break;
        			case 2: fillTargetiSCSIs(); break;
            	}
            	break;
            case 10:
            	selectPools();
            	break;
            default:
                break;
        }
    }

    /**
     * Applies only to the module, host and target popups on SDS systems. Example: SDS tab 1
     * becomes 2, while tab 0 stays 0.
     */
    private int adaptIndexForSDSSystems(int objectIndex) {
    	switch (openedObjectIndex) {
    		case 0:
    		case 2:
    		case 3:
    			boolean isSDS = getSystem().isSDS();
    			if (!isSDS)
    				break;
    			// SDS tab lists are shifted by one after the first entry
        		if (objectIndex > 0) objectIndex+=1;
    			break;
    	}
    	return objectIndex;
	}

    /*
     * domains
     */
    
    public void fillDomains() {
    	// Lists the domains the user may see, sorted. "no-domain" is inserted at the top only for
    	// global-domain users and only after sorting, so it always stays first.
    	DefaultListModel<String> listModel = new DefaultListModel<String>();
    	List<SystemState> systemState = new ArrayList<SystemState>();
    	systemState.add(getSystem());
    	boolean isNDSO = UserCategories.isAnyGlobalDomainUser (systemState);
    	fillUserAllowedDomains(listModel);   //add domains
    	Util.sortListModel(listModel);
    	if (isNDSO)
    		listModel.add(0, "no-domain");    	    	

    	objectDialogContent.setObjectIndex(12);
        objectDialogContent.setListModel(listModel);
        objectDialogContent.markSelectedInModel(statisticsObjects[12].getObjectsNames());		
	}

	/**
	 * Under the open access policy every domain is listed. Otherwise only domains whose unique id
	 * is in the user's domain set are listed, and an empty set yields an empty list.
	 */
	private void fillUserAllowedDomains(DefaultListModel<String> listModel) {
		Collection<XIVAbstractObject> domains = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.DOMAIN);
    	boolean isOpenPolicy = getSystem().getDomainAccessPolicy().equals(DomainAccessPolicy.OPEN);
		Set<String> domainsPerUser =getSystem().getDomainsForUser();
		if (!isOpenPolicy) {
    		if(!domainsPerUser.isEmpty()) {		
    			for(XIVAbstractObject oneDomain : domains) {
    				if (domainsPerUser.contains(oneDomain.getUniqueId()))
    					listModel.addElement(oneDomain.getPresentationValue());
    			}
    		}
    	}
    	else {//open 
    		for(XIVAbstractObject oneDomain : domains) {
    			listModel.addElement(oneDomain.getPresentationValue());
    		}
        }
	}
    /*
     * volumes
     */
    public void selectVolumes()
    {
        // Volumes in an OLVM source proxy phase are never listed. In usage mode only volumes whose
        // master id is "0" are kept.
        DefaultListModel<String> listModel = new DefaultListModel<String>();
	    Collection<XIVAbstractObject> allVolumes = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.VOLUME);
        for(XIVAbstractObject obj : allVolumes)
        {
        	Volume volObj = (Volume)obj;
            if(volObj.isVolumeOLVMSourceInProxyPhase()) {
                continue;
            }            
            String volName = volObj.getName();
            // In usage mode show only master volumes (filter out the child volumes)
            if (chartMode == USAGE_CHART){
            	if (!volObj.getMasterId().equals("0"))
            		continue;
            }
            listModel.addElement(volName);
        }
        Util.sortListModel(listModel);

        // The model must be set before markSelectedInModel so the previous selection is marked in
        // the new list.
        objectDialogContent.setListModel(listModel);
        objectDialogContent.markSelectedInModel(statisticsObjects[1].getObjectsNames());
        objectDialogContent.setTitle(1);
        objectDialogContent.setObjectIndex(1);
        // A domains tab is offered only when multi-tenancy is supported; otherwise the popup has
        // no extra tabs.
        if (FeatureSupport.Feature.MultiTenancy.isSupported(getSystem()))
        	objectDialogContent.setObjectsTabNames( new String[] {Constants.TITLE_DOMAINS});
        else
        	objectDialogContent.setNoExtraObjectTabs();
        showPopupObjects(true);
    }
   
    /* 
     * hosts
     */
    public void selectHosts()
    {
    	// The host list holds host objects rather than names; selection is still restored by name
    	// through markSelectedInModel. SDS systems get their own tab names.
    	fillHosts();
        objectDialogContent.setTitle(2);
		boolean isSDS = getSystem().isSDS();
		String[] hostTypesGui = isSDS ? Constants.HOST_TYPES_SDS_GUI : Constants.HOST_TYPES_GUI ;
        objectDialogContent.setObjectsTabNames(hostTypesGui);
        showPopupObjects(true);
    }

	private void fillHosts() {
		DefaultListModel<XIVAbstractObject> listModel = new DefaultListModel<XIVAbstractObject>();
        Collection<XIVAbstractObject> hosts = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.HOST);
        for(XIVAbstractObject oneHost : hosts)
        	listModel.addElement(oneHost);
        Util.sortListModel(listModel);
        objectDialogContent.setObjectIndex(2);
        objectDialogContent.setListModel(listModel);
        objectDialogContent.markSelectedInModel(statisticsObjects[2].getObjectsNames());
	}

    /*
     * targets
     */
    public void selectTargets()
    {
    	fillTargets();
        objectDialogContent.setTitle(3);
		boolean isSDS = getSystem().isSDS();
		String[] targetPortTypes = isSDS ? Constants.TARGET_SDS_PORT_TYPES : Constants.TARGET_PORT_TYPES ;
		objectDialogContent.setObjectsTabNames(targetPortTypes);
        showPopupObjects(true);
    }
    
    private void fillTargets() {
		DefaultListModel<XIVAbstractObject> listModel = new DefaultListModel<XIVAbstractObject>();
        Collection<XIVAbstractObject> targets = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.TARGET);
        for(XIVAbstractObject targetObject : targets)
        	listModel.addElement(targetObject);
        Util.sortListModel(listModel);
        objectDialogContent.setObjectIndex(3);
        objectDialogContent.setListModel(listModel);
        objectDialogContent.markSelectedInModel(statisticsObjects[3].getObjectsNames());
    }

    /**
     * Read fresh on every call, so every method follows whichever system is selected at that
     * moment.
     */
    public SystemState getSystem() {
    	return XIVState.getSelectedSystem();
    }
    
    /*
     * pools
     */
    public void selectPools() 
    {
        // Pool names are listed sorted; the pool popup never has extra tabs.
        DefaultListModel<String> listModel = new DefaultListModel<String>();
        Collection<XIVAbstractObject> allPools = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.POOL);
        for(XIVAbstractObject obj : allPools) {
            listModel.addElement(((Pool)obj).getName());
        }
        Util.sortListModel(listModel);

        objectDialogContent.setTitle(10);
        objectDialogContent.setObjectIndex(10);
        objectDialogContent.setNoExtraObjectTabs();
        objectDialogContent.setListModel(listModel);
        objectDialogContent.markSelectedInModel(statisticsObjects[10].getObjectsNames());
        showPopupObjects(true);
    }
    
    /*
     * modules
     */
    public void selectModules()
    {
    	// The module popup uses the target port type tab names, chosen by SDS support like the
    	// target popup.
    	fillModules();
        objectDialogContent.setTitle(0);
		boolean isSDS = getSystem().isSDS();
		String[] targetPortTypes = isSDS ? Constants.TARGET_SDS_PORT_TYPES : Constants.TARGET_PORT_TYPES ;
		objectDialogContent.setObjectsTabNames(targetPortTypes);
        showPopupObjects(true);
    }

	/**
	 * Lists modules that allow IO and have at least one FC or iSCSI port, named by the text after
	 * the last ':' of the component id; an id with no colon is used whole, since lastIndexOf gives
	 * -1 and the substring starts at 0.
	 */
	private void fillModules() {
		DefaultListModel<String> listModel = new DefaultListModel<String>();        
		Collection<XIVAbstractObject> modules = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.MODULE);
        for(XIVAbstractObject m : modules) {
        	Module module = (Module)m;
        	// add modules that allow IO and have FC or iSCSI ports
        	if(module.isIOAllowed() && ((module.getFCCount().intValue() > 0) || (module.getISCSICount().intValue() > 0))) {
        		listModel.addElement(module.getComponentID().substring(module.getComponentID().lastIndexOf(":")+1));
        	}
        }
        Util.sortListModel(listModel);
        objectDialogContent.setObjectIndex(0);
        objectDialogContent.setListModel(listModel); 
        objectDialogContent.markSelectedInModel(statisticsObjects[0].getObjectsNames());
	}

	
    /*
     * modules FC
     */
    public void selectModuleFCs()
    {
    	fillModuleFCs();
        objectDialogContent.setTitle(4);
        objectDialogContent.setObjectsTabNames(Constants.TARGET_PORT_TYPES);
        showPopupObjects(true);
    }

	/**
	 * FC ports are listed by their full component id.
	 */
	private void fillModuleFCs() {
		DefaultListModel<String> listModel = new DefaultListModel<String>();
        Collection<XIVAbstractObject> allFcPorts = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.FC_PORT);
        for(XIVAbstractObject obj : allFcPorts) {
            listModel.addElement(((FCPort)obj).getComponentID());
        }
        Util.sortListModel(listModel);
        objectDialogContent.setObjectIndex(4);
        objectDialogContent.setListModel(listModel); 
        objectDialogContent.markSelectedInModel(statisticsObjects[4].getObjectsNames());
	}

    /*
     * module iSCSIs
     */
    public void selectModuleiSCSIs()
    {
    	fillModuleiSCSIs();
        objectDialogContent.setTitle(5);
        objectDialogContent.setObjectsTabNames(Constants.TARGET_PORT_TYPES);
        showPopupObjects(true);
    }

	/**
	 * iSCSI ports are the IP interfaces of type "iSCSI", listed by interface name.
	 */
	private void fillModuleiSCSIs() {
		DefaultListModel<String> listModel = new DefaultListModel<String>();
        Vector<IPInterface> ipInterfacesOfTypeISCSI = StorageFunctions.getIPInterfacesOfType(getSystem(), "iSCSI");
        for(int i=0; i<ipInterfacesOfTypeISCSI.size(); i++)
        {
        	String onePort = ipInterfacesOfTypeISCSI.get(i).getName();
        	listModel.addElement(onePort);
        }
        Util.sortListModel(listModel);
        objectDialogContent.setObjectIndex(5);
        objectDialogContent.setListModel(listModel);
        objectDialogContent.markSelectedInModel(statisticsObjects[5].getObjectsNames());
	}
	
    /*
     * hosts port
     */
    private DefaultListModel<String> getHostsPorts(int type)
    {
        // type indexes HOST_TYPES_GUI_RAW and is compared with the port type's enum name; callers
        // pass 0 for FC and 1 for iSCSI. Ports whose host name starts with the internal statistics
        // host prefix are left out.
        DefaultListModel<String> listModel = new DefaultListModel<String>();
        
        Collection<XIVAbstractObject> allPorts = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.PORT);
        for(XIVAbstractObject obj : allPorts)
        {
        	HostPort onePort = (HostPort)obj;
        	String portName = onePort.getName();
        	HostPort.PortType portType = onePort.getType();
        	if(portType.name().equals(Constants.HOST_TYPES_GUI_RAW[type]) &&
        			!onePort.getHost().startsWith("xiv_internal_statistics_host")) // filter out node(internal) ports
        		listModel.addElement(portName);
        }
        Util.sortListModel(listModel);
                
        return listModel;
    }

    public void selectHostFCs()
    {
    	fillHostFCs();
        objectDialogContent.setTitle(6);
        objectDialogContent.setObjectsTabNames(Constants.HOST_TYPES_GUI);
        showPopupObjects(true);
    }

	private void fillHostFCs() {
		objectDialogContent.setObjectIndex(6);
        objectDialogContent.setListModel(getHostsPorts(0));
        objectDialogContent.markSelectedInModel(statisticsObjects[6].getObjectsNames());
	}

    public void selectHostiSCSIs()
    {
    	fillHostiSCSIs();
        objectDialogContent.setTitle(7);
        objectDialogContent.setObjectsTabNames(Constants.HOST_TYPES_GUI);
        showPopupObjects(true);
    }

	private void fillHostiSCSIs() {
		objectDialogContent.setObjectIndex(7);
        objectDialogContent.setListModel(getHostsPorts(1));
        objectDialogContent.markSelectedInModel(statisticsObjects[7].getObjectsNames());
	}

    /*
     * target ports
     */

    private DefaultListModel<String> getTargetPorts(int type)
    {
        // Target ports are matched by protocol string against HOST_TYPES_GUI_RAW[type] and listed
        // by remote address.
        DefaultListModel<String> listModel = new DefaultListModel<String>();
        
        Collection<XIVAbstractObject> allPorts = ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.TARGET_PORT);
        for(XIVAbstractObject obj : allPorts)
        {
        	TargetPort onePort = (TargetPort)obj;
        	String portProtocol = onePort.getProtocol();
        	if(portProtocol.equals(Constants.HOST_TYPES_GUI_RAW[type])) {
	        	String portName = onePort.getRemoteAddress();
	        	listModel.addElement(portName);
        	}
        }
        Util.sortListModel(listModel);

        return listModel;
    }

    public void selectTargetFCs()
    {
    	fillTargetFCs();
        objectDialogContent.setTitle(8);
        objectDialogContent.setObjectsTabNames(Constants.TARGET_PORT_TYPES);
        showPopupObjects(true);
    }

	private void fillTargetFCs() {
		objectDialogContent.setObjectIndex(8);
        objectDialogContent.setListModel(getTargetPorts(0));
        objectDialogContent.markSelectedInModel(statisticsObjects[8].getObjectsNames());
	}

    public void selectTargetiSCSIs()
    {
    	fillTargetiSCSIs();
        objectDialogContent.setTitle(9);
        objectDialogContent.setObjectsTabNames(Constants.TARGET_PORT_TYPES);
        showPopupObjects(true);
    }

	private void fillTargetiSCSIs() {
		objectDialogContent.setObjectIndex(9);
        objectDialogContent.setListModel(getTargetPorts(1));
        objectDialogContent.markSelectedInModel(statisticsObjects[9].getObjectsNames());
	}

    /*
     * main layout buttons
     */

	private void updateChartLayoutButtons(int i) {
		// Hides the layout button whose index equals i and shows the other three.
		for(int j=0; j<NO_STATISTICS_CHARTS ; j++) {
			getJMainLayoutButton(j).setVisible(j != i);
		}
	}
	
    /*
     * charts
     */
    private void updateChartsLayout()
    {
		// Visibility of each chart comes from SystemState. The hidden layout button is chosen by
		// which charts are visible: chart 1 hides button 3, else chart 3 hides 2, else chart 2
		// hides 1, else button 0 is hidden.
		for(int i=0; i<NO_STATISTICS_CHARTS; i++)
		{	
			jChartPanels[i].refreshBG();
			jChartPanels[i].setVisible(getSystem().isChartVisible(i));
		}

		if(getSystem().isChartVisible(1)) {
			updateChartLayoutButtons(3);
		}
		else if(getSystem().isChartVisible(3)) {
			updateChartLayoutButtons(2);
		}
		else if(getSystem().isChartVisible(2)) {
			updateChartLayoutButtons(1);
		}
		else {
			updateChartLayoutButtons(0);
		}

        jBarChartPanel.refreshBG();
		jBarChartPanel.setVisible(getSystem().isChartVisible(BAR_CHART));
		
		jUsageChartPanel.refreshBG();
		jUsageChartPanel.setVisible(getSystem().isChartVisible(USAGE_CHART));
		// Usage takes precedence over the bar chart, and the time-chart view is the fallback.
		chartMode = getSystem().isChartVisible(USAGE_CHART)?USAGE_CHART:
				(getSystem().isChartVisible(BAR_CHART)?BAR_CHART:STATISTICS_CHART);
		
		switchFilterPanel();
    }
    
    /*
     * filters
     */

    private int getCurrentTimeRange()
    {
    	// Maps the selected chart's filter to the combo index 0 (hour) to 4 (year). A custom range
    	// yields 5 in usage mode and -1 otherwise, and the bar chart always yields -1; callers
    	// treat any negative value as "do not fetch".
    	if(getSystem().getSelectedChart() == BAR_CHART) {
    		return -1;
    	}
    	
    	ChartFilter chartFilter = getChartFilter();
    	if(chartFilter.isHour()) {
    		return 0;
    	}
    	
    	if(chartFilter.isDay()) {
            return 1;
    	}
    	
    	if(chartFilter.isWeek()) {
            return 2;
    	}
    	
    	if(chartFilter.isMonth()) {
            return 3;
    	}
    	
    	if(chartFilter.isYear()) {
            return 4;
    	}
    	
    	if(chartFilter.isCustom()) {
    		return chartMode == USAGE_CHART?5:-1;
    	}
    		
	   	return -1;
    }
    
    private String getCurrentObject()
    {
        // Starts at 1 because the module name is passed to the charts separately. The first kind
        // not at "all" gives the suffix, for example " - <kind name> <object name>"; with
        // everything at "all" the suffix is empty.
        for(int i=1; i<statisticsObjects.length; i++)
        {
            String objectName = statisticsObjects[i].getObjectName();
            if(objectName.equals(Constants.ST_ALL[i]))
                continue;
            
            return " - "+Constants.ST_NAME[i].trim()+" "+objectName;
        }
        return "";
    }

    /**
     * Highlights an object label when any object kind mapped to it is narrowed. Modules and module
     * ports map to label 0, volumes and domains to 1, hosts, host ports and rate limit groups to
     * 2, targets and target ports to 3; pools have no label in this view. The bar chart has no
     * labels.
     */
    private void updateSelectedObjectLabel() {
		switch(chartMode)
		{
			case STATISTICS_CHART:
	        	boolean[] selectionStatus = {false, false, false, false};
	            for(int i=0; i<statisticsObjects.length; i++)
	            {
	                String objectName = statisticsObjects[i].getObjectName();
	                int labelIndex;
	                switch(i) {
	                	case 0:
	                	case 4:
	                	case 5:
	                		labelIndex = 0; break;
	                	case 1:
	                	case 12:
	                		labelIndex = 1; break;
	                	case 2:
	                	case 6:
	                	case 7:
	                	case 11:
	                		labelIndex = 2; break;
	                	case 3:
	                	case 8:
	                	case 9:
	                		labelIndex = 3; break;
	                	default:
	                		labelIndex = -1;
	                		break;
	                }
	                if(labelIndex >= 0) {
	                	selectionStatus[labelIndex] = selectionStatus[labelIndex] || !objectName.equals(Constants.ST_ALL[i]);
	                }
	            }
	            
	            for(int i=0 ; i<selectionStatus.length ; i++) {
	            	statisticsObjectLabel[i].setSelected(selectionStatus[i]);
	            }
	            
	            break;
	        case USAGE_CHART:
	            for(int i=0; i<statisticsUsageObjectLabel.length; i++)
	            {
	            	int objectIndex = statisticsUsageObjectLabel[i].getIndex();
		            String objectName = statisticsObjects[objectIndex].getObjectName();
		            statisticsUsageObjectLabel[i].setSelected(!objectName.equals(Constants.ST_ALL[objectIndex]));
	            }
	            break;
	        default:
	            //BAR_CHART we take nothing 
		}
	}

    /**
     * Builds one row per series with columns 0 size, 1 read/write, 2 hit/miss, 3 counter, 4
     * abort/fail. Every row first gets the first selected radio of each group, then the grouped
     * dimension gets one selected value per row. Example: read and write selected, hit/miss, any
     * size, IOPS: input {0,2} gives rows [4,0,4,0,0] and [4,1,4,0,0].
     */
    private int[][] getCurrentFilters(int[] multiGroupAndCount)
    {

        //0 - Size, 1 - RW, 2 - HM, 3 - Counter, 4 - AF
        int[][] filters = new int[multiGroupAndCount[1]][5];
        log.debug("filters length "+filters.length);
        
        int i;
        // Only abort and fail are scanned; they are stored as 1 and 2 so that 0 means neither is
        // selected.
        for(i=0; i<jRadioAF.length - 1; i++) {
        	if(jRadioAF[i].isSelected())
        	{
        		for(int j=0; j<filters.length; j++) {
        			filters[j][4] = i+1;
        		}
        		break;
        	}
        }
        
        for(i=0; i<jRadioRW.length; i++) {
        	if(jRadioRW[i].isSelected())
        	{
        		for(int j=0; j<filters.length; j++) {
        			filters[j][1] = i;
        		}
        		break;
        	}
        }

        for(i=0; i<jRadioHM.length; i++) {
        	if(jRadioHM[i].isSelected())
        	{
        		for(int j=0; j<filters.length; j++) {
        			filters[j][2] = i;
        		}
        		break;
        	}
        }

        for(i=0; i<jRadioSize.length; i++) {
        	if(jRadioSize[i].isSelected())
        	{
        		for(int j=0; j<filters.length; j++) {
        			filters[j][0] = i;
        		}
        		break;
        	}
        }

        for(i=0; i<jRadioCounter.length; i++) {
        	if(jRadioCounter[i].isSelected())
        	{
        		for(int j=0; j<filters.length; j++) {
        			filters[j][3] = i;
        		}
        		break;
        	}
        }

        i = 0;
        switch(multiGroupAndCount[0])
        {
            case 0:
                for(int j=0; j<jRadioRW.length; j++) {
                	if(jRadioRW[j].isSelected()) {
                		filters[i++][1] = j;
                	}
                }
                break;
            case 1:
                for(int j=0; j<jRadioHM.length; j++) {
                	if(jRadioHM[j].isSelected()) {
                        filters[i++][2] = j;
                	}
                }
                break;
            case 3:
                for(int j=0; j<jRadioCounter.length; j++) {
                	if(jRadioCounter[j].isSelected()) {
                        filters[i++][3] = j;
                	}
                }
                break;
            case 4:
                for(int j=0; j<jRadioAF.length - 1; j++) {
                	if(jRadioAF[j].isSelected()) {
                		filters[i++][4] = j+1;
                	}
                }
                break;
            // Covers both the size group (2) and the ungrouped case (-1); in the ungrouped case at
            // most one size radio is selected, so only row 0 is written.
            default:
                for(int j=0; j<jRadioSize.length; j++) {
                	if(jRadioSize[j].isSelected()) {
                        filters[i++][0] = j;
                	}
                }
        }
         
        
        for(int j=0; j<filters.length; j++)
        {
            for(int j2=0; j2<filters[0].length; j2++)
                log.debug("Filter["+j+"]["+j2+"]="+filters[j][j2]);
        }

        return filters;
    }

    /**
     * Ignores negative ranges and always fetches fresh data, for the usage chart or the selected
     * time chart depending on chartMode.
     */
    public void replaceChartDataTimeRangeChange(int currentRange){
        if(currentRange < 0)
            return;
        
        if(chartMode == USAGE_CHART)
            replaceUsageChartData(currentRange,true);
        else
            replaceChartData(currentRange,true);
    }
    
    /**
     * Redraws the selected chart from the data it already holds, using the current radios and
     * objects; no fetch is made. Radio click handlers use this path.
     */
    public void replaceChartData()
    {
        if(getCurrentTimeRange() < 0)
            return;

        int[] multiGroupAndCount = getGroupAndMaxCountFilterCheckedCheckBoxes();

        log.debug("Going to refresh chart "+getSystem().getSelectedChart());
        jChartPanels[getSystem().getSelectedChart()].replaceData(getCurrentFilters(multiGroupAndCount), multiGroupAndCount[0], getCurrentObject(), statisticsObjects[0].getObjectName());
        rescaleGraph();
    }
    
    /**
     * In time-chart mode a custom range is requested as -1; usage mode uses the current range
     * instead of the argument.
     */
    public void replaceChartData(int timeRange)
    {
        if(getCurrentTimeRange() < 0)
            return;
        if(chartMode == USAGE_CHART){
            replaceUsageChartData(getCurrentTimeRange(),true);
        }else{
            // This will get the updated statistics data from the system
            //and fill the chart with the entire range of values
            replaceChartData(jRadioCustomTime.isSelected()?-1:timeRange,true);
        }
        rescaleGraph();
    }
    
    /**
     * Fetches statistics for the selected time chart and redraws it. Nothing happens when the
     * system is in maintenance, disconnected, or the user's domain rules forbid it. With the bar
     * or usage chart selected, the fetch is skipped but the redraw below still runs.
     */
    public void replaceChartData(int timeRange,boolean refreshDataFromSystem)
    {
    	if(!isValidSystemState()) {
			return;
    	}	
        if (refreshDataFromSystem) {
            int selectedChart = getSystem().getSelectedChart();
			if(selectedChart >= BAR_CHART) 
            {
                return; // If the selected view does NOT contain a time chart
            } 
            // Zoom is restored before new data arrives so the chart shows the full returned range.
            jChartPanels[selectedChart].restoreZoom();
            final String command = StatisticsCmd.createCommand(jChartPanels[selectedChart], statisticsObjects, timeRange);
            XIVStatisticsSwingWorker<Collection> worker = new XIVStatisticsSwingWorker<Collection>(
                        "statistics_get", null, this) {
            	
			@Override
			protected Collection<?> getTableData(SystemState system) {
           		 // The worker reads the selected chart from the system it is given when it runs,
           		 // and picks the multi-object command when that chart asks for it.
           		 return StorageFunctions.getTableData(system, jChartPanels[system.getSelectedChart()].runMultipleObjectsCommand() ? 
					    					     "statistics_obj_get " : Constants.STATISTICS_GET[0], command, "STATISTICS_GET");
		}            	
            };
            Collection<?> tableData = worker.executeTask();
            // A null result leaves the chart's previous data in place.
            if(tableData == null) {
                return;
            }
            
            jChartPanels[getSystem().getSelectedChart()].setS_statistics(tableData);
        }

        int[] multiGroupAndCount = getGroupAndMaxCountFilterCheckedCheckBoxes();
        // The statistics data is sent to the renderer to update the selected chart
        jChartPanels[getSystem().getSelectedChart()].replaceData(getCurrentFilters(multiGroupAndCount), multiGroupAndCount[0], getCurrentObject(), statisticsObjects[0].getObjectName());
        rescaleGraph();
    }

    private boolean isValidSystemState() {
            // The message is built later on the event thread through invokeLater, and chooses
            // among maintenance, "select an item" for multi-domain users without global admin
            // rights, and offline text.
            if(getSystem().getSystemStatus().equals(Constants.BAR_S_MAINTENANCE) 
          		|| !getSystem().isConnected()
          		|| !canShowStatisticsForDSO()) 
            {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	String title = BundleManager.getInstance().getMessage(Resource.messages, "STATISTICS_UNAVAILABLE_TITLE");
                    	String msg;
                    	if(getSystem().isSystemInMaintenanceMode()) 
                        	msg = BundleManager.getInstance().getMessage(Resource.messages, "STATISTICS_UNAVAILABLE_MSG");
                    	else if(!UserCategories.allowActionForGlobalDomainAdmin(getSystem()) &&
                                getSystem().getDomainsForUser().size() > 1)
                    		msg = BundleManager.getInstance().getMessage(Resource.messages, "STATISTICS_SELECT_ITEM");
                    	else 
                    		msg = BundleManager.getInstance().getMessage(Resource.messages, "STATISTICS_UNAVAILABLE_OFFLINE_MSG");
                    	MessageDialogs.showInfoMessage(msg, title);
                    }
                });
                return false;
            }
		return true;
	}
    
	/**
	 * Users without global-domain admin rights who see more than one domain may only view
	 * statistics once at least one object kind, the module included, is narrowed; the loop returns
	 * true on the first such kind.
	 */
	private boolean canShowStatisticsForDSO() {
		boolean isDSOWithManyDomains = !UserCategories.allowActionForGlobalDomainAdmin(getSystem()) &&
		                        getSystem().getDomainsForUser().size() > 1;
		if(!isDSOWithManyDomains) {
			return true;
		}
		int selectedObjectIndex = 0;
		for(; selectedObjectIndex<statisticsObjects.length; selectedObjectIndex++) {
			if(!statisticsObjects[selectedObjectIndex].getObjectsNames()[0].equals(Constants.ST_ALL[selectedObjectIndex])) {
				return true;
			}
		}
		return false;
	}

    /**
     * createCommand returns null for an invalid usage request; the chart is then cleared and a
     * message shown. The command is built even when no fetch is requested.
     */
    public void replaceUsageChartData(int timeRange, boolean refreshDataFromSystem)
    {
        if(timeRange < 0)
            return;
        final String command = StatisticsCmd.createCommand(jUsageChartPanel, statisticsObjects, timeRange);
        if (command==null){
            jUsageChartPanel.cleanChart();
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("USAGE_INVALID"),"Get Usage");
            return;
        }

        if (refreshDataFromSystem) {
            XIVStatisticsSwingWorker<Collection> worker = new XIVStatisticsSwingWorker<Collection>(
                        "usage_statistics_get", null, this) {
            	
            	@Override
            	protected Collection<?> getTableData(SystemState system) {	
            	   return StorageFunctions.getTableData(system, jUsageChartPanel.runMultipleObjectsCommand() ? 
            			   								"usage_obj_get " : "usage_get ", command, "USAGE_GET");
            	}

            };

            Collection<?> tableData = worker.executeTask();
            if(tableData == null) {
                return;
            }

            jUsageChartPanel.setS_statistics(tableData);
        }
        
        jUsageChartPanel.replaceData(getCurrentObject());

    }

    /**
     * Fetches per-node parameters into the shared XIVState.s_disks_parms and redraws the bar
     * chart; updateLayout is handed to the worker with the request. A null or empty result leaves
     * the chart unchanged.
     */
    public void replaceBarChartData(final boolean updateRange) {
        
    	Runnable updateLayout = new Runnable() {
      		public void run() {
     	  		updateChartsLayout();
			}
      	};
        
		XIVStatisticsSwingWorker<Collection> worker = new XIVStatisticsSwingWorker<Collection>(
				"bar_statistics_get", updateLayout, this) {
					 
			@Override
			protected Collection<?> getTableData(SystemState system) {
				return StorageFunctions.getTableData(system, "cache_node_status_get ", "STATISTICS_GET");
			}

        };

        XIVState.s_disks_parms = (Vector)worker.executeTask();
        if(Util.isEmpty(XIVState.s_disks_parms)) {
            return;
        }
        
        int filterSize = countFilterCheckedRadioButtons(jRadioDisk);
        // When more parameter radios are selected than StatisticsSample.getNoOfObjects allows, the
        // selection collapses to the first parameter.
        if (filterSize > StatisticsSample.getNoOfObjects()){
        	resetFilterDisks(0);
        	filterSize = 1;
        }

        int[] filters = new int[filterSize];
        
        log.debug("filters length "+filters.length);
        
        int index = 0;
        for(int j=0; j<jRadioDisk.length; j++) {
        	if(jRadioDisk[j].isSelected()) {
        		filters[index++] = j;
        	}
        }
        
        for(int j=0; j<filters.length; j++)
        {
               log.debug("Filter["+j+"]="+filters[j]);
        }
        // The range is reset to cover every returned row only when asked; the second argument to
        // replaceData tells the chart whether several parameters are drawn.
        if (updateRange)
        	jBarChartPanel.setRange(0, XIVState.s_disks_parms.size());
        jBarChartPanel.replaceData(filters,filters.length > 1);
    }

    private int countFilterCheckedRadioButtons(
            JRadioButton[] jRadio) {
         int howManySelected = 0;
         for(int j=0; j<jRadio.length; j++) {
             if(jRadio[j].isSelected())
                 howManySelected++;
         }
        return howManySelected;
    }
    
    /**
     * Finds the one radio group allowed to hold several choices, checked in the order read/write,
     * hit/miss, size, counter, abort/fail. The first group with more than one selection wins, as
     * {group code, count}; otherwise {-1, 1}. Example: two hit/miss radios and one read radio give
     * {1, 2}.
     */
    private int[] getGroupAndMaxCountFilterCheckedCheckBoxes()
    {
        int[] groupAndMax = new int[2];
         int howManySelected = countFilterCheckedRadioButtons(jRadioRW);
         if(howManySelected > 1)
         {
             groupAndMax[0] = 0; //RW filter chosen to group
             groupAndMax[1] = howManySelected;
             
             return groupAndMax;
         }
         
         howManySelected = countFilterCheckedRadioButtons(jRadioHM);
         if(howManySelected > 1)
         {
             groupAndMax[0] = 1; //HM filter chosen to group
             groupAndMax[1] = howManySelected;
             
             return groupAndMax;
         }
         
         howManySelected = countFilterCheckedRadioButtons(jRadioSize);
         if(howManySelected > 1)
         {
             groupAndMax[0] = 2; //Size filter chosen to group
             groupAndMax[1] = howManySelected;
             
             return groupAndMax;
         }
         
         howManySelected = countFilterCheckedRadioButtons(jRadioCounter);
         if(howManySelected > 1)
         {
             groupAndMax[0] = 3; //Counter filter chosen to group
             groupAndMax[1] = howManySelected;
             
             return groupAndMax;
         }

         howManySelected = countFilterCheckedRadioButtons(jRadioAF);
         if(howManySelected > 1)
         {
             groupAndMax[0] = 4; //AF filter chosen to group
             groupAndMax[1] = howManySelected;
             
             return groupAndMax;
         }
         
         groupAndMax[0] = -1;  //No group is checked return a single group
         groupAndMax[1] = 1; //Create a Filter object for one radio group
         
        return groupAndMax;
    }
    
    /**
     * When the volume or host combo has anything but its first entry selected, month and year are
     * disabled and a selection beyond week (index 2) is pulled back to week.
     */
    private void setSuspendedTimeP9()
    {
        boolean makeColorDisable = false;
        makeColorDisable = ((StatisticsVolume)statisticsObjects[1]).getJComboVolume().getSelectedIndex() > 0;
        makeColorDisable |= ((StatisticsHost)statisticsObjects[2]).getJComboHost().getSelectedIndex() > 0;

        if(makeColorDisable)
        {
        	removeTimeRangeComboListener();
        	XIVListString strYear = (XIVListString)timeRangeCombo.getItemAt(4);
            strYear.setEnabled(false);
            XIVListString strMonth = (XIVListString)timeRangeCombo.getItemAt(3);
            strMonth.setEnabled(false);
            if(timeRangeCombo.getSelectedIndex() > 2) 
            {
            	timeRangeCombo.setSelectedIndex(2);
            }
            addTimeRangeComboListener();
        }
    }
    
    /**
     * The abort/fail group and the four other groups are dimmed in turn: true dims abort/fail and
     * activates the others, false does the reverse. The category strip is repainted only once the
     * portal GUI exists.
     */
    private void setSuspendedFilters(boolean setAFSuspended)
    {
        jFilterAF.setSuspended(setAFSuspended);
		for (int i=0 ; i<jRadioAF.length ; i++) 
	        jRadioAF[i].setForeground(setAFSuspended?XIVPreloadImages.statisticsObjectDim:XIVImages.statisticsObjectOpen);
        jFilterAF.setFirstSuspended(setAFSuspended);
        jFilterAF.setLastSuspended(setAFSuspended);
        
        jFilterRW.setSuspended(!setAFSuspended);
		for (int i=0 ; i<jRadioRW.length ; i++) 
        	jRadioRW[i].setForeground(!setAFSuspended?XIVPreloadImages.statisticsObjectDim:XIVImages.statisticsObjectOpen);
        jFilterRW.setFirstSuspended(!setAFSuspended);

        jFilterHM.setSuspended(!setAFSuspended);
		for (int i=0 ; i<jRadioHM.length ; i++)
        	jRadioHM[i].setForeground(!setAFSuspended?XIVPreloadImages.statisticsObjectDim:XIVImages.statisticsObjectOpen);

        jFilterSize.setSuspended(!setAFSuspended);
		for (int i=0 ; i<jRadioSize.length ; i++)
        	jRadioSize[i].setForeground(!setAFSuspended?XIVPreloadImages.statisticsObjectDim:XIVImages.statisticsObjectOpen);

        jFilterCounter.setSuspended(!setAFSuspended);
		for (int i=0 ; i<jRadioCounter.length ; i++)
        	jRadioCounter[i].setForeground(!setAFSuspended?XIVPreloadImages.statisticsObjectDim:XIVImages.statisticsObjectOpen);
        jFilterCounter.setLastSuspended(!setAFSuspended);
        
        if(XIVPortal.isGuiInitialized()) {
            XIVPortal.getPortalPanel().repaint(
                    XIVMachineLayout.statisticsCategoryShiftX - XIVMachineLayout.portalShiftX,
                    XIVMachineLayout.statisticsCategoryShiftY - XIVMachineLayout.portalShiftY,
                    XIVPreloadImages.winCurrentWidth,
                    XIVMachineLayout.filterPanelThickness);
        }
        
    }
    
    /**
     * The flag is set only while the tip is shown, so a refresh that runs during that time skips
     * its reload.
     */
    private void showTipMessage() {
    	_isInTipMode = true;
    	TipsManager.getInstance().showTipMessage(TipsManager.TIPS.STATISTICS_FILTER,Constants.COMMAND_KEY);
    	_isInTipMode = false;
    }
    
    /**
     * A Ctrl-click that leaves several abort/fail radios selected collapses the other groups and
     * multi-object selections, and clicking abort or fail drops "none". A plain click, or one that
     * leaves nothing selected, makes the clicked radio the only one; choosing "none" also forces
     * read/write, hit/miss and size to their defaults. A Ctrl-click leaving exactly one selected
     * changes nothing.
     */
    private void filterAFChanged(int index, boolean ctrl)
    {
    	showTipMessage();
        //Group Handling
        int howManySelected = countFilterCheckedRadioButtons(jRadioAF);
        if (howManySelected > 1 && ctrl) {
			resetFilterRW(-1,false);
			resetFilterHM(-1,false);
			resetFilterSize(-1,false);
			resetFilterCounter(-1,false);
        	resetOtherObjects(-1);
			if(index < 2) 
				jRadioAF[2].setSelected(false);
		} 
        else if(!ctrl || howManySelected == 0) {
        	resetFilterAF(index,true);
			if(index == 2) {
				resetFilterRW(-1,true);
				resetFilterHM(-1,true);
				resetFilterSize(-1,true);
			}
		}
        setSuspendedFilters(false);
    }
    
    /**
     * Same group rules as the abort/fail handler for read/write. Any read/write change clears
     * every abort/fail radio and dims that group, then rebuilds the hit tooltip for the new
     * choice.
     */
    private void filterRWChanged(int index, boolean ctrl)
    {
		showTipMessage();
        //Group Handling
        int howManySelected = countFilterCheckedRadioButtons(jRadioRW);
        if (howManySelected > 1 && ctrl){  
			resetFilterHM(-1,false);
			resetFilterSize(-1,false);
			resetFilterCounter(-1,false);
			resetOtherObjects(-1);
		}
        else if(!ctrl || howManySelected == 0) {
        	resetFilterRW(index,true);
        }

		resetFilterAF(-1,true);
        setSuspendedFilters(true);
        handleHitRadioTooltip();
    }

    /**
     * Same group rules for hit/miss; afterwards handleSSDReadOnly may force read-only.
     */
    private void filterHMChanged(int index, boolean ctrl) {
		showTipMessage();
        //Group Handling
        int howManySelected = countFilterCheckedRadioButtons(jRadioHM);
        if (howManySelected > 1 && ctrl) {
			resetFilterRW(-1,false);
			resetFilterSize(-1,false);
			resetFilterCounter(-1,false);
			resetOtherObjects(-1);
		}
        else if(!ctrl || howManySelected == 0) {
        	resetFilterHM(index,true);
        }

		resetFilterAF(-1,true);
        setSuspendedFilters(true);
        handleSSDReadOnly();
    }
    /**
     * disables write/r-w radios when only memory/SSD hit radios (or none) are selected
     */
    private void handleSSDReadOnly() {
		boolean disable = true;
		for (int i=0 ; i< jRadioHM.length ; i++) {
			if (jRadioHM[i].isSelected() && !jRadioHM[i].equals(getJRadioMemHit()) && !jRadioHM[i].equals(getJRadioSSDHit()))
				disable = false;
		}
		getJRadioW().setEnabled(!disable);
		getJRadioRW().setEnabled(!disable);
		String tooltip = (disable ? ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.STATISTICS_SSD_READ_ONLY) : null);
		getJRadioW().setToolTipText(tooltip);
		getJRadioRW().setToolTipText(tooltip);
		// Forcing read runs the full read/write handler, which also clears abort/fail and shows
		// the tip.
		if (disable){
			// make sure "read" button is selected
			filterRWChanged(0, false);
		}
	}

	/**
	 * Same group rules for size, followed by the shared abort/fail clear.
	 */
	private void filterSizeChanged(int index, boolean ctrl) {
		showTipMessage();
        //Group Handling
        int howManySelected = countFilterCheckedRadioButtons(jRadioSize);
        if (howManySelected > 1 && ctrl) {  
			resetFilterRW(-1,false);
			resetFilterHM(-1,false);
			resetFilterCounter(-1,false);
			resetOtherObjects(-1);
		}
        else if(!ctrl || howManySelected == 0){
        	resetFilterSize(index,true);
        }

		resetFilterAF(-1,true);
        setSuspendedFilters(true);
    }
    
    /**
     * Same group rules for the counter group; in host rate limit group mode the tip is not shown.
     */
    private void filterCounterChanged(int index, boolean ctrl) {
    	if (!isHRLGroupMode())
    		showTipMessage();
        //Group Handling
        int howManySelected = countFilterCheckedRadioButtons(jRadioCounter);
        if (howManySelected > 1 && ctrl) {  
			resetFilterRW(-1,false);
			resetFilterHM(-1,false);
			resetFilterSize(-1,false);
        	resetOtherObjects(-1);
		}
        else if(!ctrl || howManySelected == 0){
        	resetFilterCounter(index,true);
        }

		resetFilterAF(-1,true);
        setSuspendedFilters(true);
    }

    /**
     * A Ctrl-click that keeps two or more parameters selected keeps them all.
     */
    private void filterDisksChanged(int index, boolean ctrl)
    {
        int howManySelected = countFilterCheckedRadioButtons(jRadioDisk);
        // Without Ctrl, or when at most one radio remains, the clicked parameter becomes the single
        // selection.
        if(howManySelected <= 1 || !ctrl)
        {
        	resetFilterDisks(index);
        }
    }
    
    /**
     * Copies every widget into the selected chart's filter, or into the usage chart's filter when
     * usage is selected; the bar chart has none. The slider index is stored only in slider mode,
     * so a custom range keeps the last slider value.
     */
    private void updateTimeChartFilter()
    {
        if(getSystem().getSelectedChart() == BAR_CHART) 
        {
        	return; // If the selected view is not a timeline one
        }
        
        ChartFilter chartFilter = getChartFilter();

		chartFilter.setAbort(jRadioAF[0].isSelected());
        chartFilter.setFail(jRadioAF[1].isSelected());
        chartFilter.setNone(jRadioAF[2].isSelected());

        chartFilter.setRead(jRadioRW[0].isSelected());
        chartFilter.setWrite(jRadioRW[1].isSelected());
        chartFilter.setReadWrite(jRadioRW[2].isSelected());

        chartFilter.setHit(jRadioHM[0].isSelected());
        chartFilter.setMiss(jRadioHM[1].isSelected());
        chartFilter.setMemoryHit(jRadioHM[2].isSelected());
        chartFilter.setSSDHit(jRadioHM[3].isSelected());
        chartFilter.setHitMiss(jRadioHM[4].isSelected());
        
        chartFilter.setLess8(jRadioSize[0].isSelected());
        chartFilter.setLess64(jRadioSize[1].isSelected());
        chartFilter.setLess512(jRadioSize[2].isSelected());
        chartFilter.setMore512(jRadioSize[3].isSelected());
        chartFilter.setAnySize(jRadioSize[4].isSelected());

        chartFilter.setIOps(jRadioCounter[0].isSelected());
        chartFilter.setLatency(jRadioCounter[1].isSelected());
        chartFilter.setBW(jRadioCounter[2].isSelected());
        
        if(!jRadioCustomTime.isSelected()) {
        	chartFilter.setRange(timeRangeCombo.getSelectedIndex());
        }
        chartFilter.setCustom(jRadioCustomTime.isSelected());
        
		chartFilter.setHostNames(statisticsObjects[2].getObjectsNames());
        chartFilter.setVolumeNames(statisticsObjects[1].getObjectsNames());
        chartFilter.setTargetNames(statisticsObjects[3].getObjectsNames());
        chartFilter.setModuleNames(statisticsObjects[0].getObjectsNames());
        chartFilter.setModuleFCNames(statisticsObjects[4].getObjectsNames());
		chartFilter.setModuleiSCSINames(statisticsObjects[5].getObjectsNames());
		chartFilter.setHostFCNames(statisticsObjects[6].getObjectsNames());
		chartFilter.setHostiSCSINames(statisticsObjects[7].getObjectsNames());
		chartFilter.setTargetFCNames(statisticsObjects[8].getObjectsNames());
		chartFilter.setTargetiSCSINames(statisticsObjects[9].getObjectsNames());
		chartFilter.setPoolNames(statisticsObjects[10].getObjectsNames());
		chartFilter.setHrlGroupNames(statisticsObjects[11].getObjectsNames());
		chartFilter.setDomainNames(statisticsObjects[12].getObjectsNames());
    }
    
	private ChartFilter getChartFilter() {
		if(getSystem().getSelectedChart() == USAGE_CHART) {
			return jUsageChartPanel.getChartFilter();
		}
		// Any other index is clamped to the last time chart. Example: selected chart 4 gives
		// min(3, 4) = 3.
		return jChartPanels[Math.min(jChartPanels.length - 1, getSystem().getSelectedChart())].getChartFilter();
	}
    
	/**
	 * Pushes the selected chart's filter into the widgets, initializing it on first use.
	 * Synchronized, and re-entered by changeTimeRangeToCurrentChart for other charts.
	 */
	private synchronized void loadFilters()
    {
        if(getSystem().getSelectedChart() == BAR_CHART) {
            return;
        }
        ChartFilter chartFilter =getChartFilter();
        boolean refreshNeeded = false;
        // First load: reset widgets to defaults, write them into the filter and, outside usage
        // mode, fetch the hour range. Settings saved by resetState for this chart index are then
        // copied in, minus object names; a saved slider value other than hour marks a later
        // refresh.
        if(!chartFilter.isFilterInitialized()) {//Chart we show for the first time
        	log.debug("Show statistics frame "+getSystem().getSelectedChart()+" for the first time - Reset.");
            resetFilters();
            updateTimeChartFilter();
            if(chartMode != USAGE_CHART) {
            	replaceChartDataTimeRangeChange(0);
            	ChartFilter savedFilter = savedChartFilters[getSystem().getSelectedChart()]; 
            	if (savedFilter!= null && savedFilter.isFilterInitialized()) {
            		chartFilter.copyFilterSettingsWithoutObjectsNames(savedFilter);
            		if (savedFilter.getTimeRangeForSlider()!=0)
            			refreshNeeded = true;
            	}
            }
            // Marking the filter initialized before syncing with locked charts stops the nested
            // loadFilters calls from initializing it a second time.
            chartFilter.setFilterInitialized(true);
            changeTimeRangeToCurrentChart();  // change time range if time range is locked
        }
        //SHOW it
        jRadioAF[0].setSelected(chartFilter.isAbort());
        jRadioAF[1].setSelected(chartFilter.isFail());
        jRadioAF[2].setSelected(chartFilter.isNone());

        jRadioRW[0].setSelected(chartFilter.isRead());
        jRadioRW[1].setSelected(chartFilter.isWrite());
        jRadioRW[2].setSelected(chartFilter.isReadWrite());

        jRadioHM[0].setSelected(chartFilter.isHit());
        jRadioHM[1].setSelected(chartFilter.isMiss());
        jRadioHM[2].setSelected(chartFilter.isMemoryHit());
        jRadioHM[3].setSelected(chartFilter.isSSDHit());
        jRadioHM[4].setSelected(chartFilter.isHitMiss());
        
        jRadioSize[0].setSelected(chartFilter.isLess8());
        jRadioSize[1].setSelected(chartFilter.isLess64());
        jRadioSize[2].setSelected(chartFilter.isLess512());
        jRadioSize[3].setSelected(chartFilter.isMore512());
        jRadioSize[4].setSelected(chartFilter.isAnySize());

        jRadioCounter[0].setSelected(chartFilter.isIOps());
        jRadioCounter[1].setSelected(chartFilter.isLatency());
        jRadioCounter[2].setSelected(chartFilter.isBW());
        // Runs after the hit/miss radios are set, so read-only may be enforced on the restored
        // state.
        handleSSDReadOnly();
        if(!chartFilter.isCustom()) {
        	getJRadioTimeSlider().setSelected(true);
        	setCustomEnableDisable(false);
        	// The listener is detached so restoring the combo index does not start a fetch.
        	removeTimeRangeComboListener();
        	timeRangeCombo.setSelectedIndex(chartFilter.getTimeRangeForSlider());
        	addTimeRangeComboListener();
        }
        else {
            jRadioCustomTime.setSelected(true);
            setCustomEnableDisable(true);
        }
        
    	log.debug("Does chart number "+getSystem().getSelectedChart()+" has a custom time? "+chartFilter.isCustom()+
    			", isCustom? "+jRadioCustomTime.isSelected());

        statisticsObjects[2].setSelectedObjects(chartFilter.getHostNames());       //Host
        statisticsObjects[1].setSelectedObjects(chartFilter.getVolumeNames());     //Volume
        statisticsObjects[3].setSelectedObjects(chartFilter.getTargetNames());     //Target
        statisticsObjects[0].setSelectedObjects(chartFilter.getModuleNames());     //Module
        statisticsObjects[4].setSelectedObjects(chartFilter.getModuleFCNames());   //Module FC
        statisticsObjects[5].setSelectedObjects(chartFilter.getModuleiSCSINames());//Module iSCSI
        statisticsObjects[6].setSelectedObjects(chartFilter.getHostFCNames());     //Host FC
        statisticsObjects[7].setSelectedObjects(chartFilter.getHostiSCSINames());  //Host iSCSI
        statisticsObjects[8].setSelectedObjects(chartFilter.getTargetFCNames());   //Target FC
        statisticsObjects[9].setSelectedObjects(chartFilter.getTargetiSCSINames());//Target iSCSI
        statisticsObjects[10].setSelectedObjects(chartFilter.getPoolNames());      //Pools
        statisticsObjects[11].setSelectedObjects(chartFilter.getHRLGroupsNames());      //HRL Groups
        statisticsObjects[12].setSelectedObjects(chartFilter.getDomainNames());      //domains
        
    	// Restored settings that differ from the initial hour range need fresh data; a custom
    	// range is first reapplied to the filter and the chart redrawn with it.
    	if (refreshNeeded){
    		if (chartFilter.isCustom()){
    			chartFilter.setTimeRange(chartFilter.getStartMS(), chartFilter.getEndMS());
    			int[] multiGroupAndCount = getGroupAndMaxCountFilterCheckedCheckBoxes();
                jChartPanels[getSystem().getSelectedChart()].replaceData(getCurrentFilters(multiGroupAndCount), multiGroupAndCount[0], getCurrentObject(), statisticsObjects[0].getObjectName());
    		}
        	refreshChart();
    	}

    }
	
	/**
	 * On a chart's first load, copies the time range of the first other visible, locked,
	 * initialized chart. That chart's filter is loaded to read its widgets, the range is applied
	 * to the selected chart, then the selected chart's filter is reloaded.
	 */
	private void changeTimeRangeToCurrentChart() {
		
		int selectedChartIndex = getSystem().getSelectedChart();
		int lockedChartIndex = -1 ;
		
		for( int i=0 ; i<4 && lockedChartIndex==-1 ; i++ ){
			ChartFilter chartFilter = jChartPanels[i].getChartFilter();
			if( i != selectedChartIndex && getSystem().isChartVisible(i) && isInLockedMode(i) && chartFilter.isFilterInitialized() ){
				lockedChartIndex = i;
			}
		}
		if( lockedChartIndex == -1 ) {
			return;
		}
		
		getSystem().setSelectedChart(lockedChartIndex);
		loadFilters(); // load filter from locked chart
		
		long startMS = jChartPanels[lockedChartIndex].getStartMS();
		long endMS = jChartPanels[lockedChartIndex].getEndMS();
		boolean isCustom = jRadioCustomTime.isSelected();
		int timeRangeSliderValue = timeRangeCombo.getSelectedIndex();
		replaceChartTimeRangeIteration(startMS, endMS, isCustom, timeRangeSliderValue, selectedChartIndex, jChartPanels[selectedChartIndex].getChartFilter());
		
        getSystem().setSelectedChart(selectedChartIndex);
        loadFilters(); // load filter from selected chart
	}

	/**
	 * Resets every radio group, the time selector, the parameter radios and all thirteen object
	 * kinds to their defaults.
	 */
	private void resetFilters()
    {
        resetFilterAF(-1,true);
        resetFilterRW(-1,true);
        resetFilterHM(-1,true);
        resetFilterSize(-1,true);
        resetFilterCounter(-1,true);
        resetFilterTime();
        resetFilterDisks(-1);
        
        statisticsObjects[2].resetObject();     //Host
        statisticsObjects[1].resetObject();     //Volume
        statisticsObjects[3].resetObject();     //Target
        statisticsObjects[0].resetObject();     //Module
        statisticsObjects[4].resetObject();     //Module FC
        statisticsObjects[5].resetObject();     //Module iSCSI
        statisticsObjects[6].resetObject();     //Host FC
        statisticsObjects[7].resetObject();     //Host iSCSI
        statisticsObjects[8].resetObject();     //Target FC
        statisticsObjects[9].resetObject();     //Target iSCSI
        statisticsObjects[10].resetObject();    //Pool
        statisticsObjects[11].resetObject();    //HRL Groups
        statisticsObjects[12].resetObject();    //Domains
    }
    
    /**
     * Acts when forced or when the group does not hold exactly one selection. Unlike the other
     * groups, a negative index leaves abort/fail with nothing selected.
     */
    private void resetFilterAF(int index, boolean forced)
    {
        if(forced || countFilterCheckedRadioButtons(jRadioAF) != 1)
        {
        	for (int i=0 ; i<jRadioAF.length ; i++)
        		jRadioAF[i].setSelected(false);
            if(index >=0) jRadioAF[index].setSelected(true);
        }
    }

    /**
     * A negative index selects read-write (2).
     */
    private void resetFilterRW(int index, boolean forced)
    {
        if(forced || countFilterCheckedRadioButtons(jRadioRW) != 1)
        {
            for (int i=0 ; i<jRadioRW.length ; i++)
                jRadioRW[i].setSelected(false);
            if(index < 0) index = 2;
            jRadioRW[index].setSelected(true);
        }
    }

    /**
     * A negative index selects hit/miss (4).
     */
    private void resetFilterHM(int index, boolean forced)
    {
        if(forced || countFilterCheckedRadioButtons(jRadioHM) != 1)
        {
            for (int i=0 ; i<jRadioHM.length ; i++)
                jRadioHM[i].setSelected(false);
            if(index < 0) index = 4;
            jRadioHM[index].setSelected(true);
        }
    }

    /**
     * A negative index selects any size (4).
     */
    private void resetFilterSize(int index, boolean forced)
    {
        if(forced || countFilterCheckedRadioButtons(jRadioSize) != 1)
        {
            for (int i=0 ; i<jRadioSize.length ; i++)
                jRadioSize[i].setSelected(false);
            if(index < 0) index = 4;
            jRadioSize[index].setSelected(true);
        }
    }

    /**
     * A negative index selects IOPS (0). Both group-mode radios are cleared first and then IOPS
     * (0) or bandwidth (2) is mirrored; latency leaves both clear.
     */
    private void resetFilterCounter(int index, boolean forced)
    {
        if(forced || countFilterCheckedRadioButtons(jRadioCounter) != 1)
        {
            for (int i=0 ; i<jRadioCounter.length ; i++){
                jRadioCounter[i].setSelected(false);
            }
            for (int i=0 ; i<jRadioCounterForHrlGroups.length ; i++){
                jRadioCounterForHrlGroups[i].setSelected(false);
            }
            if(index < 0) index = 0;
            jRadioCounter[index].setSelected(true);
            /*
             *  Now sync the separate set of radio buttons specially for host rate limits group 
             */
            if(index == 0 || index == 2) {
            	jRadioCounterForHrlGroups[index > 0 ? 1 : 0].setSelected(true);
            }
        }
    }

	/**
	 * Usage mode starts at week (2), since hour is disabled there; time charts start at hour (0).
	 * The listener is detached so this does not fetch.
	 */
	private void resetFilterTime() 
	{
		removeTimeRangeComboListener();
		if(chartMode == USAGE_CHART) {
            getJRadioTimeSlider().setSelected(true);
            timeRangeCombo.setSelectedIndex(2);
		}
		else {
        	getJRadioTimeSlider().setSelected(true);
            timeRangeCombo.setSelectedIndex(0);            
		}
		addTimeRangeComboListener();
	}

    /**
     * Always leaves exactly one parameter radio selected; a negative index selects the first.
     */
    private void resetFilterDisks(int index)
    {
        for (int i=0 ; i<jRadioDisk.length ; i++)
            jRadioDisk[i].setSelected(false);
        if(index < 0) index = 0;
        jRadioDisk[index].setSelected(true);
    }
    
    /**
     * Shows the filter groups for the current mode. Group mode hides the object combos, the
     * regular radio groups and the layout buttons, and shows the group-mode counter radios. The
     * time selector appears in time-chart, usage and group modes; the parameter radios only for
     * the bar chart.
     */
    private void switchFilterPanel()
    {
        boolean showStatistics = chartMode == STATISTICS_CHART;
        boolean showUsage = chartMode == USAGE_CHART;
        boolean groupMode = isHRLGroupMode();
        showStatistics = showStatistics && !groupMode;

        ((StatisticsModule)statisticsObjects[0]).getJComboModule().setVisible(showStatistics);
        ((StatisticsHost)statisticsObjects[2]).getJComboHost().setVisible(showStatistics);
        ((StatisticsVolume)statisticsObjects[1]).getJComboVolume().setVisible(showStatistics);

        jFilterAF.setVisible(showStatistics);
        jFilterRW.setVisible(showStatistics);
        jFilterHM.setVisible(showStatistics);
        jFilterSize.setVisible(showStatistics);
        jFilterCounter.setVisible(showStatistics);
        jFilterCounterForHRLGroups.setVisible(groupMode);
        
        jFilterTime.setVisible(showStatistics||showUsage||groupMode);
        // Hour is disabled in usage mode and an hour selection moves to day; in other modes hour
        // is enabled again.
        if (showUsage){
        	removeTimeRangeComboListener();
	        XIVListString strHour = (XIVListString)timeRangeCombo.getItemAt(0);
	        strHour.setEnabled(false);
	        if (timeRangeCombo.getSelectedIndex()==0)
	        	timeRangeCombo.setSelectedIndex(1);
	        addTimeRangeComboListener();
        }
        else{
        	XIVListString strHour = (XIVListString)timeRangeCombo.getItemAt(0);
	        strHour.setEnabled(true);
        }
        updateJRadioYearStatus();
        jFilterDisks.setVisible(chartMode == BAR_CHART);
        jFilterUsageObject.setVisible(showUsage);
        // These later calls win: the abort/fail group and the P9 combo group end up hidden in
        // every mode.
        getJFilterAF().setVisible(false);
        getJFilterObjectP10().setVisible(showStatistics);
        getJFilterObjectP9().setVisible(false);
        getJFilterUsageObject().setVisible(showUsage);
        
        jPanelLayoutControl.setVisible(!groupMode);   
        
        if(chartMode == BAR_CHART) 
        {
            // Parameter names are reloaded from file every time the bar chart view is shown.
            updateDiskParmsFromFile();
        }
    }

    /**
     * Group mode means object kind 11 is narrowed to specific host rate limit groups.
     */
    public boolean isHRLGroupMode() {
    	return !statisticsObjects[11].getObjectName().equals(Constants.ST_ALL[11]);

    }
    
	/**
	 * Reads parameter names from a file under the install path, picking one of two files by the
	 * new-cache feature. Lines are joined with commas and split again, so a line may hold several
	 * comma-separated names. A missing or unreadable file keeps the four built-in names. Example:
	 * lines "A" and "B,C" give three names, and radios 3 to 11 are hidden.
	 */
	private void updateDiskParmsFromFile() 
	{
		String allParms = "";
		String[] diskParms = new String[] {"Latency Max", "Latency Avg", "Destage-q", "Fetch-q"};
		BufferedReader br = null;
		String paramsFile = FeatureSupport.Feature.NewCache.isSupported() ? "xiv-disk-parms-new-cache.ini" : "xiv-disk-parms.ini";
		try {
			br = new BufferedReader(new FileReader(XIVProperties.installPropertiesPath+paramsFile));
			String line;
			while ((line = br.readLine()) != null) {
				allParms+=line+",";
			}
			diskParms = allParms.split(",");
		} catch (FileNotFoundException e) {
			log.warn("Couldn't find disk parms file " + paramsFile +" - Use default");
		} catch (IOException e) {
			log.warn("Couldn't read disk parms file " + paramsFile +" - Use default");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } 
                catch (IOException ioe) {
                    log.error("Couldn't close file "+paramsFile);
                }
            }
        }
		// At most twelve names are used. The static DISK_PARMS array is overwritten, and the radio
		// handlers look indices up in it by text.
		int realParmsNo = Math.min(diskParms.length, 12);
		for (int i=0 ; i<realParmsNo ; i++){
			DataModuleSample.DISK_PARMS[i] = diskParms[i];
        	jRadioDisk[i].setText(DataModuleSample.DISK_PARMS[i]); 
        	jRadioDisk[i].setVisible(true);
		}
		// Unused slots get empty text and are deselected and hidden, so they cannot feed the bar
		// chart filter.
		for (int j=realParmsNo ; j<12 ; j++) {
			DataModuleSample.DISK_PARMS[j] = "";
        	jRadioDisk[j].setText(DataModuleSample.DISK_PARMS[j]);
        	jRadioDisk[j].setSelected(false);
        	jRadioDisk[j].setVisible(false);
		}
	}
	
    public void adjustTableHeight() 
    {
    	log.debug("Dana, nothing is needed to be done, yet, not like in the tables frames");
        log.debug("calculating statistics filter width: =====================================================================");
        log.debug("jFilterPanel.getWidth() = "+jFilterPanel.getWidth());
        log.debug("jFilterPanelMinWidth = "+jFilterPanelMinWidth);
        // The base width is captured once, when the panel is first wider than 100 pixels,
        // normalized to a 1024-pixel window. Example: 900 wide in a 1280 window gives 900 + 1024 -
        // 1280 = 644.
        if(jFilterPanelMinWidth == 0 && jFilterPanel.getWidth() > 100)
        {
            jFilterPanelMinWidth = jFilterPanel.getWidth() + 1024 - XIVPreloadImages.winCurrentWidth;
        }

        // The P9 width grows with the window beyond 1024 and subtracts the fixed parts of the
        // strip. Example: base 644 at window 1280 gives 900 - (90 + 625 + right image width).
        int newWidth = jFilterPanelMinWidth + (XIVPreloadImages.winCurrentWidth - 1024) - 
                (XIVMachineLayout.categoryFilterWidth + 625 + XIVLayout.rightFilterImageWidth + 0);
        log.debug("Calculating jFilterObjectP9 newWidth: "+newWidth);
        XIVLayout.setComponentSize(jFilterObjectP9, new Dimension(newWidth,XIVMachineLayout.filterPanelThickness));
    }
	
    /*
     * INIT PANELS
     */
    
    private JPanel getNewFillerPanel(boolean addGradList, int width)
    {
        // A one-cell filter group used only as a spacer of fixed width and strip height.
        JPanel pnl = new StatisticsFilterGroup(1,1,addGradList,false);
        XIVLayout.setComponentSize(pnl, new Dimension(width,XIVMachineLayout.filterPanelThickness));
        pnl.setOpaque(false);
        return pnl;
    }
    
    /**
     * This method initializes jFilterPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterPanel()
    {
        // Lays the strip out as one GridBag row. Every cell has zero weight except one filler with
        // 0.5, which takes all spare width and pushes the control group to the right end.
        if(jFilterPanel == null)
        {
            jFilterPanel = new JPanel();
            jFilterPanel.setLayout(new GridBagLayout());
            XIVLayout.setComponentWidthFitSize(jFilterPanel, XIVMachineLayout.filterPanelThickness);
            jFilterPanel.setOpaque(false);
            GridBagConstraints g = new GridBagConstraints();
            g.fill = GridBagConstraints.HORIZONTAL;
            g.weightx = 0.0;

            jFilterPanel.add(getJFilterCategory(), g); // P7			
            jFilterPanel.add(getNewFillerPanel(true,3), g); // P8
            jFilterPanel.add(getJFilterObjectP9(),  g); 
            jFilterPanel.add(getJFilterObjectP10(), g); 
            jFilterPanel.add(getJFilterUsageObject(), g); 
            jFilterPanel.add(getJFilterAF(),        g); 
            jFilterPanel.add(getJFilterRW(),        g); 
            jFilterPanel.add(getJFilterHM(),        g); 
            jFilterPanel.add(getJFilterSize(),      g); 
            jFilterPanel.add(getJFilterCounter(),   g); 
            jFilterPanel.add(getJFilterCounterForHRLGroups(), g);
            jFilterPanel.add(getJFilterTime(), g);
            jFilterPanel.add(getJFilterDisks(), g); 
            jFilterPanel.add(getNewFillerPanel(true,1), g);
            // Take all my width
            g.weightx = 0.5;
            jFilterPanel.add(getNewFillerPanel(false,1), g);
            g.weightx = 0.0;
            // end Take all my width
            jFilterPanel.add(getJFilterControl(), g); 

            // The whole strip is made non-focusable so clicking its widgets never moves keyboard
            // focus into it.
            setNonFocusableRecursive(jFilterPanel);
        }
        return jFilterPanel;
    }

    /**
     * This method initializes jControlPanelH	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJControlPanelH()
    {
        if(jControlPanelH == null)
        {
            jControlPanelH = new JPanel();
            // Places the filter strip, the layout buttons and the end spacer side by side, all
            // top-aligned.
            jControlPanelH.setLayout(new BoxLayout(jControlPanelH,BoxLayout.X_AXIS));
            XIVLayout.setComponentWidthFitSize(jControlPanelH, XIVMachineLayout.filterPanelThickness+5);
            jControlPanelH.setOpaque(false);
            jControlPanelH.add(getJFilterPanel(), null);
            jControlPanelH.add(getJPanelLayoutControl(), null);
            jControlPanelH.add(getJPanelControlE(), null);

        	getJFilterPanel().setAlignmentY(JComponent.TOP_ALIGNMENT);
        	getJPanelLayoutControl().setAlignmentY(JComponent.TOP_ALIGNMENT);
        	getJPanelControlE().setAlignmentY(JComponent.TOP_ALIGNMENT);
            
        }
        return jControlPanelH;
    }

    /**
     * This method initializes jPanelLayoutControl	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanelLayoutControl()
    {
        if(jPanelLayoutControl == null)
        {
            jPanelLayoutControl = new JPanel();
            // Stacks the four layout buttons vertically; updateChartLayoutButtons later hides one
            // of them.
            jPanelLayoutControl.setLayout(new BoxLayout(jPanelLayoutControl,BoxLayout.Y_AXIS));
            jPanelLayoutControl.setBackground(Color.red);
            jPanelLayoutControl.setOpaque(false);
            XIVLayout.setComponentSize(jPanelLayoutControl, XIVLayout.controlLayoutD);
            jPanelLayoutControl.setBorder(BorderFactory.createEmptyBorder(4,7,5,3));
            for(int i=0; i<4; i++)
                jPanelLayoutControl.add(getJMainLayoutButton(i), null);
        }
        return jPanelLayoutControl;
    }

    /**
     * This method initializes the time chart at the given index
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJChartPanels(int index)
    {
        // The index is passed to the chart and matches its slot and its SystemState chart id.
        if(jChartPanels[index] == null)
        {
            jChartPanels[index] = new TimeChartObject(index);
        }
        return jChartPanels[index];
    }

    private JPanel getJBarChartPanel()
    {
        if(jBarChartPanel == null)
        {
            // The bar chart is built with id 4, the same value SystemState uses to select it.
            jBarChartPanel = new BarChartObject(BAR_CHART);
        }
        return jBarChartPanel;
    }
    
    private JPanel getJUsageChartPanel()
    {
        if(jUsageChartPanel == null)
        {
            // The usage chart is built with id 5.
            jUsageChartPanel = new UsageChartObject(USAGE_CHART);
        }
        return jUsageChartPanel;
    }
    
    /**
     * This method initializes jFilterAF	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterAF()
    {
        if(jFilterAF == null)
        {
            // Three radios in one column, at the fixed abort/fail size.
            jFilterAF = new StatisticsFilterGroup(3,1);
            XIVLayout.setComponentSize(jFilterAF, XIVLayout.smallFilterAFD);
            jFilterAF.setOpaque(false);
            jFilterAF.add(getJRadioA(), null);
            jFilterAF.add(getJRadioF(), null);
            jFilterAF.add(getJRadioN(), null);
        }
        return jFilterAF;
    }

    /**
     * This method initializes jFilterRW	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterRW()
    {
        if(jFilterRW == null)
        {
            jFilterRW = new StatisticsFilterGroup(3,1);
            jFilterRW.setOpaque(false);
            jFilterRW.add(getJRadioR(), null);
            jFilterRW.add(getJRadioW(), null);
            jFilterRW.add(getJRadioRW(), null);
            
            // The preferred width is raised to the minimum when needed, and the maximum equals the
            // preferred width so the layout never stretches the group.
            int idealWidth = jFilterRW.getPreferredSize().width;
            if(idealWidth < readWriteDim.width)
                idealWidth = readWriteDim.width;

            jFilterRW.setMinimumSize(readWriteDim);
            jFilterRW.setPreferredSize(new Dimension(idealWidth,XIVLayout.smallFilterD.height));
            jFilterRW.setMaximumSize(new Dimension(idealWidth,XIVLayout.smallFilterD.height));
        }
        return jFilterRW;
    }

    /**
     * This method initializes jFilterHM	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterHM()
    {
        if(jFilterHM == null)
        {
            // Three rows by two columns; the add order, not the array index, decides each radio's
            // cell.
            jFilterHM = new StatisticsFilterGroup(3,2);
            jFilterHM.setOpaque(false);
            jFilterHM.add(getJRadioH(), null);
            jFilterHM.add(getJRadioMemHit(), null);
            jFilterHM.add(getJRadioM(), null);
            jFilterHM.add(getJRadioSSDHit(), null);
            jFilterHM.add(getJRadioHM(),null);
            
            int idealWidth = jFilterHM.getPreferredSize().width;
            if(idealWidth < hitMissDim.width)
                idealWidth = hitMissDim.width;

            jFilterHM.setMinimumSize(hitMissDim);
            jFilterHM.setPreferredSize(new Dimension(idealWidth,XIVLayout.smallFilterD.height));
            jFilterHM.setMaximumSize(new Dimension(idealWidth,XIVLayout.smallFilterD.height));
        }
        return jFilterHM;
    }
    
    /**
     * This method initializes jFilterObjectP9	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterObjectP9()
    {
        if(jFilterObjectP9 == null)
        {
            // Creates object kinds 0, 2, 1 and 12 as a side effect of building their combos.
            jFilterObjectP9 = new StatisticsFilterGroup(3,1,true,true);
            jFilterObjectP9.setOpaque(false);
            jFilterObjectP9.add(getJComboModule(), null);
            jFilterObjectP9.add(getJComboHost(), null);
            jFilterObjectP9.add(getJComboVolume(), null);
            jFilterObjectP9.add(getJComboDomain(), null);
        }
        return jFilterObjectP9;
    }


    /**
     * This method initializes jFilterObjectP10	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterObjectP10() {
        if(jFilterObjectP10 == null) {
            // Paints the popup triangle while objectOpened is set.
            jFilterObjectP10 = new StatisticsFilterGroup(4, 1, true, true) {

                private static final long serialVersionUID = 12L;
    
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    if(objectOpened)
                        g.drawImage(XIVImages.statisticsDialogTriangle, 0, 2, this);
                }
            };
            jFilterObjectP10.setOpaque(false);
            jFilterObjectP10.setBorder(BorderFactory.createEmptyBorder(13,10,13,20));
            ((GridLayout)(jFilterObjectP10.getLayout())).setVgap(1);
            for(int i=0; i<statisticsObjectLabel.length; i++)
                jFilterObjectP10.add(getJObjectLabel(i), null);
            
            int idealWidth = jFilterObjectP10.getPreferredSize().width;
            if(idealWidth < objectsDim.width)
                idealWidth = objectsDim.width;
            jFilterObjectP10.setMinimumSize(objectsDim);
            jFilterObjectP10.setPreferredSize(new Dimension(idealWidth, XIVLayout.smallFilterD.height));
            jFilterObjectP10.setMaximumSize(new Dimension(idealWidth, XIVLayout.smallFilterD.height));

            // Object kinds 3 to 11 are created here, so this getter must run before any code that
            // reads those slots; getJFilterPanel calls it while building the strip.
            statisticsObjects[3] = new StatisticsTarget();     //Target
            statisticsObjects[4] = new StatisticsModuleFC();   //Module FC
            statisticsObjects[5] = new StatisticsModuleiSCSI();//Module iSCSI
            statisticsObjects[6] = new StatisticsHostFC();     //Host FC
            statisticsObjects[7] = new StatisticsHostiSCSI();  //Host iSCSI
            statisticsObjects[8] = new StatisticsTargetFC();   //Target FC
            statisticsObjects[9] = new StatisticsTargetiSCSI();//Target iSCSI
            statisticsObjects[10] = new StatisticsPool();      //Pools
            statisticsObjects[11] = new StatisticsPerfClass();
        }
        return jFilterObjectP10;
    }

    /**
     * Changes a label's text by removing it and adding it back at the same index; the component at
     * componentIndex must be a StatisticsObjectLabel.
     */
    private void chageLabelInGroup(StatisticsFilterGroup group,
			int componentIndex, String newText) {
    	StatisticsObjectLabel volumeLabel = (StatisticsObjectLabel)(group.getComponent(componentIndex));
    	group.remove(componentIndex);
    	volumeLabel.setText(newText);
    	group.add(volumeLabel, componentIndex);
		
	}

	private JPanel getJFilterUsageObject()
    {
        if(jFilterUsageObject == null)
        {
            // Same triangle painting as the statistics object panel, with a height fixed by the
            // subclass.
            jFilterUsageObject = new FixedHeightStatisticsFilterGroup(2, 1, true, true) {

                private static final long serialVersionUID = 12L;
                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    if(objectOpened)
                        g.drawImage(XIVImages.statisticsDialogTriangle, 0, 2, this);
                }
            };
            jFilterUsageObject.setOpaque(false);
            jFilterUsageObject.setBorder(BorderFactory.createEmptyBorder(21,10,17,20));
            ((GridLayout)(jFilterUsageObject.getLayout())).setVgap(10);
            for(int i=0; i<statisticsUsageObjectLabel.length; i++)
                jFilterUsageObject.add(getJUsageObjectLabel(i), null);
        }
        return jFilterUsageObject;
    }

    private StatisticsObjectLabel getJObjectLabel(int index) {
        if(statisticsObjectLabel[index] == null) {
            statisticsObjectLabel[index] = new StatisticsObjectLabel(4, index);
        }
        return statisticsObjectLabel[index];
    }
    
    /**
     * Usage label 1 tracks volumes (1) and label 0 tracks pools (10).
     */
    private StatisticsObjectLabel getJUsageObjectLabel(int index) {
        if(statisticsUsageObjectLabel[index] == null)
            statisticsUsageObjectLabel[index] = new StatisticsObjectLabel(2,index == 1?1:10);
        return statisticsUsageObjectLabel[index];
    }

    /**
     * This method initializes jFilterCategory	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterCategory()
    {
        if(jFilterCategory == null)
        {
            jFilterCategory = new StatisticsCategoriesGroup();
            jFilterCategory.setOpaque(false);
            XIVLayout.setComponentSize(jFilterCategory, new Dimension(XIVMachineLayout.categoryFilterWidth,XIVMachineLayout.filterPanelThickness));
        }
        return jFilterCategory;
    }

    /**
     * Creates the module selector on first call; a combo change updates the filter and fetches
     * with range -1 unless refreshes are frozen or the current range is negative.
     */
    private JComboBox<?> getJComboModule()
    {
        if(statisticsObjects[0] == null)
        {
            statisticsObjects[0] = new StatisticsModule();
            ((StatisticsModule)statisticsObjects[0]).getJComboModule().addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                    updateTimeChartFilter();
                    if(!freezeRefresh && getCurrentTimeRange() >= 0)
                        replaceChartData(-1);
                }
            });
        }
        
        return ((StatisticsModule)statisticsObjects[0]).getJComboModule();
    }

    private JComboBox<?> getJComboHost()
    {
        if(statisticsObjects[2] == null)
        {
            statisticsObjects[2] = new StatisticsHost();
            ((StatisticsHost)statisticsObjects[2]).getJComboHost().addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                    setSuspendedTimeP9(); 
                    // Host and volume combos exclude each other: picking a host resets the volume
                    // combo to its first entry, after limiting the time range.
                    if(((StatisticsHost)statisticsObjects[2]).getJComboHost().getSelectedIndex() > 0) {
                    	((StatisticsVolume)statisticsObjects[1]).getJComboVolume().setSelectedIndex(0);
                    }
                    updateTimeChartFilter();
                    if(!freezeRefresh && getCurrentTimeRange() >= 0) {
                        replaceChartData(-1);
                    }
                }
            });
        }
        return ((StatisticsHost)statisticsObjects[2]).getJComboHost();
    }

    private JComboBox<?> getJComboVolume()
    {
        if(statisticsObjects[1] == null)
        {
            statisticsObjects[1] = new StatisticsVolume();
            ((StatisticsVolume)statisticsObjects[1]).getJComboVolume().addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                	setSuspendedTimeP9();
                	// Picking a volume resets the host combo to its first entry.
                	if(((StatisticsVolume)statisticsObjects[1]).getJComboVolume().getSelectedIndex() > 0) {
                    	((StatisticsHost)statisticsObjects[2]).getJComboHost().setSelectedIndex(0);
                    }
                    updateTimeChartFilter();
                    if(!freezeRefresh && getCurrentTimeRange() >= 0)
                        replaceChartData(-1);
                }
            });
        }
        return ((StatisticsVolume)statisticsObjects[1]).getJComboVolume();
    }
    
    private JComboBox<?> getJComboDomain()
    {
        if(statisticsObjects[12] == null)
        {
            statisticsObjects[12] = new StatisticsDomain();
            ((StatisticsDomain)statisticsObjects[12]).getJComboDomain().addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { 
                    setSuspendedTimeP9(); 
                    // Picking a domain resets the host combo to its first entry.
                    if(((StatisticsDomain)statisticsObjects[12]).getJComboDomain().getSelectedIndex() > 0) {
                    	((StatisticsHost)statisticsObjects[2]).getJComboHost().setSelectedIndex(0);
                    }
                    updateTimeChartFilter();
                    if(!freezeRefresh && getCurrentTimeRange() >= 0) {
                        replaceChartData(-1);
                    }
                }
            });
        }
        return ((StatisticsDomain)statisticsObjects[12]).getJComboDomain();
    }

    
   /**
     * This method initializes jRadioA 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioA()
    {
        if(jRadioAF[0] == null)
        {
            jRadioAF[0] = new StatisticsRB();
            jRadioAF[0].setOpaque(false);
            jRadioAF[0].setOpaque(false);
            jRadioAF[0].setFont(XIVImages.statisticsRadioFont);
            String text = StatisticsSample.IO_A_F_FULL[0];
            jRadioAF[0].setText(text);
            // Order in each radio handler: apply the group rules, copy widgets into the filter,
            // then redraw the chart from its cached data.
            jRadioAF[0].addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterAFChanged(0,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioAF[0];
    }
    
    /**
     * This method initializes jRadioF 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioF()
    {
        if(jRadioAF[1] == null)
        {
            jRadioAF[1] = new StatisticsRB();
            jRadioAF[1].setOpaque(false);
            jRadioAF[1].setOpaque(false);
            jRadioAF[1].setFont(XIVImages.statisticsRadioFont);
            jRadioAF[1].setText(StatisticsSample.IO_A_F_FULL[1]);
            jRadioAF[1].addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterAFChanged(1,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioAF[1];
    }
    
    /**
     * This method initializes jRadioN 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioN()
    {
        if(jRadioAF[2] == null)
        {
            jRadioAF[2] = new StatisticsRB();
            jRadioAF[2].setOpaque(false);
            jRadioAF[2].setOpaque(false);
            jRadioAF[2].setFont(XIVImages.statisticsRadioFont);
            jRadioAF[2].setText(StatisticsSample.IO_A_F_SUCCESS);
            jRadioAF[2].addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // "None" ignores Ctrl, so it always becomes the only abort/fail choice.
                    filterAFChanged(2,false);
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioAF[2];
    }
    
    /**
     * This method initializes jRadioR 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioR()
    {
        if(jRadioRW[0] == null)
        {
            jRadioRW[0] = new StatisticsRB();
            jRadioRW[0].setOpaque(false);
            jRadioRW[0].setFont(XIVImages.statisticsRadioFont);
            jRadioRW[0].setText(StatisticsSample.IO_TYPES_FULL[0]);
            // Registered with addMouseListenerInOrder so the listener keeps its place after
            // look-and-feel updates.
            jRadioRW[0].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterRWChanged(0,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioRW[0];
    }
    
    /**
     * This method initializes jRadioW 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioW()
    {
        if(jRadioRW[1] == null)
        {
            jRadioRW[1] = new StatisticsRB();
            jRadioRW[1].setOpaque(false);
            jRadioRW[1].setFont(XIVImages.statisticsRadioFont);
            jRadioRW[1].setText(StatisticsSample.IO_TYPES_FULL[1]);
            jRadioRW[1].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                	// Write can be disabled by handleSSDReadOnly; clicks on it are then ignored.
                	if (jRadioRW[1].isEnabled()){
	                    filterRWChanged(1,ViewUtils.isCtrlOrMetaDown(e));
	                    updateTimeChartFilter();
	                    replaceChartData();
                	}
                }
            });
        }
        return jRadioRW[1];
    }
    
    /**
     * This method initializes jRadioRW 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioRW()
    {
        if(jRadioRW[2] == null)
        {
            jRadioRW[2] = new StatisticsRB();
            jRadioRW[2].setOpaque(false);
            jRadioRW[2].setFont(XIVImages.statisticsRadioFont);
            jRadioRW[2].setText(BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_RW"));
            jRadioRW[2].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                	if (jRadioRW[2].isEnabled()){
	                    filterRWChanged(2,ViewUtils.isCtrlOrMetaDown(e));
	                    updateTimeChartFilter();
	                    replaceChartData();
                	}
                }
            });
        }
        return jRadioRW[2];
    }
    
    /**
     * This method initializes jRadioH 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioH()
    {
        if(jRadioHM[0] == null)
        {
            jRadioHM[0] = new StatisticsRB();
            jRadioHM[0].setOpaque(false);
            jRadioHM[0].setFont(XIVImages.statisticsRadioFont);
            jRadioHM[0].setText(StatisticsSample.IO_STATES_FULL[0]);
            jRadioHM[0].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterHMChanged(0,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioHM[0];
    }
    /**
     * This method initializes jRadioM 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioM()
    {
        if(jRadioHM[1] == null)
        {
            jRadioHM[1] = new StatisticsRB();
            jRadioHM[1].setOpaque(false);
            jRadioHM[1].setFont(XIVImages.statisticsRadioFont);
            jRadioHM[1].setText(StatisticsSample.IO_STATES_FULL[1]);
            jRadioHM[1].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterHMChanged(1,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioHM[1];
    }
    
    /**
     * This method initializes the memory hit radio 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioMemHit()
    {
        if(jRadioHM[2] == null)
        {
            jRadioHM[2] = new StatisticsRB(){
				@Override
				public void paint(Graphics g) {
					// Disabled, the radio is painted at half opacity on a copy of the graphics
					// context, which is disposed afterwards.
					if (this.isEnabled())
						super.paint(g);
					else {
						Graphics2D g2d = (Graphics2D)g.create();
						g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
						super.paint(g2d);
					    g2d.dispose();
					}
				}
            };
            jRadioHM[2].setOpaque(false);
            jRadioHM[2].setFocusPainted(false);
            jRadioHM[2].setFont(XIVImages.statisticsRadioFont);
            jRadioHM[2].setText(BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_MEM_HIT"));
            jRadioHM[2].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {                		
                	if (jRadioHM[2].isEnabled()){
	                    filterHMChanged(2,ViewUtils.isCtrlOrMetaDown(e));
	                    updateTimeChartFilter();
	                    replaceChartData();
                	}
                }
            });
        }
        return jRadioHM[2];
    }
    
    /**
     * This method initializes the SSD hit radio 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioSSDHit()
    {
        if(jRadioHM[3] == null)
        {
            jRadioHM[3] = new StatisticsRB(){
            	
				@Override
				public void paint(Graphics g) {
					if (this.isEnabled())
						super.paint(g);
					else {
						Graphics2D g2d = (Graphics2D)g.create();
						g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
						super.paint(g2d);
					    g2d.dispose();
					}
				}
            };
            jRadioHM[3].setOpaque(false);
            jRadioHM[3].setFocusPainted(false);
            jRadioHM[3].setFont(XIVImages.statisticsRadioFont);
            jRadioHM[3].setText(StatisticsSample.IO_STATES_FULL[3]);
            jRadioHM[3].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                	if (jRadioHM[3].isEnabled()){
                		filterHMChanged(3,ViewUtils.isCtrlOrMetaDown(e));
                		updateTimeChartFilter();
                		replaceChartData();
                	}
                }
            });
        }
        return jRadioHM[3];
    }
    /**
     * This method initializes jRadioHM 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioHM()
    {
        if(jRadioHM[4] == null)
        {
            jRadioHM[4] = new StatisticsRB();
            jRadioHM[4].setOpaque(false);
            jRadioHM[4].setFont(XIVImages.statisticsRadioFont);
            jRadioHM[4].setText(BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_HM"));
            jRadioHM[4].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterHMChanged(4,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioHM[4];
    }

    /**
     * This method initializes jFilterSize	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterSize()
    {
        if(jFilterSize == null)
        {
            jFilterSize = new StatisticsFilterGroup(3,2);
            jFilterSize.setOpaque(false);
            jFilterSize.add(getJRadioSmall(), null);
            jFilterSize.add(getJRadioLarge(), null);
            jFilterSize.add(getJRadioMedium(),  null);
            jFilterSize.add(getJRadioHuge(), null);
            // The empty label fills one grid cell so "any" lands in the last cell.
            jFilterSize.add(new JLabel(""), null);
            jFilterSize.add(getJRadioAny(), null);

            int idealWidth = jFilterSize.getPreferredSize().width;
            if(idealWidth < sizeFilterDim.width)
                idealWidth = sizeFilterDim.width;
            jFilterSize.setMinimumSize(sizeFilterDim);
            jFilterSize.setPreferredSize(new Dimension(idealWidth,XIVLayout.smallFilterD.height));
            jFilterSize.setMaximumSize(new Dimension(idealWidth,XIVLayout.smallFilterD.height));
        }
        return jFilterSize;
    }

    /**
     * This method initializes jRadioSmall	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioSmall()
    {
        if(jRadioSize[0] == null)
        {
            jRadioSize[0] = new StatisticsRB();
            jRadioSize[0].setOpaque(false);
            jRadioSize[0].setOpaque(false);
            jRadioSize[0].setFont(XIVImages.statisticsRadioFont);
            jRadioSize[0].setText(StatisticsSample.IO_SIZES_LEGEND[0]);
            jRadioSize[0].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterSizeChanged(0,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioSize[0];
    }
    
    /**
     * This method initializes jRadioMedium	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioMedium()
    {
        if(jRadioSize[1] == null)
        {
            jRadioSize[1] = new StatisticsRB();
            jRadioSize[1].setOpaque(false);
            jRadioSize[1].setOpaque(false);
            jRadioSize[1].setFont(XIVImages.statisticsRadioFont);
            jRadioSize[1].setText(StatisticsSample.IO_SIZES_LEGEND[1]);
            jRadioSize[1].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterSizeChanged(1,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioSize[1];
    }
    
    /**
     * This method initializes jRadioLarge 
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioLarge()
    {
        if(jRadioSize[2] == null)
        {
            jRadioSize[2] = new StatisticsRB();
            jRadioSize[2].setOpaque(false);
            jRadioSize[2].setOpaque(false);
            jRadioSize[2].setFont(XIVImages.statisticsRadioFont);
            jRadioSize[2].setText(StatisticsSample.IO_SIZES_LEGEND[2]);
            jRadioSize[2].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterSizeChanged(2,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioSize[2];
    }
    
    /**
     * This method initializes jRadioHuge	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioHuge()
    {
        if(jRadioSize[3] == null)
        {
            jRadioSize[3] = new StatisticsRB();
            jRadioSize[3].setOpaque(false);
            jRadioSize[3].setOpaque(false);
            jRadioSize[3].setFont(XIVImages.statisticsRadioFont);
            jRadioSize[3].setText(StatisticsSample.IO_SIZES_LEGEND[3]);
            jRadioSize[3].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterSizeChanged(3,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioSize[3];
    }
    
    /**
     * This method initializes jRadioAny 	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioAny()
    {
        if(jRadioSize[4] == null)
        {
            jRadioSize[4] = new StatisticsRB();
            jRadioSize[4].setOpaque(false);
            jRadioSize[4].setOpaque(false);
            jRadioSize[4].setFont(XIVImages.statisticsRadioFont);
            jRadioSize[4].setText(StatisticsSample.IO_SIZES_LEGEND[4]);
            jRadioSize[4].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterSizeChanged(4,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioSize[4];
    }

    /**
     * This method initializes jFilterCounter	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterCounter()
    {
        if(jFilterCounter == null)
        {
            jFilterCounter = new StatisticsFilterGroup(3,1);
            jFilterCounter.setOpaque(false);
            jFilterCounter.add(getJRadioIOps(), null);
            jFilterCounter.add(getJRadioLatency(), null);
            jFilterCounter.add(getJRadioBW(), null);

            int idealWidth = jFilterCounter.getPreferredSize().width;
            if(idealWidth < filterCounterDim.width)
                idealWidth = filterCounterDim.width;
            jFilterCounter.setMinimumSize(filterCounterDim);
            jFilterCounter.setPreferredSize(new Dimension(idealWidth,XIVLayout.smallFilterD.height));
            jFilterCounter.setMaximumSize(new Dimension(idealWidth,XIVLayout.smallFilterD.height));
        }
        return jFilterCounter;
    }
    
    /**
     * This method initializes jFilterCounterForHRLGroups	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterCounterForHRLGroups()
    {
        if(jFilterCounterForHRLGroups == null)
        {
            // Two radios, IOPS and bandwidth, used in place of the counter group in host rate
            // limit group mode.
            jFilterCounterForHRLGroups = new FixedHeightStatisticsFilterGroup(2,1,true,true);
            jFilterCounterForHRLGroups.setBorder(BorderFactory.createEmptyBorder(17,10,16,11));
            jFilterCounterForHRLGroups.setOpaque(false);
            jFilterCounterForHRLGroups.add(getJRadioIOpsForHrlGroups(), null);
            jFilterCounterForHRLGroups.add(getJRadioBWForHrlGroups(), null);
        }
        return jFilterCounterForHRLGroups;
    }

    private JRadioButton getJRadioIOpsForHrlGroups() {
        if(jRadioCounterForHrlGroups[0] == null)
        {
            jRadioCounterForHrlGroups[0] = new StatisticsRB();
            jRadioCounterForHrlGroups[0].setOpaque(false);
            jRadioCounterForHrlGroups[0].setFont(XIVImages.statisticsRadioFont);
            jRadioCounterForHrlGroups[0].setText(Constants.IOPS);
            jRadioCounterForHrlGroups[0].setSelected(true);
            jRadioCounterForHrlGroups[0].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                	// The main IOPS radio is synced first because filterCounterChanged and
                	// updateTimeChartFilter read the main group.
                	getJRadioIOps().setSelected(jRadioCounterForHrlGroups[0].isSelected());
                    filterCounterChanged(0,false);
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioCounterForHrlGroups[0];
	}
    
    private JRadioButton getJRadioBWForHrlGroups() {
        if(jRadioCounterForHrlGroups[1] == null)
        {
            jRadioCounterForHrlGroups[1] = new StatisticsRB();
            jRadioCounterForHrlGroups[1].setOpaque(false);
            jRadioCounterForHrlGroups[1].setFont(XIVImages.statisticsRadioFont);
            jRadioCounterForHrlGroups[1].setText(BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_BW"));
            jRadioCounterForHrlGroups[1].setSelected(false);
            jRadioCounterForHrlGroups[1].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                	getJRadioBW().setSelected(jRadioCounterForHrlGroups[1].isSelected());
                    // Bandwidth is index 2 in the main counter group.
                    filterCounterChanged(2,false);
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioCounterForHrlGroups[1];
	}

    private JRadioButton getJRadioIOps()
    {
        if(jRadioCounter[0] == null)
        {
            jRadioCounter[0] = new StatisticsRB();
            jRadioCounter[0].setOpaque(false);
            jRadioCounter[0].setFont(XIVImages.statisticsRadioFont);
            jRadioCounter[0].setText(Constants.IOPS);
            jRadioCounter[0].setSelected(true);
            jRadioCounter[0].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                	// Keeps the group-mode IOPS radio in step with the main one.
                	getJRadioIOpsForHrlGroups().setSelected(jRadioCounter[0].isSelected());
                    filterCounterChanged(0,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioCounter[0];
    }
    
    private JRadioButton getJRadioLatency()
    {
        if(jRadioCounter[1] == null)
        {
            jRadioCounter[1] = new StatisticsRB();
            jRadioCounter[1].setOpaque(false);
            jRadioCounter[1].setFont(XIVImages.statisticsRadioFont);
            String text = BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_LATENCY"); 
            jRadioCounter[1].setText(text);
            jRadioCounter[1].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    filterCounterChanged(1,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioCounter[1];
    }
    
    private JRadioButton getJRadioBW()
    {
        if(jRadioCounter[2] == null)
        {
            jRadioCounter[2] = new StatisticsRB();
            jRadioCounter[2].setOpaque(false);
            jRadioCounter[2].setFont(XIVImages.statisticsRadioFont);
            jRadioCounter[2].setText(BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_BW"));
            jRadioCounter[2].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                	// Keeps the group-mode bandwidth radio in step with the main one.
                	getJRadioBWForHrlGroups().setSelected(jRadioCounter[2].isSelected());
                    filterCounterChanged(2,ViewUtils.isCtrlOrMetaDown(e));
                    updateTimeChartFilter();
                    replaceChartData();
                }
            });
        }
        return jRadioCounter[2];
    }
    
    /**
     * This method initializes jFilterTime	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterTime()
    {
        if(jFilterTime == null)
        {
        	// Row one holds the slider radio and range combo, row two the custom radio, calendar
        	// field and "custom" label; both radios join the static button group.
        	jFilterTime = new FixedHeightStatisticsFilterGroup(2,1, false, true);
            jFilterTime.setBorder(BorderFactory.createEmptyBorder(17,10,16,11));
            jFilterTime.setOpaque(false);
            JPanel subPanel = new JPanel(new BorderLayout(5,1));
            subPanel.add(getJRadioTimeSlider(), BorderLayout.WEST);
            subPanel.add(getTimeRangeCombo(), BorderLayout.CENTER);
            subPanel.setBorder(BorderFactory.createEmptyBorder(2,0,2,0));
            subPanel.setOpaque(false);
            jFilterTime.add(subPanel, null);
            subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,1));
            subPanel.add(getJRadioCustom());
            subPanel.add(getCustomDatePanel());
            subPanel.setOpaque(false);
            jFilterTime.add(subPanel, null);
            lastPeriods.add(jRadioCustomTime);
            lastPeriods.add(jRadioTimeRangeSlider);
            
        }
        return jFilterTime;
    }

    private JPanel getCustomDatePanel() {
		if(customDatePanel == null){
			customDatePanel = new JPanel();
			customDatePanel.setOpaque(false);
			jLabelCustom = new XIVLabel();
			jLabelCustom.setText(BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_CUSTOM"));
			jLabelCustom.setFont(XIVImages.statisticsRadioFont);
			jLabelCustom.addMouseListener(new MouseAdapter(){
				// A left click on the label selects custom mode and opens the calendar as if its
				// button had been pressed.
				public void mousePressed(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1){
						getJRadioCustom().setSelected(true);
						customRadioSelected();
						calendarField.actionPerformed(null);
					}
				}
				public void mouseExited(MouseEvent e) {
					jLabelCustom.setFont(XIVImages.statisticsRadioFont);
					StatisticsFrame.this.repaint();
				}
			});
			jLabelCustom.addMouseMotionListener(new MouseMotionAdapter(){
				// The label turns bold while the mouse moves over it and goes back to normal on
				// exit.
				public void mouseMoved(MouseEvent e) {
						jLabelCustom.setFont(XIVImages.timeSliderBoldFont);
						StatisticsFrame.this.repaint();
				}
			});
			calendarField = new XIVStatisticsCalendarField(null, "yyyy-MM-dd HH:mm:ss");
			calendarField.getCalendarButton().addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getJRadioCustom().setSelected(true);
					customRadioSelected();
				}
            });

			// When the calendar reports a new range, the usage chart or the selected time chart
			// takes the exact start and end, is rescaled, and the range is pushed to locked
			// charts.
			calendarField.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent e) {
					if (e.getPropertyName().equals("timeRangeChanged")){
						TimeRangeData timeRangeData = (TimeRangeData)e.getNewValue();
						long newStartMS = timeRangeData.getTimeInMS(true);
						long newEndMS = timeRangeData.getTimeInMS(false);
				        int selectedChart = getSystem().getSelectedChart();
				        if (selectedChart == USAGE_CHART) {
				        	jUsageChartPanel.timeRangeChanged(newStartMS, newEndMS);
				        }
				        else {
				        	jChartPanels[selectedChart].timeRangeChanged(newStartMS, newEndMS, false);
				        }
				        rescaleGraph();
				        changeTimeRangeToOtherCharts();
					}
				}
				
			});
			customDatePanel.add(calendarField, null);
			customDatePanel.add(jLabelCustom, null);
		}
		return customDatePanel;
	}

    /**
     * Only the four time charts can be locked; bar and usage indices always return false.
     */
    protected boolean isInLockedMode(int selectedChart) {
    	if( selectedChart < isInLockedModeArray.length )
    		return isInLockedModeArray[selectedChart];
    	else return false;
	}

    /**
     * Builds the range combo whose items can be disabled; selecting a disabled item, by object or
     * index, is redirected to the nearest enabled one.
     */
    JComboBox<?> getTimeRangeCombo(){
		if (timeRangeCombo == null){
			XIVListString[] strings = new XIVListString[TIME_RANGES.length];
			for (int i=0 ; i<TIME_RANGES.length ; i++)
				strings[i] =  new XIVListString(TIME_RANGES[i], true, "");
			timeRangeCombo = new XIVComboBox(strings, "TIME_RANGE") {
				@Override
				public void setEnabled(boolean b) {
					// The font is set again after the superclass call, so enabling or disabling
					// does not change it.
					super.setEnabled(b);  // take care of color
					setFont(XIVFonts.font1_bold_4);  // disabled layout
				}
				
				@Override
				public void setSelectedItem(Object anObject) {
					int itemIndex = getItemIndex(anObject);
					if( anObject!=null && !((XIVListString)anObject).isEnabled() ) {
						int newIndex = getEnabledItemFromCombo(itemIndex);
						super.setSelectedItem(getItemAt(newIndex));
						return;
					}
					super.setSelectedItem(anObject);
				}
				
				// Searches downward first, then upward, and falls back to the original index.
				// Example: with month and year disabled, asking for year (4) checks 3 and lands on
				// week (2).
				private int getEnabledItemFromCombo(int itemIndex) {
					int currentIndex = itemIndex;
					while(currentIndex>0) {
						currentIndex--;
						XIVListString itemAt = (XIVListString)getItemAt(currentIndex);
						if( itemAt.isEnabled() ){
							return currentIndex;
						}
					}
					currentIndex = itemIndex;
					while( currentIndex<getItemCount()-1 ) {
						currentIndex++;
						XIVListString itemAt = (XIVListString)getItemAt(currentIndex);
						if( itemAt.isEnabled() ){
							return currentIndex;
						}
					}
					return itemIndex;
				}
				
				@Override
				public void setSelectedIndex(int anIndex) {
					XIVListString item = (XIVListString)getItemAt(anIndex);
					if( item!=null && !item.isEnabled() ) {
						int newIndex = getEnabledItemFromCombo(anIndex);
						super.setSelectedIndex(newIndex);
						return;
					}
					super.setSelectedIndex(anIndex);
				}

				private int getItemIndex(Object anObject) {
					for( int i=0 ; i<getItemCount() ; i++ ){
						if( getItemAt(i).equals(anObject) ) {
							return i;
						}
					}
					return -1;
				}
				
			};
			timeRangeCombo.setFont(XIVFonts.font1_bold_4);
			XIVLayout.setComponentSize(timeRangeCombo, new Dimension(90, 21));
			// Starts at hour before the listener is attached, so construction fetches nothing.
			timeRangeCombo.setSelectedIndex(0);
			addTimeRangeComboListener();
		}
		return timeRangeCombo;
	}


	/**
	 * Turns focus off for a component and every JComponent beneath it; non-Swing children are
	 * skipped.
	 */
	protected void setNonFocusableRecursive(JComponent comp) {
		if( comp==null )
			return;
		
		comp.setFocusable(false);
		for( int i=0 ; i<comp.getComponentCount() ; i++ ){
			Component child = comp.getComponent(i);
			if( child instanceof JComponent ) {
				setNonFocusableRecursive((JComponent)child);
			}
		}
	}

	/**
     * This method initializes jRadioCustom	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getJRadioCustom()
    {
        if(jRadioCustomTime == null)
        {
        	jRadioCustomTime = new TimeRadioButton();
        	// Selecting custom mode disables the range combo and starts a new calendar range.
        	jRadioCustomTime.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					customRadioSelected();
				}
            });
        }
        return jRadioCustomTime;
    }

    private JRadioButton getJRadioTimeSlider()
    {
        if(jRadioTimeRangeSlider == null)
        {
            jRadioTimeRangeSlider = new TimeRadioButton();
            // Returning to slider mode fetches the combo's range for the selected chart and pushes
            // it to locked charts.
            jRadioTimeRangeSlider.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                	log.debug("TimeSliderRadio? "+timeRangeCombo.getSelectedIndex());
                    setCustomEnableDisable(false);
                    updateTimeChartFilter();
                    replaceChartDataTimeRangeChange(timeRangeCombo.getSelectedIndex());
                    rescaleGraph();
                    changeTimeRangeToOtherCharts();
                }
            });
        }
        return jRadioTimeRangeSlider;
    }

	/**
	 * The slider radio is selected exactly when not in custom mode, and the combo is usable only
	 * then.
	 */
	protected void setCustomEnableDisable(boolean isCustom) {
		jRadioTimeRangeSlider.setSelected(!isCustom);
		timeRangeCombo.setEnabled(!isCustom);
	}

    private JRadioButton getJRadioDisks(int index)
    {
        if(jRadioDisk[index] == null)
        {
            jRadioDisk[index] = new StatisticsRB();
            jRadioDisk[index].setOpaque(false);
            jRadioDisk[index].setFont(XIVImages.statisticsRadioFont);
            jRadioDisk[index].setText("");
            jRadioDisk[index].addMouseListenerInOrder(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                	// The clicked parameter's index is found by its text in DISK_PARMS, so a
                	// radio's text must match its array entry.
                	filterDisksChanged(StorageUtil.findStringPositionInArray(DataModuleSample.DISK_PARMS, ((JRadioButton)e.getSource()).getText()),ViewUtils.isCtrlOrMetaDown(e));
                	replaceBarChartData(false);
                }
            });
        }
        return jRadioDisk[index];
    }
    
    /**
     * This method initializes jFilterDisks	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterDisks()
    {
        if(jFilterDisks == null)
        {
            // Three rows by ceil(12 / 3) = 4 columns gives twelve cells with a 10-pixel horizontal
            // gap.
            jFilterDisks = new FixedHeightStatisticsFilterGroup(3,(int)Math.ceil(12/3.0),false);
            jFilterDisks.setOpaque(false);
            ((GridLayout)(jFilterDisks.getLayout())).setHgap(10);

            for(int i=0; i<12; i++)
                jFilterDisks.add(getJRadioDisks(i), null);
        }
        return jFilterDisks;
    }
    
    /**
     * Switches to the bar chart view. Leaving group mode clears the group selection and applies an
     * empty popup selection as modules, which resets the module to "all" and refreshes the time
     * chart first.
     */
    public void showDisksFilter()
    {    	
        chartMode = BAR_CHART;
        boolean groupMode = isHRLGroupMode();
        if (groupMode){
            String[] selectedObjects = new String[1];
            selectedObjects[0] = Constants.ST_ALL[11];
            statisticsObjects[11].setSelectedObjects(selectedObjects);
        	objectDialogContent.clearSelectedObjects();
        	applyObjectsToChart(0);
        }
        switchFilterPanel();
        getSystem().updateChartLayout(BAR_CHART);
        replaceBarChartData(false);

        XIVDesktop.getInstance().setCurrentFrameVisible(XIVLayout.STATISTICS_FRAME);
    }

	/**
	 * Prunes vanished objects, then refreshes whichever view chartMode names.
	 */
	public void refreshChart() {
		refreshExistingSelectedObjects();
		if( chartMode==STATISTICS_CHART ){
			refreshCharts();
		}
		else if( chartMode==BAR_CHART ){
			replaceBarChartData(false);
		}
		else if( chartMode==USAGE_CHART ){
			replaceUsageChartData(getCurrentTimeRange(),true);
		}
        updateSelectedObjectLabel();
        repaint();
	}

	/**
	 * Refreshes the selected time chart, reapplying a custom range or fetching its slider range.
	 * When it is locked, each other visible, locked, initialized chart is refreshed the same way
	 * by switching the selected index, which is restored at the end.
	 */
	private void refreshCharts() {
		
		int selectedChartIndex = getSystem().getSelectedChart();
		ChartFilter currentChartFilter = getChartFilter();
		if( currentChartFilter.isCustom() ){
			jChartPanels[selectedChartIndex].timeRangeChanged(currentChartFilter.getStartMS(), currentChartFilter.getEndMS(), false);
			rescaleGraph();
		} 
		else{
			replaceChartDataTimeRangeChange(getCurrentTimeRange());
		}
		
		if( !isInLockedMode(selectedChartIndex) ){
			return;
		}
		for( int i=0 ; i<4 ; i++ ){
			ChartFilter chartFilter = jChartPanels[i].getChartFilter();
			if( i != selectedChartIndex && getSystem().isChartVisible(i) && isInLockedMode(i) && chartFilter.isFilterInitialized() ){
				getSystem().setSelectedChart(i);
				loadFilters();
				if( chartFilter.isCustom() ){
					jChartPanels[i].timeRangeChanged(chartFilter.getStartMS(), chartFilter.getEndMS(), false);
					rescaleGraph();
				} 
				else{
					replaceChartDataTimeRangeChange(getCurrentTimeRange());
				}
			}
		}
		
		getSystem().setSelectedChart(selectedChartIndex);
		loadFilters();
	}

	/**
	 * Switches to the time-chart view, leaving group mode the same way showDisksFilter does.
	 */
	public void showStatisticsFilter()
    {
        chartMode = STATISTICS_CHART;
        boolean groupMode = isHRLGroupMode();
        if (groupMode){
            String[] selectedObjects = new String[1];
            selectedObjects[0] = Constants.ST_ALL[11];
            statisticsObjects[11].setSelectedObjects(selectedObjects);
        	objectDialogContent.clearSelectedObjects();
        	applyObjectsToChart(0);
        }
        switchFilterPanel();
        getSystem().updateChartLayout(STATISTICS_CHART);
        XIVDesktop.getInstance().setCurrentFrameVisible(XIVLayout.STATISTICS_FRAME);
    }
    
    /**
     * Switches to the usage view; the filter panel update disables the hour range.
     */
    public void showUsageFilter(){
        chartMode = USAGE_CHART;
        switchFilterPanel();
        getSystem().updateChartLayout(chartMode);
        XIVDesktop.getInstance().setCurrentFrameVisible(XIVLayout.STATISTICS_FRAME);
    }
    
    
     /**
     * This method initializes jFilterControl	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJFilterControl()
    {
        // Sized at the fixed control-filter size; placed after the expanding filler in the strip.
        if(jFilterControl == null)
        {
            jFilterControl = new StatisticsControlGroup();
            XIVLayout.setComponentSize(jFilterControl, XIVLayout.controlFilterD);
            jFilterControl.setOpaque(false);
        }
        return jFilterControl;
    }

    
    /**
     * This method initializes jPanelAll	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanelAll()
    {
        if(jPanelAll == null)
        {
            jPanelAll = new JPanel();
            jPanelAll.setLayout(new java.awt.BorderLayout());
            jPanelAll.setOpaque(false);
            // A 25-pixel spacer sits above the charts, with the filter strip at the bottom.
            jPanelAll.add(createEmptyPanel(new Insets(25, 84, 0, 0)), BorderLayout.NORTH);
            jPanelAll.add(getJChartsPanel(), java.awt.BorderLayout.CENTER);
            jPanelAll.add(getJControlPanelH(), java.awt.BorderLayout.SOUTH);
        }
        return jPanelAll;
    }

    /**
     * @param insets 
	 * @return javax.swing.JPanel
     */
    protected JPanel createEmptyPanel(Insets insets) {
        // Builds an empty transparent panel whose size comes from the given insets.
        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setOpaque(false);
        wrap.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right)); 
        return wrap;
    }
    
    /**
     * @param comp 
	 * @param insets 
	 * @return javax.swing.JPanel
     */
    protected JPanel wrapWithInsets(JComponent comp, Insets insets) {
        // Wraps a component in a transparent panel with the given empty margins.
        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setOpaque(false);
        wrap.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right)); 
        wrap.add(comp);
        return wrap;
    }

    /**
     * This method initializes jPanelControlE	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanelControlE()
    {
        if(jPanelCE == null)
        {
            jPanelCE = new JPanel();
            jPanelCE.setOpaque(false);
            // Fixed-size spacer at the right end of the control row.
            XIVLayout.setComponentSize(jPanelCE, XIVLayout.controlCED);
        }
        return jPanelCE;
    }

    /**
     * This method initializes jMainLayoutButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getJMainLayoutButton(int index)
    {
        if(jMainLayoutButtons[index] == null)
        {
            // The index tells each button which layout it stands for.
            jMainLayoutButtons[index] = new StatisticsMainButton(index);
            XIVLayout.setComponentSize(jMainLayoutButtons[index], XIVLayout.layoutButtonD);
        }
        return jMainLayoutButtons[index];
    }

    /**
     * This method initializes jChartsPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJChartsPanel()
    {
        if(jChartsPanel == null)
        {
            // Stacks the four chart rows vertically: two time-chart rows, then the bar row and the
            // usage row; hidden charts leave their row empty.
            jChartsPanel = new JPanel();
            jChartsPanel.setLayout(new BoxLayout(jChartsPanel, BoxLayout.Y_AXIS));
            jChartsPanel.setOpaque(false);
            jChartsPanel.setOpaque(false);
            jChartsPanel.add(getJPanelRow1(), null);
            jChartsPanel.add(getJPanelRow2(), null);
            jChartsPanel.add(getJPanelRow3(), null);
            jChartsPanel.add(getJPanelRow4(), null);
        }
        return jChartsPanel;
    }
    
    /**
     * Rows that are not yet built are ignored. Each rebuild empties the row first, and
     * getJChartPanels creates new charts for slots that resetState has cleared.
     */
    private void create2ChartsIn1Row(JPanel rowPanel,int chartIndex)
    {
        if(rowPanel == null)
            return;
        
        rowPanel.removeAll();
        for(int i=0; i<2; i++)
            rowPanel.add(getJChartPanels(chartIndex + i), null);
    }
    
    private void createBarChartsIn1Row(JPanel rowPanel)
    {
        if(rowPanel == null)
            return;
        
        rowPanel.removeAll();
        rowPanel.add(getJBarChartPanel(), null);
    }

    private void createUsageChartsIn1Row(JPanel rowPanel)
    {
        if(rowPanel == null)
            return;
        
        rowPanel.removeAll();
        rowPanel.add(getJUsageChartPanel(), null);
    }


    /**
     * This method initializes jPanelRow1	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanelRow1()
    {
        if(jPanelRow1 == null)
        {
            jPanelRow1 = new JPanel();
            jPanelRow1.setLayout(new BoxLayout(jPanelRow1, BoxLayout.X_AXIS));
            jPanelRow1.setOpaque(false);
            jPanelRow1.setOpaque(false);
            create2ChartsIn1Row(jPanelRow1,0);
        }
        return jPanelRow1;
    }

    /**
     * This method initializes jPanelRow2	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanelRow2()
    {
        if(jPanelRow2 == null)
        {
            jPanelRow2 = new JPanel();
            jPanelRow2.setLayout(new BoxLayout(jPanelRow2, BoxLayout.X_AXIS));
            jPanelRow2.setOpaque(false);
            jPanelRow2.setOpaque(false);
            create2ChartsIn1Row(jPanelRow2,2);
        }
        return jPanelRow2;
    }

    /**
     * This method initializes jPanelRow3	
     * 	
     * @return javax.swing.JPanel	
     */

    private JPanel getJPanelRow3()
    {
        if(jPanelRow3 == null)
        {
            jPanelRow3 = new JPanel();
            jPanelRow3.setLayout(new BoxLayout(jPanelRow3, BoxLayout.X_AXIS));
            jPanelRow3.setOpaque(false);
            jPanelRow3.setOpaque(false);
            createBarChartsIn1Row(jPanelRow3);
        }
        return jPanelRow3;
    }
    
    /**
     * This method initializes jPanelRow4	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getJPanelRow4()
    {
        if(jPanelRow4 == null)
        {
            jPanelRow4 = new JPanel();
            jPanelRow4.setLayout(new BoxLayout(jPanelRow4, BoxLayout.X_AXIS));
            jPanelRow4.setOpaque(false);
            jPanelRow4.setOpaque(false);
            createUsageChartsIn1Row(jPanelRow4);
        }
        return jPanelRow4;
    }
    
    public JPopupMenu getJPopupDialog() 
    {
        if(objectPopupDialog == null) 
        {
            objectPopupDialog = new JPopupMenu() {
                
                private static final long serialVersionUID = 12L;

				// When the popup is closed by cancellation, signalled through the
				// firePopupMenuCanceled client property, the object panel's open marker is cleared
				// as well.
				public void setVisible(boolean b) {
            		Boolean valueRetrievedFromMenu = (Boolean)this.getClientProperty("JPopupMenu.firePopupMenuCanceled");
            		  if(valueRetrievedFromMenu != null && !b && valueRetrievedFromMenu.booleanValue()) { 
            			resetOpenObject();
                	}
            		super.setVisible(b);
            	}
            	
            	
            	// Any other way the popup closes also clears the open marker.
            	protected void firePopupMenuWillBecomeInvisible () {
            		super.firePopupMenuWillBecomeInvisible();
            		resetOpenObject();
            	}
            };
            objectPopupDialog.setOpaque(false);
			objectPopupDialog.setBorder(XIVLayout.emptyBorder);
			objectPopupDialog.setLightWeightPopupEnabled(true);
			
            // The dialog content is created once and reused; every select and fill method writes
            // into it.
            objectDialogContent = new ObjectDialog();
            objectPopupDialog.add(objectDialogContent);   
        }
        return objectPopupDialog;
    }

    /**
     * This method resets all charts
     */
    public void resetState(boolean saveChartFilters) 
    {
        log.debug("Reset Statistics Charts");

        for(int i=0 ; i<4 ; i++){
        	savedChartFilters[i] = saveChartFilters?jChartPanels[i].getChartFilter():null;
        	jChartPanels[i] = null;
        }
        initP10();
        timeZoneInitialized = false;
        jBarChartPanel = null;
        jUsageChartPanel = null;
        
        create2ChartsIn1Row(jPanelRow1,0);
        create2ChartsIn1Row(jPanelRow2,2);
        createBarChartsIn1Row(jPanelRow3);
        createUsageChartsIn1Row(jPanelRow4);
        
    }

    /**
     * This method rebuilds the object labels panel
     */
    private void initP10() 
    {
    	// Re-adds the four object labels; label 1 reads "volumes and domains" only when
    	// multi-tenancy is supported.
    	jFilterObjectP10.removeAll();
        for(int i=0; i<statisticsObjectLabel.length; i++)
            jFilterObjectP10.add(getJObjectLabel(i), null);

	    if (FeatureSupport.Feature.MultiTenancy.isSupported(getSystem()))
    		chageLabelInGroup(jFilterObjectP10, 1, Constants.ST_VOLUME_AND_DOMAINS_LABEL);
	    else 
    		chageLabelInGroup(jFilterObjectP10, 1, Constants.ST_TITLE[1]);
	}

	public void forceCloseObjectDialogPopup()
    {
        // Clears only the marker; no repaint is requested.
        objectOpened = false;
    }
    
    public void rescaleGraph()
    {
    	// Only the time charts are rescaled.
    	if(getSystem().getSelectedChart() < BAR_CHART)
            jChartPanels[getSystem().getSelectedChart()].rescaleGraph();
    }
    
    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        // The frame contributes no toolbar actions.
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        return actions;
    }
    
    /**
     * Filter group whose minimum, preferred and maximum heights are all fixed at the strip
     * thickness. Each method copies the superclass dimension before changing its height.
     */
    @SuppressWarnings("serial")
	private class FixedHeightStatisticsFilterGroup extends StatisticsFilterGroup {
    	
		public FixedHeightStatisticsFilterGroup(int rows, int columns) {
			super(rows, columns);
		}
		public FixedHeightStatisticsFilterGroup(int rows, int columns,
				boolean drawSeparator, boolean middlePanel,
				boolean moveUpButtonpressed, boolean b) {
			super(rows, columns, drawSeparator, middlePanel, moveUpButtonpressed,
					b);
		}
		public FixedHeightStatisticsFilterGroup(int rows, int columns,
				boolean drawSeparator, boolean middlePanel) {
			super(rows, columns, drawSeparator, middlePanel);
		}
		public FixedHeightStatisticsFilterGroup(int rows, int columns,
				boolean drawSeparator) {
			super(rows, columns, drawSeparator);
		}

		@Override
        public Dimension getMinimumSize()
        {
        	Dimension n = new Dimension(super.getMinimumSize());
        	n.height = XIVMachineLayout.filterPanelThickness;
        	return n;
        }
        @Override
        public Dimension getPreferredSize()
        {
        	Dimension n = new Dimension(super.getPreferredSize());
        	n.height = XIVMachineLayout.filterPanelThickness;
        	return n;
        }
        @Override
        public Dimension getMaximumSize()
        {
        	Dimension n = new Dimension(super.getMaximumSize());
        	n.height = XIVMachineLayout.filterPanelThickness;
        	return n;
        }
    }
    private void customRadioSelected() {
		// Entering custom mode disables the range combo and starts a new calendar range before the
		// filter is updated.
		setCustomEnableDisable(true);
        ((XIVStatisticsCalendar)(calendarField.getXIVCalendar())).initTimeRangeData();
        updateTimeChartFilter();
	}
    
    // Radio button that re-registers its ordered mouse listeners after a UI update
    public static class StatisticsRB extends XIVRadioButton {
    	private static final long serialVersionUID = 1L;
    	private List<MouseListener> mouseListeners = null;
    	
    	/**
    	 * Shows the full text as a tooltip while the label is cut off. The tooltip is only
    	 * replaced when it is empty or equals the text, so explicit tooltips survive.
    	 */
    	protected void paintComponent(Graphics g) {
        	super.paintComponent(g);
        	String currentTT = this.getToolTipText();
        	if( currentTT == null || currentTT.equals(getText())) {
        		if( getPreferredSize().width>getSize().width )
        			setToolTipText(getText());
        		else setToolTipText(null);
        	}
    	}
    	
    	/**
    	 * Records the listener besides registering it, so updateUI can restore it.
    	 */
    	public synchronized void addMouseListenerInOrder(MouseListener listener) {
    		if( mouseListeners==null )
    			mouseListeners = new LinkedList<MouseListener>();
    		mouseListeners.add(listener);
    		super.addMouseListener(listener);
    	}
    	
    	/**
    	 * updateUI can run while the button is being constructed, before any listener is recorded.
    	 * Later calls remove and re-add each recorded listener in its original order after the
    	 * look and feel installs its own.
    	 */
    	public void updateUI() {
			super.updateUI();
			if( mouseListeners!=null ){
				for( MouseListener listener : mouseListeners ) {
					removeMouseListener(listener);
					addMouseListener(listener);
				}
			}
    	}
    }
}
