/*
 * Provides the shared behaviour of desktop frames that show their objects in an XTable. The
 * constructor builds the model, table, viewport and XTableFrame, then wires the mouse, popup,
 * header and resize listeners. On activation the frame adds or hides the system column beside the
 * name column, reloads the model through the subclass's updateModel while the data is hidden,
 * applies the stored or default top-level and column sorts, and restores the selection. Top-level
 * sorting runs through a lazily built group of XIVSortAction objects that share the
 * selectedTopLevelSort field, so at most one of them counts as selected at a time. Subclasses
 * supply columns, titles, model updates and row actions; the remaining methods serve filtering,
 * search, CSV export, drag and drop, property dialogs and automation queries on the same table.
 */
package com.obtaren.common;

import com.ibm.icu.util.ULocale;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationTableApi;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipSystemHW;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.SSD;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.search.SearchResult;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ColumnBehaviorCallBack;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.CustomizeXColumns;
import com.obtaren.domins.actions.XIVActionDomainProperties;
import com.obtaren.event.actions.ActionEventProperties;
import com.obtaren.forms.actions.ActionIPInterfaceProperties;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.XIVActionHardwareProperties;
import com.obtaren.host.actions.ActionClusterProperties;
import com.obtaren.host.actions.ActionHostProperties;
import com.obtaren.host.actions.ActionPortProperties;
import com.obtaren.host.actions.XIVActionQOSGroupProperties;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.actions.XIVActionDMProperties;
import com.obtaren.mirror.actions.XIVActionMirrorProperties;
import com.obtaren.mirror.actions.XIVActionOLVMProperties;
import com.obtaren.mirror.actions.XIVActionTargetProperties;
import com.obtaren.mirror.actions.XIVActionThreeWayMirrorProperties;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.actions.XIVActionCGProperties;
import com.obtaren.snapshot.actions.XIVActionPoolProperties;
import com.obtaren.snapshot.actions.XIVActionSnapshotGroupProperties;
import com.obtaren.snapshot.actions.XIVActionSnapshotProperties;
import com.obtaren.snapshot.actions.XIVActionVolumeProperties;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGroup;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.FrameSaveState;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVHistoryState;
import com.obtaren.state.XIVState;
import com.obtaren.user.actions.XIVActionUserGroupProperties;
import com.obtaren.user.actions.XIVActionUserProperties;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.ExpandCollapseColumn;
import com.obtaren.xtable.SortDescriptor;
import com.obtaren.xtable.XIVDefaultTableCellRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTableSaveState;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.drag.XDragAndDropable;
import com.obtaren.xtable.drag.XTransferHandler;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVExportable;
import com.obtaren.xtable.export.CSVTopLevelExporter;
import com.obtaren.xtable.export.XIVActionExportTable;
import com.obtaren.xtable.filter.FilterObjectConverter;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Subclasses must implement setModelColumns, getFrameTitle, getFrameTitleNotTranslated,
 * updateModel and getCSVHeaderPrefixesForLowLevelColumns. Most other hooks default to null, false
 * or an empty result, and subclasses override them to turn on sorting, filtering, popups and
 * export.
 */
