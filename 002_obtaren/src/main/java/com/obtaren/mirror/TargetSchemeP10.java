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

public class TargetSchemeP10 extends JPanel implements ActionListener {

    // version id for serializable
    private static final long serialVersionUID = 10;
    private static final Logger log = Logger.getLogger(TargetSchemeP10.class);

    // target unit
    private static final int gapTargetUnit = 240;
    private static final int machineW = 337;
    private static final int machineH = 570;
    private static final int ppW = XIVImages.targetMachinePPUp.getWidth(null);
    private static final int ppH = XIVImages.targetMachinePPUp.getHeight(null);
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
    private static final int portsPerNonDetectedTarget = 14;
    private static final int plateW = 175;
    private static final int plateH = 54;
    private static final int rackW = 32;
    private static final int rackH = 69;

    /* Ports IDs, target Ids and connections */
    private static int OTHERS_ID = -1;
    /**
     * These IDs are static, so every instance of this panel shares them. They mark where each
     * block of areas begins, and -1 means the block has not been laid out yet.
     */
    private static int LOCAL_TARGET_ID = -1;
    private static int LOCAL_PORT_TARGET_ID = -1;
    private static int REMOTE_TARGET_ID = -1;
    private static int REMOTE_PORT_TARGET_ID = -1;
    private static int CONNECTIONS_ID = -1;

    /* Popup menu and items */
    private XIVPopupMenu fcLocalPortMenu = null;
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
    private String switchedTargetName = "";
    // target mismatch
    private String targetMismatch1 = "";
    private String targetMismatch2 = "";
    // target protocol
    private String targetProtocol;
    private boolean isXIVTarget = false;
    private boolean isTargetConnected = false;

    /* active areas and icon over */
    int firstIconElement;
    /**
     * 99 marks no toolbar icon under the pointer. mouseMove uses the same value.
     */
    int iconOverIndex = 99;
    int legendElement;
    int toolabrShiftX = 0;
    /**
     * Holds every clickable region in index order: toolbar icons, legend, local machine block,
     * remote machine block, then connections. The *_ID fields index into it.
     */
    Vector<XIVComponentArea> areas = new Vector<>(10, 5);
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
    int localMachineShiftX = 0;

    boolean updateLocalAreas = true;
    boolean updateRemoteAreas = true;
    boolean showTooMany = true;
    boolean showAutoDetect = false;
    boolean isLegendOpen = false;
    boolean isLegendActive = false;

    /* off-screen drawing buffer */
    Dimension offDimension;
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
        // Clears local, remote and connection selections together.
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
     * Relies on the ordering of areas: the local machine polygon sits at LOCAL_TARGET_ID and its
     * child areas follow up to REMOTE_TARGET_ID. The IDs must already hold valid indices, because
     * -1 is not one.
     */
    public void reSetAreasLocal(int deltaX, int deltaY) {
        areas.get(LOCAL_TARGET_ID).updatePoly(deltaX, deltaY);
        for (int i = LOCAL_TARGET_ID + 1; i < REMOTE_TARGET_ID; i++) {
            areas.get(i).updateLocation(deltaX, deltaY);
        }
    }

    /**
     * Remote child areas lie between REMOTE_TARGET_ID and CONNECTIONS_ID. While CONNECTIONS_ID is
     * still -1 the loop does not run, and only the remote polygon moves.
     */
    public void reSetAreasRemote(int deltaX, int deltaY) {
        areas.get(REMOTE_TARGET_ID).updatePoly(deltaX, deltaY);
        for (int i = REMOTE_TARGET_ID + 1; i < CONNECTIONS_ID; i++) {
            areas.get(i).updateLocation(deltaX, deltaY);
        }
    }

