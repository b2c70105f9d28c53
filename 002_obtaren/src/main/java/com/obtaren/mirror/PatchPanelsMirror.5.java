package com.obtaren.mirror;
import com.obtaren.XIVImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The patch panel of a southbound connectivity (Fibre channel/iSCSI)
 */
public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI{

	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);
	
	/* the first index in area for the local target/patch panel */
	private int localTargetId = -1; 
	private int remoteTargetId = -1;
	private int connectionsId = -1;
	private boolean remoteToLocal = false;
	private boolean localToRemote = false;

	/* rubber band*/
	private boolean multiSelectingConnections = false;
	private int draggedFromX = 0;
	private int draggedFromY = 0;
	private int toXpos = 0;
	private int toYpos = 0;
    
	private String targetProtocol;
	
	private XIVComponentArea area;

	private boolean[] selectedConnection = new boolean[80];

	private Graphics offGraphics;
	protected SystemState rightSystem;  

	/* private constants */
	private static int EXTRA;
	
	
	// ---------------------------------------------------------------//
	// ------------------------- Rendering ---------------------------//
	// ---------------------------------------------------------------//
	

	
	// ----------------- Connection Rendering -----------------------//

	private class BalloonDataLine{
		private String data;
		private Color[] colors;
		
		public BalloonDataLine(String data, Color... colors){
			this.data = data;
			this.colors = colors;
		}
		
		public String getData() {
			return data;
		}
		
		public Color[] getColors() {
			return colors;
		}
		
		public int getDataWidth(Graphics g){
			// Colour markers are removed before measuring, so only visible text counts toward the
			// width.
			return g.getFontMetrics().stringWidth(data.replaceAll("<&color[0-9]>", ""));
		}
	}
	
	/**
	 * draws a connection line
	 */
	private void drawConnection(XIVComponentArea area, boolean mouseOver, int drawPortOnIndex0, boolean shouldDrawPorts){
		if (connectionsId < 0) // safety, in case the connections were not set yet.
			return;

		int localModule = Integer.parseInt(area.getStrArg(1));
		int localPortInModule = Integer.parseInt(area.getStrArg(2));
		
		// right patch panel won't have area if it's not mirrored to a secondary.
		if(area.getStrArg(3) == null){
			return;
		}

		int remoteModule = Integer.parseInt(area.getStrArg(3));
		int remotePortInModule = Integer.parseInt(area.getStrArg(4));
		boolean isUp = area.getBoolArg(0);  // to chose between up/down images
		boolean isActive = area.getBoolArg(1);  // if the right side is active or not
		boolean isAutoDetected = area.getBoolArg(2);
		boolean isLeftToRight = area.getBoolArg(3);
		
		// Rubber-band dragging shows a connection inverted: unselected ones inside the rectangle
		// and selected ones outside it are highlighted, while selected ones inside it are not.
		// Image 2 is the selected look, 3 auto-detected, 0 up, 4 down.
		boolean isSelected = selectedConnection[getConnectionAreaPosition(localModule,localPortInModule,remoteModule,remotePortInModule,isLeftToRight)-connectionsId];
		boolean isSelectedButNotDragging = (!multiSelectingConnections && isSelected);
		boolean isNotSelectedButInsideDraggingRect = (multiSelectingConnections && !isSelected && isSelectionRectIntersectConnectionArea(area));
		boolean isSelectedButOutsideDraggingRect = (multiSelectingConnections && isSelected && !isSelectionRectIntersectConnectionArea(area));
		int imageIndex = (isSelectedButNotDragging || isNotSelectedButInsideDraggingRect || isSelectedButOutsideDraggingRect)?2:(isAutoDetected?3:(isUp?0:4));
		
		// Check FC Connection direction
		if(imageIndex != 2 && isShowingConnectionArrows() && !isFCConnectionDirectionValid(isLeftToRight, localModule, localPortInModule, remoteModule, remotePortInModule)){
			imageIndex = 5;
		}
		
		// A connection counts as aggregated when its area holds any up or down count. Aggregated
		// lines get no arrows and no iSCSI offset.
		boolean isAggreagted = area.getIntArg(0) > 0 || area.getIntArg(1) > 0;
		
		drawConnection(localModule, localPortInModule, remoteModule, remotePortInModule, imageIndex, isActive, mouseOver, drawPortOnIndex0, isLeftToRight, shouldDrawPorts, isUp, isAggreagted);
	}

	private boolean isSelectionRectIntersectConnectionArea(XIVComponentArea area){
		if (area == null)
			return false;

		if (this.multiSelectingConnections){
			int x1 = Math.min(draggedFromX, toXpos);
			int y1 = Math.min(draggedFromY, toYpos);
			int x2 = Math.max(draggedFromX, toXpos);
			int y2 = Math.max(draggedFromY, toYpos);

			Rectangle selectionRect = new Rectangle(x1,y1,x2-x1, y2-y1);
			return area.getPoly().intersects(selectionRect);
		}
		return false;
	}
	
	private int getConnectionYCoorinate(boolean isLocalMachine, int module, int portInModule, boolean isUp){
		// On Gen3/SDS systems the point is nudged per port. Port 1 moves up 2, port 2 stays, and
		// ports above 2 move down by the port number, e.g. port 4 ends 4 px lower.
		int offset  = isGen3OrSDSSystem(isLocalMachine)?(portInModule>2?-portInModule:(portInModule==1?2:0)):0;
		return getIPInterfacePointY(isLocalMachine, convertModuleRealToModuleIndex(module, isLocalMachine), portInModule, isUp)-offset;
	}
	
 	private void drawConnection(int localModule, int localPortInModule, int remoteModule, int remotePortInModule,
			int imageIndex, boolean isActive, boolean mouseOver, int drawPortOnIndex0, boolean isLeftToRight, boolean shouldDrawPorts, boolean isUp, boolean isAggregated){
		// The hovered connection is skipped in the plain pass because the mouse-over pass draws it
		// on top. While a new connection is being dragged it is drawn in both passes.
		if (!mouseOver && isMouseOverConnection(localModule, localPortInModule, remoteModule, remotePortInModule, isLeftToRight) && !localToRemote && !remoteToLocal)
			return;	// already handled


		log.debug("Going to draw line from local port " + localModule + "-" + localPortInModule + " to remote port " + remoteModule + "-" + remotePortInModule +
				", imageIndex=" + imageIndex);

		int p1X = TargetProtocols.isFC(this.targetProtocol) ? getLocalConnectionPointX() : getIPInterfacePointX(true);  
		int p1Y = TargetProtocols.isFC(this.targetProtocol) ? getLocalConnectionPointY(localModule, localPortInModule) : getConnectionYCoorinate(true, localModule, localPortInModule, isUp);
		int p2X = TargetProtocols.isFC(this.targetProtocol) ? getRemoteConnectionPointX() : getIPInterfacePointX(false);  
		int p2Y = TargetProtocols.isFC(this.targetProtocol) ? getRemoteConnectionPointY(remoteModule, remotePortInModule) : getConnectionYCoorinate(false, remoteModule, remotePortInModule, isUp);

		
				
		// The glow is six strokes painted from widest to narrowest over each other. The stroke is
		// then reset to 2 px for the line itself.
		if (mouseOver){			
			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(21.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(133,133,133,40));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);
			
			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(17.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(0,0,0,70));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(15.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(255,255,255,220));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(9.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(255,255,255,80));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(7.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(255,255,255,80));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(5.0f,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			this.offGraphics.setColor(new Color(255,255,255,80));
			this.offGraphics.drawLine(p1X,p1Y,p2X,p2Y);

			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(2.0f));			
		}
		
		// Arrow codes: 0 none, 1 left to right, 2 right to left, 3 both ports are targets, 4 both
		// are initiators.
		int arrowDirection = 0;

		if (isAggregated) { // aggregated connection, don't draw any arrow.
			arrowDirection = 0;
		} else if (isShowingConnectionArrows()){
			
			boolean isLeftPortInitiator = isFCPortInitiator(true, 
					convertModuleRealToModuleIndex(localModule, true), localPortInModule);
			boolean isRightPortInitiator = isFCPortInitiator(false, 
					convertModuleRealToModuleIndex(remoteModule, false), remotePortInModule);
			
			if (isLeftPortInitiator && isRightPortInitiator){
				arrowDirection = 4; // both ways
			} else if (isLeftPortInitiator && !isRightPortInitiator){
				arrowDirection = 1; // arrow from left to right
			} else if (!isLeftPortInitiator && isRightPortInitiator){
				arrowDirection = 2; // arrow from right to left
			} else { // Both ports on the FC connection are targets
				arrowDirection = 3;
			}
		} else {  //  iSCSI system
			// iSCSI arrows are drawn only when a remote system is present. Otherwise the line has
			// no arrow.
			if((!TargetProtocols.isFC(this.targetProtocol)) && (rightSystem != null)){
				arrowDirection = (isLeftToRight? 1 : 2);
			}
		}			
		drawConnectionLine(imageIndex, p1X, p1Y, p2X, p2Y, arrowDirection, isLeftToRight, false, isAggregated);		
		
		if (mouseOver){
			if (TargetProtocols.isFC(this.targetProtocol)) {
				this.offGraphics.drawImage(XIVImages.targetPortNumberOver,p1X-13,p1Y-14,this);
			}
			
			// draw the green F ports only in Fibre Channel case
			if (TargetProtocols.isFC(this.targetProtocol) || rightSystem == null) {
				 this.offGraphics.drawImage(XIVImages.targetPortNumberOver,p2X-13,p2Y-14,this);
			}
		}
		
		if (!isActive){
			// The inactive marker sits 35 px from the end the connection points to. For a
			// horizontal left-to-right line of length 100 it lands at p2X-35.
			Point2D.Double v = new Point2D.Double (p2X-p1X, p2Y-p1Y);
			double d = Point2D.distance(p1X, p1Y, p2X, p2Y);

			Point2D.Double vn = new Point2D.Double( v.x / d, v.y / d );
			int x,y;
			if (isLeftToRight){
				x = (int)(p2X - (vn.x * 35));
				y = (int)(p2Y - (vn.y * 35));				
			} else {
				x = (int)(p1X + (vn.x * 35));
				y = (int)(p1Y + (vn.y * 35));
			}
			
			// The ±4 px shift matches the iSCSI line offset in drawConnectionLine, so the marker
			// stays on its own line.
			this.offGraphics.drawImage(XIVImages.targetInActive, x-6, y-6 +  (!TargetProtocols.isFC(this.targetProtocol)&& (rightSystem != null) ? (isLeftToRight? -4 : 4) : 0), this);
		}
				
		if ( mouseOver || shouldDrawPorts){
			/* draw/overdraw the ports now, in case the first was hidden. */			
			int localPortIndex = localPortInModule;
			int localModuleID = localModule;
			int remotePortIndex = remotePortInModule;
			int remoteModuleID = remoteModule;
			if (TargetProtocols.isFC(this.targetProtocol)) {
				int portX = getPortX(getLocalPPX(), localPortIndex, true);
				int portY = getPortY(getLocalPPY(), convertModuleRealToModuleIndex(localModuleID, true), localPortIndex, true);			
				// A negative drawPortOnIndex0 redraws only the local port, a positive one only the
				// remote port, and 0 redraws both.
				if (drawPortOnIndex0 <= 0 && shouldDrawPorts)
					drawPortP10(getLocalPPX(), getLocalPPY(), portX, portY, convertModuleRealToModuleIndex(localModuleID, true), localPortIndex, null, true, true);
				
				portX = getPortX(getRemotePPX(), remotePortIndex, false);
				portY = getPortY(getRemotePPY(), convertModuleRealToModuleIndex(remoteModuleID, false), remotePortIndex, false);			
				if (drawPortOnIndex0 >= 0 && shouldDrawPorts)
					drawPortP10(getRemotePPX(), getRemotePPY(), portX, portY, convertModuleRealToModuleIndex(remoteModuleID, false), remotePortIndex, null, false, true);
			} else {
				if (drawPortOnIndex0 <= 0 && shouldDrawPorts) {
					// When the side is zoomed out, an aggregated connection ends at a module-range
					// point with a balloon instead of a single interface.
					if(isAggregated && !isZoomedIn(true)) {
						drawLargePoint(true, localModuleID, isUp);
						drawAggregatedModulesBalloon(true, getAggreagtedModuleAreaContaining(true, localModuleID), isUp);
					} else {
						drawIPInterfaceOverIP(true, getIPInterfaceArea(true, localModuleID, localPortIndex));						
					}
				}
				
				if (rightSystem != null){
					if (drawPortOnIndex0 >= 0 && shouldDrawPorts) {
						if(isAggregated && !isZoomedIn(false)){
							drawLargePoint(false, remoteModuleID, isUp);
							drawAggregatedModulesBalloon(false, getAggreagtedModuleAreaContaining(false, remoteModuleID), isUp);
						} else {
							drawIPInterfaceOverIP(false, getIPInterfaceArea(false, remoteModuleID, remotePortIndex));
						}
					}
				} else {
					if (drawPortOnIndex0 >= 0 && shouldDrawPorts) {
						int portX = getPortX(getRemotePPX(), remotePortIndex, false);
						int portY = getPortY(getRemotePPY(), convertModuleRealToModuleIndex(remoteModuleID, false), remotePortIndex, false);
						drawPortP10(getRemotePPX(), getRemotePPY(), portX, portY, convertModuleRealToModuleIndex(remoteModuleID, false), remotePortIndex, null, false, true);
					}
				}
			}
		}
	}

	private void drawAggregatedModulesBalloon(boolean localMachine, XIVComponentArea aggregatedArea, Boolean isUp) {
		// The balloon opens to the left of a local area and to the right of a remote one.
		int x = aggregatedArea.getRect().x + (localMachine?-173:-1);
		int y = aggregatedArea.getRect().y+25;
		List<BalloonDataLine> data = new LinkedList<BalloonDataLine>();
		int dataOffsetY = 21;
    	
    	offGraphics.setFont(XIVImages.targetBalloonsFont);
		offGraphics.setColor(XIVImages.machineBalloonsColor);		
		
		NodeRange range = NodeRange.valueOf(aggregatedArea.getID());
		int numberOfUpConnections = aggregatedArea.getIntArg(0);
		int numberOfDownConnections = aggregatedArea.getIntArg(1);
		
		String nameData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_AGGREGATED_MODULES_RANGE", range.fromModuleId, range.toModuleId);
		String upConnectionsData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_AGGREGATED_MODULES_UP_CONNECTIONS", numberOfUpConnections);
		String downConnectionsData = BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_AGGREGATED_MODULES_DOWN_CONNECTIONS", numberOfDownConnections);
		
		Color defaultColors[] = {XIVImages.machineBalloonsColor,XIVImages.machineBalloonsColor};
		Color upColors[] = defaultColors;
		Color downColors[] = defaultColors; 
		
		// With a null isUp both count lines keep the default colours. Otherwise only the middle
		// colour of the matching line takes status colour 0 (up) or 1 (down).
		if(Boolean.TRUE.equals(isUp)) 
			upColors = new Color[] {XIVImages.machineBalloonsColor, ComponentStatus.statusColors[0],XIVImages.machineBalloonsColor};
		else if(Boolean.FALSE.equals(isUp)) 
			downColors = new Color[] {XIVImages.machineBalloonsColor, ComponentStatus.statusColors[1],XIVImages.machineBalloonsColor};		
		
		data.add(new BalloonDataLine(nameData));
		data.add(new BalloonDataLine(upConnectionsData, upColors));
		data.add(new BalloonDataLine(downConnectionsData, downColors));
		
		Image image = XIVImages.getTargetAggregatedBaloon(localMachine?0:1);
		
		int x1 = x + (localMachine?12:75);
		
		int dataWidth = getLongestData(data,offGraphics);
		drawBalloon(offGraphics,image,dataWidth,x,y,localMachine);	
		
		// When a local balloon is widened for long text, the text moves left by the excess. For
		// example, dataWidth+EXTRA of 220 against an image width of 180 shifts it 40 px.
		int offsetX = (localMachine && dataWidth + EXTRA > image.getWidth(null)) ? dataWidth + EXTRA - image.getWidth(null) : 0;
		offsetX -= (localMachine==false && isGen3OrSDSSystem(false) == false) ? 15 : 0;
		
		drawData(data,offGraphics,x1-offsetX,y+dataOffsetY);
		drawZoomIcon(aggregatedArea.getRect(), false);
	}
	
	private XIVComponentArea getIPInterfaceArea(boolean localMachine, int module, int portInModule){
		// Assumes areas are ordered as the local target, then local entries, the remote target,
		// remote entries, and finally connections. Each side is scanned only between its target
		// index and the next block's start.
		for(int i=(localMachine?localTargetId:remoteTargetId)+1; i<(localMachine?remoteTargetId:connectionsId); i++){
			XIVComponentArea area = (XIVComponentArea)areas.get(i);
			if((localMachine && !area.getType().equals("localIPInterface")) || (!localMachine && !area.getType().equals("remoteIPInterface")))
				continue;
			
			String lookForModule = StorageUtil.getModuleComponentID(1, module);
			// A negative port asks for the area that covers ports 1 and 2 together. Any area whose
			// port list contains a comma then matches.
			String lookForPorts = portInModule < 0?"1,2":"" + portInModule;
			String areaModule = area.getStrArg(6);
			String areaPorts = (String)area.getStrArg(7);
			
			if(lookForModule.equals(areaModule) && (lookForPorts.equals(areaPorts) || (lookForPorts.indexOf(",") > 0 && areaPorts.indexOf(",") > 0)))
				return area;
		}
		// Callers receive null when no interface area matches.
		log.error("Couldn't find IP Interface area: " + localMachine + ", " + module + ", " + portInModule);
		return null;
	}
	
	private void drawConnectionLine(int lineImage, int x1, int y1, int x2, int y2, int direction, boolean localToRemote, boolean isDraggingLine, boolean isAggregated){
		// Auto-detected lines use a 1 px stroke. The 2 px stroke is restored at the end, and later
		// drawing relies on it.
		if (lineImage == 3)
			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(1.0f));

		// A zero-length line gets no arrow. Its direction vector would have length 0, and
		// normalising it would divide by zero.
		boolean shouldDrawArrow = (direction != 0) && ((x1 != x2) || (y1 != y2));
		// While an iSCSI connection is being dragged, the line always runs from x1,y1 and gets
		// heads at both ends.
		boolean isDraggingISCSIConnection = (rightSystem != null) && !TargetProtocols.isFC(this.targetProtocol) && (this.localToRemote || this.remoteToLocal) && (x1!=x2 || y1!=y2) && (lineImage ==2);
		int xConnSrc = ((direction == 1) || isDraggingISCSIConnection) ? x1 : x2;
		int yConnSrc = ((direction == 1) || isDraggingISCSIConnection) ? y1 : y2;
		int xConnDest = ((direction == 1) || isDraggingISCSIConnection) ? x2 : x1;
		int yConnDest = ((direction == 1) || isDraggingISCSIConnection) ? y2 : y1;

		// An iSCSI line is shifted 4 px up for left-to-right and 4 px down for right-to-left. This
		// keeps two opposite connections between the same ports from overlapping.
		if (!TargetProtocols.isFC(this.targetProtocol) && !isDraggingISCSIConnection && (rightSystem != null) && isAggregated == false){
			int lineOffset = (localToRemote? -4 : 4);
			yConnSrc += lineOffset;
			yConnDest += lineOffset;
		}
		
		int xLineDest = xConnDest;
		int yLineDest = yConnDest;
		int xArrowDest = xConnDest;
		int yArrowDest = yConnDest;
		if((shouldDrawArrow || isDraggingISCSIConnection) && ((direction == 1) || (direction == 2) || isDraggingISCSIConnection) ){
			int lineOffset = 15;
			Point2D.Double v = new Point2D.Double (xConnDest-xConnSrc, yConnDest-yConnSrc);
			double d = Point2D.distance(xConnSrc, yConnSrc, xConnDest, yConnDest);

			Point2D.Double vn = new Point2D.Double( v.x / d, v.y / d );

			// The line stops 15 px short of the destination so the arrowhead is not overdrawn. The
			// arrow tip itself stops 5 px (local-to-remote) or 6 px short.
			xLineDest = (int)(xConnDest - (vn.x * lineOffset));
			yLineDest = (int)(yConnDest - (vn.y * lineOffset));
			if(!isDraggingLine){
				lineOffset = (localToRemote? 5 : 6); 
				xArrowDest = (int)(xConnDest - (vn.x * lineOffset));
				yArrowDest = (int)(yConnDest - (vn.y * lineOffset));
			}
		}
		
		Color[][] lineColor = XIVImages.connectionLines;	
		// 0 - up, 2 - selected, 3 - auto detected, 4 - down, 5 - invalid FC direction
				
		this.offGraphics.setColor(lineColor[lineImage][0]);
		// Three one-pixel lines at y-2, y and y-1 form a 3 px line from colours 0, 2 and 1. Colour
		// 2 is left set for the arrow drawing that follows.
		this.offGraphics.drawLine(xConnSrc,yConnSrc-2,xLineDest,yLineDest-2);
		this.offGraphics.setColor(lineColor[lineImage][2]);
		this.offGraphics.drawLine(xConnSrc,yConnSrc,xLineDest,yLineDest);
		this.offGraphics.setColor(lineColor[lineImage][1]);		
		this.offGraphics.drawLine(xConnSrc,yConnSrc-1,xLineDest,yLineDest-1);
		this.offGraphics.setColor(lineColor[lineImage][2]);
		
		if (shouldDrawArrow){
			// For the two-headed cases the endpoints are swapped by direction, so the heads sit at
			// the same ends either way.
			int xSrc = (localToRemote?xArrowDest:xConnSrc);
			int ySrc = (localToRemote?yArrowDest:yConnSrc);
			int xDst = (localToRemote?xConnSrc:xArrowDest);
			int yDst = (localToRemote?yConnSrc:yArrowDest);
			if (direction == 3){
				drawConnectionArrow(xSrc, ySrc, xDst, yDst, false, false, true, lineImage);
				drawConnectionArrow(xSrc, ySrc, xDst, yDst, true, true, true, lineImage);
			}
			else if (direction == 4){
				drawConnectionArrow(xSrc, ySrc, xDst, yDst, true, false, true, lineImage);
				drawConnectionArrow(xSrc, ySrc, xDst, yDst, false, true, true, lineImage);
			}
			else
				drawConnectionArrow(xConnSrc, yConnSrc, xArrowDest, yArrowDest, false, false, false, lineImage);
		}
		else if(isDraggingISCSIConnection){
			drawConnectionArrow(xConnSrc, yConnSrc, xArrowDest, yArrowDest, false, false, false, lineImage);
			drawConnectionArrow(xArrowDest, yArrowDest, xConnSrc, yConnSrc, false, false, false, lineImage);
		}
				
		if (lineImage == 3)
			((Graphics2D)this.offGraphics).setStroke(new BasicStroke(2.0f));
		
	}
	
	private void drawInitiatorArrow(boolean isLocal, int module, int portInModule){
		int x = (isLocal ? getLocalConnectionPointX() : getRemoteConnectionPointX());
		int y = (isLocal ? getLocalConnectionPointY(convertModuleIndexToModuleReal(module, isLocal), portInModule) : getRemoteConnectionPointY(convertModuleIndexToModuleReal(module, isLocal), portInModule));
		int arrowLength = 30;
		// A 30 px stub in the selected colours points right from a local port and left from a
		// remote one. The module index is converted to its real id first because the
		// connection-point lookups take real ids.
		drawConnectionLine(2, x, y, x + (isLocal?arrowLength:-arrowLength), y, 1, isLocal, false, false);
	}
		 
	
}
