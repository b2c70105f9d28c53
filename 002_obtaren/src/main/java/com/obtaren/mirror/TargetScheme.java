/*
 * Draws and edits the mirroring connectivity between the local system's gateway modules and one
 * remote target, all in a single double-buffered panel. Every clickable shape lives in the ordered
 * vector areas: the local machine, its gateway port sets, the remote target, the remote port sets,
 * the remote ports and then the connections. The static indexes LOCAL_TARGET_ID, REMOTE_TARGET_ID
 * and CONNECTIONS_ID mark where each group starts. The selection arrays, the ID strings parsed
 * back into indexes, and all area lookups depend on that layout and on the per-port-set counts in
 * nPort. Mouse handlers, pop-up menus and toolbar actions pick components, and each edit is sent
 * as a storage command through StorageFunctions.runSetCommand. switchToTarget or resetTarget then
 * rebuild the remote part of the vector from the current system's tables.
 */
package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Drawing.AreaUtils;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.targets.CreatePort;
import com.obtaren.dialogs.targets.CreatePortset;
import com.obtaren.dialogs.targets.CreateTarget;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * A JPanel that paints the target scheme itself and also acts as the ActionListener for every item
 * in its pop-up menus.
 */
public class TargetScheme extends JPanel implements ActionListener {

	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(TargetScheme.class);

	/**
	 * Horizontal gap in pixels between the local and remote machine drawings, and the fixed size
	 * of each machine drawing. Port set and port sizes are read from their images when the class
	 * is first loaded.
	 */
	private static final int gapTargetUnit = 260;
	private static final int machineW = 210;
	private static final int machineH = 540;
	/**
	 * These sizes feed every layout method below, so swapping the port set or port images moves
	 * all areas and connection polygons.
	 */
	private static final int portsetW = XIVImages.targetPortset[0].getWidth(null);
	private static final int portsetH = XIVImages.targetPortset[0].getHeight(null);
	private static final int portW = XIVImages.targetPort[0][0].getWidth(null);
	private static final int portH = XIVImages.targetPort[0][0].getHeight(null);


	/**************************************  Popup menus *************************************/

	private XIVPopupMenu    
	portMenu = null,
	portsetMenu = null,
	targetMenu = null,
	connectivityMenu = null,
	addMenu = null; // shown when no component is active

	/**
	 * Menu items are created once in createPopUp. actionPerformed tells them apart by label, so
	 * the shared labels "Delete", "Activate" and "Deactivate" lead to the same handlers whichever
	 * menu holds them.
	 */
	private XIVMenuItem		
	menuItemAddTarget = null,
	menuItemSelectTarget = null,
	menuItemDeletePort = null,
	menuItemActivatePort = null,
	menuItemDeactivatePort = null,
	menuItemAddPortToPortset = null,
	menuItemDeletePortset = null,
	menuItemRenamePortset = null,
	menuItemAddPortsetToTarget = null,
	menuItemDeleteTarget = null,
	menuItemRenameTarget = null,
	menuItemAllowAccessTarget = null, 
	menuItemDeleteConnectivity = null, 
	menuItemActivateConnectivity = null,
	menuItemDeactivateConnectivity = null,
	menuItemTestConnectivity = null,
	menuItemProperties = null;

	/**************************************  arrows and components *************************************/

	private static int
	LOCAL_TARGET_ID = -1, // ID of local target 
	REMOTE_TARGET_ID = -1, // ID of remote target
	CONNECTIONS_ID = -1;

	// Creates a drag line from selected local port set to rollover remote port set
    private boolean
    remoteToLocal = false, localToRemote = false;
    /**
     * Drag state: draggedFrom is the connection point of the port set where the drag began,
     * toXpos/toYpos is the current arrow end, and draggedLocal/draggedRemote hold the port set
     * indexes sent on drop.
     */
    private int
    draggedFromX = 0, draggedFromY = 0,
    draggedRemote = -1, // index of first selected port set
    toXpos = 0, toYpos = 0, // x,y position of the mouse
    draggedLocal = -1; // index of selected local port set

	/********************************* Panel and properties ***********************************/

    private String 
    targetName = "",
    targetProtocol;
    private boolean
    isXIVTarget = false, 
    isTargetConnected = false;

	/**
	 * Area definitions built by loadProperties as shape-N, type-N and id-N keys, with N counted
	 * from 1; init reads them until the first missing shape key.
	 */
	Properties parms = null;
	/**
	 * Layout of the vector: LOCAL_TARGET_ID (0) is the local machine, then one area per local
	 * gateway port set, then REMOTE_TARGET_ID for the target, then nIRemote port sets, then every
	 * remote port grouped by port set, then one area per connection starting at CONNECTIONS_ID.
	 * Example: 6 gateways, port sets holding 2 and 1 ports gives target at 7, port sets at 8 and
	 * 9, ports at 10 to 12, connections from 13.
	 */
	Vector <XIVComponentArea>areas = new Vector <XIVComponentArea>(10,5);
	XIVComponentArea area;
	/**
	 * Index in areas of the shape under the mouse, or -1 when there is none; it decides which
	 * rollover is drawn and which pop-up menu opens.
	 */
	int activeArea = -1;
	/**
	 * Selection flags use offsets from each group's start: selectedLocal[0] is the local machine
	 * and [1+i] gateway port set i; selectedRemote[0] is the target, [1+i] port set i and
	 * [1+nIRemote+counter] a port; selectedConnection[i] is areas[CONNECTIONS_ID+i]. The array
	 * lengths cap how many of each can be flagged.
	 */
	boolean [] 
	  selectedLocal = new boolean[10],
	  selectedRemote = new boolean[30],
          selectedConnection = new boolean[20];

	/********************************* Target ***********************************/

	int	barX[] = {50,50,50,50,50,50,50},
	barY[] = {100,150,200,250,300,350,400};

	/**
	 * nIRemote, nPort and nConnections must stay in step with the areas vector, because every
	 * position lookup below adds them to REMOTE_TARGET_ID or CONNECTIONS_ID.
	 */
	int 
	nIRemote = 0; // Number of remote port sets
	/**
	 * Entry i is the number of port areas loaded for remote port set i.
	 */
	Vector<Integer> nPort = new Vector<Integer>(5,1); // Number of remote ports in each remote port set
	/**
	 * Entry i is a two-element vector {local port set index, remote port set index}, kept in the
	 * same order as the connection areas from CONNECTIONS_ID on.
	 */
	Vector<Vector<Integer>> nConnections = new Vector<Vector<Integer>> (5,2); // Local and remote port set of each connection
	/**
	 * Both machine drawings use these dimensions; the port set gaps divide h between the port
	 * sets.
	 */
	int w = machineW, h = machineH; // w, h  of XIV 

	/**
	 * The update flags make the next paint recompute area rectangles from the current panel size.
	 * showTooMany limits the "Too many" warning to one showing until resetTarget.
	 */
	boolean updateLocalAreas = true,
	        updateRemoteAreas = true,
		showTooMany = true;

	/************************************ SuperClass Panel *************************************/

	public TargetScheme() {
		// With targetName still empty, loadTargetComponents returns early, so the constructor only
		// builds the pop-up menus. init and loadLocalComponents must run before any remote
		// components are inserted into areas.
		loadTargetComponents();
		createPopUp();
	}

	private String getParameter(String key){
		return(parms.getProperty(key));
	}

	/************************************ Initializing areas *************************************/

	// parms are areas properties for Local and Remote
	public void loadProperties() {
		// Builds two placeholder rectangles, "local" and "target"; their real bounds are set on
		// the first paint. The static indexes become 0, 1 and 2: the local machine at 0, the
		// target at 1, and connections appended from 2 until loadLocalComponents shifts them.
		if (parms == null)
			parms = new Properties();
		int
		shapeCounter = 0;
		String componentID = "Local";
		LOCAL_TARGET_ID = shapeCounter;
		parms.put("shape-" + ++shapeCounter, "rect,1,1,1,1");
		parms.put("type-" + shapeCounter, "local");
		parms.put("id-" + shapeCounter, componentID);
		componentID = "Remote";
		REMOTE_TARGET_ID = shapeCounter;
		parms.put("shape-" + ++shapeCounter, "rect,2,2,2,2");
		parms.put("type-" + shapeCounter, "target");
		parms.put("id-" + shapeCounter, componentID);
		CONNECTIONS_ID = shapeCounter;
		resetSelectedAll();
	}

        /**
         * Clears every selection flag in the three arrays, so nothing is selected afterwards.
         */
        private void resetSelectedAll() {
                resetSelectedLocal();
                resetSelectedRemote();
                resetSelectedConnection();
        }

        private void resetSelectedLocal() {
                for (int i = 0; i < selectedLocal.length; i++)
                        selectedLocal[i] = false;
        }

        private void resetSelectedRemote() {
                for (int i = 0; i < selectedRemote.length; i++)
                        selectedRemote[i] = false;
        }

        private void resetSelectedConnection() {
                for (int i = 0; i < selectedConnection.length; i++)
                        selectedConnection[i] = false;
        }

        // Initial set up of components: position of XIV Local and Remote
	public void init() {
		// Turns each shape-N definition into an XIVComponentArea and appends it.
		// Properties.getProperty returns null for a missing key, which ends the loop; with the two
		// shapes from loadProperties the loop reads shape-1, shape-2 and stops at shape-3. Missing
		// optional keys only leave that attribute unset, because each setter is wrapped in its own
		// try block.
		loadProperties();
		String s = null;
		int i = 1;
		do {
			try {
				s = getParameter("shape-"+i);
				if (s != null){
					area = AreaUtils.getShape(s);
					try {
						String t = getParameter("type-"+i);
						area.setType(t);
					} catch (Exception ee1) {}
					try{
						String t = getParameter("id-"+i);
						area.setID(t);
					} catch (Exception ee2) {}
					try {
						String t = getParameter("parentId-"+i);
						area.setStrArg(0,t);
					} catch (Exception ee1) {}
					try{
						String t = getParameter("secondId-"+i);
						area.setStrArg(1,t);
					} catch (Exception ee2) {}
					areas.addElement(area);
				}
			} catch (Exception e) {} 					
			i++;
		} while (s != null);
		areas.trimToSize();
	}

	// Updates all areas for change in panel
	// that way the positions of the arrows are always right, given screen re-sizes
	public void reSetAreas(int deltaX, int deltaY) {
		// Rectangle areas, from the local machine up to the last port, are moved with
		// updateLocation; connection areas from CONNECTIONS_ID on are polygons and are moved with
		// updatePoly. Both loops rely on the group boundaries being current.
		for (int	i = LOCAL_TARGET_ID; i < CONNECTIONS_ID; i++) {
                        areas.get(i).updateLocation(deltaX, deltaY);
		}
		for (int	i = CONNECTIONS_ID; i < areas.size(); i++) {
                        areas.get(i).updatePoly(deltaX, deltaY);
		}
	}

	/************************************ Popup *************************************/

	private void createPopUp() {

		// When there is an active remote port
		portMenu = new XIVPopupMenu(3, 1);
		// Five menus are built: port, port set, empty space ("Add Target", "Select Target"),
		// target and connectivity. Each item is wired to this panel through addMenuItem.
		menuItemDeletePort = new XIVMenuItem("Delete");
		addMenuItem(menuItemDeletePort, portMenu);
		portMenu.add(new XIVMenuSeparator());
		menuItemActivatePort = new XIVMenuItem("Activate");
		addMenuItem(menuItemActivatePort, portMenu);
		menuItemDeactivatePort = new XIVMenuItem("Deactivate");
		addMenuItem(menuItemDeactivatePort, portMenu);
		// When there is an active remote port set
		portsetMenu = new XIVPopupMenu(3, 1);
		menuItemAddPortToPortset = new XIVMenuItem("Add Port");
		addMenuItem(menuItemAddPortToPortset, portsetMenu);
		menuItemDeletePortset = new XIVMenuItem("Delete");
		addMenuItem(menuItemDeletePortset, portsetMenu);
		portsetMenu.add(new XIVMenuSeparator());
		menuItemRenamePortset = new XIVMenuItem("Rename");
		addMenuItem(menuItemRenamePortset, portsetMenu);
		// When there is no active component
		addMenu = new XIVPopupMenu(2, 0);
		menuItemAddTarget = new XIVMenuItem("Add Target");
		addMenuItem(menuItemAddTarget, addMenu);
		menuItemSelectTarget = new XIVMenuItem("Select Target");
		addMenuItem(menuItemSelectTarget, addMenu);
		// When there is an active remote target
		targetMenu = new XIVPopupMenu(5, 3);
			menuItemAddPortsetToTarget = new XIVMenuItem("Add Port Set"); // Add port set to target
			addMenuItem(menuItemAddPortsetToTarget, targetMenu);
			menuItemDeleteTarget = new XIVMenuItem("Delete");
			addMenuItem(menuItemDeleteTarget, targetMenu);
			targetMenu.add(new XIVMenuSeparator());
			menuItemRenameTarget = new XIVMenuItem("Rename");
			addMenuItem(menuItemRenameTarget, targetMenu);
			targetMenu.add(new XIVMenuSeparator());
			menuItemAllowAccessTarget = new XIVMenuItem("Allow Mirroring Access");
			addMenuItem(menuItemAllowAccessTarget, targetMenu);
			targetMenu.add(new XIVMenuSeparator());
			menuItemProperties = new XIVMenuItem("Properties");
			addMenuItem(menuItemProperties, targetMenu);
		// When there is an active connectivity
		connectivityMenu = new XIVPopupMenu(4, 2);
			menuItemDeleteConnectivity = new XIVMenuItem("Delete");
			addMenuItem(menuItemDeleteConnectivity, connectivityMenu);
			connectivityMenu.add(new XIVMenuSeparator());
			menuItemActivateConnectivity = new XIVMenuItem("Activate");
			addMenuItem(menuItemActivateConnectivity, connectivityMenu);
			menuItemDeactivateConnectivity = new XIVMenuItem("Deactivate");
			addMenuItem(menuItemDeactivateConnectivity, connectivityMenu);
			connectivityMenu.add(new XIVMenuSeparator());
			menuItemTestConnectivity = new XIVMenuItem("Test");
			addMenuItem(menuItemTestConnectivity, connectivityMenu);
		//Add listener to the panel so the popup menu can come up.
		MouseListener popupListener = new PopupListener();
		addMouseListener(popupListener);
	}


