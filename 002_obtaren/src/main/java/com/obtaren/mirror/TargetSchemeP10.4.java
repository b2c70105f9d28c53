package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.hardware.MachineTree;
import com.obtaren.state.XIVState;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

@SuppressWarnings("boxing")
public class TargetSchemeP10 extends JPanel implements ActionListener
{	
	
	/**
	 * Read once when the class loads, from the image width; drawTargetState uses it to find the
	 * local panel's right edge.
	 */
	private final static int ppW = XIVImages.targetMachinePPUp.getWidth(null);
	/**
	 * Static, so it is shared by every instance of this panel.
	 */
	private static int CONNECTIONS_ID = -1;
	
	private String  targetName = "";
	private String targetMismatch1 = "";
	private String targetMismatch2 = "";
	private String  targetProtocol;
	private boolean isTargetConnected = false;

	Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10, 5);
	XIVComponentArea area;

	boolean selectedRemote[] = new boolean[80];
	boolean updateRemoteAreas = true;

	
	Graphics   offGraphics;
	
	private void drawFCPortBalloon(boolean localMachine, int portX, int portY, Vector port, String wwpn, int moduleID, int portIDinModule)
	{
		// Ports 1 and 2 use the first balloon column, ports 3 and up the second.
		int portCol = portIDinModule < 3 ? 0 : 1;
		
		// Local balloons open to the left, one column further per column index. Example: local
		// port 4 gives portX - 191 - 25 = portX - 216.
		int portBalloonX = portX - (localMachine ? 191 : -1) - (localMachine ? portCol * 25 : 0);
		int portBalloonY = portY - (localMachine ? 12 : 11);

		offGraphics.drawImage(XIVImages.getTargetPortBalloon(0, localMachine ? 0 : 1, portCol), portBalloonX, portBalloonY, this);
		
		// Remote text starts past the balloon's left part, 25 px further for ports 1 and 2.
		// Example: remote port 1 gives portBalloonX + 12 + 46 + 25 = portBalloonX + 83.
		int x = portBalloonX + 12 + (localMachine ? 0 : 46 + (portIDinModule < 3 ? 25 : 0));
		
		offGraphics.setFont(XIVImages.targetBalloonsFont);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		
		if (port == null)
		{
			offGraphics.drawString("WWPN: " + wwpn, x, portBalloonY + 39);
		}
		else
		{
			int status = MachineTree.getFCPortStatusIndex(port);
			String fcWwpn = (String) port.get(1);
			String fcStatus = (String) port.get(3);
			
			offGraphics.drawString("FC Port: " + portIDinModule + " (" + Constants.M_MANAFACE[1] + convertModuleIndexToModuleReal(moduleID) + ")", x, portBalloonY + 21);
			offGraphics.drawString("WWPN: " + fcWwpn, x, portBalloonY + 39);
			offGraphics.drawString("Status: ", x, portBalloonY + 57);
			offGraphics.setColor(ComponentStatus.statusColors[status]);
			x += offGraphics.getFontMetrics().stringWidth("Status: ") + 3;
			offGraphics.drawString(ComponentStatus.COMPONENT_STATUS[status], x, portBalloonY + 57);
			// Only the exact, case-sensitive "Online" gets color 0; every other status gets color
			// 2.
			offGraphics.setColor(ComponentStatus.statusColors[fcStatus.equals("Online") ? 0 : 2]);
			x += offGraphics.getFontMetrics().stringWidth(ComponentStatus.COMPONENT_STATUS[status] + " ");
			offGraphics.drawString("(" + fcStatus + ")", x, portBalloonY + 57);
		}
	}
	
	private void drawISCSIPortBalloon(boolean localMachine, int portX, int portY, Vector port, String ip, int moduleID, int portIDinModule)
	{
		int portBalloonX = portX - (localMachine ? 182 : 0);
		int portBalloonY = portY - (localMachine ? 10  : 10);
		
		offGraphics.drawImage(XIVImages.getTargetPortBalloon(1, localMachine ? 0 : 1, 0), portBalloonX, portBalloonY, this);
		
		int x = portBalloonX + 12 + (localMachine ? 0 : 60);
		
		offGraphics.setFont(XIVImages.targetBalloonsFont);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		
		if (port == null)
		{
			offGraphics.drawString("Address: " + ip, x, portBalloonY + 39);
		}
		else
		{
			String iscsiLink = (String) port.get(3);
			// Only the exact string "yes" counts as link up. Field 3 must not be null, or equals
			// throws.
			int statusColor = iscsiLink.equals("yes") ? 0 : 1;
			String status = iscsiLink.equals("yes") ? "UP" : "DOWN";
			String ipInterface = (String) port.get(2);
		
			offGraphics.drawString("iSCSI Port: " + portIDinModule + " (" + Constants.M_MANAFACE[1] + convertModuleIndexToModuleReal(moduleID) + ")", x, portBalloonY + 21);
			offGraphics.drawString("IP Interface: " + ipInterface, x, portBalloonY + 39);
			offGraphics.drawString("Status: ", x, portBalloonY + 57);
			offGraphics.setColor(ComponentStatus.statusColors[statusColor]);
			x += offGraphics.getFontMetrics().stringWidth("Status: ") + 3;
			offGraphics.drawString(status, x, portBalloonY + 57);
		}
	}
	
	private void drawIPInterfaceBalloon(boolean localMachine, int module, int portInModule, boolean bigBalloon, XIVComponentArea ipiArea)
	{
		int ipBalloonX = getIPInterfaceX(localMachine) -
	      (localMachine ? (bigBalloon ? 164 : 164) : (bigBalloon ?   2 :   2));
		int ipBalloonY = getIPInterfaceY(localMachine, module, bigBalloon ? -1 : portInModule) - 
		  (bigBalloon ? 5 : 14);
	
		offGraphics.drawImage(XIVImages.getTargetIPBalloon(localMachine ? 0 : 1, bigBalloon ? 1 : 0), ipBalloonX, ipBalloonY, this);
		
		int x = ipBalloonX + 12 + (localMachine ? 1 : 90);
		int shiftY = bigBalloon ? 24 : 0;
		
		offGraphics.setFont(XIVImages.targetBalloonsFont);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		offGraphics.drawString("IP Interface: " + ipiArea.getStrArg(1), x, ipBalloonY + shiftY + 23);
		offGraphics.drawString("Address: " + ipiArea.getStrArg(2), x, ipBalloonY + shiftY + 41);
		offGraphics.drawString("MTU: " + ipiArea.getStrArg(5), x, ipBalloonY + shiftY + 59);
		offGraphics.drawString("Ports: " + ipiArea.getStrArg(7), x, ipBalloonY + shiftY + 77);
	}
	
	private void drawIPInterfaceOver(boolean localMachine, XIVComponentArea ipiArea)
	{
		
			int ppY = localMachine ? getLocalPPY() : getRemotePPY();
		int ppX = localMachine ? getLocalPPX() : getRemotePPX();
		convertModuleRealToModuleIndex(StorageUtil.getComponentID((ipiArea.getStrArg(6)), 3));
		// Connection areas hold the local interface name in field 6 and the remote one in field 0.
		int interfaceNameinArea = localMachine ? 6 : 0;
		// Counts run positive for the local side and negative for the remote side. After the
		// decrement in the loop below, the last matching connection always gets 0. Example: 3
		// local matches give 2, 1, 0; 3 remote matches give -2, -1, 0.
		int diff = localMachine ? 1 : -1;

		String ports = ipiArea.getStrArg(7);
		// A comma after the first character means several ports and the big balloon. Otherwise the
		// string must be a plain integer, or parseInt throws NumberFormatException.
		boolean bigBalloon = ports.indexOf(",") > 0;
		int portInModule = 1;
		if (!bigBalloon) {portInModule=Integer.parseInt(ports);}
		
		// Remote connections are only searched when a target system is known.
		if (CONNECTIONS_ID >= 0 && (localMachine || XIVState.getTargetSystem() != null))
		{
			
			int amountOfConnections = 0;
			
			// Connection areas start at index CONNECTIONS_ID and run to the end of areas; a
			// negative value means no connections are listed and only the interface itself is
			// drawn.
			for (int k = CONNECTIONS_ID; k < areas.size(); k++)
			{
				XIVComponentArea area = areas.get(k);
				if		(area.getStrArg(interfaceNameinArea).equals(ipiArea.getStrArg(1))) amountOfConnections += diff;
			}
			
			if (amountOfConnections == 0)
			{
				drawIPInterfaceOverIP(localMachine,ipiArea);
				return;
			}

			for (int k = CONNECTIONS_ID; k < areas.size(); k++)
			{
				XIVComponentArea area = areas.get(k);
				if		(area.getStrArg(interfaceNameinArea).equals(ipiArea.getStrArg(1)))
				{
					amountOfConnections -= diff;
					drawConnection(area, true, amountOfConnections);
				}
			}
		}
		else	drawIPInterfaceOverIP(localMachine,ipiArea);
	}

	private void  drawIPInterfaceOverIP(boolean localMachine, XIVComponentArea ipiArea){
		int ppY = localMachine ? getLocalPPY() : getRemotePPY();
		int ppX = localMachine ? getLocalPPX() : getRemotePPX();
		int moduleIndex = convertModuleRealToModuleIndex(StorageUtil.getComponentID((ipiArea.getStrArg(6)), 3));
		
		String ports = ipiArea.getStrArg(7);
		boolean bigBalloon = ports.indexOf(",") > 0;
		int portInModule = 1;
		if (!bigBalloon) {portInModule=Integer.parseInt(ports);}
		drawIPInterfaceBalloon(localMachine, moduleIndex, portInModule, bigBalloon, ipiArea);
		
		drawIPInterfaces(localMachine, ppY, moduleIndex);
		for (int j = 1; j <= getPortsPerModule(localMachine); j++)
		{
			if (bigBalloon || j == portInModule)
			{
				int portX = getPortX(ppX, j, localMachine);
				int portY = getPortY(ppY, moduleIndex, j, localMachine);
				
				drawPortP10(ppX, ppY, portX, portY, moduleIndex, j, null, localMachine, false);
			}
		}
	}	
	
	
	
	
	private void drawPortP10Over(boolean localMachine)
	{
		
		// Reads the hovered field area: field 1 is the module index, field 2 the port number. The
		// loops below declare a local area that shadows this field.
		int i = Integer.parseInt(area.getStrArg(1));
		int j = Integer.parseInt(area.getStrArg(2));
		int ppx = localMachine ? getLocalPPX() : getRemotePPX();
		int ppy = localMachine ? getLocalPPY() : getRemotePPY();
		// The remote side passes the WWPN or IP from field 5, so no port object is looked up. The
		// local side passes null, which forces a lookup by rack, module and port.
		String wwpnOrIP = localMachine ? null : area.getStrArg(5);
		int moduleIDinArea = localMachine ? 1 : 3;
		int portIDinArea = localMachine ? 2 : 4;
		int diff = localMachine ? 1 : -1;

		if (TargetProtocols.isFC(targetProtocol) && CONNECTIONS_ID >= 0 && (localMachine || XIVState.getTargetSystem() != null))
		{
			// count the connections of this port; without any, only the port itself is drawn
			int amountOfConnections = 0;
			
			for (int k = CONNECTIONS_ID; k < areas.size(); k++)
			{
				XIVComponentArea area = areas.get(k);
				// The area stores the real module number, so the index i is converted before
				// comparing.
				if (Integer.parseInt(area.getStrArg(moduleIDinArea)) == convertModuleIndexToModuleReal(i) &&
					Integer.parseInt(area.getStrArg(portIDinArea))   == j) amountOfConnections += diff;
			}
			
			if (amountOfConnections == 0)
			{
				drawPortP10(ppx, ppy, getPortX(ppx, j, localMachine), getPortY(ppy, i, j, localMachine), i, j, wwpnOrIP, localMachine, true);
				return;
			}

			for (int k = CONNECTIONS_ID; k < areas.size(); k++)
			{
				XIVComponentArea area = areas.get(k);
				if (Integer.parseInt(area.getStrArg(moduleIDinArea)) == convertModuleIndexToModuleReal(i) &&
					Integer.parseInt(area.getStrArg(portIDinArea))   == j)
				{
					amountOfConnections -= diff;
					drawConnection(area, true, amountOfConnections);
				}
			}
		}
		else	drawPortP10(ppx, ppy, getPortX(ppx, j, localMachine), getPortY(ppy, i, j, localMachine), i, j, wwpnOrIP, localMachine, true);
	}
	
	private void drawPortP10(int ppX, int ppY, int portX, int portY, int moduleID, int indexInModule, String wwpnOrIP, boolean localMachine, boolean mouseOver)
	{
		// The hovered port is skipped in the normal pass, so only the mouse-over pass draws it,
		// together with its balloon.
		if (!mouseOver && isMouseOverPort(moduleID, indexInModule, localMachine))	// mouse over this port
			return;
		int pointX = getPointX(ppX, localMachine);
		// Without a target system the remote connection point is derived from the port's own Y.
		int pointY = !localMachine && XIVState.getTargetSystem() == null ? getPointYforNullTargets(portY) : getPointY(ppY, moduleID,  indexInModule, localMachine);
		// Rack 1 is assumed for the remote side when no target system exists.
		int rackID = localMachine ? XIVState.getCurrentSystem().getCurrentRack() : (XIVState.getTargetSystem() != null ? XIVState.getTargetSystem().getCurrentRack() : 1);
		
		if (TargetProtocols.isFC(targetProtocol))
			drawFCPortP10(portX, portY, pointX, pointY, rackID, moduleID, indexInModule, wwpnOrIP, localMachine, mouseOver);
		else
			drawISCSIPortP10(portX, portY, pointX, pointY, rackID, moduleID, indexInModule, wwpnOrIP, localMachine, mouseOver);
	}
	
	private void drawFCPortP10(int portX, int portY, int pointX, int pointY, int rackID, int moduleID, int indexInModule, String wwpn, boolean localMachine, boolean mouseOver)
	{
		String portWWPN = null;
		String portStatus = null;
		Vector selectedPort = null;
		
		// A given WWPN is treated as Online without looking up a port object.
		if (wwpn == null)
		{
			selectedPort = getPortObject(localMachine, rackID, moduleID, indexInModule);
			
			if (selectedPort != null)
			{
				portWWPN   = (String) selectedPort.get(1);
				portStatus = (String) selectedPort.get(3);
			}
		}
		else
		{
			portWWPN   = wwpn;
			portStatus = "Online";
		}
		
		// No port object was found, so image state 3 is used and no balloon is drawn.
		if (portStatus == null)
		{
			drawPortWithPoint(0, 3, indexInModule, portX, portY, pointX, pointY);
		}
		else
		{
			if (mouseOver)
			{
				if (selectedPort != null)
				{
					drawFCPortBalloon(localMachine, portX, portY, selectedPort, null, moduleID, indexInModule);
				}
				else if (!localMachine && XIVState.getTargetSystem() == null)
				{
					drawFCPortBalloon(localMachine, portX, portY, null, wwpn, moduleID, indexInModule);
				}
			}
			
			if (portStatus.equals("Online"))
			{
				// State 0 is idle; 2 is hovered or selected. Offline ports below use 4 and 5 in
				// the same way.
				drawPortWithPoint(0, (!mouseOver && !isPortSelected(moduleID, indexInModule, localMachine)) ? 0 : 2, indexInModule, portX, portY, pointX, pointY);
			}
			else
			{
				drawPortWithPoint(0, (!mouseOver && !isPortSelected(moduleID, indexInModule, localMachine)) ? 4 : 5, indexInModule, portX, portY, pointX, pointY);
				
				if (portStatus.equals("Loopback"))
				{
					offGraphics.drawImage(XIVImages.targetPortLoopBack, portX + 15, portY + 6, this);
				}
				else if (portStatus.equals("Linkdown"))
				{
					offGraphics.drawImage(XIVImages.targetPortLinkDown, portX + 8, portY + 17, this);
				}
			}
			
			if (!localMachine)
			{
				drawPortInActive(portX, portY, portWWPN);
			}
		}
	}
	
	private void drawISCSIPortP10(int portX, int portY, int pointX, int pointY, int rackID, int moduleID, int indexInModule, String ip, boolean localMachine, boolean mouseOver)
	{
		String portIP   = null;
		String portLink = null;
		Vector selectedPort = null;
		
		if (ip == null)
		{
			selectedPort = getPortObject(localMachine, rackID, moduleID, indexInModule);
			
			if (selectedPort != null)
			{
				portIP  = "Take IP from the ip-interface of this port";
				portLink = (String) selectedPort.get(3);
			}
		}
		else
		{
			portIP = ip;
			portLink = "yes";
		}
		
		if (portLink == null)
		{
			drawPortWithPoint(1, 3, indexInModule, portX, portY, pointX, pointY);
		}
		else
		{
			if (mouseOver)
			{
				if (selectedPort != null)
				{
					drawISCSIPortBalloon(localMachine, portX, portY, selectedPort, null, moduleID, indexInModule);
				}
				else if (!localMachine && XIVState.getTargetSystem() == null)
				{
					drawISCSIPortBalloon(localMachine, portX, portY, selectedPort, ip, moduleID, indexInModule);
				}
			}
			
			if (portLink.equals("yes"))
			{
				drawPortWithPoint(1, (!mouseOver && !isPortSelected(moduleID, indexInModule, localMachine)) ? 0 : 2, indexInModule, portX, portY, pointX, pointY);
			}
			else
			{
				drawPortWithPoint(1, (!mouseOver && !isPortSelected(moduleID, indexInModule, localMachine)) ? 4 : 5, indexInModule, portX, portY, pointX, pointY);
			}
			
			if (!localMachine)
			{
				drawPortInActive(portX, portY, portIP);
			}
		}
	}
	
	private void drawMultiRackLeft(int machineX, int machineY, boolean isMouseOver)
	{
		// The hovered rack set is skipped here and drawn again by the call with isMouseOver true.
		if (!isMouseOver && isMouseOverAnyRack(true))			// we want to draw all multiracks but this one
			return;
		
		offGraphics.drawImage(XIVImages.getTargetRackNumber(0, XIVState.getCurrentSystem().getCurrentRack()), machineX + 129, machineY + 2, this);
		offGraphics.drawImage(XIVImages.getTargetPlate(XIVState.getCurrentSystem().getNoRacks()), getPlateX(machineX, true), getPlateY(machineY), this);
		
		for (int i = 1; i <= XIVState.getCurrentSystem().getNoRacks(); i++)
		{
			boolean isMouseOverRack = isMouseOver && isMouseOverRack(i, true);

			int rackX = getRackX(getPlateX(machineX, true), XIVState.getCurrentSystem().getNoRacks(), i);
			int rackY = getRackY(getPlateY(machineY));

			// Image 1 is the hovered rack and 2 the current rack; hover wins when both apply. All
			// others use 0.
			offGraphics.drawImage(XIVImages.getTargetRack(isMouseOverRack                   ? 1 : 
														  XIVState.getCurrentSystem().getCurrentRack() == i ? 2 : 0), rackX, rackY, this);
			drawRackNumber(i, rackX, rackY);
		}
	}
	
	private void drawMultiRackRight(int machineX, int machineY, boolean isMouseOver)
	{
		if (!isMouseOver && isMouseOverAnyRack(false))			// we want to draw all multiracks but this one
			return;
		
		// Needs a target system; drawRemoteComponents only calls this after checking it is
		// non-null.
		offGraphics.drawImage(XIVImages.getTargetRackNumber(1, XIVState.getTargetSystem().getCurrentRack()), machineX + 193, machineY + 2, this);
		offGraphics.drawImage(XIVImages.getTargetPlate(XIVState.getTargetSystem().getNoRacks()), getPlateX(machineX, false), getPlateY(machineY), this);
		
		for (int i = 1; i <= XIVState.getTargetSystem().getNoRacks(); i++)
		{
			boolean isMouseOverRack = isMouseOver && isMouseOverRack(i, false);

			int rackX = getRackX(getPlateX(machineX, false), XIVState.getTargetSystem().getNoRacks(), i);
			int rackY = getRackY(getPlateY(machineY));

			offGraphics.drawImage(XIVImages.getTargetRack(isMouseOverRack                   ? 1 : 
														  XIVState.getTargetSystem().getCurrentRack() == i ? 2 : 0), rackX, rackY, this);
			drawRackNumber(i, rackX, rackY);
		}
	}
	
	private void drawPatchPanelRealLeft(int machineX, int machineY)
	{
		int ppX = getLocalPPRealX();
		int ppY = getLocalPPRealY();

		offGraphics.drawImage(XIVImages.getTargetPPReal(0, 0), ppX, ppY, this);
		
		// The overlay is copied only in a row band. FC copies rows 159 to 351. iSCSI copies rows 0
		// to 159 here and then rows 232 (159 + 73) to 351, so rows 159 to 232 keep the base image.
		int sx1=0, sx2=39, sy1  = TargetProtocols.isFC(targetProtocol) ? 159 : 0,
						   sy2  = TargetProtocols.isFC(targetProtocol) ? 351 : 159;
		
		offGraphics.drawImage(XIVImages.getTargetPPReal(0, 1),		
							  ppX + sx1, ppY + sy1, ppX + sx2, ppY + sy2,
							  sx1,       sy1,       sx2,       sy2, this);
			if (!TargetProtocols.isFC(targetProtocol))
		{
				sy1 = sy2 + 73; sy2 = 351;
			offGraphics.drawImage(XIVImages.getTargetPPReal(0, 1),		
					ppX + sx1, ppY + sy1, ppX + sx2 , ppY + sy2,
					sx1,       sy1,       sx2,       sy2, this);
		}
	}
	
	private void drawPatchPanelRealRight(int machineX, int machineY)
	{
		int ppX = getRemotePPRealX();
		int ppY = getRemotePPRealY();
		
		offGraphics.drawImage(XIVImages.getTargetPPReal(1, 0), ppX, ppY, this);
		
		int sx1 = 0, sx2 = 39, sy1 = TargetProtocols.isFC(targetProtocol) ? 159 : 0,
							   sy2 = TargetProtocols.isFC(targetProtocol) ? 351 : 159;

		offGraphics.drawImage(XIVImages.getTargetPPReal(1, 1),
							  ppX + sx1, ppY + sy1, ppX + sx2, ppY + sy2, 
							  sx1,       sy1,       sx2,       sy2, this);
		if(!TargetProtocols.isFC(targetProtocol)){
			sy1 = sy2 + 73; sy2 = 351;
			offGraphics.drawImage(XIVImages.getTargetPPReal(1, 1),
						ppX + sx1, ppY + sy1, ppX + sx2 , ppY + sy2, 
					sx1,       sy1,       sx2,       sy2, this);
		}
	}

	
	private void drawTargetState(int machineX, int machineY)
	{
		offGraphics.setFont(XIVImages.targetConnectedFont);
		offGraphics.setColor(isTargetConnected ? XIVImages.targetConnectedColor : XIVImages.targetUnConnectedColor);

		String stateString = isTargetConnected ? "Connected" : "Disconnected";
		// Centers the text in the gap between the two patch panels, plus 11 px. Example: local PP
		// at 100, ppW 40, remote PP at 400 and text width 80 give 100 + 40 + 11 + (400 - 140 - 80)
		// / 2 = 241.
		int middleX = getLocalPPX() + ppW + 11 + (getRemotePPX() - (getLocalPPX() + ppW) - getFontMetrics(XIVImages.targetFont).stringWidth(stateString)) / 2;
		offGraphics.drawString(stateString, middleX, machineY - 9);
	}

	private void drawSystemIDMismatch()
	{
		// No mismatch line is drawn while the first system ID is empty.
		if (targetMismatch1.length() == 0)
			return;
		
		offGraphics.setFont(XIVImages.targetConnectedFont);
		offGraphics.setColor(XIVImages.targetUnConnectedColor);
		
		String mismatchString = XIVProperties.getInstance().getMessageProperty("TARGETS_MISMATCH", this.targetMismatch1, this.targetMismatch2);
		// Drawn 2 px above the panel's bottom edge.
		offGraphics.drawString(mismatchString, 28, getHeight() - 2);
	}
	
	private void drawRemoteComponents()
	{
		int xRemote = getRemoteTargetX();
		int yRemote = getRemoteTargetY();



		int targetNameShift = 111;

		// With an empty name no remote machine is drawn, only the label below.
		if (targetName.length()>0) {
			if (XIVState.getTargetSystem() != null) {
				offGraphics.drawImage(XIVImages.getTargetMachineP10(1), xRemote, yRemote, this);

				if (XIVState.getTargetSystem().getNoRacks() > 1) {
					drawMultiRackRight(xRemote, yRemote, false);
				}

				drawPatchPanelRealRight(xRemote, yRemote);
				drawConeRight(xRemote, yRemote);
			} else {
				offGraphics.drawImage(XIVImages.getTargetMachineP10(2), xRemote, yRemote, this);
			}

			drawPatchPanelRight(xRemote, yRemote);
			drawTargetState(xRemote + targetNameShift, yRemote);
		}
		offGraphics.setFont(XIVImages.targetFont);
		// Entry 0 of selectedRemote marks the target name label as selected.
		offGraphics.setColor(selectedRemote[0] ? XIVImages.labelsSelectedColor : XIVImages.labelsColor);
		offGraphics.drawString(targetName, xRemote +targetNameShift, yRemote - 7);

		if (updateRemoteAreas)
		{	int portCounter = 0;

			// The remote areas are processed only once until this flag is set again.
			updateRemoteAreas = false;
		}
	}

}
