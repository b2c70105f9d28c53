/*
 * Keeps one application-wide selection of systems and groups and keeps the user interface in step
 * with it. Most changing calls edit the shared Selection held by the singleton and then run
 * selectionChanged. That method refreshes the path display and bars, reloads positions for a
 * single system or falls back to selecting all when the selection is empty, interrupts a running
 * events fetcher and refreshes the table. Queries delegate to the same Selection, while the mode
 * checks combine it with the visible frame and the direct or demo mode. The class also builds the
 * breadcrumb path (all systems, then a group, then a system or a count) and can save a copy of the
 * selection and restore it later.
 */
package com.obtaren.manager;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.dialogs.server.manageSystems.SystemsSelectionXFrame;
import com.obtaren.event.AllEventsXFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.path.interactive.IPartStyle;
import com.obtaren.path.interactive.IPathBasicPart;
import com.obtaren.path.interactive.IPathDelimiter;
import com.obtaren.path.interactive.IPathPart;
import com.obtaren.path.interactive.XIVInteractivePath;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class SystemSelectionManager implements LinkedInteractivePathSupplierInterface
{
    private static final Logger log = Logger.getLogger(SystemSelectionManager.class);

    /**
     * The live selection that every method reads and edits. restoreSelsection and
     * setCurrentSelection replace the object outright, so a reference obtained earlier from
     * getCurrentSelection stops being the current one.
     */
    private Selection currentSelection = new Selection();

    /**
     * A copy taken by saveLastSelection. It is null until something is saved and is reset to null
     * by restoreLastSelection.
     */
    private Selection lastSavedSelection;
    
    /**
     * Created eagerly; the static helpers reach all state through this one instance.
     */
    private static final SystemSelectionManager instance = new SystemSelectionManager();

    private SystemSelectionManager()
    {
    }
    
    /**
     * The order is path, bars, then the menu bar only for a single system. When the selection is
     * empty, selectAllSystems re-enters this method, so the fetcher interrupt and table refresh
     * below run twice in that case: once in the nested call and once here.
     */
    public static void selectionChanged()
    {
        XIVPortal.refreshPathDisplay();

        XIVPortal.getInstance().updateBars();

        updateBarsIfNeeded(false);
        
        if (isSingleSystemSelected())
        {
            XIVState.reloadSystemPositionsXMLs();
        }
        else if (isNothingSelected())
        {
            selectAllSystems();
        }

        if (AllEventsXFrame.isFetcherExist)
        {
            XIVDesktop.getInstance().getAllEventsXFrame().interruptFetcher();
        }

        SystemsSelectionXFrame.resetLastFrameAttemptedIfNeeded();
        
        XIVPortal.refreshTableIfNeeded();
    }
    
    private static boolean isNothingSelected()
    {
        // An all-selected state counts as non-empty even when no explicit groups or systems are
        // listed, which keeps selectionChanged from selecting all again.
        if (isAllSelected())
        {
            return false;
        }
        return (getSelectedGroups().size() == 0) && (getSelectedSystems().size() == 0);
    }

    public static SystemSelectionManager getInstance()
    {
        return instance;
    }

    public void selectGroup(String groupName)
    {
        // clear does not notify, so only the single selectionChanged run inside addGroup fires.
        clear();
        addGroup(groupName);
    }

    public void addGroup(String groupName)
    {
        getInstance().currentSelection.addGroup(groupName);
        selectionChanged();
    }

    public boolean removeGroup(String groupName)
    {
        // Listeners are notified whether or not the group was actually present; the returned flag
        // comes from Selection.
        boolean ret = getInstance().currentSelection.removeGroup(groupName);
        
        selectionChanged();
        return ret;
    }

    public static List<SystemState> filterSelected(List<SystemState> systems)
    {
        // Null passes straight through. Otherwise a new list keeps the input order, and the input
        // list is left untouched.
        if (systems == null)
        {
            return systems;
        }

        List<SystemState> selectedSystems = new LinkedList<SystemState>();
        for (SystemState sys : systems)
        {
            if (isSystemSelected(sys))
            {
                selectedSystems.add(sys);
            }
        }

        return selectedSystems;
    }

    public static Collection<SystemState> getSelectedConnectedSystems(int limit)
    {
    	// Delegates entirely to SystemsManager with the given limit and a true flag; nothing here
    	// filters against currentSelection.
    	Collection<SystemState> allConnectedSelectedSystem =   SystemsManager.getInstance().getSystemsWithCacheDataAvailable(limit, true); 
        return allConnectedSelectedSystem;
    }

    public static Collection<String> getSelectedConnectedSystemsIds(int limit)
    {
    	Collection<SystemState> connectedSelectedSystems = getSelectedConnectedSystems(limit);
    	// A HashSet drops duplicate ids and does not keep the order of the systems.
    	HashSet<String> connectedSelectedSystemsIds = new HashSet<String>();
    	for (SystemState system : connectedSelectedSystems)
    	{
    		connectedSelectedSystemsIds.add(system.getUniqueId());
    	}
        return connectedSelectedSystemsIds;
    }

    public static Collection<SystemState> getSelectedSystems()
    {
        return getInstance().currentSelection.getSelectedSystems();
    }

    public static Collection<String> getSelectedSystemsIds()
    {
    	return getInstance().currentSelection.getSelectedSystemsIds();
    }

    public static void selectAllSystems()
    {
        getInstance().currentSelection.selectAllSystems();
        selectionChanged();
    }

    public boolean add(String object)
    {
        // Each add overload reduces its argument to a unique-id string for Selection.addSystem,
        // notifies, then returns Selection's result.
        boolean ret = getInstance().currentSelection.addSystem(object);
        
        selectionChanged();
        
        return ret;
    }

    public boolean add(SystemState system)
    {
        boolean ret = getInstance().currentSelection.addSystem(system.getUniqueId());
        selectionChanged();
        return ret;
    }

    public boolean add(SystemConfiguration system)
    {
        boolean ret = getInstance().currentSelection.addSystem(system.getUniqueId());
        selectionChanged();
        return ret;
    }

    public boolean remove(Object object)
    {
        // The argument is handed to removeSystem unchanged. The String-based remove overloads
        // below also land here.
        boolean ret = getInstance().currentSelection.removeSystem(object);
        selectionChanged();
        return ret;
    }

    public boolean updateSysId(SystemConfiguration systemConfiguration, String newId)
    {
        if (systemConfiguration == null)
        {
            return false;
        }

        // The configuration is removed while it still carries its old id. It is then renamed
        // without a selection update, so the old id is not left behind in the selection.
        boolean wasSelected = getInstance().currentSelection.removeSystem(systemConfiguration);
        systemConfiguration.setUniqueIdWithoutSelectionUpdate(newId);

        // It is re-added under the new id only if it was selected before, so a null newId simply
        // drops it. For example, if "A" is selected and renamed to "B", the removal returns true,
        // "B" is added and true is returned.
        if (newId != null)
        {
            if (wasSelected)
            {
                getInstance().currentSelection.addSystem(newId);
            }
        }

        selectionChanged();
        return wasSelected;
    }

    public boolean remove(SystemState system)
    {
        // getUniqueId yields a String, so this calls remove(Object), which already notifies;
        // selectionChanged therefore runs twice per call. The same holds for the
        // SystemConfiguration overload.
        boolean ret = remove(system.getUniqueId());
        selectionChanged();
        return ret;
    }

    public boolean remove(SystemConfiguration system)
    {
        boolean ret = remove(system.getUniqueId());
        selectionChanged();
        return ret;
    }

    public boolean removeAll(Collection<?> collection)
    {
        boolean ret =  getInstance().currentSelection.removeAllSystems(collection);
        selectionChanged();
        return ret;
    }

    public boolean addAll(Collection<? extends String> collection)
    {
        // selectionChanged already updates the bars once; they are updated again after it returns.
        boolean result = getInstance().currentSelection.addAllSystems(collection);
        selectionChanged();
        XIVPortal.getInstance().updateBars();
        return result;
    }

    public void setSelection(boolean save, String... uniqueIds)
    {
        // The save flag is passed straight to Selection. After the notification, the current frame
        // and the bars are refreshed as well.
        getInstance().currentSelection.setSelsection(save, uniqueIds);
        selectionChanged();
        XIVPortal.refreshCurrentFrame();
        XIVPortal.getInstance().updateBars();
    }

    public void restoreSelsection(Selection selection)
    {
        // The given object becomes the live selection without being copied, so later edits by the
        // caller show up here. restoreLastSelection passes a clone for this reason.
        getInstance().currentSelection = selection;
        selectionChanged();
        XIVPortal.refreshCurrentFrame();
        XIVPortal.getInstance().updateBars();
    }

    public static boolean isAnyObjectSystemSelected(XIVAbstractObject object)
    {
        // The checks run in order. A null object gives false. A missing type enum means only the
        // single owner is tested. The ignore flag makes the object count as selected. A
        // multi-system type is selected if any owner is, and false if its owner list is empty. Any
        // other type tests its single owner.
        if (object == null)
        {
            return false;
        }
        if (object.getObjectTypeEnum() == null)
        {
            return isSystemSelected(object.getOwnerSystemId());
        }
        if (object.shouldIgnoreSystemsSelection())
        {
            return true;
        }
        if (object.getObjectTypeEnum().isMultySystem())
        {
            for (String ownerSystemId : object.getOwnerSystemsIds())
            {
                if (isSystemSelected(ownerSystemId))
                {
                    return true;
                }
            }
            return false;
        }
        return isSystemSelected(object.getOwnerSystemId());
    }

    public static boolean isSystemSelected(String uniqueId)
    {
        return getInstance().currentSelection.isSystemSelected(uniqueId);
    }

    public static boolean isSystemInSelectedGroup(String uniqueId)
    {
        return getInstance().currentSelection.isSystemInSelectedGroup(uniqueId);
    }

    public static boolean isSystemSelected(SystemState system)
    {
        return system != null && isSystemSelected(system.getUniqueId());
    }

    public static boolean isSystemSelected(SystemConfiguration system)
    {
        return system != null && isSystemSelected(system.getUniqueId());
    }

    public static boolean isSingleSystemSelected()
    {
        // Counts the resolved system collection, not the number of groups or ids.
        return getSelectedSystems().size() == 1;
    }

    public static boolean isSingleSDSSystemSelected()
    {
        // The size check guarantees that iterator().next() has an element.
        return isSingleSystemSelected() && getSelectedSystems().iterator().next().isSDS();
    }

    public static boolean isSingleGroupSelected()
    {
        // True only when exactly one group is selected and the selection holds nothing but groups.
        return (getInstance().currentSelection.getGroups().size() == 1) && isSelectionsContainsOnlyGroups();
    }

    public static String getSingleSystemSelected()
    {
        if (isSingleSystemSelected())
        {
            return getSelectedSystems().iterator().next().getUniqueId();
        }
        return null;
    }

    public static boolean isSingleSystemSelected(String uniqueId)
    {
        return isSingleSystemSelected() && isSystemSelected(uniqueId);
    }

    public static void updateBarsIfNeeded(boolean force)
    {
        // force refreshes the menu bar even when several systems or none are selected.
        if (isSingleSystemSelected() || force)
        {
            XIVPortal.getInstance().refreshJJMenuBar();
        }
    }

    public static boolean isGroupSelected(String group)
    {
        return getInstance().currentSelection.isGroupSelected(group);
    }

    public static boolean isSelectionsContainsGroups()
    {
        return getInstance().currentSelection.isSelectionsContainsGroups();
    }

    public static String getSelectionTopGroup()
    {
        // A group parameter on the current connectivity frame takes precedence. A null parameter
        // while frame 0 is visible gives null. Any other case, including a non-group parameter,
        // falls back to the selection's own top group.
        Object currentFrameParameter = XIVState.getCurrentFrameParameter();

        if (currentFrameParameter == null)
        {
            if (XIVDesktop.getInstance().getCurrentFrameVisible() == 0)
            {
                return null;
            }
        }
        else if (currentFrameParameter instanceof ConnectivityStage.ConnectivityFrameGroupParameter)
        {
            return ((ConnectivityStage.ConnectivityFrameGroupParameter)currentFrameParameter).getGroupId();            
        }

        return getInstance().currentSelection.getSelectionTopGroup();
    }

    public void clear()
    {
        // Does not notify, so the caller must trigger selectionChanged itself; selectGroup does
        // this through addGroup.
        getInstance().currentSelection.clear();
    }

    public static void setAllSelected(boolean allSelected)
    {
        getInstance().currentSelection.setAllSelected(allSelected);
        selectionChanged();
    }

    public void setSelsection(List<SystemState> systemStates)
    {
        getInstance().currentSelection.setSelsection(systemStates);
        selectionChanged();
    }

    public static boolean isSelectionsContainsOnlyGroups()
    {
        return getInstance().currentSelection.isSelectionsContainsOnlyGroups();
    }

    public static boolean areAllSelectedGroupsEmpty()
    {
        return getInstance().currentSelection.areAllSelectedGroupsEmpty();
    }

    public static List<SystemGroup> getSelectedGroups()
    {
        return getInstance().currentSelection.getSelectedGroups();
    }

    public static void clearSelectedGroups()
    {
        // Like clear, this leaves listeners un-notified.
        getInstance().currentSelection.clearSelectedGroups();
    }

    public static void renameSelectedGroup(String oldName, String newName)
    {
        getInstance().currentSelection.renameSelectedGroup(oldName, newName); 
        selectionChanged();
    }

    public static boolean isAllSelected()
    {
        return getInstance().currentSelection.isAllSelected();
    }

    public static Selection getCurrentSelectionDuplication()
    {
        // Returns a clone that callers may change freely, unlike getCurrentSelection, which
        // returns the live object.
        return getInstance().currentSelection.clone();
    }

    public static Selection getCurrentSelection()
    {
        return getInstance().currentSelection;
    }

    /**
     * Checks whether frames that show info about a single system can be invoked,
     * i.e. the dock is in single selection mode and the visible frame is not an
     * all-systems view.
     *  
     * @return True if there is possibility to invoke such frame.
     */ 
    public static boolean isSingleSelectionMode()
    {
        return isSingleSelectionMode(true);
    }

    private static boolean isSingleSelectionMode(boolean checkModeForDock)
    {
        // The dock check is skipped when isSingleSelectionFrame calls this in direct mode.
        if (checkModeForDock && !isSingleSelectionModeForDock())
        {
            return false;
        }
        
        int currentFrameVisible = XIVDesktop.getInstance().getCurrentFrameVisible();
        
        boolean isInStarView = false;
		boolean isConnectivity = false;
		// Frame 0 is treated as the connectivity frame and cast to ConnectivityFrame to ask
		// whether its stage is in star view.
		if (currentFrameVisible == 0)
		{
			isInStarView = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isInStarView();
			isConnectivity = true;
		}
        
		boolean isTile = currentFrameVisible == XIVLayout.MACHINES_TILES_FRAME;
        boolean isList = currentFrameVisible == XIVLayout.MACHINES_LIST_FRAME;
        boolean isMachine = currentFrameVisible == XIVLayout.MACHINE_FRAME || currentFrameVisible == XIVLayout.HW_CONS_FRAME;

        // && binds tighter than ||, so star view matters only for connectivity. For example, frame
        // 0 in star view is not an all-system view and yields true, while the tiles frame yields
        // false.
        boolean isAllSystemView = isTile || isList || isMachine || isConnectivity && !isInStarView;
        
        return !isAllSystemView;
    }

    public static boolean isSingleSelectionModeForDock()
    {
        // True in direct mode outside demo mode, or in the demo mode's own direct mode.
        return (XIVState.isDirectMode() && !XIVPortal.isDemoMode()) || XIVPortal.isDirectModeInDemoMode();
    }

    public static boolean isSingleSelectionFrame()
    {
        // In direct mode the same frame test as isSingleSelectionMode applies, without the dock
        // check.
        if (XIVState.isDirectMode())
        {
            return isSingleSelectionMode(false);
        }
        int currentFrameVisible = XIVDesktop.getInstance().getCurrentFrameVisible();
        boolean isInStarView = false;
        // Outside direct mode, frame 0 counts only in star view. Otherwise only the listed
        // machine, console, statistics and tree frames qualify.
        if (currentFrameVisible == 0)
        {
            isInStarView = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isInStarView();
            return isInStarView;
        }
            
        return currentFrameVisible == XIVLayout.MACHINE_FRAME ||
                 currentFrameVisible == XIVLayout.HW_CONS_FRAME ||
                 currentFrameVisible == XIVLayout.STATISTICS_FRAME ||
                 currentFrameVisible == XIVLayout.CG_IN_TREE_FRAME ||
                 currentFrameVisible == XIVLayout.VOL_IN_TREE_FRAME;
    }

    public static void addComponent(LayerComponent lastOverComp, boolean ctrlOrMetaDown, boolean isRightMouseButton)
    {
        getInstance().currentSelection.addComponent(lastOverComp, ctrlOrMetaDown, isRightMouseButton);
        selectionChanged();
    }

    public boolean isComponentSelected(LayerComponent lastOverComp)
    {
        return getInstance().currentSelection.isComponentSelected(lastOverComp);
    }

    public static boolean isSelected(XIVBasicMachineView view)
    {
        return getInstance().currentSelection.isSelected(view);
    }

    public boolean containsSystem(String uniqueId)
    {
        return getInstance().currentSelection.containsSystem(uniqueId);
    }

    public boolean isAnySystemSelected()
    {
        return getInstance().currentSelection.isAnySystemSelected();
    }

    public static void setCurrentSelection(Selection selection)
    {
        getInstance().currentSelection = selection;
        selectionChanged();
    }

    public static int addPathToGroup(XIVInteractivePath pathDisplay, ArrayList<IPathBasicPart> path, int i, String groupId)
    {
        // An unknown group adds nothing and returns i unchanged.
        XIVSystems xivSystems = XIVSystems.getInstance();
        SystemGroup group = xivSystems.getGroup(groupId);
        if (group != null)
        {
            List<SystemConfiguration> sysConfigs = group.getSysConfigs();
            int size = sysConfigs.size();
            String groupPartStr =
                    BundleManager.getInstance().getMessage(Resource.labels,
                            "GROUP_IPART", groupId, size);

            // The insert index i is evaluated before i++ in the arguments, so the part sits at i,
            // carries index i, and i advances. For example, with i=2 the part goes in at 2 and 3
            // is returned. The part targets the stored all-systems frame with a group parameter.
            path.add(i, new IPathPart(groupPartStr, getCurrentAllSystemFrame(), i++,
                    new ConnectivityStage.ConnectivityFrameGroupParameter(groupId), pathDisplay, false,
                    "Unsupported"));
        }
        return i;
    }

    public static int addPathToSystem(XIVInteractivePath pathDisplay, ArrayList<IPathBasicPart> path, int i, SystemConfiguration sysConfig)
    {
        // A system in a group gets the group part and a ">" delimiter first. For example, with i=2
        // the group goes at 2, the delimiter at 3 and the machine at 4, and 5 is returned.
        String groupId = sysConfig.getGroupId();
        if (groupId != null)
        {
            i = addPathToGroup(pathDisplay, path, i, groupId);
            path.add(i, new IPathDelimiter(">", i++));
        }


        path.add(i, new IPathPart(sysConfig.getMachineName(), i++,
                IPartStyle.ImageMode, false, "Path part" +
                                                "| " +
                                                "Group name path part"));

        return i;
    }

    @Override
    public ArrayList<IPathBasicPart> getCurrentPath(XIVInteractivePath ipathDisplay)
    {
        // Indices are built so that each part's stored index matches its list position. Callers of
        // the helpers must keep using the returned i.
        ArrayList<IPathBasicPart> path = new ArrayList<IPathBasicPart>();
        int i=0;

        String allSysFirstPart = BundleManager.getInstance().getMessage(Resource.labels,
                                "ALL_SYS_IPART", SystemsManager.getInstance().getSystemsAmount());

        // The root part shows the total system count and always comes first.
        path.add(i, new IPathPart(allSysFirstPart, getCurrentAllSystemFrame(),
                i++, null, ipathDisplay, true,
                "Path Part" +
                                                "| " +
                                                "Main Selector path part"));

        // With everything selected, the path is the root alone.
        if (isAllSelected())
        {
            return path;
        }

        // Add arrow
        path.add(i, new IPathDelimiter(">", i++));

        // Add specific system
        SystemState currentSystem = getCurrentSelection().getFirstSystem();
        // getFirstSystem is fetched before the check; isSingleSystemSelected is tested first, so
        // currentSystem is dereferenced only when exactly one system is selected. A single system
        // without cached data falls through to the group/count branch.
        if (isSingleSystemSelected() && currentSystem.isCachedDataAvailable())
        {
            i = addPathToSystem(ipathDisplay, path, i, currentSystem.getSysConfig());
        }
        else
        {
            String topGroupId = SystemSelectionManager.getSelectionTopGroup();

            // The top-level constant means there is no group part to show.
            if (topGroupId != null && !topGroupId.equals(Constants.TOP_LEVEL_VIEW))
            {
                i = addPathToGroup(ipathDisplay, path, i, topGroupId);
                // When the selection is exactly a group's systems, the path stops at the group.
                // For example, this gives "all systems > group" with no count part.
                if (getCurrentSelection().isAllAndOnlySystemsInGroupSelected())
                {
                    return path;
                }

                // Add arrow
                path.add(i, new IPathDelimiter(">", i++));
            }

            String numSystemsPart =
                    BundleManager.getInstance().getMessage(Resource.labels,
                            "NUM_SYS_IPART", getSelectedSystems().size());

            // Otherwise the last part shows how many systems are selected.
            path.add(i, new IPathPart(numSystemsPart, i++, false, "Path Part" +
                                                            "| " +
                                                            "System name path part"));
        }

        return path;
    }

    /**
     * The frame id that the root and group path parts target; 0 until set.
     */
    private int machinesFrame  = 0;

    public static int getCurrentAllSystemFrame()
    {
        return getInstance().machinesFrame;
    }

    public static void setCurrentAllSystemFrame(int machinesFrame)
    {
        getInstance().machinesFrame = machinesFrame;
    }

    public static boolean isHybridSelection()
    {
        // True when several or no systems are selected and the selection holds no groups.
        return !SystemSelectionManager.isSingleSystemSelected() &&
               !getInstance().currentSelection.isSelectionsContainsGroups() &&
               !getInstance().currentSelection.isSelectionsContainsOnlyGroups();
    }

    public void changeSelectionState(SystemState system, boolean isInTopLevel)
    {
        getInstance().currentSelection.changeSelectionState(system, isInTopLevel);
        selectionChanged();
    }


    public void saveLastSelection() 
    {
    	// A new clone is taken only when the current selection differs from the saved one. The
    	// copy is detached from later edits.
    	if (!currentSelection.equals(lastSavedSelection) )
    	{
    		lastSavedSelection = currentSelection.clone();
    	}
    }
    
    public void restoreLastSelection()
    {
    	if (lastSavedSelection != null) 
    	{
    		
			// The info log prints the saved selection through its string form.
			log.info("Restoring selection to: " + lastSavedSelection);

			// A clone is restored so that the saved copy is never made live by restoreSelsection.
			restoreSelsection(lastSavedSelection.clone());
		}
    	// Cleared in every case, so each save can be restored at most once.
    	lastSavedSelection = null;    	
    }

}