	/**
	 * Registers this panel as listener before adding, so every item reaches actionPerformed.
	 */
	private void addMenuItem(XIVMenuItem menuItem, XIVPopupMenu menu) {
		menuItem.addActionListener(this);
		menu.add(menuItem);
	}

	/**
	 * Opens the menu that matches the hovered area's type.
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Checks both press and release because which of them is the pop-up trigger depends on the
		 * platform. With no active area the add menu appears. A hovered "local" area fails
		 * isComponentValid and a "localPortset" has no menu branch, so right-clicking either shows
		 * nothing.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger() && activeArea >= 0) {
				XIVComponentArea area = areas.elementAt(activeArea);
				if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
					log.debug("Going to show menu: area type " + area.getType());
					updateToolBarState();
					if (area.getType().equals("target")) {
						log.debug("show target menu");
						targetMenu.show(e.getComponent(),e.getX(),e.getY());
					} else if (area.getType().equals("remotePortset")) {
						log.debug("show target portset menu");
						portsetMenu.show(e.getComponent(),e.getX(),e.getY());
					} else if (area.getType().equals("remotePort")) {
						log.debug("show target port");
						portMenu.show(e.getComponent(),e.getX(),e.getY());
					} else if (area.getType().equals("connection")) {
						log.debug("show target connectivity menu");
						connectivityMenu.show(e.getComponent(),e.getX(),e.getY());
					}
				}
			} else if (e.isPopupTrigger())
				addMenu.show(e.getComponent(),e.getX(),e.getY());
		}
	}

	/**
	 * Dispatches on the item label. Any label that starts with "Add" ("Add Target", "Add Port",
	 * "Add Port Set") goes to addComponent, which chooses what to add from the current selection
	 * and not from the label.
	 */
	public void actionPerformed(ActionEvent e) {
		JMenuItem itemSelected = (JMenuItem) e.getSource();
		String menuLabel = itemSelected.getText();
		log.debug(menuLabel);
		if (itemSelected.getText().startsWith("Add"))
			addComponent();
		else if (itemSelected.getText().equals("Delete"))
			deleteComponent();
		else if (itemSelected.getText().equals("Activate"))
			activateComponent(true);
		else if (itemSelected.getText().equals("Deactivate"))
			activateComponent(false);
		else if (itemSelected.getText().equals("Rename"))
			renameComponent();
		else if (itemSelected.getText().equals("Allow Mirroring Access"))
			allowMirroringAccess();
		else if (itemSelected.getText().equals("Test"))
			testConnection();
		else if (itemSelected.getText().equals("Properties"))
			showProperties();
		else if (itemSelected.getText().equals("Select Target"))
			performAction(30);
	}

	/************************************* Mouse *****************************************/

	public boolean mouseExit(int xpos,int ypos) {
		// Clears the hover and cancels any drag in progress when the mouse leaves the panel; no
		// connection command is sent.
		activeArea = -1;
		localToRemote = false;
		remoteToLocal = false;
		repaint();
		return(true);
	}

	/**
	 * Hit-tests the point against all areas and repaints only when the hovered area changes, which
	 * keeps plain mouse movement from redrawing the panel.
	 */
	public boolean mouseMove(int xpos,int ypos) {
		int last = activeArea;
		activeArea = XIVComponentArea.getActiveArea(areas, xpos, ypos);
		if (activeArea != last) {
			if (activeArea >= 0)
				area = areas.elementAt(activeArea);
			repaint();
		}
		return true;
	}

