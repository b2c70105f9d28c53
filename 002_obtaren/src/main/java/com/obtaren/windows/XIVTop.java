/*
 * Polls one storage system for per-volume and per-host I/O counters and shows derived IOPS,
 * latency and bandwidth in two sortable tables and a chart panel. A singleton panel builds the
 * controls, tables and expandable sections. Picking a system runs switchSystem, which connects,
 * checks the login and lists active interfaces. Each cycle, updateData runs on a SwingWorker and
 * parses raw counters into per-interface current maps. refreshUI then turns current-minus-previous
 * counters into table rows and chart points, and copies current to previous. restartTimer hands
 * this panel to a TimeThread as its CallBackTimeInterface, and callBackAfterTimeout starts the
 * next cycle.
 */
package com.obtaren.windows;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.logging.XIVAppender;
import com.obtaren.common.util.FileDataChangeNotifier;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackTimeInterface;
import com.obtaren.common.util.Thread.TimeThread;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.SocketSessionCmds;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.top.ExpandPanelsManager;
import com.obtaren.windows.top.XIVTopLogin;
import com.obtaren.windows.top.ekg.XIVTopEkgPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;

/**************************************************************************
 ************************* Class XIVTop **********************************
 1. Gets the data from the machines administrator.
 2. Parses the data result.
 3. Updates the UI according to the data result.
 **************************************************************************/
@SuppressWarnings({ "FieldCanBeLocal", "UseOfSystemOutOrSystemErr" })
public class XIVTop extends JPanel implements CallBackTimeInterface {

    // Placeholder that getSystemsList always puts first in the systems combo; while it is
    // selected, switchSystem and doRefresh stop early and nothing is fetched.
    private static final String SELECT_A_SYSTEM = "Select a System";
    private static final long serialVersionUID = 10L;
    private static final Logger log = Logger.getLogger(XIVTop.class);

    // Upper bound on how many objects a ctrl+click can keep in the chart at once; the mouse
    // handler counts non-null chart slots against it.
    public final static int MAX_OBJETS_IN_CHART = 4;

    private final int INSIDE_BORDER_WIDTH = 20;

    // Index into every two-element array here (scrollPane, table, tableModel, dataVector,
    // columnNames); volumes always use slot 0 and hosts slot 1.
    private final int VOLUMES_INDEX = 0;
    private final int HOSTS_INDEX = 1;

    // Set as the JTable name in customizeTable so the shared mouse handler can tell which table
    // was clicked.
    public static final String VOLUMES_TABLE_ID = "v";
    public static final String HOSTS_TABLE_ID = "h";

    // Positions inside one cached chart observation list; adding 2 gives the matching model
    // column, because columns 0 and 1 hold the id and the name.
    private final int IOPS_INDEX = 0;
    private final int LATENCY_INDEX = 1;
    private final int BW_INDEX = 2;
    private final int TIME_INDEX = 3;

    // Passed to the chart panel and also used to age out cached observations in refreshTable (60 s
    // = 60000 ms).
    private final int MAX_EKG_ITEM_AGE = 60; // 1 minute -> in seconds
    private final int DEFAULT_COLUMN_WIDTH = 180;
    private final int MINIMUM_TABLE_PANEL_HEIGHT = 129;

	// Lazily created by getInstance; createAndShowGUI reads it directly, so getInstance must run
	// first, as main does.
	private static XIVTop instance = null;

    // Column 0 carries the object's unique id and is hidden by zero widths in customizeColumns;
    // findRowByObjectID matches rows on it.
    private String[][] columnNames = {
            {"uniqueID", "Volume Name", "IOPS", "Latency (mS)", "BW (MBps)"},
            {"uniqueID", "Host Name", "IOPS", "Latency (mS)", "BW (MBps)"},
    };

    // Long for the three metric columns makes TableRowSorter compare them as numbers, so 900 sorts
    // below 1000.
    private static Class[] colClass = {
            String.class, String.class, Long.class, Long.class, Long.class,
    };

    private static final Color columnColor1 = new Color(255,255,255,40);
    private static final Color columnColor2 = new Color(255,255,255,60);

    private JPanel controlP;
    private JPanel volumesP;

    private JLabel lblVolumesRowComplemental;
    private JLabel lblHostsRowComplemental;

    private JPanel hostsP;
    private XIVTopEkgPanel ekgP;
    private JComboBox jComboSystems = null;
    // Raised by SystemsFileChangeListener while it repopulates the combo, so the refill does not
    // trigger switchSystem.
    private boolean ignoreSystemChangedEvent = false;
    private JComboBox jComboInterfaces = null;
    private JSpinner jSpinnerPullTime = null;
    // Delay between refresh cycles in milliseconds; the spinner listener keeps it at 1000 times
    // the shown seconds.
    private int pullTime = 4000; //in miliseconds
    private int topW = 900, topH = 250;

    // Connection settings shared by the static helpers; initConnection fills them and
    // getSystemConnection caches one session built from them.
    private static String systemName = "";
    private static int activeManager = -1, managementNo = 0;
    private static String machineIP = null;
    private static String machineProxy = null;
    private static int machineProxyPort = -1;
    private static SocketSessionCmds systemConnection = null;

    // At most one pending refresh timer; doRefresh and stopTableRefreshThread interrupt it before
    // anything else is scheduled.
    private static TimeThread autoRefreshThread = null;
    private static JScrollPane[] scrollPane = new JScrollPane[2];
    private static JTable[] table = new JTable[2];
    private static DefaultTableModel[] tableModel = new DefaultTableModel[2];
    // Rows per table, each [id, name, iops, latency, bw]; refreshUI builds a fresh outer vector
    // every cycle and hands each inner vector to its model.
    private static Vector<Vector<Vector<Object>>> dataVector = new Vector<Vector<Vector<Object>>>();
    // Sizes the per-interface time arrays and maps; interface j of a fetch always uses slot j.
    public static int MAX_INODES = 6;
    // Times are in seconds; a previousTime of 0 marks an interface with no baseline yet, and
    // refreshTable then skips it.
    private static double[] previousTime = new double[MAX_INODES]; // array size = no. of interfaces
    private static double[] currentTime = new double[MAX_INODES];// array size = no. of interfaces
    // True while a mouse button is held on a table header; doRefresh only reschedules and does not
    // fetch while it is set.
    private static boolean mousePressed = false;
    private static JFrame frame;
    private static JLabel userCategoryLbl, usernameLbl;
    // Text shown by the login dialog after a failed check; isUserAuthorizedForSystem and
    // switchSystem set it.
    private static String unauthorizedReason = null;

    // When true, the interface combo listener ignores events, so programmatic refills do not reset
    // the data.
    private static boolean ignoreOwnRaisedEvents = false;
    // Toggled once per updateData; records stamped with the current value were read during this
    // fetch.
    private static boolean iterationPassedFlag = false;
    // Makes doRefresh show the wait cursor and makes restartTimer use a 1 s delay; restartTimer
    // clears it.
    private static boolean isFirstFetch = false;
    private ExpandPanelsManager epm = null;
    // Set from the chart panel each refreshUI; while true, refreshTable widens the chart value
    // range to the running maxima.
    private boolean isFreshChart = true;
    // True from worker start until done(); the interface combo listener postpones its reset while
    // a fetch is running.
    private boolean isFetching = false;
    // Set when the interface changed mid-fetch; done() then resets and fetches again instead of
    // drawing the stale result.
    private boolean resetPending = false;

    // Recent observations per charted object name, up to about MAX_EKG_ITEM_AGE seconds, replayed
    // by insertExistingDataToChart.
    private HashMap<String,ArrayList<ArrayList<Object>>> selectedObjectsChartData = new HashMap<String,ArrayList<ArrayList<Object>>>();

    // Table UI whose mouse handler updates the chart selection on each row press, before the
    // default selection handling.
    private class DragDropRowTableUI extends BasicTableUI {
        protected MouseInputListener createMouseInputListener() {
            return new DragDropRowMouseInputHandler();
        }

        class DragDropRowMouseInputHandler extends BasicTableUI.MouseInputHandler {

