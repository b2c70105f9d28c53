package com.obtaren.mirror;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.ports.ConfigureFCPort;
import com.obtaren.dialogs.ports.CreateIPInterface;
import com.obtaren.dialogs.targets.CreatePort;
import com.obtaren.dialogs.targets.CreateTarget;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/*************************************************************************************
 * The targetScheme Panel display the target, ports and connections between the 
 * local and remote device.
 *
 */

public class TargetSchemeP10 extends JPanel implements ActionListener
{
  private static final Logger log = Logger.getLogger(TargetSchemeP10.class);

  /**
   * Base positions of each section within areas. Every handler locates its component as base plus
   * selection index, so these must match the order in which areas is filled.
   */
  private static int LOCAL_TARGET_ID = -1, LOCAL_PORT_TARGET_ID = -1;
  private static int REMOTE_TARGET_ID = -1, REMOTE_PORT_TARGET_ID = -1;
  private static int CONNECTIONS_ID = -1;
  
  private String targetName = "", targetProtocol;
  
  Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10, 5);
  XIVComponentArea area;

  /**
   * Fixed sizes bound the selectable components per section. Each handler clears the flag it acted
   * on, so the next menu action does not reuse a stale selection.
   */
  boolean selectedLocal[] = new boolean[80];
  boolean selectedRemote[] = new boolean[80];
  boolean selectedConnection[] = new boolean[30];

  public void showIPInterfaceProperties()
  {
    // Rows map area arguments 1 to 7 in order, so the area's argument layout must match these
    // labels.
    String[][] portProperties = new String[7][2];
    portProperties[0][0] = "IP Interface";
    portProperties[0][1] = area.getStrArg(1);
    portProperties[1][0] = "Address";
    portProperties[1][1] = area.getStrArg(2);
    portProperties[2][0] = "Gateway";
    portProperties[2][1] = area.getStrArg(3);
    portProperties[3][0] = "Netmask";
    portProperties[3][1] = area.getStrArg(4);
    portProperties[4][0] = "MTU";
    portProperties[4][1] = area.getStrArg(5);
    portProperties[5][0] = "Module";
    portProperties[5][1] = area.getStrArg(6);
    portProperties[6][0] = "Ports";
    portProperties[6][1] = area.getStrArg(7);

    XIVPropertyWindow pDialog = new XIVPropertyWindow(portProperties, 190);
    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    // The portal's open-dialog flag brackets setVisible and is cleared as soon as setVisible
    // returns.
    XIVPortal.isOpenModalDialog(true);
    pDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
  }

  private void addComponent()
  {
    int selectedRemote = findRemoteSelectedComponentIndex();
    int selectedConnection = findConnectionSelectedComponentIndex();
    if (selectedConnection >= 0)
    {
      // The selection index is an offset from the section's base position in areas. With
      // CONNECTIONS_ID at 20 and the third connection selected (index 2), element 22 is used.
      area = areas.elementAt(CONNECTIONS_ID + selectedConnection);
      log.debug("Going to add connectivity " + area.getID());
      // Stored module numbers are real ones and are converted to module indexes here. Any
      // non-numeric argument throws NumberFormatException before a command runs.
      runFCConnectionCommand(
        convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(1))),
        Integer.parseInt(area.getStrArg(2)),
        convertModuleRealToModuleIndex(Integer.parseInt(area.getStrArg(3))),
        Integer.parseInt(area.getStrArg(4)),
        area.getStrArg(5));
        
      // Clearing the flag keeps the same connection from being added again by the next action.
      this.selectedConnection[selectedConnection] = false;
    }
    else if (selectedRemote >= 0)
    {
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      log.debug("Going to add port " + area.getID());
      addPort();
      
      this.selectedRemote[selectedRemote] = false;
    }
    else
    {
    	// With no selection, adding falls back to creating a new target.
    	addTarget();
      log.debug("DANA, should not get here. Nothing selected, so can not add. Use Default: Add Target Dialog");
    }
  }
  
  private void deleteComponent()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
    int selectedConnection = findConnectionSelectedComponentIndex();
    // Precedence is connection, then remote, then local, so only one component is acted on even
    // when several flags are set.
    if (selectedConnection >= 0)
    {
      log.debug("CONNECTIONS_ID = " +CONNECTIONS_ID+", selectedConnection = "+selectedConnection);
      area = areas.elementAt(CONNECTIONS_ID + selectedConnection);
      log.debug("Going to delete "+area.getID());
      
      if (area.getType().equals("connection"))
        deleteConnection();
    }
    else if (selectedRemote >= 0)
    {
      log.debug("REMOTE_TARGET_ID = " +REMOTE_TARGET_ID+", selectedRemote = "+selectedRemote);
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      log.debug("Going to delete "+area.getID());
      
      if (area.getType().equals("target"))
        deleteTarget();
      else if (isRemotePortArea(area))
        deletePort();
      else if (area.getType().equals("remoteIPInterface"))
        deleteIPInterfaceISCSI(false);
      
      this.selectedRemote[selectedRemote] = false;
    }
    else if (selectedLocal >= 0)
    {
      deleteIPInterfaceISCSI(true);
    }
    else
    {
      log.debug("DANA, should not get here. Nothing selected, so can not delete");
    }
  }
  
  private void showComponentProperties()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
    if (selectedLocal >= 0)
    {
      log.debug("LOCAL_PORT_TARGET_ID = " +LOCAL_PORT_TARGET_ID+", selectedLocal = "+selectedLocal);
      for (int i = 0; i < areas.size(); i++)
        log.debug("Area "+i+", type: "+areas.elementAt(i).getType()+", "+areas.elementAt(i).getStrArg(1)+", "+areas.elementAt(i).getStrArg(2));

      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (isLocalPortArea(area))
        showPortProperties(true);
      else if (area.getType().equals("localIPInterface"))
        showIPInterfaceProperties();

      this.selectedLocal[selectedLocal] = false;
    }
    else if (selectedRemote >= 0)
    {
      log.debug("REMOTE_PORT_TARGET_ID = " +REMOTE_PORT_TARGET_ID+", selectedRemote = "+selectedRemote);
      for (int i = 0; i < areas.size(); i++)
        log.debug("Area "+i+", type: "+areas.elementAt(i).getType()+", "+areas.elementAt(i).getStrArg(1)+", "+areas.elementAt(i).getStrArg(2));
      
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      // Port areas are checked first, then remote IP interfaces, then the target itself. Other
      // types only clear the selection.
      if (isRemotePortArea(area))
        showPortProperties(false);
      else if (area.getType().equals("remoteIPInterface"))
        showIPInterfaceProperties();
      else if (area.getType().equals("target"))
        showTargetProperties();
      
      this.selectedRemote[selectedRemote] = false;
    }
  }

  
  private void addTarget() {
	  
	  CreateTarget newTargetDialog = new CreateTarget();
	  newTargetDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	  XIVPortal.isOpenModalDialog(true);
	  newTargetDialog.setVisible(true);
	  XIVPortal.isOpenModalDialog(false);
	  
	  log.debug("Target <" + newTargetDialog.getTargetName() + "> was added.");
	  // An empty name leaves the current target and its view unchanged.
	  if (newTargetDialog.getTargetName().length() > 0) {
		  this.targetName = newTargetDialog.getTargetName();
		  switchToTarget();
	    }
	  log.debug("after Define Target dialog");
  }
  
  
  private void renameTarget()
  {
    String newName =
      StorageFunctions.renameObject(
        XIVState.getCurrentSystem().getTargets().getS_objectTable(),
        1,
        this.targetName,
        "Target");
    // A null name means no rename is requested, so no command is sent.
    if (newName == null)
      return;

    log.debug("Going to rename target to " + newName);

    String fullCommand = StorageFunctions.getTargetRenameCommand(newName, this.targetName);
    
    // The stored name and the view change only after the rename command succeeds. On failure both
    // keep the old name.
    if (StorageFunctions.runSetCommand(this, "target_rename ", fullCommand, "OPERATION_FAILED", "Failed", false))
    {
      this.targetName = newName;
      switchToTarget();
    }
  }

  private void activatePort(boolean activate) {
    // Argument 5 carries the remote address. Only for FC is a missing value filled in from the
    // port's WWPN.
    String remoteWWPNorIP = area.getStrArg(5);
    if (remoteWWPNorIP == null && TargetProtocols.isFC(targetProtocol))
    	remoteWWPNorIP = getWWPN(false, area);
    log.debug("Going to "+(activate ? "activate" : "deactivate")+" port "+remoteWWPNorIP);
    
    String fullCommand = (activate ? Constants.TARGET_PORT_ACTIVATE[1] : Constants.TARGET_PORT_DEACTIVATE[1]) +
                         (TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=") + remoteWWPNorIP + " " +
                         "target=" + StorageUtil.addQuoteToName(targetName);
    StorageFunctions.runSetCommand(this, activate ? Constants.TARGET_PORT_ACTIVATE[1] : 
        Constants.TARGET_PORT_DEACTIVATE[1], fullCommand, "OPERATION_FAILED", "Failed", true);

  }
  
  private void activateConnectivity(boolean activate) {
    // The FC local port ID is built with rack 1 and the module value exactly as stored in the
    // area.
    int mL = Integer.parseInt(area.getStrArg(1));
    int pL = Integer.parseInt(area.getStrArg(2));
    String remoteWWPNorIP = area.getStrArg(5);
    log.debug("Going to "+(activate ? "activate" : "deactivate")+" connectivity between "+mL+"-"+pL+" to "+remoteWWPNorIP);
    
    String fullCommand = (activate ? "target_connectivity_activate " : "target_connectivity_deactivate ") +
                         "target=" + StorageUtil.addQuoteToName(targetName) + " ";
    if (TargetProtocols.isFC(targetProtocol)) {
      fullCommand +=     "local_port=" + StorageUtil.addQuoteToName(StorageUtil.getFCPortComponentID(
                                                      1, mL, pL)) + " " +
                         "fcaddress=" + remoteWWPNorIP;
    }
    else {
      // iSCSI connectivity names the local IP interface, taken from argument 6, instead of a port
      // ID.
      fullCommand +=     "local_ipinterface=" + StorageUtil.addQuoteToName(area.getStrArg(6)) + " " +
                         "ipaddress=" + remoteWWPNorIP;
    }
    
    StorageFunctions.runSetCommand(this, activate ? "target_connectivity_activate " : 
        "target_connectivity_deactivate ", fullCommand, "OPERATION_FAILED", "Failed", true);

  }
  
  private void addPort()
  {
    // The cap is the smaller of the system's MAX_PORT_IN_TARGET and 14, and one more port must
    // still fit. With a cap of 14, a target holding 14 ports is refused (15 > 14), while one
    // holding 13 may add its 14th.
    if (StorageFunctions.getTargetPortsCount(this.targetName) + 1 >
          Math.min(XIVState.getCurrentSystem().MAX_PORT_IN_TARGET, 14))
    {
      MessageDialogs.showMessage(
        XIVProperties.getInstance().getMessageProperty(
          "TARGET_PORTS_TOO_MANY", 
          this.targetName, 
          "" + Math.min(XIVState.getCurrentSystem().MAX_PORT_IN_TARGET, 14)),
        "Add Port");
      return;
    }

    CreatePort newPortDialog = new CreatePort(this.targetName, null, targetProtocol);
    newPortDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    XIVPortal.isOpenModalDialog(true);
    newPortDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
  }
 
  private void editIPInterfaceISCSI()
  {
    // Only local IP interface areas use the current system. Every other area type is looked up on
    // the target system.
    SystemState machineState = (area.getType().equals("localIPInterface") ? XIVState.getCurrentSystem() : XIVState.getTargetSystem());
    editIPInterfaceISCSI(
        StorageFunctions.getObjectFromName(
          machineState.getIPInterfaces().getS_objectTable(),
          0,
          area.getStrArg(1)), machineState);
  }

  /**
   * Edit an IP interface
   * 
   * @param theIPInterface
   * @param machineState
   */
  private void editIPInterfaceISCSI(Vector theIPInterface, SystemState machineState)
  {
    XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(
        theIPInterface, machineState);
    newIPInterfaceDialog.setLocationRelativeTo(this);
    XIVPortal.isOpenModalDialog(true);
    newIPInterfaceDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
    
    // The areas are rebuilt after the dialog closes, whether or not anything changed, so the
    // drawing reflects the system state.
    updateAreas();
  }

  /**
   * Delete a IP interface
   * 
   * @param localMachine
   */
  private void deleteIPInterfaceISCSI(boolean localMachine)
  {
    SystemState machineState = localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem();
    String selectedIPInterface = area.getStrArg(1);
    
    // Declining the confirmation returns before any command runs or the areas are rebuilt.
    if (!MessageDialogs.confirmMessage(
        XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_DELETE", selectedIPInterface),
        "Delete IP Interface"))
      return;
    
    String fullCommand =
        "ipinterface_delete ipinterface=" + StorageUtil.addQuoteToName(selectedIPInterface);

    log.debug("Going to delete ip interface " + selectedIPInterface);
    StorageFunctions.runSetCommand(machineState, this, "ipinterface_delete ",
        fullCommand, false, true);
  
    // The areas are rebuilt after the delete command returns, whatever its result.
    updateAreas();
  }
  

  private void addPortToIP()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
  
    if (selectedLocal >= 0)
    {
      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (isLocalPortArea(area))
        addPortToIP(true);
      
      this.selectedLocal[selectedLocal] = false;
    }
    else if (selectedRemote >= 0)
    {
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      if (isRemotePortArea(area))
        addPortToIP(false);
      
      this.selectedRemote[selectedRemote] = false;
    }
  }
  
  private void addPortToIP(boolean localMachine)
  {
    XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(null, localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem());
    newIPInterfaceDialog.setLocationRelativeTo(this);
    XIVPortal.isOpenModalDialog(true);
    newIPInterfaceDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
    
    updateAreas();
  }
  
  private void configurePort()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
  
    if (selectedLocal >= 0)
    {
      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (isLocalPortArea(area))
        configurePort(true);
      
      this.selectedLocal[selectedLocal] = false;
    }
    else if (selectedRemote >= 0)
    {
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      if (isRemotePortArea(area))
        configurePort(false);
      
      this.selectedRemote[selectedRemote] = false;
    }
  }
  
  private void configurePort(boolean localMachine)
  {
    SystemState machineState = localMachine ? XIVState.getCurrentSystem() : XIVState.getTargetSystem();
    int rackID = machineState.getCurrentRack();
    int i = Integer.parseInt(area.getStrArg(1));
    int j = Integer.parseInt(area.getStrArg(2));
    
    Vector selectedPort = getPortObject(localMachine, rackID, i , j);
    
    // Nothing is configured when no port object matches the module and port arguments.
    if (selectedPort == null)
      return;
    
    if (!TargetProtocols.isFC(targetProtocol))
    {
      // For iSCSI the port is edited through its IP interface. Only the first iSCSI interface on
      // port i's module whose port list holds a comma or equals j is opened. A list "1,2" matches
      // any j, and "3" matches only j = 3.
      for (int k = 0; k < machineState.getIPInterfaces().getSize(); k++)
      {
        Vector oneInterface = (Vector)machineState.getIPInterfaces().getS_objectTable().get(k);
        if (oneInterface.get(1).equals("iSCSI") &&
            oneInterface.get(6).equals(StorageUtil.getModuleComponentID(1, 
                                            convertModuleIndexToModuleReal(i))))
        {
          String interfacePorts = (String)oneInterface.get(7);
          // The empty check must come first, because Integer.parseInt("") throws
          // NumberFormatException. A comma at position 0 does not count as a list.
          if (!interfacePorts.equals("") &&
             (interfacePorts.indexOf(",") > 0 || 
              Integer.parseInt(interfacePorts) == j))
          {
            editIPInterfaceISCSI(oneInterface, machineState);
            break;
          }
        }
      }
    }
    else // if FC
      configureFCPort(selectedPort, machineState);
  }
  
  private void configureFCPort(Vector thePort, SystemState machineState)
  {
    XIVDialogFrame newConfigurePortDialog = new ConfigureFCPort(thePort, machineState);
    newConfigurePortDialog.setLocationRelativeTo(this);
    XIVPortal.isOpenModalDialog(true);
    newConfigurePortDialog.setVisible(true);
    XIVPortal.isOpenModalDialog(false);
  }
  
  private void resetPort()
  {
    int selectedLocal = findLocalSelectedComponentIndex();
    int selectedRemote = findRemoteSelectedComponentIndex();
  
    if (selectedLocal >= 0)
    {
      area = areas.elementAt(LOCAL_TARGET_ID + selectedLocal);
      if (isLocalPortArea(area))
        resetPort(true);
      
      this.selectedLocal[selectedLocal] = false;
    }
    else if (selectedRemote >= 0)
    {
      area = areas.elementAt(REMOTE_TARGET_ID + selectedRemote);
      if (isRemotePortArea(area))
        resetPort(false);
      
      this.selectedRemote[selectedRemote] = false;
    }
  }
  
  private void resetPort(boolean localMachine)
  {
    // When no target system is set, a remote port falls back to rack 1.
    int rackID = localMachine ? XIVState.getCurrentSystem().getCurrentRack() :
      ((XIVState.getTargetSystem() != null) ? XIVState.getTargetSystem().getCurrentRack() : 1);
    int i = Integer.parseInt(area.getStrArg(1));
    int j = Integer.parseInt(area.getStrArg(2));
    
    // A port that cannot be found is not reset.
    if (getPortObject(localMachine, rackID, i , j) == null)
      return;
    
    // Only FC ports are reset. For iSCSI this method does nothing.
    if (TargetProtocols.isFC(targetProtocol))
    {
      String fcComID = StorageUtil.getFCPortComponentID(rackID, 
                                  convertModuleIndexToModuleReal(i), j);
      log.debug("Going to reset FC port " + fcComID);
      String fullCommand = "fc_port_reset fc_port=" + 
                            StorageUtil.addQuoteToName(fcComID);
      if (StorageFunctions.runSetCommand(this, "fc_port_reset ",
                           fullCommand, "OPERATION_FAILED", "Failed", false))
        MessageDialogs.showMessage("Command executed successfully.", "Reset Port", 2, true);
    }
  }
  
  /**********************************************************************************************
   * Delete a target on the remote system.
   */
  private void deleteTarget()
  {
    // The symmetrical target on the remote system is removed before the local target. Its failure
    // is only logged and never stops the local delete.
    try
    {
      // Delete the symmetrical target on the remote.
      if (XIVState.getTargetSystem() != null)
        deleteSymmetricalTarget();
    }
    catch (Exception e)
    {
      log.warn(XIVState.getCurrentSystem().getMachineName() + ": Couldn't delete symmetrical target, meaning couldn't delete local machine from target " + XIVState.getTargetSystem().getMachineName() + " targets list. Error: " + e.getMessage());
    }
    
    log.debug("Going to delete target "+targetName);
    String fullCommand = "target_delete target=" + 
                          StorageUtil.addQuoteToName(targetName);
    // The target name is cleared only when the delete command succeeds.
    if (StorageFunctions.runSetCommand(this, "target_delete ", fullCommand, 
                                       "OPERATION_FAILED", "Failed", true))
      resetTargetName();
  }
  

  /**********************************************************************************************
   * Delete the symmetrical target on the remote system, unless the remote system still
   * has target ports on the local machine.
   */
  private void deleteSymmetricalTarget() throws Exception
  {
    // First need to check if target does not have ports.
    for (int i = 0; i < XIVState.getTargetSystem().getTargetsPorts().getSize(); i++)
    {
      // Column 7 of the remote target-ports table holds the owning target name. The symmetrical
      // target is named after the local machine, so any port still listed under that name blocks
      // its deletion.
      Vector onePort = (Vector)XIVState.getTargetSystem().getTargetsPorts().getS_objectTable().get(i);
      String portTarget = (String) onePort.get(7);
      if (portTarget.equals(XIVState.getCurrentSystem().getMachineName()))
      {
        log.info("Symmetrical Target " +
            targetName + " still has target ports on local machine - so it can not be deleted - Ignore.");
        return;
      }
    }
    log.debug("Going to delete symmetrical target "+XIVState.getCurrentSystem().getMachineName());
    
    String fullCommand =
        "target_delete target=" + StorageUtil.addQuoteToName(XIVState.getCurrentSystem().getMachineName());
    
    // This command runs against the remote system, not the current one.
    StorageFunctions.runSetCommand(XIVState.getTargetSystem(), this, 
                                   "target_delete ", fullCommand, false, false, true);
  }

  private void deletePort()
  {
    String portAddress = area.getStrArg(5);
    log.debug("Going to delete port "+portAddress+" on target "+targetName);
    String fullCommand = Constants.TARGET_PORT_DELETE[1] + 
                         (TargetProtocols.isFC(targetProtocol) ? "fcaddress=" : "ipaddress=") + portAddress + " " +
                         "target=" + StorageUtil.addQuoteToName(targetName);
    StorageFunctions.runSetCommand(this, Constants.TARGET_PORT_DELETE[1], fullCommand, "OPERATION_FAILED", "Failed", true);
  }
  
  private void deleteConnection()
  {
    // All four position arguments are parsed even on the iSCSI path, which does not use them, so
    // non-numeric values throw here regardless of protocol.
    int localPortModule = Integer.parseInt(area.getStrArg(1));
    int localPortIndexInModule = Integer.parseInt(area.getStrArg(2));
    int remotePortModule = Integer.parseInt(area.getStrArg(3));
    int remotePortIndexInModule = Integer.parseInt(area.getStrArg(4));

    if (TargetProtocols.isFC(targetProtocol))
    {
      String remoteWWPN = area.getStrArg(5);
      // Module values are passed exactly as stored, with no real-to-index conversion, unlike the
      // add path.
      deleteFCConnection(localPortModule, 
                         localPortIndexInModule,
                         remotePortModule,
                         remotePortIndexInModule,
                         remoteWWPN);
    }
    else
    {
      deleteISCSIConnection(area.getStrArg(6),
                          area.getStrArg(7),
                          area.getStrArg(0),
                          area.getStrArg(5));
    }
  }
  
}
