/*
 * Keeps one process-wide cache of storage-system objects for the desktop GUI, split by object type
 * into three stores: per-system maps for prefetched types, per-version maps for version-wide
 * definitions, and per-view caches of query results for all other types. Read methods pick the
 * store from the type's category. On the Swing event thread, a read that finds its data missing
 * asks the changes poller to load it, then pumps GUI events until a condition object reports it
 * loaded. The object set, add, remove, update and clear methods post their work to the event
 * thread with invokeLater when called from another thread, so those changes happen there.
 * Per-system entries also carry a last change index that loads and removals pass through
 * setLastChangeIndexIfNewer.
 */
package com.obtaren.consolidatedView;

import com.obtaren.XIVDesktop;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVHardwareObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.QueryObjects.QueryView;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.consolidated.requests.TrueFilterDescriptor;
import com.obtaren.msms.consolidated.views.single_object.CrossSystemSingleObjectTypeRequest;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.state.SystemState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Object manager holds the objects that have been loaded.
 * All objects loaded in all systems are present in this class.
 *
 */
public class ConsolidatedObjectsManager
{
    private static final Logger log = Logger.getLogger(ConsolidatedObjectsManager.class);

    /**
     * Created eagerly when the class loads, so the constructor's category sets and the maps from
     * resetObjects exist before any caller can reach the instance.
     */
    private static ConsolidatedObjectsManager instance = new ConsolidatedObjectsManager();
    /**
     * Types whose database object type is marked multi-tenant, plus GLOBAL_DOMAIN. The constructor
     * fills this set, and callers only ever get a copy of it.
     */
    private Set<ObjectsManager.ObjectType> dbDomainAwareObjects = null;

    /**
     * Membership here decides whether a type is read from and written to the per-system map. It
     * also decides which types collectUnloadedObjects and isSystemFullyLoadedExceptTimezone check.
     */
    private Set<ObjectsManager.ObjectType> dbObjectsToPreFetch = null;
    /**
     * Intersection of the domain-aware and prefetched sets, computed once in the constructor.
     */
    private Set<ObjectsManager.ObjectType> prefetchedDbObjectsToReloadAfterUserDomainChange = null;
    /**
     * Types whose loads must not move a system's last change index. They are also removed from the
     * change-get set and skipped by isSystemFullyLoadedExceptTimezone.
     */
    private Set<ObjectsManager.ObjectType> objectsWithoutChanges = null;
    private Set<ObjectsManager.ObjectType> objectsWithOnlyAddRemoveChanges = null;
    /**
     * Types stored per system version string, not per system, so every connected system on the
     * same version reads the same entry.
     */
    private Set<ObjectsManager.ObjectType> objectsByVersion = null;
    /**
     * Every type the objects manager fetches, minus the prefetched ones. In demo mode
     * isTypeFetchedByQuery ignores this set and answers true.
     */
    private Set<ObjectsManager.ObjectType> objectsToFetchByQuery = null;

    /**
     * Keyed by the system's unique id. resetObjects replaces it and removeSystems removes from it;
     * writes that add a new system synchronize on this map.
     */
    private Map<String, XIVSystemObjectsWithChangeIndex> dbObjectsBySystem = null;
    /**
     * Keyed by system version string and written through setObjectsByVersion.
     */
    private Map<String, XIVSystemObjectsWithChangeIndex> dbObjectsByVersion = null;
    private boolean shouldExitConnectingToServerStatus = false;
    /**
     * While true, setShouldExitConnectingToServerStatus refuses a change to true unless the server
     * reports itself incompatible. resetObjects does not touch this flag.
     */
    private boolean ignoreChangesPollerServerStatusChange = false;

    //access is synchronized on LinkedHashMap
    private Map<QueryObjects.QueryView, LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery>> objectsByQuery = null;

    /**
     * Builds the fixed type categories. After this runs they only change through resetObjects,
     * which rebuilds the maps but not these sets.
     */
    private ConsolidatedObjectsManager()
    {
        //These are objects whose changes must not modify the system's LastChangeIndex
        objectsWithoutChanges = new HashSet<ObjectsManager.ObjectType>(6);
        objectsWithoutChanges.add(ObjectsManager.ObjectType.TIMEZONE);
        objectsWithoutChanges.add(ObjectsManager.ObjectType.ALERT);
        objectsWithoutChanges.add(ObjectsManager.ObjectType.GLOBAL_DOMAIN);
        objectsWithoutChanges.add(ObjectsManager.ObjectType.INTERNAL_RULE);
        objectsWithoutChanges.add(ObjectsManager.ObjectType.INTERNAL_DESTINATION);
        objectsWithoutChanges.add(ObjectsManager.ObjectType.INTERNAL_SMTPGW);

        // Exposed only through getObjectsWithOnlyAddRemoveChanges, which returns a copy.
        objectsWithOnlyAddRemoveChanges = new HashSet<ObjectsManager.ObjectType>(2);
        objectsWithOnlyAddRemoveChanges.add(ObjectsManager.ObjectType.MODULE);
        objectsWithOnlyAddRemoveChanges.add(ObjectsManager.ObjectType.DISK);

        // SYS_DEFS and EVENT_DEF are read through dbObjectsByVersion, keyed by the system's
        // version string.
        objectsByVersion = new HashSet<ObjectsManager.ObjectType>(3);
        objectsByVersion.add(ObjectsManager.ObjectType.SYS_DEFS);
        objectsByVersion.add(ObjectsManager.ObjectType.EVENT_DEF);

        //These are objects that are fetched and saved all the time
        dbObjectsToPreFetch = new HashSet<ObjectsManager.ObjectType>(Arrays.asList(
                    ObjectsManager.ObjectType.SCHEDULE,
                    ObjectsManager.ObjectType.TIMEZONE,
                    ObjectsManager.ObjectType.ALERT,
                    ObjectsManager.ObjectType.SYSTEM_STATUS,
                    ObjectsManager.ObjectType.IP_INTERFACE,
                    ObjectsManager.ObjectType.FC_PORT,
                    ObjectsManager.ObjectType.MODULE,
                    ObjectsManager.ObjectType.DISK,
                    ObjectsManager.ObjectType.UPS,
                    ObjectsManager.ObjectType.UPS_NMC,
                    ObjectsManager.ObjectType.RPS,
                    ObjectsManager.ObjectType.CHEWBACCA,
                    ObjectsManager.ObjectType.SWITCH,
                    ObjectsManager.ObjectType.SYSTEM_CONFIG,
                    ObjectsManager.ObjectType.SYSTEM_VPD_CONFIG,
                    ObjectsManager.ObjectType.LDAP_FULL_CONFIG,
                    ObjectsManager.ObjectType.TARGET,
                    ObjectsManager.ObjectType.TARGET_PORT,
                    ObjectsManager.ObjectType.DOMAIN,
                    ObjectsManager.ObjectType.DOMAIN_ASSOCIATION,
                    ObjectsManager.ObjectType.DOMAIN_POLICY
                ));
        // Note: objectsToFetchByQuery types are all the types fetched by the objects manager
        // minus the prefetched ones.

        dbDomainAwareObjects = new HashSet<ObjectsManager.ObjectType>();
        // A single pass over every ObjectType builds two sets: the query-fetched set and the
        // domain-aware set.
        ObjectsManager.ObjectType[] values = ObjectsManager.ObjectType.values();
        objectsToFetchByQuery = new HashSet<ObjectsManager.ObjectType>();
        for (int i = 0; i < values.length; i++) {
            ObjectsManager.ObjectType objectType = values[i];
            //for query view from the GUI - list of objects to query is types from the GUI, minus the prefetched ones
            if ((!dbObjectsToPreFetch.contains(objectType)) && objectType.isFetchedByObjectsManager())
            {
                // This test runs before the null database type check below, so a type with no
                // database object type can still be query-fetched.
                objectsToFetchByQuery.add(objectType);
            }

            // Without a database object type the multi-tenant flag cannot be read, so the type is
            // left out of the domain-aware set.
            if (objectType.getDbObjectType() == null) {
                continue;
            }
            if (objectType.getDbObjectType().isMultiTenant()) {
                dbDomainAwareObjects.add(objectType);
            }
        }
        // GLOBAL_DOMAIN is a special case which is not marked as multi tenant, so we add it manually.
        dbDomainAwareObjects.add(ObjectsManager.ObjectType.GLOBAL_DOMAIN);
        // Copy of the domain-aware set, narrowed by retainAll. For example, DOMAIN is prefetched
        // and stays if its database type is multi-tenant, while GLOBAL_DOMAIN is dropped because
        // it is not in the prefetch set.
        prefetchedDbObjectsToReloadAfterUserDomainChange = new HashSet<ObjectsManager.ObjectType>(dbDomainAwareObjects);
        prefetchedDbObjectsToReloadAfterUserDomainChange.retainAll(dbObjectsToPreFetch);

        // The map fields start as null, so they must be allocated here before any lookup can run.
        resetObjects();
    }

