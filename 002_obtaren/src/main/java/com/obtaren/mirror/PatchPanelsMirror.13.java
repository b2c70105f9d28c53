package com.obtaren.mirror;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.XIVSystemObjectsWithChangeIndex;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.MachineTree;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI
{
	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class ) ;

	private int localTargetId = -1 ;
	private int remoteTargetId = -1 ;
	private int connectionsId = -1 ;
	protected String targetName = "" ;
	
	private String switchedTargetName = "";
	private String targetProtocol;
	private boolean isXIVTarget = false;
	
	private boolean isNoneDetectedActive = false;

	private XIVComponentArea area ;
	private int activeArea = -1;
	private String lastActiveAreaID = null;
	
	private boolean[] selectedLocal = new boolean[80] ;
	private boolean[] selectedRemote = new boolean[80] ;
	
	private boolean updateLocalAreas = true ;
	private boolean updateRemoteAreas = true ;
	private boolean showAutoDetect = false;
	protected boolean isAnyAutoDetectConn = false;
	
	private boolean isAutoDetectWorkerInProgress = false;
	
	/* 
	 * show text on mirror that auto detection is still in progress.
	 */
	protected boolean showDetectInProgressText = false; 	
	
	protected SystemState leftSystem, rightSystem ;
	private Map<String, XIVSystemObjectsWithChangeIndex> objTypeToObjectsCache = new HashMap<>();
	private static Set<ObjectsManager.ObjectType> cachedObjectsTypes = new HashSet<>();
	private Set<String> existingConnectionsSet = new HashSet<>();
	private static String CONNECTION_KEY_SEPARATOR;
	private static final FcPortWwpnGetter FC_PORT_WWPN_GETTER;
	
	  
	/* Zoom */
	private NodeRange zoomedLocalRange;
	private NodeRange zoomedRemoteRange;

	/**
	 * Builds the drawable area for one FC connection, or returns null when the remote port cannot
	 * be found by its WWPN or the connection has no local FC port.
	 */
	private XIVComponentArea createConnAreaFC(boolean isLeftConnections, TargetConnectivity oneConnection)
	{
		
		String wwpn = oneConnection.getRemotePort();
		String localFC = oneConnection.getLocalFC();
		
		// The remote port is looked up on the opposite system, so a connection listed on the right
		// side resolves its WWPN against the left system.
		FCPort remotePort = (FCPort) findObjectByVal(getSystem(!isLeftConnections), ObjectsManager.ObjectType.FC_PORT, wwpn, FC_PORT_WWPN_GETTER);
		
		if (remotePort != null && localFC != null && !localFC.isEmpty()){
			int localModule = StorageUtil.getComponentID(localFC, 3);
			int localPortInModule = StorageUtil.getComponentID(localFC, 4);
			boolean isUp = oneConnection.isUp();
			boolean isActive = oneConnection.isActive();

			int remoteModule = StorageUtil.getComponentID(remotePort.getComponentID().toString(),3);
			int remotePortInModule = StorageUtil.getComponentID(remotePort.getComponentID().toString(),4);

			// Connections listed on either side are normalized into left and right ends, so the
			// drawn line always runs from the left panel to the right one.
			int leftModule = isLeftConnections ? localModule : remoteModule;
			int leftPortInModule = isLeftConnections ? localPortInModule : remotePortInModule;
			int rightModule = isLeftConnections ? remoteModule : localModule;
			int rightPortInModule = isLeftConnections ? remotePortInModule : localPortInModule;

			return createConnectionArea(leftModule, leftPortInModule, rightModule, rightPortInModule, wwpn, isActive, isUp, false, isLeftConnections, oneConnection.getTargetName());
		}

		return null;
	}


	/**
	 * The zoom range filters a side only when that side is both zoomed in and an SDS system;
	 * otherwise every module on that side counts as in range.
	 */
	private boolean isConnectionInRanges(int leftModule, int rightModule) {
		boolean isLocalInRange = !isZoomedIn(true) || !isSDSSystem(true) || zoomedLocalRange.isModuleIdInRange(leftModule);
		boolean isRemoteInRange = !isZoomedIn(false) || !isSDSSystem(false) || zoomedRemoteRange.isModuleIdInRange(rightModule);
		return isLocalInRange && isRemoteInRange;
	}

	/**
	 * Joins the four endpoint parts with CONNECTION_KEY_SEPARATOR, so module 2 port 1 to module 5
	 * port 3 gives "2", "1", "5" and "3" separated by it.
	 */
	private String generateConnectionKey(String leftModule, String leftPortInModule, String rightModule, String rightPortInModule) {
		return leftModule + CONNECTION_KEY_SEPARATOR + leftPortInModule + CONNECTION_KEY_SEPARATOR + rightModule + CONNECTION_KEY_SEPARATOR + rightPortInModule;
	}

	/**
	 * Rebuilds every clickable area from scratch, in this order: targets, auto-detect, local
	 * ports, remote ports, then connections.
	 */
	public synchronized void updateAreas()
	{
		if(leftSystem == null) return;
		
		try
		{
			initCacheObjectsForPaint();
			// activeArea is an index into areas, so the ID of the active area is saved before the
			// areas are cleared and restored by ID afterwards.
			lastActiveAreaID = (activeArea >= 0) ? areas.elementAt(activeArea).getID() : null;
			activeArea = -1;
			
			areas.removeAllElements();
			this.existingConnectionsSet.clear();
		
			// Each step returns the next free shape index, so area IDs stay contiguous across
			// steps.
			int shapeCounter = 0 ; 
			shapeCounter = updateTargetsAreas(shapeCounter);
			shapeCounter = updateAutoDetectAreas(shapeCounter) ;
			shapeCounter = updateLocalAreas(shapeCounter) ;
			shapeCounter = updateRemoteAreas(shapeCounter) ;
			calculateConnectionStatus();
			
			// Connections are drawn only when a target is selected, and right-side connections
			// only when a right system exists.
			if(!Util.isEmpty(targetName))
			{
				// One index is reserved for connectionsId before the connection areas take the
				// following indices.
				connectionsId = shapeCounter++ ;
				shapeCounter = updateConnectionsAreas(shapeCounter, true);
				if (rightSystem!=null) 
					shapeCounter = updateConnectionsAreas(shapeCounter, false);
				if(TargetProtocols.isFC(targetProtocol)){
					reorderFCConnections();
				} else {
					applyFilterOnISCSIConnections();
				}
				
				if(showAutoDetect)
				{
					addAutoDetectConnections(false) ;
				}
					
			}
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			log.error("Error in searching areas vector. Error: " + e.getMessage());
		}
		
		for (int i = 0; i < areas.size(); i++)
		{
			XIVComponentArea area = areas.elementAt(i);
			log.debug("After2 Area " + i + " type " + area.getType() + " ID1 " + area.getID() + " ID2 " + area.getStrArg(1)
					+ " ID3 " + area.getStrArg(2) + ", rect " + area.getRect().toString());
		}
		
		updateRemoteAreas = true ;
		updateLocalAreas = true ;
		restoreSelectedAreaAfterRefresh();
	}

	/**
	 * Each system gets a cache entry keyed by its unique ID, seeded with change index -1, before
	 * every type in cachedObjectsTypes is fetched for it.
	 */
	private void initCacheObjectsForPaint() {
		if (!objTypeToObjectsCache.containsKey(leftSystem.getUniqueId())){
			objTypeToObjectsCache.put(leftSystem.getUniqueId(), new XIVSystemObjectsWithChangeIndex(-1L));
		}
		for (ObjectsManager.ObjectType type: cachedObjectsTypes){
			getObjectsByType(leftSystem, type, false);
		}
		if (rightSystem!=null) {
			if (!objTypeToObjectsCache.containsKey(rightSystem.getUniqueId())){
				objTypeToObjectsCache.put(rightSystem.getUniqueId(), new XIVSystemObjectsWithChangeIndex(-1L));
			}
			for (ObjectsManager.ObjectType type: cachedObjectsTypes){
				getObjectsByType(rightSystem, type, false);
			}
		}
	}

	/**
	 * Skipped for invalid or unsupported auto-detection, for a left system in mode 1, and for tech
	 * users.
	 */
	private void runAndShowAutoDetectConnections()
	{
		if(!isAutoDetectIsValid() || !isAutoDetectionSupportedWithTarget() || leftSystem.getMode() == 1 || UserCategories.isTechUser())
			return;
		
		// While a detection worker is running, a new one is not started; the panel shows the
		// in-progress text and the wait cursor instead.
		if (isAutoDetectWorkerInProgress)
		{
			showDetectInProgressText = true;
			setCursor(XIVPreloadImages.WaitCursor);
			return;
		}
		
		showAutoDetect = true;
		// Existing auto-detected connections are removed first so the new run does not add them
		// twice.
		deleteAutoDetectConnections();
		addAutoDetectConnections(true) ;
	}
	
	private void hideAutoDetectConnections()
	{
		if(!isAutoDetectIsValid() || !isAutoDetectionSupportedWithTarget())
			return;
		
		showAutoDetect = false;
		deleteAutoDetectConnections();
		isAnyAutoDetectConn = false;
		// The areas are rebuilt after the flags are cleared, so auto-detected connections
		// disappear from both the areas and the screen.
		this.updateAreas();
		this.repaint();
	}
	
	/**
	 * Returns a band 10 pixels tall around the line between the two port points, trimmed 7 pixels
	 * from each end in x.
	 */
	private Polygon createConnectionPolygon(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, boolean isUp)
	{
		Polygon poly = new Polygon() ;
		int x1 = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointX() : getIPInterfacePointX(true) ;
		int y1 = TargetProtocols.isFC(targetProtocol) ? getLocalConnectionPointY(localModule, localPortInModule) : getIPInterfacePointY(true, convertModuleRealToModuleIndex(localModule, true), localPortInModule, isUp);
		
		int x2 = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointX() : getIPInterfacePointX(false) ;
		int y2 = TargetProtocols.isFC(targetProtocol) ? getRemoteConnectionPointY(remoteModule, remotePortInModule) : getIPInterfacePointY(false, convertModuleRealToModuleIndex(remoteModule, false), remotePortInModule, isUp);
		
		int shiftX = 7; 
		int nX1 = x1 + shiftX;
		int nX2 = x2 - shiftX;
		
		// The y value moves along the line's slope with integer division: for x1=100, x2=300,
		// y1=50 and y2=150, 7*100/200 gives 3, so nY1=53 and nY2=147.
		int nY1 = y1 + shiftX*(y2-y1)/(x2-x1);
		int nY2 = y2 - shiftX*(y2-y1)/(x2-x1);
		
		// Points go along the top edge left to right, then back along the bottom edge, so the
		// polygon closes without crossing itself.
		poly.addPoint(nX1, nY1-5);
		poly.addPoint(nX2, nY2-5);
		
		poly.addPoint(nX2, nY2+5);
		poly.addPoint(nX1, nY1+5);
		
		return poly;
	}

	
	//===================================================================================================
		// api calls
		//===================================================================================================
		public void resetTargetName()
		{
			targetName = "";
		}
		
		/**
		 * When a target name was saved in switchedTargetName, it becomes the current target and
		 * the saved name is cleared; otherwise the panel switches to an empty target.
		 */
		public void resetTarget() {
			if (leftSystem == null) return;
			log.debug("Going to reset target scheme and local gateways for system " + leftSystem.getMachineName() );
			resetTargetName();
			updateLocalAreas = true ;
			if (switchedTargetName.length() > 0) {
				XIVPortal.getInstance().updateTitleBar(2);
				targetName= switchedTargetName;
				switchedTargetName = "";
			}
			isNoneDetectedActive =false;
			showAutoDetect = false;
			isAnyAutoDetectConn = false;
			this.switchToTarget(targetName);
		}
		
		/**
		 * A selected remote port takes priority over a selected local port, and both take priority
		 * over selected connections.
		 */
		public void activateComponent(boolean activate)
		{
			int selectedRemote = findRemoteSelectedComponentIndex() ;
			int selectedLocal = findLocalSelectedComponentIndex() ; 
			int [] selectedConnections = findConnectionSelectedComponentIndex();
			if(selectedRemote >= 0)
			{
				log.debug("REMOTE_TARGET_ID = " + remoteTargetId + ", selectedRemote = " + selectedRemote);
				// Remote port areas sit in a contiguous block starting at remoteTargetId, so the
				// selected index is an offset into that block.
				area = areas.elementAt(remoteTargetId + selectedRemote);
				log.debug("Going to de/activate " + area.getID());
				if(isRemotePortArea(area))
				{
					activatePort(activate, true);
				}
				// The selection flag is cleared after the command so the port is not acted on
				// again.
				this.selectedRemote[selectedRemote] = false;
			}
			else if(selectedLocal >=0 )
			{
				log.debug("LOCAL_TARGET_ID = " + localTargetId + ", selectedLocal = " + selectedLocal);
				area = areas.elementAt(localTargetId + selectedLocal);
				log.debug("Going to de/activate " + area.getID());
				if(isLocalPortArea(area))
				{
					activatePort(activate, false);
				}
				this.selectedLocal[selectedLocal] = false;
			}
			else if (selectedConnections.length > 0)
			{
				MultipleCommandsUtil.runMultipleCommandWithLogics(new ConnectionsActivateDeactivateLogics(activate));
			}
		}

		public void showTargetProperties()
		{
		
			String[][] targetProperties;
			// FC targets show three rows; iSCSI targets get a fourth row holding the initiator
			// name.
			targetProperties = new String[TargetProtocols.isFC(targetProtocol)?3:4][3];
			
			targetProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_NAME");
			targetProperties[0][1] = targetName;
			targetProperties[0][2] = "JtextField| name";
			
			targetProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_TYPE");
			targetProperties[1][1] = this.isXIVTarget ? Constants.DISPLAY_TARGET_TYPES[0] :Constants.DISPLAY_TARGET_TYPES[1]; 
			targetProperties[1][2] = "TextField| Type";
			
			targetProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_PROTOCOL");
			targetProperties[2][1] = TargetProtocols.getProtocol(targetProtocol);
			targetProperties[2][2] = "TextField| Protocol";
			
			if (!TargetProtocols.isFC(targetProtocol)){
				targetProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_INITIATOR_NAME");
				targetProperties[3][1] = getTargetFault().getTarget().getISCSIName();
				targetProperties[3][2] = "TextField| Initiator";
			}
			
			XIVPropertyWindow pDialog = new XIVPropertyWindow(targetProperties, XIVLayout.pTextTargetsNameWidth);
			pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			XIVPortal.setModalDialogIsOpened(true);
			pDialog.setVisible(true);
			XIVPortal.setModalDialogIsOpened(false);
		}
		
		/**
		 * 
		 * @param localMachine - true if this is for the local machine, false for the remote machine
		 */
		public void showPortProperties(boolean localMachine )
		{
			// When there is no right system, the remote side falls back to rack 1.
			int rackID = localMachine ? leftSystem.getCurrentRack() : (this.rightSystem != null ? rightSystem.getCurrentRack() : 1) ;

			String[][] portProperties = null;
			
			//get current selected area
			int i = Integer.parseInt(area.getStrArg(1));
			int j = Integer.parseInt(area.getStrArg(2));

			XIVAbstractObject selectedPort = getPortObject(localMachine, rackID, i ,j);

			// Nothing is shown when no port object matches the selected area.
			if (selectedPort == null) return;
			if (TargetProtocols.isFC(targetProtocol)){ //show FC port

				FCPort fcPort = (FCPort) selectedPort;

				String fcRateConfigured = fcPort.getRateConfigured().toString();

				portProperties = new String[8][3];

				portProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_PORT_ID");
				// The stored module index is converted back to the real module ID to build the
				// port ID.
				portProperties[0][1] = StorageUtil.getFCPortComponentID(rackID, convertModuleIndexToModuleReal(i,localMachine), j);
				portProperties[0][2] = "TextField| Id";

				portProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_LINK_TYPE");
				portProperties[1][1] = fcPort.getLinkType().piiString();
				portProperties[1][2] = "TextField| Type";

				portProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_WWPN");
				portProperties[2][1] = fcPort.getWWPN();
				portProperties[2][2] = "TextField| WWPN";
				
				portProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_USER_ENABLED");
				portProperties[3][1] = fcPort.getEnable() ? Constants.YES : Constants.NO ;
				portProperties[3][2] = "TextField| Enabled";

				portProperties[4][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_RATE_CURRENT");
				portProperties[4][1] = BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_UNIT", fcPort.getRateCurrent());
				portProperties[4][2] = "TextField| Current rate";

				portProperties[5][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_RATE_CONFIGURED");
				portProperties[5][1] = BundleManager.getInstance().getMessage(Resource.titles, "FC_RATE_UNIT", fcRateConfigured);
				portProperties[5][2] = "TextField| Configured";

				portProperties[6][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_ROLE");
				portProperties[6][1] = fcPort.getRole().piiString();
				portProperties[6][2] = "TextField| Role";

				portProperties[7][0] = BundleManager.getInstance().getMessage(Resource.labels, "FC_PORT_STATUS");
				portProperties[7][1] = BundleManager.getInstance().getMessage(Resource.messages, "FC_STATUS", 
						ComponentStatus.COMPONENT_STATUS[MachineTree.getFCPortStatusIndex(fcPort)], fcPort.getStatus());

				portProperties[7][2] = "TextField| Status ";

				
			}
			else	// show high speed interface port
			{ 
				ISCSIPort iscsiPort = (ISCSIPort) selectedPort;
				portProperties = createISCSIPortProperties(iscsiPort);
			}	
			
			XIVPropertyWindow pDialog = new XIVPropertyWindow(portProperties, XIVLayout.pTextPortNameWidth);
			pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			XIVPortal.setModalDialogIsOpened(true);
			pDialog.setVisible(true);
			XIVPortal.setModalDialogIsOpened(false);
		}

	public static String[][] createISCSIPortProperties(ISCSIPort iscsiPort) {
		String[][] portProperties;
		portProperties = new String[5][3];

		portProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_PORT");
		portProperties[0][1] = BundleManager.getInstance().getMessage(Resource.messages, "ISCSI_PORT_AND_MODULE", iscsiPort.getIndexInModule(), iscsiPort.getModuleComponentId());
		portProperties[0][2] = "TextField| Port name";

		portProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_IP_INTERFACE");
		portProperties[1][1] = iscsiPort.getIpInterface();
		portProperties[1][2] = "JtextField| MachineIP";

		portProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_SPEED_MBS");
		portProperties[2][1] = getFormatedPortSpeed(iscsiPort);
		portProperties[2][2] = "TextField| Speed ";

		portProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_IS_FULL_DUPLEX");
		portProperties[3][1] = iscsiPort.getIsFullDuplex() ? Constants.YES : Constants.NO ;
		portProperties[3][2] = "TextField| full duplex";


		portProperties[4][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_PORT_IS_LINK_UP");
		portProperties[4][1] = iscsiPort.getIsLinkUp() ? Constants.YES : Constants.NO ;
		portProperties[4][2] = "TextField| Link Up";

		return portProperties;
	}

	/**
	 * Returns N/A when the speed is empty or cannot be parsed as a number.
	 */
	private static String getFormatedPortSpeed(ISCSIPort port){
		String retVal = Constants.N_A;
		String portSpeed = port.getSpeed();
		try {
			if (!Util.isEmpty(portSpeed)){
				retVal = new IntegerHandler().getFormatedValue(port.getSpeed());
			}
		}
		catch (NumberFormatException nfe){
			//in case of parsing exceptions we return NA
		}
		return retVal;
	}
	
	public int[] getIscsiPortModules(boolean isGen3, boolean isSDSPoc, boolean isLocalMachine) {
		// SDS systems take their module list from the zoomed range of the requested side instead
		// of the machine layout.
		if (isSDSPoc) {
			return isLocalMachine ? zoomedLocalRange.getModuleIds() : zoomedRemoteRange.getModuleIds();
		}
		return MachineTree.getIscsiPortModules(isGen3, isSDSPoc);
	}

	/**
	 * Reads string arguments 1 to 7 of the current area in order: interface, address, gateway,
	 * netmask, MTU, module and ports.
	 */
	public void showIPInterfaceProperties()
	{

		// Internet Protocol properties table
		String[][] portProperties = new String[7][3];
		
		portProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_IP_INTERFACE");
		portProperties[0][1] =  area.getStrArg(1);
		portProperties[0][2] = "JtextField| MachineIP";
		
		portProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_ADDRESS");
		portProperties[1][2] = "TextField| Address";
		portProperties[1][1] = area.getStrArg(2);
		
		portProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_GATEWAY");
		portProperties[2][1] = area.getStrArg(3); 
		portProperties[2][2] = "TextField| Gateway";
		
		portProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_NETMASK");
		portProperties[3][1] = area.getStrArg(4);
		portProperties[3][2] = "TextField| NetMask";
		
		portProperties[4][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_MTU");
		portProperties[4][1] = new IntegerHandler().getFormatedValue(area.getStrArg(5));
		portProperties[4][2] = "TextField| NetMask";
		
		portProperties[5][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_MODULE");
		portProperties[5][1] = area.getStrArg(6);
		portProperties[5][2] = "TextField| Module";
		
		portProperties[6][0] = BundleManager.getInstance().getMessage(Resource.labels, "IPI_PORTS");
		portProperties[6][1] = area.getStrArg(7);
		portProperties[6][2] = "TextField| Port name";
			
		
		XIVPropertyWindow pDialog = new XIVPropertyWindow(portProperties, XIVLayout.pTextPortNameWidth);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		pDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);
	}
	
	public void addComponent() 
	{
			
			int selectedRemote = findRemoteSelectedComponentIndex() ;
			
			int[] selectedConnections =  findConnectionSelectedComponentIndex();

			// With connections selected, the auto-detected connections are run as commands;
			// otherwise the selected remote port is added.
			if(selectedConnections.length > 0){
				runFCConnectionCommandsForAutoDetection(false);
			}
			else {
				area = areas.elementAt(remoteTargetId + selectedRemote);
				log.debug("Going to add port " + area.getID());
				addPort(); 
			}
	}
}
