/*
 * Shows hosts and clusters as a tree in a left table and, in a right table sharing the same model,
 * a matrix of per-module columns whose cells are images of the module ports each host port is
 * connected to. updateModel builds the cluster, host and port tree, then recreateImageIcons fills
 * portToImages with keys that each module column's getValue rebuilds from the row's host port and
 * the column's module number. updateTableColumns sizes the matrix columns from the window width
 * and rebuilds modulesWithConnectivity, which the module columns' isVisible reads. Mouse listeners
 * on the right table track the last hovered cell so the same row is highlighted in both tables.
 */
package com.obtaren.host;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Table.XMatrixFrame;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XTableImportExportHelper;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.PortConnection;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.frames.ConsolidatedHostsAndClustersFrame;
import com.obtaren.host.actions.ActionClusterDelete;
import com.obtaren.host.actions.ActionClusterEdit;
import com.obtaren.host.actions.ActionHostDelete;
import com.obtaren.host.actions.ActionHostEdit;
import com.obtaren.host.actions.HostActions;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.EmptyRowRenderer;
import com.obtaren.xtable.ExpandCollapseColumn;
import com.obtaren.xtable.HostsAndClustersRowRenderer;
import com.obtaren.xtable.XColumnFilter;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;
import com.obtaren.xtable.drag.XTransferHandler;
import com.obtaren.xtable.export.CSVTopLevelExporter;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

/**
 * The connectivity view is represented by matrix which indicates the hosts to systems
 * connectivity.
 * The left side of the view is a group tree, same as the regular host and clusters view and the left side of the table
 * represents the host ports - fc / iscsi.
 * The matrix part (usually on the right side) should represent the HOST ports to systems modules ports connectivity. The columns are build according to the
 * modules that have been discovered on the system.
 *
 * Note- the columns in the matrix part are created with a specific size (133), so you need to care to change them in
 * case you are modifying this class. The general engine handling column is XMatrixFrame class which uses 2 tables
 * (one for the grouping/textual part and one for the matrix part) that have the same scrolling behavior.
 */
