/*
 * Provides the desktop's floating quick-search box: a layered pane with a search field on top and
 * a resizable results list that appears below it only when there are rows. Each edit to the field
 * restarts a 250 ms one-shot timer, which calls refreshTable. refreshTable starts a SwingWorker
 * that collects matching systems, system groups and search-engine rows off the event thread; its
 * done() then rebuilds the table model, allResults, separatorIndex and the info text, and
 * refreshResultsLayer resizes the pane. A repeating 3-second timer, started by the first refresh
 * after a reset, re-runs the search. Row clicks and Enter navigate through handleRowClicked, and
 * Escape or losing focus closes the box through doClose.
 */
package com.obtaren.common.search;

import com.obtaren.UserActionsLogger;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.scrollbar.XIVTransparentVerticalScrollBarUI;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Target;
import com.obtaren.common.search.components.SearchPanel;
import com.obtaren.common.search.components.SearchSeparator;
import com.obtaren.common.search.components.northPanel.MovableNorthPanel;
import com.obtaren.common.search.components.northPanel.MovableSearchLabel;
import com.obtaren.common.search.components.northPanel.SearchInfoLabelPanel;
import com.obtaren.common.search.components.resultsPanel.ResizeableSearchResultsPanel;
import com.obtaren.common.search.components.resultsPanel.SearchResultsList;
import com.obtaren.common.search.components.resultsPanel.SearchScrollPane;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.engine.ISearchEngine;
import com.obtaren.msms.engine.SearchAttributes;
import com.obtaren.msms.engine.SearchResults;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.common.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 *
 *         This class implements the search area of the desktop
 *         and the search results screen It controls the size of the displayed
 *         panel
 */
public class QuickSearchPanel extends JLayeredPane {

    /**
     * Suffix inserted into the results-count message in done() when the search covered only the
     * selected systems rather than all systems.
     */
    private final static String STR_SELECTED_SYSTEMS = BundleManager.getInstance().getMessage(Resource.labels, "STR_SELECTED_SYSTEMS");

    /**
     * Suffix inserted into the results-count message in done() when showResultsFromAllSystems is
     * true.
     */
    private final static String STR_ALL_SYSTEMS = BundleManager.getInstance().getMessage(Resource.labels, "STR_ALL_SYSTEMS");

    /**
     * Info-bar text set by resetSearch, which runs when the field is emptied, when no frame is
     * open, or when the panel closes.
     */
    private final static String STR_ENTER_TEXT_TO_SEARCH = BundleManager.getInstance().getMessage(Resource.labels, "STR_ENTER_TEXT_TO_SEARCH");

    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(QuickSearchPanel.class);

    // layers
    private static final int LAYER_SEARCH = 2;

    /**
     * The results panel goes into layer 1, the same layer that initialize uses for the search
     * panel. Adding it at position 0 puts it in front of the search panel within that layer, and
     * the floating scroll bar on layer 5 sits above both.
     */
    private static final int LAYER_RESULTS = 1;

    /**
     * Cap on the total number of rows. The worker passes the engine only what is left after the
     * system and group rows, e.g. 3 systems plus a separator leave 4996.
     */
    public final static int MAX_SEARCH_RESULTS = 5000;

    /** Map between object type and frame ID, needed for navigation. */
    public static final Map<ObjectsManager.ObjectType, Integer[]> objectTypeToFrameMap = new HashMap<ObjectsManager.ObjectType, Integer[]>();

    private JPanel jPanelSearch = null;

    private JPanel northPanel = null;

    private ResizeableSearchResultsPanel jPanelResults = null;

    private JLabel searchLabel = null;

    // the search info label (text and potentially a show more label)
    private SearchInfoLabelPanel jPanelSearchInfoBar = null;

    private JTextField jTextSearch = null;

    private SearchResultsList jListResults = null;

    private XIVTableModel dataModel = null;

    private JScrollPane jScrollPaneResults = null;

    private JScrollBar vbar = null;

    /**
     * Rows in the same order as the dataModel rows, so a table row index can be used directly as
     * an index into this list. done() replaces the whole list and resetSearch empties it.
     */
    private List<QuickSearchResult> allResults = null;

    /**
     * Repeating 3-second timer that drives ResultsRefresh. The first refreshTable after a reset
     * starts it, and resetSearch stops it.
     */
    private Timer timerRefreshResult = null;

    /**
     * The result that was selected before a rebuild. done() selects it again, matched by equals(),
     * if it is still among the new rows.
     */
    private QuickSearchResult lastSelectedResult = null;

    /**
     * True until refreshTable starts the periodic timer. resetSearch sets it back so that the next
     * search starts the stopped timer again.
     */
    private boolean isFirstRun = true;

    /**
     * Height to use when the results layer reopens. calculateAdjustedHeight updates it, and
     * refreshResultsLayer shrinks it to what the rows need.
     */
    private int lastHeight = 261;

    /**
     * Single system the worker searches when not searching all systems. Clicking column 2 of a row
     * sets it, and doClose clears it.
     */
    private SystemState machineFilter = null;

    /**
     * Decides three things: whether the worker's getSystems returns every system, the wording of
     * the info bar, and whether handleRowClicked adds the result's systems to the selection.
     */
    private boolean showResultsFromAllSystems = true;

    /**
     * One listener instance is registered on the pane, the text field and the results list, so
     * focus moving among them is recognised as internal and does not close the box.
     */
    private FocusListener focusListener = new SearchPanelFocusListener();

    /**
     * Model index of the last separator row that done() added, or -1 when there is none. The mouse
     * handlers compare rows against it so that the separator is never selected or activated.
     */
    private int separatorIndex;

    public static final int MAX_WIDTH = 450;

    public static final int MAX_HEIGHT = 533;

    /** the timer for the results refresh */
    private Timer timer;

    /** the last running search worker */
    private SwingWorker<List<QuickSearchResult>, Void> lastSw;

    /** The rectangle that is used for the "show more" label */
    private Rectangle showMoreLabelRect = null;

    /**
     * Set by the info bar's mouse-motion listener and read by getCursor, which shows the hand
     * cursor while the pointer is inside showMoreLabelRect.
     */
    private boolean isMouseOverLabel = false;

    /**
     * Written by the worker thread and by done() on the event thread, hence volatile. It is true
     * from the start of doInBackground until done() finishes.
     */
    private volatile boolean isRefreshRunning = false;