            @Override
            public void mousePressed(MouseEvent e) {
                // The same handler serves both tables, so the table is taken from the event rather
                // than from a field.
                final JTable table =  ((JTable)e.getComponent());

                // A press below the last row gives -1 and is ignored without changing chart or
                // selection.
                int rowPressed = table.rowAtPoint(new Point(e.getX(), e.getY()));
                if (rowPressed == -1) {
                    return;
                }

                String[] objectsNames = null;
                String tableID = table.getName();
                //1 => volumes, 2 => hosts
                final int objectIndex = (tableID.equals(VOLUMES_TABLE_ID) ? 1 : 2);

                
                // View column 1 is the name, because the id column before it is kept at zero
                // width.
                final String selectedObjectName = table.getValueAt(rowPressed, 1 /*name column*/).toString();
                boolean ignoreNewRowSelection = false;

                //user is adding a new selected object to the chart
                if (isCtrlPressed) {
                    // The array may contain null slots; only non-null entries count toward
                    // objectsSelectedNum.
                    String[] currentSelectedObjects = ekgP.getCurrentSelectedObjects(objectIndex);
                    int objectsSelectedNum = 0;
                    //look for symbol/object name in selection
                    boolean isObjectAlreadyInChart = false;
                    // Single pass that both detects the clicked name and counts occupied slots,
                    // e.g. [A, null, B, null] gives a count of 2.
                    for (int i = 0; i < currentSelectedObjects.length; i++) {
                        if(selectedObjectName.equals(currentSelectedObjects[i])) {
                            isObjectAlreadyInChart = true;
                        }
                        if(currentSelectedObjects[i] != null) {
                            objectsSelectedNum++;
                        }
                    }
                    //remove object from chart
                    if (isObjectAlreadyInChart) {
                        // Copies every entry except the clicked name into an array one shorter,
                        // null slots included; [A, null, B, null] without B becomes [A, null,
                        // null].
                        objectsNames = new String[currentSelectedObjects.length - 1];
                        int j = 0;
                        for (int i = 0; i < currentSelectedObjects.length; i++) {
                            if(!selectedObjectName.equals(currentSelectedObjects[i])) {
                                objectsNames[j++] = currentSelectedObjects[i];
                            }
                        }
                    }
                    //object was not removed and there is still room for adding the new object to the chart
                    //4 objects is the hard limit on the chart => applying change logic => chart was
                    //cleaned and a new symbol will be selected
                    else if (objectsSelectedNum == MAX_OBJETS_IN_CHART) {
                        //cancel next selection event (substitute with single selection)
                        if(objectIndex == ekgP.getCurrentObjectIndex()) {
                            // The chart is full and shows this table's kind, so the click does not
                            // change the chart; for the other table's kind the current names are
                            // re-applied with the new index.
                            ignoreNewRowSelection = true;
                        }
                        else {
                            objectsNames = currentSelectedObjects;
                        }
                    }
                    //add a new object to the chart
                    else {
                        // Compacts non-null names and appends the new one, e.g. [A, null, B, null]
                        // plus C becomes [A, B, C].
                        objectsNames = new String[objectsSelectedNum+1];
                        int j = 0;
                        for (int i = 0; i < currentSelectedObjects.length; i++) {
                            if(currentSelectedObjects[i] != null) {
                                objectsNames[j++] = currentSelectedObjects[i];
                            }
                        }
                        objectsNames[objectsSelectedNum] = selectedObjectName;
                    }
                }
                //replace all selected objects in the chart with a new one
                else {
                    // A plain click replaces the whole chart selection with the clicked object.
                    objectsNames = new String[1];
                    objectsNames[0] = selectedObjectName;
                }
                
                //handle case where the index hasn't changed and the exact same object is selected => do nothing
                if (!ignoreNewRowSelection) {
                    // Runs before super.mousePressed, so the chart changes before the table
                    // selection does.
                    ekgP.applyObjectsToChart(objectIndex, objectsNames);
                }
                super.mousePressed(e);
                final int rowIndex = rowPressed; //is final for use in an anonymous class

                //Swing renderer works in a really awkward way: it waits for 2 selection events if its
                // not already showing a selected row in the table.
                //The PROBLEM: objects which remain selected after a ctrl+click will apply changes to
                // the highlight color of that row (and keep highlighting it).
                //SOLUTION: record the row under the pressed mouse cursor as ignored when ctrl key is
                // pressed and then remove this row from selection after 500 ms. (the timer's parameter)
                Timer selectionRemovalTimer = new Timer(500, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Only clears the row if it is still selected when the one-shot timer
                        // fires 500 ms later.
                        if (table.isRowSelected(rowIndex)) {
                            table.removeRowSelectionInterval(rowIndex, rowIndex);
                        }
                    }
                });
                //The timer will count the required delay only once to prevent multiple xivtables from
                // bumping into each other and maintaining the same selection...
                selectionRemovalTimer.setRepeats(false);
                selectionRemovalTimer.start();
            }
        }
    }


    //expand/collapse makes limitations on panel structure a huge mess!
    //trying to reproduce the same component sizes
    private Timer expandPanelResizeTimer = new Timer(100 /*will be checked asap*/,
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The volumes panel height is used for both tables, since both sit in the same
                // one-row grid.
                tablesResized(volumesP.getHeight());
            }
        });

    // Table header that routes tooltips through XIVToolTip and colours its container once it is
    // attached.
    private final class XIVTopTableHeader extends JTableHeader implements XIVTooltipable {
        private XIVTopTableHeader(TableColumnModel cm) {
            super(cm);
        }

        @Override
        public JToolTip createToolTip() {
            return XIVToolTip.createToolTip(this);
        }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
            return XIVToolTip.getTooltipLocation(event, this);
        }

        @Override
        public void addNotify() {
            super.addNotify();
            // The parent exists only after addNotify, so the background of the header's container
            // can only be set here.
            getParent().setBackground(XIVImages.tableBGColor);
        }
    }

    // Cell renderer that paints its own selection fill and a bottom rule, as it is made non-opaque
    // in customizeTableCells.
    private final class XIVTopTableCellRenderer extends DefaultTableCellRenderer implements XIVTooltipable {
        private static final long serialVersionUID = 10L;
        boolean selected = false;

        public XIVTopTableCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Stored because paintComponent needs the selection state, and the component is not
            // opaque, so the default background is never painted.
            selected = isSelected;
            setForeground(table.getForeground());
            setFont(table.getFont());
            String text = (value == null) ? "" : value.toString();
            setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
            setText(text);
            return this;
        }

        public JToolTip createToolTip() {
            return XIVToolTip.createToolTip(this);
        }

        public Point getToolTipLocation(MouseEvent event) {
            return XIVToolTip.getTooltipLocation(event, this);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D)g;

            // Fills one pixel short of the bottom so the separator line drawn below stays visible.
            if (selected) {
                g2d.setColor(XIVImages.selectedBG);
                g2d.fillRect(0, 0, this.getWidth(), this.getHeight()-1);
            }

            ViewUtils.enableAntiAliasing(g2d);
            super.paintComponent(g);

            // Draws a one-pixel rule along the bottom edge of every cell, replacing the grid lines
            // turned off in customizeTable.
            g.setColor(XIVImages.tableGrpBorder[0]);
            g.drawLine(0,this.getHeight()-1,this.getWidth()-1,this.getHeight()-1);
        }
    }

    // Formatter for the spinner text field whose bounds are read from and written to the spinner
    // model, so both share one range.
    private final class XIVNumberFormatter extends NumberFormatter {
        private SpinnerNumberModel model;

        public XIVNumberFormatter(SpinnerNumberModel model) {
            this.model = model;
            // Uses the class of the model's current value, so typed text is parsed into the same
            // number type the model holds.
            setValueClass(model.getValue().getClass());
            // Rejects keystrokes that would make the text invalid and commits each valid edit at
            // once, so pullTime follows typing.
            setAllowsInvalid(false);
            setCommitsOnValidEdit(true);
        }

        public void setMinimum(Comparable min) {
            model.setMinimum(min);
        }

        public Comparable getMinimum() {
            return model.getMinimum();
        }

        public void setMaximum(Comparable max) {
            model.setMaximum(max);
        }

        public Comparable getMaximum() {
            return model.getMaximum();
        }
    }

    // Read-only table model that suppresses row and cell events and reports only whole-table
    // changes through setDataVector.
    private class dynamicTableModel extends DefaultTableModel {
        private static final long serialVersionUID = 10L;

        public dynamicTableModel(Object[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }

        public boolean isCellEditable(int arg0, int arg1) {
            return false;
        }

        public Class<?> getColumnClass(int col) {
            // Column classes come from colClass, so the sorter compares metric columns as Long.
            return colClass[col];
        }

// Overload the following function (which is defined in AbstractTableModel and defined above to be empty)
// to prevent the updating of the rows
        public void fireTableRowsInserted( int row, int col ) {
        }

// Overload the following function (which is defined in AbstractTableModel and defined above to be empty)
// to prevent the updating of the rows
        public void fireTableRowsUpdated( int row, int col ) {
        }

// Overload the following function (which is defined in AbstractTableModel and defined above to be empty)
// to prevent the updating of the rows
        public void fireTableCellUpdated( int row, int col  ) {
        }

        public void setDataVector(Vector<Vector<Object>> dataVector) {
            // Assigns the inherited protected dataVector field, not the parameter; one
            // data-changed event then makes the table repaint and re-sort at once.
            this.dataVector = (Vector) dataVector;
            fireTableDataChanged();
        }
    }

    // Synchronized so concurrent first calls create a single panel.
    public static synchronized XIVTop getInstance() {
		if (instance== null){
			instance = new XIVTop();
		}
		return instance;
	}

    // Raw cumulative counters for one object on one interface as last read from the system; rates
    // are computed from the difference of two of these.
    public class ObjectData {
        public int id=0;
        public String name;
        public long io=0;
        public long latency=0;
        public long blocks=0;
        public boolean flag; //iteration flag at the time the data was collected
        
        public ObjectData(int id, String name, long io, long latency, long blocks, boolean flag) {
            this.id = id; this.name = name;this.io = io; this.latency = latency; this.blocks = blocks; this.flag = flag;
        }

        /**
         * Copies every field, so previous data stays fixed while mergeTwoInstances later adds into
         * the current entry.
         */
        public ObjectData clone() {
            return new ObjectData(id, name, io, latency, blocks, flag);
        }

    }

    // One map per interface slot, keyed by uid or name; current maps are filled by
    // updateCurrentResults and previous maps by copyCurrentToPrevious.
    private static Vector<HashMap<String,ObjectData> > currentHostsData = new Vector<HashMap<String,ObjectData> >();
    private static Vector<HashMap<String,ObjectData> > previousHostsData = new Vector<HashMap<String,ObjectData> >();
    private static Vector<HashMap<String,ObjectData> > currentVolumesData = new Vector<HashMap<String,ObjectData> >();
    private static Vector<HashMap<String,ObjectData> > previousVolumesData = new Vector<HashMap<String,ObjectData> >();

    // Number of interface elements in the last fetch; refreshTable and refreshUI loop up to it.
    private static int noInterfaces = 0;
    // Set only by main; isTopMode reports it.
    private static boolean TOP_MODE = false;

    private XIVTop() {
        super(new BorderLayout());

        // One-shot, so a burst of resize events restarted within 100 ms leads to a single
        // tablesResized call.
        expandPanelResizeTimer.setRepeats(false);
        setOpaque(false);
        initialize();
        initializeLookAndFeel();
        // Each call replaces tableModel[objectIndex], so each index keeps the model from its later
        // call; the models must exist before initTable wraps them.
        initializeModel(VOLUMES_INDEX, VOLUMES_INDEX);
        initializeModel(VOLUMES_INDEX, HOSTS_INDEX);
        initializeModel(HOSTS_INDEX, VOLUMES_INDEX);
        initializeModel(HOSTS_INDEX, HOSTS_INDEX);
        // Created before initControlPanel, because getJComboSystems calls
        // ekgP.setFilterEnableState.
        ekgP = new XIVTopEkgPanel(MAX_EKG_ITEM_AGE);

        initControlPanel();
        volumesP = new JPanel(new BorderLayout());
        volumesP.setOpaque(false);
        volumesP.setPreferredSize(new Dimension(topW, topH));
        hostsP = new JPanel(new BorderLayout());
        hostsP.setOpaque(false);
        hostsP.setPreferredSize(new Dimension(topW, topH));

        // Must follow model creation and run volumes before hosts, since initTable inserts into
        // dataVector at its own index.
        initTable(VOLUMES_INDEX);
        initTable(HOSTS_INDEX);

		// Column 2 is IOPS; the overridden toggleSortOrder starts a new key as descending, so both
		// tables open sorted by IOPS, highest first.
		table[VOLUMES_INDEX].getRowSorter().toggleSortOrder(IOPS_INDEX+2);
		table[HOSTS_INDEX].getRowSorter().toggleSortOrder(IOPS_INDEX+2);
		// Creates the per-interface maps that reset, updateData and copyCurrentToPrevious index by
		// slot.
		initTableDataObject();

        BorderLayout bl= new BorderLayout();
        JPanel mainP = new JPanel(bl);
        mainP.add(controlP,BorderLayout.NORTH);
        mainP.setOpaque(false);

        JPanel tableWithShadow1  = new XIVComponentShadow(scrollPane[VOLUMES_INDEX],true, 0);
        tableWithShadow1.setOpaque(false);
        volumesP.add(tableWithShadow1, BorderLayout.CENTER);
        // Each resize restarts the one-shot timer, so tablesResized runs once the resizing
        // settles.
        volumesP.addComponentListener(new ComponentAdapter(){
            @Override
            public void componentResized(ComponentEvent e) {
    			expandPanelResizeTimer.restart();
            }
        });

        // Filler whose height tablesResized sets so the table area ends on a whole row.
        lblVolumesRowComplemental = StorageUtil.getLabel(" ", new Dimension(1,1));
        lblVolumesRowComplemental.setOpaque(false);
        volumesP.add(lblVolumesRowComplemental, BorderLayout.SOUTH);

        JPanel volumesPanel = new JPanel(new BorderLayout());
        volumesPanel.setOpaque(false);
        volumesPanel.add(volumesP, BorderLayout.CENTER);
        // Lets the expand manager shrink the table section to about six 21-pixel rows but no
        // further.
        volumesPanel.setMinimumSize(new Dimension(1,MINIMUM_TABLE_PANEL_HEIGHT));

        JPanel tableWithShadow2  = new XIVComponentShadow(scrollPane[HOSTS_INDEX],true, 0);
        tableWithShadow2.setOpaque(false);
        hostsP.add(tableWithShadow2, BorderLayout.CENTER);
        lblHostsRowComplemental = StorageUtil.getLabel(" ", new Dimension(1,1));
        lblHostsRowComplemental.setOpaque(false);
        hostsP.add(lblHostsRowComplemental, BorderLayout.SOUTH);

        JPanel hostsPanel = new JPanel(new BorderLayout());
        hostsPanel.setOpaque(false);
        hostsPanel.add(hostsP, BorderLayout.CENTER);
        hostsPanel.setMinimumSize(new Dimension(1,MINIMUM_TABLE_PANEL_HEIGHT));

        XIVState.setCurrentSystem(new SystemState(new SystemConfiguration()));

        int symetricGap = 9;

        JPanel tablesPanel = new JPanel();
        tablesPanel.setOpaque(false);
        GridLayout gl = new GridLayout(1, 2);
        gl.setHgap(symetricGap);
        tablesPanel.setLayout(gl);
        tablesPanel.add(volumesPanel);
        tablesPanel.add(hostsPanel);

        int leftGap = symetricGap+4;
        int rightGap = symetricGap+3;
        int topGap = symetricGap+2;
        int bottomGap = symetricGap;
        // Both sections get the same gaps, so tables and chart line up when switched.
        JPanel tablesPWithGaps = addGapsToPanel(tablesPanel, leftGap, rightGap, topGap, bottomGap);
        JPanel ekgPWithGaps = addGapsToPanel(ekgP, leftGap, rightGap, topGap, bottomGap);

        // Two collapsible sections, tables first and chart second, handed to ExpandPanelsManager
        // in that order.
        ArrayList<ExpandPanelsManager.PotentialExpandPanel> xivTopExpandedPanels =
                new ArrayList<>();
        int i = 0;
        xivTopExpandedPanels.add(i++, new ExpandPanelsManager.PotentialExpandPanel(
                "Volumes & Hosts", tablesPWithGaps));
        xivTopExpandedPanels.add(i++, new ExpandPanelsManager.PotentialExpandPanel(
                "Performance Chart", ekgPWithGaps));
        epm = new ExpandPanelsManager(xivTopExpandedPanels);

        mainP.add(epm.getMainPanel(), BorderLayout.CENTER);

        this.add(mainP, BorderLayout.CENTER);

        JPanel northP = new JPanel();
        // Spacer of INSIDE_BORDER_WIDTH pixels; createAndShowGUI adds the same width when
        // computing the frame's minimum height.
        northP.setPreferredSize(new Dimension(1, INSIDE_BORDER_WIDTH));
        northP.setOpaque(false);
        this.add(northP, BorderLayout.NORTH);
    }

    // Builds the top bar: logo button, systems combo, interfaces combo and refresh spinner on the
    // left, user name and category on the right.
    private void initControlPanel() {
        final JLabel jLabel1 = new JLabel("Refresh every");
        jLabel1.setFont(XIVImages.topComboBoxFont);
        final JLabel jLabel2 = new JLabel("seconds");
        jLabel2.setFont(XIVImages.topComboBoxFont);

        usernameLbl = new JLabel();
        // Sets the label text from the last_user_top property before the font is applied.
        underlineUsername(false);
        usernameLbl.setFont(XIVImages.topUserAndCategoryFont);

        usernameLbl.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The login dialog returns true on a completed login, and the system is then
                // reconnected with the new user.
                if (XIVTopLogin.getInstance().initAndShowLogin(
                        XIVProperties.getInstance().getProperty("last_user_top"), usernameLbl, XIVTop.this)) {
                    switchSystem();
                }
                // Checked again after the dialog, so a cancelled or rejected login stops
                // refreshing and clears the tables.
                if (!isUserAuthorizedForSystem()){
                    reset();
                    stopTableRefreshThread();
                }
            }

            public void mouseEntered(MouseEvent e) {
                underlineUsername(true);
            }

            public void mouseExited(MouseEvent e) {
                underlineUsername(false);
            }
        });

        userCategoryLbl = new JLabel();

        userCategoryLbl.setFont(XIVImages.topUserAndCategoryFont);

        controlP = new JPanel(new BorderLayout());

        controlP.setOpaque(false);
        // Keeps the bar at least as tall as the logo image.
        controlP.setMinimumSize(new Dimension(1, XIVImages.logoIcon.getImage().getHeight(this)));

        final int sideSpace = 25;
        final String seperatorText = "        |        ";

        FlowLayout flowWest = new FlowLayout();
        FlowLayout flowEast = new FlowLayout();

        flowWest.setVgap(0);
        // The east side gets a 16-pixel vertical gap so the user labels sit lower than the west
        // controls.
        flowEast.setVgap(16);

        JPanel westControlP = new JPanel(flowWest);
        westControlP.setOpaque(false);

        JButton aboutBtn = createAboutButton();

        westControlP.add(StorageUtil.getLabel("", new Dimension(sideSpace,20)));
        westControlP.add(aboutBtn);

        JLabel lblSpc1 = StorageUtil.getLabel("", new Dimension(sideSpace, 20));

        westControlP.add(lblSpc1, null);

        westControlP.add(getJComboSystems(), null);

        //add seperator
        JLabel seperator1 = new JLabel(seperatorText);
        westControlP.add(seperator1, null);

        westControlP.add(getJComboInterfaces(), null);

        //add seperator
        JLabel seperator2 = new JLabel(seperatorText);
        westControlP.add(seperator2, null);
        westControlP.add(jLabel1, null);
        westControlP.add(getJSpinnerPullTime(), null);
        westControlP.add(jLabel2, null);

        JPanel eastControlP = new JPanel(flowEast);
        eastControlP.setOpaque(false);

        eastControlP.add(usernameLbl, null);
        eastControlP.add(userCategoryLbl, null);
        JLabel lblSpc2 = StorageUtil.getLabel("", new Dimension(sideSpace+2, 20));
        eastControlP.add(lblSpc2, null);

        controlP.add(westControlP, BorderLayout.WEST);
        controlP.add(eastControlP, BorderLayout.EAST);
    }

    // Builds a borderless button drawn only with the logo image that opens the about window.
    private JButton createAboutButton() {
        JButton aboutBtn = new JButton();  // the logo is used as the button image
        aboutBtn.setOpaque(false);
        aboutBtn.setBorder(null);

        ImageIcon icon = XIVImages.logoIcon;

        aboutBtn.setIcon(icon);

        Dimension minSize = new Dimension(icon.getImage().getWidth(this),
                icon.getImage().getHeight(this));

        aboutBtn.setMinimumSize(minSize);
        aboutBtn.setPreferredSize(minSize);
        // Rollover and pressed icons are the same logo, so the button never changes look when
        // touched.
        aboutBtn.setRolloverIcon(icon);
        aboutBtn.setContentAreaFilled(false);

        aboutBtn.setPressedIcon(icon);

        aboutBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                launchAboutDialog();
            }
        });
        return aboutBtn;
    }

    private AboutWindow aboutWindow = null;

    // Opens a fresh about window each time and disables the main frame until it closes.
    protected void launchAboutDialog() {
            aboutWindow = new AboutWindow(true, "ABOUT_TOP");
            aboutWindow.setLocationRelativeTo(this);
            // Disabled while the about window is up; the windowClosed listener below and the
            // frame's windowDeactivated handler both turn it back on.
            frame.setEnabled(false);
            aboutWindow.setVisible(true);

            aboutWindow.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e)
                {
                    frame.setEnabled(true);
                    XIVTop.this.requestFocus();
                }
            });

    }

    // Wraps a panel in a BorderLayout with transparent spacers whose preferred sizes set the four
    // margins in pixels.
    private JPanel addGapsToPanel(JPanel panel, int leftGap, int rightGap, int topGap, int bottomGap) {
        JPanel panelWithGaps = new JPanel(new BorderLayout());
        panelWithGaps.setOpaque(false);

        JPanel eastP = new JPanel();
        eastP.setOpaque(false);
        eastP.setPreferredSize(new Dimension(rightGap, 1));
        panelWithGaps.add(eastP, BorderLayout.EAST);

        JPanel westP = new JPanel();
        westP.setOpaque(false);
        westP.setPreferredSize(new Dimension(leftGap, 1));
        panelWithGaps.add(westP, BorderLayout.WEST);

        JPanel southP = new JPanel();
        southP.setOpaque(false);
        southP.setPreferredSize(new Dimension(1, bottomGap));
        panelWithGaps.add(southP, BorderLayout.SOUTH);

        JPanel northP = new JPanel();
        northP.setOpaque(false);
        northP.setPreferredSize(new Dimension(1, topGap));
        panelWithGaps.add(northP, BorderLayout.NORTH);

        panelWithGaps.add(panel, BorderLayout.CENTER);

        return panelWithGaps;
    }

    // Shows the category between parentheses, e.g. a resolved name "Operator" shows as (Operator).
    private void updateUserCategory(String cat){
        userCategoryLbl.setText("(" + UserCategories.getUserCategory(cat) + ")");
    }

    // Underlines through HTML only while hovered, marking the user name as clickable; the text is
    // always re-read from last_user_top.
    private void underlineUsername(boolean b){
        String username = XIVProperties.getInstance().getProperty("last_user_top");
        if (b){
            usernameLbl.setText("<html><u>" + username + "</u>");
        }else{
            usernameLbl.setText(username);
        }
    }

    // Creates one table with its header, UI, sorter, renderers and a scroll pane whose scrolling
    // snaps to 21-pixel rows.
    private void initTable(final int objectIndex){
		// Inserts at objectIndex, so the call for index 0 must come before the call for index 1.
		dataVector.add(objectIndex,new Vector<Vector<Object>>());

        table[objectIndex] = new JTable(tableModel[objectIndex]) {

            // JTable calls this while it is being built, so every table gets the tooltip-aware
            // header.
            protected JTableHeader createDefaultTableHeader() {
                return new XIVTopTableHeader(columnModel);
            }
            
        };

        // Installs the UI whose mouse handler feeds the chart selection.
        table[objectIndex].setUI(new DragDropRowTableUI());
        table[objectIndex].addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Tracks the ctrl key only through key events on this table; the mouse handler
                // reads the flag to choose add or replace.
                isCtrlPressed = e.isControlDown();
                super.keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                isCtrlPressed = e.isControlDown();
                super.keyReleased(e);
            }
        });
        
        // customizeTableCells runs after customizeColumns, because setColumnIdentifiers can make
        // JTable rebuild its columns and lose renderers set before it.
        initTableHeader(objectIndex);
        customizeTable(objectIndex);
        initTableSorter(objectIndex);
        customizeColumns(objectIndex);
        customizeTableCells(objectIndex);


        scrollPane[objectIndex] = new JScrollPane();
        scrollPane[objectIndex].setOpaque(false);

        // Paints the table background colour over the whole viewport, so space below the last row
        // matches the rows.
        JViewport vp = new JViewport() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(XIVImages.tableBGColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }

        };

        vp.setOpaque(false);
        vp.setBackground(XIVImages.transparentBG);
        vp.setView(table[objectIndex]);
        scrollPane[objectIndex].setViewport(vp);

        scrollPane[objectIndex].getViewport().setOpaque(false);
        scrollPane[objectIndex].setCorner(JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner());
        // One wheel step moves one 21-pixel row; a block step moves 231 pixels.
        scrollPane[objectIndex].getVerticalScrollBar().setUnitIncrement(21);
        scrollPane[objectIndex].getVerticalScrollBar().setBlockIncrement(231); //11 rows at a time
        scrollPane[objectIndex].getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            // Rounds each scroll value down to a multiple of 21 so the top row is never cut, e.g.
            // 50 becomes 42.
            public void adjustmentValueChanged(AdjustmentEvent e) {
                ((JScrollBar)e.getAdjustable()).setValue(21 * (int)Math.floor(e.getValue()/21));
            }
        });

    }

    // Fixes the header at 21 pixels, the row height that tablesResized subtracts.
    private void initTableHeader(int objectIndex) {
        table[objectIndex].getTableHeader().setForeground(XIVImages.tableHeaderFG);
        table[objectIndex].getTableHeader().setBackground(XIVImages.tableHeaderBG);
        table[objectIndex].getTableHeader().setFont(XIVImages.topTableHeaderFont);
        table[objectIndex].getTableHeader().setMinimumSize(new Dimension(1,21));
        table[objectIndex].getTableHeader().setMaximumSize(new Dimension(1,21));
        table[objectIndex].getTableHeader().setPreferredSize(new Dimension(1,21));

        // Keeps the static mousePressed flag in step with header presses so doRefresh can hold
        // fetches during header clicks.
        table[objectIndex].getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                mousePressed = false;
            }

            public void mousePressed(MouseEvent e) {
                mousePressed = true;
                super.mousePressed(e);
            }
        });
    }

    // The name set here is what the mouse handler tests against VOLUMES_TABLE_ID.
    private void customizeTable(int objectIndex) {
        table[objectIndex].setName(objectIndex == VOLUMES_INDEX ? VOLUMES_TABLE_ID : HOSTS_TABLE_ID);
        // Single row selection only; multi-object charting goes through ctrl+click and the chart
        // selection.
        table[objectIndex].setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        table[objectIndex].setDragEnabled(true);
        table[objectIndex].setOpaque(false);
        table[objectIndex].setBackground(XIVImages.tableBGColor);
        table[objectIndex].setFont(XIVImages.tableRowFont);
        table[objectIndex].setShowHorizontalLines(false);
        table[objectIndex].setShowVerticalLines(false);
        table[objectIndex].setPreferredScrollableViewportSize(new Dimension(topW, topH));
        // The table fills the viewport, so clicks below the rows still reach the table.
        table[objectIndex].setFillsViewportHeight(true);
        // 21 pixels matches the header height, the scroll increments and the arithmetic in
        // tablesResized.
        table[objectIndex].setRowHeight(21);
        //0 spacing for all cell borders painting
        table[objectIndex].setIntercellSpacing(XIVLayout.emptyDimension);
    }

    // Sorter whose toggle starts new columns descending and moves the clicked column to the
    // primary key.
    private void initTableSorter(int objectIndex) {
        table[objectIndex].setRowSorter(new TableRowSorter<DefaultTableModel>(tableModel[objectIndex]) {
            // only override toggleSortOrder
            public void toggleSortOrder(int column) {
                // Logs each click used for sorting, including the toggle made in the constructor.
                log.debug("Column " + column + " was clicked for sorting");
                checkColumn(column);
                // Unsortable columns are left alone; for sortable ones the key list is rebuilt
                // with the clicked column first.
                if(isSortable(column)) {
                    List<RowSorter.SortKey> keys =
                            new ArrayList<RowSorter.SortKey>(getSortKeys());
                    int sortIndex;
                    // Searches from the end for an existing key on the column; sortIndex stays -1
                    // when none is found.
                    for(sortIndex = keys.size() - 1; sortIndex >= 0; sortIndex--) {
                        if(keys.get(sortIndex).getColumn() == column) {
                            break;
                        }
                    }
                    // A new column starts descending, e.g. the first click on IOPS shows the
                    // highest value first.
                    if(sortIndex == -1) {
                        // Key doesn't exist
                        SortKey sortKey = new SortKey(column, SortOrder.DESCENDING);
                        keys.add(0, sortKey);
                    }
                    else if(sortIndex == 0) {
                        // It's the primary sorting key, toggle it
                        keys.set(0, toggle(keys.get(0)));
                    }
                    else {
                        // It's not the first, but was sorted on, remove old entry, insert as first with descending.
                        keys.remove(sortIndex);
                        keys.add(0, new SortKey(column, SortOrder.DESCENDING));
                    }

                    // Trims to the sorter's key limit after inserting at the front, so the oldest
                    // secondary keys go first.
                    if(keys.size() > getMaxSortKeys()) {
                        keys = keys.subList(0, getMaxSortKeys());
                    }
                    setSortKeys(keys);
                }
            }

            // Rejects indexes outside the model's column count before any key is touched.
            private void checkColumn(int column) {
                if(column < 0 || column >= getModelWrapper().getColumnCount()) {
                    throw new IndexOutOfBoundsException(
                            "column beyond range of TableModel");
                }
            }

            // Flips ascending to descending and anything else, descending included, to ascending.
            private SortKey toggle(SortKey key) {
                if(key.getSortOrder() == SortOrder.ASCENDING) {
                    return new SortKey(key.getColumn(), SortOrder.DESCENDING);
                }
                return new SortKey(key.getColumn(), SortOrder.ASCENDING);
            }
        });
    }

    // Gives every column its own renderer, left-aligned for the name column and right-aligned for
    // the others, plus the custom header renderer.
    private void customizeTableCells(int objectIndex) {
        DefaultTableCellRenderer[] columnRenderer = new DefaultTableCellRenderer[columnNames[objectIndex].length];
        for (int i = 0; i < columnNames[objectIndex].length; i++) {
            columnRenderer[i] = new XIVTopTableCellRenderer();
            columnRenderer[i].setHorizontalAlignment(i == 1 ? SwingConstants.LEFT : SwingConstants.RIGHT);
            columnRenderer[i].setOpaque(false);
            table[objectIndex].getColumnModel().getColumn(i).setCellRenderer(columnRenderer[i]);
            table[objectIndex].getColumnModel().getColumn(i).setHeaderRenderer(new TableHeaderRenderer());

            // Sets the three metric columns to 180 pixels preferred width, replacing the values
            // set earlier in customizeColumns.
            if (i > 1) {
                table[objectIndex].getColumnModel().getColumn(i).setPreferredWidth(DEFAULT_COLUMN_WIDTH);
            }
        }
    }

    // Returns the highest column index with non-zero width, or 0 if none; the hidden id column at
    // 0 never counts.
    private int getLastVisibleColumnIndex(JTable table) {
        int index = 0;
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            if (table.getColumnModel().getColumn(i).getWidth() > 0) {
                index = i;
            }
        }
        return index;
    }

    // Header renderer that draws a three-part header image and shows the sort arrow on the primary
    // sort column only.
    private final class TableHeaderRenderer extends DefaultTableCellRenderer implements XIVTooltipable {
        private static final long serialVersionUID = 10L;
        private boolean shouldDrawRightBorderLine = true;

        public TableHeaderRenderer() {
            if (this instanceof JLabel) {
                JLabel l = (JLabel) this;
                l.setUI(new XIVTableHeaderUI());
            }
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Computed on the view index, before converting to the model index the sort key uses.
            boolean isLastColumn = column == getLastVisibleColumnIndex(table);
            column = table.convertColumnIndexToModel(column);
            shouldDrawRightBorderLine = !isLastColumn;

            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
            setFont(table.getTableHeader().getFont());

            setValue(value);
            // A tooltip appears only for non-blank titles that do not fit the column; otherwise
            // any earlier tooltip is cleared.
            if (value != null && !value.toString().trim().isEmpty() && isTooLong(value.toString(), column, getIcon(), table)) {
                setToolTipText(value.toString());
            } else {
                setToolTipText(null);
            }
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(BorderFactory.createEmptyBorder(0,4,0,4));
            if (this instanceof JLabel) {
                JLabel l = (JLabel) this;

                l.setHorizontalTextPosition(SwingConstants.LEFT);
                // Only the first sort key gets an arrow, index 0 for descending and 1 for
                // ascending; every other column's icon is cleared.
                List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
                boolean isColumnSorted = false;
                if (!sortKeys.isEmpty()) {
                    RowSorter.SortKey sortKey = sortKeys.get(0);
                    if ((sortKey.getColumn() == column)) {
                        SortOrder sortOrder = sortKey.getSortOrder();
                        l.setIcon(XIVPreloadImages.sortIcons[(sortOrder == SortOrder.DESCENDING ? 0 : 1)][0]);
                        isColumnSorted = true;
                    }
                }

                if (!isColumnSorted) {
                    l.setIcon(null);
                }
            }

            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D)g;
            // Applies the shared anti-alias hints before images and text are drawn.
            g2d.setRenderingHints(XIVImages.aAliasT);

            // Draws the left cap, the middle image stretched between the caps, then the right cap;
            // without a right border line the middle and right parts shift one pixel to reach the
            // edge.
            int leftWidth = XIVImages.tableHeaderL.getWidth(null);
            int rightWidth = XIVImages.tableHeaderR.getWidth(null);

            g.drawImage(XIVImages.tableHeaderL, 0, 0, this);
            g.drawImage(XIVImages.tableHeaderM, leftWidth, 0,
                    this.getWidth()-1-leftWidth-rightWidth+ (shouldDrawRightBorderLine ? 0 : 1),
                    XIVImages.tableHeaderM.getHeight(null), this);
            g.drawImage(XIVImages.tableHeaderR,
                    this.getWidth()-1-rightWidth+ (shouldDrawRightBorderLine ? 0 : 1),
                    0,
                    this);

            g.setColor(XIVImages.tableHeaderBB);
            g.drawLine(0, this.getHeight()-1, this.getWidth(), this.getHeight()-1);

            // The last visible column gets no right line, so the header ends flush with the table.
            if (shouldDrawRightBorderLine){
                g.drawLine(this.getWidth()-1, 0, this.getWidth()-1 , this.getHeight()-1);
            }

            super.paintComponent(g2d);
        }

        public JToolTip createToolTip() {
            return XIVToolTip.createToolTip(this);
        }

        public Point getToolTipLocation(MouseEvent event) {
            return XIVToolTip.getTooltipLocation(event, this);
        }

    }

    // True when the text is wider than the column minus the icon and 12 pixels, measured with this
    // panel's font; e.g. width 90, icon 10: 90 - 14 - 12 = 64, so a 70-pixel title is too long.
    public boolean isTooLong(final String string, int column, Icon icon, JTable table) {
        int iconWidth = icon == null ? 0 : icon.getIconWidth() + 4; // 4 pixels between the icon and the end of the string
        TableColumn col = table.getColumnModel().getColumn(column);
        if ((col.getWidth() - iconWidth - 12 /*text start offset*/) < getFontMetrics(getFont()).stringWidth(string)) {
            return true;
        }
        return false;
    }

    /**************************************************************************
     * Description: initialize the tool
     **************************************************************************/
    private void initialize() {
        // Sets the systems file name first, because the watcher below builds its path from the
        // same name.
        SystemsManager.getInstance().setSystemFile("xiv-systems");
        XIVImages.getInstance().load();
        FileDataChangeNotifier wd = new FileDataChangeNotifier(XIVProperties.getInstance().getSystemsPath() +
            XIVSystems.getInstance().getFileName("xiv-systems"));
        // Rebuilds the systems combo when the watched file reports a change.
        wd.addObserver(new SystemsFileChangeListener());
    }

    // Puts the column titles on the model and hides column 0 by forcing all its widths to zero.
    private void customizeColumns(int objectIndex) {
        tableModel[objectIndex].setColumnIdentifiers(columnNames[objectIndex]);

        table[objectIndex].getColumnModel().getColumn(0).setPreferredWidth(0); //unique id field
        table[objectIndex].getColumnModel().getColumn(0).setMinWidth(0); //unique id field
        table[objectIndex].getColumnModel().getColumn(0).setMaxWidth(0); //unique id field
        table[objectIndex].getColumnModel().getColumn(1).setPreferredWidth(360);
        table[objectIndex].getColumnModel().getColumn(2).setPreferredWidth(90);
        table[objectIndex].getColumnModel().getColumn(3).setPreferredWidth(90);
        table[objectIndex].getColumnModel().getColumn(4).setPreferredWidth(120);
    }

