package com.obtaren.host;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/** 
 * Class to run commands concerning Hosts. 
 * The major method is getHostsTree and all of the others are used by it.
 * 
 */
public class HostsCmd {
	private static final Logger log=Logger.getLogger(HostsCmd.class);
	public static int modulesWithPortsCount=0;
	/**
	 * Shared by all instances. The filled slots hold module numbers in ascending order, and a 16th
	 * module with ports would overflow the array.
	 */
	public static int modulesWithPorts[]=new int[15];

	/**
	 * Shows the properties of a row of the hosts object table (name, type, port and map), laid out
	 * as the hosts frame shows them.
	 *
	 * @param theHost the host row: name in column 0, type 1, port 2 and map 18
	 */
	public static void showHostProperties(Vector theHost) {
		String[][] hostProperties = new String[4][2];
		hostProperties[0][0] = Constants.HOST_COLUMNS_NAMES[2];
		hostProperties[0][1] = (String) theHost.get(0);
		hostProperties[1][0] = Constants.HOST_COLUMNS_NAMES[3];
		hostProperties[1][1] = (String) theHost.get(1);
		hostProperties[2][0] = Constants.HOST_COLUMNS_NAMES[4];
		hostProperties[2][1] = (String) theHost.get(2);
		hostProperties[3][0] = Constants.HOST_COLUMNS_NAMES[19];
		hostProperties[3][1] = (String) theHost.get(18);

		XIVPropertyWindow pDialog = new XIVPropertyWindow(hostProperties, true);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		pDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}
	
	/** 
	 * @return a Vector with 2 Vectors.  One contains all the rows to be
	 * displayed in the host tree table and the second contains all the data
	 * we need for controlling the table. 
	 */
	public Collection getHostsTree() {
		Vector<Vector> rowsWithControls = new Vector<Vector>();
		Vector<TreeTableRowControl> controls = new Vector<TreeTableRowControl>();
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>(); 
		String mclTimeout;
		
		// addPortConnectionsToPort reads this list, so it must be rebuilt before any row is built.
		// On older systems the list keeps whatever it last held.
		if (XIVState.getCurrentSystem().support10_0) {
			updateModuleWithPortsList();
		}
		
		log.debug("Going to get hosts ...");

		mclTimeout = " -t=15";
		if (!hostsShowClusters(controls, rows, mclTimeout)) {
			return rows;
		}
		
		rowsWithControls.add(controls);		
		rowsWithControls.add(rows);

		log.debug("Returning "  + rows.size() + " hosts elements");
		return rowsWithControls;
	}
	
	public static void updateModuleWithPortsList() {
		for (int i = 0 ; i < modulesWithPorts.length ; i++) {
			// Unused slots stay -1 so they never match a module number.
			modulesWithPorts[i] = -1;
		}
		modulesWithPortsCount = 0;
	
		for (int i=0; i < XIVState.getCurrentSystem().getModules().getSize(); i++) {
			Vector oneModule=(Vector)XIVState.getCurrentSystem().getModules().getS_objectTable().get(i);
			
			// Columns 5 and 4 must hold integer text, or NumberFormatException is thrown.
			int iscsiPortsAmount = Integer.parseInt(oneModule.get(5).toString());
			int fcPortsAmount = Integer.parseInt(oneModule.get(4).toString());

			if ((iscsiPortsAmount > 0) || (fcPortsAmount > 0)) {
				// there are ports on this module
				
				String componentID = (String)oneModule.get(1);	
				StorageUtil.getComponentID(componentID, 1);
				int moduleInRackNo = StorageUtil.getComponentID(componentID, 3);

				modulesWithPorts[modulesWithPortsCount++] = moduleInRackNo;
			}
		}
		// Only the filled slots are sorted, which keeps the -1 fillers at the end. A module's
		// sorted position becomes its column in a port row.
		Arrays.sort(modulesWithPorts, 0, modulesWithPortsCount);			
	}

