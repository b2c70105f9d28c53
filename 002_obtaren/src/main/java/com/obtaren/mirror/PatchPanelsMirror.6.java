package com.obtaren.mirror;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel
		implements ActionListener, XIVTooltipable,
		MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

	private static final TextStyle TEXT_STYLE_AGGREGATED = new TextStyle(
		Color.black, Color.white, XIVImages.targetAggregatedModuleFont,
		new Point(0, -1));
	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);

	/**
	 * -1 means the area index is not assigned yet; these ids index into areas.
	 */
	private int remoteTargetId            = -1;
	private int localAggregatedModuleId   = -1;
	private int remoteAggregatedModuleId  = -1;
	private int connectionsId             = -1;
	/**
	 * Names of IP interfaces kept hidden until some iSCSI port refers to them; drawIPInterfaces
	 * removes a name once one does.
	 */
	private Set<String> nonAssosiatedIPInterfaces = new HashSet<String>();
	private String targetProtocol;

	private XIVComponentArea area;
	private int activeArea = -1;
	private boolean updateLocalAreas = true;
	private Graphics offGraphics;
	
    protected SystemState leftSystem;
    protected SystemState rightSystem;
	/**
	 * Fills a triangular arrowhead. The tip is at the (possibly pulled-back) destination and the
	 * base centre is 15 pixels back along the line; drawBackwards swaps them so the tip points to
	 * the source. Source and destination must differ, since their distance is a divisor.
	 */
	private void drawConnectionArrow(int xConnSrc, int yConnSrc,
			int xConnDest, int yConnDest, boolean drawBackwards,
			boolean isSecondArrow, boolean isArrowsWithOffset, int colorIndex) {
		int xDest = xConnDest;
		int yDest = yConnDest;
		// A second arrow is pulled back from the destination by 15 pixels when drawn backwards, or
		// 12 when drawn forwards.
		if (isSecondArrow) {
			Point2D.Double v =
				new Point2D.Double(xConnDest - xConnSrc, yConnDest - yConnSrc);

			double d = Point2D.distance(xConnSrc, yConnSrc, xConnDest, yConnDest);
			Point2D.Double vn =
				new Point2D.Double(v.x / d, v.y / d);

			int lineOffset = 15 + (drawBackwards ? 0 : -3);
			xDest = (int) (xDest - vn.x * lineOffset);
			yDest = (int) (yDest - vn.y * lineOffset);
		}

		// Offset arrows are pulled back a further 22 pixels when backwards or 20 when forwards.
		// When both flags are set, both shifts apply.
		if (isArrowsWithOffset) {
			Point2D.Double v =
				new Point2D.Double(xConnDest - xConnSrc, yConnDest - yConnSrc);

			double d = Point2D.distance(xConnSrc, yConnSrc, xConnDest, yConnDest);
			Point2D.Double vn =
				new Point2D.Double(v.x / d, v.y / d);

			int lineOffset = drawBackwards ? 22 : 20;
			xDest = (int) (xDest - vn.x * lineOffset);
			yDest = (int) (yDest - vn.y * lineOffset);
		}

		Point2D.Double v =
			new Point2D.Double(xDest - xConnSrc, yDest - yConnSrc);

		double d = Point2D.distance(xConnSrc, yConnSrc, xDest, yDest);
		Point2D.Double vn =
			new Point2D.Double(v.x / d, v.y / d);

		// Example: source (0,0), destination (100,0), no pull-back: vn = (1,0), base centre
		// (85,0), tip (100,0).
		int x = (int) (xDest - vn.x * 15);
		int y = (int) (yDest - vn.y * 15);

		// Each row of connectionLines needs at least three colours, because indices 1 and 2 are
		// used.
		Color[] colorSet = XIVImages.connectionLines[colorIndex];
		Graphics2D offGraphics2D = (Graphics2D)offGraphics;

		if (drawBackwards) {
			Point2D.Double offset =
				XIVConnection.createPerpendicOffsetVec(5, xDest, yDest, x, y);
			// The gradient colours are swapped depending on which side of the base the tip's x
			// lies.
			int firstColorIndex = x < (int)(xDest + offset.x) ? 2 : 1;
			int secondColorIndex = x < (int)(xDest + offset.x) ? 1 : 2;
			offGraphics2D.setPaint(new GradientPaint((int)(xDest + offset.x),
					(int)(yDest + offset.y),
					colorSet[firstColorIndex],
					(int)(xDest - offset.x),
					(int)(yDest - offset.y),
					colorSet[secondColorIndex]));
			offGraphics2D.fillPolygon(new int[]{x, (int)(xDest + offset.x),
					(int)(xDest - offset.x)},
					new int[]{y, (int)(yDest + offset.y),
					(int)(yDest - offset.y)}, 3);
		} else {
			Point2D.Double offset =
				XIVConnection.createPerpendicOffsetVec(5, x, y, xDest, yDest);
			int firstColorIndex = xDest < (int)(x + offset.x) ? 2 : 1;
			int secondColorIndex = xDest < (int)(x + offset.x) ? 1 : 2;
			offGraphics2D.setPaint(new GradientPaint((int)(x + offset.x),
					(int)(y + offset.y),
					colorSet[firstColorIndex],
					(int)(x - offset.x),
					(int)(y - offset.y),
					colorSet[secondColorIndex]));
			offGraphics2D.fillPolygon(new int[]{xDest, (int)(x + offset.x),
					(int)(x - offset.x)},
					new int[]{yDest, (int)(y + offset.y),
					(int)(y - offset.y)}, 3);
		}
	}

	private void drawLocalComponents() {		

		int xLocal = getLocalTargetX();
		int yLocal = getLocalTargetY() + 20;
		String localMachineName = leftSystem.getMachineName();
		drawSystemNameBar(getLocalPPX() +
				XIVPreloadImages.targetMachinePPUp.getWidth(this) / 2 - 2,
				yLocal - 95, localMachineName, true);
		// SDS systems show aggregated module ranges instead of the patch panel until zoomed in.
		boolean localMachine = true;
		if (isSDSSystem(localMachine)
				&& !isZoomedIn(localMachine)) {
			drawAggregatedModules(localMachine);
		}
		else {
			drawPatchPanelLeft(xLocal, yLocal);
		}
		// Cleared after the first local draw; nothing here sets it back.
		if (updateLocalAreas) {
			updateLocalAreas = false;
		}
	}

	private void drawAggregatedModules(boolean localMachine) {
		int ppX = localMachine ? getLocalPPX() : getRemotePPX();
		int ppY = localMachine ? getLocalPPY() : getRemotePPY();
		Image targetmachineppup = XIVImages.targetMachinePPAggregatedSDS;
		offGraphics.drawImage(
				targetmachineppup, ppX + 14, ppY + 10, this);
		int startId =
			localMachine ? localAggregatedModuleId : remoteAggregatedModuleId;
		String type =
			localMachine ? "localAggregatedModules" : "remoteAggregatedModules";
		int id = startId;
		// walk the consecutive aggregated-module areas starting at startId
		do {
			// startId is read with no bounds check, so it must already point at this side's first
			// aggregated area.
			XIVComponentArea currentAggArea = areas.get(id);
			if (!currentAggArea.getType().equals(type)) {
				return;
			}

			Rectangle areaRect = currentAggArea.getRect();
			NodeRange range = NodeRange.valueOf(currentAggArea.getID());
			Image image = XIVImages.patchPanelAggregatedModules;
			offGraphics.drawImage(image, areaRect.x, areaRect.y, null);
			if (activeArea == id) {
				drawAggregatedModulesBalloon(localMachine, currentAggArea, null);
			}
			drawZoomIcon(areaRect, activeArea == id);

			int titleY = areaRect.y + 18;
			String modulesTitle = BundleManager.getInstance().getMessage(
					Resource.titles, "MODULE_AGGREGATED_TITLE");
			int titleWidth =
				offGraphics.getFontMetrics(TEXT_STYLE_AGGREGATED.getFont()).stringWidth(modulesTitle);
			// Centred in the area, e.g. width 120 and text width 80 give an x offset of 20.
			int titleX = areaRect.x + (areaRect.width - titleWidth) / 2;
			ViewUtils.drawStringByTextStyle(offGraphics, modulesTitle, titleX,
					titleY, TEXT_STYLE_AGGREGATED, null);
			int from = range.fromModuleId;
			int to = range.toModuleId;
			modulesTitle = BundleManager.getInstance().getMessage(
					Resource.titles, "MODULE_AGGREGATED_RANGE",
					from, to);
			titleWidth =
				offGraphics.getFontMetrics(TEXT_STYLE_AGGREGATED.getFont()).stringWidth(modulesTitle);
			titleY += offGraphics.getFontMetrics().getHeight() * 1.1;
			titleX = areaRect.x + (areaRect.width - titleWidth) / 2;
			ViewUtils.drawStringByTextStyle(offGraphics, modulesTitle, titleX,
					titleY, TEXT_STYLE_AGGREGATED, null);
			// draw points
			if (currentAggArea.getIntArg(0) > 0) {
				// Int args 0 and 1 each gate one point, and both points are keyed by the range's
				// first module.
				drawLargePoint(localMachine, from, true);
			}
			if (currentAggArea.getIntArg(1) > 0) {
				drawLargePoint(localMachine, from, false);
			}
		} while (id >= 0 && id++ < areas.size() - 1);
	}

	private void drawZoomIcon(Rectangle areaRect, boolean drawUpIcon) {
		// we need the "background"
		Image image = XIVImages.patchPanelAggregatedZoomBackground;
		// The icon background sits 12 pixels in from the left and 5 above the bottom edge, and the
		// icon is drawn over it at the same spot.
		int offsetY = areaRect.height - image.getHeight(null) - 5;
		int offsetX = 12;
		offGraphics.drawImage(image, areaRect.x+offsetX, areaRect.y+offsetY, null);
		image = drawUpIcon ?
			XIVImages.patchPanelAggregatedZoomIconUp :
			XIVImages.patchPanelAggregatedZoomIcon;
		offGraphics.drawImage(image, areaRect.x+offsetX, areaRect.y+offsetY, null);
	}

	private boolean isGen3(SystemState sysState) {
		return FeatureSupport.Feature.Gen3.isSupported(sysState);
	}

	private boolean isSDS(SystemState sysState) {
		return FeatureSupport.Feature.SDS.isSupported(sysState);
	}

	private boolean isGen3OrSDS(SystemState sysState) {
		return isGen3(sysState) || isSDS(sysState);
	}

	private boolean isGen3System(boolean isLocalMachine) {
		SystemState sysState = getSystem(isLocalMachine);
		return isGen3(sysState);
	}

	private boolean isSDSSystem(boolean isLocalMachine) {
		SystemState sysState = getSystem(isLocalMachine);
		return isSDS(sysState);
	}

	private boolean isGen3OrSDSSystem(boolean isLocalMachine) {
		SystemState sysState = getSystem(isLocalMachine);
		return isGen3OrSDS(sysState);
	}

	private boolean isISCSI10GE(boolean isLocalMachine) {
		SystemState sysState = getSystem(isLocalMachine);
		// Unlike the other checks, a missing system counts as unsupported here.
		return (sysState == null) ? false :
			FeatureSupport.Feature.Iscsi10GE.isSupported(sysState);
	}

	private void drawPatchPanelLeft(int machineX, int machineY) {
		if (isSDSSystem(true) && isZoomedIn(true)) {
        	drawZoomOutAreaIfNeeded(true);
		}

		int ppX = getLocalPPX();
		int ppY = getLocalPPY();
		Image targetmachineppup = XIVPreloadImages.targetMachinePPUp;
		if (isGen3OrSDS(leftSystem)) {
			targetmachineppup = XIVImages.targetMachinePPUpGen3;
		}

		offGraphics.drawImage(
				targetmachineppup, ppX, ppY, this);
		//Patch Panel - PORTS
		drawPatchPanelPorts(ppX, ppY, true);
	}

	private void drawZoomOutAreaIfNeeded(boolean localMachine) {
		XIVComponentArea possibleZoomOutArea =
			getZoomOutArea(localMachine);
		if (possibleZoomOutArea != null) {
			Rectangle rect = possibleZoomOutArea.getRect();
			// The full background is split at half its width into left, centre and right slices,
			// which are drawn across the rect.
			Image[] slices = ViewUtils.sliceImageLMR(
				XIVImages.patchPanelAggregatedZoomOutBackgroundFull,
				XIVImages.patchPanelAggregatedZoomOutBackgroundFull.
				getWidth(null) / 2);
			ViewUtils.drawLeftCenterRightSlices(slices, rect, offGraphics, this);
			String zoomOutText = BundleManager.getInstance().getMessage(Resource.labels,
					"CONNECTIVITY_AGGREGATED_MODULES_ZOOM_OUT");
			offGraphics.setFont(TEXT_STYLE_AGGREGATED.getFont());
			int textWidth =
				offGraphics.getFontMetrics().stringWidth(zoomOutText);
			int textXOffset = (rect.width - textWidth) / 2;
			int textYOffset = 20;
			ViewUtils.drawStringByTextStyle(offGraphics, zoomOutText,
					rect.x + textXOffset, rect.y + textYOffset, TEXT_STYLE_AGGREGATED, this);
			Image zoomOutBG = XIVImages.patchPanelAggregatedZoomBackground;
			int iconBackgroundWidth = zoomOutBG.getWidth(null);
			int bottomInset = 8;
			int zoomOutOffset = (rect.width - iconBackgroundWidth) / 2;
			int iconX = rect.x + zoomOutOffset;
			// The zoom-out icon is centred horizontally, 8 pixels above the bottom edge.
			int iconY = rect.y + rect.height - bottomInset - zoomOutBG.getHeight(null);
			offGraphics.drawImage(zoomOutBG, iconX, iconY, null);
			boolean active = false;
			String type =
				localMachine ? "localZoomOut" : "remoteZoomOut";
			// activeArea is -1 when no area is active; this check keeps areas.get from being
			// called with it.
			if ((activeArea > 0) && (areas.get(activeArea).getType().equals(type))) {
				active = true;
			}
			offGraphics.drawImage(active ? XIVImages.patchPanelAggregatedZoomOutIconUp :
				XIVImages.patchPanelAggregatedZoomOutIcon, iconX, iconY, null);
		}
	}

	private XIVComponentArea getZoomOutArea(boolean localMachine) {
		int id = localMachine ? localAggregatedModuleId : remoteAggregatedModuleId;
		// Ids of 0 or less count as unassigned, so index 0 can never be used for this area.
		if (id <= 0) {
			return null;
		}
		XIVComponentArea possibleZoomOutArea = areas.get(id);
		String type = localMachine ? "localZoomOut" : "remoteZoomOut";
		if (possibleZoomOutArea.getType().equals(type)){
			return possibleZoomOutArea;
		}
		return null;
	}

	private XIVComponentArea getAggreagtedModuleAreaContaining(
			boolean localMachine, int module) {
		// When zoomed in, the slot at the aggregated id holds the zoom-out area instead (see
		// getZoomOutArea), so there is no range to search.
		if (isZoomedIn(localMachine)) {
			return null;
		}
		int id = localMachine ? localAggregatedModuleId : remoteAggregatedModuleId;
		if (id <= 0) {
			return null;
		}
		String type =
			localMachine ? "localAggregatedModules" : "remoteAggregatedModules";
		int maxNumOfRanges = NodeRange.values().length;
		// Unlike the draw loop, areas of other types are skipped rather than ending the scan. The
		// scan stops after one more entry than there are NodeRange values, or at the end of the
		// list.
		for (int i = id; i < id + maxNumOfRanges + 1 && i < areas.size(); ++i) {
			XIVComponentArea area = areas.get(i);
			if (area.getType().equals(type)) {
				NodeRange nodeRange = NodeRange.valueOf(area.getID());
				if (nodeRange.isModuleIdInRange(module)) {
					return area;
				}
			}
		}
		return null;
	}

	/**
	 * Must pick the same image as drawPatchPanelLeft and drawPatchPanelRight, so the bottom edge
	 * matches what is drawn.
	 */
	protected int getPPBottomY(boolean isLocal) {
		Image targetmachineppup = XIVPreloadImages.targetMachinePPUp;
		if (isGen3OrSDS(isLocal ? leftSystem : rightSystem)) {
			targetmachineppup = XIVImages.targetMachinePPUpGen3;
		}
		return (isLocal ? getLocalPPY() : getRemotePPY())
			+ targetmachineppup.getHeight(null);
	}

	private void drawPatchPanelRight(int machineX, int machineY) {
		// The aggregated view replaces the patch panel, so no ports are drawn.
		if (isSDSSystem(false) && !isZoomedIn(false)) {
        	drawAggregatedModules(false);
        	return;
		}
		else if (isSDSSystem(false) && isZoomedIn(false)) {
        	drawZoomOutAreaIfNeeded(false);
		}

		int ppX = getRemotePPX();
		int ppY = getRemotePPY();
		Image targetmachineppup = XIVPreloadImages.targetMachinePPUp;
		if (isGen3OrSDS(rightSystem)) {
			targetmachineppup = XIVImages.targetMachinePPUpGen3;
		}

		offGraphics.drawImage(
				targetmachineppup, ppX, ppY, this);
		//Patch Panel - PORTS
		drawPatchPanelPorts(ppX, ppY, false);
	}

	private void drawPatchPanelPorts(int ppX, int ppY, boolean localMachine) {
		offGraphics.setColor(Color.BLACK);
		log.debug("localMachine? "+localMachine+", target System? "+rightSystem);
		if (!localMachine && (rightSystem == null)) {
			// With no remote system, ports come from every second area after the remote target
			// area, up to the connections area. Each port is labelled by string arg 5.
			for (int i = remoteTargetId+2; ((i < connectionsId) && (i < areas.size())); i+=2) {
				XIVComponentArea area = areas.get(i);
				int portY = getPortY(ppY, 1, convertPortAreaIndexToPortIndexInPP(i), localMachine);
				drawPortP10(ppX, ppY, getPortX(ppX, -1, false), portY,
						1, convertPortAreaIndexToPortIndexInPP(i),
						area.getStrArg(5), localMachine, false);
			}
		} else {
			boolean isFC = TargetProtocols.isFC(targetProtocol);
			// The module number is aligned with port 2 for FC and Gen3/SDS systems, and with port
			// 1 otherwise.
			int portInModule = isFC ? 2 : (isGen3OrSDSSystem(localMachine) ? 2 : 1);
			int firstPortX = getPortX(ppX, 3, localMachine);

			int modulesPerPP = getModulesPerPP(localMachine);
			for (int i = 1; i <= modulesPerPP; i++) {
				drawModuleNumber(localMachine,
						convertModuleIndexToModuleReal(i, localMachine),
						firstPortX, getPortY(ppY, i, portInModule, localMachine) + 3);
				int portsPerModule = 0;
				if (!isFC) {
					drawIPInterfaces(localMachine, ppY, i, -1);
					// On 10GE systems the row count is the larger of the FC and iSCSI port counts.
					portsPerModule = isISCSI10GE(localMachine) ?
							Math.max(getFCPortsPerModule(localMachine), getISCSIPortsPerModule(localMachine)) :
							getISCSIPortsPerModule(localMachine);
				} else {
					portsPerModule = getFCPortsPerModule(localMachine);
				}
				for (int j = 1; j <= portsPerModule; j++) {
					int portX = getPortX(ppX, j, localMachine);
					int portY = getPortY(ppY, i, j, localMachine);
					drawPortP10(ppX, ppY, portX, portY, i, j, null, localMachine, false);
				}
			}
		}
	}

	private void drawRackNumber(int rack, int rackX, int rackY) {
		// Only single-digit racks get a number image. It is centred in a 27-pixel slot, e.g. an
		// image width of 11 gives an x offset of 8.
		if (rack < 10) {
			int numberWidth = XIVImages.getTargetModuleNo(rack, 0).getWidth(null);
			int numberX = rackX + (27 - numberWidth) / 2;
			int numberY = rackY + 3;
			offGraphics.drawImage(XIVImages.getTargetModuleNo(rack, 0),
					numberX, numberY, this);
		}
	}

	private void drawIPInterfaces(boolean localMachine, int ppY, int module, int selectedPortInModule) {
		Set<Integer> portsWithIpInterface = new HashSet<Integer>();
		SystemState machineState = localMachine ? leftSystem : rightSystem;
		offGraphics.setFont(XIVImages.targetPortP10Font);
		offGraphics.setColor(XIVImages.machineBalloonsColor);
		Collection<XIVAbstractObject> ipInterfaces =
			getObjectsByType(machineState, ObjectsManager.ObjectType.IP_INTERFACE);
		for (XIVAbstractObject ip: ipInterfaces) {
			IPInterface oneInterface = (IPInterface)ip;
			// Only iSCSI interfaces on this module are drawn, and an empty port list draws
			// nothing.
			if (!((oneInterface.getType() == IPInterface.IPIType.ISCSI)
					&& oneInterface.getModule().equals(
					StorageUtil.getModuleComponentID(
					1, convertModuleIndexToModuleReal(module, localMachine)))))
				continue;
			String interfacePorts = oneInterface.getPorts();
			if (interfacePorts.equals("")) {
				continue;
			}
			String ipInterfaceName = oneInterface.getName();
			if (nonAssosiatedIPInterfaces.contains(ipInterfaceName)) {
				if (!isAnyPortAssosiatedWithIPInterface(machineState, oneInterface)) {
					continue;
				} else {
					nonAssosiatedIPInterfaces.remove(ipInterfaceName);
					// The name is removed first, so the area rebuild is scheduled only once per
					// interface. The rebuild is queued on the event thread, so it runs after this
					// paint pass rather than inside it.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateAreas();
						}
					});
				}
			}
			// A comma after the first character marks an interface spanning two ports. It is drawn
			// as one frame labelled 1 and 2.
			if (interfacePorts.indexOf(",") > 0) {
				offGraphics.drawImage(
						XIVImages.getTargetIPFrame(localMachine ? 0 : 1, 1),
						getIPInterfaceX(localMachine) - (localMachine ? 0 : 0),
						getIPInterfaceY(localMachine, module, -1), this);
				offGraphics.drawString(
						"1", getIPInterfacePointX(localMachine) - 2,
						getIPInterfacePointY(localMachine, module, -1) - 5);
				offGraphics.drawString(
						"2", getIPInterfacePointX(localMachine) - 2,
						getIPInterfacePointY(localMachine, module, -1) + 10);
			} else {
				// A single-port entry must be a plain integer, or parseInt throws out of this
				// paint.
				int port = Integer.parseInt(interfacePorts);
				portsWithIpInterface.add(port);
				// -1 draws every single-port interface of the module. Any other value draws only
				// that port, highlighted in the Gen3 frame.
				if ((selectedPortInModule != -1) && (port != selectedPortInModule)) {
					continue;
				}
				if (isGen3OrSDSSystem(localMachine)) {
					// On 10GE systems the frame is drawn 14 pixels below the computed interface y.
					boolean isISCSI10GE = FeatureSupport.Feature.Iscsi10GE.isSupported(machineState);
					// take care: direct editing of the ip interface y
					int fixedIPInterfaceY =
						getIPInterfaceY(localMachine, module, port) + (isISCSI10GE ? 14 : 0);
					offGraphics.drawImage(
							XIVImages.getTargetIPFrameGen3(
							(selectedPortInModule == port) ? 1 : 0),
							getIPInterfaceX(localMachine),
							fixedIPInterfaceY, this);
				} else {
					offGraphics.drawImage(
							XIVImages.getTargetIPFrame(localMachine ? 0 : 1, 0),
							getIPInterfaceX(localMachine),
							getIPInterfaceY(localMachine, module, port), this);
					offGraphics.drawString(
							"" + port, getIPInterfacePointX(localMachine) - 4 +
							(port < 10 ? 2 : 0),
							getIPInterfacePointY(localMachine, module, port) + 3);
				}
			}
		}
	}

	private boolean isAnyPortAssosiatedWithIPInterface(
			SystemState system, IPInterface ipInterface) {
		Collection<XIVAbstractObject> scsiPorts =
			getObjectsByType(system, ObjectsManager.ObjectType.ISCSI_PORT);
		for (XIVAbstractObject sp: scsiPorts) {
			ISCSIPort iscsiPort = (ISCSIPort)sp;
			String ipInterfaceName = iscsiPort.getIpInterface();
			if (ipInterface.getName().equals(ipInterfaceName)) {
				return true;
			}
		}
		return false;
	}

	private boolean isModuleValid(SystemState machineState, int module) {
		Collection<XIVAbstractObject> modules =
			getObjectsByType(machineState, ObjectsManager.ObjectType.MODULE);
		if (modules == null) {
			return false;
		}
		for (XIVAbstractObject m: modules) {
			Module oneModule = (Module)m;
			if (oneModule.getComponentID()
					.equals(StorageUtil.getModuleComponentID(1, module))) {
				// if not version 10.1 return true, otherwise check
				if (!machineState.isSupportingVersion(SystemState.Version.Version_10_1))  {
					return true;
				}
				// On 10.1 a matching module must also allow IO; otherwise the search continues.
				if (oneModule.isIOAllowed()) {
					return true;
				}
			}
		}
		log.debug("module "+module+" is invalid");
		return false;
	}

}
