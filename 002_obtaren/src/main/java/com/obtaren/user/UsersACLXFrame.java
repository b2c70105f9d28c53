/*
 * Shows access control as a tree table: user groups at the top level, and beneath each one the
 * hosts and clusters whose user-group name resolves to it. The columns show the name, the LDAP
 * role for groups, and a translated type label for hosts and clusters. updateModel builds the tree
 * levels once and rebuilds the root from the object query on every call. Hosts and clusters with
 * no user group are left out of the tree. The row actions offered depend on the selected row's
 * type, and only a user group can be deleted from this frame.
 */
package com.obtaren.user;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.user.actions.XIVActionACLProperties;
import com.obtaren.user.actions.XIVActionUserConfigureLDAP;
import com.obtaren.user.actions.XIVActionUserGroupAdd;
import com.obtaren.user.actions.XIVActionUserGroupDelete;
import com.obtaren.user.actions.XIVActionUserGroupEdit;
import com.obtaren.user.actions.XIVActionUserGroupProperties;
import com.obtaren.user.actions.XIVActionUserGroupUpdateAccessControl;
import com.obtaren.user.actions.XIVActionUserLDAPWizard;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class UsersACLXFrame extends XIVAbstractInternalFrameWithXTable {

    private static final Logger log = Logger.getLogger(UsersACLXFrame.class);

    private static final long serialVersionUID = 12L;
    
    public UsersACLXFrame(String accessibleName) {
        super(false, accessibleName);
    }

    
    @Override
    public XTable getTable() {
        return super.getTable();
    }
    
    @Override
    protected void setModelColumns() {
        // Name
        getModel().addColumn(new AbstractXColumn("GENERAL_NAME",630, AbstractXColumn.XVisibility.ALWAYS){

            @Override
            public Object getValue(Object row) {
                // Each row type reads its own getName. Any other row shows an empty string.
                if (row instanceof UserGroup) {
                    return ((UserGroup)row).getName();
                } else if (row instanceof Host) {
                    return ((Host)row).getName();
                } else if (row instanceof Cluster) {
                    return ((Cluster)row).getName();
                }
                return "";
            }            
        });

        // LDAP role
        getModel().addColumn(new AbstractXColumn("ACL.LDAP_ROLE",150, AbstractXColumn.XVisibility.USER){

            @Override
            public Object getValue(Object row) {
                // Only group rows have an LDAP role. Host and cluster rows show a blank.
                if (row instanceof UserGroup) {
                    return ((UserGroup)row).getLdapRole();
                }
                return "";
            }
           
        });

        // ACL type
        getModel().addColumn(new AbstractXColumn("ACL.TYPE",83, AbstractXColumn.XVisibility.USER){

            @Override
            public Object getValue(Object row) {
                // Hosts and clusters get a translated "HOST" or "CLUSTER" label. Groups show a
                // blank.
                if (row instanceof Host) {
                    return BundleManager.getInstance().getMessage(Resource.labels, "HOST");
                } else if (row instanceof Cluster) {
                    return BundleManager.getInstance().getMessage(Resource.labels, "CLUSTER");
                }
                return "";
            }
        });

    }

    @Override
    protected void updateModel() {

        // The builder and levels are created on the first call only, and later calls reuse them to
        // rebuild the tree data.
        if (treeBuilder == null) {
            treeBuilder = new XTreeBuilder();

            XTreeLevel ugLevel = new XTreeLevel();
            ugLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.USER_GROUP));

            // Host and cluster infos share one level, so hosts and clusters appear side by side
            // under their group.
            XTreeLevel hostAndClustersLevel = new XTreeLevel();
            hostAndClustersLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.HOST) {
                
                @Override
                public String getParentUniqueId(XIVAbstractObject obj) {
                    // The parent is the group whose unique id UserUtils finds from the host's
                    // user-group name in the host's own system state.
                    return UserUtils.getUserGroupUniqueIdByName(obj.getOwnerSystemState(), ((Host)obj).getUserGroup());
                }

                @Override
                public boolean isObjectVisible(XIVAbstractObject obj) {
                    // A host with a null or empty user-group name, such as "", is hidden and never
                    // placed under a group.
                    return ((Host)obj).getUserGroup() != null && !((Host)obj).getUserGroup().isEmpty();
                }
            });
            hostAndClustersLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.CLUSTER) {
                
                @Override
                public String getParentUniqueId(XIVAbstractObject obj) {
                    // Clusters resolve their parent group by name in the same way as hosts.
                    return UserUtils.getUserGroupUniqueIdByName(obj.getOwnerSystemState(), ((Cluster)obj).getUserGroup());
                }

                @Override
                public boolean isObjectVisible(XIVAbstractObject obj) {
                    // Clusters with no user-group name are hidden, matching the rule for hosts.
                    return ((Cluster)obj).getUserGroup() != null && !((Cluster)obj).getUserGroup().isEmpty();
                }
            });

            treeBuilder.addLevel(ugLevel);
            treeBuilder.addLevel(hostAndClustersLevel);

        }
        getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery()));
	}

    @Override
	public void deleteObject() {
        Object selectedRow = getTable().getSelectedRowObject();
        // Only a selected user group is deleted. Host, cluster or empty selections do nothing.
        if (selectedRow instanceof UserGroup) {
            UserUtils.deleteUserGroup(this);
        }
    }

    @Override
    public String getFrameTitle() {
        return Constants.TITLE_ACCESS_CONTROL;
    }

    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_ACCESS_CONTROL";
    }

    @Override
    protected void updateToolbarState() {        
    }

    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        // The same toolbar as the users frame but with no add-user action: add group, then the two
        // LDAP actions after a separator.
        List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new XIVActionUserGroupAdd(this));
        actions.add(new XIVActionSeparator());
        actions.add(new XIVActionUserConfigureLDAP());
        actions.add(new XIVActionUserLDAPWizard());

        return actions;
    }

    @Override
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
    	
        // A group row gets edit, delete, access-control update and properties, split by
        // separators. A host or cluster row gets only ACL properties. Any other selection,
        // including none, gets an empty list.
        if (table.getSelectedRowObject() instanceof UserGroup) {
    		actions.add(new XIVActionUserGroupEdit(this));
    		actions.add(new XIVActionUserGroupDelete(this));
        	actions.add(new XIVActionSeparator());
        	actions.add(new XIVActionUserGroupUpdateAccessControl(this));
        	actions.add(new XIVActionSeparator());
            actions.add(new XIVActionUserGroupProperties(this));
        }else if (table.getSelectedRowObject() instanceof Host) {
        	actions.add(new XIVActionACLProperties(this));
        }else if (table.getSelectedRowObject() instanceof Cluster) {
        	actions.add(new XIVActionACLProperties(this));
        }

        return actions;
    }


	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// No CSV header prefix is given for lower-level columns; null is returned rather than an
		// array.
		return null;
	}

}
