package com.obtaren.common.XIVComponents.Tree;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Table.TableRowControl;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.util.JWS.JwsActionRunner;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.forms.IPInterfaceTable;
import com.obtaren.host.HostsControlManager;
import com.obtaren.qos.QosPerfClassControlManager;
import com.obtaren.snapshot.SnapshotsControlManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UsersControlManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *         This class is used to handle the controls (instances of TableRowControl) used by the tables in the GUI.
 *         The table control is associated with the table data, and has info about the actual rows displayed after
 *         opening, closing groups.
 */
public class TreeControlManager {

    private static final Logger log = Logger.getLogger(TreeControlManager.class);

    //These values hold the index of the first <no. group> columns for each type of table
    public final static int NO_ELE_SORT = 2;
    public final static int NO_ELE_INDEX = 2;
    public final static int NAME_INDEX = 0;             //Name column index
    public final static int SIZE_INDEX = 1;             //Size column index

    //Flags that force the tables to expand their groups when loaded.
    public static boolean shouldExpandGrandGroups = false;
    public static boolean shouldExpandAll = false;

    /**
     *
     * @return  whether or not to expand Grand Groups on top of the tables
     */
    public static boolean shouldGrandGroupsBeExpanded() {
        // Expanding all implies expanding the grand groups too.
        return shouldExpandAll() || shouldExpandGrandGroups;
    }

    /**
     *
     * @return whether or not to expand all elements in the table
     */
    public static boolean shouldExpandAll() {
        // While a JWS action is running, everything is expanded whatever the flag holds.
        return JwsActionRunner.isJWSActionRunningNow()||shouldExpandAll;
    }

    /**
     *
     * @param tableName
     * @return true/false - whether the given table we got is illustrating views of the snapshots table
     */
    public static boolean isSnapshotsTable(String tableName) {
        for (int i=0;i<Constants.TREE_3_VOLUME_TITLES.length;i++)
            if (tableName.equals(Constants.TREE_3_VOLUME_TITLES[i]))
                return true;

        // Besides the volume titles, the first view-mode name also counts as the snapshots table.
        return tableName.equals(Constants.VL_SHOW_MODE[0]);
    }

    /**
     *
     * @param tableName
     * @return true/false - whether the given table we got is illustrating views of the users table
     */
    public static boolean isUsersTable(String tableName) {
        for (int i=0;i<Constants.TREE_3_USERS_TITLES.length;i++)
            if (tableName.equals(Constants.TREE_3_USERS_TITLES[i]))
                return true;

        return false;
    }

    /**
     *
     * @param tableName
     * @return true/false - whether the given table we got is illustrating views of the perf class table
     */
    public static boolean isPerfClassTable(String tableName) {
            return tableName.equals("QoS Performance Class");
    }

    /**
     *
     * @param tableName
     * @return true/false - whether the given table we got is illustrating views of the events table
     */
    public static boolean isEventsTable(String tableName) {
        for (int i=0;i<Constants.TREE_3_EVENTS_TITLES.length;i++)
            if (tableName.equals(Constants.TREE_3_EVENTS_TITLES[i]))
                return true;

        return false;
    }

    /**
     *
     * @param tableName
     * @return true/false - whether the given table we got is illustrating views of the ip interfaces table
     */
    public static boolean isIPInterfaceTable(String tableName) {
        if (tableName.equals(Constants.TREE_2_IP_INTERFACE))
            return true;

        return false;
    }

    /**
     *
     * @param tableName
     * @return true/false - whether the given table we got is illustrating views of the host table
     */
    public static boolean isHostsTable(String tableName) {
        for (int i=0;i<Constants.TREE_3_HOSTS_TITLES.length;i++)
            if (tableName.equals(Constants.TREE_3_HOSTS_TITLES[i]))
                return true;

        return false;
    }

    /**
     *
     * @param tableName
     * @return true/false - whether the given table we got is illustrating views of the mapping volumes table
     */
    public static boolean isMappingVolumesTable(String tableName) {
        if (tableName.equals("Volume within Mapping"))
            return true;

        return false;
    }

    /**
     *
     * @param tableName
     * @return true/false - whether the given table we got is illustrating views of the Groups table (not sub-Groups)
     */
    public static boolean isGroupsTable(String tableName) {
        if (tableName.equals("System Groups"))
            return true;

        return false;
    }

    /**
     * The number of group views (frames) a table is shown in, each with its own column widths.
     * Tables without group views have one.
     */
    public static int getTableNoFrames(String tableName) {
        if (isSnapshotsTable(tableName))
            return SnapshotsControlManager.NO_GROUPS;
        else if (isHostsTable(tableName))
            return HostsControlManager.NO_GROUPS;
        else if (isUsersTable(tableName))
            return UsersControlManager.NO_GROUPS;
        else
            return 1;
    }

    /**
     * Snapshot tables have 4 group columns; every other table uses NO_ELE_INDEX (2).
     */
    public static int getTableNoGroupColumns(String tableName) {
        if (isSnapshotsTable(tableName))
            return 4;
        else
            return NO_ELE_INDEX;
    }

    /**
     * @param tableName
     * @param col
     * @return true/false - whether the given col is a column that contains some kind of combination of other columns
     */
    public static boolean isCombineColumn(String tableName, int col) {
            return false;
    }

    /**
     * Return the row control from control array, for given table name and it's index
     * @param tableName
     * @param rowNum - row index
     * @return the row control - the TreeTableRowControl or TableRowControl depending on the data type
     */
    public static  TreeTableRowControl getRowControl(String tableName, int rowNum) {
        return (TreeTableRowControl) StorageFunctions.getTreeTableControlRealRow(getTableControl(tableName),rowNum);
   }