	/**
	 * Standalone hosts are added first, then each cluster followed by its hosts. Every row is
	 * added together with exactly one control, so rows and controls share indexes. Always returns
	 * true.
	 */
	private boolean hostsShowClusters( Vector<TreeTableRowControl> controls, Vector<Vector<Object>> rows, String mclTimeout) {
		log.debug("\n\nDebugging the building of Clusters and Hosts ******************************************");
		
		int clusterNo = 0;		
		for (int i=0; i < HostsTrees.getTreeClusters().getChildCount(); i++) { 
			DefaultMutableTreeNode oneChild = (DefaultMutableTreeNode) HostsTrees.getTreeClusters().getChildAt(i);	
			if (((NodeObject)oneChild.getUserObject()).getObjectType() == 1) {
				clusterNo++; // this is a cluster 
			}
		}
		
		int rowIndex = 0;
		int realIndex = 0;
		int groupIndex = 1;
		int subGroupIndex = 1;		
		
		for (int j=0; j < HostsTrees.getTreeClusters().getChildCount(); j++) { 
			DefaultMutableTreeNode oneHost = (DefaultMutableTreeNode) HostsTrees.getTreeClusters().getChildAt(j);	
			if (((NodeObject)oneHost.getUserObject()).getObjectType() != 1) {
				// this is a host, not cluster
				addClusterHostObject(controls, rows, oneHost, rowIndex++, groupIndex++, subGroupIndex++, realIndex++);
				rowIndex += oneHost.getChildCount();
			}
		}
		
		for (int i=0; i < HostsTrees.getTreeClusters().getChildCount(); i++) { 
			DefaultMutableTreeNode oneCluster = (DefaultMutableTreeNode) HostsTrees.getTreeClusters().getChildAt(i);
			
			if (((NodeObject)oneCluster.getUserObject()).getObjectType() == 1) {
				// add a group of hosts for clusters
				int groupNoEle=0 ; // the number of hosts for the cluster
				Vector clusterData = (((NodeObject)oneCluster.getUserObject()).getObjectData());
				// This starts at the number of hosts, and the loop below adds their ports. A
				// cluster whose two hosts have 3 and 1 ports gets 2 + 3 + 1 = 6.
				groupNoEle=oneCluster.getChildCount();
				// Cluster, host and port rows all have 23 columns, so the table can read any row
				// by column index.
				Vector<Object> oneHostObject = new Vector<Object>();
				
				// if there are hosts for the cluster, put a plus to show
				if (groupNoEle == 0) { // no hosts, don't bother		
					oneHostObject.add("");
				} else {
					oneHostObject.add(XIVImages.tableClosedGL);
				}
				
				oneHostObject.add(new Integer(rowIndex));
				String clusterName = clusterData.get(0).toString();
				oneHostObject.add(clusterName);
				oneHostObject.add(clusterData.get(1).toString());
				oneHostObject.add(""); // segment for cluster
				oneHostObject.add(clusterData.get(4).toString());	
				
				addEmptyHostFields(oneHostObject, 14);
				oneHostObject.add((Integer)clusterData.get(2));	   
				oneHostObject.add(clusterData.get(3).toString());			  
				oneHostObject.add((Integer)clusterData.get(5));
				  
				rows.add(oneHostObject);
				// Rows and controls grow in lockstep, so this is also the cluster's index in
				// controls.
				int groupObjectIndex = (rows.size() -1);
				  
				TreeTableRowControl oneControl = new TreeTableRowControl(rowIndex++, HostsControlManager.CLUSTER); 
				oneControl.setGrandGroup(true);
				oneControl.setGroup(true);
				oneControl.setGroupDepth(0);
				oneControl.setOpen(false);
				oneControl.setGroupID(groupIndex);
				oneControl.setSubGroupID(subGroupIndex++);
				oneControl.setObjectID("Cluster-" + groupIndex);
				oneControl.setRealIndex(i+realIndex);
				controls.add(oneControl);

				// go over all the hosts for a cluster and fill the hosts details in the cluster
				for (int j=0; j < oneCluster.getChildCount(); j++) { 
					DefaultMutableTreeNode oneHost = (DefaultMutableTreeNode) oneCluster.getChildAt(j);
					
					// Hosts of a cluster are indented one level and each gets its own sub group.
					addClusterHostObject(controls, rows, oneHost, rowIndex++, groupIndex, subGroupIndex++, clusterName);
					rowIndex += oneHost.getChildCount();
					groupNoEle += oneHost.getChildCount();
				} 
				
				// The element count is only known after all hosts have been walked, so the group
				// parameters are set last.
				oneControl = controls.get(groupObjectIndex);
				oneControl.setGroupParms(createGroupParms(groupNoEle));
				groupIndex++;
			}
		}

		return true;
	}
	
	private void addEmptyHostFields(Vector<Object> hostObject, int howMany) {
		for (int i=0; i < howMany; i++) {
			hostObject.add("");				
		}
	}

	private void addClusterHostObject(Vector<TreeTableRowControl> controls, Vector<Vector<Object>> rows, DefaultMutableTreeNode hostObject, int rowIndex, int groupIndex, int subGroupIndex, String clusterName) {
		addHostObject(controls, rows, hostObject, rowIndex, groupIndex, subGroupIndex, clusterName, -1, true, 1);				
	}
	
