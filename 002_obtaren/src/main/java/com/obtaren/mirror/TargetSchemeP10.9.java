package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.hardware.MachineTree;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TargetSchemeP10
        extends JPanel
        implements ActionListener {
    private static final Logger log = Logger.getLogger(TargetSchemeP10.class);

    /**
     * Read once when the class loads. Image.getWidth and getHeight return -1 while the size is not
     * yet known.
     */
    private static final int ppW = XIVImages.targetMachinePPUp.getWidth(null);
    private static final int ppH = XIVImages.targetMachinePPUp.getHeight(null);

    /**
     * These are static, so every panel instance shares them. They stay -1 until the area list is
     * built.
     */
    private static int LOCAL_TARGET_ID = -1;
    private static int LOCAL_PORT_TARGET_ID = -1;
    private static int REMOTE_TARGET_ID = -1;
    private static int REMOTE_PORT_TARGET_ID = -1;
    private static int CONNECTIONS_ID = -1;

    private String targetName = "";
    private String targetProtocol;

    Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10, 5);
    XIVComponentArea area;
    int activeArea = -1;

    boolean[] selectedLocal = new boolean[80];
    boolean[] selectedRemote = new boolean[80];
    boolean[] selectedConnection = new boolean[30];

    int w = 337;
    int h = 570;

    int localMachineShiftX = 0;
    boolean isLegendOpen = false;

    Dimension offDimension;
    Image offImage;
    Graphics offGraphics;

    private void deleteISCSIConnection(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName,
                                       String remoteIPInterfaceAddress) {
        log.debug("Going to delete connection between local " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        // Count before deleting so it still includes the connection about to go. The result
        // decides whether the target port is removed too and which final flag runSetCommand gets.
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

        if (XIVState.getTargetSystem() != null) {
            // The count was taken before the delete, so 1 means the removed connection was the
            // last one to this target port, and the port definition is deleted with it.
            if (amountConnectionsToPort == 1) { // amount = 1
                runISCSIDeleteTargetPortCommand(remoteIPInterfaceAddress);
            }

            // The mirror-side delete runs only when a target system is known. Its failure is
            // logged, not rethrown, so the local delete already done stays in place.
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

    private void deleteFCConnectionSymmetrical(int localModule, int localPortInModule, int remoteModule,
                                               int remotePortInModule) throws Exception {
        // getPortObject converts an index back to a real module, so the real module number is
        // first turned into its index here.
        String localWWPN = getWWPN(true, 1, convertModuleRealToModuleIndex(localModule), localPortInModule);
        log.debug(
                "Going to delete connection between remote target " + remoteModule + "-" + remotePortInModule + " to " + localWWPN);

        int amountConnectionsToPort = getAmountConnectionsToLocalPort(localWWPN);
        // Roles swap on the target system: the remote module's port becomes local_port, this
        // system's WWPN becomes fcaddress, and this system's name becomes the target.
        String fullCommand =
                new StringBuilder("target_connectivity_delete local_port=").append(
                        StorageUtil.addQuoteToName(StorageUtil.getFCPortComponentID(1, remoteModule, remotePortInModule))).append(
                        " ").append("fcaddress=").append(localWWPN).append(" ").append(
                        "target=").append(
                        StorageUtil.addQuoteToName(XIVState.getCurrentSystem().getMachineName())).toString();
        StorageFunctions.runSetCommand(XIVState.getTargetSystem(), this, "target_connectivity_delete ", fullCommand, false, false,
                                       true);

        // As on the local side, the count was taken before the delete. 1 means this system's port
        // has no other connections and its definition is removed as well.
        if (amountConnectionsToPort == 1) { // amount = 1
            runFCDeleteLocalPortCommand(localWWPN);
        }
    }

    private void deleteISCSIConnectionSymmetrical(String localIPInterfaceName, String localIPInterfaceAddress,
                                                  String remoteIPInterfaceName,
                                                  String remoteIPInterfaceAddress) throws Exception {
        log.debug(
                "Going to delete connection between local " + remoteIPInterfaceName + " to " + localIPInterfaceAddress);

        // Taken before the delete so the connection being removed is still counted.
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
                    // Column 0 holds the component ID and column 1 the WWPN read by getWWPN.
                    portComponentID = (String) onePort.get(0);
                    // Take the first port from the FC ports list of ports with this ID
                    if (portComponentID.equals(
                            StorageUtil.getFCPortComponentID(rackID, convertModuleIndexToModuleReal(portModule), portInModule))) {
                        return onePort;
                    }
                }
            } else {
                // A port index of 0 or less is looked up as port 1.
                firstPortInPortsBonding = Math.max(portInModule, 1); // Bonded ports are looked up by their first port
                for (int i = 0; i < machineState.getPortsLocalISCSI().getSize(); i++) {
                    onePort = (Vector) machineState.getPortsLocalISCSI().getS_objectTable().get(i);
                    role = (String) onePort.get(5);
                    moduleID = (String) onePort.get(0);
                    indexInModule = (Integer) onePort.get(1);
                    // Column 5 must be "iSCSI", column 0 is the module component ID, and column 1
                    // is the index in the module. Rows with any other role never match.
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

    private boolean isValidPort(boolean localMachine, int rackID, int portModule, int portInModule) {
        if (getPortObject(localMachine, rackID, portModule, portInModule) != null) {
            return true;
        } else {
            return false;
        }
    }

    // Only existing FC ports can take connections
    private boolean isValidPortForConnections(boolean localMachine, int rackID, int portModule, int portInModule) {
        Vector port = getPortObject(localMachine, rackID, portModule, portInModule);

        if (port == null) {
            return false;
        } else { // Valid port
            return TargetProtocols.isFC(targetProtocol);
        }
    }

    private int[] getPortModulesBasedOnProtocol() {
        return TargetProtocols.isFC(targetProtocol) ? MachineTree.fcPortModules : MachineTree.iscsiPortModules;
    }

    private int convertModuleIndexToModuleReal(int module) {
        // Module indexes are 1-based positions in the protocol's module array. With {4, 5, 6},
        // index 2 gives module 5. Index 0 or one past the end throws.
        return getPortModulesBasedOnProtocol()[module - 1];
    }

    private int convertModuleRealToModuleIndex(int module) {
        for (int i = 0; i < getPortModulesBasedOnProtocol().length; i++) {
            if (getPortModulesBasedOnProtocol()[i] == module) {
                return i + 1;
            }
        }

        // An unknown module falls back to index 1 after logging, so callers get the first module
        // instead of an error.
        log.warn("Can't convert module real " + module + " to index. Array is " +
                 Arrays.toString(getPortModulesBasedOnProtocol()));
        return 1;
    }

    private String getWWPN(boolean localMachine, XIVComponentArea portArea) {
        // String args 1 and 2 hold the module index and the port in the module. The rack is always
        // 1. Returns null when no port matches.
        return getWWPN(localMachine, 1, Integer.parseInt(portArea.getStrArg(1)), Integer.parseInt(portArea.getStrArg(2)));
    }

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

    private int findSelectedComponentIndex(boolean[] selectedArray) {
        // Returns the first selected index, or -1 when nothing is selected.
        for (int i = 0; i < selectedArray.length; i++) {
            if (selectedArray[i]) {
                return i;
            }
        }
        return -1;
    }

    private void debugPrintRemoteAreas(String prefix) {
        log.debug("-------------------- Print: Total=" + areas.size() + ", REMOTE_TARGET_ID=" + REMOTE_TARGET_ID);
        // Lists only the areas after the remote target area.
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

    private int getConnectionAreaPosition(int localModule, int localPortInModule, int remoteModule, int remotePortInModule) {
        int localM, localPiM;
        int remoteM, remotePiM;

        // Every area from CONNECTIONS_ID onward must carry numeric args 1 to 4. While
        // CONNECTIONS_ID is still -1, elementAt throws. Returns -1 when no area matches.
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

    private int getLegendShiftSizeLeft(int shiftX) {
        // An open legend shifts the local machine right by 80 - shiftX and the remote one by half
        // that, never by a negative amount. shiftX 20 gives 60 and 30.
        return Math.max(0, 80 - shiftX);
    }

    private int getLegendShiftSizeRight(int shiftX) {
        return Math.max(0, (80 - shiftX) / 2);
    }

    private int getLocalTargetX() {
        // Two machines of width w are centred with a 240 gap. At panel width 1200 the local X is
        // (1200 - 674 - 240) / 2 = 143, ending at 480, and the remote X is 720.
        return (this.getWidth() - 2 * w - 240) / 2 + (isLegendOpen ? getLegendShiftSizeLeft(localMachineShiftX) : 0);
    }

    private int getLocalTargetY() {
        return (getHeight() - h) / 2 + 20;
    }

    private int getRemoteTargetX() {
        return (getWidth() + 240) / 2 + (isLegendOpen ? getLegendShiftSizeRight(localMachineShiftX) : 0);
    }

    private int getRemoteTargetY() {
        return getLocalTargetY();
    }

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

    private int getPortW() {
        return TargetProtocols.isFC(targetProtocol) ? 36 : 44;
    }

    private int getPortH() {
        return TargetProtocols.isFC(targetProtocol) ? 47 : 50;
    }

    private int getISCSIPortsPerModule(boolean localMachine) {
        // A remote side with no target system lists up to 14 ports in one column instead of the
        // per-module layout.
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

    private int getModuleHinPP(boolean localMachine) {
        // With no target system, the remote plate is split among the target ports, at least 1 so
        // it never divides by zero. Otherwise it is split among the modules per plate.
        return !localMachine && (XIVState.getTargetSystem() == null) ? (ppH - 44) / Math.max(1, getTargetPortsAmount()) :
               // No remote target system. The host will not have a system defined
               (ppH - 44) / getModulesPerPP(localMachine);
    }

    private int getIPInterfaceX(boolean localMachine) {
        return localMachine ? getLocalPPX() + 17 : getRemotePPX() + 8;
    }

    private int getIPInterfaceY(boolean localMachine, int module, int portInModule) {
        // A negative port index is laid out on port 1's row. getIPInterfacePointY then uses 64
        // instead of 31 for it.
        return getPortY(localMachine ? getLocalPPY() : getRemotePPY(), module, Math.max(portInModule, 1), localMachine) -
               7;
    }

    private int getIPInterfacePointX(boolean localMachine) {
        return getIPInterfaceX(localMachine) + (localMachine ? 86 : 3);
    }

    private int getIPInterfacePointY(boolean localMachine, int module, int portInModule) {
        return getIPInterfaceY(localMachine, module, portInModule) + ((portInModule < 0) ? 64 : 31);
    }

    private int getPortX(int ppX, int portInModule, boolean localMachine) {
        int portCol;

        if (TargetProtocols.isFC(targetProtocol)) {
            if (localMachine || (XIVState.getTargetSystem() != null)) { // local machine or Remote being used
                // FC ports 1 and 2 sit in column 1 and ports 3 and 4 in column 2, spaced
                // getPortW() - 11 = 25 apart.
                portCol = portInModule < 3 ? 1 : 2;
                return ((ppX + 6) + (ppW - 2 * getPortW()) / 2) + ((portCol - 1) * (getPortW() - 11));
            } else { // Remote in non-active mode
                return ppX + (ppW - getPortW()) / 2;
            }
        } else {
            return ppX + (ppW - getPortW()) / 2 + 1;
        }
    }

    private int getPortY(int ppY, int moduleInPP, int portInModule, boolean localMachine) {
        int portRow;
        int iscsiFirstGapY = 48;
        int iscsiGapY = 16;
        if (TargetProtocols.isFC(targetProtocol)) {
            if (localMachine || (XIVState.getTargetSystem() != null)) {
                // Odd FC ports go in row 1 and even ones in row 2, spaced getPortH() - 11 = 36
                // apart. Port 4 is column 2, row 2.
                portRow = portInModule % 2 == 0 ? 2 : 1;
                return (ppY + 37) + (moduleInPP - 1) * getModuleHinPP(localMachine) + ((portRow - 1) * (getPortH() - 11));
            } else { // Remote in non-active mode. First port should be drawn at the middle of the module
                // (2p - 1) * moduleH / 2 is the middle of slot p, so each listed port is centred
                // in its own slot.
                return ((ppY + 22) + (((2 * portInModule - 1) * getModuleHinPP(localMachine)) - getPortH() + 15) / 2) - 5;
            }
        } else {
            if (!localMachine && (XIVState.getTargetSystem() == null)) {
                return ((ppY + 22) + (((2 * portInModule - 1) * getModuleHinPP(localMachine)) - getPortH() + 15) / 2) - 5;
            }
            // iSCSI ports in one module are stacked getPortH() + 16 = 66 apart, below a 70 pixel
            // top margin.
            return (ppY + (22 + iscsiFirstGapY) + (moduleInPP - 1) * getModuleHinPP(localMachine) +
                    (portInModule - 1) * (getPortH() + iscsiGapY));
        }
    }

    private int getPointX(int ppX, boolean localMachine) {
        return ppX + (localMachine ? ppW - 24 : 9);
    }

    private int getPointY(int ppY, int moduleInPP, int portInModule, boolean localMachine) {
        if (portInModule < 0) {
            return getPortY(ppY, moduleInPP, 1, localMachine) + 1 * 10 + 8;
        } else {
            // Points hang off port 1's Y and step 16 per further port. Port 3 gives portY + 10 +
            // 32 = portY + 42. A negative index sits at portY + 18.
            return getPortY(ppY, moduleInPP, 1, localMachine) + 1 * 10 + (portInModule - 1) * 16;
        }
    }

    private int getPointYforNullTargets(int portY) {
        return portY + 16;
    }

    private int convertPortAreaIndexToPortIndexInPP(int remoteAreaPortOrPoint) {
        // Remote areas after REMOTE_TARGET_ID + 1 come in port/point pairs, so halving gives a
        // 1-based port. With REMOTE_TARGET_ID = 10, areas 12 and 13 give 1 and area 14 gives 2.
        return (remoteAreaPortOrPoint - (REMOTE_TARGET_ID + 2)) / 2 + 1;
    }

    private int convertPortAreaToPortIndexInPP(boolean localMachine) {
        // Reads the shared area field, so it must be set to a port area before the call.
        int moduleInPP = Integer.parseInt(area.getStrArg(1));
        int portInModule = Integer.parseInt(area.getStrArg(2));

        return convertPortIDsToPortIndexInPP(moduleInPP, portInModule, localMachine);
    }

    private int convertPortIDsToPortIndexInPP(int moduleInPP, int portInModule, boolean localMachine) {
        // Each port takes two consecutive area slots after its machine's target area, offset at
        // least 1 locally and 2 remotely. Local FC with offset 1, module 2, port 3: 1 + 1*2*4 +
        // 2*2 = 13.
        return (((localMachine) ? Math.max(1, LOCAL_PORT_TARGET_ID - LOCAL_TARGET_ID) :
                 Math.max(2, REMOTE_PORT_TARGET_ID - REMOTE_TARGET_ID)) +
                ((moduleInPP - 1) * 2 * getPortsPerModule(localMachine)) + 2 * (portInModule - 1));
    }

    private int getRemotePortInActiveX(int portX) {
        return portX + getPortW() - 16;
    }

    private int getRemotePortInActiveY(int portY) {
        return portY + 4;
    }

    private int getLocalConnectionPointX() {
        return getPointX(getLocalPPX(), true) + 7;
    }

    private int getLocalConnectionPointY(int moduleInPP, int portInModule) {
        return getPointY(getLocalPPY(), convertModuleRealToModuleIndex(moduleInPP), portInModule, true) + 8;
    }

    private int getRemoteConnectionPointX() {
        return getPointX(getRemotePPX(), false) + 7;
    }

    private int getRemoteConnectionPointY(int moduleInPP, int portInModule) {
        return (XIVState.getTargetSystem() != null) ? getPointY(getRemotePPY(), convertModuleRealToModuleIndex(moduleInPP),
                                                                portInModule, false) + 8 :
               getPortY(getRemotePPY(), convertModuleRealToModuleIndex(moduleInPP), portInModule, false) + 8 + 16;
    }

    private int getPlateX(int machineX, boolean localMachine) {
        return machineX + 29 + (localMachine ? 0 : 108);
    }

    private int getPlateY(int machineY) {
        return machineY + 570 - 42;
    }

    private int getRackX(int plateX, int totalRacks, int rack) {
        // Racks 30 wide are centred across a 175 wide plate. With 3 racks, rack 2 is at plateX +
        // 42 + 30 - 3 = plateX + 69.
        return plateX + (175 - totalRacks * 30) / 2 + (rack - 1) * 30 - 3;
    }

    private int getRackY(int plateY) {
        return plateY - 69 + 27;
    }

    private String addColonsToPortName(String portName) {
        String portNameWithColons = "";
        // Splits into two-character groups. "500507" becomes "50:05:07", an odd length leaves a
        // last single character ("12345" gives "12:34:5"), and an empty string stays empty.
        while (portName.length() > 2) {
            portNameWithColons = new StringBuilder(portNameWithColons).append(portName.substring(0, 2)).append(":").toString();
            portName = portName.substring(2);
        }
        portNameWithColons = new StringBuilder(portNameWithColons).append(portName).toString();

        return (portNameWithColons);
    }

    @Override
    protected synchronized void paintComponent(Graphics g) {
        Dimension d = getSize();

        // The off-screen buffer is rebuilt only on first paint or after a resize. Otherwise the
        // same image is reused.
        if ((offGraphics == null) || (d.width != offDimension.width) || (d.height != offDimension.height)) {
            offDimension = d;
            offImage = createImage(d.width, d.height);
            offGraphics = offImage.getGraphics();
        }
        offGraphics.setColor(XIVImages.portalColor);
        // The whole buffer is cleared each time so nothing from the previous frame shows through.
        offGraphics.fillRect(0, 0, d.width, d.height);

        drawComponents();

        log.debug("Active area = " + activeArea);

        // activeArea may point past the rebuilt area list after the systems change. The resulting
        // exception is only logged, and the frame is drawn without the rollover.
        if (activeArea >= 0) {
            try {
                area = areas.elementAt(activeArea);
                // The rollover is drawn only for components that are still valid.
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
