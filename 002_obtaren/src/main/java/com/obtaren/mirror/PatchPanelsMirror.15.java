package com.obtaren.mirror;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.hardware.MachineTree;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class PatchPanelsMirror 
	extends AreasRendererPanel
	implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI
{
	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);

	protected int gapTargetUnit = 280;
	private static final int ppH = XIVPreloadImages.targetMachinePPUp.getHeight(null);
	private static final int portFCWGen3 = XIVPreloadImages.getTargetPortGen3(0, 0).getWidth(null); 
	private static final int portFCHGen3 = XIVPreloadImages.getTargetPortGen3(0, 0).getHeight(null); 
	private static final int portiScsiWGen3 = XIVPreloadImages.getTargetPortGen3(1, 0).getWidth(null); 
	private static final int portiScsiHGen3 = XIVPreloadImages.getTargetPortGen3(1, 0).getHeight(null); 
	
	private int remoteTargetId = -1;
	private int connectionsId = -1;
	protected String targetName = "";
	private String targetProtocol;
	private XIVComponentArea area;
	private int activeArea = -1;
	/**
	 * Selection flags are indexed by area position, so only 80 entries can be tracked per kind.
	 */
	private boolean[] selectedLocal = new boolean[80];
	private boolean[] selectedRemote = new boolean[80];
	private boolean[] selectedConnection = new boolean[80];

	private int w = 219;
	private int h = 370;

	// state of the two machines
	protected SystemState leftSystem;
    protected SystemState rightSystem;
 
	protected boolean isExitWarningNeeded = false;
	

	private NodeRange zoomedLocalRange;
	private NodeRange zoomedRemoteRange;


    private int getLegendShiftSizeLeft(int dataPathWidth)  {  
    	  // Pushes the legend right when the data path is narrower than 80. Width 50 gives 30 here
    	  // and 15 on the right side, and widths over 80 give 0.
    	  return Math.max(0,80 - dataPathWidth);
   	}
    private int getLegendShiftSizeRight(int dataPathWidth)  {  
  	  return Math.max(0,(80 - dataPathWidth)/2);
 	}

	
	
	// DELETE CONNECTION
	private String deleteFCConnection(int localPortModule, int localPortIndexInModule, int remotePortModule, int remotePortIndexInModule, String remoteWWPN, boolean isLeftToRight, String connTargetName) {
		// Returns null on success, or the XML message of the first command that failed.
		// Left-to-right deletes on the left system by remote WWPN. Otherwise the mirrored
		// connection is deleted on the right system, and an exception there is only logged, still
		// giving null.
		isExitWarningNeeded = false;
		if (isLeftToRight)
		{
			log.debug("Going to delete connection between local " + localPortModule + "-" + localPortIndexInModule + " to " + remoteWWPN);
			// Counted before the delete runs, so 1 means the connection being removed is the
			// port's only one. The value stays -1 without a right system, and that skips the
			// follow-up port removal.
			int amountConnectionsToPort = -1;
			if (rightSystem != null)
				amountConnectionsToPort = getAmountConnectionsToAndFromFCPort(remoteWWPN);
			
			String localPort = StorageUtil.getFCPortComponentID(1, localPortModule, localPortIndexInModule);
			String fullCommand = "target_connectivity_delete local_port=" + StorageUtil.addQuoteToName(localPort) + " " +
					"fcaddress=" + remoteWWPN + " " +
					"target=" + StorageUtil.addQuoteToName(targetName);
			 
				ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(leftSystem, this,
						"target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
				
			if (!fullResult.isSuccessful())
			{
				return fullResult.getXMLmsg();
			}

			// If it is last remote port connection, disconnect
			if ((rightSystem != null) && amountConnectionsToPort == 1)
			{
				return runFCDeleteTargetPortCommand(remoteWWPN);				
			}
			else
			{
				return null;
			}
		}
		else if (rightSystem != null)
				{
					try
					{
						return deleteFCConnectionSymmetrical(localPortModule, localPortIndexInModule, remotePortModule, remotePortIndexInModule, connTargetName);

					}
					catch (Exception e)
					{
						log.warn(leftSystem.getMachineName() + ": Couldn't delete symmetrical connectivity between remote " + rightSystem.getMachineName() + 
								" module " + remotePortModule + " port " + remotePortIndexInModule + 
								" to local module " + localPortModule + " port " + localPortIndexInModule + ". Error: " + e.getMessage());
					}
				} 
		return null;
	}

	
	/**
	 * Mirror of the left-to-right delete, run on the right system. The local_port is built from
	 * the remote module and port, and the target falls back to the left machine name when
	 * connTargetName is null.
	 */
	private String deleteFCConnectionSymmetrical(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String connTargetName) throws Exception
	{
		// getPortObject maps an index back to a real module, so the real module is first turned
		// into its index. Without zoom the two numberings are the same.
		String localWWPN = getWWPN(true, 1, convertModuleRealToModuleIndex(localModule, true), localPortInModule);

		log.debug("Going to delete connection between remote target " + remoteModule + "-" + remotePortInModule + " to " + localWWPN);
		 
		int amountConnectionsToPort = getAmountConnectionsToAndFromFCPort(localWWPN);

		String localPort = StorageUtil.getFCPortComponentID(1, remoteModule, remotePortInModule);
		
		String fullCommand = "target_connectivity_delete local_port=" + StorageUtil.addQuoteToName(localPort) + " " +
				"fcaddress=" + localWWPN + " " +
				"target=" + StorageUtil.addQuoteToName(connTargetName != null ? connTargetName: leftSystem.getMachineName());
		 
		ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(rightSystem, this, 
				"target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);

		if (!fullResult.isSuccessful())
		{
			return fullResult.getXMLmsg();
		}

		// If it is last remote port connection, disconnect
		if (amountConnectionsToPort == 1)
		{
			return runFCDeleteLocalPortCommand(localWWPN, connTargetName );				
		}
		else
		{
			return null;
		}
	}


	private String deleteISCSIConnectionSymmetrical(String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, String connTargetName) throws Exception
	{
		log.debug("Going to delete connection between local " + remoteIPInterfaceName + " to " + localIPInterfaceAddress);
		// Counted before the delete for the same reason as the FC case. 1 means the remote address
		// loses its last connection and its port is removed too.
		int amountConnectionsToPort = getAmountConnectionsToLocalPort(remoteIPInterfaceAddress);

		String fullCommand = "target_connectivity_delete local_ipinterface=" + StorageUtil.addQuoteToName(localIPInterfaceName) + " " +
				"ipaddress=" + StorageUtil.addQuoteToName(remoteIPInterfaceAddress) + " " +
				"target=" + StorageUtil.addQuoteToName(connTargetName != null ? connTargetName: leftSystem.getMachineName());

		ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(rightSystem, this, 
				 "target_connectivity_delete ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
		 
		if (!fullResult.isSuccessful())
		{
			return fullResult.getXMLmsg();
		}
		if (amountConnectionsToPort == 1)
		{
			return runISCSIDeleteLocalPortCommand(remoteIPInterfaceAddress, connTargetName);				
		}
		else
		{
			return null;
		}

	}



	// PORT related functions. Dynamically need to calculate
	private XIVAbstractObject getPortObject(boolean localMachine, int rackID, int portModule, int portInModule )
	{
		// Returns null when that side has no system state, when no port matches, or on any
		// exception.
		SystemState machineState = localMachine? leftSystem : rightSystem;
		if (machineState == null)
			return null;
		
		try
		{
			if (TargetProtocols.isFC(targetProtocol))
			{

				Collection<XIVAbstractObject> fcPortObjects = getObjectsByType(machineState, ObjectsManager.ObjectType.FC_PORT);
				
				if (fcPortObjects != null)
				{
					for (XIVAbstractObject obj : fcPortObjects) {
						FCPort fcPort = (FCPort)obj;
						if (fcPort.getComponentID().equals(
								StorageUtil.getFCPortComponentID(rackID, convertModuleIndexToModuleReal(portModule, localMachine), portInModule)))
						{
							return fcPort;
						}
					}
				}
			}
			else
			{
				// Index 0 stands for the bonded pair and resolves to the first port of the
				// bonding, so 0 and 1 both match index 1.
				int firstPortInPortsBonding = Math.max(portInModule, 1);

				Collection<XIVAbstractObject> iscsiPorts = getObjectsByType(machineState, ObjectsManager.ObjectType.ISCSI_PORT);

				for (XIVAbstractObject obj : iscsiPorts) {
					
					ISCSIPort iscsiPort = (ISCSIPort)obj;
					if (iscsiPort.getRole().equals(ISCSIPort.ISCSIRole.iSCSI) && iscsiPort.getModuleComponentId().equals(
							StorageUtil.getModuleComponentID(rackID, convertModuleIndexToModuleReal(portModule, localMachine)))
							&& iscsiPort.getIndexInModule().intValue() == firstPortInPortsBonding)
					{
						return iscsiPort;
					}
				}
			}
			return null;
		}
		catch (Exception e)
		{
			log.warn("Exception in get port object. Couldn't get the port object. Error: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	private boolean isLocalPortArea(XIVComponentArea area) {
		return (area.getType().equals("localPort") || area.getType().equals("localPoint"));
	}
	
	
	public boolean isLocalPortArea() {
		// activeArea must index an existing area; the initial -1 would throw.
		XIVComponentArea area = (XIVComponentArea)areas.elementAt(activeArea);

		return (area.getType().equals("localPort") || area.getType().equals("localPoint"));
	}
	
	
	public boolean isLocalIPInterfaceArea() {
		XIVComponentArea area = (XIVComponentArea)areas.elementAt(activeArea);

		// A localPoint area counts both as a local port and as a local IP interface.
		return (area.getType().equals("localIPInterface") || area.getType().equals("localPoint"));
	}
	
	private boolean isRemotePortArea(XIVComponentArea area) {
		return (area.getType().equals("remotePort") || area.getType().equals("remotePoint"));
	}
	
	
	private boolean isValidPort(boolean localMachine, int rackID, int portModule, int portInModule )
	{
		return (getPortObject(localMachine, rackID, portModule, portInModule) != null); 
	}
	
/*
   If no remote machine, every remote port is valid.
   Otherwise the port must exist; a non-FC protocol also needs a Gen3 or SDS system on this side.
*/
	private boolean isValidPortForConnections(boolean localMachine, int rackID, int portModule, int portInModule, boolean isDestination)
	{
		// Remote has no object		
		if (!localMachine && rightSystem == null)
			return true;

		XIVAbstractObject port = getPortObject(localMachine, rackID, portModule, portInModule);
		if (port == null)
			return false;
		
		// When connection arrows are shown, a source port must be an initiator
		if (!isDestination && isShowingConnectionArrows() && !isFCPortInitiator(localMachine, portModule, portInModule))
			return false;

		// FC ports are valid on every generation, other protocols only on Gen3 or SDS.
		return TargetProtocols.isFC(targetProtocol)? true : (isGen3OrSDSSystem(localMachine));
	}

	private int[] getPortModulesBasedOnProtocol(boolean isLocalMachine)
	{
		boolean isGen3System = isGen3System(isLocalMachine);
		boolean isSDSSystem = isSDSSystem(isLocalMachine);
		
		// SDS systems always use the iSCSI module layout, whatever the target protocol.
		if (isSDSSystem) {
			return getIscsiPortModules(true, true, isLocalMachine);
		}
		return TargetProtocols.isFC(targetProtocol)?
			MachineTree.getFcPortModules(isGen3System) :
			getIscsiPortModules(isGen3System, isSDSSystem, isLocalMachine);
	}
	
	private int convertModuleIndexToModuleReal(int module, boolean isLocalMachine)
	{
		// module is a 1-based index into the module list for the current protocol. Index 1 reads
		// element 0, and an index past the list throws.
		return getPortModulesBasedOnProtocol(isLocalMachine)[module-1];
	}

	private int convertModuleRealToModuleIndex(int module, boolean isLocalMachine)
	{
		// Unknown modules fall back to index 1 rather than failing.
		if (!isZoomedIn(isLocalMachine))
			return module;
		
		for (int i=0; i<getPortModulesBasedOnProtocol(isLocalMachine).length; i++)
		{
			if (getPortModulesBasedOnProtocol(isLocalMachine)[i] == module)
				return i+1;
		}
		return 1;
	}

	private String getWWPN(boolean localMachine, XIVComponentArea portArea)
	{
		return getWWPN(localMachine, 1, Integer.parseInt(portArea.getStrArg(1)), Integer.parseInt(portArea.getStrArg(2)));
	}

	private String getWWPN(boolean localMachine, int rackID, int portModule, int portInModule )
	{
		FCPort selectedPort = (FCPort)getPortObject(localMachine, rackID, portModule, portInModule);			
		if (selectedPort == null)
		{ 
			log.debug("Dana, should not get here. Invalid selected port");
			return null;
		}
		return selectedPort.getWWPN();
	}	
	
	private String getIPInterface(boolean localMachine, XIVComponentArea portArea)
	{
		return getIPInterface(localMachine, 1, Integer.parseInt(portArea.getStrArg(1)), Integer.parseInt(portArea.getStrArg(2)));
	}

	private String getIPInterface(boolean localMachine, int rackID, int portModule, int portInModule )
	{
		ISCSIPort selectedPort = (ISCSIPort)getPortObject(localMachine, rackID, portModule, portInModule);			
		if (selectedPort == null)
		{ 
			log.debug("Dana, should not get here. Invalid selected port");
			return null;
		}
		return selectedPort.getIpInterface();
	}	
	
	
	private int findLocalSelectedComponentIndex() {
		return findSelectedComponentIndex(selectedLocal);
	}
	
	private int findRemoteSelectedComponentIndex() {
		return findSelectedComponentIndex(selectedRemote);
	}
	
	private int[] findConnectionSelectedComponentIndex() {
		return findSelectedComponentsIndexes(selectedConnection);
	}
	
	/**
	 * Returns the first selected index, or -1 when nothing is selected.
	 */
	private int findSelectedComponentIndex(boolean[] selectedArray) {
		for(int i=0; i < selectedArray.length; i++) {
			if(selectedArray[i])
				return i;
		}
		return -1;
	}
	
	private int[] findSelectedComponentsIndexes(boolean[] selectedArray) {
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		for(int i=0; i < selectedArray.length; i++) {
			if(selectedArray[i])
				indexes.add(i);
		}

		// Copied to a primitive array, which is empty when nothing is selected.
		int[] result = new int[indexes.size()];
		for(int i=0; i < indexes.size(); i++) {
			result[i] = indexes.get(i);
		}
		
		return result;
	}	
	
	private void debugPrintRemoteAreas(String msg)
	{
		log.debug("-------------------- Print: Total=" + areas.size() + ", REMOTE_TARGET_ID=" + remoteTargetId);
		XIVComponentArea area;
		// Starts after the remote target area. With remoteTargetId at -1 every area is printed.
		for (int i=remoteTargetId+1; i<areas.size(); i++)
		{
			area = (XIVComponentArea)areas.elementAt(i);
			log.debug(msg + ": Area " + area.getType() + " at " + i + " is " + area.getID() + " at Y position " + area.getRect().y);
		}		
	}

	private int getConnectionAreaPosition(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, boolean isLeftToRight)
	{
		XIVComponentArea area;
		// Connection areas come after connectionsId. Arguments 1 to 4 hold local and remote module
		// and port, and bool argument 3 holds the direction. Returns -1 when none matches.
		for (int i=connectionsId; i<areas.size(); i++)
		{
			area = (XIVComponentArea)areas.elementAt(i);
			int localM = Integer.parseInt(area.getStrArg(1));
			int localPiM = Integer.parseInt(area.getStrArg(2));
			// Skip areas that have no remote end
			if (area.getStrArg(3) == null || area.getStrArg(3) == null)
				continue;

			int remoteM = Integer.parseInt(area.getStrArg(3));
			int remotePiM = Integer.parseInt(area.getStrArg(4));
			boolean leftToRight = area.getBoolArg(3); 
			if (localM == localModule && localPiM == localPortInModule 
					&& remoteM == remoteModule && remotePiM == remotePortInModule && (leftToRight == isLeftToRight))
				return i;
		}		

		return -1;
	}


	private int getLocalTargetX() {
		// Centres both units and the gap between them. For width 1000: (1000 - 438 - 280)/2 = 141.
		// The local unit ends at 360, and the remote one starts 280 later at 640.
		return  (calulateWidth() - 2*w - gapTargetUnit)/2;	
	}
	private int getLocalTargetY() {
		// For height 600 the unit top is (600 - 370)/2 = 115.
		return  (calulateHeight() - h)/2;
	}

	
	private int getRemoteTargetX() {
		// For width 1000 this gives 640, the local right edge plus the gap.
		return  (calulateWidth() + gapTargetUnit)/2;	
		
	}
	private int getRemoteTargetY() {
		return  getLocalTargetY();
	}
	
	private int getRemoteTargetAlertIconX() {
		return  getRemoteTargetX() + 111 + 30;
	}
	private int getRemoteTargetAlertIconY() {
		return  getRemoteTargetY()  - 41;
	}


	
	private int calulateWidth()
	{
		// Before layout the panel has no width, so the width of the nearest sized ancestor is
		// used, corrected by insets of the unsized ones.
		int shownWidth = this.getWidth();
		if (shownWidth > 0)
			return shownWidth;
		
		int width = 0;
		Container parent = getParent();
		while (parent != null && parent.getWidth() == 0) {
			width = width - (parent.getInsets().left - parent.getInsets().right);
			parent = parent.getParent();
		}
		width = width + parent.getWidth();
		return width;
	}

	private int calulateHeight()
	{
		int shownHeight = this.getHeight();
		if (shownHeight > 0)
			return shownHeight;
		
		int height = -56; // get insets does not work
		Container parent = getParent();
		while (parent != null && parent.getHeight() == 0) {
			height = height - (parent.getInsets().top - parent.getInsets().bottom);
			parent = parent.getParent();
		}
		height = height + parent.getHeight();
		return height;
	}

	// PORT related functions. Dynamically need to calculate
	private int getLocalPPX()
	{
		return getLocalTargetX() + 108;
	}
	private int getLocalPPY() {
		return  getLocalTargetY() - 50	;
	}

	
	private int getRemotePPX() { 
		return  getRemoteTargetX() + 20;
	}
	private int getRemotePPY() {
		
		return  getRemoteTargetY() - 50;
	}

	private int getPortW(boolean isLocalMachine)
	{
		if (isGen3OrSDSSystem(isLocalMachine))
			return TargetProtocols.isFC(targetProtocol)? portFCWGen3 : portiScsiWGen3;
		else
			return TargetProtocols.isFC(targetProtocol)? 36 : 44;
	}
	
	private int getPortH(boolean isLocalMachine)
	{
		if (isGen3OrSDSSystem(isLocalMachine))
			return TargetProtocols.isFC(targetProtocol)? portFCHGen3 : portiScsiHGen3;
		else
			return TargetProtocols.isFC(targetProtocol)? 47 : 50;
	}

	private int getISCSIPortsPerModule(boolean localMachine)
	{
		int ISCSIPortsPerModule = 0;
		SystemState system = getSystem(localMachine);
		if (isGen3OrSDSSystem(localMachine))
		{
			ISCSIPortsPerModule = MachineTree.getNoISCSIRowsInModule(system);
		}
		else
		{
			if (localMachine)
			{
				ISCSIPortsPerModule = MachineTree.getNoISCSIRowsInModule(system);		
			}
			else
			{
				// Without a remote system there is no state to ask, so 16 ports are drawn as
				// placeholders.
				ISCSIPortsPerModule = (rightSystem != null) ? MachineTree.getNoISCSIRowsInModule(system) : 16;												
			}
		}
		
		return ISCSIPortsPerModule;

	}

	private int getFCPortsPerModule(boolean localMachine)
	{
		if (isGen3OrSDSSystem(localMachine))
		{
			return MachineTree.getNoFCRowsInModule(true) * MachineTree.getNoFCColumnsInModule(true);
		}
		else
		{
			if (localMachine)
			{
				return MachineTree.getNoFCRowsInModule(false) * MachineTree.getNoFCColumnsInModule(false);
			}
			else
			{
				// Same 16-port placeholder as the iSCSI case when no remote system exists.
				return (rightSystem != null) ? MachineTree.getNoFCRowsInModule(false) * MachineTree.getNoFCColumnsInModule(false) : 16;																
			}
		}
	}

	private int getPortsPerModule(boolean localMachine)
	{
		return TargetProtocols.isFC(targetProtocol) ? getFCPortsPerModule(localMachine) : getISCSIPortsPerModule(localMachine);
	}
	
	private int getModulesPerPP(boolean localMachine){
		
		boolean isGen3System = isGen3System(localMachine);
		boolean isSDSSystem = isSDSSystem(localMachine);
		
		NodeRange rangeToCheck = getZoomedRange(localMachine);
		
		// A zoomed SDS view shows only the modules of its range, so the height is split among
		// those.
		if(isSDSSystem(localMachine) && (rangeToCheck != null)){
			return rangeToCheck.getModuleIds().length;
		}
		
		return TargetProtocols.isFC(targetProtocol) ? 
				MachineTree.getNoFCModulesInPP(isGen3System) : 
				MachineTree.getNoISCSIModulesInPP(isGen3System, isSDSSystem);
	}
	
	private NodeRange getZoomedRange(boolean isLocal) {
		return isLocal ? zoomedLocalRange : zoomedRemoteRange; 
	}
	
	
	private int getModuleHinPP(boolean localMachine) {
		// Usable height is ppH less 5 and less 44 for the two bars. With no remote system the
		// height is split by target port count, floored at 1 so zero ports cannot divide by zero.
		// For ppH 349 and 4 modules each gets 75.
		if (!localMachine && (rightSystem == null))
			return (ppH - 5 - (2 * 21 + 2)) / Math.max(1, getTargetPortsAmount());
		else		
			return (ppH - 5 - (2 * 21 + 2)) / getModulesPerPP(localMachine);
	}
	
	private int getIPInterfaceX(boolean localMachine)
	{
		if (isGen3OrSDSSystem(localMachine))
			return localMachine? getLocalPPX() + 30 : getRemotePPX() + 30;
		else
			return localMachine? getLocalPPX() + 16 : getRemotePPX() + 8; 
	}
	private int getIPInterfaceY(boolean localMachine, int module, int portInModule) {
		// Port index is floored at 1 to match the bonding rule. The label is raised 2 pixels on
		// Gen3 or SDS and 7 otherwise.
		return  getPortY((localMachine ? getLocalPPY() : getRemotePPY()), module, Math.max(portInModule, 1), localMachine) - (isGen3OrSDSSystem(localMachine) ? 2 : 7 );
	}
	
	private int getIPInterfacePointX(boolean localMachine) {
		int offset = isGen3OrSDSSystem(localMachine) ? (localMachine? 56 : -14) : (localMachine? 70 : 7);
		
		// Zoomed out, the point moves 2 pixels outward, left on the local side and right on the
		// remote side.
		if (!isZoomedIn(localMachine))
			offset += localMachine ? -2 : 2;
		return getIPInterfaceX(localMachine) + offset;
	}
	
	private int getIPInterfacePointY(boolean localMachine, int module, int portInModule) {
		return getIPInterfacePointY(localMachine, module, portInModule, true);
	}
	
	// When zoomed out, the point sits inside the aggregated module area, split between up and down connections
	private int getIPInterfacePointY(boolean localMachine, int module, int portInModule, boolean isUp) {
			
		XIVComponentArea aggreagtedModuleArea = getAggreagtedModuleAreaContaining(localMachine, module);
		
		if (!isZoomedIn(localMachine) && (aggreagtedModuleArea != null)) {
			
			Rectangle aggModulesRect = aggreagtedModuleArea.getRect();
			int rectHeight = (int) aggModulesRect.getHeight();
			
			int upConnections = aggreagtedModuleArea.getIntArg(0);
			int downConnections = aggreagtedModuleArea.getIntArg(1);
			
			int offsetTop = 3; 
			
			// With connections in only one direction the point sits at mid-height. With both, up
			// takes one third and down two thirds. For a rect at y=100 and height 60 that gives
			// 133 alone, or up 123 and down 143.
			if ((upConnections == 0) || (downConnections == 0)) {
				return (int) aggModulesRect.getY() + (rectHeight / 2) + offsetTop;
			}
			
			int offset = isUp ? (rectHeight / 3): (rectHeight * 2 / 3);
			
			return (int) aggModulesRect.getY() + offset + offsetTop;
		}
		
		// Zoomed in, or with no aggregated area, the point sits below the interface label. The
		// drop is 8 on Gen3 or SDS, otherwise 66 for a negative port index and 31 for others, plus
		// 14 on 10GE.
		return getIPInterfaceY(localMachine, module, portInModule) + 
			(isGen3OrSDSSystem(localMachine) ? 8 : ( portInModule < 0 ? 66 : 31) ) + (isISCSI10GE(localMachine)? 14 : 0);   
	}

}
