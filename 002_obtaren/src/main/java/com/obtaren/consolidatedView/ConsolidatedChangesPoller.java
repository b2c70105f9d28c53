/*
 * A single background thread that loads objects for systems as they connect and then polls the
 * server for changes to those objects and to the cached query results. Each cycle fetches
 * pre-fetched objects for connected systems that are not yet loaded, fetches per-version objects
 * once per unseen system version, and drops systems that are no longer connected. It then builds
 * change requests for pre-fetched types and for loaded query views and hands the results to
 * ConsolidatedChangesManager. Results are applied to ConsolidatedObjectsManager through
 * SwingUtilities.invokeLater. The sets systemsNowLoading and versionNowLoading keep a system or
 * version from being fetched twice while a fetch is in flight, and other threads feed
 * needImmediateLoading and forceChangesGetSystems through the notify methods.
 */
package com.obtaren.consolidatedView;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.Dialog.RefreshableDialog;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.thread.RecurringTaskThread;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.QueryObjects.DbObjectTypeFilter;
import com.obtaren.consolidatedView.QueryObjects.QueryView;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.AbstractChangesManager;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.msms.ChangesGetRequest;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.interfaces.IChangesGetRequest;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;
import com.obtaren.state.ChangeObject;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This class is responsible for fetching initial objects for the systems
 * and collecting changes for all objects found in systems/queries
 */
public class ConsolidatedChangesPoller extends RecurringTaskThread {

	private static final Logger log = Logger
			.getLogger(ConsolidatedChangesPoller.class);
	/**
	 * Caps how many systems one cycle fetches when the user is not waiting and no immediate load
	 * is pending. A cycle that adds this many systems also shortens the next sleep to 100 ms.
	 */
	private static final int MAX_SYSTEMS_PER_BULK = 10;

	/**
	 * Ids of systems whose object fetch is in flight. They are added on the poller thread and
	 * removed on the GUI thread after setObjects, which is why this is a synchronized set. It is
	 * cleared when a fetch fails or an iteration error occurs.
	 */
	private Set<String> systemsNowLoading;
	/**
	 * System versions whose by-version objects are being fetched. An entry is removed on the GUI
	 * thread once its objects are set, and the set is cleared on fetch failure or error.
	 */
	private Set<String> versionNowLoading;
	/**
	 * Ids that notifyLoadNeeded marks for loading in the next cycle ahead of the other systems.
	 * Guarded by synchronizing on this set, and drained by handleConnectedSystems.
	 */
	private Set<String> needImmediateLoading;
	/**
	 * Ids whose next pre-fetch change request must be sent with the flag set. Guarded by waitObj,
	 * and each id is consumed once in getChangesGetRequestsForPrefetchObjects.
	 */
	private Set<String> forceChangesGetSystems;

	/**
	 * Dialogs asked after every cycle whether they need a refresh. A dialog that answers no is
	 * dropped and must be registered again through addToRefreshFrames.
	 */
	private Set<RefreshableDialog> framesToRefresh ;

	/**
	 * The cycle interval comes from the changesPoller property, or 5000 ms when it is missing or
	 * not a number.
	 */
	private ConsolidatedChangesPoller() {
		super("Consolidated Changes Poller", getInterval(5000));
		systemsNowLoading = Collections.synchronizedSet(new HashSet<String>(100));
		versionNowLoading = Collections.synchronizedSet(new HashSet<String>());
		needImmediateLoading = new HashSet<String>();
		forceChangesGetSystems = new HashSet<String>();
		framesToRefresh = new HashSet<RefreshableDialog>();
	}

	/**
	 * Holder idiom: the instance is built and its thread started the first time getInstance is
	 * called, and JVM class initialization makes that happen once.
	 */
	private static class SingletonHolder {
		private static final ConsolidatedChangesPoller INSTANCE = new ConsolidatedChangesPoller();
		static {
			INSTANCE.start();
		}
	}

	/**
	 * Decides about the interval between cycles. The value of
	 * <code>changesPoller</code> in the client properties is used if it can be
	 * parsed, otherwise the given default is used.
	 * 
	 * @param defaultInterval interval used when the property is missing or invalid
	 * @return the interval between cycles
	 */
	public static int getInterval(int defaultInterval) {
		String changesIntervalProp = XIVProperties.getInstance().getProperty(
				"changesPoller");
		// Integer.parseInt also throws NumberFormatException for null, so a missing property falls
		// back to the default as well, after logging an error.
		try {
			defaultInterval = Integer.parseInt(changesIntervalProp);
		} catch (NumberFormatException e) {
			log.error("could not set changes poller interval", e);
		}
		return defaultInterval;
	}

	public static ConsolidatedChangesPoller getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Marks given systems as systems for which we should force a changesGet and
	 * thus wake up the poller thread
	 */
	public void notifyChangesGetNeeded(SystemState[] systems) {
		// waitObj is the same lock that getChangesGetRequestsForPrefetchObjects and
		// removeDisconnectedSystems take when touching forceChangesGetSystems.
		synchronized (waitObj) {
			if (!Util.isEmpty(systems)) {
				for (SystemState systemState : systems) {
					forceChangesGetSystems.add(systemState.getUniqueId());
				}
			}
			// The poller is woken even when no systems were given.
			wakeUpTask();
		}
	}

	/**
	 * Used to signal we should fetch data for the given systems and types
	 * 
	 * @param objectTypesForImmediateLoad
	 *            Object types for which objects would be fetched; only types
	 *            that are pre-fetched DB objects mark a system for immediate
	 *            loading. <code>null</code> only wakes up the poller.
	 * 
	 */
	public void notifyLoadNeeded(Collection<SystemState> systems,
			List<ObjectsManager.ObjectType> objectTypesForImmediateLoad) {
		// A null type list or no systems skips marking entirely, so the call only wakes the
		// poller.
		if (objectTypesForImmediateLoad != null && !Util.isEmpty(systems)) {
			synchronized (needImmediateLoading) {
				for (SystemState system : systems) {
					// Only systems that report cached data available are candidates for immediate
					// loading.
					if (system.isCachedDataAvailable()) {
						Set<ObjectType> objectsToLoad = new HashSet<ObjectType>(
								objectTypesForImmediateLoad);
						// Intersection with the pre-fetched types: asking for types A and B when
						// only A is pre-fetched leaves {A}, which is non-empty, so the system is
						// marked.
						objectsToLoad.retainAll(ConsolidatedObjectsManager
								.getInstance().getDBObjectsToPreFetch());
						if (!objectsToLoad.isEmpty()) { // Optimization: asked
														// data types are pre
														// fetched, so we will
														// load them anyway,
														// leave optimization
														// for later when we
														// will support non
														// pre-fetched data
														// types
							needImmediateLoading.add(system.getUniqueId());
						}
					}
				}
			}
		}
		wakeUpTask();
	}