    /**
     * Return the vector of controls, for given table name
     * @param tableName
     * @return
     */
    public static Vector getTableControl(String tableName) {
        // The checks run in a fixed order, so a name matching two tests is resolved by the first.
        // Names not listed, including "System Groups", give null.
        if (isSnapshotsTable(tableName))
            return XIVState.getCurrentSystem().getSnapshotTableControl();
        else if(isHostsTable(tableName))
            return XIVState.getCurrentSystem().getHostTableControl();
        else if(isUsersTable(tableName))
            return XIVState.getCurrentSystem().getUserTableControl();
        else if(isPerfClassTable(tableName))
            return XIVState.getCurrentSystem().getPerfClassTableControl();
        else if(isEventsTable(tableName))
            return XIVState.getCurrentSystem().getEventTableControl();
        else if(isIPInterfaceTable(tableName))
            return XIVState.getCurrentSystem().getIPInterfaceTableControl();
        else if(isMappingVolumesTable(tableName))
            return XIVState.getCurrentSystem().getMappingVolumesTableControl();

         return null;
    }

    /**
     * Return the vector of data, for given table name
     * @param tableName
     * @return
     */
    public static Vector getTableData(String tableName) {
        if (isSnapshotsTable(tableName))
            return XIVState.getCurrentSystem().getSnapshotTableData();
        else if(isHostsTable(tableName))
            return XIVState.getCurrentSystem().getHostTableData();
        else if(isUsersTable(tableName))
            return XIVState.getCurrentSystem().getUserTableData();
        else if(isPerfClassTable(tableName))
            return XIVState.getCurrentSystem().getPerfClassTableData();
        else if(isEventsTable(tableName))
            return XIVState.getCurrentSystem().getEventTableData();
        else if(isMappingVolumesTable(tableName))
            return XIVState.getCurrentSystem().getMappingVolumesTableData();
        else if(isIPInterfaceTable(tableName))
            return StorageFunctions.getIPInterfacesOfType("iSCSI");
        else
            return null;
    }

    /**
     * In case table is sorted, the order of controls doesn't match the order of data rows. So in case some data row
     * is not showing on some certain row, you need to call this function to get the correct control object that is
     * corresponding to this data row and not to the data row that is showing on that row
     * @param tableName
     * @param rowNum  - the row number as appears on screen (sorted)
     * @return  return the pointer to the control - this is the CORRESPONDING control to the data row that is showing in this row number
     */
    public static int getPointerToControl(String tableName, int rowNum) {
        // Converts an on-screen (sorted) row to an index in the control vector. Any table name not
        // listed gives -1.
        if (isSnapshotsTable(tableName))
             return XIVDesktop.getInstance().getVolumesFrame().getPointerToControl(rowNum);
        else if(isHostsTable(tableName))
             return XIVDesktop.getInstance().getHostsFrame().getPointerToControl(rowNum);
        else if(isUsersTable(tableName))
             return XIVDesktop.getInstance().getUsersFrame().getPointerToControl(rowNum);
        else if(isPerfClassTable(tableName))
             return XIVDesktop.getInstance().getQosPerfClassFrame().getPointerToControl(rowNum);
        else if(isEventsTable(tableName))
             return XIVDesktop.getInstance().getEventsFrame().getPointerToControl(rowNum);
        else if(isIPInterfaceTable(tableName))
             return XIVDesktop.getInstance().getIPInterfacesFrame().getPointerToControl(rowNum);
        else if(isMappingVolumesTable(tableName))
             return XIVDesktop.getInstance().getMapLUNsFrame().getPointerToControl(rowNum);

        return -1;
    }

    public static boolean isRowGroup(String tableName, int rowNum) {
        // A null control is reported as not a group.
        TreeTableRowControl control = getRowControl(tableName,getPointerToControl(tableName,rowNum));
        return control != null && control.isGroup();
    }

    public static boolean isRowSubGroup(String tableName, int rowNum) {
        TreeTableRowControl control = getRowControl(tableName,getPointerToControl(tableName,rowNum));
        return control != null && control.isGroup() && ! control.isGrandGroup();
    }

    /**
     * @return the control of the father group - which belongs to the given grand group id
     * @param tableName
     * @param groupID
     * @param subGroupID  When getting -1 as group ID, the father is looked up by this sub group ID
     */
    public static TreeTableRowControl getTreeTableFatherControlFromChild(String tableName, int groupID, int subGroupID) {
        // The table name must be one that getTableControl recognises; otherwise the size call
        // throws on null.
        for (int i = 0; i < getTableControl(tableName).size(); i++) {
            TreeTableRowControl oneControl = (TreeTableRowControl) getTableControl(tableName).get(i);
            // A groupID of -1 selects the group row carrying the given sub group ID. Any other
            // value selects the grand group row with that group ID. The first match in control
            // order wins, and null is returned when nothing matches.
            if (groupID == -1) {
                if (oneControl.getSubGroupID() == subGroupID && oneControl.isGroup())
                    return oneControl;
            } else {
                if (oneControl.getGroupID() == groupID && oneControl.isGrandGroup() && oneControl.isGroup())
                    return oneControl;
            }
        }
        log.info("Couldn't find the group control object for the given Group ID (Sub Group ID): " + groupID + " (" + subGroupID + ")");
        return null;
    }

