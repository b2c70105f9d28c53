/*
 * Table model for a paged, tree-shaped consolidated view. Its row count is the server's total,
 * while only the current page held by the PagesManager supplies real rows; other indices show a
 * shared loading placeholder. setQueryObjects passes cached query results to the pages manager.
 * When the current query's results are present, it refreshes the expand/collapse states and
 * releases runnables queued to run after a page load. Per-level and per-row expand state lives in
 * an ExpandCollapseRowsState, and toggling a level marks the user as waiting and refreshes the
 * frame. Queued callbacks run on the Swing event thread, and one-time runnable classes are
 * deduplicated per release.
 */
package com.obtaren.xtable;

import com.obtaren.XIVDesktop;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.ExpandCollapseRowsState;
import com.obtaren.consolidatedView.HierarchySupportable;
import com.obtaren.consolidatedView.Page;
import com.obtaren.consolidatedView.PagesManager;
import com.obtaren.consolidatedView.ParentsIgnoringFilterForChildrenState;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.XIVHasMoreChildrenDummyObject;
import com.obtaren.consolidatedView.frames.SelectNewlyCreatedObjectsAfterPageWasLoaded;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.OrganizedObjects;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
public class ConsolidatedXTableModel extends XTableModel{

	private static final long serialVersionUID = 12l;
	private final static Logger log = Logger.getLogger(ConsolidatedXTableModel.class);
	
	//accessed from a sync block
	private LinkedList<Runnable> waitObjectsForPageLoad = new LinkedList<Runnable>();
	/**
	 * Runnables deferred one load further: when a page loads they are moved into
	 * waitObjectsForPageLoad, so they run at the load after that.
	 */
	private LinkedList<Runnable> waitObjectsForNextPageLoad = new LinkedList<Runnable>();
	
	/**
	 * True from setUserIsWaitingForPageLoad until the clearing runnable queued there runs on the
	 * event thread after a page load.
	 */
	private boolean userIsWaitingForPageLoad = false;
	
	/**
	 * Classes whose instances are scheduled at most once per release; further instances of the
	 * same class are dropped.
	 */
	private static Set<Class<?>> runnablesThatShouldRunOnce = new HashSet<Class<?>>();
	/**
	 * Classes of one-time runnables already scheduled in the current release. It is synchronized
	 * because the invoke methods read it without holding the queue locks, and a runnable posted
	 * after them clears it.
	 */
	private Set<Class<?>> oneTimeRunnablesInProgress = Collections.synchronizedSet(new HashSet<Class<?>>());
	static {
		runnablesThatShouldRunOnce.add(SelectNewlyCreatedObjectsAfterPageWasLoaded.class);
		runnablesThatShouldRunOnce.add(SelectObjectRunnable.class);
	}
	
	public ConsolidatedXTableModel(HierarchySupportable hierarchy)
	{
		super();
		// Created first because most accessors below delegate to its current page.
		this.pagesManager = new PagesManager(this, hierarchy);
		if (isTreeMode()){
			addCollapseExpandColumns();
		}
		// Overridable factory, so subclasses can supply their own expand/collapse state.
		this.expandCollapseRowsState = createExpandCollapseRowState();
	}
	
	protected ExpandCollapseRowsState createExpandCollapseRowState() {
		return new ExpandCollapseRowsState();
	}

	
	@Override
	public int getRowCount()
	{
		// Counts every result the server reports, not just the loaded page, so indices beyond the
		// page still exist and get placeholders in getRow.
		return pagesManager.getCurrentPage().getTotalResultsFromServer();	
	}
	
	@Override
	public boolean isTreeMode()
	{
		return true;
	}
	
	public boolean isLevelExpanded(boolean firstLevel)
	{
		return expandCollapseRowsState.isLevelExpanded(firstLevel);
	}
	
	public Set<Object> getRowsExceptions(boolean firstLevel)
	{
		return expandCollapseRowsState.getRowsExceptions(firstLevel);
	}
	
	public Map<String, Set<String>> getRowsAdditionalExceptionsBySystems(boolean firstLevel)
	{
		return expandCollapseRowsState.getRowsAdditionalExceptionsBySystems(firstLevel);
	}
	