/**************************************************************************
 * Description: reset all the data
 **************************************************************************/
	private void reset() {
		// Clears rows, interface maps and sample times, so the next cycle has no baseline and
		// shows no rows until a second fetch.
		tableModel[VOLUMES_INDEX].setRowCount(0);
		tableModel[HOSTS_INDEX].setRowCount(0);
		// Inserts empty row vectors at the front; refreshUI replaces the whole outer vector on the
		// next cycle.
		dataVector.add(VOLUMES_INDEX,new Vector<Vector<Object>>());
		dataVector.add(HOSTS_INDEX,new Vector<Vector<Object>>());
        // Needs initTableDataObject to have filled all MAX_INODES slots; previous maps are left as
        // they are, but previousTime 0 keeps them from being read.
        for(int i = 0; i < MAX_INODES; i++) {
            currentVolumesData.get(i).clear();
            currentHostsData.get(i).clear();
            previousTime[i] = currentTime[i] = 0;
        }
        // Clears the chart so points from the old system or interface do not mix with new ones.
        ekgP.resetChart();
    }

    // Discards all samples and starts a fresh fetch at once, as an interface change asks for.
    private void resetAndFetchNow() {
        reset();
        // Makes the first cycle after the reset use the wait cursor and a 1 s delay.
        isFirstFetch = true;
        callBackAfterTimeout(-1);
    }

    // Puts one empty map per interface slot into all four vectors, so get(i) works for every slot
    // up to MAX_INODES.
    private void initTableDataObject(){
        for(int i = 0; i < MAX_INODES; i++) {
            HashMap<String,ObjectData> volsInterfaceData = new HashMap<String,ObjectData>();
            currentVolumesData.add(i, volsInterfaceData);
            HashMap<String,ObjectData> volsPrevInterfaceData = new HashMap<String,ObjectData>();
            previousVolumesData.add(i, volsPrevInterfaceData);

            HashMap<String,ObjectData> hostsInterfaceData = new HashMap<String,ObjectData>();
            currentHostsData.add(i, hostsInterfaceData);
            HashMap<String,ObjectData> hostsPrevInterfaceData = new HashMap<String,ObjectData>();
            previousHostsData.add(i, hostsPrevInterfaceData);
		}
    }

    // Switches to the selected system: clears data, connects, checks the user and, if allowed,
    // lists interfaces and starts fetching.
    private void switchSystem(){
        reset();

        // The placeholder entry clears the interface combo to the all-interfaces entry and stops
        // here; the guard flag stays raised.
        boolean noSelectedSystem = getJComboSystems().getSelectedItem().equals(SELECT_A_SYSTEM);
        ekgP.setFilterEnableState(!noSelectedSystem);
        if(noSelectedSystem){
            ignoreOwnRaisedEvents = true;
            jComboInterfaces.removeAllItems();
            jComboInterfaces.addItem(Constants.ST_ALL[0]);
            return;
        }

        // Dropping the cached session makes getSystemConnection open a new one for this system.
        systemName = getJComboSystems().getSelectedItem().toString();
        systemConnection = null;
        // Compares the stored user name with Constants.MODES[2], ignoring case and surrounding
        // spaces.
        boolean isDemoModeUser = XIVProperties.getInstance().getProperty("last_user_top").trim().equalsIgnoreCase(Constants.MODES[2]) ;

        // Short-circuit: demo users skip the connection attempt; a failed connection only logs,
        // and the authorization check below decides what follows.
        if (isDemoModeUser || !initConnection()){
            log.warn("Couldn't connect to " + systemName);
        }

        if(isDemoModeUser){
            unauthorizedReason = "Demo mode is not supported in XIVTop";
        }

        // Reads as demo OR (not authorized AND no login running); for a demo user the
        // authorization check is never run.
        if (isDemoModeUser || (!isUserAuthorizedForSystem()) && !XIVTopLogin.isDuringLogin()) {
            reset();
            stopTableRefreshThread();
            if (XIVTopLogin.getInstance().initAndShowLogin(
                    XIVProperties.getInstance().getProperty("last_user_top"),
                    (unauthorizedReason != null ? unauthorizedReason : ""), usernameLbl, XIVTop.getInstance())) {
                // A successful login re-runs this method, so the new user goes through the same
                // checks.
                switchSystem();
            }
        }else{
            // Fills the interfaces before fetching, since updateData filters on the selected
            // interface.
            updateActiveInterfacesForSystem();
            isFirstFetch = true;
            callBackAfterTimeout(-1);
        }
    }

    // Builds the systems combo on first call; a preset machine name that is in the list is
    // selected at once.
    private JComboBox getJComboSystems() {
		if (jComboSystems == null) {
            Vector<String> systemList = getSystemsList();

            String machineAsArgument = XIVState.s_preSelectedMachineName;
            // Only a name that is in the current list is preselected.
            boolean machineAlreadySelected = (machineAsArgument != null) && systemList.contains(machineAsArgument);

            ekgP.setFilterEnableState(machineAlreadySelected);
            jComboSystems = new JComboBox<String>(systemList);

            if (machineAlreadySelected) {
                jComboSystems.getModel().setSelectedItem(machineAsArgument);
                // Deferred because this runs while the constructor is still building; the tables
                // and maps that switchSystem uses come later.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        switchSystem();
                    }
                });
            }

            jComboSystems.setPreferredSize(new Dimension(200, 21));
            jComboSystems.setFont(XIVImages.topComboBoxFont);
            // Every user selection switches system unless a programmatic refill is in progress.
            jComboSystems.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    if (!ignoreSystemChangedEvent){
                        switchSystem();
                    }
                }
            });

		}
        return jComboSystems;
    }

    // Builds the interfaces combo with only the all-interfaces entry;
    // updateActiveInterfacesForSystem adds the rest.
    private JComboBox getJComboInterfaces() {
        if (jComboInterfaces == null) {
            jComboInterfaces = new JComboBox<String>();
            // Index 0 always means all interfaces; updateData and refreshTable test
            // getSelectedIndex() == 0.
            jComboInterfaces.addItem(Constants.ST_ALL[0]);
            jComboInterfaces.setPreferredSize(new Dimension((Constants.isWindowsOS?100:100), 21));
            jComboInterfaces.setFont(XIVImages.topComboBoxFont);
            jComboInterfaces.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Refills by the code itself raise action events, and they must not discard
                    // the data.
                    if(ignoreOwnRaisedEvents) {
                        return;
                    }
                    // Changing the interface discards all samples, because deltas from different
                    // interface sets cannot be mixed. A fresh fetch starts at once, or as soon as
                    // the running fetch ends.
                    if (isFetching) {
                        resetPending = true;
                        return;
                    }
                    resetAndFetchNow();
                }
            });
        }
        return jComboInterfaces;
    }

    // Rebuilds the interface list from the system's service list: the all-interfaces entry, then
    // one entry per matching service with status OK.
    private void updateActiveInterfacesForSystem() {
        if (jComboInterfaces == null) {
            return;
        }

        // removeAllItems and adding the first item both change the selection and fire action
        // events, so the flag is held across them.
        ignoreOwnRaisedEvents = true;
        jComboInterfaces.removeAllItems();
        jComboInterfaces.addItem(Constants.ST_ALL[0]);
        ignoreOwnRaisedEvents = false;

        // update interfaces combobox
        Object myDoc = null;
        try {
            // An exception and a null reply both leave only the all-interfaces entry.
            myDoc = getSystemConnection(machineIP, machineProxy, machineProxyPort).runAdminCommandForTop("service_list ");
        } catch (Exception e) {
            log.error("Couldn't get service list.");
        }

        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);

            // A non-zero return code from the system leaves the combo with the all-interfaces
            // entry only.
            if (rc != 0) {
                log.error("Bad RC from system. Msg: " + XMLMachine.getXMLmsg(commandElement));
                return;
            }

            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement,"return");

            if (returnElement != null) {
                List services = XMLMachine.xmlParser.getAllSonElements(returnElement, "service");

                for(Object service : services) {
                    String componentId = XMLMachine.xmlParser.getElementSonValueAtt(service,"component_id");
                    // Skips services whose component id lacks the Constants.MODULE_CO_SERVICE[1]
                    // text.
                    if(componentId.indexOf(Constants.MODULE_CO_SERVICE[1]) < 0){
                        continue;
                    }

                    String serviceStatus = XMLMachine.xmlParser.getElementSonValueAtt(service,"status");
                    if (serviceStatus.equals("OK")) {
                        // Splits on colons and joins the second and third tokens with a space,
                        // e.g. "x:y:3" gives "y 3".
                        StringTokenizer compIdTokenizer = new StringTokenizer(componentId, ":");
                        compIdTokenizer.nextToken(); //first token is skipped
                        String ifcString = compIdTokenizer.nextToken();
                        String ifcNumber = compIdTokenizer.nextToken();
                        jComboInterfaces.addItem(ifcString + " " + ifcNumber);
                    }
                }
            }
        }
    }

    // Builds the refresh-interval spinner: 1 to 45 seconds in steps of 1, starting at 4, matching
    // pullTime's initial 4000 ms.
    private JSpinner getJSpinnerPullTime() {
		if (jSpinnerPullTime == null) {
            SpinnerNumberModel spinnerModel = new SpinnerNumberModel(4, 1, 45, 1);
            jSpinnerPullTime = new JSpinner(spinnerModel);
            jSpinnerPullTime.setOpaque(true);
            jSpinnerPullTime.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // The interval is stored in milliseconds, e.g. 10 gives 10000; restartTimer
                    // reads it for the next cycle.
                    pullTime = 1000 * (Integer)jSpinnerPullTime.getValue();
                }
            });
            JFormattedTextField tf = ((JSpinner.DefaultEditor)jSpinnerPullTime.getEditor()).getTextField();
            // Replaces the editor's formatter so typed values obey the model bounds and commit on
            // each valid keystroke.
            tf.setFormatterFactory(new DefaultFormatterFactory(new XIVNumberFormatter(spinnerModel)));
            jSpinnerPullTime.setFont(XIVImages.topComboBoxFont);
        }
		return jSpinnerPullTime;
	}

