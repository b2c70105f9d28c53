/*
 * Decides which items of the popup menus in the target-connectivity (patch panel) view are
 * enabled, and sets a tooltip key that gives the reason when an item is refused. The outer class
 * holds the current system and the monitored target system. It also offers predicate helpers that
 * look rows up in their tables through StorageFunctions. Each inner class handles one family of
 * menu types: its setEnabled casts the buttons state to TargetSchemeP10ButtonsState, picks a
 * handler by getType(), gates it with isPossibleAction, and then enables each menu ID from a chain
 * of predicates. Predicates that take a menu item return a boolean and write a tooltip only when
 * they fail, so in an && chain only the first failing check leaves its tooltip.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.State.TargetSchemeP10ButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.forms.IPInterfaceTable;
import com.obtaren.hardware.MachineTree;
import com.obtaren.state.SystemState;

import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Base for the inner menu classes. Each inner class is a non-static inner class that extends this
 * one, so it is created through an enclosing PatchPanelsPopupMenus instance and carries its own
 * copy of both SystemState fields.
 */
public class PatchPanelsPopupMenus extends XIVPopUpMenusDynamicObject {
	
	private static final long serialVersionUID = 10L;
	/**
	 * The local system; port, connectivity, mirror, migration and target lookups read its tables
	 * unless a caller passes another system explicitly.
	 */
	protected SystemState currentSystem=null;
	/**
	 * The monitored remote system; null means no target is monitored. Helpers that read it through
	 * getTarget() without a check, such as the remote IP-interface and remote FC-port lookups,
	 * need it non-null.
	 */
	protected SystemState targetSystem = null;	
	
