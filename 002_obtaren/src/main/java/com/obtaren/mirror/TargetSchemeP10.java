/*
 * Draws a local storage machine on the left and the selected mirroring target on the right, with
 * their patch panels, FC or iSCSI ports, IP interfaces, racks and the connectivity lines between
 * them, and turns clicks, drags and menu choices into target, port and connectivity commands.
 * updateAreas rebuilds one shared vector of hit areas in a fixed order: legend and toolbar icons,
 * the local machine, the target machine, then connections. The static *_ID fields mark where each
 * run starts, so the selection arrays, drag handling and drawing all address areas as offsets from
 * those markers. Mouse handlers set activeArea, the shared area field and the selection flags,
 * then repaint; paintComponent draws into an off-screen buffer and adds a roll-over pass for the
 * hovered area. Commands go through StorageFunctions.runSetCommand, and when the target is itself
 * a monitored system the matching symmetrical command is also run there.
 */
package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.state.XIVState;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.PathIterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import com.obtaren.XIVLayout;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.StorageUtil;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.state.SystemState;
import java.awt.Color;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.hardware.MachineTree;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.windows.XIVPortal;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import java.awt.Rectangle;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.manager.SystemsManager;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.dialogs.ports.ConfigureFCPort;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.dialogs.ports.CreateIPInterface;
import com.obtaren.dialogs.targets.CreatePort;
import com.obtaren.dialogs.targets.CreateTarget;
import java.util.Arrays;

public class TargetSchemeP10 extends JPanel implements ActionListener {

    // version id for serializable
    private static final long serialVersionUID = 10;
    private static final Logger log = Logger.getLogger(TargetSchemeP10.class);

    // target unit
    private static final int gapTargetUnit = 240;
    /**
     * Size in pixels of one drawn machine. The fields w and h start from these values, and
     * getLocalTargetX and getLocalTargetY use w and h to center the pair of machines in the panel.
     */
    private static final int machineW = 337;
    private static final int machineH = 570;
    /**
     * The patch-panel size is read from the preloaded panel image when the class initializes, so
     * that image must already be loaded. AWT's Image.getWidth and getHeight return -1 while the
     * size is not yet known, and every port, module and IP-interface position below is derived
     * from these two values.
     */
    private static final int ppW = XIVPreloadImages.targetMachinePPUp.getWidth(null);
    private static final int ppH = XIVPreloadImages.targetMachinePPUp.getHeight(null);
    private static final int ppHFirstGap = 15;
    private static final int ppHGap = 22;
    private static final int ppXShift = 6;
    private static final int ppInternalGap = -11;

    private static final int portFCW = 36;
    private static final int portFCH = 47;
    private static final int portiScsiW = 44;
    private static final int portiScsiH = 50;
    private static final int pointToConnXdiff = 7;
    private static final int pointToConnYdiff = 8;
    /**
     * Fourteen is also the per-module port count used for an unmonitored target in
     * getFCPortsPerModule and getISCSIPortsPerModule, and the upper cap on target ports in
     * addPort.
     */
    private static final int portsPerNonDetectedTarget = 14;
    private static final int plateW = 175;
    private static final int plateH = 54;
    private static final int rackW = 32;
    private static final int rackH = 69;

    /* Ports IDs, target Ids and connections */
    private static int OTHERS_ID = -1;
    /**
     * These are start indexes in areas. LOCAL_TARGET_ID is the local machine polygon,
     * LOCAL_PORT_TARGET_ID the first local port area, REMOTE_TARGET_ID the target polygon,
     * REMOTE_PORT_TARGET_ID the first remote port area and CONNECTIONS_ID the first connection
     * area. Because they are static, every instance shares them. -1 means that run has not been
     * built yet, which the connection helpers test before looping.
     */
    private static int LOCAL_TARGET_ID = -1;
    private static int LOCAL_PORT_TARGET_ID = -1;
    private static int REMOTE_TARGET_ID = -1;
    private static int REMOTE_PORT_TARGET_ID = -1;
    private static int CONNECTIONS_ID = -1;

    /* Popup menu and items */
    private XIVPopupMenu fcLocalPortMenu = null;
    /**
     * There is one popup per kind of clicked area, and PopupListener picks which one to show.
     * Every item reports to actionPerformed, which routes by the item's text alone.
     */
    private XIVPopupMenu fcRemotePortMenu = null;
    private XIVPopupMenu iscsiLocalPortMenu = null;
    private XIVPopupMenu iscsiRemotePortMenu = null;
    private XIVPopupMenu ipInterfaceMenu = null;
    private XIVPopupMenu localMenu = null;
    private XIVPopupMenu targetMenu = null;
    private XIVPopupMenu connectivityMenu = null;
    private XIVPopupMenu autoDetectConnectivityMenu = null;
    private XIVPopupMenu remotePPMenu = null;
    /* empty add menu */
    private XIVPopupMenu addMenu = null;

    /* add (remote PP) */
    private XIVMenuItem menuItemAddPort = null;

    /* add (local) */
    private XIVMenuItem menuItemAllowAccessTarget = null;

    /* add (target) */
    private XIVMenuItem menuItemAddConnectivity = null;

    /* add (empty) */
    private XIVMenuItem menuItemAddTarget = null;
    private XIVMenuItem menuItemSelectTarget = null;

    /* properties (target) */
    private XIVMenuItem menuItemRenameTarget = null;
    private XIVMenuItem menuItemDeleteTarget = null;
    private XIVMenuItem menuItemProperties = null;

    /* properties (local port, iscsi) */
    private XIVMenuItem menuItemAddPortToIPIL = null;
    private XIVMenuItem menuItemConfigurePortIL = null;
    private XIVMenuItem menuItemPropertiesPortIL = null;

    /* properties (local port, fc) */
    private XIVMenuItem menuItemResetPortFL = null;
    private XIVMenuItem menuItemConfigurePortFL = null;
    private XIVMenuItem menuItemPropertiesPortFL = null;

    /* properties (remote port, iscsi) */
    private XIVMenuItem menuItemAddPortToIPIR = null;
    private XIVMenuItem menuItemConfigurePortIR = null;
    private XIVMenuItem menuItemDeletePortIR = null;
    private XIVMenuItem menuItemActivatePortIR = null;
    private XIVMenuItem menuItemDeactivatePortIR = null;
    private XIVMenuItem menuItemPropertiesPortIR = null;

    /* properties (remote port, fc) */
    private XIVMenuItem menuItemConfigurePortFR = null;
    private XIVMenuItem menuItemResetPortFR = null;
    private XIVMenuItem menuItemDeletePortFR = null;
    private XIVMenuItem menuItemActivatePortFR = null;
    private XIVMenuItem menuItemDeactivatePortFR = null;
    private XIVMenuItem menuItemPropertiesPortFR = null;

    /* properties (IP address) */
    private XIVMenuItem menuItemEditIP = null;
    private XIVMenuItem menuItemDeleteIP = null;
    private XIVMenuItem menuItemPropertiesIP = null;

    /* properties (connectivity) */
    private XIVMenuItem menuItemDeleteConnectivity = null;
    private XIVMenuItem menuItemActivateConnectivity = null;
    private XIVMenuItem menuItemDeactivateConnectivity = null;

    /* drag state */
    private boolean remoteToLocal = false;
    /**
     * remoteToLocal and localToRemote record which side a drag started from. mouseDown sets at
     * most one of them, and mouseReleased, mouseExit and a click outside any area clear both. The
     * dragged* fields hold the start port or IP interface, and toXpos/toYpos hold the current end
     * of the rubber-band line.
     */
    private boolean localToRemote = false;
    private int draggedFromX = 0;
    private int draggedFromY = 0;
    private int draggedRemoteModule = -1;
    private int draggedRemotePortInModule = -1;
    private String draggedRemoteWWPNorIP = null;
    private String draggedRemoteIPInterfaceName = null;
    private String draggedRemoteIPInterfaceAddress = null;
    private int toXpos = 0;
    private int toYpos = 0;
    private int draggedLocalModule = -1;
    private int draggedLocalPortInModule = -1;
    private String draggedLocalIPInterfaceName = null;
    private String draggedLocalIPInterfaceAddress = null;

    // target name
    private String targetName = "";
    /**
     * Holds the name of the machine the view left in switchWithTargetSystem. resetTarget selects
     * it again as the target and then clears it.
     */
    private String switchedTargetName = "";
    // target mismatch
    private String targetMismatch1 = "";
    /**
     * Set by checkTargetsMismatch. While targetMismatch1 is non-empty, drawSystemIDMismatch shows
     * a warning naming both targets.
     */
    private String targetMismatch2 = "";
    // target protocol
    private String targetProtocol;
    /**
     * Read from columns 4 and 5 of the target's row in loadTargetConfiguration. isTargetConnected
     * chooses the Connected or Disconnected text and its color.
     */
    private boolean isXIVTarget = false;
    private boolean isTargetConnected = false;

    /* active areas and icon over */
    int firstIconElement;
    /**
     * Index of the toolbar icon under the mouse, or 99 when there is none. drawIcons relies on 99
     * lying past the last icon, so that its before-hover loop draws every icon and its after-hover
     * loop draws none.
     */
    int iconOverIndex = 99;
    /**
     * Index in areas of the legend area. mouseMove treats hovering it, or an open legend, as an
     * active legend, and that shifts the toolbar icons right.
     */
    int legendElement;
    /**
     * Horizontal offset already applied to the icon areas. drawIcons moves the areas only by the
     * difference between this value and the new shift, so repeated paints do not move them twice.
     */
    int toolabrShiftX = 0;
    /**
     * Hit areas in build order, split into runs by the *_ID markers.
     * XIVComponentArea.getActiveArea returns the index of the area under a point, and the handlers
     * treat a negative result as no area.
     */
    Vector<XIVComponentArea> areas = new Vector<>(10, 5);
    /**
     * Shared current area. Mouse handlers, the isMouseOver* tests and the selection dispatchers
     * overwrite it. Action methods such as showPortProperties, activatePort, deletePort and
     * deleteConnection read it, so it must point at the intended area before they run.
     */
    XIVComponentArea area;
    int activeArea = -1;

    /* selections */
    boolean selectedLocal[] = new boolean[80];
    boolean selectedRemote[] = new boolean[80];
    boolean selectedConnection[] = new boolean[30];

    /* toolbar data */
    boolean toolbarState[] = new boolean[Constants.TARGET_ICON_TAGS.length];

    /* target size */
    int w = machineW;
    int h = machineH;
    /* target x shift */
    int previousLocalMachineShiftX = 0;
    /**
     * Running horizontal view shift accumulated by reSetAreas. previousLocalMachineShiftX keeps
     * the value from before the last call, so the change in legend offset between the two can be
     * computed.
     */
    int localMachineShiftX = 0;

    boolean updateLocalAreas = true;
    boolean updateRemoteAreas = true;
    boolean showTooMany = true;
    /**
     * When true, updateAreas adds the auto-detected connections again after each rebuild. Alt-A
     * and the run and hide toolbar icons toggle it.
     */
    boolean showAutoDetect = false;
    boolean isLegendOpen = false;
    boolean isLegendActive = false;

    /* off-screen drawing buffer */
    Dimension offDimension;
    /**
     * Off-screen buffer that paintComponent recreates whenever the panel size changes. offGraphics
     * draws into it, and every draw* method relies on it already existing.
     */
    Image offImage;
    Graphics offGraphics;

    // default constructor
    public TargetSchemeP10() {
        // Add hotkeys
        configureHotKeys();

        // Add popup menus and listener
        createPopUp();
    }

    /* Reset selections for all */
    private void resetSelectedAll() {
        resetSelectedLocal();
        resetSelectedRemote();
        resetSelectedConnection();
    }

    /* Reset Local ports selected */
    private void resetSelectedLocal() {
        for (int i=0; i<selectedLocal.length; i++) {
            selectedLocal[i] = false;
        }
    }

    /* Reset Remote ports selected */
    private void resetSelectedRemote() {
        for (int i=0; i<selectedRemote.length; i++) {
            selectedRemote[i] = false;
        }
    }

    /* Reset Connections selected */
    private void resetSelectedConnection() {
        for (int i=0; i<selectedConnection.length; i++) {
            selectedConnection[i] = false;
        }
    }
    
    /**
     * Moves every local-side area by the offset: the machine polygon through updatePoly, then each
     * area after it up to the target polygon through updateLocation. It needs LOCAL_TARGET_ID and
     * REMOTE_TARGET_ID from the latest updateAreas, because the loop bound is the start of the
     * remote run.
     */
    public void reSetAreasLocal(int deltaX, int deltaY) {
        areas.get(LOCAL_TARGET_ID).updatePoly(deltaX, deltaY);
        for (int i = LOCAL_TARGET_ID + 1; i < REMOTE_TARGET_ID; i++) {
            areas.get(i).updateLocation(deltaX, deltaY);
        }
    }

    /**
     * Moves the target polygon and every area after it, up to the first connection, by the offset.
     * Connections are moved separately, because their two ends may need different legend
     * corrections.
     */
    public void reSetAreasRemote(int deltaX, int deltaY) {
        areas.get(REMOTE_TARGET_ID).updatePoly(deltaX, deltaY);
        for (int i = REMOTE_TARGET_ID + 1; i < CONNECTIONS_ID; i++) {
            areas.get(i).updateLocation(deltaX, deltaY);
        }
    }

    /**
     * When the legend correction differs between the sides, each connection polygon is rebuilt
     * point by point, with its local and remote ends shifted by their own amounts. Otherwise the
     * whole polygon is moved by deltaX and deltaY.
     */
    public void reSetAreasConnections(int deltaX, int localDiff, int remoteDiff, int deltaY) {
        if (CONNECTIONS_ID < 0)
            return; // no connections to update

        for (int i = CONNECTIONS_ID; i < areas.size(); i++) {
            if (localDiff != 0 || remoteDiff != 0) {
                Polygon connectionOldPoly = areas.get(i).getPoly();
                Polygon connectionNewPoly = new Polygon();
                double[] polygonSegments = new double[2];
                PathIterator polyPoints = connectionOldPoly.getPathIterator(null);
                // Connection polygons always have four points from createConnectionPolygon. Points
                // 0 and 3 lie on the local end and points 1 and 2 on the remote end, which is why
                // j values other than 0 and 3 take remoteDiff.
                for (int j = 0; j < 4; j++) {
                    polyPoints.currentSegment(polygonSegments);
                    connectionNewPoly.addPoint((int) polygonSegments[0] + deltaX
                            + ( (j != 0 && j != 3 ? remoteDiff : localDiff)),
                       (int) polygonSegments[1] + deltaY);
                    polyPoints.next();
                }
                areas.get(i).updatePoly(connectionNewPoly);
            } else {
                areas.get(i).updatePoly(deltaX, deltaY);
            }
        }
    }

    /**
     * Example with the legend open and the shift going from 0 to 30: the left legend shift drops
     * from 80 to 50, so localDiff is -30, and the right shift drops from 40 to 25, so remoteDiff
     * is -15. The local areas then move 0 pixels, the remote areas 15, the connection local ends 0
     * and the remote ends 15, which matches the new machine positions.
     */
    public void reSetAreas(int deltaX, int deltaY) {
        previousLocalMachineShiftX = localMachineShiftX;
        localMachineShiftX += deltaX;
        // view x shift
        int localDiff = isLegendOpen ? getLegendShiftSizeLeft(localMachineShiftX) -
                getLegendShiftSizeLeft(previousLocalMachineShiftX): 0;
        int remoteDiff = isLegendOpen ? getLegendShiftSizeRight(localMachineShiftX) -
                getLegendShiftSizeRight(previousLocalMachineShiftX): 0;
        /* update areas with new ones */
        reSetAreasLocal(deltaX + localDiff, deltaY);
        reSetAreasRemote(deltaX + remoteDiff, deltaY);
        reSetAreasConnections(deltaX, localDiff, remoteDiff, deltaY);
    }

