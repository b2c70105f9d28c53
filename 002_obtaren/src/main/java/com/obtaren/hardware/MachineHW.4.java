package com.obtaren.hardware;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Drawing.AreaUtils;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.windows.XIVPortal;
import java.awt.Graphics;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class MachineHW extends JPanel implements CallBackAnimationInterface,AutomationAPI { 

	private static final Logger log = Logger.getLogger(MachineHW.class);

	private Vector<XIVComponentArea> areas = new Vector<>(130, 5);
	private int firstRackElement;
	private int firstZoomElement;
	private int lastZoomElement;
	private int ppElement;
	private boolean zoomCursorOn = false;
	private boolean pointCursorOn = false;

	private XIVComponentArea area;
	private XIVComponentArea areaForPopUp;
	int activeArea = -1;
	private boolean isPopupOpen = false;
	private boolean isRightClick=false;
	private int zoomActiveIndex = -1;
	private int cacheZoomActiveIndex = -1;
	private int switchCoverIndex = -1;
	private boolean runAnimation = false;
	private int animationIndex = -1;

	/**
	 * Replaces the run of "multiRack" areas that starts at firstRackElement with one area per rack
	 * in NO_RACK, then keeps ppElement pointing at the same area after the vector has grown or
	 * shrunk.
	 */
	public void updateRackAreas() {
		try {
			int areasSizeBeforeUpdate = areas.size();

			// Always removes at firstRackElement, so later areas slide down into that slot. It
			// stops at the first area of another type, or after MAX_NO_RACK removals.
			for (int i=0; i<getSystem().MAX_NO_RACK && i<areas.size(); i++) {
				area = areas.elementAt(firstRackElement);
				if (!area.getType().equals("multiRack"))
					break;

				areas.remove(firstRackElement);
			}

			// Racks sit side by side with a 7 px gap, and each rack's poly reaches 7 px past both
			// edges. For example, rack 1 starts at leftTopX + 7 + rackWidth[0][0].
			for (int rack = 0; rack<getSystem().NO_RACK ; rack++) {
				//Rack Area
				int leftTopX = XIVMachineLayout.leftTopX + rack * (7 + XIVMachineLayout.rackWidth[0][0]);
				try {
					String s = "poly," + (leftTopX - 7) + "," + XIVMachineLayout.leftTopY
							+ "," + (leftTopX + XIVMachineLayout.rackWidth[0][0] + 7) + "," + XIVMachineLayout.leftTopY 
							+ "," + (leftTopX + XIVMachineLayout.rackWidth[0][0] + 7) + "," + (XIVMachineLayout.leftTopY + XIVMachineLayout.rackHeight[0][0]) 
							+ "," + (leftTopX - 7) + "," + (XIVMachineLayout.leftTopY + XIVMachineLayout.rackHeight[0][0]);
					area = AreaUtils.getShape(s);
					area.setType("multiRack");
					// The ID is "998" followed by the rack number, such as "9982" for rack 2.
					// getRackID strips the prefix to get the number back.
					area.setID("998" + rack);
					areas.insertElementAt(area, firstRackElement + rack);
				} catch (Exception e) {
					log.warn("could not create area", e);
				}		
			}

			// Areas after the racks moved by the net change in size, so the patch-panel index is
			// shifted by the same amount.
			MachineHW.this.ppElement += areas.size() - areasSizeBeforeUpdate;
			// The area right after the new racks gets its ellipse resized. It uses the big plate
			// image when NO_RACK_EMPTY_MODE is above 4, and the layout plate size otherwise.
			if (areas.size()>firstRackElement+getSystem().NO_RACK) {
				area = areas.elementAt(firstRackElement+getSystem().NO_RACK);
				log.debug("Is it multi plate shape? " + area.getType());
				if (getSystem().NO_RACK_EMPTY_MODE>4) {
					area.updateEllipseSize(XIVPreloadImages.racksBigPlate[0].getWidth(null)/2-8, XIVPreloadImages.racksBigPlate[0].getHeight(null)/2-7);
				} else {
					area.updateEllipseSize(XIVMachineLayout.rackPlateWidth[0]/2-7, XIVMachineLayout.rackPlateHeight[0]/2-7);
				}
				area.updateEllipse(XIVMachineLayout.racksPlateAreaShiftX, XIVMachineLayout.racksPlateAreaShiftY);
			}
		}

		catch (Exception e) {
			log.error("Error in searching areas vector. Error: "+e.getMessage());
		}
	}

	// shift all the area polys by the given delta
	public void reSetAreasPolys(int deltaX, int deltaY) {
		// Applies the same delta to every area, whatever its type.
		for (int i=0; i<areas.size(); i++) {
			((XIVComponentArea)areas.get(i)).updatePoly(deltaX, deltaY);
		}
	}

	// reset Zoom - cancel all zoom vars and cache images
	public void resetZoomMode() {
		zoomActiveIndex = -1;
		cacheZoomActiveIndex = -1;
		animationIndex = -1;
		// Clears all 9 cached zoom animation images.
		for (int i=0; i<9; i++)
			XIVImages.cacheZoomAni[i] = null;
	}

	/**
	 * Returns true while zoomed in, while an animation runs or while the dock is expanded.
	 */
	public boolean stopRefreshMachineLeds() {
		return (zoomActiveIndex >= 0 || runAnimation || XIVPortal.getInstance().getXIVDock().isDockExpanded());
	}

	public boolean mouseExit(int x, int y) {
		activeArea = -1;
		return true;
	}
	
	public boolean mouseMove(int x, int y) {
		int last = activeArea;
		activeArea = -1;
		switchCoverIndex = -1;
		XIVComponentArea area;
		String mouseOverAreaType = null;
		String mouseOverAreaID = null;

		//Loop on the zoom areas
		if (zoomActiveIndex >= 0) {
			// In zoom mode only the zoom areas are searched, from last to first, and only valid
			// zoomed components count. The first hit wins.
			for (int i = lastZoomElement; i >= firstZoomElement; i--) {
				area = (XIVComponentArea) areas.elementAt(i);
				if (isZoomedComponentValid(area.getType(), area.getID(), area.getStrArg(0))) {
					if (area.inside(x, y)) {
						activeArea = i;
						break;
					}
				}
			}
		}
		else {
			// There is no break, so when areas overlap the lowest index that contains the point is
			// kept. Any switch cover under the point sets switchCoverIndex, and its ID must parse
			// as an int.
			for (int i = areas.size() - 1; i >= 0; i--) {
				area = (XIVComponentArea) areas.elementAt(i);
				if (area.inside(x, y)) {
					activeArea = i;
					if(area.getType().equals("switchCover"))
						switchCoverIndex = Integer.parseInt(area.getID());
				}
			}
		}
	
		// Repaints only when the hovered area changed.
		if (activeArea != last) {
			if (activeArea>=0) {
				this.area = (XIVComponentArea) getActiveArea();
			}
			
			if (zoomActiveIndex < 0) {
				//Changing the activeArea forces to re-paint in order to highlight or un-highlight a component
				repaint(); 
			} else {
				// While zoomed, only the region from the cached background origin to the far
				// corner of the zoom balloon is repainted.
				repaint(XIVMachineLayout.cacheBGX, 
						XIVMachineLayout.cacheBGY, 
						XIVMachineLayout.zoomBalloonX + 481 - XIVMachineLayout.cacheBGX,
						XIVMachineLayout.zoomBalloonY + 367 - XIVMachineLayout.cacheBGY);
			}				
		}

		// With no active area the type falls back to BAR_U_UNKNOWN, so the equals calls below
		// never run on null.
		mouseOverAreaType = activeArea < 0 ? Constants.BAR_U_UNKNOWN : ((XIVComponentArea) getActiveArea()).getType();
		mouseOverAreaID = activeArea < 0 ? null : ((XIVComponentArea) getActiveArea()).getID();
		
		// The cursor flags ensure setCursor is called only when the cursor actually has to change.
		if (!zoomCursorOn && ((zoomActiveIndex < 0 && isMainComponentValidForZoom(mouseOverAreaType, mouseOverAreaID)) ||
				(cacheZoomActiveIndex < 0 && isBackviewComponentValidForZoom(x, y)))) {
			zoomCursorOn = true;
			setCursor(XIVImages.getZoomCursor());
		}
		else if (zoomCursorOn && (cacheZoomActiveIndex >= 0 || (zoomActiveIndex >= 0 && !isBackviewComponentValidForZoom(x, y)) ||
				(zoomActiveIndex < 0 && !isMainComponentValidForZoom(mouseOverAreaType, mouseOverAreaID)))) {
			zoomCursorOn = false;
			setCursor(XIVPreloadImages.DefaultCursor);
		}

		if (!pointCursorOn &&  isCacheComponent(zoomActiveIndex) && mouseOverAreaType.equals("zoomCacheTermometer") || mouseOverAreaType.equals("systemThermometer")) {
			pointCursorOn = true;
			setCursor(XIVPreloadImages.HandCursor);
		}
		else if (pointCursorOn && !mouseOverAreaType.equals("zoomCacheTermometer") && !mouseOverAreaType.equals("systemThermometer")) {
			pointCursorOn = false;
			setCursor(XIVPreloadImages.DefaultCursor);
		}

		return true;
	}

	// When pressing the mouse buttons, this function will be invoked by its master caller
	public boolean mouseDown(int x, int y, boolean rightClick) {

		//Run the associated actions to the relevant area clicked by the mouse
		isRightClick = rightClick;
		isPopupOpen = false;
		if (activeArea >= 0) {
			area = (XIVComponentArea) getActiveArea();

			// Right-clicking a component that has a popup menu only records it for the popup.
			// Otherwise the area action runs.
			if(isEmptyComponentValid(area.getType(), area.getStrArg(1)) || isComponentValid(area)) {
				// if right button is clicked on object with popupMenu - initiate it and don't perform the area action
				if (rightClick && isComponentValidForPopupMenu(area)) { 
					isPopupOpen = true;
					areaForPopUp = area;
				} 
				else 
					performAreaAction(rightClick);
			}
		} 
		else {
			// A click outside every area always leaves zoom mode. A right click also opens the
			// popup with no target area.
			if (rightClick) {
				isPopupOpen = true;
				areaForPopUp = null;
				resetZoomMode();
			} else
				resetZoomMode();
		}

		// Areas are rebuilt and repainted after every click, even when nothing was hit.
		setAreas();
		repaint();
		return true;

	}

	private int getRackID() {
		return Integer.parseInt(area.getID().substring("998".length()));
	}

	private void drawPPTitle(Graphics g) {
		g.setFont(XIVImages.legendTitleFont);
		g.setColor(XIVImages.legendColor);
		g.drawString(Constants.M_PATCH_PANEL, XIVMachineLayout.ppTitleX, XIVMachineLayout.ppTitleY);
	}

	/**
	 * A port counts as present unless its status is "Unequipped".
	 */
	private boolean isFCPortExist(XIVComponentArea area) {
		String index = area.getStrArg(3);
		MachineTree.FcPortNode fcPort = getFCPortById(index);
		return getFCPortStatusIndex(fcPort) != ComponentStatus.getComponentStatus("Unequipped");
	}	

	private MachineTree.FcPortNode getFCPortById(String id) {
		return (MachineTree.FcPortNode) getSystem().getMachineTree().getFcPortsMap().get(id);
	}

	/**
	 * Matches on fields 3 and 4 of the component ID. Returns null when no port matches.
	 */
	private MachineTree.FcPortNode getFCPort(int ppFCModule, int row) {
		List<MachineTree.FcPortNode> ports = getSystem().getMachineTree().getFcPorts();
		for (MachineTree.FcPortNode onePort : ports) {
			String componentId = onePort.getComponentId();
			if (StorageUtil.getComponentID(componentId, 3) == ppFCModule && StorageUtil.getComponentID(componentId, 4) == row)
				return onePort;
		}
		return null;
	}

	private int getFCPortStatusIndex(MachineTree.FcPortNode fcPortNode) {
		return MachineTree.getFCPortStatusIndex(fcPortNode);
	}	

	/**
	 * The area args hold the module index in the panel, the zero-based row and the role. Only
	 * iSCSI uses the row, shifted to the one-based port index; the other roles pass -1 to match
	 * any port. An unknown role returns false.
	 */
	private boolean isISCSIPortExist(XIVComponentArea area) {
		String role = area.getStrArg(2);
		int i = Integer.parseInt(area.getStrArg(0));
		int j = Integer.parseInt(area.getStrArg(1));
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		if (role.equals("iSCSI"))
			return getISCSIPortStatusIndex("iSCSI", MachineTree.getIscsiPortModules(isGen3, isSDSPoc)[i], j+1) != ComponentStatus.getComponentStatus("Unequipped");
		else if (role.equals("Management"))
			return getISCSIPortStatusIndex("Management", MachineTree.getManagementPortModules(isGen3)[i], -1) != ComponentStatus.getComponentStatus("Unequipped");
		else if (role.equals("VPN"))
			return getISCSIPortStatusIndex("VPN", MachineTree.getVpnPortModules(isGen3)[i], -1) != ComponentStatus.getComponentStatus("Unequipped");
		else if (role.equals("Laptop"))
			return getISCSIPortStatusIndex("Laptop", MachineTree.getTechPortModules(isGen3)[i], -1) != ComponentStatus.getComponentStatus("Unequipped");
		else if (role.equals("Maintenance"))
			return getISCSIPortStatusIndex("Maintenance", MachineTree.getSVCPortModules(isGen3)[i], -1) != ComponentStatus.getComponentStatus("Unequipped");
		else
			return false;
	}

	private ISCSIPort getIPIPortForPopup(int PortRow, String ppISCSIRole, int moduleAreaIndex) {
		// role = "iSCSI" or "Management" or "VPN" or "Laptop" or "Maintenance"
		// Module index in panel
		int realModule = -1;
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		// For an unknown role realModule stays -1.
		if (ppISCSIRole.equals("iSCSI"))
			realModule = MachineTree.getIscsiPortModules(isGen3, isSDSPoc)[moduleAreaIndex];
		else if (ppISCSIRole.equals("Management"))
			realModule = MachineTree.getManagementPortModules(isGen3)[moduleAreaIndex];
		else if (ppISCSIRole.equals("VPN"))
			realModule = MachineTree.getVpnPortModules(isGen3)[moduleAreaIndex];
		else if (ppISCSIRole.equals("Laptop"))
			realModule = MachineTree.getTechPortModules(isGen3)[moduleAreaIndex];
		else if (ppISCSIRole.equals("Maintenance"))
			realModule = MachineTree.getSVCPortModules(isGen3)[moduleAreaIndex];
				
		String moduleID =  StorageUtil.getModuleComponentID( getSystem().getCurrentRack() , realModule);		
		return getIPIPortRealObject(PortRow, ppISCSIRole, moduleID);
	}

	private ISCSIPort getIPIPortRealObject(int rowInModel, final String role, final String moduleID) {
		return (ISCSIPort) ConsolidatedObjectsManager.getInstance().getObjectByFilter(getSystem(), ObjectsManager.ObjectType.ISCSI_PORT, 
				null, getObjectsQuery(), new ObjectsFilter(){
					public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
						ISCSIPort aIscsiPort = (ISCSIPort) obj;
						// rowInModel is zero-based and getIndexInModule is one-based. A negative
						// row matches any port of that role and module.
						return (role.equals(aIscsiPort.getRole().toString()) && 
								moduleID.equals(aIscsiPort.getModuleComponentId()) &&
								(rowInModel < 0 || ((rowInModel+1) == aIscsiPort.getIndexInModule().intValue())));
					}
		});		
	}

	private MachineTree.ISCSIPortNode getIPIPortNode(String role, String moduleID, int port) {
		List<MachineTree.ISCSIPortNode> ports = getSystem().getMachineTree().getIscsiPorts();
		for (MachineTree.ISCSIPortNode onePort : ports) {
			if (role.equals(onePort.getRole().toString()) && moduleID.equals(onePort.getModuleID()) &&
					(port < 0 || port == onePort.getIndexInModule().intValue()))
				return onePort;
		}
		return null;
	}

	/**
	 * A missing node reads as "Unequipped". A port with its link up is "OK", and one with its link
	 * down is "Ready".
	 */
	private int getISCSIPortStatusIndex(String role, int module, int port) {
		String iscsiModuleID =  StorageUtil.getModuleComponentID( getSystem().getCurrentRack() , module);
		MachineTree.ISCSIPortNode iscsiPortNode = getIPIPortNode(role, iscsiModuleID, port);
		if (iscsiPortNode == null)
			return ComponentStatus.getComponentStatus("Unequipped");
		String iscsiStatus = iscsiPortNode.getIsLinkUp() ? "OK" : "Ready";
		return ComponentStatus.getComponentStatus(iscsiStatus);
	}

	// return the first FC port X in the patch panel
	private int getPPFCFirstPortX() {
		return XIVMachineLayout.ppX + XIVMachineLayout.ppPortTLX;
	}
	private int getPPFCPortX(int module) {
		// For example, module 2 is at the first X + 2 * (ppPortFCw + ppPortGapX).
		return getPPFCFirstPortX() + module * (XIVMachineLayout.ppPortFCw + XIVMachineLayout.ppPortGapX);
	}

	private int getPPFCFirstPortY() {
		return XIVMachineLayout.ppY + XIVMachineLayout.ppPortTLY;
	}
	/**
	 * Each module block is ppPortGapYfc + rows * ppPortFCh + (rows - 1) * ppPortGapYs high, and
	 * rows inside a block are ppPortFCh + ppPortGapYs apart.
	 */
	private int getPPFCPortY(int module, int row) {
		int noFCRowsInModule = MachineTree.getNoFCRowsInModule(isGen3());
		return getPPFCFirstPortY() + module * (XIVMachineLayout.ppPortGapYfc + noFCRowsInModule * XIVMachineLayout.ppPortFCh + (noFCRowsInModule-1) * XIVMachineLayout.ppPortGapYs)
				+ row * (XIVMachineLayout.ppPortFCh + XIVMachineLayout.ppPortGapYs);
	}

	// Center iSCSI based on FC Port width
	private int getPPiSCSIFirstPortX() {
		
		if (isGen3()) {
			// Gen3 - iSCSI is to the right of FC port
			return getPPFCPortX(1) + 1;
		} else {
		
			// Centers the iSCSI port under the FC columns. For example, with 2 columns, FC width
			// 20, gap 4 and iSCSI width 30, the offset is (44 - 30) / 2 = 7.
			return getPPFCFirstPortX() + (MachineTree.getNoFCColumnsInModule(false) * XIVMachineLayout.ppPortFCw + (MachineTree.getNoFCColumnsInModule(false)-1) * XIVMachineLayout.ppPortGapX - XIVMachineLayout.ppPortISCSIw) / 2;
		}
		
	}	

	private int getPPiSCSIManagementPortX() {
		if (isGen3())
			return getPPiSCSIFirstPortX() - 8;
		else
			return getPPiSCSIFirstPortX();
	}

	private int getPPiSCSIFirstPortY() {
		if (isGen3())
			return getPPFCFirstPortY();
		else
			return getPPFCFirstPortY() + MachineTree.getNoFCModulesInPP(false) * (XIVMachineLayout.ppPortGapYfc + MachineTree.getNoFCRowsInModule(false) * XIVMachineLayout.ppPortFCh + (MachineTree.getNoFCRowsInModule(false)-1) * XIVMachineLayout.ppPortGapYs) - XIVMachineLayout.ppPortGapYfc + XIVMachineLayout.ppPortGapYl;
	}	

	private int getPPManagementFirstPortY() {
		// On Gen3 the column runs iSCSI, SVC, spare, management, VPN, laptop and then modem.
		// Otherwise it runs iSCSI, management, VPN, laptop, SVC and then modem.
		if(isGen3())
			return getPPSparePortY() + MachineTree.noGen3SparePortsInPP * XIVMachineLayout.ppPortISCSIh + (MachineTree.noGen3SparePortsInPP -1) *XIVMachineLayout.ppPortGapYs;
		else
			return getPPiSCSIFirstPortY() + MachineTree.getNoISCSIModulesInPP(isGen3(), isSDS()) * (XIVMachineLayout.ppPortGapYiscsi + MachineTree.getMaxNoISCSIRowsInModule(isGen3()) * XIVMachineLayout.ppPortISCSIh + (MachineTree.getMaxNoISCSIRowsInModule(isGen3())-1) * XIVMachineLayout.ppPortGapYs)
					- XIVMachineLayout.ppPortGapYiscsi + XIVMachineLayout.ppPortGapYfc; 
	}	
	
	private int getPPVPNFirstPortY() {
		// On Gen3 each port takes one pixel less height and no group gap is added.
		return getPPManagementFirstPortY() + MachineTree.noManagementPortsInPP * (XIVMachineLayout.ppPortISCSIh - (isGen3() ? 1 : 0)) + (MachineTree.noManagementPortsInPP-1) * XIVMachineLayout.ppPortGapYs + (isGen3() ? 0 : XIVMachineLayout.ppPortGapYfc);
	}

	private int getPPLaptopFirstPortY() {
		return getPPVPNFirstPortY() + MachineTree.noVPNPortsInPP * (XIVMachineLayout.ppPortISCSIh - (isGen3() ? 1 : 0)) + (MachineTree.noVPNPortsInPP-1) * XIVMachineLayout.ppPortGapYs + (isGen3() ? 0 : XIVMachineLayout.ppPortGapYfc);		
	}	
	
	private int getPPSVCFirstPortY() {
		if(isGen3())
			return getPPiSCSIFirstPortY() + MachineTree.getNoISCSIModulesInPP(isGen3(), isSDS()) * (XIVMachineLayout.ppPortGapYiscsi + MachineTree.getMaxNoISCSIRowsInModule(isGen3()) * XIVMachineLayout.ppPortISCSIh + (MachineTree.getMaxNoISCSIRowsInModule(isGen3())-1) * XIVMachineLayout.ppPortGapYs)
					- XIVMachineLayout.ppPortGapYiscsi + XIVMachineLayout.ppPortGapYfc + 5; 
		else
			return getPPLaptopFirstPortY() + MachineTree.getNoTechPortsInPP(false) * XIVMachineLayout.ppPortISCSIh + (MachineTree.getNoTechPortsInPP(false)-1) * XIVMachineLayout.ppPortGapYs + XIVMachineLayout.ppPortGapYfc;		
	}
		
	private int getPPModemFirstPortY() {
		if(isGen3())
			return getPPLaptopFirstPortY() + MachineTree.getNoTechPortsInPP(true) * (XIVMachineLayout.ppPortISCSIh - 1) + (MachineTree.getNoTechPortsInPP(true)-1) * XIVMachineLayout.ppPortGapYs;		
		else
			return getPPSVCFirstPortY() + MachineTree.getNoSVCPortsInPP(false) * (XIVMachineLayout.ppPortISCSIh ) + (MachineTree.getNoSVCPortsInPP(false)-1) * XIVMachineLayout.ppPortGapYs+ XIVMachineLayout.ppPortGapYfc;		
	}	
	
	private int getPPSparePortY() {
		return getPPSVCFirstPortY() + MachineTree.getNoTechPortsInPP(isGen3()) * (XIVMachineLayout.ppPortISCSIh - 1) + (MachineTree.getNoTechPortsInPP(isGen3())-1) * XIVMachineLayout.ppPortGapYs;
	}	
}
