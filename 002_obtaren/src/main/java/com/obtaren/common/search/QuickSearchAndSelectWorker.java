package com.obtaren.common.search;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Singleton that collects IDs of objects created across systems, grouped by object type, and
 * navigates to a frame that lists an object type.
 */
public class QuickSearchAndSelectWorker {
	   
		private static final Logger log = Logger.getLogger(QuickSearchAndSelectWorker.class);

	    private static QuickSearchAndSelectWorker instance = new QuickSearchAndSelectWorker();
	    
	    private Map<ObjectType, Collection<Pair<Object,Object>>> newCrossSystemsObjectIds = new HashMap<ObjectsManager.ObjectType, Collection<Pair<Object,Object>>>();   


		private QuickSearchAndSelectWorker()
	    {
	    }
		
		/**
		 * Returns the live map, not a copy, so changes by callers change this worker's state.
		 */
		public Map<ObjectType, Collection<Pair<Object,Object>>> getNewCrossSystemsObjectIDs()
		{
			return newCrossSystemsObjectIds;
		}
		
		public void addNewCrossSystemsObjectsIDs(ObjectType objectType, Object objectId, Object parentId)
		{
			Collection<Pair<Object,Object>> collection = newCrossSystemsObjectIds.get(objectType);
			// The set for a type is created on the first ID added for it.
			if (collection == null)
			{
				collection = new HashSet<Pair<Object,Object>>();
				newCrossSystemsObjectIds.put(objectType, collection);
			}
			collection.add(new Pair<Object, Object>(objectId, parentId));
		}		

	    public static QuickSearchAndSelectWorker getInstance()
	    {
	        return instance;
	    }

	    // Mapping between object type and all the possible navigation frames for this object type.
	    // The first item in the list is the default navigation frame
	    public static final Map<ObjectType, Integer[]> objectTypeToFrameMap = new HashMap<ObjectsManager.ObjectType, Integer[]>(QuickSearchPanel.objectTypeToFrameMap);

	    /**
	     * Overrides the PORT and SNAPSHOT entries in this class's own copy of the map, leaving
	     * QuickSearchPanel's map unchanged.
	     */
	    static
        {            
            objectTypeToFrameMap.put(ObjectType.PORT,     new Integer[] {XIVLayout.HOSTS_CONNECTIVITY_CONS_FRAME, XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME});    
            objectTypeToFrameMap.put(ObjectType.SNAPSHOT,    new Integer[] {XIVLayout.VOLS_AND_SNAPS_CONS_FRAME, XIVLayout.VOLS_BY_POOLS_CONS_FRAME});
        }
	        
