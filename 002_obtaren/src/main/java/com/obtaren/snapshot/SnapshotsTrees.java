/*
 * Builds six Swing tree models from the flat row vectors that XIVState's current system holds for
 * volumes, pools, consistency groups, mirrors and data migrations, and keeps their roots in static
 * fields. Each update method clears one root, adds the top-level nodes first (masters, pools or
 * groups), then attaches children by searching for their parent with TreeNodesUtil, so the passes
 * must run in that order. rebuildSnapshotsTreeDataModels is the entry point: it reads the change
 * flags and the current view, rebuilds only the tree that view shows, refreshes the system's
 * snapshot table and clears the flags. The update methods lock on the class, but the getters hand
 * out the live roots without locking.
 */
package com.obtaren.snapshot;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVComponents.Tree.TreeNodesUtil;
import com.obtaren.state.XIVState;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class SnapshotsTrees {

    private static final Logger log = Logger.getLogger(SnapshotsTrees.class);

	/**
	 * The roots are created once and never replaced; every update empties and refills the same
	 * node, so a caller that kept a root from a getter sees the new content on its next read.
	 */
	private static DefaultMutableTreeNode treeVolumesTable  = new DefaultMutableTreeNode("Volumes Snapshots Tree");
	private static DefaultMutableTreeNode treeVolumesTree   = new DefaultMutableTreeNode("Volumes Snapshots dependencies Tree");
	private static DefaultMutableTreeNode treePools         = new DefaultMutableTreeNode("Pools Tree");
	private static DefaultMutableTreeNode treeCGtable       = new DefaultMutableTreeNode("Consistency Groups Tree");
	private static DefaultMutableTreeNode treeCGtree        = new DefaultMutableTreeNode("Consistency Groups Clone Sets Tree");
	private static DefaultMutableTreeNode treeDRP           = new DefaultMutableTreeNode("Remote Tree");

	/**
	 * Returns the live root rather than a copy, so anything done to it changes the model the
	 * update methods build.
	 */
	public static DefaultMutableTreeNode getTreeTableVolumesSnapshots() {
		return treeVolumesTable;
	}

	public static DefaultMutableTreeNode getTreeVolumesSnapshots() {
		return treeVolumesTree;
	}

	public static DefaultMutableTreeNode getTreePools() {
		return treePools;
	}

	public static DefaultMutableTreeNode getTreeCG() {
		return treeCGtable;
	}

	public static DefaultMutableTreeNode getTreeCGCS() {
		return treeCGtree;
	}

	public static DefaultMutableTreeNode getTreeDRP() {
		return treeDRP;
	}

	/**
	 * Searches through getCGNode, so the answer reflects the last updateCGTree run; -1 means no
	 * group node matched, which callers can tell apart from a group with no children (0).
	 */
	public static int getCGChildCount(String cg)
	{
		DefaultMutableTreeNode cgNode = getCGNode(cg);

		if (cgNode != null)
			return cgNode.getChildCount();

		return -1;
	}

	/**
	 * Looks at the first child only: updateCGTree adds all masters of a group in its second pass
	 * and the clone-set nodes (type 12) only in its third, so if a group has any master, its first
	 * child is one.
	 */
	public static boolean doesCGHaveMasters(String cg)
	{
		// A count of -1 (group not found) does not return here; getCGNode then returns null again
		// and the method falls through to false.
		if (getCGChildCount(cg) == 0)
			return false;

		DefaultMutableTreeNode oneNode;
		DefaultMutableTreeNode cgNode = getCGNode(cg);

		if (cgNode != null)
		{
			oneNode = (DefaultMutableTreeNode)cgNode.getChildAt(0);
			if (((NodeObject)oneNode.getUserObject()).getObjectType() == 1)
				// The first child is a master - Return true!
				return true;
			else
				// The child isn't a master => False!
				return false;
		}

		return false;
	}

	/**
	 * Scans only the direct children of the consistency-group root and returns the first match, or
	 * null; nested nodes are never searched.
	 */
	public static DefaultMutableTreeNode getCGNode(String cg)
	{
		DefaultMutableTreeNode oneChild;

		// For the consistency groups in the tree table view
		for (int i = 0; i < SnapshotsTrees.getTreeCG().getChildCount(); i ++)
		{
			oneChild = (DefaultMutableTreeNode)SnapshotsTrees.getTreeCG().getChildAt(i);
			// The type check runs first because ungrouped master volumes (type 1) sit at the same
			// level as the group nodes; only a type-5 node whose first data element's string
			// equals cg is accepted.
			if (((NodeObject)oneChild.getUserObject()).getObjectType() == 5 &&		// Must equal 5 -  consistency group
			    ((NodeObject)oneChild.getUserObject()).getObjectData().get(0).toString().equals(cg))
			{
				// Found the CG
				return oneChild;
			}
		}

		return null;
	}



	/*
	 * 1. Build an int []
	 * 2. Sort by ex_order value
	 * 3. Fill up an int [] with the order IDs
	 * 4. After creating the snapshots tree, rebuild the trees taken into account the creation order of the volumes
	 */
	private static int[] sortVolumesByOrder()
	{
		long buildTime = System.currentTimeMillis();
		log.info("Sorting the volumes by order ...");

		// Both arrays are sized from the volume count; sortOrder holds the key of each row and
		// creationOrder the row index that travels with it.
		int[] sortOrder = new int[XIVState.getCurrentSystem().getVolumes().getSize()];
		int[] creationOrder = new int[XIVState.getCurrentSystem().getVolumes().getSize()];

		// creationOrder starts as the identity 0..n-1, and each key comes from column 21 of the
		// row, cast to Integer.
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++)
		{
			creationOrder[i] = i;
			sortOrder[i] = (Integer)((Vector)XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i)).get(21);
		}

		// An exchange sort in O(n²) comparisons: whenever a later key is smaller, both arrays swap
		// together so each row index stays with its key. Example: keys [30,10,20] become
		// [10,20,30] and creationOrder ends as [1,2,0].
		for (int i = 0; i < sortOrder.length-1; i ++)
		{
			for (int j = i + 1; j < sortOrder.length; j ++)
			{
				if (sortOrder[j] < sortOrder[i])
				{
					// Need to switch the values
					int temp = creationOrder[i];
					creationOrder[i] = creationOrder[j];
					creationOrder[j] = temp;

					temp = sortOrder[i];
					sortOrder[i] = sortOrder[j];
					sortOrder[j] = temp;
				}
			}
		}

		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++)
		{
			log.debug("Creation order of volume " + i + " (" +
				((Vector)XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i)).get(0).toString() +
				") " + " is " + creationOrder[i]);
		}

		log.info(" - After Sort by order - took " + (System.currentTimeMillis() - buildTime) + " mili seconds ");

		// Return the volume indexes sorted by creation order
		return creationOrder;
	}

	/*
	 *  Builds the remote tree: the master volumes with either their mirror couplings or their data migrations
	 */
	public synchronized static void updateRemoteTree(boolean isTypeMirror)
	{
		// Clear the Tree
		treeDRP.removeAllChildren();
		DefaultMutableTreeNode oneNode;
		DefaultMutableTreeNode theMaster;

		int masterID, masterNodeIndex;
		Vector oneObjectData;

		// First pass: every volume whose column 4 (master ID) is 0 becomes a type-1 node directly
		// under the root, so the second pass can find it.
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++)
		{
			oneObjectData = (Vector)XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i);
			masterID = (Integer)oneObjectData.get(4);

			if (masterID == 0) {
				// Create the node
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, 1));
				treeDRP.add(oneNode);
			}
		}

		// isTypeMirror picks the source: mirror rows carry the master ID in column 2, data
		// migration rows in column 1.
		if (isTypeMirror) {
			for (int i=0; i<XIVState.getCurrentSystem().getMirrors().getSize(); i++) {
				// Mirror volume
				oneObjectData = (Vector) XIVState.getCurrentSystem().getMirrors().getS_objectTable().get(i);

				// Create the node
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, 3));
				masterID = (Integer) oneObjectData.get(2);

				// The master is searched only among the root's direct children; getChildAt throws
				// if the lookup returns an index outside that range.
				masterNodeIndex = TreeNodesUtil.findNodePositionInNode(treeDRP, masterID, 2);
				theMaster = (DefaultMutableTreeNode) treeDRP.getChildAt (masterNodeIndex);
				theMaster.add(oneNode);

			}
		}
		else{ // isTypeMirror == Data Migration

			for (int i=0; i<XIVState.getCurrentSystem().getDataMigrations().getSize(); i++) {
				// Migration Volume
				oneObjectData = (Vector) XIVState.getCurrentSystem().getDataMigrations().getS_objectTable().get(i);

				// Create the node
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, 4));
				masterID = (Integer) oneObjectData.get(1);  // =1 - index of the master volume ID in the vector

				masterNodeIndex = TreeNodesUtil.findNodePositionInNode(treeDRP, masterID, 2);
				theMaster = (DefaultMutableTreeNode) treeDRP.getChildAt (masterNodeIndex);
				theMaster.add(oneNode);

			}
		}
	}


	/* Builds the Volumes-Clones tree table: the master volumes first, then their clones */
	public synchronized static void updateVolumesClonesTreeTable()
	{
		// Clears first so a rebuild never keeps nodes from an earlier system state.
		treeVolumesTable.removeAllChildren();

		long buildTime = System.currentTimeMillis();
		log.info("Building Tree Table Volumes ...");
		DefaultMutableTreeNode oneNode;
		DefaultMutableTreeNode theMaster;

		int masterNodeIndex;
		int masterID;
		Vector oneObjectData;

		// Add the master volumes
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++)
		{
			oneObjectData = (Vector)XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i);

			masterID = (Integer)oneObjectData.get(4);

			if (masterID == 0)
			{
				// Create the node
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData));
				((NodeObject)oneNode.getUserObject()).setObjectType(1);
				treeVolumesTable.add(oneNode);
			}
		}

		log.info(" - After Masters - took " + (System.currentTimeMillis() - buildTime) + " mili seconds ");
		buildTime = System.currentTimeMillis();

		// Add the clones to the relevant master
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++)
		{
			oneObjectData = (Vector)XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i);

			masterID = (Integer)oneObjectData.get(4);

			// Any positive master ID marks a clone; the clone is placed one level under its
			// master, never under another clone.
			if (masterID > 0)
			{
				// Create the node
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData));
				// An empty column 6 gives type 2; a non-empty one gives type 6. updateCGCSTree
				// reads this same column as the group name.
				boolean standAloneClone = ((String)oneObjectData.get(6)).length() == 0;
				((NodeObject)oneNode.getUserObject()).setObjectType(standAloneClone ? 2 : 6);

				masterNodeIndex = TreeNodesUtil.findNodePositionInNode(treeVolumesTable, masterID, 2);
				// A clone whose master was not added in pass one is logged and left out of the
				// tree instead of stopping the build.
				if (masterNodeIndex < 0)
				{
					log.error("Couldn't find the clone Master volume (index: " + masterNodeIndex + ")");
				}
				else
				{
					theMaster = (DefaultMutableTreeNode) treeVolumesTable.getChildAt (masterNodeIndex);
					theMaster.add(oneNode);
				}
			}

		}

		log.info(" - After Clones - took " + (System.currentTimeMillis() - buildTime) + " mili seconds ");
		buildTime = System.currentTimeMillis();

		log.info("End Building Tree Table Volumes ...");
	}


	/* This is where we build the actual Volumes-Snapshots tree */
	public synchronized static void updateVolumesClonesTree()
	{
		// Clear the Tree
		treeVolumesTree.removeAllChildren();

		// initialize the general node object (which holds the vector and type) and the node itself (which holds name,ID,type=NodeObject object)
		DefaultMutableTreeNode oneNode, theMaster;
		NodeObject oneNodeObject;

		int masterID, masterNodeIndex;
		Vector oneObjectData;

		log.info("Building Tree Volumes ...");
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++) {
			oneObjectData = (Vector) XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i);
			masterID = (Integer) oneObjectData.get(4);

			if (masterID == 0) {
				// Create the node for master volumes
				String volName = " " + (String) oneObjectData.get(0);
				oneNodeObject = new NodeObject(oneObjectData, volName, 1);
				oneNode = new DefaultMutableTreeNode(oneNodeObject);
				treeVolumesTree.add(oneNode);
			}
		}

		// Clones are handled in ascending column-21 order so that a source clone is already in the
		// tree when a clone taken from it is placed; if it is not, findNodeInTree has nothing to
		// find.
		int orderList[] = sortVolumesByOrder();

		// Start with the clones
		DefaultMutableTreeNode cloneNewNode, cloneParentNode;
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++)
		{
			oneObjectData = (Vector)XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(orderList[i]);
			masterID = (Integer)oneObjectData.get(4);

			if (masterID > 0)
			{
				// The master is always a root-level node, whatever the clone's depth; this index
				// is used without a range check.
				masterNodeIndex = TreeNodesUtil.findNodePositionInNode(treeVolumesTree, masterID, 2);

				String masterName		=	" " + (String)oneObjectData.get(3);
				String snapshotID		=	((Integer)oneObjectData.get(2)).toString();
				String snapshotName		=	" " + (String)oneObjectData.get(0);
				String snapshotFrom		=	" " + (String)oneObjectData.get(5);

				log.debug("Add Clone: masterName=" + masterName + ", snapshotFrom=" + snapshotFrom + ", snapshotName=" + snapshotName);

				theMaster = (DefaultMutableTreeNode) treeVolumesTree.getChildAt (masterNodeIndex);

				// The node carries the display name (column 0) and the ID from column 2 as a
				// string, with type 2.
				cloneNewNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, snapshotName, snapshotID, 2));
				// If the source (column 5) is the master itself (column 3), the clone goes
				// straight under the master. Example: master v1, clone s1 from v1 goes under v1;
				// clone s2 from s1 is found below and goes under s1.
				if (snapshotFrom.equals(masterName))
				{
					theMaster.add(cloneNewNode);
				}
				else
				{
					// Need to find the indicated sub-clone to insert the current one
					cloneParentNode = TreeNodesUtil.findNodeInTree(theMaster, snapshotFrom, 0);
					cloneParentNode.add(cloneNewNode);
				}
			}

		}

		log.info("End Building Tree Volumes ...");
	}


	/* This is where we build the actual tree */
	public synchronized static void updatePoolsTree(boolean justPools)
	{
		// Clear the Tree
		treePools.removeAllChildren();

		DefaultMutableTreeNode oneNode, thePool;

		int poolID, masterID, poolNodeIndex, masterNodeIndex;
		Vector oneObjectData;

		log.info("Building Tree Pools ... justPools? " + justPools);

		// Add the pools
		for (int i = 0; i < XIVState.getCurrentSystem().getPools().getSize(); i ++) {
			oneObjectData = (Vector) XIVState.getCurrentSystem().getPools().getS_objectTable().get(i);
			if (((Integer) oneObjectData.get(3)).intValue() != 0) {
				// Create the node
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, 7));
				treePools.add(oneNode);
			}
		}

		if (!justPools) {
			// Add the masters
			for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i++) {
				oneObjectData = (Vector) XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i);

				// Create the node
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData));
				// Column 16 is the volume's pool ID; the field matched on pool nodes is 10 or 3
				// depending on support9_2.
				poolID = (Integer) oneObjectData.get(16);
				masterID = (Integer) oneObjectData.get(4);

				poolNodeIndex = TreeNodesUtil.findNodePositionInNode(treePools, poolID, XIVState.getCurrentSystem().support9_2 ? 10 : 3);
				// The pool is looked up for every volume, clone or not, before the master check,
				// so each volume's pool ID must match a pool added above.
				thePool = (DefaultMutableTreeNode) treePools.getChildAt(poolNodeIndex);

				if (masterID == 0) {
					// Master
					((NodeObject) oneNode.getUserObject()).setObjectType(1);
					thePool.add(oneNode);
				}
			}

			// Now add the clones
			for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i++) {
				oneObjectData = (Vector) XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i);

				// Create the node
				oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData));
				poolID = (Integer) oneObjectData.get(16);
				masterID = (Integer) oneObjectData.get(4);

				poolNodeIndex = TreeNodesUtil.findNodePositionInNode(treePools, poolID, XIVState.getCurrentSystem().support9_2 ? 10 : 3);
				thePool = (DefaultMutableTreeNode) treePools.getChildAt(poolNodeIndex);

				if (masterID > 0) {
					// Clone
					masterNodeIndex = TreeNodesUtil.findNodePositionInNode(thePool, masterID, 2);
					if (masterNodeIndex < 0)
						log.error("Couldn't find the clone Master volume (index: " + masterNodeIndex + ") of pool (index: " + poolNodeIndex + ")");
					else {
						// Same type rule as the clone tree table: empty column 6 gives type 2,
						// otherwise type 6.
						boolean standAloneClone = ((String) oneObjectData.get(6)).length() == 0;
						((NodeObject) oneNode.getUserObject()).setObjectType(standAloneClone ? 2 : 6);
						((DefaultMutableTreeNode) thePool.getChildAt (masterNodeIndex)).add(oneNode);
					}
				}
			}
		}

		log.info("End Building Tree Pools ...");
	}


	/**
	 * Builds three levels: type-5 groups and ungrouped masters at the root, grouped masters under
	 * their group, and grouped clones collected under type-12 clone-set nodes inside the group.
	 */
	public synchronized static void updateCGTree()
	{
		// Clear the Tree
		treeCGtable.removeAllChildren();

		long buildTime = System.currentTimeMillis();
		log.info("Building Tree CG ...");

		DefaultMutableTreeNode oneNode;
		DefaultMutableTreeNode theCG;
		DefaultMutableTreeNode theMaster;

		int cgID, masterID, cgNodeIndex, masterNodeIndex;
		Vector oneObjectData;

		// Create all the CG nodes
		for (int i = 0; i < XIVState.getCurrentSystem().getConsistencyGroups().getSize(); i ++)
		{
			// The instance is the list of attributes
			oneObjectData = (Vector)XIVState.getCurrentSystem().getConsistencyGroups().getS_objectTable().get(i);

			// Create the node
			oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, 5));
			treeCGtable.add(oneNode);
		}

		log.info(" - After CG - took " + (System.currentTimeMillis() - buildTime) + " mili seconds ");
		buildTime = System.currentTimeMillis();

		// Add the volumes
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++)
		{
			oneObjectData = (Vector)XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i);

			// Create the node
			oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData));
			cgID = (Integer)oneObjectData.get(7);
			masterID = (Integer)oneObjectData.get(4);

			// A zero group ID (column 7) means ungrouped: such masters go straight under the root,
			// beside the group nodes, which is why getCGNode checks the type.
			if (cgID != 0) {
				cgNodeIndex = TreeNodesUtil.findNodePositionInNode(treeCGtable, cgID, 1);
				theCG = (DefaultMutableTreeNode) treeCGtable.getChildAt (cgNodeIndex);

				if (masterID == 0) {
					// Master
					((NodeObject)oneNode.getUserObject()).setObjectType(1);
					theCG.add(oneNode);
				}
			} else {
				// Master for ungrouped volumes
				if (masterID == 0) {
					((NodeObject)oneNode.getUserObject()).setObjectType(1);
					treeCGtable.add(oneNode);
				}
			}

		}
		log.info(" - After Masters - took " + (System.currentTimeMillis() - buildTime) + " mili seconds ");
		buildTime = System.currentTimeMillis();

		// Now add the snapshots
		String csName;

		// The third pass runs after every master is placed, keeping masters ahead of clone-set
		// nodes in each group; clones with a zero group ID are not added anywhere.
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++)
		{
			oneObjectData = (Vector)XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(i);

			cgID = (Integer)oneObjectData.get(7);

			if (cgID != 0)
			{
				masterID = (Integer)oneObjectData.get(4);
				csName = (String)oneObjectData.get(8);

				cgNodeIndex = TreeNodesUtil.findNodePositionInNode(treeCGtable, cgID, 1);
				theCG = (DefaultMutableTreeNode)treeCGtable.getChildAt(cgNodeIndex);

				if (masterID > 0) {
					// clone
					oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData));
					((NodeObject) oneNode.getUserObject()).setObjectType(6);

					// does the CS group node for this CS exist?
					masterNodeIndex = TreeNodesUtil.findNodePositionWithTypeInNode(theCG, csName, 0, 12);

					if (masterNodeIndex < 0) {
						// the CSgroup node doesn't exist - need to create it
						Vector<String> cloneSet = new Vector<String>();
						cloneSet.add(csName);
						DefaultMutableTreeNode csNode = new DefaultMutableTreeNode(new NodeObject(cloneSet, 12));
						// The first clone of a set creates the set node; later clones with the
						// same column 8 join that node.
						csNode.add(oneNode);
						theCG.add(csNode);
					} else {
						// the CSgroup node already exists
						theMaster = (DefaultMutableTreeNode)theCG.getChildAt(masterNodeIndex);
						theMaster.add(oneNode);
					}
				}
			}
		}

		log.info(" - After Clones - took " + (System.currentTimeMillis() - buildTime) + " mili seconds ");
		buildTime = System.currentTimeMillis();

		log.info("End Building Tree CG ...");
	}


	/* This is where we build the actual CG clone set tree */
	public synchronized static void updateCGCSTree()
	{
		// Clear the Tree
		treeCGtree.removeAllChildren();
		log.info("Building Tree CG CS ...");

		DefaultMutableTreeNode oneNode, csOldNode;
		DefaultMutableTreeNode csNewNode, csParentNode, theCG;

		NodeObject oneNodeObject;

		int cgID, masterID, cgNodeIndex;
		String csName, cgName, csFrom;
		Vector oneObjectData;

		// Create all the CG nodes
		for (int i = 0; i < XIVState.getCurrentSystem().getConsistencyGroups().getSize(); i ++)
		{
			// The instance is the list of attributes
			oneObjectData = (Vector)XIVState.getCurrentSystem().getConsistencyGroups().getS_objectTable().get(i);

			// Create the node
			cgName = " " + (String)oneObjectData.get(0);
			oneNodeObject = new NodeObject(oneObjectData, cgName, 5);
			oneNode = new DefaultMutableTreeNode(oneNodeObject);
			treeCGtree.add(oneNode);
		}

		// Volumes are walked in creation order so a source clone set exists before any set taken
		// from it is placed.
		int orderList[] = sortVolumesByOrder();

		// Add the clone sets
		for (int i = 0; i < XIVState.getCurrentSystem().getVolumes().getSize(); i ++) {
			oneObjectData = (Vector) XIVState.getCurrentSystem().getVolumes().getS_objectTable().get(orderList[i]);

			cgID = (Integer) oneObjectData.get(7);

			if (cgID != 0) {
				masterID = (Integer) oneObjectData.get(4);

				if (masterID > 0) {
					// Column 6 gives the group name, column 8 the clone set and column 9 the set
					// it was taken from, each prefixed with a space to match stored names.
					cgName       = " " + (String) oneObjectData.get(6);
					csName       = " " + (String) oneObjectData.get(8);
					csFrom       = " " + (String) oneObjectData.get(9);

					cgNodeIndex = TreeNodesUtil.findNodePositionInNode(treeCGtree, cgID, 1);
					theCG = (DefaultMutableTreeNode) treeCGtree.getChildAt (cgNodeIndex);
					// Only the first volume of each clone set makes a node; later volumes of the
					// same set find it here and add nothing.
					csOldNode = TreeNodesUtil.findNodeInTree(theCG, csName, 0);

					if (csOldNode == null) {
						// Need to create the new node
						Vector<String> cloneSet = new Vector<String>();
						cloneSet.add(csName);
						// The node's ID is "SnapshotG-" followed by the set name without its
						// leading space.
						csNewNode = new DefaultMutableTreeNode(new NodeObject(cloneSet, csName, "SnapshotG-" + csName.trim(), 12));

						// A set taken from the group itself goes directly under the group;
						// otherwise it goes under the set named in column 9, found anywhere below
						// the group.
						if (csFrom.equals(cgName)) {
							theCG.add(csNewNode);
						} else {
							// Need to find the indicated sub-clone to insert the current one
							csParentNode = TreeNodesUtil.findNodeInTree(theCG, csFrom, 0);
							csParentNode.add(csNewNode);
						}
					}
				}
			}
		}

		log.info("End Building Tree CG CS ...");
	}


	/*
	 *  Builds the data model - Actually calling the updateXXTree functions which should be renamed to updateXXTableModels ...
	 */
	public static void rebuildSnapshotsTreeDataModels()
	{
		// Reads every change flag up front; the current view is the first element of the
		// sort-direction array and chooses which single tree is rebuilt.
		boolean changesInVolumes  		 = XIVState.getCurrentSystem().getVolumes().isObjectChanged();
		boolean changesInPools	  		 = XIVState.getCurrentSystem().getPools().isObjectChanged();
		boolean changesInConsistencyGroups = XIVState.getCurrentSystem().getConsistencyGroups().isObjectChanged();
		boolean changesInCouplings       = XIVState.getCurrentSystem().getMirrors().isObjectChanged();
		boolean changesInDataMigrations  = XIVState.getCurrentSystem().getDataMigrations().isObjectChanged();
		int currentView				   = SnapshotsControlManager.getSnapshotsGroupViewSortDirection()[0];

		// A volume change rebuilds the current view's tree whatever the other flags say, since
		// every tree places volumes.
		if (changesInVolumes) {
			log.debug("Change in Volumes => Update the relevant tree/data/control structures ...");
			switch(currentView) {
				case 1:	// Volumes-CG
					log.debug("View: Volumes-CG => Build the tree from the flat Volume list ...");
					updateCGTree();
					log.debug("View: Volumes-CG => Build the data/control vectors from the tree ...");
					break;
				case 2:	// Volume-Pool
					log.debug("View: Volumes-Pools => Build the tree from the flat Volume list ...");
					updatePoolsTree(true);
					log.debug("View: Volumes-Pools => Build the data/control vectors from the tree ...");
					break;
				case 3:	// Pool-Volumes
					log.debug("View: Volumes By Pools => Build the tree from the flat Volume list ...");
					updatePoolsTree(false);
					log.debug("View: Volumes By Pools => Build the data/control vectors from the tree ...");
					break;
				case 4:	// Volumes-Mirror
					log.debug("View: Volumes-MIRROR => Build the tree from the flat Volume list ...");
					updateRemoteTree(true);
					log.debug("View: Volumes-MIRROR => Build the data/control vectors from the tree ...");
					break;
				case 5:	// Volumes-DM
					log.debug("View: Volumes-DM => Build the tree from the flat Volume list ...");
					updateRemoteTree(false);
					log.debug("View: Volumes-DM => Build the data/control vectors from the tree ...");
					break;
				case 6:	// CG-Tree
					log.debug("View: Volumes-CG_In_Tree => Build the tree from the flat Volume list ...");
					updateCGCSTree();
					log.debug("View: Volumes-CG_In_Tree => Build the data/control vectors from the tree ...");
					break;
				case 7:	// in-tree snapshots view
					log.debug("View: Volumes-Snapshots_In_Tree => Build the tree from the flat Volume list ...");
					updateVolumesClonesTree();
					log.debug("View: Volumes-Snapshots_In_Tree => Build the data/control vectors from the tree ...");
					break;
				// View 0 or any number not listed falls back to the clone tree table.
				default:	// Volumes-Clones
					log.debug("View: Volumes-Clones => Build the tree from the flat Volume list ...");
					updateVolumesClonesTreeTable();
					log.debug("View: Volumes-Clones => Build the data/control vectors from the tree ...");
					break;
			}
		} else
		// changesInVolumes == false => no need to update the volume tree
		{
			// Without volume changes, a rebuild happens only when the changed object type is the
			// one the current view shows; for example, a pool change while view 1 is shown does
			// nothing.
			if (changesInPools && currentView == 2) {
				log.debug("View: Volumes-Pools => Build the tree from the flat Volume list ...");
				updatePoolsTree(true);
				log.debug("View: Volumes-Pools => Build the data/control vectors from the tree ...");
			} else if (changesInPools && currentView == 3) {
				log.debug("View: Volumes By Pools => Build the tree from the flat Volume list ...");
				updatePoolsTree(false);
				log.debug("View: Volumes By Pools => Build the data/control vectors from the tree ...");
			} else if (changesInConsistencyGroups && currentView == 1) {
				log.debug("View: Volumes-CG => Build the tree from the flat Volume list ...");
				updateCGTree();
				log.debug("View: Volumes-CG => Build the data/control vectors from the tree ...");
			} else if (changesInConsistencyGroups && currentView == 6) {
				log.debug("View: Volumes-CG_In_Tree => Build the tree from the flat Volume list ...");
				updateCGCSTree();
				log.debug("View: Volumes-CG_In_Tree => Build the data/control vectors from the tree ...");
			} else if (changesInCouplings && currentView == 4) {
				log.debug("View: Volumes-MIRROR => Build the tree from the flat Volume list ...");
				updateRemoteTree(true);
				log.debug("View: Volumes-MIRROR => Build the data/control vectors from the tree ...");
			} else if (changesInDataMigrations && currentView == 5) {
				log.debug("View: Volumes-DM => Build the tree from the flat Volume list ...");
				updateRemoteTree(false);
				log.debug("View: Volumes-DM => Build the data/control vectors from the tree ...");
			} else {
				log.debug("NO Changes in Volumes => Ignore refresh!");
				// Returning here skips both the table refresh and the flag reset, so the flags
				// stay set for the next call.
				return;
			}
		}

		log.debug("Going to rebuild the volumes tree ... ");
		// Reached only after some tree was rebuilt; the system's snapshot table is replaced with
		// data fetched through StorageFunctions.getTableData for the current view array.
		XIVState.getCurrentSystem().setSnapshotTable (StorageFunctions.getTableData(XIVState.getCurrentSystem(), "SNAPSHOTS_GET ", SnapshotsControlManager.getSnapshotsGroupViewSortDirection(), "VOLUME_GET") );

		// Only the pool, group and volume flags are cleared here; the mirror and data migration
		// flags are left as they are.
		XIVState.getCurrentSystem().getPools().setObjectChanged(false);
		XIVState.getCurrentSystem().getConsistencyGroups().setObjectChanged(false);
		XIVState.getCurrentSystem().getVolumes().setObjectChanged(false);
	}

}
