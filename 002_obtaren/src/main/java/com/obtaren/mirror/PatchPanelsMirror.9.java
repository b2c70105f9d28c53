package com.obtaren.mirror;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.PopupMenuesQueryUtil;
import com.obtaren.common.XIVComponents.Menu.State.TargetSchemeP10ButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import java.awt.event.ActionListener;
import java.util.Collection;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

    private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);
    /**
     * These ids stay -1 until set. They are offsets subtracted from area numbers to get array
     * indexes.
     */
    private int localTargetId = -1;
    private int remoteTargetId = -1;
    private int connectionsId = -1;
    protected String targetName = ""; //target name in left system
    private String targetProtocol; //iSCSI/FC
    private XIVComponentArea area;

    /**
     * Each array has 80 slots. Slot 0 is used for the side's system or target itself, and computed
     * port and interface indexes must stay below 80.
     */
    private boolean[] selectedLocal = new boolean[80]; //local + localPP
    private boolean[] selectedRemote = new boolean[80]; //remote + remotePP
    private boolean[] selectedConnection = new boolean[80];
    protected SystemState leftSystem; //may represent DM if the DM is configured
    protected SystemState rightSystem; //represents the remote system
    protected boolean isShowingDM = false;
    private boolean isFilterRemoteConnectionsOn = true;

    private static final TargetPortScsiGetter TARGET_PORT_SCSI_GETTER;

    public boolean isConnectionSelected(TargetSchemeP10ButtonsState state) {
        // An empty selection gives false. The state must not be null here.
        return state.getConnectionsSelected().length > 0;
    }

    public boolean isAutoDetected(TargetSchemeP10ButtonsState state) {
        boolean isAutoDetected = false;

        // Null state or area yields false instead of throwing.
        if ((state != null) && (state.getArea() != null) && isConnectionSelected(state)) {
            isAutoDetected = state.getArea().getBoolArg(2);
        }
        return isAutoDetected;
    }

    public boolean isRemotePatchPanel(TargetSchemeP10ButtonsState state) {

        boolean isRemotePatchPanel = false;
        // The state and its area must be non-null. No check is made here.
        isRemotePatchPanel = state.getArea().getType().equals("remotePP");
        return isRemotePatchPanel;
    }

    @Override
    public void updateToolBarState() {

        // The toolbar is adjusted only while isShowingDM is set. Otherwise it is left as it is.
        if (!isShowingDM) {
            return;
        }

        TargetSchemeP10ButtonsState state = getState();

        // ADD is force-disabled first. Each branch below then enables it for its own case, so any
        // selection not covered leaves it disabled.
        XIVToolBarActions.getJConnectivityP10ToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.ADD, false);
        XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(XIVToolBarActions.ToolBarAction.ADD, Constants.TOOLBAR_ADD_TARGET);
        String toolTip = XIVProperties.getInstance().getTooltipProperty("NO_DM_TARGETS_DEFINED");

        // SWITCH is enabled only when the DM has at least one target. Otherwise it shows the
        // NO_DM_TARGETS_DEFINED tooltip.
        XIVToolBarActions.getJConnectivityP10ToolBar().forceEnabled(XIVToolBarActions.ToolBarAction.SWITCH, StorageFunctions.getTargetsForDM(getSystem(true)).size() > 0, toolTip);

        if (XIVPopUpMenusObject.isFullMode()) {
            if (isConnectionSelected(state)) {
                XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(XIVToolBarActions.ToolBarAction.ADD, isAutoDetected(state));
            } else if (isRemoteComponentSelected(state) && !isLocalComponentSelected(state) && isRemotePatchPanel(state)) {
                XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(XIVToolBarActions.ToolBarAction.ADD, Constants.TOOLBAR_ADD_PORT);
                // The new port must fit under the system's per-target maximum, capped at 16. For
                // example, with a system maximum of 32 and 16 ports already defined, 16 + 1 >
                // min(32, 16), so ADD is disabled with the MAX_REMOTE_PORTS_REACHED tooltip.
                if (getTargetPortsAmount() + 1 > Math.min(XIVState.getSystemDefs(getSystem(true)).getMaxPortsInTarget().intValue(), 16)) {
                    toolTip = XIVProperties.getInstance().getTooltipProperty("MAX_REMOTE_PORTS_REACHED");
                    XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(XIVToolBarActions.ToolBarAction.ADD, false, toolTip);
                } else {
                    XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(XIVToolBarActions.ToolBarAction.ADD);
                }
            } else if (!isRemoteComponentSelected(state) && !isLocalComponentSelected(state)) {

                String maxReached = XIVProperties.getInstance().getTooltipProperty("MAX_TARGETS_REACHED");
                String techUser = XIVProperties.getInstance().getTooltipProperty("TECH_USER");
                // Tech users get the TECH_USER explanation, because for them ADD stays disabled
                // regardless of the target count.
                toolTip = UserCategories.isTechUser() ? techUser : maxReached;

                XIVToolBarActions.getJConnectivityP10ToolBar().setEnabled(XIVToolBarActions.ToolBarAction.ADD, !UserCategories.isTechUser() && !PopupMenuesQueryUtil.isMaxTargetsReached(getSystem(true)), toolTip);
                XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(XIVToolBarActions.ToolBarAction.ADD, Constants.TOOLBAR_ADD_TARGET);
            }
        } else {
            // Outside full mode, only the icon text is reset, and ADD stays as forced above.
            XIVToolBarActions.getJConnectivityP10ToolBar().setIconText(XIVToolBarActions.ToolBarAction.ADD, Constants.TOOLBAR_ADD_TARGET);
        }
        XIVPortal.getMainBar().repaint();
    }

    @Override
    public void performAction(XIVToolBarActions.ToolBarAction action) {
        switch (action) {
            case ADD:
                addComponent();
                break;

            case DELETE:
                deleteComponent();
                break;

            case ACTIVATE:
                activateComponent(true);
                break;

            case DEACTIVATE:
                activateComponent(false);
                break;

            case SWITCH:
                switchTarget();
                break;

            default:
                // Unknown actions are only logged, and the toolbar state is left unchanged.
                log.error("Invalid action " + action);
       }
    }

    private void performAreaAction(boolean rightClick, boolean isControlDown) {
        debugPrintRemoteAreas("CONNECTIONS_ID=" + connectionsId);

        if (area.getType().equals("targetIcon")) {
            String newTargetName = area.getStrArg(0);
            // Switching happens on a left click, and only when the clicked icon names a different
            // target than the current one.
            if (!rightClick && (!newTargetName.equals(targetName))) {
                switchToTarget(newTargetName, area.getStrArg(1));
            }
        } else if (area.getType().equals("local")) {
            resetSelectedAll();
            selectedLocal[0] = true;

        } else if (isLocalPortArea(area)) {
            // A right-click clears every selection. A left click clears only this side's ports and
            // the connections, so a port on the other side stays selected.
            if (rightClick) {
                resetSelectedAll();
            } else {
                resetSelectedLocal();
                resetSelectedConnection();
            }
            selectedLocal[convertPortAreaToPortIndexInPP(true)] = true;

        } else if (area.getType().equals("localIPInterface")) {
            // A left click on an interface clears only the connections, so earlier port selections
            // on both sides are kept.
            if (rightClick) {
                resetSelectedAll();
            } else {
                resetSelectedConnection();
            }
            // Interface numbers are made zero-based against localTargetId before they are used as
            // slots in selectedLocal.
            selectedLocal[Integer.parseInt(area.getStrArg(0)) - localTargetId] = true;
        } else if (area.getType().equals("localRack")) {
            leftSystem.setCurrentRack(Integer.parseInt(area.getStrArg(1)));
        } else if (area.getType().equals("target")) {
            resetSelectedAll();
            selectedRemote[0] = true;
        } else if (area.getType().equals("remotePP")) {
            resetSelectedAll();
            // Sides can be swapped only when the remote system is monitored. Otherwise the click
            // only clears the selection.
            if (rightSystem != null) { // Remote system is monitored, so the sides can be switched
                switchSystems(false);
            }
        } else if (area.getType().equals("localPP")) {
            resetSelectedAll();
            switchSystems(true);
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
                resetSelectedConnection();
            }
            // Interface numbers are made zero-based against remoteTargetId before they are used as
            // slots in selectedRemote.
            selectedRemote[Integer.parseInt(area.getStrArg(0)) - remoteTargetId] = true;
        } else if (area.getType().equals("remoteRack")) {
            rightSystem.setCurrentRack(Integer.parseInt(area.getStrArg(1)));
        } else if (area.getType().equals("connection") && isZoomedIn(true) && isZoomedIn(false)) {
            boolean leftToRight = area.getBoolArg(3);

            int index = getConnectionAreaPosition(Integer.parseInt(area.getStrArg(1)), //localMod
                    Integer.parseInt(area.getStrArg(2)), //localPortInMod
                    Integer.parseInt(area.getStrArg(3)), //remoteMod
                    Integer.parseInt(area.getStrArg(4)), //remotePortInMod,
                    leftToRight);
            // Area positions are absolute, so connectionsId is subtracted to get an index into
            // selectedConnection. The result must fall within 0..79 or the array access throws.
            index -= connectionsId;
            // Control-click, or a right-click on an already selected connection, keeps the other
            // selected connections. Any other click clears every selection first.
            if (isControlDown || (selectedConnection[index] && rightClick)) {
                resetSelectedAllButConnections();
            } else {
                resetSelectedAll();
            }
            // Control with a left click toggles this connection. Every other click selects it.
            selectedConnection[index] = (isControlDown && !rightClick) ? !selectedConnection[index] : true;

            // In iSCSI a link is drawn in both directions. The reverse line, looked up with
            // !leftToRight, gets the same selection state so the pair acts as one.
            if (!TargetProtocols.isFC(targetProtocol)) {
                //In iSCSI case, we select also the opposite connection
                XIVComponentArea oppositeConnectionArea = getOppositeISCSIConnectionArea(area);
                if (oppositeConnectionArea != null) {
                    int oppositeIndex = getConnectionAreaPosition(Integer.parseInt(oppositeConnectionArea.getStrArg(1)), //localMod
                            Integer.parseInt(oppositeConnectionArea.getStrArg(2)), //localPortInMod
                            Integer.parseInt(oppositeConnectionArea.getStrArg(3)), //remoteMod
                            Integer.parseInt(oppositeConnectionArea.getStrArg(4)), //remotePortInMod
                            !leftToRight);

                    oppositeIndex -= connectionsId;
                    selectedConnection[oppositeIndex] = selectedConnection[index];
                }
            }
        } else if (area.getType().equals("targetADRun") && !rightClick) {//run button was clicked
            runAndShowAutoDetectConnections();
        } else if (area.getType().equals("targetADApprove")) {//approve button was clicked
            runFCConnectionCommandsForAutoDetection(true);
        } else if (area.getType().equals("targetADClear")) {//clear button was clicked
            hideAutoDetectConnections();
        }
    }

    private boolean doesISCSIConnectionExist(Collection<XIVAbstractObject> connectivities, String ipInterface, String remoteIP) {
        for (XIVAbstractObject obj : connectivities) {
            TargetConnectivity oneConnection = (TargetConnectivity) obj;
            String iscsiIPInterface = oneConnection.getLocalIP();

            // An empty local IP marks an FC connectivity. It has no iSCSI address pair to compare,
            // so it is skipped.
            if (iscsiIPInterface.equals("")) {//FC connectivity
                continue;
            }
            String iscsiRemoteIP = oneConnection.getRemotePort();

            if ((ipInterface.equals(iscsiIPInterface)) && (remoteIP.equals(iscsiRemoteIP))) {
                return true;
            }
        }
        return false;
    }

    private boolean canCreateISCSIConnection(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName,
            String remoteIPInterfaceAddress, boolean displayCause) {
        // Only the remote address and local interface name are required. A null in either refuses
        // the connection.
        if ((remoteIPInterfaceAddress == null) || (localIPInterfaceName == null)) {
            return false;
        }

        SystemState localSystem = getSystem(true);

        Collection<XIVAbstractObject> localConnectivities = getObjectsByType(localSystem, ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
        //Refuse if this connection already exists

        return !doesISCSIConnectionExist(localConnectivities, localIPInterfaceName, remoteIPInterfaceAddress);
    }

    private boolean runISCSIAddTargetPortCommand(String remoteIP) {
        log.debug("Going to add port " + remoteIP);

        String fullCommand = Constants.TARGET_PORT_NEW[1] +
                "ipaddress=" + StorageUtil.addQuoteToName(remoteIP) + " " +
                "target=" + StorageUtil.addQuoteToName(targetName);

        return StorageFunctions.runSetCommand(leftSystem, this, Constants.TARGET_PORT_NEW[1], fullCommand, "OPERATION_FAILED",
                Constants.FAILED_TITLE, false, false, null);
    }

    private boolean runISCSIAddLocalPortCommand(String localIP) {
        log.debug("Going to add symmetrical port " + localIP);

        String nameOfLeftSystemAsTargetInRightSystem = getNameOfLeftSystemAsTargetInRightSystem();

        String fullCommand = Constants.TARGET_PORT_NEW[1] +
                "ipaddress=" + StorageUtil.addQuoteToName(localIP) + " " +
                "target=" + StorageUtil.addQuoteToName(nameOfLeftSystemAsTargetInRightSystem);

        // On the right system, the left system is addressed under the name it has as a target
        // there.
        return StorageFunctions.runSetCommand(rightSystem, this, Constants.TARGET_PORT_NEW[1], fullCommand, /*isSingleCommand*/false,
                /*silentFlag*/false, false);
    }

    private String runISCSIDeleteTargetPortCommand(String remoteIP) {
        log.debug("Going to delete port " + remoteIP);

        String fullCommand = Constants.TARGET_PORT_DELETE[1] +
                "ipaddress=" + StorageUtil.addQuoteToName(remoteIP) + " " +
                "target=" + StorageUtil.addQuoteToName(targetName);

        return StorageFunctions.runSetCommandWithErrorMessageSystemState(leftSystem,
                this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED",
                Constants.FAILED_TITLE, /*justTest*/false, /*informFlag*/false, /*showEmptyRetMsg*/false,
                /*disableShowBusyWhileRunningCommand*/false);
    }

    private String runISCSIDeleteLocalPortCommand(String localIP, String connTargetName) throws Exception {
        log.debug("Going to delete symmetrical port " + localIP);

        String fullCommand = Constants.TARGET_PORT_DELETE[1] +
                "ipaddress=" + StorageUtil.addQuoteToName(localIP) + " " +
                "target=" + StorageUtil.addQuoteToName(connTargetName != null ? connTargetName : leftSystem.getMachineName());

        return StorageFunctions.runSetCommandWithErrorMessageSystemState(rightSystem,
                this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED",
                Constants.FAILED_TITLE, /*justTest*/false, /*informFlag*/false, /*showEmptyRetMsg*/false,
                /*disableShowBusyWhileRunningCommand*/false);
    }

    /**
     * run iSCSI create connection between the local system and the remote system.
     * we will try to create a connection from the local to the remote system and, when the remote
     * system is monitored, create a complement connection in the opposite side to achieve symmetry.
     */
    private void runISCSIConnectionCommand(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName,
            String remoteIPInterfaceAddress) {

        // With an unmonitored remote, only the local side can be configured. With a monitored
        // remote, a mirror connection is also attempted.
        if (rightSystem == null) {
            runISCSIConnectionCommandForUnmonitoredRemote(localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress);
        } else {
            runISCSIConnectionCommandForMonitoredRemote(localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress);
        }
    }

    /**
     * Run iSCSI connection between left and right systems when the remote system is not monitored
     */
    private void runISCSIConnectionCommandForUnmonitoredRemote(String localIPInterfaceName, String localIPInterfaceAddress,
            String remoteIPInterfaceName, String remoteIPInterfaceAddress) {

        log.debug("Going to run iscsi connection between ipinterface " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        if (!canCreateISCSIConnection(localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress, true)) {
            log.warn(leftSystem.getMachineName() + ": Couldn't create symmetrical connectivity between remote ip interface  " + remoteIPInterfaceName
                    + " to local ip interface address " + localIPInterfaceAddress + ".");
            return;
        }
        log.debug("Going to create connectivity between ipinterface " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        // Define the remote address as a target port if it isn't one yet
        boolean unique = checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET_PORT, remoteIPInterfaceAddress, TARGET_PORT_SCSI_GETTER);
        // This is true only when the remote address is not yet a target port and defining it
        // failed. If the address already exists as a port, the connectivity step still runs, and a
        // failed definition does not raise a second error message.
        boolean shouldSkipLocalDefinition = unique && !runISCSIAddTargetPortCommand(remoteIPInterfaceAddress); // Avoid yet another error message when failed to define local port
        if (!shouldSkipLocalDefinition) {
            //We verified that the remote ip interface address is listed as port, we can add target_connectivity

            log.debug("Going to create connectivity between local " + localIPInterfaceName + " to remote " + remoteIPInterfaceName);
            boolean isLocalConnectionCreated = createISCSIConnection(localIPInterfaceName, remoteIPInterfaceAddress, leftSystem, targetName);
            if (!isLocalConnectionCreated) {
                showConnectionCreationFailDialog(leftSystem, localIPInterfaceName);
            }
        }
        updateAreas();
    }

    @SuppressWarnings("SAS")
    private void runISCSIConnectionCommandForMonitoredRemote(String localIPInterfaceName, String localIPInterfaceAddress,
            String remoteIPInterfaceName, String remoteIPInterfaceAddress) {

        log.debug("Going to run iscsi connection between ipinterface " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        if (!canCreateISCSIConnection(localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress, true)) {
            log.warn(leftSystem.getMachineName() + ": Couldn't create symmetrical connectivity between remote " + rightSystem.getMachineName() + " ip interface  " +
                    remoteIPInterfaceName + " to local ip interface address " + localIPInterfaceAddress + ".");
            return;
        }
        log.debug("Going to create connectivity between ipinterface " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

        // Define the remote address as a target port if it isn't one yet
        boolean unique = checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET_PORT, remoteIPInterfaceAddress, TARGET_PORT_SCSI_GETTER);
        boolean shouldSkipLocalDefinition = unique && !runISCSIAddTargetPortCommand(remoteIPInterfaceAddress); // Avoid yet another error message when failed to define local port
        if (!shouldSkipLocalDefinition) {
            //We verified that the remote ip interface address is listed as port, we can add target_connectivity

            log.debug("Going to create connectivity between local " + localIPInterfaceName + " to remote " + remoteIPInterfaceName);
            boolean isLocalConnectionCreated = createISCSIConnection(localIPInterfaceName, remoteIPInterfaceAddress, leftSystem, targetName);

            // Exceptions from the symmetric step are only logged. Execution then falls through, so
            // updateAreas below still runs.
            try {
                // The symmetric side is attempted only after the local connectivity exists.
                // rightSystem is checked again here although the monitored path is chosen by it
                // being non-null.
                if (isLocalConnectionCreated && (rightSystem != null)) {
                    //only if we can create local connection we may create register connection on the remote side or delete the local one

                    //Create symmetric connectivity
                    log.debug("Going to create symmetrical connectivity between remote " + remoteIPInterfaceName + " to local " + localIPInterfaceAddress);

                    //Define the local address as a target port on the remote system if it isn't one yet
                    unique = checkUniqueValue(rightSystem, ObjectsManager.ObjectType.TARGET_PORT, localIPInterfaceAddress, TARGET_PORT_SCSI_GETTER);
                    if (unique && !runISCSIAddLocalPortCommand(localIPInterfaceAddress)) {
                        return;
                    }
                    log.debug("Going to create connectivity between remote " + remoteIPInterfaceName + " to local " + localIPInterfaceName);

                    String targetNameToUse = getNameOfLeftSystemAsTargetInRightSystem();
                    boolean isRemoteConnectionCreated = createISCSIConnection(remoteIPInterfaceName, localIPInterfaceAddress, rightSystem, targetNameToUse);

                    // The remote half could not be created, so the local connectivity made just
                    // before is deleted again. This keeps the two systems from holding a one-sided
                    // pair. The dialog then names the right system.
                    if (!isRemoteConnectionCreated) {
                        //No remote connection between ipinterface to host - rollback local connectivity to remote host
                        String fullCommand = "target_connectivity_delete local_ipinterface=" + StorageUtil.addQuoteToName(localIPInterfaceName) + " " +
                                "ipaddress=" + StorageUtil.addQuoteToName(remoteIPInterfaceAddress) + " " +
                                "target=" + StorageUtil.addQuoteToName(targetName);

                        StorageFunctions.runSetCommand(leftSystem, this, "target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,
                                /*justTest*/false, /*informFlag*/false, /*showEmptyRetMsg*/true, null);

                        showConnectionCreationFailDialog(rightSystem, remoteIPInterfaceName);
                    } else {
                        // Both halves now exist, so filtering of remote connections is turned back
                        // on.
                        isFilterRemoteConnectionsOn = true;
                    }
                } else if (!isLocalConnectionCreated) {
                    showConnectionCreationFailDialog(leftSystem, localIPInterfaceName);
                }
            } catch (Exception e) {
                log.warn(leftSystem.getMachineName() + ": Couldn't create symmetrical connectivity between remote " + rightSystem.getMachineName() + " ip interface  " +
                        remoteIPInterfaceName + " to local ip interface address " + localIPInterfaceAddress + ". Error: " + e.getMessage());
            }
        }
        updateAreas();
    }

    /**
     * The left system's machine name is the default. The right system's own target name is
     * preferred when it exists, because it may differ from the machine name only in letter case.
     */
    protected String getNameOfLeftSystemAsTargetInRightSystem() {
        String targetNameToUse = leftSystem.getMachineName();

        if (rightSystem != null) {
            //check if the name of the left system appears as a target in the right system.
            Target leftSystemTargetOnRightSystem = MirrorUtils.getTargetObjectForSystem(rightSystem, leftSystem);

            if (leftSystemTargetOnRightSystem != null) {
                //take the name of the target from the right system object, as the given target might have differed
                //in case insensitive but still being the same target.
                targetNameToUse = leftSystemTargetOnRightSystem.getName();
            }
        }
        return targetNameToUse;
    }

    /**
     * Add the remote FC port to the selected target on the left system
     */
    private String runFCAddTargetPortCommand(String remoteWWPN) {
        log.debug("Going to add port " + remoteWWPN);

        String fullCommand = Constants.TARGET_PORT_NEW[1] +
        "fcaddress=" + remoteWWPN + " " +
        "target=" + StorageUtil.addQuoteToName(targetName);

        return StorageFunctions.runSetCommandWithErrorMessageSystemState(leftSystem, this, Constants.TARGET_PORT_NEW[1],
                fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
    }

    private String runFCAddLocalPortCommand(String localWWPN) throws Exception {
        log.debug("Going to add symmetrical port " + localWWPN);

        String fullCommand = Constants.TARGET_PORT_NEW[1] +
                "fcaddress=" + localWWPN + " " +
                "target=" + StorageUtil.addQuoteToName(leftSystem.getMachineName());

        ScriptCommandResultObject addTargetPortResult = StorageFunctions.runSetCommandWithFullResult(rightSystem,
                this, Constants.TARGET_PORT_NEW[1], fullCommand, "", "", /*justTest*/false, /*informFlag*/false, /*showBusyWhileRunningCommand*/false,
                /*avoidVersionCheck*/false);

        // An already defined FC port counts as success. Like a successful run, it returns null;
        // only other failures return the result's message.
        if ("PORT_EXISTS".equals(addTargetPortResult.getXMLcode())) { // FC port is already defined for this target
            return null;
        }
        return addTargetPortResult.isSuccessful() ? null : addTargetPortResult.getXMLmsg();
    }

}
