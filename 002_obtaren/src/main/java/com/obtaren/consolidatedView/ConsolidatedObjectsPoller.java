package com.obtaren.consolidatedView;

import com.obtaren.common.thread.RecurringTaskThread;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.windows.XIVPortal;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Recurring thread that loads data for the consolidated queries registered in each view that are
 * not loaded yet.
 */
public class ConsolidatedObjectsPoller extends RecurringTaskThread {
	private static final Logger log = Logger.getLogger(ConsolidatedObjectsPoller.class);
	private Set<QueryObjects> queriesNowLoading = new HashSet<QueryObjects>();
	private boolean needToRefreshCurrentFrame;
	
	private ConsolidatedObjectsPoller(){
		// The interval is whatever ConsolidatedChangesPoller.getInterval returns for 5000.
		super("Consolidated Objects Poller", ConsolidatedChangesPoller.getInterval(5000));
	}

	/**
	 * Holder idiom. The poller is built and its thread started only on the first getInstance call,
	 * and only once.
	 */
	private static class SingletonHolder { 
		private final static ConsolidatedObjectsPoller INSTANCE = new ConsolidatedObjectsPoller();
		
		static{
			INSTANCE.start();
		}
	}

	public static ConsolidatedObjectsPoller getInstance() {
		return SingletonHolder.INSTANCE;
	}

	@Override
	protected Object doIterationRun() {
		// The flag is overwritten on every iteration and read in doBeforeSleeping.
		needToRefreshCurrentFrame = handleQueryObjects();
		return null;
	}
	


	/**
	 * Handles all object from servers for the queries to run in the different views
	 * 
	 * return true if changes were made and refresh is needed.
	 */
	private boolean handleQueryObjects() {
		boolean valuesChanged = false;
		
		//get all the views we currently have in the consolidated manager 
		QueryObjects.QueryView[] views = QueryObjects.QueryView.values();
		// Connected systems are fetched at most once per iteration and shared by all views. They
		// are fetched only when some query exists.
		Set<String> connectedSystems = null;
		for(int i = 0; i < views.length; i++){
			QueryObjects.QueryView currentView = views[i];
			Map<QueryObjects, ConsolidatedResultsForQuery> queryObjectsMap = ConsolidatedObjectsManager.getInstance().getObjectsByQueryView(currentView);
			
			if(Util.isEmpty(queryObjectsMap)){
				//no queries for this view - skip this ietration
				continue;
			}
			
			//now iterate over the different queries we have and start fetching data.
			Set<QueryObjects> queriesToRemove = new HashSet<QueryObjects>();
			for(QueryObjects query: queryObjectsMap.keySet()){
				if(connectedSystems == null){
					//get all the connected systems which have cache data available
					connectedSystems = SystemsManager.getInstance().getSystemsWithCacheDataAvailableIds();
				}
				
				query.updateConnectedSystems(connectedSystems);
				//check if the query should be ignored
				boolean shouldIgnoreQuery = query.shouldIgnoreQuery();

				
				// A loaded query is still handled when it should be ignored, so ignored queries
				// are removed even after loading.
				if(queriesNowLoading.contains(query) || (ConsolidatedObjectsManager.getInstance().isQueryObjectsLoaded(query)&& shouldIgnoreQuery == false)){
					//query is already loading or loaded and no need to ignore - skip it
					continue;
				}
				
				if(shouldIgnoreQuery){
					log.info("Removing query to ignore: " + query);
					queriesToRemove.add(query);
					continue;
				}
				
				//add query as now loading - to make sure several fetches of the same query will not happen
				queriesNowLoading.add(query);
				
				try{
					// get the objects for all systems for the given query					
					ConsolidatedResultsForQuery allObjects = new ConsolidatedResultsForQuery(query);
					
					//first, get and set objects which are for immediate load
					Set<ObjectsManager.ObjectType> typesForImmediateLoad = query.getTypesForImmediateLoad();
					if(Util.isEmpty(typesForImmediateLoad) == false){
						// get selected types for each system
						Map<String, XIVSystemObjectsWithChangeIndex> objectsFromServer = ObjectsHelper.getObjectsFromServer(query.getSystems(), typesForImmediateLoad);
						
						// add systems to data model
						allObjects.addObjectsFromSystemsMap(objectsFromServer);
						
						// set query objects
						ConsolidatedObjectsManager.getInstance().setQueryObjects(allObjects);
					}
					
					//now get objects which need fetching which are tagged as "unfiltered"
					Collection<ObjectsManager.ObjectType> unfilteredTypes = query.getUnfilteredTypes();
					// Types already fetched for immediate load are not fetched a second time.
					unfilteredTypes.removeAll(typesForImmediateLoad);
					
					if(Util.isEmpty(unfilteredTypes) == false){
						// get selected types for each system
						Map<String, XIVSystemObjectsWithChangeIndex> objectsFromServer = ObjectsHelper.getObjectsFromServer(query.getSystems(), unfilteredTypes);
						log.info("Setting query unfiltered objects. Query: " + query + " types: " + unfilteredTypes);
						// add systems to data model
						if(objectsFromServer != null){
							allObjects.addObjectsFromSystemsMap(objectsFromServer);
						}
					}
					
					//then, get the filtered results of the query
					handleFilteredObjects(query, allObjects);
					
					//set all the data to the cache
					ConsolidatedObjectsManager.getInstance().setQueryObjects(allObjects);
				}
				catch(Exception e){
					//on exception, we set to no-longer loading and log the error
					queriesNowLoading.remove(query);
					log.error(e.getMessage(),e);
				}
				
				// Set even when loading failed, so a refresh still follows.
				valuesChanged = true;
			}
			// Ignored queries are removed after iteration so the query map is not changed while it
			// is walked.
			ConsolidatedObjectsManager.getInstance().removeQueryEntries(currentView, queriesToRemove);
		}
		
		
		return valuesChanged;
	}

	/**
	 * Gets the consolidated (filtered) results of the query from ObjectsHelper.getConsolidatedObjectsFromServer
	 * and sets them in the given results.
	 * @param query
	 * @param allObjects
	 */
	private void handleFilteredObjects(
			QueryObjects query,
			ConsolidatedResultsForQuery allObjects) {
		
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = ObjectsHelper.getConsolidatedObjectsFromServer(query);
		allObjects.setConsolidatedTypesResults(consolidatedObjectsFromServer);
		
	}

	/**
	 * Set a query as loaded and refresh the frame of its view
	 * 
	 * @param query
	 */
	public void setQueryLoaded(QueryObjects query) {
		queriesNowLoading.remove(query);
		// Refreshes only the frame of this query's view.
		XIVPortal.refreshCurrentFrame(query.getView());
	}

	@Override
	protected void doBeforeSleeping() {
		//let refresh happen immedaitely, if this is needed

		if(needToRefreshCurrentFrame){
			XIVPortal.refreshCurrentFrame();
		}
	}
	
	
	
}
