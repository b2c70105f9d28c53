package com.obtaren.user;

import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVComponents.Tree.TreeNodesUtil;
import com.obtaren.state.XIVState;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * Holds the three static root nodes behind the users views. The getters return the live roots.
 * Only the update methods are synchronized.
 */
public class UsersTrees {
	
	private static final Logger log = Logger.getLogger(UsersTrees.class);

	private static DefaultMutableTreeNode treeUsers;
	private static DefaultMutableTreeNode treeUsersGroups;
	private static DefaultMutableTreeNode treeAccess;

	static {
		treeUsers = new DefaultMutableTreeNode("Users Tree");
		treeUsersGroups = new DefaultMutableTreeNode("Users Groups Tree");
		treeAccess = new DefaultMutableTreeNode("Users Groups Access Tree");
	}

	public static DefaultMutableTreeNode getTreeUsers() {
		return treeUsers;
	}

	public static DefaultMutableTreeNode getTreeUsersGroups() {
		return treeUsersGroups;
	}

	public static DefaultMutableTreeNode getTreeAccess() {
		return treeAccess;
	}

	/**
	 * -1 means no group of that name exists. 0 means the group exists but has no users.
	 */
	public static int getGroupUsersCount(String group) {
		DefaultMutableTreeNode groupNode = UsersTrees.getGroupNode(group);
		if (groupNode != null) {
			return groupNode.getChildCount();
		} else {
			return -1;
		}
	}

	public static boolean doesGroupHaveUsers(String group) {
		if (getGroupUsersCount(group) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Searches only the Users-Groups tree, matching USER_GROUP children by their first data
	 * element. The first match wins, and null is returned when nothing matches.
	 */
	public static DefaultMutableTreeNode getGroupNode(String group) {
		DefaultMutableTreeNode oneChild;
		for (int i = 0; i < getTreeUsersGroups().getChildCount(); i++) {
			oneChild = (DefaultMutableTreeNode) getTreeUsersGroups()
					.getChildAt(i);
			if (((NodeObject) oneChild.getUserObject()).getObjectType() == UsersControlManager.USER_GROUP
					&& ((NodeObject) oneChild.getUserObject()).getObjectData()
							.get(0).toString().equals(group)) {
				return oneChild;
			}
		}
		return null;
	}

	/**
	 * This method is used by the Users tab - it builds a flat list of user
	 * nodes.
	 */

	public synchronized static void updateUsersTree() {

		// Empty any existing data:
		treeUsers.removeAllChildren();

		Vector oneObjectData;
		DefaultMutableTreeNode oneNode;

		// Children follow the order of the current system's user object table.
		for (int i = 0; i < XIVState.getCurrentSystem().getUsers().getSize(); i++) {
			oneObjectData = (Vector) XIVState.getCurrentSystem().getUsers()
					.getS_objectTable().get(i);
			oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData,
					UsersControlManager.USER));
			treeUsers.add(oneNode);
		}
	}

	/**
	 * This method creates the tree of user group nodes, each holding the
	 * users that belong to it, for the Users-Groups panel.
	 */