	    /**
	     * Find and select the object in the desired object type frame
	     * @param objectType The objectType
	     * @param currentAction If we're already in the Action we need, we will try to select the client on this navigation frame, and it will not be refreshed.
	     */
	    public static void findAndSelect(SystemState system, ObjectType objectType, final XIVAction<?> currentAction){
	       
	        // Special Case for MIRROR objects (in case of uploader) - there could not be navigation frame for Mirror in V2
	        // therefore select the COUPLED_MIRROR object but select the original MIRROR object by - ObjectID
	        if(objectType == ObjectType.MIRROR) {
	            objectType = ObjectType.COUPLED_MIRROR;
	            findAndSelectMirrorByObjectType(system, objectType, currentAction);
	        } else if(objectType == ObjectType.COUPLED_MIRROR || objectType == ObjectType.COUPLED_MIRROR_CG) {
	            findAndSelectMirrorByObjectType(system, objectType, currentAction);
	        } else {
	            handleFindAndSelect(system, objectType, currentAction);
	        }
	    }
	    
	   
		private static void handleFindAndSelect(SystemState system, ObjectType objectType, final XIVAction<?> currentAction)
		{
			// Set before the frame switch or refresh and cleared through invokeLater, so events
			// queued by the switch still see quick-search navigation.
			XIVState.setLastNavigationQuickSearch(true);
			
	        XIVInternalFrame currentFrame = XIVDesktop.getInstance().getCurrentFrame();
	        int currentFrameId = XIVDesktop.getInstance().getCurrentFrameVisible();

	        boolean switchFrameNeeded = true; // most of the cases, if not all

	        if(currentFrame instanceof XIVAbstractInternalFrame && ((XIVAbstractInternalFrame) currentFrame).isToolbarActionsContainsAction(currentAction)){
	            // Stay at the same frame and select
	            switchFrameNeeded = false;
	        }

	        // objectType must have an entry here, because frameIds[0] is read whenever the current
	        // frame is not listed.
	        Integer[] frameIds= objectTypeToFrameMap.get(objectType);
	        int frameId = currentFrameId;
	        
	        // If the current frame is not listed but already holds currentAction,
	        // switchFrameNeeded stays false, so the current frame is refreshed and frameId goes
	        // unused.
	        if(ViewUtils.contains(frameIds, currentFrameId)) {
	        	// current frame is good one
	        	switchFrameNeeded = false;
	        } else {
	        	// choose default frame
	        	frameId = frameIds[0];
	        }

	        if (currentFrame instanceof XIVAbstractInternalFrameWithXTable)
	        {
	        	((XIVAbstractInternalFrameWithXTable)currentFrame).resetTableFilter();
	        }
	        
	        // With several systems selected in direct mode, the selection is narrowed to one; a
	        // null system falls back to the current system.
	        if (XIVState.isDirectMode() && !SystemSelectionManager.isSingleSystemSelected())
	        {
	        	// select the system from which we navigate
	            SystemState systemToSelect = system != null ? system : XIVState.getCurrentSystem();
                SystemSelectionManager.getCurrentSelection().clear();
                SystemSelectionManager.getCurrentSelection().addSystem(systemToSelect);
	        }
	        
	        if (switchFrameNeeded)
	        {
	        	XIVPortal.switchToFrame(null, frameId, null);
	        }
	        else
	        {
	        	// Force refresh the current frame
	        	log.info("QuickSearchAndSelectWorker: Refreshing current frame");
	        	XIVDesktop.getInstance().refreshCurrentFrame();
	        }
	        
	        //Let's reset the last navigation not via quick search,
	        //later on the event dispatch thread
	        SwingUtilities.invokeLater(new Runnable()
	        {
				@Override
				public void run()
				{
					XIVState.setLastNavigationQuickSearch(false);
				}
	        });
		}
	    
	    

	    public static void findAndSelectMirrorByObjectType(SystemState system, ObjectType objectType, final XIVAction<?> currentAction){
	        
            // remove() consumes the MIRROR entry, so a second call finds nothing and returns
            // without navigating. Unlike handleFindAndSelect, system must not be null here.
            Collection<Pair<Object,Object>> createdMirrorsData = system.getNewObjectsObjectIDs().remove(ObjectType.MIRROR);
            if (Util.isEmpty(createdMirrorsData))
            {
            	return;
            }

            for (Pair<Object,Object> mirrorSelectionData : createdMirrorsData )
            {
            	// register the created mirror under the given object type with the cross system prefix
            	String mirrorId = "CROSS_SYSTEM_" +  mirrorSelectionData.left;
            	system.addNewObjectsIDs(objectType, mirrorId, mirrorSelectionData.right);
            }
	        handleFindAndSelect(system, objectType, currentAction);
	    }

		public void addMirrorToSelection(Mirror mirror, boolean shouldSelectRemoteMirror, Object parentId)
		{
			// The flag decides which side becomes the primary ID of the coupled mirror ID; the
			// other side becomes the secondary.
			String primaryMirrorId = shouldSelectRemoteMirror ? mirror.getUniqueId() : mirror.getRemoteMirrorId();
			String secondaryMirrorId = !shouldSelectRemoteMirror ? mirror.getUniqueId() : mirror.getRemoteMirrorId();
	        String coupledMirrorId = "CROSS_SYSTEM_" + CoupledMirror.createCoupledMirrorId(mirror.getOwnerSystemState(), primaryMirrorId, secondaryMirrorId);
	        addNewCrossSystemsObjectsIDs(ObjectType.COUPLED_MIRROR, coupledMirrorId, parentId);
		}
}
