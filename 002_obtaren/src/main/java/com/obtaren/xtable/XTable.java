package com.obtaren.xtable;

import com.ibm.icu.text.DateFormat;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.automation.JTableHeaderWithAutomation;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable.XIVSortAction;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Table.JTableWithAutomation;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.dnd.StringTransferHandler;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.MutableString;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.SET_PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn.XVisibility;
import com.obtaren.xtable.XTableModel.ExpandCollapseState;
import com.obtaren.xtable.XTreeGeneralLevelInfo.GeneralObject;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVTopLevelExporter;
import com.obtaren.xtable.filter.FilterObjectConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * a decorated Table. Aware of XTableModel and uses it for sorting, and
 * GUI-to-text conversions and so on.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class XTable extends JTableWithAutomation implements XIVTooltipable {

	/** log */
	private static final Logger log = Logger.getLogger(XTable.class);

	// A gray with alpha 64 of 255, painted over unselected disconnected rows.
	private static final Color DISCONNECTED_ROW_BG_COLOR = new Color(102, 102, 102, 64);
	/** key for the SORT order index in the "properties" */
	public static final String KEY_SORT_ORDER_INDEX = "sortOrderIndex";
	/** key for the SORT order in the "properties" */
	public static final String KEY_SORT_ORDER = "sortOrder";
	/** key for the column width in the "properties" */
	public static final String KEY_WIDTH = "width";
	/** key for the column name (ID) in the "properties" */
	public static final String KEY_NAME = "columnName";
	public static final String GP_SORT_KEY_NAME = "sortKey";
	public static final String GRANDPARENTS_KEY_SUFFIX = "GP";
	// null means restoreSelection reapplies the stored row objects.
	protected ConsolidatedXTable.SelectedRowMode selectedRowMode = null;
	public static Object lock = new Object();

	// Indexed by getLevelForRow; the selected arrays below must keep the same length, since only
	// this one bounds the index.
	protected Image levelBGs[] = { XTableImages.cellBG_level1, XTableImages.cellBG_level2, XTableImages.cellBG_level3 };

	protected Image[][] levelsBGs = { { XTableImages.cellBG_level1, XTableImages.cellBG_level2, XTableImages.cellBG_level3 },
			{ XTableImages.cellBG_level1, XTableImages.cellBG_level2, XTableImages.cellBG_level1 } };

	protected Image levelSelectedBGs[] = { XTableImages.cellBG_level1_selected, XTableImages.cellBG_level2_selected, XTableImages.cellBG_level3_selected };

	protected Image levelSelectedDisconnectedBGs[] = { XTableImages.cellBG_level1_selected_disconnected, XTableImages.cellBG_level2_selected_disconnected,
			XTableImages.cellBG_level3_selected_disconnected };
	private static final String EXPORT_PROPERTY_KEYS[] = new String[] { KEY_NAME, KEY_WIDTH, KEY_SORT_ORDER, KEY_SORT_ORDER_INDEX };
	private static final long serialVersionUID = 1L;
	// Height of ordinary rows; top-level rows painted by a row renderer use TALL_ROW_HEIGHT.
	public static final int ROW_HEIGHT = 21;
	public static final int TALL_ROW_HEIGHT = 42;
	// Used both as the label gap and in the tooltip width check, so the two stay consistent.
	private static final int ICON_TEXT_GAP = 11;
	protected boolean saveSelectionOnSort = true;
	protected boolean toolTipPerColumnEnabled = false;
	private boolean ignoreSelectionEvents;
	protected boolean autoResizeColumns = false;
	// Lets the overridden moveColumn move view column 0 in tree tables.
	private boolean forceAllowMoveColumn;
	protected boolean pressClearsSelection = false;
	protected int lastClickedColumn = 0;
	protected int lastRow;
	protected int lastCol;
	protected boolean horzScrollMode = false;
	protected boolean columnsWereResized = false;
	protected ArrayList selectedRows = new ArrayList();
	protected XTableModel model;
	public static final String FORCE_SHOW_TOOLTIP = "forceShowTooltip";

	public interface CellPainter {
		void paintCell(XIVDefaultTableCellRenderer comp, Graphics g, int i, int column, boolean isSelected);
	}

	protected Hashtable convertersByID = new Hashtable();
	protected GuiToTextConverter defaultConverter = new DefaultGuiToTextConverter();

	// Stays false while super(model) runs, because field initializers and constructor bodies run
	// only after the JTable constructor returns. The setModel call made from inside that
	// constructor therefore skips init(), which would touch listeners and renderers not yet
	// assigned. The model constructors set it to true and call init() themselves.
	private boolean canCallInit;

	protected MouseListener headerMouseClickListener = new HeaderMouseClickListener(this);

	protected AbstractRowRenderer rowRenderer = null;
	private String grandParentSortId = null;
	private boolean grandParentSortAscending = true;
	private XColumnFilter columnFilter = null;
	// Pixel indent by tree level minus 1; the two-level array is used when there is no top-level
	// row renderer.
	protected int[] indentPixels = { 0, 34, 92 };
	protected int[] indentPixels2Levels = { 0, 53 };
	private Rectangle leftTreeControllerRect = null;

	private boolean leftTreeControllerMouseOver = false;
	private Rectangle rightTreeControllerRect = null;
	private boolean rightTreeControllerMouseOver = false;

	private Point mousePosition = null;
	private boolean mouseDraggedResizingColumns = false;
	private boolean mouseOverHeader = false;
	private boolean mouseOverListenersAdded = false;

	protected boolean mouseDragging = false;
	private static final int NOT_HIGHLIGHTED = -1;
	private int highlightedColumn = NOT_HIGHLIGHTED;
	private Point highlightedCell = new Point(NOT_HIGHLIGHTED, NOT_HIGHLIGHTED);
	private boolean isDialogMode;
	private boolean isSmallTable;
	private String tableID = "DefaultTableID";
	private boolean columnsCanBeCostumized = true;
	private PopupListener popupListener = new PopupListener();

	private boolean ungroupedExpandedByDefault = false;
	// Keyed by view column index, in screen coordinates.
	private Map<Integer, Rectangle[]> indexToRects = new HashMap<Integer, Rectangle[]>();
	private int overCellRow = -1;
	private int overCellColumn = -1;
	private boolean forceColumnHandCursor = false;
	private String topLevelOverSystem = null;
	private LoadingRowRenderer loadingRowRenderer = new LoadingRowRenderer();
	// Keeps repainting the viewport while it reports fetching data, so the text is redrawn;
	// isFetchingDataTextShowing reads this timer's state.
	private Timer viewPortRepaintTimer = new Timer(30, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			Container parent = getParent();
			if (parent instanceof XIVViewport) {
				boolean shouldShowFetchingData = ((XIVViewport) parent).shouldShowFetchingData();
				if (shouldShowFetchingData) {
					parent.repaint();
				} else {
					viewPortRepaintTimer.stop();
				}
			}
		}

	});
	private boolean forceIgnoreSelectionEvents;

	public XTable(XTableModel model) {

		// JTable's constructor already calls setModel and stores the model. canCallInit is still
		// false at that point, so init() runs only from this constructor below.
		super(model);
		this.model = model;
		canCallInit = true;
		autoResizeColumns = false;
		init();
	}

	public XTable(XTableModel model, boolean isDialogMode) {

		super(model);
		this.model = model;
		canCallInit = true;
		autoResizeColumns = false;
		setDialogMode(isDialogMode);
		init();
	}

	// No model and no init() here. A later setModel with an XTableModel runs init(), since
	// canCallInit is already true. isTreeTable() answers false until then.
	public XTable() {

		// for auto testing we need default constructor
		canCallInit = true;
	}

	@Override
	public void setModel(TableModel model) {
		// The field is set before super.setModel because JTable then fires tableChanged and
		// rebuilds columns, and both read this.model. A model that is not an XTableModel leaves
		// the previous field value in place.
		if (model instanceof XTableModel)
			this.model = (XTableModel) model;
		super.setModel(model);
		if (model instanceof XTableModel) {
			if (canCallInit) {
				init();
			}
			// Fired on every XTableModel assignment, even when init() was skipped. After init()
			// the column model is a fresh empty one, and this event makes JTable rebuild columns
			// and row heights from the model.
			this.model.fireTableStructureChanged(); // for reload
		}
	}

	/**
	 * set name to XTable
	 * 
	 * @param tableID
	 *            table id
	 */
	public void setTableID(String tableID) {

		this.tableID = tableID;
	}

	/**
	 * get the table id
	 * 
	 * @return table id
	 */
	public String getTableID() {

		return tableID;
	}

	public List<Integer> selectRowObjects(Collection rowObjects) {

		return selectRowObjects(rowObjects, false);
	}

	/**
	 * select list of rows objects
	 * 
	 * @param doNotSelectIfNoObjectFound
	 *            if true then selection will not be done in case no objects was
	 *            found (default is false)
	 * 
	 * @return indices of the row objects that were found
	 */
	public List<Integer> selectRowObjects(Collection rowObjects, boolean doNotSelectIfNoObjectFound) {
		Set set = new HashSet(rowObjects);
		// Ancestors are expanded first so rows under collapsed parents get indices.
		model.expandToRowObjects(rowObjects);
		List<Integer> indicesOfRowObjects = model.getIndicesOfRowObjects(set);
		if (doNotSelectIfNoObjectFound && indicesOfRowObjects.isEmpty())
			return indicesOfRowObjects;
		// The hook runs after clearing even when no index was found, leaving an empty selection.
		clearSelection();
		doAdditionalActionsWhenSelectionIsSet();
		for (Integer index : indicesOfRowObjects) {
			addRowSelectionInterval(index, index);
		}
		return indicesOfRowObjects;
	}

	/**
	 * select row objects by their ID, expanding its ancestors in a tree table
	 * 
	 * @param id
	 *            the id of the row to select
	 * 
	 * @return indices of the selected rows
	 */
	public List<Integer> selectRowObjectsByUniqueId(String id) {

		List<XIVAbstractObject> rowObjects = new ArrayList<XIVAbstractObject>(1);
		// A tree table yields a tree node, a flat table the row object itself.
		Object obj = ((XTableModel) getModel()).findRowByObjectId(id);
		if (isTreeTable()) {
			if (obj != null) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) obj;
				List<Object> rowsToExpand = getRowsToExapnd(treeNode);
				for (Object row : rowsToExpand) {
					((XTableModel) getModel()).expandRow(row);
				}
				rowObjects.add((XIVAbstractObject) treeNode.getUserObject());
			}
		} else {
			// The flat lookup result is added as is, even when null.
			rowObjects.add((XIVAbstractObject) obj);
		}
		return selectRowObjects(rowObjects);
	}

	private List<Object> getRowsToExapnd(DefaultMutableTreeNode treeNode) {

		List<Object> rowsToExpand = new ArrayList<Object>();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
		while (parent != null && parent.getUserObject() != null) {
			// Inserted at the front so the outermost ancestor is expanded first; e.g. root > A > B
			// > leaf gives [A, B].
			rowsToExpand.add(0, parent.getUserObject());
			parent = (DefaultMutableTreeNode) parent.getParent();
		}
		return rowsToExpand;
	}

	/**
	 * deselect several rows
	 */
	public void deselectRowObjects(Collection rowObjects) {
		// Nothing is expanded, so rows not currently shown are not affected.
		Set set = new HashSet(rowObjects);
		List<Integer> indicesOfRowObjects = model.getIndicesOfRowObjects(set);
		for (Integer index : indicesOfRowObjects) {
			removeRowSelectionInterval(index, index);
		}
	}

	public void setColumnFilter(XColumnFilter columnFilter) {

		this.columnFilter = columnFilter;
	}

	/**
	 * when user clicks on a vacant area of the table, it will be cleared of
	 * selection. column selection is still honored. The default is 'false'
	 */
	public void setClearSelectionOnPressEnabled(boolean enabled, JScrollPane scroller) {

		// Each call with true adds two new listeners; false only clears the flag they check.
		pressClearsSelection = enabled;
		if (!enabled)
			return;

		scroller.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {

				if (!pressClearsSelection)
					return;

				// if row not selected - then clear selection
				if (rowAtPoint(e.getPoint()) == -1) {
					clearSelection();
					requestFocus();
				}
			}
		});

		// if user doesn't selected column - clear selection
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {

				if (!pressClearsSelection)
					return;

				if (columnAtPoint(e.getPoint()) == -1) {
					clearSelection();
				}
			}
		});
	}

	/**
	 * called when user clicks on a column header. May be overriden by children
	 * to do some functionality.
	 * 
	 * @param modelColumnIndex
	 *            model column index
	 */
	protected void userPressedOnColumnHeader(int modelColumnIndex, MouseEvent e) {

		// The right button opens the header popup and never sorts.
		if (e.getButton() == MouseEvent.BUTTON3) {
			showPopupMenu(e);
			return;
		}

		if (!(getModel() instanceof XTableModel))
			return;

		// Any edit is cancelled before a sort or expand changes the row order.
		editingCanceled(null);

		// In a tree table, clicks on model column 0 act on the header tree controllers (left for
		// top-level rows, right for the second level) instead of sorting.
		if (modelColumnIndex == 0 && isTreeTable()) {
			if (isLeftTreeControllerMouseOver())
				model.handleExpandCollapseTopLevelRows();
			else if (isRightTreeControllerMouseOver())
				model.handleExpandCollapseSecondLevelRows();

			refreshTableHeight();

		} else {
			if (!saveSelectionOnSort) {
				model.toggleSort(modelColumnIndex, ViewUtils.isCtrlOrMetaDown(e), rowRenderer != null, shouldRecreateRowsAfterSort());
			} else {
				// Ctrl or meta adds the column to a multi-column sort. Selection is saved as row
				// objects and reapplied after sorting, then the view scrolls to the first saved
				// row still present.
				saveSelection();
				model.toggleSort(modelColumnIndex, ViewUtils.isCtrlOrMetaDown(e), rowRenderer != null, shouldRecreateRowsAfterSort());
				restoreSelection();
				if (selectedRows.size() > 0) {
					int rowIndex = model.indexOf(selectedRows.get(0));
					if (rowIndex != -1)
						showRow(rowIndex);
				}
			}

			doAfterSortOnColumn(modelColumnIndex);

			// Persists the new sort order.
			saveState();
		}

		if (getTableHeader() != null) {
			getTableHeader().repaint();
		}
	}

	protected boolean shouldRecreateRowsAfterSort() {

		return true;
	}

	public void doAfterSortOnColumn(int modelColumnIndex) {

		if (isTableSupportsNewNotionHints()) {
			AbstractXColumn column = (((XTableModel) getModel()).getColumn(modelColumnIndex));
			if (column.isNotionVisible()) {
				column.turnOffNewNotion();
			}
		}
	}

	public int getDoubleColumnIndexIfExists() {

		int columnCount = getColumnCount();
		TableColumn column = null;
		for (int i = 0; i < columnCount; i++) {
			column = getColumnModel().getColumn(i);
			int colModelIndex = column.getModelIndex();
			AbstractXColumn col = model.getColumn(colModelIndex);
			if (col.isDoubleColumn())
				return i;
		}
		return -1;
	}

	/**
	 * this property should be set at the constructor of XTable to change the
	 * default font size of the header of this table. The default is false -
	 * regular size
	 */
	public void setSmallTable(boolean isSmallTable) {

		this.isSmallTable = isSmallTable;
	}

	public boolean isColumnsCanBeCostumized() {

		return columnsCanBeCostumized;
	}

	public void setColumnsCanBeCustomized(boolean can) {

		columnsCanBeCostumized = can;

	}

	// Any UI passed in is replaced, so look-and-feel updates keep the expand/collapse and
	// selection mouse handling.
	@Override
	public void setUI(TableUI ui) {

		super.setUI(new DragDropRowTableUI());
	}

	private void init() {

		setToolTipEnabled(true);
		setFocusable(false);

		addPopupListenerForActions();

		// make default row height bigger
		setRowHeight(ROW_HEIGHT);

		JTableHeader hdr = getTableHeader();
		// A headerless table stops here and skips all remaining setup, including the column model,
		// drag, selection mode and grid settings.
		if (hdr == null) // headerless table
		{
			return;
		}

		getTableHeader().setFont(isSmallTable ? XIVPreloadImages.tableSmallHeaderFont : XIVPreloadImages.tableHeaderFont);

		// Header height is 21 pixels, or 30 with new notion hints. Minimum, preferred and maximum
		// share the height, so it stays fixed.
		int tableheaderheight = 21;
		if (isTableSupportsNewNotionHints()) {
			tableheaderheight += 9;
		}
		getTableHeader().setMinimumSize(new Dimension(1, tableheaderheight));
		getTableHeader().setPreferredSize(new Dimension(5000, tableheaderheight));
		getTableHeader().setMaximumSize(new Dimension(5000, tableheaderheight));

		setColumnModel(new DefaultTableColumnModel() {
			@Override
			public void moveColumn(int columnIndex, int newIndex) {

				// Keeps view column 0 fixed in tree tables: no column moves from or to index 0
				// unless forceAllowMoveColumn is set.
				if (forceAllowMoveColumn || !isTreeTable() || (newIndex > 0 && columnIndex > 0)) {
					super.moveColumn(columnIndex, newIndex);
				}
			}
		});
		setDragEnabled(true);

		// Removed first because init() runs again on each setModel, so this listener is never
		// added twice.
		hdr.removeMouseListener(headerMouseClickListener);
		hdr.addMouseListener(headerMouseClickListener);

		// Set mouse listener for header mouse over; added once, since init() runs again on each
		// setModel
		if (!mouseOverListenersAdded) {
			addMouseOverListener();
			addHeaderMouseListener();
			mouseOverListenersAdded = true;
		}

		if (isDialogMode()) {
			getTableHeader().setForeground(XIVPreloadImages.listHeaderFG);
		} else {
			getTableHeader().setForeground(XIVPreloadImages.tableHeaderFG);
			if (!isTableSupportsNewNotionHints()) {
				getTableHeader().setBackground(XIVPreloadImages.tableHeaderBG);
			} else {
				getTableHeader().setOpaque(false);
			}
		}

		setTransferHandler(new StringTransferHandler() {
			@Override
			protected void cleanup(JComponent c, boolean remove) {

				System.out.println("cleanup");
			}

			@Override
			protected String exportString(JComponent c) {

				System.out.println("exportString");
				return "++";
			}

			@Override
			protected void importString(JComponent c, String text) {

				System.out.println("exportString");
			}
		});

		// we dont support drag-reorder
		hdr.setReorderingAllowed(false);
		setSelectionForeground(Color.black);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		applyColumnHeadersRenderers();

		if (isAutoResizeColumnsEnabled()) {
			autoResizeColumns();
		}

		AutomationUtils.setAccessibleName(this, "Table| Default table name");
	}

	/**
	 * here the class that implements XTable can do any additional actions after
	 * the selection is disabled and after the row/s are selected
	 */
	public void doAdditionalActionsWhenSelectionIsSet() {
	}

	/**
	 * here the class that implements XTable can do any additional actions after
	 * the selection interval is set
	 */
	protected void doAdditionalActionsWhenSelectionIntervalChanged() {
	}

	/**
	 * here the class that implements XTable can do any other mode of selecting
	 * the row when building table on table recreation
	 */
	public void setSelectedRowsMode(ConsolidatedXTable.SelectedRowMode selRowMode) {
	}

	protected HashSet<Integer> getDisabledRows() {

		return null;
	}

	/**
	 * add popup listener for the row actions popup and mouse tracking
	 * listeners for the table
	 */
	public void addPopupListenerForActions() {

		// Removed first so repeated calls never add the popup listener twice; the motion listeners
		// below are added on every call.
		removeMouseListener(popupListener);
		addMouseListener(popupListener);

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {

				// The stored position drives the expand/collapse hover icon and the
				// getMousePosition fallback.
				mousePosition = e.getPoint();
				if (rowRenderer != null) {
					rowRenderer.setMousePosition(mousePosition);
				}

				if (getCursor().equals(DragSource.DefaultMoveDrop)) {
					setCursor(XIVPreloadImages.DefaultCursor);
				}

				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {

				repaint();
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {

				mousePosition = null;
				if (rowRenderer != null) {
					rowRenderer.setMousePosition(mousePosition);
				}
				repaint();
			}
		});
	}

	/**
	 * get is dialog mode
	 */
	public boolean isDialogMode() {

		return isDialogMode;
	}

	/**
	 * set is dialog mode
	 */
	public void setDialogMode(boolean isDialogMode) {

		this.isDialogMode = isDialogMode;
	}

	/**
	 * Add mouse over listeners
	 */
	protected void addMouseOverListener() {

		getTableHeader().addMouseMotionListener(new MouseMotionAdapter() {
			private int lastColumn = -1;

			@Override
			public void mouseMoved(MouseEvent e) {

				mouseOverHeader = true;

				checkTreeControllersMouseOver(e.getX(), e.getY());

				Point p = e.getPoint();
				int column = columnAtPoint(p);

				// Setup flags for rows/columns repaint
				boolean different = (column != lastColumn);

				// Store last cells
				lastColumn = column;

				// Turning tooltips off and back on later hides the current tooltip, so the next
				// one is computed for the new column.
				if (different) {
					ToolTipManager.sharedInstance().setEnabled(false);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {

							ToolTipManager.sharedInstance().setEnabled(true);
						}
					});
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {

				mouseDraggedResizingColumns = true;
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			private int lastColumn = -1;
			private int lastRow = -1;

			@Override
			public void mouseMoved(MouseEvent e) {

				mouseDragging = false;
				Point p = e.getPoint();
				int row = rowAtPoint(p);
				int column = columnAtPoint(p);

				doAdditionalActionsMouseMoved(row, column);

				// Setup flags for rows/columns repaint
				boolean different = ((row != lastRow) || (column != lastColumn));

				// Store last cells
				lastRow = row;
				lastColumn = column;

				if (different) {
					ToolTipManager.sharedInstance().setEnabled(false);
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {

							ToolTipManager.sharedInstance().setEnabled(true);
						}
					});
				}
			}
		});
	}

	protected void doAdditionalActionsMouseMoved(int row, int column) {

		/*
		 * hook for children
		 */
	}

	/**
	 * Add mouse listener for header mostly to get the mouse exit signal. That
	 * will set the mouseOverHeader to false;
	 */
	protected void addHeaderMouseListener() {

		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				requestFocusForTable();
			}

			@Override
			public void mouseReleased(MouseEvent e) {

				// Persists column widths after a header resize.
				saveState();
				mouseDraggedResizingColumns = false;

			}

			@Override
			public void mouseExited(MouseEvent e) {

				leftTreeControllerMouseOver = false;
				rightTreeControllerMouseOver = false;
				mouseOverHeader = false;

				getTableHeader().repaint();

			}

			@Override
			public void mouseEntered(MouseEvent e) {

				getTableHeader().repaint();
			}

		});
	}

	public void setColumnsCanBeCostumized(boolean canCostumize) {

		this.columnsCanBeCostumized = canCostumize;
	}

	private void checkTreeControllersMouseOver(int x, int y) {

		if (leftTreeControllerRect != null) {
			leftTreeControllerMouseOver = leftTreeControllerRect.contains(x, y);
		}

		// The right controller is updated only while the top level is not collapsed; otherwise it
		// keeps its previous value.
		if ((rightTreeControllerRect != null) && (model.getTopLevelState() != ExpandCollapseState.COLLAPSED)) {
			rightTreeControllerMouseOver = rightTreeControllerRect.contains(x, y);
		}

		getTableHeader().repaint();
	}

	public void setRightTreeControllerRect(Rectangle rightTreeControllerRect) {

		this.rightTreeControllerRect = rightTreeControllerRect;
	}

	public void setLeftTreeControllerRect(Rectangle leftTreeControllerRect) {

		this.leftTreeControllerRect = leftTreeControllerRect;
	}

	public boolean isRightTreeControllerMouseOver() {

		return rightTreeControllerMouseOver;
	}

	public boolean isLeftTreeControllerMouseOver() {

		return leftTreeControllerMouseOver;
	}

	public boolean isMouseOverHeader() {

		return mouseOverHeader;
	}

	@Override
	protected void createDefaultRenderers() {

		// Capacity 9 fits the nine renderers registered below.
		defaultRenderersByColumnClass = new UIDefaults(9, 0.75f);
		// Objects
		setDefaultRenderer(ExpandCollapseColumn.class, new ExpandCollapseRowRenderer());
		setDefaultRenderer(Object.class, new XIVDefaultTableCellRenderer());
		setDefaultRenderer(Number.class, new XIVNumberRenderer()); // default
                                                                    // renderer
                                                                    // for
                                                                    // displaying
                                                                    // numbers -
                                                                    // right
                                                                    // aligned.
		setDefaultRenderer(Date.class, new XIVDateRenderer());
		setDefaultRenderer(Icon.class, new XIVIconRenderer());
		setDefaultRenderer(ImageIcon.class, new XIVIconRenderer());
		setDefaultRenderer(Boolean.class, new XIVBooleanRenderer());
		setDefaultRenderer(DisconnectedSystem.class, new DisconnectedSystemRenderer());
		setDefaultRenderer(ErrorsXFrame.ErrorsXFrameSystemNameValue.class, new ErrorsXFrameSystemNameCellRenderer());

	}

	public static class DisconnectedSystem {
		private SystemState system = null;

		public DisconnectedSystem(SystemState system) {

			this.system = system;
		}

		public SystemState getSystem() {

			return system;
		}

		public void setSystem(SystemState system) {

			this.system = system;
		}

		@Override
		public String toString() {

			if (system != null) {
				return system.getMachineName();
			}
			return "";
		}
	}

	private class DisconnectedSystemRenderer extends XIVDefaultTableCellRenderer {
		final int LR_SPACE = 5;
		final int GRADIENT_WIDTH = 45;
		final double GRADIENT_POWER = 2;

		private static final long serialVersionUID = 1L;
		private SystemState system;
		private String formatedText;

		public DisconnectedSystemRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value instanceof DisconnectedSystem) {
				// Stored for paintComponent; valid only for the cell just prepared, since one
				// renderer paints every cell.
				system = ((DisconnectedSystem) value).getSystem();
				formatedText = AbstractRowRenderer.getDisconnectedSystemLabelText(system);
			} else {
				system = null;
				formatedText = "";
			}
			return comp;
		}

		@Override
		protected void paintComponent(Graphics g) {

			XIVDefaultTableCellRenderer.drawBackground(g, this);
			// Without an icon the label starts at x 2 and spans the width minus 4, e.g. 196 of
			// 200. With an icon, the icon ends getIconTextGap() before the text start, and the
			// text is pulled LR_SPACE to the left.
			int offset = 2; // Element to place text by the free start space
							// that's left of it
			Icon icon = getIcon();
			if (icon != null) {
				// Draw the icon vertical center
				offset = getStartTextOffset();
				icon.paintIcon(this, g, offset - getIconTextGap() - icon.getIconWidth(), (getHeight() - icon.getIconHeight()) / 2);
				offset -= LR_SPACE;
			}
			// Render the label and draw it to g2
			Image lbl = AbstractRowRenderer.renderDSLabaelCached(g, formatedText, getSize().width - offset - 2, GRADIENT_WIDTH, GRADIENT_POWER, LR_SPACE);
			int pY = (getSize().height - lbl.getHeight(null)) / 2;
			g.drawImage(lbl, offset, pY, null);
			// Draw a range rectangle if required
			drawRectangleRange(g);
		}
	}

	/**
	 * default renderer for displaying numbers - right aligned.
	 */
	private class XIVNumberRenderer extends XIVDefaultTableCellRenderer {

		private final Border emptyNumberBorder = BorderFactory.createEmptyBorder(0, 10, 0, 10);

		public XIVNumberRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			AbstractXColumn modelCol = ((XTableModel) table.getModel()).getColumn(table.convertColumnIndexToModel(column));
			// An alignment of -1 means unset, so numbers align right.
			int alignment = modelCol.getAlignment();
			if (alignment != -1) {
				this.setHorizontalAlignment(alignment);
			} else {
				this.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			this.setBorder(emptyNumberBorder);
			String formatted = ((XTable) table).formatNumber(value, column, row);
			if (formatted != null) {
				// in case of Number the super.getTableCellRendererComponent
				// calls setValue(value) and not setValue(cellValue)
				// so also in other renderers that extend this one we need to
				// override here and assign the cellValue not the string
				setValue(cellValue = formatted);
			}

			return comp;
		}
	}

	/**
	 * default renderer for displaying date object
	 */
	private class XIVDateRenderer extends XIVDefaultTableCellRenderer {

		DateFormat formatter;

		public XIVDateRenderer() {
		}

		@Override
		public void setValue(Object value) {

			// Created lazily with ICU's default date style; null shows as "".
			if (formatter == null) {
				formatter = DateFormat.getDateInstance();
			}
			setText(value == null ? "" : formatter.format(value));
		}
	}

	private class XIVBooleanRenderer extends JCheckBox implements TableCellRenderer, javax.swing.plaf.UIResource {
		private final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		public XIVBooleanRenderer() {

			super();
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(true);
		}

		@Override
		protected void paintComponent(Graphics g) {

			XIVDefaultTableCellRenderer.drawBackground(g, this);
			super.paintComponent(g);

		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if (isSelected) {
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			// null means unchecked; a non-Boolean value throws ClassCastException.
			setSelected((value != null && ((Boolean) value).booleanValue()));

			if (hasFocus) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			} else {
				setBorder(noFocusBorder);
			}
			return this;
		}
	}

	public Object getRowObjectParent(Object rowObj) {

		return model.getRowObjectParent(rowObj);

	}

	public boolean isRowObjectsHaveTheSameParent(List rowObjects) {

		// Returns true for flat tables or a null list.
		if (rowObjects != null && isTreeTable()) {
			return model.isRowObjectsHaveTheSameParent(rowObjects);
		}
		return true;
	}

	/**
	 * returns a formatted string for number, or null if not number
	 */
	public String formatNumber(Object value, int column, int row) {

		// column is a view index, converted here.
		if (value instanceof Number) {
			int modelColIndex = convertColumnIndexToModel(column);
			return model.getColumn(modelColIndex).format((Number) value);
		}
		return null;
	}

	/**
	 * get all of the selected row objects
	 */
	public ArrayList getSelectedRowObjects() {

		int[] selectedRowsIndexes = getSelectedRows();
		ArrayList selectedRows = new ArrayList();
		for (int i = 0; i < selectedRowsIndexes.length; i++) {
			Object row = model.getRow(selectedRowsIndexes[i]);
			if (row != null)
				selectedRows.add(row);
		}
		return selectedRows;
	}

	/**
	 * Prepares the cell renderer; top level rows with a row renderer are
	 * painted by that row renderer
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

		// Top-level tree rows with a row renderer are painted by that renderer, except for icon
		// renderers and columns it asks to paint normally; all other cells use their usual
		// renderer. Per-cell background and highlight settings are then set as client properties,
		// since one renderer component is reused for many cells.
		XTableModel tableModel = (XTableModel) getModel();
		AbstractRowRenderer rowRenderer = getRowRendererForRow(row);
		Component comp = null;
		boolean selected = false;

		boolean focus = false;

		selected = isCellSelected(row, column);

		// Without a table frame both the filter text and the converter are null.
		// filterMutableObject may replace the text before it is used.
		MutableString filterFieldText = new MutableString(xTableFrame == null ? null : xTableFrame.getFilterObject().getFilterText());
		FilterObjectConverter filterObjectConverter = xTableFrame == null ? null : xTableFrame.getFilterObjectConverter(filterFieldText);
		filterMutableObject(filterFieldText);

		boolean isIconRenderer = renderer instanceof XIVIconRenderer;
		boolean shouldPaintColumnValue = rowRenderer != null && rowRenderer.shouldPaintValueAt(column, renderer);
		if (rowRenderer != null && !isIconRenderer) {

			if (!isPaintingForPrint()) {
				boolean rowIsLead = selectionModel.getLeadSelectionIndex() == row;
				boolean colIsLead = columnModel.getSelectionModel().getLeadSelectionIndex() == column;
				focus = (rowIsLead && colIsLead) && isFocusOwner();
			}

			// The rectangle is relative to the cell's visible part. The table must sit in a
			// JViewport or one level below one.
			Rectangle cellRect = calculateClippedCellRect(row, column);

			Object rowObj = tableModel.getRow(row);

			rowRenderer.setPaintParams(cellRect, rowObj, selected, focus, tableModel.getTreeNodeContaining(rowObj), getWidth(), getRowHeight(row),
					this, getCellRect(row, 0, true), getCellRect(row, 1, true));
			comp = shouldPaintColumnValue ? super.prepareRenderer(renderer, row, column) : rowRenderer;

			boolean isFilterByDomainOrName = isFilterByDomainOrName(filterObjectConverter);
			// The row renderer highlights the filter text only with no converter, the default
			// converter, or a filter by name or domain.
			if (xTableFrame != null && (filterObjectConverter == null || isFilterByDomainOrName || FilterObjectConverter.DEFAULT_OBJECT_CONVERTER_KEY.equals(filterObjectConverter.getObjectConverterGlobalKey()))) {
				rowRenderer.setHighlightText(filterObjectConverter == null ? null : (filterObjectConverter.getObjectConverterGlobalKey()), filterFieldText.getString(), false);
			} else {
				rowRenderer.setHighlightText(null, null, false);

			}

		} else {
			comp = super.prepareRenderer(renderer, row, column);
		}

		if (comp instanceof JComponent) {
			// The rectangle range goes on the table itself, not on the cell component. Properties
			// below are set on every call because the component is reused across cells.
			Pair<Integer, Integer> rowsRangeToSurroundWithRectange = getRowsRangeToSurroundWithRectange();
			if (rowsRangeToSurroundWithRectange != null) {
				putClientProperty("ROWS_RECTANGLE_RANGE", rowsRangeToSurroundWithRectange);
			}
			((JComponent) comp).putClientProperty("BG_OVERLAY_COLOR", getBgOverlayColorForRow(row, column, selected));
			((JComponent) comp).putClientProperty("BG_COLUMN_ONLY_OVERLAY_COLOR", getColumnOnlyBgOverlayColorForRow(column, selected));

			((JComponent) comp).putClientProperty("BG_IMAGE", getBgImageForRow(row, column, selected));
			((JComponent) comp).putClientProperty("BG_ALPHA_COMPOSITE", null);

			((JComponent) comp).putClientProperty("imageinfo", "info: row=" + row + " col=" + column + " selected=" + selected);

			AbstractXColumn modelCol = model.getColumn(convertColumnIndexToModel(column));
			Object rowObject = model.getRow(row);

			if (comp instanceof JLabel) {
				if (comp instanceof XIVDefaultTableCellRenderer) {
					// Filter highlight appears only in the column whose first name equals the
					// filter key; otherwise an earlier highlight is cleared.
					boolean filteredByThisColumn = filterObjectConverter != null && filterObjectConverter.getObjectConverterGlobalKey().equals(modelCol.getColumnFirstName());
					if (!filteredByThisColumn) {
						((XIVDefaultTableCellRenderer) comp).setHighlightText(null, false);
					} else {
						((XIVDefaultTableCellRenderer) comp).setHighlightText(filterFieldText.getString(), false);
					}
				}

				JLabel label = ((JLabel) comp);
				// Name, domain and double columns get ICON_TEXT_GAP and the level indent; other
				// non-empty text gets the standard gap border.
				if (isHighlightTextColumnName(modelCol.getColumnName()) || modelCol.isDoubleColumn()) {
					label.setIconTextGap(ICON_TEXT_GAP);

					doAdditionalActionsHighlightTextColumn(row, column, label);
					if (comp instanceof XIVDefaultTableCellRenderer && xTableFrame != null && !isHasMoreChildrenRow(rowObject) && isHighlightingAllowed(filterObjectConverter, modelCol)) {
						String highlightedText = getHighlightedText(modelCol.getColumnFirstName(), filterFieldText);
						((XIVDefaultTableCellRenderer) comp).setHighlightText(highlightedText, false);
					}
				} else {
					if (label.getText() != null && label.getText().trim().length() > 0) {
						label.setBorder(BorderFactory.createCompoundBorder(XIVLayout.cellEmptyBorderWGaps, null));
					}
				}

				ImageIcon rowIcon = modelCol.getRowIcon(rowObject);

				// grayed icon for disconnected or managed rows
				if (rowIcon != null && label.getIcon() == null && !(modelCol instanceof ExpandCollapseColumn)) {
					// The row icon is added only when the renderer set none. Disconnected rows get
					// a fast full grayscale and managed rows an accurate grayscale; disconnected
					// wins when both apply. The cache is keyed by source image, so each icon is
					// converted once.
					Image icoImage = rowIcon.getImage();
					if (isRowDisconnected(row)) {
						final Image icoImageSrc = icoImage;
						icoImage = (Image) ImageProcessing.ImageCache.MEDIUMLIFE.smart("DisconnectedRowIcons", icoImageSrc, new ImageProcessing.ImageCache.SmartBuilder() {
							@Override
							public Object buildObject() {
								return ImageProcessing.makeGrayscaleImageFast(icoImageSrc, null, 1.0, null, null);
							}
						});
					} else if (isManagedRow(row)) {
						final Image icoImageSrc = icoImage;
						icoImage = (Image) ImageProcessing.ImageCache.MEDIUMLIFE.smart("RowIcons", icoImageSrc, new ImageProcessing.ImageCache.SmartBuilder() {
							@Override
							public Object buildObject() {
								return ImageProcessing.makeGrayscaleImageAccurate(icoImageSrc, 0.5);
							}
						});
					}
					// A fixed width keeps icons in a column aligned whatever their image size.
					Integer iconFixedWidth = modelCol.getRowIconFixedWidth();
					label.setIcon(new ImageIconForRow(icoImage, iconFixedWidth));
				}

				setToolTipForCell(column, comp, label);
			}
		}

		customizeRendererComponent(renderer, comp, row, column);

		return comp;
	}

	public boolean isFilterByDomainOrName(FilterObjectConverter filterObjectConverter) {

		return filterObjectConverter != null
				&& (filterObjectConverter.getObjectConverterGlobalKey().equals(model.getColumn(1).getColumnFirstName()) || filterObjectConverter.getObjectConverterGlobalKey().equals("DOMAIN_NAME"));
	}

	public boolean isHighlightingAllowed(FilterObjectConverter filterObjectConverter, AbstractXColumn modelCol) {

		return filterObjectConverter == null || FilterObjectConverter.DEFAULT_OBJECT_CONVERTER_KEY.equals(filterObjectConverter.getObjectConverterGlobalKey());
	}

	/**
	 * checks if the column is the name column
	 * 
	 * @param columnName
	 * @return
	 */
	private boolean isNameColumn(String columnName) {

		return "GENERAL_NAME".equalsIgnoreCase(columnName);
	}

	/**
	 * text to be highlighted
	 * 
	 * @param columnName
	 *            uniqueName of the column that is currently highlighted
	 * @param filterFieldText
	 * @return
	 */
	protected String getHighlightedText(String columnName, MutableString filterFieldText) {

		return filterFieldText.getString();
	}

	/**
	 * sub tables here can convert the given mutable object and fill it with the
	 * value for which the string filtering for the table will be done.
	 * 
	 * @param filterFieldText
	 *            the mutable object to be filled with value for which filtering
	 *            will be done
	 */
	protected void filterMutableObject(MutableString filterFieldText) {
	}

	/**
	 * checks if the specified row contains object which is in managed domain
	 * 
	 * @param row
	 *            the index of the row that should be checked
	 * @return true if the row relates to managed object
	 */
	private boolean isManagedRow(int row) {

		Object rowObj = getRow(row);
		if ((rowObj instanceof XIVDomainManagedObject) && ((XIVDomainManagedObject) rowObj).isManaged()) {
			return true;
		} else if ((rowObj instanceof Domain) && ((Domain) rowObj).isManaged()) {
			return true;
		}
		return false;
	}

	/**
	 * sets the border of a highlight text column cell
	 * 
	 * @param row
	 *            the row
	 * @param column
	 *            the column
	 */
	protected void doAdditionalActionsHighlightTextColumn(int row, int column, JComponent tableCellRendererComponent) {

		AbstractXColumn modelCol = model.getColumn(convertColumnIndexToModel(column));
		if (isNameColumn(modelCol.getFirstNameGlobalKey()) && isTreeTable()) {
			tableCellRendererComponent.setBorder(BorderFactory.createEmptyBorder(0, getIndentForRow(row), 0, 0));
		} else {
			tableCellRendererComponent.setBorder(BorderFactory.createCompoundBorder(XIVLayout.cellEmptyBorderWGaps, null));

		}
	}

	protected Pair<Integer, Integer> getRowsRangeToSurroundWithRectange() {

		return null;
	}

	/**
	 * checks if the column text may be highlighted by the filter
	 * 
	 * @param columnNameKey
	 * @return
	 */
	protected boolean isHighlightTextColumnName(String columnNameKey) {

		return "GENERAL_NAME".equalsIgnoreCase(columnNameKey) || "DOMAIN_NAME".equalsIgnoreCase(columnNameKey);
	}

	public void setToolTipForCell(int column, Component comp, JLabel label) {

		// FORCE_SHOW_TOOLTIP shows the tooltip even when the text fits. Otherwise a tooltip
		// appears only when the text is wider than the column minus icon, gap and insets. Example:
		// a 100-pixel column with a 16-pixel icon and insets 4+4 leaves 65 pixels. A stale view
		// index beyond the column count clears the tooltip.
		Boolean forceShowTooltip = (Boolean) label.getClientProperty(FORCE_SHOW_TOOLTIP);
		forceShowTooltip = forceShowTooltip == null ? Boolean.FALSE : forceShowTooltip;
		String text = label.getText();
		// we do not want to display tool tip for short name
		if (text != null && !text.isEmpty() && getColumnModel().getColumnCount() > column) {
			int stringWidth = getFontMetrics(label.getFont()).stringWidth(text);
			int spaceForText = getColumnModel().getColumn(column).getWidth();
			spaceForText -= label.getIcon() != null ? label.getIcon().getIconWidth() + ICON_TEXT_GAP : 0;
			spaceForText -= label.getInsets().left + label.getInsets().right;

			if (spaceForText >= stringWidth && !forceShowTooltip) {
				((JComponent) comp).setToolTipText(null);
			} else {
				((JComponent) comp).setToolTipText(text);
			}
		} else {
			((JComponent) comp).setToolTipText(null);
		}
	}

	protected boolean shouldTranslateIcon() {

		return true;
	}

	/** Row icon with an optional fixed width, painted centered */
	private final class ImageIconForRow extends ImageIcon {

		private static final long serialVersionUID = 12L;
		private Integer fixedWidth;

		private ImageIconForRow(Image image, Integer fixedWidth) {

			super(image);
			this.fixedWidth = fixedWidth;
		}

		@Override
		public int getIconWidth() {

			if (fixedWidth != null) {
				return fixedWidth;
			}

			return super.getIconWidth();
		}

		@Override
		public synchronized void paintIcon(Component c, Graphics g, int x, int y) {

			// Shifted 1 pixel down when shouldTranslateIcon, and centered within the fixed width:
			// fixed 20 with a 15-pixel image gives ceil(2.5) = 3; a wider image gives 0.
			int yOffset = shouldTranslateIcon() ? 1 : 0;
			super.paintIcon(c, g, x + getOffsetForCenter(), y + yOffset);
		}

		private int getOffsetForCenter() {

			int imageWidth = getImage().getWidth(null);
			int iconWidth = getIconWidth();
			double max = Math.max(0, iconWidth - imageWidth);
			return (int) Math.ceil(max / 2);
		}
	}

	/**
	 * gets the indent of the row
	 * 
	 * @param row
	 *            the row
	 * @return the indent
	 */
	public int getIndentForRow(int row) {

		// Level 1 is a top-level row. Three indent levels apply with a row renderer, two without.
		// Example: level 3 with a renderer gives 92, level 2 without gives 53. Deeper levels lie
		// outside the arrays.
		if (!isTreeTable()) {
			return 0;
		}

		DefaultMutableTreeNode treeNode = model.getTreeNodeContaining(model.getRow(row));
		if (treeNode == null) {
			return 0;
		}
		int level = treeNode.getLevel();
		if (isTableHasTopLevelRowRenderer()) {
			return indentPixels[level - 1];
		}
		return indentPixels2Levels[level - 1];
	}

	private String createStringOfWidth(int iconsWidth) {

		// One space per two pixels, rounded down; e.g. 15 pixels give 7 spaces.
		StringBuilder sb = new StringBuilder();
		// we need to do half spaces
		int count = (iconsWidth / 2);
		for (int i = 0; i < count; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	private int getAncestorsIconsWidth(DefaultMutableTreeNode treeNode, AbstractXColumn modelCol) {

		// Sums the icon widths of every ancestor's user object up to the root.
		if (treeNode.getLevel() == 0) {
			return 0;
		}
		ImageIcon rowIcon = modelCol.getRowIcon(((DefaultMutableTreeNode) treeNode.getParent()).getUserObject());

		return (rowIcon == null ? 0 : rowIcon.getIconWidth()) + getAncestorsIconsWidth(((DefaultMutableTreeNode) treeNode.getParent()), modelCol);
	}

	/**
	 * gets the background color overlay for a cell (if a overlay is needed)
	 * 
	 * @param row
	 *            the row of the cell
	 * @param column
	 *            the column of the cell
	 * @param isSelected
	 *            is the cell selected
	 * 
	 * @return the color to paint the cell foe
	 */
	protected Color getBgOverlayColorForRow(int row, int column, boolean isSelected) {

		// Only unselected disconnected rows get the overlay; selected ones use the
		// selected-disconnected background images.
		if (!isSelected && isRowDisconnected(row)) {
			return DISCONNECTED_ROW_BG_COLOR;
		}

		return null;

	}

	protected Color getColumnOnlyBgOverlayColorForRow(int column, boolean isSelected) {

		return null;

	}

	/**
	 * checks if the row of specified index related to disconnected system
	 * 
	 * @param row
	 *            the index of the row that should be checked
	 * @return true if the specified row should be rendered as disconnected row
	 *         false otherwise
	 */
	protected boolean isRowDisconnected(int row) {

		// Events are never disconnected. Alerts follow their system, and are not disconnected when
		// it is null. Top-level rows with a row renderer ask that renderer. Other rows follow
		// their owner system.
		Object objRow = getRow(row);
		if (objRow instanceof Event) {
			return false;
		} else if (objRow instanceof Alert) {
			Alert alert = (Alert) objRow;
			if (alert.getSystem() != null)
				return alert.getSystem().isSystemDisconnectedWithCacheDataAvailable();
		} else {
			AbstractRowRenderer rowRendererForRow = getRowRendererForRow(row);
			if (rowRendererForRow != null) {
				return rowRendererForRow.shouldRenderAsDisconnectedRow();
			} else if ((objRow instanceof XIVAbstractObject) && (((XIVAbstractObject) objRow).getOwnerSystemState() != null))
				return ((XIVAbstractObject) objRow).getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable();
		}
		return false;

	}

	/**
	 * gets the background image for a cell (if needed)
	 * 
	 * @param row
	 *            the row of the cell
	 * @param column
	 *            the column of the cell
	 * @param isSelected
	 *            is the cell selected
	 * @return the image to paint the cell background with
	 */
	protected Image getBgImageForRow(int row, int column, boolean isSelected) {

		return getBgImageForRow(row, isSelected);
	}

	/**
	 * gets the background image for a cell (if needed)
	 * 
	 * @param row
	 *            the row of the cell
	 * @param isSelected
	 *            is the cell selected
	 * @return the image to paint the cell background with
	 */
	protected Image getBgImageForRow(int row, boolean isSelected) {

		// Flat tables use the level-2 image for every row. A level-1 row directly below its parent
		// gets the "first" variant. Levels outside 0..2 get no image. The three level arrays are
		// indexed in parallel, so they must keep the same length.
		if (isRowDisconnected(row)) {
			if (!isTreeTable())
				return (isSelected ? XTableImages.cellBG_level2_selected_disconnected : XTableImages.cellBG_level2);
			int level = getLevelForRow(row);
			DefaultMutableTreeNode treeNode = model.getTreeNodeContaining(model.getRow(row));
			if (level == 1 && isFirstChild(row, treeNode)) {
				return (isSelected ? XTableImages.cellBG_level2_first_selected_disconnected : XTableImages.cellBG_level2_first);
			}
			if (level >= 0 && level < levelBGs.length) {
				return (isSelected ? levelSelectedDisconnectedBGs[level] : levelBGs[level]);
			}
		} else {
			if (!isTreeTable())
				return (isSelected ? XTableImages.cellBG_level2_selected : XTableImages.cellBG_level2);
			int level = getLevelForRow(row);
			DefaultMutableTreeNode treeNode = model.getTreeNodeContaining(model.getRow(row));
			if (level == 1 && isFirstChild(row, treeNode)) {
				return (isSelected ? XTableImages.cellBG_level2_first_selected : XTableImages.cellBG_level2_first);
			}
			if (level >= 0 && level < levelBGs.length) {
				return (isSelected ? levelSelectedBGs[level] : levelBGs[level]);
			}
		}
		return null;
	}

	/**
	 * gets the level of a row
	 * 
	 * @param row
	 *            the row
	 * @return level
	 */
	public int getLevelForRow(int row) {

		// Returns -1 outside the row range. Flat tables give 1, so flat rows use the middle
		// backgrounds. A row without a tree node gives 0.
		if (row < 0 || row > (getRowCount() - 1))
			return -1;

		if (!isTreeTable())
			return 1;

		DefaultMutableTreeNode treeNode = model.getTreeNodeContaining(model.getRow(row));
		if (treeNode == null) {
			return 0;
		}
		// Example: a node at depth 2 gives 1 with a top-level renderer, 2 without.
		int level = treeNode.getLevel() - 1; // drop the root

		if (!isTableHasTopLevelRowRenderer()) {
			level++; // if there isn't a top level renderer we still use the
						// first level backgrounds (so just get one more
						// level)
		}
		return level;
	}

	public int getLevelInTree(Object row) {

		if (!isTreeTable()) {
			return 0;
		}

		DefaultMutableTreeNode treeNode = model.getTreeNodeContaining(row);
		if (treeNode == null) {
			return 0;
		}
		return treeNode.getLevel() - 1; // drop the root
	}

	/**
	 * is the first children in group of level 1
	 * 
	 * @param row
	 *            the row
	 * @param rowNode
	 *            the node of the row
	 * @return yes if it is the first
	 */
	public boolean isFirstChild(int row, DefaultMutableTreeNode rowNode) {

		// True when the row sits directly below its parent; row 0 never qualifies.
		if (row == 0 || rowNode == null)
			return false;

		Object rowAbove = model.getRow(row - 1);
		DefaultMutableTreeNode parentNode = model.getTreeNodeContaining(rowAbove);
		if (parentNode == null)
			return false;

		return parentNode == rowNode.getParent();
	}

	protected AbstractRowRenderer getRowRendererForRow(int rowIndex) {

		if (model.isTreeMode() && model.isTopLevelRow(rowIndex) && rowRenderer != null) {
			return rowRenderer;
		}

		return null;
	}

	public boolean isTopLevelRowWithRowRenderer(int rowIndex) {

		return model.isTopLevelRow(rowIndex) && rowRenderer != null;
	}

	public boolean isTopLevelRowWithRowRenderer(Object row) {

		return isTopLevelRowForCSVExport(row) && rowRenderer != null;
	}

	/**
	 * Given the cell coordinates - return the cell rectangle clipped to the
	 * viewport, so first row will be always not too much above the viewport
	 */
	private Rectangle calculateClippedCellRect(int row, int column) {

		Rectangle cellRect = getCellRect(row, column, true);
		java.awt.Rectangle viewRect = getParent() instanceof JViewport ? ((JViewport) getParent()).getViewRect() : ((JViewport) getParent().getParent()).getViewRect();
		cellRect = SwingUtilities.computeIntersection(viewRect.x, viewRect.y, viewRect.width, viewRect.height, cellRect);
		// Example: cell at y 100, height 42, viewport at y 120, height 300 gives an intersection
		// at y 120, height 22, moved to y 0.
		cellRect.translate(0, -cellRect.y);

		return cellRect;
	}

	public void setRowRenderer(AbstractRowRenderer rend) {

		rowRenderer = rend;
	}

	public boolean isTableHasTopLevelRowRenderer() {

		return rowRenderer != null;
	}

	public AbstractRowRenderer getTopLevelRowRenderer() {

		return rowRenderer;
	}

	protected boolean shouldSupportSelectionRecovery = true;
	// null means no saved state, so default column visibility applies.
	private List<Map<String, String>> visibleColumns = null;
	private XTableFrame xTableFrame = null;
	protected int oldLead = -1;
	protected int oldAnchor = -1;
	private Object oldLeadObject = null;
	private CellPainter mouseOverRenderer = null;

	/**
	 * get selected row object
	 */
	public Object getSelectedRowObject() {

		if (!(getModel() instanceof XTableModel)) {
			return null;
		}

		int selectedRowIndex = getSelectedRow();
		if (selectedRowIndex == -1) {
			return null;
		}

		return model.getRow(selectedRowIndex);
	}

	public Object getRow(int rowIndex) {

		return model.getRow(rowIndex);
	}

	@Override
	public void tableChanged(TableModelEvent evt) {

		// super runs first so JTable knows the new row count before per-row heights are set. A
		// header change or a null event triggers auto-resize.
		super.tableChanged(evt);

		boolean headerChange = evt == null || evt.getFirstRow() == TableModelEvent.HEADER_ROW;
		boolean allChanged = evt == null || headerChange;
		if (allChanged && isAutoResizeColumnsEnabled())
			autoResizeColumns();

		// In tree tables a full data or header change recomputes all heights, and inserts set
		// heights for the new rows only. Other events keep the heights.
		if (isTreeTable()) {
			if (isAllDataChangedEvent(evt) || headerChange) {
				updateAllRowHeights();
			} else if (evt.getType() == TableModelEvent.INSERT) {
				int firstRow = evt.getFirstRow();
				int lastRow = evt.getLastRow();

				for (int i = firstRow; i <= lastRow; i++) {
					if (getRowRendererForRow(i) != null)
						setRowHeight(i, TALL_ROW_HEIGHT);
					else
						setRowHeight(i, ROW_HEIGHT);
				}
			}
		}

		Container viewport = getParent();
		if (viewport != null)
			viewport.repaint();
	}

	private boolean isAllDataChangedEvent(TableModelEvent evt) {

		// Matches the event fireTableDataChanged produces.
		return evt.getType() == TableModelEvent.UPDATE && evt.getFirstRow() == 0 && evt.getLastRow() == Integer.MAX_VALUE && evt.getColumn() == TableModelEvent.ALL_COLUMNS;
	}

	protected void updateAllRowHeights() {

		int rowCount = getRowCount();
		// setRowHeight(int) discards all per-row heights, so the tall heights are then reapplied.
		setRowHeight(ROW_HEIGHT);

		for (int i = 0; i < rowCount; i++) {
			if (model.isTopLevelRow(i) && getRowRendererForRow(i) != null)
				setRowHeight(i, TALL_ROW_HEIGHT);
		}
	}

	public boolean isAutoResizeColumnsEnabled() {

		return autoResizeColumns;
	}

	public void setAutoResizeColumnsEnabled(boolean enabled) {

		autoResizeColumns = enabled;
		if (enabled) {
			autoResizeColumns();
		}

	}

	/**
	 * autoresize columns of the table based on their headers
	 */
	public void autoResizeColumns() {

		// Preferred and maximum widths come from each column's header renderer, which must already
		// be set by applyColumnHeadersRenderers. Row 0 is a placeholder argument.
		int columnCount = getColumnCount();

		for (int i = 0; i < columnCount; i++) {
			TableColumn column = getColumnModel().getColumn(i);
			// column is a value in the header
			int minWidth = column.getHeaderRenderer()
					.getTableCellRendererComponent(this, column.getHeaderValue(), //
							false, false, /* not selected */
							0, i).getMinimumSize().width;
			int prefWidth = column.getHeaderRenderer()
					.getTableCellRendererComponent(this, column.getHeaderValue(), //
							false, false /* not selected */, 0, i).getPreferredSize().width;
			int maxWidth = column.getHeaderRenderer()
					.getTableCellRendererComponent(this, column.getHeaderValue(), //
							false, false /* not selected */, 0, i).getMaximumSize().width;

			int colModelIndex = column.getModelIndex();
			model.getColumn(colModelIndex);
			column.setPreferredWidth(prefWidth);
			column.setMaxWidth(maxWidth);
		}
	}

	protected TableCellRenderer getHeaderRenderer() {

		return new HeaderTableRenderer(false, isTableSupportsNewNotionHints());
	}

	protected void applyColumnHeadersRenderers() {

		if (!(getModel() instanceof XTableModel))
			return;

		int columnCount = getColumnCount();
		// One renderer instance is shared by every header.
		TableCellRenderer rend = getHeaderRenderer();

		for (int i = 0; i < columnCount; i++) {
			int modelIndex = convertColumnIndexToModel(i);
			TableColumn column = getColumnModel().getColumn(i);
			// A width listener is added to every column on each call; it enforces the model's
			// minimum width.
			column.addPropertyChangeListener(new ColumnListener());
			AbstractXColumn modelCol = model.getColumn(modelIndex);

			if (modelCol instanceof ExpandCollapseColumn) {
				column.setHeaderRenderer(rend);
				// The expand/collapse column is fixed at 37 pixels, matching
				// addExpandCollapseColumnIfNeeded.
				int width = 37;
				setFixedWidth(column, width);
			} else {
				column.setHeaderRenderer(rend);
				// Empty-header columns take their empty-header width, non-resizable ones their
				// default width.
				if (modelCol.isEmptyHeader() || !modelCol.isResizable()) {
					int width = modelCol.getDefaultWidth();
					if (modelCol.isEmptyHeader())
						width = modelCol.getEmptyHeaderWidth();
					setFixedWidth(column, width);
				}
			}
		}
	}

	private void setFixedWidth(TableColumn column, int width) {

		// Equal minimum, preferred and maximum widths keep both users and auto-resize from
		// changing the width.
		column.setMinWidth(width);
		column.setPreferredWidth(width);
		column.setMaxWidth(width);
		column.setResizable(false); // keep the column size fixed
	}

	/**
	 * get image icon map - used to place in image icons in the table header
	 */
	protected Map getImageIconMap() {

		// sub-classes to override this as needed
		if (!(getModel() instanceof XTableModel))
			return null;

		// Icons are loaded from an "images/" path relative to the working directory, keyed by
		// image name.
		Map imageIconMap = new Hashtable();
		XTableModel model = (XTableModel) getModel();

		for (int i = 0; i < model.getColumnCount(); i++) {
			String imageName = model.getColumn(i).getImageName();
			if (imageName != null) {
				imageIconMap.put(imageName, new ImageIcon("images/" + imageName));
			}
		}

		return imageIconMap;
	}

	/**
	 * set tool tip enabled/disabled
	 */
	public void setToolTipEnabled(boolean enabled) {

		// A non-null text registers the table with ToolTipManager, so getToolTipText(MouseEvent)
		// is asked per position; null unregisters it.
		setToolTipText(enabled ? "" : null);
	}

	/**
	 * set tool tip per column enabled/disabled. Tool tip default is column
	 * header, otherwise XTableModel.getToolTipText(row, col)
	 */
	public void setToolTipPerColumnEnabled(boolean enabled) {

		toolTipPerColumnEnabled = enabled;
	}

	/**
	 * called if user pressed right-click mouse button on a column header. May
	 * be overriden by sub-classes
	 */
	public void showPopupMenu(MouseEvent e) {

		// overriden by sub-classes
	}

	/**
	 * set horz-scrolling mode. If set - then table will be scrolled in
	 * horizontal and won't be resized but user has to scroll horizontally to
	 * view all columns.
	 * 
	 * @param horzScrollMode
	 *            horz-scrolling mode
	 */
	public void setHorzScrollMode(boolean horzScrollMode) {

		this.horzScrollMode = horzScrollMode;

		// change resize mode
		if (horzScrollMode)
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		else
			setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	}

	/**
	 * get horz-scrolling mode. If set - then table will be scrolled in
	 * horizontal and won't be resized but user has to scroll horizontally to
	 * view all columns.
	 * 
	 * @return horz-scrolling mode
	 */
	public boolean getHorzScrollMode() {

		return horzScrollMode;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {

		// if horz mode is set then tell parent our table not tracking
		// horizontally viewport so will be scrolled and user have to scroll to
		// view all columns
		return !horzScrollMode;
	}

	public void setSaveSelectionOnSort(boolean save) {

		saveSelectionOnSort = save;
	}

	/**
	 * save selection to be restored afterwards
	 */
	public void saveSelection() {

		if (!(getModel() instanceof XTableModel))
			return;

		// Lead, anchor and the object at the lead are kept so restoreSelection can tell whether
		// the lead index still points at the same row.
		ListSelectionModel selModel = getSelectionModel();
		oldLead = selModel.getLeadSelectionIndex();
		oldAnchor = selModel.getAnchorSelectionIndex();
		oldLeadObject = getRow(oldLead);

		// Stored as row objects, not indices, so the selection survives re-sorting and expanding.
		selectedRows.clear();

		int[] selectedIndices = getSelectedRows();
		for (int i = 0; i < selectedIndices.length; i++) {
			Object row = model.getRow(selectedIndices[i]);
			selectedRows.add(row);
		}

	}

	public XTableSaveState getSaveState() {

		// The selected list is copied into the state.
		return new XTableSaveState(model.getExpandedRows(), new ArrayList(selectedRows));
	}

	public void restoreSavedState(XTableSaveState savedData) {

		if (savedData == null) {
			selectedRows.clear();
			model.setExpandedRowObjects(null);
			// A null state means no expanded rows, or only a fresh dummy node when
			// ungroupedExpandedByDefault is set.
			if (ungroupedExpandedByDefault) {
				Set dummySet = new HashSet(1);
				DummyDefaultMutableTreeNode dummy = new DummyDefaultMutableTreeNode();
				dummySet.add(dummy);
				model.setExpandedRowObjects(dummySet);
			}
			return;
		}
		// The list is shared with savedData, so later saveSelection calls clear and refill it.
		selectedRows = savedData.selectedRows;
		model.setExpandedRowObjects(savedData.getExpandedRowObjects());

	}

	/**
	 * when the ungroup tree object is created and added to the tree model
	 * dummy's child, if the the ungroupedExpandedByDefault property is true
	 * then the ungrouped object will be expanded when tree table is created
	 */
	public void setUngroupedExpandedByDefault(boolean ungroupedExpandedByDefault) {

		this.ungroupedExpandedByDefault = ungroupedExpandedByDefault;
	}

	/**
	 * restore selection
	 */
	public void restoreSelection() {

		if (!(getModel() instanceof XTableModel))
			return;

		clearSelection();

		// A pending selectedRowMode takes precedence; doSelection returns true to drop the mode
		// after one use.
		if (selectedRowMode != null) {
			boolean clearMode = selectedRowMode.doSelection(this);
			if (clearMode)
				selectedRowMode = null;
		} else {
			// Rows no longer in the table (index -1) are skipped.
			for (int i = 0; i < selectedRows.size(); i++) {
				int rowIndex = model.indexOf(selectedRows.get(i));
				if (rowIndex != -1) {
					selectionModel.addSelectionInterval(rowIndex, rowIndex);
				}
			}
		}

		// Lead and anchor are restored without changing the selection, and only when the old lead
		// index still holds the same object.
		if (oldLead >= 0 && !isLeadIndexObjectChanged()) {
			ViewUtils.setLeadAndAnchorNotAffectingSelection(getSelectionModel(), oldLead, oldAnchor);
		}

		repaint();
	}

	private boolean isLeadIndexObjectChanged() {

		Object row = getRow(oldLead);
		return !CompareTypes.isEquals(row, oldLeadObject);
	}

	/**
	 * get tool tip text
	 */
	@Override
	public String getToolTipText(MouseEvent evt) {

		String superTipText = super.getToolTipText(evt);
		// A blank text from super counts as no tooltip.
		superTipText = Util.isEmptyTrimmed(superTipText) ? null : superTipText;

		// if table is not set with model - then can't throw tool tip
		if (!(getModel() instanceof XTableModel))
			return superTipText;

		int row = rowAtPoint(evt.getPoint());

		// Rows painted by a row renderer take only that renderer's tooltip, which may be null.
		if (isTopLevelRowWithRowRenderer(row) && getRowRendererForRow(row) != null) {
			return getRowRendererForRow(row).getToolTipText(getRow(row), evt.getPoint());
		}

		int col = columnAtPoint(evt.getPoint());
		col = convertColumnIndexToModel(col);
		// The model's text wins, except in the name column of a managed row, where the text from
		// super is kept.
		String toolTipText = model.getToolTipText(row, col);
		return toolTipText != null && !shouldIgnoreManagedTooltip(col, row, superTipText) ? toolTipText : superTipText;
	}

	/**
	 * managed object already have a tool tip of ("managed")
	 * 
	 * @param col
	 * @param row
	 * @param superTipText
	 * @return
	 */
	private boolean shouldIgnoreManagedTooltip(int col, int row, String superTipText) {

		if (superTipText == null)
			return false;

		AbstractXColumn column = model.getColumn(col);
		boolean isManaged = isManagedRow(row);
		return "GENERAL_NAME".equals(column.getFirstNameGlobalKey()) && isManaged;
	}

	@Override
	public JToolTip createToolTip() {

		return XIVToolTip.createToolTip(this);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {

		return XIVToolTip.getTooltipLocation(event, this);
	}

	/**
	 * disable cursor selection with left-mouse for popup menu
	 */
	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

		// On macOS a held ctrl key is treated as a toggle request.
		if (Constants.isMacOS && isCtrlPressed) {
			toggle = true;
		}

		// Extend and toggle requests are ignored here, since proceedMousePressedEvent applies them
		// itself. In a tree table a plain request on view column 0, where the expand/collapse
		// column sits, never changes the selection. Plain requests are also dropped while
		// ignoreSelectionEvents is set.
		if (!isTreeTable() || columnIndex != 0 || extend) {
			if (extend || toggle)
				return;

			if (!ignoreSelectionEvents) {
				super.changeSelection(rowIndex, columnIndex, toggle, false);
			}
		}

	}

	/**
	 * handles the collapse/expand operation of a row
	 * 
	 * @param rowIndex
	 *            the row selected
	 */
	public void toggleCollapseExpand(int rowIndex) {

		// Selection is saved before the model change because row indices shift.
		saveSelection();
		((XTableModel) getModel()).toggleCollapseExpandRow(rowIndex);
		handleVisibilityAfterCollapseExpand(rowIndex);
		restoreSelection();
	}

	public void handleVisibilityAfterCollapseExpand(int rowIndex) {

		Object rowObject = getRow(rowIndex);
		if (isExpanded(rowObject)) {
			scrollToLastSonOfExpandedRow(rowIndex);
		} else {
			// if row was collapsed
			refreshTableHeight(true); // refresh scroll bar before showRow
			showRow(rowIndex);
		}
	}

	protected void expandAndScroll() {

		int selectedRow = getSelectedRow();
		if (selectedRow != -1) {

			if (!isExpanded(selectedRow)) {
				toggleCollapseExpand(selectedRow);
			} else {
				handleVisibilityAfterCollapseExpand(selectedRow);
			}

		}

	}

	/**
	 * look for a specific row and collapse/expand it: waits until next scan is
	 * done refreshes set with this method This should be called in gui thread
	 */
	public void waitForUpdateAndExpandByName(final SystemState system, final String name, final ObjectType type, final Collection<XIVAbstractObject> selectedObj,
			final ObjectType selectedRowsType) {

		waitForUpdateAndExpandByName(system, name, type, selectedObj, selectedRowsType, false);
	}

	/**
	 * look for a specific row and collapse/expand it: waits until next scan is
	 * done refreshes set with this method This should be called in gui thread
	 */
	public void waitForUpdateAndExpandByName(final SystemState system, final String name, final ObjectType type, final Collection< ? extends XIVAbstractObject> selectedObj, final ObjectType selectedRowsType,
			final boolean forceExpandParent) {

		// Runs on the GUI thread after the next change poll, so newly created objects are in the
		// table. The given objects are selected when found, else the parent is expanded;
		// forceExpandParent always expands.
		ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
			@Override
			public void run() {

				if (!Util.isEmpty(selectedObj) && !forceExpandParent) {
					List<Integer> selectRowObjects = selectRowObjects(selectedObj);
					if (selectRowObjects.isEmpty()) {
						doExpandByName(system, name, type, selectedObj, selectedRowsType);
					} else {
						scrollTableToSelectedRows();
					}
				} else {
					doExpandByName(system, name, type, selectedObj, selectedRowsType);
				}

			}

		});
	}

	protected void doExpandByName(SystemState system, String name, ObjectType type, Collection< ? extends XIVAbstractObject> selectedObj, ObjectType selectedRowsType) {

		// before we toggle the parent we need to reselect it
		if (name != null) {
			// The parent is selected first because expandAndScroll acts on the selected row; the
			// child objects are reselected afterwards.
			XIVLogicalObject xivObj = ObjectsManager.getInstance().getObjectByName(system, type, name);
			if (xivObj != null) {
				selectRowObjectsByUniqueId(xivObj.getUniqueId());
			}
		}

		expandAndScroll();

		if (selectedObj != null) {
			selectRowObjects(selectedObj);
		}
	}

	/**
	 * look for a specific row and collapse/expand it: waits until next scan is
	 * done refreshes set with this method This should be called in gui thread
	 */
	public void waitForUpdateAndExpandByName(final SystemState system, final String name, final ObjectType type, final List<String> selectedNames, final ObjectType selectedRowsType) {

		ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
			@Override
			public void run() {

				Collection< ? extends XIVAbstractObject> selectedObjs = null;
				if (!Util.isEmpty(selectedNames)) {
					selectedObjs = getObjectsByNames(system, selectedNames, selectedRowsType);
				}

				doExpandByName(system, name, type, selectedObjs, selectedRowsType);
			}
		});
	}

	private Collection< ? extends XIVAbstractObject> getObjectsByNames(final SystemState system, final List<String> names, ObjectType type) {

		// Demo mode matches local objects by their toString; otherwise the server filters the
		// "name" field against the given set.
		if (XIVPortal.isDemoMode()) {
			return ObjectsManager.getInstance().getObjectsByFilter(system, type, null, new ObjectsFilter<XIVAbstractObject>() {

				@Override
				public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {

					return names.contains(obj.toString());
				}
			});
		} else {
			FieldFilterDescriptor namesFilter = new FieldFilterDescriptor("name", new HashSet<String>(names), SET_PREDICATE_TYPE.CONTAINS);
			return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CONSOLIDATED_OBJECT_TYPE.findTypeByDbObjectType(type.getDbObjectType()), namesFilter);
		}
	}

	private void scrollToLastSonOfExpandedRow(int rowIndex) {

		Object rowObject = getRow(rowIndex);
		int childCountOfRow = ((XTableModel) getModel()).getChildCountOfRow(rowObject);

		// Example: row 10 with 3 children shows row 14, then row 10. When the last child is the
		// table's last row, row 13 is shown instead of 14.
		int lastChildIndex = rowIndex + childCountOfRow;
		boolean isLastRow = getRowCount() - 1 == lastChildIndex;
		// rowIndex + childCount is last son's index so add 1 to make it visible
		showRow(rowIndex + childCountOfRow + (isLastRow ? 0 : 1));
		showRow(rowIndex);

		if (childCountOfRow == 1 && isLastRow) {
			showLastRow();
			showLastRow();
		}
	}

	private void showLastRow() {

		showRow(getRowCount() - 1);
	}

	public void collapseRow(int rowIndex) {

		saveSelection();
		((XTableModel) getModel()).collapseRow(rowIndex);
		restoreSelection();

	}

	public void expandRow(int rowIndex) {

		saveSelection();
		((XTableModel) getModel()).expandRow(rowIndex);
		restoreSelection();
	}

	public boolean isAllExpanded() {

		for (int i = 0; i < model.getRowCount(); i++) {
			if (!model.isExpanded(i))
				return false;
		}
		return true;
	}

	public boolean isExpanded(int rowIndex) {

		return model.isExpanded(rowIndex);
	}

	public boolean isExpanded(Object row) {

		return model.isExpanded(row);
	}

	public boolean isTopLevelNode(TreeNode node) {

		return model.isTopLevelNode(node);
	}

	public boolean isCollapsed(int rowIndex) {

		return model.isCollapsed(rowIndex);
	}

	public boolean isCollapsed(Object row) {

		return model.isCollapsed(row);
	}

	public TreeNode getTreeNodeContaining(Object row) {

		return model.getTreeNodeContaining(row);
	}

	public void setForceIgnoreSelectionEvents(boolean b) {

		forceIgnoreSelectionEvents = b;
	}

	public void showRow(int row) {

		// The rectangle of view column 0; Swing forwards scrollRectToVisible to the enclosing
		// viewport.
		Rectangle rect = getCellRect(row, 0, false).getBounds();

		scrollRectToVisible(rect);
	}

	/**
	 * scroll the table to the selected rows or reach the selection as close as
	 * possible
	 */
	public void scrollTableToSelectedRows() {

		scrollTableToSelectedRows(false);
	}

	/**
	 * scroll the table to the selected rows or reach the selection as close as
	 * possible
	 * 
	 * @param tryShowParentsAnyway
	 *            if true then will try to show parents even though children
	 *            already visible.
	 */
	public void scrollTableToSelectedRows(boolean tryShowParentsAnyway) {

		// Nothing happens when the table is empty, nothing is selected, or the first and last
		// selected rows are already in view (unless tryShowParentsAnyway is set).
		if (model.getRowCount() == 0)
			return;

		int[] selectedRows = getSelectedRows();
		if (selectedRows.length == 0)
			return;

		final int firstSelectedRow = selectedRows[0];
		final int lastSelectedRow = selectedRows[selectedRows.length - 1];
		if ((((firstSelectedRow == lastSelectedRow && isRowInVisibleRect(firstSelectedRow)) || (isRowInVisibleRect(firstSelectedRow) && isRowInVisibleRect(lastSelectedRow)))) && !tryShowParentsAnyway)
			return;

		// The code picks the row that should end up on the bottom edge. Row counts below include
		// only rows that fit completely.
		int totalRows = getRowCount();
		int visibleRowsInFirstBlock = getRowsCountInVisibleRect(0, true);
		int visibleRowsInLastBlock = getRowsCountInVisibleRect(getRowCount() - 1, false);
		int visibleRowsInTable = getRowsCountInVisibleRect(firstSelectedRow, true);
		int visibleIndexesInTable = visibleRowsInTable - 1;
		int firstAndLastSelectedDifference = lastSelectedRow - firstSelectedRow + 1;
		int lastRowToBecomeVisible;
		if (firstAndLastSelectedDifference == visibleRowsInTable) {
			// The selection spans exactly one page, so it fills the page.
			lastRowToBecomeVisible = firstSelectedRow + visibleIndexesInTable;
		} else if (firstSelectedRow <= (visibleRowsInFirstBlock - 1)) {
			// The first selected row lies on the first page, so the top page is shown.
			lastRowToBecomeVisible = visibleIndexesInTable;
		} else if (firstSelectedRow >= (totalRows - visibleRowsInLastBlock)) {
			// The first selected row lies on the last page, so the bottom is shown.
			lastRowToBecomeVisible = totalRows - 1;
		} else {
			// In the middle, the grandparent, or else the parent, is kept at the top when it lies
			// within one page above the selection. A row with neither starts the page one row
			// above itself, or shows just the selection when nothing fits.
			int parentRow = -1;
			int grandParentRow = -1;
			Object parentRowObject = getParentRowObject(getRow(firstSelectedRow));
			if (parentRowObject != null) {
				parentRow = indexOf(parentRowObject);
				Object grandParentRowObject = getParentRowObject(parentRowObject);
				if (grandParentRowObject != null) {
					grandParentRow = indexOf(grandParentRowObject);
				}
			}

			if (parentRow == -1 && grandParentRow == -1) {
				int rowsCountInVisibleRect = getRowsCountInVisibleRect(firstSelectedRow - 1, true);
				lastRowToBecomeVisible = firstSelectedRow - 1 + rowsCountInVisibleRect;
				if (rowsCountInVisibleRect == 0) {
					lastRowToBecomeVisible = lastSelectedRow;
				}
			} else if (grandParentRow != -1 && firstSelectedRow - grandParentRow <= visibleIndexesInTable) {
				lastRowToBecomeVisible = grandParentRow + getRowsCountInVisibleRect(grandParentRow, true) - 1;
			} else if (parentRow != -1 && firstSelectedRow - parentRow <= visibleIndexesInTable) {
				lastRowToBecomeVisible = parentRow + getRowsCountInVisibleRect(parentRow, true) - 1;
			} else {
				lastRowToBecomeVisible = firstSelectedRow + visibleIndexesInTable;
			}
		}

		JViewport viewport = (JViewport) getParent();
		// The view is reset to the top first. scrollRectToVisible moves the least distance, so
		// scrolling down from the top leaves the target row on the bottom edge. Example: with 20
		// rows fitting from row 50, target 69 shows rows 50 to 69. The parent must be a JViewport.
		viewport.setViewPosition(new Point(0, 0));
		showRow(lastRowToBecomeVisible);
	}

	/**
	 * counts the number of rows that can be seen if the table would be scrolled
	 * to the specified location
	 * 
	 * @param row
	 *            the row
	 * @param underRow
	 *            should we check rows uder this row (index) or above
	 * @return number of rows in visible rect
	 */
	@Override
	public int getRowsCountInVisibleRect(int row, boolean underRow) {

		// Counts rows that fit completely in the visible height, going down from row or up from
		// it. Example: a visible height of 100 with 21-pixel rows gives 4, since a fifth row would
		// need 105. Tall rows count with their own height.
		int visibleRectHeight = getVisibleRect().height;
		int count = 0;
		if (underRow)
			for (int i = row; i < getRowCount() && visibleRectHeight > 0; i++) {
				visibleRectHeight -= getRowHeight(i);
				if (visibleRectHeight >= 0)
					count++;
			}
		else
			for (int i = row; i >= 0 && visibleRectHeight > 0; i--) {
				visibleRectHeight -= getRowHeight(i);
				if (visibleRectHeight >= 0)
					count++;
			}
		return count;
	}

	/**
	 * convert cell to text
	 */
	public String convertToText(int row, int col) {

		// The cell is rendered so the text matches the screen; col is a view index.
		TableCellRenderer renderer = getCellRenderer(row, col);
		Component renderedVal = prepareRenderer(renderer, row, col);
		return getGuiToTextConverter(col).convertToText(row, col, renderedVal);
	}

	/**
	 * put a converter to be used on column of the given ID
	 */
	public void putGuiToTextConverter(Object columnID, GuiToTextConverter converter) {

		convertersByID.put(columnID, converter);
	}

	/**
	 * convert table to array of rows, where every row is array of String
	 */
	public ArrayList convertToText(boolean includeHeader) {

		ArrayList rows = new ArrayList();

		if (includeHeader) {
			ArrayList header = new ArrayList();

			for (int col = 0; col < getColumnCount(); col++) {
				header.add(getColumnName(col));
			}
			rows.add(header); // header row
		}

		for (int row = 0; row < getRowCount(); row++) {
			ArrayList currentRow = new ArrayList();

			for (int col = 0; col < getColumnCount(); col++) {
				currentRow.add(convertToText(row, col));
			}

			rows.add(currentRow); // array of rows
		}

		return rows;
	}

	/**
	 * set column model from the XTableModel
	 */
	@Override
	public void createDefaultColumnsFromModel() {

		// JTable calls this on structure changes. Without saved state the default visibility rules
		// apply. With saved state only the saved columns are shown, minus those shouldHide
		// rejects.
		TableModel tableModel = getModel();
		if (!(tableModel instanceof XTableModel))
			return;

		// Skipped while a header drag-resize is in progress, so a rebuild does not drop the widths
		// being dragged. The header release handler clears the flag.
		if (mouseDraggedResizingColumns)
			return;

		XTableModel model = (XTableModel) tableModel;
		HashSet<String> newColumnsNames;
		int modelColCount = model.getColumnCount();
		// Saved state that lacks a visible ALWAYS column is ignored in favor of the defaults, so
		// such a column never disappears through older saved state.
		if (visibleColumns == null || visibleColumnsMissingAlwaysColumn()) {
			removeAllTableColumns();
			for (int modelIndex = 0; modelIndex < modelColCount; modelIndex++) {
				AbstractXColumn modelColumn = model.getColumn(modelIndex);
				String colName = modelColumn.getColumnName();
				TableColumn tableCol = findColumnByIdentifier(colName);
				if (tableCol == null && shouldShowByDefault(modelColumn)) {

					tableCol = new TableColumn(modelIndex, modelColumn.getDefaultWidth());
					tableCol.setIdentifier(colName);
					addColumn(tableCol);
					// move the expand collapse column to first place
					if (modelColumn instanceof ExpandCollapseColumn) {
						// forceAllowMoveColumn lets the overridden moveColumn place a column at
						// index 0, which it otherwise refuses in tree tables. updateModelIndices
						// then re-maps every column by identifier.
						forceAllowMoveColumn = true;
						columnModel.moveColumn(columnModel.getColumnCount() - 1, 0);
						forceAllowMoveColumn = false;
						updateModelIndices();
					}
				} else if (tableCol != null && !shouldShowByDefault(modelColumn)) {
					columnModel.removeColumn(tableCol);
				}

			}
		} else {
			removeAllTableColumns();
			addExpandCollapseColumnIfNeeded();
			newColumnsNames = new HashSet<String>();
			for (int modelIndex = 0; modelIndex < modelColCount; modelIndex++) {
				AbstractXColumn modelColumn = model.getColumn(modelIndex);
				// Saved state is keyed by the import/export name, which can differ from the column
				// name for double columns.
				String name = modelColumn.getColumnNameForImportExportState();
				Map<String, String> columnMap = getMapFromVisibleColumns(name);
				if (columnMap != null && !(modelColumn instanceof ExpandCollapseColumn)) {
					TableColumn tableCol = findColumnByIdentifier(name);
					boolean missing = tableCol == null;
					boolean shouldHide = shouldHide(modelColumn);
					if (!shouldHide) {
						newColumnsNames.add(name);
					}
					if (missing && !shouldHide) {
						String colWidthProp = columnMap.get(KEY_WIDTH);
						// Uses the saved width, else the default width, raised to the column
						// minimum when one is set (-1 means none). Example: saved 40 with minimum
						// 60 gives 60.
						int width = (colWidthProp != null) ? Integer.parseInt(colWidthProp) : modelColumn.getDefaultWidth();
						int minimumWidth = modelColumn.getMinimumWidth();
						if (minimumWidth != -1) {
							if (width < minimumWidth) {
								width = minimumWidth;
							}
						}

						// The identifier is the column name, which updateModelIndices and
						// findColumnByIdentifier look up.
						TableColumn column = new TableColumn(modelIndex, width);
						// set the correctColumnName
						column.setIdentifier(modelColumn.getColumnName());
						addColumn(column);
					} else if ((tableCol != null) && shouldHide) {
						columnModel.removeColumn(tableCol);
					}
				}
			}
			// loop through the table columns and remove those not in the new
			// columns list
			List<TableColumn> columnsToRemove = new ArrayList<TableColumn>();
			// Removals are collected first so removing does not shift the indices being iterated.
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				TableColumn tableCol = columnModel.getColumn(i);
				int modelColIndex = convertColumnIndexToModel(i);
				AbstractXColumn modelCol = model.getColumn(modelColIndex);
				if (!(modelCol instanceof ExpandCollapseColumn) && !newColumnsNames.contains(modelCol.getColumnNameForImportExportState())) {
					columnsToRemove.add(tableCol);
				}
			}
			for (int i = 0; i < columnsToRemove.size(); ++i) {
				columnModel.removeColumn(columnsToRemove.get(i));
			}
		}

		// apply columns headers renderers
		applyColumnHeadersRenderers();

		resizeTableWithNewColumns();
	}

	private void resizeTableWithNewColumns() {

		// Does nothing when the columns already fit. Otherwise each column, in view order, gets
		// its share of the remaining space, not below its minimum, and that width is deducted
		// before the next column. A table not laid out yet (width 0) uses the total column width
		// as the space.
		int totalColumnsWidth = 0;
		Map<Integer, Integer> columnWidthMap = new HashMap<Integer, Integer>(getColumnCount());
		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			totalColumnsWidth += column.getWidth();
			columnWidthMap.put(i, column.getWidth());
		}

		int tableWidth = getWidth();
		if (totalColumnsWidth < tableWidth) {
			return;
		}

		int freeSpace = tableWidth == 0 ? totalColumnsWidth : tableWidth;

		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			AbstractXColumn modelColumn = model.getColumn(convertColumnIndexToModel(i));

			float columnWidthRatio = ((float) columnWidthMap.get(i) / (float) totalColumnsWidth);

			int newWidth = Math.max(modelColumn.getMinimumWidth(), Math.round(columnWidthRatio * freeSpace));

			if (XVisibility.ALWAYS.equals(modelColumn.getVisibility())) {
				if (columnWidthMap.containsKey(i)) {
				}
			}

			column.setWidth(newWidth);
			column.setPreferredWidth(newWidth);

			freeSpace -= newWidth;
			totalColumnsWidth -= newWidth;
		}

	}

	// True when a visible ALWAYS column other than expand/collapse has no entry in the saved
	// state. Every saved map must hold KEY_NAME.
	private boolean visibleColumnsMissingAlwaysColumn() {

		TableModel tableModel = getModel();
		XTableModel model = (XTableModel) tableModel;
		int modelColCount = model.getColumnCount();
		for (int modelIndex = 0; modelIndex < modelColCount; modelIndex++) {
			AbstractXColumn column = model.getColumn(modelIndex);
			// an always column that should show but is missing from the visible columns
			if (column.getVisibility() == XVisibility.ALWAYS && column.isVisible() && !(column instanceof ExpandCollapseColumn) && !visibleColsContains(column.getColumnNameForImportExportState())) {
				return true;
			}
		}

		return false;
	}

	private boolean visibleColsContains(String columnName) {

		for (Iterator<Map<String, String>> itr = visibleColumns.iterator(); itr.hasNext();) {
			if (itr.next().get(KEY_NAME).equals(columnName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * update the model indices of this table based on the model
	 */
	private void updateModelIndices() {

		int colCount = columnModel.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			TableColumn col = columnModel.getColumn(i);
			String id = (String) col.getIdentifier();
			// Each column's identifier is looked up as a model column name.
			int modelIndex = model.findColumn(id);
			col.setModelIndex(modelIndex);
		}
	}

	protected void addExpandCollapseColumnIfNeeded() {

		// Non-tree tables drop this column. Tree tables get it added once, moved to first place,
		// 37 pixels wide like the fixed width applyColumnHeadersRenderers gives it. Model index 0
		// is a placeholder that updateModelIndices replaces.
		TableColumn tableCol = findColumnByIdentifier("ExpandCollapse");

		if (!isTreeTable()) {
			if (tableCol != null) {
				columnModel.removeColumn(tableCol);
				updateModelIndices();
			}
			return;
		}

		if (tableCol == null) {
			TableColumn column = new TableColumn(0, 37);
			column.setIdentifier("ExpandCollapse");

			addColumn(column);
			// Move the expand collapse column to first place
			forceAllowMoveColumn = true;
			columnModel.moveColumn(columnModel.getColumnCount() - 1, 0);
			forceAllowMoveColumn = false;
			updateModelIndices();
		}
	}

	/**
	 * @param colName
	 *            the identifier of the column
	 * @return the table column with the given identifier, or null
	 */
	public TableColumn findColumnByIdentifier(String colName) {

		// Every column must carry a non-null identifier.
		int colCount = columnModel.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			if (columnModel.getColumn(i).getIdentifier().equals(colName)) {
				return columnModel.getColumn(i);
			}
		}
		return null;
	}

	/**
	 * check if column should be hidden
	 * 
	 * @param column
	 *            the given column
	 * 
	 * @return true if column should be hidden
	 */
	protected boolean shouldHide(AbstractXColumn column) {

		// Used with saved state, so the hidden-by-default flag is not consulted. A visible ALWAYS
		// column is never hidden, not even by the column filter.
		if (column.getVisibility() == XVisibility.ALWAYS && column.isVisible()) {
			return false;
		}

		if (column.getVisibility() == XVisibility.XIV && !isXivUser()) {
			return true;
		}

		if (column.getVisibility() == XVisibility.NEVER) {
			return true;
		}

		return !column.isVisible() || (columnFilter != null && !columnFilter.include(column));
	}

	/**
	 * check if column should be shown by default
	 * 
	 * @param column
	 *            the given column
	 * 
	 * @return true if column should be shown
	 */
	protected boolean shouldShowByDefault(AbstractXColumn column) {

		// Unlike shouldHide, the visible flag and the column filter come first, so they can
		// exclude even ALWAYS columns. Hidden-by-default is honored here.
		if (!column.isVisible() || (columnFilter != null && !columnFilter.include(column))) {
			return false;
		}

		if (column.getVisibility() == XVisibility.NEVER) {
			return false;
		}

		if (column.getVisibility() == XVisibility.XIV && !isXivUser()) {
			return false;
		}

		if (column.getVisibility() == XVisibility.ALWAYS) {
			return true;
		}

		return !column.isHiddenByDefault();
	}

	private boolean isVisibleColumnsContain(String name) {

		if (visibleColumns == null) {
			return true;
		}

		for (Iterator<Map<String, String>> itr = visibleColumns.iterator(); itr.hasNext();) {
			if (itr.next().get(KEY_NAME).equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * check if the logged in user is XIV user
	 * 
	 * @return true if the logged in user is XIV user and false other wise
	 */
	protected boolean isXivUser() {

		// Any failure while checking the user category counts as false, which hides the XIV-only
		// columns.
		try {
			return UserCategories.isXIVUser();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * convert table to array of rows, where every row is array of String and
	 * limit the columns of the resulting data
	 */
	public ArrayList convertToText(boolean includeHeader, ArrayList columnsToShow) {

		ArrayList rows = new ArrayList();

		if (includeHeader) {
			ArrayList header = new ArrayList();
			int col;
			for (int c = 0; c < columnsToShow.size(); c++) {
				// columnsToShow holds column identifiers; getColumnIndex throws
				// IllegalArgumentException for one not shown.
				col = getColumnModel().getColumnIndex(columnsToShow.get(c));
				header.add(getColumnName(col));
			}
			rows.add(header); // header row
		}

		int col;
		for (int row = 0; row < getRowCount(); row++) {
			ArrayList currentRow = new ArrayList();

			for (int c = 0; c < columnsToShow.size(); c++) {
				col = getColumnModel().getColumnIndex(columnsToShow.get(c));
				currentRow.add(convertToText(row, col));
			}

			rows.add(currentRow); // array of rows
		}

		return rows;
	}

	/**
	 * get keys of the properties that are used for exporting data
	 */
	public String[] getExportPropertyKeys() {

		return EXPORT_PROPERTY_KEYS;
	}

	public List<Map<String, String>> exportState() {

		// One map per model column that is shown or has ALWAYS visibility; a hidden ALWAYS column
		// gets its default width. Double columns are stored under their import/export name, which
		// createDefaultColumnsFromModel looks up.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;

		TableModel tableModel = getModel();
		XTableModel model = (XTableModel) tableModel;
		int modelColCount = model.getColumnCount();
		for (int modelIndex = 0; modelIndex < modelColCount; modelIndex++) {
			AbstractXColumn modelColumn = model.getColumn(modelIndex);
			TableColumn tableCol = findColumnByIdentifier(modelColumn.getColumnName());
			if (modelColumn.getVisibility() == XVisibility.ALWAYS || tableCol != null) {
				map = new HashMap<String, String>();
				XIVProperties.putPropsInMap(modelColumn, map, KEY_NAME, KEY_SORT_ORDER, KEY_SORT_ORDER_INDEX);
				if (modelColumn.isDoubleColumn())
					map.put(KEY_NAME, modelColumn.getColumnNameForImportExportState());
				if (tableCol != null) {
					XIVProperties.putPropsInMap(tableCol, map, KEY_WIDTH);
				} else {
					map.put(KEY_WIDTH, Integer.toString(modelColumn.getDefaultWidth()));
				}

				list.add(map);
				map = null;
			}

		}

		return list;
	}

	public List<Map<String, String>> exportGPState() {

		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;

		// Produces at most one map, and only when the containing frame has a selected sort action;
		// otherwise the list is empty.
		XTableFrame tableFrame = getTableFrame();
		if (tableFrame != null) {

			XIVInternalFrameWithTable containingFrame = tableFrame.getContainingFrame();

			if (containingFrame instanceof XIVAbstractInternalFrameWithXTable) {

				map = new HashMap<String, String>();
				XIVSortAction selectedSortAction = ((XIVAbstractInternalFrameWithXTable) containingFrame).getSelectedSortAction();
				if (selectedSortAction != null) {
					map.put(GP_SORT_KEY_NAME, selectedSortAction.getActionID());
					map.put(KEY_SORT_ORDER, selectedSortAction.isAscending() ? SortOrder.DESCENDING.toString() : SortOrder.ASCENDING.toString());
					list.add(map);
				}

				map = null;
			}
		}
		return list;
	}

	/**
	 * update visible columns
	 * 
	 * @param columnsNames
	 */
	public void updateVisibleColumns(Set<String> columnsNames) {

		// The caller's set is modified: ALWAYS names are removed from it. Resulting order: ALWAYS
		// columns in their current order first, then the requested names in the set's iteration
		// order.
		List<Map<String, String>> currentState = exportState();
		List<String> always = getVisibleAlwaysColumnNames();

		Map<String, Map<String, String>> visibleOldColsByName = new HashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> visibleColsByName = new LinkedHashMap<String, Map<String, String>>();
		Map<String, String> map;

		for (Iterator<Map<String, String>> itr = currentState.iterator(); itr.hasNext();) {
			map = itr.next();
			String name = map.get(KEY_NAME);
			visibleOldColsByName.put(name, map);
			if (always.contains(name)) {
				visibleColsByName.put(name, map);
				columnsNames.remove(name);
			}
		}

		for (String colName : columnsNames) {
			map = new HashMap<String, String>();
			map.put(KEY_NAME, colName);
			visibleColsByName.put(colName, map);
		}

		ArrayList<Map<String, String>> newVisibleCols = new ArrayList<Map<String, String>>();
		int modelColumnCount = model.getColumnCount();
		for (String currColName : visibleColsByName.keySet()) {
			boolean found = false;
			// Previously shown columns keep their saved width and sort settings; newly shown ones
			// start with only a name.
			if (visibleOldColsByName.containsKey(currColName)) {
				newVisibleCols.add(visibleOldColsByName.get(currColName));
				found = true;
			}

			// Names that match no model column are dropped.
			for (int i = 0; i < modelColumnCount && !found; i++) {
				AbstractXColumn modelCol = model.getColumn(i);
				if (modelCol instanceof ExpandCollapseColumn) {
					continue;
				}

				String columnName = modelCol.getColumnName();
				if (columnName.equals(currColName)) {
					found = true;
					Map<String, String> colMap = visibleColsByName.get(columnName);
					newVisibleCols.add(colMap);
				}
			}
		}

		visibleColumns = newVisibleCols;
		createDefaultColumnsFromModel();
		resizeAndRepaint();
	}

	public void importGPState(List<Map<String, String>> gpSortData) {

		if (gpSortData == null || gpSortData.size() == 0) {
			return;
		}

		// Only the first entry is read, and it must hold KEY_SORT_ORDER. The sort is ascending
		// only when that value equals SortOrder.ASCENDING's string.
		Map<String, String> sortDataMap = gpSortData.get(0);

		grandParentSortId = sortDataMap.get(GP_SORT_KEY_NAME);
		grandParentSortAscending = sortDataMap.get(KEY_SORT_ORDER).equals(SortOrder.ASCENDING.toString());

	}

	public void importState(List<Map<String, String>> columns) {

		if (columns == null || columns.size() == 0) {
			return;
		}

		// null or empty input keeps the current columns. The list is kept by reference as the
		// saved state.
		visibleColumns = columns;

		// we have to clear prev selected columns, otherwise in case that some
		// column was removed
		// from the current list and will move to the default, it will be placed
		// at wrong place
		removeAllTableColumns();

		createDefaultColumnsFromModel();
		// Sort keys are applied only after the columns are rebuilt.
		model.setSortKeys(createSortKeys(columns));
		resizeAndRepaint();

	}

	private void removeAllTableColumns() {

		TableColumnModel cm = getColumnModel();
		while (cm.getColumnCount() > 0) {
			cm.removeColumn(cm.getColumn(0));
		}
	}

	public Object getParentRowObject(Object rowObject) {

		return getParentRowObject(rowObject, false);
	}

	public Object getParentRowObject(Object rowObject, boolean includeDummy) {

		DefaultMutableTreeNode treeNodeContaining = model.getTreeNodeContaining(rowObject);
		if (treeNodeContaining == null) {
			return null;
		}

		DefaultMutableTreeNode parent = ((DefaultMutableTreeNode) treeNodeContaining.getParent());
		if (parent != null && (includeDummy || !(parent instanceof DummyDefaultMutableTreeNode))) {
			return parent.getUserObject();
		}

		return null;

	}

	public Object getGrandParentRowObject(Object rowObject) {

		DefaultMutableTreeNode treeNodeContaining = model.getTreeNodeContaining(rowObject);
		if (treeNodeContaining == null) {
			return null;
		}

		DefaultMutableTreeNode parent = ((DefaultMutableTreeNode) treeNodeContaining.getParent());
		if (parent != null && parent.getParent() != null) {
			return ((DefaultMutableTreeNode) parent.getParent()).getUserObject();
		}
		return null;
	}

	// Each key is placed at its saved KEY_SORT_ORDER_INDEX, padding gaps with null and dropping
	// them afterwards; e.g. indices 0 and 2 give [k0, null, k2], then [k0, k2].
	private List<SortKey> createSortKeys(List<Map<String, String>> columns) {

		List<SortKey> sortKeys = new ArrayList<SortKey>();

		for (int i = 0; i < columns.size(); i++) {
			Map<String, String> column = columns.get(i);
			String columnName = column.get(KEY_NAME);
			String sortOrder = column.get(KEY_SORT_ORDER);
			// Entries with no order, UNSORTED, or a name unknown to the model are skipped. A
			// present order needs a numeric index and a SortOrder constant name, or parsing
			// throws.
			if (!SortOrder.UNSORTED.toString().equals(sortOrder)) {
				if (sortOrder == null)
					continue;

				int modelColIndex = model.findColumn(columnName);
				if (modelColIndex == -1)
					continue;

				int sortOrderIndex = Integer.parseInt(column.get(KEY_SORT_ORDER_INDEX));
				int targetSize = sortOrderIndex + 1;
				while (sortKeys.size() < targetSize) {
					sortKeys.add(null);
				}

				sortKeys.set(sortOrderIndex, new SortKey(modelColIndex, SortOrder.valueOf(sortOrder)));
			}
		}

		// Sort keys may be null since we were not supplied with some
		// sort-order-index
		for (Iterator<SortKey> iterator = sortKeys.iterator(); iterator.hasNext();) {
			SortKey sortKey = iterator.next();
			if (sortKey == null) {
				iterator.remove();
			}
		}
		return sortKeys;
	}

	/**
	 * convert GUI to text - using converter installed for the given position,
	 * or default converter
	 */
	public GuiToTextConverter getGuiToTextConverter(int col) {

		// col is a view index; a failure is logged and the default converter is used.
		Object columnID = null;
		try {
			columnID = getColumnModel().getColumn(col).getIdentifier();
		} catch (Exception x) {
			log.error("Exception in getting gui to text converter", x.getCause());
		}
		return getGuiToTextConverter(columnID);
	}

	/**
	 * convert GUI to text - using converter installed for the given ID, or
	 * default converter
	 */
	public GuiToTextConverter getGuiToTextConverter(Object columnID) {

		// Converters are keyed by column identifier; a missing one falls back to the default.
		if (columnID == null || convertersByID.get(columnID) == null)
			return defaultConverter;
		return (GuiToTextConverter) convertersByID.get(columnID);
	}

	/**
	 * default implementation to convert GUI... works for JLabel, JCheckBox, and
	 * otherwise uses the model value's toString
	 */
	class DefaultGuiToTextConverter implements GuiToTextConverter {
		/**
		 * returns the text of a label, yes/no of a check box, or the model
		 * value's toString
		 */
		@Override
		public String convertToText(int row, int col, Component renderedVal) {

			if (!(getModel() instanceof XTableModel))
				return null;

			// Label text, YES/NO for a check box, otherwise the model value's toString using the
			// model column index.
			if (renderedVal instanceof JLabel)
				return ((JLabel) renderedVal).getText();
			if (renderedVal instanceof JCheckBox)
				return ((JCheckBox) renderedVal).isSelected() ? Constants.YES : Constants.NO;

			int colModelIndex = convertColumnIndexToModel(col);

			return model.getValueAt(row, colModelIndex).toString();
		}
	}

	/**
	 * renderer for expand column
	 */
	class ExpandCollapseHeaderRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			XTableModel model = (XTableModel) table.getModel();

			// Shows the first character of each level state's name, joined by a comma.
			setText(model.getTopLevelState().toString().substring(0, 1) + "," + model.getSecondLevelState().toString().substring(0, 1));

			return comp;
		}
	}

	/**
	 * renderer for expand column
	 */
	class ExpandCollapseRowRenderer extends XIVDefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		private ImageIcon icon = null;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			XTableModel model = (XTableModel) table.getModel();

			ExpandCollapseState rowState = model.getRowState(row);

			// The icon field is set here for paintComponent, and the text is cleared so only the
			// icon is drawn. Hover is tested against this row's cell rectangle starting at x 0,
			// which assumes the column comes first.
			this.setIcon(null);
			if (rowState == ExpandCollapseState.NONE) {
				icon = null;
			} else {
				Rectangle expandCollapseCellRect = getCellRect(row, 0, true);
				Rectangle expandCollapseIconRect = new Rectangle(0, 0, expandCollapseCellRect.width, expandCollapseCellRect.height);
				expandCollapseIconRect.translate(0, expandCollapseCellRect.y);
				if (mousePosition != null && expandCollapseIconRect.contains(mousePosition)) {
					icon = (rowState == ExpandCollapseState.COLLAPSED ? XIVImages.treeTableRowClosedOver : XIVImages.treeTableRowOpenedOver);
				} else {
					icon = (rowState == ExpandCollapseState.COLLAPSED ? XIVImages.treeTableRowClosed : XIVImages.treeTableRowOpened);
				}
			}

			this.setText(null);
			return comp;
		}

		@Override
		protected void paintComponent(Graphics g) {

			super.paintComponent(g);

			if (icon != null) {
				// Example: rowHeight 21 and an 11-pixel icon give 5, so the image is drawn at y 7
				// and x 19.
				int iconY = (rowHeight - icon.getIconHeight()) / 2;
				// the icon image has a 2 pixels alpha margin from the top,
				// skip them in order to get it centered vertically
				g.drawImage(icon.getImage(), 19, iconY + 2, this);
			}
		}

	}

	/**
	 * Table UI handling expand/collapse clicks and row selection on mouse press
	 */
	public class DragDropRowTableUI extends BasicTableUI {
		@Override
		protected MouseInputListener createMouseInputListener() {

			return new DragDropRowMouseInputHandler();
		}

		class DragDropRowMouseInputHandler extends BasicTableUI.MouseInputHandler {
			DragDropRowMouseInputHandler() {

				super();
			}

			@Override
			public void mousePressed(MouseEvent e) {

				// Presses outside any cell are swallowed, so the inherited handler neither selects
				// nor starts a drag.
				int rowPressed = rowAtPoint(new Point(e.getX(), e.getY()));
				int colPressed = columnAtPoint(e.getPoint());

				// if not on cell (row/col) then return
				if (rowPressed == -1 || colPressed == -1) {
					return;
				}

				// Taken before the toggle, because expanding or collapsing changes the row count.
				boolean isLastRow = rowPressed == getRowCount() - 1;
				AbstractXColumn modelCol = model.getColumn(convertColumnIndexToModel(colPressed));
				if (modelCol instanceof ExpandCollapseColumn && isTreeTable()) {

					ExpandCollapseState rowState = ((XTableModel) getModel()).getRowState(rowPressed);
					// Rows with nothing to expand ignore clicks in the expand/collapse column
					// entirely.
					if (rowState == ExpandCollapseState.NONE) {
						return;
					}

					// Selection events are ignored so the inherited press handling, which calls
					// changeSelection, leaves the selection alone. The flag stays set until
					// proceedMousePressedEvent clears it on a later press on a data cell.
					setIgnoreSelectionEvents(true);
					toggleCollapseExpand(rowPressed);
					super.mousePressed(e);
					if (!isLastRow) {
						refreshTableHeight();
					}
					return;
				} else {
					// While forceIgnoreSelectionEvents is set, presses on data cells do nothing at
					// all, including focus and drag handling.
					if (forceIgnoreSelectionEvents) {
						return;
					}
					// Selection is applied first. The inherited handler then runs for focus and
					// drag, and its extend or toggle requests are dropped by changeSelection.
					proceedMousePressedEvent(e);
					super.mousePressed(e);
					return;
				}

			}

			@Override
			public void mouseDragged(MouseEvent e) {

				// Cleared again by the table's mouseMoved listener.
				mouseDragging = true;
				super.mouseDragged(e);
			}
		}
	}

	public void refreshTableHeight() {

		refreshTableHeight(false);
	}

	/**
	 * Updates the table vertical scroll bar, if visible, so it matches the
	 * current table model
	 */
	public void refreshTableHeight(final boolean setEnabled) {

		// Run later to make sure that the model was changed and the scroll
		// height is synchronized with it
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				// Deferred so it runs after the model change. Does nothing for flat tables or
				// tables without a frame.
				if (!isTreeTable() || getTableFrame() == null)
					return;

				if (getTableFrame().getVerticalScrollbar() instanceof XVerticalScrollBar) {
					XVerticalScrollBar xVerticalScrollBar = (XVerticalScrollBar) getTableFrame().getVerticalScrollbar();
					if (xVerticalScrollBar.isVisible()) {
						if (setEnabled)
							xVerticalScrollBar.setDisabled(false);
						// Re-applying the current value resyncs the scroll bar with the new row
						// count.
						xVerticalScrollBar.doValueChange(xVerticalScrollBar.getValue(), xVerticalScrollBar, false);
					}
				}
			}

		});
	}

	/**
	 * give the same handling to a table header as the the table itself.
	 */
	@Override
	protected JTableHeader createDefaultTableHeader() {

		return new XIVTableHeader(columnModel);
	}

	class XIVTableHeader extends JTableHeaderWithAutomation implements XIVTooltipable, AutomationAPI {
		public XIVTableHeader(TableColumnModel columnModel) {

			super(columnModel);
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
		public Cursor getCursor() {

			Cursor cursor = super.getCursor();
			// SW_RESIZE_CURSOR through E_RESIZE_CURSOR covers all eight resize cursors. Any other
			// cursor is replaced by the table's, so the hand cursor also shows over the header.
			int type = cursor.getType();

			// keep the resize cursors
			if (type >= Cursor.SW_RESIZE_CURSOR && type <= Cursor.E_RESIZE_CURSOR) {
				return cursor;
			}

			return XTable.this.getCursor();
		}

		@Override
		public List<String> getAllNames() {

			List<String> allNames = new ArrayList<String>();

			for (int i = 0; i < model.getColumnCount(); i++) {
				allNames.add(XIVTableHeaderUI.getPiiColumnName(model.getColumn(i).getColumnName()));
			}

			return allNames;
		}

		@Override
		public String getValueByName(String name) {

			int index = XTable.this.getHeaders().indexOf(name);
			if (index != -1) {
				index = XTable.this.convertColumnIndexToModel(index);
				// For the expand/collapse column this returns both level states; for other
				// columns, the sort order.
				if (model.getColumn(index).getColumnName().equals("ExpandCollapse")) {

					StringBuilder value = new StringBuilder();
					return value.append(model.getTopLevelState().toString()).append(",").append(model.getSecondLevelState().toString()).toString();
				} else
					return model.getColumn(index).getSortOrder().toString();
			}

			return null;
		}

		@Override
		public boolean isShowingByName(String name) {

			if (!isShowing()) {
				return false;
			}

			int index = XTable.this.getHeaders().indexOf(name);
			if (index == -1) {
				return false;
			}

			return model.getColumn(XTable.this.convertColumnIndexToModel(index)).isVisible();
		}

	}

	public void setIgnoreSelectionEvents(boolean b) {

		ignoreSelectionEvents = b;

	}

	private boolean isShiftPressed;
	private boolean isCtrlPressed;
	protected boolean isPageUpDownPressed;

	public void setShiftPressed(boolean shiftDown) {

		isShiftPressed = shiftDown;

	}

	public boolean isShiftPressed() {

		return isShiftPressed;
	}

	public void setCtrlPressed(boolean controlDown) {

		isCtrlPressed = controlDown;

	}

	public boolean isCtrlPressed() {

		return isCtrlPressed;
	}

	public void setPageUpDownPressed(boolean isPageUpDownPressed) {

		this.isPageUpDownPressed = isPageUpDownPressed;

	}

	public boolean isPageUpDownPressed() {

		return isPageUpDownPressed;
	}

	public void setSelectionRecoveryNotSupported() {

		shouldSupportSelectionRecovery = false;
	}

	public boolean isTreeTable() {

		// False until a model is set.
		return model != null && model.isTreeMode();
	}

	public int indexOf(Object row) {

		return model.indexOf(row);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {

		// Loading rows use the loading renderer in every column. A null column class means the
		// column's own renderer, else one chosen by the cell value's class, or String when the
		// value is null.
		if (isLoadingRow(row)) {
			return loadingRowRenderer;
		}

		if (getColumnClass(column) != null)
			return super.getCellRenderer(row, column);
		TableColumn tableColumn = getColumnModel().getColumn(column);
		TableCellRenderer renderer = tableColumn.getCellRenderer();
		if (renderer == null)
			renderer = getDefaultRenderer(row, column);
		return renderer;
	}

	public void mouseEvent(MouseEvent e) {

		processMouseEvent(e);

	}

	private TableCellRenderer getDefaultRenderer(int row, int column) {

		// JTable's lookup by class walks superclasses, so an Integer value gets the Number
		// renderer.
		Class defaultClass = String.class;
		Object curValue = getValueAt(row, column);
		if (curValue != null) {
			defaultClass = curValue.getClass();
		}

		return getDefaultRenderer(defaultClass);
	}

	public int getHighlightedColumn() {

		return highlightedColumn;
	}

	/**
	 * Set the highlighted column
	 */
	public void setHighlightedColumn(int highlightedColumn) {

		this.highlightedColumn = highlightedColumn;
	}

	public void saveState() {

		// Column state is stored under tableID, and the grandparent sort under tableID plus
		// GRANDPARENTS_KEY_SUFFIX.
		List<Map<String, String>> newColumnsState = exportState();
		XIVProperties.getInstance().setXTableColumnssProperties(tableID, newColumnsState);
		XIVProperties.getInstance().setXTableColumnssProperties(tableID + GRANDPARENTS_KEY_SUFFIX, exportGPState());

		// Current widths are also copied into the saved visibleColumns maps, so the next column
		// rebuild uses them.
		for (Map<String, String> map : newColumnsState) {
			String columnName = map.get(KEY_NAME);
			TableColumn tableColumn = findColumnByIdentifier(columnName);
			if (tableColumn != null) {
				Map<String, String> columnMap = getMapFromVisibleColumns(columnName);
				if (columnMap != null) {
					int currentColWidth = tableColumn.getWidth();
					columnMap.put(KEY_WIDTH, Integer.toString(currentColWidth));
				}
			}
		}
		// Written to storage on every call, which includes each header release and each sort.
		XIVProperties.getInstance().store();
	}

	public List<String> getHiddenColumnNames() {

		// Lists columns the user could show but hasn't, leaving out expand/collapse, columns
		// hidden by the rules, and invisible ones.
		Set<String> visibleColumnNames = getTableColumnNamesAsSet(true);
		List<String> hiddenColumns = new ArrayList<String>();
		int modelColCount = model.getColumnCount();
		for (int i = 0; i < modelColCount; i++) {
			AbstractXColumn modelCol = model.getColumn(i);
			if ((modelCol instanceof ExpandCollapseColumn) || shouldHide(modelCol)) {
				continue;
			}

			String columnName = modelCol.getColumnName();
			if (!visibleColumnNames.contains(columnName) && modelCol.isVisible()) {
				hiddenColumns.add(columnName);
			}
		}

		return hiddenColumns;
	}

	public Set<String> getHiddenColumnNamesAsSet() {

		Set<String> visibleColumnNames = getTableColumnNamesAsSet(true);
		Set<String> hiddenColumns = new HashSet<String>();
		int modelColCount = model.getColumnCount();
		for (int i = 0; i < modelColCount; i++) {
			AbstractXColumn modelCol = model.getColumn(i);
			if ((modelCol instanceof ExpandCollapseColumn) || shouldHide(modelCol)) {
				continue;
			}

			String columnName = modelCol.getColumnName();
			if (!visibleColumnNames.contains(columnName) && modelCol.isVisible()) {
				hiddenColumns.add(columnName);
			}
		}

		return hiddenColumns;
	}

	private Set<String> getTableColumnNamesAsSet(boolean includeExpandCollapse) {

		int tableColCount = columnModel.getColumnCount();
		HashSet<String> tableColumnNames = new HashSet<String>();
		for (int i = 0; i < tableColCount; i++) {
			int modelIndex = convertColumnIndexToModel(i);
			AbstractXColumn modelCol = model.getColumn(modelIndex);
			if (includeExpandCollapse || !(modelCol instanceof ExpandCollapseColumn)) {
				tableColumnNames.add(modelCol.getColumnName());
			}
		}

		return tableColumnNames;
	}

	public List<String> getVisibleColumnNames(boolean includeAlways) {

		int tableColCount = columnModel.getColumnCount();
		List<String> tableColumnNames = new ArrayList<String>();
		for (int i = 0; i < tableColCount; i++) {
			int modelIndex = convertColumnIndexToModel(i);
			AbstractXColumn modelCol = model.getColumn(modelIndex);
			if ((includeAlways || (modelCol.getVisibility() != XVisibility.ALWAYS)) && !(modelCol instanceof ExpandCollapseColumn)) {
				tableColumnNames.add(modelCol.getColumnName());
			}
		}

		return tableColumnNames;
	}

	public List<AbstractXColumn> getVisibleColumn(boolean includeAlways) {

		int tableColCount = columnModel.getColumnCount();
		List<AbstractXColumn> tableColumnNames = new ArrayList<AbstractXColumn>();
		for (int i = 0; i < tableColCount; i++) {
			int modelIndex = convertColumnIndexToModel(i);
			AbstractXColumn modelCol = model.getColumn(modelIndex);
			if ((includeAlways || (modelCol.getVisibility() != XVisibility.ALWAYS)) && !(modelCol instanceof ExpandCollapseColumn)) {
				tableColumnNames.add(modelCol);
			}
		}

		return tableColumnNames;
	}

	/**
	 * get all data columns supported by this table
	 * 
	 * @param onlyCSVSharedColumns
	 *            whether to return all columns or columns that are shared when
	 *            exporting to CSV
	 * @return
	 */
	public List<AbstractXColumn> getAllDataColumns(boolean onlyCSVSharedColumns) {

		List<AbstractXColumn> columns = ((XTableModel) getModel()).getColumns();
		List<AbstractXColumn> columnsToReturn = new ArrayList<AbstractXColumn>();
		for (AbstractXColumn modelCol : columns) {
			// Leaves out expand/collapse and XIV-visibility columns.
			if (modelCol instanceof ExpandCollapseColumn || XVisibility.XIV.equals(modelCol.getVisibility())) {
				continue;
			}
			if (!onlyCSVSharedColumns || modelCol.isSharedWhenExportingToCSV()) {
				columnsToReturn.add(modelCol);
			}
		}

		return columnsToReturn;
	}

	public List<String> getVisibleAlwaysColumnNames() {

		int tableColCount = columnModel.getColumnCount();
		List<String> tableColumnNames = new ArrayList<String>();
		for (int i = 0; i < tableColCount; i++) {
			int modelIndex = convertColumnIndexToModel(i);
			AbstractXColumn modelCol = model.getColumn(modelIndex);
			if (!(modelCol instanceof ExpandCollapseColumn) && modelCol.getVisibility() == XVisibility.ALWAYS) {
				tableColumnNames.add(modelCol.getColumnNameForImportExportState());
			}
		}

		return tableColumnNames;
	}

	public boolean isExpandCollapseColumn(int tableCol) {

		int modelColIndex = convertColumnIndexToModel(tableCol);
		return model.getColumn(modelColIndex) instanceof ExpandCollapseColumn;
	}

	public void clearHightlights() {

		highlightedColumn = -1;
		highlightedCell.x = -1;
		highlightedCell.y = -1;

		getTableHeader().repaint();
		repaint();
	}

	public void setHighlightedCell(int row, int col, String cellValue) {

		// x holds the column and y the row.
		highlightedCell.x = col;
		highlightedCell.y = row;

		repaint();
	}

	public boolean isCellHighlighted(int row, int col) {

		return highlightedCell.x == col && highlightedCell.y == row;
	}

	protected void customizeRendererComponent(TableCellRenderer renderer, Component comp, int row, int column) {
	}

	protected class PopupListener extends MouseAdapter {
		public PopupListener() {
		}

		@Override
		public void mousePressed(MouseEvent e) {

			// The popup trigger arrives on press on some platforms and on release on others, so
			// both events are checked. Focus is requested on press only.
			maybeShowPopup(e, true);
		}

		@Override
		public void mouseReleased(MouseEvent e) {

			maybeShowPopup(e, false);
		}

		private void maybeShowPopup(MouseEvent e, boolean allowFocusRequest) {

			if (allowFocusRequest) {
				requestFocusForTable();
			}
			if (e.isPopupTrigger()) {
				// reset the shift/ctrl pressed state for the popup menu
				setShiftPressed(false);
				// Shift is always reset, and ctrl too unless it is still held, before the menu
				// opens.
				if (!ViewUtils.isCtrlOrMetaDown(e)) {
					setCtrlPressed(false);
				}

				// What row was clicked on?
				int clickedRow = rowAtPoint(e.getPoint());

				if (clickedRow < 0) {// we clicked on empty space of the table
					// Converted to the parent's coordinates because the menu is shown on the
					// parent.
					e = ViewUtils.convertMouseEvent(XTable.this, e, getParent());
					openPopupMenuOnEmptySpace(getParent(), e.getX(), e.getY());
					return;
				} else if (!isRowSelected(clickedRow)) {
					// Right-clicking an unselected row replaces the selection with it and saves
					// it. On a selected row the multi-row selection is kept for the actions.
					clearSelection();
					doAdditionalActionsWhenSelectionIsSet();
					addRowSelectionInterval(clickedRow, clickedRow);
					saveSelection();
				}

				// Convert to the coordinate system of the scroll pane
				e = ViewUtils.convertMouseEvent(XTable.this, e, getParent());

				openPopupMenuOnSelectedRow(getParent(), clickedRow, e.getComponent(), e.getX(), e.getY());

			}
		}
	}

	/**
	 * opens the popup menu for the empty space of the table
	 * 
	 * @param parent
	 *            the component for the popup
	 * @param x
	 *            the x coordinate of the mouse
	 * @param y
	 *            the y coordinate of the mouse
	 */
	public void openPopupMenuOnEmptySpace(Container parent, int x, int y) {

		if (getEmptySpaceActions() != null) {
			XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(getEmptySpaceActions(), null);
			popup.show(parent, x, y);
		}
	}

	/**
	 * opens the popup menu for the row
	 * 
	 * @param parent
	 *            the parent for the popup
	 * @param clickedRow
	 *            the row selected
	 * @param component
	 *            the source component
	 * @param x
	 *            the x coordinate of the mouse
	 * @param y
	 *            the y coordinate of the mouse
	 */
	public void openPopupMenuOnSelectedRow(Container parent, int clickedRow, Component component, int x, int y) {

		List< ? extends Action> rowsActions = getRowsActions(this, getSelectedRowObjects());
		if (rowsActions != null && !rowsActions.isEmpty()) {
			XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(rowsActions, null);
			popup.show(parent, x, y);
		}
	}

	/**
	 * should be over ridden to create action for the selected rows
	 * 
	 * @param table
	 *            the source table
	 * @param selectedRowObjects
	 *            list of selected row objects
	 * 
	 * @return list of actions for the selected rows
	 */
	protected List< ? extends Action> getRowsActions(XTable table, ArrayList selectedRowObjects) {

		return null;
	}

	public List< ? > collectAllRowsForSearch() {

		return ((XTableModel) getModel()).collectAllRowsForSearch();
	}

	/**
	 * should be over ridden to create action for an empty space at the table
	 * 
	 * @return list of actions for the empty space
	 */
	protected List<XIVAction< ? >> getEmptySpaceActions() {

		return null;
	}

	public boolean isLastRowFullyVisible() {

		// Finds the row at the bottom pixel, then the row one row-height minus 1 above it; the
		// same row means it is fully visible. Example: 21-pixel rows with the bottom at y 500
		// check y 480. No row at the bottom pixel returns true.
		Point leftButtomPoint = new Point(0, getVisibleRectLastYCoordinate());
		int row = rowAtPoint(leftButtomPoint);

		if (row == -1) {
			return true;
		}

		leftButtomPoint.y = leftButtomPoint.y - getRowHeight(row) + 1;
		int otherRow = rowAtPoint(leftButtomPoint);

		return row == otherRow;
	}

	public int getVisibleRectLastYCoordinate() {

		Rectangle visibleRect = getVisibleRect();
		return visibleRect.y + visibleRect.height - 1;
	}

	/**
	 * @return the visible height of the last visible row
	 */
	public int getLastRowVisibleHeight() {

		Point leftButtomPoint = new Point(0, getVisibleRectLastYCoordinate());
		int row = rowAtPoint(leftButtomPoint);
		if (row == -1) {
			return 0;
		}

		// Counts pixels upward and stops at a row change, at most TALL_ROW_HEIGHT + 1. Example: a
		// row with 5 visible pixels returns 5.
		int visibleHeight = 1;

		for (int i = 0; i < TALL_ROW_HEIGHT; i++) {
			leftButtomPoint.y--;
			int otherRow = rowAtPoint(leftButtomPoint);
			if (row != otherRow) {
				return visibleHeight;
			} else {
				visibleHeight++;
			}
		}
		return visibleHeight;
	}

	public int getRowIndexInVisibleRect(boolean getFirstRow) {

		Point point;
		if (getFirstRow) {
			point = new Point(0, getVisibleRect().y);
		} else {
			point = new Point(0, getVisibleRectLastYCoordinate());
		}

		return rowAtPoint(point);
	}

	/**
	 * sets the frame for the table
	 * 
	 * @param tableFrame
	 *            the frame for the table
	 */
	public void setTableFrame(XTableFrame tableFrame) {

		xTableFrame = tableFrame;
	}

	/**
	 * gets the table frame
	 * 
	 * @return the table frame
	 */
	public XTableFrame getTableFrame() {

		return xTableFrame;
	}

	private class ColumnListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent e) {

			// Widths below the model minimum are raised to it. Re-scaling is deferred until the
			// current width change completes, and runs only when the total exceeds the table
			// width.
			if (e.getPropertyName().equals("width")) {
				TableColumn tableColumn = (TableColumn) e.getSource();
				int index = getColumnModel().getColumnIndex(tableColumn.getHeaderValue());
				AbstractXColumn modelCol = model.getColumn(convertColumnIndexToModel(index));
				if (Integer.parseInt(e.getNewValue().toString()) < modelCol.getMinimumWidth()) {

					tableColumn.setWidth(modelCol.getMinimumWidth());

					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {

							int totalColumnsWidth = 0;
							for (int i = 0; i < getColumnCount(); i++) {
								TableColumn column = getColumnModel().getColumn(i);
								totalColumnsWidth += column.getWidth();
							}

							if (totalColumnsWidth > getWidth()) {
								resizeTableWithNewColumns();
							}
						}

					});
				}
			}
		}

	}

	/**
	 * get the column map of the specified column name
	 * 
	 * @param columnName
	 *            the name of the column
	 * @return the map of the column with specified name
	 */
	private Map<String, String> getMapFromVisibleColumns(String columnName) {

		Map<String, String> columnMap = null;
		boolean found = false;
		// Returns null with no saved state or no match; each saved map must hold KEY_NAME.
		if (visibleColumns == null) {
			return null;
		}

		for (Iterator<Map<String, String>> it = visibleColumns.iterator(); it.hasNext() && !found;) {
			columnMap = it.next();

			if (columnMap.get(KEY_NAME).equals(columnName)) {
				found = true;
				break;
			}

		}

		if (found) {
			return columnMap;
		} else {
			return null;
		}
	}

	/**
	 * update visible column name
	 * 
	 * @param currentName
	 *            the current name of the column to be updated
	 * @param newName
	 *            the new name to be set to the column
	 */
	public void updateVisibleColumnName(String currentName, String newName) {

		Map<String, String> mapFromVisibleColumns = getMapFromVisibleColumns(currentName);
		if (mapFromVisibleColumns != null) {
			mapFromVisibleColumns.put(KEY_NAME, newName);
		}
	}

	/**
	 * gets the state of the specified row
	 * 
	 * @param row
	 *            the row which state is asked
	 * @return the state of the row (COLLAPSED, EXPANDED or NONE)
	 */
	public ExpandCollapseState getRowState(Object row) {

		return ((XTableModel) getModel()).getRowState(row);
	}

	/**
	 * get grand parent sort id
	 * 
	 * @return
	 */
	public String getGrandParentSortId() {

		return grandParentSortId;
	}

	/**
	 * set grand parent sort id
	 * 
	 * @param grandParentSortId
	 */
	public void setGrandParentSortId(String grandParentSortId) {

		this.grandParentSortId = grandParentSortId;
	}

	/**
	 * is grand parent sort ascending
	 * 
	 * @return
	 */
	public boolean isGrandParentSortAscending() {

		return grandParentSortAscending;
	}

	/**
	 * set is grand parent sort ascending
	 */
	public void setGrandParentSortAscending(boolean grandParentSortAscending) {

		this.grandParentSortAscending = grandParentSortAscending;
	}

	public int getTreeDepth() {

		return model.getTreeDepth();
	}

	public void sortByColumnNameIfExists(String colName, SortOrder sortOrder) {

		int columnIndex = -1;

		for (int i = 0; i < getColumnCount(); i++) {
			String currentColumnName = getColumnName(i);
			if (currentColumnName.equals(colName)) {
				columnIndex = convertColumnIndexToModel(i);
				break;
			}
		}

		if (columnIndex != -1) { // found a column with colName
			List<SortKey> sortKeys = ((XTableModel) getModel()).getSortKeys();
			// Does nothing when this column is already the only key in that order. Otherwise one
			// toggle is taken to leave it descending, and a second to make it ascending.
			if (sortKeys.size() != 1 || sortKeys.get(0).getColumn() != columnIndex || !sortKeys.get(0).getSortOrder().equals(sortOrder)) {

				((XTableModel) getModel()).toggleSort(columnIndex, false, false);
				if (SortOrder.ASCENDING.equals(sortOrder)) {
					((XTableModel) getModel()).toggleSort(columnIndex, false, false);
				}
			}

		}
	}

	/**
	 * gets the default cursor for the table
	 * 
	 * @return the default cursor
	 * 
	 * @see java.awt.Component#getCursor()
	 */
	@Override
	public Cursor getCursor() {

		// Shows a hand cursor over a cell marked by setOverCell, or while a top-level system name
		// is hovered.
		if (allowOverCellCursor() && ((overCellColumn != -1 && overCellRow != -1) || topLevelOverSystem != null)) {
			return XIVPreloadImages.HandCursor;
		}

		if (getForceColumnHandCursor()) {
			return XIVPreloadImages.HandCursor;
		}

		return super.getCursor();
	}

	/**
	 * allow over cell cursor
	 * 
	 * @return
	 */
	protected boolean allowOverCellCursor() {

		return true;
	}

	/**
	 * force hand cursor
	 */
	public void setForceColumnHandCursor(boolean forceHCursor) {

		forceColumnHandCursor = forceHCursor;

	}

	/**
	 * get force hand cursor
	 * 
	 * @return
	 */
	public boolean getForceColumnHandCursor() {

		return forceColumnHandCursor;
	}

	/**
	 * sets the over cell
	 * 
	 * @param row
	 *            the row of the cell mouse over
	 * @param col
	 *            the column of the cell mouse over
	 */
	public void setOverCell(int row, int col) {

		overCellRow = row;
		overCellColumn = col;
	}

	/**
	 * get the mouse over painter for a specified cell
	 * 
	 * @return the painter for a specified cell
	 */
	public CellPainter getMouseOverPainter(int row, int col) {

		return (overCellColumn == col && overCellRow == row) ? getMouseOverPainter() : null;

	}

	private CellPainter getMouseOverPainter() {

		return mouseOverRenderer;
	}

	/**
	 * sets the mouse over painter
	 * 
	 * @param mouseOverPainter
	 *            the painter for mouseOverRenderer
	 */
	public void setMouseOverRenderer(CellPainter mouseOverPainter) {

		mouseOverRenderer = mouseOverPainter;
	}

	/**
	 * Returns the value of a cell in the table.
	 * 
	 * @param row
	 *            the row in which the cell is located
	 * @param column
	 *            the specific column of the cell
	 * 
	 * @return the value of the cell
	 */
	public Object getCellValue(int row, int column) {

		// column is a model index; any exception yields null.
		try {
			return model.getColumn(column).getValue(model.getRow(row));

		} catch (Exception e) {
			System.out.println(e);
			return null;
		}

	}

	/**
	 * gets the offset of the column with specified index
	 * 
	 * @param colIdx
	 *            the index of the column
	 * @return the offset of the column
	 */
	public int getColOffset(int colIdx) {

		// Example: view column widths 37 and 120 give column 2 an offset of 157.
		int offset = 0;

		for (int i = 0; i < colIdx; i++) {
			offset += getColumnModel().getColumn(i).getWidth();
		}

		return offset;
	}

	public Rectangle[] getTextRectsForDoubleColumn(Integer column) {

		return indexToRects.get(column);
	}

	public void removeColumnRects(Integer column) {

		indexToRects.remove(column);
	}

	public void addColumnRects(Integer column, Rectangle[] rects, Component component) {

		// Takes at most two rectangles, the left text first. They are stored in screen
		// coordinates, keyed by view column, so the header click handler can compare its own
		// screen point.
		Rectangle[] newRects = new Rectangle[2];
		for (int i = 0; i < rects.length; i++) {
			Point newPoint = rects[i].getLocation();
			SwingUtilities.convertPointToScreen(newPoint, component);
			Rectangle newRect = new Rectangle(newPoint, rects[i].getSize());
			newRects[i] = newRect;
		}

		indexToRects.put(column, newRects);
	}

	public class HeaderMouseClickListener extends MouseAdapter {

		private XTable table = null;

		public HeaderMouseClickListener(XTable table) {

			this.table = table;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			TableColumnModel tcm = getColumnModel();
			int vc = tcm.getColumnIndexAtX(e.getX());
			int mc = convertColumnIndexToModel(vc);

			// In a double column, a click right of the left text's rectangle sorts the second
			// column; without stored rectangles the first column is sorted.
			if (model.getColumn(mc).isDoubleColumn()) {
				Rectangle[] textRects = this.table.getTextRectsForDoubleColumn(vc);
				if (textRects != null) {
					Point clickedPoint = new Point(e.getX(), e.getY());
					SwingUtilities.convertPointToScreen(clickedPoint, e.getComponent());

					// clicked right of the first text - use the second column
					Rectangle leftTextRect = textRects[0];
					if (leftTextRect.x + leftTextRect.width < clickedPoint.x) {
						mc = model.getColumn(mc).getSecondColumnForDoubleColumn();
					}
				}
			}

			userPressedOnColumnHeader(mc, e);
		}
	}

	public void setTopLevelMouseOverSystem(String systemName) {

		topLevelOverSystem = systemName;

	}

	public String getTopLevelOverSystem() {

		return topLevelOverSystem;
	}

	public boolean isLoadingRow(int rowIndex) {

		return false;
	}

	public boolean isHasMoreChildrenRow(int rowIndex) {

		return false;
	}

	public boolean isHasMoreChildrenRow(Object rowObject) {

		return false;
	}

	public void handleKeyTypedEndOfPage(final int startIndex, String keyTyped) {
	}

	@Override
	public Point getMousePosition() throws HeadlessException {

		Point componentMousePosition = super.getMousePosition();
		// Falls back to the last position tracked by the motion listener, which is null after the
		// mouse exits.
		if (componentMousePosition == null) {
			return mousePosition; // mousePosition is our manual mouse position
									// calculation.
		}
		return componentMousePosition;
	}

	protected void quicklySwitchToCachedPage(boolean isFirstPage) {
	}

	public int getOverCellColumn() {

		return overCellColumn;
	}

	public int getOverCellRow() {

		return overCellRow;
	}

	public boolean isTableSupportsNewNotionHints() {

		return false;
	}

	protected QueryObjects getQueryFromContainingFrame() {

		XIVInternalFrameWithTable containingFrame = getTableFrame().getContainingFrame();
		if (containingFrame instanceof XIVAbstractInternalFrameWithXTable) {
			return ((XIVAbstractInternalFrameWithXTable) containingFrame).getObjectsQuery();
		}

		return null;
	}

	/**
	 * check if the mouse is over a text in a cell
	 * 
	 * @param mousePoint
	 *            the mouse point
	 * @param row
	 *            the row the mouse is on
	 * @param column
	 *            the column the mouse is on
	 * 
	 * @return true if the mouse of the text in the cell
	 */
	public boolean isMouseOverTextInCell(Point mousePoint, int row, int column) {

		Object valueAt = getValueAt(row, column);
		if (valueAt == null)
			return false;
		String text = valueAt.toString();

		Rectangle cellRect = getCellRect(row, column, true);
		TableCellRenderer cellRenderer = getCellRenderer(row, column);
		Component prepareRenderer = prepareRenderer(cellRenderer, row, column);
		int leftInset = 0;
		if (prepareRenderer instanceof JLabel) {
			Icon icon = ((JLabel) prepareRenderer).getIcon();
			leftInset += icon == null ? 0 : icon.getIconWidth() + ((JLabel) prepareRenderer).getIconTextGap();
			leftInset += ((JComponent) prepareRenderer).getInsets().left;
		}

		int stringWidth = getFontMetrics(getFont()).stringWidth(text);
		// True when the mouse x lies between the text start (cell x plus icon, gap and left inset)
		// and the start plus the text width.
		if (cellRect.x + leftInset + stringWidth >= mousePoint.x && cellRect.x + leftInset <= mousePoint.x) {
			return true;
		}
		return false;
	}

	/**
	 * export table data to csv file
	 * 
	 * @throws Exception
	 */
	public File exportTableDataToCSV(CSVExportHelper exportHelper, ProgressHandler progressHandler) throws Exception {

		String error = null;
		String filePath = exportHelper.getFilePath();
		log.info("Exporting table to a file - " + filePath);

		BufferedWriter writer = null;
		File file = new File(filePath);
		try {
			// An existing file is deleted and recreated empty; otherwise missing parent
			// directories are created before the stream opens.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			} else {
				// create the file directory if needed
				file.getParentFile().mkdirs();
			}
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));

			// write the data rows to csv
			List<AbstractXColumn> columns = exportHelper.getColumnsToExportFromTable(this);
			exportHelper.setExportTableColumns(columns, getAllDataColumns(true));

			log.debug("writing table data to file...");
			long exportTime = System.nanoTime();

			handleTableDataForCSVExport(writer, exportHelper, progressHandler);

			// flush the pending parent and grand parent data that had no
			// son row written after it
			if (exportHelper.getPendingParentsDataToInsert() != null) {
				// Writes the last pending line, since no later row flushes it. In flat tables
				// every row has level 1, so each row is held back one step and the final row is
				// written here.
				writer.append(exportHelper.getPendingParentsDataToInsert().left);
				writer.newLine();
			}

			exportTime = System.nanoTime() - exportTime;
			// Integer division, so exports shorter than one second log 0 seconds.
			log.debug("Exporting took " + (exportTime / 1000000000) + " seconds");
		} catch (FileNotFoundException fnfe) {
			log.error("Error occurred while trying to export table to file", fnfe);
			// The exception message is searched for this text to pick a dedicated message. Every
			// other open failure gets the generic export failure message.
			if (fnfe.getMessage() != null && fnfe.getMessage().contains("used by another process")) {
				error = XIVProperties.getInstance().getMessageProperty("EXPORT_TABLE_FILE_USED_BY_ANOTHER_PROCESS");
			} else {
				error = XIVProperties.getInstance().getMessageProperty("EXPORT_TABLE_FAILURE");
			}
		} catch (IOException ioe) {
			log.error("Error occurred while trying to export table to file", ioe);
			error = XIVProperties.getInstance().getMessageProperty("EXPORT_TABLE_FAILURE");
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException ioe) {
				log.error("error occured while trying to close file writer", ioe);
				error = XIVProperties.getInstance().getMessageProperty("EXPORT_TABLE_FAILURE");
			}
		}
		// The header is written and the file split only after the writer is closed, because both
		// work on the finished file by path. Every failure reaches the caller as an Exception
		// carrying the localized message.
		if (error == null) {
			try {
				// write the current table state to the file header.
				exportHelper.writeHeader(file.getAbsolutePath());

				FileUtil.splitCSVFileIfNeeded(file, exportHelper.getFilePostfix(), 1, exportHelper.getMaxRowsInFile());

				return file;
			} catch (IOException ioe) {
				log.error("error occured while trying to write header and split file writer", ioe);
				error = XIVProperties.getInstance().getMessageProperty("EXPORT_TABLE_FAILURE");
				throw new Exception(error);
			}
		} else
			throw new Exception(error);

	}

	/**
	 * Handles the table data in the export and writes it to the writer
	 * 
	 * @param writer
	 *            the writer to the file to export data to
	 * @param exportHelper
	 *            the helper responsible for running the export process
	 * @param progressHandler
	 *            the progress handler that can be called to handle the export
	 *            files progress
	 * @throws IOException
	 */
	protected void handleTableDataForCSVExport(final BufferedWriter writer, final CSVExportHelper exportHelper, final ProgressHandler progressHandler) throws IOException {

		// Exports the rows as the table currently lists them, each with its display level.
		// Progress is reported 1-based, e.g. 1 of 250 for the first row.
		int rowCount = getRowCount();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			progressHandler.processProgress(rowIndex + 1, rowCount, getExportFilesProgressText(rowIndex + 1, rowCount));
			Object row = getRow(rowIndex);
			handleRowForCSVExport(writer, exportHelper, row, getLevelForRow(rowIndex));
		}
	}

	/**
	 * get the progress text of the current row out of the total number of rows
	 * 
	 * @param currentRow
	 *            the index of the current row
	 * @param totalRowCount
	 *            the total number of rows
	 * @return
	 */
	protected String getExportFilesProgressText(int currentRow, int totalRowCount) {

		return XIVProperties.getInstance().getMessageProperty("EXPORT_CSV_FILE_PROGRESS", currentRow, totalRowCount);
	}

	/**
	 * handles the export of a single row to the file
	 * 
	 * @param writer
	 *            writes the content of the row
	 * @param exportHelper
	 *            helper that runs the export operation
	 * @param row
	 *            the row data to export to file
	 * @param rowLevel
	 * @throws IOException
	 */
	protected void handleRowForCSVExport(BufferedWriter writer, CSVExportHelper exportHelper, Object row, int rowLevel) throws IOException {

		// A level-1 row that is left out clears the stored parent data. Level-2 rows that still
		// follow it then get no parent prefix instead of the previous parent's values.
		if (!exportHelper.shouldIncludeRow(row, rowLevel)) {
			if (rowLevel == 1) { // we had a row that isn't included. so reset
									// the parent data for sure.
				exportHelper.setLastParentCSVData("");
			}
			return;
		}

		// rowBuffer holds this row's own cells. preAppendBuffer collects shared data, then
		// grandparent data, then parent data, and the row's cells are appended to it last.
		StringBuffer rowBuffer = new StringBuffer();
		StringBuffer preAppendBuffer = new StringBuffer();
		preAppendBuffer.append(exportHelper.getSharedData(row));
		CSVTopLevelExporter topLevelCSVExporter = exportHelper.getTopLevelExporter();
		// Top-level rows, or every row when the exporter ignores table columns, go through the
		// top-level exporter and become the new grandparent prefix. The parent prefix is cleared
		// because it belonged to the previous grandparent.
		if (topLevelCSVExporter != null && (topLevelCSVExporter.ignoreTableColumns() || isTopLevelRowForCSVExport(row))) {

			List<String> dataForCSV = exportHelper.getColumnsDataWithoutSharedColumns(topLevelCSVExporter, row, rowLevel);
			if (!Util.isEmpty(dataForCSV)) {
				for (String itemData : dataForCSV) {
					appendCSVItem(rowBuffer, itemData);
				}
			}
			exportHelper.setLastGrandParentCSVData(rowBuffer.toString());
			exportHelper.setLastParentCSVData(""); // this should update parent
													// data in any case since
													// grand parent have now
													// changed.
		} else {
			// Other rows use the table columns. A level-1 row becomes the parent prefix for the
			// level-2 rows below it; a row at any other level gets that prefix prepended.
			exportHelper.appendValuesForRow(rowBuffer, row, rowLevel);
			preAppendBuffer.append(exportHelper.getLastGrandParentCSVData());
			if (rowLevel == 1)
				exportHelper.setLastParentCSVData(rowBuffer.toString());
			else
				preAppendBuffer.append(exportHelper.getLastParentCSVData());
		}

		preAppendBuffer.append(rowBuffer);
		// Level-2 rows are written at once with their ancestors' data as prefix. The pending
		// ancestor line is dropped because its values are already on this line.
		if (rowLevel == 2) {
			writer.append(preAppendBuffer.toString());
			writer.newLine();
			exportHelper.setPendingParentsDataToInsert(null, rowLevel);
		} else {
			// A row of any other level is held back as pending. It is written on its own only when
			// the next included row has the same or a smaller level number, meaning it got no
			// child row. Example: rows G(0), P(1), C(2), P2(1), G2(0) give the lines G+P+C, then
			// G+P2 when G2 arrives, then G2 from the final flush.
			Pair<String, Integer> pendingParentsDataToInsert = exportHelper.getPendingParentsDataToInsert();
			if (pendingParentsDataToInsert != null) {
				if (rowLevel <= pendingParentsDataToInsert.right) {
					writer.append(pendingParentsDataToInsert.left);
					writer.newLine();
				}
			}
			exportHelper.setPendingParentsDataToInsert(preAppendBuffer.toString(), rowLevel);
		}
	}

	public boolean isTopLevelRowForCSVExport(Object row) {

		return model.isTopLevelRow(row);
	}

	/**
	 * actual string to represent the row type
	 * 
	 * @param row
	 *            the row object to return type from
	 * @return the diplay string of the type
	 */
	private String getRowTypeValue(Object row) {

		String displayString = "";
		if (row instanceof GeneralObject) {
			return ((GeneralObject) row).getDisplayString();
		} else if (row instanceof UngroupedObject) {
			return ((UngroupedObject) row).getName();
		} else if (row instanceof XIVAbstractObject) {
			ObjectType objectTypeEnum = ((XIVAbstractObject) row).getObjectTypeEnum();
			// Volumes that are not master volumes are shown as snapshots; unknown types give "".
			if (ObjectType.VOLUME.equals(objectTypeEnum) && (!SnapshotsUtil.isMasterVolume((Volume) row)))
				displayString = BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR");
			else
				displayString = objectTypeEnum.getDisplayString();
		} else if (row instanceof String) {
			// row is already a string so use it
			return (String) row;
		}

		return displayString;
	}

	/**
	 * append a quoted csv item followed by a comma to the buffer
	 * 
	 * @param buffer
	 *            the buffer that is written to
	 * @param dataToWrite
	 *            the data to write into the csv file
	 */
	protected void appendCSVItem(StringBuffer buffer, String dataToWrite) {

		// null becomes "" so each column keeps its slot. Every item is quoted and followed by a
		// comma, so every line ends with a trailing comma.
		dataToWrite = dataToWrite == null ? "" : dataToWrite; // support
																// content that
																// has no value

		buffer.append(StorageUtil.addQuoteToName(dataToWrite));
		buffer.append(",");
	}

	/**
	 * request focus for the table frame
	 */
	public void requestFocusForTable() {

		XTableFrame tableFrame = getTableFrame();
		if (tableFrame != null) {
			tableFrame.requestFocusInWindow();
		}
	}

	/**
	 * checks if the row of specified rowIndex is in visible rect of the table
	 * 
	 * @param rowIndex
	 *            the index of the row that should be checked whether is in
	 *            visible rect
	 * @return true if the row specified is in visible rect of the table
	 */
	public boolean isRowInVisibleRect(int rowIndex) {

		int firstVisibleIndex = getRowIndexInVisibleRect(true);
		int lastVisibleIndex = getRowIndexInVisibleRect(false);
		return rowIndex <= lastVisibleIndex && rowIndex >= firstVisibleIndex;
	}

	@Override
	protected ListSelectionModel createDefaultSelectionModel() {

		// Selection model that keeps the rows from getDisabledRows() out of every set or add, and
		// runs the subclass hooks after each change.
		return new DefaultListSelectionModel() {
			private static final long serialVersionUID = 12L;

			@Override
			public void setSelectionInterval(int index0, int index1) {

				HashSet<Integer> disabledRows = getDisabledRows();
				// With disabled rows, the selection is rebuilt from sub-intervals that skip them;
				// e.g. 2..7 with row 4 disabled selects 2..3 and 5..7. An empty set also takes
				// this path and selects the whole range.
				if (disabledRows != null) {
					super.clearSelection();
					addSelectionIntervalsExcludingDisabeledRows(index0, index1, disabledRows);
				} else {
					super.setSelectionInterval(index0, index1);
				}
				doAdditionalActionsWhenSelectionIsSet();
			}

			/**
			 * to avoid drag selection of and between disabled row add the adding
			 * of row selection in sub intervals (if such exist)
			 *
			 * @param index0
			 * @param index1
			 * @param disabledRows
			 */
			private void addSelectionIntervalsExcludingDisabeledRows(int index0, int index1, HashSet<Integer> disabledRows) {

				// The ends are swapped so an upward drag (index0 > index1) is handled like a
				// downward one.
				if (index0 > index1) {
					int temp = index0;
					index0 = index1;
					index1 = temp;
				}
				int start = index0;
				for (int i = index0; i <= index1; i++) {
					if (disabledRows.contains(i)) {
						// Skips empty runs, such as two adjacent disabled rows or a disabled first
						// row.
						if (i != start) { // within range
							super.addSelectionInterval(start, i - 1);
						}
						start = i + 1;
					}
				}

				// The run after the last disabled row is added here, unless the range ended on a
				// disabled row.
				if (start <= index1) { // within range
					super.addSelectionInterval(start, index1);
				}
			}

			@Override
			public void addSelectionInterval(int index0, int index1) {

				// make sure we do not add disabled rows to the selection
				HashSet<Integer> disabledRows = getDisabledRows();

				// Here the whole interval is added first, and disabled rows inside it are removed
				// one by one. Each removal also fires
				// doAdditionalActionsWhenSelectionIntervalChanged.
				if (disabledRows != null && disabledRows.size() > 0) {
					super.addSelectionInterval(index0, index1);
					Iterator<Integer> iter = disabledRows.iterator();
					while (iter.hasNext()) {
						Integer index = iter.next();
						if (isBetween(index, index0, index1)) {
							removeSelectionInterval(index, index);
						}
					}
				} else {
					super.addSelectionInterval(index0, index1);
				}
				doAdditionalActionsWhenSelectionIntervalChanged();
			}

			@Override
			public void removeSelectionInterval(int index0, int index1) {

				super.removeSelectionInterval(index0, index1);
				doAdditionalActionsWhenSelectionIntervalChanged();
			}

			// make sure returned index is between range no matter what is range
			// start and end
			private boolean isBetween(Integer index, int index0, int index1) {

				// True for an index inside the range, whichever end is larger.
				return ((index >= index0) && (index <= index1)) || ((index <= index0) && (index >= index1));
			}
		};
	}

	/**
	 * proceeds the mouse event for the table (selection)
	 * 
	 * @param e
	 *            the mouse event the is treated
	 */
	protected void proceedMousePressedEvent(MouseEvent e) {

		// The modifier state is recorded on the table for changeSelection and subclasses.
		// ignoreSelectionEvents, left set by an expand/collapse click, is cleared here.
		setCtrlPressed(ViewUtils.isCtrlOrMetaDown(e));
		setShiftPressed(e.isShiftDown());

		setIgnoreSelectionEvents(false);

		// What row was clicked on?
		int rowPressed = rowAtPoint(new Point(e.getX(), e.getY()));

		// proper selection must be done in case there is no disabled row
		// (otherwise disabled row may block selection)
		if (!isCtrlPressed && !isShiftPressed && !isRowSelected(rowPressed) && e.getButton() == MouseEvent.BUTTON1) {
			// Selection is done here rather than in changeSelection, which drops all extend and
			// toggle requests. A plain left click on an unselected row selects only that row. A
			// plain click on a row already selected leaves a multi-row selection unchanged.
			clearSelection();
			doAdditionalActionsWhenSelectionIsSet();
			addRowSelectionInterval(rowPressed, rowPressed);
		} else if (isShiftPressed && getSelectedRows().length > 0) {
			// treat shift pressed as lead and select as if there are
			// no disabled rows
			int leadSelectionIndex = getSelectionModel().getLeadSelectionIndex();
			// Shift selects from the current lead to the clicked row, then puts back the lead and
			// anchor saved earlier so further shift clicks extend from the same point. Shift alone
			// with nothing selected selects nothing.
			clearSelection();
			doAdditionalActionsWhenSelectionIsSet();
			addRowSelectionInterval(rowPressed, leadSelectionIndex);
			if (oldLead >= 0)
				ViewUtils.setLeadAndAnchorNotAffectingSelection(getSelectionModel(), oldLead, oldAnchor);
		} else if (isCtrlPressed) {
			// treat ctrl pressed as should start new selection but
			// keep the previous selection
			if (isRowSelected(rowPressed)) {
				// Ctrl on a selected row rebuilds the selection without that row; ctrl on another
				// row adds it.
				int[] currSelectedRows = getSelectedRows();
				clearSelection();
				doAdditionalActionsWhenSelectionIsSet();
				for (int i = 0; i < currSelectedRows.length; i++) {
					if (currSelectedRows[i] != rowPressed) {
						addRowSelectionInterval(currSelectedRows[i], currSelectedRows[i]);
					}
				}
			} else {
				addRowSelectionInterval(rowPressed, rowPressed);
			}
		}

		// check if nothing need to be done
		if (!isCtrlPressed && !isShiftPressed && !isRowSelected(rowPressed) && e.getButton() != MouseEvent.BUTTON1) {

			// A plain press with any other button on an unselected row clears the selection.
			clearSelection();
			doAdditionalActionsWhenSelectionIsSet();
		}
		// Saved as row objects so restoreSelection can reapply it after a sort or an
		// expand/collapse.
		if (shouldSupportSelectionRecovery) {
			saveSelection();
		}
	}

	/**
	 * returns the default renderer, using the Object renderer for a null
	 * column class
	 */
	@Override
	public TableCellRenderer getDefaultRenderer(Class< ? > columnClass) {

		if (columnClass == null) {
			return super.getDefaultRenderer(Object.class);
		} else {
			return super.getDefaultRenderer(columnClass);
		}
	}

	@Override
	public String getValueAtRowColumn(int row, int col) {

		int modelIndex = convertColumnIndexToModel(col);
		AbstractXColumn column = model.getColumn(modelIndex);
		// row is relative to the first visible row. The expand/collapse column reports the row
		// state when its text is null; empty text elsewhere falls back to the image's tooltip.
		int actualRow = row + getFirstVisibleRow();
		String value = convertToText(actualRow, col);
		if (column.getColumnName().equals("ExpandCollapse")) {

			if (value == null) {
				value = model.getRowState(actualRow).toString();
			}
		} else if (value.isEmpty()) {
			Object img = column.getValue(model.getRow(actualRow));
			if (img instanceof XIVImageIcon) {
				value = ((XIVImageIcon) img).getTooltip();
			}
		}

		return value;

	}

	@Override
	public List<String> getHeaders() {

		List<String> headers = new ArrayList<>();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			int modelIndex = convertColumnIndexToModel(i);
			AbstractXColumn modelCol = model.getColumn(modelIndex);

			// Headers come in view order, passed through getPiiColumnName.
			headers.add(XIVTableHeaderUI.getPiiColumnName(modelCol.getColumnName()));
		}

		return headers;
	}

	/**
	 * Show "Fetching data" text while a table is waiting paging/filtering on
	 * the server
	 * 
	 * @return runnable that should be called once the data arrives from the
	 *         server in order to hide the "Fetching data" text
	 */
	public Runnable showFetchingDataText() {

		Runnable action = null;
		final Container viewport = getParent();
		// Works only inside an XIVViewport and returns null otherwise; afterShowFetchingDataText
		// is called either way.
		if (viewport instanceof XIVViewport) {
			((XIVViewport) viewport).setShouldShowFetchingData(true);
			// The timer repaints every 30 ms and stops itself on the first tick after the flag is
			// cleared.
			viewPortRepaintTimer.restart();
			action = new Runnable() {
				@Override
				public void run() {

					((XIVViewport) viewport).setShouldShowFetchingData(false);
					((XIVViewport) viewport).repaint();
				}
			};
		}
		afterShowFetchingDataText(action);
		return action;
	}

	public void hideFetchingDataText(Runnable action) {

		if (action != null)
			action.run();
	}

	public boolean isFetchingDataTextShowing() {

		// Can read true for up to one tick after the text was hidden.
		return viewPortRepaintTimer.isRunning();
	}

	protected void afterShowFetchingDataText(Runnable action) {
	}

	public Rectangle getCellRectAtMousePosition() {

		Point mousePosition = this.getMousePosition();
		int row = rowAtPoint(mousePosition);
		int col = columnAtPoint(mousePosition);
		return getCellRect(row, col, true);
	}
}