    static {
        // Types with two frames list the preferred frame first. handleRowClicked keeps the current
        // frame if it is any of the listed frames, and otherwise opens the first one. TARGET maps
        // to frame 0, the same value getFrameId returns for a null type.
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.HOST, new Integer[] { XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME, XIVLayout.HOSTS_CONNECTIVITY_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.CLUSTER, new Integer[] { XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME, XIVLayout.HOSTS_CONNECTIVITY_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.PORT, new Integer[] { XIVLayout.HOSTS_CONNECTIVITY_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.USER, new Integer[] { XIVLayout.USERS_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.USER_GROUP, new Integer[] { XIVLayout.USERS_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.VOLUME, new Integer[] { XIVLayout.VOLS_BY_POOLS_CONS_FRAME, XIVLayout.VOLS_AND_SNAPS_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.CG, new Integer[] { XIVLayout.CG_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.XCG, new Integer[] { XIVLayout.XCG_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.XSNAPSHOT_GROUP, new Integer[] { XIVLayout.XCG_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.POOL, new Integer[] { XIVLayout.STORAGE_POOLS_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.DATA_MIGRATION, new Integer[] { XIVLayout.DATA_MIGRATION_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.OLVM, new Integer[] { XIVLayout.OLVM_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.PERF_CLASS_GROUP, new Integer[] { XIVLayout.QOS_PERFORMANCE_CLASS_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.TARGET, new Integer[] { 0 });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.SNAPSHOT_GROUP, new Integer[] { XIVLayout.CG_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.IP_INTERFACE, new Integer[] { XIVLayout.ISCSI_CONNECTIVITY_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.SNAPSHOT, new Integer[] { XIVLayout.VOLS_AND_SNAPS_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.DOMAIN, new Integer[] { XIVLayout.DOMAINS_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.GLOBAL_DOMAIN, new Integer[] { XIVLayout.DOMAINS_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.MIRROR, new Integer[] { XIVLayout.MIRRORING_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.COUPLED_MIRROR, new Integer[] { XIVLayout.MIRRORING_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.COUPLED_MIRROR_CG, new Integer[] { XIVLayout.MIRRORING_CONS_FRAME });
        objectTypeToFrameMap.put(ObjectsManager.ObjectType.THREE_WAY_MIRROR, new Integer[] { XIVLayout.MIRRORING_CONS_FRAME });

    }

    public QuickSearchPanel() {
        // The periodic refresh timer is created before the components are built, but it only
        // starts when refreshTable first runs.
        timerRefreshResult = new Timer(3000, new ResultsRefresh());

        initialize();
    }

    private void initialize() {
        setOpaque(false);
        setSize(400, 261);
        // Only the search panel is added here. refreshResultsLayer adds the results panel and the
        // floating scroll bar once a search produces rows.
        add(getJPanelSearch(), new Integer(1), 0);
        addFocusListener(focusListener);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Layout is posted with invokeLater, so doLayout runs after the resize event has
                // completed and reads the final bounds.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        doLayout();
                    }
                });
            }
        });

        // Snaps the initial 261-pixel height onto the row grid: (261-73)%22 is 12, the delta is
        // 10, so the height becomes 271, which stays under MAX_HEIGHT.
        fineTuneTableHeight();
        revalidate();

        initTimer();
        AutomationUtils.setAccessibleName(this, "Panel| Quick search");
    }

    private void initTimer() {
        // One-shot debounce timer. handleUpdate restarts it on every edit, so a burst of
        // keystrokes produces a single forced refreshTable 250 ms after typing pauses.
        timer = new Timer(250, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshTable(true, false);
            }
        });

        // Without this the debounce timer would fire every 250 ms and repeat the search
        // continuously.
        timer.setRepeats(false);
    }

    private void setInfoBarText(final String text) {
        // Identical text returns early, so the loading animation is not stopped and the bar is not
        // repainted for no change.
        if (jPanelSearchInfoBar.getText().equals(text)) {
            return;
        }

        // in case the loading text animation is running we have to stop it
        // before invoking the set results label
        if (jPanelSearchInfoBar.getText().startsWith(SearchConstants.SEARCH_LABEL_LOADING_PREFIX)) {
            jPanelSearchInfoBar.stopAnimateLoadingText();
        }

        // The new text is applied on the event queue after the current event completes, and
        // therefore after the animation has already been stopped above.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                jPanelSearchInfoBar.setText(text);
                repaint();
            }
        });
    }

    private JPanel getInfoJPanel() {
        // Built lazily. The search panel's paintComponent also calls this getter, so the bar
        // exists before any refresh writes text into it.
        if (jPanelSearchInfoBar == null) {
            jPanelSearchInfoBar = new SearchInfoLabelPanel();
            jPanelSearchInfoBar.setOpaque(false);
            jPanelSearchInfoBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            // add mouse motion listener
            jPanelSearchInfoBar.addMouseMotionListener(new MouseMotionAdapter() {

                @Override
                public void mouseMoved(MouseEvent e) {
                    // set the boolean the will also change the cursor
                    isMouseOverLabel = showMoreLabelRect != null && showMoreLabelRect.contains(e.getPoint());
                    // repaint
                    jPanelSearchInfoBar.repaint();
                }
            });

            // set the size
            XIVMachineLayout.setComponentSize(jPanelSearchInfoBar, new Dimension(50, 28));
        }
        return jPanelSearchInfoBar;
    }

    @Override
    public Cursor getCursor() {
        // The cursor is decided at query time instead of through setCursor, so it follows
        // isMouseOverLabel whenever Swing asks for it.
        return isMouseOverLabel ? XIVPreloadImages.HandCursor : super.getCursor();
    }

    private void resetSearch() {
        // Returns early until getJListResults has created the model, because the steps below use
        // both the model and the list.
        if (dataModel == null) {
            return;
        }
        allResults = new ArrayList<QuickSearchResult>();
        timerRefreshResult.stop();
        // Scrolls back to the first row before clearing, so the next result set is shown from the
        // top. This is skipped when the model is empty, because then row 0 does not exist.
        if (dataModel.getRowCount() > 0) {
            jListResults.scrollRectToVisible(jListResults.getCellRect(0, 0, true));
        }
        dataModel.setRowCount(0);
        // Clearing a non-empty field fires the document listener. handleUpdate then runs a nested
        // resetSearch and restarts the debounce timer, whose later refreshTable sees empty text
        // and resets once more.
        jTextSearch.setText("");
        setInfoBarText(STR_ENTER_TEXT_TO_SEARCH);
        refreshResultsLayer();
        lastSelectedResult = null;
        // With isFirstRun back to true, the next refresh restarts the periodic timer that was
        // stopped above.
        isFirstRun = true;
    }

    private void drawSeperator(Graphics g, int x, int y) {
        Image[] slices = { XIVImages.searchLineL, XIVImages.searchLineC, XIVImages.searchLineR };
        // The line runs from x to 15 pixels short of the pane's right edge and takes its height
        // from the left slice image.
        Rectangle bounds = new Rectangle(x, y, getWidth() - 15, XIVImages.searchLineL.getHeight(this));

        ViewUtils.drawLeftCenterRightSlices(slices, bounds, g, this);
    }

    private JPanel getJPanelSearch() {
        if (jPanelSearch == null) {
            jPanelSearch = new SearchPanel(new BorderLayout()) {
                private static final long serialVersionUID = 1L;

                @Override
                protected void paintComponent(Graphics g) {
                    // make sure the info bar exists before painting
                    getInfoJPanel();

                    Image[] slices = { XIVImages.searchBGTL, XIVImages.searchBGTM, XIVImages.searchBGTR, XIVImages.searchBGCL, XIVImages.searchBGCM,
                            XIVImages.searchBGCR, XIVImages.searchBGBL, XIVImages.searchBGBM, XIVImages.searchBGBR };

                    // The nine-slice background grows with the row count. With no rows it is 75
                    // pixels tall; otherwise it is 73 + 22*(rows+1), capped at the panel height,
                    // e.g. 4 rows give 73+110=183.
                    int rows = dataModel == null ? 0 : dataModel.getRowCount();
                    Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
                    if (rows == 0) {
                        bounds = new Rectangle(0, 0, getWidth(), 75);
                    } else {
                        bounds = new Rectangle(0, 0, getWidth(), Math.min(73 + (rows + 1) * 22, getHeight()));
                    }
                    ViewUtils.drawNineSlices(slices, bounds, g, this);

                    // The line below the search field is drawn only when there are result rows to
                    // separate from it.
                    if (rows > 0) {
                        drawSeperator(g, 6, 67);
                    }
                    super.paintComponent(g);
                };
            };

            jPanelSearch.setOpaque(false);
            jPanelSearch.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

            // The north panel and the search label both receive this pane as their
            // movable-component delegate, and the results panel receives it as its resizable
            // delegate.
            northPanel = new MovableNorthPanel(new BorderLayout());
            ((MovableNorthPanel) northPanel).setMovableComponentDelegate(this);

            northPanel.setOpaque(false);
            northPanel.setBorder(BorderFactory.createEmptyBorder(14, 0, 0, 0));

            northPanel.add(getSearchLabelPanel(), BorderLayout.WEST);
            northPanel.add(getJPanelSearchField(), BorderLayout.CENTER);
            // North area layout: search label on the west, text field in the center and the info
            // bar underneath both.
            northPanel.add(getInfoJPanel(), BorderLayout.SOUTH);
            jPanelSearch.add(northPanel, BorderLayout.NORTH);
        }
        return jPanelSearch;
    }

    private JPanel getSearchLabelPanel() {
        // Each call builds a new label and overwrites searchLabel. getJPanelSearch calls this once
        // while building the panel.
        JPanel searchLabelPanel = new JPanel();
        searchLabelPanel.setLayout(new BorderLayout());
        searchLabelPanel.setOpaque(false);
        searchLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 5));
        searchLabel = new MovableSearchLabel(SearchConstants.SEARCH_ALL_LABEL_TXT, SearchConstants.searchComboBoxLabelDimension[1],
                SearchConstants.searchLabelFont);
        ((MovableSearchLabel) searchLabel).setMovableComponentDelegate(this);
        adjustLabelSize(searchLabel);
        searchLabel.setForeground(SearchConstants.searchLabelForeground);
        searchLabelPanel.add(searchLabel, BorderLayout.WEST);
        return searchLabelPanel;
    }

    private void adjustLabelSize(JLabel label) {
        // The width is the larger of the text's measured width in the search font and the
        // preferred width, plus 10. For example, text measuring 40 with a preferred width of 35
        // gives 50.
        int width = Math.max(getFontMetrics(SearchConstants.searchLabelFont).stringWidth(label.getText()), label.getPreferredSize().width);
        Dimension d = new Dimension(width + 10, label.getPreferredSize().height);
        XIVMachineLayout.setComponentSize(label, d);
    }

    private JPanel getJPanelSearchField() {
        JPanel jPanelSearchField = new JPanel();
        jPanelSearchField.setLayout(new BorderLayout());
        jPanelSearchField.setOpaque(false);
        jPanelSearchField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 12));
        jPanelSearchField.add(getJTextSearch(), BorderLayout.CENTER);

        return jPanelSearchField;
    }

    private JTextField getJTextSearch() {
        if (jTextSearch == null) {
            jTextSearch = new JTextField();
            XIVMachineLayout.setComponentSize(jTextSearch, SearchConstants.searchTextDimension);

            jTextSearch.putClientProperty("is_quick_search", Boolean.TRUE);
            jTextSearch.putClientProperty("has_x_icon", Boolean.TRUE);

            jTextSearch.setOpaque(false);
            jTextSearch.setBorder(BorderFactory.createEmptyBorder(0, 21, 0, 25));
            jTextSearch.setFont(SearchConstants.searchFont);
            jTextSearch.setForeground(SearchConstants.searchTextForeground);
            // Edits go through SearchListener to handleUpdate and the debounce timer. Keys go
            // through SearchKeyAdapter for arrow, page, Enter and Escape handling.
            jTextSearch.getDocument().addDocumentListener(new SearchListener());
            jTextSearch.addKeyListener(new SearchKeyAdapter());
            jTextSearch.addFocusListener(focusListener);
            AutomationUtils.setAccessibleName(jTextSearch, "Search Button| Default");
        }

        return jTextSearch;
    }

    public String getSearchText() {
        // Uses the lazy getter, so calling it never returns null even before the panel has been
        // shown.
        return getJTextSearch().getText();
    }

    private ResizeableSearchResultsPanel getJPanelResults() {
        if (jPanelResults == null) {
            jPanelResults = new ResizeableSearchResultsPanel(new BorderLayout());
            // ResultsRefresh reads this panel's isHeld flag and skips periodic refreshes while it
            // is set.
            jPanelResults.setResizableComponentDelegate(this);
            jPanelResults.setOpaque(false);
            jPanelResults.setBorder(BorderFactory.createEmptyBorder(0, 6, 22, 7));
            jPanelResults.add(getJScrollPaneResults(), BorderLayout.CENTER);
        }

        return jPanelResults;
    }

    protected JScrollBar getFloatingVerticalScrollBar() {
        if (vbar == null) {
            // vbar is assigned only as a side effect of building the scroll pane, so building the
            // pane is how the bar is obtained.
            getJScrollPaneResults();
        }

        return vbar;
    }

    private XIVVerticalScrollBar getNewVerticalScrollBar() {
        XIVVerticalScrollBar vscroll = new XIVVerticalScrollBar(8, 22);
        vscroll.setOpaque(false);
        vscroll.setUI(new XIVTransparentVerticalScrollBarUI());

        vscroll.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // The getCursor and setCursor here are the pane's own, so any hand cursor left
                // from the info bar is reset as the mouse moves over the bar.
                if (getCursor().getType() != XIVPreloadImages.DefaultCursor.getType()) {
                    setCursor(XIVPreloadImages.DefaultCursor);
                }
            }
        });

        return vscroll;
    }