	public synchronized static void updateUsersGroupsTree() {

		// Empty any existing data:
		treeUsersGroups.removeAllChildren();

		// First get all the parents
		Vector oneObjectData;
		DefaultMutableTreeNode oneNode;

		for (int i = 0; i < XIVState.getCurrentSystem().getUsersGroups()
				.getSize(); i++) {
			// Parent object:
			oneObjectData = (Vector) XIVState.getCurrentSystem()
					.getUsersGroups().getS_objectTable().get(i);
			oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData,
					UsersControlManager.USER_GROUP));
			treeUsersGroups.add(oneNode);
		}

		// Now insert all children:
		for (int i = 0; i < XIVState.getCurrentSystem().getUsers().getSize(); i++) {

			oneObjectData = (Vector) XIVState.getCurrentSystem().getUsers()
					.getS_objectTable().get(i);
			// Position 4 holds the user's group name. An empty name leaves the user out of this
			// tree. The value must be a non-null String.
			String groupName = (String) oneObjectData.get(4);

			if (groupName.length() > 0) {
				// Groups are added before users so this lookup can find them. getChildAt throws if
				// the returned position is not a valid child index.
				int groupNodeIndex = TreeNodesUtil.findNodePositionInNode(
						treeUsersGroups, groupName, 0);
				DefaultMutableTreeNode theGroup = (DefaultMutableTreeNode) treeUsersGroups
						.getChildAt(groupNodeIndex);
				oneNode = new DefaultMutableTreeNode(new NodeObject(
						oneObjectData));
				((NodeObject) oneNode.getUserObject())
						.setObjectType(UsersControlManager.USER);
				theGroup.add(oneNode);
			}

		}
	}

	/**
     * Builds the tree for the Users-Access panel.
     * 
     * Nodes can be a UserGroup, a Cluster (part of a user group), or a Host 
     * (part of a user group and not part of a cluster).
     * Hosts that belong to a cluster are left out.
     * 
     */ 
    
    public synchronized static void updateUsersAccessTree() 
    {
         
        // Empty any existing data:
        treeAccess.removeAllChildren();
               
        // First get all the Users Groups:
        Vector oneObjectData;
        String groupName;
        DefaultMutableTreeNode oneNode;

        for (int i = 0; i < XIVState.getCurrentSystem().getUsersGroups().getSize(); i++) 
        {
            // Parent object:
            oneObjectData = (Vector) XIVState.getCurrentSystem().getUsersGroups().getS_objectTable().get(i);
            oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData, UsersControlManager.USER_GROUP));
            treeAccess.add(oneNode);
        }      
        
        // Now insert all children - clusters that have user groups:
        for (int i = 0; i < XIVState.getCurrentSystem().getClusters().getSize(); i++) 
        {
            oneObjectData = (Vector) XIVState.getCurrentSystem().getClusters().getS_objectTable().get(i);
            // Position 3 of a cluster's data holds its group name. Clusters without a group are
            // left out.
            groupName = (String) oneObjectData.get(3);
          
            if(groupName.length() > 0)
            {
                oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData));
                
                int groupNodeIndex = TreeNodesUtil.findNodePositionInNode(treeAccess, groupName, 0);
                DefaultMutableTreeNode theGroup = (DefaultMutableTreeNode)treeAccess.getChildAt(groupNodeIndex);
                
                ((NodeObject)oneNode.getUserObject()).setObjectType(UsersControlManager.CLUSTER);
                theGroup.add(oneNode);
            }
        }            
        // Now insert all children - hosts that have user groups but no cluster:
        for (int i = 0; i < XIVState.getCurrentSystem().getHosts().getSize(); i++) 
        {
           
            oneObjectData = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get(i);
            // Hosts keep the group at position 20 and the cluster at 15. Only hosts with a group
            // and no cluster are added. Clusters were added first, so they precede hosts within
            // each group.
            groupName = (String) oneObjectData.get(20);
            String clusterName = (String) oneObjectData.get(15);

            if(groupName.length() > 0 && clusterName.length() == 0) 
            {

                oneNode = new DefaultMutableTreeNode(new NodeObject(oneObjectData));

                int groupNodeIndex = TreeNodesUtil.findNodePositionInNode(treeAccess, groupName, 0);
                DefaultMutableTreeNode theGroup = (DefaultMutableTreeNode)treeAccess.getChildAt(groupNodeIndex);

                ((NodeObject)oneNode.getUserObject()).setObjectType(UsersControlManager.HOST);
                theGroup.add(oneNode);
            }
        }
    }
	
    /**
     * Rebuilds the tree model of the current users view when the underlying 
     * objects changed, then refreshes the users table
     *  
     */
    
    public static void rebuildUsersTreeDataModels()
    {
        // All four change flags are read up front. Only the users flag is cleared at the end.
        boolean changesInUsers = XIVState.getCurrentSystem().getUsers().isObjectChanged();
        boolean changesInUsersGroups = XIVState.getCurrentSystem().getUsersGroups().isObjectChanged();
        boolean changesInHosts = XIVState.getCurrentSystem().getHosts().isObjectChanged();
        boolean changesInClusters = XIVState.getCurrentSystem().getClusters().isObjectChanged();
        
        int currentView = UsersControlManager.getUsersGroupViewSortDirection()[0];
        
        // With no user or group change, only a host or cluster change is left. That rebuilds the
        // access tree, and only while that view is showing. Trees of views not showing are not
        // rebuilt here.
        if(!changesInUsers && !changesInUsersGroups) 
        {
            if(!changesInHosts && !changesInClusters) 
            {
                // No changes in the current view, return
                return;
                
            }
            else
            {
                // Hosts do change the Access view but not the UG view
                if(currentView == UsersControlManager.SHOW_UG_ACCESS)
                {
                    log.debug("View: Users-Access => Build the tree from the flat User list ...");
                    updateUsersAccessTree();
                    log.debug("View: Users-Access => Build the data/control vectors from the tree ...");
                }
                                   
            }
        } 
        else
        {
        
            switch(currentView)
            {
                case UsersControlManager.SHOW_UG:
                    // Recreate the tree structure from the flat list:
                    log.debug("View: Users-Groups => Build the tree from the flat User list ...");
                    updateUsersGroupsTree();
                    log.debug("View: Users-Groups => Build the data/control vectors from the tree ...");
                    break;  
                case UsersControlManager.SHOW_UG_ACCESS:
                    // Recreate the tree structure from the flat list:
                    log.debug("View: Users-Access => Build the tree from the flat User list ...");
                    updateUsersAccessTree();
                    log.debug("View: Users-Access => Build the data/control vectors from the tree ...");
                    break;  
                default:
                    // Recreate the tree structure from the flat list:
                    log.debug("View: Users => Build the tree from the flat User list ...");
                    updateUsersTree();
                    log.debug("View: Users => Build the data/control vectors from the tree ...");
            }
        }  
        
        // Update the table:
        int params[] = {currentView};
        // The table is refreshed whenever any of the four flags was set, even if no tree was
        // rebuilt. The current view is the only parameter.
        XIVState.getCurrentSystem().setUserTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(), "user_tree_list ", params, "USERS_GET"));

        // Flip the changed flag:
        XIVState.getCurrentSystem().getUsers().setObjectChanged(false);                               
    }
         
  
}