    /**
     * Mark the group as closed, and reallocate the RealIndex of all other rows
     *
     * @param tableName
     * @param groupControl - the group control
     * @return                  the no. of elements that were actually open and closed
     */
    public static int closeGroup(String tableName, TreeTableRowControl groupControl) {
         // Without a table, no selection is changed.
         return closeGroup(tableName,groupControl,null);
    }

    /**
     * Parameter 2 of a group is its number of descendant rows, which sit right after it in the
     * control vector (rowIndex+1 .. rowIndex+groupSize). A real index of -1 marks a hidden row.
     * Every descendant is hidden, open nested groups are marked closed, and later visible rows
     * move up by the number of rows that were visible.
     */
    public static int closeGroup(String tableName, TreeTableRowControl groupControl,XIVTable table) {
        groupControl.setOpen(false);
        // Group parameter 2 must hold an Integer; the unboxing throws on null.
        int groupSize = (Integer) groupControl.getGroupParm(2);
        int rowIndex = groupControl.getRowIndex();

                //Change images for arrows near the name
       ((Vector) getTableData(tableName).get(rowIndex)).set(0, groupControl.isGrandGroup() ?
                XIVImages.tableClosedGL :
                XIVImages.tableClosedGR);

        int currentAmountOfOpenItems = 0;
        for (int i=rowIndex+1;i<rowIndex+1+groupSize;i++) {
            TreeTableRowControl oneControl = (TreeTableRowControl)getTableControl(tableName).get(i);

            // When a table is given, the hidden rows are also taken out of its selection by object
            // ID, so a closed group leaves no selected rows inside it.
            if(table != null)
            	table.getCurrentSelectedRowsObjectID().remove(oneControl.getObjectID());
            if (oneControl.getRealIndex() != -1) {
                currentAmountOfOpenItems++;

                //If this was an open non-empty group, then close it as well
                if (oneControl.isGroup() && (Integer) oneControl.getGroupParm(2)>0) {
                   oneControl.setOpen(false);
                  ((Vector)getTableData(tableName).get(oneControl.getRowIndex())).set(0,XIVImages.tableClosedGR);
                }
            }

            oneControl.setRealIndex(-1);
        }
        // Example: the group held 5 rows, 4 of them visible. A later row at real index 12 moves to
        // 8, and rows already at -1 are left alone.
        for (int i=rowIndex+1+groupSize;i<getTableControl(tableName).size();i++) {
            TreeTableRowControl oneControl = (TreeTableRowControl)getTableControl(tableName).get(i);
            if (oneControl.getRealIndex() != -1)
                oneControl.setRealIndex(oneControl.getRealIndex()-currentAmountOfOpenItems);    //Shift the real index by the number of opened items
        }

        log.debug("Actually there were "+currentAmountOfOpenItems+" opened items from total of "+groupSize+" elemets in the group");
        return currentAmountOfOpenItems;
    }

    /**
     * Mark the group as open, and reallocate the RealIndex of all other rows
     * @param tableName
     * @param groupControl - the group control
     */
    public static void openGroup(String tableName, TreeTableRowControl groupControl) {
        groupControl.setOpen(true);
        int groupSize = (Integer) groupControl.getGroupParm(2);
        int realIndex = groupControl.getRealIndex();
        int rowIndex = groupControl.getRowIndex();

        int currentRealIndex = realIndex + 1;
        int subGroupSize = 0;

        //Update images for arrows near the name
       ((Vector) getTableData(tableName).get(rowIndex)).set(0, groupControl.isGrandGroup() ?
                XIVImages.tableOpenedGL :
                XIVImages.tableOpenedGR);

        for (int i=rowIndex+1;i<rowIndex+1+groupSize;i+=1+subGroupSize) {
               subGroupSize = 0;
               TreeTableRowControl oneControl = (TreeTableRowControl)getTableControl(tableName).get(i);
               oneControl.setRealIndex(currentRealIndex++);

               if (oneControl.isGroup())
                    subGroupSize = (Integer) oneControl.getGroupParm(2);
        }

        // Rows after the group that are visible are renumbered one after another from where the
        // children stopped. Rows at -1 are skipped and stay hidden.
        for (int i=rowIndex+1+groupSize;i<getTableControl(tableName).size();i++) {
            TreeTableRowControl oneControl = (TreeTableRowControl)getTableControl(tableName).get(i);
            if (oneControl.getRealIndex() != -1) // Don't open the rows that were not open
                oneControl.setRealIndex(currentRealIndex++);
        }
    }