	private void addClusterHostObject(Vector<TreeTableRowControl> controls, Vector<Vector<Object>> rows, DefaultMutableTreeNode hostObject, int rowIndex, int groupIndex, int subGroupIndex, int realIndex) {
		addHostObject(controls, rows, hostObject, rowIndex, groupIndex, subGroupIndex, null, realIndex, true, 0);				
	}
	
	/**
	 * Adds the host row, then one row per port directly beneath it. The port rows take the row
	 * indexes that follow the host's.
	 */
	private void addHostObject(Vector<TreeTableRowControl> controls, Vector<Vector<Object>> rows, DefaultMutableTreeNode hostObject, int rowIndex, int groupIndex, int subGroupIndex, String clusterName, int realIndex, boolean showHostPorts, int indent) {
		Vector hostData = (((NodeObject)hostObject.getUserObject()).getObjectData());
		
		int groupNoEle = showHostPorts ? hostObject.getChildCount() : 0; 
		
		Vector<Object> oneHostObject = new Vector<Object>();
		
		if (groupNoEle == 0) { // no ports for host 
			oneHostObject.add("");
		} else {
			oneHostObject.add(XIVImages.tableClosedGR); 
		}
		oneHostObject.add(new Integer(rowIndex));

		String objectID = hostData.get(21).toString();
		String objectName = StorageUtil.getIndent(indent) + hostData.get(0).toString();
		oneHostObject.add(objectName);
		oneHostObject.add(hostData.get(1).toString());		
		
		// On 10.0 systems the priority column stays blank.
		if (XIVState.getCurrentSystem().support10_0) {
			oneHostObject.add(""); // not showing priority			
		} else {
			oneHostObject.add(hostData.get(2).toString());	
		}
		
		
		// Column 17 goes before columns 3 to 14, and column 16 is not shown.
		oneHostObject.add(hostData.get(17).toString());
		oneHostObject.add(hostData.get(3));				
		oneHostObject.add(hostData.get(4));			
		oneHostObject.add(hostData.get(5));	 
		oneHostObject.add(hostData.get(6));
		oneHostObject.add(hostData.get(7));
		oneHostObject.add(hostData.get(8));
		oneHostObject.add(hostData.get(9));
		oneHostObject.add(hostData.get(10));
		oneHostObject.add(hostData.get(11));
		oneHostObject.add(hostData.get(12));
		oneHostObject.add(hostData.get(13));
		oneHostObject.add(hostData.get(14));
		oneHostObject.add(hostData.get(15).toString());
		oneHostObject.add(hostData.get(18).toString());
		oneHostObject.add(hostData.get(19));	
		oneHostObject.add(hostData.get(20).toString());		
		oneHostObject.add(hostData.get(21));
		
		rows.add(oneHostObject);

		TreeTableRowControl oneControl = new TreeTableRowControl(rowIndex++, clusterName == null ? HostsControlManager.HOST : HostsControlManager.HOST_IN_CLUSTER); 
		// Grouping fields are set only on 10.0 systems. Older systems get just the object ID, real
		// index and group parameters.
		if (XIVState.getCurrentSystem().support10_0) {
			oneControl.setGroup(showHostPorts);
			oneControl.setGroupDepth(showHostPorts  ? 1 : -1);
			oneControl.setOpen(false);
			oneControl.setGroupID(groupIndex);
			oneControl.setSubGroupID(subGroupIndex);
		}
		oneControl.setObjectID(objectID);
		oneControl.setRealIndex(realIndex);
		oneControl.setGroupParms(createGroupParms(groupNoEle));
		controls.add(oneControl);
				
		if (showHostPorts) {
			// go over all the ports for a host and fill the hosts ports details in the host
			for (int j=0; j < hostObject.getChildCount(); j++) { 
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) hostObject.getChildAt(j);
				// Ports share the host's sub group and sit one indent deeper, so they open and
				// close with the host.
				addPortObject(controls, rows, child, rowIndex++, subGroupIndex, 1+indent);
			}
		} 	
	}

	private void addPortConnectionsToPort(Vector<Object> onePortObject, String port) {
		if (!XIVState.getCurrentSystem().support10_0) return; // connections are shown only on 10.0 systems
		
		// Every connection whose column 3 equals the port name marks one port on its module's
		// image. Several connections to the same module add to one image.
		for (int i=0; i < XIVState.getCurrentSystem().getPortsConnections().getSize(); i++) {
			Vector onePortConnections=(Vector)XIVState.getCurrentSystem().getPortsConnections().getS_objectTable().get(i);
			String onePort=(String)onePortConnections.get(3);
			if (onePort.equals(port)) {
				String portType=(String)onePortConnections.get(2);
				String moduleCoID=(String)onePortConnections.get(5);
				StorageUtil.getComponentID(moduleCoID, 1);
				int moduleID=StorageUtil.getComponentID(moduleCoID, 3);
				
				int localPort=0;		
				
				// discover the local port number : for this port type it's 0, otherwise use the id to find its number
				if (portType.equals(Constants.HOST_TYPES_GUI[1])) {
					localPort = 0;
				} else {
					localPort=StorageUtil.getComponentID((String)onePortConnections.get(1), 4);
					localPort--;
				}
				
				// get the module instance in the host's list of ports
				int moduleIndexInList = 0;
				for (int j = 0 ; j < modulesWithPortsCount ; j++) {
					log.debug("Module ["+j+"] with port id "+modulesWithPorts[j]);
					if (modulesWithPorts[j] == moduleID) {
						moduleIndexInList = j; 
						break ;
					}
				}

				HostConnectedImage portConnectedObject = null;
				
				// Module columns start at 6 and hold "" until the first connection to that module
				// replaces them with an image.
				if (onePortObject.get(6 + moduleIndexInList).getClass() == HostConnectedImage.class) { // port connection object for the module exists - get it
					portConnectedObject = (HostConnectedImage)onePortObject.get(6 + moduleIndexInList);
				} else { // otherwise create a new port connection from scratch
					portConnectedObject = new HostConnectedImage(modulesWithPorts[moduleIndexInList]);
				}

				portConnectedObject.setPort(localPort);
				onePortObject.set(6 + moduleIndexInList, portConnectedObject); // for the port and the module set the image	
			}
		}
	}
	
	private void addPortObject(Vector<TreeTableRowControl> controls, Vector<Vector<Object>> rows, DefaultMutableTreeNode portObject, int rowIndex, int subGroupIndex, int indent) {
		Vector portData = (((NodeObject)portObject.getUserObject()).getObjectData());
		
		Vector<Object> onePortObject = new Vector<Object>();
		onePortObject.add("");
		onePortObject.add(new Integer(rowIndex));		
		onePortObject.add(StorageUtil.getIndent(indent) + portData.get(0).toString());
		onePortObject.add(portData.get(1).toString());
		
		// Columns 4 to 19 are blank so the row matches host rows. Columns from 6 on are later
		// filled with connection images.
		onePortObject.add(""); // just to match the length of the row
		onePortObject.add("");
		
		addEmptyHostFields(onePortObject, 14);
		onePortObject.add(new Integer(0));		
		onePortObject.add("");
		
		onePortObject.add((Integer)portData.get(2));

		addPortConnectionsToPort(onePortObject, portData.get(0).toString());
		
		rows.add(onePortObject);

		TreeTableRowControl oneControl = new TreeTableRowControl(rowIndex, HostsControlManager.PORT); 
		// Port rows have real index -1 and no group settings.
		oneControl.setRealIndex(-1);

		oneControl.setSubGroupID(subGroupIndex);
		oneControl.setObjectID(((Integer)portData.get(2)).toString());
		
		controls.add(oneControl);
	}
	
	/**
	 * Only slot 2, the element count, is filled. Slots 0 and 1 stay null.
	 */
	private Object[] createGroupParms(int noEle) {
		Object[] groupParms = new Object[3];
		
		groupParms[2] = new Integer(noEle);
		return groupParms;
	}

	public Collection getCluster(SystemState system) {
		// If the command fails, the error is logged and the collection is empty. A nonzero return
		// code yields a collection holding only the message. Otherwise there is one entry per
		// cluster element, or none if "return" is absent.
		Vector<Object> rows = new Vector<Object>();
		
		Object myDoc = null ;
		try {
			myDoc=system.getSystemConnection().runAdminCommand("cluster_list ");
		} catch (Exception e) {
			log.error("Couldn't run command");
		}
		
		if (myDoc != null) {
				Object commandElement=XMLMachine.getCommandElement(myDoc);									
					
				// Get the return code from an administrator command
				int rc=XMLMachine.getXMLrc(commandElement);				
				if (rc != 0) {
					// Back with a message, because there is a problem
					rows.add(XMLMachine.getXMLmsg(commandElement)); // this will be handled in the panel class with a message dialog
					return rows;
				} else {
					// Records the command's last index for the cluster table before the rows are
					// parsed.
					XIVState.updateLastIndexOfObject(system.getClusters(), commandElement);

					Object returnElement=XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
					if (returnElement != null) {
						
						List clusterList=XMLMachine.xmlParser.getAllSonElements(returnElement, "cluster");
						for (int i=0; i < clusterList.size() ; i++) {
							rows.add(ObjectsManager.getCluster(clusterList.get(i), -1));
						}			
					}
					
				}
		}	

		log.debug("Returning " + rows.size() + " clusters");
		return rows;
	}

	/** 
	 * @return a Vector with all the Hosts in the given system 
	 */
	public Collection getHosts(SystemState system) {
		// Same contract as getCluster, for host elements.
		Vector<Object> rows = new Vector<Object>();
		
		log.debug("Going to get hosts ...");
		Object myDoc = null ;
		try {
			myDoc=system.getSystemConnection().runAdminCommand("host_list ");
		} catch (Exception e) {
			log.error("Couldn't run command");
		}
		log.debug("Back in AdministratorCmd");
		
		if (myDoc != null) {
				Object commandElement=XMLMachine.getCommandElement(myDoc);									
					
				// Get the return code from an administrator command
				int rc=XMLMachine.getXMLrc(commandElement);				
				if (rc != 0) {
					log.debug("Bad RC from system ");
					// Back with a message, because there is a problem
					rows.add(XMLMachine.getXMLmsg(commandElement)); // this will be handled in the panel class with a message dialog
					return rows;
				} else {
					XIVState.updateLastIndexOfObject(system.getHosts(), commandElement);

					Object returnElement=XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
					if (returnElement != null) {
						
						List hostList=XMLMachine.xmlParser.getAllSonElements(returnElement, "host");
						for (int i=0; i < hostList.size() ; i++) {
							rows.add(ObjectsManager.getHost(system, hostList.get(i), -1));
						}			
					}
					
				}
		}	

		log.debug("Returning " + rows.size() + " hosts");
		return rows;
	}
	
	/** 
	 * @return a Vector with all the ports of the given system 
	 */
	public Collection getHostsPorts(SystemState system) {
		// Same contract as getCluster, for port elements.
		Vector<Object> rows = new Vector<Object>();
				
		Object myDoc = null ;
		try {
			myDoc=system.getSystemConnection().runAdminCommand("port_list ");
		} catch (Exception e) {
			log.error("Couldn't run command");
		}
		
		if (myDoc != null) {
				Object commandElement=XMLMachine.getCommandElement(myDoc);									
					
				// Get the return code from an administrator command
				int rc=XMLMachine.getXMLrc(commandElement);				
				if (rc != 0) {
					// Back with a message, because there is a problem
					rows.add(XMLMachine.getXMLmsg(commandElement)); // this will be handled in the panel class with a message dialog
					return rows;
				} else {					
					XIVState.updateLastIndexOfObject(system.getHostsPorts(), commandElement);

					Object returnElement=XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
					if (returnElement != null) {
						
						List hostPortsList=XMLMachine.xmlParser.getAllSonElements(returnElement, "port");
						for (int i=0; i < hostPortsList.size() ; i++) {
							rows.add(ObjectsManager.getHostPort(hostPortsList.get(i), -1));
						}			
					}
						
				}
		}
		log.debug("Returning " + rows.size() + " hosts ports");
		return rows;
	}
	
	/** 
	 * @return a Vector with all the ports connections of the given system 
	 */
	public Collection getPortConnection(SystemState system) {
		// Same contract as getCluster, for host_connectivity elements.
		Vector<Object> rows = new Vector<Object>();
		
		Object myDoc = null ;
		try {
			myDoc=system.getSystemConnection().runAdminCommand("host_connectivity_list ");
		} catch (Exception e) {
			log.error("Couldn't run command");
		}
		
		if (myDoc != null) {
				Object commandElement=XMLMachine.getCommandElement(myDoc);									
					
				// Get the return code from an administrator command
				int rc=XMLMachine.getXMLrc(commandElement);				
				if (rc != 0) {
					// Back with a message, because there is a problem
					rows.add(XMLMachine.getXMLmsg(commandElement)); // this will be handled in the panel class with a message dialog
					return rows;
				} else {
					XIVState.updateLastIndexOfObject(system.getPortsConnections(), commandElement);

					Object returnElement=XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
					
					if (returnElement != null) {
						
						List portConnList=XMLMachine.xmlParser.getAllSonElements(returnElement, "host_connectivity");
						for (int i=0; i < portConnList.size() ; i++) {
							rows.add(ObjectsManager.getPortConnection(portConnList.get(i), -1));
						}			
					}
						
				}
		}
		log.debug("Returning " + rows.size() + " ports connections");
		return rows;
	}
}
