package com.obtaren.common;

import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarMenu;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.search.SearchResult;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.components.XIVLinkedPathDisplay;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * Abstract class of internal frame
 * this class is new base class to internal frames - has same method as {@link XIVInternalFrame}
 * but implements only methods which are different for each frame. so new frame which extends this class
 * needs to implements only the different methods
 */
public abstract class XIVAbstractInternalFrame extends JInternalFrame implements XIVInternalFrame, MultipleCommandUserInterface {

	/**
	 * Default insets are top 0, left 40, bottom 43, right 0. Subclasses change them by overriding
	 * getFrameInsets.
	 */
	protected final static Insets INSETS = new Insets(0, 40, 43, 0);
	private static final long serialVersionUID = 1L;
    /**
     * True if and only if the frame is supporting multiple objects of different source (system)
     * of the parent object - means that the frame might even appear in Consolidated tree, and
     * handle multiple objects from different systems.
     */
    private boolean isAnAllSystemsFrame;
	/**
	 * Object types which must be loaded before the internal frame data will be refreshed / shown
	 */
	protected List<ObjectsManager.ObjectType> typesToLoad = new ArrayList<ObjectsManager.ObjectType>();
    /**
     * The current active toolbar menu of the frame
     */
    private XIVToolBarMenu currentMenu;
    /**
     * Boolean indicates that the frame has just become visible in the last call to
     * {@link #setVisible(boolean)}.
     */
    private boolean activating;

    /**
     * The id stays -1 until setFrameId is called.
     */
    private int frameId = -1;
    
    public XIVAbstractInternalFrame(boolean isAnAllSystemsFrame) {
    	this.isAnAllSystemsFrame = isAnAllSystemsFrame;
    }
    
    public void setFrameId(int frameId) {
    	this.frameId = frameId;
    }
    
    public int getFrameId() {
    	return this.frameId;
    }
    
    
	//////////////////////////////////////////////////////////////////////////
	//
	// XIVInternalFrame
	//
	//////////////////////////////////////////////////////////////////////////
    
    
    @Override
    public int getCurrentFrameIndex() {
    	return 0;
    }
    
	@Override
	public final List<ObjectsManager.ObjectType> getObjectTypesForImmediateLoad(Object frameParam) {
		// An empty list is reported as null. Otherwise the field itself is returned, not a copy.
		return typesToLoad.isEmpty() ? null : typesToLoad;
	}

	@Override
	public boolean isAnAllSystemsFrame(Object historyParam) {
		return isAnAllSystemsFrame;
	}
	
	@Override
	public QueryObjects.QueryView getQueryView() {
		return null;
	}
	
	@Override
	public void setVisible(boolean flag) {
		// Visibility is read before super.setVisible, so activating is true only on a
		// hidden-to-visible change. A repeated setVisible(true) refreshes without reactivating.
		boolean oldVisible = this.isVisible();
		super.setVisible(flag);
		activating = flag && !oldVisible;
		if (activating) {
			setActivated();
			updateToolActions();
		}
		// setVisible(false) neither refreshes nor touches the toolbar.
		if(flag) {
			refreshToolbarState();
			refresh(flag);
		}
	}

	/**
	 * Indicates whether the last call to {@link #setVisible(boolean)} made the frame visible
	 * while it was not visible before.
	 * @return see above
	 */
	public boolean isActivating() {
		return activating;
	}
	
	public void refreshToolbarState() {
		if(currentMenu != null) {
			currentMenu.refreshStatesAndTooltips();
		}
	}
	
	/**
	 * indicates that the frame is now activated (became visible)
	 */
	protected abstract void setActivated();

	/**
     * to be implemented when extend this class
	 */
	protected abstract void refresh(boolean immediately);
	
	/**
	 * Unlike a repeated setVisible(true), this also rebuilds the toolbar actions.
	 */
	public void refresh() {
		refresh(true);
		updateToolActions();
	}

	@Override
	public Object getSavedData() {
		return null;
	}

	@Override
	public void restoreSavedData(Object saveData) {
	}

	@Override
	public void setHistoryParameter(Object parameter) {
	}

	@Override
	public boolean canRestore(Object historyParam , SystemState systemInstance, Object source, boolean sameSystemAsPrevious ){
		return true;
	}
	
	@Override
	public int getAlternateFrameID(Object param, Object sourceHierarchyItem) {
		return -1;
	}

	@Override
	public void resetTableColumns() {
	}

	@Override
	public ArrayList<SearchResult> search(String searchText) {
		return null;
	}

	@Override
	public ImageIcon getObjectImageByType(int type) {
		return null;
	}
	
