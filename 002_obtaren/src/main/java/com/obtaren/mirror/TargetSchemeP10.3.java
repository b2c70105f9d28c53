package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TargetSchemeP10 extends JPanel implements ActionListener { 
	private static final Logger log = Logger.getLogger(TargetSchemeP10.class);

	/**
	 * Static and shared by every instance. They split 'areas' into a local, a remote and a
	 * connections segment. While they are -1, the lookups that depend on them see an empty range.
	 */
	private static int LOCAL_TARGET_ID = -1, REMOTE_TARGET_ID = -1, CONNECTIONS_ID = -1;

	/**
	 * variable keeps the current target protocol.
	 */
	private String targetProtocol;

	/**
	 * all interactive areas in the screen
	 */
	Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10, 5);

	/**
	 * a helper area handler. used to work on one area in the 'areas' vector.
	 */
	XIVComponentArea area;

	/**
	 * Which area is under the mouse
	 */
	int activeArea = -1;

	/**
	 * boolean vector to handle selected local ports.
	 */
	boolean[] selectedLocal = new boolean[80];

	/**
	 * boolean vector to handle selected remote ports.
	 */
	boolean[] selectedRemote = new boolean[80];

	boolean updateLocalAreas = true;

	/**
	 * Every drawing call goes to this buffer. It is cast to Graphics2D, so it must be one.
	 */
	Graphics offGraphics;

	/**
	 * When not hovered, a connection that is under the mouse is skipped here, so it is drawn only
	 * once, in its magnified form. drawPortOnIndex0 picks the ports to magnify: negative draws
	 * only the local port, positive only the remote, and zero both.
	 */
	private void drawConnection(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, 
			int imageIndex, boolean isActive, boolean mouseOver, int drawPortOnIndex0) {

		////////////////////////////////////////////////////
		//// 1) calculate point of connection on local side
		////////////////////////////////////////////////////

		if (!mouseOver)
			if (isMouseOverConnection(localModule, localPortInModule, remoteModule, remotePortInModule))
				return;

		log.debug("Going to draw line from local port " + localModule + "-" + localPortInModule + 
				" to remote port " + remoteModule + "-" + remotePortInModule + ", imageIndex=" + imageIndex);

		// calculate local point of connection
		int p1X = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointX() : getIPInterfacePointX(true);
		int p1Y = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointY(localModule, localPortInModule) :
			getIPInterfacePointY(true, convertModuleRealToModuleIndex(localModule), localPortInModule);

		////////////////////////////////////////////////////

		////////////////////////////////////////////////////
		//// 2) calculate point of connection on remote side
		////////////////////////////////////////////////////

		// calculate remote point of connection
		int p2X = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointX() : getIPInterfacePointX(false);
		int p2Y = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointY(remoteModule, remotePortInModule) :
			getIPInterfacePointY(false, convertModuleRealToModuleIndex(remoteModule), remotePortInModule);

		////////////////////////////////////////////////////

		////////////////////////////////////////////////////
		//// 3) draw connection over existing image
		////////////////////////////////////////////////////

		if (mouseOver) {
			((Graphics2D)offGraphics).setStroke(new BasicStroke(21, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			// The halo strokes go from widest to narrowest, so each lighter, narrower band lands
			// on the darker wider one. The stroke is left at width 2 afterwards, which
			// drawConnectionLine expects.
			offGraphics.setColor(new Color(133,133,133,40));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);						
			((Graphics2D)offGraphics).setStroke(new BasicStroke(17, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(0,0,0,70));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);			
			((Graphics2D)offGraphics).setStroke(new BasicStroke(15, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(255,255,255,220));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);		
			((Graphics2D)offGraphics).setStroke(new BasicStroke(9, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(255,255,255,80));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);		
			((Graphics2D)offGraphics).setStroke(new BasicStroke(7, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(255,255,255,80));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);		
			((Graphics2D)offGraphics).setStroke(new BasicStroke(5, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
			offGraphics.setColor(new Color(255,255,255,80));
			offGraphics.drawLine(p1X, p1Y, p2X, p2Y);		
			((Graphics2D)offGraphics).setStroke(new BasicStroke(2));
		}
		// Drawn after the halo so the line sits on top of it.
		drawConnectionLine(imageIndex, p1X, p1Y, p2X, p2Y);

		// The -13/-14 offsets centre the port-number badge on each end point.
		if (mouseOver && TargetProtocols.isFC(targetProtocol)) {
			offGraphics.drawImage(XIVImages.targetPortNumberOver, p1X - 13, p1Y - 14, this);
			offGraphics.drawImage(XIVImages.targetPortNumberOver, p2X - 13, p2Y - 14, this);
		}

		if (!isActive)
		{
			int shiftX = 24;
			// Offsets the inactive marker along the line's slope so it sits on the line near the
			// remote end. For example, p1=(100,200) and p2=(400,260) give (21*60)/300 = 4 after
			// integer truncation, so the marker is drawn at (376, 249).
			int shiftY = ((shiftX-3)*(p2Y - p1Y))/(p2X - p1X);
			offGraphics.drawImage(XIVImages.targetInActive, p2X - shiftX, p2Y - shiftY - 7, this);
		}

		if (mouseOver)
		{
			////////////////////////////////////////////////////

			////////////////////////////////////////////////////
			//// 4) after connection (and conical magnification) were drawn,
			////    we can draw the magnified ports and IP interfaces
			////////////////////////////////////////////////////

			if (TargetProtocols.isFC(targetProtocol))
			{
				// draw magnified local port
				int portX = getPortX(getLocalPPX(), localPortInModule, true);
				int portY = getPortY(getLocalPPY(), convertModuleRealToModuleIndex(localModule), localPortInModule, true);
				// Local port only for a negative or zero drawPortOnIndex0. The remote port below
				// needs zero or a positive value, and a target system.
				if (drawPortOnIndex0 <= 0)
					drawPortP10(getLocalPPX(), getLocalPPY(), portX, portY, convertModuleRealToModuleIndex(localModule), 
							localPortInModule, null, true, true);
				if (XIVState.getTargetSystem() != null)
				{
					// draw magnified remote port
					portX = getPortX(getRemotePPX(), remotePortInModule, false);
					portY = getPortY(getRemotePPY(), convertModuleRealToModuleIndex(remoteModule), remotePortInModule, false);
					if (drawPortOnIndex0 >= 0)
						drawPortP10(getRemotePPX(), getRemotePPY(), portX, portY, convertModuleRealToModuleIndex(remoteModule), 
								remotePortInModule, null, false, true);
				}
			}
			else
			{
				if (drawPortOnIndex0 <= 0)
					drawIPInterfaceOverIP(true, 
							getIPInterfaceArea(true, localModule, localPortInModule));
				if (XIVState.getTargetSystem() != null && drawPortOnIndex0 >= 0)
					drawIPInterfaceOverIP(false, 
							getIPInterfaceArea(false, remoteModule, remotePortInModule));
			}
		}
	}

	/**
	 * Local IP interface areas lie strictly between LOCAL_TARGET_ID and REMOTE_TARGET_ID in
	 * 'areas', and remote ones between REMOTE_TARGET_ID and CONNECTIONS_ID. Returns null, and logs
	 * an error, when nothing matches.
	 */
	private XIVComponentArea getIPInterfaceArea(boolean localMachine, int module, int portInModule)
	{
		for (int i = (localMachine ? LOCAL_TARGET_ID : REMOTE_TARGET_ID) + 1 ; 
		i < (localMachine ? REMOTE_TARGET_ID : CONNECTIONS_ID) ; i++ )
		{
			XIVComponentArea area = areas.get(i);
			// A local lookup accepts only "localIPInterface" areas, and a remote lookup only
			// "remoteIPInterface".
			if ((!localMachine || area.getType().equals("localIPInterface")) &&
					(localMachine || area.getType().equals("remoteIPInterface")))
			{
				String lookForModule = StorageUtil.getModuleComponentID(1, module);
				// A negative port asks for the two-port interface. It matches any area whose port
				// list contains a comma, not only the exact string "1,2".
				String lookForPorts  = (portInModule < 0 ? "1,2" : String.valueOf(portInModule));

				String areaModule = area.getStrArg(6);
				String areaPorts = area.getStrArg(7);
				if (lookForModule.equals(areaModule))
					if (lookForPorts.equals(areaPorts) || 
							(lookForPorts.indexOf(",") > 0 && areaPorts.indexOf(",") > 0))
						return area;
			}
		}
		log.error("Couldn't find IP Interface area: " + localMachine + ", " + module + ", " + portInModule);
		return null;
	}

	/**
	 * Three one-pixel-offset passes (y-2, y, then y-1) give the line its shaded look, and the y-1
	 * pass ends on top. lineImage must be a valid row of connectionLines. Image 3 is drawn with
	 * width 1, then the stroke goes back to width 2.
	 */
	private void drawConnectionLine(int lineImage, int x1, int y1, int x2, int y2) {
		if (lineImage == 3)
			((Graphics2D)offGraphics).setStroke(new BasicStroke(1) );

		offGraphics.setColor(XIVImages.connectionLines[lineImage][0]);
		offGraphics.drawLine(x1, y1-2, x2, y2-2);
		offGraphics.setColor(XIVImages.connectionLines[lineImage][2]);
		offGraphics.drawLine(x1, y1, x2, y2);
		offGraphics.setColor(XIVImages.connectionLines[lineImage][1]);
		offGraphics.drawLine(x1, y1-1, x2, y2-1);

		if (lineImage == 3)
			((Graphics2D)offGraphics).setStroke(new BasicStroke(2));
	}

	private void drawLocalComponents()
	{
		int xLocal = getLocalTargetX();
		int yLocal = getLocalTargetY();

		offGraphics.drawImage(XIVImages.getTargetMachineP10(0),
				xLocal, yLocal, this);

		if (XIVState.getCurrentSystem().getNoRacks() > 1)
			drawMultiRackLeft(xLocal, yLocal, false);
		drawPatchPanelRealLeft(xLocal, yLocal);

		/////////////////////////////////////////////////
		//// draw 'machine' string near target machine
		/////////////////////////////////////////////////
		offGraphics.setFont(XIVImages.targetFont);
		offGraphics.setColor(XIVImages.labelsColor);
		offGraphics.drawString(XIVProperties.getInstance().getProperty("machine"), xLocal + 60, yLocal - 7);

		drawConeLeft(xLocal, yLocal);
		drawPatchPanelLeft(xLocal, yLocal);

		// Cleared after the first local draw. Nothing shown here sets it again.
		if (updateLocalAreas)
		{
			updateLocalAreas = false;
		}
	}

	/**
	 * The two side quads form the cone's edges. The mid quad reuses their inner vertices, so it
	 * fills the gap between them and is drawn last in the middle colour. The start heights differ
	 * between FC and IP because the cone opens at a different spot.
	 */
	private void drawConeLeft(int machineX, int machineY) {
		// cone shifts depend on the protocol
		int shiftX1 = (TargetProtocols.isFC(targetProtocol) ?  1 : 6);
		int shiftY1 = (TargetProtocols.isFC(targetProtocol) ? 10 : 167);
		int shiftX2 = (TargetProtocols.isFC(targetProtocol) ?  1 :  3);
		int shiftY2 = (TargetProtocols.isFC(targetProtocol) ? 52 : 125);

		int gapX1_2 = -1;
		int gapX1_4 = -4;

		int[] x1P = new int[] { machineX + 119 + shiftX1, machineX + 140 + shiftX1 + gapX1_2, machineX + 316, machineX + 237 + gapX1_4};
		int[] y1P = new int[] { machineY +  58 + shiftY1, machineY +  58 + shiftY1, machineY -  9, machineY -  9};
		int[] x2P = new int[] { machineX + 124 + shiftX2, machineX + 143 + shiftX2, machineX + 315, machineX + 233};
		int[] y2P = new int[] { machineY + 173 + shiftY2, machineY + 173 + shiftY2, machineY + 564, machineY + 564};
		int[] x3P = new int[] { machineX + 140 + shiftX1 + gapX1_2, machineX + 316, machineX + 315, machineX + 143 + shiftX2};
		int[] y3P = new int[] { machineY +  58 + shiftY1, machineY -  9, machineY + 564, machineY + 173 + shiftY2};

		offGraphics.setColor(XIVImages.targetConeColor);
		offGraphics.fillPolygon(new Polygon(x1P, y1P, x1P.length));
		offGraphics.fillPolygon(new Polygon(x2P, y2P, x2P.length));

		offGraphics.setColor(XIVImages.targetConeMidColor);
		offGraphics.fillPolygon(new Polygon(x3P, y3P, x3P.length));
	}

	/**
	 * Mirror of drawConeLeft, with the x shifts and gaps negated.
	 */
	private void drawConeRight(int machineX, int machineY) {
		// cone shifts depend on the protocol
		int shiftX1 = (TargetProtocols.isFC(targetProtocol) ? -1 : -6);
		int shiftY1 = (TargetProtocols.isFC(targetProtocol) ? 10 : 167);
		int shiftX2 = (TargetProtocols.isFC(targetProtocol) ? -1 : -3);
		int shiftY2 = (TargetProtocols.isFC(targetProtocol) ? 52 : 125);

		int gapX1_2 = 1;
		int gapX1_4 = 4;

		int[] x1P = new int[] { machineX + 218 + shiftX1, machineX + 197 + shiftX1 + gapX1_2, machineX + 19, machineX + 97 + gapX1_4};
		int[] y1P = new int[] { machineY +  58 + shiftY1, machineY +  58 + shiftY1, machineY -  9, machineY -  9};
		int[] x2P = new int[] { machineX + 213 + shiftX2, machineX + 194 + shiftX2, machineX + 20, machineX + 101};
		int[] y2P = new int[] { machineY + 173 + shiftY2, machineY + 173 + shiftY2, machineY + 564, machineY + 564};
		int[] x3P = new int[] { machineX + 197 + shiftX1 + gapX1_2, machineX + 19, machineX + 20, machineX + 194 + shiftX2};
		int[] y3P = new int[] { machineY +  58 + shiftY1, machineY -  9, machineY + 564, machineY + 173 + shiftY2};

		offGraphics.setColor(XIVImages.targetConeColor);
		offGraphics.fillPolygon(new Polygon(x1P, y1P, x1P.length));
		offGraphics.fillPolygon(new Polygon(x2P, y2P, x2P.length));

		offGraphics.setColor(XIVImages.targetConeMidColor);
		offGraphics.fillPolygon(new Polygon(x3P, y3P, x3P.length));
	}

	private void drawPatchPanelLeft(int machineX, int machineY)
	{
		int ppX = getLocalPPX();
		int ppY = getLocalPPY();

		offGraphics.drawImage(XIVImages.targetMachinePPUp, ppX, ppY, this);
		drawPatchPanelPorts(ppX, ppY, true);
	}

	private void drawPatchPanelRight(int machineX, int machineY)
	{
		int ppX = getRemotePPX();
		int ppY = getRemotePPY();

		// The selected panel image is shown only while no target system exists and remote entry 1
		// is selected.
		offGraphics.drawImage((selectedRemote[1] && XIVState.getTargetSystem() == null ? 
				XIVImages.targetMachinePPSel : XIVImages.targetMachinePPUp), ppX, ppY, this);
		drawPatchPanelPorts(ppX, ppY, false);
	}

	private void drawPatchPanelPorts(int ppX, int ppY, boolean localMachine)
	{
		offGraphics.setColor(Color.BLACK);

		log.debug("localMachine? " + localMachine + ", target System? " + XIVState.getTargetSystem());

		// With no target system, remote ports come from the area list itself. It reads every
		// second area after REMOTE_TARGET_ID and draws each one as module 1.
		if (!localMachine && XIVState.getTargetSystem() == null)
		{
			// remote machine ports' points
			for (int i = REMOTE_TARGET_ID + 2; i < CONNECTIONS_ID ; i = i + 2 )
			{
				XIVComponentArea area = areas.get(i);
				int portY = getPortY(ppY, 1, convertPortAreaIndexToPortIndexInPP(i), localMachine);
				drawPortP10(ppX, ppY, getPortX(ppX, -1, false), portY, 1, convertPortAreaIndexToPortIndexInPP(i), 
						area.getStrArg(5), localMachine, false);
			}
		}
		else
		{
			// Modules and ports are 1-based here. The module label uses the real module number
			// converted from the index.
			for (int i = 1 ; i <= getModulesPerPP(localMachine) ; i++ )
			{
				drawModuleNumber(localMachine, convertModuleIndexToModuleReal(i), 
						getPortX(ppX,  3, localMachine), getPortY(ppY, i, 1, localMachine) + 3);
				if (!TargetProtocols.isFC(targetProtocol))
					drawIPInterfaces(localMachine, ppY, i);
				for (int j = 1 ; j <= getPortsPerModule(localMachine) ; j++ )
				{
					int portX = getPortX(ppX, j, localMachine);
					int portY = getPortY(ppY, i, j, localMachine);
					drawPortP10(ppX, ppY, portX, portY, i, j, null, 
							localMachine, false);
				}
			}
		}
	}

	private void drawRackNumber(int rack, int rackX, int rackY) 
	{
		// Only single-digit racks have number images.
		if (rack >= 10) return;

		int numberWidth = XIVImages.getTargetModuleNo(rack, 0).getWidth(null);
		// Centres the digit in a 27 px slot. A 9 px wide image starts 9 px in.
		int numberX = rackX + (27 - numberWidth)/2;
		int numberY = rackY + 3;

		offGraphics.drawImage(XIVImages.getTargetModuleNo(rack, 0), numberX, numberY, TargetSchemeP10.this);
	}

	private void drawIPInterfaces(boolean localMachine, int ppY, int module)
	{
		SystemState machineState = (localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem());

		offGraphics.setFont(XIVImages.targetPortP10Font);
		offGraphics.setColor(XIVImages.machineBalloonsColor);

		// draw machine ip interfaces
		for (int i = 0 ; i < machineState.getIPInterfaces().getSize() ; i++)
		{
			Vector oneInterface = (Vector)machineState.getIPInterfaces().getS_objectTable().get(i);

			// Only iSCSI interfaces that belong to this module and have a non-empty port list get
			// a frame.
			if (!oneInterface.get(1).equals("iSCSI"))
				continue;

			if (!oneInterface.get(6).equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(module))))
				continue;

			String interfacePorts = (String)oneInterface.get(7);

			if (interfacePorts.equals(""))
				continue;

			// A comma means a two-port interface. It gets the double frame at the port -1
			// position, labelled "1" and "2".
			if (interfacePorts.indexOf(",") > 0)
			{
				// draw IP interface frame
				offGraphics.drawImage(XIVImages.getTargetIPFrame(localMachine ? 0 : 1, 1), getIPInterfaceX(localMachine), getIPInterfaceY(localMachine, module, -1), TargetSchemeP10.this);	    			
				// draw interface port labels
				offGraphics.drawString("1", getIPInterfacePointX(localMachine) - (localMachine ? 7 : -3), getIPInterfacePointY(localMachine, module, -1) - 4);
				offGraphics.drawString("2", getIPInterfacePointX(localMachine) - (localMachine ? 7 : -3), getIPInterfacePointY(localMachine, module, -1) + 11);
			}
			else
			{
				// Anything other than a plain number or a comma list throws NumberFormatException
				// here.
				int port = Integer.parseInt(interfacePorts);
				// draw IP interface frame
				offGraphics.drawImage(XIVImages.getTargetIPFrame(localMachine ? 0 : 1, 0), getIPInterfaceX(localMachine), getIPInterfaceY(localMachine, module, port), TargetSchemeP10.this);	          
				// draw interface port label
				offGraphics.drawString("" + port, getIPInterfacePointX(localMachine) - (localMachine ? 9 : -1) + (port < 10 ? 2 : 0), getIPInterfacePointY(localMachine, module, port) + 3);
			}
		}
	}

	/**
	 * Linear scan that compares column 1 of each module row with the module's component ID.
	 */
	private boolean isModuleValid(SystemState machineState, int module)
	{
		for (int i = 0 ; i < machineState.getModules().getSize(); i++)
		{
			Vector oneModule = (Vector)machineState.getModules().getS_objectTable().get(i);

			String moduleID = oneModule.get(1).toString();
			if (moduleID.equals(StorageUtil.getModuleComponentID(1, module)))
				return true;
		}

		log.debug("module " + module + " is invalid");

		return false;
	}

	private void drawModuleNumber(boolean localMachine, int module, int firstPortX, int firstPortY)
	{
		SystemState machineState = (localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem());

		int shiftX = 0;
		int shiftY = 0;

		if (!TargetProtocols.isFC(targetProtocol))
		{
			shiftX = shiftX + 16;
			shiftY = shiftY - 33;
		}

		// Only single-digit modules have a number image, so 10 and above draw nothing.
		if (module >= 10) return;

		int moduleRealIndex = module - 1;

		boolean validModule = isModuleValid(machineState, module);
		int moduleX = firstPortX + shiftX - 25;
		int numberX = moduleX + 51;
		// Lifts the label so the number image ends 6 px below the port row. For example, FC with
		// firstPortY=100 and an image 12 px high gives 94.
		int numberY = firstPortY + shiftY - XIVImages.getTargetModuleNo(module, (validModule ? 0 : 1)).getHeight(null) + 6;

		offGraphics.drawImage(XIVImages.getTargetModuleText((validModule ? 0 : 1)), moduleX, numberY, this);
		offGraphics.drawImage(XIVImages.getTargetModuleNo(module, (validModule ? 0 : 1)), numberX, numberY, this);
	}

	private void drawPortNumber(int port, int portX, int portY, boolean localMachine)
	{

		// targetPortNo has images only for single-digit ports.
		if (port >= 10) return;

		int numberX = (localMachine ? portX + 3 : portX + getPortW() - 6);
		int numberY = portY + 10;

		offGraphics.drawImage(XIVImages.targetPortNo[port], numberX, numberY, this);
	}

	private boolean isMouseOverAnyRack(boolean localMachine)
	{
		// With localMachine false this needs a target system, which is read without a null check.
		for (int i = 1 ; i <= (localMachine ? XIVState.getCurrentSystem().getNoRacks() : 
			XIVState.getTargetSystem().getNoRacks()) ; i++)
			if (isMouseOverRack(i, localMachine))
				return true;

		return false;
	}

	private boolean isMouseOverRack(int rack, boolean localMachine)
	{
		if (activeArea < 0)
			return false;

		// These hover checks overwrite the shared 'area' field as a side effect.
		area = areas.elementAt(activeArea);

		if ((area.getType().equals("localRack") && localMachine) ||
				(area.getType().equals("remoteRack") && !localMachine))
		{
			int i = Integer.parseInt(area.getStrArg(1));
			if (rack == i)
				return true;

			return false;
		}
		else
			return false;
	}

	private boolean isMouseOverConnection(int localModule, int localPortInModule, int remoteModule, int remotePortInModule)
	{
		if (activeArea < 0)
			return false;

		area = areas.elementAt(activeArea);

		if (!area.getType().equals("connection"))
			return false;

		int mL = Integer.parseInt(area.getStrArg(1));
		int pL = Integer.parseInt(area.getStrArg(2));
		int mR = Integer.parseInt(area.getStrArg(3));
		int pR = Integer.parseInt(area.getStrArg(4));

		if (localModule == mL && localPortInModule == pL &&
				remoteModule == mR && remotePortInModule == pR)
			return true;

		return false;
	}

	private boolean isMouseOverPort(int moduleID, int indexInModule, boolean localMachine)
	{
		if (activeArea < 0)
			return false;

		area = areas.elementAt(activeArea);

		if ((isLocalPortArea(area) && localMachine) ||
				(isRemotePortArea(area) && !localMachine))
		{
			int i = Integer.parseInt(area.getStrArg(1));
			int j = Integer.parseInt(area.getStrArg(2));
			if (moduleID == i && indexInModule == j)
				return true;

			return false;
		}
		else
			return false;
	}

	private boolean isPortSelected(int moduleID, int indexInModule, boolean localMachine)
	{
		// The port index conversion must fall within 0..79, the size of both selection arrays.
		if (localMachine)
			return selectedLocal[convertPortIDsToPortIndexInPP(moduleID, indexInModule, localMachine)];

		else
			return selectedRemote[convertPortIDsToPortIndexInPP(moduleID, indexInModule, localMachine)];
	}

	private void drawPortInActive(int portX, int portY, String wwpnOrIP)
	{
		boolean isActive = true;
		// The port is looked up by WWPN (column 2) for FC or by IP (column 3) otherwise. A port
		// that is not found counts as active, and only "yes" in column 5 counts as active.
		Vector targetPort = StorageFunctions.
		getObjectFromName(XIVState.getCurrentSystem().getTargetsPorts().getS_objectTable(), (TargetProtocols.isFC(targetProtocol) ? 2 : 3), wwpnOrIP);
		if (targetPort != null)
			isActive = ((String)targetPort.get(5)).equals("yes");
		if (!isActive)
			offGraphics.drawImage(XIVImages.targetInActive, getRemotePortInActiveX(portX), getRemotePortInActiveY(portY), this);
	}

	private void drawPortWithPoint(int type, int status, int port, int portX, int portY, int pointX, int pointY)
	{
		offGraphics.drawImage(XIVImages.getTargetPort(type, status), portX, portY, this);
		// Only port type 0 carries a numbered point.
		if (type == 0)
			drawPoint(status, port, pointX, pointY);
	}

	private void drawPoint(int status, int port, int pointX, int pointY)
	{
		offGraphics.drawImage(XIVImages.getTargetPoint(status), pointX, pointY, this);
		offGraphics.setFont(XIVImages.targetPortP10Font);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		// Single digits start 2 px further right, so one and two digits look centred.
		offGraphics.drawString("" + port, pointX + (port < 10 ? 5 : 3) , pointY + 11);
	}
}
