/*
 * Shows hosts, grouped under clusters or standalone, as a tree in a left table, with a matrix of
 * per-module connectivity cells for each host port in a right table. Both tables are built on one
 * model: a column filter gives the left table the expand, name and system columns and gives the
 * right table every other column, which is the thirty module columns. Each module cell draws a
 * HostConnectedImage marked from the port's FC port numbers or, for iSCSI, from IP interface names
 * mapped to port numbers in ipNameToPortNums. A module column is visible only when a module in the
 * selected systems allows IO and has FC or iSCSI ports, and updateTableColumns sizes those columns
 * to the window width. Server requests for rows, sorting, filtering and expand/collapse state are
 * built as HostsConnectivityRequest objects.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Table.XMatrixFrame;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.PortConnection;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.host.HostConnectedImage;
import com.obtaren.host.HostsUtils;
import com.obtaren.host.actions.ActionClusterDelete;
import com.obtaren.host.actions.ActionHostDelete;
import com.obtaren.host.actions.ActionPortDelete;
import com.obtaren.host.actions.HostActions;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.hosts_connectivity.HostsConnectivityRequest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.EmptyRowRenderer;
import com.obtaren.xtable.ExpandCollapseColumn;
import com.obtaren.xtable.HostsAndClustersRowRenderer;
import com.obtaren.xtable.XColumnFilter;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVTopLevelExporter;
import com.obtaren.xtable.export.HostsConnectivityCSVExportHelper;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class ConsolidatedHostsConnectivityFrame extends ConsolidatedFrame {
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ConsolidatedHostsConnectivityFrame.class);
	/**
	 * Fixed number of module columns that addModelColumns creates; which of them show is decided
	 * at run time by modulesWithConnectivity.
	 */
	private static final int MODULES_NUM = 30;
	
	/**
	 * Right-hand table that shares the left table's model and shows only the module columns; its
	 * column widths are set by updateTableColumns.
	 */
	private XTable rightTable;
	
	/**
	 * Filled by recreateImageIcons, keyed by getPortConnectionKey, with one image per system,
	 * module and port, whose set ports accumulate across connections.
	 */
	private Map<String, HostConnectedImage> portToImages = null;
	
	/**
	 * Maps "systemId-interfaceName" to zero-based port numbers for iSCSI interfaces. It is rebuilt
	 * from scratch on every updateModel and read by the module columns' getValue.
	 */
	private Map<String, List<Integer>> ipNameToPortNums = null;

	private HostConnectedImage emptyImage = new HostConnectedImage(0);
	
	/**
	 * Component IDs of modules that can carry host traffic; it stays null until the first
	 * updateTableColumns, and while null every module column reports itself invisible.
	 */
	private HashSet<String> modulesWithConnectivity = null;
	
	/**
	 * Last right-table cell the mouse highlighted, or -1 when none, so that mouseMoved can skip
	 * work while the pointer stays in one cell.
	 */
	private int lastHighlightedRow = -1;
	private int lastHighlightedColumn = -1;
	public ConsolidatedHostsConnectivityFrame(String accessibleName) {
		super(accessibleName);
	}
	
	@Override
	protected String getFrameSubTitle(){
		return Constants.TITLE_HOSTS_CONNECTIVITY;
	}
	
	@Override
	protected String getFrameTitleNotTranslated(){
		return "TITLE_HOSTS_CONNECTIVITY";
	}  
	
	@Override
	protected String getTooltipKey(){
		return "FILTER_TABLE";
	}

	@Override
	public AbstractRowRenderer getTallRowRendererForTableInit() {
		HostsAndClustersRowRenderer renderer = new HostsAndClustersRowRenderer(true);
		renderer.setHostConnectivityFrame(true);
		return renderer;
	}

	@Override
	public String[] getUniqueIdWithoutSystem(Object obj) {
		if (obj instanceof Host){
			return new String[]{((Host) obj).getUniqueId(), ((Host)obj).getName()};
		}
		if (obj instanceof HostPort){
			return new String[]{((HostPort)obj).getIndex()};
		}
		return super.getUniqueIdWithoutSystem(obj);
	}
	
	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		if (obj instanceof Host){
			Host host = (Host) obj;
			// A cluster index of "0" marks a host outside any cluster (the same value
			// getAttributeValueForUngroupedObjects returns), so such a host hangs under its owner
			// system instead.
			if ("0".equals(host.getClusterIndex())){
				return host.getOwnerSystemId();
			}
			return host.getClusterIndex();
		}
		if (obj instanceof HostPort){
			return ((HostPort) obj).getHost();
		}
		if (obj instanceof XIVChildObject){
			return ((XIVChildObject)obj).getParentId();
		}
		return null;
	}

	@Override
	protected void addModelColumns() {
		final XTableModel model = (XTableModel) table.getModel();
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 250, AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof XIVLogicalObject) {
					return ((XIVLogicalObject) row).getName();
				}
				return "";
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				if (row instanceof Host) {
					return XIVImages.hostSmall;
				}

				if (row instanceof HostPort) {
					if (((HostPort)row).getType().equals(HostPort.PortType.FC)){
						return XIVImages.portFCSmall;

					}
					return XIVImages.portIscsiSmall;
				}
				if (row instanceof ConsolidatedXTableModel.LoadingRow) {
					return XIVImages.hostSmall;
				}
				return super.getRowIcon(row);
			}
			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				// Sorting by this column asks the server to sort on "name", except for port rows,
				// which sort on "port_name".
				AbstractXColumn.ServerSortAttributeMap ssaMap = new AbstractXColumn.ServerSortAttributeMap(String.class, "name");		
				ssaMap.addSortAttribute(ObjectsManager.ObjectType.PORT, String.class, "port_name");
				return ssaMap;
			}
			
		});
		// Builds one column per module number. For example, moduleNum 3 gives the column name
		// "1:3" and the id "1:Module:3", which isVisible matches against the component IDs
		// collected in modulesWithConnectivity.
		for (int moduleNum=1; moduleNum<=MODULES_NUM; moduleNum++) {
			final String colName = "1:"+moduleNum;
			final String moduleId = "1:Module:"+moduleNum;
			final int modNum = moduleNum;
			AbstractXColumn column = new AbstractXColumn(colName, 121, AbstractXColumn.XVisibility.USER) {

				@Override
				public Object getValue(Object row) {
					if (row instanceof HostPort) {
						HostPort hostPort = ((HostPort) row);
						HostConnectedImage image=null;
						// A port with no link to this module gets an empty image (module number 0)
						// that still carries the system's disconnected flag.
						if (hostPort.getModule(modNum) == null){
							image = new HostConnectedImage(0);
							image.setSystemInDisconnectedState(hostPort.getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable());
							return image;
						}
						image = new HostConnectedImage(hostPort.getModuleNum(modNum));
						
						// FC port numbers are 1-based and setPort takes a zero-based index, so FC
						// port 2 marks index 1. When there are no FC numbers, the port is treated
						// as iSCSI and each local IP port name is looked up in ipNameToPortNums
						// instead.
						Collection<Integer> fcPortNums = hostPort.getFcPortNum(modNum);
						if (fcPortNums!= null){
							for (Integer fcPortNum : fcPortNums) {
								image.setPort(fcPortNum-1);
							}
						}else{
							Collection<String> localIPPorts = hostPort.getLocalIPPort(modNum);
							for (String localIPPort : localIPPorts) {
								// The key must match the "systemId-interfaceName" format used by
								// createIpNameToPortNumsMap. An unknown or empty entry falls back
								// to marking port 0.
								List<Integer> list = ipNameToPortNums.get(hostPort.getOwnerSystemId()+"-"+localIPPort);
								if (list==null  || list.isEmpty()){
									image.setPort(0);
									continue;
								}
								for (Integer portNum : list) {
									image.setPort(portNum);
								}
							}
						}
						
						image.setSystemInDisconnectedState(hostPort.getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable());
						return image;
					}
					return "";

				}
				
				@Override
				public boolean isVisible(){
					// A hidden frame reports all of its module columns as invisible, whatever the
					// module data says.
					if (!ConsolidatedHostsConnectivityFrame.this.isVisible()){
						return false;
					}
					return modulesWithConnectivity == null ? false : modulesWithConnectivity.contains(moduleId);
				}
				
				@Override
				public boolean isSortable(){
					// Module cells are images, so these columns are neither sortable locally nor
					// sortable on the server.
					return false;
				}
				
				@Override
				public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
					return null;
				}

			};
			model.addColumn(column);
		}
	}

	@Override
	protected int getTopLevelRowWeight() {
		return 2;
	}

	@Override
	public boolean isTopLevelType(ObjectsManager.ObjectType type) {
		// Clusters and ungrouped objects form the top level, hosts sit directly under it (see
		// isParentIsTopLevel), and ports sit under hosts.
		return ObjectsManager.ObjectType.CLUSTER
				.equals(type)||ObjectsManager.ObjectType.UNGROUPED_OBJECT.equals(type);
	}

	@Override
	protected boolean isParentIsTopLevel(Object object) {
		return (object instanceof Host);
	}
	
	@Override
	public String getAttributeValueForUngroupedObjects() {
		return "0";
	}
	
	@Override
	protected void doubleClick(Point point) {
		// Double-clicking runs the host or cluster action found at the point when it is enabled;
		// otherwise it falls back to the default double-click handling.
		XIVAction<?> action = HostsUtils.getDoubleClickOnHostOrCluster(this, point);
		if(action != null && action.isEnabled()){
			performAction(action);
		}
		else{
			super.doubleClick(point); 
		}
	}

	@Override
	public void deleteObject() {
		// The delete action is chosen by the type of the selected row; any other row type does
		// nothing.
		Object selectedRow = getSelectedRowObject();
		if(selectedRow instanceof Cluster){
			performAction(new ActionClusterDelete(this));
		}
		else if(selectedRow instanceof Host){
			performAction(new ActionHostDelete(this));
		}
		else if(selectedRow instanceof HostPort){
			performAction(new ActionPortDelete(this));
		}
    }
	
	@Override
	protected List<? extends Action> getRowsActions(XTable table,
			List<?> selectedRowObjects) {
		return HostActions.getRowsActions(table, selectedRowObjects, this);
	}
	
	@Override
	protected List<XIVAction<?>> getToolbarActions(){
		return HostActions.getToolbarActions(this);
	}
	
	
	@Override
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
		// The dragged list must be non-empty and contain only XIVAbstractObject instances, because
		// every element is cast and the first one decides whether HOST or PORT objects are
		// expanded after the update. The changes poller is then told to fetch the server changes
		// made by the drop.
		HostsUtils.rowDropped(rowDraggedTo,draggedObjects, this);
		
		LinkedList<XIVAbstractObject> selectedObjs = new LinkedList<XIVAbstractObject>(); 
		for (Object o : draggedObjects) {
			selectedObjs.add((XIVAbstractObject) o);
		}
		XIVAbstractObject xivAbstractObject = selectedObjs.get(0);
		ObjectsManager.ObjectType type = xivAbstractObject instanceof Host ? ObjectsManager.ObjectType.HOST : ObjectsManager.ObjectType.PORT; 
		table.waitForUpdateAndExpandByName(xivAbstractObject.getOwnerSystemState(), (String) null, ObjectsManager.ObjectType.CLUSTER, selectedObjs, type);
	    ChangesPoller.getInstance().notifyChangesGetNeeded();
	}
	
	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects){
		// A drop is allowed only when both the generic checks and the host-specific rules accept
		// it.
		return super.canImport(rowDraggedTo, draggedObjects) && HostsUtils.canImport(rowDraggedTo, draggedObjects);
	}
	
	@Override
	public String getUngroupedTitle() {
		return STANDALONE_HOSTS;
	}

	private XMatrixFrame createMatrixFrame(JViewport left, JViewport right){
		// The matrix frame takes the right viewport before the left one. After a filter change,
		// every row is marked expanded and the model is rebuilt; the parents-ignore-filter set is
		// cleared only after updateModel, so the rebuild still uses it.
		XMatrixFrame matrixFrame =  new XMatrixFrame("", right, left){
			
			@Override
			protected List<XIVTableFilter.FilterType> getFilterComponents(){
				return ConsolidatedHostsConnectivityFrame.this.getFilterComponents();
			}

			@Override
			public void filterHasChanged(List<?> data) {
				ConsolidatedHostsConnectivityFrame.this.getModel().markAllRowsExpanded();
				ConsolidatedHostsConnectivityFrame.this.updateModel();
				ConsolidatedHostsConnectivityFrame.this.getModel().clearParentToIgnoreFilterForChildren();
			}

		};
		
		return matrixFrame;
	}
	
	private XMatrixFrame getMatrixFrame(){
		// initialize installs the matrix frame as the content pane's first component, so before
		// that point this returns null.
		if(getContentPane().getComponentCount() > 0) {
			return ((XMatrixFrame)getContentPane().getComponent(0));
		}
		
		return null;
	}
	
	private void updateTableColumns(){

		// Column sizing can be triggered by createDefaultColumnsFromModel before initialize has
		// installed the frame, so it does nothing until the frame exists.
		if (getMatrixFrame() == null){
			return;
		}
		
		final int MODULE_COL_WIDTH = 133;
		// Counting also rebuilds modulesWithConnectivity, which is what makes each module column's
		// isVisible change.
		int modulsWithPortsCount = countModulesWithPortsAndRebuildModulesMap();
		int noOfColsVisible;
		
		boolean isVerticalScrollbarVisible = getMatrixFrame().getVerticalScrollbar().isVisible();
		
		//A calculation of how much space there is for the columns -
		//The additions and subtractions is to consider the scrollbar,
		//left table width and insets.
		int totalWidth = XIVPreloadImages.winCurrentWidth - (XIVMachineLayout.tablesShiftX - XIVMachineLayout.portalShiftX) -
				425 - 24 + 20 - XIVLayout.tableShadowWidth +
				(isVerticalScrollbarVisible ? - 14 : 0) - XIVPortal.getInstance().getInsets().left -
				XIVPortal.getInstance().getInsets().right - 1; 
		
		// Integer division already drops the remainder; for example, totalWidth 1000 gives 7
		// columns of the default width 133.
		noOfColsVisible = (int) Math.floor(totalWidth/MODULE_COL_WIDTH);
		//if there number of columns with ports is bigger then the number of columns
		//that are visible - recalculate the column width
		int colsToShow = Math.min(modulsWithPortsCount, noOfColsVisible); 
		
		// With no connectable modules, or no room for even one column, the current widths are left
		// as they are.
		if(colsToShow == 0)
			return;
		
		int intColWidth;
		final int jumpsForSpacesInsideCell = 6;
		// This reduces to modulsWithPortsCount <= noOfColsVisible, meaning every connectable
		// module fits at the default width.
		boolean allColumnsCanBeShown = Math.max(modulsWithPortsCount, noOfColsVisible) <= noOfColsVisible;
		if (allColumnsCanBeShown)
			intColWidth = MODULE_COL_WIDTH;
		else{
			
			// With 10 modules and totalWidth 1000, colsToShow is 7 and the even share is 142. The
			// loop then tries 139 (fits, since 139 < 142) and 145 (does not fit), so each column
			// becomes 139. Any share of 139 or less keeps the width at 133.
			intColWidth = totalWidth/colsToShow;
			
			int n = 1;
			int colWidth= MODULE_COL_WIDTH;
			
			// grow the width in fixed steps while it still fits the available width
			while (MODULE_COL_WIDTH + n*jumpsForSpacesInsideCell < intColWidth){
				colWidth = MODULE_COL_WIDTH+n*jumpsForSpacesInsideCell; 
				n++;
			} 

			intColWidth = colWidth;
		}
		
		// Setting min, max and preferred to the same value pins every right-table column to one
		// width, so columns cannot be resized by dragging.
		for(int i=0; i<rightTable.getColumnModel().getColumnCount(); i++){
			TableColumn col = rightTable.getColumnModel().getColumn(i);
			col.setMinWidth(intColWidth);
			col.setMaxWidth(intColWidth);
			col.setPreferredWidth(intColWidth);
		}
		
		//All this is done to increase the width of the scrollbar so it will fit the table size
		getMatrixFrame().setColWidthForScrollBar(intColWidth, colsToShow); 
		// When not all columns fit, the leftover width is passed on, for example 1000 - 139*7 =
		// 27. When all columns fit, 0 is passed.
		getMatrixFrame().adjustTableWidth(!(allColumnsCanBeShown) ? Math.max(totalWidth - intColWidth*colsToShow, 0): 0);
	}
	
	@Override
	protected void createTableAndModel(){
		super.createTableAndModel();

		// Rebuilding the columns from the model always re-runs the sizing, and setting a selection
		// here also runs the left table's selection follow-up, so both tables stay in step.
		rightTable = new XTable(model){
			private static final long serialVersionUID = 1L;
			
			@Override
			public void createDefaultColumnsFromModel(){
				super.createDefaultColumnsFromModel();
				ConsolidatedHostsConnectivityFrame.this.updateTableColumns();
			}
			
			@Override
			public void doAdditionalActionsWhenSelectionIsSet(){
				super.doAdditionalActionsWhenSelectionIsSet();
				ConsolidatedHostsConnectivityFrame.this.getTable().doAdditionalActionsWhenSelectionIsSet();
			}
		};

		rightTable.setOpaque(false);
		rightTable.setFont(XIVPreloadImages.tableRowFont);
		rightTable.setHorzScrollMode(true);
		rightTable.setRowRenderer(new EmptyRowRenderer());
		
		addMouseListenersToTable();
	}

	private void addMouseListenersToTable(){
		rightTable.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {

				// Hovering over a port row highlights that row's column-1 cell in the left table
				// and the hovered cell and column in the right table. The header is repainted so
				// the column highlight shows there; hovering over any other row clears all
				// highlights.
				int currentRow = rightTable.rowAtPoint(e.getPoint());
				int currentColumn = rightTable.columnAtPoint(e.getPoint());

				if (currentColumn == lastHighlightedColumn && currentRow == lastHighlightedRow){
					return;
				}

				Object obj = rightTable.getRow(currentRow);

				if ((obj instanceof HostPort)==false){
					rightTable.clearHightlights();
					table.clearHightlights();
					lastHighlightedColumn = -1;
					lastHighlightedRow = -1;
					return;
				}

				lastHighlightedColumn = currentColumn;
				lastHighlightedRow = currentRow;

				table.setHighlightedCell(currentRow, 1, null);

				rightTable.setHighlightedCell(currentRow, currentColumn, null);
				rightTable.setHighlightedColumn(currentColumn);
				rightTable.getTableHeader().repaint();
			}
		});

		rightTable.addMouseListener( new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				rightTable.clearHightlights();
				table.clearHightlights();
				lastHighlightedColumn = -1;
				lastHighlightedRow = -1;
			}
		});
	}
	
	
	@Override
	protected void initialize() {
		// The tables must exist before the viewports and matrix frame are built around them, and
		// the frame must be in the content pane before getMatrixFrame or updateTableColumns can
		// find it.
		createTableAndModel();
		final MouseListener popupListener = new XIVAbstractInternalFrameWithXTable.PopupListener();
 		setTitle(getFrameTitle());
 		
        XIVViewport viewport = createViewport(table);

        addTableListeners(table, popupListener);
        
 		JViewport rightView = new XIVViewport();
        rightView.setOpaque(false);
        rightView.setView(rightTable);
        XTableFrame tableFrame = createMatrixFrame(viewport, rightView);
        setContentPaneWithInsets(tableFrame);
        table.setTableFrame(tableFrame);
		table.getParent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The frame layout is queued with invokeLater so that it runs after the current
                // resize event has finished.
                handleTableHeightAfterActivation();
                SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
                        getTable().getTableFrame().doLayout();
					}
                });
            }
        });
        
        // The left table keeps the expand column, the name or double columns, and the system
        // column. The right table's filter is the exact negation, so every model column appears in
        // exactly one of the two tables.
        XColumnFilter nameSystemAndExpandOnly = new XColumnFilter(){
			@Override
			public boolean include(AbstractXColumn column) {
				boolean expandColumn = column instanceof ExpandCollapseColumn;
				boolean nameColumn = column.getColumnName().equalsIgnoreCase("GENERAL_NAME") || column.isDoubleColumn();
				boolean systemColumn = column.getColumnName().equalsIgnoreCase("EVENTS.SYSTEM");
				
				return expandColumn || nameColumn || systemColumn; 
			}};
			
		XColumnFilter rightTableFilter = new XColumnFilter(){
			@Override
			public boolean include(AbstractXColumn column) {
				return !nameSystemAndExpandOnly.include(column);
			}
		};
		
		table.setColumnFilter(nameSystemAndExpandOnly);
		rightTable.setColumnFilter(rightTableFilter);
		
		table.setUngroupedExpandedByDefault(true);
		setOpaque(false);
		getModel().markAllRowsExpanded();   
	}
	
	@Override
	protected void updateModel(){
		super.updateModel();
		
		// The IP map is rebuilt before the right table's structure change, because that change
		// calls createDefaultColumnsFromModel and updateTableColumns, and the module cells read
		// the map when they repaint.
		createIpNameToPortNumsMap();
		((XTableModel)rightTable.getModel()).fireTableStructureChanged();
	}

	@Override
	protected void setActivated(){
        // Firing the structure change first lets the inherited activation work on fresh columns,
        // and the module widths are then recomputed for the current window.
        model.fireTableStructureChanged();
		super.setActivated();
		updateTableColumns();
		}
	
	protected String getHostPortKey(HostPort port, int modNum){
		// Builds "systemId-moduleNum:portName"; for example, system S1, module 3 and port p give
		// "S1-3:p".
		return port.getOwnerSystemId() + "-" + modNum+ ":" + port.getName();
	}
	
	protected String getPortConnectionKey(PortConnection conn){
		return conn.getOwnerSystemId() +"-"+conn.getModuleNum() +":" + conn.getPort(); 
	}
	
	private void recreateImageIcons(){
		
		// The map object is reused and cleared, and it stays empty when no systems are selected.
		if(portToImages == null)
			portToImages = new HashMap<String, HostConnectedImage>();
		else
			portToImages.clear();
		
		Collection<SystemState> selectedSystems = getAllSystemsInUserSelection();
		if(Util.isEmpty(selectedSystems))
			return;
		
		Collection<XIVAbstractObject> portConnections = ObjectsManager.getInstance().getObjectsByType(selectedSystems, ObjectsManager.ObjectType.PORT_CONNECTION);
		
		createIpNameToPortNumsMap();
		
		HostConnectedImage image;
		for (XIVAbstractObject obj : portConnections) {
			PortConnection conn = (PortConnection) obj;
			String key = getPortConnectionKey(conn);
			
			image = portToImages.get(key);
			if (image == null){
				image = new HostConnectedImage(conn.getModuleNum());
				portToImages.put(key, image);
			}
			
			// An FC port number of -1 means the connection has no FC port, so its ports come from
			// the iSCSI interface map instead, as in the module columns' getValue.
			if (conn.getFcPortNum() != -1){
				image.setPort(conn.getFcPortNum()-1);
			}else{
				List<Integer> list = ipNameToPortNums.get(conn.getOwnerSystemId()+"-"+conn.getLocalIPPort());
				if (list==null  || list.isEmpty()){
					image.setPort(0);
					continue;
				}
				for (Integer portNum : list) {
					image.setPort(portNum);
				}
			}
		}
	}
	
	private int countModulesWithPortsAndRebuildModulesMap(){
		
		if (modulesWithConnectivity == null){
			modulesWithConnectivity = new HashSet<String>();
		}
		
		modulesWithConnectivity.clear();
		
		Collection<SystemState> selectedSystems = getAllSystemsInUserSelection();
		if(Util.isEmpty(selectedSystems))
			return 0;

		Collection<XIVAbstractObject> allModules = ObjectsManager.getInstance().getObjectsByType(selectedSystems, ObjectsManager.ObjectType.MODULE);

		for (XIVAbstractObject obj : allModules) {
			if (obj instanceof Module){
				Module module = (Module) obj;
				// A module counts only when IO is allowed and it has at least one FC or iSCSI
				// port. Each qualifying module adds its component ID once, because the set drops
				// duplicates.
				if (module.isIOAllowed() && (module.getFCCount().intValue()>0 || module.getISCSICount().intValue()>0)){
					modulesWithConnectivity.add(module.getComponentID());
				}
			}
		}

		return modulesWithConnectivity.size();
	}
	
	private Map<String, List<Integer>> createIpNameToPortNumsMap(){
		// Replaces the map with a new one on each call, so entries from systems that are no longer
		// selected disappear.
		ipNameToPortNums = new HashMap<String, List<Integer>>();

		Collection<XIVAbstractObject> ipInterfaces = ObjectsManager.getInstance().getObjectsByType(getSelectedSystems(), ObjectsManager.ObjectType.IP_INTERFACE);

		for (XIVAbstractObject ip : ipInterfaces) {
			IPInterface ipInterface = (IPInterface) ip;
			if (ipInterface.getType() == IPInterface.IPIType.ISCSI){
				String ports = ipInterface.getPorts();

				if (ports==null || ports.isEmpty()){
					continue;
				}

				// Ports are a comma-separated list of 1-based numbers, so "1,3" is stored as [0,
				// 2]. A non-numeric entry makes new Integer throw NumberFormatException.
				String[] split = ports.split(",");

				ArrayList<Integer> portNums = new ArrayList<Integer>();

				for (String string : split) {
					portNums.add(new Integer(string)-1);
				}

				ipNameToPortNums.put(ipInterface.getOwnerSystemId()+"-"+ipInterface.getName(), portNums); 
			}
		}


		return ipNameToPortNums;
	}
	
	@Override
	public CSVTopLevelExporter createTopLevelCSVExporter() {
		// CSV export of the top level reuses the clusters exporter from the hosts and clusters
		// frame.
		return new ConsolidatedHostsAndClustersFrame.ClustersCSVExporter();
	}
	
	@Override
	public CSVExportHelper getCSVExportHelper(CSVExportHelper.ExportedFileData exportedFileData){
		return new HostsConnectivityCSVExportHelper(this, exportedFileData, forceExportAllTableColumns());
	}
	
	@Override
	public List<AbstractXColumn> getColumnsToExportFromTable(XTable table, boolean exportAllColumns){
		// When exporting only visible columns, the right table's visible module columns are
		// appended after the left table's columns.
		List<AbstractXColumn> columnsToExportFromTable = super.getColumnsToExportFromTable(table, exportAllColumns);
		if (!exportAllColumns){
			
			columnsToExportFromTable.addAll(rightTable.getVisibleColumn(true));
		}
		
		return columnsToExportFromTable;
	}
	
	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns(){
		
		// Prefixes follow the lower levels from top to bottom: host first, then port.
		return new String[]{ObjectsManager.ObjectType.HOST.getDisplayString(),
							ObjectsManager.ObjectType.PORT.getDisplayString()
							};
	}		
	
	@Override
	protected AConsolidatedRequest getRequest(){
		return new HostsConnectivityRequest();
	}
	
	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request){
		// The top-level default applies to both clusters and standalone systems, and the host
		// default comes from the next level down. Per-system exceptions then override these
		// defaults.
		HostsConnectivityRequest req = (HostsConnectivityRequest)request;
		
		//top level default
		boolean topLevelState = isParentLevelExpanded(false, true);
		req.setClusterCollapseExpandDefault(topLevelState);
		req.setSystemsCollapseExpandDefault(topLevelState);
		req.setHostCollapseExpandDefault(isParentLevelExpanded(false, false));
		
		ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);

		//top level exceptions
		Map<String, Set<String>> regularObjectsExceptions = levelExceptions.getRegularObjectsExceptions();
		Set<String> keySet = regularObjectsExceptions.keySet();
		for (String sysId : keySet) {
			req.setClusterCollapseExpandExceptions(sysId, regularObjectsExceptions.get(sysId));
		}
		
		//ungrouped exceptions
		req.setSystemsCollapseExpandExceptions(levelExceptions.getUngroupedObjectsExceptions());
		
		//now for bottom level
		Map<String, Set<String>> parentLevelExceptions = getLevelExceptions(false).getRegularObjectsExceptions();
		for (String sysId : parentLevelExceptions.keySet()) {
			req.setHostCollapseExpandExceptions(sysId, parentLevelExceptions.get(sysId));
		}
		
	}

	@Override
	protected void setParentsToIgnoreFilterForChildren(
			AConsolidatedRequest request) {
		// Parents marked to ignore the filter keep all of their children in the server response:
		// clusters and standalone systems at the top level, and hosts at the level below.
		HostsConnectivityRequest req = (HostsConnectivityRequest)request;
		
		//for top level
		ExpandCollapseExceptionsData topLevelData = getParentsToIgnoreFilterForChildrenData(true);

		Map<String, Set<String>> parents = topLevelData.getRegularObjectsExceptions();
		for (String sysId : parents.keySet()) {
			req.forcePassFilterClustersChildren(sysId, parents.get(sysId));
		}

		req.forcePassFilterSystemsChildren(topLevelData.getUngroupedObjectsExceptions());

		//now for bottom level
		parents = getParentsToIgnoreFilterForChildrenData(false).getRegularObjectsExceptions();
		for (String sysId : parents.keySet()) {
			req.forcePassFilterHostsChildren(sysId, parents.get(sysId));
		}
	}

	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute,
			Map<ObjectsManager.ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
		HostsConnectivityRequest req = (HostsConnectivityRequest)request;
		req.setClusterSort(topLevelSortAttribute);
		req.setSystemsSort(topLevelSortAttribute);
		
		// Ports use their own sort list when one exists; otherwise the lookup falls back to the
		// null-keyed entry, which is also the list used for hosts.
		ObjectsManager.ObjectType portSortType = lowerLevelsSortAttributes.containsKey(ObjectsManager.ObjectType.PORT) ? ObjectsManager.ObjectType.PORT : null;
		req.setPortSort(lowerLevelsSortAttributes.get(portSortType));
		req.setHostSort(lowerLevelsSortAttributes.get(null));
	}

	@Override
	protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		return ConsolidatedHostsAndClustersFrame.COUNT_TYPES;
	}
	
	@Override
	public boolean doesTableHaveLevelInTree(int level){
		// Every tree level is present in this table, so no level is ever reported as missing.
		return true;
	}
	
	@Override
	protected void setSpecficFilterForRequest(AConsolidatedRequest request, String filterFieldText) {
		((HostsConnectivityRequest)request).setPortFilter(new FieldFilterDescriptor("port_name", filterFieldText, getFilterPredicate()));
	}
	

	@Override
	protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject,
			AConsolidatedRequest currentRequest) {
		// Child rows are fetched with the hosts and ports request from the hosts and clusters
		// frame, using this frame's parent id for the object.
		return ConsolidatedHostsAndClustersFrame.getHostsAndPortsRequest(xivObject, (HostsConnectivityRequest)currentRequest, getParentUniqueIdWithoutSystem(xivObject));
	}
	
	
}