	/********************************************************
	 * Setters
	 *******************************************************
	 */
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
			XIVButtonsState state) {} //inner classes should override
	/**
	 * Both overloads do nothing here. Every inner class overrides both of them, but each inner
	 * nested-menu overload is also empty, so nested menus are never enabled or disabled by this
	 * class family.
	 */
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
			XIVButtonsState state) {} //inner classes should override
	
	/********************************************************
	 * Constructors
	 *******************************************************
	 */
	
	public PatchPanelsPopupMenus(String context, SystemState system,SystemState target) {
		super(context);
		this.currentSystem=system;	
		this.targetSystem = target;
	}
	
	/**
	 * Every inner class calls this form; type and subType go to the base, and the inner setEnabled
	 * methods later branch on getType().
	 */
	public PatchPanelsPopupMenus(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
		super(type,subType,fullClassNAme,listener);
		this.currentSystem=system;
		this.targetSystem = target;
	}
	
	public SystemState getSystem() {
		return this.currentSystem;
	}
	
	public SystemState getTarget() {
		return this.targetSystem;
	}
	
	/**
	 * Replaces both systems at once. Predicates read the fields only through getSystem/getTarget,
	 * so the new pair is used from the next enabling pass on.
	 */
	public void updateSystems(SystemState system,SystemState target) {
		this.currentSystem = system;
		this.targetSystem = target;
	}
			
	/**
	 * Checks if action for this state is possible
	 */
	public boolean isPossibleAction(
			XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state) {
		
	 	// Inner classes that call super.isPossibleAction with a TargetSchemeP10ButtonsState reach
	 	// this overload. It adds the isFullMode requirement to the base check, so both must hold.
	 	if (super.isPossibleAction(menuelem,state)) {
	 			if (isFullMode(menuelem))
	 				return true;
	 			else
	 				 return false;
	 	}
	 	
	 	return false;
	}
	
	/**
	 * Checks if action for this state is possible for all the
	 * selections
	 */
	public boolean isPossibleActionForConnections(
			XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state) {
		 	// Returns false only for a multi-selection that mixes auto-detected and defined
		 	// connections; in that case it disables the item and sets WRONG_MULTI_SELECT. No
		 	// selection, one selection, or an opposite-direction iSCSI pair returns true without
		 	// looking at the flags.
		 	if (isConnectionSelected(state)) {
	 			// figure out multiple selection
		 		if (!isOneConnectionSelected(state)) {
		 			// in case this is the case,if one of them is autoDetection
		 			// all should be autoDetection
		 			int autoDetectionConnections=0;
		 			int definedConnections=0;
		 			// Iterates state.getAreas(), not the selected-connection array. The
		 			// auto-detected flag of each area is its boolArg(2), the same flag that
		 			// isAutoDetected reads.
		 			for (int i=0;i < state.getAreas().size();i++){
		 				XIVComponentArea area =state.getAreas().get(i);
		 				boolean isAutoDetected = area.getBoolArg(2);
		 				if (isAutoDetected)autoDetectionConnections++;else definedConnections++;
		 				
		 				// Checked inside the loop, so it returns at the first area that creates
		 				// the mix. Example: flags true, true, false give counters (1,0), (2,0),
		 				// (2,1), and the method returns on the third area.
		 				if (autoDetectionConnections > 0 && definedConnections > 0) {
		 					menuelem.setEnabled( false);
				 			menuelem.setToolTip("WRONG_MULTI_SELECT");
				 			return false;
		 				}
	 				
	 			}	 			
		 	}
		}

		
		return true;
		
	} 
	
	
	/*
	 * Returns if the target system is monitored  -from the ui
	 */	
	public boolean isTargetSystemMonitored() {
		// Monitoring is judged only by whether a target SystemState is set.
		return  (this.getTarget() != null);
	}
	
	/**true if a local component (patch panel ,port, module, local target) is selected
	 * 
	 */
	public boolean isLocalComponentSelected(TargetSchemeP10ButtonsState state) {
		// Any index of zero or more counts as selected, so a negative value such as -1 means
		// nothing local is selected.
		return (state.getLocalComponentSelected()>=0);
	}
	
	/*
	 * true if a remote component is selected 
	 */	
	public boolean isRemoteComponentSelected(TargetSchemeP10ButtonsState state) {
		// Same convention as the local check: a negative index means no remote component.
		return (state.getRemoteComponentSelected()>=0);
	}
	
	/*
	 * Returns true if no remote port exist 
	 */
	protected boolean isNoRemoteWWPNorIP(TargetSchemeP10ButtonsState state) {
		// Only null counts as absent, so an empty string is treated as an existing WWPN or IP.
		String WWPNorIP = state.getRemoteWWPNorIP();
		
		if (WWPNorIP==null)
			return true;
		
		return false;
	}
	
	protected boolean isRemotePortArea(TargetSchemeP10ButtonsState state) {
		// Both area types "remotePort" and "remotePoint" count as remote-port areas.
		return state.getArea().getType().equals("remotePort") || state.getArea().getType().equals("remotePoint");
	}
	
	/*
	 * Returns true if no such a port is defined   
	 */
	protected boolean isNoTargetPort(TargetSchemeP10ButtonsState state) {
		boolean noTargetPort = true;
		// For any other area type there is no lookup and the method reports no target port (true).
		if (isRemotePortArea(state)) {
			// column 2 holds the WWPN, column 3 the IP
			Vector targetPort=StorageFunctions.getObjectFromName(this.getSystem().getTargetsPorts().getS_objectTable(),
					TargetProtocols.isFC(state.getTargetProtocol())?2
							:3, state.getRemoteWWPNorIP());
			noTargetPort = (targetPort==null);
		}
		return noTargetPort;		
	}
	
	/*
	 * true if a remote patch panel is selected 
	 */	
	public boolean isRemotePatchPanel(TargetSchemeP10ButtonsState state) {
		boolean isRemotePatchPanel = false;
		
		isRemotePatchPanel = state.getArea().getType().equals("remotePP");
		return  isRemotePatchPanel;
	}
	
	/*
	 * True if port already active  on the given machine,
	 * false otherwise
	 */
	protected boolean isPortActive(TargetSchemeP10ButtonsState state,SystemState localSystem) {
		// Looks the remote WWPN (FC) or IP (otherwise) up in the given system's target-ports
		// table. A missing row gives false. Otherwise column 5 must equal "yes" exactly; the match
		// is case-sensitive and the column is cast to String.
		boolean noTargetPort = true;
		boolean isPortActive=false;
		Vector targetPort=StorageFunctions.getObjectFromName(localSystem.getTargetsPorts().getS_objectTable(),
																		TargetProtocols.isFC(state.getTargetProtocol())?
																				2
																				:3, 
																				state.getRemoteWWPNorIP());
		noTargetPort = (targetPort==null);
		isPortActive = (noTargetPort)?false:((String)(targetPort.get(5))).equals("yes");
		
		return isPortActive;		
	}
	
	protected boolean isTargetHasActivePort(TargetSchemeP10ButtonsState state){
		// Calls getObjectFrom2NameCross on the current system's target ports with column 5 paired
		// with "yes" and column 7 paired with the selected target name. Any non-null row makes the
		// result true.
		Vector targetPort=StorageFunctions.getObjectFrom2NameCross(this.getSystem().getTargetsPorts().getS_objectTable(),
				5,
				"yes",7,
				state.getTargetName());
		
		return targetPort!=null;
	}
	
	
	
	
	/*
	 * Returns true if some connection is selected
	 */
	public boolean isConnectionSelected(TargetSchemeP10ButtonsState state) {
		// An empty selection array gives false.
		return state.getConnectionsSelected().length>0;
	}
	
	public boolean isOneConnectionSelected (TargetSchemeP10ButtonsState state) {
		// Two selected connections still count as one when they are an opposite-direction iSCSI
		// pair over the same link. The pair is judged from the first two areas only.
		return  (state.getConnectionsSelected().length == 1 ||
		(state.getConnectionsSelected().length ==2 && areISCSIAreasOpposites (state,state.getAreas().get(0),state.getAreas().get(1))));
	}	
	
	protected boolean areISCSIAreasOpposites (TargetSchemeP10ButtonsState state, XIVComponentArea first,XIVComponentArea second) {
		String targetProtocol=state.getTargetProtocol();
		// FC protocols, and null areas, never form a pair.
		if(!TargetProtocols.isFC(targetProtocol) && first != null && second != null) {
			boolean firstIsLeftToRight = first.getBoolArg(3);
			boolean isLeftToRight = second.getBoolArg(3);
			
			// boolArg(3) is the direction flag. Two areas with the same direction are two separate
			// connections.
			if (isLeftToRight == firstIsLeftToRight)
				return false;
			
			// String args 1 to 4 must be decimal integers; parseInt throws NumberFormatException
			// otherwise.
			int firstLocalModule = Integer.parseInt(first.getStrArg(1));
			int firstLocalPortInModule = Integer.parseInt(first.getStrArg(2));
			int firstRemoteModule = Integer.parseInt(first.getStrArg(3));
			int firstRemotePortInModule = Integer.parseInt(first.getStrArg(4));
			
			int secondLocalModule = Integer.parseInt(second.getStrArg(1));
			int secondLocalPortInModule = Integer.parseInt(second.getStrArg(2));
			int secondRemoteModule = Integer.parseInt(second.getStrArg(3));
			int secondRemotePortInModule = Integer.parseInt(second.getStrArg(4));
			

			// All four numbers must match. Example: first (1,2,3,4) with flag true and second
			// (1,2,3,4) with flag false give true; a second area of (1,2,3,5) gives false.
			return  ( firstLocalModule == secondLocalModule &&
					  firstLocalPortInModule == secondLocalPortInModule &&
					  firstRemoteModule == secondRemoteModule &&
					  firstRemotePortInModule == secondRemotePortInModule);
		}
		
		return false;
	}
	/**
	 * 
	 * @param state
	 * @return true if the selected connection is auto detected
	 */
	public boolean isAutoDetected(TargetSchemeP10ButtonsState state) {
		boolean isAutoDetected = false;
 		
 		// Reads the single current area from state.getArea(), not the list of areas. With no
 		// selection the method returns false.
 		if(isConnectionSelected(state))
 			isAutoDetected = state.getArea().getBoolArg(2);
 		
		return isAutoDetected;
	}
	
	/*
	 * Returns true if profided WWPN or IP exists in the TargetsConnectivities
	 */
	protected boolean isPortConnected(TargetSchemeP10ButtonsState state) {
		// Searches column 7 of the current system's connectivities for the remote WWPN or IP. Any
		// row found means the port is connected.
		Vector targetConn = StorageFunctions.getObjectFromName(
																																			this.getSystem().getTargetsConnectivities().getS_objectTable(),
																																			7,
																	state.getRemoteWWPNorIP());
		
		return targetConn!=null;
	}
	
	protected boolean isPortNotConnected(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
		// PORT_HAS_CONNECTIVITY is written only when a connection exists, so callers chain this as
		// a delete guard.
		if (!isPortConnected(state)) {
			return true;
		}
		menuelem.setToolTip("PORT_HAS_CONNECTIVITY");
		return false;
	}
	
	
	protected int[] getPortModulesBasedOnProtocol() {
		// Returns the FC module list for every caller, including the iSCSI interface lookup below.
		return MachineTree.fcPortModules;
	}
	
	/**
	 * Module indexes are 1-based: index 1 maps to array element 0. An index of 0 or above the
	 * array length throws ArrayIndexOutOfBoundsException.
	 */
	protected int convertModuleIndexToModuleReal(int i) {
		// module indexes start with 1
		return getPortModulesBasedOnProtocol()[i-1];
	}
		
	protected boolean isFCPortFailed(TargetSchemeP10ButtonsState state,boolean localMachine) {
		SystemState machineState = localMachine?getSystem():getTarget();
		// For the remote side the rack falls back to 1 when no target is set. The machine state is
		// still taken from getTarget().
		int rackID = localMachine?getSystem().getCurrentRack():((getTarget() != null)?getTarget().getCurrentRack():1);
		// get all the parameters
		int portModule=Integer.parseInt(state.getArea().getStrArg(1));
		int portInModule=Integer.parseInt(state.getArea().getStrArg(2));
		// convert the module id
		portModule = this.convertModuleIndexToModuleReal(portModule);
		// The FC component ID combines the rack, the real module number and the port. It is the
		// key searched in column 0 of the machine's local FC ports table.
		String FCPortComponentID = StorageUtil.getFCPortComponentID(rackID,portModule,portInModule);		
		
		Vector FCPort=StorageFunctions.getObjectFromName(
				machineState.getPortsLocalFC().getS_objectTable(),
				0, FCPortComponentID);

		// MachineTree turns the row into an index of COMPONENT_STATUS. Only the exact text
		// "Failed" counts.
		String status= ComponentStatus.COMPONENT_STATUS[MachineTree.getFCPortStatusIndex(FCPort)];
		return status.equals("Failed");		
	}
	
	protected boolean isLocalFCPortFailed(TargetSchemeP10ButtonsState state) {
		return isFCPortFailed(state,true);
	}
	
	protected boolean isRemoteFCPortFailed(TargetSchemeP10ButtonsState state) {
		return isFCPortFailed(state,false);
	}
	
	/**
	 * Used for the remote test item: the check succeeds only for a failed port, and a healthy port
	 * gets NOT_FAILED.
	 */
	protected boolean isRemoteFCPortFailed(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
		if (isRemoteFCPortFailed(state)) {
			return true;
		}
		menuelem.setToolTip("NOT_FAILED");
		return false;
	}	
	
	/**
	 * Local counterpart of the failed-port guard; it reads the current system and writes the same
	 * NOT_FAILED tooltip.
	 */
	protected boolean isLocalFCPortFailed(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
		if (isLocalFCPortFailed(state)) {
			return true;
		}
		menuelem.setToolTip("NOT_FAILED");
		return false;
	}
	
	/**
	 * Returns true only when the current system has no target-port row for the WWPN or IP. If a
	 * row exists it returns false, with PORT_EXISTS when the port belongs to a target other than
	 * getTarget()'s machine and PORT_ALREADY_ADDED otherwise.
	 */
	protected boolean isPortNotDefinedOnMonitoredTarget(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
		Vector targetPort=StorageFunctions.getObjectFromName(this.getSystem().getTargetsPorts().getS_objectTable(),
																		TargetProtocols.isFC(state.getTargetProtocol())?
																				2
																				:3, 
																				state.getRemoteWWPNorIP());
		
		if (targetPort==null) {
			return true;
		}
		
		
		if(StorageFunctions.checkIfPortDefinedOnOtherTarget(this.getTarget().getMachineName(),
				state.getRemoteWWPNorIP(),this.getSystem())) {
				menuelem.setToolTip("PORT_EXISTS");
			} else {
				menuelem.setToolTip("PORT_ALREADY_ADDED");
			}
		return false;
	}
	
	/**
	 * True if the port is defined on the given local system and
	 * not defined on another target there
	 */
	protected boolean isPortDefinedOnMonitoredTarget(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state,
			SystemState localSystem,SystemState targetSystem) {
		// The roles are parameters: remote-port menus pass (current, target), while local-port
		// menus pass (target, current), so the lookup runs in the other system's tables.
		Vector targetPort=StorageFunctions.getObjectFromName(localSystem.getTargetsPorts().getS_objectTable(),
				TargetProtocols.isFC(state.getTargetProtocol())?
						2
						:3, 
						state.getRemoteWWPNorIP());
		
		// Three outcomes: no row gives PORT_NOT_ADDED and false; a row defined on a different
		// target gives PORT_EXISTS and false; otherwise the result is true and no tooltip is
		// written.
		if (targetPort!=null) {
			if(StorageFunctions.checkIfPortDefinedOnOtherTarget(targetSystem.getMachineName(),
					state.getRemoteWWPNorIP(),localSystem)) {
					menuelem.setToolTip("PORT_EXISTS");
					return false;
			}
		} else {
			menuelem.setToolTip("PORT_NOT_ADDED");
			return false;
		}		
		return true;
	}
	
	protected boolean isPortActive(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state,
			SystemState localSystem) {
		// Tooltip-writing form of the activity check. PORT_NOT_ACTIVE is set when the port row is
		// missing or its column 5 is not "yes".
		if (isPortActive(state,localSystem)) {
			return true;
		}
		menuelem.setToolTip("PORT_NOT_ACTIVE");
		return false;
	}	

	protected boolean isNotPortActive(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state,
			SystemState localSystem) {
		// Inverse guard used for activate items. A missing port row counts as not active, so this
		// returns true for it.
		if (!isPortActive(state,localSystem)) {
			return true;
		}
		menuelem.setToolTip("PORT_ACTIVE");
		return false;
	}
	protected boolean isNoRemoteWWPNorIP(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
		// Succeeds only when the remote WWPN or IP is null.
		if (isNoRemoteWWPNorIP(state)) {
			return true;
		}
		menuelem.setToolTip("REMOTE_WWWPN_OR_IP");
		return false;
	}
	
	protected boolean isRemoteWWPNorIP(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
		// Succeeds for any non-null WWPN or IP, including an empty string.
		if (!isNoRemoteWWPNorIP(state)) {
			return true;
		}
		menuelem.setToolTip("NOT_REMOTE_WWWPN_OR_IP");
		return false;
	}
	
	protected boolean isMaxPortsReached(TargetSchemeP10ButtonsState state) {
		// The limit is the smaller of the system maximum and 16, and adding one more port must not
		// exceed it. Example: with a maximum of 24 and 16 ports already counted, 17 > 16 gives
		// true; with 15 ports, 16 > 16 gives false.
		return (StorageFunctions.getTargetPortsCount(state.getTargetName(), getSystem()) + 1
				>
		Math.min(getSystem().getSysDefs().getMaxPortsInTarget(),16));
	}
	
	protected boolean isMaxConnectionsReached() {
 		// Becomes true once the connectivity count equals MAX_REMOTE_CONNECTIONS, because one more
 		// would exceed it.
 		return (getSystem().getTargetsConnectivities().getSize() +1 > getSystem().MAX_REMOTE_CONNECTIONS);
 	}
	
	protected boolean isMachinePortHasIpInteface(TargetSchemeP10ButtonsState state,boolean localMachine) {
		// A false flag selects the target, which must then be non-null. The module and port come
		// from the same area args as in the FC lookup.
		SystemState machineState = localMachine?getSystem():getTarget();
		int moduleindex=Integer.parseInt(state.getArea().getStrArg(1));
		int portInModule=Integer.parseInt(state.getArea().getStrArg(2));
		// run over the interfaces and check if we have an interface that has this module and port in it
		for(int index=0;index < machineState.getIPInterfaces().getSize(); index++) {
			Vector oneInterface=(Vector)machineState.getIPInterfaces().getS_objectTable().get(index);
			// Only iSCSI rows are considered. The module column must equal the component ID built
			// for storage system 1 and the real module number.
			if((oneInterface.get(IPInterfaceTable.IPInterfaceTableColumns.TYPE.ordinal())).equals("iSCSI")) {				
				// module id - we assume a single storage system or storage system number one 
				if(oneInterface.get(IPInterfaceTable.IPInterfaceTableColumns.MODULE.ordinal()).equals(
						StorageUtil.getModuleComponentID(1,this.convertModuleIndexToModuleReal(moduleindex)))) {
					// module found ,search for the port i module
					String interfacePorts=(String)oneInterface.get(IPInterfaceTable.IPInterfaceTableColumns.PORTS.ordinal());
					// An empty ports string is skipped. A comma after the first character accepts
					// any port of the module. Otherwise the string is parsed and compared.
					// Example: "1,2" matches port 3, "3" matches only port 3, and a value such as
					// "x" throws NumberFormatException.
					if (!interfacePorts.equals("")) {
						// more than one port in module
						if (interfacePorts.indexOf(",")>0||Integer.parseInt(interfacePorts)==portInModule)
							return true;
					}
				}				
			}					
		}
		return false;		
	}	
	
	/********************************************************
	 * Inner Classes
	 *******************************************************
	 */
	
	public class TargetPopupMenu extends PatchPanelsPopupMenus {
		protected static final long serialVersionUID = 10L;
		
		/**
		 * Enables items for the "Target" menu type only; other types leave items as they are.
		 */
		public TargetPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		/**
		 * A connectivity row whose column 4 equals the selected target name counts as a connected
		 * port.
		 */
		protected boolean isTargetHasConnectedPort(TargetSchemeP10ButtonsState state) {
			Vector targetConn = StorageFunctions.getObjectFromName(this.getSystem().getTargetsConnectivities().getS_objectTable(),
						4, state.getTargetName());
			
			return targetConn!=null;
		}
		
		/**
		 * Despite the name, it returns true when the target has no connected port, so it works as
		 * a delete guard. TARGET_HAS_ACTIVE_PORT is set otherwise.
		 */
		protected boolean isTargetHasConnectedPort(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (!isTargetHasConnectedPort(state)) {
				return true;
			}
			menuelem.setToolTip("TARGET_HAS_ACTIVE_PORT");
			return false;
		}	
		
		/**
		 * Looks for the target name in column 18 of the mirrors table and column 13 of the
		 * data-migrations table. A row in either table counts as an association.
		 */
		protected boolean isTargetHasAssociations(TargetSchemeP10ButtonsState state) {
			boolean hasAssociations=false;
			
			Vector mirror = StorageFunctions.getObjectFromName(this.getSystem().getMirrors().getS_objectTable(),
														18, state.getTargetName());
			
			Vector DM = StorageFunctions.getObjectFromName(this.getSystem().getDataMigrations().getS_objectTable(),
					13, state.getTargetName());
			
			hasAssociations = (mirror != null || DM != null);
			return hasAssociations;
		}
		
		/**
		 * Also inverted: true means no mirror or migration refers to the target, which allows
		 * deletion.
		 */
		protected boolean isTargetHasAssociations(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (!isTargetHasAssociations(state)) {
				return true;
			}
			menuelem.setToolTip("TARGET_HAS_ASSOCIATIONS");
			return false;
		}	
				
		
		protected void setTargetMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			
			// Delete needs no connected port, no associations and a non-tech user, checked in that
			// order. MENU_PROPERTIES is enabled only in the branch where the base check fails;
			// when the check passes, it is left as it is.
			if (super.isPossibleAction(menuelem,state)) {
				if (ID.equals("MENU_DELETE")) {									
					menuelem.setEnabled(isTargetHasConnectedPort(menuelem,state)&& isTargetHasAssociations(menuelem,state)&& isNotTechUser(menuelem));					
				} else if (ID.equals("MENU_RENAME")) {	
					menuelem.setEnabled(isNotTechUser(menuelem) && isNotTechUser(menuelem));					
				} 
			} else if (ID.equals("MENU_PROPERTIES"))
 				menuelem.setEnabled(true);
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
				TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
				if (this.getType().equals("Target")) {
					setTargetMenu(menuelem,state);					
				} 
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
				}		
		
	}	
	
	/**
	 * Menus for remote iSCSI ports, in plain and monitored variants. It overrides isPossibleAction
	 * to refuse tech users, and its own interface lookups read the target machine, so a target
	 * must be set.
	 */
	public class ISCSIRemotePortPopupMenu extends PatchPanelsPopupMenus {
		
		protected static final long serialVersionUID = 10L;
		
		protected boolean isPortHasIpInteface(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (this.isMachinePortHasIpInteface(state,false)) {
				return true;
			}
			menuelem.setToolTip("PORT_HAS_NO_IPI");
			
			return false;
		}	
		
		protected boolean isPortHasNoIpInteface(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (!this.isMachinePortHasIpInteface(state,false)) {
				return true;
			}
			menuelem.setToolTip("PORT_HAS_IPI");
			
			return false;
		}
		
		public ISCSIRemotePortPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		/**
		 * Adds a tech-user refusal to the full-mode check: a tech user gets the item disabled with
		 * the TECH_USER tooltip. Only calls through this.isPossibleAction use it.
		 */
		public boolean isPossibleAction(
				XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state) {
			
		 	if (super.isPossibleAction(menuelem,state)) {
		 			if (this.isNotTechUser(menuelem))
		 				return true;

	 				menuelem.setEnabled( false);
		 			menuelem.setToolTip("TECH_USER");
		 			
		 			return false;
		 	}
		 	
		 	return false;
		}
		
		/**
		 * Delete requires the port to have no connectivity. Activate and deactivate depend only on
		 * the port's state in the current system's table.
		 */
		protected void setISCSIRemotePortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			if (this.isPossibleAction(menuelem, state)) {
				if (ID.equals("MENU_DELETE")) {
					menuelem.setEnabled(isPortNotConnected(menuelem,state));
				} else if (ID.equals("MENU_ACTIVATE")) {
					menuelem.setEnabled(isNotPortActive(menuelem,state,getSystem()));
				} else if (ID.equals("MENU_DEACTIVATE")) {
					menuelem.setEnabled(isPortActive(menuelem,state,getSystem()));
				}				
			}
		}
		
		protected void setISCSIRemoteMonitoredPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			if (this.isPossibleAction(menuelem, state)) {
				// Configure needs an iSCSI interface on the remote module and port. Activate and
				// deactivate first require the port to be defined for this target in the current
				// system, then check its state.
				if(ID.equals("MENU_CONFIGURE")) {
					menuelem.setEnabled(isPortHasIpInteface(menuelem,state));
				} else if (ID.equals("MENU_ACTIVATE")) {
					menuelem.setEnabled(isPortDefinedOnMonitoredTarget(menuelem,state,this.getSystem(),this.getTarget())&&
							isNotPortActive(menuelem,state,getSystem()));
				} else if (ID.equals("MENU_DEACTIVATE")) {
					menuelem.setEnabled(isPortDefinedOnMonitoredTarget(menuelem,state,this.getSystem(),this.getTarget())&&
							isPortActive(menuelem,state,getSystem()));
				}			
			}
			// These items are handled outside the gate. MENU_PROPERTIES is set with the
			// no-argument setEnabled every time. MENU_ADD_PORT_TO_IP uses the outer-class check,
			// so the tech-user refusal above does not apply to it.
			if(ID.equals("MENU_PROPERTIES")) {
				menuelem.setEnabled();
			} else if(ID.equals("MENU_ADD_PORT_TO_IP")) {
				menuelem.setEnabled( super.isPossibleAction(menuelem,state)&&
						isPortHasNoIpInteface(menuelem,state));
			} 
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("iSCSIRemotePort")) {
				setISCSIRemotePortMenu(menuelem,state);
			} else if (this.getType().equals("iSCSIRemoteMonitoredPort")) {
				setISCSIRemoteMonitoredPortMenu(menuelem,state);
			}
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}
	}
	
	/**
	 * Menus for local iSCSI ports. Its interface checks pass true, so they search the current
	 * system's IP interfaces.
	 */
	public class ISCSILocalPortPopupMenu extends PatchPanelsPopupMenus{
		
		protected static final long serialVersionUID = 10L;
		
		protected boolean isPortHasIpInteface(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (this.isMachinePortHasIpInteface(state,true)) {
				return true;
			}
			menuelem.setToolTip("PORT_HAS_NO_IPI");
			
			return false;
		}	
		
		protected boolean isPortHasNoIpInteface(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (!this.isMachinePortHasIpInteface(state,true)) {
				return true;
			}
			menuelem.setToolTip("PORT_HAS_IPI");
			
			return false;
		}
		
		public ISCSILocalPortPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		protected void setISCSILocalPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			// Adding to an IP interface needs no existing interface for the port, and configure
			// needs one. Both sit behind the full-mode check.
			if (super.isPossibleAction(menuelem, state)) {
								
				if(ID.equals("MENU_ADD_PORT_TO_IP")) {
					menuelem.setEnabled(isPortHasNoIpInteface(menuelem,state));
				} else if (ID.equals("MENU_CONFIGURE")) {					
					menuelem.setEnabled(isPortHasIpInteface(menuelem,state));
				} 					
			}
			if(ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();
		}
		
		protected void setISCSILocalMonitoredPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			if (super.isPossibleAction(menuelem, state)) {
								
				if(ID.equals("MENU_ADD_PORT_TO_IP")) {
					menuelem.setEnabled(isPortHasNoIpInteface(menuelem,state));
				} else if (ID.equals("MENU_CONFIGURE")) {					
					menuelem.setEnabled(isPortHasIpInteface(menuelem,state));
				} else if (ID.equals("MENU_ACTIVATE")) {
					// Roles are swapped: the port must be defined in the target system's tables
					// against the current system, and its activity is read from the target.
					menuelem.setEnabled(isPortDefinedOnMonitoredTarget(menuelem,state,getTarget(),this.getSystem())&&
							isNotPortActive(menuelem,state,getTarget()));
				} else if (ID.equals("MENU_DEACTIVATE")) {
					menuelem.setEnabled(isPortDefinedOnMonitoredTarget(menuelem,state,getTarget(),this.getSystem())&&
							isPortActive(menuelem,state,getTarget()));					
				}
				
			}
			if(ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("iSCSILocalPort")) {
				setISCSILocalPortMenu(menuelem,state);
			} else if (this.getType().equals("iSCSILocalMonitoredPort")) {
				setISCSILocalMonitoredPortMenu(menuelem,state);
			}
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}
	}
	
	/**
	 * Menus for IP interfaces. Deleting one is refused while any connectivity refers to it.
	 */
	public class IPInterfacePopupMenu extends PatchPanelsPopupMenus{
		
		protected static final long serialVersionUID = 10L;
		
		public IPInterfacePopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		protected boolean isIpInterfaceHasNoConnectedPort(TargetSchemeP10ButtonsState state) {
			Vector connectivity = null;
			// A local selection searches the current system's connectivities; otherwise the
			// target's are searched, which requires a target. Column 5 is compared with the area's
			// string arg 1.
			if (state.getLocalComponentSelected()>=0 ){
				connectivity=StorageFunctions.getObjectFromName(
						getSystem().getTargetsConnectivities().getS_objectTable(), 																		
																		5, 
																		state.getArea().getStrArg(1));
			}  else {
				// in case the selected is for a remote IP interface
				connectivity =StorageFunctions.getObjectFromName(
						getTarget().getTargetsConnectivities().getS_objectTable(), 																		
																		5, 
																		state.getArea().getStrArg(1));
			}
			
			return connectivity==null;
		}	
		
		protected boolean isIpInterfaceHasNoConnectedPort(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (this.isIpInterfaceHasNoConnectedPort(state)) {
				return true;
			}
			menuelem.setToolTip("IPI_HAS_CONNECTION");
			
			return false;
		}
		
		protected void setIPInterfacePortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			// Edit is enabled whenever the full-mode check passes. MENU_PROPERTIES is enabled
			// after the gate regardless of its result.
			if (super.isPossibleAction(menuelem, state)) {
								
				if(ID.equals("MENU_EDIT")) {
					menuelem.setEnabled(true);
				} else if (ID.equals("MENU_DELETE")) {					
					menuelem.setEnabled(isIpInterfaceHasNoConnectedPort(menuelem,state));
				} 					
			}
			if(ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled(true);
		}			
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("IPInterface")) {
				setIPInterfacePortMenu(menuelem,state);
			} 
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}
	}
	
	/**
	 * Menus for remote FC ports. Here the tech-user refusal is written into each item's chain, not
	 * into an isPossibleAction override.
	 */
	public class FcRemotePortPopupMenu extends PatchPanelsPopupMenus{
		
		protected static final long serialVersionUID = 10L;
		
		public FcRemotePortPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		protected void setFcRemotePortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			// Same rules as the remote iSCSI port menu, with isNotTechUser checked first in each
			// chain.
			if (super.isPossibleAction(menuelem, state)) {
								
				if (ID.equals("MENU_DELETE")) {					
					menuelem.setEnabled( isNotTechUser(menuelem) && isPortNotConnected(menuelem,state));
				} else if (ID.equals("MENU_ACTIVATE")) {
					menuelem.setEnabled( isNotTechUser(menuelem) &&
							isNotPortActive(menuelem,state,getSystem()));
				} else if (ID.equals("MENU_DEACTIVATE")) {
					menuelem.setEnabled( isNotTechUser(menuelem) &&
							isPortActive(menuelem,state,getSystem()));
				}				
			}
		}
		
		protected void setFcRemoteMonitoredPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {			
			String ID = menuelem.getId();
			if (super.isPossibleAction(menuelem, state)) {
								
				if(ID.equals("MENU_CONFIGURE")) {
					menuelem.setEnabled( isNotTechUser(menuelem));
				} else if (ID.equals("MENU_TEST_FC_REMOTE")) {					
					// The remote test needs the port on the target machine to have status
					// "Failed"; it reads the target's rack and FC port table.
					menuelem.setEnabled(isRemoteFCPortFailed(menuelem,state));
				} else if (ID.equals("MENU_ACTIVATE")) {
					// Activation needs a non-tech user, the port defined for this target in the
					// current system, and the port inactive there, checked left to right.
					menuelem.setEnabled( isNotTechUser(menuelem) && isPortDefinedOnMonitoredTarget(menuelem,state,getSystem(),getTarget())&&
							isNotPortActive(menuelem,state,getSystem()));
				} else if (ID.equals("MENU_DEACTIVATE")) {
					menuelem.setEnabled( isNotTechUser(menuelem) && isPortDefinedOnMonitoredTarget(menuelem,state,getSystem(),getTarget())&&
							isPortActive(menuelem,state,getSystem()));					
				} 					
			}
			if(ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("fcRemotePort")) {
				setFcRemotePortMenu(menuelem,state);
			} else if (this.getType().equals("fcRemoteMonitoredPort")) {
				setFcRemoteMonitoredPortMenu(menuelem,state);
			}
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}
	}
	
	/**
	 * Menus for local FC ports, in plain and monitored variants.
	 */
	public class FcLocalPortPopupMenu extends PatchPanelsPopupMenus{
		
		protected static final long serialVersionUID = 10L;
		
		public FcLocalPortPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		protected void setFcLocalPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			if (super.isPossibleAction(menuelem, state)) {								
				if(ID.equals("MENU_CONFIGURE")) {
					menuelem.setEnabled( isNotTechUser(menuelem));
				} else if (ID.equals("MENU_TEST_FC")) {					
					// The test item needs isTechUserOrXIV to pass and the local port to have
					// status "Failed".
					menuelem.setEnabled(isTechUserOrXIV(menuelem) && isLocalFCPortFailed(menuelem,state));
				} 	
			}
			if(ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();
		}
		
		protected void setFcLocalMonitoredPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			if (super.isPossibleAction(menuelem, state)) {
								
				if(ID.equals("MENU_CONFIGURE")) {
					menuelem.setEnabled(isNotTechUser(menuelem));
				} else if (ID.equals("MENU_TEST_FC")) {					
					menuelem.setEnabled(isTechUserOrXIV(menuelem) && isLocalFCPortFailed(menuelem,state));
				} else if (ID.equals("MENU_ACTIVATE")) {
					// As in the local iSCSI menu, the target acts as the local system for
					// definition and activity.
					menuelem.setEnabled( isNotTechUser(menuelem) && isPortDefinedOnMonitoredTarget(menuelem,state,getTarget(),getSystem())&&
							isNotPortActive(menuelem,state,getTarget()));					
				} else if (ID.equals("MENU_DEACTIVATE")) {
					menuelem.setEnabled( isNotTechUser(menuelem) &&isPortDefinedOnMonitoredTarget(menuelem,state,getTarget(),getSystem())&&
							isPortActive(menuelem,state,getTarget()));					
				}  
			}
			if(ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("fcLocalPort")) {
				setFcLocalPortMenu(menuelem,state);
			} else if (this.getType().equals("fcLocalMonitoredPort")) {
				setFcLocalMonitoredPortMenu(menuelem,state);
			}
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}
	}
	
	/**
	 * Menus for defined connectivities. Its isPossibleAction override disables the item for tech
	 * users without setting a tooltip.
	 */
	public class ConnectivityPopupMenu extends PatchPanelsPopupMenus{
		
		protected static final long serialVersionUID = 10L;
		
		public ConnectivityPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		public boolean isPossibleAction(
				XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state) {
			
		 	if (super.isPossibleAction(menuelem,state)) {
		 			if (this.isNotTechUser(menuelem))
		 				return true;

	 				menuelem.setEnabled( false);
		 			
		 			return false;
		 	}
		 	
		 	return false;
		}

		/**
		 * The connectivity's active flag is boolArg(1) of the current area; with no connection
		 * selected it is false.
		 */
		protected boolean isConnectivityActive(TargetSchemeP10ButtonsState state) {
			boolean isConnectivityActive = false;
	 		
	 		if(isConnectionSelected(state))
	 			isConnectivityActive = state.getArea().getBoolArg(1);
	 		
			return isConnectivityActive;
		}	
		
		protected boolean isConnectivityActive(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (this.isConnectivityActive(state)) {
				return true;
			}
			menuelem.setToolTip("NO_CONNECTIVITY_ACTIVE");
			
			return false;
		}
		
		protected boolean isNoConnectivityActive(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (!this.isConnectivityActive(state)) {
				return true;
			}
			menuelem.setToolTip("CONNECTIVITY_ACTIVE");
			
			return false;
		}
		
		/**
		 * Uses the same counting as isOneConnectionSelected, so an opposite-direction iSCSI pair
		 * passes, and MULTI_SELECT is set for any other multi-selection.
		 */
		protected boolean isSingleConnectionSelected(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (this.isOneConnectionSelected(state)) {
				return true;
			}
			menuelem.setToolTip("MULTI_SELECT");
			
			return false;					
		}		
		
		protected void setConnectivityMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			
			// Both gates must pass; the second may itself disable the item with
			// WRONG_MULTI_SELECT. Delete then accepts any valid selection, while activate and
			// deactivate need a single connection.
			if (this.isPossibleAction(menuelem, state) && this.isPossibleActionForConnections(menuelem,state)) {
								
				if(ID.equals("MENU_DELETE")) {
					menuelem.setEnabled();
				} else if (ID.equals("MENU_ACTIVATE")) {					
					menuelem.setEnabled( isSingleConnectionSelected(menuelem,state)&&
							isNoConnectivityActive(menuelem,state));
				} else if (ID.equals("MENU_DEACTIVATE")) {					
					menuelem.setEnabled( isSingleConnectionSelected(menuelem,state)&&
							isConnectivityActive(menuelem,state));
				} 					
			}			
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("Connectivity")) {
				setConnectivityMenu(menuelem,state);
			} 
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}
	}
	
	/**
	 * Menus for auto-detected connectivities. Adding one is refused once the connectivity limit is
	 * reached.
	 */
	public class AutoDetectConnectivityPopupMenu extends PatchPanelsPopupMenus{
		
		protected static final long serialVersionUID = 10L;
		
		public AutoDetectConnectivityPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		protected boolean isMaxConnectionsNotReached(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (!isMaxConnectionsReached()) {
				return true;
			}
			menuelem.setToolTip("MAX_REMOTE_CONNECTIONS_REACHED");
			
			return false;
		}
		
		protected void setAutoDetectConnectivityMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			
			// Uses the outer-class full-mode check, so there is no tech-user refusal, plus the
			// mixed-selection check.
			if (super.isPossibleAction(menuelem, state) &&this.isPossibleActionForConnections(menuelem,state)) {
								
				if(ID.equals("MENU_ADD")) {
					menuelem.setEnabled( isMaxConnectionsNotReached(menuelem,state));
				}
			}
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("autoDetectConnectivity")) {
				setAutoDetectConnectivityMenu(menuelem,state);
			} 
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}
	}
	
	public class AddPopupMenu  extends PatchPanelsPopupMenus{
		
		protected static final long serialVersionUID = 10L;
		
		public AddPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		protected boolean isMaxTargetsNotReached(XIVTooltipExtendedMenuItem menuelem) {
			// Defers the target limit to PopupMenuesQueryUtil.isMaxTargetsReached.
			if (!PopupMenuesQueryUtil.isMaxTargetsReached()) {
				return true;
			}
			menuelem.setToolTip("MAX_TARGETS_REACHED");
			
			return false;
		}
		
		protected boolean iscurrentSystemHasNoTargets() {
			// A size of zero or less counts as no targets.
			return  this.getSystem().getTargets().getSize() <= 0;
		}
		
		protected boolean iscurrentSystemHasTargets(XIVTooltipExtendedMenuItem menuelem) {
			if (!iscurrentSystemHasNoTargets()) {
				return true;
			}
			menuelem.setToolTip("NO_TARGETS");
			
			return false;			
		}
		
		protected void setAddMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			
			// Adding a target needs a non-tech user and the target limit not reached; the limit
			// check runs only for non-tech users.
			if (super.isPossibleAction(menuelem, state)) {
								
				if(ID.equals("MENU_ADD_TARGET")) {
					menuelem.setEnabled( isNotTechUser(menuelem) && isMaxTargetsNotReached(menuelem));
				}
			}
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("add")) {
				setAddMenu(menuelem,state);
			} 
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}
	}	
		
	
	public class PatchPanelPopupMenu  extends PatchPanelsPopupMenus{
		
		protected static final long serialVersionUID = 10L;
		
		public PatchPanelPopupMenu(String type,String subType,String fullClassNAme,ActionListener listener,SystemState system,SystemState target) {
			super(type,subType,fullClassNAme,listener,system,target);
		}
		
		/**
		 * Fails with MAX_REMOTE_PORTS_REACHED when one more port would exceed the smaller of the
		 * system limit and 16.
		 */
		protected boolean isMaxPortsNotReached(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			if (!isMaxPortsReached(state)) {
				return true;
			}
			menuelem.setToolTip("MAX_REMOTE_PORTS_REACHED");
			
			return false;
		}
		
		protected void setPatchPanelMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			
			// Adding a port to the panel needs a non-tech user and room for one more port on the
			// selected target.
			if (super.isPossibleAction(menuelem, state)) {
								
				if(ID.equals("MENU_ADD_PORT")) {
					menuelem.setEnabled( isNotTechUser(menuelem) && isMaxPortsNotReached(menuelem,state));
				}
			}
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem,
				XIVButtonsState buttonsState) {
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState) buttonsState;
			if (this.getType().equals("PatchPanel")) {
				setPatchPanelMenu(menuelem,state);
			} 
		}	
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem,
				XIVButtonsState state) {
			}	
		}
}
