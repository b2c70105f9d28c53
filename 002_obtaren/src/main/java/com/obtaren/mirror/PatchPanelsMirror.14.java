package com.obtaren.mirror;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.ports.ConfigureFCPort;
import com.obtaren.dialogs.ports.CreateIPInterface;
import com.obtaren.dialogs.targets.CreatePort;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel
		implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);
	
	/**
	 * Offsets stay -1 until areas are laid out; with index 0 that gives elementAt(-1), which
	 * throws.
	 */
	private int localTargetId    = -1;
	private int localPortTargetId = -1;
	private int remoteTargetId = -1;
	private int remotePortTargetId = -1;
	
	private Set<String> nonAssosiatedIPInterfaces = new HashSet<String>();
	
	protected String targetName = "";
	private String targetProtocol;

	private XIVComponentArea area;

	/**
	 * Selection flags have room for 80 components; a larger index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean[] selectedLocal = new boolean[80];
	private boolean[] selectedRemote = new boolean[80];
	protected SystemState leftSystem;
	protected SystemState rightSystem;
	protected boolean isShowingDM = false;
		
	/**
	 * Deletes the selected IP interface, connections or remote port.
	 */	
	public void deleteComponent() {
		int selectedRemote = findRemoteSelectedComponentIndex();
		int[] selectedConnections = findConnectionSelectedComponentIndex();
		
		// IP interface types are checked on the current area before any selection, then
		// connections, then remote components; local ports are not deleted here.
		if (area.getType().equals("remoteIPInterface")) {
			deleteIPInterfaceISCSI(false);
		}
	
		else if (area.getType().equals("localIPInterface")) {
			deleteIPInterfaceISCSI(true);
		}

		// even a single selected connection goes through deleteMultipleConnections
		else if (selectedConnections.length > 0) {
			deleteMultipleConnections();
		}

		// single delete
		else if (selectedRemote >= 0) {
						
			log.debug("REMOTE_TARGET_ID = " + remoteTargetId + ", selectedRemote = " + selectedRemote);
			// The selection index is relative to the first remote area, so remoteTargetId is added
			// to reach its position in areas.
			area = areas.elementAt(remoteTargetId + selectedRemote);

			log.debug("Going to delete " + area.getID());

			// deleting WWPN or IP address
			if (isRemotePortArea(area)) {
				deletePort();
			}		
			
			// Clears the flag so the component is no longer selected after the action.
			this.selectedRemote[selectedRemote] = false;	
		}		
		else {
			log.debug("AMI, should not get here. Nothing selected, so can not delete");			
		}
	}	
	
	/**
	 * Shows the properties of the selected local or remote component.
	 */	
	public void showComponentProperties() {
		int selectedLocal = findLocalSelectedComponentIndex();		
		int selectedRemote = findRemoteSelectedComponentIndex();

		if (selectedLocal >= 0) {
						
			log.debug("LOCAL_PORT_TARGET_ID = " + localPortTargetId + ", selectedLocal = " + selectedLocal);
			
			for (int i = 0; i < areas.size(); i++) {
				log.debug("Area " + i + ", type: " + areas.elementAt(i).getType() + ", " + areas.elementAt(i).getStrArg(1) + ", " + areas.elementAt(i).getStrArg(2));
			}
			
			// Local selections are offset by localTargetId, not localPortTargetId.
			area = areas.elementAt(localTargetId + selectedLocal);

			if (isLocalPortArea(area)) {
				showPortProperties(true);	
			}
			else if (area.getType().equals("localIPInterface")) {
				showIPInterfaceProperties();
			}
			
			this.selectedLocal[selectedLocal] = false;
		}
		// WWPN or IP address 
		else if (selectedRemote >= 0) {

			log.debug("REMOTE_PORT_TARGET_ID = " + remotePortTargetId + ", selectedRemote = " + selectedRemote);			
			
			for (int i = 0; i < areas.size(); i++) {
				log.debug("Area " + i + ", type: " + areas.elementAt(i).getType() + ", " + areas.elementAt(i).getStrArg(1) + ", " + areas.elementAt(i).getStrArg(2));
			}
			
			area = areas.elementAt(remoteTargetId + selectedRemote);

			if (isRemotePortArea(area)) {
				showPortProperties(false);	
			}
			else if (area.getType().equals("remoteIPInterface")) {
				showIPInterfaceProperties();
			}			
			else if (area.getType().equals("target")) {
				showTargetProperties();
			}			
			this.selectedRemote[selectedRemote] = false;
		}
	}
		
	/**
	 * renameTarget
	 * 
	 * @param immediantely - true is a rename as a result of changing the system name
	 */	
	public void renameTarget(boolean immediantely) {
		// On an immediate rename the name comes from the matched system; otherwise the user
		// supplies it.
		String newName = immediantely ? SystemsManager.getInstance().getSystem(null, getTargetFault().getMatchedSystemId()).getMachineName() : getNewNameFromUser();

		// A null name cancels the rename.
		if (newName == null)
			return;				
		
		if (!isShowingDM) { 
			if (shouldShowTargetAlert() && !immediantely) {
			}
		}
			
		// The target may not take the local system's own name.
		if (newName.equals(leftSystem.getMachineName())) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_WRONG_NAME"), "Rename Failed");
			return;
		}
		
		log.debug("Going to rename target to " + newName);
		
		String fullCommand = StorageFunctions.getTargetRenameCommand(newName, targetName);

		// The view switches to the new name only after the command succeeds.
		if (StorageFunctions.runSetCommand(leftSystem, this, "target_rename ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null)) {
			// successful rename
			switchToTarget(newName);
		}
	}

	private String getNewNameFromUser() {
		return "newName";
	}

	/**
	 * activatePort
	 * @param activate - true is activate port
	 * @param isDefinedOnLocal
	 */
	private void activatePort(boolean activate, boolean isDefinedOnLocal) {		
		String remoteWWPNorIP = area.getStrArg(5); 	
		
		// Without a stored address it is derived from the opposite side of the port's definition.
		if (remoteWWPNorIP == null) {
			if (TargetProtocols.isFC(targetProtocol)) {
				remoteWWPNorIP = getWWPN(!isDefinedOnLocal ,area);
			}
			else {
				remoteWWPNorIP = getIPAddress(!isDefinedOnLocal, getIPInterface(!isDefinedOnLocal, area));
			}
		}

		log.debug("Going to " + (activate ? "activate" : "deactivate") + " port " + remoteWWPNorIP);
		
		String fullCommand = (activate ? Constants.TARGET_PORT_ACTIVATE[1] : Constants.TARGET_PORT_DEACTIVATE[1]) + 
												(TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=") + remoteWWPNorIP + " " +
												"target=" + StorageUtil.addQuoteToName(isDefinedOnLocal ? targetName : leftSystem.getMachineName());
		
		StorageFunctions.runSetCommand(isDefinedOnLocal ? leftSystem : rightSystem, this, activate ? Constants.TARGET_PORT_ACTIVATE[1] : Constants.TARGET_PORT_DEACTIVATE[1], fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null);
	}

	
	/**
	 * activateConnectivity
	 * @param connectionArea
	 * @param activate - true is activate connection
	 */
	private boolean activateConnectivity(XIVComponentArea connectionArea, boolean activate) {
		// The direction flag picks which argument pair holds this side's module and port:
		// arguments 1 and 2 when left to right, 3 and 4 otherwise.
		boolean isLeftToRight = connectionArea.getBoolArg(3);  
		int mL = Integer.parseInt(connectionArea.getStrArg(isLeftToRight ? 1 : 3));		
		int pL = Integer.parseInt(connectionArea.getStrArg(isLeftToRight ? 2 : 4));
		String remoteWWPNorIP = connectionArea.getStrArg(5); 		

		log.debug("Going to " + (activate ? "activate" : "deactivate") + " connectivity between " + mL + "-" + pL + " to " + remoteWWPNorIP);		
		
		// A right-to-left connection lives on the right system, whose target is named after the
		// left machine; otherwise the local target is used.
		String fullCommand = (activate ? "target_connectivity_activate " : "target_connectivity_deactivate ") + 
												"target=" + StorageUtil.addQuoteToName(!isLeftToRight && rightSystem != null ? leftSystem.getMachineName() : targetName) + " ";

		if (TargetProtocols.isFC(targetProtocol)) {
			// FC local ports are built with rack 1 from the module and port numbers.
			fullCommand += "local_port=" + StorageUtil.addQuoteToName(StorageUtil.getFCPortComponentID(1, mL, pL)) + " " +
		"fcaddress=" + remoteWWPNorIP;
		}
		else {
			fullCommand += "local_ipinterface=" + StorageUtil.addQuoteToName(connectionArea.getStrArg(6)) + " " +
			"ipaddress=" + remoteWWPNorIP; 
		}
		
		return StorageFunctions.runSetCommand(!isLeftToRight && rightSystem != null ? rightSystem : leftSystem, this, activate ? "target_connectivity_activate " : "target_connectivity_deactivate ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null);
	}

	
	public void addPort() {
		// The limit is the system maximum capped at 16, e.g. a maximum of 32 gives 16, and a
		// target already holding 16 ports is refused.
		if (getTargetPortsAmount()+1 > Math.min(leftSystem.getSysDefs().getMaxPortsInTarget(), 16)) {
    		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("TARGET_PORTS_TOO_MANY", targetName, "" + Math.min(leftSystem.getSysDefs().getMaxPortsInTarget(), 16)), Constants.CTP_TITLE);
    		return;
		}
		
		// open dialog for create port
		CreatePort newPortDialog = new CreatePort(targetName, null, targetProtocol, leftSystem);
		newPortDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The portal's modal flag is raised only while the dialog is shown and cleared once
		// setVisible returns.
		XIVPortal.setModalDialogIsOpened(true);	
		newPortDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);		
	}
	
	public void editIPInterfaceISCSI() {
		int selectedLocal = findLocalSelectedComponentIndex();		
		int selectedRemote = findRemoteSelectedComponentIndex();

		if (selectedLocal >= 0) {						
			area = areas.elementAt(localTargetId + selectedLocal);
			SystemState machineState = leftSystem;
			editIPInterfaceISCSI(getIpInterfaceByName(area.getStrArg(1), machineState), machineState);
			this.selectedLocal[selectedLocal] = false;
		}
		// WWPN or IP address 
		else if (selectedRemote >= 0) {
			area = areas.elementAt(remoteTargetId + selectedRemote);
			SystemState machineState = rightSystem;
			editIPInterfaceISCSI(getIpInterfaceByName(area.getStrArg(1), machineState), machineState);
			this.selectedRemote[selectedRemote] = false;
		}
	}

	/**
	 * Returns the first interface whose name matches exactly, or null. Every object of this type
	 * is cast to IPInterface.
	 */
	private IPInterface getIpInterfaceByName(String name, SystemState system) {
		Collection<XIVAbstractObject> ipInterfaces = getObjectsByType(system, ObjectsManager.ObjectType.IP_INTERFACE);

	    for (XIVAbstractObject oneIPi : ipInterfaces) {			    	
			if (((IPInterface)oneIPi).getName().equals(name))
				return (IPInterface)oneIPi;
	    }

	    return null;
	}
	
	private void editIPInterfaceISCSI(IPInterface theIPInterface, SystemState machineState) {
		XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(theIPInterface, machineState);	
		newIPInterfaceDialog.setLocationRelativeTo(this);
		XIVPortal.setModalDialogIsOpened(true);	
		newIPInterfaceDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
		// Areas are rebuilt after the dialog so edits show at once.
		updateAreas();
	}

	private void deleteIPInterfaceISCSI(boolean localMachine) {
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		
		String selectedIPInterface = area.getStrArg(1);

		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_DELETE", selectedIPInterface), "Delete IP Interface"))
			return;
		
		String fullCommand = "ipinterface_delete ipinterface=" + StorageUtil.addQuoteToName(selectedIPInterface);
		log.debug("Going to delete ip interface " + selectedIPInterface);

		StorageFunctions.runSetCommand(machineState, this, "ipinterface_delete ", fullCommand, false, true);		

		// Runs even when the delete command fails, so the view matches the system.
		updateAreas();
	}
	
	public void addPortToIP() {
		int selectedLocal = findLocalSelectedComponentIndex();		
		int selectedRemote = findRemoteSelectedComponentIndex();

		if (selectedLocal >= 0) {
						
			area = areas.elementAt(localTargetId + selectedLocal);

			if (isLocalPortArea(area)) {
				addPortToIP(true);
			}
			
			this.selectedLocal[selectedLocal] = false;
		}
		// WWPN or IP address 
		else if (selectedRemote >= 0) {
			area = areas.elementAt(remoteTargetId + selectedRemote);

			if (isRemotePortArea(area)) {
				addPortToIP(false);
			}		
			
			this.selectedRemote[selectedRemote] = false;
		}
	}
	
	private void addPortToIP(boolean localMachine) {
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		int rackID = machineState.getCurrentRack();
		int portModule = Integer.parseInt(area.getStrArg(1));
		int portInModule = Integer.parseInt(area.getStrArg(2));
		
		// The port is cast to ISCSIPort, so this applies to iSCSI ports only.
		XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(null, localMachine ? leftSystem : rightSystem, (ISCSIPort)getPortObject(localMachine, rackID, portModule, portInModule));	
		newIPInterfaceDialog.setLocationRelativeTo(this);
		XIVPortal.setModalDialogIsOpened(true);	
		newIPInterfaceDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

		// The new interface name is recorded in nonAssosiatedIPInterfaces.
		nonAssosiatedIPInterfaces.add(((com.obtaren.dialogs.ports.CreateIPInterface)newIPInterfaceDialog).getIPInterfaceName());
	}
	
	public void configurePort() {
		int selectedLocal = findLocalSelectedComponentIndex();		
		int selectedRemote = findRemoteSelectedComponentIndex();

		if (selectedLocal >= 0) {
						
			area = areas.elementAt(localTargetId + selectedLocal);

			if (isLocalPortArea(area)) {
				configurePort(true);
			}
			
			this.selectedLocal[selectedLocal] = false;
		}
		// WWPN or IP address 
		else if (selectedRemote >= 0) {
			area = areas.elementAt(remoteTargetId + selectedRemote);

			if (isRemotePortArea(area)) {
				configurePort(false);
			}		
			
			this.selectedRemote[selectedRemote] = false;
		}
	}	
	
	public void testFCPort(boolean localMachine) {
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		int rackID = machineState.getCurrentRack();
		int portModule = Integer.parseInt(area.getStrArg(1));
		int portInModule = Integer.parseInt(area.getStrArg(2));
		// The area must hold an FC port, which is cast to FCPort.
		FCPort selectedPort = (FCPort)getPortObject(localMachine, rackID, portModule, portInModule);
		String portComponentID  = selectedPort.getComponentID();
		
		StorageFunctions.testComponent(portComponentID, this, machineState);
	}
	
	private void configurePort(boolean localMachine) {
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		int rackID = machineState.getCurrentRack();
		int portModule = Integer.parseInt(area.getStrArg(1));
		int portInModule = Integer.parseInt(area.getStrArg(2));
		XIVAbstractObject selectedPort = getPortObject(localMachine, rackID, portModule, portInModule);

		// A missing port object leaves nothing to configure.
		if (selectedPort == null) return;
		
		if (!TargetProtocols.isFC(targetProtocol)) {
			/**** find the associated IP interface ****/
			Collection<XIVAbstractObject> ipInterfaces = getObjectsByType(machineState, ObjectsManager.ObjectType.IP_INTERFACE);

		    for (XIVAbstractObject oneIpi : ipInterfaces) {
		    	IPInterface oneInterface = ((IPInterface)oneIpi);
		    	if (oneInterface.getType().equals(IPInterface.IPIType.ISCSI) && oneInterface.getModule().equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(portModule, localMachine)))) {
			    	String interfacePorts = oneInterface.getPorts();
			    	// A port belongs to this interface when its port list has more than one entry
			    	// or equals portInModule, e.g. "1,2" matches any port of the module, "3" only
			    	// port 3, and "" never matches. A non-numeric list without a comma makes
			    	// parseInt throw.
			    	if (!interfacePorts.equals("") && ((interfacePorts.indexOf(",") > 0) || (Integer.parseInt(interfacePorts) == portInModule))) {
			    		editIPInterfaceISCSI(oneInterface, machineState);
			    		return;
			    	}
		    	}
		    }
		    
		    // If no interface matches, no dialog opens.
		    return;
		}
		else {
			configureFCPort((FCPort)selectedPort, machineState);
		}
	}	
	
	private void configureFCPort(FCPort thePort, SystemState machineState) {
		XIVDialogFrame newConfigurePortDialog = new ConfigureFCPort(thePort, machineState);	
		newConfigurePortDialog.setLocationRelativeTo(this);
		XIVPortal.setModalDialogIsOpened(true);	
		newConfigurePortDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	
	private void deletePort(String portAddress) {
		
		log.debug("Going to delete port " + portAddress + " on target " + targetName);

		// Port deletion always runs on the left system against the local target.
		String fullCommand = Constants.TARGET_PORT_DELETE[1] + 
												(TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=") + portAddress + " " +
												"target=" + StorageUtil.addQuoteToName(targetName);
		
		StorageFunctions.runSetCommand(leftSystem, this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null);
	}
	
	private void deletePort() {
		
		String portAddress = area.getStrArg(5);
		deletePort(portAddress);		
	}	

	private String deleteConnection(XIVComponentArea area) {
		int localPortModule = Integer.parseInt(area.getStrArg(1));
		int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
		int remotePortModule = Integer.parseInt(area.getStrArg(3));
		int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));
		boolean isLeftToRight = area.getBoolArg(3);
		
		// FC areas keep the remote WWPN in argument 5 and the target name in 6; iSCSI areas keep
		// local name and address in 6 and 7, remote name in 0, remote address in 5 and target name
		// in 8.
		if (TargetProtocols.isFC(targetProtocol)) {
			String remoteWWPN = area.getStrArg(5);
			String connTargetName = area.getStrArg(6);

			return deleteFCConnection(localPortModule, localPortIndexInModule, remotePortModule, remotePortIndexInModule, remoteWWPN, isLeftToRight, connTargetName);
		}
		
		else {
			String connTargetName = area.getStrArg(8);
			return deleteISCSIConnection(area.getStrArg(6), area.getStrArg(7), area.getStrArg(0), area.getStrArg(5), isLeftToRight, connTargetName);
		}
	}
	
	private String deleteISCSIConnection(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, boolean isLeftToRight, String connTargetName) {
		// When a right system is shown and the connection runs right to left, only the symmetrical
		// deletion is attempted; failures are logged and reported as null.
		if (rightSystem != null && !isLeftToRight) {
			if (isConnectedByISCSI(localIPInterfaceName, remoteIPInterfaceAddress, false)) {
				try {
					// isLeftToRight is false in this branch, so every ternary takes its second
					// operand: local name and address first, then remote.
					return deleteISCSIConnectionSymmetrical(isLeftToRight ? remoteIPInterfaceName : localIPInterfaceName,			
							isLeftToRight ? remoteIPInterfaceAddress : localIPInterfaceAddress,
							isLeftToRight ? localIPInterfaceName : remoteIPInterfaceName,
							isLeftToRight ? localIPInterfaceAddress : remoteIPInterfaceAddress, connTargetName);
				}
				catch(Exception e) {
					log.warn(leftSystem.getMachineName() + ": Couldn't delete symmetrical connectivity between remote " + rightSystem.getMachineName() + " ip interface  " + remoteIPInterfaceName + " to local ip interface address " + localIPInterfaceAddress + ". Error: " + e.getMessage());
					return null;
				}
			}

			return null;
		}
				
		if (isConnectedByISCSI(isLeftToRight ? localIPInterfaceName : remoteIPInterfaceName, remoteIPInterfaceAddress, isLeftToRight)) {
			
			log.debug("Going to delete connection between local " + localIPInterfaceName + " to " + remoteIPInterfaceAddress);

			// connections to the port before deleting this one; when it is the last one, the target port is removed as well
			int amountConnectionsToPort = rightSystem != null ? getAmountConnectionsToTargetPort(isLeftToRight ? remoteIPInterfaceAddress : localIPInterfaceAddress) : -1;
			
			String fullCommand = "target_connectivity_delete " +
											"local_ipinterface=" + StorageUtil.addQuoteToName(isLeftToRight ? localIPInterfaceName : remoteIPInterfaceName) + " " +
											"ipaddress=" + StorageUtil.addQuoteToName(isLeftToRight ? remoteIPInterfaceAddress : localIPInterfaceAddress) + " " +
											"target=" + StorageUtil.addQuoteToName(targetName);
			
			// The deletion always runs on the left system against the local target.
			ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(leftSystem, this, "target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);

			// Returns the error XML on failure; null means success or nothing to delete.
			if (!fullResult.isSuccessful()) {
				return fullResult.getXMLmsg();
			}

			if (rightSystem != null && amountConnectionsToPort == 1) {
				// remove the target port as well
				return runISCSIDeleteTargetPortCommand(isLeftToRight ? remoteIPInterfaceAddress : localIPInterfaceAddress);
			}
		}
		
		return null;
	}
	
}
