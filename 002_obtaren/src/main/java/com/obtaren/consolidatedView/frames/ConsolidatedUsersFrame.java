/*
 * Shows user groups and users from several systems in one consolidated table, where groups and a
 * per-system ungrouped row form the top level and users sit beneath them. The frame builds a
 * UsersRequest for the data source: expand and collapse defaults with their per-system exceptions,
 * parents whose children bypass filters, sorts, and a narrowed request when one node's children
 * are fetched. Drag and drop moves users between groups: canImport validates a drop and rowDropped
 * carries it out. When the dragged users are all in groups, the move waits on a removal callback.
 * Edit and delete go through the user actions from UserUtils, and top-level rows can be exported
 * to CSV.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.users.UsersRequest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserGroupsXFrame;
import com.obtaren.user.UserUtils;
import com.obtaren.user.actions.XIVActionUserAdd;
import com.obtaren.user.actions.XIVActionUserConfigureLDAP;
import com.obtaren.user.actions.XIVActionUserDelete;
import com.obtaren.user.actions.XIVActionUserEdit;
import com.obtaren.user.actions.XIVActionUserGroupAdd;
import com.obtaren.user.actions.XIVActionUserGroupDelete;
import com.obtaren.user.actions.XIVActionUserGroupEdit;
import com.obtaren.user.actions.XIVActionUserLDAPWizard;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.UserGroupsXFrameRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.export.CSVTopLevelExporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Fills in the ConsolidatedFrame hooks for the users view; most methods return fixed values or
 * cast the generic request to UsersRequest, so they only work with the request made by getRequest.
 */
public class ConsolidatedUsersFrame extends ConsolidatedFrame
{
    private static final long serialVersionUID = 12L;

    // This attribute serves as the value for the ungrouped objects ID attribute.
    public static final String UNGROUPED_ID_ATTRIBUTE = "";

    private static final Logger log = Logger.getLogger(ConsolidatedUsersFrame.class);
    
    // The order of this structure should reflect the display order of the objects in this frame!
    private static final CommonTypes.CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = 
        {CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER_GROUP, CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER};
    
    /**
     * Constructor. 
     */
    public ConsolidatedUsersFrame(String accessibleName)
    {
        super(accessibleName);
    }

    @Override
    protected String getFrameSubTitle()
    {
        return Constants.TITLE_USERS;
    }
    
    @Override
    protected String getFrameTitleNotTranslated()
    {
        return "TITLE_USERS";
    }
    
    @Override
    public AbstractRowRenderer getTallRowRendererForTableInit()
    {
        return new UserGroupsXFrameRowRenderer(true);
    }

    @Override
    public String[] getUniqueIdWithoutSystem(Object obj)
    {
        if (obj instanceof UserGroup)
        {
            // Groups are keyed by a two-element array of unique id and name, not by the base class
            // key.
            return new String[]{((UserGroup) obj).getUniqueId(), ((UserGroup) obj).getName()};
        }
        return super.getUniqueIdWithoutSystem(obj);
    }
    
    @Override
    public String getParentUniqueIdWithoutSystem(Object obj)
    {
        // A user's parent is its group name, or its owner system id when the group string is
        // empty; this is the same empty check that moveDraggedUsersToNewGroup treats as having no
        // group.
        if (obj instanceof User)
        {
            User user = (User) obj;
            if ("".equals(user.getGroup()))
            {
                return user.getOwnerSystemId();
            }
            else
            {
                return user.getGroup();
            }
        }
        else if (obj instanceof XIVChildObject)
        {
            return ((XIVChildObject) obj).getParentId();
        }
        else
        {
            // Groups, the ungrouped row and any other object have no parent here.
            return null;
        }
    }
    
    @Override
    public void deleteObject()
    {
        // Delete does nothing when no delete action is in the current action list or when that
        // action is disabled.
        XIVAction<?> deleteAction = getRelevantDeleteAction();
        if (deleteAction == null || !deleteAction.isEnabled())
        {
            return;
        }
        
        deleteAction.actionPerformed(null);
    }