    /**
     * Installs new empty maps instead of clearing the old ones, so anyone still holding a map from
     * getObjectsBySystemsMap keeps the old contents. Query views need resetQueryViewObjects again
     * before addCacheEntry can be used, because the view map starts empty.
     */
    public void resetObjects() {
        int initNum = 120;
        dbObjectsBySystem = new HashMap<String, XIVSystemObjectsWithChangeIndex>(initNum);
        dbObjectsByVersion = new HashMap<String, XIVSystemObjectsWithChangeIndex>(50);
        objectsByQuery = new HashMap<QueryObjects.QueryView, LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery>>();
        // Also lowers the exit-connecting flag directly, without the ignore check or the GUI
        // refresh that the setter performs.
        shouldExitConnectingToServerStatus = false;
    }

    public static ConsolidatedObjectsManager getInstance()
    {
        return instance;
    }

    /**
     *
     * @param systems
     * @param type
     * @param view the view whose object to search. If searching in GUI, pass the queryView here.
     * @return the collection of objects loaded for the systems, or an empty collection in case
     * the type or the systems are missing
     */
    public Collection<XIVAbstractObject> getObjectsByType(Collection<SystemState> systems, ObjectType type, 
            QueryView view)
    {
        // A null type or a null or empty system collection gets the shared
        // ObjectsManager.EMPTY_LIST, never null.
        if (type == null || Util.isEmpty(systems))
        {
            return ObjectsManager.EMPTY_LIST;
        }

        // With several systems every type goes through getAllObjectsByType. With one system,
        // prefetched and version types get the single-system path, which can wait for that
        // system's cache.
        if (systems.size() > 1) {
            return getAllObjectsByType(systems, type, view);
        }
        // single system
        SystemState system = systems.iterator().next();
        return getObjectByTypeSingleSystem(system, type, view);
    }

    private Collection<XIVAbstractObject> getObjectByTypeSingleSystem(SystemState system, ObjectType type,
                    QueryObjects.QueryView view) {

        // Waiting happens before reading, so on the event thread a missing prefetched type or
        // version entry is requested and pumped for before the lookup below.
        if (SwingUtilities.isEventDispatchThread())
        {
            blockGuiUntilObjLoaded(system, type, view);
        }
        Collection<XIVAbstractObject> objectsByType = new ArrayList<XIVAbstractObject>();
        
        if (isTypeDBPreFetched(type))
        {   
            // A type counts as loaded once its per-type map exists, even if empty. An unloaded
            // type therefore gives an empty list, not null.
            if (isObjectLoaded(system.getUniqueId(), type))
            {
                // The values are copied into a new list, so later cache changes do not show in the
                // returned collection.
                objectsByType.addAll(getObjectsBySystemsMap().get(system.getUniqueId())
                        .getObjectsMapForType(type).values());
            }
        } else if (isTypeFetchedByVersion(type))
        {
            // Looked up by the system's version string. Two systems on the same version share this
            // entry.
            if (isVersionObjectsLoaded(system.getSystemVersion()))
            {
                objectsByType.addAll(getObjectsByVersionMap().get(system.getSystemVersion())
                        .getObjectsMapForType(type).values());    
            }
        } else 
        {
            // for non-cached types we do not have enough data, so we get if from the entire set
            return getAllObjectsByType(null, type, view);
        }
        // Empty when the cache for the system or version is not loaded yet, for example when
        // called off the event thread, where no waiting is done.
        return objectsByType;
    }

    /**
     * Query-fetched types are answered from the view's query results and the systems argument is
     * not read, so the single-system path can pass null. Cached and version types are collected
     * per system, and every system in the collection contributes its own lookup.
     */
    private Collection<XIVAbstractObject> getAllObjectsByType(Collection<SystemState> systems, ObjectType type, QueryObjects.QueryView view) {
        Collection<XIVAbstractObject> objects = new LinkedList<XIVAbstractObject>();
        // Covers every type that is neither prefetched nor version-fetched, that is, types whose
        // objects live in query results.
        if ((!isTypeDBPreFetched(type)) && !(isTypeFetchedByVersion(type)))
        {
            // query must be ready before calling it
            if (!isQueryViewLoaded(view)) {
                // Null system: blockGuiUntilObjLoaded only uses the system for cached and version
                // types, and this branch never reaches them.
                blockGuiUntilObjLoaded(null, type, view);
            }
            // A missing or empty view map, for example before resetQueryViewObjects ran for the
            // view, gives an empty list.
            Map<QueryObjects, ConsolidatedResultsForQuery> map = objectsByQuery.get(view);
            if (Util.isEmpty(map)) {
                return objects;
            }
            //in thinClient, since there can be only one QueryObjectsqueryView, take the first one
            ConsolidatedResultsForQuery allObjects = map.values().iterator().next();
            // Null when the entry is still the placeholder that addCacheEntry inserts before
            // results arrive through setQueryObjects.
            if (allObjects == null) {
                return objects;
            }
            Collection<XIVAbstractObject> objectsForType = allObjects.getObjectsForType(type);
            if (objectsForType == null) {
                return objects;
            }
            objects.addAll(objectsForType);
            return objects;
        }
        // For the cached and version branch the systems collection must be non-null; the
        // single-system caller reaches this loop only for query types.
        for (SystemState system : systems) {
            // Version types read the version map keyed by the system's version string; prefetched
            // types read the system map keyed by unique id.
            Map<String, XIVSystemObjectsWithChangeIndex> objectsBySystemsMap = isTypeFetchedByVersion(type) ? getObjectsByVersionMap() : getObjectsBySystemsMap();
            String key = isTypeFetchedByVersion(type) ? system.getSystemVersion() : system.getUniqueId();
            XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = objectsBySystemsMap.get(key);
            if (xivSystemObjectsWithChangeIndex != null) {
                // A null per-type map means the type has not been set for this key yet.
                // doClearObjects empties the map but keeps it.
                Map<Object, XIVAbstractObject> objectsMapForType = xivSystemObjectsWithChangeIndex.getObjectsMapForType(type);
                if (objectsMapForType != null) {
                    objects.addAll(objectsMapForType.values());
                }
                else { //we might have been in a middle of cleaning now
                    // Falls back to the single-system lookup, which on the event thread first
                    // requests the data and pumps events until it is loaded.
                    Collection<XIVAbstractObject> objectsByType = getObjectByTypeSingleSystem(system, type, view);
                    if (objectsByType != null) {
                        objects.addAll(objectsByType);
                    }
                }
            } else {
                // the system has no cached objects yet, fall back to the single system lookup
                Collection<XIVAbstractObject> objectsByType = getObjectByTypeSingleSystem(system, type, view);
                if (objectsByType != null) {
                    objects.addAll(objectsByType);
                }
            }
        }
        return objects;
    }

    /**
     * Returns one collection per system, keyed by unique id, for prefetched and version types
     * only. For any other type the map is empty, not null.
     */
    public Map<String, Collection<XIVAbstractObject>>  getSystemsPrefetchedObjectsByType(Collection<SystemState> systems,
            ObjectType type)
    {
        Map<String, Collection<XIVAbstractObject>> objectsBySystem = new HashMap<String, Collection<XIVAbstractObject>>();

        if (isTypeDBPreFetched(type) || isTypeFetchedByVersion(type))
        {
            for (SystemState system : systems)
            {
                Collection<XIVAbstractObject> objects = new LinkedList<XIVAbstractObject>();
                // Same store and key choice as getAllObjectsByType: version string for version
                // types, unique id for prefetched ones.
                Map<String, XIVSystemObjectsWithChangeIndex> objectsBySystemsMap = isTypeFetchedByVersion(type) ? getObjectsByVersionMap() : getObjectsBySystemsMap();
                String key = isTypeFetchedByVersion(type) ? system.getSystemVersion() : system.getUniqueId();
                XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = objectsBySystemsMap.get(key);
                if (xivSystemObjectsWithChangeIndex != null)
                {
                    Map<Object, XIVAbstractObject> objectsMapForType = xivSystemObjectsWithChangeIndex.getObjectsMapForType(type);
                    if (objectsMapForType != null)
                    {
                        objects.addAll(objectsMapForType.values());
                    }
                    else //we might have been in a middle of cleaning now
                    {
                        // The view is null because only prefetched or version types reach here,
                        // and their waits never use the view.
                        Collection<XIVAbstractObject> objectsByType = getObjectByTypeSingleSystem(system, type, null);
                        if (objectsByType != null)
                        {
                            objects.addAll(objectsByType);
                        }
                    }
                } else
                {
                    // the system has no cached objects yet, fall back to the single system lookup
                    Collection<XIVAbstractObject> objectsByType = getObjectByTypeSingleSystem(system, type, null);
                    if (objectsByType != null)
                    {
                        objects.addAll(objectsByType);
                    }
                }

                // Keyed by unique id even for version types, so two systems on one version each
                // get their own entry holding that version's objects.
                objectsBySystem.put(system.getUniqueId(), objects);
            }
        }

        return objectsBySystem;
    }