/**************************************************************************
 * Description: Gets the machine's connection
 **************************************************************************/
    private static SocketSessionCmds getSystemConnection(String address, String proxy, int proxyPort){
        // The session is cached; the arguments count only when none exists, and callers set
        // systemConnection to null to force a new one.
        if (systemConnection == null) {
            systemConnection = new SocketSessionCmds(address, Constants.REMOTE_SOCKET_PORT[1], proxy, proxyPort, false, "XIVTop");
        }
        return systemConnection;
    }

    // Sends version_get; true only when a reply arrives with return code 0, otherwise false or the
    // thrown exception.
    private static boolean getMachineVersionSucceeded(String machineIP,String machineProxy, int machineProxyPort) throws Exception {
        Object myDoc = getSystemConnection(machineIP, machineProxy, machineProxyPort).runAdminCommandForTop("version_get");
        if (myDoc == null) {
            return false;
        }
        Object commandElement = XMLMachine.getCommandElement(myDoc);
        int rc = XMLMachine.getXMLrc(commandElement);

        if (rc != 0) {
            return false;
        }
        return true;
    }

/**************************************************************************
 ************************** Method initConnection ************************
 initConnection() connects to machine, and if necessary - to a the possible
 switching machines.
 Returns true if the connection succeed, or false if it failed
 **************************************************************************/
    private boolean initConnection() {
        // The stored active manager is 1-based; the pre-decrement below turns it into the 0-based
        // IP index.
        activeManager = XIVSystems.getInstance().getSystem(systemName).getActiveManager();
        managementNo = XIVSystems.getInstance().getSystem(systemName).getMachineIPsCount();
        // E.g. active manager 2 of 3 selects IP index 1 and activeManager becomes 1.
        machineIP = XIVSystems.getInstance().getSystem(systemName).getMachineIP(--activeManager);
        machineProxy = XIVSystems.getInstance().getSystem(systemName).getProxyIP();
        machineProxyPort = XIVSystems.getInstance().getSystem(systemName).getProxyPort();
        int i = 0;
        try{
            // Tries each management IP at most once, starting from the active one and wrapping
            // around.
            while (i < managementNo) {
                try {
                    boolean rc = false;
                    try {
                        rc = getMachineVersionSucceeded(machineIP, machineProxy, machineProxyPort);
                    } catch (Exception e) {
                        log.warn("Couldn't get version from system " + systemName + ". Error: " + e.getMessage());
                        e.printStackTrace();
                    }
                    if (rc) {
                        return true;
                    } else {
                        // Wraps the index, e.g. with 3 IPs index 2 becomes 0; the 1-based value is
                        // stored back as 1.
                        if (++activeManager >= managementNo) {
                            activeManager -= managementNo;
                        }
                        machineIP = XIVSystems.getInstance().getSystem(systemName).getMachineIP(activeManager);
                        XIVSystems.getInstance().updateSystemActiveManager(systemName, activeManager + 1);
                        // Clears the cached session so the next attempt connects to the new IP.
                        systemConnection = null;
                    }
                } catch (Exception e){
                    //possible nullpointer exception  if management IP is not set up 
                    //or some other bad configuration of a system.
                }
                i++;
            }
        }catch(Exception e){
            return false;
        }
        return false;
    }

