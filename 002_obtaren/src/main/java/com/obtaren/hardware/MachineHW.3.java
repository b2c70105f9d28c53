package com.obtaren.hardware;
import com.obtaren.XIVMachineLayout;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.AreaUtils;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.objects.Chewbacca;
import com.obtaren.common.objects.RPS;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.state.SystemState;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * Panel that draws the machine hardware and keeps the list of clickable
 * hardware areas for the machine view, including the zoomed cache, the rack
 * plate and the patch-panel ports.
 */
public class MachineHW extends JPanel implements CallBackAnimationInterface,
		AutomationAPI {

	private Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(130,
			5);
	/**
	 * Index of the first rack-tag area.
	 */
	private int firstRackElement;
	/**
	 * Index of the first zoomed-cache area, the background that blocks clicks.
	 */
	private int firstZoomElement;
	/**
	 * Index of the last zoomed-cache area, the final card area.
	 */
	private int lastZoomElement;
	private int ppElement;

	private XIVComponentArea area;
	/**
	 * Port areas exist only while this is true, so the areas must be rebuilt after it changes.
	 */
	private boolean isPPOpened = false;
	/**
	 * -1 means no cache is zoomed.
	 */
	private int zoomActiveIndex = -1;


	/**
	 * Rebuilds the clickable areas in a fixed order: machine parts, zoomed cache, rack tags and
	 * plate, patch-panel ports when open, then the open/close buttons. The index fields are set
	 * from shapeCounter during this pass, so inserting or reordering a group shifts every boundary
	 * after it.
	 */
	private void doSetAreas() {
		SystemState currentSystem = getSystem();
		if ((currentSystem == null) || (currentSystem.getMachineTree() == null)) {
			return;
		}
		// Cleared only after the null checks, so with no system or machine tree the previous areas
		// stay in place.
		areas.removeAllElements();
		int shapeCounter = 0;
		// Add hidden shapes for the animation-items of the machine.
		// switches
		for (int i = 0; i < XIVMachineLayout.switchX.size(); i++) {
			int realIndex = getSwitchRealIndex(i);
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.getSwitchPolyXs(i),
					XIVMachineLayout.getSwitchPolyYs(i)));
			area.setType("switch");
			area.setID("" + realIndex);
			area.setStrArg(1, "" + i);
			areas.addElement(area);
			shapeCounter++;
		}
		// RPS or Chewbacca
		if (FeatureSupport.Feature.RPS.isSupported(getSystem())) {
			for (int i=0; i< XIVMachineLayout.rpsX.size(); i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.getRpsPolyXs(i),
						XIVMachineLayout.getRpsPolyYs(i)));
				area.setType("rps");
				area.setID("" + i);
				areas.addElement(area);
				shapeCounter++;
			}
		} else 
			if (FeatureSupport.Feature.Chewbacca.isSupported(getSystem())) {
			for (int i=0; i<XIVMachineLayout.chewbaccaX.size(); i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.getChewbaccaPolyXs(i),
						XIVMachineLayout.getChewbaccaPolyYs(i)));
				area.setType("chewbacca");
				area.setID("" + i);
				areas.addElement(area);
				shapeCounter++;
			}
		}		

		// cache disks and cache bodies
		for (int i = 0; i < XIVMachineLayout.cachesX.size(); i++) {
			int realIndex = getCacheRealIndex(i);
			int id = getSystem().getMachineTree().getModule(realIndex).getID();
			// An ID of -1 skips only the disk areas; the cache body area is still added for that
			// slot.
			if (id != -1) {
				// cache exists and is handled at the rear.
				// disks first.
				for (int j = 0; j < XIVMachineLayout.disksX.get(realIndex).size(); j++) {
					area = new XIVComponentArea(AreaUtils.getPolygon(
							XIVMachineLayout.getDiskPolyXs(i, j),
							XIVMachineLayout.getDiskPolyYs(i, j)));
					area.setType("disk");
					// Disk IDs are offset by FIRST_DISKS_NODE. Argument 0 holds the real module
					// index and argument 1 the layout slot.
					area.setID("" + (j + currentSystem.FIRST_DISKS_NODE));
					area.setStrArg(0, "" + realIndex);
					area.setStrArg(1, "" + i);
					areas.addElement(area);
					shapeCounter++;
				}
			}

			// add only after disks so in same z-order (since following shapes
			// are places on top of it)
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.getCachePolyXs(i),
					XIVMachineLayout.getCachePolyYs(i)));
			area.setType("cache");
			area.setID("" + realIndex);
			area.setStrArg(1, "" + i);
			areas.addElement(area);
			shapeCounter++;
		}
		// UPS's
		for (int i = 0; i < XIVMachineLayout.upsesX.size(); i++) {
			int realIndex = getUPSRealIndex(i);
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.getUPSPolyXs(i),
					XIVMachineLayout.getUPSPolyYs(i)));
			area.setType("ups");
			area.setID("" + realIndex);
			area.setStrArg(1, "" + i);
			areas.addElement(area);
			shapeCounter++;
		}

		// still for the machine - areas for switch cover.
		for (int i = 0; i < XIVMachineLayout.switchCoverAnimationLength; i++) {
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.getSCPolyXs(i),
					XIVMachineLayout.getSCPolyYs(i)));
			area.setType("switchCover");
			area.setID("" + i);
			areas.addElement(area);
			shapeCounter++;
		}

		// lastly the first rack tags and rack plate and the zoom cache for over
		// machine.

		firstZoomElement = shapeCounter;
		// area to avoid mouse events in zoomed-cache background area.
		area = new XIVComponentArea(AreaUtils
				.getPolygon(XIVMachineLayout.zoommedCachePolyX,
						XIVMachineLayout.zoommedCachePolyY));
		area.setType("zoomCacheBG");
		area.setID("zoomCacheBG");
		areas.addElement(area);
		shapeCounter++;

		// disks
		for (int i = 0; i < currentSystem.MAX_DISKS_NODE_P10; i++) {
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.cacheDiskPolyX[i],
					XIVMachineLayout.cacheDiskPolyY[i]));
			area.setType("zoomCacheDisk");
			area.setID("" + (i + currentSystem.FIRST_DISKS_NODE));
			areas.addElement(area);
			shapeCounter++;
		}

		// fans
		for (int i = 0; i < 10; i++) {
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.cacheFanPolyX[i],
					XIVMachineLayout.cacheFanPolyY[i]));
			area.setType("zoomCacheFan");
			area.setID("" + i);
			areas.addElement(area);
			shapeCounter++;
		}

		// cache Thermometer
		area = new XIVComponentArea(AreaUtils.getPolygon(
				XIVMachineLayout.cacheThermometerPolyX,
				XIVMachineLayout.cacheThermometerPolyY));
		area.setType("zoomCacheTermometer");
		area.setID("Termometer");
		areas.addElement(area);

		// system Thermometer
		area = new XIVComponentArea(AreaUtils.getPolygon(
				XIVMachineLayout.systemThermometerPolyX,
				XIVMachineLayout.systemThermometerPolyY));
		area.setType("systemThermometer");
		area.setID("SystemThermometer");
		areas.addElement(area);
		shapeCounter++;
		// PS's and SSD of the zoomed cache
		int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
		int cacheRealIndex = getCacheRealIndex(cacheIndex);

		for (int i = 0; i < 2; i++) {
			area = new XIVComponentArea(AreaUtils.getPolygon(
					XIVMachineLayout.cachePSPolyX[i],
					XIVMachineLayout.cachePSPolyY[i]));
			area.setType("zoomCachePS");
			int index = switchPSUIndexToLayoutIndex(i);
			area.setID("" + index);
			String psuComponentID = StorageUtil.getPSUComponentID(getSystem()
					.getCurrentRack(), 1 + cacheRealIndex, 1 + index);
			area.setStrArg(0, psuComponentID);
			areas.addElement(area);
			shapeCounter++;
		}

		if (currentSystem.isSSDCachingEnabled()) {
			for (int i = 0; i < 1; i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.cacheSSDPolyX[i],
						XIVMachineLayout.cacheSSDPolyY[i]));
				area.setType("zoomCacheSSD");
				area.setID("" + i);
				String ssdComponentID = StorageUtil.getSSDComponentID(
						getSystem().getCurrentRack(), 1 + cacheRealIndex, i);
				area.setStrArg(0, ssdComponentID);
				areas.addElement(area);
				shapeCounter++;
			}
		}
		// Cards
		if (getSystem().getMachineTree().getModule(cacheRealIndex)
				.isIoAllowed()) {
			for (int i = 0; i < 3; i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.cacheServicePolyX[i],
						XIVMachineLayout.cacheServicePolyY[i]));
				area.setType("zoomCacheCard");
				area.setID("" + i);
				String serviceComponentID = StorageUtil
						.getServiceComponentID(getSystem().getCurrentRack(),
								1 + cacheRealIndex, i);
				area.setStrArg(0, serviceComponentID);
				areas.addElement(area);
				shapeCounter++;
			}
		} else {
			for (int i = 0; i < 1; i++) {
				area = new XIVComponentArea(AreaUtils.getPolygon(
						XIVMachineLayout.cacheServicePolyX[i],
						XIVMachineLayout.cacheServicePolyY[i]));
				area.setType("zoomCacheCard");
				area.setID("" + i);
				String serviceComponentID = StorageUtil
						.getServiceComponentID(getSystem().getCurrentRack(),
								1 + cacheRealIndex, i);
				area.setStrArg(0, serviceComponentID);
				areas.addElement(area);
				shapeCounter++;
			}
		}
		// index of the last zoomed-cache area
		lastZoomElement = shapeCounter - 1;

		// add rack-matching areas.
		firstRackElement = shapeCounter;

		for (int i = 0; i < currentSystem.NO_RACK; i++) {
			// Racks are spaced rackWidth + 7 apart, but each polygon reaches 7 pixels past both
			// edges, so neighbouring rack areas overlap by 7. With leftTopX 10 and width 100, rack
			// 0 spans 3 to 117 and rack 1 spans 110 to 224.
			int startX = XIVMachineLayout.leftTopX
					+ i
					* (7 + XIVMachineLayout.rackWidth[0][0]);
			Polygon p = new Polygon();
			p.addPoint((startX - 7),
					XIVMachineLayout.leftTopY);
			p.addPoint((startX + XIVMachineLayout.rackWidth[0][0] + 7),
					XIVMachineLayout.leftTopY);
			p.addPoint((startX + XIVMachineLayout.rackWidth[0][0] + 7),
					(XIVMachineLayout.leftTopY + XIVMachineLayout.rackHeight[0][0]));
			p.addPoint((startX - 7),
					(XIVMachineLayout.leftTopY + XIVMachineLayout.rackHeight[0][0]));
			area = new XIVComponentArea(p);
			area.setType("multiRack");
			// String concatenation, not addition: rack 2 gets ID "9982".
			area.setID("998" + i);
			areas.addElement(area);
			shapeCounter++;
		}

		// add area for rack System Plate
		int x = XIVMachineLayout.racksPlateX + 5;
		int y = XIVMachineLayout.racksPlateY + 1
				// (plate port trim and other spaces)
				;
		// Integer division, so an odd plate size is rounded down before the 7 is taken off.
		int w = XIVMachineLayout.rackPlateWidth[0] / 2 - 7;
		int h = XIVMachineLayout.rackPlateHeight[0] / 2 - 7;
		// The rectangle starts at the offset origin plus its own size. With racksPlateX 100 and
		// plate width 60, x is 105, w is 23, and the area spans 128 to 151.
		area = new XIVComponentArea(x + w, y + h, w, h);
		area.setType("multiRackPlate");
		area.setID("9989");
		areas.addElement(area);
		shapeCounter++;

		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();

		// now those which are only added when the patch-panel is opened
		// (otherwise not painted and they mean nothing...)
		if (isPPOpened) {
			// all contents of pp are added in a way that if the pp is open
			// the ID of the component is the same as his index in the layout
			// array!
			// first: FC areas.
			for (int m = 0; m < MachineTree.getNoFCModulesInPP(isGen3); m++) {
				for (int i = 0; i < MachineTree.getNoFCRowsInModule(isGen3); i++) {
					for (int j = 0; j < MachineTree.getNoFCColumnsInModule(isGen3); j++) {
						// Row-major ID within the patch panel. For example, with 2 rows and 4
						// columns per module, m=1, i=1, j=2 gives 1*8 + 1*4 + 2 = 14.
						int index = m
								* MachineTree.getNoFCRowsInModule(isGen3)
								* MachineTree.getNoFCColumnsInModule(isGen3) + i
								* MachineTree.getNoFCColumnsInModule(isGen3)
								+ j;
						if (isGen3) {
							// GEN3 case.
							area = new XIVComponentArea(new Rectangle(
									(getPPFCPortX(j) - 1), (getPPFCPortY(m, i) - 1),
									(XIVMachineLayout.ppPortFCw + 5), XIVMachineLayout.ppPortFCh));
						} else {
							area = new XIVComponentArea(new Rectangle(
									(getPPFCPortX(j) - 1), (getPPFCPortY(m, i) - 1),
									(XIVMachineLayout.ppPortFCw + 5),
									(XIVMachineLayout.ppPortFCh + 5)));
						}
						area.setType("portFC");
						area.setID("" + index);
						// all passing 3 numbers: moduleID, rowID, columnID
						// (relative)
						area.setStrArg(0, "" + m);
						area.setStrArg(1, "" + i);
						area.setStrArg(2, "" + j);

						String portId = getFCPortID(m, i, j);
						// Takes the third and fourth ':'-separated fields of the port ID as module
						// and port index. A shorter ID throws ArrayIndexOutOfBoundsException, and
						// a non-numeric field throws NumberFormatException.
						int moduleIndex = Integer
								.valueOf(portId.split(":")[2]);
						int portIndex = Integer.valueOf(portId.split(":")[3]);
						MachineTree.FcPortNode fcPort = getFCPort(moduleIndex, portIndex);
						// An empty string marks a layout slot with no FC port node.
						area.setStrArg(3, fcPort != null ? fcPort.getIndex()
								: "");

						areas.addElement(area);
						shapeCounter++;
					}
				}
			}

			// now iSCSI
			for (int m = 0; m < MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc); m++) {
				int rows = MachineTree.getNoISCSIRowsInModule(getSystem());
				for (int i = 0; i < rows; i++) {

					if (isGen3) {
						// GEN3 case.
						area = new XIVComponentArea(new Rectangle(
								(getPPiSCSIFirstPortX() - 1), (getPPiSCSIPortY(m, i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								XIVMachineLayout.ppPortISCSIh));
					} else {
						area = new XIVComponentArea(new Rectangle(
								(getPPiSCSIFirstPortX() - 1), (getPPiSCSIPortY(m, i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6), (XIVMachineLayout.ppPortISCSIh + 5)));
					}
					area.setType("portISCSI");
					// Uses the maximum row count, not the actual rows, so each module owns a fixed
					// block of IDs. With a maximum of 4 rows, m=1 and i=2 give ID 6 even if module
					// 0 has fewer rows.
					int index = m
							* MachineTree.getMaxNoISCSIRowsInModule(isGen3)
							+ i;

					area.setID("" + index);
					// all passing 3 numbers: moduleID, rowID, port type
					// (relative)
					area.setStrArg(0, "" + m);
					area.setStrArg(1, "" + i);
					area.setStrArg(2, "iSCSI");
					areas.addElement(area);
					shapeCounter++;
				}
			}

			// management ports
			int mgrPortX = (isGen3 ? getPPiSCSIManagementPortX() : getPPiSCSIFirstPortX()) - 1;
			// The same height rule as the iSCSI ports: Gen3 keeps the plain height, other layouts
			// add 5.
			int ppPortISCSIh = isGen3 ? XIVMachineLayout.ppPortISCSIh
					: XIVMachineLayout.ppPortISCSIh + 5;
			for (int i = 0; i < MachineTree.noManagementPortsInPP; i++) {
				// Management IDs start after all iSCSI blocks. With 6 modules and a maximum of 2
				// rows, port i gets 12 + i, or 15 + i on Gen3.
				int index = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc)
						* MachineTree.getMaxNoISCSIRowsInModule(isGen3) + i
						+ (isGen3 ? 3 : 0);

				area = new XIVComponentArea(
						new Rectangle(mgrPortX, (getPPiSCSIOtherPortY(getPPManagementFirstPortY(), i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								ppPortISCSIh));
				area.setType("portISCSI");
				area.setID("" + index);
				area.setStrArg(0, "" + i);
				area.setStrArg(1, "-1");
				area.setStrArg(2, "Management");
				areas.addElement(area);
				shapeCounter++;
			}
			// add VPN
			for (int i = 0; i < MachineTree.noVPNPortsInPP; i++) {
				// VPN IDs follow the management ports, using the same base and Gen3 offset.
				int index = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc)
						* MachineTree.getMaxNoISCSIRowsInModule(isGen3)
						+ MachineTree.noManagementPortsInPP + i
						+ (isGen3 ? 3 : 0);

				area = new XIVComponentArea(
						new Rectangle(mgrPortX, (getPPiSCSIOtherPortY(getPPVPNFirstPortY(), i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								ppPortISCSIh));
				area.setType("portISCSI");
				area.setID("" + index);
				area.setStrArg(0, "" + i);
				area.setStrArg(1, "-1");
				area.setStrArg(2, "VPN");
				areas.addElement(area);
				shapeCounter++;
			}
			// add Laptops
			for (int i = 0; i < MachineTree.getNoTechPortsInPP(isGen3); i++) {
				// Laptop IDs follow the management and VPN ports.
				int index = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc)
						* MachineTree.getMaxNoISCSIRowsInModule(isGen3)
						+ MachineTree.noManagementPortsInPP
						+ MachineTree.noVPNPortsInPP + i
						+ (isGen3 ? 3 : 0);

				area = new XIVComponentArea(
						new Rectangle(mgrPortX, (getPPiSCSIOtherPortY(getPPLaptopFirstPortY(), i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								ppPortISCSIh));
				area.setType("portISCSI");
				area.setID("" + index);
				area.setStrArg(0, "" + i);
				area.setStrArg(1, "-1");
				area.setStrArg(2, "Laptop");
				areas.addElement(area);
				shapeCounter++;
			}
			// add Maintenance ports
			for (int i = 0; i < MachineTree.getNoSVCPortsInPP(isGen3); i++) {
				int index = MachineTree.getNoISCSIModulesInPP(isGen3, isSDSPoc)
						* MachineTree.getMaxNoISCSIRowsInModule(isGen3)
						// if gen3 there are not other units so we don't need to
						// spare ids for them
						+ (isGen3 ? 0
								: MachineTree.noManagementPortsInPP
										+ MachineTree.noVPNPortsInPP
										+ MachineTree.getNoTechPortsInPP(isGen3))
						+ i;

				area = new XIVComponentArea(
						new Rectangle(mgrPortX, (getPPiSCSIOtherPortY(getPPSVCFirstPortY(), i) - 1),
								(XIVMachineLayout.ppPortISCSIw + 6),
								ppPortISCSIh));
				area.setType("portISCSI");
				area.setID("" + index);
				area.setStrArg(0, "" + i);
				area.setStrArg(1, "-1");
				area.setStrArg(2, "Maintenance");

				areas.addElement(area);
				shapeCounter++;
			}
		}
		// Index of the openPP button. When the patch panel is closed, this is the slot right after
		// the rack plate.
		ppElement = shapeCounter;
		// now add the OPEN PP button / CLOSE PP button for
		// the open/close interface.
		area = new XIVComponentArea(AreaUtils.getPolygon(
				XIVMachineLayout.openPPPolyX, XIVMachineLayout.openPPPolyY));
		area.setType("openPP");
		area.setID("9000");
		areas.addElement(area);
		shapeCounter++;
		area = new XIVComponentArea(AreaUtils.getPolygon(
				XIVMachineLayout.closePPPolyX, XIVMachineLayout.closePPPolyY));
		area.setType("closePP");
		area.setID("9001");
		areas.addElement(area);
		shapeCounter++;

		// Frees the spare capacity left over from the initial 130 slots and growth steps of 5.
		areas.trimToSize();
		// Repaints so the drawing matches the rebuilt areas.
		repaint();
	}
}