public abstract class XIVAbstractInternalFrameWithXTable extends XIVAbstractInternalFrameWithHierarchicalModelObject implements
    XIVInternalFrameWithTable, XDragAndDropable, CSVExportable, AutomationTableApi, ColumnBehaviorCallBack {
    /**
     * Server-side sort attribute that SystemXColumn.getAttributeForServerSort reports for the
     * system column.
     */
    public static final String SORT_BY_SYSTEM_FIELD_ATT = "MSMS_system-id";

    /**
     * Global column keys whose cells hold a system name that can be clicked to select that system;
     * getClickableSystemColumNames lets subclasses replace this set.
     */
    private static final TreeSet<String> CLICKABLE_COLUMS_NAMES_SET = new TreeSet<String>(Arrays.asList(
        "EVENTS.SYSTEM", "MIRROR.REMOTE_SYSTEM",
        "MIRROR.REMOTE_TARGET"));
    /**
     * Bottom gap in pixels, used both in the frame insets and in the row-fitting arithmetic of
     * handleTableHeightAfterActivation.
     */
    protected static final int BOTTOM_GAP = 15;

    /**
     * Frame insets of 40 pixels on the left and BOTTOM_GAP at the bottom, returned by
     * getFrameInsets.
     */
    protected static final Insets XTABLE_FRAME_INSETS = new Insets(0, 40, BOTTOM_GAP, 0);
    private static final Logger log = Logger
        .getLogger(XIVAbstractInternalFrameWithXTable.class);

    @Override
    protected Insets getFrameInsets() {
        return XTABLE_FRAME_INSETS;
    }

    /**
     * Created in createTableAndModel, which runs from the constructor, so both fields are set
     * before any listener or subclass hook can use them.
     */
    protected XTable table;
    protected XTableModel model;

    /**
     * Left null here; no code in this class assigns it, so any value comes from subclasses.
     */
    protected XTreeBuilder treeBuilder = null;

    /**
     * The last selected Sort action on the
     * top level system node.
     */
    private String selectedTopLevelSort = "SortByName";

    /**
     * Built once by getTopLevelSortersGroup and reused, so the sort actions and their direction
     * state survive between popups.
     */
    private XIVActionGroup topLevelSortGroup = null;
    /**
     * Set as a side effect of building the sort group; getSortByNameAction builds the group first
     * when it is still null.
     */
    private XIVSortAction sortByNameAction;
    /**
     * Stays null unless getTopLevelSorters returns a "SORT_SYSTEM" key.
     */
    private XIVSortAction sortBySystemAction;
    /**
     * Filled from createTopLevelCSVExporter at the end of createTableAndModel; null unless a
     * subclass overrides that factory.
     */
    private CSVTopLevelExporter topLevelCSVExporter = null;
    private static final long serialVersionUID = 1L;

    /**
     * initialize runs inside the constructor, so overridden hooks such as setModelColumns,
     * createTableModel or getFrameTitle execute before the subclass's own field initializers have
     * run and must not rely on those fields.
     */
    public XIVAbstractInternalFrameWithXTable(boolean isAnAllSystemsFrame, String accessibleName) {
        super(isAnAllSystemsFrame);

        setOpaque(false);
        initialize();
        // Sets the accessible name after the components exist, so automation can find the frame by
        // that name.
        AutomationUtils.setAccessibleName(this, accessibleName);
    }

    /**
     * Reads the model from the table rather than the model field; both hold the same object unless
     * a subclass swaps the table's model.
     */
    protected XTableModel getModel() {
        return (XTableModel)getTable().getModel();
    }

    /**
     * The order matters: the model and table must exist before the viewport wraps the table, and
     * the viewport must hold the table before addTableListeners, which attaches listeners to
     * table.getParent().
     */
    protected void initialize() {
        createTableAndModel();

        MouseListener popupListener = new PopupListener();

        // getFrameTitle is a subclass hook, so its result may already depend on columns created in
        // createTableAndModel.
        setTitle(getFrameTitle());

        XIVViewport viewport = createViewport(table);
        addTableListeners(table, popupListener);

        XTableFrame tableFrame = createXTableFrame(viewport);

        // The table keeps a reference to its frame, which handleTableHeightAfterActivation,
        // resetTableFilter and printRowsCount reach through getTableFrame.
        table.setTableFrame(tableFrame);

        // table.getParent() is the viewport here, because createViewport has already made the
        // table its view.
        table.getParent().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // On every resize the table height is first refitted to whole rows, then the frame
                // is laid out again later on the event thread so the new height is taken into
                // account.
                handleTableHeightAfterActivation();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getTable().getTableFrame().doLayout();
                    }
                });
            }
        });

        // The table frame becomes the content, placed inside the insets from getFrameInsets.
        setContentPaneWithInsets(tableFrame);
        setOpaque(false);
    }

    /**
     * The same popup listener is put on the table and on its parent viewport, so a right click
     * below the last row still reaches PopupListener, where rowAtPoint gives a negative row and
     * the empty-space menu opens.
     */
    protected void addTableListeners(final XTable table, MouseListener popupListener) {
        // popup for the table and its parent
        table.addMouseListener(popupListener);

        table.getParent().addMouseListener(popupListener);

        // Header clicks: a right click opens the column customization dialog when the table allows
        // it; in a tree table a left click on the expand/collapse column is ignored here.
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                // columnAtPoint returns -1 for a point outside every column, and such clicks are
                // ignored.
                int columnClicked = table.getTableHeader().columnAtPoint(
                    new Point(e.getX(), e.getY()));
                if (columnClicked != -1) {
                    boolean isExpandCollapseColumn = table.isExpandCollapseColumn(columnClicked);
                    if (table.isTreeTable()) {
                        if (e.getButton() == MouseEvent.BUTTON1 && isExpandCollapseColumn) {
                            // left clicks on the expand/collapse column open no dialog
                        } else if (e.getButton() == MouseEvent.BUTTON3 && table.isColumnsCanBeCostumized()) {
                            customizeColumns();
                        }
                    } else if (e.getButton() == MouseEvent.BUTTON3 && table.isColumnsCanBeCostumized()) {
                        customizeColumns();
                    }
                }
            }
        });
        // Hover and click handling for cells, including clickable system names, are added after
        // the header listener.
        addMouseSystemColumnListenersToTable();
        addMouseClickTableListener();
        // The mouse-over painter draws the cell normally and then underlines its text, which marks
        // a clickable cell as a link while the pointer is over it.
        getTable().setMouseOverRenderer(new XTable.CellPainter() {

            public void paintCell(XIVDefaultTableCellRenderer renderer,
                                  Graphics g,
                                  int row,
                                  int col,
                                  boolean isSelected) {
                renderer.doPaintComponent(g);
                String text = renderer.getText();
                // The underline is as long as the rendered text width, not the cell width.
                int length = g.getFontMetrics().stringWidth(text);
                g.setColor(Color.black);

                Icon icon = renderer.getIcon();

                // The line starts after the icon and the icon-text gap, plus the renderer's left
                // inset; with no icon only the inset is used, for example an 16-pixel icon, a
                // 4-pixel gap and a 2-pixel inset start the line at x = 22.
                int leftInset = icon == null ? 0 : icon.getIconWidth() + renderer.getIconTextGap();
                leftInset = leftInset + renderer.getInsets().left;
                // underline the cell text
                int lineY = renderer.getHeight() / 2 + g.getFontMetrics().getHeight() / 2;
                g.drawLine(leftInset, lineY, leftInset + length, lineY);
            }
        });
    }

    /**
     * Hook that lets a column get the underlined hover state in addition to the clickable system
     * columns; the default allows none.
     */
    protected boolean allowSetOverCellForColumn(String columnNameKey, int rowIndex) {
        return false; //Default no, subclasses allow it for specific columns
    }

    /**
     * On each mouse move the hover cell is reset, then set again only when the pointer is over the
     * text of a clickable cell; otherwise the column decides whether to force the hand cursor for
     * that row.
     */
    protected void addMouseSystemColumnListenersToTable() {
        table.addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                Point mousePoint = e.getPoint();

                int rowAtPoint = table.rowAtPoint(mousePoint);
                int columnAtPoint = table.columnAtPoint(mousePoint);
                boolean topLevelRowWithRowRenderer = table.isTopLevelRowWithRowRenderer(rowAtPoint);
                // Resetting first means moving off a clickable cell, or onto a top-level row that
                // has a row renderer, always clears the underline.
                table.setOverCell(-1, -1);
                /*
                 * Set mouse over for clickable system column
                 */
                if (columnAtPoint >= 0) {
                    // The view column index is mapped to the model index, and the bounds check
                    // skips view columns that have no model column.
                    int modelClmnID = table.convertColumnIndexToModel(columnAtPoint);
                    if (modelClmnID < model.getColumnCount()) {
                        AbstractXColumn xColumn = model.getColumn(modelClmnID);
                        if (xColumn != null) {
                            String firstNameGlobalKey = xColumn.getFirstNameGlobalKey();
                            if (!topLevelRowWithRowRenderer &&
                                (isClickableSystemColumn(firstNameGlobalKey) ||
                                allowSetOverCellForColumn(firstNameGlobalKey, rowAtPoint)) &&
                                table.isMouseOverTextInCell(mousePoint, rowAtPoint, columnAtPoint)) {
                                table.setOverCell(rowAtPoint, columnAtPoint);
                            } else {
                                // Columns that are not clickable here may still ask for a hand
                                // cursor for the specific row under the pointer.
                                table.setForceColumnHandCursor(xColumn.showHandCursor(table.getRow(rowAtPoint)));
                            }
                        }
                    }
                }

                // For tree tables, moving over a row without a top-level row renderer clears the
                // system that was marked as hovered on a top-level row.
                if (!topLevelRowWithRowRenderer && table.isTreeTable()) {
                    table.setTopLevelMouseOverSystem(null);
                }
            }
        });

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                // Leaving the table clears the hover cell so no underline stays behind.
                table.setOverCell(-1, -1);
            }
        });

    }

    protected TreeSet<String> getClickableSystemColumNames() {
        return CLICKABLE_COLUMS_NAMES_SET;
    }

    /**
     * A column counts as clickable only when its key is in the clickable set and the cell under
     * the current mouse position names a known system with cached data, whether or not that system
     * is connected.
     */
    public boolean isClickableSystemColumn(String firstNameGlobalKey) {
        if (getClickableSystemColumNames().contains(firstNameGlobalKey)) {
            // Uses the table's current mouse position rather than an event point; when the pointer
            // is outside the table this is null and the result is false.
            Point mousePosition = table.getMousePosition();
            if (mousePosition != null) {
                String sysName = getSystemNameFromCellAtPoint(mousePosition);
                SystemState system = SystemsManager.getInstance().getSystem(sysName, sysName);
                return system != null && system.isCachedDataAvailable();//return true even if not connected
            }
        }
        return false;
    }

    /**
     * Handles mouse clicks in the table.
     */
    protected void addMouseClickTableListener() {
        // Resolves a left click in priority order: a hovered top-level system, a top-level
        // renderer row, the text of a clickable system cell, a double click, and finally the
        // clicked column's own rowClicked callback.
        table.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                Point mousePoint = e.getPoint();
                // The header's columnAtPoint is used with a table point; the x coordinates of
                // header and table columns match, so this gives the table column.
                int columnClicked = table.getTableHeader().columnAtPoint(mousePoint);
                boolean legalColumn = columnClicked != -1;
                boolean isExpandCollapseColumn =
                    legalColumn && table.isExpandCollapseColumn(columnClicked);
                boolean isSystemColumn =
                    legalColumn && isClickableSystemColumn(table.getColumnName(columnClicked));
                if (e.getClickCount() == 1) {
                    // Inside this listener "this" is the listener itself, so the double-click
                    // check further down succeeds only when the earlier click was also recorded by
                    // this same listener.
                    XIVState.setLastClickedFrame(this);
                }

                if (e.getButton() == MouseEvent.BUTTON1 && !isExpandCollapseColumn) {
                    int rowClicked = table.rowAtPoint(mousePoint);
                    // A non-null value means the pointer is over a system marked on a top-level
                    // row, and that system is selected instead of handling the row.
                    final String topLevelOverSystem = table.getTopLevelOverSystem();
                    if (topLevelOverSystem != null) {
                        handleSystemClicked(topLevelOverSystem);
                    } else if (table.isTopLevelRowWithRowRenderer(rowClicked)) {
                        if (e.getClickCount() >= 2 && XIVState.getLastClickedFrame() == this) {
                            doubleClick(mousePoint);
                        }
                    } else if (isSystemColumn &&
                               table.isMouseOverTextInCell(mousePoint, rowClicked, columnClicked)) {
                        XIVState.setLastClickedFrame(this);
                        handleSystemClicked(mousePoint);
                    } else if (e.getClickCount() >= 2 && XIVState.getLastClickedFrame() == this) {
                        doubleClick(mousePoint);
                    } else if (legalColumn) {
                        /*
                         * Let the clicked column process the single click itself.
                         */
                        int modelClmnID = table.convertColumnIndexToModel(columnClicked);
                        if (modelClmnID < model.getColumnCount()) {
                            AbstractXColumn clmn = model.getColumn(modelClmnID);
                            if (clmn != null) {
                                clmn.rowClicked(table.getRow(rowClicked),
                                    table.isMouseOverTextInCell(mousePoint, rowClicked,
                                        columnClicked));
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Resolves the system name from the clicked cell's text and selects that system.
     */
    protected void handleSystemClicked(Point point) {
        handleSystemClicked(getSystemNameFromCellAtPoint(point));
    }

    public String getSystemNameFromCellAtPoint(Point point) {
        int columnClicked = table.getTableHeader().columnAtPoint(point);
        int rowClicked = table.rowAtPoint(point);
        // The cell value is turned into the system name; a null cell gives an empty string, which
        // then names no known system.
        Object valueAt = table.getValueAt(rowClicked, columnClicked);
        return valueAt == null ? "" : valueAt.toString();
    }

    /**
     * System was clicked
     * @param sysName the name of the clicked system
     */
    protected void handleSystemClicked(String sysName) {
        // Only systems with cached data can be selected, and history is updated only when the
        // single selected system actually changes.
        SystemState system = SystemsManager.getInstance().getSystem(sysName, sysName);
        if (system != null && system.isCachedDataAvailable()) {
            String uniqueId = system.getUniqueId();
            // Computed before setSelection, because after it the selected system would always
            // equal uniqueId.
            boolean selectionChanged = !uniqueId.equals(SystemSelectionManager.getSingleSystemSelected());
            SystemSelectionManager.getInstance().setSelection(true, uniqueId);
            if (selectionChanged) {
                XIVState.updateHistoryBySelection();
            }
        }
    }

    /**
     * Handles a double click in the table.
     * @param point The point in the table
     */
    protected void doubleClick(Point point) {
        // In system mode 1 only the properties dialog is offered; otherwise the edit dialog is
        // tried first and properties are shown when showEditDialog returns false, which is the
        // default.
        if (XIVState.getCurrentSystem().getMode() == 1) {
            showProperties();
        } else {
            if (!showEditDialog()) {
                showProperties();
            }
        }
    }

    /**
     * Centers the dialog on the screen and marks a modal dialog as open on the portal while it is
     * shown; the flag is cleared once setVisible returns.
     */
    protected void customizeColumns() {
        CustomizeXColumns dialog = new CustomizeXColumns(table, getFrameTitle());
        dialog.setLocationRelativeTo(null);
        XIVPortal.setModalDialogIsOpened(true);
        dialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }

    /*
     * Popup menu handler
     */
    protected class PopupListener extends MouseAdapter {
        /**
         * Opens popups for the table and its viewport; both press and release are checked because
         * Swing reports the popup trigger on press on some platforms and on release on others.
         */
        public PopupListener() {}

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int clickedRow = table.rowAtPoint(e.getPoint());
                // rowAtPoint gives a negative row for points below the last row, and then the
                // toolbar actions are offered instead of row actions.
                if (clickedRow < 0) {
                    openPopupMenuOnEmptySpace(e.getComponent(), e.getX(),
                                              e.getY());
                    return;
                }

                //popup appears only on selected rows
                if (!table.isRowSelected(clickedRow)) {
                    table.clearSelection();
                    table.doAdditionalActionsWhenSelectionIsSet();
                    table.addRowSelectionInterval(clickedRow, clickedRow);
                    table.saveSelection();
                }

                // x,y coordinates are according to event's component.
                MouseEvent convertMouseEvent =
                    ViewUtils.convertMouseEvent(table, e, table.getParent());
                openPopupMenuOnSelectedRow(clickedRow, e.getComponent(),
                                           e.getX(), convertMouseEvent.getY()); //the y coordinate will be with the view's position included
            }
        }
    }

    /**
     * Set the table and model
     */
    protected void createTableAndModel() {
        // The model is created first because the default createTable builds the table from the
        // model field.
        model = createTableModel();
        table = createTable();

        table.setOpaque(false);
        table.setFont(XIVPreloadImages.tableRowFont);
        table.setForeground(XIVPreloadImages.rowRendererTitleColor);
        table.setTransferHandler(new XTransferHandler(this));

        // Columns are added before the table ID is set and saved state is imported, so the
        // imported widths, visibility and sorts can match existing columns.
        setModelColumns();
        /*
         * The table ID is the class name of the frame.
         */
        String tableID = this.getClass().getSimpleName();
        table.setTableID(tableID);
        XTableImportExportHelper.importTableState(getClass(), table);
        // When a subclass supplies a tall row renderer it becomes the table's row renderer; the
        // same hook also decides whether the system column is shown after the name column.
        AbstractRowRenderer tallRowRendererForTableInit = getTallRowRendererForTableInit();
        if (tallRowRendererForTableInit != null) {
            getTable().setRowRenderer(tallRowRendererForTableInit);
        }

        topLevelCSVExporter = createTopLevelCSVExporter();
    }

    /**
     * @return tall row renderer that should be set as primary row renderer in the table
     */
    public AbstractRowRenderer getTallRowRendererForTableInit() {
        // Default of no tall row renderer, which makes shouldAddSystemColumnAfterName return true.
        return null;
    }

    /**
     * Factory for the exporter of top-level rows; null by default, so getTopLevelCSVExporter also
     * returns null.
     */
    protected CSVTopLevelExporter createTopLevelCSVExporter() {
        return null;
    }

    public CSVTopLevelExporter getTopLevelCSVExporter() {
        return topLevelCSVExporter;
    }

    /**
     * Factory hook called from createTableAndModel after the model field is set.
     */
    protected XTable createTable() {
        return new XTable(model);
    }

    /**
     * Factory hook for the model; its result is stored in the model field before the table is
     * created.
     */
    protected XTableModel createTableModel() {
        return new XTableModel();
    }

    /**
     * Builds the table frame with an empty title and routes its filter hooks back to this frame.
     */
    protected XTableFrame createXTableFrame(XIVViewport viewport) {
        XTableFrame tableFrame = new XTableFrame("", viewport) {
            private static final long serialVersionUID = 1L;

            // Filter components come from the enclosing frame, so subclasses change them by
            // overriding getFilterComponents.
            protected List<XIVTableFilter.FilterType> getFilterComponents() {
                return XIVAbstractInternalFrameWithXTable.this.getFilterComponents();
            }

            // After the frame applies the new filter, the model is rebuilt and the row-count
            // status is refreshed.
            public void filterHasChanged(List<?> filterTable) {
                super.filterHasChanged(filterTable);
                updateModelAndMarkUpdated();
            }
        };
        return tableFrame;
    }

    /**
     * A single filter type whose converters are the default converter, if any, and one converter
     * per named column.
     */
    protected List<XIVTableFilter.FilterType> getDefaultFilterComponentType() {
        return Arrays.asList(new XIVTableFilter.FilterType[] { new XIVTableFilter.FilterType(0,
                                                    null, getFilterObjectConverters()) });
    }

    /**
     * Hook for a converter placed first in the list; null by default, and then it is left out.
     */
    protected FilterObjectConverter getDefaultObjectConverter() {
        return null;
    }

    /**
     * Builds one converter per column with a non-empty first name, skipping expand/collapse
     * columns, so the filter can match the text each column shows.
     */
    protected List<FilterObjectConverter> getFilterObjectConverters() {

        final List<FilterObjectConverter> filterConverters =
            new ArrayList<FilterObjectConverter>();
        FilterObjectConverter defaultConverter = getDefaultObjectConverter();
        if (defaultConverter != null) {
            filterConverters.add(defaultConverter);
        }
        for (int index = 0; index < getModel().getColumnCount(); index++) {
            final AbstractXColumn column = getModel().getColumn(index);
            if (!(column instanceof ExpandCollapseColumn) &&
                !Util.isEmpty(column.getColumnFirstName())) {
                filterConverters.add(new FilterObjectConverter(column.getColumnFirstName()) {
                    @Override
                    public Object getObjectForCompare(Object row) {
                        // The column is looked up by key each time a row is compared, so the
                        // current model column is used rather than the one seen when the converter
                        // was built.
                        AbstractXColumn currentColumn =
                            XIVAbstractInternalFrameWithXTable.this.model.getColumn(getObjectConverterGlobalKey());
                        Object value = currentColumn.getValue(row);
                        // Icons are matched by their tooltip text and numbers by the column's
                        // formatted text, so the filter compares what the user reads; other values
                        // are returned as they are.
                        if (value instanceof XIVImageIcon) {
                            return ((XIVImageIcon)value).getTooltip();
                        } else {
                            if (value instanceof Number) {
                                return currentColumn.format((Number)value);
                            }
                        }
                        return value;
                    }
                });
            }
        }
        return filterConverters;
    }

    /**
     * Does nothing when the table has no frame yet.
     */
    public void resetTableFilter() {
        XTableFrame tableFrame = getTable().getTableFrame();
        if (tableFrame != null) {
            tableFrame.resetTableFilter();
        }
    }

    protected List<XIVTableFilter.FilterType> getFilterComponents() {
        // Starts from the default filter types; subclasses can extend the returned list.
        final List<XIVTableFilter.FilterType> listTypes = new ArrayList<XIVTableFilter.FilterType>(3);
        listTypes.addAll(getDefaultFilterComponentType());
        return listTypes;
    }

    /**
     * Wraps the table in a transparent viewport; when the pointer moves below the last row, any
     * open tooltip is reset so it does not remain after leaving the rows.
     */
    protected XIVViewport createViewport(XTable table) {
        XIVViewport viewport = new XIVViewport();
        viewport.setView(table);
        viewport.setOpaque(false);
        viewport.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                final Point tableLocation = getTable().getLocationOnScreen();
                final int tableHeight = getTable().getHeight();
                // Compares screen coordinates: the table's bottom edge on screen against the
                // pointer's screen y.
                if (tableLocation.y + tableHeight < MouseInfo.getPointerInfo().getLocation().y) {
                    XIVToolTip.resetTooltip();
                }
            }
        });
        return viewport;
    }

    /**
     * True exactly when no tall row renderer is used; this decides the system column's default
     * visibility and whether disconnected systems get a special cell value.
     */
    public boolean shouldAddSystemColumnAfterName() {
        return getTallRowRendererForTableInit() == null;
    }

    /**
     * Hook that asks for the combined name and system column even without a tall row renderer.
     */
    public boolean forceDoubleColumn() {
        return false;
    }

    /**
     * This method sets additional columns to the table model.
     */
    protected abstract void setModelColumns();

    /**
     * Translated title, used as the frame title and as the customize dialog title.
     */
    public abstract String getFrameTitle();

    /**
     * Resource key of the title, turned into an English file name by getViewNameForFile.
     */
    protected abstract String getFrameTitleNotTranslated();

    /**
     * Drag and drop hooks are empty here; frames that accept drops override them.
     */
    public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {}

    public void cleanupPostDrag(Object rowDraggedTo,
                                List<Object> draggedObjects, boolean remove) {}

    /**
     * The table save state serves as the frame's saved data, which is why selectEntries can cast
     * it to XTableSaveState.
     */
    public Object getSavedData() {
        return getTable().getSaveState();
    }

    /**
     * The argument must be an XTableSaveState, as produced by getSavedData.
     */
    public void restoreSavedData(Object savedData) {
        getTable().restoreSavedState((XTableSaveState)savedData);
    }

    /**
     * Group expand and collapse hooks do nothing by default.
     */
    public void openGroup(TreeTableRowControl oneControl) {}

    /**
     * Shows the toolbar and default actions as a popup at the given point; nothing opens when
     * there are no actions. The component argument is not used, and the popup is shown on
     * getPopupInvoker.
     */
    public void openPopupMenuOnEmptySpace(final Component component, int x, int y) {
        final List<XIVAction<?>> toolbarActions = getToolbarActionsWithDefaultActions();
        if (!Util.isEmpty(toolbarActions)) {
            XIVPopUpMenusDynamicObject popup =
                new XIVPopUpMenusDynamicObject(toolbarActions, null);
            popup.show(getPopupInvoker(), x, y);
        }
    }

    /**
     * Keyboard variant: the popup is placed at the row's cell in the first column.
     */
    public void openPopupMenuOnSelectedRow(int rowIndex) {
        Rectangle rect = getTable().getCellRect(rowIndex, getKeyboardPopupColumn(), true);
        openPopupMenuOnSelectedRow(rowIndex, getTable(), (int)rect.getX(), (int)rect.getY());
    }

    private int getKeyboardPopupColumn() {
        return 0;
    }


    /**
     * Shows the row actions for the current selection; nothing opens when getRowsActions returns
     * null or an empty list.
     */
    protected void openPopupMenuOnSelectedRow(int rowIndex, Component comp, int x, int y) {
        List<? extends Action> rowsActions =
            getRowsActions(getTable(), getTable().getSelectedRowObjects());
        if (!Util.isEmpty(rowsActions)) {
            // On top-level rows drawn by a row renderer, a separator and the sort group are
            // appended; the list is cast to ArrayList and changed in place, so overrides of
            // getRowsActions must return a modifiable ArrayList in that case.
            if (!forceSingleColumn() && table.isTopLevelRowWithRowRenderer(rowIndex)) {
                if (!rowsActions.isEmpty()) {
                    ((ArrayList)rowsActions).add(new XIVActionSeparator());
                }
                ((ArrayList)rowsActions).add(getTopLevelSortersGroup());
            }
            XIVPopUpMenusDynamicObject popup =
                new XIVPopUpMenusDynamicObject(rowsActions, null);
            // Both coordinates are shifted by the popup's border sizes through overridable hooks.
            popup.show(getPopupInvoker(), getPopupXCoordinate(x, popup),
                       getPopupYCoordinate(y, popup));
        }
    }

    /**
     * Component that popups are shown on; the coordinates passed with it must be in its coordinate
     * space.
     */
    protected Component getPopupInvoker() {
        return this;
    }

    protected int getPopupXCoordinate(int x, XIVPopUpMenusDynamicObject popup) {
        return x + popup.getLeftAndRightWidth();
    }

    protected int getPopupYCoordinate(int y, XIVPopUpMenusDynamicObject popup) {
        return y + popup.getTopAndBottomHeight();
    }

    /**
     * Name sorting is case-insensitive, ascending by default, sends "name" as the server sort
     * attribute, and uses the ID "SortByName", which is also the initial value of
     * selectedTopLevelSort, so name sort counts as selected before any click.
     */
    protected XIVSortAction createSortByNameAction(String name) {
        Comparator<Object> comp = new Util.IgnoreCaseComparator();
        return new XIVSortAction(name, table, "SortByName", new XIVComparator(comp, true, "name",
            String.class));
    }

    /**
     * Returns the top level sort group.
     */
    protected Action getTopLevelSortersGroup() {
        // Builds the sort group on the first call and returns the cached group afterwards, so
        // later changes to getTopLevelSorters are not picked up.
        Action tempAction = null;
        if (topLevelSortGroup != null) {
            tempAction = topLevelSortGroup;
        } else {
            ArrayList<Action> groupActions = new ArrayList<Action>();
            String name = BundleManager.getInstance().getMessage(Resource.actions, "SORT_NAME");
            sortByNameAction = createSortByNameAction(name);

            // Name sorting is always the first entry; subclass sorters follow in the iteration
            // order of the returned map.
            groupActions.add(sortByNameAction);

            Map<String, XIVComparator> sortersMap = getTopLevelSorters();

            if (sortersMap != null) {
                String sortName;
                for (String sortKey : sortersMap.keySet()) {
                    sortName = BundleManager.getInstance().getMessage(Resource.actions, sortKey);
                    // Action IDs drop the underscores from the key, for example "SORT_SYSTEM"
                    // becomes "SortBySORTSYSTEM"; these IDs are what the table stores as
                    // grandparent sort ID.
                    XIVSortAction sortAction =
                        new XIVSortAction(sortName, table, "SortBy" + sortKey.replaceAll("_", ""),
                                          sortersMap.get(sortKey));
                    if ("SORT_SYSTEM".equals(sortKey)) {
                        sortBySystemAction = sortAction;
                    }
                    groupActions.add(sortAction);
                }
            }

            topLevelSortGroup =
                new XIVActionGroup(BundleManager.getInstance().getMessage(Resource.actions,
                                                                          "SORT_BY"), groupActions);
            tempAction = topLevelSortGroup;
        }
        return tempAction;
    }

    /**
     * Bundles a comparator for top-level rows with its default direction and the attribute and
     * class used when sorting is done on the server.
     */
    public class XIVComparator {
        private Comparator<Object> comparator;
        private boolean defaultOrderIsAscending;
        private String sortAttribute;
        private Class<?> sortClass;

        public XIVComparator(Comparator<Object> comparator,
                             boolean defaultOrderIsAscending,
                             String sortAttribute,
                             Class sortClass) {
            this.comparator = comparator;
            this.defaultOrderIsAscending = defaultOrderIsAscending;
            this.sortAttribute = sortAttribute;
            this.sortClass = sortClass;
        }

        /**
         * Shorthand for an ascending-by-default comparator.
         */
        public XIVComparator(Comparator<Object> comparator,
                             String sortAttribute,
                             Class<?> sortClass) {
            this(comparator, true, sortAttribute, sortClass);
        }

        public Comparator<Object> getComparator() {
            return comparator;
        }

        public boolean isDefaultOrderIsAscending() {
            return defaultOrderIsAscending;
        }

        public String getSortAttribute() {
            return sortAttribute;
        }

        public Class<?> getSortClass() {
            return sortClass;
        }
    }

    /**
     * Sorts the table's top-level rows. Every instance reads and writes the enclosing frame's
     * selectedTopLevelSort, so selecting one sort deselects the others, and ascending holds the
     * direction the next click will use.
     */
    public class XIVSortAction extends XIVAction<XTable> {
        private static final long serialVersionUID = 1L;
        private Comparator<Object> comparator;
        private Comparator<Object> reverseComparator = null;
        private boolean ascending = true;
        private boolean ascendingIsDefault = true;
        private String sortAttributeForServer = null;
        private Class<?> sortClassForServer = null;

        public XIVSortAction(String displayName, XTable element, String actionID,
                             XIVComparator xivComp) {
            super(displayName, element, actionID);
            // Sorting only changes the view, so it is allowed for read-only users.
            setAllowedForReadOnly(true);
            ascendingIsDefault = xivComp.isDefaultOrderIsAscending();
            ascending = ascendingIsDefault;
            Comparator<Object> comp = xivComp.getComparator();
            sortAttributeForServer = xivComp.getSortAttribute();
            sortClassForServer = xivComp.getSortClass();

            comparator = comp;
            // The reverse comparator exists only when a comparator is given; with a null
            // comparator both directions pass null to the model.
            if (comp != null) {
                reverseComparator = new XTableModel.ReverseColumnComparator(comp);
            }
        }

        public String getSortAttributeForServer() {
            return sortAttributeForServer;
        }

        public Class getSortClassForServer() {
            return sortClassForServer;
        }

        /**
         * Clicking a sort that is not selected starts from its default direction; clicking the
         * selected one again uses the stored, flipped direction. The model is then refreshed and
         * the table state saved.
         */
        public void doActionPerformed(ActionEvent e) {
            if (!isSelected()) {
                ascending = ascendingIsDefault;
            }
            doSort(ascending);
            XIVAbstractInternalFrameWithXTable.this.updateModel();
            getElement().saveState();
        }

        /**
         * Installs the forward or reverse comparator, marks this action as selected and flips the
         * stored direction. For example, with an ascending default the first click sorts ascending
         * and stores false, and the second click sorts descending and stores true.
         */
        public void doSort(boolean ascending) {
            if (ascending) {
                ((XTableModel)getElement().getModel()).setTopLevelRowsComparator(comparator,
                                                                getElement().isTableHasTopLevelRowRenderer());
            } else {
                ((XTableModel)getElement().getModel()).setTopLevelRowsComparator(reverseComparator,
                                                                getElement().isTableHasTopLevelRowRenderer());
            }
            selectedTopLevelSort = getActionID();
            this.ascending = !ascending;
            // The table records the sort ID and the direction actually applied, which
            // sortTableByDefaultSort reads back on activation.
            getElement().setGrandParentSortId(selectedTopLevelSort);
            getElement().setGrandParentSortAscending(ascending);
        }

        public boolean isSelected() {
            return getActionID().equals(selectedTopLevelSort);
        }

        /**
         * Returns 0 when this sort is not selected; otherwise -1 when the next click would sort
         * ascending and 1 when it would sort descending.
         */
        public int getArrowDisplay() {
            int returnInt = 0;
            if (isSelected()) {
                returnInt = this.ascending ? -1 : 1;
            }
            return returnInt;
        }

        public boolean isAscending() {
            return ascending;
        }
    }

    /**
     * Column that shows the owner system of each row, with the parent frame deciding special
     * values, visibility and the hover tooltip.
     */
    public static class SystemXColumn extends AbstractXColumn {

        protected XIVAbstractInternalFrameWithXTable parentFrame = null;

        public SystemXColumn(String name, int defaultWidth, XVisibility visibility,
                             XIVAbstractInternalFrameWithXTable parent) {
            this(name, defaultWidth, visibility, -1, parent);
        }

        public SystemXColumn(String name, int defaultWidth, XVisibility visibility,
                             int alignment, XIVAbstractInternalFrameWithXTable parent) {
            super(name, defaultWidth, visibility, alignment, true);
            parentFrame = parent;
        }

        /**
         * Order of precedence: a special value from the frame, then a disconnected-system marker,
         * then the owner's machine name, and an empty string for rows that are not
         * XIVAbstractObject or have no owner.
         */
        public Object getValue(Object row) {
            /**
             * Delegate to parent frame to get special system name value.
             */
            Object handledValue = parentFrame.handleSpecialRowSystemColumnValue(row);
            if (handledValue != null) {
                return handledValue;
            }
            /**
             * Delegate to parent frame to get special system name value - End
             */
            if (row instanceof XIVAbstractObject) {
                SystemState ownerSystemState = getOwnerSystemState((XIVAbstractObject)row);
                if (ownerSystemState != null) {
                    // The DisconnectedSystem marker is used only when the owner is disconnected
                    // but has cached data and no tall row renderer is used; otherwise the plain
                    // machine name is shown.
                    if (ownerSystemState.isSystemDisconnectedWithCacheDataAvailable() &&
                        parentFrame.shouldAddSystemColumnAfterName()) {
                        return new XTable.DisconnectedSystem(ownerSystemState);
                    } else {
                        return ownerSystemState.getMachineName();
                    }
                }
            }
            return "";
        }

        /**
         * The minimum width equals the default width.
         */
        @Override
        public int getMinimumWidth() {
            return getDefaultWidth();
        }

        /**
         * When the pointer is over a cell, a hardware tooltip for the row's owner system is built
         * and its location is stored on the table under "tooltipLocation"; otherwise the default
         * column tooltip is used.
         */
        public String getToolTipText(Object rowObj) {
            XTable table = parentFrame.getTable();
            int row = table.getOverCellRow();
            if (rowObj instanceof XIVAbstractObject && row != -1) {
                int col = table.getOverCellColumn();
                Rectangle r = table.getCellRect(row, col, true);
                // The y position is relative to the visible rectangle, and the visible y is added
                // back when the location is stored.
                int oldTooltipY = r.y - table.getVisibleRect().y + r.height / 2 - 100;
                int tooltipY = XIVToolTipSystemHW.fixTooltipYPosition(oldTooltipY, table);
                int tooltipX = XIVToolTipSystemHW.fixTooltipXPosition(r.x + 100, table);
                table.putClientProperty("tooltipLocation", new Point(tooltipX, tooltipY +
                                                                               table.getVisibleRect().y));

                // Passes whether the x position had to be corrected and how far the y position was
                // moved, so the tooltip can account for its shift.
                return XIVToolTipSystemHW.getViewToolTipText(((XIVAbstractObject)rowObj).getOwnerSystemId(),
                                                             tooltipX != r.x + 100,
                                                             oldTooltipY - tooltipY);
            }
            return super.getToolTipText(rowObj);

        }

        /**
         * Hidden by default when a tall row renderer is used or the dock is in single selection
         * mode.
         */
        @Override
        public boolean isHiddenByDefault() {
            return !parentFrame.shouldAddSystemColumnAfterName() ||
                   SystemSelectionManager.isSingleSelectionModeForDock();
        }

        /**
         * Returns the ServerSortAttributeMap.
         *
         * @return the ServerSortAttributeMap.
         */
        public ServerSortAttributeMap getAttributeForServerSort() {
            // Server-side sorting for this column uses SORT_BY_SYSTEM_FIELD_ATT.
            return new ServerSortAttributeMap(null, SORT_BY_SYSTEM_FIELD_ATT);
        }

        /**
         * Outside dock single selection mode and without a tall row renderer the column is always
         * visible, which lets unhideSystemColumnIfNeeded restore it when saved state had hidden
         * it.
         */
        public XVisibility getVisibility() {
            if (!SystemSelectionManager.isSingleSelectionModeForDock()) {
                return parentFrame.shouldAddSystemColumnAfterName() ? XVisibility.ALWAYS :
                       super.getVisibility();
            }
            return super.getVisibility();
        }

        /**
         * A null row gives no owner system.
         */
        protected SystemState getOwnerSystemState(XIVAbstractObject row) {
            return row == null ? null : row.getOwnerSystemState();
        }
    }

    /**
     * This method should be implemented by child frames,
     * and define the operations that will appear on the actions menu.
     *
     * @param table the table
     * @param selectedRowObjects the selected row objects
     * @return The actions relevant to the selected rows.
     */
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
        return null;
    }

    /**
     * Returns a new list each call; it holds the export-table action only when isCSVExportable
     * returns true.
     */
    protected List<XIVAction<?>> getToolbarDefaultActions() {
        final ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        if (isCSVExportable()) {
            actions.add(new XIVActionExportTable(this));
        }
        return actions;
    }

    protected boolean isCSVExportable() {
        return true;
    }

    /**
     * Sorters for the top level rows, keyed by their resource key.
     *
     * @return Sorting types
     */
    protected Map<String, XIVComparator> getTopLevelSorters() {
        // Sorters for the sort group, keyed by resource key; null means only name sorting is
        // offered.
        return null;
    }

    public void closeGroup(TreeTableRowControl oneControl) {}

    /**
     * Returns one result per XIVAbstractObject row that matches the value and has a presentation
     * value; other rows are skipped, and an empty list is returned when there are no rows.
     */
    public ArrayList<SearchResult> search(String value) {
        ArrayList<SearchResult> result = new ArrayList<SearchResult>();
        List<Object> objs = (List<Object>)getTable().collectAllRowsForSearch();

        if (objs == null || objs.size() == 0) {
            return result;
        }

        for (Object obj : objs) {
            if (!(obj instanceof XIVAbstractObject)) {
                continue;
            }

            XIVAbstractObject xivObj = (XIVAbstractObject)obj;

            if (xivObj.search(value) && xivObj.getPresentationValue() != null) {
                SearchResult searchResult = new SearchResult();
                searchResult.setText(xivObj.getPresentationValue());
                searchResult.setXIVObject(xivObj);
                searchResult.setIcon(xivObj.getIcon());
                result.add(searchResult);
            }
        }

        return result;
    }

    /**
     * Default of no search columns.
     */
    protected int[] getSearchColumns() {
        return new int[0];
    }

    protected XIVViewport getViewport() {
        return null;
    }

    @Override
    public void printTable() {
        getXTableFrame().printTable();
    }

    @Override
    public XTableFrame getTableFrame() {
        return getXTableFrame();
    }

    /**
     * Walks up from the table to the nearest XTableFrame ancestor; it must only be called once the
     * table sits inside that frame, as set up by initialize.
     */
    public XTableFrame getXTableFrame() {
        Container comp = getTable();
        while (!(comp instanceof XTableFrame)) {
            comp = comp.getParent();
        }
        return (XTableFrame)comp;
    }

    @Override
    public void selectAll() {
        getXTableFrame().selectAll();
    }

    /**
     * Selects all rows with the given unique ID, saves the selection, and scrolls to the first
     * match when there is one.
     */
    public void selectAndScrollToRow(String id) {
        XTable table = getTable();
        List<Integer> indices = table.selectRowObjectsByUniqueId(id);
        table.saveSelection();
        if (!indices.isEmpty()) {
            table.showRow(indices.get(0));
        }
    }

    /**
     * Rebuilds the model's rows; called on activation, refresh, filter changes and after
     * multi-commands.
     */
    protected abstract void updateModel();

    protected void updateToolbarState() {
        // default empty implementation, should be overriden by subclasses if needed
    }

    /**
     * Refreshes rows and then the status label, unless a subclass handles the label itself.
     */
    private void updateModelAndMarkUpdated() {
        updateModel();
        if (!tableStatusLabelIsHandled()) {
            printRowsCount();
        }
    }

    /**
     * Development users see row counts per tree level, which requires the model to return at least
     * three counters; all other users get an empty status text.
     */
    protected void printRowsCount() {
        if (UserCategories.isXIVDevelopmentUser()) {
            int[] counters = ((XTableModel)getTable().getModel()).getRowCountByLevel();
            getTable().getTableFrame().getTableStatusLabel().setPatternString(
                "Grandparents rows = &0, Parents rows = &1, Children rows = &2", counters[0] + "",
                counters[1] + "", counters[2] + "");
        } else {
            getTable().getTableFrame().getTableStatusLabel().setText("");
        }
    }

    /**
     * Subclasses returning true take over the status label, and printRowsCount is then skipped.
     */
    protected boolean tableStatusLabelIsHandled() {
        return false;
    }

    @Override
    protected void setActivated() {
        // The name/system column layout is set before the model is refreshed, because it can add
        // the system column to the model.
        initNameSystemDoubleColumn();
        unhideSystemColumnIfNeeded();
        //Hide data in table while it is updated and sorted
        ((XTableModel)getTable().getModel()).hideData(true, true);
        updateModelAndMarkUpdated();
        sortTableByDefaultSort();
        ((XTableModel)getTable().getModel()).hideData(false, true);
        // Expand/collapse states are updated only after the sort, on the final row order.
        if (table.isTreeTable()) {
            model.updateExpandCollapseStates();
        }
        // Selection is restored after sorting, so the selected rows are found at their final
        // positions.
        selectEntries();
        handleTableHeightAfterActivation();
        updateBorder();
    }

    /**
     * Chooses the content border according to whether the dock is showing.
     */
    private void updateBorder() {
        if (!LayersManager.getInstance().getDock(XIVPortal.getInstance()).isShowing()) {
            ((JPanel)getContentPane()).setBorder(ErrorsXFrame.BORDER_WITHOUT_DOCK);
        } else {
            ((JPanel)getContentPane()).setBorder(ErrorsXFrame.BORDER_WITH_DOCK);
        }
    }

    /**
     * When the system column should be visible but saved table state had it hidden, and the
     * column's visibility is ALWAYS, it is added back to the visible columns.
     */
    private void unhideSystemColumnIfNeeded() {
        if (shouldAddSystemColumnAfterName()) {
            Set<String> hiddenColumnNames = table.getHiddenColumnNamesAsSet();
            String systemColumnName = "EVENTS.SYSTEM";
            if (hiddenColumnNames.contains(systemColumnName)) {
                AbstractXColumn column = getModel().getColumn(systemColumnName);
                if (column != null && column.getVisibility().equals(AbstractXColumn.XVisibility.ALWAYS)) {
                    log.debug("Adding missing System Column...");
                    // The current visible names are copied into a new set before adding the system
                    // column, so the table's own set is left unchanged.
                    Set<String> visibleColumnNames = new HashSet<String>(table.getVisibleColumnNames(false));
                    visibleColumnNames.add(systemColumnName);
                    table.updateVisibleColumns(visibleColumnNames);
                }
            }
        }
    }

    /**
     * Renderer tables let the frame refresh their height; other tables move the pixels left after
     * the last whole row into the panel below the table.
     */
    protected void handleTableHeightAfterActivation() {
        XTableFrame tableFrame = table.getTableFrame();
        if (tableFrame != null) {
            if (table.isTableHasTopLevelRowRenderer()) {
                tableFrame.refreshTableHeight();
            } else {
                int maxHeight = (int)table.getParent().getSize().getHeight();
                // Space the panel below can give up, after subtracting BOTTOM_GAP and the fixed 6.
                int heightToSpare = tableFrame.getJPanelBelowTableHeight() - BOTTOM_GAP - 6;
                // Example: a 500-pixel viewport and 24-pixel rows leave 500 % 24 = 20 pixels, so 4
                // more pixels would fit one more row; when the height divides evenly nothing is
                // changed.
                int remainingSpace = maxHeight % table.getRowHeight();
                if (remainingSpace > 0) {
                    //Add to the panel below the table the height that's left after the last row
                    //in the table
                    int additionalHeightNeededForRow = table.getRowHeight() - remainingSpace;
                    // With 19 pixels to spare the panel gives up 4 and is set to 15 + 21 = 36;
                    // with only 3 to spare it instead takes the 20 leftover pixels and is set to
                    // 23 + 21 = 44.
                    if (heightToSpare > additionalHeightNeededForRow) {
                        heightToSpare -= additionalHeightNeededForRow;
                    } else {
                        heightToSpare += remainingSpace;
                    }

                    tableFrame.adjustTableHeight(heightToSpare + BOTTOM_GAP + 6);
                    tableFrame.validate();
                }
            }
        }
    }



    /**
     * After normal navigation from another table or tree frame, the rows selected there are
     * selected here, falling back to this frame's saved selection when none of them is found; in
     * every other case the saved selection is restored.
     */
    protected void selectEntries() {
        final XIVHistoryState previousValidHistoryState =
            XIVState.getPreviousValidHistoryState();
        // A module index above 0 and navigation that did not come from history are both required
        // before the previous frame's selection is used.
        if (previousValidHistoryState != null &&
            previousValidHistoryState.getModuleIndex() > 0 &&
            !XIVState.isLastNavigationIsHistoric()) {

            int frameIndex = previousValidHistoryState.getModuleIndex();
            XIVInternalFrame frame = XIVDesktop.getInstance().getFrameByID(frameIndex);
            if (frame instanceof XIVAbstractInternalFrameWithXTable ||
                frame instanceof XIVInternalTreeFrame) {
                final FrameSaveState previousFrameSaveState =
                    (FrameSaveState)frame.getSavedData();
                ArrayList selectedRowObjects = previousFrameSaveState.getSelectedRowObjects();
                if (selectedRowObjects != null && selectedRowObjects.size() > 0) {
                    final XTableSaveState currentFrameSaveState =
                        (XTableSaveState)getSavedData();
                    // Read before selectRowObjects changes the selection, so the saved selection
                    // of this frame is still available as a fallback.
                    final ArrayList currentSelectedRowObjects =
                        currentFrameSaveState.getSelectedRowObjects();
                    table.selectRowObjects(selectedRowObjects);

                    if (getTable().getSelectedRow() == -1 &&
                        currentSelectedRowObjects.size() > 0) {
                        table.selectRowObjects(currentSelectedRowObjects);
                    }
                } else {
                    table.restoreSelection();
                }

            } else {
                table.restoreSelection();
            }

        } else {
            table.restoreSelection();
        }
        // Navigation from history keeps the current scroll position instead of scrolling to the
        // selection.
        if (!XIVState.isLastNavigationIsHistoric()) {
            table.scrollTableToSelectedRows();
        }
    }

    /**
     * Applies the stored top-level sort, or name sorting when none is stored, and then a column
     * sort when the model has none: the default columns first, else the name/system double column.
     * Returns true only when a column sort was added.
     */
    protected boolean sortTableByDefaultSort() {
        boolean sorted = false;

        /**
         * set default sort on top level property i.e  all states under one group etc
         */
        XIVSortAction sortAction = getSortActionById(getTable().getGrandParentSortId());
        if (sortAction == null) {
            sortByNameAction.doSort(sortByNameAction.isAscending());
        } else {
            sortAction.doSort(getTable().isGrandParentSortAscending());
        }

        if (model.getSortKeys().isEmpty()) {
            // Only the last column sorted is passed to doAfterSortOnColumn.
            int modelColumnIndexSortedBy = -1; // needed for enabling the doAfterSortOnColumn in the custom table clients;
            final List<SortDescriptor> defaultSortColumnsNames = getDefaultSortColumnsNames();
            if (defaultSortColumnsNames != null) {
                final TableColumnModel columnModel = table.getColumnModel();
                for (SortDescriptor sortDescriptor : defaultSortColumnsNames) {
                    AbstractXColumn column =
                        model.getColumn(sortDescriptor.getColumnNameKey());
                    // Hidden or missing default columns are skipped, because their index is looked
                    // up among the table's column model.
                    if (column != null && column.isVisible()) {
                        int columnIndex =
                            columnModel.getColumnIndex(sortDescriptor.getColumnNameKey());
                        modelColumnIndexSortedBy = table.convertColumnIndexToModel(columnIndex);
                        // One toggle sorts ascending and a second toggle turns it descending, for
                        // example GENERAL_NAME ascending gets one toggle and a descending
                        // descriptor gets two.
                        model.toggleSort(modelColumnIndexSortedBy, true,
                                         table.isTableHasTopLevelRowRenderer());
                        if (!sortDescriptor.isAscending()) {
                            model.toggleSort(modelColumnIndexSortedBy, true,
                                             table.isTableHasTopLevelRowRenderer());
                        }
                        sorted = true;
                    }
                }
            }

            // When no default column was usable, the double name/system column is sorted instead,
            // if the table has one.
            if (!sorted) {
                int colIndex = table.getDoubleColumnIndexIfExists();
                if (colIndex != -1) {
                    modelColumnIndexSortedBy = table.convertColumnIndexToModel(colIndex);
                    model.toggleSort(modelColumnIndexSortedBy, false,
                                     table.isTableHasTopLevelRowRenderer()); // adding sort on name column
                    sorted = true;
                }
            }
            if (modelColumnIndexSortedBy != -1) {
                table.doAfterSortOnColumn(modelColumnIndexSortedBy);
            }
        }
        return sorted;
    }

    /**
     * Returns the first sort action whose ID equals selectedTopLevelSort, or null when none
     * matches; the casts hold because the group is built only from XIVSortAction entries.
     */
    public XIVSortAction getSelectedSortAction() {
        List<Action> actions = ((XIVActionGroup)getTopLevelSortersGroup()).getActions();

        XIVSortAction sortAction = null;
        Iterator<Action> actionIt = actions.iterator();
        XIVSortAction action;

        while (actionIt.hasNext() && sortAction == null) {
            action = (XIVSortAction)actionIt.next();
            if (action.isSelected()) {
                sortAction = action;
            }
        }

        return sortAction;
    }

    /**
     * Looks up a sort action by action ID, such as "SortByName"; returns null for an unknown or
     * null ID.
     */
    public XIVSortAction getSortActionById(String sortId) {
        List<Action> actions = ((XIVActionGroup)getTopLevelSortersGroup()).getActions();

        XIVSortAction sortAction = null;
        Iterator<Action> actionIt = actions.iterator();
        XIVSortAction action;

        while (actionIt.hasNext() && sortAction == null) {
            action = (XIVSortAction)actionIt.next();
            if (action.getActionID().equals(sortId)) {
                sortAction = action;
            }
        }
        return sortAction;
    }

    /**
     * Does nothing while the frame is not visible. The selection is saved before the rows are
     * rebuilt and restored after the model fires its change, then newly created objects may
     * replace it.
     */
    @Override
    protected void refresh(boolean visible) {
        if (visible) {
            table.saveSelection();
            updateModelAndMarkUpdated();
            model.fireTableDataChanged();
            table.restoreSelection();
            handleNewlyCreatedObjectsSelection();
            updateToolbarState();
        }
    }

    /**
     * Selects rows for objects the current system reports as newly created and scrolls to them,
     * clearing the pending IDs once matching objects were found; if none are found the IDs are
     * kept for a later refresh.
     */
    protected void handleNewlyCreatedObjectsSelection() {
        Map<ObjectsManager.ObjectType, Collection<Pair<Object, Object>>> newObjectsIDs = XIVState.getCurrentSystem() == null ?
                                                                          null :
                                                                          XIVState.getCurrentSystem().getNewObjectsObjectIDs();
        if (!Util.isEmpty(newObjectsIDs)) {
            QueryObjects objectsQuery = getObjectsQuery();
            Collection<XIVAbstractObject> rowObjects = null;
            if (objectsQuery != null) {
                rowObjects = ObjectsManager.getInstance().findObjectsByUniqueIds(objectsQuery, newObjectsIDs);
            }

            if (!Util.isEmpty(rowObjects)) {
                List<Integer> selectRowObjects = getTable().selectRowObjects(rowObjects);
                if (!Util.isEmpty(selectRowObjects)) {
                    // Scrolling is posted to the event queue, so it runs after the events already
                    // queued.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getTable().scrollTableToSelectedRows();
                        }
                    });
                }
                // Clears the map held by the current system, so the same new objects are not
                // selected again on the next refresh.
                newObjectsIDs.clear();
            }
        }
    }


    public XTable getTable() {
        return table;
    }

    /**
     * Both the end of a multi-command and its failure refresh the rows, so the table reflects
     * whatever the commands changed.
     */
    public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {
        updateModelAndMarkUpdated();
    }

    public void handleMultiCommandError(Exception e) {
        updateModelAndMarkUpdated();
    }

    public Object getSelectedRowObject() {
        return getTable().getSelectedRowObject();
    }

    public int getSelectedRowCount() {
        return getSelectedRowObjects().size();
    }

    public ArrayList getSelectedRowObjects() {
        return getTable().getSelectedRowObjects();
    }

    /**
     * A drop is allowed only outside demo mode, onto an XIVAbstractObject row whose system is
     * known, not in mode 1, not disconnected and not managed, and only when no dragged
     * XIVAbstractObject is disconnected or managed; dragged objects of other types are not
     * checked.
     */
    public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
        if (XIVPortal.isDemoMode()) {
            return false;
        }
        if (rowDraggedTo instanceof XIVAbstractObject) {
            SystemState sysState = ((XIVAbstractObject)rowDraggedTo).getOwnerSystemState();
            if (sysState == null || sysState.getMode() == 1 ||
                sysState.isSystemDisconnectedWithCacheDataAvailable()) {
                return false;
            }
            if (isObjectManaged(rowDraggedTo)) {
                return false;
            }
            for (Object obj : draggedObjects) {
                if (obj instanceof XIVAbstractObject) {
                    if (((XIVAbstractObject)obj).getOwnerSystemState()
                                               .isSystemDisconnectedWithCacheDataAvailable()) {
                        return false;
                    }
                    if (isObjectManaged(obj)) {
                        return false;
                    }
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Only XIVDomainManagedObject instances can count as managed.
     */
    protected boolean isObjectManaged(Object obj) {
        return obj instanceof XIVDomainManagedObject &&
               ((XIVDomainManagedObject)obj).isManaged();
    }

    /**
     * Runs the action only when enabled, then reads isEnabled again, so the result reflects the
     * state after the action ran.
     */
    protected boolean performAction(XIVAction<?> action) {
        if (action.isEnabled()) {
            action.actionPerformed(null);
        }
        return action.isEnabled();
    }

    /**
     * Default column sort is ascending on GENERAL_NAME; returns a new list each call.
     */
    protected List<SortDescriptor> getDefaultSortColumnsNames() {
        List<SortDescriptor> list = new ArrayList<SortDescriptor>(1);
        list.add(new SortDescriptor("GENERAL_NAME", true));
        return list;
    }

    /**
     * Builds the sort group on first use so the name action exists.
     */
    public XIVSortAction getSortByNameAction() {
        if (sortByNameAction == null) {
            getTopLevelSortersGroup();
        }
        return sortByNameAction;
    }

    /**
     * May still return null after building the group, when no "SORT_SYSTEM" sorter is defined.
     */
    public XIVSortAction getSortBySystemAction() {
        if (sortBySystemAction == null) {
            getTopLevelSortersGroup();
        }
        return sortBySystemAction;
    }

    /**
     * Default of no edit dialog, which makes doubleClick fall back to showProperties.
     */
    public boolean showEditDialog() {
        return false;
    }

    /**
     * Rebuilds the model only when it was not already updated for this frame's ID on the current
     * system.
     */
    public void updateModelForNewSystem() {
        if (!XIVState.getCurrentSystem().isFrameModelUpdated(getFrameId())) {
            updateModelAndMarkUpdated();
        }
    }

    public boolean isRowObjectsHaveTheSameParent(List objects) {
        return getTable().isRowObjectsHaveTheSameParent(objects);
    }

    public boolean isObjectExpanded(Object obj) {
        return getTable().isExpanded(obj);
    }

    /**
     * Opens the properties action that matches the selected row's type; volumes open volume
     * properties for master volumes and snapshot properties otherwise, and rows of unlisted types
     * open nothing.
     */
    @Override
    public void showProperties() {
        Object row = getSelectedRowObject();
        if (row instanceof Volume) {
            if (SnapshotsUtil.isMasterVolume((Volume)row)) {
                performAction(new XIVActionVolumeProperties(this));
            } else {
                performAction(new XIVActionSnapshotProperties(this));
            }
        } else if (row instanceof ConsistencyGroup) {
            performAction(new XIVActionCGProperties(this));
        } else if (row instanceof SnapshotGroup) {
            performAction(new XIVActionSnapshotGroupProperties(this));
        } else if (row instanceof DataMigration) {
            performAction(new XIVActionDMProperties(this));
        } else if (row instanceof PerformanceClass) {
            performAction(new XIVActionQOSGroupProperties(this));
        } else if (row instanceof Host) {
            performAction(new ActionHostProperties(this));
        } else if (row instanceof Event) {
            performAction(new ActionEventProperties(this));
        } else if (row instanceof Cluster) {
            performAction(new ActionClusterProperties(this));
        } else if (row instanceof HostPort) {
            performAction(new ActionPortProperties(this));
        } else if (row instanceof IPInterface) {
            performAction(new ActionIPInterfaceProperties(this));
        } else if (row instanceof Mirror) {
            performAction(new XIVActionMirrorProperties(this));
        } else if (row instanceof ThreeWayMirror) {
            performAction(new XIVActionThreeWayMirrorProperties(this));
        } else if (row instanceof Pool) {
            performAction(new XIVActionPoolProperties(this));
        } else if (row instanceof UserGroup) {
            performAction(new XIVActionUserGroupProperties(this));
        } else if (row instanceof User) {
            performAction(new XIVActionUserProperties(this));
        } else if (row instanceof Target) {
            performAction(new XIVActionTargetProperties(this));
        } else if (row instanceof OLVM) {
            performAction(new XIVActionOLVMProperties(this));
        } else if (row instanceof Domain) {
            performAction(new XIVActionDomainProperties(this));
        } else if (row instanceof ISCSIPort || row instanceof Disk || row instanceof SSD || row instanceof Module) {
            performAction(new XIVActionHardwareProperties(this));
        }
    }

    protected Collection<SystemState> getSelectedSystems() {
        Collection<String> systems = getObjectsQuery().getSystems();
        return SystemsManager.getInstance().getSystemsById(systems);
    }

    /**
     * Returns null when no system is in the query, otherwise the first one in the collection's
     * order.
     */
    protected SystemState getSelectedSystem() {
        Collection<SystemState> selectedSystems = getSelectedSystems();
        if (selectedSystems.isEmpty()) {
            return null;
        }
        return getSelectedSystems().iterator().next();
    }

    /**
     * Keeps the order of the selected connected systems and drops those for which isViewAllowed
     * returns false.
     */
    protected Collection<SystemState> getAllSystemsInUserSelection() {
        final Collection<SystemState> systems = new LinkedList<SystemState>();
        for (SystemState system : XIVState.getSelectedConnectedSystems()) {
            if (isViewAllowed(system)){
                systems.add(system);
            }
        }
        return systems;
    }

    /**
     * Hook that lets subclasses exclude systems from the query; all systems are allowed by
     * default.
     */
    protected boolean isViewAllowed(SystemState system) {
        return true;
    }

    public QueryObjects getObjectsQuery() {
        if (!XIVPortal.isDemoMode()) {
            return null;
        }
        // The query covers the allowed selected systems and the object types loaded immediately
        // for this view.
        QueryObjects query = new QueryObjects(getQueryView());
        query.addSystemsToQuery(getAllSystemsInUserSelection());
        query.addUnfilteredTypesToQuery(getObjectTypesForImmediateLoad(null));
        return query;
    }

    public QueryObjects.QueryView getQueryView() {
        return QueryObjects.QueryView.VIEW_1;
    }

    /**
     * Default of no child rows.
     */
    public Collection<XIVAbstractObject> getChildrenOfRow(Object userObject, int levelInTree) {
        return null; //Default
    }

    /**
     * When true, the name and system columns are never combined and the top-level sort group is
     * left out of row popups.
     */
    public boolean forceSingleColumn() {
        return false;
    }

    public boolean needWiderTextFieldFilter() {
        return false;
    }

    /**
     * Uses the English title from the root locale when the key resolves, otherwise the key itself,
     * and makes it valid as a file name.
     */
    public String getViewNameForFile() {
        String viewNameNotTranslated = getFrameTitleNotTranslated();
        if (viewNameNotTranslated != null) {
            String englishViewName =
                Resource.titles.getBundle(ULocale.ROOT).getString(viewNameNotTranslated);
            if (englishViewName != null) {
                viewNameNotTranslated = englishViewName;
            }
        }
        return FileUtil.getValidFileName(viewNameNotTranslated);
    }

    /**
     * Returns a new modifiable list each call, empty when the subclass gives no prefixes.
     */
    public List<String> getCSVLowLevelColumnsHeaderPrefixes() {
        String[] prefixes = getCSVHeaderPrefixesForLowLevelColumns();
        if (prefixes != null) {
            return new ArrayList<String>(Arrays.asList(prefixes));
        }

        return new ArrayList<String>(1);
    }

    protected abstract String[] getCSVHeaderPrefixesForLowLevelColumns();

    /**
     * Function that returns collection of columns that should be exported from the table.
     * @param table - the table list of columns is taken from
     * @param exportAllColumns if set to true - all data columns should be taken, otherwise - only visible ones
     * @return list of AbstractXColumn objects that should be exported from table.
     */
    public List<AbstractXColumn> getColumnsToExportFromTable(XTable table,
                                                             boolean exportAllColumns) {
        // Exporting all columns uses the table's data columns; otherwise only the visible ones.
        return exportAllColumns ? table.getAllDataColumns(false) : table.getVisibleColumn(true);
    }

    /* the function is used to check is frame should always export all columns data regardless of visibility in table */
    public boolean forceExportAllTableColumns() {
        // When true, export includes every data column whatever is visible.
        return false;
    }

    /**
     * Creates a new helper for each export, tied to this frame and its export-all setting.
     */
    public CSVExportHelper getCSVExportHelper(CSVExportHelper.ExportedFileData exportedFileData) {
        return new CSVExportHelper(this, exportedFileData, forceExportAllTableColumns());
    }

    /**
     * Cell rectangle including spacing, converted to screen coordinates for automation.
     */
    public Rectangle getRectAtRowColumn(int row, int column) {
        Rectangle rect = table.getCellRect(row, column, true);
        return XIVPortal.convertRectToScreen(rect, this);
    }

    /**
     * Counts the rows in the visible rectangle starting from the first visible row.
     */
    public int getVisibleRowCount() {
        return table.getRowsCountInVisibleRect(getFirstVisibleRow(), true);
    }

    public int getVisibleColumnCount() {
        return table.getVisibleColumnCount();
    }

    public List<String> getHeaders() {
        return table.getHeaders();
    }

    public String getValueAtRowColumn(int row, int col) {
        return table.getValueAtRowColumn(row, col);
    }


    /**
     * indexOf returns -1 for an unknown header, and that value is passed on as the column.
     */
    public String getInfoByHeader(String headerName, int row) {
        List<String> headers = getHeaders();
        int position = headers.indexOf(headerName);
        return getValueAtRowColumn(row, position);
    }

    public int getFirstVisibleRow() {
        return getLeadingRow(table.getVisibleRect());
    }

    /**
     * The leading point is the top-left corner of the visible rectangle, or the top-right corner
     * in right-to-left layouts; one pixel is subtracted because x + width lies just outside the
     * rectangle.
     */
    private int getLeadingRow(Rectangle visibleRect) {
        //Finds the first visible row, considering only the row and not the column
        Point leadingPoint;
        if (getComponentOrientation().isLeftToRight()) {
            leadingPoint = new Point(visibleRect.x, visibleRect.y);
        } else {
            leadingPoint = new Point((visibleRect.x + visibleRect.width) - 1, visibleRect.y);
        }
        return table.rowAtPoint(leadingPoint);
    }

    public String getSelectedRowsAsString() {
        return table.getSelectedRowsAsString();
    }

    public Component getComponent() {
        return this;
    }

    public String getUngroupedTitle() {
        return null;
    }

    /**
     * Column callback hooks default to doing nothing and returning null.
     */
    public void rowClickedInColumn(Object row, AbstractXColumn xColumn,
                                   boolean isMouseOverTextInCell) {
    }

    public Font getFontOverrideForRowInColumn(int row, AbstractXColumn xColumn) {
        return null;
    }

    public ImageIcon getRowIconInColumn(Object row, AbstractXColumn xColumn) {
        return null;
    }

    public String getTooltipTextInColumn(Object rowObj, AbstractXColumn xColumn) {
        return null;
    }

    /**
     * Applies the wait or default cursor to the portal, this frame and the table; the table is
     * skipped while it is still null.
     */
    public void setBusy(boolean isBusy) {
        Cursor cursor = isBusy ? XIVPreloadImages.WaitCursor : XIVPreloadImages.DefaultCursor;
        XIVPortal.getInstance().setCursor(cursor);
        setCursor(cursor);
        if (table != null) {
            table.setCursor(cursor);
        }
    }


    /**
     * Lets subclasses supply a special value for the system column of a row.
     * A non null value is used instead of the owner system's name.
     * @param row The row to be interpreted.
     */
    public Object handleSpecialRowSystemColumnValue(Object row) {
        // Default of no special value, so SystemXColumn falls back to the owner system.
        return null;
    }

    /**
     * Inserts the system column right after the name column and attaches the name sort action to
     * the name column; returns at once when "EVENTS.SYSTEM" already exists, which also ends the
     * call chain with initNameSystemDoubleColumn.
     */
    protected void addSystemColumn() {
        XTable table = getTable();
        XTableModel model = (XTableModel)table.getModel();
        if (model.getColumn("EVENTS.SYSTEM") != null) {
            return;
        }
        AbstractXColumn systemColumn = createSystemColumn();
        int systemColIndex = getSystemColIndex(table);
        model.addColumn(systemColumn, systemColIndex);
        // The name column sits at index 1 in tree tables and 0 otherwise; the system column was
        // inserted after it, so this index is unchanged.
        AbstractXColumn nameColumn = model.getColumn(table.isTreeTable() ? 1 : 0);
        nameColumn.setSortAction(getSortByNameAction());

        initNameSystemDoubleColumn();
    }

    /**
     * Index 2 in tree tables and 1 otherwise, directly after the name column.
     */
    protected int getSystemColIndex(XTable table) {
        return table.isTreeTable() ? 2 : 1;
    }

    /**
     * The system column is 120 pixels wide by default, user-controlled in visibility, shared in
     * export, and sorted by the system sort action, which is null when no system sorter exists.
     */
    protected AbstractXColumn createSystemColumn() {
        SystemXColumn systemColumn =
            new SystemXColumn("EVENTS.SYSTEM", 120, AbstractXColumn.XVisibility.USER,
                              this);
        systemColumn.setExportState(AbstractXColumn.ExportState.SHARED);
        systemColumn.setSortAction(getSortBySystemAction());
        return systemColumn;
    }

    /**
     * Combines the name and system columns into one double column, or separates them, and
     * registers this frame as the name column's click callback.
     */
    public void initNameSystemDoubleColumn() {
        XTable table = getTable();
        XTableModel model = (XTableModel)table.getModel();
        AbstractXColumn nameColumn = model.getColumn(table.isTreeTable() ? 1 : 0);
        // A double column needs multi-system selection, a tall row renderer or forceDoubleColumn,
        // and no forceSingleColumn.
        boolean needDoubleColumn =
            !SystemSelectionManager.isSingleSelectionMode() &&
            (getTallRowRendererForTableInit() != null || forceDoubleColumn()) &&
            !forceSingleColumn();
        // The saved visible column name of the name column is renamed to its combined or plain
        // form, so saved visibility keeps matching after the switch.
        table.updateVisibleColumnName(nameColumn.getColumnNameForImportExportState(),
                                      AbstractXColumn.getColumnNameForImportExportState(nameColumn.getFirstNameGlobalKey(),
                                                                        needDoubleColumn ?
                                                                        "EVENTS.SYSTEM" :
                                                                        null));
        if (needDoubleColumn) {
            int systemColIndex = getSystemColIndex(table);
            // addSystemColumn calls back into this method, but the column then already exists, so
            // the nested call returns early from addSystemColumn.
            addSystemColumn();
            nameColumn.setSecondColumnForDoubleColumn(systemColIndex,
                                                      "EVENTS.SYSTEM");
        } else {
            nameColumn.setSecondColumnForDoubleColumn(-1, null);
        }
        nameColumn.setRowClickedCallBack(this);
    }


}