    /**
     * This function prints the controlData table to the standard output
     *
     * @param controls
     */
    public static void printControls(Vector controls) {
        // Each row is printed inside its own try, so one bad control does not stop the listing.
        // The outer catch only logs.
        try {
            System.out.println("Row | Group? | Sub? | Open? | D | Real | G-ID | S-ID | T |    ID    |    Parms (name, ...)    ");
            System.out.println("----------------------------------------------------------------------------------------------");

            for (int i = 0; i < controls.size(); i++) {
                TreeTableRowControl one = (TreeTableRowControl) controls.get(i);
                try {
                    if (one.isGroup()) {
                        String parm = one.getGroupParm(0).toString();
                        // A group may lack parameters 1 and 2; only its name is shown then.
                        try {
                            parm += "," + one.getGroupParm(1).toString() +
                                    "," + one.getGroupParm(2).toString();
                        } catch (Exception e) {
                            ;
                        }
                        // The parameter text is cut to 27 characters to fit its 28-wide column.
                        if (parm.length() > 27)
                            parm = parm.substring(0, 27);


                        String str = StorageUtil.addLeadingChar(one.getRowIndex(), 3, " ");
                        str += StorageUtil.addLeadingChar("" + one.isGrandGroup(), 9, " ");
                        str += StorageUtil.addLeadingChar("" + one.isGroup(), 7, " ");
                        str += StorageUtil.addLeadingChar("" + one.isOpen(), 8, " ");
                        str += StorageUtil.addLeadingChar(one.getGroupDepth(), 4, " ");
                        str += StorageUtil.addLeadingChar(one.getRealIndex(), 6, " ");
                        str += StorageUtil.addLeadingChar(one.getGroupID(), 7, " ");
                        str += StorageUtil.addLeadingChar(one.getSubGroupID(), 7, " ");
                        str += StorageUtil.addLeadingChar(one.getRowType(), 6, " ");
                        str += StorageUtil.addLeadingChar(one.getObjectID(), 10, " ");
                        str += StorageUtil.addLeadingChar(parm, 28, " ");

                        System.out.println(str);
                    } else
                    {
                        String str = StorageUtil.addLeadingChar(one.getRowIndex(), 3, " ");
                        str += StorageUtil.addLeadingChar("" + one.isGrandGroup(), 9, " ");
                        str += StorageUtil.addLeadingChar("" + one.isGroup(), 7, " ");
                        str += StorageUtil.addLeadingChar("" + one.isOpen(), 8, " ");
                        str += StorageUtil.addLeadingChar(one.getGroupDepth(), 4, " ");
                        str += StorageUtil.addLeadingChar(one.getRealIndex(), 6, " ");
                        str += StorageUtil.addLeadingChar(one.getGroupID(), 7, " ");
                        str += StorageUtil.addLeadingChar(one.getSubGroupID(), 7, " ");
                        str += StorageUtil.addLeadingChar(one.getRowType(), 6, " ");
                        str += StorageUtil.addLeadingChar(one.getObjectID(), 10, " ");
                        str += StorageUtil.addLeadingChar("  leaf", 28, " ");
                        System.out.println(str);
                    }
                } catch (Exception e) {
                    System.out.println("Exception !!! " + e.getMessage());
                }
            }
            System.out.println("----------------------------------------------------------------------------------------------");
        } catch (Exception e) {
            log.error("Couldn't print data " + e.getMessage());
        }
    }

    /**
     * This function will take all the controls and concat the object ID of all OPEN groups into one string,
     * each followed by a comma
     * @param tableName
     * @return the string that contains the open groups
     */
    public static String getOpenGroupsObjectsIDs(String tableName) {
       String objectIDs = "";

       //This function will return an empty string for the events and IP Interfaces tables.
       if (getTableControl(tableName) == null || isEventsTable(tableName) || isIPInterfaceTable(tableName))
              return objectIDs;

       // The result lists each open row's object ID followed by a comma, for example "7,15,". An
       // empty string means nothing is open.
       for (int i=0;i<getTableControl(tableName).size();i++)
             if (((TreeTableRowControl)getTableControl(tableName).get(i)).isOpen()) {
                  objectIDs+=((TreeTableRowControl)getTableControl(tableName).get(i)).getObjectID() + ",";
             }

       return objectIDs;
    }

    /**
     * Return the row control from control array, for given table name and it's index
     * @param tableName
     * @param objectID - String object ID
     * @return the row control
     */
    public static TreeTableRowControl getControlBasedOnObjectID(String tableName, String objectID) {
        log.debug("Look for objectID  "+objectID);
         // Returns the first control whose object ID equals the given one, or null. Every control
         // must have a non-null object ID, or the comparison throws.
         for (int i=0;i<getTableControl(tableName).size();i++)
         {
             TableRowControl oneControl = (TableRowControl)getTableControl(tableName).get(i);
             if (oneControl.getObjectID().equals(objectID))
                 return (TreeTableRowControl) oneControl;
         }

         return null;
   }


    /**
     * Reloads the table and its controls from the current system, and marks the matching frame for refresh.
     */
    public static void rebuildTableAfterControllerStateChange(String tableName)
    {
         // Each branch stores the control vector (element 0) and the data vector (element 1) from
         // the same fetch, so the two stay aligned row for row. The matching frame is then flagged
         // to redraw.
         if (isSnapshotsTable(tableName))
         {
             XIVState.getCurrentSystem().setSnapshotTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(),"SNAPSHOTS_GET ",SnapshotsControlManager.getSnapshotsGroupViewSortDirection(),"VOLUME_GET"));
             XIVState.getCurrentSystem().setSnapshotTableControl((Vector)XIVState.getCurrentSystem().getSnapshotTable().get(0));
             XIVState.getCurrentSystem().setSnapshotTableData((Vector)XIVState.getCurrentSystem().getSnapshotTable().get(1));

