package com.obtaren.mirror;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI
{
	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);

	///////////////////////////////////////////////////////////////////////////////////////////////
	///																						    ///
	///	 DATA MEMBERS																	    	///
	///																							///
	///////////////////////////////////////////////////////////////////////////////////////////////
	private int connectionsId = -1;
	protected String targetName = "";
	private boolean autoDetectApproveIsRunning = false;
	private XIVComponentArea area;
	/**
	 * Indexed by area position minus connectionsId, so it covers at most 80 connection areas from
	 * connectionsId on.
	 */
	private boolean[] selectedConnection = new boolean[80];

	private Set<String> portsAddedInAutoDetect = new HashSet<String>();
	
	protected SystemState leftSystem;
	protected SystemState rightSystem;

	/** whether or not to show local connections */
	private boolean isFilterLocalConnectionsOn = true;

	/** whether or not to show remote connections */
	private boolean isFilterRemoteConnectionsOn = true;

	/** whether or not to show bad connections */
	private boolean isFilterBadConnectionsOn = true;
	
	protected boolean isExitWarningNeeded = false;

	private static final TargetPortFcAddressGetter TARGET_PORT_FC_ADDRESS_GETTER;
	private static final FcPortWwpnGetter FC_PORT_WWPN_GETTER;

	private String runFCDeleteTargetPortCommand(String remoteWWPN)
	{
		log.debug("Going to delete port " + remoteWWPN);
		// Runs on the left system against the current targetName.
		String fullCommand = Constants.TARGET_PORT_DELETE[1] + "fcaddress="+remoteWWPN+" "+"target="+StorageUtil.addQuoteToName(this.targetName);
		return StorageFunctions.runSetCommandWithErrorMessageSystemState(this.leftSystem, this, Constants.TARGET_PORT_DELETE[1],fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
	}
	
	private String runFCDeleteLocalPortCommand(String localWWPN, String connTargetName) throws Exception
	{
		log.debug("Going to delete symmetrical port " + localWWPN);
		// Without a connection target name, the left machine's name is used as the target on the
		// right system.
		String fullCommand = Constants.TARGET_PORT_DELETE[1] + "fcaddress=" + localWWPN + " " + "target="+StorageUtil.addQuoteToName(connTargetName != null ? connTargetName : this.leftSystem.getMachineName());
		return StorageFunctions.runSetCommandWithErrorMessageSystemState(this.rightSystem, this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
	}

	/** a null remote WWPN is treated as an existing connection */
	private boolean doesFCConnectionExist(int localModule, int localPortInModule, String remoteWWPN, SystemState localSystem) {
		// A null WWPN is reported as existing so that callers issue no define command for it.
		if (remoteWWPN == null)
			return true;
		Collection<XIVAbstractObject> targetivities = getObjectsByType(localSystem, ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
		for (XIVAbstractObject conn : targetivities) {
			TargetConnectivity oneConnection = (TargetConnectivity)conn;
			String fcComponentID = oneConnection.getLocalFC();
			if (fcComponentID.equals(""))
				continue; // no local FC port
			int module = StorageUtil.getComponentID(fcComponentID, 3);
			int portInModule = StorageUtil.getComponentID(oneConnection.getLocalFC(), 4);
			String wwpn = oneConnection.getRemotePort();
			// Module numbers are converted with the side flag of the system searched, which is
			// left only when localSystem equals leftSystem.
			boolean isLocal = localSystem.equals(leftSystem);
			if (wwpn.equals(remoteWWPN) &&
					module == convertModuleIndexToModuleReal(localModule, isLocal) &&
					portInModule == localPortInModule) {
			   	return true;
			}
		}
		return false;
	}

	private void runFCConnectionCommandsForAutoDetection(boolean shouldAddAll) {
		MultipleCommandsUtil.runMultipleCommandWithLogics(new FCAutoDetectionApply(shouldAddAll));
	}

	private class FCAutoDetectionApply implements MultipleCommandsUtil.MultiCommandWithLogics {
		private boolean shouldAddAll;
		private String txt;
		private int percents;
		private int totalNum;
		private int currentNum;

		public FCAutoDetectionApply(boolean shouldAddAll) {
			super();
			this.shouldAddAll = shouldAddAll;
		}

		@Override
		public void pause() {
		}

		@Override
		public void resume() {
			// Restores the last reported progress after a pause.
			MultipleCommandsUtil.setProgress(percents, txt);
		}

		@Override
		public void run() {
			// Nothing runs while an approval is in progress, when auto detection is not valid or
			// supported, or when the left system is in mode 1.
			if(autoDetectApproveIsRunning || !isAutoDetectIsValid() || !isAutoDetectionSupportedWithTarget() || (leftSystem.getMode() == 1))
				return;

			// A negative connectionsId means there are no connection areas to scan.
			if (connectionsId < 0)
				return;

			boolean foundAutoDetectLTR = false;
			boolean foundAutoDetectRTL = false;
			Vector<XIVComponentArea> adAreas = new Vector<XIVComponentArea>();
			for (int i = connectionsId; i < areas.size(); i++) {
				XIVComponentArea area = areas.get(i);
				log.debug("In connection loop " + i + ". connection ID? " + area.getID() + ". isAutoDetected? " + area.getBoolArg(2));
				boolean isAutoDetected = area.getBoolArg(2);
				boolean isLeftToRight = area.getBoolArg(3);
				// Without shouldAddAll only the areas marked in selectedConnection are applied.
				if (isAutoDetected && (shouldAddAll || selectedConnection[i - connectionsId])) {
					foundAutoDetectLTR = foundAutoDetectLTR || isLeftToRight;
					foundAutoDetectRTL = foundAutoDetectRTL || !isLeftToRight;
					log.debug("Going to add auto detection " + area.getID());
					adAreas.add(area);	
				}
			}
			// Turn on the filter for each direction being added, so the new connections are shown
			// once the areas are rebuilt.
			isFilterLocalConnectionsOn = isFilterLocalConnectionsOn || foundAutoDetectLTR;
			isFilterRemoteConnectionsOn = isFilterRemoteConnectionsOn || foundAutoDetectRTL;

			updateAreas();

			// Emptied before each batch so it only reflects the current run.
			portsAddedInAutoDetect.clear();
			/* Issue the commands */
			percents = 0;
			totalNum = adAreas.size();
			MultipleCommandsUtil.showProgress();
			for (int i = 0; i < totalNum; i++) {
				XIVComponentArea area = adAreas.get(i);
				currentNum = i + 1;
				int localPortModule = Integer.parseInt(area.getStrArg(1));
				int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
				int remotePortModule = Integer.parseInt(area.getStrArg(3));
				int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));
				boolean isLeftToRight = area.getBoolArg(3);

				String localPort = isLeftToRight ? StorageUtil.getFCPortComponentID(1, localPortModule, localPortIndexInModule) : StorageUtil.getFCPortComponentID(1, remotePortModule, remotePortIndexInModule);
				String remotePort = isLeftToRight ? area.getStrArg(5) : getWWPN(true, 1, convertModuleRealToModuleIndex(localPortModule, true), localPortIndexInModule);
				
				// The area stores real module numbers, so both modules go back to indexes here.
				// Left-to-right defines on the left system, the other direction mirrors onto the
				// right one.
				String result = runFCConnectionCommand(convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(1)),true), Integer.parseInt(area.getStrArg(2)), convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(3)),false), Integer.parseInt(area.getStrArg(4)), area.getStrArg(5), isLeftToRight);
				if(result == null){
					txt = BundleManager.getInstance().getMessage(Resource.messages, "DEFINING_CONNECTIVITY", localPort, remotePort, currentNum, totalNum);
					// Float division keeps partial steps, e.g. 3 of 4 gives 75 where integer
					// division would give 0. totalNum is never 0 here because the loop body does
					// not run then.
					percents = (int)((float)currentNum / (float)totalNum * 100f);
					MultipleCommandsUtil.setProgress(percents, txt);
				}
				else{ // Error - report it and stop running
					String errorMsg = BundleManager.getInstance().getMessage(Resource.messages, "DEFINING_CONNECTIVITY_FAILURE", localPort, remotePort, currentNum, totalNum);
					MultipleCommandsUtil.abort(leftSystem.getMachineName(), percents, errorMsg, result);
					return;
				}
			}
			
			// Clean up
			try {
				// Selections are cleared only after every command succeeded. Any exception here is
				// logged and the run still finishes.
				for(int i=connectionsId;i<areas.size();i++)
					selectedConnection[i-connectionsId] = false;
			} catch (Exception e) {
				log.error("could not unselect connections. CONNECTIONS_ID=" + connectionsId, e);
			}
			// Waits for the changes on both systems before the progress dialog is closed.
			MishmashManager.waitForChangesGetOnCleintAndMSMS(true, rightSystem, leftSystem);
			MultipleCommandsUtil.done();
		}
	}

	private String runFCConnectionCommand(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String remoteWWPN, boolean isLeftToRight) {
		String result = null;
		// Cleared on every call, before any command runs.
		isExitWarningNeeded = false;
		if (!isLeftToRight && rightSystem != null) {
			try {
				if (rightSystem != null) {
					result = runFCConnectionCommandSymmetrical(localModule, localPortInModule, remoteModule, remotePortInModule);
				}
			} catch (Exception e) {
				log.warn(leftSystem.getMachineName() + ": Couldn't create symmetrical connectivity between remote " + rightSystem.getMachineName() + " module " + remoteModule + " port " + remotePortInModule + " to local module " + localModule + " port " + localPortInModule + ". Error: " + e.getMessage());
			}
		} else {
			log.debug("Going to run fc connection between " + convertModuleIndexToModuleReal(localModule, true) + "," +localPortInModule + "," + convertModuleIndexToModuleReal(remoteModule, false) + "," + remotePortInModule);

			if (rightSystem != null) {
				
				// The left system's WWPN is first registered as a target port on the right system;
				// failure is only logged and does not stop the left-side define.
				String localPortWWPN = getWWPN(true, 1, localModule, localPortInModule); // for the symmetrical
				// checkUniqueValue gates the add, so a WWPN already defined as a target port is
				// not added a second time.
				boolean unique = checkUniqueValue(rightSystem, ObjectsManager.ObjectType.TARGET_PORT, localPortWWPN, TARGET_PORT_FC_ADDRESS_GETTER);
				if (unique) { // run link only if this wwpn is unique
					try {
						if (runFCAddLocalPortCommand(localPortWWPN) != null) { // We only log an error
							log.error(new XIVLogMessage(rightSystem.getMachineName(), "Failed to define the wwpn of system " + leftSystem.getMachineName() + " on system " + rightSystem.getMachineName()));
						}
					} catch (Exception e) { // We only log an error
						log.error(new XIVLogMessage(rightSystem.getMachineName(), "Failed to define the wwpn of system " + leftSystem.getMachineName() + " on system " + rightSystem.getMachineName()), e);
					}
				}
			}

			// Nothing to create if the connection exists or there is no remote WWPN
			if (doesFCConnectionExist(localModule, localPortInModule, remoteWWPN, leftSystem)) {
				return null;
			}
			log.debug("Going to create connectivity between " + convertModuleIndexToModuleReal(localModule, true) + "-" +localPortInModule + " to " + remoteWWPN);

			boolean unique = checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET_PORT, remoteWWPN, TARGET_PORT_FC_ADDRESS_GETTER);
			if (unique) { // run link only if this wwpn is unique

				String error = runFCAddTargetPortCommand(remoteWWPN);
				if (error != null) { // There was an error, return result
					return error;
				}
			}
			String localPort = StorageUtil.getFCPortComponentID(1, convertModuleIndexToModuleReal(localModule,true),localPortInModule);
			String fullCommand = "target_connectivity_define"+" local_port="+StorageUtil.addQuoteToName(localPort)+" "+"fcaddress="+remoteWWPN+" "+"target="+StorageUtil.addQuoteToName(this.targetName);
			ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(leftSystem, this, "target_connectivity_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);
			
			if (!fullResult.isSuccessful()){
				return fullResult.getXMLmsg();
			}

			if (rightSystem != null) {
				FCPort remotePort = (FCPort)findObjectByVal(rightSystem, ObjectsManager.ObjectType.FC_PORT, remoteWWPN, FC_PORT_WWPN_GETTER);
				// A remote port whose role is not Target marks the connection as bad, which
				// enables the bad-connections filter instead of the local one. A port not found
				// counts as good.
				boolean isBadConnection = remotePort != null ? remotePort.getRole() != FCPort.FCRole.Target : false;
				if (isBadConnection)
					isFilterBadConnectionsOn = true;
				else
					isFilterLocalConnectionsOn = true;
			}
		}
		updateAreas();
		
		return result;
	}

	private String runFCConnectionCommandSymmetrical(int localModule, int localPortInModule, int remoteModule, int remotePortInModule) throws Exception {

		String localWWPN = getWWPN(true, 1,localModule, localPortInModule);
		String remoteWWPN = getWWPN(false, 1, remoteModule, remotePortInModule);
		
		// Mirror of the left-to-right case: the right system's WWPN is defined on the left, and a
		// failure there is only logged.
		if (checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET_PORT, remoteWWPN, TARGET_PORT_FC_ADDRESS_GETTER)) { // run link only if this wwpn is unique
			
			String error = runFCAddTargetPortCommand(remoteWWPN);
			if (error != null) {
				log.error(new XIVLogMessage(this.leftSystem.getMachineName(), "Could not define the remote wwpn on the system " + this.leftSystem.getMachineName() + ": " + error));
			}			
		}
		
		// Nothing to create if the connection exists or there is no local WWPN
		if (doesFCConnectionExist(localModule, localPortInModule, localWWPN, rightSystem)) {
			return null;
		}
		log.debug("Going to create symmetrical connectivity between " + remoteModule + "-" + remotePortInModule + " to " + localWWPN);
		if (checkUniqueValue(rightSystem, ObjectsManager.ObjectType.TARGET_PORT, localWWPN, TARGET_PORT_FC_ADDRESS_GETTER)) { // run link only if this wwpn is unique
			
			String error = runFCAddLocalPortCommand(localWWPN);
			if (error != null)
				return error;
		}

		String localFCPort = StorageUtil.getFCPortComponentID(1, convertModuleIndexToModuleReal(remoteModule,false), remotePortInModule);
		// On the right system the target is named after the left machine, and the local port comes
		// from the remote module.
		String fullCommand = "target_connectivity_define"+" local_port="+StorageUtil.addQuoteToName(localFCPort)+" "+"fcaddress="+localWWPN+" "+"target="+StorageUtil.addQuoteToName(this.leftSystem.getMachineName());
		ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(rightSystem, this, "target_connectivity_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false, false, false);

		if (!fullResult.isSuccessful())
			return fullResult.getXMLmsg();
		
		FCPort localPort = (FCPort)findObjectByVal(leftSystem, ObjectsManager.ObjectType.FC_PORT, localWWPN, FC_PORT_WWPN_GETTER);
		boolean isBadConnection = localPort != null ? localPort.getRole() != FCPort.FCRole.Target : false;
		if (isBadConnection)
			isFilterBadConnectionsOn = true;
		else
			isFilterRemoteConnectionsOn = true;

		return null;
	}

	/**
	 * Argument layout read back by the auto-detection run: str 1-4 real module and port numbers,
	 * str 5 remote WWPN or IP, str 6 target name. bool 0 up, 1 active, 2 auto-detected, 3
	 * left-to-right.
	 */
	private XIVComponentArea createConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String remoteWWPNorIP, boolean isActive, boolean isUp, boolean isAutoDetected, boolean isLeftToRight, String connTargetName) {
		XIVComponentArea area = new XIVComponentArea(createConnectionPolygon(localModule, localPortInModule, remoteModule, remotePortInModule, isUp && isActive));
        area.setType("connection");
        area.setID("connection-" + localModule + "-" + localPortInModule + "-" + remoteModule + "-" + remotePortInModule);
		area.setStrArg(1, "" + localModule);
		area.setStrArg(2, "" + localPortInModule);
		area.setStrArg(3, "" + remoteModule);
		area.setStrArg(4, "" + remotePortInModule);
		area.setStrArg(5, remoteWWPNorIP);
		area.setStrArg(6, connTargetName);
        area.setBoolArg(0, isUp);
        area.setBoolArg(1, isActive);
        area.setBoolArg(2, isAutoDetected);
        area.setBoolArg(3, isLeftToRight);
        return area;
	}

	/**
	 * IP variant: str 0 remote interface name, 5 remote address, 6 and 7 local interface name and
	 * address, 8 target name. The target name slot differs from the FC variant.
	 */
	private XIVComponentArea createConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, boolean isActive, boolean isUp, boolean isAutoDetected, boolean isLeftToRight, String connTargetName) {
		XIVComponentArea area = new XIVComponentArea(createConnectionPolygon(localModule, localPortInModule, remoteModule, remotePortInModule, isUp && isActive));
        area.setType("connection");
        area.setID("connection-" + localModule + "-" + localPortInModule + "-" + remoteModule + "-" + remotePortInModule);
		area.setStrArg(1, "" + localModule);
		area.setStrArg(2, "" + localPortInModule);
		area.setStrArg(3, "" + remoteModule);
		area.setStrArg(4, "" + remotePortInModule);
		area.setStrArg(5, remoteIPInterfaceAddress);
		area.setStrArg(6, localIPInterfaceName);
		area.setStrArg(7, localIPInterfaceAddress);
		area.setStrArg(0, remoteIPInterfaceName);
		area.setStrArg(8, connTargetName);
        area.setBoolArg(0, isUp);
        area.setBoolArg(1, isActive);
        area.setBoolArg(2, isAutoDetected);
        area.setBoolArg(3, isLeftToRight);
        return area;
	}

	private XIVComponentArea getAggregatedConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, boolean isActive, boolean isUp, boolean isAutoDetected, boolean isLeftToRight, String connTargetName) {
		if (connectionsId < 0)
			return null;

		int upIndex = 0;
		int downIndex = 1;
		// The counter slot follows isUp && isActive, but the ID below follows isUp alone, so an up
		// but inactive connection joins the "Up" area and still bumps the down counter (intArg 1).
		int indexOfNumOfConns = isUp && isActive ? upIndex : downIndex;

		String theIdToLookFor = createAggregatedId(localModule, localPortInModule, remoteModule, remotePortInModule, isUp);
		// The search starts one slot before connectionsId, so the area just before the connections
		// is checked too.
		for (int i = connectionsId - 1; i < areas.size(); i++)
		{
			XIVComponentArea area = (XIVComponentArea)areas.get(i);
			if (area.getType().equals("connection") && area.getID().equals(theIdToLookFor)) {
				// Bingo! we found the connection we were looking for
				int current = area.getIntArg(indexOfNumOfConns);
				area.setIntArg(indexOfNumOfConns, current + 1);
				return area;
			}
		}

		// The new area is not added to areas here; only an existing match has its counter updated
		// in place.
		XIVComponentArea connArea = createConnectionArea(localModule, localPortInModule, remoteModule, remotePortInModule, localIPInterfaceName, localIPInterfaceAddress, remoteIPInterfaceName, remoteIPInterfaceAddress, isActive, isUp, isAutoDetected, isLeftToRight, connTargetName);
        connArea.setID(theIdToLookFor);
        connArea.setIntArg(indexOfNumOfConns, 1);
        return connArea;
	}

	private String createAggregatedId(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, boolean isUp) {
		// Zoomed in, each side is keyed by module and port, e.g. "connection-4-1-7-2-Up"; zoomed
		// out, all ports of a range share one area.
		String left = isZoomedIn(true) ? localModule + "-" + localPortInModule : NodeRange.findRange(localModule).name();
		String right = isZoomedIn(false) ? remoteModule + "-" + remotePortInModule : NodeRange.findRange(remoteModule).name();
		String upOrDown = isUp ? "Up" : "Down";
		return "connection-" + left + "-" + right + "-" + upOrDown;
	}

	// outline of the local machine, relative to its target position
	private Polygon createLocalMachinePolygon() {
		Polygon poly = new Polygon();
		int localX = getLocalTargetX();
		int localY = getLocalTargetY();
		// Offsets from the local target position, in drawing order.
		int[] pX = {42, 74, 7, 159, 82, 52};
		int[] pY = {12, -2, 4, 337, 350, 309};
		for (int i = 0; i < pX.length; i++)
			poly.addPoint(localX + pX[i], localY + pY[i]);
		return poly;
	}

	// outline of the remote machine, relative to its target position
	private Polygon createRemoteMachinePolygon() {
		Polygon poly = new Polygon();
		int remoteX = getRemoteTargetX();
		int remoteY = getRemoteTargetY();
		// Offsets from the remote target position, in drawing order.
		int[] pX = {64, 149, 179, 170, 139, 64};
		int[] pY = {5, -2, 12, 307, 349, 337};
		for (int i = 0; i < pX.length; i++)
			poly.addPoint(remoteX + pX[i], remoteY + pY[i]);
		return poly;
	}

}
