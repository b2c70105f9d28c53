package com.obtaren.hardware;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Graphics;
import java.util.Vector;
import javax.swing.JPanel;

public class MachineHW extends JPanel implements CallBackAnimationInterface,
		AutomationAPI {
	/**
	 * The initial capacity is 130 and it grows by 5 at a time.
	 */
	private Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(130, 5);
	private int cacheBVElement;

	private boolean zoomCursorOn = false;
	private boolean pointCursorOn = false;
	private String currentAreaData = null;
	private XIVComponentArea area;
	/**
	 * This is the vertical pixel step between text lines in the data drawings.
	 */
	private int yGapUnit = 9;
	private boolean isPPOpen = false;
	private int zoomActiveIndex = -1;

	private boolean isCacheValid(String id) {
		// The rack-local id is turned into a system-wide index. For example, with CACHE_PER_R of
		// 15, rack 2 and id 3 give 18.
		int rackPrefix = (getSystem().getCurrentRack() - 1)
				* getSystem().CACHE_PER_R;
		MachineTree.CacheNode cacheNode = getSystem().getMachineTree().getCache(rackPrefix+Integer.parseInt(id));
		// An ID of -1 marks a slot with no cache present.
		return cacheNode.getID() != -1;
	}
	
	/**
	 * This expects an index that already includes the rack offset.
	 */
	private boolean isCacheValid(int cacheRealIndex){
		return getSystem().getMachineTree().getCache(cacheRealIndex).getID() != -1;
	}

	private boolean isUpsValid(String id) {
		if (getSystem().getMachineTree().getUps(Integer.parseInt(id)).getID() == null)
			return false;
		// The node is looked up by the id as given, but the status is looked up with the rack
		// offset added. The UPS is valid only if the node has an ID and the status text is not
		// "Empty".
		return !UPSStatus.UPS_STATUS[getSystem().getMachineTree().getUPSStatus((getSystem().getCurrentRack() - 1)
								* getSystem().UPS_PER_R + Integer.parseInt(id))].equals("Empty");
	}

	private boolean isSwitchValid(String id) {
		return getSystem().getMachineTree().getSwitch((getSystem().getCurrentRack() - 1)
										* getSystem().SWITCH_PER_R + Integer.parseInt(id))
								.getID() != -1;
	}

	private boolean isRpsValid(String id) {
		return getSystem().getMachineTree().getRps(
				(getSystem().getCurrentRack() - 1) * getSystem().RPS_PER_R
						+ Integer.parseInt(id)).getID() != -1;
	}

	private boolean isChewbaccaValid(String id) {
		return true;
	}

	private boolean isDiskValid(String id, String parentId) {
		return getSystem()
				.getMachineTree()
				.getCache(
						(getSystem().getCurrentRack() - 1)
								* getSystem().CACHE_PER_R
								+ Integer.parseInt(parentId))
				.getDisk(Integer.parseInt(id)- getSystem().FIRST_DISKS_NODE)
				.getID() != -1;
	}

	private boolean isComponentValid(XIVComponentArea area) {

		if (area.getType().equals("cache")) {
			return isCacheValid(area.getID());
		} else if (area.getType().equals("ups")) {
			return isUpsValid(area.getID());
		} else if (area.getType().equals("switch")) {
			return isSwitchValid(area.getID());
		} else if (FeatureSupport.Feature.RPS
				.isSupported(getSystem()) && area.getType().equals("rps")) {
			return isRpsValid(area.getID());
		} else if (FeatureSupport.Feature.Chewbacca
				.isSupported(getSystem()) && area.getType().equals("chewbacca")) {
			return isChewbaccaValid(area.getID());
		} else if (area.getType().equals("disk")) {
			return isDiskValid(area.getID(), area.getStrArg(0));
		} else if (area.getType().equals("multiRack")) {
			return true;
		} else if (area.getType().equals("multiRackPlate")) {
			return true;
		} else if (area.getType().equals("openPP")) {
			// The open and close areas are never valid at the same time. Ports are only valid
			// while the panel is open.
			return !isPPOpen;
		} else if (area.getType().equals("closePP")) {
			return isPPOpen;
		} else if (area.getType().equals("portFC")) {
			return isPPOpen && isFCPortExist(area);
		} else if (area.getType().equals("portISCSI")) {
			return isPPOpen && isISCSIPortExist(area);
		} else if (!zoomCursorOn && !pointCursorOn) {
			if (area.getType().equals("zoomCacheCard")) {
				int serviceIndex = Integer.parseInt(area.getID());
				// zoomActiveIndex picks the zoomed module. It starts at -1 before any zoom.
				int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				int cacheRealIndex = getCacheRealIndex(cacheIndex);
				int serviceStatus = getServiceStatus(cacheRealIndex, serviceIndex);
				
				if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[serviceStatus])) {
					return false;
				}
				return true;
				
			} else if (area.getType().equals("zoomCachePS")) {
				int psuIndex = Integer.parseInt(area.getID());
				int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				int cacheRealIndex = getCacheRealIndex(cacheIndex);
				int psuStatus = getPSUStatus(cacheRealIndex, psuIndex);
				if ("Empty".equals(ComponentStatus.COMPONENT_STATUS[psuStatus])) {
					return false;
				}
				return true;
			} else if (area.getType().equals("zoomCacheDisk")) {
				int diskIndex = Integer.parseInt(area.getID());
				int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				int cacheRealIndex = getCacheRealIndex(cacheIndex);
				// Here the id indexes the disk list directly, with no FIRST_DISKS_NODE offset.
				return getSystem()
						.getMachineTree()
						.getCache(cacheRealIndex)
						.getDisk(diskIndex).getID() != -1;
			} else if (area.getType().equals("zoomCacheSSD")) {
				int diskIndex = Integer.parseInt(area.getID());
				int cacheIndex = getCacheIndexFromZoomComponent(zoomActiveIndex);
				int cacheRealIndex = getCacheRealIndex(cacheIndex);
				return getSystem()
						.getMachineTree()
						.getCache(cacheRealIndex)
						.getSSD(diskIndex).getID() != -1;
			}
			return false;
		}
		return true;
	}

	private boolean isSvcORTechPort(XIVComponentArea area) {
		return area.getStrArg(2).equals("Laptop") ||
				area.getStrArg(2).equals("Maintenance");
		
	}
	private boolean isComponentValidForPopupMenu(XIVComponentArea area) {
		if (area.getType().equals("portFC")) {
			return UserCategories.allowActionsForStorageAdminAndTech(getSystem());
		} else if (area.getType().equals("portISCSI")) {
			// Ports whose role is Laptop or Maintenance get no iSCSI popup, even for permitted
			// users.
			return UserCategories.allowActionsForStorageAdminAndTech(getSystem()) && !isSvcORTechPort(area);
		} else if (area.getType().equals("cache")) {
			return UserCategories.allowActionsForTech(getSystem());
		} else if (area.getType().equals("zoomCacheCard")) {
			return UserCategories.isXIVUser(getSystem());
		} else if (area.getType().equals("zoomCacheBG")) {
			return true;
		} else {
			// Any type not listed needs tech permission. zoomCacheBG is allowed for everyone.
			return UserCategories.allowActionsForTech(getSystem());
		}
	}

	private boolean isZoomedComponentValid(String type, String id,
			String parentId) {
		// Only zoomed disks check the tree. The other listed types pass whenever the zoomed
		// component is of the matching kind.
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheDisk")) {
			int cacheRealIndex = getCacheRealIndex(getCacheIndexFromZoomComponent(zoomActiveIndex));
			return getSystem().getMachineTree()
					.getCache(cacheRealIndex)
					.getDisk(Integer.parseInt(id) - getSystem().FIRST_DISKS_NODE)
					.getID() != -1;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheFan")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheSSD")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCachePS")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheCard")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex)
				&& type.equals("zoomCacheBackview")) {
			return true;
		}
		if (isUPSComponent(zoomActiveIndex)
				&& type.equals("zoomUPSBattery")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex) && type.equals("zoomCacheBG")) {
			return true;
		}
		if (isCacheComponent(zoomActiveIndex)
				&& type.equals("zoomCacheTermometer")) {
			return true;
		}
		return false;
	}

	private boolean isBackviewComponentValidForZoom(int x, int y) {
		return isCacheComponent(zoomActiveIndex)
				&& areas.elementAt(cacheBVElement).inside(x, y);
	}

	private boolean isMainComponentValidForZoom(String type, String id) {

		// A null id is rejected, and only cache areas can be zoomed.
		if (id == null)
			return false;
		if (type.equals("cache")) {
			return isCacheValid(id);
		}
		return false;
	}

	private void drawUPSComponent(Graphics g, int upsIndex) {
		int upsRealIndex = getUPSRealIndex(upsIndex);
		// Status 4 is used whenever the tree has no UPS node. The switch, RPS and SSD draws do the
		// same when the ID is -1.
		int upsStatus = getSystem().getMachineTree().getUps(upsRealIndex).
				getID() == null ?
						4 :
				getSystem()
				.getMachineTree().getUPSStatus(upsRealIndex);
		g.drawImage(
				XIVImages.getUPS(XIVState.getS_currentSystemType(),
						XIVState.s_currentSystemRack,
						XIVState.getSizeBasedOnPhase(), upsStatus, upsIndex),
				XIVMachineLayout.getUPSX(upsIndex),
				XIVMachineLayout.getUPSY(upsIndex), this);

		// No alert overlay is drawn for an Empty or Failed UPS.
		if (!UPSStatus.UPS_STATUS[upsStatus]
				.equals("Empty")
				&& !UPSStatus.UPS_STATUS[upsStatus]
						.equals("Failed")) {
			drawUPSAlert(g, upsIndex);
		}
	}

	private void drawUPSAlert(Graphics g, int upsIndex) {
		int upsAlertIndex = getSystem().getUPSAlertIndex(getUPSRealIndex(upsIndex));
		if (upsAlertIndex >= 0) {
			g.drawImage(
					XIVImages.getUPSAlerts(XIVState.getS_currentSystemType(),
							XIVState.s_currentSystemRack,
							XIVState.getSizeBasedOnPhase(), upsIndex,
							upsAlertIndex),
					XIVMachineLayout.getUPSAlertsX(upsIndex),
					XIVMachineLayout.getUPSAlertsY(upsIndex), this);
		}
	}

	private void drawModuleInterface(Graphics g, int moduleIndex, boolean isOK) {
		g.drawImage(XIVImages.getCacheInterfaces(
				XIVState.getS_currentSystemType(),
				XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),
				moduleIndex, isOK), XIVMachineLayout
				.getCacheInterfacesX(moduleIndex), XIVMachineLayout
				.getCacheInterfacesY(moduleIndex), this);
	}

	private void drawModuleSSDData(Graphics g, int cacheRealIndex,
			int ssdIndex, int x, int y) {
		int ssdStatus = getSSDStatus(cacheRealIndex, ssdIndex);
		StringBuilder value = new StringBuilder();
		String ssdStatusString = getSystem().getMachineTree()
				.getCache(cacheRealIndex).getSSD(ssdIndex).getStatus();
		String label = getSystem().getMachineTree().getCache(cacheRealIndex)
				.getSSD(ssdIndex).getLabel();
		// Digits are taken from the label as one run, so "400GB" gives "400" but "SSD 1 400GB"
		// gives "1400". A label with no digits at all gets the failed title instead of a size.
		String diskSizeFromLabel = label.replaceAll("[^0-9]+", "");
		String ssdCapacity = (Util.isEmpty(diskSizeFromLabel)) ?
				BundleManager.getInstance().getMessage(Resource.titles,
						"M_SSD_TITLE_FAILED", ssdIndex + 1) :
							BundleManager.getInstance().getMessage(Resource.titles,
							"M_SSD_TITLE", ssdIndex + 1, diskSizeFromLabel);

		g.drawString(ssdCapacity, x, y);
		// This text mirrors what is drawn and replaces any earlier currentAreaData.
		value.append(ssdCapacity + "\n");
		drawComponentStatus(g, Constants.M_STATUS, ssdStatusString, ssdStatus,
				x, y + 2 * yGapUnit);
		value.append(Constants.M_STATUS + ssdStatusString + "\n");
		currentAreaData = value.toString();
	}

	private int getSSDLongestData(Graphics g, int cacheRealIndex,
			int ssdIndex, boolean trueWidth) {
		String ssdStatusString = getSystem().getMachineTree()
				.getCache(cacheRealIndex).getSSD(ssdIndex).getStatus();
		int width = g.getFontMetrics().stringWidth(
				Constants.M_SSD + (ssdIndex + 1));
		// The result is the wider of the title-style string and the status line.
		return Math.max(width, getComponentStatusWidth(g, Constants.M_STATUS,
				ssdStatusString));
	}

	private int getSSDStatus(int cacheRealIndex, int ssdIndex) {
		return getSystem().getMachineTree().getCache(cacheRealIndex).getSSD(ssdIndex).getID() == -1 ?
				4 : getSystem()
				.getMachineTree().getSSDStatus(cacheRealIndex, ssdIndex);
	}

	private void drawModuleAlert(Graphics g, int moduleIndex, int moduleTempAlertIndex) {
		// The module alert and the temperature alert are combined by taking the larger index. A
		// negative result means there is nothing to draw.
		int moduleAlertIndex = Math.max(
				getSystem().getModuleAlertIndex(getCacheRealIndex(moduleIndex)),
				moduleTempAlertIndex);
		if (moduleAlertIndex >= 0) {
			g.drawImage(XIVImages.getCacheAlerts(
					XIVState.getS_currentSystemType(),
					XIVState.s_currentSystemRack,
					XIVState.getSizeBasedOnPhase(), moduleIndex,
					moduleAlertIndex),
					XIVMachineLayout.getCacheAlertsX(moduleIndex),
					XIVMachineLayout.getCacheAlertsY(moduleIndex), this);
		}
	}

	private boolean drawSwitchAlert(Graphics g, int switchIndex) {
		int switchAlertIndex = getSystem().getSwitchAlertIndex(getSwitchRealIndex(switchIndex));
		if (switchAlertIndex >= 0) {
			g.drawImage(
					XIVImages.getSwitchAlerts(
							XIVState.getS_currentSystemType(),
							XIVState.s_currentSystemRack,
							XIVState.getSizeBasedOnPhase(), switchIndex,
							switchAlertIndex),
					XIVMachineLayout.getSwitchAlertsX(switchIndex),
					XIVMachineLayout.getSwitchAlertsY(switchIndex), this);
			return true;
		}
		return false;
	}

	private boolean drawSwitchComponent(Graphics g, int switchIndex) {
		boolean anyBadStatus = false;
		int switchRealIndex = getSwitchRealIndex(switchIndex);
		int switchStatus = getSystem().getMachineTree().getSwitch(switchRealIndex).getID() == -1 ?
				4 : getSystem()
				.getMachineTree().getSwitchStatus(switchRealIndex);
		g.drawImage(
				XIVImages.getSwitch(XIVState.getS_currentSystemType(),
						XIVState.s_currentSystemRack,
						XIVState.getSizeBasedOnPhase(),
						convertStatusPhasingInToReady(switchStatus),
						switchIndex), XIVMachineLayout.getSwitchX(switchIndex),
				XIVMachineLayout.getSwitchY(switchIndex), this);
		if (!ComponentStatus.COMPONENT_STATUS[switchStatus]
				.equals("Empty")
				&& !ComponentStatus.COMPONENT_STATUS[switchStatus]
						.equals("Failed")) {
			anyBadStatus = drawSwitchAlert(g, switchIndex);
		}
		// The switch counts as bad if an alert was drawn or its status is neither Empty nor OK.
		anyBadStatus = anyBadStatus
				|| (!ComponentStatus.COMPONENT_STATUS[switchStatus]
						.equals("Empty") && !ComponentStatus.COMPONENT_STATUS[switchStatus]
						.equals("OK"));
		return anyBadStatus;

	}

	private void drawRpsComponent(Graphics g, int rpsIndex) {
		// This uses the same rack offset scheme as the other components, computed inline.
		int rpsRealIndex = rpsIndex
				+ (getSystem().getCurrentRack() - 1)
				* getSystem().RPS_PER_R;
		int rpsStatus = getSystem().getMachineTree().getRps(rpsRealIndex).getID() == -1 ?
				4 : getSystem()
				.getMachineTree().getRpsStatus(rpsRealIndex);
		g.drawImage(
				XIVImages.getRps(XIVState.getS_currentSystemType(),
						XIVState.s_currentSystemRack,
						XIVState.getSizeBasedOnPhase(), rpsStatus, rpsIndex),
				XIVMachineLayout.getRpsX(rpsIndex),
				XIVMachineLayout.getRpsY(rpsIndex), this);
	}

	private void drawChewbaccaComponent(Graphics g, int status) {
		g.drawImage(XIVImages.getChewbacca(XIVState.getS_currentSystemType(),
				XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(),
				status, 0), XIVMachineLayout.getChewbaccaX(0),
				XIVMachineLayout.getChewbaccaY(0), this);

	}

	private void drawPPFCComponent(Graphics g) {
		// area arguments: module, row, column, FC port id
		int module = Integer.parseInt(area.getStrArg(0));
		int row = Integer.parseInt(area.getStrArg(1));
		int column = Integer.parseInt(area.getStrArg(2));
		String fcPortIndex = area.getStrArg(3);
		MachineTree.FcPortNode fcPort = getFCPortById(fcPortIndex);
		g.drawImage(XIVImages.getPPFCPort(XIVState.getS_currentSystemType(),
				getSystemVersion(),
				XIVState.s_currentSystemRack,
				XIVState.getSizeBasedOnPhase(), getFCPortStatusIndex(fcPort)),
				getPPFCPortX(column), getPPFCPortY(module, row), this);
	}

	private void drawPPiSCSIComponent(Graphics g) {
		// area arguments: module, row, port role
		String role = area.getStrArg(2);		
		// This also reads the area field. Arg 0 indexes the module tables, arg 1 is the row and
		// arg 2 is the role.
		int module = Integer.parseInt(area.getStrArg(0));
		int row = Integer.parseInt(area.getStrArg(1));
		SystemState.Version ver = getSystemVersion();
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		int[] iscsiPortModules = MachineTree.getIscsiPortModules(isGen3,
				isSDSPoc);
		// On Gen3, every role except iSCSI is drawn at the management port column.
		int portX = (isGen3 && !role
				.equals("iSCSI")) ? getPPiSCSIManagementPortX()
				: getPPiSCSIFirstPortX();
		if (role.equals("iSCSI")) {
			// With 10GE iSCSI, the port uses the FC port image.
			if (FeatureSupport.Feature.Iscsi10GE.isSupported(getSystem())) {
				g.drawImage(
						XIVImages.getPPFCPort(XIVState.getS_currentSystemType(),
								ver,XIVState.s_currentSystemRack,
								XIVState.getSizeBasedOnPhase(),
								getISCSIPortStatusIndex(
										"iSCSI",
										iscsiPortModules[module],
										row + 1)),
						portX, 
						getPPiSCSIPortY(module, row), 
						this);
			} else {
				g.drawImage(
						XIVImages.getPPISCSIPort(
								XIVState.getS_currentSystemType(), ver,
								XIVState.s_currentSystemRack,
								XIVState.getSizeBasedOnPhase(),
								getISCSIPortStatusIndex(
										"iSCSI",
										iscsiPortModules[module],
										row + 1)),						
						portX, 
						getPPiSCSIPortY(module, row), this);
			}
		} else if (role.equals("Management")) {
			g.drawImage(
					XIVImages.getPPISCSIPort(
							XIVState.getS_currentSystemType(), ver,
							XIVState.s_currentSystemRack,
							XIVState.getSizeBasedOnPhase(),
							getISCSIPortStatusIndex(
									"Management",
									MachineTree
											.getManagementPortModules(isGen3)[module],
									-1)),
							portX, 
							getPPiSCSIOtherPortY(getPPManagementFirstPortY(), module), 
							this);
		} else if (role.equals("VPN")) {
			g.drawImage(XIVImages.getPPISCSIPort(XIVState.getS_currentSystemType(), ver,
					XIVState.s_currentSystemRack,
					XIVState.getSizeBasedOnPhase(),
					getISCSIPortStatusIndex("VPN", 
							MachineTree.getVpnPortModules(isGen3)[module],-1)),
							portX, 
							getPPiSCSIOtherPortY(getPPVPNFirstPortY(), module),
							this);
		}else if (role.equals("Laptop")) {
			g.drawImage(XIVImages.getPPISCSIPort(
					XIVState.getS_currentSystemType(), ver,
					XIVState.s_currentSystemRack,
					XIVState.getSizeBasedOnPhase(),

					getISCSIPortStatusIndex(
							"Laptop",
							MachineTree.getTechPortModules(isGen3)[module],
							-1)),
					portX, 
					getPPiSCSIOtherPortY(getPPLaptopFirstPortY(), module),
					this);

		} else if (role.equals("Maintenance")) { // SVC port
			int componentStatus = ComponentStatus.getComponentStatus("Unequipped")	;
			componentStatus = getISCSIPortStatusIndex(
					"Maintenance",
					MachineTree.getSVCPortModules(isGen3)[module],
					-1);
			g.drawImage(XIVImages.getPPISCSIPort(
					XIVState.getS_currentSystemType(), ver,
					XIVState.s_currentSystemRack,
					XIVState.getSizeBasedOnPhase(),
					componentStatus),
					portX, 
					getPPiSCSIOtherPortY(getPPSVCFirstPortY(), module),
					this);

		}
	}

}