    private XIVAction<?> getRelevantDeleteAction()
    {
        List<? extends Action> usersActions = UserUtils.getUsersActions(this);
        for (Action action : usersActions)
        {
            // The first group-delete or user-delete action in the list wins, so the order
            // UserUtils returns decides which one runs.
            if ((action instanceof XIVActionUserGroupDelete) || (action instanceof XIVActionUserDelete))
            {
                return (XIVAction<?>) action;
            }
        }

        return null;
    }
    
    @Override
    protected void addModelColumns()
    {
        UserGroupsXFrame.setUsersGroupsColumns(table);
    }

    @Override
    public boolean isTopLevelType(ObjectsManager.ObjectType type)
    {
        // Both real groups and the ungrouped placeholder row count as top-level rows.
        return ObjectsManager.ObjectType.USER_GROUP.equals(type) || ObjectsManager.ObjectType.UNGROUPED_OBJECT.equals(type);
    }

    @Override
    protected boolean isParentIsTopLevel(Object object)
    {
        // Users are the only objects whose parent is a top-level row.
        return (object instanceof User);
    }

    @Override
    protected int getTopLevelRowWeight()
    {
        return 2;
    }
    
    @Override
    public String getAttributeValueForUngroupedObjects()
    {
        return UNGROUPED_ID_ATTRIBUTE;
    }

    @Override
    public String getUngroupedTitle()
    {
        return UNGROUPED_USERS;
    }
    
    @Override
    protected Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> getAdditionalTopLevelSorters()
    {
        Map<String, XIVAbstractInternalFrameWithXTable.XIVComparator> sorters = new LinkedHashMap<String, XIVAbstractInternalFrameWithXTable.XIVComparator>();
        
        // Adds a top-level sort on the "ldap_role" attribute compared as a String; the
        // LinkedHashMap keeps the sorters in insertion order.
        sorters.put("SORT_LDAP_ROLE", new XIVAbstractInternalFrameWithXTable.XIVComparator(null, "ldap_role", String.class));

        return sorters;
    }
    
