/*
 * Base for the patch-panel connectivity actions between the two systems shown by a
 * PatchPanelsMirror, where the left system is the local one and the right system the target. Each
 * check reads the element's TargetSchemeP10ButtonsState. Its selected area carries string
 * arguments (module index, port in module, and for connections the remote module and port) and
 * boolean arguments (active flag, auto-detection flag, direction). Checks return false after
 * recording a reason ID. isEnabled gates every action on isPossibleAction, so subclasses append
 * their own checks after super.isEnabled().
 */
package com.obtaren.mirror.actions.patchPanel;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.State.TargetSchemeP10ButtonsState;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.hardware.MachineTree;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.PatchPanelsMirror;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.util.Collection;
import java.util.Vector;

public class ConnectivityPatchPanelAction extends XIVAction<PatchPanelsMirror> {

	public ConnectivityPatchPanelAction(String displayName, PatchPanelsMirror element, String actionID) {
		super(displayName, element, actionID);
	}
	
    /**
     * localMachine true selects the left system and false the right one; getOtherSystem returns
     * the opposite, so the two calls always give the pair.
     */
    protected SystemState getSystem(boolean localMachine) {
        SystemState localSystem = getElement().getLeftSystem();
        SystemState target = getElement().getRightSystem();
        return localMachine ? localSystem : target;
    }

    protected SystemState getOtherSystem(boolean localMachine) {
        SystemState localSystem = getElement().getLeftSystem();
        SystemState target = getElement().getRightSystem();
        return localMachine ? target : localSystem;
    }

    public FCPort getFCPort(boolean localMachine) {
        TargetSchemeP10ButtonsState state = getElement().getState();
        SystemState localSystem = getSystem();
        SystemState target = getTarget();
        // The rack comes from the local system or from the target; with no target it falls back to
        // rack 1.
        int rackID = localMachine ? localSystem.getCurrentRack() : (target != null) ? target.getCurrentRack() : 1;

        // Area string arguments 1 and 2 hold a 1-based module index and the port within that
        // module; the index is mapped to a real module number before the component ID is built.
        int portModule = Integer.parseInt(state.getArea().getStrArg(1));
        int portInModule = Integer.parseInt(state.getArea().getStrArg(2));
        String FCPortComponentID = StorageUtil.getFCPortComponentID(rackID,
                convertModuleIndexToModuleReal(portModule, localMachine), portInModule);
        SystemState machineState = (localMachine) ? getSystem() : getTarget();
        // Looks up the FC port by that component ID on the system of the chosen side.
        return (FCPort) ObjectsManager.getInstance().getObjectByUniqueId(
                machineState,
                ObjectsManager.ObjectType.FC_PORT, FCPortComponentID);
    }

    public SystemState getSystem() {
        return getElement().getLeftSystem();
    }
    
    public SystemState getTarget() {
        return getElement().getRightSystem();
    }

