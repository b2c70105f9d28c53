package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.hardware.MachineTree;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TargetSchemeP10 extends JPanel implements ActionListener {
    private static final Logger log = Logger.getLogger(TargetSchemeP10.class);

    private static final int ppW = XIVImages.targetMachinePPUp.getWidth(null);
    private static final int ppH = XIVImages.targetMachinePPUp.getHeight(null);
    
    private static int REMOTE_TARGET_ID = -1;
    private static int REMOTE_PORT_TARGET_ID = -1;
    private static int CONNECTIONS_ID = -1;

    private String targetName = "";
    private String switchedTargetName = "";
    private String targetProtocol;
    private boolean isXIVTarget = false;
    private boolean isTargetConnected = false;

    Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10,5);
    XIVComponentArea area;

    boolean[] selectedRemote = new boolean[80];
    boolean[] selectedConnection = new boolean[30];

    boolean updateLocalAreas = true;
    boolean updateRemoteAreas = true;
    boolean showTooMany = true;
    boolean showAutoDetect = false;
    
    public synchronized int updateRemoteAreas(int shapeCounter) throws Exception {
        // This slot holds the target outline. Connection lookups and the selection offsets in
        // activateComponent count from it, so every area added below must advance shapeCounter by
        // exactly one.
        REMOTE_TARGET_ID = shapeCounter++;
        area = new XIVComponentArea(createRemoteMachinePolygon());
        area.setType("target");
        area.setID("target");
        areas.addElement(area);

        if (XIVState.getTargetSystem() != null) {
            // This takes the slot after the target outline, as remotePP does in the branch without
            // a target system. Later areas then shift by the same amount in both branches.
            area = new XIVComponentArea(new Rectangle(getRemotePPX() + 5, getRemotePPY() + 8, ppW - 11, ppH - 16));
            area.setType("DUMMY");
            area.setID("DUMMY");
            areas.addElement(area);
            shapeCounter++;
            for (int i = 1; i <= getModulesPerPP(false); i++) {
                if (!TargetProtocols.isFC(targetProtocol)) {
                    for (int j = 0; j < XIVState.getTargetSystem().getIPInterfaces().getSize(); j++) {
                        Vector oneInterface = (Vector)XIVState.getTargetSystem().getIPInterfaces().getS_objectTable().get(j);
                        // Only iSCSI interfaces on the matching module of rack 1 get an area.
                        if ((oneInterface.get(1).equals("iSCSI")) &&
                                (oneInterface.get(6).equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i))))) {
                            String interfacePorts = (String)oneInterface.get(7);
                            if (!interfacePorts.equals("")) {
                                String interfaceName = (String)oneInterface.get(0);
                                // A comma means the interface spans several ports. One taller box,
                                // anchored with port -1, then covers all of them. With a port
                                // height of 20, it is 2*20+29 = 69 high, against 20+13 = 33 for a
                                // single port.
                                if (interfacePorts.indexOf(",") > 0) {
                                    area = new XIVComponentArea(new Rectangle(getIPInterfaceX(false) + 4, getIPInterfaceY(false, i, -1) - 2, ppW - 31, (2 * getPortH()) + 29));
                                } else {
                                    int portInModule = Integer.parseInt(interfacePorts);
                                    area = new XIVComponentArea(new Rectangle(getIPInterfaceX(false) + 4, getIPInterfaceY(false, i, portInModule) - 2, ppW - 31, getPortH() + 13));
                                }
                                area.setType("remoteIPInterface");
                                area.setID("remoteIPInterface-" + interfaceName);
                                // Arg 0 holds this area's own counter value.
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

            // Remote port areas start here, after any iSCSI interface areas. Each port adds two
            // areas, so 3 modules of 4 ports add 24.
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
                    // FC points get a 9x9 hit box. For iSCSI the size is zero, so only the port
                    // and interface areas respond there.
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
            // A single rack gets no rack areas.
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
            area = new XIVComponentArea(new Rectangle(getRemotePPX() + 5, getRemotePPY() + 8, ppW - 11, ppH - 16));
            area.setType("remotePP");
            area.setID("remotePP");
            areas.addElement(area);
            shapeCounter++;

            REMOTE_PORT_TARGET_ID = shapeCounter;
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
                    // Arg 5 is the key that updateConnectionsAreas matches on: the WWPN for FC and
                    // the IP address otherwise.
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
                    // The post-increment gives the point the same number as the port above it, and
                    // the next matching row moves one slot down. Only rows whose column 7 equals
                    // targetName are drawn, and they are placed in table order.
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

    public synchronized int updateConnectionsAreas(int shapeCounter) throws Exception {
        // This number is reserved for the connections group, and no area is added for it. The
        // remote scans below stay strictly under it, and activateComponent adds the selected
        // connection offset to it.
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
                    // When there is no target system, REMOTE_TARGET_ID holds the target outline
                    // and the next slot holds the remotePP box. The first port area is therefore
                    // at +2. The scan stops below CONNECTIONS_ID. This works only while each
                    // area's index in areas equals the counter value it was added with.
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

                    // With a known target system, the connection is placed by finding its WWPN in
                    // the target's FC port table. A WWPN not found there gets no area and does not
                    // advance the counter.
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
                    String localIPName = (String)oneConnection.get(5);
                    Vector localIPObj = StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getIPInterfaces().getS_objectTable(), 0, localIPName);
                    int localModule = StorageUtil.getComponentID((String)localIPObj.get(6), 3);
                    String localInterfacePorts = (String)localIPObj.get(7);
                    // -1 marks a multi-port interface and is passed on to getIPInterfacePointY.
                    // This matches the -1 used when the remote interface box is laid out.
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
                    // This works the same way for iSCSI, looking the address up in column 2 of the
                    // target's IP interfaces. Connections that don't match are skipped.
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
     * This rebuilds areas from scratch. An exception stops the rebuild and is only logged, so
     * areas may hold just the groups built before it, and the update flags are still set. Remote
     * and connection areas exist only while a target name is set. Auto-detect entries come last
     * and never advance shapeCounter.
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
            XIVComponentArea area = (XIVComponentArea)areas.elementAt(i);
            log.debug("After2 Area " + i + " type " + area.getType() + " ID1 " + area.getID() + " ID2 " +
                    area.getStrArg(1) + " ID3 " + area.getStrArg(2) + ", rect " + area.getRect().toString());
        }
        updateRemoteAreas = true;
        updateLocalAreas = true;
    }

    /**
     * This looks up the ID in column 6 of the targets row whose column 1 is targetName. An empty
     * ID means the target is not among the monitored systems. The current machine name is kept so
     * resetTarget can return to it.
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
        SystemsManager.getInstance().switchToSystemBySystemID(targetID);
    }

    private void runAndShowAutoDetectConnections() {
        showAutoDetect = true;
        // Clearing before adding keeps repeated runs from stacking duplicate entries.
        deleteAutoDetectConnections();
        addAutoDetectConnections();
        repaint();
    }

    private void hideAutoDetectConnections() {
        showAutoDetect = false;
        deleteAutoDetectConnections();
        repaint();
    }

    private Polygon createConnectionPolygon(int localModule, int localPortInModule, int remoteModule, int remotePortInModule) {
        Polygon poly = new Polygon();
        int x1 = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointX() : getIPInterfacePointX(true);
        int y1 = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointY(localModule, localPortInModule) :
                getIPInterfacePointY(true, convertModuleRealToModuleIndex(localModule), localPortInModule);
        int x2 = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointX() : getIPInterfacePointX(false);
        int y2 = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointY(remoteModule, remotePortInModule) :
                getIPInterfacePointY(false, convertModuleRealToModuleIndex(remoteModule), remotePortInModule);
        // These points build a band 10 pixels high between the two endpoints. For (100,50) and
        // (300,80) the corners are (100,45), (300,75), (300,85) and (100,55).
        poly.addPoint(x1, y1-5);
        poly.addPoint(x2, y2-5);
        poly.addPoint(x2, y2+5);
        poly.addPoint(x1, y1+5);
        return poly;
    }

    public void resetTargetName() {
        targetName = "";
    }

    public void resetTarget() {
        log.debug("Going to reset target scheme and local gateways for system " + XIVState.getCurrentSystem().getMachineName());
        resetTargetName();
        isXIVTarget = false;
        isTargetConnected = false;
        showTooMany = true;
        XIVState.getCurrentSystem().setLocalGateways(null);
        updateLocalAreas = true;
        // The saved machine name is restored once and then cleared, so a second reset does not
        // switch back again.
        if (switchedTargetName.length() > 0) {
            XIVPortal.getInstance().updateTitleBar(2);
            targetName = switchedTargetName;
            switchedTargetName = "";
        }
        switchToTarget();
    }

    /**
     * Selections are stored as offsets from REMOTE_TARGET_ID and CONNECTIONS_ID. A remote
     * selection takes precedence, and only one item is handled per call. Its flag is cleared even
     * when the area type does not match.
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

    private void allowMirroringAccess() {
        log.debug("Going to allow access to target " + targetName);
        String fullCommand = "target_mirroring_allow target=" + StorageUtil.addQuoteToName(targetName);
        StorageFunctions.runSetCommand(this, "target_mirroring_allow ", fullCommand, "OPERATION_FAILED", "Failed", true);
    }

    public void showTargetProperties() {
        // FC shows two rows. iSCSI adds a third, the initiator name from column 2 of the targets
        // row whose column 1 is targetName.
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
        // The open-modal flag is raised only around showing the dialog.
        XIVPortal.isOpenModalDialog(true);
        pDialog.setVisible(true);
        XIVPortal.isOpenModalDialog(false);
    }

    /**
     * The module and port numbers come from the current area field, so area must be the port or
     * point that was picked. Without a target system, the remote rack defaults to 1. When no port
     * object is found, the method returns without a dialog.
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

}
