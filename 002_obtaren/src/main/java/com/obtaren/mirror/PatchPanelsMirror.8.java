package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.State.TargetSchemeP10ButtonsState;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipData;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.Vector;

public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {
 	/**
 	 * These are start offsets into areas for each block of areas. -1 means the block is not set,
 	 * and drawPortP10Over checks connectionsId for that.
 	 */
 	private int localTargetId  = -1;
   	private int remoteTargetId = -1; 
   	private int connectionsId  = -1;

   	private boolean isOverLocalMachineTitle = false;
   	private boolean isOverTargetMachineTitle = false;
   	
   	private boolean remoteToLocal = false;
   	private boolean localToRemote = false;
   	
   	private int draggedRemoteModule = -1;
   	private int draggedRemotePortInModule = -1;
   	private int draggedLocalModule = -1;
   	private int draggedLocalPortInModule = -1;
   
  	protected String targetName = "";
   	protected String targetNameLabel = "";
   	private String targetMismatch1 = "";
   	private String targetMismatch2 = "";
   	private String targetProtocol;

   	private XIVComponentArea area;
   	/**
   	 * Selection flags are indexed per remote component or connection, with room for 80 of each.
   	 */
   	private boolean[] selectedRemote = new boolean[80];
   	private boolean[] selectedConnection = new boolean[80];
   	private boolean updateRemoteAreas = true;
   	
   	private StringBuilder currentAreaData = new StringBuilder();

   	private Graphics offGraphics;
   	protected SystemState leftSystem;
   	protected SystemState rightSystem;
   	protected boolean isShowingDM = false;
   	private boolean isFilterLocalConnectionsOn = true;
   	private boolean isFilterRemoteConnectionsOn = true;
	
   	private void drawIPInterfaceOverIP(boolean localMachine, XIVComponentArea ipiArea) {	
   		int ppY = localMachine ? getLocalPPY() : getRemotePPY();
   		int ppX = localMachine ? getLocalPPX() : getRemotePPX(); 
   		int moduleIndex = convertModuleRealToModuleIndex(StorageUtil.getComponentID(ipiArea.getStrArg(6), 3), localMachine);
   		String ports = ipiArea.getStrArg(7);
   		// A comma after the first character marks a list of ports. That draws the big balloon and
   		// every port of the module. Otherwise ports must be a single number, or parseInt throws.
   		boolean bigBalloon = ports.indexOf(",") > 0;
   		int portInModule = 1;
   		if (!bigBalloon) {
   			portInModule = Integer.parseInt(ports);
   		}

   		drawIPInterfaceBalloon(localMachine, moduleIndex, portInModule, bigBalloon, ipiArea);
        drawIPInterfaces(localMachine, ppY, moduleIndex, portInModule);
        
        for (int j = 1; j <= getPortsPerModule(localMachine); j++) {
        	if (!bigBalloon) {
        		if (j != portInModule) {
        			continue;
        		}
        	}
        	int portX = getPortX(ppX, j, localMachine);
        	int portY = getPortY(ppY, moduleIndex, j, localMachine); 
        	drawPortP10(ppX, ppY, portX, portY, moduleIndex, j, null, localMachine, false);
        }	
   	}
   	
    private void drawPortP10Over(boolean localMachine) {
    	// A port area carries its module index in arg 1 and its port-in-module in arg 2. Remote
    	// port areas also carry a WWPN or IP in arg 5.
    	int i = Integer.parseInt(area.getStrArg(1));
    	int j = Integer.parseInt(area.getStrArg(2));
		int ppx = localMachine ? getLocalPPX() : getRemotePPX(); 
		int ppy = localMachine ? getLocalPPY() : getRemotePPY(); 
		String wwpnOrIP = localMachine ? null : area.getStrArg(5);
		
		// In a connection area, args 1 and 2 hold the local module and port, and args 3 and 4 hold
		// the remote module and port.
		int moduleIDinArea = localMachine ? 1 : 3;
		int portIDinArea = localMachine ? 2 : 4;
		// The sign of the count differs by side: local ports count up and remote ports count down.
		// The second loop walks it back to zero, so each connection gets a distinct offset. For
		// example, three connections give 2, 1, 0 on a local port and -2, -1, 0 on a remote port.
		int diff = localMachine ? 1 : -1;

        // The per-connection drawing below applies only to FC with a connection block present and,
        // for the remote side, a known target system. Any other case draws the bare port.
        if (!TargetProtocols.isFC(targetProtocol) || connectionsId < 0 || (!localMachine && rightSystem == null)) {
        	drawPortP10(ppx, ppy, getPortX(ppx, j, localMachine), getPortY(ppy, i, j, localMachine), i, j, wwpnOrIP, localMachine, true);	
        	return;
        }

    	int amountOfConnections = 0;
    	// This loop treats every area from connectionsId to the end of the list as a connection
    	// area. Their module argument holds the real module number, so the module index is
    	// converted before comparing.
    	for (int k = connectionsId; k < areas.size(); k++) {
    		XIVComponentArea area = areas.get(k);
    		if (Integer.parseInt(area.getStrArg(moduleIDinArea)) == convertModuleIndexToModuleReal(i, localMachine) && Integer.parseInt(area.getStrArg(portIDinArea)) == j) {
        		amountOfConnections += diff;
    		}
    	}
    	
        // count the connections of this port; with none, draw the port alone
    	if (amountOfConnections == 0) {
        	drawPortP10(ppx, ppy, getPortX(ppx, j, localMachine), getPortY(ppy, i, j, localMachine), i, j, wwpnOrIP, localMachine, true);	
        	return;
    	} 
    	
    	// otherwise draw each connection of the port
    	for (int k = connectionsId; k < areas.size(); k++) {
    		XIVComponentArea area = areas.get(k);
    		if (Integer.parseInt(area.getStrArg(moduleIDinArea)) == convertModuleIndexToModuleReal(i, localMachine) && Integer.parseInt(area.getStrArg(portIDinArea)) == j) {
        		amountOfConnections -= diff;
    			drawConnection(area, true, amountOfConnections, true);
    		}
    	}
    }
	
	private void drawPortP10(int ppX, int ppY, int portX, int portY, int moduleID, int indexInModule, String wwpnOrIP, boolean localMachine, boolean mouseOver) {
		currentAreaData.setLength(0);
		
		// In the normal pass, the hovered port is skipped because the roll-over pass draws it with
		// mouseOver set. While a drag is in progress it is drawn here as usual.
		if (!mouseOver && isMouseOverPort(moduleID,indexInModule,localMachine) && !localToRemote && !remoteToLocal) {
			return;
		}
		
		int pointX = getPointX(ppX, localMachine);
		// With no target system, remote points are placed from the port's Y instead of the module
		// layout.
		int pointY = (!localMachine && (rightSystem == null)) ? getPointYforNullTargets(portY) : getPointY(ppY, moduleID, indexInModule, localMachine);
	
		// Without a target system, the remote side is drawn as rack 1.
		int rackID = localMachine ? leftSystem.getCurrentRack() : (rightSystem != null ? rightSystem.getCurrentRack() : 1);
		if (TargetProtocols.isFC(targetProtocol)) {
			drawFCPortP10(portX, portY, pointX, pointY, rackID, moduleID, indexInModule, wwpnOrIP, localMachine, mouseOver);
		} else {
			drawISCSIPortP10(portX, portY, pointX, pointY, rackID, moduleID, indexInModule, wwpnOrIP, localMachine, mouseOver);
		}
    }
	
    private void drawFCPortP10(int portX, int portY, int pointX, int pointY, int rackID, int moduleID, int indexInModule, String wwpn, boolean localMachine, boolean mouseOver) {
		String portWWPN = null;
		String portStatus = null;
		XIVAbstractObject selectedPort = null;
		// A WWPN is passed only for remote ports without a target system. Such a port has no port
		// object, so it is treated as Online.
		if (wwpn == null) {
			selectedPort = getPortObject(localMachine, rackID, moduleID, indexInModule);
			if (selectedPort != null) {
				portWWPN = ((FCPort)selectedPort).getWWPN();
				portStatus = ((FCPort)selectedPort).getStatus();
			}
		} else {
			portWWPN = wwpn;
			portStatus = "Online";
		}
		
		// A null status means no port object was found, so the port is drawn with code 3 and no
		// balloon or arrow.
		if (portStatus != null) {
			// The initiator arrow is drawn for every initiator port except the port a drag started
			// from. That is the dragged local port for local-to-remote, or the dragged remote port
			// for remote-to-local.
			if (isShowingConnectionArrows() && isFCPortInitiator(localMachine, moduleID, indexInModule) &&
					(!localToRemote && !remoteToLocal || (localToRemote && (!localMachine || moduleID != draggedLocalModule || indexInModule != draggedLocalPortInModule) || remoteToLocal && (localMachine || moduleID != draggedRemoteModule || indexInModule != draggedRemotePortInModule)))) {
				drawInitiatorArrow(localMachine, moduleID, indexInModule);
			}
			
			if (mouseOver) {
				// if port is over, draw port details even if the port is not valid
				if (selectedPort != null) {
					drawFCPortBalloon(localMachine, portX, portY, (FCPort)selectedPort, null, moduleID, indexInModule);						
				} else if (!localMachine && rightSystem == null) {
					// no target system: show the port by its WWPN only
					drawFCPortBalloon(localMachine, portX, portY, null, wwpn, moduleID, indexInModule);						
				}
			}
			boolean isPortSelected = isPortSelected(moduleID, indexInModule, localMachine);
			int status = getPortStatus(mouseOver, isPortSelected, portStatus.equals("Online"));
			drawPortWithPoint(0, status, indexInModule, portX, portY, pointX, pointY, localMachine);
			if (!portStatus.equals("Online")) {
				if (portStatus.equals("Loopback")) {
					offGraphics.drawImage(XIVImages.targetPortLoopBack, portX+15, portY+6, this);
				} else if (portStatus.equals("Linkdown")) {
					offGraphics.drawImage(XIVImages.targetPortLinkDown, portX+8, portY+17, this);
				}
			}

			drawPortInActive(localMachine, portX, portY, portWWPN); 
		} else {
			drawPortWithPoint(0, 3, indexInModule, portX, portY, pointX, pointY, localMachine);
		}
		
		if (isGen3OrSDSSystem(localMachine)) {
			boolean isISCSI10GE = isISCSI10GE(localMachine);
			// On 10GE systems, ports above 2 get no other-type overlay, and the overlay for ports
			// 1 and 2 is drawn 14 px lower.
			if (isISCSI10GE && indexInModule > 2) {
				return;
			}
			drawOtherTypePortInactive(localMachine, portX, portY + (isISCSI10GE ? 14 : 0), isISCSI10GE ? 0 : 1);
		}
    }
    
    private void drawOtherTypePortInactive(boolean localMachine, int portX, int portY, int type) {
		Image portImage = XIVPreloadImages.getTargetPortGen3(type, 3);
		offGraphics.drawImage(portImage, portX + 17, portY, this);
    }
    
    /**
     * Status codes: 0 is online, 1 is online hovered, 2 is online selected, 8 is online hovered
     * and selected, and 4 is offline. Offline ports that are hovered or selected give 5. Callers
     * use 3 for a port with no data.
     */
    private int getPortStatus(boolean mouseOver, boolean isPortSelected, boolean isOnline) {
		boolean isPortOverSelected = isPortSelected && mouseOver;
		if (isPortOverSelected) {
			return isOnline ? 8 : 5;
		}
		if (mouseOver) {
			return isOnline ? 1 : 5;
		}
		if (isPortSelected) {
			return isOnline ? 2 : 5;
		}

		return isOnline ? 0 : 4;
    }
    
	private void drawISCSIPortP10(int portX, int portY, int pointX, int pointY, int rackID, int moduleID, int indexInModule, String ip, boolean localMachine, boolean mouseOver) {
		SystemState system = getSystem(localMachine);
		
		boolean isISCSI10GE = isISCSI10GE(localMachine);
		
		int fixedPortY = portY;
		int fixedPointY = pointY;
		
		String portIP = null;
		Boolean portLink = null;
		XIVAbstractObject selectedPort = null;

		if (ip == null) {
			selectedPort = getPortObject(localMachine, rackID, moduleID, indexInModule);
			// Only an ISCSIPort supplies an IP and link state. Otherwise portLink stays null and
			// the port is drawn with code 3.
			if (selectedPort != null && selectedPort instanceof ISCSIPort) {
				IPInterface ipInterfaceByName = getIpInterfaceByName(((ISCSIPort)selectedPort).getIpInterface(), system);
				// The IP stays null when the interface name is not found in the system.
				portIP = ipInterfaceByName == null ? null : ipInterfaceByName.getIpAddress().toString();
				portLink = ((ISCSIPort)selectedPort).getIsLinkUp();
			}
		} else {
			portIP = ip;
			portLink = true;
		}
		
		if (isGen3OrSDSSystem(localMachine)) {
			// On 10GE systems, ports 1 and 4 get the other-type overlay. Ports 3 and 4 stop after
			// that. Ports 1 and 2 are drawn 14 px lower, point included.
			if (isISCSI10GE) {
				if (indexInModule == 1 || indexInModule == 4) {
					drawOtherTypePortInactive(localMachine, portX + 3, fixedPortY, 0);
				}
				
				if (indexInModule > 2) {
					return;
				}
				
				fixedPortY += 14;
				fixedPointY += 14;
			}
			if (portIP == null) {
				drawOtherTypePortInactive(localMachine, portX + 3, fixedPortY, 0);
			}
		}
		
		if (portLink != null) {
			if (mouseOver) {
				// if port is over, draw port details even if the port is not valid
				if (selectedPort != null) {
					drawISCSIPortBalloon(localMachine, portX, fixedPortY, (ISCSIPort)selectedPort, null, moduleID, indexInModule);						
				} else if (!localMachine && rightSystem == null) {
					// no target system: show the port by its IP only
					drawISCSIPortBalloon(localMachine, portX, fixedPortY, (ISCSIPort)selectedPort, ip, moduleID, indexInModule);						
				}
			}

			boolean isPortSelected = isPortSelected(moduleID, indexInModule, localMachine);
			int status = getPortStatus(mouseOver, isPortSelected, portLink);
			drawPortWithPoint(isISCSI10GE ? 0 : 1, status, indexInModule, portX, fixedPortY, pointX, fixedPointY, localMachine);
			drawPortInActive(localMachine, portX, fixedPortY, portIP); 
		} else {
			drawPortWithPoint(isISCSI10GE ? 0 : 1, 3, indexInModule, portX, fixedPortY, pointX, fixedPointY, localMachine);
		}
	}
	
	private void drawMultiRackLeft(int machineX, int machineY, boolean mouseOver) {
		// In the normal pass, the rack plate is left to the roll-over pass while any rack is
		// hovered.
		if (!mouseOver && isMouseOverAnyRack(true)) { 
			return;
		}
		
		offGraphics.drawImage(XIVImages.getTargetRackNumber(0, leftSystem.getCurrentRack()), machineX + 129, machineY + 2, this);
		offGraphics.drawImage(XIVImages.getTargetPlate(leftSystem.getNoRacks()), getPlateX(machineX, true), getPlateY(machineY), this); 
		for (int i = 1; i <= leftSystem.getNoRacks(); i++) {
			boolean isMouseOverRack = mouseOver && isMouseOverRack(i, true);
			int rackX = getRackX(getPlateX(machineX, true), leftSystem.getNoRacks(), i);
			int rackY = getRackY(getPlateY(machineY));
			// Rack image: 1 is hovered, 2 is the current rack, 0 is any other rack.
			offGraphics.drawImage(XIVImages.getTargetRack(isMouseOverRack ? 1 : (leftSystem.getCurrentRack() == i ? 2 : 0)), rackX, rackY, this);
			drawRackNumber(i, rackX, rackY);
		}
	}
	
	private void drawMultiRackRight(int machineX, int machineY, boolean mouseOver) {
		if (!mouseOver && isMouseOverAnyRack(false)) {
			return;
		}

		offGraphics.drawImage(XIVImages.getTargetRackNumber(1, rightSystem.getCurrentRack()), machineX + 193, machineY + 2, this);
		offGraphics.drawImage(XIVImages.getTargetPlate(rightSystem.getNoRacks()), getPlateX(machineX, false), getPlateY(machineY), this); 
		for (int i = 1; i <= rightSystem.getNoRacks(); i++) {
			boolean isMouseOverRack = mouseOver && isMouseOverRack(i, false);
			int rackX = getRackX(getPlateX(machineX, false), rightSystem.getNoRacks(), i);
			int rackY = getRackY(getPlateY(machineY)); 
			offGraphics.drawImage(XIVImages.getTargetRack(isMouseOverRack ? 1 : (rightSystem.getCurrentRack() == i ? 2 : 0)), rackX, rackY, this);
			drawRackNumber(i, rackX, rackY);
		}
	}
	
	private void drawSystemIDMismatch()
	{
		// The mismatch text is drawn only when a first mismatch name has been set.
		if (targetMismatch1.length() == 0)
			return;
		
		offGraphics.setFont(XIVImages.targetConnectedFont);
		offGraphics.setColor(XIVImages.targetUnConnectedColor);
		String mismatchString = XIVProperties.getInstance().getMessageProperty("TARGETS_MISMATCH", targetMismatch1, targetMismatch2);
		offGraphics.drawString(mismatchString, 28, getHeight() - 2);
	}
	
	private boolean allowAutoRenameByAlert() {
		return false;
	}
	
	private void drawRemoteComponents()	{
		int xRemote = getRemoteTargetX();
		int yRemote = getRemoteTargetY() + 20;
		
		offGraphics.setFont(XIVImages.targetFont);
		offGraphics.setColor(selectedRemote[0] ? XIVImages.labelsSelectedColor : XIVImages.labelsColor);
		if ((targetNameLabel != null) && (targetNameLabel.length() > 0))	{
			boolean shouldHighTarget = !isShowingDM && shouldShowTargetAlert();
			if (shouldHighTarget) {
				offGraphics.drawImage(XIVImages.targetMachineAlert, getRemoteTargetAlertIconX(), getRemoteTargetAlertIconY(), this);
			}
			drawPatchPanelRight(xRemote, yRemote);
		}

		drawSystemNameBar(getRemotePPX() + XIVPreloadImages.targetMachinePPUp.getWidth(this) / 2 - 2, yRemote - 95, targetNameLabel, false);
	
		if (updateRemoteAreas)	{
			updateRemoteAreas = false;
		}
	}
	
	/**
	 * Component types not listed here and not toolbar tags are reported invalid.
	 */
	private boolean isComponentValid(String type, String id, String parentId) {
		if (type.equals("targetIcon")) return true;
		if (type.equals("targetAlertIcon")) return !isShowingDM && shouldShowTargetAlert();
		if (type.equals("local")) return false;
		if (type.equals("localPort")) return true;
		if (type.equals("localPoint")) return true;
		if (type.equals("localIPInterface")) return true;
		if (type.equals("localRack")) return leftSystem.getNoRacks() > 1;	  
		if (type.equals("target")) return targetName.length() > 0;
		if (type.equals("remotePP")) return true;
		if (type.equals("localPP")) return true;
		if (type.equals("remotePort")) return true;
		if (type.equals("remotePoint")) return true;
		if (type.equals("remoteIPInterface")) return true;
		if (type.equals("remoteRack")) return rightSystem.getNoRacks() > 1;		
		if (type.equals("connection")) return true;

		if (type.equals("targetADRun")) {
			return isAutoDetectIsValid();
		}
		if (type.equals("targetADApprove")) {
			return isAutoDetectIsValid();
		}
		if (type.equals("targetADClear")) {
			return isAutoDetectIsValid();
		}
		if (type.equals("targetSwitch")) {
			// The switch control is offered only when auto-detect is valid and no target alert is
			// shown.
			return isAutoDetectIsValid() && !shouldShowTargetAlert();
		}
		if (isToolbarComponent(type)) {
			return true;
		}
		if (type.equals("targetTitle")) return isOverTargetMachineTitle;
		if (type.equals("localTitle")) return isOverLocalMachineTitle;

		return false;
	}
	
	private boolean isToolbarComponent(String type) {
		for (int i = 0; i< Constants.TARGET_ICON_TAGS.length; i++) {
			if (type.equals(Constants.TARGET_ICON_TAGS[i])) {
				return true;
			}
		}
		return false;
	}

	private void drawComponentGraphicsRollOver() {
		if (area.getType().equals("local")) {
			drawLocalComponents();
		} else if (isLocalPortArea(area)) {
			drawPortP10Over(true);
		} else if (area.getType().equals("localIPInterface")) {
			drawIPInterfaceOver(true, area);
		} else if (area.getType().equals("localRack")) {
			drawMultiRackLeft(getLocalTargetX(), getLocalTargetY(), true);
		} else if (isRemotePortArea(area)) {
			drawPortP10Over(false);
		} else if (area.getType().equals("remoteIPInterface")) {
			drawIPInterfaceOver(false, area);
		} else if (area.getType().equals("remoteRack")) {
			drawMultiRackRight(getRemoteTargetX(), getRemoteTargetY(), true);
		} else if (area.getType().equals("connection")){
			XIVComponentArea oppositeConnectionArea = null;
			if (!TargetProtocols.isFC(targetProtocol)) {
				oppositeConnectionArea = getOppositeISCSIConnectionArea(area); 
			}
			// The last argument is false only for iSCSI with a matching opposite connection, a
			// known target system and both filters on.
			drawConnection(area, true, 0, oppositeConnectionArea == null || rightSystem == null || !isFilterLocalConnectionsOn || !isFilterRemoteConnectionsOn);
			// For iSCSI the opposite connection is drawn as well, with the second argument false.
			if (!TargetProtocols.isFC(targetProtocol) && oppositeConnectionArea != null) {
				drawConnection(oppositeConnectionArea, false, 0, true);
			}
		} else if (area.getType().equals("targetIcon")) {
			// nothing extra to draw on roll-over
		} else if (area.getType().equals("targetAlertIcon")) {
			setToolTipText(getTargetAlertMessage());
		} else if (area.getType().equals("targetADRun")) {
			drawAutoDetectionPanel(true, "targetADRun");
		} else if (area.getType().equals("targetADApprove")) {
			drawAutoDetectionPanel(true, "targetADApprove");
		} else if (area.getType().equals("targetADClear")) {
			drawAutoDetectionPanel(true, "targetADClear");
		} else if (area.getType().equals("localTitle") || area.getType().equals("targetTitle")) {
			String tipText = area.getType().equals("localTitle") ? leftSystem.getMachineName() : targetNameLabel;
			XIVToolTipData tipData = new XIVToolTipData();
			tipData.setMaxXtoYAspect(1000); // means always make width == MaxWidth
			tipText = XIVToolTipData.insertTooltipDataIntoText(tipText, tipData);
			setToolTipText(tipText);
		}
	}
	
	/**
	 * Selection precedence: any selected connection wins, then a remote-only selection, then a
	 * local-only selection. If both a local and a remote component are selected with no
	 * connection, area and remoteWWPNorIP stay null.
	 */
	public TargetSchemeP10ButtonsState getState() {
		int selectedLocal = findLocalSelectedComponentIndex();
		int selectedRemote = findRemoteSelectedComponentIndex();
		int[] selectedConnection = findConnectionSelectedComponentIndex(); 
		
		String remoteWWPNorIP = null;
		XIVComponentArea area = null;
		Vector<XIVComponentArea> selectedAreas = null;
		
		// selectedAreas stays null when no connection is selected. It can be empty if every index
		// was out of range.
		if (selectedConnection.length > 0) {
			selectedAreas = new Vector<XIVComponentArea>();
			for (int j = 0; j < selectedConnection.length; j++) {
				// Connection indices are offsets from connectionsId, and those past the end of
				// areas are skipped. area is the first selected connection still in range.
				if (connectionsId + selectedConnection[j] < areas.size()) {
					selectedAreas.add(areas.elementAt(connectionsId + selectedConnection[j]));
					if (area == null) {
						area = areas.elementAt(connectionsId + selectedConnection[j]);
					}
				}
			}
			
		} else if (selectedRemote >= 0 && selectedLocal < 0) {
			// The remote index is an offset from remoteTargetId.
			area = areas.elementAt(remoteTargetId + selectedRemote);
			if (isRemotePortArea(area)) {
				// Arg 5 is used first. Only when it is null is the WWPN or IP looked up by
				// protocol.
				remoteWWPNorIP = area.getStrArg(5);
				if (remoteWWPNorIP == null) {
					if (TargetProtocols.isFC(targetProtocol)) {
						remoteWWPNorIP = getWWPN(false, area);
					} else {
						remoteWWPNorIP = getIPAddress(false, getIPInterface(false, area));
					}
				}
			}
		} else if (selectedLocal >= 0 && selectedRemote < 0) {
			// The local index is an offset from localTargetId.
			area = areas.elementAt(localTargetId + selectedLocal);
			if (isLocalPortArea(area)) {
				remoteWWPNorIP = area.getStrArg(5);
				if (remoteWWPNorIP == null) {
					if (TargetProtocols.isFC(targetProtocol)) {
						remoteWWPNorIP = getWWPN(true, area);
					} else {
						remoteWWPNorIP = getIPAddress(true, getIPInterface(true, area));
					}
				}
			}
		} 
		return new TargetSchemeP10ButtonsState(selectedLocal, selectedRemote, selectedConnection, selectedAreas, area, targetProtocol, remoteWWPNorIP, targetName);
	}

	public boolean isLocalComponentSelected(TargetSchemeP10ButtonsState state) {
		// An index of 0 or more means a component is selected. A negative index means none.
		return state.getLocalComponentSelected() >= 0;
	}

	public boolean isRemoteComponentSelected(TargetSchemeP10ButtonsState state) {
		return state.getRemoteComponentSelected() >= 0;
	}
}
