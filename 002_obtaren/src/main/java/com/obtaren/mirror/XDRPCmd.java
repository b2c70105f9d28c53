/*
 * Runs admin commands over a system's connection and turns the XML replies into row collections.
 * The rows cover IP interfaces, local iSCSI and FC ports, remote FC ports, targets, target
 * portsets, target ports and target connectivity. Every list method takes the same path: run the
 * command, return an empty collection if no document came back, return a one-element collection
 * holding the reply message when the return code is nonzero, and otherwise convert each matching
 * child of the "return" element through ObjectsManager. Most of them also hand the command element
 * to XIVState.updateLastIndexOfObject with the matching ObjectState before parsing.
 * getIPInterfaceTable issues no command and reads the IP interface table already stored in
 * SystemState. Command failures are logged and never thrown to the caller.
 */
package com.obtaren.mirror;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.forms.IPInterfaceTable;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.ObjectState;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class XDRPCmd
{
   private final static Logger	log		= Logger.getLogger(XDRPCmd.class);

   /**
    * Lists IP interfaces with "ipinterface_list", building one row per "ipinterface" element. A
    * nonzero return code makes the result hold the reply message instead of rows, so callers must
    * tell the two apart by content.
    */
   public Collection getIPInterfaces(SystemState system)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  // myDoc starts as null so that a command that throws leaves it null, and the method then
	  // falls through to return an empty collection.
	  Object				commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 myDoc = system.getSystemConnection().runAdminCommand("ipinterface_list ");
	  }
	  catch (Exception e)
	  {
		 // Only a fixed text is logged; the exception itself is dropped and execution continues
		 // with myDoc still null.
		 XDRPCmd.log.error("Couldn't run command");
      }

	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			// The message becomes the only element, and the return skips both the state update and
			// the parsing below.
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 // Runs before the rows are parsed and whenever rc is 0, even if the reply later turns out
		 // to have no "return" element.
		 XIVState.updateLastIndexOfObject(system.getIPInterfaces(), commandElement);
		 
		 // A reply without a "return" element yields an empty collection, the same as an empty
		 // list.
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			List	ipInterfaceList = XMLMachine.xmlParser.getAllSonElements(returnElement, "ipinterface");
			// Each element is converted with index -1; the rows keep the order of the XML
			// children.
			for (i = 0; i < ipInterfaceList.size(); i++)
			   rows.add(ObjectsManager.getIPInterface(ipInterfaceList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" ip interfaces");
      return rows;
   }

   
   /**
    * Returns a two-element Vector: element 0 holds one row control per stored IP interface row,
    * element 1 is the Vector returned by getS_objectTable. It reflects whatever the IP interface
    * state last held, so getIPInterfaces or another loader must have filled it first for the table
    * to be current.
    */
   public Collection getIPInterfaceTable(SystemState system)
   {
	  Vector<TreeTableRowControl>	controls = new Vector<TreeTableRowControl>();
	  Vector<Vector>              rowsWithControls = new Vector<Vector>();

	  int                      j;
	  ObjectState             ipInterfaces;


	  ipInterfaces = system.getIPInterfaces();

	  /** one row control per IP interface row */
	  for (j=0; j < ipInterfaces.getSize(); j++)
	  {
		 // Every stored row is cast to Vector, so a row of any other type fails here with
		 // ClassCastException.
		 this.addIPInterfaceObject(controls, j, (Vector)(ipInterfaces.getS_objectTable().get(j)));
	  }
	  rowsWithControls.add(controls);
	  rowsWithControls.add(ipInterfaces.getS_objectTable());

	  return rowsWithControls;
   }

   /**
    * Builds one row control for the row at position index and appends it to controls. The object
    * ID is the INDEX column of the row turned into a string, so a null in that column throws
    * NullPointerException.
    */
   private void addIPInterfaceObject(Vector<TreeTableRowControl> controls, int index, Vector<Object> ipInterface)
   {
	  String		objectID = ipInterface.get(IPInterfaceTable.IPInterfaceTableColumns.INDEX.ordinal()).toString();

	  TreeTableRowControl    oneControl = new TreeTableRowControl(index, -1);

	  oneControl.setObjectID(objectID);
	  // The post-increment passes the original value, so the real index equals the row position.
	  // For example, row 3 gets real index 3, and the incremented parameter is never read again.
	  oneControl.setRealIndex(index++);

	  controls.add(oneControl);
   }


   /**
    * Same flow as getIPInterfaces, using "ipinterface_list_ports", the local iSCSI port state and
    * the "ethernet_port" elements.
    */
   public Collection getPortsLocalISCSI(SystemState system)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  Object				commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 myDoc = system.getSystemConnection().runAdminCommand("ipinterface_list_ports ");
	  }
	  catch (Exception e)
	  {
		 XDRPCmd.log.error("Couldn't run command");
      }

	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 XIVState.updateLastIndexOfObject(system.getPortsLocalISCSI(), commandElement);
		 
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			List	portLocalISCSIList = XMLMachine.xmlParser.getAllSonElements(returnElement, "ethernet_port");
			for (i = 0; i < portLocalISCSIList.size(); i++)
			   rows.add(ObjectsManager.getPortLocalISCSI(portLocalISCSIList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" local (iSCSI) ports");
      return rows;
   }

   /**
    * Same flow, using "fc_port_list", the local FC port state and the "fc_port" elements.
    */
   public Collection getPortsLocalFC(SystemState system)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  Object               commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 myDoc = system.getSystemConnection().runAdminCommand("fc_port_list ");
	  }
	  catch (Exception e)
	  {
		 XDRPCmd.log.error("Couldn't run command");
      }

	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 XIVState.updateLastIndexOfObject(system.getPortsLocalFC(), commandElement);
		 
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			List	portLocalFCList = XMLMachine.xmlParser.getAllSonElements(returnElement, "fc_port");
			for (i = 0; i < portLocalFCList.size(); i++)
			   rows.add(ObjectsManager.getPortLocalFC(portLocalFCList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" local (FC) ports");
      return rows;
   }

   
   /**
    * Same flow, using "fc_connectivity_list" and the "fc_remote_port" elements. It differs in that
    * no ObjectState is passed to updateLastIndexOfObject.
    */
   public Collection getPortsRemoteFC(SystemState system)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  Object               commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 myDoc = system.getSystemConnection().runAdminCommand("fc_connectivity_list ");
	  }
	  catch (Exception e)
	  {
		 XDRPCmd.log.error("Couldn't run command");
      }

	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			List	portRemoteFCList = XMLMachine.xmlParser.getAllSonElements(returnElement, "fc_remote_port");
			for (i = 0; i < portRemoteFCList.size(); i++)
			   rows.add(ObjectsManager.getPortRemoteFC(portRemoteFCList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" remote (Auto Detect) (FC) ports");
      return rows;
   }

   
   /**
    * Same flow, using "target_list" and the "target" elements. It also passes the system to
    * ObjectsManager.getTarget along with each element.
    */
   public Collection getTargets(SystemState system)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  Object               commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 myDoc = system.getSystemConnection().runAdminCommand("target_list ");
	  }
	  catch (Exception e)
	  {
		 XDRPCmd.log.error("Couldn't run command");
      }

	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 XIVState.updateLastIndexOfObject(system.getTargets(), commandElement);
		 
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			List	targetsList = XMLMachine.xmlParser.getAllSonElements(returnElement, "target");
			for (i = 0; i < targetsList.size(); i++)
			   rows.add(ObjectsManager.getTarget(system, targetsList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" targets");
      return rows;
   }

   
   public Collection getTargetsInterfaces(SystemState system)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  Object               commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 // The command text is taken from TARGETS_PORTSET_GET: entry 1 when the system reports
		 // support10_0, entry 0 otherwise.
		 myDoc = system.getSystemConnection().runAdminCommand(Constants.TARGETS_PORTSET_GET[system.support10_0 ? 1 : 0]);
	  }
	  catch (Exception e)
	  {
		 XDRPCmd.log.error("Couldn't run command");
      }
      
	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 // The reply is recorded against the portset state, even though the method name speaks of
		 // interfaces.
		 XIVState.updateLastIndexOfObject(system.getTargetsPortsets(), commandElement);
		 
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			List	targetsInterfacesList = XMLMachine.xmlParser.getAllSonElements(returnElement, "portset");
			for (i = 0; i < targetsInterfacesList.size(); i++)
			   rows.add(ObjectsManager.getTargetPortset(targetsInterfacesList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" interfaces");
      return rows;
   }

   
   /**
    * Same flow, using "target_port_list", the target port state and the "target_port" elements.
    */
   public Collection getTargetsPorts(SystemState system)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  Object               commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 myDoc = system.getSystemConnection().runAdminCommand("target_port_list ");
	  }
	  catch (Exception e)
	  {
		 XDRPCmd.log.error("Couldn't run command");
      }
      
	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 XIVState.updateLastIndexOfObject(system.getTargetsPorts(), commandElement);
		 
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			List	targetsPortsList = XMLMachine.xmlParser.getAllSonElements(returnElement, "target_port");
			for (i = 0; i < targetsPortsList.size(); i++)
			   rows.add(ObjectsManager.getTargetPort(targetsPortsList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" target ports");
      return rows;
   }

   
   /**
    * Same flow, using "target_connectivity_list" and the target connectivity state. Like
    * getTargets, it passes the system to the ObjectsManager converter.
    */
   public Collection getTargetsConnectivities(SystemState system)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  Object               commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 myDoc = system.getSystemConnection().runAdminCommand("target_connectivity_list ");
	  }
	  catch (Exception e)
	  {
		 XDRPCmd.log.error("Couldn't run command");
      }

	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 XIVState.updateLastIndexOfObject(system.getTargetsConnectivities(), commandElement);
		 
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			// The element tag is TARGET_CONNECTIVITY_TAG, matching the command in use.
			List	targetsConnectivitiesList = XMLMachine.xmlParser.getAllSonElements(returnElement, Constants.TARGET_CONNECTIVITY_TAG);
			for (i = 0; i < targetsConnectivitiesList.size(); i++)
			   rows.add(ObjectsManager.getTargetConnectivity(system, targetsConnectivitiesList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" targets connectivities");
      return rows;
   }

   
   /**
    * Runs the command text exactly as the caller passed it and parses the reply's "target_port"
    * elements as port statuses. No ObjectState is updated, so the result only reaches the caller
    * and leaves the stored system state unchanged.
    */
   public Collection testTargetConnectivities(SystemState system, String command)
   {
	  Vector<Object> rows    = new Vector<Object>();
	  Object               commandElement, returnElement, myDoc = null;
	  int               i, rc;

	  try
	  {
		 myDoc = system.getSystemConnection().runAdminCommand(command);
	  }
	  catch (Exception e)
	  {
		 XDRPCmd.log.error("Couldn't run command");
      }

	  if (myDoc != null)
	  {
		 commandElement = XMLMachine.getCommandElement(myDoc);
		 rc = XMLMachine.getXMLrc(commandElement);
		 if (rc != 0)
		 {
			rows.add(XMLMachine.getXMLmsg(commandElement));
			return rows;
		 }
		 
		 returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
		 if (returnElement != null)
		 {
			// Uses the same "target_port" tag as getTargetsPorts but converts each element through
			// getPortStatus, giving one status row per port-to-gateway connection.
			List	portStatusList = XMLMachine.xmlParser.getAllSonElements(returnElement, "target_port");
			for (i = 0; i < portStatusList.size(); i++)
			   rows.add(ObjectsManager.getPortStatus(portStatusList.get(i), -1));
		 }
	  }
	  XDRPCmd.log.debug("Returning "+rows.size()+" ports statuses (each per connection between port<->gateway)");
      return rows;
   }
}
