/*
 * Shows objects from every system in the user's selection in one paged table, which can be a tree,
 * and builds the consolidated request that subclasses finish with their own request, columns,
 * count types and sort mapping. A refresh runs updateModel, then getObjectsQuery, then
 * createConsolidatedRequest, which fills the request with the window size, sort descriptors,
 * filter descriptors and the expand/collapse and ignore-filter exceptions before the model loads
 * the page around the first visible row. The static page-size fields are shared by every instance
 * and are recomputed on each activation, depending on whether the client is connected to a server.
 * Tree children are fetched on demand through getChildrenOfRow, and newly created objects and
 * history navigation become expand, scroll and select calls on the table. Ids with a system are
 * built as the owner system id, an underscore, then the object's own id.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.EmptyIcon;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVInternalTreeFrame;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.MutableString;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.ExpandCollapseRowsState;
import com.obtaren.consolidatedView.HierarchySupportable;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVHasMoreChildrenDummyObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.OrganizedObjects.ObjectCounters;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.OrFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.FrameSaveState;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVHistoryState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.ConsolidatedXTable;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTableSaveState;
import com.obtaren.xtable.XTreeGeneralLevelInfo.GeneralObject;
import com.obtaren.xtable.filter.FilterObject;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.Font;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JViewport;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * Subclasses must supply the request, model columns, count order, subtitle, top-level row weight,
 * sort mapping and the parent-level test. The remaining protected methods are hooks with neutral
 * defaults, mostly null, no-op or false.
 */
public abstract class ConsolidatedFrame extends XIVAbstractInternalFrameWithXTable implements HierarchySupportable {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger
			.getLogger(ConsolidatedFrame.class);

	/**
	 * Each of these constants holds the name() of a CONSOLIDATED_OBJECT_TYPE constant, so it
	 * equals the enum identifier and can be compared with type names as a plain string.
	 */
	public static final String UNASSIGNED_VOLUMES = CommonTypes.CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_VOLUMES_WITHOUT_CG.name();

	public static final String STANDALONE_HOSTS = CommonTypes.CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_HOSTS_WITHOUT_CLUSTER.name();

	public static final String UNGROUPED_USERS = CommonTypes.CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_USER_WITHOUT_GROUP.name();

	public static final String STANDALONE_HOSTS_QOS = CommonTypes.CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_HOSTS_WITHOUT_PERF_CLASS.name();

	public static final String MIRRORED_VOLUMES = CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRRORED_VOLUMES_ORPHAN_HOLDER.name();

	public static final String UNASSIGNED_CGS = CommonTypes.CONSOLIDATED_OBJECT_TYPE.SYSTEM_HAVING_CG_WITHOUT_CSCG.name();

	/**
	 * Looked up once in the titles bundle, with the UNASSIGNED_VOLUMES enum name as the key, when
	 * the class is initialised; being static final, it does not follow later bundle changes.
	 */
	public static final String NON_CG_PRE = BundleManager.getInstance().getMessage(Resource.titles, UNASSIGNED_VOLUMES);

	public static final String MULTI_SYSTEM_ID_PREFIX = "MULTI_SYSTEM_";

	/**
	 * Returned by ConsolidatedXTableFrame.getFilterDelayTime as the delay applied to the filter
	 * text field.
	 */
	public static final int TEXT_FIELD_DELAY_TIME = 300;

	/**
	 * Used as the map key of the system sorter in getTopLevelSorters.
	 */
	public static final String SORT_BY_SYSTEM_GLOBALIZATION_KEY = "SORT_SYSTEM";

	/**
	 * Both sizes default to 100 when the property is absent; a value that is not an integer makes
	 * parseInt throw NumberFormatException while the class initialises. initPageSizes overwrites
	 * these values on every activation.
	 */
	public static int SINGLE_PAGE_SIZE = Integer.parseInt(XIVProperties.getInstance().getProperty("consolidated_page_size", "100")); // page size
	public static int PAGE_BUFFER = Integer.parseInt(XIVProperties.getInstance().getProperty("consolidated_page_buffer", "100")); // size of the buffer
	/**
	 * With both defaults at 100 this is 200, the server window becomes 200+100+100 = 400 rows and
	 * the threshold becomes 50. These fields are not final because initPageSizes recomputes them.
	 */
	private static int PAGE_BUFFER_BEFORE_START = 2*PAGE_BUFFER;   // rows fetched before the first visible row
	public static int TOTAL_PAGE_SIZE = PAGE_BUFFER_BEFORE_START+PAGE_BUFFER+SINGLE_PAGE_SIZE; // whole window requested from the server
	public static int PAGE_THRESHOLD = PAGE_BUFFER/2;

	public static final int REGULAR_ROW_WEIGHT = 1;

	public static final int TALL_ROW_WEIGHT = 2;

	/**
	 * Shown as the icon of "show more" dummy rows in the GENERAL_NAME column, in place of a
	 * regular object icon.
	 */
	private static final ImageIcon EMPTY_ICON = new EmptyIcon(XIVImages.volumeSmall);

	/**
	 * True until a batch of new objects has been handled, so the first batch runs its selection at
	 * once instead of waiting for a page load; it is reset to true once no new objects remain.
	 */
	private boolean firstTimeTryingToSelectNewlyCreatedObjects = true;
	/**
	 * Changed only through the public increase/get/reset methods below, which the selection
	 * runnable can reach through the frame reference it receives.
	 */
	private int counterOfTriesToSelectNewlyCreatedObjects = 0;


	/**
	 * Runs after super(...), so the table and XTableFrame already exist when the compression
	 * columns are forced visible and the filter tooltip is set.
	 */
	public ConsolidatedFrame(String accessibleName) {
		super(false, accessibleName);
		addCompressionColumnsByDefault();
		initFilterTooltip();
	}

	private void initFilterTooltip() {
		// The tooltip text comes from the tooltips bundle, using the key returned by the
		// overridable getTooltipKey.
		getXTableFrame().getTextFieldFilterComponent().setToolTipText(
				BundleManager.getInstance().getMessage(Resource.tooltips,getTooltipKey()));
	}

	protected String getTooltipKey() {
		return "FILTER_BY_NAME_AND_DOMAIN";
	}

	/**
	 * initPageSizes runs first so that any page request made while the superclass activates uses
	 * window sizes that match the current connection mode. The table is cleared before that, so
	 * rows loaded for another system selection are not shown.
	 */
	@Override
	protected void setActivated()
	{
		initPageSizes();
		clearTableIfNeeded();
		super.setActivated();
	}

	/**
	 * Compares the set of system ids used by the model's last query with the ids of the systems
	 * now selected. For example, if the user has added a system since the last query, the sets
	 * differ and the loaded data is dropped. With no previous query there is no data to drop, so
	 * only the fetching text is shown.
	 */
	private void clearTableIfNeeded()
	{
		QueryObjects modelQueryObjects = getModel().getModelQueryObjects();
		if (modelQueryObjects !=null)
		{

			Collection<SystemState> allSystemsInUserSelection = getAllSystemsInUserSelection();
			Set<String> currentSelection = new HashSet<String>(allSystemsInUserSelection.size());
			for(SystemState systemState : allSystemsInUserSelection) {
				currentSelection.add(systemState.getUniqueId());
			}

			Set<String> systems = modelQueryObjects.getSystems();
			// CompareTypes.isEquals decides whether the two sets match, so system order plays no
			// part in the comparison.
			if(!CompareTypes.isEquals(systems, currentSelection)) {
				getModel().clearData();
				getTable().showFetchingDataText();
			}			

		} else
		{
			getTable().showFetchingDataText();
		}
	}