	@Override
	public Object getRow(int row)
	{
		// Indices outside the server total give null rather than a placeholder.
		if(row<0 || row>=this.getRowCount())
			return null;
		Page currentPage = pagesManager.getCurrentPage();
		// Rows outside the current page's inclusive start..end range get the shared placeholder.
		// For example, with 1000 total rows and a page spanning 200..299, row 150 returns
		// loadingRow while row 250 comes from the page.
		if (row<currentPage.getStartIndex() || row>currentPage.getEndIndex()){
			return loadingRow;
		}
		return currentPage.getRow(row);
	}
	
	public int getCurrentPageStartIndex()
	{
		return pagesManager.getCurrentPage().getStartIndex();
	}
	
	public int getCurrentPageEndIndex()
	{
		return pagesManager.getCurrentPage().getEndIndex();
	}
	
	public boolean isLoadingRow(int rowIndex){
		// Identity comparison with the single shared placeholder.
		return loadingRow == getRow(rowIndex);
	}
	
	public boolean isLoadingRow(Object obj){
		return loadingRow == obj;
	}
	
	public boolean isHasMoreChildrenRow(int rowIndex){
		return isHasMoreChildrenRow(getRow(rowIndex));
	}
	
	public boolean isHasMoreChildrenRow(Object obj){
		return obj instanceof XIVHasMoreChildrenDummyObject;
	}
	
	@Override
	public DefaultMutableTreeNode getTreeNodeContaining(Object row)
	{
		return pagesManager.getCurrentPage().getTreeNodeContaining(row);
	}
	
	public void clearData()
	{
		// Null data flagged as belonging to the current query empties the current page.
		pagesManager.setPageData(null, /*isInCurrentQueryTheDataIsFor*/true);
	}
	
	/**
	 * Nanosecond timestamp taken when the current query's results are first found pending;
	 * handlePerformanceLog turns it into elapsed time and resets it.
	 */
	private Long startWaitingTime = null;
	public void setQueryObjects(QueryObjects queryObjects) {
		pagesManager.resetQueryIfNeeded(queryObjects);
		ConsolidatedChangesPoller.getInstance().changeQueryIfNeeded(queryObjects);
		Map<QueryObjects,ConsolidatedResultsForQuery> objectsByQueryView = 
				ConsolidatedObjectsManager.getInstance().getObjectsByQueryView(queryObjects.getView());
		// With no cached results for this view, or no systems selected, an empty page is shown for
		// the new query and waiting runnables are released at once.
		if (Util.isEmpty(objectsByQueryView) || Util.isEmpty(queryObjects.getSystems())) {
			clearData();
			pagesManager.setQuery(queryObjects);
			handleWaitingObjectsForPageLoad();
			
		} else {
			// cached results may belong to the current query or to other queries of the same view
			for (QueryObjects cachedQuery : objectsByQueryView.keySet()) {
				ConsolidatedResultsForQuery queryResults = objectsByQueryView.get(cachedQuery);
				// Results for other queries of the same view still go to the pages manager,
				// flagged as not current.
				boolean isCurrentQuery = cachedQuery.equals(queryObjects);
				// Null results mean a pending query. For the current query, the timer starts only
				// on the first such call, so repeated calls measure from the first wait;
				// addRangeEntry is called for every pending query.
				if (queryResults != null) {
					pagesManager.setPageData(queryResults, isCurrentQuery);
					if (isCurrentQuery) {
						handlePerformanceLog(queryObjects, queryResults);
						updateExpandCollapseStates();
						handleWaitingObjectsForPageLoad();
					}
				} else {
					if (isCurrentQuery) {
						if (startWaitingTime == null){
							startWaitingTime = System.nanoTime();
						}
					}
					pagesManager.addRangeEntry(cachedQuery);
				}
			}
		}
	}

