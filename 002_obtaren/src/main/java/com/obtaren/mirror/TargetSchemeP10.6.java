package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TargetSchemeP10 extends JPanel implements ActionListener {
	
	private static final Logger log = Logger.getLogger(TargetSchemeP10.class);
	
	private static final int ppW = XIVImages.targetMachinePPUp.getWidth(null);
	
	/**
	 * These IDs are static, so every instance shares the latest indexes written by the update
	 * methods.
	 */
	private static int OTHERS_ID = -1;
	private static int LOCAL_TARGET_ID = -1;
	private static int LOCAL_PORT_TARGET_ID = -1;
	private static int CONNECTIONS_ID = -1;
	
	private String targetName = "";
	private String targetMismatch1 = "";
	private String targetMismatch2 = "";
	private String targetProtocol;
	private boolean isXIVTarget=false;
	private boolean isTargetConnected=false;
	
	private boolean doesFCConnectionExist(int localModule, int localPortInModule, String remoteWWPN) {
		// A null WWPN counts as an existing connection, so runFCConnectionCommand defines nothing
		// when no remote WWPN is known.
		if (remoteWWPN==null) return true;
		for (int i=0;i<XIVState.getCurrentSystem().getTargetsConnectivities().getSize();i++) {
			Vector oneConnection = (Vector)XIVState.getCurrentSystem().getTargetsConnectivities().getS_objectTable().get(i);
			String fcComponentID = (String)oneConnection.get(6);
			if (fcComponentID.equals("")) continue;
			int module = StorageUtil.getComponentID(fcComponentID, 3);
			int portInModule = StorageUtil.getComponentID((String)oneConnection.get(6),4);
			String wwpn = (String)oneConnection.get(7);
			// localModule is an index and is converted to a real module number before comparing;
			// the port number is compared as it stands.
			if (wwpn.equals(remoteWWPN) && module == convertModuleIndexToModuleReal(localModule) && portInModule == localPortInModule) return true;
		}
		
		return false;
	}
	
	private void runFCConnectionCommandsForAutoDetection() {
		if (CONNECTIONS_ID<0) return;
		// Areas from CONNECTIONS_ID to the end are treated as connection areas; a negative ID
		// means none have been built.
		for (int i=CONNECTIONS_ID;i<areas.size();i++) {
			XIVComponentArea area = (XIVComponentArea)areas.get(i);
			log.debug("In connection loop " + i + ". connection ID? " + area.getID() + ". isAutoDetected? " + area.getBoolArg(2));
			boolean isAutoDetected = area.getBoolArg(2);
			if (isAutoDetected) {
				log.debug("Going to add auto detection " + area.getID());
				// String args 1 and 3 hold real module numbers, so they are converted back to
				// indexes because runFCConnectionCommand converts them to real numbers again. A
				// non-numeric arg throws NumberFormatException.
				runFCConnectionCommand(
					convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(1))),
					Integer.parseInt(area.getStrArg(2)),
					convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(3))),
					Integer.parseInt(area.getStrArg(4)), area.getStrArg(5)
				);
			}
		}
	}
	
	private void runFCConnectionCommand(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String remoteWWPN) {
		log.debug("Going to run fc connection between "+convertModuleIndexToModuleReal(localModule)+","+localPortInModule+","+convertModuleIndexToModuleReal(remoteModule)+","+remotePortInModule);

		if (doesFCConnectionExist(localModule, localPortInModule, remoteWWPN)) return;
		
		log.debug("Going to create connectivity between " + convertModuleIndexToModuleReal(localModule)+ "-"+localPortInModule + " to " + remoteWWPN);
		// The target port is added first when checkUniqueIdentifier passes for this WWPN in column
		// 2 of the target ports table; if adding it fails, no connectivity is defined.
		if (StorageFunctions.checkUniqueIdentifier(XIVState.getCurrentSystem().getTargetsPorts().getS_objectTable(),remoteWWPN,2)) {
			if (!runFCAddTargetPortCommand(remoteWWPN)) {
				return;
			}
		}
		
		String fullCommand =
			"target_connectivity_define" + " ";
		fullCommand +=
			"local_port" + "=" + 
			StorageUtil.addQuoteToName(
				StorageUtil.getFCPortComponentID(
					1,
					convertModuleIndexToModuleReal(localModule),
					localPortInModule) 
				 ) + " ";
		fullCommand +=
			"fcaddress" + "=" + remoteWWPN + " ";
		fullCommand +=
			"target" + "=" + StorageUtil.addQuoteToName(targetName);
		StorageFunctions.runSetCommand(this,"target_connectivity_define ",fullCommand,"OPERATION_FAILED","Failed",false);
		
		// The mirror connectivity on the target system is tried only after the local one is
		// defined. Its failure is only logged and does not undo the local definition.
		try {
			if (XIVState.getTargetSystem()!=null) {
				runFCConnectionCommandSymmetrical(localModule, localPortInModule, remoteModule, remotePortInModule);
			}
		} catch (Exception e) {
			log.warn(XIVState.getCurrentSystem().getMachineName() + ": Couldn't create symmetrical connectivity between remote " + XIVState.getTargetSystem().getMachineName() + " module " + remoteModule + " port " + remotePortInModule +" to local module " + localModule + " port " + localPortInModule + ". Error: " + e.getMessage());
		}
	
	}
	
	/**
	 * The roles are swapped here: the remote port becomes local_port, the local WWPN is the
	 * fcaddress, and the current machine is the target, run against the target system.
	 */
	private void runFCConnectionCommandSymmetrical(int localModule, int localPortInModule,int remoteModule,int remotePortInModule) throws Exception {
		String localWWPN = getWWPN(true,1,localModule,localPortInModule);
		log.debug("Going to create symmetrical connectivity between "+remoteModule+"-"+remotePortInModule + " to " + localWWPN);
		if (StorageFunctions.checkUniqueIdentifier(XIVState.getTargetSystem().getTargetsPorts().getS_objectTable(),localWWPN,2)) {
			if (!runFCAddLocalPortCommand(localWWPN)) {
				return;
			}
		}
		
		String fullCommand =
			"target_connectivity_define" + " ";
		fullCommand +=
			"local_port" + "=" + 
			StorageUtil.addQuoteToName(
				StorageUtil.getFCPortComponentID(
					1,
					convertModuleIndexToModuleReal(remoteModule),
					remotePortInModule) 
				 ) + " ";
		fullCommand +=
			"fcaddress" + "=" + localWWPN + " ";
		fullCommand +=
			"target" + "=" + StorageUtil.addQuoteToName(XIVState.getCurrentSystem().getMachineName());
		
		StorageFunctions.runSetCommand(XIVState.getTargetSystem(),this,"target_connectivity_define ",fullCommand,false,false,true);
	}
	
	private XIVComponentArea createConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String remoteWWPNorIP, boolean isActive, boolean isUp, boolean isAutoDetected) {
		XIVComponentArea area = new XIVComponentArea(createConnectionPolygon(localModule,localPortInModule,remoteModule, remotePortInModule));
		area.setType("connection");
		area.setID("connection-"+localModule+"-"+localPortInModule+"-"+remoteModule+"-"+remotePortInModule);
		area.setStrArg(1, localModule + "");
		area.setStrArg(2, localPortInModule + "");
		area.setStrArg(3, remoteModule + "");
		area.setStrArg(4, remotePortInModule + "");
		area.setStrArg(5, remoteWWPNorIP);
		// Bool arg 2 marks auto-detected connections and is read by
		// runFCConnectionCommandsForAutoDetection.
		area.setBoolArg(0,isUp);
		area.setBoolArg(1,isActive);
		area.setBoolArg(2,isAutoDetected);
		return area;
	}
	
	private XIVComponentArea createConnectionArea(int localModule, int localPortInModule, int remoteModule, int remotePortInModule, String localIPInterfaceName, String localIPInterfaceAddress, String remoteIPInterfaceName, String remoteIPInterfaceAddress, boolean isActive, boolean isUp, boolean isAutoDetected) {
		XIVComponentArea area = new XIVComponentArea(createConnectionPolygon(localModule,localPortInModule,remoteModule, remotePortInModule));
		area.setType("connection");
		area.setID("connection-"+localModule+"-"+localPortInModule+"-"+remoteModule+"-"+remotePortInModule);
		area.setStrArg(1, localModule + "");
		area.setStrArg(2, localPortInModule + "");
		area.setStrArg(3, remoteModule + "");
		area.setStrArg(4, remotePortInModule + "");
		area.setStrArg(5, remoteIPInterfaceAddress);
		area.setStrArg(6, localIPInterfaceName);
		area.setStrArg(7, localIPInterfaceAddress);
		// String arg 0 holds the remote interface name in this overload; args 6 and 7 hold the
		// local interface.
		area.setStrArg(0, remoteIPInterfaceName);
		area.setBoolArg(0,isUp);
		area.setBoolArg(1,isActive);
		area.setBoolArg(2,isAutoDetected);
		return area;
	}
	
	private Polygon createLocalMachinePolygon() {
		Polygon poly = new Polygon();
		int localX = getLocalTargetX();
		int localY = getLocalTargetY();
		// outline points relative to the local machine origin
		int[] pX =  	{65,111,300,301,264,264,296,304,125,79};
		int[] pY = 		{18,2,12,19,19,469,469,506,536,474};
	    // The points are added in outline order, so reordering the arrays changes the shape.
	    for (int i=0;i<pX.length;i++) {
	      poly.addPoint(localX+pX[i],localY+pY[i]);
	    }
	    return poly;
	}
	
	private Polygon createRemoteMachinePolygon() {
		Polygon poly = new Polygon();
	    
		int remoteX = getRemoteTargetX();
		int remoteY = getRemoteTargetY();
		
		// outline points relative to the remote machine origin
		int[] pX = {34, 225, 270, 254, 210, 31,39,72,72,32};
		int[] pY = {12,2,18,474,536,506,470,470,20,20};

	    for (int i=0;i<pX.length;i++) {
	      poly.addPoint(remoteX+pX[i],remoteY+pY[i]);
	    }
	    return poly;
	}
	
	private void switchTarget() {
		XIVDialogParm parm = new XIVDialogParm();
		String[] targetList = StorageFunctions.getTargets();
		parm.setList(targetList);
		for (int i=0;i<targetList.length;i++) {
			if (targetList[i].equals(targetName)) {
				parm.setSelectedComboIndex(i);
				break;
			}
		}

		XIVDialog targetsDialog = new XIVDialog("Select Target","Select Target",2,4,parm);
		targetsDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The modal flag stays set while setVisible blocks until the dialog closes.
		XIVPortal.isOpenModalDialog(true);
		targetsDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		String newTarget = parm.getReturnString();
		// A null return, or the same name, leaves the current target unchanged.
		if (newTarget!=null && !newTarget.equals(this.targetName)) {
			this.targetName = parm.getReturnString();
			switchToTarget();
		}
	}
	
	public String getCurrentTarget() {
		return targetName;
	}
	
	public void setTarget(String targetName) {
		this.targetName=targetName;
	}
	
	public void setTargetProtocol(String targetProtocol) {
		this.targetProtocol=targetProtocol;
	}
	
	private void checkTargetsMismatch(String targetName, String targetID) {
		// A target ID of "0" clears the mismatch. Otherwise the first other target with the same
		// system ID is recorded as a mismatch.
		if (!targetID.equals("0")) {
			for (int i=0;i<XIVState.getCurrentSystem().getTargets().getSize();i++) {
				Vector oneTarget = (Vector)XIVState.getCurrentSystem().getTargets().getS_objectTable().get(i);
				String oneName = (String)oneTarget.get(1);
				String oneID = (String)oneTarget.get(6);
				if (!oneName.equals(targetName) && oneID.equals(targetID)) {
					targetMismatch1 = targetName;
					targetMismatch2 = oneName;
					return;
				}
			}
		} else {
			targetMismatch2 = "";
			targetMismatch1 = "";
		}
	
	}
	
	/**
	 * Order matters: the mismatch check and the target system must be set before the selection is
	 * reset and the areas are rebuilt for the new target.
	 */
	public synchronized void switchToTarget() {
		String targetID = StorageFunctions.getNameFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(),1, targetName, 6);
		log.debug("-------------------- Switching to target " +targetName +" with system ID " + targetID);
		
		checkTargetsMismatch(targetName,targetID);
		
		XIVState.setTargetSystem(XIVState.getTargetSystem(targetID));
		resetSelectedAll();
		loadTargetConfiguration();
		updateAreas();
	}
	
	private void loadTargetConfiguration() {
		// An unknown target name is reset; an empty name loads nothing.
		if (StorageFunctions.getIndexFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName, 0)<0) {
			resetTargetName();
		}
		if (targetName.length() == 0) return;
		
		log.debug("Going to load target " + targetName);
		try {
			Vector targetObject = StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getTargets().getS_objectTable(), 1, targetName);
			// Columns 3, 4 and 5 hold protocol, XIV flag and connection flag; the flags are true
			// only for "yes". On failure, the previous values stay.
			targetProtocol = (String)targetObject.get(3);
			isXIVTarget = ((String)targetObject.get(4)).equals("yes");
			isTargetConnected = ((String)targetObject.get(5)).equals("yes");
		} catch (Exception e) {
			log.error("Couldn't update protocol of target " + targetName + ". Error: " + e.getMessage());
		}
		log.debug("Switching to target " + targetName + " of protocol " + targetProtocol);
	}
	
	private int getTargetPortsAmount() {
		int portCounter = 0;
		for (int i=0;i<XIVState.getCurrentSystem().getTargetsPorts().getSize();i++) {
			Vector onePort = (Vector)XIVState.getCurrentSystem().getTargetsPorts().getS_objectTable().get(i);
			// Only ports whose column 7 equals the current target name are counted.
			if (targetName.equals((String)onePort.get(7))) {
				portCounter++;
			}
		}
		return portCounter;
	}
	
	int firstIconElement;
	int legendElement;
	int toolabrShiftX=0;
	Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10,5);
	XIVComponentArea area;
	public synchronized int updateGeneralAreas(int shapeCounter) throws Exception {
		final int r = XIVLayout.legendSize/2 - 2;
		
		legendElement=shapeCounter;
		// OTHERS_ID and legendElement share one index, the zero-size legend area.
		OTHERS_ID=shapeCounter++;
		area = new XIVComponentArea(XIVLayout.legendX+r,XIVLayout.legendY+r,0,0);
		area.setType("legendOpen");
		area.setID("legendOpen");
		areas.addElement(area);
		
		firstIconElement=shapeCounter;
		for (int i=0;i<Constants.TARGET_ICON_TAGS.length;i++) {
			// Icon i sits (i+1) legend cells right of the legend. With legendSize 20, r is 8, so
			// icon 0 is at legendX+toolabrShiftX+28.
			area = new XIVComponentArea(XIVLayout.legendX + toolabrShiftX + (i+1)*XIVLayout.legendSize+r,XIVLayout.legendY+r,r,r);
			area.setType(Constants.TARGET_ICON_TAGS[i]);
			area.setID(Constants.TARGET_ICON_TAGS[i]);
			areas.addElement(area);
			shapeCounter++;
		}
		return shapeCounter;
	}
	
	public synchronized int updateLocalAreas(int shapeCounter) throws Exception {
		LOCAL_TARGET_ID=shapeCounter++;
		area = new XIVComponentArea(createLocalMachinePolygon());
		area.setType("local");
		area.setID("local");
		areas.addElement(area);
		
		// Each interface is matched to its module by component ID, so it yields one area, under
		// the module it belongs to.
		for (int i=1;i<=getModulesPerPP(true);i++) {
			if (!TargetProtocols.isFC(targetProtocol)) {
				for (int j=0;j<XIVState.getCurrentSystem().getIPInterfaces().getSize();j++) {
					Vector oneInterface = (Vector)XIVState.getCurrentSystem().getIPInterfaces().getS_objectTable().get(j);
					if (oneInterface.get(1).equals("iSCSI") 
							&& oneInterface.get(6).equals(StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i)))) {
					
						String interfacePorts = (String)oneInterface.get(7);
						// Interfaces with no ports get no area and do not advance shapeCounter.
						if (interfacePorts.equals("")) continue;
						String interfaceName = (String)oneInterface.get(0);
						// A comma after the first character means the interface spans several
						// ports, for example "2,3", so the box is two port heights tall. A single
						// port is parsed as a number and must be numeric.
						if (interfacePorts.indexOf(",")>0) { // 2,3
							area = new XIVComponentArea(new Rectangle(
									getIPInterfaceX(true)-2,
									getIPInterfaceY(true,i,-1)-2,
									ppW-31,
									2*getPortH()+29));
						} else {
							area = new XIVComponentArea(new Rectangle(
									getIPInterfaceX(true)-2,
									getIPInterfaceY(true,i,Integer.parseInt(interfacePorts))-2,
									ppW-31,
									getPortH()+13));
						}
						area.setType("localIPInterface");
						area.setID("localIPInterface-"+interfaceName);
						// String arg 0 stores this area's own index in areas.
						area.setStrArg(0,shapeCounter+"");
						area.setStrArg(1,interfaceName);
						area.setStrArg(2,(String)oneInterface.get(2));
						area.setStrArg(3,(String)oneInterface.get(4));
						area.setStrArg(4,(String)oneInterface.get(3));
						area.setStrArg(5, oneInterface.get(5).toString());
						area.setStrArg(6, (String)oneInterface.get(6));
						area.setStrArg(7, (String)oneInterface.get(7));
						areas.addElement(area);
						shapeCounter++;
					}
				}
			}
		}

			
		// Port and point areas alternate, two per port, so with 4 ports per module, module 2 port
		// 3 has its port at LOCAL_PORT_TARGET_ID+12 and its point at +13.
		LOCAL_PORT_TARGET_ID=shapeCounter;
		for (int i=1;i<=getModulesPerPP(true);i++) {
			for (int j=1;j<=getPortsPerModule(true);j++) {
				
				// The area is inset 5 pixels on each side of the drawn port.
				area = new XIVComponentArea(new Rectangle(getPortX(getLocalPPX(),j,true)+5,getPortY(getLocalPPY(),i,j,true)+5,getPortW()-10,getPortH()-10));
				area.setType("localPort");
				area.setID("localPort-"+i+"-"+j);
				area.setStrArg(1,i+"");
				area.setStrArg(2,j+"");
				area.setBoolArg(0,isValidPort(true,1,i,j));
				areas.addElement(area);shapeCounter++;
				
				// Only FC points get a 9x9 area; for other protocols the point area has zero size.
				area = new XIVComponentArea(getPointX(getLocalPPX(),true)+7,getPointY(getLocalPPY(),i,j,true)+8,(TargetProtocols.isFC(targetProtocol))?9:0,(TargetProtocols.isFC(targetProtocol))?9:0);
				area.setType("localPoint");
				area.setID("localPoint-"+i+"-"+j);
				area.setStrArg(1,i+"");
				area.setStrArg(2,j+"");
				area.setBoolArg(0,isValidPort(true,1,i,j));
				areas.addElement(area);shapeCounter++;
			}
		}
		
		// Rack areas exist only when the system has more than one rack.
		if (XIVState.getCurrentSystem().getNoRacks()>1) {
			for (int i=1;i<=XIVState.getCurrentSystem().getNoRacks();i++) {
				area = new XIVComponentArea(new Rectangle(getRackX(getPlateX(getLocalTargetX(),true),XIVState.getCurrentSystem().getNoRacks(),i),getRackY(getPlateY(getLocalTargetY())),32,69));
				area.setType("localRack");
				area.setID("localRack-"+i);
				area.setStrArg(1,i+"");
				areas.addElement(area);shapeCounter++;
			}
			
			return shapeCounter;
		} else {
			return shapeCounter;
		}
	}
}
