/*
 * Describes one data query for a consolidated view. It holds the system ids the query covers, the
 * object types it asks for and an optional consolidated request that supplies further types and
 * the window size. It also holds a page position and optional hierarchy support for tree views.
 * Systems are kept under a read-write lock and copied out on read, and each change to them is
 * pushed into the attached request unless that request covers non-system objects only. Types come
 * from two sources that getTypes merges: unfiltered types added directly, and filtered types
 * derived from the request's database object types. equals, hashCode and equalsIgnorePage let
 * callers match queries, while a lock counter and a remove mark track how callers are using a
 * query.
 */
package com.obtaren.consolidatedView;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.hardware.MachineFrame;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;
import com.obtaren.state.SystemState;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class QueryObjects {
    
    /**
     * Shared default cache size. QueryView constants built without an explicit size copy this
     * value when the enum is initialised, so changing it afterwards does not affect them.
     */
    public static int DEFAULT_CACHE_SIZE = 25;
    /**
     * Counts lockQuery calls minus unlockQuery calls; being atomic, concurrent calls lose no
     * updates, and isLocked treats any positive value as locked.
     */
    private AtomicInteger lockedCounter = new AtomicInteger(0);
    private boolean isMarkedForRemove = false;
	
	/**
	 * Per-view settings: whether results are paged, whether a new query replaces the stored one,
	 * the cache size and whether reloads are forced. SYSTEM_HW has a cache size of 10 and
	 * ALWAYS_REFRESHED_VIEW forces reloads; every other constant uses DEFAULT_CACHE_SIZE with no
	 * forced reload.
	 */
	public enum QueryView {
		SYSTEM_HW(false, false, 10, false),
		VIEW_1(true, true),
		VIEW_2(true, true),
		ALWAYS_REFRESHED_VIEW(true, true, QueryObjects.DEFAULT_CACHE_SIZE, true),
		TREE_FRAME(false, true),
		CACHED_QUERY(false, false);
		
		private boolean supportPaging;
		private boolean shouldResetQueryObjects;
		private boolean shouldForceReload = false;
		private int cacheSize;
		
		private QueryView(boolean supportPaging, boolean shouldResetQueryObjects) {
			this(supportPaging, shouldResetQueryObjects, DEFAULT_CACHE_SIZE, false);
		}
		
		private QueryView(boolean supportPaging, boolean shouldResetQueryObjects, int cacheSize, boolean shouldForceReload) {
			this.supportPaging = supportPaging;
			this.shouldResetQueryObjects = shouldResetQueryObjects;
			this.cacheSize = cacheSize;
			this.shouldForceReload = shouldForceReload;
		}
		
		public boolean isSupportPaging() {
			return supportPaging;
		}
        
        public boolean isCachedQuery(){
            return this.equals(CACHED_QUERY);
        }

		/**
		 * For paged views the answer depends on both queries. It resets when no query is stored,
		 * or when the stored one differs from the new one in anything but page position; e.g.
		 * VIEW_1 with the same request and systems but a new start index gives false. Views
		 * without paging return their fixed flag, so TREE_FRAME always resets and SYSTEM_HW and
		 * CACHED_QUERY never do.
		 */
		public boolean shouldResetQueryObjects(QueryObjects queryInMap, QueryObjects newQuery) {
			if(supportPaging) {
				return queryInMap == null || !queryInMap.equalsIgnorePage(newQuery);
			}
			return shouldResetQueryObjects;
		}
		
		public boolean shouldForceReload(){
			return shouldForceReload;
		}
		
		public int getCacheSize() {
			return cacheSize;
		}
	}
		
	private QueryView view; 
	private Set<String> systems;
	/**
	 * Extra system ids used only for changes requests. It stays null until the first
	 * addAdditionalSystemsIdsForChanges call, and that null state takes part in equals and
	 * hashCode.
	 */
	private Set<String> additionalSystemsIdsForChangesGet;
	/**
	 * Types requested directly rather than derived from the consolidated request; only types the
	 * consolidated objects manager reports as fetched by query get in.
	 */
	private Set<ObjectType> unfilteredTypes;
	/**
	 * Subset of the unfiltered types to load at once; setTypesForImmediateLoad drops any other
	 * type.
	 */
	private Set<ObjectType> typesForImmediateLoad;
	private AConsolidatedRequest consolidatedRequest = null;
	/**
	 * Page start and size. It starts at index 0 with an unbounded size until a request's window
	 * size is applied.
	 */
	private PageData filteredObjectsPageData;
	/**
	 * Supplies tree ids and levels; null means the view has no hierarchy, and the tree methods
	 * below then behave as for a flat list.
	 */
	private HierarchySupportable hierarchySupport = null;
	
	/**
	 * Guards reading and writing of the systems set.
	 */
	private final ReentrantReadWriteLock systemsLock = new ReentrantReadWriteLock();
	private final Lock systemsReadLock = systemsLock.readLock();
	private final Lock systemsWriteLock = systemsLock.writeLock();
	
	/**
	 * Starts with no systems, no types, no request and the default page, so shouldIgnoreQuery is
	 * true until both systems and types are added.
	 */
	public QueryObjects(QueryView view) {
		this.view = view;
		systems = new HashSet<String>();
		unfilteredTypes = new HashSet<ObjectType>();
		typesForImmediateLoad = new HashSet<ObjectType>();
		filteredObjectsPageData = new PageData();
	}
	
	public void setHierarchySupport(HierarchySupportable hierarchySupport){
		this.hierarchySupport = hierarchySupport;
	}
	
	public void addSystemToQuery(SystemState system) {
		addSystemIdToQuery(system.getUniqueId());
	}

	public void addSystemsToQuery(Collection<SystemState> systems) {
		for(SystemState systemState : systems) {
			addSystemIdToQuery(systemState.getUniqueId());
		}
	}

	public void addSystemsIdsToQuery(Collection<String> systemsIds) {
		for(String systemId : systemsIds) {
			addSystemIdToQuery(systemId);
		}
	}
	
	/**
	 * The set is changed under the write lock, and the request is updated only after release;
	 * updateRequestSystems reads the systems again through getSystems. A duplicate id leaves the
	 * set unchanged but still refreshes the request.
	 */
	public void addSystemIdToQuery(String systemId) {
		systemsWriteLock.lock();
		try {
			systems.add(systemId);
		}
		finally {
			systemsWriteLock.unlock();
		}
		//Update the consolidated request systems, so the query will be sent with the updated data.
		updateRequestSystems();
	}
	
	/**
	 * Copies the current systems into the request. It does nothing before a request is set, and it
	 * leaves the request's systems alone when the request covers non-system objects only.
	 */
	private void updateRequestSystems() {
		if(consolidatedRequest != null) {
			//Set the updated systems only if the request is not limited to non-system objects.
			if(!isQueryWithoutSystems()) {
				consolidatedRequest.setSystems(getSystems());
			}
		}
	}
	
    /**
     * False whenever no request is set, so a query without a request always counts as one that
     * needs systems.
     */
    public boolean isQueryWithoutSystems(){
        return (consolidatedRequest != null && consolidatedRequest.isNonSystemObjectsOnly());
    }
	
	public void addAdditionalSystemsIdsForChanges(Collection<String> systems) {
		if(additionalSystemsIdsForChangesGet == null) {
			additionalSystemsIdsForChangesGet = new HashSet<String>();
		}
		
		additionalSystemsIdsForChangesGet.addAll(systems);
	}
	
	/**
	 * Returns a copy of the query systems alone while no additional ids exist, otherwise a new
	 * union; e.g. systems {A, B} with additional {B, C} gives {A, B, C}.
	 */
	public Set<String> getSystemsForChangesGetRequest() {
		if(additionalSystemsIdsForChangesGet == null) {
			return getSystems();
		}
		
		Set<String> systems = new HashSet<String>(getSystems());
		systems.addAll(additionalSystemsIdsForChangesGet);
		
		return systems;
	}
	
	/**
	 * Copies under the read lock, so callers can iterate or change the result while other threads
	 * add or remove systems.
	 */
	public Set<String> getSystems() {
		Set<String> systemsRead = null;
		
		systemsReadLock.lock();
		try {
			systemsRead = new HashSet<String>(systems);
		}
		finally {
			systemsReadLock.unlock();
		}
		
		return systemsRead;
	}
	
	public Collection<SystemState> getSystemsStates() {
		return SystemsManager.getInstance().getSystemsById(getSystems());
	}
	
	public void addUnfilteredTypesToQuery(ObjectType type ) {
		addUnfilteredTypesToQuery(Arrays.asList(type));
	}

	/**
	 * A null or empty collection adds nothing. Types the consolidated objects manager does not
	 * fetch by query are skipped without notice, and duplicates are absorbed by the set.
	 */
	public void addUnfilteredTypesToQuery(Collection<ObjectType> types) {
		if(!Util.isEmpty(types)) {
			for(ObjectType objectType : types) {
			    //Add the type only if it is fetched by query.
			    if(ConsolidatedObjectsManager.getInstance().isTypeFetchedByQuery(objectType)){
			        unfilteredTypes.add(objectType);
			    }
			}
		}
	}
	
	/**
	 * Always returns a new mutable set. For PERSISTENT_OBJECTS it holds only the persistent types
	 * derived from the request; for any other filter it holds the unfiltered types plus the
	 * derived types that match the filter.
	 */
	public Collection<ObjectType> getTypes(DbObjectTypeFilter objectTypeFilter) {
		Set<ObjectType> objectTypes;
        if (DbObjectTypeFilter.PERSISTENT_OBJECTS.equals(objectTypeFilter)) {
            // no unfiltered types
            objectTypes = new HashSet<ObjectType>();
        } else {
            // Clone because the returned collection may be modified by callers
            objectTypes = new HashSet<ObjectType>(unfilteredTypes);
        }

        objectTypes.addAll(getFilteredTypes(objectTypeFilter));
        return objectTypes;
	}
	
	public Collection<ObjectType> getTypesForChanges(DbObjectTypeFilter objectTypeFilter) {
		Collection<ObjectType> types = getTypes(objectTypeFilter);
		
		// A snapshot group in the types also brings in VOLUME for changes requests; adding to the
		// result is possible because getTypes returns a fresh set.
		if(types.contains(ObjectType.SNAPSHOT_GROUP)) {
			types.add(ObjectType.VOLUME);
		}
		
		return types;
		
	}
	
	/**
	 * Chooses which request-derived types to include: SYSTEM_OBJECTS takes the database object
	 * types, PERSISTENT_OBJECTS the persistent ones, and ALL takes both.
	 */
	public static enum DbObjectTypeFilter {
	    ALL,
	    SYSTEM_OBJECTS,
	    PERSISTENT_OBJECTS
	}
 
	/**
	 * Maps the request's used database object types to ObjectType by their string names, and its
	 * used persistent types through CONSOLIDATED_OBJECT_TYPE. Null entries and types with no match
	 * are skipped. With no request set the result is an empty set.
	 */
	public Collection<ObjectType> getFilteredTypes(DbObjectTypeFilter filter) {
		Set<ObjectType> filteredTypes = null;
		if(consolidatedRequest != null) {
			filteredTypes = new HashSet<ObjectType>();
			
            if (DbObjectTypeFilter.ALL.equals(filter)
                    || DbObjectTypeFilter.SYSTEM_OBJECTS.equals(filter)) {
                DbObjectTypeEnum[] allUsedDbObjects = consolidatedRequest
                        .getAllUsedDbObjects(); // no persistent objects here
                for (DbObjectTypeEnum objectTypeEnum : allUsedDbObjects) {
                    if (objectTypeEnum != null) {
                        ObjectType findTypeByDbObjectType = ObjectType
                                .findTypeByDbObjectType(objectTypeEnum
                                        .toString());
                        if (findTypeByDbObjectType != null) {
                            filteredTypes.add(findTypeByDbObjectType);
                        }
                    }
                }
            }

            if (DbObjectTypeFilter.ALL.equals(filter)
                    || DbObjectTypeFilter.PERSISTENT_OBJECTS.equals(filter)) {
                PersistentDbObjectTypeEnum[] allUsedPersistentrDbObjects = consolidatedRequest
                        .getAllUsedPersistentDbObjects();
                // A null persistent list adds no types.
                if (allUsedPersistentrDbObjects != null) {
                    for (PersistentDbObjectTypeEnum persistentDbObjectTypeEnum : allUsedPersistentrDbObjects) {
                        CONSOLIDATED_OBJECT_TYPE findTypeByPersistentType = CONSOLIDATED_OBJECT_TYPE
                                .findTypeByPersistentType(persistentDbObjectTypeEnum);
                        if (findTypeByPersistentType != null) {
                            ObjectType findTypeByConsolidatedObjectType = ObjectType
                                    .findTypeByConsolidatedObjectType(findTypeByPersistentType);
                            if (findTypeByConsolidatedObjectType != null) {
                                filteredTypes
                                        .add(findTypeByConsolidatedObjectType);
                            }
                        }
                    }
                }
            }
		} else {
			//Return a new empty set.
			filteredTypes = new HashSet<ObjectType>(0);
		}
		
		return filteredTypes;
	}
	
	/**
	 * Returns a copy, so callers may change it freely.
	 */
	public Collection<ObjectType> getUnfilteredTypes() {
		return new HashSet<ObjectType>(unfilteredTypes);
	}
	
	/**
	 * Checks the set itself without copying it.
	 */
	public boolean isTypeIsUnfiltered(ObjectType type) {
		return unfilteredTypes.contains(type);
	}
	
	/**
	 * The request must be stored before updateRequestSystems runs, or the current systems would
	 * not reach it. The page size takes the request's window size while the start index is kept. A
	 * null request fails at once, because its window size is read immediately.
	 */
	public void setConsolidatedRequest(AConsolidatedRequest consolidatedRequest) {
		this.consolidatedRequest = consolidatedRequest;
		setPageSize(consolidatedRequest.getWindowSize());
		//Set the current systems on the new request.
		updateRequestSystems();
	}
	
	public AConsolidatedRequest getConsolidatedRequest() {
		return consolidatedRequest;
	}
	
	public QueryView getView() {
		return view;
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		// Each system is followed by a comma, filtered types are listed for ALL, and the request
		// is appended only when one is set.
		str.append(this.view.name())
			.append(", ")
			.append("Systems: ")
			.append(getSystemsStr())
			.append("UnFilteredTypes = " + getUnfilteredTypes())
			.append(", ")
			.append("FilteredTypes = " + getFilteredTypes(DbObjectTypeFilter.ALL));

		if(consolidatedRequest != null) {
			str.append(", ")
				.append("Consolidated Request = " + consolidatedRequest.toString());
		}
		
		return str.toString();
	}
	
	private String getSystemsStr() {
		String systemsStr = "";
		for(String sys : getSystems()) {
			systemsStr = systemsStr + sys + ", ";
		}
		
		return systemsStr;
	}
	
	/**
	 * Builds a SYSTEM_HW query for one system that asks for the machine frame types; with no
	 * request, its filtered types stay empty.
	 */
	public static QueryObjects getMachineHWQuery(SystemState system) {
		QueryObjects query = new QueryObjects(QueryView.SYSTEM_HW);
		query.addSystemToQuery(system);
		query.addUnfilteredTypesToQuery(MachineFrame.machineFrameObjects);
		
		return query;
	}
	
	/**
	 * Builds a CACHED_QUERY around an existing request and widens the request's window to
	 * Integer.MAX_VALUE, which also becomes the query's page size. The request's systems are read
	 * before setConsolidatedRequest, which replaces them with the query's still-empty set. Adding
	 * them back then pushes each one into the request again, unless the request covers non-system
	 * objects only.
	 */
	public static QueryObjects getCachedQueryForRequest(AConsolidatedRequest request){
	    QueryObjects query = new QueryObjects(QueryView.CACHED_QUERY);
	    //Cached query results are not paged, so set a really large window size.
	    request.setWindowSize(Integer.MAX_VALUE);
	    Collection<String> systemsIds = request.getSystems();
	    query.setConsolidatedRequest(request);
        // Should not add system to query if request will not support querying by systems.
        if (!query.isQueryWithoutSystems())
            query.addSystemsIdsToQuery(systemsIds);
        
        return query;
	}
	
	/**
	 * This and the next two methods delegate to the hierarchy support and fall back to null, null
	 * and false when none is set.
	 */
	public String[] getObjectUniqueIdWithoutSystem(Object obj){
	    return hierarchySupport == null ? null : hierarchySupport.getUniqueIdWithoutSystem(obj);
	}
	
	public String  getUniqueIdForExpandCollapseExceptions(Object obj){
		return hierarchySupport == null ? null : hierarchySupport.getUniqueIdForExpandCollapseExceptions(obj);
	}
	
	public boolean isTopLevelObject(Object obj){
		return hierarchySupport == null ? false : hierarchySupport.isTopLevelObject(obj);
	}
	
	/**
	 * The set is cleared first, so null or an empty collection leaves no immediate-load types.
	 * Types are checked against the unfiltered types at call time, so types added later are not
	 * picked up.
	 */
	public void setTypesForImmediateLoad(Collection<ObjectType> objectTypesForImmediateLoad) {
		// Only unfiltered types are kept; other types are ignored.
		typesForImmediateLoad.clear();
		if(!Util.isEmpty(objectTypesForImmediateLoad)) {
			Collection<ObjectType> unfilteredTypes = getUnfilteredTypes();
			for(ObjectType objectType : objectTypesForImmediateLoad) {
				if(unfilteredTypes.contains(objectType)) {
					typesForImmediateLoad.add(objectType);
				}
			}
		}
	}
	
	/**
	 * Returns the field itself, so changes made by the caller reach the query.
	 */
	public Set<ObjectType> getTypesForImmediateLoad() {
		return typesForImmediateLoad;
	}
	
	/**
	 * A query covering non-system objects only has nothing to prune and reports 0. Otherwise the
	 * query keeps only the systems that have cache data available.
	 */
	public int updateConnectedSystems() {
		if(isQueryWithoutSystems()){
			return 0;
		}
		Set<String> connectedSystems = SystemsManager.getInstance().getSystemsWithCacheDataAvailableIds();
		return updateConnectedSystems(connectedSystems);
	}
	
	/**
	 * Removes every system missing from connectedSystems except the CROSS_SYSTEM id, which is
	 * always kept, and returns how many remain. For example, systems {A, B, CROSS_SYSTEM} with
	 * connected {A} leaves {A, CROSS_SYSTEM} and returns 2. Removals are collected from a copy
	 * first, so the set itself is changed only under the write lock.
	 */
	public int updateConnectedSystems(Set<String> connectedSystems) {
		boolean systemsChanged = false;
		
		Set<String> systemsToRemove = new HashSet<String>();
        for (Iterator<String> iterator = getSystems().iterator(); iterator.hasNext();) {
            String sysId = iterator.next();
            if (!"CROSS_SYSTEM".equals(sysId)
                    && !connectedSystems.contains(sysId)) {
                systemsToRemove.add(sysId);
            }
        }
        
        systemsChanged = !systemsToRemove.isEmpty();
        
        if (systemsChanged) {
            // removeQueryEntries takes a set, so this query is wrapped in a one-element set.
            Set<QueryObjects> queries = new HashSet<QueryObjects>(1);
            queries.add(this);
			//Disconnected systems were found, so remove them.
			//Remove the query from the cached data before changing its systems.
			ConsolidatedObjectsManager.getInstance().removeQueryEntries(getView(), queries);
			
			systemsWriteLock.lock();
			try {
				systems.removeAll(systemsToRemove);
			}
			finally {
				systemsWriteLock.unlock();
			}
			
			//Update the consolidated request systems, so the query will be sent with the updated data.
			updateRequestSystems();
		}	
		
		
		// Counts the set after any removals.
		return systems.size();
	}
	
	/**
	 * Returns the number of the query's systems that have cache data available; for a query
	 * without systems, the number of all systems that have it.
	 */
	public int countConnectedSystems() {
	    int connectedSystemsNum = 0;
	    Set<String> connectedSystems = SystemsManager.getInstance().getSystemsWithCacheDataAvailableIds();
	    if (isQueryWithoutSystems()) {
	        return connectedSystems.size();
	    }
        // Here the CROSS_SYSTEM id counts only if it is itself among the connected systems, unlike
        // in updateConnectedSystems, where it is always kept.
        for (Iterator<String> iterator = getSystems().iterator(); iterator.hasNext();) {
            String sysId = iterator.next();
            if (connectedSystems.contains(sysId)) {
                connectedSystemsNum++;
            }
        }
        return connectedSystemsNum;
    }
	
	/**
	 * Combines page data, request, systems, additional systems, unfiltered types and view, the
	 * same fields equals compares. Immediate-load types, hierarchy support, the lock counter and
	 * the remove mark play no part.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((filteredObjectsPageData == null) ? 0
						: filteredObjectsPageData.hashCode());
		result = prime * result
				+ ((consolidatedRequest == null) ? 0 : consolidatedRequest.hashCode());
		result = prime * result + ((systems == null) ? 0 : systems.hashCode());
		result = prime * result
				+ ((additionalSystemsIdsForChangesGet == null) ? 0 : additionalSystemsIdsForChangesGet.hashCode());
		result = prime * result
				+ ((unfilteredTypes == null) ? 0 : unfilteredTypes.hashCode());
		result = prime * result + ((view == null) ? 0 : view.hashCode());
		return result;
	}

	/**
	 * Two queries that differ only in page start or size are unequal here, while equalsIgnorePage
	 * treats them as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QueryObjects other = (QueryObjects) obj;
		if (this.filteredObjectsPageData == null) {
			if (other.filteredObjectsPageData != null)
				return false;
		} 
		else if (!this.filteredObjectsPageData.equals(other.filteredObjectsPageData))
			return false;
		if (this.consolidatedRequest == null) {
			if (other.consolidatedRequest != null)
				return false;
		} 
		else if (!this.consolidatedRequest.equals(other.consolidatedRequest))
			return false;
		if (this.systems == null) {
			if (other.systems != null)
				return false;
		} else if (!this.systems.equals(other.systems))
			return false;
		if (this.additionalSystemsIdsForChangesGet == null) {
			if (other.additionalSystemsIdsForChangesGet != null)
				return false;
		} else if (!this.additionalSystemsIdsForChangesGet.equals(other.additionalSystemsIdsForChangesGet))
			return false;
		if (this.unfilteredTypes == null) {
			if (other.unfilteredTypes != null)
				return false;
		} else if (!this.unfilteredTypes.equals(other.unfilteredTypes))
			return false;
		if (this.view != other.view)
			return false;
		return true;
	}
	
	/**
	 * Page size and start live in the page data, which takes part in equals and hashCode but not
	 * in equalsIgnorePage.
	 */
	public void setPageSize(int size) {
		filteredObjectsPageData.setPageSize(size);
	}
	
	public void setPageStartIndex(int index) {
		filteredObjectsPageData.setStartIndex(index);
	}
	
	public int getPageSize() {
		return filteredObjectsPageData.getPageSize();
	}
	
	public int getPageStartIndex() {
		return filteredObjectsPageData.getStartIndex();
	}
	
	/**
	 * A window of results given as a start index and a size; the default size of Integer.MAX_VALUE
	 * sets no paging limit.
	 */
	public static class PageData {
		private int startIndex;
		private int pageSize;
		
		public PageData() {
			startIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		
		public void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}
		
		public int getStartIndex() {
			return startIndex;
		}
		
		public int getPageSize() {
			return pageSize;
		}
		
		@Override
		public String toString() {
			// Prints the end as start plus size; e.g. start 20 and size 25 print as (20, 45).
			return ("Page is (" + startIndex + ", " + (startIndex + pageSize) + ")");	
		}
	
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + pageSize;
			result = prime * result + startIndex;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PageData other = (PageData) obj;
			if (pageSize != other.pageSize)
				return false;
			if (startIndex != other.startIndex)
				return false;
			return true;
		}	
	}
	/**
	 * With hierarchy support, an object is expanded only if a request exists and reports it
	 * expanded for the object's system, its type and its expand/collapse id. With no request, the
	 * object counts as collapsed.
	 */
	public boolean isObjectExpanded(ConsolidatedObject consolidatedObject,
		XIVAbstractObject currentObject){
			if(hierarchySupport == null){
				//Since the hierarchySupport is null it means that the object does not support hierarchy and therefore all
				//the rows must be shown.
				return true;	
			}
			boolean expanded=false;
			if(consolidatedRequest!= null){
				String uniqueIdWithoutSystem = getUniqueIdForExpandCollapseExceptions(currentObject);
				expanded = consolidatedRequest.isExpanded(consolidatedObject.getSystemId(), 
					consolidatedObject.getType(), 
					uniqueIdWithoutSystem);
			}
		return expanded;
	}

	/**
	 * Runs the same checks as equals, except that page data is skipped and the request is compared
	 * with its own equalsIgnorePage, so two queries differing only in page position match.
	 * QueryView.shouldResetQueryObjects relies on this for paged views.
	 */
	public boolean equalsIgnorePage(QueryObjects obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QueryObjects other = obj;
		if (this.consolidatedRequest == null) {
			if (other.consolidatedRequest != null)
				return false;
		} 
		else if (!this.consolidatedRequest.equalsIgnorePage(other.consolidatedRequest))
			return false;
		if (this.systems == null) {
			if (other.systems != null)
				return false;
		} else if (!this.systems.equals(other.systems))
			return false;
		if (this.additionalSystemsIdsForChangesGet == null) {
			if (other.additionalSystemsIdsForChangesGet != null)
				return false;
		} else if (!this.additionalSystemsIdsForChangesGet.equals(other.additionalSystemsIdsForChangesGet))
			return false;
		if (this.unfilteredTypes == null) {
			if (other.unfilteredTypes != null)
				return false;
		} else if (!this.unfilteredTypes.equals(other.unfilteredTypes))
			return false;
		if (this.view != other.view)
			return false;
		return true;
	}
	
	/**
	 * A flat view, one with no hierarchy support, has no levels.
	 */
	public boolean treeHasThisLevel(int level){
		if(hierarchySupport!=null){
			return hierarchySupport.doesTableHaveLevelInTree(level);
		}
		return false;
	}
	
	/**
	 * A query is skipped when it needs systems but has none, or when it has no types at all,
	 * neither unfiltered nor derived from a request. For example, a SYSTEM_HW query with one
	 * system and machine frame types is not skipped.
	 */
	public boolean shouldIgnoreQuery() {
	    boolean noSystemsForQuery = Util.isEmpty(systems) && !isQueryWithoutSystems();
	    boolean noTypesToFetch = Util.isEmpty(this.getTypes(DbObjectTypeFilter.ALL));
		return  noSystemsForQuery || noTypesToFetch;
	}
	
	/**
	 * A lock counts only while the query has systems or needs none, so a query whose systems were
	 * all pruned reads as unlocked even with a positive counter.
	 */
	public boolean isLocked() {
	    return lockedCounter.get() > 0 && queryHasSystems();
	}

	private boolean queryHasSystems() {
        boolean hasNoSystems = getSystems().isEmpty() && !isQueryWithoutSystems();
        return !hasNoSystems;
    }
	
	public void lockQuery() {
	    lockedCounter.incrementAndGet();
	}
	
	/**
	 * Each call should match an earlier lockQuery; the counter is not clamped, and any value at or
	 * below zero reads as unlocked.
	 */
	public void unlockQuery() {
	    lockedCounter.decrementAndGet();
	}

    public boolean isMarkedForRemove() {
        return isMarkedForRemove;
    }

    /**
     * The mark is one-way; nothing in the class clears it.
     */
    public void setMarkedForRemove() {
        isMarkedForRemove = true;
    }
}
