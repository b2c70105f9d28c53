package com.obtaren.mirror;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {
    private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);
    private Map<String, Pair<Rectangle, String>> automationFrameData = new HashMap<String, Pair<Rectangle, String>>();

    private int connectionsId = -1;
    private String targetProtocol;
    private XIVComponentArea area;
    private int activeArea = -1;
    private String lastActiveAreaID = null;
    /**
     * Indexed by offset from connectionsId, so at most 80 connection areas can be selected.
     */
    private boolean selectedConnection[] = new boolean[80];
    private boolean showAutoDetect = false;
    private StringBuilder currentAreaData = new StringBuilder();

    protected SystemState leftSystem;
    protected SystemState rightSystem;

    private Rectangle localFilterRect = null;
    private Rectangle remoteFilterRect = null;
    private Rectangle badFilterRect = null;

    private boolean isFilterLocalConnectionsOn = true;
    private boolean isFilterRemoteConnectionsOn = true;
    private boolean isFilterBadConnectionsOn = true;
    private Rectangle connectivityMessageLocation;

    private class ConnectionsActivateDeactivateLogics implements MultipleCommandsUtil.MultiCommandWithLogics {
        private boolean activate;
        private String connChanceProgressText;
        private int connChangeProgressPercents;
        private int connToChangeNum;
        private int connChangedNum;

        public ConnectionsActivateDeactivateLogics(boolean activate) {
            this.activate = activate;
        }

        public void run() {
            int[] selectedConnections = findConnectionSelectedComponentIndex();

            connChangeProgressPercents = 0;
            ArrayList<XIVComponentArea> connectionAreasToChange = new ArrayList<XIVComponentArea>();
            for (int i = 0; i < selectedConnections.length; i++) {
                log.debug("CONNECTIONS_ID = " + connectionsId + ", selectedConnection = " + selectedConnections[i]);
                // Selected indices are offsets from connectionsId, so the area index is
                // connectionsId plus the offset. The same offsets index selectedConnection.
                XIVComponentArea area = areas.elementAt(connectionsId + selectedConnections[i]);
                // Only "connection" areas are acted on. Any other selected area is left out, so
                // connToChangeNum can be smaller than the number selected.
                if (area.getType().equals("connection"))
                    connectionAreasToChange.add(area);
            }
            connToChangeNum = connectionAreasToChange.size();

            MultipleCommandsUtil.showProgress();
            for (int i = 0; i < connToChangeNum; i++) {
                XIVComponentArea area = connectionAreasToChange.get(i);
                // The counter is 1-based so the message reads "n of m" and the last item gives 100
                // percent.
                connChangedNum = i + 1; // start from 1
                // The direction decides which module and port pair is the local side, and where
                // the remote identifier comes from.
                boolean leftToRight = area.getBoolArg(3);

                if (TargetProtocols.isFC(targetProtocol)) {
                    int localPortModule = Integer.parseInt(area.getStrArg(1));
                    int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
                    int remotePortModule = Integer.parseInt(area.getStrArg(3));
                    int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));
                    // Left-to-right takes the local port from args 1 and 2. Otherwise it is built
                    // from the remote pair in args 3 and 4.
                    String localPort = leftToRight ? StorageUtil.getFCPortComponentID(1, localPortModule,
                            localPortIndexInModule) : StorageUtil.getFCPortComponentID(1, remotePortModule,
                            remotePortIndexInModule);
                    // Left-to-right takes the remote name directly from arg 5. Otherwise it is the
                    // WWPN of the local pair, after converting its real module number to a module
                    // index.
                    String remotePort = leftToRight ? area.getStrArg(5) : getWWPN(true, 1,
                            convertModuleRealToModuleIndex(localPortModule, true), localPortIndexInModule);
                    connChanceProgressText = BundleManager.getInstance().getMessage(
                            Resource.messages,
                            activate ? "ACTIVATING_CONNECTIVITY_FC" : "DEACTIVATING_CONNECTIVITY_FC", localPort,
                            remotePort, connChangedNum, connToChangeNum);
                } else {
                    // For iSCSI, args 6 and 7 hold the local interface name and address. Args 0
                    // and 5 hold the remote name and address.
                    String localIPInterfaceName = area.getStrArg(6);
                    String localIPInterfaceAddress = area.getStrArg(7);
                    String remoteIPInterfaceName = area.getStrArg(0);
                    String remoteIPInterfaceAddress = area.getStrArg(5);
                    connChanceProgressText = BundleManager.getInstance().getMessage(
                            Resource.messages,
                            activate ? "ACTIVATING_CONNECTIVITY_ISCSI" : "DEACTIVATING_CONNECTIVITY_ISCSI",
                            localIPInterfaceAddress, localIPInterfaceName, remoteIPInterfaceAddress,
                            remoteIPInterfaceName, connChangedNum, connToChangeNum);
                }

                // Progress is computed from the 1-based count. For 3 of 4 it gives (int)(0.75 *
                // 100) = 75. connToChangeNum is at least 1 inside the loop, so there is no
                // division by zero.
                connChangeProgressPercents = (int) ((float) connChangedNum / (float) connToChangeNum * 100f);
                MultipleCommandsUtil.setProgress(connChangeProgressPercents, connChanceProgressText);

                log.debug("Going to de/activate " + area.getID());
                XIVComponentArea stateArea = getState().getArea();
                // A connection is only sent a command when the state area's flag differs from the
                // requested state. Connections skipped here still have their selection cleared
                // below.
                if (area.getType().equals("connection") && stateArea != null && stateArea.getBoolArg(1) != activate) {
                    // A failed activation ends the whole run at once, without calling done() or
                    // resetting the selection.
                    if (!activateConnectivity(area, activate))
                        return;
                    // Also activate/deactivate the opposite iSCSI connection, if there is one
                    if (!TargetProtocols.isFC(targetProtocol)) {
                        XIVComponentArea oppositeConnectionArea = getOppositeISCSIConnectionArea(area);
                        if (oppositeConnectionArea != null) {
                            activateConnectivity(oppositeConnectionArea, activate);
                            leftToRight = area.getBoolArg(3);
                            // The opposite connection is found with the direction reversed.
                            // Subtracting connectionsId turns its area position back into a
                            // selectedConnection offset.
                            int oppositeIndex = getConnectionAreaPosition(Integer.parseInt(oppositeConnectionArea
                                    .getStrArg(1)), Integer.parseInt(oppositeConnectionArea.getStrArg(2)), Integer
                                    .parseInt(oppositeConnectionArea.getStrArg(3)), Integer.parseInt(oppositeConnectionArea
                                    .getStrArg(4)), !leftToRight)
                                    - connectionsId;
                            selectedConnection[oppositeIndex] = false;
                        }
                    }
                }
                // Clear the selection of this connection
                selectedConnection[selectedConnections[i]] = false;
            }

            MultipleCommandsUtil.done();
            resetSelectedConnection();
        }

        public void pause() {
        }

        public void resume() {
            // Resuming shows the last progress text and percentage again, so the dialog matches
            // the point where the run was paused.
            MultipleCommandsUtil.setProgress(connChangeProgressPercents, connChanceProgressText);
        }
    }

    private class ConnectionsDeleteLogics implements MultipleCommandsUtil.MultiCommandWithLogics {
        private String connDeleteProgressText;
        private int connDeleteProgressPercents;
        private int connToDeleteNum;
        private int connDeletedNum;

        public void pause() {
        }

        public void resume() {
            MultipleCommandsUtil.setProgress(connDeleteProgressPercents, connDeleteProgressText);
        }

        public void run() {
            connDeleteProgressPercents = 0;
            int[] selectedConnections = findConnectionSelectedComponentIndex();
            boolean isFC = TargetProtocols.isFC(targetProtocol);

            Vector<XIVComponentArea> connectionAreasToDelete = new Vector<XIVComponentArea>();
            for (int i = 0; i < selectedConnections.length; i++) {
                log.debug("CONNECTIONS_ID = " + connectionsId + ", selectedConnection = " + selectedConnections[i]);
                XIVComponentArea area = areas.elementAt(connectionsId + selectedConnections[i]);
                if (area.getType().equals("connection"))
                    connectionAreasToDelete.add(area);
            }
            connToDeleteNum = connectionAreasToDelete.size();

            MultipleCommandsUtil.showProgress();
            for (int i = 0; i < connToDeleteNum; i++) {
                XIVComponentArea area = connectionAreasToDelete.get(i);
                log.debug("Going to delete " + area.getID());
                boolean isLeftToRight = area.getBoolArg(3);
                connDeletedNum = i + 1;// start from 1
                String errorMsg;
                if (isFC) {
                    int localPortModule = Integer.parseInt(area.getStrArg(1));
                    int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
                    int remotePortModule = Integer.parseInt(area.getStrArg(3));
                    int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));
                    String localPort = isLeftToRight ? StorageUtil.getFCPortComponentID(1, localPortModule,
                            localPortIndexInModule) : StorageUtil.getFCPortComponentID(1, remotePortModule,
                            remotePortIndexInModule);
                    String remotePort = isLeftToRight ? area.getStrArg(5) : getWWPN(true, 1,
                            convertModuleRealToModuleIndex(localPortModule, true), localPortIndexInModule);
                    connDeleteProgressText = BundleManager.getInstance().getMessage(Resource.messages,
                            "DELETING_CONNECTIVITY", localPort, remotePort, connDeletedNum, connToDeleteNum);
                    errorMsg = BundleManager.getInstance().getMessage(Resource.messages,
                            "DELETING_CONNECTIVITY_FAILURE", localPort, remotePort, connDeletedNum, connToDeleteNum);
                } else {
                    String localIPInterfaceName = area.getStrArg(6);
                    String localIPInterfaceAddress = area.getStrArg(7);
                    String remoteIPInterfaceName = area.getStrArg(0);
                    String remoteIPInterfaceAddress = area.getStrArg(5);
                    connDeleteProgressText = BundleManager.getInstance().getMessage(Resource.messages,
                            "DELETING_CONNECTIVITY_ISCSI", localIPInterfaceAddress, localIPInterfaceName,
                            remoteIPInterfaceAddress, remoteIPInterfaceName, connDeletedNum, connToDeleteNum);
                    errorMsg = BundleManager.getInstance().getMessage(Resource.messages,
                            "DELETING_CONNECTIVITY_ISCSI_FAILURE", localIPInterfaceAddress, localIPInterfaceName,
                            remoteIPInterfaceAddress, remoteIPInterfaceName, connDeletedNum, connToDeleteNum);
                }
                // A null result means the delete succeeded. Any other value is the error text
                // passed to abort.
                String result = deleteConnection(area);
                // The error message should contain information about the failing connection
                if (result != null) {
                    // The percentage reported on abort is the one set after the last successful
                    // delete. For example, failing on the 3rd of 4 reports 50.
                    MultipleCommandsUtil.abort(leftSystem.getMachineName(), connDeleteProgressPercents, errorMsg, result);
                    return;
                }
                connDeleteProgressPercents = (int) ((float) connDeletedNum / (float) connToDeleteNum * 100f);
                MultipleCommandsUtil.setProgress(connDeleteProgressPercents, connDeleteProgressText);
            }

            // Wait until the changes reach the client and MSMS
            if (rightSystem != null)
                MishmashManager.waitForChangesGetOnCleintAndMSMS(true, rightSystem, leftSystem);
            else
                MishmashManager.waitForChangesGetOnCleintAndMSMS(true, leftSystem);

            MultipleCommandsUtil.done();
            resetSelectedConnection();
        }
    }

    private void restoreSelectedAreaAfterRefresh() {
        // The areas are rebuilt on refresh, so the active index is restored by matching the area
        // ID. If no area matches, activeArea keeps its previous value.
        if (lastActiveAreaID == null)
            return;
        for (int i = 0; i < areas.size(); i++) {
            XIVComponentArea area = areas.elementAt(i);
            if (lastActiveAreaID.equals(area.getID())) {
                activeArea = i;
                break;
            }
        }
    }

    private boolean isTargetSystemMonitored() {
        // A target system counts as monitored exactly when a right system is set.
        return rightSystem != null;
    }

    private void switchSystems(boolean isLeftSelected) {

    }

    public SystemState getRightSystem() {
        return rightSystem;
    }

    /**
     * Issue CLI command to define iSCSI connectivity.
     */
    private boolean createISCSIConnection(String sourceIPInterfaceName, String targetIPInterfaceAddress,
                                          SystemState sourceSystem, String targetSystemName) {
        // Every value is passed through addQuoteToName, so names containing spaces stay single CLI
        // arguments.
        String fullCommand = "target_connectivity_define local_ipinterface="
                + StorageUtil.addQuoteToName(sourceIPInterfaceName) + " " + "ipaddress="
                + StorageUtil.addQuoteToName(targetIPInterfaceAddress) + " " + "target="
                + StorageUtil.addQuoteToName(targetSystemName);

        return StorageFunctions.runSetCommand(sourceSystem, this, "target_connectivity_define ",
                fullCommand, false, false, true);
    }

    private void showConnectionCreationFailDialog(SystemState system, String ipInterfaceName) {
        IPInterface ipInterface = getIpInterfaceByName(ipInterfaceName, system);
        // Without a matching interface, the dialog names the interface itself.
        String moduleTitle = ipInterfaceName;
        if (ipInterface != null) {
            // The module field must have at least three colon-separated parts, with a number in
            // the third. Otherwise an exception is thrown.
            int moduleNumber = Integer.valueOf(ipInterface.getModule().split(":")[2]);
            // SDS systems label the location as a node, other systems as a module.
            String moduleKey = isSDS(system) ? "NODE_ID" : "MODULE_ID";
            moduleTitle = BundleManager.getInstance().getMessage(Resource.titles, moduleKey, moduleNumber);
        }
        String msg = XIVProperties.getInstance().getMessageProperty("MAX_ISCSI_CONNS_PER_MODULE_REACHED",
                "iSCSI", moduleTitle, XIVState.getSystemDefs(system).getMaxISCSIConnectionPerModule());
        MessageDialogs.showMessage(msg, Constants.FAILED_TITLE);
    }

    /**
     * Get the area bounds by name.
     */
    public Rectangle getAreaByName(String areaName) {
        if (Util.isEmpty(areaName)) {
            return null;
        }
        //connectivity text message area
        if (areaName.equals("Connectivity message")) {
            // The connectivity message is not an area, so its location is returned directly.
            return XIVPortal.convertRectToScreen(connectivityMessageLocation, this);
        }

        for (int i = 0; i < areas.size(); i++) {
            if (extractAreaName(areas.get(i)).equals(areaName)) {
                XIVComponentArea nameArea = areas.get(i);
                // The bounds depend on the area's shape, and a polygon gives its bounding box. A
                // matching area with none of these shapes does not return, and the search goes on.
                if (nameArea.isEllipse()) {
                    return XIVPortal.convertRectToScreen(nameArea.getEllipse(), this);
                } else if (nameArea.isPoly()) {
                    return XIVPortal.convertRectToScreen(nameArea.getPoly().getBounds(), this);
                } else if (nameArea.isRect()) {
                    return XIVPortal.convertRectToScreen(nameArea.getRect(), this);
                }
            }
            //check automation filter names
            else {
                Pair<Rectangle, String> filterLocation = automationFrameData.get(areaName);
                if (filterLocation != null) {
                    return XIVPortal.convertRectToScreen(filterLocation.left, this);
                }
            }
        }
        return null;
    }

    /**
     * Get all display names.
     */
    public List<String> getAllNames() {
        // The order matters: areas first, then filter keys, then the connectivity message.
        // isChildEnabled uses the index in this list to read from areas.
        List<String> allNames = new ArrayList<String>();
        for (int i = 0; i < areas.size(); i++) {
            XIVComponentArea oneArea = areas.get(i);
            allNames.add(extractAreaName(oneArea));
        }
        allNames.addAll(automationFrameData.keySet());
        allNames.add("Connectivity message");
        return allNames;
    }

    private String extractAreaName(XIVComponentArea oneArea) {
        StringBuilder singleName = new StringBuilder();
        String delimiter = "-";

        int realModuleIndex;
        String value = oneArea.getStrArg(1);
        // An area with no arg 1 falls back to its ID even if it is a port area.
        if (value != null && isPortArea(oneArea)) {
            // A port area is named "type-module-port", with the stored module index converted back
            // to the real module number. Every other area is named by its ID.
            realModuleIndex = convertModuleIndexToModuleReal(Integer.valueOf(oneArea.getStrArg(1)), true);
            singleName.append(oneArea.getType()).append(delimiter).append(realModuleIndex).append(
                    delimiter).append(oneArea.getStrArg(2));
        } else {
            singleName.append(oneArea.getID());
        }
        return singleName.toString();
    }

    /**
     * Need to save current frame data for automation.
     */
    private void initializeSelectionNames() {
        // The rectangles and On/Off states are copied when this is called. Later filter changes
        // are not reflected until it is called again.
        automationFrameData.put("local", new Pair<Rectangle, String>(localFilterRect,
                automationGetConnectionState(isFilterLocalConnectionsOn)));
        automationFrameData.put("remote", new Pair<Rectangle, String>(remoteFilterRect,
                automationGetConnectionState(isFilterRemoteConnectionsOn)));
        automationFrameData.put("bad", new Pair<Rectangle, String>(badFilterRect,
                automationGetConnectionState(isFilterBadConnectionsOn)));
    }

    private String automationGetConnectionState(boolean isConnectionOn) {
        return isConnectionOn ? "On" : "Off";
    }

    /**
     * Check if the child with given name is enabled.
     */
    public boolean isChildEnabled(String childName) {
        List<String> allNames = getAllNames();
        // Names not found give false. An index found here is only used on areas after the filter
        // and message checks, because those names come after all area names.
        int index = allNames.indexOf(childName);
        if (index == -1) {
            return false;
        }

        //enabled state for filter
        if (automationFrameData.containsKey(childName)) {
            return (automationFrameData.get(childName) != null);
        }
        if (childName.equals("Connectivity message")) {
            return true;
        }
        XIVComponentArea oneArea = areas.get(index);
        // Boolean arg 0 of an area is its enabled flag.
        return oneArea.getBoolArg(0);
    }

    /**
     * Check if the item with given name is showing.
     */
    public boolean isShowingByName(String name) {

        if (automationFrameData.containsKey(name)) {
            return (automationFrameData.get(name) != null);
        }

        // The auto-detect area counts as showing only while showAutoDetect is set.
        if (area != null && name.equals(area.getType()) && area.getType().equals("targetADRun")) {
            return showAutoDetect;
        }

        if (name.equals("Connectivity message")) {
            return connectivityMessageLocation != null;
        }
        return getAllNames().contains(name);
    }

    /**
     * Returns value by name.
     */
    public String getValueByName(String name) {
        // Only the current area answers. Any other name gives null.
        if (area == null || !(extractAreaName(area).equals(name))) {
            return null;
        }
        if (currentAreaData.length() > 0) {
            // Markup tags are stripped, so "<b>Port 1</b>" is returned as "Port 1".
            return currentAreaData.toString().replaceAll("<[^>]*>", "");
        }

        //check automation filter names
        Pair<Rectangle, String> value = automationFrameData.get(name);
        if (value != null) {
            return value.right;
        }
        return null;
    }

    private boolean isConnectionArea(XIVComponentArea area) {
        return area.getType().equals("connection");
    }

    private boolean isRemotePatchPanelArea(XIVComponentArea area) {
        // A remote patch panel area counts only when no target system is monitored.
        return (rightSystem == null) && area.getType().equals("remotePP");
    }

    private boolean isIpInterfaceArea(XIVComponentArea area) {
        return area.getType().equals("localIPInterface") || area.getType().equals("remoteIPInterface");
    }

    private boolean isPortArea(XIVComponentArea area) {
        return isLocalPortArea(area) || isRemotePortArea(area);
    }

}
