package com.obtaren.mirror;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {


	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);
	
	
	
	/* Top Machine types images- */
	
	
	private static final int ppW = XIVPreloadImages.targetMachinePPUp.getWidth(null);
	
	
	/* ID's- */
	private int localTargetId = -1;
	private int localPortTargetId = -1;
	private int remoteTargetId = -1;
	private int remotePortTargetId = -1;
	private int connectionsId = -1;
	
	
	private boolean remoteToLocal = false;
	private boolean localToRemote = false;

	/* Target settings- */
	protected String targetName = ""; 
	private String targetProtocol;
	
	private boolean isDeletingTarget = false;
	private boolean autoDetectApproveIsRunning = false;
	
	
	
	///Active Area
	private XIVComponentArea area;
	private int activeArea = -1;

	//Off graphics
	private Graphics offGraphics;

	private Set<String> portsAddedInAutoDetect = new HashSet<>();
	
	//Systems
	protected SystemState leftSystem;
	protected SystemState rightSystem;

	
	protected ConnectivityStage stage;

	private boolean isFilterLocalConnectionsOn = true;
	private boolean isFilterRemoteConnectionsOn = true;
	private boolean isFilterBadConnectionsOn = true;
	
	
	private int getPortX(int ppX, int portInModule, boolean isLocal) {
		if (isGen3OrSDSSystem(isLocal)){
			return getPortXGen3(ppX, portInModule, isLocal);
		} else {
			boolean noRemoteSystem = !isLocal && rightSystem == null;
			if (TargetProtocols.isFC(targetProtocol)) {
				if (noRemoteSystem) return ppX + (ppW - getPortW(isLocal))/2;
				// Ports 1 and 2 go in the first column; ports 3 and above go in the second.
				int col = portInModule < 3 ? 1 : 2;  //first 2 ports of a module in first col - other 2 in second col
				return ppX + 6 + (ppW - 2 * getPortW(isLocal)) / 2 + (col - 1) * (getPortW(isLocal) - 15);
			} else {
				if (isLocal)                          //local port X
					return ppX + (ppW - getPortW(isLocal))/2;
				else                                  //remote port X
					return ppX + (ppW - getPortW(isLocal))/2;
			}
		}
	}

	private int getPortXGen3(int ppX, int portInModule, boolean isLocal) {
		//single column
		return ppX + 34;
	}

	
	private int getPortY(int ppY, int moduleInPP, int portInModule, boolean isLocal) {
		if (isGen3OrSDSSystem(isLocal)) {
			return getPortYGen3(ppY, moduleInPP, portInModule, isLocal);
		} else {
			boolean noRemoteSystem = !isLocal && rightSystem == null;
			if (TargetProtocols.isFC(targetProtocol)) {
				if (noRemoteSystem) {
					return ppY + 22 + ((2 * portInModule - 1) * getModuleHinPP(isLocal) - getPortH(isLocal) + 10) / 2 - 5;
				} else {
					// Even port numbers go in the first row, odd ones in the second, each row
					// getPortH - 17 pixels apart.
					int row = portInModule % 2 == 0 ? 1 : 2;       //even ports in first row - odd ports in second row
					return ppY + 32 + (moduleInPP - 1) * getModuleHinPP(isLocal) + (row - 1) * (getPortH(isLocal) - 17);
				}
			} else {
				int iscsi_space_vert = 16;
				int iscsi_module_space_vert = 35; //extra gap pixels above the first port of a module
				if (noRemoteSystem) {
					 return ppY + 22 + ((2 * portInModule - 1) * getModuleHinPP(isLocal) - getPortH(isLocal) + 10) / 2 - 5;
				} else {
					 return ppY + iscsi_module_space_vert + 22	+ (moduleInPP - 1) * getModuleHinPP(isLocal) + (portInModule - 1) * (getPortH(isLocal) + iscsi_space_vert);
				}
			}
		}
	}

	
	private int getPortYGen3(int ppY, int moduleInPP, int portInModule, boolean isLocal) {
		if (TargetProtocols.isFC(targetProtocol)) {
			int module_space_vert = 14;
			return ppY + 38 + (moduleInPP - 1) * getModuleHinPP(isLocal) + (portInModule - 1) * module_space_vert;
		} else {
			int iscsi_space_vert = 14;
			return ppY + 38 + (moduleInPP - 1) * getModuleHinPP(isLocal) + (portInModule - 1) * iscsi_space_vert;
		}
	}

	private int getPointX(int ppX, boolean isLocal) {
		if (isGen3OrSDSSystem(isLocal)){
			return ppX + (isLocal ? ppW - 29 : 8);
		} else {
			return ppX + (isLocal ? ppW - 26 : 8);
		}
	}

	private int getPointY(int ppY, int moduleInPP, int portInModule, boolean isLocal) {
		if (isGen3OrSDSSystem(isLocal)) {
			return getPointYGen3(ppY, moduleInPP, portInModule, isLocal);
		} else {
			// A negative port anchors 8 pixels below port 2's line. Otherwise each port is 16
			// pixels further down from port 2's line.
			if (portInModule < 0)
					return getPortY(ppY, moduleInPP, 2, isLocal) + 7 + 8;
				else
					return getPortY(ppY, moduleInPP, 2, isLocal) + 7 + (portInModule - 1) * 16;
		}
	}
	
	private int getPointYGen3(int ppY, int moduleInPP, int portInModule, boolean isLocal) {
		// A negative port uses port 2's Y. Otherwise it is port 1's Y plus 16 per port, minus 4.
		if (portInModule < 0)
			return getPortY(ppY, moduleInPP, 2, isLocal);
		else
			return getPortY(ppY, moduleInPP, 1, isLocal) + (portInModule - 1) * 16 - 4;
	}

	private int getPointYforNullTargets(int portY) {
		return portY + 16; 
	}

	//Converts an active area ID to the port index in the patch panel
	private int convertPortAreaIndexToPortIndexInPP(int areaID) {
		// Port areas sit two ids apart after remoteTargetId + 2. With remoteTargetId 10, area 12
		// maps to 1 and area 14 to 2; the odd area 13 also maps to 1.
		return (areaID - (remoteTargetId + 2)) / 2 + 1;
	}

	//Converts the module and port of the active area to the port index in the patch panel
	private int convertPortAreaToPortIndexInPP(boolean isLocalMachine) {
		// Args 1 and 2 of the current area hold the module and port as text; non-numeric text
		// throws NumberFormatException.
		int module = Integer.parseInt(this.area.getStrArg(1));
		int portInModule = Integer.parseInt(this.area.getStrArg(2));
		return convertPortIDsToPortIndexInPP(module, portInModule, isLocalMachine);
	}
	
	private int convertPortIDsToPortIndexInPP(int module, int portInModule, boolean isLocalMachine){ 
		// Ports are two indexes apart. With 4 ports per module, module 2 port 3 gives 4 + 8 = 12,
		// plus the first port id (13 for a local system at the floor of 1).
		int res = 2 * (portInModule - 1) + (module - 1) * 2 * getPortsPerModule(isLocalMachine);

		if (isLocalMachine) {
			// When both ids are still -1 the difference is 0, so the floor keeps local indexes
			// starting at 1 and remote ones at 2.
			int firstPortId = Math.max(1, localPortTargetId - localTargetId);  
			return res + firstPortId;
		}
		int firstPortId = Math.max(2, remotePortTargetId - remoteTargetId);
		return res + firstPortId;
	}

	
	private int getRemotePortInActiveX(int portX, boolean isLocal) {
		int x_offset = 16;
		return portX + getPortW(isLocal) - x_offset;
	}

	private int getRemotePortInActiveY(int portY) {
		int y_offset = 4;
		return portY + y_offset;
	}

	private int getLocalConnectionPointX() {
		return getPointX(getLocalPPX(), true) + 7;
	}

	private int getLocalConnectionPointY(int module, int port) {
		return getPointY(getLocalPPY(), convertModuleRealToModuleIndex(module,
				true), port, true)
				+ (isGen3OrSDSSystem(true) ? 8 : 8);
	}

	private int getRemoteConnectionPointX() {
		return getPointX(getRemotePPX(), false) + 7;
	}

	private int getRemoteConnectionPointY(int module, int port) {

		if (rightSystem != null) {
			return getPointY(getRemotePPY(), convertModuleRealToModuleIndex(
					module, false), port, false)
					+ (isGen3OrSDSSystem(false) ? 8 : 8);
		} else {
			// With no remote system there are no points, so the line ends 16 pixels below the
			// port, matching getPointYforNullTargets.
			return getPortY(getRemotePPY(),
					convertModuleRealToModuleIndex(module, false), port, false)
					+ (isGen3OrSDSSystem(false) ? 8 : 8) + 16;
		}
	}

	private int getPlateX(int machineX, boolean isLocal) {
		// The remote plate is drawn 108 pixels to the right of the local one.
		return machineX + 29 + (isLocal ? 0 : 108);
	}

	private int getPlateY(int machineY) {
		return machineY + 370 - 42;
	}

	private int getRackX(int plateX, int totalRacks, int rack) {
		// Centers totalRacks slots of 30 pixels on a 175-pixel plate. For 3 racks the offset is
		// 42, so rack 1 sits at plateX+39 and rack 2 at plateX+69.
		return plateX + (175 - totalRacks * 30) / 2 + (rack - 1) * 30 - 3;
	}

	private int getRackY(int plateY) {
		return plateY - 69 + 27;
	}

	private int getConnectionFilterX() {
		return 10;
	}

	private int getConnectionFilterY() {
		return 72;
	}

	@Override
	protected void paintChildren(Graphics g) {
		// Swing's paint calls paintComponent before paintChildren, so offGraphics holds this
		// frame's Graphics by the time children draw.
		super.paintChildren(offGraphics);
	}

	
	@Override
	protected synchronized void paintComponent(Graphics g) {

		checkNoneDetectedActiveTime();
		// Must be set before drawComponents and paintChildren, which both draw through
		// offGraphics.
		offGraphics = g;
		drawComponents();

		paintChildren(offGraphics);

		log.debug("Active area = " + activeArea);
		if (activeArea >= 0) {
			try {
				area = areas.elementAt(activeArea);

				// While a connection is being dragged in either direction, rollover for
				// connections, points, ports and interfaces is suppressed. The return also skips
				// drawActiveShape for this frame.
				if ((area.getType().equals("connection")
						|| area.getType().equals("localPoint")
						|| area.getType().equals("localPort")
						|| area.getType().equals("remotePoint")
						|| area.getType().equals("remotePort")
						|| area.getType().equals("localIPInterface") || area
						.getType().equals("remoteIPInterface"))
						&& (localToRemote || remoteToLocal)) {

					activeArea = -1;
					return;

				}
				
				if (isComponentValid(area.getType(), area.getID(),
						area.getStrArg(0))) {

					drawComponentGraphicsRollOver();

				} 

				offGraphics.setColor(Color.red);
			} catch (Exception e) {
				log.info("Couldn't find area due to change in systems", e);
			}
		}
		
		drawActiveShape();

	}
	
	@Override
	public void doneMultiCommand(String cmdName, List<ScriptCommandResultObject> resultObjList) {
		try {
			// The target itself is deleted only after its port delete finishes and only when a
			// target delete was requested. The name is cleared only if the CLI command succeeds.
			if (Constants.TARGET_PORT_DELETE[1].equals(cmdName) && isDeletingTarget) {
				log.debug("Going to delete target " + targetName);
				String targetDeleteCliCmd = "target_delete target=" + StorageUtil.addQuoteToName(targetName);
				if (StorageFunctions.runSetCommand(leftSystem, this, "target_delete ", targetDeleteCliCmd, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null)) {
					resetTargetName();
				}
			}
			else if ("target_connectivity_define ".equals(cmdName)) {
				portsAddedInAutoDetect.clear();
			}
		} finally {
			isDeletingTarget = false;
			autoDetectApproveIsRunning = false;
		}
	}

	@Override
	public void handleMultiCommandError(Exception e) {
		try {
			// A failed batch drops the auto-detected ports so they are not reused.
			portsAddedInAutoDetect.clear();
		} finally {
			isDeletingTarget = false;
			autoDetectApproveIsRunning = false;
		}
	}

	//Get ip address of the named interface of the local or remote system. Returns null if the interface is not found.
	private String getIPAddress(boolean isLocalMachine, String ifName) {
		SystemState system = isLocalMachine ? leftSystem : rightSystem;
		IPInterface iface = getIpInterfaceByName(ifName, system);
		// Returns null when the interface is not found on that system.
		return iface == null ? null : iface.getIpAddress().toString();
	}

	@Override
	public void setStage(AbstractStage refStage) {
		this.stage = (ConnectivityStage) refStage;
	}

	public ConnectivityStage getStage() {
		return stage;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseDragged(MouseEvent e) {
		mouseDragged(e.getX(), e.getY());
	}
	@Override
	public void mouseExit(MouseEvent e){
		mouseExit(e.getX(), e.getY());
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		mouseMove(e.getX(), e.getY(), e);
	}
	@Override
	public void mousePressed(MouseEvent e) {
		mouseDown(e.getX(), e.getY(), e.getButton() == MouseEvent.BUTTON3, ViewUtils.isCtrlOrMetaDown(e));
	}
	@Override
	public void mouseEntered(MouseEvent e){}
	@Override
	public void refreshAndLayout()
	{
		refresh(true);
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		mouseReleased(e.getX(), e.getY());
	}

	@Override
	public String getID() {
		// Requires leftSystem to be set.
		return leftSystem.getMachineName() + "-" + targetName;
	}
	
	public boolean hasTarget() {
		// A null name and an empty name both mean there is no target.
		return !(targetName == null || targetName.equals(""));
	}

	private boolean isFCPortInitiator(boolean localMachine, int module, int portInModule){
		// The port is cast to FCPort, so this is only meaningful for FC targets.
		FCPort port = (FCPort) getPortObject(localMachine, 1, module, portInModule);
		if (port == null) return false;
		FCPort.FCRole portRole = port.getRole();
		boolean isInitiator = portRole.equals(FCPort.FCRole.Initiator);
		return isInitiator;
	}
	
	private boolean isShowingConnectionArrows(){
		return TargetProtocols.isFC(targetProtocol);
	}
	
	private boolean isFCConnectionDirectionValid(boolean localMachine, int module, int portInModule, int remoteModule, int remotePortInModule){
        boolean isLocalPortInitiator = isFCPortInitiator(true, convertModuleRealToModuleIndex(module, true), portInModule);
        boolean isRemotePortInitiator = isFCPortInitiator(false, convertModuleRealToModuleIndex(remoteModule, false), remotePortInModule);
        // A local connection is valid only from a local initiator to a non-initiator remote port;
        // a remote connection needs the reverse. A port that cannot be found counts as a
        // non-initiator.
        boolean isFCConnectionDirectionValid = (localMachine && isLocalPortInitiator && !isRemotePortInitiator)||(!localMachine && !isLocalPortInitiator && isRemotePortInitiator);
        return isFCConnectionDirectionValid;
	}
	
	/**
	 * Splits the connection areas from connectionsId to the end into bad, good remote and good
	 * local FC connections, then rebuilds that tail in the order bad, remote, local. A group whose
	 * filter flag is off is left out of areas entirely. When rightSystem is null all three groups
	 * are kept whatever the flags say.
	 */
	private void reorderFCConnections(){
        if (connectionsId < 0) return;
		if (!isShowingConnectionArrows()) return;
		
		Vector<XIVComponentArea> badFCConnections = new Vector<XIVComponentArea>();
		Vector<XIVComponentArea> goodLocalFCConnections = new Vector<XIVComponentArea>();
		Vector<XIVComponentArea> goodRemoteFCConnections = new Vector<XIVComponentArea>();
        for(int i=connectionsId;i<areas.size();i++){
            XIVComponentArea area = areas.get(i);
            int module = areaGetStrArg(area,1);
            int portInModule = areaGetStrArg(area,2);
            int remoteModule = areaGetStrArg(area,3);
            int remotePortInModule = areaGetStrArg(area,4);
            boolean localMachine = area.getBoolArg(3);
            if (isFCConnectionDirectionValid(localMachine, module, portInModule, remoteModule,remotePortInModule)){
            	if (localMachine)
            		goodLocalFCConnections.addElement(area);
            	else 
                    goodRemoteFCConnections.addElement(area);
            }
            else badFCConnections.addElement(area);
        }
        
        // The partition above has to run first, because this loop empties everything from
        // connectionsId on.
        while (connectionsId < areas.size()){
        	areas.removeElementAt(connectionsId);
        }
        
        boolean unmonitoredTarget = rightSystem == null;
        int vectorsAddedSoFar = 0;
        
        if (unmonitoredTarget || isFilterBadConnectionsOn) {
        	// The tail is empty at this point, so connectionsId + vectorsAddedSoFar is always the
        	// current end. With 3 bad and 2 remote connections, remote ones start at
        	// connectionsId+3 and local ones at connectionsId+5.
        	areas.addAll(connectionsId, badFCConnections);
        	vectorsAddedSoFar += badFCConnections.size(); 
        }
        
        if (unmonitoredTarget || isFilterRemoteConnectionsOn) {
        	areas.addAll(connectionsId + vectorsAddedSoFar, goodRemoteFCConnections);
        	vectorsAddedSoFar += goodRemoteFCConnections.size();
        }
        
        if (unmonitoredTarget || isFilterLocalConnectionsOn){
            areas.addAll(connectionsId + vectorsAddedSoFar, goodLocalFCConnections);
        }
	}

	/**
	 * Same rebuild as the FC case but with no bad group: remote first, then local, each dropped
	 * when its filter is off unless rightSystem is null.
	 */
	private void applyFilterOnISCSIConnections(){
        if (connectionsId < 0) return;
		if (TargetProtocols.isFC(targetProtocol)) return;
		Vector<XIVComponentArea> localISCSIConnections = new Vector<XIVComponentArea>();
		Vector<XIVComponentArea> remoteISCSIConnections = new Vector<XIVComponentArea>();
        for(int i=connectionsId;i<areas.size();i++){
            XIVComponentArea area = areas.get(i);
            boolean localMachine = area.getBoolArg(3);
            if (localMachine){
            	localISCSIConnections.addElement(area);
            }
            else {
            	remoteISCSIConnections.addElement(area);
            }
        }
        
        while (connectionsId < areas.size()){
        	areas.removeElementAt(connectionsId);
        }
        
        boolean unmonitoredTarget = rightSystem == null;
        int vectorsAddedSoFar = 0;
        
        if (unmonitoredTarget || isFilterRemoteConnectionsOn) {
        	
        	areas.addAll(connectionsId + vectorsAddedSoFar, remoteISCSIConnections);
        	vectorsAddedSoFar += remoteISCSIConnections.size();
        }
        
        if (unmonitoredTarget || isFilterLocalConnectionsOn){
            areas.addAll(connectionsId + vectorsAddedSoFar, localISCSIConnections);
        }
	}
	
	private int areaGetStrArg(XIVComponentArea area, int id){
		String val = area.getStrArg(id);
		// An empty argument reads as 0; any other non-numeric text throws NumberFormatException.
		if (Util.isEmpty(val)) return 0;
		return Integer.parseInt(val);
	}
}