    /**
     * Returns the live map, not a copy. Callers that change it change the cache.
     */
    public Map<String, XIVSystemObjectsWithChangeIndex> getObjectsBySystemsMap()
    {
        return dbObjectsBySystem;
    }

    public Map<String, XIVSystemObjectsWithChangeIndex> getObjectsByVersionMap()
    {
        return dbObjectsByVersion;
    }

    /**
     * only possible to be called in UI thread
     * @param system
     * @param type
     * @param view - the view whose objects to wait for, used for types that are fetched by query.
     */
    private void blockGuiUntilObjLoaded(SystemState system, ObjectType type, QueryView view)
    {
        // Off the event thread no pumping loop can run, so the caller reads whatever is cached
        // now.
        if (!SwingUtilities.isEventDispatchThread())
        {
            //can only actually block in UI thread
            return;
        }

        // If the type is not supported on the system, no load would ever satisfy the wait, so the
        // method returns at once.
        if (!type.isSupported(system))
        {
            //we are not going to receive new objects - no point in waiting
            return;
        }

        // Waits only when the system is known, its cached data is reported available, and the type
        // map is still missing. TIMEZONE is never waited for, matching collectUnloadedObjects.
        if (isTypeDBPreFetched(type))
        {
            //means that cache wasn't loaded yet and we have to wait for it
            if ((system != null) && (system.isCachedDataAvailable(true)) &&
                    (!isObjectLoaded(system.getUniqueId(), type)) &&
                    !(ObjectsManager.ObjectType.TIMEZONE.equals(type))) //Since system time zone takes a long time to load, don't wait on it yet
            {
                // The poller is told what to fetch before pumping starts; otherwise the condition
                // below could wait on a load nobody asked for.
                ConsolidatedChangesPoller.getInstance().notifyLoadNeeded(Arrays.asList(system), Arrays.asList(type));
                // Keeps handling GUI events until XIVConditionType reports the type loaded, the
                // system gone, or cached data unavailable.
                LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVConditionType(type, system.getUniqueId()));
            }
        } else if (isTypeFetchedByVersion(type)) {
            // Version types wait on the system's version entry as a whole, not on the single type.
            if ((system != null) && (system.isCachedDataAvailable(true)) &&
                    (!isVersionObjectsLoaded(system.getSystemVersion())))
            {
                // A null type list is passed, so only the system is named.
                ConsolidatedChangesPoller.getInstance().notifyLoadNeeded(Arrays.asList(system), null);
                LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVConditionType(type, system.getUniqueId()));
            }
        } else if (!isQueryViewLoaded(view)) {
            // Both arguments are null because query views are not tied to one system or type.
            ConsolidatedChangesPoller.getInstance().notifyLoadNeeded(null, null);
            log.info("Blocking GUI for view " + view + ", type is " + type);
            // Pumps until the view's first query has results or has no connected systems.
            LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVConditionQueryView(view));
        }
    }
    
    

    /**
     * Has no event-thread check of its own. Its only caller, getObjectsByQuery, reaches it on the
     * event thread. A query with no connected systems is not waited for, because no results would
     * arrive.
     */
    private void blockGuiUntilQueryLoaded(QueryObjects query)
    {
        if (!isQueryObjectsLoaded(query) && (query.countConnectedSystems() > 0))
        {
            ConsolidatedChangesPoller.getInstance().notifyLoadNeeded(null, null);
            log.info("Blocking GUI for query " + query);
            LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVConditionQueryObjects(query));
        }
    }

    public boolean isSystemLoaded(String systemId)
    {
        return !Util.isEmpty(getObjectsBySystemsMap().get(systemId));
    }

    public boolean isVersionObjectsLoaded(String version)
    {
        return !Util.isEmpty(getObjectsByVersionMap().get(version));
    }

    /**
     * Return 'true' when all prefetched types are loaded, except the types without changes (such as TIMEZONE).
     * @param systemId
     * @return
     */
    public boolean isSystemFullyLoadedExceptTimezone(String systemId)
    {
        // A system with no entry fails on the first checked type, because the prefetch set holds
        // types that have changes, such as DISK.
        XIVSystemObjectsWithChangeIndex objects = getObjectsBySystemsMap().get(systemId);
        
        // Iterates a copy of the prefetch set. Type support is not checked here, unlike
        // collectUnloadedObjects.
        for (ObjectType objectType : getDBObjectsToPreFetch())
        {
            if (objectsWithoutChanges.contains(objectType))
            {
                //such an object isn't waited for
                continue;
            }
            // A per-type map that is present, even an empty one, counts as loaded.
            if (!Util.isEmpty(objects) && (objects.getObjectsMapForType(objectType) != null))
            {
                // not null means it at least once initialized
                continue;
            }
            return false;
        }
        return true;
    }

    public boolean isObjectLoaded(String systemId, ObjectType type)
    {
        XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = getObjectsBySystemsMap().get(systemId);
        
        // True once setObjects or addObjectsForSystem has created the type's map for the system.
        // Clearing empties the map but keeps it, so the type stays loaded.
        return (xivSystemObjectsWithChangeIndex != null) && (xivSystemObjectsWithChangeIndex.getObjectsMapForType(type) != null);
    }

    /**
     * Only the first query in the view is checked. A first query with no connected systems counts
     * as loaded, since nothing will arrive. Otherwise its results must be present and non-empty,
     * so the null placeholder from addCacheEntry reads as not loaded.
     */
    public boolean isQueryViewLoaded(QueryObjects.QueryView view)
    {
        Map<QueryObjects, ConsolidatedResultsForQuery> map = objectsByQuery.get(view);
        if (!Util.isEmpty(map)) {
        //in thin client, always should have only one set of objects on screen, so can take the first one:
            synchronized (map) {
                QueryObjects query = map.keySet().iterator().next();
                if (query.countConnectedSystems() == 0)
                {
                    return true;
                }

                ConsolidatedResultsForQuery results = map.get(query);
                return !Util.isEmpty(results);
            }
        }
        return false;
    }

    public boolean isQueryObjectsLoaded(QueryObjects query)
    {
        if (query != null) {
            // Looks up this exact query key in its own view. A null query, a missing view map, or
            // a null placeholder all give false.
            Map<QueryObjects, ConsolidatedResultsForQuery> map = objectsByQuery.get(query.getView());
            if (!Util.isEmpty(map)) {
                ConsolidatedResultsForQuery results = map.get(query);
                return !Util.isEmpty(results);
            }
        }
        return false;
    }

    /**
     * An existing map is cleared in place, under its lock, and put back. This keeps the same
     * instance that other holders synchronize on. A new map gets the view's cache size as its
     * initial capacity.
     */
    public void resetQueryViewObjects(QueryObjects.QueryView view)
    {
        LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery> map = objectsByQuery.get(view);
        if (map == null) {
            map = new LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery>(view.getCacheSize());
        } else {
            synchronized (map) {
                map.clear();
            }
        }
        objectsByQuery.put(view, map);
    }

    /**
     * Requires that resetQueryViewObjects has created the view's map, since the lock is taken on
     * it. Works as a least-recently-used cache: a present query moves to the end with its results
     * kept. A new query evicts the first entry when the map is at capacity and is added with a
     * null placeholder. Example with cache size 2: [A, B] plus C evicts A, giving [B, C] with C
     * empty.
     */
    public void addCacheEntry(QueryObjects query)
    {
        LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery> map = objectsByQuery.get(query.getView());
        synchronized (map) {
            // if it already exists, put it in the end of the list:
            if (map.containsKey(query)) {
                // Removing and re-adding is what moves the key to the end, since LinkedHashMap
                // keeps insertion order and re-putting an existing key does not reorder it.
                ConsolidatedResultsForQuery consolidatedResultsForQuery = map.get(query);
                map.remove(query);
                map.put(query, consolidatedResultsForQuery);
            }
            else {
                // map is full, take out the oldest
                if (map.size() >= query.getView().getCacheSize()) {
                    QueryObjects oldest = map.keySet().iterator().next();
                    map.remove(oldest);
                }
                map.put(query, null);
            }
        }
    }

    /**
     * Builds a new map holding every query that is locked or not listed, in the same order, and
     * installs it for the view. Listed queries that are locked are kept but marked, and
     * unlockQuery removes them when released. Example: removing {A, B} from [A, B, C] while A is
     * locked gives [A (marked), C].
     */
    public void removeQueryEntries(QueryObjects.QueryView view, Set<QueryObjects> queries)
    {
        if (Util.isEmpty(queries)) {
            return;
        }
        LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery> map = objectsByQuery.get(view);
        if (map != null) {
            synchronized (map) {
                LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery> newMap = new LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery>(view.getCacheSize());
                for (QueryObjects queryInMap : map.keySet()) {
                    boolean isQueryLocked = queryInMap.isLocked();
                    if (isQueryLocked || !queries.contains(queryInMap)) {
                        if (isQueryLocked) {
                            queryInMap.setMarkedForRemove();
                        }
                        newMap.put(queryInMap, map.get(queryInMap));
                    }
                }
                // The new map replaces the old one. Holders of the old map, including threads
                // waiting to lock it, keep working on the old instance.
                objectsByQuery.put(view, newMap);
            }
        }
    }


    /**
     * Queries the query cache for LinkedHashMaps. In a thread safe manner copies a reference
     * to the original map and iterates over it and adds all elements to the returned copy.
     *
     * @param view
     * @return A copy of the LinkedHashMaps, all changes to the returned copy are not reflected
     * to the original LinkedHashMaps.
     */
    public LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery> getObjectsByQueryView(QueryObjects.QueryView view)
    {
        // The view's map is copied under its lock, so later cache edits do not touch the returned
        // map. A view with no map gives null, not an empty map.
        LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery> linkedHashMap = objectsByQuery.get(view);
        if (linkedHashMap == null) {return null;}

        LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery> newReference = null;
        synchronized (linkedHashMap) {
            newReference =  new LinkedHashMap<QueryObjects, ConsolidatedResultsForQuery>(linkedHashMap);
        }
        return newReference;
    }

    /**
     * Only queries in cached-query views are locked. The lock makes removeQueryEntries keep the
     * entry and mark it instead of dropping it while it is in use.
     */
    private void lockQuery(QueryObjects query) {
        //locking is only needed for cached queries
        if (query.getView().isCachedQuery()) {
            query.lockQuery();
        }
    }

    private void unlockQuery(QueryObjects query) {
        if (query.getView().isCachedQuery()) {
            query.unlockQuery();
            // A query marked while locked is removed once no lock remains. The removal always
            // targets the CACHED_QUERY view.
            if (query.isMarkedForRemove() && !query.isLocked()) {
                Set<QueryObjects> queryToRemove = new HashSet<QueryObjects>();
                queryToRemove.add(query);
                getInstance().removeQueryEntries(QueryView.CACHED_QUERY, queryToRemove);
            }
        }
    }

    /**
     * gives ConsolidatedResultsForQuery for specific query.
     *
     * @param query The query to get.
     * @return null if the query's view has no results map
     */
    public ConsolidatedResultsForQuery getObjectsByQuery(QueryObjects query)
    {
        // Locking around the whole body keeps the query's cache entry through the wait and the
        // lookup, and the finally block releases it on every exit, including exceptions.
        lockQuery(query);
        try {
            if (!isQueryObjectsLoaded(query)) {
                // Off the event thread the call cannot pump events, so the results are fetched
                // directly and returned. setQueryObjects then stores them through the event
                // thread, so a caller that looks up the map right after may not see them yet.
                if (!SwingUtilities.isEventDispatchThread())
                {
                    ConsolidatedResultsForQuery resultsForQuery = ObjectsHelper.getResultsForQueryDirectly(query);
                    getInstance().setQueryObjects(resultsForQuery);
                    return resultsForQuery;
                }
                // query is not ready, must inform poller and wait for the results
                ConsolidatedChangesPoller.getInstance().changeQueryIfNeeded(query);
                blockGuiUntilQueryLoaded(query);
            }
            // here we do not need to pump events the cache either exists or doesn't.
            Map<QueryObjects, ConsolidatedResultsForQuery> map = objectsByQuery.get(query.getView());
            // A view with no map means resetQueryViewObjects never ran for it or resetObjects has
            // replaced all views.
            if (map == null) { return null;}
            // this get is not thread safe, so getFromMap(map, query, 3) used instead
            return getFromMap(map, query, 3);
        } finally {
            unlockQuery(query);
        }
    }

    /**
     * Gets a ConsolidatedResultsForQuery object out of the map, retrying on
     * ConcurrentModificationException.
     *
     * This method tries to call get on the map up to the given number of tries. If it managed to execute - it returns the result.
     * If it failed to execute it returns null.
     */
    private ConsolidatedResultsForQuery getFromMap(final Map<QueryObjects, ConsolidatedResultsForQuery> map,
                                        final QueryObjects query, int tries)
    {
        // Retries the plain get each time it throws ConcurrentModificationException, counting down
        // from the given number. The only caller passes 3, which gives at most three attempts
        // before null. The count must start positive, since the stop test only matches an exact
        // zero.
        try {
            return map.get(query);
        } catch (ConcurrentModificationException cme) {
            tries--;
            String failure = "The query objects map has thrown a concurrent modification exception while trying to perform get on query : " + query;
            log.warn(failure);
            if (tries == 0) {
                log.warn("There are no more tries left, returning a null ConsolidatedResultsForQuery after concurrent modification execption - ", cme);
                return null;
            } else {
                log.warn("There are " + tries + " tries left to perform get on map");
                return getFromMap(map, query, tries);
            }
        }
    }
    
    /**
     * @param query
     * @param type
     * @return an empty list if none found
     */
    public List<XIVAbstractObject> getObjectsByQuery(QueryObjects query, ObjectType type)
    {
        // Prefetched and version types ignore the query's stored results and are read from the
        // caches for the query's systems. Other types come from the query results, and an empty
        // list is returned when there are none.
        if (isTypeDBPreFetched(type) || isTypeFetchedByVersion(type)) {
            // always goes to pre-fetched, never to query.
            return (List<XIVAbstractObject>) getAllObjectsByType(query.getSystemsStates(), type, null);
        } else {
            ConsolidatedResultsForQuery objects = getObjectsByQuery(query);
            if (objects != null) {
                return objects.getObjectsForType(type);
            }
        }
        return new LinkedList<XIVAbstractObject>();
    }


    /**
     * Wait condition for cached and version types. It is met when the data is loaded, when the
     * system is no longer known, or when its cached data is reported unavailable, so the pumping
     * loop ends on disconnect too.
     */
    private class XIVConditionType implements XIVCondition
    {
        ObjectType type;
        private final String systemId;
        
        private XIVConditionType(ObjectType type, String systemId)
        {
            this.type = type;
            this.systemId = systemId;
        }
        public boolean isConditionMet()
        {
            SystemState systemState = SystemsManager.getInstance().getSystemById(systemId);
            
            if (systemState == null)
            {
                // A system that has gone away will never load, so waiting stops.
                return true;
            }
            boolean isObjectLoaded = false;
            
            if (isTypeFetchedByVersion(type))
            {
                isObjectLoaded = isVersionObjectsLoaded(systemState.getSystemVersion());
            }
            else
            {
                isObjectLoaded = isObjectLoaded(systemState.getUniqueId(), type);
            }
            
            // The true argument is the same one blockGuiUntilObjLoaded passes when deciding to
            // wait, so both checks agree.
            return isObjectLoaded || (!systemState.isCachedDataAvailable(true));
        }
        
        public String toString()
        {
            return " type condition:" + type + ", system " + systemId;
        }
    }

    /**
     * Wait condition for query views; it uses the same test as isQueryViewLoaded.
     */
    private class XIVConditionQueryView implements XIVCondition
    {
        private final QueryObjects.QueryView view;

        private XIVConditionQueryView(QueryObjects.QueryView view)
        {
            this.view = view;
        }
        public boolean isConditionMet()
        {
            return isQueryViewLoaded(view);
        }
        public String toString()
        {
            return "QueryView condition:" + view;
        }
    }


    /**
     * Wait condition for one query. It is also met once the query is no longer in its view's map,
     * for example after eviction or a reset, because results for it would then be dropped by
     * doSetObjects.
     */
    private class XIVConditionQueryObjects implements XIVCondition
    {
        private final QueryObjects queryObjects;

        private XIVConditionQueryObjects(QueryObjects queryObjects)
        {
            this.queryObjects = queryObjects;
        }
        public boolean isConditionMet()
        {
            return isQueryObjectsLoaded(queryObjects) || !isQueryInObjectsManager();
        }

        private boolean isQueryInObjectsManager() {
            Map<QueryObjects, ConsolidatedResultsForQuery> map = objectsByQuery.get(queryObjects.getView());
            return map != null && map.containsKey(queryObjects);
        }

        public String toString()
        {
            return "QueryObjects condition:" + queryObjects;
        }
    }

    /**
     * A plain put of the whole version entry. Unlike the per-system setters, it is not moved onto
     * the event thread.
     */
    public void setObjectsByVersion(String version, XIVSystemObjectsWithChangeIndex systemObjectsMap)
    {
        getObjectsByVersionMap().put(version, systemObjectsMap);
    }

    /**
     * Splits the entry into one setObjects call per type, each with the entry's last change index.
     * Off the event thread each call is posted separately.
     */
    public void setObjects(SystemState system,
            XIVSystemObjectsWithChangeIndex systemObjectsMap)
    {
        
        for (ObjectType type : systemObjectsMap.getObjectsMap().keySet())
        {
            Map<Object, XIVAbstractObject> objectsMapForType = systemObjectsMap.getObjectsMapForType(type);
            // Each type's map must be non-null here, since its values are read without a check.
            setObjects(type, objectsMapForType.values(), systemObjectsMap.getLastChangeIndex(), system);
        }
    }

    /**
     * Results are always stored on the event thread, either at once or through invokeLater.
     */
    public void setQueryObjects(final ConsolidatedResultsForQuery systemsObjectsMap)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            doSetObjects(systemsObjectsMap);
        }
        else 
        {         
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    doSetObjects(systemsObjectsMap);
                }
            });
        }
    }

    private void doSetObjects(ConsolidatedResultsForQuery systemsObjectsMap)
    {
        QueryObjects query = systemsObjectsMap.getQuery();
        Map<QueryObjects, ConsolidatedResultsForQuery> mapByView = objectsByQuery.get(query.getView());
        // A missing or empty view map means the cache was reset since the query was added, so the
        // results are not stored.
        if (!Util.isEmpty(mapByView)) {
            synchronized(mapByView) {
                // Only an existing key is updated, so results for an evicted or removed query are
                // not added back.
                if (mapByView.containsKey(query)) {
                    mapByView.put(query, systemsObjectsMap);
                }
                // the map doesn't contain the query if some event has reset the cache
                // or the view has changed
            }
        }
        // The objects poller is told the query is loaded even when the results were not stored, so
        // its record of the query is updated either way.
        ConsolidatedObjectsPoller.getInstance().setQueryLoaded(query);
    }
    
    private void setObjects(final ObjectType type,
            final Collection<XIVAbstractObject> objs, final long changeIndex, final SystemState system)
    {
        // A null type or a null collection is ignored, so a failed fetch never clears what is
        // cached.
        if ((type == null) || (objs == null))
        {
            return;
        }
        if (SwingUtilities.isEventDispatchThread())
        {
            doSetObjects(type, objs, changeIndex, system);
        } else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    doSetObjects(type, objs, changeIndex, system);
                }
            });
        }
    }
    
    /**
     * Clears the type first, then sets the change index, then adds the objects. This makes a load
     * replace the type's contents, so objects deleted on the server do not linger. clearObjects
     * runs at once here because this method is already on the event thread.
     */
    private void doSetObjects(ObjectType type,
            Collection<XIVAbstractObject> objs, long changeIndex, SystemState system)
    {

        clearObjects(system, type);
        Map<String, XIVSystemObjectsWithChangeIndex> objectsMapByType = getObjectsBySystemsMap();

        XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = objectsMapByType.get(system.getUniqueId());
        
        Long systemChangeIndex = (xivSystemObjectsWithChangeIndex == null) ? null : xivSystemObjectsWithChangeIndex.getLastChangeIndex(); 
        
        // The index is applied only when it is positive and the system has no entry yet, or the
        // incoming index is lower than the stored one, or the stored one is negative. Example: no
        // entry and index 7 creates an entry with 7. An index of 0 creates nothing here;
        // addObjectsForSystem then creates the entry for prefetched types.
        if (((systemChangeIndex == null) || ((changeIndex < systemChangeIndex) || (systemChangeIndex < 0))) &&
            (changeIndex > 0))
        {
            if (xivSystemObjectsWithChangeIndex == null)
            {
                synchronized (objectsMapByType)
                {
                    log.debug("Adding system " + system.getUniqueId() + ", type = " + type);
                    objectsMapByType.put(system.getUniqueId(),
                            new XIVSystemObjectsWithChangeIndex(changeIndex));
                }
            } else if (!getInstance().isTypeDBWithoutChanges(type))
            {
                // Types without changes do not move the system's index.
                xivSystemObjectsWithChangeIndex.setLastChangeIndexIfNewer(changeIndex);
            }
        }

        // The query is null, so only prefetched types are stored by this path. For other types
        // addObjectsForSystem finds no loaded query and only logs a warning.
        addObjectsForSystem(system, type, objs, changeIndex, null);
    }

    private void addObjectsForSystem(SystemState system, ObjectType type, Collection<XIVAbstractObject> objs, long changeIndex, QueryObjects query)
    {

        // For prefetched types this builds any missing entry, object map and type map, then stores
        // the objects by unique id. For any other type, including version types, the objects go
        // into the query's results, and only if that query is loaded.
        if (isTypeDBPreFetched(type)) {
            Map<String, XIVSystemObjectsWithChangeIndex> objectsMapByType = getObjectsBySystemsMap();
            XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = objectsMapByType.get(system.getUniqueId());
            if (xivSystemObjectsWithChangeIndex == null) {
                // An entry created here starts at the incoming index, even if it is 0 or negative.
                xivSystemObjectsWithChangeIndex = new XIVSystemObjectsWithChangeIndex(changeIndex);

                log.info("Adding system " + system + ", type = " + type);
                synchronized (objectsMapByType) {
                    objectsMapByType.put(system.getUniqueId(), xivSystemObjectsWithChangeIndex);
                }
            }

            if (!getInstance().isTypeDBWithoutChanges(type)) {
                xivSystemObjectsWithChangeIndex.setLastChangeIndexIfNewer(changeIndex);
            }

            Map<ObjectType, Map<Object, XIVAbstractObject>> objectsMap = xivSystemObjectsWithChangeIndex.getObjectsMap();
            if (objectsMap == null) {
                objectsMap = new HashMap<ObjectType, Map<Object, XIVAbstractObject>>();
                xivSystemObjectsWithChangeIndex.setObjectsMap(objectsMap);
            }

            Map<Object, XIVAbstractObject> idToObjectMap = objectsMap.get(type);
            if (idToObjectMap == null) {
                idToObjectMap = new HashMap<Object, XIVAbstractObject>();
                objectsMap.put(type, idToObjectMap);
            }
            for (XIVAbstractObject obj : objs) {
                // Objects are keyed by unique id, so a later object with the same id replaces the
                // earlier one.
                idToObjectMap.put(obj.getUniqueId(), obj);
            }
        }
        else {
            // make sure query is loaded (as in the GUI.)
            if (!isQueryObjectsLoaded(query)) {
                log.warn("Tried to add objects to query " + query + ", but view isn't loaded. Type = " + type);
                return;
            }

            // Goes through getObjectsByQuery, which locks and unlocks cached queries around the
            // lookup.
            ConsolidatedResultsForQuery objectsBySystems = getObjectsByQuery(query);
            objectsBySystems.handleAddObjects(type, objs);
        }
    }

    /**
     * A null type is ignored. Otherwise the clear runs on the event thread, either at once or
     * through invokeLater.
     */
    public void clearObjects(final SystemState system, final ObjectType type)
    {
        if (type == null) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread())
        {
            doClearObjects(system, type);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    doClearObjects(system, type);
                }
            });
        }
    }
    
    /**
     * Only the per-system map of a prefetched type is emptied. The type map stays, so
     * isObjectLoaded keeps reporting the type as loaded. Query results and version entries are not
     * touched.
     */
    private void doClearObjects(SystemState system, ObjectType type)
    {
        
        if (isObjectLoaded(system.getUniqueId(), type))
        {
            getObjectsBySystemsMap().get(system.getUniqueId()).getObjectsMapForType(type).clear();
        }
    }

    /**
     * Null type or object is ignored. The add runs on the event thread, either at once or through
     * invokeLater.
     */
    public void addObject(final ObjectType type, final XIVAbstractObject obj, final long changeIndex, final SystemState system, final QueryObjects query)
    {
        if ((type == null) || (obj == null))
        {
            return;
        }
        if (SwingUtilities.isEventDispatchThread())
        {
            doAddObject(type, obj, changeIndex, system, query);
        }
        else 
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    doAddObject(type, obj, changeIndex, system, query);
                }
            });
        }
    }
    
    /**
     * An object already present is left as it is. Replacing one goes through doUpdateObject, which
     * removes it first.
     */
    private void doAddObject(ObjectType type, XIVAbstractObject obj, long changeIndex, SystemState system, QueryObjects query)
    {
        if (isObjectExists(type, obj.getUniqueId(), system, query))
        {
            return;
        }
        
        addObjectsForSystem(system, type, Arrays.asList(obj), changeIndex, query);
    }
    
    /**
     * Null type or object is ignored. The removal runs on the event thread, either at once or
     * through invokeLater.
     */
    public void removeObject(final ObjectType type, final XIVAbstractObject obj, final long changeIndex, final SystemState system, final QueryObjects query)
    {
        if ((type == null) || (obj == null))
        {
            return;
        }
        if (SwingUtilities.isEventDispatchThread())
        {
            doRemoveObject(type, obj, changeIndex, system, query);
        }
        else 
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    doRemoveObject(type, obj, changeIndex, system, query);
                }
            });
        }
    }
    
    private void doRemoveObject(ObjectType type, XIVAbstractObject obj, long changeIndex, SystemState system, QueryObjects query)
    {
        // For prefetched types the object is dropped from the system's type map and the change
        // index is offered to the system entry. Any other type is removed through the query's
        // results.
        if (isTypeDBPreFetched(type)) {
            XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = getObjectsBySystemsMap().get(system.getUniqueId());

            if (xivSystemObjectsWithChangeIndex != null) {
                // Expects the type's map to exist once the system has an entry.
                xivSystemObjectsWithChangeIndex.getObjectsMapForType(type).remove(obj.getUniqueId());
                handleTypeChangeIndex(changeIndex, system.getUniqueId(), type);
            }
        }
        else {
            ConsolidatedResultsForQuery objectsFromView = getObjectsByQuery(query);
            if (objectsFromView != null) {
                objectsFromView.removeObject(system, type, obj, changeIndex);
            }
        }
    }

    /**
     * Does nothing for a system with no entry. The type is not used to pick the index, because the
     * index is kept per system.
     */
    public void handleTypeChangeIndex(long changeIndex, String systemId, ObjectType type)
    {
        XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex =
            getObjectsBySystemsMap().get(systemId);
        
        if (xivSystemObjectsWithChangeIndex != null)
        {
            xivSystemObjectsWithChangeIndex.setLastChangeIndexIfNewer(changeIndex);
        }
    }

    /**
     * Null type or object is ignored. The update runs on the event thread, either at once or
     * through invokeLater.
     */
    public void updateObject(final ObjectType type, final XIVAbstractObject obj, final long changeIndex, final SystemState system, final QueryObjects query)
    {
        if ((type == null) || (obj == null))
        {
            return;
        }
        if (SwingUtilities.isEventDispatchThread())
        {
            doUpdateObject(type, obj, changeIndex, system, query);
        }
        else 
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    doUpdateObject(type, obj, changeIndex, system, query);
                }
            });
        }
    }
    
    /**
     * Update means remove if present, then add. Both steps run back to back on the event thread,
     * so no other posted change can run between them.
     */
    private void doUpdateObject(ObjectType type, XIVAbstractObject obj, long changeIndex, SystemState system, QueryObjects query)
    {
        if (isObjectExists(type, obj.getUniqueId(), system, query))
        {
            doRemoveObject(type, obj, changeIndex, system, query);
        }
        doAddObject(type, obj, changeIndex, system, query);
    }

    /**
     * Version types are checked before prefetched ones, because the two keep their maps under
     * different keys. Query types need a non-null query whose view is loaded. The lookup then goes
     * through getObjectByUniqueId, which can wait on the event thread.
     */
    public boolean isObjectExists(ObjectType type, Object uniqueId, SystemState system, QueryObjects query)
    {   
        if (isTypeDBPreFetched(type) || isTypeFetchedByVersion(type))
        {
            if (isTypeFetchedByVersion(type)) {
                return (isVersionObjectsLoaded(system.getSystemVersion()) &&
                        getObjectsByVersionMap().get(system.getSystemVersion()).getObjectsMapForType(type).containsKey(uniqueId));
            }
            // defaults to cached
            return (isObjectLoaded(system.getUniqueId(), type) && 
                    getObjectsBySystemsMap().get(system.getUniqueId()).getObjectsMapForType(type).containsKey(uniqueId));
        }
        return query != null && isQueryViewLoaded(query.getView()) &&
                getObjectByUniqueId(system, type, uniqueId, query.getView(),query) != null;
    }

    /**
     * Copy, so callers cannot change the category that routes reads and writes.
     */
    public Set<ObjectType> getDBObjectsToPreFetch()
    {
        return new HashSet<ObjectType>(dbObjectsToPreFetch);
    }
    
    public Set<ObjectType> getPrefetchedDbObjectsToReloadAfterUserDomainChange()
    {
        return new HashSet<ObjectType>(prefetchedDbObjectsToReloadAfterUserDomainChange);
    }

    public Set<ObjectType> getDbDomainAwareObjects()
    {
        return new HashSet<ObjectType>(dbDomainAwareObjects);
    }

    public Set<ObjectType> getObjectsByVersionToPreFetch()
    {
        return new HashSet<ObjectType>(objectsByVersion);
    }

    /**
     * Prefetched types minus those without changes. For example SCHEDULE stays, while TIMEZONE and
     * ALERT are removed.
     */
    public Set<ObjectType> getDBObjectsToPreFetchForChangesGet()
    {
        Set<ObjectType> objectsForChanges = getDBObjectsToPreFetch();
        objectsForChanges.removeAll(objectsWithoutChanges);
        return objectsForChanges;
    }
    
    public Set<ObjectType> getObjectsWithOnlyAddRemoveChanges()
    {
        return new HashSet<ObjectType>(objectsWithOnlyAddRemoveChanges);
    }

    public Set<ObjectType> getObjectsToFetchByQuery()
    {
        return new HashSet<ObjectType>(objectsToFetchByQuery);
    }
    
    public Set<String> getSystems() 
    {
        Map<String, XIVSystemObjectsWithChangeIndex> map = getObjectsBySystemsMap();
        if (map == null)
        {
            return new HashSet<String>();
        }

        // Keys are copied under the map's lock, the same lock used when systems are added, so the
        // copy is not taken mid-insert.
        synchronized (map)
        {
            return new HashSet<String>(map.keySet());
        }
    }
    
    public XIVAbstractObject getObjectByUniqueId(SystemState system, ObjectType type, Object uniqueId,  QueryObjects.QueryView view)
    {   
        // Without a query, query-type objects are read from the view's first cached results.
        return getObjectByUniqueId(system, type, uniqueId, view, null);
    }
    
    /**
     * 
     * @param system
     * @param type
     * @param uniqueId
     * @param view
     * @param query - optional; if provided, the objects are taken from this query, otherwise from the view
     * @return
     */
    public XIVAbstractObject getObjectByUniqueId(SystemState system, ObjectType type, Object uniqueId, QueryObjects.QueryView view, QueryObjects query)
    {
        XIVAbstractObject object = null;
        // Null type or id gives null before any waiting.
        if ((type == null) || (uniqueId == null))
        {
            return null;
        }        
        // Waits first on the event thread, so the cache lookups below see freshly loaded data
        // where possible.
        blockGuiUntilObjLoaded(system, type, view);
        // An id containing a colon is not looked up by key. Instead every object of the type in
        // the system is scanned: hardware objects compare their component id, others their index,
        // against the whole id value.
        if (uniqueId.toString().contains(":"))
        {
            //the unique ID is connID:componentId, we need to solve it with filtering
            return getObjectByFilter(system, type, uniqueId, view, new ObjectsFilter()
            {
                public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal)
                {
                    if (obj instanceof XIVHardwareObject)
                    {
                        return ((XIVHardwareObject) obj).getComponentID().equals(searchVal);
                    }
                    return obj.getIndex().equals(searchVal);
                }
            });
        }
        if (isTypeDBPreFetched(type))
        {
            // The existence check guards the chained gets, which would otherwise fail on a missing
            // entry or type map.
            if (isObjectExists(type, uniqueId, system, null)) {
                object = getObjectsBySystemsMap().get(system.getUniqueId()).getObjectsMapForType(type).get(uniqueId);
            }
        }
        else if (isTypeFetchedByVersion(type))
        {
            if (isObjectExists(type, uniqueId, system, null)) {
                object = getObjectsByVersionMap()
                        .get(system.getSystemVersion()).getObjectsMapForType(type).get(uniqueId);
            }
        } else {
            // Query-type objects come from the given query's results, or from the view's first
            // cached results when no query is given. Missing results give null.
            ConsolidatedResultsForQuery objectsFromView = null;
            if (query != null) {
                // Hopefully QueryObjects cached query won't be removed while in use.
                objectsFromView = getObjectsByQuery(query);
            } else {
                //if there is no query to search - retrieve objects from view
                objectsFromView = getObjectsFromView(view);
            }
            if (objectsFromView != null) {
                object = objectsFromView.getObjectByUniqueId(system, type, uniqueId);
            }
        }

        return object;
    }
    
    /**
     * Returns null unless the view is loaded. It can still return null when the first query has no
     * connected systems, since isQueryViewLoaded accepts that case without results.
     */
    private ConsolidatedResultsForQuery getObjectsFromView(QueryObjects.QueryView view) {
        ConsolidatedResultsForQuery results = null;
        if (isQueryViewLoaded(view)) {
            // Reads from a copy of the view's map, so no lock is needed while taking the first
            // value.
            results = getObjectsByQueryView(view).values().iterator().next();
        }

        return results;
    }
    
    /**
     * Linear scan of getObjectsByType for one system. It returns the first match, or null. On the
     * event thread it may first wait for the type to load.
     */
    public XIVAbstractObject getObjectByFilter(SystemState system, ObjectType objectType, 
            Object searchVal, QueryObjects.QueryView view, ObjectsFilter filter)
    {
        Collection<XIVAbstractObject> col = 
            getObjectsByType(Arrays.asList(system), objectType, view);
        for(XIVAbstractObject obj : col)
        {
            if(filter.doesObjectMatchCriteria(obj, searchVal))
            {
                return obj;
            }
        }
        
        return null;
    }
    
    /**
     * Wraps one system id, with no modifiers.
     */
    public Collection<XIVAbstractObject> getObjectsByFilterAttribute(SystemState system, CONSOLIDATED_OBJECT_TYPE type, IFilterDescriptor filterDescriptor)
    {
        return getObjectsByFilterAttribute(Arrays.asList(system.getUniqueId()), type, filterDescriptor, null);
    }

    public Collection<XIVAbstractObject> getObjectsByFilterAttribute(Collection<String> systemIds, CONSOLIDATED_OBJECT_TYPE type,
                                                                     IFilterDescriptor filterDescriptor, List<IModifierDescriptor> modifierDescriptorsList) {
        // Results come from a cached query built from this request, so the same filter and systems
        // can reuse earlier results.
        SingleObjectTypeRequest request = new SingleObjectTypeRequest(type, systemIds, 0, Integer.MAX_VALUE);

        if (modifierDescriptorsList != null) {
            request.setModifierDescriptors(modifierDescriptorsList);
        }

        return getObjectsForSingleObjectTypeRequest(filterDescriptor, request);
    }

    public Collection<XIVAbstractObject> getCrossSystemsObjectsByFilterAttribute(CONSOLIDATED_OBJECT_TYPE type, 
            IFilterDescriptor filterDescriptor) 
    {
        return getCrossSystemsObjectsByFilterAttribute(type, filterDescriptor, (List<IModifierDescriptor>) null);
    }

    /**
     * A null attribute name becomes "name", compared as a string for equality. The first match is
     * cast to XIVLogicalObject, or null is returned when nothing matches.
     */
    public XIVLogicalObject getCrossSystemsObjectByName(CONSOLIDATED_OBJECT_TYPE type, String name, String nameAttribute) {
        if (nameAttribute == null) {
            nameAttribute = "name";
        }
        FieldFilterDescriptor fieldFilterDescriptor = new FieldFilterDescriptor(nameAttribute, name, PREDICATE_TYPE.EQUALS_AS_STRING);
        Collection<XIVAbstractObject> crossSystemsObjectsByFilterAttribute = getCrossSystemsObjectsByFilterAttribute(type, fieldFilterDescriptor);
        return Util.isEmpty(crossSystemsObjectsByFilterAttribute) ? null : (XIVLogicalObject) crossSystemsObjectsByFilterAttribute.iterator().next();
    }

    public XIVAbstractObject getCrossSystemObjectByUniqueId(ObjectType objectTypeFromRow, String id) {
        // Matches the "id" attribute as a string and returns the first object found, or null.
        Collection<XIVAbstractObject> objects = getCrossSystemsObjectsByFilterAttribute(objectTypeFromRow.getConsolidatedObjectType(),
                new FieldFilterDescriptor("id", id, PREDICATE_TYPE.EQUALS_AS_STRING));
        return Util.isEmpty(objects) ? null : objects.iterator().next();
    }

    public Collection<XIVAbstractObject> getCrossSystemsObjectsByFilterAttribute(CONSOLIDATED_OBJECT_TYPE type,
            IFilterDescriptor filterDescriptor, List<IModifierDescriptor> modifierDescriptorsList) 
    {
        // A null filter becomes TrueFilterDescriptor, so the request covers every object of the
        // type.
        if (filterDescriptor == null)
        {
            filterDescriptor = new TrueFilterDescriptor();
        }
        SingleObjectTypeRequest request = new CrossSystemSingleObjectTypeRequest(type, 0, Integer.MAX_VALUE);
        if (modifierDescriptorsList != null)
        {
            request.setModifierDescriptors(modifierDescriptorsList);
        }
        
        return getObjectsForSingleObjectTypeRequest(filterDescriptor, request);
    }

    /**
     * Sets the filter, then gets the cached QueryObjects for the request and reads its results
     * through getObjectsByQuery. On the event thread that can wait, and off it the results are
     * fetched directly. Returns a new list copy, or null when there are no results.
     */
    private Collection<XIVAbstractObject> getObjectsForSingleObjectTypeRequest(
            IFilterDescriptor filterDescriptor, SingleObjectTypeRequest request)
    {
        request.setFilter(filterDescriptor);
        
        QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
        ConsolidatedResultsForQuery consolidatedObjectsFromServer = getInstance().getObjectsByQuery(query);
        if (consolidatedObjectsFromServer == null) {
            return null;
        }
        return new LinkedList<XIVAbstractObject>(consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects());
    }

    public Collection<XIVAbstractObject> getObjectsByFilterAttribute(SystemState system, CONSOLIDATED_OBJECT_TYPE objectType,
            String searchVal, String filterAttribute, PREDICATE_TYPE predicateType)
    {
        FieldFilterDescriptor filter = new FieldFilterDescriptor(filterAttribute,
                searchVal, predicateType);
        return getObjectsByFilterAttribute(system, objectType, filter);
    }
    
    public XIVAbstractObject getObjectByFilterAttribute(SystemState system, CONSOLIDATED_OBJECT_TYPE objectType,
            String searchVal, String filterAttribute, PREDICATE_TYPE predicateType)
    {
        Collection<XIVAbstractObject> objects =
            getObjectsByFilterAttribute(system, objectType, searchVal, filterAttribute, predicateType);
        XIVAbstractObject result = null;
        // Null results are passed through as a null object, so callers get null both when the
        // request fails and when nothing matches.
        if (objects != null)
        {
            Iterator<XIVAbstractObject> iterator = objects.iterator();
            if (iterator.hasNext())
            {
                result = iterator.next();
            }
        }
        return result;
    }

    /**
     * searches the objects of the query for the ones matching the filter
     */
    public Collection<XIVAbstractObject> getObjectsByFilter(SystemState system, ObjectType objectType,
            Object searchVal, QueryObjects query, ObjectsFilter filter)
    {
        return getObjectsByFilter(Arrays.asList(system), objectType, searchVal, query, filter);
    }

    /**
     * searches the objects of the query for the first one matching the filter
     */
    public XIVAbstractObject getObjectByFilter(SystemState system, ObjectType objectType,
            Object searchVal, QueryObjects query, ObjectsFilter filter)
    {
        // Returns the first object that matches, or null.
        Collection<XIVAbstractObject> objectsByFilter = getObjectsByFilter(Arrays.asList(system), objectType, searchVal, query, filter);

        if (objectsByFilter.size() > 0)
        {
            return objectsByFilter.iterator().next();
        }
        return null;
    }

    /**
     * searches the objects of the query for the ones matching the filter
     */
    public Collection<XIVAbstractObject> getObjectsByFilter(Collection<SystemState> systems, ObjectType objectType,
                                                            Object searchVal, QueryObjects query,
                                                            ObjectsFilter filter) {
        // Filters the list that getObjectsByQuery returns for the query and type, keeping order.
        // The result is empty, not null, when nothing matches.
        Collection<XIVAbstractObject> objs = new ArrayList<XIVAbstractObject>();
        List<XIVAbstractObject> col = getObjectsByQuery(query, objectType);

        for (XIVAbstractObject obj : col) {
            if (filter.doesObjectMatchCriteria(obj, searchVal)) {
                objs.add(obj);
            }
        }

        return objs;
    }
    
    /**
     * Only the per-system cache drops the systems. Version entries and query results are not
     * touched.
     */
    public void removeSystems(Collection<String> disconnected)
    {
        for (String systemStateId : disconnected)
        {
            log.info("Removing system " + systemStateId);
            getObjectsBySystemsMap().remove(systemStateId);
        }
    }

    /**
     * 
     * @return list of object types which are supported in a system, but weren't loaded
     *  yet (TIMEZONE excluded).
     */
    public List<ObjectType> collectUnloadedObjects(SystemState system)
    {
        // Lists prefetched types that the system supports and that have no type map yet. TIMEZONE
        // is left out, matching the wait rule in blockGuiUntilObjLoaded.
        ArrayList<ObjectType> list = new ArrayList<ObjectType>();
        for (ObjectType objectType : getDBObjectsToPreFetch())
        {
            if (objectType.isSupported(system))
            {
                if (!ObjectType.TIMEZONE.equals(objectType) && 
                    !isObjectLoaded(system.getUniqueId(), objectType))
                {
                    list.add(objectType);
                }                
            }
        }
        return list;
    }
    
    /**
     * when new component type is added to the system, we want to load it
     * @param system
     * @param type
     */
    public void loadSpecificObject(SystemState system, final ObjectType type)
    {
        // Fetches on the caller's thread and stores through the event thread. Nothing is fetched
        // if the type is already loaded or not supported.
        if (isObjectLoaded(system.getUniqueId(), type))
        {
            return;
        }
        if (!type.isSupported(system))
        {
            return;
        }
        // A one-element array lets getObjectsFromServer hand back the change index along with the
        // objects.
        long[] changeIndexToFill = new long[1];
        final Collection<XIVAbstractObject> objs =
            ObjectsManager.getInstance().getObjectsFromServer(system, type, changeIndexToFill);
        if (objs != null)
        {
            // A negative index becomes 1, so the positive-index rule in doSetObjects still creates
            // the system entry. For example, -1 is stored as 1.
            if (changeIndexToFill[0] < 0)
            {
                changeIndexToFill[0] = 1;
            }
            final long changeIndex = changeIndexToFill[0];
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // This runs on the event thread, so setObjects stores at once instead of
                    // posting again.
                    setObjects(type, objs, changeIndex , system);
                }
            });
        }
    }

    /**
     * Procedure for loading several objects in one call. There are two kinds of objects
     *  1. Those which present in mishmash
     *  2. Those which are not present in mishmash. They have to be in ObjectsManager as well
     * @param system
     * @param types
     */
    public void loadObjectsCollection(SystemState system, Collection<ObjectType> types) {
        // Sorts the types into two batches. Supported types fetched by the objects manager are
        // requested by database type in one call. Every other unloaded type, including unsupported
        // ones, is requested by its fetch command. Already-loaded types are skipped.
        List<DbObjectTypeEnum> unloadedTypes = new ArrayList<DbObjectTypeEnum>();
        List<String> unloadedCommands = new ArrayList<String>();

        for (Iterator<ObjectType> iterator = types.iterator(); iterator.hasNext(); ) {
            ObjectType type = iterator.next();
            if (isObjectLoaded(system.getUniqueId(), type)) {
                continue;
            }
            if (type.isSupported(system) && type.isFetchedByObjectsManager()) {
                unloadedTypes.add(type.getDbObjectType());
                continue;
            }
            unloadedCommands.add(type.getFetchCommand());
        }

        // One array is shared by every response. handleMishmashResponse writes it before each use
        // whenever it returns objects.
        long[] changeIndexToFill = new long[1];
        if (unloadedTypes.size() != 0) {
            Map<DbObjectTypeEnum, MishmashMapResponse> performCall = MishmashManager.getInstance().performCall(system.getUniqueId(), unloadedTypes);
            // A null reply ends the method, so the fetch-command batch is not sent either.
            if (performCall == null) {
                return;
            }
            for (Iterator<DbObjectTypeEnum> iterator = performCall.keySet().iterator(); iterator.hasNext(); ) {
                DbObjectTypeEnum objectTypeEnum = iterator.next();
                MishmashMapResponse response = performCall.get(objectTypeEnum);

                // Maps the database type in the reply back to the ObjectType by its string form.
                final ObjectType currType = ObjectType.findTypeByDbObjectType(objectTypeEnum.toString());
                final Collection<XIVAbstractObject> objects = handleMishmashResponse(system.getUniqueId(), currType, changeIndexToFill, response);

                // The extra update actions run before the null check, so they also run for a
                // failed response with null objects.
                currType.runAdditionalUpdatesActions(system, objects);
                if (objects != null) {
                    if (changeIndexToFill[0] < 0) {
                        changeIndexToFill[0] = 1;
                    }
                    final long changeIndex = changeIndexToFill[0];
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setObjects(currType, objects, changeIndex, system);
                        }
                    });
                }
            }
        }

        if (unloadedCommands.size() != 0) {
            Map<String, Map<String, MishmashMapResponse>> performCall = MishmashManager.getInstance()
                .performCall(Arrays.asList(system.getUniqueId()), unloadedCommands, null, true);
            // Walks the requested types and keeps those whose fetch command was sent, to find each
            // command's reply.
            for (ObjectType currType : types) {
                if (!unloadedCommands.contains(currType.getFetchCommand())) {
                    continue;
                }
                Map<String, MishmashMapResponse> map = performCall.get(currType.getFetchCommand());
                // Replies are grouped by command and then by system id, so this picks this
                // system's reply to the command.
                MishmashMapResponse response = map.get(system.getUniqueId());
                final Collection<XIVAbstractObject> objects = handleMishmashResponse(system.getUniqueId(), currType, changeIndexToFill, response);
                
                if (objects != null) {
                    if (changeIndexToFill[0] < 0) {
                        changeIndexToFill[0] = 1;
                    }
                    final long changeIndex = changeIndexToFill[0];
                    final ObjectType type = currType;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setObjects(type, objects, changeIndex, system);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns collection of objects of type, or null if the response is missing or failed
     */
    public Collection<XIVAbstractObject> handleMishmashResponse(String systemId, ObjectType type, long[] changeIndex, MishmashMapResponse response) {
        // Returns null for a missing reply or a nonzero status. Otherwise it builds one object per
        // parameter map and drops any that ObjectsHelper returns as null. The result is empty when
        // the reply has no value under the key.
        Collection<XIVAbstractObject> objects = new ArrayList<XIVAbstractObject>();
        if (response == null) {
            log.error("couldn't get " + type.getTypeTag() + " response is null. SystemId: " + systemId);
            return null;
        }
        if (response.getStatus() != 0) {
            log.error("couldn't get " + type.getTypeTag() + ": " + response.getStatusStr() + ". SystemId: " + systemId);
            return null;
        }
        // The reply value is keyed by the type's tag, or by the system id when the type has no
        // tag.
        IMsmsParameterValue msmsParameterValue = response.get(type.getTypeTag() != null ? type.getTypeTag() : systemId);
        if (msmsParameterValue != null) {
            Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>) msmsParameterValue.getValue();

            for (Map<String, IMsmsParameterValue> objParams : objsParamsList) {
                XIVAbstractObject oneObj = ObjectsHelper.createObjectByType(type, objParams, systemId);
                if (oneObj != null) {
                    objects.add(oneObj);
                }
            }
        }

        if (changeIndex != null) {
            try {
                // Fills the caller's change index when an array is given. If reading it throws, 1
                // is used, which keeps it positive for doSetObjects.
                changeIndex[0] = response.getLastChangeIndex();
            } catch (Exception e) {
                changeIndex[0] = 1;                
            }
        }
        return objects;
    }

    public boolean isTypeDBPreFetched(ObjectType type)
    {
        return dbObjectsToPreFetch.contains(type);
    }
    
    public boolean isTypeDBWithoutChanges(ObjectType type)
    {
        return objectsWithoutChanges.contains(type);
    }

    public boolean isTypeFetchedByVersion(ObjectType type) {
        return objectsByVersion.contains(type);
    }

    public boolean isTypeFetchedByQuery(ObjectType type) {
        // Demo mode treats every type as query-fetched.
        return (XIVPortal.isDemoMode()) ? true : objectsToFetchByQuery.contains(type);
    }

    /**
     * Given a map of object types to collections of id pairs, it fetches the real objects and returns them.
     *
     * The real object is returned so that selection synchronization approach is maintained in table rows selection.
     *
     * @param query the query in which context this operation is made
     * @param idsColumnTypeMap a map of object type to collection of id pairs, whose left value is the object unique id
     * @return
     */
    public Collection<XIVAbstractObject> findObjectsByUniqueIds(QueryObjects query, Map<ObjectType,
                        Collection<Pair<Object, Object>>> idsColumnTypeMap) {
        // For each type, every id is looked up in every system of the query, and only the left
        // value of each pair is used. The HashSet drops repeats, so an object found twice is
        // returned once.
        Collection<XIVAbstractObject> returnList = new HashSet<XIVAbstractObject>();
        Set<ObjectType> types = idsColumnTypeMap.keySet();
        for (ObjectType objectType : types) {
            Collection<Pair<Object, Object>> collection = idsColumnTypeMap.get(objectType);
            if (Util.isEmpty(collection)) {
                continue;
            }
            for (SystemState system : query.getSystemsStates()) {
                for (Pair<Object, Object> uniqueIdPair : collection) {
                    Object uniqueId = uniqueIdPair.left;
                    XIVAbstractObject objectByUniqueId = getObjectByUniqueId(system, objectType, uniqueId, query.getView(),query);
                    if (objectByUniqueId != null) {
                        returnList.add(objectByUniqueId);
                    }
                }
            }
        }
        return returnList;
    }
    

    public boolean shouldExitConnectingToServerStatus()
    {
        return shouldExitConnectingToServerStatus;
    }
    
    public void setShouldExitConnectingToServerStatus(boolean shouldExitConnectingToServerStatus)
    {
        // While ignoring is on, a change to true is dropped unless the server is incompatible.
        // Example: ignoring on and server compatible, so set(true) returns early and nothing is
        // refreshed. Changes to false always go through.
        if (ignoreChangesPollerServerStatusChange && shouldExitConnectingToServerStatus && !MishmashManager.getInstance().isServerIncompatible())
        {
            //while ignoring is on, a change to true is only accepted when the server is incompatible
            log.debug("Ignoring from change attempt for shouldExitConnectingToServerStatus to true");
            return;
        }

        if (this.shouldExitConnectingToServerStatus != shouldExitConnectingToServerStatus)
        {
            log.debug("Setting shouldExitConnectingToServerStatus = " + shouldExitConnectingToServerStatus);
            this.shouldExitConnectingToServerStatus = shouldExitConnectingToServerStatus;
        }
        // Each accepted call with true schedules a refresh of the connectivity stage and the
        // selector on the event thread, even when the flag was already true.
        if (shouldExitConnectingToServerStatus)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
                    Selector.refresh();
                }
            });
        }
    }

    public void setIgnoreChangePollerConnectingStatusChange(boolean shouldIgnore)
    {
        // Only changes how later calls to setShouldExitConnectingToServerStatus behave. The
        // current flag value is not changed.
        log.info("Setting ignoreChangesPollerServerStatusChange to " + shouldIgnore);
        this.ignoreChangesPollerServerStatusChange = shouldIgnore;
    }

}