	/**
	 * Rewrites static fields, so the change affects every ConsolidatedFrame instance, not only
	 * this one. Without a server, the single page is Integer.MAX_VALUE/2 and the buffer is 1000,
	 * so the whole data set falls in one window: total = 2000+1000+1073741823 = 1073744823, which
	 * still fits in an int. The threshold becomes 500.
	 */
	private void initPageSizes()
	{
		if(isServerMode())
		{
			SINGLE_PAGE_SIZE = Integer.parseInt(XIVProperties.getInstance().getProperty("consolidated_page_size", "100")); // page size
			PAGE_BUFFER = Integer.parseInt(XIVProperties.getInstance().getProperty("consolidated_page_buffer", "100")); // size of the buffer
		} else
		{
			SINGLE_PAGE_SIZE = Integer.MAX_VALUE/2;
			PAGE_BUFFER = 1000;
		}
		// These derived values must be recomputed after the two base sizes, because their static
		// initialisers ran only once, with the property values.
		PAGE_BUFFER_BEFORE_START = 2*PAGE_BUFFER;   // rows fetched before the first visible row
		TOTAL_PAGE_SIZE = PAGE_BUFFER_BEFORE_START+PAGE_BUFFER+SINGLE_PAGE_SIZE; // whole window requested from the server
		PAGE_THRESHOLD = PAGE_BUFFER/2;
	}

	private boolean isServerMode() {
		return XIVState.isConnectedToServer();
	}

	@Override
	public String getFrameTitle() {
		return getFrameSubTitle();
	}

	@Override
	protected XTable createTable() {
		// In the anonymous table, rows are not rebuilt after a sort, and the expand-by-name and
		// mutable-filter callbacks go to this frame's overridable hooks.
		return new ConsolidatedXTable(model) {

			private static final long serialVersionUID = 12L;

			protected boolean shouldRecreateRowsAfterSort() {
				return false;
			};

			@Override
			protected Pair<ObjectType, String> doExpandByNameSpecialTypeTreatment(
					SystemState system, String name, ObjectType type) {
				return ConsolidatedFrame.this.expandXTableByNameSpecialTypeTreatment(system,name,type);
			}

			@Override
			protected void filterMutableObject(MutableString filterFieldText) {
				ConsolidatedFrame.this.filterMutableObject(filterFieldText);
			}

		};
	}

	/**
	 * No-op by default; subclasses can change the filter text before the table filters with it.
	 */
	protected void filterMutableObject(MutableString filterFieldText) {}

	/**
	 * By default the type is returned unchanged, paired with the attribute "name".
	 */
	protected Pair<ObjectType, String> expandXTableByNameSpecialTypeTreatment(SystemState system, String name, ObjectType type) {
		return new Pair<ObjectType, String>(type, "name");
	};