	protected void handlePerformanceLog(QueryObjects queryObjects, ConsolidatedResultsForQuery queryResults) {
		// Logs only when logging isn't OFF, a wait was timed, and the query carries a request.
		if (!log.getEffectiveLevel().equals(Level.OFF) && startWaitingTime != null && queryObjects.getConsolidatedRequest() != null){
			// The field now holds elapsed nanoseconds, divided by 1,000,000 below; for example,
			// 250,000,000 ns logs as 250 ms.
			startWaitingTime = System.nanoTime() - startWaitingTime;
			AConsolidatedRequest consolidatedRequest = queryObjects.getConsolidatedRequest();
			Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, List<SortDescriptor>> sortDescriptors = consolidatedRequest.getSortDescriptors();
			StringBuffer sortStr = new StringBuffer();
			if (!Util.isEmpty(sortDescriptors)){
				// Only the first list in the map's iteration order is reported; fields A and B
				// give "A, B, " with a trailing separator.
				List<SortDescriptor> sortDescList = sortDescriptors.values().iterator().next();
				for (SortDescriptor sortDesc : sortDescList) {
					// The system id field is shown as "System"; other field names are used as they
					// stand.
					String attName = sortDesc.getFieldName().equals("MSMS_system-id") ? "System" : sortDesc.getFieldName(); 
					sortStr.append(attName).append(", ");
				}
			}
			String filterStr = "";
			Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, List<IFilterDescriptor>> filterDescriptors = consolidatedRequest.getFilterDescriptors();
			if (!Util.isEmpty(filterDescriptors)){
				List<IFilterDescriptor> filterDescList = filterDescriptors.values().iterator().next();
				// Only the first FieldFilterDescriptor is reported, and other descriptor types are
				// skipped.
				for (IFilterDescriptor filterDesc : filterDescList) {
					if (filterDesc instanceof FieldFilterDescriptor){
						filterStr = " Filter is: " + filterDesc;
						break;
					}
				}
			}
			int totalResults = queryResults.getConsolidatedTypesResults().getTotalResultsInServer();
			log.info(pagesManager.getHierarchy().getClass().getSimpleName()+" took:" + startWaitingTime/1000000 + " ms. TotalResults = " + totalResults + ", Sort by: " + sortStr.toString() + filterStr);
			// Reset so the next pending current query starts a fresh measurement.
			startWaitingTime = null;
		}
	}
	
