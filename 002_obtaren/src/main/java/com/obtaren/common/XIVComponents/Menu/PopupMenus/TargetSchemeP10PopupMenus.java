/*
 * Decides which items in the popup menus of the target-connectivity diagram are enabled, and sets
 * a tooltip key that explains why an item is disabled. The outer class keeps the system passed at
 * construction. It offers queries over that system's tables (target ports, connectivities, IP
 * interfaces, local FC ports, mirrors, data migrations) and over the monitored target system held
 * by XIVState. Each inner subclass serves one group of diagram elements: it casts the button
 * state, dispatches on the menu type string, and enables each item ID from a chain of these
 * queries. Most helpers that take a menu item set its tooltip when their condition fails. The &&
 * chains stop at the first failure, so the tooltip names the first unmet condition.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.State.TargetSchemeP10ButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.forms.IPInterfaceTable;
import com.obtaren.hardware.MachineTree;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Base of the menu handlers in this file. Its own setEnabled overloads do nothing, so it supplies
 * the queries and the system reference that the inner subclasses use.
 */
public class TargetSchemeP10PopupMenus extends XIVPopUpMenusObject {

	private static final long serialVersionUID = 10L;

	//System 
	private SystemState currentSystem = null;

	/**
	 * Left empty here; each inner subclass overrides it to enable the items of its own element
	 * types.
	 */
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) 
	{
	
	}
	
	/**
	 * Nested menus get no handling here or in any subclass shown; every override of this overload
	 * is empty.
	 */
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
	{
	
	}
	
	/**
	 * Stores the system whose tables the queries read; the context string goes to the base class.
	 */
	public TargetSchemeP10PopupMenus(String context, SystemState system)
	{
		super(context);

		currentSystem = system;


	}
	
	/**
	 * Same as the context constructor, but passes type, subtype, class name and listener to the
	 * base class. The type string is what each subclass's setEnabled compares against.
	 */
	public TargetSchemeP10PopupMenus(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
	{
		super(type,subType,fullClassName,listener);

		currentSystem = system;
	}
	
	public SystemState getSystem() {
		return currentSystem;
	}
	
	/**
	 * Adds a full-mode requirement on top of the base-class check, so an item is possible only
	 * when both pass. Inner subclasses call this through super.isPossibleAction, so the full-mode
	 * rule reaches every menu that does.
	 */
	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state)
	{
		if(super.isPossibleAction(menuelem, state))
		{
			if(!isFullMode(menuelem))
				return false;
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Blocks a multi-selection that mixes auto-detected and defined connections. With no
	 * connection or one connection selected, or with the two-area iSCSI pair that counts as one,
	 * it returns true without reading any area.
	 */
	public boolean isPossibleActionForConnections(XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state)
	{
		if (isConnectionSelected(state) && !isOneConnectionSelected(state))
		{
			int autoDetectionConnections = 0;
			int definedConnections = 0;
			for (int i = 0 ; i < state.getAreas().size() ; i++)
			{
				XIVComponentArea area = state.getAreas().get(i);
				// Boolean argument 2 of an area flags an auto-detected connection; the cast
				// assumes the argument holds a Boolean.
				boolean isAutoDetected = ((Boolean)area.getBoolArg(2)).booleanValue();
				if (isAutoDetected) autoDetectionConnections++;
				else 
					definedConnections++;
		
				// The test sits inside the loop, so it stops at the first area that makes both
				// counts positive. Example: areas [auto, defined, auto]; after the second area
				// both counts are 1, the item is disabled with WRONG_MULTI_SELECT, and the third
				// area is never read.
				if ((autoDetectionConnections > 0) && (definedConnections > 0))
				{
					menuelem.setEnabled(false);
					menuelem.setToolTip("WRONG_MULTI_SELECT");
					return false;
				}
			}
		}
		
		// Also true when all selected areas are of one kind, for example three auto-detected
		// connections.
		return true;
	}
	
	// some common queries
	public boolean isTargetSystemMonitored() 
	{
		// A target counts as monitored only when XIVState holds a target system; several
		// remote-side checks below dereference that system.
		return (XIVState.getTargetSystem() != null);
	}

	public boolean isLocalComponentSelected(TargetSchemeP10ButtonsState state) 
	{
		// A negative index means no local component is selected; 0 and above are real selections.
		// The remote check below follows the same rule.
		return (state.getLocalComponentSelected() >= 0);	
	}

	public boolean isRemoteComponentSelected(TargetSchemeP10ButtonsState state) 
	{
		return (state.getRemoteComponentSelected() >= 0);	
	}
	
	private boolean isNoRemoteWWPNorIP(TargetSchemeP10ButtonsState state)
	{
		String WWPNorIP = state.getRemoteWWPNorIP();
		// Only null counts as missing; any non-null string, whatever its content, counts as a
		// remote WWPN or IP.
		return (WWPNorIP == null);
	}

	private boolean isRemotePortArea(TargetSchemeP10ButtonsState state)
	{
		// Both the remotePort and remotePoint area types count as a remote port.
		return (state.getArea().getType().equals("remotePort") || state.getArea().getType().equals("remotePoint"));
	}
	
	// check if the selected remote port has no matching target port in the current system
	private boolean isNoTargetPort(TargetSchemeP10ButtonsState state)
	{
		boolean noTargetPort = true;
		// For any other area type the result stays true, so a non-port selection reads as having
		// no target port.
		if (isRemotePortArea(state)) {
			// Looks up the targets-ports table on column 2 for FC and column 3 otherwise, matching
			// the remote WWPN or IP; a null row is read as no match. The same lookup recurs in the
			// port checks below.
			Vector targetPort =  StorageFunctions.getObjectFromName(getSystem().getTargetsPorts().getS_objectTable(), TargetProtocols.isFC(state.getTargetProtocol()) ? 2 : 3, state.getRemoteWWPNorIP());
			noTargetPort = (targetPort == null);
		}
		return noTargetPort;	
	}

	public boolean isRemotePatchPanel(TargetSchemeP10ButtonsState state) {
		boolean isRemotePatchPanel = false;
		// Only the exact type remotePP counts as a remote patch panel.
		isRemotePatchPanel = state.getArea().getType().equals("remotePP");
		return isRemotePatchPanel;	
	}
	// check if the target port matching the selected WWPN or IP is active
	private boolean isPortActive(TargetSchemeP10ButtonsState state, SystemState localSystem)
	{
		boolean noTargetPort = true;
		boolean isPortActive = false;
		// Same lookup as above, but on the system the caller passes, so monitored-port menus can
		// query either the current or the target system.
		Vector targetPort =  StorageFunctions.getObjectFromName(localSystem.getTargetsPorts().getS_objectTable(), TargetProtocols.isFC(state.getTargetProtocol()) ? 2 : 3, state.getRemoteWWPNorIP());
		noTargetPort = (targetPort == null);
		// Column 5 holds the active flag, and only the exact string yes counts. A missing row
		// yields false before column 5 is read.
		isPortActive = (noTargetPort ? false : ((String) targetPort.get(5)).equals("yes"));
		return isPortActive;	
	}

	private boolean isTargetHasActivePort(TargetSchemeP10ButtonsState state)
	{
		// Matches a row whose column 5 is yes and whose column 7 equals the selected target's
		// name, so any active port of that target satisfies it.
		Vector targetPort =  StorageFunctions.getObjectFrom2NameCross(getSystem().getTargetsPorts().getS_objectTable(), 5,"yes", 7 , state.getTargetName());
		return (targetPort != null);	
	}

	// check if there is any connection selected
	public boolean isConnectionSelected(TargetSchemeP10ButtonsState state) {
		// True for any non-empty selection array; the count is not limited here.
		return (state.getConnectionsSelected().length > 0);	
	}

	public boolean isOneConnectionSelected(TargetSchemeP10ButtonsState state) 
	{
		// Two selected connections still count as one when they are the same iSCSI link drawn in
		// both directions. The pair test reads areas 0 and 1, so it relies on the areas list
		// following the selection and holding at least two entries.
		return ((state.getConnectionsSelected().length == 1) || 
				((state.getConnectionsSelected().length == 2) && areISCSIAreasOpposites(state, state.getAreas().get(0), state.getAreas().get(1))));	
	}

	/**
	 * True only for non-FC protocols, two non-null areas, opposite directions, and identical local
	 * and remote module and port numbers. FC selections always give false.
	 */
	private boolean areISCSIAreasOpposites(TargetSchemeP10ButtonsState state, XIVComponentArea first, XIVComponentArea second) {
		String targetProtocol = state.getTargetProtocol();

		if (!TargetProtocols.isFC(targetProtocol) && (first != null) && (second != null))
		{
			// Boolean argument 3 is the drawing direction; two areas with the same direction
			// cannot be the two halves of one link.
			boolean firstIsLeftToRight = ((Boolean)first.getBoolArg(3)).booleanValue();
			boolean isLeftToRight = ((Boolean)second.getBoolArg(3)).booleanValue();
			if (isLeftToRight == firstIsLeftToRight) return false;

			// String arguments 1 to 4 hold local module, local port, remote module and remote port
			// as decimal text. Integer.parseInt throws NumberFormatException on anything else.
			int firstLocalModule = Integer.parseInt(first.getStrArg(1));
			int firstLocalPortInModule = Integer.parseInt(first.getStrArg(2));

			int firstRemoteModule = Integer.parseInt(first.getStrArg(3));
			int firstRemotePortInModule = Integer.parseInt(first.getStrArg(4));

			int secondLocalModule = Integer.parseInt(second.getStrArg(1));
			int secondLocalPortInModule = Integer.parseInt(second.getStrArg(2));

			int secondRemoteModule = Integer.parseInt(second.getStrArg(3));
			int secondRemotePortInModule = Integer.parseInt(second.getStrArg(4));

			// Example: first area (2,1,4,3) left-to-right and second area (2,1,4,3) right-to-left
			// gives true; if the second area's remote port were 2, the result would be false.
			return ((firstLocalModule == secondLocalModule) && (firstLocalPortInModule == secondLocalPortInModule) && 
					(firstRemoteModule == secondRemoteModule) && (firstRemotePortInModule == secondRemotePortInModule));

		}

		return false;
	}

	public boolean isAutoDetected(TargetSchemeP10ButtonsState state) {
		boolean isAutoDetected = false;
		// Reads boolean argument 2 of the current area only when a connection is selected; with an
		// empty selection the result is false.
		if (isConnectionSelected(state))
			isAutoDetected = ((Boolean)state.getArea().getBoolArg(2)).booleanValue();

		return isAutoDetected;	
	}

	private boolean isPortConnected(TargetSchemeP10ButtonsState state) {
		// Column 7 of the connectivities table is matched against the remote WWPN or IP; any
		// matching row means the port already carries a connection.
		Vector targetConn =  StorageFunctions.getObjectFromName(getSystem().getTargetsConnectivities().getS_objectTable(), 7, state.getRemoteWWPNorIP());
		return (targetConn != null);
	}

	/**
	 * Pattern shared by the menu-item helpers below: return true when the condition holds;
	 * otherwise set a tooltip key on the item and return false, leaving the enabling to the
	 * caller.
	 */
	private boolean isPortNotConnected(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
		if (!isPortConnected(state))
			return true;
		menuelem.setToolTip("PORT_HAS_CONNECTIVITY");
		return false;
	}

	private int[] getPortModulesBasedOnProtocol()
	{
		// Returns the FC module table whatever the protocol; both the FC status lookup and the
		// iSCSI interface check map module indexes through it.
		return MachineTree.fcPortModules;		
	}

	private int convertModuleIndexToModuleReal(int module) {
		// Module indexes from the diagram are 1-based, so index 1 maps to the first array entry.
		// An index of 0, or one past the array length, throws ArrayIndexOutOfBoundsException.
		return this.getPortModulesBasedOnProtocol()[module - 1];
	}
	
	private boolean isFCPortFailed(TargetSchemeP10ButtonsState state, boolean localMachine) {
		// localMachine selects the current system or the monitored target system, both for the
		// rack number and for the port table.
		SystemState machineState = localMachine ? getSystem() : XIVState.getTargetSystem();
		
		// When the target side is read and XIVState holds no target system, the rack number falls
		// back to 1.
		int rackID = localMachine ? getSystem().getCurrentRack() : (XIVState.getTargetSystem() != null) ? XIVState.getTargetSystem().getCurrentRack() : 1;
		int portModule = Integer.parseInt(state.getArea().getStrArg(1));
		int portInModule = Integer.parseInt(state.getArea().getStrArg(2));
		// Example: rack 1, diagram module 2 and port 3 give the component ID for port 3 on the
		// module stored at fcPortModules[1].
		String FCPortComponentID = StorageUtil.getFCPortComponentID(rackID, this.convertModuleIndexToModuleReal(portModule), portInModule);
		// Column 0 of the local FC ports table holds the component ID that was just built.
		Vector FCPort = StorageFunctions.getObjectFromName(machineState.getPortsLocalFC().getS_objectTable(), 0, FCPortComponentID);
		// MachineTree turns the row into a status index, and COMPONENT_STATUS turns that index
		// into a name; only the name Failed makes the port count as failed.
		String status = ComponentStatus.COMPONENT_STATUS[MachineTree.getFCPortStatusIndex(FCPort)];
		
		return status.equals("Failed");
	}
	
	private boolean isLocalFCPortFailed(TargetSchemeP10ButtonsState state) {
		return this.isFCPortFailed(state, true);
	}
	
	private boolean isRemoteFCPortFailed(TargetSchemeP10ButtonsState state) {
		return this.isFCPortFailed(state, false);
	}
	
	/**
	 * Test actions are offered only on failed ports; a port in any other status gets the
	 * NOT_FAILED tooltip. The local variant below works the same way.
	 */
	private boolean isRemoteFCPortFailed(XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state) {
		if (this.isRemoteFCPortFailed(state))
			return true;
		
		menuelem.setToolTip("NOT_FAILED");
		return false;
	}

	private boolean isLocalFCPortFailed(XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state) {
		if (this.isLocalFCPortFailed(state))
			return true;
		
		menuelem.setToolTip("NOT_FAILED");
		return false;
	}

	/**
	 * True when the port is not yet in the current system's targets ports. When it is, the tooltip
	 * separates a port already under another target (PORT_EXISTS) from one already added
	 * (PORT_ALREADY_ADDED). It reads the monitored target's machine name, so a target system must
	 * be present.
	 */
	private boolean isPortNotDefinedOnMonitoredTarget(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
	{
		Vector targetPort = StorageFunctions.getObjectFromName(getSystem().getTargetsPorts().getS_objectTable(), TargetProtocols.isFC(state.getTargetProtocol()) ? 2 : 3, state.getRemoteWWPNorIP());
		if (targetPort == null)
			return true;
		
		if (StorageFunctions.checkIfPortDefinedOnOtherTarget(XIVState.getTargetSystem().getMachineName(), state.getRemoteWWPNorIP(),getSystem()))
			menuelem.setToolTip("PORT_EXISTS");
		else
			menuelem.setToolTip("PORT_ALREADY_ADDED");
		return false;
	}
	
	// check if the port is defined in the monitored system
	private boolean isPortDefinedOnMonitoredTarget(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state, SystemState localSystem, SystemState targetSystem) 
	{
		// Looks the port up in localSystem, then asks whether it is defined under a target other
		// than targetSystem's machine name. Remote-port menus pass (current, monitored target);
		// local monitored-port menus pass (monitored target, current). Returns true only when the
		// row exists and no other target owns the port.
		Vector targetPort = StorageFunctions.getObjectFromName(localSystem.getTargetsPorts().getS_objectTable(), TargetProtocols.isFC(state.getTargetProtocol()) ? 2 : 3, state.getRemoteWWPNorIP());
		if (targetPort != null) 
		{
			if (StorageFunctions.checkIfPortDefinedOnOtherTarget(targetSystem.getMachineName(), state.getRemoteWWPNorIP(), localSystem))
			{
				menuelem.setToolTip("PORT_EXISTS");
				return false;
			}
			else return true;
		}

		// Reached only when localSystem has no row for the port.
		menuelem.setToolTip("PORT_NOT_ADDED");
		return false;
	}
	
	// Check if the port selected is active
	private boolean isPortActive(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state, SystemState localSystem) 
	{
		// Same test as the state-only isPortActive, applied to the system the caller chose.
		if (isPortActive(state,localSystem))
			return true;
		
		menuelem.setToolTip("PORT_NOT_ACTIVE");
		return false;
	}
	
	// Check if the port selected is not active
	private boolean isNotPortActive(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state, SystemState localSystem) 
	{
		// Inverse of the helper above; a port with no row also counts as not active, so Activate
		// can be offered for it.
		if (!isPortActive(state,localSystem))
			return true;
		
		menuelem.setToolTip("PORT_ACTIVE");
		return false;
	}
	
	// check that the selected component has no remote WWPN or IP
	private boolean isNoRemoteWWPNorIP(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
	{
		if (isNoRemoteWWPNorIP(state))
			return true;
		menuelem.setToolTip("REMOTE_WWWPN_OR_IP");
		return false;
	}

	// check that the selected component has a remote WWPN or IP
	private boolean isRemoteWWPNorIP(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
	{
		if (!isNoRemoteWWPNorIP(state))
			return true;
		menuelem.setToolTip("NOT_REMOTE_WWWPN_OR_IP");
		return false;
	}
	
	private boolean isMaxPortsReached(TargetSchemeP10ButtonsState state)
	{
		// Adding one more port must not exceed the smaller of the system limit and 14. Example:
		// the limit is 16, so the cap is 14; a target with 13 ports gives 14 > 14, which is false,
		// while 14 ports gives 15 > 14, so the cap is reached.
		return (StorageFunctions.getTargetPortsCount(state.getTargetName(), getSystem()) + 1) > java.lang.Math.min(getSystem().getSysDefs().getMaxPortsInTarget(), 14);
	}

	private boolean isMaxConnectionsReached()
	{
		// Counts the existing connectivities plus the one about to be added. Example: with a
		// maximum of 4, a size of 3 gives 4 > 4, which is false, and a size of 4 reports the limit
		// reached.
		return ((getSystem().getTargetsConnectivities().getSize() + 1) > getSystem().MAX_REMOTE_CONNECTIONS);
	}
		
	private boolean isMachinePortHasIpInteface(TargetSchemeP10ButtonsState state, boolean localMachine)
	{
		// localMachine chooses whose IP interfaces are scanned: the current system or the
		// monitored target.
		SystemState machineState = localMachine ? getSystem() : XIVState.getTargetSystem();
		
		// i is the 1-based module index and j the port number, taken from string arguments 1 and 2
		// of the selected area.
		int i = Integer.parseInt(state.getArea().getStrArg(1));
		int	j = Integer.parseInt(state.getArea().getStrArg(2));
		
		for(int k=0;k<machineState.getIPInterfaces().getSize();k++)
		{
			Vector oneInterface = (Vector)machineState.getIPInterfaces().getS_objectTable().get(k);
			// Skips interfaces that are not iSCSI or that sit on another module; the module ID is
			// built with rack 1 whatever the machine's current rack.
			if (!oneInterface.get(IPInterfaceTable.IPInterfaceTableColumns.TYPE.ordinal()).equals("iSCSI") || !(oneInterface.get(IPInterfaceTable.IPInterfaceTableColumns.MODULE.ordinal())).equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i))))
				continue;
	
			String interfacePorts = (String)oneInterface.get(IPInterfaceTable.IPInterfaceTableColumns.PORTS.ordinal());
					
			// An interface with an empty port list cannot cover this port.
			if (interfacePorts.equals(""))
				continue;
			
			// check if interface has only one port
			if ((interfacePorts.indexOf(",") <= 0) && (Integer.parseInt(interfacePorts) != j))
				continue;
			
			// Reached, for example, when j is 2 and the interface's single listed port is "2"; an
			// interface listing only "1" is skipped.
			return true;
		}
		
		// False when no iSCSI interface on the module covers the port, including when the machine
		// has no interfaces at all.
		return false;
	}	

	
	/**
	 * Handles the Target element. Like every inner class here, it is non-static and extends the
	 * outer class, so it is built through an enclosing instance yet reads its own system
	 * reference.
	 */
	public class TargetPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		public TargetPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public TargetPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}
		
		private boolean isTargetHasConnectedPort(TargetSchemeP10ButtonsState state)
		{
			// Column 4 of the connectivities table holds the target name; any row means at least
			// one of the target's ports is connected.
			Vector targetConn =  StorageFunctions.getObjectFromName(getSystem().getTargetsConnectivities().getS_objectTable(), 4, state.getTargetName());
			return (targetConn != null);
		}
		
		private boolean isTargetHasConnectedPort(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (!isTargetHasConnectedPort(state))
				return true;
			
			menuelem.setToolTip("TARGET_HAS_ACTIVE_PORT");
			return false;
		}

		private boolean isTargetHasAssociations(TargetSchemeP10ButtonsState state)
		{
			// A mirror row naming the target in column 18, or a data-migration row naming it in
			// column 13, counts as an association; either one blocks deletion.
			Vector mirror =  StorageFunctions.getObjectFromName(getSystem().getMirrors().getS_objectTable(), 18, state.getTargetName());
			Vector DM =  StorageFunctions.getObjectFromName(getSystem().getDataMigrations().getS_objectTable(), 13, state.getTargetName());
			return ((mirror != null) || (DM != null));
		}
		
		private boolean isTargetHasAssociations(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (!isTargetHasAssociations(state))
				return true;
			
			menuelem.setToolTip("TARGET_HAS_ASSOCIATIONS");
			return false;
		}

		
		/**
		 * Delete needs no connected port, no association and a non-tech user, tested in that order
		 * so the tooltip names the first failure. Properties is enabled only in the branch where
		 * the outer check fails; when it passes, Properties is left unchanged.
		 */
		private void setTargetMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			if (super.isPossibleAction(menuelem, state))
			{
				if (ID.equals("MENU_DELETE"))
					menuelem.setEnabled(isTargetHasConnectedPort(menuelem, state) && isTargetHasAssociations(menuelem, state) && isNotTechUser(menuelem));
				else if (ID.equals("MENU_RENAME"))
					menuelem.setEnabled(isNotTechUser(menuelem) && isNotTechUser(menuelem));
			}
			else if (ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled(true);
		}

		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			// The cast throws ClassCastException for any other button state; every menu here
			// assumes TargetSchemeP10ButtonsState.
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			// Only the Target type is handled; other type strings leave the item untouched.
			if (getType().equals("Target"))
				setTargetMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles iSCSI ports on the remote side, both the unmonitored (iSCSIRemotePort) and monitored
	 * (iSCSIRemoteMonitoredPort) forms. Its IP-interface checks pass false, so they read the
	 * monitored target system.
	 */
	public class ISCSIRemotePortPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		private boolean isPortHasIpInteface(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (isMachinePortHasIpInteface(state, false))
				return true;

			menuelem.setToolTip("PORT_HAS_NO_IPI");
			return false;
		}
		
		private boolean isPortHasNoIpInteface(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (!isMachinePortHasIpInteface(state, false))
				return true;

			menuelem.setToolTip("PORT_HAS_IPI");
			return false;
		}
		
		public ISCSIRemotePortPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public ISCSIRemotePortPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}
		
		/**
		 * Also rejects tech users, disabling the item with the TECH_USER tooltip. Code in this
		 * class that calls isPossibleAction gets this stricter rule, while calls through
		 * super.isPossibleAction skip it.
		 */
		@Override
		public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state)
		{
			if(super.isPossibleAction(menuelem, state))
			{
				if(isNotTechUser(menuelem))
					return true;
				else
				{
					menuelem.setEnabled(false);
					menuelem.setToolTip("TECH_USER");
					return false;
				}
			}
			
			return false;
		}

		private void setISCSIRemotePortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			// Delete needs no existing connection on the port; Activate and Deactivate test the
			// port's active flag in the current system.
			if (isPossibleAction(menuelem, state))
			{
				if (ID.equals("MENU_DELETE"))
					menuelem.setEnabled(isPortNotConnected(menuelem,state));
				else if (ID.equals("MENU_ACTIVATE"))
					menuelem.setEnabled(isNotPortActive(menuelem, state, getSystem()));
				else if (ID.equals("MENU_DEACTIVATE"))
					menuelem.setEnabled(isPortActive(menuelem, state, getSystem()));
			}
		}

		private void setISCSIRemoteMonitoredPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();

			if (isPossibleAction(menuelem, state))
			{
				// Configure needs an iSCSI interface covering the port on the target. Activate and
				// Deactivate also require the port to be in the current system and not owned by a
				// target other than the monitored one.
				if (ID.equals("MENU_CONFIGURE")) menuelem.setEnabled(isPortHasIpInteface(menuelem, state));
				else if (ID.equals("MENU_ACTIVATE")) menuelem.setEnabled(isPortDefinedOnMonitoredTarget(menuelem, state, getSystem(), XIVState.getTargetSystem()) && isNotPortActive(menuelem, state, getSystem()));
				else if (ID.equals("MENU_DEACTIVATE")) menuelem.setEnabled(isPortDefinedOnMonitoredTarget(menuelem, state, getSystem(), XIVState.getTargetSystem()) && isPortActive(menuelem, state, getSystem()));
			}

			// Properties and Add port to IP are decided outside the stricter check. Add port to IP
			// uses the outer check, so tech users are not blocked from it.
			if (ID.equals("MENU_PROPERTIES")) menuelem.setEnabled();
			else if (ID.equals("MENU_ADD_PORT_TO_IP")) menuelem.setEnabled(super.isPossibleAction(menuelem, state) && isPortHasNoIpInteface(menuelem, state));
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("iSCSIRemotePort")) setISCSIRemotePortMenu(menuelem, state);
			else if (getType().equals("iSCSIRemoteMonitoredPort")) setISCSIRemoteMonitoredPortMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles iSCSI ports on the local side; its IP-interface checks pass true, so they read the
	 * current system.
	 */
	public class ISCSILocalPortPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		private boolean isPortHasIpInteface(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (isMachinePortHasIpInteface(state, true))
				return true;

			menuelem.setToolTip("PORT_HAS_NO_IPI");
			return false;
		}
		
		private boolean isPortHasNoIpInteface(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (!isMachinePortHasIpInteface(state, true))
				return true;

			menuelem.setToolTip("PORT_HAS_IPI");
			return false;
		}
		
		public ISCSILocalPortPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public ISCSILocalPortPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}
		
		private void setISCSILocalPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			
			// Add port to IP and Configure are mutually exclusive: the first needs no covering
			// interface, the second needs one.
			if (super.isPossibleAction(menuelem, state))
			{
				if (ID.equals("MENU_ADD_PORT_TO_IP"))
					menuelem.setEnabled(isPortHasNoIpInteface(menuelem, state));
				else if (ID.equals("MENU_CONFIGURE"))
					menuelem.setEnabled(isPortHasIpInteface(menuelem, state));
			}

			if (ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();			
		}

		private void setISCSILocalMonitoredPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();

			if (super.isPossibleAction(menuelem, state))
			{
				if (ID.equals("MENU_ADD_PORT_TO_IP")) menuelem.setEnabled(isPortHasNoIpInteface(menuelem, state));
				else if (ID.equals("MENU_CONFIGURE")) menuelem.setEnabled(isPortHasIpInteface(menuelem, state));
				else if (ID.equals("MENU_ACTIVATE")) menuelem.setEnabled(isPortDefinedOnMonitoredTarget(menuelem, state, XIVState.getTargetSystem(), getSystem()) && isNotPortActive(menuelem, state, XIVState.getTargetSystem()));
				else if (ID.equals("MENU_DEACTIVATE")) menuelem.setEnabled(isPortDefinedOnMonitoredTarget(menuelem, state, XIVState.getTargetSystem(), getSystem()) && isPortActive(menuelem, state, XIVState.getTargetSystem()));
			}

			if (ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();			
		}

		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("iSCSILocalPort"))	setISCSILocalPortMenu(menuelem, state);
			else if (getType().equals("iSCSILocalMonitoredPort"))setISCSILocalMonitoredPortMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles the IPInterface element; Edit is free once the outer check passes, while Delete
	 * depends on connectivity use.
	 */
	public class IPInterfacePopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		public IPInterfacePopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public IPInterfacePopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}

		private boolean isIpInterfaceHasNoConnectedPort(TargetSchemeP10ButtonsState state)
		{
			Vector connectivity = null;
			// Picks the table by side: a local selection reads the current system, otherwise the
			// monitored target. Column 5 is matched against the area's string argument 1.
			if (state.getLocalComponentSelected() >= 0)
				connectivity = StorageFunctions.getObjectFromName(getSystem().getTargetsConnectivities().getS_objectTable(), 5, state.getArea().getStrArg(1));
			else
				connectivity = StorageFunctions.getObjectFromName(XIVState.getTargetSystem().getTargetsConnectivities().getS_objectTable(), 5, state.getArea().getStrArg(1));

			return (connectivity == null);
		}

		private boolean isIpInterfaceHasNoConnectedPort(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (isIpInterfaceHasNoConnectedPort(state))
				return true;
			
			menuelem.setToolTip("IPI_HAS_CONNECTION");
			return false;
		}		
		
		private void setIPInterfacePortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			if (super.isPossibleAction(menuelem, state))
			{
				if (ID.equals("MENU_EDIT")) menuelem.setEnabled(true);
				else if (ID.equals("MENU_DELETE")) menuelem.setEnabled(isIpInterfaceHasNoConnectedPort(menuelem,state));
			}

			// Properties is enabled even when the outer check fails.
			if (ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled(true);	
		}

		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("IPInterface"))	setIPInterfacePortMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles FC ports on the remote side, both unmonitored and monitored, with the user test run
	 * inline instead of in an overridden isPossibleAction.
	 */
	public class FcRemotePortPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;
		
		public FcRemotePortPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public FcRemotePortPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}
		
		private void setFcRemotePortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			if (super.isPossibleAction(menuelem, state))
			{
				// The user is tested first in each chain, so a tech user sees that reason rather
				// than one about port state.
				if (ID.equals("MENU_DELETE"))
					menuelem.setEnabled(isNotTechUser(menuelem) && isPortNotConnected(menuelem,state));
				else if (ID.equals("MENU_ACTIVATE"))
					menuelem.setEnabled(isNotTechUser(menuelem) && isNotPortActive(menuelem, state, getSystem()));
				else if (ID.equals("MENU_DEACTIVATE"))
					menuelem.setEnabled(isNotTechUser(menuelem) && isPortActive(menuelem, state, getSystem()));
			}
		}

		private void setFcRemoteMonitoredPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			if (super.isPossibleAction(menuelem, state))
			{
				if (ID.equals("MENU_CONFIGURE")) menuelem.setEnabled(isNotTechUser(menuelem));
				else if (ID.equals("MENU_TEST_FC_REMOTE")) menuelem.setEnabled(isRemoteFCPortFailed(menuelem, state)); 
				else if (ID.equals("MENU_ACTIVATE")) menuelem.setEnabled(isNotTechUser(menuelem) && isPortDefinedOnMonitoredTarget(menuelem, state, getSystem(), XIVState.getTargetSystem()) && isNotPortActive(menuelem, state, getSystem()));
				else if (ID.equals("MENU_DEACTIVATE")) menuelem.setEnabled(isNotTechUser(menuelem) && isPortDefinedOnMonitoredTarget(menuelem, state, getSystem(), XIVState.getTargetSystem()) && isPortActive(menuelem, state, getSystem()));
			}

			if (ID.equals("MENU_PROPERTIES")) menuelem.setEnabled();
		}

		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("fcRemotePort"))	setFcRemotePortMenu(menuelem, state);
			else if (getType().equals("fcRemoteMonitoredPort")) setFcRemoteMonitoredPortMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles FC ports on the local side; the status lookup for testing reads the current system.
	 */
	public class FcLocalPortPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		public FcLocalPortPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public FcLocalPortPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}
		
		private void setFcLocalPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();
			
			if (super.isPossibleAction(menuelem, state))
			{
				if (ID.equals("MENU_CONFIGURE"))
					menuelem.setEnabled(isNotTechUser(menuelem));
				else if (ID.equals("MENU_TEST_FC"))
					menuelem.setEnabled(isTechUserOrXIV(menuelem) && isLocalFCPortFailed(menuelem, state)); 
			}

			if (ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();			
		}

		private void setFcLocalMonitoredPortMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			if (super.isPossibleAction(menuelem, state))
			{
				if (ID.equals("MENU_CONFIGURE")) menuelem.setEnabled(isNotTechUser(menuelem));
				else if (ID.equals("MENU_TEST_FC")) menuelem.setEnabled(isTechUserOrXIV(menuelem) && isLocalFCPortFailed(menuelem, state)); 
				else if (ID.equals("MENU_ACTIVATE")) menuelem.setEnabled(isNotTechUser(menuelem) && isPortDefinedOnMonitoredTarget(menuelem, state, XIVState.getTargetSystem(), getSystem()) && isNotPortActive(menuelem, state, XIVState.getTargetSystem()));
				else if (ID.equals("MENU_DEACTIVATE")) menuelem.setEnabled(isNotTechUser(menuelem) && isPortDefinedOnMonitoredTarget(menuelem, state, XIVState.getTargetSystem(), getSystem()) && isPortActive(menuelem, state, XIVState.getTargetSystem()));
			}

			if (ID.equals("MENU_PROPERTIES"))
				menuelem.setEnabled();
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("fcLocalPort")) setFcLocalPortMenu(menuelem, state);
			else if (getType().equals("fcLocalMonitoredPort")) setFcLocalMonitoredPortMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles drawn connections, where one or several may be selected at once.
	 */
	public class ConnectivityPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		public ConnectivityPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public ConnectivityPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}
		
		/**
		 * Rejects tech users by disabling the item without setting any tooltip, unlike the
		 * TECH_USER tooltip of the iSCSI remote menu.
		 */
		public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state)
		{
			if(super.isPossibleAction(menuelem, state))
			{
				if(isNotTechUser(menuelem))
					return true;
			
				menuelem.setEnabled(false);
				return false;
			}
			
			return false;
		}
		
		private boolean isConnectivityActive(TargetSchemeP10ButtonsState state)
		{
			boolean isConnectivityActive = false;
			if (isConnectionSelected(state))
				isConnectivityActive = ((Boolean)state.getArea().getBoolArg(1)).booleanValue();
			return isConnectivityActive;	
		}
		
		private boolean isConnectivityActive(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (isConnectivityActive(state))
				return true;
				
			menuelem.setToolTip("NO_CONNECTIVITY_ACTIVE");
			return false;
		}
		
		private boolean isNoConnectivityActive(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (!isConnectivityActive(state))
				return true;
				
			menuelem.setToolTip("CONNECTIVITY_ACTIVE");
			return false;
		}
		
		private boolean isSingleConnectionSelected(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state)
		{
			if (isOneConnectionSelected(state))
				return true;

			menuelem.setToolTip("MULTI_SELECT");
			return false;
		}
		
		private void setConnectivityMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			// Both the stricter check and the mixed-selection check must pass; the second one sets
			// WRONG_MULTI_SELECT itself. Delete then accepts any selection size, while Activate
			// and Deactivate need a single connection, or the paired iSCSI directions, in the
			// right state.
			if (isPossibleAction(menuelem, state) && isPossibleActionForConnections(menuelem, state))
			{
				if (ID.equals("MENU_DELETE"))
					menuelem.setEnabled();
				else if (ID.equals("MENU_ACTIVATE"))
					menuelem.setEnabled(isSingleConnectionSelected(menuelem,state) && isNoConnectivityActive(menuelem,state));
				else if (ID.equals("MENU_DEACTIVATE"))
					menuelem.setEnabled(isSingleConnectionSelected(menuelem,state) && isConnectivityActive(menuelem,state));
			}
		}

		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("Connectivity"))
				setConnectivityMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles auto-detected connections, offering only Add while room remains under the
	 * connectivity limit.
	 */
	public class AutoDetectConnectivityPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		public AutoDetectConnectivityPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public AutoDetectConnectivityPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}
		
		private boolean isMaxConnectionsNotReached(XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state)
		{
			// Uses the remote connection limit check from isMaxConnectionsReached.
			if (!isMaxConnectionsReached())
				return true;

			menuelem.setToolTip("MAX_REMOTE_CONNECTIONS_REACHED");
			return false;
		}

		private void setAutoDetectConnectivityMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			// The selection must not mix auto-detected and defined connections, and the outer
			// check used here has no tech-user condition.
			if (super.isPossibleAction(menuelem, state) && isPossibleActionForConnections(menuelem, state))
			{
				if (ID.equals("MENU_ADD"))
					menuelem.setEnabled(isMaxConnectionsNotReached(menuelem, state));
			}
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("autoDetectConnectivity"))
				setAutoDetectConnectivityMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles the add element, whose one item creates a target.
	 */
	public class AddPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		public AddPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public AddPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}

		private boolean isMaxTargetsNotReached(XIVTooltipExtendedMenuItem menuelem)
		{
			// The target limit comes from PopupMenuesQueryUtil rather than from this system's
			// tables.
			if (!PopupMenuesQueryUtil.isMaxTargetsReached())
				return true;
			
			menuelem.setToolTip("MAX_TARGETS_REACHED");
			return false;
		}
		
		private boolean iscurrentSystemHasNoTargets()
		{
			// A target table size of 0, or below, counts as no targets.
			return (getSystem().getTargets().getSize() <= 0);
		}		
		
		private boolean iscurrentSystemHasTargets(XIVTooltipExtendedMenuItem menuelem)
		{
			if(!iscurrentSystemHasNoTargets())
				return true;
			
			menuelem.setToolTip("NO_TARGETS");
			return false;
		}
		
		private void setAddMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();

			if (super.isPossibleAction(menuelem, state))
			{
				// Adding a target needs a non-tech user and room under the target limit, tested in
				// that order.
				if (ID.equals("MENU_ADD_TARGET"))
					menuelem.setEnabled(isNotTechUser(menuelem) && isMaxTargetsNotReached(menuelem));
			}
		}

		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("add"))
				setAddMenu(menuelem, state);
		}
		
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
	}
	
	/**
	 * Handles the PatchPanel element, offering Add port while the selected target is under its
	 * port cap.
	 */
	public class PatchPanelPopupMenu extends TargetSchemeP10PopupMenus {
		private static final long serialVersionUID = 10L;

		public PatchPanelPopupMenu(String context, SystemState system)
		{
			super(context,system);
		}

		public PatchPanelPopupMenu(String type, String subType, String fullClassName, ActionListener listener, SystemState system)
		{
			super(type,subType,fullClassName,listener,system);
		}
		
		private boolean isMaxPortsNotReached(XIVTooltipExtendedMenuItem menuelem, TargetSchemeP10ButtonsState state)
		{
			if (!isMaxPortsReached(state))
				return true;

			menuelem.setToolTip("MAX_REMOTE_PORTS_REACHED");
			return false;
		}
		
		private void setPatchPanelMenu(XIVTooltipExtendedMenuItem menuelem,TargetSchemeP10ButtonsState state) {
			String ID = menuelem.getId();


			if (super.isPossibleAction(menuelem, state))
			{
				// Adding a port needs a non-tech user and room under the per-target port cap;
				// isMaxPortsReached holds the arithmetic and its cap of 14.
				if (ID.equals("MENU_ADD_PORT"))
					menuelem.setEnabled(isNotTechUser(menuelem) && isMaxPortsNotReached(menuelem, state));
			}
		}
		
		public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate) 
		{
			TargetSchemeP10ButtonsState state = (TargetSchemeP10ButtonsState)XIVstate;

			if (getType().equals("PatchPanel"))
				setPatchPanelMenu(menuelem, state);
		}
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) 
		{
		
		}
		}
	
}