	/**
	 * In system mode 1, or when clicking empty space, all selections are cleared. Otherwise a
	 * press on a remote or local port set also starts a connection drag, with the arrow beginning
	 * and ending at that port set's connection point.
	 */
	public boolean mouseDown(int x, int y) {
		// Unless the system is in mode 1, mouse down selects the component on which it was clicked
		if (XIVState.getCurrentSystem().getMode() == 1
				|| activeArea < 0) {
                        resetSelectedAll();
			localToRemote = false;
			remoteToLocal = false;
		} else {
			area = areas.elementAt(activeArea);
			if (area.getType().equals("remotePortset")) { // remote to local connection
				remoteToLocal = true;
				draggedRemote = getComponentIndex(area.getID());
				// Initially, toX,Y POS = fromX,Y POS 
				toXpos = draggedFromX = getRemoteConnectionPointX(draggedRemote);
				toYpos = draggedFromY = getRemoteConnectionPointY(draggedRemote);
			} else if (area.getType().equals("localPortset")) { // local to remote connection
				localToRemote = true;
				draggedLocal = getComponentIndex(area.getID());
				toXpos = draggedFromX = getLocalConnectionPointX(draggedLocal);
				toYpos = draggedFromY = getLocalConnectionPointY(draggedLocal);
			}
			// Marks the clicked component selected and updates the toolbar before repaint; the
			// "local" machine area fails the check, so clicking it selects nothing.
			if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0)))
				performAreaAction();
		}
		updateToolBarState();
		repaint();
		return(true);
	}

	/**
	 * While dragging, the arrow follows the mouse but snaps to the connection point of a
	 * compatible port set under it. In a local-to-remote drag, hovering a remote port snaps to
	 * that port's own port set.
	 */
	public boolean mouseDragged(int xpos,int ypos) {
		if (remoteToLocal || localToRemote) {
			toXpos = xpos;
			toYpos = ypos;
			int draggedArea = XIVComponentArea.getActiveArea(areas, xpos, ypos);
			if (draggedArea >= 0) {
				area = areas.elementAt(draggedArea);
				if (remoteToLocal && area.getType().equals("localPortset")) {
					int localPortset = getComponentIndex(area.getID());
					// Point arrow toward connection point of port set
					toXpos = getLocalConnectionPointX(localPortset);
					toYpos = getLocalConnectionPointY(localPortset);
				} else if (localToRemote && area.getType().equals("remotePortset")) {
					int remotePortset = getComponentIndex(area.getID());
					// Point arrow toward connection point of port set
					toXpos = getRemoteConnectionPointX(remotePortset);
					toYpos = getRemoteConnectionPointY(remotePortset);
				} else if (localToRemote && area.getType().equals("remotePort")) {
					int remotePortset = getPortPortsetIndex(area.getID());
					// Point arrow toward connection point of port set
					toXpos = getRemoteConnectionPointX(remotePortset);
					toYpos = getRemoteConnectionPointY(remotePortset);
				}
			} 
			repaint();
		}
		return true;
	}

	/**
	 * A drop on the opposite side sends target_connectivity_define for the gateway and remote port
	 * set pair; it adds no connection area itself. Dropping anywhere else just ends the drag.
	 */
	public boolean mouseReleased(int xpos,int ypos) {
		if (remoteToLocal || localToRemote) {
			int dropAt = XIVComponentArea.getActiveArea(areas, xpos, ypos);
			if (dropAt >= 0) {
				area = areas.elementAt(dropAt);
				if (remoteToLocal && area.getType().equals("localPortset")) {
					draggedLocal = getComponentIndex(area.getID());
					// The local port set index is turned into a gateway ID via getLocalGateways
					// and then into the module name the command expects.
					runConnectionCommand(StorageFunctions.convertModuleNumber(XIVState.getCurrentSystem().getLocalGateways().get(draggedLocal)), 
							getRemotePortsetName(draggedRemote));
				} else if (localToRemote && area.getType().equals("remotePortset")) {
					draggedRemote = getComponentIndex(area.getID());
					runConnectionCommand(StorageFunctions.convertModuleNumber(XIVState.getCurrentSystem().getLocalGateways().get(draggedLocal)), 
							getRemotePortsetName(draggedRemote));
				} else if (localToRemote && area.getType().equals("remotePort")) {
					draggedRemote = getPortPortsetIndex(area.getID());
					runConnectionCommand(StorageFunctions.convertModuleNumber(XIVState.getCurrentSystem().getLocalGateways().get(draggedLocal)),
							getRemotePortsetName(draggedRemote));
				}
			} 
			localToRemote = false;
			remoteToLocal = false;
			repaint();
		}
		return true;
	}

	/************************************* Graphics *****************************************/

	private void drawComponents() { 
		((Graphics2D) offGraphics).setRenderingHints(XIVImages.aAliasT);
		((Graphics2D) offGraphics).setRenderingHints(XIVImages.antiAlias);
		((Graphics2D) offGraphics).setStroke(new BasicStroke(2.0f));
		// Paints in z-order: background slice offset by the hardware shift, drag line,
		// connections, then both machines with their port sets, so port sets cover the ends of the
		// lines. Index 2 selects the "selected" look for a machine and 0 the regular one.
		offGraphics.drawImage(XIVImages.portalBG,0,0,getWidth(), getHeight(),XIVLayout.hardwareShiftX,XIVLayout.hardwareShiftY,XIVLayout.hardwareShiftX + getWidth(), XIVLayout.hardwareShiftY + getHeight(),this);

		// Line being dragged
                if (remoteToLocal || localToRemote)
                        drawConnectionLine(2, draggedFromX, draggedFromY, toXpos, toYpos);
		drawConnections();
		drawLocalComponents(selectedLocal[0]?2:0); // if selected, then selectedLocal, else Regular
		drawRemoteComponents(selectedRemote[0]?2:0); // if selected, then selectedRemote, else Regular

	}


	/***************************** Connections ***************************************/

	private void drawConnections() {
		// Connection i in nConnections matches the area at CONNECTIONS_ID + i. The selected look
		// (2) wins over the up look (0) or the down look (4), and inactive connections also get
		// the inactive marker.
		for (int i = 0; i < nConnections.size(); i++) {
			int localPortset = nConnections.get(i).get(0).intValue();
			int remotePortset = nConnections.get(i).get(1).intValue();
			log.debug("Connectivity " + localPortset + "-" + remotePortset + " status: Active? " + isConnectivityActive(i) + ", Up? " + isConnectivityUp(i));
                        drawConnection(localPortset,
                                remotePortset,
                                selectedConnection[getConnectionAreaPosition(localPortset, remotePortset) - CONNECTIONS_ID]?
					2:
					isConnectivityUp(i)?0:4,
				isConnectivityActive(i));
		}
	}

	// Redraw element over
	private void drawConnectionOver() { // Assumes area is a connection
		// Draws the hovered connection in the rollover look (1) and redraws both port sets on top
		// of it; area must be a connection whose ID is "Connection_<local>_<remote>".
		int
		localPortset = getConnectionLocalIndex(area.getID()),
		remotePortset = getConnectionRemoteIndex(area.getID());
		drawConnection(localPortset, remotePortset,
			1, isConnectivityActive(area.getStrArg(2)));
		drawLocalPortsetComponent(localPortset, 1);
		drawRemotePortsetComponent(remotePortset, 1);
	}

	/**
	 * Draws the line between the two connection points and, for an inactive connection, puts the
	 * inactive marker near the remote end.
	 */
	private void drawConnection(int localPortset, int remotePortset, int imageIndex, boolean isActive) {
		log.debug("Going to draw line from local port set " + localPortset + " to remote port set " + remotePortset);
		drawConnectionLine(imageIndex,
				getLocalConnectionPointX(localPortset), getLocalConnectionPointY(localPortset),
				getRemoteConnectionPointX(remotePortset), getRemoteConnectionPointY(remotePortset));
		if (!isActive) {
			int shiftX = 24;
			int shiftY = (shiftX - 3)*(getRemoteConnectionPointY(remotePortset) - getLocalConnectionPointY(localPortset))/
				(getRemoteConnectionPointX(remotePortset) - getLocalConnectionPointX(localPortset));
			offGraphics.drawImage(XIVImages.targetInActive, getRemoteConnectionPointX(remotePortset) - shiftX, 
					getRemoteConnectionPointY(remotePortset) - shiftY - 7, this);
		}
	}

	/**
	 * Draws a three-pixel band from three shades of the chosen line colour set, at offsets -2, 0
	 * and -1; the middle row, drawn last, covers the others where they overlap.
	 */
	private void drawConnectionLine(int lineImage, int x1, int y1, int x2, int y2) {
		offGraphics.setColor(XIVImages.connectionLines[lineImage][0]);
		offGraphics.drawLine(x1, y1-2, x2, y2-2);
		offGraphics.setColor(XIVImages.connectionLines[lineImage][2]);
		offGraphics.drawLine(x1, y1, x2, y2);
		offGraphics.setColor(XIVImages.connectionLines[lineImage][1]);
		offGraphics.drawLine(x1, y1-1, x2, y2-1);
	}


	/****************************** General Targets *****************************/

	private void drawTargetComponent(int x, int y, int w, int h, int imageIndex) {
		// Index 1 tints the machine with the rollover colour and any higher index with the
		// selected colour, inset by a few pixels from the image edge.
		offGraphics.drawImage(XIVImages.getTargetMachineP9(), x, y, this);
		if (imageIndex > 0) {
			offGraphics.setColor(imageIndex == 1?XIVImages.targetMachineOver:XIVImages.targetMachineSelected);
			offGraphics.fillRect(x + 2, y + 1, w - 5, h - 5);
		}
	}

	/***************************** Local components graphcis ***************************************/

	private void drawLocalComponents(int localImageIndex) {
		// Draws the local machine with all gateway port sets and the machine label above it. On
		// the first paint after updateLocalAreas is set, it moves the placeholder rectangles to
		// their real bounds, with the local port set i area at LOCAL_TARGET_ID + 1 + i.
		int
		xLocal = getLocalTargetX(),
		yLocal = getLocalTargetY();
		drawTargetComponent(xLocal, yLocal, w, h, localImageIndex);
		for (int i = 0; i < XIVState.getCurrentSystem().getLocalGateways().size(); i++)
			drawLocalPortsetComponent(i);
                offGraphics.setFont(XIVImages.targetFont);
                offGraphics.setColor(XIVImages.labelsColor);
                offGraphics.drawString(XIVProperties.getInstance().getProperty("machine"),
			xLocal + 8,yLocal - 18);
		drawLogo(xLocal, yLocal);
		// Bounds are stored one pixel smaller than the drawing so neighbouring areas do not share
		// an edge pixel.
		if (updateLocalAreas) {
			area = areas.elementAt(LOCAL_TARGET_ID);
			area.setRectBounds(xLocal, yLocal, w - 1, h - 1);
			for (int i = 0; i < XIVState.getCurrentSystem().getLocalGateways().size(); i++) {
				area = areas.elementAt(LOCAL_TARGET_ID + i + 1);
				area.setRectBounds(getLocalPortsetX(), getLocalPortsetY(i), portsetW - 1, portsetH - 1);
			}
			updateLocalAreas = false;
		}

	}

	/**
	 * The logo is anchored from the machine's lower-right corner, so it moves with w and h.
	 */
	private void drawLogo(int machineX, int machineY) {
		offGraphics.drawImage(XIVImages.targetMachineXIVLogo, machineX + w - 52, machineY + h - 34, this);
	}

	/**
	 * Places "Connected" or "Disconnected" to the right of the target name, measured in the same
	 * font used for the name, plus 10 pixels.
	 */
	private void drawTargetState(int machineX, int machineY) {
		int targetNameWidth = getFontMetrics(XIVImages.targetFont).stringWidth(targetName);
		offGraphics.setFont(XIVImages.targetConnectedFont);
		offGraphics.setColor(isTargetConnected?
			XIVImages.targetConnectedColor:
			XIVImages.targetUnConnectedColor);
		offGraphics.drawString(isTargetConnected?"Connected":"Disconnected", machineX + targetNameWidth + 10, machineY - 18);
	}

	/**
	 * Uses the selected image when the port set's flag at selectedLocal[1 + index] is set,
	 * otherwise the regular one.
	 */
	private void drawLocalPortsetComponent(int index) {
		drawLocalPortsetComponent(index, selectedLocal[1 + index]?2:0);
	}

	/**
	 * Gateway index is the gateway ID minus FIRST_GATEWAY; a gateway whose status reads "Failed"
	 * is always drawn with image 3, whatever hover or selection state was asked for.
	 */
	private void drawLocalPortsetComponent(int index, int image) {
		int
		gatewayID = XIVState.getCurrentSystem().getLocalGateways().get(index),
		gatewayStatus = XIVState.getCurrentSystem().getMachineTree().getGatewayStatus(gatewayID -  XIVState.getCurrentSystem().FIRST_GATEWAY);
		if (NodeStatus.NODE_STATUS[gatewayStatus].equals("Failed"))
			image = 3;
		drawPortsetComponent(getLocalPortsetX(), getLocalPortsetY(index), index, 0, image);
		offGraphics.setFont(XIVImages.targetPortsetFont);
		offGraphics.setColor(selectedLocal[1 + index]?XIVImages.labelsSelectedColor:XIVImages.labelsColor);
		log.debug("Index " + index + ". nILocal size is " + XIVState.getCurrentSystem().getLocalGateways().size());
		// The module name is written 80 pixels left of the port set, roughly centred on it
		// vertically.
		offGraphics.drawString(StorageFunctions.convertModuleNumber(gatewayID),
			getLocalPortsetX() - 80,
			getLocalPortsetY(index) + portsetH/2 + 4);
	}

	/***************************** Remote components graphics ***************************************/

	private void drawRemoteComponents(int remoteImageIndex) {
		// The target drawing, logo and connection state appear only once a target name is set.
		// Port sets are drawn whenever nIRemote is above 0, which only happens after a target
		// loads.
		int
		xRemote = getRemoteTargetX(),
		yRemote = getRemoteTargetY(),
		targetNameShift = 8;
		if (targetName.length() > 0) {
			drawTargetComponent(xRemote, yRemote, w, h, remoteImageIndex);
			if (isXIVTarget)
				drawLogo(xRemote, yRemote);
			drawTargetState(xRemote + targetNameShift, yRemote);
		}
		for (int i = 0; i < nIRemote; i++)
			drawRemotePortsetComponent(i);
                offGraphics.setFont(XIVImages.targetFont);
		offGraphics.setColor(selectedRemote[0]?XIVImages.labelsSelectedColor:XIVImages.labelsColor);
		offGraphics.drawString(targetName,
			xRemote + targetNameShift, yRemote - 18);
		// Port areas are found with a running counter over all port sets. Example: nIRemote 2 with
		// 2 and 1 ports puts them at REMOTE_TARGET_ID + 3, +4 and +5, right after the two port set
		// areas.
		if (updateRemoteAreas) {
			int	portCounter = 0;
			area = areas.elementAt(REMOTE_TARGET_ID);
			area.setRectBounds(xRemote, yRemote, w - 1, h - 1);
			for (int i = 0; i < nIRemote; i++) {
				area = areas.elementAt(REMOTE_TARGET_ID + i + 1);
				area.setRectBounds(getRemotePortsetX(), getRemotePortsetY(i), portsetW - 1, portsetH - 1);
				for (int j = 0; j < getPorts(i); j++) {
					area = areas.elementAt(REMOTE_TARGET_ID + portCounter++ + nIRemote + 1);
					area.setRectBounds(getRemotePortX(), getRemotePortY(i, j), portW - 1, portH - 1);
				}
			}
			updateRemoteAreas = false;
		}
	}

	/**
	 * The selection offset for remote port set index is 1 + index, because offset 0 is the target.
	 */
	private void drawRemotePortsetComponent(int index) {
		drawRemotePortsetComponent(index, selectedRemote[1 + index]?2:0);
	}

	/**
	 * Draws the port set with its ports, a bracket joining its first and last port positions, and
	 * its name to the right, shortened to fit.
	 */
	private void drawRemotePortsetComponent(int index, int image) {
		int portsetY = getRemotePortsetY(index);
		drawPortsetComponent(getRemotePortsetX(), portsetY, index, getPorts(index), image);

		int
		textX = getRemotePortsetX() + portsetW + 117,
		textY = portsetY + portsetH / 2 + 4;

                Stroke
                defaultStroke = ((Graphics2D) offGraphics).getStroke();
                ((Graphics2D) offGraphics).setStroke(new BasicStroke(1.0f));
		offGraphics.setColor(XIVImages.labelsColor);
		// The bracket spans from the first port gap to the mirrored gap at the bottom, on the same
		// spacing getRemotePortY uses.
		int diffY = getRemotePortFirstGap(getPorts(index));
		offGraphics.drawLine(textX - 11, portsetY + diffY, textX - 6, portsetY + diffY);
		offGraphics.drawLine(textX - 6, portsetY + diffY, textX - 6, portsetY + portsetH - diffY - 3);
		offGraphics.drawLine(textX - 11, portsetY + portsetH - diffY - 3, textX - 6, portsetY + portsetH - diffY - 3);

		// Normally the name may reach 2 pixels short of the target's right edge; on rollover it is
		// fitted to 119 pixels inside a highlight box drawn around it.
		int sizeForPortsetName = getRemoteTargetX() + machineW - textX - 2;
		if (image == 1) {
			sizeForPortsetName = 119;
			offGraphics.setColor(XIVImages.labelsOverColor);
			offGraphics.drawRect(textX - 3, textY - 15, 124, 19);
			offGraphics.setColor(XIVImages.labelsOverFillColor);
			offGraphics.fillRect(textX - 2, textY - 14, 123, 18);
		}
		offGraphics.setFont(XIVImages.targetPortsetFont);
		offGraphics.setColor(selectedRemote[1 + index]?XIVImages.labelsSelectedColor:XIVImages.labelsColor);
		offGraphics.drawString(fitPortsetNameIntoSize(getRemotePortsetName(index), sizeForPortsetName),textX, textY);
                ((Graphics2D) offGraphics).setStroke(defaultStroke);
	}

	/**
	 * The local side passes zero ports, so only the remote side draws ports through this method.
	 */
	private void drawPortsetComponent(int x, int y, int ifIndex, int ports, int imageIndex) {
		offGraphics.drawImage(XIVImages.targetPortset[imageIndex], x, y, this);
		for (int i = 0; i < ports; i++)
			drawRemotePortComponent(ifIndex, i);
	}


	/******************************* Remote port graphics ************************************/

	private void drawRemotePortComponent(int ifIndex, int index) {
		// The port's selection flag is at 1 + nIRemote + its overall port counter, the same offset
		// used for its area.
		drawRemotePortComponent(ifIndex, index,
			selectedRemote[1 + nIRemote + convertPortPortsetIndicesToCounter(ifIndex, index)]?2:0);
	}

	private void drawRemotePortComponent(int ifIndex, int index, int image) {
		drawPortComponent(ifIndex, index, image);
	}

	/**
	 * The port image is chosen by protocol and look. On rollover a highlight box is drawn and
	 * Fibre Channel addresses gain colons; an inactive port gets the inactive marker at its
	 * upper-right corner.
	 */
	private void drawPortComponent(int ifIndex, int index, int imageIndex) {
		int
		x = getRemotePortX(),
		y = getRemotePortY(ifIndex, index);
		String portName = getPortName(ifIndex, index);
		boolean isActive = isPortActive(ifIndex, index);
		offGraphics.drawImage(XIVImages.targetPort[TargetProtocols.getProtocolIndex(targetProtocol)][imageIndex], x, y, this);
		int
		textX = x + portsetW - getRemotePortGapX() + 5,
		textY = y + portH - 6;

                Stroke
		defaultStroke = ((Graphics2D) offGraphics).getStroke();
                ((Graphics2D) offGraphics).setStroke(new BasicStroke(1.0f));
		// Only the rollover look (1) is highlighted and shows the colon form of the address.
		if (imageIndex == 1) {
			offGraphics.setColor(XIVImages.labelsOverColor);
			offGraphics.drawRect(textX - 4, textY - 13, 131, 17);
			offGraphics.setColor(XIVImages.labelsOverFillColor);
			offGraphics.fillRect(textX - 3, textY - 12, 130, 16);
			if (TargetProtocols.isFC(targetProtocol)) 
				portName = addColonsToPortName(portName);
		}
		if (!isActive)
			offGraphics.drawImage(XIVImages.targetInActive,
				getRemotePortInActiveX(x), getRemotePortInActiveY(y), this);
		offGraphics.setFont(imageIndex == 1?XIVImages.targetPortOverFont:XIVImages.targetPortFont);
		offGraphics.setColor(selectedRemote[1 + nIRemote + convertPortPortsetIndicesToCounter(ifIndex, index)]?
			XIVImages.labelsSelectedColor:
			XIVImages.labelsColor);
		offGraphics.drawString(portName,
			textX, textY);
                ((Graphics2D) offGraphics).setStroke(defaultStroke);
	}

	/**
	 * Decides whether an area reacts to clicks, rollovers and menus: the local machine never does,
	 * the target only once a target name is set, the port sets, remote ports and connections
	 * always do, and unknown types never do.
	 */
	private boolean isComponentValid(String type, String id, String parentId){
		if (type.equals("local"))
			return false;
		if (type.equals("localPortset")) 
			return true;
		if (type.equals("target")) {
			if (targetName.length() > 0)
				return true;
			else
				return false;
		}
		if (type.equals("remotePortset")) 
			return true; 
		if (type.equals("remotePort"))
			return true;
		if (type.equals("connection"))
			return true;
		return false;
	}

	/****************************** Rollovers **************************/

    // Draws the rollover graphics of the active area
	private void drawComponentGraphicsRollOver() {
		// Redraws only the hovered component in rollover look, on top of what drawComponents drew.
		if (area.getType().equals("local"))
			drawLocalComponents(1);
		else if (area.getType().equals("localPortset"))
			drawLocalPortsetComponent(getComponentIndex(area.getID()), 1);
		else if (area.getType().equals("target"))
			drawRemoteComponents(1);
		else if (area.getType().equals("remotePortset"))
			drawRemotePortsetComponent(getComponentIndex(area.getID()), 1);
		else if (area.getType().equals("remotePort")) {
			// For a port, the port set is redrawn first because that call repaints every port in
			// it in regular or selected look; the hovered port is then drawn over it.
			drawRemotePortsetComponent(getPortPortsetIndex(area.getID()), 1);
			drawRemotePortComponent(getPortPortsetIndex(area.getID()), 
				getComponentIndex(area.getID()), 1);
		} else if (area.getType().equals("connection")) {
			drawConnectionOver();
		}

	}

	/******************************** Toolbar and pop-up menu ************************************/

	private void enableAllMenuItems(XIVPopupMenu popup) {
		// Resets every item of the menu to enabled before updateToolBarState turns specific items
		// off.
		for (int i = 0; i < popup.getSubElements().length; i++)
			((XIVMenuItem)popup.getSubElements()[i]).setEnabled();
	}

	private void enableAllMenuItems() {
		enableAllMenuItems(portMenu);
		enableAllMenuItems(portsetMenu);
		enableAllMenuItems(targetMenu);
		enableAllMenuItems(connectivityMenu);
	}

	/**
	 * Syncs the toolbar buttons and menu items with the current selection, checking a connection
	 * first, then a local and remote pair, then a remote component alone, then nothing selected.
	 * Button 0 is relabelled to match what "Add" would do.
	 */
	public void updateToolBarState() {
		XIVToolBarActions.getJConnectivityToolBar().forceEnabled(5, XIVState.getCurrentSystem().getTargets().getSize() > 0 );
		// These int locals shadow the boolean selection arrays of the same name and hold group
		// offsets, or -1 when nothing in that group is selected.
		int
		selectedLocal = findLocalSelectedComponentIndex(),
		selectedRemote = findRemoteSelectedComponentIndex(),
		selectedConnection = findConnectionSelectedComponentIndex();
		XIVToolBarActions.getJConnectivityToolBar().setIconText(0, "Add"); 
		enableAllMenuItems();
		menuItemTestConnectivity.forceEnabled(true);
		menuItemProperties.forceEnabled(true);
		// For a selected connection, buttons 2 and 3 and the Activate/Deactivate items follow its
		// active flag, so only the opposite action is offered.
		if (selectedConnection >= 0) {
			XIVComponentArea area = areas.elementAt(CONNECTIONS_ID + selectedConnection);
			boolean isConnectivityActive = isConnectivityActive(area.getStrArg(2));
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(0, false);
			XIVToolBarActions.getJConnectivityToolBar().setEnabled(1);
			XIVToolBarActions.getJConnectivityToolBar().setEnabled(2, !isConnectivityActive);
			menuItemActivateConnectivity.setEnabled(!isConnectivityActive);
			XIVToolBarActions.getJConnectivityToolBar().setEnabled(3, isConnectivityActive);
			menuItemDeactivateConnectivity.setEnabled(isConnectivityActive);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(4, false);
		} else if (selectedLocal >= 0 && selectedRemote >= 0) { // local to remote connection
			XIVComponentArea area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(0, false);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(1, false);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(2, false);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(3, false);
			if (area.getType().equals("remotePortset"))
				XIVToolBarActions.getJConnectivityToolBar().setEnabled(4);
			else
				XIVToolBarActions.getJConnectivityToolBar().forceEnabled(4, false);
		} else if (selectedRemote >= 0) { // port or portset selected
			XIVComponentArea area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
			if (area.getType().equals("remotePort")) {
				XIVToolBarActions.getJConnectivityToolBar().forceEnabled(0, false);
				boolean isPortActive = isPortActive(getPortPortsetIndex(area.getID()), getComponentIndex(area.getID()));
				XIVToolBarActions.getJConnectivityToolBar().setEnabled(2, !isPortActive);
				menuItemActivatePort.setEnabled(!isPortActive);
				XIVToolBarActions.getJConnectivityToolBar().setEnabled(3, isPortActive);
				menuItemDeactivatePort.setEnabled(isPortActive);
			} else {
				XIVToolBarActions.getJConnectivityToolBar().setEnabled(0);
				XIVToolBarActions.getJConnectivityToolBar().forceEnabled(2, false);
				XIVToolBarActions.getJConnectivityToolBar().forceEnabled(3, false);
				if (area.getType().equals("remotePortset"))
					XIVToolBarActions.getJConnectivityToolBar().setIconText(0, "Add Port"); 
				else { // remote target is selected
					XIVToolBarActions.getJConnectivityToolBar().setIconText(0, "Add Port Set");
					menuItemAddPortsetToTarget.setEnabled();
				}
			}
			XIVToolBarActions.getJConnectivityToolBar().setEnabled(1);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(4, false);
		} else {  // Nothing selected
			// With nothing selected, "Select Target" and button 5 are available only when the
			// system has at least one target.
			menuItemAddTarget.setEnabled();
			menuItemSelectTarget.forceEnabled(XIVState.getCurrentSystem().getTargets().getSize() > 0);
			XIVToolBarActions.getJConnectivityToolBar().setEnabled(0, selectedLocal < 0);
			XIVToolBarActions.getJConnectivityToolBar().setIconText(0, "Add Target");
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(1, false);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(2, false);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(3, false);
			XIVToolBarActions.getJConnectivityToolBar().forceEnabled(4, false);
		}
		XIVPortal.getMainBar().repaint();
	}

	/**
	 * Entry point for toolbar codes: 4 add, 10 delete, 16 activate, 17 deactivate, 18 connect, 30
	 * choose target; any other code is only logged.
	 */
	public void performAction(int action) {
		switch (action) {
			case 4:
				addComponent();
				break;
			case 10:
				deleteComponent();
				break;
			case 16:
				activateComponent(true);
				break;
			case 17:
				activateComponent(false);
				break;
			case 18:
				addConnection();
				break;
			case 30:
				temporarySwitchTarget();
				break;
			default:
				log.error("Invalid action " + action);
		}
	}

	/************************************* Graphics Area *****************************************/

	// Marks the component of the active area as selected
	private void performAreaAction() {
		// Sets the selection flag for the area in the shared field area. Selecting a port set on
		// one side keeps the selection on the other side, so a local and a remote port set can be
		// picked together for a connection.
		debugPrintRemoteAreas("CONNECTIONS_ID=" + CONNECTIONS_ID);
		if (area.getType().equals("local")) {
                        resetSelectedAll();
                	selectedLocal[0] = true;
		} else if (area.getType().equals("localPortset")) {
			// A local port set clears only local and connection flags, so a selected remote port
			// set survives.
			resetSelectedLocal();
                        resetSelectedConnection();
			selectedLocal[1 + getComponentIndex(area.getID())] = true;
		} else if (area.getType().equals("target")) {
                	resetSelectedAll();
                	selectedRemote[0] = true;
		} else if (area.getType().equals("remotePortset")) {
			resetSelectedRemote();
                        resetSelectedConnection();
			selectedRemote[1 + getComponentIndex(area.getID())] = true;
		} else if (area.getType().equals("remotePort")) {
			// Toolbar buttons 2 and 3 get the port images here and the connection images for a
			// connection, since the same two buttons serve both kinds of component.
			XIVToolBarActions.getJConnectivityToolBar().replaceIconImage(XIVImages.barIconPActivate, 2);
			XIVToolBarActions.getJConnectivityToolBar().replaceIconImage(XIVImages.barIconPDeactivate, 3);
			resetSelectedAll();
			selectedRemote[1 + nIRemote + convertPortPortsetIndicesToCounter(getPortPortsetIndex(area.getID()), getComponentIndex(area.getID()))] = true;
		} else if (area.getType().equals("connection")) {
			XIVToolBarActions.getJConnectivityToolBar().replaceIconImage(XIVImages.barIconCActivate, 2);
			XIVToolBarActions.getJConnectivityToolBar().replaceIconImage(XIVImages.barIconCDeactivate, 3);
			resetSelectedAll();
			selectedConnection[getConnectionAreaPosition(getConnectionLocalIndex(area.getID()), getConnectionRemoteIndex(area.getID()))
									- CONNECTIONS_ID] = true;
		}
	}


	/********************************* Add ************************************/

	private void addConnection() {
		// Connects the selected local port set to the selected remote port set, using the same
		// command a drag-and-drop sends.
		int
		selectedLocal = findLocalSelectedComponentIndex(),
		selectedRemote = findRemoteSelectedComponentIndex();
		log.debug("selectedLocal = " + selectedLocal + ", selectedRemote = " + selectedRemote);
		// Offset 0 in both arrays is the machine itself, so only offsets above 0 name a port set.
		if (selectedLocal > 0 
				&& selectedRemote > 0) { // Index 0 of local and remote selections is the machine itself
			XIVComponentArea area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
			int localPortset = getComponentIndex(area.getID());
			area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
			if (!area.getType().equals("remotePortset")) { // port selected, but no portset
				log.debug("Jorin, should not get here. Invalid selection - port");
				return;
			}
			int remotePortset = getComponentIndex(area.getID());
			if (getConnection(localPortset, remotePortset) >= 0) { // already connected, should not get here
				log.debug("Jorin, should not get here. Connection already exist");
				return;
			}
			log.debug("Connect local " + localPortset + " to remote " + remotePortset);
			// The remote port set name is taken from the area's string argument 1, where
			// addPortsetComponent stores it.
			runConnectionCommand(StorageFunctions.convertModuleNumber(XIVState.getCurrentSystem().getLocalGateways().get(localPortset)), area.getStrArg(1));
		} else { // No selected positions does not apply
			log.debug("Jorin, should not get here. Invalid selection - target");
			return;
		}
	}

	/**
	 * Builds target_connectivity_define with the module, port set and target names quoted by
	 * StorageUtil.addQuoteToName, and runs it as a set command.
	 */
	private void runConnectionCommand(String localPortset, String remotePortset) {
		log.debug("Going to create connectivity between " + localPortset + " to " + remotePortset);
                String
                fullCommand = "target_connectivity_define " + 
			"local_module=" + StorageUtil.addQuoteToName(localPortset) + " " +
                	"portset=" + StorageUtil.addQuoteToName(remotePortset) + " " +
                        "target=" + StorageUtil.addQuoteToName(targetName);
                StorageFunctions.runSetCommand(this,
                        "target_connectivity_define ",
                        fullCommand,
                        "OPERATION_FAILED",
                        "Failed", false);
	}

	/**
	 * Appends the connection to nConnections and its polygon area to the end of areas; both are
	 * appended, so index i in nConnections and area CONNECTIONS_ID + i keep describing the same
	 * connection.
	 */
	private void addConnectionComponent(int localPortset, int remotePortset, String isActive, String isUp) {
		Vector<Integer> connection = new Vector<Integer>();
		connection.add(new Integer(localPortset));
		connection.add(new Integer(remotePortset));
		nConnections.add(connection);
		areas.add(createConnectionArea(localPortset, remotePortset, isActive, isUp));
	}

	/**
	 * The ID "Connection_<local>_<remote>" is later parsed back by getConnectionLocalIndex and
	 * getConnectionRemoteIndex. String argument 1 holds the up flag and 2 the active flag, both
	 * compared to "yes".
	 */
	private XIVComponentArea createConnectionArea(int localPortset, int remotePortset, String isActive, String isUp) {
		XIVComponentArea area =  new XIVComponentArea(createConnectionPolygon(localPortset, remotePortset));
		area.setType("connection");
		area.setID("Connection_" + localPortset + "_" + remotePortset);
		area.setStrArg(1, isUp);
		area.setStrArg(2, isActive);
		return area;
	}

        /**
         * Builds the clickable band of a connection: a 10-pixel-high parallelogram whose top edge
         * is the line raised 5 pixels, clipped between the right edge of the local port set and
         * the left edge of the remote one.
         */
        private Polygon createConnectionPolygon(int localPortset, int remotePortset) {
                Polygon poly = new Polygon();
                // Local port set parallelogram
                int
                        x1 = getLocalConnectionPointX(localPortset),
                        y1 = getLocalConnectionPointY(localPortset),
                        // Remote port set parallelogram
                        x2 = getRemoteConnectionPointX(remotePortset),
                        y2 = getRemoteConnectionPointY(remotePortset),
			// local port off set
                        localX = getLocalPortsetX() + portsetW - 2,
                        localY1 = getLocalPortsetY(localPortset),
                        localY2 = localY1 + portsetH,
			//  remote port off set
                        remoteX = getRemotePortsetX(),
                        remoteY1 = getRemotePortsetY(remotePortset),
                        remoteY2 = remoteY1 + portsetH;


                // The raised line is intersected with the vertical edge segments of the two port
                // sets, so the band does not overlap the port set images that catch clicks first.
                Point
                        upperLocalIntersection = StorageUtil.getLineLineIntersection(x1,y1-5,x2,y2-5,localX, localY1,localX, localY2);
                int
                        intersectLocalX = upperLocalIntersection.x,
                        intersectLocalY = upperLocalIntersection.y;
                Point
                        upperRemoteIntersection = StorageUtil.getLineLineIntersection(x1,y1-5,x2,y2-5,remoteX, remoteY1,remoteX, remoteY2);
                int
                        intersectRemoteX = upperRemoteIntersection.x,
                        intersectRemoteY = upperRemoteIntersection.y;
                // Points go clockwise from the upper-left corner, so the polygon closes back to
                // the local top point.
                poly.addPoint(intersectLocalX,intersectLocalY);
                poly.addPoint(intersectRemoteX,intersectRemoteY);
                poly.addPoint(intersectRemoteX,intersectRemoteY + 10);
                poly.addPoint(intersectLocalX,intersectLocalY + 10);
                return poly;
        }

	/**
	 * Shows the target list in a dialog and switches only when a different, non-null name comes
	 * back; the portal's modal-dialog flag is set while the dialog is shown.
	 */
	private void temporarySwitchTarget(){

		XIVDialogParm parm = new XIVDialogParm();
                parm.setList(StorageFunctions.getTargets());
		XIVDialog targetsDialog = new XIVDialog("Select Target",
				"Select Target",
				2, 4, parm);
		targetsDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		targetsDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		String newTarget = parm.getReturnString();
		if (newTarget != null && !newTarget.equals(targetName)) {
			targetName = parm.getReturnString();
			switchToTarget();
		}
	}

	/**
	 * Returns the name of the target currently shown, empty when none is loaded.
	 */
	public String getCurrentTarget(){
		return targetName;
	}

	/**
	 * Sets the name only; switchToTarget must be called afterwards to rebuild the remote areas.
	 */
	public void setTarget(String targetName){
		this.targetName = targetName;
	}

	// Switches to target targetName
	public synchronized void switchToTarget() {
		// Rebuilds the remote part of the scheme for targetName. Removing first keeps the index
		// arithmetic of loadTargetComponents starting from an empty remote group.
		log.debug("-------------------- Switching to target " + targetName);
		removeRemoteComponents();
		loadTargetComponents();
	}

	// Remove local gateway components
	private void removeLocalComponents() {
		// Removes local gateway areas from the top down, shifting REMOTE_TARGET_ID and
		// CONNECTIONS_ID down by one per area. Example: 6 gateways move the target from index 7
		// back to 1.
		for (int i = REMOTE_TARGET_ID - 1; i > LOCAL_TARGET_ID; i--) {
			log.debug("Removing area " + areas.get(i).getID());
			areas.remove(i);
			REMOTE_TARGET_ID--;
			CONNECTIONS_ID--;
		}
		updateLocalAreas = true;
	}

	// Remove elements related to target
	private void removeRemoteComponents() {
		// Removes every area after the target, resets the remote counts and all selections, and
		// leaves connections starting right after the target.
		for (int i = areas.size() - 1; i > REMOTE_TARGET_ID; i--) {
			log.debug("Removing area " + areas.get(i).getID());
			areas.remove(i);
		}
		// With no port sets or ports left, connections start directly after the target area.
		CONNECTIONS_ID = REMOTE_TARGET_ID + 1;
		nIRemote = 0;
		nPort.removeAllElements();
		log.debug("ports removed");
		nConnections.removeAllElements();
		log.debug("connections removed");
                resetSelectedAll();
		log.debug("Finished remove objects");
	}

	// Adds local gateways
	public void loadLocalComponents() {
		// Builds the local gateway list and areas only when the list is null or empty, so repeated
		// calls do nothing until resetTarget clears it.
		log.debug("Going to load local components for " + XIVState.getCurrentSystem().getMachineName() + ". nILocal=" + XIVState.getCurrentSystem().getLocalGateways());
		if (XIVState.getCurrentSystem().getLocalGateways() == null || 
			XIVState.getCurrentSystem().getLocalGateways().size() == 0) { // create local elements
			log.debug("Creating local components.");
			XIVState.getCurrentSystem().setLocalGateways(new Vector<Integer>());
			for (int gatewayIndex = 0; gatewayIndex < XIVState.getCurrentSystem().GATEWAY_PER_R; gatewayIndex++) {
				log.debug("Creating gateway " + gatewayIndex);
				try {
					// Maps the index within the current rack to an index over all racks. Example:
					// if GATEWAY_PER_R were 6, gateway 2 on rack 3 would be 2 + 2*6 = 14. Gateways
					// with ID -1, or whose lookup throws, are left out.
					int gatewayRealIndex = gatewayIndex + (XIVState.getCurrentSystem().getCurrentRack() - 1) * XIVState.getCurrentSystem().GATEWAY_PER_R;
					// Skip gateways whose ID is -1
					int id = XIVState.getCurrentSystem().getMachineTree().getGateway(gatewayRealIndex).getID();
					if (id != -1)
						XIVState.getCurrentSystem().getLocalGateways().add(new Integer(id));
				} catch (Exception e) {
					log.debug("No gateway node " + gatewayIndex);
				}
			}
			log.debug("Size of local gateways " +  XIVState.getCurrentSystem().getLocalGateways().size());
			debugPrintAreas("Before");
			for (int i = 0; i < XIVState.getCurrentSystem().getLocalGateways().size(); i++) {
				// Area is created with dummy parameters. This is required, in order
				// to add area to right place
				area =  new XIVComponentArea(new Rectangle(1, 1, 1, 1));
				area.setType("localPortset");
				area.setID("Local-Portset_" + i);
				area.setStrArg(1, XIVState.getCurrentSystem().getLocalGateways().get(i).toString());
				// Each insertion goes just before the target area, so both later group start
				// indexes move up by one.
				areas.insertElementAt(area, LOCAL_TARGET_ID + 1 + i);
				REMOTE_TARGET_ID++;
				CONNECTIONS_ID++;
			}
			debugPrintAreas("After");
			// local components done
		}
	}

	// Adds target for specific system
	private void loadTargetComponents() {
		// If targetName is not found in the target table it is cleared, and an empty name leaves
		// the scheme with no remote components.
		if (StorageFunctions.getIndexFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName, 0) < 0)
			resetTargetName();
		if (targetName.length() == 0)
			return;
		log.debug("Going to load target " + targetName);
		// Target rows keep the name in column 1, protocol in 3, the XIV flag in 4 and the
		// connected flag in 5. A failed read is logged and leaves the previous values.
		try {
			Vector targetObject = StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName);
			targetProtocol = (String)targetObject.get(3);
			isXIVTarget = ((String)targetObject.get(4)).equals("yes");
			isTargetConnected = ((String)targetObject.get(5)).equals("yes");
		} catch (Exception e) {
			log.error("Couldn't update protocol of target " + targetName + ". Error: " + e.getMessage());
		}
		log.debug("Switching to target " + targetName + " of protocol " + targetProtocol);
		String tooManyMsg = "";
		// Load remote port sets for this target
		for (int i = 0; i < XIVState.getCurrentSystem().getTargetsPortsets().getSize(); i++) {
			Vector onePortset = (Vector)XIVState.getCurrentSystem().getTargetsPortsets().getS_objectTable().get(i);
			if (targetName.equals((String)onePortset.get(4))) {
                        	// Port sets beyond the system's limit are skipped and only produce the
                        	// warning text.
                        	if (nIRemote == XIVState.getCurrentSystem().getSysDefs().getMaxPortsetsInTarget()) {
                                	tooManyMsg = "There are more than " + XIVState.getCurrentSystem().getSysDefs().getMaxPortsetsInTarget() + 
                                        	" port sets in target " + targetName + ".\n\nGUI will show only " + 
                                        	XIVState.getCurrentSystem().getSysDefs().getMaxPortsetsInTarget() + ".";
                                	continue;
                        	}

				String portsetName = (String)onePortset.get(1);
				log.debug(targetName + " port set " + portsetName);
				addPortsetComponent(portsetName);
				// load related ports
				Vector ports = (Vector)onePortset.get(6);
				log.debug(targetName + " port set has " + ports.size() + " ports ");
				// Show at most MAX_PORT_IN_PORTSET ports
				for (int j = 0 ; j < Math.min(ports.size(),XIVState.getCurrentSystem().MAX_PORT_IN_PORTSET); j++ ) {
					Vector onePort = (Vector)ports.get(j);
					String portAddress = (String)onePort.get(2) ;
					String isActive = (String)onePort.get(1);
					log.debug(targetName + " port set " + onePortset + " port " + portAddress);
					// The port set just added is at nIRemote - 1, so its ports are inserted right
					// after its own earlier ports.
					addPortComponent(nIRemote - 1, portAddress, isActive);
				}
				// A port set with more ports than MAX_PORT_IN_PORTSET shows only that many. A
				// later warning replaces an earlier one, so only the last is shown.
				if (ports.size() > XIVState.getCurrentSystem().MAX_PORT_IN_PORTSET)
					tooManyMsg = "There are " + ports.size() + " ports in port set " + portsetName + 
						".\n\nGUI will show only " + XIVState.getCurrentSystem().MAX_PORT_IN_PORTSET + ".";
			}
		}

		// load connections
		for (int i = 0; i < XIVState.getCurrentSystem().getTargetsConnectivities().getSize(); i++) {
			Vector oneConnectivity = (Vector)XIVState.getCurrentSystem().getTargetsConnectivities().getS_objectTable().get(i);
			if (targetName.equals((String)oneConnectivity.get(4))) {
				// Connectivity rows hold the active flag in column 1, up flag in 2, target in 3's
				// neighbour column 4, local module as an Integer in 5 and remote port set name in
				// 7.
				String
				localModule = ((Integer)oneConnectivity.get(5)).toString(),
				remoteModule = (String)oneConnectivity.get(7),
				isActive = (String)oneConnectivity.get(1),
				isUp = (String)oneConnectivity.get(2);
				int
				localPortset = getLocalPortsetFromLocalModule(localModule),
				remotePortset = getRemotePortsetFromRemoteModule(remoteModule);
				// A connection whose gateway or port set has no area ends the whole load here,
				// including any port set skipped by the limit above, so later connections and the
				// warning are not shown.
				if (localPortset < 0) {
					log.error("Should be here. Couldn't find gateway " + localModule + " within local port sets list");
	                       		return;
				}
				if (remotePortset < 0) {
					log.error("Should be here. Couldn't find port set " + remoteModule + " within remote portsets list");
	               	               return;
				}
				log.debug("connection " + localModule + " (" + localPortset + ") to " + remoteModule + " (" + remotePortset + ")");
				addConnectionComponent(localPortset, remotePortset, isActive, isUp);
			}
		}
		// The warning is shown at most once until resetTarget sets showTooMany again.
		if (showTooMany && tooManyMsg.length() > 0) {
			showTooMany = false;
			MessageDialogs.showMessage(tooManyMsg, "Too many");
		}
	}

	/**
	 * Clears the name only; areas stay until the next switchToTarget.
	 */
	public void resetTargetName() {
		targetName = "";
	}

	/**
	 * Returns the scheme to its empty state for the current system: no target, no local gateways,
	 * and the warning allowed again.
	 */
	public void resetTarget() {
		log.debug("Going to reset target scheme and local gateways for system " + XIVState.getCurrentSystem().getMachineName());
		resetTargetName();
		isXIVTarget = false;
		isTargetConnected = false;
		showTooMany = true;
		// Clearing the gateway list lets the next loadLocalComponents rebuild it from the machine
		// tree.
		XIVState.getCurrentSystem().setLocalGateways(null);
		removeLocalComponents();
		switchToTarget();
	}
	/********************************* Activate/Deactivate ************************************/

	// De/activates the selected remote port or connectivity
	private void activateComponent(boolean activate) {
		// Only a selected remote port or a selected connection can be (de)activated; a selected
		// port set or target just loses its selection.
		int
		selectedRemote = findRemoteSelectedComponentIndex(),
		selectedConnection = findConnectionSelectedComponentIndex();
		if (selectedRemote >= 0) {
			log.debug("REMOTE_TARGET_ID = " + REMOTE_TARGET_ID + ", selectedRemote = " + selectedRemote);
			area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
			log.debug("Going to de/activate " + area.getID());
			if (area.getType().equals("remotePort")) {
				activatePort(activate);
			}
                	// The field is reached through this because the int local of the same name
                	// hides it.
                	this.selectedRemote[selectedRemote] = false;
		} else if (selectedConnection >= 0) { // Selected Connection
			log.debug("CONNECTIONS_ID = " + CONNECTIONS_ID + ", selectedConnection = " + selectedConnection);
			area = areas.elementAt(CONNECTIONS_ID + selectedConnection);
			log.debug("Going to de/activate " + area.getID());
			if (area.getType().equals("connection")) {
				activateConnectivity(activate);
			}
                	this.selectedConnection[selectedConnection] = false;
		}
	}
	
	/**
	 * Sends target_mirroring_allow for the current target.
	 */
	private void allowMirroringAccess() {
		log.debug("Going to allow access to target " + targetName);
                String
                fullCommand = "target_mirroring_allow " + 
			"target=" + StorageUtil.addQuoteToName(targetName);
                StorageFunctions.runSetCommand(this,
                        "target_mirroring_allow ",
                        fullCommand,
                        "OPERATION_FAILED",
                        "Failed", true);
	}

	/**
	 * Relies on the shared field area being the connection whose menu was opened; its ID gives the
	 * gateway and port set.
	 */
	private void testConnection() {
		// Local to remote
		int
		localPortset = getConnectionLocalIndex(area.getID()),
		remotePortset = getConnectionRemoteIndex(area.getID());
		String
		localName = StorageFunctions.convertModuleNumber(XIVState.getCurrentSystem().getLocalGateways().get(localPortset)),
		remoteName = getRemotePortsetName(remotePortset);
		log.debug("Going to test connectivity between " + localName + " to port set " + remoteName);
                String
                fullCommand = "target_connectivity_test " +
	                        "target=" + StorageUtil.addQuoteToName(targetName); 
		// The test command covers the whole target, so rows are filtered to the chosen gateway
		// (column 0) and port set (column 1), walking backwards so removals do not shift rows not
		// yet checked.
		Vector
		connectionsTest = (Vector) StorageFunctions.getTableData(XIVState.getCurrentSystem(), "target_connectivity_test ", fullCommand, "TARGETS_CONN_TEST");
		// filter per selected local and remote
		if (connectionsTest.size() > 0) {
			// If rows remain, their columns 2 and 3 are shown; if none match, a "no ports" message
			// appears; if the command returned no rows at all, nothing is shown.
			for (int i = connectionsTest.size() - 1; i >= 0 ; i--) {
				Vector onePortStatus = (Vector)connectionsTest.get(i);
				if (!onePortStatus.get(0).toString().equals(localName) ||
					!onePortStatus.get(1).toString().equals(remoteName))
					connectionsTest.remove(i);
			}
			if (connectionsTest.size() > 0)
				showTestResults(connectionsTest, localName, remoteName);
			else
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_PORTSET_HAS_NO_PORTS", remoteName), "Test", 
					2, true);
		}
	}

	/**
	 * Fibre Channel targets show name and protocol; other targets get a third row with the iSCSI
	 * initiator name from column 2 of the target row.
	 */
	public void showProperties() {
		boolean isFC = TargetProtocols.isFC(targetProtocol);
		String targetProperties [][] = new String[isFC?2:3][2];
		targetProperties[0][0] = "Target Name";
		targetProperties[0][1] = targetName;
		targetProperties[1][0] = "Target Protocol";
		targetProperties[1][1] = TargetProtocols.getProtocol(targetProtocol);
		if (!isFC) {
			targetProperties[2][0] = "iSCSI Initiator Name";
			targetProperties[2][1] = (String)StorageFunctions.getObjectFromName(
				XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName).get(2);
		}
		XIVPropertyWindow pDialog = new XIVPropertyWindow(targetProperties, 140);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		pDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	/**
	 * Builds a two-column table from columns 2 and 3 of each result row and shows it with a title
	 * naming the gateway and port set.
	 */
	public void showTestResults(Vector connectionsTest, String localName, String remoteName) {
		String testResults [][] = new String[connectionsTest.size()][2];
		for (int i = 0; i < connectionsTest.size(); i++) {
			Vector onePortStatus = (Vector) connectionsTest.get(i);
			testResults[i][0] = onePortStatus.get(2).toString();
			testResults[i][1] = onePortStatus.get(3).toString();
		}
		String
                title = "Connectivity status between Gateway " + localName + " and Port Set " + remoteName + ":";
		XIVPropertyWindow tDialog = new XIVPropertyWindow(testResults, 220, false, title, true);
		tDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		tDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	/**
	 * The port's address is in string argument 1 of the shared area, and its port set comes from
	 * its ID.
	 */
	private void activatePort(boolean activate) {
		String portAddress = area.getStrArg(1);
		int portPortsetIndex = getPortPortsetIndex(area.getID());
		log.debug("Going to " + (activate?"activate":"deactivate") + " port " + portAddress + " on port set " + getRemotePortsetName(portPortsetIndex));
                // Fibre Channel ports are addressed with fcaddress= and other protocols with
                // ipaddress=.
                String
                fullCommand = (activate?Constants.TARGET_PORT_ACTIVATE[0]:Constants.TARGET_PORT_DEACTIVATE[0]) + 
			(TargetProtocols.isFC(targetProtocol)?"fcaddress=":"ipaddress=") + portAddress + " " +
                	"portset=" + StorageUtil.addQuoteToName(getRemotePortsetName(portPortsetIndex)) + " " +
                        "target=" + StorageUtil.addQuoteToName(targetName);
                StorageFunctions.runSetCommand(this,
                        activate?Constants.TARGET_PORT_ACTIVATE[0]:Constants.TARGET_PORT_DEACTIVATE[0],
                        fullCommand,
                        "OPERATION_FAILED",
                        "Failed", true);
	}

	/**
	 * Sends target_connectivity_activate or _deactivate for the gateway module and port set named
	 * by the connection in area.
	 */
	private void activateConnectivity(boolean activate) {
		// local to portset
		int
		localPortset = getConnectionLocalIndex(area.getID()),
		remotePortset = getConnectionRemoteIndex(area.getID());
		String
		localName = StorageFunctions.convertModuleNumber(XIVState.getCurrentSystem().getLocalGateways().get(localPortset)),
		remoteName = getRemotePortsetName(remotePortset);
		log.debug("Going to " + (activate?"activate":"deactivate") + " connectivity between " + localName + " to port set " + remoteName);
                String
                fullCommand = (activate?
				"target_connectivity_activate ":
				"target_connectivity_deactivate ") + 
                        "local_module=" + StorageUtil.addQuoteToName(localName) + " " +
                        "portset=" + StorageUtil.addQuoteToName(remoteName) + " " +
                        "target=" + StorageUtil.addQuoteToName(targetName);
                StorageFunctions.runSetCommand(this,
                        activate?"target_connectivity_activate ":"target_connectivity_deactivate ",
                        fullCommand,
                        "OPERATION_FAILED",
                        "Failed", true);
	}

	/************************************ Rename *************************************/

	private void renameComponent() {
		// Only a selected port set or target can be renamed; any remote selection is cleared
		// afterwards.
		int selectedRemote = findRemoteSelectedComponentIndex();
		if (selectedRemote >= 0) {
			log.debug("REMOTE_TARGET_ID = " + REMOTE_TARGET_ID + ", selectedRemote = " + selectedRemote);
			area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
			log.debug("Going to rename " + area.getID());
			if (area.getType().equals("remotePortset")) { // Only port set support rename, not port
				renamePortset();
			} else if (area.getType().equals("target")) {
				renameTarget();
			}
                	this.selectedRemote[selectedRemote] = false;
		}
	}

	/************************************ Add *************************************/

	private void addComponent() {
		// A selected port set gets a new port and the selected target a new port set; a selected
		// port adds nothing. With no remote selection, the add-target dialog opens.
		int selectedRemote = findRemoteSelectedComponentIndex();
		if (selectedRemote >= 0) {
			log.debug("REMOTE_TARGET_ID = " + REMOTE_TARGET_ID + ", selectedRemote = " + selectedRemote);
			area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
			log.debug("Going to add to " + area.getID());
			if (area.getType().equals("remotePortset")) { // Can not add to remote port. Only port set and target
				addPortToPortset(selectedRemote);
			} else if (area.getType().equals("target")) {
				addPortsetToTarget();
			}
                	this.selectedRemote[selectedRemote] = false;
                } else { // Nothing selected: add a target
			addTarget();
			log.debug("JORIN, should not get here. Nothing selected, so can not add. Use Default: Add Target Dialog");
		}
	}

	/************************************ Delete *************************************/

	private void deleteComponent() {
		// A selected connection takes precedence over any remote selection.
		log.debug("deleting");
		int
		selectedRemote = findRemoteSelectedComponentIndex(),
		selectedConnection = findConnectionSelectedComponentIndex();
		if (selectedConnection >= 0) {
			log.debug("CONNECTIONS_ID = " + CONNECTIONS_ID + ", selectedConnection = " + selectedConnection);
			area = areas.elementAt(CONNECTIONS_ID + selectedConnection);
			log.debug("Going to delete " + area.getID());
			if (area.getType().equals("connection")) {
				deleteConnection();
			}
		} else if (selectedRemote >= 0) {
			log.debug("REMOTE_TARGET_ID = " + REMOTE_TARGET_ID + ", selectedRemote = " + selectedRemote);
			area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
			log.debug("Going to delete " + area.getID());
			if (area.getType().equals("target")) {
				deleteTarget();
			} else if (area.getType().equals("remotePort")) {
				deletePort();
			} else if (area.getType().equals("remotePortset")) {
				deletePortset(selectedRemote);
			}
                	this.selectedRemote[selectedRemote] = false;
		} else { //Nothing is selected
			log.debug("JORIN, should not get here. Nothing selected, so can not delete");
		}
	}
	
	/************************************ Add/delete Target dialogs *************************************/

	private void addTarget() {
		// After the dialog, a non-empty name returned from it makes that target current and loads
		// it.
		CreateTarget newTargetDialog = new CreateTarget(XIVState.getCurrentSystem(), false, false);
		newTargetDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		newTargetDialog.setVisible(true);	
		XIVPortal.isOpenModalDialog(false);
		log.debug("Target <" + newTargetDialog.getTargetName()+ "> was added.");
		if (newTargetDialog.getTargetName().length() > 0) {
			targetName = newTargetDialog.getTargetName();
			switchToTarget();
		}
		log.debug("after Define Target dialog");
	}

	/**
	 * renameObject returns null when the user cancels. The scheme reloads under the new name only
	 * when runSetCommand reports success.
	 */
	private void renameTarget() {
		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName, "Target");
		if (newName == null)
			return;
		log.debug("Going to rename target to " + newName);
		String fullCommand =
			StorageFunctions.getTargetRenameCommand(newName, targetName);
		if (StorageFunctions.runSetCommand(this,
			"target_rename ",
			fullCommand,
			"OPERATION_FAILED",
			"Failed", false)) {

			targetName = newName;
			// Reload target elements under the new name
			switchToTarget();
		}
	}

	/**
	 * Deletion is refused while the target still shows port sets; after a successful delete only
	 * the name is cleared.
	 */
	private void deleteTarget() {
		if (nIRemote > 0) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_HAS_PORTSETS", targetName), "Delete Target");
			return;
		}
		log.debug("Going to delete target " + targetName);
		String fullCommand =
			"target_delete " +
				"target=" + StorageUtil.addQuoteToName(targetName);
		if (StorageFunctions.runSetCommand(this,
			"target_delete ",
			fullCommand,
			"OPERATION_FAILED",
			"Failed", true)) {
                        resetTargetName();
		}
	}

	/************************************ Add/delete Portset Dialogs  *************************************/

	private void addPortsetToTarget() {
		CreatePortset newTargetPortsetDialog = new CreatePortset(targetName);
		newTargetPortsetDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		newTargetPortsetDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		log.debug("after Add Port set to Target dialog");
	}

	/**
	 * Inserts a port set area after the existing port sets and before all ports, gives it the next
	 * free index, lays out all port sets again for the new count, and rebuilds the connection
	 * polygons.
	 */
	private void addPortsetComponent(String portsetName) {
		// Area is created with dummy parameters. This is required, in order
		// to add area to right place
		area =  new XIVComponentArea(new Rectangle(1, 1, 1, 1));
		area.setType("remotePortset");
		area.setID("Remote-Portset_" + nIRemote++);
		area.setStrArg(1, portsetName);
		// nIRemote has already been incremented, so this is the slot just past the previous last
		// port set.
		int portsetPosition = REMOTE_TARGET_ID + nIRemote;
		areas.insertElementAt(area,portsetPosition);
		nPort.add(new Integer(0));
		CONNECTIONS_ID++;
		// The spacing between port sets depends on their count, so every port set and port moves.
		// Passing nIRemote, which no existing connection's index exceeds, leaves all connection
		// indexes unchanged.
		updatePortsets(); // Update positions of all port sets
		// connections location should be updated
		updateConnectionsPositions(nIRemote);
	}

	/**
	 * Asks for a new name checked against port sets of the same target (column 4), then sends
	 * target_portset_rename.
	 */
	private void renamePortset() {
		String portsetName = area.getStrArg(1);
		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getTargetsPortsets().getS_objectTable(), 1, portsetName, 
			"Portset", true, 4, targetName);
		if (newName == null)
			return;
		log.debug("Going to rename port set to " + newName);
		String fullCommand =
			"target_portset_rename " +
				"new_name=" + StorageUtil.addQuoteToName(newName) + " " +
				"portset=" + StorageUtil.addQuoteToName(portsetName) + " " +
				"target=" + StorageUtil.addQuoteToName(targetName);
		StorageFunctions.runSetCommand(this,
			"target_portset_rename ",
			fullCommand,
			"OPERATION_FAILED",
			"Failed", false);
	}

	/**
	 * Opens the add-port dialog for the port set in area; the area vector is not changed here.
	 */
	private void addPortToPortset(int selectedRemote) {
		int portsetIndex = getComponentIndex(area.getID());
		log.debug("Going to add port to port set " + portsetIndex);
		log.debug("Before: Number of ports in port set are " + getPorts(portsetIndex));
		CreatePort newPortDialog = new CreatePort(targetName, getRemotePortsetName(portsetIndex), targetProtocol, XIVState.getCurrentSystem());
		newPortDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		newPortDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		log.debug("after Add Port to Port set dialog");
	}

	/**
	 * Gives the port the next free index in its port set and inserts it after the port set's last
	 * port.
	 */
	private void addPortComponent(int portsetIndex, String portAddress, String isActive) {
		// Area is created with dummy parameters. This is required, in order
		// to add area to right place
		area =  new XIVComponentArea(new Rectangle(1, 1, 1, 1));
		area.setType("remotePort");
		// getAndUpdatePorts returns the count before incrementing, so the first port of a port set
		// gets index 0.
		area.setID("Remote-Port_" + portsetIndex + "_" + getAndUpdatePorts(portsetIndex, 1));
		area.setStrArg(1, portAddress);
		area.setStrArg(2, isActive);
		// Uses the count after incrementing. Example: port sets holding 2 and 1 ports, adding to
		// port set 1 gives counter 2 + 2 = 4, position REMOTE_TARGET_ID + 2 + 4, just after port
		// set 1's existing port.
		int portPosition = REMOTE_TARGET_ID + nIRemote + convertPortPortsetIndicesToCounter(portsetIndex, getPorts(portsetIndex));
		areas.insertElementAt(area,portPosition);
		CONNECTIONS_ID++;
		updatePortsetPorts(portsetIndex); // Update positions of all ports of the port set
	}

	/**
	 * Sends the port delete command for the address in area; the areas and nPort are not changed
	 * here.
	 */
	private void deletePort() {
		String portAddress = area.getStrArg(1);
		int portPortsetIndex = getPortPortsetIndex(area.getID());
		log.debug("Going to delete port " + portAddress + " on port set " + getRemotePortsetName(portPortsetIndex));
                String
                fullCommand = Constants.TARGET_PORT_DELETE[0] + 
			(TargetProtocols.isFC(targetProtocol)?"fcaddress=":"ipaddress=") + portAddress + " " +
                	"portset=" + StorageUtil.addQuoteToName(getRemotePortsetName(portPortsetIndex)) + " " +
                        "target=" + StorageUtil.addQuoteToName(targetName);
                StorageFunctions.runSetCommand(this,
                        Constants.TARGET_PORT_DELETE[0],
                        fullCommand,
                        "OPERATION_FAILED",
                        "Failed", true);
	}

	// Delete portset must first delete all related ports
	private void deletePortset(int selectedRemote) {
		// A port set with any connection is refused. Otherwise deletePort runs on the first port
		// position while its port count is above zero, then the port set itself is deleted.
		int portsetIndex = getComponentIndex(area.getID());
		// Case 1 - port set has a connectivity: refuse
		for (int i = 0; i < nConnections.size(); i++) {
			int remotePortset = nConnections.get(i).get(1).intValue();
			if (portsetIndex == remotePortset) {
                		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_PORTSET_HAS_CONNECTIONS", getRemotePortsetName(portsetIndex)), 
					"Delete Port Set");
				return;
			}
		}
		// Case 2 - there are ports: delete all ports, one by one
		int firstPortPosition = 1 + nIRemote + convertPortPortsetIndicesToCounter(portsetIndex, 0); 
		// firstPortPosition is an offset from REMOTE_TARGET_ID, like the selection offsets.
		while (getPorts(portsetIndex) > 0) {
			area = areas.elementAt(REMOTE_TARGET_ID + firstPortPosition);
			deletePort();
		}
		// Case 3 - delete port set
		area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
		deletePortsetComponent();
	}

	/**
	 * Sends target_portset_delete for the port set name held in area.
	 */
	private void deletePortsetComponent() {
		String portsetName = area.getStrArg(1);
		log.debug("Going to delete port set " + portsetName);
		String fullCommand =
			"target_portset_delete " +
				"portset=" + StorageUtil.addQuoteToName(portsetName) + " " +
				"target=" + StorageUtil.addQuoteToName(targetName);
		StorageFunctions.runSetCommand(this,
			"target_portset_delete ",
			fullCommand,
			"OPERATION_FAILED",
			"Failed", true);
	}

	/**
	 * The connection ID gives the indexes; area is then pointed at the remote port set to read its
	 * name for the command.
	 */
	private void deleteConnection() {
		// Local to remote
		int
			localIndex = getConnectionLocalIndex(area.getID()),
			remoteIndex = getConnectionRemoteIndex(area.getID());
		log.debug("Going to delete connection " + area.getID());
		area = areas.elementAt(REMOTE_TARGET_ID + 1 + remoteIndex);
                String
                fullCommand = "target_connectivity_delete " + 
			"local_module=" + StorageUtil.addQuoteToName(StorageFunctions.convertModuleNumber(XIVState.getCurrentSystem().getLocalGateways().get(localIndex))) + " " +
                	"portset=" + StorageUtil.addQuoteToName(area.getStrArg(1)) + " " + 
                        "target=" + StorageUtil.addQuoteToName(targetName);
                StorageFunctions.runSetCommand(this,
                        "target_connectivity_delete ",
                        fullCommand,
                        "OPERATION_FAILED",
                        "Failed", true);
	}

	/*********************************** Updates ******************************************/

	// Update connections starting after alteration was done on "fromRemotePortset"
	private void updateConnectionsPositions(int fromRemotePortset) {
		// Rebuilds every connection polygon from current port set positions. Remote indexes above
		// fromRemotePortset are lowered by one so they match the port sets left after a removal.
		for (int i = 0; i < nConnections.size(); i++) {
                        area = areas.elementAt(CONNECTIONS_ID + i);
			log.debug("Going to update position of connection " + area.getID() + ", " + area.getType());
			int 
				localPortset = getConnectionLocalIndex(area.getID()),
				remotePortset = getConnectionRemoteIndex(area.getID());
			String
				isUp = area.getStrArg(1),
				isActive = area.getStrArg(2);
			if (remotePortset > fromRemotePortset) // port set did not changed for smaller positions
				remotePortset--;
			log.debug("Local-Remote: " + localPortset + "-" + remotePortset);
                        // The old area is replaced at the same position, so index i still matches
                        // nConnections.
                        areas.remove(CONNECTIONS_ID + i);
			areas.insertElementAt(createConnectionArea(localPortset,
				remotePortset, isActive, isUp), CONNECTIONS_ID + i);
		}
	}

	/**
	 * Renumbers port set IDs from 0 and moves each port set and its ports to the layout for the
	 * current count.
	 */
	private void updatePortsets() {
		for (int i = 1; i < 1 + nIRemote; i++) {
                        area = areas.elementAt(REMOTE_TARGET_ID + i);
			int newPortsetID = i - 1;
			area.setID("Remote-Portset_" + newPortsetID);
			area.setRectBounds(getRemotePortsetX(), getRemotePortsetY(i - 1), portsetW - 1, portsetH - 1);
			updatePortsetPorts(newPortsetID);
		}
	}

	/**
	 * Renumbers and repositions the ports of one port set, starting at offset 1 + nIRemote + the
	 * ports of all earlier port sets.
	 */
	private void updatePortsetPorts(int portsetID) {
		int firstPortsetPort = 1 + nIRemote + convertPortPortsetIndicesToCounter(portsetID, 0);
		log.debug("firstPortsetPort of port set " + portsetID + " is " + firstPortsetPort);
		for (int i = firstPortsetPort; i < firstPortsetPort + getPorts(portsetID); i++) {
			area = areas.elementAt(REMOTE_TARGET_ID + i);
			area.setID("Remote-Port_" + portsetID + "_" + (i - firstPortsetPort));
			area.setRectBounds(getRemotePortX(), getRemotePortY(portsetID,i - firstPortsetPort), portW - 1, portH - 1);
		}
	}


	// Positions of selected elements; index 0 of each selection array is the machine itself

	private int findLocalSelectedComponentIndex() {
		return findSelectedComponentIndex(selectedLocal);
	}

	private int findRemoteSelectedComponentIndex() {
		return findSelectedComponentIndex(selectedRemote);
	}

	private int findConnectionSelectedComponentIndex() {
		return findSelectedComponentIndex(selectedConnection);
	}

	/**
	 * Returns the first set offset, or -1; the selection code keeps at most one flag set per
	 * array.
	 */
	private int findSelectedComponentIndex(boolean [] selectedArray) {
		for (int i = 0; i < selectedArray.length; i++)
			if (selectedArray[i])
				return i;
		return -1;
	}

	/**
	 * Logs every area after the target for debugging.
	 */
	private void debugPrintRemoteAreas(String prefix) {
	        log.debug("-------------------- Print: Total=" + areas.size() + ", REMOTE_TARGET_ID=" + REMOTE_TARGET_ID);
	        for (int i = REMOTE_TARGET_ID + 1; i < areas.size(); i++) {
	                XIVComponentArea area = areas.elementAt(i);
	                log.debug(prefix  + ": Area " + area.getType() + " at " + i + " is " + area.getID() + " at Y position " + area.getRect().y);
                }

        }

	private void debugPrintAreas(String prefix) {
	        log.debug("-------------------- Print: Total=" + areas.size());
	        for (int i = 0; i < areas.size(); i++) {
	                XIVComponentArea area = areas.elementAt(i);
	                log.debug(prefix  + ": Area " + area.getType() + " at " + i + " is " + area.getID() + " at Y position " + area.getRect().y);
                }
	}

	// Find given connectivity based on position of local and remote port set position
	private int getConnection(int localPortset, int remotePortset) {
		// Returns the position in nConnections of the given pair, or -1 when they are not
		// connected.
		for (int i = 0; i < nConnections.size(); i++) {
			int 
				local = nConnections.get(i).get(0).intValue(),
				remote = nConnections.get(i).get(1).intValue();
			if (local == localPortset && remote == remotePortset)
				return i;	
		}
		return -1;
	}

	// Returns position of the connection in areas
        private int getConnectionAreaPosition(int localPortset, int remotePortset) {
		// Returns the absolute areas index of the connection between the two port sets by parsing
		// each connection ID, or -1 when there is none.
		int
		local, remote;
                XIVComponentArea area = null;
		for (int i = CONNECTIONS_ID; i < areas.size(); i++) {
                        area = areas.elementAt(i);
			local = getConnectionLocalIndex(area.getID());
			remote = getConnectionRemoteIndex(area.getID());
                        if (local == localPortset && remote == remotePortset)
				return i;
                }
                return -1;
        }


	// get local gateway from local module number
	private int getLocalPortsetFromLocalModule(String module) {
		// The first lookup only logs the list size and catches a null list; the search loop then
		// compares gateway IDs as text with the module string.
		try {
			log.debug("getLocalGateways - size = " +  XIVState.getCurrentSystem().getLocalGateways().size());
		} catch (Exception e) {
			log.debug("getLocalGateways? is null");
		}
		for (int i = 0; i < XIVState.getCurrentSystem().getLocalGateways().size(); i++) 
			if (XIVState.getCurrentSystem().getLocalGateways().get(i).toString().equals(module)) 
				return i;
		return -1;
	}

	// get remote portset from remote module number (portset name)
	private int getRemotePortsetFromRemoteModule(String module) {
		// Matches the name stored in each remote port set area and returns its 0-based index, or
		// -1.
		for (int i = 0; i < nIRemote; i++) {
                        XIVComponentArea area = areas.elementAt(REMOTE_TARGET_ID + i + 1);
			if (module.equals(area.getStrArg(1)))
				return i;
		}
		return -1;
	}

	private int getPorts(int portsetIndex) {
		return nPort.get(portsetIndex).intValue();
	}

	/**
	 * Adds diff to the port count and returns the count before the change.
	 */
	private int getAndUpdatePorts(int portsetIndex, int diff) {
		int ports = getPorts(portsetIndex);
		nPort.setElementAt(new Integer(ports + diff), portsetIndex);
		return ports;
	}

	/******************** Components locations *****************************/

	private int getLocalTargetX() {
		// Centres both machines and the gap between them. Example: panel width 1000 puts the local
		// machine at (1000 - 420 - 260)/2 = 160, ending at 370, and the remote at (1000 + 260)/2 =
		// 630, exactly 260 further.
		return (getWidth() - 2*w - gapTargetUnit)/2;
	}

	private int getLocalTargetY() {
		return (getHeight() - h)/2;
	}

	/**
	 * Local port sets straddle the right edge of the local machine, half inside and half outside.
	 */
	private int getLocalPortsetX() {
		return getLocalTargetX() + w - portsetW/2;
	}

	/**
	 * Port set i is placed after the first gap plus i steps of height and gap.
	 */
	private int getLocalPortsetY(int i) {
		return getLocalTargetY() + getLocalPortsetFirstGap() + i * (portsetH + getLocalPortsetGap());
	}

	/**
	 * Splits the space left after the port sets into count + 1 equal gaps. Example: if portsetH
	 * were 60, 3 gateways give (540 - 180)/4 = 90.
	 */
	private int getLocalPortsetGap() {
		return (h - XIVState.getCurrentSystem().getLocalGateways().size() * portsetH)/(XIVState.getCurrentSystem().getLocalGateways().size() + 1);
	}

	private int getRemotePortsetGap() {
		return (h - nIRemote * portsetH)/(nIRemote + 1);
	}

	/**
	 * Centres the group by putting the leftover after the inner gaps equally above and below. In
	 * the 3-gateway example: (540 - 180 - 2*90)/2 = 90.
	 */
	private int getLocalPortsetFirstGap() {
		return (h - XIVState.getCurrentSystem().getLocalGateways().size() * portsetH - (XIVState.getCurrentSystem().getLocalGateways().size() - 1)*getLocalPortsetGap()) / 2;
	}

	/**
	 * Places the remote machine gapTargetUnit/2 right of the panel centre.
	 */
	private int getRemoteTargetX() {
		return (getWidth() + gapTargetUnit)/2;
	}

	private int getRemoteTargetY() {
		return (getHeight() - h)/2;
	}

	/**
	 * Remote port sets straddle the left edge of the remote machine, shifted one pixel right.
	 */
	private int getRemotePortsetX() {
		return getRemoteTargetX() - portsetW/2 + 1;
	}

	/**
	 * Same spacing as on the local side, but based on nIRemote.
	 */
	private int getRemotePortsetY(int i) {
		return getRemoteTargetY() + getRemotePortsetFirstGap() + i * (portsetH + getRemotePortsetGap());
	}

	private int getRemotePortsetFirstGap() {
		return (h - nIRemote * portsetH - (nIRemote - 1)*getRemotePortsetGap()) / 2;
	}

	private int getRemotePortX() {
		return getRemotePortsetX() + getRemotePortGapX();
	}


	/**
	 * Centres a port horizontally inside its port set.
	 */
	private int getRemotePortGapX() { // X gap between port set border and port
		return (portsetW - portW)/2;
	}

	private int getRemotePortInActiveX(int portX) {
		return portX + portW - 8;
	}

	private int getRemotePortInActiveY(int portY) {
		return portY - 5;
	}

	/**
	 * Ports are spaced inside their port set the same way port sets are spaced inside a machine.
	 */
	private int getRemotePortY(int ifIndex, int index) {
		return getRemotePortsetY(ifIndex) + getRemotePortFirstGap(getPorts(ifIndex)) + index * (portH + getRemotePortGap(getPorts(ifIndex)));
	}


	/**
	 * Equal gaps around the ports. Example: if portsetH were 60 and portH 12, 3 ports give (60 -
	 * 36)/4 = 6.
	 */
	private int getRemotePortGap(int ports) { // Number of ports
		return (portsetH - ports * portH)/(ports + 1);
	}

	/**
	 * Centres the ports vertically. In the same example: (60 - 36 - 12)/2 = 6.
	 */
	private int getRemotePortFirstGap(int ports) {
		return (portsetH - ports * portH - (ports - 1)*getRemotePortGap(ports))/2;
	}

	// Get index of component, given its ID
	// "ID" indeed format "id_<number>"
	private int getComponentIndex(String id) {
		// Returns the number after the last underscore: "Remote-Portset_3" gives 3 and
		// "Remote-Port_1_2" gives 2.
		int pos = id.lastIndexOf("_");
		return (Integer.parseInt(id.substring(pos + 1)));
	}

	// Get index of remote port set which port belong to, given its ID
	// "ID" indeed format "id_<number>_<index>"
	private int getPortPortsetIndex(String id) {
		// Returns the first number after the prefix: "Remote-Port_1_2" gives port set 1.
		return getFirstIndex(id, "Remote-Port_");
	}

	/**
	 * "Connection_4_0" gives local port set 4; getConnectionRemoteIndex reads the last number, 0.
	 */
	private int getConnectionLocalIndex(String id) {
		return getFirstIndex(id, "Connection_");
	}

	private int getConnectionRemoteIndex(String id) {
		return getComponentIndex(id);
	}

	/**
	 * Connection points sit 10 pixels inside the facing edges of the two port sets, vertically
	 * centred; the port set arguments of the X methods do not change the result.
	 */
	private int getLocalConnectionPointX(int localPortset) {
		return getLocalPortsetX() + portsetW - 2 - 10;
	}

	private int getLocalConnectionPointY(int localPortset) {
		return getLocalPortsetY(localPortset) + portsetH/2;
	}

	private int getRemoteConnectionPointX(int remotePortset) {
		return getRemotePortsetX() + 10;
	}

	private int getRemoteConnectionPointY(int remotePortset) {
		return getRemotePortsetY(remotePortset) + portsetH/2;
	}

	/**
	 * Cuts off the prefix and parses up to the next underscore, so the ID must hold a second
	 * underscore after the prefix.
	 */
	private int getFirstIndex(String id, String prefix) {
		String ids = id.substring(prefix.length());
		int pos = ids.indexOf("_");
		return Integer.parseInt(ids.substring(0,pos));
	}

	/**
	 * Counts all ports of earlier port sets plus the index in this one. Example: counts [2, 1, 3]
	 * and (2, 1) give 2 + 1 + 1 = 4.
	 */
	private int convertPortPortsetIndicesToCounter(int ifIndex, int index) {
		int counter = 0;
		for (int i = 0; i < ifIndex; i++)
			counter += getPorts(i);
		return counter + index;
	}

	/**
	 * Port set names are kept as string argument 1 of each port set area.
	 */
	private String getRemotePortsetName(int index) {
		XIVComponentArea area = areas.elementAt(REMOTE_TARGET_ID + 1 + index);
		return area.getStrArg(1);
	}

	/**
	 * Port addresses are string argument 1 of the port areas, found through the overall port
	 * counter.
	 */
	private String getPortName(int ifIndex, int index) {
		XIVComponentArea area = areas.elementAt(REMOTE_TARGET_ID + 1 + nIRemote + convertPortPortsetIndicesToCounter(ifIndex, index));
		return area.getStrArg(1);
	}

	/**
	 * String argument 2 of a port area holds its active flag; only "yes" counts as active.
	 */
	private boolean isPortActive(int ifIndex, int index) {
		XIVComponentArea area = areas.elementAt(REMOTE_TARGET_ID + 1 + nIRemote + convertPortPortsetIndicesToCounter(ifIndex, index));
		return area.getStrArg(2).equals("yes");
	}

	/**
	 * String argument 2 of connection area CONNECTIONS_ID + index is its active flag.
	 */
	private boolean isConnectivityActive(int index) {
		XIVComponentArea area = areas.elementAt(CONNECTIONS_ID + index);
		return isConnectivityActive(area.getStrArg(2));
	}

	private boolean isConnectivityActive(String active) {
		return active.equals("yes");
	}

	/**
	 * String argument 1 of the connection area is its up flag; only "yes" counts as up.
	 */
	private boolean isConnectivityUp(int index) {
		XIVComponentArea area = areas.elementAt(CONNECTIONS_ID + index);
		return isConnectivityUp(area.getStrArg(1));
	}
	
	private boolean isConnectivityUp(String up) {
		return up.equals("yes");
	}

	/**
	 * Inserts a colon after every two characters. Example: "500507" becomes "50:", then "50:05:",
	 * and the remaining "07" gives "50:05:07".
	 */
	private String addColonsToPortName(String portName) {
		String portNameWithColons = "";
		while (portName.length() > 2) {
			portNameWithColons += portName.substring(0,2) + ":";
			portName = portName.substring(2);
		}
		portNameWithColons += portName;
		return portNameWithColons;
	}

	/**
	 * Each pass drops the last three characters and appends "..", so the name shrinks one
	 * character at a time. Example: "ABCDEFGH" becomes "ABCDE.." and then "ABCD..", until it fits
	 * the width in the port set font.
	 */
	private String fitPortsetNameIntoSize(String portsetName, int size) {
		while (getFontMetrics(XIVImages.targetPortsetFont).stringWidth(portsetName) > size) {
			portsetName = portsetName.substring(0, portsetName.length()- 3) + "..";
		}
		return portsetName;
	}

	/********************************* Panel Graphics *****************************************/

	// need all graphics operations done on an off-screen image 
	Dimension offDimension;
	/**
	 * Off-screen buffer for the whole panel, recreated only when the panel size changes.
	 */
	Image offImage;
	Graphics offGraphics;

	/**
	 * Delegates to update so every paint goes through the off-screen buffer.
	 */
	public void paint(Graphics g){
		update(g);
	}

	/**
	 * Clears the buffer, draws the scheme and then the rollover of the hovered area, and copies
	 * the result to the screen in one drawImage call.
	 */
	public void update(Graphics g){
		Dimension d = getSize();
		// offDimension is read only after offGraphics is known to be non-null, so the first paint
		// always creates the buffer.
		if((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)){
			offDimension = d;
			offImage = createImage(d.width, d.height);
			offGraphics = offImage.getGraphics();
		}
		offGraphics.setColor(XIVImages.portalColor);
                offGraphics.fillRect(0, 0, d.width, d.height);

		drawComponents();
		log.debug("Active area = " + activeArea);
                // activeArea can point past the end of areas after a system or target change; that
                // case is caught and logged, and no rollover is drawn.
                if (activeArea >= 0){
			try {
				area = areas.elementAt(activeArea);
	 			if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0)))
	                        	drawComponentGraphicsRollOver();
                        } catch (Exception e) {
				log.info("Couldn't find area due to change in systems");
			}
                }
		g.drawImage(offImage, 0,0,this);
	}

}
