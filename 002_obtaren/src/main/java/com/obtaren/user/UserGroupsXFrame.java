/*
 * Shows user groups and their users as a two-level tree table, with each user placed under the
 * group whose unique id UserUtils resolves from User.getGroup. init registers the user-group and
 * user types to load, and setUsersGroupsColumns defines the columns. updateModel builds the tree
 * levels once and rebuilds the tree root from the current object query on every call. Drag and
 * drop moves users between groups: canImport vets a drop and rowDropped carries it out, either
 * moving users into a target group or removing them from their group when dropped on the ungrouped
 * node. Delete and edit dispatch on whether the selected row is a user group or a user.
 */
package com.obtaren.user;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.consolidatedView.frames.ConsolidatedFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.actions.XIVActionUserAdd;
import com.obtaren.user.actions.XIVActionUserConfigureLDAP;
import com.obtaren.user.actions.XIVActionUserGroupAdd;
import com.obtaren.user.actions.XIVActionUserGroupEdit;
import com.obtaren.user.actions.XIVActionUserLDAPWizard;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.UserGroupsXFrameRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class UserGroupsXFrame extends XIVAbstractInternalFrameWithXTable {

    private static final Logger log = Logger.getLogger(UserGroupsXFrame.class);

    private static final long serialVersionUID = 12L;
    
    public UserGroupsXFrame(String accessibleName) {
        super(false,accessibleName);
        // Runs after the superclass constructor, so the inherited typesToLoad collection exists
        // when the two types are added.
        init();
    }
    
    private void init() {
        typesToLoad.add(ObjectsManager.ObjectType.USER_GROUP);
        typesToLoad.add(ObjectsManager.ObjectType.USER);
    }
    
    @Override
    public AbstractRowRenderer getTallRowRendererForTableInit() {
        return new UserGroupsXFrameRowRenderer();
    }
    
    @Override
    public XTable getTable() {
        return super.getTable();
    }
    
    /**
     * Static, so the same column set can be put on any table whose model is an XTableModel; any
     * other model type fails the cast with ClassCastException. Columns are added in this order:
     * name, domain, category, phone, email, group.
     */
    public static void setUsersGroupsColumns(XTable table) {
        XTableModel model = (XTableModel) table.getModel();
        
        // Name
        model.addColumn(new AbstractXColumn("GENERAL_NAME",413, AbstractXColumn.XVisibility.ALWAYS){

            @Override
            public Object getValue(Object row) {
                // Every XIVLogicalObject row, group or user, shows its name. Any other row shows
                // an empty string.
                if (row instanceof XIVLogicalObject) {
                    return (((XIVLogicalObject)row).getName());
                }
                return "";
            }

            @Override
            public ImageIcon getRowIcon(Object row) {
                // Users and loading placeholder rows get the small user icon. Group rows and all
                // others get null.
                if (row instanceof User) {
                    return XIVPreloadImages.userSmall;
                }
                if (row instanceof ConsolidatedXTableModel.LoadingRow) {
                	return XIVPreloadImages.userSmall;
                }
                return null;
            }           
           
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                // Server-side sorting of this column uses the attribute "name".
                return new ServerSortAttributeMap(String.class, "name");
            }
            
        });

        // The domain column comes from the shared helper, keyed on the attribute "domain_name".
        model.addColumn(CommonColumnsUtil.getDomainColumn("domain_name"));


        // Category
        model.addColumn(new AbstractXColumn("USERS.CATEGORY",150, AbstractXColumn.XVisibility.USER){

            @Override
            public Object getValue(Object row) {
                // The category is shown through the USER_CATEGORY_COMBO enum messages, so the raw
                // category value is the message key suffix. Group rows show a blank.
                if (row instanceof User) {
                    return BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", ((User)row).getCategory());
                }
                return "";
            }
           
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "category");
            }
            
        });

        // Phone Number
        model.addColumn(new AbstractXColumn("USERS.PHONE",100, AbstractXColumn.XVisibility.USER){

            @Override
            public Object getValue(Object row) {
                // Groups and users read different getters: a group shows getPhone and a user shows
                // getDisplayPhone.
                if (row instanceof UserGroup) {
                    return ((UserGroup)row).getPhone();
                }
                if (row instanceof User) {
                    return ((User)row).getDisplayPhone();
                }
                return "";
            }
           
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                // The server sort attribute is "number", not "phone".
                return new ServerSortAttributeMap(String.class, "number");
            }
            
        });

        // EMail
        model.addColumn(new AbstractXColumn("USERS.EMAIL",200, AbstractXColumn.XVisibility.USER){

            @Override
            public Object getValue(Object row) {
                // Both groups and users have an email, so both row types are filled. Server
                // sorting uses "email_address".
                if (row instanceof UserGroup) {
                    return ((UserGroup)row).getEmail();
                }
                if (row instanceof User) {
                    return ((User)row).getEmail();
                }
                return "";
            }
           
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "email_address");
            }
            
        });

        // User Group
        model.addColumn(new AbstractXColumn("USERS.GROUP",200, AbstractXColumn.XVisibility.USER){

            @Override
            public Object getValue(Object row) {
                // A user's group name is shown here. The same value decides the user's parent node
                // in updateModel and is compared in canImport.
                if (row instanceof User) {
                    return ((User)row).getGroup();
                }
                return "";
            }
           
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "group");
            }
            
        });

    }
    
    @Override
    protected void setModelColumns() {
        setUsersGroupsColumns(table);
    }
    
    @Override
    protected Map<String, XIVComparator> getTopLevelSorters() {
        // LinkedHashMap keeps the sorters in insertion order. Only the LDAP role sorter is
        // registered here.
        Map<String, XIVComparator> sorters = new LinkedHashMap<String, XIVAbstractInternalFrameWithXTable.XIVComparator>();
        
        sorters.put("SORT_LDAP_ROLE",new XIVComparator(new Comparator<Object>() {
            
            @Override
            public int compare(Object o1, Object o2) {
                // Rows that are not user groups compare as the empty string. In ascending order
                // they therefore come before any group with a non-empty LDAP role.
                String first = o1 instanceof UserGroup ? ((UserGroup)o1).getLdapRole() : "";
                String second =  o2 instanceof UserGroup ? ((UserGroup)o2).getLdapRole() : "";
                return first.compareTo(second);
            }
        },"ldap_role",String.class));
        
        return sorters;
    }
    
    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);
    }

        
    @Override
    protected void updateModel() {

        // The builder and its two levels are created on the first call only. Every later call
        // reuses them and only rebuilds the tree data.
        if (treeBuilder == null) {
            treeBuilder = new XTreeBuilder();
            
            XTreeLevel ugLevel = new XTreeLevel();
            ugLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.USER_GROUP));

            XTreeLevel usersLevel = new XTreeLevel();
            usersLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.USER) {
                
                @Override
                public String getParentUniqueId(XIVAbstractObject obj) {
                    // A user's parent is the group whose unique id UserUtils finds from the user's
                    // group name within the same system state.
                    return UserUtils.getUserGroupUniqueIdByName(obj.getOwnerSystemState(), ((User)obj).getGroup());
                }                
            });

            treeBuilder.addLevel(ugLevel);
            treeBuilder.addLevel(usersLevel);

        }
        // The tree root is replaced on each call, so the table always shows the result of the
        // current getObjectsQuery.
        getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery()));
	}

    @Override
	public void deleteObject() {
        // Only the single selected row decides: a group row deletes the group and a user row
        // deletes the user. Any other row does nothing.
        Object selectedRow = getTable().getSelectedRowObject();
        if (selectedRow instanceof UserGroup) {
            UserUtils.deleteUserGroup(this);
        }else if (selectedRow instanceof User) {
            UserUtils.deleteUser(this);
        }

    }

    @Override
    public String getFrameTitle() {
        return Constants.TITLE_USERS;
    }
    
    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_USERS";
    }

    @Override
    protected void updateToolbarState() {        
    }

    @Override
    protected List<XIVAction<?>> getToolbarActions() {
        List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        actions.add(new XIVActionUserAdd(this,true));
        actions.add(new XIVActionUserGroupAdd(this));
        actions.add(new XIVActionSeparator());
        actions.add(new XIVActionUserConfigureLDAP());
        actions.add(new XIVActionUserLDAPWizard());

        return actions;
    }

    @Override
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {

        return UserUtils.getUsersActions(this);
    }
    
    @Override
    public void rowDropped(Object rowDraggedTo,List<Object> draggedObjects) {
        // A drop on a group moves the users into it, and a drop on the ungrouped node removes them
        // from their group. A drop on any other row is ignored.
        if (rowDraggedTo instanceof UserGroup) {
            final UserGroup newGroup = (UserGroup)rowDraggedTo;
            moveDraggedUsersToNewGroup(newGroup.getName(), draggedObjects);
        }else if (Constants.TREE_UNGROUPED.equals(rowDraggedTo)) {
               UserUtils.removeUsersFromGroup(draggedObjects, this,this); // Was moved to ungrouped - just remove it from it's group
        }
    }

    /**
     * Only User objects are collected. draggedUsersHaveGroup turns false if any of them has a null
     * or empty group. For example, dragging A (group g1) and B (no group) clears the flag, so both
     * are moved with no removal step. oldGroupName holds only the last user's group and serves
     * that test alone.
     */
    private void moveDraggedUsersToNewGroup(String newGroupName, List<Object> obj) {
        final List<Object> movedUsers = new ArrayList<>();
        boolean draggedUsersHaveGroup = true;
        String oldGroupName = null;
        for (Object xivLogicalObject : obj) {
            if (xivLogicalObject instanceof User) {
                User volumeObj = (User)xivLogicalObject;
                oldGroupName=volumeObj.getGroup();
                movedUsers.add(volumeObj);
                if (oldGroupName == null || oldGroupName.length() == 0) {
                    draggedUsersHaveGroup = false;
                    }
            }
         }

        // A final local captured by the callback below.
        final String newGroup = newGroupName;
        
        // When every dragged user has a group, they are first removed from it. The move to the new
        // group is started only from doneMultiCommand, once the removal commands report done, so
        // the two steps run in order. The error handler is empty, so nothing further happens here
        // on error.
        if (draggedUsersHaveGroup) {
            UserUtils.removeUsersFromGroup(movedUsers, this, new MultipleCommandUserInterface() {
                
                @Override
                public void handleMultiCommandError(Exception e) {
                }
                
                @Override
                public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {
                    UserUtils.moveUsersToGroup(newGroup, movedUsers, UserGroupsXFrame.this);
                }
            });
        } else {
            UserUtils.moveUsersToGroup(newGroup, movedUsers,this);
        }
    }
    
    
    @Override
    public boolean canImport(Object rowDraggedTo,List<Object> draggedObjects) {
        // The superclass checks run first, and a refusal there ends the method.
        if (!super.canImport(rowDraggedTo, draggedObjects)) {
            return false;
        }
        
        if (rowDraggedTo instanceof UserGroup || Constants.TREE_UNGROUPED.equals(rowDraggedTo)) {
            // Each dragged user's group is compared with the target group's name, or with
            // NON_CG_PRE for the ungrouped node. Dropping a user onto its own group is refused.
            String groupName = rowDraggedTo instanceof UserGroup ? ((UserGroup)rowDraggedTo).getName() : ConsolidatedFrame.NON_CG_PRE;
            // A single non-User row in the drag rejects the whole drop.
            for (Object user : draggedObjects) {
                if (!(user instanceof User) || groupName.equals(((User)user).getGroup())) {
                    return false;
                }
            }
            // draggedObjects must not be empty here, because get(0) supplies the system whose
            // group size limit applies to the whole drop.
            SystemState system = ((XIVAbstractObject)draggedObjects.get(0)).getOwnerSystemState();
            // The target node's child count is taken as its current user count. Example: 8 users
            // in the group, 3 dragged, limit 10, so 11 > 10 and the drop is refused. The ungrouped
            // node is exempt from this limit.
            int usersInGroupCount = getTable().getTreeNodeContaining(rowDraggedTo).getChildCount();
            int usersToAddCount = draggedObjects.size();
            int maxUsersInGroup = XIVState.getSystemDefs(system).getMaxUsersInGroup();
            if ((usersInGroupCount + usersToAddCount) > maxUsersInGroup && !Constants.TREE_UNGROUPED.equals(rowDraggedTo)) {
                return false; 
            }
        } else {
            // Only user-group rows and the ungrouped node can take a drop.
            return false;
        }
        // All dragged rows must share one parent, so users from different groups cannot be dropped
        // together.
        return getTable().isRowObjectsHaveTheSameParent(draggedObjects);
    }
    
    @Override
    public boolean showEditDialog() {
        // A user row always returns false: immediately if any selected user is predefined,
        // otherwise at the end. Only a user-group row runs the edit action and returns that
        // action's result.
        if (table.getSelectedRowObject() instanceof User) {
            boolean isPredefined = UserUtils.isListContainsPredefinedUser(table.getSelectedRowObjects());
            if (isPredefined) {
                return false;
            }
        }else if (table.getSelectedRowObject() instanceof UserGroup) {
           return performAction(new XIVActionUserGroupEdit(this));
        }
        return false;
    }

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// Lower-level rows in this tree are users, so their CSV headers are prefixed with the user
		// type's display string.
		return new String[]{ObjectsManager.ObjectType.USER.getDisplayString()};
	}

}