/**************************************************************************
 * Description: Refreshes the data on the event dispatch thread
 **************************************************************************/
    public void callBackAfterTimeout (int timePassed )
    {
        // Every refresh runs on the event thread, called directly when already there and queued
        // otherwise; timePassed is not used.
        if (SwingUtilities.isEventDispatchThread())
            doRefresh();
        else
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    doRefresh();
                }
            });
        }
    }

    // Starts one cycle: cancels the pending timer, picks the cursor and runs updateData on a
    // worker; done() updates the view and schedules the next cycle.
    private void doRefresh() {
        // stop any existing thread if currently running
        if (autoRefreshThread != null) {
            // Prevents two timers from driving cycles at once.
            autoRefreshThread.interrupt();
            autoRefreshThread = null;
        }

        // The wait cursor is shown only for the first fetch after a switch or reset.
        if(!isFirstFetch) {
            getInstance().setCursor(XIVImages.DefaultCursor);
        }
        else {
            getInstance().setCursor(XIVImages.WaitCursor);
        }

        // With no system selected nothing is fetched and no timer is restarted, so refreshing
        // stops.
        if(getJComboSystems().getSelectedItem().equals(SELECT_A_SYSTEM)) {
            return;
        }

        // updateData runs off the event thread; its exceptions are logged, and done() still runs
        // on the event thread.
        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    updateData();
                } catch (Exception e) {
                    log.warn("exception while trying to parse response and update tables", e);
                }
                return null;
            }
            @Override
            protected void done() {
                // Cleared first, so an interface change after this point resets at once instead of
                // being postponed.
                isFetching = false;
                // A postponed interface change drops this result and starts a fresh cycle at once.
                if (resetPending) {
                    resetPending = false;
                    resetAndFetchNow();
                    return;
                }
                // The view is updated before the next timer is started, so cycles never overlap.
                refreshUI();
                restartTimer();
            }
        };
        // While a header is pressed, no fetch is made and only the next timer is scheduled.
        if (!mousePressed) {
            isFetching = true;
            sw.execute();
        }
        else restartTimer();
    }

    private void restartTimer() {
        // E.g. right after switching, the next cycle comes after 1000 ms; later cycles wait
        // pullTime, 4000 ms by default.
        autoRefreshThread = new TimeThread(isFirstFetch ? 1000 /*speed up initial render*/ : pullTime, -1, getInstance());
        isFirstFetch = false;
        autoRefreshThread.start();
    }

    // Turns the fetched counters into table rows and chart points, then makes them the baseline
    // for the next cycle.
    private void refreshUI() {
        ekgP.updateHosts(currentHostsData);
        ekgP.updateVolumes(currentVolumesData);
        // Fresh outer vector each cycle; refreshTable then inserts volumes at index 0 and hosts at
        // index 1.
        dataVector = new Vector<Vector<Vector<Object>>>();
        // Read once per cycle, so both tables use the same fresh-chart state.
        isFreshChart = ekgP.testAndSetIsChartEmpty();

        try {
            long currentTimeMillis = System.currentTimeMillis();
            Second second = new Second(new Date(currentTimeMillis));
            ekgP.updateTimeRange(currentTimeMillis);
            // Volumes must come first: refreshTable inserts at its own index, and inserting at
            // index 1 into an empty vector would throw.
            refreshTable(0, second);
            refreshTable(1, second);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        // Runs once per fetched interface; each call copies all slots and sets that interface's
        // previous time.
        for(int i = 0; i < noInterfaces; i++) {
            copyCurrentToPrevious(i);
        }
    }

    // Stops the pending cycle; nothing restarts refreshing until a new fetch is started.
    private void stopTableRefreshThread() {
        if (autoRefreshThread != null) {
            autoRefreshThread.interrupt();
        }
        autoRefreshThread = null;
    }

    // Fetches the raw per-interface counters and stores them in the current maps; the rates are
    // computed later in refreshTable.
    private void updateData() {
        //flag that allows multiple statistics of two objects with the same unique id to accumulate to
        // a single record in current data
        iterationPassedFlag = !iterationPassedFlag;

        // Runs on the worker thread, and the flag toggle above marks which records belong to this
        // fetch.
        log.debug("Going to refresh the volumes table and the hosts table data at " + System.currentTimeMillis());
        Object myDoc = null;
        try {
            // Any failure leaves myDoc null, which is handled below as a lost connection.
            myDoc = getSystemConnection(machineIP, machineProxy, machineProxyPort).runAdminCommandForTop("conf_get path=status.inode_simple_stats ");
        } catch (Exception e) {
            log.error("Couldn't refresh table data.");
        }

        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);

            // A non-zero return code clears all data on the event thread and skips this fetch.
            if (rc != 0) {
                log.error("Bad RC from system. Msg: " + XMLMachine.getXMLmsg(commandElement));
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        reset();
                    }
                });
                return;
            }

            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement,"return");

            if (returnElement != null) {
                Object statusElement = XMLMachine.xmlParser.getFirstChildElement(returnElement,"status");
                if (statusElement != null) { 
                    List interfaces = XMLMachine.xmlParser.getAllSonElements(statusElement,"inode_simple_stats");
                    // Read once per fetch, so every interface in this pass uses the same filter
                    // mode.
                    boolean allInterfaces = getJComboInterfaces().getSelectedIndex() == 0;

                    // Interface slot j follows the order of elements in the reply.
                    noInterfaces = interfaces.size();

                    for(int j = 0; j < noInterfaces; j++) {
                        // With one interface chosen, only the element whose id equals "100"
                        // followed by the combo text from index 10 onward is read.
                        if(allInterfaces || XMLMachine.xmlParser.getElementAttributeValue(interfaces.get(j),"id").toString().
                                equals("100"+getJComboInterfaces().getSelectedItem().toString().substring(10)) )
                        {
                            Object statElement = XMLMachine.xmlParser.getFirstChildElement(interfaces.get(j),"simple_stats");
                            if (statElement != null) {
                                try {
                                    // The reply's time is in microseconds, e.g. 5000000 gives 5.0
                                    // s; a missing or bad value falls back to the local clock.
                                    currentTime[j] = Long.parseLong(XMLMachine.xmlParser.getElementSonValueAtt(statElement,"time")) / 1000000.0;  // convert microseconds to seconds                            
                                }
                                catch (Exception e) {
                                    currentTime[j] = System.currentTimeMillis() / 1000.0;  // current time in seconds
                                }
    
                                List volumesList = XMLMachine.xmlParser.getAllSonElements(statElement, "volume_stats");
                                List hostsList = XMLMachine.xmlParser.getAllSonElements(statElement, "host_stats");
    
                                // Each volume and host record goes into slot j, merged with any
                                // record sharing its id in this fetch.
                                for (int i =0;i<volumesList.size();i++){
                                    updateCurrentResults(j, volumesList.get(i), currentVolumesData);
                                }
                                for (int i =0;i<hostsList.size();i++){
                                    updateCurrentResults(j, hostsList.get(i), currentHostsData);
                                }
                            } 
                        }
                    } 
                }
            }
            
        }
        else {
            // The name is read before the combo is reset, so the message names the system that was
            // lost.
            final String systemName = (String)getJComboSystems().getSelectedItem();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getJComboSystems().setSelectedIndex(0);
                    MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("XIVTOP_SYSTEM_COMM_LOSS",
                            systemName), "XIV Top");
                }
            });
        }
    }

    // Builds one table's rows for this cycle from counter differences per interface and feeds the
    // chart with the same values.
    private void refreshTable(int objectIndex, RegularTimePeriod second) {
        long maxIOPS = -1, maxLatency = -1, maxBW = -1;
        
        // Inserted at objectIndex, which is why volumes must be built before hosts.
        dataVector.add(objectIndex,new Vector<Vector<Object>>());
        boolean allInterfaces = getJComboInterfaces().getSelectedIndex() == 0;

        //accumulating changes to the data should be done across all interfaces for that object
        HashMap<String,Long> objIDtoAccumLatencyDeltas = new HashMap<String,Long>();
        // Per-object running sums across interfaces, used only in all-interfaces mode, e.g. 100
        // IOPS on one interface plus 50 on another shows 150.
        HashMap<String,Long> objIDtoAccumIOsDeltas = new HashMap<String,Long>();
        HashMap<String,Long> objIDtoAccumBW = new HashMap<String,Long>();
        HashMap<String,Long> objIDtoAccumIOPS = new HashMap<String,Long>();

        // Chooses volume or host maps for this table on each pass; the choice is the same on every
        // pass.
        for(int j = 0; j < noInterfaces; j++) {
            Vector<HashMap<String,ObjectData> > currentTableData = objectIndex == VOLUMES_INDEX ? currentVolumesData : currentHostsData;
            Vector<HashMap<String,ObjectData> > previousTableData = objectIndex == VOLUMES_INDEX ? previousVolumesData : previousHostsData;

            // No rates are computed until the interface has a baseline, so the first fetch after a
            // reset yields no rows.
            if(previousTime[j] > 0) {
                for (String objectID: currentTableData.get(j).keySet()) {
                    // An object counts only when it was present in the previous fetch on the same
                    // interface.
                    if (previousTableData.get(j).containsKey(objectID)) {
                        double timeDiff = currentTime[j] - previousTime[j];

                        long iosDelta = (currentTableData.get(j).get(objectID).io - previousTableData.get(j).get(objectID).io);
                        long latencyDelta = (currentTableData.get(j).get(objectID).latency - previousTableData.get(j).get(objectID).latency);

                        // Intervals under 1 s give 0 instead of a rate; e.g. 1200 I/Os over 4.0 s
                        // gives 300.
                        long iops = timeDiff < 1 ? 0 : (long)(iosDelta / timeDiff);
                        // The block difference is divided by twice the seconds, then by 1024
                        // below; e.g. 16384 blocks over 4 s gives 2048, then 2.
                        long bw = timeDiff < 1 ? 0 : (long)((currentTableData.get(j).get(objectID).blocks - previousTableData.get(j).get(objectID).blocks) / (2 * timeDiff));

                        long latency;
                        // A row found here comes from an earlier interface in this cycle, because
                        // dataVector starts empty every cycle.
                        int rowIndex = findRowByObjectID(objectIndex,objectID);

                        if (allInterfaces){
                            bw = getAccum(objIDtoAccumBW, objectID, bw);
                            iops = getAccum(objIDtoAccumIOPS, objectID, iops);

                            long accumIOsDeltas = getAccum(objIDtoAccumIOsDeltas, objectID, iosDelta);
                            long accumLatencyDeltas = getAccum(objIDtoAccumLatencyDeltas, objectID, latencyDelta);
                            if (rowIndex != -1){

                                // On a later interface, latency is the summed latency deltas over
                                // the summed I/O deltas, e.g. (3000 + 1000) / (100 + 100) = 20,
                                // and 20 / 1000 = 0.
                                latency = accumLatencyDeltas == 0 ? 0 : accumLatencyDeltas/accumIOsDeltas;
                            }
                            else{
                                // On the first interface for this object, latency is that
                                // interface's own delta ratio, e.g. 3000 / 100 = 30.
                                latency = iosDelta == 0 ? 0 : latencyDelta / iosDelta;
                            }
                        }
                        else{
                            // With one interface, latency is 0 for a sub-second interval or no new
                            // I/O; otherwise latency delta over I/O delta.
                            latency = timeDiff < 1 || iosDelta < 1 ? 0 : (currentTableData.get(j).get(objectID).latency - previousTableData.get(j).get(objectID).latency) / iosDelta;
                        }
                        // Integer division: latency is divided by 1000 and bandwidth by 1024, so
                        // small values round to 0.
                        latency /= 1000;
                        bw /= 1024;
                        String name = currentTableData.get(j).get(objectID).name;

                        // Any negative value is logged with both samples and the method returns,
                        // so setDataVector is not called for this table this cycle.
                        if(iops < 0 || latency < 0 || bw < 0) {
                            // something is wrong
                            log.error("Negative value(s) bug => name(id): " + name + "(" + currentTableData.get(j).get(objectID).id + "), ios(curr/prev): " +
                                currentTableData.get(j).get(objectID).io + "/" + previousTableData.get(j).get(objectID).io +
                                ",iops: " + iops + ", latency: " + currentTableData.get(j).get(objectID).latency + "/" + previousTableData.get(j).get(objectID).latency +
                                ", blocks: " + currentTableData.get(j).get(objectID).blocks + "/" + previousTableData.get(j).get(objectID).blocks + ", bw: " + bw + ". ifc (curr/prev time): " + (j+4) + "(" +
                                currentTime[j] + "/" + previousTime[j] + ").");
                            return;
                        }
                        else {
                            if(rowIndex == -1) {
                                // The first sighting of an object in this cycle adds a row; later
                                // interfaces overwrite it with the summed values.
                                rowIndex = addResultToTableModel(objectIndex, objectID, name, iops, latency, bw);
                            }
                            else {
                                updateTableModelWithResult(objectIndex, rowIndex, objectID, name, iops, latency, bw);
                            }

                            // Read back from the row, so the chart gets the summed values in
                            // all-interfaces mode.
                            long iopsValue = getTableModelIOPSValue(objectIndex, rowIndex);
                            long latencyValue = getTableModelLatencyValue(objectIndex, rowIndex);
                            long bwValue = getTableModelBWValue(objectIndex, rowIndex);

                            // Objects no longer charted lose their cache; charted ones add one
                            // observation per interface pass.
                            boolean objectIsShownInChart = ekgP.isObjectSelected(name);
                            if(!objectIsShownInChart) {
                                if(selectedObjectsChartData.containsKey(name)) {
                                    selectedObjectsChartData.remove(name);
                                }
                            }
                            else { //an object is selected for the chart
                                //update cache for initial ekg start / chart reset
                                ArrayList<Object> fullObservation = new ArrayList<Object>();
                                // Stored as IOPS, latency, bandwidth and time, matching the
                                // *_INDEX constants.
                                fullObservation.add(IOPS_INDEX, new Long(iopsValue));
                                fullObservation.add(LATENCY_INDEX, new Long(latencyValue));
                                fullObservation.add(BW_INDEX, new Long(bwValue));
                                Second currSecond = new Second();
                                fullObservation.add(TIME_INDEX, currSecond);
                                ArrayList<ArrayList<Object>> objectData;
                                if(!selectedObjectsChartData.containsKey(name)) {
                                    objectData = new ArrayList<ArrayList<Object>>();
                                    objectData.add(fullObservation);
                                    selectedObjectsChartData.put(name, objectData);
                                }
                                else {
                                    objectData = selectedObjectsChartData.get(name);
                                    objectData.add(objectData.size(), fullObservation);
                                }
                                // Removes at most one entry per pass, and only when the oldest is
                                // more than 60000 ms older than the newest.
                                ArrayList<Object> oldestObservation = objectData.get(0);
                                Second time = (Second)(oldestObservation.get(TIME_INDEX));
                                if (currSecond.getFirstMillisecond()-time.getFirstMillisecond() > MAX_EKG_ITEM_AGE*1000) {
                                    objectData.remove(0);
                                }
                            }

                            // Multi-range view plots all three metrics together; otherwise one
                            // metric is chosen, IOPS first, then latency, then bandwidth.
                            if(ekgP.isMultiRangeView()) {
                                if(objectIsShownInChart) {
                                    ekgP.addObjectFullObservations(iopsValue, latencyValue, bwValue, second);
                                    // While the chart is empty, its value range grows to the
                                    // largest values seen so far this cycle.
                                    if(isFreshChart) {
                                        maxIOPS = Math.max(iopsValue, maxIOPS);
                                        maxLatency = Math.max(latencyValue, maxLatency);
                                        maxBW = Math.max(bwValue, maxBW);
                                        ekgP.updateValuesRange(maxIOPS, maxLatency, maxBW);
                                    }
                                }
                            } //end if multi-range
                            else {
                                if(objectIsShownInChart) {
                                    if(ekgP.showIOPS) {
                                        ekgP.addObjectObservation(name, iopsValue, second);
                                    }
                                    else if (ekgP.showLatency) {
                                        ekgP.addObjectObservation(name, latencyValue, second);
                                    }
                                    else if(ekgP.showBW) {
                                        ekgP.addObjectObservation(name, bwValue, second);
                                    }
                                    if(isFreshChart) {
                                        maxIOPS = Math.max(iopsValue, maxIOPS);
                                        maxLatency = Math.max(latencyValue, maxLatency);
                                        maxBW = Math.max(bwValue, maxBW);
                                        ekgP.updateValuesRange(maxIOPS, maxLatency, maxBW);
                                    }
                                }
                            }
                        } //end if
                    } //end if - object id exists in previous data.
                } //end for - traversing current objects data
            } //end if - previous time exists
        } //end for - traversing all interfaces

        // A failure here is logged, and the model keeps its earlier rows.
        try {
			((dynamicTableModel)tableModel[objectIndex]).setDataVector(dataVector.get(objectIndex));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

    // Adds value to the object's running sum, stores the sum and returns it; the first call for an
    // object just stores value.
    private long getAccum(HashMap<String, Long> objIDtoAccums, String objectID, long value) {
        long result;
        if (!objIDtoAccums.containsKey(objectID)){
           result = value;
           objIDtoAccums.put(objectID, value);
       }
       else{
           result = value + objIDtoAccums.get(objectID);
           objIDtoAccums.put(objectID, result);
       }
       return result;
    }

    // Replays an object's cached observations into the chart in stored order, using the chart's
    // current view mode; unknown names do nothing.
    public void insertExistingDataToChart(String name) {
        if(!selectedObjectsChartData.containsKey(name)) return;
        
        ArrayList<ArrayList<Object>> objectData = selectedObjectsChartData.get(name);
        boolean multiAxis = ekgP.isMultiRangeView();

        for(ArrayList<Object> singleObservation : objectData) {
            double iopsValue = ((Long)(singleObservation.get(IOPS_INDEX))).doubleValue();
            double latencyValue = ((Long)(singleObservation.get(LATENCY_INDEX))).doubleValue();
            double bwValue = ((Long)(singleObservation.get(BW_INDEX))).doubleValue();
            Second time = (Second)(singleObservation.get(TIME_INDEX));

            if (multiAxis) {
                ekgP.addObjectFullObservations(iopsValue, latencyValue, bwValue, time);
            }
            else {
                if (ekgP.showIOPS) {
                    ekgP.addObjectObservation(name, iopsValue, time);
                }
                else if (ekgP.showLatency) {
                    ekgP.addObjectObservation(name, latencyValue, time);
                }
                else if (ekgP.showBW) {
                    ekgP.addObjectObservation(name, bwValue, time);
                }
            }
        }
    }

    // Reads the value stored for the row in dataVector's IOPS column, not from the model shown on
    // screen.
    private long getTableModelIOPSValue(int objectIndex, int rowIndex) {
        return (Long)dataVector.get(objectIndex).get(rowIndex).get(IOPS_INDEX+2);
    }

    private long getTableModelLatencyValue(int objectIndex, int rowIndex) {
        return (Long)dataVector.get(objectIndex).get(rowIndex).get(LATENCY_INDEX+2);
    }

    private long getTableModelBWValue(int objectIndex, int rowIndex){
        return (Long)dataVector.get(objectIndex).get(rowIndex).get(BW_INDEX+2);
    }

    // Overwrites the name and the three metric cells in place; the id cell stays.
    private void updateTableModelWithResult(int objectIndex, int rowIndex, String objectID, String name, long iops, long latency, long bw) {
		Vector<Object> rowVec = dataVector.get(objectIndex).get(rowIndex);

        rowVec.setElementAt(name,1);
        rowVec.setElementAt(new Long(iops),IOPS_INDEX+2);
        rowVec.setElementAt(new Long(latency),LATENCY_INDEX+2);
        rowVec.setElementAt(new Long(bw),BW_INDEX+2);
    }


    // Linear search on the id column; returns -1 when this cycle has no row for the object yet.
    private int findRowByObjectID(int objectIndex, String objectID) {
        for (int i = 0; i < dataVector.get(objectIndex).size(); i++){
            if(dataVector.get(objectIndex).get(i).get(0).toString().equals(objectID)){ //0 is table UID column
                return i;
            }
        }
        return -1;
    }

    // Appends a row in column order [id, name, iops, latency, bw] and returns its index.
    private int addResultToTableModel(int objectIndex, String objectID, String name, long iops, long latency, long bw) {
        Vector<Object> oneRow = new Vector<Object>();
        oneRow.add(objectID);
        oneRow.add(name);
        oneRow.add(new Long(iops));
        oneRow.add(new Long(latency));
        oneRow.add(new Long(bw));
        int rowIndex = dataVector.get(objectIndex).size();
        dataVector.get(objectIndex).add(rowIndex, oneRow);
        return rowIndex;
    }

    // Stores one parsed record in the interface's map, keyed by uid when the record has one and by
    // name otherwise.
    private void updateCurrentResults(int ifNode, Object data, Vector<HashMap<String,ObjectData> > tableData) {
        int id = Integer.parseInt(XMLMachine.xmlParser.getElementAttributeValue(data,"id"));
        String name = XMLMachine.xmlParser.getElementSonValueAtt(data,"name");
        //use name when no unique id is given
        String objectID = name;
        //use unique_id if it exists
        if(XMLMachine.xmlParser.getAllSonElements(data,"uid").size() > 0) {
             // A uid element takes priority over the name as the key, so two objects with the same
             // name stay apart.
             objectID = XMLMachine.xmlParser.getElementSonValueAtt(data,"uid");
        }
        long io = Long.parseLong(XMLMachine.xmlParser.getElementSonValueAtt(data,"ios"));
        // Records with zero I/Os are skipped and leave any existing entry for the key untouched.
        if (io==0) return;
        long latency = Long.parseLong(XMLMachine.xmlParser.getElementSonValueAtt(data,"latency"));
        long blocks = Long.parseLong(XMLMachine.xmlParser.getElementSonValueAtt(data,"blocks"));
        HashMap<String,ObjectData> currInterface = tableData.get(ifNode);

        if (currInterface.containsKey(objectID)){
            // An entry stamped with this fetch's flag means a second record with the same key in
            // one reply, and the counters are added.
            if (currInterface.get(objectID).flag == iterationPassedFlag) {
                mergeTwoInstances(currInterface, objectID, io, latency, blocks);                
            }
            else
            {
                // An entry from an earlier fetch is replaced by the new counters.
                currInterface.remove(objectID);
                ObjectData d = new ObjectData(id, name, io, latency, blocks,iterationPassedFlag);
                currInterface.put(objectID,d);
            }
        }
        else{
            ObjectData d = new ObjectData(id,name, io, latency, blocks,iterationPassedFlag);
            currInterface.put(objectID,d);
        }

    }

    // Sums counters into the existing entry, e.g. 40 and 60 I/Os become 100.
    private void  mergeTwoInstances(HashMap<String,ObjectData> ifc, String objectID, long io, long latency, long blocks) {
        ObjectData existingItem = ifc.get(objectID);
        existingItem.io += io;
        existingItem.latency += latency;
        existingItem.blocks += blocks;
    }

/**************************************************************************
 * Description: copies  the data from the Current hashtable to the
 *              Previous hashtable
 **************************************************************************/
    private void copyCurrentToPrevious(int ifNode){
        // Copies every slot on each call, whatever ifNode is; only the previous time below is per
        // interface.
        for (int i = 0; i < MAX_INODES; i++){
        	previousVolumesData.get(i).clear();
        	for (String objectID: currentVolumesData.get(i).keySet()) {
                // Stores clones, so changes to current entries in the next fetch cannot alter the
                // baseline.
                previousVolumesData.get(i).put(objectID,  currentVolumesData.get(i).get(objectID).clone());
            }
        }

        for (int i = 0; i < MAX_INODES; i++){
        	previousHostsData.get(i).clear();
        	for (String objectID : currentHostsData.get(i).keySet()){
                previousHostsData.get(i).put(objectID, currentHostsData.get(i).get(objectID).clone());
            }
        }


        // Marks the interface as having a baseline, which refreshTable requires before computing
        // rates.
        previousTime[ifNode] = currentTime[ifNode];
    }

/**************************************************************************
 ******************** Method initializeLookAndFeel()  *******************
 **************************************************************************/
    private void initializeLookAndFeel() {
        // Installs the Plastic XP look and feel; a failure is only logged and the default stays.
        try
        {
            UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
        } catch (Exception e) {
            log.debug("Can't change L&F: " + e);
        }

        // Points ScrollBarUI at the custom scroll bar class for every scroll pane built
        // afterwards.
        Object[] uiDefaults = {
                "ScrollBarUI", "com.obtaren.common.XIVComponents.scrollbar.XIVScrollBarUI"
        };
        UIManager.getLookAndFeelDefaults().putDefaults(uiDefaults);
        CommonImages.getInstance().load();
    }

/**************************************************************************
 ********************** Method initializeModel() ***********************
 **************************************************************************/
    private void initializeModel(int objectIndex, int tableIndex) {
        // Builds a model with the column titles for objectIndex and no rows; tableIndex is not
        // used.
        tableModel[objectIndex] = new dynamicTableModel(columnNames[objectIndex], 0);
    }

/**************************************************************************
 ********************** Method createAndShowGUI() ***********************
 **************************************************************************/
    public void createAndShowGUI(final boolean showLoginScreen, AboutWindow splashToDispose) {
        // A second call only shows and focuses the existing frame.
        if (frame != null){
            frame.setVisible(true);
            frame.requestFocus();
            return;
        }

        frame = new JFrame("XIV Top");
        // Closing the window exits the application.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Made opaque so the content pane paints its whole area.
        instance.setOpaque(true); //content panes must be opaque
        frame.setContentPane(instance);

        frame.setIconImages(CommonImages.appIconList[5]);

        Toolkit.getDefaultToolkit().getScreenSize();
        int minWidth = topW;
        // Height is the frame insets plus the top spacer, control bar and expand panel preferred
        // heights, then raised to XIVPreloadImages.winMinHeight; width is at least 1024.
        int minHeight = frame.getInsets().top + INSIDE_BORDER_WIDTH +
                controlP.getPreferredSize().height + epm.getMainPanel().getPreferredSize().height  +
                frame.getInsets().bottom;
        minWidth = Math.max(minWidth,1024);
        minHeight = Math.max(minHeight, XIVPreloadImages.winMinHeight);
        Dimension minimumSize = new Dimension(minWidth, minHeight);
        frame.setMinimumSize(minimumSize);
        frame.setPreferredSize(minimumSize);
        frame.setSize(minimumSize);
        frame.setLocationRelativeTo(null);
        // When the frame loses focus, an open about window is closed and the frame is enabled
        // again.
        frame.addWindowListener(new WindowAdapter() {
            public void windowDeactivated(WindowEvent e) {
                super.windowDeactivated(e);
                if (aboutWindow == null){
                    return;
                }
                aboutWindow.setVisible(false);
                aboutWindow.dispose();
                aboutWindow = null;
                frame.setEnabled(true);
            }
        });
        // Layers are set up before the frame is shown.
        LayersManager.getInstance().initLayers(frame);

        // The splash is hidden before the frame appears.
        splashToDispose.setVisible(false);
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                frame.setVisible(true);
                // The login dialog is shown only when no user was given as an argument; the label
                // then shows the stored user name.
                if (showLoginScreen){
                   XIVTopLogin.getInstance().initAndShowLogin(
                        XIVProperties.getInstance().getProperty("last_user_top"), null, XIVTop.getInstance());
                   usernameLbl.setText(XIVProperties.getInstance().getProperty("last_user_top"));
                }
                else{
                    String topUser = XIVProperties.getInstance().getProperty("last_user_top");
                    usernameLbl.setText(topUser);
                }
			}
		}
		);
	}

    // Sets up logging and images, shows the splash, then parses arguments and builds the window on
    // the event thread.
    public static void main(String[] args) {
        XIVAppender.configureLogger("XIVTop", "log4j-xivtop.lcf");
        // Set before the window exists, so isTopMode is true for every later caller.
        TOP_MODE = true;
        // Top is no GUI in the launcher's sense (AbstractLauncher.isGui): the non-GUI image set.
        XIVPreloadImages.load(false);
        final AboutWindow splashWin = new AboutWindow(true, "ABOUT_TOP");
        splashWin.setLocationRelativeTo(null);
        splashWin.setVisible(true);
        splashWin.setStatusText("Loading XIV Top Components...");

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
		        XIVState.s_wasTopUserGivenAsParameter = false; //default for the run
                // Arguments may set the user-given flag that was cleared just above.
                XIVTopArguments.getInstance().parseArguments(args);
                // Shows the login dialog only when no user was given on the command line.
                getInstance().createAndShowGUI(!XIVState.s_wasTopUserGivenAsParameter, splashWin);
            }
        });
    }

    // Runs the login command on the cached session and returns true only for a successful
    // non-Technician login, setting unauthorizedReason on each failure.
    private boolean isUserAuthorizedForSystem() {
        if(XIVState.s_userTopPass == null) {
            //Demo mode is checked in caller
            log.warn("No Password Provided! User is unauthorized for P10 systems ");
            unauthorizedReason = "No Password Provided";
            return false;
        }

        // No address, proxy or proxy port means nothing to check, so the user counts as
        // unauthorized.
        if (machineIP == null || machineProxy == null || machineProxyPort == -1){
            return false;
        }

        // The reply map must contain an "error" entry; "none" means success.
        HashMap loginMap = (HashMap)AdministratorCmd.getInstance().launchGetDataAsMapCommand(
                getSystemConnection(machineIP, machineProxy, machineProxyPort));
        String loginCode = (String)loginMap.get("error");

        if (loginCode.equals("none")) {
            String userCategory = (String)loginMap.get("category");
            updateUserCategory(userCategory);
            // A successful login with the Technician category is still refused.
            if ("Technician".equals(UserCategories.getUserCategory(userCategory))) {
                unauthorizedReason = "Technician is Unauthorized";
                return false;
            }
            unauthorizedReason = null;
            return true;
        }
        else {
            updateUserCategory("none");
            log.warn("Login failed! Error: " + loginCode);
            // Unknown user and wrong password give the same message; a bad server return code
            // reads as rejected, and anything else as communication loss.
            if (loginCode.equals("USER_NAME_DOES_NOT_EXIST")) {
                unauthorizedReason = "Invalid user or password";
            }
            else if(loginCode.equals("INCORRECT_PASSWORD")) {
                unauthorizedReason = "Invalid user or password";
            }
            else if (loginCode.equals("BAD_RC_FROM_ASERVER")){
                unauthorizedReason = "Connection Rejected";
            }
            else {
                unauthorizedReason = "Communication Loss";
            }
            return false;
        }
    }

    // Prints every stored counter of all interface slots to standard output; time is not used.
    private void printTableData(Vector<HashMap<String,ObjectData> > tableData, double time) {
        for (int i = 0; i < MAX_INODES; i++){
            for (String objectID : tableData.get(i).keySet()){
                System.out.println("        " + objectID + "=> io: " + tableData.get(i).get(objectID).io +
                    ",latency: " + tableData.get(i).get(objectID).latency + ",blocks: " + tableData.get(i).get(objectID).blocks);
            }
        }
    }

    // Prints one raw record's counters to standard output, numbering the interface with the same
    // +4 offset as refreshTable's error log.
    private void printResultObject(Object data, int ifc) {
        long io = Long.parseLong(XMLMachine.xmlParser.getElementSonValueAtt(data,"ios"));
        long latency = Long.parseLong(XMLMachine.xmlParser.getElementSonValueAtt(data,"latency"));
        long blocks = Long.parseLong(XMLMachine.xmlParser.getElementSonValueAtt(data,"blocks"));
        String name = XMLMachine.xmlParser.getElementSonValueAtt(data, "name");
        System.out.println(name + " (ifc: " + (ifc+4) + "): io: " + io + ",latency: " + latency + ",blocks: " + blocks);
    }


    // Paints the centre of the background image, cut to the frame's size and stretched over this
    // panel.
    protected void paintComponent(Graphics g) {
        int portalBGWidth = XIVImages.portalBG.getWidth(this);
        int portalBGHeight = XIVImages.portalBG.getHeight(this);

        // The source rectangle is centred on the image, e.g. a 2000-pixel-wide image and a
        // 1200-pixel frame use x 400 to 1600.
        g.drawImage(XIVImages.portalBG,
                0,0,getWidth(),getHeight(),
                portalBGWidth/2-frame.getWidth()/2,
                portalBGHeight/2-frame.getHeight()/2,
                portalBGWidth/2+frame.getWidth()/2,
                portalBGHeight/2+frame.getHeight()/2,
                this);
    }

    public JFrame getFrame(){
        return frame;
    }

    public static boolean isTopMode() {
        return TOP_MODE;
    }
    
    // Synchronized like getInstance, so it sees the instance once created.
    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    //pads the table panels so that the last visible row is shown whole
    public void tablesResized(int newHeight) {
        // Subtracts the 21-pixel header and the shadow height to get the space left for rows.
        int heightWithoutHeaderAndShadow = newHeight - 21 - XIVLayout.tableSmallShadowHeight;
        // The remainder is the part of a row that would be cut off, e.g. 250 pixels left gives 250
        // % 21 = 19, so the filler becomes 18 pixels high.
        int heightToFixLastRow = heightWithoutHeaderAndShadow % 21;
        XIVLayout.setComponentSize(lblVolumesRowComplemental, new Dimension(1, heightToFixLastRow - 1));
        volumesP.revalidate();
        volumesP.repaint();
        XIVLayout.setComponentSize(lblHostsRowComplemental, new Dimension(1, heightToFixLastRow - 1));
        hostsP.revalidate();
        hostsP.repaint();
    }

    // Rebuilds the systems combo after the systems file changes, keeping the current selection
    // when that system still exists.
    private class SystemsFileChangeListener implements Observer {
        public void update(Observable o, Object arg) {
            // Reloads the systems from disk first, so getSystemsList below sees the new file.
            XIVProperties.buildSystems(XIVProperties.getInstance().getSystemsPath(), SystemsManager.getInstance().getSystemFile());
            Vector<String> systemsList = getSystemsList();

            String lastSelectedSystem = getJComboSystems().getSelectedItem().toString();
            // Raised during the refill, so clearing and re-adding items does not switch systems.
            ignoreSystemChangedEvent = true;
            getJComboSystems().removeAllItems();
            for (int i =0;i<systemsList.size();i++){
                getJComboSystems().addItem(systemsList.get(i));
            }
            // A system that is still listed is reselected with the guard up, so no reconnection
            // happens.
            if (systemsList.contains(lastSelectedSystem)){
                getJComboSystems().setSelectedItem(lastSelectedSystem);
                ignoreSystemChangedEvent = false;
            }
            else{
                ignoreSystemChangedEvent = false;
                // The guard is lowered first, so selecting the placeholder runs switchSystem and
                // clears the data of the vanished system.
                getJComboSystems().setSelectedIndex(0);
            }
        }
    }

    @SuppressWarnings({ "unchecked" })
    protected Vector<String> getSystemsList() {
		// Collects machine names, skipping those starting with "~~~", and sorts them ignoring
		// case.
		Vector<String> systemList = new Vector<String>();
		for (int i=0;i<XIVSystems.getInstance().size();++i){
			String systemName = XIVSystems.getInstance().getSystem(i).getMachineName();
			if (!systemName.startsWith("~~~")){
				systemList.add(systemName);
			}
		}
        Collections.sort(systemList, ViewUtils.comparatorIgnoreCase);
        // The placeholder is added after sorting, so it always stays at index 0.
        systemList.add(0, SELECT_A_SYSTEM);
		return systemList;

	}

////////////////////////////////////////////////////////////////////////////////////////////
//  GLOBAL PROPERTIES
////////////////////////////////////////////////////////////////////////////////////////////
    public boolean isCtrlPressed = false;
}
