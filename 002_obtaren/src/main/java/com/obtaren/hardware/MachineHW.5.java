package com.obtaren.hardware;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI {

	private static final Logger log = Logger.getLogger(MachineHW.class);

	/**
	 * Index of the component being zoomed, or -1 when no zoom is active. Any negative value hides
	 * the rack flags and numbers, and any non-negative value dims each rack and selects the zoomed
	 * plate.
	 */
	private int zoomActiveIndex = -1;

	private int getPPiSCSIPortY(int module, int row) {
		if (isGen3()) {
			// Gen3 iSCSI ports sit in the FC port grid. With 10GE support they take the FC row
			// below the given one.
			return (FeatureSupport.Feature.Iscsi10GE.isSupported(getSystem()) ? getPPFCPortY(module, row + 1) : getPPFCPortY(module, row));
		}
		int noISCSIRowsInModule = MachineTree.getMaxNoISCSIRowsInModule(isGen3());
		// Each earlier module adds one group: a group gap, n port heights and n-1 inner gaps. For
		// module 1, row 0 this gives first + gapYiscsi + n*h + (n-1)*gapYs.
		return getPPiSCSIFirstPortY() + module * (XIVMachineLayout.ppPortGapYiscsi + noISCSIRowsInModule * XIVMachineLayout.ppPortISCSIh + (noISCSIRowsInModule - 1) * XIVMachineLayout.ppPortGapYs) + row
				* (XIVMachineLayout.ppPortISCSIh + XIVMachineLayout.ppPortGapYs);
	}

	private int getPPiSCSIOtherPortY(int firstYInGroup, int row) {
		// On Gen3 each row stride is one pixel shorter, so stacked ports overlap by a pixel.
		return firstYInGroup + row * (XIVMachineLayout.ppPortISCSIh + XIVMachineLayout.ppPortGapYs - (isGen3() ? 1 : 0));
	}

	private void drawPPPorts(Graphics g) {
		SystemState.Version ver = getSystemVersion();
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		{

			int noFCRowsInModule = MachineTree.getNoFCRowsInModule(isGen3);
			int noFCColumnsInModule = MachineTree.getNoFCColumnsInModule(isGen3);
			for (int i = 0; i < MachineTree.getNoFCModulesInPP(isGen3); i++)
				for (int j = 0; j < noFCRowsInModule; j++)
					for (int k = 0; k < noFCColumnsInModule; k++) {

						int portIndex;
						if (FeatureSupport.Feature.Gen3.isSupported(ver)) {
							// On Gen3 the port number follows only the row (1-based), and the
							// column is ignored.
							portIndex = j + 1;
						} else {
							// Within a column the top row holds the higher port number: k=0 gives
							// ports 2 and 1, and k=1 gives ports 4 and 3.
							portIndex = 2 * k + 2 - j;
						}
						g.drawImage(XIVImages.getPPFCPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getFCPortStatusIndex(getFCPort(MachineTree
								.getFcPortModules(isGen3)[i], portIndex))), getPPFCPortX(k), getPPFCPortY(i, j), this);
					}
		}

		{
			int noISCSIModulesInPP = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc);
			int[] iscsiPortModules = MachineTree.getIscsiPortModules(isGen3, isSDSPoc);
			int noISCSIRowsInModule = MachineTree.getNoISCSIRowsInModule(getSystem());
			boolean isISCSI10GE = FeatureSupport.Feature.Iscsi10GE.isSupported(getSystem());
			for (int i = 0; i < noISCSIModulesInPP; i++) {
				for (int j = 0; j < noISCSIRowsInModule; j++) {
					Image portImage = null;
					if (isISCSI10GE) {
						portImage = XIVImages.getPPFCPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getISCSIPortStatusIndex("iSCSI",
								iscsiPortModules[i], j + 1));
					} else {
						portImage = XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getISCSIPortStatusIndex(
								"iSCSI", iscsiPortModules[i], j + 1));
					}
					g.drawImage(portImage, getPPiSCSIFirstPortX(), getPPiSCSIPortY(i, j), this);
				}
			}
		}

		for (int j = 0; j < MachineTree.noManagementPortsInPP; j++) {
			int statusIndex = getISCSIPortStatusIndex("Management", MachineTree.getManagementPortModules(isGen3)[j], -1);
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), statusIndex), getPPiSCSIManagementPortX(),
					getPPiSCSIOtherPortY(getPPManagementFirstPortY(), j), this);
		}

		for (int j = 0; j < MachineTree.noVPNPortsInPP; j++) {
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getISCSIPortStatusIndex("VPN",
					MachineTree.getVpnPortModules(isGen3)[j], -1)), getPPiSCSIManagementPortX(), getPPiSCSIOtherPortY(getPPVPNFirstPortY(), j), this);
		}

		for (int j = 0; j < MachineTree.getNoTechPortsInPP(isGen3); j++)
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), getISCSIPortStatusIndex("Laptop", MachineTree
					.getTechPortModules(isGen3)[j], -1)), getPPiSCSIManagementPortX(), getPPiSCSIOtherPortY(getPPLaptopFirstPortY(), j), this);

		final int emptyComponentStatus = ComponentStatus.getComponentStatus("Unequipped");

		for (int j = 0; j < MachineTree.getNoSVCPortsInPP(isGen3); j++) {
			int componentStatus = emptyComponentStatus;
			componentStatus = getISCSIPortStatusIndex("Maintenance", MachineTree.getSVCPortModules(isGen3)[j], -1);
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), componentStatus), getPPiSCSIManagementPortX(),
					getPPiSCSIOtherPortY(getPPSVCFirstPortY(), j), this);
		}

		// Modem ports are always drawn with the "Unequipped" status, whatever their real state.
		for (int j = 0; j < MachineTree.getNoModemPortsInPP(isGen3); j++)
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), emptyComponentStatus), getPPiSCSIManagementPortX(),
					getPPiSCSIOtherPortY(getPPModemFirstPortY(), j), this);

		// Only Gen3 has the extra spare port, and it is also drawn as unequipped.
		if (isGen3)
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver, XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), emptyComponentStatus), getPPiSCSIManagementPortX(),
					getPPSparePortY(), this);

	}

	private void drawRackComponents(Graphics g, int rack, int xPos, int yPos, int size, boolean withGlow) {
		// Every size-dependent offset below builds on this shifted yPos. rackPosX/rackPosY capture
		// it for the dim overlay.
		yPos += size * 5;
		int rackPosX = xPos - 2;
		int rackPosY = yPos - 7;

		if (withGlow) {
			g.drawImage(XIVImages.rackGlow[0][size], xPos - 19 - size * 6, yPos + XIVMachineLayout.rackHeight[0][size] - 8, this);
		}
		g.drawImage(XIVImages.racks[0][size], xPos - 2 * (1 + size), yPos - (5 + 2 * size + (2 - size)), this);

		if (zoomActiveIndex < 0) {
			// Image 0 marks the current rack, and only at small size. getCurrentRack() is compared
			// with rack + 1, so it is 1-based here.
			g.drawImage(XIVImages.rackFlag[size == 0 && rack + 1 == getSystem().getCurrentRack() ? 0 : size + 1], xPos + 18, yPos - 24 - 9 * size - (2 - size), this);
			((Graphics2D) g).setRenderingHints(XIVPreloadImages.aAliasT);
			g.setColor(Color.BLACK);
			g.setFont(size == 0 ? XIVImages.rackFlagSmallFont : XIVImages.rackFlagFont);
			// At size 1, racks after the first are nudged one pixel further right: rack 0 gives
			// xPos+25 and rack 2 gives xPos+26.
			g.drawString("" + (rack + 1), xPos + 22 + 2 * size + 1 * size * Math.min(1, rack), yPos - 14 - 5 * size - (2 - size));
		}
		// Each piece is drawn in its own try block, so one failing image index skips only that
		// piece. The failure is logged at debug level.
		try {
			g.drawImage(XIVImages.rackSwitchPS[0][size][0], xPos, yPos - XIVMachineLayout.switchHeight[0][size], this);
		} catch (Exception e) {
			log.debug("Error drawing big rack switch components: " + e.getMessage());
		}
		for (int switchIndex = 0; switchIndex < getSystem().SWITCH_PER_R; switchIndex++)
			try {
				g.drawImage(XIVImages.rackSwitch[0][size][0], xPos, yPos + switchIndex * XIVMachineLayout.switchHeight[0][size], this);
			} catch (Exception e) {
				log.debug("Error drawing big rack switch components: " + e.getMessage());
			}
		yPos += getSystem().SWITCH_PER_R * XIVMachineLayout.switchHeight[0][size];
		// Disks are spread across three quarters of the rack width in 15 steps. For a width of
		// 100: (100 - 25) / 15 = 5.0 pixels per drive.
		double dw = (XIVMachineLayout.rackWidth[0][size] - Math.floor(XIVMachineLayout.rackWidth[0][size] * 1D / 4)) / 15.0;
		for (int cacheIndex = 1; cacheIndex <= getSystem().CACHE_PER_R; cacheIndex++) {
			try {
				// This is the global slot index. Rack 1, cacheIndex 1 with 15 per rack gives 15.
				int cacheRealIndex = cacheIndex - 1 + rack * getSystem().CACHE_PER_R;
				int cacheID = getSystem().getMachineTree().getCache(cacheRealIndex).getID();
				// An ID of -1 marks an empty slot. It gets status image 4 and no disks.
				int cacheStatus = cacheID == -1 ? 4 : getSystem().getMachineTree().getModuleStatusP10(cacheRealIndex);
				if (cacheID != -1)
					for (int driveIndex = 0; driveIndex < getSystem().MAX_DISKS_NODE; driveIndex++) {
						try {
							int diskStatus = getDiskStatus(cacheRealIndex, driveIndex);
							g.drawImage(XIVImages.rackDisk[0][size][diskStatus], 3 - size + xPos + (int) Math.round(driveIndex * dw), yPos + (cacheIndex - 1)
									* XIVMachineLayout.diskHeight[0][size], this);
						} catch (Exception e) {
							log.debug("Error drawing small rack disk components: " + e.getMessage());
						}
					}
				// The cache image is drawn after its disks, so it paints over them.
				g.drawImage(XIVImages.rackCache[0][size][cacheStatus], xPos, yPos + (cacheIndex - 1) * XIVMachineLayout.cacheHeight[0][size], this);
			} catch (Exception e) {
				log.debug("Error drawing small rack cache components: " + e.getMessage());
			}
		}
		yPos += getSystem().CACHE_PER_R * XIVMachineLayout.diskHeight[0][size];
		for (int upsIndex = 1; upsIndex <= getSystem().UPS_PER_R; upsIndex++) {
			try {
				int upsRealIndex = upsIndex - 1 + rack * getSystem().UPS_PER_R;
				String upsID = getSystem().getMachineTree().getUps(upsRealIndex).getID();
				// A null UPS ID is treated like an empty slot and uses status image 4.
				int upsStatus = upsID == null ? 4 : getSystem().getMachineTree().getUPSStatus(upsRealIndex);
				g.drawImage(XIVImages.rackUPS[0][size][upsStatus], xPos, yPos + (upsIndex - 1) * XIVMachineLayout.upsHeight[0][size], this);
			} catch (Exception e) {
				log.debug("Error drawing big rack ups components: " + e.getMessage());
			}
		}
		// Drawn last so that the dim overlay covers the whole rack while zoomed.
		if (zoomActiveIndex >= 0)
			g.drawImage(XIVImages.dimRack[0], rackPosX, rackPosY, this);
	}

	private void drawMultiRackPlate(Graphics g, int noRacks) {
		if (zoomActiveIndex >= 0) {
			g.drawImage(XIVMachineLayout.getRacksPlate(0, 2, 0), XIVMachineLayout.racksPlateX, XIVMachineLayout.racksPlateY, this);
		} else if (getSystem().NO_RACK_EMPTY_MODE > 4) {
			g.drawImage(XIVPreloadImages.racksBigPlate[Math.min(noRacks, 1)], XIVMachineLayout.racksPlateX, XIVMachineLayout.racksPlateY - 10, this);
		} else {
			g.drawImage(XIVMachineLayout.getRacksPlate(0, 0, noRacks), XIVMachineLayout.racksPlateX, XIVMachineLayout.racksPlateY, this);
		}
	}

	private void drawMultiRack(Graphics g, boolean withGlow) {
		for (int rack = 0; rack < getSystem().NO_RACK; rack++) {
			drawRackComponents(g, rack, XIVMachineLayout.leftTopX + rack * (7 + XIVMachineLayout.rackWidth[0][0]), XIVMachineLayout.leftTopY, 0, withGlow);
		}

		// Positions from NO_RACK up to NO_RACK_EMPTY_MODE are filled with empty-rack placeholders.
		// They use the same stride as the real racks.
		for (int rack = getSystem().NO_RACK; rack < getSystem().NO_RACK_EMPTY_MODE; rack++) {
			g.drawImage(XIVImages.emptyRack[0], XIVMachineLayout.leftTopX + rack * (7 + XIVMachineLayout.rackWidth[0][0]) - 2, XIVMachineLayout.leftTopY - 5, this);
		}

	}

	private void drawMultiRackWhenOneIsOver(Graphics g, int selectedRack) {
		// An out-of-range selection draws nothing at all, not even the unselected racks.
		if (selectedRack < 0 || selectedRack >= getSystem().NO_RACK)
			return;

		int widthGrow = XIVMachineLayout.racksWidthDiff[0];
		int leftShift;
		int rightShift;
		// widthGrow / 2 is integer division, so an odd growth gives the extra pixel to the right.
		// For example, 9 splits into 4 left and 5 right.
		leftShift = Math.round(widthGrow / 2);
		rightShift = widthGrow - leftShift;

		for (int i = 0; i < selectedRack; i++) {
			drawRackComponents(g, i, XIVMachineLayout.leftTopX - leftShift + i * (7 + XIVMachineLayout.rackWidth[0][0]), XIVMachineLayout.leftTopY, 0, true);
		}
		// The selected rack is drawn at size 1 and raised by the height difference, so its base
		// lines up with its neighbours.
		drawRackComponents(g, selectedRack, XIVMachineLayout.leftTopX - leftShift + selectedRack * (7 + XIVMachineLayout.rackWidth[0][0]), XIVMachineLayout.leftTopY
				- (XIVMachineLayout.rackHeight[0][1] - XIVMachineLayout.rackHeight[0][0]), 1, true);
		for (int i = (selectedRack + 1); i < getSystem().NO_RACK; i++) {
			drawRackComponents(g, i, XIVMachineLayout.leftTopX + rightShift + i * (7 + XIVMachineLayout.rackWidth[0][0]), XIVMachineLayout.leftTopY, 0, true);
		}

		for (int i = getSystem().NO_RACK; i < getSystem().NO_RACK_EMPTY_MODE; i++) {
			g.drawImage(XIVImages.emptyRack[0], XIVMachineLayout.leftTopX + rightShift + i * (7 + XIVMachineLayout.rackWidth[0][0]) - 2, XIVMachineLayout.leftTopY - 5, this);
		}
	}

	/**
	 * Zoom indices: 0 is the switch power supply, 1–2 are switches, and 3–17 are caches. Cache
	 * index 0 maps to zoom index 3.
	 */
	private int getCacheIndexFromZoomComponent(int activeIndex) {
		return activeIndex - 3;
	}

	private boolean isSwitchPSComponent(int activeIndex) {
		return activeIndex == 0;
	}

	private boolean isSwitchComponent(int activeIndex) {
		return !isSwitchPSComponent(activeIndex) && activeIndex < 3;
	}

	private boolean isCacheComponent(int activeIndex) {
		return !isSwitchPSComponent(activeIndex) && !isSwitchComponent(activeIndex) && activeIndex < 18;
	}

	private boolean isUPSComponent(int activeIndex) {
		return !isSwitchPSComponent(activeIndex) && !isSwitchComponent(activeIndex) && !isCacheComponent(activeIndex) && activeIndex < 17;
	}

	private void redrawComponentBeforeZoom(Graphics g) {
		// With no zoom active (-1) this is not a cache index, so nothing is redrawn.
		if (isCacheComponent(zoomActiveIndex)) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			drawModuleComponent(g, cacheIndex);
		}
	}

	private void redrawComponentAfterZoom(Graphics g) {
		if (isCacheComponent(zoomActiveIndex)) {
			int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
			drawZoomedCache(g, cacheIndex);
		}
	}

}