    /* Add hot key actions */
    private void configureHotKeys() {
        // Alt-A shows or hides auto-detected FC connections.
        new XIVKeyAction("Alt-A",
                   KeyEvent.VK_A, Event.ALT_MASK, this) {

            private static final long serialVersionUID = 10;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Auto detection pairs seen WWPNs with the target system's own FC ports, so it
                // only runs when the target is a monitored system. Otherwise the flag is forced
                // off.
                if (XIVState.getTargetSystem() != null) {
                    showAutoDetect = !showAutoDetect;
                    if (showAutoDetect) {
                        addAutoDetectConnections();
                    } else {
                        deleteAutoDetectConnections();
                    }
                    repaint();
                } else {
                    showAutoDetect = false;
                }
            }
        };
    }

    /**
     * Builds every popup menu once. Several menus share item texts such as Configure, Delete and
     * Properties, and actionPerformed routes by text. The object an action applies to therefore
     * comes from the selection flags and the shared area, not from which menu was opened.
     */
    private void createPopUp() {
        /* local FC port */
        fcLocalPortMenu = new XIVPopupMenu(
                3,
                1);
        menuItemConfigurePortFL = new XIVMenuItem("Configure");
        addMenuItem(menuItemConfigurePortFL, fcLocalPortMenu);
        menuItemResetPortFL = new XIVMenuItem("Reset");
        addMenuItem(menuItemResetPortFL, fcLocalPortMenu);
        fcLocalPortMenu.add(new XIVMenuSeparator());
        menuItemPropertiesPortFL = new XIVMenuItem("Properties");
        addMenuItem(menuItemPropertiesPortFL, fcLocalPortMenu);
        /* remote FC port */
        fcRemotePortMenu = new XIVPopupMenu(
                6,
                3);
        menuItemConfigurePortFR = new XIVMenuItem("Configure");
        addMenuItem(menuItemConfigurePortFR, fcRemotePortMenu);
        menuItemResetPortFR = new XIVMenuItem("Reset");
        addMenuItem(menuItemResetPortFR, fcRemotePortMenu);
        fcRemotePortMenu.add(new XIVMenuSeparator());
        menuItemDeletePortFR = new XIVMenuItem("Delete");
        addMenuItem(menuItemDeletePortFR, fcRemotePortMenu);
        fcRemotePortMenu.add(new XIVMenuSeparator());
        menuItemActivatePortFR = new XIVMenuItem("Activate");
        addMenuItem(menuItemActivatePortFR, fcRemotePortMenu);
        menuItemDeactivatePortFR = new XIVMenuItem("Deactivate");
        addMenuItem(menuItemDeactivatePortFR, fcRemotePortMenu);
        fcRemotePortMenu.add(new XIVMenuSeparator());
        menuItemPropertiesPortFR = new XIVMenuItem("Properties");
        addMenuItem(menuItemPropertiesPortFR, fcRemotePortMenu);
        /* local iSCSI port */
        iscsiLocalPortMenu = new XIVPopupMenu(
                3,
                2);
        menuItemAddPortToIPIL = new XIVMenuItem("Add to IP Interface");
        addMenuItem(menuItemAddPortToIPIL, iscsiLocalPortMenu);
        iscsiLocalPortMenu.add(new XIVMenuSeparator());
        menuItemConfigurePortIL = new XIVMenuItem("Configure");
        addMenuItem(menuItemConfigurePortIL, iscsiLocalPortMenu);
        iscsiLocalPortMenu.add(new XIVMenuSeparator());
        menuItemPropertiesPortIL = new XIVMenuItem("Properties");
        addMenuItem(menuItemPropertiesPortIL, iscsiLocalPortMenu);
        /* remote iSCSI port */
        iscsiRemotePortMenu = new XIVPopupMenu(
                6,
                4);
        menuItemAddPortToIPIR = new XIVMenuItem("Add to IP Interface");
        addMenuItem(menuItemAddPortToIPIR, iscsiRemotePortMenu);
        iscsiRemotePortMenu.add(new XIVMenuSeparator());
        menuItemConfigurePortIR = new XIVMenuItem("Configure");
        addMenuItem(menuItemConfigurePortIR, iscsiRemotePortMenu);
        iscsiRemotePortMenu.add(new XIVMenuSeparator());
        menuItemDeletePortIR = new XIVMenuItem("Delete");
        addMenuItem(menuItemDeletePortIR, iscsiRemotePortMenu);
        iscsiRemotePortMenu.add(new XIVMenuSeparator());
        menuItemActivatePortIR = new XIVMenuItem("Activate");
        addMenuItem(menuItemActivatePortIR, iscsiRemotePortMenu);
        menuItemDeactivatePortIR = new XIVMenuItem("Deactivate");
        addMenuItem(menuItemDeactivatePortIR, iscsiRemotePortMenu);
        iscsiRemotePortMenu.add(new XIVMenuSeparator());
        menuItemPropertiesPortIR = new XIVMenuItem("Properties");
        addMenuItem(menuItemPropertiesPortIR, iscsiRemotePortMenu);
        /* IP interface */
        ipInterfaceMenu = new XIVPopupMenu(
                3,
                1);
        menuItemEditIP = new XIVMenuItem("Edit");
        addMenuItem(menuItemEditIP, ipInterfaceMenu);
        menuItemDeleteIP = new XIVMenuItem("Delete");
        addMenuItem(menuItemDeleteIP, ipInterfaceMenu);
        ipInterfaceMenu.add(new XIVMenuSeparator());
        menuItemPropertiesIP = new XIVMenuItem("Properties");
        addMenuItem(menuItemPropertiesIP, ipInterfaceMenu);
        /* target */
        addMenu = new XIVPopupMenu(
                2,
                0);
        menuItemAddTarget = new XIVMenuItem("Add Target");
        addMenuItem(menuItemAddTarget, addMenu);
        menuItemSelectTarget = new XIVMenuItem("Select Target");
        addMenuItem(menuItemSelectTarget, addMenu);
        localMenu = new XIVPopupMenu(
                1,
                0);
        menuItemAllowAccessTarget = new XIVMenuItem("Allow Mirroring Access");
        addMenuItem(menuItemAllowAccessTarget, localMenu);
        targetMenu = new XIVPopupMenu(
                3,
                2);
        menuItemRenameTarget = new XIVMenuItem("Rename");
        addMenuItem(menuItemRenameTarget, targetMenu);
        targetMenu.add(new XIVMenuSeparator());
        menuItemDeleteTarget = new XIVMenuItem("Delete");
        addMenuItem(menuItemDeleteTarget, targetMenu);
        targetMenu.add(new XIVMenuSeparator());
        menuItemProperties = new XIVMenuItem("Properties");
        addMenuItem(menuItemProperties, targetMenu);
        /* connectivity */
        connectivityMenu = new XIVPopupMenu(
                3,
                1);
        menuItemDeleteConnectivity = new XIVMenuItem("Delete");
        addMenuItem(menuItemDeleteConnectivity, connectivityMenu);
        connectivityMenu.add(new XIVMenuSeparator());
        menuItemActivateConnectivity = new XIVMenuItem("Activate");
        addMenuItem(menuItemActivateConnectivity, connectivityMenu);
        menuItemDeactivateConnectivity = new XIVMenuItem("Deactivate");
        addMenuItem(menuItemDeactivateConnectivity, connectivityMenu);
        /* auto-detect connectivity */
        autoDetectConnectivityMenu = new XIVPopupMenu(
                1,
                0);
        menuItemAddConnectivity = new XIVMenuItem("Add");
        addMenuItem(menuItemAddConnectivity, autoDetectConnectivityMenu);
        /* remote patch panel */
        remotePPMenu = new XIVPopupMenu(
                1,
                0);
        menuItemAddPort = new XIVMenuItem("Add Port");
        addMenuItem(menuItemAddPort, remotePPMenu);

        /* mouse listeners */
        MouseListener popupListener = new PopupListener();
        addMouseListener(popupListener);
    }

    /**
     * Every item reports to this panel's actionPerformed.
     */
    private void addMenuItem(XIVMenuItem menuItem, XIVPopupMenu menu) {
        menuItem.addActionListener(this);
        menu.add(menuItem);
    }

    // mouse popup event listener
    class PopupListener extends MouseAdapter {
        /**
         * Both press and release are checked because platforms differ in which of the two events
         * is the popup trigger.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            // A menu opens only over an area that isComponentValid accepts. Port menus also need
            // boolArg 0, which is set when the port exists on its machine, and the protocol then
            // picks the FC or the iSCSI menu.
            if (e.isPopupTrigger() && activeArea >= 0) {
                XIVComponentArea area = areas.elementAt(activeArea);
                if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
                    log.debug("Going to show menu: area type " + area.getType() );
                    // Item enablement is recomputed from the current selection before the menu
                    // appears. mouseDown has already updated that selection for the same press.
                    updateToolBarState();
                    if (area.getType().equals("target") ) { /* show popup menu */
                        log.debug("show target menu");
                        targetMenu.show(e.getComponent(), e.getX(), e.getY());
                    } else if (area.getType().equals("local") ) { /* show popup menu */
                        log.debug("show local patch panel");
                        localMenu.show(e.getComponent(), e.getX(), e.getY());
                    } else if (area.getType().equals("remotePP") ) { /* show popup menu */
                        log.debug("show target patch panel");
                        remotePPMenu.show(e.getComponent(), e.getX(), e.getY());
                    } else if (isLocalPortArea(area) && area.getBoolArg(0) ) { /* local port */
                        log.debug("show local port");
                        if (TargetProtocols.isFC(targetProtocol)) {
                            fcLocalPortMenu.show(e.getComponent(), e.getX(), e.getY());
                        } else {
                            iscsiLocalPortMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                    } else if (isRemotePortArea(area) && area.getBoolArg(0) ) { /* remote port */
                        log.debug("show target port");
                        if (TargetProtocols.isFC(targetProtocol)) {
                            fcRemotePortMenu.show(e.getComponent(), e.getX(), e.getY());
                        } else {
                            iscsiRemotePortMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                    } else if (area.getType().equals("localIPInterface") ) { /* show popup menu */
                        log.debug("show local ip");
                        ipInterfaceMenu.show(e.getComponent(), e.getX(), e.getY());
                    } else if (area.getType().equals("remoteIPInterface") ) { /* show popup menu */
                        log.debug("show remote ip");
                        ipInterfaceMenu.show(e.getComponent(), e.getX(), e.getY());
                    } else if (area.getType().equals("connection") ) {
                        // boolArg 2 marks an auto-detected connection, which can only be added.
                        // Defined connections get the delete and activate menu instead.
                        if (area.getBoolArg(2)) { /* show auto-detect connectivity popup menu */
                            log.debug("show target auto-detect connectivity menu");
                            autoDetectConnectivityMenu.show(e.getComponent(), e.getX(), e.getY());
                        } else { /* connectivity */
                            log.debug("show target connectivity menu");
                            connectivityMenu.show(e.getComponent(), e.getX(), e.getY());
                        }
                    }
                }
            } else if (e.isPopupTrigger()) {
                addMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    // action commands
    public void actionPerformed(ActionEvent event) {
        JMenuItem itemSelected = (JMenuItem)event.getSource();
        log.debug(itemSelected.getText());
        // 'Add to IP Interface' is tested before the general 'Add' prefix because it also starts
        // with Add. The items 'Add', 'Add Port' and 'Add Target' all reach addComponent, which
        // picks what to add from the selection.
        if (itemSelected.getText().equals("Add to IP Interface")) {
            addPortToIP();
        } else if (itemSelected.getText().startsWith("Add")) {
            addComponent();
        } else if (itemSelected.getText().equals("Edit")) {
            editIPInterfaceISCSI();
        } else if (itemSelected.getText().equals("Configure")) {
            configurePort();
        } else if (itemSelected.getText().equals("Reset")) {
            resetPort();
        } else if (itemSelected.getText().equals("Delete")) {
            deleteComponent();
        } else if (itemSelected.getText().equals("Activate")) {
            activateComponent(true);
        } else if (itemSelected.getText().equals("Deactivate")) {
            activateComponent(false);
        } else if (itemSelected.getText().equals("Rename")) {
            renameTarget();
        } else if (itemSelected.getText().equals("Allow Mirroring Access")) {
            allowMirroringAccess();
        } else if (itemSelected.getText().equals("Properties")) {
            showComponentProperties();
        } else if (itemSelected.getText().equals("Select Target")) {
            // 30 is the switch-target action of performAction.
            performAction(30);
        }
    }

    // mouse special behaviour for target draw
    public boolean mouseExit(int x, int y) {
        // no popup area
        activeArea = -1;
        // reset connections status
        localToRemote = false;
        remoteToLocal = false;
        repaint();
        return true;
    }

    // mouse special behaviour for target draw
    public boolean mouseMove(int x, int y) {
        // calc new active area
        int last = activeArea;
        // The icon, legend and repaint logic below all work from this index, which getActiveArea
        // derives from the point.
        activeArea = XIVComponentArea.getActiveArea(areas, x, y);
        // legend active when open or hovered
        isLegendActive = (activeArea == legendElement || isLegendOpen);
        // find and store icon over
        int newOverIcon = 99;
        // Toolbar icon areas form a run starting at firstIconElement, so the icon index is the
        // area index minus that start. When no icon is hovered, newOverIcon stays 99.
        for (int i = 0; i < Constants.TARGET_ICON_TAGS.length; i++)
            if (activeArea == (i + firstIconElement)) {
                newOverIcon = i;
            }
        if (newOverIcon != iconOverIndex) {
            iconOverIndex = newOverIcon;
        }
        // repaint if needed
        if (activeArea != last) {
            // Repainting only when the hovered area changes keeps plain mouse motion cheap. area
            // is refreshed first, because the roll-over drawing reads it.
            if (activeArea >= 0) {
                area = areas.elementAt(activeArea);
            }
            repaint();
        }
        return true;
    }

	/**
	 * Handles a press in two steps. A left press on a port or IP interface first starts a drag
	 * from that item's connection point. Then, for any area that reacts, performAreaAction updates
	 * the selection or runs a toolbar action. The toolbar state and the picture are refreshed in
	 * every case.
	 */
	public boolean mouseDown(int x, int y, boolean rightClick)
	{
    	// A current-system mode of 1 disables editing clicks. Like a press outside every area, it
    	// clears all selections and any drag.
    	if (XIVState.getCurrentSystem().getMode() != 1 && activeArea >= 0)
  	  	{
  	  		area = areas.elementAt(activeArea);

  	  		if (!rightClick)
  	  		{
	  	  		// A remote port can start a drag when the target is unmonitored, because its
	  	  		// listed ports always exist. Otherwise the port must exist and the protocol must
	  	  		// be FC. The line starts at the port's connection point.
	  	  		if (isRemotePortArea(area))
	  	  		{
	  	  			if ((XIVState.getTargetSystem() == null) || 
	  	  					(isValidPortForConnections(false,1,
	  	  				Integer.parseInt(area.getStrArg(1)),
	  	  				Integer.parseInt(area.getStrArg(2)))))
	  	  			{
		  	  			remoteToLocal = true;
		  	  			
		  	  			// strArg 1 and 2 of a port area hold the module index inside the panel and
		  	  			// the port number within that module.
		  	  			draggedRemoteModule = Integer.parseInt(area.getStrArg(1));
		  	  			draggedRemotePortInModule = Integer.parseInt(area.getStrArg(2));
		  	  			// For an unmonitored target, strArg 5 carries the listed port's WWPN or
		  	  			// IP. For a monitored target it is null, and mouseReleased looks the WWPN
		  	  			// up instead.
		  	  			draggedRemoteWWPNorIP = area.getStrArg(5);
		  	  			
		  	  			toXpos = draggedFromX = getRemoteConnectionPointX();
		  	  			toYpos = draggedFromY = getRemoteConnectionPointY(convertModuleIndexToModuleReal(draggedRemoteModule),draggedRemotePortInModule);
	  	  			}
	  	  		}
	  	  		else if (isLocalPortArea(area))
	  	  		{
	  	  			if (isValidPortForConnections(true,1,Integer.parseInt(area.getStrArg(1)),Integer.parseInt(area.getStrArg(2))))
	  	  			{
		  	  			localToRemote = true;

		  	  			draggedLocalModule = Integer.parseInt(area.getStrArg(1));
		  	  			draggedLocalPortInModule = Integer.parseInt(area.getStrArg(2));
		  	  			
		  	  			toXpos = draggedFromX = getLocalConnectionPointX(); 
		  	  			toYpos = draggedFromY = getLocalConnectionPointY(convertModuleIndexToModuleReal(draggedLocalModule),draggedLocalPortInModule);
	  	  			}
	  	  		}
	  	  		else if (area.getType().equals("localIPInterface"))
	  	  		{
	  	  			// The module comes from position 3 of the interface's module component ID. A
	  	  			// port list containing a comma, such as '1,2', becomes -1, which means the
	  	  			// interface spans both ports of its module.
	  	  			localToRemote = true;
	  	  			draggedLocalModule = StorageUtil.getComponentID(area.getStrArg(6),3);
	  	  			draggedLocalPortInModule = (area.getStrArg(7).indexOf(",")>0)?-1:Integer.parseInt(area.getStrArg(7));
	  	  			draggedLocalIPInterfaceName = area.getStrArg(1);
	  	  			draggedLocalIPInterfaceAddress = area.getStrArg(2);

		  	  		toXpos = draggedFromX = getIPInterfacePointX(true); 
		  	  		toYpos = draggedFromY = getIPInterfacePointY(true,convertModuleRealToModuleIndex(draggedLocalModule),draggedLocalPortInModule);
	  	  		}
	  	  		else
	  	  		{
	  	  			if (area.getType().equals("remoteIPInterface"))
		  	  		{
		  	  			remoteToLocal = true;
		  	  			draggedRemoteModule = StorageUtil.getComponentID(area.getStrArg(6),3);
		  	  			draggedRemotePortInModule = (area.getStrArg(7).indexOf(",")>0)?-1:Integer.parseInt(area.getStrArg(7));
		  	  			draggedRemoteIPInterfaceName = area.getStrArg(1);
		  	  			draggedRemoteIPInterfaceAddress = area.getStrArg(2);
	
			  	  		toXpos = draggedFromX = getIPInterfacePointX(false); 
			  	  		toYpos = draggedFromY = getIPInterfacePointY(false,convertModuleRealToModuleIndex(draggedRemoteModule),draggedRemotePortInModule);
		  	  		}		  	  			
	  	  		}
  	  		}

  	  		// Selection happens on the same press that may start a drag, so a port dragged from
  	  		// also becomes the selected port.
  	  		if (isComponentValid(area.getType(),area.getID(), area.getStrArg(0)))
			{
  	  			performAreaAction(rightClick);
			}
	  	}
		else 
		{
			resetSelectedAll();
			localToRemote 		= false;
			remoteToLocal 		= false;
		}
			
	  	updateToolBarState();
		
		repaint();		
		return true;
	}
	/**
	 * While dragging, the line end follows the pointer and snaps to a connection point under it: a
	 * valid port on the opposite side, or any IP interface.
	 */
	public boolean mouseDragged(int x, int y)
	{
		if (remoteToLocal || localToRemote)
		{
			toXpos = x; 
			toYpos = y;
			
			int targetArea = XIVComponentArea.getActiveArea(areas,x,y);

			if (targetArea >= 0)
			{
				area = areas.elementAt(targetArea);

				// A remote-started drag snaps only to an existing local FC port, and a
				// local-started drag only to an existing remote FC port.
				if (remoteToLocal && isLocalPortArea(area))
		  		{
		  			if (isValidPortForConnections(true, 1, Integer.parseInt(area.getStrArg(1)),
		  					Integer.parseInt(area.getStrArg(2))))
		  			{
		  				int moduleInPP = Integer.parseInt(area.getStrArg(1));
		  				int portInModule =  Integer.parseInt(area.getStrArg(2));
		  			
			  			toXpos = getLocalConnectionPointX(); 
			  			toYpos = getLocalConnectionPointY(convertModuleIndexToModuleReal(moduleInPP),portInModule);			  			
		  			}
		  		}
		  		else if (localToRemote && isRemotePortArea(area))
		  		{
		  			if (isValidPortForConnections(false,1,Integer.parseInt(area.getStrArg(1)),Integer.parseInt(area.getStrArg(2))))
		  			{
		  				int moduleInPP = Integer.parseInt(area.getStrArg(1));
		  				int portInModule =  Integer.parseInt(area.getStrArg(2));
		  			
		  				toXpos = getRemoteConnectionPointX(); 
		  				toYpos = getRemoteConnectionPointY(convertModuleIndexToModuleReal(moduleInPP),portInModule);	
		  			}
		  		}
	  	  		else if (area.getType().equals("localIPInterface"))
	  	  	  	{
	  	  	  		int moduleInPP = StorageUtil.getComponentID(area.getStrArg(6),3);
	  		  		int portInModule = (area.getStrArg(7).indexOf(",")>0)?-1:Integer.parseInt(area.getStrArg(7));

	  	  	  		toXpos = getIPInterfacePointX(true);
	  	  	  		toYpos = getIPInterfacePointY(true,convertModuleRealToModuleIndex(moduleInPP),portInModule);
	  	  	  	}
	  	  	  	else if (area.getType().equals("remoteIPInterface"))
	  	  	  	{
	  	  	  		int moduleInPP = StorageUtil.getComponentID(area.getStrArg(6),3);
	  		  		int portInModule = (area.getStrArg(7).indexOf(",")>0)?-1:Integer.parseInt(area.getStrArg(7));

	  	  	  		toXpos = getIPInterfacePointX(false);
	  	  	  		toYpos = getIPInterfacePointY(false,convertModuleRealToModuleIndex(moduleInPP),portInModule);
	  	  	  	}
			}
			repaint();
		}
		return true;
	}
	/**
	 * A drop creates a connection only in one of five cases, and any other drop just ends the
	 * drag. FC needs the opposite kind of port. iSCSI needs an IP interface on the far side, or,
	 * when dragging from a local interface, a listed port of an unmonitored target.
	 */
	public boolean mouseReleased(int x, int y)
	{
    	if (remoteToLocal || localToRemote)
    	{
    		int targetArea = XIVComponentArea.getActiveArea(areas,x,y);
			if (targetArea >= 0)
			{
		  		area = areas.elementAt(targetArea);
		  		
  		  		if (remoteToLocal && TargetProtocols.isFC(targetProtocol) && isLocalPortArea(area))
		  		{
		  			draggedLocalModule = Integer.parseInt(area.getStrArg(1));
		  			draggedLocalPortInModule = Integer.parseInt(area.getStrArg(2));
		  			// Without a monitored target, the WWPN came with the dragged area. Otherwise
		  			// column 1 of the target system's FC port row holds it.
		  			String remoteWWNP = (XIVState.getTargetSystem() == null)?draggedRemoteWWPNorIP:(String)getPortObject(false,1,draggedRemoteModule,draggedRemotePortInModule).get(1);
		  			runFCConnectionCommand(draggedLocalModule, draggedLocalPortInModule, 
		  					draggedRemoteModule, draggedRemotePortInModule, remoteWWNP);
		  		}
	  	  		else if (localToRemote && TargetProtocols.isFC(targetProtocol) && isRemotePortArea(area))
		  		{
		  			draggedRemoteModule = Integer.parseInt(area.getStrArg(1));
		  			draggedRemotePortInModule = Integer.parseInt(area.getStrArg(2));
	
		  			// The remote WWPN comes from the dropped area for an unmonitored target, or
		  			// from the target system's FC port row for a monitored one.
		  			String remoteWWNP = (XIVState.getTargetSystem() == null)?area.getStrArg(5):getWWPN(false,area);  					  					
		  			
		  			runFCConnectionCommand(draggedLocalModule, draggedLocalPortInModule, 
		  					draggedRemoteModule, draggedRemotePortInModule, remoteWWNP);
		  		}
	  	  		else if (localToRemote && !TargetProtocols.isFC(targetProtocol) && (XIVState.getTargetSystem() == null) && isRemotePortArea(area))
		  		{
  	  				// The listed port's strArg 5 address is the remote IP for the new
  	  				// connectivity.
  	  				draggedRemoteIPInterfaceAddress = area.getStrArg(5);
  	  				
  	  				runISCSIConnectionCommand(draggedLocalIPInterfaceName, 
  	  						draggedLocalIPInterfaceAddress,
  	  						draggedRemoteIPInterfaceName, 
  	  						draggedRemoteIPInterfaceAddress);
		  		}
	  	  		else if (remoteToLocal && !TargetProtocols.isFC(targetProtocol) && area.getType().equals("localIPInterface"))
	  	  		{
	  	  			draggedLocalIPInterfaceName = area.getStrArg(1);
	  	  			draggedLocalIPInterfaceAddress = area.getStrArg(2);
	  	  			// An unmonitored target's listed port supplied its IP at drag start. A
	  	  			// monitored target's interface supplied its own address.
	  	  			String remoteIP = (XIVState.getTargetSystem() == null)?draggedRemoteWWPNorIP:draggedRemoteIPInterfaceAddress;
	  	  			
	  	  			runISCSIConnectionCommand(draggedLocalIPInterfaceName, 
	  	  					draggedLocalIPInterfaceAddress,
	  	  					draggedRemoteIPInterfaceName, 
	  	  					remoteIP);
	  	  			
	  	  		}
	  	  		else if (localToRemote && !TargetProtocols.isFC(targetProtocol) && area.getType().equals("remoteIPInterface"))
	  	  		{
	  	  			draggedRemoteIPInterfaceName = area.getStrArg(1);
	  	  			draggedRemoteIPInterfaceAddress = area.getStrArg(2);
	  	  			
	  	  			runISCSIConnectionCommand(draggedLocalIPInterfaceName, 
	  	  					draggedLocalIPInterfaceAddress,
	  	  					draggedRemoteIPInterfaceName, 
	  	  					draggedRemoteIPInterfaceAddress);
	  	  		}
			}
			
			// The drag ends whether or not a command ran.
			localToRemote 		= false;
			remoteToLocal 		= false;
			
			repaint();

    	}
		
		return true;
	}
	/**
	 * Paints one frame in layers: background, mismatch warning, the drag line, connection lines,
	 * then both machines, then the toolbar icons.
	 */
	private void drawComponents()
	{
		((Graphics2D)offGraphics).setRenderingHints(XIVImages.aAliasT);
		((Graphics2D)offGraphics).setRenderingHints(XIVImages.antiAlias);
        ((Graphics2D)offGraphics).setStroke(new BasicStroke(2));
        // Copies the slice of the shared portal background at the hardware view offset, so that
        // this panel lines up with the rest of the portal.
        offGraphics.drawImage(XIVImages.portalBG, 0, 0, getWidth(), getHeight(),
        		XIVLayout.hardwareShiftX, XIVLayout.hardwareShiftY, 
        		XIVLayout.hardwareShiftX + getWidth(), XIVLayout.hardwareShiftY + getHeight(),this);

        drawSystemIDMismatch();
        
        // The in-progress drag line uses line style 2, the same style as a selected connection.
        if (remoteToLocal || localToRemote)
        {
  		  drawConnectionLine(2,draggedFromX, draggedFromY, toXpos, toYpos);
        }
        
        // Connection lines are painted before the machines, so the patch panels and ports cover
        // the line ends.
        drawConnections();

        drawLocalComponents();

		drawRemoteComponents();
               
        drawIcons(false);
	}
	/**
	 * Index 0 needs a monitored target. Index 1 also needs FC, because auto detection is FC-only.
	 * Indexes 2 and 3 need at least one auto-detected connection to hide or define.
	 * performAreaAction checks the same flags before running an icon's action.
	 */
	private void updateInternalToolbarStates()
	{
		boolean anyAutoDetectConnections =  areThereAnyAutoDetectConnections();
		
		toolbarState[0] = (XIVState.getTargetSystem() != null);
		toolbarState[1] = (XIVState.getTargetSystem() != null)&&
									TargetProtocols.isFC(targetProtocol); 
		toolbarState[2] = anyAutoDetectConnections; 
		toolbarState[3] = anyAutoDetectConnections; 
	}
	/**
	 * Draws the toolbar icons in two modes. The plain pass draws every icon except the hovered one
	 * and moves the later icons aside for its label. The mouseOver pass draws only the hovered
	 * icon's hover image. Example with four icons and icon 1 hovered and enabled: the plain pass
	 * draws icon 0, the label of icon 1, and icons 2 and 3 shifted right by the label width plus
	 * 7. The roll-over pass then draws icon 1's hover image and the label again.
	 */
	private void drawIcons(boolean mouseOver)
	{
		updateInternalToolbarStates();
		
		// Icons move 49 pixels right while the legend is active. Their hit areas are moved by the
		// difference, so they keep matching the images.
		int newShift = isLegendActive?49:0;

		
		if (toolabrShiftX != newShift)
		{
			for (int i = 0; i < Constants.TARGET_ICON_TAGS.length; i++)
				areas.get(firstIconElement + i).updateEllipse(newShift-toolabrShiftX, 0);
			
			toolabrShiftX=newShift;
		}
				
		// Icons before the hovered one use image 0 when enabled and image 2 when disabled. With no
		// hover (99), this loop draws all of them and the later parts do nothing.
		for (int i = 0; i < Math.min(iconOverIndex, Constants.TARGET_ICON_TAGS.length); i++)
			if (!mouseOver)
				offGraphics.drawImage(XIVImages.targetInternalToolbar[i][toolbarState[i]?0:2], 
						XIVLayout.legendX+(i+1)*XIVLayout.legendSize + toolabrShiftX,XIVLayout.legendY-6, this);
		
		int shiftIconX = 0;
		
		if (iconOverIndex < Constants.TARGET_ICON_TAGS.length)
		{
			if (toolbarState[iconOverIndex])
			{
				if (mouseOver)
					offGraphics.drawImage(XIVImages.targetInternalToolbar[iconOverIndex][1],
						XIVLayout.legendX+(iconOverIndex+1)*XIVLayout.legendSize + toolabrShiftX
						,XIVLayout.legendY-6, this);				

				offGraphics.setFont(XIVImages.legendTitleFont);
				offGraphics.setColor(XIVImages.legendColor);
				// A disabled hovered icon gets no label and does not push the following icons
				// aside.
				shiftIconX = 7+offGraphics.getFontMetrics().stringWidth(Constants.TARGET_ICON_TAGS[iconOverIndex]);

				offGraphics.drawString(Constants.TARGET_ICON_TAGS[iconOverIndex],
					XIVLayout.legendX+(iconOverIndex+1)*XIVLayout.legendSize +
					toolabrShiftX + XIVLayout.legendSize+2 , 
					XIVLayout.legendY+XIVLayout.legendSize-10);
			}
			else if (mouseOver)
				offGraphics.drawImage(XIVImages.targetInternalToolbar[iconOverIndex][2],
					XIVLayout.legendX+(iconOverIndex+1)*XIVLayout.legendSize + toolabrShiftX
					,XIVLayout.legendY-6, this);		
		}
			
		// Icons after the hovered one are drawn only in the plain pass, shifted by the label
		// width.
		for (int i = iconOverIndex+1; i < Constants.TARGET_ICON_TAGS.length; i++)
			if (!mouseOver)
				offGraphics.drawImage(XIVImages.targetInternalToolbar[i][toolbarState[i]?0:2],
						XIVLayout.legendX+(i+1)*XIVLayout.legendSize + toolabrShiftX + shiftIconX
						,XIVLayout.legendY-6, this);
	}
	/**
	 * Walks backwards so that removing an element does not shift indexes still to be visited.
	 * Connection areas are last in areas, so removing them leaves every other run's marker valid.
	 */
	private void deleteAutoDetectConnections()
	{
		if (CONNECTIONS_ID < 0)
			return;
		
		for (int i = areas.size()-1; i >= CONNECTIONS_ID; i--)
		{
			XIVComponentArea area =  areas.get(i);
			boolean isAutoDetected = area.getBoolArg(2);

			if (isAutoDetected)
				areas.remove(i);
		}
	}
	/**
	 * Connection areas are always last, so scanning from the end down to CONNECTIONS_ID covers
	 * exactly them.
	 */
	private boolean areThereAnyAutoDetectConnections()
	{
		if (CONNECTIONS_ID < 0)
			return false;
		
		for (int i = areas.size()-1; i >= CONNECTIONS_ID; i--)
		{
			XIVComponentArea area =  areas.get(i);
			boolean isAutoDetected = area.getBoolArg(2);

			if (isAutoDetected)
				return true;
		}
		
		return false;
	}
	/**
	 * Counts the connection areas, meaning the connections of the current target, whose strArg 5
	 * equals the remote WWPN or IP. The delete methods take this count before deleting, so a value
	 * of 1 means the connection being deleted is the port's last.
	 */
	private int getAmountConnectionsToTargetPort(String remoteWWPNorIP)
	{
		if (CONNECTIONS_ID < 0)
			return 0;
		
		int amount = 0;
		
		for (int i = CONNECTIONS_ID; i < areas.size(); i++)
		{
			XIVComponentArea area =  areas.get(i);
			
			if (area.getStrArg(5).equals(remoteWWPNorIP))
				amount++;
		}
		
		return amount;
	}
	/**
	 * Counts rows in the monitored target system's connectivity table whose column 7 address
	 * equals the local WWPN or IP. That is how many connections the target system has back to this
	 * local port. It needs a monitored target system.
	 */
	private int getAmountConnectionsToLocalPort(String localWWPNorIP)
	{
		int amount = 0;
		
		for (int i = 0; i < XIVState.getTargetSystem().getTargetsConnectivities().getSize(); i++)
		{
			Vector oneConnection = (Vector)XIVState.getTargetSystem().getTargetsConnectivities().getS_objectTable().get(i);
			String wwpnOrIP = (String)oneConnection.get(7);
			
			if (wwpnOrIP.equals(localWWPNorIP))
				amount++;
		}
		
		return amount;
	}
	/**
	 * Refreshes the current system's table of remote FC ports it can see, then pairs each seen
	 * WWPN with the target system's own FC port of the same WWPN. Each pair not already defined
	 * becomes a connection area marked auto-detected, active and not up. It needs a monitored
	 * target system.
	 */
	private void addAutoDetectConnections()
	{
		XIVState.getCurrentSystem().getPortsRemoteFC().setS_objectTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(),"fc_connectivity_list ","REMOTE_FC_PORT_GET"));
		
		for (int i = 0; i < XIVState.getCurrentSystem().getPortsRemoteFC().getSize(); i++)
		{
			Vector detectFCPort = (Vector)(XIVState.getCurrentSystem().getPortsRemoteFC().getS_objectTable().get(i));
			String wwpn = (String)detectFCPort.get(1);

			for (int j = 0; j < XIVState.getTargetSystem().getPortsLocalFC().getSize(); j++)
			{
				Vector targetFCPort = (Vector)(XIVState.getTargetSystem().getPortsLocalFC().getS_objectTable().get(j));
				String remoteWWPN = (String)targetFCPort.get(1);

				if (wwpn.equals(remoteWWPN))
				{
					// Positions 3 and 4 of a component ID give the real module number and the port
					// within that module.
					int localModule = StorageUtil.getComponentID((String)detectFCPort.get(0),3);
					int localPortInModule = StorageUtil.getComponentID((String)detectFCPort.get(0),4);
					
					int remoteModule = StorageUtil.getComponentID((String)targetFCPort.get(0),3);
					int remotePortInModule = StorageUtil.getComponentID((String)targetFCPort.get(0),4);

					// doesFCConnectionExist takes a module index and converts it back, so the real
					// module is converted to an index first.
					if (!doesFCConnectionExist(convertModuleRealToModuleIndex(localModule),
								localPortInModule,remoteWWPN))
						areas.addElement(createConnectionArea(localModule,localPortInModule,remoteModule,remotePortInModule, 
									remoteWWPN,true,false, true));
				}
			}
		}
	}
	/**
	 * Draws every connection area except the hovered one, which drawConnection leaves for the
	 * roll-over pass.
	 */
	private void drawConnections()
	{
		if (CONNECTIONS_ID < 0)
			return;
		
		for (int i = CONNECTIONS_ID; i < areas.size(); i++)
			drawConnection(areas.get(i), false, 0);
	}
	/**
	 * Line style is 2 when the connection is selected; otherwise it is 3 for auto-detected, 0 when
	 * up and 4 when down.
	 */
	private void drawConnection(XIVComponentArea area, boolean mouseOver, int drawPortOnIndex0)
	{
		int localModule = Integer.parseInt(area.getStrArg(1));
		int localPortInModule =  Integer.parseInt(area.getStrArg(2));
		int remoteModule =  Integer.parseInt(area.getStrArg(3));
		int remotePortInModule = Integer.parseInt(area.getStrArg(4));
		boolean isUp = area.getBoolArg(0);
		boolean isActive = area.getBoolArg(1);
		boolean isAutoDetected = area.getBoolArg(2);
		
		// getConnectionAreaPosition returns the absolute index, and subtracting CONNECTIONS_ID
		// turns it into the selection offset.
		int imageIndex = selectedConnection[getConnectionAreaPosition(localModule,localPortInModule,
				remoteModule,remotePortInModule)-CONNECTIONS_ID]?2:
									(isAutoDetected?3:(isUp?0:4));

		drawConnection(localModule, localPortInModule, remoteModule, remotePortInModule, imageIndex, 
				isActive, mouseOver, drawPortOnIndex0);
	}

	/**
	 * Modules here are real module numbers, as stored in connection areas; the point getters
	 * convert them back to indexes. In the plain pass, the hovered connection returns early so
	 * that it is drawn later on top.
	 */
	private void drawConnection(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, 
			int imageIndex, boolean isActive, boolean mouseOver, int drawPortOnIndex0) {

		////////////////////////////////////////////////////
		//// 1) calculate point of connection on local side
		////////////////////////////////////////////////////

		if (!mouseOver)
			if (isMouseOverConnection(localModule, localPortInModule, remoteModule, remotePortInModule))
				return;

		log.debug("Going to draw line from local port " + localModule + "-" + localPortInModule + 
				" to remote port " + remoteModule + "-" + remotePortInModule + ", imageIndex=" + imageIndex);

		// calculate local point of connection
		int p1X = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointX() : getIPInterfacePointX(true);
		int p1Y = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointY(localModule, localPortInModule) :
			getIPInterfacePointY(true, convertModuleRealToModuleIndex(localModule), localPortInModule);

		////////////////////////////////////////////////////

		////////////////////////////////////////////////////
		//// 2) calculate point of connection on remote side
		////////////////////////////////////////////////////

		// calculate remote point of connection
		int p2X = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointX() : getIPInterfacePointX(false);
		int p2Y = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointY(remoteModule, remotePortInModule) :
			getIPInterfacePointY(false, convertModuleRealToModuleIndex(remoteModule), remotePortInModule);

		////////////////////////////////////////////////////

		////////////////////////////////////////////////////
		//// 3) draw connection over existing image
		////////////////////////////////////////////////////

		if (mouseOver) {
			((Graphics2D)offGraphics).setStroke(new BasicStroke(21, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			// The hover halo is six round-capped strokes, from 21 down to 5 pixels wide: grey and
			// dark first, then translucent white. The normal line goes on top, and the stroke is
			// put back to 2.
			offGraphics.setColor(new Color(133,133,133,40));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);						
			((Graphics2D)offGraphics).setStroke(new BasicStroke(17, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(0,0,0,70));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);			
			((Graphics2D)offGraphics).setStroke(new BasicStroke(15, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(255,255,255,220));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);		
			((Graphics2D)offGraphics).setStroke(new BasicStroke(9, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(255,255,255,80));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);		
			((Graphics2D)offGraphics).setStroke(new BasicStroke(7, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(255,255,255,80));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);		
			((Graphics2D)offGraphics).setStroke(new BasicStroke(5, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(255,255,255,80));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);		
			((Graphics2D)offGraphics).setStroke(new BasicStroke(2));
		}
		drawConnectionLine(imageIndex, p1X, p1Y, p2X, p2Y);

		if (mouseOver && TargetProtocols.isFC(targetProtocol)) {
			offGraphics.drawImage(XIVImages.targetPortNumberOver, p1X - 13, p1Y - 14, this);
			offGraphics.drawImage(XIVImages.targetPortNumberOver, p2X - 13, p2Y - 14, this);
		}

		if (!isActive)
		{
			// Places the inactive marker 24 pixels left of the remote end, raised along the line's
			// slope. Example: with dx 300 and dy 60, shiftY is 21*60/300 = 4, so the marker sits
			// at x p2X-24 and y p2Y-11.
			int shiftX = 24;
			int shiftY = ((shiftX-3)*(p2Y - p1Y))/(p2X - p1X);
			offGraphics.drawImage(XIVImages.targetInActive, p2X - shiftX, p2Y - shiftY - 7, this);
		}

		if (mouseOver)
		{
			////////////////////////////////////////////////////

			////////////////////////////////////////////////////
			//// 4) after connection (and conical magnification) were drawn,
			////    we can draw the magnified ports and IP interfaces
			////////////////////////////////////////////////////

			if (TargetProtocols.isFC(targetProtocol))
			{
				// draw magnified local port
				int portX = getPortX(getLocalPPX(), localPortInModule, true);
				int portY = getPortY(getLocalPPY(), convertModuleRealToModuleIndex(localModule), localPortInModule, true);
				if (drawPortOnIndex0 <= 0)
					drawPortP10(getLocalPPX(), getLocalPPY(), portX, portY, convertModuleRealToModuleIndex(localModule), 
							localPortInModule, null, true, true);
				// Remote port positions only exist for a monitored target.
				if (XIVState.getTargetSystem() != null)
				{
					// draw magnified remote port
					portX = getPortX(getRemotePPX(), remotePortInModule, false);
					portY = getPortY(getRemotePPY(), convertModuleRealToModuleIndex(remoteModule), remotePortInModule, false);
					if (drawPortOnIndex0 >= 0)
						drawPortP10(getRemotePPX(), getRemotePPY(), portX, portY, convertModuleRealToModuleIndex(remoteModule), 
								remotePortInModule, null, false, true);
				}
			}
			else
			{
				if (drawPortOnIndex0 <= 0)
					drawIPInterfaceOverIP(true, 
							getIPInterfaceArea(true, localModule, localPortInModule));
				if (XIVState.getTargetSystem() != null && drawPortOnIndex0 >= 0)
					drawIPInterfaceOverIP(false, 
							getIPInterfaceArea(false, remoteModule, remotePortInModule));
			}
		}
	}
	/**
	 * Searches the local or remote run for the interface on the given real module whose port list
	 * equals the given port. When the port is -1, any two-port interface on that module matches.
	 * The two-sided type test accepts only localIPInterface areas locally and remoteIPInterface
	 * areas remotely. It returns null after logging when nothing matches.
	 */
	private XIVComponentArea getIPInterfaceArea(boolean localMachine, int module, int portInModule)
	{
		for (int i = (localMachine ? LOCAL_TARGET_ID : REMOTE_TARGET_ID) + 1 ; 
		i < (localMachine ? REMOTE_TARGET_ID : CONNECTIONS_ID) ; i++ )
		{
			XIVComponentArea area = areas.get(i);
			if ((!localMachine || area.getType().equals("localIPInterface")) &&
					(localMachine || area.getType().equals("remoteIPInterface")))
			{
				String lookForModule = StorageUtil.getModuleComponentID(1, module);
				String lookForPorts  = (portInModule < 0 ? "1,2" : String.valueOf(portInModule));

				String areaModule = area.getStrArg(6);
				String areaPorts = area.getStrArg(7);
				if (lookForModule.equals(areaModule))
					if (lookForPorts.equals(areaPorts) || 
							(lookForPorts.indexOf(",") > 0 && areaPorts.indexOf(",") > 0))
						return area;
			}
		}
		log.error("Couldn't find IP Interface area: " + localMachine + ", " + module + ", " + portInModule);
		return null;
	}
	/**
	 * Draws three lines, at y-2, y-1 and y, each with one of the style's three colors, so a
	 * connection appears as a shaded band. Style 3 is drawn with a 1-pixel stroke, and the stroke
	 * goes back to 2 afterwards.
	 */
	private void drawConnectionLine(int lineImage, int x1, int y1, int x2, int y2) {
		if (lineImage == 3)
			((Graphics2D)offGraphics).setStroke(new BasicStroke(1) );

		offGraphics.setColor(XIVImages.connectionLines[lineImage][0]);
		offGraphics.drawLine(x1, y1-2, x2, y2-2);
		offGraphics.setColor(XIVImages.connectionLines[lineImage][2]);
		offGraphics.drawLine(x1, y1, x2, y2);
		offGraphics.setColor(XIVImages.connectionLines[lineImage][1]);
		offGraphics.drawLine(x1, y1-1, x2, y2-1);

		if (lineImage == 3)
			((Graphics2D)offGraphics).setStroke(new BasicStroke(2));
	}
	/**
	 * The drawing order matters here: machine, rack plate, real panel, label, cone, and the
	 * enlarged patch panel last, on top.
	 */
	private void drawLocalComponents()
	{
		int xLocal = getLocalTargetX();
		int yLocal = getLocalTargetY();

		offGraphics.drawImage(XIVImages.getTargetMachineP10(0),
				xLocal, yLocal, this);

		// The rack plate only appears for multi-rack systems.
		if (XIVState.getCurrentSystem().getNoRacks() > 1)
			drawMultiRackLeft(xLocal, yLocal, false);
		drawPatchPanelRealLeft(xLocal, yLocal);

		/////////////////////////////////////////////////
		//// draw 'machine' string near target machine
		/////////////////////////////////////////////////
		offGraphics.setFont(XIVImages.targetFont);
		offGraphics.setColor(XIVImages.labelsColor);
		offGraphics.drawString(XIVProperties.getInstance().getProperty("machine"), xLocal + 60, yLocal - 7);

		drawConeLeft(xLocal, yLocal);
		// The patch panel is drawn over the cone, so the cone appears to open out of the panel
		// inside the machine.
		drawPatchPanelLeft(xLocal, yLocal);

		if (updateLocalAreas)
		{
			updateLocalAreas = false;
		}
	}
	/**
	 * Fills three quadrilaterals that link the real panel inside the machine to the top and bottom
	 * of the enlarged patch panel above it. The upper and lower wedges use the cone color and the
	 * middle band a separate color. The start rows depend on the protocol: FC starts 10 and 52
	 * pixels lower, iSCSI 167 and 125.
	 */
	private void drawConeLeft(int machineX, int machineY) {
		// cone shifts depend on the protocol
		int shiftX1 = (TargetProtocols.isFC(targetProtocol) ?  1 : 6);
		int shiftY1 = (TargetProtocols.isFC(targetProtocol) ? 10 : 167);
		int shiftX2 = (TargetProtocols.isFC(targetProtocol) ?  1 :  3);
		int shiftY2 = (TargetProtocols.isFC(targetProtocol) ? 52 : 125);

		int gapX1_2 = -1;
		int gapX1_4 = -4;

		int[] x1P = new int[] { machineX + 119 + shiftX1, machineX + 140 + shiftX1 + gapX1_2, machineX + 316, machineX + 237 + gapX1_4};
		int[] y1P = new int[] { machineY +  58 + shiftY1, machineY +  58 + shiftY1, machineY -  9, machineY -  9};
		int[] x2P = new int[] { machineX + 124 + shiftX2, machineX + 143 + shiftX2, machineX + 315, machineX + 233};
		int[] y2P = new int[] { machineY + 173 + shiftY2, machineY + 173 + shiftY2, machineY + 564, machineY + 564};
		int[] x3P = new int[] { machineX + 140 + shiftX1 + gapX1_2, machineX + 316, machineX + 315, machineX + 143 + shiftX2};
		int[] y3P = new int[] { machineY +  58 + shiftY1, machineY -  9, machineY + 564, machineY + 173 + shiftY2};

		offGraphics.setColor(XIVImages.targetConeColor);
		offGraphics.fillPolygon(new Polygon(x1P, y1P, x1P.length));
		offGraphics.fillPolygon(new Polygon(x2P, y2P, x2P.length));

		offGraphics.setColor(XIVImages.targetConeMidColor);
		offGraphics.fillPolygon(new Polygon(x3P, y3P, x3P.length));
	}
	/**
	 * Mirror of drawConeLeft for the target machine, with the x offsets measured from the other
	 * edge and the shifts negated.
	 */
	private void drawConeRight(int machineX, int machineY) {
		// cone shifts depend on the protocol
		int shiftX1 = (TargetProtocols.isFC(targetProtocol) ? -1 : -6);
		int shiftY1 = (TargetProtocols.isFC(targetProtocol) ? 10 : 167);
		int shiftX2 = (TargetProtocols.isFC(targetProtocol) ? -1 : -3);
		int shiftY2 = (TargetProtocols.isFC(targetProtocol) ? 52 : 125);

		int gapX1_2 = 1;
		int gapX1_4 = 4;

		int[] x1P = new int[] { machineX + 218 + shiftX1, machineX + 197 + shiftX1 + gapX1_2, machineX + 19, machineX + 97 + gapX1_4};
		int[] y1P = new int[] { machineY +  58 + shiftY1, machineY +  58 + shiftY1, machineY -  9, machineY -  9};
		int[] x2P = new int[] { machineX + 213 + shiftX2, machineX + 194 + shiftX2, machineX + 20, machineX + 101};
		int[] y2P = new int[] { machineY + 173 + shiftY2, machineY + 173 + shiftY2, machineY + 564, machineY + 564};
		int[] x3P = new int[] { machineX + 197 + shiftX1 + gapX1_2, machineX + 19, machineX + 20, machineX + 194 + shiftX2};
		int[] y3P = new int[] { machineY +  58 + shiftY1, machineY -  9, machineY + 564, machineY + 173 + shiftY2};

		offGraphics.setColor(XIVImages.targetConeColor);
		offGraphics.fillPolygon(new Polygon(x1P, y1P, x1P.length));
		offGraphics.fillPolygon(new Polygon(x2P, y2P, x2P.length));

		offGraphics.setColor(XIVImages.targetConeMidColor);
		offGraphics.fillPolygon(new Polygon(x3P, y3P, x3P.length));
	}
	/**
	 * The machine coordinates are not used; the panel position comes from getLocalPPX and
	 * getLocalPPY.
	 */
	private void drawPatchPanelLeft(int machineX, int machineY)
	{
		int ppX = getLocalPPX();
		int ppY = getLocalPPY();

		offGraphics.drawImage(XIVPreloadImages.targetMachinePPUp, ppX, ppY, this);
		drawPatchPanelPorts(ppX, ppY, true);
	}
	/**
	 * Shows the selected-panel image while the remote patch panel of an unmonitored target is
	 * selected.
	 */
	private void drawPatchPanelRight(int machineX, int machineY)
	{
		int ppX = getRemotePPX();
		int ppY = getRemotePPY();

		offGraphics.drawImage((selectedRemote[1] && XIVState.getTargetSystem() == null ? 
				XIVImages.targetMachinePPSel : XIVPreloadImages.targetMachinePPUp), ppX, ppY, this);
		drawPatchPanelPorts(ppX, ppY, false);
	}
	/**
	 * Draws the port images for one side. For an unmonitored target, the ports come from the
	 * listed-port areas, every second area from REMOTE_TARGET_ID + 2 up to CONNECTIONS_ID, all in
	 * one column of module 1; this needs CONNECTIONS_ID from updateConnectionsAreas. Otherwise
	 * each module gets its number, its IP interfaces under iSCSI, and every port slot.
	 */
	private void drawPatchPanelPorts(int ppX, int ppY, boolean localMachine)
	{
		offGraphics.setColor(Color.BLACK);

		log.debug("localMachine? " + localMachine + ", target System? " + XIVState.getTargetSystem());

		if (!localMachine && XIVState.getTargetSystem() == null)
		{
			// remote machine ports' points
			for (int i = REMOTE_TARGET_ID + 2; i < CONNECTIONS_ID ; i = i + 2 )
			{
				// Stepping by 2 skips the point areas. convertPortAreaIndexToPortIndexInPP turns
				// the area index into the 1-based port number.
				XIVComponentArea area = areas.get(i);
				int portY = getPortY(ppY, 1, convertPortAreaIndexToPortIndexInPP(i), localMachine);
				drawPortP10(ppX, ppY, getPortX(ppX, -1, false), portY, 1, convertPortAreaIndexToPortIndexInPP(i), 
						area.getStrArg(5), localMachine, false);
			}
		}
		else
		{
			for (int i = 1 ; i <= getModulesPerPP(localMachine) ; i++ )
			{
				drawModuleNumber(localMachine, convertModuleIndexToModuleReal(i), 
						getPortX(ppX,  3, localMachine), getPortY(ppY, i, 1, localMachine) + 3);
				if (!TargetProtocols.isFC(targetProtocol))
					drawIPInterfaces(localMachine, ppY, i);
				for (int j = 1 ; j <= getPortsPerModule(localMachine) ; j++ )
				{
					int portX = getPortX(ppX, j, localMachine);
					int portY = getPortY(ppY, i, j, localMachine);
					drawPortP10(ppX, ppY, portX, portY, i, j, null, 
							localMachine, false);
				}
			}
		}
	}
	/**
	 * Centers the rack digit in a 27-pixel slot. Racks from 10 up have no digit image and are
	 * skipped.
	 */
	private void drawRackNumber(int rack, int rackX, int rackY) 
	{
		if (rack >= 10) return;

		int numberWidth = XIVImages.getTargetModuleNo(rack, 0).getWidth(null);
		int numberX = rackX + (27 - numberWidth)/2;
		int numberY = rackY + 3;

		offGraphics.drawImage(XIVImages.getTargetModuleNo(rack, 0), numberX, numberY, TargetSchemeP10.this);
	}
	/**
	 * Draws a frame and port labels for each iSCSI-role interface of the given module index.
	 * Interfaces of other roles, other modules or with an empty port list are skipped.
	 */
	private void drawIPInterfaces(boolean localMachine, int ppY, int module)
	{
		SystemState machineState = (localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem());

		offGraphics.setFont(XIVImages.targetPortP10Font);
		offGraphics.setColor(XIVImages.machineBalloonsColor);

		// draw machine ip interfaces
		for (int i = 0 ; i < machineState.getIPInterfaces().getSize() ; i++)
		{
			Vector oneInterface = (Vector)machineState.getIPInterfaces().getS_objectTable().get(i);

			if (!oneInterface.get(1).equals("iSCSI"))
				continue;

			if (!oneInterface.get(6).equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(module))))
				continue;

			String interfacePorts = (String)oneInterface.get(7);

			if (interfacePorts.equals(""))
				continue;

			// A comma after the first character means the interface bonds both ports: it gets a
			// tall frame labelled 1 and 2. Otherwise it gets a single-port frame at that port,
			// with a one-digit port number nudged 2 pixels right.
			if (interfacePorts.indexOf(",") > 0)
			{
				// draw IP interface frame
				offGraphics.drawImage(XIVImages.getTargetIPFrame(localMachine ? 0 : 1, 1), getIPInterfaceX(localMachine), getIPInterfaceY(localMachine, module, -1), TargetSchemeP10.this);	    			
				// draw interface port labels
				offGraphics.drawString("1", getIPInterfacePointX(localMachine) - (localMachine ? 7 : -3), getIPInterfacePointY(localMachine, module, -1) - 4);
				offGraphics.drawString("2", getIPInterfacePointX(localMachine) - (localMachine ? 7 : -3), getIPInterfacePointY(localMachine, module, -1) + 11);
			}
			else
			{
				int port = Integer.parseInt(interfacePorts);
				// draw IP interface frame
				offGraphics.drawImage(XIVImages.getTargetIPFrame(localMachine ? 0 : 1, 0), getIPInterfaceX(localMachine), getIPInterfaceY(localMachine, module, port), TargetSchemeP10.this);	          
				// draw interface port label
				offGraphics.drawString("" + port, getIPInterfacePointX(localMachine) - (localMachine ? 9 : -1) + (port < 10 ? 2 : 0), getIPInterfacePointY(localMachine, module, port) + 3);
			}
		}
	}
	/**
	 * Builds the module's rack-1 component ID and compares it with column 1 of each row of the
	 * machine's modules table.
	 */
	private boolean isModuleValid(SystemState machineState, int module)
	{
		for (int i = 0 ; i < machineState.getModules().getSize(); i++)
		{
			Vector oneModule = (Vector)machineState.getModules().getS_objectTable().get(i);

			String moduleID = oneModule.get(1).toString();
			if (moduleID.equals(StorageUtil.getModuleComponentID(1, module)))
				return true;
		}

		log.debug("module " + module + " is invalid");

		return false;
	}
	/**
	 * Draws the module label and number left of the module's first port, where module is the real
	 * module number. A module missing from the machine uses the second image variant. iSCSI panels
	 * place the label 16 pixels right and 33 higher, and modules from 10 up are skipped.
	 */
	private void drawModuleNumber(boolean localMachine, int module, int firstPortX, int firstPortY)
	{
		SystemState machineState = (localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem());

		int shiftX = 0;
		int shiftY = 0;

		if (!TargetProtocols.isFC(targetProtocol))
		{
			shiftX = shiftX + 16;
			shiftY = shiftY - 33;
		}

		if (module >= 10) return;

		int moduleRealIndex = module - 1;

		boolean validModule = isModuleValid(machineState, module);
		int moduleX = firstPortX + shiftX - 25;
		int numberX = moduleX + 51;
		int numberY = firstPortY + shiftY - XIVImages.getTargetModuleNo(module, (validModule ? 0 : 1)).getHeight(null) + 6;

		offGraphics.drawImage(XIVImages.getTargetModuleText((validModule ? 0 : 1)), moduleX, numberY, this);
		offGraphics.drawImage(XIVImages.getTargetModuleNo(module, (validModule ? 0 : 1)), numberX, numberY, this);
	}
	/**
	 * Places the port digit 3 pixels inside the left edge on the local side, or 6 pixels inside
	 * the right edge on the remote side. Ports from 10 up have no digit image.
	 */
	private void drawPortNumber(int port, int portX, int portY, boolean localMachine)
	{

		if (port >= 10) return;

		int numberX = (localMachine ? portX + 3 : portX + getPortW() - 6);
		int numberY = portY + 10;

		offGraphics.drawImage(XIVImages.targetPortNo[port], numberX, numberY, this);
	}
	/**
	 * True when the hovered area is any rack of that side. The multi-rack drawers use it to leave
	 * the plate for the roll-over pass.
	 */
	private boolean isMouseOverAnyRack(boolean localMachine)
	{
		for (int i = 1 ; i <= (localMachine ? XIVState.getCurrentSystem().getNoRacks() : 
			XIVState.getTargetSystem().getNoRacks()) ; i++)
			if (isMouseOverRack(i, localMachine))
				return true;

		return false;
	}
	/**
	 * Like the other hover tests, it sets the shared area field to the hovered area as a side
	 * effect.
	 */
	private boolean isMouseOverRack(int rack, boolean localMachine)
	{
		if (activeArea < 0)
			return false;

		area = areas.elementAt(activeArea);

		if ((area.getType().equals("localRack") && localMachine) ||
				(area.getType().equals("remoteRack") && !localMachine))
		{
			int i = Integer.parseInt(area.getStrArg(1));
			if (rack == i)
				return true;

			return false;
		}
		else
			return false;
	}
	/**
	 * True when the hovered area is the connection with these four values. drawConnection uses it
	 * to leave that line for the roll-over pass.
	 */
	private boolean isMouseOverConnection(int localModule, int localPortInModule, int remoteModule, int remotePortInModule)
	{
		if (activeArea < 0)
			return false;

		area = areas.elementAt(activeArea);

		if (!area.getType().equals("connection"))
			return false;

		int mL = Integer.parseInt(area.getStrArg(1));
		int pL = Integer.parseInt(area.getStrArg(2));
		int mR = Integer.parseInt(area.getStrArg(3));
		int pR = Integer.parseInt(area.getStrArg(4));

		if (localModule == mL && localPortInModule == pL &&
				remoteModule == mR && remotePortInModule == pR)
			return true;

		return false;
	}
	/**
	 * Compares the module index and port of the hovered port or point area on the requested side.
	 */
	private boolean isMouseOverPort(int moduleID, int indexInModule, boolean localMachine)
	{
		if (activeArea < 0)
			return false;

		area = areas.elementAt(activeArea);

		if ((isLocalPortArea(area) && localMachine) ||
				(isRemotePortArea(area) && !localMachine))
		{
			int i = Integer.parseInt(area.getStrArg(1));
			int j = Integer.parseInt(area.getStrArg(2));
			if (moduleID == i && indexInModule == j)
				return true;

			return false;
		}
		else
			return false;
	}
	/**
	 * The port's selection offset is the same offset used when it was selected through
	 * convertPortAreaToPortIndexInPP.
	 */
	private boolean isPortSelected(int moduleID, int indexInModule, boolean localMachine)
	{
		if (localMachine)
			return selectedLocal[convertPortIDsToPortIndexInPP(moduleID, indexInModule, localMachine)];

		else
			return selectedRemote[convertPortIDsToPortIndexInPP(moduleID, indexInModule, localMachine)];
	}
	/**
	 * Looks the address up in the current system's target-port table, in column 2 for FC WWPNs and
	 * column 3 for iSCSI IPs. The inactive marker is drawn only when a row is found whose column 5
	 * is not 'yes'; an unknown address counts as active.
	 */
	private void drawPortInActive(int portX, int portY, String wwpnOrIP)
	{
		boolean isActive = true;
		Vector targetPort = StorageFunctions.
		getObjectFromName(XIVState.getCurrentSystem().getTargetsPorts().getS_objectTable(), (TargetProtocols.isFC(targetProtocol) ? 2 : 3), wwpnOrIP);
		if (targetPort != null)
			isActive = ((String)targetPort.get(5)).equals("yes");
		if (!isActive)
			offGraphics.drawImage(XIVImages.targetInActive, getRemotePortInActiveX(portX), getRemotePortInActiveY(portY), this);
	}
	/**
	 * Type 0 is FC, which also gets a connection point with its number. iSCSI ports (type 1)
	 * connect through their IP interface instead.
	 */
	private void drawPortWithPoint(int type, int status, int port, int portX, int portY, int pointX, int pointY)
	{
		offGraphics.drawImage(XIVImages.getTargetPort(type, status), portX, portY, this);
		if (type == 0)
			drawPoint(status, port, pointX, pointY);
	}
	/**
	 * A one-digit number is drawn 2 pixels further right than a two-digit one, so both appear
	 * centered in the point.
	 */
	private void drawPoint(int status, int port, int pointX, int pointY)
	{
		offGraphics.drawImage(XIVImages.getTargetPoint(status), pointX, pointY, this);
		offGraphics.setFont(XIVImages.targetPortP10Font);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		offGraphics.drawString("" + port, pointX + (port < 10 ? 5 : 3) , pointY + 11);
	}

	/**
	 * Local balloons open 191 pixels to the left of the port, plus 25 more for the second port
	 * column, and remote balloons open to the right. A listed port of an unmonitored target has no
	 * row, so only its WWPN is shown. Otherwise the balloon shows the port, its module, its WWPN,
	 * a status word colored by status, and the raw link state, green only for Online.
	 */
	private void drawFCPortBalloon(boolean localMachine, int portX, int portY, Vector port, String wwpn, int moduleID, int portIDinModule)
	{
		int portCol = portIDinModule < 3 ? 0 : 1;
		
		int portBalloonX = portX - (localMachine ? 191 : -1) - (localMachine ? portCol * 25 : 0);
		int portBalloonY = portY - (localMachine ? 12 : 11);

		offGraphics.drawImage(XIVImages.getTargetPortBalloon(0, localMachine ? 0 : 1, portCol), portBalloonX, portBalloonY, this);
		
		int x = portBalloonX + 12 + (localMachine ? 0 : 46 + (portIDinModule < 3 ? 25 : 0));
		
		offGraphics.setFont(XIVImages.targetBalloonsFont);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		
		if (port == null)
		{
			offGraphics.drawString("WWPN: " + wwpn, x, portBalloonY + 39);
		}
		else
		{
			int status = MachineTree.getFCPortStatusIndex(port);
			String fcWwpn = (String) port.get(1);
			String fcStatus = (String) port.get(3);
			
			offGraphics.drawString("FC Port: " + portIDinModule + " (" + Constants.M_MANAFACE[1] + convertModuleIndexToModuleReal(moduleID) + ")", x, portBalloonY + 21);
			offGraphics.drawString("WWPN: " + fcWwpn, x, portBalloonY + 39);
			offGraphics.drawString("Status: ", x, portBalloonY + 57);
			offGraphics.setColor(ComponentStatus.statusColors[status]);
			x += offGraphics.getFontMetrics().stringWidth("Status: ") + 3;
			offGraphics.drawString(ComponentStatus.COMPONENT_STATUS[status], x, portBalloonY + 57);
			offGraphics.setColor(ComponentStatus.statusColors[fcStatus.equals("Online") ? 0 : 2]);
			x += offGraphics.getFontMetrics().stringWidth(ComponentStatus.COMPONENT_STATUS[status] + " ");
			offGraphics.drawString("(" + fcStatus + ")", x, portBalloonY + 57);
		}
	}
	/**
	 * Shows the port, its module, its IP interface and UP or DOWN from the link column 'yes'. A
	 * listed port of an unmonitored target shows only its address.
	 */
	private void drawISCSIPortBalloon(boolean localMachine, int portX, int portY, Vector port, String ip, int moduleID, int portIDinModule)
	{
		int portBalloonX = portX - (localMachine ? 182 : 0);
		int portBalloonY = portY - (localMachine ? 10  : 10);
		
		offGraphics.drawImage(XIVImages.getTargetPortBalloon(1, localMachine ? 0 : 1, 0), portBalloonX, portBalloonY, this);
		
		int x = portBalloonX + 12 + (localMachine ? 0 : 60);
		
		offGraphics.setFont(XIVImages.targetBalloonsFont);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		
		if (port == null)
		{
			offGraphics.drawString("Address: " + ip, x, portBalloonY + 39);
		}
		else
		{
			String iscsiLink = (String) port.get(3);
			int statusColor = iscsiLink.equals("yes") ? 0 : 1;
			String status = iscsiLink.equals("yes") ? "UP" : "DOWN";
			String ipInterface = (String) port.get(2);
		
			offGraphics.drawString("iSCSI Port: " + portIDinModule + " (" + Constants.M_MANAFACE[1] + convertModuleIndexToModuleReal(moduleID) + ")", x, portBalloonY + 21);
			offGraphics.drawString("IP Interface: " + ipInterface, x, portBalloonY + 39);
			offGraphics.drawString("Status: ", x, portBalloonY + 57);
			offGraphics.setColor(ComponentStatus.statusColors[statusColor]);
			x += offGraphics.getFontMetrics().stringWidth("Status: ") + 3;
			offGraphics.drawString(status, x, portBalloonY + 57);
		}
	}
	/**
	 * A bonded interface uses the tall balloon anchored at its first port, with its text 24 pixels
	 * lower. A single-port interface uses the short balloon at its port. The text comes from the
	 * interface area's strArg 1, 2, 5 and 7.
	 */
	private void drawIPInterfaceBalloon(boolean localMachine, int module, int portInModule, boolean bigBalloon, XIVComponentArea ipiArea)
	{
		int ipBalloonX = getIPInterfaceX(localMachine) -
	      (localMachine ? (bigBalloon ? 164 : 164) : (bigBalloon ?   2 :   2));
		int ipBalloonY = getIPInterfaceY(localMachine, module, bigBalloon ? -1 : portInModule) - 
		  (bigBalloon ? 5 : 14);
	
		offGraphics.drawImage(XIVImages.getTargetIPBalloon(localMachine ? 0 : 1, bigBalloon ? 1 : 0), ipBalloonX, ipBalloonY, this);
		
		int x = ipBalloonX + 12 + (localMachine ? 1 : 90);
		int shiftY = bigBalloon ? 24 : 0;
		
		offGraphics.setFont(XIVImages.targetBalloonsFont);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		offGraphics.drawString("IP Interface: " + ipiArea.getStrArg(1), x, ipBalloonY + shiftY + 23);
		offGraphics.drawString("Address: " + ipiArea.getStrArg(2), x, ipBalloonY + shiftY + 41);
		offGraphics.drawString("MTU: " + ipiArea.getStrArg(5), x, ipBalloonY + shiftY + 59);
		offGraphics.drawString("Ports: " + ipiArea.getStrArg(7), x, ipBalloonY + shiftY + 77);
	}
	/**
	 * With no connections on the interface, only the interface is highlighted. Otherwise each of
	 * its connections is redrawn in hover style, counting down as drawPortP10Over does, so the
	 * interface is redrawn once on top.
	 */
	private void drawIPInterfaceOver(boolean localMachine, XIVComponentArea ipiArea)
	{
		
			int ppY = localMachine ? getLocalPPY() : getRemotePPY();
		int ppX = localMachine ? getLocalPPX() : getRemotePPX();
		convertModuleRealToModuleIndex(StorageUtil.getComponentID((ipiArea.getStrArg(6)), 3));
		// In iSCSI connection areas, strArg 6 holds the local interface name and strArg 0 the
		// remote one.
		int interfaceNameinArea = localMachine ? 6 : 0;
		// Example: a remote interface with two connections counts to -2, and its lines are drawn
		// with -1 and then 0, so only the last one redraws the remote interface.
		int diff = localMachine ? 1 : -1;

		String ports = ipiArea.getStrArg(7);
		boolean bigBalloon = ports.indexOf(",") > 0;
		int portInModule = 1;
		if (!bigBalloon) {portInModule=Integer.parseInt(ports);}
		
		if (CONNECTIONS_ID >= 0 && (localMachine || XIVState.getTargetSystem() != null))
		{
			
			int amountOfConnections = 0;
			
			for (int k = CONNECTIONS_ID; k < areas.size(); k++)
			{
				XIVComponentArea area = areas.get(k);
				if		(area.getStrArg(interfaceNameinArea).equals(ipiArea.getStrArg(1))) amountOfConnections += diff;
			}
			
			if (amountOfConnections == 0)
			{
				drawIPInterfaceOverIP(localMachine,ipiArea);
				return;
			}

			for (int k = CONNECTIONS_ID; k < areas.size(); k++)
			{
				XIVComponentArea area = areas.get(k);
				if		(area.getStrArg(interfaceNameinArea).equals(ipiArea.getStrArg(1)))
				{
					amountOfConnections -= diff;
					drawConnection(area, true, amountOfConnections);
				}
			}
		}
		else	drawIPInterfaceOverIP(localMachine,ipiArea);
	}
	/**
	 * Draws the balloon, redraws the module's interface frames, then redraws the interface's ports
	 * on top: both ports for a bonded interface, otherwise only its own.
	 */
	private void  drawIPInterfaceOverIP(boolean localMachine, XIVComponentArea ipiArea){
		int ppY = localMachine ? getLocalPPY() : getRemotePPY();
		int ppX = localMachine ? getLocalPPX() : getRemotePPX();
		int moduleIndex = convertModuleRealToModuleIndex(StorageUtil.getComponentID((ipiArea.getStrArg(6)), 3));
		
		String ports = ipiArea.getStrArg(7);
		boolean bigBalloon = ports.indexOf(",") > 0;
		int portInModule = 1;
		if (!bigBalloon) {portInModule=Integer.parseInt(ports);}
		drawIPInterfaceBalloon(localMachine, moduleIndex, portInModule, bigBalloon, ipiArea);
		
		drawIPInterfaces(localMachine, ppY, moduleIndex);
		for (int j = 1; j <= getPortsPerModule(localMachine); j++)
		{
			if (bigBalloon || j == portInModule)
			{
				int portX = getPortX(ppX, j, localMachine);
				int portY = getPortY(ppY, moduleIndex, j, localMachine);
				
				drawPortP10(ppX, ppY, portX, portY, moduleIndex, j, null, localMachine, false);
			}
		}
	}
	/**
	 * Works from the shared area, the hovered port. Example: a local port with three connections
	 * counts to 3, and its lines are drawn with 2, 1 and 0. All three redraw their remote ends,
	 * but only the last redraws the hovered local port. A remote port counts to -3 and draws with
	 * -2, -1 and 0.
	 */
	private void drawPortP10Over(boolean localMachine)
	{
		
		int i = Integer.parseInt(area.getStrArg(1));
		int j = Integer.parseInt(area.getStrArg(2));
		int ppx = localMachine ? getLocalPPX() : getRemotePPX();
		int ppy = localMachine ? getLocalPPY() : getRemotePPY();
		String wwpnOrIP = localMachine ? null : area.getStrArg(5);
		int moduleIDinArea = localMachine ? 1 : 3;
		int portIDinArea = localMachine ? 2 : 4;
		int diff = localMachine ? 1 : -1;

		if (TargetProtocols.isFC(targetProtocol) && CONNECTIONS_ID >= 0 && (localMachine || XIVState.getTargetSystem() != null))
		{
			// count the connections of this port; without any, only the port itself is drawn
			int amountOfConnections = 0;
			
			for (int k = CONNECTIONS_ID; k < areas.size(); k++)
			{
				XIVComponentArea area = areas.get(k);
				if (Integer.parseInt(area.getStrArg(moduleIDinArea)) == convertModuleIndexToModuleReal(i) &&
					Integer.parseInt(area.getStrArg(portIDinArea))   == j) amountOfConnections += diff;
			}
			
			if (amountOfConnections == 0)
			{
				drawPortP10(ppx, ppy, getPortX(ppx, j, localMachine), getPortY(ppy, i, j, localMachine), i, j, wwpnOrIP, localMachine, true);
				return;
			}

			for (int k = CONNECTIONS_ID; k < areas.size(); k++)
			{
				XIVComponentArea area = areas.get(k);
				if (Integer.parseInt(area.getStrArg(moduleIDinArea)) == convertModuleIndexToModuleReal(i) &&
					Integer.parseInt(area.getStrArg(portIDinArea))   == j)
				{
					amountOfConnections -= diff;
					drawConnection(area, true, amountOfConnections);
				}
			}
		}
		else	drawPortP10(ppx, ppy, getPortX(ppx, j, localMachine), getPortY(ppy, i, j, localMachine), i, j, wwpnOrIP, localMachine, true);
	}
	/**
	 * In the plain pass the hovered port is skipped, so the roll-over pass can draw it with its
	 * balloon on top.
	 */
	private void drawPortP10(int ppX, int ppY, int portX, int portY, int moduleID, int indexInModule, String wwpnOrIP, boolean localMachine, boolean mouseOver)
	{
		if (!mouseOver && isMouseOverPort(moduleID, indexInModule, localMachine))	// mouse over this port
			return;
		int pointX = getPointX(ppX, localMachine);
		// Listed ports of an unmonitored target have their point 16 pixels below the port,
		// independent of module layout.
		int pointY = !localMachine && XIVState.getTargetSystem() == null ? getPointYforNullTargets(portY) : getPointY(ppY, moduleID,  indexInModule, localMachine);
		// An unmonitored target has no rack data, so rack 1 is used.
		int rackID = localMachine ? XIVState.getCurrentSystem().getCurrentRack() : (XIVState.getTargetSystem() != null ? XIVState.getTargetSystem().getCurrentRack() : 1);
		
		if (TargetProtocols.isFC(targetProtocol))
			drawFCPortP10(portX, portY, pointX, pointY, rackID, moduleID, indexInModule, wwpnOrIP, localMachine, mouseOver);
		else
			drawISCSIPortP10(portX, portY, pointX, pointY, rackID, moduleID, indexInModule, wwpnOrIP, localMachine, mouseOver);
	}
	/**
	 * Status images are 3 for a port missing from the machine, 0 and 2 for Online, and 4 and 5
	 * otherwise; the second image of each pair is used when hovered or selected. Loopback and
	 * Linkdown add an overlay. A given WWPN belongs to a listed remote port and is shown as
	 * Online.
	 */
	private void drawFCPortP10(int portX, int portY, int pointX, int pointY, int rackID, int moduleID, int indexInModule, String wwpn, boolean localMachine, boolean mouseOver)
	{
		String portWWPN = null;
		String portStatus = null;
		Vector selectedPort = null;
		
		if (wwpn == null)
		{
			selectedPort = getPortObject(localMachine, rackID, moduleID, indexInModule);
			
			if (selectedPort != null)
			{
				portWWPN   = (String) selectedPort.get(1);
				portStatus = (String) selectedPort.get(3);
			}
		}
		else
		{
			portWWPN   = wwpn;
			portStatus = "Online";
		}
		
		if (portStatus == null)
		{
			drawPortWithPoint(0, 3, indexInModule, portX, portY, pointX, pointY);
		}
		else
		{
			if (mouseOver)
			{
				if (selectedPort != null)
				{
					drawFCPortBalloon(localMachine, portX, portY, selectedPort, null, moduleID, indexInModule);
				}
				else if (!localMachine && XIVState.getTargetSystem() == null)
				{
					drawFCPortBalloon(localMachine, portX, portY, null, wwpn, moduleID, indexInModule);
				}
			}
			
			if (portStatus.equals("Online"))
			{
				drawPortWithPoint(0, (!mouseOver && !isPortSelected(moduleID, indexInModule, localMachine)) ? 0 : 2, indexInModule, portX, portY, pointX, pointY);
			}
			else
			{
				drawPortWithPoint(0, (!mouseOver && !isPortSelected(moduleID, indexInModule, localMachine)) ? 4 : 5, indexInModule, portX, portY, pointX, pointY);
				
				if (portStatus.equals("Loopback"))
				{
					offGraphics.drawImage(XIVImages.targetPortLoopBack, portX + 15, portY + 6, this);
				}
				else if (portStatus.equals("Linkdown"))
				{
					offGraphics.drawImage(XIVImages.targetPortLinkDown, portX + 8, portY + 17, this);
				}
			}
			
			if (!localMachine)
			{
				drawPortInActive(portX, portY, portWWPN);
			}
		}
	}
	/**
	 * Same image scheme as FC, with the link state from column 3 ('yes' means up). A given IP
	 * belongs to a listed remote port and is treated as up.
	 */
	private void drawISCSIPortP10(int portX, int portY, int pointX, int pointY, int rackID, int moduleID, int indexInModule, String ip, boolean localMachine, boolean mouseOver)
	{
		String portIP   = null;
		String portLink = null;
		Vector selectedPort = null;
		
		if (ip == null)
		{
			selectedPort = getPortObject(localMachine, rackID, moduleID, indexInModule);
			
			if (selectedPort != null)
			{
				portIP  = "Take IP from the ip-interface of this port";
				portLink = (String) selectedPort.get(3);
			}
		}
		else
		{
			portIP = ip;
			portLink = "yes";
		}
		
		if (portLink == null)
		{
			drawPortWithPoint(1, 3, indexInModule, portX, portY, pointX, pointY);
		}
		else
		{
			if (mouseOver)
			{
				if (selectedPort != null)
				{
					drawISCSIPortBalloon(localMachine, portX, portY, selectedPort, null, moduleID, indexInModule);
				}
				else if (!localMachine && XIVState.getTargetSystem() == null)
				{
					drawISCSIPortBalloon(localMachine, portX, portY, selectedPort, ip, moduleID, indexInModule);
				}
			}
			
			if (portLink.equals("yes"))
			{
				drawPortWithPoint(1, (!mouseOver && !isPortSelected(moduleID, indexInModule, localMachine)) ? 0 : 2, indexInModule, portX, portY, pointX, pointY);
			}
			else
			{
				drawPortWithPoint(1, (!mouseOver && !isPortSelected(moduleID, indexInModule, localMachine)) ? 4 : 5, indexInModule, portX, portY, pointX, pointY);
			}
			
			if (!localMachine)
			{
				drawPortInActive(portX, portY, portIP);
			}
		}
	}
	/**
	 * In the plain pass, nothing is drawn while any local rack is hovered, so the roll-over pass
	 * redraws the whole plate with the hover highlight.
	 */
	private void drawMultiRackLeft(int machineX, int machineY, boolean isMouseOver)
	{
		if (!isMouseOver && isMouseOverAnyRack(true))			// we want to draw all multiracks but this one
			return;
		
		offGraphics.drawImage(XIVImages.getTargetRackNumber(0, XIVState.getCurrentSystem().getCurrentRack()), machineX + 129, machineY + 2, this);
		offGraphics.drawImage(XIVImages.getTargetPlate(XIVState.getCurrentSystem().getNoRacks()), getPlateX(machineX, true), getPlateY(machineY), this);
		
		for (int i = 1; i <= XIVState.getCurrentSystem().getNoRacks(); i++)
		{
			boolean isMouseOverRack = isMouseOver && isMouseOverRack(i, true);

			int rackX = getRackX(getPlateX(machineX, true), XIVState.getCurrentSystem().getNoRacks(), i);
			int rackY = getRackY(getPlateY(machineY));

			// Rack image 1 marks the hovered rack, 2 the current rack and 0 the others.
			offGraphics.drawImage(XIVImages.getTargetRack(isMouseOverRack                   ? 1 : 
														  XIVState.getCurrentSystem().getCurrentRack() == i ? 2 : 0), rackX, rackY, this);
			drawRackNumber(i, rackX, rackY);
		}
	}
	/**
	 * Mirror of drawMultiRackLeft for the monitored target system.
	 */
	private void drawMultiRackRight(int machineX, int machineY, boolean isMouseOver)
	{
		if (!isMouseOver && isMouseOverAnyRack(false))			// we want to draw all multiracks but this one
			return;
		
		offGraphics.drawImage(XIVImages.getTargetRackNumber(1, XIVState.getTargetSystem().getCurrentRack()), machineX + 193, machineY + 2, this);
		offGraphics.drawImage(XIVImages.getTargetPlate(XIVState.getTargetSystem().getNoRacks()), getPlateX(machineX, false), getPlateY(machineY), this);
		
		for (int i = 1; i <= XIVState.getTargetSystem().getNoRacks(); i++)
		{
			boolean isMouseOverRack = isMouseOver && isMouseOverRack(i, false);

			int rackX = getRackX(getPlateX(machineX, false), XIVState.getTargetSystem().getNoRacks(), i);
			int rackY = getRackY(getPlateY(machineY));

			offGraphics.drawImage(XIVImages.getTargetRack(isMouseOverRack                   ? 1 : 
														  XIVState.getTargetSystem().getCurrentRack() == i ? 2 : 0), rackX, rackY, this);
			drawRackNumber(i, rackX, rackY);
		}
	}
	/**
	 * Draws the real panel image, then copies rows from the second image over it: rows 159 to 351
	 * for FC; rows 0 to 159 and 232 to 351 for iSCSI. The iSCSI band from 159 to 232 keeps the
	 * base image.
	 */
	private void drawPatchPanelRealLeft(int machineX, int machineY)
	{
		int ppX = getLocalPPRealX();
		int ppY = getLocalPPRealY();

		offGraphics.drawImage(XIVImages.getTargetPPReal(0, 0), ppX, ppY, this);
		
		int sx1=0, sx2=39, sy1  = TargetProtocols.isFC(targetProtocol) ? 159 : 0,
						   sy2  = TargetProtocols.isFC(targetProtocol) ? 351 : 159;
		
		offGraphics.drawImage(XIVImages.getTargetPPReal(0, 1),		
							  ppX + sx1, ppY + sy1, ppX + sx2, ppY + sy2,
							  sx1,       sy1,       sx2,       sy2, this);
			if (!TargetProtocols.isFC(targetProtocol))
		{
				sy1 = sy2 + 73; sy2 = 351;
			offGraphics.drawImage(XIVImages.getTargetPPReal(0, 1),		
					ppX + sx1, ppY + sy1, ppX + sx2 , ppY + sy2,
					sx1,       sy1,       sx2,       sy2, this);
		}
	}
	private void drawPatchPanelRealRight(int machineX, int machineY)
	{
		int ppX = getRemotePPRealX();
		int ppY = getRemotePPRealY();
		
		offGraphics.drawImage(XIVImages.getTargetPPReal(1, 0), ppX, ppY, this);
		
		int sx1 = 0, sx2 = 39, sy1 = TargetProtocols.isFC(targetProtocol) ? 159 : 0,
							   sy2 = TargetProtocols.isFC(targetProtocol) ? 351 : 159;

		offGraphics.drawImage(XIVImages.getTargetPPReal(1, 1),
							  ppX + sx1, ppY + sy1, ppX + sx2, ppY + sy2, 
							  sx1,       sy1,       sx2,       sy2, this);
		if(!TargetProtocols.isFC(targetProtocol)){
			sy1 = sy2 + 73; sy2 = 351;
			offGraphics.drawImage(XIVImages.getTargetPPReal(1, 1),
						ppX + sx1, ppY + sy1, ppX + sx2 , ppY + sy2, 
					sx1,       sy1,       sx2,       sy2, this);
		}
	}
	/**
	 * Centers the text between the right edge of the local panel plus 11 and the remote panel's x.
	 * Example: with that edge at 700, the remote panel at 900 and text 80 pixels wide, the text
	 * starts at 711 + (200-80)/2 = 771. Only machineY is used.
	 */
	private void drawTargetState(int machineX, int machineY)
	{
		offGraphics.setFont(XIVImages.targetConnectedFont);
		offGraphics.setColor(isTargetConnected ? XIVImages.targetConnectedColor : XIVImages.targetUnConnectedColor);

		String stateString = isTargetConnected ? "Connected" : "Disconnected";
		int middleX = getLocalPPX() + ppW + 11 + (getRemotePPX() - (getLocalPPX() + ppW) - getFontMetrics(XIVImages.targetConnectedFont).stringWidth(stateString)) / 2;
		offGraphics.drawString(stateString, middleX, machineY - 9);
	}
	/**
	 * Shown along the bottom-left edge only while checkTargetsMismatch has recorded a clash.
	 */
	private void drawSystemIDMismatch()
	{
		if (targetMismatch1.length() == 0)
			return;
		
		offGraphics.setFont(XIVImages.targetConnectedFont);
		offGraphics.setColor(XIVImages.targetUnConnectedColor);
		
		String mismatchString = XIVProperties.getInstance().getMessageProperty("TARGETS_MISMATCH", this.targetMismatch1, this.targetMismatch2);
		offGraphics.drawString(mismatchString, 28, getHeight() - 2);
	}
	/**
	 * A monitored target shows the full machine image, the rack plate for multi-rack systems, the
	 * real panel and the cone. An unmonitored target shows a plain image with only the listed
	 * ports.
	 */
	private void drawRemoteComponents()
	{
		int xRemote = getRemoteTargetX();
		int yRemote = getRemoteTargetY();



		int targetNameShift = 111;

		// Without a selected target, only the empty name label is drawn.
		if (targetName.length()>0) {
			if (XIVState.getTargetSystem() != null) {
				offGraphics.drawImage(XIVImages.getTargetMachineP10(1), xRemote, yRemote, this);

				if (XIVState.getTargetSystem().getNoRacks() > 1) {
					drawMultiRackRight(xRemote, yRemote, false);
				}

				drawPatchPanelRealRight(xRemote, yRemote);
				drawConeRight(xRemote, yRemote);
			} else {
				offGraphics.drawImage(XIVImages.getTargetMachineP10(2), xRemote, yRemote, this);
			}

			drawPatchPanelRight(xRemote, yRemote);
			drawTargetState(xRemote + targetNameShift, yRemote);
		}
		offGraphics.setFont(XIVImages.targetFont);
		offGraphics.setColor(selectedRemote[0] ? XIVImages.labelsSelectedColor : XIVImages.labelsColor);
		offGraphics.drawString(targetName, xRemote +targetNameShift, yRemote - 7);

		if (updateRemoteAreas)
		{	int portCounter = 0;

			updateRemoteAreas = false;
		}
	}

	/**
	 * Decides which area types react to hover, clicks and menus. The local machine never reacts,
	 * the target only once a target is selected, and the remote patch panel only for an
	 * unmonitored target. Racks react only on multi-rack systems. Unlisted types such as
	 * legendOpen and DUMMY never react.
	 */
	private boolean isComponentValid(String type, String id, String parentId) {
		if (type.equals("local")) {
			return false;
		} else if (type.equals("localPort")) {
			return true;
		} else if (type.equals("localPoint")) {
			return true;
		} else if (type.equals("localIPInterface")) {
			return true;
		} else if (type.equals("localRack")) {
			if (XIVState.getCurrentSystem().getNoRacks() > 1)
				return true;
			else
				return false;
		} else if (type.equals("target")) {
			if (targetName.length() > 0)
				return true;
			else
				return false;
		} else if (type.equals("remotePP"))
			if (XIVState.getTargetSystem() == null)
				return true;
			else
				return false;
		else if (type.equals("remotePort"))
			return true;
		else if (type.equals("remotePoint"))
			return true;
		else if (type.equals("remoteIPInterface"))
			return true;
		else if (type.equals("remoteRack")) {
			if (XIVState.getTargetSystem().getNoRacks() > 1)
				return true;
			else
				return false;
		} else if (type.equals("connection")) {
			return true;
		} else if (isToolbarComponent(type))
			return true;

		return false;
	}
	/**
	 * Toolbar icon areas take their type from TARGET_ICON_TAGS, so a type in that list marks an
	 * icon.
	 */
	private boolean isToolbarComponent(String type) {
		for (int i = 0; i < Constants.TARGET_ICON_TAGS.length; i++)
			if (type.equals(Constants.TARGET_ICON_TAGS[i]))
				return true;
		return false;
	}
	/**
	 * Roll-over pass for the shared area, which paintComponent set to the hovered area.
	 */
	private void drawComponentGraphicsRollOver() {
		if (area.getType().equals("local"))
			drawLocalComponents();
		else if (isLocalPortArea(area))
			drawPortP10Over(true);
		else if (area.getType().equals("localIPInterface"))
			drawIPInterfaceOver(true, area);
		else if (area.getType().equals("localRack"))
			drawMultiRackLeft(getLocalTargetX(), getLocalTargetY(), true);
		else if (isRemotePortArea(area))
			drawPortP10Over(false);
		else if (area.getType().equals("remoteIPInterface"))
			drawIPInterfaceOver(false, area);
		else if (area.getType().equals("remoteRack"))
			drawMultiRackRight(getRemoteTargetX(), getRemoteTargetY(), true);
		else if (area.getType().equals("connection"))
			drawConnection(area, true, 0);
		else if (isToolbarComponent(area.getType()))
			drawIcons(true);
	}
	/**
	 * Sets the menus and toolbar to match the selection, checking connections first, then both
	 * sides, then remote, then local, then nothing. Toolbar button 0 starts disabled and only the
	 * branches below enable it; button 1 follows whether any targets exist.
	 */
	public void updateToolBarState() {
		boolean enabled = false;

		XIVToolBarActions.getJConnectivityP10ToolBar().forceEnabled(0,
				enabled);
		XIVToolBarActions.getJConnectivityP10ToolBar().forceEnabled(1,
				XIVState.getCurrentSystem().getTargets().getSize() > 0);

		int selectedLocal = findLocalSelectedComponentIndex();
		int selectedRemote = findRemoteSelectedComponentIndex();
		int selectedConnection = findConnectionSelectedComponentIndex();

		XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(0, "Add");
		menuItemRenameTarget.forceEnabled(true);
		// The assignment makes enabled true here, and the same value then enables the IP-interface
		// items.
		menuItemProperties.forceEnabled(enabled = true);
		menuItemEditIP.forceEnabled(enabled);
		menuItemDeleteIP.forceEnabled(enabled);
		menuItemPropertiesIP.forceEnabled(enabled);

		// For a selected connection, the toolbar Add works only if the connection is
		// auto-detected. Activate and Deactivate are offered opposite to its current state.
		if (selectedConnection >= 0) {
			XIVComponentArea area = areas.elementAt(CONNECTIONS_ID
					+ selectedConnection);
			boolean isConnectivityActive = area.getBoolArg(1);
			boolean isAutoDetected = area.getBoolArg(2);

			XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(0,
					isAutoDetected);
			menuItemActivateConnectivity.setEnabled(!isConnectivityActive);
			menuItemDeactivateConnectivity.setEnabled(isConnectivityActive);

		} else if (selectedLocal >= 0 && selectedRemote >= 0) {
			// With both a local and a remote item selected, nothing further changes.
			XIVComponentArea areaLocal = areas.elementAt(LOCAL_TARGET_ID
					+ selectedLocal);
			XIVComponentArea areaRemote = areas.elementAt(REMOTE_TARGET_ID
					+ selectedRemote);

		} else if (selectedRemote >= 0) {
			// Configure and Add to IP Interface need a monitored target, and Reset also needs FC.
			menuItemConfigurePortFR
					.setEnabled(XIVState.getTargetSystem() != null);
			menuItemConfigurePortIR.setEnabled(XIVState.getTargetSystem() != null);
			menuItemAddPortToIPIR.setEnabled(XIVState.getTargetSystem() != null);

			menuItemResetPortFR.setEnabled(XIVState.getTargetSystem() != null
					&& TargetProtocols.isFC(targetProtocol));

			XIVComponentArea area = areas.elementAt(REMOTE_TARGET_ID
					+ selectedRemote);
			if (isRemotePortArea(area)) {
				String remoteWWPNorIP = area.getStrArg(5);
				// A null address marks a port of a monitored target, whose WWPN is fetched from
				// the system; such ports cannot be deleted here. A listed port of an unmonitored
				// target carries its address and has no properties.
				if (remoteWWPNorIP == null) {
					if (TargetProtocols.isFC(targetProtocol))
						remoteWWPNorIP = getWWPN(false, area);
					menuItemDeletePortFR.setEnabled(enabled = false);
					menuItemDeletePortIR.setEnabled(enabled = false);
					menuItemPropertiesPortFR.setEnabled();
					menuItemPropertiesPortIR.setEnabled();
				} else {
					menuItemDeletePortFR.setEnabled();
					menuItemDeletePortIR.setEnabled();
					menuItemPropertiesPortFR.setEnabled(enabled = false);
					menuItemPropertiesPortIR.setEnabled(enabled = false);
				}

				// column 2 holds the WWPN for FC ports, column 3 the IP address for iSCSI ports
				Vector targetPort = StorageFunctions.getObjectFromName(
						XIVState.getCurrentSystem().getTargetsPorts()
								.getS_objectTable(),
						TargetProtocols.isFC(targetProtocol) ? 2 : 3,
						remoteWWPNorIP);

				// Activation can be toggled only for ports known in the current system's
				// target-port table, where column 5 'yes' means active.
				if (targetPort == null) {
					menuItemActivatePortFR.setEnabled(enabled = false);
					menuItemActivatePortIR.setEnabled(enabled = false);
					menuItemDeactivatePortFR.setEnabled(enabled = false);
					menuItemDeactivatePortIR.setEnabled(enabled = false);
				} else {
					boolean isPortActive = ((String) targetPort
							.get(5))
							.equals("yes");

					menuItemActivatePortFR.setEnabled(enabled = !isPortActive);
					menuItemActivatePortIR.setEnabled(enabled = !isPortActive);

					menuItemDeactivatePortFR
							.setEnabled(enabled = isPortActive);
					menuItemDeactivatePortIR
							.setEnabled(enabled = isPortActive);
				}

			} else if (area.getType().equals("remotePP")) {
				// Selecting an unmonitored target's panel turns the toolbar button into Add Port.
				XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(0);
				XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(0,
						"Add Port");
			}

		} else if (selectedLocal >= 0) {
			// Reset applies to FC ports only.
			menuItemConfigurePortFL.setEnabled(enabled = true);
			menuItemConfigurePortIL.setEnabled(enabled = true);

			menuItemResetPortFL
					.setEnabled(TargetProtocols.isFC(targetProtocol));

			menuItemPropertiesPortFL.setEnabled();
			menuItemPropertiesPortIL.setEnabled();
		} else {
			// With nothing selected, the toolbar button becomes Add Target, and Select Target
			// needs at least one existing target.
			menuItemAddTarget.setEnabled();
			menuItemSelectTarget.forceEnabled(XIVState.getCurrentSystem()
					.getTargets().getSize() > 0);

			XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(0,
					enabled = selectedLocal < 0);
			XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(0,
					"Add Target");
		}

		XIVPortal.getMainBar().repaint();
	}
	/**
	 * Maps toolbar action IDs to the same handlers the menus use.
	 */
	public void performAction(int actionID) {
		switch (actionID) {
		// Add
		case 4:
			addComponent();
			break;
		// Delete
		case 10:
			deleteComponent();
			break;
		// Activate
		case 16:
			activateComponent(true);
			break;
		// Deactivate
		case 17:
			activateComponent(false);
			break;
		// Switch with target
		case 30:
			switchTarget();
			break;
		default:
			log.error("Invalid action " + actionID);
		}
	}
	/**
	 * Applies a press to the selection, or runs a toolbar icon's action. Icon actions run only
	 * while their toolbarState flag allows them, and they are matched by icon text.
	 */
	private void performAreaAction(boolean rightClick) {
		debugPrintRemoteAreas("CONNECTIONS_ID=" + CONNECTIONS_ID);

		if (area.getType().equals("local")) {
			resetSelectedAll();
			selectedLocal[0] = true;
		} else if (isLocalPortArea(area)) {
			// A right click clears every selection. A left click keeps the other side's selection,
			// so one local and one remote port can be selected together.
			if (rightClick) {
				resetSelectedAll();
			} else {
				resetSelectedLocal();
				resetSelectedConnection();
			}
			selectedLocal[convertPortAreaToPortIndexInPP(true)] = true;
		} else if (area.getType().equals("localIPInterface")) {
			if (rightClick) {
				resetSelectedAll();
			} else {
				resetSelectedLocal();
				resetSelectedConnection();
			}
			// An IP-interface area stores its own absolute index in strArg 0, so subtracting
			// LOCAL_TARGET_ID gives its selection offset.
			selectedLocal[Integer.parseInt(area.getStrArg(0))
					- LOCAL_TARGET_ID] = true;
		} else if (area.getType().equals("localRack")) {
			// A rack click makes that rack current, and later port lookups use the current rack.
			XIVState.getCurrentSystem().setCurrentRack(Integer.parseInt(area.getStrArg(1)));

		} else if (area.getType().equals("target")) {
			resetSelectedAll();
			selectedRemote[0] = true;
		} else if (area.getType().equals("remotePP")) {
			resetSelectedAll();
			selectedRemote[1] = true;
		} else if (isRemotePortArea(area)) {
			if (rightClick) {
				resetSelectedAll();
			} else {
				resetSelectedRemote();
				resetSelectedConnection();
			}
			selectedRemote[convertPortAreaToPortIndexInPP(false)] = true;
		} else if (area.getType().equals("remoteIPInterface")) {
			if (rightClick) {
				resetSelectedAll();
			} else {
				resetSelectedRemote();
				resetSelectedConnection();
			}
			selectedRemote[Integer.parseInt(area.getStrArg(0))
					- REMOTE_TARGET_ID] = true;
		} else if (area.getType().equals("remoteRack")) {
			XIVState.getTargetSystem().setCurrentRack(Integer.parseInt(area.getStrArg(1)));
		} else if (area.getType().equals("connection")) {
			resetSelectedAll();
			selectedConnection[getConnectionAreaPosition(Integer
					.parseInt(area.getStrArg(1)), // local module
					Integer.parseInt(area.getStrArg(2)), // local port in module
					Integer.parseInt(area.getStrArg(3)), // remote module
					Integer.parseInt(area.getStrArg(4))) // remote port in module
					- CONNECTIONS_ID] = true;
		} else if (toolbarState[0]
				&& area.getType().equals("Switch with Target"))
			switchWithTargetSystem();
		else if (toolbarState[1]
				&& area.getType().equals("Run Auto Detection"))
			runAndShowAutoDetectConnections();
		else if (toolbarState[2]
				&& area.getType().equals("Hide detected connections"))
			hideAutoDetectConnections();
		else if (toolbarState[3]
				&& area.getType().equals("Define detected connections"))
			runFCConnectionCommandsForAutoDetection();
	}
	/**
	 * A null address reports that the connection exists, so no command runs. Only rows with a
	 * local IP interface in column 5 are iSCSI connectivities, and column 7 holds their remote
	 * address.
	 */
	private boolean doesISCSIConnectionExist(String ipInterface,
			String remoteIP) {
		if (remoteIP == null)
			return true;
		for (int i = 0; i < XIVState.getCurrentSystem()
				.getTargetsConnectivities().getSize(); i++) {
			Vector oneConnection = (Vector) XIVState.getCurrentSystem()
					.getTargetsConnectivities().getS_objectTable().get(i);
			String iscsiIPInterface = (String) oneConnection
					.get(5);
			if (!iscsiIPInterface.equals("")) {
				String iscsiRemoteIP = (String) oneConnection
						.get(7);
				if (ipInterface.equals(iscsiIPInterface)
						&& remoteIP.equals(iscsiRemoteIP))
					return true;
			}
		}
		return false;
	}
	/**
	 * Adds the remote IP as a port of the current target on the current system; the boolean
	 * reports whether the command succeeded.
	 */
	private boolean runISCSIAddTargetPortCommand(String remoteIP) {
		log.debug("Going to add port " + remoteIP);
		String fullCommand = Constants.TARGET_PORT_NEW[1]
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(remoteIP) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(this,
				Constants.TARGET_PORT_NEW[1], fullCommand, "OPERATION_FAILED",
				"Failed", false, false);
	}
	/**
	 * Runs on the monitored target system and adds the local IP as a port of the target named
	 * after the local machine. Failures surface as exceptions to the caller.
	 */
	private boolean runISCSIAddLocalPortCommand(String localIP)
			throws Exception {
		log.debug("Going to add symmetrical port " + localIP);
		String fullCommand = Constants.TARGET_PORT_NEW[1]
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(localIP) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());
		return StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, Constants.TARGET_PORT_NEW[1],
				fullCommand, false, false, false);
	}
	/**
	 * Removes the remote IP port from the current target on the current system.
	 */
	private boolean runISCSIDeleteTargetPortCommand(String remoteIP) {
		log.debug("Going to delete port " + remoteIP);
		String fullCommand = Constants.TARGET_PORT_DELETE[1]
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(remoteIP) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(this,
				Constants.TARGET_PORT_DELETE[1], fullCommand,
				"OPERATION_FAILED", "Failed", false);
	}
	/**
	 * Removes the local IP port from the target system's target named after the local machine.
	 */
	private boolean runISCSIDeleteLocalPortCommand(String localIP)
			throws Exception {
		log.debug("Going to delete symmetrical port " + localIP);
		String fullCommand = Constants.TARGET_PORT_DELETE[1]
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(localIP) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());
		return StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, Constants.TARGET_PORT_DELETE[1],
				fullCommand, false, false, true);
	}
	/**
	 * Skips existing connections. A remote address that checkUniqueIdentifier accepts against
	 * column 3 of the target-port table is added as a target port first, and if that fails nothing
	 * else runs. The connectivity is then defined from the local interface, and mirrored on a
	 * monitored target.
	 */
	private void runISCSIConnectionCommand(String localIPInterfaceName,
			String localIPInterfaceAddress, String remoteIPInterfaceName,
			String remoteIPInterfaceAddress) {
		log.debug("Going to run iscsi connection between ipinterface "
				+ localIPInterfaceName + " to " + remoteIPInterfaceAddress);
		if (doesISCSIConnectionExist(localIPInterfaceName,
				remoteIPInterfaceAddress))
			return;

		log.debug("Going to create connectivity between ipinterface "
				+ localIPInterfaceName + " to " + remoteIPInterfaceAddress);

		if (StorageFunctions.checkUniqueIdentifier(XIVState
				.getCurrentSystem().getTargetsPorts().getS_objectTable(),
				remoteIPInterfaceAddress, 3))
			if (!runISCSIAddTargetPortCommand(remoteIPInterfaceAddress))
				return;

		String fullCommand = "target_connectivity_define local_ipinterface="
				+ StorageUtil.addQuoteToName(localIPInterfaceName) + " "
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(remoteIPInterfaceAddress) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);

		StorageFunctions.runSetCommand(this,
				"target_connectivity_define ", fullCommand,
				"OPERATION_FAILED", "Failed", false);

		// A failure of the mirrored part is only logged; the local connectivity stays.
		try {
			if (XIVState.getTargetSystem() != null)
				runISCSIConnectionCommandSymmetrical(localIPInterfaceName,
						localIPInterfaceAddress, remoteIPInterfaceName,
						remoteIPInterfaceAddress);
		} catch (Exception e) {
			log.warn(XIVState.getCurrentSystem().getMachineName()
					+ ": Couldn't create symmetrical connectivity between "
					+ "remote "
					+ XIVState.getTargetSystem().getMachineName()
					+ " ip interface  "
					+ remoteIPInterfaceName
					+ " to local ip interface address "
					+ localIPInterfaceAddress
					+ ". Error: "
					+ e.getMessage());
		}
	}
	/**
	 * Mirrors the connection on the monitored target. The local interface address becomes a port
	 * of the target named after the local machine, added first when needed, and the remote
	 * interface is connected to it. Exceptions propagate to the caller, which logs them.
	 */
	private void runISCSIConnectionCommandSymmetrical(
			String localIPInterfaceName, String localIPInterfaceAddress,
			String remoteIPInterfaceName, String remoteIPInterfaceAddress)
			throws Exception {
		log.debug("Going to create symmetrical connectivity between remote "
				+ remoteIPInterfaceName + " to local "
				+ localIPInterfaceAddress);

		if (StorageFunctions.checkUniqueIdentifier(XIVState
				.getTargetSystem().getTargetsPorts().getS_objectTable(),
				localIPInterfaceAddress, 3))
			if (!runISCSIAddLocalPortCommand(localIPInterfaceAddress))
				return;

		String fullCommand = "target_connectivity_define local_ipinterface="
				+ StorageUtil.addQuoteToName(remoteIPInterfaceName) + " "
				+ "ipaddress="
				+ StorageUtil.addQuoteToName(localIPInterfaceAddress) + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());

		StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, "target_connectivity_define ",
				fullCommand, false, false, true);
	}
	/**
	 * Adds the remote WWPN as a port of the current target.
	 */
	private boolean runFCAddTargetPortCommand(String remoteWWPN) {
		log.debug("Going to add port " + remoteWWPN);
		String fullCommand = Constants.TARGET_PORT_NEW[1]
				+ "fcaddress=" + remoteWWPN + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(this,
				Constants.TARGET_PORT_NEW[1], fullCommand, "OPERATION_FAILED",
				"Failed", false, false);
	}
	/**
	 * Runs on the target system and adds the local WWPN as a port of the target named after the
	 * local machine.
	 */
	private boolean runFCAddLocalPortCommand(String localWWPN) throws Exception {
		log.debug("Going to add symmetrical port " + localWWPN);
		String fullCommand = Constants.TARGET_PORT_NEW[1]
				+ "fcaddress=" + localWWPN + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());
		return StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, Constants.TARGET_PORT_NEW[1],
				fullCommand, false, false, false);
	}
	/**
	 * Removes the remote WWPN port from the current target.
	 */
	private boolean runFCDeleteTargetPortCommand(String remoteWWPN) {
		log.debug("Going to delete port " + remoteWWPN);
		String fullCommand = Constants.TARGET_PORT_DELETE[1]
				+ "fcaddress=" + remoteWWPN + " "
				+ "target="
				+ StorageUtil.addQuoteToName(targetName);
		return StorageFunctions.runSetCommand(this,
				Constants.TARGET_PORT_DELETE[1], fullCommand,
				"OPERATION_FAILED", "Failed", false);
	}
	/**
	 * Removes the local WWPN port from the target system's target named after the local machine.
	 */
	private boolean runFCDeleteLocalPortCommand(String localWWPN) throws Exception {
		log.debug("Going to delete symmetrical port " + localWWPN);
		String fullCommand = Constants.TARGET_PORT_DELETE[1]
				+ "fcaddress=" + localWWPN + " "
				+ "target="
				+ StorageUtil.addQuoteToName(XIVState.getCurrentSystem()
						.getMachineName());
		return StorageFunctions.runSetCommand(XIVState
				.getTargetSystem(), this, Constants.TARGET_PORT_DELETE[1],
				fullCommand, false, false, true);
	}

	/**
	 * Takes a module index and compares its real number. Example: index 2, port 3 and a WWPN match
	 * a row whose column 6 component names that real module and port 3 and whose column 7 equals
	 * the WWPN. Rows with an empty column 6 are iSCSI and are skipped. A null WWPN counts as
	 * existing, so nothing is created.
	 */
	private boolean doesFCConnectionExist(int localModule, int localPortInModule, String remoteWWPN) {
		if (remoteWWPN==null) return true;
		for (int i=0;i<XIVState.getCurrentSystem().getTargetsConnectivities().getSize();i++) {
			Vector oneConnection = (Vector)XIVState.getCurrentSystem().getTargetsConnectivities().getS_objectTable().get(i);
			String fcComponentID = (String)oneConnection.get(6);
			if (fcComponentID.equals("")) continue;
			int module = StorageUtil.getComponentID(fcComponentID, 3);
			int portInModule = StorageUtil.getComponentID((String)oneConnection.get(6),4);
			String wwpn = (String)oneConnection.get(7);
			if (wwpn.equals(remoteWWPN) && module == convertModuleIndexToModuleReal(localModule) && portInModule == localPortInModule) return true;
		}
		
		return false;
	}
	/**
	 * Defines every auto-detected connection. Their areas store real modules, so the modules are
	 * converted to indexes for runFCConnectionCommand.
	 */
	private void runFCConnectionCommandsForAutoDetection() {
		if (CONNECTIONS_ID<0) return;
		for (int i=CONNECTIONS_ID;i<areas.size();i++) {
			XIVComponentArea area = areas.get(i);
			log.debug("In connection loop " + i + ". connection ID? " + area.getID() + ". isAutoDetected? " + area.getBoolArg(2));
			boolean isAutoDetected = area.getBoolArg(2);
			if (isAutoDetected) {
				log.debug("Going to add auto detection " + area.getID());
				runFCConnectionCommand(
					convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(1))),
					Integer.parseInt(area.getStrArg(2)),
					convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(3))),
					Integer.parseInt(area.getStrArg(4)), area.getStrArg(5)
				);
			}
		}
	}
	/**
	 * Takes module indexes. Existing connections are skipped. A WWPN that checkUniqueIdentifier
	 * accepts against column 2 of the target-port table is added as a target port first, and if
	 * that fails nothing else runs. Then local_port, the rack-1 component ID of the real module,
	 * is linked to the WWPN. The result is not checked before the mirrored part runs on a
	 * monitored target.
	 */
	private void runFCConnectionCommand(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String remoteWWPN) {
		log.debug("Going to run fc connection between "+convertModuleIndexToModuleReal(localModule)+","+localPortInModule+","+convertModuleIndexToModuleReal(remoteModule)+","+remotePortInModule);

		if (doesFCConnectionExist(localModule, localPortInModule, remoteWWPN)) return;
		
		log.debug("Going to create connectivity between " + convertModuleIndexToModuleReal(localModule)+ "-"+localPortInModule + " to " + remoteWWPN);
		if (StorageFunctions.checkUniqueIdentifier(XIVState.getCurrentSystem().getTargetsPorts().getS_objectTable(),remoteWWPN,2)) {
			if (!runFCAddTargetPortCommand(remoteWWPN)) {
				return;
			}
		}
		
		String fullCommand =
			"target_connectivity_define" + " ";
		fullCommand +=
			"local_port" + "=" + 
			StorageUtil.addQuoteToName(
				StorageUtil.getFCPortComponentID(
					1,
					convertModuleIndexToModuleReal(localModule),
					localPortInModule) 
				 ) + " ";
		fullCommand +=
			"fcaddress" + "=" + remoteWWPN + " ";
		fullCommand +=
			"target" + "=" + StorageUtil.addQuoteToName(targetName);
		StorageFunctions.runSetCommand(this,"target_connectivity_define ",fullCommand,"OPERATION_FAILED","Failed",false);
		
		try {
			if (XIVState.getTargetSystem()!=null) {
				runFCConnectionCommandSymmetrical(localModule, localPortInModule, remoteModule, remotePortInModule);
			}
		} catch (Exception e) {
			log.warn(XIVState.getCurrentSystem().getMachineName() + ": Couldn't create symmetrical connectivity between remote " + XIVState.getTargetSystem().getMachineName() + " module " + remoteModule + " port " + remotePortInModule +" to local module " + localModule + " port " + localPortInModule + ". Error: " + e.getMessage());
		}
	
	}
	/**
	 * Mirrors the link on the target system: the local port's WWPN becomes a port of the target
	 * named after the local machine, added first when needed, and the remote port is linked to it.
	 */
	private void runFCConnectionCommandSymmetrical(int localModule, int localPortInModule,int remoteModule,int remotePortInModule) throws Exception {
		String localWWPN = getWWPN(true,1,localModule,localPortInModule);
		log.debug("Going to create symmetrical connectivity between "+remoteModule+"-"+remotePortInModule + " to " + localWWPN);
		if (StorageFunctions.checkUniqueIdentifier(XIVState.getTargetSystem().getTargetsPorts().getS_objectTable(),localWWPN,2)) {
			if (!runFCAddLocalPortCommand(localWWPN)) {
				return;
			}
		}
		
		String fullCommand =
			"target_connectivity_define" + " ";
		fullCommand +=
			"local_port" + "=" + 
			StorageUtil.addQuoteToName(
				StorageUtil.getFCPortComponentID(
					1,
					convertModuleIndexToModuleReal(remoteModule),
					remotePortInModule) 
				 ) + " ";
		fullCommand +=
			"fcaddress" + "=" + localWWPN + " ";
		fullCommand +=
			"target" + "=" + StorageUtil.addQuoteToName(XIVState.getCurrentSystem().getMachineName());
		
		StorageFunctions.runSetCommand(XIVState.getTargetSystem(),this,"target_connectivity_define ",fullCommand,false,false,true);
	}
	/**
	 * strArg 1 to 4 hold the local module, local port, remote module and remote port, and strArg 5
	 * the remote address. boolArg 0 is up, 1 active and 2 auto-detected. The parameters come in
	 * the order isActive then isUp.
	 */
	private XIVComponentArea createConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String remoteWWPNorIP, boolean isActive, boolean isUp, boolean isAutoDetected) {
		XIVComponentArea area = new XIVComponentArea(createConnectionPolygon(localModule,localPortInModule,remoteModule, remotePortInModule));
		area.setType("connection");
		area.setID("connection-"+localModule+"-"+localPortInModule+"-"+remoteModule+"-"+remotePortInModule);
		area.setStrArg(1, localModule + "");
		area.setStrArg(2, localPortInModule + "");
		area.setStrArg(3, remoteModule + "");
		area.setStrArg(4, remotePortInModule + "");
		area.setStrArg(5, remoteWWPNorIP);
		area.setBoolArg(0,isUp);
		area.setBoolArg(1,isActive);
		area.setBoolArg(2,isAutoDetected);
		return area;
	}
	/**
	 * The iSCSI form also stores the local interface name in strArg 6, its address in strArg 7 and
	 * the remote interface name in strArg 0, which the deletion and hover code read back.
	 */
	private XIVComponentArea createConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, boolean isActive, boolean isUp, boolean isAutoDetected) {
		XIVComponentArea area = new XIVComponentArea(createConnectionPolygon(localModule,localPortInModule,remoteModule, remotePortInModule));
		area.setType("connection");
		area.setID("connection-"+localModule+"-"+localPortInModule+"-"+remoteModule+"-"+remotePortInModule);
		area.setStrArg(1, localModule + "");
		area.setStrArg(2, localPortInModule + "");
		area.setStrArg(3, remoteModule + "");
		area.setStrArg(4, remotePortInModule + "");
		area.setStrArg(5, remoteIPInterfaceAddress);
		area.setStrArg(6, localIPInterfaceName);
		area.setStrArg(7, localIPInterfaceAddress);
		area.setStrArg(0, remoteIPInterfaceName);
		area.setBoolArg(0,isUp);
		area.setBoolArg(1,isActive);
		area.setBoolArg(2,isAutoDetected);
		return area;
	}
	/**
	 * The outline follows the drawn machine shape rather than its bounding box, so presses beside
	 * the machine fall through to other areas.
	 */
	private Polygon createLocalMachinePolygon() {
		Polygon poly = new Polygon();
		int localX = getLocalTargetX();
		int localY = getLocalTargetY();
		// outline points relative to the local machine origin
		int[] pX =  	{65,111,300,301,264,264,296,304,125,79};
		int[] pY = 		{18,2,12,19,19,469,469,506,536,474};
	    for (int i=0;i<pX.length;i++) {
	      poly.addPoint(localX+pX[i],localY+pY[i]);
	    }
	    return poly;
	}
	/**
	 * Outline of the target machine, measured from its origin.
	 */
	private Polygon createRemoteMachinePolygon() {
		Polygon poly = new Polygon();
	    
		int remoteX = getRemoteTargetX();
		int remoteY = getRemoteTargetY();
		
		// outline points relative to the remote machine origin
		int[] pX = {34, 225, 270, 254, 210, 31,39,72,72,32};
		int[] pY = {12,2,18,474,536,506,470,470,20,20};

	    for (int i=0;i<pX.length;i++) {
	      poly.addPoint(remoteX+pX[i],remoteY+pY[i]);
	    }
	    return poly;
	}
	/**
	 * Offers the list of targets with the current one preselected, and switches only when a
	 * different target is chosen.
	 */
	private void switchTarget() {
		XIVDialogParm parm = new XIVDialogParm();
		String[] targetList = StorageFunctions.getTargets();
		parm.setList(targetList);
		for (int i=0;i<targetList.length;i++) {
			if (targetList[i].equals(targetName)) {
				parm.setSelectedComboIndex(i);
				break;
			}
		}

		XIVDialog targetsDialog = new XIVDialog("Select Target","Select Target",2,4,parm);
		targetsDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		targetsDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		String newTarget = parm.getReturnString();
		if (newTarget!=null && !newTarget.equals(this.targetName)) {
			this.targetName = parm.getReturnString();
			switchToTarget();
		}
	}
	public String getCurrentTarget() {
		return targetName;
	}
	/**
	 * Only stores the name; switchToTarget loads it and rebuilds the areas.
	 */
	public void setTarget(String targetName) {
		this.targetName=targetName;
	}
	/**
	 * The protocol drives all port geometry, so updateAreas must follow before drawing.
	 */
	public void setTargetProtocol(String targetProtocol) {
		this.targetProtocol=targetProtocol;
	}
	private void checkTargetsMismatch(String targetName, String targetID) {
		// The previous mismatch is cleared. Unless the target ID is "0", the first other target with
		// the same system ID is recorded as a mismatch.
		targetMismatch2 = "";
		targetMismatch1 = "";
		if (!targetID.equals("0")) {
			for (int i=0;i<XIVState.getCurrentSystem().getTargets().getSize();i++) {
				Vector oneTarget = (Vector)XIVState.getCurrentSystem().getTargets().getS_objectTable().get(i);
				String oneName = (String)oneTarget.get(1);
				String oneID = (String)oneTarget.get(6);
				// Example: if targets A and B both carry the same system ID, switching to A
				// records A and B, and the warning names both.
				if (!oneName.equals(targetName) && oneID.equals(targetID)) {
					targetMismatch1 = targetName;
					targetMismatch2 = oneName;
					return;
				}
			}
		}
	
	}
	/**
	 * The order matters. The target system is resolved by system ID and is null when the target is
	 * not monitored. The protocol is loaded next, and both must be set before updateAreas, because
	 * the remote layout and all port geometry branch on them.
	 */
	public synchronized void switchToTarget() {
		String targetID = StorageFunctions.getNameFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(),1, targetName, 6);
		log.debug("-------------------- Switching to target " +targetName +" with system ID " + targetID);
		
		checkTargetsMismatch(targetName,targetID);
		
		XIVState.setTargetSystem(XIVState.getTargetSystemByProperty(Constants.SYSTEM_ID_TAG[1], targetID));
		resetSelectedAll();
		loadTargetConfiguration();
		updateAreas();
	}
	/**
	 * A name no longer in column 1 of the targets table is cleared. For an empty name the previous
	 * protocol and flags stay.
	 */
	private void loadTargetConfiguration() {
		if (StorageFunctions.getIndexFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName, 0)<0) {
			resetTargetName();
		}
		if (targetName.length() == 0) return;
		
		log.debug("Going to load target " + targetName);
		try {
			Vector targetObject = StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName);
			targetProtocol = (String)targetObject.get(3);
			isXIVTarget = ((String)targetObject.get(4)).equals("yes");
			isTargetConnected = ((String)targetObject.get(5)).equals("yes");
		} catch (Exception e) {
			log.error("Couldn't update protocol of target " + targetName + ". Error: " + e.getMessage());
		}
		log.debug("Switching to target " + targetName + " of protocol " + targetProtocol);
	}
	/**
	 * Counts the current system's target-port rows whose column 7 is this target; this sets the
	 * slot height for listed ports.
	 */
	private int getTargetPortsAmount() {
		int portCounter = 0;
		for (int i=0;i<XIVState.getCurrentSystem().getTargetsPorts().getSize();i++) {
			Vector onePort = (Vector)XIVState.getCurrentSystem().getTargetsPorts().getS_objectTable().get(i);
			if (targetName.equals((String)onePort.get(7))) {
				portCounter++;
			}
		}
		return portCounter;
	}
	/**
	 * Adds the legend area and one icon area per toolbar tag, and records where each starts. Each
	 * icon sits one legend width further right, offset by r. For example, a legend size of 30
	 * gives r of 13, and icon 0 sits at legendX + shift + 43.
	 */
	public synchronized int updateGeneralAreas(int shapeCounter) throws Exception {
		final int r = XIVLayout.legendSize/2 - 2;
		
		legendElement=shapeCounter;
		OTHERS_ID=shapeCounter++;
		area = new XIVComponentArea(XIVLayout.legendX+r,XIVLayout.legendY+r,0,0);
		area.setType("legendOpen");
		area.setID("legendOpen");
		areas.addElement(area);
		
		firstIconElement=shapeCounter;
		for (int i=0;i<Constants.TARGET_ICON_TAGS.length;i++) {
			area = new XIVComponentArea(XIVLayout.legendX + toolabrShiftX + (i+1)*XIVLayout.legendSize+r,XIVLayout.legendY+r,r,r);
			area.setType(Constants.TARGET_ICON_TAGS[i]);
			area.setID(Constants.TARGET_ICON_TAGS[i]);
			areas.addElement(area);
			shapeCounter++;
		}
		return shapeCounter;
	}
	/**
	 * Builds the local run in a fixed order: the machine polygon, the iSCSI interfaces per module,
	 * port and point pairs per module, then racks when there is more than one. The selection
	 * offsets and convertPortIDsToPortIndexInPP rely on the pairs being contiguous.
	 */
	public synchronized int updateLocalAreas(int shapeCounter) throws Exception {
		LOCAL_TARGET_ID=shapeCounter++;
		area = new XIVComponentArea(createLocalMachinePolygon());
		area.setType("local");
		area.setID("local");
		areas.addElement(area);
		
		for (int i=1;i<=getModulesPerPP(true);i++) {
			if (!TargetProtocols.isFC(targetProtocol)) {
				for (int j=0;j<XIVState.getCurrentSystem().getIPInterfaces().getSize();j++) {
					Vector oneInterface = (Vector)XIVState.getCurrentSystem().getIPInterfaces().getS_objectTable().get(j);
					if (oneInterface.get(1).equals("iSCSI") 
							&& oneInterface.get(6).equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i)))) {
					
						String interfacePorts = (String)oneInterface.get(7);
						if (interfacePorts.equals("")) continue;
						String interfaceName = (String)oneInterface.get(0);
						if (interfacePorts.indexOf(",")>0) { // 2,3
							// A bonded interface's area covers both ports, 2*portH + 29 high, and
							// a single-port interface's area is portH + 13 high.
							area = new XIVComponentArea(new Rectangle(
									getIPInterfaceX(true)-2,
									getIPInterfaceY(true,i,-1)-2,
									ppW-31,
									2*getPortH()+29));
						} else {
							area = new XIVComponentArea(new Rectangle(
									getIPInterfaceX(true)-2,
									getIPInterfaceY(true,i,Integer.parseInt(interfacePorts))-2,
									ppW-31,
									getPortH()+13));
						}
						area.setType("localIPInterface");
						area.setID("localIPInterface-"+interfaceName);
						area.setStrArg(0,shapeCounter+"");
						area.setStrArg(1,interfaceName);
						area.setStrArg(2,(String)oneInterface.get(2));
						area.setStrArg(3,(String)oneInterface.get(4));
						area.setStrArg(4,(String)oneInterface.get(3));
						area.setStrArg(5, oneInterface.get(5).toString());
						area.setStrArg(6, (String)oneInterface.get(6));
						area.setStrArg(7, (String)oneInterface.get(7));
						areas.addElement(area);
						shapeCounter++;
					}
				}
			}
		}

			
		// Each port adds a port area then a point area, so the ports sit at even offsets from
		// LOCAL_PORT_TARGET_ID. boolArg 0 records whether the port exists.
		LOCAL_PORT_TARGET_ID=shapeCounter;
		for (int i=1;i<=getModulesPerPP(true);i++) {
			for (int j=1;j<=getPortsPerModule(true);j++) {
				
				area = new XIVComponentArea(new Rectangle(getPortX(getLocalPPX(),j,true)+5,getPortY(getLocalPPY(),i,j,true)+5,getPortW()-10,getPortH()-10));
				area.setType("localPort");
				area.setID("localPort-"+i+"-"+j);
				area.setStrArg(1,i+"");
				area.setStrArg(2,j+"");
				area.setBoolArg(0,isValidPort(true,1,i,j));
				areas.addElement(area);shapeCounter++;
				
				// Point areas are 9 by 9 for FC and empty for iSCSI, so iSCSI points cannot be
				// hit.
				area = new XIVComponentArea(getPointX(getLocalPPX(),true)+7,getPointY(getLocalPPY(),i,j,true)+8,(TargetProtocols.isFC(targetProtocol))?9:0,(TargetProtocols.isFC(targetProtocol))?9:0);
				area.setType("localPoint");
				area.setID("localPoint-"+i+"-"+j);
				area.setStrArg(1,i+"");
				area.setStrArg(2,j+"");
				area.setBoolArg(0,isValidPort(true,1,i,j));
				areas.addElement(area);shapeCounter++;
			}
		}
		
		// Racks are clickable only on multi-rack systems.
		if (XIVState.getCurrentSystem().getNoRacks()>1) {
			for (int i=1;i<=XIVState.getCurrentSystem().getNoRacks();i++) {
				area = new XIVComponentArea(new Rectangle(getRackX(getPlateX(getLocalTargetX(),true),XIVState.getCurrentSystem().getNoRacks(),i),getRackY(getPlateY(getLocalTargetY())),32,69));
				area.setType("localRack");
				area.setID("localRack-"+i);
				area.setStrArg(1,i+"");
				areas.addElement(area);shapeCounter++;
			}
			
			return shapeCounter;
		} else {
			return shapeCounter;
		}
	}

    /**
     * Builds the target run. Slot REMOTE_TARGET_ID + 1 always holds a panel area, so remote ports
     * start at REMOTE_TARGET_ID + 2 in both branches. A monitored target mirrors the local layout.
     * An unmonitored one lists this target's ports in one column of module 1.
     */
    public synchronized int updateRemoteAreas(int shapeCounter) throws Exception {
        REMOTE_TARGET_ID = shapeCounter++;
        area = new XIVComponentArea(createRemoteMachinePolygon());
        area.setType("target");
        area.setID("target");
        areas.addElement(area);

        if (XIVState.getTargetSystem() != null) {
            // DUMMY fills slot REMOTE_TARGET_ID + 1 for a monitored target. isComponentValid does
            // not accept its type, so it never reacts.
            area = new XIVComponentArea(new Rectangle(getRemotePPX() + 5, getRemotePPY() + 8, ppW - 11, ppH - 16));
            area.setType("DUMMY");
            area.setID("DUMMY");
            areas.addElement(area);
            shapeCounter++;
            for (int i = 1; i <= getModulesPerPP(false); i++) {
                if (!TargetProtocols.isFC(targetProtocol)) {
                    for (int j = 0; j < XIVState.getTargetSystem().getIPInterfaces().getSize(); j++) {
                        Vector oneInterface = (Vector)XIVState.getTargetSystem().getIPInterfaces().getS_objectTable().get(j);
                        if ((oneInterface.get(1).equals("iSCSI")) &&
                                (oneInterface.get(6).equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i))))) {
                            String interfacePorts = (String)oneInterface.get(7);
                            if (!interfacePorts.equals("")) {
                                String interfaceName = (String)oneInterface.get(0);
                                if (interfacePorts.indexOf(",") > 0) {
                                    area = new XIVComponentArea(new Rectangle(getIPInterfaceX(false) + 4, getIPInterfaceY(false, i, -1) - 2, ppW - 31, (2 * getPortH()) + 29));
                                } else {
                                    int portInModule = Integer.parseInt(interfacePorts);
                                    area = new XIVComponentArea(new Rectangle(getIPInterfaceX(false) + 4, getIPInterfaceY(false, i, portInModule) - 2, ppW - 31, getPortH() + 13));
                                }
                                area.setType("remoteIPInterface");
                                area.setID("remoteIPInterface-" + interfaceName);
                                area.setStrArg(0, shapeCounter + "");
                                area.setStrArg(1, interfaceName);
                                area.setStrArg(2, (String)oneInterface.get(2));
                                area.setStrArg(3, (String)oneInterface.get(4));
                                area.setStrArg(4, (String)oneInterface.get(3));
                                area.setStrArg(5, oneInterface.get(5).toString());
                                area.setStrArg(6, (String)oneInterface.get(6));
                                area.setStrArg(7, (String)oneInterface.get(7));
                                areas.addElement(area);
                                shapeCounter++;
                            }
                        }
                    }
                }
            }

            // strArg 5 stays null for ports of a monitored target; code that needs the WWPN
            // fetches it from the system.
            REMOTE_PORT_TARGET_ID = shapeCounter;
            for (int i = 1; i <= getModulesPerPP(false); i++) {
                for (int j = 1; j <= getPortsPerModule(false); j++) {
                    area = new XIVComponentArea(new Rectangle(getPortX(getRemotePPX(), j, false) + 5, getPortY(getRemotePPY(), i, j, false) + 5,
                            getPortW() - 10, getPortH() - 10));
                    area.setType("remotePort");
                    area.setID("remotePort-" + i + "-" + j);
                    area.setStrArg(1, i + "");
                    area.setStrArg(2, j + "");
                    area.setStrArg(5, null);
                    area.setBoolArg(0, isValidPort(false, 1, i, j));
                    areas.addElement(area);
                    shapeCounter++;
                    area = new XIVComponentArea(getPointX(getRemotePPX(), false) + 7, getPointY(getRemotePPY(), i, j, false) + 8,
                            TargetProtocols.isFC(targetProtocol) ? 9 : 0,
                            TargetProtocols.isFC(targetProtocol) ? 9 : 0);
                    area.setType("remotePoint");
                    area.setID("remotePoint-" + i + "-" + j);
                    area.setStrArg(1, i + "");
                    area.setStrArg(2, j + "");
                    area.setStrArg(5, null);
                    area.setBoolArg(0, isValidPort(false, 1, i, j));
                    areas.addElement(area);
                    shapeCounter++;
                }
            }
            if (XIVState.getTargetSystem().getNoRacks() > 1) {
                for (int i = 1; i <= XIVState.getTargetSystem().getNoRacks(); i++) {
                    area = new XIVComponentArea(new Rectangle(getRackX(getPlateX(getRemoteTargetX(), false), XIVState.getTargetSystem().getNoRacks(), i),
                            getRackY(getPlateY(getRemoteTargetY())), 32, 69));
                    area.setType("remoteRack");
                    area.setID("remoteRack-" + i);
                    area.setStrArg(1, i + "");
                    areas.addElement(area);
                    shapeCounter++;
                }
            }
        } else {
            // For an unmonitored target the panel itself is clickable, for Add Port.
            area = new XIVComponentArea(new Rectangle(getRemotePPX() + 5, getRemotePPY() + 8, ppW - 11, ppH - 16));
            area.setType("remotePP");
            area.setID("remotePP");
            areas.addElement(area);
            shapeCounter++;

            REMOTE_PORT_TARGET_ID = shapeCounter;
            // Listed ports are numbered in table order from 1. strArg 5 holds the WWPN from column
            // 2 for FC, or the IP from column 3 for iSCSI.
            int portCounter = 1;
            for (int i = 0; i < XIVState.getCurrentSystem().getTargetsPorts().getSize(); i++) {
                Vector onePort = (Vector)XIVState.getCurrentSystem().getTargetsPorts().getS_objectTable().get(i);
                if (targetName.equals((String)onePort.get(7))) {
                    area = new XIVComponentArea(new Rectangle(getPortX(getRemotePPX(), portCounter, false) + 6,
                            getPortY(getRemotePPY(), 1, portCounter, false) + 5, getPortW() - 12, getPortH() - 10));
                    area.setType("remotePort");
                    area.setID("remotePort-" + portCounter);
                    area.setStrArg(1, "1");
                    area.setStrArg(2, portCounter + "");
                    if (TargetProtocols.isFC(targetProtocol)) {
                        area.setStrArg(5, (String)onePort.get(2));
                    } else {
                        area.setStrArg(5, (String)onePort.get(3));
                        area.setStrArg(6, onePort.get(4).toString());
                    }
                    area.setBoolArg(0, true);
                    areas.addElement(area);
                    shapeCounter++;
                    area = new XIVComponentArea(getPointX(getRemotePPX(), false) + 7,
                            getPointYforNullTargets(getPortY(getRemotePPY(), 1, portCounter, false)) + 8,
                            9, 9);
                    area.setType("remotePoint");
                    area.setID("remotePoint-" + portCounter);
                    area.setStrArg(1, "1");
                    // The counter advances only after both the port and the point area used the
                    // same number.
                    area.setStrArg(2, portCounter++ + "");
                    if (TargetProtocols.isFC(targetProtocol)) {
                        area.setStrArg(5, (String)onePort.get(2));
                    } else {
                        area.setStrArg(5, (String)onePort.get(3));
                        area.setStrArg(6, onePort.get(4).toString());
                    }
                    area.setBoolArg(0, true);
                    areas.addElement(area);
                    shapeCounter++;
                }
            }
        }
        return shapeCounter;
    }
    /**
     * Connection areas start at CONNECTIONS_ID and use module numbers, not indexes. Rows of other
     * targets are ignored, and a line is added only when its remote end can be placed.
     */
    public synchronized int updateConnectionsAreas(int shapeCounter) throws Exception {
        CONNECTIONS_ID = shapeCounter++;
        for (int i = 0; i < XIVState.getCurrentSystem().getTargetsConnectivities().getSize(); i++) {
            Vector oneConnection = (Vector)XIVState.getCurrentSystem().getTargetsConnectivities().getS_objectTable().get(i);
            if (targetName.equals((String)oneConnection.get(4))) {
                if (TargetProtocols.isFC(targetProtocol)) {
                    int localModule = StorageUtil.getComponentID((String)oneConnection.get(6), 3);
                    int localPortInModule = StorageUtil.getComponentID((String)oneConnection.get(6), 4);
                    boolean isUp = ((String)oneConnection.get(2)).equals("yes");
                    boolean isActive = ((String)oneConnection.get(1)).equals("yes");
                    String wwpn = (String)oneConnection.get(7);
                    // For an unmonitored target, the remote end is the listed port with the same
                    // WWPN. Stepping by 2 visits port areas and skips their points.
                    if (XIVState.getTargetSystem() == null) {
                        // remote port areas alternate with their point areas
                        for (int j = REMOTE_TARGET_ID + 2; j < CONNECTIONS_ID; j += 2) {
                            XIVComponentArea area = areas.get(j);
                            if (area.getStrArg(5).equals(wwpn)) {
                                int remoteModule = 1;
                                int remotePortInModule = Integer.parseInt(area.getStrArg(2));
                                areas.addElement(createConnectionArea(
                                        localModule, localPortInModule,
                                        remoteModule, remotePortInModule, wwpn, isActive, isUp, false));
                                shapeCounter++;
                            }
                        }
                        continue;
                    }

                    // For a monitored target, the remote port is found by WWPN in column 1 of its
                    // FC ports; without a match no line is drawn.
                    Vector remotePort = StorageFunctions.getObjectFromName(XIVState.getTargetSystem().getPortsLocalFC().getS_objectTable(), 1, wwpn);
                    if(remotePort != null) {
                        int remoteModule = StorageUtil.getComponentID(remotePort.get(0).toString(), 3);
                        int remotePortInModule = StorageUtil.getComponentID(remotePort.get(0).toString(), 4);
                        areas.addElement(createConnectionArea(
                                localModule, localPortInModule,
                                remoteModule, remotePortInModule, wwpn, isActive, isUp, false));
                        shapeCounter++;
                    }                    
                } else {
                    // For iSCSI, the local end is the interface named in column 5, and a comma in
                    // its port list gives port -1, meaning a bonded interface.
                    String localIPName = (String)oneConnection.get(5);
                    Vector localIPObj = StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getIPInterfaces().getS_objectTable(), 0, localIPName);
                    int localModule = StorageUtil.getComponentID((String)localIPObj.get(6), 3);
                    String localInterfacePorts = (String)localIPObj.get(7);
                    int localPortInModule = (localInterfacePorts.indexOf(",") > 0) ? -1 : Integer.parseInt(localInterfacePorts);
                    boolean isUp = ((String)oneConnection.get(2)).equals("yes");
                    boolean isActive = ((String)oneConnection.get(1)).equals("yes");
                    if (XIVState.getTargetSystem() == null) {
                        String ip = (String)oneConnection.get(7);
                        // remote port areas alternate with their point areas
                        for (int j = REMOTE_TARGET_ID + 2; j < CONNECTIONS_ID; j += 2) {
                            XIVComponentArea area = areas.get(j);
                            if (area.getStrArg(5).equals(ip)) {
                                int remoteModule = 1;
                                int remotePortInModule = Integer.parseInt(area.getStrArg(2));
                                areas.addElement(createConnectionArea(
                                        localModule, localPortInModule,
                                        remoteModule, remotePortInModule, localIPName, (String)localIPObj.get(2), "", ip, isActive, isUp, false));
                                shapeCounter++;
                            }
                        }
                        continue;
                    }

                    String remoteIPAddress = (String)oneConnection.get(7);
                    Vector remoteIPObj = StorageFunctions.getObjectFromName(XIVState.getTargetSystem().getIPInterfaces().getS_objectTable(), 2, remoteIPAddress);
                    if(remoteIPObj != null) {
                        int remoteModule = StorageUtil.getComponentID((String)remoteIPObj.get(6), 3);
                        String remoteInterfacePorts = (String)remoteIPObj.get(7);
                        int remotePortInModule = (remoteInterfacePorts.indexOf(",") > 0) ? -1 : Integer.parseInt(remoteInterfacePorts);
                        areas.addElement(createConnectionArea(
                                localModule, localPortInModule,
                                remoteModule, remotePortInModule, localIPName, (String)localIPObj.get(2), (String)remoteIPObj.get(0), remoteIPAddress, isActive, isUp, false));
                        shapeCounter++;
                    }                    
                }
            }
        }
        return shapeCounter;
    }
    /**
     * Rebuilds all areas in the order the *_ID markers assume. An exception is logged and leaves
     * the areas built so far. Both update flags are then set again for the next draw.
     */
    public synchronized void updateAreas() {
        try {
            areas.removeAllElements();
            log.info("Going to update areas for TargetSchemeP10 ...");
            int shapeCounter = 0;
            shapeCounter = updateGeneralAreas(shapeCounter);
            shapeCounter = updateLocalAreas(shapeCounter);
            if (targetName.length() > 0) {
                shapeCounter = updateRemoteAreas(shapeCounter);
                shapeCounter = updateConnectionsAreas(shapeCounter);
                if (showAutoDetect) {
                    addAutoDetectConnections();
                }
            }
        } catch (Exception e) {
            log.error("Error in searching areas vector. Error: " + e.getMessage());
        }
        
        for (int i = 0; i < areas.size(); i++) {
            XIVComponentArea area = areas.elementAt(i);
            log.debug("After2 Area " + i + " type " + area.getType() + " ID1 " + area.getID() + " ID2 " +
                    area.getStrArg(1) + " ID3 " + area.getStrArg(2) + ", rect " + area.getRect().toString());
        }
        updateRemoteAreas = true;
        updateLocalAreas = true;
    }
    /**
     * An empty system ID means the target is not a monitored system, so there is nothing to switch
     * to. The current name is remembered so that resetTarget can point back at this machine.
     */
    private void switchWithTargetSystem() {
        String targetID = StorageFunctions.getNameFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(),
                1, targetName, 6);
        if (targetID.length() == 0) {
            log.warn("Can't switch machine with Target. Probably because target machine is not monitored by the GUI");
            return;
        }
        log.debug("Goint to switch with target " + targetID);
        switchedTargetName = XIVState.getCurrentSystem().getMachineName();
        SystemState targetSystem = SystemsManager.getInstance().getSystemById(targetID);
        if (targetSystem != null)
            XIVPortal.getInstance().switchToSystemAndStayInFrame(targetSystem);
    }
    /**
     * Old detections are removed before detecting again, so no auto-detected area appears twice.
     */
    private void runAndShowAutoDetectConnections() {
        showAutoDetect = true;
        deleteAutoDetectConnections();
        addAutoDetectConnections();
        repaint();
    }
    /**
     * Removes the auto-detected areas and keeps them off across later rebuilds.
     */
    private void hideAutoDetectConnections() {
        showAutoDetect = false;
        deleteAutoDetectConnections();
        repaint();
    }
    /**
     * Builds a band 10 pixels tall along the line, points 5 above and 5 below each end. Presses
     * near a line therefore hit it, and reSetAreasConnections relies on the four-point order.
     */
    private Polygon createConnectionPolygon(int localModule, int localPortInModule, int remoteModule, int remotePortInModule) {
        Polygon poly = new Polygon();
        int x1 = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointX() : getIPInterfacePointX(true);
        int y1 = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointY(localModule, localPortInModule) :
                getIPInterfacePointY(true, convertModuleRealToModuleIndex(localModule), localPortInModule);
        int x2 = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointX() : getIPInterfacePointX(false);
        int y2 = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointY(remoteModule, remotePortInModule) :
                getIPInterfacePointY(false, convertModuleRealToModuleIndex(remoteModule), remotePortInModule);
        poly.addPoint(x1, y1-5);
        poly.addPoint(x2, y2-5);
        poly.addPoint(x2, y2+5);
        poly.addPoint(x1, y1+5);
        return poly;
    }
    /**
     * Clears only the name; the protocol and flags are left for the next load.
     */
    public void resetTargetName() {
        targetName = "";
    }
    /**
     * Clears target state, and if the view came from switchWithTargetSystem it selects the machine
     * it came from as target; switchToTarget then rebuilds everything.
     */
    public void resetTarget() {
        log.debug("Going to reset target scheme and local gateways for system " + XIVState.getCurrentSystem().getMachineName());
        resetTargetName();
        isXIVTarget = false;
        isTargetConnected = false;
        showTooMany = true;
        XIVState.getCurrentSystem().setLocalGateways(null);
        updateLocalAreas = true;
        if (switchedTargetName.length() > 0) {
            XIVPortal.getInstance().updateTitleBar(2);
            targetName = switchedTargetName;
            switchedTargetName = "";
        }
        switchToTarget();
    }
    /**
     * Acts on a selected remote port, or else on a selected connection, then clears that
     * selection.
     */
    private void activateComponent(boolean activate) {
        int selectedRemote = findRemoteSelectedComponentIndex();
        int selectedConnection = findConnectionSelectedComponentIndex();
        if (selectedRemote >= 0) {
            log.debug("REMOTE_TARGET_ID = " + REMOTE_TARGET_ID + ", selectedRemote = " + selectedRemote);
            area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
            log.debug("Going to de/activate " + area.getID());
            if (isRemotePortArea(area)) {
                activatePort(activate);
            }
            this.selectedRemote[selectedRemote] = false;
        } else if (selectedConnection >= 0) {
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
     * Sends target_mirroring_allow for the current target name.
     */
    private void allowMirroringAccess() {
        log.debug("Going to allow access to target " + targetName);
        String fullCommand = "target_mirroring_allow target=" + StorageUtil.addQuoteToName(targetName);
        StorageFunctions.runSetCommand(this, "target_mirroring_allow ", fullCommand, "OPERATION_FAILED", "Failed", true);
    }
    /**
     * FC targets show two rows; iSCSI adds the initiator name from column 2 of the target's row.
     */
    public void showTargetProperties() {
        String[][] targetProperties = new String[TargetProtocols.isFC(targetProtocol) ? 2 : 3][2];
        targetProperties[0][0] = "Target Name";
        targetProperties[0][1] = targetName;
        targetProperties[1][0] = "Target Protocol";
        targetProperties[1][1] = TargetProtocols.getProtocol(targetProtocol);
        if (!TargetProtocols.isFC(targetProtocol)) {
            targetProperties[2][0] = "iSCSI Initiator Name";
            targetProperties[2][1] = (String)StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName).get(2);
        }
        XIVPropertyWindow pDialog = new XIVPropertyWindow(targetProperties, 140);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.isOpenModalDialog(true);
        pDialog.setVisible(true);
        XIVPortal.isOpenModalDialog(false);
    }
    /**
     * Reads the module and port from the shared area. Nothing is shown when the port does not
     * exist. FC uses columns 9, 1, 4, 6, 5, 10 and 3 of the port row for link type, WWPN, user
     * enabled, current and configured rate, role and status; iSCSI shows five rows.
     */
    public void showPortProperties(boolean localMachine) {
        int rackID = localMachine ? XIVState.getCurrentSystem().getCurrentRack() : (XIVState.getTargetSystem() != null ? XIVState.getTargetSystem().getCurrentRack() : 1);
        String[][] portProperties =
            new String[TargetProtocols.isFC(targetProtocol) ? 8 : 5][2];
        Vector selectedPort = null;
        int i = Integer.parseInt(area.getStrArg(1));
        int j = Integer.parseInt(area.getStrArg(2));
        selectedPort = getPortObject(localMachine, rackID, i, j);

        if(selectedPort == null) {
            return;
        }

        if (TargetProtocols.isFC(targetProtocol)) {
                portProperties[0][0] = "Port ID";
                portProperties[0][1] = StorageUtil.getFCPortComponentID(rackID, convertModuleIndexToModuleReal(i), j);
                portProperties[1][0] = "Link Type";
                portProperties[1][1] = (String)selectedPort.get(9);
                portProperties[2][0] = "WWPN";
                portProperties[2][1] = (String)selectedPort.get(1);
                portProperties[3][0] = "User Enabled";
                portProperties[3][1] = (String)selectedPort.get(4);
                portProperties[4][0] = "Rate (Current)";
                portProperties[4][1] = (String)selectedPort.get(6);
                portProperties[5][0] = "Rate (Configured)";
                portProperties[5][1] = (String)selectedPort.get(5);
                portProperties[6][0] = "Role";
                portProperties[6][1] = (String)selectedPort.get(10);
                portProperties[7][0] = "Status";
                portProperties[7][1] = ComponentStatus.COMPONENT_STATUS[MachineTree.getFCPortStatusIndex(selectedPort)] +
                        " (" + (String)selectedPort.get(3) + ")";
        } else {
                portProperties[0][0] = "Port";
                portProperties[0][1] = selectedPort.get(1).toString() + " (" + selectedPort.get(0).toString() + ")";
                portProperties[1][0] = "IP Interface";
                portProperties[1][1] = (String)selectedPort.get(2);
                portProperties[2][0] = "Speed (Mbs)";
                portProperties[2][1] = selectedPort.get(6).toString();
                portProperties[3][0] = "Is full duplex";
                portProperties[3][1] = (String)selectedPort.get(4);
                portProperties[4][0] = "Is link up";
                portProperties[4][1] = (String)selectedPort.get(3);
        }
        XIVPropertyWindow pDialog = new XIVPropertyWindow(portProperties, 190);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.isOpenModalDialog(true);
        pDialog.setVisible(true);
        XIVPortal.isOpenModalDialog(false);
    }

  /**
   * Shows the interface columns stored on the area. strArg 3 holds table column 4 and is labelled
   * Gateway, and strArg 4 holds column 3 and is labelled Netmask.
   */
  public void showIPInterfaceProperties()
  {
    String[][] portProperties = new String[7][2];
    portProperties[0][0] = "IP Interface";
    portProperties[0][1] = area.getStrArg(1);
    portProperties[1][0] = "Address";
    portProperties[1][1] = area.getStrArg(2);
    portProperties[2][0] = "Gateway";
    portProperties[2][1] = area.getStrArg(3);
    portProperties[3][0] = "Netmask";
    portProperties[3][1] = area.getStrArg(4);
    portProperties[4][0] = "MTU";
    portProperties[4][1] = area.getStrArg(5);
    portProperties[5][0] = "Module";
    portProperties[5][1] = area.getStrArg(6);
    portProperties[6][0] = "Ports";
    portProperties[6][1] = area.getStrArg(7);

    XIVPropertyWindow pDialog = new XIVPropertyWindow(portProperties, 190);
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.isOpenModalDialog(true);
    pDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
  }
  /**
   * A selected connection is defined, which the toolbar allows only for auto-detected ones. A
   * selected remote item opens Add Port. With nothing selected, the Add Target dialog opens.
   */
  private void addComponent()
  {
    int selectedRemote = findRemoteSelectedComponentIndex();
    int selectedConnection = findConnectionSelectedComponentIndex();
    if (selectedConnection >= 0)
    {
      area = areas.elementAt(CONNECTIONS_ID + selectedConnection);
      log.debug("Going to add connectivity " + area.getID());
      runFCConnectionCommand(
        convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(1))),
        Integer.parseInt(area.getStrArg(2)),
        convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(3))),
        Integer.parseInt(area.getStrArg(4)),
        area.getStrArg(5));
        
      this.selectedConnection[selectedConnection] = false;
    }
    else if (selectedRemote >= 0)
    {
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      log.debug("Going to add port " + area.getID());
      addPort();
      
      this.selectedRemote[selectedRemote] = false;
    }
    else
    {
    	addTarget();
      log.debug("DANA, should not get here. Nothing selected, so can not add. Use Default: Add Target Dialog");
    }
  }
  /**
   * Deletes the selected connection, target, remote port or interface, or local interface,
   * checking connections first, and clears that selection.
   */
  private void deleteComponent()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
    int selectedConnection = findConnectionSelectedComponentIndex();
    if (selectedConnection >= 0)
    {
      log.debug("CONNECTIONS_ID = " +CONNECTIONS_ID+", selectedConnection = "+selectedConnection);
      area = areas.elementAt(CONNECTIONS_ID + selectedConnection);
      log.debug("Going to delete "+area.getID());
      
      if (area.getType().equals("connection"))
        deleteConnection();
    }
    else if (selectedRemote >= 0)
    {
      log.debug("REMOTE_TARGET_ID = " +REMOTE_TARGET_ID+", selectedRemote = "+selectedRemote);
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      log.debug("Going to delete "+area.getID());
      
      if (area.getType().equals("target"))
        deleteTarget();
      else if (isRemotePortArea(area))
        deletePort();
      else if (area.getType().equals("remoteIPInterface"))
        deleteIPInterfaceISCSI(false);
      
      this.selectedRemote[selectedRemote] = false;
    }
    else if (selectedLocal >= 0)
    {
      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (area.getType().equals("localIPInterface"))
        deleteIPInterfaceISCSI(true);

      this.selectedLocal[selectedLocal] = false;
    }
    else
    {
      log.debug("DANA, should not get here. Nothing selected, so can not delete");
    }
  }
  /**
   * Shows properties of the selected local port or interface, or of the remote port, interface or
   * target, then clears the selection.
   */
  private void showComponentProperties()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
    if (selectedLocal >= 0)
    {
      log.debug("LOCAL_PORT_TARGET_ID = " +LOCAL_PORT_TARGET_ID+", selectedLocal = "+selectedLocal);
      for (int i = 0; i < areas.size(); i++)
        log.debug("Area "+i+", type: "+areas.elementAt(i).getType()+", "+areas.elementAt(i).getStrArg(1)+", "+areas.elementAt(i).getStrArg(2));

      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (isLocalPortArea(area))
        showPortProperties(true);
      else if (area.getType().equals("localIPInterface"))
        showIPInterfaceProperties();

      this.selectedLocal[selectedLocal] = false;
    }
    else if (selectedRemote >= 0)
    {
      log.debug("REMOTE_PORT_TARGET_ID = " +REMOTE_PORT_TARGET_ID+", selectedRemote = "+selectedRemote);
      for (int i = 0; i < areas.size(); i++)
        log.debug("Area "+i+", type: "+areas.elementAt(i).getType()+", "+areas.elementAt(i).getStrArg(1)+", "+areas.elementAt(i).getStrArg(2));
      
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      if (isRemotePortArea(area))
        showPortProperties(false);
      else if (area.getType().equals("remoteIPInterface"))
        showIPInterfaceProperties();
      else if (area.getType().equals("target"))
        showTargetProperties();
      
      this.selectedRemote[selectedRemote] = false;
    }
  }
  /**
   * An empty name from the dialog means nothing was added. Otherwise the new target is selected
   * and loaded.
   */
  private void addTarget() {
	  
	  CreateTarget newTargetDialog = new CreateTarget(XIVState.getCurrentSystem(), false, false);
	  newTargetDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	  XIVPortal.isOpenModalDialog(true);
	  newTargetDialog.setVisible(true);
	  XIVPortal.isOpenModalDialog(false);
	  
	  log.debug("Target <" + newTargetDialog.getTargetName() + "> was added.");
	  if (newTargetDialog.getTargetName().length() > 0) {
		  this.targetName = newTargetDialog.getTargetName();
		  switchToTarget();
	    }
	  log.debug("after Define Target dialog");
  }
  /**
   * renameObject returns null when the rename is dropped. A successful rename reloads the view
   * under the new name.
   */
  private void renameTarget()
  {
    String newName =
      StorageFunctions.renameObject(
        XIVState.getCurrentSystem().getTargets().getS_objectTable(),
        1,
        this.targetName,
        "Target");
    if (newName == null)
      return;

    log.debug("Going to rename target to " + newName);

    String fullCommand = StorageFunctions.getTargetRenameCommand(newName, this.targetName);
    
    if (StorageFunctions.runSetCommand(this, "target_rename ", fullCommand, "OPERATION_FAILED", "Failed", false))
    {
      this.targetName = newName;
      switchToTarget();
    }
  }
  /**
   * Uses the listed address from strArg 5, or for an FC port of a monitored target the WWPN
   * fetched from the system.
   */
  private void activatePort(boolean activate) {
    String remoteWWPNorIP = area.getStrArg(5);
    if (remoteWWPNorIP == null && TargetProtocols.isFC(targetProtocol))
    	remoteWWPNorIP = getWWPN(false, area);
    log.debug("Going to "+(activate ? "activate" : "deactivate")+" port "+remoteWWPNorIP);
    
    String fullCommand = (activate ? Constants.TARGET_PORT_ACTIVATE[1] : Constants.TARGET_PORT_DEACTIVATE[1]) +
                         (TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=") + remoteWWPNorIP + " " +
                         "target=" + StorageUtil.addQuoteToName(targetName);
    StorageFunctions.runSetCommand(this, activate ? Constants.TARGET_PORT_ACTIVATE[1] : 
        Constants.TARGET_PORT_DEACTIVATE[1], fullCommand, "OPERATION_FAILED", "Failed", true);

  }
  /**
   * For FC, strArg 1 is the real module, so it builds the rack-1 port component ID directly. For
   * iSCSI, it uses the local interface name from strArg 6.
   */
  private void activateConnectivity(boolean activate) {
    int mL = Integer.parseInt(area.getStrArg(1));
    int pL = Integer.parseInt(area.getStrArg(2));
    String remoteWWPNorIP = area.getStrArg(5);
    log.debug("Going to "+(activate ? "activate" : "deactivate")+" connectivity between "+mL+"-"+pL+" to "+remoteWWPNorIP);
    
    String fullCommand = (activate ? "target_connectivity_activate " : "target_connectivity_deactivate ") +
                         "target=" + StorageUtil.addQuoteToName(targetName) + " ";
    if (TargetProtocols.isFC(targetProtocol)) {
      fullCommand +=     "local_port=" + StorageUtil.addQuoteToName(StorageUtil.getFCPortComponentID(
                                                      1, mL, pL)) + " " +
                         "fcaddress=" + remoteWWPNorIP;
    }
    else {
      fullCommand +=     "local_ipinterface=" + StorageUtil.addQuoteToName(area.getStrArg(6)) + " " +
                         "ipaddress=" + remoteWWPNorIP;
    }
    
    StorageFunctions.runSetCommand(this, activate ? "target_connectivity_activate " : 
        "target_connectivity_deactivate ", fullCommand, "OPERATION_FAILED", "Failed", true);

  }
  /**
   * The limit is the smaller of the system's maximum and 14. Example: a maximum of 16 gives 14, so
   * with 14 ports present, adding a 15th shows the message instead of the dialog.
   */
  private void addPort()
  {
    if (StorageFunctions.getTargetPortsCount(this.targetName) + 1 >
          Math.min(XIVState.getCurrentSystem().getSysDefs().getMaxPortsInTarget(), 14))
    {
      MessageDialogs.showMessage(
        XIVProperties.getInstance().getMessageProperty(
          "TARGET_PORTS_TOO_MANY", 
          this.targetName, 
          "" + Math.min(XIVState.getCurrentSystem().getSysDefs().getMaxPortsInTarget(), 14)),
        "Add Port");
      return;
    }

    CreatePort newPortDialog = new CreatePort(this.targetName, null, targetProtocol, XIVState.getCurrentSystem());
    newPortDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.isOpenModalDialog(true);
    newPortDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
  }
  /**
   * Edits the interface named in the shared area, on the machine that side belongs to.
   */
  private void editIPInterfaceISCSI()
  {
    SystemState machineState = (area.getType().equals("localIPInterface") ? XIVState.getCurrentSystem() : XIVState.getTargetSystem());
    editIPInterfaceISCSI(
        StorageFunctions.getObjectFromName(
          machineState.getIPInterfaces().getS_objectTable(),
          0,
          area.getStrArg(1)), machineState);
  }
  /**
   * Edit an IP interface
   * 
   * @param theIPInterface
   * @param machineState
   */
  private void editIPInterfaceISCSI(Vector theIPInterface, SystemState machineState)
  {
    // The dialog edits the interface object found by the row's trimmed name. Areas are rebuilt
    // afterwards because the interface may now cover other ports.
    XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(
        (IPInterface) ObjectsManager.getInstance().getObjectByName(machineState, ObjectsManager.ObjectType.IP_INTERFACE, theIPInterface.get(0).toString().trim()), machineState);
    newIPInterfaceDialog.setLocationRelativeTo(this);
    XIVPortal.isOpenModalDialog(true);
    newIPInterfaceDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
    
    updateAreas();
  }
  /**
   * Delete a IP interface
   * 
   * @param localMachine
   */
  private void deleteIPInterfaceISCSI(boolean localMachine)
  {
    // Runs only after the user confirms, on the machine the interface belongs to, and then
    // rebuilds the areas.
    SystemState machineState = localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem();
    String selectedIPInterface = area.getStrArg(1);
    
    if (!MessageDialogs.confirmMessage(
        XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_DELETE", selectedIPInterface),
        "Delete IP Interface"))
      return;
    
    String fullCommand =
        "ipinterface_delete ipinterface=" + StorageUtil.addQuoteToName(selectedIPInterface);

    log.debug("Going to delete ip interface " + selectedIPInterface);
    StorageFunctions.runSetCommand(machineState, this, "ipinterface_delete ",
        fullCommand, false, true);
  
    updateAreas();
  }
  /**
   * Opens the create-interface dialog for the side of the selected port, then clears that
   * selection.
   */
  private void addPortToIP()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
  
    if (selectedLocal >= 0)
    {
      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (isLocalPortArea(area))
        addPortToIP(true);
      
      this.selectedLocal[selectedLocal] = false;
    }
    else if (selectedRemote >= 0)
    {
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      if (isRemotePortArea(area))
        addPortToIP(false);
      
      this.selectedRemote[selectedRemote] = false;
    }
  }
  /**
   * A null interface makes the dialog create a new one.
   */
  private void addPortToIP(boolean localMachine)
  {
    XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(null, localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem());
    newIPInterfaceDialog.setLocationRelativeTo(this);
    XIVPortal.isOpenModalDialog(true);
    newIPInterfaceDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
    
    updateAreas();
  }
  /**
   * Configures the selected local or remote port, then clears that selection.
   */
  private void configurePort()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
  
    if (selectedLocal >= 0)
    {
      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (isLocalPortArea(area))
        configurePort(true);
      
      this.selectedLocal[selectedLocal] = false;
    }
    else if (selectedRemote >= 0)
    {
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      if (isRemotePortArea(area))
        configurePort(false);
      
      this.selectedRemote[selectedRemote] = false;
    }
  }
  /**
   * iSCSI ports are configured through the first iSCSI interface on the module that covers them.
   * FC ports open the FC port dialog. Nothing happens when the port does not exist.
   */
  private void configurePort(boolean localMachine)
  {
    SystemState machineState = localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem();
    int rackID = machineState.getCurrentRack();
    int i = Integer.parseInt(area.getStrArg(1));
    int j = Integer.parseInt(area.getStrArg(2));
    
    Vector selectedPort = getPortObject(localMachine, rackID, i , j);
    
    if (selectedPort == null)
      return;
    
    if (!TargetProtocols.isFC(targetProtocol))
    {
      for (int k = 0; k < machineState.getIPInterfaces().getSize(); k++)
      {
        Vector oneInterface = (Vector)machineState.getIPInterfaces().getS_objectTable().get(k);
        if (oneInterface.get(1).equals("iSCSI") &&
            oneInterface.get(6).equals(StorageUtil.getModuleComponentID(1, 
                                            convertModuleIndexToModuleReal(i))))
        {
          String interfacePorts = (String)oneInterface.get(7);
          // A bonded interface covers both ports, and a single-port interface covers only its own
          // port.
          if (!interfacePorts.equals("") &&
             (interfacePorts.indexOf(",") > 0 || 
              Integer.parseInt(interfacePorts) == j))
          {
            editIPInterfaceISCSI(oneInterface, machineState);
            break;
          }
        }
      }
    }
    else // if FC
      configureFCPort(selectedPort, machineState);
  }
  /**
   * Finds the FC port object whose component ID equals column 0 of the port row.
   */
  private void configureFCPort(Vector thePort, SystemState machineState)
  {
    // Column 0 of the port row holds the component ID, which finds the port object.
    FCPort fcPort = (FCPort) ObjectsManager.getInstance().getObjectByFilter(machineState, ObjectsManager.ObjectType.FC_PORT, thePort.get(0),
        new ObjectsFilter<XIVAbstractObject>() {
          public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
            return searchVal.equals(((FCPort) obj).getComponentID());
          }
        });
    XIVDialogFrame newConfigurePortDialog = new ConfigureFCPort(fcPort, machineState);
    newConfigurePortDialog.setLocationRelativeTo(this);
    XIVPortal.isOpenModalDialog(true);
    newConfigurePortDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
  }
  /**
   * Resets the selected local or remote port, then clears that selection.
   */
  private void resetPort()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
  
    if (selectedLocal >= 0)
    {
      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (isLocalPortArea(area))
        resetPort(true);
      
      this.selectedLocal[selectedLocal] = false;
    }
    else if (selectedRemote >= 0)
    {
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      if (isRemotePortArea(area))
        resetPort(false);
      
      this.selectedRemote[selectedRemote] = false;
    }
  }
  /**
   * Only FC ports are reset; the success message appears when the command reports success.
   */
  private void resetPort(boolean localMachine)
  {
    int rackID = localMachine ? XIVState.getCurrentSystem().getCurrentRack() :
      ((XIVState.getTargetSystem() != null) ? XIVState.getTargetSystem().getCurrentRack() : 1);
    int i = Integer.parseInt(area.getStrArg(1));
    int j = Integer.parseInt(area.getStrArg(2));
    
    if (getPortObject(localMachine, rackID, i , j) == null)
      return;
    
    if (TargetProtocols.isFC(targetProtocol))
    {
      String fcComID = StorageUtil.getFCPortComponentID(rackID, 
                                  convertModuleIndexToModuleReal(i), j);
      log.debug("Going to reset FC port " + fcComID);
      String fullCommand = "fc_port_reset fc_port=" + 
                            StorageUtil.addQuoteToName(fcComID);
      if (StorageFunctions.runSetCommand(this, "fc_port_reset ",
                           fullCommand, "OPERATION_FAILED", "Failed", false))
        MessageDialogs.showMessage("Command executed successfully.", "Reset Port", 2, true);
    }
  }
  /**********************************************************************************************
   * Delete a target on the remote system.
   */
  private void deleteTarget()
  {
    // The symmetrical target is removed first, while the target system is still known. Its failure
    // is logged and does not stop the local delete. The name is cleared only when the local delete
    // succeeds.
    try
    {
      // Delete the symmetrical target on the remote.
      if (XIVState.getTargetSystem() != null)
        deleteSymmetricalTarget();
    }
    catch (Exception e)
    {
      log.warn(XIVState.getCurrentSystem().getMachineName() + ": Couldn't delete symmetrical target, meaning couldn't delete local machine from target " + XIVState.getTargetSystem().getMachineName() + " targets list. Error: " + e.getMessage());
    }
    
    log.debug("Going to delete target "+targetName);
    String fullCommand = "target_delete target=" + 
                          StorageUtil.addQuoteToName(targetName);
    if (StorageFunctions.runSetCommand(this, "target_delete ", fullCommand, 
                                       "OPERATION_FAILED", "Failed", true))
      resetTargetName();
  }
  /**********************************************************************************************
   * Delete the symmetrical target on the remote system, unless the remote system still
   * has target ports on the local machine.
   */
  private void deleteSymmetricalTarget() throws Exception
  {
    // First need to check if target does not have ports.
    for (int i = 0; i < XIVState.getTargetSystem().getTargetsPorts().getSize(); i++)
    {
      // Skips the delete while any of the target system's ports still belong to a target named
      // after the local machine.
      Vector onePort = (Vector)XIVState.getTargetSystem().getTargetsPorts().getS_objectTable().get(i);
      String portTarget = (String) onePort.get(7);
      if (portTarget.equals(XIVState.getCurrentSystem().getMachineName()))
      {
        log.info("Symmetrical Target " +
            targetName + " still has target ports on local machine - so it can not be deleted - Ignore.");
        return;
      }
    }
    log.debug("Going to delete symmetrical target "+XIVState.getCurrentSystem().getMachineName());
    
    String fullCommand =
        "target_delete target=" + StorageUtil.addQuoteToName(XIVState.getCurrentSystem().getMachineName());
    
    StorageFunctions.runSetCommand(XIVState.getTargetSystem(), this, 
                                   "target_delete ", fullCommand, false, false, true);
  }
  /**
   * Uses the address in strArg 5, so it applies to listed ports that carry their address.
   */
  private void deletePort()
  {
    String portAddress = area.getStrArg(5);
    log.debug("Going to delete port "+portAddress+" on target "+targetName);
    String fullCommand = Constants.TARGET_PORT_DELETE[1] + 
                         (TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=") + portAddress + " " +
                         "target=" + StorageUtil.addQuoteToName(targetName);
    StorageFunctions.runSetCommand(this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED", "Failed", true);
  }
  /**
   * FC connections are keyed by the local port and the WWPN; iSCSI ones by the interface names and
   * addresses stored on the area.
   */
  private void deleteConnection()
  {
    int localPortModule = Integer.parseInt(area.getStrArg(1));
    int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
    int remotePortModule = Integer.parseInt(area.getStrArg(3));
    int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));

    if (TargetProtocols.isFC(targetProtocol))
    {
      String remoteWWPN = area.getStrArg(5);
      deleteFCConnection(localPortModule, 
                         localPortIndexInModule,
                         remotePortModule,
                         remotePortIndexInModule,
                         remoteWWPN);
    }
    else
    {
      deleteISCSIConnection(area.getStrArg(6),
                          area.getStrArg(7),
                          area.getStrArg(0),
                          area.getStrArg(5));
    }
  }

    private void deleteISCSIConnection(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName,
                                       String remoteIPInterfaceAddress) {
        log.debug("Going to delete connection between local " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        // Counted before deleting, so a count of 1 means this is the port's last connection. With
        // a monitored target the remote port is then removed too.
        int amountConnectionsToPort = getAmountConnectionsToTargetPort(remoteIPInterfaceAddress);
        String fullCommand =
                new StringBuilder("target_connectivity_delete local_ipinterface=").append(
                        StorageUtil.addQuoteToName(localIPInterfaceName)).append(" ").append(
                        "ipaddress=").append(StorageUtil.addQuoteToName(remoteIPInterfaceAddress)).append(
                        " ").append("target=").append(
                        StorageUtil.addQuoteToName(targetName)).toString();

        StorageFunctions.runSetCommand(this, "target_connectivity_delete ", fullCommand,
                                       "OPERATION_FAILED",
                                       "Failed", false,
                                       (XIVState.getTargetSystem() == null) || (amountConnectionsToPort > 1));

        // Cleanup on a monitored target: the now unused target port, then the mirrored
        // connectivity, whose failures are only logged.
        if (XIVState.getTargetSystem() != null) {
            if (amountConnectionsToPort == 1) { // amount = 1
                runISCSIDeleteTargetPortCommand(remoteIPInterfaceAddress);
            }

            try {
                deleteISCSIConnectionSymmetrical(localIPInterfaceName,
                        localIPInterfaceAddress,
                        remoteIPInterfaceName,
                        remoteIPInterfaceAddress);
            } catch (Exception e) {
                log.warn(new StringBuilder(String.valueOf(XIVState.getCurrentSystem().getMachineName())).append(
                        ": Couldn't delete symmetrical connectivity between remote ").append(
                        XIVState.getTargetSystem().getMachineName()).append(" ip interface  ").append(remoteIPInterfaceName).append(
                        " to local ip interface address ").append(localIPInterfaceAddress).append(". Error: ").append(
                        e.getMessage()).toString());
            }
        }
    }
    private void deleteFCConnection(int localPortModule, int localPortIndexInModule, int remotePortModule, int remotePortIndexInModule,
                                    String remoteWWPN) {
        log.debug("Going to delete connection between local " + localPortModule + "-" + localPortIndexInModule + " to " + remoteWWPN);

        // Counted before deleting; a count of 1 means the remote WWPN port is no longer needed
        // after this delete.
        int amountConnectionsToPort = getAmountConnectionsToTargetPort(remoteWWPN);
        String fullCommand =
                new StringBuilder("target_connectivity_delete local_port=").append(
                        StorageUtil.addQuoteToName(StorageUtil.getFCPortComponentID(1, localPortModule, localPortIndexInModule))).append(
                        " ").append("fcaddress=").append(remoteWWPN).append(" ").append(
                        "target=").append(StorageUtil.addQuoteToName(targetName)).toString();

        StorageFunctions.runSetCommand(this, "target_connectivity_delete ", fullCommand,
                                       "OPERATION_FAILED",
                                       "Failed", false,
                                       (XIVState.getTargetSystem() == null) || (amountConnectionsToPort > 1));

        if (XIVState.getTargetSystem() != null) {
            if (amountConnectionsToPort == 1) { // amount = 1
                runFCDeleteTargetPortCommand(remoteWWPN);
            }

            try {
                deleteFCConnectionSymmetrical(localPortModule, localPortIndexInModule, remotePortModule, remotePortIndexInModule);
            } catch (Exception e) {
                log.warn(new StringBuilder(String.valueOf(XIVState.getCurrentSystem().getMachineName())).append(
                        ": Couldn't delete symmetrical connectivity between remote ").append(
                        XIVState.getTargetSystem().getMachineName()).append(" module ").append(remotePortModule).append(" port ").append(
                        remotePortIndexInModule).append(" to local module ").append(localPortModule).append(" port ").append(
                        localPortIndexInModule).append(". Error: ").append(e.getMessage()).toString());
            }
        }
    }
    /**
     * Connection areas store real modules, so the local module is converted to an index to fetch
     * the local WWPN. On the target system, the link from the remote port to that WWPN is removed,
     * and the WWPN port too if it was its last link.
     */
    private void deleteFCConnectionSymmetrical(int localModule, int localPortInModule, int remoteModule,
                                               int remotePortInModule) throws Exception {
        String localWWPN = getWWPN(true, 1, convertModuleRealToModuleIndex(localModule), localPortInModule);
        log.debug(
                "Going to delete connection between remote target " + remoteModule + "-" + remotePortInModule + " to " + localWWPN);

        int amountConnectionsToPort = getAmountConnectionsToLocalPort(localWWPN);
        String fullCommand =
                new StringBuilder("target_connectivity_delete local_port=").append(
                        StorageUtil.addQuoteToName(StorageUtil.getFCPortComponentID(1, remoteModule, remotePortInModule))).append(
                        " ").append("fcaddress=").append(localWWPN).append(" ").append(
                        "target=").append(
                        StorageUtil.addQuoteToName(XIVState.getCurrentSystem().getMachineName())).toString();
        StorageFunctions.runSetCommand(XIVState.getTargetSystem(), this, "target_connectivity_delete ", fullCommand, false, false,
                                       true);

        if (amountConnectionsToPort == 1) { // amount = 1
            runFCDeleteLocalPortCommand(localWWPN);
        }
    }
    /**
     * Removes the target system's link from its interface to the local address, and the address
     * port too when that was its only link.
     */
    private void deleteISCSIConnectionSymmetrical(String localIPInterfaceName, String localIPInterfaceAddress,
                                                  String remoteIPInterfaceName,
                                                  String remoteIPInterfaceAddress) throws Exception {
        log.debug(
                "Going to delete connection between local " + remoteIPInterfaceName + " to " + localIPInterfaceAddress);

        int amountConnectionsToPort = getAmountConnectionsToLocalPort(localIPInterfaceAddress);
        String fullCommand =
                new StringBuilder("target_connectivity_delete local_ipinterface=").append(
                        StorageUtil.addQuoteToName(remoteIPInterfaceName)).append(" ").append(
                        "ipaddress=").append(StorageUtil.addQuoteToName(localIPInterfaceAddress)).append(
                        " ").append("target=").append(
                        StorageUtil.addQuoteToName(XIVState.getCurrentSystem().getMachineName())).toString();
        StorageFunctions.runSetCommand(XIVState.getTargetSystem(), this, "target_connectivity_delete ", fullCommand, false, false,
                                       true);

        if (amountConnectionsToPort == 1) {
            runISCSIDeleteLocalPortCommand(localIPInterfaceAddress);
        }
    }
    /**
     * Takes a module index. FC returns the first FC port row whose component ID matches the rack,
     * real module and port. iSCSI returns the iSCSI-role row on that module with that port number,
     * and a bonded port of -1 looks up port 1. It returns null when nothing matches or when a row
     * cannot be read.
     */
    private Vector getPortObject(boolean localMachine, int rackID, int portModule, int portInModule) {
        SystemState machineState = localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem();
        Vector onePort;
        String portComponentID;
        int firstPortInPortsBonding;
        String role, moduleID;
        int indexInModule;

        try {
            if (TargetProtocols.isFC(targetProtocol)) {
                for (int k = 0; k < machineState.getPortsLocalFC().getSize(); k++) {
                    onePort = (Vector) machineState.getPortsLocalFC().getS_objectTable().get(k);
                    portComponentID = (String) onePort.get(0);
                    // Take the first port from the FC ports list of ports with this ID
                    if (portComponentID.equals(
                            StorageUtil.getFCPortComponentID(rackID, convertModuleIndexToModuleReal(portModule), portInModule))) {
                        return onePort;
                    }
                }
            } else {
                // Bonded ports are looked up by their first port, so -1 becomes 1.
                firstPortInPortsBonding = Math.max(portInModule, 1); // Bonded ports are looked up by their first port
                for (int i = 0; i < machineState.getPortsLocalISCSI().getSize(); i++) {
                    onePort = (Vector) machineState.getPortsLocalISCSI().getS_objectTable().get(i);
                    role = (String) onePort.get(5);
                    moduleID = (String) onePort.get(0);
                    indexInModule = (Integer) onePort.get(1);
                    if (role.equals("iSCSI") && moduleID.equals(
                            StorageUtil.getModuleComponentID(rackID, convertModuleIndexToModuleReal(portModule))) &&
                        (indexInModule == firstPortInPortsBonding)) {
                        return onePort;
                    }
                }
            }
        } catch (Exception e) {
            log.warn(
                    "Exception in get port object. Couldn't get the port object. Error: " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Ports and their points count alike, so clicking either one selects or drags the port.
     */
    private boolean isLocalPortArea(XIVComponentArea area) {
        if (area.getType().equals("localPort") ||
            area.getType().equals("localPoint")) {
            return true;
        } else {
            return false;
        }
    }
    private boolean isRemotePortArea(XIVComponentArea area) {
        if (area.getType().equals("remotePort") ||
            area.getType().equals("remotePoint")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Decides boolArg 0 of port areas, which gates the port menus.
     */
    private boolean isValidPort(boolean localMachine, int rackID, int portModule, int portInModule) {
        if (getPortObject(localMachine, rackID, portModule, portInModule) != null) {
            return true;
        } else {
            return false;
        }
    }
    // Only existing FC ports can take connections
    private boolean isValidPortForConnections(boolean localMachine, int rackID, int portModule, int portInModule) {
        // iSCSI drags therefore start only from IP interfaces.
        Vector port = getPortObject(localMachine, rackID, portModule, portInModule);

        if (port == null) {
            return false;
        } else { // Valid port
            return TargetProtocols.isFC(targetProtocol);
        }
    }
    /**
     * The list gives the real module numbers that carry ports of the current protocol, in panel
     * order.
     */
    private int[] getPortModulesBasedOnProtocol() {
        return TargetProtocols.isFC(targetProtocol) ? MachineTree.fcPortModules : MachineTree.iscsiPortModules;
    }
    /**
     * Index 1 is the first entry of the list. For example, if the list held 4, 5 and 6, index 3
     * would be real module 6. Indexes outside the list throw.
     */
    private int convertModuleIndexToModuleReal(int module) {
        return getPortModulesBasedOnProtocol()[module - 1];
    }
    /**
     * Reverse lookup by linear search. With a list of 4, 5 and 6, real module 5 gives index 2. An
     * unknown module logs a warning and falls back to index 1.
     */
    private int convertModuleRealToModuleIndex(int module) {
        for (int i = 0; i < getPortModulesBasedOnProtocol().length; i++) {
            if (getPortModulesBasedOnProtocol()[i] == module) {
                return i + 1;
            }
        }

        log.warn("Can't convert module real " + module + " to index. Array is " +
                 Arrays.toString(getPortModulesBasedOnProtocol()));
        return 1;
    }
    private String getWWPN(boolean localMachine, XIVComponentArea portArea) {
        return getWWPN(localMachine, 1, Integer.parseInt(portArea.getStrArg(1)), Integer.parseInt(portArea.getStrArg(2)));
    }
    /**
     * Column 1 of the port row is the WWPN; a missing port gives null.
     */
    private String getWWPN(boolean localMachine, int rackID, int portModule, int portInModule) {
        Vector selectedPort = getPortObject(localMachine, rackID, portModule, portInModule);
        if (selectedPort == null) {
            log.debug("Pat, should not get here. Invalid selected port");
            return null;
        } else {
            return (String) selectedPort.get(1);
        }
    }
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
     * Returns the first set flag, or -1. The selection code sets one flag per array at a time, so
     * the first set flag is the selection.
     */
    private int findSelectedComponentIndex(boolean[] selectedArray) {
        for (int i = 0; i < selectedArray.length; i++) {
            if (selectedArray[i]) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Logs every area after the target polygon with its y position.
     */
    private void debugPrintRemoteAreas(String prefix) {
        log.debug("-------------------- Print: Total=" + areas.size() + ", REMOTE_TARGET_ID=" + REMOTE_TARGET_ID);
        for (int i = REMOTE_TARGET_ID + 1; i < areas.size(); i++) {
            XIVComponentArea area = areas.elementAt(i);
            log.debug(prefix + ": Area " + area.getType() + " at " + i + " is " + area.getID() + " at Y position " +
                      area.getRect().y);
        }
    }
    @SuppressWarnings("unused")
    private void debugPrintAreas(String prefix) {
        log.debug("-------------------- Print: Total=" + areas.size());
        for (int i = 0; i < areas.size(); i++) {
            XIVComponentArea area = areas.elementAt(i);
            log.debug(prefix + ": Area " + area.getType() + " at " + i + " is " + area.getID() + " at Y position " +
                      area.getRect().y);
        }
    }
    /**
     * Returns the absolute index of the connection area whose four module and port values all
     * match, or -1.
     */
    private int getConnectionAreaPosition(int localModule, int localPortInModule, int remoteModule, int remotePortInModule) {
        int localM, localPiM;
        int remoteM, remotePiM;

        for (int i = CONNECTIONS_ID; i < areas.size(); i++) {
            XIVComponentArea area = areas.elementAt(i);
            localM = Integer.parseInt(area.getStrArg(1));
            localPiM = Integer.parseInt(area.getStrArg(2));
            remoteM = Integer.parseInt(area.getStrArg(3));
            remotePiM = Integer.parseInt(area.getStrArg(4));
            if ((localM == localModule) && (localPiM == localPortInModule) && (remoteM == remoteModule) &&
                (remotePiM == remotePortInModule)) {
                return i;
            }
        }

        return -1;
    }
    /**
     * The left shift fades out as the view shift grows. A shift of 30 gives 50, and 80 or more
     * gives 0.
     */
    private int getLegendShiftSizeLeft(int shiftX) {
        return Math.max(0, 80 - shiftX);
    }
    /**
     * Half of the left shift, floored at 0: 25 for a shift of 30.
     */
    private int getLegendShiftSizeRight(int shiftX) {
        return Math.max(0, (80 - shiftX) / 2);
    }
    /**
     * Centers two machines with a 240-pixel gap. Example: a width of 1200 gives (1200-674-240)/2 =
     * 143, so the local machine spans 143 to 480. The target starts at 720, and an open legend at
     * shift 0 moves them to 223 and 760.
     */
    private int getLocalTargetX() {
        return (this.getWidth() - 2 * w - 240) / 2 + (isLegendOpen ? getLegendShiftSizeLeft(localMachineShiftX) : 0);
    }
    /**
     * The pair is centered vertically, then moved 20 pixels down.
     */
    private int getLocalTargetY() {
        return (getHeight() - h) / 2 + 20;
    }
    /**
     * Starts 120 pixels right of the panel center, which leaves the 240-pixel gap after the local
     * machine.
     */
    private int getRemoteTargetX() {
        return (getWidth() + 240) / 2 + (isLegendOpen ? getLegendShiftSizeRight(localMachineShiftX) : 0);
    }
    private int getRemoteTargetY() {
        return getLocalTargetY();
    }
    /**
     * The real panels sit 66 pixels below the machine tops, at x 119 on the local machine and 180
     * on the target.
     */
    private int getLocalPPRealX() {
        return getLocalTargetX() + 119;
    }
    private int getLocalPPRealY() {
        return getLocalTargetY() + 66;
    }
    private int getRemotePPRealX() {
        return getRemoteTargetX() + 180;
    }
    private int getRemotePPRealY() {
        return getRemoteTargetY() + 66;
    }
    /**
     * The enlarged panels sit 26 pixels above the machine tops: on the local machine's right at x
     * 217, and at the target's left edge plus 2, facing each other across the gap.
     */
    private int getLocalPPX() {
        return getLocalTargetX() + 217;
    }
    private int getLocalPPY() {
        return getLocalTargetY() - 26;
    }
    private int getRemotePPX() {
        return getRemoteTargetX() + 2;
    }
    private int getRemotePPY() {
        return getRemoteTargetY() - 26;
    }
    /**
     * Port images are 36 by 47 for FC and 44 by 50 for iSCSI.
     */
    private int getPortW() {
        return TargetProtocols.isFC(targetProtocol) ? 36 : 44;
    }
    private int getPortH() {
        return TargetProtocols.isFC(targetProtocol) ? 47 : 50;
    }
    /**
     * An unmonitored target lists all its ports in module 1, so up to 14 fit there.
     */
    private int getISCSIPortsPerModule(boolean localMachine) {
        return localMachine ? 2 :
               (XIVState.getTargetSystem() != null) ? 2 :
               14;
    }
    private int getFCPortsPerModule(boolean localMachine) {
        return localMachine ? 4 :
               (XIVState.getTargetSystem() != null) ? 4 :
               14;
    }
    private int getPortsPerModule(boolean localMachine) {
        return TargetProtocols.isFC(targetProtocol) ? getFCPortsPerModule(localMachine) : getISCSIPortsPerModule(localMachine);
    }
    private int getModulesPerPP(boolean localMachine) {
        return TargetProtocols.isFC(targetProtocol) ? MachineTree.noFCModulesInPP : MachineTree.noISCSIModulesInPP;
    }
    /**
     * Each module gets an equal share of the panel height minus 44. For an unmonitored target,
     * each listed port gets a share instead, with at least one. For example, with 400 spare pixels
     * and 3 listed ports, each slot is 133; with no ports it is 400.
     */
    private int getModuleHinPP(boolean localMachine) {
        return !localMachine && (XIVState.getTargetSystem() == null) ? (ppH - 44) / Math.max(1, getTargetPortsAmount()) :
               // No remote target system. The host will not have a system defined
               (ppH - 44) / getModulesPerPP(localMachine);
    }
    /**
     * Interface frames sit 17 pixels into the local panel and 8 into the remote one.
     */
    private int getIPInterfaceX(boolean localMachine) {
        return localMachine ? getLocalPPX() + 17 : getRemotePPX() + 8;
    }
    /**
     * A frame starts 7 pixels above its port. A bonded interface (-1) anchors at port 1.
     */
    private int getIPInterfaceY(boolean localMachine, int module, int portInModule) {
        return getPortY(localMachine ? getLocalPPY() : getRemotePPY(), module, Math.max(portInModule, 1), localMachine) -
               7;
    }
    /**
     * Connection points sit at the frame's inner edge: 86 pixels in on the local side, 3 on the
     * remote side.
     */
    private int getIPInterfacePointX(boolean localMachine) {
        return getIPInterfaceX(localMachine) + (localMachine ? 86 : 3);
    }
    /**
     * Example for module 1 of the local panel: a bonded frame at ppY+63 has its point at ppY+127,
     * and a port-2 frame at ppY+129 has its point at ppY+160.
     */
    private int getIPInterfacePointY(boolean localMachine, int module, int portInModule) {
        return getIPInterfaceY(localMachine, module, portInModule) + ((portInModule < 0) ? 64 : 31);
    }
    /**
     * FC ports 1 and 2 form the left column and ports 3 and 4 the right, 25 pixels apart; an
     * unmonitored target and iSCSI use one centered column. Example: port 4 is at ppX + 6 +
     * (ppW-72)/2 + 25.
     */
    private int getPortX(int ppX, int portInModule, boolean localMachine) {
        int portCol;

        if (TargetProtocols.isFC(targetProtocol)) {
            if (localMachine || (XIVState.getTargetSystem() != null)) { // local machine or Remote being used
                portCol = portInModule < 3 ? 1 : 2;
                return ((ppX + 6) + (ppW - 2 * getPortW()) / 2) + ((portCol - 1) * (getPortW() - 11));
            } else { // Remote in non-active mode
                return ppX + (ppW - getPortW()) / 2;
            }
        } else {
            return ppX + (ppW - getPortW()) / 2 + 1;
        }
    }
    /**
     * FC odd ports are on the top row and even ports 36 pixels lower, and iSCSI ports are 66
     * apart. Listed ports sit in the middle of their slot: with a 100-pixel slot, port 1 is at
     * ppY+51 and port 2 at ppY+151. Example: FC module 2, port 4, 100-pixel modules gives ppY+173.
     */
    private int getPortY(int ppY, int moduleInPP, int portInModule, boolean localMachine) {
        int portRow;
        int iscsiFirstGapY = 48;
        int iscsiGapY = 16;
        if (TargetProtocols.isFC(targetProtocol)) {
            if (localMachine || (XIVState.getTargetSystem() != null)) {
                portRow = portInModule % 2 == 0 ? 2 : 1;
                return (ppY + 37) + (moduleInPP - 1) * getModuleHinPP(localMachine) + ((portRow - 1) * (getPortH() - 11));
            } else { // Remote in non-active mode. First port should be drawn at the middle of the module
                return ((ppY + 22) + (((2 * portInModule - 1) * getModuleHinPP(localMachine)) - getPortH() + 15) / 2) - 5;
            }
        } else {
            if (!localMachine && (XIVState.getTargetSystem() == null)) {
                return ((ppY + 22) + (((2 * portInModule - 1) * getModuleHinPP(localMachine)) - getPortH() + 15) / 2) - 5;
            }
            return (ppY + (22 + iscsiFirstGapY) + (moduleInPP - 1) * getModuleHinPP(localMachine) +
                    (portInModule - 1) * (getPortH() + iscsiGapY));
        }
    }
    /**
     * Points sit 24 pixels in from the panel's right edge locally, and 9 from the left edge
     * remotely.
     */
    private int getPointX(int ppX, boolean localMachine) {
        return ppX + (localMachine ? ppW - 24 : 9);
    }
    /**
     * Points of a module stack 16 pixels apart, starting 10 below the first port. For a bonded
     * interface (-1) the point is 18 below it. Example: module 2, port 4 with 100-pixel modules
     * gives ppY+137+10+48 = ppY+195.
     */
    private int getPointY(int ppY, int moduleInPP, int portInModule, boolean localMachine) {
        if (portInModule < 0) {
            return getPortY(ppY, moduleInPP, 1, localMachine) + 1 * 10 + 8;
        } else {
            return getPortY(ppY, moduleInPP, 1, localMachine) + 1 * 10 + (portInModule - 1) * 16;
        }
    }
    /**
     * Listed ports have their point 16 pixels below the port's top.
     */
    private int getPointYforNullTargets(int portY) {
        return portY + 16;
    }
    /**
     * Turns a remote port area index into its 1-based port number. With REMOTE_TARGET_ID at 40,
     * areas 42, 44 and 46 are ports 1, 2 and 3.
     */
    private int convertPortAreaIndexToPortIndexInPP(int remoteAreaPortOrPoint) {
        return (remoteAreaPortOrPoint - (REMOTE_TARGET_ID + 2)) / 2 + 1;
    }
    /**
     * Reads the module and port from the shared area.
     */
    private int convertPortAreaToPortIndexInPP(boolean localMachine) {
        int moduleInPP = Integer.parseInt(area.getStrArg(1));
        int portInModule = Integer.parseInt(area.getStrArg(2));

        return convertPortIDsToPortIndexInPP(moduleInPP, portInModule, localMachine);
    }
    /**
     * Gives a port's offset from the machine polygon, stepping by 2 because each port is followed
     * by its point. Example: FC, no interfaces, 4 ports per module: the base is 1, so module 2
     * port 3 is 1 + 8 + 4 = 13. The remote base is at least 2, after the panel slot.
     */
    private int convertPortIDsToPortIndexInPP(int moduleInPP, int portInModule, boolean localMachine) {
        return (((localMachine) ? Math.max(1, LOCAL_PORT_TARGET_ID - LOCAL_TARGET_ID) :
                 Math.max(2, REMOTE_PORT_TARGET_ID - REMOTE_TARGET_ID)) +
                ((moduleInPP - 1) * 2 * getPortsPerModule(localMachine)) + 2 * (portInModule - 1));
    }
    /**
     * The inactive marker sits 16 pixels in from the port's right edge and 4 below its top.
     */
    private int getRemotePortInActiveX(int portX) {
        return portX + getPortW() - 16;
    }
    private int getRemotePortInActiveY(int portY) {
        return portY + 4;
    }
    /**
     * 7 pixels right of the point's origin, the same offset that point areas use.
     */
    private int getLocalConnectionPointX() {
        return getPointX(getLocalPPX(), true) + 7;
    }
    private int getLocalConnectionPointY(int moduleInPP, int portInModule) {
        return getPointY(getLocalPPY(), convertModuleRealToModuleIndex(moduleInPP), portInModule, true) + 8;
    }
    private int getRemoteConnectionPointX() {
        return getPointX(getRemotePPX(), false) + 7;
    }
    /**
     * A monitored target uses its module layout. Listed ports use the port top plus 16 for the
     * point, plus 8.
     */
    private int getRemoteConnectionPointY(int moduleInPP, int portInModule) {
        return (XIVState.getTargetSystem() != null) ? getPointY(getRemotePPY(), convertModuleRealToModuleIndex(moduleInPP),
                                                                portInModule, false) + 8 :
               getPortY(getRemotePPY(), convertModuleRealToModuleIndex(moduleInPP), portInModule, false) + 8 + 16;
    }
    /**
     * Both plates sit 42 pixels above the machine bottom; the target's is 108 pixels further
     * right.
     */
    private int getPlateX(int machineX, boolean localMachine) {
        return machineX + 29 + (localMachine ? 0 : 108);
    }
    private int getPlateY(int machineY) {
        return machineY + 570 - 42;
    }
    /**
     * Racks are 30 pixels apart and centered on the 175-pixel plate. Example with three racks:
     * (175-90)/2 = 42, so racks start at plateX+39, +69 and +99.
     */
    private int getRackX(int plateX, int totalRacks, int rack) {
        return plateX + (175 - totalRacks * 30) / 2 + (rack - 1) * 30 - 3;
    }
    private int getRackY(int plateY) {
        return plateY - 69 + 27;
    }
    /**
     * Inserts a colon after every two characters, keeping any remainder at the end: "500507"
     * becomes "50:05:07" and "12345" becomes "12:34:5".
     */
    private String addColonsToPortName(String portName) {
        String portNameWithColons = "";
        while (portName.length() > 2) {
            portNameWithColons = new StringBuilder(portNameWithColons).append(portName.substring(0, 2)).append(":").toString();
            portName = portName.substring(2);
        }
        portNameWithColons = new StringBuilder(portNameWithColons).append(portName).toString();

        return (portNameWithColons);
    }
    /**
     * Double-buffered painting: it redraws everything off screen, adds the roll-over pass for a
     * hovered area that reacts, then copies the whole image at once. Being synchronized, it cannot
     * interleave with the synchronized area rebuilds of this panel.
     */
    @Override
    protected synchronized void paintComponent(Graphics g) {
        Dimension d = getSize();

        // The buffer is created on the first paint and recreated on any size change.
        if ((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)) {
            offDimension = d;
            offImage = createImage(d.width, d.height);
            offGraphics = offImage.getGraphics();
        }
        offGraphics.setColor(XIVImages.portalColor);
        offGraphics.fillRect(0, 0, d.width, d.height);

        drawComponents();

        log.debug("Active area = " + activeArea);

        // An area index can be stale after the areas were rebuilt for another system. The
        // exception is caught and the frame is shown without roll-over.
        if (activeArea >= 0) {
            try {
                area = areas.elementAt(activeArea);
                if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
                    drawComponentGraphicsRollOver();
                }
            } catch (Exception e) {
                log.info("Couldn't find area due to change in systems");
            }
        }

        g.drawImage(offImage, 0, 0, this);
    }

}
