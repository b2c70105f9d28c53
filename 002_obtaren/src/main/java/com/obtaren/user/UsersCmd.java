/*
 * Turns the three static trees held by UsersTrees into table data for the Users, Users-Groups and
 * Users-Access views, and separately loads flat user and user-group lists from an admin command.
 * getUsersTree picks one of three builders by view number. Each builder walks a tree root and
 * appends, in lockstep, one row Vector and one TreeTableRowControl per displayed node, so a row's
 * position in rows equals its control's position in controls. The group builders write a group
 * row, pass each child to addUserObject or addHostObject, and then update the group's control once
 * the element count is known. getUsers and getUsersGroups run a command, check its return code and
 * map each returned XML element through ObjectsManager.
 */
package com.obtaren.user;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class UsersCmd
{
    private static final Logger log = Logger.getLogger(UsersCmd.class);

    /**
     * View 1 selects Users-Groups, 2 selects Users-Access and any other value the flat Users list;
     * the rows reflect whatever the matching UsersTrees update method last built into the static
     * trees.
     */
    public Collection getUsersTree(int userViewCmd) 
    {
        // Pass back the entire appropriate panel structure as a composite
        // Object - a Collection of [0] the GUI control data, then [1] the
        // actual GUI data:
        Vector           rowsWithControls = new Vector();        
        Vector           controls         = new Vector();
        Vector           rows             = new Vector();
                                     
        log.debug("Going to get users ...");
        
        String mclTimeout = " -t=15";
    
        // One of these is invoked based on which of the three User tabs is active:

        if(userViewCmd == 1) 
        {
            // return for the Users-Groups tab
            if(!usersShowGroups(controls, rows, mclTimeout))
                return(rows);
        }
        else if(userViewCmd == 2) 
        {
            // return for the Users-Access tab
            if(!usersShowAccessControl(controls, rows, mclTimeout))
                return(rows);
        }
        else 
        {
            // return for the Users tab
            if(!usersShow(controls, rows, mclTimeout))
                return(rows);
        }
            
        rowsWithControls.add(controls);
        rowsWithControls.add(rows);
        
        log.debug("Returning "+rows.size()+" users elements");
            
        return(rowsWithControls);
    }

    //-----------------------------------
    private boolean usersShowGroups(Vector controls, Vector rows, String commandPost) 
    //-----------------------------------
    {
        
        // Count all groups:
        int groupNo = 0;
        for (int i = 0; i < UsersTrees.getTreeUsersGroups().getChildCount(); i++)
        {
             DefaultMutableTreeNode oneChild = (DefaultMutableTreeNode) UsersTrees.getTreeUsersGroups().getChildAt(i);
             if(((NodeObject)oneChild.getUserObject()).getObjectType() == UsersControlManager.USER_GROUP) groupNo++;
        }
        
        Vector       oneUserObject;      
        TreeTableRowControl oneControl; 
        
        // rowIndex is the table row number; it advances once per emitted row and also by each
        // child's own child count.
        int rowIndex = 0;
        int groupIndex = 1;
        // subGroupIndex numbers the groups from 1 in the order they are met; each child row
        // receives the same value, which ties it to its parent group row.
        int subGroupIndex = 0;
        
        for (int i = 0; i < UsersTrees.getTreeUsersGroups().getChildCount(); i++)
        {
             DefaultMutableTreeNode oneGroup = (DefaultMutableTreeNode) UsersTrees.getTreeUsersGroups().getChildAt(i);
             // Root children of any other type get no row, but i still counts them.
             if(((NodeObject)oneGroup.getUserObject()).getObjectType() != UsersControlManager.USER_GROUP) continue;
             
             // Process the group parent:
             int groupNoEle = 0;
             Vector groupData = (Vector)((NodeObject)oneGroup.getUserObject()).getObjectData();
             
             // groupNoEle starts at the direct child count, which picks the icon in column 0, and
             // later also takes in each child's own child count.
             groupNoEle = oneGroup.getChildCount();
             
             oneUserObject = new Vector();
             // A group with no children shows an empty string instead of the closed-group image.
             if(groupNoEle == 0) 
             {
                 oneUserObject.add("");        
             }
             else
             {
                 oneUserObject.add(XIVImages.tableClosedGR);        
             }
             oneUserObject.add(new Integer(rowIndex));      
             // groupData must hold the name at index 0 and an Integer ID at index 1, or the cast
             // below throws ClassCastException; icon, row number, name, six blanks and ID make ten
             // columns, the same width as user and host rows.
             String groupName = groupData.get(0).toString();
             oneUserObject.add(groupName);
             
             // 6 more columns (User, Host, etc.), leave them blank:
             addEmptyUserFields(oneUserObject, 6);
             
             // Get the ID:
             oneUserObject.add((Integer)groupData.get(1));   
         
             rows.add(oneUserObject);  
             
            // Because rows and controls grow together, this is also the index of the group's
            // control, which is fetched again once the children are counted.
            int groupObjectIndex = rows.size()-1;
             
            // The group takes the current number and the counter moves on, so the first child gets
            // the next one; for example, group A with two users gets row 0, its users rows 1 and
            // 2, and a following group B row 3.
            oneControl = new TreeTableRowControl(rowIndex++,UsersControlManager.USER_GROUP);
            oneControl.setGroup(true);
            oneControl.setGroupDepth(1);
            // Group rows start closed at depth 1.
            oneControl.setOpen(false);
            oneControl.setGroupID(groupIndex);
            oneControl.setSubGroupID(++subGroupIndex);
            oneControl.setObjectID("UserGroup-"+groupIndex);
            oneControl.setRealIndex(i+groupIndex-1);
            controls.add(oneControl);        
             
            // Now the children:
            for (int j = 0; j < oneGroup.getChildCount(); j++)
            {
                 DefaultMutableTreeNode oneUser = (DefaultMutableTreeNode) oneGroup.getChildAt(j);
                 
                 // The seven-argument overload gives the child realIndex -1 and an indent of one
                 // level; rowIndex++ hands it the current number and moves the counter past it.
                 addUserObject(controls, rows, oneUser, rowIndex++, groupIndex, subGroupIndex, groupName);
             
                 // Did we have any children?
                 rowIndex += oneUser.getChildCount();        
                 // Grandchildren get no rows of their own here; only the numbering and the element
                 // count account for them, e.g. a user with three children moves rowIndex and
                 // groupNoEle on by three.
                 groupNoEle += oneUser.getChildCount();               
            }
            
             // Now that we've counted the children, we can set the group parms:
            oneControl = (TreeTableRowControl)controls.get(groupObjectIndex);
            // The parms carry the total from groupNoEle, so this has to run after the child loop
            // has finished adding to it.
            oneControl.setGroupParms(createGroupParms(groupNoEle));     
        }
        
        return true;
    }
    
    //-----------------------------------
    private boolean usersShowAccessControl(Vector controls, Vector rows, String commandPost) 
    //-----------------------------------
    {
        
        // Count all groups:
        int groupNo = 0;
        for (int i = 0; i < UsersTrees.getTreeAccess().getChildCount(); i++)
        {
             DefaultMutableTreeNode oneChild = (DefaultMutableTreeNode) UsersTrees.getTreeAccess().getChildAt(i);
             if(((NodeObject)oneChild.getUserObject()).getObjectType() == UsersControlManager.USER_GROUP) groupNo++;
        }
        
        Vector       oneUserObject;      
        TreeTableRowControl oneControl; 
        
        int rowIndex = 0;
        int groupIndex = 1;
        int subGroupIndex = 0;
        
        for (int i = 0; i < UsersTrees.getTreeAccess().getChildCount(); i++)
        {
             DefaultMutableTreeNode oneGroup = (DefaultMutableTreeNode) UsersTrees.getTreeAccess().getChildAt(i);
             // Same rules as the Users-Groups builder; the children here are cluster or host nodes
             // rather than users.
             if(((NodeObject)oneGroup.getUserObject()).getObjectType() != UsersControlManager.USER_GROUP) continue;
             
             // Process the group parent:
             int groupNoEle = 0;
             Vector groupData = (Vector)((NodeObject)oneGroup.getUserObject()).getObjectData();
             
             groupNoEle = oneGroup.getChildCount();
             
             oneUserObject = new Vector();
             if(groupNoEle == 0) 
             {
                 oneUserObject.add("");        
             }
             else
             {
                 oneUserObject.add(XIVImages.tableClosedGR);        
             }
             oneUserObject.add(new Integer(rowIndex));   
             String groupName = groupData.get(0).toString();
             oneUserObject.add(groupName);
             
             // 6 more columns (User, Host, etc.), leave them blank:
             addEmptyUserFields(oneUserObject, 6);
             
             // Get the ID:
             oneUserObject.add((Integer)groupData.get(1));   
         
             rows.add(oneUserObject);  
             
            int groupObjectIndex = rows.size()-1;
             
            // As with the Users-Groups view, the group takes the current row number and its
            // control stays at the same index as its row.
            oneControl = new TreeTableRowControl(rowIndex++,UsersControlManager.USER_GROUP);
            oneControl.setGroup(true);
            oneControl.setGroupDepth(1);
            oneControl.setOpen(false);
            oneControl.setGroupID(groupIndex);
            oneControl.setSubGroupID(++subGroupIndex);
            oneControl.setObjectID("UserGroup-"+groupIndex);
            oneControl.setRealIndex(i+groupIndex-1);
            controls.add(oneControl);        
             
            // Now the children:
            for (int j = 0; j < oneGroup.getChildCount(); j++)
            {
                 DefaultMutableTreeNode oneHost = (DefaultMutableTreeNode) oneGroup.getChildAt(j);
                 
                 // Each child becomes a cluster or host row, indented one level with realIndex -1
                 // and sharing this group's subGroupIndex.
                 addHostObject(controls, rows, oneHost, rowIndex++, groupIndex, subGroupIndex, groupName);
             
                 // Did we have any children?
                 rowIndex += oneHost.getChildCount();        
                 groupNoEle += oneHost.getChildCount();               
            }
            
             // Now that we've counted the children, we can set the group parms:
            oneControl = (TreeTableRowControl)controls.get(groupObjectIndex);
            // Runs after the child loop so the count includes every child and grandchild.
            oneControl.setGroupParms(createGroupParms(groupNoEle));     
        }
        
        return true;
    }
       
    //-----------------------------------
    private boolean usersShow(Vector controls, Vector rows, String commandPost) 
    //-----------------------------------
    {
        // rowIndex and realIndex advance together, and only for USER nodes, so skipped nodes leave
        // no gap in either.
        int rowIndex = 0;
        int realIndex = 0;
                        
        // No groups - just show all the users:
        for (int i = 0; i < UsersTrees.getTreeUsers().getChildCount(); i++)
        {
             DefaultMutableTreeNode oneUser = (DefaultMutableTreeNode) UsersTrees.getTreeUsers().getChildAt(i);
             if(((NodeObject)oneUser.getUserObject()).getObjectType() != UsersControlManager.USER) continue;
                 
             // Top-level users get groupIndex and subGroupIndex -1, a null group name and no
             // indent.
             addUserObject(controls, rows, oneUser, rowIndex++, realIndex++);
        }        
        return true;
    }
    
    /**
     * Appends howMany empty strings; zero or a negative count appends nothing.
     */
    private void addEmptyUserFields(Vector userObject, int howMany)
    {
        for(int i = 0; i < howMany; i++)
        {
            userObject.add("");
        }
    }
    
    /**
     * Uses realIndex -1 and indent 1, the values for a child listed under a group row.
     */
    private void addHostObject(Vector controls, Vector rows, DefaultMutableTreeNode userObject, int rowIndex, int groupIndex, int subGroupIndex, String groupName) 
    {
        addHostObject(controls, rows, userObject, rowIndex, groupIndex, subGroupIndex, groupName, -1, 1);
    }
    private void addHostObject(Vector controls, Vector rows, DefaultMutableTreeNode hostObject, int rowIndex, int groupIndex, int subGroupIndex, String groupName, int realIndex, int indent)
    {
        Vector oneUserObject;      
        Vector userData = (Vector)((NodeObject)hostObject.getUserObject()).getObjectData();

        // The node's type decides both the label in column 8 and which field supplies the ID.
        int hostType = ((NodeObject)hostObject.getUserObject()).getObjectType();
        
        boolean isCluster = (hostType == UsersControlManager.CLUSTER ? true : false);
        
        oneUserObject = new Vector();
        oneUserObject.add("");
        oneUserObject.add(new Integer(rowIndex));        
        
        // Clusters take the ID from index 5 and every other type from index 21, so a host's data
        // Vector needs at least 22 elements; a null element there throws NullPointerException.
        String objectID = userData.get(isCluster ? 5 : 21).toString();
        
        // The name is index 0 for either type, prefixed by the indent string from
        // StorageUtil.getIndent.
        String objectName = StorageUtil.getIndent(indent) + (isCluster ? userData.get(0).toString() : userData.get(0).toString());
        
        oneUserObject.add(objectName);
        // Five blanks plus the type label keep this row at ten columns, matching group and user
        // rows.
        addEmptyUserFields(oneUserObject, 5);
        oneUserObject.add(isCluster ? "Cluster" : "Host");           
        oneUserObject.add(objectID);         
        
        rows.add(oneUserObject);  
                
        TreeTableRowControl oneControl;
        // The control's type is the node's own type, so a cluster row's control carries CLUSTER
        // and a host row's control the host type.
        oneControl = new TreeTableRowControl(rowIndex++,hostType);
        oneControl.setGroup(false);
        oneControl.setGroupDepth(-1);
        oneControl.setOpen(false);
        // Sharing the parent's subGroupIndex is what ties this row to its group; no group ID is
        // set on it.
        oneControl.setSubGroupID(subGroupIndex);            
        oneControl.setObjectID(objectID);
        oneControl.setRealIndex(realIndex);            
        controls.add(oneControl);   
        
    }
    
    /**
     * Top-level form: no group (-1, -1, null), no indent, and the caller's realIndex.
     */
    private void addUserObject(Vector controls, Vector rows, DefaultMutableTreeNode userObject, int rowIndex, int realIndex) 
    {
        addUserObject(controls, rows, userObject, rowIndex, -1, -1, null, realIndex, 0);
    }
    /**
     * Child form used under a group row: realIndex -1 and indent 1.
     */
    private void addUserObject(Vector controls, Vector rows, DefaultMutableTreeNode userObject, int rowIndex, int groupIndex, int subGroupIndex, String groupName) {
        addUserObject(controls, rows, userObject, rowIndex, groupIndex, subGroupIndex, groupName, -1, 1);
    }
    private void addUserObject(Vector controls, Vector rows, DefaultMutableTreeNode userObject, int rowIndex, int groupIndex, int subGroupIndex, String groupName, int realIndex, int indent)
    {
        Vector oneUserObject;      
        // The user data Vector needs at least ten elements with non-null values at indices 2 to 7
        // and 9, since each is read with toString().
        Vector userData = (Vector)((NodeObject)userObject.getUserObject()).getObjectData();
        
        oneUserObject = new Vector();
        oneUserObject.add("");        
        oneUserObject.add(new Integer(rowIndex));         
        
        // Index 9 serves both as the control's object ID and as the last column of the row.
        String objectID = userData.get(9).toString();
        
        String objectName = StorageUtil.getIndent(indent) + userData.get(2).toString();
        
        oneUserObject.add(objectName);
        // Columns 3 to 7 copy data indices 3 to 7 in order; column 8 is then left blank rather
        // than taken from index 8.
        oneUserObject.add(userData.get(3).toString());
        oneUserObject.add(userData.get(4).toString());
        oneUserObject.add(userData.get(5).toString());
        oneUserObject.add(userData.get(6).toString());
        oneUserObject.add(userData.get(7).toString());
        oneUserObject.add("");                     
        oneUserObject.add(userData.get(9).toString());         
        
        rows.add(oneUserObject);  
                
        TreeTableRowControl oneControl;
        // Incrementing rowIndex here changes only this local copy; the caller advances its own
        // counter.
        oneControl = new TreeTableRowControl(rowIndex++,UsersControlManager.USER);
        oneControl.setGroup(false);
        oneControl.setGroupDepth(-1);
        oneControl.setOpen(false);
        oneControl.setSubGroupID(subGroupIndex);            
        oneControl.setObjectID(objectID);
        oneControl.setRealIndex(realIndex);            
        controls.add(oneControl);   
        
    }
           
    //-----------------------------------
    private Object[] createGroupParms(int noEle) 
    //-----------------------------------
    {   
        // Slot 2 holds the element count passed in; slots 0 and 1 are fixed at an empty string and
        // zero.
        Object[] groupParms = new Object[3];
        groupParms[0] = new String("");
        groupParms[1] = new Double(0);
        groupParms[2] = new Integer(noEle);
        
        return groupParms;
    }
    
    //---------------------------------------------
    public Collection getUsers(SystemState system) 
    //---------------------------------------------
    {
        // Any exception from the command is logged and not rethrown, leaving myDoc null and the
        // result an empty Vector.
        Vector   rows  = new Vector();
        Object   myDoc = null;
        
        try
        {
            // Get the users data:
            myDoc = system.getSystemConnection().runAdminCommand("user_list ");
        }
        catch (Exception e) 
        {
            log.error("Couldn't run command", e);
        }
        
        if(myDoc != null) 
        {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int    rc             = XMLMachine.getXMLrc(commandElement);
            
            // A nonzero return code makes the result a one-element Vector holding the command's
            // message instead of user rows.
            if (rc != 0) 
            {
                rows.add(XMLMachine.getXMLmsg(commandElement));        
                return(rows);
            }            

            // If changes made, must update the fingerprint field:
            XIVState.updateLastIndexOfObject(system.getUsers(), commandElement);
            
            // The fingerprint update above has already run, so it happens even when no return
            // element is present and the result stays empty.
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            
            if (returnElement != null)
            {               
                List userList = XMLMachine.xmlParser.getAllSonElements(returnElement, "user");
                for(int i = 0; i < userList.size(); i++)
                {
                    // Each user element is converted by ObjectsManager.getUser with -1 as its
                    // second argument, in the order the elements appear.
                    rows.add(ObjectsManager.getUser(userList.get(i), -1));				
                }     
            }
        }
        
        log.debug("Returning "+rows.size()+" users");

        return(rows);
    }

    //---------------------------------------------
    public Collection getUsersGroups(SystemState system) 
    //---------------------------------------------
    {
        // Follows the same steps as getUsers, using the user_group_list command and user_group
        // elements.
        Vector   rows  = new Vector();
        Object   myDoc = null;
        
        try
        {
            // Get the users groups data:
            myDoc = system.getSystemConnection().runAdminCommand("user_group_list ");
        }
        catch (Exception e) 
        {
            log.error("Couldn't run command", e);
        }
        
        if(myDoc != null) 
        {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int    rc             = XMLMachine.getXMLrc(commandElement);
            
            if (rc != 0) 
            {
                // On a nonzero return code the command's message is the only element returned.
                rows.add(XMLMachine.getXMLmsg(commandElement));        
                return(rows);
            }            

            // If changes made, must update the fingerprint field:
            XIVState.updateLastIndexOfObject(system.getUsersGroups(), commandElement);
            
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            
            if (returnElement != null)
            {               
                List userGroupList = XMLMachine.xmlParser.getAllSonElements(returnElement, "user_group");
                for(int i = 0; i < userGroupList.size(); i++)
                {
                    // Each user_group element is converted by ObjectsManager.getUserGroup with -1,
                    // keeping the order of the XML.
                    rows.add(ObjectsManager.getUserGroup(userGroupList.get(i), -1));				
                }     
            }
        }
        
        log.debug("Returning "+rows.size()+" users groups");

        return(rows);
    }

}