    private JScrollPane getJScrollPaneResults() {
        if (jScrollPaneResults == null) {
            // Evaluating the argument builds the list first. The scroll pane receives the first
            // column's width as it stands at that moment.
            jScrollPaneResults = new SearchScrollPane(getJListResults().getColumnModel().getColumn(0).getWidth());
            jScrollPaneResults.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            jScrollPaneResults.setViewportBorder(BorderFactory.createEmptyBorder(7, 0, 5, 0));
            jScrollPaneResults.setVerticalScrollBar(getNewVerticalScrollBar());
            jScrollPaneResults.setOpaque(false);
            jScrollPaneResults.getViewport().setOpaque(false);
            jScrollPaneResults.setViewportView(getJListResults());
            // Adding this bar to the layered pane later, in refreshResultsLayer, detaches it from
            // the scroll pane. From then on doLayout positions it over the list instead of the
            // scroll pane's layout.
            vbar = jScrollPaneResults.getVerticalScrollBar();
            vbar.addMouseMotionListener(new MouseAdapter() {

                @Override
                public void mouseMoved(MouseEvent e) {
                    // Mouse events on the detached bar are converted to the results panel's
                    // coordinates and re-dispatched, so the results panel's own mouse handling
                    // still sees them.
                    getJPanelResults().dispatchEvent(ViewUtils.convertMouseEvent(vbar, e, getJPanelResults()));
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    getJPanelResults().dispatchEvent(ViewUtils.convertMouseEvent(vbar, e, getJPanelResults()));
                }

            });

            vbar.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseReleased(MouseEvent e) {
                    getJPanelResults().dispatchEvent(ViewUtils.convertMouseEvent(vbar, e, getJPanelResults()));
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    getJPanelResults().dispatchEvent(ViewUtils.convertMouseEvent(vbar, e, getJPanelResults()));
                }
            });
            jScrollPaneResults.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        return jScrollPaneResults;
    }

    private SearchResultsList getJListResults() {
        if (jListResults == null) {
            // dataModel is created only here, which is why resetSearch and the background painting
            // treat a null model as having no rows.
            dataModel = new XIVTableModel(new LegacyTreeControlManager(""));
            dataModel.setColumnIdentifiers(getListHeaders());

            jListResults = new SearchResultsList(dataModel, getColumnsAlignments());

            // fix the width of the first column
            jListResults.setListColumnFixWidth(0, 66);

            jListResults.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A single click on any row other than the separator activates that row
                    // through doubleClicked. A click on the separator row is passed to the results
                    // panel instead.
                    int row = jListResults.rowAtPoint(e.getPoint());
                    int column = jListResults.columnAtPoint(e.getPoint());

                    if (row != separatorIndex) {
                        doubleClicked(row, column);
                    } else {
                        // pass this click from the list to the panel
                        jPanelResults.dispatchEvent(e);
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    // pass this click from the list to the panel
                    jPanelResults.dispatchEvent(e);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // Leaving the list clears the hover selection, so a row stays highlighted only
                    // while it is under the pointer. The bounds check covers a selection index
                    // beyond the current model size.
                    int row = jListResults.getSelectedRow();
                    if (row >= 0 && row < dataModel.getRowCount()) {
                        jListResults.removeRowSelectionInterval(row, row);
                    }
                }
            });

            jListResults.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    // Hovering selects the row under the pointer. As a consequence, refreshTable
                    // skips refreshes while the pointer rests on a row.
                    if (getCursor().getType() != XIVPreloadImages.DefaultCursor.getType()) {
                        setCursor(XIVPreloadImages.DefaultCursor);
                    }

                    int row = jListResults.rowAtPoint(e.getPoint());

                    // Example: with the separator at row 3 and the view scrolled so that row 4 is
                    // the topmost visible row, hovering row 4 clears the selection instead of
                    // selecting it.
                    Rectangle rect = jListResults.getVisibleRect();
                    int firstListResultsVisibleRow = jListResults.rowAtPoint(new Point(0, rect.y));

                    // the first visible row below the separator is not selected
                    // on hover
                    if (firstListResultsVisibleRow == row && separatorIndex > -1 && row > separatorIndex) {
                        jListResults.clearSelection();
                        // to prevent selection of a non interactable row
                    } else if (row != separatorIndex) {
                        jListResults.setRowSelectionInterval(row, row);
                    }
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    // pass this click from the list to the panel
                    jPanelResults.dispatchEvent(e);
                }
            });

            jListResults.addFocusListener(focusListener);
        }
        return jListResults;
    }

    private String[] getListHeaders() {
        // Two columns: an unnamed icon column and the Name column, which holds the
        // QuickSearchResult object itself. done() builds every row in this order.
        return new String[] { "", "Name" };
    }

    private int[] getColumnsAlignments() {
        // One alignment code per column, handed to SearchResultsList in the same order as the
        // headers.
        return new int[] { 0, 2 };
    }

    private void doubleClicked(int row, int column) {
        int selectedRow;
        // Row -1 means the current selection is used instead, which is how the Enter key path
        // calls this method.
        if (row == -1) {
            selectedRow = jListResults.getSelectedRow();
        } else {
            selectedRow = row;
        }
        if (selectedRow == -1) {
            return;
        }
        // A model row index works as an index into allResults only because done() adds exactly one
        // model row per entry, in the same order.
        QuickSearchResult result = allResults.get(selectedRow);
        // Column 2 narrows the search to the result's parent system and refreshes in place. Any
        // other column navigates to the object and closes the box.
        if (column == 2) {
            String machineName = result.getParentSystem();
            machineFilter = SystemsManager.getInstance().getSystem(null, machineName);
            refreshTable(true, false);
        } else {
            handleRowClicked(result, this);
            doClose();
        }
    }

    /**
     * Navigates to the object in the displayed in the search result row.
     * 
     * @param result
     *            the search result row
     * @param refComp
     *            reference to the search panel
     */
    public void handleRowClicked(QuickSearchResult result, Component refComp) {

        // Get the system from the result
        String systemName = result.isMachine() ? result.getName() : result.getParentSystem();
        // The lookup receives the same name as both arguments: the system's own name for a system
        // row, and the parent system's name for any other row.
        SystemState system = SystemsManager.getInstance().getSystem(systemName, systemName);

        // A resolved system without cached data always opens the system container view, whatever
        // kind of row was clicked, unless the row is a system group.
        if (system != null && !result.isSystemGroup() && !system.isCachedDataAvailable()) {
            SystemConfiguration sysConfig = system.getSysConfig();
            Object frameParam = ConnectivityStage.createFrameParameterForSystemContainerView(sysConfig);
            XIVPortal.switchToFrame(0, frameParam);

        } else if (result.isMachine()) {

            UserActionsLogger.appendText("Clicked on a machine row in search results");

            // A machine was openned via quickSearch
            int indexOfSystem = SystemsManager.getInstance().getSystemIndexFromSystemName(null, result.getName());

            // The system is selected by its unique id before switching, so the machine frame opens
            // on it. Here getSystem must resolve the name, because its result is dereferenced
            // directly.
            SystemSelectionManager.getInstance().setSelection(true,
                    SystemsManager.getInstance().getSystem(result.getName(), result.getName()).getUniqueId());
            XIVPortal.getInstance().switchToSystem(indexOfSystem, -1, XIVLayout.MACHINE_FRAME);
            XIVState.updateGeneralToolBar();
        } else if (result.isSystemGroup()) {

            UserActionsLogger.appendText("Clicked on a system group machine row in search results");

            String groupName = result.getName();
            // The selection is replaced by the whole group before switching to the group's
            // connectivity view.
            SystemSelectionManager.getInstance().clear();
            SystemSelectionManager.getInstance().addGroup(groupName);
            XIVPortal.switchToFrame(0, new ConnectivityStage.ConnectivityFrameGroupParameter(groupName));

        } else {
            // A frame was openned via quickSearch

            UserActionsLogger.appendText("Clicked on a frame row in search results");

            // Mirror and data-migration targets open the parent system's connectivity view and
            // then the patch-panel dialog, and return without going through the frame lookup
            // below.
            if (result.isMirrorTarget() || result.isDMTarget()) {
                String targetName = ((Target) result.getXIVObject()).getName();
                XIVPortal.switchToFrame(system.getMachineName(), 0,
                        new ConnectivityStage.ConnectivityFrameStarParameter(system.getFirstIP(), system.getMachineName(), result.isDMTarget()));
                MirrorUtils.openConnectivityPatchPanelDialog(system, targetName, result.isDMTarget());
                return;
            }

            // When searching all systems, the result's system is added to the selection before
            // navigating. Without a resolved system, each id in the comma-separated systems string
            // is added if SystemsManager still knows it; for example, "a,b" with only "a" known
            // adds only "a".
            if (showResultsFromAllSystems) {
                // add the relevant systems to the systems list
                if (system != null) {
                    if (!SystemSelectionManager.getSelectedSystems().contains(system)) {
                        SystemSelectionManager.getInstance().add(system);
                    }
                } else {
                    if (!Util.isEmpty(result.getGetResultSystemsString())) {
                        String getResultSystemsString = result.getGetResultSystemsString();
                        String[] systemsIds = getResultSystemsString.split(",");

                        for (String msmsId : systemsIds) {

                            if (SystemsManager.getInstance().getSystemById(msmsId) != null) {
                                SystemSelectionManager.getInstance().add(msmsId);
                            }
                        }
                    }
                }
            }

            Integer[] framesForResult = getFrameId(result);

            // attempt to get/open the frame for object
            XIVInternalFrame frame = null;

            // a frame switch is only needed when the current frame is not one
            // of the frames of the result
            boolean frameSwitchIsNeeded = true;
            int targetFrameId = 0;
            // If the visible frame is any of the result's frames it is reused without switching.
            // For example, a volume found while the snapshots frame is showing stays in that
            // frame; otherwise the first listed frame is opened.
            for (Integer frameId : framesForResult) {
                if (XIVDesktop.getInstance().getCurrentFrameVisible() == frameId) {
                    frameSwitchIsNeeded = false;
                    frame = XIVDesktop.getInstance().getCurrentFrame();
                    break;
                }
            }

            if (frameSwitchIsNeeded) {
                targetFrameId = Util.isEmpty(framesForResult) ? 0 : framesForResult[0];

                frame = XIVDesktop.getInstance().getFrameByID(targetFrameId);
            }

            // Only frames with a table can be expanded to the object. Other frames get no
            // expansion and no focus request.
            if (frame instanceof XIVAbstractInternalFrameWithXTable) {
                final XIVAbstractInternalFrameWithXTable frameWithTable = (XIVAbstractInternalFrameWithXTable) frame;

                // switch to the target frame while the last navigation is
                // marked as quick search
                if (frameSwitchIsNeeded) {
                    // The quick-search flag is set only around the switch and expand calls and
                    // cleared afterwards, so later navigation is not marked as coming from quick
                    // search.
                    XIVState.setLastNavigationQuickSearch(true);
                    if (system != null) {
                        XIVPortal.switchToFrame(system.getMachineName(), targetFrameId, null);
                    } else {
                        XIVPortal.switchToFrame(targetFrameId, null);
                    }
                }

                // Child objects are located through their parent's name and type and then expanded
                // to the object itself. Top-level objects are located by their own name and type.
                if (result.hasParentObject()) {
                    frameWithTable.getTable().waitForUpdateAndExpandByName(system, result.getParentByType(), result.getParentObjectType(),
                            Collections.singleton(result.getXIVObject()), result.getType());
                } else {
                    frameWithTable.getTable().waitForUpdateAndExpandByName(system, result.getName(), result.getType(), (List<String>) null, null);
                }

                // instruct the changes poller to load changes as soon as it
                // can
                ChangesPoller.getInstance().notifyChangesGetNeeded();

                if (frameSwitchIsNeeded) {
                    XIVState.setLastNavigationQuickSearch(false);
                }

                // Focus is requested on a later event, after the work queued by the frame switch
                // and the expansion has been handled.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        frameWithTable.getTable().requestFocusForTable();
                    }

                });
            }
        }
    }

    public static Integer[] getFrameId(QuickSearchResult sr) {
        ObjectsManager.ObjectType objectTypeEnum = sr.getType();
        // Snapshots and internal snapshots use the SNAPSHOT entry, whatever type the result itself
        // reports.
        if (sr.isSnapshot() || sr.isInternalSnapshot()) {
            objectTypeEnum = ObjectsManager.ObjectType.SNAPSHOT;
        }

        return getFrameId(objectTypeEnum);
    }

    public static Integer[] getFrameId(ObjectsManager.ObjectType objectTypeEnum) {
        // A null type yields frame 0, while a type that has no entry in the map yields null.
        if (objectTypeEnum != null) {
            return objectTypeToFrameMap.get(objectTypeEnum);
        }
        return new Integer[] { 0 };
    }

    /**
     * mustRefresh forces a model rebuild even when the results match the current ones.
     * isPeriodicRefresh marks timer-driven calls, which neither cancel a running worker nor start
     * the loading animation.
     */
    private void refreshTable(final boolean mustRefresh, final boolean isPeriodicRefresh) {
        // Don't refresh while a result row is selected
        if (getJListResults().getSelectedRowCount() > 0) {
            return;
        }

        if (isFirstRun) {
            timerRefreshResult.start();
            isFirstRun = false;
        }

        // if we are in the middle of a refresh, make sure that we end it,
        // but only if this is not a scheduled refresh
        if (lastSw != null && !isPeriodicRefresh && lastSw.getState() != SwingWorker.StateValue.PENDING) {
            lastSw.cancel(true);
        }

        log.debug("refreshing search results table");
        XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();

        if (frame == null) {
            resetSearch();
            log.debug("no active frame was found, stopping refresh...");
            return;
        }

        final String searchValue = getJTextSearch().getText();
        // Text that is empty or only whitespace, e.g. "  ", resets the panel instead of running a
        // search.
        if (searchValue.trim().isEmpty()) {
            resetSearch();
            log.debug("search value is empty, stopping refresh...");
            return;
        }

        if (!isPeriodicRefresh) {
            jPanelSearchInfoBar.setAndAnimateLoadingText();
        }

        // doInBackground runs off the event thread and only builds a list. Every model, selection
        // and label change happens in done() on the event thread.
        lastSw = new SwingWorker<List<QuickSearchResult>, Void>() {
            @Override
            protected List<QuickSearchResult> doInBackground() {
                isRefreshRunning = true;

                // The same separator object is added up to twice: once after the system rows and
                // once after the group rows, each time only if that list is non-empty.
                QuickSearchResult separator = new QuickSearchResult(null);
                separator.setSearchResultType(SearchResult.TYPE_SEPARATOR);
                List<QuickSearchResult> curResults = getMatchingSystems(searchValue);

                if (curResults.size() > 0) {
                    curResults.add(separator);
                }

                List<QuickSearchResult> systemGroups = getMatchingSystemGroups(searchValue);
                curResults.addAll(systemGroups);

                if (systemGroups.size() > 0) {
                    curResults.add(separator);
                }

                // search in msms in order to find result rows for all object
                // types associated to the system
                // Preparing Map by user access level
                int maxResults = QuickSearchPanel.MAX_SEARCH_RESULTS - curResults.size();
                // One SearchAttributes object per user category, pairing that category's system
                // ids with the object types it is allowed to see.
                List<SearchAttributes> searchAttributesList = getSearchAttributesPerUserRole(searchValue);

                // this is where we perform the actual search, this may take
                // time
                SearchResults searchResults = MishmashManager.getInstance().search(searchAttributesList, maxResults,
                        ISearchEngine.SearchSchemeEnum.NAME_SYSTEM, ISearchEngine.OrderingScheme.ASCENDING);

                List<Map<String, String>> objectResults = new ArrayList<Map<String, String>>(searchResults.getResults());

                for (Map<String, String> searchResult : objectResults) {
                    QuickSearchResult searchResultObject = new QuickSearchResult(searchResult);

                    String systemId = searchResultObject.getParentSystemId();
                    // Engine rows are kept only for cross-system objects or for systems whose data
                    // the consolidated manager has loaded, so fewer rows can appear than the
                    // engine returned.
                    if (("CROSS_SYSTEM".equals(systemId) || ConsolidatedObjectsManager.getInstance().isSystemLoaded(systemId))) {
                        curResults.add(searchResultObject);
                    }
                }

                return curResults;
            }

            private List<SearchAttributes> getSearchAttributesPerUserRole(String searchString) {
                List<SearchAttributes> searchAttributesList = new LinkedList<SearchAttributes>();

                // Preparing Map by user access level
                Map<UserCategories.Category, Collection<String>> systemsByUserCatagory = getSystemsByUserCatagory();

                for (Map.Entry<UserCategories.Category, Collection<String>> entry : systemsByUserCatagory.entrySet()) {
                    searchAttributesList.add(new SearchAttributes(entry.getValue(), entry.getKey().getAllowedObjectForUserCatagory(), searchString,
                            SearchConstants.SearchFilters));
                }

                return searchAttributesList;
            }

            private Map<UserCategories.Category, Collection<String>> getSystemsByUserCatagory() {
                // Groups system unique ids by each system's user category. The HashSet ignores a
                // repeated id within a category.
                Collection<SystemState> systems = getSystems();

                Map<UserCategories.Category, Collection<String>> systemsByUserCatagory = new HashMap<UserCategories.Category, Collection<String>>();

                for (SystemState system : systems) {
                    UserCategories.Category userCatagory = system.getUserCategoryEnum();

                    if (!systemsByUserCatagory.containsKey(userCatagory)) {
                        systemsByUserCatagory.put(userCatagory, new HashSet<String>());
                    }

                    systemsByUserCatagory.get(userCatagory).add(system.getUniqueId());
                }

                return systemsByUserCatagory;
            }

            private Collection<SystemState> getSystems() {
                // The scope is all systems when the flag is set; otherwise the machine filter if
                // one is set; otherwise the selected connected systems.
                if (showResultsFromAllSystems) {
                    return SystemsSummaryThread.getInstance().getAllSystemStates();
                } else if (machineFilter != null) {
                    return Collections.singletonList(machineFilter);
                } else {
                    return XIVState.getSelectedConnectedSystems();
                }
            }

            @Override
            protected void done() {

                loaded: {
                    // A cancelled or failed worker ends up in the catch blocks, which leave the
                    // table and allResults as they were.
                    try {

                        List<QuickSearchResult> curResults = get();
                        if (curResults == null) {
                            break loaded;
                        }

                        // Periodic refreshes also pass mustRefresh=true, so every completed search
                        // rebuilds the model. areResultsTheSame matters only for calls with
                        // mustRefresh false, such as showResultsFromAllSystems.
                        if (mustRefresh || !areResultsTheSame(curResults)) {

                            // Captures the selected result before the model is cleared. Because
                            // refreshTable returns early while a row is selected, this is non-null
                            // only if a row was selected after the worker started.
                            lastSelectedResult = jListResults.getSelectedRow() < 0 ? null : allResults.get(jListResults.getSelectedRow());

                            separatorIndex = -1;

                            int selectedIndex = -1;
                            dataModel.setRowCount(0);

                            // a trailing separator is removed
                            allResults = curResults;
                            int curIndex = 0;
                            // A trailing separator remains when the last non-empty block is
                            // systems or groups with no engine rows after it, e.g. two systems and
                            // nothing else. It is dropped so the list never ends on a separator.
                            if (allResults.size() > 0 && allResults.get(allResults.size() - 1).isSeparator()) {
                                allResults.remove(allResults.size() - 1);
                            }

                            int totalResults = 0;
                            for (QuickSearchResult result : allResults) {
                                Vector<Object> row = new Vector<Object>();

                                // Separator rows fill both cells with SearchSeparator markers,
                                // which the key handlers test for. They are not counted in
                                // totalResults.
                                if (result.isSeparator()) {
                                    row.add(new SearchSeparator());
                                    row.add(new SearchSeparator());
                                } else {
                                    row.add(result.getIcon());
                                    row.add(result);
                                    totalResults++;
                                }

                                dataModel.addRow(row);

                                if (result.isSeparator()) {
                                    // With two separators this ends on the second one. For
                                    // example, 2 systems, 1 group and some engine rows give
                                    // separators at 2 and 4, so separatorIndex is 4.
                                    separatorIndex = dataModel.getRowCount() - 1;
                                }

                                // curIndex equals the model row just added, because exactly one
                                // row is added per result.
                                if (lastSelectedResult != null && lastSelectedResult.equals(result)) {
                                    selectedIndex = curIndex;
                                }
                                curIndex++;
                            }

                            if (selectedIndex != -1) {
                                jListResults.addRowSelectionInterval(selectedIndex, selectedIndex);
                                jListResults.scrollRectToVisible(jListResults.getCellRect(selectedIndex, 0, true));
                            }

                            // The label needs to reflect whether all or only
                            // the selected systems were searched.
                            setInfoBarText(BundleManager.getInstance().getMessage(Resource.labels, "STR_RESULTS_FOUND_ON_MESSAGE_FORMAT", totalResults,
                                    showResultsFromAllSystems ? STR_ALL_SYSTEMS : STR_SELECTED_SYSTEMS));

                            refreshResultsLayer();
                        }

                        log.debug("search was ended with total of " + allResults.size() + " results");
                    } catch (InterruptedException e) {
                        isRefreshRunning = false;
                    } catch (Exception e) {
                        isRefreshRunning = false;
                    } finally {
                        isRefreshRunning = false;
                    }
                }
            }

        };

        lastSw.execute();
    }

    private Collection<String> getSelectedSystemsIds() {
        // Returns the filter system's id when one is set, otherwise the ids of the selected
        // connected systems.
        Collection<String> selectedSystems = null;
        if (machineFilter != null) {
            selectedSystems = Collections.singletonList(machineFilter.getUniqueId());
        } else {

            selectedSystems = new ArrayList<String>();

            for (SystemState sys : XIVState.getSelectedConnectedSystems()) {
                selectedSystems.add(sys.getUniqueId());

            }
        }

        return selectedSystems;
    }

    private Collection<String> getAllSystemsIds() {
        // Unique ids of every system that the summary thread reports, in the order it returns
        // them.
        Collection<String> systems = new ArrayList<String>();
        for (SystemState sys : SystemsSummaryThread.getInstance().getAllSystemStates()) {
            systems.add(sys.getUniqueId());
        }

        return systems;
    }

    /**
     * returns a sub list of the input list that contains at most maxSize
     * elements of the input list
     * 
     * @param frameResult
     *            list to produce sub list of
     * @param maxSize
     *            max number of elements that the list should contain
     * @return a new list containing at most maxSize element s of the input list
     */
    private List<QuickSearchResult> getSublistWithMaxSize(List<QuickSearchResult> frameResult, int maxSize) {
        if (frameResult == null || maxSize <= 0) {
            return new ArrayList<QuickSearchResult>(1);
        }

        // A list shorter than maxSize is returned as is. Otherwise a new list holds the first
        // maxSize items, e.g. 10 items with maxSize 4 give items 0 to 3, and with maxSize 10 a new
        // list of all 10.
        if (frameResult.size() < maxSize) {
            return frameResult;
        }

        List<QuickSearchResult> subList = new ArrayList<QuickSearchResult>(maxSize);
        Iterator<QuickSearchResult> iterator = frameResult.iterator();
        for (int counter = 0; iterator.hasNext() && counter < maxSize; counter++) {
            subList.add(iterator.next());
        }

        return subList;
    }

    public static ImageIcon getMachineIcon(String name) {
        SystemState state = null;
        SystemsManager sysManager = SystemsManager.getInstance();
        // Takes the first system whose machine name equals the given name. The disconnected icon
        // is returned only for a found system without cached data, so an unknown name gets the
        // normal icon.
        for (int i = 0; i < sysManager.size(); i++) {
            SystemThread systemThread = sysManager.get(i);
            if (systemThread.getSystem().getMachineName().equals(name)) {
                state = systemThread.getSystem();
                break;
            }
        }

        if (state != null && !state.isCachedDataAvailable()) {
            return XIVPreloadImages.searchMachineDisconnect;
        }
        return XIVPreloadImages.searchMachine;
    }

    private void refreshResultsLayer() {
        // The results panel and the floating bar are removed every time and re-added only when
        // there are rows, so an empty result hides the list area entirely.
        remove(getJPanelResults());
        if (vbar.getParent() != null) {
            remove(vbar);
        }

        int rows = dataModel == null ? 0 : dataModel.getRowCount();

        if (rows > 0) {
            int newHeight = lastHeight;

            // Shrinks to what the rows need, e.g. lastHeight 271 with 3 rows becomes 73+88=161,
            // while 10 rows (315) keep 271. The floor then applies, e.g. a lastHeight of 95 is
            // raised to 114.
            if (lastHeight > 73 + 22 * (rows + 1)) {
                newHeight = 73 + 22 * (rows + 1);
            }

            // make sure that when opening the search results it has the height
            // required to contain at least empty results element
            newHeight = Math.max(newHeight, 114);

            // we must first set the size of the panel as this will define the
            // relevant size for the panel
            setSize(getWidth(), newHeight);

            // update the size of the panel that contains the list
            getJPanelResults().setSize(getSize());

            add(getJPanelResults(), new Integer(LAYER_RESULTS), 0);
            // The bar goes on layer 5, above the results layer. Its bounds are set by doLayout
            // when revalidation lays out the pane.
            add(vbar, new Integer(5), 0);

            revalidate();
        }

        repaint();
    }

    /**
     * Calculate the virtual height of the displayed quick search table. The
     * calculation is done in such a way that the last row will be bottom
     * aligned and not cut when fitted into the search panel
     */
    private int calculateAdjustedHeight() {
        int newHeight = getHeight();
        // Rounds the height up to the next step of 73 + 22k, and adds a full 22 when the height is
        // already on a step. For example, 300 gives remainder 7 and becomes 315, and 293 gives
        // remainder 0 and also becomes 315. The minimum is 92.
        int delta = 22 - (newHeight - 73) % 22;

        newHeight += delta;
        newHeight = Math.max(newHeight, 92);
        // Stored so that refreshResultsLayer reopens the results at this height.
        lastHeight = newHeight;
        return lastHeight;
    }

    /**
     * set the correct table height regarding relation to size
     */
    public void fineTuneTableHeight() {
        // apply required size
        setSize(getWidth(), calculateAdjustedHeight());
    }

    /**
     * Clamps every width and height passed here to MAX_WIDTH and MAX_HEIGHT, e.g. a request for
     * 600x700 becomes 450x533.
     */
    @Override
    public void setSize(int width, int height) {
        // limit the size to the maximal width and height
        super.setSize(Math.min(width, MAX_WIDTH), Math.min(height, MAX_HEIGHT));
    }

    @Override
    public void doLayout() {
        super.doLayout();
        Rectangle bounds = getBounds();

        Rectangle searchPanelBounds = new Rectangle(getJPanelSearch().getBounds());
        // The search panel fills the whole pane. The results panel starts 56 pixels down and takes
        // the remaining height, e.g. a 450x315 pane gives a 450x259 results panel.
        searchPanelBounds.height = bounds.height;
        searchPanelBounds.width = bounds.width;
        getJPanelSearch().setSize(searchPanelBounds.getSize());

        Rectangle resultsBounds = new Rectangle(getJPanelResults().getBounds());
        resultsBounds.width = bounds.width;
        resultsBounds.height = bounds.height - 56;

        getJPanelResults().setSize(resultsBounds.getSize());

        getJPanelResults().setLocation(0, 56);

        // Only when the bar is attached, it is placed 20 pixels from the right edge, from y=60
        // down to 22 pixels above the bottom, e.g. x=430 and height 233 for a 315-pixel pane.
        if (getFloatingVerticalScrollBar().getParent() != null) {
            Rectangle boundsBar = new Rectangle(bounds);
            // set the X location of the bar to be of total width minus the
            // horizontal border
            boundsBar.x = boundsBar.width - 20;

            // set the top location to be the below the list bottom lines
            int topOffset = 60;

            getFloatingVerticalScrollBar().setBounds(boundsBar.x, topOffset, 25, boundsBar.height - topOffset - 22);
        }

        revalidate();
        repaint();
    }

    private boolean areResultsTheSame(List<QuickSearchResult> curResults) {
        // Tests only that every current row appears in the new list, using equals(). Extra new
        // rows or a different order still count as the same, and a null allResults always counts
        // as different.
        if (allResults == null) {
            return false;
        }

        for (QuickSearchResult result : allResults) {
            if (!curResults.contains(result)) {
                return false;
            }
        }

        return true;
    }

    private void doClose() {
        // Resets the search, restores the 261-pixel default height, drops the machine filter and
        // asks the layers manager to hide the box. Escape, focus loss, row navigation and
        // showResultsInTable all call it.
        resetSearch();
        setSize(getWidth(), 261);
        machineFilter = null;
        LayersManager.getInstance().hideSearchPanel();
    }

    /**
     * Find the systems that match the searched name
     */
    private List<QuickSearchResult> getMatchingSystems(String value) {
        List<QuickSearchResult> resultsMachines = new ArrayList<QuickSearchResult>();

        for (int i = 0; i < SystemsManager.getInstance().size(); i++) {
            SystemState machine = SystemsManager.getInstance().get(i).getSystem();
            String machineName = machine.getMachineName();
            // Case-insensitive substring match on quoted text, so characters such as . or * match
            // literally. Each match becomes a synthetic result map of type SYSTEM_STR, with its
            // group as parent when it belongs to one.
            if (Pattern.compile(Pattern.quote(value), Pattern.CASE_INSENSITIVE).matcher(machineName).find()) {
                Map<String, String> result = new HashMap<String, String>();
                result.put("name", machineName);
                result.put("id", machineName);
                result.put("system", machineName);
                result.put("object_type", SearchConstants.SYSTEM_STR);
                String parentGroupName = XIVSystems.getInstance().getGroupIdBySystem(machineName);
                if (parentGroupName != null) {
                    result.put("parent", parentGroupName);
                }
                resultsMachines.add(new QuickSearchResult(result));
            }
        }

        // Sorted by where the match begins in the name, so names starting with the text come
        // first.
        Collections.sort(resultsMachines, new SearchComparator(value));

        return resultsMachines;
    }

    private List<QuickSearchResult> getMatchingSystemGroups(String searchValue) {
        List<QuickSearchResult> resultsGroups = new ArrayList<QuickSearchResult>();

        Set<String> allGroups = XIVSystems.getInstance().getGroupsIds();
        for (String groupid : allGroups) {

            // Same literal, case-insensitive substring test as for systems. Each match becomes a
            // result of type system_group whose name, id and system are all the group id.
            if (Pattern.compile(Pattern.quote(searchValue), Pattern.CASE_INSENSITIVE).matcher(groupid).find()) {
                Map<String, String> result = new HashMap<String, String>();
                result.put("name", groupid);
                result.put("id", groupid);
                result.put("system", groupid);
                result.put("object_type", "system_group");

                resultsGroups.add(new QuickSearchResult(result));
            }
        }

        Collections.sort(resultsGroups, new SearchComparator(searchValue));

        return resultsGroups;
    }

    public void addTargetsToSearchResults(String searchValue, List<QuickSearchResult> resultsTargets, Collection<Target> targets, short searchType) {
        for (Target target : targets) {
            String targetName = target.getName();
            // add if name contains value
            if (Pattern.compile(Pattern.quote(searchValue), Pattern.CASE_INSENSITIVE).matcher(targetName).find()) {
                QuickSearchResult result = new QuickSearchResult((Map<String, String>) null);
                result.setName("Target - " + targetName);
                result.setXIVObject(target);
                result.setIcon(null);
                result.setSearchResultType(searchType);
                resultsTargets.add(result);
            }
        }
    }

    /**
     * Compare search results according to name of component and place on the
     * string
     */
    class SearchComparator implements Comparator<QuickSearchResult> {

        private String val;

        public SearchComparator(String val) {
            // Lowercased once here, so compare only needs to lowercase the two names.
            this.val = val.toLowerCase();
        }

        @Override
        public int compare(QuickSearchResult o1, QuickSearchResult o2) {
            // Orders by the index of the first match in the lowercased name, e.g. for "vol",
            // "vol1" (0) comes before "myvol" (2). Equal indexes keep their input order, because
            // Collections.sort is stable.
            int firstIndex = o1.getName().toLowerCase().indexOf(val);
            int secondIndex = o2.getName().toLowerCase().indexOf(val);

            if (firstIndex > secondIndex) {
                return 1;
            } else if (firstIndex < secondIndex) {
                return -1;
            }

            return 0;
        }

    }

    class SearchKeyAdapter extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {

            switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                handleArrows(e.getKeyCode());
                break;
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
                handleSpecialKeys(e.getKeyCode());
                break;
            case KeyEvent.VK_ENTER:
                handleEnterKey();
                break;
            case KeyEvent.VK_ESCAPE:
                doClose();
                break;
            // Any other key clears the list selection, which lets the next refresh run, since
            // refreshTable skips while a row is selected.
            default:
                getJListResults().getSelectionModel().clearSelection();
                break;
            }
        }

        private void handleEnterKey() {
            // With a selection, Enter activates it. With exactly one row, that row is selected now
            // and activated on a later event. With several rows and no selection, Enter does
            // nothing.
            if (getJListResults().getSelectedRowCount() > 0) {
                doubleClicked(-1, -1);
            } else if (getJListResults().getRowCount() == 1) {
                getJListResults().setRowSelectionInterval(0, 0);

                // the click on the selected row is invoked later
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        doubleClicked(-1, -1);
                    }

                });
            }
        }

        private void handleArrows(int code) {
            if (jListResults.getRowCount() == 0) {
                return;
            }
            int newSelectedRow = 0;
            int[] selectedRows = jListResults.getSelectedRows();

            // With no selection, row 0 is selected. Otherwise the move is one row above the first
            // or below the last selected row, clamped to the list, then one more step past a
            // separator, e.g. Down from row 1 with the separator at 2 selects row 3.
            if (selectedRows.length > 0) {
                newSelectedRow = code == KeyEvent.VK_UP ? selectedRows[0] - 1 : selectedRows[selectedRows.length - 1] + 1;
                newSelectedRow = Math.min(jListResults.getRowCount() - 1, Math.max(0, newSelectedRow));

                // to skip the separator row
                if (jListResults.getValueAt(newSelectedRow, 0) instanceof SearchSeparator) {
                    newSelectedRow += code == KeyEvent.VK_UP ? -1 : 1;
                }
            }
            jListResults.setRowSelectionInterval(newSelectedRow, newSelectedRow);
            jListResults.scrollRectToVisible(jListResults.getCellRect(newSelectedRow, 0, true));
        }

        private void handleSpecialKeys(int code) {
            if (jListResults.getRowCount() == 0) {
                return;
            }

            int newSelectedRow;

            if (code == KeyEvent.VK_HOME) {
                newSelectedRow = 0;
            } else if (code == KeyEvent.VK_END) {
                newSelectedRow = jListResults.getRowCount() - 1;
            } else if (code == KeyEvent.VK_PAGE_UP) {
                // Page Up first scrolls the selected row into view and takes the top visible row.
                // If that row is already selected it moves up one screenful, e.g. top row 10 with
                // rows 10 to 19 visible moves to 0.
                jListResults.scrollRectToVisible(jListResults.getCellRect(jListResults.getSelectedRow(), 0, true));
                Rectangle viewRect = jListResults.getVisibleRect();
                newSelectedRow = jListResults.rowAtPoint(new Point(0, viewRect.y));

                if (jListResults.isRowSelected(newSelectedRow)) {
                    int lastListResultsVisibleRow = jListResults.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
                    int rowsVisible = lastListResultsVisibleRow - newSelectedRow + 1;

                    newSelectedRow -= rowsVisible;

                    if (newSelectedRow < 0) {
                        newSelectedRow = 0;
                    }
                }
            } else {
                jListResults.scrollRectToVisible(jListResults.getCellRect(jListResults.getSelectedRow(), 0, true));
                Rectangle viewRect = jListResults.getVisibleRect();
                // Page Down mirrors Page Up: it takes the bottom visible row and, if that row is
                // already selected, moves down by the number of visible rows, clamped to the last
                // row.
                newSelectedRow = jListResults.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
                if (jListResults.isRowSelected(newSelectedRow)) {
                    int firstListResultsVisibleRow = jListResults.rowAtPoint(new Point(0, viewRect.y));
                    int rowsVisible = newSelectedRow - firstListResultsVisibleRow + 1;
                    newSelectedRow += rowsVisible;
                    if (newSelectedRow >= jListResults.getRowCount()) {
                        newSelectedRow = jListResults.getRowCount() - 1;
                    }
                }
            }

            // take care if selecting a non interactable row
            if ((code == KeyEvent.VK_PAGE_UP || code == KeyEvent.VK_PAGE_DOWN) && jListResults.getValueAt(newSelectedRow, 0) instanceof SearchSeparator) {
                newSelectedRow += code == KeyEvent.VK_PAGE_UP ? -1 : 1;
            }

            jListResults.setRowSelectionInterval(newSelectedRow, newSelectedRow);
            jListResults.scrollRectToVisible(jListResults.getCellRect(newSelectedRow, 0, true));
        }
    }

    /**
     * Listener to handle search enter/paste document event
     */
    class SearchListener implements DocumentListener {
        @Override
        public void changedUpdate(DocumentEvent e) {
            handleUpdate();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            handleUpdate();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            handleUpdate();
        }
    }

    private void handleUpdate() {
        // Every document change restarts the debounce timer. An emptied field is also reset at
        // once instead of waiting for the timer.
        if (getJTextSearch().getText().isEmpty()) {
            resetSearch();
        }
        timer.restart();
    }

    class SearchPanelFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
            // Only focus arriving on the pane itself refreshes and passes focus to the field.
            // Focus gained by the field or the list does nothing here.
            if (e.getComponent() instanceof QuickSearchPanel) {
                // when gaining focus look for updated results
                refreshTable(true, false);

                // then set focus for the text field
                getJTextSearch().requestFocus();
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            Component c = e.getOppositeComponent();
            // A null opposite component, as when focus leaves the window, also falls through to
            // close the box.
            if (c != null && SwingUtilities.isDescendingFrom(c, QuickSearchPanel.this)) {
                // we only care for when we really lose focus
                return;
            }

            doClose();
        }
    }

    class ResultsRefresh implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Periodic refreshes are skipped while the results panel reports that it is held.
            if (!getJPanelResults().isHeld()) {
                refreshTable(true, true);
            }
        }

    }

    public void showResultsFromAllSystems() {
        // Switches the scope to all systems and refreshes without forcing, so the model is rebuilt
        // only when the results differ. As a user-triggered call it still cancels a running worker
        // and shows the loading text.
        showResultsFromAllSystems = true;
        refreshTable(false, false);
    }

    public void showResultsInTable() {
        Map<String, Collection<Object>> frameParameter = new HashMap<String, Collection<Object>>(1);

        // The current search text becomes the only key of the frame parameter map, with a null
        // value. The box is closed before switching to frame 54.
        frameParameter.put(getJTextSearch().getText(), null);

        doClose();
        XIVPortal.switchToFrame(54, frameParameter);
    }

}