	@Override
	public String getTitle() {
		return null;
	}
	
	@Override
	public ArrayList<XIVLinkedPathDisplay.PathBasicPart> getCurrentPath(XIVLinkedPathDisplay pathDisplay) {
		return null;
	}
	/**
	 * Inserts breadcrumb parts at index i and returns the next free index. With no group the index
	 * is returned unchanged. A group that fits one screen adds group and ">" (i+2). A larger group
	 * also adds its sub-group and ">" (i+4). The group found for groupId must exist, since it is
	 * dereferenced.
	 */
	public static int addPathToSystem(XIVLinkedPathDisplay pathDisplay,
			ArrayList<XIVLinkedPathDisplay.PathBasicPart> path, int i, SystemConfiguration sysConfig) { 		
		String groupId = sysConfig.getGroupId();
		SystemGroup group = null;
		if(groupId != null) {
			XIVSystems xivSystems = XIVSystems.getInstance();
			group = xivSystems.getGroup(groupId);
			List<SystemConfiguration> sysConfigs = group.getSysConfigs();
			int size = sysConfigs.size();
			if (size > XIVSystems.MAX_SYSTEMS_PER_SCREEN) {
				// Create a sub-group for the systems which has this specific system.
				int subGroupId = sysConfigs.indexOf(sysConfig)/XIVSystems.MAX_SYSTEMS_PER_SCREEN;
				path.add(i, new XIVLinkedPathDisplay.PathPart(groupId, 0, i,
						new ConnectivityStage.ConnectivityFrameGroupParameter(groupId), pathDisplay));i++;
				path.add(i, new XIVLinkedPathDisplay.PathDelimiter(">",i));i++;
				path.add(i, new XIVLinkedPathDisplay.PathPart(SystemGroup.createSubGroupName(groupId, subGroupId), 0, i,
						new ConnectivityStage.ConnectivityFrameSubGroupParameter(groupId, subGroupId), pathDisplay));i++;
				path.add(i, new XIVLinkedPathDisplay.PathDelimiter(">",i));i++;
			} else {
				path.add(i, new XIVLinkedPathDisplay.PathPart(groupId, 0, i,
						new ConnectivityStage.ConnectivityFrameGroupParameter(groupId), pathDisplay));i++;
				path.add(i, new XIVLinkedPathDisplay.PathDelimiter(">",i));i++;
			}
		}
		return i;
	}
	
	public Object getFrameParameterByAlert(Alert alert) {
		return null;
	}
	
    @Override
    public Component getComponent() {
        return this;
    }

	/**
	 * This method wraps {@link JInternalFrame#setContentPane(Container)} using
	 * {@link #getFrameInsets()} in order to wrap the given main panel with insets. The
	 * method is using {@link com.obtaren.common.util.ViewUtils#wrapWithInsets(Component, Insets)}
	 * behind the scenes.<br>
	 * This method is typically called from within the constructor of the {@link XIVAbstractInternalFrame}
	 * subclass that defines the main panel (the content) of the frame.<br>
	 * <b>Important</b>: The method {@link #getFrameInsets()} should return the insets based on the logic
	 * that each frame is holding, in general, the insets should fit other frames insets of the same sub-class.
	 * 
	 * @param c	Component (typically Panel / JPanel) containing the frame main content
	 */
	public void setContentPaneWithInsets(Container c) {
		// getFrameInsets is overridable and is called here. When this runs from a subclass
		// constructor, an override sees only the fields already assigned.
		super.setContentPane(ViewUtils.wrapWithInsets(c, getFrameInsets()));
	}

	/**
	 * Return the frame insets used to wrap the main content of the frame
	 * @return see above
	 */
	protected Insets getFrameInsets() {
		return INSETS;
	}
	
	
	/**
	 * return dock category.
	 * @return dock category, -1 by default
	 */
	public int getMyDockCatagory() {
		return -1;
	}
    /**
	 * updates the toolbar actions
	 */
	protected void updateToolActions(){
		// Null when the frame has neither toolbar actions nor defaults. The current menu is then
		// left as it is.
		List<XIVAction<?>> toolbarActions = getToolbarActionsWithDefaultActions();
		int toolBarDynamicFreeWidth = XIVPortal.getInstance().getToolBarFreeWidth();
		
		if(toolbarActions != null) {
			if(currentMenu == null) {
				currentMenu = new XIVToolBarMenu(toolbarActions, false, toolBarDynamicFreeWidth);
			}
			else {
				// Actions are compared as sets of names, so a change in order or duplicates alone
				// does not rebuild the menu.
				boolean sameActions = checkSameActions(currentMenu.getToolbarActionsNames(), 
						XIVToolBarMenu.getActionsNames(toolbarActions));
				if(!sameActions || forceToolbarOverride()) {
					//re-create menu if old and new actions dont match 
					boolean showIconsOnlyOldValue = currentMenu.isShowIconsOnly();
					currentMenu = new XIVToolBarMenu(toolbarActions, false, toolBarDynamicFreeWidth);
					
					currentMenu.setShowIconsOnly(showIconsOnlyOldValue);
				}
			}
			//update the main bar
			XIVToolBarActions.updateMainBar(currentMenu);
			currentMenu.refreshStatesAndTooltips();
		}
	}
	