	/**
	 * Drains both queues while holding their locks, then posts the collected runnables to the
	 * event thread after releasing them.
	 */
	private void handleWaitingObjectsForPageLoad() {
		LinkedList<Runnable> waitingObjectsForPageLoad = new LinkedList<Runnable>();
		synchronized (waitObjectsForPageLoad) {
			// Drains the page queue into a local list. A runnable whose class is already in
			// progress is dropped, and the first runnable of each one-time class marks that class
			// in progress; so two queued SelectObjectRunnable instances schedule only the first.
			while (!waitObjectsForPageLoad.isEmpty()){
				Runnable runnable = waitObjectsForPageLoad.pollFirst();
				Class< ? extends Runnable> runnableClass = runnable.getClass();
				if (oneTimeRunnablesInProgress.contains(runnableClass)){
					continue;
				}
				if (runnablesThatShouldRunOnce.contains(runnableClass)){
					oneTimeRunnablesInProgress.add(runnableClass);
				}
				waitingObjectsForPageLoad.add(runnable);
			}
			synchronized (waitObjectsForNextPageLoad) {
				// Next-load runnables move into the now-empty page queue, to run at the following
				// load; those of a class just marked in progress are dropped.
				while (!waitObjectsForNextPageLoad.isEmpty()){
					Runnable runnable = waitObjectsForNextPageLoad.pollFirst();
					Class< ? extends Runnable> runnableClass = runnable.getClass();
					if (oneTimeRunnablesInProgress.contains(runnableClass)){
						continue;
					}
					waitObjectsForPageLoad.add(runnable);
				}
			}
		}
		// invokeLater keeps FIFO order on the event thread, so runnables run in queue order.
		for (Object obj : waitingObjectsForPageLoad) {
			synchronized (obj) {
				SwingUtilities.invokeLater((Runnable)obj);
			}
		}
		// Posted after the one-time runnables, so their in-progress marks are cleared only after
		// they have run; instances of those classes are then accepted again.
		if(!oneTimeRunnablesInProgress.isEmpty()){
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					oneTimeRunnablesInProgress.clear();
				}
			});
		}
	}
	
	
	public QueryObjects getModelQueryObjects()
	{
		return pagesManager.getQuery();
	}
	
	public HierarchySupportable getHierarchy() {
		return pagesManager.getHierarchy();
	}
	
	@Override
	public void recreateRows(boolean expandAll)
	{
		pagesManager.getCurrentPage().recreateRows(expandAll);
	}
	
	@Override
	public void handleExpandCollapseTopLevelRows()
	{
		handleExpandCollapseLevelRows(topLevelState, true);
	}
	
	@Override
	public void updateExpandCollapseStates()
	{
		// The top level is EXPANDED or COLLAPSED from the stored flag, and DIRTY overrides both
		// when any row exception exists for the level.
		topLevelState = ExpandCollapseState.COLLAPSED;
		if(expandCollapseRowsState.isLevelExpanded(true))
		{
			topLevelState = ExpandCollapseState.EXPANDED;
		}
		if (isLevelDirty(true))
			topLevelState = ExpandCollapseState.DIRTY;
		
		// Keeps the previous second-level state. With no query, a freshly computed COLLAPSED is
		// replaced by this previous value, while EXPANDED or DIRTY are kept.
		ExpandCollapseState originalSecondLevelState = secondLevelState;
		secondLevelState = ExpandCollapseState.COLLAPSED;
		if(expandCollapseRowsState.isLevelExpanded(false))
		{
			secondLevelState = ExpandCollapseState.EXPANDED;
			originalSecondLevelState = secondLevelState;
		}
		if (isLevelDirty(false))
		{
			secondLevelState = ExpandCollapseState.DIRTY;
			originalSecondLevelState = secondLevelState;
		}
		
		if(getModelQueryObjects()!=null) 
		{
			
			// Levels absent from the query's tree show NONE; without level 1, both toggles are
			// hidden.
			if(!getModelQueryObjects().treeHasThisLevel(1))
			{
				topLevelState = ExpandCollapseState.NONE;
				secondLevelState = ExpandCollapseState.NONE;
			}
			else if(!getModelQueryObjects().treeHasThisLevel(2))
			{
				secondLevelState = ExpandCollapseState.NONE;
			}
		}
		else
		{
			secondLevelState = originalSecondLevelState;
		}
	}
	
	private boolean isLevelDirty(boolean firstLevel)
	{
		// A level is dirty when it has any row exception or any non-empty per-system exception
		// set.
		boolean dirty = !expandCollapseRowsState.getRowsExceptions(firstLevel).isEmpty();  
		if (dirty)
			return true;

		Map<String,Set<String>> rowsAdditionalExceptionsBySystems = expandCollapseRowsState.getRowsAdditionalExceptionsBySystems(firstLevel);
		Collection<Set<String>> values = rowsAdditionalExceptionsBySystems.values();
		for (Set<String> set : values) {
			if (!Util.isEmpty(set)){
				return true;
			}
		}

		return false;
	}
	
	private void handleExpandCollapseLevelRows(ExpandCollapseState levelState,boolean isTopLevel)
	{
		// Toggle: only EXPANDED collapses the level; COLLAPSED, DIRTY and NONE all expand it.
		boolean isExpandedBeforeChange = levelState.equals(ExpandCollapseState.EXPANDED);
		if (isExpandedBeforeChange){
			expandCollapseRowsState.setLevelExpanded(false,isTopLevel);
		}
		else
		{
			expandCollapseRowsState.setLevelExpanded(true,isTopLevel);
		}
		// The waiting flag and its clearing runnable are set before the refresh, so they are in
		// place for the next page load.
		setUserIsWaitingForPageLoad();
		XIVDesktop.getInstance().refreshCurrentFrame();
	}
	
	@Override
	public void handleExpandCollapseSecondLevelRows()
	{
		handleExpandCollapseLevelRows(secondLevelState, false);
		
	}
	
	/**
	 * Only the top level is marked collapsed; the second-level flag is left unchanged.
	 */
	public void markAllRowsCollapsed()
	{
		expandCollapseRowsState.setLevelExpanded(false, true);
	}
	
	/**
	 * Unlike markAllRowsCollapsed, both levels are marked.
	 */
	public void markAllRowsExpanded()
	{
		expandCollapseRowsState.setLevelExpanded(true, true);
		expandCollapseRowsState.setLevelExpanded(true, false);
	}
	
	
	@Override
	public void expandRow(int rowIndex,boolean shouldUpdate) {
		pagesManager.getCurrentPage().expandRow(rowIndex,shouldUpdate);
	}

	@Override
	public void collapseRow(int rowIndex,boolean shouldUpdate) {
		pagesManager.getCurrentPage().collapseRow(rowIndex,shouldUpdate);
	}

	@Override
	public void markAsExpanded(Object row, boolean expanded) {
		// The row's level is derived from isTopLevelRow.
		markAsExpanded(row, expanded, isTopLevelRow(row));		
	}
	
	public void markAsExpanded(Object row, boolean expanded, boolean isTopLevelRow) {
		if (row instanceof XIVAbstractObject)
		{
			String sysId = ((XIVAbstractObject)row).getOwnerSystemId();
			String uniqueId = pagesManager.getHierarchy().getUniqueIdForExpandCollapseExceptions(row);
			// The row's id is first removed from its system's exceptions; objects without a unique
			// id skip this and the hook, but their row state still changes below.
			if (!Util.isEmpty(uniqueId))
			{
				expandCollapseRowsState.getRowsExceptions(sysId,isTopLevelRow).remove(uniqueId);
				doExpandCollapseRowSpecialTreatment(row, sysId,uniqueId, expandCollapseRowsState);
			}
		}
		expandCollapseRowsState.changeRowState(row, expanded, isTopLevelRow);
	}
	
	// hook for subclasses; does nothing by default
	protected void doExpandCollapseRowSpecialTreatment(Object row, String sysId, String uniqueId, ExpandCollapseRowsState expandCollapseRowsState) {
	}

	/**
	 * Variant keyed by system and id, for callers that don't hold the row object.
	 */
	public void markAsExpanded(String sysId,String id,boolean expanded, boolean isTopLevelRow) {
		expandCollapseRowsState.changeRowState(sysId,id,expanded,isTopLevelRow);
	}
	
	
	@Override
	public boolean isExpanded(Object row) {
		return isExpanded(row, isTopLevelRow(row));
	}
	
	public boolean isExpanded(Object row, boolean isTopLevelRow) {
		// Rows that aren't XIVAbstractObject are looked up with a null system and id.
		String sysId = null;
		String uniqueIdForExpandCollapseExceptions = null;
		if (row instanceof XIVAbstractObject)
		{
			sysId = ((XIVAbstractObject)row).getOwnerSystemId();
			uniqueIdForExpandCollapseExceptions = pagesManager.getHierarchy().getUniqueIdForExpandCollapseExceptions(row);
		}
		return expandCollapseRowsState.isExpanded(row, isTopLevelRow, sysId, uniqueIdForExpandCollapseExceptions);
	}

	
	private ExpandCollapseRowsState expandCollapseRowsState;
	/**
	 * Per-system parent ids marked to ignore the filter for their children, kept separately for
	 * top-level and other parents.
	 */
	private ParentsIgnoringFilterForChildrenState parentsToIgnoreFilterForChildren = new ParentsIgnoringFilterForChildrenState();
	
	public void markParentToIgnoreFilterForChildren(String systemId, String parentId, boolean isIgnoreFilter, boolean isTopLevelParent) {
		parentsToIgnoreFilterForChildren.changeRowState(systemId, parentId, isIgnoreFilter, isTopLevelParent);
	}
	
	public Map<String,Set<String>> getParentsToIgnoreFilterForChildren(boolean isTopLevelParent) {
		return parentsToIgnoreFilterForChildren.getParents(isTopLevelParent);
	}
	
	public void clearParentToIgnoreFilterForChildren() {
		parentsToIgnoreFilterForChildren.clearAll();
	}

	@Override
	public DefaultMutableTreeNode getFilteredTreeRoot() {
		return pagesManager.getCurrentPage().getRoot();
	}


	@Override
	public int indexOf(Object row) {
		return pagesManager.getCurrentPage().indexOf(row);
	}
	
    @Override
    public Collection<XIVAbstractObject> handleDummyChildObject(DefaultMutableTreeNode node) 
    {
		return super.handleDummyChildObject(node);
    }

	@Override
	protected void checkForExpandCollapsColumn(List<Map<String, String>> importedColumns) {
		// expandCollapse columns in tree mode respects other modes 
	}

	
	@Override
	public boolean isTopLevelNode(TreeNode node) {
		// A node counts as top level when its parent's string equals the page root id; the node
		// must have a parent, since getParent() is dereferenced.
		return Page.TREE_ROOT_NODE_ID.equals(node.getParent().toString());
	}
	
	protected PagesManager pagesManager;

	public QueryObjects getQueryOfNeededPage(int currentFirstRow, QueryObjects query) {
		return pagesManager.getQueryOfNeededPage(currentFirstRow, query);
	}
	
	public Collection<XIVAbstractObject> findObjectsInCurrentPage(Map<String,Set<Object>> newObjectsIdsMap)
	{
		Page currentPage = pagesManager.getCurrentPage();
		return currentPage.findObjectsInPage(newObjectsIdsMap);
	}
	
	@Override
	protected List<Integer> getIndicesOfRowObjects(Set rowObjects)  
	{
		// Rows not on the current page (index -1) are skipped, so the list may be shorter than the
		// set; its order follows the set's iteration.
		List<Integer> indices = new ArrayList<Integer>();
		for (Object row : rowObjects) {
			int index = indexOf(row);
			if (index!=-1){
				indices.add(index);
			}
		}
		return indices;
	}	
	
	public int getTotalWeightToIndex(int startIndex) {
		return pagesManager.getCurrentPage().getTotalWeightToIndex(startIndex);
	}

	public Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> getResponseCounters() {
		return pagesManager.getResponseCounters();
	}

	public void invokeAfterPageLoad(Runnable runnable) {
		// A new runnable of a class already in progress is ignored.
		if (oneTimeRunnablesInProgress.contains(runnable.getClass())){
			return;
		}
		synchronized (waitObjectsForPageLoad) {
			waitObjectsForPageLoad.add(runnable);
		}
	}

	public void invokeAfterPageLoadAndNextOne(Runnable runnable) {
		if (oneTimeRunnablesInProgress.contains(runnable.getClass())){
			return;
		}
		// Takes the same lock order as handleWaitingObjectsForPageLoad, page queue first. A
		// runnable queued in both lists runs at the next load and again at the one after, unless
		// its class is one-time.
		synchronized (waitObjectsForPageLoad) {
			synchronized (waitObjectsForNextPageLoad) {
				waitObjectsForPageLoad.add(runnable);
				waitObjectsForNextPageLoad.add(runnable);
			}
		}
	}
	
	public void invokeAfterNextPageLoad(Runnable runnable) {
		if (oneTimeRunnablesInProgress.contains(runnable.getClass())){
			return;
		}
		synchronized (waitObjectsForNextPageLoad) {
			waitObjectsForNextPageLoad.add(runnable);
		}
	}
	
	/**
	 * A single shared placeholder, compared by identity in isLoadingRow.
	 */
	public static LoadingRow loadingRow = new LoadingRow();
	public static class LoadingRow{
		@Override
		public String toString(){
			return Constants.BAR_S_LOADING+"...";
		}
	}

	@Override
	public boolean isRowObjectsHaveTheSameParent(List rowObjects) {
		// A null list, or a list of zero or one row, counts as having the same parent.
		if (rowObjects != null && isTreeMode())
		{
			boolean firstTime = true;
			String parentUniqueId = null;
			HierarchySupportable hierarchy = getHierarchy();
			for (Object rowObj : rowObjects)
			{
				String currentParentId = hierarchy.getParentUniqueId(rowObj);
				// Each row's parent id is compared with the first row's using
				// CompareTypes.isEquals, and the first mismatch returns false.
				if (!firstTime && !CompareTypes.isEquals(parentUniqueId, currentParentId))
				{
					return false;
				}
				if (firstTime)
				{
					parentUniqueId = currentParentId;
					firstTime = false;
				}
			}
		}
		return true;
	}
	
	@Override
	public int findColumn(String columnName) {
		int size = getColumnCount();
		for (int i = 0; i < size; i++) {
			// Matches either the import/export name or the displayed name. columnName must be
			// non-null; -1 is returned when no column matches.
			String name = columns.get(i).getColumnNameForImportExportState();
			if (columnName.equals(name) || columnName.equals(getColumnName(i)))
				return i;
		}
		return -1;
	}

	public boolean quicklySwitchToCachedPage(boolean firstPage){
		return pagesManager.quicklySwitchToCachedPage(firstPage);
	}
	
	public boolean isUserIsWaitingForPageLoad() {
		return userIsWaitingForPageLoad;
	}
	
	public void setUserIsWaitingForPageLoad() {
		setUserIsWaitingForPageLoad(null);
	}
	
	/**
	 * The optional action is queued before the runnable that clears the flag and repaints, so both
	 * run on the event thread after the next page load, with the action first.
	 */
	public void setUserIsWaitingForPageLoad(Runnable action) {
		userIsWaitingForPageLoad = true;
		synchronized (waitObjectsForPageLoad) {
			if (action != null){
				waitObjectsForPageLoad.add(action);
			}
			waitObjectsForPageLoad.add(new Runnable() {
				@Override
				public void run() {
					userIsWaitingForPageLoad  =false;
					XIVPortal.getInstance().repaint();
				}
			});
		}
	}
}
