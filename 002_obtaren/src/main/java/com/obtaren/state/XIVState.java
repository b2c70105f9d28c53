package com.obtaren.state;

import com.ibm.icu.text.SimpleDateFormat;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVInternalTreeFrame;
import com.obtaren.common.objects.SysDefs;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.hardware.xml.XIVSystemCacheZoomPositionsXML;
import com.obtaren.hardware.xml.XIVSystemPositionsXML;
import com.obtaren.launcher.ModeGetter;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.windows.XIVPortal;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class XIVState {
	private static final Logger log = Logger.getLogger(XIVState.class);
	private static boolean ignoreHistoryUpdates = false;
	private static boolean lastNavigationIsHistoric = false;
	private static boolean shouldSaveTableSelection = false;
	private static boolean lastNavigationUserSwitchedFrames = true;
	private static boolean lastNavigationQuickSearch = false;
	
	private static class SingletonHolder {
		private static final XIVState INSTANCE = new XIVState();
	}

	public static XIVState getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	public static SysDefs getSystemDefs(SystemState system) {
		return system.getSysDefs();
	}
	
	/**
	 * Returns the first selected system, or the current system state when nothing is selected
	 */

	public static SystemState getCurrentSystem() {
		// An existing selection takes precedence over s_currentSystemState. "First" follows the
		// iteration order of the returned collection.
		Collection<SystemState> selectedSystems = SystemSelectionManager.getSelectedSystems();
    	if(selectedSystems.size()>0) {
    		return selectedSystems.iterator().next();
    	}
    	return s_currentSystemState;
	}
	
	/**
	 * Alias for {@link #getCurrentSystem()}
	 */
	
	public static SystemState getSelectedSystem() {
		return getCurrentSystem();
	}
	
	/**
	 * Returns the selected systems that are connected
	 */
	
	public static Collection<SystemState> getSelectedConnectedSystems() {
		return SystemSelectionManager.getSelectedConnectedSystems(-1);
	}
	
	public static boolean isAllConectedSystemsSelected() {
		// Compares counts only: true whenever the number of selected connected systems equals the
		// number of systems with cache data.
		return (getSelectedConnectedSystems().size() == SystemsManager.getInstance().getSystemsWithCacheDataAvailable(-1, null).size());		
	}	

	
	public static boolean isCurrentSystem(SystemState system) {
		SystemState currentSystem = getCurrentSystem();
		return (currentSystem != null && currentSystem.equals(system));
	}
	
	public static boolean isDirectMode(){
		return ModeGetter.isDirectMode(XIVProperties.getInstance(), XIVPortal.isDemoMode());
	}
	
	public static boolean isChangingHierarchyAllowed() {
		// Hierarchy changes need direct mode and are refused in demo mode.
		return isDirectMode() && !XIVPortal.isDemoMode();
	}
	
	/**
	 * Is GUI connected to a server
	 */
	
	public static boolean isConnectedToServer() {
		return MishmashManager.getInstance().isConnectedToServer();
	}
	
	/**
	 * Get address of current used server in general
	 */
	
	public static String getCurrentServerAddress() {
		if(XIVPortal.isDemoMode()) {
			return XIVPortal.demoModeServerPrimary ? "Demo_Server_Primary" : "Demo_Server_Secondary";
		} else {
			String serverMode = XIVProperties.getInstance().getProperty("server_selected_mode");
			// Server mode "3" selects the secondary address; any other value, including a missing
			// one, selects the primary. An unset address is returned as "".
			String addressProperty = "3".equals(serverMode) ? "server_secondary_address" : "server_primary_address";
			String property = XIVProperties.getInstance().getProperty(addressProperty);
			return property == null ? "" : property;
		}				
	}
	
	/**
	 * Get port of current used server in general
	 */
	
	public static Integer getCurrentServerPort() {
		// Null in demo mode, and also when the port property is empty or not a valid integer.
		if(XIVPortal.isDemoMode()) {
			return null;
		} else {
			String serverMode = XIVProperties.getInstance().getProperty("server_selected_mode");
			String portProperty = "3".equals(serverMode) ? "server_secondary_port" : "server_primary_port";
			String port = XIVProperties.getInstance().getProperty(portProperty);
			Integer portInt = null;
			if(!Util.isEmpty(port)) {
				try {
					portInt = Integer.parseInt(port);
				} catch (NumberFormatException e) {
					portInt = null;
				}
			}
			return portInt;
		}			
	}

	/**
	 * Set current machine and update previous machine pointer
	 */
	public static void setCurrentSystem(SystemState systemState) {
		// The positions XMLs are reloaded whenever no system was current before this call, which
		// includes the first call.
		s_previousSystemState = s_currentSystemState;		
		s_currentSystemState = systemState;
		if(s_previousSystemState == null) {			
			//first time - reload the positions xml
			reloadSystemPositionsXMLs();
		}
	}
	
	public static void reloadSystemPositionsXMLs() {
		XIVSystemPositionsXML.getInstance().reloadXML();
		XIVSystemCacheZoomPositionsXML.getInstance().reloadXML();
	}
	
	
	//the system state of the target system. the target system is set in the menu bars
	//when creating the menuBar, So that the menuBar action, which execute the menu item, will be able to get the target system.
	public static SystemState s_targetSystem = null;

	public static SystemState getTargetSystem() {
		return s_targetSystem;		
	}
	
	/**
	 * Marks the object list as loaded and takes its change index from the last_change_index of the
	 * command's XML element. If that cannot be read, the previous index stays and it is logged.
	 */
	public static void updateLastIndexOfObject(ObjectState obj, Object xmlElement) {
		obj.setObjectLoaded(true);
		try {
			obj.setChangeIndex(Long.parseLong(XMLMachine.xmlParser.getElementSonValueAtt(xmlElement, "last_change_index")));
		} catch (Exception e) {
			log.error("Couldn't set last index for object. " + e.getMessage());
		}
	}
	
	/**
	 * Get SystemState by one of the columns, for example: getTargetSystemByProperty("System Name","system01");
	 * @param propertyColumn - according to the systems table in the main window: "Actual IP(1)" / "System Name" / "Customer ID"
	 * @param propertyValue - property value
	 * @return the SystemState object
	 */
	public static SystemState getTargetSystemByProperty(String propertyColumn,String propertyValue)
	{
		// An empty value never matches. The value must not be null, because length() is called on
		// it.
		if (propertyValue.length()==0)
			return null;
		
		//iterate over all machines to get the system state
		for(int i=0;i<SystemsManager.getInstance().getSystemsAmount();i++)
		{
			// Systems are scanned in index order, and the first system whose column equals the
			// value wins.
			SystemState oneSystem = SystemsManager.getInstance().getSystem(i);
			if (oneSystem.getSystemProperty(propertyColumn).equals(propertyValue))
				return oneSystem;
		}
		//no such system
		return null;		
	}
	
    public static void setTargetSystem(SystemState target) {
		s_targetSystem = target;		
	}


	public static Date getGuiStartingTime()  {
		return XIVProperties.guiStartingTime;
	}
  
	//the string represents the system type, the version
	public static final String s_systemTypeGEN2 = "System9-3-6-3";
	
	//the index that indicates the system type that is operating with 9.3.6.3 version
	public static final int systemP10 = 0;
	
	
	//this array holds the different system types codes for 9.3.6.3XIV
	public static final String s_systemsTypes[] = { s_systemTypeGEN2};															 
	
	public static String getS_currentSystemType() {
		return s_systemTypeGEN2;
		
	}
	
	//the size of the systems
	public static int s_currentSystemSize = 3;
	
	//the rack type
	public static int s_currentSystemRack = 1;
	
	/**
	 * Returns the current system size
	 * @return the size of the system
	 */
	public static int getSizeBasedOnPhase()
	{
		return s_currentSystemSize;
	}
	
	public static boolean isSystemSupportManaface() {
		// Always false while getS_currentSystemType() returns s_systemTypeGEN2.
		return !getS_currentSystemType().equals(s_systemTypeGEN2);
	}
	
	//true when the last mouse over x position is one of the categories panel positions
	public static boolean isMouseLastLocationOverCategoriesPanel() {
		return s_lastMouseOverItComponentRelativeX == 24 || s_lastMouseOverItComponentRelativeX == 41;
	}
	
	///////////////////////////////////////
	//Current Data Store Version and State
	///////////////////////////////////////
    public static final int VERSION_GOOD = 0;
    public static final int VERSION_INCOMPATIBLE = 1;
    public static final int VERSION_INCOMPATIBLE_SHOWN = 2;
	
	///////////////////////////////////////////////
	//options: show used, free or spare
	public static final int SHOW_USED = 1;
	public static final int SHOW_FREE = 2;
	public static final int SHOW_SPARE = 3;
	
	////////////////////////////////////
	//system setup tab
	////////////////////////////////////
	//the absolute value of the graphic symbol as int
	public static int  s_toolbarTextIndicator = 0;
	
	//the number of visible dock size options, it's an order index number
	public static int  s_dockSizeIndicator = Constants.C_DOCK_VALUES.length-1;
	
	//if static is depleted pool is used
	public static boolean s_poolUsedIndicator = true;

	//does the toolbar suppose to be blocked
	public static boolean s_isBlocked = false;
	
	//is new version avilable
	public static boolean s_availableUpdate = false;
	
	//the default number of days the log folder should remains
	public static int s_logFolderSize = 100;

	//the drop action selected by the user according to the last drop done
    public static int s_lastBarMenuItemPressedIndex = -1;
	
	/////////////////////////////////////////
	//System Storage Pool Tab
	/////////////////////////////////////////
	public static final int MAX_HISTORY = 21;

	//the system history container
	public static final XIVHistoryState[] s_moduleHistory = new XIVHistoryState[MAX_HISTORY];
	
	//eye arrow
	public static int s_storageIndicator = SHOW_USED;
	public static int s_firstPosition = 0;
	public static int s_currentPosition = 0;
	public static int s_lastPosition = 0;
	
	
	//the current system amount of groups 
	public static int s_snapshotNumberOfGroups = 0;
	
	//a vector that holds all the disk info per pool
	public static Vector<?> s_disks_parms;
	
	
	
	/////////////////////////////////////////////
	//users tab
    //////////////////////////////////////////////
	//the current system amount of groups
	public static int	s_hostNumberOfGroups   = 0;
	public static int	s_userNumberOfGroups   = 0;
	public static int	s_perfClassNumberOfGroups = 0;
	
	/////////////////////////////////////////////
	//LUN mapping tab
	/////////////////////////////////////////////
	//the index of the map whose LUNs are shown (0 is the default map), -1 before one is shown
	public static int s_currentMapLun = -1;
	//the rows selected in the LUNs table, and the rows volumes are about to be mapped to
	public static int[] s_selectedLuns = new int[0];
	public static int[] s_toBeAddedLuns = new int[0];
	//true when every selected LUN row is free
	public static boolean s_allEmptySelectedLuns = false;
	//the number of dragged rows that hold a volume
	public static int s_draggedRowCount = 0;
	
	
	/////////////////////////////////////////////
	//events tab
	/////////////////////////////////////////////
	//the number of event that will be loaded at each time
	public static final int EVENTS_BUNCH_SIZE = 300;
	
  	
    public static final int VOLUMES_SHOW_BY_TABLE = 0;
    public static final int VOLUMES_SHOW_BY_TREE = 1;
    public static       int s_snapshotVolumesShowMode = VOLUMES_SHOW_BY_TABLE;
    public static final int CG_SHOW_BY_TABLE = 0;
    public static final int CG_SHOW_BY_TREE = 1;
    public static       int s_snapshotCGShowMode = CG_SHOW_BY_TABLE;
    public static QueryObjects currentQuery = null;
    public static final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd.HH-mm-ss");
	public static final String commandsLogTime = StorageUtil.getDefaultDateFormatAsString(XIVProperties.guiStartingTime);
	
	
	
	///////////////////////////////
	//time zone helper
	/////////////////////////////////
	public static String GREENWICH_TIME_ZONE = "GMT+0000";
	
	
	/////////////////////////////////////////////////////////////
	//the number of main categories in the XIV portal
	/////////////////////////////////////////////////////////////
	public static int s_numCategories = 5;
	
	
	/*the current opened category - we actually hold here more the the main categories, let's say there are 4 main categories
	 * but there are couple of stabs in each category. we hold here the absolute index of the category, ie: below we have 4 
	 * categories, but each one has 2 stabs that means we actually have 8 categories. thus the index that points to the existing
	 * category ranges from 0 to 7. We added a decimal point to the number that represents the tab inside the category, that will
	 * helps us treating special states in each category, ie: we have 4 categories, and the 2nd category has 2 tabs, the votex position
	 * will be for example 1.0,1.1, the inner category index will very from 0 to 1, the absolute category index will be from 0 to 7
	 * 
	 *  categories: 				  0     1   2  			  3  			4
	 *  stabs inside category: 		  2    	2   3  				1  			3
	 *  votex position:			     0.0   0.1 1.0 1.1 1.2 2.0 	3.0 	4.0 4.1	4.2   		
	 *  absolute index:				  0		1		2		3		4	5		6		7	8	9 
	 */
	public static int s_openedCategory = 0;
	
	//the last main category that the user choose, this parameter will let as jump back to the main category when a user press back
	//it points to the main category to jump to, not the stab targeted in the the main category.
	public static int s_previousCategory = 0;
		
	public static boolean s_overCategory = false;
	
	/////////////////////////////////////////////////////////////
	//flag to track the pop up menu animation
	/////////////////////////////////////////////////////////////
	public static boolean s_isMoving = false;
	
	/////////////////////////////////////////////////////////////
	//flag to save the last mouse over relative x, this flag has been created to reset the focus when the mouse is over menu items in the cat panel and then 
	//the user resize the dock. When the dock resizes we actually repaint the menu and then the we don't get mouse over on the menu items anymore.
	/////////////////////////////////////////////////////////////
	public static int s_lastMouseOverItComponentRelativeX = -1;
    
	//the system that we come from (the last system from which the user switched with the selection box/demo mode box/ExposeCluster frame)
	public static SystemState s_previousSystemState = null;
	
    //the current system on which we actually work (this is the system that is opened in the selection box) 
	public static SystemState s_currentSystemState = null;
	
	///////////////////////////////////
	//the last phase of the selected machine before the SNMP works, this flag is used for comparison to determine if a SNMP rerun is needed
	//////////////////////////////////
	public static int s_lastSystemPhase = -1;
	
	
	/**
	 * The machine user passwords
	 */
	public static String s_userPass = null;
	public static String s_userTopPass = null;
	
	public static String s_preSelectedMachineName = null;

	public static boolean s_wasUserGivenAsParameter = false;
	public static boolean s_wasTopUserGivenAsParameter = false;

	public static String s_oldUserPassOfSelectedSystem = null;
	
	//the last frame that has been clicked.
	//this variable will work in the context of the portal frame and the following frames we open
	private static Object lastClickedFrame = null;

	
	//Stores frame data per each system
	private static WeakHashMap<SystemState, Map<Integer, Object>> framesSelectionsPerSystem = new WeakHashMap<>();	
	
	//Stores frame data for frames belonging to the All Systems context
	private static Map<Integer, Object> frameSelectionsForAllSystemsFrames = new HashMap<>();
	
	//state: going back in history which updates frames
	private static boolean goingBack = false;
	
    
    //////////////////
    //HELPER FUNCTIONS
    //////////////////
    
    /**
	 * Clears any vestiges of the previous machine from the GUI
	 */
	public static void resetToolbarState(){
		XIVState.updateGeneralToolBar();
		//the the current toolbar must be reset each time a machine is selected
		//for example, it could be possible that pool toolbar with active buttons 
		//currently opened, and then a new machine is selected, this will reset
		//the toolbar before refreshing the current module.
		XIVToolBarActions.setCurrentToolbarVisible(0);
	}
	
	/**
	 * Resets the events frames and clears their filters when withClear is set
	 */
	public static void resetEventsState(boolean withClear) {
		// Without withClear this does nothing. With it, both events frames are reset and their
		// filters cleared.
		if (withClear) {
			XIVDesktop.getInstance().getEventsXFrame().resetEvents(false);
			XIVDesktop.getInstance().getEventsXFrame().clearFilter();
			XIVDesktop.getInstance().getAllEventsXFrame().resetEvents(false);
			XIVDesktop.getInstance().getAllEventsXFrame().clearFilter();
		}
	}

	/**
	 * resets the current state
	 * @param fullReset
	 */
	public static void resetState(boolean fullReset){
		//needs to be before the history reset because resetting the history might do getFocus on a table which causes
		//touching of the selection and the autoUpdateRunnable which checks if the systems can't be talked to yet
		if (fullReset){
			XIVState.resetHistory();
		}
		
		updateGeneralToolBar();
		
		//possible snapshots options reset
		s_snapshotVolumesShowMode = VOLUMES_SHOW_BY_TABLE;
		s_snapshotCGShowMode = CG_SHOW_BY_TABLE;
	}
	
	/**
	 * Only the positions are reset; old slot objects stay in the array. With first, current and
	 * last all at 0, back and forward both report nothing.
	 */
	public static void resetHistory(){
		s_currentPosition = 0;
		s_lastPosition = 0;
		s_firstPosition = 0;

		framesSelectionsPerSystem.clear();
		frameSelectionsForAllSystemsFrames.clear();
		
		updateArrowsInGeneralToolBar();
	}
	
	/**
	 * Saves the table selection of the entry being left, then moves the current position to the
	 * slot holding this exact object. If the object is not in the ring, the position is unchanged.
	 */
	public static void updateHistory(XIVHistoryState historyState) {
		XIVHistoryState currentHistoryState = getCurrentHistoryState();
		saveSelectedRowObjects(currentHistoryState);
		
		for(int i=0;i<s_moduleHistory.length; i++) {
			if(historyState == s_moduleHistory[i]) {
				s_currentPosition = i;
				return;
			}
		}		
	}

	public static void updateCurrentHistoryParamView(){
		// Marks the whole selection as selected and stores the current view in the entry. Does
		// nothing when the current slot is empty.
		XIVHistoryState currentHistoryState = getCurrentHistoryState();
		if (currentHistoryState != null){
			currentHistoryState.setView(XIVSystems.getInstance().getCurrentView());
			currentHistoryState.getSelection().setAllSelected(true);
		}
	}
	
	public static void updateHistoryBySelection() {
		XIVHistoryState currentState = XIVState.getCurrentHistoryState();
		if(currentState != null) {
			// Re-adds the current entry's module, parameter and view as a new entry, taken with
			// the current selection.
			updateHistory(currentState.getModuleIndex(), currentState.getParameter(), currentState.getView());
		}
	}
	
	public static void updateHistory(int newModule, Object parameter, UserView view){
		// While set, for example during goForward, frame switches add no history entries.
		if (ignoreHistoryUpdates) {
            return;
        }
		
		lastNavigationUserSwitchedFrames = true;
		lastNavigationIsHistoric = false;
		
		// Positions wrap within the ring of MAX_HISTORY slots, and setting s_lastPosition to the
		// new slot drops any forward history. Example: current 20 becomes 0.
		s_lastPosition = s_currentPosition = (s_currentPosition + 1) % MAX_HISTORY;
		XIVHistoryState newHistoryState = getFreshHistoryState(newModule);
		newHistoryState.setParameter(parameter);
		newHistoryState.setSelection(SystemSelectionManager.getCurrentSelectionDuplication());
		//If view is null, apply the current view.
		if (view == null) {
			// A null view means the view active now is recorded.
			view = XIVSystems.getInstance().getCurrentView();
		}
		newHistoryState.setView(view);
		
		//if this is where we were when hitting the back arrow
		if (s_currentPosition == s_firstPosition){
			//first position, move it ahead too
			s_firstPosition = (s_firstPosition + 1) % MAX_HISTORY;
		}
		//save selection here because here we've moved out of the frame in question and can find it in the portal
		XIVHistoryState currentHistoryState = getPreviousValidHistoryState();
		// After the move, the previous valid entry is the frame being left, so its table selection
		// is stored there.
		saveSelectedRowObjects(currentHistoryState);
		
		updateArrowsInGeneralToolBar();
	}

	private static void saveSelectedRowObjects(XIVHistoryState historyState) {
		// Selections are saved only when enabled via setShouldSaveTableSelection, and only for
		// table or tree frames. Other frame types clear the saved rows.
		if(historyState == null || !shouldSaveTableSelection) {
			return;
		}
		
		XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();
		if((frame instanceof XIVAbstractInternalFrameWithXTable) || (frame instanceof XIVInternalTreeFrame)) {
			FrameSaveState fSaveState = (FrameSaveState) frame.getSavedData();
			List<?> selectedRowObjects = fSaveState.getSelectedRowObjects();
			historyState.setSelectedRowObjects(selectedRowObjects);
		} else {
			historyState.setSelectedRowObjects(null);
		}		
	}
	
	/**
	 * Reuses the slot object at s_currentPosition when one exists and clears it. Any other
	 * reference to the entry that used to be in that slot sees it emptied.
	 */
	private static XIVHistoryState getFreshHistoryState(int newModule){
		if (getCurrentHistoryState()==null){
			s_moduleHistory[s_currentPosition] = new XIVHistoryState();
		}
		getCurrentHistoryState().clear();
		getCurrentHistoryState().setModuleIndex(newModule);
		return getCurrentHistoryState();
	}
	
	public static Object getCurrentFrameParameter(){
		XIVHistoryState currentHistoryState = getCurrentHistoryState();
		// Null both when the current slot is empty and when the entry has no parameter.
		return currentHistoryState == null ? null : currentHistoryState.getParameter();
	}
	
	/**
	 * Saves all additional details needed to restore frame on current position in history.
	 */
	public static void saveCurrentFrameData(XIVInternalFrame currentFrame, XIVHistoryState currentHistoryState, int currentModule) {
		
		if (currentFrame != null && currentHistoryState != null){
			
			SystemState systemInstance = currentFrame.isAnAllSystemsFrame(currentHistoryState.getParameter()) ? null : getCurrentSystem();
			
			Map<Integer, Object> selectionPerFrame = currentFrame.isAnAllSystemsFrame(currentHistoryState.getParameter()) ? frameSelectionsForAllSystemsFrames : framesSelectionsPerSystem.get(systemInstance);
			// Reached only for per-system frames, because the All Systems map is never null. A
			// missing per-system map is created on first save.
			if (selectionPerFrame == null){
				selectionPerFrame = new HashMap<Integer, Object>();
				framesSelectionsPerSystem.put(systemInstance, selectionPerFrame);
			}
			Object currentFrameSelection = currentFrame.getSavedData();
			if (currentFrameSelection == null){
				selectionPerFrame.remove(currentModule);
			}
			else {
				selectionPerFrame.put(currentModule, currentFrameSelection);
			}
		}
	}
	
	public static void updateArrowsInGeneralToolBar(){
		if (SwingUtilities.isEventDispatchThread()){
			doUpadateHistoryArrows();
		}else{
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					doUpadateHistoryArrows();					
				} 
			});
		}
	}
	
	private static void doUpadateHistoryArrows(){
		// In single system mode Home is enabled only while system 0 is connected. Otherwise it is
		// always enabled.
		if(SystemsManager.getInstance().isSingleSystemMode()) {
			SystemState system = SystemsManager.getInstance().getSystem(0);
			XIVPortal.getHomeToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.GO_HOME, system.isConnected(), ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, system.getMachineName());
		} else {
			XIVPortal.getHomeToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.GO_HOME, true);
		}
		
		boolean canGoBack = false;
		boolean canGoForward = false;		
	
		// Each check is guarded separately, so a failure only leaves that arrow disabled and is
		// logged.
		try {
			canGoBack = XIVState.canGoBack();
		} catch (Exception e) {
			log.error("Failed to update back button", e);
		}
		try {
			canGoForward = XIVState.canGoForward();
		} catch (Exception e) {
			log.error("Failed to update forward button", e);
		}
		
		XIVPortal.getGeneralToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.GO_BACK, canGoBack);
		XIVPortal.getGeneralToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.GO_FORWARD, canGoForward);
		
		XIVPortal.getGeneralToolBar().repaint();
	}
	
	
	
    /**
     * Fill the menu by default toolbar and refresh all else
     */
	public static void updateGeneralToolBar(){
		XIVPortal.getInstance().refreshJJMenuBar();
		updateArrowsInGeneralToolBar();
	}
	
	public static boolean canGoBack(){
		return (getPreviousValidHistoryState() != null);
	}
	
	/**
	 * Returns true if the first history element hasn't been reached yet
	 */
	public static boolean notReachedBeginning(){
		return s_currentPosition != s_firstPosition;
	}
	
	public static XIVHistoryState getPreviousValidHistoryState(){
		if (s_currentPosition == s_firstPosition){
			return null;
		}
		// Adding MAX_HISTORY before subtracting keeps the index non-negative, because Java's %
		// keeps the sign of the left operand. Example: current 0 gives (0 + 21 - 1) % 21 = 20.
		int index = (s_currentPosition + MAX_HISTORY - 1) % MAX_HISTORY;
		// Walks backwards past empty or invalid slots, but never past s_firstPosition. If even
		// that slot is invalid, null is returned.
		while (!isValid(s_moduleHistory[index]) && index != s_firstPosition){
			index = (index + MAX_HISTORY - 1) % MAX_HISTORY;
		}
		if (!isValid(s_moduleHistory[index])) {
			return null;
		}
		return s_moduleHistory[index];
	}
	
	private static boolean isValid(XIVHistoryState state) {
		if (state == null) {
			return false;
		}
		// A slot equal to the current entry is never a target, so back and forward always move to
		// a different state.
		if (s_moduleHistory[s_currentPosition].equals(state)) { //this can happen when moving manually from one item in the managers combo box to another
			return false;
		}
		
		// The frame selection is looked up with a null system, so validity is always judged
		// against the All Systems selection map.
		return state.isValid(getFrameSelection(state.getModuleIndex(), null));
	}
	
	public static boolean canGoForward(){
		return (getNextValidHistoryState() != null);
	}
	
	/**
	 * Returns true if the last history element hasn't been reached yet
	 */
	public static boolean notReachedEnd(){
		return s_currentPosition != s_lastPosition;
	}
	
	public static XIVHistoryState getNextValidHistoryState(){
		if (s_currentPosition == s_lastPosition){
			return null;
		}
		// Walks forwards past invalid slots and stops at s_lastPosition. Null means there is
		// nothing valid to go forward to.
		int index = (s_currentPosition + 1) % MAX_HISTORY;
		while (!isValid(s_moduleHistory[index]) && index != s_lastPosition){
			index = (index + 1) % MAX_HISTORY;
		}
		if (!isValid(s_moduleHistory[index])) {
			return null;
		}
		return s_moduleHistory[index];
	}
	
	/**
	 * Returns null when the frame ID is unknown to the desktop or no data was saved for it. A null
	 * system means the All Systems map.
	 */
	public static Object getFrameSelection(int frameID, SystemState system){
		XIVInternalFrame newFrame = XIVDesktop.getInstance().getFrameByID(frameID);
		if (newFrame == null){
			return null;
		}
		Map<Integer, Object> selectionByFrames = system == null ? frameSelectionsForAllSystemsFrames : framesSelectionsPerSystem.get(system);
		if (selectionByFrames == null){
			return null;
		}
		return selectionByFrames.get(frameID);
	}
	
	/**
	 * Restores all additional details for current frame from save data in history
	 */
	public static void restoreFrameData() {
      
		XIVHistoryState historyState = getCurrentHistoryState();
		XIVInternalFrame newFrame = XIVDesktop.getInstance().getCurrentFrame();
		
		//this should be checked before every branch in this method - when updating the toolbar for example, the current frame might be unset
		if (newFrame == null || historyState == null){
			return;
		}
		
		// When the visible frame differs from the entry's module, neither the parameter nor the
		// saved data is restored, so one frame's data is never applied to another.
		if (!alternateFrameIdWasUsed(historyState)) {
			newFrame.setHistoryParameter(historyState.getParameter());	
		}
		
		// Per-system data is looked up by the first system of the entry's own selection, not by
		// the current system.
		SystemState system = historyState.getSelection().getFirstSystem();
		Map<Integer, Object> selectionByFrames = newFrame.isAnAllSystemsFrame(historyState.getParameter()) ? frameSelectionsForAllSystemsFrames : framesSelectionsPerSystem.get(system);
		if (selectionByFrames == null){
			return;
		}
		Object frameSelection = selectionByFrames.get(historyState.getModuleIndex()); 
		//the check was made because at times alternate module might have been used and its data should not be restored for the same
		//position - other frame
		if (!alternateFrameIdWasUsed(historyState)) {
			newFrame.restoreSavedData(frameSelection);
		}
	}
	
	private static boolean alternateFrameIdWasUsed(XIVHistoryState historyState) {
		return historyState.getModuleIndex() != XIVDesktop.getInstance().getCurrentFrameVisible();
	}
	
	public static void goBack(){
		log.debug("Go back? "+s_currentPosition+","+s_firstPosition);
		if (!canGoBack()){
			return;
		}
		// Reported by isGoingBack() while switchToSystem rebuilds the frames for the earlier
		// entry.
		goingBack = true;
        lastNavigationIsHistoric = true;
		
		XIVHistoryState previousValidHistoryState = getPreviousValidHistoryState();
		
		// -1 when the entry's selection holds no system.
		int systemIndex = getSystemIndex(previousValidHistoryState);
        XIVPortal.getInstance().switchToSystem(
                systemIndex
                ,-2
                ,previousValidHistoryState.getModuleIndex(),previousValidHistoryState,previousValidHistoryState.getParameter(), previousValidHistoryState.getView());
        goingBack = false;
        XIVPopupMenu.hideLastShownMenu();
        XIVPortal portal = XIVPortal.getInstance();
        portal.updateBars();
        lastNavigationIsHistoric = false;
	}
	
	/**
	 * Returns the history state at the current position
	 * @return
	 */
	public static XIVHistoryState getCurrentHistoryState(){
		return s_moduleHistory[s_currentPosition];
	}
	
	/**
	 * Looks the system up by first IP and machine name rather than by object. Returns -1 when the
	 * selection has no first system.
	 */
	private static int getSystemIndex(XIVHistoryState historyState){
		SystemState systemInstance = historyState.getSelection().getFirstSystem();
		int systemIndex = -1;
		if(systemInstance != null) {
			systemIndex = SystemsManager.getInstance().getSystemIndexFromSystemName(systemInstance.getFirstIP(), systemInstance.getMachineName());
		}
		return systemIndex;
	}
	
	public static void goForward(){
		if (!canGoForward()){
			return;
		}
		lastNavigationIsHistoric = true;
		
		XIVHistoryState nextValidHistoryState = getNextValidHistoryState();
		
		int systemIndex = getSystemIndex(nextValidHistoryState);

		// Suppresses the history entry that switchToSystem would otherwise add, so the forward
		// entries stay in place.
		ignoreHistoryUpdates = true;
		XIVPortal.getInstance().switchToSystem(systemIndex
				,-2
				,nextValidHistoryState.getModuleIndex()
				,nextValidHistoryState
				,nextValidHistoryState.getParameter(), nextValidHistoryState.getView());
		ignoreHistoryUpdates = false;
		XIVPopupMenu.hideLastShownMenu();
		XIVPortal portal = XIVPortal.getInstance();
        portal.updateBars();
		lastNavigationIsHistoric = false;
	}
	

	public static void saveCurrentFrameSelection(){
		int module = XIVDesktop.getInstance().getCurrentFrameVisible();
		// Saves under the visible frame's ID against the current history entry. Nothing is saved
		// when either is null.
		saveCurrentFrameData(XIVDesktop.getInstance().getFrameByID(module), getCurrentHistoryState(), module);
	}

	public static boolean isGoingBack(){
		return goingBack;
	}
	
	/** sets the frame parameter of the current history state
	 */
	public static void replaceCurrentFrameParameter(Object frameParam){
		// The current slot must already hold an entry. Otherwise this throws NullPointerException.
		getCurrentHistoryState().setParameter(frameParam);
	}
	
	public static boolean isLastNavigationIsHistoric(){
		return lastNavigationIsHistoric;
	}

	public static void setS_logFolderSize(int s_logFolderSize) {
		XIVState.s_logFolderSize = s_logFolderSize;
	}

	public static int getS_logFolderSize() {
		return s_logFolderSize;
	}

	public static Object getLastClickedFrame() {
		return lastClickedFrame;
	}
	
	public static void setLastClickedFrame(Object obj) {
		lastClickedFrame = obj;
	}

	public static boolean isLastNavigationSwitchedFrames() {
		return lastNavigationUserSwitchedFrames;
	}
	
	public static void setLastNavigationUserSwitchedFrames(
			boolean lastNavigationUserSwitchedFrames) {
		XIVState.lastNavigationUserSwitchedFrames = lastNavigationUserSwitchedFrames;
	}
	
	public static void setIgnoreHistoryUpdates(boolean ignoreHistoryUpdates) {
		XIVState.ignoreHistoryUpdates = ignoreHistoryUpdates;
	}
	
	public static void setLastNavigationQuickSearch(
			boolean lastNavigationQuickSearch) {
		XIVState.lastNavigationQuickSearch = lastNavigationQuickSearch;
	}
	
	public static boolean isLastNavigationQuickSearch() {
		return lastNavigationQuickSearch;
	}
	
	public static void setShouldSaveTableSelection(boolean shouldSaveTableSelection) {
		XIVState.shouldSaveTableSelection = shouldSaveTableSelection;
	}

	public static String getCurrentUser() {
		return XIVProperties.getInstance().getProperty("last_user");
	}

}