    protected boolean isFCPortFailed() {
        FCPort FCPort = getFCPort(getElement().isLocalPortArea());
        // The port is mapped to an index into ComponentStatus.COMPONENT_STATUS; only the exact
        // text "Failed" passes, and any other status records PORT_NOT_FAILED.
        String status = ComponentStatus.COMPONENT_STATUS[MachineTree.getFCPortStatusIndex(FCPort)];
        if (status.equals("Failed")) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.PORT_NOT_FAILED);
        return false;
    }

    // /////////////////////////
    // ports control
    // /////////////////////////

    protected int[] getPortModulesBasedOnProtocol(boolean localMachine) {
        // Which module list applies depends on whether the chosen system supports the Gen3
        // feature.
        return MachineTree.getFcPortModules(FeatureSupport.Feature.Gen3.isSupported(getSystem(localMachine)));
    }

    protected int convertModuleIndexToModuleReal(int module, boolean localMachine) {
        // Module indexes are 1-based: index 1 reads element 0 of the list, and an index of 0 or
        // past the list end throws ArrayIndexOutOfBoundsException.
        return getPortModulesBasedOnProtocol(localMachine)[module - 1];
    }

    protected boolean isPortDefinedOnMonitoredTarget(String action) {

        // get local and target systems
        SystemState localSystem = getSystem(getElement().isLocalPortArea());
        SystemState targetSystem = getOtherSystem(getElement().isLocalPortArea());
        // With either system missing, no check is made and the action stays allowed.
        if (targetSystem != null && localSystem != null) {
            TargetSchemeP10ButtonsState state = getElement().getState();
            // get the port from target
            TargetPort foundPort = isTargetPortExist(targetSystem, state);
            // The port is searched on the other system by the selected remote WWPN or IP.
            if (foundPort != null) {
                // as it exist, try to find it in any controlled target
                if (StorageFunctions.checkIfPortDefinedOnOtherTarget(targetSystem.getMachineName(),
                        state.getRemoteWWPNorIP(), localSystem)) {
                    setReasonId(ActionReasons.ReasonIDs.PORT_EXISTS);
                    return false;
                }
            } else {
                // If the port is not found on the target at all, the action is refused, with the
                // action name passed into the reason.
                setReasonId(ActionReasons.ReasonIDs.PORT_NOT_ADDED, action);
                return false;
            }
        }
        return true;
    }
    
    protected boolean isUnmonitoredPortConnected() {
    	TargetSchemeP10ButtonsState state = getElement().getState();
        // Looks for connection objects on the left system whose remote_port_address equals the
        // selected remote WWPN or IP, compared as strings; any match refuses with
        // PORT_HAS_CONNECTIVITY.
        Collection<XIVAbstractObject> targetConn = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(getSystem(),  CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONNECTION,
        		state.getRemoteWWPNorIP(), "remote_port_address", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
        if (!targetConn.isEmpty()) {
            setReasonId(ActionReasons.ReasonIDs.PORT_HAS_CONNECTIVITY);
            return false;
        }
        return true;    	
    }

    /**
     * Returns the first target port on the given system whose remote address equals the state's
     * remote WWPN or IP, or null when none matches.
     */
    private TargetPort isTargetPortExist(SystemState localSystem, TargetSchemeP10ButtonsState state) {
        TargetPort foundPort = null;
        // get the port from the target
        Collection<XIVAbstractObject> targetPorts = ObjectsManager.getInstance().getObjectsByType(localSystem,
                ObjectsManager.ObjectType.TARGET_PORT);
        for (XIVAbstractObject obj : targetPorts) {
            TargetPort port = (TargetPort) obj;
            if (port.getRemoteAddress().equals(state.getRemoteWWPNorIP())) {
                foundPort = port;
                break;
            }
        }
        return foundPort;
    }

    protected boolean isPortActiveOrNotActive(boolean active) {

        boolean isPortActive = isPortActive(getElement().getState(), getSystem(getElement().isLocalPortArea()));
        // Passes when the port's state differs from the argument: isPortActiveOrNotActive(true)
        // passes only for an inactive port and records PORT_ACTIVE otherwise.
        if (isPortActive != active) {
            return true;
        }

        // evaluating active and error states
        setReasonId((active) ? ActionReasons.ReasonIDs.PORT_ACTIVE : ActionReasons.ReasonIDs.PORT_NOT_ACTIVE);
        return false;
    }

    protected boolean isPortActive(TargetSchemeP10ButtonsState state, SystemState localSystem) {
        TargetPort foundPort = null;
        SystemState targetSystem = getOtherSystem(getElement().isLocalPortArea());
        // The port is looked up on the other system, and a port that is not found counts as
        // inactive.
        foundPort = isTargetPortExist(targetSystem, state);

        return foundPort == null ? false : foundPort.getActive();
    }

    @Override
    public boolean isAllowedForReadOnly() {
        // Read-only users never get these actions.
        return false;
    }
    
    @Override
    public boolean isPermanent() {
		return true;
	}

    protected boolean isMachinePortHasIpInteface() {
        TargetSchemeP10ButtonsState state = getElement().getState();
        boolean localMachine = getElement().isLocalPortArea();
 
        // i is the 1-based module index and j the port number within the module, taken from area
        // string arguments 1 and 2.
        int i = Integer.parseInt(state.getArea().getStrArg(1));
        int j = Integer.parseInt(state.getArea().getStrArg(2));
        
        // Only the iSCSI interfaces of the system on the side of the selected port are searched.
        Vector<IPInterface> ipIscsiInterfaces = StorageFunctions.getIPInterfacesOfType("iSCSI", getSystem(localMachine));
        for (int k = 0; k < ipIscsiInterfaces.size(); k++) {
            IPInterface oneInterface = ipIscsiInterfaces.get(k);
            // get the interface module component id and module components
            if (oneInterface.getModule().equals(
                    StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i, localMachine)))) {
                String interfacePorts = oneInterface.getPorts();
                // get the specific port for that interface
                if (!interfacePorts.equals("")
                        && isPortInList(interfacePorts, j)) {
                    return true;
                }
            }
        }
        // for selected port , not found on any interface , return false
        setReasonId(ActionReasons.ReasonIDs.PORT_HAS_NO_IPI);
        return false;
    }

    private static boolean isPortInList(String ports, int port) {
        // Ports are a comma-separated list with optional spaces: "1, 3" with port 3 matches on the
        // second entry, and a non-numeric entry throws NumberFormatException.
        for (String p : ports.split(",")) {
            if (Integer.parseInt(p.trim()) == port) {
                return true;
            }
        }
        return false;
    }

    protected boolean isMachinePortHasNoIpInteface() {
        // Inverse of isMachinePortHasIpInteface, recording PORT_HAS_IPI when an interface exists.
        if (isMachinePortHasIpInteface()) {
            setReasonId(ActionReasons.ReasonIDs.PORT_HAS_IPI);
            return false;
        }

        return true;
    }
    
    protected boolean isPossibleActionForConnections() {
        TargetSchemeP10ButtonsState state = getElement().getState();
        // The mix check applies only to a multi-selection; a single connection or an opposite
        // iSCSI pair always passes.
        if (isConnectionSelected(state) && !isOneConnectionSelected(state)) {
            int autoDetectionConnections = 0;
            int definedConnections = 0;
            for (int i = 0; i < state.getAreas().size(); i++) {
                XIVComponentArea area = state.getAreas().get(i);
                // Boolean argument 2 marks an auto-detected connection. Example: for areas [auto,
                // defined], both counters reach 1 on the second area and the selection is refused.
                boolean isAutoDetected =  area.getBoolArg(2);
                if (isAutoDetected) {
                    autoDetectionConnections++;
                } else {
                    definedConnections++;
                }
                //Wrong multi-selection    
                if (autoDetectionConnections > 0 && definedConnections > 0) {
                    setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
                    return false;
                }
            }
        }
        return true;      
    }
    
    private boolean isConnectionSelected(TargetSchemeP10ButtonsState state) {
        return state.getConnectionsSelected().length > 0;
    }
    
    private boolean isOneConnectionSelected(TargetSchemeP10ButtonsState state) {
        // Two selected connections count as one when they are the two directions of the same iSCSI
        // link; this reads the first two areas, so the areas list must hold at least two entries.
        return (state.getConnectionsSelected().length == 1) || (state.getConnectionsSelected().length == 2 && areISCSIAreasOpposites(state,state.getAreas().get(0),state.getAreas().get(1)));
    }

    protected boolean isSingleConnectionSelected() {
        if (isOneConnectionSelected(getElement().getState())) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.MULTI_SELECT);
        return false;
    }
    
    
    /**
     * True when any area's boolean argument 1 equals isActive: activate passes false to find an
     * inactive connection, and deactivate passes true to find an active one. No reason is recorded
     * either way.
     */
    protected boolean isAtLeastOneDiffrent( boolean isActive) {    
        TargetSchemeP10ButtonsState state = getElement().getState();
        if(isConnectionSelected(state)) {
        for (int i = 0; i < state.getAreas().size(); i++) {
            XIVComponentArea area = state.getAreas().get(i);
            if (area.getBoolArg(1) == isActive) {
                return true;
            }
        }
        }
        return false;
    }

    protected boolean isConnectivityActive(TargetSchemeP10ButtonsState state) {
        boolean isConnectivityActive = false; 
        if(isConnectionSelected(state)) {
            // Only the current area's active flag counts, even with several connections selected.
            isConnectivityActive = state.getArea().getBoolArg(1);
        }
        
        return isConnectivityActive;
    }

    protected boolean isConnectivityActive() {
        if (isConnectivityActive(getElement().getState())) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.NO_CONNECTIVITY_ACTIVE);
        return false;
    }

    protected boolean isNoConnectivityActive() {
        if (!isConnectivityActive(getElement().getState())) {
            return true;
        }
        setReasonId(ActionReasons.ReasonIDs.CONNECTIVITY_ACTIVE);
        return false;
    }
    
    protected boolean areISCSIAreasOpposites(TargetSchemeP10ButtonsState state, XIVComponentArea first, XIVComponentArea second) {          
        String targetProtocol = state.getTargetProtocol();
        // FC areas never pair; for other protocols both areas must exist and have opposite
        // direction flags (boolean argument 3).
        if (!TargetProtocols.isFC(targetProtocol) && first != null && second != null) {
            boolean firstIsLeftToRight = first.getBoolArg(3);
            boolean isLeftToRight = second.getBoolArg(3);
            if (isLeftToRight == firstIsLeftToRight) {
                return false;
            }else {
                int firstLocalModule = Integer.parseInt(first.getStrArg(1));
                int firstLocalPortInModule = Integer.parseInt(first.getStrArg(2));
                int firstRemoteModule = Integer.parseInt(first.getStrArg(3));
                int firstRemotePortInModule = Integer.parseInt(first.getStrArg(4));
                
                int secondLocalModule = Integer.parseInt(second.getStrArg(1));
                int secondLocalPortInModule = Integer.parseInt(second.getStrArg(2));
                int secondRemoteModule = Integer.parseInt(second.getStrArg(3));
                int secondRemotePortInModule = Integer.parseInt(second.getStrArg(4));
                
                // Both areas must have the same local module and port and the same remote module
                // and port, compared after parsing string arguments 1 to 4.
                return (firstLocalModule == secondLocalModule && firstLocalPortInModule == secondLocalPortInModule && firstRemoteModule == secondRemoteModule && firstRemotePortInModule == secondRemotePortInModule);        
            }
        }
        return false;    
    }
    
    public boolean isPossibleAction() {
        if (!isFullMode()) {
            return false;
        }
        
        return true;
    }
    
    public boolean isFullMode() {
        // Only system modes 2 and 4 pass, and demo mode always fails; demo mode records DEMO_MODE
        // and any other failure NOT_PERMITED.
        if ((XIVState.getCurrentSystem().getMode() != 2 && XIVState.getCurrentSystem().getMode() != 4)
                || XIVPortal.isDemoMode()) {
            setReasonId((XIVPortal.isDemoMode()) ? ActionReasons.ReasonIDs.DEMO_MODE : ActionReasons.ReasonIDs.NOT_PERMITED);
            return false;
        }

        return true;
    }

    @Override
    public boolean isEnabled() {
        // super.isEnabled() runs first and && short-circuits, so later checks, and the reasons
        // they record, run only when earlier ones pass; subclasses rely on this order.
        return super.isEnabled() && isPossibleAction();

    }
}