@SuppressWarnings("serial")
public class HostsConnectivityXFrame extends
		XIVAbstractInternalFrameWithXTable implements MultipleCommandUserInterface {
	private static final long serialVersionUID = 12L;

	/**
	 * Number of module columns created, named "1:1" to "1:12"; whether each one shows depends on
	 * modulesWithConnectivity.
	 */
	private static final int MODULES_NUM = 12;

	/**
	 * Passed as FIXED_COLUMNS_NO - 1, so select-all starts at column index 1.
	 */
	private static final int FIXED_COLUMNS_NO = 2;

	private XTable rightTable;

	/**
	 * Keys have the form "<ownerSystemId>-<moduleNum>:<port>"; getPortConnectionKey and
	 * getHostPortKey must build the same format or cells never find their image. Cleared and
	 * rebuilt by recreateImageIcons.
	 */
	private Map<String, HostConnectedImage> portToImages = new HashMap<String, HostConnectedImage>();

	/**
	 * Shared image built with module number 0, returned for any host port row that has no entry in
	 * portToImages for a column.
	 */
	private HostConnectedImage emptyImage = new HostConnectedImage(0);

	// list of modules that have at least one port that has connectivity
	private HashSet<String> modulesWithConnectivity = null;


	/**
	 * Only clusters, hosts and ports are listed for loading here.
	 */
	public HostsConnectivityXFrame(String accessibleName) {
		super(false, accessibleName);

		getXTableFrame().setFirstIndexForSelectAll(FIXED_COLUMNS_NO - 1);

		typesToLoad.add(ObjectsManager.ObjectType.CLUSTER);
		typesToLoad.add(ObjectsManager.ObjectType.HOST);
		typesToLoad.add(ObjectsManager.ObjectType.PORT);
	}

	/**
	 * Worked example: if totalWidth is 600 and 6 modules have ports, 4 columns fit, so colsToShow
	 * is 4; columnPossibleWidth is 150, the loop tries 139 and 145 and stops before 151, giving
	 * colWidth 145 and a leftover of 600 - 580 = 20 passed to adjustTableWidth.
	 */
	private void updateTableColumns(){
		// Guards calls made before initialize installs the matrix frame as the content pane's
		// first component, such as column creation while rightTable is being built.
		if (getMatrixFrame() == null) {
			return;
		}
		// Also rebuilds modulesWithConnectivity, so the module columns' isVisible follows the
		// current system selection.
		int modulsWithPortsCount = countModulesWithPortsAndRebuildModulesMap() ;
		boolean isVerticalScrollbarVisible = getMatrixFrame().getVerticalScrollbar().isVisible();
		int totalWidth = (XIVPreloadImages.winCurrentWidth
			- (XIVMachineLayout.tablesShiftX - XIVMachineLayout.portalShiftX) - 425 // table gap
			- 24 // LEFT SIDE padding/margin
			+ 20);
		totalWidth -= XIVLayout.tableShadowWidth + (isVerticalScrollbarVisible ? 14 : 0);
		totalWidth -= XIVPortal.getInstance().getInsets().left + XIVPortal.getInstance().getInsets().right + 1;

		// totalWidth / 133 is integer division, so 600 gives 4 columns.
		final int noOfColsVisible = (int)Math.floor(totalWidth / 133);

		// showing empty columns or only the ones that has at least one port that has connection
		int colsToShow = Math.min(modulsWithPortsCount, noOfColsVisible);

		// With no selected systems, no module with ports, or a window narrower than one column,
		// the current widths are left as they are.
		if(0 == colsToShow){
			return;
		}

		int colWidth;

		int jumpsForSpacesInsideCell = 6;
		// The max expression is no greater than noOfColsVisible exactly when modulsWithPortsCount
		// is no greater than it, so this means every module column fits.
		boolean allColumnsCanBeShown = (Math.max(modulsWithPortsCount, noOfColsVisible)) <= noOfColsVisible;

		if (allColumnsCanBeShown) {
			colWidth = 133;
		}
		else {
			int columnPossibleWidth = totalWidth / colsToShow;
			colWidth = 133;
			/**
			 *
			 * We are trying to find if the columns can fit with 6 more pixels,
			 * for each column, only if the column after adding 6 pixels less than
			 * the earlier calculated width
			 *
			 * */
			for(int n = 1; 133 + (n * jumpsForSpacesInsideCell) < columnPossibleWidth; n++) {
				colWidth = 133 + (n * jumpsForSpacesInsideCell);
			}
		}
		// Setting min, max and preferred to the same value fixes every matrix column at colWidth
		// so the user cannot resize it.
		for (int i = 0; i < rightTable.getColumnModel().getColumnCount(); i++) {
			TableColumn col = rightTable.getColumnModel().getColumn(i);
			col.setMinWidth(colWidth);
			col.setMaxWidth(colWidth);
			col.setPreferredWidth(colWidth);
		}
		getMatrixFrame().setColWidthForScrollBar(colWidth,colsToShow);
		// When all columns fit no padding is added; otherwise the space left after colsToShow
		// columns is handed to the frame, never negative.
		getMatrixFrame().adjustTableWidth(allColumnsCanBeShown ? 0 : Math.max(totalWidth - (colWidth*colsToShow), 0));

	}

	/**
	 * Relies on initialize having set the XMatrixFrame as the content pane's first component; the
	 * cast assumes nothing else is placed there first.
	 */
	private XMatrixFrame getMatrixFrame() {
		if (getContentPane().getComponentCount() > 0) {
			return (XMatrixFrame)getContentPane().getComponent(0);
		}
		return null;
	}

	/**
	 * Counts modules of getSelectedSystems() that allow IO and have at least one FC or iSCSI port;
	 * each object is cast to Module without a type check.
	 */
	private int countModulesWithPorts() {
		Collection<XIVAbstractObject> modules = ObjectsManager.getInstance().getObjectsByType(getSelectedSystems(), ObjectsManager.ObjectType.MODULE);
		int count = 0;
		for (XIVAbstractObject m: modules) {
			Module module = (Module) m;
			if (module.isIOAllowed() && (module.getFCCount() > 0|| module.getISCSICount() > 0)) {
				++count;
			}
		}		
		return count;
	}


	/**
	 * Add a cluster type sorter
	 */
	@Override
	protected Map<String, XIVComparator> getTopLevelSorters() {
		// LinkedHashMap keeps the sorters in insertion order.
		Map<String, XIVComparator> sorters = new LinkedHashMap<String, XIVComparator>();

		sorters.put("SORT_CLUSTER_TYPE", new XIVComparator(new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				// Rows that are not clusters compare as an empty string, so in ascending order
				// they sort before any cluster whose type string is not empty.
				String first = (o1 instanceof Cluster) ? ((Cluster)o1).getType().toString() : "";
				String second = (o2 instanceof Cluster) ? ((Cluster)o2).getType().toString() : "";
				return first.compareTo(second);
			}
		}, "type", String.class)); //$NON-NLS-1$

		return sorters;
	}

	@Override
	protected void initialize() {
		// Table and model must exist first because the viewports and matrix frame below wrap them.
		createTableAndModel();

		MouseListener popupListener = new PopupListener();
		setTitle(getFrameTitle());

		XIVViewport viewport = createViewport(table);

		addTableListeners(table, popupListener);

		JViewport rightView = new XIVViewport();
		rightView.setOpaque(false);
		rightView.setView(rightTable);


		XMatrixFrame tableFrame = createMatrixFrame(viewport, rightView);

		setContentPaneWithInsets(tableFrame);

		table.setTableFrame(tableFrame);

		// The left table keeps the name, system and expand/collapse columns and the right table
		// takes exactly the complement, so each model column appears in only one of the two
		// tables.
		final XColumnFilter nameAndExpandOnly = new XColumnFilter() {

			/**
			 * filter out all columns except name, system and expand/collapse columns
			 */
			public boolean include(AbstractXColumn column) {
				boolean expandColumn = column instanceof ExpandCollapseColumn;
				boolean nameColumn = column.getColumnName()
						.equalsIgnoreCase("GENERAL_NAME");
				boolean systemColumn = column.getColumnName()
						.equalsIgnoreCase("EVENTS.SYSTEM");
				return (expandColumn || nameColumn || systemColumn);
			}
			
		};

		XColumnFilter rightTableFilter = new XColumnFilter() {

			/**
			 * This is the opposite filter to the other table
			 */
			public boolean include(AbstractXColumn column) {
				return !nameAndExpandOnly.include(column);
			}
		};
		
		table.setColumnFilter(nameAndExpandOnly);

		rightTable.setColumnFilter(rightTableFilter);

		HostsAndClustersRowRenderer rend = new HostsAndClustersRowRenderer(true);
		rend.setHostConnectivityFrame(true);
		getTable().setRowRenderer(rend);

		// Resizing the left table's container re-runs the height handling used after activation.
		table.getParent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				handleTableHeightAfterActivation();
			}
		});
		

		/**
		 * All top groups are top-level, so in order to expand them at first we set the default to be opened
		 * 
		 */
		table.setUngroupedExpandedByDefault(true);
	}

	protected void createTableAndModel() {
		model = createTableModel();

		// The first time this frame is opened, as recorded through HostsUtils, restoring the
		// selection also expands every row once; later openings keep the restored state.
		table = new XTable(model){
			@Override
			public void restoreSelection() {
				super.restoreSelection();
				if(!HostsUtils.wasHostsConnectivityFrameOpened())
				{
					HostsUtils.registerHostsConnectivityFrame();
					model.expandAllRows();
				}
			}
		};
		table.setOpaque(false);
		table.setFont(XIVPreloadImages.tableRowFont);
		table.setForeground(XIVPreloadImages.rowRendererTitleColor);
		table.setTransferHandler(new XTransferHandler(this));
		setModelColumns();
		String tableID = this.getClass().getSimpleName();
		table.setTableID(tableID);
		// Imported after the table ID and model columns are set, since the saved state is looked
		// up for this class and applied to those columns.
		XTableImportExportHelper.importTableState(this.getClass(), table);

		// The right table uses the same model as the left one; each time its columns are recreated
		// from the model the widths are recomputed, and any exception is ignored so column
		// creation itself still completes.
		rightTable = new XTable(model){
			@Override
			public void createDefaultColumnsFromModel() {
				super.createDefaultColumnsFromModel();
				try {
					updateTableColumns();
				}
				catch (Exception ex) {// if anything is going wrong. just do nothing.
				}
			}
		};
		
		rightTable.setOpaque(false);
		rightTable.setFont(XIVPreloadImages.tableRowFont);

		rightTable.setHorzScrollMode(true);
		
		rightTable.setRowRenderer(new EmptyRowRenderer());
		
		addMouseListenersToTable();
		
	}

	/**
	 * -1 in both fields means no cell is currently highlighted.
	 */
	private int lastHighlightedRow = -1;
	private int lastHighlightedColumn = -1;
	
	private void addMouseListenersToTable() {
		rightTable.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				int currentRow = rightTable.rowAtPoint(e.getPoint());
				int currentColumn = rightTable.columnAtPoint(e.getPoint());
				// Hovering within the same cell needs no repaint.
				if (currentColumn == lastHighlightedColumn && currentRow == lastHighlightedRow) {
					//nothing to do, it was already hightlighted
					return; 
				}
				
				Object obj = rightTable.getRow(currentRow);
				// Hovering a host or cluster row clears highlights in both tables and resets the
				// tracked cell so the next port row is highlighted again.
				if (!(obj instanceof HostPort)) {
					rightTable.clearHightlights();
					table.clearHightlights();
					lastHighlightedColumn = -1;
					lastHighlightedRow = -1;					
					return;
				}
				
				// Both tables share one model, so the same row index addresses the same object on
				// each side.
				lastHighlightedColumn = currentColumn;
				lastHighlightedRow = currentRow;
				
				//highlight the matching cell in the left table as well
				table.setHighlightedCell(currentRow, 1, null);
				
				rightTable.setHighlightedCell(currentRow, currentColumn, null);
				rightTable.setHighlightedColumn(currentColumn);
				// Repainting the header makes the highlighted column visible there too.
				rightTable.getTableHeader().repaint();
			}
		});
		
		
		// Leaving the right table drops all highlights and resets tracking.
		rightTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				//cleanup
				rightTable.clearHightlights();
				table.clearHightlights();
				lastHighlightedColumn = -1;
				lastHighlightedRow = -1;
			}
		});
	}

	private XMatrixFrame createMatrixFrame(JViewport viewport,
			JViewport rightView) {
		// The matrix frame gets an empty title and asks this frame for its filter components.
		return new XMatrixFrame("", rightView, viewport) {

			@Override
			protected List<XIVTableFilter.FilterType> getFilterComponents() {
				return HostsConnectivityXFrame.this.getFilterComponents();
			}
		};
	}

	public String getFrameTitle() {
		return Constants.TITLE_HOSTS_CONNECTIVITY;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_HOSTS_CONNECTIVITY";
	}

	@Override
	public XTable getTable() {
		return super.getTable();
	}

	@Override
	protected void setModelColumns() {
		XTableModel model = getModel();
		// Name column of width 137 that is always shown; only Host rows get an icon.
		model.addColumn(new AbstractXColumn("GENERAL_NAME",
				137, AbstractXColumn.XVisibility.ALWAYS) {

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
				else {
					return null;
				}
			}
		});

		// moduleId is compared against Module.getComponentID() values collected in
		// modulesWithConnectivity, while modNum builds the lookup key into portToImages.
		for(int i = 1; i <= MODULES_NUM; i++){
			final String moduleId = "1:Module:" + i;
			final int modNum = i;

			AbstractXColumn column = new AbstractXColumn("1:" + i, 121, AbstractXColumn.XVisibility.USER){

				public Object getValue(Object row) {
					if (row instanceof HostPort){
						HostPort hostPort =  (HostPort)row;
						// Example: host port "p1" on system "S" in column 3 gives key "S-3:p1",
						// which matches a PortConnection with owner "S", module number 3 and port
						// "p1".
						String key = getHostPortKey(hostPort, modNum);
						HostConnectedImage image = portToImages.get(key);
						if(image == null){
							return emptyImage; 
						}
						return image;
					}
					return "";
				}

				@Override
				public boolean isVisible() {
					// Module columns are hidden while the frame is invisible and also before
					// modulesWithConnectivity is first built.
					if(!HostsConnectivityXFrame.this.isVisible()){
						return false;
					}
					
					return modulesWithConnectivity == null ? false : modulesWithConnectivity.contains(moduleId);
				}

			};
			model.addColumn(column);
		}
		// The system column is added only when more than one system can be selected.
		if (!SystemSelectionManager.isSingleSelectionMode()){
			addSystemColumn();
		}
	}

	/**
	 * Module IDs are kept in a set, so a module listed twice is counted once; systems come from
	 * getAllSystemsInUserSelection.
	 */
	private int countModulesWithPortsAndRebuildModulesMap() {
		if (modulesWithConnectivity == null) {
			modulesWithConnectivity = new HashSet<String>();
		}
		// Cleared every time so modules of deselected systems stop showing their columns.
		modulesWithConnectivity.clear();
		Collection<SystemState> selectedSystems = getAllSystemsInUserSelection();
		// With no systems selected the set stays empty and every module column is hidden.
		if (Util.isEmpty(selectedSystems)) {
			return 0;
		}
		Collection<XIVAbstractObject> allModules = ObjectsManager
				.getInstance().getObjectsByType(selectedSystems,
						ObjectsManager.ObjectType.MODULE);
		for (XIVAbstractObject obj : allModules) {
			if (obj instanceof Module) {
				Module module = (Module) obj;
				// count only modules that allow IO and have FC or iSCSI ports
				if (module.isIOAllowed() && (module.getFCCount() > 0
						|| module.getISCSICount() > 0)) {
						modulesWithConnectivity.add(module.getComponentID());
				}
			}
		}
		return modulesWithConnectivity.size();
	}

	@Override
	protected void setActivated() {
		// The structure change recreates the right table's columns, which triggers its width
		// update; widths are computed once more after activation completes.
		model.fireTableStructureChanged();
		super.setActivated();
		updateTableColumns();
	}

	@Override
	protected void updateModel() {
		// The tree builder is created once and reused on later updates.
		if (treeBuilder == null) {
			treeBuilder = new XTreeBuilder();

			XTreeLevel clusterLevel = new XTreeLevel();
			clusterLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.CLUSTER));

			XTreeLevel hostLevel = new XTreeLevel();
			hostLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.HOST) {
				@Override
				public String getParentUniqueId(XIVAbstractObject obj) {
					Host host = (Host)obj;
					// Hosts are attached to their cluster by cluster index.
					return host.getClusterIndex();
				}

				@Override
				public Collection<XIVAbstractObject> getChildrenObjectList(XIVAbstractObject obj) {
					Host host = (Host) obj;
					Collection<XIVAbstractObject> ports = new ArrayList<XIVAbstractObject>();
					SystemState ownerSystemState = obj.getOwnerSystemState();
					ports.addAll(HostsConnectivityXFrame.getPorts(ownerSystemState, host.getName(), null, HostsConnectivityXFrame.this.getObjectsQuery()));
					return ports;
				}
			});

			treeBuilder.addLevel(clusterLevel);
			treeBuilder.addLevel(hostLevel);
		}
		// Images and column sizes are rebuilt after the new tree is set so the matrix cells match
		// the current data.
		getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery(), HostsAndClustersXFrame.ungroupedObjectsTitle));
		
		recreateImageIcons();
		updateTableColumns();
	}

	/**
	 * In demo mode ports are filtered from the consolidated objects by host name and, when given,
	 * by port type; otherwise a null type returns all ports of the host, FC returns FC ports and
	 * any other type returns iSCSI ports.
	 */
	public static Collection<? extends XIVAbstractObject> getPorts(SystemState system, final String hostName, final HostPort.PortType portType, QueryObjects query) {
		if (XIVPortal.isDemoMode()) {
			return (ConsolidatedObjectsManager.getInstance().getObjectsByFilter(
					system, ObjectsManager.ObjectType.PORT, hostName, query, new ObjectsFilter() {

						public boolean doesObjectMatchCriteria(
								XIVAbstractObject obj, Object searchVal) {
							return ((HostPort) obj).getHost().equals( searchVal ) && (portType == null || ((HostPort) obj).getType().equals(portType));
						}
					}));
		}
		else {
			if (portType == null) {
				return HostsUtils.getPortsByHost(system, hostName, null);	
			}
			else {
				return (HostPort.PortType.FC.equals(portType)) ? HostsUtils.getFcPorts(system, hostName) : HostsUtils.getISCSIPorts(system, hostName);
			}
		}

	}

	/**
	 * Builds one image per connection key; connections sharing a key add their ports to the same
	 * image. FC port numbers are converted from 1-based to 0-based, iSCSI connections mark every
	 * port listed for their local IP interface, and port 0 is marked when no list is found.
	 */
	private void recreateImageIcons() {
		portToImages.clear();
		Collection<XIVAbstractObject> portConnections = ObjectsManager.getInstance().getObjectsByType(getSelectedSystems(), ObjectsManager.ObjectType.PORT_CONNECTION);
		Map<String, List<Integer>> ipNameToPortNums = createIpNameToPortNumsMap();

		for(XIVAbstractObject obj : portConnections){
			PortConnection conn = (PortConnection) obj;
			String key = getPortConnectionKey(conn);
			HostConnectedImage image = portToImages.get(key);
			if(image == null){
				image = new HostConnectedImage(conn.getModuleNum());
				portToImages.put(key, image);
			}
			if(conn.getFcPortNum() != -1){
				image.setPort(conn.getFcPortNum() - 1); // we need a 0 based number
			}
			else   /// ISCSI 
			{
				// Key "<ownerSystemId>-<localIPPort>" must match the
				// "<ownerSystemId>-<interfaceName>" keys built in createIpNameToPortNumsMap.
				List<Integer> list = ipNameToPortNums.get(conn.getOwnerSystemId() + "-" + conn.getLocalIPPort());  //$NON-NLS-1$
				if (list != null && !list.isEmpty()) {
					for (Integer portNum : list) {
						image.setPort(portNum);
					}
				}
				else {
					image.setPort(0);
				}
			}				
		}
	}
	

	protected String getPortConnectionKey(PortConnection conn) {
		return conn.getOwnerSystemId() + "-" + conn.getModuleNum() + ":" + conn.getPort();
	}

	protected String getHostPortKey(HostPort port, int modNum ) {
		return port.getOwnerSystemId() + "-" + modNum + ":" + port.getName();
	}

	/**
	 * Example: iSCSI interface "ip1" on system "S" with ports "1,3" maps "S-ip1" to [0, 2];
	 * interfaces of other types are left out.
	 */
	private Map<String, List<Integer>> createIpNameToPortNumsMap() {
		Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();

		Collection<XIVAbstractObject> ipInterfaces = ObjectsManager
				.getInstance().getObjectsByType(getSelectedSystems(),
						ObjectsManager.ObjectType.IP_INTERFACE);

		for (XIVAbstractObject ip : ipInterfaces) {
			IPInterface ipInterface = (IPInterface) ip;
			if (ipInterface.getType() == IPInterface.IPIType.ISCSI) {
				String ports = ipInterface.getPorts();
				// Interfaces without ports are skipped, so their connections fall back to marking
				// port 0.
				if (ports == null || ports.isEmpty()) {
					// some sanity we can't do more than that
					continue;
				}
				String[] split = ports.split(",");
				ArrayList<Integer> portNums = new ArrayList<Integer>();
				for (String string : split) {
					portNums.add(new Integer(string) - 1); // zero
															// based
				}
				map.put(ipInterface.getOwnerSystemId() + "-" + ipInterface.getName(), portNums);
			}
		}
		return map;
	}


	@Override
	protected List<? extends Action> getRowsActions(XTable table,
			List<?> selectedRowObjects) {
		return HostActions.getRowsActions(table, selectedRowObjects, this);
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		return HostActions.getToolbarActions(this);
	}

	@Override
	protected void updateToolbarState() {
	}


	public void doneMultiCommand(String atomicCommandId,List<ScriptCommandResultObject> results) {

	}

	public void handleMultiCommandError(Exception e) {
	}

	/**
	 * Hosts and clusters get their own delete action; any other selected row does nothing.
	 */
	public void deleteObject() {
		Object selectedRow = getSelectedRowObject();
		if ( selectedRow instanceof Host) {
			performAction(new ActionHostDelete(this));
		} else if (selectedRow instanceof Cluster) {
			performAction(new ActionClusterDelete(this));
		}
	}

	/**
	 * Returns the action's result, or false when the selection is neither a host nor a cluster.
	 */
	public boolean showEditDialog() {
		Object selectedRow = getSelectedRowObject();
		if ( selectedRow instanceof Host) {
			return performAction(new ActionHostEdit(this));
		} else if (selectedRow instanceof Cluster) {
			return performAction(new ActionClusterEdit(this));
		}
		return false;
	}
	

    @Override
    public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
		HostsUtils.rowDropped(rowDraggedTo, draggedObjects, this);
    }
    
	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		// The drop must pass both the base frame's check and the host-specific check.
		return super.canImport(rowDraggedTo, draggedObjects)
				&& HostsUtils.canImport(rowDraggedTo, draggedObjects);
	}
    
    /**
     * Handle double click on hosts and clusters.
     */
	@Override
	protected void doubleClick(Point point) {
		// A missing or disabled host or cluster action falls back to the default double-click
		// handling.
		XIVAction<?> action = HostsUtils.getDoubleClickOnHostOrCluster(this, point);
		if(action != null && action.isEnabled()){
			performAction(action);
		}
		else {
			super.doubleClick(point);
		}
	}

	public CSVTopLevelExporter createTopLevelCSVExporter() {
		return new ConsolidatedHostsAndClustersFrame.ClustersCSVExporter();
	}

	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// Prefixes label the host-level and port-level columns in the CSV header.
		return new String[]{ObjectsManager.ObjectType.HOST.getDisplayString(), ObjectsManager.ObjectType.PORT.getDisplayString()};
	}
	
	@Override
	public List<AbstractXColumn> getColumnsToExportFromTable(XTable table, boolean exportAllColumns) {
		List<AbstractXColumn> columnsToExportFromTable = super.getColumnsToExportFromTable(table, exportAllColumns);
		
		// Without the full export, the visible right-table columns are appended so the module
		// columns are exported along with the left table's.
		if (!exportAllColumns) {
			// includes the rightTable as well
			columnsToExportFromTable.addAll(rightTable.getVisibleColumn(true));
		}
		return columnsToExportFromTable;
	}
}
