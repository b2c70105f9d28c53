/*
 * Builds a Swing tree of clusters, hosts and host ports under one static root from the current
 * system's flat cluster, host and port tables. Cluster nodes are type 1; standalone hosts (type 2)
 * hang on the root, while clustered hosts (type 3) hang under their cluster. Port nodes (type 4)
 * hang under their host. rebuildHostsTreeDataModels rebuilds the tree only when at least one of
 * four change flags is set, then refreshes the system's host table, and the lookup methods read
 * the root's direct children.
 */
package com.obtaren.host;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVComponents.Tree.TreeNodesUtil;
import com.obtaren.state.XIVState;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class HostsTrees {
	//Logging definitions
	private static final Logger log = Logger.getLogger(HostsTrees.class);
	
	
	/**
	 * Shared root for every caller; updateClustersTree empties and refills this same object, so a
	 * reference from getTreeClusters keeps seeing later rebuilds.
	 */
	private static DefaultMutableTreeNode treeClusters = new DefaultMutableTreeNode("Clusters Tree");
	
	public static DefaultMutableTreeNode getTreeClusters() {
		return treeClusters;
	}

	public static int getClusterChildCount(String cluster){
		DefaultMutableTreeNode clusterNode = getClusterNode(cluster);
		if (clusterNode != null ) {
			return clusterNode.getChildCount();
		}
		// Returns -1 when no cluster of that name exists, so callers can tell a missing cluster
		// apart from an empty one, which gives 0.
		return -1;
	}

	public static boolean doesClusterHaveHosts(String cluster) {
		// A missing cluster (-1) and an empty cluster (0) both give false.
		if (getClusterChildCount(cluster) > 0){
			return true;
		}
		return false;
	}

	public static DefaultMutableTreeNode getClusterNode(String cluster) {
		//Loop over all the children (clusters) of the clusters root  and find our cluster.
		// we assume uniqueness of the names so ignore the case of a second one.
		for (int i=0; i<getTreeClusters().getChildCount(); i++) {
			DefaultMutableTreeNode oneChild = (DefaultMutableTreeNode)getTreeClusters().getChildAt(i);
			// Standalone host nodes also sit at the root, so only type-1 nodes are compared, using
			// element 0 of their data as the name.
			if (((NodeObject)(oneChild.getUserObject())).getObjectType() == 1) {
				if (((NodeObject)(oneChild.getUserObject())).getObjectData().get(0).toString().equals(cluster)) {
					return oneChild;
				}
			}
		}
		return null;
		
	}
	
	// ---------------------------------------------------------------------
	// Clusters View Tree & Control Data Store
	public static synchronized void updateClustersTree() {
		// Each call rebuilds from scratch, and the passes run in order because the host pass
		// places hosts under cluster nodes already added and the port pass looks up host nodes
		// already placed.
		treeClusters.removeAllChildren();
		
		//Clusters
		//----------
		for (int i=0; i< XIVState.getCurrentSystem().getClusters().getSize(); i++) {
			Vector oneObjectData = (Vector)XIVState.getCurrentSystem().getClusters().getS_objectTable().get(i);
			DefaultMutableTreeNode oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, 1)); // ClusterNode
			treeClusters.add(oneNode);
		}
		
		//Hosts (inside a cluster or standalone)
		//-------------------------
		for (int i=0; i< XIVState.getCurrentSystem().getHosts().getSize(); i++) {
			Vector oneObjectData = (Vector)XIVState.getCurrentSystem().getHosts().getS_objectTable().get(i);
			DefaultMutableTreeNode oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData)); // host node
			// Element 16 of a host row is its cluster ID and element 15 the cluster name; an ID of
			// 0 marks a standalone host.
			int clusterID = (Integer) oneObjectData.get(16);
			String clusterName = (String) oneObjectData.get(15);
			if (clusterID != 0){
				// find correct cluster for this host:
				int clusterNodeIndex = TreeNodesUtil.findNodePositionWithTypeInNode(treeClusters, clusterName, 0, 1);
				DefaultMutableTreeNode theCluster = (DefaultMutableTreeNode) treeClusters.getChildAt(clusterNodeIndex);
				//move to structure creation
				((NodeObject)(oneNode.getUserObject())).setObjectType(3);
				theCluster.add(oneNode);
			} else {
				//move to structure creation
				((NodeObject)(oneNode.getUserObject())).setObjectType(2);
				treeClusters.add(oneNode);
			}
		}
		
		//Host Ports
		//----------
		for (int i=0; i< XIVState.getCurrentSystem().getHostsPorts().getSize(); i++) {
			Vector oneObjectData = (Vector)XIVState.getCurrentSystem().getHostsPorts().getS_objectTable().get(i);
			DefaultMutableTreeNode oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, 4)); // port node
			// Element 3 of a port row names the host that owns the port.
			String hostName = (String) oneObjectData.get(3);
			int hostNodeIndex = TreeNodesUtil.findNodePositionWithTypeInNode(treeClusters, hostName, 0, 2);
			// A negative index means no standalone host matched, so each cluster is searched in
			// turn and the first match wins; a port whose host is found nowhere is not added to
			// the tree.
			if (hostNodeIndex < 0) {
				for (int j=0; j < treeClusters.getChildCount(); j++) {
					DefaultMutableTreeNode oneCluster = (DefaultMutableTreeNode) treeClusters.getChildAt(j);
					if (((NodeObject)(oneCluster.getUserObject())).getObjectType() == 1 ) {
						hostNodeIndex = TreeNodesUtil.findNodePositionWithTypeInNode(oneCluster, hostName, 0, 3);
						if (hostNodeIndex >= 0) {
							// so apparently this host is in this cluster.
							((DefaultMutableTreeNode) oneCluster.getChildAt(hostNodeIndex)).add(oneNode);
							break;
						}
					}
				}
			} else {
				//port linked directly to a standalone host (and not inside a cluster folder)
				((DefaultMutableTreeNode) treeClusters.getChildAt(hostNodeIndex)).add(oneNode);
			}
		}
	}
	
	public static void rebuildHostsTreeDataModels() {
		// ============================================================
		//Host stuff
		boolean changesInHosts = XIVState.getCurrentSystem().getHosts().isObjectChanged();
		boolean changesInClusters = XIVState.getCurrentSystem().getClusters().isObjectChanged();
		boolean changesInPorts = XIVState.getCurrentSystem().getHostsPorts().isObjectChanged();
		boolean changesInPortsConnections = XIVState.getCurrentSystem().getPortsConnections().isObjectChanged();
		// Returns early when none of the four tables changed, so an unchanged system costs no
		// rebuild.
		if (!changesInHosts && !changesInClusters && !changesInPorts && !changesInPortsConnections) return;

		// Filter out VIEW-HOSTS relevant data :
		log.debug("Change in Hosts => Update the relevant tree/data/control structures ...");
		log.debug("View: Hosts-Clusters => Build the tree from the flat Host list ...");
		updateClustersTree();
		
		log.debug("View: Hosts-Clusters => Build the data/control vectors from the tree ...");
		// Replaces the system's host table with data fetched after the tree rebuild, under the
		// keys "host_tree_list " and "HOST_GET".
		XIVState.getCurrentSystem().setHostTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(), "host_tree_list ", "HOST_GET"));

		//don't forget to turn em off
		XIVState.getCurrentSystem().getHosts().setObjectChanged(false);
	}

	
}