             XIVDesktop.getInstance().getVolumesFrame().setMustRefresh(true);
        }
        else
        if (isHostsTable(tableName))
        {

            XIVState.getCurrentSystem().setHostTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(),"host_tree_list ",HostsControlManager.getHostsGroupViewSortDirection(),"HOST_GET"));
            XIVState.getCurrentSystem().setHostTableControl((Vector)XIVState.getCurrentSystem().getHostTable().get(0));
            XIVState.getCurrentSystem().setHostTableData((Vector)XIVState.getCurrentSystem().getHostTable().get(1));

            XIVDesktop.getInstance().getHostsFrame().setMustRefresh(true);
        }
        else
        if (isPerfClassTable(tableName))
        {

            XIVState.getCurrentSystem().setPerfClassTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(),"perf_class_list ",QosPerfClassControlManager.getPerfClassGroupViewSortDirection(),"PERF_CLASS_GET"));
            XIVState.getCurrentSystem().setPerfClassTableControl((Vector)XIVState.getCurrentSystem().getPerfClassTable().get(0));
            XIVState.getCurrentSystem().setPerfClassTableData((Vector)XIVState.getCurrentSystem().getPerfClassTable().get(1));

            XIVDesktop.getInstance().getQosPerfClassFrame().setMustRefresh(true);
        }
        else
        if (isUsersTable(tableName))
        {
            // The users fetch gets only the first entry of the users sort state, passed as a
            // one-element array.
            int currentView = UsersControlManager.getUsersGroupViewSortDirection()[0];
            int[] userParms = {currentView};
            XIVState.getCurrentSystem().setUserTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(),"user_tree_list ",userParms,"USERS_GET"));
            XIVState.getCurrentSystem().setUserTableControl((Vector)XIVState.getCurrentSystem().getUserTable().get(0));
            XIVState.getCurrentSystem().setUserTableData((Vector)XIVState.getCurrentSystem().getUserTable().get(1));

            XIVDesktop.getInstance().getUsersFrame().setMustRefresh(true);
        }
        else
        if (isPerfClassTable(tableName))
        {

            XIVState.getCurrentSystem().setPerfClassTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(),"perf_class_list ",(int[])null,"PERF_CLASS_GET"));
            XIVState.getCurrentSystem().setPerfClassTableControl((Vector)XIVState.getCurrentSystem().getPerfClassTable().get(0));
            XIVState.getCurrentSystem().setPerfClassTableData((Vector)XIVState.getCurrentSystem().getPerfClassTable().get(1));

            XIVDesktop.getInstance().getQosPerfClassFrame().setMustRefresh(true);
        }

    }

    /*This function is using for the expand all
     */
    public static void openGroupForExpandAll(String tableName,TreeTableRowControl rowControl)
    {
         if (isSnapshotsTable(tableName))
         {
             XIVDesktop.getInstance().getVolumesFrame().openGroup(rowControl);
         }
         else if (isHostsTable(tableName))
         {
             XIVDesktop.getInstance().getHostsFrame().openGroup(rowControl);
         }
         else if (isUsersTable(tableName))
         {
             XIVDesktop.getInstance().getUsersFrame().openGroup(rowControl);
         }
         else if (isPerfClassTable(tableName))
         {
            XIVDesktop.getInstance().getQosPerfClassFrame().openGroup(rowControl);
         }
         else if (isMappingVolumesTable(tableName))
         {
            XIVDesktop.getInstance().getMapLUNsFrame().openGroup(rowControl);
         }
    }

     /*This function is using for the collapse all
     */
    public static void closeGroupForCollapseAll(String tableName,TreeTableRowControl rowControl)
    {
         if (isSnapshotsTable(tableName))
         {
             XIVDesktop.getInstance().getVolumesFrame().closeGroup(rowControl);
         }
         else if (isHostsTable(tableName))
         {
             XIVDesktop.getInstance().getHostsFrame().closeGroup(rowControl);
         }
         else if (isUsersTable(tableName))
         {
             XIVDesktop.getInstance().getUsersFrame().closeGroup(rowControl);
         }
         else if (isPerfClassTable(tableName))
         {
            XIVDesktop.getInstance().getQosPerfClassFrame().closeGroup(rowControl);
         }
         else if (isMappingVolumesTable(tableName))
         {
             XIVDesktop.getInstance().getMapLUNsFrame().closeGroup(rowControl);
         }

    }

    /**
     * Same as updateControlAfterDataChange(tableName, system) for the current system.
     */
    public static void updateControlAfterDataChange(String tableName)
    {
         updateControlAfterDataChange(tableName, XIVState.getCurrentSystem());
    }

    /**
     * After the table has been reset this function will set the same open rows.
     */
    public static void updateControlAfterDataChange(String tableName, SystemState system)
    {
         // The open-group IDs must be read before the control vector is replaced. After the
         // replacement getTableControl returns the new vector, whose groups all start closed.
         String objectIDs = getOpenGroupsObjectsIDs(tableName);

         if (isSnapshotsTable(tableName))
            system.setSnapshotTableControl((Vector)system.getSnapshotTable().get(0));
         else
         if (isHostsTable(tableName))
            system.setHostTableControl((Vector)system.getHostTable().get(0));
         else
         if (isUsersTable(tableName))
            system.setUserTableControl((Vector)system.getUserTable().get(0));
         else
         if (isPerfClassTable(tableName))
            system.setPerfClassTableControl((Vector)system.getPerfClassTable().get(0));
         else
         if (isEventsTable(tableName))
            system.setEventTableControl((Vector)system.getEventTable().get(0));
         else
         if (isIPInterfaceTable(tableName))
            system.setIPInterfaceTableControl((Vector)system.getIPInterfaceTable().get(0));
         else
         if (isMappingVolumesTable(tableName))
             system.setMappingVolumesTableControl((Vector) system.getMappingVolumesTable().get(0));

         //If nothing is open, no need to work
         if (objectIDs.length() == 0)
              return;

       //Some group is open, now we are not sure whether it still exists, so let's loop on all the control data objects and check it
         for (int i=0;i<getTableControl(tableName).size();i++)
         {
              TreeTableRowControl oneControl = (TreeTableRowControl)getTableControl(tableName).get(i);
              if (oneControl.isGroup() && (Integer) oneControl.getGroupParm(2)>0) {
                    String ID = oneControl.getObjectID();
                    // Matches a whole comma-terminated entry, so ID "2" does not match "12,". An
                    // entry at index 0 is covered by startsWith, hence "> 0". Example: with
                    // "5,12," the ID 12 matches and 2 does not.
                    if (objectIDs.startsWith(ID+",") || objectIDs.indexOf(","+ID+",") > 0)
                    {
                       //This group is open again, open all the way there.

                       if (! oneControl.isGrandGroup()) {
                              // A sub-group is found within its grand group by its group ID. The
                              // grand group is opened first because openGroup numbers children
                              // from the parent's real index, and a hidden parent would leave the
                              // sub-group at -1.
                              TreeTableRowControl grandFatherControl = getTreeTableFatherControlFromChild(tableName,oneControl.getGroupID(),oneControl.getSubGroupID());
                              if (grandFatherControl !=null && ! grandFatherControl.isOpen())
                                    openGroup(tableName,grandFatherControl);
                       }

                       openGroup(tableName,oneControl);
                    }
               }
         }

     }


    /**
     * Only the snapshot, host, user and performance class frames keep this flag; other table names
     * are ignored.
     */
    public static void setTableHasUnemptyGrandGroups(String tableName, boolean val)
    {
        if (isSnapshotsTable(tableName))
             XIVDesktop.getInstance().getVolumesFrame().setTableHasUnemptyGrandGroups(val);
        else if (isHostsTable(tableName))
             XIVDesktop.getInstance().getHostsFrame().setTableHasUnemptyGrandGroups(val);
        else if (isUsersTable(tableName))
             XIVDesktop.getInstance().getUsersFrame().setTableHasUnemptyGrandGroups(val);
        else if (isPerfClassTable(tableName))
             XIVDesktop.getInstance().getQosPerfClassFrame().setTableHasUnemptyGrandGroups(val);
    }
      /**
       * Only the same four frames keep this flag; other table names are ignored.
       */
      public static void setTableHasUnemptyGroups(String tableName, boolean val)
    {
        if (isSnapshotsTable(tableName))
             XIVDesktop.getInstance().getVolumesFrame().setTableHasUnemptyGroups(val);
        else if (isHostsTable(tableName))
             XIVDesktop.getInstance().getHostsFrame().setTableHasUnemptyGroups(val);
        else if (isUsersTable(tableName))
             XIVDesktop.getInstance().getUsersFrame().setTableHasUnemptyGroups(val);
        else if (isPerfClassTable(tableName))
             XIVDesktop.getInstance().getQosPerfClassFrame().setTableHasUnemptyGroups(val);
    }

    /**
     * Table names with no branch here get no popup.
     */
    public static void openPopupMenuOnEmptySpace(String tableName,Component comp,int x,int y) {
        if (isSnapshotsTable(tableName))
            XIVDesktop.getInstance().getVolumesFrame().openPopupMenuOnEmptySpace(comp,x,y);
        else if (isHostsTable(tableName))
             XIVDesktop.getInstance().getHostsFrame().openPopupMenuOnEmptySpace(comp,x,y);
        else if (isUsersTable(tableName))
             XIVDesktop.getInstance().getUsersFrame().openPopupMenuOnEmptySpace(comp,x,y);
        else if (isPerfClassTable(tableName))
             XIVDesktop.getInstance().getQosPerfClassFrame().openPopupMenuOnEmptySpace(comp,x,y);
        else if (isIPInterfaceTable(tableName))
             XIVDesktop.getInstance().getIPInterfacesFrame().openPopupMenuOnEmptySpace(comp,x,y);
    }

    /**
     * Opens the popup menu of the matching frame next to the selected row of the given table.
     * This function needs to be called only by table that supports popup menu !
     *
     * @param table The table
     * @param row The row passed on to the frame
     * @param component The component that invokes the popup menu action
     */
    public static void openPopupMenuOnSelectedRow(XIVTable table,int row,Component component)
    {
        // The popup is anchored at the top-left of the table's selected row, in the column given
        // per table. The row argument is only passed on to frames that take it, and the events and
        // IP interface frames do not.
        String tableName = table.getTableName();

        Rectangle rect;
        if (isSnapshotsTable(tableName))
        {
            rect =table.getCellRect(table.getSelectedRow(), Constants.SnapsTablesColumns.NAME.ordinal()+1, true);
            XIVDesktop.getInstance().getVolumesFrame().openPopupMenuOnSelectedRow(row,component,(int)rect.getX(),(int)rect.getY());
        }
        else  if (isHostsTable(tableName))
        {
            rect =table.getCellRect(table.getSelectedRow(), 3, true);
            XIVDesktop.getInstance().getHostsFrame().openPopupMenuOnSelectedRow(row,component,(int)rect.getX(),(int)rect.getY());
        }
        else if (isUsersTable(tableName))
        {
            rect =table.getCellRect(table.getSelectedRow(), Constants.UsersTablesColumns.NAME.ordinal()+1, true);
            XIVDesktop.getInstance().getUsersFrame().openPopupMenuOnSelectedRow(row,component,(int)rect.getX(),(int)rect.getY());
        }
        else if (isPerfClassTable(tableName))
        {
            rect =table.getCellRect(table.getSelectedRow(), Constants.QosPerfClassTableColumns.NAME.ordinal()+1, true);
            XIVDesktop.getInstance().getQosPerfClassFrame().openPopupMenuOnSelectedRow(row,component,(int)rect.getX(),(int)rect.getY());
        }
        else if (isEventsTable(tableName))
        {
            rect =table.getCellRect(table.getSelectedRow(), Constants.EventsTableColumns.CODE.ordinal()+1, true);
            XIVDesktop.getInstance().getEventsFrame().openPopupMenuOnSelectedRow(component,(int)rect.getX(),(int)rect.getY());
        }
        else if (isIPInterfaceTable(tableName))
        {
            rect =table.getCellRect(table.getSelectedRow(), IPInterfaceTable.IPInterfaceTableColumns.NAME.ordinal()+1, true);
            XIVDesktop.getInstance().getIPInterfacesFrame().openPopupMenuOnSelectedRow(component,(int)rect.getX(),(int)rect.getY());
        }
    }

    /**
     * This function will sort the data objects by grandGroups, subGroups etc.
     *
     * @param controlsBeforeSort
     * @param dataBeforeSort
     * @param sortingColumns
     * @param noOfFathers    - Number of fathers groups
     * @param dataToControlPointer - Offset between indexes of column in sortingColumns array, and indexes of columns in data array
     * @return    The returned vector contains the sorted controls and sorted data:
     *            [0] - vector of controls
     *            [1] - vector of data
     *
     */
    public static Vector sortElementsByGroups(Vector<TreeTableRowControl> controlsBeforeSort, Vector<Vector<Object>> dataBeforeSort ,ArrayList<XIVTableSorter.Directive> sortingColumns,int noOfFathers,int dataToControlPointer)
    {
        // Result: element 0 is the sorted control vector and element 1 the sorted data vector, in
        // matching order.
        return XIVTreeTableSorter.getInstance().sortByGroups(controlsBeforeSort, dataBeforeSort , sortingColumns, noOfFathers, dataToControlPointer);
    }

    //By default - don't force scrolling in case the sort order or grouping view hadn't been changed.
    public static void scrollTableToSelectedRows( XIVTable table , XIVTableModel model , XIVViewport viewport ) {
        scrollTableToSelectedRows(table,model,viewport,false);
    }
    /*
     * Scroll table to show rows.
     * If selected rows don't fit in the view - show relevant parents.
     */

    public static void scrollTableToSelectedRows( XIVTable table , XIVTableModel model , XIVViewport viewport , boolean isForced )  {
        if (model.getRowCount() == 0)
            return;

        if ( !isAllowedForScrolling(table.getTableName()) && !isForced) {
            return;
        } else {
            updateOldSortStatus(table.getTableName());
        }

        int[] selectedRows;
        selectedRows = table.getSelectedRows();
        if (selectedRows.length == 0) {
            return;
        }

        // Selected rows are shifted to 1-based here. The visible-row numbers below are computed
        // from pixels starting at 0.
        int firstSelectedRow = selectedRows[0] + 1;
        int lastSelectedRow = selectedRows[selectedRows.length -1] + 1;
        int totalRows = model.getRowCount();

        Rectangle visibleRect = table.getVisibleRect();
        int rowHeight = table.getRowHeight() + table.getRowMargin();
        // Rounded, so a partly shown row counts once at least half of it fits. Example: 210 pixels
        // at 20 per row gives 11 rows, and 10 indexes.
        int visibleRowsInTable = Math.round( (float)visibleRect.height / (float) rowHeight );
        // Less than half a row visible leaves no room to position anything.
        if (visibleRowsInTable <= 0) {
            return;
        }
        int visibleIndexesInTable = visibleRowsInTable - 1;
        // Example: a view offset of 100 pixels and 200 pixels high at 20 per row makes rows 5
        // through 15 visible.
        int firstVisibleRow = visibleRect.y / rowHeight;
        int lastVisibleRow = (visibleRect.y + visibleRect.height)  / rowHeight;

        // Scroll only if the first selected row is outside the visible area.
        boolean needToScroll = ( firstSelectedRow - 1 < firstVisibleRow || firstSelectedRow > lastVisibleRow );
        if ( !needToScroll )
            return;

        int lastRowToBecomeVisible;

        int firstAndLastSelectedDifference = lastSelectedRow - firstSelectedRow + 1;

        // Decide which row (index) must be last visible in the table (when scrolling to selected rows).

        //If the difference between the first selected and last selected fills entire visible area simply publish the last selected row.
        if ( firstAndLastSelectedDifference == visibleRowsInTable ) {
            lastRowToBecomeVisible = firstSelectedRow + visibleIndexesInTable - 1;
        }
        // First row of the table is going to become visible
        else if ( firstSelectedRow <= visibleIndexesInTable ){
            lastRowToBecomeVisible = visibleIndexesInTable -1;
        }
        //The case where last row starts near bottom of thw table
        else if ( firstSelectedRow >= totalRows - visibleIndexesInTable ) {
            lastRowToBecomeVisible = totalRows -1;
        }
        else {
            // Looks for the nearest enclosing group, then for that group's parent, so as much of
            // the selection's context as fits is brought into view above it.
            int parentRow = getParentRow(table.getTableName(), firstSelectedRow, visibleRowsInTable);
            int grandParentRow = getParentRow(table.getTableName(), parentRow, visibleRowsInTable);

            //If the we reached the top of the table try to scroll to the child (the first selected row)
            if (grandParentRow == firstSelectedRow)
                lastRowToBecomeVisible = firstSelectedRow - 1 + visibleIndexesInTable -1;

            //If there is free space after grandparent - scroll to grandparent
            else if (firstSelectedRow - grandParentRow + 1 <= visibleRowsInTable)
                lastRowToBecomeVisible = grandParentRow + visibleIndexesInTable ;

            //If there is free space after parent - scroll to parent
             else if (firstSelectedRow - parentRow + 1 <= visibleRowsInTable)
                lastRowToBecomeVisible = parentRow + visibleIndexesInTable ;

             //If there is still no space scroll to the top of first selected row
             else
                lastRowToBecomeVisible = firstSelectedRow - 1 + visibleIndexesInTable -1;
        }

            // The view is reset to the top first, so scrollRectToVisible moves down only until the
            // target row reaches the bottom edge. lastRowToBecomeVisible therefore ends up as the
            // lowest visible row.
            viewport.setViewPosition(new Point(0, 0));
            Rectangle rectToShow = new Rectangle(0, lastRowToBecomeVisible * rowHeight, 0, rowHeight);
            table.scrollRectToVisible(rectToShow);

    }

    /**
     * Walks back from the row's control over at most visibleRowsInTable+1 entries. For a leaf it
     * stops at the nearest group. For a sub-group it stops at the nearest grand group. The match's
     * real index is returned. A grand group, or no match within reach, returns currentRow
     * unchanged.
     */
    private static int getParentRow( String tableName,int currentRow, int visibleRowsInTable) {
        Vector controls = getTableControl(tableName);
        int onePointer = getPointerToControl(tableName,currentRow);
        TreeTableRowControl oneControl = (TreeTableRowControl) controls.get(onePointer);
        if (!oneControl.isGrandGroup())
            for ( int i = onePointer;  i >= 0 && onePointer - i <= visibleRowsInTable;  i-- ) {
                TreeTableRowControl currControl = (TreeTableRowControl) controls.get(i);
                if ((!oneControl.isGroup() && currControl.isGroup()) || (oneControl.isGroup() && currControl.isGrandGroup()))
                    return currControl.getRealIndex();
            }
        return currentRow;
    }
    /**
     * If the sort orer or grouping view has been modified return true.
     * (If one of the tables is not supported for scrolling by relevant rows return false.
     * @param tableName
     * @return true - if supported and modified
     *         false - if not supported or modified
     */
    private static boolean isAllowedForScrolling(String tableName) {
        int[] currSort;
        int[] oldSort;
        if ( isSnapshotsTable(tableName) ) {
            currSort = SnapshotsControlManager.getSnapshotsGroupViewSortDirection();
            oldSort = SnapshotsControlManager.getSnapshotsOldGroupViewSortDirection();
        }
        else if ( isHostsTable(tableName) ) {
            currSort = HostsControlManager.getHostsGroupViewSortDirection();
            oldSort = HostsControlManager.getHostsOldGroupViewSortDirection();
        }
        else if ( isUsersTable(tableName) ) {
            currSort = UsersControlManager.getUsersGroupViewSortDirection();
            oldSort = UsersControlManager.getUsersOldGroupViewSortDirection();
        }
        else if ( isPerfClassTable(tableName) ) {
            currSort = QosPerfClassControlManager.getPerfClassGroupViewSortDirection();
            oldSort = QosPerfClassControlManager.getPerfClassOldGroupViewSortDirection();
        }
        else if ( isMappingVolumesTable(tableName) ) {
            currSort =  XIVDesktop.getInstance().getMapLUNsFrame().getMappingVolsGroupViewSortDirection();
            oldSort =  XIVDesktop.getInstance().getMapLUNsFrame().getMappingVolsOldGroupViewSortDirection();
        }
        else {
            return false;
        }
        // Only entries 1 and 2 of the sort arrays are compared; entry 0 is ignored. Tables without
        // these arrays return false, so only a forced call scrolls them.
        return !(currSort[1] == oldSort[1] && currSort[2] == oldSort[2]);
    }

    /**
     * Set the old sort and group views to the current ones.
     * @param tableName
     */
    private static void updateOldSortStatus(String tableName) {
        if ( isSnapshotsTable(tableName) ) {
            SnapshotsControlManager.updateOldGroupSortToCurrentGroupSort();
        }
        else if ( isHostsTable(tableName) ) {
            HostsControlManager.updateOldGroupSortToCurrentGroupSort();
        }
        else if ( isUsersTable(tableName) ) {
            UsersControlManager.updateOldGroupSortToCurrentGroupSort();
        }
        else if ( isPerfClassTable(tableName) ) {
            QosPerfClassControlManager.updateOldGroupSortToCurrentGroupSort();
        }
        else if ( isMappingVolumesTable(tableName) ) {
            XIVDesktop.getInstance().getMapLUNsFrame().updateOldGroupSortToCurrentGroupSort();
        }
    }
/**
     * Set isAllowedForScrolling to return true.
     * @param tableName
     */
    public static void forceTableToScrollToSelectedRows(String tableName) {
        // Overwrites entry 1 of the old sort state so that it differs from the current one, as
        // long as the current entry is not also -10. The next isAllowedForScrolling then reports a
        // change.
        int forceScroll = -10;
        if ( isSnapshotsTable(tableName) ) {
             SnapshotsControlManager.getSnapshotsOldGroupViewSortDirection()[1] = forceScroll;

       }
        else if ( isHostsTable(tableName) )
           HostsControlManager.getHostsOldGroupViewSortDirection()[1] = forceScroll;

        else if ( isUsersTable(tableName) )
            UsersControlManager.getUsersOldGroupViewSortDirection()[1] = forceScroll;
        else if ( isPerfClassTable(tableName) )
            QosPerfClassControlManager.getPerfClassOldGroupViewSortDirection()[1] = forceScroll;

        else if ( isMappingVolumesTable(tableName) )
            XIVDesktop.getInstance().getMapLUNsFrame().getMappingVolsOldGroupViewSortDirection()[1] = forceScroll;
    }

}