	@Override
	protected Object doIterationRun() {
		// The order of the steps matters. New systems are fetched before the connecting status is
		// evaluated, so handleConnectedSystems still sees the user as waiting. The disconnect
		// check runs last so it works on the merged set.
		Set<String> connectedSystems = SystemsManager.getInstance()
				.getConnectedOrPrefetchingSystemsIds();
		Set<String> currentSystemsInObjectsManager = ConsolidatedObjectsManager
				.getInstance().getSystems();
		List<String> newlyAddedSystems = handleConnectedSystems(connectedSystems);
		handleServerConnectingStatus(connectedSystems);
		// Newly fetched systems join the set, so the version step and the disconnect check count
		// them even though their objects are set later on the GUI thread.
		currentSystemsInObjectsManager.addAll(newlyAddedSystems);
		handleObjectsByVersionForAddedSystems(currentSystemsInObjectsManager);
		handleDisconnectedSystems(connectedSystems,
				currentSystemsInObjectsManager);
		collectWaitingObjectsForIterationEnd();
		// Changes are polled only while at least one system remains after disconnected ones are
		// removed.
		if (!Util.isEmpty(currentSystemsInObjectsManager)) {
			try {
				boolean hadChanges = retrieveChanges();
				if (hadChanges) {
					// Any change found also wakes ConsolidatedObjectsPoller right away.
					ConsolidatedObjectsPoller.getInstance().wakeUpTask();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		// The number of systems fetched this cycle, which getWaitTimeBeforeSleeping reads back as
		// its data argument.
		return newlyAddedSystems.size();
	}

	/**
	 * Directly after doIterationRun() (this is both after intervals but also
	 * after notifyChangesGetNeeded() )
	 */
	@Override
	protected void doBeforeSleeping() {
		// The current frame is refreshed after every cycle, whether or not anything changed.
		XIVPortal.refreshCurrentFrame();
		if(!Util.isEmpty(framesToRefresh)){
			synchronized(framesToRefresh){
				for (Iterator<RefreshableDialog> iterator = framesToRefresh.iterator(); iterator.hasNext();) {
					final RefreshableDialog next = iterator.next();
					// Dialogs that need a refresh are refreshed on the GUI thread, and the others
					// are removed from the set through the iterator while it is locked.
					if(next.isRefreshNeeded()){
						SwingUtilities.invokeLater(new Runnable() {
						
							@Override
							public void run() {
								next.doRefresh();
								
							}
						});
					}
					else{
						iterator.remove();
					}
					
				}
			}
		}
	}

	/**
	 * Controls the thread sleep after an iterations run. If many new systems
	 * have been added or we are still connecting to the server, the sleep
	 * period is short.
	 */
	@Override
	protected long getWaitTimeBeforeSleeping(Object data,
			long iterationTime) {
		int newlyAddedSystemsSize = (data == null) ? 0 : (Integer) data; // this
																			// is
																			// an
																			// indication
																			// of
																			// whether
																			// this
																			// is
																			// the
																			// first
																			// iteration,
																			// data
																			// null
																			// only
																			// in
																			// the
																			// first
																			// run.
		long waitTime = ConsolidatedObjectsManager.getInstance().shouldExitConnectingToServerStatus() ? getTaskInterval() : 2000;
		// Example with a 5000 ms interval and the connecting status already exited: waitTime
		// starts at 5000, and if 12 systems were added it drops to 100. After a 300 ms iteration,
		// min(4700, 100) gives 100 ms. While the status is still shown it starts at 2000.
		if (newlyAddedSystemsSize >= MAX_SYSTEMS_PER_BULK) {
			waitTime = 100;
		}
		// The wait never goes past the rest of the interval and never below zero. A 6000 ms
		// iteration gives min(-1000, 5000) = -1000, which is raised to 0.
		waitTime = Math.min(getTaskInterval() - iterationTime, waitTime);
		waitTime = Math.max(0, waitTime);
		return waitTime;
	}

	@Override
	protected void doAdditionalActionsWhenErrorOccurred() {
		// Clearing both in-flight sets after an error lets the same systems and versions be
		// fetched again in the next cycle.
		systemsNowLoading.clear();
		versionNowLoading.clear();
	}

	/**
	 * Fetches the version-specific objects once per system version, using the first system seen
	 * with that version as its representative.
	 */
	private void handleObjectsByVersionForAddedSystems(Set<String> systems) {
		final Map<String, String> sysIdByVersions = new HashMap<String, String>();
		final Map<String, String> versionsBySysId = new HashMap<String, String>();
		for (String sysId : systems) {
			final SystemState systemById = SystemsManager.getInstance()
					.getSystemById(sysId);
			if (systemById != null) {
				String systemVersion = systemById.getSystemVersion();
				// A version is skipped if it is already loaded or being loaded. Because it is
				// added to versionNowLoading right away, a second system with the same version in
				// this loop is skipped too.
				if (!versionNowLoading.contains(systemVersion)
						&& !ConsolidatedObjectsManager
								.getInstance()
								.isVersionObjectsLoaded(systemVersion)) {
					sysIdByVersions.put(systemVersion, sysId);
					versionsBySysId.put(sysId, systemVersion);
					versionNowLoading.add(systemVersion);
				}
			}
		}
		if (!sysIdByVersions.isEmpty()) {
			Set<String> systemsToFetch = new HashSet<String>(
					versionsBySysId.keySet());

			final Set<String> versionsToFetch = sysIdByVersions.keySet();
			long time = System.nanoTime();
			final Set<ObjectType> objectsToPrefetchByVersion = ConsolidatedObjectsManager
					.getInstance().getObjectsByVersionToPreFetch();

			Map<String, XIVSystemObjectsWithChangeIndex> objectsFromServer = null;
			log.debug("Starting version objects fetch for "
					+ sysIdByVersions.size() + " versions: " + versionsToFetch);
			// The request is made with the representative system ids, and the response is keyed by
			// system id, not by version.
			objectsFromServer = ObjectsHelper.getObjectsFromServer(
					systemsToFetch, objectsToPrefetchByVersion);
			// On failure every in-flight version mark is cleared, including versions from earlier
			// cycles, so they can all be retried.
			if (objectsFromServer == null) { // An exception occurred
				versionNowLoading.clear();
				return;
			}
			time = System.nanoTime() - time;
			log.debug("Finished version objects fetching for "
					+ systemsToFetch.size() + " versions, took " + time
					/ 1000000 + " ms: " + versionsToFetch);

			// A version's mark is removed in a finally block after its objects are set on the GUI
			// thread, so a failing setObjectsByVersion still allows a retry. A system with no
			// response is unmarked at once.
			for (final String systemId : systemsToFetch) {
				final XIVSystemObjectsWithChangeIndex systemObjectsMap = objectsFromServer
						.get(systemId);

				if (systemObjectsMap != null) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							try {
								ConsolidatedObjectsManager.getInstance()
										.setObjectsByVersion(
												versionsBySysId.get(systemId),
												systemObjectsMap);
							} finally {
								versionNowLoading
										.remove(versionsBySysId.get(systemId));
							}
						}
					});
				} else {
					versionNowLoading.remove(versionsBySysId.get(systemId));
				}
			}

		}
	}

	private void handleServerConnectingStatus(Set<String> connectedSystems) {
		// The connecting-to-server status is only ever switched off here. Once set, the check is
		// not repeated.
		if (!ConsolidatedObjectsManager.getInstance().shouldExitConnectingToServerStatus()) {
			// The status is exited in direct mode, once any system is connected, when a
			// server-connected user has no systems, or when some system is neither trying nor
			// loading.
			if (XIVState.isDirectMode()
					|| !connectedSystems.isEmpty()
					|| (SystemsManager.getInstance().getSystemsAmount() == 0 && XIVState.isConnectedToServer()) 
					|| !SystemsManager.getInstance().areAllSystemsTryingOrLoading()) {
				printReasonToLog(connectedSystems);
				ConsolidatedObjectsManager.getInstance().setShouldExitConnectingToServerStatus(true);
			}
		}
	}

	public void printReasonToLog(Set<String> connectedSystems) {
		boolean printLog = false;
		if(printLog){
			StringBuffer message = new StringBuffer().append("Exiting connecting to server status because of ");
			// newLine starts empty so the first reason has no leading line break, and each later
			// reason is put on its own line.
			String newLine = "";
			if(XIVState.isDirectMode()){
				message.append("Direct Mode");
				newLine = "\n";
			}
			if(!connectedSystems.isEmpty()){
				message.append(newLine + "System "  +connectedSystems.iterator().next() +  " is Connected");
				newLine = "\n";
			}
			if(SystemsManager.getInstance().getSystemsAmount() == 0 && XIVState.isConnectedToServer()){
				message.append(newLine +"User has no systems in server ");
				newLine = "\n";
			}
			if(!SystemsManager.getInstance().areAllSystemsTryingOrLoading()){
				message.append(newLine +"At least one system isn't trying or loading. Is connected to server = " + XIVState.isConnectedToServer());
			}
			log.info(message.toString());
		}
	}

	/**
	 * Returns the given systems ordered so that systems needing immediate
	 * loading come first.
	 */
	protected List<String> getSystemsList(
			Collection<String> currentSystemsInObjectsManager) {
		// fetching of next systems starts here
		List<String> immediateSystemsFirst = new LinkedList<String>();
		// Immediate systems are moved to the front and each group keeps the input order: [A, B, C]
		// with B immediate becomes [B, A, C].
		List<String> systems = new LinkedList<String>(); // linked list for
															// having ability to
															// add at 0
															// later if needed
		for (String sysId : currentSystemsInObjectsManager) {
			if (needImmediateLoading.contains(sysId)) {
				immediateSystemsFirst.add(sysId);
			} else {
				systems.add(sysId);
			}
		}
		// the immediate systems should be first
		systems.addAll(0, immediateSystemsFirst);
		// fetching of next systems ends here
		return systems;
	}

	protected boolean retrieveChanges() {
		// Demo mode never polls for changes.
		if(XIVPortal.isDemoMode()){
			return false;
		}
		boolean hadChanges = handlePreFetchedObjectsChanges();
		// Written as call || hadChanges so the query views are polled even when the pre-fetched
		// objects already reported changes.
		hadChanges = handleQueryViewsChanges() || hadChanges;
		return hadChanges;
	}

	/**
	 * Reloads alerts for every system that has objects, except security-admin systems, and applies
	 * each system's alerts on the GUI thread. Returns the alerts that belong to no system, null
	 * when there are none, or null when the fetch fails.
	 */
	public Collection<XIVAbstractObject> reloadAlerts() {
		Set<SystemState> systemsToFetch = new HashSet<SystemState>();
		Set<String> systemsIdsToFetch = new HashSet<String>();
		// This pseudo id is sent along with the real system ids, and the response under it holds
		// alerts that are not set on any SystemState.
		final String msmsSystemsId = "MSMS_SYSTEMS";
		systemsIdsToFetch.add(msmsSystemsId);
		for (String sysId : ConsolidatedObjectsManager.getInstance()
				.getObjectsBySystemsMap().keySet()) {
			SystemState sys = SystemsManager.getInstance().getSystemById(sysId);
			if (sys != null && !UserCategories.isSecurityAdminUser(sys)) { // remove from fetch if security admin
				systemsToFetch.add(sys);
				systemsIdsToFetch.add(sysId);
			}
		}
		Map<String, XIVSystemObjectsWithChangeIndex> alerts = ObjectsHelper
		.getAlertsFromServer(systemsIdsToFetch);
		// A null response means the fetch failed, so nothing is applied and no refresh is queued.
		if(alerts == null){
			return null;
		}
		
		Collection<XIVAbstractObject> msmsAlerts = null;
		XIVSystemObjectsWithChangeIndex msmsAlertsResponse = alerts
				.get(msmsSystemsId);
		if (msmsAlertsResponse != null) {
			Map<Object, XIVAbstractObject> msmsAlertsMap = msmsAlertsResponse
					.getObjectsMapForType(ObjectsManager.ObjectType.ALERT);
			if (!Util.isEmpty(msmsAlertsMap)) {
				msmsAlerts = msmsAlertsMap.values();
			}
		}
		
		for (SystemState system : systemsToFetch) {
			final XIVSystemObjectsWithChangeIndex systemObjectsMap = alerts.get(system
					.getUniqueId());
			final SystemState systemState = system;
			if (systemState != null && systemObjectsMap != null) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						ConsolidatedObjectsManager.getInstance().setObjects(
								systemState, systemObjectsMap);
						systemState.setAlerts(systemObjectsMap);
					}
				});
			}
		}
		// Queued after the per-system runnables, so the error messages frame, if visible,
		// refreshes after the new alerts are set.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.ERROR_MESSAGES_FRAME) {
					XIVPortal.refreshCurrentFrame();
				}
			}
		});

		
		
		
		return msmsAlerts;
	}

	/**
	 * Polls each loaded query view. A view that asks for a forced reload is reset and counts as
	 * changed without sending any request.
	 */
	private boolean handleQueryViewsChanges() {
		boolean changed = false;
		QueryView[] views = QueryObjects.QueryView.values();
		for (int i = 0; i < views.length; i++) {
			QueryView currentView = views[i];
			if (ConsolidatedObjectsManager.getInstance().isQueryViewLoaded(
					currentView)) {
				Map<QueryObjects, ConsolidatedResultsForQuery> queryObjectsMap = ConsolidatedObjectsManager
						.getInstance().getObjectsByQueryView(currentView);

				if (currentView.shouldForceReload()) {
					ConsolidatedObjectsManager.getInstance()
							.resetQueryViewObjects(currentView);
					changed = true;
				} else if (!Util.isEmpty(queryObjectsMap)) {
					Set<QueryObjects> queriesToRemove = new HashSet<QueryObjects>();
					Set<QueryObjects> queriesToGetChanges = queryObjectsMap.keySet();
					
					// A paging view polls only one of its cached queries, the first in the key
					// set's iteration order. The copy leaves the map's own key set untouched.
					if(currentView.isSupportPaging() && queriesToGetChanges.size() > 1){
						QueryObjects next = queriesToGetChanges.iterator().next();
						queriesToGetChanges = new HashSet<QueryObjects>();
						queriesToGetChanges.add(next);
					}
					
					changed = handleQueriesChangesForView(changed, currentView,
							queryObjectsMap, queriesToRemove, queriesToGetChanges);
					
					// Queries are removed only after the handling pass, so the map is not changed
					// while its keys are being iterated.
					ConsolidatedObjectsManager.getInstance().removeQueryEntries(
							currentView, queriesToRemove);
				}
			}
		}

		return changed;
	}

	/**
	 * Reset Cached queries with any given objects which are domain aware.
	 * 
	 * @param types -
	 *            Optional parameter, will reset queries only if affected by
	 *            given types.
	 */
	public void resetCachedQueriesWithDomainAwareObjects(
			ObjectsManager.ObjectType... types) {
		// The tree frame view is reset whenever it is loaded, whatever types are given, and that
		// alone is enough to wake the poller.
		boolean needToReloadQueries = false;
		if (ConsolidatedObjectsManager.getInstance().isQueryViewLoaded(
				QueryObjects.QueryView.TREE_FRAME)) {
			needToReloadQueries = true;
			ConsolidatedObjectsManager.getInstance().resetQueryViewObjects(
					QueryObjects.QueryView.TREE_FRAME);
		}
		Set<QueryObjects> queriesToReload = new HashSet<QueryObjects>();
		if (ConsolidatedObjectsManager.getInstance().isQueryViewLoaded(
				QueryObjects.QueryView.CACHED_QUERY)) {
			Map<QueryObjects, ConsolidatedResultsForQuery> queryObjectsMap = ConsolidatedObjectsManager
					.getInstance().getObjectsByQueryView(
							QueryObjects.QueryView.CACHED_QUERY);
			if (!Util.isEmpty(queryObjectsMap)) {
				Set<QueryObjects> queries = queryObjectsMap.keySet();
				Set<ObjectsManager.ObjectType> domainAwareObjects = ConsolidatedObjectsManager
						.getInstance().getDbDomainAwareObjects();

				for (QueryObjects queryObjects : queries) {
					// Only the domain-aware part of a query's change types is considered. With no
					// types given every such query is removed, otherwise only those sharing at
					// least one given type.
					Collection<ObjectsManager.ObjectType> typesForChanges = queryObjects
							.getTypesForChanges(DbObjectTypeFilter.SYSTEM_OBJECTS);
					typesForChanges.retainAll(domainAwareObjects);
					if (!typesForChanges.isEmpty()) {
						if(Util.isEmpty(types) || containsAny(typesForChanges, types)){
							queriesToReload.add(queryObjects);
						}
						// any domain aware query still wakes up the poller
						needToReloadQueries = true;

					}
				}
				ConsolidatedObjectsManager.getInstance().removeQueryEntries(
						QueryObjects.QueryView.CACHED_QUERY, queriesToReload);
			}
		}
		if (needToReloadQueries) {
			wakeUpTask();
		}
	}
	
	
	/**
	 * Unlike the domain-aware variant, this one leaves the tree frame alone and wakes the poller
	 * only if at least one cached query was removed.
	 */
	public void resetCachedQueriesWithObjects(ObjectsManager.ObjectType... types) {
		if(Util.isEmpty(types)){
			return;
		}
		boolean needToReloadQueries = false;
		Set<QueryObjects> queriesToReload = new HashSet<QueryObjects>();
		if (ConsolidatedObjectsManager.getInstance().isQueryViewLoaded(
				QueryObjects.QueryView.CACHED_QUERY)) {
			Map<QueryObjects, ConsolidatedResultsForQuery> queryObjectsMap = ConsolidatedObjectsManager
					.getInstance().getObjectsByQueryView(
							QueryObjects.QueryView.CACHED_QUERY);
			if (!Util.isEmpty(queryObjectsMap)) {
				Set<QueryObjects> queries = queryObjectsMap.keySet();

				for (QueryObjects queryObjects : queries) {
					Collection<ObjectsManager.ObjectType> typesForChanges = queryObjects
							.getTypesForChanges(DbObjectTypeFilter.SYSTEM_OBJECTS);
					
						if(containsAny(typesForChanges,types)){
							queriesToReload.add(queryObjects);
							needToReloadQueries = true;
						}
					}
				ConsolidatedObjectsManager.getInstance().removeQueryEntries(
						QueryObjects.QueryView.CACHED_QUERY, queriesToReload);
			}
		}
		if (needToReloadQueries) {
			wakeUpTask();
		}
	}

	/**
	 * Returns true if typesForChanges contain any of the given types
	 */
	private boolean containsAny(Collection<ObjectType> typesForChanges,
			ObjectType[] types) {
		// An empty or null collection gives false. types must not be null, since its length is
		// read.
		if(Util.isEmpty(typesForChanges)){
			return false;
		}
		
		for (int i = 0; i < types.length; i++) {
			if(typesForChanges.contains(types[i])){
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles changes for given consolidated query, if a change occurs that
	 * requires to run the query from scratch the query entry is added to
	 * <code>queriesToRemove</code>
	 */
	protected boolean handleQueriesChangesForView(boolean changed,
			QueryView currentView,
			Map<QueryObjects, ConsolidatedResultsForQuery> queryObjectsMap,
			Set<QueryObjects> queriesToRemove,
			Set<QueryObjects> queriesToGetChanges) {
		// Runs in three steps. It builds change requests per query under a key made from the
		// query's hash code, makes one bulk call for all queries, then handles each query's
		// result, stopping at the first query whose handling resets the whole view.
		Map<String, Map<String, String>> bulkSystemsToForceReload = new HashMap<String, Map<String, String>>();
		Map<String, Map<String, IChangesGetRequest>> bulkChangesGetRequestMap = new HashMap<String, Map<String, IChangesGetRequest>>();
		for (QueryObjects query : queriesToGetChanges) {
			if (!Util.isEmpty(query
					.getTypes(DbObjectTypeFilter.SYSTEM_OBJECTS))) { // If there
																		// are
																		// any
																		// types
																		// from
																		// system
																		// objects
					ConsolidatedResultsForQuery consolidatedResultsForQuery = queryObjectsMap
							.get(query);
					if(consolidatedResultsForQuery != null){
						Map<String, IChangesGetRequest> changesGetRequests = getChangesGetRequests(
								query.getSystemsForChangesGetRequest(), query
										.getTypesForChanges(DbObjectTypeFilter.SYSTEM_OBJECTS),
								consolidatedResultsForQuery);
						// No request means none of the query's systems is connected. After the
						// connected systems are refreshed, a query left with no systems is
						// removed, unless it is a query meant to run without systems.
						if (Util.isEmpty(changesGetRequests)) {
							query.updateConnectedSystems();
							if(query.getSystems().isEmpty() && !query.isQueryWithoutSystems()){ // remove only if isn't SF query
								log.info("Marking to remove query with no systems: " + query);
								queriesToRemove.add(query);
							}
						} else {
							// The key is the decimal string of the hash code, so the second loop
							// must rebuild it the same way to find this query's requests and
							// results.
							String key = Integer.toString(query.hashCode());
							bulkChangesGetRequestMap.put(key, changesGetRequests);
							// Starts empty. Any entry left in it after getBulkChanges makes
							// handleChangesForOneQuery reload the query instead of applying
							// changes.
							bulkSystemsToForceReload.put(key, new HashMap<String, String>());
						}
					}
			}
		}
		boolean shouldExitLoop = false;
		Map<String, Map<String, Collection<ChangeObject>>> bulkChanges = ConsolidatedChangesManager.getInstance().getBulkChanges(bulkChangesGetRequestMap, bulkSystemsToForceReload);
		
		// Serves as a mutable result that the per-query handlers set, seeded with the caller's
		// changed flag.
		AtomicBoolean hadChanges = new AtomicBoolean(changed);
		for (QueryObjects query : queriesToGetChanges) {
			String key = Integer.toString(query.hashCode());
			Map<String, IChangesGetRequest> changesGetRequestsForCurrentQuery = bulkChangesGetRequestMap.get(key);
			if (changesGetRequestsForCurrentQuery != null) {
				Map<String, Collection<ChangeObject>> changes = bulkChanges.get(key);
				Map<String, String> systemsToForceReload = bulkSystemsToForceReload.get(key);				
				ConsolidatedResultsForQuery consolidatedResultsForQuery = queryObjectsMap.get(query);
				if(consolidatedResultsForQuery != null){
					shouldExitLoop = handleChangesForOneQuery(query, 
							queriesToRemove, consolidatedResultsForQuery, hadChanges, 
							changesGetRequestsForCurrentQuery, systemsToForceReload, changes);
				}						
			}
			// The persistent-object part is checked only when the system-object part did not
			// already reset the view.
			if (!shouldExitLoop && !Util.isEmpty(query
					.getTypes(DbObjectTypeFilter.PERSISTENT_OBJECTS))) {   // If there
				// are any
				// types
				// from
				// persistent
				// objects
				ConsolidatedResultsForQuery consolidatedResultsForQuery = queryObjectsMap
						.get(query);
				if(consolidatedResultsForQuery != null){
					shouldExitLoop = handleChangesForOneQueryPersistentObjects(query,
							queriesToRemove,
							consolidatedResultsForQuery.getPersistentChangeIndex(),
							hadChanges);
				}
				
			}
			// Once a paging view has been reset its cached queries are gone, so the remaining
			// queries are not handled.
			if (shouldExitLoop) {
				break;
			}			
		}
		return hadChanges.get();
	}

	private boolean handleChangesForOneQueryPersistentObjects(
			QueryObjects query,
			Set<QueryObjects> queriesToRemove,
			Long persistentChangeIndex,
			AtomicBoolean hadChanges) {
		/*
		 * This code handles changes in persistent consolidated queries, that is
		 * queries that consist of objects that are persistent in the msms
		 * database, and where we reload only when there are changes in the
		 * persistent object results (query results of persistent objects)
		 */
		PersistentDbObjectTypeEnum[] allUsedPersistentDbObjects = query.getConsolidatedRequest().getAllUsedPersistentDbObjects();
		// The persistent types come from the consolidated request, and the query's stored
		// persistent change index tells the MishmashManager check what it has already seen.
		Collection<PersistentDbObjectTypeEnum> persistentObjectTypes = Arrays.asList(allUsedPersistentDbObjects);
		QueryView currentView = query.getView();
		boolean persistentObjectsChanged = MishmashManager.getInstance().isPersistentObjectsChanged(persistentObjectTypes, persistentChangeIndex);
	    if (persistentObjectsChanged) {
			hadChanges.set(true);
			// A paging view is reset as a whole and true stops the caller's loop. Otherwise only
			// this query is marked for removal and false is returned.
			if (currentView.isSupportPaging()) {
				log.debug("Reseting view because of changes in Persistent objects results, view = " + currentView);
				ConsolidatedObjectsManager.getInstance().resetQueryViewObjects(currentView);
				return true;
			} else {
				log.debug("Reseting query because of changes in consolidated results, query = " + query);
				queriesToRemove.add(query);
			}
			return false;
		}		
		return false;
	}

	/**
	 * Returns true only when a paging view was reset as a whole, which tells the caller to stop
	 * handling the view's other queries.
	 */
	protected boolean handleChangesForOneQuery(QueryObjects query,
			Set<QueryObjects> queriesToRemove,
			ConsolidatedResultsForQuery consolidatedResultsForQuery,
			AtomicBoolean hadChanges,
			Map<String, IChangesGetRequest> changesGetRequests,
			Map<String, String> systemsToForceReload,
			Map<String, Collection<ChangeObject>> changes) {
		QueryView currentView = query.getView();	
		AConsolidatedRequest consolidatedRequest = query.getConsolidatedRequest();

		boolean isForceReload = false;
		if(consolidatedRequest != null){
			long currentTime  = System.currentTimeMillis();
			long lastRequestTime = consolidatedRequest.getLastSendingTime();
			long reloadInterval = consolidatedRequest.getForceReloadInterval();
			// A positive interval forces a reload once it has passed since the last send. With a
			// 60000 ms interval and the request last sent 90000 ms ago, 90000 > 60000 forces it.
			// An interval of 0 or less never does.
			isForceReload = reloadInterval > 0 &&  ((currentTime - lastRequestTime) > reloadInterval);   
		}
		
		if (!Util.isEmpty(systemsToForceReload) || isForceReload) {
			if(!Util.isEmpty(systemsToForceReload)){
				log.info("Reloding query because of systems " +systemsToForceReload.keySet()+ ", query is " + query);
			}
			// Connected systems are refreshed before deciding, so a query whose systems all
			// disconnected is dropped instead of reloaded.
			query.updateConnectedSystems();
			if (currentView.isSupportPaging()) {
				ConsolidatedObjectsManager.getInstance().resetQueryViewObjects(
						currentView);
				// The paging view is reset, and the query is added back as a cache entry only if
				// it still has systems. Either way true is returned.
				if (!query.getSystems().isEmpty()) {
					ConsolidatedObjectsManager
							.getInstance().addCacheEntry(query);
					hadChanges.set(true);
				}
				return true;
			} else {
				if (query.getSystems().isEmpty()) {
					queriesToRemove.add(query);
				} else {
					// A non-paging query keeps its entry but its results are emptied.
					consolidatedResultsForQuery.makeEmpty();
					hadChanges.set(true);
				}
			}
			return false;
		}
	    // Each system's last change index is advanced to the index that was sent in its request,
	    // before the changes are applied.
	    for (String systemId : changesGetRequests.keySet()) {
			consolidatedResultsForQuery.setLastChangeIndexIfNewer(systemId,
					changesGetRequests.get(systemId).getChangeIndex());
		}
		if (!Util.isEmpty(changes)) {
			hadChanges.set(true);
			// The checks run in order. A change to a filtered type discards the results, a domain
			// change to an unfiltered type removes the query, and only otherwise are the changes
			// applied in place.
			if (areChangesAffectingFilteredTypes(
					changes, query)) {
				if (currentView.isSupportPaging()) {
					log.debug("Reseting view because of changes in consolidated results, view = "
							+ currentView);
					ConsolidatedObjectsManager
							.getInstance().resetQueryViewObjects(currentView);
					return true;
				} else {
					log.debug("Reseting query because of changes in consolidated results, query = " + query);
					queriesToRemove.add(query);
				}
				
				return false;
			}
			else if(isDomainChangeForUnfilteredTypes(changes,query)){
				log.debug("Reseting query because of domain changes in unfiltered results, query = " + query);
				queriesToRemove.add(query);
				return false;
			}
			// A failure while applying is logged and swallowed, so the remaining queries in the
			// view are still handled.
			try {
				ConsolidatedChangesManager.getInstance().processChanges(changes,
						query);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return false;
	}

	/**
	 * True when any change hits a type the query filters on. SINGLE_LUN_MAPPING changes count as
	 * LUN_MAP, and a SNAPSHOT_GROUP filter also matches VOLUME changes: a VOLUME change against a
	 * filter holding SNAPSHOT_GROUP returns true.
	 */
	private boolean areChangesAffectingFilteredTypes(
			Map<String, Collection<ChangeObject>> changes, QueryObjects query) {
		for (String systemId : changes.keySet()) {
			Collection<ChangeObject> collection = changes.get(systemId);
			for (ChangeObject oneChange : collection) {
				AbstractChangesManager.ChangeObjectType changeObjectType = oneChange.getChangeObjectType();
				if (changeObjectType == null) {
					continue; // a change of a type the client does not know, as in processChange
				}
				ObjectType objectType = changeObjectType.getObjectType();
				if(ObjectType.SINGLE_LUN_MAPPING.equals(objectType)){
					objectType = ObjectType.LUN_MAP; //special handling for SINGLE_LUN_MAPING => LUN_MAP translation
				}
				Collection<ObjectType> filteredTypes = query.getFilteredTypes(DbObjectTypeFilter.SYSTEM_OBJECTS);
				if (filteredTypes.contains(ObjectType.SNAPSHOT_GROUP)) {
					filteredTypes.add(ObjectType.VOLUME);
				}
				if (filteredTypes.contains(objectType)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same matching as areChangesAffectingFilteredTypes, but only for domain changes and against
	 * the query's unfiltered types.
	 */
	private boolean isDomainChangeForUnfilteredTypes(
			Map<String, Collection<ChangeObject>> changes, QueryObjects query) {
		for (String systemId : changes.keySet()) {
			Collection<ChangeObject> collection = changes.get(systemId);
			for (ChangeObject oneChange : collection) {
				if(!oneChange.isDomainChange()){
					continue;
				}
				AbstractChangesManager.ChangeObjectType changeObjectType = oneChange.getChangeObjectType();
				if (changeObjectType == null) {
					continue; // a change of a type the client does not know, as in processChange
				}
				ObjectType objectType = changeObjectType.getObjectType();
				if(ObjectType.SINGLE_LUN_MAPPING.equals(objectType)){
					objectType = ObjectType.LUN_MAP; //special handling for SINGLE_LUN_MAPING => LUN_MAP translation
				}
				Collection<ObjectType> unfilteredTypes = query.getUnfilteredTypes();
				if (unfilteredTypes.contains(ObjectType.SNAPSHOT_GROUP)) {
					unfilteredTypes.add(ObjectType.VOLUME);
				}
				if (unfilteredTypes.contains(objectType)) {
					return true;
				}
			}
		}
		return false;
	}

	

	/**
	 * Handles Change Get process for pre fetched objects, e.g the set of objects types (DB)
	 * that are returned for ChangesGet as optimization and merged with the
	 * MSMS.
	 */
	private boolean handlePreFetchedObjectsChanges() {
		Set<ObjectsManager.ObjectType> objectsToPreFetch = ConsolidatedObjectsManager
				.getInstance().getDBObjectsToPreFetchForChangesGet();
		// Passing forceChangesGetSystems here consumes each forced system id, so the flag is sent
		// at most once per request.
		Pair<Map<String, IChangesGetRequest>,Map<String, IChangesGetRequest>> changesGetRequests = getChangesGetRequestsForPrefetchObjects(
				ConsolidatedObjectsManager.getInstance().getObjectsBySystemsMap(),
				objectsToPreFetch, forceChangesGetSystems);
		// The second map only gets an entry for a system that also has one in the first map, so an
		// empty first map means there is nothing to send.
		if (Util.isEmpty(changesGetRequests.left)) {
			return false;
		}

		// getChanges fills this map with system id to reason for systems that must be reloaded
		// from scratch.
		Map<String, String> systemsToForceReload = new HashMap<String, String>();
		Map<String, Collection<ChangeObject>> changes = ConsolidatedChangesManager
				.getInstance().getChanges(
						changesGetRequests, systemsToForceReload);
		// objectsToPreFetch had its add/remove-only types taken out by removeAll in
		// getChangesGetRequestsForPrefetchObjects. Only the first remaining type, in iteration
		// order, is passed to handleTypeChangeIndex.
		if (objectsToPreFetch.size() > 0) {
			for (String systemId : changesGetRequests.left.keySet()) {
				ConsolidatedObjectsManager.getInstance().handleTypeChangeIndex(changesGetRequests.left.get(systemId).getChangeIndex(), systemId , objectsToPreFetch.iterator().next());
			}
		}
		try {
			if (!Util.isEmpty(changes)) {
				ConsolidatedChangesManager.getInstance().processChanges(changes, null);
			}

			// Systems to reload are removed from the objects manager so a later cycle fetches them
			// again. Either auth failure reason also forces the system list to be polled from the
			// server.
			Set<String> systemsToReload = systemsToForceReload.keySet(); 
			if (!Util.isEmpty(systemsToReload)) {
				forceReloadFromMsms(systemsToReload);
				boolean needToPollSystemsFromServer = false;
				for (String sysId : systemsToReload) {
					String reason = systemsToForceReload.get(sysId);
					if("FAILED_TO_AUTH_USER".equals(reason) || "LOGIN_FAILURE_USER_FAILED_TO_LOGIN".equals(reason)){
						needToPollSystemsFromServer = true;
					}
				}
				if(needToPollSystemsFromServer){
					log.info("Forcing poll systems from server because unauthorized systems...");
					SystemsManager.getInstance().forcePollSystemsFromServer(1);
				}
			}
			// Returns true only when changes were received. Any exception while processing is
			// logged and reported as no change.
			return !Util.isEmpty(changes);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Generating the list of ChangesGetRequest objects ready to be sent to msms
	 * for change get (after initial data fetched), for connected systems only.
	 * 
	 * @param systems systems of the query
	 * @param objectsToGet object types to get changes for
	 * @param systemsStateDataForObjects query results holding the last change index per system
	 * @return requests by system id
	 */
	private Map<String, IChangesGetRequest> getChangesGetRequests(Collection<String> systems,
			Collection<ObjectType> objectsToGet, ConsolidatedResultsForQuery systemsStateDataForObjects) {
		// Requests are made only for connected systems, each starting from the change index stored
		// in the query results. If no system is connected the map is empty.
		Map<String, IChangesGetRequest> requests = new HashMap<String, IChangesGetRequest>(
				systems.size());
		for (String sysId : systems) {
			SystemState systemById = SystemsManager.getInstance().getSystemById(sysId);
			if (systemById != null && systemById.isConnected()) {
				boolean isUpToDate = false;
					requests.put(
						sysId,
						new ChangesGetRequest(sysId, systemsStateDataForObjects
								.getSystemChangeIndex(sysId), isUpToDate,
								getObjectsList(objectsToGet)));
			}
		}
		return requests;
	}

	/**
	 * Generating the list of ChangesGetRequest objects ready to be sent to msms
	 * for change get (after initial data fetched), for connected and loaded
	 * systems only.
	 * 
	 * @param systems current systems state (with objects etc.)
	 * @param objectsToGet Set of DB Object types that should be pre fetched for changes get.
	 * @param updateIsNeededSystems if not null, then holds list of systems that should be update (for 'Update' change get flag)
	 * @return a pair of 2 requests maps, where pair.left is regular change get request for all systems, pair.right is for change gets where only 'Add' and 'Remove' changes are handled.
	 */
	private Pair<Map<String, IChangesGetRequest>,Map<String, IChangesGetRequest>> getChangesGetRequestsForPrefetchObjects(
			Map<String, XIVSystemObjectsWithChangeIndex> systems,
			Set<ObjectsManager.ObjectType> objectsToGet,
			Set<String> updateIsNeededSystems) {	
		// The keys are copied while holding the map's monitor, so the loop below works on a
		// snapshot and not on the live key set.
		Set<String> currentSystems = null;
		synchronized (systems) {
			currentSystems = new HashSet<String>(systems.keySet());
		}
		Set<ObjectType> objectsWithOnlyAddRemoveChanges = ConsolidatedObjectsManager
														.getInstance()
														.getObjectsWithOnlyAddRemoveChanges();
		// removeAll returns true when at least one pre-fetched type is add/remove-only. Those
		// types are moved out of the main request and into a second request per system.
		boolean needToGetObjectsChangesOnAddRemoveOnly = objectsToGet.removeAll(objectsWithOnlyAddRemoveChanges);
		String singleSelectedSystemId = SystemSelectionManager.getSingleSystemSelected();
		Map<String, IChangesGetRequest> requests = new HashMap<String, IChangesGetRequest>(systems.size());
		Map<String, IChangesGetRequest> requestsAddRemoveOnly =  new HashMap<String, IChangesGetRequest>(systems.size());
		for (String sysId : currentSystems) {
			SystemState systemById = SystemsManager.getInstance().getSystemById(sysId);
			if (systemById != null && systemById.isConnected()
					&& ConsolidatedObjectsManager.getInstance().isSystemLoaded(sysId)) {
				boolean isUpToDate;
				synchronized (waitObj) {
					// remove returns true only for a forced system, and that result becomes the
					// flag on both of its requests.
					isUpToDate = (updateIsNeededSystems == null) ? false : updateIsNeededSystems.remove(sysId); // quick and dirty way to remove the systems that really needs update, this way they will appear only once.
				}
				requests.put(sysId,
						new ChangesGetRequest(sysId, systems.get(sysId)
								.getLastChangeIndex(), isUpToDate, getObjectsList(objectsToGet)));
				if(needToGetObjectsChangesOnAddRemoveOnly){
					// Now send another changes get request where only 'Add' and 'Remove' changes are handled - for some objects
					boolean considerOnlyAddRemove = !sysId.equals(singleSelectedSystemId); //Set considerOnlyAddRemove flag for objects whose system isn't currently selected
					requestsAddRemoveOnly.put(sysId,
							new ChangesGetRequest(sysId, systems.get(sysId)
									.getLastChangeIndex(), isUpToDate, getObjectsList(objectsWithOnlyAddRemoveChanges), considerOnlyAddRemove));
				}
			}
		}
		return new Pair<Map<String,IChangesGetRequest>, Map<String,IChangesGetRequest>>(requests,requestsAddRemoveOnly);
	}

	/* ------- Connected systems - handling functions below --------- */

	/**
	 * Fetches the pre-fetched objects for connected systems that are not
	 * loaded yet and sets them in the objects manager
	 * 
	 * @return list of systems whose objects were fetched
	 */
	private List<String> handleConnectedSystems(Collection<String> oldConnectedSystems) {
		List<String> systemsToFetch = new ArrayList<String>();
		// While the connecting status is shown, the loop below stops after the first system so it
		// loads quickly. Otherwise it takes up to MAX_SYSTEMS_PER_BULK systems, and pending
		// immediate systems are taken all at once.
		boolean userIsWaiting = !ConsolidatedObjectsManager.getInstance().shouldExitConnectingToServerStatus(); //if the server status is shown, we clearly want data immediately..		
		boolean isNeedImmediateLoading = false;
		Collection<String> connectedSystems = oldConnectedSystems;
		synchronized (needImmediateLoading) {
			isNeedImmediateLoading = !Util.isEmpty(needImmediateLoading);
			if (isNeedImmediateLoading) { // check immediate loads first
				log.info("Overriding systems with immediate ones: "
						+ needImmediateLoading);
				// Pending immediate systems replace the connected list for this cycle and are
				// cleared, so the other systems wait for later cycles.
				connectedSystems = new ArrayList<String>(needImmediateLoading);
				needImmediateLoading.clear();
			}
		}
		for (String systemId : connectedSystems) {
			if(systemId == null){ // skip null system ids
				continue;
			}
			// Skips systems already being fetched or fully loaded. Example with 15 unloaded
			// systems and no one waiting: after the tenth is added the size is 10, not below 10,
			// so the loop breaks with 10 systems.
			if (!systemsNowLoading.contains(systemId)) {
				if (!ConsolidatedObjectsManager.getInstance().isSystemFullyLoadedExceptTimezone(
						systemId)) {
					systemsToFetch.add(systemId);
					systemsNowLoading.add(systemId);
					if (isNeedImmediateLoading
							|| (!userIsWaiting && (systemsToFetch.size() < MAX_SYSTEMS_PER_BULK))) {
						continue;
					}
					break;

				}
			}
		}
		Set<String> systemsNotLoaded = new HashSet<String>();

		
		if (!systemsToFetch.isEmpty()) {
			long time = System.nanoTime();
			final Set<ObjectType> objectsToPreFetch = ConsolidatedObjectsManager
					.getInstance().getDBObjectsToPreFetchForChangesGet();

			Map<String, XIVSystemObjectsWithChangeIndex> objectsFromServer = null;
			log.debug("Starting fetch for " + systemsToFetch.size()
					+ " systems: " + systemsToFetch);
			objectsFromServer = ObjectsHelper.getObjectsFromServer(
					systemsToFetch, objectsToPreFetch);
			// A failed fetch clears every in-flight mark and reports no systems added.
			if (objectsFromServer == null) { // An exception occurred
				systemsNowLoading.clear();
				return new ArrayList<String>(1);
			}
			time = System.nanoTime() - time;
			log.debug("Finished fetching for " + systemsToFetch.size()
					+ " systems, took " + time / 1000000 + " ms: "
					+ systemsToFetch);
			for (String systemId : systemsToFetch) {
				final XIVSystemObjectsWithChangeIndex systemObjectsMap = objectsFromServer.get(systemId);
				final SystemState systemState = SystemsManager.getInstance()
						.getSystemById(systemId);
				if (systemState != null && systemObjectsMap != null) {
					// Objects are set on the GUI thread. The in-flight mark is removed in a
					// finally block, and then the summary thread is woken.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							try {
								ConsolidatedObjectsManager.getInstance()
										.setObjects(systemState,
												systemObjectsMap);
							} finally {
								systemsNowLoading.remove(systemState
										.getUniqueId());

							}
							SystemsSummaryThread.getInstance().wakeUpTask();
						}
					});
				} else {
					// A system with no response or no known state is unmarked and left out of the
					// returned list.
					systemsNotLoaded.add(systemId);
					systemsNowLoading.remove(systemId);
				}
			}
		}

		systemsToFetch.removeAll(systemsNotLoaded);
		// The list still includes systems whose setObjects is queued but has not yet run.
		return systemsToFetch;
	}

	/**
	 * 
	 * @param connectedSystems
	 *            systems we are currently connected to
	 * @param currentSystemsInObjectsManager
	 *            systems we have objects for
	 * @return true if disconnect was found
	 */
	private boolean handleDisconnectedSystems(Set<String> connectedSystems,
			Set<String> currentSystemsInObjectsManager) {
		// Removes disconnected systems from the given set in place, then clears their pending
		// loads and forced requests and their objects.
		List<String> disconnected = new ArrayList<String>();
		for (String sysId : currentSystemsInObjectsManager) {
			if (!connectedSystems.contains(sysId)) {
				disconnected.add(sysId);
			}
		}
		currentSystemsInObjectsManager.removeAll(disconnected);
		removeDisconnectedSystems(disconnected);
		ConsolidatedObjectsManager.getInstance().removeSystems(disconnected);
		return !disconnected.isEmpty();
	}

	private void removeDisconnectedSystems(Collection<String> systems) {
		// remove unnecessary info and objects from query update about
		// systems
		synchronized (needImmediateLoading) {
			// A null collection means all systems, so both pending sets are cleared completely.
			if (systems == null) {
				needImmediateLoading.clear();
			} else {
				needImmediateLoading.removeAll(systems);
			}
		}
		synchronized (waitObj) {
			if (systems == null) {
				forceChangesGetSystems.clear();
			} else {
				forceChangesGetSystems.removeAll(systems);
			}
		}
	}

	/**
	 * Invoking notifyChangesGetNeeded(systems) and waits for the systems to be
	 * reloaded, this method should not be called from the GUI Thread!
	 */
	public void notifyAndWaitForNextChange(SystemState[] systems) {
		// Throws IllegalArgumentException when called on the event dispatch thread, because the
		// wait below blocks until the next cycle ends.
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalArgumentException("");
		}

		Object obj = new Object();
		// The monitor of obj is held from registration until wait() releases it, so a notify on
		// obj that comes after registration cannot be missed.
		synchronized (obj) {
			synchronized (waitingObjectsForIterationEnd) {
				addWaitingObjectForIterationEnd(obj);
				notifyChangesGetNeeded(systems);
			}
			try {
				// Waits with no timeout. On interrupt, the thread's interrupt flag is restored
				// before returning.
				obj.wait();
			} catch (InterruptedException e) {
				log.error("Interrupted while waiting for next change");
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Removes specified systems from objects map so that the polling thread
	 * reloads them
	 */
	public static void forceReloadFromMsms(Collection<String> systems) {
		// Null or empty input returns without any reset, so passing null here does not reset
		// everything the way reset(null) does.
		if (Util.isEmpty(systems)) {
			return;
		}
		getInstance().reset(systems);
	}

	/**
	 * Null resets all objects, otherwise only the given systems are removed from the objects
	 * manager after their pending entries are cleared.
	 */
	public void reset(Collection<String> systems) {
		removeDisconnectedSystems(systems);
		if (systems == null) {
			ConsolidatedObjectsManager.getInstance().resetObjects();
		} else {
			ConsolidatedObjectsManager.getInstance().removeSystems(systems);
		}
	}

	public void changeQueryIfNeeded(QueryObjects queryObjects) {
		// Ignores a null query, or one with no systems unless it is a query meant to run without
		// systems.
		if(queryObjects == null || (!queryObjects.isQueryWithoutSystems() && Util.isEmpty(queryObjects.getSystems()))){ //Do nothing if there are no systems for query
			return;
		}
		QueryView view = queryObjects.getView();
		Map<QueryObjects, ConsolidatedResultsForQuery> objectsByQueryView = ConsolidatedObjectsManager
				.getInstance().getObjectsByQueryView(view);
		// A query not yet cached is added after resetting the view when the view is empty or when
		// shouldResetQueryObjects rejects it next to one existing query. The poller is then woken
		// to load it. An already cached query is only re-added, without waking.
		if (Util.isEmpty(objectsByQueryView) || !objectsByQueryView.containsKey(queryObjects)) {
			if (Util.isEmpty(objectsByQueryView) || view.shouldResetQueryObjects(
					objectsByQueryView.keySet().iterator().next(),
					queryObjects)) {
				log.debug("Reseting query to " + queryObjects);
				ConsolidatedObjectsManager.getInstance()
						.resetQueryViewObjects(view);
			}
			ConsolidatedObjectsManager.getInstance().addCacheEntry(
					queryObjects);
			// Null arguments make notifyLoadNeeded skip marking and only wake the poller.
			notifyLoadNeeded(null, null);
		}
		else{
			ConsolidatedObjectsManager.getInstance().addCacheEntry(
					queryObjects);
		}
	}

	public void invokeAfterNextChangeGuiThread(Runnable runnable) {
		// The one-argument form is used here and the same call with false in the poller-thread
		// variant. Which thread runs the runnable is decided in addWaitingObjectForIterationEnd.
		addWaitingObjectForIterationEnd(runnable);
	}
	
	public void invokeAfterNextChangePollerThread(Runnable runnable){
		addWaitingObjectForIterationEnd(runnable, false);
	}
	
	/**
	 * Once added, the dialog is checked after every cycle until it reports that no refresh is
	 * needed.
	 */
	public void addToRefreshFrames(RefreshableDialog dialog) {
		synchronized(framesToRefresh){
			framesToRefresh.add(dialog);
		}
	}

	/**
	 * All steps run on the GUI thread: switch to frame 0, drop the system's objects, select all
	 * systems, and optionally close the dialogs tied to the system name.
	 */
	public static void resetSystemChanges(final boolean showDisconnectedMessageIfNeeded, final String systemId, final String systemName) {
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				XIVPortal.switchToFrame(0);
				getInstance().reset(Arrays.asList(systemId));
				SystemSelectionManager.selectAllSystems();
				if(showDisconnectedMessageIfNeeded){
					LayersManager.getInstance().closeAllDialogs(true, systemName);
				}
			}
		});			
	}
	
	/**
	 * Returns null for null or empty input. Only types fetched by the objects manager are
	 * converted, so the result can be empty but not null.
	 */
	private Collection<DbObjectTypeEnum> getObjectsList(Collection<ObjectType> objectsToGet) {
		if (Util.isEmpty(objectsToGet)) {
			return null;
		}
		Collection<DbObjectTypeEnum> objects = new ArrayList<DbObjectTypeEnum>(objectsToGet.size());
		for (ObjectType objectType : objectsToGet) {
			if (objectType.isFetchedByObjectsManager()) {
				objects.add(objectType.getDbObjectType());
			}
		}
		return objects;
	}

	/**
	 * The notify and reset methods all wake through here, so each of them wakes the objects poller
	 * as well.
	 */
	@Override
	public void wakeUpTask() {
		// also wakes up the ConsolidatedObjectsPoller, which processes the retrieved changes
		ConsolidatedObjectsPoller.getInstance().wakeUpTask();
		super.wakeUpTask();
	}

}