	/**
	 * @return Free space that can be allocated for user bar 
	 */
	public int getToolBarActionFreeSpaceForUserBar() {
		int width = XIVPortal.getInstance().getToolBarFreeWidth();
		if(currentMenu != null) {
			// Not clamped at zero, so the result can be negative when the menu is wider than the
			// free width.
			width-= currentMenu.getWidth();
		}
		return width;
	}
	
	/**
	 * compares 2 lists of toolbar actions
	 * @param menuActions - actions which are displayed
	 * @param newActions  - new actions to be displayed
	 * @return true if both lists contain the same action names
	 */
	private boolean checkSameActions(String[] menuActions, String[] newActions) {
		
		Set<String> set1 = new HashSet<String>(menuActions.length);
		Set<String> set2 = new HashSet<String>(newActions.length);

		for (int i = 0; i < menuActions.length; i++) {
			set1.add(menuActions[i]);
		}

		for (int i = 0; i < newActions.length; i++) {
			set2.add(newActions[i]);
		}

		// Mutual containment means the two name sets are equal.
		if( set1.containsAll(set2) && set2.containsAll(set1)   ){
			return true;
		}
		else 
			return false;
	}
	
	
	
	/**
	 * @param action to look for
	 * @return true if the frame's actions contains the action, false otherwise.
	 */
	public boolean isToolbarActionsContainsAction(XIVAction<?> action){
		List<XIVAction<?>> toolbarActions = getToolbarActions();
		if(Util.isEmpty(toolbarActions))
			return false;
		
		for(XIVAction<?> xivAction : toolbarActions){
			// Actions match by action id, not identity. Null entries never match, and a null
			// action always gives false.
			if((action!= null && xivAction != null) && action.getActionID().equals(xivAction.getActionID()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * @return the actions for the toolbar
	 */
	protected List<XIVAction<?>> getToolbarActions(){
		return null;
	}

	
	protected List<XIVAction<?>> getToolbarDefaultActions(){
		return null;
	}

	/**
	 * merge current toolbar actions with the default actions
	 * @return the merged actions, or the default actions if the frame has no toolbar actions
	 */
	protected List<XIVAction<?>> getToolbarActionsWithDefaultActions(){
		List<XIVAction<?>> toolbarActions = getToolbarActions();
		List<XIVAction<?>> toolDefaultActions = getToolbarDefaultActions();

		if (toolbarActions == null) {
			// May be null, in which case updateToolActions does nothing.
			return toolDefaultActions;
		}
		
		if(toolDefaultActions != null){
			// Defaults are appended into the list getToolbarActions returned, so that list must be
			// modifiable. A list that is kept and returned again gains the defaults once per call.
			toolbarActions.addAll(toolDefaultActions);
		}
		
		return toolbarActions;
	}
	
	//////////////////////////////////////////////////////////////////////////
	//
	// MultipleCommandUserInterface
	//
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void doneMultiCommand(String atomicCommandId,List<ScriptCommandResultObject> previousCommandResult) {
		
	}

	@Override
	public void handleMultiCommandError(Exception ex) {
		
	}

	
	public Object getSelectedRowObject(){
		return null;
	}
	
	public int getSelectedRowCount() {
		// -1 means the frame reports no row selection.
		return -1;
	}
	public ArrayList getSelectedRowObjects() {
		return null;
	}

	@Override
	public List<FeatureSupport.Feature> getRequiredFeatures() {
		// A new empty list is created on every call.
		return new ArrayList<FeatureSupport.Feature>();
	}

	
	@Override
	public boolean isParameterChangeAffectsHistory() {
		return false;
	}
	
	/**
	 * Indicates if the frame always forced to override its toolbar actions (and refresh the toolbar)
	 * instead of checking if the actions are the same, so forcing override can refresh what's needed,
	 * for example refresh permissions.
	 */
	public boolean forceToolbarOverride(){
		return false;
	}
	
    
}
