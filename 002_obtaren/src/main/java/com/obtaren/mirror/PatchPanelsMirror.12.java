package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Draws the mirroring Patch Panels
 */
public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {
	
	// Patch Panel Resource resolution
	private final static int	ppW = XIVPreloadImages.targetMachinePPUp.getWidth(null);
	/**
	 * Read once when the class loads. Image.getWidth/getHeight return -1 if the image is not
	 * loaded yet, so the preloaded image must be ready by then.
	 */
	private final static int	ppH = XIVPreloadImages.targetMachinePPUp.getHeight(null);

	private int 	remoteTargetId				= -1; // The ID of the remote mirror's target
	private int		remotePortTargetId		= -1; // The ID of the remote mirror's first target port

	private int 	connectionsId 			= -1; // The ID of the first remote connection
	
	protected String targetName = ""; // The name of the remote mirror target

	private String	targetProtocol; // The protocol of the remote mirror target
	private XIVComponentArea area;
	private boolean updateRemoteAreas = true;
	
	protected SystemState leftSystem; // The system on the left side of the mirror panels
	protected SystemState rightSystem; // The system on the right side of the mirror panels

	//optimization for faster areas list update
	private Set<String> existingConnectionsSet = new HashSet<String>();

	private static final IpInterfaceNameGetter IP_INTERFACE_NAME_GETTER;
	private static final IpInterfaceAddressGetter IP_INTERFACE_ADDRESS_GETTER;

	private boolean isLocalZoomedIn = false;
	private boolean isRemoteZoomedIn = false;
	private NodeRange zoomedLocalRange;
	private NodeRange zoomedRemoteRange;


	/**
	 * Refilled by getMinimalSetOfRanges on each call, one set for each side of the panel.
	 */
	private Set<Integer> existingLocalModules = new HashSet<>();
	private Set<Integer> existingRemoteModules = new HashSet<>();


	// Refreshes the system's module set and returns the ranges holding iSCSI ports, highest range first
	private List<NodeRange> getMinimalSetOfRanges(boolean isLocalSystem) {
		//get all modules
		Set<Integer> modulesSet = isLocalSystem ? existingLocalModules : existingRemoteModules;
		// Cleared first so modules no longer reported by the system do not stay in the set.
		modulesSet.clear();
		Collection<XIVAbstractObject> modules = getObjectsByType(getSystem(isLocalSystem), ObjectsManager.ObjectType.MODULE);
		for(XIVAbstractObject mod : modules) {
			Module module = (Module) mod;
			// Field 3 of the component ID is taken as the module number.
			int moduleNum = StorageUtil.getComponentID(module.getComponentID(), 3);
			modulesSet.add(moduleNum);
		}

		//convert the modules of the iSCSI ports to ranges
		Set<NodeRange> aggregatedModulesSet = new HashSet<>();
		Collection<XIVAbstractObject> ipPorts = getObjectsByType(getSystem(isLocalSystem), ObjectsManager.ObjectType.ISCSI_PORT);
		for(XIVAbstractObject sp : ipPorts) {
			ISCSIPort ipPort = (ISCSIPort) sp;
			// Only ports in the iSCSI role count, other roles (e.g. management) are skipped
			if(ipPort.getRole() == ISCSIPort.ISCSIRole.iSCSI){
				int moduleNum = StorageUtil.getComponentID(ipPort.getModuleComponentId(), 3);
				// Each range from findRange goes into the set once, however many iSCSI ports fall
				// inside it.
				aggregatedModulesSet.add(NodeRange.findRange(moduleNum));
			}
		}

		List<NodeRange> aggregatedModulesList = new ArrayList<>(aggregatedModulesSet);
		Collections.sort(aggregatedModulesList, new Comparator<NodeRange>() {
			@Override
			public int compare(NodeRange nr1, NodeRange nr2) {
				// The comparison is negated, so ranges sort by fromModuleId in descending order.
				return -Integer.compare(nr1.fromModuleId, nr2.fromModuleId);
			}
		});

		return aggregatedModulesList;

	}


	// Zooming applies only to SDS systems, all others count as zoomed in
	private boolean isZoomedIn(boolean localMachine){
		// Only SDS systems have an aggregated level, so any other system is always drawn at full
		// detail.
		if (!isSDSSystem(localMachine)) {
			return true;
		} else {
			return localMachine ? isLocalZoomedIn:isRemoteZoomedIn;
		}
	}


	/**
	 * The flag and the range are set together; zoomOut clears both, so a zoomed-in side always has
	 * a range.
	 */
	private void zoomIntoAggregatedModule(boolean localMachine, NodeRange range) {
		if (localMachine) {
			isLocalZoomedIn = true;
			zoomedLocalRange = range;
		} else {
			isRemoteZoomedIn = true;
			zoomedRemoteRange = range;
		}
	}

	private void zoomOut(boolean localMachine) {
		if (localMachine) {
			isLocalZoomedIn = false;
			zoomedLocalRange = null;
		} else {
			isRemoteZoomedIn = false;
			zoomedRemoteRange = null;
		}
	}

	/**
	 * Fills string args 0 to 7 (counter, name, address, gateway, netmask, MTU, module, ports) and
	 * adds the area to the list itself. Callers must not add it a second time.
	 */
	private void setAreaAsIpInterface(XIVComponentArea currentArea, String type, IPInterface oneInterface, int shapeCounter) {
		currentArea.setType(type);
		currentArea.setID(type + "-" + oneInterface.getName());
		currentArea.setStrArg(0, ""+shapeCounter);
		currentArea.setStrArg(1, oneInterface.getName());
		currentArea.setStrArg(2, oneInterface.getIpAddress().toString());
		currentArea.setStrArg(3, oneInterface.getGateway().toString());
		currentArea.setStrArg(4, oneInterface.getNetmask().toString());
		currentArea.setStrArg(5,  oneInterface.getMtu().toString());
		currentArea.setStrArg(6, oneInterface.getModule());
		currentArea.setStrArg(7, oneInterface.getPorts());
		areas.addElement(currentArea);
	}

	/**
	 * Each area added takes the next counter value. The return value is the first unused one.
	 */
	public synchronized int updateRemoteAreas(int shapeCounter) throws Exception{
		// If we don't have a target name, return.
		if(Util.isEmpty(targetName)){
			// With no target name, no areas are added and the counter comes back unchanged.
			return shapeCounter;
		}

		boolean localMachine = false;

		// Area of the target
		remoteTargetId = shapeCounter++;
		// The target area has an empty rectangle. Its ID is the base for the port offsets used in
		// updateConnectionsAreas.
		area = new XIVComponentArea(new Rectangle());
		area.setType("target");
		area.setID("target");
		areas.addElement(area);
		
		// Create the remote Patch Panel, if possible.
		if(rightSystem != null){
			// Areas of the aggregated modules
			shapeCounter = updateAggregatedModulesAreas(shapeCounter, localMachine);
			// if we're at the aggregated level - no need to paint anything else
			if (!isZoomedIn(false)) {
				// At the aggregated level only the target and the aggregated-module areas exist.
				// Ports, points and racks are skipped.
				return shapeCounter;
			}

			// Draw the remote Patch Panel
			area = new XIVComponentArea(new Rectangle(getRemotePPX()+5,getRemotePPY()+8, ppW-71, ppH-16));
			area.setType("remotePP");
			area.setID("remotePP");
			areas.addElement(area);
			shapeCounter++;

			//draw IP objects
			boolean isFC = TargetProtocols.isFC(targetProtocol);
			// Forced false for FC, so the 14-pixel 10GE shift below only applies to iSCSI.
			boolean isISCSI10GE = isISCSI10GE(localMachine) && !isFC;
			for (int i = 1; i <= getModulesPerPP(localMachine); i++) {
				if (!isFC) {
					Collection<XIVAbstractObject> ipInterfaces = getObjectsByType(rightSystem, ObjectsManager.ObjectType.IP_INTERFACE);
					for (XIVAbstractObject ip : ipInterfaces) {
						IPInterface oneInterface = ((IPInterface) ip);
						if(oneInterface.getType() != IPInterface.IPIType.ISCSI || !oneInterface.getModule().equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i, localMachine)))) continue;

						String interfacePorts = oneInterface.getPorts();
						// An interface with no ports has no place on the panel. This check also
						// keeps the parseInt calls below off an empty string.
						if (interfacePorts.equals("")) {
							continue;
						}

						if (!isAnyPortAssosiatedWithIPInterface(rightSystem, oneInterface)) {
						}

						// A comma means the interface covers more than one port, so its frame is
						// two port rows high (2*portH+29). A single port string is parsed as the
						// port number.
						if (interfacePorts.indexOf(",") > 0) {
							area = new XIVComponentArea(new Rectangle(getIPInterfaceX(localMachine)+4, getIPInterfaceY(localMachine, i, -1) - 2, ppW - 31, 2*getPortH(localMachine)+29));
						} else if (isGen3OrSDSSystem(localMachine)) {
							int fixedPortY = getIPInterfaceY(localMachine, i, Integer.parseInt(interfacePorts))+ (isISCSI10GE ? 14 : 0);
							area = new XIVComponentArea(new Rectangle(getIPInterfaceX(localMachine), fixedPortY + 2, XIVImages.getTargetIPFrameGen3(0).getWidth(null), getPortH(localMachine)));
						} else {
							area = new XIVComponentArea(new Rectangle(getIPInterfaceX(localMachine)+4, getIPInterfaceY(localMachine, i, Integer.parseInt(interfacePorts)) - 2, ppW - 31, getPortH(localMachine)+13));
						}
						setAreaAsIpInterface(area, "remoteIPInterface", oneInterface, shapeCounter);
						
						shapeCounter++;
					}
				}
			}

			// Draw the connection points on the remote Patch Panel
			remotePortTargetId = shapeCounter; // ID of the first remote port
			for (int i = 1; i <= getModulesPerPP(localMachine); i++) {
				for (int j = 1; j<= getPortsPerModule(localMachine); j++) {
					// Draw the ports
					if (isGen3OrSDSSystem(localMachine)) {
						int fixedPortY = getPortY(getLocalPPY(), i, j, localMachine) +(isISCSI10GE ? 14:0);
						area = new XIVComponentArea(new Rectangle(getPortX(getRemotePPX(), j, localMachine), fixedPortY, getPortW(localMachine), getPortH(localMachine)));
					} else {
						area = new XIVComponentArea(new Rectangle(getPortX(getRemotePPX(),j, localMachine)+5,getPortY(getRemotePPY(), i, j, localMachine)+5,getPortW(localMachine)-10,getPortH(localMachine)-10));
					}
					area.setType("remotePort");
					area.setID("remotePort-"+i+"-"+j);
					area.setStrArg(1, ""+i); // iModule 
					area.setStrArg(2, ""+j); // port in module 
					area.setStrArg(5, null); // SCSI address
					area.setBoolArg(0, isValidPort(localMachine, 1, i, j));
					areas.addElement(area);

					shapeCounter++;

					// Connection point of the port
				boolean isValidPort = isValidPort(localMachine, 1, i, j);
				if (isShowingConnectionArrows() && isValidPort && isFCPortInitiator(localMachine, i, j)) {
						area = new XIVComponentArea(new Rectangle(getPointX(getRemotePPX(), localMachine)-24, getPointY(getRemotePPY(), i, j, localMachine),40,16));
					} else if (isGen3OrSDSSystem(localMachine)) {
						int fixedPortY =  getPointY(getLocalPPY(), i, j, localMachine) + 8 + (isISCSI10GE ? 14 : 0);
						area = new XIVComponentArea(getPointX(getRemotePPX(), localMachine)+7,fixedPortY,9,9);
					} else {
						// For iSCSI on older systems the point has zero size.
						area = new XIVComponentArea(getPointX(getRemotePPX(), localMachine)+7,getPointY(getRemotePPY(), i, j, localMachine)+8, TargetProtocols.isFC(targetProtocol) ? 9 : 0, TargetProtocols.isFC(targetProtocol) ? 9 : 0);
					}

					// Check if there is an IP interface bound to that point and show it
					IPInterface ipInterfaceByName = null;
					// On Gen3/SDS iSCSI, a port bound to an IP interface is drawn as that
					// interface in place of a plain point.
					if(isGen3OrSDSSystem(localMachine) && !TargetProtocols.isFC(targetProtocol)) {
						ISCSIPort iscsiPort = (ISCSIPort) getPortObject(localMachine, 1, i, j);
						if (iscsiPort != null) {
							String ipInterfaceName = iscsiPort.getIpInterface();
							ipInterfaceByName = getIpInterfaceByName(ipInterfaceName, getSystem(localMachine));
							if (ipInterfaceByName != null) {
								setAreaAsIpInterface(area, "remoteIPInterface", ipInterfaceByName, shapeCounter);
							}
						}
					}
					// setAreaAsIpInterface already added the area, so it is added here only when
					// no interface matched. The counter below moves forward in both cases, which
					// keeps the IDs in step.
					if(ipInterfaceByName == null) {
						area.setType("remotePoint");
						area.setID("remotePoint-"+i+"-"+j);
						area.setStrArg(1, ""+i);
						area.setStrArg(2, ""+j);
						area.setStrArg(5, null);
						area.setBoolArg(0, isValidPort);
						areas.addElement(area);
					}
					shapeCounter++;
				}
			}

			//render remote racks
			if(rightSystem.getNoRacks() > 1){
				for(int i = 1; i <= rightSystem.getNoRacks(); i++){
					area = new XIVComponentArea(new Rectangle(getRackX((getPlateX(getRemoteTargetX(), localMachine)),rightSystem.getNoRacks(),i),getRackY(getPlateY(getRemoteTargetY())), 32, 69));
					area.setType("remoteRack");
					area.setID("remoteRack-"+i);
					area.setStrArg(1, ""+i);
					areas.addElement(area);
					shapeCounter++;
				}
			}
			
		} else{ // No remote system: draw the remote Patch Panel from the left system's target ports
			
			// Draw the remote Patch Panel
			area = new XIVComponentArea(new Rectangle(getRemotePPX()+5,getRemotePPY()+8,ppW-11,ppH-16));
			area.setType("remotePP");
			area.setID("remotePP");
			areas.addElement(area);
			shapeCounter++;
			
			// Draw the connection points on the remote Patch Panel 
			remotePortTargetId = shapeCounter; // ID of the first remote port

			// Draw all the remote ports in the remote Patch Panel
			int portCounter = 1;
			
			// With no remote system, the left system's own target ports that belong to this target
			// stand in for the remote ports.
			Collection<XIVAbstractObject> targetPorts = getObjectsByType(leftSystem, ObjectsManager.ObjectType.TARGET_PORT);
			for(XIVAbstractObject tp : targetPorts){
				TargetPort onePort = (TargetPort) tp;

				if(!targetName.equals(onePort.getTargetName())){
					continue;
				}

				// Everything goes in row 1 (module 1) and portCounter picks the column.
				area = new XIVComponentArea(new Rectangle(getPortX(getRemotePPX(),portCounter, localMachine)+6,getPortY(getRemotePPY(), 1, portCounter, localMachine)+5,getPortW(localMachine)-12,getPortH(localMachine)-10));
				
				 // All the remote ports assumed to be valid
				area.setType("remotePort");
				area.setID("remotePort-"+portCounter);
				area.setStrArg(1, "1");
				area.setStrArg(2, ""+portCounter); // port in module 
				if(TargetProtocols.isFC(targetProtocol)){
					area.setStrArg(5, onePort.getFCAddr());  // FC target
				}
				else{
					area.setStrArg(5, onePort.getSCSIAddr());  // iSCSI SCSI address
					area.setStrArg(6, onePort.getSCSIPort()); // iSCSI IP port
				}
				area.setBoolArg(0, true); // Remote port is always valid

				areas.addElement(area);

				shapeCounter++;

				// Port and point areas are added in pairs: port, point, port, point.
				// updateConnectionsAreas depends on this order.
				area = new XIVComponentArea(getPointX(getRemotePPX(), localMachine)+7,getPointYforNullTargets(getPortY(getRemotePPY(), 1, portCounter, localMachine))+8,9,9);
				area.setType("remotePoint");
				area.setID("remotePoint-"+portCounter);
				area.setStrArg(1, "1");
				// The post-increment gives the point the same number as its port, then moves on to
				// the next pair.
				area.setStrArg(2, ""+portCounter++); // port in module 
				if(TargetProtocols.isFC(targetProtocol)){
					area.setStrArg(5, onePort.getFCAddr());  // FC target
				}
				else{
					area.setStrArg(5, onePort.getSCSIAddr());  // iSCSI SCSI address
					area.setStrArg(6, onePort.getSCSIPort()); // iSCSI IP port
				}
				area.setBoolArg(0, true); // Remote port is always valid

				areas.addElement(area);

				shapeCounter++;
			}
		}

		return shapeCounter;
	}

	private synchronized String getTargetName(boolean isLeft) {
		// For the right side, the connections point back at the left machine, so its machine name
		// is the target name.
		return isLeft ? this.targetName:leftSystem.getMachineName();
	}

	private synchronized SystemState getSystem(boolean isLeft) {
		return isLeft ? this.leftSystem:rightSystem;
	}

	/*
	 * Draw the Connections for a Remote Mirroring
	 */
	public synchronized int updateConnectionsAreas(int shapeCounter, boolean isLeftConnections) throws Exception{

		Collection<XIVAbstractObject> targetivities = getObjectsByType(getSystem(isLeftConnections), ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
		if(targetivities == null){
			return shapeCounter;
		}

		for(XIVAbstractObject conn : targetivities){
			TargetConnectivity oneConnection = ((TargetConnectivity) conn);

			// Ignore connectivity of the wrong target name
			if(!XIVPortal.isDemoMode() && isLeftConnections && !getTargetName(isLeftConnections).equals(oneConnection.getTargetName())){
				continue;
			}

			if(TargetProtocols.isFC(targetProtocol)){
				// If the other side has no system, there is nothing to find there, so the link is
				// matched against the pseudo remote ports.
				if(getSystem(!isLeftConnections) == null){ // Is it a local connectivity or remote?

					String localFC = oneConnection.getLocalFC();
					
					// Without a local FC port, don't create a link for it
					if(localFC == null || localFC.isEmpty()){
						continue;
					}
					
					// Field 3 of the FC component ID is the module and field 4 is the port in that
					// module.
					int localModule = StorageUtil.getComponentID(localFC, 3);
					int localPortInModule = StorageUtil.getComponentID(localFC, 4);
					boolean isUp = oneConnection.isUp();
					boolean isActive = oneConnection.isActive();
					String wwpn = oneConnection.getRemotePort();

					// Starts 2 past the target area, skipping the panel frame area. A step of 2
					// visits only port areas and skips their points. With connectionsId at -1 the
					// loop runs zero times.
					for(int j = remoteTargetId+2; j < connectionsId; j+=2){ // Every second area from here is a remote port
						XIVComponentArea area = areas.get(j);
						// String arg 5 holds the FC address or the iSCSI SCSI address set when the
						// port area was created.
						if(area.getStrArg(5).equals(wwpn)){
							int remoteModule = 1; // Without a remote system, the target has a single module
							int remotePortInModule = Integer.parseInt(area.getStrArg(2));
							
							// Local and remote values are swapped so that left and right always
							// mean the side of the screen.
							int leftModule = isLeftConnections ? localModule:remoteModule;
							int leftPortInModule = isLeftConnections ? localPortInModule:remotePortInModule;
							int rightModule = isLeftConnections ? remoteModule:localModule;
							int rightPortInModule = isLeftConnections ? remotePortInModule:localPortInModule;
							areas.addElement(createConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, wwpn, isActive, isUp, false, isLeftConnections, oneConnection.getTargetName()));
							shapeCounter++;
						}
					}
				}
				else{
					/* --- Local system to remote system --- */
					XIVComponentArea connArea = createConnAreaFC(isLeftConnections, oneConnection);
					if(connArea != null){
						areas.addElement(connArea);
						// The key from string args 1 to 4 is recorded only for FC links between
						// two systems.
						existingConnectionsSet.add(generateConnectionKey(connArea.getStrArg(1), connArea.getStrArg(2), connArea.getStrArg(3), connArea.getStrArg(4)));
						shapeCounter++;
					}
				}
			}
			else{ // iSCSI connections
				if(getSystem(!isLeftConnections) == null){ // Is it a local connectivity or remote?
					
					String localIPName = oneConnection.getLocalIP();
					IPInterface localIPObj = (IPInterface) findObjectByVal(getSystem(isLeftConnections), ObjectsManager.ObjectType.IP_INTERFACE, localIPName, IP_INTERFACE_NAME_GETTER);

					int localModule = StorageUtil.getComponentID(localIPObj.getModule(), 3);
					String localInterfacePorts = localIPObj.getPorts();
					int localPortInModule = localInterfacePorts.indexOf(",") > 0 ? -1 : Integer.parseInt(localInterfacePorts); // -1 when the IP interface is defined on more than one port
					boolean isUp = oneConnection.isUp();
					boolean isActive = oneConnection.isActive();
					String ip = oneConnection.getRemotePort();					

					for(int j = remoteTargetId+2; j < connectionsId; j+=2){ // Every second area from here is a remote port
						XIVComponentArea area = areas.get(j);
						if(area.getStrArg(5).equals(ip)){
							int remoteModule = 1; // Without a remote system, the target has a single module
							int remotePortInModule = Integer.parseInt(area.getStrArg(2));
							
							int leftModule = isLeftConnections ? localModule:remoteModule;
							int leftPortInModule = isLeftConnections ? localPortInModule:remotePortInModule;
							int rightModule = isLeftConnections ? remoteModule:localModule;
							int rightPortInModule = isLeftConnections ? remotePortInModule:localPortInModule;
							// Links whose modules fall outside the current ranges are left out.
							if(isConnectionInRanges(leftModule, rightModule)) {
								XIVComponentArea connArea = getAggregatedConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, localIPName, localIPObj.getIpAddress().toString(), "", ip, isActive, isUp, false, isLeftConnections, oneConnection.getTargetName());
								areas.addElement(connArea);
								shapeCounter++;
							}
						}
					}
				} else {
					/* --- Local system to remote system --- */

					XIVComponentArea connArea = null;

					boolean shouldCalculateAggregated = true;
					connArea = createConnAreaISCSI(isLeftConnections, oneConnection, shouldCalculateAggregated);
					if(connArea != null){
						areas.addElement(connArea);
						shapeCounter++;
					}
				}
			}
		}

		return shapeCounter;
	}

	private XIVComponentArea createConnAreaISCSI(boolean isLeftConnections, TargetConnectivity targetConnection, boolean isAggregated) {
		String remoteIPAddress = targetConnection.getRemotePort();
		// The remote interface is found by its IP address. The local one is found by its name.
		IPInterface remoteIPObj = (IPInterface) (IPInterface) findObjectByVal(getSystem(!isLeftConnections), ObjectsManager.ObjectType.IP_INTERFACE, remoteIPAddress, IP_INTERFACE_ADDRESS_GETTER);

		String localIPName = targetConnection.getLocalIP();


		// If the remote interface or the local IP name is missing, don't create a link for it
		if(remoteIPObj == null || localIPName == null || localIPName.isEmpty()){
			return null;
		}

		IPInterface localIPObj = (IPInterface) (IPInterface) findObjectByVal(getSystem(isLeftConnections), ObjectsManager.ObjectType.IP_INTERFACE, localIPName, IP_INTERFACE_NAME_GETTER);			
		int localModule = StorageUtil.getComponentID(localIPObj.getModule(), 3);
		String localInterfacePorts = localIPObj.getPorts();
		int localPortInModule = localInterfacePorts.indexOf(",") > 0 ? -1 : Integer.parseInt(localInterfacePorts); // -1 when the IP interface is defined on more than one port
		boolean isUp = targetConnection.isUp();
		boolean isActive = targetConnection.isActive();

		int remoteModule = StorageUtil.getComponentID(remoteIPObj.getModule(), 3);
		String remoteInterfacePorts = remoteIPObj.getPorts();
		int remotePortInModule = remoteInterfacePorts.indexOf(",") > 0 ? -1 : Integer.parseInt(remoteInterfacePorts); // -1 when the IP interface is defined on more than one port

		int leftModule = isLeftConnections ? localModule:remoteModule;
		int leftPortInModule = isLeftConnections ? localPortInModule:remotePortInModule;
		int rightModule = isLeftConnections ? remoteModule:localModule;
		int rightPortInModule = isLeftConnections ? remotePortInModule:localPortInModule;

		// An aggregated request for modules outside the ranges produces no area.
		if(isAggregated) {
			if (!isConnectionInRanges(leftModule, rightModule)) {
				return null;
			}
		}
		// A full link is made when aggregation is off or both sides are zoomed in. In every other
		// case the aggregated link is used.
		if (!isAggregated || (isZoomedIn(true) && isZoomedIn(false))) {
			return createConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, localIPName, localIPObj.getIpAddress().toString(), remoteIPObj.getName(), remoteIPAddress, isActive, isUp, false, isLeftConnections, targetConnection.getTargetName());
		} else {
			return getAggregatedConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, localIPName, localIPObj.getIpAddress().toString(), remoteIPObj.getName(), remoteIPAddress, isActive, isUp, false, isLeftConnections, targetConnection.getTargetName());
		}

	}

}
