/*
 * Builds a Swing tree that groups the current system's hosts under their performance classes, and
 * refreshes the matching table data when the source objects change. rebuildPerfClassTreeDataModels
 * checks change flags, then calls updatePerfClassTree, which empties and refills the single static
 * root in place, and then stores a freshly fetched performance class table on the current system.
 * Hosts that belong to no class sit directly under the root, ahead of all class nodes.
 */
package com.obtaren.qos;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.state.ObjectState;
import com.obtaren.state.XIVState;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

////////////////////////////////////////////
// Performance classes Tree
///////////////////////////////////////////
public class QosPerfClassTrees {
	private final static Logger log = Logger.getLogger(QosPerfClassTrees.class);
	/**
	 * Shared root for every caller; it is never replaced, only emptied and refilled, so the getter
	 * hands out the live node and any view holding it sees each rebuild.
	 */
	private static DefaultMutableTreeNode treePerfClasses = new DefaultMutableTreeNode("Performance Classes Tree");

	public  static DefaultMutableTreeNode getTreePerfClasses() {
		return treePerfClasses;
	}

	public static synchronized void updatePerfClassTree(){
		treePerfClasses.removeAllChildren();

		ObjectState performanceClasses = XIVState.getCurrentSystem().getPerformanceClasses();
		int perfClassSize = performanceClasses.getSize();
		// Names of every host listed by any class, used to keep those hosts off the root level;
		// names come from splitting on commas with no trimming.
		HashSet<String>  groupedHosts = new HashSet<String>();
		int i = 0;
		for(i = 0; i < perfClassSize ; i++){
			Vector oneObjectData = (Vector) performanceClasses.getS_objectTable().get(i);
			String hosts = (String)oneObjectData.get(Constants.PerfClassColumns.HOSTS.ordinal() );
			if (!hosts.isEmpty()){
				String[] hostNames = hosts.split(",");
				for (String name : hostNames) {
					groupedHosts.add(name);
				}
			}
		}

		// Example: class A lists "h1,h2" and the hosts are h1, h2 and h3; only h3 is added here,
		// matched on host column 0, and A then follows with h1 and h2 beneath it.
		for(i=0 ; i<XIVState.getCurrentSystem().getHosts().getSize();i++){
			Vector oneHostData = (Vector)XIVState.getCurrentSystem().getHosts().getS_objectTable().get(i);
			if (!groupedHosts.contains(oneHostData.get(0)))			
			{
				DefaultMutableTreeNode oneNode;
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneHostData));
				treePerfClasses.add(oneNode);
			}
		}

		for(i=0 ; i<perfClassSize;i++){
			Vector oneObjectData = (Vector) performanceClasses.getS_objectTable().get(i);
			String perfClassName = (String) oneObjectData.get(Constants.PerfClassColumns.NAME.ordinal() );
			Integer perfClassId = (Integer) oneObjectData.get(Constants.PerfClassColumns.INDEX.ordinal() );
			// The last argument is 1 for class nodes and 2 for the host nodes added under them.
			DefaultMutableTreeNode perfClassNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData,perfClassName,
					perfClassId.toString(),1));
			treePerfClasses.add(perfClassNode);

			String hostsList = (String)oneObjectData.get(Constants.PerfClassColumns.HOSTS.ordinal() );	

			if(hostsList != null){
				String[] hosts = hostsList.split(",");	
				for(String hostName : hosts){
					Vector hostData = StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getHosts().s_objectTable, 0, hostName);
					// A listed name with no matching host row is skipped, so a class node can have
					// fewer children than names in its list.
					if (hostData != null)
					{
						// Column 21 of the host row is cast to Integer and becomes the node's id
						// string.
						Integer id =(Integer) hostData.get(21);
						DefaultMutableTreeNode hostNode = new DefaultMutableTreeNode(new NodeObject(hostData,hostName,
								id.toString(),2));
						perfClassNode.add(hostNode);
					}
				}
			}


		}
	}
	
    public static void rebuildPerfClassTreeDataModels(boolean forceRebuild)
    {
        boolean changesInHosts = XIVState.getCurrentSystem().getHosts().isObjectChanged();
        boolean changesInPerfClasses = XIVState.getCurrentSystem().getPerformanceClasses().isObjectChanged();
        boolean changesInModules = XIVState.getCurrentSystem().getModules().isObjectChanged();
        // Any one of the three change flags, or forceRebuild, triggers a rebuild of both the tree
        // and the table, in that order.
        if (forceRebuild || changesInHosts || changesInPerfClasses || changesInModules)
        {
               
           log.debug("Change in Hosts/PerfClasses/Modules => Update the relevant tree/data/control structures ...");
        	QosPerfClassTrees.updatePerfClassTree();
           log.debug("View: Hosts-PerfClass => Build the data/control vectors from the tree ...");

           XIVState.getCurrentSystem().setPerfClassTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(), 
        		   "perf_class_list ", QosPerfClassControlManager.getPerfClassGroupViewSortDirection(),
        		   "PERF_CLASS_GET"));
           // Only the performance class flag is cleared here; the host and module flags keep their
           // values.
           XIVState.getCurrentSystem().getPerformanceClasses().setObjectChanged(false);

        }

    }

}
