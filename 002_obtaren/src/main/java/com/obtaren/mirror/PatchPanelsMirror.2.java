package com.obtaren.mirror;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityConnectionActivate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityConnectionAdd;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityConnectionDeactivate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityConnectionDelete;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityFCPortTest;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityIPInterfaceDelete;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityIPInterfaceEdit;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityIscsiPortAddIPInterface;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityIscsiPortSettings;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityObjectProperties;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPatchPanelPortCreate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPortActivate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPortDeactivate;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPortDelete;
import com.obtaren.mirror.actions.patchPanel.XIVActionConectivityPortSettings;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements 
ActionListener, 
XIVTooltipable, 
MultipleCommandUserInterface, ZoomComponent, AutomationAPI {
	
	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);
	
	private Rectangle localMachineTitleRect=null;
	private boolean isOverLocalMachineTitle=false;
	private Rectangle targetMachineTitleRect=null;
	private boolean isOverTargetMachineTitle=false;
	
	private boolean remoteToLocal=false;
	private boolean localToRemote=false;
	private boolean multiSelectingConnections=false;
	
	private int draggedFromX=0;
	private int draggedFromY=0;
	private int draggedRemoteModule=-1;
	private int draggedRemotePortInModule=-1;
	private String draggedRemoteWWPNorIP=null;
	private String draggedRemoteIPInterfaceName = null;
	private String draggedRemoteIPInterfaceAddress = null;
	private int toXpos=0;
	private int toYpos=0;
	private int draggedLocalModule=-1;
	private int draggedLocalPortInModule=-1;
	private String draggedLocalIPInterfaceName = null;
	private String draggedLocalIPInterfaceAddress = null;
	private String targetProtocol;
	private int targetOverIndex=99;
	
	private XIVComponentArea area;
	private int activeArea=-1;
	private boolean showAutoDetect=false;
	
	protected SystemState leftSystem;
	protected SystemState rightSystem;

	private Rectangle localFilterRect=null;
	private Rectangle remoteFilterRect=null;
	private Rectangle badFilterRect=null;
	private boolean mouseOverLocalFilter=false;
	private boolean mouseOverRemoteFilter=false;
	private boolean mouseOverBadFilter=false;
	private boolean isFilterLocalConnectionsOn=true;
	private boolean isFilterRemoteConnectionsOn=true;
	private boolean isFilterBadConnectionsOn=true;

	//Alt-A toggles the auto-detected connections
	private void configureHotKeys() {
		// Toggles only when a target system exists. Without rightSystem the flag is forced back to
		// false, so the next press after one appears always turns the view on. Deleting is
		// followed by an explicit repaint here, while adding is left to
		// addAutoDetectConnections(true).
		new XIVKeyAction("Alt-A", 65, 8, this) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				if (rightSystem != null) {
					showAutoDetect = !showAutoDetect;
					if (showAutoDetect) {
						addAutoDetectConnections(true);
					} else {
						deleteAutoDetectConnections();
						PatchPanelsMirror.this.repaint();
					}
				} else {
					showAutoDetect = false;
				}
			}
		};
	}

	protected void createPopUp() {
		MouseListener popupListener = new PopupListener();
		addMouseListener(popupListener);
	}

	//FC port actions
	//////
	protected List<? extends Action> getFCPortActions() {
		List<Action> actions = new ArrayList<Action>();
		// Settings and the FC test are offered only for a monitored target or a local port. The
		// general port actions are appended in every case.
		if(isTargetSystemMonitored() || isLocalPortArea()) {
			actions.add(new XIVActionConectivityPortSettings(this));
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionConectivityFCPortTest(this));
			actions.add(new XIVActionSeparator());
		}
		actions.addAll(getGeneralPortActions());
		return actions;
	}

	//General port actions
	//////
	private Collection<? extends Action> getGeneralPortActions() {
		List<Action> actions = new ArrayList<Action>();
		// Delete appears only for a remote port on an unmonitored target. That is the exact
		// complement of the condition for settings and properties, so Delete and Properties never
		// share a menu.
		if(!isTargetSystemMonitored() && !isLocalPortArea()) {
			actions.add(new XIVActionConectivityPortDelete(this));
			actions.add(new XIVActionSeparator());
		}

		// Activate and Deactivate are hidden only for a local port when the target is not
		// monitored.
		boolean isActivatedVisible = isTargetSystemMonitored() || !isLocalPortArea();
		if(isActivatedVisible) {
			actions.add(new XIVActionConectivityPortActivate(this));
			actions.add(new XIVActionConectivityPortDeactivate(this));
		}
		if (isTargetSystemMonitored() || isLocalPortArea()) {
			// The separator goes in only after the activate pair, so Properties is never preceded
			// by a separator with nothing above it.
			if (isActivatedVisible)
				actions.add(new XIVActionSeparator());
			actions.add(new XIVActionConectivityObjectProperties(this));
		}
		return actions;
	}

	//Iscsi port actions
	//////
	protected List<? extends Action> getIscsiPortActions() {
		List<Action> actions = new ArrayList<Action>();
		if(isTargetSystemMonitored() || isLocalPortArea()) {
			actions.add(new XIVActionConectivityIscsiPortAddIPInterface(this));
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionConectivityIscsiPortSettings(this));
			actions.add(new XIVActionSeparator());
		}
		actions.addAll(getGeneralPortActions());
		return actions;
	}

	//Patch panel actions
	//////
	protected List<? extends Action> getPatchPanelActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionConectivityPatchPanelPortCreate(this));
		return actions;
	}
	
	//Auto-detect connection actions
	//////
	protected List<? extends Action> getAutoDetectActions(){
		List<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionConectivityConnectionAdd(this));
		return actions;
	}

	//Connection actions
	//////
	protected List<? extends Action> getTargetConnectionActions(){
		List<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionConectivityConnectionDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionConectivityConnectionActivate(this));
		actions.add(new XIVActionConectivityConnectionDeactivate(this));
		return actions;
	}
	
	//IPtarget actions
	//////
	protected List<? extends Action> getIPInterfaceActions(){
		List<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionConectivityIPInterfaceEdit(this));
		actions.add(new XIVActionConectivityIPInterfaceDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionConectivityObjectProperties(this));
		return actions;
	}
	
	//Parameter getters for target ports, FC ports, targets and IP interfaces
	private static final class TargetPortScsiGetter implements StorageFunctions.ParameterGetter {
		public Object getParameter(XIVAbstractObject source) {
			return ((TargetPort) source).getSCSIAddr();
		}
	}
	private static final class TargetPortFcAddressGetter implements StorageFunctions.ParameterGetter {
		public Object getParameter(XIVAbstractObject source) {
			return ((TargetPort) source).getFCAddr();
		}
	}
	private static final class FcPortWwpnGetter implements StorageFunctions.ParameterGetter {
		public Object getParameter(XIVAbstractObject source) {
			return ((FCPort) source).getWWPN();
		}
	}
	private static final class TargetNameGetter implements StorageFunctions.ParameterGetter {
		public Object getParameter(XIVAbstractObject source) {
			return ((Target) source).getName();
		}
	}
	private static final class IpInterfaceNameGetter implements StorageFunctions.ParameterGetter {
		public Object getParameter(XIVAbstractObject source) {
			return ((IPInterface) source).getName();
		}
	}
	private static final class IpInterfaceAddressGetter implements StorageFunctions.ParameterGetter {
		public Object getParameter(XIVAbstractObject source) {
			return ((IPInterface) source).getIpAddress().toString();
		}
	}

	/**
	 * Popup listener to monitor mouse clicks for right-button presses in order to show up the popup menus
	 */
	class PopupListener extends MouseAdapter {
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e) {
			// On non-Windows systems a right press goes through mouseDown first, with rightClick
			// set, so the area under the cursor is selected before the menu is built. The popup
			// check runs on both press and release because AWT reports the popup trigger on
			// different events on different platforms.
			if (!Constants.isWindowsOS && (e.getButton() == MouseEvent.BUTTON3)) {
				mouseDown(e.getX(), e.getY(), true,ViewUtils.isCtrlOrMetaDown(e));
			}
			maybeShowPopup(e);
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		//Method actually showing up the proper popup menus for different parameter entities
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				// A menu appears only when the cursor is over an area whose component is still
				// valid. The area tests run in order and the first match wins, so the patch panel
				// check comes before the port check. Port areas get a menu only when their first
				// boolean argument is set.
				if (activeArea>=0) {
					List<? extends Action> actions = null;
					XIVComponentArea area = areas.elementAt(activeArea);
					if(isComponentValid(area.getType(), area.getID(), area.getStrArg(0))){
					if(isRemotePatchPanelArea(area)) { //patch panel
						actions = getPatchPanelActions();
					}else if(isPortArea(area) && area.getBoolArg(0)) {
						actions = getPortActions();
					}else if(isIpInterfaceArea(area)) {
						actions = getIPInterfaceActions();
					}else if(isConnectionArea(area)) { //connection
						actions = getConnectionsActions(area);
					}

					//Create popup
					if (actions != null) {
						XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(actions, null);
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
				}
			}
		}
		
		private List<? extends Action> getConnectionsActions(XIVComponentArea area){
			// Connection menus need both sides zoomed in. Returning null here means no popup is
			// shown.
			if (!isZoomedIn(true) || !isZoomedIn(false)) {
				return null;
			}
			List<? extends Action> actions;
			if (area.getBoolArg(2)) { //auto-detect connection
				actions = getAutoDetectActions();
			} else { //other connections
				actions = getTargetConnectionActions();
			}
			return actions;
		}

		private List<? extends Action> getPortActions(){
			List<? extends Action> actions;
			// Any protocol that is not FC gets the iSCSI port menu.
			if (TargetProtocols.isFC(targetProtocol)) {
				actions = getFCPortActions();
			} else {
				actions = getIscsiPortActions();
			}
			return actions;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		// Every event source must be an XIVTooltipExtendedMenuItem, or this cast throws
		// ClassCastException. The three add IDs all end in addComponent, and IDs not listed here
		// are ignored.
		XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem)event.getSource();
		String actionID=itemSelected.getId();
		log.debug(actionID);
		
		if (actionID.equals("MENU_ADD_PORT_TO_IP")) {
			addPortToIP();
		} else if (actionID.equals("MENU_ADD")) {
			addComponent();
		} else if (actionID.equals("MENU_ADD_TARGET")) {
			addComponent();
		} else if (actionID.equals("MENU_ADD_PORT")) {
			addComponent();
		} else if (actionID.equals("MENU_EDIT")) {
			editIPInterfaceISCSI();
		} else if (actionID.equals("MENU_CONFIGURE")) {
			configurePort();
		} else if (actionID.equals("MENU_TEST_FC")) {
			testFCPort(true);
		} else if (actionID.equals("MENU_TEST_FC_REMOTE")) {
			testFCPort(false);
		} else if (actionID.equals("MENU_DELETE")) {
			deleteComponent();
		} else if (actionID.equals("MENU_ACTIVATE")) {
			activateComponent(true);
		} else if (actionID.equals("MENU_DEACTIVATE")) {
			activateComponent(false);
		} else if (actionID.equals("MENU_RENAME")) {
			renameTarget(false);
		} else if (actionID.equals("MENU_PROPERTIES")) {
			showComponentProperties();
		} else if (actionID.equals("MENU_SELECT_TARGET")) {
			performAction(XIVToolBarActions.ToolBarAction.SWITCH);
		}
	}
	
	//Mouse exit
	public boolean mouseExit(int x, int y) {
		// Leaving the panel clears the hovered area and both drag directions, so no half-drawn
		// drag line survives.
		activeArea=-1;
		localToRemote=false;
		remoteToLocal=false;
		repaint();
		return true;
	}

	//Mouse move
	public boolean mouseMove(int x, int y, MouseEvent evt) {
		int last = activeArea;
		// The active area is recomputed on every move. The tooltip is cleared only when the area
		// changes, so it stays put while the cursor remains inside one area.
		activeArea = XIVComponentArea.getActiveArea(areas, x, y);
		int newOverTarget = 99;
		if (newOverTarget!=targetOverIndex) {
			targetOverIndex=newOverTarget;
		}
		
		if(activeArea!=last) {
			if (activeArea>=0) {
				area = areas.elementAt(activeArea);

			}
			// Reset the Tooltip
			this.setToolTipText(null);
		}

		boolean oldFilterOver = mouseOverLocalFilter || mouseOverRemoteFilter || mouseOverBadFilter;
		mouseOverLocalFilter = localFilterRect!=null && localFilterRect.contains(x,y);
		mouseOverRemoteFilter = remoteFilterRect!=null && remoteFilterRect.contains(x,y);
		mouseOverBadFilter = badFilterRect!=null && badFilterRect.contains(x,y);
		boolean newFilterOver = mouseOverLocalFilter || mouseOverRemoteFilter || mouseOverBadFilter;
		// Repaints when the area changes, when the filter hover state flips, and on every move
		// while over a filter.
		if (activeArea!=last || oldFilterOver!=newFilterOver || newFilterOver) {
			repaint();
		}
		
		// The title hover flags are refreshed without a repaint of their own.
		isOverLocalMachineTitle = localMachineTitleRect!=null && localMachineTitleRect.contains(x,y);
		isOverTargetMachineTitle = targetMachineTitleRect!=null && targetMachineTitleRect.contains(x,y);
		
		return true;
	}

	private int connectionsId=-1;
	
	//Mouse down
	public boolean mouseDown(int x, int y, boolean rightClick, boolean isControlDown) {
		boolean zoomedInOrOut=false;
		if (activeArea>=0) {
			boolean forceAllowClick = false;
			area = areas.elementAt(activeArea);

			// A left click on a connection with both sides zoomed in repeats the hit test within
			// the connectionsId group, so one connection can be picked from overlapping ones.
			if (area.getType().equals("connection") && !rightClick && isZoomedIn(true) && isZoomedIn(false)) {
				int secondLevelActiveArea =  XIVComponentArea.getActiveArea(areas, x, y, connectionsId);
				if(secondLevelActiveArea >-1){
					area = areas.elementAt(secondLevelActiveArea);
				}
				TipsManager.getInstance().showTipMessage(TipsManager.TIPS.SELECT_CONNECTIVITY);
			} else if (area.getType().equals("localAggregatedModules") ||
						area.getType().equals("remoteAggregatedModules") ||
						area.getType().equals("localZoomOut") ||
						area.getType().equals("remoteZoomOut")) {
				// Zoom areas stay clickable even for users who are otherwise blocked below.
				forceAllowClick = true;
			}
			
			// Clicks are blocked when the left system's mode is 1 or the user is a technician. The
			// zoom areas above are exempt.
			boolean userAllowedToClick = (leftSystem.getMode() != 1) && !UserCategories.isTechUser();
			if (!rightClick && (userAllowedToClick || forceAllowClick)) {
				if(isRemotePortArea(area) && TargetProtocols.isFC(targetProtocol)) {
					// A remote FC drag starts when there is no target system or the port passes
					// the connection check. The module and port come from string arguments 1 and
					// 2, and Integer.parseInt throws if they are not numeric.
					if (rightSystem==null || isValidPortForConnections(false, 1, Integer.parseInt(area.getStrArg(1)), Integer.parseInt(area.getStrArg(2)), false)) {
						remoteToLocal=true;
						draggedRemoteModule=Integer.parseInt(area.getStrArg(1));
						draggedRemotePortInModule=Integer.parseInt(area.getStrArg(2));
						draggedRemoteWWPNorIP=area.getStrArg(5);
						// The chained assignment puts both the drag start and the moving end on
						// the port's connection point, so the drag line starts with zero length.
						toXpos=draggedFromX=getRemoteConnectionPointX();
						toYpos=draggedFromY=getRemoteConnectionPointY(convertModuleIndexToModuleReal(draggedRemoteModule, false),draggedRemotePortInModule);
						if(isGen3OrSDSSystem(false) && !TargetProtocols.isFC(targetProtocol)){
							XIVComponentArea ipInterfaceArea = getIPInterfaceArea(true, convertModuleIndexToModuleReal(draggedRemoteModule, false), draggedRemotePortInModule);
							if (ipInterfaceArea != null) {
								draggedRemoteIPInterfaceName = (String)ipInterfaceArea.getStrArg(1);
								draggedRemoteIPInterfaceAddress = (String)ipInterfaceArea.getStrArg(2);
							}
						}
					}
				} else if(isLocalPortArea(area) && TargetProtocols.isFC(targetProtocol)) {
					if (isValidPortForConnections(true, 1, Integer.parseInt(area.getStrArg(1)), Integer.parseInt(area.getStrArg(2)), false)) {
						localToRemote=true;
						draggedLocalModule=Integer.parseInt(area.getStrArg(1));
						draggedLocalPortInModule=Integer.parseInt(area.getStrArg(2));
						toXpos=draggedFromX=getLocalConnectionPointX();
						toYpos=draggedFromY=getLocalConnectionPointY(convertModuleIndexToModuleReal(draggedLocalModule, true),draggedLocalPortInModule);
						if(isGen3OrSDSSystem(true) && !TargetProtocols.isFC(targetProtocol)){
							XIVComponentArea ipInterfaceArea = getIPInterfaceArea(true, convertModuleIndexToModuleReal(draggedLocalModule, true), draggedLocalPortInModule);
							if (ipInterfaceArea != null) {
								draggedLocalIPInterfaceName = (String)ipInterfaceArea.getStrArg(1);
								draggedLocalIPInterfaceAddress = (String)ipInterfaceArea.getStrArg(2);
							}
						}
					}
				} else if(area.getType().equals("localIPInterface")) {
					localToRemote = true;
					// IP interface areas carry the real module number in argument 6 and convert it
					// to an index for drawing. Port areas do the reverse: they hold an index and
					// convert it to the real module.
					draggedLocalModule = StorageUtil.getComponentID(area.getStrArg(6), 3 );
					draggedLocalPortInModule = (area.getStrArg(7).indexOf(",") > 0) ? -1 : Integer.parseInt(area.getStrArg(7)); //-1 when several ports are listed
					draggedLocalIPInterfaceName = (String)area.getStrArg(1);
					draggedLocalIPInterfaceAddress = (String)area.getStrArg(2);
					toXpos=draggedFromX=getIPInterfacePointX(true);
					toYpos=draggedFromY=getIPInterfacePointY(true, convertModuleRealToModuleIndex(draggedLocalModule,true), draggedLocalPortInModule);
				} else if(area.getType().equals("remoteIPInterface")) {
					remoteToLocal = true;
					draggedRemoteModule = StorageUtil.getComponentID(area.getStrArg(6), 3 );
					draggedRemotePortInModule = (area.getStrArg(7).indexOf(",") > 0) ? -1 : Integer.parseInt(area.getStrArg(7)); //-1 when several ports are listed
					draggedRemoteIPInterfaceName = (String)area.getStrArg(1);
					draggedRemoteIPInterfaceAddress = (String)area.getStrArg(2);
					toXpos=draggedFromX=getIPInterfacePointX(false);
					toYpos=draggedFromY=getIPInterfacePointY(false, convertModuleRealToModuleIndex(draggedRemoteModule,false), draggedRemotePortInModule);
				} else if ((area.getType().equals("localAggregatedModules"))) {
					zoomIntoAggregatedModule(true, NodeRange.valueOf(area.getID()));
					zoomedInOrOut = true;
				} else if ((area.getType().equals("remoteAggregatedModules"))) {
					zoomIntoAggregatedModule(false, NodeRange.valueOf(area.getID()));
					zoomedInOrOut = true;
				} else if ((area.getType().equals("remoteZoomOut"))){
					zoomOut(false);
					zoomedInOrOut = true;
				} else if ((area.getType().equals("localZoomOut"))){
					zoomOut(true);
					zoomedInOrOut = true;
				}
				
			}
			// Once any drag is set up, a valid component gets its area action. Anything else
			// counts as a click on empty space: the selection is reset (Ctrl keeps the selected
			// connections) and a rubber band starts at the click point.
			if(isComponentValid(area.getType(), area.getID(), area.getStrArg(0))){
				performAreaAction(rightClick, isControlDown);
			}else {
				if (isControlDown) {
					resetSelectedAllButConnections();
				} else {
					resetSelectedAll();
				}		
				localToRemote=false;
				remoteToLocal=false;
				toXpos=x;
				draggedFromX=x;
				toYpos=y;
				draggedFromY=y;		
				multiSelectingConnections=true;
			}
		} else {
			// A click outside every area resets the selection and starts a rubber band in the same
			// way as an invalid component.
			if (isControlDown) {
				resetSelectedAllButConnections();
			} else {
				resetSelectedAll();
			}		
			localToRemote=false;
			remoteToLocal=false;
			toXpos=x;
			draggedFromX=x;
			toYpos=y;
			draggedFromY=y;		
			multiSelectingConnections=true;
		}
		
		updateToolBarState();

		boolean localFilterClicked = localFilterRect!=null && localFilterRect.contains(x,y);
		boolean remoteFilterClicked = remoteFilterRect!=null && remoteFilterRect.contains(x,y);
		boolean badFilterClicked = badFilterRect!=null && badFilterRect.contains(x,y);
		// Only one filter toggles per click, checked in the order local, remote, bad.
		if (localFilterClicked) {
			isFilterLocalConnectionsOn = !isFilterLocalConnectionsOn;
		} else if (remoteFilterClicked) {
			isFilterRemoteConnectionsOn = !isFilterRemoteConnectionsOn;
		} else if (badFilterClicked) {
			isFilterBadConnectionsOn = !isFilterBadConnectionsOn;
		}
		// Areas are rebuilt only when a filter or the zoom changed, since only those alter the
		// layout. A plain repaint follows in every case.
		if (localFilterClicked || remoteFilterClicked || badFilterClicked || zoomedInOrOut) {
			updateAreas();
		}
		repaint();
		return true;
	}
	
	
}