    @Override
    protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects)
    {
        // The table and selection passed in are not used; UserUtils works the actions out from
        // this frame.
        return UserUtils.getUsersActions(this);
    }

    /**
     * @return true if the action was performed. False if we were not able to complete this action.
     */
    @Override
    public boolean showEditDialog()
    {
        // The type is checked on the first selected row only, but the predefined check scans every
        // selected row, so one predefined user in the selection blocks the edit.
        if (table.getSelectedRowObject() instanceof User)
        {
            // check if the user to edit is a predefined user - in this case we should not edit it and therefore return false. 
            boolean isPredefined = UserUtils.isListContainsPredefinedUser(table.getSelectedRowObjects());
            if (isPredefined)
            {
                return false;
            }
            
            return performAction(new XIVActionUserEdit(this));
        }
        else if (table.getSelectedRowObject() instanceof UserGroup)
        {
            return performAction(new XIVActionUserGroupEdit(this));
        }
        // Any other selection, such as the ungrouped row or nothing, reports that no edit was
        // done.
        return false;
    }
    
    @Override
    protected List<XIVAction<?>> getToolbarActions()
    {
        ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
        // Toolbar order is add user, add group, a separator, then the two LDAP actions.
        actions.add(new XIVActionUserAdd(this, true));
        actions.add(new XIVActionUserGroupAdd(this));
        actions.add(new XIVActionSeparator());
        actions.add(new XIVActionUserConfigureLDAP());
        actions.add(new XIVActionUserLDAPWizard());

        return actions;
    }
    
    @Override
    public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects)
    {
        // The base class checks run first, and a refusal there ends the check.
        if (!super.canImport(rowDraggedTo, draggedObjects))
        {
            return false;
        }
        
        // Only a group row or the ungrouped row can receive a drop; dropping onto a user is
        // refused.
        if (!(rowDraggedTo instanceof UserGroup) && !(rowDraggedTo instanceof UngroupedObject))
        {
            return false;
        }
        
        // The target is matched against the user's group by name. For the ungrouped row it is
        // matched against UNGROUPED_ID_ATTRIBUTE, so a drop onto the group a user already belongs
        // to is refused.
        String groupName = (rowDraggedTo instanceof UserGroup) ? ((UserGroup) rowDraggedTo).getName()
                                                               : UNGROUPED_ID_ATTRIBUTE;
        
        for (Object user : draggedObjects)
        {
            // One non-user in the dragged list, or one user already in the target group, refuses
            // the whole drop.
            if ((!(user instanceof User)) || ((User)user).getGroup().equals(groupName))
            {
                return false;
            }
            else
            {
                // we want to avoid drag n drop of pre-defined users.
                if (!((User)user).getCategory().equals(User.UserCategory.USER_APPLICATION_ADMIN))
                {
                    return false;
                }
                if(UserCategories.isPreDefineUser(((User)user).getName()))
                {
                    return false;
                }
            }
        }
        
        // The first dragged object's system stands for the whole drag; the final check makes sure
        // all dragged rows share one parent and the target is on that system.
        SystemState system = ((XIVAbstractObject) draggedObjects.get(0)).getOwnerSystemState();
        
        // See that the receiving group has enough room for all the users being dragged.
        int usersInGroupCount = ((XIVAbstractObject) rowDraggedTo).getChildrenCount();
        int usersToAddCount = draggedObjects.size();
        int maxUsersInGroup = XIVState.getSystemDefs(system).getMaxUsersInGroup();
        // Example: a group with 8 children, 3 dragged users and a maximum of 10 gives 11 > 10, so
        // a group target is refused while the ungrouped row still accepts.
        if (usersInGroupCount + usersToAddCount > maxUsersInGroup)
        {
            // For un-grouped user we will allow (and show a warning on drop).
            if (!(rowDraggedTo instanceof UngroupedObject))
            {
                return false;
            }
        }
        
        return getTable().isRowObjectsHaveTheSameParent(draggedObjects) && 
        ((XIVAbstractObject)rowDraggedTo).getOwnerSystemId().equals(system.getUniqueId());        
    }
    
    @Override
    public void rowDropped(Object rowDraggedTo, final List<Object> draggedObjects)
    {
        // A drop onto a group moves the users into it; a drop onto the ungrouped row only removes
        // them from their current group.
        if (rowDraggedTo instanceof UserGroup)
        {
            // Group name that the user will be moved to.
            final UserGroup newGroup = (UserGroup)rowDraggedTo;
            moveDraggedUsersToNewGroup(newGroup.getName(),draggedObjects);
        }
        else if (rowDraggedTo instanceof UngroupedObject) 
        {
            // move to ungrouped by removing the users from their group.
            UserUtils.removeUsersFromGroup(draggedObjects, this, this);
        }
    }
    
    /**
     * Collects the dragged users, skipping anything else, and decides whether they must first
     * leave an old group. Dragging from a group clears no flag, so the users are removed and the
     * move follows; dragging from the ungrouped row clears the flag and the move is issued at
     * once.
     */
    private void moveDraggedUsersToNewGroup(final String newGroupName,List<Object> obj) { 
        List<Object> movedUsers = new ArrayList<Object>();
        // Starts true and is cleared by any single user whose group is empty, so a mixed selection
        // takes the direct move path.
        boolean draggedUsersHaveGroup = true;
        String oldGroupName = null;
        for (Object xivLogicalObject : obj)
        {
            if (xivLogicalObject instanceof User)
            {
                User userObj = (User)xivLogicalObject;
                oldGroupName = userObj.getGroup();
                movedUsers.add(userObj);
                // Check if the dragged user has no group. 
                if(Util.isEmpty(oldGroupName))
                	draggedUsersHaveGroup = false;
            }
        }
        //check if we have all moved users with group, in this case we need to remove the users from the old group. 
        if (draggedUsersHaveGroup) {
            // Issue a command to remove the user from the group.
            UserUtils.removeUsersFromGroup(movedUsers, this, new MultipleCommandUserInterface()
            {
                @Override
                public void handleMultiCommandError(Exception e)
                {
                }

                @Override
                public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results)
                {
                	// The move is issued from the completion callback so that it follows the
                	// removal; ConsolidatedUsersFrame.this is needed because plain this here is
                	// the anonymous interface instance.
                	UserUtils.moveUsersToGroup(newGroupName, movedUsers, ConsolidatedUsersFrame.this);

                }
            });
        }
        else {
        	// Users without a group have nothing to leave, so the move is issued straight away.
        	UserUtils.moveUsersToGroup(newGroupName, movedUsers, this);
        }

    }
    
    @Override
    public CSVTopLevelExporter createTopLevelCSVExporter()
    {
        // A new exporter is made on each call.
        return new UsersCSVExporter();
    }
    
    /**
     * This class enables exporting data from the top level to a xxx.csv file
     */
    public static class UsersCSVExporter implements CSVTopLevelExporter
    {
        @Override
        public List<String> getColumnsNamesForCSV()
        {
            // These three headers must keep the order in which getDataForCSV reads them by index.
            List<String> columnsNames = new ArrayList<String>();
            columnsNames.add("GENERAL_NAME");
            columnsNames.add("EVENTS.SYSTEM");
            columnsNames.add("USERS.LDAP_ROLE");
            return columnsNames;
        }

        @Override
        public List<Pair<String, String>> getDataForCSV(Object row)
        {
            List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();

            List<String> columnsNamesForCSV = getColumnsNamesForCSV();
            int i = 0;
            // Each value is paired with the next header by index: the row's toString, then its
            // owner system name, then the LDAP role.
            data.add(new Pair<String, String>(columnsNamesForCSV.get(i++), row.toString()));
            data.add(new Pair<String, String>(columnsNamesForCSV.get(i++),(((XIVAbstractObject)row).getOwnerSystemName())));
            if (row instanceof UserGroup) 
            {
                // Only groups carry an LDAP role; other top-level rows, such as the ungrouped row,
                // get an empty value so that every row has three columns.
                data.add(new Pair<String, String>(columnsNamesForCSV.get(i++),(((UserGroup)row).getLdapRole())));
            }
            else 
            {
                data.add(new Pair<String, String>(columnsNamesForCSV.get(i++),(""))); 
                
            }
                
            return data;
        }

        @Override
        public String getColumnsPrefix(int columnIndex)
        {
            // The same group prefix is used whatever column index is asked for.
            return ObjectsManager.ObjectType.USER_GROUP.getDisplayString();
        }

		@Override
		public boolean ignoreTableColumns() {
			return false;
		}
    }

    @Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// Low-level (user) columns in the CSV header get the user type prefix.
		return new String[]{ObjectsManager.ObjectType.USER.getDisplayString()};
	}

    @Override
    protected AConsolidatedRequest getRequest()
    {
        return new UsersRequest();
    }
    
    @Override
    protected void setExpandCollapseStateForRequest(AConsolidatedRequest request)
    {
        UsersRequest req = (UsersRequest) request;

        // One top-level state, from isParentLevelExpanded(false, true), becomes the default for
        // both the group level and the systems level.
        boolean topLevelState = isParentLevelExpanded(false, true);
        req.setUserGroupCollapseExpandDefault(topLevelState);
        req.setSystemsCollapseExpandDefault(topLevelState);
        
        ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
        Map<String, Set<String>> regularObjectsExceptions = levelExceptions.getRegularObjectsExceptions();

        Set<String> keySet = regularObjectsExceptions.keySet();
        // Group exceptions are passed per system id, while the ungrouped-row exceptions are
        // applied to the systems level as one set.
        for (String sysId : keySet)
        {
            req.setUserGroupCollapseExpandExceptions(sysId, regularObjectsExceptions.get(sysId));
        }
        
        req.setSystemsCollapseExpandExceptions(levelExceptions.getUngroupedObjectsExceptions());
    }
    
    @Override
    public String getUniqueIdForExpandCollapseExceptions(Object obj)
    {
        if (! (obj instanceof UngroupedObject) )
        {
            // Any object but the ungrouped row is identified by its toString in the exception
            // sets; the ungrouped row uses the base class id.
            return obj.toString();        
        }
        else
        {
            return super.getUniqueIdForExpandCollapseExceptions(obj);
        }
    }

    @Override
    protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request)
    {
        UsersRequest req = (UsersRequest) request;

        ExpandCollapseExceptionsData topLevelData = getParentsToIgnoreFilterForChildrenData(true);
        Map<String, Set<String>> parents = topLevelData.getRegularObjectsExceptions();

        // Same split as the expand state: per-system group ids, plus ungrouped-row ids on the
        // systems level.
        for (String sysId : parents.keySet())
        {
            req.forcePassFilterUserGroupsChildren(sysId, parents.get(sysId));
        }
        req.forcePassFilterSystemsChildren(topLevelData.getUngroupedObjectsExceptions());
    }

    @Override
    protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute,
            Map<ObjectsManager.ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes)
    {
        UsersRequest req = (UsersRequest) request;

        req.setUserGroupSort(topLevelSortAttribute);
        // Groups and systems share the top-level sort, and users take the list stored under the
        // null key of the lower-level map, which may be absent.
        req.setSystemsSort(topLevelSortAttribute);
        req.setUserSort(lowerLevelsSortAttributes.get(null));        
    }
    
    @Override
    public boolean doesTableHaveLevelInTree(int level)
    {
        // The tree has only levels 0 (groups and ungrouped rows) and 1 (users).
        return  (level <= 1);
    }

    @Override
    protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject, AConsolidatedRequest currentRequest)
    {
        // The current request is changed in place and returned, not copied.
        UsersRequest request = (UsersRequest) currentRequest;
        
        String sysId = xivObject.getOwnerSystemId();
        // For the ungrouped row, everything is collapsed except this system's systems level, and
        // the group level gets a FALSE predicate.
        if (xivObject instanceof UngroupedObject)
        {
            request.setUserGroupCollapseExpandDefault(false);
            request.setSystemsCollapseExpandDefault(false);
            request.setSystemsCollapseExpandExceptions(Arrays.asList(sysId));
            request.setUserGroupFilter(new FieldFilterDescriptor("id", UNGROUPED_ID_ATTRIBUTE,
                 CommonTypes.PREDICATE_TYPE.FALSE), true);
        }
        else if (xivObject instanceof UserGroup)
        {
            // For a group, everything is collapsed except this one group, and the group filter
            // keeps only the row whose id equals its unique id.
            request.setUserGroupCollapseExpandDefault(false);
            request.setSystemsCollapseExpandDefault(false);
            request.setUserGroupCollapseExpandExceptions(sysId, Arrays.asList(xivObject.getUniqueId()));
            // we use 'false' in the CommonTypes.PREDICATE_TYPE.FALSE predicate below since we want to force removal of the Systems level 
            //from the table, and we do this by using a filter 'false' for this level. 'false' is specified by using an undefined value ("") 
            //in 'CommonTypes.PREDICATE_TYPE.FALSE' predicate type. 
            request.setSystemFilter(new FieldFilterDescriptor("MSMS_system-id", "",
                CommonTypes.PREDICATE_TYPE.FALSE), true);
            request.setUserGroupFilter(new FieldFilterDescriptor("id", xivObject.getUniqueId(),
                CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
        }

        // In every case, including other object types that skip both branches, the request is
        // limited to the object's owner system.
        request.setSystem(sysId);
        return request;
    }
    
    @Override
    protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder()
    {
        // The shared static array itself is returned, so changing it would change the order for
        // every frame.
        return COUNT_TYPES;
    }
    
    @Override
    protected boolean isViewAllowed(SystemState system)
    {
        // The view is allowed for any system.
        return true;
    }
}