    /**
     * Moves connection polygons. A negative CONNECTIONS_ID means no connection areas are
     * registered, so there is nothing to move. Connections are the last block in areas, running
     * from CONNECTIONS_ID to the end of the vector.
     */
    public void reSetAreasConnections(int deltaX, int localDiff, int remoteDiff, int deltaY) {
        if (CONNECTIONS_ID < 0)
            return; // no connections to update

        for (int i = CONNECTIONS_ID; i < areas.size(); i++) {
            // With the legend closed both diffs are zero, and a plain translate of the whole
            // polygon gives the same result as rebuilding it.
            if (localDiff != 0 || remoteDiff != 0) {
                Polygon connectionOldPoly = areas.get(i).getPoly();
                Polygon connectionNewPoly = new Polygon();
                double[] polygonSegments = new double[2];
                PathIterator polyPoints = connectionOldPoly.getPathIterator(null);
                // Only the first four vertices are read and rebuilt, so every connection polygon
                // is expected to be a four-point shape.
                for (int j = 0; j < 4; j++) {
                    polyPoints.currentSegment(polygonSegments);
                    // Points 0 and 3 follow the local side and points 1 and 2 follow the remote
                    // side, so each end of a connection tracks its own machine. Example:
                    // deltaX=10, localDiff=-5, remoteDiff=20 moves points 0 and 3 by 5 and points
                    // 1 and 2 by 30. Both ends keep the same deltaY.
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

    public void reSetAreas(int deltaX, int deltaY) {
        // The previous shift must be saved before the new shift is accumulated. localDiff and
        // remoteDiff compare the legend offsets at the old and new positions, and both are zero
        // while the legend is closed.
        previousLocalMachineShiftX = localMachineShiftX;
        localMachineShiftX += deltaX;
        // view x shift
        int localDiff = isLegendOpen ? getLegendShiftSizeLeft(localMachineShiftX) -
                getLegendShiftSizeLeft(previousLocalMachineShiftX): 0;
        int remoteDiff = isLegendOpen ? getLegendShiftSizeRight(localMachineShiftX) -
                getLegendShiftSizeRight(previousLocalMachineShiftX): 0;
        /* update areas with new ones */
        reSetAreasLocal(deltaX + localDiff, deltaY);
        // The two machines are moved by deltaX plus their own legend diff. Connections get the raw
        // deltaX with the diffs passed separately, because their two ends move by different
        // amounts.
        reSetAreasRemote(deltaX + remoteDiff, deltaY);
        reSetAreasConnections(deltaX, localDiff, remoteDiff, deltaY);
    }

    /* Add hot key actions */
    private void configureHotKeys() {
        new XIVKeyAction("Alt-A",
                   KeyEvent.VK_A, Event.ALT_MASK, this) {

            private static final long serialVersionUID = 10;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Alt-A toggles display of auto-detected connections, adding or removing their
                // areas. Without a target system the flag is forced off and nothing is repainted.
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
     * Builds each popup menu once. The menus are shown later by PopupListener according to the
     * type of the area under the pointer.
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
        // The popup listener is attached only after every menu exists, so a trigger cannot reach a
        // menu that is still null.
        addMouseListener(popupListener);
    }

    /**
     * Registers this panel as the listener for every item, so all menu commands go through
     * actionPerformed.
     */
    private void addMenuItem(XIVMenuItem menuItem, XIVPopupMenu menu) {
        menuItem.addActionListener(this);
        menu.add(menuItem);
    }

    // mouse popup event listener
    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        /**
         * Listening to both press and release matters because Swing reports the popup trigger on
         * press on some platforms and on release on others.
         */
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            // A popup trigger outside every area falls through to the empty add menu. Inside an
            // area that fails isComponentValid, no menu is shown at all.
            if (e.isPopupTrigger() && activeArea >= 0) {
                XIVComponentArea area = areas.elementAt(activeArea);
                if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
                    log.debug("Going to show menu: area type " + area.getType() );
                    // The toolbar state is refreshed before the menu is shown.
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
                        // The third boolean argument marks an auto-detected connection, which only
                        // offers "Add". Connections that already exist get the delete/activate
                        // menu.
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
        // Dispatch goes by label text, so "Add Target", "Add Port" and "Add" all reach
        // addComponent. An item with the same label runs the same handler whichever menu shows it.
        // Renaming a label changes which handler runs.
        JMenuItem itemSelected = (JMenuItem)event.getSource();
        log.debug(itemSelected.getText());
        // This test must stay ahead of the startsWith("Add") test. Otherwise "Add to IP Interface"
        // would be sent to addComponent.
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
            // "Select Target" is passed on as action code 30.
            performAction(30);
        }
    }

    // mouse special behaviour for target draw
    public boolean mouseExit(int x, int y) {
        // no popup area
        activeArea = -1;
        // reset connections status
        localToRemote = false;
        // Leaving the panel drops any drag in progress, so no half-made connection line stays
        // drawn.
        remoteToLocal = false;
        repaint();
        return true;
    }

    // mouse special behaviour for target draw
    public boolean mouseMove(int x, int y) {
        // calc new active area
        int last = activeArea;
        // Recomputed on every move. -1 means the pointer is over no area.
        activeArea = XIVComponentArea.getActiveArea(areas, x, y);
        // legend active when open or hovered
        isLegendActive = (activeArea == legendElement || isLegendOpen);
        // find and store icon over
        int newOverIcon = 99;
        // Toolbar icon areas are contiguous, one per TARGET_ICON_TAGS entry starting at
        // firstIconElement. 99 means no icon is under the pointer.
        for (int i = 0; i < Constants.TARGET_ICON_TAGS.length; i++)
            if (activeArea == (i + firstIconElement)) {
                newOverIcon = i;
            }
        if (newOverIcon != iconOverIndex) {
            iconOverIndex = newOverIcon;
        }
        // repaint if needed
        if (activeArea != last) {
            // Repainting happens only when the active area changes. area keeps the last
            // non-negative hit and is not cleared when the pointer leaves all areas.
            if (activeArea >= 0) {
                area = areas.elementAt(activeArea);
            }
            repaint();
        }
        return true;
    }
}