	@Override
	protected void addTableListeners(XTable table, MouseListener popupListener) {
		super.addTableListeners(table, popupListener);
		// updateModel returns early while the table is scrolling, so the page for the new position
		// is requested only once this event fires. Hidden frames skip the reload.
		table.addPropertyChangeListener("ScrollingStoped", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(ConsolidatedFrame.this.isVisible()) {
					refresh(); // reload the needed page once scrolling stops
				}
			}
		});
	};

	@Override
	protected XTableModel createTableModel() {
		// The anonymous model gets its tree mode, per-row expand/collapse handling and
		// expand/collapse state object from this frame's overridable methods.
		return new ConsolidatedXTableModel(this) {

			@Override
			public boolean isTreeMode() {
				return ConsolidatedFrame.this.isTreeMode();
			}

			@Override
			protected void doExpandCollapseRowSpecialTreatment(Object row,String sysId,String uniqueId,ExpandCollapseRowsState expandCollapseRowsState) {
				ConsolidatedFrame.this.expandCollapseRowSpecialTreatment(row,sysId,uniqueId,expandCollapseRowsState);
			}

			@Override
			protected ExpandCollapseRowsState createExpandCollapseRowState() {
				return ConsolidatedFrame.this.createFrameExpandCollapseRowState();
			}

		};
	}

	/**
	 * No-op by default; called by the model for each row it expands or collapses.
	 */
	protected void expandCollapseRowSpecialTreatment(Object row, String sysId,String uniqueId, ExpandCollapseRowsState expandCollapseRowsState) {	}

	protected ExpandCollapseRowsState createFrameExpandCollapseRowState()
	{
		return new ExpandCollapseRowsState();
	}

	protected boolean isTreeMode() {
		return true;
	}

	@Override
	protected XTableFrame createXTableFrame(XIVViewport viewport) {
		return new ConsolidatedXTableFrame("", viewport);
	}

	@Override
	protected void updateModel() {
		// When a tall-row renderer is set and no top-level comparator has been chosen yet, the
		// default sort is applied before the first page is requested.
		if(getTallRowRendererForTableInit()!=null && getModel().getTopLevelRowsComparator() == null)
		{
			sortTableByDefaultSort();
		}

		// While scrolling, no page is requested; the ScrollingStoped listener calls refresh once
		// scrolling ends.
		if (getTable().isScrolling()) { return;	}
		QueryObjects objectsQuery = getObjectsQuery();
		
		int weightIndexToStartFrom = getFirstVisibleRowIndex();
		// With a server, fetching starts up to 2*PAGE_BUFFER rows before the first visible row;
		// with a buffer of 100, first visible row 350 gives start 150 and row 120 gives 0. Without
		// a server the start is always 0, since the window holds everything.
		int startIndex = isServerMode() ? Math.max(0,weightIndexToStartFrom-PAGE_BUFFER_BEFORE_START) : 0;
		objectsQuery.setPageStartIndex(startIndex);


		// The model decides from the first visible index which page query to run, given the
		// freshly built query.
		QueryObjects neededQuery = getModel().getQueryOfNeededPage(weightIndexToStartFrom, objectsQuery);
		getModel().setQueryObjects(neededQuery);
	}

	/**
	 * Converts the scroll offset in pixels into a row count using one uniform row height; for
	 * example, offset 2400 with rows 20 pixels high gives 120.
	 */
	protected int getFirstVisibleRowIndex() {
		return getXTableFrame().getVerticalScrollbar().getValue()/table.getRowHeight();
	}

	@Override
	public ConsolidatedXTable getTable() {
		return (ConsolidatedXTable) super.getTable();
	}

	@Override
	protected ConsolidatedXTableModel getModel() {
		return getTable().getModel();
	};

	/**
	 * Final, so the system column is always added after the subclass columns and cannot be left
	 * out.
	 */
	@Override
	protected final void setModelColumns() {
		addModelColumns();
		addSystemColumn();

	}

	@Override
	public void rowClickedInColumn(Object row, AbstractXColumn xColumn, boolean isMouseOverTextInCell) {
		// Only a click on the text of a "show more" dummy row in the name column is handled; every
		// other click is ignored here.
		if(isMouseOverTextInCell && "GENERAL_NAME".equals(xColumn.getFirstNameGlobalKey()) &&
				row instanceof XIVHasMoreChildrenDummyObject) {
			XIVHasMoreChildrenDummyObject showMoreRow = (XIVHasMoreChildrenDummyObject) row;
			// The dummy row sits one level below the parent whose remaining children it stands
			// for, so the parent's level is the row's level minus one; 0 means the parent is a
			// top-level row.
			int parentLevel = getTable().getLevelInTree(row) - 1;
			String parentId = showMoreRow.getParentId();
			XIVAbstractObject parentRowObject = (XIVAbstractObject) getTable().getParentRowObject(row);
			String sysId = parentRowObject.getOwnerSystemId();
			// The marked parent reaches the server through setParentsToIgnoreFilterForChildren on
			// the next request, so all of its children are returned even when the filter would
			// hide them.
			getModel().markParentToIgnoreFilterForChildren(sysId, parentId, true , parentLevel==0);
			// Clears the hover cell before refreshing, so hover state from the dummy row is not
			// carried over to whatever row takes its place.
			getTable().setOverCell(-1,-1);
			refresh();

		}

	}

	@Override
	public Font getFontOverrideForRowInColumn(int row, AbstractXColumn xColumn) {
		// Returns an italic font for "show more" rows in the name column; null leaves the default
		// font in place.
		if("GENERAL_NAME".equals(xColumn.getFirstNameGlobalKey())) {
			Object rowObject = getModel().getRow(row);
			if(rowObject instanceof XIVHasMoreChildrenDummyObject) { return XIVFonts.font1_italic_4; }
		}
		return null;
	}

	@Override
	public ImageIcon getRowIconInColumn(Object row, AbstractXColumn xColumn) {
		if("GENERAL_NAME".equals(xColumn.getFirstNameGlobalKey()) &&
				 row instanceof XIVHasMoreChildrenDummyObject) { return EMPTY_ICON; }
		return null;
	}

	@Override
	public String getTooltipTextInColumn(Object rowObj, AbstractXColumn xColumn) {
		// The tooltip appears only while a cell is hovered (getOverCellRow not -1), which
		// allowSetOverCellForColumn enables for these rows. It shows the number of hidden children
		// from getMoreChildren.
		if("GENERAL_NAME".equals(xColumn.getFirstNameGlobalKey()) &&
				 rowObj instanceof XIVHasMoreChildrenDummyObject && table.getOverCellRow()!=-1) {
			int moreChildren = ((XIVHasMoreChildrenDummyObject)rowObj).getMoreChildren();
			return XIVProperties.getInstance().getTooltipProperty("SHOW_MORE_CHILDREN", moreChildren);
		} 
		return null;
	}
	
	@Override
	protected List<XIVAction<?>> getToolbarActions() 
	{
		// A new empty list is returned on every call, so this frame adds no toolbar actions of its
		// own.
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		return actions;
	}

	@Override
	public QueryObjects.QueryView getQueryView() { return QueryObjects.QueryView.VIEW_1; }


	@Override
	protected void printRowsCount() {

		// Null counters mean no response is available, so the status label is emptied instead of
		// keeping stale counts.
		Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, ObjectCounters> responseCounters = getModel().getResponseCounters();

		if(responseCounters==null)
		{
			getTable().getTableFrame().getTableStatusLabel().setText("");
			return;
		}

		// Counter pairs are keyed by display string; if two types share one display string, the
		// later pair replaces the earlier value but keeps its original position.
		Map<String,Pair<Integer,Integer>> objectToCountersMap = new LinkedHashMap<String,Pair<Integer,Integer>>();//objects in correct order

		CONSOLIDATED_OBJECT_TYPE[] countObjects = getCountTypesByOrder();


		for (CONSOLIDATED_OBJECT_TYPE type : countObjects) {

			// Types listed by getCountTypesByOrder but missing from the response are logged and
			// skipped, so the label shows only the types that were returned.
			ObjectCounters objectCounters = responseCounters.get(type);
			if(objectCounters == null) {
				log.warn("objectCounters is null for type " + type);
				continue;
			}

			// Left is the number of objects that passed the filter, right is the total number of
			// objects.
			Pair<Integer,Integer> pair = new Pair<Integer,Integer>(objectCounters.getPassedFilter(),objectCounters.getTotal());
			objectToCountersMap.put(getDisplayStringForType(type), pair);	
		}

		StringBuffer statusLabelPattern = new StringBuffer();
		// With no filter text, the key for the total-only message is used; otherwise each message
		// gets both the passed-filter count and the total.
		String messageKey = Util.isEmpty(getXTableFrame().getFilterFieldText()) ?  "TABLE_COUNTER_TEXT_TOTAL_ONLY" : "TABLE_COUNTER_TEXT";
		Collection<String> objectToCountersMapKeys = objectToCountersMap.keySet();

		for (String objectName : objectToCountersMapKeys) {
			Pair<Integer, Integer> pair = objectToCountersMap.get(objectName);
			statusLabelPattern.
			append(BundleManager.getInstance().getMessage(Resource.labels, messageKey, objectName, pair.left, pair.right)).
			append(" ");
		}
		String pattern = statusLabelPattern.toString().trim();
		if(!pattern.isEmpty())
		{
			pattern = pattern.substring(0,pattern.length()-1);
		}
		getTable().getTableFrame().getTableStatusLabel().setText(pattern);		

	}

	/**
	 * The order of this array sets the order of the parts of the status label.
	 */
	protected abstract CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder();
	/**
	 * Types with a DB object type get the display string of the matching ObjectType. Types without
	 * one, such as the holders of ungrouped objects, use getUngroupedTitle, which is null unless a
	 * subclass overrides it.
	 */
	protected String getDisplayStringForType(CONSOLIDATED_OBJECT_TYPE type)
	{	
		String displayString = null;
		DbObjectTypeEnum dbObjectType = type.getDBObjectType();
		if(dbObjectType != null)
		{
			ObjectType objectType = ObjectType.findTypeByDbObjectType(dbObjectType.toString());
			displayString = objectType.getDisplayString();
		} else
		{
			displayString = getUngroupedTitle();
		}
		return displayString;
	}

	@Override
	public QueryObjects getObjectsQuery()
	{

		// A new query and a new request are built on every call, so each fetch reflects the
		// current sort, filter and expand/collapse state.
		QueryObjects query = new QueryObjects(getQueryView());
		// The query uses this frame as its hierarchy support, which gives it the id and row-weight
		// methods defined below.
		query.setHierarchySupport(this);
		AConsolidatedRequest request = createConsolidatedRequest();
		query.setConsolidatedRequest(request);

		Collection<SystemState> allSystemsInUserSelection = getAllSystemsInUserSelection();
		query.addSystemsToQuery(allSystemsInUserSelection);

		return query;

	}

	protected Map<ObjectType, List<Pair<String, String>>> getAdditionalAttributesToInsertForType() { return null; }

	/**
	 * Fills the request returned by getRequest in place; order matters only in that each step adds
	 * its own part to that same object.
	 */
	private AConsolidatedRequest createConsolidatedRequest() {

		AConsolidatedRequest request = getRequest();
		request.setWindowSize(TOTAL_PAGE_SIZE);

		// Boolean.valueOf gives true only for "true" in any case; an absent property gives false,
		// so externally managed objects are hidden by default.
		boolean showExternalyManagedObjects = Boolean.valueOf(XIVProperties.getInstance().getProperty("show_externally_managed"));
		request.setShowManagedObjects(showExternalyManagedObjects);

		addSortAttributes(request);

		addTableFilterAttributeIfNeeded(request);

		setExpandCollapseStateForRequest(request);
		setParentsToIgnoreFilterForChildren(request);
		return request;
	}

	/**
	 * createConsolidatedRequest mutates whatever this returns, and isObjectBelongsToFrame reads
	 * its returned DB object types.
	 */
	protected abstract AConsolidatedRequest getRequest();

	/**
	 * Subclasses typically take the data from getLevelExceptions and isParentLevelExpanded and put
	 * it on the request.
	 */
	protected abstract void setExpandCollapseStateForRequest(AConsolidatedRequest request);

	/**
	 * Subclasses typically put the data from getParentsToIgnoreFilterForChildrenData on the
	 * request, which lets "show more" parents list all their children.
	 */
	protected abstract void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request);

	protected abstract void addModelColumns();

	protected void addTableFilterAttributeIfNeeded(AConsolidatedRequest request) {
		FilterObject filterObject = getXTableFrame().getFilterObject();
		String filterText = filterObject.getFilterText();
		// A filter is sent only when the text field holds non-empty text.
		if (filterObject != null && !Util.isEmpty(filterText)) {

			List<IFilterDescriptor> listOfFilters = createFilterDescriptorsList(filterText,filterObject);
			// The descriptors are joined by OR, so an object passes when any of the filter-by
			// fields matches.
			OrFilterDescriptor listOfFiltersByOr = new OrFilterDescriptor(listOfFilters);
			request.setFilterForAllObjects(listOfFiltersByOr);

			// Hook for extra, request-specific filtering based on the same text; it is a no-op
			// here.
			setSpecficFilterForRequest(request , filterText);
		}

	}

	/**
	 * One FieldFilterDescriptor is built for each field attribute of the selected filter-by enum,
	 * all with the same text and predicate. For example, attributes [name, domain] with text "abc"
	 * give two descriptors, which the caller then joins by OR.
	 */
	protected List<IFilterDescriptor> createFilterDescriptorsList(String filterText, FilterObject filterObject) {
		List<IFilterDescriptor> listOfFilters = new ArrayList<IFilterDescriptor>();

		String[] fieldNameAttributes = filterObject.getFilterByEnum().getFieldNameAttributes();

		for (String tableFilterAttributeName : fieldNameAttributes) {
			listOfFilters.add(new FieldFilterDescriptor(tableFilterAttributeName,filterObject.getFilterText(), filterObject.getPredicate()));
		}
		return listOfFilters;
	}

	protected PREDICATE_TYPE getFilterPredicate() {
		return getXTableFrame().getFilterObject().getPredicate();
	}


	protected void setSpecficFilterForRequest(AConsolidatedRequest request,	String filterFieldText)
	{

	}

	/**
	 * Top-level rows count as expanded; for lower levels the model's flag for the first or second
	 * level decides.
	 */
	protected boolean isParentLevelExpanded(boolean isTopLevel, boolean parentLevelIsFirstLevel)
	{
		return isTopLevel || getModel().isLevelExpanded(parentLevelIsFirstLevel);
	};

	/**
	 * Final; turns the model's expand/collapse exception rows into request data. Each object row
	 * is classified in this order: ungrouped holder, multi-system object, dummy object (a type
	 * with no DB object type), then regular object. Rows that are not XIVAbstractObject are
	 * ignored.
	 */
	protected final ExpandCollapseExceptionsData getLevelExceptions(boolean isTopLevel)
	{
		ExpandCollapseExceptionsData data = new ExpandCollapseExceptionsData();

		Set<Object> rowsExceptions = getModel().getRowsExceptions(isTopLevel);
		for (Object object : rowsExceptions) {

			if(object instanceof XIVAbstractObject)
			{
				XIVAbstractObject xivAbstractObject = (XIVAbstractObject)object;
				String sysId = xivAbstractObject.getOwnerSystemId();

				if(ObjectType.UNGROUPED_OBJECT.equals(xivAbstractObject.getObjectTypeEnum()))
				{
					data.addUngroupedObjectException(sysId);
				} else if(isMultiSystemsObject(object))
				{
					data.addMultiSystemsObjectException(getUniqueIdForExpandCollapseExceptions(object));
				} else if(isDummyObject(xivAbstractObject))
				{
					data.addDummyObjectException(sysId, getDummyObjectPrefix(xivAbstractObject), getUniqueIdForExpandCollapseExceptions(object));				
				} else
				{
					data.addRegularObjectException(sysId,getUniqueIdForExpandCollapseExceptions(object));				
				}

			}
		}

		// The additional exceptions are kept only as ids per system. An id equal to the ungrouped
		// attribute value, or to the system id itself, means the system's ungrouped holder.
		Map<String, Set<String>> rowsAdditionalExceptions = getModel().getRowsAdditionalExceptionsBySystems(isTopLevel);
		for (String sysId : rowsAdditionalExceptions.keySet()) {
			Set<String> exceptions = rowsAdditionalExceptions.get(sysId);
			if(!Util.isEmpty(exceptions))
			{
				for (String uniqueId : exceptions) {

					if(isIdRepresentingUngroupedObject(uniqueId) || uniqueId.equals(sysId)) {
						data.addUngroupedObjectException(sysId);						
					} else
					{
						// A dummy id loses its prefix before it is stored; under the CROSS_SYSTEM
						// key, a non-dummy id counts as a multi-system object.
						if(isDummyObject(uniqueId))
						{
							data.addDummyObjectException(sysId, getDummyObjectPrefix(uniqueId), removeDummyObjectPrefix(uniqueId));
						} else if(sysId.equals("CROSS_SYSTEM")) {
							data.addMultiSystemsObjectException(uniqueId);
						} else
						{
							data.addRegularObjectException(sysId, uniqueId);
						}

					}
				}
			}
		}
		return data;
	}
	
	/**
	 * Null by default, so no string id counts as a dummy object unless a subclass gives a prefix.
	 */
	protected String getDummyObjectPrefix(String uniqueId)
	{
		return null;
	}

	protected String getDummyObjectPrefix(XIVAbstractObject xivAbstractObject)
	{
		return null;
	}



	/**
	 * Strips the prefix returned by getDummyObjectPrefix; for example, prefix "D_" and id "D_7"
	 * give "7". With a null prefix the id is returned unchanged.
	 */
	private String removeDummyObjectPrefix(String uniqueId) {
		String dummyObjectPrefix = getDummyObjectPrefix(uniqueId);
		if(dummyObjectPrefix != null)
		{
			uniqueId = uniqueId.substring(dummyObjectPrefix.length());
		}
		return uniqueId;
	}

	/**
	 * True only when a prefix exists and the id starts with it, so it is always false with the
	 * default null prefix.
	 */
	protected boolean isDummyObject(String uniqueId)
	{
		return getDummyObjectPrefix(uniqueId) != null && uniqueId.startsWith(getDummyObjectPrefix(uniqueId))   ;
	}

	protected boolean isMultiSystemsObject(Object object) {
		return false;
	}

	/**
	 * An object counts as a dummy when its type has no DB object type; the type must be non-null
	 * here.
	 */
	protected boolean isDummyObject(XIVAbstractObject xivAbstractObject) {

		return (xivAbstractObject).getObjectTypeEnum().getDbObjectType() == null;
	}

	/**
	 * Final; works like the second pass of getLevelExceptions, but for parents whose children must
	 * ignore the filter. Dummy handling is skipped under the CROSS_SYSTEM key, and multi-system
	 * ids are detected by the overridable isMultiSystemByUniqueId.
	 */
	protected final ExpandCollapseExceptionsData getParentsToIgnoreFilterForChildrenData(boolean isTopLevel) {

		ExpandCollapseExceptionsData data = new ExpandCollapseExceptionsData();

		Map<String, Set<String>> parentsToIgnoreFilterForChildren = getModel().getParentsToIgnoreFilterForChildren(isTopLevel);
		for (String sysId : parentsToIgnoreFilterForChildren.keySet()) {
			Set<String> ids = parentsToIgnoreFilterForChildren.get(sysId);					
			if(!Util.isEmpty(ids))
			{
				for (String uniqueId : ids) {
					if(isIdRepresentingUngroupedObject(uniqueId) || sysId.equals(uniqueId)) {
						data.addUngroupedObjectException(sysId);
					} else
					{
						if(isDummyObject(uniqueId) && !sysId.equals("CROSS_SYSTEM"))	{
							data.addDummyObjectException(sysId, getDummyObjectPrefix(uniqueId), removeDummyObjectPrefix(uniqueId));
						} else if(isMultiSystemByUniqueId(sysId, uniqueId)) {
							data.addMultiSystemsObjectException(uniqueId);
						} else
						{
							data.addRegularObjectException(sysId, uniqueId);
						}
					}
				}
			}
		}
		return data;

	}
	
	/**
	 * By default, only ids kept under the CROSS_SYSTEM key count as multi-system.
	 */
	protected boolean isMultiSystemByUniqueId(String sysId, String objectUniqueId) {
		return "CROSS_SYSTEM".equals(sysId);
	}

	/**
	 * Top level sorters: sort by owning system, followed by any sorters added by subclasses.
	 */
	@Override
	protected Map<String, XIVComparator> getTopLevelSorters() {
		// A LinkedHashMap keeps the system sorter first. A subclass sorter with the same key
		// replaces it in that first position.
		Map<String, XIVComparator> sorters = new LinkedHashMap<String, XIVAbstractInternalFrameWithXTable.XIVComparator>();
		sorters.put(SORT_BY_SYSTEM_GLOBALIZATION_KEY,
				new XIVComparator(new Comparator<Object>() {

					@Override
					public int compare(Object o1, Object o2) {
						// Rows that are not XIVAbstractObject compare as the empty string, so they
						// sort together by CompareTypes.compareByString.
						String first = o1 instanceof XIVAbstractObject ? ((XIVAbstractObject)o1).getOwnerSystemName() : "";
						String second = o2 instanceof XIVAbstractObject ? ((XIVAbstractObject)o2).getOwnerSystemName() : "";
						return  CompareTypes.compareByString(first, second);
					}

				}, true, "MSMS_system-id",null));

		Map<String, XIVComparator> sortersMap = getAdditionalTopLevelSorters();
		if(sortersMap!=null)
		{
			sorters.putAll(sortersMap);
		}
		return sorters;
	}


	/**
	 * Null by default, in which case only the system sorter is offered.
	 */
	protected Map<String, XIVComparator> getAdditionalTopLevelSorters(){return null;}

	/**
	 * Final; top-level descriptors come from the selected sort action and lower-level descriptors
	 * come from the table's column sort keys, then both go to the subclass's addSortsForRequest.
	 */
	protected final void addSortAttributes(AConsolidatedRequest request) {

		List<SortDescriptor> topLevelSortAttribute = getTopLevelSortDescriptors();
		Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes = getLowerLevelsSortDescriptors();
		addSortsForRequest(request,topLevelSortAttribute,lowerLevelsSortAttributes);

	}

	/**
	 * Builds one descriptor list per object type that any sorted column maps specially, plus a
	 * null-type entry. Lists are created lazily, so with no usable sort keys the map stays empty.
	 */
	private Map<ObjectType, List<SortDescriptor>> getLowerLevelsSortDescriptors() {

		Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes = new HashMap<ObjectType, List<SortDescriptor>>();
		List<SortKey> sortKeys = getModel().getSortKeys();
		Set<ObjectType> sortTypes = getAllExistingTypesFromSortKeys(sortKeys);
		// The null key collects each column's default sort attribute, alongside the type-specific
		// ones.
		sortTypes.add(null);

		for (ObjectType type : sortTypes) {
			for (SortKey sortKey : sortKeys) {
				int sortKeyColumn = sortKey.getColumn();
				// Column -1 means the sort key is not tied to a model column, so it is skipped.
				if(sortKeyColumn == -1) {
					continue;
				}
				AbstractXColumn column = getModel().getColumn(sortKeyColumn);
				com.obtaren.xtable.AbstractXColumn.ServerSortAttributeMap attributeForServerSortMap = column.getAttributeForServerSort();
				if(attributeForServerSortMap == null) {
					log.warn("No sort attribute for server in column " + column.getColumnName());
					continue;
				}

				// the attribute may ask to invert the column's sort order
				boolean isAscending = SortOrder.ASCENDING.equals(sortKey.getSortOrder()) ^ attributeForServerSortMap.needToRevert();
				String sortAttribute = attributeForServerSortMap.getSortAttribute(type);
				List<SortDescriptor> list = lowerLevelsSortAttributes.get(type);
				if(list==null)
				{
					list = new ArrayList<SortDescriptor>(3);
					lowerLevelsSortAttributes.put(type, list);
				}
				list.add(new SortDescriptor(sortAttribute,isAscending));
			}

			//add default sort by name for system sort as a secondary attribute
			List<SortDescriptor> list = lowerLevelsSortAttributes.get(type);
			// When the only descriptor is the system id, name ascending is added as a tiebreak;
			// for example [system-id] becomes [system-id, name]. Lists with two or more entries
			// are left as they are.
			if(!Util.isEmpty(list) && list.size() == 1 && "MSMS_system-id".equals(list.get(0).getFieldName()))
			{
				list.add(new SortDescriptor("name",true));
			}
		}

		return lowerLevelsSortAttributes;
	}

	/**
	 * Returns null when no sort action is selected, and addSortsForRequest must accept that. A
	 * system sort yields [system-id, name ascending]; any other sort yields [its attribute,
	 * system-id ascending].
	 */
	private List<SortDescriptor> getTopLevelSortDescriptors() {
		List<SortDescriptor> topLevelSortAttribute = null;
		XIVSortAction selectedSortAction = getSelectedSortAction();
		if(selectedSortAction!=null)
		{
			topLevelSortAttribute = new ArrayList<SortDescriptor>(2);
			String sortAttributeForServer = selectedSortAction.getSortAttributeForServer(); 
			if("MSMS_system-id".equals(sortAttributeForServer))
			{
				topLevelSortAttribute.add(new SortDescriptor("MSMS_system-id",!selectedSortAction.isAscending()));
				topLevelSortAttribute.add(new SortDescriptor("name",true));
			} else
			{
				// A missing server attribute is logged, and only the system-id descriptor is kept.
				if(sortAttributeForServer == null) 
				{
					log.warn("No sort attribute for server in sort action " + selectedSortAction.getDisplayName());
				}  else
				{
					topLevelSortAttribute.add(new SortDescriptor(sortAttributeForServer ,!selectedSortAction.isAscending()));
				}
				topLevelSortAttribute.add(new SortDescriptor("MSMS_system-id",true));
			}
		}
		return topLevelSortAttribute;
	}

	protected abstract void addSortsForRequest(
			AConsolidatedRequest request, 
			List<SortDescriptor> topLevelSortAttribute, 
			Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes);

	/**
	 * Collects the object types for which any sorted column's server sort map has a non-default
	 * attribute; columns with no map add nothing.
	 */
	private Set<ObjectType> getAllExistingTypesFromSortKeys(
			List<SortKey> sortKeys) {

		Set<ObjectType> set = new HashSet<ObjectType>(3);
		for (SortKey sortKey : sortKeys) {
			int sortKeyColumn = sortKey.getColumn();
			if(sortKeyColumn == -1) {
				continue;
			}
			AbstractXColumn column = getModel().getColumn(sortKeyColumn);
			com.obtaren.xtable.AbstractXColumn.ServerSortAttributeMap attributeForServerSortMap = column.getAttributeForServerSort();
			if(attributeForServerSortMap != null	) {
				set.addAll(attributeForServerSortMap.getNonDefaultSortTypes());
			}
		}
		return set;
	}


	/**
	 * Final; returns null for rows that are not XIVAbstractObject, and also when the subclass's
	 * getRequestForChildrenGet gives no request (always, with the default).
	 */
	@Override
	public final Collection<XIVAbstractObject> getChildrenOfRow(Object userObject, int levelInTree)
	{
		List<XIVAbstractObject> childrenOfRow = null;
		if(!(userObject instanceof XIVAbstractObject))
		{
			return null;
		}
		XIVAbstractObject xivObject = (XIVAbstractObject) userObject;
		AConsolidatedRequest requestForChildrenGet = getRequestForChildrenGet(xivObject, createConsolidatedRequest());

		if(requestForChildrenGet == null) {
			return null;
		}

		// The query is built with the CACHED_QUERY view, not the frame's main view.
		QueryObjects query = new QueryObjects(com.obtaren.consolidatedView.QueryObjects.QueryView.CACHED_QUERY);
		query.setHierarchySupport(this);
		query.setConsolidatedRequest(requestForChildrenGet);
		addChildrenReqSystemsToQuery(xivObject, query);
		
		// When the subclass added no system, the query falls back to the first selected connected
		// system; if there is none, the query goes out with no system.
		if(query.getSystems().isEmpty())
		{
			Collection<SystemState> selectedConnectedSystems = SystemSelectionManager.getSelectedConnectedSystems(1);
			if(!Util.isEmpty(selectedConnectedSystems))
			{
				query.addSystemIdToQuery(selectedConnectedSystems.iterator().next().getUniqueId());
			}
		}

		ConsolidatedResultsForQuery consolidatedObjectsFromServer = getConsolidatedObjectFromServer(query);

		// Copied into a LinkedList so the leading rows can be removed from the head cheaply.
		childrenOfRow = new LinkedList<XIVAbstractObject>(consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects());

		// the result also holds one leading object per tree level above the children; drop them
		for (int i = 0; i < levelInTree && !childrenOfRow.isEmpty(); i++) {
			childrenOfRow.remove(0);
		}
		log.debug("Got " + childrenOfRow.size() + " children for " +userObject.toString());
		return childrenOfRow;
	}

	/**
	 * The object manager's result for the query is used first; the server is asked only when that
	 * result is null.
	 */
	private ConsolidatedResultsForQuery getConsolidatedObjectFromServer(
			QueryObjects query) {
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
		if(consolidatedObjectsFromServer == null)
		{
			consolidatedObjectsFromServer = ObjectsHelper.getConsolidatedObjectsFromServer(query);
		}
		return consolidatedObjectsFromServer;
	}
	
	/**
	 * By default the children are requested only from the parent row's owner system.
	 */
	protected void addChildrenReqSystemsToQuery(XIVAbstractObject xivObject, QueryObjects query)
	{
		String sysId = xivObject.getOwnerSystemId();
		query.addSystemIdToQuery(sysId);		
	}

	/**
	 * Null by default, which turns off fetching children on demand.
	 */
	protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject userObject, AConsolidatedRequest currentRequest) 	{ return null; };

	/**
	 * An empty string by default, so isIdRepresentingUngroupedObject matches only an empty id.
	 */
	public String getAttributeValueForUngroupedObjects()
	{
		return "";
	}

	@Override
	public String getUngroupedTitle()
	{
		return null;
	}

	/**
	 * The pair's left is the new object's id and its right is the parent id or null. With a parent
	 * that is the ungrouped marker, the system's ungrouped holder is expanded and the object
	 * itself is the scroll target; with any other parent, a placeholder for the parent is the
	 * target. Without a parent, only top-level types get a target; otherwise null is returned.
	 */
	protected XIVAbstractObject getExpandAndScrollToObject(String sysId,ObjectType objectType, Pair<Object, Object> objectIdPair) {

		XIVAbstractObject objToScrollTo = null;

		if(objectIdPair.right != null)
		{
			String parentId = objectIdPair.right.toString();
			if(isIdRepresentingUngroupedObject(parentId))
			{
				getModel().markAsExpanded(createUngroupedObject(sysId), true, true);
				objToScrollTo =  new GeneralObject(objectIdPair.left.toString(), sysId);
				objToScrollTo.setIndex((objectIdPair.left.toString()));

			} else
			{
				objToScrollTo = new GeneralObject(parentId, sysId);
				objToScrollTo.setIndex(parentId);
			} 
			// The parent's type comes from getParentObjectType, which returns null unless a
			// subclass overrides it.
			objToScrollTo.setObjectTypeEnum(getParentObjectType(sysId,parentId,objectType));			
			// Clears the parent id in the caller's pair, which belongs to the system's new-objects
			// collection, so later passes treat the object as having no parent.
			objectIdPair.right = null;
		}
		else if(isTopLevelType(objectType))
		{
			String objectId = objectIdPair.left.toString();
			// A multi-system type uses its own id as the owner system id of the placeholder.
			objToScrollTo = new GeneralObject(objectId, objectType.isMultySystem() ? objectId : sysId);
			objToScrollTo.setObjectTypeEnum(objectType);
			objToScrollTo.setIndex(objectId);
		}

		return objToScrollTo;
	}

	protected UngroupedObject createUngroupedObject(String sysId) { return new UngroupedObject(getUngroupedTitle(), sysId); }

	protected ObjectType getParentObjectType(String sysId, String parentId,	 ObjectType childObjectType)
	{
		return null;

	}

	/**
	 * Final; gathers new-object ids from every selected system and then under the CROSS_SYSTEM
	 * key. Only the first object overall scrolls the table. The selection runs after the next page
	 * load and, on the first attempt of a batch, also runs at once.
	 */
	@Override
	protected final void handleNewlyCreatedObjectsSelection() {

		Collection<SystemState> allConnectedSystems = getAllSystemsInUserSelection();
		Map<String, Map<ObjectType, Set<Object>>> newObjectsIdsMap = new HashMap<String, Map<ObjectType,Set<Object>>>();
		Map<String, Map<ObjectType, Collection<Pair<Object, Object>>>> mapsToClearAfter = new HashMap<String, Map<ObjectType,Collection<Pair<Object, Object>>>>();

		boolean isScrolled = false;

		for (SystemState systemState : allConnectedSystems) {
			Map<ObjectType, Collection<Pair<Object, Object>>> newObjectsObjectIDs = systemState.getNewObjectsObjectIDs();
			String sysId = systemState.getUniqueId();
			isScrolled = handleNewlyCreatedObjectsForSingleSystem(
					newObjectsIdsMap, mapsToClearAfter, isScrolled,
					newObjectsObjectIDs, sysId);
		}


		// now handle cross-systems
		Map<ObjectType, Collection<Pair<Object, Object>>> newCrossSystemsObjectIDs = QuickSearchAndSelectWorker.getInstance().getNewCrossSystemsObjectIDs();
		isScrolled = handleNewlyCreatedObjectsForSingleSystem(newObjectsIdsMap,
				mapsToClearAfter, isScrolled, newCrossSystemsObjectIDs,
				"CROSS_SYSTEM");


		if(!Util.isEmpty(newObjectsIdsMap))	{
			
			SelectNewlyCreatedObjectsAfterPageWasLoaded runnable = new SelectNewlyCreatedObjectsAfterPageWasLoaded( mapsToClearAfter, newObjectsIdsMap, this);
			getModel().invokeAfterPageLoad(runnable );
			if(firstTimeTryingToSelectNewlyCreatedObjects)
			{
				firstTimeTryingToSelectNewlyCreatedObjects = false; 
				// can be invoked without waiting
				runnable.run();
			}

		} else
		{
			// With no new objects, the flag is reset so that the next batch again runs its
			// selection at once.
			firstTimeTryingToSelectNewlyCreatedObjects = true;
		}

	}

	/**
	 * Records the system's original map in mapsToClearAfter, adds the object ids by type to
	 * newObjectsIdsMap, and returns whether a scroll has already happened so the caller can pass
	 * it on to the next system.
	 */
	public boolean handleNewlyCreatedObjectsForSingleSystem(
			Map<String, Map<ObjectType, Set<Object>>> newObjectsIdsMap,
			Map<String, Map<ObjectType, Collection<Pair<Object, Object>>>> mapsToClearAfter,
			boolean isScrolled,
			Map<ObjectType, Collection<Pair<Object, Object>>> newObjectsObjectIDs,
			String sysId) {
		if(!newObjectsObjectIDs.isEmpty())
		{
			mapsToClearAfter.put(sysId, newObjectsObjectIDs);
			Map<ObjectType, Set<Object>> map = newObjectsIdsMap.get(sysId);
			if(map == null)
			{
				map = new HashMap<ObjectType, Set<Object>>();
				newObjectsIdsMap.put(sysId, map);							
			}
			Collection<ObjectType> keys = newObjectsObjectIDs.keySet();
			for (ObjectType objectType : keys) {
				Collection<Pair<Object, Object>> pairsCollection = newObjectsObjectIDs.get(objectType);
				Set<Object> set = map.get(objectType);
				if(set == null)
				{
					set = new HashSet<Object>();
					map.put(objectType, set);
				}
				for (Pair<Object, Object> objectIdPair : pairsCollection) {
					
					set.add(objectIdPair.left);

					// The parent id is read before getExpandAndScrollToObject, which may null the
					// pair's right, so the captured value still drives the expansion below.
					String parentId = objectIdPair.right == null ? null : objectIdPair.right.toString();

					XIVAbstractObject objToScrollTo = getExpandAndScrollToObject(sysId,objectType,objectIdPair);


					// Only the first object of the whole pass becomes the scroll target;
					// isScrolled turns true even when no target could be built.
					if(!isScrolled)
					{
						if(objToScrollTo != null)
						{
							getTable().expandAndScrollToSpecificObject(objToScrollTo,true,getObjectsQuery());
						}
						isScrolled = true;
					} else
					{
						// Later objects with a real parent only get their parent marked as
						// expanded, once for each value of the last flag, so they are visible once
						// the page loads.
						if(parentId !=null && !isIdRepresentingUngroupedObject(parentId))
						{	
							getModel().markAsExpanded(sysId, parentId, true, true);
							getModel().markAsExpanded(sysId, parentId, true, false);
						}
					}

				}

			}
		}
		return isScrolled;
	}



	public void increaseTriesToSelectNewlyCreatedObjects () 
	{
		counterOfTriesToSelectNewlyCreatedObjects++;
	}

	public int getCounterOfTriesToSelectNewlyCreatedObjects () {
		return counterOfTriesToSelectNewlyCreatedObjects;
	}

	public void resetTriesToSelectNewlyCreatedObjects () {
		counterOfTriesToSelectNewlyCreatedObjects = 0;
	}


	/**
	 * The id must be non-null, since equals is called on it.
	 */
	private boolean isIdRepresentingUngroupedObject(String id)
	{
		return id.equals(getAttributeValueForUngroupedObjects());
	}

	@Override
	public boolean isTopLevelObject(Object obj) {

		if(obj instanceof XIVAbstractObject)
		{
			return isTopLevelType(((XIVAbstractObject)obj).getObjectTypeEnum());
		}
		return false;
	}

	protected abstract boolean isParentIsTopLevel(Object object);

	protected abstract String getFrameSubTitle();

	/**
	 * There are three cases. After a frame switch that was neither historic nor a quick search,
	 * the first object selected in the previous frame is expanded to, scrolled to and selected, if
	 * its type belongs to this frame. After historic navigation, the history state's objects are
	 * selected. Otherwise the table's own saved selection is restored.
	 */
	@Override
	protected void selectEntries()
	{
		boolean restoreSelection = true;
		XIVHistoryState previousValidHistoryState = XIVState.getPreviousValidHistoryState();
		// Captured before the flag is reset below, because the final scroll decision needs the
		// value from before the reset.
		boolean originalValueOfLastNavigationSwitchedFrames = XIVState.isLastNavigationSwitchedFrames();

		if(previousValidHistoryState != null && previousValidHistoryState.getModuleIndex() > 0 && !XIVState.isLastNavigationIsHistoric() && !XIVState.isLastNavigationQuickSearch() && originalValueOfLastNavigationSwitchedFrames)
		{
			int frameIndex = previousValidHistoryState.getModuleIndex();
			// frame of the previous history item
			XIVInternalFrame frame = XIVDesktop.getInstance().getFrameByID(frameIndex);

			if(frame instanceof XIVAbstractInternalFrameWithXTable || frame instanceof XIVInternalTreeFrame)
			{
				// fetch data from previous frame
				FrameSaveState previousFrameSaveState = (FrameSaveState)frame.getSavedData();
				ArrayList selectedRowObjects = previousFrameSaveState.getSelectedRowObjects();

				if(!Util.isEmpty(selectedRowObjects))
				{
					XTableSaveState currentFrameSaveState = (XTableSaveState)getSavedData();
					currentFrameSaveState.getSelectedRowObjects();
					final Object object = selectedRowObjects.get(0);
					if(object instanceof XIVAbstractObject)
					{
						XIVAbstractObject xivAbstractObject = (XIVAbstractObject)object;
						// The object is used only when its DB type is among the types this frame's
						// request returns; otherwise the saved selection is restored.
						if(isObjectBelongsToFrame(xivAbstractObject.getObjectTypeEnum()))
						{
							Pair<String, String> grandParentAndParentIdsToExpand = getGrandParentAndParentIdsForExpandCollapse(object);

							// The grandparent, then the parent, is marked as expanded so that the
							// object's row exists in the tree before the scroll.
							if(grandParentAndParentIdsToExpand.left != null)
							{
								getModel().markAsExpanded(getSystemForParentUniqueId(xivAbstractObject),grandParentAndParentIdsToExpand.left,  true, true);
							}
							if(!Util.isEmpty(grandParentAndParentIdsToExpand.right))
							{
								getModel().markAsExpanded(getSystemForParentUniqueId(xivAbstractObject),grandParentAndParentIdsToExpand.right,  true, isParentIsTopLevel(object));
							}
							getTable().expandAndScrollToSpecificObject(xivAbstractObject, false, getObjectsQuery());
							log.debug("Selecting " + selectedRowObjects);
							getTable().selectedObjectsAfterPageLoad(selectedRowObjects);
							restoreSelection = false;
						}
					}
				}
			}
		} else if(XIVState.isLastNavigationIsHistoric())
		{
			XIVHistoryState currentHistoryState = XIVState.getCurrentHistoryState();
			Collection<?> selectedRowObjects = currentHistoryState == null ? null : currentHistoryState.getSelectedRowObjects();
			if(!Util.isEmpty(selectedRowObjects))
			{
				log.debug("History Navigation - Selecting objects: "  + selectedRowObjects);
				getTable().selectedObjectsAfterPageLoad(getObjectsToSelectList(selectedRowObjects));
			}

		}

		if(restoreSelection)
		{
			table.restoreSelection();
		}

		// The switched-frames flag is cleared after every call, so it applies to one navigation
		// only.
		XIVState.setLastNavigationUserSwitchedFrames(false);

		if(!XIVState.isLastNavigationIsHistoric() && originalValueOfLastNavigationSwitchedFrames)
		{
			table.scrollTableToSelectedRows();
		}
	}

	/**
	 * The parameter is a comma-separated list whose entries are split on "~~~"; for example
	 * "s~~~a,s~~~b" looks up a system from "s" and collects the names [a, b]. Only the first
	 * entry's left part is used to find the system. The current history state is cleared even when
	 * no system is found.
	 */
	protected void selectEntriesOfObject(Object frameParam,
			ObjectType objectType) {
		String[] objectsNamesWithSystems = ((String)frameParam).split(",");
		List<String> objectsNames = new LinkedList<String>();
		SystemState system = null;
		for (String objectName: objectsNamesWithSystems) {
			
			String[] split = objectName.split("~~~");
			if(system == null) {
				system = SystemsManager.getInstance().getSystem(null, split[0]);
			}
			if(split.length>1) {
				objectsNames.add(split[1]);
			}
		}
		
		if(system!= null) {
			getTable().waitForUpdateAndExpandByName(system, objectsNames.get(0), objectType, objectsNames, objectType);
		}
		XIVState.getCurrentHistoryState().clear();

	}

	/**
	 * Keeps only XIVAbstractObject entries, in their original order.
	 */
	private Collection<XIVAbstractObject> getObjectsToSelectList(
			Collection<?> selectedRowObjects) {
		Collection<XIVAbstractObject> objects = new LinkedList<XIVAbstractObject>();
		for (Object object : selectedRowObjects) {
			if(object instanceof XIVAbstractObject)
			{
				objects.add((XIVAbstractObject)object);
			}
		}
		return objects;
	}

	/**
	 * Null types, and types with no DB object type, never belong to this frame.
	 */
	protected boolean isObjectBelongsToFrame(ObjectType objectTypeEnum) {
		if(objectTypeEnum == null || objectTypeEnum.getDbObjectType() == null)
		{
			return false;
		}
		DbObjectTypeEnum dbObjectType = objectTypeEnum.getDbObjectType();
		AConsolidatedRequest request = getRequest();
		return ViewUtils.contains(request.getReturnedDbObjects(), dbObjectType);
	}

	private Pair<String, String> getGrandParentAndParentIdsForExpandCollapse(
			Object object) {

		// The result's left is the grandparent id and its right is the parent id; with the
		// defaults the grandparent is null.
		String parent = getParentIdForExpandCollapse(object);
		String gParent = getGrandParentIdForExpandCollapse(object);
		return new Pair<String, String>(gParent, parent);
	}

	protected String getGrandParentIdForExpandCollapse(Object object)
	{
		return null;
	}

	protected String getParentIdForExpandCollapse(Object object)
	{
		// By default the parent id is the value of getParentUniqueIdWithoutSystem, a method not
		// defined in this class.
		return getParentUniqueIdWithoutSystem(object);
	}

	/**
	 * An ungrouped holder is identified by its owner system id, any other object by its unique id,
	 * and a non-object row by toString; a null row gives null.
	 */
	@Override
	public String[] getUniqueIdWithoutSystem(Object obj)
	{
		if(obj instanceof XIVAbstractObject)
		{
			if(obj instanceof UngroupedObject)
			{
				return new String[] {((XIVAbstractObject) obj).getOwnerSystemId()};
			} else
			{
				return new String[]{((XIVAbstractObject) obj).getUniqueId()};
			}
		}
		return (obj==null ? null : new String[]{obj.toString()});
	}

	@Override
	public String getUniqueIdForExpandCollapseExceptions(Object obj)
	{
		String[] uniqueIdWithoutSystem = getUniqueIdWithoutSystem(obj);
		// Returns the first id, or null when there is none.
		return Util.isEmpty(uniqueIdWithoutSystem) ? null : uniqueIdWithoutSystem[0];
	}

	@Override
	public String[] getUniqueId(Object obj)
	{
		// Object rows get the owner system prefix; for example, owner "S1" and id "42" give
		// "S1_42". Other rows keep their ids without a prefix.
		String[] uniqueIdWithoutSystem = getUniqueIdWithoutSystem(obj);
		if(obj instanceof XIVAbstractObject)
		{
			return getIdsWithSystem(uniqueIdWithoutSystem,  ((XIVAbstractObject) obj).getOwnerSystemId());
		}
		return uniqueIdWithoutSystem;
	}

	@Override
	public final String getParentUniqueId(Object obj) {
		String parentUniqueIdWithoutSystem = getParentUniqueIdWithoutSystem(obj);
		// Adds the system prefix only when the object has a parent id; otherwise the value,
		// possibly null, is returned as it is.
		if(obj instanceof XIVAbstractObject && parentUniqueIdWithoutSystem!=null)
		{
			return getIdWithSystem(parentUniqueIdWithoutSystem,  getSystemForParentUniqueId(obj));
		}
		return parentUniqueIdWithoutSystem;
	}

	/**
	 * By default the parent's system is the object's owner system; subclasses can change this for
	 * parents kept under another system.
	 */
	protected String getSystemForParentUniqueId(Object obj) {
		return ((XIVAbstractObject) obj).getOwnerSystemId();
	}

	private String getIdWithSystem	(Object id, String systemOwner)		{
		return systemOwner + "_" + id;
	}

	/**
	 * A null array gives a one-element array holding null, and an empty array gives an empty
	 * result.
	 */
	protected String[] getIdsWithSystem	(Object[] ids, String systemOwner)		{
		String [] idsWithSystem = new String[ids == null ? 1 : ids.length];
		if(!Util.isEmpty(ids))
		{
			for (int i = 0 ; i < ids.length ; i++)
			{
				idsWithSystem[i] = systemOwner + "_" + ids[i]; 
			}
		}
		return idsWithSystem;

	};

	@Override
	public final int getRowWeight(Object row) {
		ObjectType type = null;
		if(row instanceof XIVAbstractObject) {
			type = ((XIVAbstractObject)row).getObjectTypeEnum();
		} else if(row instanceof ObjectType)
		{
			type = (ObjectType)row;
		}
		return isTopLevelType(type) ? getTopLevelRowWeight() : REGULAR_ROW_WEIGHT;
	}

	protected abstract int getTopLevelRowWeight();

	@Override
	protected boolean allowSetOverCellForColumn(String columnNameKey, int rowIndex) {
		// Hovering is allowed on "show more" rows in the name column so that their tooltip and
		// click handling can work.
		if("GENERAL_NAME".equals(columnNameKey)) {
			Object row = getTable().getRow(rowIndex);
			if(row instanceof XIVHasMoreChildrenDummyObject) {
				return true;
			}
		}
		return super.allowSetOverCellForColumn(columnNameKey, rowIndex);
	}


	@Override
	protected boolean isViewAllowed(SystemState system) {
		// The view is hidden on any system where the user is a security admin.
		return !UserCategories.isSecurityAdminUser(system);
	}

	public boolean shouldSelectObjectsInCurrentFrame(Collection<Object> collection) {
		return true;
	}

	public Collection<XIVAbstractObject> getRealObjectsByIds(
			Map<String, Set<String>> valuesForFilterBySystem,
			String attributeToFilterBy, ObjectType type) {
		return ObjectsHelper.getObjectsFromMultipleSystems(valuesForFilterBySystem, attributeToFilterBy, type);
	}

	/**
	 * Table frame that takes its filter components from the frame, uses the frame's filter delay,
	 * and reloads and keeps the selection when the filter changes.
	 */
	protected class ConsolidatedXTableFrame extends XTableFrame	{

		private static final long serialVersionUID = 1L;
		/**
		 * The filter text from the previous change; it is compared with the next text to decide
		 * whether the selection can be kept.
		 */
		private String lastFilterString = null;

		protected ConsolidatedXTableFrame(String title, JViewport tableViewport) {
			super(title, tableViewport);			
		}

		@Override
		protected List<XIVTableFilter.FilterType> getFilterComponents() {
			return ConsolidatedFrame.this.getFilterComponents();
		}

		/**
		 * Every filter change expands all rows and reloads the page. The first element of data is
		 * a list whose first item is the filter text.
		 */
		public void filterHasChanged(List<?> data)
		{

			ConsolidatedFrame.this.getModel().markAllRowsExpanded();
			ConsolidatedFrame.this.updateModel();
			List<?> filterData = (List<?>)data.get(0);
			String currentFilterString = Util.isEmpty(filterData) ? null : (String)filterData.get(0);
			// The selection is kept only when the previous text was non-empty and the new text is
			// empty or contained in it; for example, "abcd" to "abc" keeps it, while "abc" to
			// "abd" clears it.
			if(!Util.isEmpty(lastFilterString) && (Util.isEmpty(currentFilterString) || lastFilterString.contains(currentFilterString)) )
			{			
				Object selectedRowObject = ((ConsolidatedXTable)getTable()).getSelectedRowObject();
				if(selectedRowObject != null)
				{
					XIVAbstractObject rowObject = (XIVAbstractObject) selectedRowObject;
					Object parentObj = ((DefaultMutableTreeNode)getTable().getTreeNodeContaining(selectedRowObject).getParent()).getUserObject();
					// The expand is done by the parent's name and type, with the row itself used
					// when its tree node's parent holds no user object.
					String name = parentObj == null ? rowObject.toString() : parentObj.toString();
					ObjectType type = parentObj == null ? rowObject.getObjectTypeEnum() : ((XIVAbstractObject)parentObj).getObjectTypeEnum();
					Collection<XIVAbstractObject> selectedObj = Arrays.asList(rowObject);
					getTable().waitForUpdateAndExpandByName(rowObject.getOwnerSystemState(), name, type, selectedObj, rowObject.getObjectTypeEnum());
				}		
			} else {
				((ConsolidatedXTable)getTable()).clearSelectionInTable();
			}

			lastFilterString = currentFilterString;

			// The "show more" parents are forgotten on every filter change, so their children
			// follow the new filter again.
			ConsolidatedFrame.this.getModel().clearParentToIgnoreFilterForChildren();

		}

		@Override
		protected int getFilterDelayTime()
		{
			return ConsolidatedFrame.TEXT_FIELD_DELAY_TIME;
		}

	}



	/**
	 * Runs from the constructor. When either compression column is hidden, both are added to the
	 * visible set and the table state is saved, so they are visible again each time a frame is
	 * built while either is hidden.
	 */
	protected void addCompressionColumnsByDefault()	{

		List<String> columnNames = table.getVisibleColumnNames(false);

		if(!columnNames.containsAll(compressionColumnNames))	{

			columnNames.addAll(compressionColumnNames);

			Set<String> columnNamesSet = new HashSet<String>(columnNames);
			table.updateVisibleColumns(columnNamesSet);
			table.saveState();
		}
		
	}

	/**
	 * A static set initialised at class load, so it is filled before any constructor calls
	 * addCompressionColumnsByDefault, even though it is declared below that method.
	 */
	private static final Set<String> compressionColumnNames = new HashSet<String>();
	static
	{
		compressionColumnNames.add("VOLUME_COL_COMPRESSION_STATUS");
		compressionColumnNames.add("VOLUME_COL_COMPRESSION_SAVING");
	}
}
